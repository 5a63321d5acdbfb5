/*
 * Keeps one shared workflow service proxy, obtained from ServiceProvider, and hands it to other
 * client code through the static getService. A private, lazily created instance runs init, which
 * fetches the proxy only while the static field is still null, so later calls reuse the first
 * proxy. main initialises the service, opens a frame covering half the screen and adds the panel
 * that start returns.
 */
package com.taltatro.client.workflow;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.workflow.template.ProcessCustomPanel;
import com.taltatro.corba.workflow.method.WorkflowServicePrx;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class WorkFlowClient{

    /**
     * Static, so every caller of getService shares it; only init assigns it.
     */
    private static WorkflowServicePrx workFlowServiceService;

    private static WorkFlowClient workFlowClient = null;

    /**
     * Created on first call and reused afterwards; it is only used to reach the instance methods
     * init and start.
     */
    private static WorkFlowClient getInstance() {
        if (workFlowClient == null) {
            workFlowClient = new WorkFlowClient();
        }
        return workFlowClient;
    }

    public void destory() throws VCIException {
    }

    public void init() throws VCIException {
        // Returning early keeps the first proxy; if ServiceProvider throws, the field stays null
        // and the error becomes a VCIException.
        if (workFlowServiceService != null) {
            return;
        }
        try {
            workFlowServiceService = ServiceProvider.getWFService();
        } catch (Exception e) {
            throw new VCIException("", new String[0]);
        }
    }

    public JPanel start() throws VCIException {
        return null;
    }

    // 给其他程序调用
    // 获取流程service对象
    public static WorkflowServicePrx getService() {
        // If init fails, the trace is printed and null is returned, and the next call tries init
        // again.
        if (workFlowServiceService == null) {
            try {
                getInstance().init();
            } catch (VCIException e) {
                e.printStackTrace();
            }
        }
        return workFlowServiceService;
    }

    public static void main(String[] args) {
        try {
            getInstance().init();
        } catch (VCIException e) {
            e.printStackTrace();
        }
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setTitle("页面自定义");
        // Half the screen in each dimension, offset by a quarter, so it is centred: a 1920x1080
        // screen gives x=480, y=270, width 960, height 540.
        frame.setBounds(d.width / 4, d.height / 4, d.width / 2, d.height / 2);
       
        ProcessCustomPanel processCustomPanel = null;
        try {
            processCustomPanel = (ProcessCustomPanel) getInstance().start();
        } catch (VCIException e) {
            e.printStackTrace();
        }
        frame.add(processCustomPanel);
        frame.setVisible(true);

    }

}

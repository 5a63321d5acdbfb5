/*
 * Supplies a single lazily created instance whose start returns a ProcessCustomPanel built for a
 * new FunctionObject; init and destory are empty lifecycle hooks. main works as a standalone
 * launcher. It contacts the workflow service first, then opens a window half the screen size. The
 * panel goes in the centre with its special toolbar along the top.
 */
package com.taltatro.client.workflow;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.workflow.template.ProcessCustomPanel;
import com.taltatro.common.exception.VciException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 流程页面定制入口类 默认：WorkFlowClient<br>
 */
public class WorkFlowClient {

    private static WorkFlowClient workFlowClient = null;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    private static WorkFlowClient getInstance() {
        if (workFlowClient == null) {
            workFlowClient = new WorkFlowClient();
        }
        return workFlowClient;
    }

    /**
     * 初始化，如：引入资源等
     * 
     * @throws VciException
     */
    public void init() throws VciException {
        // 引入流程接口资源
    }

    /**
     * 获取定制主题面板
     * 
     * @return
     * @throws VciException
     */
    public JPanel start() throws VciException {
        // 设置面板信息
        return new ProcessCustomPanel(new FunctionObject());
    }

    /**
     * 销毁，如：可以写释放资源等操作
     * 
     * @throws VciException
     */
    public void destory() throws VciException {
        // 切换主题等操作，应该将资源予以释放

    }

    public static void main(String[] args) {
        try {
            // Called only to reach the workflow service before the UI is built; a failure is
            // printed and the window is still created.
            ServiceProvider.getWFService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setTitle("页面自定义");   //在此设置标题
        // Centres a half-size window: on a 1920x1080 screen this gives x 480, y 270, width 960,
        // height 540.
        frame.setBounds(d.width / 4, d.height / 4, d.width / 2, d.height / 2);

        ProcessCustomPanel processCustomPanel = null;
        try {
            // A VciException leaves the panel null, and a null panel is passed to frame.add.
            processCustomPanel = (ProcessCustomPanel) getInstance().start();
        } catch (VciException e) {
            e.printStackTrace();
        }
        // With no constraint this goes to the BorderLayout centre of the content pane, leaving
        // NORTH free for the toolbar added next.
        frame.add(processCustomPanel);
        frame.add(processCustomPanel.getSpecialToolBar(), BorderLayout.NORTH);
        frame.setVisible(true);

    }

}

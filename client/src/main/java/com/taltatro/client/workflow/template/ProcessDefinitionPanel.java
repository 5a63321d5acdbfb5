/*
 * Shows the flow chart image of one process definition in a label placed inside a white,
 * left-aligned, scrollable panel. setObject passes the definition to updateFlowChart. That method
 * fetches the chart bytes from the server by the definition's deployment id, decodes them with
 * ImageIO and sets the result as the label's icon. A null definition clears the icon.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 流程定义管理面板
 *
 */
public class ProcessDefinitionPanel extends JPanel {

	private static final long serialVersionUID = 4377484415817081427L;
	/** 流程图组件 */
	private JLabel flowChartLabel;

	/**
	 * 构造器
	 */
	public ProcessDefinitionPanel() {
		init();
	}

	/**
	 * 页面组件初始化
	 */
	private void init() {
		// The label is kept in a field so updateFlowChart can swap its icon later; FlowLayout
		// keeps the image at its natural size instead of stretching it.
		flowChartLabel = new JLabel();
		// 将流程图放入左对齐的面板中
		JPanel chartPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));	
		chartPanel.setBackground(Color.WHITE);
		chartPanel.add(flowChartLabel);
		JScrollPane scrollPane = new JScrollPane(chartPanel);
		
		setLayout(new BorderLayout());
		this.add(scrollPane);
	}

	/**
	 * 对象变更后的处理
	 *
	 * @param processDefinitionObject 流程模板对象
	 */
	public void setObject(ProcessDefinitionObject processDefinitionObject) {
		updateFlowChart(processDefinitionObject);
	}

	/**
	 * 更新流程图
	 *
	 * @param processDefinitionObject 流程模板对象
	 */
	private void updateFlowChart(ProcessDefinitionObject processDefinitionObject) {
		if (processDefinitionObject == null) {
			flowChartLabel.setIcon(null);
			return;
		}

		// Any failure, such as a failed fetch or decode, is printed and leaves the previous icon
		// in place.
		try {
			String deploymentId = processDefinitionObject.getJbpmDeploymentId();
			byte[] jbpmImage =  new ProcessCustomClientDelegate().getProcessChart(deploymentId);
			InputStream buffin = new ByteArrayInputStream(jbpmImage, 0,jbpmImage.length);
			BufferedImage bi = ImageIO.read(buffin);
			ImageIcon icon = new ImageIcon(bi);
			flowChartLabel.setIcon(icon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Scrollable panel that shows the flow-chart image of one process deployment. initUI builds a
 * white scroll pane holding a left-aligned panel with one label. initData then gets the chart
 * bytes from the server by deployment ID, decodes them with ImageIO and sets the result as the
 * label's icon. Errors are only printed, which leaves the panel blank. taskName is stored but not
 * read by the shown code.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ViewFinishImagePanel extends JPanel {
     
	private String taskName;
	private String deployID;
	private static final long serialVersionUID = 1L;
	private JLabel flowChartLabel;
	public ViewFinishImagePanel(String deployID) {
			// Delegates with a null task name.
			this(deployID, null);
				
	}
	public ViewFinishImagePanel(String deployID,String taskName) {
			this.deployID = deployID;
			this.taskName = taskName;
			// initUI must run first, because initData sets the icon on the label that initUI
			// creates.
			initUI();
			initData();
	}

	
	private void initData(){
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
		try {
			// A PLException here is caught below and leaves the label without an icon.
			byte[] processChart = processCustomClientDelegate.getFlowImageByDeployID(deployID);
			InputStream buffin = new ByteArrayInputStream(processChart,0,processChart.length);
			// ImageIO.read returns null for bytes it cannot decode as an image; the label then
			// stays without an icon.
			BufferedImage bi = ImageIO.read(buffin);
			if (bi != null) {
				flowChartLabel.setIcon(new ImageIcon(bi));
			}
		} catch (IOException e) {
			e.printStackTrace();
        } catch (PLException e) {
            e.printStackTrace();
        }
	}
	
	private void initUI() {
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0,0));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBackground(Color.WHITE);
		add(scrollPane);
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		scrollPane.setViewportView(panel);
		// Left-aligned FlowLayout keeps the image at the top-left. The scroll pane lets a chart
		// larger than the view be scrolled.
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		
		flowChartLabel = new JLabel();
		panel.add(flowChartLabel);
		flowChartLabel.setBackground(Color.WHITE);
	}
}

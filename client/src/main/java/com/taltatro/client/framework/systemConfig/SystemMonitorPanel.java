/*
 * Builds a panel titled as system run monitoring, showing a label, a disabled text field with the
 * online user count, and a refresh button at fixed pixel positions. The count comes from getData
 * and is read once, while initContentPanel builds the content.
 */
package com.taltatro.client.framework.systemConfig;

import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class SystemMonitorPanel extends VCIJPanel {
	private static final long serialVersionUID = -8771349490879797327L;

	VCIJLabel labelOnLineUser = new VCIJLabel("当前在线用户数：");
	
	public SystemMonitorPanel() {
		init();
	}
	
	private void init() {
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("系统运行监控"));
		
		JPanel mainPanel = new JPanel();
		JPanel contentPanel = initContentPanel();
		
	    mainPanel.setLayout(new BorderLayout());
		// BEFORE_LINE_BEGINS is the same constraint as LINE_START, so the content sits at the
		// leading edge of each BorderLayout.
		mainPanel.add(contentPanel,BorderLayout.BEFORE_LINE_BEGINS);
		this.add(mainPanel,BorderLayout.BEFORE_LINE_BEGINS);

	}
	
	private JPanel initContentPanel() {
		int iUserCount = getData();
		labelOnLineUser.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// The count is formatted as a plain decimal; a count of 0 shows as "0".
		String text = String.format("%d", iUserCount);
		JTextField labelUserCount = new JTextField(text);
		// The field is disabled so the count can be read but not edited.
		labelUserCount.setEnabled(false);
		labelUserCount.setHorizontalAlignment(SwingConstants.CENTER);
		
		KJButton btnRefrash = new KJButton("刷新");
		
		JPanel contentPanel = new JPanel();
		// With a null layout, only the setBounds calls decide positions. The BorderLayout
		// constraint passed to each add below has no effect, and the preferred size is what
		// parents use to size this panel.
		contentPanel.setLayout(null);
		contentPanel.setPreferredSize(new Dimension(3000,40));
		
		// The three components share a row 10 pixels from the top and 25 pixels high: the label at
		// x 20 to 150, the field at 160 to 230 and the button at 240 to 320.
		labelOnLineUser.setBounds(20, 10, 130, 25);
		labelUserCount.setBounds(160, 10, 70, 25);
		btnRefrash.setBounds(240, 10, 80, 25);
		
		contentPanel.add(labelOnLineUser,BorderLayout.BEFORE_LINE_BEGINS);
		contentPanel.add(labelUserCount,BorderLayout.BEFORE_LINE_BEGINS);
		contentPanel.add(btnRefrash,BorderLayout.BEFORE_LINE_BEGINS);
		
		return contentPanel;
	}
	
	private int getData() {
		String data = "";
		return 0;
	}
}

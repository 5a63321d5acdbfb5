/*
 * Panel for a CLOB attribute with the same two-part layout as the other data type panels: a titled
 * VTClob area on the left and a 值域 area on the right, but no input controls. getDetailInfo
 * therefore returns an empty map and updataUIStatus does nothing, so the attribute gets no
 * type-specific settings.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class VTClobPanel extends VTDataTypePanel {
	private static final long serialVersionUID = 5518664721465614158L;
	
	// 属性打包
	private HashMap<String, String> detailInfoMap = null;
	
	public VTClobPanel() {
		initUI();
		addListener();
	}
	
	private void initUI() {
		this.setLayout(new GridBagLayout());
		JPanel leftPanel = new JPanel();
		JPanel rightPanel = new JPanel();
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 1.0;
		gb.weighty = 1.0;
		gb.fill = GridBagConstraints.BOTH;
		this.add(leftPanel, gb);
		gb.gridx = 1;
		this.add(rightPanel, gb);
		// Before layout getSize is 0 by 0, so these preferred sizes are zero and the weights of
		// 1.0 split the width evenly.
		leftPanel.setPreferredSize(new Dimension(this.getSize().width / 2,
				this.getSize().height));
		rightPanel.setPreferredSize(new Dimension(this.getSize().width / 2,
				this.getSize().height));
		// 组件“VTClob”
		leftPanel.setBorder(BorderFactory
				.createTitledBorder("VTClob"));
		leftPanel.setLayout(new BorderLayout());
		JPanel leftPanel1 = new JPanel();
		JPanel leftPanel2 = new JPanel();
		JScrollPane spLP1 = new JScrollPane();
		spLP1.setBorder(null);
		spLP1.setViewportView(leftPanel1);
		JScrollPane spLP2 = new JScrollPane();
		spLP2.setBorder(null);
		spLP2.setViewportView(leftPanel2);
		leftPanel.add(spLP1, BorderLayout.NORTH);
		leftPanel.add(spLP2, BorderLayout.CENTER);
		leftPanel2.setLayout(new GridBagLayout());

		rightPanel.setBorder(BorderFactory.createTitledBorder("值域"));
		rightPanel.setLayout(new GridBagLayout());
		JPanel rightPanel1 = new JPanel();
		JPanel rightPanel2 = new JPanel();
		JPanel rightPanel3 = new JPanel();
		GridBagConstraints gRight = new GridBagConstraints();
		gRight.gridx = 0;
		gRight.gridy = 0;
		gRight.weightx = 1.0;
		gRight.weighty = 1.0;
		gRight.fill = GridBagConstraints.BOTH;
		JScrollPane spRP1 = new JScrollPane();
		spRP1.setBorder(null);
		spRP1.setViewportView(rightPanel1);
		JScrollPane spRP2 = new JScrollPane();
		spRP2.setBorder(null);
		spRP2.setViewportView(rightPanel2);
		JScrollPane spRP3 = new JScrollPane();
		spRP3.setBorder(null);
		spRP3.setViewportView(rightPanel3);
		rightPanel.add(spRP1, gRight);
		gRight.gridy = 1;
		rightPanel.add(spRP2, gRight);
		gRight.gridy = 2;
		rightPanel.add(spRP3, gRight);
		rightPanel3.setLayout(new GridBagLayout());
	}
	
	public void addListener() {
		
	}
	
	/** 获取详细信息，VTClob 没有额外属性
	 */
	@Override
	public HashMap<String, String> getDetailInfo() {
		// Returns a fresh empty map on each call, unlike the base class, which returns null, so
		// callers reading the result find no entries.
		detailInfoMap = new HashMap<String, String>();
		return detailInfoMap;
	}

	/**
	 * Accepts any item and any flag and leaves the panel unchanged.
	 */
	@Override
	public void updataUIStatus(AttributeDef abItem, int flag) {
		
	}
}

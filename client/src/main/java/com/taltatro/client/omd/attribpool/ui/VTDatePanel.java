/*
 * Builds a Swing panel for the VTDateTime type, split into two equally weighted halves: a left
 * pane titled VTDateTime holding two scrollable sub-panels stacked north and center, and a right
 * pane holding three scrollable sub-panels stacked in rows. The constructor lays out the
 * components first and then calls addListener. getDetailInfo, an override from VTDataTypePanel,
 * hands back a freshly created empty map on each call, and updataUIStatus is the other override,
 * taking an AttributeDef and an int flag.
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

/**
 * VTDate
 */
public class VTDatePanel extends VTDataTypePanel {
	
	private static final long serialVersionUID = -3527937707083544577L;
	
	private HashMap<String, String> detailInfoMap = null;   //属性类型明细

	public VTDatePanel() {
		initUI();
		addListener();
	}
	
	/**
	 * Both halves share one GridBagConstraints and only gridx changes between the two add calls,
	 * so they sit side by side in row 0. Their equal weights and BOTH fill split any extra space
	 * evenly between them.
	 */
	private void initUI(){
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
		
		// The preferred width is half the panel's current width, using integer division, so an
		// 801-pixel-wide panel gives each half 400 pixels.
		leftPanel.setPreferredSize(new Dimension(this.getSize().width / 2, this.getSize().height));
		rightPanel.setPreferredSize(new Dimension(this.getSize().width / 2, this.getSize().height));
		
		leftPanel.setBorder(BorderFactory.createTitledBorder("VTDate"));
		leftPanel.setLayout(new BorderLayout());
		JPanel leftPanel1 = new JPanel();
		JPanel leftPanel2 = new JPanel();
		JScrollPane spLP1 = new JScrollPane();
		// Removing the scroll pane borders leaves the titled border of the enclosing half as the
		// only visible frame.
		spLP1.setBorder(null);
		spLP1.setViewportView(leftPanel1);
		JScrollPane spLP2 = new JScrollPane();
		spLP2.setBorder(null);
		spLP2.setViewportView(leftPanel2);
		// NORTH keeps the first sub-panel at its preferred height, while CENTER gives the second
		// sub-panel all of the remaining height.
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
		// Reusing gRight and advancing only gridy stacks the three scroll panes in one column.
		// Each has weighty 1.0, so they share the height equally.
		gRight.gridy = 1;
		rightPanel.add(spRP2, gRight);
		gRight.gridy = 2;
		rightPanel.add(spRP3, gRight);
		rightPanel3.setLayout(new GridBagLayout());
		
	}
	
	public void addListener(){
		
	}
	
	@Override
	public HashMap<String, String> getDetailInfo(){
		// A new map replaces the field on every call, so a map returned earlier is not changed by
		// a later call, and the result is always empty.
		detailInfoMap = new HashMap<String, String>();
		
		return detailInfoMap;
	}

	@Override
	public void updataUIStatus(AttributeDef abItem, int flag) {
		
	}

}

/*
 * Builds a Swing panel for the VTDateTime type with the same two-half layout as its date
 * counterpart: a left pane titled VTDateTime with two scrollable sub-panels, and a right pane with
 * three scrollable sub-panels stacked in rows. The constructor builds the layout first and then
 * calls addListener. getDetailInfo returns a newly made empty map on each call, and updataUIStatus
 * overrides the parent hook that takes an AttributeDef and an int flag.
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
 * VTDateTime
 */
public class VTDateTimePanel extends VTDataTypePanel {
	
	private static final long serialVersionUID = -6854529294247104002L;

	private HashMap<String, String> detailInfoMap = null;   //属性类型明细
	
	public VTDateTimePanel() {
		initUI();
		addListener();
	}
	

	/**
	 * One GridBagConstraints places both halves in row 0, at columns 0 and 1. Weight 1.0 on both
	 * axes with BOTH fill makes them grow together and share extra space equally.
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
		
		// Each half asks for half the current width, rounded down, and the full current height;
		// for example, a 600 by 300 panel gives 300 by 300 to each half.
		leftPanel.setPreferredSize(new Dimension(this.getSize().width / 2, this.getSize().height));
		rightPanel.setPreferredSize(new Dimension(this.getSize().width / 2, this.getSize().height));
		
		leftPanel.setBorder(BorderFactory.createTitledBorder("VTDateTime"));
		leftPanel.setLayout(new BorderLayout());
		JPanel leftPanel1 = new JPanel();
		JPanel leftPanel2 = new JPanel();
		JScrollPane spLP1 = new JScrollPane();
		// Dropping the scroll pane border avoids drawing a second frame inside the titled border
		// of the left half.
		spLP1.setBorder(null);
		spLP1.setViewportView(leftPanel1);
		JScrollPane spLP2 = new JScrollPane();
		spLP2.setBorder(null);
		spLP2.setViewportView(leftPanel2);
		// In BorderLayout, the NORTH pane gets only its preferred height and the CENTER pane takes
		// whatever height is left.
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
		// Only gridy advances on the shared constraints, so the three scroll panes fill rows 0 to
		// 2 of one column with equal vertical weight.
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
		// The field is overwritten with a fresh map each time, so callers never share a map across
		// calls, and what they receive holds no entries.
		detailInfoMap = new HashMap<String, String>();
		
		return detailInfoMap;
	}


	@Override
	public void updataUIStatus(AttributeDef abItem, int flag) {
		
	}

}

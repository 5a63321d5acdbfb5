/*
 * Constructs a Swing panel split into two equally weighted columns: a left area titled "VTNote"
 * and a right area titled 值域, both built from nested panels in borderless scroll panes. initUI
 * builds the layout first, and the constructor then calls addListener. No input components are
 * placed, and getDetailInfo answers every call with a newly allocated empty map.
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

public class VTNotePanel extends VTDataTypePanel {

	private static final long serialVersionUID = 5518664721465614158L;
	
	/**
	 * Receives a new map on each getDetailInfo call and is null before the first one.
	 */
	private HashMap<String,String> detailInfoMap = null;
	
	public VTNotePanel(){
		initUI();
		addListener();
	}
	
	/**
	 * Uses a GridBagLayout with two cells in row 0 for the root panel. Equal weights and BOTH fill
	 * make the columns share width evenly and fill the full height.
	 */
	private void initUI(){
		setLayout(new GridBagLayout());
		
		JPanel leftPanel = new JPanel();
		JPanel rightPanel = new JPanel();
		
		GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.weightx = 1.0;
        gb.weighty = 1.0;
        gb.fill = GridBagConstraints.BOTH;
        add(leftPanel,gb);
        
        // Moving gb to column 1 is the only change, so the right area inherits the row, weights
        // and fill of the left area.
        gb.gridx = 1;
        add(rightPanel,gb);
        
        leftPanel.setPreferredSize(new Dimension(getSize().width/2,getSize().height));
        rightPanel.setPreferredSize(new Dimension(getSize().width/2,getSize().height));
        
        //左侧区域
        leftPanel.setBorder(BorderFactory.createTitledBorder("VTNote"));
        // The left column stacks a NORTH scroll pane sized to its preferred height above a CENTER
        // scroll pane that absorbs the remaining space.
        leftPanel.setLayout(new BorderLayout());
        JPanel leftPanel1 = new JPanel();
        JPanel leftPanel2 = new JPanel();
        JScrollPane spLP1 = new JScrollPane();
        spLP1.setBorder(null);
        spLP1.setViewportView(leftPanel1);
        JScrollPane spLP2 = new JScrollPane();
        spLP2.setBorder(null);
        spLP2.setViewportView(leftPanel2);
        leftPanel.add(spLP1,BorderLayout.NORTH);
        leftPanel.add(spLP2,BorderLayout.CENTER);
        leftPanel2.setLayout(new GridBagLayout());
        
        //右侧区域，值域
    	rightPanel.setBorder(BorderFactory.createTitledBorder("值域"));
        rightPanel.setLayout(new GridBagLayout());
        JPanel rightPanel1 = new JPanel();
        JPanel rightPanel2 = new JPanel();
        JPanel rightPanel3 = new JPanel();
        // These constraints are reused for all three right-hand rows, with gridy set to 0, 1 and 2
        // in turn. Each row has weight 1.0, so the rows share extra height equally.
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
        rightPanel.add(spRP1,gRight);
        gRight.gridy = 1;
        rightPanel.add(spRP2,gRight);
        gRight.gridy = 2;
        rightPanel.add(spRP3,gRight);
        rightPanel3.setLayout(new GridBagLayout());
        
		
	}
	public void addListener(){
	}
	@Override
	public HashMap<String, String> getDetailInfo() {
		// Allocating here means every call returns a different, empty map, and the field always
		// tracks the latest one.
		detailInfoMap = new HashMap<String,String>();
		return detailInfoMap;
	}
	@Override
	public void updataUIStatus(AttributeDef abItem, int flag) {
	}
	
	
	

}

/*
 * Assembles a Swing panel of two equal columns, titled "VTImage" on the left and 值域 on the right,
 * and fills each column with sub-panels inside borderless scroll panes. Construction calls initUI
 * and then addListener. The panel offers no editable fields, and its getDetailInfo override always
 * yields an empty, newly created map.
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

public class VTImagePanel extends VTDataTypePanel {

	/**
	 * Set only by getDetailInfo; it is null before the first call and afterwards refers to the
	 * most recently returned map.
	 */
	private HashMap<String,String> detailInfoMap = null;
	private static final long serialVersionUID = -1578164370822754813L;
	public VTImagePanel(){
		initUI();
		addListener();
	}
	
	/**
	 * Both top-level cells share identical GridBag weights of 1.0 and BOTH fill. As a result, the
	 * left and right areas grow equally when the panel is resized.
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
        
        // Only the column index changes here. The copied constraints give the right area the same
        // row, weights and fill as the left one.
        gb.gridx = 1;
        add(rightPanel,gb);
        
        leftPanel.setPreferredSize(new Dimension(getSize().width/2,getSize().height));
        rightPanel.setPreferredSize(new Dimension(getSize().width/2,getSize().height));
        
        //左侧区域
        leftPanel.setBorder(BorderFactory.createTitledBorder("VTImage"));
        // BorderLayout keeps the NORTH scroll pane at its preferred height and gives the CENTER
        // scroll pane whatever space remains.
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
        // One constraints object is shared by the three rows. Only gridy is advanced, from 0 to 1
        // to 2, before each add, so every row gets equal vertical weight.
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
		// A new map replaces the field on every call. Since no entries are added, the caller gets
		// an empty map each time.
		detailInfoMap = new HashMap<String,String>();
		return detailInfoMap;
	}
	@Override
	public void updataUIStatus(AttributeDef abItem, int flag) {
	}
	
	

}

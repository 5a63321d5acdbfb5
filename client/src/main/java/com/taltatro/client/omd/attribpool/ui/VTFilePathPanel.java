/*
 * Builds a two-column Swing panel: a left area titled "VTFilePath" and a right area titled 值域,
 * each made of nested sub-panels wrapped in borderless JScrollPanes. The constructor runs initUI
 * before addListener. The layout holds no input fields. getDetailInfo, required by
 * VTDataTypePanel, hands back a newly allocated empty map on every call.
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
 * 文件路径
 *
 */
public class VTFilePathPanel extends VTDataTypePanel {
    
	private static final long serialVersionUID = 5518664721465614158L;
	
	/**
	 * Holds the map last returned by getDetailInfo; it stays null until that method is first
	 * called.
	 */
	private HashMap<String,String> detailInfoMap = null;
	
	public VTFilePathPanel(){
		initUI();
		addListener();
	}
	
	/**
	 * Lays the panel out as a one-row, two-cell GridBagLayout. Both cells get weight 1.0 in each
	 * direction and BOTH fill, so the two columns split extra width equally and stretch to full
	 * height.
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
        
        // Reuses the same constraints object with only gridx changed, so the right cell keeps row
        // 0, the weights and the fill. GridBagLayout copies constraints when a component is added,
        // so this change does not alter the left cell.
        gb.gridx = 1;
        add(rightPanel,gb);
        
        leftPanel.setPreferredSize(new Dimension(getSize().width/2,getSize().height));
        rightPanel.setPreferredSize(new Dimension(getSize().width/2,getSize().height));
        
        //左侧区域
        leftPanel.setBorder(BorderFactory.createTitledBorder("VTFilePath"));
        // Under BorderLayout the NORTH scroll pane gets only its preferred height, and the CENTER
        // scroll pane takes the rest.
        leftPanel.setLayout(new BorderLayout());
        JPanel leftPanel1 = new JPanel();
        JPanel leftPanel2 = new JPanel();
        JScrollPane spLP1 = new JScrollPane();
        // Dropping the scroll pane borders leaves the titled border as the only frame around each
        // column.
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
        // Places three scroll panes in rows 0, 1 and 2 of a single column. With weighty 1.0 on
        // each, extra height is divided equally among them.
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
		// Each call allocates a fresh map and overwrites the field, so a map returned earlier is
		// no longer the one the field holds. Nothing is put into it, so callers always receive an
		// empty map.
		detailInfoMap = new HashMap<String,String>();
		return detailInfoMap;
	}
	@Override
	public void updataUIStatus(AttributeDef abItem, int flag) {
	}
	
	
	
	
}

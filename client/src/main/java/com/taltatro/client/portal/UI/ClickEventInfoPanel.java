/*
 * Swing editor for an ordered list of event entries, each kept in listModel as the string
 * "eventKey:eventValue". The key is chosen in a combo filled from the comma-separated
 * uidesign.eventKey property, and the value is typed in a text field. The buttons add, delete and
 * reorder entries, and clicking an entry copies its two parts back into the inputs. The
 * constructor must call init before initeventKeyCmb and initAction, because both use components
 * that init creates.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.resource.CommonProperties;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ClickEventInfoPanel extends JPanel{
	private JTextField eventValueTxt;
	private JButton addBtn;
	private JButton delBtn;
	private JButton mupBtn;
	private JButton mDownBtn;
	private JList list;
	/**
	 * Model behind list, created in init. The order of its elements is the order set by the up and
	 * down buttons, and callers read it through getListModel.
	 */
	private DefaultListModel listModel;
	private JComboBox eventKeyCmb;
	
	public DefaultListModel getListModel() {
		return listModel;
	}

	public void setListModel(DefaultListModel listModel) {
		this.listModel = listModel;
	}

	public ClickEventInfoPanel () {
		init();
		initeventKeyCmb();
		initAction();
	}
	
	/**
	 * Builds a scrollable input grid at the top, with the key combo and value field on row 0 and
	 * the four buttons spanning row 1. The entry list fills the centre.
	 */
	private void init() {
		
		this.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.NORTH);
		
		JPanel panel = new JPanel();
		scrollPane.setViewportView(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[5];
		gbl_panel.rowHeights = new int[3];
		// Only columns 1 and 3, which hold the combo and the value field, have weight, so they
		// take any extra width.
		gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblNewLabel = new JLabel("EventKey");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		eventKeyCmb = new JComboBox();
		GridBagConstraints gbc_eventKeyCmb = new GridBagConstraints();
		gbc_eventKeyCmb.insets = new Insets(0, 0, 5, 5);
		gbc_eventKeyCmb.fill = GridBagConstraints.HORIZONTAL;
		gbc_eventKeyCmb.gridx = 1;
		gbc_eventKeyCmb.gridy = 0;
		panel.add(eventKeyCmb, gbc_eventKeyCmb);
		
		JLabel lblNewLabel_1 = new JLabel("EventValue");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 2;
		gbc_lblNewLabel_1.gridy = 0;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		eventValueTxt = new JTextField();
		GridBagConstraints gbc_eventValueTxt = new GridBagConstraints();
		gbc_eventValueTxt.insets = new Insets(0, 0, 5, 0);
		gbc_eventValueTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_eventValueTxt.gridx = 3;
		gbc_eventValueTxt.gridy = 0;
		panel.add(eventValueTxt, gbc_eventValueTxt);
		eventValueTxt.setColumns(10);
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 4;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		panel.add(panel_1, gbc_panel_1);
		
		addBtn = new JButton("创建");
		panel_1.add(addBtn);
		
		delBtn = new JButton("删除");
		panel_1.add(delBtn);
		
		mupBtn = new JButton("上移");
		panel_1.add(mupBtn);
		
		mDownBtn = new JButton("下移");
		panel_1.add(mDownBtn);
		
		
		
		JPanel panel_2 = new JPanel();
		add(panel_2, BorderLayout.CENTER);
		panel_2.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane_1 = new JScrollPane();
		panel_2.add(scrollPane_1, BorderLayout.CENTER);
		
		list = new JList();
		listModel = new DefaultListModel();
		list.setModel(listModel);
		scrollPane_1.setViewportView(list);
		
	}
	
	private void initAction() {
		list.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				
				// 选中项格式为 eventKey:eventValue，回填到输入区
				String selectedValue = (String) list.getSelectedValue();
				// With nothing selected, getSelectedValue returns null and the click does nothing.
				// Otherwise the text is split on ':' following the form addBtn writes.
				if(selectedValue!=null) {
					String[] split = selectedValue.split(":");
					eventKeyCmb.setSelectedItem(split[0]);
					eventValueTxt.setText(split[1]);
				}
				
			}
			
		});
		addBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				//获取eventKey的值
				String eventKey =(String) eventKeyCmb.getSelectedItem();
				//获取输入框中eventValue的值
				String eventValue = eventValueTxt.getText();
				//判断eventKey和eventValue是否输入值
				if(eventKey==null||"".equals(eventKey)) {
					// An entry is refused if either side is empty. The value is not trimmed, so
					// text made only of spaces still passes.
					VCIOptionPane.showMessage(LogonApplication.frame, "请输入eventKey值！");
					return;
				}
				if(eventValue==null||"".equals(eventValue)) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请输入eventValue值！");
					return;
				}
				// 将eventKey和eventValue拼接后加入列表
				listModel.addElement(eventKey+":"+eventValue);
				
			}
		});
		//删除按钮
		delBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// removeElement deletes the first entry equal to the selected text, which can be
				// an earlier duplicate. With nothing selected, the value is null and nothing is
				// removed.
				String selectedValue = (String) list.getSelectedValue();
				listModel.removeElement(selectedValue);
			}
		});
		//向上移动的按钮
		mupBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedValue = (String) list.getSelectedValue();
				int selectedIndex = list.getSelectedIndex();
				// -1 means nothing is selected, and 0 is already at the top.
				if(selectedIndex<=0) {
					return;
				}
				// Inserts a copy one place higher, then removes the original, which the insert has
				// shifted to selectedIndex+1. For example, [A,B,C] with C selected (index 2)
				// becomes [A,C,B,C], then [A,C,B], and index 1 is selected.
				listModel.add(selectedIndex-1, selectedValue);
				listModel.remove(selectedIndex+1);
				list.setSelectedIndex(selectedIndex-1);
			}
		});
		
		//向下移动的按钮
		mDownBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedValue = (String) list.getSelectedValue();
				int selectedIndex = list.getSelectedIndex();
				// Returns when nothing is selected or the last entry is selected, since neither
				// can move down.
				if(selectedIndex<0||selectedIndex==listModel.getSize()-1) {
					return;
				}
				// Inserts a copy two places ahead, then removes the original. For example, [A,B,C]
				// with A selected (index 0) becomes [A,B,A,C], then [B,A,C], and index 1 is
				// selected.
				listModel.add(selectedIndex+2,selectedValue);
				listModel.remove(selectedIndex);
				list.setSelectedIndex(selectedIndex+1);
			}
		});
		
	}
	/**
	 * 初始化eventKeyCmb框中的下拉列表
	 */
	private void initeventKeyCmb(){
		//获取配置中的eventKey字符串
		String eventkey = CommonProperties.getStringProperty("uidesign.eventKey");
		//以逗号分割eventKey字符串
		String[] split = eventkey.split(",");
		//将字符串放入到cmb中
		for (String s : split) {
			// Pieces are added as they are, without trimming, so spaces around commas stay in the
			// keys and an empty piece becomes a blank item.
			eventKeyCmb.addItem(s);
		}
	}

}

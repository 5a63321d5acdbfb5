/*
 * A management panel that lists every PLAction record from the service in a table and filters the
 * rows by code as the user types. Its New and Edit buttons open the modal ActionConfDialog, and
 * its Delete button removes the selected record after the user confirms. Each table node wraps its
 * PLAction, and the Edit and Delete buttons read that object back from the selected row. After
 * every dialog closes or delete runs, the panel reloads the full list from the service.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class ActionConfPanel extends VCIBasePanel {

	private static final long serialVersionUID = 1L;
	private JButton addBtn;
	private JButton editBtn;
	private JButton delBtn;
	private JPanel tablePanel;
	private JScrollPane scrollPane;
	private JTable actionTable;
	private VCIBaseTableModel actionTableModel;
	/**
	 * The column headers also serve as the property names on each table node. initData and
	 * initSearchData look them up through getColumnName(i), so both depend on this order.
	 */
	String[] headerName = new String[]{"编号","名称","类路径","链接地址","类型","描述"};
	Class[] columnTypes =  new Class[] {String.class,String.class,String.class,String.class,String.class};
	private JPanel searchPanel;
	private JLabel label;
	private JTextField searchText;
	private String searchValue;
	
	public ActionConfPanel(FunctionObject funcObj){
		super(funcObj);
		
		init();
		
		initActionListener();//监听
		
		initData();//表格数据初始化
	}
	
	private void init() {
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.SOUTH);
		
		addBtn = new JButton("新建");
		panel.add(addBtn);
		
		editBtn = new JButton("修改");
		panel.add(editBtn);
		
		delBtn = new JButton("删除");
		panel.add(delBtn);
		
		tablePanel = new JPanel();
		add(tablePanel, BorderLayout.CENTER);
		tablePanel.setLayout(new BorderLayout(0, 0));
		
		scrollPane = new JScrollPane();
		tablePanel.add(scrollPane);
		
		actionTable = new JTable();
		actionTableModel = new VCIBaseTableModel(headerName, columnTypes);
		actionTable.setModel(actionTableModel);
		scrollPane.setViewportView(actionTable);
		
		searchPanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) searchPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		add(searchPanel, BorderLayout.NORTH);
		
		label = new JLabel("编号：");
		searchPanel.add(label);
		
		searchText = new JTextField();
		searchPanel.add(searchText);
		searchText.setColumns(10);
	}

	private void initData() {
		// The rows are cleared before the service call, so a PLException leaves the table empty.
		// The stack trace is printed, and no message is shown to the user.
		actionTableModel.list.clear();
		VCIBaseTableNode vciBaseTableNode = null;
		try {
			PLAction[] obj = UITools.getService().getAllPLAction();
			for (int i = 0; i < obj.length; i++) {
				// The node keeps the whole PLAction, and the Edit and Delete handlers get it back
				// through getObj().
				vciBaseTableNode = new VCIBaseTableNode(obj[i]);
				vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(0), obj[i].plCode);
				vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(1), obj[i].plName);
				vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(2), obj[i].plCSClass);
				vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(3), obj[i].plBSUrl);
				
				String plTypeType = obj[i].plTypeType;
				String disType = "";
				// The type code is turned into the same label the dialog shows. Any code other
				// than "business" or "link" shows an empty cell.
				if(plTypeType.equals("business")){
					disType = "业务类型";
				}else if(plTypeType.equals("link")){
					disType = "链接类型";
				}
				
				vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(4), disType);
				vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(5), obj[i].plDesc);
				actionTableModel.addRow(i, vciBaseTableNode);
			}
			actionTable.setModel(actionTableModel);
			setBanMaXian(actionTable);
			actionTable.updateUI();
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	private void initSearchData() {
		actionTableModel.list.clear();
		VCIBaseTableNode vciBaseTableNode = null;
		try {
			PLAction[] obj = UITools.getService().getAllPLAction();
			for (int i = 0; i < obj.length; i++) {
				vciBaseTableNode = new VCIBaseTableNode(obj[i]);
				// The match is a substring test that ignores case and looks only at plCode. For
				// example, the search "ab" matches the codes "XAB1" and "ab". Each search fetches
				// the full list from the service again.
				if(obj[i].plCode.toLowerCase().contains(searchValue.toLowerCase())){
					vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(0), obj[i].plCode);
					vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(1), obj[i].plName);
					vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(2), obj[i].plCSClass);
					vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(3), obj[i].plBSUrl);
					
					String plTypeType = obj[i].plTypeType;
					String disType = "";
					if(plTypeType.equals("business")){
						disType = "业务类型";
					}else if(plTypeType.equals("link")){
						disType = "链接类型";
					}
					
					vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(4), disType);
					vciBaseTableNode.setPropertyValueByName(actionTable.getColumnName(5), obj[i].plDesc);
					actionTableModel.addRow(i, vciBaseTableNode);
				}
			}
			actionTable.setModel(actionTableModel);
			setBanMaXian(actionTable);
			actionTable.updateUI();
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置表格的斑马线
	 * @param table
	 */
	public void setBanMaXian(JTable table){
		
		//设置表格的背景色
		DefaultTableCellRenderer d = new DefaultTableCellRenderer(){
			// DefaultTableCellRenderer's setBackground stores the unselected colour, and super
			// then applies it. Selected rows therefore still use the selection colour. The stripe
			// follows the view row index, so even rows are white and odd rows are light gray.
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				if(row%2==0) {
					setBackground(Color.WHITE);
				} else {
					setBackground(Color.LIGHT_GRAY);
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		};
		
		//为表格赋予斑马线
		for (int i = 0; i < table.getColumnCount(); i++){
			// One renderer instance is shared by every column. Each column is found by its header
			// name, so this relies on the header names being unique.
			TableColumn col = table.getColumn(table.getColumnName(i));
			col.setCellRenderer(d);
		}
	}
	
	private void initActionListener() {
		
		//按编号查询
		searchText.getDocument().addDocumentListener(new DocumentListener() {
			
			//删除触发
			@Override
			public void removeUpdate(DocumentEvent e) {
				searchValue = searchText.getText();
				// Clearing the box brings back the full list. Deleting part of the text filters
				// again on what remains.
				if(searchValue==null || "".equals(searchValue)){
					initData();
				}else{
					initSearchData();
				}
			}
			
			//插入触发
			@Override
			public void insertUpdate(DocumentEvent e) {
				searchValue=searchText.getText();
				// Text cannot be empty right after an insertion, so in practice this always
				// filters.
				if(searchValue==null||"".equals(searchValue)){
					return;
				}
				initSearchData();
			}
			
			// Plain-text documents do not fire attribute changes, so nothing is needed here.
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});
		
		//新建按钮监听
		addBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// setVisible blocks until the modal dialog closes. The reload then runs whether
				// the user saved or cancelled, and it shows all rows even if the search box still
				// holds text.
				ActionConfDialog dialog = new ActionConfDialog(null);
				dialog.setVisible(true);
				initData();
			}
		});
		
		//编辑按钮监听
		editBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRowCount = actionTable.getSelectedRowCount();//获取选中行数
				if(selectedRowCount==0){
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择一条数据！");
					return;
				}
				// When several rows are selected, only the first one is used. The view row is used
				// directly as the model index, which works because the table has no sorter.
				int selectedRow = actionTable.getSelectedRow();//获取选中行
				PLAction obj = (PLAction) actionTableModel.getValueAt(selectedRow).getObj();//获取选中行对应的值
				
				ActionConfDialog dialog = new ActionConfDialog(obj);
				dialog.setVisible(true);
				initData();
			}
		});
		
		//删除按钮监听
		delBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRowCount = actionTable.getSelectedRowCount();//获取选中行数
				if(selectedRowCount==0){
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择一条数据！");
					return;
				}
				// Nothing is deleted unless the user answers yes.
				if(VCIOptionPane.showQuestion(LogonApplication.frame, "确定要删除记录吗？")!=JOptionPane.YES_OPTION){
					return;
				}
				int selectedRow = actionTable.getSelectedRow();//获取选中行
				PLAction obj = (PLAction) actionTableModel.getValueAt(selectedRow).getObj();//获取选中行对应的值
				
				try {
					UITools.getService().deletePLAction(obj);
					VCIOptionPane.showMessage(LogonApplication.frame, "删除成功！");
				} catch (PLException e1) {
					VCIOptionPane.showMessage(LogonApplication.frame, "删除失败！");
					e1.printStackTrace();
				}
				// The table is reloaded whether the delete succeeded or failed.
				initData();
			}
		});
	}
}

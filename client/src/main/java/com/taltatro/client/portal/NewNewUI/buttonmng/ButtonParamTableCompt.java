/*
 * Shows a list of command parameters as a two-column name/value table, lets the user add and
 * remove rows, and reads the edited rows back as a map or checks them for blank or repeated names.
 * An anonymous data provider feeds the stored list to a VCIJTablePanel, while the read-back
 * methods use the table model instead. The add/remove bar and cell editing both start off and are
 * switched on by setShowButton and setEditable.
 */
package com.taltatro.client.portal.NewNewUI.buttonmng;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.portal.data.PLCommandParameter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ButtonParamTableCompt  extends JPanel{
	private static final long serialVersionUID = -711576258892869037L;

	/**
	 * Reads the buttonParams field on each getTotal and getDatas call, so it sees whichever list
	 * the field holds at that moment.
	 */
	private VCIJTableDataProvider<PLCommandParameter> dataProvider = null;
	
	private VCIJTablePanel<PLCommandParameter>  tablePanel = null;
	private List<PLCommandParameter> buttonParams = null;
	
	private JPanel btnPanel = null;
	
	public ButtonParamTableCompt(List<PLCommandParameter> buttonParams) {
		this.buttonParams = buttonParams;
		this.initCenterTablePanel();
	}
	
	/**
	 * The provider must exist before initTable hands it to the panel, and both btnPanel and
	 * tablePanel must exist before initTopPanel lays them out.
	 */
	private void initCenterTablePanel(){
		this.initDataProvider();
		this.initTable();
		this.initButton();
		this.initTopPanel();
	}
	
	private void initTopPanel(){
		this.setLayout(new BorderLayout());
		this.add(btnPanel, BorderLayout.NORTH);
		this.add(tablePanel, BorderLayout.CENTER);
		
	}
	// 初始化后台参数页面上的按钮
	private void initButton(){
		btnPanel = new JPanel();

		this.btnPanel.setVisible(false);
		VCIJButton btnAdd = VCISwingUtil.createVCIJButton("add", "", "add", "add.gif", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Appends one newly constructed parameter as a table row.
				tablePanel.addTableData(new PLCommandParameter[]{new PLCommandParameter()});
			}
		});
		VCIJButton btnDel = VCISwingUtil.createVCIJButton("remove", "", "remve", "remove.gif", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				int[] sels = tablePanel.getSelectedRowIndexs();
				// Removing from the highest index down keeps lower indexes valid: with rows 1 and
				// 3 selected, row 3 goes first and row 1 is still row 1.
				Arrays.sort(sels);
				for (int i = sels.length-1; i >= 0; i--) {
					int rowIndex = sels[i];
					tablePanel.getTableModel().getList().remove(rowIndex);
					tablePanel.getTableModel().fireTableDataChanged();
				}
				
			}
		});
		Box box = Box.createHorizontalBox();
		box.add(btnAdd);
		box.add(btnDel);
		this.btnPanel.add(box);
	}
	
	private void initDataProvider(){
		this.dataProvider = new AbstractVCIJTableDataProvider<PLCommandParameter>() {
			private String[] header = new String[]{"名称", "值"};
			
			@Override
			public String[] getSpecialColumns() {
				return header;
			}
			@Override
			public int getTotal() {
				return buttonParams.size();
			}

			@Override
			public VCIJTableNode<PLCommandParameter> getNewRowNode(PLCommandParameter param) {
				VCIJTableNode<PLCommandParameter> dataNode = new VCIJTableNode<PLCommandParameter>(param);
				dataNode.setPropertyValue(header[0], param.plKey);
				dataNode.setPropertyValue(header[1], param.plValue);
				return dataNode;
			}

			@Override
			public PLCommandParameter[] getDatas(int page, int count) {
				// Paging is turned off in initTable, so page and count are ignored and the whole
				// list is returned.
				return buttonParams.toArray(new PLCommandParameter[0]);
			}
			
		};
		
	}
	
	private void initTable(){
		this.tablePanel = new VCIJTablePanel<PLCommandParameter>(dataProvider);
		this.tablePanel.setShowRowNumber(true);

		HashMap<Integer,Integer> columnWidthMaps = new HashMap<Integer,Integer>();
		// Keys are table column indexes; 2 and 3 are the name and value columns that
		// getButtonParams and geCheckRes read.
		columnWidthMaps.put(1, 50);
		columnWidthMaps.put(2, 150);
		columnWidthMaps.put(3, 260);
		this.tablePanel.setColumnWidthMaps(columnWidthMaps);
		this.tablePanel.setShowExport(false);
		this.tablePanel.setShowPaging(false);
		this.tablePanel.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.tablePanel.setColumnDefaultWidth(new Integer(150));
		// Cells start read-only; setEditable turns editing on for the columns listed below.
		this.tablePanel.setCellEditable(false);
		//可编辑的列，从2开始，可编辑名称和值
		this.tablePanel.setEdiableColumnList(Arrays.asList(2, 3));
		
		
		this.tablePanel.buildTablePanel();
		this.tablePanel.refreshTableData();
		this.tablePanel.setResizingAllowed(true);
	}
	
	public VCIJTablePanel<PLCommandParameter> getTablePanel() {
		return tablePanel;
	}
	
	
	/**
	 * Reflects the model's rows at call time and keeps their order; a repeated name keeps its
	 * first position but takes the later value, so rows (a,1),(a,2) give {a=2}.
	 */
	public LinkedHashMap<String, String> getButtonParams(){
		LinkedHashMap<String, String>  map = new LinkedHashMap<String, String> ();
		int rowCount = tablePanel.getTableModel().getRowCount();
		for(int i=0 ;i< rowCount;i++){
			String attrName = (String)tablePanel.getTableModel().getValueAt(i, 2);
			String attrValue = (String)tablePanel.getTableModel().getValueAt(i, 3);
			map.put(attrName, attrValue);
		}
		return map;
	}
	
	//后台参数 key 不能重复
	public String geCheckRes(){
		// Returns an empty string when every name is filled and unique, otherwise the message for
		// the first failing row. Names are trimmed only for the blank test, so "a" and "a " count
		// as different.
		Set<String> reStrings = new HashSet<String>();
		int rowCount = tablePanel.getTableModel().getRowCount();
		for(int i=0 ;i< rowCount;i++){
			String attrName = (String)tablePanel.getTableModel().getValueAt(i, 2);
			if (attrName == null || attrName.trim().length() == 0) {
				return "参数名称不允许为空";
			}
			if (reStrings.contains(attrName)) {
				return new StringBuilder()
				.append("您输入的参数[")
				.append(attrName)
				.append("]有重复！").toString();
			}
			reStrings.add(attrName);
		}
		return "";
	}
	
	public void setEditable(boolean editable){
		this.tablePanel.setCellEditable(editable);
	}
	
	public void setShowButton(boolean visible){
		this.btnPanel.setVisible(visible);
	}

	/**
	 * Only swaps the list the provider reads; this method does not refresh the table.
	 */
	public void setButtonParams(List<PLCommandParameter> buttonParams) {
		this.buttonParams = buttonParams;
	}
	
	
	
}

/*
 * Swing cell editor base that records which cell is being edited in an EditableTablePanel and,
 * when editing stops, can validate the new text, write it into the table's node list and mark rows
 * and the column as changed. Each constructor registers the editor as its own CellEditorListener,
 * so stopCellEditing leads straight into editingStopped. getTableCellEditorComponent must run
 * first, because it stores the old value and position that the stop logic compares against.
 * setTablePanel and setPrmItem must be called before any editing starts. Subclasses change how the
 * value is read and how a change is detected by overriding getCellEditorValue and
 * checkValueChanged.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable.editor;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.uif.engine.client.tableArea.editable.EditableTablePanel;
import com.taltatro.client.uif.engine.client.tableArea.editable.check.CellValueChecker;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * 基础 表格单元格编辑器定义
 * 定义了此表格中使用的单元格编辑器的基本操作规范
 * 所有文本框、下拉列表、复选框均有此扩展实现
 */
public abstract class BaseCellEditor  extends DefaultCellEditor implements CellEditorListener {

	/**
	 * I. Constants
	 */
	private static final long serialVersionUID = -6335644331796023522L;

	/**
	 * II. 表格内容编辑器参数定义
	 */
	protected PRMItem prmItem = null;//参数
	/**
	 * The panel holds the shared editing state: old value, editing row and column, changed flag
	 * and changed row/column map.
	 */
	protected EditableTablePanel tablePanel = null;//表格内容编辑panel
	private Object oldValue = "";//编辑前值
	private int editRowIndex = -1;//编辑行
	private int editColumnIndex = -1;//编辑列
	
	/**
	 * III. 交互逻辑
	 */
	//构造 还原构造器
	public BaseCellEditor(JCheckBox checkBox){
		super(checkBox);
		addCellEditorListener(this);
	}
	public BaseCellEditor(JComboBox comboBox){
		super(comboBox);
		addCellEditorListener(this);
	}
	public BaseCellEditor(JTextField textField){
		super(textField);
		addCellEditorListener(this);
	}
	
	/**
	 * 添加本地监听器
	 */
	protected void addLocalEditorListener(){
		addCellEditorListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// State is stored both here and on the panel: validation compares against this field,
		// while checkValueChanged uses the panel's copy. The panel's changed flag is also cleared,
		// so a result from an earlier cell does not carry over.
		oldValue = value;
		editRowIndex = row;
		editColumnIndex = column;
		//设置tablepanel值
		tablePanel.setChanged(false);
		tablePanel.setOldValue(value);
		tablePanel.setEditingRowIndex(row);
		tablePanel.setEditingColumnIndex(column);
		//返回
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void editingCanceled(ChangeEvent e) {
		//do nothing
	}

	/**
	 * (非 Javadoc) 
	 * <p>Title: editingStopped</p> 
	 * @param e 
	 * @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		// The checker class name comes from the parameter item's value; a null checker means no
		// validation.
		CellValueChecker checker = getCellValueCheckInstance(getPrmItem().getItemValue());
		if(checker != null){//需要进行参数的值校验
			String cellNewValue = getCellEditorValue().toString();
			// The checker runs only when the text differs from the value captured at the start. A
			// non-String old value, such as a Boolean, never equals the string, so it always
			// counts as different.
			if(!cellNewValue.equals(oldValue)){//单元格值间有变化，需要进行校验
				boolean isValid = checker.isValidate(cellNewValue);
				if(!isValid){
					// On rejection the edit is cancelled and the old value is written back into
					// the node list, so the row keeps its earlier data and is not marked changed.
					VCIJOptionPane.showError(tablePanel, "输入的数据不规范，请重新输入！");
					//取消编辑
					cancelCellEditing();
					//恢复原始值
					setCellValueLocal(oldValue.toString());
					tablePanel.setChanged(false);
					return;
				}
			}
		}
		
		//单元格数据没有产生变化
		if(!checkValueChanged()){
			// When the value is unchanged or null, the method stops here and leaves the node list
			// and the changed map untouched.
			return;
		}
		//将值设置到 缓存的数据列表中
		setCellValue();
		//重新加载选择数据
		resetSelectedCheckbox();
	}

	/**
	 * 按类名创建单元格值校验器，无法创建时返回null
	 * @param className
	 * @return
	 */
	private CellValueChecker getCellValueCheckInstance(String className) {
		CellValueChecker instance = null;
		try {
			// Returns null for a null or empty name. Otherwise the class needs a public
			// no-argument constructor and must implement CellValueChecker.
			if(className == null || "".equals(className)){
				return instance;
			}
			Class<?> clazz = Class.forName(className);
			if(clazz == null){
				return instance;
			}
			
			Constructor<?> cont = clazz.getConstructor();
			if(cont == null){
				return instance;
			}
			Object obj = cont.newInstance();
			if(obj == null){
				return instance;
			}
			if(obj instanceof CellValueChecker){
				instance = (CellValueChecker)obj;
			}
		} catch (Exception ex) {
			// Any reflection failure, such as an unknown class name, is printed and yields null,
			// so editing goes on without validation.
			ex.printStackTrace();
		}
		return instance;
	}
	/**
	 * 检查值是否发生改变
	 * @return
	 */
	protected boolean checkValueChanged(){
		//现在数据  与原数据进行比较
		Object newValueObj = getCellEditorValue();
		// A null editor value counts as unchanged, and the panel's changed flag is not updated.
		if(newValueObj == null){
			return false;
		}
		String newValue = newValueObj.toString();
		// The comparison works on strings: with old value abc, new text abc gives false and new
		// text abd gives true.
		boolean changed = ! tablePanel.getOldValue().equals(newValue);
		//存储值与表格状态变更
		tablePanel.setChanged(changed);
		return changed;
	}
	
	/**
	 * 设置单元格值
	 */
	protected void setCellValue(){
		setCellValueLocal(getCellEditorValue().toString());
	}
	
	/**
	 * 表格内容为 字符串类型，设置
	 * 获得VCIJTableNode数据 header信息，以及修改的 itemField的值
	 * 调用VCIJTableNode 的setPropertyValue接口进行数据值修改
	 */
	private void setCellValueLocal(String newEditorValue){
		// The parameter's field is mapped to a column header through the data provider, and the
		// string is written into that property of the node.
		String field = getPrmItem().getItemField();
		List<VCIJTableNode<IDataNode>> tableNodeList = tablePanel.getDataTablePanel().getTableModel().getList();
		Map<String,String> fieldToHeaderMap = tablePanel.getDataProvider().getColumnsMap();
		//获得选择的行
		int[] selectedRowIndex = tablePanel.getDataTablePanel().getSelectedRowIndexs();
		//获得编辑的行
		int editingRowIndex = tablePanel.getDataTablePanel().getTable().getSelectedRow();
		// The selected-row array is replaced by the single row the JTable reports as selected, so
		// only that node is written. getSelectedRow gives -1 when nothing is selected, and the
		// loop skips it.
		selectedRowIndex = new int[]{editingRowIndex};
		//批量数据值修改
		for(int rowIndex : selectedRowIndex){
			if(rowIndex < 0){
				continue;
			}
			VCIJTableNode<IDataNode> tableNode = tableNodeList.get(rowIndex);
			// A field with no header mapping writes nothing.
			String header = fieldToHeaderMap.get(field);
			if(header != null){
				tableNode.setPropertyValue(header, newEditorValue);
			}
		}
	}
	
	/**
	 * 重新设置表格选择的 数据的复选框
	 */
	protected void resetSelectedCheckbox(){
		// Selected rows are read before the model refresh so they can be marked again after it.
		int[] rows = tablePanel.getDataTablePanel().getSelectedRowIndexs();
		
		tablePanel.getDataTablePanel().getTableModel().fireTableDataChanged();
		//未修改单元格，记住选择行显示，避免在点击单元格时其他行选择标记丢失
		for(int rowIndex : rows){
			tablePanel.getDataTablePanel().addClickedRow(rowIndex);
		}
		
		//当前行 是否进行选择
		if(!checkRowIndexIsSelected(tablePanel.getEditingRowIndex())){
			// The edited row is marked as selected if it was not, so it is included in the changed
			// map below.
			tablePanel.getDataTablePanel().addClickedRow(tablePanel.getEditingRowIndex());
		}
		
		// Example: with rows 1 and 3 selected and row 5 edited at column 2, rows 1, 3 and 5 each
		// get column 2 recorded.
		rows = tablePanel.getDataTablePanel().getSelectedRowIndexs();
		setChangeRowColumnData(rows);
	}
	
	/**
	 * 更改行列数据
	 */
	protected void setChangeRowColumnData(int[] changeRowIndexs){
		// The editing column is merged into each row's list, added at most once per row, and the
		// map is then handed back to the panel.
		Map<Integer,List<Integer>> changedRowColumnMap = tablePanel.getChangedRowColumnMap();
		for(int rowIndex : changeRowIndexs){
			List<Integer> changedColumns = new LinkedList<Integer>();
			if(changedRowColumnMap.containsKey(rowIndex)){
				changedColumns = changedRowColumnMap.get(rowIndex);
			}
			if(!changedColumns.contains(tablePanel.getEditingColumnIndex())){
				changedColumns.add(tablePanel.getEditingColumnIndex());
			}
			changedRowColumnMap.put(rowIndex, changedColumns);
		}
		tablePanel.setChangedRowColumnMap(changedRowColumnMap);
	}
	/**
	 * 判断当前行是否已经选择
	 * @param rowIndex
	 * @return
	 */
	protected boolean checkRowIndexIsSelected(int rowIndex){
		// Linear scan of the selected row indexes; an empty selection gives false.
		boolean res = false;
		//判断此行是否为原有选择状态
		int[] rows = tablePanel.getDataTablePanel().getSelectedRowIndexs();
		for(int rowIndexIn : rows){
			if(rowIndexIn == rowIndex){
				res = true;
				break;
			}
		}
		return res;
	}
	
   /**
    * VI. Getter && Setter
    */
	public PRMItem getPrmItem() {
		return prmItem;
	}
	public void setPrmItem(PRMItem prmItem) {
		this.prmItem = prmItem;
	}
	public EditableTablePanel getTablePanel() { 
		return tablePanel;
	}
	public void setTablePanel(EditableTablePanel tablePanel) {
		this.tablePanel = tablePanel;
	}
	
	
	 
}

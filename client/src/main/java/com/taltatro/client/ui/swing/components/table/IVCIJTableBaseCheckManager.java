/*
 * Declares the contract for a JTable checkbox column: which row indexes are checked, the header
 * checkbox state, the column's cell editor and renderer, and its width settings. SELECT_PART,
 * SELECT_ALL and SELECT_NONE are the style codes used by setHeaderShowCheckbox and, with checkbox
 * indexes, by the varargs style methods.
 */
package com.taltatro.client.ui.swing.components.table;

import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public interface IVCIJTableBaseCheckManager
{
	int SELECT_PART=0;//部分选中样式
	int SELECT_ALL=1;//整行选中样式
	int SELECT_NONE=2;//整行反选样式
	void close();
	//设置CheckBox列
	void setCheckBoxColumn(int columnIndex);
	//根据索引设置选中
	void setSelected(int[] indexArray) ;
	//点击行的处理
	void clickedRow(int row) ;
	//删除所有选择行
	void removeSet();
 
	//获取当前索引是否为选中状态
	boolean isSelected(int index);
	//表格的总条数
	int size() ;
	//清除CheckBox对象
	void clearCheckBoxList();
	//创建CheckBox对象
	void createCheckBoxList();
	//重置指定行的CheckBox的对象
	void resetCheckBox(int row) ;
	//表格对象
	JTable getTable();
	//初始化CheckBox
	void initCheckBox();
	//添加多条CheckBox
	void addCheckBoxs(int size);
	//根据选中的CheckBox的种类，设置表头是显示选中还是不显示
	void setHeaderShowCheckbox(int state);
	/**
	 * 修改CheckBox的样式
	 * @param stateAndIndexs：样式及CheckBox的索引
	 */
	void changeCheckBoxStata(int... stateAndIndexs);
	/**
	 * 清除部分选中样式
	 * 整行选中样式，根据索引设置整行+样式
	 * @param stateAndIndexs
	 */
	void clearAndChangeCheckBoxStata(int... stateAndIndexs) ;
	void clearSelect();
	
	/**
	 * 根据参数设置选中
	 * @param selectedIndexs
	 */
	void setSelectedCheckIndexs(List<Integer> selectedIndexs);
	TableCellEditor getCheckBoxsCellEditor(boolean isCreate) ;
	TableCellRenderer getCheckBoxsCellRenderer();
	/**
	 * AlternatelyRowColorTableCellRender tests each painted row index against this set, so it must
	 * hold row indexes as the table passes them to renderers.
	 */
	Set<Integer> getSelectedIndexsSet();
	@Deprecated
	Set<Integer> getSelectedIndexsSet(VCIJTableModel<?> tableModel);
	int[] getSelectedIndexs();
	@Deprecated
	int[] getSelectedIndexs(VCIJTableModel<?> tableModel) ;
	/**
	 * The overloads below clear selection together with checkbox objects, taking either a whole
	 * model or an explicit array of indexes.
	 */
	void removeAllSelectedIndex();
	void removeAllSelectedIndexAndCheckBox(VCIJTableModel tableModel) ;
	void removeAllSelectedIndexAndCheckBox(Integer[] selectedIndexs);
	/**
	 * Width settings for the checkbox column, exposed as maximum, minimum and preferred values.
	 */
	int getMaxWidth();
	void setMaxWidth(int maxWidth) ;
	int getMinWidth();
	void setMinWidth(int minWidth) ;
	int getPreferredWidth();
	void setPreferredWidth(int preferredWidth) ;
 
}

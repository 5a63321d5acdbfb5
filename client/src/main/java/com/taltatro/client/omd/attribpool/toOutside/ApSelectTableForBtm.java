/*
 * Table that lists attribute-pool attributes for the user to tick, leaving out the names already
 * chosen. The constructor sets the look and the five columns, installs a checkbox editor and
 * renderer on column 0, and then loads every attribute through initApTable2 with an empty filter.
 * Calling initApTable2 again with a filter rebuilds the rows in place.
 */
package com.taltatro.client.omd.attribpool.toOutside;

import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.btm.toOutside.BtmTableModelForOut;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 供业务类型选择属性池属性的表格: 第0列为选择框, 第1列为属性名; 已选择的属性不再列出
 */
public class ApSelectTableForBtm extends JXTable {

	private static final long serialVersionUID = 4625186025571310948L;
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	private final String[] tableHeader = {"", "属性名", "标签", "类型", "描述"};
	private BtmTableModelForOut model = new BtmTableModelForOut();
	/**
	 * Names to hide, kept by reference, so the caller's later changes affect the next reload; when
	 * null, nothing is hidden.
	 */
	private List<String> apNameList;

	/**
	 * @param apNameList 已选择的属性名列表
	 */
	public ApSelectTableForBtm(List<String> apNameList) {
		super();
		this.apNameList = apNameList;
		setHorizontalScrollEnabled(true);
		setAutoscrolls(true);
		setSortable(false);
		setHighlighters(HighlighterFactory.createAlternateStriping());
		setRowHeight(ROW_HEIGHT);
		// 设置 table 头的大小
		JTableHeader tableHeader = getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		// Columns are defined before the model is attached, so getColumn(0) below finds the
		// checkbox column.
		model.setColumnCount(this.tableHeader.length);
		model.setColumnIdentifiers(this.tableHeader);
		setModel(model);

		// 设置单选框编辑器
		TableColumn column = getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());

		initApTable2("");
	}

	/**
	 * 按属性名过滤, 初始化属性列表
	 * @param filter
	 */
	public void initApTable2(String filter) {
		AttributeDef[] abs = null;
		try {
			// rows为0时取全部
			abs = APClient.getService().getAttributeDefs(filter, 0, 0);
		} catch (PLException e) {
			e.printStackTrace();
		}
		// When the call throws PLException, abs stays null and the table is emptied rather than
		// left as it was.
		List<AttributeDef> list = new ArrayList<AttributeDef>();
		if (abs != null) {
			for (AttributeDef ab : abs) {
				if (apNameList == null || !apNameList.contains(ab.name)) {
					list.add(ab);
				}
			}
		}
		// Rows are sized before the fill because setValueAt addresses existing rows by index; for
		// example, 40 attributes with 3 already chosen give 37 rows.
		model.setRowCount(list.size());
		model.setInitFlag(false);
		for (int i = 0; i < list.size(); i++) {
			AttributeDef ab = list.get(i);
			// Each row gets a fresh, unticked JCheckBox as the value in column 0.
			setValueAt(new JCheckBox(), i, 0);
			setValueAt(ab.name, i, 1);
			setValueAt(ab.label, i, 2);
			setValueAt(ab.vtDataType, i, 3);
			setValueAt(ab.description, i, 4);
		}
		model.setInitFlag(true);
		// Repaints the table after the bulk of cell writes.
		updateUI();
	}
}

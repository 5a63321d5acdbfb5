/*
 * Read-only table showing the definitions of a given list of attribute names, one row per name in
 * list order. The constructor sets the look and four column titles, then fetches every definition
 * in a single service call and fills the rows.
 */
package com.taltatro.client.omd.attribpool.toOutside;

import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 供外部(链接类型)显示的属性列表: 第0列为属性名
 */
public class ApTableForOut extends JXTable {

	private static final long serialVersionUID = 7102653947186524510L;
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	private final String[] tableHeader = {"属性名", "标签", "类型", "描述"};
	/**
	 * Overrides isCellEditable so every cell refuses editing.
	 */
	private DefaultTableModel model = new DefaultTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	/**
	 * @param apNameList 要显示的属性名列表
	 */
	public ApTableForOut(List<String> apNameList) {
		super();
		setHorizontalScrollEnabled(true);
		setAutoscrolls(true);
		setSortable(false);
		setHighlighters(HighlighterFactory.createAlternateStriping());
		setRowHeight(ROW_HEIGHT);
		JTableHeader tableHeader = getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		model.setColumnIdentifiers(this.tableHeader);
		setModel(model);
		initApTable(apNameList);
	}

	private void initApTable(List<String> apNameList) {
		// A null or empty list leaves only the headers and makes no service call.
		if (apNameList == null || apNameList.isEmpty()) {
			return;
		}
		// Indexing by name lets each listed name find its definition regardless of the order the
		// service returns them in.
		Map<String, AttributeDef> abMap = new HashMap<String, AttributeDef>();
		try {
			AttributeDef[] abs = APClient.getService().getAttributeDefsByNames(apNameList.toArray(new String[0]));
			if (abs != null) {
				for (AttributeDef ab : abs) {
					abMap.put(ab.name, ab);
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		for (String name : apNameList) {
			// A missing definition still yields a row with the name and empty other cells, and a
			// name listed twice gives two rows.
			AttributeDef ab = abMap.get(name);
			model.addRow(new Object[] {name,
					ab == null ? "" : ab.label,
					ab == null ? "" : ab.vtDataType,
					ab == null ? "" : ab.description});
		}
	}
}

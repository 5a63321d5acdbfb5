/*
 * Read-only table listing the attributes used by each business type, one row per attribute name,
 * tagged with the map key it came from. The constructor sets the look and five column titles, then
 * fills the rows from the map in one pass. Label, type and description come from one service
 * lookup per map entry.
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
 * 业务类型的属性列表: 第0列为属性名, 第1列为属性所属的业务类型(""为新添加的属性)
 */
public class ApTableForBtm extends JXTable {

	private static final long serialVersionUID = -2376209412571809473L;
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	private final String[] tableHeader = {"属性名", "所属类型", "标签", "类型", "描述"};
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
	 * @param nameMap key为属性所属的业务类型名, value为属性名列表
	 */
	public ApTableForBtm(Map<String, List<String>> nameMap) {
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
		initApTable(nameMap);
	}

	private void initApTable(Map<String, List<String>> nameMap) {
		// Rows follow the map's iteration order, and entries whose list is null or empty are
		// skipped without a service call; nameMap itself must not be null.
		for (Map.Entry<String, List<String>> entry : nameMap.entrySet()) {
			List<String> names = entry.getValue();
			if (names == null || names.isEmpty()) {
				continue;
			}
			// Definitions are indexed by name, so each requested name finds its own whatever order
			// the service returns them in.
			Map<String, AttributeDef> abMap = new HashMap<String, AttributeDef>();
			try {
				AttributeDef[] abs = APClient.getService().getAttributeDefsByNames(names.toArray(new String[0]));
				if (abs != null) {
					for (AttributeDef ab : abs) {
						abMap.put(ab.name, ab);
					}
				}
			} catch (PLException e) {
				e.printStackTrace();
			}
			for (String name : names) {
				// A name with no definition, or a failed lookup, still gets a row; for example,
				// names [a, b] where only a is found give two rows, with b's label, type and
				// description left empty.
				AttributeDef ab = abMap.get(name);
				model.addRow(new Object[] {name, entry.getKey(),
						ab == null ? "" : ab.label,
						ab == null ? "" : ab.vtDataType,
						ab == null ? "" : ab.description});
			}
		}
	}
}

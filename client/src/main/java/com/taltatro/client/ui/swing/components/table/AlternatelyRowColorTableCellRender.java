/*
 * Renders table cells with alternating row backgrounds and draws editable Boolean columns as
 * checkboxes. For every cell it asks the owning VCIJTablePanel for its editable columns and its
 * data provider's column classes. When a check manager is set, rows in the manager's selected set
 * are painted with the checked colour.
 */
package com.taltatro.client.ui.swing.components.table;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJCheckBox;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AlternatelyRowColorTableCellRender<T> extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 3407119458966532353L;
	
	protected Map<Integer , Boolean> clickedRowIndexMap=new HashMap<Integer, Boolean>();
	protected Color colorEven=VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_EVEN;
	protected Color colorOdd=VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_ODD;
	protected Color colorSelected=VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_CHECKED;
	protected VCIJTablePanel<T> tablePanel=null;
	
	public AlternatelyRowColorTableCellRender(VCIJTablePanel<T> tablePanel)
	{
		this.tablePanel=tablePanel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) 
	{
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
			// A column becomes a checkbox only when it is both editable and typed Boolean by the
			// provider. The fresh checkbox replaces the default label for this cell alone.
			if (tablePanel.getEdiableColumnList().contains(column)  && tablePanel.getDataProvider().getClasses()[column] == Boolean.class) {
				VCIJCheckBox cbx = new VCIJCheckBox();
				if (value instanceof Boolean) {
					cbx.setSelected((Boolean) value);
				} else if (value instanceof String) {
					// String values are parsed by Boolean.valueOf, so only "true" in any case
					// ticks the box; other value types leave it unticked.
					cbx.setSelected(Boolean.valueOf(value.toString()));
				}
				c = cbx;
			}
			
			Color color=colorSelected;
			// JTable's isSelected flag is not consulted, so a row shows as highlighted only
			// through the check manager's selected set.
			color  = getDefaultBackgroundColor(row);
			// With no manager set, rows keep their stripe colours.
			if(getTableCheckBoxManager()!=null)
			{
				if (getTableCheckBoxManager().getSelectedIndexsSet().contains(row)) {
					color = VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_CHECKED;
				}
			}
			// The colour goes on whichever component is returned, checkbox or label, and text is
			// forced to black.
			c.setBackground(color);
			c.setForeground(Color.black);
		return c;
	}
	public Color getDefaultBackgroundColor(int rowIndex)
	{
		// Parity picks the stripe: row 4 gets the even colour and row 7 the odd one.
		return rowIndex%2==0?VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_EVEN
				:VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_ODD;
	}
	
	public Color getColorEven() {
		return colorEven;
	}

	public void setColorEven(Color colorEven) {
		this.colorEven = colorEven;
	}

	public Color getColorOdd() {
		return colorOdd;
	}

	public void setColorOdd(Color colorOdd) {
		this.colorOdd = colorOdd;
	}

	public Color getColorSelected() {
		return colorSelected;
	}

	public void setColorSelected(Color colorSelected) {
		this.colorSelected = colorSelected;
	}

	public Map<Integer, Boolean> getClickedRowIndexMap() {
		return clickedRowIndexMap;
	}

	public void setClickedRowIndexMap(Map<Integer, Boolean> clickedRowIndexMap) {
		this.clickedRowIndexMap = clickedRowIndexMap;
	}

	/**
	 * Optional; while null, no checked highlighting happens.
	 */
	private IVCIJTableBaseCheckManager tableCheckBoxManager = null;
	public IVCIJTableBaseCheckManager getTableCheckBoxManager() {
		return tableCheckBoxManager;
	}
	public void setTableCheckBoxManager(IVCIJTableBaseCheckManager tableCheckBoxManager) {
		this.tableCheckBoxManager = tableCheckBoxManager;
	}
	public VCIJTablePanel<T> getTablePanel() {
		return tablePanel;
	}
	public void setTablePanel(VCIJTablePanel<T> tablePanel) {
		this.tablePanel = tablePanel;
	}
	
}

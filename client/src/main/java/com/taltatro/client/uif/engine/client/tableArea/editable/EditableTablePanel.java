/*
 * Turns the inherited table panel into an in-place editor and writes edited rows back to the
 * server. When the detail area is built, each editable column gets a cell editor chosen by the
 * kind of control its PRMItem yields. Combo options come from running the item's SQL filter after
 * its ${...} placeholders are filled from the controls of other fields. Two maps record which
 * fields a field's query refers to, so that focusing or changing a combo can reload or clear
 * related cells. Edits are tracked per row and column, and saveChange persists them as business
 * objects or, when a link type is set, as link objects with their from and to objects.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.bof.ClientLinkObjectOperation;
import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.date.PopupCalendarPanel;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJTable;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.VCIJTableModel;
import com.taltatro.client.uif.actions.client.PostActionEvent;
import com.taltatro.client.uif.actions.client.PostActionListener;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.controls.BaseCustomControl;
import com.taltatro.client.uif.engine.client.controls.ControlFactory;
import com.taltatro.client.uif.engine.client.controls.DateTimeControl;
import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tableArea.editable.editor.BaseCellEditor;
import com.taltatro.client.uif.engine.client.tableArea.editable.editor.CustomControlEditor;
import com.taltatro.client.uif.engine.client.tableArea.editable.editor.TextFieldAndComboBoxEditor;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.etm.EnumType;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

@SuppressWarnings("all")
public class EditableTablePanel extends TablePanel {

	private static final long serialVersionUID = 8635218479503006813L;

	/**
	 * Maps each field to the names, comma-split, in its item's query reference setting; every
	 * field given an editor gets an entry, empty when it has none. itemChanged and focusGain read
	 * it to find the cells tied to an edited combo.
	 */
	private final HashMap<String, List<String>> cascadeControlsMap = new LinkedHashMap<String, List<String>>();
	/**
	 * Reverse of cascadeControlsMap: maps a referenced field to the fields whose queries name it,
	 * each listed once.
	 */
	private final HashMap<String, List<String>> cascadeValueAndKey = new LinkedHashMap<String, List<String>>();
	/**
	 * Combo box controls by field, used by focusGain to reload the options of a field and of the
	 * fields it refers to.
	 */
	private final HashMap<String, JComboBox> ctrlComboBoxMap = new LinkedHashMap<String, JComboBox>();

	/**
	 * Control created for each editable field; getValueFromUIControl reads placeholder values from
	 * here, so a field must have an editor before another field's SQL can use its value.
	 */
	private HashMap<String, Component> ctrlComptMap = new LinkedHashMap<String, Component>();

	public HashMap<String, Component> getCtrlComptMap() {
		return ctrlComptMap;
	}

	public void setCtrlComptMap(HashMap<String, Component> ctrlComptMap) {
		this.ctrlComptMap = ctrlComptMap;
	}

	/**
	 * Last option query after placeholder rendering; each loadComboBoxData call with a filter
	 * overwrites it.
	 */
	private String sql = null;

	@Override
	public boolean isSupportEditTableCell() {
		return true;
	}

	@Override
	protected void initTableListDetailArea() {
		super.initTableListDetailArea();

		// only set cell editor for editable columns
		setTableCellEditor();
	}

	/**
	 * Installs editors only when the button area allows editing; each entry of the editable column
	 * list is used as a position in the column model, and setTableColumnCellEditor maps the column
	 * back to its model index.
	 */
	private void setTableCellEditor() {
		if (!getButtonAreaPanel().isEditable())
			return;

		List<Integer> editableColumnList = getDataProvider().getEditableColumnList();
		TableColumnModel tcm = getDataTablePanel().getTable().getColumnModel();

		for (int columnIndex : editableColumnList) {

			TableColumn tc = tcm.getColumn(columnIndex);
			setTableColumnCellEditor(tc);

		}
	}

	/**
	 * Builds the control for the column's PRMItem, registers it and its cascade links, then wraps
	 * it in a matching editor; when the item is not editable the column's editor is left
	 * unchanged.
	 */
	@SuppressWarnings("rawtypes")
	private void setTableColumnCellEditor(TableColumn tc) {
		int columnIndex = tc.getModelIndex();

		String field = getDataProvider().getIndexToFieldMap().get(columnIndex);
		PRMItem item = getDataProvider().getTableFormPRMItemMap().get(field);

		// check editable
		boolean editable = ControlFactory.isEditable(item);
		if (!editable)
			return;

		Component compt = ControlFactory.createControl(item);

		// Registered before the type checks, so every editable field, whatever its control type,
		// can be read by placeholder lookup.
		ctrlComptMap.put(field, compt);

		// process control category that need link to other controls
		cascadeControlsMapConfig(item);

		BaseCellEditor editor = null;
		if (compt instanceof JTextField) {

			JTextField textField = (JTextField) compt;
			textField.setEditable(true);
			textField.setEnabled(true);
			editor = new TextFieldAndComboBoxEditor(textField);
		} else if (compt instanceof JComboBox) {
			JComboBox cbx = (JComboBox) compt;
			// Both selection and deselection run itemChanged, so one change of choice can call it
			// twice.
			cbx.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.DESELECTED || e.getStateChange() == ItemEvent.SELECTED) {
						itemChanged(e);
					}
				}

			});

			// Option reloading waits until the combo gains focus, when the referenced cells of the
			// selected row can be read.
			cbx.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {

				}

				@Override
				public void focusGained(FocusEvent e) {
					focusGain(e);
				}

			});
			// First load uses no preselected name; a filter that refers to other fields is
			// rendered with whatever their controls hold at this moment.
			loadComboBoxData(cbx, item, null);
			ctrlComboBoxMap.put(field, cbx);
			cbx.setEnabled(true);
			editor = new TextFieldAndComboBoxEditor(cbx);

		} else if (compt instanceof DateTimeControl) {
			// Date columns edit through a new combo rather than the created control; each focus
			// gain opens a popup calendar bound to that combo.
			VCIJComboBox VCIcbx = new VCIJComboBox();
			VCIcbx.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
				}

				@Override
				public void focusGained(FocusEvent e) {
					PopupCalendarPanel pcp = new PopupCalendarPanel(VCIcbx, true, true, true, "");
					pcp.show();
				}
			});
			editor = new TextFieldAndComboBoxEditor(VCIcbx);
		}

		else if (compt instanceof BaseCustomControl) {
			editor = new CustomControlEditor(new VCIJTextField(""));
		}

		// Any other control type falls back to a plain text field editor.
		if (editor == null) {
			editor = new TextFieldAndComboBoxEditor(new VCIJTextField(""));
		}

		editor.setTablePanel(this);
		editor.setPrmItem(item);

		tc.setCellEditor(editor);

	}

	/**
	 * Clears, in the selected row, every editable cell whose field is one of the changed combo's
	 * referenced fields. The table is found as the combo's parent, which holds while the combo is
	 * the active cell editor. Example: field b with references a,c sets the a and c cells of the
	 * selected row to an empty string.
	 */
	private void itemChanged(ItemEvent e) {

		VCIJTable tab;
		tab = (VCIJTable) ((VCIJComboBox) e.getSource()).getParent();

		int row = tab.getSelectedRow();
		int col = tab.getSelectedColumn();

		List<Integer> refcols = new ArrayList<Integer>();
		String field = getDataProvider().getIndexToFieldMap().get(col);

		if (cascadeControlsMap.containsKey(field)) {

			List<String> refFields = cascadeControlsMap.get(field);

			for (String refField : refFields) {

				TableColumnModel tcm = getDataTablePanel().getTable().getColumnModel();
				List<Integer> editableColumnList = getDataProvider().getEditableColumnList();
				for (int columnIndex : editableColumnList) {

					TableColumn tc = tcm.getColumn(columnIndex);
					columnIndex = tc.getModelIndex();
					String fields = getDataProvider().getIndexToFieldMap().get(columnIndex);
					// Field names are matched without regard to case.
					if (fields.equalsIgnoreCase(refField)) {
						refcols.add(columnIndex);
					}
				}

				VCIJTableModel<IDataNode> model = getDataTablePanel().getTableModel();

				// refcols keeps growing across reference fields, so cells found for an earlier
				// reference are set again on later passes; each cell fires its own update and the
				// model is set back on the panel.
				for (int refcol : refcols) {

					model.setValueAt("", row, refcol);

					model.fireTableCellUpdated(row, refcol);

					getDataTablePanel().setTableModel(model);
				}
			}
		}
	}

	/**
	 * For each referenced field, reads its cell in the selected row; if that text equals the text
	 * of one of the referenced combo's options, that combo is reloaded with it selected and then
	 * this combo is reloaded, so its placeholder for the referenced field can resolve to the
	 * chosen value. Example: b refers to a and a's cell shows X, an option of a; a is reloaded
	 * with X selected, then b's options are queried again.
	 */
	private void focusGain(FocusEvent e) {

		VCIJTable tab;
		tab = (VCIJTable) ((VCIJComboBox) e.getSource()).getParent();

		int row = tab.getSelectedRow();
		int col = tab.getSelectedColumn();

		int refcols = -1;
		String field = getDataProvider().getIndexToFieldMap().get(col);

		JComboBox com1 = ctrlComboBoxMap.get(field);
		PRMItem itemto = getDataProvider().getTableFormPRMItemMap().get(field);


		 if (cascadeControlsMap.containsKey(field)) {

			List<String> refFields = cascadeControlsMap.get(field);

			// A field with no references has nothing to reload.
			if (refFields == null || refFields.size() == 0)
				return;
			for (String refField : refFields) {

				PRMItem item = getDataProvider().getTableFormPRMItemMap().get(refField);

				JComboBox comb = ctrlComboBoxMap.get(refField);

				TableColumnModel tcm = getDataTablePanel().getTable().getColumnModel();

				List<Integer> editableColumnList = getDataProvider().getEditableColumnList();

				for (int columnIndex : editableColumnList) {

					TableColumn tc = tcm.getColumn(columnIndex);

					columnIndex = tc.getModelIndex();
					String fields = getDataProvider().getIndexToFieldMap().get(columnIndex);
					if (!fields.equalsIgnoreCase(refField))
						continue;

					refcols = columnIndex;

					String name = tab.getValueAt(row, refcols).toString();

					int length = comb.getModel().getSize();
					// reload options only when the referenced cell value is one of the options
					for (int i = 0; i < length; i++) {
						String modelName = comb.getModel().getElementAt(i).toString();
						if (name.equals(modelName)) {

							// The outer combo is reloaded after the referenced one so its query
							// sees the new selection; this runs once for every matching option.
							loadComboBoxData(comb, item, name);
							loadComboBoxData(com1, itemto, null);
						}
					}

				}
			}

		}

	}

	/**
	 * Splits the item's reference list on commas without trimming and records it both ways.
	 * Example: field b with references "a,c" gives cascadeControlsMap entry b to [a,c] and adds b
	 * once to the lists for a and c in cascadeValueAndKey.
	 */
	private List<String> cascadeControlsMapConfig(PRMItem item) {
		String field = item.getItemField();
		List<String> list = new ArrayList<String>();
		List<String> refList = new ArrayList<String>();
		String itemQueryRefFields = item.getItemQueryRefFields();
		// An empty or absent reference list still records an empty list for the field below.
		if (itemQueryRefFields == null || "".equals(itemQueryRefFields))
			;
		else {
			String[] itemQueryRefFieldsArray = itemQueryRefFields.split(",");

			for (String refField : itemQueryRefFieldsArray) {
				list.add(refField);

				// Reuses the existing list for a referenced field so several dependent fields
				// accumulate in it.
				if (cascadeValueAndKey.get(refField) == null)
					refList = new ArrayList<String>();
				else
					refList = cascadeValueAndKey.get(refField);

				if (!refList.contains(field))
					refList.add(field);

				cascadeValueAndKey.put(refField, refList);
			}
		}
		cascadeControlsMap.put(field, list);
		return list;
	}

	/**
	 * Renders an option query: collects the ${name} placeholders, rewrites dots in their names to
	 * underscores, binds each to the value of the control registered under the original name, and
	 * lets FreeMarker produce the final text. Example: where code='${t.code}' becomes ${t_code},
	 * bound to the control of field t.code, whose value it's is inserted as it''s.
	 */
	private String getReplacedSql(String sql) {

		String res = sql;

		Map<String, String> valueMap = new HashMap<String, String>();

		appendToValueMap(sql, valueMap);

		// replace '.' in the placeholder names with '_'
		Iterator<String> its = valueMap.keySet().iterator();
		String key;
		while (its.hasNext()) {
			key = its.next();
			// The template and the root map must use the same underscored names; FreeMarker would
			// read a dotted name as a lookup inside a nested hash.
			sql = sql.replace("${" + key + "}", "${" + key.replace(".", "_") + "}");
		}

		// get root map
		Map<String, FreemarkerParamObject> rootMap = convertValueMapToFPOMap(valueMap);

		res = FreeMarkerCommon.getValueByTempRule(rootMap, sql);

		return res;
	}

	/**
	 * collects the name of each ${xx} placeholder, stored as both key and value
	 * 
	 * @param replaceField
	 * @param valueMap
	 * @return
	 */
	private Map<String, String> appendToValueMap(String replaceField, Map<String, String> valueMap) {
		String field = replaceField;
		int begin = field.indexOf("${");
		int end = field.indexOf("}");
		int len = field.length();
		String key = "";

		// Each pass takes the text between the first ${ and the first } of the remaining text,
		// then continues after that }. Example: "x=${a} and y=${b.c}" yields keys a and b.c, each
		// mapped to itself so convertValueMapToFPOMap knows to read it from a control; repeated
		// names are stored once.
		while (!"".equals(field) && begin >= 0 && end < len) {

			key = field.substring(begin + 2, end);

			if (!valueMap.containsKey(key)) {
				valueMap.put(key, key);
			}

			field = field.substring(end + 1);
			begin = field.indexOf("${");
			end = field.indexOf("}");
			len = field.length();
		}

		return valueMap;
	}

	/**
	 * convert sql map to free marker param map
	 * 
	 * @param map
	 * @return
	 */
	public Map<String, FreemarkerParamObject> convertValueMapToFPOMap(Map<String, String> map) {

		Map<String, FreemarkerParamObject> rootMap = new LinkedHashMap<String, FreemarkerParamObject>();

		Iterator<String> it = map.keySet().iterator();
		FreemarkerParamObject fpo;
		while (it.hasNext()) {

			String key = it.next();
			String value = map.get(key);

			// 获取界面上控件值

			if (value.equals(key)) {
				// A value equal to its key marks a placeholder still to be filled, so it is read
				// from the field's control; other values pass through as given.
				value = getValueFromUIControl(key);
			}

			// Null becomes an empty string so each parameter object gets a non-null value.
			if (value == null)
				value = "";

			String newKey = key.replace(".", "_");

			fpo = new FreemarkerParamObject(newKey, value);

			rootMap.put(newKey, fpo);

		}

		return rootMap;
	}

	/**
	 * Returns the value of the control registered for the field: the value part of a selected
	 * combo entry when not blank, the text of a text component, or the date string of a calendar
	 * panel; a field with no control, or another control type, yields an empty string. The result
	 * is always escaped for use inside a quoted SQL literal.
	 */
	private String getValueFromUIControl(String field) {

		String res = "";
		String key = field;

		Component compt = ctrlComptMap.get(key);
		if (compt instanceof VCIJComboBox) {

			VCIJComboBox cbx = (VCIJComboBox) compt;

			Object obj = cbx.getModel().getSelectedItem();
			if (obj != null && obj instanceof VCIJComboBoxModelValueObject) {
				VCIJComboBoxModelValueObject val = (VCIJComboBoxModelValueObject) obj;
				if (val != null && !val.getValue().trim().equalsIgnoreCase("")) {
					res = val.getValue();
				}
			}

		} else if (compt instanceof JTextComponent) {

			res = ((JTextComponent) compt).getText();

		} else if (compt instanceof VCIJCalendarPanel) {

			res = ((VCIJCalendarPanel) compt).getDateString();

		}

		return escapeSqlLiteral(res);
	}

	/**
	 * doubles single quotes so that a control value stays inside its SQL string literal
	 * 
	 * @param value
	 * @return
	 */
	private String escapeSqlLiteral(String value) {
		if (value == null)
			return null;
		// Example: it's becomes it''s.
		return value.replace("'", "''");
	}

	/**
	 * When the item has a filter, replaces the combo's options with the rows of the rendered
	 * query, preceded by an empty entry, and selects the option whose text equals itemName;
	 * without a filter the combo keeps its current options.
	 */
	private void loadComboBoxData(JComboBox cbx, PRMItem item, String itemName) {
		DefaultComboBoxModel model;
		String itemAddFilter = item.getItemAddFilter().toString();
		// 根据item值从数据库获取ComboBox选项

		if (itemAddFilter != null && !"".equals(itemAddFilter)) {

			model = new DefaultComboBoxModel();

			sql = item.getItemAddFilter();
			sql = getReplacedSql(sql);

			// A null rendering leaves the current options in place.
			if (sql == null)
				return;

			model = convertSQLDataToDataModel(getMulColSQLData(sql, new AttributeValue[0]), itemName);

			// Inserting the empty entry after the selection is set does not change which entry is
			// selected.
			model.insertElementAt(new VCIJComboBoxModelValueObject("", ""), 0);
			cbx.setModel(model);

		}
		int length = cbx.getModel().getSize();

		if (cbx.getItemCount() < 1) {
			for (int i = 0; i < length; i++) {
				Object items = cbx.getModel().getElementAt(i);
				if (items != " " && items != null) {
					cbx.addItem(items);
				}
			}
		}
	}

	/**
	 * Builds one option per result row from its first two columns and selects the one whose text
	 * equals itemName. With no match, DefaultComboBoxModel selects the first row added, since the
	 * first addElement on an empty model with no selection selects that element.
	 */
	private DefaultComboBoxModel convertSQLDataToDataModel(String[][] results, String itemName) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// itemName is compared with the text of each option
		VCIJComboBoxModelValueObject obj;
		for (String[] res : results) {

			obj = new VCIJComboBoxModelValueObject(res[0], res[1]);
			if (obj.toString().equals(itemName)) {
				model.setSelectedItem(obj);
			}

			model.addElement(obj);

		}
		return model;
	}

	/**
	 * On a server error the trace is printed and an empty array is returned, which leaves the
	 * combo with only the empty option.
	 */
	private String[][] getMulColSQLData(String sql, AttributeValue[] attrVals) {
		String[][] vals = new String[0][0];

		ClientBusinessObjectOperation bofactory = new ClientBusinessObjectOperation();

		try {
			vals = bofactory.getSqlQueryResult(sql, attrVals);
		} catch (PLException e) {
			e.printStackTrace();
		}

		return vals;
	}

	/**
	 * Saving runs in a fixed order: the pre-event listeners, publishing params as global
	 * variables, persisting, the post-event listeners, and then a refresh. If the user declines,
	 * the table is refreshed from the data source, dropping the edits. Either way, unless saving
	 * fails, the change flag and editing position are reset.
	 */
	public void saveChange(Map<String, String> params) throws Exception {

		// Nothing happens, not even a refresh, unless an edit was recorded.
		if (!isChanged())
			return;

		int confirm = VCIJOptionPane.showConfirm(this, "您需要保存更改吗？");

		// A confirmation result of 0 is treated as yes; any other answer discards the edits by
		// refreshing.
		final int YES = 0;

		if (confirm == YES) {
			// run the configured listeners before and after saving
			executeEvent("preevent", params);
			// Parameters become global client variables after the pre-event listeners ran and
			// before persisting.
			notifyServerEvent(params);

			// Reset before persisting; both save paths set it on a server error.
			saveFailed = false;
			// A non-empty link type selects the link-object path.
			if (getDataProvider().getLinkType() != null && !getDataProvider().getLinkType().equals("")) {
				saveChangeToLO();
			} else {
				saveChangeToBO();
			}
			// On failure the table is not refreshed and the change flag, tracked edits and editing
			// position are kept.
			if (saveFailed)
				return;

			executeEvent("postevent", params);
			getDataTablePanel().refreshTableData();
		} else {
			getDataTablePanel().refreshTableData();
		}

		setChanged(false);
		setEditingRowIndex(-1);
		setEditingColumnIndex(-1);

	}

	/**
	 * Clears other global variables on every call, even with no params, then publishes each param
	 * under its own key.
	 */
	private void notifyServerEvent(Map<String, String> params) {

		ClientContextVariable.cleanOtherGlobalVariable();

		if (params == null || params.size() <= 0)
			return;

		for (Map.Entry<String, String> entry : params.entrySet()) {
			ClientContextVariable.putGlobalVariable(entry.getKey(), entry.getValue());
		}

	}

	/**
	 * Reads a semicolon-separated list of class names from params under the event name, creates
	 * each through its public no-argument constructor and calls actionPerformed on those
	 * implementing PostActionListener, with this panel as event source; other classes are created
	 * and ignored. Loading or construction errors propagate out of saveChange, so a failing
	 * pre-event stops the save.
	 */
	private void executeEvent(String eventName, Map<String, String> params) throws Exception {

		if (!params.containsKey(eventName))
			return;

		String className = params.get(eventName);
		if (className == null || className.length() <= 0)
			return;

		String[] classNames = className.split(";");
		for (String name : classNames) {
			Object obj = Class.forName(name).getConstructor().newInstance();
			if (obj instanceof PostActionListener) {
				PostActionListener pal = (PostActionListener) obj;
				PostActionEvent e = new PostActionEvent();
				e.setSource(this);

				pal.actionPerformed(e);
			}
		}

	}

	/**
	 * Writes each changed row into a business object, then sends all of them in one batch update.
	 * The first attribute that fails to set shows an error, sets saveFailed and returns before any
	 * object is sent.
	 */
	private void saveChangeToBO() throws PLException {

		List<ClientBusinessObject> changedCBOs = new LinkedList<ClientBusinessObject>();

		Iterator<Integer> its = changedRowColumnMap.keySet().iterator();

		while (its.hasNext()) {

			int rowIndex = its.next();

			ClientBusinessObject cbo = null;

			IDataNode dataNode = getDataNode(rowIndex);
			Map<String, String> valueMap = dataNode.getValueMap();

			String oid = valueMap.get("oid");

			// try to get exist object,or read it by oid
			Object masterObject = dataNode.getMaterObject();

			if (masterObject != null && masterObject instanceof ClientBusinessObject) {

				cbo = (ClientBusinessObject) masterObject;

			} else {

				// Read by oid and the provider's show type; a read error propagates out of
				// saveChange.
				cbo = getCBOById(oid, getDataProvider().getShowType());

			}

			// Only the columns recorded as changed for this row are written, each to the attribute
			// named by its field.
			List<Integer> columnIndexList = changedRowColumnMap.get(rowIndex);
			for (int columnIndex : columnIndexList) {

				String field = getDataProvider().getIndexToFieldMap().get(columnIndex);
				Object valObj = getDataTablePanel().getTableModel().getValueAt(rowIndex, columnIndex);
				String value = this.getCellValue(valObj);

				try {
					cbo.setAttributeValue(field, value);
				} catch (PLException e) {
					UIFUtils.showErrorMessage(this, e);
					saveFailed = true;
					return;
				}
			}

			changedCBOs.add(cbo);
		}

		try {
			ClientBusinessObject[] cbos = changedCBOs.toArray(new ClientBusinessObject[] {});

			// A server error here shows a message and marks the save failed.
			cboOperation.batchUpdateBuinessObject(cbos);
			UIFUtils.showMessage(this, "uifmodel.plm.uif.actions.editsuccessmsg", "");
		} catch (PLException e) {
			UIFUtils.showErrorMessage(this, e);
			saveFailed = true;
		}

	}

	/**
	 * Combo entries give their value part, any other cell object its toString.
	 */
	private String getCellValue(Object valObj) {

		String res = valObj.toString();
		if (valObj instanceof VCIJComboBoxModelValueObject) {

			VCIJComboBoxModelValueObject val = (VCIJComboBoxModelValueObject) valObj;
			res = val.getValue();
		}
		return res;
	}

	private ClientBusinessObjectOperation cboOperation = new ClientBusinessObjectOperation();

	/**
	 * Server errors are printed and rethrown to the caller.
	 */
	private ClientBusinessObject getCBOById(String oid, String boName) throws PLException {

		ClientBusinessObject cbo = null;
		try {

			cbo = cboOperation.readBusinessObjectById(oid, boName);
		} catch (PLException e) {

			e.printStackTrace();
			throw e;
		}
		return cbo;
	}

	private ClientLinkObjectOperation cloOperation = new ClientLinkObjectOperation();

	/**
	 * Same as getCBOById for link objects, typed by the link type.
	 */
	private ClientLinkObject getCLOById(String oid, String linkType) throws PLException {

		ClientLinkObject clo = null;
		try {
			clo = cloOperation.readLinkObjectById(oid, linkType);
		} catch (PLException e) {

			e.printStackTrace();
			throw e;
		}

		return clo;
	}

	/**
	 * Maps a table row index to the data node behind it.
	 */
	private IDataNode getDataNode(int rowIndex) {

		return getDataTablePanel().getSpecialObjectByRowIndex(rowIndex);
	}

	/**
	 * Saves a link-type table: each changed row yields its link object plus the from and to
	 * business objects named by f_oid and t_oid and their type names. Columns prefixed f_oid. or
	 * t_oid. go to those ends, others to the link object. Objects with pending values are sent in
	 * one update-only batch; any server error, including the reads, shows a message and sets
	 * saveFailed.
	 */
	private void saveChangeToLO() {
		Iterator<Integer> its = changedRowColumnMap.keySet().iterator();
		List<ClientBusinessObject> changedCBOs_F = new LinkedList<ClientBusinessObject>();
		List<ClientBusinessObject> changedCBOs_T = new LinkedList<ClientBusinessObject>();
		LinkedList<ClientLinkObject> changedCLOs = new LinkedList<ClientLinkObject>();

		try {

			while (its.hasNext()) {

				int rowIndex = its.next();

				IDataNode dataNode = getDataNode(rowIndex);
				Map<String, String> valueMap = dataNode.getValueMap();
				String oid = valueMap.get("oid");
				String f_oid = valueMap.get("f_oid");
				String t_oid = valueMap.get("t_oid");

				String btnName_f = valueMap.get("f_btwname");
				String btmName_t = valueMap.get("t_btwname");

				// try to get exist object,or read it by oid
				Object masterObject = dataNode.getMaterObject();

				ClientLinkObject clo = null;
				if (masterObject != null && masterObject instanceof ClientLinkObject) {

					clo = (ClientLinkObject) masterObject;

				} else {

					clo = getCLOById(oid, getDataProvider().getLinkType());

				}

				List<Integer> columnIndexList = changedRowColumnMap.get(rowIndex);

				// Both ends are read from the server for every changed row, even when no end
				// column changed.
				ClientBusinessObject cbo_f = getCBOById(f_oid, btnName_f);
				ClientBusinessObject cbo_t = getCBOById(t_oid, btmName_t);

				for (int columnIndex : columnIndexList) {

					Object valObj = null;
					// With a sorter enabled the value is read through it; otherwise the row index
					// is used with the model directly.
					if (getDataTablePanel().isEnableSorter()) {

						valObj = getDataTablePanel().getTableSorter().getValueAt(rowIndex, columnIndex);

					} else {

						valObj = getDataTablePanel().getTableModel().getValueAt(rowIndex, columnIndex);
					}

					String field = getDataProvider().getIndexToFieldMap().get(columnIndex);
					String value = this.getCellValue(valObj);
					if (field.contains(".")) {// 枚举值回写key
						// The second dot-separated part names the enum type; when one exists and
						// the lookup returns a key for the cell text, that key replaces the value.
						// Example: f_oid.status looks up enum type status.
						String fieldName = field.split("\\.")[1];
						EnumType enumName = EnumProvider.getInstance().getEnumTypeByName(fieldName);// 枚举的名字与表示域字段名一致
						if (enumName != null) {
							String key = EnumProvider.getInstance().getEnumItemValue(fieldName, (String) valObj);
							if (key != null && key != "") {// 不是这个表示域的有值不赋值
								value = key;
							}
						}
					}
					if (field.startsWith("f_oid" + ".")) {// 来自起点、终点
						field = field.replace("f_oid" + ".", "");
						// After the prefix is removed, a field that still has a dot is skipped;
						// example: t_oid.code is written as code on the to object,
						// t_oid.owner.name is not written.
						if (!field.contains(".")) {
							cbo_f.setAttributeValue(field, value);
						}
					} else if (field.startsWith("t_oid" + ".")) {
						field = field.replace("t_oid" + ".", "");
						if (!field.contains(".")) {
							cbo_t.setAttributeValue(field, value);
						}
					} else {// 来自本身
						// Fields without an end prefix, including other dotted names, go to the
						// link object.
						clo.setAttributeValue(field, value);
					}

				}
				// An object goes into the batch only if setAttributeValue left pending values in
				// newAttrValList.
				if (cbo_f.getBusinessObject().newAttrValList.length > 0) {

					changedCBOs_F.add(cbo_f);
				}
				if (cbo_t.getBusinessObject().newAttrValList.length > 0) {

					changedCBOs_T.add(cbo_t);
				}
				if (clo.getLinkObject().newAttrValList.length > 0) {

					changedCLOs.add(clo);
				}
			}

			// From-end objects come before to-end objects in the update list.
			LinkedList<ClientBusinessObject> cbos = new LinkedList<>();
			if (changedCBOs_F.size() > 0) {
				cbos.addAll(changedCBOs_F);
			}
			if (changedCBOs_T.size() > 0) {
				cbos.addAll(changedCBOs_T);
			}

			ClientBusinessObject[] addCBOs = {};
			ClientBusinessObject[] delCBOs = {};
			ClientLinkObject[] addCLOs = {};
			ClientLinkObject[] delCLOs = {};

			// Add and delete arrays are empty, so the call only updates.
			cboOperation.batchCUDBOLO(addCBOs, addCLOs, cbos.toArray(new ClientBusinessObject[] {}), changedCLOs.toArray(new ClientLinkObject[] {}), delCBOs, delCLOs);
			UIFUtils.showMessage(this, "uifmodel.plm.uif.actions.editsuccessmsg", "");

		} catch (PLException e) {
			UIFUtils.showErrorMessage(this, e);
			saveFailed = true;
		}

	}

	/**
	 * Read by saveChange, which does nothing while it is false and clears it after a save or
	 * discard.
	 */
	private boolean changed = false;
	/**
	 * Set by either save path on a server error; saveChange then skips the post-events, refresh
	 * and reset.
	 */
	private boolean saveFailed = false;
	private Object oldValue = null;
	/**
	 * Editing position, -1 when no cell is being edited; saveChange resets both after a save or
	 * discard.
	 */
	private int editingRowIndex = -1;
	private int editingColumnIndex = -1;

	/**
	 * Row index to the changed column indexes of that row; both save paths walk it, so each row
	 * with unsaved edits needs an entry.
	 */
	private Map<Integer, List<Integer>> changedRowColumnMap = new HashMap<Integer, List<Integer>>();

	/**
	 * True only while both a row and a column are set.
	 */
	public boolean isEditing() {
		if (editingRowIndex >= 0 && editingColumnIndex >= 0)
			return true;
		return false;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}

	public int getEditingRowIndex() {
		return editingRowIndex;
	}

	public void setEditingRowIndex(int editingRowIndex) {
		this.editingRowIndex = editingRowIndex;
	}

	public int getEditingColumnIndex() {
		return editingColumnIndex;
	}

	public void setEditingColumnIndex(int editingColumnIndex) {
		this.editingColumnIndex = editingColumnIndex;
	}

	public Map<Integer, List<Integer>> getChangedRowColumnMap() {
		return changedRowColumnMap;
	}

	public void setChangedRowColumnMap(Map<Integer, List<Integer>> changedRowColumnMap) {
		this.changedRowColumnMap = changedRowColumnMap;
	}
}

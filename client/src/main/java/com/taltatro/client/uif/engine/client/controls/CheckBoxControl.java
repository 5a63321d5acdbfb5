/*
 * Multi-select control that shows one checkbox per item of an enumeration. The enumeration is
 * found through the attribute named by the last dot-separated segment of the item field.
 * Checkboxes are indexed by enum value. setValue ticks the boxes whose values appear in a
 * semicolon-separated string, and getValue rebuilds that string from the ticked boxes. The
 * required and editable flags come from the caller, not from the item.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.components.VCIJCheckBox;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * <b>类功能描述 :</b>复选框多选控件(多值-分号分割)
 * </p>
 */
public class CheckBoxControl extends AbstractCustomControl {
	private static final long serialVersionUID = 1386018173187653248L;
	private String value = "";
	/**
	 * Keyed by the enum item's display name.
	 */
	private final HashMap<String, VCIJCheckBox> cbxKeyMap = new HashMap<String, VCIJCheckBox>();
	/**
	 * Keyed by enum value; this map drives ticking, reading back and enabling.
	 */
	private final HashMap<String, VCIJCheckBox> cbxValueMap = new HashMap<String, VCIJCheckBox>();
	private boolean required = false;
	private Object obj = null;

	public CheckBoxControl(PRMItem item, boolean required, boolean editable) {
		super(item);
		// Both flags are set before init, because building the checkboxes reads isRequired and
		// isEditable. At this point the map is still empty, so setEditable's loop does nothing.
		setRequired(required);
		setEditable(editable);
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		VCIJScrollPane pp = new VCIJScrollPane(getCheckBoxDataPanel());
		pp.setBorder(null);
		add(pp, BorderLayout.CENTER);
	}

	private VCIJPanel getCheckBoxDataPanel() {
		VCIJPanel pal = new VCIJPanel(new FlowLayout(FlowLayout.LEFT));
		PRMItem item = getPRMItem();
		String field = item.getItemField();
		// For a field such as "a.b.attr" the attribute looked up is "attr"; a field without dots
		// is used whole.
		String[] fields = field.split("\\.");

		ApProvider provider = ApProvider.getInstance();
		AttributeDef attr = provider.getAbItemByName(fields[fields.length - 1]);

		provider = ApProvider.getInstance();
		// The enumeration's name is held in the attribute's "other" settings under the key
		// "enumName".
		String enumName = provider.getOtherValueByType(attr.other, "enumName");
		EnumType enumType = EnumProvider.getInstance().getEnumTypeByName(enumName);
		for (EnumItem child : enumType.items) {
			VCIJCheckBox cbx = new VCIJCheckBox(child.name);
			cbx.setRequired(isRequired());
			cbx.setEnabled(isEditable());
			cbx.setObj(child);
			pal.add(cbx);
			cbxKeyMap.put(child.name, cbx);
			// If two items share an enum value, the later one overwrites the earlier, leaving only
			// the last checkbox reachable by that value.
			cbxValueMap.put(child.value, cbx);
		}
		return pal;
	}

	private void setCheckBoxValue(String value) {
		// Every box is cleared first, so values missing from the string end up unticked; unknown
		// values are skipped.
		clearSelected();
		String[] values = value.split(";");
		for (String key : values) {
			VCIJCheckBox cbx = cbxValueMap.get(key);
			if (cbx != null)
				selectCheckbox(cbx, true);
		}
	}

	private void clearSelected() {
		for (Iterator<String> it = cbxValueMap.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			VCIJCheckBox cbx = cbxValueMap.get(key);
			selectCheckbox(cbx, false);
		}
	}

	private void selectCheckbox(VCIJCheckBox cbx, boolean selected) {
		cbx.setSelected(selected);
	}

	@Override
	public String getValue() {
		StringBuffer sb = new StringBuffer();
		// Order follows HashMap iteration, not enumeration order. Ticking "A" and "C" yields "A;C"
		// or "C;A" once the trailing semicolon is removed, and nothing ticked yields "".
		for (Iterator<String> it = cbxValueMap.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			VCIJCheckBox cbx = cbxValueMap.get(key);
			if (cbx.isSelected())
				sb.append(key).append(";");
		}
		value = sb.toString();
		if (value != null && !"".equals(value) && value.endsWith(";")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		// Null or empty input leaves the current ticks as they are.
		if (value == null || "".equals(value))
			return;
		this.value = value;
		setCheckBoxValue(value);
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.AbstractCustomControl#setEditable(boolean)
	 */
	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		for (Iterator<String> it = cbxValueMap.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			VCIJCheckBox cbx = cbxValueMap.get(key);
			cbx.setEnabled(editable);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the checkboxes are toggled; the panel's own enabled state is not changed.
		setEditable(enabled);
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.AbstractCustomControl#isRequired()
	 */
	@Override
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * @return the obj
	 */
	@Override
	public Object getObj() {
		return obj;
	}

	/**
	 * @param obj the obj to set
	 */
	@Override
	public void setObj(Object obj) {
		this.obj = obj;
	}
}

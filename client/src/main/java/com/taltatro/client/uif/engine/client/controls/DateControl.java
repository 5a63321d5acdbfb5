/*
 * Date-only variant of DateTimeControl: its calendar panel is built without a time part, and
 * incoming values are cut down to their date portion before being shown.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.portal.utility.PRMItem;

/**
 * 日期选择控件
 */
public class DateControl extends DateTimeControl {
	private static final long serialVersionUID = 8432325300359792607L;

	/**
	 * 日期选择组件
	 * @param item
	 */
	public DateControl(PRMItem item) {
		super(item);
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.DateTimeControl#setValue(java.lang.String)
	 */
	@Override
	public void setValue(String value) {
		if (value != null && !"".equals(value)) {
			// Text after the first dot is dropped, then text after the first space, so "d t.f"
			// becomes "d"; null or empty input is ignored.
			String[] values = value.split("\\.");
			if (value.length() > 0) {
				value = values[0];
			}
			values = value.split(" ");
			if (value.length() > 0) {
				value = values[0];
			}
			calPal.setDateString(value);
		}
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.DateTimeControl#getValue()
	 */
	@Override
	public String getValue() {
		String res = "";
		// A null value from the panel is returned as an empty string.
		String value = super.getValue();
		if (value != null && !value.equals(""))
			res = value;
		return res;
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.DateTimeControl#hasTime()
	 */
	@Override
	protected boolean hasTime() {
		return false;
	}

	@Override
	protected boolean hasDate() {
		return true;
	}

}

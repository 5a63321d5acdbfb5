/*
 * Wraps a calendar panel that shows a date, a time or both, as chosen by hasDate and hasTime, and
 * passes values to and from it as strings. setValue drops any part after the first dot. Both
 * editability and enabling toggle the panel.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;

import java.awt.BorderLayout;

/**
 * 时间控件类（可以既有日期也有具体时间）
 */
public class DateTimeControl extends AbstractCustomControl {
	private static final long serialVersionUID = -1696691323652240705L;

	protected VCIJCalendarPanel calPal = null;

	/**
	 * 时间控件类（可以既有日期也有具体时间）
	 * @param item
	 */
	public DateTimeControl(PRMItem item) {
		super(item);
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		// hasDate and hasTime are called while the constructor is still running, so overrides must
		// not depend on their own subclass fields, which are not yet initialised.
		calPal = new VCIJCalendarPanel(false, false, hasDate(), hasTime());

		add(calPal, BorderLayout.CENTER);
	}

	/**
	 * 设置日期控件的显示样式
	 * @param value
	 */
	public void setItemStyle(String value) {
		calPal.setItemStyleString(value); ;
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.AbstractCustomControl#getValue()
	 */
	@Override
	public String getValue() {
		return calPal.getDateString();
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.AbstractCustomControl#setValue(java.lang.String)
	 */
	@Override
	public void setValue(String value) {
		// Null or empty input leaves the panel's current value unchanged.
		if ((value == null) || ("".equals(value)))
			return;
		// Example: "x.5" becomes "x"; a value without a dot passes through whole.
		String[] values = value.split("\\.");
		if (value.length() > 0) {
			value = values[0];
		}
		calPal.setDateString(value);
	}

	boolean editable = true;

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.AbstractCustomControl#setEditable(boolean)
	 */
	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		calPal.setEnabled(editable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		setEditable(enabled);
		calPal.setEnabled(enabled);
	}

	/**
	 * @return 是否有日期
	 */
	protected boolean hasDate() {
		return true;
	}

	/**
	 * @return 是否有具体时间
	 */
	protected boolean hasTime() {
		return true;
	}

	public void clearValue() {
		calPal.setDateString();
	}

	public VCIJCalendarPanel getCalPal() {
		return calPal;
	}

}

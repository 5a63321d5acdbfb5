/*
 * Restricts the date-time control to a time of day. setValue keeps only the time part of an
 * incoming timestamp, and getValue puts a fixed placeholder date in front of the picked time so
 * the result keeps a full date-time shape.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.portal.utility.PRMItem;

public class TimeControl extends DateTimeControl {

	private static final long serialVersionUID = -978944084142721124L;

	public TimeControl(PRMItem item) {
		super(item);
	}

	@Override
	public void setValue(String value) {
		if(value == null || "".equals(value)){
			return;
		}
		// Example: a date, a space and 14:30:00.0 becomes 14:30:00; input with no space is used
		// whole.
		String[] values = value.split("\\.");
		if(value.length() > 0){
			value = values[0];
		}
		
		// 只保留时间部分
		values = value.split(" ");
		if (values.length > 1) {
			value = values[1];
		} else if (values.length > 0) {
			value = values[0];
		}
		calPal.setDateString(value);
	}

	@Override
	public String getValue() {
		String res = "";
		String value = super.getValue();
		if(value != null && !value.equals("")){	
			//yyyy-MM-dd HH:mm:00
			res = "1900-01-01 " + value;
		}
		return res;
	}

	@Override
	protected boolean hasDate() {
		return false;
	}

	@Override
	protected boolean hasTime() {
		return true;
	}
}

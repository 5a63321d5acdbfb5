/*
 * Data model bound to one CustomPanel: it registers that panel as its region panel, and refresh
 * redraws the panel from the region panel's source data. Selection and root queries report
 * nothing: row indexes, selected objects and the root object are all returned as null.
 */
package com.taltatro.client.uif.engine.client.custm;

import com.taltatro.client.uif.engine.client.AbstractDataModel;
import com.taltatro.client.uif.engine.client.IDataModel;

public class CustomModel extends AbstractDataModel {

	private CustomPanel mainPanel = null;

	public CustomModel(CustomPanel customPanel, Object... objects) {
		mainPanel = customPanel;
		setRegionPanel(customPanel);
	}

	private Object[] selectObjs = null;

	@Override
	public int[] getSelectObjectRowIndexs() {
		return null;
	}

	@Override
	public Object[] getSelectObjects() {
		return null;
	}

	public void setSelectObjects(Object[] objs) {
		selectObjs = objs;
	}

	@Override
	public void refresh(IDataModel fromDataModel) {
		mainPanel.repaint(getRegionPanel().getSourceData());
	}

	@Override
	public Object getRootObject() {
		return null;
	}
}

/*
 * A guide step panel whose every method does nothing: the init methods are empty, each text getter
 * returns null, and each visibility or action method returns false.
 */
package com.taltatro.client.portal.NewNewUI.Export;

import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;

public class TestStepUI1 extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;

	@Override
	public void initUI() {

	}

	@Override
	public void initData() {

	}

	@Override
	public String getStepName() {
		// Each text getter here, including this one, returns null.
		return null;
	}

	@Override
	public boolean isPreBtnVisible() {
		return false;
	}

	@Override
	public String getPreBtnText() {
		return null;
	}

	@Override
	public boolean doPreBtnAction() {
		return false;
	}

	@Override
	public boolean isNextBtnVisible() {
		return false;
	}

	@Override
	public String getNextBtnText() {
		return null;
	}

	@Override
	public boolean doNextBtnAction() {
		return false;
	}

	@Override
	public boolean isCancelBtnVisible() {
		return false;
	}

	@Override
	public String getcancelBtnText() {
		return null;
	}

}

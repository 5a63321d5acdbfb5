/*
 * Panel built from a FunctionObject whose whole area is one FormAttrSettingPanel placed in the
 * center; the constructor builds this layout once through init.
 */
package com.taltatro.client.tool;

import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;

import java.awt.BorderLayout;

public class FormAttrSettingModulePanel extends VCIBasePanel {
	private static final long serialVersionUID = 9146772842887461955L;
	public FormAttrSettingModulePanel(FunctionObject funcObj) {
		super(funcObj);
		init();
	}

	
	public void init() {
		initUI();
	}
	private void initUI() {
		setLayout(new BorderLayout());
		add(new FormAttrSettingPanel() ,BorderLayout.CENTER);
	}
}

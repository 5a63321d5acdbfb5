/*
 * Button strip shown above the form area. Its owning MainDataFormPanel constructs it, then calls
 * init, which lays buttons out left to right and adds those that BasePanel supplies for the
 * owner's tab page.
 */
package com.taltatro.client.uif.engine.client.mainDataArea;

import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.engine.client.BasePanel;

import java.awt.FlowLayout;

/**
 * 表单数据区域的按钮区域.
 */
public class FormButtonPanel extends BasePanel {
	private static final long serialVersionUID = 7796644471161770824L;
	
	/**
	 * 归属主面板.
	 */
	private MainDataFormPanel mainDataFormPanl = null;
	
	/**
	 * 构造函数.
	 */
	public FormButtonPanel(DataModelFactory factory, String type,
			String context, PLDefination defination,
			MainDataFormPanel mainDataFormPanl) {
		super(factory, type, context, defination);
		this.mainDataFormPanl = mainDataFormPanl;
	}

	public void init() {
		// 设置布局方式
		setLayout(new FlowLayout(FlowLayout.LEADING));
		// 初始化按钮并添加进面板.
		addButtonToPanel(this);
		
	}
	
	/**
	 * 将按钮区域的按钮添加进面板.
	 */
	private void addButtonToPanel(VCIJPanel pal){
		// Requires a non-null owner from the constructor, and the returned array is iterated
		// directly, so it must not be null.
		VCIJButton[] btns = getButtonsByTabPageId(mainDataFormPanl.getTabId(),mainDataFormPanl);
		for (VCIJButton btn : btns) {
			pal.add(btn);
		}
	}
	
}

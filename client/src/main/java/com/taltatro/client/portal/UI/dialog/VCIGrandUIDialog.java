/*
 * Shows a modal 1000 x 570 dialog that hosts a VCIGrandUIPanel built from the given FunctionObject
 * and BizType. The dialog passes itself to the panel, so the panel can read or replace the two
 * PLUILayout arrays through the accessors. The constructor only builds the content;
 * setLocationAndSize centers the dialog, allows resizing and shows it.
 */
package com.taltatro.client.portal.UI.dialog;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLUILayout;

import javax.swing.JDialog;
import javax.swing.border.EmptyBorder;

/**
* @ClassName: VCIGrandUIDialog 
* @Description: UI授权(页面联动)框
*
 */
public class VCIGrandUIDialog extends JDialog {

	private static final long serialVersionUID = -7280499100671003787L;
	private BizType btm = null;
	private FunctionObject fo = null;
	private PLUILayout[] contexts = null;// 后台返回当前业务类型的所有上下文
	private PLUILayout[] typeAllContexts = null; // 用于页面处理，存放当前业务类型所有上下文

	public VCIGrandUIDialog(BizType btm, FunctionObject fo, PLUILayout[] contexts, PLUILayout[] typeAllContexts) {
		this.btm = btm;
		this.fo = fo;
		this.contexts = contexts;
		this.typeAllContexts = typeAllContexts;
		this.setModal(true);
		this.setTitle("UI授权");
		init();
	}

	// 界面初始化
	private void init() {
		this.setSize(1000, 570);
		VCIGrandUIPanel panel = new VCIGrandUIPanel(fo, btm, this);
		panel.setBorder(new EmptyBorder(7, 7, 7, 7));
		getContentPane().add(panel);
		validate();
	}

	public void setLocationAndSize() {
		this.setLocationRelativeTo(null);
		setResizable(true);
		// The dialog is modal, so this call blocks until the dialog is hidden.
		setVisible(true);
	}

	public PLUILayout[] getContexts() {
		return contexts;
	}

	public void setContexts(PLUILayout[] contexts) {
		this.contexts = contexts;
	}

	public PLUILayout[] getTypeAllContexts() {
		return typeAllContexts;
	}

	public void setTypeAllContexts(PLUILayout[] typeAllContexts) {
		this.typeAllContexts = typeAllContexts;
	}

}

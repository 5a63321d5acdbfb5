/*
 * A base panel that keeps its module's function object and enables or disables components by the
 * current user's operation rights for that function.
 */
package com.taltatro.client.common;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.util.RightControlUtil;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 模块面板的基类：保存模块对应的功能对象，并按功能的操作权限控制按钮
 */
public class VCIBasePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * 组件的客户端属性：为 TRUE 时当前用户无该操作权限，分页表格加载完后不再启用该按钮
	 */
	public static final String RIGHT_DENIED = "VCIBasePanel.rightDenied";

	/**
	 * 模块对应的功能对象
	 */
	protected FunctionObject funcObj = null;

	public VCIBasePanel(FunctionObject funcObj) {
		this.funcObj = funcObj;
	}

	public FunctionObject getFuncObj() {
		return funcObj;
	}

	/**
	 * 按当前用户对本功能的操作权限设置组件是否可用，功能权限开关关闭时不做控制
	 * 
	 * @param identify
	 *            功能操作标识，如ADD、EDIT、DELETE
	 * @param component
	 *            操作对应的组件
	 */
	public void checkRight(String identify, Component component) {
		// With no function object, no component, or the function switch off, the component keeps
		// whatever state it had.
		if (funcObj == null || component == null || !RightControlUtil.isFunctionSwithOn()) {
			return;
		}
		boolean right = RightControlUtil.checkOperateRightByModule(funcObj.getId(), identify);
		component.setEnabled(right);
		// Only a JComponent can hold the flag; a plain AWT component is just enabled or disabled.
		if (component instanceof JComponent) {
			((JComponent) component).putClientProperty(RIGHT_DENIED, !right);
		}
	}
}

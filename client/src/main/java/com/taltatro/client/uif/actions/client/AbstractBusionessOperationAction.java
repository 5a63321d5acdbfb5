/*
 * Runs a business action on exactly one selected object. doAction stops when nothing is selected
 * and warns when more than one row is selected. It then checks rights, but only when the
 * "right.switch" config value is "on", and passes control to doActionDetailBySelectedObject.
 * Subclasses that open an ObjectAddEditDialog call setTargetUILayoutPanelInputData to pick the
 * dialog's input data node from the button's inputDataType parameter.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.IDataNode;

/**
 * <code>AbstractBusionessOperationAction</code>
 * <p>
 * 描述:DnObject业务操作动作抽象操作步骤类
 * </p>
 * 
 */
public abstract class AbstractBusionessOperationAction extends
		AbstractBatchBusionessOperationAction {

	protected AbstractBusionessOperationAction() {
		super();
	}

	public boolean doAction() {
		boolean res = false;

		if (!this.isSelectedObject())
			return false;// 如果未选择对象，自动不做动作

		Object[] objs = this.getDataModel().getSelectObjects();
		if (objs.length > 1) {
			// 1、只允许选择一条数据，否则弹出提示，直接退出
			VCIJOptionPane
					.showMessageDialog(getParentComponent(), "只能选择一条数据进行此操作！", "提示",
							1);
			return false;
		}

		// 2、请求服务器权限
		String rightSwitch = ConfigUtils.getConfigValue("right.switch");
		// The comparison is exact and case-sensitive, so a missing key, "ON" or any other value
		// skips the rights check entirely.
		if (rightSwitch != null && rightSwitch.equals("on")) {
			if (!checkHasRight()) {
				VCIJOptionPane.showMessageDialog(getParentComponent(),
						"您没有权限进行此操作！", "提示", 1);
				return false;
			}
		}

		// 3、执行实际的动作的操作
		res = doActionDetailBySelectedObject();

		return res;
	}
	/**
	 * 根据buttonConfig中inputDataType参数的值，设置oad的inputDataNode字段
	 * 
	 * @param oad
	 * @return
	 */
	protected ObjectAddEditDialog setTargetUILayoutPanelInputData(ObjectAddEditDialog oad) {

		String inputDataType = this.getParameterValue(
				BusinessOperationAction.ValueType.ButtonConfig, "inputDataType",
				-1);// 输入数据类型

		// The literal "inputDataType" counts as not configured, like null or empty; an
		// unrecognised value also leaves the dialog's input node untouched.
		if (inputDataType == null || inputDataType.equals("")
				|| inputDataType.equals("inputDataType")) {
			// 未配置时不设置输入数据
		} else if (inputDataType.equalsIgnoreCase("sourceData")) {
			oad.setInputDataNode(oad.getSourceDataNode());
		} else if (inputDataType.equalsIgnoreCase("inputData")) {
			oad.setInputDataNode(this.getRegionPanel().getBaseLayoutPanel()
					.getInputData());
		} else if (inputDataType.equalsIgnoreCase("selectData")) {
			// Takes index 0, so at least one object must be selected when inputDataType is
			// "selectData".
			oad.setInputDataNode((IDataNode) this.getDataModel()
					.getSelectObjects()[0]);
		}

		return oad;

	}
}

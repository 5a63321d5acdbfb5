/*
 * Lets the user pick a business object for the owning ObjectAddEditDialog and writes the pick back
 * into that dialog. It needs type and context button parameters and an owner dialog of that class,
 * then opens a ChooseBusinessObjectDialog for that type and context. When the first picked row
 * holds a ClientBusinessObject, all picked rows are stored on the dialog as its selected data.
 * That is the data ChooseSaveAction reads through getSelectedDatas, and the first row's values are
 * shown in the dialog's controls.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.engine.client.ChooseBusinessObjectDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.DefaultTableNode;

import java.util.Map;

/**
 * 选择按钮操作
 * 
 *
 */
public class ChooseSelectAction extends DoseNotSelectDataAction {
	/**
	 * 参数列表
	 */
	private Map<String, String> paramsMap = null;

	@Override
	public String getKey() {
		return "chooseselect";
	}

	@Override
	public boolean checkHasRight() {
		// No right check is done, so the action is always allowed.
		return true;
	}

	@Override
	public boolean doPost() {
		try {
			paramsMap = this.getButtonParams();
			String type = paramsMap.get("type");
			String context = paramsMap.get("context");
			// 检查配置是否正确
			if (type == null || type.equals("") || context == null
					|| context.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.parmerror","");
				return false;
			}

			// 编辑对话框（ObjectAddEditDialog）
			ObjectAddEditDialog oaed = null;
			// 父对象（VCIJDialog）
			VCIJDialog dialog = getOwnerDialog();
			// 如果类型一致则转换过来
			if (dialog instanceof ObjectAddEditDialog) {
				oaed = (ObjectAddEditDialog) dialog;
			}
			// 检查编辑对话框是否存在
			if (oaed == null)
				return false;
			// 选择树对象对话框
			ChooseBusinessObjectDialog cbd = new ChooseBusinessObjectDialog(
					ClientContextVariable.getFrame(), type, context, false, "");
			// 如果不是确定则直接返回
			if (!cbd.isOk())
				return false;
			// 获取选择的数据
			Object[] selectedDatas = cbd.getSelectedData();
			// 获取第一个数据为业务对象 否则提示错误信息
			DefaultTableNode dtn = (DefaultTableNode) selectedDatas[0];
			if (dtn.getMaterObject() instanceof ClientBusinessObject) {

				// 设置选择的数据到编辑对话框中
				oaed.setSelectedDatas(selectedDatas);
				// 设置选择后的数据到编辑对话框的文本框中
				oaed.getOaep().setValueToUIControl(dtn, oaed.getTypeFlag());
			} else {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.parmerror","");
				return false;
			}
		} catch (Exception e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
			return false;
		}
		return false;
	}
}

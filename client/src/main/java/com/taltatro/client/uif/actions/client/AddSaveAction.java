/*
 * Save button inside the add dialog. If the dialog's source node carries the "AddCreateFolder"
 * marker set by AddAction, the new object first gets a folder attribute. That attribute is named
 * by the part of showLinkAbs before the separator and holds the source node's value. The action
 * then uploads the file, saves the object, closes the dialog with OK, refreshes through the owner
 * callback and reports success.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.Map;

/**
 * 
 * <code>AddSaveAction</code>。
 * <p>
 * 描述:新增保存按钮动作类
 * </p>
 * 
 */
public class AddSaveAction extends DoseNotSelectDataAction {

	public AddSaveAction() {
		super();
	}

	public String getKey() {
		return "addSave";
	}

	public boolean checkHasRight() {
		return true;
	}

	public boolean doPost() {
		ObjectAddEditDialog oaed = null;

		// 1、得到新增对象界面
		VCIJDialog dialog = this.getOwnerDialog();
		if (dialog instanceof ObjectAddEditDialog)
			oaed = (ObjectAddEditDialog) dialog;
		if (oaed == null) {
			return false;
		}
		
		//查看是否是需要创建文件夹
		IDataNode idn=oaed.getSourceDataNode();
		boolean createFolder=false;
		if (idn!=null){
			Map<String ,String> valueMap=idn.getValueMap();
			// Only the key's presence matters, not its value.
			if (valueMap != null && valueMap.containsKey("AddCreateFolder"))
				createFolder=true;
		}

		// 2、获取对象
		Object obj = this.getDataModel().getRootObject();
		if (obj instanceof IDataNode) {
			IDataNode dataNode = (IDataNode) obj;
			obj = dataNode.getMaterObject();

			if (obj instanceof ClientBusinessObject) {
				ClientBusinessObject cbo = (ClientBusinessObject) obj;
				// 根据基本信息页面的配置属性修改业务对象的属性信息
				ClientBusinessObjectOperation boOperation = new ClientBusinessObjectOperation();
				try {
					if (createFolder){
						Map<String ,String> valueMap=idn.getValueMap();
						
						// 保存的时候，需要先保存自己的名字，所以这里时重新设置。
						String attrName="";
						
						String showLinkAbs =valueMap.get("AddShowLinkAbs");;
						String separator = valueMap.get("AddSeparator");
	
						// 获得到一个符号，并且存在,需要进行分析，取分隔符之前的第一个属性
						if (showLinkAbs != null && separator != null&& !separator.equals("")) {
							if (showLinkAbs.indexOf(separator) != -1) {
								attrName= showLinkAbs.substring(0,showLinkAbs.indexOf(separator));
							} else {
								attrName= showLinkAbs;
							}
						}
						
						// Writes the node's value when it is a String; otherwise the node's value
						// must be a ClientBusinessObject, and its oid is written.
						if (idn.getMaterObject() instanceof String)
							cbo.setAttributeValue(attrName, (String) idn.getMaterObject(),	true);
						else
							cbo.setAttributeValue(attrName,	((ClientBusinessObject)idn.getMaterObject()).getBusinessObject().oid, true);

					}
					
					// A failed upload stops before saving, so no object is created.
					if (!UploadFile(oaed,cbo))
						return false;

					boOperation.saveCreateBuinessObject(cbo);

					// 6关闭对话框
					closeOwnerDailog(getOwnerDialog(),VCIJDialog.DialogResult.OK);

					// 刷新父节点
					super.invokeOwnedDialogCallback();

					UIFUtils.showMessage(this.getParentComponent(),	"uifmodel.plm.uif.actions.createsuccessmsg",cbo.getName());// 成功创建对象,{0}

				} catch (Exception e) {
					UIFUtils.showErrorMessage(this.getParentComponent(), e);
				}
			}
		}

		// Also returns true when the root is not a business object or the save threw after showing
		// the error.
		return true;
	}
}

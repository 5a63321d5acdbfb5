/*
 * Handles the OK button of the edit-link dialog. It takes the owning ObjectAddEditDialog and the
 * data model's root node, then saves according to the dialog's type flag. With flag 0 the root's
 * master object is the child business object itself. With flag 1 it holds link and business-object
 * data: the first link is saved, and the child is found through that link's oid. Uploaded file
 * information is then stored into the child and the child is updated; only after that is the
 * dialog closed with OK and its callback invoked.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.ClientLOAndBOData;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.HashMap;
import java.util.List;

/**
 * 编辑连接界面确定按钮的事件
 * 类名称：EditLinkSaveAction
 */
public class EditLinkSaveAction extends DoseNotSelectDataAction{
	private UIFUtils operation = new UIFUtils();
	private int operationType = 0;  // 操作类型
	
	@Override
	public String getKey() {
		return "editlinksave";
	}

	@Override
	public boolean checkHasRight() {
		// No right check is done, so the action is always allowed.
		return true;
	}

	@Override
	public boolean doPost() {
		try {
			ObjectAddEditDialog oaed = null;
			VCIJDialog dialog = this.getOwnerDialog();
			if (dialog instanceof ObjectAddEditDialog) {
				oaed = (ObjectAddEditDialog) dialog;
			}
			// The action works only inside an ObjectAddEditDialog; any other owner returns false.
			if (oaed == null) {
				return false;
			}
			// 获取编辑类型
			 operationType = oaed.getTypeFlag();
			 // 获取根节点数据
			Object obj = this.getDataModel().getRootObject();
			if (obj == null) {
				return false;
			}
			ClientBusinessObject to = null;// 子对象
			ClientLinkObject clo = null;// 连接关系对象
			IDataNode idn = (IDataNode) obj;
			// Flag 0 edits the business object alone, without touching a link.
			if(operationType == 0) {
				 to = (ClientBusinessObject) idn.getMaterObject();
			} else if(operationType == 1) {
				 ClientLOAndBOData clbo = (ClientLOAndBOData) idn.getMaterObject();
				 List<ClientLinkObject> loList = clbo.getLoDatas();
				 // A flag-1 root with no link objects is reported as a system error, and nothing
				 // is saved.
				 if(loList.isEmpty()) {
					 UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.createloerror", new Exception("系统异常：没有找到link对象"));
					 return false;
				 }
				  // Only the first link is edited, and the child is looked up by that link's own
				  // oid.
				  clo = loList.get(0);
				  to = clbo.getBOData(clo.getLinkObject().oid);
			}
			
			 boolean result = false;
			 if(operationType == 1) {// 编辑对象连接关系信息
				  // The link is saved first; if that fails, the child is not updated.
				  result = operation.updateLinkObject(ClientContextVariable.getFrame(), clo, null, new HashMap<>());
				 if(!result) {
					 //编辑失败
					 UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.updateError",
								"");
					 return false;
				 }
			 }
			
	    	//将上传文件信息存储到子对象中
	    	if (!UploadFile(oaed, to))
	    		return false;
			// 保存编辑的子对象信息
			 result =operation.updateBusinessObject(ClientContextVariable.getFrame(), to, new HashMap<>());
			 if(!result) {
				 return false;
			 }
			// 关闭对话框
			this.closeOwnerDailog(this.getOwnerDialog(), VCIJDialog.DialogResult.OK);
			super.invokeOwnedDialogCallback();
			return true;
		} catch (Exception e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.editloerror", e);
			return false;
		}
	}

}

/*
 * Saves from an ObjectAddEditDialog whose root data node holds a business object. doPost checks
 * the owner dialog, stores any uploaded files into the object, updates it, closes the dialog with
 * OK and shows a success message naming the object.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.PLException;

/**
 * 保存编辑的值
 */
public class EditSaveAction extends DoseNotSelectDataAction {
	/**
	 * Set from the owner dialog on each call that has an ObjectAddEditDialog as owner.
	 */
	private ObjectAddEditDialog oaed = null;

	public EditSaveAction() {
		super();
	}

	@Override
	public String getKey() {
		return "editSave";
	}

	@Override
	public boolean checkHasRight() {
		return true;
	}

	@Override
	public boolean doPost() {
		Object obj = this.getDataModel().getRootObject();

		VCIJDialog dialog = this.getOwnerDialog();
		if (dialog instanceof ObjectAddEditDialog) {
			oaed = (ObjectAddEditDialog) dialog;
		}
		if (oaed == null) {
			return false;
		}
		// If the root is not a data node, or its master object is not a business object, saving is
		// skipped but the callback still runs and true is returned.
		if (obj instanceof IDataNode) {
			IDataNode dataNode = (IDataNode) obj;
			obj = dataNode.getMaterObject();

			if (obj instanceof ClientBusinessObject) {
				ClientBusinessObject cbo = (ClientBusinessObject) obj;
				ClientBusinessObjectOperation boOperation = new ClientBusinessObjectOperation();
				try {
					//上传文件
					if (!UploadFile(oaed, cbo))
						return false;
					// 保存编辑的信息
					boOperation.updateBuinessObject(cbo);
					this.closeOwnerDailog(this.getOwnerDialog(),VCIJDialog.DialogResult.OK);
					UIFUtils.showMessage(this.getParentComponent(),
							"uifmodel.plm.uif.actions.editsuccessmsg",
							cbo.getName());
				} catch (PLException e) {
					UIFUtils.showErrorMessage(this.getParentComponent(), e);
				}

			}
		}
		// Unless an upload failed, this runs whether or not the save succeeded, and the method
		// returns true in both cases.
		super.invokeOwnedDialogCallback();
		return true;
	}

}

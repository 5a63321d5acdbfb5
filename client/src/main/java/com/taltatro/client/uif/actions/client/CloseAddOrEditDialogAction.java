/*
 * Closes the owning dialog, if there is one, by setting its result to CANCEL and hiding it;
 * afterPost returns false, so nothing runs afterwards.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.ui.swing.components.VCIJDialog;

/**
 * 关闭新增或编辑对话框<br>
 */
public class CloseAddOrEditDialogAction extends DoseNotSelectDataAction {
	public String getKey() {
		return "CloseAddOrEditDialog";
	}

	/**
	 * 直接关闭
	 */
	public boolean doPost() {
		VCIJDialog dialog = getOwnerDialog();
		if(dialog != null) {
			dialog.setDialogResult(VCIJDialog.DialogResult.CANCEL);
			dialog.setVisible(false);
		}
		return true;
	}
	
	/**
	 * 只是调用dialog.setVisible(false);直接关闭，无需后处理
	 */
	@Override
	public boolean afterPost() {
		return false;
	}
}

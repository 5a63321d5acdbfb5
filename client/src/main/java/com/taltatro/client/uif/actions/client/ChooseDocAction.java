/*
 * Uploads files chosen by the user as attachments of the region panel's current data. The owning
 * oid comes from the node's business object, or from the toOid when the node holds a link object.
 * Any other source, or an empty oid, stops with an error before a file is chosen. The files go to
 * FileOperation.selectUploadFile together with that oid. A success message is shown only when at
 * least one FileObject comes back.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.fm.FileObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.uif.engine.common.IDataNode;

/**
 * 选择并上传文件<p>
 * 
 *
 */
public class ChooseDocAction extends DoseNotSelectDataHasRightCheckAction {
	/**
	 * 文件操作
	 */
	private FileOperation fopreation = new FileOperation();

	@Override
	public String getKey() {
		return "choosedoc";
	}
	

	@Override
	public boolean checkHasRight() {
		setDataRightCheckType("B");
		return super.checkHasRight();
	}
	
	@Override
	public boolean doPost() {
		try {
			// 获取当前数据
			Object obj = this.getRegionPanel().getSourceData();
			// Starts empty so that a source of neither kind falls into the empty-oid error below.
			String fromoid = "";
			if (obj instanceof IDataNode) {
				// 如果是BO 则为BO的oid
				if (((IDataNode) obj).getMaterObject() instanceof ClientBusinessObject) {
					ClientBusinessObject cbo = (ClientBusinessObject) ((IDataNode) obj)
							.getMaterObject();
					fromoid = cbo.getBusinessObject().oid;
				}
				// 如果LO的时候则为LO的toOid
				else if(((IDataNode) obj).getMaterObject() instanceof ClientLinkObject){
					ClientLinkObject clo = (ClientLinkObject) ((IDataNode) obj).getMaterObject();
					fromoid = clo.getLinkObject().toOid;
				}
			}
			// 如果没有当前数据的oid
			if (fromoid == null || fromoid.equals("")) {
				UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.uploadfileerror",
						new Exception("文件上传失败：需要添加附件的对象不存在！"));
				return false;
			}
			// 上传文件
			FileObject[] fos = fopreation.selectUploadFile(ClientContextVariable.getFrame(), "", null,
					true, 9, fromoid);
			// 如果有返回结果 则提示成功
			if (fos != null && fos.length > 0) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.uploadfilesuccessmsg");
			}
		} catch (Exception e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.uploadfileerror",
					e);
			return false;
		}
		return true;
	}
}

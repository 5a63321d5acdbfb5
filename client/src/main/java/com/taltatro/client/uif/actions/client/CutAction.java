/*
 * Puts the selected link rows on the shared clipboard as a cut of type LO. It follows the same
 * steps as CopyAction: each link row's ends are read from its value map, reloaded from the server
 * and attached in the row's direction. Any blank key, missing end or exception stops with a
 * message before the clipboard is touched. Unlike copy, the right check is forced to the link
 * mode.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 剪切操作
 *
 */
public class CutAction extends AbstractBatchBusionessOperationAction {
	private UIFUtils operation = new UIFUtils();

	public String getKey() {
		return "cut";
	}

	/**
	 * Sets the check type to "L" on every call before delegating, so the inherited check runs in
	 * that mode whatever the button configured.
	 */
	public boolean checkHasRight() {
		this.setDataRightCheckType("L");
		return super.checkHasRight();
	}

	/** {@inheritDoc} */
	public boolean doPost() {
		try {
			// 参数检测
			Object objs[] = this.getDataModel().getSelectObjects();
			if (objs == null || objs.length < 1) {
				return false;
			}

			// Ends up as the link type name of the last link row in the selection.
			String loName = "";
			List<ClientLinkObject> loList = new ArrayList<ClientLinkObject>();

			for (int i = 0; i < objs.length; i++) {
				IDataNode dtn = ((DefaultTableNode) objs[i]);
				try {

					// Rows whose master object is not a link object are skipped without a message.
					if (dtn.getMaterObject() instanceof ClientLinkObject) {
						ClientLinkObject lo = ((ClientLinkObject) dtn.getMaterObject());

						loName = this.getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "linktypename", i);
						String foid = getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "f_oid", i);
						String fbtmName = getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "f_btwname", i);
						String toid = getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "t_oid", i);
						String tbtmName = getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "t_btwname", i);

						// All four keys must be non-empty; one blank value aborts the whole cut,
						// not just that row.
						if (foid == null || foid.equals("") || fbtmName == null || fbtmName.equals("") || toid == null || toid.equals("") || tbtmName == null || tbtmName.equals("")) {

							UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror.bo");
							return false;
						}

						// The object is reloaded so that a link whose end was deleted meanwhile is
						// caught; an empty oid on the reloaded object means it no longer exists.
						ClientBusinessObject fcbo = operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), foid, fbtmName);
						// 对象不存时要在面板上提示“对象已经不存在”
						if (fcbo.getBusinessObject().oid == null || fcbo.getBusinessObject().oid.equals("")) {
							UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", "父对象");
							return false;
						}

						ClientBusinessObject tcbo = operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), toid, tbtmName);
						// 对象不存时要在面板上提示“对象已经不存在”
						if (tcbo.getBusinessObject().oid == null || tcbo.getBusinessObject().oid.equals("")) {
							UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", this.getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "t_oid.name", i));
							return false;
						}

						// 如果是正向的
						if (dtn.isForward()) {
							lo.setFromBO(fcbo);
							lo.setToBO(tcbo);
							loList.add(lo);
						} else {
							// 如果是反向的,则交换
							lo.setFromBO(tcbo);
							lo.setToBO(fcbo);
							loList.add(lo);
						}
					}
				} catch (Exception e) {
					UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
					return false;
				}
			}

			if (loList.isEmpty()) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.copynotexistmsg");
				return false;
			}

			// Replaces whatever the clipboard held, including an earlier copy.
			ClipboardData cd = new ClipboardData(ClipboardData.ClipboardOperation.cut, ClipboardData.ClipboardDataType.LO, loName, loList.toArray(new ClientLinkObject[0]));

			ClientBusinessObjectClipboard.getInstance().setContents(cd);

			UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.cutsuccessmsg", "");
			return false;
		} catch (Exception e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.copyerror", e);
			return false;
		}
	}
}

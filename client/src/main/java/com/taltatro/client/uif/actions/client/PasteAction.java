/*
 * Pastes clipboard contents under a source business object. beforePost requires exactly one
 * selected row when the needselect parameter is true. doPost checks the clipboard and takes the
 * source node from that selection or from the region panel. It resolves the node to a business
 * object and pastes business or link objects through a UIFUtils instance. A cut is completed by
 * deleting the original links and clearing the clipboard.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.Map;

public class PasteAction extends DoseNotSelectDataHasRightCheckAction {
	/**
	 * Instance used for the paste, delete and reload calls; messages go through the static
	 * methods.
	 */
	private UIFUtils operation = new UIFUtils();

	private int operationType = 0;

	private Map<String, String> paramsMap;

	/**
	 * Set in beforePost and read in doPost to choose where the source node comes from; only a
	 * needselect value equal to true, in any case, changes it.
	 */
	boolean needSelect = false;

	@Override
	public String getKey() {
		return "paste";
	}

	@Override
	public boolean checkHasRight() {
		// The FB check type must be set before the inherited check runs.
		setDataRightCheckType("FB");
		return super.checkHasRight();
	}

	@Override
	public boolean beforePost() {// 是否配置了需要选中一条数据的属性
		paramsMap = getButtonParams();
		if (paramsMap.containsKey("needselect")) {
			String value = paramsMap.get("needselect");
			if (value.equalsIgnoreCase("true")) {
				needSelect = true;
			}
		}
		if (needSelect) {

			// isSelectedObject handles an empty selection; more than one selected row is refused
			// here.
			if (!isSelectedObject())
				return false;
			Object[] objs = getDataModel().getSelectObjects();
			if (objs.length > 1) {
				VCIJOptionPane.showMessage(getParentComponent(), "只能选择一条数据执行创建操作！");
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean doPost() {
		try {
			paramsMap = getButtonParams();
			ClipboardData cdata = ClientBusinessObjectClipboard.getInstance().getdata();
			if (cdata == null) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.parstedatanotexistmsg");// 粘贴的数据集合不存在
				return false;
			}

			if (!cdata.isFullData()) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.parstedatanotfullmsg");// 粘贴的数据集合不完整
				return false;
			}

			String copyType = cdata.getSrcLoName();
			String pasteType = "";
			IDataNode fromDataNode = null;
			// With a required selection, pasteType stays empty and the link-type comparison is
			// skipped. Otherwise, the copied source link type must equal this view's link type.
			if (needSelect) {
				fromDataNode = (IDataNode) getDataModel().getSelectObjects()[0];
			} else {
				fromDataNode = getRegionPanel().getSourceData();
				PLDefination defination = getDefination();
				pasteType = defination.getLinkType();
				if (!copyType.equals(pasteType)) {
					UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.cannotparstemsg");

					return false;
				}
			}

			ClientBusinessObject from = null;
			Object fromObj = fromDataNode.getMaterObject();

			// A link node resolves to the business object at its to end, reloaded by oid and type.
			if (fromObj instanceof ClientBusinessObject) {
				from = ((ClientBusinessObject) fromObj);
			} else if (fromObj instanceof ClientLinkObject) {
				ClientLinkObject fromLO = (ClientLinkObject) fromObj;
				from = getToBusinessObject(fromLO);
			}

			// A null or empty oid means the source object was not found, so no links are created.
			if (from == null || from.getBusinessObject().oid == null || from.getBusinessObject().oid.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.createlinkerror.fromdelete");// 创建连接关系时，源业务对象已被删除
				return false;
			}

			boolean success = false;

			// Clipboard data of any type other than BO or LO ends the paste with false and no
			// message.
			if (ClipboardData.ClipboardDataType.BO.equals(cdata.getCt())) {
				ClientBusinessObject[] cbos = (ClientBusinessObject[]) cdata.getData();
				success = operation.pasteBusinessObjects(ClientContextVariable.getFrame(), from, pasteType, cbos);
			} else if (ClipboardData.ClipboardDataType.LO.equals(cdata.getCt())) {
				ClientLinkObject[] clos = (ClientLinkObject[]) cdata.getData();
				success = operation.pasteBusinessObjects(ClientContextVariable.getFrame(), from, pasteType, clos);
			} else {
				return false;
			}
			if (success) { // 剪切成功之后，追加一个删除操作--将原关系删除
				// After a successful cut, the copied data is treated as link objects, which are
				// deleted before the clipboard is cleared, so the items move rather than
				// duplicate.
				if (cdata.getCo().equals(ClipboardData.ClipboardOperation.cut)) {
					ClientLinkObject[] clos = (ClientLinkObject[]) cdata.getData();
					operation.deleteLinkObject(ClientContextVariable.getFrame(), clos, false);
					ClientBusinessObjectClipboard.getInstance().clearClipboard();
				}
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.pastesuccessmsg");// 粘贴成功

			} else {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.pastefailmsg");// 粘贴失败
			}
			return success;
		} catch (Exception e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.parsterror", e);
			return false;
		}
	}

	/**
	 * 根据链接对象的to端重新加载业务对象
	 */
	public ClientBusinessObject getToBusinessObject(ClientLinkObject clo) throws Exception {
		ClientBusinessObject cbo = null;

		// Reads the to-end type and oid from the underlying link object and reloads that business
		// object by them.
		String btmName = clo.getLinkObject().toBTName;
		String oid = clo.getLinkObject().toOid;
		cbo = operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), oid, btmName);

		return cbo;
	}
}

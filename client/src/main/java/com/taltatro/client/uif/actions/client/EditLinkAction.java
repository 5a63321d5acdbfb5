/*
 * Opens an edit dialog for the link relation selected in a table. doPost reads the type and
 * context button parameters, resolves the form definition and its portal view, then calls
 * getBusinessObject to load both ends of the selected link by oid and type name. The returned map
 * holds the link under "lo", the parent under "from" and the child under "to". setEditDialogValue
 * copies the link and child into the dialog before it is shown, and the dialog's result decides
 * the return value. A missing parameter, definition, form name or object shows a message and
 * returns false.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.portal.data.PortalVI;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑连接关系action
 * 类名称：EditLinkAction
 */
public class EditLinkAction extends AbstractBusionessOperationAction{
	/**
	 * Shared reader used by getBusinessObject to load the parent and the child of the link.
	 */
	private ClientBusinessObjectOperation boOperation = new ClientBusinessObjectOperation();
	private Map<String, Object> dataMap = null;
	/**
	 * Copied from the portal view's typeFlag and handed to the dialog; it keeps its last value
	 * when no view is found, starting at 0.
	 */
	private int operationType = 0;// 编辑类型
	private Map<String, String> paramsMap = null;
	
	@Override
	public String getKey() {
		return "editlink";
	}

	@Override
	public boolean checkHasRight() {
		// The data right check type is set to "L" before the inherited check runs, so that check
		// uses it.
		this.setDataRightCheckType("L");
		return super.checkHasRight();
	}

	@Override
	public boolean doPost() {
		try {
			// 获取编辑按钮配置
			paramsMap = this.getButtonParams();
			// 获取按钮参数type值
			String type = paramsMap.get("type");
			// 获取按钮参数context值
			String context = paramsMap.get("context");
			// Both type and context must be non-empty; a null or empty value stops here, before
			// any lookup.
			if(type == null || type.equals("") || context == null || context.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror", "");
				return false;
			}
			PLDefination plDef = getDefination(type, context);
			if (plDef == null) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.configerror.notformname", type, context);
				return false;
			}
			// 获取界面定义名称
			String formName = plDef.getTemplateId();
			if (formName == null || formName.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.configerror.notformname", type, context);
				return false;
			}
			// 根据界面定义名称获取界面
			PortalVI sheet = UITools.getService().getPortalVIBySymbol(formName);
			// A missing view is tolerated, and the dialog then gets the previous operationType.
			if(sheet != null) {
				operationType = sheet.typeFlag;
			}
			// 获取选中项的业务对象
			dataMap = getBusinessObject();
			// getBusinessObject has already shown a message for every failure except an empty
			// selection.
			if(dataMap == null) {
				return false;
			}
			ObjectAddEditDialog oad = new ObjectAddEditDialog(type, context, plDef,paramsMap,ObjectAddEditDialog.OperateType.EDIT, null, this);
			oad.setTypeFlag(operationType);
			
			// Only the first selected row is the source node, the same row getBusinessObject
			// reads.
			oad.setSourceDataNode(((IDataNode)getDataModel().getSelectObjects()[0]));
			
			// The dialog returned by the inherited helper is the one used from here on.
			oad = super.setTargetUILayoutPanelInputData(oad);
			
			// 初始化填充信息
			oad.init();
			oad.setSize(600,400);
			oad.setLocationRelativeTo(ClientContextVariable.getFrame());
			// 将原来的业务对象的值填充到编辑界面
			setEditDialogValue(oad, dataMap);
			oad.setVisible(true);
			// Only an OK result counts as success; any other result returns false.
			if (oad.getDialogResult() != VCIJDialog.DialogResult.OK) {
				return false;
			}
			return true;
		} catch (Throwable e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.editloerror", e);
			return false;
		}
	}
	
	/**
	 * 将原来业务对象的值填充到编辑对话框中
	 * @param oad 编辑对话框
	 * @param dataMap 原始业务对象
	 */
	private void setEditDialogValue(ObjectAddEditDialog oad, Map<String, Object> dataMap) {
		// The casts rely on the map built by getBusinessObject; the "from" entry is not used here.
		oad.getOaep().setValueToUIControl((ClientLinkObject)dataMap.get("lo"), (ClientBusinessObject)dataMap.get("to"));
	}

	
	/**
	 * 获取选中的link关系的子对象
	 * @return 业务数据等界面表格中选中项
	 */
	private Map<String, Object> getBusinessObject(){
		Object[] objs = this.getDataModel().getSelectObjects();
		// A null or empty selection returns null without any message.
		if(objs != null && objs.length >= 1) {
			Map<String, Object> resultMap = new HashMap<String, Object>();
			DefaultTableNode dtn = (DefaultTableNode)objs[0];
			try {
				if(dtn.getMaterObject() instanceof ClientLinkObject) {// 当前选中项是link关系对象
					ClientLinkObject lo = (ClientLinkObject)dtn.getMaterObject();// 获取连接信息
					String foid = lo.getFromOid();// 父对象oid
					String fbtmName = lo.getFromBTMName();// 父对象btm
					String toid = lo.getToOid();// 子对象oid
					String tbtmName = lo.getToBTMName();// 子对象btm
					// All four ids must be non-empty; for example, a link with a from oid but an
					// empty to type name is rejected before any read.
					if(foid == null || foid.equals("") || fbtmName == null 
							|| fbtmName.equals("") || toid == null || toid.equals("") 
									|| tbtmName == null || tbtmName.equals("")) {
						UIFUtils.showMessage(ClientContextVariable.getFrame(), 
								"uifmodel.plm.uif.actions.syserror.parmerror.bo");
						return null;
					}
					ClientBusinessObject fcbo = boOperation.readBusinessObjectById(foid, fbtmName);
					// An empty oid on the loaded object is treated as not found, and the message
					// names the parent.
					if(fcbo.getBusinessObject().oid == null || fcbo.getBusinessObject().oid.equals("")) {
						UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", "父对象");
						return null;
					} else {
						resultMap.put("from", fcbo);
					}
					// The child is read only after the parent is found, so a missing parent stops
					// before this second read.
					ClientBusinessObject tcbo = boOperation.readBusinessObjectById(toid, tbtmName);
					if(tcbo.getBusinessObject().oid == null || tcbo.getBusinessObject().oid.equals("")) {
						UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", "子对象");
						return null;
					} else {	
						resultMap.put("to", tcbo);
						resultMap.put("lo", lo);
						return resultMap;
					}
				} else {
					// Rows holding anything other than a link object are rejected with the
					// button-configuration message.
					UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.btnconferror");
					return null;
				}
			} catch (Exception e) {
				UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
				return null;
			}
		} else {
			return null;
		}
	}

}

/*
 * Opens an ObjectAddEditDialog in SELECT mode so the user can pick objects to link to a main data
 * node, with the behaviour driven by button parameters. beforePost reads the needselect parameter
 * and, when it is true, requires exactly one selected row. doPost relies on the needSelect flag
 * that beforePost sets, so beforePost must run first. doPost checks type and context, looks up the
 * definition and its template, and copies the template's typeFlag into the dialog. It reports
 * success only when the dialog returns OK, and any Throwable is shown as an error and turns into
 * false.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.portal.data.PortalVI;

import java.util.Map;

/**
 * <p>选取并保存关系<p>
 * 
 *
 */
public class ChooseAction extends DoseNotSelectDataHasRightCheckAction {
	/**
	 * Created anew on each doPost and read back after setVisible returns, to get the dialog
	 * result.
	 */
	private ObjectAddEditDialog oad;
	/**
	 * 配置参数
	 */
	private Map<String, String> paramsMap = null;

	/**
	 * Starts at 0 and is overwritten only when a sheet is found, so a failed lookup keeps the
	 * typeFlag from the previous run.
	 */
	private int operationType = 0;
	

	@Override
	public String getKey() {
		return "choose";
	}
	
	/**
	 * Set to true only when needselect equals true, ignoring case, and never reset to false, so
	 * once true it stays true for this instance.
	 */
	boolean needSelect = false;
	
	@Override
	public boolean checkHasRight() {
		// The check type is set before delegating so that the inherited right check uses it.
		setDataRightCheckType("FB");
		return super.checkHasRight();
	}

	public boolean beforePost(){
		paramsMap = getButtonParams();

		// 查看是否需要选择的部分才执行这个操作
		if(paramsMap.containsKey("needselect")){
			String value = paramsMap.get("needselect");
			if(value.equalsIgnoreCase("true")){ needSelect = true; }
		}

		if(needSelect){
			// 检查操作的东西是否是选择的
			if(!isSelectedObject()){
				return false;
			}
			Object[] objs = getDataModel().getSelectObjects();
			// More than one selected row, for example two, stops the action with a message.
			if(objs.length > 1){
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
			String type = paramsMap.get("type");
			String context = paramsMap.get("context");
			String directionStr = paramsMap.get("direction");
			// 检查配置是否完全
			if (type == null || type.equals("") || context == null
					|| context.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.parmerror","");
				return false;
			}
			// 设置link关系的方向 如果为false则从从对象向主对象（左边树向右边树）否则反过来
			boolean direction = true;
			if (directionStr != null
					&& directionStr.trim().equalsIgnoreCase("false")) {
				direction = false;
			}
			// 查找
			PLDefination plDef = getDefination(type, context);
			if (plDef == null) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.configerror.notformname", type, context);
				return false;
			}
			// 查找客户端模板
			String formName = plDef.getTemplateId();
			if (formName == null || formName.equals("")) {

				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.configerror.notformname", type, context);
				return false;
			}
			// A missing sheet is not an error; operationType simply keeps its current value.
			PortalVI sheet = UITools.getService()
					.getPortalVIBySymbol(formName);

			if (sheet != null) {
				operationType = sheet.typeFlag;
			}
			oad = new ObjectAddEditDialog(type, context, plDef,
					paramsMap, ObjectAddEditDialog.OperateType.SELECT, null,this);
			// 设置主节点数据
			if(needSelect){
				// Only the first selected object is used; when needSelect is true, beforePost has
				// already ensured there is at most one.
				oad.setSourceDataNode((IDataNode)getDataModel().getSelectObjects()[0]);
			} else {
				oad.setSourceDataNode(this.getRegionPanel().getSourceData());	
			}
			oad.setTypeFlag(operationType);
			oad.init();
			oad.setSize(700, 500);
			oad.setLocationRelativeTo(ClientContextVariable.getFrame());
			oad.setVisible(true);
			// Any result other than OK returns false without showing a message.
			if (oad.getDialogResult() != VCIJDialog.DialogResult.OK)
				return false;
			UIFUtils.showMessage(ClientContextVariable.getFrame(),
					"uifmodel.plm.uif.actions.choosesuccessmsg");
			return true;
		} catch (Throwable e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),
					"uifmodel.plm.uif.actions.chooseerror", e);
			return false;
		}
	}
}

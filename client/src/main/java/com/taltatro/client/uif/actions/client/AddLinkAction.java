/*
 * Opens an add dialog for creating an object that will be linked to a source object. Compared with
 * AddAction, it sets rights-check type "FB", accepts any form typeFlag and passes it to the
 * dialog, and reads a "direction" parameter. With needselect it requires exactly one selected row,
 * which becomes the source node. AddLinkSaveAction later reads the type flag, direction and source
 * node back from the dialog.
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
 * <code>AddLinkAction</code>
 * <p>
 * 描述:新增按钮动作类
 * </p>
 * 
 */
public class AddLinkAction extends DoseNotSelectDataHasRightCheckAction {
	/**
	 * A field, so when the form lookup returns null the value from an earlier call (initially 0)
	 * is passed to the dialog.
	 */
	private int operationType = 0;// 实际操作时的Type，可能是0，也可能是1
	boolean needSelect = false;
	private Map<String, String> paramsMap;

	public AddLinkAction() {
		super();
	}

	public String getKey() {
		return "addlink";
	}

	public boolean checkHasRight() {
		// The check type must be set before delegating, since the inherited check reads it.
		this.setDataRightCheckType("FB");
		return super.checkHasRight();
	}

	public boolean beforePost() {
		// Unlike AddAction, the parent's beforePost is not consulted.
		paramsMap = this.getButtonParams();

		if (paramsMap.containsKey("needselect")) {
			String value = paramsMap.get("needselect");
			if (value.equalsIgnoreCase("true")) {
				needSelect = true;
			}
		}

		if (needSelect) {// 如果需要当前选中的数据
			if (!this.isSelectedObject()) // 1、判断是否选择了正确数据
				return false;// 如果未选择对象，自动不做动作

			Object[] objs = this.getDataModel().getSelectObjects();
			// Only index 0 is used as the source later, so multiple rows are rejected up front.
			if (objs.length > 1) {
				// 只允许选择一条数据，否则弹出提示，直接退出
				VCIJOptionPane.showMessage(getParentComponent(),
						"只能选择一条数据执行创建操作！");
				return false;
			}
		}

		return true;
	}

	public boolean doPost() {
		try {
			paramsMap = this.getButtonParams();
			String type = paramsMap.get("type");
			String context = paramsMap.get("context");
			String directionStr = this.paramsMap.get("direction");// 配置为false时反向创建连接

			if (type == null || type.equals("") || context == null
					|| context.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.parmerror", "");// 配置错误
				return false;
				
				
			}

			boolean direction = true;
			
			// Only "false" after trimming, in any case, reverses the link; for example " FALSE "
			// gives false, while null or "no" keep true.
			if (directionStr!=null && directionStr.trim().equalsIgnoreCase("false"))
				direction=false;

			// 2、根据类型和范围或得业务模板定义
			PLDefination plDef = this.getDefination(type, context);

			if (plDef == null) {// 如果对象定义没有找到，显示对象没有找到
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.configerror.notformname",
						type, context);// 找不到类型为{0}范围为{1}的表单模板
				return false;
			}

			String formName = plDef.getTemplateId();
			if (formName == null || formName.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.configerror.notformname",
						type, context);// 找不到类型为{0}范围为{1}的表单模板
				return false;
			}
			
			// 3、读取form数据
			PortalVI sheet = UITools.getService().getPortalVIBySymbol(formName);
			if (sheet != null)
				operationType = sheet.typeFlag;

			// 4、显示新增对话框
			ObjectAddEditDialog oad = new ObjectAddEditDialog(type, context,
					plDef, paramsMap, ObjectAddEditDialog.OperateType.ADD, null,
					this);
			oad.setSelectObjects(this.getDataModel().getSelectObjects());
			oad.setTypeFlag(operationType);
			oad.setDirection(direction);
            // With needSelect the first selected row is the link source; otherwise the region's
            // source data is.
            if(needSelect)
            	oad.setSourceDataNode((IDataNode) this.getDataModel()
                    .getSelectObjects()[0]);
			else
				oad.setSourceDataNode(this.getRegionPanel().getSourceData());
            
            // 根据buttonConfig中inputDataType参数的值，设置oad的inputDataNode字段
            oad=super.setTargetUILayoutPanelInputData(oad);
			oad.init();
			oad.setSize(700, 500);
			oad.setLocationRelativeTo(ClientContextVariable.getFrame());
			oad.setVisible(true);

			// 显示新增页面完成，然后根据页面的返回值调用相应的方法
			if (oad.getDialogResult() != VCIJDialog.DialogResult.OK) // 如果点击取消按钮，不做任何操作
			{
				return false;
			}
			return true;
		} catch (Throwable e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.createloerror", e);
			return false;
		}

	}

}

/*
 * Opens an add dialog to create an item from a right-click. It reads two form configurations from
 * the button parameters: type and context are used when exactly one row is selected, and exttype
 * and extcontext when none is. The chosen definition must point to a form whose portal view has
 * typeFlag 0. For folder-managed data, the selected node receives the absolute link paths and the
 * separator so the dialog can create folders. The dialog's OK result decides the return value.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 右键快速添加子项
 */

public class ExtAddAction extends DoseNotSelectDataAction {
	//生成按钮定义
	private Map<String, String> paramsMap = null;
	/**
	 * Reset on every call; true means the single selected row becomes the dialog's source node.
	 */
	boolean needSelect=false;

	public ExtAddAction() {
		super();
	}

	@Override
	public String getKey() {
		return "extadd";
	}

	@Override
	public boolean doPost() {
		try {
			//生成按钮定义
			paramsMap = this.getButtonParams();
			needSelect=false;
			//模板1获取
			String type = paramsMap.get("type");
			String context = paramsMap.get("context");
			//获取模板2，有此参数默认需要选中
			String extType = paramsMap.get("exttype");
			String extContext = paramsMap.get("extcontext");
			// All four parameters are required even though only one pair is used, and values are
			// trimmed, so blank ones count as missing.
			if(type == null || type.trim().equals("") || context == null 
					|| context.trim().equals("") || extType == null 
					|| extType.trim().equals("") || extContext == null 
					|| extContext.trim().equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror",
						"");
				return false;
			}
			//模板1，有参数默认需要选中，所以有此参数是，且有选中默认模板为模板1，反之，默认模板为模板2
			if (getDataModel().getSelectObjects() != null
					&& getDataModel().getSelectObjects().length > 0) {
				// More than one selected row is refused; for example, two rows give a prompt and
				// return false.
				if(getDataModel().getSelectObjects().length>1){
					VCIJOptionPane.showMessageDialog(
							this.getParentComponent(),
							"最多选择一条数据进行此操作！",
							"提示",
							1);
					return false;
				}
				needSelect=true;
				// Records in the parameters passed to the dialog that a selection is required.
				paramsMap.put("needselect", "true");
			} else {
				// With no selection, the second pair replaces the first for every lookup below.
				type = extType;
				context = extContext;
			}
			// 通过本地界面名称,从本地生成的对象数据中获取界面定义
			PLDefination currentDef = getDefination();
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
			// 判断界面是否为添加定义
			if (sheet.typeFlag != 0) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.btnconferror");
				return false;
			}
			IDataNode idn = null;
			//文件夹数据管理，添加逻辑，选中父节点选择的是一个文件路径，现为选中item
			if (currentDef.getTemplateType().equals("5") && currentDef.getLinkType().equals("") && !currentDef.getShowLinkAbs().equals("")){
				Object[] obj = this.getDataModel().getSelectObjects();
				if (obj == null || obj.length < 1) {
					UIFUtils.showMessage(ClientContextVariable.getFrame(),
							"uifmodel.plm.uif.actions.folder.selectparent");
					return false;
				}
				//由于有可能存在多个绝对路径，将此放入数据中，通过自定义方式解析
				Map<String , String> map = new HashMap<String, String>();
				map.put("AddShowLinkAbs", currentDef.getShowLinkAbs());
				map.put("AddSeparator", currentDef.getSeparator());
				map.put("AddCreateFolder", "true");
				if (obj[0] instanceof IDataNode){
					idn = (IDataNode) obj[0];
				}
				idn.setValueMap(map);
			}
			
			ObjectAddEditDialog oad = new ObjectAddEditDialog(type, context, plDef,paramsMap,ObjectAddEditDialog.OperateType.ADD, null, this);
			// idn is null outside the folder case; when a row is selected, that row replaces it
			// below.
			oad.setSourceDataNode(idn);
			oad.setSelectObjects(this.getDataModel().getSelectObjects());
			// Add dialogs always use type flag 0.
			oad.setTypeFlag(0);
			if(needSelect){
				oad.setSourceDataNode(((IDataNode)getDataModel().getSelectObjects()[0]));
			}
			// 初始化填充信息
			oad.init();
			oad.setSize(700, 500);
			oad.setLocationRelativeTo(ClientContextVariable.getFrame());
			oad.setVisible(true);

			if (oad.getDialogResult() != VCIJDialog.DialogResult.OK) {
				return false;
			}
			return true;
		} catch (Throwable e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.createloerror", e);
			return false;
		}
	}

}

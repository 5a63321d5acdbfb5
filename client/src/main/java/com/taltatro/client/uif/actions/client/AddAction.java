/*
 * Opens an add dialog for the type and context named in the button parameters. beforePost only
 * decides whether a selection is required (parameter "needselect"). doPost resolves the template
 * definition, requires a form with typeFlag 0, picks the dialog's source data node and shows the
 * dialog. When the current page is a management folder (template type "5"), the selected parent
 * gets marker entries in its value map, which AddSaveAction later reads. doPost returns true only
 * when the dialog closes with OK.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.portal.data.PortalVI;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <code>AddAction</code>。
 * <p>
 * 描述:新增按钮动作类
 * </p>
 * 
 */
public class AddAction extends DoseNotSelectDataHasRightCheckAction {
	private Map<String, String> paramsMap = null;
	/**
	 * Only ever set to true, in beforePost; doPost reads it, so beforePost must run first on the
	 * same instance.
	 */
	boolean needSelect = false;

	public AddAction() {
		super();
	}

	public String getKey() {
		return "add";
	}

	public boolean beforePost() {
		// 1、如果父类不满足，直接退出
		if (!super.beforePost())
			return false;

		paramsMap = this.getButtonParams();

		// Any value other than "true" (case-insensitive) leaves needSelect unchanged.
		if (paramsMap.containsKey("needselect")) {
			String value = paramsMap.get("needselect");
			if (value.equalsIgnoreCase("true")) {
				needSelect = true;
			}
		}

		if (needSelect) {// 如果需要当前选中的数据
			if (!this.isSelectedObject()) {
				return false;// 如果未选择对象，自动不做动作
			}
		}

		return true;
	}

	public boolean doPost() {
		try {

			paramsMap = this.getButtonParams();
			String type = paramsMap.get("type");
			String context = paramsMap.get("context");

			if (type == null || type.equals("") || context == null
					|| context.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.parmerror", "");// 配置错误
				return false;
			}
			// The definition of the page hosting the button, used below to detect a management
			// folder; the one from type and context describes the new object.
			PLDefination currentDef = this.getDefination();

			// 2、根据类型和范围或得业务模板定义
			PLDefination plDef = this.getDefination(type,
					context);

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
			// Only typeFlag 0 forms are accepted here; AddLinkAction takes any flag and passes it
			// to the dialog.
			if (sheet.typeFlag != 0) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.btnconferror");// 该按钮应配置{0}表单！
				return false;
			}

			// 如果是管理员目录数据节点和其他数据节点不一样，所以和界面设置数据源有关。在这个维度赋值。
			// 这里有可能传入的是管理目录，因为如果使用父的数据，可能会因为变换的问题，
			// 导致得不到正确的数据。
			IDataNode idn=null;
			// Default source node; the folder branch and the needSelect case below may replace it.
			idn =this.getRegionPanel().getSourceData();
			
			// 当前目录是管理目录，新建对象的时候自动给目录的名字赋值.
			if (!currentDef.getTemplateType().equals("5")
					|| !currentDef.getLinkType().equals("")
					|| currentDef.getShowLinkAbs().equals(""))
				;
			else {
				// Reached only when the current template type is "5", its link type is empty and
				// showLinkAbs is non-empty; a parent folder must then be selected.
				Object[] obj=this.getDataModel().getSelectObjects();
				if (obj==null || obj.length<1)
				{
					UIFUtils.showMessage(ClientContextVariable.getFrame(),	"uifmodel.plm.uif.actions.folder.selectparent");//请选择上层目录对象
					return false;
				}
				
				Map<String, String> map=new HashMap<String, String>();
				map.put("AddShowLinkAbs", currentDef.getShowLinkAbs());
				map.put("AddSeparator", currentDef.getSeparator());
				map.put("AddCreateFolder", "true");
				
				if (obj[0] instanceof IDataNode){
					idn=(IDataNode)obj[0];
				}

				// When the first selected object is not an IDataNode, idn keeps the region source
				// data, and that node receives the marker entries; putAll overwrites keys of the
				// same name.
				if (idn.getValueMap()==null)
					idn.setValueMap(map);
				else
					idn.getValueMap().putAll(map);
			}

			// 4、显示新增对话框
			ObjectAddEditDialog oad = new ObjectAddEditDialog(type, context,
					plDef, paramsMap, ObjectAddEditDialog.OperateType.ADD, null,
					this);
			oad.setSourceDataNode(idn);
			oad.setSelectObjects(this.getDataModel().getSelectObjects());
			oad.setTypeFlag(0);

			// Runs after setSourceDataNode(idn), so with needselect=true the first selected row
			// replaces any folder parent chosen above.
			if (needSelect)
				oad.setSourceDataNode((IDataNode) this.getDataModel()
						.getSelectObjects()[0]);

			// 根据buttonConfig中inputDataType参数的值，设置oad的inputDataNode字段
			oad=super.setTargetUILayoutPanelInputData(oad);
		    
			// init runs after every setter and the input-data step so the dialog is built from the
			// final source, selection and input nodes.
			oad.init();
		    oad.setSize(700, 500);
			oad.setLocationRelativeTo(ClientContextVariable.getFrame());
			oad.setVisible(true);

			// 显示新增页面完成，然后根据页面的返回值调用相应的方法
			if (oad.getDialogResult() != VCIJDialog.DialogResult.OK) // 如果点击取消按钮，不做任何操作
			{
				// Any result other than OK, such as cancel, is reported as failure.
				return false;
			}
			return true;

		} catch (Throwable e) {
			// Catches Throwable, so even errors raised while building the dialog end in a message
			// and false.
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.createloerror", e);
			return false;
		}
	}
}

/*
 * Opens a view dialog for the business object in the first selected table row. doPost reads the
 * "type" and "context" button parameters, resolves their PLDefination and its template id, and
 * accepts only a template whose PortalVI typeFlag is 0. It then builds an ObjectAddEditDialog in
 * BROWSER mode and fills it from the object returned by getBusinessObject through
 * setEditDialogValue. Each failure shows a message on the main frame instead of throwing.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.corba.portal.data.PortalVI;

import java.util.Map;

public class BrowserAction extends AbstractBusionessOperationAction
{
	private ClientBusinessObject cbo = null;
	private Map<String, String> paramsMap = null;

	@Override
	public String getKey()
	{
		return BusinessOperationAction.BROWSER;
	}

	@Override
	public boolean checkHasRight()
	{
		// Sets right-check type "B" before delegating, so the inherited check runs with it;
		// BrowserLinkAction passes "L" instead.
		setDataRightCheckType("B");
		return super.checkHasRight();
	}

	public boolean doPost()
	{
		try
		{
			this.paramsMap = getButtonParams();

			String type = paramsMap.get("type");
			String context = paramsMap.get("context");

			// Both parameters must be non-null and non-empty; if either is missing, the action
			// stops with a parameter-error message.
			if ((type == null) || (type.equals("")) || (context == null) || (context.equals("")))
			{
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror", "");
				return false;
			}

			PLDefination plDef = getDefination(type, context);

			if (plDef == null)
			{
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.configerror.notformname", new Object[] { type, context });
				return false;
			}

			String formName = plDef.getTemplateId();
			if ((formName == null) || (formName.equals("")))
			{
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.configerror.notformname", new Object[] { type, context });
				return false;
			}
			PortalVI sheet = UITools.getService().getPortalVIBySymbol(formName);
			// Only sheets with typeFlag 0 are shown here, and any other flag is reported as a
			// button configuration error. BrowserLinkAction accepts other flags instead.
			if (sheet.typeFlag != 0)
			{
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.btnconferror");
				return false;
			}
			this.cbo = getBusinessObject();
			if (this.cbo == null) {
				return false;
			}
			ObjectAddEditDialog oad = new ObjectAddEditDialog(type, context, plDef, this.paramsMap, ObjectAddEditDialog.OperateType.BROWSER, null, this);
			oad.setTypeFlag(0);
			oad.init();
			oad.setSize(700, 500);
			oad.setLocationRelativeTo(ClientContextVariable.getFrame());

			// Values are filled into the dialog after init and before it is made visible.
			setEditDialogValue(oad, this.cbo);

			oad.setVisible(true);
		}
		catch (Throwable e)
		{
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.browserboerror", e);
			return false;
		}
		// doPost returns false on every path, including after the dialog has been shown.
		return false;
	}

	private void setEditDialogValue(ObjectAddEditDialog oad, ClientBusinessObject cbo)
	{
		oad.getOaep().setValueToUIControl(cbo);
	}

	private ClientBusinessObject getBusinessObject()
	{

		// Only the first selected row is used. With no selection, null is returned without a
		// message and doPost just returns false.
		Object[] objs = getDataModel().getSelectObjects();
		if ((objs == null) || (objs.length < 1)){
			return null;
		}

		DefaultTableNode dtn = (DefaultTableNode)objs[0];
		ClientBusinessObject cbo = null;
		try
		{
			cbo = (ClientBusinessObject)dtn.getMaterObject();
			if (cbo != null) {
				return cbo;
			}
			// A row without a master object is reported using the row's "name" value.
			UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", dtn.getValueMap().get("name"));

			return null;
		}
		catch (Exception e)
		{
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
		}
		return null;
	}
}

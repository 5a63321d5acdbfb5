/*
 * Opens a view dialog for a link object selected in a table, together with the business objects at
 * both of its ends. doPost checks the "type" and "context" parameters and the template as
 * BrowserAction does, and records the template sheet's typeFlag in operationType.
 * getBusinessObject then reloads the from and to objects into a map keyed "from", "to" and "lo".
 * setEditDialogValue walks the dialog's controls and, according to operationType, copies attribute
 * values of either the to object or the link into text fields and combo boxes.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.text.JTextComponent;

public class BrowserLinkAction extends AbstractBusionessOperationAction
{
	/**
	 * Helper instance used both to reload business objects and to read attribute values as text.
	 */
	private UIFUtils operation = new UIFUtils();
	private Map<String, Object> dataMap = null;

	/**
	 * Holds the typeFlag of the template sheet. A value of 0 reads field values from the to object
	 * and 1 from the link object; it stays 0 when no sheet is found.
	 */
	private int operationType = 0;

	private Map<String, String> paramsMap = null;

	@Override
	public String getKey() {
		return BusinessOperationAction.BROWSERLINK;
	}

	@Override
	public boolean checkHasRight()
	{
		// Uses right-check type "L" where BrowserAction uses "B".
		setDataRightCheckType("L");
		return super.checkHasRight();
	}

	public boolean doPost()
	{
		try
		{
			this.paramsMap = getButtonParams();

			String type = paramsMap.get("type");
			String context = paramsMap.get("context");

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
			// Unlike BrowserAction, a non-zero typeFlag is not rejected here; it only chooses how
			// field values are read later.
			if (sheet != null) {
				this.operationType = sheet.typeFlag;
			}

			this.dataMap = getBusinessObject();
			if (this.dataMap == null) {
				return false;
			}
			ObjectAddEditDialog oad = new ObjectAddEditDialog(type, context, plDef, this.paramsMap, ObjectAddEditDialog.OperateType.BROWSER, null, this);
			// Dialog type flag 1, where BrowserAction passes 0.
			oad.setTypeFlag(1);
			oad.init();
			oad.setSize(700, 500);
			oad.setLocationRelativeTo(ClientContextVariable.getFrame());

			setEditDialogValue(oad, this.dataMap);

			oad.setVisible(true);
		}
		catch (Throwable e)
		{
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.editloerror", e);
		}

		// Returns false on each validation failure but true once past them, including when an
		// exception was caught and reported.
		return true;
	}

	private void setEditDialogValue(ObjectAddEditDialog oad, Map<String, Object> dataMap)
	{
		// Keys of the control map are attribute names; each is looked up on the chosen object and
		// its text is written into the matching control.
		HashMap<String, Component> comptMap = oad.getCtrlComptMap();
		Iterator<String> i = comptMap.keySet().iterator();
		while (i.hasNext())
		{
			String field = i.next();
			// Stays empty when operationType is neither 0 nor 1, so text controls are then set to
			// empty text.
			String fieldText = "";

			if (this.operationType == 0)
				fieldText = this.operation.getBusinessObejctAttrValue((ClientBusinessObject)dataMap.get("to"), field);
			else if (this.operationType == 1) {
				fieldText = this.operation.getLinkObejctAttrValue((ClientLinkObject)dataMap.get("lo"), (ClientBusinessObject)dataMap.get("to"), field);
			}
			Component compt = comptMap.get(field);

			if ((compt instanceof JTextComponent))
			{
				((JTextComponent)compt).setText(fieldText);
			}
			else if ((compt instanceof VCIJComboBox))
			{
				// A combo box gets the first item whose value equals the text. If no item matches,
				// its selection is left as it was.
				VCIJComboBox cbx = (VCIJComboBox)compt;
				ComboBoxModel model = cbx.getModel();
				for (int j = 0; j < model.getSize(); j++)
				{
					Object Obj = model.getElementAt(j);
					if ((Obj instanceof VCIJComboBoxModelValueObject))
					{
						VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject)Obj;
						if (fieldText.equals(vo.getValue()))
						{
							model.setSelectedItem(vo);
							break;
						}
					}
				}
			}
		}
	}

	private Map<String, Object> getBusinessObject()
	{
		Object[] objs = getDataModel().getSelectObjects();
		if ((objs == null) || (objs.length < 1)) {
			return null;
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();

		DefaultTableNode dtn = (DefaultTableNode)objs[0];

		try
		{
			if (!(dtn.getMaterObject() instanceof ClientLinkObject)) {
				// A row whose master object is not a ClientLinkObject yields an empty, non-null
				// map, so doPost still goes on to open the dialog.
				return resultMap;
			}
			ClientLinkObject lo = (ClientLinkObject)dtn.getMaterObject();

			String foid = lo.getFromOid();
			String fbtmName = lo.getFromBTMName();
			// The from side is taken from the link itself, but the to oid and type name are read
			// from runtime data "t_oid" and "t_btwname" at index 0.
			String toid = getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "t_oid", 0);
			String tbtmName = getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "t_btwname", 0);
			// All four identifiers must be non-null and non-empty; otherwise a parameter message
			// is shown and null makes doPost stop.
			if ((foid == null) || (foid.equals("")) || (fbtmName == null) || (fbtmName.equals("")) || (toid == null) || (toid.equals("")) || (tbtmName == null) || (tbtmName.equals("")))
			{
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror.bo");

				return null;
			}

			ClientBusinessObject fcbo = this.operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), foid, fbtmName);
			// A reloaded object with an empty oid is reported as not existing, with a label for
			// the from side; the to side below uses its own label.
			if ((fcbo.getBusinessObject().oid == null) || (fcbo.getBusinessObject().oid.equals("")))
			{
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", "父对象");

				return null;
			}
			resultMap.put("from", fcbo);

			ClientBusinessObject tcbo = this.operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), toid, tbtmName);
			if ((tcbo.getBusinessObject().oid == null) || (tcbo.getBusinessObject().oid.equals("")))
			{
				UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", "子对象");

				return null;
			}
			resultMap.put("to", tcbo);

			// The map is complete only on this path, with "from", "to" and "lo" all set.
			resultMap.put("lo", lo);

			return resultMap;
		}
		catch (Exception e)
		{
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
		}
		return null;
	}
}

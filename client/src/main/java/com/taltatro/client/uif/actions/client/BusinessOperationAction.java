/*
 * Contract for a configurable button action. Setters give it the button parameters, definition,
 * data model, components and PLAction, and the action does its work through checkHasRight,
 * beforePost, doPost and afterPost. The string constants are keys that an implementation returns
 * from getKey; BrowserAction returns BROWSER and BrowserLinkAction returns BROWSERLINK.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLTabButton;

import java.awt.Component;
import java.util.Map;

public abstract interface BusinessOperationAction
{
	/**
	 * Selects where getParameterValue reads a value from; BrowserLinkAction reads "t_oid" and
	 * "t_btwname" from RuntimeData.
	 */
	public static enum ValueType
	{
		ButtonConfig, RuntimeData;
	}

	public static final String ADD = "add";
	public static final String ADD_SAVE = "addSave";
	public static final String EDIT = "edit";
	public static final String EDIT_SAVE = "editSave";
	public static final String DEL = "del";
	public static final String COPY = "copy";
	public static final String COPY_DOC = "cpdoc";
	public static final String PASTE = "paste";
	public static final String PASTE_DOC = "pastedoc";
	public static final String CHOOSE_DOC = "choosedoc";
	public static final String CHOOSE = "choose";
	public static final String REMOVE = "remove";
	public static final String CUT = "cut";
	public static final String EXP = "exp";
	public static final String IMP = "imp";
	public static final String DOWNLOAD = "download";
	public static final String REVISION = "rev";
	public static final String TRANSFER = "transfer";
	public static final String ANALYZE = "analyze";
	public static final String BROWSER = "browse";
	public static final String STUFF = "stuff";
	public static final String GROUP = "group";
	public static final String EDIT_IN_TABLE = "editInTable";
	public static final String ENABLE = "enable";
	public static final String DISABLE = "disable";
	public static final String CLOSE_ADD_OR_EDIT_DIALOG = "CloseAddOrEditDialog";
	public static final String VERSION = "version";
	public static final String BROWSERLINK = "browserlink";
	public static final String CREATELINK = "createlink";
	public static final String EDITLINK = "editlink";
	public static final String REFRESH = "refresh";
	public static final String VIEW = "view";

	public static final String IMPORTBO = "importbo";
	public static final String IMPORTLO = "importlo";

	/**
	 * Button configuration parameters. The browse actions read "type" and "context" from this map
	 * and treat a missing or empty entry as an error.
	 */
	public abstract void setButtonParams(Map<String, String> parMap);

	public abstract Map<String, String> getButtonParams();

	public abstract void setDefination(PLDefination defination);

	public abstract PLDefination getDefination();

	public abstract void setButton(PLTabButton button);

	public abstract PLTabButton getButton();

	public abstract void setDataModel(IDataModel dataModel);

	/**
	 * Source of the selected rows; the browse actions use only the first element of
	 * getSelectObjects.
	 */
	public abstract IDataModel getDataModel();

	public abstract Component getParentComponent();

	public abstract void setParentComponent(Component parentComponent);

	public abstract String getKey();

	/**
	 * BrowserAction sets "B" and BrowserLinkAction sets "L" through setDataRightCheckType before
	 * delegating to the inherited implementation.
	 */
	public abstract boolean checkHasRight();

	public abstract boolean beforePost();

	/**
	 * Returns a success flag. BrowserAction returns false on every path, while BrowserLinkAction
	 * returns true once its checks pass.
	 */
	public abstract boolean doPost();

	public abstract boolean afterPost();

	/**
	 * The callers shown here pass index 0 with RuntimeData.
	 */
	public abstract String getParameterValue(ValueType valueType, String key, int index);

	public abstract void setOwnerDialog(VCIJDialog ownerDialog);

	public abstract VCIJDialog getOwnerDialog();

	public abstract void setRegionPanel(IRegionPanel regionPanel);

	public abstract IRegionPanel getRegionPanel();

	public abstract void setButtonComponent(Component buttonComponent);

	public abstract Component getButtonComponent();

	public abstract void setAction(PLAction action);

	public abstract PLAction getAction();

	public abstract void setDataRightCheckType(String dataRightCheckType);

	public abstract String getDataRightCheckType();
}

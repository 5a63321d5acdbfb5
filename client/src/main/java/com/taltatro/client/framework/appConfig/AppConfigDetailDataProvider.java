/*
 * Supplies the rows of a configuration-item table. getDatas asks the owner panel for the current
 * category id and fetches that category's items through a client delegate. It also records how
 * many items came back as the total. getNewRowNode then copies each item's name, key, value and
 * description into a row node under the four column headers. A fetch error is shown in a dialog,
 * and the table gets an empty array.
 */
package com.taltatro.client.framework.appConfig;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.util.Locale;

public class AppConfigDetailDataProvider extends AbstractVCIJTableDataProvider<AppConfigDetailObject>
{
	/**
	 * Source of the category id on each fetch; both panel types in this package pass themselves in
	 * here.
	 */
	private IConfigDetailPanel ownerPanel = null;
	public AppConfigDetailDataProvider(IConfigDetailPanel ownerPanel)
	{
		this.ownerPanel = ownerPanel;
	}

	public String[] getSpecialColumns()
	{
		// Column headers; getNewRowNode picks them by position, so the order here must match name,
		// key, value, description.
		return "名称,KEY,VALUE,描述".split(",");
	}

	public int getTotal() {
		return total;
	}

	public VCIJTableNode<AppConfigDetailObject> getNewRowNode(AppConfigDetailObject dataObj) {
		VCIJTableNode<AppConfigDetailObject> node = new VCIJTableNode<AppConfigDetailObject>(dataObj);
		node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
		node.setPropertyValue(getSpecialColumns()[1], dataObj.getKey());
		node.setPropertyValue(getSpecialColumns()[2], dataObj.getValue());
		node.setPropertyValue(getSpecialColumns()[3], dataObj.getDesc());
		return node;
	}

	public AppConfigDetailObject[] getDatas(int pageIndex, int pageSize) {
		AppConfigDetailObject[] objects = null;
		try {
			AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
			String clsfId = ownerPanel.getConfigCategory();
			objects = delegate.getAppConfigDetailsByID(clsfId);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		// A null result, or an exception caught above, becomes an empty array, so total becomes 0
		// and callers never receive null.
		if (objects == null) {
			objects = new AppConfigDetailObject[0];
		}
		total=objects.length;
		return objects;
	}
}

/*
 * Implements ContextDialogInterface by building a new TabMainDiaolg from the given layout, btmName
 * and disType on each call, keeping no state.
 */
package com.taltatro.client.portal.UI.context;

import com.taltatro.client.portal.UI.TabMainDiaolg;
import com.taltatro.corba.portal.data.PLUILayout;

public class ContextDialogImp implements ContextDialogInterface {

	@Override
	public TabMainDiaolg contextDialog(PLUILayout plpagelayoutdefination, String btmName, short disType) {
		return new TabMainDiaolg(plpagelayoutdefination, btmName, disType);
	}

}

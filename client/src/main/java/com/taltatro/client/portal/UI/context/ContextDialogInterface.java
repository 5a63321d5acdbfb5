/*
 * Declares one factory method that turns a PLUILayout, btmName and disType into a TabMainDiaolg.
 */
package com.taltatro.client.portal.UI.context;

import com.taltatro.client.portal.UI.TabMainDiaolg;
import com.taltatro.corba.portal.data.PLUILayout;

public interface ContextDialogInterface {
	
	TabMainDiaolg contextDialog(PLUILayout plpagelayoutdefination, String btmName, short disType);

}

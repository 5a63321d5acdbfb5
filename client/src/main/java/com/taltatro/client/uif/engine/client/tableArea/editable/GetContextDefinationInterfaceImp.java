/*
 * Asks the UITools service for the layouts related to the class name and returns the first one
 * whose plCode matches plCode, ignoring letter case.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLUILayout;

public class GetContextDefinationInterfaceImp implements GetContextDefinationInterface {

	@Override
	public PLUILayout getContextDefinationInterface(String className, String plCode) {
		
		PLUILayout plpagelayoutdefination = null;
		
		try {
			PLUILayout[] plpagelayoutdefinations = UITools.getService().getPLUILayoutsByRelatedType(className);
			if(plpagelayoutdefinations != null) {
				int length = plpagelayoutdefinations.length;
				for(int i=0;i<length;i++) { 
					if(plpagelayoutdefinations[i].plCode.equalsIgnoreCase(plCode)) {
						plpagelayoutdefination = plpagelayoutdefinations[i];
						break; 
					} 
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		// The result is null when the service returns null, when no plCode matches, or when a
		// PLException is thrown; the exception is only printed.
		return plpagelayoutdefination; 
	}

}

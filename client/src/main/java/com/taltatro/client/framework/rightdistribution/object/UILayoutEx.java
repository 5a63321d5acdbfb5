/*
 * Wraps a PLUILayout for display: toString renders it as "plCode [plName]", or as an empty string
 * when no layout is held.
 */
package com.taltatro.client.framework.rightdistribution.object;

import com.taltatro.corba.portal.data.PLUILayout;

public class UILayoutEx{
	
	private PLUILayout _ui;
	
	public UILayoutEx(PLUILayout ui){
		_ui = ui;
	}
	
	public PLUILayout getUIContext(){
		return _ui;
	}
	
	public void setUIContext(PLUILayout _ui) {
		this._ui = _ui;
	}
	
	public String toString(){
		if(this._ui != null)
		{
			return String.format("%s [%s]", _ui.plCode, _ui.plName);
		}
		return "";
	}
}

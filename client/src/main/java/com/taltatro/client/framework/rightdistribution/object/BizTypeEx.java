/*
 * Wraps a BizType so lists and combo boxes can show it as "name [label]"; with no BizType held it
 * displays as an empty string.
 */
package com.taltatro.client.framework.rightdistribution.object;

import com.taltatro.corba.omd.btm.BizType;

public class BizTypeEx{
	
	private BizType _bt;
	
	public BizTypeEx(BizType bt){
		_bt = bt;
	}
	
	public BizType getBizType(){
		return _bt;
	}
	
	public void setBizType(BizType bt) {
		this._bt = bt;
	}
	
	public String toString(){
		if(this._bt != null)
		{
			return String.format("%s [%s]", _bt.name, _bt.label);
		}
		return "";
	}
}

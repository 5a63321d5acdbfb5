/*
 * Wraps a BizType so that toString returns the wrapped type's name field.
 */
package com.taltatro.client.omd.btm.wrapper;

import com.taltatro.corba.omd.btm.BizType;

public class BTWrapper {
	
	
	public BizType bizType;
	
	public BTWrapper(BizType btwItem) {
		this.bizType=btwItem;
	}
	
	@Override
	public String toString() {
		return this.bizType.name;
	}
}

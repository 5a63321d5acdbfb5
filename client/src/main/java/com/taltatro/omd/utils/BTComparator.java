/*
 * Orders business types by name, ignoring case; a null name counts as empty and so sorts first.
 */
package com.taltatro.omd.utils;

import java.util.Comparator;

import com.taltatro.corba.omd.btm.BizType;

/**
 * 业务类型按名称排序
 */
public class BTComparator implements Comparator<BizType> {

	@Override
	public int compare(BizType o1, BizType o2) {
		String n1 = o1.name == null ? "" : o1.name;
		String n2 = o2.name == null ? "" : o2.name;
		return n1.compareToIgnoreCase(n2);
	}
}

/*
 * Orders link types by name, ignoring case; a null name counts as the empty string and so sorts
 * before any other.
 */
package com.taltatro.omd.utils;

import java.util.Comparator;

import com.taltatro.corba.omd.ltm.LinkType;

/**
 * 链接类型按名称排序
 */
public class LinkTypeComparator implements Comparator<LinkType> {

	@Override
	public int compare(LinkType o1, LinkType o2) {
		String n1 = o1.name == null ? "" : o1.name;
		String n2 = o2.name == null ? "" : o2.name;
		return n1.compareToIgnoreCase(n2);
	}
}

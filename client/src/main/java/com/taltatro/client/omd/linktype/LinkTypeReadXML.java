/*
 * Fetches every link type from the link type service and collects their names into the list field,
 * returning null when the fetch throws.
 */
package com.taltatro.client.omd.linktype;

import com.taltatro.corba.omd.ltm.LinkType;

import java.util.ArrayList;
import java.util.List;

public class LinkTypeReadXML {

	String versionrulename = null;
	List list = new ArrayList();

	public List parserXML() {

		try {
			LinkType[] conTypes = LinkTypeStart.getService().getLinkTypes();

			for (LinkType lt : conTypes) {

				versionrulename = lt.name;

				list.add(versionrulename);

			}
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	

}

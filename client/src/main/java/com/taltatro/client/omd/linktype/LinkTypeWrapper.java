/*
 * Wraps a link type so tree nodes display its name through toString.
 */
package com.taltatro.client.omd.linktype;

import com.taltatro.corba.omd.ltm.LinkType;

public class LinkTypeWrapper {
	public LinkType linkType;
	public LinkTypeWrapper(LinkType o) {
		this.linkType = o;
	}
    public String toString() {
    	return this.linkType.name;
    }

}

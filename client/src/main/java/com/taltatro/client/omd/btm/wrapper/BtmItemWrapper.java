/*
 * Wraps a BtmItem so that its string form is the item's name field.
 */
package com.taltatro.client.omd.btm.wrapper;

import com.taltatro.corba.omd.btm.BtmItem;

public class BtmItemWrapper {
	public BtmItem btmItem;

	public BtmItemWrapper(BtmItem btwItem) {
		this.btmItem = btwItem;
	}

	public String toString(){
		return btmItem.name;
	}
}

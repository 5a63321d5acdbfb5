package com.taltatro.client.portal.NewNewUI.buttonmng;

import com.taltatro.corba.portal.data.PLTabButton;

/**
 * 
 * <p>Title: ClientPLTabButton</p>
 *
 * <p>Description: 对页面按钮的：自定义显示的对象</p>
 *
 */
public class ClientPLTabButton {
	private PLTabButton ptb;
	public ClientPLTabButton(PLTabButton ptb){
		this.ptb = ptb;
	}
	
	/**
	 * @return the ptb
	 */
	public PLTabButton getPtb() {
		return ptb;
	}
	/**
	 * @param ptb the ptb to set
	 */
	public void setPtb(PLTabButton ptb) {
		this.ptb = ptb;
	}
	
	public String toString(){
		// Used as the display text in trees and lists; a missing button shows as empty text.
		if (ptb == null) {
			return "";
		}
		return ptb.plLabel;
	}
	
}

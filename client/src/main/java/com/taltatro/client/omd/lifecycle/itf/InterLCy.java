/*
 * Extension point collected by InterLCyManager, mapping a type string to names.
 */
package com.taltatro.client.omd.lifecycle.itf;

import java.util.ArrayList;

public interface InterLCy {

	ArrayList<String> getUsedNameList(String interLcyType);
	
}

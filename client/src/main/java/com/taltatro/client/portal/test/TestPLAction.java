/*
 * A JUnit method that queries actions through the UITools service with two key/value constraints,
 * PLOID and PLCODE. It ignores the result and fails only if PLException is thrown.
 */
package com.taltatro.client.portal.test;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.Constraint;

public class TestPLAction {
	@org.junit.Test
	public void testGetPLActionsByConsArray() throws PLException{
		Constraint[] consArray = new Constraint[2];
		Constraint cons1 = new Constraint();
		cons1.key = "PLOID";
		cons1.value = "oid";
		Constraint cons2 = new Constraint();
		cons2.key = "PLCODE";
		cons2.value = "c";
		consArray[0] = cons1;
		consArray[1] = cons2;
		// The returned actions are discarded, so the test shows only that the service call
		// completes.
		UITools.getService().getPLActionsByConsArray(consArray);
		System.out.println();
	}

}

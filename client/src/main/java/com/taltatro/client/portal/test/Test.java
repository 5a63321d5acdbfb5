/*
 * A JUnit method that prints two new object IDs from ObjectUtility.getNewObjectID36 and asserts
 * nothing. It passes unless ID generation throws.
 */
package com.taltatro.client.portal.test;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;

import org.dom4j.DocumentException;

public class Test {
	private String qtName = "linkQuery";
	@org.junit.Test
	public void testGetBOAndLOS() throws PLException, DocumentException{
		System.out.println(ObjectUtility.getNewObjectID36());
		System.out.println(ObjectUtility.getNewObjectID36());
	}
}

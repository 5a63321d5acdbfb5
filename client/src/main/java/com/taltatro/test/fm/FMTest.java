/*
 * JUnit test that stores sampleuser in the static logged-in user field before each test, then
 * starts six threads on one shared FMOperration.
 */
package com.taltatro.test.fm;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FMTest
{

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{

	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception
	{

	}

	@Before
	public void setUp() throws Exception
	{
		UserEntityObject ueo = new UserEntityObject();
		ueo.setUserName("sampleuser");
		
		LogonApplication.userEntityObject=ueo;
	}

	@After
	public void tearDown() throws Exception
	{
	}

	@Test
	public void testSaveNewFile()
	{
		FMOperration fmOperration = new FMOperration();
		// The test method returns as soon as the threads are started and never joins them. Its
		// pass or fail result therefore does not depend on what the threads do.
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
	}

	

}

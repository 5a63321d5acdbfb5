/*
 * JUnit tests that drive the client file-object operations against a live server: create, fetch,
 * download, upload, update, check-out, check-in, undo check-out and revise. Before each test,
 * setUp stores a user entity named sampleuser in the static LogonApplication.userEntityObject
 * field, so every test runs with that user set. Most tests fetch the same object by one fixed id,
 * so they act on one shared server record and its state carries over from one test to the next.
 */
package com.taltatro.test.fm;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.fm.ClientFileObjectOperation;
import com.taltatro.client.fm.FileObject;
import com.taltatro.corba.common.PLException;
import com.taltatro.omd.constants.BusinessConstants;

import junit.framework.Assert;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FMClientTest
{
	/**
	 * JUnit 4 creates a new test instance for each test method, so each test gets its own
	 * operation object.
	 */
	ClientFileObjectOperation operation = new ClientFileObjectOperation();
	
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
		// The user is a static field, so it stays set after the test ends and is simply
		// overwritten before the next one.
		UserEntityObject ueo = new UserEntityObject();
		ueo.setUserName("sampleuser");
		
		LogonApplication.userEntityObject=ueo;
	}
	
	@After
	public void tearDown() throws Exception
	{
	}

	@Test
	public void testCreateNewFile()
	{	
		// Most tests catch PLException and only print it, so a server error does not fail them;
		// only the assertions can fail them.
		try
		{
			// The no-argument createNewFile supplies a blank file object that is filled in here.
			// The two-argument overload then takes the local path and this object, and its return
			// value replaces the local variable.
			FileObject fileObject = operation.createNewFile();
			fileObject.setFileType("log");
			fileObject.setRevisionLimit(7);
			fileObject.setName("RHDSetup");
			fileObject.setDocumentoid("3E706044-F378-7238-AD5B-D0830E8DF36E");
			
			String localfilePath = "C:/RecorderSDKLog.txt";
			
			fileObject = operation.createNewFile(localfilePath, fileObject);
			
			// Only prints the new oid and path; this test makes no assertion.
			System.out.println(fileObject.getOid() + ":" + fileObject.getFilePath());
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
		
	}
	
	@Test
	public void testGetFileObject()
	{
		try
		{
			String id = "11430277-79CF-37D1-79E4-F66E4AEEA1AA";
			FileObject fileObject = operation.getFileObject(id);	
			
			System.out.println(fileObject.getOid() + ":" + fileObject.getFilePath());
			
			// The download source is the full path computed from the object, not the raw
			// getFilePath value that testDownLoadFile uses.
			String filePath = operation.getFullFilePath(fileObject);
			
			operation.downLoadFile("e:\\test11.txt", filePath);
			
			System.out.println("=======");
			
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	}

	@Test
	public void testCheckOutFileObject()
	{
		try
		{
			String id = "15A27159-7789-F7F3-62C3-2D86F6B445BE";
			FileObject fileObject = operation.getFileObject(id);
			
			boolean rs = operation.checkOutFileObject(fileObject);
			
			Assert.assertTrue(rs);
		}
		catch (PLException e)
		{
			e.printStackTrace();
			// Unlike the other tests, this one fails on a PLException as well as on a false
			// result.
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testDownLoadFile()
	{
		try
		{
			String id = "15A27159-7789-F7F3-62C3-2D86F6B445BE";
			FileObject fileObject = operation.getFileObject(id);
			
			// The local target comes first and the object's stored file path second; only the
			// returned flag is checked.
			boolean rs = operation.downLoadFile("e:\\test11.rar", fileObject.getFilePath());
			
			Assert.assertTrue(rs);
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	}

	@Test
	public void testUploadFile()
	{
		try
		{
			String id = "15A27159-7789-F7F3-62C3-2D86F6B445BE";
			FileObject fileObject = operation.getFileObject(id);
			
			// Same argument order as the download and the same local path that testDownLoadFile
			// writes to, so this test uploads whatever file sits there.
			boolean rs = operation.uploadFile("e:\\test11.rar", fileObject.getFilePath());
			
			Assert.assertTrue(rs);
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	}

	@Test
	public void testUpdateFileObject()
	{
		try
		{		
			String id = "15A27159-7789-F7F3-62C3-2D86F6B445BE";
			FileObject fileObject = operation.getFileObject(id);
			
			fileObject.setRevisionLimit(5);
			// The name is changed through the generic attribute setter keyed by
			// BusinessConstants.SELECT_NAME. Both this change and the revision limit go to the
			// server in the single updateFileObject call below.
			fileObject.setAttributeValue(BusinessConstants.SELECT_NAME, "samplemodify");
	
			
			boolean rs = operation.updateFileObject(fileObject);		
			Assert.assertTrue(rs);
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	}

	@Test
	public void testCheckInFileObject()
	{
		try
		{
			String id = "15A27159-7789-F7F3-62C3-2D86F6B445BE";
			FileObject fileObject = operation.getFileObject(id);
			boolean rs = operation.checkInFileObject(fileObject);
			Assert.assertTrue(rs);
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	}

	@Test
	public void testCheckoutFileObject()
	{
		try
		{
			String id = "15A27159-7789-F7F3-62C3-2D86F6B445BE";
			FileObject fileObject = operation.getFileObject(id);
			// Repeats the steps of testCheckOutFileObject, but here a PLException is only printed.
			boolean rs = operation.checkOutFileObject(fileObject);
			Assert.assertTrue(rs);
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	}

	@Test
	public void testUncheckOutFileObject()
	{
		try
		{
			String id = "15A27159-7789-F7F3-62C3-2D86F6B445BE";
			FileObject fileObject = operation.getFileObject(id);
			// Calls undCheckOutFileObject on the fetched object and asserts the flag it returns.
			final boolean rs = operation.undCheckOutFileObject(fileObject);
			Assert.assertTrue(rs);
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	}
	
	@Test
	public void testReviseFileObject()
	{
		try
		{
			String id = "15A27159-7789-F7F3-62C3-2D86F6B445BE";
			FileObject fileObject = operation.getFileObject(id);
			// Revises with an empty second argument, then asserts that the returned object has the
			// same name as the source.
			final FileObject toObj = operation.reviseFileObject(fileObject, "");
			
			Assert.assertEquals(fileObject.getName(),toObj.getName());
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	}


}

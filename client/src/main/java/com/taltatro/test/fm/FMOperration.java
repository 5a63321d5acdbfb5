/*
 * Runnable whose run calls the synchronized fileOpertion method, so threads sharing one instance
 * enter it one at a time. The operation field is static and therefore shared by every instance.
 */
package com.taltatro.test.fm;

import com.taltatro.client.fm.ClientFOOperationInterface;
import com.taltatro.client.fm.ClientFileObjectOperation;
import com.taltatro.client.fm.FileObject;

class FMOperration implements Runnable
{
	static ClientFOOperationInterface operation = new ClientFileObjectOperation();
	
	String localfilePath = "C:/workspace.rar";
	FileObject fileObject = null;
	
	@Override
	public void run()
	{
		fileOpertion();
	}
	
	public synchronized void fileOpertion()
	{		
	}


}

/*
 * Meant to choose a TreeNodeObjectFactory for a DataLoader, but it returns nothing for any input:
 * null throws IllegalArgumentException, and every other loader throws InitializationException.
 */
package com.taltatro.client.uif.engine.client.compare.dialog.treenode;

import com.taltatro.client.uif.engine.client.compare.dataloader.DataLoader;
import com.taltatro.client.uif.engine.client.compare.exception.InitializationException;

public class TreeNodeObjectFactoryFactory
{

	/***
	 * 根据dataloader获取TreeNodeObjectFactory
	 * 
	 * @return TreeNodeObjectFactory
	 */
	public static TreeNodeObjectFactory getTreeNodeObjectFactory(DataLoader dataloader)
	{
		if (dataloader == null)
			throw new IllegalArgumentException("dataloader is null!");
		else
			throw new InitializationException("位置的DataLoader类型，见TreeNodeObjectFactoryFactory类！");
	}
}

/*
 * Runs the lookup through the real service with class name custom and code customSelect, and does
 * not check the result.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable;

import junit.framework.TestCase;

/**
 *选择的上下文   是否有一样的模型
 */
public class GetContextDefinationInterfaceTest extends TestCase{

	public void test(){
		GetContextDefinationInterface impl = new GetContextDefinationInterfaceImp();
		impl.getContextDefinationInterface("custom", "customSelect");
		int a = 0;
	}
}

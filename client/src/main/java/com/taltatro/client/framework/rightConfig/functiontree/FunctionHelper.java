/*
 * Asks the server how to classify the children of a function, looked up by its id. The delegate is
 * created on the first call and reused after that. A `VciException` is printed and turned into 0,
 * so callers can't tell a failure from a result of 0.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.common.exception.VciException;

public class FunctionHelper {
	//功能模块委托客户端
	private static FunctionClientDelegate funcDelegate = null;
	/**
	 * 获取某个有对象子节点详细类型
	 * @param func：父类功能模块
	 * @return 子节点类型，出错时为0
	 */
	public static int getChildType(FunctionObject func) {
		if (funcDelegate == null) {
			funcDelegate = new FunctionClientDelegate(LogonApplication.getUserEntityObject());
		}
		try {
			return funcDelegate.checkChildObject(func.getId());
		} catch (VciException e) {
			e.printStackTrace();
			return 0;
		}
	}
}

/*
 * Contract for finding a PLUILayout from a related class name and the layout's plCode.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable;

import com.taltatro.corba.portal.data.PLUILayout;

/**
 * 根据WTPart Class Name 获得上下文的模型Name
 *
 */
public interface GetContextDefinationInterface {

	public PLUILayout getContextDefinationInterface(String className,String plCode);
}

/*
 * Contract for node property panels, which write themselves into a dom4j element and report their
 * node type.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.corba.common.PLException;

import org.dom4j.Element;

public interface IProcessProperty {
	public void createAttribute(Element owner) throws PLException;
	public void setValue(String text);
	public String getNodeType();
}

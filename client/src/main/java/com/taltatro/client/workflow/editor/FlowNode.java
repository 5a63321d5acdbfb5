package com.taltatro.client.workflow.editor;

import java.io.Serializable;

/**
 * Value of a flow graph cell before it gets its property component: the node type (the jPDL
 * element or palette tool type, e.g. "task", "start", "transition_horizontal") and its name.
 * The graph shows the name as the cell label.
 */
public class FlowNode implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start as empty strings, so a node made by the no-arg constructor still has a
	 * non-null type for the equals and startsWith checks in ProcessComponentFactory.
	 */
	private String type = "";

	private String name = "";

	/**
	 * Needed by the graph codec, which creates values by reflection.
	 */
	public FlowNode()
	{
	}

	public FlowNode(String type)
	{
		this.type = type;
	}

	public FlowNode(String type, String name)
	{
		this.type = type;
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public Object clone()
	{
		// Builds a new node from the same two strings, giving the property panel its own object
		// separate from the cell value.
		return new FlowNode(type, name);
	}

	@Override
	public String toString()
	{
		return name == null ? "" : name;
	}
}

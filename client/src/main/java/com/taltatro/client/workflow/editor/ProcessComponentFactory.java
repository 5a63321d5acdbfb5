/*
 * Picks the Swing panel that edits a graph cell, based on the cell's value. A null value gives
 * FlowInfoPanel, and a JComponent value is returned as it is. A FlowNode is cloned and routed
 * first by whether the cell is an edge, then by its type string. A String value gets a
 * TransitionPanel over a blank FlowNode, and any other value gives null. For task nodes the panel
 * variant is read on each call from flow-custom.properties on the classpath.
 */
package com.taltatro.client.workflow.editor;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.editor.ui.DecisionPanel;
import com.taltatro.client.workflow.editor.ui.FlowInfoPanel;
import com.taltatro.client.workflow.editor.ui.MailPanel;
import com.taltatro.client.workflow.editor.ui.StartEndPanel;
import com.taltatro.client.workflow.editor.ui.SubProcesslPanel;
import com.taltatro.client.workflow.editor.ui.TaskNewPanel;
import com.taltatro.client.workflow.editor.ui.TaskPanel;
import com.taltatro.client.workflow.editor.ui.TransitionPanel;
import com.taltatro.corba.common.PLException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JComponent;

public class ProcessComponentFactory
{
	public static JComponent getComponent(mxGraph graph, mxCell cell) throws PLException
	{
		Object value = cell.getValue();
		if (value == null) return new FlowInfoPanel(graph);
		if (value instanceof JComponent) return (JComponent) value;
		else if (value instanceof FlowNode)
		{
			// Panels receive a clone rather than the FlowNode held by the cell.
			FlowNode node = (FlowNode) ((FlowNode) value).clone();
			// Edges are checked before the type, so any FlowNode on an edge gets a TransitionPanel
			// whatever its type.
			if (cell.isEdge()) return new TransitionPanel(graph, node);
			else if (node.getType().equals("task"))
			{
				Properties properties = new Properties();
				try
				{
					ClassLoader cl = TaskNewPanel.class.getClassLoader();
					InputStream in = cl.getResourceAsStream("flow-custom.properties");
					properties.load(in);
					// workflow.template picks the task panel variant; any value other than "2" gives
					// TaskPanel, as BasicGraphEditor reads it. A failed panel constructor falls
					// through to the end.
					String flag = (String) properties.get("workflow.template");
					if (!"2".equals(flag))
					{
						try
						{
							return new TaskPanel(graph, node);
						}
						catch (PLException e)
						{
							e.printStackTrace();
						}
					}
					else if ("2".equals(flag))
					{
						try
						{
							return new TaskNewPanel(graph, node);
						}
						catch (PLException e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (SecurityException e)
				{
					e.printStackTrace();
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}

			}
			else if (node.getType().equals("start") || node.getType().equals("end")
					|| node.getType().startsWith("fork") || node.getType().startsWith("join"))
			{

				return new StartEndPanel(graph, node);
			}
			else if (node.getType().equals(FlowConstants.DECISION))
			{
				return new DecisionPanel(graph, node);
			}
			else if (node.getType().startsWith("transition")) return new TransitionPanel(graph, node);
			else if (node.getType().startsWith("mail")) return new MailPanel(graph, node);
			else if (node.getType().startsWith("sub-process")) return new SubProcesslPanel(graph, node);
			// Reached for unmatched types and for task nodes whose panel was not built; no panel
			// is available, so null is returned as for other unsupported values.
			return null;
		}
		else if (value instanceof String)
		{
			// Any String value is treated as a transition and edited through a FlowNode with empty
			// type and label.
			FlowNode node = new FlowNode("", "");
			return new TransitionPanel(graph, node);
		}
		else
			return null;
	}
}

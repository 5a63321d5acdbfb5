/*
 * Builds the workflow graph editor panel on top of BasicGraphEditor and links its
 * CustomGraphComponent back to this designer. Each click on the graph control sends the current
 * selection, or the model root when nothing is selected, to the editor's property panel through
 * updatePanel. The palette is built on first request from the flow-tools.xml classpath resource.
 * Choosing an edge entry in the palette makes that cell the graph's edge template.
 */
package com.taltatro.client.workflow.editor;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.view.mxGraph;
import com.taltatro.corba.common.PLException;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FlowDesigner extends BasicGraphEditor
{
	private static final long serialVersionUID = -4716858349938153598L;

	public FlowDesigner() throws PLException
	{
		// The no-argument form always supplies a CustomGraphComponent, which the other constructor
		// depends on.
		this(new CustomGraphComponent());
	}

	/**
	 * Constructs a new open Flow Designer ui panel
	 * @param mxGraphComponent
	 */
	public FlowDesigner(mxGraphComponent mxGraphComponent)
	{
		// The superclass stores the component in graphComponent, and the cast that follows fails
		// with ClassCastException for any other mxGraphComponent type.
		super(mxGraphComponent);
		((CustomGraphComponent) graphComponent).setFlowDesigner(this);
		final mxGraph graph = getGraphComponent().getGraph();
		// Every click refreshes the property panel, including a click that clears the selection; a
		// PLException is only printed.
		getGraphComponent().getGraphControl().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				try
				{
					updatePanel(graph.getSelectionCell());
				}
				catch (PLException e1)
				{
					e1.printStackTrace();
				}
			}
		});
	}

	public void updatePanel(Object obj) throws PLException
	{
		// With nothing selected the model root is passed instead, so clicking empty canvas still
		// brings up a panel.
		if (obj == null) obj = getGraphComponent().getGraph().getModel().getRoot();
		getEditor().updatePanel(obj);
	}

	public boolean isEdit(boolean iseditable)
	{
		// Flag "1" selects FlowDeployPanel and "2" selects FlowDeployNewPanel; any other value
		// changes nothing, and the argument is returned unchanged in every case.
		if ("1".equals(getDeployPanelFlag()))
		{
			((FlowDeployPanel) getDeployPanel()).isEdit(iseditable);
		}
		else if ("2".equals(getDeployPanelFlag()))
		{
			((FlowDeployNewPanel) getDeployPanel()).isEdit(iseditable);
		}
		return iseditable;
	}

	public EditorPalette getEditorPalette()
	{
		// Built once and kept in the palette field, so later calls return the same instance and
		// the select listener is registered only once.
		if (palette == null)
		{
			palette = new EditorPalette();
			addTemplate(palette);
			final mxGraph graph = graphComponent.getGraph();
			palette.addListener("select", new mxEventSource.mxIEventListener()
			{
				public void invoke(Object sender, mxEventObject evt)
				{
					Object tmp = evt.getProperty("transferable");

					if (tmp instanceof mxGraphTransferable)
					{
						mxGraphTransferable t = (mxGraphTransferable) tmp;
						// Only the first transferred cell is checked; an edge becomes the template
						// for new connections, and a vertex is ignored.
						Object cell = t.getCells()[0];

						if (graph.getModel().isEdge(cell))
						{
							((CustomGraphComponent.CustomGraph) graph).setEdgeTemplate(cell);
						}
					}
				}
			});
		}
		return palette;
	}

	private void addTemplate(EditorPalette palette)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			ClassLoader cl = FlowDesigner.class.getClassLoader();
			// If flow-tools.xml is absent the stream is null, parse throws, and the catch below
			// leaves the palette empty.
			InputStream in = cl.getResourceAsStream("flow-tools.xml");
			Document doc = db.parse(in);
			NodeList nodelist = doc.getElementsByTagName("tool");
			for (int i = 0; i < nodelist.getLength(); i++)
			{
				String type = ((Element) nodelist.item(i)).getAttribute("type");
				String label = ((Element) nodelist.item(i)).getAttribute("label");
				String icon = ((Element) nodelist.item(i)).getAttribute("icon");
				// A missing or non-numeric width or height throws NumberFormatException, which
				// ends the loop, so no tools after it are added.
				int width = Integer.parseInt(((Element) nodelist.item(i)).getAttribute("width"));
				int height = Integer.parseInt(((Element) nodelist.item(i)).getAttribute("height"));
				FlowNode tool = new FlowNode(type, label);
				// A type such as transition_a becomes an edge template, and every other type
				// becomes a vertex template.
				if (type != null && type.startsWith("transition_"))
				{
					palette.addEdgeTemplate(label, toolIcon(icon), type, width,
							height, tool);
				}
				else
				{
					palette.addTemplate(label, toolIcon(icon), type, width, height,
							tool);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The tool's icon, or none when it names no image on the classpath.
	 */
	private static ImageIcon toolIcon(String icon)
	{
		// An empty icon attribute, or a path that getResource cannot find relative to this class,
		// yields a null icon rather than an error.
		java.net.URL url = icon.isEmpty() ? null : FlowDesigner.class.getResource(icon);
		return url == null ? null : new ImageIcon(url);
	}
}

package com.taltatro.client.workflow.editor;

import com.mxgraph.io.mxCellCodec;
import com.mxgraph.io.mxCodecRegistry;
import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource.mxIEventListener;
import com.mxgraph.util.mxUndoManager;
import com.mxgraph.util.mxUndoableEdit;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.editor.ui.FlowEditor;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Base of the flow designer: the deploy bar on top, the tool palette on the left, and on the
 * right the graph editor with the property panel of the selected cell. The deploy bar variant
 * follows "workflow.template" in flow-custom.properties ("1" FlowDeployPanel, "2"
 * FlowDeployNewPanel), the same setting that picks the task panel.
 */
public abstract class BasicGraphEditor extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * This runs once when the class loads and applies to every mxCell encoded in this JVM. parent,
	 * source and target are written as id references.
	 */
	static
	{
		// Cell values are property panels; the graph XML keeps each as its name (the panel's
		// toString), which is what the designer matches nodes by when a template is read back.
		mxCodecRegistry.register(new mxCellCodec(new mxCell(), null, new String[] { "parent", "source", "target" }, null)
		{
			@Override
			protected Object convertValueToXml(Object value)
			{
				// Values that are not components, such as plain strings, keep the default
				// encoding.
				return value instanceof JComponent ? value.toString() : super.convertValueToXml(value);
			}
		});
	}

	protected mxGraphComponent graphComponent;

	protected EditorPalette palette;

	protected mxUndoManager undoManager;

	protected boolean modified = false;

	private FlowEditor editor;

	private String deployPanelFlag;

	private JPanel deployPanel;

	public BasicGraphEditor(mxGraphComponent component)
	{
		this.graphComponent = component;
		final mxGraph graph = graphComponent.getGraph();

		// Every model or view change is recorded for undo and marks the flow as modified.
		undoManager = new mxUndoManager();
		mxIEventListener undoHandler = new mxIEventListener()
		{
			public void invoke(Object source, mxEventObject evt)
			{
				// Model and view edits feed the same manager, so both are undone from one history.
				undoManager.undoableEditHappened((mxUndoableEdit) evt.getProperty("edit"));
			}
		};
		graph.getModel().addListener(mxEvent.UNDO, undoHandler);
		graph.getView().addListener(mxEvent.UNDO, undoHandler);
		// Nothing in this class sets the flag back to false; callers do that through
		// setModified(false).
		graph.getModel().addListener(mxEvent.CHANGE, new mxIEventListener()
		{
			public void invoke(Object source, mxEventObject evt)
			{
				setModified(true);
			}
		});

		editor = new FlowEditor(this);

		deployPanelFlag = readDeployPanelFlag();
		if ("2".equals(deployPanelFlag))
		{
			deployPanel = new FlowDeployNewPanel(this);
		}
		else
		{
			// Any value other than "2", including a missing file, becomes "1", so
			// getDeployPanelFlag only returns "1" or "2".
			deployPanelFlag = "1";
			deployPanel = new FlowDeployPanel(this);
		}

		// getEditorPalette is called from this constructor before the subclass's own fields are
		// initialized, so its implementation must not rely on them.
		JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(getEditorPalette()), editor);
		mainPane.setOneTouchExpandable(true);
		mainPane.setDividerLocation(120);
		mainPane.setDividerSize(6);

		setLayout(new BorderLayout());
		add(deployPanel, BorderLayout.NORTH);
		add(mainPane, BorderLayout.CENTER);
	}

	/**
	 * The palette of flow tools, built by the subclass.
	 */
	public abstract EditorPalette getEditorPalette();

	private String readDeployPanelFlag()
	{
		Properties properties = new Properties();
		// The file is optional on the classpath. A read error is only printed, and the lookup then
		// falls back to "1" for an unset key.
		InputStream in = BasicGraphEditor.class.getClassLoader().getResourceAsStream("flow-custom.properties");
		if (in == null)
		{
			return "1";
		}
		try
		{
			properties.load(in);
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return properties.getProperty("workflow.template", "1");
	}

	public mxGraphComponent getGraphComponent()
	{
		return graphComponent;
	}

	public FlowEditor getEditor()
	{
		return editor;
	}

	public mxUndoManager getUndoManager()
	{
		return undoManager;
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/**
	 * "1" when the deploy bar is a FlowDeployPanel, "2" when it is a FlowDeployNewPanel.
	 */
	public String getDeployPanelFlag()
	{
		return deployPanelFlag;
	}

	public JPanel getDeployPanel()
	{
		return deployPanel;
	}

	/**
	 * The category the flow is deployed into.
	 */
	public void setFlowCategory(ProcessCategoryObject flowCategory)
	{
		// deployPanel is only ever one of the two types the constructor creates, so the cast in
		// the else branch holds.
		if (deployPanel instanceof FlowDeployNewPanel)
		{
			((FlowDeployNewPanel) deployPanel).setFlowCategory(flowCategory);
		}
		else
		{
			((FlowDeployPanel) deployPanel).setFlowCategory(flowCategory);
		}
	}

	/**
	 * Loads a deployed flow into the editor.
	 */
	public void setProcessDefinition(ProcessDefinitionObject pd) throws Exception
	{
		if (deployPanel instanceof FlowDeployNewPanel)
		{
			((FlowDeployNewPanel) deployPanel).setProcessDefinition(pd);
		}
		else
		{
			((FlowDeployPanel) deployPanel).setProcessDefinition(pd);
		}
	}

	/**
	 * Loads a flow from its exported parts (graph, jPDL process and task object XML).
	 */
	public void setProcessDefinition(byte[] graphXml, byte[] processXml, ProcessDefinitionObject pd, byte[] objectXml)
			throws Exception
	{
		if (deployPanel instanceof FlowDeployNewPanel)
		{
			((FlowDeployNewPanel) deployPanel).setProcessDefinition(graphXml, processXml, pd, objectXml);
		}
		else
		{
			((FlowDeployPanel) deployPanel).setProcessDefinition(graphXml, processXml, pd, objectXml);
		}
	}
}

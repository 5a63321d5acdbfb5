package com.taltatro.client.workflow.editor;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mxgraph.model.mxCell;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;

import standin.TestServer;

/** A node dragged to another place in the designer keeps its property panel. */
public class DesignerMoveTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
		LogonApplication.userEntityObject = new UserEntityObject("admin", "");
	}

	/** JGraphX drags cells as a serialized-object transfer, so a task with its panel must serialize whole (else the move leaves a broken copy). */
	@Test
	public void movedTaskIsTransferredWithItsPanel() throws Exception {
		FlowDesigner designer = new FlowDesigner();
		mxGraph g = designer.getGraphComponent().getGraph();
		mxCell task = (mxCell) g.insertVertex(g.getDefaultParent(), null, new FlowNode("task", "审批"), 10, 10, 100, 50, "task");
		// Puts the property panel in as the cell's value. This is the part that must serialize.
		task.setValue(ProcessComponentFactory.getComponent(g, task));
		// The flavor is the serialized-object type, so a drag writes the cells through Java
		// serialization.
		assertTrue(mxGraphTransferable.dataFlavor.isFlavorSerializedObjectType());
		// writeObject throws NotSerializableException if any part of the task, its panel included,
		// cannot be serialized.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new mxGraphTransferable(new Object[] { task }, g.getBoundingBox(task)));
	}
}

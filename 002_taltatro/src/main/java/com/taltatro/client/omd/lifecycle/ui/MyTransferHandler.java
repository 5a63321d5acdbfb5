package com.taltatro.client.omd.lifecycle.ui;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;

import org.jgraph.graph.GraphTransferHandler;

/**
 * Transfer handler of the state palette (WestJpanel): states are only copied out to the lifecycle
 * graph, so the palette keeps its cells and accepts no drop.
 */
public class MyTransferHandler extends GraphTransferHandler {

	private static final long serialVersionUID = -6213405934651830561L;

	public MyTransferHandler() {
		super();
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	public boolean importData(JComponent comp, Transferable t) {
		return false;
	}
}

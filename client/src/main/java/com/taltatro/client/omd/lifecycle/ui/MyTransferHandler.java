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

	/** The graph starts a plain drag as MOVE (COPY only with ctrl on a cloneable graph), so both are offered. */
	@Override
	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	/** A moved state is copied all the same: the palette keeps its cell. */
	@Override
	protected void exportDone(JComponent comp, Transferable data, int action) {
		super.exportDone(comp, data, COPY);
	}

	/**
	 * Every drop is refused, so a state dragged back from the lifecycle graph never adds a cell to
	 * the palette.
	 */
	@Override
	public boolean importData(JComponent comp, Transferable t) {
		return false;
	}
}

/*
 * Wraps any object for data transfer, advertising only the string flavor. getTransferData hands
 * back the wrapped object unchanged whatever flavor is requested.
 */
package com.taltatro.client.oq.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class MTransferable implements Transferable {
	private DataFlavor[] flavors = { DataFlavor.stringFlavor };
	private Object obj;

	public MTransferable(Object obj) {
		this.obj = obj;
	}

	/**
	 * The flavor is not checked, so UnsupportedFlavorException is never thrown here.
	 */
	public Object getTransferData(DataFlavor df)
			throws UnsupportedFlavorException, IOException {
		return obj;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (DataFlavor df : flavors) {
			if (df.equals(flavor)) {
				return true;
			}
		}
		return false;
	}
}

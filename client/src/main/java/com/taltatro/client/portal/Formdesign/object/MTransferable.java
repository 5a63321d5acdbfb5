/*
 * Wraps one object for Swing drag and drop or clipboard transfer, advertising only the string
 * flavor.
 */
package com.taltatro.client.portal.Formdesign.object;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/*
 * Transferable
 */
public  class MTransferable implements Transferable {
	private DataFlavor[] flavors = { DataFlavor.stringFlavor }; // 支持的类型
	private Object obj;
	// 构造方法
	public MTransferable(Object obj) {
		this.obj = obj;
	}
	// 获取数据
	@Override
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException {
		// Returns the wrapped object for any flavor passed in; the flavor is not compared against
		// flavors here.
		return obj;
	}
	// 识别数据
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	// 判断类型
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Linear equality scan, so only DataFlavor.stringFlavor matches.
		for (DataFlavor df : flavors)
			if (df.equals(flavor))
				return true;
		return false;
	}
}

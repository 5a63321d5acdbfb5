/*
 * JList that applies the default font in each of its four constructors, which pass the array,
 * vector or model straight to JList.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * @description 列表
 */
public class VCIJList extends JList {

	private static final long serialVersionUID = -4829351020963011672L;

	public VCIJList() {
		super();
		customConstructor();
	}

	public VCIJList(Object[] listData) {
		super(listData);
		customConstructor();
	}

	public VCIJList(Vector<?> listData) {
		super(listData);
		customConstructor();
	}

	public VCIJList(ListModel dataModel) {
		super(dataModel);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
	}
}

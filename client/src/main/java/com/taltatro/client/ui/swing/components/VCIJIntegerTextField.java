/*
 * Text field whose document comes from NumberPlainDocument with the flag false, where
 * VCIJRealTextField passes true.
 */
package com.taltatro.client.ui.swing.components;

import java.io.Serializable;

import javax.swing.text.Document;

/**
 * @description 整型文本输入框
 */
public class VCIJIntegerTextField extends VCIJTextField implements Serializable {

	private static final long serialVersionUID = 3885601645788779103L;

	public VCIJIntegerTextField(String text) {
		super(text);
	}

	@Override
	protected Document createDefaultModel() {
		// JTextField calls this from its constructor to build the document when none is supplied.
		return new NumberPlainDocument(false);
	}
}

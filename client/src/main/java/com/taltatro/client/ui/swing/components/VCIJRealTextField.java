/*
 * Numeric text field whose document comes from NumberPlainDocument with the flag true. After each
 * key release it rewrites a leading decimal point and removes a second decimal point typed at the
 * end.
 */
package com.taltatro.client.ui.swing.components;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Serializable;

import javax.swing.text.Document;

/**
 * @description 数字输入框
 */
public class VCIJRealTextField extends VCIJTextField implements Serializable {

	private static final long serialVersionUID = -2711989168936034987L;

	public VCIJRealTextField(String text) {
		super(text);
		this.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				this_keyReleased(e);
			}
		});
	}

	private void this_keyReleased(KeyEvent e) {
		// 文本框内容为空时不处理
		String text = this.getText();
		// With empty text there is no last character, so the substring steps below would fail.
		if (text.equals("")) {
			return;
		}

		// 对一些特殊情况处理
		if (text.startsWith("-.")) {
			// Example: "-.5" becomes "-0.5", and ".5" becomes "0.5".
			text = "-0." + text.substring(2);
		} else if (text.startsWith(".")) {
			text = "0." + text.substring(1);
		}

		// 得到最后一个字符
		String head = text.substring(0, text.length() - 1);
		String last = text.substring(text.length() - 1);

		// 最后输入的小数点与已有的小数点重复时去掉它
		if (last.equals(".") && head.indexOf(".") > 0) {
			// Example: "1.2." splits into head "1.2" and last ".", and the head has a point at
			// index 1, so the text becomes "1.2".
			text = head;
		}
		// setText is called only when the text changed, which avoids replacing the document
		// content on every key release.
		if (!text.equals(this.getText())) {
			this.setText(text);
		}
	}

	@Override
	protected Document createDefaultModel() {
		return new NumberPlainDocument(true);
	}
}

/*
 * Numeric document for text fields that silently drops disallowed characters from each insertion
 * before handing the rest to PlainDocument.
 */
package com.taltatro.client.ui.swing.components;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberPlainDocument extends PlainDocument implements Serializable {

	private static final long serialVersionUID = 3552883300862479018L;

	boolean floatFlag = false; // false: integers only

	public NumberPlainDocument(boolean floatFlag) {
		super();
		this.floatFlag = floatFlag;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}

		char[] achars = str.toCharArray();
		LinkedList<Character> rightlist = new LinkedList<Character>();
		for (char b : achars) {
			// A minus sign survives only when inserting at offset 0, e.g. inserting "-1a.5" at
			// offset 0 with floatFlag false stores "-15", and the same insertion at offset 3
			// stores "15".
			if (offs != 0 && pMinus.matcher(String.valueOf(b)).matches()) {
				continue;
			}
			if (pNum.matcher(String.valueOf(b)).matches()) {
				rightlist.add(Character.valueOf(b));
			} else if (pMinus.matcher(String.valueOf(b)).matches()) {
				rightlist.add(Character.valueOf(b));
			} else if (String.valueOf(b).equals(".") && floatFlag) {
				rightlist.add(Character.valueOf(b));
			}

		}
		char[] chars = new char[rightlist.size()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = rightlist.get(i);
		}
		super.insertString(offs, new String(chars), a);
	}

	/**
	 * Each pattern is matched against a single character, so pNum accepts one digit and pMinus in
	 * effect only '-'.
	 */
	private Pattern pNum = Pattern.compile("\\d+");
	private Pattern pMinus = Pattern.compile("-?");

}

/*
 * Callback that acts on a text component and returns some result.
 */
package com.taltatro.client.ui.swing.components;

import javax.swing.text.JTextComponent;

public interface SpecialCharChooseInferface {
	Object execute(JTextComponent source);
}

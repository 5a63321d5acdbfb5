/*
 * Key listener that logs every key release to standard output. When the released key is Enter and
 * the source is a VCIJTextField, it also appends "aa" to that field's text. Typed and pressed
 * events do nothing.
 */
package com.taltatro.client.ui.swing.event;

import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.awt.event.KeyEvent;

public class TestKeyListener extends VciKeyListener {
    public TestKeyListener(Object obj) {
	super(obj);
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
	Object source = e.getSource();
	System.out.println("keyReleased");
	int keyCode = e.getKeyCode();
	if (keyCode == KeyEvent.VK_ENTER) {
	    if (source instanceof VCIJTextField) {
		VCIJTextField text = (VCIJTextField) source;

		text.setText(text.getText() + "aa");
	    }
	}

    }

}

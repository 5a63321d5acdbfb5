/*
 * Abstract KeyListener base that only stores its constructor argument; subclasses implement all
 * three key callbacks.
 */
package com.taltatro.client.ui.swing.event;

import java.awt.event.KeyListener;

public abstract class VciKeyListener implements KeyListener {
    private Object obj;

    public VciKeyListener(Object obj) {
	this.obj = obj;
    }
}

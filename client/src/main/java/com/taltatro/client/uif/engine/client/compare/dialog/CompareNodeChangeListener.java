/*
 * Declares a one-method callback, updateNode, that takes no arguments and returns nothing.
 */
package com.taltatro.client.uif.engine.client.compare.dialog;

public interface CompareNodeChangeListener {
    void updateNode();
}

/*
 * Wraps any object together with a selected flag that starts false. toString delegates to the
 * wrapped object, so the item is shown as that object's text.
 */
package com.taltatro.client.workflow.commom;

public class Checkableitem {

    private Object str;
    private boolean isselected;

    public Checkableitem(Object str) {
        this.str = str;
        isselected = false;
    }

    public Object getStr() {
        return str;
    }

    public void setStr(Object str) {
        this.str = str;
    }

    public void setSelected(boolean b) {
        isselected = b;
    }

    public boolean isSelected() {
        return isselected;
    }

    @Override
    public String toString() {
        return str.toString();
    }

}

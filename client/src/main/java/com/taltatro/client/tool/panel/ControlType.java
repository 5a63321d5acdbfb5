/*
 * Immutable value and label pair for one entry in a display-type drop-down.
 */
package com.taltatro.client.tool.panel;

/**
 * 显示类型下拉框中的一项：保存的值及显示的名称
 */
public class ControlType {

    private String value;

    private String label;

    public ControlType(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        // A combo box shows the toString text, so the user sees the label while getValue gives the
        // stored value.
        return label;
    }
}

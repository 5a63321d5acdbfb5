/*
 * Contract for pluggable classes that build their UI into a parent panel.
 */
package com.taltatro.client.workflow.editor.ui;

import javax.swing.JPanel;

/**
 * 定义面板的操作接口类
 * 
 */

public interface TaskBusinessFunctionInterface {
    
    void init(JPanel parent);
    
}

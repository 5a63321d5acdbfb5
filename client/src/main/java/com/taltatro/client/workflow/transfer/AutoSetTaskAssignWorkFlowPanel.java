/*
 * Swing panel that borrows its whole content from a TasksAssignedByPlatformDialog. The constructor
 * passes the function object to the base panel and keeps it, then init asks the dialog to build
 * its panel and places that panel in the centre.
 */
package com.taltatro.client.workflow.transfer;

import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.workflow.task.TasksAssignedByPlatformDialog;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 
 * @Description:自动设置任务分配的工作流Panel页面
 */
public class AutoSetTaskAssignWorkFlowPanel extends VCIBasePanel {

	private static final long serialVersionUID = 1L;
	private final FunctionObject object;

	public AutoSetTaskAssignWorkFlowPanel(FunctionObject object) {
		super(object);
		this.object = object;
		init();
	}
	private void init() {
		setLayout(new BorderLayout(0, 0));
		// The dialog is created with an empty string and is only used to build the panel; it is
		// never shown itself.
		TasksAssignedByPlatformDialog dialog = new TasksAssignedByPlatformDialog("");
		JPanel panel = dialog.init();
        add(panel,BorderLayout.CENTER);
	}
}

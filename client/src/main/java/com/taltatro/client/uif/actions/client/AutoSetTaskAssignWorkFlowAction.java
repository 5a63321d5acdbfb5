/*
 * Action keyed "AutoSetTaskAssign" whose doPost opens a TasksAssignedByPlatformDialog and returns
 * true whatever the dialog does; the single-selection and rights checks live in
 * AbstractBusionessOperationAction.doAction.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.workflow.task.TasksAssignedByPlatformDialog;

/**
 * <code>AutoSetTaskAssignWorkFlowAction</code>
 * <p>
 * 描述:自动设置流程属性（由客户端调用），属于流程模板按钮
 * </p>
 * 
 */

public class AutoSetTaskAssignWorkFlowAction extends AbstractBusionessOperationAction {
	
	public AutoSetTaskAssignWorkFlowAction() {
		super();
	}

	public String getKey() {
		return "AutoSetTaskAssign";
	}

	public boolean doPost() {

		TasksAssignedByPlatformDialog dialog = new TasksAssignedByPlatformDialog();
		dialog.setVisible(true);

		return true;
	}
}

/*
 * Contract for a task-type panel: init receives the task data, getComponent supplies its Swing
 * view, and save, completeTask and isShowSaveButton answer the caller.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import java.awt.Component;

public interface IFlowTaskTpyeEvent
{
	public boolean completeTask();

	public String save();

	public void init(FlowTaskInfo processUserTaskCInfo, ProcessTaskInfo taskInfo);
	
	public Component getComponent();
	
	public boolean isShowSaveButton();
}

/*
 * Same panel contract as IFlowTaskTpyeEvent, except init receives the task's attributes as a
 * string map instead of a FlowTaskInfo.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import java.awt.Component;
import java.util.Map;

public interface IFlowTaskTpyeEventByPlatform
{
	public boolean completeTask();

	public String save();

	public void init(Map<String, String> processTaskCInfo, ProcessTaskInfo taskInfo);
	
	public Component getComponent();
	
	public boolean isShowSaveButton();
}

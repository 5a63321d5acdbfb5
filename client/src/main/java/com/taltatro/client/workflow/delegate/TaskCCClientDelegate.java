/*
 * Saves and loads the carbon-copy settings of workflow task steps through the workflow service. It
 * converts between the client-side TaskCCClientObject and the transport TaskCCInfo. Both
 * directions map the same five fields (assigner, cc, deployment id, id and task name) and replace
 * null with an empty string. Service PLExceptions are converted to VciException by the base
 * delegate before they reach callers.
 */
package com.taltatro.client.workflow.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.delegate.ClientBaseDelegate;
import com.taltatro.client.workflow.editor.TaskCCClientObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.TaskCCInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 抄送转客户端类
 */
public class TaskCCClientDelegate extends ClientBaseDelegate {
	private static final long serialVersionUID = 1L;
	public TaskCCClientDelegate(){
		super();
	}
	public TaskCCClientDelegate(UserEntityObject userEntityObject){
		super(userEntityObject);
	}
	/**
	 * 功能：保存任务环节的抄送人信息
	 * 
	 * @param object
	 * @return boolean
	 * @throws VciException
	 */
	public boolean saveTaskCCInfo(TaskCCClientObject[] object) throws VciException {
		try {
			// The client objects become a TaskCCInfo array of the same length and order before the
			// call; the service's boolean is returned unchanged.
			return ClientSession.getWorkflowService().saveTaskCCInfo(this.objectsToInfos(object));
		} catch (PLException e) {
			throw this.convertPLExceptionToVciException(e);
		}
	}

	/**
	 * 功能：获取任务环节的抄送人信息
	 * 
	 * @param jbpmDeploymentId
	 * @return List<TaskCCClientObject>
	 * @throws VciException
	 */
	public List<TaskCCClientObject> getTaskCCInfos(String jbpmDeploymentId) throws VciException {
		try {
			// Loads every entry stored for one deployment id; the returned list keeps the
			// service's array order, and an empty array gives an empty list.
			TaskCCInfo[] taskCCInfos = ClientSession.getWorkflowService().getTaskCCInfos(jbpmDeploymentId);
			return this.infosToObjects(taskCCInfos);
		} catch (PLException e) {
			throw this.convertPLExceptionToVciException(e);
		}
	}

	/**
	 * 功能：信息转换
	 * 
	 * @param taskCCInfos
	 * @return List<TaskCCClientObject>
	 */
	private List<TaskCCClientObject> infosToObjects(TaskCCInfo[] taskCCInfos) {

		List<TaskCCClientObject> list = new ArrayList<TaskCCClientObject>();
		for (int i = 0; i < taskCCInfos.length; i++) {
			TaskCCInfo taskCCInfo = taskCCInfos[i];
			TaskCCClientObject o = this.infoToObject(taskCCInfo);
			list.add(o);
		}
		return list;
	}

	/**
	 * 功能：信息转换
	 * 
	 * @param taskCCInfo
	 * @return TaskCCClientObject
	 */
	private TaskCCClientObject infoToObject(TaskCCInfo taskCCInfo) {
		TaskCCClientObject o = new TaskCCClientObject();
		// This null-to-empty mapping matches objectToInfo, so a save followed by a load turns null
		// fields into empty strings.
		o.setAssigner(taskCCInfo.assigner == null ? "" : taskCCInfo.assigner);
		o.setCc(taskCCInfo.cc == null ? "" : taskCCInfo.cc);
		o.setJbpmdeploymentid(taskCCInfo.pljbpmdeploymentid == null ? "" : taskCCInfo.pljbpmdeploymentid);
		o.setId(taskCCInfo.id == null ? "" : taskCCInfo.id);
		o.setTaskname(taskCCInfo.taskname == null ? "" : taskCCInfo.taskname);

		return o;
	}

	/**
	 * 功能：信息转换
	 * 
	 * @param o
	 * @return TaskCCInfo[]
	 */
	private TaskCCInfo[] objectsToInfos(TaskCCClientObject[] o) {

		TaskCCInfo[] infos = new TaskCCInfo[o.length];
		for (int i = 0; i < o.length; i++) {
			TaskCCClientObject taskCCClientObject = o[i];
			TaskCCInfo info = this.objectToInfo(taskCCClientObject);
			infos[i] = info;
		}
		return infos;
	}

	/**
	 * 功能：信息转换
	 * 
	 * @param taskCCClientObject
	 * @return TaskCCInfo
	 */
	private TaskCCInfo objectToInfo(TaskCCClientObject taskCCClientObject) {
		TaskCCInfo info = new TaskCCInfo();
		// Each getter is called twice, once for the null test and once for the value, so every
		// sent field holds a string, never null.
		info.assigner = taskCCClientObject.getAssigner() == null ? "" : taskCCClientObject.getAssigner();
		info.cc = taskCCClientObject.getCc() == null ? "" : taskCCClientObject.getCc();
		info.pljbpmdeploymentid = taskCCClientObject.getJbpmdeploymentid() == null ? "" : taskCCClientObject.getJbpmdeploymentid();
		info.id = taskCCClientObject.getId() == null ? "" : taskCCClientObject.getId();
		info.taskname = taskCCClientObject.getTaskname() == null ? "" : taskCCClientObject.getTaskname();
		return info;
	}

}

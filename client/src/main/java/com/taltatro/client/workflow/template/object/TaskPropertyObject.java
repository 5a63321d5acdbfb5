/*
 * Serializable holder of four task attributes: a deployment id, a task name, a task event and a
 * task phase. Every field starts as an empty string, and the getters and setters read and write it
 * directly without checks.
 */
package com.taltatro.client.workflow.template.object;

import java.io.Serializable;

public class TaskPropertyObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deployment_id = "";
	private String task_name = "";
	private String task_event = "";
	private String task_phase = "";

	public String getDeployment_id() {
		return deployment_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public String getTask_event() {
		return task_event;
	}

	public String getTask_phase() {
		return task_phase;
	}

	public void setDeployment_id(String deployment_id) {
		this.deployment_id = deployment_id;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public void setTask_event(String task_event) {
		this.task_event = task_event;
	}

	public void setTask_phase(String task_phase) {
		this.task_phase = task_phase;
	}



}

/*
 * Serializable holder of five String fields: id, jbpmdeploymentid, taskname, assigner and cc. Each
 * field has a plain getter and setter with no checks or defaults, so unset fields read as null.
 */
package com.taltatro.client.workflow.editor;

import java.io.Serializable;

public class TaskCCClientObject implements Serializable {

	/**
	 * Kept fixed so serialized instances stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String jbpmdeploymentid;
	private String taskname;
	private String assigner;
	private String cc;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJbpmdeploymentid() {
		return jbpmdeploymentid;
	}
	public void setJbpmdeploymentid(String jbpmdeploymentid) {
		this.jbpmdeploymentid = jbpmdeploymentid;
	}
	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public String getAssigner() {
		return assigner;
	}
	public void setAssigner(String assigner) {
		this.assigner = assigner;
	}
	public String getCc() {
		return cc;
	}
	public void setCc(String cc) {
		this.cc = cc;
	}
	
	
}

/*
 * Mutable bean linking a task, pltask, in a deployment, pljbpmdeploymentid, to a class name and a
 * plrevoke string. All five fields are Strings with plain accessors and no checks, so unset fields
 * read as null.
 */
package com.taltatro.client.workflow.editor;

public class TaskRevokeCObject {
	
	
	private static final long serialVersionUID = 1L;
	private String id;
	private String pljbpmdeploymentid;
	private String pltask;
	private String plclassname;
	private String plrevoke;
	
	
	/**
	 * Returns whatever string was last set; nothing here parses or restricts its value.
	 */
	public String getPlrevoke()
	{
		return plrevoke;
	}

	public void setPlrevoke(String plrevoke)
	{
		this.plrevoke = plrevoke;
	}

	public String getPlclassname() {
		return plclassname;
	}

	public void setPlclassname(String plclassname) {
		this.plclassname = plclassname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPljbpmdeploymentid() {
		return pljbpmdeploymentid;
	}

	public void setPljbpmdeploymentid(String pljbpmdeploymentid) {
		this.pljbpmdeploymentid = pljbpmdeploymentid;
	}

	public String getPltask() {
		return pltask;
	}

	public void setPltask(String pltask) {
		this.pltask = pltask;
	}

	
}

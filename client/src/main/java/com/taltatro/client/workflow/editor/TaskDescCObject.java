/*
 * Mutable bean tying a task, pltask, within a deployment, pljbpmdeploymentid, to its description,
 * pltreatment value, popUserDialog string and custom class name and parameter. Accessors only
 * store and return values, with no validation or copying.
 */
package com.taltatro.client.workflow.editor;

public class TaskDescCObject {
	
	private static final long serialVersionUID = 1L;
	private String id;
	private String pltaskdesc;
	private String pljbpmdeploymentid;
	private String pltask;
	/**
	 * A primitive long, so unlike the String fields it reads as 0 rather than null until set.
	 */
	private long pltreatment;
	private String popUserDialog;
	/**
	 * Together with plcustomparam, held as plain text only; nothing here loads or checks the class
	 * name.
	 */
	private String plcustomclassname;
	private String plcustomparam;
	
	
	public String getPopUserDialog() {
		return popUserDialog;
	}


	public void setPopUserDialog(String popUserDialog) {
		this.popUserDialog = popUserDialog;
	}


	public String getPlcustomclassname() {
		return plcustomclassname;
	}


	public void setPlcustomclassname(String plcustomclassname) {
		this.plcustomclassname = plcustomclassname;
	}


	public String getPlcustomparam() {
		return plcustomparam;
	}


	public void setPlcustomparam(String plcustomparam) {
		this.plcustomparam = plcustomparam;
	}


	public long getPltreatment() {
		return pltreatment;
	}


	public void setPltreatment(long pltreatment) {
		this.pltreatment = pltreatment;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getPltaskdesc() {
		return pltaskdesc;
	}


	public void setPltaskdesc(String pltaskdesc) {
		this.pltaskdesc = pltaskdesc;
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

/*
 * Serializable holder of the values used when a process is started: creator, template id and name,
 * an array of ids and a category id. The string fields start as empty strings, while the array
 * starts as null. getPloid and setPloid pass the array reference itself, not a copy.
 */
package com.taltatro.client.workflow.template.object;

import java.io.Serializable;

/**
 * 启动流程时的变量
 *
 */
public class FlowVariablesObject implements Serializable{

	private static final long serialVersionUID = 1L;
	private String creator = "";
	private String templatePuid = "";
	private String templateName = "";
	private String[] ploid;
	private String plclsfoid = "";//流程类型分类
	public String getCreator() {
		return creator;
	}
	public String getTemplatePuid() {
		return templatePuid;
	}
	public String getTemplateName() {
		return templateName;
	}
	public String[] getPloid() {
		return ploid;
	}
	public String getPlclsfoid() {
		return plclsfoid;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setTemplatePuid(String templatePuid) {
		this.templatePuid = templatePuid;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	public void setPloid(String[] ploid) {
		this.ploid = ploid;
	}
	public void setPlclsfoid(String plclsfoid) {
		this.plclsfoid = plclsfoid;
	}
	
	

}

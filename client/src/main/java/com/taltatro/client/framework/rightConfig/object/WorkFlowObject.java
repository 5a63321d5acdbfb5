/*
 * Carries one saved workflow setting as string fields on top of AbstractEntity and is
 * serializable. Every field starts as an empty string, so getters return "" until a setter stores
 * another value. Setters store their argument as given, null included.
 */
package com.taltatro.client.framework.rightConfig.object;

import com.taltatro.common.objects.AbstractEntity;

import java.io.Serializable;

/**
 * 工作流程保存对象
 */
public class WorkFlowObject extends AbstractEntity implements Serializable{
	private static final long serialVersionUID = -2480411582698193782L;
	private String id="";
	private String sysIdentify="";
	private String operateIdentify="";
	private String processType="";
	private String taskType="";
	private String processTemID="";
	private String processTmeName="";
	/**
	 * The field name starts with a capital letter, so setCodeItemId can assign it without this,
	 * since its parameter differs only in case.
	 */
	private String CodeItemId="";
	
	
	
	public String getCodeItemId() {
		return CodeItemId;
	}

	public void setCodeItemId(String codeItemId) {
		CodeItemId = codeItemId;
	}

	/**
	 * The accessor pair carries the field's spelling processTmeName, which is the property name
	 * that bean-style lookups see.
	 */
	public String getProcessTmeName() {
		return processTmeName;
	}

	public void setProcessTmeName(String processTmeName) {
		this.processTmeName = processTmeName;
	}

	public String getProcessTemID() {
		return processTemID;
	}

	public void setProcessTemID(String processTemID) {
		this.processTemID = processTemID;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getSysIdentify() {
		return sysIdentify;
	}
	
	public void setSysIdentify(String sysIdentify) {
		this.sysIdentify = sysIdentify;
	}
	
	public String getOperateIdentify() {
		return operateIdentify;
	}
	
	public void setOperateIdentify(String operateIdentify) {
		this.operateIdentify = operateIdentify;
	}
	
	public String getProcessType() {
		return processType;
	}
	
	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	
	
}

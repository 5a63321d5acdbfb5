/*
 * Holds one deployed workflow definition as plain get/set fields: id, name, key, a numeric
 * version, the engine's deployment id and a status string. Nothing is validated or derived, and
 * callers fill every field.
 */
package com.taltatro.client.workflow.template.object;

/**
 * 流程定义（部署后的流程模板）
 */
public class ProcessDefinitionObject {

	// 主键
	private String id;
	// 名称
	private String name;
	// 流程key
	private String key;
	// 版本
	private long version;
	// 部署ID
	private String jbpmDeploymentId;
	// 状态，"1"为启用
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getJbpmDeploymentId() {
		return jbpmDeploymentId;
	}

	public void setJbpmDeploymentId(String jbpmDeploymentId) {
		this.jbpmDeploymentId = jbpmDeploymentId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// An unset name gives an empty string rather than the text null, so a definition with no
		// name displays as blank.
		return name == null ? "" : name;
	}
}

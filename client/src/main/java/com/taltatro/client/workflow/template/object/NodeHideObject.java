/*
 * Plain data holder that links a deployment id to its hidden-node setting under its own id. Every
 * field starts null and changes only through the setters.
 */
package com.taltatro.client.workflow.template.object;

/**
 * 流程节点的隐藏设置
 */
public class NodeHideObject {

	// 主键
	private String id;
	// 部署ID
	private String deploymentId;
	// 隐藏的节点
	private String hide;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getHide() {
		return hide;
	}

	public void setHide(String hide) {
		this.hide = hide;
	}
}

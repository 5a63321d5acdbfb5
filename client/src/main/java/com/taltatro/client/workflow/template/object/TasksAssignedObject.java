/*
 * Holds one task delegation record: who delegates, who receives the tasks, whether it is switched
 * on, the time window it covers and the user who set it up. Fields are only stored and returned,
 * and nothing checks the start time against the end time.
 */
package com.taltatro.client.workflow.template.object;

import java.util.Date;

/**
 * 任务委托
 */
public class TasksAssignedObject {

	// 主键
	private String id;
	// 委托人
	private String userName;
	// 被委托人
	private String tasksName;
	// 是否启用
	private boolean isTrue;
	// 开始时间
	private Date startTime;
	// 结束时间
	private Date endTime;
	// 设置委托的用户
	private String fromUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTasksName() {
		return tasksName;
	}

	public void setTasksName(String tasksName) {
		this.tasksName = tasksName;
	}

	public boolean getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		// The caller's own Date object is stored, not a copy, so changing that Date later also
		// changes this record.
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}
}

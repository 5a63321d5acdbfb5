/*
 * Gives user-selection panels a shared JPanel base carrying a result string and a name list, which
 * dialogs and callers reach through public accessors.
 */
package com.taltatro.client.workflow.editor.user;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class UserPanel extends JPanel implements IUserComponent{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty, not null; TaskCCComponent adds it to its list only when it is non-empty.
	 */
	protected String interFaceResult = "";
	protected List<String> userNameList = new ArrayList<>();
	/**
	 * 
	 * @description 返回指定对象的 UserNameList
	 */
	public List<String> getUserNameList()
	{
		return userNameList;
	}
	/**
	 * 
	 * @description 返回指定对象的 InterFaceResult
	 */
	public String getInterFaceResult()
	{
		return interFaceResult;
	}
	/**
	 * 
	 * @description 设置当前 InterFaceResult的值
	 */
	public void setInterFaceResult(String interFaceResult)
	{
		this.interFaceResult = interFaceResult;
	}
	
}

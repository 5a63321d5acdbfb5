/*
 * Wraps a CustomEditPanel in a border-layout panel and forwards custom-user data to and from it.
 * Reads go straight to the edit panel, while setCustomInfo first copies a non-null array into a
 * list and then hands that list over.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.corba.workflow.data.CustomInfo;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 自定义人员面板
 * 
 */
public class CustomUserPanel extends JPanel
{
	private static final long serialVersionUID = 6236313628549447664L;

	private CustomObject[] events;

	private String label;

	private CustomEditPanel customEditPanel;

	/**
	 * 构造器
	 */
	public CustomUserPanel()
	{
		initUI();
	}

	/**
	 * 初始化组件
	 */
	private void initUI()
	{
		setLayout(new BorderLayout());
		// The same instance is kept in the field, so the getters and setCustomInfo reach the panel
		// that is actually displayed.
		customEditPanel = new CustomEditPanel();
		add(customEditPanel, BorderLayout.CENTER);
	}

	/**
	 * @return the customEditPanel
	 */
	public CustomEditPanel getCustomEditPanel()
	{
		return customEditPanel;
	}

	/**
	 * @param customEditPanel the customEditPanel to set
	 */
	public void setCustomEditPanel(
			CustomEditPanel customEditPanel)
	{
		// This only redirects later reads and writes; the container still shows the panel added in
		// initUI.
		this.customEditPanel = customEditPanel;
	}

	/**
	 * 获取自定义人员对象信息
	 * 
	 * @return 自定义人员对象信息
	 */
	public CustomInfo[] getCustomUserInfos()
	{
		return customEditPanel.getCustomUserInfos();
	}
	
	/**
	 * 设置自定义人员对象信息
	 * 
	 * @param customInfos
	 *            自定义人员对象信息
	 */
	public void setCustomInfo(CustomInfo[] customInfos)
	{
		// A null array leaves the edit panel's data as it was, while an empty array still calls
		// setData with an empty list.
		if(customInfos != null)
		{
			List< CustomInfo> result = new ArrayList< CustomInfo>();
			for (CustomInfo customInfo : customInfos)
			{
				result.add(customInfo);
			}
			customEditPanel.setData(result);
		}
		else
		{
			return;
		}
	}

}

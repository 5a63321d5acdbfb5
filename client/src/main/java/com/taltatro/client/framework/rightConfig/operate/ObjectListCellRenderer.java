/*
 * List renderer that lets the default renderer set colours and text, then replaces the text with
 * the name for roles and with trueName(userName) for users; any other value keeps its default
 * text.
 */
package com.taltatro.client.framework.rightConfig.operate;

import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * 对象列表的渲染器：角色显示名称，用户显示"姓名(用户名)"，其它对象显示其文本
 */
public class ObjectListCellRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		// Called first so selection colours and the focus border come from the default renderer;
		// only the text changes afterwards.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof RoleObject)
		{
			this.setText(((RoleObject) value).getName());
		}
		else if (value instanceof UserObject)
		{
			UserObject user = (UserObject) value;
			// Same format as UserObject.toString: true name "T" and user name "u1" give "T(u1)".
			this.setText(user.getTrueName() + "(" + user.getUserName() + ")");
		}
		return this;
	}
}

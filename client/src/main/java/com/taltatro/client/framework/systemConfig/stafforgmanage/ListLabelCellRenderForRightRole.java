/*
 * Renders user list cells as the true name followed by the user name in parentheses, with the user
 * icon; values that are not UserObject keep the default rendering.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.ui.image.bundle.BundleImage;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * 用户列表的渲染器：显示"姓名(用户名)"及用户图标
 */
public class ListLabelCellRenderForRightRole extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof UserObject)
		{
			UserObject user = (UserObject) value;
			// For true name A and user name a01 the cell reads A(a01).
			this.setText(user.getTrueName() + "(" + user.getUserName() + ")");
			this.setIcon(new BundleImage().createImageIcon("user.png"));
		}
		return this;
	}
}

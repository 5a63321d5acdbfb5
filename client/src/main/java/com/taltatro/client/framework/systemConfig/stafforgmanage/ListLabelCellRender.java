/*
 * Renders role list cells with the role's name and the role icon; values that are not RoleObject
 * keep the default rendering.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.ui.image.bundle.BundleImage;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * 角色列表的渲染器：显示角色名称及角色图标
 */
public class ListLabelCellRender extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		// Called first so selection colours and the focus border are set before the text and icon
		// are replaced.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof RoleObject)
		{
			this.setText(((RoleObject) value).getName());
			this.setIcon(new BundleImage().createImageIcon("role.png"));
		}
		return this;
	}
}

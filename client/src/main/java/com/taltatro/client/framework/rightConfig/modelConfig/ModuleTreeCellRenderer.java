/*
 * Renders tree rows by letting DefaultTreeCellRenderer set the text and selection styling, then
 * replacing the icon according to the node's user object. Marker strings map to fixed icons,
 * FunctionObject nodes get an icon by function type, operation objects share one icon, and other
 * objects are matched by class simple name. A root node ends with the house icon whatever its user
 * object.
 */
package com.taltatro.client.framework.rightConfig.modelConfig;

import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightConfig.object.OperateObject;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * <p>
 * Title: ModuleTreeCellRenderer
 * </p>
 * <p>
 * Description: 模块树显示绘制器
 * </p>
 * 
 */
public class ModuleTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 8393197719527584042L;

	/**
	 * 获取配置树的绘制器
	 * 
	 * @param tree
	 *            配置树
	 * @param value
	 *            树节点
	 * @param sel
	 * @param expanded
	 * @param leaf
	 *            是否为叶子元素
	 * @param row
	 * @param hasFocus
	 * @return Component 返回元件
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean  hasFocus)
	{
		// Called first so text and colours come from the default renderer; only the icon is
		// replaced below.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		try
		{
			// Registers the tree with the shared tooltip manager on every render call so node
			// tooltips can be shown.
			ToolTipManager.sharedInstance().registerComponent(tree);
			VCIBaseTreeNode node = (VCIBaseTreeNode) value;
			String icon = "";
			// True only when the node and its user object are both non-null; otherwise the
			// fallback icon is used.
			if (node != null && (node == null || node.getObj() != null))
			{
				Object obj = node.getObj();
				String sc = obj.getClass().getSimpleName();
				if (obj instanceof String)
				{
					// A string matching none of these markers leaves icon as the empty string.
					if (obj.equals("root"))
					{
						icon = "house.png";
					}
					else if (obj.equals("modelManagmentNode"))
					{
						icon = "businessModule.png";
					}
					else if (obj.equals("systemManagmentNode"))
					{
						icon = "sysModule.png";
					}
					else if (obj.equals("sysConfNode"))
					{
						icon = "options.png";
					}
					else if (obj.equals("sysConfClsfNode"))
					{
						icon = "folder_page.png";
					}
					else if (obj.equals("sysMonitorNode"))
					{
						icon = "sysmonitor.png";
					}
					else if (obj.equals("operateNode"))
					{
						icon = "codevalue.gif";
					}
					else if (obj.equals("sysOptionNode"))
					{
						icon = "options.png";
					}
				}
				else
				{
					
					if (obj instanceof FunctionObject)
					{
						FunctionObject func=(FunctionObject) obj;
						icon = "folder_brick.png";
						// Starts from the folder icon, so any type other than 2, including values
						// outside 0 to 2, keeps it; type 2 gets function.png.
						switch (func.getFuncType())
						{
						case 0://节点类型为模型
							icon = "folder_brick.png"; 
							break;
						case 1:// 节点类型为功能(非功能点)
							icon = "folder_brick.png";
							break;
						case 2:// 功能类型为功能点
							icon = "function.png";
							break;
						}
					}
					else if (obj instanceof FuncOperationObject || node.getObj() instanceof OperateObject)
					{
						icon = "cmd.png";
					}
					else if (sc.equals("BizType"))
					{
						icon = "object.png";
					}
					else if (sc.equals("PLUILayout"))
					{
						icon = "application_form_add.png";
					}
					else if (sc.equals("PLTabPage"))
					{
						icon = "folder_page.gif";
					}
					else if (sc.equals("PLPageDefination"))
					{
						icon = "tables.gif";
					}
					else if (sc.equals("PLTabButton"))
					{
						icon = "formsection.gif";
					}
					else
					{
						icon = "formsection.gif";
					}
					
				}
			}
			else
			{
				icon = "formsection.gif";
			}
			// Applied after the other rules so the root shows the house icon whatever its user
			// object.
			if (node != null && node.isRoot())
			{
				icon = "house.png";
			}
			this.setIcon(VCISwingUtil.createImageIcon(icon));
		}
		catch (Exception e)
		{
			// Any exception, including a ClassCastException for a value that is not a
			// VCIBaseTreeNode, is printed, and the renderer is still returned with the icon the
			// default renderer set.
			e.printStackTrace();
		}
		return this;
	}

}

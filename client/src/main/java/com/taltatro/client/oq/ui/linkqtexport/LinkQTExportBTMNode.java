/*
 * Tree-node payload for one link type; it is marked with leaf code 2 and shows "tag/name" plus any
 * message held by the base node.
 */
package com.taltatro.client.oq.ui.linkqtexport;

import com.taltatro.client.portal.NewNewUI.Export.BaseExportNode;
import com.taltatro.corba.omd.ltm.LinkType;

import java.io.Serializable;

/**
 * 链接类型结点
 */
public class LinkQTExportBTMNode extends BaseExportNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	public LinkQTExportBTMNode(LinkType linkType)
	{
		setBean(linkType);
		// Leaf code 2 separates link-type nodes from query-plan nodes, which use code 1.
		setLeaf(2);
	}

	public String toString()
	{
		if (getBean() != null)
		{
			// For tag "A", name "B" and message " ok", the title is "A/B ok".
			String title = getBean().tag + "/" + getBean().name;// 树节点显示的名称
			if (this.getMessage() != null)
			{
				title = title + this.getMessage();
			}
			return title;
		} else
		{
			return "";
		}
	}

	public LinkType getBean()
	{
		return (LinkType) this.bean;
	}
}

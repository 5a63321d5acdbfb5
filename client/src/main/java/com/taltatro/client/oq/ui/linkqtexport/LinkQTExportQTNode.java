/*
 * Tree-node payload for one query plan; it is marked with leaf code 1 and shows the plan name
 * followed by any message held by the base node.
 */
package com.taltatro.client.oq.ui.linkqtexport;

import com.taltatro.client.portal.NewNewUI.Export.BaseExportNode;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.Serializable;

/**
 * 用于叶子结点
 */
public class LinkQTExportQTNode extends BaseExportNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	public LinkQTExportQTNode(QTInfo qtInfo)
	{
		this.setLeaf(1);
		setBean(qtInfo);

	}

	public QTInfo getBean()
	{
		return (QTInfo) this.bean;
	}

	public String toString()
	{
		if (getBean() != null)
		{
			// For plan name "Q1" and message " done", the title is "Q1 done".
			String title = getBean().qtName;// 树节点显示的名称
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
}

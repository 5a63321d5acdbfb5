/*
 * Tree node that wraps a BizType as a leaf of the export tree and shows it as "label/name" plus
 * any node message.
 */
package com.taltatro.client.oq.ui.export;

import com.taltatro.client.portal.NewNewUI.Export.BaseExportNode;
import com.taltatro.corba.omd.btm.BizType;

import java.io.Serializable;

/**
 * 业务类型树节点
 */
public class QTExportBTMNode extends BaseExportNode implements Serializable{

	private static final long serialVersionUID = 1L;

	//构造函数
	public QTExportBTMNode(BizType bizType) {
		super();
		super.setBean(bizType);
		//设置为叶子节点
		super.setLeaf(2);
	}
	
	/**
	 * Label and name joined with "/", for example label "零件" and name "part" give "零件/part". A
	 * null label prints as "null", and a null bean gives "".
	 */
	public String toString() {
		//对象为空时名称为空，否则由标签/名称及消息组成
		if (this.getBean() != null) {
			StringBuilder builder=new StringBuilder(String.valueOf(this.getBean().label)).append("/").append(this.getBean().name);
			if(this.getMessage()!=null)
			{
				builder.append(this.getMessage());
			}
			return builder.toString();
		}
		
			return "";
	}
	
	@Override
	public BizType getBean() {
		// The bean set in the constructor is always a BizType, so this cast holds for nodes built
		// here.
		return (BizType) bean;
	}
}

/*
 * Leaf node of the export tree that wraps one query template and labels itself with the template
 * name plus any attached message.
 */
package com.taltatro.client.oq.ui.export;

import com.taltatro.client.portal.NewNewUI.Export.BaseExportNode;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.Serializable;

public class QTExportQTNode extends BaseExportNode implements Serializable {
	private static final long serialVersionUID = 1L;

	public QTExportQTNode(QTInfo bean)
    {
        // Marked as a leaf when built, so template nodes never take children under their business
        // type node.
        super.setLeaf(1);
        setBean(bean);
    }
    
    public QTInfo getBean()
    {
    	return (QTInfo)super.bean;
    }

    /**
     * 重写toString方法， 将构建的对象名称显示在树上
     * @see java.lang.Object#toString()
     */
    public String toString() {
    	// The message is appended with no separator: qtName "Q1" with message " (done)" shows "Q1
    	// (done)"; with no bean the label is "".
    	if (getBean() != null) {
        	// 模板名称后追加节点的附加信息
        	String branchName = getBean().qtName;
        	if (this.getMessage() != null) {
        		branchName += this.getMessage();
        	}
        	return branchName;
        }
    	else
    		return "";
    }
}

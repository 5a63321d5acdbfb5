/*
 * Export-tree node that wraps one PLActionCls at leaf level 2 and shows it as the category name
 * followed by the node message, or as an empty string when no category is wrapped.
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.portal.NewNewUI.Export.BaseExportNode;
import com.taltatro.corba.portal.data.PLActionCls;

import java.io.Serializable;

public class ExportPLActionClsBean  extends BaseExportNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public ExportPLActionClsBean(PLActionCls pac) {
		super();
		setBean(pac);
		this.setLeaf(2);
	}
	@Override
	public String toString() {
		if(this.getBean()!=null) {
			String title = this.getBean().name;
			if(this.getMessage()!=null) {
				title +=this.getMessage();
			}
			return title;
		}else {
			return "";
		}
	}
	@Override
	public PLActionCls getBean() {
		return (PLActionCls)this.bean;
	}

}

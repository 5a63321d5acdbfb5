/*
 * Export-tree node that wraps one PLAction at leaf level 1 and shows it as its code and name
 * joined by a slash, followed by the node message when one is set.
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.portal.NewNewUI.Export.BaseExportNode;
import com.taltatro.corba.portal.data.PLAction;

import java.io.Serializable;

public class ExportPLActionBean extends BaseExportNode implements  Serializable{

	private static final long serialVersionUID = 1L;

	public ExportPLActionBean(PLAction pa) {
		super();
		super.setLeaf(1);
		setBean(pa);
		
	}
	
	@Override
	public PLAction getBean() {
		return (PLAction)bean;
	}
	
	@Override
	public String toString() {
		if(this.getBean()!=null) {
			String title = this.getBean().plCode+"/"+this.getBean().plName;
			if(this.getMessage()!=null) {
				title += this.getMessage();
			}
			return title;
		}else {
			return "";
		}
	}
	

}

/*
 * Reuses the table component design panel unchanged except that getPortalVIType answers
 * PortalVIType.Form, so wherever the inherited code asks for the view kind it receives the form
 * kind.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.common.portal.enums.PortalVIType;

/** 
* FormComptPanel 表单控件设计Panel  
* <p>
* 基于表格控件设计Panel,使用表单类型的视图  
* </p> 
*/
public class FormComptPanel extends TableComptPanel {

	private static final long serialVersionUID = -6409284954799995092L;

	public FormComptPanel(UIComptDesignDialog ownedUIComptDesignDialog) {
		super(ownedUIComptDesignDialog);
	}
	
	/* 
	 * (非 Javadoc) 
	 * <p>Title: getPortalVIType</p> 
	 * <p>Description: 返回对象类型</p> 
	 * @return 
	 * @see com.taltatro.client.portal.UI.v3.comptdesign.compt.TableComptPanel#getPortalVIType() 
	 */
	@Override
	protected PortalVIType getPortalVIType() {
		// Only the view kind differs from the parent panel.
		return PortalVIType.Form;
	}
		
}

/*
 * Holder that ties one field name to its attribute definition, PRM item, label and editing
 * component for grouped layout; it only stores what callers set.
 */
package com.taltatro.client.portal.Formdesign.object;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * 分组布局组装类
 * */
public class CompnentGroup {
	private String field="";//字段名称
	private AttributeDef attributeDef;//属性信息定义
	private PRMItem prmItem;//属性定义信息
	private JLabel jLabel = null;//label
	private  Component jCompnent=null;//组件
	/**
	 * Leaves field as the empty string and every other member null until set.
	 */
	public CompnentGroup() {
	}
	
	public CompnentGroup(String field) {
	   this.field=field;
	}
	
	public void setField(String field) {
		this.field = field;
	}
	
	public String getField() {
		return field;
	}
	
	/**
	 * Returns attributeDef, which is set through setAItem.
	 */
	public AttributeDef getAItem() {
		return attributeDef;
	}

	public void setAItem(AttributeDef attributeDef) {
		this.attributeDef = attributeDef;
	}

	public PRMItem getPrmItem() {
		return prmItem;
	}

	public void setPrmItem(PRMItem prmItem) {
		this.prmItem = prmItem;
	}

	public JLabel getjLabel() {
		return jLabel;
	}

	public void setjLabel(JLabel jLabel) {
		this.jLabel = jLabel;
	}

	public Component getjCompnent() {
		return jCompnent;
	}

	public void setjCompnent(Component jCompnent) {
		this.jCompnent = jCompnent;
	}
	
}

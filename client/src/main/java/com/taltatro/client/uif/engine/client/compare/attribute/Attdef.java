/*
 * Describes one attribute compared between the left and right node objects: its internal and
 * display names, whether it can be edited, its value type, and which attribute to read on each
 * side. Left and right names are kept apart so the two sides may hold the same value under
 * different attribute names. Each side also has its own flag saying whether that attribute sits on
 * the relation rather than on the object itself.
 */
package com.taltatro.client.uif.engine.client.compare.attribute;

public class Attdef {
	private String attrName;// 属性名
	private String attrDisplayName;// 属性显示名
	private boolean editable;// 是否可编辑
	private AttrType attrType;// 属性类型
	private String lNodeObjectAttr;// 节点对象对应属性,此属性引为左节点对象的属性名
	private String rNodeObjectAttr;// 节点对象对应属性,此属性引为右节点对象的属性名
	private boolean lIsRelationAttr;// 左是否为关系上的属性
	private boolean rIsRelationAttr;// 右是否为关系上的属性
	
	public Attdef() {
		super();
	}
	
	/**
	 * Sets every field at once; the no-argument constructor leaves strings and attrType null and
	 * both flags false, to be filled through setters.
	 */
	public Attdef(String attrName, String attrDisplayName, boolean editable,
			AttrType attrType, String lNodeObjectAttr, String rNodeObjectAttr,
			boolean lIsRelationAttr, boolean rIsRelationAttr) {
		super();
		this.attrName = attrName;
		this.attrDisplayName = attrDisplayName;
		this.editable = editable;
		this.attrType = attrType;
		this.lNodeObjectAttr = lNodeObjectAttr;
		this.rNodeObjectAttr = rNodeObjectAttr;
		this.lIsRelationAttr = lIsRelationAttr;
		this.rIsRelationAttr = rIsRelationAttr;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrDisplayName() {
		return attrDisplayName;
	}

	public void setAttrDisplayName(String attrDisplayName) {
		this.attrDisplayName = attrDisplayName;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public AttrType getAttrType() {
		return attrType;
	}

	public void setAttrType(AttrType attrType) {
		this.attrType = attrType;
	}

	public String getlNodeObjectAttr() {
		return lNodeObjectAttr;
	}

	public void setlNodeObjectAttr(String lNodeObjectAttr) {
		this.lNodeObjectAttr = lNodeObjectAttr;
	}

	public String getrNodeObjectAttr() {
		return rNodeObjectAttr;
	}

	public void setrNodeObjectAttr(String rNodeObjectAttr) {
		this.rNodeObjectAttr = rNodeObjectAttr;
	}

	public boolean islIsRelationAttr() {
		return lIsRelationAttr;
	}

	public void setlIsRelationAttr(boolean lIsRelationAttr) {
		this.lIsRelationAttr = lIsRelationAttr;
	}

	public boolean isrIsRelationAttr() {
		return rIsRelationAttr;
	}

	public void setrIsRelationAttr(boolean rIsRelationAttr) {
		this.rIsRelationAttr = rIsRelationAttr;
	}
}

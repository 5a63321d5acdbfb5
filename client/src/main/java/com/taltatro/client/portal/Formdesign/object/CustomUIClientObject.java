/*
 * Serializable bean describing a custom component: its type, name, description, layout and display
 * settings, file name, init class and default table header. All values are plain strings or a
 * string array, stored and returned as given with no checks.
 */
package com.taltatro.client.portal.Formdesign.object;

import java.io.Serializable;

public class CustomUIClientObject  implements Serializable{

	 /**
	  * Kept fixed so serialized instances still read back after compatible changes to the class;
	  * changing it makes older streams fail with InvalidClassException.
	  */
	 private static final long serialVersionUID = 1L;
	 //自定义类型、自定义控件的名称
	 String componentType;
	 //自定义类型、自定义控件的说明
	 String componentDefine;
	//自定义类型、自定义控件的名称（唯一）
	 String componentName;
	 //自定义控件的布局方式
	 String layoutType;
	 //自定义控件的布局属性XY坐标、宽度和高度
	 String [] layoutCoordinate;
	 //文件名称
	 private String fileName;
	 /**是否只读（1表示是只读,0表示不是只读）*/
	 private String readOnlyFlag;
	 /**是否显示Link（1表示是显示,0表示不显示）*/
	 private String disFlag;
	 /**
	  * display mode*/
	 private String displayMode;
	 /**
	  * Stored as a string only; nothing here loads or checks the class it names.
	  */
	 private String initClass;
	 /**
	  * 默认需要加载的表头
	  * */
	 private String tableHeader;
	 
	public String getTableHeader() {
		return tableHeader;
	}

	public void setTableHeader(String tableHeader) {
		this.tableHeader = tableHeader;
	}

	public String getInitClass() {
		return initClass;
	}

	public void setInitClass(String initClass) {
		this.initClass = initClass;
	}

	public String getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

	public String getReadOnlyFlag() {
		return readOnlyFlag;
	}

	public void setReadOnlyFlag(String readOnlyFlag) {
		this.readOnlyFlag = readOnlyFlag;
	}

	public String getDisFlag() {
		return disFlag;
	}

	public void setDisFlag(String disFlag) {
		this.disFlag = disFlag;
	}

	/**
	 * componentType, componentDefine, componentName, layoutType and layoutCoordinate have package
	 * access, so code in this package can also read them without these accessors.
	 */
	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public String getComponentDefine() {
		return componentDefine;
	}

	public void setComponentDefine(String componentDefine) {
		this.componentDefine = componentDefine;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}

	public String[] getLayoutCoordinate() {
		return layoutCoordinate;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later edits to that array show through
	 * getLayoutCoordinate.
	 */
	public void setLayoutCoordinate(String[] layoutCoordinate) {
		this.layoutCoordinate = layoutCoordinate;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}

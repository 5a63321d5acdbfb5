/*
 * Holds one function entry as a serializable bean: setters store values as given and getters
 * return them, with no checks between fields. Fields without initializers start as null, 0 or
 * false, so a fresh object has a null id and name and is not valid until setIsValid(true) is
 * called. resourceDotNet and resourceMobile start as "" instead. toString returns the name, so
 * Swing lists and trees that call toString show it.
 */
package com.taltatro.client.framework.rightConfig.object;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 功能对象
 */
public class FunctionObject  implements Serializable{
	
	
	/**
	 * Fixed, so serialized forms written before compatible changes to this class still read back.
	 */
	private static final long serialVersionUID = -4732049207090784979L;
	private String id;                     //功能id
	private String name;                  //功能名称
	private String parentId;            //父id
	private String resourceC;          //资源C
	private String suffixC;              //后缀
	private String resourceB;          //资源B
	private String suffixB ;           //后缀
	private long  sequence;           //顺序
	private String image;             //图标路径
	private String desc;              //描述
	/**
	 * Unlike the operation entry, this defaults to false.
	 */
	private boolean isValid;          //状态 
	private String aliasName; //别名
	private boolean isShowTodoData; //是否显示待办打印数据
	private String resourceDotNet = ""; //.NET界面类名
	private String resourceMobile = ""; //移动端界面类名
	private int funcType = 0;  // 功能类型
	/**
	 * Keeps entries in insertion order and starts empty rather than null, so getMap gives a usable
	 * map unless setMap is passed null.
	 */
	private LinkedHashMap<String, String[]> map = new LinkedHashMap<String, String[]>();
	
	
	/**
	 * 别名的
	 * @return
	 */
	public String getAliasName() {
		return aliasName;
	}


	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}


	/**
	 * 功能id
	 * @return
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * 功能id
	 */
	public void setId(String id){
		this.id=id;
	}
	
	/**
	 * 功能名称
	 * @return
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 功能名称
	 */
	public void setName(String name) {
		this.name=name;
	}
	
	/**
	 * 父id
	 * @return
	 */
	public String getParentId() {
		return parentId;
	}
	
	/**
	 * 父id
	 */
	public void setParentId(String parentId) {
		this.parentId=parentId;
	}
	
	/**
	 * 资源C
	 * @return
	 */
	public String getResourceC() {
		return resourceC;
	}
	
	/**
	 * 资源C
	 */
	public void setResourceC(String resourceC) {
		this.resourceC=resourceC;
	}
	
	/**
	 * 后缀
	 * @return
	 */
	public String getSuffixC() {
		return suffixC;
	}
	
	
	/**
	 * 后缀
	 */
	public void setSuffixC(String suffixC) {
		this.suffixC=suffixC;
	}
	
	/**
	 * 资源B
	 * @return
	 */
	public String getResourceB() {
		return resourceB;
	}
	
	/**
	 * 资源B
	 */
	public void setResourceB(String resourceB) {
		this.resourceB=resourceB;
	}
	
	/**
	 * 后缀
	 * @return
	 */
	public String getSuffixB() {
		return suffixB;
	}
	
	/**
	 * 后缀
	 */
	public void setSuffixB(String suffixB) {
		this.suffixB=suffixB;
	}
	
	
	/**
	 * 图标路径
	 * @return
	 */
	public String getImage() {
		return image;
	}
	
	/**
	 * 图标路径
	 */
	public void setImage(String image) {
		this.image=image;
	}
	
	/**
	 * 功能描述
	 * @return
	 */
	public String getDesc() {
		return desc;
	}
	
	/**
	 * 功能描述
	 */
	public void setDesc(String desc) {
		this.desc=desc;
	}
	
	/**
	 * 有效性
	 * @return
	 */
	public boolean getIsValid() {
		return isValid;
	}
	
	/**
	 * 有效性
	 */
	public void setIsValid(boolean isValid) {
		this.isValid=isValid;
	}
	
	/**
	 * 顺序
	 * @return
	 */
	public long getSequence() {
		return sequence;
	}
	
	/**
	 * 顺序
	 */
	public void setSequence(long sequence) {
		this.sequence=sequence;
	}
	
	
	/**
	 * Returns the held map itself, so a caller's puts and removes change this object's contents
	 * directly.
	 */
	public LinkedHashMap<String, String[]> getMap() {
		return map;
	}

	/**
	 * The property is read through isShowTodoData and written through setShowTodoData, the
	 * bean-style names for a boolean.
	 */
	public boolean isShowTodoData() {
		return isShowTodoData;
	}

	public void setShowTodoData(boolean isShowTodoData) {
		this.isShowTodoData = isShowTodoData;
	}

	/**
	 * Replaces the map outright; the argument is stored as given, so the caller and this object
	 * then share it.
	 */
	public void setMap(LinkedHashMap<String, String[]> map) {
		this.map = map;
	}

	public String getResourceDotNet() {
		return resourceDotNet;
	}

	public void setResourceDotNet(String resourceDotNet) {
		this.resourceDotNet = resourceDotNet;
	}
	
	public String getResourceMobile() {
		return resourceMobile;
	}

	public void setResourceMobile(String resourceMobile) {
		this.resourceMobile = resourceMobile;
	}

	//重写toString
	public String toString() {
       return name;
	}




	/**
	 * 功能类型
	 * @return funcType
	 */
	public int getFuncType() {
		return funcType;
	}


	/**
	 * 功能类型
	 * @param  funcType  
	 */
	public void setFuncType(int funcType) {
		this.funcType = funcType;
	}
	

}

/*
 * Bundles the objects put on the clipboard with the operation, a data type and a link type name.
 * Through isFullData a reader can test that all four are present before using them.
 */
package com.taltatro.client.uif.actions.client;

public class ClipboardData {
	
	
	/**
	 * 拷贝粘贴数据类型
	 */
	public enum ClipboardDataType {

		BO,LO,OO;
	}
	
	public enum ClipboardOperation {
		copy,cut;
	}
	
	private Object[] objects = null;			//实际的数据
	
	private ClipboardOperation co = ClipboardOperation.copy;		//拷贝粘贴的操作类型
	private ClipboardDataType ct = ClipboardDataType.OO;//数据类型是什么
	private String srcLoName = "";//如果拷贝粘贴对象的LINK名字
	
	/**
	 * The field defaults are always overwritten here, so a null argument stays null rather than
	 * falling back to copy, OO or an empty name.
	 */
	public ClipboardData(ClipboardOperation co,ClipboardDataType ct,String srcLoName,Object[] objs) {
		setContents(co, ct, srcLoName, objs);
	}
	
	public Object[] getData(){
		return objects;
	}
	
	public void setContents(ClipboardOperation co,ClipboardDataType ct,String srcLoName,Object[] objs){
		this.co = co;
		this.ct = ct;
		this.srcLoName = srcLoName;
		this.objects = objs;
	}
	
	/**
	 * Example: a cut of two link objects with an empty srcLoName returns false.
	 */
	public boolean isFullData(){
		if(co == null){
			return false;
		}
		if(ct == null){
			return false;
		}
		if(srcLoName == null || srcLoName.equals("")){
			return false;
		}
		if(objects == null || objects.length < 1){
			return false;
		}
		
		return true;
	}

	public ClipboardOperation getCo() {
		return co;
	}

	public void setCo(ClipboardOperation co) {
		this.co = co;
	}

	public ClipboardDataType getCt() {
		return ct;
	}

	public void setCt(ClipboardDataType ct) {
		this.ct = ct;
	}

	public String getSrcLoName() {
		return srcLoName;
	}

	public void setSrcLoName(String srcLoName) {
		this.srcLoName = srcLoName;
	}
	
	
}

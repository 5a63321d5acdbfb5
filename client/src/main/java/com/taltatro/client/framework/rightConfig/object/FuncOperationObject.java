/*
 * Holds one operation entry as plain fields read and written through getters and setters, with no
 * checks or links between fields.
 */
package com.taltatro.client.framework.rightConfig.object;

/**
 * 功能操作对象
 */
public class FuncOperationObject {
	/**
	 * Each string field starts as an empty string, so getters return "" rather than null until a
	 * setter stores another value, which may itself be null.
	 */
	private String id = "";
	private String funcId = "";
	private String operId = "";
	private String operName = "";
	private String operIndentify = "";
	private String operAlias = "";
	private String operDesc = ""; 

	/**
	 * Stays -1 until setNumber is called.
	 */
	private long number = -1;
	/**
	 * A new entry counts as valid until setIsValid(false) is called.
	 */
	private boolean isValid = true;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFuncId() {
		return funcId;
	}
	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}
	public String getOperId() {
		return operId;
	}
	public void setOperId(String operId) {
		this.operId = operId;
	}
	public long getNumber() {
		return number;
	}
	public void setNumber(long number) {
		this.number = number;
	}
	public String getOperName() {
		return operName;
	}
	public void setOperName(String operName) {
		this.operName = operName;
	}
	public String getOperIndentify() {
		return operIndentify;
	}
	public void setOperIndentify(String operIndentify) {
		this.operIndentify = operIndentify;
	}
	public String getOperDesc() {
		return operDesc;
	}
	public void setOperDesc(String operDesc) {
		this.operDesc = operDesc;
	}
	public String getOperAlias() {
		return operAlias;
	}
	public void setOperAlias(String operAlias) {
		this.operAlias = operAlias;
	}
	public boolean getIsValid() {
		return isValid;
	}
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	} 
	
	
	
}

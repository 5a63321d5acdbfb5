/*
 * A checked exception that carries an error code and positional arguments, which LocaleDisplay
 * turns into a localized, formatted message.
 */
package com.taltatro.client.ui.exception;

/** 自定义异常
 */
public class VCIException extends Exception {
	private static final long serialVersionUID = -8664591882722089081L;

	private String exception_code; 							// 异常码

	/**
	 * Starts as an empty array, so an exception built with only a code is shown as its plain
	 * looked-up text without formatting.
	 */
	private Object[] exception_objArray = new Object[0]; 	// 异常对象参数

	public VCIException(String exception_code) {
		this.exception_code = exception_code;
	}

	public VCIException(String exception_code, Object[] exception_objArray) {
		this.exception_code = exception_code;
		this.exception_objArray = exception_objArray;
	}

	public String getException_code() {
		return exception_code;
	}

	public void setException_code(String exception_code) {
		this.exception_code = exception_code;
	}

	public Object[] getException_objArray() {
		return exception_objArray;
	}

	public void setException_objArray(Object[] exception_objArray) {
		this.exception_objArray = exception_objArray;
	}

}

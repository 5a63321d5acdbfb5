/*
 * Wraps an error code and optional arguments in the client exception type; getCode reads the code
 * back from the parent.
 */
package com.taltatro.common.exception;

import com.taltatro.client.ui.exception.VCIException;

/** 平台异常：异常码加参数，继承客户端的VCIException，捕获VCIException的旧代码也能捕获它
 */
public class VciException extends VCIException {
	private static final long serialVersionUID = 4412380197760321345L;

	public VciException(String code) {
		super(code);
	}

	public VciException(String code, Object[] objArray) {
		// A null argument array is replaced by an empty one before it reaches the parent, so the
		// parent never receives null from here.
		super(code, objArray == null ? new Object[0] : objArray);
	}

	/** 异常码 */
	public String getCode() {
		return getException_code();
	}

	public String toString() {
		return getClass().getName() + ": " + getCode();
	}
}

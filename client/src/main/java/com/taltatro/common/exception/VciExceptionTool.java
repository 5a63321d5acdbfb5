/*
 * Turns a throwable into text in two forms, a one-line summary and the full stack trace; both give
 * an empty string for null.
 */
package com.taltatro.common.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/** 异常信息工具：取异常的简要信息与详细堆栈
 */
public class VciExceptionTool {

	/** 异常的简要信息：类名与消息 */
	public static String getExceptionStr(Throwable e) {
		if (e == null) {
			return "";
		}
		return e.toString();
	}

	/** 异常的详细信息：完整堆栈 */
	public static String getExceptionDetail(Throwable e) {
		if (e == null) {
			return "";
		}
		// The stack trace, including any cause chain, is printed into an in-memory buffer. flush
		// makes sure all of it is in the buffer before it is read.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}

/*
 * Implements the CSMessager display and lookup methods by sending each one to UIFUtils, with
 * message codes resolved in the resource file named by the subclass's getResourceFileName. The
 * overloads for VCIError and VCIException extract a code and arguments, and the Throwable overload
 * falls back to a fixed system-error code.
 */
package com.taltatro.client.uif.engine.common.message;

import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.corba.common.VCIError;

import java.awt.Component;

/**
 * 
* @ClassName: AbstractCSMassger 
* @Description: 客户端使用的消息发送器 
*  
 */
public abstract class AbstractCSMassger implements CSMessager {

	@Override
	public void showErrorMessage(Component parent, Throwable e) {
		// The throwable and the fixed string become the two format arguments of the varargs
		// overload; they are not used as the message code.
		showErrorMessage(parent, "uifmodel.plm.uif.actions.syserror", e,
				"UIFModelAction");
	}

	@Override
	public void showErrorMessage(Component parent, VCIError e) {
		UIFUtils.showErrorMessage(parent, e.code, getResourceFileName(),
				e.messages);
	}

	@Override
	public void showErrorMessage(Component parent, VCIException e) {
		UIFUtils.showErrorMessage(parent, e.getException_code(),
				getResourceFileName(), e.getException_objArray());
	}

	@Override
	public void showErrorMessage(Component parent, String code, Object... args) {
		UIFUtils.showErrorMessage(parent, code, getResourceFileName(), args);
	}

	/**
	 * 使用当前资源文件显示提示信息
	 * 
	 */
	@Override
	public void showMessage(Component parent, String code, Object... args) {
		UIFUtils.showMessageBySpecifyFileName(parent, code,
				getResourceFileName(), args);
	}

	@Override
	public VCIError getLocalVciError(VCIError e) {
		// The resolved message text becomes the code of the new VCIError, and the original
		// messages array is reused as its arguments.
		String code = getI18nString(e.code, e.messages);
		VCIError er = new VCIError(code, e.messages);

		return er;
	}

	@Override
	public String getI18nString(String code, Object... args) {
		return UIFUtils.getI18nString(code, getResourceFileName(), args);
	}
}

/*
 * Static dialog helpers built on JOptionPane. Each looks up a localized title in the
 * "RMIPFramework" bundle through LocaleDisplay, using the parent component's locale, and then
 * shows an information, error, warning or yes/no dialog. For a PLException, the message text comes
 * from the "RMIPCode" bundle, keyed by the error code under the JVM default locale, with the
 * exception's arguments filled in. The Frame-and-Component overloads use the component as parent
 * when there is one and fall back to the frame otherwise.
 */
package com.taltatro.client.ui.swing;

import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;

import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JOptionPane;

public class VCIOptionPane extends JOptionPane {

	private static final long serialVersionUID = 3800121423347621658L;

	/**
	 * A null icon lets JOptionPane use the default icon for the message type.
	 */
	public static void showMessageDialog(Frame frame, Component parentComponent, Object message, String title,
			int messageType) throws HeadlessException {
		if (parentComponent != null)
			showMessageDialog(parentComponent, message, title, messageType, null);
		else
			showMessageDialog(frame, message, title, messageType, null);
	}

	/**
	 * Returns the option index JOptionPane reports, such as YES_OPTION, or CLOSED_OPTION if the
	 * dialog is closed.
	 */
	public static int showConfirmDialog(Frame frame, Component parentComponent, Object message, String title,
			int optionType, int messageType) throws HeadlessException {
		if (parentComponent != null)
			return showConfirmDialog(parentComponent, message, title, optionType, messageType, null);
		else
			return showConfirmDialog(frame, message, title, optionType, messageType, null);
	}
	
	// ----------------------- 常见提示框 -------------------------
	// --------------提示信息-------------------------------------------------
	public static void showMessage(Component parentComponent, String message) {
		// parentComponent must be non-null, because its locale picks the title language.
		String title = LocaleDisplay.getI18nString("rmip.framework.info.message.dialog.title", "RMIPFramework",
				parentComponent.getLocale());
		showMessageDialog(parentComponent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessage(Component parentComponent, PLException e) {
		String title = LocaleDisplay.getI18nString("rmip.framework.info.message.dialog.title", "RMIPFramework",
				parentComponent.getLocale());
		// The dialog shows text resolved from the error code, not the exception's own message.
		String message = getCustomErrorMessage(e);
		showMessageDialog(parentComponent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	// -------------------错误信息------------------------------------------------
	public static void showError(Component parentComponent, String message) {
		String title = LocaleDisplay.getI18nString("rmip.framework.error.message.dialog.title", "RMIPFramework",
				parentComponent.getLocale());
		showMessageDialog(parentComponent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(Component parentComponent, PLException e) {
		String title = LocaleDisplay.getI18nString("rmip.framework.error.message.dialog.title", "RMIPFramework",
				parentComponent.getLocale());
		String message = getCustomErrorMessage(e);
		showMessageDialog(parentComponent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(Component parentComponent, String fileName, VCIException exp) {
		String title = LocaleDisplay.getI18nString("rmip.framework.error.message.dialog.title", "RMIPFramework",
				parentComponent.getLocale());
		// The title follows the component's locale, but the message is resolved from the exception
		// through the given bundle file under the JVM default locale.
		String message = LocaleDisplay.getI18nString(exp, fileName,Locale.getDefault());
		showMessageDialog(parentComponent, message, title, JOptionPane.ERROR_MESSAGE);
	}
	
	// -------------------警告信息------------------------------------------------
	public static void showWarning(Component parentComponent, String message) {
		String title = LocaleDisplay.getI18nString("rmip.framework.warn.message.dialog.title", "RMIPFramework",
				parentComponent.getLocale());
		showMessageDialog(parentComponent, message, title, JOptionPane.WARNING_MESSAGE);
	}

	// -------------------询问信息------------------------------------------------
	public static int showQuestion(Component parentComponent, String message) {
		String title = LocaleDisplay.getI18nString("rmip.framework.friend.message.dialog.title", "RMIPFramework",
				parentComponent.getLocale());
		// Returns YES_OPTION, NO_OPTION or CLOSED_OPTION.
		return showConfirmDialog(parentComponent, message, title, JOptionPane.YES_NO_OPTION);
	}
	
	/**
	 * Both strings are localized with the frame's locale, and the frame becomes the dialog's
	 * parent.
	 */
	public static int showQuestion(Frame frame) {
		String title = LocaleDisplay.getI18nString("rmip.framework.friend.message.dialog.title", "RMIPFramework",
				frame.getLocale());
		String msg = LocaleDisplay.getI18nString("rmip.framework.friend.message.dialog.title", "RMIPFramework",
				frame.getLocale());
		return showConfirmDialog(frame, msg, title,JOptionPane.YES_NO_OPTION);
	}

	/**
	 * The numeric code becomes the lookup key; for example, code 1001 reads key "1001" in
	 * "RMIPCode".
	 */
	private static String getCustomErrorMessage(PLException e) {
		String message = LocaleDisplay.getI18nString(String.valueOf(e.code), "RMIPCode", Locale.getDefault());
		Object[] messages = e.messages;
		// Arguments fill the {0}, {1} placeholders in order: the pattern "File {0} missing" with
		// ["a.txt"] gives "File a.txt missing". An empty array skips MessageFormat, so the raw
		// text is shown, quotes and braces included.
		if (messages.length != 0) {
			message = MessageFormat.format(message, messages);
		}
		return message;
	}
}

package com.taltatro.client.auth2.action;

import com.taltatro.client.auth2.view.AbstractUIFunclet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 授权界面中按钮的动作基类
 * The action is triggered by its button and runs execute(); the funclet gives access to the
 * authorization UI that the action works on.
 */
public abstract class Action extends AbstractAction {

	private static final long serialVersionUID = -2417652204571038413L;

	/**
	 * Null until setFunclet is called; subclasses read it in execute.
	 */
	private AbstractUIFunclet funclet;

	public Action(String paraName) {
		super(paraName);
	}

	/**
	 * Every trigger goes to execute; the event itself is not passed on.
	 */
	public void actionPerformed(ActionEvent e) {
		execute();
	}

	/**
	 * 执行动作
	 */
	public abstract void execute();

	public AbstractUIFunclet getFunclet() {
		return funclet;
	}

	public void setFunclet(AbstractUIFunclet funclet) {
		this.funclet = funclet;
	}
}

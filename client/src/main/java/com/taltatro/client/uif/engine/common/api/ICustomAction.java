package com.taltatro.client.uif.engine.common.api;

/**
 * 自定义事件的处理接口，实现类需要有公共的无参构造函数
 */
public interface ICustomAction {

	/**
	 * 执行自定义事件
	 * @param e 事件对象
	 */
	void actionPerformed(CustomActionEvent e);
}

/*
 * Callback that receives a PostActionEvent and returns a PostActionResult.
 */
package com.taltatro.client.uif.actions.client;

/**
 * 后置操作监听
 *
 */
public interface PostActionListener {
	
	public PostActionResult actionPerformed(PostActionEvent e)throws Exception;
	
}

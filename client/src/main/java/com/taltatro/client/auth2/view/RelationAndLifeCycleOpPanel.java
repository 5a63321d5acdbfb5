package com.taltatro.client.auth2.view;

/**
 * 关联关系及生命周期操作权限面板
 * Its check boxes carry link operations ("link.code") and lifecycle transitions
 * ("lifecycle.connect").
 */
public class RelationAndLifeCycleOpPanel extends OrdinaryOpPanel {

	private static final long serialVersionUID = -1985026335287714415L;

	public RelationAndLifeCycleOpPanel() {
		// The title passed to OrdinaryOpPanel is all this subclass changes.
		super("关联关系及生命周期权限");
	}
}

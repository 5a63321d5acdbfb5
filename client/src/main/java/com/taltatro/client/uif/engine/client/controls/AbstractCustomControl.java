/*
 * Base Swing panel for custom attribute controls. It keeps the attribute's PRMItem, an editable
 * flag, the parent component and a data node, and leaves getValue and setValue to subclasses.
 * After the children are painted, paint draws a small red dot in the top-right corner whenever the
 * item's required flag is "1". Subclasses can call drawRequiredFlag on their own components to get
 * the same dot.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * 
 * 这个主要是为portal2中的自定义属性提供的功能类。
 */
public abstract class AbstractCustomControl extends VCIJPanel implements ICustomControl {
	private static final long serialVersionUID = -2058786455116501248L;
	/**
	 * 此组件对应的属性信息
	 */
	private PRMItem pRMItem = null;
	/**
	 * 是否可编辑
	 */
	private boolean editable = true;

	private IDataNode dataNode = null;

	public AbstractCustomControl() {

	}

	public AbstractCustomControl(PRMItem item) {
		super();
		this.pRMItem = item;
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.ICustomControl#getPRMItem()
	 */
	@Override
	public PRMItem getPRMItem() {
		return pRMItem;
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.ICustomControl#setPRMItem(com.taltatro.client.portal.utility.PRMItem)
	 */
	@Override
	public void setPRMItem(PRMItem pRMItem) {
		this.pRMItem = pRMItem;
	}

	/**
	 * 
	 * 辅助生成GridBagConstraints
	 */
	public GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, int padxy) {
		// padxy is used both for all four insets and for ipadx and ipady, so padxy 2 leaves a
		// 2-pixel gap on each side and also adds 2 pixels of internal padding.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}

	private Component parentCompoent = null;

	/**
	 * 设置父节点
	 */
	@Override
	public void setParentComponent(Component parentCompoent) {
		this.parentCompoent = parentCompoent;
	}

	/**
	 * 获取父节点
	 */
	@Override
	public Component getParentComponent() {
		return this.parentCompoent;
	}

	/**
	 * 是否可编辑
	 * @return
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * 是否可编辑
	 * @param editable
	 * @see com.taltatro.client.uif.engine.client.controls.ICustomControl#setEditable(boolean)
	 */
	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 是否必输,true - 必输
	 * @return
	 */
	public boolean isRequired() {
		// Only the exact string "1" counts as required; any other value, including empty, means
		// optional.
		return getPRMItem().getItemIsRequired().equals("1");
	}

	@Override
	public void paint(Graphics g) {
		// super.paint runs first, so the dot is drawn over the child components rather than
		// beneath them.
		super.paint(g);
		drawRequiredFlag(g);
	}

	protected void drawRequiredFlag(Graphics g) {
		if (isRequired()) {
			// The 7-pixel dot starts 9 pixels in from the right edge, which leaves a 2-pixel
			// margin: on a 100-pixel-wide panel it covers x 91 to 97 at y 1.
			int x = getWidth() - 9;
			int y = 1;
			g.setColor(Color.RED);
			g.fillArc(x, y, 7, 7, 0, 360);
		}
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.ICustomControl#getDataNode()
	 */
	@Override
	public IDataNode getDataNode() {
		return dataNode;
	}	

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.ICustomControl#setDataNode(com.taltatro.client.uif.engine.common.IDataNode)
	 */
	@Override
	public void setDataNode(IDataNode dataNode) {
		this.dataNode = dataNode;
	}

}

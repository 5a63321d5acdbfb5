/*
 * A titled panel of check boxes, one per operation code, that is rebuilt from a list and read back
 * as OpItem name and value pairs. The subclass reuses it with another title. The panel's enabled
 * state is copied to each new check box and pushed to the existing ones, so disabling the panel
 * before or after a rebuild gives the same result.
 */
package com.taltatro.client.auth2.view;

import com.taltatro.client.auth2.vo.OpItem;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * 普通操作权限面板
 * One check box per operation; the check box text is the operation code.
 */
public class OrdinaryOpPanel extends JPanel {

	private static final long serialVersionUID = 6302217755071424870L;

	private JCheckBox[] opCheckBoxs = new JCheckBox[0];

	public OrdinaryOpPanel() {
		this("操作权限");
	}

	protected OrdinaryOpPanel(String title) {
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setBorder(BorderFactory.createTitledBorder(title));
	}

	/**
	 * 按操作代码重建复选框
	 */
	public void initOpCheckBoxs(List<String> ops) {
		// Old check boxes are dropped first, so a repeated call replaces them rather than
		// appending; an empty list leaves an empty panel.
		this.removeAll();
		opCheckBoxs = new JCheckBox[ops.size()];
		for (int i = 0; i < ops.size(); i++) {
			opCheckBoxs[i] = new JCheckBox(ops.get(i));
			opCheckBoxs[i].setEnabled(this.isEnabled());
			this.add(opCheckBoxs[i]);
		}
		this.revalidate();
		this.repaint();
	}

	public JCheckBox[] getOpCheckBoxs() {
		return opCheckBoxs;
	}

	/**
	 * 取得各操作的选中状态，名称为操作代码，值为Boolean
	 */
	public OpItem[] getOpObject() {
		// Items come out in check box order, which is the order of the list last given to
		// initOpCheckBoxs.
		OpItem[] items = new OpItem[opCheckBoxs.length];
		for (int i = 0; i < opCheckBoxs.length; i++) {
			items[i] = new OpItem();
			items[i].setName(opCheckBoxs[i].getText());
			items[i].setValue(Boolean.valueOf(opCheckBoxs[i].isSelected()));
		}
		return items;
	}

	/**
	 * The check boxes follow the panel, so a disabled panel cannot be edited.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (JCheckBox cb : opCheckBoxs) {
			cb.setEnabled(enabled);
		}
	}
}

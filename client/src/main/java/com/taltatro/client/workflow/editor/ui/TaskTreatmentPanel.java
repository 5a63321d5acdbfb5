/*
 * Edits a task's control strategy using three mutually exclusive radio buttons, a pass-percentage
 * field and two option checkboxes, laid out in a two-column grid. Listeners copy user actions into
 * the plain fields flag and attribute and the two ON/OFF strings, which callers read through the
 * getters. The setters change only those fields, never the widgets. Code that restores saved
 * settings must therefore also set the radios and checkboxes, reached through their accessors, so
 * both sides agree.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.client.workflow.editor.FlowConstants;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 任务的控制策略：普通（标识0）、竞争（标识1，任务由分配处理类分给候选人，先处理者得）、
 * 会签（按通过比例），以及是否弹出处理用户界面、是否允许收回。
 */
public class TaskTreatmentPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * 竞争策略使用的任务分配处理类
	 */
	public String string = "com.taltatro.rmip.workflow.server.event.AssginTaskForCompete";

	private JRadioButton radio1 = new JRadioButton("普通");
	private JRadioButton radio2 = new JRadioButton("竞争");
	private JRadioButton radio3 = new JRadioButton("会签");
	// 会签通过的比例
	private JTextField text = new JTextField(6);
	private JCheckBox popUserDialogCb = new JCheckBox("弹出处理用户界面");
	private JCheckBox revokeCb = new JCheckBox("允许收回");

	// 控制策略标识
	private int flag = 0;
	// 任务分配处理类
	private String attribute = "";
	private String popUserDialogONOFF = FlowConstants.POPUSERDIALOG_OFF;
	private String revokeONOFF = FlowConstants.REVOKE_OFF;

	public TaskTreatmentPanel() {
		setLayout(new GridBagLayout());
		ButtonGroup group = new ButtonGroup();
		group.add(radio1);
		group.add(radio2);
		group.add(radio3);
		// 普通 starts selected, which matches the defaults of flag 0 and an empty attribute.
		radio1.setSelected(true);

		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		radioPanel.add(radio1);
		radioPanel.add(radio2);
		radioPanel.add(radio3);
		radioPanel.add(new JLabel("通过比例(%):"));
		radioPanel.add(text);
		add(new JLabel("控制策略:"), gbc(0, 0, 0.0));
		add(radioPanel, gbc(1, 0, 1.0));
		JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		optionPanel.add(popUserDialogCb);
		optionPanel.add(revokeCb);
		add(optionPanel, gbc(1, 1, 1.0));

		// One listener serves all three radios. Only 竞争 sets flag 1 and puts the class name from
		// string into attribute; 普通 and 会签 both reset to flag 0 and an empty attribute.
		ActionListener treatmentListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (radio2.isSelected()) {
					setFlag(1);
					setAttribute(string);
				} else {
					setFlag(0);
					setAttribute("");
				}
			}
		};
		radio1.addActionListener(treatmentListener);
		radio2.addActionListener(treatmentListener);
		radio3.addActionListener(treatmentListener);
		popUserDialogCb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This field follows the checkbox only through user clicks. Calling setSelected
				// from code fires no ActionEvent, so it leaves the string unchanged; the same
				// holds for revokeCb below.
				popUserDialogONOFF = popUserDialogCb.isSelected() ? FlowConstants.POPUSERDIALOG_ON
						: FlowConstants.POPUSERDIALOG_OFF;
			}
		});
		revokeCb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				revokeONOFF = revokeCb.isSelected() ? FlowConstants.REVOKE_ON : FlowConstants.REVOKE_OFF;
			}
		});
	}

	private GridBagConstraints gbc(int x, int y, double weightx) {
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(2, 2, 2, 2);
		// Column 0 holds the label, right-aligned at its natural size. Column 1 is left-aligned
		// and stretches horizontally as much as its weightx allows.
		g.anchor = x == 0 ? GridBagConstraints.EAST : GridBagConstraints.WEST;
		g.fill = x == 0 ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
		g.weightx = weightx;
		g.gridx = x;
		g.gridy = y;
		return g;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		// The long is narrowed to int, so values outside the int range wrap around.
		this.flag = (int) flag;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public JRadioButton getRadio1() {
		return radio1;
	}

	public JRadioButton getRadio2() {
		return radio2;
	}

	public JRadioButton getRadio3() {
		return radio3;
	}

	/**
	 * The percentage text is not parsed or checked here; callers get the raw field.
	 */
	public JTextField getText() {
		return text;
	}

	public JCheckBox getPopUserDialogCb() {
		return popUserDialogCb;
	}

	public String getPopUserDialogONOFF() {
		return popUserDialogONOFF;
	}

	public void setPopUserDialogONOFF(String popUserDialogONOFF) {
		this.popUserDialogONOFF = popUserDialogONOFF;
	}

	public JCheckBox getRevokeCb() {
		return revokeCb;
	}

	public String getRevokeONOFF() {
		return revokeONOFF;
	}

	public void setRevokeONOFF(String revokeONOFF) {
		this.revokeONOFF = revokeONOFF;
	}
}

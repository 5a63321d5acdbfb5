/*
 * Lets the user pick a process template from a tree and hands back its id. The constructor builds
 * the content, centres the dialog and then shows it. Because the dialog is modal over the logon
 * frame, setVisible blocks until the dialog closes, so callers read getSubProcessName after
 * construction returns. OK stores the selected definition's id, Cancel stores an empty string, and
 * closing the window leaves the field null.
 */
package com.taltatro.client.workflow.subprocess;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.template.ProcessCustomPanel;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

public class SubProcessChoiceDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private ProcessCustomPanel pc;

	private JButton okBtn, cancelBtn;

	private String subProcessName;

	/**
	 * Given to ProcessCustomPanel, whose left tree supplies the nodes shown here; only that tree
	 * is added to the dialog.
	 */
	FunctionObject object = new FunctionObject();

	public String getSubProcessName() {
		return subProcessName;
	}

	public void setSubProcessName(String subProcessName) {
		this.subProcessName = subProcessName;
	}

	public SubProcessChoiceDialog() {
		super(LogonApplication.frame, true);
		init();
		diplayCenter();
		setVisible(true);
	}

	/**
	 * The size is set before reading width and height, so the offsets use 400x300; on a 1920x1080
	 * screen the origin lands at (760, 390).
	 */
	private void diplayCenter() {
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		int width = (int) screenSize.getWidth();
		int height = (int) screenSize.getHeight();
		setSize(400, 300);
		int w = this.getWidth();
		int h = this.getHeight();
		this.setLocation((width - w) / 2, (height - h) / 2);
	}

	private void init() {
		setTitle("子流程模板");
		pc = new ProcessCustomPanel(object);
		JScrollPane jsp = new JScrollPane();
		VCIBaseTree leftTree = pc.getLeftTree();
		jsp.getViewport().add(leftTree);
		add(jsp);
		JPanel bottom = new JPanel();
		bottom.setLayout(new FlowLayout());
		okBtn = new JButton("确定");
		cancelBtn = new JButton("取消");
		bottom.add(okBtn);
		bottom.add(cancelBtn);
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				action_Ok();
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				subProcessName = "";
				dispose();
			}
		});
		add(bottom, BorderLayout.SOUTH);
	}

	/**
	 * No selection, or a node whose object is not a process definition, shows an error and keeps
	 * the dialog open.
	 */
	private void action_Ok() {
		VCIBaseTree leftTree = pc.getLeftTree();
		TreePath selectionPath = leftTree.getSelectionPath();
		if (selectionPath == null) {
			VCIOptionPane.showError(LogonApplication.frame, "请选择模板！");
			return;
		}
		VCIBaseTreeNode lastPathComponent = (VCIBaseTreeNode) selectionPath.getLastPathComponent();
		Object obj = lastPathComponent.getObj();
		if (obj instanceof ProcessDefinitionObject) {
			ProcessDefinitionObject o = (ProcessDefinitionObject) obj;
			subProcessName = o.getId();
			dispose();
		} else
			VCIOptionPane.showError(LogonApplication.frame, "请选择模板！");
	}

}

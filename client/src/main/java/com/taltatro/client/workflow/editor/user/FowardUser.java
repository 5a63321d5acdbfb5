/*
 * A modal dialog, owned by the application frame, for picking users to forward to. The constructor
 * blocks on a server call that fetches every user; if the call fails, a message is shown and the
 * list stays empty. OK, or a double-click on a selected entry, calls confirm, which stores the
 * selection and disposes the dialog. Cancel and the window's close button dispose it without
 * storing anything. Because the dialog is modal, a caller's setVisible(true) returns only after
 * disposal, and getUserObjectlist is null unless confirm succeeded.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.common.exception.VciException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * 选择转发用户的模态对话框：列出全部用户，确定后getUserObjectlist()返回选中的用户，
 * 取消或直接关闭时返回null。
 */
public class FowardUser extends JDialog {

	private static final long serialVersionUID = 1L;

	private JList<UserObject> list;

	private List<UserObject> userObjectlist = null;

	public FowardUser() {
		super(LogonApplication.frame, true);
		setTitle("选择用户");
		setBounds(100, 100, 350, 450);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		DefaultListModel<UserObject> model = new DefaultListModel<UserObject>();
		try {
			UserObject[] users = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfo();
			for (UserObject user : users) {
				model.addElement(user);
			}
		} catch (VciException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "获取用户失败！\n" + e.getMessage());
		}
		list = new JList<UserObject>(model);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The selection check stops a double-click on empty space from raising the
				// no-selection warning.
				if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
					confirm();
				}
			}
		});
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("确定");
		JButton cancelButton = new JButton("取消");
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	private void confirm() {
		// With nothing selected, the dialog stays open after the warning so the user can choose.
		if (list.getSelectedIndex() < 0) {
			JOptionPane.showMessageDialog(this, "请选择用户！");
			return;
		}
		// JList allows multiple selection by default, so this list can hold several users, in
		// increasing index order.
		userObjectlist = list.getSelectedValuesList();
		dispose();
	}

	public JList<UserObject> getList() {
		return list;
	}

	public List<UserObject> getUserObjectlist() {
		return userObjectlist;
	}
}

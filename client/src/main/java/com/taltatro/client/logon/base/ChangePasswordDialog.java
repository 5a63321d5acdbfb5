/*
 * Makes the logged-in user choose a new password. The constructor loads the user record and its
 * password strategy through RightManagementClientDelegate, then builds the form. While typing,
 * showLevel rates the new password with PasswordLevel.checkStrong against that strategy. ok runs
 * local checks, then the server-side strategy check, and finally saves the updated user record
 * with updateUser. After the modal dialog closes, callers read isChanged to learn whether the save
 * succeeded.
 */
package com.taltatro.client.logon.base;

import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

/**
 * 修改密码对话框：初始密码或密码过期时，登录后要求用户修改密码
 */
public class ChangePasswordDialog extends BaseJDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * 密码强度的显示文字，下标为PasswordLevel.checkStrong的结果
	 */
	private static final String[] LEVEL_TEXT = { "不符合长度要求", "弱", "中", "强", "很强" };
	/**
	 * Parallel to LEVEL_TEXT: both arrays have five entries and share the index, so checkStrong
	 * must return 0 to 4 or showLevel throws.
	 */
	private static final Color[] LEVEL_COLOR = { Color.RED, Color.RED, Color.ORANGE, new Color(0, 128, 0), new Color(0, 128, 0) };

	private UserEntityObject userEntityObject = null;
	private UserObject userObject = null;
	private PasswordStrategyObject strategy = null;
	private RightManagementClientDelegate delegate = null;
	/**
	 * Becomes true only after updateUser returns true; it stays false on cancel, on closing the
	 * window, on a failed update or on an exception.
	 */
	private boolean changed = false;

	private JPasswordField newPwdText = new JPasswordField(20);
	private JPasswordField confirmPwdText = new JPasswordField(20);
	private JLabel levelLabel = new JLabel(" ");
	private JButton okButton = new JButton("确定");
	private JButton cancelButton = new JButton("取消");

	/**
	 * @param frame 父窗口
	 * @param modal 是否模态
	 * @param userEntityObject 当前登录的用户
	 */
	public ChangePasswordDialog(Frame frame, boolean modal, UserEntityObject userEntityObject) {
		super(frame, "修改密码", modal);
		this.userEntityObject = userEntityObject;
		this.delegate = new RightManagementClientDelegate(userEntityObject);
		try {
			// If either fetch throws, the error is only printed and userObject or strategy stays
			// null. The strength label then stays blank, and with no user record ok refuses to
			// save.
			userObject = delegate.fetchUserInfoByName(userEntityObject.getUserName());
			strategy = delegate.fetchPasswordStrategyByUserId(userObject.getId());
		} catch (VciException e) {
			e.printStackTrace();
		}
		// init runs even when loading failed, so the form is still shown.
		init();
	}

	private void init() {
		JPanel center = new JPanel(new GridBagLayout());
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(5, 5, 5, 5);
		g.anchor = GridBagConstraints.WEST;
		g.gridx = 0;
		g.gridy = 0;
		center.add(new JLabel("用户名："), g);
		g.gridx = 1;
		center.add(new JLabel(userEntityObject.getUserName()), g);
		g.gridx = 0;
		g.gridy = 1;
		center.add(new JLabel("新密码："), g);
		g.gridx = 1;
		center.add(newPwdText, g);
		g.gridx = 0;
		g.gridy = 2;
		center.add(new JLabel("密码强度："), g);
		g.gridx = 1;
		center.add(levelLabel, g);
		g.gridx = 0;
		g.gridy = 3;
		center.add(new JLabel("确认密码："), g);
		g.gridx = 1;
		center.add(confirmPwdText, g);

		JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));
		south.add(okButton);
		south.add(cancelButton);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(new JLabel("  当前密码为初始密码或已过期，请修改密码。"), BorderLayout.NORTH);
		this.getContentPane().add(center, BorderLayout.CENTER);
		this.getContentPane().add(south, BorderLayout.SOUTH);

		// All three document callbacks rerun showLevel, so the rating follows every insertion and
		// removal.
		newPwdText.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				showLevel();
			}

			public void removeUpdate(DocumentEvent e) {
				showLevel();
			}

			public void changedUpdate(DocumentEvent e) {
				showLevel();
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// pack comes after all components are added, so the dialog takes the GridBag preferred
		// sizes; it is then fixed in size and centered on its owner.
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(getOwner());
	}

	/**
	 * 按密码策略显示新密码的强度
	 */
	private void showLevel() {
		String pwd = new String(newPwdText.getPassword());
		// A single space rather than an empty string keeps the label from collapsing to zero
		// height.
		if (pwd.length() == 0 || strategy == null) {
			levelLabel.setText(" ");
			return;
		}
		// The level indexes both arrays; for example, level 2 shows "中" in orange.
		int level = PasswordLevel.checkStrong(pwd, strategy);
		levelLabel.setText(LEVEL_TEXT[level]);
		levelLabel.setForeground(LEVEL_COLOR[level]);
	}

	/**
	 * 检查新密码并保存
	 */
	private void ok() {
		String pwd = new String(newPwdText.getPassword());
		String confirmPwd = new String(confirmPwdText.getPassword());
		// Checks run in order: empty, mismatch, missing user record, same as stored, local
		// strength, server check. The first failure shows a message and returns, leaving the
		// dialog open.
		if (pwd.equals("")) {
			VCIOptionPane.showWarning(this, "新密码不能为空！");
			return;
		}
		if (!pwd.equals(confirmPwd)) {
			VCIOptionPane.showWarning(this, "两次输入的密码不一致！");
			return;
		}
		if (userObject == null) {
			VCIOptionPane.showError(this, "获取用户信息失败，无法修改密码！");
			return;
		}
		// Compares the new password with the value held in the fetched user record, by plain
		// string equality.
		if (pwd.equals(userObject.getPwd())) {
			VCIOptionPane.showWarning(this, "新密码不能与原密码相同！");
			return;
		}
		try {
			if (strategy != null) {
				// For example, a strategy requiring 3 character types rejects a password that
				// checkStrong rates 2. With no strategy loaded this step is skipped and only the
				// server check applies.
				if (PasswordLevel.checkStrong(pwd, strategy) < strategy.getRequiredType()) {
					VCIOptionPane.showWarning(this, "密码长度至少" + strategy.getPasswordLen() + "位，且至少包含"
							+ strategy.getRequiredType() + "种字符（数字、大写字母、小写字母、其他字符）！");
					return;
				}
			}
			// 服务端按用户的密码策略检查，返回空表示符合
			String error = delegate.checkPasswordStrategyByUserId(userObject.getId(), pwd);
			if (!StringUtils.isBlank(error)) {
				VCIOptionPane.showWarning(this, error);
				return;
			}
			// Update times come from the client clock in milliseconds, and the update user is
			// recorded as the logged-in user's name.
			userObject.setPwd(pwd);
			userObject.setPwdUpdateTime(System.currentTimeMillis());
			userObject.setUpdateTime(System.currentTimeMillis());
			userObject.setUpdateUser(userEntityObject.getUserName());
			if (delegate.updateUser(userObject)) {
				changed = true;
				VCIOptionPane.showMessage(this, "密码修改成功！");
				dispose();
			} else {
				VCIOptionPane.showError(this, "密码修改失败！");
			}
		} catch (VciException e) {
			// On a server error the dialog stays open and changed remains false.
			e.printStackTrace();
			VCIOptionPane.showError(this, "RMIPFramework", e);
		}
	}

	/**
	 * @return 密码是否已修改成功
	 */
	public boolean isChanged() {
		return changed;
	}
}

/*
 * A modal Swing dialog where the logged-in user names other users to take over their tasks between
 * two dates, and switches that delegation on or off. The constructor calls init, which builds the
 * form and ends by calling initData to load the stored record through ProcessCustomClientDelegate.
 * The picker button fills the shared userObject array and the read-only name field together, and
 * saving builds the record from both. The save button's handler then reads saveFlag to decide
 * whether to hand tasks over and close. The clear button deletes the current user's record and
 * resets the form.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.TasksAssignedObject;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TasksAssignedByPlatformDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField JTextName;
	private JRadioButton jRadioButTrue;
	private JRadioButton jRadioButFalse;
	private JButton choice;
	private JButton okButton;
	private JButton cancelButton;
	private VCIJCalendarPanel txtStartTime;
	private VCIJCalendarPanel txtEndTime;
	private JRadioButton hisTodoTaskYes = new JRadioButton("是");
	private JRadioButton hisTodoTaskNo = new JRadioButton("否");
	/**
	 * Chosen delegates, filled either from the stored comma-separated names in initData or from
	 * the picker; null until one of those runs, and save fills the record's fields only when it is
	 * non-null.
	 */
	private UserObject[] userObject;
	/**
	 * Copied from the active radio buttons during each save and written into the record.
	 */
	private boolean isTrue;
	/**
	 * Reset to false at the start of every save attempt and set true only when the server reports
	 * success, so the save button's handler can tell success from validation failure or error.
	 */
	private boolean saveFlag=false;
	private JButton closeBtn;

	public boolean isSaveFlag() {
		return saveFlag;
	}

	public void setSaveFlag(boolean saveFlag) {
		this.saveFlag = saveFlag;
	}

	public boolean getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public static void main(String[] args) {
	}

	/**
	 * Create the dialog.
	 */
	public TasksAssignedByPlatformDialog() {
		// Modal with the logon frame as owner, so the caller is blocked until the dialog is
		// disposed.
		super(LogonApplication.frame, true);
		init();
		// Runs after init because centering on screen uses the size that init sets through
		// setBounds.
		this.setLocationRelativeTo(null);
	}

	public TasksAssignedByPlatformDialog(String arg) {

	}

	// 初始化数据
	public void initData() {
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			// Passes an empty user name, and the returned record is applied only when its id is
			// non-empty; otherwise the form keeps the defaults that init set.
			TasksAssignedObject obj = processCustomClientDelegate.getTasksAssignedByUserName("");
			if (obj.getId() != null && !"".equals(obj.getId())) {
				String user = obj.getTasksName(); // 取值项
				String[] users = user.split(",");
				JTextName.setText(obj.getTasksName());
				txtStartTime.setDate(obj.getStartTime());
				txtEndTime.setDate(obj.getEndTime());
				if (obj.getIsTrue()) {
					jRadioButTrue.setSelected(true);
				} else {
					jRadioButFalse.setSelected(true);
				}

				// Rebuilds userObject from the stored names so a later save without re-picking
				// still has delegates; for example "a,b" gives two UserObjects named "a" and "b",
				// each carrying only a user name.
				if (obj.getTasksName().contains(",")) {
					String[] userName = obj.getTasksName().split(",");
					userObject = new UserObject[userName.length];
					for (int i = 0; i < userName.length; i++) {
						userObject[i] = new UserObject();
						userObject[i].setUserName(userName[i]);
					}
				} else {
					userObject = new UserObject[1];
					userObject[0] = new UserObject();
					userObject[0].setUserName(obj.getTasksName());
				}

			}
		} catch (PLException e) {
			// On a server error the form stays at its defaults and no message is shown.
			e.printStackTrace();
		}
	}

	public JPanel init() {
		setBounds(100, 100, 450, 300);
		JPanel mainPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Six columns and six rows, with components only in columns 1, 3 and 4 and rows 1 to 4, so
		// column 0 and row 0 act as spacing.
		gbl_contentPanel.columnWidths = new int[6];
		gbl_contentPanel.rowHeights = new int[6];
		// Only column 3, which holds the name field and date pickers, has weight 1.0, so it takes
		// all extra width when the dialog is resized.
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		JLabel label = new JLabel("委托给  ：");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 1;
		contentPanel.add(label, gbc_label);
		JTextName = new JTextField();
		GridBagConstraints gbc_JTextName = new GridBagConstraints();
		gbc_JTextName.insets = new Insets(0, 0, 5, 5);
		gbc_JTextName.fill = GridBagConstraints.HORIZONTAL;
		gbc_JTextName.gridx = 3;
		gbc_JTextName.gridy = 1;
		// Read-only so names can only come from the picker, keeping the text equal to the joined
		// names in userObject.
		JTextName.setEditable(false);
		contentPanel.add(JTextName, gbc_JTextName);
		choice = new JButton("选择");
		choice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choice_ActionPerformed();
			}
		});
		GridBagConstraints gbc_choice = new GridBagConstraints();
		gbc_choice.insets = new Insets(0, 0, 5, 0);
		gbc_choice.gridx = 4;
		gbc_choice.gridy = 1;
		contentPanel.add(choice, gbc_choice);
		JLabel label_1 = new JLabel("有效时间：从");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 2;
		contentPanel.add(label_1, gbc_label_1);
		txtStartTime = new VCIJCalendarPanel("yyyy-MM-dd", false, false, false);
		// Casts the calendar panel's own layout to GridBagLayout to collapse its one-row,
		// three-column grid; this depends on that panel using a GridBagLayout.
		GridBagLayout gbl_txtStartTime = (GridBagLayout) txtStartTime.getLayout();
		gbl_txtStartTime.rowWeights = new double[] { 0.0 };
		gbl_txtStartTime.rowHeights = new int[1];
		gbl_txtStartTime.columnWeights = new double[] { 0.0, 0.0, 0.0 };
		gbl_txtStartTime.columnWidths = new int[3];
		GridBagConstraints gbc_txtStartTime = new GridBagConstraints();
		gbc_txtStartTime.insets = new Insets(0, 0, 5, 5);
		gbc_txtStartTime.fill = GridBagConstraints.BOTH;
		gbc_txtStartTime.gridx = 3;
		gbc_txtStartTime.gridy = 2;
		contentPanel.add(txtStartTime, gbc_txtStartTime);
		JLabel label_2 = new JLabel("到");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.anchor = GridBagConstraints.EAST;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 1;
		gbc_label_2.gridy = 3;
		contentPanel.add(label_2, gbc_label_2);
		txtEndTime = new VCIJCalendarPanel("yyyy-MM-dd", false, false, false);
		GridBagLayout gbl_txtEndTime = (GridBagLayout) txtEndTime.getLayout();
		gbl_txtEndTime.rowWeights = new double[] { 0.0 };
		gbl_txtEndTime.rowHeights = new int[1];
		gbl_txtEndTime.columnWeights = new double[] { 0.0, 0.0, 0.0 };
		gbl_txtEndTime.columnWidths = new int[3];
		GridBagConstraints gbc_txtEndTime = new GridBagConstraints();
		gbc_txtEndTime.insets = new Insets(0, 0, 5, 5);
		gbc_txtEndTime.fill = GridBagConstraints.BOTH;
		gbc_txtEndTime.gridx = 3;
		gbc_txtEndTime.gridy = 3;
		contentPanel.add(txtEndTime, gbc_txtEndTime);
		JLabel label_3 = new JLabel("是否生效：");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 0, 5);
		gbc_label_3.gridx = 1;
		gbc_label_3.gridy = 4;
		contentPanel.add(label_3, gbc_label_3);
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 3;
		gbc_panel.gridy = 4;
		contentPanel.add(panel, gbc_panel);
		jRadioButTrue = new JRadioButton();
		jRadioButTrue.setText("是");
		panel.add(jRadioButTrue);
		jRadioButFalse = new JRadioButton();
		jRadioButFalse.setText("否");
		// Inactive is the default, so one of the two buttons is selected from the start, and the
		// ButtonGroup keeps them exclusive.
		jRadioButFalse.setSelected(true);
		panel.add(jRadioButFalse);

		ButtonGroup bg = new ButtonGroup();
		bg.add(jRadioButTrue);
		bg.add(jRadioButFalse);

		ButtonGroup hisTodoTaskBg = new ButtonGroup();
		hisTodoTaskBg.add(hisTodoTaskYes);
		hisTodoTaskBg.add(hisTodoTaskNo);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		mainPanel.add(buttonPane, BorderLayout.SOUTH);
		okButton = new JButton("保存");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The assignment below and dispose() run only when add_ActionPerformed reports a
				// successful save through saveFlag.
				add_ActionPerformed();
				if (!saveFlag)
					return;

				// 生效时将当前用户的任务指派给代办人
				if (jRadioButTrue.isSelected()) {
					ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(
							LogonApplication.getUserEntityObject());
					// Hands the current user's tasks to the comma-separated names shown in the
					// name field, only after a successful save with the active button selected.
					processCustomClientDelegate.assignTaskByPlatform(LogonApplication.getUserEntityObject().getUserName(),
							JTextName.getText());
				}

				dispose();
			}
		});
		buttonPane.add(okButton);
		// Pressing Enter anywhere in the dialog triggers the save handler.
		getRootPane().setDefaultButton(okButton);
		cancelButton = new JButton("清除");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clear_ActionPerformed();
			}
		});
		buttonPane.add(cancelButton);

		closeBtn = new JButton("关闭");
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Must come after every field is created, because initData writes into the name field,
		// date pickers and radio buttons.
		initData();
		return mainPanel;
	}

	/**
	 * 选择代办人
	 */
	private void choice_ActionPerformed() {
		// The picker is queried straight after construction through isOk and
		// getProcessDefinitionObject.
		TaskAssignedForPlatformDialog dialog = new TaskAssignedForPlatformDialog(LogonApplication.frame, "AutoSetTaskAssign");
		// The result is read only after isOk() confirms the choice, so cancelling keeps the
		// current userObject.
		if (!dialog.isOk())
			return;
		this.userObject = dialog.getProcessDefinitionObject();
		// A null result from the picker blanks the name field, which later blocks saving through
		// the empty-name check.
		if (null == userObject) {
			JTextName.setText("");
		} else {
			JTextName.setText(this.getTasksName(userObject));

		}
	}

	/**
	 * 保存
	 */
	private void add_ActionPerformed() {
		// Cleared first so any early return below leaves the caller's check failing.
		saveFlag = false;
		if (jRadioButTrue.isSelected() || jRadioButFalse.isSelected()) {
		} else {
			JOptionPane.showMessageDialog(LogonApplication.frame, "请选择是否生效");
			return;
		}
		if ("".equals(JTextName.getText())) {
			JOptionPane.showMessageDialog(LogonApplication.frame, "请选择代办人");
			return;
		}
		// Both dates must be present as non-null, non-empty strings before anything is sent.
		if (txtStartTime.getDateString() == null || txtEndTime.getDateString() == null
				|| "".equals(txtStartTime.getDateString()) || "".equals(txtEndTime.getDateString())) {
			JOptionPane.showMessageDialog(LogonApplication.frame, "请选择开始日期或结束日期！");
			return;
		}
		if (jRadioButTrue.isSelected()) {
			setIsTrue(true);
		} else {
			setIsTrue(false);
		}
		TasksAssignedObject tasksObject = new TasksAssignedObject();
		if (null != userObject) {
			// A new object id is generated on every save, and the record is sent through
			// saveOrUpdateTasksAssigned.
			String ploid = ObjectUtility.getNewObjectID36();
			tasksObject.setId(ploid);
			tasksObject.setIsTrue(isTrue);
			tasksObject.setUserName(LogonApplication.getUserEntityObject().getUserName());
			// Built from userObject with the same join as the name field, so the stored list
			// matches what the user saw.
			tasksObject.setTasksName(this.getTasksName(userObject));
			tasksObject.setStartTime(txtStartTime.getDate());
			tasksObject.setEndTime(txtEndTime.getDate());
			tasksObject.setFromUser(LogonApplication.getUserEntityObject().getUserName());

		}
		ProcessCustomClientDelegate processDel = new ProcessCustomClientDelegate(
				LogonApplication.getUserEntityObject());
		try {
			// A false result shows no message and leaves saveFlag false, so the dialog stays open.
			boolean res = processDel.saveOrUpdateTasksAssigned(tasksObject);
			if (res) {
				saveFlag = true;
				JOptionPane.showMessageDialog(this, "保存成功");
			}
		} catch (PLException e) {
			// The error is shown in the dialog, and saveFlag stays false.
			VCIOptionPane.showError(this, e);
			e.printStackTrace();
		}
	}

	/**
	 * 清除
	 */
	private void clear_ActionPerformed() {
		// Anything other than OK in the confirmation leaves the stored record and the form
		// untouched.
		if (VCIOptionPane.showQuestion(this, "你确定要删除设置的代办人吗？") != JOptionPane.OK_OPTION) {
			return;
		}
		ProcessCustomClientDelegate processDel = new ProcessCustomClientDelegate(
				LogonApplication.getUserEntityObject());
		try {
			// Deletion is keyed only by the current user's name, passed as a one-element array.
			String[] s = new String[1];
			s[0] = LogonApplication.getUserEntityObject().getUserName();
			boolean res = processDel.deleteTasksAssignedByUserName(s);
			if (res) {
				JOptionPane.showMessageDialog(this, "清除成功");
				// userObject is not reset here, but the emptied name field makes a later save stop
				// at the empty-name check until the picker is used again.
				JTextName.setText("");
				txtStartTime.setDateString();
				txtEndTime.setDateString();
				jRadioButTrue.setSelected(false);
				jRadioButFalse.setSelected(true);
			}

		} catch (PLException e) {
			// On failure the form keeps its values and no message is shown.
			e.printStackTrace();
		}
	}

	/**
	 * Joins the user names with commas and no trailing comma, for example ["a","b","c"] gives
	 * "a,b,c" and an empty array gives ""; both callers check that the array is non-null before
	 * calling.
	 */
	private String getTasksName(UserObject[] object) {
		String userName = "";
		for (int i = 0; i < object.length; i++) {
			// Only the last element is appended without a following comma.
			if (i + 1 == object.length)
				userName = userName + object[i].getUserName();
			else
				userName = userName + object[i].getUserName() + ",";
		}
		return userName;
	}
}

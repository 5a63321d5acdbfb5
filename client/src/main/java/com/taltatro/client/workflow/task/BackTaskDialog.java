/*
 * Modal dialog that asks the user which task a workflow task should go back to. Construction
 * fetches candidate task names from ProcessCustomClientDelegate using the deployment id, task name
 * and outcome. It lists them for single selection only when more than one name comes back. OK sets
 * flag false and stores the selected name in resTask, Cancel sets flag true, and both dispose the
 * dialog. Because the window-close event is swallowed, these buttons are the user's only way to
 * close it.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.workflow.commom.Checkableitem;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * 回退窗口
 *
 */

public class BackTaskDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Public so that callers can read flag and resTask after the modal dialog returns.
	 */
	public JButton buttonOk = new JButton(); // 确定按钮

	public JButton buttonCancel = new JButton(); // 取消按钮

	public boolean flag = false;

	String taskName = "";// 输入任务

	String outcome = "";

	String jbpmDeploymentId = "";

	public String[] userName;

	private JList userList = new JList();

	private JList nextTaskList = new JList();

	Checkableitem[] items = new Checkableitem[0];

	JScrollPane scrollPanel = new JScrollPane();

	JScrollPane selectScroPanel = new JScrollPane();

	JScrollPane scroll = new JScrollPane();
	private JTextArea descArea;
	private JLabel descLabel;
	private String desc=null;
	String resTask = "";
	String[] nextTaskName;


	/**
	 * Builds no content and skips enableEvents, so the task list and the close blocking apply only
	 * through the four-argument constructor.
	 */
	public BackTaskDialog() {

	}

	public  BackTaskDialog(Frame frame,String jbpmDeploymentId, String taskName,
			String outcome) {
		super(frame, true);
		this.taskName = taskName;
		this.outcome = outcome;
		this.jbpmDeploymentId = jbpmDeploymentId;
		init();
		// Turns on window events so processWindowEvent receives WINDOW_CLOSING even when no window
		// listener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	/*
	 * 忽略窗口关闭事件，禁止直接关闭对话框
	 *
	 * @see java.awt.Component#processWindowEvent(java.awt.event.WindowEvent)
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			return;
		}
		super.processWindowEvent(e);
	}

	public void init() {

		// getLocationOnScreen needs the parent frame to be showing; the dialog sits 235 pixels
		// right of and 125 pixels below the parent's top-left corner.
		int x = (int) this.getParent().getLocationOnScreen().getX() + 235;
		int y = (int) this.getParent().getLocationOnScreen().getY() + 125;
		this.setLocation(x, y);// 指定dialog原点左上角位置
		this.setSize(new Dimension(520, 400));// 指定dialog的大小
		this.setResizable(false);// 设定dialog的大小不可改
		descLabel = new JLabel("请输入任务描述：");
		descLabel.setBounds(40,190,120,25);
		scroll.setBounds(40,220,420,80);
		descArea = new JTextArea();
		descArea.setLineWrap(true);
		scroll.getViewport().add(descArea);

		buttonOk.setText("确定");
		buttonOk.setBounds(new Rectangle(170, 320, 60, 25));
		buttonCancel.setText("取消");
		buttonCancel.setBounds(new Rectangle(270, 320, 60, 25));
		try {
			nextTaskName = getNextTaskNames(new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()));
			// With zero or one name there is nothing to choose, so the list keeps its empty model
			// and OK leaves resTask null.
			if (nextTaskName.length > 1) {
				fillNextTaskCombox();
				scrollPanel.setBounds(40, 10, 400, 150);
				scrollPanel.setBorder(new TitledBorder("回退任务"));
				scrollPanel.getViewport().add(nextTaskList);
				this.add(scrollPanel);
			}
		} catch (PLException e) {
			e.printStackTrace();
		} catch (VciException e) {
			e.printStackTrace();
		}

		// With a null layout, every component relies on the bounds set above, and scrollPanel has
		// zero size when no list was configured.
		this.setLayout(null);
		this.add(scrollPanel);
		this.add(buttonOk);
		this.add(buttonCancel);

		buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				flag = false;
				resTask = (String) nextTaskList.getSelectedValue();
				dispose();
			}
		});

		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				flag = true;
				dispose();
			}
		});

	}

	/**
	 * Requests the names again through a new delegate and fills a fresh model in the order
	 * returned. A VciException here is taken to mean the data template has no configured process,
	 * and it is reported in a message box.
	 */
	private void fillNextTaskCombox() {
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			String[] nextTaskName = getNextTaskNames(processCustomClientDelegate);
			
			DefaultListModel model = new DefaultListModel();
			for(int i = 0;i<nextTaskName.length;i++)
			{
				model.addElement(nextTaskName[i]);
			}
			nextTaskList.setModel(model);
			nextTaskList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
		} catch (PLException e) {

			e.printStackTrace();
		} catch (VciException e) {
			JOptionPane.showMessageDialog(LogonApplication.frame,"该资源数据模板没有配置相应流程，请确认！");
		}

	}

	private String[] getNextTaskNames(ProcessCustomClientDelegate processCustomClientDelegate)
			throws VciException, PLException {
		String[] nextTaskName = processCustomClientDelegate
				.getTrainName(jbpmDeploymentId, taskName, outcome);
		return nextTaskName;
	}

	public String[] getUserName() {
		return userName;

	}
	public String getDesc()
	{
		return desc;
	}



}

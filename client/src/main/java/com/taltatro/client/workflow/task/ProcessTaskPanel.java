/*
 * Shows the logged-in user's task box. A two-leaf tree chooses between to-do and done tasks, and
 * each selection reloads the right-hand table from the server and swaps in the matching table
 * model. A to-do task can be opened by double-click, by the button, or at startup from the
 * function object's data. openTask then loads the template task, picks a handling component by
 * task type, and shows it in a modal dialog with history and diagram tabs. A successful submit or
 * rollback closes the dialog and reloads the list.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 任务箱：左侧待办/已办任务树，右侧任务列表；打开待办任务时按任务类型显示办理界面
 */
public class ProcessTaskPanel extends VCIBasePanel {

	private static final long serialVersionUID = 1L;
	private JTree tree;
	private VCIBaseTreeNode todoNode;
	private VCIBaseTreeNode doneNode;
	private JTable table = new JTable();
	private TodoTaskTableModel todoModel = new TodoTaskTableModel();
	private DoneTaskTableModel doneModel = new DoneTaskTableModel();
	private JButton openButton = new JButton("办理");

	public ProcessTaskPanel(FunctionObject object) {
		super(object);
		init();
		// 带待办数据时（任务消息）选中待办任务并直接打开该任务
		if (object != null && object.isShowTodoData() && object.getMap() != null && object.getMap().get("2") != null) {
			final String taskId = object.getMap().get("2")[0];
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					FlowTaskInfo[] tasks = todoModel.getData();
					// The loaded to-do tasks are scanned by id. The matching index is selected as
					// the table row and opened; if nothing matches, nothing happens.
					for (int i = 0; tasks != null && i < tasks.length; i++) {
						if (tasks[i].id.equals(taskId)) {
							table.setRowSelectionInterval(i, i);
							openTask(tasks[i]);
							break;
						}
					}
				}
			});
		}
	}

	private void init() {
		setLayout(new BorderLayout());
		VCIBaseTreeNode root = new VCIBaseTreeNode("任务箱", "任务箱");
		// Both nodes are leaves. loadTasks tells them apart by identity with doneNode, not by
		// their id strings.
		todoNode = new VCIBaseTreeNode("待办任务", idName("todotask", "待办任务"));
		doneNode = new VCIBaseTreeNode("已办任务", idName("donetask", "已办任务"));
		todoNode.setLeaf(true);
		doneNode.setLeaf(true);
		root.add(todoNode);
		root.add(doneNode);
		tree = new JTree(new DefaultTreeModel(root));
		tree.setCellRenderer(new ProcessTaskTreeCellRender());
		// Every selection change reloads from the server, so switching leaves also refreshes the
		// list.
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				loadTasks();
			}
		});

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					openSelectedTask();
				}
			}
		});
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openSelectedTask();
			}
		});
		JPanel toolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolPanel.add(openButton);
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(toolPanel, BorderLayout.NORTH);
		rightPanel.add(new JScrollPane(table), BorderLayout.CENTER);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), rightPanel);
		splitPane.setDividerLocation(180);
		add(splitPane, BorderLayout.CENTER);
		// Selecting the to-do leaf at the end fires the listener registered above, so the initial
		// load happens here. Moving this line above addTreeSelectionListener would leave the table
		// empty.
		tree.setSelectionPath(new TreePath(todoNode.getPath()));
	}

	private static IdName idName(String id, String name) {
		IdName idName = new IdName();
		idName.setId(id);
		idName.setName(name);
		return idName;
	}

	/**
	 * 按选中的树节点加载当前用户的待办或已办任务
	 */
	private void loadTasks() {
		// Anything other than the done leaf counts as to-do, including the root and no selection
		// at all.
		boolean todo = tree.getSelectionPath() == null || tree.getSelectionPath().getLastPathComponent() != doneNode;
		String userName = LogonApplication.getUserEntityObject().getUserName();
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			if (todo) {
				// The count is queried first and passed with 0 in the fetch call, so the request
				// is sized to the user's whole to-do total in one call.
				todoModel.setData(delegate.getTodoTaskByUserId(userName, 0, delegate.queryTodoTaskCount(userName, ""), "", ""));
				table.setModel(todoModel);
			} else {
				doneModel.setData(delegate.getDoneTaskByUserId(userName, 0, delegate.queryDoneTaskCount(userName, ""), "", ""));
				table.setModel(doneModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(LogonApplication.frame, "加载任务失败！", "提示信息", JOptionPane.INFORMATION_MESSAGE);
		}
		// This also runs after a failed load, so the button follows the selected leaf rather than
		// the result of the load.
		openButton.setEnabled(todo);
	}

	private void openSelectedTask() {
		// Done tasks are never opened. The check is on which model the table currently shows.
		if (table.getModel() != todoModel) {
			return;
		}
		int row = table.getSelectedRow();
		if (row < 0) {
			JOptionPane.showMessageDialog(LogonApplication.frame, "请选择要办理的任务！", "提示信息", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		openTask(todoModel.getValue(row));
	}

	/**
	 * 打开待办任务：按模板中任务的类型创建办理界面（实现IFlowTaskTpyeEvent或IFlowTaskTpyeEventByPlatform的类，否则为TodoCheckPanel），
	 * 并显示流转历史和流程图
	 */
	private void openTask(final FlowTaskInfo flowTask) {
		final ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		final String deploymentId;
		ProcessTaskInfo taskInfo;
		HistoryTableModel historyModel = new HistoryTableModel();
		try {
			// All three server reads must succeed before any UI is built. deploymentId drives both
			// the template lookup by task name and the diagram tab.
			deploymentId = delegate.getDeploymentIdByExecutionId(flowTask.executionId);
			taskInfo = delegate.findById(deploymentId, flowTask.name);
			historyModel.setData(delegate.getHistoryActivityByProInsId(flowTask.executionId));
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(LogonApplication.frame, "读取任务信息失败！", "提示信息", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object typePanel = null;
		try {
			// taskType is tried as a class name and instantiated with a no-argument constructor;
			// any failure leaves typePanel null.
			typePanel = Class.forName(taskInfo.taskType).newInstance();
		} catch (Exception e) {
			// 任务类型不是办理界面的类名时使用默认的审批界面
		}
		final IFlowTaskTpyeEvent event;
		final IFlowTaskTpyeEventByPlatform eventByPlatform;
		// Exactly one of event and eventByPlatform ends up non-null, and every later ternary and
		// the save listener rely on that. The platform variant is initialised with a map of task
		// id, task name and execution id instead of the FlowTaskInfo.
		if (typePanel instanceof IFlowTaskTpyeEventByPlatform) {
			event = null;
			eventByPlatform = (IFlowTaskTpyeEventByPlatform) typePanel;
			Map<String, String> map = new HashMap<String, String>();
			map.put("taskoid", flowTask.id);
			map.put("name", flowTask.name);
			map.put("executionid", flowTask.executionId);
			eventByPlatform.init(map, taskInfo);
		} else {
			event = typePanel instanceof IFlowTaskTpyeEvent ? (IFlowTaskTpyeEvent) typePanel : new TodoCheckPanel();
			eventByPlatform = null;
			event.init(flowTask, taskInfo);
		}

		final JDialog dialog = new JDialog(LogonApplication.frame, "办理任务：" + flowTask.name, true);
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("审批", event != null ? event.getComponent() : eventByPlatform.getComponent());
		tabbedPane.addTab("流转历史", new JScrollPane(new JTable(historyModel)));
		tabbedPane.addTab("流程图", new ViewFinishImagePanel(deploymentId));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton saveButton = new JButton("保存");
		JButton submitButton = new JButton("提交");
		JButton backButton = new JButton("回退");
		JButton closeButton = new JButton("关闭");
		// The save button is added only when the chosen component asks for it; submit, back and
		// close are always present.
		if (event != null ? event.isShowSaveButton() : eventByPlatform.isShowSaveButton()) {
			buttonPanel.add(saveButton);
		}
		buttonPanel.add(submitButton);
		buttonPanel.add(backButton);
		buttonPanel.add(closeButton);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (event != null) {
					event.save();
				} else {
					eventByPlatform.save();
				}
			}
		});
		submitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog closes and the list reloads only when completion reports success; on
				// false the dialog stays open.
				if (event != null ? event.completeTask() : eventByPlatform.completeTask()) {
					dialog.dispose();
					loadTasks();
				}
			}
		});
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (backTask(delegate, deploymentId, flowTask)) {
					dialog.dispose();
					loadTasks();
				}
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		dialog.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		dialog.setSize(700, 500);
		dialog.setLocationRelativeTo(LogonApplication.frame);
		// The dialog is modal, so this call blocks until one of the buttons disposes it.
		dialog.setVisible(true);
	}

	/**
	 * 回退任务：在回退窗口中选择回退的路径；未选择时回退到本流程之前办理过的任务
	 */
	private boolean backTask(ProcessCustomClientDelegate delegate, String deploymentId, FlowTaskInfo flowTask) {
		// BackTaskDialog is shown modally, and its public fields are read only after the user has
		// closed it.
		BackTaskDialog dialog = new BackTaskDialog(LogonApplication.frame, deploymentId, flowTask.name, "");
		dialog.setTitle("回退任务：" + flowTask.name);
		dialog.setVisible(true);
		// When flag is set, the method returns false without calling the server.
		if (dialog.flag) {
			return false;
		}
		try {
			// A path chosen in the dialog is sent as the second argument to completeTask.
			if (dialog.resTask != null && !dialog.resTask.equals("")) {
				return delegate.completeTask(flowTask.id, dialog.resTask, "", "", new String[0]);
			}
			// Otherwise the comma-separated list of earlier tasks is split, and its last entry is
			// the rollback target. For example, "a,b,c" gives "c", and "a,b," gives "b" because
			// split drops trailing empty strings. An empty result splits to [""], which shows the
			// no-task message below.
			String[] backTasks = delegate.getAllNoAgreeProcessTaskByTaskName(flowTask.id, flowTask.name, "").split(",");
			if (backTasks[backTasks.length - 1].equals("")) {
				JOptionPane.showMessageDialog(LogonApplication.frame, "没有可回退的任务！", "提示信息", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			return delegate.completeTask(flowTask.id, "", backTasks[backTasks.length - 1], "", new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(LogonApplication.frame, "回退任务失败！", "提示信息", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}
}

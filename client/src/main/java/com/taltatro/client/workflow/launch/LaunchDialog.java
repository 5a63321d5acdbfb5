/*
 * Modal dialog for starting a workflow. The caller passes a process category name, table headers
 * and rows of approval data, then reads isSaveFlag, the chosen template id, the name, the
 * description and a per-task map of candidate strings once the dialog closes. Choosing a template
 * reloads the task list and flow chart and drops all earlier picks. Clicking a task fetches that
 * task's configured candidates and turns them into comma-separated user, role and department
 * filters. It also empties the organisation tree's category nodes, so that expanding them lazily
 * loads only matching entries. Picks from the tree go into the visible list, a shared object model
 * and the current task's list of type:value strings, and the start button closes with saveFlag
 * true only when a name is given and every task has a candidate.
 */
package com.taltatro.client.workflow.launch;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.commom.FlowCustomProperties;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 * The dialog is modal over the application frame and is fully built in the constructor, so callers
 * read its getters once it has been closed by the start or close button.
 */
public class LaunchDialog extends JDialog{
	private static final long serialVersionUID = 2539859820247075177L;
	private final JPanel contentPanel = new JPanel();
	private JTextField processName;
	private JTable dataTable;
	private JComboBox processTemplate;
	private JTextArea processDec;
	private JList taskList;
	private DefaultListModel taskListModel;
	private JList userList;
	private DefaultListModel resultListModel;
	/**
	 * Object model of picked entries, kept in step with resultListModel by the add and remove
	 * methods; the same instance is stored in taskAndUserMap_1 under every task.
	 */
	private DefaultListModel tmpListModel = new DefaultListModel();
	/**
	 * Category name compared with the name of each category under "root" in initProcessTemplate to
	 * choose which templates fill the combo.
	 */
	private String processType = "";
	/**
	 * Set true by the start button after all of its checks pass and false by the close button;
	 * callers use it to tell a confirmed launch from a dismissal.
	 */
	private boolean saveFlag = false;
	private VCIBaseTree rightManagementTree;
	private VCIBaseTreeModel treeModel;
	private UserObject userInfo;
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
	/**
	 * Task name to candidate strings of the form type:value, e.g. "user:u1" or "role:r1", kept in
	 * insertion order; the start button requires a non-empty list under every task currently in
	 * the task list.
	 */
	private Map<String, List<String>> taskAndUserMap = new LinkedHashMap<String, List<String>>();
	/**
	 * Task name to the list model of picked objects; when a task is clicked again its stored
	 * strings are matched against these objects to rebuild the visible list.
	 */
	private Map<String, DefaultListModel> taskAndUserMap_1 = new HashMap<String, DefaultListModel>();
	private String processTemplateName = "";
	private String processNameValue;
	private String processDecValue;
	/**
	 * Comma-separated filter set when a task is clicked; the expansion listener inserts only users
	 * whose user name is one of its parts, and null or empty leaves the user category empty.
	 */
	private String userValue;
	/**
	 * Comma-separated filter compared with role ids when the role category is expanded; null or
	 * empty inserts no roles.
	 */
	private String roleValue;
	/**
	 * Comma-separated filter compared with department ids whenever a department list is expanded;
	 * null or empty inserts no departments.
	 */
	private String departmentValue;
	private JScrollPane treeScrollPane;
	private JPanel panel_2;
	/**
	 * Node most recently expanded, set by the expansion listener before it loads that node's
	 * children.
	 */
	private VCIBaseTreeNode selectNode;
	private VCIBaseTreeNode rootNode = new VCIBaseTreeNode("人员组织", "root");
	public String getProcessTemplateName() {
		return processTemplateName;
	}

	public void setProcessTemplateName(String processTemplateName) {
		this.processTemplateName = processTemplateName;
	}

	public JComboBox getProcessTemplate() {
		return this.processTemplate;
	}

	public void setProcessTemplate(JComboBox processTemplate) {
		this.processTemplate = processTemplate;
	}

	public String getProcessName() {
		return this.processNameValue;
	}

	/**
	 * Sets both the stored value and the text field; the start button re-reads the field, so after
	 * a launch the field's trimmed text is what getProcessName returns.
	 */
	public void setProcessName(String processNameValue) {
		this.processNameValue = processNameValue;
		this.processName.setText(processNameValue);
	}

	public String getProcessDec() {
		return this.processDecValue;
	}

	public void setProcessDec(String processDecValue) {
		this.processDecValue = processDecValue;
		this.processDec.setText(processDecValue);
	}

	/**
	 * Returns the live map; its lists are the same objects the dialog edited while the user picked
	 * candidates.
	 */
	public Map<String, List<String>> getTaskAndUserMap() {
		return this.taskAndUserMap;
	}

	public void setTaskAndUserMap(Map<String, List<String>> taskAndUserMap) {
		this.taskAndUserMap = taskAndUserMap;
	}

	/**
	 * Candidate strings for the currently selected task; after a task click it is the very list
	 * stored in taskAndUserMap, so adds and removes change the stored entry directly.
	 */
	private List<String> resultList = new ArrayList<String>();
	/**
	 * Row key to a map of header name to value, supplied by the caller and shown in the data table
	 * by initObjectData.
	 */
	private Map<String, Map<String, String>> resMap = new HashMap<String, Map<String, String>>();
	private String[] headers;
	private Class[] columnTypes;
	private VCIBaseTableModel tableModel = null;
	private VCIBaseTreeNode userNode;
	private VCIBaseTreeNode roleNode;
	private VCIBaseTreeNode departmentNode;

	public boolean isSaveFlag() {
		return saveFlag;
	}

	public void setSaveFlag(boolean saveFlag) {
		this.saveFlag = saveFlag;
	}

	/**
	 * headers must be set before init, which sizes the table's column types from headers.length.
	 * actionListener needs the components built by init and registers the template combo's
	 * listener before initProcessTemplate adds items; adding the first item to an empty combo
	 * selects it and fires that listener, which loads the task list and chart. initObjectData and
	 * hiddenTableColumn use the table model made in init.
	 */
	public LaunchDialog(String processType, String[] headers,
			Map<String, Map<String, String>> resMap) {
		super(LogonApplication.frame, true);
		this.setTitle("发起流程");
		this.processType = processType;
		this.resMap = resMap;
		this.headers = headers;
		init();
		actionListener();
		initProcessTemplate();
		initObjectData();
		hiddenTableColumn();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(null);
	}

	protected void init() {
		setBounds(100, 100, 812, 553);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		contentPanel.add(splitPane, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "流程信息", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		splitPane.setLeftComponent(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 1.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JLabel label = new JLabel("流程名称");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);

		processName = new JTextField();
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.insets = new Insets(0, 0, 5, 0);
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridx = 2;
		gbc_textField.gridy = 0;
		panel.add(processName, gbc_textField);
		processName.setColumns(10);

		JLabel label_1 = new JLabel("描述信息");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 1;
		panel.add(label_1, gbc_label_1);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridheight = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 2;
		gbc_scrollPane.gridy = 1;
		panel.add(scrollPane, gbc_scrollPane);

		processDec = new JTextArea();
		scrollPane.setViewportView(processDec);

		JLabel label_2 = new JLabel("流程模板");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.anchor = GridBagConstraints.EAST;
		gbc_label_2.insets = new Insets(0, 0, 0, 5);
		gbc_label_2.gridx = 1;
		gbc_label_2.gridy = 3;
		panel.add(label_2, gbc_label_2);

		processTemplate = new JComboBox();
		GridBagConstraints gbc_processTemplate = new GridBagConstraints();
		gbc_processTemplate.fill = GridBagConstraints.HORIZONTAL;
		gbc_processTemplate.gridx = 2;
		gbc_processTemplate.gridy = 3;
		panel.add(processTemplate, gbc_processTemplate);

		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(null, "流程", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		splitPane.setRightComponent(panel_1);
		panel_1.setLayout(new BorderLayout(0, 0));

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);

		JPanel panel_5 = new JPanel();
		tabbedPane.addTab("流程审批数据", null, panel_5, null);
		panel_5.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane_1 = new JScrollPane();
		panel_5.add(scrollPane_1, BorderLayout.CENTER);

		dataTable = new JTable();
		// Every column is typed String, and the model uses the caller's headers so initObjectData
		// can look up columns by the same names.
		columnTypes = new Class[headers.length];
		for (int i = 0; i < headers.length; i++) {
			columnTypes[i] = String.class;
		}
		tableModel = new VCIBaseTableModel(headers, columnTypes);
		dataTable.setModel(tableModel);
		scrollPane_1.setViewportView(dataTable);

		panel_2 = new JPanel();
		tabbedPane.addTab("选择任务处理人", null, panel_2, null);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_panel_2.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_2.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 1.0,
				0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_2.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_2.setLayout(gbl_panel_2);

		JLabel label_5 = new JLabel("任务列表");
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.insets = new Insets(0, 0, 0, 5);
		gbc_label_5.gridx = 1;
		gbc_label_5.gridy = 1;
		panel_2.add(label_5, gbc_label_5);

		JScrollPane scrollPane_2 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
		gbc_scrollPane_2.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_2.gridx = 2;
		gbc_scrollPane_2.gridy = 1;
		panel_2.add(scrollPane_2, gbc_scrollPane_2);

		taskList = new JList();
		taskListModel = new DefaultListModel();
		taskList.setModel(taskListModel);
		scrollPane_2.setViewportView(taskList);

		JLabel label_6 = new JLabel("人员列表");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.insets = new Insets(0, 0, 0, 5);
		gbc_label_6.gridx = 3;
		gbc_label_6.gridy = 1;
		panel_2.add(label_6, gbc_label_6);
		
		treeScrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane_3 = new GridBagConstraints();
		gbc_scrollPane_3.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane_3.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_3.gridx = 4;
		gbc_scrollPane_3.gridy = 1;
		panel_2.add(treeScrollPane, gbc_scrollPane_3);

		// The tree starts with just the three category nodes; their children are loaded lazily by
		// the expansion listener, filtered by the selected task's candidate values.
		treeModel = new VCIBaseTreeModel(rootNode);
		initUserTree(rootNode, "root");
		initRoleTree(rootNode, "root");
		initDepartTree(rootNode, "root");
		rightManagementTree = new VCIBaseTree(treeModel,	new RightManagementTreeCellRenderer());
		treeScrollPane.setViewportView(rightManagementTree);

		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.insets = new Insets(0, 0, 0, 5);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 5;
		gbc_panel_3.gridy = 1;
		panel_2.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[] { 45, 0 };
		gbl_panel_3.rowHeights = new int[] { 23, 0, 0, 0, 0, 0 };
		gbl_panel_3.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panel_3.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panel_3.setLayout(gbl_panel_3);

		JButton btnNewButton = new JButton(">>");
		// Adds every selected tree node to the selected task's picks. A task must be selected
		// first, and role or department nodes with no users are refused with a message; a failed
		// lookup is only printed and the add goes ahead.
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedIndex = taskList.getSelectedIndex();
				if(selectedIndex == -1){
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择任务！");
					return;
				}
				// The lead selection decides the role and department checks, while
				// addToUserListFromTreeNode(true) then walks all selected paths.
				VCIBaseTreeNode clickedNode = (VCIBaseTreeNode)rightManagementTree.getLastSelectedPathComponent();
				Object object = clickedNode.getObj();
				if(object instanceof RoleObject){
					RoleObject role = (RoleObject)object;
					UserObject[] fetchUserInfoByRoleId = null;
					try {
						fetchUserInfoByRoleId = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByRoleId(role.getId(),role.getType());
						if(fetchUserInfoByRoleId == null || fetchUserInfoByRoleId.length == 0){
							VCIOptionPane.showMessage(LogonApplication.frame, "该角色下没有用户");
							return;
						}
					} catch (VciException e1) {
						e1.printStackTrace();
					}
				}if(object instanceof DeptObject){
					RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
					DeptObject dept = (DeptObject)object;
					UserObject[] objs = null;
					try {
						objs = del.getUserByDeptId(dept.getId());
						if(objs == null || objs.length == 0){
							VCIOptionPane.showMessage(LogonApplication.frame, "该部门下没有用户");
							return;
						}
					} catch (VciException e1) {
						e1.printStackTrace();
					}
					
				}
				// After adding, the same resultList and the shared tmpListModel are stored under
				// the selected task, and userList is re-bound to show the updated entries.
				addToUserListFromTreeNode(true);
				taskAndUserMap.put((String) taskList.getSelectedValue(),
						resultList);
				taskAndUserMap_1.put((String) taskList.getSelectedValue(),
						tmpListModel);
				userList.setModel(resultListModel);
				userList.updateUI();
			}
		});
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnNewButton.insets = new Insets(0, 0, 5, 0);
		gbc_btnNewButton.gridx = 0;
		gbc_btnNewButton.gridy = 2;
		panel_3.add(btnNewButton, gbc_btnNewButton);

		JButton btnNewButton_1 = new JButton("<<");
		// Removes every selected entry in the right-hand list from both models and from the
		// current task's strings.
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeUserFromUserList(true);
			}
		});
		GridBagConstraints gbc_btnNewButton_1 = new GridBagConstraints();
		gbc_btnNewButton_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnNewButton_1.gridx = 0;
		gbc_btnNewButton_1.gridy = 4;
		panel_3.add(btnNewButton_1, gbc_btnNewButton_1);

		JScrollPane scrollPane_1_ = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1_ = new GridBagConstraints();
		gbc_scrollPane_1_.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1_.gridx = 6;
		gbc_scrollPane_1_.gridy = 1;
		panel_2.add(scrollPane_1_, gbc_scrollPane_1_);

		resultListModel = new DefaultListModel();
		userList = new JList(resultListModel);
		scrollPane_1_.setViewportView(userList);
		
		JPanel panel_1_ = new JPanel();
		tabbedPane.addTab("流程模板信息", null, panel_1_, null);
		panel_1_.setLayout(new BorderLayout(0, 0));
		
		// jspFlowImage is a field with an initializer, so it already exists when the constructor
		// calls init.
		panel_1_.add(jspFlowImage);

		panel_1.add(tabbedPane, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton("启动流程");
		// Copies the fields into the values callers read, then checks in turn: a non-empty trimmed
		// name, a non-empty map, and a non-empty list for every task in the task list. With tasks
		// A and B where only A has picks, the loop stops at B and shows the prompt. saveFlag is
		// set just before dispose, after every check has passed.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				processNameValue = processName.getText().trim();
				processDecValue = processDec.getText();
				// The stored template name is the selected definition's id, not its display text.
				processTemplateName = ((ProcessDefinitionObject) processTemplate
						.getSelectedItem()).getId();
				if (processNameValue == null || "".equals(processNameValue)) {
					VCIOptionPane.showMessage(LogonApplication.frame,
							"请填写流程名称！");
					return;
				}
				if (taskAndUserMap == null) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择候选人！");
					return;
				}
				if (taskAndUserMap.size() == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择候选人！");
					return;
				}
				int size = taskListModel.getSize();
				for (int i = 0; i < size; i++) {
					String object = (String) taskListModel.get(i);
					if (taskAndUserMap.get(object) == null
							|| taskAndUserMap.get(object).size() == 0) {
						VCIOptionPane.showMessage(LogonApplication.frame,
								"请选择候选人！");
						return;
					}
				}
				saveFlag = true;
				dispose();
			}
		});
		buttonPane.add(okButton);
		JButton cancelButton = new JButton("关闭");
		// Dismissal marks the launch as not confirmed, so callers checking isSaveFlag ignore any
		// values typed in.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveFlag = false;
				dispose();
			}
		});
		buttonPane.add(cancelButton);
	}

	/**
	 * 初始化流程模板值
	 */
	protected void initProcessTemplate() {
		// Among the categories under "root", the one whose name equals processType supplies the
		// id; if several match the last wins, and if none match the id stays "" and is passed to
		// the definition lookup as is.
		ProcessCategoryObject[] processCategories = null;
		ProcessCustomClientDelegate delSrv = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			processCategories = delSrv.getProcessCategories("root");
		} catch (VciException e) {
			e.printStackTrace();
		}
		String processCategoryId = "";
		if(processCategories != null){
			for (int i = 0; i < processCategories.length; i++) {
				System.out.println(processCategories[i]);
				if(processType.equals(processCategories[i].getName())){
					processCategoryId = processCategories[i].getId();
				}
			}
		}
		ProcessDefinitionObject[] processDefinitions = null;
		try {
			processDefinitions = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
					.getProcessDefinitions(processCategoryId);
			for (int i = 0; i < processDefinitions.length; i++) {
				// Only definitions whose status is "1" are offered in the combo.
				if ("1".equals(processDefinitions[i].getStatus())) {
					processTemplate.addItem(processDefinitions[i]);
				}
			}
		} catch (VciException e) {
			e.printStackTrace();
		}

	}

	protected void loadFlowImage(ProcessDefinitionObject processDefinitionObject) {
		loadFlowCharPanel(processDefinitionObject);
	}

	private VCIJLabel lblFlowImage = new VCIJLabel();
	private VCIJScrollPane jspFlowImage = new VCIJScrollPane(lblFlowImage);

	/**
	 * Fetches the chart bytes by the definition's deployment id, decodes them with ImageIO and
	 * shows the image as the label's icon; a service error or IOException is printed and the
	 * previous image stays.
	 */
	private void loadFlowCharPanel(ProcessDefinitionObject procDecObj) {
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		String deploymentId = procDecObj.getJbpmDeploymentId();
		try {
			byte[] chartData = del.getProcessChart(deploymentId);
			InputStream is = new ByteArrayInputStream(chartData, 0,
					chartData.length);
			BufferedImage chartImage = ImageIO.read(is);
			ImageIcon icon = new ImageIcon(chartImage);
			lblFlowImage.setIcon(icon);
			Color color = new Color(255, 251, 255);
			jspFlowImage.getViewport().setBackground(color);
		} catch (VciException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	protected void actionListener() {
		// A task click loads that task's candidate filters, restores its earlier picks into the
		// visible list, and empties the tree's category nodes so they reload with the new filters.
		taskList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				try {
					ProcessDefinitionObject procDecObj = (ProcessDefinitionObject)processTemplate.getSelectedItem();
					String[] allCandidatesForTask = new String[0];
	
					String selectTask = (String) taskList.getSelectedValue();
					// An entry of the form name(...:id) carries its own deployment id: the name is
					// the text before the first "(" and the id the text between the last ":" and
					// the last ")", so "Review(key:17)" gives name "Review" and id "17". Both
					// markers must come after the first character, otherwise the whole entry is
					// the task name and the selected template's deployment id is used.
					if(selectTask.indexOf("(") > 0  && selectTask.indexOf(":")>0){
						String taskName = selectTask.substring(0, selectTask.indexOf("("));
						String deployId = selectTask.substring(selectTask.lastIndexOf(":")+1, selectTask.lastIndexOf(")"));
						allCandidatesForTask = new ProcessCustomClientDelegate().getAllCandidatesForTask(deployId, taskName,"");
					}else{
						allCandidatesForTask = new ProcessCustomClientDelegate().getAllCandidatesForTask(procDecObj.getJbpmDeploymentId(), selectTask,"");
					}
					// Template mode "1" reads candidates by position: user, then role, then
					// department. Mode "2" reads type:value strings. In mode "1" the placeholder
					// "#{process_applicant}" as the only candidate leaves no preset user. Counts
					// other than 1 to 3 leave no preset values.
					String templateFlag = FlowCustomProperties.getStrPro("workflow.template");
					if (templateFlag.equals("1")) {
						userValue = null;
						roleValue = null;
						departmentValue = null;
						if (allCandidatesForTask.length == 1) {
							if("#{process_applicant}".equals(allCandidatesForTask[0])){
								userValue = null;
							}else{
								userValue = allCandidatesForTask[0];
							}
							roleValue = null;
							departmentValue = null;
						}
						if (allCandidatesForTask.length == 2) {
							userValue = allCandidatesForTask[0];
							roleValue = allCandidatesForTask[1];
							departmentValue = null;
						}
						if (allCandidatesForTask.length == 3) {
							userValue = allCandidatesForTask[0];
							roleValue = allCandidatesForTask[1];
							departmentValue = allCandidatesForTask[2];
						}
					} else if(templateFlag.equals("2")){
						constructWorkFlowUserInfo(allCandidatesForTask);
					}
					
					// Reuses the stored list so later edits change the map entry in place; a new
					// empty list is not put into the map until >> or a double-click stores it.
					resultList = taskAndUserMap.get(taskList.getSelectedValue());
					if (resultList == null) {
						resultList = new ArrayList<String>();
					}
					resultListModel.clear();
	
					DefaultListModel defaultListModel = taskAndUserMap_1
							.get(taskList.getSelectedValue());
					// Each stored string's text after its first ":" is compared with the user
					// name, role name or department name of each object saved for this task. The
					// first saved object is added on a match without a duplicate check, and later
					// ones are skipped when already shown.
					for (int i = 0; i < resultList.size(); i++) {
						String resultValue = resultList.get(i);
						
						int indexOf = resultValue.indexOf(":");
						String resultFilter = resultValue.substring(indexOf + 1);
						for (int j = 0; j < defaultListModel.size(); j++) {
							Object object = defaultListModel.get(j);
							if (j == 0) {
								if (object instanceof UserObject) {
									UserObject o = (UserObject) object;
									if (resultFilter.equals(o.getUserName())) {
										resultListModel.addElement(o);
									}
								}
								if (object instanceof RoleObject) {
									RoleObject o = (RoleObject) object;
									if (resultFilter.equals(o.getName())) {
										resultListModel.addElement(o);
									}
								}
								if (object instanceof DeptObject) {
									DeptObject o = (DeptObject) object;
									if (resultFilter.equals(o.getName())) {
										resultListModel.addElement(o);
									}
								}
							} else {
								if (object instanceof UserObject) {
									UserObject o = (UserObject) object;
									if (resultFilter.equals(o.getUserName())) {
										if (checkUserIdAdded(o)) {
											continue;
										}
										resultListModel.addElement(o);
									}
								}
		
								if (object instanceof RoleObject) {
									RoleObject o = (RoleObject) object;
									if (resultFilter.equals(o.getName())) {
										if (checkRoleIdAdded(o)) {
											continue;
										}
										resultListModel.addElement(o);
									}
								}
		
								if (object instanceof DeptObject) {
									DeptObject o = (DeptObject) object;
									if (resultFilter.equals(o.getName())) {
										if (!checkDeptIdAdded(o)) {
											resultListModel.addElement(o);
										}
									}
								}
							}
						}
					}
				} catch (VciException e1) {
					e1.printStackTrace();
				}
				
				// Emptying the category nodes and reloading the model means the next expansion
				// sees no children and refills them with the filter values set above.
				userList.setModel(resultListModel);
				userList.updateUI();
				VCIBaseTreeNode root = (VCIBaseTreeNode)treeModel.getRoot();
				int childCount = root.getChildCount();
				for (int i = 0; i < childCount; i++) {
					VCIBaseTreeNode childAt = (VCIBaseTreeNode)root.getChildAt(i);
					childAt.removeAllChildren();
				}
				treeModel.reload();
				
				rightManagementTree.updateUI();
			}
		});
		// Any change of template goes through changeProcessDefinitionObject, which clears all
		// picks and reloads tasks and chart.
		processTemplate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeProcessDefinitionObject((ProcessDefinitionObject)processTemplate.getSelectedItem());
			}
		});
		// Adds one node on double-click. Nodes below level 2, which are the top node and the three
		// category nodes under it, are ignored; role and department nodes without users are
		// refused with a message.
		rightManagementTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() != 2)
					return;
				TreePath path = rightManagementTree.getPathForLocation(e.getX(), e.getY());
				VCIBaseTreeNode clickedNode = (VCIBaseTreeNode)rightManagementTree.getLastSelectedPathComponent();
				if(path == null){
					return;
				}else if(clickedNode.getLevel() < 2){
					return;
				}else{
					Object object = clickedNode.getObj();
					if(object instanceof RoleObject){
						RoleObject role = (RoleObject)object;
						UserObject[] fetchUserInfoByRoleId = null;
						try {
							fetchUserInfoByRoleId = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByRoleId(role.getId(),role.getType());
							if(fetchUserInfoByRoleId == null || fetchUserInfoByRoleId.length == 0){
								VCIOptionPane.showMessage(LogonApplication.frame, "该角色下没有用户");
								return;
							}
						} catch (VciException e1) {
							e1.printStackTrace();
						}
					}
					if(object instanceof DeptObject){
						RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
						DeptObject dept = (DeptObject)object;
						UserObject[] objs = null;
						try {
							objs = del.getUserByDeptId(dept.getId());
							if(objs == null || objs.length == 0){
								VCIOptionPane.showMessage(LogonApplication.frame, "该部门下没有用户");
								return;
							}
						} catch (VciException e1) {
							e1.printStackTrace();
						}
						
					}
					// addToUserListFromTreeNode(false) reads the node from transmitTreeObject, so
					// the clicked node is made current first.
					transmitTreeObject.setCurrentTreeNode(clickedNode);
					addToUserListFromTreeNode(false);
					
					taskAndUserMap.put((String) taskList.getSelectedValue(),resultList);
					taskAndUserMap_1.put((String) taskList.getSelectedValue(),	tmpListModel);
				}
				
			}
		});
		rightManagementTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Keeps transmitTreeObject's current node in step with the tree selection for the
				// single-node add path.
				TreePath treePath = e.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
				transmitTreeObject.setCurrentTreeNode(selectNode);
			}
		});
		rightManagementTree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				// Children are loaded only when the node has none, so each node is filled once
				// until a task click empties the category nodes again.
				TreePath treePath = event.getPath();
				selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
				transmitTreeObject.setCurrentTreeNode(selectNode);
				Object object = selectNode.getObj();
				if (selectNode.getChildCount() == 0) {
					selectNode.setExpand(true);
					transmitTreeObject.getCurrentTreeNode().removeAllChildren();
					if (object instanceof UserObject) {
						UserObject user = (UserObject) object;
						// The category node carries the id "root"; all users are fetched but only
						// those whose user name is one of userValue's comma parts are inserted,
						// e.g. userValue "u1,u3" inserts at most two users.
						if (user.getId().equals("root")) {
							try {
								UserObject[] userInfos = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfo();
								for (UserObject userObject : userInfos) {
									if(userValue == null || "".equals(userValue)){
										
									}else{
										String[] split = userValue.split(",");
										for (String userSplit : split) {
											if(userSplit.equals(userObject.getUserName())){
												treeModel.insertNodeInto(new VCIBaseTreeNode(userObject.toString(),userObject), selectNode,selectNode.getChildCount());
											}
										}
									}
								}
							} catch (VciException e) {
								e.printStackTrace();
							}
						}
					}

					if (object instanceof RoleObject) {
						RoleObject role = (RoleObject) object;
						// The role category inserts roles whose id is in roleValue, while
						// expanding a specific role inserts all of its users without any filter.
						if (role.getId().equals("root")) {
							try {
								RoleObject[] roleInfos = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfo();
								for (RoleObject roleObject : roleInfos) {
									if(roleValue == null || "".equals(roleValue)){
										
									}else{
										String[] split = roleValue.split(",");
										for (String roleSplit : split) {
											if(roleSplit.equals(roleObject.getId())){
												treeModel.insertNodeInto(new VCIBaseTreeNode(roleObject.getName(),roleObject), selectNode,selectNode.getChildCount());
											}
										}
									}
								}
							} catch (VciException e) {
								e.printStackTrace();
							}
						} else {
							try {
								UserObject[] fetchUserInfoByRoleId = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByRoleId(role.getId(),role.getType());
								for (UserObject userObject : fetchUserInfoByRoleId) {
									treeModel.insertNodeInto(new VCIBaseTreeNode(
											userObject.toString(), userObject),
											selectNode,
											selectNode.getChildCount());
								}
							} catch (VciException e) {
								e.printStackTrace();
							}

						}
					}
					if (object instanceof DeptObject) {
						RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
						DeptObject[] DeptInfos = null;
						try {
							DeptObject deptObject = (DeptObject) object;
							// The root fetches top-level departments and any other department
							// fetches its sub-departments. A null result for a non-root department
							// means its users are inserted instead; for the root a null result
							// ends the load.
							if (deptObject.getId().equals("root")) {
								DeptInfos = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfo();
							} else {
								DeptInfos = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoByParentId(deptObject.getId());
							}
							if (DeptInfos == null) {
								if (deptObject.getId().equals("root"))
									return;
								UserObject[] objs = del.getUserByDeptId(deptObject.getId());
								for (int i = 0; i < objs.length; i++) {
									treeModel.insertNodeInto(new VCIBaseTreeNode(objs[i].toString(),objs[i]), selectNode,selectNode.getChildCount());
								}

							}
							// Departments, at the top level and below, are inserted only when
							// their id is one of departmentValue's comma parts; with no
							// departmentValue none are inserted.
							if (DeptInfos != null) {
								int len = DeptInfos.length;
								for (int i = 0; i < len; i++) {
									if(departmentValue == null || "".equals(departmentValue)){
										
									}else{
										String[] split = departmentValue.split(",");
										for (String deptmentSplit : split) {
											if(deptmentSplit.equals(DeptInfos[i].getId())){
												treeModel.insertNodeInto(new VCIBaseTreeNode(DeptInfos[i].getName(),DeptInfos[i]), selectNode,selectNode.getChildCount());
											}
										}
									}
								}
							}

						} catch (VciException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
		// Shares the tree and model through transmitTreeObject, whose current node the add path
		// reads.
		transmitTreeObject.setTreeModel(treeModel);
		transmitTreeObject.setTree(rightManagementTree);
	}

	/**
	 * 判断候选人是否为新格式，即形如 user:1234 的 类型:值 格式
	 * @param allCandidatesForTask
	 * @return
	 */
	private boolean isNewUserFormat(String[] allCandidatesForTask){
		// Returns true as soon as any candidate has a ":" after its first character, e.g. {"u1",
		// "user:u1"} gives true; an empty array gives false.
		boolean isNew= false;
		for (int i = 0; i < allCandidatesForTask.length; i++) {
			if (allCandidatesForTask[i].indexOf(":") > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the user category node, whose UserObject id "root" makes the expansion listener fetch
	 * all users; if looking up the logged-on user fails, the node is not added.
	 */
	protected void initUserTree(VCIBaseTreeNode rootNode, String puid) {
		String userName = LogonApplication.getUserEntityObject().getUserName();
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			return;
		}
		UserObject userObject = new UserObject();
		userObject.setId("root");
		userNode = new VCIBaseTreeNode("用户", userObject);
		rootNode.add(userNode);
	}

	/**
	 * Adds the role category node with a localized label; its id "root" selects the role-list
	 * branch on expansion, and a failed user lookup leaves it out.
	 */
	protected void initRoleTree(VCIBaseTreeNode rootNode, String puid) {
		String userName = LogonApplication.getUserEntityObject().getUserName();
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			return;
		}
		RoleObject roleObject = new RoleObject();
		roleObject.setId("root");
		roleNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.role", "RMIPFramework", getLocale()), roleObject);
		rootNode.add(roleNode);
	}

	/**
	 * Adds the department category node with a localized label; its id "root" makes expansion
	 * fetch top-level departments, and a failed user lookup leaves it out.
	 */
	protected void initDepartTree(VCIBaseTreeNode rootNode, String puid) {
		String userName = LogonApplication.getUserEntityObject().getUserName();
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			return;
		}
		DeptObject rootDepartment = new DeptObject();
		rootDepartment.setId("root");
		departmentNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString(
				"rmip.stafforg.menu.department", "RMIPFramework", getLocale()),
				rootDepartment);
		rootNode.add(departmentNode);
	}

	/**
	 * With batch true every selected path's node is taken, otherwise the single current node from
	 * transmitTreeObject. Null nodes and category nodes with id "root" are skipped, and each added
	 * object goes into the visible list, tmpListModel and resultList.
	 */
	protected void addToUserListFromTreeNode(boolean batch) {
		List<VCIBaseTreeNode> nodeList = new LinkedList<VCIBaseTreeNode>();
		TreePath[] paths = rightManagementTree.getSelectionPaths();
		if(batch && paths != null){
			for(TreePath path : paths){
				nodeList.add((VCIBaseTreeNode) path.getLastPathComponent());
			}
		}else{
			nodeList.add(transmitTreeObject.getCurrentTreeNode());
		}
		for (VCIBaseTreeNode selectNode : nodeList) {
			if (selectNode == null)
				continue;
			Object object = selectNode.getObj();
			if (object instanceof UserObject) {
				UserObject user = (UserObject) object;
				if ("root".equals(user.getId()))
					continue;
				// A node already shown ends the whole method, so selected nodes after it are not
				// added.
				if (checkUserIdAdded(user))
					return;
				resultListModel.addElement(object);
				tmpListModel.addElement(object);
				// The prefixes user:, role: and department: are what removeUserFromUserList
				// rebuilds to delete the string and what the task click strips before comparing
				// names.
				resultList.add("user:" + user.getUserName());
			}
			if (object instanceof RoleObject) {
				RoleObject role = (RoleObject) object;
				if ("root".equals(role.getId()))
					continue;
				if (checkRoleIdAdded(role))
					return;
				resultListModel.addElement(object);
				tmpListModel.addElement(object);
				resultList.add("role:" + role.getName());
			}
			if (object instanceof DeptObject) {
				DeptObject dept = (DeptObject) object;
				if ("root".equals(dept.getId()))
					continue;
				if (checkDeptIdAdded(dept))
					return;
				resultListModel.addElement(object);
				tmpListModel.addElement(object);
				resultList.add("department:" + dept.getName());
			}
		}
	}

	/**
	 * With batch true all selected entries are removed, otherwise only the lead one; the matching
	 * prefixed string is removed from resultList and both collections are stored again under the
	 * selected task.
	 */
	protected void removeUserFromUserList(boolean batch) {
		Object[] selectedIndices = userList.getSelectedValues();
		String selectedTaskValue = (String) taskList.getSelectedValue();
		if(!batch){
			selectedIndices = new Object[]{userList.getSelectedValue()};
		}
		for (int i = 0; i < selectedIndices.length; i++) {
			resultListModel.removeElement(selectedIndices[i]);
			tmpListModel.removeElement(selectedIndices[i]);
			if (selectedIndices[i] instanceof UserObject) {
				UserObject u = (UserObject) selectedIndices[i];
				resultList.remove("user:" + u.getUserName());
			}
			if (selectedIndices[i] instanceof RoleObject) {
				RoleObject u = (RoleObject) selectedIndices[i];
				resultList.remove("role:" + u.getName());
			}
			if (selectedIndices[i] instanceof DeptObject) {
				DeptObject u = (DeptObject) selectedIndices[i];
				resultList.remove("department:" + u.getName());
			}
		}
		taskAndUserMap.put(selectedTaskValue, resultList);
		taskAndUserMap_1.put(selectedTaskValue, tmpListModel);
	}

	/**
	 * Scans the visible list: a UserObject entry matches by id, and any other entry matches when
	 * it equals the user name, which holds for String entries. It stops at the first match and
	 * gives false on an empty list.
	 */
	protected boolean checkUserIdAdded(UserObject obj) {
		boolean res = false;
		int size = resultListModel.getSize();
		for (int i = 0; i < size; i++) {
			if(resultListModel.get(i) instanceof UserObject){
				res = obj.getId().equals(((UserObject) resultListModel.get(i)).getId());
				if(res)
					return res;
			}else{
				res = obj.getUserName().equals(resultListModel.get(i));
				if(res)
					return res;
			}
		}
		return res;
	}

	/**
	 * Same scan for roles: RoleObject entries match by id, other entries when equal to the role
	 * name.
	 */
	protected boolean checkRoleIdAdded(RoleObject obj) {
		boolean res = false;
		int size = resultListModel.getSize();
		for (int i = 0; i < size; i++) {
			if(resultListModel.get(i) instanceof RoleObject){
				res = obj.getId().equals(((RoleObject) resultListModel.get(i)).getId());
				if(res)
					return res;
			}else{
				res = obj.getName().equals(resultListModel.get(i));
				if(res)
					return res;
			}
		}
		return res;
	}

	/**
	 * Same scan for departments: DeptObject entries match by id, other entries when equal to the
	 * department name.
	 */
	protected boolean checkDeptIdAdded(DeptObject obj) {
		boolean res = false;
		int size = resultListModel.getSize();
		for (int i = 0; i < size; i++) {
			if(resultListModel.get(i) instanceof DeptObject){
				res = obj.getId().equals(((DeptObject) resultListModel.get(i)).getId());
				if(res)
					return res;
			}else{
				res = obj.getName().equals(resultListModel.get(i));
				if(res)
					return res;
			}
		}
		return res;
	}

	/**
	 * Clears the task list first, then resolves the definition's deployment id and lists its task
	 * names in the order returned; if either call fails the list stays empty or partly filled.
	 */
	protected void initTaskList(
			ProcessDefinitionObject processDefinitionObject) {
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate();
		try {
			taskListModel.clear();
			String jbpmDeploymentId = delegate
					.getDeploymentID(processDefinitionObject.getId());
			String[] allTaskNames = delegate.getAllTaskNames(jbpmDeploymentId);
			for (int i = 0; i < allTaskNames.length; i++) {
				taskListModel.addElement(allTaskNames[i]);
			}
		} catch (VciException e) {
			e.printStackTrace();
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Public so a caller can preselect a template. Both maps are cleared, so picks made under the
	 * previous template are dropped before its tasks and chart are loaded.
	 */
	public void changeProcessDefinitionObject(ProcessDefinitionObject processDefinitionObject){
		processTemplate.setSelectedItem(processDefinitionObject);
		taskAndUserMap.clear();
		taskAndUserMap_1.clear();
		initTaskList(processDefinitionObject);
		loadFlowImage(processDefinitionObject);
	}

	/**
	 * One row per resMap entry in the map's iteration order, keyed by the entry's key. Each value
	 * whose key equals a header is set under the table's column name at that index, with null
	 * stored as "". For headers {"id","name"} and a row {"name":"x"}, only column 1 is filled.
	 */
	protected void initObjectData() {
		tableModel.list.clear();
		VCIBaseTableNode vciBaseTableNode = null;
		int c = 0;
		for (Map.Entry<String, Map<String, String>> entrySet : resMap
				.entrySet()) {
			String key = entrySet.getKey();
			vciBaseTableNode = new VCIBaseTableNode(key);
			Map<String, String> value = entrySet.getValue();
			for (Map.Entry<String, String> data : value.entrySet()) {
				for (int k = 0; k < headers.length; k++) {
					if (headers[k].equals(data.getKey())) {
						vciBaseTableNode
								.setPropertyValueByName(dataTable.getColumnName(k),data.getValue() == null? "" : data.getValue());
					}
				}
			}

			tableModel.addRow(c, vciBaseTableNode);
			c++;
		}

		dataTable.setModel(tableModel);
		dataTable.updateUI();
	}

	/**
	 * Sets the first column's width to 0; it relies on init having given the table its columns.
	 */
	protected void hiddenTableColumn() {
		final TableColumnModel columnModel = dataTable.getColumnModel();
		TableColumn column = columnModel.getColumn(0);
		column.setWidth(0);
		dataTable.updateUI();
	}
	
	/**
	 * Parses candidates in the type:value form, e.g. "user:p1,role:r2,org:d3", into user, role and
	 * department lists. Entries that do not split into exactly two parts on ":" are skipped, and
	 * any type other than user, role or org is ignored. A value is cleared when its list is
	 * empty, so no value is left from the previously clicked task.
	 */
	private void constructWorkFlowUserInfo(String[] userInfos) {
		// These locals shadow the userList field; each candidate may itself hold several
		// comma-separated type:value parts, all of which are collected.
		List<String> userList = new ArrayList<String>();
		List<String> roleList = new ArrayList<String>();
		List<String> deptList = new ArrayList<String>();
		for (int i = 0; i < userInfos.length; i++) {
			String[] cVal = userInfos[i].split(",");
			for (int j = 0; j < cVal.length; j++) {
				String[] valType = cVal[j].split(":");
				if (valType.length != 2) {
					continue;
				}
				if (valType[0].equalsIgnoreCase("user")) {
					userList.add(valType[1]);
				} else if (valType[0].equalsIgnoreCase("role")) {
					roleList.add(valType[1]);
				} else if (valType[0].equalsIgnoreCase("org")) {
					deptList.add(valType[1]);
				}
			}
		}
		// User entries are person ids; they are replaced by the id of each person object the query
		// finds, and the result becomes userValue for the tree filter.
		userList = getUserByPersonID(userList);
		if (userList.size() > 0) {
			userValue = convertListToString(userList);
		} else {
			userValue = null;
		}
		if (roleList.size() > 0) {
			roleValue = convertListToString(roleList);
		} else {
			roleValue = null;
		}
		if (deptList.size() > 0) {
			departmentValue = convertListToString(deptList);
		} else {
			departmentValue = null;
		}
	}

	/**
	 * Joins the list as comma-separated text by stripping the brackets from Arrays.toString and
	 * the space after each comma, e.g. [a, b] becomes "a,b". The tree filters later split on ","
	 * alone, so every entry matches exactly. An empty list gives "" because only the two brackets
	 * are removed.
	 */
	private String convertListToString(List<String> list) {
		String str = (Arrays.toString(list.toArray(new String[0])));
		return str.substring(1, str.length() - 1).replace(", ", ",");
	}
	
	/**
	 * Builds a query on the person type that ORs one oid condition per given id onto a starting
	 * condition made from an empty map, sends it as XML and collects the id of each business
	 * object returned. A query failure is printed and gives an empty list.
	 */
	private List<String> getUserByPersonID(List<String> personIdList) {
		List<String> userList = new ArrayList<String>();
		// 创建查询模板
		QueryTemplate qt2 = new QueryTemplate();
		// 设置模板标识
		qt2.setId("btmQuery");
		// 设置返回的BO类型名
		qt2.setBtmType("person");
		// 设置模板的类型
		qt2.setType("btm");
		// 设置子句
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt2.setClauseList(clauseList);
		// 设置是否查询子类型
		qt2.setQueryChildrenFlag(false);
		// 设置是否验证权限
		qt2.setRightFlag(false);
		// 设置对象的版本号
		qt2.setVersion(1);
		// 创建条件
		Map<String, String> map = new HashMap<String, String>();
		Condition c1 = OQTool.getCondition(map);
		Condition allCondition = c1;
		for (String key : personIdList) {
			// The map is reused and cleared after each id, so each merged condition holds exactly
			// one oid.
			map.put("oid", key);
			Condition c = OQTool.getCondition(map);
			allCondition = OQTool.mergeCondition(c, allCondition, "or");
			map.clear();
		}
		qt2.setCondition(allCondition);
		BusinessObject[] bos;
		try {
			bos = QTClient.getService().findBTMObjects(qt2.getId(),
					OQTool.qtTOXMl(qt2).asXML());
			for (int i = 0; i < bos.length; i++) {
				userList.add(bos[i].id);
			}
			return userList;
		} catch (PLException e) {
			e.printStackTrace();
		}
		return userList;
	}


}

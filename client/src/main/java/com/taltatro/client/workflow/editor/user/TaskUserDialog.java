/*
 * Lets a user build lists of workflow task handlers across five tabs: departments, roles, groups,
 * relation expressions and department posts. Every tab except the relation tab shows a tree of
 * server business objects on the left. The tree loads its children the first time a node is
 * expanded. Each tab switch rebuilds that tab's panel, tree and buttons through initTabPanel,
 * which then rewires the listeners through addListener. The >> button and double-clicks copy tree
 * nodes, or on the relation tab the chosen radio button's expression, into a display list model
 * and index-aligned result lists; << removes rows from all of them. The getters hand the live
 * result lists to the caller once the dialog is disposed, and the tab titles double as the
 * selectedPanelFlag values that every branch compares against.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObjectOperation;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.framework.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.portal.utility.TableDataUtil;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.data.BusinessObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.dom4j.DocumentException;

public class TaskUserDialog extends VCIJDialog {
	private ButtonGroup bgroup = new ButtonGroup();
	/**
	 * The fifteen radio buttons below are joined into one ButtonGroup by initData and laid out in
	 * a 15-row grid on the relation tab. RadioButtonListener matches their label texts exactly, so
	 * a changed label must be changed there too.
	 */
	private JRadioButton allUserBtn = new JRadioButton("所有人");
	private JRadioButton creatorBtn = new JRadioButton("拟稿人");
	private JRadioButton creator_departmentBtn = new JRadioButton("拟稿人所在部门");
	private JRadioButton owner_departmentBtn = new JRadioButton("当前处理人所在部门");
	private JRadioButton allLeadersBtn = new JRadioButton("所有领导");
	//所有秘书按钮
	private JRadioButton allSecretsBtn = new JRadioButton("所有秘书");
	private JRadioButton creator_department_leaderBtn = new JRadioButton("拟稿人所在部门领导");
	private JRadioButton owner_department_leaderBtn = new JRadioButton("当前处理人所在部门领导");
	private JRadioButton curNodeUserBtn = new JRadioButton("当前节点处理人");
	private JRadioButton postAllUsersBtn = new JRadioButton("某一级别的所有人");
	private JRadioButton nodeUserBtn = new JRadioButton("某一节点处理人");
	private JRadioButton selectByFormBtn = new JRadioButton("从业务表单中选择");
	private JRadioButton owner_deptBtn = new JRadioButton(
			"当前人的自定义组");
	private JRadioButton owner_organizationBtn = new JRadioButton(
			"当前处理人的一级部门");
	private JRadioButton reflectClassBtn = new JRadioButton("反射类名");
	/**
	 * One shared listener instance, registered on every radio button each time addListener runs.
	 */
	RadioButtonListener radioBtnListener = new RadioButtonListener();
	/**
	 * The current relation choice. The text is what the right-hand list shows, and the class is
	 * the expression stored in lineresultList. The defaults match the 所有人 button that initData
	 * preselects.
	 */
	private String selectJBtnText = "所有人";
	private String selectJBtnClass = "expression:all";
	private JList list;
	private DefaultListModel listModel;
	/**
	 * Each tab has a display model and JList pair plus one or more result lists. Index i of the
	 * model and of each matching result list describe the same entry, and the removal loops rely
	 * on this.
	 */
	private DefaultListModel departmentlistModel = new DefaultListModel();
	private JList departmentlist = new JList(departmentlistModel);
	private DefaultListModel rolelistModel = new DefaultListModel();
	private JList rolelist = new JList(rolelistModel);
	private DefaultListModel deptlistModel = new DefaultListModel();
	private JList deptlist = new JList(deptlistModel);
	private DefaultListModel linelistModel = new DefaultListModel();
	private JList linelist = new JList(linelistModel);
	//部门用户列表
	private DefaultListModel deptUserlistModel = new DefaultListModel();
	private JList deptUserlist = new JList(deptUserlistModel);
	private String userName = LogonApplication.getUserEntityObject()
			.getUserName();
	private List<Object> resultList = new ArrayList<Object>();
	private List<Object> departresultList = new ArrayList<Object>();
	private List<Object> roleresultList = new ArrayList<Object>();
	private List<Object> deptresultList = new ArrayList<Object>();
	private List<Object> lineresultList = new ArrayList<Object>();
	/**
	 * Display text for each relation entry, kept parallel to lineresultList, which holds the
	 * matching expression. Both grow and shrink together with linelistModel.
	 */
	private List<Object> lineShowList = new ArrayList<Object>();
	//部门用户列表
	private List<Object> deptUserresultList = new ArrayList<Object>();
	/**
	 * Replaced on every tree rebuild in initTabPanel. The listeners attach to whichever instance
	 * exists when addListener runs.
	 */
	private VCIBaseTree rightManagementTree;
	private VCIBaseTreeModel treeModel;
	private VCIBaseTreeNode rootNode = new VCIBaseTreeNode("人员组织", "root");// 树根节点
	/**
	 * Holds the tree node last selected or expanded. The >> button adds this node.
	 */
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
	private ClientLinkObjectOperation cloo = new ClientLinkObjectOperation();
	private ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
	private JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
	
	/**
	 * Must equal one of the tab titles. The change listener copies the selected title here, and
	 * every branch in this class compares against these literals.
	 */
	private String selectedPanelFlag = "用户部门";
	
	private JPanel deptPanel = new JPanel();
	private JPanel rolePanel = new JPanel();
	private JPanel orgPanel = new JPanel();
	private JPanel relationPanel = new JPanel();
	//部门用户关系Panel
	JPanel deptAndUserPanel = new JPanel();
	private KJButton okBtn = new KJButton("确定", "ok.gif");
	private KJButton cancelBtn = new KJButton("取消", "cancel.gif");
	/**
	 * True only until the first initTabPanel call finishes, so the tab change listener is
	 * registered once even though addListener runs on every rebuild.
	 */
	private boolean initTruth = true;
	JScrollPane scrollPane = new JScrollPane();
	JScrollPane scrollPane_1 = new JScrollPane();
	JButton rightChose = new JButton(">>");
	JButton liftRight = new JButton("<<");
	//部门用户，用来存储岗位oid和显示文本
	List<String[]> deptAndUserList = new ArrayList<String[]>();
	
	/**
	 * The getters return the live collections rather than copies. After Cancel they return the
	 * fresh empty collections that the cancel handler assigns.
	 */
	public List<Object> getLineShowList() {
		return lineShowList;
	}
	public void setLineShowList(List<Object> lineShowList) {
		this.lineShowList = lineShowList;
	}
	public List<Object> getDepartresultList() {
		return departresultList;
	}
	public void setDepartresultList(List<Object> departresultList) {
		this.departresultList = departresultList;
	}
	public List<Object> getRoleresultList() {
		return roleresultList;
	}
	public void setRoleresultList(List<Object> roleresultList) {
		this.roleresultList = roleresultList;
	}
	public List<Object> getDeptresultList() {
		return deptresultList;
	}
	public void setDeptresultList(List<Object> deptresultList) {
		this.deptresultList = deptresultList;
	}
	public List<Object> getLineresultList() {
		return lineresultList;
	}
	public void setLineresultList(List<Object> lineresultList) {
		this.lineresultList = lineresultList;
	}
	public List<Object> getDeptUserresultList() {
		return deptUserresultList;
	}
	public void setDeptUserresultList(List<Object> deptUserresultList) {
		this.deptUserresultList = deptUserresultList;
	}
	public List<String[]> getDeptAndUserList() {
		return deptAndUserList;
	}
	public void setDeptAndUserList(List<String[]> deptAndUserList) {
		this.deptAndUserList = deptAndUserList;
	}
	public DefaultListModel getListModel() {
		return listModel;
	}

	public void setListModel(DefaultListModel listModel) {
		this.listModel = listModel;
	}

	public List<Object> getResultList() {
		return resultList;
	}

	public void setResultList(List<Object> resultList) {
		this.resultList = resultList;
	}

	public String getSelectedPanelFlag() {
		return selectedPanelFlag;
	}

	public void setSelectedPanelFlag(String selectedPanelFlag) {
		this.selectedPanelFlag = selectedPanelFlag;
	}

	/**
	 * Order matters here. initUI builds the first tab, including the tree that addListener
	 * attaches to. The first addListener run, inside initTabPanel, registers the tab listener;
	 * this later call runs with initTruth already false.
	 */
	public TaskUserDialog() {
		super(LogonApplication.frame, true);
		initData();
		initUI();
		addListener();
		setLocationRelativeTo(null);
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		// The size is set before centerToScreen because centering works from getSize.
		setSize(680, 500);
		setTitle("处理人设置");
		
		centerToScreen();
		
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));
		
		
		panel.add(tabbedPane, BorderLayout.CENTER);
		// The change listener reads these titles with getTitleAt, so changing a title here means
		// changing each matching literal in the class.
		tabbedPane.addTab("用户部门", null, deptPanel, null);
		tabbedPane.addTab("用户角色", null, rolePanel, null);
		tabbedPane.addTab("用户群组", null, orgPanel, null);
		tabbedPane.addTab("用户关系", null, relationPanel, null);
		tabbedPane.addTab("部门用户关系", null, deptAndUserPanel, null);
		
		// Builds the default 用户部门 tab now. Other tabs are built when they are selected, because
		// the change listener is not yet registered while the tabs are added.
		initTabPanel(selectedPanelFlag);
	}
	
	/**
	 * 初始化各个tabPanel
	 */
	protected void initTabPanel(String selectedPanelFlag) {
		
		JPanel totalPanel = new JPanel();
		totalPanel.setLayout(new BorderLayout(0, 0));
       //判断当前选中在哪些Tab页
		if("用户部门".equals(selectedPanelFlag)){
			if(deptPanel.getComponents().length==0){
				deptPanel.add(totalPanel);
			}else{
				deptPanel.removeAll();
				deptPanel.add(totalPanel);
			}
		}else if("用户角色".equals(selectedPanelFlag)){
			if(rolePanel.getComponents().length==0){
				rolePanel.add(totalPanel);
			}else{
				rolePanel.removeAll();
				rolePanel.add(totalPanel);
			}
		}else if("用户群组".equals(selectedPanelFlag)){
			if(orgPanel.getComponents().length==0){
				orgPanel.add(totalPanel);
			}else{
				orgPanel.removeAll();
				orgPanel.add(totalPanel);
			}
		}else if("用户关系".equals(selectedPanelFlag)){
			if(relationPanel.getComponents().length==0){
				relationPanel.add(totalPanel);
			}else{
				relationPanel.removeAll();
				relationPanel.add(totalPanel);
			}
		}else if("部门用户关系".equals(selectedPanelFlag)){
			if(deptAndUserPanel.getComponents().length==0){
				deptAndUserPanel.add(totalPanel);
			}else{
				deptAndUserPanel.removeAll();
				deptAndUserPanel.add(totalPanel);
			}
		}
				
		
		JPanel panel_3 = new JPanel();
		totalPanel.add(panel_3, BorderLayout.SOUTH);
        // Fresh button instances are created on every rebuild and the old ones leave with the
        // removed panel, so the addListener call at the end must wire these new ones.
        okBtn = new KJButton("确定","ok.gif");
		cancelBtn = new KJButton("取消", "ok.gif");
		panel_3.add(okBtn);
		panel_3.add(cancelBtn);
		
		JPanel panel_1 = new JPanel();
		totalPanel.add(panel_1, BorderLayout.CENTER);
		// Three cells in one row: column 0 holds the source (tree or radio buttons), column 1 the
		// >> and << buttons, and column 2 the tab's result list.
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		panel_1.setLayout(gbl_panel_1);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.weighty = 1.0;
		gbc_panel_2.weightx = 1.0;
		gbc_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panel_1.add(panel_2, gbc_panel_2);
		panel_2.setLayout(new BorderLayout(0, 0));
		
        Dimension listDim = new Dimension(250, 350);
        
		// The relation tab shows radio buttons instead of a tree, so treeModel and
		// rightManagementTree keep whatever the previous tab built.
		if("用户关系".equals(selectedPanelFlag)){
			GridLayout layout = new GridLayout(15,1);
			panel_2.setLayout(layout);
			panel_2.add(allUserBtn);
			panel_2.add(creatorBtn);
			panel_2.add(creator_departmentBtn);
			panel_2.add(owner_departmentBtn);
			panel_2.add(allLeadersBtn);
			panel_2.add(allSecretsBtn);
			panel_2.add(creator_department_leaderBtn);
			panel_2.add(owner_department_leaderBtn);
			panel_2.add(curNodeUserBtn);
			panel_2.add(postAllUsersBtn);
			panel_2.add(nodeUserBtn);
			panel_2.add(selectByFormBtn);
			panel_2.add(owner_deptBtn);
			panel_2.add(owner_organizationBtn);
			panel_2.add(reflectClassBtn);
		}else{
			scrollPane = new JScrollPane();
			panel_2.add(scrollPane);
			scrollPane.setPreferredSize(listDim);
			
			// Tree levels work like this. Level 0 is this node, labelled with the tab title. Level
			// 1 is the single node from initUserTree, whose object has id "root". Level 2 holds
			// departments, roles or groups, and level 3 holds their users, or subdepartments on
			// the department-user tab.
			VCIBaseTreeNode rootNode = new VCIBaseTreeNode(selectedPanelFlag, "root");// 树根节点
			treeModel = new VCIBaseTreeModel(rootNode);
			initUserTree(rootNode, "root");
			rightManagementTree = new VCIBaseTree(treeModel,
					new RightManagementTreeCellRenderer()); // 树机构
			scrollPane.setViewportView(rightManagementTree);
		}
		
		JPanel panel_5 = new JPanel();
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.weightx = 1.0;
		gbc_panel_5.weighty = 1.0;
		gbc_panel_5.insets = new Insets(0, 0, 0, 5);
		// NONE keeps the arrow buttons at their preferred size in the middle column.
		gbc_panel_5.fill = GridBagConstraints.NONE;
		gbc_panel_5.gridx = 1;
		gbc_panel_5.gridy = 0;
		panel_1.add(panel_5, gbc_panel_5);
		panel_5.setLayout(new BorderLayout(0, 0));
		
		rightChose = new JButton(">>");
		liftRight = new JButton("<<");
		panel_5.add(rightChose, BorderLayout.NORTH);
		panel_5.add(liftRight);
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.weightx = 1.0;
		gbc_panel_4.weighty = 1.0;
		gbc_panel_4.insets = new Insets(0, 0, 0, 5);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 2;
		gbc_panel_4.gridy = 0;
		panel_1.add(panel_4, gbc_panel_4);
		panel_4.setLayout(new BorderLayout(0, 0));
		scrollPane_1 = new JScrollPane();
		panel_4.add(scrollPane_1);
		// The JList fields are reused across rebuilds, so their entries persist when tabs are
		// switched.
		if("用户部门".equals(selectedPanelFlag)){
			scrollPane_1.setViewportView(departmentlist);
		}else if("用户角色".equals(selectedPanelFlag)){
			scrollPane_1.setViewportView(rolelist);
		}else if("用户群组".equals(selectedPanelFlag)){
			scrollPane_1.setViewportView(deptlist);
		}else if("用户关系".equals(selectedPanelFlag)){
			scrollPane_1.setViewportView(linelist);
		}else if("部门用户关系".equals(selectedPanelFlag)){
			scrollPane_1.setViewportView(deptUserlist);
		}
		scrollPane_1.setPreferredSize(listDim);
		
		// This must run after the new buttons and tree exist, or they get no listeners.
		addListener();
		
		initTruth = false;
	}
	
	/**
	 * 将用户关系单选按钮加入同一组，默认选中“所有人”
	 */
	private void initData() {
		bgroup.add(allUserBtn);
		bgroup.add(creatorBtn);
		bgroup.add(creator_departmentBtn);
		bgroup.add(owner_departmentBtn);
		bgroup.add(allLeadersBtn);
		bgroup.add(allSecretsBtn);
		bgroup.add(creator_department_leaderBtn);
		bgroup.add(owner_department_leaderBtn);
		bgroup.add(curNodeUserBtn);
		bgroup.add(postAllUsersBtn);
		bgroup.add(nodeUserBtn);
		bgroup.add(selectByFormBtn);
		bgroup.add(owner_deptBtn);
		bgroup.add(owner_organizationBtn);
		bgroup.add(reflectClassBtn);
		allUserBtn.setSelected(true);
	}
   
	/**
	 * Wires the radio buttons, the tab change listener (first call only), the arrow buttons, OK,
	 * Cancel and the tree. It reads the button fields and rightManagementTree as they are at call
	 * time, so a tree must already have been built.
	 */
	private void addListener() {
		
		// 添加单选按钮事件
		allUserBtn.addActionListener(radioBtnListener);
		creatorBtn.addActionListener(radioBtnListener);
		creator_departmentBtn.addActionListener(radioBtnListener);
		owner_departmentBtn.addActionListener(radioBtnListener);
		allLeadersBtn.addActionListener(radioBtnListener);
		allSecretsBtn.addActionListener(radioBtnListener);
		creator_department_leaderBtn.addActionListener(radioBtnListener);
		owner_department_leaderBtn.addActionListener(radioBtnListener);
		curNodeUserBtn.addActionListener(radioBtnListener);
		postAllUsersBtn.addActionListener(radioBtnListener);
		nodeUserBtn.addActionListener(radioBtnListener);
		selectByFormBtn.addActionListener(radioBtnListener);
		owner_deptBtn.addActionListener(radioBtnListener);
		owner_organizationBtn.addActionListener(radioBtnListener);
		reflectClassBtn.addActionListener(radioBtnListener);
		
		//监听tabbedPane
		if(initTruth){
			// Switching tabs rebuilds the newly selected tab. The title is stored in
			// selectedPanelFlag before initTabPanel reads it.
			tabbedPane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					int num = tabbedPane.getSelectedIndex();
					String title = tabbedPane.getTitleAt(num);
					selectedPanelFlag = title;
					initTabPanel(selectedPanelFlag);
				}
			});
		}
		
		rightChose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Relation entries are unique by display text. Choosing 拟稿人 and pressing >> twice
				// adds one row, showing 拟稿人 and storing expression:creator.
				if("用户关系".equals(selectedPanelFlag)){
					boolean res = true;
					int size = linelistModel.getSize();
					for(int i=0;i<size;i++){
						if(linelistModel.get(i).equals(selectJBtnText)){
							res = false;
							break;
						}
					}
					if(res){
						linelistModel.addElement(selectJBtnText);
						lineShowList.add(selectJBtnText);
						lineresultList.add(selectJBtnClass);
					}
				}else{
					// Other tabs add the node held by transmitTreeObject, which is the node last
					// selected or expanded.
					addToUserListFromTreeNode(false);
				}
			}
		});
		liftRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeUserFromUserList(false);
			}
		});
		//确定按钮事件添加
		okBtn.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent arg0) {
		    	  // Keeps the lists as built, for the caller to read through the getters.
		    	  dispose();
		    }
		});
		//取消按钮事件添加
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The fields are replaced rather than cleared, so any list a caller obtained
				// earlier is left as it was, while getters called afterwards return empty
				// collections.
				departmentlistModel = new DefaultListModel();
			    departresultList = new ArrayList<Object>();
			    rolelistModel = new DefaultListModel();
			    roleresultList = new ArrayList<Object>();
			    deptlistModel = new DefaultListModel();
			    deptresultList = new ArrayList<Object>();
			    linelistModel = new DefaultListModel();
			    lineresultList = new ArrayList<Object>();
			    lineShowList = new ArrayList<Object>();
			    deptUserlistModel = new DefaultListModel();
			    deptUserresultList = new ArrayList<Object>();
			    deptAndUserList = new ArrayList<>();
			    dispose();
			}
		});
		// 树监听事件
		rightManagementTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// 只处理双击
				if (e.getClickCount() != 2) {
					return;
				}
				TreePath path = rightManagementTree.getPathForLocation(e.getX(),
						e.getY());
				if (path == null) {
					//点击空白
					return;
				}
				if (path != null
						&& !(path.getLastPathComponent() instanceof VCIBaseTreeNode)) {
					return;
				}

				// 判断点击的对象
				VCIBaseTreeNode clickedNode = (VCIBaseTreeNode) path
						.getLastPathComponent();
				// Levels 0 and 1 are the tab root and the "root" object node, so this check stops
				// a double-click from adding them.
				if (clickedNode.getLevel() < 2) {
					//2级及以下节点才能够添加
					return;
				}

				transmitTreeObject.setCurrentTreeNode(clickedNode);
				// Passing true makes the add step use the tree's selection paths, which the
				// double-click has just set, rather than transmitTreeObject.
				addToUserListFromTreeNode(true);
			}
		});
		rightManagementTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath treePath = e.getPath();
				// Keeps transmitTreeObject in step with the selection, so >> adds the node last
				// clicked.
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath
						.getLastPathComponent();

				transmitTreeObject.setCurrentTreeNode(selectNode);
			}
		});
		rightManagementTree
				.addTreeExpansionListener(new TreeExpansionListener() {
					public void treeExpanded(TreeExpansionEvent event) {
						TreePath treePath = event.getPath();
						VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath
								.getLastPathComponent();

						// Expanding also makes this node the current one, so a later >> adds the
						// expanded node even if another node was selected.
						transmitTreeObject.setCurrentTreeNode(selectNode);
						Object object = selectNode.getObj();
						// Only nodes whose object is exactly a ClientBusinessObject load children.
						// The level-0 node was built with a string object, so it fails this check.
						String objClsName = object.getClass().getName();
						if (!selectNode.isExpand()) {//如果是第一次展开
							if (ClientBusinessObject.class.getName()
									.equals(objClsName)) {
								
								// The flag is set before loading, so a load that fails or returns
								// nothing is not retried on later expansions.
								selectNode.setExpand(true);
								// Existing children are removed so that only the loaded ones
								// remain under the node.
								transmitTreeObject.getCurrentTreeNode()
										.removeAllChildren();
	
								// 节点操作
								if("用户部门".equals(selectedPanelFlag)){
									ClientBusinessObject cboObject = (ClientBusinessObject) object;
									Map<String, String> map = new HashMap<String, String>();
									try {
										// The id "root" marks the level-1 node, which lists every
										// department using an empty condition. Any other node is a
										// department whose users are loaded through the deptuser
										// link query.
										if ("root".equals(cboObject.getId())) {
											// 展开根节点时加载所有部门
											List<ClientBusinessObject> list = searchBo("department",
													map);
											for (int i = 0; i < list.size(); i++) {
												ClientBusinessObject cbo = list.get(i);
												treeModel.insertNodeInto(new VCIBaseTreeNode(cbo
														.getName(), cbo), selectNode, selectNode
														.getChildCount());
											}
											return;
										}
										Map<String, String> conditionMap = new HashMap<String, String>();
										// The condition keys are isparttime 0 and f_oid set to the
										// department's oid. Each returned row's oid value is read
										// back as a user object, with one server call per row.
										conditionMap.put("isparttime", "0");
										conditionMap.put("f_oid", cboObject.getOid());
										List<Map<String, String>> dataModel = searchLo(
												"deptUserTemplate", "deptuser", conditionMap);
										// A null or empty result leaves the node with no children.
										if(dataModel!=null && dataModel.size()>0){
											for(int i=0; i<dataModel.size(); i++){
												Map<String, String> personMap = dataModel.get(i);
												String userId = personMap.get("oid");
												ClientBusinessObject cbo = cboo.readBusinessObjectById(userId, "user");
												treeModel.insertNodeInto(new VCIBaseTreeNode(cbo.getName(), cbo),
														selectNode, selectNode.getChildCount());
											}
										}
										
									} catch (VCIError e) {
										e.printStackTrace();
									} catch (DocumentException e) {
										e.printStackTrace();
									}
								}else if("用户角色".equals(selectedPanelFlag)){
									ClientBusinessObject cboObject = (ClientBusinessObject) object;
									Map<String, String> map = new HashMap<String, String>();
									try {
										// Same pattern as the department tab: role objects at the
										// top, and below them the roleuser link query, without the
										// part-time condition.
										if ("root".equals(cboObject.getId())) {
											// 展开根节点时加载所有角色
											List<ClientBusinessObject> list = searchBo("role",
													map);
											for (int i = 0; i < list.size(); i++) {
												ClientBusinessObject cbo = list.get(i);
												treeModel.insertNodeInto(new VCIBaseTreeNode(cbo
														.getName(), cbo), selectNode, selectNode
														.getChildCount());
											}
											return;
										}
										Map<String, String> conditionMap = new HashMap<String, String>();
										conditionMap.put("f_oid", cboObject.getOid());
										List<Map<String, String>> dataModel = searchLo(
												"roleUserTemplate", "roleuser", conditionMap);
										if(dataModel!=null && dataModel.size()>0){
											for(int i=0; i<dataModel.size(); i++){
												Map<String, String> personMap = dataModel.get(i);
												String userId = personMap.get("oid");
												ClientBusinessObject cbo = cboo.readBusinessObjectById(userId, "user");
												treeModel.insertNodeInto(new VCIBaseTreeNode(cbo.getName(), cbo),
														selectNode, selectNode.getChildCount());
											}
										}
										
									} catch (VCIError e) {
										e.printStackTrace();
									} catch (DocumentException e) {
										e.printStackTrace();
									}
								}else if("用户群组".equals(selectedPanelFlag)){
									ClientBusinessObject cboObject = (ClientBusinessObject) object;
									Map<String, String> map = new HashMap<String, String>();
									try {
										// Same pattern again, with organization objects at the top
										// and the orguser link query below.
										if ("root".equals(cboObject.getId())) {
											// 展开根节点时加载所有群组
											List<ClientBusinessObject> list = searchBo("organization",
													map);
											for (int i = 0; i < list.size(); i++) {
												ClientBusinessObject cbo = list.get(i);
												treeModel.insertNodeInto(new VCIBaseTreeNode(cbo
														.getName(), cbo), selectNode, selectNode
														.getChildCount());
											}
											return;
										}
										Map<String, String> conditionMap = new HashMap<String, String>();
										conditionMap.put("f_oid", cboObject.getOid());
										List<Map<String, String>> dataModel = searchLo(
												"orgUserTemplate", "orguser", conditionMap);
										if(dataModel!=null && dataModel.size()>0){
											for(int i=0; i<dataModel.size(); i++){
												Map<String, String> personMap = dataModel.get(i);
												String userId = personMap.get("oid");
												ClientBusinessObject cbo = cboo.readBusinessObjectById(userId, "user");
												treeModel.insertNodeInto(new VCIBaseTreeNode(cbo.getName(), cbo),
														selectNode, selectNode.getChildCount());
											}
										}
										
									} catch (VCIError e) {
										e.printStackTrace();
									} catch (DocumentException e) {
										e.printStackTrace();
									}
								}else if("部门用户关系".equals(selectedPanelFlag)){
									ClientBusinessObject cboObject = (ClientBusinessObject) object;
									//用来条件查询的Map集合
									Map<String,String> map = new HashMap<String, String>();
									try {
										// This tab builds a department hierarchy only. PARENTDEPT
										// "NULL" selects top-level departments, and each
										// department node then lists the departments whose
										// PARENTDEPT is its oid. The tree can therefore go to any
										// depth, and it shows no users.
										if("root".equals(cboObject.getId())){
											//展开的是部门的根节点,查询部门上层部门oid为null的部门
											map.put("PARENTDEPT", "NULL");
											List<ClientBusinessObject> list = searchBo("department", map);
											for(int i=0;i<list.size();i++){
												ClientBusinessObject cbo = list.get(i);
												treeModel.insertNodeInto(new VCIBaseTreeNode(cbo
														.getName(), cbo), selectNode, selectNode
														.getChildCount());
											}
											return;
										}else{//查询所选部门的子部门
											map.put("PARENTDEPT", cboObject.getOid());
											List<ClientBusinessObject> list = searchBo("department",
													map);
											for (int i = 0; i < list.size(); i++) {
												ClientBusinessObject cbo = list.get(i);
												treeModel.insertNodeInto(new VCIBaseTreeNode(cbo
														.getName(), cbo), selectNode, selectNode
														.getChildCount());
											}
											return;
										}
									} catch (PLException e) {
										e.printStackTrace();
									}
								}
								
							}
						}
					}

					public void treeCollapsed(TreeExpansionEvent arg0) {

					}
				});
	}
	
	/**
	 * 使用bo的btmName和queryCondition查询数据
	 * @param btmName 用户,部门,角色,群组的英文名称
	 * @param queryCondition 查询的条件
	 * @return 返回查询到的结果列表
	 * @throws PLException
	 */
	private static List<ClientBusinessObject> searchBo(String btmName, Map<String, String> queryCondition) throws PLException{
		// Builds a business-type query template that selects all columns (*), with a condition
		// made by OQTool from the map. Callers pass an empty map for unrestricted loads.
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBusinessQT");
		qt.setType("btm");
		qt.setBtmType(btmName);
		List<String> clauseList = new ArrayList<String>();
		clauseList.add(("*"));
		qt.setClauseList(clauseList);
		Condition condition = OQTool.getCondition(queryCondition);
		qt.setCondition(condition);
		// Each returned BusinessObject is wrapped in a new ClientBusinessObject. With no results
		// the method returns an empty list, never null.
		BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(),
					OQTool.getQTTextByQT(qt));
		List<ClientBusinessObject> clos = new ArrayList<ClientBusinessObject>();
		if (bos != null && bos.length > 0) {
			for (BusinessObject bo : bos) {
				ClientBusinessObject cbo = new ClientBusinessObject();
				cbo.setBusinessObject(bo);
				clos.add(cbo);
			}
			return clos;
		} else {
			return clos;
		}
	}
	
	/**
	 * 使用LO的查询模板和queryCondition查询数据
	 * @param qtName 查询的模板
	 * @param showType 查询限制条件
	 * @param queryCondition 查询的条件
	 * @return 返回查询到的结果列表
	 * @throws PLException
	 * @throws DocumentException
	 */
	private static List<Map<String, String>> searchLo(String qtName, String showType,
			Map<String, String> queryCondition) throws VCIError,
			DocumentException {
		// Requests all columns (*) under a display label, then passes the template name, condition
		// and showType to TableDataUtil. The result is returned as is, and the callers check it
		// for null.
		Map<String, String> queryColumnsMap = new HashMap<String, String>();
		queryColumnsMap.put("*", "标题");
		TableDataUtil util = new TableDataUtil();
		List<Map<String, String>> dataModel = util.getObjectDataList(qtName, null,
				queryCondition, null, null, showType, queryColumnsMap,
				null, null);
		return dataModel;
	}
	
	/**
	 * 初始化树
	 * 
	 * @param rootNode
	 * @param puid
	 */
	private void initUserTree(VCIBaseTreeNode rootNode, String puid) {
		// root层次判断
		ClientBusinessObject cboObject = new ClientBusinessObject();
		// The id "root" is what the expansion listener and addToUserListFromTreeNode look for.
		// Expanding this node loads the top level, and the node itself is never added to a list.
		cboObject.setId("root");
		VCIBaseTreeNode userNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString(
				"rmip.stafforg.menu.staff", "RMIPFramework", getLocale()), cboObject);
		rootNode.add(userNode);
	}
    
	/**
	 * 从当前Tab页的结果列表中移除选中项
	 */
	private void removeUserFromUserList(boolean show) { 
		// Each loop removes from the display model and every result list at the same index.
		// getSelectedIndices is ascending, and each earlier removal shifts later rows up by one.
		// For example, a selection of {1, 3, 4} removes index 1, then 3-1=2, then 4-2=2.
		if("部门用户关系".equals(selectedPanelFlag)){
			//如果是部门用户关系的话
			//获得被选中的值 进行删除
			int[] selectedNum = deptUserlist.getSelectedIndices();
			for (int i = 0; i < selectedNum.length; i++) {
				deptUserlistModel.removeElementAt(selectedNum[i]-i);
				deptUserresultList.remove(selectedNum[i]-i);
				deptAndUserList.remove(selectedNum[i]-i);
			}
			
		}
		else if("用户关系".equals(selectedPanelFlag)){
			int[] selectedNum = linelist.getSelectedIndices(); 
			for (int i = 0; i < selectedNum.length; i++) { 
				linelistModel.removeElementAt(selectedNum[i]-i); 
				lineresultList.remove(selectedNum[i]-i); 
				lineShowList.remove(selectedNum[i]-i); 
			} 
		}
		else if("用户部门".equals(selectedPanelFlag)){
			int[] selectedNum = departmentlist.getSelectedIndices();
			for (int i = 0; i < selectedNum.length; i++) {
				departmentlistModel.removeElementAt(selectedNum[i] - i);
				departresultList.remove(selectedNum[i]-i);
			}
		}else if("用户角色".equals(selectedPanelFlag)){
			int[] selectedNum = rolelist.getSelectedIndices();
			for (int i = 0; i < selectedNum.length; i++) {
				rolelistModel.removeElementAt(selectedNum[i] - i);
				roleresultList.remove(selectedNum[i]-i);
			}
		}else if("用户群组".equals(selectedPanelFlag)){
			int[] selectedNum = deptlist.getSelectedIndices();
			for (int i = 0; i < selectedNum.length; i++) {
				deptlistModel.removeElementAt(selectedNum[i] - i);
				deptresultList.remove(selectedNum[i]-i);
			}
		}
	}
	/*
	 * 将选中的树节点添加到当前Tab页的结果列表
	 */
	private void addToUserListFromTreeNode(boolean batch) {
		// batch is true for a double-click, which uses every selected path. It is false for >>,
		// which uses the single node held by transmitTreeObject.
		LinkedList<VCIBaseTreeNode> nodeList = new LinkedList<VCIBaseTreeNode>();
		TreePath paths[] = rightManagementTree.getSelectionPaths();
		if (batch && paths != null) {
			// Only one department can be added at a time on this tab, since each one opens its own
			// choice dialog.
			if("部门用户关系".equals(selectedPanelFlag) && paths.length > 1){
				JOptionPane.showMessageDialog(LogonApplication.frame, "请选择一个节点");
				return;
			}
			for (TreePath path : paths)
				nodeList.add((VCIBaseTreeNode) path.getLastPathComponent());
		} else {
			nodeList.add(transmitTreeObject.getCurrentTreeNode());
		}

		for (VCIBaseTreeNode selectNode : nodeList) {
			// A null node is skipped.
			if (selectNode == null)
				continue;
			Object object = selectNode.getObj();
			if("部门用户关系".equals(selectedPanelFlag)){
				// Nodes without a business object, and the "root" node, are skipped. Any
				// department at level 2 or deeper can be chosen.
				if (!(object instanceof ClientBusinessObject) || "root".equals(((ClientBusinessObject) object).getId())) {
					continue;
				}
				//部门用户关系的时候弹出部门用户选择框
				DepartmentChooseDialog dialog = new DepartmentChooseDialog(((ClientBusinessObject) object).getOid());
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				//为Y或N
				String isShowSubDept = dialog.getSelectDepartmentText().equals("显示子部门") ? "Y" : "N";
				//是否显示部门员工
				String isShowDeptPerson = dialog.getSelectDepartmentPersonText().equals("显示部门员工") ? "Y" : "N";
				String selectedPost = dialog.getPostText();
				String postId = dialog.getPostId();
				//未选择岗位时不添加
				if(postId != null && !"".equals(postId)){
					ClientBusinessObject cbo = (ClientBusinessObject) object;
					// A department already in the list, matched by oid, ends the whole call, so
					// any nodes after it in nodeList are not processed.
					if(checkUserIdAdded(cbo, deptUserresultList)){
						return;
					}
					// For example, department Sales, post Manager, subdepartments shown and staff
					// hidden gives Sales:Manager:Y:N. This text is stored with the post oid in
					// deptAndUserList.
					String ele = ((ClientBusinessObject) object).getName() + ":" + selectedPost + ":" + isShowSubDept + ":" + isShowDeptPerson;
					deptUserlistModel.addElement(ele);
					//将选中的岗位等信息封装到数组集合中,数组第一个元素为岗位的oid
					String[] str = new String[2];
					// str[0] holds the post oid and str[1] the display text, and readers of
					// deptAndUserList depend on this order.
					str[1] = ele;
					str[0] = postId;
					deptAndUserList.add(str);
					deptUserresultList.add(object);
				}
				
			}
			else if (object instanceof ClientBusinessObject) {
				ClientBusinessObject cbo = (ClientBusinessObject) object;
				// The level-1 "root" node is never added. For other nodes the target list follows
				// the tab, and on the department tab both departments and their users can be
				// added.
				if ("root".equals(cbo.getId())) {
					//如果是人员组织 或者角色等根节点的话 不进行添加
					continue;
				} else if ("用户部门".equals(selectedPanelFlag)) {
					// A duplicate oid ends the whole call here as well.
					if(checkUserIdAdded(cbo, departresultList)){
						return;
					}
					departmentlistModel.addElement(((ClientBusinessObject) object)
							.getName());
					departresultList.add(object);
				} else if ("用户角色".equals(selectedPanelFlag)) {
					if(checkUserIdAdded(cbo, roleresultList)){
						return;
					}
					rolelistModel.addElement(((ClientBusinessObject) object)
							.getName());
					roleresultList.add(object);
				} else if ("用户群组".equals(selectedPanelFlag)) {
					if(checkUserIdAdded(cbo, deptresultList)){
						return;
					}
					deptlistModel.addElement(((ClientBusinessObject) object)
							.getName());
					deptresultList.add(object);
				}
				
				
			}
		}
	}

	/**
	 * 判断当前列表中是否已经有了此对象
	 * @param obj 需要判断的对象
	 * @param curlist 当前列表
	 * @return
	 */
	private boolean checkUserIdAdded(Object obj, List<Object> curlist) {
		// Compares oids and returns true at the first match. Entries that are not business objects
		// never match, and an empty list returns false.
		boolean res = false;
		int size = curlist.size();
		for(int i = 0; i < size; i++) {
			if(curlist.get(i) instanceof ClientBusinessObject && obj instanceof ClientBusinessObject) {
				obj = (ClientBusinessObject) obj;
				res = ((ClientBusinessObject) obj).getOid().equals(
					((ClientBusinessObject) curlist.get(i)).getOid());
				if(res) {
					return res;
				}
			}
		}
		return res;
	}

	/**
	 * 设置显示在主屏幕中间
	 */
	private void centerToScreen() {
		// Clamps the dialog size to the screen and centers it. For example, a 680 by 500 dialog on
		// a 1920 by 1080 screen lands at (620, 290). The constructor later calls
		// setLocationRelativeTo(null) as well.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension componentSize = getSize();
		if (componentSize.height > screenSize.height) {
			componentSize.height = screenSize.height;
		}
		if (componentSize.width > screenSize.width) {
			componentSize.width = screenSize.width;
		}
		setLocation((screenSize.width - componentSize.width) / 2,
				(screenSize.height - componentSize.height) / 2);
	}

	/**
	 * 按钮监听处理类
	 */
	class RadioButtonListener implements ActionListener {
		/**
		 * Runs on every click of any of the fifteen buttons. It only records the choice in
		 * selectJBtnText and selectJBtnClass, except for 反射类名, which adds an entry at once.
		 */
		public void actionPerformed(ActionEvent e) {
			JRadioButton btn = (JRadioButton) e.getSource();
			if (btn.isSelected()) {
				// A non-empty class name from ReflectClassDialog is stored as the expression, with
				// 反射类名 as its display text, and skips the duplicate check that >> applies. The
				// selection then returns to 所有人, so >> never adds the reflection entry again.
				if ("反射类名".equals(btn.getText())) {
					ReflectClassDialog dialog = new ReflectClassDialog();
					dialog.setLocationRelativeTo(null);
					dialog.setVisible(true);
					String reflectClass = dialog.getReflectClass();
					if(reflectClass !=null && !"".equals(reflectClass)){
						selectJBtnClass = reflectClass;
						linelistModel.addElement(btn.getText());
						lineShowList.add(btn.getText());
						lineresultList.add(selectJBtnClass);
					}
					allUserBtn.setSelected(true);
					selectJBtnClass = "expression:all";
					selectJBtnText = allUserBtn.getText();
					return;
				}else if("所有人".equals(btn.getText())){
					// Each label maps to a fixed expression string, which >> stores in
					// lineresultList. A label not listed here keeps the previous expression.
					selectJBtnClass = "expression:all";
				}else if("拟稿人".equals(btn.getText())){
					selectJBtnClass = "expression:creator";
				}else if("拟稿人所在部门".equals(btn.getText())){
					selectJBtnClass = "expression:creator.dept";
				}else if("当前处理人所在部门".equals(btn.getText())){
					selectJBtnClass = "expression:owner.dept";
				}else if("所有领导".equals(btn.getText())){
					selectJBtnClass = "expression:allleader";
				}else if("所有秘书".equals(btn.getText())){
					selectJBtnClass = "expression:allsecretary";
				}
				else if("拟稿人所在部门领导".equals(btn.getText())){
					selectJBtnClass = "expression:creator.dept.leader";
				}else if("当前处理人所在部门领导".equals(btn.getText())){
					selectJBtnClass = "expression:owner.dept.leader";
				}else if("当前节点处理人".equals(btn.getText())){
					selectJBtnClass = "expression:owner";
				}else if("某一级别的所有人".equals(btn.getText())){
					selectJBtnClass = "expression:onenode.alluser";
				}else if("某一节点处理人".equals(btn.getText())){
					selectJBtnClass = "expression:onenode.manager";
				}else if("从业务表单中选择".equals(btn.getText())){
					selectJBtnClass = "expression:chooseByForm";
				}else if("当前人的自定义组".equals(btn.getText())){
					selectJBtnClass = "expression:owner.customorg";
				}else if("当前处理人的一级部门".equals(btn.getText())){
					selectJBtnClass = "expression:owner.childdept";
				}
				
				// This is recorded for every selected button except the reflect one, which resets the pair above.
				selectJBtnText = btn.getText();
			}
		}
	}
}

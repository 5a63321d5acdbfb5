/*
 * Lets a user pick users, roles and departments from an organisation tree that loads its nodes on
 * demand, and collects the picks in a list on the right. The tree starts with three category nodes
 * under one root. Expanding any node clears its children and fetches them again through
 * RightManagementClientDelegate. The selection, expansion and double-click handlers record the
 * current node in a shared TransmitTreeObject, which the single-node add path reads. Each pick is
 * kept twice: as the object in the JList model, which shows it and is scanned for duplicates, and
 * as a "type=name" string in resultList. The commit button sets saveFlag before closing, so
 * callers read isSaveFlag and getResultList once the dialog is gone.
 */
package com.taltatro.client.portal.Formdesign;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class RightUserDialog extends VCIJDialog{
    private static final long serialVersionUID = 1461586100225135416L;
    private JButton commit;
    private JButton cancel;
    /**
     * Stays false unless the commit button closed the dialog; cancel leaves it false, so a caller
     * can tell a submitted choice from an abandoned one.
     */
    private boolean saveFlag = false;
    private VCIBaseTreeModel treeModel;
    private VCIBaseTree rightManagementTree;
    /**
     * Shared holder of the node last selected, expanded or double-clicked; the single-node add
     * path reads its current node, and it receives the tree and model at the end of addListener.
     */
    private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
    /**
     * Model behind userList; it holds the picked UserObject, RoleObject and DeptObject instances
     * themselves, and it is what the three check*Added methods scan.
     */
    private DefaultListModel resultListModel;
    /**
     * Holds the string form of each pick, e.g. a user whose userName is u1 becomes "user=u1";
     * entries are added and removed in step with resultListModel, and this is the list handed back
     * to the caller.
     */
    private List<String> resultList = new ArrayList<String>();
    private JList userList;
    private VCIBaseTreeNode rootNode;
    /**
     * Record of the logged-in user, fetched by name in each init*Tree method.
     */
    private UserObject userInfo;
    
    /**
     * Returns the field itself, so any picks or removals made after this call show up in the
     * returned list.
     */
    public List<String> getResultList() {
        return resultList;
    }
    /**
     * Replaces the list that later picks and removals act on; resultListModel is left as it is.
     */
    public void setResultList(List<String> resultList) {
        this.resultList = resultList;
    }
    public boolean isSaveFlag() {
        return saveFlag;
    }
    public void setSaveFlag(boolean saveFlag) {
        this.saveFlag = saveFlag;
    }    

	/**
	 * Create the dialog.
	 */
	public RightUserDialog() {
		super(LogonApplication.frame,true);
		// initUI must run first: addListener attaches handlers to commit, cancel and
		// rightManagementTree and stores treeModel, and all of these are created in initUI.
		initUI();
		addListener();
		
		// Passing null centres the dialog on the screen; this runs after initUI so that the
		// 780x600 size set there is the one used.
		setLocationRelativeTo(null);
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
       commit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Set before dispose so the flag is already in place whenever the caller checks
                // isSaveFlag after the dialog closes.
                saveFlag = true;
                dispose();
            }
        });
       cancel.addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent e) {
               dispose();
           }
       });
       
        rightManagementTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only double-clicks add a node; single clicks are handled by the selection
                // listener.
                if (e.getClickCount() != 2) {
                    return;
                }
                // The path only confirms that the pointer is over a row; the node acted on is the
                // tree's last selected node.
                TreePath path = rightManagementTree.getPathForLocation(e.getX(),
                        e.getY());
                VCIBaseTreeNode clickedNode = (VCIBaseTreeNode) rightManagementTree
                        .getLastSelectedPathComponent();
                if (path == null) {
                    return;
                }
                // 仅在第二层及以下的节点处响应此事件
                int nodeDeep = clickedNode.getLevel();
                // Level 0 is the root and level 1 holds the three category placeholders, so only
                // real entries are added; e.g. root, then the user category, then a user gives
                // level 2.
                if (nodeDeep < 2) {
                    return;
                }
                // Stored so that addToUserListFromTreeNode(false) acts on this one node rather
                // than on a multi-selection.
                transmitTreeObject.setCurrentTreeNode(clickedNode);
                // userList already uses resultListModel, so an entry added here appears without
                // the model reset that the >> button performs.
                addToUserListFromTreeNode(false);
            }
        });
       
        rightManagementTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath treePath = e.getPath();
                VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath
                        .getLastPathComponent();
                // The double-click handler and the single-node add path both rely on this current
                // node.
                transmitTreeObject.setCurrentTreeNode(selectNode);
            }
        });
	       
        rightManagementTree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                TreePath treePath = event.getPath();
                VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath
                        .getLastPathComponent();
                // Expanding also makes the expanded node current, so a later single-node add acts
                // on it until the selection changes.
                transmitTreeObject.setCurrentTreeNode(selectNode);
                Object object = selectNode.getObj();

                selectNode.setExpand(true);

                // Children are dropped before the refetch, so every expansion reloads from the
                // delegate and repeated expansions don't pile up duplicate children.
                transmitTreeObject.getCurrentTreeNode().removeAllChildren();// 展开某个节点
                if (object instanceof UserObject) {// 用户
                    UserObject user = (UserObject) object;
                    // Only the user category placeholder (id "root") loads children; a real user
                    // node is cleared and gets nothing back.
                    if (user.getId().equals("root")) {
                        // 点“用户”
                        try {
                            UserObject[] userInfos = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfo();
                            for (UserObject userObject : userInfos) {
                                // Each user is appended at the current child count, so the order
                                // of the fetched array is kept, and it is labelled by toString; if
                                // the fetch throws, the node stays empty.
                                treeModel.insertNodeInto(new VCIBaseTreeNode(
                                        userObject.toString(),
                                        userObject), selectNode, selectNode
                                        .getChildCount());
                            }
                        } catch (VciException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                if (object instanceof RoleObject) {// 角色节点
                    RoleObject role = (RoleObject) object;
                    // The role category placeholder loads every role, labelled by its name.
                    if (role.getId().equals("root")) {
                        // 点“角色管理”
                        try {
                            RoleObject[] roleInfos = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfo();
                            for (RoleObject roleObject : roleInfos) {
                                treeModel
                                        .insertNodeInto(new VCIBaseTreeNode(
                                                roleObject.getName(),
                                                roleObject
                                                ),
                                                selectNode, selectNode
                                                        .getChildCount());
                            }
                        } catch (VciException e) {
                            e.printStackTrace();
                            return;
                        }

                    } else {// 角色节点的子节点
                        // Any other role node loads the users who hold that role, looked up by the
                        // role's id and type and labelled by user name; a failure here is only
                        // printed, and the node stays empty.
                        try {
                            // 加载该角色下的用户
                            UserObject[] roleUserInfos = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByRoleId(role.getId(), role.getType());
                            for (UserObject userObject : roleUserInfos) {
                                treeModel.insertNodeInto(new VCIBaseTreeNode(
                                        userObject.getUserName(),
                                        userObject), selectNode, selectNode
                                        .getChildCount());
                            }
                        } catch (VciException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (object instanceof DeptObject) {// 机构
                    // del is used only for the user lookup below; the department fetches each
                    // build a new delegate.
                    RightManagementClientDelegate del=new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
                    // 打开机构树
                    try {
                        DeptObject[] deptInfos = null;
                        DeptObject deptObject = (DeptObject) object;
                        // 点“机构”
                        if (deptObject.getId().equals("root")) {
                            deptInfos = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfo();
                        } else {
                            deptInfos = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoByParentId(deptObject.getId());
                        }
                        // 当前机构没有子机构
                        if (deptInfos == null) {
                            if(!deptObject.getId().equals("root")){
                                // 判断该机构下是否有用户
                                UserObject[] objs=del.getUserByDeptId(deptObject.getId());
                                for (int i=0;i<objs.length;i++) {
                                    treeModel.insertNodeInto(new VCIBaseTreeNode(
                                            objs[i].getUserName(),objs[i]),
                                            selectNode, selectNode.getChildCount());
                                }
                              return;
                              }
                        }
                        // len is 0 for a null result, which only gets this far for the category
                        // placeholder, so nothing is inserted then.
                        int len = deptInfos == null ? 0 : deptInfos.length;
                        for (int i = 0; i < len; i++) {
                            treeModel.insertNodeInto(
                                    // 获得根节点，并将下级机构添加到树中
                                    new VCIBaseTreeNode(deptInfos[i].getName(),
                                            deptInfos[i]), 
                                    selectNode, selectNode.getChildCount());
                        }
                    } catch (VciException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            public void treeCollapsed(TreeExpansionEvent event) {
            }
        });
       
        // The shared holder gets the model and the tree only after all the listeners are attached.
        transmitTreeObject.setTreeModel(treeModel);
        transmitTreeObject.setTree(rightManagementTree);
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		this.setSize(780, 600);
		
		JPanel mainPanel = new JPanel();
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout(0, 0));
		

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout(0, 0));
		
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		
		JPanel buttonBar = new JPanel();
		// JPanel's default layout is FlowLayout, so the cast holds; right alignment puts the
		// commit and cancel buttons at the bottom right.
		FlowLayout flowLayout = (FlowLayout) buttonBar.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		centerPanel.add(buttonBar, BorderLayout.SOUTH);
		
		commit = new JButton("提交");
		buttonBar.add(commit);
		
		cancel = new JButton("关闭");
		buttonBar.add(cancel);

		// The root carries the plain string "root" as its object, which matches none of the
		// instanceof branches in the add method, so adding the root adds nothing.
		this.rootNode = new VCIBaseTreeNode("人员组织", "root");
		this.treeModel = new VCIBaseTreeModel(this.rootNode);
		// Adds the three category placeholders in the order user, role, department. Each one
		// carries an object whose id is "root", which the expansion handler and the add method
		// treat as a category rather than a real entry. If the logged-in user's lookup fails, that
		// category is left out.
		this.initUserTree(this.rootNode, "root"); 
		this.initRoleTree(this.rootNode, "root"); 
		this.initDepartTree(this.rootNode, "root"); 
		this.resultListModel = new DefaultListModel();
		
		JPanel userPanel = new JPanel();
		centerPanel.add(userPanel, BorderLayout.CENTER);
		userPanel.setBorder(new TitledBorder(null, "人员", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout userPanelLayout = new GridBagLayout();
		userPanelLayout.columnWidths = new int[6];
		userPanelLayout.rowHeights = new int[3];
		// Columns 2 (the tree) and 4 (the picked list) both have weight 1.0, so they share extra
		// width equally while the label and button columns keep their preferred widths; row 1
		// takes all extra height.
		userPanelLayout.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
		userPanelLayout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		userPanel.setLayout(userPanelLayout);
		
		JLabel userListLab = new JLabel("人员列表");
		GridBagConstraints gbc_userListLab = new GridBagConstraints();
		gbc_userListLab.insets = new Insets(0, 0, 0, 5);
		gbc_userListLab.gridx = 1;
		gbc_userListLab.gridy = 1;
		userPanel.add(userListLab, gbc_userListLab);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 2;
		gbc_scrollPane.gridy = 1;
		userPanel.add(scrollPane, gbc_scrollPane);
		
		// Built after treeModel already holds the three category nodes.
		this.rightManagementTree = new VCIBaseTree(this.treeModel,
                new RightManagementTreeCellRenderer());
		scrollPane.setViewportView(rightManagementTree);
		
		JPanel batchButtonPanel = new JPanel();
		GridBagConstraints gbc_batchButtonPanel = new GridBagConstraints();
		gbc_batchButtonPanel.insets = new Insets(0, 0, 0, 5);
		gbc_batchButtonPanel.fill = GridBagConstraints.BOTH;
		gbc_batchButtonPanel.gridx = 3;
		gbc_batchButtonPanel.gridy = 1;
		userPanel.add(batchButtonPanel, gbc_batchButtonPanel);
		GridBagLayout batchButtonLayout = new GridBagLayout();
		batchButtonLayout.columnWidths = new int[]{45, 0};
		// Row 0 reserves 23 pixels at the top; the two buttons go in rows 2 and 4, with the rows
		// around them left empty.
		batchButtonLayout.rowHeights = new int[]{23, 0, 0, 0, 0, 0};
		batchButtonLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		batchButtonLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		batchButtonPanel.setLayout(batchButtonLayout);
		
		JButton addButton = new JButton(">>");
		addButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                // Batch mode adds every selected tree node; with nothing selected, it falls back
                // to the shared current node.
                addToUserListFromTreeNode(true);
                userList.setModel(resultListModel);
                userList.updateUI();
            }
		});
		GridBagConstraints gbc_addButton = new GridBagConstraints();
		gbc_addButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_addButton.insets = new Insets(0, 0, 5, 0);
		gbc_addButton.gridx = 0;
		gbc_addButton.gridy = 2;
		batchButtonPanel.add(addButton, gbc_addButton);
		
		JButton removeButton = new JButton("<<");
        removeButton.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                // Batch mode removes every selected list entry together with its matching string.
                removeUserFromUserList(true);
             }
         });
		GridBagConstraints gbc_removeButton = new GridBagConstraints();
		gbc_removeButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_removeButton.gridx = 0;
		gbc_removeButton.gridy = 4;
		batchButtonPanel.add(removeButton, gbc_removeButton);
		
		JScrollPane userListScrollPane = new JScrollPane();
		GridBagConstraints gbc_userListScrollPane = new GridBagConstraints();
		gbc_userListScrollPane.fill = GridBagConstraints.BOTH;
		gbc_userListScrollPane.gridx = 4;
		gbc_userListScrollPane.gridy = 1;
		userPanel.add(userListScrollPane, gbc_userListScrollPane);
		
		userList = new JList();
		userList.setModel(resultListModel);
		userListScrollPane.setViewportView(userList);

	}
	
    /**
     * Centres the dialog on the screen. The size is first clamped to the screen in the
     * calculation, so the location is never negative; e.g. a 780x600 dialog on a 1920x1080 screen
     * lands at (570, 240).
     */
    private void centerToScreen() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension componentSize = this.getSize();

        if (componentSize.height > screenSize.height)
            componentSize.height = screenSize.height;
        if (componentSize.width > screenSize.width)
            componentSize.width = screenSize.width;
        this.setLocation((screenSize.width - componentSize.width) / 2,
                (screenSize.height - componentSize.height) / 2);
    }

    
    
    /**
     * 显示用户类型的树结构
     * 
     * @param parentNode
     * @param puid
     */
    private void initUserTree(VCIBaseTreeNode parentNode, String puid) {

        String userName = LogonApplication.getUserEntityObject().getUserName();

        // If the logged-in user's lookup fails, the method returns before the user category node
        // is added.
        try {
            userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
                    .fetchUserInfoByName(userName);
        } catch (VciException e) {
            e.printStackTrace();
            return;
        }

        UserObject userObject = new UserObject();
        // The id "root" is the marker that makes the expansion handler load all users and makes
        // the add method skip this node.
        userObject.setId("root");
        VCIBaseTreeNode userNode = new VCIBaseTreeNode(
                "用户", userObject);
        parentNode.add(userNode);
    }
    
    /**
     * 设置角色树
     * 
     * @param rootNode
     * @param puid
     */
    private void initRoleTree(VCIBaseTreeNode rootNode, String puid) {

        String userName = LogonApplication.getUserEntityObject().getUserName();

        // Same lookup as in initUserTree; a failure here leaves the role category out of the tree.
        try {
            userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
                    .fetchUserInfoByName(userName);
        } catch (VciException e) {
            e.printStackTrace();
            return;
        }

        RoleObject roleObject = new RoleObject();
        roleObject.setId("root");
        // The label comes from the locale resources; the id "root" marks this node as the role
        // category.
        VCIBaseTreeNode roleNode = new VCIBaseTreeNode(
                LocaleDisplay.getI18nString("rmip.stafforg.menu.role",
                        "RMIPFramework", getLocale()), roleObject);
        rootNode.add(roleNode);

    }
    
    /**
     * 设置机构树
     * 
     * @param rootNode
     * @param puid
     */
    private void initDepartTree(VCIBaseTreeNode rootNode, String puid) {

        String userName = LogonApplication.getUserEntityObject().getUserName();

        // A failure here leaves the department category out of the tree.
        try {
            userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
                    .fetchUserInfoByName(userName);
        } catch (VciException e) {
            e.printStackTrace();
            return;
        }

        DeptObject rootDepartment = new DeptObject();
        rootDepartment.setId("root");
        VCIBaseTreeNode departmentNode = new VCIBaseTreeNode(
                LocaleDisplay.getI18nString("rmip.stafforg.menu.department",
                        "RMIPFramework", getLocale()), rootDepartment);
        rootNode.add(departmentNode);

    }
    
    /**
     * 从组织树添加内容到右边的列表中
     * 
     */
    private void addToUserListFromTreeNode(boolean batch) {
        // Collects the nodes to add: every selected path in batch mode, and otherwise, or when
        // nothing is selected, only the shared current node.
        LinkedList<VCIBaseTreeNode> nodeList = new LinkedList<VCIBaseTreeNode>();
        TreePath[] paths = rightManagementTree.getSelectionPaths();
        if (batch && paths != null) {
            for (TreePath path : paths) {
                nodeList.add((VCIBaseTreeNode) path.getLastPathComponent());
            }
        } else {
            nodeList.add(transmitTreeObject.getCurrentTreeNode());
        }
        for (VCIBaseTreeNode selectNode : nodeList) {
            // A null current node, e.g. when nothing has been selected or expanded yet, is
            // skipped.
            if (selectNode == null) {
                continue;
            }
            Object object = selectNode.getObj();
            if (object instanceof UserObject) {
                UserObject user = (UserObject) object;
                // Category placeholders are skipped, so only real entries are picked.
                if ("root".equals(user.getId())) {
                    continue;
                }
                // A pick that is already in the list ends the whole call, so any nodes after it in
                // a multi-selection are not added either.
                if (checkUserIdAdded(user)) {
                    return;
                }
                resultListModel.addElement(object);
                // The object goes into the JList model and the matching string into resultList,
                // e.g. userName u1 gives "user=u1".
                resultList.add("user=" + user.getUserName());
            }
            if (object instanceof RoleObject) {
                RoleObject role = (RoleObject) object;
                if ("root".equals(role.getId())) {
                    continue;
                }
                if (checkRoleIdAdded(role)) {
                    return;
                }
                resultListModel.addElement(object);
                resultList.add("role=" + role.getName());
            }

            if (object instanceof DeptObject) {
                DeptObject dept = (DeptObject) object;
                if ("root".equals(dept.getId())) {
                    continue;
                }
                if (checkDeptIdAdded(dept)) {
                    return;
                }
                resultListModel.addElement(object);
                // Departments use the "department=" prefix with the department name, matching what
                // removeUserFromUserList rebuilds.
                resultList.add("department=" + dept.getName());
            }
        }
    }
    
    /**
     * 判断选定用户是否已经被添加
     * 
     * @param obj
     * @return true-已添加，false-没添加
     */
    private boolean checkUserIdAdded(UserObject obj) {
        boolean res = false;
        int size = resultListModel.getSize();
        // Compares ids against UserObject entries only and returns on the first match; an empty
        // model gives false.
        for (int i = 0; i < size; i++) {
            if (resultListModel.get(i) instanceof UserObject) {
                res = obj.getId().equals(
                        ((UserObject) resultListModel.get(i)).getId());
                if (res) {
                    return res;
                }
            }
        }
        return res;
    }
    
    private void removeUserFromUserList(boolean batch) {
        // getSelectedValues returns the selected entries in increasing index order; an empty
        // selection leaves the loop below with nothing to do.
        Object[] selectedIndices = userList.getSelectedValues();
        if (!batch) {
            // Single mode uses only the value that getSelectedValue returns.
            selectedIndices = new Object[] { userList.getSelectedValue() };
        }
        for (int i = 0; i < selectedIndices.length; i++) {
            // DefaultListModel.removeElement drops the first equal element from the model.
            resultListModel.removeElement(selectedIndices[i]);
            // resultList holds the "type=name" strings built when the item was added
            Object selected = selectedIndices[i];
            if (selected instanceof UserObject) {
                // The string is rebuilt exactly as addToUserListFromTreeNode built it, so for
                // userName u1 "user=u1" is removed; List.remove(Object) drops only the first equal
                // entry.
                resultList.remove("user=" + ((UserObject) selected).getUserName());
            } else if (selected instanceof RoleObject) {
                resultList.remove("role=" + ((RoleObject) selected).getName());
            } else if (selected instanceof DeptObject) {
                resultList.remove("department=" + ((DeptObject) selected).getName());
            } else {
                resultList.remove(selected);
            }
        }
    }
    
    /**
     * 判断选定角色是否已经被添加
     * 
     * @param obj
     * @return true-已添加， false-没添加
     */
    private boolean checkRoleIdAdded(RoleObject obj) {
        boolean res = false;
        int size = resultListModel.getSize();
        for (int i = 0; i < size; i++) {
            if (resultListModel.get(i) instanceof RoleObject) {
                // RoleObject entries match on id.
                res = obj.getId()
                        .equals(((RoleObject) resultListModel.get(i)).getId());
                if (res) {
                    return res;
                }
            } else {
                // Any other entry is compared with the role's name through String.equals, which is
                // true only for an equal String, so the user and department objects this dialog
                // stores never match here.
                res = obj.getName().equals(resultListModel.get(i));
                if (res) {
                    return res;
                }
            }

        }
        return res;
    }
    
    /**
     * 判断选定的机构是否已经被添加过
     * 
     * @param obj
     * @return true-已添加
     */
    private boolean checkDeptIdAdded(DeptObject obj) {
        boolean res = false;
        int size = resultListModel.getSize();
        for (int i = 0; i < size; i++) {
            if (resultListModel.get(i) instanceof DeptObject) {
                res = (obj.getId()
                        .equals(((DeptObject) resultListModel.get(i)).getId()));
                if (res) {
                    return res;
                }
            } else {
                // Same rule as in checkRoleIdAdded: DeptObject entries match on id, and any other
                // entry matches only if it is a String equal to the department name.
                res = obj.getName().equals(resultListModel.get(i));
                if (res) {
                    return res;
                }
            }
        }
        return res;
    }
}

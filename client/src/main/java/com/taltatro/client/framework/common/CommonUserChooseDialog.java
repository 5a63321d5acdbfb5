/*
 * Shows a modal dialog for picking users on one of three pages: by member, by role or by
 * department. The radio buttons at the top choose the page. Each page has a tree on the left whose
 * nodes are filled on double-click from a rights-management delegate. The role and department
 * pages also show the selected node's users in a middle list. Users go into a per-page result list
 * through arrow buttons or double-clicks, and each button or radio command reaches a Runnable in
 * actionMaps through actionPerformed. OK copies the visible page's result list into selectedUsers
 * and selectedUserNames, which callers read after the constructor returns.
 */
package com.taltatro.client.framework.common;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJList;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The three pages share the OK and Cancel buttons, the mouse and selection listeners held as
 * fields, and the selectedUsers and selectedUserNames results. The selected radio button decides
 * which page's lists each handler reads.
 */
public class CommonUserChooseDialog extends VCIJDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private String dialogTitle = "选择用户";
	// 人员页面
	private String userModelTitle = "选择成员：";
	// 角色页面
	private String roleModelTitle = "选择角色：";
	/**
	 * Label over the role page's middle list, which treeValueChanged refills with the selected
	 * role's users.
	 */
	private String roleModelUsers = "角色下的成成员：";
	// 部门页面
	private String deptModelTitle = "选择部门：";
	/**
	 * Label over the department page's middle list, refilled by treeValueChanged with the selected
	 * department's users.
	 */
	private String deptModelUsers = "部门下的成员：";

	// 北面选择框
	private VCIJLabel lblNorthModelType = new VCIJLabel("按\t");
	private VCIJRadioButton rbtnUser = new VCIJRadioButton("成员");
	private VCIJRadioButton rbtnRole = new VCIJRadioButton("角色");
	private VCIJRadioButton rbtnDept = new VCIJRadioButton("部门");
	private VCIJLabel lblNorthNote = new VCIJLabel("");

	// 树的根节点显示文字
	private String rootText = "人员组织";
	// 最终选择的列表标题名称
	private String nextUserTitle = "选择用户";
	// 按照成员选择
	private VCIJPanel userModelPanel = new VCIJPanel();
	/**
	 * Member-page tree. Its root has one category child carrying userTreeNodeFlag, and
	 * double-clicking that child loads every user under it.
	 */
	private VCIJTree userTree = null;
	private VCIBaseTreeNode userModelTreeNode = null;
	private VCIBaseTreeModel userTreeModel = null;
	/**
	 * Stored as the category node's object. userTreeMouseDBClick compares node objects against it
	 * to decide when to load users.
	 */
	private String userTreeNodeFlag = "userTreeNode";
	/**
	 * Result list of the member page. ok reads it when the member radio is selected.
	 */
	private VCIJList userModelNextUsers = null;

	// 按照角色选择
	private VCIJPanel roleModelPanel = new VCIJPanel();
	/**
	 * Role-page tree. Only its category node loads children; the users of a role are shown in
	 * roleUsersList when the role node is selected.
	 */
	private VCIJTree roleTree = null;
	private VCIBaseTreeNode roleModelTreeNode = null;
	private VCIBaseTreeModel roleTreeModel = null;
	private String roleTreeNodeFlag = "roleTreeNode";
	/**
	 * Middle list of the role page. It is emptied and refilled by reloadModelUsers each time a
	 * role node is selected.
	 */
	private VCIJList roleUsersList = null;
	/**
	 * Result list of the role page. Entries arrive from roleUsersList through addToNext.
	 */
	private VCIJList roleModelNextUsers = null;

	// 按照部门选择
	private VCIJPanel deptModelPanel = new VCIJPanel();
	/**
	 * Department-page tree. Unlike the other trees, department nodes can themselves be expanded
	 * into child departments.
	 */
	private VCIJTree deptTree = null;
	private VCIBaseTreeNode deptModelTreeNode = null;
	private VCIBaseTreeModel deptTreeModel = null;
	private String deptTreeNodeFlag = "deptTreeNode";
	/**
	 * Middle list of the department page, refilled on each department selection.
	 * deptModelNextUsers below is the page's result list.
	 */
	private VCIJList deptUsersList = null;
	private VCIJList deptModelNextUsers = null;
	/**
	 * Set only by cancel, which also runs when the window is closed; getUserNames checks it.
	 */
	private boolean isCancelClicked = false;

	/**
	 * The first argument is the command looked up in actionMaps, so it must match a key put there
	 * by initActionMaps.
	 */
	private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "", "accept.png", this);
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "", "cancel.png", this);

	/**
	 * Maps each action command to its handler. actionPerformed runs the handler whose key matches
	 * the command.
	 */
	private LinkedHashMap<String, Runnable> actionMaps = new LinkedHashMap<String, Runnable>();

	/**
	 * Delegate built with the logged-on user's entity. Only treeValueChanged uses it; tree loading
	 * goes through rmcdel.
	 */
	private RightManagementClientDelegate rmgrDel = new RightManagementClientDelegate(
			LogonApplication.getUserEntityObject());

	/**
	 * The dialog is modal, so setVisible(true) blocks until ok or cancel disposes it, and the
	 * results are ready when the constructor returns. The listener fields used by initUI are
	 * initialized before this body runs, whatever their place in the class.
	 */
	public CommonUserChooseDialog(Frame f) {
		super(f, true);
		initUI();
		initActionMaps();
		initDialogSize(600, 400);
		setVisible(true);
	}

	private void initUI() {
		setTitle(this.dialogTitle);
		this.setLayout(new BorderLayout());
		this.add(createNorthButtonPanel(), BorderLayout.NORTH);
		this.add(createCenterPanel(), BorderLayout.CENTER);
		this.add(createSouthButtonPanel(), BorderLayout.SOUTH);
		// Closing the window counts as a cancel, so getUserNames then returns an empty array.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	/**
	 * 创建顶部按钮区域
	 * 
	 * @return
	 */
	private VCIJPanel createNorthButtonPanel() {
		// The group keeps at most one radio selected, which lets changeModelPnael show a single
		// page.
		ButtonGroup rbtnGroup = new ButtonGroup();
		rbtnGroup.add(rbtnUser);
		rbtnGroup.add(rbtnRole);
		rbtnGroup.add(rbtnDept);
		VCIJPanel pal = new VCIJPanel(new FlowLayout(FlowLayout.LEFT));
		pal.add(this.lblNorthModelType);
		pal.add(this.rbtnUser);
		pal.add(this.rbtnRole);
		pal.add(this.rbtnDept);
		pal.add(this.lblNorthNote);
		return pal;
	}

	/**
	 * The three pages share one grid column and only one is visible at a time. GridBagLayout skips
	 * hidden components, so the visible page fills the whole area.
	 */
	private VCIJPanel createCenterPanel() {
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		userModelPanel = createUserModelPanel();
		pal.add(userModelPanel, c);
		// Resetting gridx to 0 keeps the next page in the first column. gridy stays RELATIVE, so
		// the page is placed below the one added before it.
		c.gridx = 0;
		roleModelPanel = createRoleModelPanel();
		pal.add(roleModelPanel, c);
		c.gridx = 0;
		deptModelPanel = createDeptModelPanel();
		pal.add(deptModelPanel, c);

		// The member page is the starting page. These visibility calls must match the selected
		// radio, because changeModelPnael runs only on a radio click.
		rbtnUser.setSelected(true);
		userModelPanel.setVisible(true);
		roleModelPanel.setVisible(false);
		deptModelPanel.setVisible(false);

		return pal;
	}

	/**
	 * 按照用户组件选择
	 * 
	 * @return
	 */
	private VCIJPanel createUserModelPanel() {
		// Grid columns are traced as follows. The tree goes at 0, and gridx becomes 1. The arrow
		// buttons go at gridx + 1 = 2 in rows 1 and 2. gridx + 2 = 3 holds the result list, so
		// column 1 stays empty.
		String titleIcon = "user.png";
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());

		int gridx = 0;
		VCIJPanel palWest = new VCIJPanel(new BorderLayout());
		VCIJLabel lblWest = new VCIJLabel(userModelTitle, VCISwingUtil.createImageIcon(titleIcon), SwingConstants.LEFT);
		palWest.add(lblWest, BorderLayout.NORTH);
		// 显示内容面板
		VCIBaseTreeNode rootTreeNode = new VCIBaseTreeNode(rootText, "root");
		// Strips the prompt words from the title so the category node shows only the noun; for
		// example "选择成员：" becomes "成员". The node's object is the flag, not this text.
		String modelText = userModelTitle.replaceAll("选择", "").replaceAll("：", "");
		userModelTreeNode = new VCIBaseTreeNode(modelText, userTreeNodeFlag);
		rootTreeNode.add(userModelTreeNode);
		userTreeModel = new VCIBaseTreeModel(rootTreeNode);
		userTree = new VCIJTree(userTreeModel);
		LocalTreeCellRenderer treeCellRender = new LocalTreeCellRenderer(titleIcon);
		userTree.setCellRenderer(treeCellRender);
		// All three trees share the selection and double-click listeners, and each handler checks
		// the radios to know which tree to read.
		userTree.addTreeSelectionListener(treeSelectionListener);
		userTree.addMouseListener(treeClickMouseAdapter);
		VCIJScrollPane jspWest = new VCIJScrollPane();
		jspWest.getViewport().add(userTree);
		palWest.add(jspWest, BorderLayout.CENTER);
		jspWest.setPreferredSize(new Dimension(220, 10));
		pal.add(palWest, createGridBagConstraints(gridx++, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH));

		// 右侧最终选择的人列表面板
		VCIJPanel palEast = new VCIJPanel(new BorderLayout());
		VCIJLabel lblEast = new VCIJLabel(nextUserTitle, VCISwingUtil.createImageIcon("user.png"), SwingConstants.LEFT);
		palEast.add(lblEast, BorderLayout.NORTH);

		// 中间左右按钮面板
		VCIJPanel palAddRemoveBtnPanel = new VCIJPanel();
		palAddRemoveBtnPanel.setLayout(new BoxLayout(palAddRemoveBtnPanel, BoxLayout.Y_AXIS));
		// This arrow sends addToNextUser, which copies selected tree nodes. The role and
		// department arrows send addToNext, which copies from their middle lists.
		VCIJButton btnToNextUser = VCISwingUtil.createVCIJButton("addToNextUser", "", "", "arrow-right.png", this);
		VCIJButton btnRemoveFromNext = VCISwingUtil.createVCIJButton("removeFromNext", "", "", "arrow-left.png", this);
		pal.add(btnToNextUser, createGridBagConstraints(gridx + 1, 1, 1, 1, 1.0, 10.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE));
		pal.add(btnRemoveFromNext, createGridBagConstraints(gridx + 1, 2, 1, 1, 1.0, 10.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE));

		DefaultListModel listModel = new DefaultListModel();
		userModelNextUsers = new VCIJList(listModel);
		// Double-clicking an entry removes it through removeFromNext. The result lists of all
		// three pages use this same listener.
		userModelNextUsers.addMouseListener(removeFromUserListMouseAdapter);
		VCIJScrollPane jspEast = new VCIJScrollPane();
		jspEast.getViewport().add(userModelNextUsers);
		palEast.add(jspEast, BorderLayout.CENTER);
		palEast.setPreferredSize(new Dimension(220, 10));
		gridx = gridx + 2;
		pal.add(palEast, createGridBagConstraints(gridx++, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH));
		return pal;
	}

	/**
	 * 按照角色选择
	 * 
	 * @return
	 */
	private VCIJPanel createRoleModelPanel() {
		String titleIcon = "group.png";
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		// Grid columns are traced as follows. The tree goes at 0, the middle list at 1, the arrow
		// buttons at gridx + 1 = 3 in rows 2 and 3, and the result list at gridx + 2 = 4.
		int gridx = 0;
		VCIJPanel palWest = new VCIJPanel(new BorderLayout());
		VCIJLabel lblWest = new VCIJLabel(roleModelTitle, VCISwingUtil.createImageIcon(titleIcon), SwingConstants.LEFT);
		palWest.add(lblWest, BorderLayout.NORTH);
		// 显示角色信息的面板
		VCIBaseTreeNode rootTreeNode = new VCIBaseTreeNode(rootText, "root");
		String modelText = roleModelTitle.replaceAll("选择", "").replaceAll("：", "");
		roleModelTreeNode = new VCIBaseTreeNode(modelText, roleTreeNodeFlag);
		rootTreeNode.add(roleModelTreeNode);
		roleTreeModel = new VCIBaseTreeModel(rootTreeNode);
		roleTree = new VCIJTree(roleTreeModel);
		LocalTreeCellRenderer treeCellRender = new LocalTreeCellRenderer(titleIcon);
		roleTree.setCellRenderer(treeCellRender);
		roleTree.addTreeSelectionListener(treeSelectionListener);
		roleTree.addMouseListener(treeClickMouseAdapter);
		VCIJScrollPane jspWest = new VCIJScrollPane();
		jspWest.getViewport().add(roleTree);
		palWest.add(jspWest, BorderLayout.CENTER);
		jspWest.setPreferredSize(new Dimension(150, 10));
		// 将左侧面板加入面板
		pal.add(palWest, createGridBagConstraints(gridx++, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH));

		VCIJPanel palMiddle = new VCIJPanel(new BorderLayout());
		VCIJLabel lblMiddle = new VCIJLabel(roleModelUsers, VCISwingUtil.createImageIcon("user.png"),
				SwingConstants.LEFT);
		palMiddle.add(lblMiddle, BorderLayout.NORTH);
		// 显示用户的面板
		roleUsersList = new VCIJList(new DefaultListModel());
		// A double-click here runs addToNext(true), which adds only the clicked user to
		// roleModelNextUsers.
		roleUsersList.addMouseListener(addToUserListMouseAdapter);
		VCIJScrollPane jspMiddle = new VCIJScrollPane();
		jspMiddle.getViewport().add(roleUsersList);
		palMiddle.add(jspMiddle, BorderLayout.CENTER);
		// 将面板加入
		pal.add(palMiddle, createGridBagConstraints(gridx++, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH));

		// 中间按钮面板
		VCIJPanel palAddRemoveBtnPanel = new VCIJPanel();
		palAddRemoveBtnPanel.setLayout(new BoxLayout(palAddRemoveBtnPanel, BoxLayout.Y_AXIS));
		VCIJButton btnToNextUser = VCISwingUtil.createVCIJButton("addToNext", "", "", "arrow-right.png", this);
		VCIJButton btnRemoveFromNext = VCISwingUtil.createVCIJButton("removeFromNext", "", "", "arrow-left.png", this);
		// Adding these buttons to pal below moves them out of this box panel, since an AWT
		// component has only one parent.
		palAddRemoveBtnPanel.add(btnToNextUser);
		palAddRemoveBtnPanel.add(btnRemoveFromNext);
		// weightx 0 keeps the button column from taking extra width, while weighty 10 spreads the
		// two buttons vertically.
		pal.add(btnToNextUser, createGridBagConstraints(gridx + 1, 2, 1, 1, 0.00, 10.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE));
		pal.add(btnRemoveFromNext, createGridBagConstraints(gridx + 1, 3, 1, 1, 0.0, 10.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE));
		gridx = gridx + 2;

		// 右侧列表面板
		VCIJPanel palEast = new VCIJPanel(new BorderLayout());
		VCIJLabel lblEast = new VCIJLabel(nextUserTitle, VCISwingUtil.createImageIcon("user.png"), SwingConstants.LEFT);
		palEast.add(lblEast, BorderLayout.NORTH);

		roleModelNextUsers = new VCIJList(new DefaultListModel());
		roleModelNextUsers.addMouseListener(removeFromUserListMouseAdapter);
		VCIJScrollPane jspEast = new VCIJScrollPane();
		jspEast.getViewport().add(roleModelNextUsers);
		palEast.add(jspEast, BorderLayout.CENTER);
		pal.add(palEast, createGridBagConstraints(gridx++, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH));
		return pal;
	}

	/**
	 * 按照部门选择
	 * 
	 * @return
	 */
	private VCIJPanel createDeptModelPanel() {
		// Laid out the same way as the role page: tree, middle list, arrow buttons, then result
		// list. The icon differs.
		String titleIcon = "book.png";
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		int gridx = 0;
		VCIJPanel palWest = new VCIJPanel(new BorderLayout());
		VCIJLabel lblWest = new VCIJLabel(deptModelTitle, VCISwingUtil.createImageIcon(titleIcon), SwingConstants.LEFT);
		palWest.add(lblWest, BorderLayout.NORTH);
		VCIBaseTreeNode rootTreeNode = new VCIBaseTreeNode(rootText, "root");
		String modelText = deptModelTitle.replaceAll("选择", "").replaceAll("：", "");
		deptModelTreeNode = new VCIBaseTreeNode(modelText, deptTreeNodeFlag);
		rootTreeNode.add(deptModelTreeNode);
		deptTreeModel = new VCIBaseTreeModel(rootTreeNode);
		deptTree = new VCIJTree(deptTreeModel);
		LocalTreeCellRenderer treeCellRender = new LocalTreeCellRenderer(titleIcon);
		deptTree.setCellRenderer(treeCellRender);
		deptTree.addTreeSelectionListener(treeSelectionListener);
		deptTree.addMouseListener(treeClickMouseAdapter);
		VCIJScrollPane jspWest = new VCIJScrollPane();
		jspWest.getViewport().add(deptTree);
		palWest.add(jspWest, BorderLayout.CENTER);
		jspWest.setPreferredSize(new Dimension(150, 10));
		// 将左侧面板加入面板
		pal.add(palWest, createGridBagConstraints(gridx++, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH));
		// 中间显示用户的列表面板
		VCIJPanel palMiddle = new VCIJPanel(new BorderLayout());
		VCIJLabel lblMiddle = new VCIJLabel(deptModelUsers, VCISwingUtil.createImageIcon("user.png"),
				SwingConstants.LEFT);
		palMiddle.add(lblMiddle, BorderLayout.NORTH);
		deptUsersList = new VCIJList(new DefaultListModel());
		// A double-click adds that one user to deptModelNextUsers through addToNext(true).
		deptUsersList.addMouseListener(addToUserListMouseAdapter);
		VCIJScrollPane jspMiddle = new VCIJScrollPane();
		jspMiddle.getViewport().add(deptUsersList);
		palMiddle.add(jspMiddle, BorderLayout.CENTER);
		pal.add(palMiddle, createGridBagConstraints(gridx++, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH));
		// 中间按钮面板
		VCIJPanel palAddRemoveBtnPanel = new VCIJPanel();
		palAddRemoveBtnPanel.setLayout(new BoxLayout(palAddRemoveBtnPanel, BoxLayout.Y_AXIS));
		VCIJButton btnToNextUser = VCISwingUtil.createVCIJButton("addToNext", "", "", "arrow-right.png", this);
		VCIJButton btnRemoveFromNext = VCISwingUtil.createVCIJButton("removeFromNext", "", "", "arrow-left.png", this);
		palAddRemoveBtnPanel.add(btnToNextUser);
		palAddRemoveBtnPanel.add(btnRemoveFromNext);
		pal.add(btnToNextUser, createGridBagConstraints(gridx + 1, 2, 1, 1, 0.0, 10.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE));
		pal.add(btnRemoveFromNext, createGridBagConstraints(gridx + 1, 3, 1, 1, 0.00, 10.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE));
		gridx = gridx + 2;
		// 右侧面板
		VCIJPanel palEast = new VCIJPanel(new BorderLayout());
		VCIJLabel lblEast = new VCIJLabel(nextUserTitle, VCISwingUtil.createImageIcon("user.png"), SwingConstants.LEFT);
		palEast.add(lblEast, BorderLayout.NORTH);
		deptModelNextUsers = new VCIJList(new DefaultListModel());
		deptModelNextUsers.addMouseListener(removeFromUserListMouseAdapter);
		VCIJScrollPane jspEast = new VCIJScrollPane();
		jspEast.getViewport().add(deptModelNextUsers);
		palEast.add(jspEast, BorderLayout.CENTER);
		pal.add(palEast, createGridBagConstraints(gridx++, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH));
		return pal;
	}

	/**
	 * 树节点显示的样式，给出不同的树节点前显示的icon
	 * 
	 */
	class LocalTreeCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;
		/**
		 * Icon for every non-root node: user.png, group.png or book.png depending on the page that
		 * created the renderer.
		 */
		String modelIcon = "";

		public LocalTreeCellRenderer(String modelIcon) {
			this.modelIcon = modelIcon;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// The superclass sets the text and colours first, and only the icon is replaced
			// afterwards. Values that are not VCIBaseTreeNode keep the default icon.
			Component compt = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			if (value instanceof VCIBaseTreeNode) {
				VCIBaseTreeNode node = (VCIBaseTreeNode) value;
				if (node.isRoot()) {
					setIcon(VCISwingUtil.createImageIcon("house.png"));
				} else {
					setIcon(VCISwingUtil.createImageIcon(modelIcon));
				}
			}
			return compt;
		}
	}

	// 生成网格布局约束，四周留5像素间距
	private GridBagConstraints createGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight,
			double weightx, double weighty, int anchor, int fill) {
		// Serves both as a 5-pixel inset on each side and as ipadx/ipady, which adds 5 pixels to
		// the component's minimum width and height.
		int padxy = 5;
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
				new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}

	private VCIJPanel createSouthButtonPanel() {
		VCIJPanel pal = new VCIJPanel(new FlowLayout(FlowLayout.CENTER));
		pal.add(btnOk);
		pal.add(btnCancel);
		return pal;
	}

	private void initActionMaps() {

		this.rbtnUser.addActionListener(this);
		this.rbtnRole.addActionListener(this);
		this.rbtnDept.addActionListener(this);
		// The three radios share one command, so one map entry serves them all. changeModelPnael
		// reads which radio is selected, not which one fired.
		this.rbtnUser.setActionCommand("changeModelPnael");
		this.rbtnRole.setActionCommand("changeModelPnael");
		this.rbtnDept.setActionCommand("changeModelPnael");
		actionMaps.put(rbtnUser.getActionCommand(), new Runnable() {
			@Override
			public void run() {
				changeModelPnael();
			}
		});
		// addToNext serves the role and department arrows, and addToNextUser the member arrow.
		// Button clicks pass false so every selected value is moved; the double-click listeners
		// call the methods directly with true.
		actionMaps.put("addToNext", new Runnable() {
			@Override
			public void run() {
				addToNext(false);
			}
		});
		actionMaps.put("addToNextUser", new Runnable() {
			@Override
			public void run() {
				addToNextUser(false);
			}
		});
		actionMaps.put("removeFromNext", new Runnable() {
			@Override
			public void run() {
				removeFromNext(false);
			}
		});
		actionMaps.put("ok", new Runnable() {
			@Override
			public void run() {
				ok();
			}
		});
		actionMaps.put("cancel", new Runnable() {
			@Override
			public void run() {
				cancel();
			}
		});
	}

	/**
	 * Shows only the page whose radio is selected. Hidden pages keep their result lists, but ok
	 * reads only the visible one.
	 */
	private void changeModelPnael() {
		userModelPanel.setVisible(this.rbtnUser.isSelected());
		roleModelPanel.setVisible(this.rbtnRole.isSelected());
		deptModelPanel.setVisible(this.rbtnDept.isSelected());
	}

	/**
	 * 添加直接添加到用户（仅针对用户Tree）
	 */
	private void addToNextUser(boolean fromDBClick) {
		// Acts only in member mode. Each selected tree path whose last node holds a UserObject is
		// appended unless already listed, and category and root nodes are skipped. For example,
		// selecting the category node plus two users adds just the two users.
		if (rbtnUser.isSelected()) {
			TreePath[] paths = userTree.getSelectionModel().getSelectionPaths();
			if (paths == null) {
				return;
			}
			for (int i = 0; i < paths.length; i++) {
				VCIBaseTreeNode treeNode = (VCIBaseTreeNode) paths[i].getLastPathComponent();
				Object nodeObj = treeNode.getObj();
				if (nodeObj instanceof UserObject) {
					UserObject userObj = (UserObject) nodeObj;
					DefaultListModel listModel = (DefaultListModel) userModelNextUsers.getModel();
					if (listModel.contains(userObj)) {
						continue;
					}
					listModel.addElement(userObj);
					userModelNextUsers.setModel(listModel);
				}
			}
		}
	}

	/**
	 * 添加到下一个选择区
	 */
	private void addToNext(boolean fromDBClick) {
		// Defaults to the role page's middle and result lists, and switches to the department
		// page's lists when that radio is selected.
		VCIJList fromList = this.roleUsersList;
		VCIJList toList = this.roleModelNextUsers;
		if (this.rbtnDept.isSelected()) {
			fromList = this.deptUsersList;
			toList = this.deptModelNextUsers;
		}
		if (this.rbtnUser.isSelected()) {
			fromList = this.userModelNextUsers;
			toList = this.deptModelNextUsers;
		}
		addToNextDoDetail(fromList, toList, fromDBClick);
	}

	/**
	 * With fromDBClick false, every selected value is copied; with true, only the single selected
	 * value is copied. Values already in the target are skipped. Example: with A and B selected
	 * and the target already holding B, only A is added.
	 */
	private void addToNextDoDetail(VCIJList fromList, VCIJList toList, boolean fromDBClick) {
		LinkedList<Object> sources = new LinkedList<Object>();
		if (!fromDBClick) {
			for (Object obj : fromList.getSelectedValues()) {
				sources.add(obj);
			}
		} else {
			sources.add(fromList.getSelectedValue());
		}
		DefaultListModel toModel = (DefaultListModel) toList.getModel();
		for (Object obj : sources) {
			if (toModel.contains(obj)) {
				continue;
			}
			toModel.addElement(obj);
		}
		toList.setModel(toModel);
	}

	/**
	 * 从集合中移除
	 */
	private void removeFromNext(boolean fromDBClick) {
		// Starts from the member page's list and switches for role or department, so it targets
		// the visible page's result list.
		VCIJList fromList = this.userModelNextUsers;
		if (this.rbtnRole.isSelected()) {
			fromList = this.roleModelNextUsers;
		} else if (this.rbtnDept.isSelected()) {
			fromList = this.deptModelNextUsers;
		}
		removeFromNextDoDetail(fromList, fromDBClick);
	}

	/**
	 * Removes each selected value from the model. The contains check skips values not present, and
	 * removeElement drops the first match.
	 */
	private void removeFromNextDoDetail(VCIJList fromList, boolean fromDBClick) {
		Object[] objs = fromList.getSelectedValues();
		DefaultListModel listModel = (DefaultListModel) fromList.getModel();
		for (Object obj : objs) {
			if (listModel.contains(obj)) {
				listModel.removeElement(obj);
			}
		}
		fromList.setModel(listModel);
	}

	/**
	 * Fetches users filtered by department and role ids through rmcdel. On a VciException the
	 * trace is printed and an empty array is returned, so callers show no users instead of
	 * failing. userTreeMouseDBClick passes empty ids for both.
	 */
	private UserObject[] getUserObjects(String deptOid, String roleOid) {
		UserObject[] userObjs = new UserObject[0];
		try {
			userObjs = rmcdel.fetchUserInfoByCondition("", "", deptOid, roleOid, "", 1, 1000);
		} catch (VciException e1) {
			e1.printStackTrace();
		}
		return userObjs;
	}

	/**
	 * Delegate created without the logon entity and used to load tree contents. As a field it is
	 * set before the constructor body runs, even though it is declared down here.
	 */
	private RightManagementClientDelegate rmcdel = new RightManagementClientDelegate();

	/**
	 * Fetches roles for the current client user name. Errors are printed and give an empty array.
	 */
	private RoleObject[] getRoleObjects() {
		RoleObject[] objs = new RoleObject[0];
		try {
			String userName = ClientContextVariable.getUserName();
			objs = rmcdel.fetchRoleInfoByUserType(userName);
		} catch (VciException e1) {
			e1.printStackTrace();
		}
		return objs;
	}

	/**
	 * Returns the departments whose parent is parentOid; deptTreeMouseDBClick passes an empty id
	 * for the category node. Errors are printed and give an empty array.
	 */
	private DeptObject[] getDeptObjects(String parentOid) {
		DeptObject[] objs = new DeptObject[0];
		try {
			objs = rmcdel.fetchDepartmentInfoByParentId(parentOid);
		} catch (VciException e1) {
			e1.printStackTrace();
		}
		return objs;
	}

	/**
	 * Sends the double-click to the handler for the tree of the visible page.
	 */
	private void treeMouseDBClick(MouseEvent e) {
		if (this.rbtnUser.isSelected()) {
			userTreeMouseDBClick();
		} else if (this.rbtnRole.isSelected()) {
			roleTreeMouseDBClick();
		} else if (this.rbtnDept.isSelected()) {
			deptTreeMouseDBClick();
		}
	}

	/**
	 * Loads children once. After a load that returns at least one user, the node is flagged
	 * expanded and later double-clicks return early. An empty result leaves the flag unset, so the
	 * next double-click queries again. Example: three users returned give three appended children,
	 * and the node is marked expanded and non-leaf.
	 */
	private void userTreeMouseDBClick() {
		VCIBaseTreeNode treeNode = (VCIBaseTreeNode) userTree.getLastSelectedPathComponent();
		if (treeNode == null) {
			return;
		}
		if (treeNode.isExpand()) {
			return;
		}
		Object nodeObj = treeNode.getObj();
		if (nodeObj instanceof String) {
			if (nodeObj.equals("")) {
				return;
			}
			if (nodeObj.equals(userTreeNodeFlag)) {
				UserObject[] objs = getUserObjects("", "");
				if (objs != null) {
					for (UserObject obj : objs) {
						VCIBaseTreeNode treeNodeChild = new VCIBaseTreeNode(obj.toString(), obj);
						treeNode.insert(treeNodeChild, treeNode.getChildCount());
						treeNode.setExpand(true);
						treeNode.setLeaf(false);
					}
				}
				// Refreshes the tree so the children inserted directly into the node become
				// visible.
				userTree.updateUI();
			}
		}
		// A user node whose expand flag is unset is added to the member result list, skipping
		// duplicates, as the arrow button does.
		if (nodeObj instanceof UserObject) {
			UserObject userObj = (UserObject) nodeObj;
			DefaultListModel listModel = (DefaultListModel) userModelNextUsers.getModel();
			if (listModel.contains(userObj)) {
				return;
			}
			listModel.addElement(userObj);
			userModelNextUsers.setModel(listModel);
		}
	}

	/**
	 * Uses the same one-time loading as the member tree, but only the category node loads roles.
	 * Role nodes load nothing here; their users appear through treeValueChanged.
	 */
	private void roleTreeMouseDBClick() {
		VCIBaseTreeNode treeNode = (VCIBaseTreeNode) roleTree.getLastSelectedPathComponent();
		if (treeNode == null) {
			return;
		}
		if (treeNode.isExpand()) {
			return;
		}
		Object nodeObj = treeNode.getObj();
		if (nodeObj instanceof String) {
			if (nodeObj.equals("")) {
				return;
			}
			if (nodeObj.equals(roleTreeNodeFlag)) {
				RoleObject[] objs = getRoleObjects();
				if (objs != null) {
					for (RoleObject obj : objs) {
						VCIBaseTreeNode treeNodeChild = new VCIBaseTreeNode(obj.toString(), obj);
						treeNode.insert(treeNodeChild, treeNode.getChildCount());
						treeNode.setExpand(true);
						treeNode.setLeaf(false);
					}
				}
				roleTree.updateUI();
			}
		}
	}

	/**
	 * The category node loads departments with an empty parent id, and a DeptObject node loads its
	 * children by getId, so departments can be expanded to any depth. The expand flag, set once
	 * children arrive, stops repeat queries.
	 */
	private void deptTreeMouseDBClick() {
		VCIBaseTreeNode treeNode = (VCIBaseTreeNode) deptTree.getLastSelectedPathComponent();
		if (treeNode == null) {
			return;
		}
		if (treeNode.isExpand()) {
			return;
		}
		Object nodeObj = treeNode.getObj();
		String parentOid = "";
		if (nodeObj instanceof String) {
			if (nodeObj.equals("")) {
				return;
			}
			if (nodeObj.equals(deptTreeNodeFlag)) {
				parentOid = "";
			}
		} else if (nodeObj instanceof DeptObject) {
			parentOid = ((DeptObject) nodeObj).getId();
		}

		DeptObject[] objs = getDeptObjects(parentOid);
		if (objs != null) {
			for (DeptObject obj : objs) {
				VCIBaseTreeNode treeNodeChild = new VCIBaseTreeNode(obj.toString(), obj);
				treeNode.insert(treeNodeChild, treeNode.getChildCount());
				treeNode.setExpand(true);
				treeNode.setLeaf(false);
			}
		}
		deptTree.updateUI();
	}

	/**
	 * Attached to the role and department middle lists.
	 */
	MouseAdapter addToUserListMouseAdapter = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			// 双击添加到选择人员列表中
			if (e.getClickCount() == 2) {
				addToNext(true);
			}
		}
	};

	/**
	 * Attached to the result list on each of the three pages.
	 */
	MouseAdapter removeFromUserListMouseAdapter = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			// 双击从选择人员列表中移除人员
			if (e.getClickCount() == 2) {
				removeFromNext(true);
			}
		}
	};
	/**
	 * Attached to all three trees. Single clicks do nothing here; selection changes are handled by
	 * treeSelectionListener.
	 */
	MouseAdapter treeClickMouseAdapter = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			// 双击展开树节点或添加到选择人员列表中
			if (e.getClickCount() == 2) {
				treeMouseDBClick(e);
			}
		}
	};
	TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			treeValueChanged(e);
		}
	};

	/**
	 * Selecting a role or department node replaces that page's middle list with its users.
	 * Category and root nodes, and any selection in member mode, cause no query. Delegate errors
	 * are printed and shown in an error box, not thrown.
	 */
	private void treeValueChanged(TreeSelectionEvent e) {
		try {
			if (rbtnRole.isSelected()) {
				VCIBaseTreeNode treeNode = (VCIBaseTreeNode) roleTree.getLastSelectedPathComponent();
				if (treeNode == null) {
					return;
				}
				Object nodeObj = treeNode.getObj();
				if (nodeObj instanceof RoleObject) {
					RoleObject roleObj = (RoleObject) nodeObj;
					// The query uses the role's id through rmgrDel, the delegate built with the
					// logon entity.
					UserObject[] userObjs = rmgrDel.selectUserByRoleId(roleObj.getId());
					reloadModelUsers(userObjs, roleUsersList);
				}
			} else if (rbtnDept.isSelected()) {
				VCIBaseTreeNode treeNode = (VCIBaseTreeNode) deptTree.getLastSelectedPathComponent();
				if (treeNode == null) {
					return;
				}
				Object nodeObj = treeNode.getObj();
				if (nodeObj instanceof DeptObject) {
					DeptObject deptObj = (DeptObject) nodeObj;
					UserObject[] userObjs = rmgrDel.getUserByDeptId(deptObj.getId());
					reloadModelUsers(userObjs, deptUsersList);
				}
			}
		} catch (VciException ex) {
			ex.printStackTrace();
			VCIOptionPane.showError(this, "RMIPFramework", ex);
		}
	}

	/**
	 * Clears the model before adding, so the middle list shows only the most recently selected
	 * node's users.
	 */
	private void reloadModelUsers(UserObject[] objs, VCIJList modelUserList) {
		DefaultListModel model = (DefaultListModel) modelUserList.getModel();
		model.removeAllElements();
		for (UserObject obj : objs) {
			model.addElement(obj);
		}
		modelUserList.setModel(model);
	}

	/**
	 * Filled by ok and returned as-is by getUserObjectlist; empty unless OK has completed.
	 */
	private LinkedList<UserObject> selectedUsers = new LinkedList<UserObject>();
	/**
	 * Holds the user names in the same order as selectedUsers, since both are appended together.
	 */
	private LinkedList<String> selectedUserNames = new LinkedList<String>();

	/**
	 * Reads the visible page's result list. Both result lists are cleared before the emptiness
	 * check, so an OK on an empty list shows a message, keeps the dialog open and leaves no stale
	 * results. Only UserObject entries are copied, which keeps selectedUsers and selectedUserNames
	 * aligned by index.
	 */
	private void ok() {
		DefaultListModel model = new DefaultListModel();
		if (this.rbtnUser.isSelected()) {
			model = (DefaultListModel) userModelNextUsers.getModel();
		} else if (this.rbtnRole.isSelected()) {
			model = (DefaultListModel) roleModelNextUsers.getModel();
		} else if (this.rbtnDept.isSelected()) {
			model = (DefaultListModel) deptModelNextUsers.getModel();
		}
		selectedUsers.clear();
		selectedUserNames.clear();
		if (model.size() == 0) {
			VCIOptionPane.showMessage(this, "请至少选择一个用户！");
			return;
		}
		for (int i = 0; i < model.size(); i++) {
			Object obj = model.getElementAt(i);
			if (obj instanceof UserObject) {
				UserObject userObj = (UserObject) obj;
				selectedUsers.add(userObj);
				selectedUserNames.add(userObj.getUserName());
			}
		}
		hiddenAndDispose(DialogResult.OK);
	}

	/**
	 * Runs for the Cancel button and for window closing alike.
	 */
	private void cancel() {
		isCancelClicked = true;
		hiddenAndDispose(DialogResult.CANCEL);
	}

	/**
	 * Hides and disposes the dialog, which ends the modal wait in the constructor.
	 */
	private void hiddenAndDispose(DialogResult res) {
		this.setVisible(false);
		super.dispose();
	}

	/**
	 * Returns the internal list itself, so changes by the caller affect the dialog's copy.
	 */
	public List<UserObject> getUserObjectlist() {
		return this.selectedUsers;
	}

	public String[] getUserNames() {
		String[] userNames = new String[0];
		// Names come back only when the dialog closed through OK, in any mode;
		// cancel gives an empty array, never null.
		if (!isCancelClicked && this.selectedUserNames.size() > 0) {
			// toArray builds a new array, so the caller gets a snapshot of the names.
			userNames = this.selectedUserNames.toArray(new String[0]);
		}
		return userNames;
	}

	/**
	 * Receives events from every button and radio registered with this dialog. Commands missing
	 * from actionMaps are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String key = e.getActionCommand();
		if (actionMaps.containsKey(key)) {
			actionMaps.get(key).run();
		}
	}

}

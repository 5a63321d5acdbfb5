/*
 * Modal department picker that shows departments in a tree table and hands back the choice in one
 * of three modes, chosen by the type field. Each constructor builds the tree, adds confirm and
 * cancel buttons and shows the dialog. Because the dialog is modal, the constructor returns only
 * after it closes, and callers then read getDeptObj, getDeptList or isIsgetDatas. The root's
 * direct children are fetched at once, and deeper levels are fetched from the delegate the first
 * time a node is expanded. Confirm returns one department, collects several, or saves the given
 * users into the selected department and refreshes the caller's user table.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.treeTable.InterfaceTreeTableModel;
import com.taltatro.client.ui.treeTable.JTreeTable;
import com.taltatro.client.ui.treeTable.TreeTableModel;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class DeptingTreeDialog extends BaseJDialog {

	private static final long serialVersionUID = 1L;
	private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework", getLocale()));
	private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework", getLocale()));
	private UserTablePanel userPanel;
	private List<UserObject> userList;
	private boolean fromManualExpand = false;
	// 列
	private String[] columns = { "名称", "编号", "描述" };
	
	/**
	 * Placeholder department shown as the tree's root; no id is assigned to it here, and the code
	 * treats a department with a null id as the root.
	 */
	DeptObject rootObj;
	
	// 列的类类型
	private Class[] classes = new Class[] { InterfaceTreeTableModel.class, String.class, String.class };

	/**
	 * Created anew by every reloadTree call; child nodes are built as inner instances of this
	 * model, so it must exist before any data is loaded.
	 */
	private PLDeptInfoDataTreeModel treeTableModel = null;
	private Object transObject = "";
		
	private JTreeTable treeTable = null;
	
	private TreeTableModel.TreeTableNode rootNode = null;
	
	/**
	 * Result for mode "1". It stays null if the dialog is cancelled before any confirm click, and
	 * becomes an empty DeptObject when confirm is pressed with no selection or several selections.
	 * Otherwise it holds the selected node's department.
	 */
	private DeptObject deptObj=null;
	/**
	 * Mode switch read by the confirm handler: "1" returns one department, "2" collects every
	 * selected department, and any other value, such as the default "0" used by the user-list
	 * constructor, assigns the users to a department.
	 */
	private String type = "0";

	/**
	 * Set true only in mode "2", once at least one selected department has been added to deptList;
	 * callers can use it to tell a confirmed multi-choice from a cancel.
	 */
	public boolean isgetDatas = false;

	/**
	 * isgetDatas
	 * 
	 * @return the isgetDatas
	 */

	public boolean isIsgetDatas() {
		return isgetDatas;
	}

	/**
	 * @param isgetDatas
	 *            the isgetDatas to set
	 */
	public void setIsgetDatas(boolean isgetDatas) {
		this.isgetDatas = isgetDatas;
	}

	/**
	 * Output for mode "2"; selected departments are appended, and the getter hands out this same
	 * list object.
	 */
	public List<DeptObject> deptList = new ArrayList<DeptObject>();

	/**
	 * deptList
	 * 
	 * @return the deptList
	 */

	public List<DeptObject> getDeptList() {
		return deptList;
	}

	/**
	 * @param deptList
	 *            the deptList to set
	 */
	public void setDeptList(List<DeptObject> deptList) {
		this.deptList = deptList;
	}

	/*
	 * 带参的构造
	 */
	public DeptingTreeDialog(UserTablePanel userPanel, List<UserObject> userList) {
		// Keeps the default mode, so confirming saves the given users into the chosen department
		// and then refreshes userPanel's table.
		super(LogonApplication.frame);
		this.userList = userList;
		this.userPanel = userPanel;
		// Modality is set before init because init ends with setVisible(true); for a modal dialog
		// that call blocks until dispose, so the constructor returns only after the user confirms
		// or cancels.
		setModal(true);
		init();
	}
	/*
	 * 带参的构造
	 */
	public DeptingTreeDialog(String type){
		super(LogonApplication.frame);
		// userList and userPanel stay null on this path; only the default mode reads them.
		this.type = type;
		setModal(true);
		init();
	}

	private void init() {
		initControl();
	}

	private void initControl() {
		setLayout(new BorderLayout());
		setTitle("选择部门");
		try {
			// If building the tree throws, the error is shown and the method returns before the
			// buttons are added and before setVisible, so the dialog is never displayed.
			JPanel panel = reloadTree();
			
			add(panel, BorderLayout.CENTER);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		
		JPanel palSubmit = new JPanel();
		palSubmit.setLayout(new FlowLayout());
		palSubmit.add(conformBut);
		palSubmit.add(cancelBut);

		conformBut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				addButton_actionPerformed();
			}

		});
		cancelBut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				cancelCreate();
			}

		});
		add(palSubmit, BorderLayout.SOUTH);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Puts the top-left corner 200 px left of and above the screen centre; on a 1920×1080
		// screen that is (760, 340), with the 550×450 size set just after.
		int x = dim.width / 2 - 200;
		int y = dim.height / 2 - 200;
		setLocation(x, y);
		setSize(550, 450);
		setVisible(true);
	}
	
	public JPanel reloadTree() throws VciException {

		DeptObject rootDeptObj = new DeptObject();
		// A new model and root node are created on each call, so the tree is rebuilt from the
		// delegate rather than merged with earlier nodes.
		treeTableModel = new PLDeptInfoDataTreeModel(transObject, columns, classes);
		rootNode = treeTableModel.getRootNode();

		rootObj = new DeptObject();
		rootObj.setName("部门");
		rootNode.setObj(rootObj);

		// ----------加载树表数据--------------
		loadTreeTableData(rootNode, rootDeptObj);

		// -------------生成treeTable及设定listener----------------
		treeTable = new JTreeTable(treeTableModel);

		treeTable.setRowHeight(25);
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		treeTable.getTableHeader().setReorderingAllowed(false);
		treeTable.getTableHeader().setResizingAllowed(true);
		treeTable.setColumnSelectionAllowed(false);
		treeTable.setShowGrid(true);
		treeTable.getColumnModel().getColumn(0).setMinWidth(200);

		treeTable.getTree().setCellRenderer(new DeptInfoTreeTableCellRender());

		// Column 0 is the tree column, typed InterfaceTreeTableModel in classes. With auto-resize
		// off, the minimum widths of 200, 100 and 210 hold, and the scroll pane scrolls
		// horizontally instead of squeezing the columns.
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		treeTable.getColumnModel().getColumn(1).setMinWidth(100);
		treeTable.getColumnModel().getColumn(2).setMinWidth(210);
		
		treeTable.getTree().addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent e) {
				// Expansions flagged as manual skip the lazy loading below.
				if (fromManualExpand) {
					return;
				}
				TreePath path = e.getPath();
				TreeTableModel.TreeTableNode tableNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
				// isExpand marks nodes whose children have been fetched, so each node queries the
				// delegate only on its first expansion; later collapses and re-expansions reuse
				// the loaded children.
				if (tableNode.isExpand() == false) {
					loadSelectedTreeNodeChild(tableNode);
					tableNode.setExpand(true);
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent e) {
			}
		});
		 
		JScrollPane jspTable = new JScrollPane();
		jspTable.getViewport().add(treeTable);
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(7,7,7,7));
		panel.setLayout(new BorderLayout());
		panel.add(jspTable);
		return panel;
	}
	/**
	 * 加载选定树节点的子节点
	 * 
	 * @param parentTableNode
	 */
	private void loadSelectedTreeNodeChild(TreeTableModel.TreeTableNode parentTableNode) {
		// Fetches the children of parentTableNode through the delegate and attaches them with
		// their number and description cells filled; a node holding anything other than a
		// DeptObject is left untouched.
		try {
			if (parentTableNode.getObj() instanceof DeptObject) {
				DeptObject parentObj = (DeptObject) parentTableNode.getObj();
				DeptObject[] childStructDatas = null;
				// A null id marks the root placeholder. loadTreeTableData added its children
				// without setting its expand flag, so on the first root expansion they are removed
				// and fetched again, which keeps the top-level departments from being listed
				// twice.
				if (parentObj.getId() == null) {
					parentTableNode.removeAll();
					childStructDatas = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoRoot();
				} else {//----------查询子部门
					childStructDatas = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoByParentId(parentObj.getId());
				}
				parentTableNode.setExpand(true);
				// A null result leaves the node without children but still marked expanded, so it
				// is not queried again.
				if (childStructDatas != null) {
					for (int i = 0; i < childStructDatas.length; i++) {
						TreeTableModel.TreeTableNode tableNode = treeTableModel.new TreeTableNode(parentTableNode,
								childStructDatas[i]);
						parentTableNode.addChild(tableNode);
						setPropertyValue(tableNode);
					}
				}
				// When nothing is selected yet, selecting the expanded node makes it the current choice
				// for the confirm button.
				if (treeTable.getTree().isSelectionEmpty()) {
					treeTable.getTree().setSelectionPath(new TreePath(parentTableNode.getPath()));
				}
			}
		} catch (VciException e) {
			// On a failed fetch the error is shown and nothing is added. The expansion listener
			// still sets the expand flag afterwards, so that node is not fetched again.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
	}
	
	private void setPropertyValue(TreeTableModel.TreeTableNode tableNode) {
		// Fills the number and description columns of a department node, keyed by column name,
		// with an empty string in place of a null value.
		DeptObject deptObj = (DeptObject) tableNode.getObj();
		tableNode.setPropertyValueByName(columns[1], (deptObj.getNum() == null) ? "" : deptObj.getNum());
		tableNode.setPropertyValueByName(columns[2], (deptObj.getDescription() == null) ? "" : deptObj.getDescription());
	}
	
	/*
	 * 加载树表数据
	 * 
	 * @param rootNode
	 * 
	 * @param rootDeptObj
	 */
	private void loadTreeTableData(TreeTableModel.TreeTableNode rootNode, DeptObject rootDeptObj) {
		// Builds the first level: each top-level department returned by the delegate becomes a
		// direct child of rootNode.
		DeptObject[] deptObjs = null;
		try {
			deptObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoRoot();
			if (deptObjs != null && deptObjs.length > 0) {
				for (int i = 0; i < deptObjs.length; i++) {
					TreeTableModel.TreeTableNode tableNode = treeTableModel.new TreeTableNode(rootNode, deptObjs[i]);
					rootNode.addChild(tableNode);

					setPropertyValue(tableNode);
				}
			}
		} catch (VciException e) {
			// On failure the error is shown, the tree keeps only the root placeholder, and
			// reloadTree still returns the panel.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
	}
	
	private void addButton_actionPerformed() {

		// Only the paths that fall through reach dispose at the end; every early return leaves the
		// dialog open for another choice.
		if (!"1".equals(type)) {
			if ("2".equals(type)) {
				// Mode "2": with no selection an empty DeptObject is stored and the dialog stays
				// open. Otherwise each selected path's department is appended to deptList in
				// getSelectionPaths order.
				if (treeTable.getTree().getSelectionPaths() == null) {
					deptObj = new DeptObject();
					return;
				} else {
					int len = treeTable.getTree().getSelectionPaths().length;
					for (int i = 0; i < len; i++) {
						TreePath path = treeTable.getTree().getSelectionPaths()[i];
						TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
						deptObj = (DeptObject) treeNode.getObj();
						deptList.add(deptObj);
						setIsgetDatas(true);
					}
				}
			} else {
				// The default mode needs exactly one selected node, because the tree's selection
				// can hold several paths.
				if (treeTable.getTree().getSelectionPaths() == null) {
					VCIOptionPane.showMessage(this, "请选择部门节点!");
					return;
				}
				if (treeTable.getTree().getSelectionPaths().length > 1) {
					VCIOptionPane.showMessage(this, "每次只能选择一个部门节点!");
					return;
				}
				TreePath path = treeTable.getTree().getSelectionPaths()[0];
				TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
				DeptObject parentObj = (DeptObject) treeNode.getObj();
				String detpId = parentObj.getId();

				// Rejects the root placeholder and any node whose id is empty, null or the text
				// "null", since users cannot be saved into it.
				if ("".equals(detpId) || detpId == null || "null".equals(detpId)) {
					VCIOptionPane.showMessage(this, "选择的是部门根节点，请重新选择！!");
					return;
				}
				// Collects the ids of all users passed to the constructor, in list order, so a
				// single saveUserDept call saves them to the chosen department; an empty list
				// sends an empty array.
				String[] userIds = new String[userList.size()];
				for (int i = 0; i < userList.size(); i++) {
					userIds[i] = userList.get(i).getId();
				}
				try {
					new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUserDept(userIds, parentObj.getId());
				} catch (VciException e) {
					// A save failure shows the error and leaves the dialog open without refreshing
					// the caller's table.
					VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
					return;
				}
				userPanel.tablePanel.refreshTableData();
			}
		} else {
			
			// Mode "1": no selection, or more than one, stores an empty DeptObject and keeps the
			// dialog open. Only a single selection stores its department and closes, and that
			// selection may be the root placeholder.
			if (treeTable.getTree().getSelectionPaths() == null) {
	            deptObj = new DeptObject();
	            return;
	        }
			if (treeTable.getTree().getSelectionPaths().length > 1) {
				deptObj = new DeptObject();
            	VCIOptionPane.showMessage(this, "系统当前只支持单个部门的查询,请重新选择!");
            	return;
	        }
			TreePath path = treeTable.getTree().getSelectionPaths()[0];				
            TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
			deptObj = (DeptObject) treeNode.getObj();
		}
		dispose();
		
	}

	public void cancelCreate() {
		// Closes without touching deptObj or deptList, so callers see whatever an earlier confirm
		// click left, either null or an empty DeptObject.
		dispose();
	}

	/**
	 * deptObj
	 * 
	 * @return the deptObj
	 */

	public DeptObject getDeptObj() {
		return deptObj;
	}
	
}

/*
 * Modal dialog that shows the department hierarchy as a tree table, fetching a node's children
 * from the right-management delegate the first time it expands. The type field picks one of three
 * confirm behaviours. "1" records a single selected department for getDeptObj. "2" appends every
 * selected department to deptList and sets isgetDatas. Any other value, including the default "0"
 * used by the user-list constructor, saves the one chosen department for all given users and
 * refreshes their table. The constructor builds and shows the dialog and blocks until it closes,
 * so callers read the results afterwards.
 */
package com.taltatro.client.framework.specialrole;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.DeptInfoTreeTableCellRender;
import com.taltatro.client.framework.systemConfig.stafforgmanage.PLDeptInfoDataTreeModel;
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

	private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform",
			"RMIPFramework", getLocale()));
	private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel",
			"RMIPFramework", getLocale()));

	private UserTablePanel userPanel;
	private List<UserObject> userList;

	/**
	 * When true, the expansion listener skips lazy loading; it starts false.
	 */
	private boolean fromManualExpand = false;
	/**
	 * Entry 0 heads the tree column; entries 1 to 3 also serve as the property names that
	 * setPropertyValue fills from each department's number, code and description.
	 */
	private String[] columns = { "名称", "编号", "代号", "描述" };
	DeptObject rootObj;
	/**
	 * The column types line up with columns; the first marks the tree column where the hierarchy
	 * is drawn.
	 */
	private Class[] classes = new Class[] { InterfaceTreeTableModel.class, String.class, String.class, String.class};

	private PLDeptInfoDataTreeModel treeTableModel = null;
	private Object transObject = "";
	private JTreeTable treeTable = null;
	private TreeTableModel.TreeTableNode rootNode = null;
	private DeptObject deptObj = null;
	/**
	 * Stays "0" for the user-list constructor, the only path that can reach the save branch with
	 * users to save.
	 */
	private String type = "0";
	
	/**
	 * Set true only in mode "2", once a selected department has been added to deptList; cancelling
	 * leaves it false.
	 */
	public boolean isgetDatas = false;

	public boolean isIsgetDatas() {
		return isgetDatas;
	}

	public void setIsgetDatas(boolean isgetDatas) {
		this.isgetDatas = isgetDatas;
	}

	/**
	 * Filled only in mode "2", in the order the tree returns its selection paths.
	 */
	public List<DeptObject> deptList = new ArrayList<DeptObject>();
	
	

	public List<DeptObject> getDeptList() {
		return deptList;
	}

	public void setDeptList(List<DeptObject> deptList) {
		this.deptList = deptList;
	}

	public DeptingTreeDialog(UserTablePanel userPanel, List<UserObject> userList) {
		super(LogonApplication.frame);
		this.userList = userList;
		this.userPanel = userPanel;
		setModal(true);
		init();
	}
	/**
	 * The type passed here should be "1" or "2", because the save branch reads userList and
	 * userPanel, which this constructor leaves null.
	 */
	public DeptingTreeDialog( String type) {
		super(LogonApplication.frame);
		this.type = type;
		setModal(true);
		init();
	}

	/**
	 * 初始化窗口
	 */
	private void init() {
		initControl();
	}
	/**
	 * 窗口初始化
	 */
	private void initControl() {
		this.setLayout(new BorderLayout());
		this.setTitle("选择部门");
		JScrollPane jspTable = null;
		// If the tree cannot be built, the error is shown and init returns before the buttons are
		// added or the dialog is made visible.
		try {
			jspTable = reloadTree();
			this.add(jspTable, BorderLayout.CENTER);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}

		JPanel palSubmit = new JPanel();
		palSubmit.setLayout(new FlowLayout());
		palSubmit.setBorder(new EmptyBorder(7, 7, 7, 7));
		palSubmit.add(conformBut);
		palSubmit.add(cancelBut);
		
		conformBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				addButton_actionPerformed();
			}
		});
		cancelBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				cancelCreate();
			}
		});
		
		this.add(palSubmit, BorderLayout.SOUTH);
		
		// The top-left corner is placed 200 px left of and above screen centre. On a 1920x1080
		// screen that is (760, 340), and with the 550x450 size set next, the dialog's centre sits
		// at (1035, 565), slightly right of and below screen centre.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int x = dim.width / 2 - 200;
		int y = dim.height / 2 - 200;
		this.setLocation(x, y);
		this.setSize(550, 450);
		this.setVisible(true);
	}
	 

	/**
	 * 加载部门树
	 */
	public JScrollPane reloadTree() throws VciException {
		DeptObject rootDeptObj = new DeptObject();

		treeTableModel = new PLDeptInfoDataTreeModel(transObject, columns, classes);
		rootNode = treeTableModel.getRootNode();
		// The root holds a DeptObject with no id. loadSelectedTreeNodeChild takes that missing id
		// as the cue to reload the top-level departments, and confirm rejects it as the root.
		rootObj = new DeptObject();
		rootObj.setName("部门");
		rootNode.setObj(rootObj);
		// Top-level departments are loaded now; deeper levels wait until their parent is expanded.
		loadTreeTableData(rootNode, rootDeptObj);
		treeTable = new JTreeTable(treeTableModel);
		treeTable.setRowHeight(25);
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		treeTable.getTableHeader().setReorderingAllowed(false);
		treeTable.getTableHeader().setResizingAllowed(true);
		treeTable.setColumnSelectionAllowed(false);
		treeTable.setShowGrid(true);
		treeTable.getColumnModel().getColumn(0).setMinWidth(200);
		treeTable.getTree().setCellRenderer(new DeptInfoTreeTableCellRender());
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		treeTable.getColumnModel().getColumn(1).setMinWidth(100);
		treeTable.getColumnModel().getColumn(2).setMinWidth(250);	
		// isExpand marks a node as loaded, so collapsing and expanding it again does not refetch
		// its children.
		treeTable.getTree().addTreeExpansionListener(new TreeExpansionListener() {

			public void treeExpanded(TreeExpansionEvent e) {
				if (fromManualExpand) {
					return;
				}

				TreePath path = e.getPath();
				TreeTableModel.TreeTableNode tableNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
				if (!tableNode.isExpand()) {
					loadSelectedTreeNodeChild(tableNode);
					tableNode.setExpand(true);
				}
			}

			public void treeCollapsed(TreeExpansionEvent e) {

			}
		});
		JScrollPane jspTable = new JScrollPane();
		jspTable.getViewport().add(treeTable);
		return jspTable;
	}

	/**
	 * 加载选择节点下的子节点信息
	 * 
	 * @param parentTableNode
	 */
	private void loadSelectedTreeNodeChild(TreeTableModel.TreeTableNode parentTableNode) {
		try {
			if (parentTableNode.getObj() instanceof DeptObject) {
				DeptObject parentObj = (DeptObject) parentTableNode.getObj();
				DeptObject[] childStructDatas = null;
				// For the id-less root, the existing children are cleared before the top-level
				// departments are fetched again, so expanding the root does not duplicate the
				// nodes added by loadTreeTableData.
				if (parentObj.getId() == null) {
					parentTableNode.removeAll();
					childStructDatas = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
							.fetchDepartmentInfoRoot();
				} else {
					childStructDatas = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
							.fetchDepartmentInfoByParentId(parentObj.getId());
				}
				// The node is marked loaded here as well as by the listener, so a later expansion
				// skips it even if this call came from elsewhere.
				parentTableNode.setExpand(true);
				if (childStructDatas != null) {
					for (int i = 0; i < childStructDatas.length; i++) {
						TreeTableModel.TreeTableNode tableNode = treeTableModel.new TreeTableNode(parentTableNode,
								childStructDatas[i]);
						parentTableNode.addChild(tableNode);
						setPropertyValue(tableNode);
					}
				}
				// If nothing is selected yet, the expanded node becomes the selection, giving
				// confirm a default choice.
				if (treeTable.getTree().isSelectionEmpty()) {
					treeTable.getTree().setSelectionPath(new TreePath(parentTableNode.getPath()));
				}
			}
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * 设置属性值
	 * 
	 * @param tableNode
	 */
	private void setPropertyValue(TreeTableModel.TreeTableNode tableNode) {
		DeptObject deptObj = (DeptObject) tableNode.getObj();
		
		// Null fields become empty strings, so these cells show blank instead of null.
		tableNode.setPropertyValueByName(columns[1], deptObj.getNum() == null ? "" : deptObj.getNum());
		tableNode.setPropertyValueByName(columns[2], deptObj.getCode() == null ? "" : deptObj.getCode());
		tableNode.setPropertyValueByName(columns[3], deptObj.getDescription() == null ? "" : deptObj.getDescription());
	}

	/**
	 * 加载根节点下的部门
	 * 
	 * @param rootNode
	 * @param rootDeptObj
	 */
	private void loadTreeTableData(TreeTableModel.TreeTableNode rootNode, DeptObject rootDeptObj) {
		DeptObject[] deptObjs = null;
		try {
			deptObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
					.fetchDepartmentInfoRoot();
			if (deptObjs.length > 0) {
				for (int i = 0; i < deptObjs.length; i++) {
					TreeTableModel.TreeTableNode tableNode = treeTableModel.new TreeTableNode(rootNode, deptObjs[i]);
					rootNode.addChild(tableNode);
					setPropertyValue(tableNode);
				}
			}
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * ConformBut事件
	 */
	private void addButton_actionPerformed() {
		// Mode "1": with no selection, a fresh empty DeptObject becomes the result and the dialog
		// stays open. Selecting the root yields rootObj, whose only field set here is its name.
		if("1".equals(type)){
			if(this.treeTable.getTree().getSelectionPaths()==null){
				deptObj = new DeptObject();
				return;
			}
			if(this.treeTable.getTree().getSelectionPaths().length>1){
				deptObj = new DeptObject();
				VCIOptionPane.showMessage(this, "系统当前只支持单个部门的查询,请重新选择!");
				return;
			}
			
			TreePath path = this.treeTable.getTree().getSelectionPaths()[0];
			TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
			deptObj= (DeptObject) treeNode.getObj();
		}else if("2".equals(type)){
			// Mode "2": with no selection, deptObj is reset and the dialog stays open. Otherwise
			// every selected node's department is appended, the root included if it is selected,
			// and deptObj ends as the last one.
			if(this.treeTable.getTree().getSelectionPaths()==null){
				deptObj = new DeptObject();
				return;
			}else{
				 
				for( int i = 0 ;i<this.treeTable.getTree().getSelectionPaths().length;i++){
					
					TreePath path = this.treeTable.getTree().getSelectionPaths()[i];
					TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
					deptObj= (DeptObject) treeNode.getObj();
					deptList.add(deptObj);
					this.setIsgetDatas(true);
					
				} 	
			}
		}else {
			if(this.treeTable.getTree().getSelectionPaths()==null){
				VCIOptionPane.showMessage(this, "请选择部门节点!");
				return;
			}
			if(this.treeTable.getTree().getSelectionPaths().length>1){
				VCIOptionPane.showMessage(this, "每次只能选择一个部门节点!");
				return;
			}
			TreePath path = this.treeTable.getTree().getSelectionPaths()[0];
			TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
			DeptObject parentObj = (DeptObject) treeNode.getObj();
			String detpId = parentObj.getId();
			// The root's department has no id. An empty id or the literal text "null" is treated
			// as the root too.
			if("".equals(detpId)||detpId==null||"null".equals(detpId)){
				VCIOptionPane.showMessage(this, "选择的是部门根节点，请重新选择！!");
				return;
			}
			// All listed users get the same department id in one delegate call.
			String[] userIds = new String[userList.size()];
			for(int i=0;i<userList.size();i++){
				userIds[i] = userList.get(i).getId();
			}
			try {
				new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUserDept(userIds, parentObj.getId());
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return;
			}
			// Only this mode refreshes the user table, and only after the save succeeds.
			userPanel.tablePanel.refreshTableData();
		}
		
		
        // Reached in mode "1" with exactly one selection, in mode "2" with any selection, and
        // after a successful save; every early return above leaves the dialog open.
        this.dispose();

	}

	/**
	 * cancelBut事件
	 */
	public void cancelCreate() {
		this.dispose();
	}
	/**
	 * 获取选择的部门
	 */
	public DeptObject getDeptObj() {
		return deptObj;
	}

	
}

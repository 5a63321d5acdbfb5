/*
 * Shows departments in a tree table under a fixed root node named 部门, and lets the user add, edit,
 * delete, assign members to, count, import and export departments. reloadTree builds the model and
 * table and fills only the top level. Deeper levels are fetched from the server the first time a
 * node is expanded. Every button handler reads the first selected tree path from the shared
 * treeTable, so the table must be built before any handler runs. insertNewDeptObjToTree,
 * updateCurrentDeptObjForTree and removeSelectedTreeNodeByDelete patch the selected node in place
 * instead of rebuilding the tree.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.treeTable.InterfaceTreeTableModel;
import com.taltatro.client.ui.treeTable.JTreeTable;
import com.taltatro.client.ui.treeTable.TreeTableModel.TreeTableNode;
import com.taltatro.common.utility.ObjectUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * <p>
 * Title: 部门具体属性表格面板
 * </p>
 * 
 * <p>
 * Description: 部门具体属性表格面板,应用于树表格
 * </p>
 */
//部门管理  树
public class DeptTablePanel extends VCIBasePanel {
	private static final long serialVersionUID = 1L;

	/**
	 * insertNewDeptObjToTree sets this to true around its own expandPath call. This makes the
	 * expansion listener skip lazy loading, so a node added locally is not refilled from the
	 * server.
	 */
	private boolean fromManualExpand = false;// 是否手动添加节点选中操作导致的节点展开

	/**
	 * Header names, which setPropertyValue also uses as property keys for indexes 1 to 4. Index 0
	 * is the tree column, and the array must stay parallel to colClasses.
	 */
	private String[] columns = { "名称", "编号", "代号", "专业", "描述" };
	/**
	 * The synthetic root's object, replaced on each reloadTree. Edit, delete and assign compare
	 * against it by identity to refuse acting on the root.
	 */
	DeptObject rootObj ;
	/**
	 * Index 0 marks the tree column, and the other four columns hold plain text.
	 */
	private Class[] colClasses = { InterfaceTreeTableModel.class, String.class, String.class, String.class, String.class };// 列类型

	private PLDeptInfoDataTreeModel treeTableModel = null;

	private Object transObject = "";
	private JTreeTable treeTable = null;

	private TreeTableNode rootNode = null;

	/**
	 * checkPermission gates each of these buttons with one right code.
	 */
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);// 添加
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()),"modify.gif", null);// 编辑
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()),"delete.gif", null);// 删除
	private VCIJButton btnDisplay = VCISwingUtil.createVCIJButton("", "统计", "统计","group.gif", null);// 统计
	private VCIJButton rightButton = VCISwingUtil.createVCIJButton("", "分配成员", "分配成员","user.gif", null);// 分配成员
	private VCIJButton importButton = VCISwingUtil.createVCIJButton("import", "导入部门", "导入部门","import.gif", null);// 导入
	private VCIJButton exportButton = VCISwingUtil.createVCIJButton("export", "导出部门模板", "导出部门模板","export.gif", null);// 导出

	/**
	 * 初始化
	 * 
	 * @param funcObj
	 */
	public DeptTablePanel(FunctionObject funcObj) {
		super(funcObj);
		init();
		// Without a function id, no right check runs and all buttons stay as created.
		if (funcObj.getId() != null) {
			checkPermission();
		}

	}

	/**
	 * 初始化操作
	 */
	public void init() {
		LogonApplication.getUserEntityObject().setModules("部门管理");
		// 初始化控制界面
		initControl();
		// 初始化响应事件
		initAction();
	}

	/**
	 * 校验权限
	 */
	private void checkPermission() {
		// Each right code is checked against exactly one button through the inherited checkRight.
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
		checkRight("FREEZE", rightButton);
		checkRight("DISCARD", btnDisplay);
		checkRight("IMPORT", importButton);
		checkRight("EXPORT", exportButton);
	}

	/**
	 * 初始化控制界面
	 * 
	 * @return void
	 */
	private void initControl() {
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("部门管理"));// 属性值

		// 树表格面板
		try {
			// If building the tree fails, an error is shown and the panel gets only the button
			// bar.
			JScrollPane jspTable = reloadTree();
			this.add(jspTable, BorderLayout.CENTER);// 放入树表格
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPBom", e);
		}

		// 提交按钮面板
		JPanel palSubmit = new JPanel();
		palSubmit.setLayout(new FlowLayout());// 流式布局
		palSubmit.add(addButton);
		palSubmit.add(editButton);
		palSubmit.add(deleteButton);
		palSubmit.add(rightButton);
		palSubmit.add(btnDisplay);
		palSubmit.add(importButton);
		palSubmit.add(exportButton);
		
		
		palSubmit.setBorder(BorderFactory.createLineBorder(Color.gray));
		this.add(palSubmit, BorderLayout.SOUTH);
	}

	/**
	 * Each call creates a new model, root node and table and overwrites the shared fields. The
	 * returned scroll pane is not added to the panel, so the caller has to add it.
	 */
	public JScrollPane reloadTree() throws VCIException {
		DeptObject rootDeptObj = new DeptObject();

		treeTableModel = new PLDeptInfoDataTreeModel(transObject, columns, colClasses);
		rootNode = treeTableModel.getRootNode();
		rootObj = new DeptObject();
		rootObj.setName("部门");
		rootNode.setObj(rootObj);

		// Only the top-level departments are loaded here, and deeper levels wait for expansion.
		loadTreeTableData(rootNode, rootDeptObj);

		treeTable = new JTreeTable(treeTableModel);
		treeTable.setRowHeight(25);
		// This mode allows one contiguous range of rows, which is why some handlers check for more
		// than one selected path.
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);// 多选

		treeTable.getTableHeader().setReorderingAllowed(false);// 是否可拖放
		treeTable.getTableHeader().setResizingAllowed(true);// 列宽可调整
		treeTable.setColumnSelectionAllowed(false);// 选中单元格有效
		treeTable.setShowGrid(true);
		treeTable.getColumnModel().getColumn(0).setMinWidth(200);
		// 设置树单元格渲染器
		treeTable.getTree().setCellRenderer(new DeptInfoTreeTableCellRender());

		// 关闭列宽自动调整
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// With auto-resize off, each minimum width also acts as the starting width. The columns
		// total 200+150+150+250+250 = 1000 pixels, so a narrower viewport scrolls sideways.
		treeTable.getColumnModel().getColumn(1).setMinWidth(150);
		treeTable.getColumnModel().getColumn(2).setMinWidth(150);
		treeTable.getColumnModel().getColumn(3).setMinWidth(250);
		treeTable.getColumnModel().getColumn(4).setMinWidth(250);
		
		treeTable.getTree().addTreeExpansionListener(new TreeExpansionListener() {

			@Override
			public void treeExpanded(TreeExpansionEvent e) {
				if (fromManualExpand) {

					return;
				}

				TreePath path = e.getPath();
				TreeTableNode tableNode = (TreeTableNode) path
						.getLastPathComponent();
				// isExpand records that children were already fetched. Only the first expansion of
				// a node calls the server, and later expansions reuse the loaded children.
				if (!tableNode.isExpand()) {

					// 未载入过数据，载入数据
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

		return jspTable;
	}

	/**
	 * 初始化响应事件
	 * 
	 * @return void
	 */
	private void initAction() {
		// Each button only forwards to its matching _conform method.
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addButton_conform();

			}
		});

		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editButton_conform();

			}
		});

		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton_conform();

			}
		});
		rightButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				rightButton_conform();
			}
		});
		btnDisplay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				btnDisplay_conform();
			}
		});
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				importButton_conform();
			}
		});
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				exportButton_conform();
			}
		});
	}

	private void addButton_conform() {
		// JTree returns null rather than an empty array when nothing is selected. After this
		// check, only the first selected path is used.
		if (treeTable.getTree().getSelectionPaths() == null) {

			VCIOptionPane.showMessage(this, "请选择节点!");
			return;
		}

		TreePath path = treeTable.getTree().getSelectionPaths()[0];

		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject parentObj = (DeptObject) treeNode.getObj();
		// The selected node becomes the new department's parent, and choosing the root is allowed.
		// The callback selects every table row.
		DeptDialog dial = new DeptDialog(this, parentObj, "addDept");
		dial.setDialogCallback(new Runnable() {
			public void run() {
				tableRowSelect();
			}
		});
		
	}
	/*添加部门 刷新*/
	public void tableRowSelect(){
		treeTable.selectAll();
	}

	private void editButton_conform() {
		if (treeTable.getTree().getSelectionPaths() == null) {

			VCIOptionPane.showMessage(this, "请选择节点!");
			return;
		}

		TreePath path = treeTable.getTree().getSelectionPaths()[0];

		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject currentObj = (DeptObject) treeNode.getObj();
		
		// The synthetic root is not a stored department, so it cannot be edited.
		if (currentObj == rootObj) {
			VCIOptionPane.showMessage(this, "此节点为部门标示,不能修改.请选择其它节点!");
			return;
		}

		// For a top-level department, the parent object passed in is rootObj.
		TreeTableNode parentNode = (TreeTableNode) treeNode.getParent();
		DeptObject parentObj = (DeptObject) parentNode.getObj();
		new DeptDialog(this, parentObj, currentObj, "editDept");

	}

	private void deleteButton_conform() {
		if (treeTable.getTree().getSelectionPaths() == null) {

			VCIOptionPane.showMessage(this, "请选择部门节点!");
			return;
		}
		
		// Deletion needs exactly one selected path.
		if (treeTable.getTree().getSelectionPaths().length > 1) {
			VCIOptionPane.showMessage(this, "仅支持单个部门节点的删除操作,请重新选择!");
			return;
		}

		TreePath path = treeTable.getTree().getSelectionPaths()[0];

		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject currentObj = (DeptObject) treeNode.getObj();
		
		if (currentObj == rootObj) {
			VCIOptionPane.showMessage(this, "此节点为部门标示,不能删除.请选择其它节点!");
			return;
		}
		
		// Only NO_OPTION stops here, and any other answer goes ahead with deletion.
		int ask = VCIOptionPane.showQuestion(this, "确定要删除所选择的部门吗?");
		if (ask == JOptionPane.NO_OPTION) {
			return;
		}

		try {
			// Every department this returns is checked for members before anything is deleted. The
			// first one that has members aborts the whole operation, and a null result ends it
			// silently.
			DeptObject[] deptObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfosById(currentObj.getId());
			if(deptObjs == null){
				return;
			}
			for (int i = 0; i < deptObjs.length; i++) {
				UserObject[] userObj = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).getUserByDeptId(deptObjs[i].getId());
				if(userObj.length > 0){
					VCIOptionPane.showMessage(this, "要删除的部门树中,名称为'"+deptObjs[i].getName()+"'的部门中存在人员,不能直接删除!");
					return;
				}
			}		
			
			// Only the selected id is sent for deletion. The node is then removed locally instead
			// of reloading the tree.
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deleteDepartment(new String[] { currentObj.getId() });
			
			removeSelectedTreeNodeByDelete(treeNode);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}
	
	private void rightButton_conform() {
		if (treeTable.getTree().getSelectionPaths() == null) {

			VCIOptionPane.showMessage(this, "请选择部门节点!");
			return;
		}
		
		if (treeTable.getTree().getSelectionPaths().length > 1) {
			VCIOptionPane.showMessage(this, "仅支持单个部门的分配人员操作,请重新选择!");
			return;
		}

		TreePath path = treeTable.getTree().getSelectionPaths()[0];

		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject currentObj = (DeptObject) treeNode.getObj();
		
		// As with edit and delete, the synthetic root cannot receive members.
		if (currentObj == rootObj) {
			VCIOptionPane.showMessage(this, "此节点为部门标示,不能分配人员操作.请选择其它节点!");
			return;
		}
		
		RightDeptDialog dialog = new RightDeptDialog(currentObj);
		dialog.setVisible(true);
	}
	
	private void btnDisplay_conform() {
		if (treeTable.getTree().getSelectionPaths() == null) {

			VCIOptionPane.showMessage(this, "请选择部门节点!");
			return;
		}
		
		if (treeTable.getTree().getSelectionPaths().length > 1) {
			VCIOptionPane.showMessage(this, "仅支持单个部门的统计操作,请重新选择!");
			return;
		}

		TreePath path = treeTable.getTree().getSelectionPaths()[0];

		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject currentObj = (DeptObject) treeNode.getObj();
		
		// Unlike the other actions, this one does not reject the root, so rootObj itself can be
		// passed for counting.
		DisplayDialog dialog = null;
		dialog = new DisplayDialog(new DeptObject[]
			{currentObj});

		dialog.setModal(true);
		dialog.setVisible(true);
		
	}
	
	// 部门导入
	private void importButton_conform() {
		// A null file means the chooser was cancelled, and the import then ends with no message.
		File f = this.getFile();
		if (f == null)
			return;
		if (!f.exists()) {
			VCIOptionPane.showMessageDialog(this, "请选择文件进行导入！");
			return;
		}
		final String filePath = f.getAbsolutePath();
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		// The import runs on this thread while QANProcessBar shows progress. A VCIException leaves
		// b false, so the finally block always closes the bar and reports failure.
		Thread t = new Thread() {
			public void run() {
				boolean b = false;
				frame.setContent("正在进行处理数据,请稍等......");
				try {
					b = importData(frame, filePath);
				} catch (VCIException e) {
					// 导入失败时由下方统一提示
				} finally {
					frame.setProcessBarCancel(true);
					if (b)
						VCIOptionPane.showMessageDialog(
								LogonApplication.frame, "导入成功！");
					else
						VCIOptionPane.showMessageDialog(
								LogonApplication.frame, "导入失败！");
				}
			}
		};
		QANProcessBar bar = new QANProcessBar(t, frame, frame, "导入部门数据......",
				false);
		bar.setVisible(true);
	}

	/**
	 * 导入数据操作,导入数据
	 * 
	 * @param frame
	 *            导入的进度显示条对象,用来显示信息
	 * @param filePath
	 *            路径
	 * @return 是否成功
	 * @throws VCIException
	 *             导入数据出现的异常信息
	 */
	private boolean importData(QANProcessBarFrame frame, String filePath)
			throws VCIException {
		// Row 0 is treated as the header written by the template export. With fewer than two rows,
		// nothing is saved and the method still returns true, so the import is reported as a
		// success.
		ExcelFileOperation operatipnExcel = new ExcelFileOperation();
		String[][] datas = operatipnExcel.readExcelFileInfo(filePath);
		if (datas == null || datas.length < 2)
			return true;
		// Maps spreadsheet keys from cell 0 (ID) and cell 5 (父ID) to new object ids, so a parent
		// reference resolves in any row order. Example: row 1 is B with parent A, so A is not
		// known yet, gets new id X and is stored. Row 2 is A, so A finds X and reuses it as its
		// own id. Rows that repeat a key get the same id.
		Map<String, String> idMap = new HashMap<String, String>();
		String parentId = "";
		String id = "";
		// One department per data row, which is the row count minus the header.
		DeptObject[] deptObjs = new DeptObject[datas.length - 1];
		for (int i = 1; i < datas.length; i++) {
			if (idMap.get(datas[i][0]) != null)
				id = idMap.get(datas[i][0]);
			else {
				id = ObjectUtility.getNewObjectID36();
				idMap.put(datas[i][0], id);
			}
			// The parent key is read from cell 5, the template's 父ID column. A blank cell makes
			// the department top-level.
			if (datas[i][5] == null || datas[i][5].trim().equals(""))
				parentId = "";
			else if (idMap.get(datas[i][5]) != null)
				parentId = idMap.get(datas[i][5]);
			else {
				parentId = ObjectUtility.getNewObjectID36();
				idMap.put(datas[i][5], parentId);
			}
			// Each data row must have the template's seven cells, because constructDeptObj reads
			// indexes 1 to 6.
			deptObjs[i - 1] = constructDeptObj(datas[i], id, parentId);
		}
		frame.setContent("正在存储数据,请稍等......");
		// All rows are saved in one batch call, and its result decides which message the user
		// sees.
		boolean rs = new RightManagementClientDelegate(LogonApplication
				.getUserEntityObject()).batchsaveDepartment(deptObjs);
		frame.setContent("存储完成！");
		return rs;
	}
	 
	/**
	 * 构建部门对象
	 * @param data 部门信息
	 * @param id 部门对象的唯一标识
	 * @param parentId 部门对象的父部门唯一标识
	 * @return 部门对象
	 */
	private DeptObject constructDeptObj(String[] data, String id,
			String parentId) {
		// Cell 0 is not copied because the caller passes the mapped id. Cell 5 is likewise
		// replaced by the resolved parentId.
		DeptObject departmentInfo = new DeptObject();
		departmentInfo.setId(id);// ID号
		departmentInfo.setNum(data[1]);//部门编号
		departmentInfo.setName(data[2]);//部门名称
		departmentInfo.setCode(data[3]);//部门代码
		departmentInfo.setSpecialties(data[4]);//部门专业
		departmentInfo.setDescription(data[6]);//部门描述
		departmentInfo.setParentId(parentId);
		// Imported departments start with status 0. The create and update times come from two
		// separate clock reads, so they can differ by a millisecond.
		departmentInfo.setStatus((short) 0);
		departmentInfo.setCreateTime(System.currentTimeMillis());
		departmentInfo.setCreateUser(LogonApplication.getUserEntityObject()
				.getUserName());
		departmentInfo.setUpdateTime(System.currentTimeMillis());
		departmentInfo.setUpdateUser(LogonApplication.getUserEntityObject()
				.getUserName());
		departmentInfo.setGrantor("");
		return departmentInfo;
	}
	
	// 部门模板导出
	private void exportButton_conform() {
		// The template holds only the header row, in the same cell order that importData and
		// constructDeptObj read.
		String[] columns = { "ID", "编号", "名称", "代码", "专业", "父ID", "描述"};
		boolean[] ress = new boolean[1];
		String[][] datas = new String[1][columns.length];
		datas[0] = columns;

		// The file is chosen and written here on the calling thread, before the progress bar
		// appears. The bar's thread only sets a message and closes itself.
		ress[0] = exportExcel(datas, "部门模板");
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		QANProcessBar[] bar = new QANProcessBar[1];

		bar[0] = new QANProcessBar(new Thread() {
					public void run() {
						try {
							frame.setContent("正在导出Excel文件,请稍等......");
						} finally {
							frame.setProcessBarCancel(true);
						}
					}
				}, frame, frame, "人员模板导出", false);
		bar[0].setVisible(true);
		// The success message appears only when a file was chosen and written.
		if (ress[0])
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "导出成功！");
	}

	/**
	 * 导出操作
	 * 
	 * @param datas
	 *            导出的数据
	 * @param title
	 *            导出的数据的标题
	 * @return 是否操作成功
	 */
	private boolean exportExcel(String[][] datas, String title) {
		File f = this.getFile();
		if (f == null)
			return false;
		// An existing file that cannot be renamed onto itself is treated as in use. The user is
		// then asked for another file, recursively, until a usable one is chosen or the chooser is
		// cancelled.
		if (!f.renameTo(f) && f.exists()) {
			VCIOptionPane.showMessageDialog(this, "文件已经被使用，请重新选择！");
			return this.exportExcel(datas, title);
		}
		ExcelFileOperation operatipnExcel = new ExcelFileOperation();
		operatipnExcel.writeExcelFileInfo(f.getPath(), title, datas);
		return true;
	}
	
	/**
	 * 获取导入或者导出Excel文件
	 * 
	 * @return 导入或者导出Excel文件
	 */
	private File getFile() {
		File f = null;
		JFileChooser fileDialog = new JFileChooser("选择文件");
        VCISwingUtil viSwing=new VCISwingUtil();
        String fileURL =viSwing.getExcelFileURL(fileDialog,true,"");

		// A null path means no file was chosen, and both import and export treat the resulting
		// null file as a silent cancel.
		if (fileURL == null)
			return null;
		f = new File(fileURL);

		return f;
	}

	/**
	 * 加载数据
	 * 
	 * @param rootNode
	 * @param rootDeptObj
	 */
	private void loadTreeTableData(TreeTableNode rootNode, DeptObject rootDeptObj) {
		DeptObject[] deptObjs = null;
		try {
			// Top-level departments become direct children of the root. On a server error only the
			// root remains, and the error is shown.
			deptObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoRoot();
			if (deptObjs != null && deptObjs.length > 0) {
				for (int i = 0; i < deptObjs.length; i++) {
					TreeTableNode tableNode = treeTableModel.new TreeTableNode(rootNode, deptObjs[i]);
					rootNode.addChild(tableNode);
					setPropertyValue(tableNode);
				}
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * 加载子节点数据,用于加载所选择节点下得所有子节点
	 * 
	 * @param parentTableNode
	 */
	private void loadSelectedTreeNodeChild(TreeTableNode parentTableNode) {
		try {

			// A null id marks the synthetic root. Its children are cleared and fetched again as
			// top-level departments, so they do not appear twice next to those added by
			// loadTreeTableData. Any other node is filled by its parent id.
			if (parentTableNode.getObj() instanceof DeptObject) {
				DeptObject parentObj = (DeptObject) parentTableNode.getObj();
				DeptObject[] childStructDatas = null;
				if (parentObj.getId() == null) {
					parentTableNode.removeAll();
					childStructDatas = new RightManagementClientDelegate(
							LogonApplication.getUserEntityObject())
							.fetchDepartmentInfoRoot();
				} else {
					childStructDatas = new RightManagementClientDelegate(
							LogonApplication.getUserEntityObject())
							.fetchDepartmentInfoByParentId(parentObj.getId());
				}
				// The node counts as loaded even when the fetch returns null, so it is not fetched
				// again.
				parentTableNode.setExpand(true);
				if (childStructDatas != null) {

					for (int i = 0; i < childStructDatas.length; i++) {
						TreeTableNode tableNode = treeTableModel.new TreeTableNode(
								parentTableNode, childStructDatas[i]);
						parentTableNode.addChild(tableNode);
						setPropertyValue(tableNode);
					}
				}

				// Expanding a node also selects it when nothing is selected yet, so the add action
				// that follows uses it as the parent.
				if (treeTable.getTree().isSelectionEmpty()) {
					treeTable.getTree().setSelectionPath(
							new TreePath(parentTableNode.getPath()));
				}
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * 添加部门后手动添加和更新刷新树相关节点。不致于刷新的时候导致大量重装树结构。
	 * 
	 * @param newDeptObj
	 */
	public void insertNewDeptObjToTree(DeptObject newDeptObj) {

		// A node must be selected, and it becomes the parent. The new node is appended without a
		// server fetch, and the parent is marked as a loaded non-leaf node.
		TreePath path = treeTable.getTree().getSelectionPath();
		TreeTableNode parentTreeNode = (TreeTableNode) path
				.getLastPathComponent();
		TreeTableNode treeNode = treeTableModel.new TreeTableNode(
				parentTreeNode, newDeptObj);
		parentTreeNode.addChild(treeNode);
		setPropertyValue(treeNode);
		parentTreeNode.setLeaf(false);
		parentTreeNode.setExpand(true);
		TreePath selectedPath = new TreePath(treeNode);
		fromManualExpand = true;
		treeTable.getTree().expandPath(selectedPath);// 展开
		fromManualExpand = false;
		treeTable.getTree().setSelectionPath(selectedPath);// 选中
	}

	/**
	 * 编辑部门后手动刷新树相关节点
	 * 
	 * @param currentDeptObj
	 */
	public void updateCurrentDeptObjForTree(DeptObject currentDeptObj) {
		TreePath path = treeTable.getTree().getSelectionPath();
		TreeTableNode tableNode = (TreeTableNode) path.getLastPathComponent();
		// Replaces the selected node's object and refreshes its four text columns. updateUI makes
		// the tree show the new values.
		tableNode.setObj(currentDeptObj);
		setPropertyValue(tableNode);
		treeTable.getTree().updateUI();
	}

	/**
	 * 删除树节点
	 * 
	 * @param treeNode
	 * @throws VCIException
	 */
	public void removeSelectedTreeNodeByDelete(TreeTableNode treeNode)
			throws VCIException {

		// The node is detached from its parent in the loaded model only. The selection is then
		// cleared, so the next action needs a new selection.
		TreeTableNode parentTreeNode = (TreeTableNode) treeNode.getParent();
		parentTreeNode.removeChild(treeNode);
		// 更新树表格
		treeTable.getTree().setSelectionPaths(null);
		treeTable.updateUI();
		treeTable.setShowGrid(true);

	}

	/**
	 * 设置表格属性 但因为其它属性和父亲 大同小异 属同一类型的 可以重用. 如果不相同结构.需要修改.
	 * 
	 * @return void 返回类型
	 */
	private void setPropertyValue(TreeTableNode tableNode) {
		// Copies number, code, specialty and description into columns 1 to 4, keyed by header
		// name, and turns nulls into empty strings. Column 0 is not set here.
		DeptObject deptObj = (DeptObject) tableNode.getObj();
		tableNode.setPropertyValueByName(columns[1], deptObj.getNum() == null ? "" : deptObj.getNum());
		tableNode.setPropertyValueByName(columns[2], deptObj.getCode() == null ? "" : deptObj.getCode());
		tableNode.setPropertyValueByName(columns[3], deptObj.getSpecialties() == null ? "" : deptObj.getSpecialties());
		tableNode.setPropertyValueByName(columns[4], deptObj.getDescription() == null ? "" : deptObj.getDescription());
	}
}

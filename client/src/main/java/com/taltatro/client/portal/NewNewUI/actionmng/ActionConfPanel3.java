/*
 * Builds a Swing panel for managing actions, with a category tree on the left and, on the right, a
 * filterable action table above a parameter table. Selecting a tree node sets currentCls and
 * reloads the action table. The table's data provider asks the service for actions matching
 * constraints built from the query fields and the selected category, then sorts them by the pinyin
 * form of their code. Selecting an action row reloads the parameter table from the service.
 * Create, edit and delete for categories, actions and parameters each open a dialog or a
 * confirmation and then rebuild the affected tree branch or table. State shared across handlers is
 * currentCls, clsPids and the current selections in the tree and in both tables.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.PinyinCommon;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.NewNewUI.actionExport.ExpActionStep1Panel;
import com.taltatro.client.portal.NewNewUI.actionExport.ImpActionStep1Panel;
import com.taltatro.client.portal.UI.dialog.VCICommonGuideDialog;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.Constraint;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLActionParam;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/***
 * Action管理界面
 *
 */
public class ActionConfPanel3 extends VCIBasePanel {
	/**
	 * Table data source for the action list. Every request fetches the full filtered and sorted
	 * list, whatever pageIndex and pageSize are. Paging is switched off in getActionPanel, so one
	 * page holds all rows.
	 */
	class ActionDataProvider extends AbstractVCIJTableDataProvider<PLAction> {
		@Override
		public PLAction[] getDatas(int pageIndex, int pageSize) {
			PLAction[] res = getTablePanelData();
			// getTotal reports this value, so it always reflects the length of the most recent
			// fetch.
			total = res.length;
			return res;
		}

		@Override
		public VCIJTableNode<PLAction> getNewRowNode(PLAction obj) {
			return getTablePanelNode(obj);
		}

		@Override
		public String[] getSpecialColumns() {
			// The same header strings are the property keys set in getTablePanelNode, so the
			// column titles and the cell lookups stay matched.
			return headerName;
		}

		@Override
		public int getTotal() {
			return total;
		}
	}

	private static final long serialVersionUID = 1L;
	/***
	 * 新建Action按钮
	 */
	private VCIJButton addBtn = VCISwingUtil.createVCIJButton("add", "增加", "增加", "add.png");
	/***
	 * 修改Action按钮
	 */
	private VCIJButton editBtn = VCISwingUtil.createVCIJButton("edit", "修改", "修改", "edit.png");
	/***
	 * 删除Action按钮
	 */
	private VCIJButton delBtn = VCISwingUtil.createVCIJButton("delete", "删除", "查询", "delete.png");

	/***
	 * Action列表面板
	 */
	private VCIJTablePanel<PLAction> actionTablePanel = null;

	/**
	 * Column 0 holds a ClientPLActionParam wrapper rather than a plain value; the edit and delete
	 * handlers cast it back to reach the parameter itself.
	 */
	private JTable paramTable;
	/***
	 * 参数新增按钮
	 */
	private VCIJButton paramCreateBtn;
	/***
	 * 参数修改按钮
	 */
	private VCIJButton paramEditBtn;
	/***
	 * 参数删除按钮
	 */
	private VCIJButton paramDeleteBtn;

	/***
	 * 左侧分类树
	 */
	private JTree clsTree;

	/**
	 * Column titles for the action table and also the keys each row node is filled under, so their
	 * order decides which PLAction field appears in which column.
	 */
	String[] headerName = { "编号", "名称", "类路径", "链接地址", "类型", "描述" };

	/***
	 * 构造函数
	 *
	 * @param funcObj
	 */
	public ActionConfPanel3(FunctionObject funcObj) {
		super(funcObj);
		// init needs the superclass setup done first, so it runs only after super(funcObj).
		init();
	}

	/**
	 * Order matters: initUI creates clsTree and actionTablePanel before any listener is wired.
	 * Selecting row 0 then fires the tree selection listener. Row 0 is the root, which holds a
	 * String, so currentCls becomes null, the add and edit buttons are hidden and the action table
	 * reloads with no category filter.
	 */
	private void init() {
		this.initUI();
		this.initActionListener();
		clsTree.expandRow(0);
		clsTree.setSelectionRow(0);
	}

	/**
	 * getTreePanel has to run before refreshClsTree because it is what creates clsTree. Passing
	 * the path of row 0, the root, fills the whole tree on first load.
	 */
	private void initUI() {
		this.setLayout(new BorderLayout());
		// Action分类树面板
		JPanel treePanel = getTreePanel();
		// 刷新分类树面板
		this.refreshClsTree(clsTree.getPathForRow(0));

		// Action列表面板
		JPanel actionPanel = this.getActionPanel(); // 设置边框
		actionPanel.setBorder(BorderFactory.createTitledBorder("Action列表"));

		// 参数列表面板
		JPanel parameterPanel = getParamPanel();
		parameterPanel.setBorder(BorderFactory.createTitledBorder("参数列表"));

		// A proportional divider position depends on the pane's size. The resize listener below
		// therefore reapplies 0.2 and 0.7 every time the panel changes size.
		rightSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		rightSplitPanel.setDividerSize(2);
		rightSplitPanel.setDividerLocation(0.5);
		rightSplitPanel.add(actionPanel, JSplitPane.TOP);
		rightSplitPanel.add(parameterPanel, JSplitPane.BOTTOM);
		// 左右分块
		mainSplitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		mainSplitPanel.setDividerSize(2);
		mainSplitPanel.setDividerLocation(0.20);
		mainSplitPanel.add(treePanel, JSplitPane.LEFT);
		mainSplitPanel.add(rightSplitPanel, JSplitPane.RIGHT);

		this.add(mainSplitPanel);
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				mainSplitPanel.setDividerLocation(0.2);
				rightSplitPanel.setDividerLocation(0.7);
			}
		});
	}

	/**
	 * Parent ids of all categories from the latest service fetch. existChildCls reads it, so it is
	 * only as current as the last refreshClsTree call.
	 */
	private HashSet<String> clsPids = new HashSet<>();

	/**
	 * Fetches every category on each call and rebuilds clsPids from all of them, but rebuilds only
	 * the subtree under the last node of tp. Callers pass the root, the selection or its parent,
	 * never null. On PLException the tree keeps its old children and an error dialog is shown.
	 */
	private void refreshClsTree(TreePath tp) {
		try {
			PLActionCls[] clses = UITools.getService().getPLActionClsArray();
			clsPids.clear();
			for (PLActionCls plActionCls : clses) {
				clsPids.add(plActionCls.pid);
			}
			DefaultTreeModel dtml = (DefaultTreeModel) clsTree.getModel();
			DefaultMutableTreeNode node = ((DefaultMutableTreeNode) tp.getLastPathComponent());
			addClsTreeNode(dtml, node, clses);
		} catch (PLException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "刷新分类树异常：" + e1.getMessage(), "系统异常",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds the category button bar and the tree. It assigns the clsTree field, which the rest of
	 * the panel depends on.
	 */
	private JPanel getTreePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton createBtn = new JButton("创建");
		createBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createCls();
			}
		});

		JButton editBtn = new JButton("修改");
		editBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editCls();
			}
		});
		JButton deleteBtn = new JButton("删除");
		deleteBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteCls();
			}
		});

		JButton expBtn = new JButton("导出");
		expBtn.addActionListener(new ActionListener() {
			private VCICommonGuideDialog dialog = null;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The wizard dialog is created on the first click and reused on later clicks,
				// because it is held in the listener's own field.
				if (dialog == null) {
					dialog = new VCICommonGuideDialog("Action模型导出", -1, -1);
					ExpActionStep1Panel step1Panel = new ExpActionStep1Panel();
					dialog.addStepUI(step1Panel);
				}
				dialog.setVisible(true);
			}
		});

		JButton impBtn = new JButton("导入");
		impBtn.addActionListener(new ActionListener() {
			private VCICommonGuideDialog dialog = null;
			private ImpActionStep1Panel step1Panel = null;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog and its step panel are created once and reused, but the file is
				// chosen again on every click.
				if (dialog == null) {
					dialog = new VCICommonGuideDialog("Action模型导入", -1, -1);

					step1Panel = new ImpActionStep1Panel();
					dialog.addStepUI(step1Panel);
				}

				JFileChooser jf = new JFileChooser();
				jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
				jf.removeChoosableFileFilter(jf.getFileFilter());
				jf.setFileFilter(new FileFilter() {
					public String getDescription() {
						return "文件夹";
					}

					// Directories are shown so the user can browse into them; only plain files
					// ending in .vciamf are offered for selection.
					public boolean accept(File f) {
						if (!f.isDirectory() && !f.getName().endsWith(".vciamf")) {
							return false;
						}
						return true;
					}
				});
				jf.setDialogTitle("选择Action导出文件");
				int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
				// Cancel returns without opening the wizard. Approve hands the absolute path to
				// the step panel. Any other result opens the wizard with whatever path the panel
				// held before.
				if (showOpenDialog == JFileChooser.CANCEL_OPTION) {
					return;
				} else if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
					File selectedFile = jf.getSelectedFile();
					String filePath = selectedFile.getAbsolutePath();
					step1Panel.setFilePath(filePath);
				}

				// The tree is rebuilt from the root and the selection expanded again only if the
				// dialog is already hidden when setVisible returns, as it is after a modal dialog
				// closes.
				dialog.setVisible(true);
				if (!dialog.isVisible()) {
					refreshClsTree(new TreePath(clsTree.getModel().getRoot()));
					TreePath selectionPath = clsTree.getSelectionPath();
					if (selectionPath != null)
						clsTree.expandPath(selectionPath);
				}
			}
		});
		btnPanel.add(createBtn);
		btnPanel.add(editBtn);
		btnPanel.add(deleteBtn);
		btnPanel.add(expBtn);
		btnPanel.add(impBtn);

		// The root holds a plain String, while every other node holds a ClientPLActionCls. The
		// handlers use instanceof String to tell the root apart from a category.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Action分类");
		DefaultTreeModel dtml = new DefaultTreeModel(root);
		clsTree = new JTree(dtml);
		clsTree.setCellRenderer(new ActionManagerTreeCellRenderer());
		// Single selection means getSelectionPath names the one node that the create, edit and
		// delete handlers act on.
		clsTree.getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		clsTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				clsTreeSelectionListener(e);
			}
		});
		JScrollPane scrollPane = new JScrollPane(clsTree);

		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Recursively rebuilds the children of node. The parent key is "" for the root and the
	 * category's id otherwise. Each call scans the whole array. Example: A(id a, pid "") and B(id
	 * b, pid a) give root→A→B, and "未分类" is appended under the root. A category whose pid matches
	 * no id never appears.
	 */
	private void addClsTreeNode(DefaultTreeModel dtml, DefaultMutableTreeNode node, PLActionCls[] clses) {
		// Existing children are removed first, so a refresh replaces the branch instead of
		// appending duplicates.
		node.removeAllChildren();
		// 首先判断当前的对象
		String pid = "";
		Object userObject = node.getUserObject();
		if (userObject instanceof ClientPLActionCls) {
			PLActionCls pac = ((ClientPLActionCls) userObject).getPac();
			pid = pac.id;
		}

		for (PLActionCls plac : clses) {
			if (plac.pid.equals(pid)) {
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
				dtml.insertNodeInto(child, node, node.getChildCount());
				addClsTreeNode(dtml, child, clses);
			}
		}
		// 如果是第一个节点，则添加一个未分类的节点。
		if (pid.equals("")) {
			// This placeholder is added only at the root level, after the real top-level
			// categories. It has an empty id and stands for actions with no category.
			PLActionCls plac = new PLActionCls("", "未分类", "", "", "", 0L, (short) 0);
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
			dtml.insertNodeInto(child, node, node.getChildCount());
		}
		// Reload signals a structure change under node, which collapses its descendants. That is
		// why callers expand the path again afterwards.
		dtml.reload(node);
	}

	/**
	 * Starts by making all three action buttons visible, then hides add and edit only for the
	 * root. The delete button stays visible in every case. Every category node, the placeholder
	 * included, becomes currentCls. The action table is then reloaded with the new category
	 * filter.
	 */
	private void clsTreeSelectionListener(TreeSelectionEvent e) {
		addBtn.setVisible(true);
		editBtn.setVisible(true);
		delBtn.setVisible(true);
		TreePath tp = e.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
		Object userObject = node.getUserObject();
		if (userObject instanceof String) {
			// A null currentCls drops the category constraint from getFilterConstraints and makes
			// addBtnAction refuse to create.
			currentCls = null;
			addBtn.setVisible(false);
			editBtn.setVisible(false);
		} else {
			ClientPLActionCls pac = (ClientPLActionCls) userObject;
			currentCls = pac.getPac();
		}
		actionTablePanel.refreshTableData();
	}

	/**
	 * These query fields are read by getFilterConstraints on each table refresh. Typed values take
	 * effect only on the next refresh, from Search or a tree selection.
	 */
	private VCIJLabel lblCode = new VCIJLabel("编号:");
	private VCIJTextField txtCode = new VCIJTextField("");

	private VCIJLabel lblName = new VCIJLabel("名称:");
	private VCIJTextField txtName = new VCIJTextField("");

	private VCIJLabel lblBSClass = new VCIJLabel("B/S类路径:");
	private VCIJTextField txtBSClass = new VCIJTextField("");

	private VCIJLabel lblCSClass = new VCIJLabel("C/S类路径:");
	private VCIJTextField txtCSClass = new VCIJTextField("");

	private VCIJLabel lblType = new VCIJLabel("业务类型:");
	/**
	 * The empty first entry means no type is chosen. The two labels are mapped to the codes
	 * business and link in getFilterConstraints.
	 */
	private VCIJComboBox cbxType = new VCIJComboBox(new String[] { "", "业务类型", "链接类型" });

	private VCIJLabel lblDesc = new VCIJLabel("描述:");
	private VCIJTextField txtDesc = new VCIJTextField("");
	/***
	 * 查询按钮
	 */
	private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "查询", "查询", "search.png");
	/***
	 * 清空按钮
	 */
	private VCIJButton btnClear = VCISwingUtil.createVCIJButton("clear", "清空", "清空", "clear.gif");

	private JSplitPane mainSplitPanel;

	private JSplitPane rightSplitPanel;

	/**
	 * Null while the root is selected; otherwise the category of the selected node, including the
	 * "未分类" placeholder.
	 */
	private PLActionCls currentCls = null;
	private JPanel getActionPanel() {
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		// 查询区域
		VCIJPanel queryPanel = new VCIJPanel(new GridBagLayout());
		// Each row places two label/field pairs. Labels get weightx 0 and fields get 1, so extra
		// width goes to the fields. gridx++ moves one column to the right, and gridx is reset at
		// each new row.
		int gridx = 0, gridy = 0, padxy = 2, anchor = GridBagConstraints.NORTHWEST, fill = GridBagConstraints.BOTH;
		queryPanel.add(lblCode, getGBC(gridx++, gridy, 1, 1, 0.0, 0.0, anchor, fill, padxy));
		queryPanel.add(txtCode, getGBC(gridx++, gridy, 1, 1, 1.0, 0.0, anchor, fill, padxy));
		queryPanel.add(lblName, getGBC(gridx++, gridy, 1, 1, 0.0, 0.0, anchor, fill, padxy));
		queryPanel.add(txtName, getGBC(gridx++, gridy, 1, 1, 1.0, 0.0, anchor, fill, padxy));
		gridx = 0;
		gridy++;
		queryPanel.add(lblBSClass, getGBC(gridx++, gridy, 1, 1, 0.0, 0.0, anchor, fill, padxy));
		queryPanel.add(txtBSClass, getGBC(gridx++, gridy, 1, 1, 1.0, 0.0, anchor, fill, padxy));
		queryPanel.add(lblCSClass, getGBC(gridx++, gridy, 1, 1, 0.0, 0.0, anchor, fill, padxy));
		queryPanel.add(txtCSClass, getGBC(gridx++, gridy, 1, 1, 1.0, 0.0, anchor, fill, padxy));
		gridx = 0;
		gridy++;
		queryPanel.add(lblType, getGBC(gridx++, gridy, 1, 1, 0.0, 0.0, anchor, fill, padxy));
		queryPanel.add(cbxType, getGBC(gridx++, gridy, 1, 1, 1.0, 0.0, anchor, fill, padxy));
		queryPanel.add(lblDesc, getGBC(gridx++, gridy, 1, 1, 0.0, 0.0, anchor, fill, padxy));
		queryPanel.add(txtDesc, getGBC(gridx++, gridy, 1, 1, 1.0, 0.0, anchor, fill, padxy));

		// 按钮区域
		VCIJPanel pb = new VCIJPanel();
		pb.add(btnSearch);
		pb.add(btnClear);
		VCIJPanel pp = new VCIJPanel(new BorderLayout());
		pp.add(queryPanel, BorderLayout.NORTH);
		pp.add(pb, BorderLayout.CENTER);
		// 表格区域
		this.actionTablePanel = new VCIJTablePanel<PLAction>(new ActionDataProvider());
		// Paging is disabled below and the provider returns every row, so these page sizes only
		// fill the component's chooser.
		actionTablePanel.setPageSizeList(new int[] { 100, 150, 200, 250, 300, 350, 400 });
		HashMap<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
		columnWidthMap.put(1, 150);
		columnWidthMap.put(2, 250);
		columnWidthMap.put(3, 400);
		columnWidthMap.put(4, 500);
		columnWidthMap.put(5, 300);
		columnWidthMap.put(6, 200);
		columnWidthMap.put(7, 500);
		actionTablePanel.setColumnWidthMaps(columnWidthMap);
		// With checkboxes hidden, a clicked row counts as checked. getSelectedAction and
		// paramCreateBtnActionListener read getSelectedRowIndexs, while the parameter edit and
		// refresh read the JTable's selected row.
		actionTablePanel.setLastClickRowToChecked(true);
		actionTablePanel.setShowCheckbox(false);
		actionTablePanel.setShowPaging(false);
		actionTablePanel.setCustomButtons(getSelfCustomButtons());
		actionTablePanel.buildTablePanel();
		// This first load runs while currentCls is still null, so it has no category filter. The
		// row-0 selection in init reloads it again.
		actionTablePanel.refreshTableData();

		// 选中Action时刷新参数列表
		actionTablePanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Runs on every selection event. With no row selected it empties the parameter table.
			@Override
			public void valueChanged(ListSelectionEvent e) {
				refreshParamTable();
			}
		});
		topPanel.add(pp, BorderLayout.NORTH);
		topPanel.add(actionTablePanel, BorderLayout.CENTER);
		return topPanel;
	}

	private List<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();

	/**
	 * The shared list is cleared before it is filled, so repeated calls never register the buttons
	 * twice.
	 */
	private List<VCIJButton> getSelfCustomButtons() {
		selfCustomButtons.clear();
		selfCustomButtons.add(addBtn);
		selfCustomButtons.add(editBtn);
		selfCustomButtons.add(delBtn);
		return selfCustomButtons;
	}

	/**
	 * A PLException is only printed, and a null result is replaced by an empty array, so a failed
	 * fetch shows an empty table with no dialog. Rows are ordered by String.compareTo on the
	 * pinyin form of plCode, which is case-sensitive.
	 */
	private PLAction[] getTablePanelData() {
		PLAction[] res = null;
		try {
			res = UITools.getService().getPLActionsByConsArray(getFilterConstraints());
		} catch (PLException e) {
			e.printStackTrace();
		}
		if (res == null) {
			res = new PLAction[0];
		}
		Arrays.sort(res, new Comparator<PLAction>() {
			@Override
			public int compare(PLAction o1, PLAction o2) {
				String py1 = PinyinCommon.getPingYin(o1.plCode);
				String py2 = PinyinCommon.getPingYin(o2.plCode);
				return py1.compareTo(py2);
			}
		});
		return res;
	}

	private Constraint[] getFilterConstraints() {
		// The array is sized up front, seven slots with a category and six without, so no slot is
		// ever left null.
		Constraint[] consArray = new Constraint[7];
		if (currentCls == null) {
			consArray = new Constraint[6];
		}
		// Every field is sent trimmed, including empty ones, so each query carries all six field
		// constraints.
		consArray[0] = new Constraint("plcode", txtCode.getText().trim());
		consArray[1] = new Constraint("plname", txtName.getText().trim());
		consArray[2] = new Constraint("plbsurl", txtBSClass.getText().trim());
		consArray[3] = new Constraint("plcsclass", txtCSClass.getText().trim());
		// Example: choosing "链接类型" sends pltypetype=link. The empty entry passes through as "".
		String type = cbxType.getSelectedItem().toString();
		if (type.equals("业务类型")) {
			type = "business";
		} else if (type.equals("链接类型")) {
			type = "link";
		}
		consArray[4] = new Constraint("pltypetype", type);
		consArray[5] = new Constraint("pldesc", txtDesc.getText().trim());

		if (currentCls != null) {
			// The placeholder is recognised by its name and filters on an empty category value.
			// Real categories filter on their id.
			if (currentCls.name.equals("未分类")) // 选择的节点为未分类
			{
				consArray[6] = new Constraint("plactioncls", "");
			} else {
				consArray[6] = new Constraint("plactioncls", currentCls.id);
			}
		}
		return consArray;
	}

	/**
	 * Wraps one action as a row. "类路径" shows plCSClass and "链接地址" shows plBSUrl. Type codes other
	 * than business or link show as blank.
	 */
	private VCIJTableNode<PLAction> getTablePanelNode(PLAction obj) {
		VCIJTableNode<PLAction> res = new VCIJTableNode<PLAction>(obj);
		res.setPropertyValue(headerName[0], obj.plCode);
		res.setPropertyValue(headerName[1], obj.plName);
		res.setPropertyValue(headerName[2], obj.plCSClass);
		res.setPropertyValue(headerName[3], obj.plBSUrl);
		String plTypeType = obj.plTypeType;
		String disType = "";
		if (plTypeType.equals("business")) {
			disType = "业务类型";
		} else if (plTypeType.equals("link")) {
			disType = "链接类型";
		}
		res.setPropertyValue(headerName[4], disType);
		res.setPropertyValue(headerName[5], obj.plDesc);
		return res;
	}

	private JPanel getParamPanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		paramCreateBtn = VCISwingUtil.createVCIJButton("add", "增加", "增加", "add.png");
		paramCreateBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				paramCreateBtnActionListener();
			}
		});
		paramEditBtn = VCISwingUtil.createVCIJButton("edit", "修改", "修改", "edit.png");
		paramEditBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				paramEditBtnActionListener();
			}
		});
		paramDeleteBtn = VCISwingUtil.createVCIJButton("delete", "删除", "查询", "delete.png");
		paramDeleteBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				paramDeleteBtnActionListener();
			}
		});
		btnPanel.add(paramCreateBtn);
		btnPanel.add(paramEditBtn);
		btnPanel.add(paramDeleteBtn);

		// Cells cannot be edited in place; parameter changes go only through the edit dialog.
		DefaultTableModel dtml = new DefaultTableModel(new String[][] {}, getParamTableColumns()) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		paramTable = new JTable(dtml);
		paramTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane tableScrollPane = new JScrollPane(paramTable);

		JPanel paramPanel = new JPanel(new BorderLayout());
		paramPanel.add(btnPanel, BorderLayout.NORTH);
		paramPanel.add(tableScrollPane, BorderLayout.CENTER);
		return paramPanel;
	}

	private String[] getParamTableColumns() {
		return new String[] { "参数名称", "默认值", "提示信息" };
	}

	/**
	 * Uses the first checked action row. Mode 0 with a null parameter asks the dialog to create
	 * one. The table refreshes only when the dialog reports OK.
	 */
	private void paramCreateBtnActionListener() {
		int[] row = actionTablePanel.getSelectedRowIndexs();
		if (row != null && row.length > 0) {
			PLAction action = actionTablePanel.getSpecialObjectByRowIndex(row[0]);
			PLActionParamEditDialog dialog = new PLActionParamEditDialog(ClientContextVariable.getFrame(), "添加参数",
					0, action, null);
			if (dialog.isOk()) {
				refreshParamTable(action);
			}
		} else {
			JOptionPane.showMessageDialog(this, "请选择Action再进行按钮参数创建！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void paramEditBtnActionListener() {
		// Reads the JTable's selection, and passes that index to getSpecialObjectByRowIndex.
		int row = actionTablePanel.getTable().getSelectedRow();
		if (row != -1) {
			PLAction action = actionTablePanel.getSpecialObjectByRowIndex(row);
			DefaultTableModel dtml = (DefaultTableModel) paramTable.getModel();
			if (paramTable.getSelectedRow() == -1) {
				JOptionPane.showMessageDialog(this, "请选择按钮参数进行修改操作！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Column 0 holds the wrapper that was put there by refreshParamTable(PLAction).
			ClientPLActionParam valueAt = (ClientPLActionParam) dtml.getValueAt(paramTable.getSelectedRow(), 0);

			PLActionParamEditDialog dialog = new PLActionParamEditDialog(ClientContextVariable.getFrame(), "添加参数",
					1, action, valueAt.getPap());
			if (dialog.isOk()) {
				refreshParamTable(action);
			}
		} else {
			JOptionPane.showMessageDialog(this, "请选择Action再进行按钮参数创建！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Needs no action selection, because the parameter row carries its own oid.
	 */
	private void paramDeleteBtnActionListener() {
		DefaultTableModel dtml = (DefaultTableModel) paramTable.getModel();
		if (paramTable.getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this, "请选择按钮参数进行删除操作！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		ClientPLActionParam valueAt = (ClientPLActionParam) dtml.getValueAt(paramTable.getSelectedRow(), 0);
		// Index 0 is "Yes", and "No" is the default button. Closing the dialog returns -1, which
		// also aborts.
		Object[] options = { "Yes", "No" };
		int option = JOptionPane.showOptionDialog(this,
				"确认是否删除Action参数\"" + valueAt.getPap().name + "\"", "Action参数删除",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		if (option != 0) {
			return;
		}
		String message = UITools.getService().deletePLActionParam(valueAt.getPap().oid);
		// The service answers with a string. A leading "0" marks failure, and the rest of the
		// string is the reason shown to the user.
		if (message.startsWith("0")) {
			JOptionPane.showMessageDialog(this, "删除按钮参数时发生异常：" + message.substring(1), "系统提示",
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(this, "按钮参数删除成功！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
			// The no-argument refresh reads the current action selection again before reloading.
			refreshParamTable();
		}
	}

	/**
	 * Resolves the selected action row, or null when no row is selected, and delegates to
	 * refreshParamTable(PLAction).
	 */
	private void refreshParamTable() {
		int row = actionTablePanel.getTable().getSelectedRow();
		if (row != -1) {
			PLAction action = actionTablePanel.getSpecialObjectByRowIndex(row);
			refreshParamTable(action);
		} else {
			refreshParamTable(null);
		}
	}

	/**
	 * A null action yields a 0×0 array, so the table shows only headers. Example: two parameters
	 * give a 2×3 array holding wrapper, default value and description. On PLException the old rows
	 * stay in place and an error dialog is shown.
	 */
	private void refreshParamTable(PLAction action) {
		try {
			PLActionParam[] params = null;
			Object[][] cParams = null;
			if (action != null) {
				String id = action.plOId;
				params = UITools.getService().getPLActionParamArrayByActionId(id);
				cParams = new Object[params.length][3];
				for (int i = 0; i < params.length; i++) {
					Object[] objs = new Object[3];
					objs[0] = new ClientPLActionParam(params[i]);
					objs[1] = params[i].defaultValue;
					objs[2] = params[i].description;
					cParams[i] = objs;
				}
			}
			if (cParams == null) {
				cParams = new Object[0][0];
			}
			DefaultTableModel dtml = (DefaultTableModel) paramTable.getModel();
			// setDataVector replaces both rows and columns, so the headers are passed again each
			// time.
			dtml.setDataVector(cParams, getParamTableColumns());
			paramTable.updateUI();
		} catch (PLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "加载参数信息异常：" + e.getMessage(), "",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Requires exactly one checked row. Zero or more than one row shows a message and returns
	 * null, which the callers treat as abort.
	 */
	private PLAction getSelectedAction() {
		int[] rows = actionTablePanel.getSelectedRowIndexs();
		int selectedRowCount = rows.length;
		if (selectedRowCount == 0) {
			VCIOptionPane.showMessage(LogonApplication.frame, "请选择一条数据！");
			return null;
		}

		if (selectedRowCount > 1) {
			VCIOptionPane.showMessage(LogonApplication.frame, "一次只能选择一条数据进行此操作！");
			return null;
		}
		return actionTablePanel.getSpecialObjectByRowIndex(rows[0]);
	}

	/**
	 * Only resets the query fields; the table is not queried again until Search is pressed.
	 */
	private void clear() {
		txtCode.setText("");
		txtName.setText("");
		txtBSClass.setText("");
		txtCSClass.setText("");
		// Both calls land on the empty first entry, which means no type filter.
		cbxType.setSelectedIndex(0);
		cbxType.setSelectedItem("");
		txtDesc.setText("");
	}

	private void initActionListener() {
		// Action查询面板清空按钮事件
		btnClear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				clear();
			}
		});
		// Action列表面板查询按钮事件
		btnSearch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				actionTablePanel.refreshTableData();
			}
		});
		// Action列表面板新增按钮事件
		addBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				addBtnAction();
			}
		});
		// Action列表面板修改按钮事件
		editBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				PLAction obj = getSelectedAction();
				if (obj == null) {
					return;
				}
				// The table is refreshed whenever the dialog returns, whether or not anything was
				// saved.
				new ActionEditDialog(currentCls, obj);
				actionTablePanel.refreshTableData();
			}
		});
		// Action列表面板删除按钮事件
		delBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				PLAction obj = getSelectedAction();
				if (obj == null) {
					return;
				}
				Object[] options = { "Yes", "No" };
				int option = JOptionPane.showOptionDialog(LogonApplication.frame,
						"确认是否删除Action\"" + obj.plName + "\"", "Action删除",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if (option != 0) {
					return;
				}
				try {
					// deletePLAction signals failure by throwing. The table is refreshed in both
					// outcomes.
					UITools.getService().deletePLAction(obj);
					VCIOptionPane.showMessage(LogonApplication.frame, "删除成功！");
				} catch (PLException e) {
					VCIOptionPane.showMessage(LogonApplication.frame, "删除失败！");
					e.printStackTrace();
				}
				actionTablePanel.refreshTableData();
			}
		});

	}

	/**
	 * The root already hides the add button; this check also covers a null currentCls. The
	 * placeholder category is accepted as a target.
	 */
	private void addBtnAction() {
		if (currentCls == null) {
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择分类节点创建Action！", "系统提示",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		new ActionEditDialog(currentCls, null);
		actionTablePanel.refreshTableData();
	}

	private void createCls() {
		// 返回选中节点的路径对象
		TreePath selectionPath = clsTree.getSelectionPath();
		if (selectionPath == null) {
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择分类进行子分类的创建!", "系统提示",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		PLActionCls pac = null;
		// 返回具体的树的节点对象
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
		// 返回树的节点的持有的用户的对象，这个用户对象持有的是实际的包装类
		Object userObject = dmtn.getUserObject();
		// When the root is selected, pac stays null and is passed as the parent, so the new
		// category goes at the top level.
		if (!(userObject instanceof String)) {
			ClientPLActionCls cplac = (ClientPLActionCls) userObject;
			pac = cplac.getPac();
			if (pac.name.equals("未分类")) {
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "未分类下不能创建子分类!", "系统提示",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}
		PLActionClsEditDialog dialog = new PLActionClsEditDialog(ClientContextVariable.getFrame(), "创建分类",
				0, pac, null);
		if (dialog.isOk()) {
			// The selected node's subtree is rebuilt and then expanded again, because reload
			// collapses it.
			refreshClsTree(selectionPath);
			clsTree.expandPath(selectionPath);
		}
	}

	/**
	 * Refuses the root and the placeholder. The parent category comes from the parent path and is
	 * null when that parent is the root. On OK the parent's subtree is rebuilt and the old path is
	 * selected again.
	 */
	private void editCls() {
		TreePath selectionPath = clsTree.getSelectionPath();
		if (selectionPath == null) {
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择分类进行修改!", "系统提示",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		PLActionCls pac = null;
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
		Object userObject = dmtn.getUserObject();
		if (!(userObject instanceof String)) {
			ClientPLActionCls cplac = (ClientPLActionCls) userObject;
			pac = cplac.getPac();
			if (pac.name.equals("未分类")) {
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "未分类不能修改!", "系统提示",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			TreePath parentPath = selectionPath.getParentPath();
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
			Object parentObject = parentNode.getUserObject();
			PLActionCls parent = null;
			if (!(parentObject instanceof String)) {
				ClientPLActionCls cplac1 = (ClientPLActionCls) parentObject;
				parent = cplac1.getPac();
			}

			PLActionClsEditDialog dialog = new PLActionClsEditDialog(ClientContextVariable.getFrame(), "修改分类",
					1, parent, pac);
			if (dialog.isOk()) {
				refreshClsTree(parentPath);
				clsTree.setSelectionPath(selectionPath);
			}
		} else {
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "根节点不能修改!", "系统提示",
					JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Refuses the root, the placeholder and any category with children. After confirmation it asks
	 * the service to delete. A reply starting with "0" is a failure; otherwise the parent's
	 * subtree is rebuilt.
	 */
	private void deleteCls() {
		TreePath selectionPath = clsTree.getSelectionPath();
		if (selectionPath == null) {
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择分类进行删除!", "系统提示",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		PLActionCls pac = null;
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
		Object userObject = dmtn.getUserObject();
		if (!(userObject instanceof String)) {
			ClientPLActionCls cplac = (ClientPLActionCls) userObject;
			pac = cplac.getPac();
			if (pac.name.equals("未分类")) {
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "未分类不能删除!", "系统提示",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Uses clsPids from the last tree refresh and does not query the service again.
			if (existChildCls(pac)) {
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),
						"该分类下存在子分类不能删除！\n请删除此分类下的子分类！", "系统提示",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			Object[] options = { "Yes", "No" };
			int confirm = JOptionPane.showOptionDialog(ClientContextVariable.getFrame(),
					"确认是否删除Action分类\"" + pac.name + "\"", "Action分类删除",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			if (confirm != 0) {
				return;
			}
			if (confirm == 0) {
				String message = UITools.getService().deletePLActionClsById(pac.id);
				if (message.startsWith("0")) {
					JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),
							"删除分类失败！" + message.substring(1), "系统提示", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "分类删除成功！" + message.substring(1),
						"系统提示", JOptionPane.INFORMATION_MESSAGE);
				refreshClsTree(selectionPath.getParentPath());
			}

		} else {
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "根节点不能删除!", "系统提示",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * True when any category fetched at the last refresh names this id as its pid. Example: if B
	 * has pid a, then A has a child.
	 */
	private boolean existChildCls(PLActionCls pac) {
		if (clsPids.contains(pac.id)) {
			return true;
		}
		return false;
	}

	/**
	 * padxy supplies all four insets and also ipadx and ipady. Example: 2 gives a 2-pixel margin
	 * on every side plus 2 pixels of internal padding.
	 */
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
			double weighty, int anchor, int fill, int padxy) {
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
				new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}
}

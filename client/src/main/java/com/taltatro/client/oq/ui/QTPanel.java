/*
 * Builds the query template editor as one shared Swing panel. On the left is a business type tree
 * with a search box; on the right are a condition panel, a row of sort settings, and a checkbox
 * table of saved templates. Picking a tree node sets the static selectedBtm, then rebuilds the
 * condition panel, reloads the table from the QTDClient service and refreshes the sort combo.
 * Picking a table row loads that template's conditions. Save serialises the condition panel's
 * template, together with tempOrderInfoList, and stores it through the same service. The panel,
 * tree, selected type and parent dialog are static, so they are shared until cleanInstance resets
 * them.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.btm.ui.BtmTree;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.oq.ui.export.QTExpQTStep1Panel;
import com.taltatro.client.oq.ui.qtimport.QTImpQTStep1Panel;
import com.taltatro.client.oq.wrapper.QTWrapper_;
import com.taltatro.client.portal.UI.dialog.VCICommonGuideDialog;
import com.taltatro.client.portal.platformPortal.CreateQueryModelDialog;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class QTPanel extends JPanel {
	private static final long serialVersionUID = -3631099481818143802L;
	/**
	 * Cached single instance. Both getInstance overloads build it only while it is null, and
	 * initVars or cleanInstance set it back to null.
	 */
	private static QTPanel qtPanel = null;

	private JTextField textField = new JTextField(20);
	private JButton sel = new JButton("定位");
	private JPanel left = new JPanel();
	private JPanel leftTopPanel = new JPanel();

	private JPanel northPanel;// 保存、删除
	private JButton btnSave;// 保存
	private JButton btnDelete;// 删除

	private JSplitPane centerPanel;// 树和主面板
	private JPanel cp_treePanel;// 树面板

	private JPanel cp_mainPanel;// 主面板

	/**
	 * Replaced each time initUI runs. The static methods dereference it, so a panel must have been
	 * built since the last initVars.
	 */
	private static BtmTree btmTree;// 业务对象树

	private JPanel cpm_southPanel;// 底下面板
	private ConditionPanel cpm_centerPanel;// 中间面板
	private JXTable qtTable;// 查询模板列表表格
	private TableModelWithCheckBox tableModel;
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	private JScrollPane scrollPane;
	/**
	 * Current business type, where null means none is chosen. The tree listener, a constructor and
	 * getInstance(Object, ...) write it; Save, Set Sort and initQTTable read it.
	 */
	private static BtmItem selectedBtm = null;// 树中选择结点

	private JPanel cpm_northPanel;// 上面面板
	private JComboBox orderInfoComb;// 查询结果排序显示
	private JButton orderSetBtn;// 查询结果字段排序按钮

	/**
	 * Sort list last shown in the combo. Every initOrderInfoComb call replaces it, possibly with
	 * null, and Save attaches it to the template it stores.
	 */
	private List<OrderInfo> tempOrderInfoList = null;// 临时保存的排序信息
	/**
	 * 更新QT
	 */
	private JButton btnUpdate;

	private JButton selectNode;// “选择”按钮

	private String selectedObjectName;// 所选对象名

	private int type1;

	private boolean isDialog = false;// 是否是对话框中启动的

	/**
	 * Disposed by the Select button, so that button needs getInstance(Object, ...) to have set it
	 * first.
	 */
	private static Dialog parentDialog;

	public static void setParentDialog(Dialog parentDialog) {
		QTPanel.parentDialog = parentDialog;
	}

	/**
	 * @return 返回选择对象名
	 */
	public String getSelectedObjectName() {
		return selectedObjectName;
	}

	/**
	 * @param selectedObjectName 选择对象名
	 */
	public void setSelectedObjectName(String selectedObjectName) {
		this.selectedObjectName = selectedObjectName;
	}

	/**
	 * Column layout that initQTTable fills: 0 holds a JCheckBox, 1 a QTWrapper_, 2 the creator
	 * name, 3 the creation time.
	 */
	private static final String[] tableHeader = { "", "查询方案", "创建人",
			"创建时间" };

	/**
	 * Used by the no-argument getInstance. The Select button is hidden after initUI because initUI
	 * is what creates it. The step order matters: addListener and initQTTable use the table, tree
	 * and buttons that initUI builds.
	 */
	private QTPanel() {

		initUI();
		// 该按钮默认隐藏
		selectNode.setVisible(false);
		addListener();
		initQTTable();
		initOrderInfoComb(null);
	}

	/**
	 * The type is stored before initUI because initUI hands it to the ConditionPanel. initQTTable
	 * then loads that type's templates straight away. The Select button stays visible in this
	 * variant.
	 */
	private QTPanel(BtmItem selectedBtm) {
		QTPanel.selectedBtm = selectedBtm;
		initUI();
		addListener();
		initQTTable();
		initOrderInfoComb(null);
	}

	/**
	 * On the first call this looks up the BtmItem by the object's text through BtmClient. If that
	 * throws VCIError, the panel is still built with whatever selectedBtm held. Later calls reuse
	 * the panel and skip the lookup. selectNodeObject must be non-null because toString is called
	 * on it.
	 */
	public static QTPanel getInstance(Object selectNodeObject,
			boolean isDialog, CreateQueryModelDialog parentDialog,
			int type) {
		if (QTPanel.qtPanel == null) {
			BtmItem treeNode = null;
			try {

				BtmClient b = new BtmClient();
				treeNode = b.getService()
						.getBtmItemByName(selectNodeObject.toString());

				QTPanel.selectedBtm = treeNode;
			} catch (VCIError e) {

				e.printStackTrace();
			}

			QTPanel.qtPanel = new QTPanel(QTPanel.selectedBtm);

		}
		// Only direct children of the root are compared, unlike the search box, which walks the
		// whole tree. A match fires the tree listener, which reloads the conditions and the table.
		DefaultMutableTreeNode tree = (DefaultMutableTreeNode) btmTree
				.getModel().getRoot();
		int length = tree.getChildCount();
		for (int i = 0; i < length; i++) {
			DefaultMutableTreeNode element = (DefaultMutableTreeNode) tree
					.getChildAt(i);
			// 定位
			if (selectNodeObject.toString().equals(element.toString())) {
				TreeNode[] path = element.getPath();
				TreePath treepath = new TreePath(path);
				btmTree.setSelectionPath(treepath);
				break;
			}
		}
		// Replaced on every call, even when the panel is reused, so Select always disposes the
		// most recently passed dialog.
		setParentDialog(parentDialog);
		qtPanel.updateUI();

		return qtPanel;
	}

	/**
	 * After this, the next getInstance builds a new panel, and that build creates a new tree.
	 */
	static void initVars() {
		qtPanel = null;
		btmTree = null;
		selectedBtm = null;
		parentDialog = null;
	}

	public static void cleanInstance() {
		initVars();
		qtPanel = null;
	}

	/**
	 * Each call runs btmTree.initOrUpdate(). The Delete, Set Sort and Update handlers pass
	 * getInstance() as the owner of their message boxes, so they also refresh the tree.
	 */
	public static QTPanel getInstance() {
		if (QTPanel.qtPanel == null) {
			QTPanel.qtPanel = new QTPanel();
		}
		btmTree.initOrUpdate();
		qtPanel.updateUI();
		return QTPanel.qtPanel;
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));
		northPanel = new JPanel();
		this.add(northPanel, BorderLayout.NORTH);

		cp_treePanel = new JPanel();
		cp_mainPanel = new JPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.7;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		leftTopPanel.setLayout(new GridBagLayout());

		leftTopPanel.add(textField, gbc);
		leftTopPanel.add(sel);
		left.setLayout(new BorderLayout());
		left.add(leftTopPanel, BorderLayout.NORTH);
		left.add(new JScrollPane(cp_treePanel), BorderLayout.CENTER);
		centerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left,
				cp_mainPanel);
		// Divider at a fifth of the screen width, for example 1920 / 5 = 384 px.
		centerPanel.setDividerLocation(Toolkit.getDefaultToolkit()
				.getScreenSize().width / 5);
		centerPanel.setOneTouchExpandable(true);
		this.add(centerPanel, BorderLayout.CENTER);
		// Walks every tree node in postorder, so children come before parents, and selects the
		// first BTWrapper whose business type name equals the trimmed text exactly. Selecting
		// fires the tree listener.
		sel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				String test = textField.getText().trim();

				DefaultTreeModel model = (DefaultTreeModel) btmTree.getModel();

				TreeNode root = (TreeNode) model.getRoot();

				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while (enumeration.hasMoreElements()) {

					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration
							.nextElement();

					if (element.getUserObject() instanceof BTWrapper) {
						BTWrapper wrapper = (BTWrapper) element
								.getUserObject();
						if (wrapper != null && wrapper.bizType != null
								&& wrapper.bizType.name.equals(test)) {
							TreeNode[] path = element.getPath();
							TreePath treePath = new TreePath(path);
							btmTree.setSelectionPath(treePath);
							return;
						}

					}
				}

				// Reached only when no node matched. Empty input shows the prompt to enter a type,
				// and any other input reports that the type does not exist.
				if(test.equals("")){
					JOptionPane.showMessageDialog(LogonApplication.frame,  "请输入业务类型","提示",JOptionPane.INFORMATION_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(LogonApplication.frame, new StringBuilder("{ ").append(test).append(" }业务类型不存在").toString(),"提示",JOptionPane.INFORMATION_MESSAGE);
				}
			
			}
		});
		// Pressing Enter in the field runs the same search as the locate button.
		textField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				JTextField text = (JTextField) e.getSource();
				String test = text.getText().trim();

				DefaultTreeModel model = (DefaultTreeModel) btmTree.getModel();

				TreeNode root = (TreeNode) model.getRoot();

				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while (enumeration.hasMoreElements()) {

					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration
							.nextElement();

					if (element.getUserObject() instanceof BTWrapper) {
						BTWrapper wrapper = (BTWrapper) element
								.getUserObject();
						if (wrapper != null && wrapper.bizType != null
								&& wrapper.bizType.name.equals(test)) {
							TreeNode[] path = element.getPath();
							TreePath treePath = new TreePath(path);
							btmTree.setSelectionPath(treePath);
							return;
						}

					}
				}

				if(test.equals("")){
					JOptionPane.showMessageDialog(LogonApplication.frame,  "请输入业务类型","提示",JOptionPane.INFORMATION_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(LogonApplication.frame, new StringBuilder("{ ").append(test).append(" }业务类型不存在").toString(),"提示",JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		// 创建保存、删除按钮
		btnSave = new JButton("保存");
		btnDelete = new JButton("删除");
		selectNode = new JButton("选择");
		// 添加更新按钮
		btnUpdate = new JButton("更新数据库结构");

		JButton expBtn = new JButton("导出");
		// The guide dialog and its step panel are built on the first click and reused afterwards,
		// so state entered there persists between clicks.
		expBtn.addActionListener(new ActionListener() {
			private VCICommonGuideDialog dialog = null;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (dialog == null) {
					dialog = new VCICommonGuideDialog("选择查询模板导出文件", -1, -1);
					QTExpQTStep1Panel step1Panel = new QTExpQTStep1Panel();
					dialog.addStepUI(step1Panel);
				}
				dialog.setVisible(true);
			}
		});

		JButton impBtn = new JButton("导入");
		// Dialog and step panel are created once, but a new file chooser opens on every click. On
		// approve, the chosen absolute path goes to step1Panel before the guide dialog is shown.
		impBtn.addActionListener(new ActionListener() {
			private VCICommonGuideDialog dialog = null;
			private QTImpQTStep1Panel step1Panel = null;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (dialog == null) {
					dialog = new VCICommonGuideDialog("查询模板导入", -1, -1);
					step1Panel = new QTImpQTStep1Panel();
					dialog.addStepUI(step1Panel);
				}

				JFileChooser jf = new JFileChooser();
				jf.setFileSelectionMode(JFileChooser.FILES_ONLY);// 只允许选择文件
				jf.removeChoosableFileFilter(jf.getFileFilter());
				// Lists directories and files whose names end in ".xls". The check is
				// case-sensitive, so "A.XLS" is hidden.
				jf.setFileFilter(new FileFilter() {
					@Override
					public String getDescription() {
						return "文件夹";
					}

					@Override
					public boolean accept(File f) {
						if (f.isDirectory()
								|| f.getName().endsWith(".xls")) {
							return true;
						}
						return false;
					}
				});
				jf.setDialogTitle("选择查询模板导出文件");// 对话框标题
				int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
				// Cancel returns without showing the guide. Any other result that is not approve,
				// such as an error, still shows it with the previous path.
				if (showOpenDialog == JFileChooser.CANCEL_OPTION) {// 选择取消按钮
					return;
				} else if (showOpenDialog == JFileChooser.APPROVE_OPTION) {// 选择确认按钮
					File selectedFile = jf.getSelectedFile();
					String filePath = selectedFile.getAbsolutePath();
					step1Panel.setFilePath(filePath);
				}
				dialog.setVisible(true);
			}
		});

		btnUpdate.setToolTipText("更新QT将qtUIText和qtText变更为CLOB字段");
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(btnSave);
		northPanel.add(btnDelete);
		northPanel.add(btnUpdate);
		northPanel.add(selectNode);
		northPanel.add(expBtn);
		northPanel.add(impBtn);

		// 业务对象选择树
		cp_treePanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.weightx = 1;
		g.weighty = 1;
		g.fill = GridBagConstraints.BOTH;

		// Assigned to the static field, so every QTPanel method and listener works on this newest
		// tree.
		QTPanel.btmTree = new BtmTree();
		cp_treePanel.add(QTPanel.btmTree, g);

		// 创建中间的面板
		cp_mainPanel.setLayout(new BorderLayout());

		// 创建排序面板
		cpm_northPanel = new JPanel();
		cpm_northPanel.setBorder(BorderFactory.createTitledBorder("基本设置"));
		cpm_northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		cp_mainPanel.add(new JScrollPane(cpm_northPanel), BorderLayout.NORTH);
		cpm_northPanel.add(new JLabel("已有排序"));

		orderInfoComb = new JComboBox();
		orderInfoComb.setPreferredSize(new Dimension(200, 23));
		cpm_northPanel.add(orderInfoComb);
		orderSetBtn = new JButton("设置排序");
		cpm_northPanel.add(orderSetBtn);

		// 创建查询条件面板
		cpm_southPanel = new JPanel();
		// The condition panel takes the business type held at build time, and later changes reach
		// it through updateUI(BtmItem).
		cpm_centerPanel = new ConditionPanel(QTPanel.selectedBtm, false);

		JSplitPane splitP = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				cpm_centerPanel, cpm_southPanel);

		// Vertical divider at a third of the screen height, for example 1080 / 3 = 360 px.
		splitP.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().height / 3);
		splitP.setOneTouchExpandable(true);
		cp_mainPanel.add(splitP, BorderLayout.CENTER);

		// 创建查询模板面板
		cpm_southPanel.setBorder(BorderFactory.createTitledBorder("查询模板列表"));
		cpm_southPanel.setAutoscrolls(true);
		cpm_southPanel.setLayout(new BorderLayout(5, 5));
		// 创建显示查询模板列表面板
		scrollPane = new JScrollPane();
		cpm_southPanel.add(scrollPane, BorderLayout.CENTER);
		this.tableModel = new TableModelWithCheckBox(tableHeader);
		this.qtTable = new JXTable(tableModel);
		// Column 0 shows and edits the row checkbox. Equal min and max widths keep it at 30 px.
		TableColumn column = qtTable.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		// 第一列宽为30像素,且不能改变大小
		column.setMaxWidth(30);
		column.setMinWidth(30);

		qtTable.setRowHeight(ROW_HEIGHT);
		qtTable.setHorizontalScrollEnabled(true);
		qtTable.setHighlighters(new Highlighter[] { HighlighterFactory
				.createAlternateStriping() });

		qtTable.setSortable(true);
		// Only the height is forced to 25; the width keeps the header's own preferred value.
		JTableHeader tableHeader = qtTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		scrollPane.setViewportView(qtTable);

	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// A cleared selection, or a node not holding a BTWrapper, sets the type to null.
		// initQTTable runs before initOrderInfoComb because the combo reads its list from the
		// table's selected row.
		this.btmTree.getSelectionModel().addTreeSelectionListener(
				new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) QTPanel.btmTree
								.getLastSelectedPathComponent();
						if (selectedNode == null) {
							QTPanel.selectedBtm = null;
						}
						// 获取用户对象并判断是否为BTWrapper类型

						if (selectedNode != null && selectedNode.getUserObject() instanceof BTWrapper) {
							QTPanel.selectedBtm = ((BTWrapper) selectedNode
									.getUserObject()).bizType;
						} else {
							QTPanel.selectedBtm = null;
						}
						// 更新条件面板的ui以及查询模板列表
						QTPanel.this.cpm_centerPanel.updateUI(QTPanel.selectedBtm);
						QTPanel.this.initQTTable();
						QTPanel.this.initOrderInfoComb(null);
					}
				});
		// Save flow: require a type, propose a name, confirm overwrite, validate, serialise,
		// store, then reload the table.
		this.btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (QTPanel.selectedBtm == null) {
					JOptionPane.showMessageDialog(QTPanel.this.northPanel,
							"请选择业务类型和查询模板定义来创建查询模板",
							"请选择业务类型", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// 获取选中的QT用户重新命名的缺省值
				QueryTemplate selectedQT = QTPanel.this.getSelectedQT();
				String oldQtName = null;
				if (selectedQT != null) {
					// The selected template's id becomes the name proposed in the save dialog.
					// With no row selected the dialog gets null.
					oldQtName = selectedQT.getId();
				}
				// 保存前应该弹出一个对话框输入查询模板的名字
				SaveQTDialog dialog = new SaveQTDialog(oldQtName);
				dialog.setVisible(true);
				// A dispose flag of 0 means the dialog was cancelled, so nothing is saved.
				if (dialog.getDisposeFlag() == 0) {// 取消按钮
					return;
				}

				String qtName = dialog.getQTName();

				// 判断是否已经存在，如果已经存在，询问是否覆盖
				if (QTPanel.this.isExists(qtName)) {
					int result = JOptionPane.showConfirmDialog(
							QTPanel.this.northPanel, "该查询模板名已经存在,是否覆盖？",
							"覆盖确认", JOptionPane.YES_NO_OPTION);
					if (result != JOptionPane.YES_OPTION) {
						return;
					}
				}
				// 首先获取CenterPanel里开始结束面板的内容，然后组成Node
				QueryTemplate qt = QTPanel.this.cpm_centerPanel.getQT();
				// 校验模板是否合法，不合法的话弹出对话框表示哪样不合法，为什么不合法如何能使其合法
				String checkInfo = OQTool.checkQT(qt);
				// checkQT returns "OK" for a valid template. Any other text is the problem
				// description, used as both message and title.
				if (!checkInfo.equals("OK")) {
					JOptionPane.showMessageDialog(QTPanel.this.northPanel,
							checkInfo, checkInfo, JOptionPane.ERROR_MESSAGE);
					return;
				}
				qt.setId(qtName);
				// May be null when no template row is selected and no sort has been set.
				qt.setOrderInfoList(QTPanel.this.tempOrderInfoList);

				boolean saveFlag = false;
				QTInfo qtWrapper = new QTInfo();
				qtWrapper.qtName = qt.getId();
				qtWrapper.btmName = qt.getBtmType();
				qtWrapper.creator = LogonApplication.userObject.getUserName();
				qtWrapper.createTime = System.currentTimeMillis();
				// No senior tree document gives an empty qtUIText rather than null.
				Document doc = QTPanel.this.cpm_centerPanel.getSeniorTreeDoc();
				if (doc == null) {
					qtWrapper.qtUIText = "";
				} else {
					qtWrapper.qtUIText = doc.asXML();
				}
				// 保存面板上的层次关系单选标识
				qtWrapper.levelFlag = QTPanel.this.cpm_centerPanel.getRadioFlag();
				qtWrapper.qtText = OQTool.qtTOXMl(qt).asXML();
				try {
					// A VCIError leaves saveFlag false, so the user sees the failure message.
					saveFlag = QTDClient.getService().saveQT(qtWrapper);
				} catch (VCIError e1) {
					e1.printStackTrace();
				}

				if (saveFlag) {
					JOptionPane.showMessageDialog(QTPanel.this.northPanel,
							"保存查询模板成功", "保存成功", JOptionPane.INFORMATION_MESSAGE);
					QTPanel.this.initQTTable();
				} else {
					JOptionPane.showMessageDialog(QTPanel.this.northPanel,
							"保存查询模板失败", "保存失败", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		// 添加查询表格行选中更新对应的查询条件信息
		this.qtTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						QTPanel.this.updateQTInfo();
						QTPanel.this.initOrderInfoComb(null);
					}
				});

		this.btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This checks the number of table rows, not the ticked boxes; deleteQTS gathers
				// the ticked rows itself.
				int count = QTPanel.this.qtTable.getRowCount();
				if (count == 0) {
					JOptionPane.showMessageDialog(QTPanel.getInstance(),
							"请选择查询模板！", "提示",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// "Yes" is index 0, which equals YES_OPTION, and "No" is the default. Closing the
				// box returns CLOSED_OPTION (-1) and cancels.
				Object[] options = { "Yes", "No" };
				int option = JOptionPane.showOptionDialog(
						QTPanel.getInstance(), "确认是否删除选择的查询模板",
						"查询模板删除", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);
				if (option != JOptionPane.YES_OPTION) {// 未选是按钮
					return;
				}
				boolean flag = QTPanel.this.deleteQTS();
				if (flag) {
					JOptionPane.showMessageDialog(QTPanel.this.northPanel,
							"删除查询模板成功", "删除成功", JOptionPane.INFORMATION_MESSAGE);
					QTPanel.this.initQTTable();
				} else {
					JOptionPane.showMessageDialog(QTPanel.this.northPanel,
							"删除查询模板失败", "删除失败", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		// 设置排序监听器
		orderSetBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				QueryTemplate qt = QTPanel.this.getSelectedQT();
				if (qt == null) {
					if (QTPanel.selectedBtm == null) {
						JOptionPane.showMessageDialog(QTPanel.getInstance(),
								"请选定业务类型或查询模板设定排序",
								"未选中业务类型或查询模板",
								JOptionPane.WARNING_MESSAGE);
						return;
					}
					OrderSetDialog dialog = new OrderSetDialog(
							QTPanel.selectedBtm.name);
					dialog.setVisible(true);
					QTPanel.this.initOrderInfoComb(dialog.getTempOrderInfoList());
				} else {
					OrderSetDialog dialog = new OrderSetDialog(qt);
					dialog.setVisible(true);
					QTPanel.this.initOrderInfoComb(qt.getOrderInfoList());
				}
			}
		});

		// The service returns true or false for the message. A VCIError is only printed and no
		// message appears.
		this.btnUpdate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					boolean f = QTDClient.getService().updateQT();
					if (f) {
						JOptionPane.showMessageDialog(QTPanel.getInstance(),
								"更新成功", "成功", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(QTPanel.getInstance(),
								"更新失败", "更新失败", JOptionPane.INFORMATION_MESSAGE);
					}
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
			}

		});
		// Walks the ticked rows. The first one sets selectedObjectName before a second is found,
		// so with two ticked rows the name is already set when the warning returns without
		// disposing. Exactly one ticked row closes parentDialog.
		selectNode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				QTInfo qtWrapper;
				String selected;
				int count = qtTable.getRowCount();
				int num = 0;
				for (int i = 0; i < count; i++) {
					JCheckBox chb = (JCheckBox) qtTable.getValueAt(i, 0);
					if (chb.isSelected()) {
						num++;
						if (num > 1) {
							VCIOptionPane.showMessageDialog(null,
									"只能选择一个对象！");
							return;

						}
						qtWrapper = ((QTWrapper_) qtTable.getValueAt(i, 1)).qtWrapper;
						selected = qtWrapper.qtName;
						QTPanel.this.setSelectedObjectName(selected);
					}
				}
				if (num == 0) {
					VCIOptionPane.showMessageDialog(null, "请选择一个对象！");
					return;
				}
				parentDialog.dispose();
			}

		});
	}

	/**
	 * 初始化查询模板列表
	 */
	private void initQTTable() {
		// removeAll clears child components of the table, while setRowCount below resizes the
		// rows. With no type, or a null result from the service, the model keeps its previous
		// rows.
		this.qtTable.removeAll();
		if (QTPanel.selectedBtm != null) {
			QTInfo[] qtWrappers = null;
			try {
				qtWrappers = QTDClient.getService().getObjTypeQTs(QTPanel.selectedBtm.name);
			} catch (VCIError e) {
				e.printStackTrace();
			}
			if (qtWrappers == null) {
				return;
			}
			// The row count follows the service result; for example 3 templates gives 3 rows and
			// drops any extras.
			this.tableModel.setRowCount(qtWrappers.length);
			// 先初始化时设置标识，保证在其他地方去掉事件的反应
			this.tableModel.setInitFlag(false);
			for (int i = 0; i < qtWrappers.length; i++) {
				QTInfo qtWrapper = qtWrappers[i];
				JCheckBox chBox = new JCheckBox();
				this.qtTable.setValueAt(chBox, i, 0);
				this.qtTable.setValueAt(new QTWrapper_(qtWrapper), i, 1);
				this.qtTable.setValueAt(qtWrapper.creator, i, 2);
				// Save stores createTime as System.currentTimeMillis(), so this column holds epoch
				// milliseconds.
				this.qtTable.setValueAt(qtWrapper.createTime, i, 3);
			}
			// 初始化完成之后设置标识，保证再次选择的时候进行信息更新
			this.tableModel.setInitFlag(true);
			// 按选中行更新查询条件面板
			updateQTInfo();
		}
		this.qtTable.updateUI();
	}

	/**
	 * Defaults to true, so a service error is treated as "name already exists".
	 */
	private boolean isExists(String name) {
		boolean flag = true;
		try {
			flag = QTDClient.getService().isExistsQT(name);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除查询方案,根据表查询查询方案名字作为主键来删除，并返回结果
	 */
	private boolean deleteQTS() {
		boolean flag = false;
		List<String> list = new ArrayList<String>();
		int count = this.qtTable.getRowCount();
		for (int i = 0; i < count; i++) {
			JCheckBox chb = (JCheckBox) this.qtTable.getValueAt(i, 0);
			if (chb.isSelected()) {
				QTInfo qtWrapper = ((QTWrapper_) this.qtTable.getValueAt(i, 1)).qtWrapper;
				list.add(qtWrapper.qtName);
			}
		}
		try {
			flag = QTDClient.getService().deleteQTs(list.toArray(new String[] {}));
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 更新QT信息
	 */
	private void updateQTInfo() {
		// JTable.getValueAt takes view indices, so reading the selected view row stays correct
		// after the sortable table is re-sorted.
		int row = this.qtTable.getSelectedRow();
		if (row < 0) {
			return;
		}
		QTInfo qtWrapper = ((QTWrapper_) this.qtTable.getValueAt(row, 1)).qtWrapper;

		this.cpm_centerPanel.setQTUI(qtWrapper);
	}

	/**
	 * 初始化排序信息显示的组合框
	 */
	private void initOrderInfoComb(List<OrderInfo> orderInfoList) {
		// A null argument falls back to the selected template's list. "ASC" shows as 升序 and every
		// other mode as 降序; for example field code, ASC, level 1 gives "code;升序;1".
		String orderMode;
		String orderInfo;
		this.orderInfoComb.removeAllItems();
		if (orderInfoList == null) {
			QueryTemplate qt = this.getSelectedQT();
			if (qt != null) {
				orderInfoList = qt.getOrderInfoList();
			}
		}
		if (orderInfoList != null) {
			for (OrderInfo o : orderInfoList) {
				orderMode = o.getOrderMode();
				if (orderMode.equals("ASC")) {
					orderMode = "升序";
				} else {
					orderMode = "降序";
				}
				orderInfo = o.getOrderField() + ";" + orderMode + ";"
						+ o.getLevel();
				this.orderInfoComb.addItem(orderInfo);
			}
		}
		// Stored even when null, so Save can attach an empty sort setting.
		this.tempOrderInfoList = orderInfoList;
		this.orderInfoComb.updateUI();
	}

	/**
	 * 获取QueryTemplate对象
	 * 
	 * @return 选中行对应的查询模板，未选中或解析失败时为null
	 */
	public QueryTemplate getSelectedQT() {
		// Parses the row's qtText XML into a new QueryTemplate on every call, so changes to the
		// returned object never reach the table row. It returns null when no row is selected or
		// parsing fails.
		int row = this.qtTable.getSelectedRow();
		if (row < 0) {
			return null;
		}
		QTInfo qtWrapper = ((QTWrapper_) this.qtTable.getValueAt(row, 1)).qtWrapper;

		try {
			return OQTool.getQTByDoc(DocumentHelper.parseText(qtWrapper.qtText),qtWrapper.qtName);
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Swing panel for browsing and editing business types (BizType) held by a remote service.
 * initBtmTree loads every type with getBizTypes("") and builds a tree that nests each type under
 * the type named by its fName. Selecting a node calls updateBtmInfo, which fills the form, sets
 * which fields can be edited from the shared flag field, and reloads nameMap and the attribute
 * table. Create and Modify set flag to 1 or 2 and open the form for editing. OK validates the
 * form, copies it into a BizType, calls addBizType or updateBizType, and then rebuilds the tree.
 * nameMap, nameList and removeAbList hold the pending attribute changes of one edit session, and
 * they are reset on Cancel, on a new selection or when the form reloads.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.omd.attribpool.toOutside.ApTableForBtm;
import com.taltatro.client.omd.btm.resource.BtmTool;
import com.taltatro.client.omd.btm.toOutside.InterBtmManager;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.omd.ui.OmdTreeCellRenderer;
import com.taltatro.client.omd.statepool.ui.ImageSelectDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.omd.constants.FileObjectType;
import com.taltatro.omd.utils.BTComparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * One shared panel: the constructor is package-private, getInstance creates the instance on first
 * use, and cleanInstance drops it so the next getInstance builds a new panel and reloads
 * everything from the service.
 */
public class BtmPanel extends JPanel {
	private static final long serialVersionUID = -5332052240477336532L;
	/**
	 * Lazily created shared instance returned by getInstance; null until the first call and again
	 * after cleanInstance.
	 */
	private static BtmPanel btmPanel = null;

	private JPanel northPanel;
	private JPanel centerPanel;
	private JPanel treePanel;
	private JPanel mainPanel;
	private JPanel leftNorthPanel;
	private JPanel left;
	private JButton btnCreate, btnModify, btnDelete, btnUsed, btnConsistencyCheck, btnCreateView;
	private JTree btmTree;
	/**
	 * Full type list from the last initBtmTree, and a map from a parent type name to its direct
	 * children; top-level types (empty fName) go straight under the root and do not appear as
	 * children in the map.
	 */
	private BizType[] btmArray = null;
	private HashMap<String, ArrayList<BizType>> btmListMap = null;
	private DefaultMutableTreeNode rootNode;
	private JTextField textField;
	private JTextField textField2;
	private JButton sel;
	private JButton sel2;
	private JPanel mp_northPanel;
	private JPanel mp_centerPanel;
	private JPanel mpn_leftPanel;
	private JPanel mpn_centerPanel;
	private JPanel mpc_centerPanel;
	private JPanel mpc_eastPanel;
	private JPanel mp_southPanel;
	private JPanel mpc_northPanel;
	private JTextField tfName;
	private JTextField tfLabel;
	private JTextField tfFName;
	private JTextField tfLCycle;
	private JTextField tfRevRuleName;
	private JCheckBox chbAbstract;
	private JCheckBox chbRevInput;
	private JTextField taDescrip;
	private JRadioButton rdLevel0;
	private JRadioButton rdLevel1;
	private JRadioButton rdLevel2;
	private JRadioButton rdVer123;
	private JRadioButton rdVerABC;
	private JRadioButton rdVer012;
	private ButtonGroup rdLevelGroup;
	private ButtonGroup rdVerGroup;
	private JButton btnFName;
	private JButton btnLCycle;
	private JButton btnRevRuleName;
	private JButton btnImage;
	private JButton btnRemove;
	private JButton btnAdd;
	private JButton btnOK;
	private JButton btnCancel;
	private JComboBox combDelimiter;
	private JLabel lblFName;
	private JLabel lblImage;
	/**
	 * Icon location currently shown; with a URL base path it is urlBasePath plus the stored image
	 * name, and on save only the part from "images/" onward is stored.
	 */
	private String imageURL = "";
	private ApTableForBtm apTable;
	private JScrollPane scrollPanel;
	/**
	 * Name of the selected type, or "" when the root or a non-type node is selected; Create uses
	 * it as the parent name, and updateNameMap and sel use it to load attributes.
	 */
	private String selectedNodeName = "";
	/**
	 * Attribute names by owner: key "" holds attributes added in the current session, and the
	 * selected type's name maps to its stored apNameArray; ApTableForBtm is built from this map.
	 */
	private HashMap<String, List<String>> nameMap = null;
	/**
	 * Attribute names passed to ApSelectDialog; additions are appended here and removed stored
	 * names are taken out.
	 */
	private ArrayList<String> nameList = null;
	/**
	 * Type currently shown in the form, or null; Modify changes this object's fields in place
	 * before sending it to updateBizType.
	 */
	private BizType bizType = null;
	private JTextField tfImplClass;
	// 0表示正常状态，1表示添加状态，2表示修改状态
	private int flag = 0;
	/**
	 * Stored attributes removed during a modify session; sent to getUnRemovableFields on save, and
	 * an attribute added back is taken off this list.
	 */
	private ArrayList<String> removeAbList = new ArrayList<String>();
	private JLabel lblRevRuleName;
	private JLabel lblDelimiter;
	private JLabel lblVer;
	private JPanel mpn_rightPanel;
	private JPanel lcNorth;
	private JPanel lcCenter;
	private JScrollPane lcnScrollPanel;
	private JPanel lcnSouth;
	private JButton btnLCAdd;
	private JButton btnLCRemove;
	private JXTable lcTable;
	private DefaultTableModel lcTableModel;
	private JButton btnDeleteData;
	private JButton btnDeleteTypes;
	private JButton btnExp;
	private JButton btnImp;
	private JButton btnSetIndex;

	/**
	 * Order matters: initUI creates every component the later steps touch, and updateBtmInfo(null)
	 * clears the form and also rebuilds nameMap and the table. addListener runs last, so radio
	 * selections made during setup reach no item listener; updateBtmInfo calls setVisibleForRev
	 * itself.
	 */
	BtmPanel() {
		this.initUI();
		this.initBtmTree();
		this.updateBtmInfo(null);
		this.updateNameMap();
		this.updateApTable();

		this.addListener();
	}

	/**
	 * Two-slot selection record kept by the tree listener: the first selection fills node[0] and
	 * stays. Each later selection fills node[1], which triggers statusChangeToFalse and is cleared
	 * again, so every selection after the first resets the form to read-only.
	 */
	String node[] = new String[2];

	public JTree getBtmTree() {
		return btmTree;
	}

	public void setBtmTree(JTree btmTree) {
		this.btmTree = btmTree;
	}

	public static void cleanInstance() {
		btmPanel = null;
	}

	public static BtmPanel getInstance() {
		if (btmPanel == null)
			btmPanel = new BtmPanel();
		return btmPanel;
	}

	/**
	 * Builds all components without loading data: a toolbar along the top, and a split pane with
	 * the search field and tree on the left and, on the right, the basic-info, version-rule and
	 * lifecycle panels, the attribute list, and OK/Cancel.
	 */
	private void initUI() {
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));
		northPanel = new JPanel();
		// The cast holds because a new JPanel uses FlowLayout by default.
		FlowLayout flowLayout = (FlowLayout) northPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		this.add(northPanel, BorderLayout.NORTH);

		sel = new JButton("定位");
		btnCreate = new JButton("创建");

		btnModify = new JButton("修改");
		btnDelete = new JButton("删除");
		btnUsed = new JButton("查看应用范围");
		btnConsistencyCheck = new JButton("一致性检查");
		btnConsistencyCheck.setToolTipText("检查类型与数据库中表的一致性");

		btnCreateView = new JButton("创建视图");

		btnDeleteData = new JButton("删除数据");
		btnDeleteData.setToolTipText("删除数据库中对象数据");

		btnDeleteTypes = new JButton("删除全部类型");
		btnDeleteTypes.setToolTipText("删除类型,表,属性等");

		btnExp = new JButton("导出");
		btnImp = new JButton("导入");
		btnSetIndex = new JButton("创建索引");

		northPanel.add(btnCreate);
		northPanel.add(btnModify);
		northPanel.add(btnDelete);
		northPanel.add(btnUsed);
		northPanel.add(btnConsistencyCheck);
		northPanel.add(btnCreateView);
		northPanel.add(btnDeleteData);
		northPanel.add(btnDeleteTypes);

		northPanel.add(btnExp);
		northPanel.add(btnImp);
		northPanel.add(btnSetIndex);

		centerPanel = new JPanel();
		this.add(centerPanel, BorderLayout.CENTER);

		centerPanel.setLayout(new GridBagLayout());
		// Shared constraints with weight 1 on both axes and BOTH fill, used for the tree scroll
		// pane and the split pane so each takes all available space.
		GridBagConstraints g = new GridBagConstraints();

		// 树
		left = new JPanel();
		left.setLayout(new GridBagLayout());

		g.gridx = 0;
		g.gridy = 0;
		g.weightx = 1.0d;
		g.weighty = 1.0d;
		g.fill = GridBagConstraints.BOTH;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.7d;
		gbc.weighty = 0d;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		treePanel = new JPanel();
		treePanel.setLayout(new GridBagLayout());

		leftNorthPanel = new JPanel();
		leftNorthPanel.setLayout(new GridBagLayout());

		rootNode = new DefaultMutableTreeNode("业务类型树");
		btmTree = new JTree(rootNode);
		btmTree.setCellRenderer(new OmdTreeCellRenderer());
		btmTree.setAutoscrolls(true);
		this.textField = new JTextField();

		// Discontiguous selection lets getSelectedBtms return several types at once; the form
		// itself follows only the last selected node.
		btmTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		leftNorthPanel.add(textField, gbc);
		leftNorthPanel.add(sel);
		treePanel.add(new JScrollPane(btmTree), g);

		// Locate button: walks the whole tree and selects the first node whose type name exactly
		// equals the trimmed text (case-sensitive). Setting the selection fires the tree listener,
		// which loads that type into the form. With no match, an empty text asks for a type name
		// and any other text reports that the type does not exist.
		this.sel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// 输入类型搜索功能
				String test = textField.getText().trim();
				// 已知的树的模型
				DefaultTreeModel model = (DefaultTreeModel) btmTree.getModel();
				// reload tells the tree the whole structure changed, so expansion state is reset
				// before the search selects and reveals a path.
				model.reload();

				TreeNode root = (TreeNode) model.getRoot();
				// Children are visited before their parent, so if two nodes carry the same name,
				// the deeper one is found first.
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while (enumeration.hasMoreElements()) {
					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
					if (element.getUserObject() instanceof BTWrapper) {
						BTWrapper wrapper = (BTWrapper) element.getUserObject();
						if (wrapper != null && wrapper.bizType != null) {
							if (wrapper.bizType.name.equals(test)) {
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);
								btmTree.setSelectionPath(treePath);
								return;
							}
						}
					}
				}

				// Reached only when no node matched; an empty search text falls here unless some
				// type has an empty name.
				if (test.equals("")) {
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入业务类型", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + test + " }业务类型不存在", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		// Same search as the Locate button, triggered by Enter in the search field.
		textField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				JTextField text = (JTextField) arg0.getSource();

				// 回车触发，输入类型搜索功能
				String test = text.getText().trim();
				// 已知的树的模型
				DefaultTreeModel model = (DefaultTreeModel) btmTree.getModel();
				model.reload();

				TreeNode root = (TreeNode) model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while (enumeration.hasMoreElements()) {
					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
					if (element.getUserObject() instanceof BTWrapper) {
						BTWrapper wrapper = (BTWrapper) element.getUserObject();
						if (wrapper != null && wrapper.bizType != null) {
							if (wrapper.bizType.name.equals(test)) {
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);
								btmTree.setSelectionPath(treePath);
								return;
							}
						}
					}
				}

				if (test.equals("")) {
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入业务类型", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + test + " }业务类型不存在", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				}

			}
		});
		// 主面板
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		left.setLayout(new BorderLayout());
		left.add(leftNorthPanel, BorderLayout.NORTH);
		left.add(treePanel, BorderLayout.CENTER);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, mainPanel);
		// The divider starts at one fifth of the screen width; for a 1920-pixel-wide screen that
		// is 384 pixels for the tree side.
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
		splitPane.setOneTouchExpandable(true);
		centerPanel.add(splitPane, g);

		mp_northPanel = new JPanel();
		mp_northPanel.setBorder(BorderFactory.createTitledBorder("基本信息"));

		JScrollPane tempSP1 = new JScrollPane();
		tempSP1.setViewportView(mp_northPanel);

		mp_centerPanel = new JPanel();
		mp_centerPanel.setBorder(BorderFactory.createTitledBorder("属性列表"));
		mp_southPanel = new JPanel();

		mainPanel.add(tempSP1, BorderLayout.NORTH);
		mainPanel.add(mp_centerPanel, BorderLayout.CENTER);
		mainPanel.add(mp_southPanel, BorderLayout.SOUTH);

		// init所有的组件
		// ************** 基本信息的 start
		mpn_leftPanel = new JPanel();
		mpn_centerPanel = new JPanel();
		mpn_rightPanel = new JPanel();

		// 基本信息总体面板的布局
		mp_northPanel.setLayout(new GridBagLayout());
		// Three equal-weight columns: basic info, version rule and lifecycle.
		mp_northPanel.add(mpn_leftPanel, getGBC(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, 3));
		mp_northPanel.add(mpn_centerPanel, getGBC(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, 3));
		mp_northPanel.add(mpn_rightPanel, getGBC(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, 3));

		// Running row index for the basic-info grid; each field group advances it by one.
		int gridy = 0;

		// 基本信息左面板
		mpn_leftPanel.setLayout(new GridBagLayout());
		// 边框
		mpn_leftPanel.setBorder(BorderFactory.createTitledBorder("基本信息"));
		// 类型名
		mpn_leftPanel.add(new JLabel("类型名称"), getGBC(0, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfName = new JTextField(20);
		mpn_leftPanel.add(tfName,
				getGBC(1, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		chbAbstract = new JCheckBox("不可实例化");
		mpn_leftPanel.add(chbAbstract,
				getGBC(2, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 3));
		gridy++;
		// 标签
		mpn_leftPanel.add(new JLabel("标签"), getGBC(0, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfLabel = new JTextField(20);
		mpn_leftPanel.add(tfLabel,
				getGBC(1, gridy, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		gridy++;
		// 继承自
		lblFName = new JLabel("继承自");
		mpn_leftPanel.add(lblFName,
				getGBC(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfFName = new JTextField(20);
		mpn_leftPanel.add(tfFName,
				getGBC(1, gridy, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		btnFName = new JButton("...");
		mpn_leftPanel.add(btnFName,
				getGBC(2, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 3));
		gridy++;
		// 实现类
		JLabel label = new JLabel("实现类");
		mpn_leftPanel.add(label,
				getGBC(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfImplClass = new JTextField(20);
		mpn_leftPanel.add(tfImplClass,
				getGBC(1, gridy, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		gridy++;
		// 描述
		mpn_leftPanel.add(new JLabel("描述"), getGBC(0, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		// gridy is advanced before the description field is added at gridy - 1, so the field
		// shares the label's row. For example, label and field land in row 4, and the icon row
		// uses 5.
		taDescrip = new JTextField();
		gridy++;
		mpn_leftPanel.add(taDescrip,
				getGBC(1, gridy - 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		// 图标
		mpn_leftPanel.add(new JLabel("图标"),
				getGBC(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		btnImage = new JButton("...");
		lblImage = new JLabel();
		mpn_leftPanel.add(lblImage,
				getGBC(1, gridy, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, 3));
		mpn_leftPanel.add(btnImage,
				getGBC(2, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 3));

		// 基本信息中间面板
		mpn_centerPanel.setLayout(new GridBagLayout());
		// 边框
		mpn_centerPanel.setBorder(BorderFactory.createTitledBorder("版本规则"));
		GridBagConstraints g_mpnCen = new GridBagConstraints();
		g_mpnCen.anchor = GridBagConstraints.WEST;
		g_mpnCen.insets = new Insets(5, 5, 5, 5);// 组件与容器的距离
		// 版本级别
		// 不可修订
		rdLevel0 = new JRadioButton("不可修订");
		// 一级版本管理
		rdLevel1 = new JRadioButton("采用一级版本管理");
		// 二级版本管理
		rdLevel2 = new JRadioButton("采用二级版本管理");
		// The level radios form one group, so exactly one level is selected once any is set; level
		// 2 is the default for new forms.
		rdLevelGroup = new ButtonGroup();
		rdLevelGroup.add(rdLevel0);
		rdLevelGroup.add(rdLevel1);
		rdLevelGroup.add(rdLevel2);
		rdLevel2.setSelected(true);

		g_mpnCen.gridx = 0;
		g_mpnCen.gridy = 0;
		mpn_centerPanel.add(rdLevel0, g_mpnCen);
		g_mpnCen.gridx = 1;
		mpn_centerPanel.add(rdLevel1, g_mpnCen);
		g_mpnCen.gridx = 2;
		g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
		mpn_centerPanel.add(rdLevel2, g_mpnCen);
		// 版本规则名
		g_mpnCen.gridx = 0;
		g_mpnCen.gridy = 1;
		g_mpnCen.gridwidth = 1;
		lblRevRuleName = new JLabel("版本号规则");
		mpn_centerPanel.add(lblRevRuleName, g_mpnCen);
		tfRevRuleName = new JTextField(15);
		tfRevRuleName.setEditable(false);
		g_mpnCen.gridx = 1;
		mpn_centerPanel.add(tfRevRuleName, g_mpnCen);
		g_mpnCen.gridx = 2;
		btnRevRuleName = new JButton("...");
		mpn_centerPanel.add(btnRevRuleName, g_mpnCen);
		if (rdLevel0.isSelected() || rdLevel1.isSelected()) {
			btnRevRuleName.setVisible(false);
		}
		// 手工输入
		chbRevInput = new JCheckBox("手工输入");
		g_mpnCen.gridx = 3;
		g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
		mpn_centerPanel.add(chbRevInput, g_mpnCen);
		// 分隔符
		g_mpnCen.gridx = 0;
		g_mpnCen.gridy = 2;
		g_mpnCen.gridwidth = 1;
		lblDelimiter = new JLabel("分隔符");
		mpn_centerPanel.add(lblDelimiter, g_mpnCen);
		// Delimiter choices ".", "-" and an empty item; on save a null selection is stored as "".
		combDelimiter = new JComboBox();
		combDelimiter.addItem(".");
		combDelimiter.addItem("-");
		combDelimiter.addItem("");
		// Matching the rule-name field's preferred size keeps the combo box the same width in the
		// grid.
		combDelimiter.setPreferredSize(tfRevRuleName.getPreferredSize());
		g_mpnCen.gridx = 1;
		g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
		mpn_centerPanel.add(combDelimiter, g_mpnCen);
		// 版次规则
		g_mpnCen.gridx = 0;
		g_mpnCen.gridy = 3;
		lblVer = new JLabel("版次号规则");
		mpn_centerPanel.add(lblVer, g_mpnCen);
		g_mpnCen.gridwidth = 1;
		g_mpnCen.gridy = 4;
		rdVer123 = new JRadioButton("1.2.3...");
		rdVerABC = new JRadioButton("a.b.c...");
		rdVer012 = new JRadioButton("0.1.2...");
		rdVerGroup = new ButtonGroup();
		rdVerGroup.add(rdVer123);
		rdVerGroup.add(rdVerABC);
		rdVerGroup.add(rdVer012);
		rdVer123.setSelected(true);
		mpn_centerPanel.add(rdVer123, g_mpnCen);
		g_mpnCen.gridx = 1;
		mpn_centerPanel.add(rdVerABC, g_mpnCen);
		g_mpnCen.gridx = 2;
		g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
		mpn_centerPanel.add(rdVer012, g_mpnCen);

		// 基本信息右面板
		mpn_rightPanel.setLayout(new BorderLayout());
		// The lifecycle panel takes the preferred size of the left panel, so the two sides line
		// up.
		mpn_rightPanel.setPreferredSize(mpn_leftPanel.getPreferredSize());
		mpn_rightPanel.setBorder(BorderFactory.createTitledBorder("生命周期"));
		lcNorth = new JPanel();
		lcCenter = new JPanel();
		mpn_rightPanel.add(lcNorth, BorderLayout.NORTH);
		mpn_rightPanel.add(lcCenter, BorderLayout.CENTER);

		lcNorth.setLayout(new FlowLayout(FlowLayout.LEFT));
		tfLCycle = new JTextField(25);
		btnLCycle = new JButton("...");

		lcNorth.setLayout(new GridBagLayout());
		GridBagConstraints glcn = new GridBagConstraints();
		glcn.anchor = GridBagConstraints.WEST;

		glcn.gridx = 0;
		glcn.gridy = 0;
		glcn.weightx = 0D;
		glcn.weighty = 0D;
		glcn.fill = GridBagConstraints.NONE;
		lcNorth.add(new JLabel("生命周期"), glcn);
		glcn.gridx = 1;
		glcn.anchor = GridBagConstraints.CENTER;
		glcn.weightx = 1D;
		glcn.fill = GridBagConstraints.BOTH;
		lcNorth.add(tfLCycle, glcn);
		glcn.gridx = 2;
		glcn.anchor = GridBagConstraints.WEST;
		glcn.weightx = 0D;
		glcn.fill = GridBagConstraints.NONE;
		btnLCycle.setPreferredSize(new Dimension(35, 23));
		lcNorth.add(btnLCycle, glcn);

		lcCenter.setLayout(new BorderLayout());
		lcnScrollPanel = new JScrollPane();
		lcnSouth = new JPanel();
		lcnSouth.setLayout(new FlowLayout(FlowLayout.LEFT));
		btnLCAdd = new JButton("增加");
		btnLCRemove = new JButton("移除");
		lcnSouth.add(btnLCAdd);
		lcnSouth.add(btnLCRemove);
		lcCenter.add(lcnSouth, BorderLayout.NORTH);
		// Single-column model listing alternative lifecycles; rows are written through
		// lcTable.setValueAt between setEditable(true) and setEditable(false).
		lcTableModel = new DefaultTableModel();
		lcTableModel.setColumnIdentifiers(
				new String[] { "备选生命周期列表" });
		lcTable = new JXTable(lcTableModel);
		lcTable.setAutoscrolls(true);
		lcTable.setHorizontalScrollEnabled(true);
		// 不可排序
		lcTable.setSortable(false);
		lcTable.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		lcnScrollPanel.setViewportView(lcTable);
		lcCenter.add(lcnScrollPanel, BorderLayout.CENTER);

		// ******** 基本信息 end

		// ******** 属性列表添加 start
		// 属性列表添加面板布局
		// BorderLayout
		mp_centerPanel.setLayout(new BorderLayout());
		mpc_centerPanel = new JPanel();
		mpc_eastPanel = new JPanel();
		mpc_northPanel = new JPanel();
		mp_centerPanel.add(mpc_northPanel, BorderLayout.NORTH);
		mp_centerPanel.add(mpc_centerPanel, BorderLayout.CENTER);
		this.textField2 = new JTextField(50);
		this.sel2 = new JButton("查询");
		GridBagConstraints gbcs = new GridBagConstraints();
		gbcs.gridx = 0;
		gbcs.gridy = 0;
		gbcs.weightx = 0d;
		gbcs.weighty = 0d;
		gbcs.fill = GridBagConstraints.HORIZONTAL;

		this.mpc_northPanel.setLayout(new GridBagLayout());
		mpc_northPanel.add(textField2, gbcs);
		gbcs.gridx = 1;
		mpc_northPanel.add(sel2, gbcs);
		// 属性列表面板布局
		sel2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				sel();
			}
		});

		textField2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				sel();
			}
		});

		// Top padding of 20 separates the Add/Remove buttons from the search row above.
		mpc_centerPanel.setBorder(new EmptyBorder(20, 5, 0, 5));
		mpc_centerPanel.setAutoscrolls(true);
		mpc_centerPanel.setLayout(new BorderLayout(5, 5));
		scrollPanel = new JScrollPane();
		mpc_centerPanel.add(mpc_eastPanel, BorderLayout.NORTH);
		mpc_centerPanel.add(scrollPanel, BorderLayout.CENTER);
		// 属性列表添加按钮面板布局
		// FlowLayout
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		mpc_eastPanel.setLayout(fl);

		btnAdd = new JButton("增加");
		btnRemove = new JButton("移除");
		mpc_eastPanel.add(btnAdd);
		mpc_eastPanel.add(btnRemove);
		// ******** 属性列表添加 end

		// ******** mp_southPanel的内容
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		mp_southPanel.add(btnOK);
		mp_southPanel.add(btnCancel);

	}

	/**
	 * padxy is used for all four insets and for both internal paddings; with padxy 3, a component
	 * gets 3 pixels of margin on each side plus 3 pixels of internal padding.
	 */
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
			double weighty, int anchor, int fill, int padxy) {

		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
				new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}

	/**
	 * Wires every handler; run once from the constructor after the components and data exist.
	 */
	private void addListener() {
		// 版本选项改变
		rdLevel0.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				setVisibleForRev();
			}
		});
		rdLevel1.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				setVisibleForRev();
			}
		});
		rdLevel2.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				setVisibleForRev();
			}
		});
		// 生命周期选择
		btnLCycle.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog gets the current alternative list; the choice is read as soon as
				// setVisible returns, and a null or empty choice keeps the current text.
				LCycleSelectDialog dialog = new LCycleSelectDialog(getLCList());
				dialog.setVisible(true);
				String selectName = dialog.getSelectName();
				if (selectName != null && !selectName.equals(""))
					tfLCycle.setText(selectName);
			}
		});
		// 版本规则名选择
		btnRevRuleName.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// 这个打开一个版本规则
				RevisionSelectDialog dialog = new RevisionSelectDialog();
				dialog.setVisible(true);
				String selectName = dialog.getSelectName();
				if (!selectName.equals(""))
					tfRevRuleName.setText(selectName);
			}
		});
		// 版本规则“手工输入”被选中
		chbRevInput.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Manual input clears the rule name and disables the picker; unchecking re-enables
				// the picker but leaves the field empty until a rule is chosen. checkVersionInfo
				// accepts an empty rule only while manual input is checked.
				if (chbRevInput.isSelected()) {
					tfRevRuleName.setEditable(false);
					tfRevRuleName.setText("");
					btnRevRuleName.setEnabled(false);
				} else {
					btnRevRuleName.setEnabled(true);
				}
			}
		});

		// 选中树中的业务类型
		btmTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {

				// Loads the selected node into the form. Selecting any node during create or
				// modify (flag not 0) abandons that session: pending attribute lists are cleared
				// and flag returns to 0, so updateBtmInfo shows the form read-only.
				DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				if (seletionNode == null)
					return;
				if (seletionNode.getUserObject() instanceof BTWrapper) {
					selectedNodeName = ((BTWrapper) seletionNode.getUserObject()).bizType.name;
					// 新添加和修改这两个状态被turn off
					if (flag != 0) {
						removeAbList.clear();
						nameList.clear();
						flag = 0;
					}
					updateBtmInfo(((BTWrapper) seletionNode.getUserObject()).bizType);
				} else {
					selectedNodeName = "";
					updateBtmInfo(null);
				}
				// Fills the first empty slot of node with the current name.
				for (int i = 0; i < node.length; i++) {
					if (node[i] == null) {
						node[i] = selectedNodeName;
						break;
					}
				}
				if (node[1] != null) {
					// 再次选择节点时恢复为不可编辑状态
					statusChangeToFalse();
					node[1] = null;
				}

			}
		});

		// 创建按钮
		btnCreate.addActionListener(new ActionListener() {

			// First click enters create mode: the selected node becomes the parent (the root gives
			// ""), and updateBtmInfo(null) clears the form and opens it for editing because flag
			// is 1. A later click while still in create mode only re-opens editing, for example
			// after the service rejected the type and OK had locked the form.
			@Override
			public void actionPerformed(ActionEvent e) {
				if (flag == 1) {
					statusChangeToTrue();
				} else {
					flag = 1;
					btnRevRuleName.setEnabled(true);
					DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
					if (seletionNode == null) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择父节点",
								"选择父节点", JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (seletionNode.getUserObject() instanceof BTWrapper) {
						selectedNodeName = ((BTWrapper) seletionNode.getUserObject()).bizType.name;
					} else {
						selectedNodeName = "";
					}
					// With the parent still in selectedNodeName, updateNameMap loads the parent's
					// attributes under the parent's name, so they show in the table; only the ""
					// bucket is saved with the new type.
					updateBtmInfo(null);
				}
			}
		});
		// 修改按钮
		this.btnModify.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A repeated click re-opens editing for the shown type. The first click sets flag
				// 2, clears pending attribute lists and reloads the type with the form open. When
				// the type has data, or the data check fails, the Remove button is hidden so
				// stored attributes cannot be dropped.
				if (flag == 2) {
					statusChangeToTrue();
					if (hasInstance(bizType.name)) {
						btnRemove.setVisible(false);
					}
				} else {
					flag = 2;
					btnRevRuleName.setEnabled(true);
					DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
					if (seletionNode == null) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择要修改的业务类型",
								"无业务类型", JOptionPane.WARNING_MESSAGE);
						return;
					}
					nameList.clear();
					removeAbList.clear();
					if (seletionNode.getUserObject() instanceof BTWrapper) {
						updateBtmInfo(((BTWrapper) seletionNode.getUserObject()).bizType);
						if (hasInstance(((BTWrapper) seletionNode.getUserObject()).bizType.name)) {
							btnRemove.setVisible(false);
						}
					} else {
						updateBtmInfo(null);
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择要修改的业务类型",
								"无业务类型", JOptionPane.WARNING_MESSAGE);
					}
				}

			}
		});

		this.btnDelete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Deletes one leaf type after three checks: no link type uses it, it has no
				// instances, and the user confirms. Non-leaf nodes are refused so no child type is
				// left without its parent.
				DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				if (seletionNode == null)
					return;

				// 只能删除叶子节点
				if (!seletionNode.isLeaf()) {
					// 禁止删除
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "只能删除叶子节点",
							"禁止删除", JOptionPane.ERROR_MESSAGE);
					return;
				}
				BizType bt = ((BTWrapper) seletionNode.getUserObject()).bizType;
				String btmName = bt.name;
				// 如果该类型已被链接类型使用，禁止删除
				List<String> usedNameList = InterBtmManager.getInstance().getUsedNameList(btmName);
				if (usedNameList != null && usedNameList.size() > 0) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "该类型已被链接类型使用，禁止删除",
							"禁止删除", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// 判断该类型是否已经有了实例， 如果已经有实例， 禁止删除
				if (hasInstance(btmName)) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "该类型已有实例，禁止删除",
							"禁止删除", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// 选择是否删除
				Object[] options = { "Yes", "No" };
				// The default button is "No"; choosing "Yes" returns index 0, which equals
				// OK_OPTION, while "No" (1) or closing the dialog (-1) cancels.
				int option = JOptionPane.showOptionDialog(BtmPanel.getInstance(),
						"确认是否删除业务类型\"" + btmName + "\"",
						"业务类型删除", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, options, options[1]);
				if (option != JOptionPane.OK_OPTION)
					return;
				// 删除
				try {
					boolean deleteFlag = BtmClient.getService().deleteBizType(bt);
					if (!deleteFlag) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "删除失败",
								"删除失败", JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "删除成功",
								"删除成功", JOptionPane.INFORMATION_MESSAGE);
						// After a successful delete the selection name is cleared and the tree and
						// form are rebuilt from the service.
						BtmPanel.this.selectedNodeName = "";
						BtmPanel.this.initBtmTree();
						// initBtmTree changes the nodes directly without model events, so updateUI
						// is needed for the tree to redraw them.
						BtmPanel.this.btmTree.updateUI();
						BtmPanel.this.updateBtmInfo(null);
					}

				} catch (PLException e1) {
					e1.printStackTrace();
				}

			}
		});

		this.btnUsed.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Needs a type shown in the form; the dialog receives only its name.
				if (bizType == null) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择业务类型",
							"无业务类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
				UsedToDialog dialog = new UsedToDialog(bizType.name);
				dialog.setVisible(true);
			}
		});

		this.btnConsistencyCheck.addActionListener(new ConsistencyCheckListener());

		// 创建视图按钮
		this.btnCreateView.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// createView reports success as a boolean; a PLException is printed and no
					// message is shown.
					boolean createView = BtmClient.getService().createView();
					if (createView) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "创建视图成功",
								"创建视图成功", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "创建视图失败",
								"创建视图失败", JOptionPane.WARNING_MESSAGE);
					}
				} catch (PLException e1) {
					e1.printStackTrace();
				}
			}
		});

		// 父类型选择
		this.btnFName.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The parent can change only for a shown type without instances; hasInstance also
				// answers true when the check itself fails.
				if (bizType == null) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择业务类型",
							"无业务类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// This checks instances of the type being edited.
				if (hasInstance(bizType.name)) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "该业务类型已有实例, 不能修改继承类型",
							"不能修改", JOptionPane.WARNING_MESSAGE);
					return;
				}
				FNameSelectDialog dialog = FNameSelectDialog.getInstance();
				dialog.setBtmName(tfName.getText());
				dialog.setVisible(true);
				// The dialog may return the root label, which is the same text as the tree root
				// node; it is stored as "", meaning a top-level type.
				if (dialog.getFName().equals("业务类型树")) {
					tfFName.setText("");
				} else {
					tfFName.setText(dialog.getFName());
				}
			}
		});
		// 图标选择
		btnImage.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog's answer is read as soon as setVisible returns.
				ImageSelectDialog dialog = ImageSelectDialog.getInstance();
				dialog.setVisible(true);
				// A cancelled dialog gives "", and the type keeps its icon.
				if (dialog.getImageURL().equals(""))
					return;
				imageURL = dialog.getImageURL();
				// The dialog tells whether the path is a web location, which decides between URL
				// loading and bundle loading in updateImage.
				updateImage(dialog.isTomcatPath());

			}
		});
		// 确定按钮
		btnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The form is locked first; each check that fails calls statusChangeToTrue, so a
				// rejected entry leaves the form open, while a service failure leaves it locked
				// until Create or Modify is clicked again.
				statusChangeToFalse();
				if (flag == 1) {
					// 检查业务类型名，不能为空
					if (!checkName())
						return;
					// 检查生命周期
					if (!checkLifeCycle())
						return;
					// 检查版本信息
					if (!checkVersionInfo())
						return;
					BizType bizType = new BizType();
					// 获取并设置各个字段
					bizType.name = tfName.getText().toLowerCase();
					if (chbAbstract.isSelected()) {
						bizType.isAbstract = true;
					} else {
						bizType.isAbstract = false;
					}
					bizType.label = tfLabel.getText();
					// The parent is the node selected when Create was clicked; selecting another
					// node in between ends create mode.
					bizType.fName = selectedNodeName;
					bizType.implClass = tfImplClass.getText();
					bizType.shape = "";

					// 生命周期
					bizType.lifeCycle = tfLCycle.getText();
					List<String> lcList = getLCList();
					if (lcList != null) {
						bizType.lifeCycles = lcList.toArray(new String[] {});
					} else {
						bizType.lifeCycles = new String[] {};
					}

					bizType.description = taDescrip.getText();
					// 版本规则
					if (rdLevel0.isSelected()) {
						bizType.revLevel = 0;
					} else if (rdLevel1.isSelected()) {
						bizType.revLevel = 1;
					} else if (rdLevel2.isSelected()) {
						bizType.revLevel = 2;
					}
					bizType.revRuleName = tfRevRuleName.getText();
					if (chbRevInput.isSelected()) {
						bizType.revInput = true;
					} else {
						bizType.revInput = false;
					}

					// updateBtmInfo(null) sets the delimiter selection to null, so a new type left
					// untouched gets "".
					String deli = (String) combDelimiter.getSelectedItem();
					bizType.delimiter = deli == null ? "" : deli;
					// Version-count rule codes: 0 for 1.2.3, 1 for a.b.c, 2 for 0.1.2.
					if (rdVer123.isSelected()) {
						bizType.verRuleName = 0;
					} else if (rdVerABC.isSelected()) {
						bizType.verRuleName = 1;
					} else if (rdVer012.isSelected()) {
						bizType.verRuleName = 2;
					}

					// 设置图片文件名字
					if (imageURL != null && !imageURL.equals("")) {
						if (basePathISURL()) {
							String imageName = imageURL.substring(imageURL.indexOf("images/"));
							bizType.imageName = imageName;
						} else {
							bizType.imageName = imageURL;
						}
					} else {
						bizType.imageName = imageURL;
					}
					// 属性列表
					bizType.apNameArray = nameMap.get("").toArray(new String[] {});
					// 设置创建者和修改者
					String userName = ClientSessionUtility.getCurUserName();
					bizType.creator = userName;
					bizType.modifier = userName;
					// 执行添加操作，弹窗提示添加成功失败
					try {
						// findInTree selects the new node while flag is still 1, so the tree
						// listener clears the pending lists, resets flag and loads the saved type;
						// flag = 0 afterward covers the case where no node matched.
						boolean addFlag = BtmClient.getService().addBizType(bizType);
						if (addFlag) {
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "创建业务类型成功",
									"创建成功", JOptionPane.INFORMATION_MESSAGE);
							// 更新树组件
							BtmPanel.this.initBtmTree();
							BtmPanel.this.btmTree.updateUI();
							// 选中节点
							BtmPanel.this.findInTree(bizType.name);
							// 重置状态
							flag = 0;
						} else {
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "创建业务类型失败",
									"创建失败", JOptionPane.INFORMATION_MESSAGE);
						}

					} catch (PLException e1) {
						e1.printStackTrace();
					}
				} else if (flag == 2) {
					// 检查是否选中了业务类型
					if (bizType == null) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择要修改的业务类型",
								"无业务类型", JOptionPane.WARNING_MESSAGE);
						return;
					}

					// 检查生命周期
					if (!checkLifeCycle())
						return;
					// 检查版本级别
					if (!checkRevLevel())
						return;
					// 检查版本信息
					if (!checkVersionInfo())
						return;
					// 修改
					if (chbAbstract.isSelected()) {
						bizType.isAbstract = true;
					} else {
						bizType.isAbstract = false;
					}
					bizType.label = tfLabel.getText();
					// The parent comes from the text field, which btnFName can change during
					// modify.
					bizType.fName = tfFName.getText();
					bizType.implClass = tfImplClass.getText();
					bizType.shape = "";
					// 生命周期
					bizType.lifeCycle = tfLCycle.getText();
					List<String> lcList = getLCList();
					if (lcList != null) {
						bizType.lifeCycles = lcList.toArray(new String[] {});
					} else {
						bizType.lifeCycles = new String[] {};
					}
					bizType.description = taDescrip.getText();
					// 版本规则
					if (rdLevel0.isSelected()) {
						bizType.revLevel = 0;
					} else if (rdLevel1.isSelected()) {
						bizType.revLevel = 1;
					} else if (rdLevel2.isSelected()) {
						bizType.revLevel = 2;
					}
					bizType.revRuleName = tfRevRuleName.getText();
					if (chbRevInput.isSelected()) {
						bizType.revInput = true;
					} else {
						bizType.revInput = false;
					}

					String deli = (String) combDelimiter.getSelectedItem();
					bizType.delimiter = deli == null ? "" : deli;
					if (rdVer123.isSelected()) {
						bizType.verRuleName = 0;
					} else if (rdVerABC.isSelected()) {
						bizType.verRuleName = 1;
					} else if (rdVer012.isSelected()) {
						bizType.verRuleName = 2;
					}

					// 设置图片
					if (imageURL != null && !imageURL.equals("")) {
						if (basePathISURL()) {
							String imageName = imageURL.substring(imageURL.indexOf("images/"));
							bizType.imageName = imageName;
						} else {
							bizType.imageName = imageURL;
						}
					} else {
						bizType.imageName = imageURL;
					}
					// 设置修改者
					bizType.modifier = ClientSessionUtility.getCurUserName();

					// The saved attribute list is the type's current names followed by the session
					// additions, skipping null and empty names.
					List<String> list = new ArrayList<String>();
					// 属性列表
					List<String> list_ = nameMap.get(bizType.name);
					if (list_ != null) {
						for (int i = 0; i < list_.size(); i++) {
							String abName = list_.get(i);
							if (abName != null && !abName.equals("")) {
								list.add(abName);
							}
						}
					}
					list_ = nameMap.get("");
					if (list_ != null) {
						for (int i = 0; i < list_.size(); i++) {
							String abName = list_.get(i);
							if (abName != null && !abName.equals("")) {
								list.add(abName);
							}
						}
					}

					String[] unRemovableFields = null;
					List<String> unRemovableFields_ = null;
					// The server reports which of the removed attributes may not be dropped; on
					// failure the result stays null and every removal goes ahead.
					try {
						unRemovableFields = BtmClient.getService().getUnRemovableFields(bizType.name,
								removeAbList.toArray(new String[] {}));
					} catch (PLException e1) {
						e1.printStackTrace();
					}
					// When removals were asked for and the type has data, any removed name the
					// server lists as unremovable is put back in the saved list and the table map.
					// Example: removed [a, b], server returns [b]; b stays and a is dropped.
					if (removeAbList.size() > 0 && hasInstance(bizType.name)) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "业务类型已有实例, 只能删除没有数据的列",
								"只能删除没有数据的列", JOptionPane.INFORMATION_MESSAGE);

						if (unRemovableFields != null && unRemovableFields.length > 0) {
							unRemovableFields_ = Arrays.asList(unRemovableFields);
							for (int i = 0; i < removeAbList.size(); i++) {
								String abName = removeAbList.get(i);
								if (unRemovableFields_.contains(abName)) {
									if (!list.contains(abName))
										list.add(abName);
									nameMap.get(bizType.name).add(abName);
								}
							}
						}
					}

					bizType.apNameArray = list.toArray(new String[] {});
					try {
						boolean updateFlag = BtmClient.getService().updateBizType(bizType);
						if (updateFlag) {
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "修改业务类型成功",
									"修改成功", JOptionPane.INFORMATION_MESSAGE);
							// 更新树组件
							BtmPanel.this.initBtmTree();
							BtmPanel.this.btmTree.updateUI();
							// Only the tree and the table are refreshed; the form keeps the edited
							// values.
							BtmPanel.this.updateApTable();

							flag = 0;
						} else {
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "修改业务类型失败",
									"修改失败", JOptionPane.INFORMATION_MESSAGE);
						}

					} catch (PLException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		// 取消按钮
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel drops the session and reloads the selected type read-only, or clears the
				// form when nothing or the root is selected.
				flag = 0;
				nameList.clear();
				removeAbList.clear();
				DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				if (seletionNode != null) {
					if (seletionNode.getUserObject() instanceof BTWrapper) {
						updateBtmInfo(((BTWrapper) seletionNode.getUserObject()).bizType);
					} else {
						updateBtmInfo(null);
					}
				} else {
					updateBtmInfo(null);
				}
			}
		});
		// 增加属性列表
		btnAdd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog gets nameList, the names already present; each pick joins nameList
				// and the "" bucket and leaves removeAbList, so remove-then-add cancels out.
				ApSelectDialog dialog = new ApSelectDialog(nameList);
				dialog.setVisible(true);

				if (dialog.getSelectedApNameList() == null)
					return;
				for (int i = 0; i < dialog.getSelectedApNameList().size(); i++) {
					String addName = dialog.getSelectedApNameList().get(i);
					nameList.add(addName);
					nameMap.get("").add(addName);
					// 先删除后又增加回来的属性，从待删除列表中去掉
					removeAbList.remove(addName);
				}
				updateApTable();
			}
		});
		// 移除属性列表
		btnRemove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Column 0 is read as the attribute name and column 1 as its owner type. A row
				// owned by a type other than the one being edited is refused, and the loop stops
				// there with earlier rows already removed.
				int[] selectRows = apTable.getSelectedRows();
				if (selectRows.length < 1) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择要删除的属性",
							"没有选择属性", JOptionPane.WARNING_MESSAGE);
					return;
				}
				for (int i = 0; i < selectRows.length; i++) {
					String selectFName = (String) apTable.getValueAt(selectRows[i], 1);
					if (!selectFName.equals("") && !selectFName.equals(tfName.getText())) {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "不能删除父类属性",
								"不能删除", JOptionPane.WARNING_MESSAGE);
						return;

					}
					String selectName = (String) apTable.getValueAt(selectRows[i], 0);
					// A row with an owner leaves that owner's list; a row with an empty owner
					// leaves the session-added list.
					if (selectFName != null && !selectFName.equals("")) {
						nameMap.get(selectFName).remove(selectName);
					} else {
						nameMap.get("").remove(selectName);
					}
					// Only names in the stored apNameArray are queued for deletion on save; a name
					// added in this session simply drops out.
					String[] oldApNameArray = bizType == null ? new String[] {} : bizType.apNameArray;
					for (int j = 0; j < oldApNameArray.length; j++) {

						if (selectName.equals(oldApNameArray[j])) {
							removeAbList.add(selectName);
							nameList.remove(selectName);
						}
					}
				}
				updateApTable();
			}
		});
		// 生命周期增加
		btnLCAdd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// The exclusion list passed to the dialog is the current alternatives plus the
				// main lifecycle when it is set; the picks are appended after existing rows. With
				// 2 rows and 3 picks, rows 2 to 4 are filled.
				List<String> lcList = getLCList();
				String lc = getLC();
				if (lcList != null) {
					if (!lc.equals(""))
						lcList.add(lc);
				} else {
					if (!lc.equals("")) {
						lcList = new ArrayList<String>();
						lcList.add(lc);
					}
				}
				LCycleSelectDialog dialog = new LCycleSelectDialog(lcList);
				dialog.setVisible(true);
				List<String> selectNames = dialog.getSelectNames();
				if (!(selectNames == null) && selectNames.size() > 0) {
					lcTable.setEditable(true);
					int oldCount = lcTable.getRowCount();
					lcTableModel.setRowCount(oldCount + selectNames.size());
					for (int i = oldCount; i < lcTableModel.getRowCount(); i++) {
						lcTable.setValueAt(selectNames.get(i - oldCount), i, 0);
					}
					lcTable.setEditable(false);
				}
				lcTable.updateUI();
			}
		});
		// 生命周期移除
		btnLCRemove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removeSelRows();
			}
		});

		// 删除数据
		btnDeleteData.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Collects names of all business and link types; any error is printed and leaves
				// that list empty. With nothing found a message is shown, otherwise the dialog
				// gets both lists.
				BizType[] allTypes = null;
				LinkType[] allLinkType = null;
				try {
					allTypes = BtmClient.getService().getBizTypes("");
					allLinkType = LinkTypeProvider.getInstance().getService().getLinkTypes();
				} catch (Exception e1) {
					e1.printStackTrace();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
				List<String> btNames = new ArrayList<String>();
				List<String> ltNames = new ArrayList<String>();
				if (allTypes != null) {
					for (BizType bt : allTypes) {
						btNames.add(bt.name);
					}
				}
				if (allLinkType != null) {
					for (LinkType lt : allLinkType) {
						ltNames.add(lt.name);
					}
				}
				if (btNames.size() + ltNames.size() < 1) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "没有需要删除的数据",
							"没有需要删除的数据", JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				DeleteDataDialog dialog = new DeleteDataDialog(btNames, ltNames);
				dialog.setVisible(true);
			}
		});
		// 删除所有类型
		btnDeleteTypes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same collection as delete data, but the dialog gets the type objects plus a list
				// of two type names built below as its third argument.
				BizType[] allTypes = null;
				LinkType[] allLinkType = null;
				try {
					allTypes = BtmClient.getService().getBizTypes("");
					allLinkType = LinkTypeProvider.getInstance().getService().getLinkTypes();
				} catch (Exception e1) {
					e1.printStackTrace();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
				List<BizType> bts = new ArrayList<BizType>();
				List<LinkType> ltNames = new ArrayList<LinkType>();
				if (allTypes != null) {
					for (BizType bt : allTypes) {
						bts.add(bt);
					}
				}
				if (allLinkType != null) {
					for (LinkType lt : allLinkType) {
						ltNames.add(lt);
					}
				}
				if (bts.size() + ltNames.size() < 1) {
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "没有需要删除的数据",
							"没有需要删除的数据", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				List<String> exceptBts = new ArrayList<String>();
				exceptBts.add(FileObjectType.FILE_DATA_TABLE);
				exceptBts.add("workitem");

				DeleteTypeDialog dialog = new DeleteTypeDialog(bts, ltNames, exceptBts);
				dialog.setVisible(true);
			}
		});
		// 导出
		btnExp.addActionListener(new ExpActionListener());
		// 导入
		btnImp.addActionListener(new ImpActionListener(this));
		// The index action gets the tree itself, so it can read the current selection when it
		// runs.
		btnSetIndex.addActionListener(new SetIndexActionListener(this.btmTree));

	}

	/**
	 * Searches depth-first from the root and selects and scrolls to the first node whose toString
	 * equals name; a tree node prints its user object, so a match depends on how BTWrapper prints.
	 */
	private void findInTree(String name) {
		Object root = btmTree.getModel().getRoot();
		TreePath treePath = new TreePath(root);
		treePath = findInPath(treePath, name);
		if (treePath != null) {
			btmTree.setSelectionPath(treePath);
			btmTree.scrollPathToVisible(treePath);
		}
	}

	/**
	 * Preorder recursion: checks this node, then each child subtree in order; returns null when no
	 * node in the subtree matches.
	 */
	private TreePath findInPath(TreePath treePath, String name) {
		Object object = treePath.getLastPathComponent();
		if (object == null)
			return null;
		String value = object.toString();
		if (name.equals(value)) {
			return treePath;
		}
		// 递归搜寻子节点
		TreeModel model = btmTree.getModel();
		int childCount = model.getChildCount(object);
		for (int i = 0; i < childCount; i++) {
			Object child = model.getChild(object, i);
			TreePath path = treePath.pathByAddingChild(child);
			path = findInPath(path, name);
			if (path != null) {
				return path;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the tree under the existing root: fetches all types, clears the root's children,
	 * adds top-level types (empty fName) to the root in service order and groups the rest by
	 * fName. Each top-level node then gets its subtree. A type whose parent name matches no loaded
	 * type does not appear. Errors are printed.
	 */
	public void initBtmTree() {
		try {
			btmArray = BtmClient.getService().getBizTypes("");
			btmListMap = new HashMap<String, ArrayList<BizType>>();
			BizType bizType = null;
			// The model's own root is reused, so the tree keeps its root node and the rootNode
			// field is re-pointed at it.
			rootNode = (DefaultMutableTreeNode) btmTree.getModel().getRoot();
			if (!rootNode.isLeaf()) {
				rootNode.removeAllChildren();
			}
			// 按父类型名分组子类型，顶层类型直接挂到根节点
			for (int i = 0; i < btmArray.length; i++) {
				bizType = btmArray[i];
				if (bizType.fName.equals("")) {
					rootNode.add(new DefaultMutableTreeNode(new BTWrapper(bizType)));
				} else {
					if (btmListMap.get(bizType.fName) == null) {

						ArrayList<BizType> btmList = new ArrayList<BizType>();
						btmList.add(bizType);
						btmListMap.put(bizType.fName, btmList);

					} else {
						btmListMap.get(bizType.fName).add(bizType);
					}
				}
			}
			Enumeration<DefaultMutableTreeNode> e = (Enumeration) rootNode.children();
			DefaultMutableTreeNode node = null;
			while (e.hasMoreElements()) {
				node = e.nextElement();
				if (node.isLeaf()) {
					// 构建子树
					addBtmNodeToTree(node);
				}
			}

			btmTree.expandPath(new TreePath(rootNode));
		} catch (PLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 递归添加子类型节点，子类型按BTComparator排序
	private void addBtmNodeToTree(DefaultMutableTreeNode node) {
		// Attaches the children of node's type from btmListMap, sorted in place with BTComparator,
		// and recurses into each new child, so recursion depth equals the depth of the type
		// hierarchy.
		BizType bizType = null;
		bizType = ((BTWrapper) node.getUserObject()).bizType;
		if (btmListMap.get(bizType.name) == null) {
			return;
		}
		ArrayList<BizType> btmList = null;
		BizType btmItem_ = null;
		DefaultMutableTreeNode node_ = null;
		btmList = btmListMap.get(bizType.name);
		Collections.sort(btmList, new BTComparator());
		for (int i = 0; i < btmList.size(); i++) {
			btmItem_ = btmList.get(i);
			node_ = new DefaultMutableTreeNode(new BTWrapper(btmItem_));
			node.add(node_);
			addBtmNodeToTree(node_);
		}
	}

	/**
	 * Starts a new session for attributes: empty nameList, and a nameMap holding only an empty ""
	 * bucket. When a type is selected, its stored apNameArray is fetched under its name; a failed
	 * fetch leaves only the "" bucket.
	 */
	private void updateNameMap() {
		nameList = new ArrayList<String>();
		this.nameMap = new HashMap<String, List<String>>();
		nameMap.put("", new ArrayList<String>());
		if (selectedNodeName.equals(""))
			return;
		String btmName = selectedNodeName;
		try {
			BizType bt = BtmClient.getService().getBizTypeByName(btmName);
			this.nameMap.put(bt.name, new ArrayList<String>(Arrays.asList(bt.apNameArray)));
		} catch (PLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After updateNameMap the map holds at least the "" key, so a table is normally built; a null
	 * or empty map clears the viewport.
	 */
	private void updateApTable() {
		if (nameMap == null || nameMap.isEmpty()) {
			scrollPanel.setViewport(null);
		} else {
			apTable = new ApTableForBtm(nameMap);
			scrollPanel.setViewportView(apTable);
		}
	}

	/**
	 * Shows bizType (or clears the form for null), sets editability from flag, updates the rule
	 * field visibility and reloads attributes from the server. The reload replaces nameMap and
	 * nameList, so pending attribute changes are discarded on every call.
	 */
	private void updateBtmInfo(BizType bizType) {
		this.bizType = bizType;
		// 根据flag改变组件的状态
		if (flag == 0) {
			statusChangeToFalse();
		} else if (flag == 1 || flag == 2) {
			statusChangeToTrue();
		}

		if (bizType != null) {
			tfName.setText(bizType.name);
			if (bizType.isAbstract) {
				chbAbstract.setSelected(true);
			} else {
				chbAbstract.setSelected(false);
			}
			tfLabel.setText(bizType.label);
			tfImplClass.setText(bizType.implClass);
			tfFName.setText(bizType.fName);
			taDescrip.setText(bizType.description);
			if (bizType.revLevel == 0) {
				rdLevel0.setSelected(true);
			} else if (bizType.revLevel == 1) {
				rdLevel1.setSelected(true);
			} else if (bizType.revLevel == 2) {
				rdLevel2.setSelected(true);
			}
			// 手工输入
			if (bizType.revInput) {
				chbRevInput.setSelected(true);
			} else {
				chbRevInput.setSelected(false);
			}
			tfRevRuleName.setText(bizType.revRuleName);

			// A non-editable combo box ignores an item it does not hold, so a stored delimiter
			// outside the three choices leaves the previous selection.
			combDelimiter.setSelectedItem(bizType.delimiter);
			// 版次号规则
			if (bizType.verRuleName == 0) {
				rdVer123.setSelected(true);
			} else if (bizType.verRuleName == 1) {
				rdVerABC.setSelected(true);
			} else if (bizType.verRuleName == 2) {
				rdVer012.setSelected(true);
			}

			// With a URL base path, imageURL is rebuilt as base path plus stored name when the
			// type has a stored name. Otherwise imageURL takes the empty or null stored name.
			if (!basePathISURL()) {
				imageURL = bizType.imageName;
			} else {
				if (bizType.imageName != null && !bizType.imageName.equals(""))
					imageURL = LogonApplication.urlBasePath + bizType.imageName;
				else
					imageURL = bizType.imageName;
				updateImage(true);
			}
			// 生命周期
			tfLCycle.setText(bizType.lifeCycle);
			// The table is unlocked only while the rows are rewritten; the row count is set to the
			// array length first so each setValueAt has a row.
			lcTable.setEditable(true);
			String[] lifeCycles = bizType.lifeCycles;
			lcTableModel.setRowCount(lifeCycles.length);
			for (int i = 0; i < lifeCycles.length; i++) {
				lcTable.setValueAt(lifeCycles[i], i, 0);
			}
			lcTable.setEditable(false);

		} else {
			// 基本信息全部清空
			tfName.setText("");
			chbAbstract.setSelected(false);
			chbRevInput.setSelected(false);
			tfLabel.setText("");
			tfImplClass.setText("");
			tfFName.setText("");
			taDescrip.setText("");
			// Clearing returns the version radios to the defaults of a new type: level 2 and the
			// 1.2.3 rule.
			rdLevel0.setSelected(false);
			rdLevel1.setSelected(false);
			rdLevel2.setSelected(true);
			tfRevRuleName.setText("");
			// 重设置分隔符选框为null
			combDelimiter.setSelectedItem(null);
			rdVer123.setSelected(true);
			rdVerABC.setSelected(false);
			rdVer012.setSelected(false);
			lblImage.setIcon(null);
			// 生命周期
			tfLCycle.setText("");
			lcTable.setEditable(true);
			lcTableModel.setRowCount(0);
			lcTable.setEditable(false);
		}

		// 应用的版本规则
		this.setVisibleForRev();

		this.updateNameMap();
		this.updateApTable();
	}

	/**
	 * If the service call fails, the error is printed and true is returned, so the type is
	 * treated as having data.
	 */
	private boolean hasInstance(String btmName) {
		boolean flag = false;
		try {
			flag = ServiceProvider.getOMDService().getBTMService().hasData(btmName);
		} catch (PLException e) {
			e.printStackTrace();
			flag = true;
		}
		return flag;
	}

	/**
	 * Accepts a name that is non-empty, ASCII letters only, no longer than the server's maximum
	 * and not already in use. For example, "part1" fails the letter check; with a maximum of 30, a
	 * 31-letter name fails. If the maximum cannot be fetched it returns false with no message; if
	 * the existence check fails, the name is accepted.
	 */
	private boolean checkName() {
		if (tfName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "请输入业务类型名",
					"业务类型名错误", JOptionPane.ERROR_MESSAGE);
			statusChangeToTrue();
			return false;
		} else {
			String name = tfName.getText();
			if (name.matches("[a-zA-Z]*")) {
				// 最大长度由服务端给出
				int maxLength = 0;
				try {
					maxLength = ServiceProvider.getOMDService().getBTMService().getBTNameMaxLength();
				} catch (PLException e) {
					e.printStackTrace();
					return false;
				}
				if (name.length() > maxLength) {
					JOptionPane.showMessageDialog(this, "业务类型名长度不能超过" + maxLength,
							"业务类型名错误", JOptionPane.ERROR_MESSAGE);
					statusChangeToTrue();
					return false;
				}
				try {
					if (BtmClient.getService().checkRowIsExists(tfName.getText())) {
						JOptionPane.showMessageDialog(this, "业务类型名已经存在",
								"业务类型名错误", JOptionPane.ERROR_MESSAGE);
						statusChangeToTrue();
						return false;
					}
				} catch (PLException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				JOptionPane.showMessageDialog(this, "业务类型名只能为英文字母",
						"业务类型名错误", JOptionPane.ERROR_MESSAGE);
				statusChangeToTrue();
				return false;
			}
		}
	}

	/**
	 * The main lifecycle must be set for both create and modify.
	 */
	private boolean checkLifeCycle() {
		if (tfLCycle.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "请选择生命周期",
					"提示", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Levels 1 and 2 need a rule name unless manual input is checked; level 0 needs none.
	 */
	private boolean checkVersionInfo() {
		if ((rdLevel1.isSelected() || rdLevel2.isSelected()) && tfRevRuleName.getText().equals("")
				&& !chbRevInput.isSelected()) {
			JOptionPane.showMessageDialog(this, "请设置版本号规则",
					"提示", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			return false;
		}
		return true;
	}

	/**
	 * Only upgrades pass: 0 to 1 or 2, and 1 to 2. On a downgrade the stored level's radio is
	 * reselected; for example, stored 2 with level 1 chosen is rejected and level 2 is selected
	 * again.
	 */
	private boolean checkRevLevel() {
		if (bizType.revLevel == 1 && rdLevel0.isSelected()) {
			JOptionPane.showMessageDialog(this, "不能从一级变为不可修订",
					"版本变更错误", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			rdLevel1.setSelected(true);
			return false;
		} else if (bizType.revLevel == 2 && (rdLevel0.isSelected() || rdLevel1.isSelected())) {
			JOptionPane.showMessageDialog(this, "不能从二级变为一级或不可修订",
					"版本变更错误", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			rdLevel2.setSelected(true);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Loads imageURL into the label: as a URL when isTomcatPath is true, otherwise through
	 * BundleImage. A malformed URL is printed and the previous icon stays; an empty or null
	 * imageURL clears the icon.
	 */
	private void updateImage(boolean isTomcatPath) {
		lblImage.removeAll();
		ImageIcon icon = null;
		if (imageURL != null && !imageURL.equals("")) {
			if (!isTomcatPath) {
				icon = new BundleImage().createImageIcon(imageURL);
				lblImage.setIcon(icon);
			} else {
				URL url = null;
				try {
					url = new URL(imageURL);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				if (url != null) {
					icon = new ImageIcon(url);
					lblImage.setIcon(icon);
				}
			}
		} else {
			lblImage.setIcon(null);
		}
	}

	/**
	 * Returns the entries of names not found in oldNames, in their order and with repeats kept.
	 * Example: old [a, b], new [b, c, c] gives [c, c].
	 */
	private ArrayList<String> getAddedApList(String[] oldNames, String[] names) {
		ArrayList<String> oldNameList = BtmTool.getInstance().convertArrayToList(oldNames);
		ArrayList<String> newNameList = BtmTool.getInstance().convertArrayToList(names);
		ArrayList<String> addedApList = new ArrayList<String>();

		for (Iterator<String> iterator = newNameList.iterator(); iterator.hasNext();) {
			String newName = iterator.next();
			if (!oldNameList.contains(newName)) {
				addedApList.add(newName);
			}
		}
		return addedApList;
	}

	/**
	 * Level 0 hides every rule field. Level 1 shows the rule name, manual input and delimiter but
	 * hides the version-count rule. Level 2 shows all. With no level selected, nothing changes.
	 */
	private void setVisibleForRev() {
		if (rdLevel0.isSelected()) {
			lblRevRuleName.setVisible(false);
			tfRevRuleName.setVisible(false);
			btnRevRuleName.setVisible(false);
			chbRevInput.setVisible(false);
			lblDelimiter.setVisible(false);
			combDelimiter.setVisible(false);
			lblVer.setVisible(false);
			rdVer123.setVisible(false);
			rdVerABC.setVisible(false);
			rdVer012.setVisible(false);
		} else if (rdLevel1.isSelected()) {
			lblRevRuleName.setVisible(true);
			tfRevRuleName.setVisible(true);
			btnRevRuleName.setVisible(true);
			chbRevInput.setVisible(true);
			lblDelimiter.setVisible(true);
			combDelimiter.setVisible(true);
			lblVer.setVisible(false);
			rdVer123.setVisible(false);
			rdVerABC.setVisible(false);
			rdVer012.setVisible(false);
		} else if (rdLevel2.isSelected()) {
			lblRevRuleName.setVisible(true);
			tfRevRuleName.setVisible(true);
			btnRevRuleName.setVisible(true);
			chbRevInput.setVisible(true);
			lblDelimiter.setVisible(true);
			combDelimiter.setVisible(true);
			lblVer.setVisible(true);
			rdVer123.setVisible(true);
			rdVerABC.setVisible(true);
			rdVer012.setVisible(true);
		}
	}

	/**
	 * True only for a non-null base path that is neither "" nor "."; that choice decides whether
	 * image names are stored relative and loaded by URL.
	 */
	public boolean basePathISURL() {
		String urlBasePath = LogonApplication.urlBasePath;
		if (urlBasePath != null && !urlBasePath.equals("") && !urlBasePath.equals("."))
			return true;
		return false;

	}

	/**
	 * Returns null, not an empty list, when the table is missing or has no rows. Cells are joined
	 * with "", so a null cell becomes the text "null".
	 */
	private List<String> getLCList() {
		if (lcTable == null)
			return null;
		int rowCount = lcTable.getRowCount();
		if (rowCount < 1)
			return null;

		List<String> list = new ArrayList<String>();

		for (int i = 0; i < rowCount; i++) {
			list.add(lcTable.getValueAt(i, 0) + "");
		}
		return list;
	}

	private String getLC() {
		return tfLCycle.getText();
	}

	/**
	 * Rewrites the table with the unselected rows in their order; rows [a, b, c] with row 1
	 * selected become [a, c].
	 */
	private void removeSelRows() {
		List<String> list = new ArrayList<String>();
		int[] sRows = lcTable.getSelectedRows();
		List<Integer> sList = new ArrayList<Integer>();
		for (int row : sRows) {
			sList.add(row);
		}
		for (int i = 0; i < lcTable.getRowCount(); i++) {
			if (!sList.contains(i)) {
				list.add((String) lcTable.getValueAt(i, 0));
			}
		}
		lcTable.setEditable(true);
		lcTableModel.setRowCount(list.size());
		for (int i = 0; i < list.size(); i++) {
			lcTable.setValueAt(list.get(i), i, 0);
		}
		lcTable.setEditable(false);
		lcTable.updateUI();
	}

	/**
	 * Returns null when nothing is selected or the only selection is not a type node; with several
	 * paths it returns just the type nodes among them, which can be an empty list.
	 */
	public List<BizType> getSelectedBtms() {
		TreePath[] selectionPaths = btmTree.getSelectionPaths();
		if (selectionPaths == null || selectionPaths.length == 0)
			return null;
		if (selectionPaths.length == 1) {
			if (!(((DefaultMutableTreeNode) selectionPaths[0].getLastPathComponent())
					.getUserObject() instanceof BTWrapper))
				return null;
		}
		List<BizType> list = new ArrayList<BizType>();
		DefaultMutableTreeNode node;
		Object obj;
		for (TreePath path : selectionPaths) {
			node = (DefaultMutableTreeNode) path.getLastPathComponent();
			obj = node.getUserObject();
			if (obj instanceof BTWrapper) {
				list.add(((BTWrapper) obj).bizType);
			}
		}

		return list;
	}

	/**
	 * Opens the form for editing. In create mode the name is editable and the parent text is
	 * fixed; otherwise the name is fixed and the parent can change. Lifecycle buttons and
	 * OK/Cancel are shown.
	 */
	public void statusChangeToTrue() {
		// 可编辑
		if (flag == 1) {
			tfName.setEditable(true);
			tfFName.setEditable(false);
			btnFName.setEnabled(false);
		} else {
			tfName.setEditable(false);
			tfFName.setEditable(true);
			btnFName.setEnabled(true);
		}

		tfLabel.setEditable(true);
		tfImplClass.setEditable(true);
		taDescrip.setEditable(true);
		btnImage.setEnabled(true);
		// 生命周期
		btnLCAdd.setVisible(true);
		btnLCRemove.setVisible(true);
		// 版本规则
		btnFName.setEnabled(true);
		rdLevel0.setEnabled(true);
		rdLevel1.setEnabled(true);
		rdLevel2.setEnabled(true);
		btnRevRuleName.setEnabled(true);
		tfRevRuleName.setEditable(true);
		chbRevInput.setEnabled(true);
		combDelimiter.setEnabled(true);
		rdVer012.setEnabled(true);
		rdVer123.setEnabled(true);
		rdVerABC.setEnabled(true);
		// 生命周期
		btnLCycle.setVisible(true);
		tfLCycle.setEditable(true);
		lcTable.setEditable(true);
		// 属性列表
		btnAdd.setEnabled(true);
		btnRemove.setEnabled(true);
		// 确定取消
		btnOK.setVisible(true);
		btnCancel.setVisible(true);
	}

	/**
	 * Locks every field and hides the lifecycle buttons and OK/Cancel; called on each OK before
	 * validation and whenever a type is only being viewed.
	 */
	public void statusChangeToFalse() {
		// 不可编辑
		tfName.setEditable(false);
		tfFName.setEditable(false);
		btnFName.setEnabled(false);

		tfLabel.setEditable(false);
		tfImplClass.setEditable(false);
		taDescrip.setEditable(false);
		btnImage.setEnabled(false);
		// 生命周期
		btnLCAdd.setVisible(false);
		btnLCRemove.setVisible(false);
		// 版本规则
		btnFName.setEnabled(false);
		rdLevel0.setEnabled(false);
		rdLevel1.setEnabled(false);
		rdLevel2.setEnabled(false);
		btnRevRuleName.setEnabled(false);
		tfRevRuleName.setEditable(false);
		chbRevInput.setEnabled(false);
		combDelimiter.setEnabled(false);
		rdVer012.setEnabled(false);
		rdVer123.setEnabled(false);
		rdVerABC.setEnabled(false);
		// 生命周期
		btnLCycle.setVisible(false);
		tfLCycle.setEditable(false);
		lcTable.setEditable(false);
		// 属性列表
		btnAdd.setEnabled(false);
		btnRemove.setEnabled(false);
		// 确定取消
		btnOK.setVisible(false);
		btnCancel.setVisible(false);
	}

	/**
	 * Reloads the attribute table for the selected type from the server and keeps pending session
	 * additions in the "" bucket. nameMap keeps every attribute, since Modify saves from it; a
	 * non-empty search text only limits the shown rows to names that contain it.
	 */
	public void sel() {
		// 根据输入框重新加载属性列表

		String textValue = textField2.getText().trim();
		// The same "" list object is kept, so session additions survive the reload, and nameList
		// restarts from them.
		List<String> addedList = nameMap.get("");
		nameList = new ArrayList<String>(addedList);
		this.nameMap = new HashMap<String, List<String>>();
		nameMap.put("", addedList);
		// At the root there is no type to load, so the table is left as it was.
		if (selectedNodeName.equals(""))
			return;
		String btmName = selectedNodeName;
		try {
			BizType bt = BtmClient.getService().getBizTypeByName(btmName);
			if (!textValue.equals("")) {
				ArrayList<String> nameList_ = new ArrayList<String>();
				for (int i = 0; i < bt.apNameArray.length; i++) {
					nameList_.add(bt.apNameArray[i]);
					nameList.add(bt.apNameArray[i]);
				}
				nameMap.put(bt.name, nameList_);
			} else {
				nameMap.put(bt.name, new ArrayList<String>(Arrays.asList(bt.apNameArray)));
			}

		} catch (PLException en) {
			en.printStackTrace();
		}

		if (textValue.equals("")) {
			updateApTable();
			return;
		}
		// Filters each owner's list to names containing the search text, as a substring and
		// case-sensitive; for "na", "name" is shown and "Name" is not.
		HashMap<String, List<String>> shownMap = new HashMap<String, List<String>>();
		for (String key : nameMap.keySet()) {
			List<String> shown = new ArrayList<String>();
			for (String name : nameMap.get(key)) {
				if (name != null && name.contains(textValue))
					shown.add(name);
			}
			shownMap.put(key, shown);
		}
		apTable = new ApTableForBtm(shownMap);
		scrollPanel.setViewportView(apTable);
	}
}

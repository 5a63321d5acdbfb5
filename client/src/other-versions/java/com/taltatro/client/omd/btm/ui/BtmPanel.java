/*
 * Shows every business type from the BtmClient service as an inheritance tree and lets the user
 * view, create or modify one type at a time in the form on the right. initBtmTree turns the flat
 * server array into tree nodes grouped by parent name. Selecting a node calls updateBtmInfo, which
 * fills the form and reloads the attribute buckets in nameMap. The field flag (0 view, 1 create, 2
 * modify) is set by the Create and Modify buttons and decides what the OK button builds from the
 * form and whether it calls addBtmItem or updateBtmInfo's server counterpart updateBtmItem. The
 * panel is shared through getInstance, and the constructor needs initUI to run before any other
 * setup step.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.attribpool.toOutside.ApTableForBtm;
import com.taltatro.client.omd.btm.resource.BtmTool;
import com.taltatro.client.omd.btm.toOutside.InterBtmManager;
import com.taltatro.client.omd.btm.wrapper.BtmItemWrapper;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.omd.ui.OmdTreeCellRenderer;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.mw.InvocationUtility;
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
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 业务类型管理界面
 */
public class BtmPanel extends JPanel
{
	private static final long serialVersionUID=-5332052240477336532L;
	/**
	 * Shared instance returned by getInstance; cleanInstance sets it back to null so the next call
	 * builds a new panel and fetches the tree again.
	 */
	private static BtmPanel btmPanel = null;

	private JPanel northPanel;// 工具条面板
	private JPanel centerPanel;// 中部面板
	private JPanel treePanel;// 树面板
	private JPanel mainPanel;// 左右分栏面板中右部面板
	
	private JPanel leftNorthPanel;
	private JPanel left;
	
	private JButton btnCreate;// 创建工具条按钮
	private JButton btnModify;// 修改工具条按钮
    private JButton btnDelete;// 删除工具条按钮
    private JButton btnUsed;// 查看应用范围工具条按钮
    private JButton btnConsistencyCheck;//一致性检查按钮
    private JButton btnCreateView;
    private JTree btmTree;// 业务类型树
    
    /**
     * Flat list of all types from the last initBtmTree call; the tree nodes wrap these same items.
     */
    private BtmItem[] btmArray = null;// 业务类型数组

    /**
     * Rebuilt by each initBtmTree call; addBtmNodeToTree looks up a type's name here to find its
     * direct children.
     */
    private HashMap<String, ArrayList<BtmItem>> btmListMap = null;// <业务类型父节点名称,<业务类型列表>>
    private DefaultMutableTreeNode rootNode;// 业务类型树根节点

    private JTextField textField;
    private JTextField textField2;
    private JButton sel;
    private JButton sel2;
    
    private JPanel mp_northPanel;// 右部——基本信息面板
    private JPanel mp_centerPanel;// 右部——属性列表面板
    
    private JPanel mpn_leftPanel;// 基本信息面板——左部面板
    private JPanel mpn_centerPanel;// 基本信息面板——中部面板
    private JPanel mpc_centerPanel;// 属性列表面板——中部面板
    private JPanel mpc_eastPanel;// 属性列表面板——东部面板
    private JPanel mp_southPanel;// 右部——确定取消面板
    private JPanel mpc_northPanel;

    private JTextField tfName;// 业务类型名文本域
    private JTextField tfLabel;// 标签文本域
    private JTextField tfFName;// 父类类型文本域
    private JTextField tfLCycle;// 生命周期文本域
    private JTextField tfRevRuleName;// 版本规则文本域
    private JCheckBox chbAbstract;// 抽象类复选框
    private JCheckBox chbRevInput;// 手工输入复选框
    private JTextField taDescrip;// 描述文本域
    private JRadioButton rdLevel0;// 版本层次单选按扭
    private JRadioButton rdLevel1;// 版本层次单选按扭
    private JRadioButton rdLevel2;// 版本层次单选按扭
    private JRadioButton rdVer123;// 版次号规则单选按扭
    private JRadioButton rdVerABC;// 版次号规则单选按扭
    private JRadioButton rdVer012;// 版次号规则单选按扭
    
    private ButtonGroup rdLevelGroup;// 版本层次单选按扭组
    private ButtonGroup rdVerGroup;// 版次号规则单选按扭组

    private JButton btnFName;// 选择父类类型按钮
    private JButton btnLCycle;//选择生命周期按钮
    private JButton btnRevRuleName;// 选择版本规则按钮
    private JButton btnImage;// 选择图片按钮
    private JButton btnRemove;// 移出属性按钮
	private JButton btnAdd;// 添加属性按钮
	private JButton btnOK;// 确定按钮
	private JButton btnCancel;// 取消按钮
    private JComboBox combDelimiter;// 分隔符组合框

    private JLabel lblFName;// 父类类型标签
    private JLabel lblImage;// 图片标签
    private String imageURL = "";// 图标URL

    private ApTableForBtm apTable;// 业务类型的属性表格

    private JScrollPane scrollPanel;

    /**
     * Name of the type whose node was last chosen, or "" for the root. In create mode it becomes
     * the new type's parent name, and updateNameMap and sel load attributes for this name rather
     * than for the btmItem field.
     */
    private String selectedNodeName = "";// 选中业务类型名

    /**
     * Attribute names grouped by key: the shown type's name maps to its server list, and "" holds
     * names added in the current session. Create saves only the "" bucket; Modify saves both.
     */
    private HashMap<String,List<String>> nameMap = null;// 业务类型的属性列表Map

    /**
     * Names added through the attribute dialog in this session; it is passed to ApSelectDialog and
     * is reset whenever updateNameMap runs.
     */
    private ArrayList<String> nameList = null;

    /**
     * Item currently shown in the form, or null; Modify edits this object in place before sending
     * it.
     */
    private BtmItem btmItem = null;// 选中业务类型元素
    private JTextField tfImplClass;// 实现类文本域
    private int flag = 0;// 0: 默认可查看,默认选择创建建键后为 1, 默认选择修改建键后为 2
    /**
     * Attributes that belonged to the type on the server and were removed in this session; OK in
     * modify mode asks the server which of them cannot be dropped.
     */
    private ArrayList<String> removeAbList = new ArrayList<String>();
	private JLabel lblRevRuleName;// 版本规则标签
	private JLabel lblDelimiter;// 分隔符标签
	private JLabel lblVer;// 版次号规则标签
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
	 * 创建业务类型面板
	 */
	BtmPanel()
	{
		// Order matters: initUI creates every component the later steps touch. Listeners are
		// attached last, so the selections and text changes made by the setup steps fire no
		// handler.
		initUI();

		initBtmTree();
		// 必须放在初始化树完成后
		updateBtmInfo(null);
		updateNameMap();
		updateApTable();
		addListener();
	}

	// 历史node名
	String[] node = new String[2];

	public JTree getBtmTree()
	{
		return btmTree;
	}

	public void setBtmTree(JTree btmTree)
	{
		this.btmTree = btmTree;
	}

	/**
	 * 业务类型面板实例清除方法
	 */
	public static void cleanInstance()
	{
		// Only drops the shared reference; the old panel keeps its components until nothing else
		// holds it.
		btmPanel = null;
	}

	/**
	 * 业务类型面板实例获得方法
	 *
	 * @return 业务类型面板实例
	 */
	public static BtmPanel getInstance()
	{
		// Builds the panel on first use, which also loads the whole type tree from the service.
		if(btmPanel == null)
		{
			btmPanel = new BtmPanel();
		}
		return btmPanel;
	}

	/**
	 * 初始化UI
	 */
	private void initUI()
	{
		// Builds the toolbar, the left tree with its search box, and the right form made of basic
		// info, revision rules, lifecycle table, attribute table and OK/Cancel row. Only layout is
		// done here; behaviour is wired in addListener.
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		northPanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) northPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT); // 设置为靠左对齐，不设置的话默认为创建按钮居中显示
		add(northPanel, BorderLayout.NORTH);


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
		btnSetIndex=new JButton("创建索引");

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
		add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new GridBagLayout());

	    GridBagConstraints g= new GridBagConstraints();// 定义GridBagConstraints对象


		left = new JPanel();
		left.setLayout(new GridBagLayout());
		g.gridx = 0;// 定义组件布局初始位置（居左）
		g.gridy = 0;// 定义组件布局初始位置（居上）
		g.weightx = 1;// 设置分栏面板宽度与中央面板宽度比为1
		g.weighty = 1;// 设置分栏面板高度与中央面板高度比为1
		g.fill = GridBagConstraints.BOTH;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;// 定义组件布局初始位置（居左）
		gbc.gridy = 0;// 定义组件布局初始位置（居上）
		gbc.weightx = 0.7;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		treePanel = new JPanel();
		treePanel.setLayout(new GridBagLayout());

		leftNorthPanel = new JPanel();
		leftNorthPanel.setLayout(new GridBagLayout());
		// 左部树面板
		// 初始化业务类型树，添加顶层节点“业务类型树”
		rootNode = new DefaultMutableTreeNode("业务类型树");
		// 初始化树
		btmTree = new JTree(rootNode);
		
		// 设置业务类型树渲染器 
		btmTree.setCellRenderer(new OmdTreeCellRenderer());
		btmTree.setAutoscrolls(true);
		// 定位输入框

		textField = new JTextField();

		// 允许选择多个节点
		btmTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		leftNorthPanel.add(textField, gbc);
		leftNorthPanel.add(sel);
		treePanel.add(new JScrollPane(btmTree), g);

		sel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Search looks for a type whose name equals the trimmed text exactly; a partial
				// name finds nothing.
				String test = textField.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel)btmTree.getModel();
				model.reload();
				TreeNode root = (TreeNode)model.getRoot();
				// Every node is visited in postorder; the first wrapper node whose item name
				// matches is selected, and the tree selection listener then shows it in the form.
				PostorderEnumeration enumeration = new PostorderEnumeration(root);

				while(enumeration.hasMoreElements())
				{
					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
					if( element.getUserObject() instanceof BtmItemWrapper )
					{
						BtmItemWrapper wrapper = (BtmItemWrapper) element.getUserObject();
						if(wrapper != null && wrapper.btmItem != null)
						{
							if(wrapper.btmItem.name.equals(test))
							{
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);
								btmTree.setSelectionPath(treePath);
								return;
							}
						}
					}
				}

				// Reached only when no node matched, so the message depends on whether anything
				// was typed.
				if(test.equals(""))
				{
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入业务类型", "提示", JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + test + " }业务类型不存在", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		textField.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{

				// Same search as the locate button, triggered by pressing Enter in the field; the
				// two handlers must be kept in step.
				JTextField text = (JTextField) e.getSource();
				String test = text.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel)btmTree.getModel();
				model.reload();
				TreeNode root = (TreeNode)model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);

				while(enumeration.hasMoreElements())
				{
					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
					if( element.getUserObject() instanceof BtmItemWrapper )
					{
						BtmItemWrapper wrapper = (BtmItemWrapper) element.getUserObject();
						if(wrapper != null && wrapper.btmItem != null)
						{
							if(wrapper.btmItem.name.equals(test))
							{
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);
								btmTree.setSelectionPath(treePath);
								return;
							}
						}
					}
				}


				if(test.equals(""))
				{
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入业务类型", "提示", JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + test + " }业务类型不存在", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}

		});

		// 右部面板设置
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		left.setLayout(new BorderLayout());
		left.add(leftNorthPanel, BorderLayout.NORTH);
		left.add(treePanel , BorderLayout.CENTER);
		// The tree side and the form side share one split pane; the divider starts at a fifth of
		// the screen width, for example 384 pixels on a 1920-pixel screen.
		final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT , left, mainPanel);
		// 设置分栏面板分隔线左侧初始位置（距左边为屏幕宽度的五分之一）
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
		splitPane.setOneTouchExpandable(true);
		centerPanel.add(splitPane,g);
		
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
		
		mpn_leftPanel = new JPanel();
		mpn_centerPanel = new JPanel();
		mpn_rightPanel = new JPanel();
		
	    // 创建"基本信息"面板
		mp_northPanel.setLayout(new GridBagLayout());
		mp_northPanel.add(mpn_leftPanel,getGBC(0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, 3));
		mp_northPanel.add(mpn_centerPanel,getGBC(1,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, 3));
		mp_northPanel.add(mpn_rightPanel,getGBC(2,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, 3));
		// 基本信息左部面板
		int gridy = 0;
		mpn_leftPanel.setLayout(new GridBagLayout());
		mpn_leftPanel.setBorder(BorderFactory.createTitledBorder("基本信息"));
		// 类型名称
		mpn_leftPanel.add(new JLabel("类型名称"),getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE, 3));
		tfName = new JTextField(20);
		mpn_leftPanel.add(tfName,getGBC(1,gridy,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, 3));
		chbAbstract = new JCheckBox("不可实例化");
		mpn_leftPanel.add(chbAbstract,getGBC(2,gridy,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, 3));
		// 标签
		gridy ++;
		mpn_leftPanel.add(new JLabel("标签"),getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE, 3));
		tfLabel = new JTextField(20);
		mpn_leftPanel.add(tfLabel,getGBC(1,gridy,2,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, 3));
		// 继承自
		gridy++;
		lblFName = new JLabel("继承自");
		mpn_leftPanel.add(lblFName,getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE, 3));
		tfFName = new JTextField(20);
		mpn_leftPanel.add(tfFName,getGBC(1,gridy,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, 3));
		btnFName = new JButton("...");
		mpn_leftPanel.add(btnFName,getGBC(2,gridy,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, 3));
		// 实现类
		gridy++;
		JLabel label = new JLabel("实现类");
		mpn_leftPanel.add(label,getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE, 3));
		tfImplClass = new JTextField(20);
		mpn_leftPanel.add(tfImplClass,getGBC(1,gridy,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, 3));
		// 描述
		gridy++;
		mpn_leftPanel.add(new JLabel("描述"),getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE, 3));
		taDescrip = new JTextField();
		mpn_leftPanel.add(taDescrip,getGBC(1,gridy,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, 3));
		// 图标
		gridy++;
		mpn_leftPanel.add(new JLabel("图标"),getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE, 3));
		btnImage = new JButton("...");
		lblImage = new JLabel();
		mpn_leftPanel.add(lblImage,getGBC(1,gridy,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.NONE, 3));
		mpn_leftPanel.add(btnImage,getGBC(2,gridy,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, 3));
		
		// 基本信息中间面板
		{
			mpn_centerPanel.setLayout(new GridBagLayout());
			mpn_centerPanel.setBorder(BorderFactory.createTitledBorder("版本规则"));
			GridBagConstraints g_mpnCen = new GridBagConstraints();
			g_mpnCen.anchor = GridBagConstraints.WEST;
			g_mpnCen.insets = new Insets(5,5,5,5);
			
			rdLevel0 = new JRadioButton("不可修订");
			rdLevel1 = new JRadioButton("采用一级版本管理");
			rdLevel2 = new JRadioButton("采用二级版本管理");
			rdLevelGroup = new ButtonGroup();
			rdLevelGroup.add(rdLevel0);
			rdLevelGroup.add(rdLevel1);
			rdLevelGroup.add(rdLevel2);
			rdLevel2.setSelected(true);
			g_mpnCen.gridx = 0;
			g_mpnCen.gridy = 0;
			mpn_centerPanel.add(rdLevel0,g_mpnCen);
			g_mpnCen.gridx = 1;
			mpn_centerPanel.add(rdLevel1,g_mpnCen);
			g_mpnCen.gridx = 2;
			g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
			mpn_centerPanel.add(rdLevel2,g_mpnCen);

			// 版本号规则
			g_mpnCen.gridx = 0;
			g_mpnCen.gridy = 1;
			g_mpnCen.gridwidth = 1;
			lblRevRuleName = new JLabel("版本号规则");
			mpn_centerPanel.add(lblRevRuleName,g_mpnCen);
			tfRevRuleName = new JTextField(15);
			tfRevRuleName.setEditable(false);
			g_mpnCen.gridx = 1;
			mpn_centerPanel.add(tfRevRuleName,g_mpnCen);
			g_mpnCen.gridx = 2;
			btnRevRuleName = new JButton("...");
			mpn_centerPanel.add(btnRevRuleName,g_mpnCen);
			// rdLevel2 was just selected, so this condition is false at construction;
			// setVisibleForRev controls the button from then on.
			if ( rdLevel0.isSelected() || rdLevel1.isSelected() ) {
				btnRevRuleName.setVisible(false);
			}
			chbRevInput = new JCheckBox("手工输入");
			g_mpnCen.gridx = 3;
			g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
			mpn_centerPanel.add(chbRevInput,g_mpnCen);
			// 分隔符
			g_mpnCen.gridx = 0;
			g_mpnCen.gridy = 2;
			g_mpnCen.gridwidth = 1;
			lblDelimiter = new JLabel("分隔符");
			mpn_centerPanel.add(lblDelimiter,g_mpnCen);
			// The empty entry allows a version number without a separator; OK turns a null
			// selection into "" as well.
			combDelimiter = new JComboBox();
			combDelimiter.addItem(".");
			combDelimiter.addItem("-");
			combDelimiter.addItem("");
			combDelimiter.setPreferredSize(tfRevRuleName.getPreferredSize());
			g_mpnCen.gridx = 1;
			g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
			mpn_centerPanel.add(combDelimiter,g_mpnCen);
			// 版次号规则
			g_mpnCen.gridx = 0;
			g_mpnCen.gridy = 3;
			lblVer = new JLabel("版次号规则");
			mpn_centerPanel.add(lblVer,g_mpnCen);
			// 单选按钮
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
			mpn_centerPanel.add(rdVer123,g_mpnCen);
			g_mpnCen.gridx = 1;
			mpn_centerPanel.add(rdVerABC,g_mpnCen);
			g_mpnCen.gridx = 2;
			g_mpnCen.gridwidth = GridBagConstraints.REMAINDER;
			mpn_centerPanel.add(rdVer012,g_mpnCen);
		}
		
		// 基本信息右部面板
		mpn_rightPanel.setLayout(new BorderLayout());
		// Copies the left panel's size, which is already laid out at this point, so the three info
		// columns start out equally tall.
		mpn_rightPanel.setPreferredSize(mpn_leftPanel.getPreferredSize());
		mpn_rightPanel.setBorder(BorderFactory.createTitledBorder("生命周期"));
		{
			lcNorth = new JPanel();
			lcCenter = new JPanel();
			mpn_rightPanel.add(lcNorth,BorderLayout.NORTH);
			mpn_rightPanel.add(lcCenter,BorderLayout.CENTER);
			lcNorth.setLayout(new FlowLayout(FlowLayout.LEFT));
			tfLCycle = new JTextField(25);
			btnLCycle = new JButton("...");
			lcNorth.setLayout(new GridBagLayout());
			GridBagConstraints glcn = new GridBagConstraints();
			glcn.anchor = GridBagConstraints.WEST;
			glcn.gridx = 0;
			glcn.gridy = 0;
			glcn.weightx = 0;
			glcn.weighty = 0;
			glcn.fill = GridBagConstraints.NONE;
			lcNorth.add(new JLabel("生命周期"),glcn);
			glcn.gridx = 1;
			glcn.anchor = GridBagConstraints.CENTER;
			glcn.weightx = 1;
			glcn.fill = GridBagConstraints.BOTH;
			lcNorth.add(tfLCycle,glcn);
			glcn.gridx = 2;
			glcn.anchor = GridBagConstraints.WEST;
			glcn.weightx = 0;
			glcn.fill = GridBagConstraints.NONE;
			btnLCycle.setPreferredSize(new Dimension(35,23));
			lcNorth.add(btnLCycle,glcn);
			
			lcCenter.setLayout(new BorderLayout());
			// 初始化
			lcnScrollPanel = new JScrollPane();
			lcnSouth = new JPanel();
			lcnSouth.setLayout(new FlowLayout(FlowLayout.LEFT));
			btnLCAdd = new JButton("增加");
			btnLCRemove = new JButton("移除");
			lcnSouth.add(btnLCAdd);
			lcnSouth.add(btnLCRemove);
			lcCenter.add(lcnSouth,BorderLayout.NORTH);
			// The lifecycle table holds one column of names and is the source that getLCList reads
			// when saving.
			lcTableModel = new DefaultTableModel();
			lcTableModel.setColumnIdentifiers(new String[]{"备选生命周期列表"});
			lcTable = new JXTable(lcTableModel);
			lcTable.setAutoscrolls(true);
			lcTable.setHorizontalScrollEnabled(true);
			lcTable.setSortable(false);
            lcTable.setHighlighters(HighlighterFactory.createAlternateStriping());
            lcnScrollPanel.setViewportView(lcTable);
			lcCenter.add(lcnScrollPanel,BorderLayout.CENTER);
		}

		// 属性列表面板
		mp_centerPanel.setLayout(new BorderLayout());
		mpc_centerPanel = new JPanel();
		// 属性列表面板——东部面板
		mpc_eastPanel = new JPanel();
		// 属性列表面板——北部面板
		mpc_northPanel = new JPanel();
		
		mp_centerPanel.add(mpc_northPanel, BorderLayout.NORTH);
		mp_centerPanel.add(mpc_centerPanel, BorderLayout.CENTER);
		
		textField2 = new JTextField(50);
		sel2 = new JButton("查询");

		GridBagConstraints gbcs = new GridBagConstraints();
		gbcs.gridx = 0;
		gbcs.gridy = 0;
		gbcs.weightx = 0;
		gbcs.weighty = 0;
		gbcs.fill = GridBagConstraints.HORIZONTAL;
		mpc_northPanel.setLayout(new GridBagLayout());

		// Both the query button and Enter in the query field run sel, which rebuilds the attribute
		// table.
		sel2.addActionListener(new ActionListener()
		{
			//查询事件
			@Override
			public void actionPerformed(ActionEvent e)
			{
				sel();

			}

		});

		//    回车事件
	    textField2.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{


				sel();
			}
	    });

		mpc_centerPanel.setBorder(new EmptyBorder(20, 5, 0, 5));
		mpc_centerPanel.setAutoscrolls(true);
		mpc_centerPanel.setLayout(new BorderLayout(5, 5));
		// 属性列表面板——中部面板
		scrollPanel = new JScrollPane();
		
		mpc_centerPanel.add(mpc_eastPanel, BorderLayout.NORTH);
		mpc_centerPanel.add(scrollPanel, BorderLayout.CENTER);
		
		// 属性列表面板——东部面板设置
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		mpc_eastPanel.setLayout(fl);
		// Add and Remove edit nameMap and removeAbList; they are enabled only in create or modify
		// mode by statusChangeToTrue.
		btnAdd = new JButton("增加");
		btnRemove = new JButton("移除");		
		// 创建"属性列表"右下部的"确定"、"取消"按钮
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		mp_southPanel.add(btnOK);
		mp_southPanel.add(btnCancel);
	}

	/**
	 * 获得GridBagConstraints对象，padxy同时用作四周间距和内部填充
	 */
	private GridBagConstraints getGBC(int gridx,int gridy,int gridwidth,int gridheight,double weightx,
			double weighty,int anchor,int fill,int padxy){
		// padxy feeds both the outer insets and the internal padding; for example 3 gives 3 pixels
		// on every side plus 3 extra pixels of width and height.
		return new GridBagConstraints(gridx,gridy,gridwidth,gridheight,weightx,weighty,anchor,fill,
				new Insets(padxy,padxy,padxy,padxy), padxy, padxy);
	}

	/**
	 * 添加各类监听
	 */
	private void addListener()
	{
		// A radio switch fires an item event on both the button losing and the button gaining
		// selection; setVisibleForRev only reads the current state, so running it twice is
		// harmless.
		rdLevel0.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				setVisibleForRev();
			}
		});
		
		rdLevel1.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				setVisibleForRev();
			}
		});
		rdLevel2.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				setVisibleForRev();
			}
		});
		
        // 生命周期"..."按钮事件处理
        btnLCycle.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) 
                {
                    // The dialog receives the current table rows, or null when the table is empty.
                    // Only a non-empty choice replaces the text, so cancelling keeps the old
                    // lifecycle.
                    LCycleSelectDialog dialog = new LCycleSelectDialog(getLCList());
                    dialog.setVisible(true);
                    
                    String selectName = dialog.getSelectName();
        			if (selectName != null && !selectName.equals(""))
        			{
        				tfLCycle.setText(selectName);
        			}
                }
        });
        
		btnRevRuleName.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// 选择版本号规则
				RevisionSelectDialog dialog = new RevisionSelectDialog();
				dialog.setVisible(true);
				String selectName = dialog.getSelectName();
				if(!selectName.equals(""))
				{
					tfRevRuleName.setText(selectName);
				}
			}
		});
		
		chbRevInput.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Manual input and a chosen rule exclude each other: ticking the box clears and
				// locks the rule name and disables the picker. Unticking re-enables only the
				// picker button.
				if(chbRevInput.isSelected())
				{
					tfRevRuleName.setEditable(false);
					tfRevRuleName.setText("");
					btnRevRuleName.setEnabled(false);
				}
				else
				{
					btnRevRuleName.setEnabled(true);
				}
			}
		});
		
		// 业务类型树事件
		btmTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// With discontiguous selection enabled, the last selected path decides what the
				// form shows.
				DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				if(seletionNode == null)
				{
					return;
				}

				if(seletionNode.getUserObject() instanceof BtmItemWrapper )
				{
					// selectedNodeName must be set before updateBtmInfo, because updateNameMap
					// inside it loads attributes for that name.
					selectedNodeName = ((BtmItemWrapper) seletionNode.getUserObject()).btmItem.name;
					// Picking another type during create or modify ends that session: pending
					// attribute lists are dropped and the panel returns to view mode.
					if (flag != 0)
					{
						removeAbList.clear();
						nameList.clear();
						flag = 0;
					}
					updateBtmInfo(((BtmItemWrapper) seletionNode.getUserObject()).btmItem);
				}
				else
				{
					selectedNodeName = "";
					updateBtmInfo(null);
				}

				// node holds a two-slot selection history. The first selection fills slot 0; every
				// later selection fills slot 1, which the next block clears again.
				for (int i = 0; i < node.length; i++)
				{
					if (node[i] == null)
					{
						node[i] = selectedNodeName;
						break;
					}
				}
				// From the second selection on this always runs and locks the form. For example,
				// selecting the root while in create mode leaves flag at 1, yet the form still
				// ends up read-only.
				if (node[1] != null)
				{
					statusChangeToFalse();
					node[1] = null;
				}
			}
		});
		
		// 当点击"创建"按钮时
		btnCreate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A second click while already creating only unlocks the form again, for example
				// after a failed validation; the entered values are kept.
				if (flag == 1)
				{
					statusChangeToTrue();
					return;
				}
				// The selected node is the parent of the new type: a type node gives its name, and
				// the root gives "" for a top-level type.
				flag = 1;
				btnRevRuleName.setEnabled(true);

				DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				if(seletionNode == null)
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择父节点", "选择父节点", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if(seletionNode.getUserObject() instanceof BtmItemWrapper)
				{
					selectedNodeName = ((BtmItemWrapper) seletionNode.getUserObject()).btmItem.name;
				}
				else
				{
					selectedNodeName = "";
				}
				// Clears the form; since flag is 1, updateBtmInfo makes it editable and
				// updateNameMap loads the parent's attributes under the parent's name.
				updateBtmInfo(null);
			}
		});
		
		// 当点击"修改"按钮时
		btnModify.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A second click re-enables editing without reloading, but Remove stays hidden
				// when the type has instance data.
				if(flag == 2)
				{
					statusChangeToTrue();
					if(hasInstance(btmItem.name))
					{
						btnRemove.setVisible(false);
					}
					return;
				}
				flag = 2;
				btnRevRuleName.setEnabled(true);
				
				DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				// 若未选中，则返回
				if(seletionNode == null)
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择要修改的业务类型", "无业务类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Pending additions and removals from an earlier session are dropped before the
				// selected type is reloaded.
				nameList.clear();
				removeAbList.clear();
				if(seletionNode.getUserObject() instanceof BtmItemWrapper)
				{
					updateBtmInfo(((BtmItemWrapper) seletionNode.getUserObject()).btmItem);
					if(hasInstance(((BtmItemWrapper) seletionNode.getUserObject()).btmItem.name))
					{
						btnRemove.setVisible(false);
					}
				}
				else
				{
					updateBtmInfo(null);
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择要修改的业务类型", "无业务类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		});
		
		// 当点击"删除"按钮时
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				if(seletionNode == null)
				{
					return;
				}
				// Only leaf types may be deleted, so a type with subtypes has to have its children
				// removed first.
				if(!seletionNode.isLeaf())
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "只能删除叶子节点", "禁止删除", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// The selected node is assumed to wrap a type here, because the leaf check above
				// is the only guard.
				BtmItem bt = ((BtmItemWrapper)seletionNode.getUserObject()).btmItem;
				String btmName = bt.name;
				
				// 若被链接类型使用，则不让删除
				List<String> usedNameList = InterBtmManager.getInstance().getUsedNameList(btmName);
				if(usedNameList != null && usedNameList.size() > 0)
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "该类型已被链接类型使用，禁止删除", "禁止删除", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// 若有实例数据，则不让删除
				if(hasInstance(btmName))
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "该类型已有实例，禁止删除", "禁止删除", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				Object[] options ={"Yes","No"};
				int option = JOptionPane.showOptionDialog(BtmPanel.getInstance(),"确认是否删除业务类型"+"\""+btmName+"\"","业务类型删除",
						JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1] );
				if( option != JOptionPane.YES_OPTION )
				{
					return;
				}
				try {
					// On success the tree is rebuilt from the server and the form is cleared; a
					// service error is only printed.
					boolean deleteFlag = BtmClient.getService().deleteBtmItem(bt);
					if (!deleteFlag)
					{
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "删除失败", "删除失败", JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "删除成功", "删除成功", JOptionPane.INFORMATION_MESSAGE);
						selectedNodeName = "";
						initBtmTree();
						btmTree.updateUI();
						updateBtmInfo(null);
					}
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
			}
		});
		
		// 当点击"查看应用范围"按钮时
		btnUsed.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Uses the item shown in the form, not the current tree selection, so it works
				// only after a type has been displayed.
				if(btmItem == null)
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择业务类型", "无业务类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
				else
				{
					UsedToDialog dialog = new UsedToDialog(btmItem.name);
					dialog.setVisible(true);
				}
			}
		});
		
		//一致性检查按钮监听器
        btnConsistencyCheck.addActionListener(new ConsistencyCheckListener());
        
        // 创建视图按钮监听器
        btnCreateView.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				try {
					// Asks the service to create views and reports only the boolean result; a
					// VCIError is printed with no message to the user.
					boolean createView = BtmClient.getService().createView();
					if(createView)
					{
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "创建视图成功", "创建视图成功", JOptionPane.INFORMATION_MESSAGE);
					}
					else
					{
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "创建视图失败", "创建视图失败", JOptionPane.WARNING_MESSAGE);
					}
				} catch (VCIError e) {
					e.printStackTrace();
				}
			}
		});
        
		btnDeleteData.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Any failure while fetching leaves that array null, and it is then treated as
				// empty.
				BtmItem[] allTypes = null;
				LinkType[] allLinkType = null;
				try {
					allTypes = BtmClient.getService().getAllBtmItem("");
					allLinkType = LinkTypeProvider.getInstance().getService().getLinkTypes();
				} catch (Exception e1) {
					e1.printStackTrace();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
				List<String> btNames = new ArrayList<String>();
				List<String> ltNames = new ArrayList<String>();
				if(allTypes != null)
				{
					for(BtmItem bt : allTypes)
					{
						btNames.add(bt.name);
					}
				}
				
				if(allLinkType != null)
				{
					for(LinkType lt : allLinkType)
					{
						ltNames.add(lt.name);
					}
				}
				
				// The dialog opens only if there is at least one business type or link type name.
				if((btNames.size() + ltNames.size()) < 1)
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "没有需要删除的数据", "没有需要删除的数据", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				DeleteDataDialog dialog = new DeleteDataDialog(btNames,ltNames);
				dialog.setVisible(true);
			}
		});
		
		btnDeleteTypes.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				BtmItem[] allTypes = null;
				LinkType[] allLinkType = null;
				try {
					allTypes = BtmClient.getService().getAllBtmItem("");
					allLinkType = LinkTypeProvider.getInstance().getService().getLinkTypes();
				} catch (Exception e1) {
					e1.printStackTrace();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
				List<BtmItem> bts = new ArrayList<BtmItem>();
				List<LinkType> ltNames = new ArrayList<LinkType>();
				if(allTypes != null)
				{ 
					for(BtmItem bt : allTypes)
					{
						bts.add(bt);
					}
				}
				
				if(allLinkType != null)
				{
					for(LinkType lt : allLinkType)
					{
						ltNames.add(lt);
					}
				}
				
				if((bts.size() + ltNames.size()) < 1)
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "没有需要删除的数据", "没有需要删除的数据", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				// Besides every type and link type, the dialog receives a separate list of two
				// type names: the file data table constant and "workitem".
				List<String> exceptBts = new ArrayList<String>();
				exceptBts.add(FileObjectType.FILE_DATA_TABLE);
				exceptBts.add("workitem");
				DeleteTypeDialog dialog = new DeleteTypeDialog(bts,ltNames,exceptBts);
				dialog.setVisible(true);
			}
		});
		
		btnFName.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The parent picker is enabled only in modify mode, and only a type without
				// instance data may change its parent.
				if(btmItem == null)
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择业务类型", "无业务类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The parent may be changed only when the edited type itself has no instance
				// data.
				if(hasInstance(btmItem.name))
				{
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "该业务类型已有实例, 不能修改继承类型", "不能修改", JOptionPane.WARNING_MESSAGE);
				}
				else
				{
					FNameSelectDialog dialog = FNameSelectDialog.getInstance();
					dialog.setBtmName(tfName.getText());
					dialog.setVisible(true);
					// Choosing the tree root, whose label is the root node text, means no parent,
					// so the field is emptied.
					if(dialog.getFName().equals("业务类型树"))
					{
						tfFName.setText("");
					}
					else
					{
						tfFName.setText(dialog.getFName());
					}
				}
				
			}
		});

		// 当点击"选择图标"按钮时
		btnImage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The shared image dialog reports whether the chosen path is a server URL, and
				// that decides how updateImage loads the icon.
				ImageSelectDialog dialog = ImageSelectDialog.getInstance();
				dialog.setVisible(true);
				imageURL = dialog.getImageURL();
				updateImage(dialog.isTomcatPath());
			}
		});
		
		// 当点击"确定"按钮时
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The form is locked before validation; each failing check calls
				// statusChangeToTrue, so the user can correct the input and press OK again.
				statusChangeToFalse();
				// With flag 0 nothing is saved; OK then only locks the form.
				if(flag == 1)
				{
					// 点击"创建"时
					if(!checkName())
					{
						return;
					}
					if (!checkLifeCycle())
					{
						return;
					}
					if(!checkVersionInfo())
					{
						return;
					}
					
					BtmItem btmItem = new BtmItem();
					// The name is checked as letters only and then stored in lower case, for
					// example "PartA" becomes "parta".
					btmItem.name = tfName.getText().toLowerCase();
					
					if(chbAbstract.isSelected())
					{
						btmItem.isAbstract = true;
					}
					else
					{
						btmItem.isAbstract = false;
					}
					
					btmItem.label = tfLabel.getText();
					// The parent comes from the node selected when Create was pressed, not from
					// the parent field, which create mode keeps read-only.
					btmItem.fName = selectedNodeName;
					btmItem.implClass = tfImplClass.getText();
					btmItem.shape = "";
					
					btmItem.lifeCycle = tfLCycle.getText();
					// Table rows become the list of allowed lifecycles, and an empty table is
					// stored as an empty array.
					List<String> lcList = getLCList();// 生命周期列表
					if(lcList != null)
					{
						btmItem.lifeCycles = lcList.toArray(new String[0]);
					}
					else
					{
						btmItem.lifeCycles = new String[0];
					} 
					btmItem.description = taDescrip.getText();
					if(rdLevel0.isSelected())
					{
						btmItem.revLevel = 0;
					}
					else if(rdLevel1.isSelected())
					{
						btmItem.revLevel = 1;
					}
					else if(rdLevel2.isSelected())
					{
						btmItem.revLevel = 2;
					}
					
					btmItem.revRuleName = tfRevRuleName.getText();
					
					if(chbRevInput.isSelected())
					{
						btmItem.revInput = true;
					}
					else
					{
						btmItem.revInput = false;
					}
					// A null selection, as left by clearing the form, is stored as "".
					String deli = (String) combDelimiter.getSelectedItem();
					btmItem.delimiter = deli == null ? "" : deli;// 分隔符
					if(rdVer123.isSelected())
					{
						btmItem.verRuleName = 0;
					}
					else if (rdVerABC.isSelected())
					{
						btmItem.verRuleName = 1;
					}
					else if (rdVer012.isSelected())
					{
						btmItem.verRuleName = 2;
					}					
					// 赋图片名
					if(imageURL != null && !imageURL.equals(""))
					{
						if(basePathISURL())
						{
							// With a web base path only the part from "images/" on is kept; for
							// example a URL ending in "/images/a.png" stores "images/a.png".
							// updateBtmInfo later adds the base path back.
							String imageName = imageURL.substring(imageURL.indexOf("images/"));
							btmItem.imageName = imageName;
						}
						else
						{
							btmItem.imageName = imageURL;
						}
					}
					else
					{
						btmItem.imageName = imageURL;
					}
					// Only the session's additions are saved, so the parent's attributes that the
					// table shows in create mode are not copied into the new type.
					btmItem.apNameArray = nameMap.get("").toArray(new String[0]);
					String userName = InvocationUtility.getInvocation().userName;
					btmItem.creator = userName;
					btmItem.modifier = userName;
					
					try {
						// After a successful add the tree is rebuilt and findInTree selects the
						// new node, and the selection listener then shows the saved item.
						boolean addFlag = BtmClient.getService().addBtmItem(btmItem);
						if(addFlag)
						{
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "创建业务类型成功", "创建成功", JOptionPane.INFORMATION_MESSAGE);
							initBtmTree();
							btmTree.updateUI();
							findInTree(btmItem.name);
							flag = 0;
						}
						else
						{
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "创建业务类型失败", "创建失败", JOptionPane.INFORMATION_MESSAGE);
						}
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
				}
				else if(flag == 2)
				{
					// 点击"修改"时
					if(btmItem == null)
					{
						JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择要修改的业务类型", "无业务类型", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if(! checkLifeCycle())
					{
						return;
					}
					// checkRevLevel applies only to modification, because it compares against the
					// stored level of the existing item.
					if(! checkRevLevel())
					{
						return;
					}
					if(!checkVersionInfo())
					{
						return;
					}
					if(chbAbstract.isSelected())
					{
						btmItem.isAbstract = true;
					}
					else
					{
						btmItem.isAbstract = false;
					}
					btmItem.label = tfLabel.getText();
					// In modify mode the parent comes from the editable parent field, which the
					// parent picker fills.
					btmItem.fName = tfFName.getText();
					btmItem.implClass = tfImplClass.getText();
					btmItem.shape = "";
					
					btmItem.lifeCycle = tfLCycle.getText();
					List<String> lcList = getLCList();// 生命周期列表
					if(lcList != null)
					{
						btmItem.lifeCycles = lcList.toArray(new String[0]);
					}
					else
					{
						btmItem.lifeCycles = new String[0];
					} 
					btmItem.description = taDescrip.getText();
					if(rdLevel0.isSelected())
					{
						btmItem.revLevel = 0;
					}
					else if(rdLevel1.isSelected())
					{
						btmItem.revLevel = 1;
					}
					else if(rdLevel2.isSelected())
					{
						btmItem.revLevel = 2;
					}
					btmItem.revRuleName = tfRevRuleName.getText();
					if(chbRevInput.isSelected())
					{
						btmItem.revInput = true;
					}
					else
					{
						btmItem.revInput = false;
					}
					String deli = (String) combDelimiter.getSelectedItem();
					btmItem.delimiter = deli == null ? "" : deli;
					if(rdVer123.isSelected())
					{
						btmItem.verRuleName = 0;
					}
					else if (rdVerABC.isSelected())
					{
						btmItem.verRuleName = 1;
					}
					else if (rdVer012.isSelected())
					{
						btmItem.verRuleName = 2;
					}					
					// 赋图片名
					if(imageURL != null && !imageURL.equals(""))
					{
						if(basePathISURL())
						{
							String imageName = imageURL.substring(imageURL.indexOf("images/"));
							btmItem.imageName = imageName;
						}
						else
						{
							btmItem.imageName = imageURL;
						}
					}
					else
					{
						btmItem.imageName = imageURL;
					}
					btmItem.modifier = InvocationUtility.getInvocation().userName;

					// Builds the saved attribute list from the type's own bucket followed by the
					// session additions, skipping null and empty names.
					List<String> list = new ArrayList<String>();
					List<String> list_ = nameMap.get(btmItem.name);
					if(list_ != null)
					{
						for(int i=0;i<list_.size();i++)
						{
							String abName = list_.get(i);
							if(abName == null || abName.equals(""))
							{
								// 当属性名为""时
								continue;
							}
							list.add(abName);
						}
					}
					
					list_ = nameMap.get("");
					if(list_ != null)
					{
						for(int i=0;i<list_.size();i++)
						{
							String abName = list_.get(i);
							if(abName == null || abName.equals(""))
							{
								// 当属性名为""时
								continue;
							}
							list.add(abName);
						}
					}
					String[] unRemovableFields = null;
					List<String> unRemovableFields_ = null;
					try {
						// Asks the server which of the removed attributes must stay; the call runs
						// even when nothing was removed.
						unRemovableFields = BtmClient.getService().getUnRemovableFields(btmItem.name, removeAbList.toArray(new String[0]));
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
					// Removals are cut back only when the type has instance data. For example,
					// removing a and b with a reported unremovable saves a again and drops only b.
					if(removeAbList.size() > 0)
					{
						if(hasInstance(btmItem.name))
						{
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "业务类型已有实例, 只能删除没有数据的列", "只能删除没有数据的列", JOptionPane.INFORMATION_MESSAGE);
							if(unRemovableFields != null && unRemovableFields.length > 0)
							{
								unRemovableFields_ = Arrays.asList(unRemovableFields);
								for(int i=0;i<removeAbList.size();i++)
								{
									String abName = removeAbList.get(i);
									if(unRemovableFields_.contains(abName))
									{
										if(!list.contains(abName))
											list.add(abName);
										
										// The type's own bucket is a modifiable list, so the
										// kept attribute is added back to it.
										nameMap.get(btmItem.name).add(abName);
									}
								}
							}
						}
					}
					// btmItem is the shown item itself, so its apNameArray changes here even if
					// the update then fails.
					btmItem.apNameArray = list.toArray(new String[0]);
					try {
						boolean updateFlag = BtmClient.getService().updateBtmItem(btmItem);
						if(updateFlag)
						{
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "修改业务类型成功", "修改成功", JOptionPane.INFORMATION_MESSAGE);
							// After a successful update the tree is rebuilt, and the table is
							// redrawn from nameMap, which still holds this session's buckets.
							initBtmTree();
							btmTree.updateUI();
							updateApTable();
							flag = 0;
						}
						else
						{
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "修改业务类型失败", "修改失败", JOptionPane.INFORMATION_MESSAGE);
						}
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		
		// 当点击"取消"按钮时
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Leaves edit mode, drops pending attribute changes and redisplays whatever node
				// is selected, so unsaved form edits are discarded.
				flag = 0;
				nameList.clear();
				removeAbList.clear();
				DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				if(seletionNode != null)
				{
					if(seletionNode.getUserObject() instanceof BtmItemWrapper)
					{
						updateBtmInfo(((BtmItemWrapper) seletionNode.getUserObject()).btmItem);
					}
					else
					{
						updateBtmInfo(null);
					}
				}
				else
				{
					updateBtmInfo(null);
				}
			}
		});

		// 当点击"增加"按钮时
		btnAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog gets the session's added names; names chosen in it go both to
				// nameList and to the "" bucket that OK saves.
				ApSelectDialog dialog = new ApSelectDialog(nameList);
				dialog.setVisible(true);
				if(dialog.getSelectedApNameList() == null)
				{
					return;
				}
				// Adding back a name removed earlier also takes it off removeAbList, so the server
				// is not asked to drop it.
				for(int i=0;i<dialog.getSelectedApNameList().size();i++)
				{
					String addName = (String) dialog.getSelectedApNameList().get(i);
					nameList.add(addName);
					nameMap.get("").add(addName);
					removeAbList.remove(addName);
				}
				updateApTable();
			}
		});

		// 当点击"移除"按钮时
		btnRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The table is rebuilt on every change, so the apTable field always refers to the
				// table currently on screen.
				int[] selectRows = apTable.getSelectedRows();
				if(selectRows.length<1)
				{
					//没有选择任何属性
					JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选择要删除的属性", "没有选择属性", JOptionPane.WARNING_MESSAGE);
					return;
				}
				for(int i=0;i<selectRows.length;i++)
				{
					// Column 1 holds the owning type's name. A row owned by another type, such as
					// an inherited parent attribute, stops the whole removal; rows handled before
					// it stay removed.
					String selectFName = (String) apTable.getValueAt(selectRows[i], 1);
					if(!selectFName.equals(""))
					{
						if(!selectFName.equals(tfName.getText()))
						{
							JOptionPane.showMessageDialog(BtmPanel.getInstance(), "不能删除父类属性", "不能删除", JOptionPane.WARNING_MESSAGE);
							return;
						}
					}
					// The name leaves its owner's bucket, or the "" bucket when it was added in
					// this session.
					String selectName = (String) apTable.getValueAt(selectRows[i], 0);
					if(selectFName != null && !selectFName.equals(""))
					{
						nameMap.get(selectFName).remove(selectName);
					}
					else
					{
						nameMap.get("").remove(selectName);
					}
					// 原有属性被移除时记录下来
					String[] oldApNameArray = btmItem == null ? new String[0] : btmItem.apNameArray;
					for(int j=0;j<oldApNameArray.length;j++)
					{
						if(selectName.equals(oldApNameArray[j]))
						{
							// 原有的
							removeAbList.add(selectName);
							nameList.remove(selectName);
						}
					}
				}
				updateApTable();
			}
		});
		
		btnLCAdd.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// 获取生命周期列表
				List<String> lcList = getLCList();
				// The current lifecycle text is offered along with the table rows, so the dialog
				// receives the full current choice.
				String lc = getLC();
				
				if(lcList != null)
				{
					if(!lc.equals(""))
					{
						lcList.add(lc);
					}
				}
				else
				{
					if(!lc.equals(""))
					{
						lcList = new ArrayList<String>();
						lcList.add(lc);
					}
				}
				LCycleSelectDialog dialog = new LCycleSelectDialog(lcList);
				dialog.setVisible(true);
				
				List<String> selectNames = dialog.getSelectNames();
				if(selectNames != null && selectNames.size() > 0)
				{
					lcTable.setEditable(true);
					// New names are appended after the existing rows; for example 2 rows plus 3
					// choices grow the table to 5, filling rows 2 to 4.
					int oldCount = lcTable.getRowCount();
					lcTableModel.setRowCount(oldCount + selectNames.size());
					for(int i=oldCount;i<lcTableModel.getRowCount();i++)
					{
						lcTable.setValueAt(selectNames.get(i-oldCount), i, 0);
					}
					lcTable.setEditable(false);
				}
				lcTable.updateUI();
			}
		});
		
		btnLCRemove.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				removeSelRows();
			}
		});
		
		btnExp.addActionListener(new ExpActionListener());
		btnImp.addActionListener(new ImpActionListener(this));

		btnSetIndex.addActionListener(new SetIndexActionListener(btmTree));
	}
	
	/**
	 * 跳转到树的指定节点
	 * 
	 * @param name
	 */
	private void findInTree(String name) {
		// 定义树路径对象
		TreePath treePath;
		// 从树结构根节点，建立树的根路径，用作查找起点
		Object root = btmTree.getModel().getRoot();
		// The search starts from the root path and matches nodes by their toString text, which for
		// type nodes comes from BtmItemWrapper.
		treePath = new TreePath(root);
		// 查找业务方法
		treePath = findInPath(treePath, name);
		// 判断是否找到指定名称节点
		if (treePath != null)
		{
			// 节点定位显示
			btmTree.setSelectionPath(treePath);
			btmTree.scrollPathToVisible(treePath);
		}
	}

	/**
	 * 查找节点方法
	 * 
	 * @param treePath
	 * @param name
	 * @return
	 */
	private TreePath findInPath(TreePath treePath, String name) {
		// 获取树路径根节点对象
		Object object = treePath.getLastPathComponent();
		// 若根节点为空，返回空
		if (object == null) {
			return null;
		} // 获得根节点名称值
		String value;
		// Depth-first search, checking a node before its children; the first node whose text
		// equals the name wins.
		value = object.toString();
		// 与要找的节点名称进行比较，如果一致返回路径
		if (name.equals(value)) {
			return treePath;
		} // 获取树的model
		// Children are read through the tree model so the search follows what the tree currently
		// holds.
		TreeModel model = btmTree.getModel();
		// 求根节点的孩子节点
		int n = model.getChildCount(object);
		// 依次搜索并递归查找
		for (int i = 0; i < n; i++) {
			Object child = model.getChild(object, i);
			TreePath path = treePath.pathByAddingChild(child);
			path = findInPath(path, name);
			if (path != null) {
				return path;
			}
		} // 若所有的子节点都不匹配，则返回空
		return null;
	}

	/**
	 * 初始化业务类型树(不包括查找定位)
	 */
	public void initBtmTree()
	{
		// Rebuilds the tree in place on the existing root: top-level types go directly under the
		// root, and all others are grouped by parent name in btmListMap before being attached.
		try
		{
			// 得到所有业务类型
			btmArray = BtmClient.getService().getAllBtmItem("");

			//保存所有业务类型父类名称
			btmListMap = new HashMap<String, ArrayList<BtmItem>>();// 业务类型父类与业务类型列表的键值对
			BtmItem btmItem = null;
			// The root object is reused, so the JTree keeps its model, but callers call updateUI
			// to refresh the display.
			rootNode = (DefaultMutableTreeNode) btmTree.getModel().getRoot();
			if (! rootNode.isLeaf())
			{
				rootNode.removeAllChildren();
			}

			// 将所得到的业务类型建立键值对
			for (int i = 0; i < btmArray.length; i++)
			{
				// A type whose fName is "" is top level; every other type is filed under its
				// parent's name, so a type is shown only if its parent chain reaches a top-level
				// type.
				btmItem = btmArray[i];
				// 若某业务类型为基本类型，则直接加入业务类型树
				if (btmItem.fName.equals(""))
				{
					rootNode.add(new DefaultMutableTreeNode(new BtmItemWrapper(btmItem)));
				}
				// 若某业务类型不是基本类型，且未被录入键值对，则新建节点
				else if (btmListMap.get(btmItem.fName) == null)
				{
					ArrayList<BtmItem> btmList = new ArrayList<BtmItem>();
					btmList.add(btmItem);
					btmListMap.put(btmItem.fName, btmList);
				}
				// 若某业务类型不是基本类型，且在键值对中已有记录，则将该类型值加入该键值对的值中
				else
				{
					btmListMap.get(btmItem.fName).add(btmItem);
				}
			}

			// 对每个节点的叶子节点,将其所拥有的业务子类型加入业务类型树
			Enumeration<DefaultMutableTreeNode> e = rootNode.children();
			// Just after the loop above every root child is still a leaf, so each top-level type
			// gets its subtree added recursively.
			while (e.hasMoreElements())// 将叶子节点加入至业务类型树中
			{
				DefaultMutableTreeNode node = e.nextElement();
				if (node.isLeaf())
				{
					addBtmNodeToTree(node);
				}
			}
			// 自动展开到根
			btmTree.expandPath(new TreePath(rootNode));
		}
		catch (VCIError e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 向业务类型树中添加节点(根据父节点名称)
	 *
	 * @param node:一个业务类型构成的树节点
	 */
	private void addBtmNodeToTree(DefaultMutableTreeNode node)
	{
		// Children are sorted with BTComparator before being attached, and each child's own
		// subtree is added before moving to the next sibling.
		BtmItem btmItem = ((BtmItemWrapper) node.getUserObject()).btmItem;
		// 若没有其子类型，则直接返回
		if(btmListMap.get(btmItem.name) == null)
		{
			return;
		}
		ArrayList<BtmItem> btmList = null;// 子类型列表
		BtmItem btmItem_ = null;// 一个子类型
		DefaultMutableTreeNode node_ = null;// 一个子类型构成的树节点
		btmList = btmListMap.get(btmItem.name);// 获得子类型列表
    	Collections.sort(btmList, new BTComparator());
		// 依次将某类型所拥有的子类型及其以下子类型加入树中
		for(int i = 0; i < btmList.size(); i++)
		{
			btmItem_ = btmList.get(i);// 获得一个子类型
			node_ = new DefaultMutableTreeNode(new BtmItemWrapper(btmItem_));// 建立树节点
			node.add(node_);// 将其加入根节点之下
			addBtmNodeToTree(node_);// 递归添加该节点上的所有子孙
		}
	}

	/**
	 * 从后台，更新Map: FNameList->NameList
	 */
	private void updateNameMap()
	{
		// Starts a fresh session: nameList and the "" bucket are emptied, so any pending additions
		// are lost whenever this runs.
		nameList = new ArrayList<String>();
		nameMap = new HashMap<String, List<String>>();
		nameMap.put("", new ArrayList<String>());

		// With no type selected, only the empty "" bucket exists and the table shows just session
		// additions.
		if( selectedNodeName.equals("") )
		{
			return;
		}
		String btmName = selectedNodeName;
		// 获得属性列表
		try {
			// The type is fetched again from the server instead of using btmItem, so the bucket
			// reflects the stored attribute list under the type's own name.
			BtmItem bt = BtmClient.getService().getBtmItemByName(btmName);
			// The bucket is a modifiable copy, so attributes can be removed or added back.
			nameMap.put(bt.name, new ArrayList<String>(Arrays.asList(bt.apNameArray)));
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据最新的nameMap，更新属性列表
	 */
	private void updateApTable()
	{
		if(!nameMap.isEmpty() && nameMap != null)
		{
			
			// A new table is built from the buckets each time, and the viewport swaps to it.
			apTable = new ApTableForBtm(nameMap);
			scrollPanel.setViewportView(apTable);
		}
		else{
			scrollPanel.setViewport(null);
		}
	}

	/**
	 * 更新业务类型组件（基本信息+属性列表）。
	 *
	 */
	private void updateBtmInfo(BtmItem btmItem)
	{
		// Sets the edit state from flag first, then copies every field of the item into the form,
		// or resets the form to defaults for null, and finally reloads the attribute buckets for
		// selectedNodeName.
		this.btmItem = btmItem;
		// 先处理业务类型基本信息
		if(flag == 0)
		{
			statusChangeToFalse();
		}else if (flag == 1 || flag == 2)
		{
			statusChangeToTrue();
		}
		if(btmItem != null)
		{
			tfName.setText(btmItem.name);
			if(btmItem.isAbstract)
			{
				chbAbstract.setSelected(true);
			}
			else
			{
				chbAbstract.setSelected(false);
			}
			tfLabel.setText(btmItem.label);
			tfImplClass.setText(btmItem.implClass);
			tfFName.setText(btmItem.fName);
			taDescrip.setText(btmItem.description);
			if(btmItem.revLevel == 0)
			{
				rdLevel0.setSelected(true);
			}
			else if(btmItem.revLevel == 1)
			{
				rdLevel1.setSelected(true);
			}
			else if(btmItem.revLevel == 2)
			{
				rdLevel2.setSelected(true);
			}
			if(btmItem.revInput)
			{
				chbRevInput.setSelected(true);
			}
			else
			{
				chbRevInput.setSelected(false);
			}
			tfRevRuleName.setText(btmItem.revRuleName);
			combDelimiter.setSelectedItem(btmItem.delimiter);
			if(btmItem.verRuleName == 0)
			{
				rdVer123.setSelected(true);
			}
			else if (btmItem.verRuleName == 1)
			{
				rdVerABC.setSelected(true);
			}
			else if (btmItem.verRuleName == 2)
			{
				rdVer012.setSelected(true);
			}
			// For a local base path the image name is kept as is, and the icon label is not
			// refreshed here.
			if( !basePathISURL() )
			{
				imageURL = btmItem.imageName;
			}
			else
			{
				// The web URL is built from the item's own image name. An item without an icon
				// keeps its empty image name.
				if (btmItem.imageName != null && !btmItem.imageName.equals(""))// 当有图标URL时
				{
					// 根据Web路径拼接图标URL
					imageURL = LogonApplication.urlBasePath + btmItem.imageName;
				}
				else
				{
					imageURL = btmItem.imageName;
				}
				updateImage(true);
			}
			tfLCycle.setText(btmItem.lifeCycle);
			lcTable.setEditable(true);
			String[] lifeCycles = btmItem.lifeCycles;
			// The lifecycle table is resized to exactly the item's list, dropping any rows from
			// the previous item.
			lcTableModel.setRowCount(lifeCycles.length);
			for (int i = 0; i < lifeCycles.length; i++) {
				lcTable.setValueAt(lifeCycles[i], i, 0);
			}
			lcTable.setEditable(false);
		}
		else
		{
			// Defaults for a new type: second-level revisions, version numbers 1.2.3 and no
			// separator.
			tfName.setText("");
			chbAbstract.setSelected(false);
			chbRevInput.setSelected(false);
			tfLabel.setText("");
			tfImplClass.setText("");
			tfFName.setText("");
			taDescrip.setText("");
			rdLevel0.setSelected(false);
			rdLevel1.setSelected(false);
			rdLevel2.setSelected(true);
			tfRevRuleName.setText("");
			combDelimiter.setSelectedItem(null);
			rdVer123.setSelected(true);
			rdVerABC.setSelected(false);
			rdVer012.setSelected(false);
			lblImage.setIcon(null);
			tfLCycle.setText("");
			lcTable.setEditable(true);
			lcTableModel.setRowCount(0);
			lcTable.setEditable(false);
		}
		// The visibility of the rule controls follows the level set above, and the attribute table
		// is reloaded last.
		setVisibleForRev();
		updateNameMap();
		updateApTable();
	}
	
	/**
	 * 判断业务类型是否已有实例数据
	 * @param btmName	类型名
	 * @return
	 */
	private boolean hasInstance(String btmName)
	{
		// The local flag shadows the panel's mode field, which stays unchanged. A service error is
		// printed and treated as no data.
		boolean flag = false;
		try {
			flag = ServiceProvider.getOMDService().getBTMService().hasData(btmName);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 检查业务类型名是否合法
	 * @return
	 */
	private boolean checkName()
	{
		// Checks run in order: non-empty, letters only, no longer than the server's limit, and not
		// already on the server. Each failure shows a message and unlocks the form.
		if (tfName.getText().equals(""))
		{
			JOptionPane.showMessageDialog(this, "请输入业务类型名", "业务类型名错误", JOptionPane.ERROR_MESSAGE);
			statusChangeToTrue();
			return false;
		}
		else
		{
			String name = tfName.getText();
			// Digits, spaces and underscores are rejected; for example "Part1" fails while "PartA"
			// passes.
			if(! name.matches("[a-zA-Z]*"))
			{
				JOptionPane.showMessageDialog(this, "业务类型名只能为英文字母", "业务类型名错误", JOptionPane.ERROR_MESSAGE);
				statusChangeToTrue();
				return false;
			}
			else
			{
				// The length limit comes from the server each time; if it cannot be read, the name
				// is refused without a message.
				int maxLength = 0;
				try {
					maxLength = ServiceProvider.getOMDService().getBTMService().getBTNameMaxLength();
				} catch (VCIError e) {
					e.printStackTrace();
					return false;
				}
				if(name.length() > maxLength )
				{
					JOptionPane.showMessageDialog(this, "业务类型名长度不能超过" + maxLength, "业务类型名错误", JOptionPane.ERROR_MESSAGE);
					statusChangeToTrue();
					return false;
				}
				else
				{
					try {
						// The existence check gets the name as typed, before OK lowers its case.
						if(BtmClient.getService().checkRowIsExists(tfName.getText()))
						{
							JOptionPane.showMessageDialog(this, "业务类型名已经存在", "业务类型名错误", JOptionPane.ERROR_MESSAGE);
							statusChangeToTrue();
							return false;
						}
					} catch (VCIError e) {
						e.printStackTrace();
						return true;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 检查生命周期是否合法
	 * @return
	 */
	private boolean checkLifeCycle()
	{
		// Only the current lifecycle text must be set; the table of allowed lifecycles may be
		// empty.
		if (tfLCycle.getText().equals(""))
		{
			JOptionPane.showMessageDialog(this, "请选择生命周期", "提示", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			return false;
		}
		return true;
	}

	/**
	 * 检查版本信息是否填写完整
	 * @return
	 */
	private boolean checkVersionInfo()
	{
		// Levels 1 and 2 need a rule name unless manual input is ticked; for example level 2 with
		// an empty rule and the box clear is refused, while level 0 always passes.
		if((rdLevel1.isSelected() || rdLevel2.isSelected()) && tfRevRuleName.getText().equals("") && chbRevInput.isSelected() == false )
		{
			JOptionPane.showMessageDialog(this, "请设置版本号规则", "提示", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			return false;
		}
		return true;
	}

	/**
	 * 检查版本层次
	 * @return
	 */
	private boolean checkRevLevel()
	{
		// The revision level may stay the same or rise but never fall: 1 to 0 and 2 to 1 or 0 are
		// refused, and the radio goes back to the stored level.
		if(btmItem.revLevel == 1 && rdLevel0.isSelected() )
		{
			JOptionPane.showMessageDialog(this, "不能从一级变为不可修订", "版本变更错误", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			rdLevel1.setSelected(true);
			return false;
		}
		if(btmItem.revLevel == 2 && (rdLevel0.isSelected() || rdLevel1.isSelected()) )
		{
			JOptionPane.showMessageDialog(this, "不能从二级变为一级或不可修订", "版本变更错误", JOptionPane.WARNING_MESSAGE);
			statusChangeToTrue();
			rdLevel2.setSelected(true);
			return false;
		}
		return true;
	}

	/**
	 * 更新右部面板中图片的显示
	 * @param isTomcatPath	是否为服务器本地路径，否则为Web路径
	 */
	private void updateImage(boolean isTomcatPath)
	{
		// An empty or null imageURL clears the icon. Otherwise a server path is loaded as a URL
		// and any other path goes through BundleImage.
		lblImage.removeAll();

		// 如果图标URL为空，则重置图标显示
		if (imageURL == null || imageURL.equals(""))
		{
			lblImage.setIcon(null);
		}
		// 否则显示图标
		else
		{
			if( !isTomcatPath )
			{
				ImageIcon icon = new BundleImage().createImageIcon(imageURL);
				lblImage.setIcon(icon);
			}else
			{
				// A URL that cannot be parsed is printed and leaves the label's current icon
				// unchanged.
				URL url = null;
				try {
					url = new URL(imageURL);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				if(url != null)
					lblImage.setIcon(new ImageIcon(url));
			}

		}

	}

	/**
	 * 获得旧属性列表与新属性列表中添加的属性
	 *
	 * @param oldNames
	 * @param names
	 * @return 增加的属性列表
	 */
	private ArrayList<String> getAddedApList(String[] oldNames, String[] names)
	{
		// 将String数组转化为String列表
		ArrayList<String> oldNameList = BtmTool.getInstance().convertArrayToList(oldNames);
		// Returns the names of the second array that are not in the first; for example old {a, b}
		// and new {b, c} give [c].
		ArrayList<String> newNameList = BtmTool.getInstance().convertArrayToList(names);

		ArrayList<String> addedApList = new ArrayList<String>();
		String newName = null;
		// 若是旧属性集中不存在新属性，则将新属性加入返回的增加属性列表中
		for (Iterator iterator = newNameList.iterator(); iterator.hasNext();)
		{
			newName = (String) iterator.next();
			if (oldNameList.contains(newName) == false)
			{
				addedApList.add(newName);
			}
		}
		return addedApList;
	}
	
	/**
	 * 根据版本层次设置版本规则是否可见<br>
	 * 调用时机：<br>
	 * 1. 版本层次选择不同的按钮时<br>
	 * 2. 更新业务类型信息时<br>
	 */
	private void setVisibleForRev() {
		// Level 0 hides every rule control, level 1 shows rule name, manual input and separator,
		// and level 2 also shows the version-number choices.
		if(rdLevel0.isSelected()) {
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
		}else if(rdLevel1.isSelected()){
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
		}else if(rdLevel2.isSelected()){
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
	 * 是否为Web路径
	 *
	 * @return true为Web路径，否则为本地路径
	 */
	public boolean basePathISURL() {
		// A null, empty or "." base path means local images, and any other value is treated as a
		// web base that image names are appended to.
		String urlBasePath = LogonApplication.urlBasePath;
		if (urlBasePath == null || urlBasePath.equals("") || urlBasePath.equals("."))
		{
			return false;
		}
		return true;
	}

	private List<String> getLCList()
	{
		// Returns null instead of an empty list when the table has no rows, and callers store that
		// as an empty array.
		if(lcTable == null)
			return null;
		int rowCount = lcTable.getRowCount();
		if(rowCount < 1)
			return null;
		List<String> list = new ArrayList<String>();
		for(int i=0;i<rowCount;i++)
		{
			list.add(String.valueOf(lcTable.getValueAt(i, 0)));
		}
		return list;
	}
	
	/**
	 * 获取"选择生命周期"按钮所选择的值
	 * @return
	 */
	private String getLC()
	{
		return this.tfLCycle.getText();
	}

	private void removeSelRows()
	{
		// Keeps only unselected rows and writes them back from the top; for example rows a, b, c
		// with b selected become a, c.
		List<String> list = new ArrayList<String>();
		int[] sRows = lcTable.getSelectedRows();
		List<Integer> sList = new ArrayList<Integer>();
		for(int row : sRows)
		{
			sList.add(row);
		}
		for(int i = 0;i<lcTable.getRowCount();i++)
		{
			if(! sList.contains(i))
			{
				list.add((String) lcTable.getValueAt(i, 0));
			}
		}
		lcTable.setEditable(true);
		lcTableModel.setRowCount(list.size());
		for(int i = 0; i<list.size(); i++)
		{
			lcTable.setValueAt(list.get(i), i, 0);
		}
		lcTable.setEditable(false);
		lcTable.updateUI();
	}

    /**
     * 获得树中当前选择的业务类型
     * @return
     */
    public List<BtmItem> getSelectedBtms(){

		// Returns null when nothing is selected or when the single selected node is the root. With
		// several paths, only type nodes are returned, so root plus two types gives two items.
		TreePath[] selectionPaths = btmTree.getSelectionPaths();
		if(selectionPaths == null || selectionPaths.length==0) {
			return null;
		}
		//只选一个节点
		if(selectionPaths.length==1) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectionPaths[0].getLastPathComponent();
			Object obj = node.getUserObject();
			if( !(obj instanceof BtmItemWrapper)) {
				return null;
			}
		}

		List<BtmItem> list = new ArrayList<BtmItem>();
		for(TreePath path : selectionPaths){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			Object obj = node.getUserObject();
			if(obj instanceof BtmItemWrapper) {
				list.add(((BtmItemWrapper)obj).btmItem);
			}

		}
		return list;

    }
    
	
	/**
	 * 属性栏状态由false转为true
	 */
	public void statusChangeToTrue()
	{
		// Create mode makes the name editable and locks the parent field; modify mode does the
		// reverse, since an existing type keeps its name.
		if (flag == 1)
		{
			tfName.setEditable(true);
			tfFName.setEditable(false);
			btnFName.setEnabled(false);
		}
		else
		{
			tfName.setEditable(false);
			tfFName.setEditable(true);
			btnFName.setEnabled(true);
		}
		tfLabel.setEditable(true);
		tfImplClass.setEditable(true);
		taDescrip.setEditable(true);
		btnImage.setEnabled(true);
		btnLCAdd.setVisible(true);
		btnLCRemove.setVisible(true);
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
		btnLCycle.setVisible(true);
		tfLCycle.setEditable(true);
		lcTable.setEditable(true);
		btnAdd.setEnabled(true);
		btnRemove.setEnabled(true);
		btnOK.setVisible(true);
		btnCancel.setVisible(true);
	}
	
	/**
	 * 属性栏状态由true转为false
	 */
	public void statusChangeToFalse()
	{
		// Read-only view: every input is locked, and OK, Cancel and the lifecycle buttons are
		// hidden.
		tfName.setEditable(false);
		tfFName.setEditable(false);
		btnFName.setEnabled(false);
		tfLabel.setEditable(false);
		tfImplClass.setEditable(false);
		taDescrip.setEditable(false);
		btnImage.setEnabled(false);
		btnLCAdd.setVisible(false);
		btnLCRemove.setVisible(false);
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
		btnLCycle.setVisible(false);
		tfLCycle.setEditable(false);
		lcTable.setEditable(false);
		btnAdd.setEnabled(false);
		btnRemove.setEnabled(false);
		btnOK.setVisible(false);
		btnCancel.setVisible(false);
	}

	/**
     * 查询事件
     */
	public void sel()
	{

		// Blank query text shows the type's whole attribute list, and any other text filters by
		// substring.
		String textValue = this.textField2.getText().trim();

		// Each query rebuilds the type's attributes from the server and keeps pending session
		// additions in the "" bucket. nameMap keeps every attribute, since Modify saves from it;
		// a non-empty query text only limits the shown rows to names that contain it.
		List<String> addedList = nameMap.get("");
		// The same "" bucket object is carried into the new map, so session additions survive the
		// reload while nameList is rebuilt from them.
		nameList = new ArrayList<String>(addedList);
		nameMap = new HashMap<String, List<String>>();
		nameMap.put("", addedList);


		// Without a selected type only the additions bucket remains, and the table is not redrawn.
		if( selectedNodeName.equals("") )
		{
			return;
		}
		String btmName = selectedNodeName;
		try {
			BtmItem bt = BtmClient.getService().getBtmItemByName(btmName);
			if(textValue.equals(""))
			{
				nameMap.put(bt.name, new ArrayList<String>(Arrays.asList(bt.apNameArray)));
			}
			else
			{
				// With query text, all of the type's attributes are also appended to nameList
				// before the filtering step below.
				ArrayList<String> nameList_ = new ArrayList<String>();
				for(int i=0;i<bt.apNameArray.length;i++)
				{
						nameList_.add(bt.apNameArray[i]);
						nameList.add(bt.apNameArray[i]);
				}

				nameMap.put(bt.name, nameList_);
			}
			
		} catch (VCIError en) {
			en.printStackTrace();
		}
		if(textValue.equals(""))
		{
			updateApTable();
			return;
		}
		// Filtering builds a separate map for display only; for example the text "code" shows
		// "partcode" but hides "name", while nameMap still holds both for saving.
		HashMap<String, List<String>> shownMap = new HashMap<String, List<String>>();
		for(String key : nameMap.keySet())
		{
			List<String> shown = new ArrayList<String>();
			for(String name : nameMap.get(key))
			{
				if(name != null && name.contains(textValue))
					shown.add(name);
			}
			shownMap.put(key, shown);
		}
		apTable = new ApTableForBtm(shownMap);
		scrollPanel.setViewportView(apTable);
	}
}

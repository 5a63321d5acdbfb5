/*
 * Builds a panel for managing UI layouts tied to business types: a searchable tree of all business
 * types on the left, and on the right a button bar, a context tree and a design area. Selecting a
 * business type rebuilds the context tree, whose root lists that type's layouts; expanding nodes
 * loads area nodes, tab pages and page definitions from the remote service in that nesting.
 * Clicking a context node embeds an editor for it, and the buttons create, delete, clone, import
 * and export along the same hierarchy. The context tree fields are replaced on each rebuild, so
 * listeners read them at event time.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class UIFManager extends VCIBasePanel
{
	/**
	 * Label of the context tree's root node; the root's object is the string "root", which the
	 * create action tests to open the layout dialog.
	 */
	private static final String UI_CONTEXT = "UIContext树";
	private static final long serialVersionUID = 7438323020031787177L;
	private JSplitPane jSplitPane;
	private JSplitPane jrightSplitPane;
	private JPanel btnPanel;
	private JPanel uifMangerTreePanel;
	private TableRowSorter<TableModel> tableSorter;
	private VCIBaseTableModel uiFMangerTableModel;
	private JPanel contextTreePanel;
	private JButton delBtn;
	private JButton createBtn;
	private JPanel mainPanel;
	private JPanel contentPanel;
	private JTree btTree;
	/**
	 * Right-click menu on the business type tree; its single item rebuilds the tree model from the
	 * full list of business types.
	 */
	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem menuitem = new JMenuItem("刷新");
	Object[][] strings = null;

	String[] columnHeaders = { "名称", "UI上下文"};

	Class[] types = { String.class, String.class};
	/**
	 * Name of the business type whose layouts the context tree shows; set by initTreeNode and
	 * again whenever a context node is expanded.
	 */
	private String btname = "";
	private JScrollPane jscrollPanel;
	private JButton clonebtn;
	private JButton expBtn;
	private JButton impBtn;
	private JScrollPane scrollPane;
	private JTree contextTree;
	private VCIBaseTreeModel contextTreeModel;
	private VCIBaseTreeNode contextTreerootNode;
	private CheckBoxTreeManager treeManager;
	/**
	 * Area nodes created by the most recent expansion of a layout node; each expansion overwrites
	 * them.
	 */
	private VCIBaseTreeNode btnTreeNode;
	private VCIBaseTreeNode btnFormNode;
	private VCIBaseTreeNode btntabNode;
	private JPanel dynamicPanel;
	private JSplitPane splitPane;
	private JButton reloadBtn;
	private JButton relabutton;
	private JButton allExpBtn;
	private JPanel left = new JPanel();
	private JPanel leftTopPanel = new JPanel();
	private JButton sel;
	private JTextField textField;

	/**
	 * The GUI is built entirely during construction, so the business type list is fetched from
	 * BtmProvider before the panel is shown.
	 */
	public UIFManager(FunctionObject funcObj)
	{
		super(funcObj);
		initGUI();
	}

	/**
	 * Any exception while building the GUI, including a PLException from createTreeModel, is
	 * printed and construction goes on with whatever parts were built.
	 */
	private void initGUI()
	{
		try
		{
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);

			{
				jSplitPane = new JSplitPane();
				jrightSplitPane = new JSplitPane();
				this.add(jSplitPane);

			}
			sel = new JButton("定位");
			textField = new JTextField(20);
			// The text field gets weight 0.7 and horizontal fill; the button is added with default
			// constraints, so it keeps its preferred size and the field takes up any extra width.
			GridBagConstraints gbc=new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=0;
			gbc.weightx=0.7;
			gbc.weighty=0.0;
			gbc.fill=GridBagConstraints.HORIZONTAL;
			leftTopPanel.setLayout(new GridBagLayout());
			leftTopPanel.add(textField,gbc);
			leftTopPanel.add(sel);
			left.setLayout(new BorderLayout());
			left.add(leftTopPanel,BorderLayout.NORTH);

			popupMenu.add(menuitem);
			btTree = new JTree();
			jscrollPanel = new JScrollPane();

			jscrollPanel.setViewportView(btTree);
			left.add(jscrollPanel,BorderLayout.CENTER);
			jSplitPane.add(left, JSplitPane.LEFT);
			// The business type tree is filled here; its root holds the string "root" and each
			// child holds one BizType.
			btTree.setModel(createTreeModel());
			// Locates a business type by exact name: the trimmed text is compared against every
			// node whose user object is a String, walking the tree in postorder so children are
			// visited before their parent and the root last. The first match is selected and the
			// search stops there.
			sel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String test = textField.getText().trim();
					DefaultTreeModel model = ((DefaultTreeModel) btTree
							.getModel());
					// Reloading notifies the tree that its structure changed before the search
					// walks it.
					model.reload();
					TreeNode root = (TreeNode) model.getRoot();
					@SuppressWarnings("unchecked")
					PostorderEnumeration enumeration = new PostorderEnumeration(root);
					for (; enumeration.hasMoreElements();) {
						DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
						if (element.getUserObject() instanceof String) {
							String wrapper = (String) element.getUserObject();
							if (wrapper != null && wrapper.equals(test)) {
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);							
								btTree.setSelectionPath(treePath);
								return;
							}
						} 
					}
					// Reached only when nothing matched; an empty entry gets a prompt to type a
					// name, and any other text gets a message saying that type does not exist.
					if(test.equals("")){
						JOptionPane.showMessageDialog(LogonApplication.frame, "请输入业务类型","提示", JOptionPane.INFORMATION_MESSAGE);
					}else{
						JOptionPane.showMessageDialog(LogonApplication.frame,"{ "+test+" }业务类型不存在" ,"提示", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			});
			// Pressing Enter in the field runs the same search as the locate button, reading the
			// text from the event source.
			textField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JTextField text = (JTextField)e.getSource();
					String test = text.getText().trim();
					DefaultTreeModel model = ((DefaultTreeModel) btTree
							.getModel());
					model.reload();
					TreeNode root = (TreeNode) model.getRoot();
					@SuppressWarnings("unchecked")
					PostorderEnumeration enumeration = new PostorderEnumeration(root);
					for (; enumeration.hasMoreElements();) {
						DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
						if (element.getUserObject() instanceof String) {
							String wrapper = (String) element.getUserObject();
							if (wrapper != null && wrapper.equals(test)) {
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);							
								btTree.setSelectionPath(treePath);
								return;
							}
						} 
					}
					if(test.equals("")){
						JOptionPane.showMessageDialog(LogonApplication.frame, "请输入业务类型","提示", JOptionPane.INFORMATION_MESSAGE);
					}else{
						JOptionPane.showMessageDialog(LogonApplication.frame,"{ "+test+" }业务类型不存在" ,"提示", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			});
			// Every click on the business type tree, any button, throws away and rebuilds the
			// whole context tree for the current selection.
			btTree.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					initContextTtreePanel();
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					super.mouseReleased(e);
					// The popup is shown only when the release is the platform's popup trigger.
					if (e.isPopupTrigger()) {
						popupMenu.show(btTree, e.getX(), e.getY());
					}
				}
			});
			menuitem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						// A PLException while fetching business types leaves the old model in
						// place and only prints the trace.
						btTree.setModel(createTreeModel());
					} catch (PLException e) {
						e.printStackTrace();
					}
				}
			});

			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			{
				contentPanel = new JPanel();
				BorderLayout contentPanelLayout = new BorderLayout();
				contentPanel.setLayout(contentPanelLayout);
				mainPanel.add(contentPanel, BorderLayout.WEST);
			}

			jSplitPane.add(mainPanel, JSplitPane.RIGHT);
			{
				btnPanel = new JPanel();
				FlowLayout jPanel1Layout = new FlowLayout();
				contentPanel.add(btnPanel, BorderLayout.NORTH);
				btnPanel.setLayout(jPanel1Layout);
				reloadBtn = new JButton("刷新");

				reloadBtn.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Refresh reloads the layouts of the selected business type into the
						// context tree without rebuilding the tree component.
						initTreeNode();
					}
				});
				btnPanel.add(reloadBtn);
				{
					createBtn = new JButton();
					btnPanel.add(createBtn);
					createBtn.setText("创建");
					createBtn.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent arg0) {
							viewInfo();
						}

						// Chooses what to create from the selected context node: the root opens a
						// new layout dialog, an area node ("1", "2" or "3") opens a new tab page
						// dialog for that area, and a tab page opens a new page design dialog for
						// its area. A business type must be selected in the left tree first; the
						// root and string nodes there are refused.
						private void viewInfo() {// 创建对话框
							TreePath path = btTree.getSelectionPath();
							String message = "请选择业务类型!";
							if (path == null) {
								VCIOptionPane.showMessage(LogonApplication.frame, message);
								return;
							}
							VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
							if (node.getObj() == null) {
								VCIOptionPane.showMessage(LogonApplication.frame, message);
								return;
							}else if(node.getObj() instanceof String){
								VCIOptionPane.showMessage(LogonApplication.frame, message);
								return;
							}
							BizType obj = (BizType) node.getObj();
							// 获取UI上下文树的指定节点
							TreePath contextpath = contextTree.getSelectionPath();
							if(contextpath == null){
								VCIOptionPane.showMessage(LogonApplication.frame, "请选择根节点！");
								return;
							}
							VCIBaseTreeNode uicontextnode = (VCIBaseTreeNode) contextpath.getLastPathComponent();
							Object uicontextobj = uicontextnode.getObj();
							// The root node's object is the string "root"; comparing with the
							// literal first also handles a node whose object is null.
							if ("root".equals(uicontextobj)) {
								//若当前选中的上下文节点为“root”
								UIContextDialog dialog = new UIContextDialog(obj, false, null);
								dialog.setLocationRelativeTo(null);
								// isCloseFlag is read once setVisible returns; when it is set, the
								// layouts are reloaded so the new entry appears.
								dialog.setVisible(true);
								// 判断对话框关闭的时候是否有操作（新建或修改）
								if (dialog.isCloseFlag()) {
									// 刷新树节点
									initTreeNode();
								}
							}else if("1".equals(uicontextobj)||"2".equals(uicontextobj)||"3".equals(uicontextobj)){
								//获取区域节点的父节点
								VCIBaseTreeNode parent = (VCIBaseTreeNode) uicontextnode.getParent();
								Object parentObject = parent.getObj();
								if(parentObject instanceof PLUILayout){
									//如果为UI布局节点
									PLUILayout plpagelayoutdefination = (PLUILayout) parentObject;
									// The area node's string becomes the area type, e.g. "2" gives
									// Short.valueOf("2") = 2.
									TabDialog dialog = new TabDialog(plpagelayoutdefination,false,null,Short.valueOf(uicontextobj.toString()));
									dialog.setLocationRelativeTo(null);
									dialog.setVisible(true);
									if(dialog.isCloseFlag()){
										initTreeNode();
									}
								}
							}else if (uicontextobj instanceof PLTabPage) {
								//获取页签节点的父节点
								VCIBaseTreeNode areaNode = (VCIBaseTreeNode) uicontextnode.getParent();
								//获取页签节点的爷爷节点
								VCIBaseTreeNode plPageLayoutDefinationNode = (VCIBaseTreeNode) areaNode.getParent();
								Object parentObject = plPageLayoutDefinationNode.getObj();
								PLTabPage pltabpage = (PLTabPage) uicontextobj;
								if(parentObject instanceof PLUILayout){
									//判断爷爷节点类型
									PLUILayout plpagelayoutdefination = (PLUILayout) parentObject;
									UIDesinDialog dialog = null;
									String btmName = obj.name;
									//根据页签所在的区域决定传入的区域类型
									if ("1".equals(areaNode.getObj())) {
										dialog = new UIDesinDialog(plpagelayoutdefination, null, btmName,
												(short) 1, pltabpage);
									} else if ("2".equals(areaNode.getObj())) {
										dialog = new UIDesinDialog(plpagelayoutdefination, null, btmName,
												(short) 2, pltabpage);
									} else if ("3".equals(areaNode.getObj())) {
										dialog = new UIDesinDialog(plpagelayoutdefination, null, btmName,
												(short) 3, pltabpage);
									}
									
									dialog.setLocationRelativeTo(null);
									dialog.setVisible(true);
									// 判断对话框关闭的时候是否有操作（新建或修改）
									if (dialog.isCloseFlag()) {
										// 刷新树节点
										initTreeNode();
									}
								}
							}else {
								// Layout nodes, page definitions and any other nodes cannot be
								// parents of a new entry from this button.
								VCIOptionPane.showMessage(LogonApplication.frame, "请选择上级节点创建！");
								return;
							}
						}
					});
				}
				delBtn = new JButton();
				btnPanel.add(delBtn);
				delBtn.setText("删除");
				clonebtn = new JButton("克隆");
				clonebtn.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						// The clone dialog reads the business type tree itself; the layouts are
						// reloaded only when it reports through isCloasflag.
						CloneDialog dialog = new CloneDialog(btTree);
						dialog.setVisible(true);
						if(dialog.isCloasflag()){
							initTreeNode();
						}
					}
				});
				relabutton = new JButton("级联删除");
				// Cascade delete acts only on a layout node: string nodes such as the root and
				// area nodes are refused, and any other selection does nothing after the
				// confirmation.
				relabutton.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						TreePath contextpath = contextTree.getSelectionPath();
						if(contextpath == null){
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择节点！");
							return;
						}
						int option = VCIOptionPane.showQuestion(LogonApplication.frame, "确定要删除记录吗？");
						// Any answer other than Yes cancels.
						if (option != JOptionPane.YES_OPTION)
							return;
						VCIBaseTreeNode uicontextnode = (VCIBaseTreeNode) contextpath.getLastPathComponent();
						Object uicontextobj = uicontextnode.getObj();
						if (uicontextobj instanceof String) {
							VCIOptionPane.showMessage(LogonApplication.frame, "不能删除此节点！");
							return;
						} else if (uicontextobj instanceof PLUILayout) {
							PLUILayout plpagelayoutdefination = (PLUILayout) uicontextobj;
							try {
								// Deletion runs bottom-up: command parameters of each button, then
								// the button, then each page definition, then each tab page, and
								// the layout last, so no record is removed before its children. If
								// a call throws, records already deleted in this loop stay
								// deleted, the failure message is shown and the tree is not
								// reloaded.
								PLTabPage[] pltabPages = UITools.getService()
										.getPLTabPagesByPageDefinationOId(plpagelayoutdefination.plOId);
								// 循环删除下面的所有页签
								for (PLTabPage plTabPage : pltabPages) {
									PLPageDefination[] definationArray = UITools.getService()
											.getPLPageDefinationsByPageContextOId(plTabPage.plOId);
									for (PLPageDefination plpagedefination : definationArray) {
										PLTabButton[] tabButtons = UITools.getService()
												.getPLTabButtonsByTableOId(plpagedefination.plOId);
										for (int i = 0;i<tabButtons.length;i++) {
											PLCommandParameter[] plcommandparameters = UITools.getService()
													.getPLCommandParametersByCommandOId(tabButtons[i].plOId);
											for (PLCommandParameter plCommandParameter : plcommandparameters) {
												UITools.getService().deletePLCommandParameter(plCommandParameter);
											}
											UITools.getService().deletePLTabButton(tabButtons[i]);
										}
										UITools.getService().deletePLPageDefination(plpagedefination);
									}
									UITools.getService().deletePLTabPage(plTabPage);
								}
								UITools.getService().deletePLUILayout(plpagelayoutdefination);
								VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");
								initTreeNode();
							} catch (PLException e) {
								e.printStackTrace();
								VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");
							}
						}
					}
				});
				btnPanel.add(relabutton);
				btnPanel.add(clonebtn);
				expBtn = new JButton("导出");
				expBtn.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						TreePath path = btTree.getSelectionPath();
						if(path== null){
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择一个类型！");
							return;
						}
						// Export needs any node selected, the root included; the dialog reads the
						// selection from the tree it is given.
						ExpDialog dialog = new ExpDialog(btTree);
						dialog.setVisible(true);
					}
				});
				allExpBtn = new JButton("全部导出");
				allExpBtn.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Exports every business type, not just the selected one; constructing the
						// dialog is the whole action and the reference is not used afterwards.
						BizType[] allBtItems = BtmProvider.getInstance().getAllBtmItems();
						@SuppressWarnings("unused")
						AllExpDialog dialog = new AllExpDialog(allBtItems);
					}
				});
				btnPanel.add(allExpBtn);
				btnPanel.add(expBtn);
				impBtn = new JButton("导入");
				impBtn.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Import runs with no business type when nothing is selected or a string
						// node such as the root is selected, passing null to ImportExcel; only a
						// node holding a null object stops the import.
						TreePath path = btTree.getSelectionPath();
						String message = "请选择业务类型!";
						BizType obj = null;
						if (path != null) {
							VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
							if (node.getObj() == null) {
								VCIOptionPane.showMessage(LogonApplication.frame, message);
								return;
							}else if(node.getObj() instanceof String){
								
							}else{
								obj = (BizType) node.getObj();
							}
						}
						ImportExcel imp = new ImportExcel(obj);
						// The context tree is reloaded only when impExcel reports success; a
						// failed import shows no message here.
						if(imp.impExcel()){
							VCIOptionPane.showMessage(LogonApplication.frame, "导入成功");
							initTreeNode();
						}
					}
				});
				btnPanel.add(impBtn);

				// Plain delete removes a single record and only when it has no children: a layout
				// with tab pages or page definitions, a tab page with page definitions, or a page
				// definition with buttons is refused. String nodes are refused outright, and other
				// types fall through every check and nothing happens.
				delBtn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						TreePath contextpath = contextTree.getSelectionPath();
						if(contextpath == null){
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择节点！");
							return;
						}
						int option = VCIOptionPane.showQuestion(LogonApplication.frame, "确定要删除记录吗？");
						if (option != JOptionPane.YES_OPTION)
							return;
						VCIBaseTreeNode uicontextnode = (VCIBaseTreeNode) contextpath.getLastPathComponent();
						Object uicontextobj = uicontextnode.getObj();
						if (uicontextobj instanceof String) {
							VCIOptionPane.showMessage(LogonApplication.frame, "不能删除此节点！");
							return;
						} else if (uicontextobj instanceof PLUILayout) {
							PLUILayout plpagelayoutdefination = (PLUILayout) uicontextobj;
							// check returns false if the service call throws, so the delete is
							// then attempted.
							if(check(plpagelayoutdefination)){
								VCIOptionPane.showMessage(LogonApplication.frame, "包含子数据，不能删除!");
								return;
							}
							try {
								UITools.getService().deletePLUILayout(plpagelayoutdefination);
								VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");
								initTreeNode();
							} catch (PLException e) {
								e.printStackTrace();
								VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");
							}
						}
						// A layout branch ends in either return or a delete, and a layout is never
						// a PLTabPage, so at most one of these type branches deletes per click.
						if(uicontextobj instanceof PLTabPage){
							PLTabPage pltabpage=(PLTabPage) uicontextobj;
							if(check(pltabpage)){
								VCIOptionPane.showMessage(LogonApplication.frame, "包含子数据，不能删除!");
								return;
							}
							try {
								UITools.getService().deletePLTabPage(pltabpage);
								VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");
								initTreeNode();
							} catch (PLException e) {
								e.printStackTrace();
								VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");
							}
						}
						if(uicontextobj instanceof PLPageDefination){
							PLPageDefination plPageDefination = (PLPageDefination) uicontextobj;
							// Page definitions use checkBtnLength, which looks at buttons rather
							// than tab pages.
							if(checkBtnLength(plPageDefination)){
								VCIOptionPane.showMessage(LogonApplication.frame, "包含子数据，不能删除!");
								return;
							}
							try {
								UITools.getService().deletePLPageDefination(plPageDefination);
								VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");
								initTreeNode();
							} catch (PLException e) {
								e.printStackTrace();
								VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");
							}
						}
					}
				});

			}
			contextTreePanel = new JPanel();
			BorderLayout tablePanelLayout = new BorderLayout();
			contentPanel.add(contextTreePanel, BorderLayout.CENTER);
			contextTreePanel.setLayout(tablePanelLayout);

			dynamicPanel = new JPanel();
			// The design area fills the rest of the right side; clickContextTreeNode replaces its
			// content on each context tree click.
			mainPanel.add(dynamicPanel, BorderLayout.CENTER);
			dynamicPanel.setLayout(new BorderLayout(0, 0));

			splitPane = new JSplitPane();
			splitPane.setDividerSize(1);
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

			// Must run after contextTreePanel and dynamicPanel exist, since it adds to the former
			// and its listeners write to the latter; no business type is selected yet, so the
			// context tree starts with only its root.
			initContextTtreePanel();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the context tree from scratch: the previous panel is removed, a new root, model and
	 * tree are created and listeners attached, then initTreeNode adds the layouts of the selected
	 * business type. Expanded state and selection of the old tree are lost on each call.
	 */
	private void initContextTtreePanel()
	{

		if (uifMangerTreePanel != null)
		{
			contextTreePanel.remove(uifMangerTreePanel);
		}
		uifMangerTreePanel = new JPanel();
		contextTreePanel.add(uifMangerTreePanel, BorderLayout.CENTER);
		uifMangerTreePanel.setLayout(new BorderLayout());
		scrollPane = new JScrollPane();
		uifMangerTreePanel.add(scrollPane, BorderLayout.CENTER);

		// The root holds the string "root"; clickContextTreeNode ignores it and the create action
		// uses it to start a new layout.
		contextTreerootNode = new VCIBaseTreeNode(UI_CONTEXT, "root");
		contextTreeModel = new VCIBaseTreeModel(contextTreerootNode);
		contextTree = new VCIBaseTree(contextTreeModel, new ModuleTreeCellRenderer());
		contextTree.setModel(contextTreeModel);

		scrollPane.setViewportView(contextTree);

		contextTree.addTreeExpansionListener(new TreeExpansionListener() {

			@Override
			public void treeExpanded(TreeExpansionEvent event)
			{
				TreePath path = event.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) path.getLastPathComponent();
				Object object = selectNode.getObj();
				TreePath bttreepath = btTree.getSelectionPath();
				if (bttreepath == null)
				{
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择类型！");
					return;
				}
				VCIBaseTreeNode node = (VCIBaseTreeNode) bttreepath.getLastPathComponent();
				if (node.getObj() instanceof BizType)
				{
					btname = ((BizType) node.getObj()).name;
				}
				try
				{
					if (!selectNode.isExpand())
					{
						selectNode.setExpand(true);
						if (object instanceof PLUILayout)
						{
							PLUILayout plpagelayoutdefination = (PLUILayout) object;

							// Only the areas a layout shows get a node: flag value 1 adds the
							// navigator ("1"), form ("2") or tab ("3") area; a layout with all
							// three flags at another value gets no children.
							if (plpagelayoutdefination.plIsShowNavigator == 1)
							{
								btnTreeNode = new VCIBaseTreeNode("导航区", "1");
								selectNode.add(btnTreeNode);
							}

							if (plpagelayoutdefination.plIsShowForm == 1)
							{
								btnFormNode = new VCIBaseTreeNode("控制区", "2");
								selectNode.add(btnFormNode);
							}

							if (plpagelayoutdefination.plIsShowTab == 1)
							{
								btntabNode = new VCIBaseTreeNode("操作区", "3");
								selectNode.add(btntabNode);
							}
						}
						// An area node's parent is its layout. The tab pages of that area type
						// hang under the area node being expanded.
						VCIBaseTreeNode parent = (VCIBaseTreeNode) selectNode.getParent();
						Object parentObject = parent.getObj();
						if (parentObject instanceof PLUILayout)
						{
							// Area "1" loads its tab pages unconditionally, while areas "2" and
							// "3" load only if the layout still flags that area as shown.
							if (object.equals("1"))
							{
								PLUILayout plPageLayoutDefination = (PLUILayout) parentObject;
								setPltabPageNode((short) 1, selectNode,
										plPageLayoutDefination);
							}

							if (object.equals("2"))
							{
								PLUILayout plPageLayoutDefination = (PLUILayout) parentObject;
								if (plPageLayoutDefination.plIsShowForm == 1)
								{
									setPltabPageNode((short) 2, selectNode,
											plPageLayoutDefination);
								}
							}
							if (object.equals("3"))
							{
								PLUILayout plPageLayoutDefination = (PLUILayout) parentObject;
								if (plPageLayoutDefination.plIsShowTab == 1)
								{
									setPltabPageNode((short) 3, selectNode,
											plPageLayoutDefination);
								}
							}

						}
						if (object instanceof PLTabPage)
						{

							PLTabPage pltabpage = (PLTabPage) object;
							PLPageDefination[] pageDefinations = UITools.getService()
									.getPLPageDefinationsByPageContextOId(pltabpage.plOId);
							// Only page definitions of type 1, 2 or 3 become child nodes; each of
							// these types is added the same way, and any other type is skipped.
							for (int i = 0; i < pageDefinations.length; i++)
							{
								PLPageDefination plPageDefination = pageDefinations[i];
								if (plPageDefination.plType == 1)
								{
									setplpagedefinationNode(selectNode, plPageDefination);
								}
								if (plPageDefination.plType == 2)
								{
									setplpagedefinationNode(selectNode, plPageDefination);
								}
								if (plPageDefination.plType == 3)
								{
									setplpagedefinationNode(selectNode, plPageDefination);
								}
							}
						}
					}
					// The view is reloaded even when the node had already been loaded, so manual
					// additions made by the branches above become visible.
					contextTreeModel.reload(selectNode);
				} catch (PLException e1)
				{
					e1.printStackTrace();
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent arg0)
			{

			}
		});
		contextTree.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				clickContextTreeNode();
			}
		});

		initTreeNode();
	}

	/**
	 * Fills the design area from the clicked context node: a layout embeds the layout editor and
	 * shows the cascade delete button, a tab page embeds the tab page editor, and a page
	 * definition embeds the page designer above the button designer. Nothing happens unless a
	 * BizType is selected on the left; the root and area nodes change nothing.
	 */
	private void clickContextTreeNode()
	{
		TreePath contextpath = null;
		contextpath = contextTree.getSelectionPath();
		if (contextpath == null)
		return;
		VCIBaseTreeNode uicontextnode = (VCIBaseTreeNode) contextpath.getLastPathComponent();
		Object uicontextobj = uicontextnode.getObj();

		TreePath path = btTree.getSelectionPath();
		if (path == null)
		{
			VCIOptionPane.showMessage(LogonApplication.frame, "请选择业务类型！");
			return;
		}
		VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
		if (!(node.getObj() instanceof BizType))
		{
			return;
		}
		BizType obj = (BizType) node.getObj();
		if (uicontextobj instanceof PLUILayout)
		{
			dynamicPanel.removeAll();
			PLUILayout plpagelayoutdefination = (PLUILayout) uicontextobj;
			// Passing true and the layout builds the dialog for editing an existing layout; only
			// its init panel is shown, inside a scroll pane.
			UIContextDialog dialog = new UIContextDialog(obj, true, plpagelayoutdefination);
			JPanel uicontextinit = dialog.init();
			JScrollPane jsp=new JScrollPane();
			jsp.setViewportView(uicontextinit);
			uicontextinit.setBorder(new TitledBorder("ui定义设计页面"));
			dynamicPanel.add(jsp, BorderLayout.CENTER);	
			relabutton.setVisible(true);
		} else if (uicontextobj instanceof PLTabPage)
		{
			VCIBaseTreeNode areaNode = (VCIBaseTreeNode) uicontextnode.getParent();
			VCIBaseTreeNode plpagelayoutdefinationNode = (VCIBaseTreeNode) areaNode.getParent();
			PLUILayout plpagelayoutdefination = (PLUILayout) plpagelayoutdefinationNode.getObj();
			// The area node's string becomes the tab page's area type, e.g. "3" gives 3.
			Object disType = areaNode.getObj();
			dynamicPanel.removeAll();
			PLTabPage pltabpage = (PLTabPage) uicontextobj;

			TabDialog dialog = new TabDialog(plpagelayoutdefination,true, pltabpage,Short.valueOf(disType.toString()));
			JPanel pltabinit = dialog.init();
			JScrollPane jsp=new JScrollPane();
			jsp.setViewportView(pltabinit);
			pltabinit.setBorder(new TitledBorder("页签设计页面"));
			dynamicPanel.add(jsp, BorderLayout.CENTER);	
			relabutton.setVisible(false);
			
		}else if(uicontextobj instanceof PLPageDefination){
			relabutton.setVisible(false);
			String btmName = obj.name;
			// A page definition sits three levels below its layout: page definition, tab page,
			// area node, layout.
			VCIBaseTreeNode tabPageNode = (VCIBaseTreeNode) uicontextnode.getParent();
			PLTabPage pltabpage = (PLTabPage) tabPageNode.getObj();
			VCIBaseTreeNode areaNode = (VCIBaseTreeNode) tabPageNode.getParent();
			VCIBaseTreeNode plPageLayoutDefinationNode = (VCIBaseTreeNode) areaNode.getParent();
			PLUILayout plpagelayoutdefination = (PLUILayout) plPageLayoutDefinationNode.getObj();
			
			PLPageDefination plpagedefination = (PLPageDefination) uicontextobj;
			//右边面板显示UI设计和按钮设计
			dynamicPanel.removeAll();
			UIDesinDialog dialog = null;
			ButtonDialog buttondialog = null;
			// The area node above the tab page picks the area type: navigator, form or tab.
			if ("1".equals(areaNode.getObj())) {
				dialog = new UIDesinDialog(plpagelayoutdefination, plpagedefination, btmName,
						(short) 1, pltabpage,true);
				buttondialog = new ButtonDialog(plpagedefination,plpagelayoutdefination,"navigator");
			} else if ("2".equals(areaNode.getObj())) {
				dialog = new UIDesinDialog(plpagelayoutdefination, plpagedefination, btmName,
						(short) 2, pltabpage,true);
				buttondialog = new ButtonDialog(plpagedefination,plpagelayoutdefination,"form");
			} else if ("3".equals(areaNode.getObj())) {
				dialog = new UIDesinDialog(plpagelayoutdefination, plpagedefination, btmName,
						(short) 3, pltabpage,true);
				buttondialog = new ButtonDialog(plpagedefination,plpagelayoutdefination,"tab");
			}
			JSplitPane jsd = new JSplitPane();
			jsd.setDividerSize(1);
			jsd.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// In a vertical split the left component is the top one; resize weight 0.5 shares
			// extra height equally between the page and button designers.
			jsd.setResizeWeight(0.5);
			JScrollPane js = new JScrollPane();
			JPanel uidesininit = dialog.init();
			uidesininit.setBorder(new TitledBorder("UI设计页面"));
			js.setViewportView(uidesininit);
			jsd.setLeftComponent(js);
			JScrollPane js1 = new JScrollPane();
			JPanel buttoninit = buttondialog.init();
			buttoninit.setBorder(new TitledBorder("按钮设计页面"));
			js1.setViewportView(buttoninit);
			jsd.setRightComponent(js1);
			dynamicPanel.add(jsd, BorderLayout.CENTER);
		}
	}
	/**
	 * Adds a page definition under a tab page node, labelled by its name alone.
	 */
	private void setplpagedefinationNode(VCIBaseTreeNode selectNode, PLPageDefination plPageDefination)
	{
		VCIBaseTreeNode newnode = new VCIBaseTreeNode(plPageDefination.name, plPageDefination);
		selectNode.add(newnode);
	}

	/**
	 * Clears the context root and, when a business type is selected, inserts one node per layout
	 * related to that type's name, labelled "name(code)" and appended in service order. With no
	 * selection or the string root selected, the tree is left holding only its root.
	 */
	public void initTreeNode()
	{
		contextTreerootNode.removeAllChildren();
		// updateUI makes the tree redraw with the root's children removed even when no layouts are
		// added after it.
		contextTree.updateUI();
		TreePath path = btTree.getSelectionPath();
		if (path == null)
		{
			return;
		}
		VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
		if (!(node.getObj() instanceof String))
		{
			BizType obj = (BizType) node.getObj();
			btname = obj.name;
			try
			{
				PLUILayout[] plpagelayoutdefinations = UITools.getService().getPLUILayoutsByRelatedType(btname);
				for (int i = 0; i < plpagelayoutdefinations.length; i++)
				{
					VCIBaseTreeNode treeNode = new VCIBaseTreeNode(
							plpagelayoutdefinations[i].plName + "(" + plpagelayoutdefinations[i].plCode + ")",
							plpagelayoutdefinations[i]);
					contextTreeModel.insertNodeInto(treeNode, contextTreerootNode, contextTreerootNode.getChildCount());
				}
			} catch (PLException e)
			{
				// On a service failure the tree stays empty below its root and only the trace is
				// printed.
				e.printStackTrace();
			}
			contextTree.setModel(contextTreeModel);
		}
	}

	/**
	 * Adds a node for each tab page stored for the layout and area type, labelled "name(code)";
	 * the caller reloads the view afterwards.
	 */
	private void setPltabPageNode(short areatype, VCIBaseTreeNode selectNode,
			PLUILayout plpagelayoutdefination) throws PLException
	{
		PLTabPage[] tabPagesByContextIdAndType = UITools.getService().getTabPagesByContextIdAndType(plpagelayoutdefination.plOId, areatype);
		for (int i = 0, length = tabPagesByContextIdAndType.length; i < length; i++) {
			PLTabPage plTabPage = tabPagesByContextIdAndType[i];
			VCIBaseTreeNode newnode = new VCIBaseTreeNode(plTabPage.plName + "(" + plTabPage.plCode + ")", plTabPage);
			selectNode.add(newnode);
		}
	}

	/**
	 * The nodes are inserted through a VCIBaseTreeModel, but a new DefaultTreeModel over the same
	 * root is returned; the search listeners cast the tree's model to DefaultTreeModel.
	 */
	private DefaultTreeModel createTreeModel() throws PLException
	{
		BizType[] allBtItems = BtmProvider.getInstance().getAllBtmItems();
	    VCIBaseTreeNode rootNode = new VCIBaseTreeNode("业务类型树", "root");
		VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);

		for (int i = 0; i < allBtItems.length; i++){
			VCIBaseTreeNode node = new VCIBaseTreeNode(allBtItems[i].name, allBtItems[i]);
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
		}
		return new DefaultTreeModel(rootNode);
	}
	
	/**
	 * Returns true when the layout's id has any page definitions or tab pages under it, so the
	 * single delete refuses it. A PLException leaves the result false.
	 */
	private boolean check(PLUILayout plpagelayoutdefination){
		boolean flag = false;
		try {
			PLPageDefination[] pageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(plpagelayoutdefination.plOId);
			PLTabPage[] pltabPage = UITools.getService().getPLTabPagesByPageDefinationOId(plpagelayoutdefination.plOId);
			if(pageDefinations.length >0 || pltabPage.length > 0){
					flag = true;
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * True when the tab page has at least one page definition; a PLException leaves it false.
	 */
	private boolean check(PLTabPage pltabpage){
		boolean flag = false;
		try {
			PLPageDefination[] pageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(pltabpage.plOId);
				if(pageDefinations.length >0){
					flag =true;
				}
		}catch (PLException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * The result is true exactly when the page definition has at least one button: the parameter
	 * loop can only set the flag early, and the length check after it sets it anyway. A
	 * PLException, including one from a parameter query, leaves the result false.
	 */
	private boolean checkBtnLength(PLPageDefination plPageDefination){
		boolean flag = false;
		try {
					PLTabButton[] tabButtons = UITools.getService().getPLTabButtonsByTableOId(plPageDefination.plOId);
					for (int i = 0;i<tabButtons.length;i++) {
						PLCommandParameter[] plcommandparameters = UITools.getService()
								.getPLCommandParametersByCommandOId(tabButtons[i].plOId);
						if(plcommandparameters.length > 0){
							flag = true;
							break;
						}
					}
					if (tabButtons.length > 0) {
					   flag = true;
					}
		} catch (PLException e) {
			e.printStackTrace();
		}
		return flag;
		
	}
}

/*
 * Shows a business-data hierarchy as a Swing tree table with a search bar, a refresh button and
 * configured extra buttons. The constructor builds the column headers, model and root node from
 * the source data. init lays out the panel, and reloadCurrenTreeNodeData fills the root's children
 * through loadTreeTableData, which expanding or refreshing a node calls again. Searching walks the
 * loaded nodes depth-first on a separate thread and records each reported node in cSearMap, so
 * pressing search again with the same text moves on to the next match. Tree and list selection
 * listeners keep currentTreeNode up to date, and the userClick flag decides which list selection
 * events reach the layout model.
 */
package com.taltatro.client.uif.engine.client.TreeTable;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.treeTable.InterfaceTreeTableModel;
import com.taltatro.client.ui.treeTable.JTreeTable;
import com.taltatro.client.ui.treeTable.TreeTableModel.TreeTableNode;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.AbstractRegionPanel;
import com.taltatro.client.uif.engine.client.BasePanel;
import com.taltatro.client.uif.engine.client.UIHelper;
import com.taltatro.client.uif.engine.client.tree.SearchTipDialog;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.client.uif.engine.common.api.TreeTableRootDataProvider;
import com.taltatro.corba.omd.data.BusinessObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

public class TreeTablePanel extends AbstractRegionPanel {
	private static final long serialVersionUID = 5623994358027905220L;
	private VCIJLabel lblFound = new VCIJLabel("查找:");
	private VCIJTextField txtFound = new VCIJTextField("", 25);
	
	private VCIJButton btnFound = VCISwingUtil.createVCIJButton("found", "", "按输入内容进行模糊匹配查找", "search.gif");
	private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("refresh", "刷新", "刷新当前选择节点的数据", "pagination_refresh.png");
	
	private JTreeTable treeTable = null;
	
	private TreeTableDataModel treeTableModel = null;
	
	private TreeTableNode rootNode = null;
	
	
	private Object rootObj = null;
	
	/**
	 * Set only in init and passed to SearchTipDialog, so it stays null until init has run.
	 */
	private TreeTablePanel instance = null;
	
	
	/**
	 * cStr holds the text of the current search, and cSearMap holds the oid keys of nodes already
	 * reported for it; isSearched clears the map whenever the text changes.
	 */
	private String cStr = null; 
	private Map<String, Object> cSearMap = new HashMap<String, Object>();

	/**
	 * A null source is replaced by an empty DefaultTableNode, and the source is later cast to
	 * IDataNode, so any other type fails here. factory is a field initializer and so already
	 * exists when the data provider is built.
	 */
	public TreeTablePanel(Object sourceData,  String type,
			String context, PLDefination defination) {
		setComponentPanel(this);
		
		if (sourceData == null) {
			sourceData = new DefaultTableNode();
		}
		
		rootObj = sourceData;
		
		this.dataProvider = new TreePanelDataProvider(this, factory, type, context, defination);
		this.headerColumns = dataProvider.getColumns();
		this.columnClasses = getTreeTablerHeaderClass(this.headerColumns);
		
		treeTableModel = new TreeTableDataModel(rootObj,
				headerColumns,
				columnClasses, this);
		
		rootNode = treeTableModel.getRootNode();
		// The root starts as non-leaf and expanded, so the expansion listener never reloads it;
		// only reloadCurrenTreeNodeData and refresh rebuild its children.
		rootNode.setLeaf(false);rootNode.setExpand(true);
		
		rootNode.setObj(rootObj);
		
		treeTableModel.setSourceData((IDataNode) sourceData);

		
		this.setDataModel(treeTableModel);
	}

	public void preInit(String type,
			String context) {
		super.preInit(type, context);
	}
	
	private String firstOid = "";
	
    public Component init() { 
    	// Computed only while firstOid is still the empty string, so a later init keeps the oid
    	// from the first call.
    	if (firstOid != null && "".equals(firstOid)) {
    		firstOid = this.getBusinessObjectOid(this.getSourceData());
    	}
    	
        this.setLayout(new BorderLayout(3, 3));
        this.add(this.initSearchArea(), BorderLayout.NORTH);
        this.add(this.initTreeTableArea(), BorderLayout.CENTER); 
        this.setBuilt(true);
        
        instance = this;
        
        this.setComponentPanel(this);
        this.setBuilt(true);
        return this;
    }
   
	/**
	 * Builds a title bar above the search row; the definition's name replaces the default title
	 * only when a tab page is present.
	 */
	private VCIJPanel initSearchArea() {
		VCIJPanel pal = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
		
		pal.add(this.lblFound);
		pal.add(this.txtFound);
		pal.add(this.btnFound);
		pal.add(this.btnRefresh);
		
		this.addButtonToPanel(pal);
		
		this.btnFound.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				found();
			}
		});
		
		this.btnRefresh.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		
		// Any key is ignored while the trimmed text is blank; Enter then runs the same search as
		// the button. found itself checks the untrimmed text, so whitespace typed in the box can
		// still be searched with the button.
		this.txtFound.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (txtFound.getText().trim().equals("")) {
					return;
				}
				
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					found();
				}
			}
		});
		
		VCIJPanel palNorth = new VCIJPanel(new BorderLayout());
		
		String tableTitle = "数据列表";
		if (this.getTabPage() != null) {
			tableTitle = this.getDefination().getName();
		}
		
		palNorth.add(UIHelper.getTitleBar(tableTitle, "base.png"), BorderLayout.NORTH);
		palNorth.add(pal, BorderLayout.CENTER);
		
		return palNorth;
	}
	
	/**
	 * Appends the buttons configured for this tab id after the built-in search and refresh
	 * buttons.
	 */
	private void addButtonToPanel(VCIJPanel pal) {
		BasePanel btnPanel = new BasePanel(this.factory, this.getType(), this.getContext(), this.getDefination());
		VCIJButton[] btns = btnPanel.getButtonsByTabPageId(this.getTabId(), this);
		for(VCIJButton btn : btns) {
			pal.add(btn);
		}
	}
	
	
	/**
	 * Tries the root before starting a thread. The root is reported only if its text contains the
	 * search value and isSearched has not already recorded it, which marks it as visited. A second
	 * press with the same text therefore moves on to the children.
	 */
	private void found() {
		String searchVal = this.txtFound.getText();
		if (searchVal.equals("")) {
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请填写需要查询的条件进行查找！");
			return;
		}
		
		if(rootNode.toString().indexOf(searchVal) >= 0) {
			if(!this.isSearched(rootNode, searchVal)) {
				this.treeTable.getTree().setSelectionPath(new TreePath(rootNode.getPath()));
				return;
			}
		}
		
		// A root with no loaded children ends the search at once with the finished message.
		if (rootNode.getChildren().length == 0) {
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "导航树查找完毕！");
			return;
		}
		
		this.setFinish(false);
		this.setCancel(false);
		this.startSearch(searchVal);
	}
	
	/**
	 * The thread is not started here; it is handed to SearchTipDialog with this panel. The
	 * finished message appears only if no match set the finish flag first.
	 */
	private void startSearch(final String searchVal) {
		Thread t = new Thread() {
			public void run() {
				TreeTablePanel.this.iteratorTree(rootNode, searchVal);
				
				if (isFinish()) {
					return;
				}
				
				TreeTablePanel.this.setFinish(true);
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "导航树查找完毕！");
			}
		};
		
		SearchTipDialog tipDialog = new SearchTipDialog(ClientContextVariable.getFrame(), t, instance);
		tipDialog.setVisible(true);
	}
	
	/**
	 * Depth-first walk over the children each node currently holds, in order, stopping when cancel
	 * is set. The first unvisited match sets finish, and every level of the recursion then
	 * returns. Example with children A(match) and B(match), where A has a child A1(match): the
	 * first search selects A, the next selects A1, then B. After that the search reports finished
	 * for as long as the text stays the same, because cSearMap keeps all three.
	 */
	private void iteratorTree(TreeTableNode parentNode, String searchVal) {
		int count = 0;
		
		if (parentNode.getChildren() == null) {
			count = 0;
		} else {
			count = parentNode.getChildren().length;
		}
		if (count == 0) {
			return;
		}
		
		for(int i = 0; i < count; i++) {
			if (this.isCancel()) {
				return;
			}
			TreeTableNode cNode = (TreeTableNode) parentNode.getChildAt(i);
			
			if(cNode.toString().indexOf(searchVal) >= 0) {
				if(!this.isSearched(cNode, searchVal)) {
					this.setFinish(true);
					this.treeTable.getTree().setSelectionPath(new TreePath(cNode.getPath()));
					return;
				}
			}
			
			
			this.iteratorTree(cNode, searchVal);
			if (this.isFinish()) {
				return;
			}
		}
 
	}
	
	/**
	 * Returns whether the node was already reported for this text, and records it as reported when
	 * it was not. The key is the oid of an InnerClientBuinessObject or of the node's master
	 * business or link object. Nodes whose master object is neither of these all share the same
	 * key. Any other object type fails the cast to IDataNode.
	 */
	private boolean isSearched(TreeTableNode cNode, String searchVal) {
		if (this.cStr == null) {
			this.cStr = searchVal;
			this.cSearMap.clear();
		} else {
			if (!this.cStr.equals(searchVal)) {
				this.cStr = searchVal;
				this.cSearMap.clear();
			} 
		}
		
		Object nodeObj = cNode.getObj();
		if(nodeObj instanceof InnerClientBuinessObject) {
			String key = ((InnerClientBuinessObject) nodeObj).getOid();
			
			if (this.cSearMap.containsKey(key)) {
				return true;
			}
			this.cSearMap.put(key, nodeObj);
		} else {
			IDataNode dataNode = (IDataNode) nodeObj;
			String key = "";
			
			if (dataNode.getMaterObject() instanceof ClientBusinessObject) {
				key = ((ClientBusinessObject) dataNode.getMaterObject()).getOid();
				
			} else if (dataNode.getMaterObject() instanceof ClientLinkObject) {
				
				key = ((ClientLinkObject) dataNode.getMaterObject()).getOid();
			}
			
			if (this.cSearMap.containsKey(key)) {
				return true;
			}
			
			this.cSearMap.put(key, nodeObj);
		}
		
		return false;
	}
	
	/**
	 * These field initializers run before the constructor body; headerColumns and columnClasses
	 * stay empty until the constructor replaces them.
	 */
	private DataModelFactory factory = new DataModelFactory();
	private TreePanelDataProvider dataProvider = null;
	private String[] headerColumns = new String[] {};
	private Class<?>[] columnClasses = new Class[] {};


	
	/**
	 * Column 0 is the tree column: it gets a minimum width of 200 and a preferred width of 350.
	 * The other columns are sized by setTreeTableColumnWidth. userClick is cleared before the
	 * first load, so the next list selection event only re-arms the flag.
	 */
	private VCIJPanel initTreeTableArea() {
		VCIJPanel pal = new VCIJPanel(new BorderLayout());
	    treeTable = new JTreeTable(treeTableModel);
		treeTable.setRowHeight(25);
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		treeTable.getTableHeader().setReorderingAllowed(false);
		treeTable.getTableHeader().setResizingAllowed(true);
		treeTable.setColumnSelectionAllowed(false);
		treeTable.setShowGrid(true);
		
		treeTable.getColumnModel().getColumn(0).setMinWidth(200);
		treeTable.getTree().setCellRenderer(new TreeTableCellRenderer());
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		treeTable.setRowHeight(25);
		treeTable.setFont(VCISwingUtil.FONT_DEFAULT);
		treeTable.getTableHeader().setFont(VCISwingUtil.FONT_DEFAULT);
		treeTable.getColumnModel().getColumn(0).setMinWidth(200);
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		treeTable.getColumnModel().getColumn(0).setWidth(200);
		this.setTreeTableColumnWidth(treeTable.getColumnModel());
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		treeTable.getTree().setFont(VCISwingUtil.FONT_DEFAULT);
		
		pal.add(new VCIJScrollPane(treeTable), BorderLayout.CENTER);
		currentTreeNode = rootNode;
		treeTable.setColumnSelectionAllowed(true);
		
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(350);
		treeTable.getTree().setSelectionPath(new TreePath(rootNode));		
		treeTable.updateUI();
		treeTable.getTree().updateUI();
		
		this.initTreeTableActionListenerEvent(treeTable);
		this.setUserClick(false); 
		this.reloadCurrenTreeNodeData(); 
		return pal;
	}
	
	private TreeTableRootDataProvider rootDataProvider = null;
	/**
	 * Created on first use from the class name in the definition's description, with a double
	 * check under a class-wide lock. If creation yields null, the field stays null and every later
	 * call tries again.
	 */
	private TreeTableRootDataProvider getRootDataProvider() {
		if (this.rootDataProvider == null) {
			synchronized (TreeTablePanel.class) {
				if (this.rootDataProvider == null) {
					String className = this.getDefination().getDescription();
					this.rootDataProvider = getRootDataProvider(className);
				}
			}
		}
		
		return this.rootDataProvider;
	}
	
	/**
	 * Needs a public no-argument constructor; any exception is printed and gives null, as does a
	 * class that does not implement TreeTableRootDataProvider.
	 */
	private TreeTableRootDataProvider getRootDataProvider(String className) {
		TreeTableRootDataProvider res = null;
		if (className == null || "".equals(className)) {
			return res;
		}
		
		try {
			Object obj = Class.forName(className).getConstructor(new Class[] {}).newInstance(new Object[] {});
			if (obj != null && obj instanceof TreeTableRootDataProvider) {
				res = (TreeTableRootDataProvider) obj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	private void initTreeTableActionListenerEvent(JTreeTable treeTable) {
		treeTable.getTree().addTreeSelectionListener(new TreeSelectionListener() {
  			@Override
  		      public void valueChanged(TreeSelectionEvent e) {
  				TreeTablePanel.this.treePanel_tree_valueChanged(e);
   		      }
  		});

		treeTable.getTree().addTreeExpansionListener(new TreeExpansionListener() {
		    public void treeExpanded(TreeExpansionEvent event) {
		    	TreeTablePanel.this.treeTable_tree_treeExpanded(event);
		    }
		    public void treeCollapsed(TreeExpansionEvent event) {
		    	TreeTablePanel.this.treeTable_tree_treeCollapsed(event);
		      }
		  }) ;
		
		// When userClick is set, passes the object of the selected tree node to the data model as
		// the click object and notifies its layout model. When the flag is clear, the event is
		// dropped and the flag set again.
		treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!isUserClick()) {
					TreeTablePanel.this.setUserClick(true);
					return;
				}
				int row = treeTable.getSelectedRow();
				if (row != -1) {
					Object obj = treeTable.getTree().getLastSelectedPathComponent();
					if (obj == null) {
						return;
					}
					
					TreeTableNode treeTableNode = null;
					if (obj instanceof TreeTableNode) {
						treeTableNode = (TreeTableNode) obj;
					}
					
					if (treeTableNode == null) {
						return;
					}
					
					if (TreeTablePanel.this.getDataModel() == null) {
						return;
					}
					
					TreeTablePanel.this.getDataModel().setClickObject(treeTableNode.getObj());
					
					if (TreeTablePanel.this.getDataModel().getUILayoutModel() == null) {
						return;
					}
					
					TreeTablePanel.this.getDataModel().getUILayoutModel().notify(TreeTablePanel.this.getDataModel());
				}
			}
		});
	}
	
	private boolean userClick = true;
	
	public boolean isUserClick() {
		return userClick;
	}

	public void setUserClick(boolean userClick) {
		this.userClick = userClick;
	}
	
	private TreeTableNode currentTreeNode = null;
	/**
	 * Each tree selection change clears userClick, so the list selection event that comes next is
	 * swallowed.
	 */
	private void treePanel_tree_valueChanged(TreeSelectionEvent e) {  
		TreePath treePath = e.getPath();
		if (!this.isMatchedNode(treePath)) {
			return;
		}
		
		TreeTableNode treeNode = (TreeTableNode) treePath.getLastPathComponent();
		currentTreeNode = treeNode; 
		this.setUserClick(false);
	}
	
	/**
	 * Loads only nodes whose expand flag is false. loadTreeTableData sets the flag to true at its
	 * end, and it is reset to false here, so every expansion fetches the children from the
	 * provider again.
	 */
	private void treeTable_tree_treeExpanded(TreeExpansionEvent e) {  
		TreePath treePath = e.getPath();
		if (!this.isMatchedNode(treePath)) {
			return;
		}
		
		TreeTableNode treeNode = (TreeTableNode) treePath.getLastPathComponent();
		if (treeNode.isExpand()) {
			return;
		}
		
		this.treeExpanded_Handler(treeNode);
		treeNode.setExpand(false);
	}
	
	/**
	 * Row 0 is the root, so it reloads everything from the root provider. For another row, the
	 * selected node's children are reloaded first, then its parent's children; when the parent is
	 * the root, the whole tree is reloaded instead. Either way, the parent reload replaces the
	 * selected node with a new instance.
	 */
	private void refresh() {
		TreePath treePath = treeTable.getTree().getSelectionPath();
		int selectedRow = treeTable.getSelectedRow();
		
		if (treePath == null || selectedRow == -1) {
			VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "请先选择数据再进行此操作！");
			return;
		}
		
		if (!this.isMatchedNode(treePath)) {
			return;
		}
		
		if (selectedRow == 0) {
			this.reloadCurrenTreeNodeData();
		} else {
			TreeTableNode treeNode = (TreeTableNode) treePath.getLastPathComponent();
			this.treeExpanded_Handler(treeNode);
			
			if (treeNode.getParent() != null) {
				TreeTableNode parentTreeNode = (TreeTableNode) treeNode.getParent();
				
				if (parentTreeNode.getParent() == null) {
				    this.reloadCurrenTreeNodeData();
				} else {
				    this.treeExpanded_Handler(parentTreeNode);
				}
			} 
			 
			treeTable.updateUI(); 
		}
	}

	/**
	 * Selecting the node fires the tree selection listener, which moves currentTreeNode and clears
	 * userClick. Only nodes holding an IDataNode are loaded, using the definition's expand mode.
	 */
	private void treeExpanded_Handler(TreeTableNode treeNode) {
		this.currentTreeNode = treeNode;
		this.treeTable.getTree().setSelectionPath(new TreePath(this.currentTreeNode));
		Object obj = treeNode.getObj();
		
		if (obj instanceof IDataNode) {
			IDataNode dataNode = (IDataNode) obj;
			this.loadTreeTableData(treeNode, dataNode, this.getDefination().getExpandMode(), false);
		
		} 
	}

	private void treeTable_tree_treeCollapsed(TreeExpansionEvent e) {
	  
	}
	
	private boolean isMatchedNode(TreePath treePath) {
		boolean res = false;
		if (treePath.getLastPathComponent() instanceof TreeTableNode) {
			res = true;
		}
		
		return res;
	}
	
	private ClientBusinessObject rootBusinessObject = null;
	public ClientBusinessObject getRootBusinessObject() {
		return rootBusinessObject;
	}

	private Object getRootObject() {
		Object rootObject = null;
		rootObject = this.getSourceData();
		
		return rootObject;
	}
	
	/**
	 * Example: headers name, code, state give InterfaceTreeTableModel, String, String; the first
	 * class marks column 0 as the tree column. An empty header array fails at index 0.
	 */
	private Class<?>[] getTreeTablerHeaderClass(String[] columns) {
		Class[] classes = new Class[columns.length];
		classes[0] = InterfaceTreeTableModel.class;
		
		for(int i = 1; i < columns.length; i++) {
			classes[i] = String.class;
		}
		
		return classes;
	}
	
	
	/**
	 * Clears the node and rebuilds its children. With fromRoot and a root provider present, the
	 * data comes from getRootDatas. Otherwise it comes from one provider call for page 1 with 1000
	 * rows. Each child is a non-leaf, collapsed node over an InnerDataNode copy of the data. A
	 * structure-changed event for the parent's path then refreshes the view.
	 */
	private void loadTreeTableData(TreeTableNode parenTreetNode, IDataNode parentDataNode, String expandMode, boolean fromRoot) {
		parenTreetNode.removeAll();
		
		IDataNode[] dataNodes = new IDataNode[]{};
		
		LinkedList<String> btmNameList = new LinkedList<String>();
		// Collects type names for calcAttrEnumMapForBtmType, with duplicates skipped. Example: the
		// source btmname is part and the first root node is a link to doc, giving part, doc. Only
		// the first root node is examined.
		if (fromRoot && this.getRootDataProvider() != null) {
			if (this.getSourceData().getValueMap().containsKey("btmname")) {
				btmNameList.add(this.getSourceData().getValueMap().get("btmname"));
			}
			
			dataNodes = this.getRootDataProvider().getRootDatas(this.getSourceData()).toArray(dataNodes);
			
			if (dataNodes.length > 0) {
				if (dataNodes[0] != null) {
					Object masterObject = dataNodes[0].getMaterObject();
					if (masterObject instanceof ClientLinkObject) {
						String btmName = ((ClientLinkObject) masterObject).getLinkObject().toBTName; 
						if (!btmNameList.contains(btmName)) {
							btmNameList.add(btmName);
						}
					} else if (masterObject instanceof ClientBusinessObject) {
						String btmName = ((ClientBusinessObject) masterObject).getBusinessObject().btName; 
						if (!btmNameList.contains(btmName)) {
							btmNameList.add(btmName);
						}
					}
				}
			}
			
			if (btmNameList.size() > 0) {
				this.dataProvider.calcAttrEnumMapForBtmType(btmNameList.toArray(new String[] {}));
			}
		} else {
			dataNodes = dataProvider.getDatasByParentDataNode(1, 1000, parentDataNode); 
		}
		long start = System.currentTimeMillis();
		int index = 0;
		
		Vector<TreeTableNode> children = new Vector<TreeTableNode>();
		for (IDataNode dataNode : dataNodes) {
			index++;
			InnerDataNode dataNodeNew = convertToInnerDataNode(dataNode);
			
			// The copy was made before this line, so it keeps the old forward flag; only the
			// original node, used below for column values and recursion, gets the new one.
			dataNode.setForward(this.dataProvider.getQueryTemplateDirectory());
			TreeTableNode newNode = treeTableModel.new TreeTableNode(parenTreetNode, dataNodeNew);
			newNode.setLeaf(false);newNode.setExpand(false);
			children.add(newNode);
			
			this.setTreeTableNodePropertyValue(newNode, dataNode);
			
			// Expand mode "0" loads the whole subtree eagerly: each child is expanded and filled
			// recursively before the next sibling.
			if (expandMode != null && expandMode.equals("0")) {
				newNode.setLeaf(false);
				newNode.setExpand(true);
				
				treeTable.getTree().expandPath(new TreePath(newNode));
				
				this.loadTreeTableData(newNode, dataNode, expandMode, false);
			}
		}
		
		parenTreetNode.setChildren(children);
		
		TreeTableNode[] path = parenTreetNode.getPath();
		
		treeTableModel.fireTreeStructureChanged(treeTableModel, path, null, null);
		long end = System.currentTimeMillis();
		UIFUtils.writeClientLog("将数据添加到TreeTable：", start, end);
		
		parenTreetNode.setLeaf(false);
		parenTreetNode.setExpand(true);
	}
	
	/**
	 * The copy keeps the master object, value map and forward flag of the given node, and gains
	 * InnerDataNode's cached display text.
	 */
	private InnerDataNode convertToInnerDataNode(IDataNode dataNode) {
		DefaultTableNode res = new InnerDataNode();
		
		res.setMasterObject(dataNode.getMaterObject());
		res.setValueMap(dataNode.getValueMap());
		res.setForward(dataNode.isForward());
		
		return (InnerDataNode) res;
	}

	/**
	 * Starts at 1 because column 0 holds the node itself; the root's column 0 value is set in
	 * reloadCurrenTreeNodeData.
	 */
	private void setTreeTableNodePropertyValue(TreeTableNode treeNode, IDataNode obj) {
		for(int i = 1; i < this.headerColumns.length; i++) {
			String header = headerColumns[i];
			treeNode.setPropertyValueByName(header, this.dataProvider.getPropertyValue(obj, header));
		}
	}
	
	/**
	 * Every non-tree column gets a preferred width of 250 and may be resized between 1 and 1500.
	 */
	private void setTreeTableColumnWidth(TableColumnModel columnModel) {
		int preWidth = 250;
		int minWidth = 1;
		int maxWidth = 1500;
		int width = preWidth;
		
		for(int i = 1; i < columnModel.getColumnCount(); i++) {
			columnModel.getColumn(i).setPreferredWidth(preWidth);
			columnModel.getColumn(i).setMinWidth(minWidth);
			columnModel.getColumn(i).setMaxWidth(maxWidth);
			columnModel.getColumn(i).setWidth(width);
		}
	}
	
	/**
	 * Displays the business object's name field as its text.
	 */
	class InnerClientBuinessObject extends ClientBusinessObject {
		@Override
		public String toString() {
			BusinessObject bo = super.getBusinessObject();
			return bo.name;
		}
	}
	
	class InnerTreeRootDataNode extends InnerDataNode {

		@Override
		public String toString() {
			return super.toString();
		}
	}
	
	/**
	 * The display text is computed on the first toString and cached. Later changes to the value
	 * map or to the expand columns do not alter it. The result of super.toString is discarded.
	 */
	class InnerDataNode extends DefaultTableNode {
		private boolean toStringIsCalc = false;
		private String toStringValue = "";
		
		@Override
		public String toString() {
			if (toStringIsCalc) {
				return this.toStringValue;
			} else {
				super.toString();
				
				this.toStringValue = TreeTablePanel.this.getTreeNodeDisplayText(this);
				this.toStringIsCalc = true;
				
				return this.toStringValue;
			}
			
		}
	}
	
	/**
	 * Joins the non-blank values of the expand columns, each followed by a space. Example: columns
	 * code,name with values P-01 and Bolt give "P-01 Bolt ". A missing or blank value is skipped,
	 * and having no expand columns gives the empty string.
	 */
	private String getTreeNodeDisplayText(IDataNode sourceData) {
		String[] expandCols = this.getTreeTableExpandCols();
		Map<String, String> valueMap = sourceData.getValueMap();
		
		StringBuffer sb = new StringBuffer();
		
		if (expandCols == null || expandCols.length == 0) {
			return sb.toString();
		}
		
		for (String field : expandCols) {
			String fieldValue = "";
			
			if (valueMap.containsKey(field)) {
				fieldValue = valueMap.get(field); 
			}
			
			if (fieldValue == null || "".equals(fieldValue.trim())) {
				continue;
			}
			
			sb.append(fieldValue + " ");
		}
		
		return sb.toString();
	}
	
	private String[] getTreeTableExpandCols() {
		// Splits on commas without trimming, so "code, name" looks up " name" with its leading
		// space.
		return this.getDefination().getExpandCols() == null ? new String[] {} : this.getDefination().getExpandCols().split(",");
	}
	
	public JTreeTable getTreeTable() {
		return treeTable;
	}

	public TreeTableDataModel getTreeTableModel() {
		return treeTableModel;
	}

	public Object getRootObj() {
		return rootObj;
	}

	/**
	 * Returns null when nothing is selected. Otherwise the array has one slot per selected path,
	 * and a slot stays null when its node is not a TreeTableNode or holds no IDataNode.
	 */
	public IDataNode[] getSelectTreeNodeObjects() {
		TreePath[] paths = this.treeTable.getTree().getSelectionPaths();
		if (paths == null) {
			return null;
		}
		
		IDataNode[] res = new IDataNode[paths.length];
		
		for(int i = 0; i < res.length; i++) {
			Object obj = paths[i].getLastPathComponent();
			
			if (paths[i].getLastPathComponent() instanceof TreeTableNode) {
				TreeTableNode treeTableNode = (TreeTableNode) obj;
				obj = treeTableNode.getObj();
				
				if (obj instanceof IDataNode) {
					IDataNode iDataNode = (IDataNode) obj;
					res[i] = iDataNode;
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Does nothing without source data or its master object. The root is marked collapsed and
	 * cleared, then rebuilt through the root provider path. The source data becomes the root's
	 * object and its column 0 value. Any failure is shown as an error message rather than thrown.
	 */
	public void reloadCurrenTreeNodeData() {
	    try {
	    	if (this.getSourceData() == null || this.getSourceData().getMaterObject() == null) {
	    		return;
	    	}
	    	
	        rootNode.setLeaf(false);rootNode.setExpand(false);
    	    rootNode.removeAll();
    	    this.loadTreeTableData(rootNode, this.getSourceData(), this.getDefination().getExpandMode(), true);
    	    rootNode.setObj(this.getSourceData());
    	    rootNode.setPropertyValueByName(headerColumns[0], this.getSourceData());
	    	treeTable.updateUI();
	    } catch (Exception e) {
	    	UIFUtils.showErrorMessage(this, e);
	    }
	}

	/**
	 * Refreshing from outside always rebuilds the whole tree from the root.
	 */
	@Override
	public void refreshUI() {
		this.reloadCurrenTreeNodeData();
	}
}

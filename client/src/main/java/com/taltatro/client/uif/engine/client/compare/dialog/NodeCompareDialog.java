/*
 * Shows two data sources side by side as mirrored trees in a modal dialog, with a shared
 * row-number column and one horizontal scroll bar per tree. refreshTrees walks both data loaders
 * of the Comparer together. It pairs children by key, cross-links each pair and runs the optional
 * attribute comparison, so the two trees always get the same shape. Because the shapes match, the
 * selection and expansion listeners can mirror each other by row index, and the row-number list
 * can line up with both trees. Construction order matters: the comparer, popup menu and toolbar
 * must exist before init builds the trees and panels.
 */
package com.taltatro.client.uif.engine.client.compare.dialog;

import com.taltatro.client.uif.engine.client.compare.Comparer;
import com.taltatro.client.uif.engine.client.compare.attribute.Attdef;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.CompareTreeNode;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObject;
import com.taltatro.client.uif.engine.client.compare.enumeration.CompareState;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NodeCompareDialog extends JDialog{
	private static final long serialVersionUID = 3936042853653899944L;

	private Window ownerDialog;
	
	/**
	 * Pixel width of the row-number column between the trees; it is also added into every x offset
	 * of the right-hand pane and scroll bar.
	 */
	private int buttonPanelWidth = 30;
	
	/**
	 * Pixel width of each tree pane. The horizontal scroll bars also measure each tree's overflow
	 * against it.
	 */
	private int paneWeight = 365;
	
	private CompareDialogPopupMenu epm = null;
	
	private CompareDialogToolBar etb = null;
	
	private Comparer comparer = null;
	
	private Border lBorder;
	
	private Border rBorder;
	
	private JScrollPane mainScroll;
	
	public JTree lTree;
	
	public JTree rTree;
	
	private JList numList;
	
	/**
	 * The comparer must be assigned before init(), because createTrees reads its renderer, loaders
	 * and factories. The popup menu and toolbar are built first because init uses both. The lsl,
	 * etl and dtl listener fields are already initialised here, since field initialisers run right
	 * after super().
	 */
	public NodeCompareDialog(Dialog ownerDialog, String title, Comparer comparer) {
        super(ownerDialog, title, true);
        this.ownerDialog = ownerDialog;
        this.epm = new CompareDialogPopupMenu(this);
        this.etb = new CompareDialogToolBar(this);
        this.comparer = comparer;
        
        this.lBorder = BorderFactory.createTitledBorder("系统数据");
        this.rBorder = BorderFactory.createTitledBorder("系统数据");
        init();
        addListener();
        setLocationRelativeTo(this.ownerDialog);
        setResizable(false);
    }
	
	public NodeCompareDialog(Frame ownerDialog, String title, Comparer comparer) {
        super(ownerDialog, title, true);
        this.ownerDialog = ownerDialog;
        this.epm = new CompareDialogPopupMenu(this);
        this.etb = new CompareDialogToolBar(this);
        this.comparer = comparer;
        
        this.lBorder = BorderFactory.createTitledBorder("系统数据");
        this.rBorder = BorderFactory.createTitledBorder("系统数据");
        init();
        addListener();
        setLocationRelativeTo(this.ownerDialog);
        setResizable(false);
    }
	
	public void init() {
		//工具栏
        JPanel toolBarPanel = this.etb.createToolBar(this.lTree, this.rTree, this.comparer);

        this.mainScroll =   new JScrollPane();
        JPanel mainPanel = new JPanel();
        
        createTrees();
        expandAll();
        addlistener();
        //最外侧框面板的高
        int paneHeight = this.lTree.getRowHeight()*this.lTree.getRowCount() + 40;
        //左侧面板
        JPanel excelPanel= new JPanel();
        JViewport excelViewPort = new JViewport();
        // paneHeight is the tree row height times the row count plus 40. For example, 20 px rows
        // and 10 rows give 240. The viewport has no scroll pane of its own: horizontal movement
        // comes from the bottom scroll bar, and vertical movement from mainScroll.
        excelViewPort.setSize(this.paneWeight, paneHeight);
        excelViewPort.setView(this.lTree);
        excelPanel.setLayout(new BorderLayout());
        excelPanel.add(excelViewPort, BorderLayout.CENTER);
        excelPanel.setBorder(this.lBorder);
        excelPanel.setBounds(new Rectangle(5, 0, this.paneWeight, paneHeight));

        //中间面板
        JPanel buttonPanel = createRowNumPanel();
        // The row-number column starts 13 px lower and is 10 px shorter than the tree panes, so
        // its cells line up with the tree rows inside the titled borders.
        buttonPanel.setBounds(new Rectangle(this.paneWeight+5, 13, this.buttonPanelWidth, paneHeight - 10));
        
        //右测面板
        JPanel dsPanel= new JPanel();
        JViewport dsViewPort = new JViewport();
        dsViewPort.setSize(this.paneWeight, paneHeight);
        dsViewPort.setView(this.rTree);
        dsPanel.setLayout(new BorderLayout());
        dsPanel.add(dsViewPort, BorderLayout.CENTER);
        dsPanel.setBorder(this.rBorder);
        // With paneWeight 365 and a column width of 30, the right pane starts at x = 400. The left
        // pane starts at x = 5 and the column at x = 370.
        dsPanel.setBounds(new Rectangle(this.paneWeight+this.buttonPanelWidth+5, 0, this.paneWeight, paneHeight));
       
        //最外围Panel
        mainPanel.setPreferredSize(new Dimension(this.paneWeight * 2 + this.buttonPanelWidth + 5, paneHeight));
        // The null layout keeps the absolute bounds set above. The preferred size, 365*2+30+5 =
        // 765 wide, is what lets mainScroll know how far to scroll.
        mainPanel.setLayout(null);
        
        mainPanel.add(excelPanel);
        mainPanel.add(buttonPanel);
        mainPanel.add(dsPanel);
          
        //先加到scroll，再将panel添加到scroll的viewport
        this.mainScroll.setViewportView(mainPanel);
        // The vertical bar moves all three panels together, so the trees and row numbers stay
        // aligned.
        this.mainScroll.getVerticalScrollBar().setUnitIncrement(50);
        //底部面板
        JPanel scrollPanel = createScrollBar(this.lTree, this.rTree, excelViewPort, dsViewPort);
        
        
        this.epm.bindHotkeys(this.mainScroll);
        
        // The fixed 800x600 size is smaller than the content can be; mainScroll supplies scrolling
        // for the rest.
        setSize(800, 600);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBarPanel, "North");
        getContentPane().add(this.mainScroll, "Center");
        getContentPane().add(scrollPanel, "South");
	}
	/**
	 * 创建左右两棵树
	 */
	private void createTrees() {
		// The roots hold String user objects. refreshTrees relies on this to tell the hidden root
		// apart from TreeNodeObject nodes.
		CompareTreeNode lRoot = new CompareTreeNode("LRoot");
		CompareTreeNode rRoot = new CompareTreeNode("RRoot");
		DefaultTreeModel lDtml = new DefaultTreeModel(lRoot);
		DefaultTreeModel rDtml = new DefaultTreeModel(rRoot);
		
		this.lTree =  new JTree(lDtml);
		this.rTree =  new JTree(rDtml);
	
		// The roots are hidden, so row 0 is the first top-level data node in both trees.
		this.lTree.setRootVisible(false);
		this.rTree.setRootVisible(false);
		this.lTree.setShowsRootHandles(false);
		this.rTree.setShowsRootHandles(false);
		this.lTree.setCellRenderer(this.comparer.getTreeRenderer());
		this.rTree.setCellRenderer(this.comparer.getTreeRenderer());
		//允许树向上或向下滚动
		this.lTree.setScrollsOnExpand(true);
		this.rTree.setScrollsOnExpand(true);
		//设置展开双击事件，默认2次
		this.lTree.setToggleClickCount(3);
		this.rTree.setToggleClickCount(3);
		//填充数据
		refreshTrees(lRoot, lDtml, rRoot, rDtml);
		// Runs after the trees are filled, so row 0 exists whenever there is any data.
		this.rTree.setSelectionRow(0);
		this.lTree.setSelectionRow(0);
		
	}
	/**
	 * 创建中间的行号面板
	 * @return
	 */
	private JPanel createRowNumPanel(){
		// Builds one entry per tree row with values 1..n. It reads lTree's row count after
		// expandAll, so every expanded row gets a number.
		JPanel buttonPanel = new JPanel();
		DefaultListModel dlm = new DefaultListModel();
		dlm.setSize(this.lTree.getRowCount());
		for(int i=0;i<dlm.getSize();i++){
			dlm.set(i, i+1);
		}
		this.numList = new JList(dlm);
		this.numList.setBackground(buttonPanel.getBackground());
		// Matching the tree row height keeps each number level with its tree row.
		this.numList.setFixedCellHeight(this.lTree.getRowHeight());
		this.numList.setFixedCellWidth(this.buttonPanelWidth);
		this.numList.addListSelectionListener(this.lsl);
		buttonPanel.add(this.numList, BorderLayout.CENTER);
		return buttonPanel;
	}
	
	/**
	 * 创建底部滚动条
	 * @param excelTree 左侧的树
	 * @param dsTree 右侧的树
	 * @param excelViewport 左侧滚动的viewport
	 * @param dsViewport 右侧滚动的viewport
	 * @return
	 */
	private JPanel createScrollBar(JTree excelTree , JTree dsTree ,
			final JViewport excelViewport , final JViewport dsViewport){
		JPanel scrollBarPanel = new JPanel();
		scrollBarPanel.setLayout(null);
		
		// Bar with minimum 0, maximum 1 and extent 1, so it cannot move. It stays in use when the
		// tree fits the pane.
		JScrollBar excelBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 1, 0, 1);
		java.awt.Dimension excelPreferredSize = excelTree.getPreferredScrollableViewportSize();
		// Overflow in pixels of the tree's preferred width beyond the pane width.
		int excelBarMax = excelPreferredSize.width - this.paneWeight;
		boolean showLeftBar = false;
		if(excelBarMax > 0){
			showLeftBar = true;
		}
		if(showLeftBar){
			// The extent is overflow²/paneWeight and the maximum is overflow plus extent, so the
			// value runs from 0 to exactly the overflow. For example, width 438 gives overflow 73,
			// extent (int)14.6 = 14 and maximum 87, so the value ranges 0..73.
			excelBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, (int)((excelBarMax)*((excelBarMax+0.0)/this.paneWeight)),
					0, (excelBarMax)+(int)((excelBarMax)*((excelBarMax+0.0)/this.paneWeight)));
		}
		excelBar.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				
				int value = e.getValue();
				// Shifts only the left viewport, so each tree scrolls sideways independently.
				excelViewport.setViewPosition(new Point(value, 0));
				
			}

			
		});
		
		// Same overflow logic as the left bar, applied to the right tree and viewport.
		JScrollBar dsBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 1, 0, 1);
		java.awt.Dimension dsPreferredSize = dsTree.getPreferredScrollableViewportSize();
		int dsBarMax = dsPreferredSize.width - this.paneWeight;
		boolean showRightBar = false;
		if(dsBarMax > 0){
			showRightBar = true;
		}
		if(showRightBar){
			dsBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, (int)((dsBarMax)*((dsBarMax+0.0)/this.paneWeight)),
					0, (dsBarMax)+(int)((dsBarMax)*((dsBarMax+0.0)/this.paneWeight)));
		}
		dsBar.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				int value = e.getValue();
				dsViewport.setViewPosition(new Point(value, 0));
			}
		});
		
		//两个面板之间距离5
		scrollBarPanel.setPreferredSize(new Dimension(2 * this.paneWeight + this.buttonPanelWidth + 5,
				excelBar.getPreferredSize().height));
		// The x offsets match the tree panes above (5, and paneWeight+buttonPanelWidth+5), so each
		// bar sits under its own tree.
		excelBar.setBounds(new Rectangle(5, 0, this.paneWeight, excelBar.getPreferredSize().height));
		dsBar.setBounds(new Rectangle(this.paneWeight+this.buttonPanelWidth+5, 0, this.paneWeight, dsBar.getPreferredSize().height));
		scrollBarPanel.add(excelBar);
		scrollBarPanel.add(dsBar);
		return scrollBarPanel;
	}
	
	/**
	 * 增加依赖，树的选择等事件
	 */
	private void addlistener() {
		 // Selection changes are mirrored to the other tree and the row list by row index. This
		 // works only because refreshTrees keeps both trees the same shape.
		 this.lTree.addTreeSelectionListener(this.etl);
		 this.lTree.addTreeExpansionListener(new TreeExpansionListener(){

			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath tp = event.getPath();
				NodeCompareDialog.this.lTree.setSelectionPath(tp);
				// A path with no parent is the hidden root, so the other tree's root is expanded
				// by path. For any other node, the row just selected gives the matching row in the
				// other tree.
				if(tp.getParentPath() == null){
					TreePath rTp = new TreePath(((DefaultMutableTreeNode)NodeCompareDialog.this.rTree.getModel().getRoot()).getPath());
					NodeCompareDialog.this.rTree.expandPath(rTp);
				}else{
					// setSelectionPath just above makes the selection equal the expanded node, so
					// rows[0] is that node's row.
					int[] rows = NodeCompareDialog.this.lTree.getSelectionRows();
					NodeCompareDialog.this.rTree.expandRow(rows[0]);
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				TreePath tp = event.getPath();
				NodeCompareDialog.this.lTree.setSelectionPath(tp);
				if(tp.getParentPath() == null){
					TreePath rTp = new TreePath(((DefaultMutableTreeNode)NodeCompareDialog.this.rTree.getModel().getRoot()).getPath());
					NodeCompareDialog.this.rTree.collapsePath(rTp);
				}else{
					int[] rows = NodeCompareDialog.this.lTree.getSelectionRows();
					NodeCompareDialog.this.rTree.collapseRow(rows[0]);
				}
			}
			 
		 });
		 // A right click on a node selects it first, so the popup menu acts on the clicked row. A
		 // double left click opens the attribute comparison for the synced selection.
		 this.lTree.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int clickCount = e.getClickCount();
					
					int x = e.getX();
					int y = e.getY();
					TreePath tp = NodeCompareDialog.this.lTree.getPathForLocation(x, y);
					if(e.getButton() == MouseEvent.BUTTON3){
						if (tp != null) {
							NodeCompareDialog.this.lTree.setSelectionPath(tp);
							NodeCompareDialog.this.epm.show(NodeCompareDialog.this.lTree, x, y);
						}
					}else if(clickCount == 2 && e.getButton() == MouseEvent.BUTTON1){
						if (tp != null) {
							doubleClickAction();
						}
					}
				}
			});
		 // Mirror of the left-tree listeners, with the roles of the two trees swapped.
		 this.rTree.addTreeSelectionListener(this.dtl);
		 this.rTree.addTreeExpansionListener(new TreeExpansionListener(){

			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath tp = event.getPath();
				NodeCompareDialog.this.rTree.setSelectionPath(tp);
				if(tp.getParentPath() == null){
					TreePath lTp = new TreePath(((DefaultMutableTreeNode)NodeCompareDialog.this.lTree.getModel().getRoot()).getPath());
					NodeCompareDialog.this.lTree.expandPath(lTp);
				}else{
					int[] rows = NodeCompareDialog.this.rTree.getSelectionRows();
					NodeCompareDialog.this.lTree.expandRow(rows[0]);
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				TreePath tp = event.getPath();
				NodeCompareDialog.this.rTree.setSelectionPath(tp);
				if(tp.getParentPath() == null){
					TreePath lTp = new TreePath(((DefaultMutableTreeNode)NodeCompareDialog.this.lTree.getModel().getRoot()).getPath());
					NodeCompareDialog.this.lTree.collapsePath(lTp);
				}else{
					int[] rows = NodeCompareDialog.this.rTree.getSelectionRows();
					NodeCompareDialog.this.lTree.collapseRow(rows[0]);
				}
			}
			 
		 });
		 this.rTree.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int clickCount = e.getClickCount();
					
					int x = e.getX();
					int y = e.getY();
					TreePath tp = NodeCompareDialog.this.rTree.getPathForLocation(x, y);
					if(e.getButton() == MouseEvent.BUTTON3){
						if (tp != null) {
							NodeCompareDialog.this.rTree.setSelectionPath(tp);
							NodeCompareDialog.this.epm.show(NodeCompareDialog.this.rTree, x, y);
						}
					}else if(clickCount == 2 && e.getButton() == MouseEvent.BUTTON1){
						if (tp != null) {
							doubleClickAction();
						}
					}
				}
			});
	}
	
	/**
	 * Selecting numbers in the column selects the same rows in both trees.
	 */
	private ListSelectionListener lsl = new ListSelectionListener(){
		@Override
		public void valueChanged(ListSelectionEvent e) {
			int[] rows = NodeCompareDialog.this.numList.getSelectedIndices();
			if (rows != null && rows.length > 0) {
				NodeCompareDialog.this.lTree.setSelectionRows(rows);
				NodeCompareDialog.this.rTree.setSelectionRows(rows);
			}
		}
	};
	
	private TreeSelectionListener etl = new TreeSelectionListener(){

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			int[] rows = NodeCompareDialog.this.lTree.getSelectionRows();
			if (rows != null && rows.length > 0) {
				NodeCompareDialog.this.rTree.setSelectionRows(rows);
				// lsl is detached while the list selection is set, so the list does not push the
				// same rows back into the trees.
				NodeCompareDialog.this.numList.removeListSelectionListener(NodeCompareDialog.this.lsl);
				NodeCompareDialog.this.numList.setSelectedIndices(rows);
				NodeCompareDialog.this.numList.addListSelectionListener(NodeCompareDialog.this.lsl);
			}
		}
		
	};
	
	private TreeSelectionListener dtl = new TreeSelectionListener(){

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			int[] rows = NodeCompareDialog.this.rTree.getSelectionRows();
			if (rows != null && rows.length > 0) {
				NodeCompareDialog.this.lTree.setSelectionRows(rows);
				NodeCompareDialog.this.numList.removeListSelectionListener(NodeCompareDialog.this.lsl);
				NodeCompareDialog.this.numList.setSelectedIndices(rows);
				NodeCompareDialog.this.numList.addListSelectionListener(NodeCompareDialog.this.lsl);
			}
		}
		
	};
	
	/**
	 * 添加窗口监听器
	 */
	private void addListener(){
		 // Every property change on the dialog is forwarded to the toolbar.
		 addPropertyChangeListener(new PropertyChangeListener() {
         @Override
			public void propertyChange(PropertyChangeEvent evt) {
             windowPropertyChange(evt);
         }
     });
     addWindowListener(new WindowAdapter() {
     	private int oldValue;
         public void windowClosing(WindowEvent e) {
             // oldValue is never assigned here, so it stays zero and this branch does not run.
             if (getDefaultCloseOperation() == JDialog.DO_NOTHING_ON_CLOSE && this.oldValue != 0) {
                 setDefaultCloseOperation(this.oldValue);
             }
         }
     });
	}
	/**
	 * 事件监听
	 * @param evt
	 */
	public void windowPropertyChange(PropertyChangeEvent evt){
		// Delegates to the toolbar, which owns the button state.
		this.etb.btnPropertyChangeEvent(evt);
	}
	
	public void sort(int order){
		
	}
	
	public void ignored(){
		
	}
	
	public void updateLink(){
		
	}
	
	public void updateRightSingle(){
		
	}
	
	public void updateRigthBatch(){
		
	}
	
	public void deleteAction(){
		
	}
	
	public void save(){
		
	}
	
	/**
	 * getRowCount is read again on each pass. Expanding a row adds its children as rows, so nested
	 * levels are expanded as the loop reaches them. The right tree is expanded at the same
	 * indices. In init this runs before addlistener, so no expansion mirroring fires then.
	 */
	public void expandAll(){
		for(int i=0;i<this.lTree.getRowCount();i++){
			this.lTree.expandRow(i);
			this.rTree.expandRow(i);
		}
	}
	
	/**
	 * Only the left tree is collapsed directly. Once addlistener has run, the expansion listener
	 * mirrors each collapse to the right tree.
	 */
	public void collapseAll(){
		DefaultMutableTreeNode lRoot = (DefaultMutableTreeNode)this.lTree.getModel().getRoot();
		//折叠所有的子结点
		collapseAllChildren(this.lTree, lRoot);
		// The root is hidden, so row 0 is the first top-level node rather than the root.
		this.lTree.collapseRow(0);
	}
	
	public void exportDifferences(){
		
	}
	
	public void debugCopyNodeData(){
		
	}
	
	 /**
     * 双击某一结点
     */
    public void doubleClickAction(){
    	// Uses the current selection of both trees, which the selection listeners keep on the same
    	// row. Callers make sure a node was clicked. The updateUI calls repaint both trees after
    	// the attribute dialog is created.
    	TreeNodeObject lTno = null;
    	TreeNodeObject rTno = null;
    	TreePath etp = this.lTree.getSelectionPath();
    	DefaultMutableTreeNode lNode = (DefaultMutableTreeNode)etp.getLastPathComponent();
    	lTno = (TreeNodeObject)lNode.getUserObject();
		TreePath dtp = this.rTree.getSelectionPath();
    	DefaultMutableTreeNode rNode = (DefaultMutableTreeNode)dtp.getLastPathComponent();
    	rTno = (TreeNodeObject)rNode.getUserObject();
		new NodeAttributeCompareDialog(this, lTno, rTno);
		this.lTree.updateUI();
		this.rTree.updateUI();
    }
    
    /**
     * Selecting in lTree also moves the right tree and the number list through etl.
     */
    public void selectTreeNode(int row){
    	this.lTree.setSelectionRow(row);
    	// Top pixel of the row within the main panel.
    	int height = this.lTree.getRowHeight() * row;
    	Rectangle r = this.mainScroll.getViewport().getViewRect();
    	int topHeight = (int)r.getY();
    	int bottomHeight = (int)r.getY() + (int)r.getHeight();
    	// If the row is above the view, it is scrolled to the top. If the row's top plus 40 px
    	// passes the bottom, the view moves down by the overshoot. For example, with 20 px rows
    	// and row 30, height is 600; with view y=100 and height 400, bottom is 500, and the new y
    	// is 100+600+40-500 = 240.
    	if(height < topHeight){
    		this.mainScroll.getViewport().setViewPosition(new Point(0,height));
    	}else if((height + 40) > bottomHeight){
    		this.mainScroll.getViewport().setViewPosition(new Point(0,(int)r.getY() + height + 40 - bottomHeight ));
    	}
    }
    
    /**
     * Post-order: a node's descendants are collapsed before the node itself.
     */
    private void collapseAllChildren(JTree tree, DefaultMutableTreeNode node) {
    	int childCount = node.getChildCount();
    	if(childCount > 0) {
			for(int i=0;i<childCount;i++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
				collapseAllChildren(tree, child);
				tree.collapsePath(new TreePath(child.getPath()));
			}
		}else return;
	}
    
    /**
     * Rebuilds the children of a paired node on both sides, recursively. The String root goes
     * through refreshImaginaryRoot; every other node is a TreeNodeObject whose children come from
     * the data loaders. Each model is reloaded at the node once its subtree is rebuilt.
     */
    public void refreshTrees(CompareTreeNode lNode,DefaultTreeModel lDtml,CompareTreeNode rNode,
    		DefaultTreeModel rDtml){
    	// Old children are dropped first, so calling this again on a node replaces its subtree
    	// instead of adding to it.
    	lNode.removeAllChildren();
    	rNode.removeAllChildren();
    	String className = lNode.getUserObject().getClass().getName();
    	// Only the root's user object is a String; every node built below carries a
    	// TreeNodeObject.
    	if(!className.equals("java.lang.String")){
    		TreeNodeObject lParent = (TreeNodeObject)lNode.getUserObject();
    		TreeNodeObject rParent = (TreeNodeObject)rNode.getUserObject();
			
    		Map<String,Object> lObjectMap = this.comparer.getlDataLoader().getChildren(lParent.getMainObjectKey(), lParent);
    		Map<String,Object> rObjectMap = this.comparer.getrDataLoader().getChildren(rParent.getMainObjectKey(), rParent);
    		// The union of both key sets in sorted order gives both sides the same child sequence.
    		// A key that exists on one side only yields a null object from the other map, so both
    		// trees still get a node in the same slot.
    		TreeSet<String> keySet = new TreeSet<String>();
    		keySet.addAll(lObjectMap.keySet());
    		keySet.addAll(rObjectMap.keySet());
    		for(String key:keySet){
    			Object lObject = lObjectMap.get(key);
    			Object rObject = rObjectMap.get(key);
    			
    			Object lRelation = this.comparer.getlDataLoader().getChildLink(lParent.getMainObjectKey(), lParent, lObject);
    			Object rRelation = this.comparer.getrDataLoader().getChildLink(rParent.getMainObjectKey(), rParent, rObject);
    	    	
    	    	// The last argument is false for child nodes and true for the top-level nodes in
    	    	// refreshImaginaryRoot.
    	    	TreeNodeObject lTno =  this.comparer.getLTreeNodeObjectFactory().getTreeNodeObject(lParent,lRelation,lObject,false);
    	    	TreeNodeObject rTno =  this.comparer.getRTreeNodeObjectFactory().getTreeNodeObject(rParent,rRelation,rObject,false);

    	    	// Each pair is cross-linked so that either side can reach its counterpart.
    	    	lTno.setRelativeTreeNodeObject(rTno);
    	    	rTno.setRelativeTreeNodeObject(lTno);
    	    	
    	    	lParent.setChildNodeList(lTno);
    	    	rParent.setChildNodeList(rTno);
    	    	
    	    	// The comparison runs only when the Comparer supplies a comparator. It runs before
    	    	// the show names are built.
    	    	if(this.comparer.getComparer() != null){
        			this.comparer.getComparer().compare(this.comparer.getAttributes(), lTno, rTno);
        		}
    			
    			// place 0 marks the left side and 1 the right; getShowName uses it to choose which
    			// attribute names to read.
    			CompareTreeNode lCtn = new CompareTreeNode(getShowName(lTno,0,rTno),lTno);
    	    	CompareTreeNode rCtn = new CompareTreeNode(getShowName(rTno,1,lTno),rTno);
    	    	
    	    	lNode.insert(lCtn, lNode.getChildCount());
    	    	rNode.insert(rCtn, rNode.getChildCount());
    	    	
    	    	// Depth-first, so the whole subtree of this pair is built before the next key.
    	    	refreshTrees(lCtn, lDtml, rCtn, rDtml);
    	    	
    		}
    	}else{
    		Map<String,Object> lRoots = this.comparer.getlDataLoader().getRoots();
    		Map<String,Object> rRoots = this.comparer.getrDataLoader().getRoots();
    		
    		refreshImaginaryRoot(lNode, lDtml, rNode, rDtml, lRoots, rRoots);
    	}
    	
    	// Each recursive call also reloads its own node, so every level is reloaded once its
    	// children are inserted.
    	lDtml.reload(lNode);
    	rDtml.reload(rNode);
    }
    

	/**
	 * Builds the top-level pairs from each loader's roots using the same sorted key union. Unlike
	 * child pairs, they are built with a null parent and relation, they are not compared, and they
	 * are not registered with any parent.
	 */
	private void refreshImaginaryRoot(DefaultMutableTreeNode lNode,DefaultTreeModel lDtml,DefaultMutableTreeNode rNode,
    		DefaultTreeModel rDtml,Map<String,Object> lRoots,Map<String,Object> rRoots){
    	TreeSet<String> keySet = new TreeSet<String>();
    	keySet.addAll(lRoots.keySet());
    	keySet.addAll(rRoots.keySet());
    	
    	for(String key:keySet){
    		Object lObject = lRoots.get(key);
    		Object rObject = rRoots.get(key);
    		
    		TreeNodeObject lTno =  this.comparer.getLTreeNodeObjectFactory().getTreeNodeObject(null,null,lObject,true);
        	TreeNodeObject rTno =  this.comparer.getRTreeNodeObjectFactory().getTreeNodeObject(null,null,rObject,true);

        	lTno.setRelativeTreeNodeObject(rTno);
        	rTno.setRelativeTreeNodeObject(lTno);
    		
    		CompareTreeNode lCtn = new CompareTreeNode(getShowName(lTno,0,rTno),lTno);
        	CompareTreeNode rCtn = new CompareTreeNode(getShowName(rTno,1,lTno),rTno);
    		
        	lNode.insert(lCtn, lNode.getChildCount());
        	rNode.insert(rCtn, rNode.getChildCount());
        	
        	refreshTrees(lCtn, lDtml, rCtn, rDtml);
    	}
    }
    
    
    
    
    
    /**
     * Builds a node label by joining the display attributes with single spaces.
     */
    private String getShowName(TreeNodeObject tno,int place,TreeNodeObject relationObject){
    	// An ISNULL node borrows its counterpart's label, with place flipped so the counterpart's
    	// own attribute names are used. That call passes null as the counterpart, so if the
    	// counterpart is also ISNULL the result is null.
    	if(tno.getCompareState() == CompareState.ISNULL){
    		if(relationObject == null){
    			return null;
    		}
    		return getShowName(relationObject, place == 0 ? 1 : 0, null);
    	}
    	List<Attdef> attdefList = this.comparer.getAttributes().getNodeDisplayAttrs();
    	if(attdefList != null && !attdefList.isEmpty()){
	    	StringBuffer sb = new StringBuffer();
	    	for(Attdef ad:attdefList){
	    		String key = "";
	    		boolean isRelation = false;
	    		// Each Attdef carries separate attribute names and relation flags for each side.
	    		if(place == 0){
	    			key = ad.getlNodeObjectAttr();
	    			isRelation = ad.islIsRelationAttr();
	    		}else{
	    			key = ad.getrNodeObjectAttr();
	    			isRelation = ad.isrIsRelationAttr();
	    		}
	    		// Passes 1 to read a relation attribute and 0 for a node attribute.
	    		String value = tno.getAttribute(key,isRelation?1:0);
	    		Object object = this.getComparer().getAttributes().convert(ad, value);
	    		// A null converted value becomes an empty string, so values A then null give "A "
	    		// and positions stay fixed.
	    		value = object == null ? "" : object.toString();
	    		if(sb.length() < 1){
	    			sb.append(value);
	    		}else{
	    			sb.append(" ").append(value);
	    		}
	    	}
	    	return sb.toString();
    	}
    	// Also returned when no display attributes are configured.
    	return null;
    }

	public Comparer getComparer() {
		return comparer;
	}
	
}

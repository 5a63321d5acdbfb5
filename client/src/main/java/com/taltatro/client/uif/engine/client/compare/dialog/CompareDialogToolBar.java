/*
 * Builds the comparison dialog's toolbar panel and passes most button clicks to the owning
 * NodeCompareDialog. Filtering and search are done here, on the dialog's lTree and rTree.
 * createToolBar must run first, because it creates every button and the search box that the
 * listeners and find use. Filtering rebuilds both trees together from their TreeNodeObject child
 * lists, inserting the kept left and right nodes as pairs so the two trees keep matching rows.
 * Search depends on that pairing, because it reads both trees by the left tree's row index.
 */
package com.taltatro.client.uif.engine.client.compare.dialog;

import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.uif.engine.client.compare.Comparer;
import com.taltatro.client.uif.engine.client.compare.dialog.renderer.CompareTreeNodeIcons;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.CompareTreeNode;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObject;
import com.taltatro.client.uif.engine.client.compare.enumeration.CompareState;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 功能描述：对比弹出框工具栏
 *
 */
public class CompareDialogToolBar {
    
    /**
     * Dialog that receives the toolbar's actions and property-change events, and whose lTree and
     * rTree the filter and search methods read and rebuild.
     */
    private NodeCompareDialog owner;
    
    /** 显示所有 */
    private CompareDialogNoBorderButton showAll;
    
    /** 只显示不相同 */
    private CompareDialogNoBorderButton showDefference;
    
    /** 只显示相同 */
    private CompareDialogNoBorderButton showSame;
    
    /** 忽略 */
    private CompareDialogNoBorderButton ignoredButton;
    
    /** 更新关系 */
    private CompareDialogNoBorderButton updateLinkButton;
    
    /** 更新当前 */
    private CompareDialogNoBorderButton updateRightSingleButton;
    
    /** 批量更新 */
    private CompareDialogNoBorderButton updateRightBatchButton;
    
    /** 删除按钮 */
    private CompareDialogNoBorderButton deleteButton;
    
    /** 展开按钮 */
    private CompareDialogNoBorderButton expandAllButton;
    
    /** 折叠按钮 */
    private CompareDialogNoBorderButton collapseAllButton;
    
    /** 升序按钮 */
    private CompareDialogNoBorderButton ascButton;
    
    /** 降序按钮 */
    private CompareDialogNoBorderButton descButton;
    
    /** 保存更新按钮 */
    private CompareDialogNoBorderButton saveButton;
    
    /** 查询文本框项集合 */
    private Vector<String> comboBoxItems = new Vector<String>();
    
    /** 查询文本框 */
    private JComboBox quickLookBox;
    
    /** 查询按钮 */
    private CompareDialogNoBorderButton findButton;
    
    /** 导出按钮 */
    private CompareDialogNoBorderButton exportButton;
    
    public CompareDialogToolBar(NodeCompareDialog owner){
        this.owner = owner;
        // Seeds the search history with an empty entry, so the combo box built later in
        // createFindBar starts with a blank first item.
        comboBoxItems.add("");
    }
    
    /**
     * 功能描述：创建工具栏
     */
    public JPanel createToolBar(JTree lTree, JTree rTree, Comparer comparer) {
        JPanel toolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Every sub-bar is built, and its button fields are set, whatever the comparer reports;
        // isEditable below only decides which bars go on the panel.
        JToolBar queryToolBar = createQueryBar();
        JToolBar editToolBar = createEditBar();
        JToolBar operationToolBar = createOtherBar();
        JToolBar impexpToolBar = createImpExpBar();
        JToolBar findToolBar = createFindBar();
        toolBarPanel.add(queryToolBar);
        //如果是可编辑状态
        if (comparer.isEditable()) {
            toolBarPanel.add(editToolBar);
            toolBarPanel.add(impexpToolBar);
        }
        // The operation and find bars come last, so with editing enabled the order is filter,
        // edit, import/export, operation, find.
        toolBarPanel.add(operationToolBar);
        toolBarPanel.add(findToolBar);
        return toolBarPanel;
    }
    
    /**
     * 功能描述：创建显示过滤按钮
     */
    private JToolBar createQueryBar(){
        JToolBar queryToolBar = new JToolBar("显示过滤器");
        queryToolBar.setMargin(new Insets(1, 2, 1, 2));
        showAll = new CompareDialogNoBorderButton(CompareTreeNodeIcons.getInstance().getIcon("All20x15.png"), false);
        showAll.setToolTipText("显示所有");
        // showAll starts marked as clicked, so a first click on it does nothing; the other two
        // filter buttons start unclicked.
        showAll.setClick(true);
        showDefference = new CompareDialogNoBorderButton(CompareTreeNodeIcons.getInstance().getIcon("Difference20x15.png"), false);
        showDefference.setToolTipText("显示差异项");
        showSame = new CompareDialogNoBorderButton(CompareTreeNodeIcons.getInstance().getIcon("Same20x15.png"), false);
        showSame.setToolTipText("显示相同项");
        // The three filter buttons act as a radio group. A click on the button that is already
        // active is ignored, and the clicked marks move only when filterTree reports success, so a
        // failed filter leaves the previous button marked.
        showAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!showAll.isClick()) {
                    // Type 0 shows everything; the difference button passes 2 and the same button
                    // passes 1, matching the codes in compare.
                    if (filterTree(0)) {
                        showAll.setClick(true);
                        showDefference.setClick(false);
                        showSame.setClick(false);
                        //向对比对话框发送属性变更事件
                        owner.firePropertyChange(CompareDialogProperties.BTN_IMPORT_RISES_VERSION, 0L, 1L);
                    }
                }
            }
        });
        // Unlike showAll, which fires 0L to 1L, this button and showSame fire the property change
        // with 1L as the old value and 0L as the new.
        showDefference.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!showDefference.isClick()) {
                    if (filterTree(2)) {
                        showDefference.setClick(true);
                        showAll.setClick(false);
                        showSame.setClick(false);
                        //向对比对话框发送属性变更事件
                        owner.firePropertyChange(CompareDialogProperties.BTN_IMPORT_RISES_VERSION, 1L, 0L);
                    }
                }
            }
        });
        showSame.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!showSame.isClick()) {
                    if (filterTree(1)) {
                        showSame.setClick(true);
                        showAll.setClick(false);
                        showDefference.setClick(false);
                        //向对比对话框发送属性变更事件
                        owner.firePropertyChange(CompareDialogProperties.BTN_IMPORT_RISES_VERSION, 1L, 0L);
                    }
                }
            }
        });
        queryToolBar.add(showAll);
        queryToolBar.add(showDefference);
        queryToolBar.add(showSame);
        return queryToolBar;
    }
    
    /**
     * 功能描述：创建编辑按钮
     */
    @SuppressWarnings("unchecked")
	private JToolBar createEditBar() {
        JToolBar editToolBar = new JToolBar("编辑");
        editToolBar.setMargin(new Insets(1, 2, 1, 2));
        
        ignoredButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("Ignored20x15.png"));
        ignoredButton.setToolTipText("忽略/还原");
        ignoredButton.addActionListener(new ActionListener() {//忽略/还原
            public void actionPerformed(ActionEvent e) {
                owner.ignored();
            }
        });
        // The ignore/restore button is created and wired but starts hidden.
        ignoredButton.setVisible(false);
        
        updateLinkButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("UpdateLink20x15.png"));
        updateLinkButton.setToolTipText("将Excel中EBOM关系信息更新到数据库");
        updateLinkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.updateLink();
            }
        });
        
        updateRightSingleButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("UpdateRightSingle20x15.png"));
        updateRightSingleButton.setToolTipText("将Excel中的EBOM信息更新到数据库");
        updateRightSingleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.updateRightSingle();//更新当前Excel节点信息到数据库
            }
        });
        
        updateRightBatchButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("UpdateRightBatch20x15.png"));
        updateRightBatchButton.setToolTipText("将Excel当前选择节点及其子节点EBOM信息更新到数据库");
        updateRightBatchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.updateRigthBatch();//更新当前以及子节点的信息到数据库
            }
        });
        
        deleteButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("Delete20x15.png"));
        deleteButton.setToolTipText("解除零部件与上级的关系");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.deleteAction();//解除与上级的关系
            }
        });
        
        saveButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("Save20x15.png"));
        saveButton.setToolTipText("保存修改");
        // Save starts disabled, and no code in this class enables it.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.save();//保存更新操作
            }
        });
        editToolBar.add(ignoredButton);
        editToolBar.add(updateLinkButton);
        editToolBar.add(updateRightSingleButton);
        editToolBar.add(updateRightBatchButton);
        editToolBar.add(deleteButton);
        editToolBar.addSeparator();
        editToolBar.add(saveButton);
        return editToolBar;
    }
    
    /**
     * 功能描述：创建折叠展开按钮
     */
    private JToolBar createOtherBar() {
        JToolBar operationToolBar = new JToolBar("便捷操作");
        operationToolBar.setMargin(new Insets(1, 2, 1, 2));
        ascButton = new  CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("ASC20x15.png"));
        ascButton.setToolTipText("按升序排列");
        ascButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.sort(1);
            }
        });
        descButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("DESC20x15.png"));
        descButton.setToolTipText("按降序排列");
        descButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.sort(-1);
            }
        });
        expandAllButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("ExpandAll20x15.png"));
        expandAllButton.setToolTipText("展开所有");
        expandAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.expandAll();
            }
        });
        collapseAllButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("CollapseAll20x15.png"));
        collapseAllButton.setToolTipText("折叠所有");
        collapseAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.collapseAll();
            }
        });
        operationToolBar.add(expandAllButton);
        operationToolBar.add(collapseAllButton);
        return operationToolBar;
    }
    
    /**
     * 功能描述：创建查找按钮
     */
    @SuppressWarnings("unchecked")
	public JToolBar createFindBar() {
        JToolBar findBar = new JToolBar("快速查找");
        findBar.setMargin(new Insets(1, 2, 1, 2));
        JLabel finkLabel = new JLabel("查找：");
        // The box is built from comboBoxItems, the same Vector that find appends new search keys
        // to before calling updateUI.
        quickLookBox = new JComboBox(comboBoxItems);
        quickLookBox.setToolTipText("输入查找字符");
        quickLookBox.setMaximumRowCount(5);
        quickLookBox.setEditable(true);
        // Widens the box by 100 pixels over its default preferred width and keeps its default
        // height.
        quickLookBox.setPreferredSize(
    		  new Dimension(quickLookBox.getPreferredSize().width + 100, quickLookBox.getPreferredSize().height));
        
        quickLookBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Pressing Enter in the editable field fires the comboBoxEdited command, which is
                // routed through findButton so that typing and clicking reach find by the same
                // path. Picking an entry from the list fires comboBoxChanged and does not search.
                if (e.getActionCommand().equals("comboBoxEdited")) {
                    // findButton is assigned after this listener is registered; that works because
                    // the listener only runs on a later user event.
                    findButton.doClick();
                }
            }
        });
        findButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("Find20x15.png"));
        findButton.setToolTipText("查找");
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                find();
            }
        });
        findBar.add(finkLabel);
        findBar.add(quickLookBox);
        findBar.addSeparator();
        findBar.add(findButton);
        return findBar;
    }
    
    /**
     * 功能描述：创建导入导出按钮
     */
    private JToolBar createImpExpBar() {
        JToolBar impexpToolBar = new JToolBar("导入导出");
        impexpToolBar.setMargin(new Insets(1, 2, 1, 2));
        exportButton = new CompareDialogNoBorderButton(
        		CompareTreeNodeIcons.getInstance().getIcon("Export20x15.png"));
        exportButton.setToolTipText("导出存在差异的零部件信息");
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.exportDifferences();//导出数据
            }
        });
        impexpToolBar.add(exportButton);
        return impexpToolBar;
    }
    
    /**
     * 功能描述：该方法主要完成过滤树的操作
     */
    public boolean filterTree(int type) {
        // Any exception from the two-tree filter is shown to the user with its message and turned
        // into false. This includes the child-count mismatch thrown by the recursive overload and
        // failed casts. The false result leaves the filter buttons' marks unchanged.
        try {
            filterTree(owner.lTree, owner.rTree, type);
            return true;
        } 
        catch (Exception e) {
            e.printStackTrace();
            VCIOptionPane.showMessage(owner, e.getMessage());
            return false;
        }
    }
    
    /**
     * 功能描述：根据过滤器类型调用过滤器方法根据type的不同
                如果type=0，显示所有;type=1,显示相同的节点;type=2,显示不同的节点.<br>
     */
    @SuppressWarnings("unchecked")
	public void filterTree(JTree lTree, JTree rTree, int type) throws Exception {
        // Both models must be DefaultTreeModel with CompareTreeNode roots, or the casts throw
        // ClassCastException, which filterTree(int) reports.
        DefaultTreeModel lDtml = (DefaultTreeModel)lTree.getModel();
        CompareTreeNode lRootNode = (CompareTreeNode)lDtml.getRoot();
        DefaultTreeModel rDtml = (DefaultTreeModel)rTree.getModel();
        CompareTreeNode rRootNode = (CompareTreeNode)rDtml.getRoot();
        //逐个过滤根节点下的每个子树
        int rootCount = lRootNode.getChildCount();
        // Top-level children are paired by index and are never removed themselves; only their
        // descendants are filtered. The right root needs at least as many children as the left, or
        // getChildAt throws.
        for (int i = 0; i < rootCount; i++) {
            CompareTreeNode lRoot = (CompareTreeNode) lRootNode.getChildAt(i);
            CompareTreeNode rRoot = (CompareTreeNode) rRootNode.getChildAt(i);
            filterTree(lDtml, lRoot, rDtml, rRoot, type);
        }
        //展开所有
        owner.expandAll();
    }
    
    /**
     * 功能描述：递归过滤树展示的数据为用户设置的要看的数据
     */
    @SuppressWarnings("unchecked")
	private boolean filterTree(DefaultTreeModel lDtml, CompareTreeNode lNode, 
        		DefaultTreeModel rDtml, CompareTreeNode rNode, int type) throws Exception {
        // Returns whether at least one child pair was kept under this node. This lets a parent
        // whose own states fail the filter still be shown when a descendant passes.
        boolean hasChild = false;
        TreeNodeObject lTno = (TreeNodeObject)lNode.getUserObject();
        TreeNodeObject rTno = (TreeNodeObject)rNode.getUserObject();
        // Left and right children are matched by position, so both lists must be the same length;
        // a mismatch aborts the whole filter.
        if (lTno.getChildNodeList().size() != rTno.getChildNodeList().size()) {
            throw new Exception("节点结构异常,同一节点下子节点对象数量不同！" + "[" + lTno.toString() + "]" + "、" + "[" + rTno.toString() + "]");
        }
        // Children are rebuilt from the TreeNodeObject lists, not from the current tree nodes. A
        // stricter filter followed by showAll therefore brings back nodes that were removed
        // earlier.
        lNode.removeAllChildren();
        rNode.removeAllChildren();
        if (!lTno.getChildNodeList().isEmpty()) {
            for (int i = 0; i < lTno.getChildNodeList().size(); i++) {
                TreeNodeObject lChildObject = lTno.getChildNodeList().get(i);
                TreeNodeObject rChildObject = rTno.getChildNodeList().get(i);
                CompareTreeNode lChildNode = new CompareTreeNode(lChildObject);
                CompareTreeNode rChildNode = new CompareTreeNode(rChildObject);
                // A pair that fails compare is kept only if some descendant passes. A pair that
                // passes is always kept, but it is still recursed into, so its failing children
                // are dropped. Example with type 2: a SAME/SAME parent with a SAME/SAME leaf and a
                // differing leaf keeps only the differing leaf. The parent survives because its
                // recursive call returns true.
                boolean compare = compare(lChildObject, rChildObject, type);
                if (compare == false)
                    compare = filterTree(lDtml, lChildNode, rDtml, rChildNode, type);
                else
                    filterTree(lDtml, lChildNode, rDtml, rChildNode, type);
                if (compare == true) {
                    // Appending both sides in the same step keeps left and right rows paired for
                    // quickLook and selectTreeNode.
                    lNode.insert(lChildNode, lNode.getChildCount());
                    rNode.insert(rChildNode, rNode.getChildCount());
                    hasChild = true;
                }
            }
        }
        // reload tells each model that this subtree changed after the direct child edits. It runs
        // at every level of the recursion.
        lDtml.reload(lNode);
        rDtml.reload(rNode);
        return hasChild;
    }
    
    /**
     * 功能描述：显示相同或不同或所有的比较结果(type:0,显示所有;1,显示相同;2,显示不同)
     */
    private boolean compare(TreeNodeObject lTno, TreeNodeObject rTno, int type) {
        // Type 0, and any code other than 1 or 2, passes every pair.
        if (type == 0)
            return true;
        else if (type == 1) {
            // A pair counts as the same only when both sides are SAME or both are ISNULL. Mixed
            // states, such as SAME against ISNULL, count as different. Here && binds tighter than
            // ||, which gives exactly those two cases.
            if ((lTno.getCompareState() == CompareState.SAME) 
            		&& (rTno.getCompareState() == CompareState.SAME) 
            		|| (lTno.getCompareState() == CompareState.ISNULL) 
            		&& (rTno.getCompareState() == CompareState.ISNULL))
                return true;
            else
                return false;
        } 
        else if (type == 2) {
            // This is exactly the negation of the type 1 test, so types 1 and 2 split every pair
            // between them.
            if ((lTno.getCompareState() == CompareState.SAME 
            		&& rTno.getCompareState() == CompareState.SAME) || (lTno.getCompareState() == CompareState.ISNULL && rTno.getCompareState() == CompareState.ISNULL))
                return false;
            else
                return true;
        }
        return true;
    }
    
    /**
     * 功能描述：查找方法
     */
    private void find() {
        // Each typed key is stored in the history once, since the contains check skips repeats.
        // updateUI is called so the box redraws after the list grows.
        String key = (String) quickLookBox.getSelectedItem();
        if (!comboBoxItems.contains(key)) {
            comboBoxItems.add(key);
            quickLookBox.updateUI();
        }
        quickLook(owner.lTree, owner.rTree, key);
    }
    
    /**
     * 功能描述：在左右两棵树中查找包含关键字的行并选中
     */
    public void quickLook(JTree lTree, JTree rTree, String key) {
        // Search starts just after the first selected row and wraps to row 0 after the last row.
        // It stops with a message when it comes back to the start row, so the selected row itself
        // is never tested. Example: with 10 rows (endRow 9) and row 3 selected, it tests rows 4 to
        // 9, then 0, 1 and 2.
        int startRow = -1;
        // With nothing selected, row and startRow start at -1, so the first row tested is row 0
        // and the search stops after the last row instead of wrapping.
        int row = -1;
        // An empty tree gives endRow -1, which equals the initial row. The loop then sets row to
        // startRow -1 and reports "not found" at once.
        int endRow = lTree.getRowCount() - 1;
        int selectionCount = lTree.getSelectionCount();
        //有选中行时
        if (selectionCount != 0) {   //从当前行开始找
            int[] rows = lTree.getSelectionRows();
            startRow = rows[0];
            row = rows[0];
        } 
        while (true) {
            if (row == endRow) {//到最后一行时
                row = startRow < 0 ? startRow : 0;//回到第0行继续查找
            } 
            else {
                row++;
            }
            if (row == startRow) {
                VCIOptionPane.showMessage(owner, "当前结构树中没有找到搜索文本！");
                break;
            }
            // Both trees are indexed by the left tree's row number. This relies on the filter
            // having kept the rows paired and on both trees being expanded the same way.
            TreePath etp = lTree.getPathForRow(row);
            TreePath dtp = rTree.getPathForRow(row);
            CompareTreeNode lDmtn = (CompareTreeNode) etp.getLastPathComponent();
            CompareTreeNode rDmtn = (CompareTreeNode) dtp.getLastPathComponent();
            TreeNodeObject lTno = (TreeNodeObject) lDmtn.getUserObject();
            TreeNodeObject rTno = (TreeNodeObject) rDmtn.getUserObject();
            //当有该字符串的时候
            if (lTno.toString().toLowerCase().contains(key.toLowerCase())) {
                // Matching is a case-insensitive substring test on each side's toString, and a hit
                // on either side selects that row.
                owner.selectTreeNode(row);
                break;
            } 
            else if (rTno.toString().toLowerCase().contains(key.toLowerCase())) {
                owner.selectTreeNode(row);
                break;
            }
        }
    }
    
    /**
     * 功能描述：按钮属性变更事件，目前不做处理
     */
    public void btnPropertyChangeEvent(PropertyChangeEvent e) {
    }
}

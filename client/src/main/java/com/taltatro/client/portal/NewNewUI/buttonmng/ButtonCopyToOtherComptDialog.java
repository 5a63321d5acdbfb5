/*
 * Shows a modal dialog where the user picks a business type from a filterable list on the left and
 * checks UI contexts, tabs and components in a checkbox tree on the right, then collects the oids
 * of the checked components. buildDialog must run before the dialog is shown, because it creates
 * the panels, the tree and its checkbox manager. Selecting a type calls btmTypeChange, which
 * clears the tree and rebuilds it three levels deep by querying contexts, then tabs per context,
 * then components per tab. The type list is fetched once into allBtmItems and refiltered in memory
 * on each key release in the search box. Paste stores the gathered oids and closes with OK, while
 * Cancel closes without touching them.
 */
package com.taltatro.client.portal.NewNewUI.buttonmng;

import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJList;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultListModel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 将一个按钮贴到其他的组件上，需要选择业务类型、上下文、页签、组件。
 */
public class ButtonCopyToOtherComptDialog extends VCIJDialog {
    private static final long serialVersionUID = 6315797437233838187L;

    /**
     * 父窗口
     */
    private ButtonSettingDialog ownedDialog = null;

    /**
     * rootNode is null until getCenterBtmTypeCtxListPanel runs, so the model and tree built by
     * these initializers are placeholders that initUI replaces; btmTypeChange depends on the
     * replacement root being present.
     */
    private VCIBaseTreeNode rootNode = null;
    private TreePath rootTreePath = null;

    private VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
    private VCIBaseTree tree = new VCIBaseTree(treeModel);

    /**
     * Created around the rebuilt tree in getCenterBtmTypeCtxListPanel; its selection model holds
     * the checked paths that ok reads.
     */
    private CheckBoxTreeManager treeCheckBoxManager = null;

    /**
     * 构造函数
     * 
     * @param owner
     */
    public ButtonCopyToOtherComptDialog(ButtonSettingDialog owner) {
        // Passing true makes the dialog modal, so showing it blocks the code that showed it until
        // close hides it.
        super(owner, true);
        this.ownedDialog = owner;
    }

    /**
     * 创建到父窗口中间
     */
    public void buildDialog() {
        initUI();

        setLocationAndSize();
    }

    /**
     * 设置当前窗口的位置和大小。
     */
    private void setLocationAndSize() {
        // Because the size equals the owner's, centering on the owner with setLocationRelativeTo
        // ends at the owner's own position, so the dialog exactly covers it.
        setSize(this.ownedDialog.getSize());
        setLocation(this.ownedDialog.getLocation());
        setLocationRelativeTo(this.ownedDialog);
    }

    /*
     * 布局，包括： 业务对象类型列表、上下文列表、页签列表、组件列表
     */

    private VCIJPanel palWestPanel = new VCIJPanel();
    private VCIJPanel palCenterPanel = new VCIJPanel();

    private VCIJList listBtmTypes = new VCIJList();

    /**
     * Built from the placeholder panels during construction; initUI replaces this split pane, and
     * only the replacement is added to the dialog.
     */
    private JSplitPane jspWestCenter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, palWestPanel, palCenterPanel);

    /**
     * 单独的只显示需要的内容
     */
    private void initUI() {

        setLayout(new BorderLayout());

        // 左边的业务对象类型列表
        palWestPanel = getWestBtmTypeListPanel();

        // 中间是上下文列表、页签列表、组件列表
        palCenterPanel = getCenterBtmTypeCtxListPanel();

        // 下边的按钮列表
        VCIJPanel palSouthBtns = getSouthButtonPanel();

        jspWestCenter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, palWestPanel, palCenterPanel);
        // 分割
        jspWestCenter.setDividerSize(10);
        // Initial width of the type list in pixels; one-touch expand lets the user collapse either
        // side.
        jspWestCenter.setDividerLocation(300);
        jspWestCenter.setContinuousLayout(true);
        jspWestCenter.setOneTouchExpandable(true);// 可闭合
        // 左边业务类型列表，右边上下文、页签和组件的多选树。
        add(jspWestCenter, BorderLayout.CENTER);

        // 下边的按钮面板。
        add(palSouthBtns, BorderLayout.SOUTH);
    }

    /**
     * 下边的按钮面板
     * 
     * @return
     */
    private VCIJPanel getSouthButtonPanel() {
        VCIJPanel pal = new VCIJPanel();

        pal.add(btnOk);
        pal.add(btnCancel);

        return pal;
    }

    /**
     * 最左边的显示业务对象类型选择列表
     * 
     * @return
     */
    private VCIJPanel getWestBtmTypeListPanel() {
        // Assigns the field as well as returning it, so the field and the panel placed in the
        // split pane are the same object.
        palWestPanel = new VCIJPanel();
        palWestPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // 上面的搜索文本框要尽量大哟
        c.weightx = 1;
        // Weight 0 keeps the search box at its preferred height while it stretches horizontally;
        // the list below, with weighty 1, takes all the extra height.
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        VCIJTextField txtSearch = new VCIJTextField("");
        // Every key release, arrow keys included, refilters the list; because JList.setModel
        // clears the selection, the tree keeps the previously loaded type until a new one is
        // picked.
        txtSearch.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                fillBtmTypeList(txtSearch.getText());
            }

        });
        palWestPanel.add(txtSearch, c);

        c.gridx = 0;
        c.gridy = 1;
        // 下面的列表要尽量大
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;

        palWestPanel.setBorder(new TitledBorder("业务类型列表"));

        palWestPanel.add(new VCIJScrollPane(listBtmTypes), c);

        // 填充列表
        fillBtmTypeList("");

        // Replacing the model leaves no selected value, so filling the list never triggers a tree
        // load by itself; only a user selection does.
        listBtmTypes.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only settled events are handled, so a mouse drag reloads the tree once when the
                // gesture ends, and a keyboard selection reloads it directly. An event with no
                // selected value, such as the one from replacing the list model, is skipped.
                if (e.getValueIsAdjusting() || listBtmTypes.getSelectedValue() == null) {
                    return;
                }

                BTWrapper biw = (BTWrapper) listBtmTypes.getSelectedValue();

                /*
                 * 切换事件
                 */
                btmTypeChange(biw);

            }

        });

        return palWestPanel;
    }

    /**
     * Cache of every business type, fetched with an empty filter on the first call and kept for
     * the dialog's life, so later searches filter in memory without another server call.
     */
    private BizType[] allBtmItems = null;

    /**
     * 填充业务类型列表
     * @param searchKey 过滤关键字，按名称或标签匹配，空串表示全部
     */
    private void fillBtmTypeList(String searchKey) {
        // Calling run() rather than execute() runs doInBackground on the calling thread, so the
        // first call blocks until the types arrive; on the event thread done() also runs before
        // run() returns.
        SwingWorker<BizType[], Void> worker = new SwingWorker<BizType[], Void>() {

            @Override
            protected BizType[] doInBackground() throws Exception {
                if (allBtmItems == null) {
                    allBtmItems = BtmClient.getService().getBizTypes("");
                }
                return allBtmItems;
            }

            @Override
            protected void done() {
                BizType[] btmItems;
                try {
                    btmItems = get();

                    DefaultListModel model = new DefaultListModel<>();

                    for (BizType bi : btmItems) {
                        // Matching is a case-sensitive substring test on name or label; for a type
                        // named "part" with label "Part", key "par" and key "Par" both keep it,
                        // while "PAR" drops it.
                        if("".equals(searchKey) || bi.name.contains(searchKey) || bi.label.contains(searchKey))
                        {
                            // 过滤
                            BTWrapper biw = new BTWrapper(bi) {
    
                                @Override
                                public String toString() {
                                    // List text for the type, e.g. name "part" and label "Part"
                                    // show as " part(Part)" with a leading space.
                                    return new StringBuilder(" ").append(bizType.name).append("(").append(bizType.label).append(")")
                                            .toString();
                                }
                            };
    
                            model.addElement(biw);
                        }
                    }

                    // A fresh model replaces the old one each time; if the fetch fails, the catch
                    // blocks only print the trace, the previous list stays, and allBtmItems
                    // remains null so the next call retries.
                    listBtmTypes.setModel(model);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            }

        };

        worker.run();

    }

    /**
     * 真正的对象类型的切换事件
     * @param biw
     */
    private void btmTypeChange(BTWrapper biw) {
        // The context query runs on the calling thread through run(), and done() then rebuilds the
        // tree, issuing further tab and component queries as it goes.
        SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

            String[][] btmCtxs = null;

            @Override
            protected Object doInBackground() throws Exception {

                // 查询上下文列表
                btmCtxs = getCtxNames(biw.bizType.name);

                return btmCtxs;
            }

            @Override
            protected void done() {
                try {
                    // Clearing first makes picking another type replace, rather than add to, the
                    // contexts already shown.
                    rootNode.removeAllChildren();
                    tree.updateUI();
                    // 加载树
                    fillTree(btmCtxs);

                    // Expands every level from the root so component leaves are visible for
                    // checking without manual expansion.
                    tree.expandAllTreeNode(rootTreePath, true);

                    tree.updateUI();

                } catch (PLException e) {
                    // A query failure inside fillTree only prints the trace, leaving in the tree
                    // whatever nodes were inserted before the failure.
                    e.printStackTrace();
                }
            }

        };

        worker.run();

    }

    /**
     * Type tags stored in each SimpleDataStruct to mark its level; only TREE_NODE_COMPT is tested,
     * in addComptToList.
     */
    private String TREE_NODE_CONTEXT = "ctx";
    private String TREE_NODE_TAB = "tab";
    private String TREE_NODE_COMPT = "compt";

    /**
     * 遍历并填充树
     * 
     * @param btmCtxs
     * @throws PLException 
     */
    private void fillTree(String[][] btmCtxs) throws PLException {

        // Each row is ploid, plcode, plname from getCtxNames, matching the constructor's oid,
        // code, name order; a type with no contexts leaves the root empty.
        for (String[] ctxs : btmCtxs) {

            SimpleDataStruct sds = new SimpleDataStruct(ctxs[0], ctxs[1], ctxs[2], TREE_NODE_CONTEXT);

            VCIBaseTreeNode newChild = getNewTreeNod(sds, true, false);
            // 加入根节点
            treeModel.insertNodeInto(newChild, rootNode, rootNode.getChildCount());
            // 加载页签
            loadTabPage(sds, newChild);

        }

    }

    /**
     * 加载上下文下的页签列表
     * 
     * @param ctxData
     * @param parentNode
     * @throws PLException 
     */
    private void loadTabPage(SimpleDataStruct ctxData, VCIBaseTreeNode parentNode) throws PLException {
        // One query per context, keyed by its oid, and each returned tab triggers its own
        // component query, so a type with 3 contexts of 4 tabs each costs 1 + 3 + 12 = 16 queries.
        String[][] tabs = getTabNames(ctxData.getOid());

        for (String[] tab : tabs) {

            SimpleDataStruct sds = new SimpleDataStruct(tab[0], tab[1], tab[2], TREE_NODE_TAB);

            VCIBaseTreeNode newChild = getNewTreeNod(sds, true, false);
            // 加入父节点
            treeModel.insertNodeInto(newChild, parentNode, parentNode.getChildCount());
            // 加载组件
            loadCompt(sds, newChild);
        }
    }

    /**
     * 加载组件列表
     * 
     * @param tabData
     * @param parentNode
     * @throws PLException 
     */
    private void loadCompt(SimpleDataStruct tabData, VCIBaseTreeNode parentNode) throws PLException {
        String[][] compts = getComptNames(tabData.getOid());

        for (String[] compt : compts) {

            // Component rows are ploid, plname, pldesc, so here code holds the name and name holds
            // the description; plname "grid" with pldesc "Main grid" shows as "grid(Main grid)".
            SimpleDataStruct sds = new SimpleDataStruct(compt[0], compt[1], compt[2], TREE_NODE_COMPT);

            VCIBaseTreeNode newChild = getNewTreeNod(sds, true, true);
            // 加入父节点
            treeModel.insertNodeInto(newChild, parentNode, parentNode.getChildCount());
        }

    }

    /**
     * 获取一个新的树节点。
     * 
     * @param sds
     * @param isExpand
     * @param isLeaf
     * @return
     */
    private VCIBaseTreeNode getNewTreeNod(SimpleDataStruct sds, boolean isExpand, boolean isLeaf) {
        // All three levels get the expand flag, but only component nodes are created as leaves.
        VCIBaseTreeNode newChild = new VCIBaseTreeNode(sds.toString(), sds);
        newChild.setExpand(isExpand);
        newChild.setLeaf(isLeaf);
        return newChild;
    }

    /**
     * 转义SQL字符串常量中的单引号
     * 
     * @param value
     * @return
     */
    private String escapeSql(String value) {
        // Doubles each single quote so the value stays inside the quoted SQL literal, e.g. a'b
        // becomes a''b; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 查询业务类型对应的上下文
     * 
     * @param btmType
     * @return
     * @throws PLException 
     */
    private String[][] getCtxNames(String btmType) throws PLException {
        // Contexts are the pluilayout rows whose plrelatedtype equals the business type name;
        // columns come back in select order.
        String sql = new StringBuilder("select ploid,plcode,plname from pluilayout pld where pld.plrelatedtype='").append(escapeSql(btmType))
                .append("'").toString();

        String[][] res = QTClient.getService().queryBySqlWithoutKey(sql);

        return res;
    }

    /**
     * 查询上下文对应的页签列表
     * 
     * @param ctxOid
     * @return
     * @throws PLException 
     */
    private String[][] getTabNames(String ctxOid) throws PLException {
        // Tabs are the pltabpage rows whose plpagedefinationoid equals the context oid.
        String sql = new StringBuilder("select ploid,plcode,plname from pltabpage tp  where tp.plpagedefinationoid='").append(escapeSql(ctxOid))
                .append("'").toString();

        String[][] res = QTClient.getService().queryBySqlWithoutKey(sql);

        return res;
    }

    /**
     * 查询页签对应的组件列表
     * 
     * @param tabOid
     * @return
     * @throws PLException 
     */
    private String[][] getComptNames(String tabOid) throws PLException {
        // Components are the plpagedefination rows whose plpagecontextoid equals the tab oid; the
        // selected columns differ from the other two queries.
        String sql = new StringBuilder("select ploid,plname,pldesc from plpagedefination pd where pd.plpagecontextoid='").append(escapeSql(tabOid))
                .append("'").toString();

        String[][] res = QTClient.getService().queryBySqlWithoutKey(sql);

        return res;
    }

    /**
     * 树节点对象。
     */
    private class SimpleDataStruct {
        /**
         * Holds one row of any level: oid keys the next query or the result, code and name form
         * the label, and type is one of the TREE_NODE tags.
         */
        private String oid = "";
        private String name = "";
        private String code = "";

        private String type = "";

        public SimpleDataStruct(String oid, String code, String name, String type) {
            this.oid = oid;
            this.code = code;
            this.name = name;
            this.type = type;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * 返回树节点的所显示的内容
         */
        @Override
        public String toString() {
            // Only an empty name drops the parentheses: code "L1" with name "" shows "L1", with
            // name "Main" shows "L1(Main)"; a null name is not empty and appears as "(null)".
            if ("".equals(name)) {
                return code;
            } else {
                return new StringBuilder(String.valueOf(code)).append("(").append(name).append(")").toString();
            }
        }
    }

    /**
     * 中间显示树
     * 
     * @return
     */
    private VCIJPanel getCenterBtmTypeCtxListPanel() {
        this.palCenterPanel = new VCIJPanel(new BorderLayout());

        // The root holds the plain string "root" rather than a SimpleDataStruct, which
        // addComptToList treats as a node to descend into.
        rootNode = new VCIBaseTreeNode("UI上下文选项", "root");
        rootTreePath = new TreePath(rootNode);
        treeModel = new VCIBaseTreeModel(rootNode);
        tree = new VCIBaseTree(treeModel, getLocalModuleTreeCellRenderer());

        // Wraps the tree with check boxes; ok reads this manager's selection model, not the tree's
        // own.
        treeCheckBoxManager = new CheckBoxTreeManager(tree);

        this.palCenterPanel.add(new VCIJScrollPane(tree));

        return palCenterPanel;
    }

    private ModuleTreeCellRenderer getLocalModuleTreeCellRenderer() {
        return localTreeCellRender;
    }

    /**
     * Defers entirely to ModuleTreeCellRenderer; as a field initializer it is set during
     * construction, before initUI asks for it.
     */
    private ModuleTreeCellRenderer localTreeCellRender = new ModuleTreeCellRenderer() {

        /** The <code>serialVersionUID</code> */
        private static final long serialVersionUID = -1759276070762570639L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Component compt = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            return compt;
        }
    };

    // 按钮
    private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "粘贴", "粘贴", "paste.gif", new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok();
        }
    });

    private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.gif", new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            cancel();
        }
    });

    /**
     * Starts empty and is replaced by a fresh list only on Paste, so after Cancel it still holds
     * the earlier result, or nothing.
     */
    private List<String> targetComptOidList = new LinkedList<>();

    public List<String> getTargetComptOidList() {
        return targetComptOidList;
    }

    /**
     * @param targetComptOidList 要设置的 targetComptOidList
     */
    public void setTargetComptOidList(List<String> targetComptOidList) {
        this.targetComptOidList = targetComptOidList;
    }

    /**
     * 选中确定
     */
    private void ok() {
        // Null when nothing is checked; an empty list is then stored and the dialog still closes
        // with OK.
        TreePath[] selTreePaths = treeCheckBoxManager.getSelectionModel().getSelectionPaths();        
        List<String> comptOidList = new LinkedList<String>();
        
        if (selTreePaths != null) {
            // A checked path may end at a context, tab or component; descending from it gathers
            // every component beneath, so checking one context takes all its tabs' components, and
            // no duplicates are removed.
            for(TreePath tp : selTreePaths){
                VCIBaseTreeNode treeNode = (VCIBaseTreeNode) tp.getLastPathComponent();
                
                // 获取组件Oid
                addComptToList(treeNode,comptOidList);
            }
        }
        
        // 目标组件列表
        setTargetComptOidList(comptOidList);
        
        close(VCIJDialog.DialogResult.OK);
    }

    /**
     * 收集节点及其下级中所有组件节点的Oid
     * 
     * @param parentNode
     * @param comptOidList 收集结果
     */
    private void addComptToList(VCIBaseTreeNode parentNode,List<String> comptOidList) {
        Object obj = parentNode.getObj();
        SimpleDataStruct sds = obj instanceof SimpleDataStruct ? (SimpleDataStruct) obj : null;
        // Recursion stops at component nodes, which are leaves, so each component reached
        // contributes its own oid once per visit.
        if(sds == null || !TREE_NODE_COMPT.equals(sds.getType()))
        {
            // 如果不是组件节点继续递归
            int childCount = parentNode.getChildCount();
            // A node that holds no SimpleDataStruct, such as the root with the string "root", is
            // treated like a context and its children are walked.
            for(int i=0;i<childCount;i++)
            {
                VCIBaseTreeNode childNode = (VCIBaseTreeNode)parentNode.getChildAt(i);
                
                addComptToList(childNode,comptOidList);
            }
            return;
        }
        comptOidList.add(sds.getOid());
    }

    /**
     * 取消
     */
    private void cancel() {
        close(VCIJDialog.DialogResult.CANCEL);
    }

    private void close(DialogResult res) {
        // The result is stored before hiding because hiding a modal dialog lets the code that
        // showed it continue and read the result.
        this.setDialogResult(res);
        this.setVisible(false);
    }
}

/*
 * Builds the configuration module screen: a horizontal split with a tree of configuration
 * categories on the left and, on the right, either a category panel or a detail panel. The tree's
 * root has the string "root" as its payload. Its children come from
 * AppConfigCategoryClientDelegate, one leaf per category object. Selecting the root shows
 * categoryPanel, while selecting a category passes that category to detailPanel and shows it.
 * initComponents must run before initContents, because initContents fills and selects nodes in the
 * tree that initComponents creates and wires.
 */
package com.taltatro.client.framework.appConfig;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.appConfig.object.AppConfigCategoryObject;
import com.taltatro.client.framework.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJSplitPane;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * 系统配置分类管理主界面
 */
public class AppConfigModulePanel extends VCIJPanel {
    private static final long serialVersionUID = 7786534649775071284L;

    /**
     * Its payload string "root" is what the renderer and the selection handler test to tell the
     * root apart from category nodes.
     */
    private VCIBaseTreeNode rootNode = new VCIBaseTreeNode("系统配置分类", "root");

    private VCIBaseTree treeOption = null;// 操作树

    private VCIBaseTreeModel treeModel = null;// 操作树模型

    private VCIJSplitPane jsplitPane = null;

    /**
     * Holds whichever panel is currently on the right. It is compared by identity so that a panel
     * already showing is not swapped in again.
     */
    private JPanel curPanel = null;

    private AppConfigCategoryPanel categoryPanel = null; // 显示配置分类信息
    private AppConfigDetailPanel2 detailPanel = null;

    // 构造函数
    public AppConfigModulePanel() {
        super();
        init();
    }

    /**
     * Reloads the category nodes by running initContents again. The split pane, panels and
     * listener are not rebuilt.
     */
    public void refrashTree() {
        initContents();
    }

    private void init() {
        initComponents();
        initContents();
    }

    /**
     * 控件初始化
     */
    private void initComponents() {
        this.setLayout(new BorderLayout());
        // The right side starts as an empty placeholder until the first selection swaps in a real
        // panel. The divider starts 200 pixels from the left edge.
        jsplitPane = new VCIJSplitPane(VCIJSplitPane.HORIZONTAL_SPLIT, getLeftCategoryTreePane(), new VCIJPanel());
        jsplitPane.setDividerSize(6);
        jsplitPane.setContinuousLayout(true);
        jsplitPane.setOneTouchExpandable(true);
        jsplitPane.setDividerLocation(200);
        this.add(jsplitPane, BorderLayout.CENTER);

        // Both right-hand panels are created once and then reused, so switching between them keeps
        // each panel's state.
        this.categoryPanel = new AppConfigCategoryPanel(this);
        this.detailPanel = new AppConfigDetailPanel2();

        // treeOption already exists at this point, because getLeftCategoryTreePane ran inside the
        // split pane constructor call above.
        treeOption.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                treeSelectionChange_valueChanged(e);
            }
        });
    }

    private VCIJScrollPane getLeftCategoryTreePane() {
        VCIJScrollPane jsp = new VCIJScrollPane();
        treeModel = new VCIBaseTreeModel(rootNode);
        treeOption = new VCIBaseTree(treeModel);
        treeOption.setCellRenderer(new DefaultTreeCellRenderer() {
            private static final long serialVersionUID = 9104143041307538008L;

            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                          boolean hasFocus) {
                Component compt = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                if (value instanceof VCIBaseTreeNode) {
                    VCIBaseTreeNode node = (VCIBaseTreeNode) value;
                    // Only the root node, whose payload is the string "root", gets the options
                    // icon. Every category node gets the folder icon.
                    if (node.getObj() instanceof String && node.getObj().toString().equals("root")) {
                        this.setIcon(VCISwingUtil.createImageIcon("options.png"));
                    } else {
                        this.setIcon(VCISwingUtil.createImageIcon("folder.png"));
                    }
                }
                return compt;
            }
        });
        jsp.getViewport().add(treeOption);
        return jsp;
    }

    /**
     * 初始化内容区
     */
    private void initContents() {
        // Old children are dropped first so that a refresh does not duplicate categories. If the
        // fetch then fails, the tree is left with the root alone.
        rootNode.removeAllChildren();

        AppConfigCategoryClientDelegate delegate = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
        try {
            AppConfigCategoryObject[] objs = delegate.getAppConfigCategorys();
            for (AppConfigCategoryObject obj : objs) {
                VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
                this.rootNode.add(node);
                // Root expansion is set inside the loop, so it happens only when at least one
                // category comes back.
                this.rootNode.setExpand(true);
                node.setExpand(true);
                node.setLeaf(true);
            }
            // updateUI redraws the tree after its nodes were changed directly on the node objects.
            treeOption.updateUI();
            TreePath path = new TreePath(this.rootNode.getPath());
            // On first load nothing is selected yet, so selecting the root fires the listener and
            // puts categoryPanel on the right.
            treeOption.setSelectionPath(path);
        } catch (VCIException e) {
            e.printStackTrace();
        }

    }

    /**
     * 树选择事件
     */
    private void treeSelectionChange_valueChanged(TreeSelectionEvent e) {
        TreePath treePath = e.getPath();
        VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
        Object object = selectNode.getObj();

        // The root is recognised by its payload string. Category nodes fall through to the
        // instanceof test.
        if (object.equals("root")) {// 根节点
            if (this.curPanel == this.categoryPanel) {
                // 如果已经显示该面板，不再显示
                return;
            }
            this.curPanel = this.categoryPanel;
        } else if (object instanceof AppConfigCategoryObject) {// 如果是配置分类
            // The detail panel is refreshed with the chosen category even when it is already
            // showing. Moving from one category to another therefore updates its content without a
            // panel swap.
            this.detailPanel.refreshCategory((AppConfigCategoryObject) object);
            if (this.curPanel == this.detailPanel) {
                // 如果已经显示该面板，不再显示
                return;
            }
            this.curPanel = this.detailPanel;
        }

        jsplitPane.setRightComponent(curPanel);
        // Reading and reapplying the divider location keeps the left tree's width after the right
        // component is replaced.
        int location = jsplitPane.getDividerLocation();
        jsplitPane.setDividerLocation(location);

    }
}

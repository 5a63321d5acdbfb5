/*
 * Configures actions for the client portal in a Swing panel: a tree of action classes on the left,
 * a filtered table of actions at the top right and the parameters of the selected action below it.
 * Selecting a tree node sets currentCls, which the action table's data provider reads through
 * getFilterConstraints on every refresh. Selecting a row in the action table reloads the parameter
 * table. Every create, edit and delete goes through UITools.getService() and is followed by a
 * reload of the affected tree node or table. Each Swing component must exist before any listener
 * that uses it can fire.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.PinyinCommon;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.mw.ClientContextVariable;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Builds the whole UI in the constructor. The tree, the action table and the parameter table all
 * share the currentCls field and the query fields.
 */
public class ActionConfPanel extends VCIBasePanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Supplies rows to actionTablePanel. It ignores paging and hands back the full filtered,
     * sorted result in one batch.
     */
    class ActionDataProvider extends AbstractVCIJTableDataProvider<PLAction>
    {
        /**
         * pageIndex and pageSize are not used. Each call queries the service again with the
         * current query fields and tree selection.
         */
        @Override
        public PLAction[] getDatas(int pageIndex, int pageSize)
        {
            PLAction[] res = getTablePanelData();
            // Stores the row count so that getTotal matches the array just returned. An empty
            // result gives 0.
            total = res.length;
            return res;
        }

        @Override
        public VCIJTableNode<PLAction> getNewRowNode(PLAction obj)
        {
            return getTablePanelNode(obj);
        }

        @Override
        public String[] getSpecialColumns()
        {
            return headerName;
        }

        @Override
        public int getTotal()
        {
            return total;
        }
    }

    private VCIJButton addBtn = VCISwingUtil.createVCIJButton("add", "增加", "增加", "add.png");
    private VCIJButton editBtn = VCISwingUtil.createVCIJButton("edit", "修改", "修改", "edit.png");
    private VCIJButton delBtn = VCISwingUtil.createVCIJButton("delete", "删除", "查询", "delete.png");
    /**
     * Created in getActionPanel. It must exist before the tree's first selection event, because
     * the tree listener refreshes this table.
     */
    private VCIJTablePanel<PLAction> actionTablePanel = null;

    /**
     * The model's first column holds ClientPLActionParam wrappers, so the edit and delete handlers
     * can cast the cell back to get the parameter.
     */
    private JTable paramTable;
    private VCIJButton paramCreateBtn;
    private VCIJButton paramEditBtn;
    private VCIJButton paramDeleteBtn;

    /**
     * The root node holds a plain String user object. Every other node holds a ClientPLActionCls,
     * and several handlers tell the root apart by this type check.
     */
    private JTree clsTree;
    /**
     * Serves as the column list for the provider and as the property keys in getTablePanelNode, so
     * both must use this same array and order.
     */
    String[] headerName = { "编号", "名称", "类路径", "链接地址", "类型", "描述" };

    private VCIJLabel lblCode = new VCIJLabel("编号:");
    private VCIJTextField txtCode = new VCIJTextField("");
    private VCIJLabel lblName = new VCIJLabel("名称:");
    private VCIJTextField txtName = new VCIJTextField("");
    private VCIJLabel lblBSClass = new VCIJLabel("B/S类路径:");
    private VCIJTextField txtBSClass = new VCIJTextField("");
    private VCIJLabel lblCSClass = new VCIJLabel("C/S类路径:");
    private VCIJTextField txtCSClass = new VCIJTextField("");
    private VCIJLabel lblType = new VCIJLabel("业务类型:");
    private VCIJComboBox cbxType = new VCIJComboBox(new String[] { "", "业务类型", "链接类型" });
    private VCIJLabel lblDesc = new VCIJLabel("描述:");
    private VCIJTextField txtDesc = new VCIJTextField("");
    private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "查询", "查询", "search.png");
    private VCIJButton btnClear = VCISwingUtil.createVCIJButton("clear", "清空", "清空", "clear.gif");

    /**
     * Divider positions are reapplied as proportions on every resize, which is why these split
     * panes are kept in fields.
     */
    private JSplitPane mainSplitPanel;
    private JSplitPane rightSplitPanel;

    private PLActionCls currentCls = null; // 当前选中的分类

    /**
     * The FunctionObject goes only to the base class. All the UI is built synchronously here,
     * before the panel is shown.
     */
    public ActionConfPanel(FunctionObject funcObj)
    {
        super(funcObj);
        init();
    }

    // 初始化主面板以及事件响应处理
    private void init()
    {
        // Order matters here. initUI creates clsTree and actionTablePanel, and only after that can
        // listeners be registered and the root be selected, since selecting it fires
        // clsTreeSelectionListener.
        initUI();
        // 注册事件响应
        initActionListener();
        // Selecting row 0, the root, triggers the tree listener. That sets currentCls to null and
        // loads the action table without a class filter.
        clsTree.expandRow(0);
        clsTree.setSelectionRow(0);
    }

    private void initUI()
    {
        // The single main split pane goes in the center of this BorderLayout.
        this.setLayout(new BorderLayout());

        JPanel treePanel = getTreePanel();
        // getTreePanel has just created clsTree with only a root node. Row 0 is that root, so this
        // fills in the whole class hierarchy.
        refreshClsTree(clsTree.getPathForRow(0));

        JPanel actionPanel = getActionPanel();
        actionPanel.setBorder(BorderFactory.createTitledBorder("Action列表"));

        JPanel parameterPanel = getParamPanel();
        parameterPanel.setBorder(BorderFactory.createTitledBorder("参数列表"));
        // Actions sit on top and parameters below. The initial 0.5 is replaced by 0.7 once the
        // resize listener runs.
        rightSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        rightSplitPanel.setDividerSize(2);
        rightSplitPanel.setDividerLocation(0.5);
        rightSplitPanel.add(actionPanel, JSplitPane.TOP);
        rightSplitPanel.add(parameterPanel, JSplitPane.BOTTOM);

        mainSplitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        mainSplitPanel.setDividerSize(2);
        mainSplitPanel.setDividerLocation(0.2);
        mainSplitPanel.add(treePanel, JSplitPane.LEFT);
        mainSplitPanel.add(rightSplitPanel, JSplitPane.RIGHT);
        
        add(mainSplitPanel);
        
        // A proportional divider location is computed from the pane's current size. Reapplying it
        // on each resize keeps the tree at 20% of the width and the action list at 70% of the
        // height.
        this.addComponentListener(new ComponentAdapter() {        
            @Override
            public void componentResized(ComponentEvent e) {
                mainSplitPanel.setDividerLocation(0.2);
                rightSplitPanel.setDividerLocation(0.7);
            }
        });
    }

    // 重新加载指定节点下的分类子树
    private void refreshClsTree(TreePath tp)
    {
        try
        {
            // Fetches every class in one call. addClsTreeNode then builds the subtree under the
            // given node by matching pid against parent ids in memory.
            PLActionCls[] clses = UITools.getService().getPLActionClsArray();
            DefaultTreeModel dtml = (DefaultTreeModel) clsTree.getModel();

            // tp must not be null. Callers pass the root path, the selected path or its parent
            // path.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
            addClsTreeNode(dtml, node, clses);
        }
        catch (PLException e1)
        {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "刷新分类树异常：" + e1.getMessage(), "系统异常", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates clsTree and its class create, edit and delete buttons. These local buttons are
     * separate from the action editBtn field.
     */
    private JPanel getTreePanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton createBtn = new JButton("创建");
        createBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                createCls();
            }
        });
        JButton editBtn = new JButton("修改");
        editBtn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                editCls();
            }
        });
        JButton deleteBtn = new JButton("删除");
        deleteBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                deleteCls();
            }
        });
        btnPanel.add(createBtn);
        btnPanel.add(editBtn);
        btnPanel.add(deleteBtn);
        // The String label marks the root. Code that sees a String user object treats the node as
        // the root, with no class behind it.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Action分类");
        DefaultTreeModel dtml = new DefaultTreeModel(root);
        // The model is a DefaultTreeModel, which refreshClsTree casts back to insert nodes.
        clsTree = new JTree(dtml);
        // 设置树上节点只能选中一个
        clsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // 选中树事件
        clsTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
                clsTreeSelectionListener(e);
            }
        });
        JScrollPane scrollPane = new JScrollPane(clsTree);
        panel.add(btnPanel, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    // 分类树结构中的分类数据
    private void addClsTreeNode(DefaultTreeModel dtml, DefaultMutableTreeNode node, PLActionCls[] clses)
    {
        // Clears the old children first, so refreshing a node rebuilds its subtree instead of
        // adding duplicate nodes.
        node.removeAllChildren();
        // The root has no class, so its id is taken as "". This makes the top-level classes
        // exactly those whose pid is "".
        String pid = "";
        Object userObject = node.getUserObject();
        // Any non-root node is assumed to wrap a ClientPLActionCls, which supplies the parent id
        // to match against.
        if (!(userObject instanceof String))
        {
            ClientPLActionCls cplac = (ClientPLActionCls) userObject;
            PLActionCls pac = cplac.getPac();
            pid = pac.id;
        }

        // This is a linear scan for each node, so the whole build compares every class against
        // every node. For example, with A(id a, pid "") and B(id b, pid a), the root gets A, and A
        // gets B on the recursive call.
        for (PLActionCls plac : clses)
        {
            if (plac.pid.equals(pid))
            {
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
                dtml.insertNodeInto(child, node, node.getChildCount());
                // The recursion goes depth-first, so each child's subtree is complete before the
                // next sibling is added.
                addClsTreeNode(dtml, child, clses);
            }
        }
        // Only the level whose parent id is "" gets the extra unclassified entry, which is
        // appended after the real top-level classes. That entry is never recursed into.
        if (pid.equals(""))
        {
            // 增加缺省分类 (未分类)
            PLActionCls plac = new PLActionCls("", "未分类", "", "", "", (long) 0, (short) 0);
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
            dtml.insertNodeInto(child, node, node.getChildCount());
        }
        // Reload notifies the tree that this node's structure changed. This runs at every
        // recursion level, with the deepest levels first.
        dtml.reload(node);
    }

    // 树点击响应
    private void clsTreeSelectionListener(TreeSelectionEvent e)
    {
        // All three action buttons are shown by default and hidden again only for the root, so a
        // class node always restores them.
        addBtn.setVisible(true);
        editBtn.setVisible(true);
        delBtn.setVisible(true);
        TreePath tp = e.getPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();

        Object userObject = node.getUserObject();
        // The root selects no class. currentCls becomes null, so the query has no class constraint
        // and the table lists actions of every class.
        if (userObject instanceof String)
        {
            currentCls = null;
            addBtn.setVisible(false);
            editBtn.setVisible(false);
            delBtn.setVisible(false);
        }
        else
        {
            ClientPLActionCls pac = (ClientPLActionCls) userObject;
            currentCls = pac.getPac();
        }
        // The reload reads the new currentCls through the provider and getFilterConstraints.
        actionTablePanel.refreshTableData();
    }

    // 构建Action信息面板
    private JPanel getActionPanel()
    {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());

        // The form is three rows of label and field pairs. Labels get weight 0 and fields get
        // weight 1.0, so on resize only the fields widen.
        VCIJPanel queryPanel = new VCIJPanel(new GridBagLayout());
        int gridx = 0;
        int gridy = 0;
        int padxy = 2;
        int anchor = GridBagConstraints.NORTHWEST;
        int fill = GridBagConstraints.BOTH;

        // gridx++ passes the current column and then moves on, so the four components in a row
        // land in columns 0 to 3. gridx is reset to 0 for each new row.
        queryPanel.add(lblCode, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(txtCode, getGBC(gridx++, gridy, 1, 1, 1.0, 0, anchor, fill, padxy));
        queryPanel.add(lblName, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(txtName, getGBC(gridx++, gridy, 1, 1, 1.0, 0, anchor, fill, padxy));
        gridx = 0;
        gridy++;
        queryPanel.add(lblBSClass, getGBC(gridx++, gridy, 1, 1, 0.0, 0, anchor, fill, padxy));
        queryPanel.add(txtBSClass, getGBC(gridx++, gridy, 1, 1, 1.0, 0, anchor, fill, padxy));
        queryPanel.add(lblCSClass, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(txtCSClass, getGBC(gridx++, gridy, 1, 1, 1.0, 0, anchor, fill, padxy));
        gridx = 0;
        gridy++;
        queryPanel.add(lblType, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(cbxType, getGBC(gridx++, gridy, 1, 1, 1.0, 0, anchor, fill, padxy));
        queryPanel.add(lblDesc, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(txtDesc, getGBC(gridx++, gridy, 1, 1, 1.0, 0, anchor, fill, padxy));

        VCIJPanel pb = new VCIJPanel();
        pb.add(btnSearch);
        pb.add(btnClear);

        // 增删改按钮
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        btnPanel.add(addBtn);
        btnPanel.add(editBtn);
        btnPanel.add(delBtn);

        // 搜索框 + 按钮 + 增删改
        VCIJPanel pp = new VCIJPanel(new BorderLayout());
        pp.add(queryPanel, BorderLayout.NORTH);
        pp.add(pb, BorderLayout.CENTER);
        pp.add(btnPanel, BorderLayout.SOUTH);
        // Action列表面板
        actionTablePanel = new VCIJTablePanel<PLAction>(new ActionDataProvider());
        // These are the page sizes offered to the user. The provider still returns all rows
        // whatever size is chosen.
        actionTablePanel.setPageSizeList(new int[]{100, 150, 200, 250, 300, 350, 400});
        // Maps column indexes to preferred widths in pixels for the table panel.
        HashMap<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
        columnWidthMap.put(1, 150);
        columnWidthMap.put(2, 250);
        columnWidthMap.put(3, 400);
        columnWidthMap.put(4, 500);
        columnWidthMap.put(5, 300);
        columnWidthMap.put(6, 200);
        columnWidthMap.put(7, 500);
        actionTablePanel.setColumnWidthMaps(columnWidthMap);
        // Clicking a row marks it checked with the checkbox column hidden. getSelectedRowIndexs
        // therefore reflects the clicked row, which getSelectedAction and
        // paramCreateBtnActionListener rely on.
        actionTablePanel.setLastClickRowToChecked(true);
        actionTablePanel.setShowCheckbox(false);
        // buildTablePanel must run before refreshTableData and before getTable() is used to attach
        // the selection listener below.
        actionTablePanel.buildTablePanel();
        actionTablePanel.refreshTableData();
        // Any change in selection, including a clear, reloads the parameter table. With no row
        // selected it is emptied.
        actionTablePanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                refreshParamTable();
            }
        });

        // 整合搜索面板与列表面板
        topPanel.add(pp, BorderLayout.NORTH);
        topPanel.add(actionTablePanel, BorderLayout.CENTER);

        return topPanel;
    }

    // 获取表格数据
    private PLAction[] getTablePanelData()
    {
        // On a PLException the stack trace is printed and res stays null. The table then shows no
        // rows and no dialog appears.
        PLAction[] res = null;
        try
        {
            res = UITools.getService().getPLActionsByConsArray(getFilterConstraints());
        }
        catch (PLException e)
        {
            e.printStackTrace();
        }
        if (res == null)
        {
            return new PLAction[0];
        }
        // Sorts by the pinyin of plName, so Chinese names order by pronunciation instead of by
        // UTF-16 code units. Equal pinyin keeps no defined relative order.
        Arrays.sort(res, new Comparator<PLAction>() {
            @Override
            public int compare(PLAction o1, PLAction o2) {
                String py1 = PinyinCommon.getPingYin(o1.plName);
                String py2 = PinyinCommon.getPingYin(o2.plName);
                return py1.compareTo(py2);
            }
        });
        return res;
    }

    /**
     * Builds one Constraint per query field, plus a class constraint only when a class is
     * selected. That gives 7 entries with a class and 6 for the root.
     */
    private Constraint[] getFilterConstraints()
    {
        // The array size must match the slots filled below. With a class selected, slot 6 holds
        // the class constraint.
        Constraint[] consArray = new Constraint[7];
        if (currentCls == null)
        {
            consArray = new Constraint[6];
        }
        consArray[0] = new Constraint("plcode", txtCode.getText().trim());
        consArray[1] = new Constraint("plname", txtName.getText().trim());
        consArray[2] = new Constraint("plbsurl", txtBSClass.getText().trim());
        consArray[3] = new Constraint("plcsclass", txtCSClass.getText().trim());
        // Maps the combo's display text to the stored type code. The blank first entry passes
        // through as "" unchanged.
        String type = cbxType.getSelectedItem().toString();
        if (type.equals("业务类型"))
        {
            type = "business";
        }
        else if (type.equals("链接类型"))
        {
            type = "link";
        }
        consArray[4] = new Constraint("pltypetype", type);
        consArray[5] = new Constraint("pldesc", txtDesc.getText().trim());
        // The unclassified pseudo-class has id "", but the name check is the explicit switch. It
        // filters on an empty class value, which selects actions with no class.
        if (currentCls != null)
        {
            // Matching is by name here and in the class handlers, so a real class with this same
            // name would be treated as the unclassified entry.
            if (currentCls.name.equals("未分类"))
            {
                consArray[6] = new Constraint("plactioncls", "");
            }
            else
            {
                consArray[6] = new Constraint("plactioncls", currentCls.id);
            }
        }
        return consArray;
    }

    // 设置表格数据
    private VCIJTableNode<PLAction> getTablePanelNode(PLAction obj)
    {
        // Each node wraps the PLAction itself, which getSpecialObjectByRowIndex later returns. The
        // property keys are the header strings.
        VCIJTableNode<PLAction> res = new VCIJTableNode<PLAction>(obj);
        res.setPropertyValue(headerName[0], obj.plCode);
        res.setPropertyValue(headerName[1], obj.plName);
        // The class-path column shows the C/S class, and the link column shows the B/S URL.
        res.setPropertyValue(headerName[2], obj.plCSClass);
        res.setPropertyValue(headerName[3], obj.plBSUrl);
        // This reverses the mapping in getFilterConstraints. A type code other than business or
        // link shows as a blank cell.
        String plTypeType = obj.plTypeType;
        String disType = "";
        if (plTypeType.equals("business"))
        {
            disType = "业务类型";
        }
        else if (plTypeType.equals("link"))
        {
            disType = "链接类型";
        }
        res.setPropertyValue(headerName[4], disType);
        res.setPropertyValue(headerName[5], obj.plDesc);
        return res;
    }

    // 参数面板
    private JPanel getParamPanel()
    {
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        paramCreateBtn = VCISwingUtil.createVCIJButton("add", "增加", "增加", "add.png");
        paramCreateBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                paramCreateBtnActionListener();
            }
        });
        paramEditBtn = VCISwingUtil.createVCIJButton("edit", "修改", "修改", "edit.png");
        paramEditBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                paramEditBtnActionListener();
            }
        });
        paramDeleteBtn = VCISwingUtil.createVCIJButton("delete", "删除", "查询", "delete.png");
        paramDeleteBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                paramDeleteBtnActionListener();
            }
        });
        btnPanel.add(paramCreateBtn);
        btnPanel.add(paramEditBtn);
        btnPanel.add(paramDeleteBtn);
        // An empty data set with fixed headers. Overriding isCellEditable makes every cell
        // read-only, so changes go only through the dialogs.
        DefaultTableModel dtml = new DefaultTableModel(new String[0][0], getParamTableColumns())
        {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };

        // Single selection ensures that getSelectedRow names the one parameter to edit or delete.
        paramTable = new JTable(dtml);
        paramTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane tableScrollPane = new JScrollPane(paramTable);

        JPanel paramPanel = new JPanel(new BorderLayout());
        paramPanel.add(btnPanel, BorderLayout.NORTH);
        paramPanel.add(tableScrollPane, BorderLayout.CENTER);

        return paramPanel;
    }

    /**
     * Returns a new array on each call. refreshParamTable passes it back to setDataVector so the
     * headers survive every reload.
     */
    private String[] getParamTableColumns()
    {
        return new String[] { "参数名称", "默认值", "提示信息" };
    }

    // 新增参数
    private void paramCreateBtnActionListener()
    {
        // A selected action is required. Only the first selected index is used.
        int[] row = actionTablePanel.getSelectedRowIndexs();
        if (row == null || row.length <=0) {
            JOptionPane.showMessageDialog(this, "请选择Action再进行按钮参数创建！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        PLAction action = actionTablePanel.getSpecialObjectByRowIndex(row[0]);
        // Mode 0 opens the dialog for a new parameter of the action, with no existing parameter.
        // The table reloads only when the dialog reports isOk.
        PLActionParamEditDialog dialog = new PLActionParamEditDialog(ClientContextVariable.getFrame(), "添加参数", 0, action, null);
        if (dialog.isOk())
        {
            refreshParamTable(action);
        }
    }

    private void paramEditBtnActionListener()
    {
        // This uses the JTable's own selected row. A row index of -1 means nothing is selected.
        int row = actionTablePanel.getTable().getSelectedRow();
        if (row == -1) {
            JOptionPane.showMessageDialog(this, "请选择Action再进行按钮参数创建！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        PLAction action = actionTablePanel.getSpecialObjectByRowIndex(row);
        DefaultTableModel dtml = (DefaultTableModel) paramTable.getModel();
        // Both an action row and a parameter row must be selected before the dialog opens.
        if (paramTable.getSelectedRow() == -1)
        {
            JOptionPane.showMessageDialog(this, "请选择按钮参数进行修改操作！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Column 0 holds the ClientPLActionParam wrapper placed there by refreshParamTable, so the
        // cast gives back the full parameter.
        ClientPLActionParam valueAt = (ClientPLActionParam) dtml.getValueAt(paramTable.getSelectedRow(),0);
        // Mode 1 passes the existing parameter, so the dialog edits it in place for this action.
        PLActionParamEditDialog dialog = new PLActionParamEditDialog(ClientContextVariable.getFrame(), "添加参数", 1, action, valueAt.getPap());
        if (dialog.isOk())
        {
            refreshParamTable(action);
        }
    }
    
    // 删除参数
    private void paramDeleteBtnActionListener()
    {
        DefaultTableModel dtml = (DefaultTableModel) paramTable.getModel();
        if (paramTable.getSelectedRow() == -1)
        {
            JOptionPane.showMessageDialog(this, "请选择按钮参数进行删除操作！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        ClientPLActionParam valueAt = (ClientPLActionParam) dtml.getValueAt(paramTable.getSelectedRow(),0);
        // The service returns a status string. A leading "0" marks failure and the text after it
        // is the reason; for example, "0busy" shows "busy".
        String message = UITools.getService().deletePLActionParam(valueAt.getPap().oid);
        // No action needs to be selected here. The parameter's oid alone identifies what to
        // delete.
        if (message.startsWith("0"))
        {
            JOptionPane.showMessageDialog(this, "删除按钮参数时发生异常：" + message.substring(1), "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(this, "按钮参数删除成功！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
        refreshParamTable();
    }

    /**
     * Reloads parameters for the action row currently selected in the JTable, or clears the table
     * when none is selected.
     */
    private void refreshParamTable()
    {
        int row = actionTablePanel.getTable().getSelectedRow();
        if (row != -1) {
            PLAction action = actionTablePanel.getSpecialObjectByRowIndex(row);
            refreshParamTable(action);
        } else {
            refreshParamTable(null);
        }
    }

    /**
     * A null action leaves cParams null, which becomes an empty 0x0 array, so the table shows only
     * headers.
     */
    private void refreshParamTable(PLAction action)
    {
        try
        {
            PLActionParam[] params = null;
            Object[][] cParams = null;
            // plOId, not plCode, is the key used to look up parameters.
            if (action != null) {
                String id = action.plOId;
                params = UITools.getService().getPLActionParamArrayByActionId(id);
                // Each row holds three cells in header order: the wrapper, the default value and
                // the description.
                cParams = new Object[params.length][3];
                for (int i = 0; i < params.length; i++)
                {
                    Object[] objs = new Object[3];
                    objs[0] = new ClientPLActionParam(params[i]);
                    objs[1] = params[i].defaultValue;
                    objs[2] = params[i].description;
                    cParams[i] = objs;
                }
            }
            if (cParams == null)
            {
                cParams = new Object[0][0];
            }
            DefaultTableModel dtml = (DefaultTableModel) paramTable.getModel();
            // setDataVector replaces all rows and columns at once, resetting the columns from
            // getParamTableColumns.
            dtml.setDataVector(cParams, getParamTableColumns());
            // 更新表格
            paramTable.updateUI();
        }
        catch (PLException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "加载参数信息异常：" + e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the one selected action. With zero or more than one row selected it shows a message
     * and returns null, and callers then stop.
     */
    private PLAction getSelectedAction() {
        int[] rows = actionTablePanel.getSelectedRowIndexs();
        // rows is read without a null check. This relies on getSelectedRowIndexs giving an array
        // even when nothing is selected.
        int selectedRowCount = rows.length;
        if (selectedRowCount == 0)
        {
            VCIOptionPane.showMessage(LogonApplication.frame, "请选择一条数据！");
            return null;
        }
        if (selectedRowCount > 1)
        {
            VCIOptionPane.showMessage(LogonApplication.frame, "一次只能选择一条数据进行此操作！");
            return null;
        }
        return actionTablePanel.getSpecialObjectByRowIndex(rows[0]);
    }

    /**
     * Resets only the query form. The table does not reload until Search is pressed.
     */
    private void clear()
    {
        txtCode.setText("");
        txtName.setText("");
        txtBSClass.setText("");
        txtCSClass.setText("");
        // Index 0 and the item "" are both the blank entry, which makes the type filter empty.
        cbxType.setSelectedIndex(0);
        cbxType.setSelectedItem("");
        txtDesc.setText("");
    }

    /**
     * Wires the search form and the action buttons. It must run after initUI has created
     * actionTablePanel, which these handlers refresh.
     */
    private void initActionListener()
    {
        btnClear.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                clear();
            }
        });
        // Search re-runs the provider, which reads all the query fields and currentCls again.
        btnSearch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                actionTablePanel.refreshTableData();
            }
        });
        addBtn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                addBtnAction();
            }
        });
        // Editing works on one action. The dialog gets the current class along with the action.
        editBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // 获取一个
                PLAction obj = getSelectedAction();
                if (obj == null)
                    return;
                // The dialog's result is not checked. The table reloads whether or not anything
                // was saved.
                new ActionEditDialog(currentCls, obj);
                actionTablePanel.refreshTableData();
            }
        });
        // Deletes without asking for confirmation. The table reloads even after a failure, so it
        // reflects the server state either way.
        delBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                PLAction obj = getSelectedAction();
                if (obj == null)
                    return;
                try
                {
                    // The whole PLAction object is passed, not just an id.
                    UITools.getService().deletePLAction(obj);
                    VCIOptionPane.showMessage(LogonApplication.frame, "删除成功！");
                }
                catch (PLException e)
                {
                    VCIOptionPane.showMessage(LogonApplication.frame, "删除失败！");
                    e.printStackTrace();
                }
                // Parameters are not cleared here directly. Only the table's selection listener
                // updates the parameter table.
                actionTablePanel.refreshTableData();

            }
        });

    }

    /**
     * A new action needs a class. When the root is selected currentCls is null, and the add button
     * is hidden as well.
     */
    private void addBtnAction()
    {
        if (currentCls == null)
        {
            JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择分类节点创建Action！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A null action tells the dialog to create one in currentCls. The table then reloads
        // whatever the outcome.
        new ActionEditDialog(currentCls, null);
        actionTablePanel.refreshTableData();
    }

    // 创建分类信息
    private void createCls()
    {
        // The new class becomes a child of the selected node. From the root it is created at top
        // level with a null parent.
        TreePath selectionPath = clsTree.getSelectionPath();
        if (selectionPath == null)
        {
            JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择分类进行子分类的创建!", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        PLActionCls pac = null;
        // The selected node's class becomes the parent passed to the dialog.
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();

        Object userObject = dmtn.getUserObject();
        if (!(userObject instanceof String))
        {
            ClientPLActionCls cplac = (ClientPLActionCls) userObject;
            pac = cplac.getPac();
            // The unclassified entry cannot take children because addClsTreeNode never recurses
            // into it.
            if (pac.name.equals("未分类"))
            {
                JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "未分类下不能创建子分类!", "系统提示", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        // Mode 0 means create, with pac as the parent. The tree reloads only when isOk reports a
        // save.
        PLActionClsEditDialog dialog = new PLActionClsEditDialog(ClientContextVariable.getFrame(), "创建分类", 0, pac, null);
        if (dialog.isOk())
        {
            // Only the selected node's subtree is rebuilt. It is then expanded so the new child is
            // visible.
            refreshClsTree(selectionPath);
            clsTree.expandPath(selectionPath);
        }
    }

    // 修改分类信息
    private void editCls()
    {
        // Editing needs the parent class as well. A root selection, the else branch, is refused.
        TreePath selectionPath = clsTree.getSelectionPath();
        if (selectionPath == null)
        {
            JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择分类进行修改!", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        PLActionCls pac = null;
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();

        Object userObject = dmtn.getUserObject();
        if (!(userObject instanceof String))
        {
            ClientPLActionCls cplac = (ClientPLActionCls) userObject;
            pac = cplac.getPac();
            if (pac.name.equals("未分类"))
            {
                JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "未分类不能修改!", "系统提示", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Every non-root node has a parent path, at worst the root, so parentPath is not null
            // here.
            TreePath parentPath = selectionPath.getParentPath();
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
            Object parentObject = parentNode.getUserObject();
            PLActionCls parent = null;
            // For a top-level class the parent is the root, so parent stays null.
            if (!(parentObject instanceof String))
            {
                ClientPLActionCls cplac1 = (ClientPLActionCls) parentObject;
                parent = cplac1.getPac();
            }
            // Mode 1 edits pac under its parent class.
            PLActionClsEditDialog dialog = new PLActionClsEditDialog(ClientContextVariable.getFrame(), "修改分类", 1, parent, pac);
            if (dialog.isOk())
            {
                // Rebuilding the parent replaces the node objects, so the old path is set again to
                // select by path.
                refreshClsTree(parentPath);
                clsTree.setSelectionPath(selectionPath);
            }
        }
        else
        {
            JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "根节点不能修改!", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
    }

    // 删除分类信息
    private void deleteCls()
    {
        // The root and the unclassified entry cannot be deleted. Any real class needs confirmation
        // first.
        TreePath selectionPath = clsTree.getSelectionPath();
        if (selectionPath == null)
        {
            JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择分类进行删除!", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        PLActionCls pac = null;
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
        Object userObject = dmtn.getUserObject();
        if (!(userObject instanceof String))
        {
            ClientPLActionCls cplac = (ClientPLActionCls) userObject;
            pac = cplac.getPac();
            if (pac.name.equals("未分类"))
            {
                JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "未分类不能删除!", "系统提示", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The prompt states that this class's actions become unclassified after deletion.
            int confirm = JOptionPane.showConfirmDialog(ClientContextVariable.getFrame(), "是否确定执行删除操作，如果执行删除操作，\n" + "该分类下所有Action将变为未分类！", "系统提示", JOptionPane.OK_CANCEL_OPTION);
            if (confirm == JOptionPane.OK_OPTION)
            {
                // The same convention applies: a leading "0" means failure. The text after it is
                // shown on both failure and success.
                String message = UITools.getService().deletePLActionClsById(pac.id);
                if (message.startsWith("0"))
                {
                    JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "删除分类失败！" + message.substring(1), "系统提示", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "分类删除成功！" + message.substring(1), "系统提示", JOptionPane.INFORMATION_MESSAGE);
                // Only the parent's subtree is rebuilt, which drops the deleted node.
                refreshClsTree(selectionPath.getParentPath());
            }
        }
        else
        {
            JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "根节点不能删除!", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
    }

    /**
     * Wraps the full GridBagConstraints constructor. padxy is used as the inset on all four sides
     * and as both internal paddings.
     */
    private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, int padxy)
    {
        // For example, padxy = 2 gives 2-pixel insets on every side and adds 2 pixels to the
        // component's minimum width and height.
        return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
    }

}

/*
 * Builds a Swing panel for granting a role rights on modules and on the operations inside them.
 * The left side lists roles, with a name filter and a right-click refresh. The right side shows a
 * module tree loaded from the server; its checked state is kept in the selection model of a
 * CheckBoxTreeManager. Choosing a role loads that role's saved rights and checks the matching
 * nodes. The add button turns the checked paths into RoleRightObject records keyed by function id,
 * merges them into the role's loaded records, saves the result and reloads. A module's right value
 * is a bit mask in which an operation numbered n sets bit n. The work is shared through curRole,
 * rightMap, allRightRoleMap and the static funMap.
 */
package com.taltatro.client.framework.rightdistribution.roleRight;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.framework.delegate.FuncOperationClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRender;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 角色模块权限配置主面板
 */
public class BSRoleRightPanel extends VCIBasePanel implements IModuleShow {
    private static final long serialVersionUID = -2672216434571403222L;
    private JLabel roleListLab = new JLabel(
            LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList", "RMIPFramework", this.getLocale()));
    /**
     * setRoleList assigns a new JList here on every successful load, search or refresh, so a
     * reference to an older list stops tracking the visible one.
     */
    JList roleList = new JList();
    private JLabel titleLab = new JLabel(
            LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name", "RMIPFramework", this.getLocale()));
    private JButton addButton = new JButton();
    private JButton delButton = new JButton();

    JScrollPane scrollTree = null;
    JSplitPane jspConfigPanel;
    private JScrollPane leftPanel = new JScrollPane();
    /**
     * Built by initTreeNode; the root node carries the string "root" as its object, which
     * getRightValue uses to stop climbing and to avoid creating a record for the root.
     */
    VCIBaseTree tree;
    VCIBaseTreeModel treeModel;
    VCIBaseTreeNode rootNode;

    /**
     * top and bottom get a 2-pixel preferred height in contentItem and sit above and below the
     * tree panel in init, so they act as thin spacers.
     */
    private JTextField top = new JTextField();
    private JTextField bottom = new JTextField();

    /**
     * Supplies the role list in setRoleList and is also called once for each operation node built
     * in setChildNode.
     */
    RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
    RoleRightClientDelegate moduleRightClientDelegate = new RoleRightClientDelegate(LogonApplication.getUserEntityObject());

    /**
     * Its selection model holds the checked tree paths: add_actionPerform and countRightValue read
     * it, visitAllTreeNode adds to it, and the role listener, delete button, refresh and search
     * clear it.
     */
    CheckBoxTreeManager treeManager;
    private String currentUserName = LogonApplication.getUserEntityObject().getUserName();

    /**
     * Set only by the role list's selection listener; every record built for saving takes this
     * role's id.
     */
    private RoleObject curRole = null;
    /**
     * Records being assembled for a save, keyed by function id. Each save clears it first and then
     * replaces it with a copy of allRightRoleMap.
     */
    private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();

    private JPopupMenu popupMenu;
    private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));
    private JLabel searchLbl = new JLabel("查询：");
    private JTextField searchTxt = new JTextField(7);
    private KJButton searchBtn = new KJButton("", "search.gif");

    public String getLogonUserId() {
        return logonUserId;
    }

    public void setLogonUserId(String logonUserId) {
        this.logonUserId = logonUserId;
    }

    public String getLogonRoleId() {
        return logonRoleId;
    }

    public void setLogonRoleId(String logonRoleId) {
        this.logonRoleId = logonRoleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setModuleShowInfo(String moduleShowInfo) {
        this.moduleShowInfo = moduleShowInfo;
    }

    /**
     * These are only read back through the IModuleShow getters at the end of the class.
     */
    private String logonUserId = "";
    private String logonRoleId;
    private String moduleName = "";
    private String iconName;
    private String moduleShowInfo;

    /**
     * 构造方法
     *
     * @param funcObj
     */
    public BSRoleRightPanel(FunctionObject funcObj) {
        super(funcObj);
        // Type 0 and 1 rights are loaded before any UI exists; init then builds the role list and
        // the module tree.
        rightRoleMap();
        init();
        // Passes this class's fully qualified name to setModules on the logged-on user object.
        LogonApplication.getUserEntityObject().setModules(BSRoleRightPanel.this.getClass().getName());
    }

    /**
     * 初始化界面布局
     */
    public void init() {
        // The order below matters: contentItem creates scrollTree before initTreeNode fills it,
        // and initTreeNode creates treeManager, which the role list's selection listener and the
        // refresh and search actions need.
        JPanel palMain = new JPanel();
        JPanel contentPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        JPanel midPanel = new JPanel();
        palMain.setLayout(new BorderLayout());
        // An empty search text loads every role without filtering.
        roleList("");
        contentItem(contentPanel);
        jButtonPanl(buttonPanel);
        this.initTreeNode();

        refMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshRole();
            }
        });
        searchBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                searchRoleList();
            }
        });

        midPanel.setLayout(new BorderLayout());
        midPanel.add(top, BorderLayout.NORTH);
        midPanel.add(bottom, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);
        palMain.add(titleLab, BorderLayout.NORTH);
        palMain.add(midPanel, BorderLayout.CENTER);
        palMain.add(buttonPanel, BorderLayout.SOUTH);


        JPanel leftMainPanel = new JPanel(new BorderLayout());
        leftMainPanel.add(leftPanel, BorderLayout.CENTER);
        leftMainPanel.add(getSearchPanel(), BorderLayout.NORTH);
        // The left pane holds the search bar over the role list; the right pane holds the title,
        // the tree and the buttons. The divider starts 200 pixels from the left.
        jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
        jspConfigPanel.setDividerSize(10);
        jspConfigPanel.setContinuousLayout(true);
        jspConfigPanel.setOneTouchExpandable(true);
        jspConfigPanel.setDividerLocation(200);

        this.setLayout(new BorderLayout());
        add(jspConfigPanel, BorderLayout.CENTER);
    }

    /**
     * The text in searchTxt is applied only when searchBtn is clicked, through searchRoleList.
     */
    private JPanel getSearchPanel() {
        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(searchLbl);
        searchPanel.add(searchTxt);
        searchPanel.add(searchBtn);
        return searchPanel;
    }

    /**
     * 功能：初始化tree节点
     */
    public void initTreeNode() {
        rootNode = new VCIBaseTreeNode(
                LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree", "RMIPFramework", this.getLocale()),
                "root");
        treeModel = new VCIBaseTreeModel(rootNode);
        tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
        FunctionObject[] funcObjs = null;
        FunctionClientDelegate funcDel = new FunctionClientDelegate();
        try {
            // Every object under "modelManagmentNode" is fetched. funMap is static, so this clear
            // and refill affects every instance of the panel; setChildNode adds the ids of deeper
            // modules to it as well.
            funcObjs = funcDel.getModuleListByParentIdForBS("modelManagmentNode", false);
            funMap.clear();
            for (int k = 0; k < funcObjs.length; k++) {
                funMap.put(funcObjs[k].getId(), funcObjs[k].getName());
            }
            for (int i = 0; i < funcObjs.length; i++) {
                VCIBaseTreeNode node = new VCIBaseTreeNode(funcObjs[i].getName(), funcObjs[i]);
                // Only objects whose parent is "modelManagmentNode" are attached to the root, but
                // setChildNode still builds a subtree for every fetched object.
                if ("modelManagmentNode".equals(funcObjs[i].getParentId()))//只取顶层节点
                {
                    treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
                }
                setChildNode(node, funcObjs[i]);
            }
        } catch (VciException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
            // On a fetch error the method returns before treeManager is created and before the
            // scroll pane's view is replaced.
            return;
        }
        // treeManager is created only after the tree has been filled. The viewport is emptied
        // before the new tree is added so that it holds only this tree.
        treeManager = new CheckBoxTreeManager(tree);
        scrollTree.getViewport().removeAll();
        scrollTree.getViewport().add(tree);
        scrollTree.repaint();
    }

    /**
     * 递归加载子模块或功能操作节点
     *
     * @param node
     * @param funcObj
     */
    private void setChildNode(VCIBaseTreeNode node, FunctionObject funcObj) {
        FunctionClientDelegate funcDel = new FunctionClientDelegate();
        try {
            // The result picks the kind of children: 1 means child modules, which are loaded
            // recursively; 2 means function operations, which become leaves; any other value makes
            // this node a leaf.
            int childType = funcDel.checkChildObject(funcObj.getId());
            if (childType == 1) {
                FunctionObject[] funcObjs = new FunctionClientDelegate()
                        .getModuleListByParentIdForBS(funcObj.getId(), false);
                for (int i = 0; i < funcObjs.length; i++) {
                    VCIBaseTreeNode curNode = new VCIBaseTreeNode(funcObjs[i].getName(), funcObjs[i]);
                    treeModel.insertNodeInto(curNode, node, node.getChildCount());
                    funMap.put(funcObjs[i].getId(), funcObjs[i].getName());
                    setChildNode(curNode, funcObjs[i]);
                }
            } else if (childType == 2) {
                FuncOperationObject[] funcOperateObjs = new FuncOperationClientDelegate()
                        .getFuncOperationByModuleId(funcObj.getId(), "", true);
                for (int j = 0; j < funcOperateObjs.length; j++) {
                    // Operation nodes are labelled with the operation alias and hold the
                    // FuncOperationObject itself. countRightValue and visitAllTreeNode read its
                    // number.
                    VCIBaseTreeNode childNode = new VCIBaseTreeNode(funcOperateObjs[j].getOperAlias(),
                            funcOperateObjs[j]);
                    rightManagementClient.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
                    treeModel.insertNodeInto(childNode, node, node.getChildCount());
                    childNode.setLeaf(true);
                }
            } else {
                node.setLeaf(true);
            }
        } catch (VciException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
        }
    }

    /**
     * Function id to right value for the type 0 and 1 rights. When two records share a function
     * id, the later one in the array overwrites the earlier.
     */
    Map<String, Long> rightRoleMap = new HashMap<String, Long>();
    /**
     * The current role's saved records keyed by function id. initRoleRight replaces it, and
     * add_actionPerform merges pending records into it before saving.
     */
    Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();

    /**
     * 加载权限类型为0、1的角色权限
     */
    public void rightRoleMap() {
        try {
            // A fetch error is reported and leaves the map with whatever entries were already put.
            RoleRightObject[] roleRightObjs = new RoleRightClientDelegate()
                    .getRoleRightListByType(new String[]{"0", "1"});
            for (RoleRightObject obj : roleRightObjs) {
                String key = obj.getFuncId();
                rightRoleMap.put(key, obj.getRightValue());
            }
        } catch (VciException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
        }
    }

    /**
     * 功能：根据按类型加载的权限判断节点是否显示
     *
     * @param childNode
     * @return
     */
    public boolean initRoleRightByType(VCIBaseTreeNode childNode) {
        // The node must hold a FuncOperationObject, because isShowChildNode casts the node's
        // object to that type.
        boolean res = true;
        res = isShowChildNode(childNode, rightRoleMap);
        return res;
    }

    /**
     * 功能：判断当前节点是否显示
     *
     * @param node
     * @param rightMap
     * @return
     */
    private boolean isShowChildNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
        // Returns false when the operation's bit is set in the value stored for its function id,
        // and true otherwise. For example, with value 5 (binary 101), an operation numbered 2
        // gives (5 >> 2) & 1 = 1 and is hidden, while number 1 gives 0 and is shown. A function id
        // with no entry leaves the node shown.
        boolean res = true;
        Object obj = node.getObj();
        String id = ((FuncOperationObject) obj).getFuncId();
        if (rightMap.containsKey(id)) {
            Object rightObj = rightMap.get(id);
            // When the stored value is a HashSet, each element is read as an Integer mask, and a
            // set bit in any one of them hides the node.
            if (rightObj instanceof HashSet) {
                HashSet set = (HashSet) rightObj;
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    long rightValue = (Integer) it.next();
                    long nodeValue = ((FuncOperationObject) obj).getNumber();
                    // Numbers outside 0 to 63 are not tested, because a long shift only uses the
                    // low six bits of its distance. Such nodes stay shown.
                    if (nodeValue >= 0 && nodeValue <= 63) {
                        long preValue = (rightValue >> nodeValue) & 1l;
                        if (preValue == 1l) {
                            res = false;
                        }
                    }
                }
                return res;
            } else {
                long rightValue = ((Number) rightObj).longValue();
                long nodeValue = ((FuncOperationObject) obj).getNumber();
                if (nodeValue >= 0 && nodeValue <= 63) {
                    long preValue = (rightValue >> nodeValue) & 1l;
                    if (preValue == 1l) {
                        res = false;
                    }
                }
            }
        }
        return res;
    }

    /**
     * 功能：按钮面板
     */
    public void jButtonPanl(JPanel buttonPanel) {
        addButton.setText(
                LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file", "RMIPFramework",
                        this.getLocale()));
        addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                add_actionPerform();
            }
        });

        delButton.setText(LocaleDisplay
                .getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file", "RMIPFramework", this.getLocale()));
        delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
        delButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the pending records and the checks are cleared. Nothing is sent to the
                // server, so saved rights stay until the next add.
                rightMap.clear();
                treeManager.getSelectionModel().clearSelection();
            }
        });
        buttonPanel.add(addButton);
        buttonPanel.add(delButton);
    }

    /**
     * 角色分配权限动作执行方法
     */
    private void add_actionPerform() {
        // checkItem shows a message and stops when no role is selected in the list.
        if (!checkItem()) {
            return;
        }
        try {
            rightMap.clear();
            // A null result means nothing is checked.
            TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
            boolean res = false;
            if (treePath == null) {
                // Every function id in funMap is removed from the loaded records, and with
                // rightMap empty nothing is put back. The save therefore sends only records whose
                // ids are outside funMap, which drops the role's rights on every module in the
                // tree.
                Set<Map.Entry<String, String>> funSet = funMap.entrySet();
                Iterator<Map.Entry<String, String>> funIt = funSet.iterator();
                while (funIt.hasNext()) {
                    Map.Entry<String, String> next = funIt.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    allRightRoleMap.remove(key);
                }
                Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
                Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, RoleRightObject> next = iterator.next();
                    String key = next.getKey();
                    RoleRightObject value = next.getValue();
                    allRightRoleMap.put(value.getFuncId(), value);
                }
                // From here rightMap is a copy of allRightRoleMap, so clearing it leaves the
                // loaded rights intact.
                rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);
                // Flattens the merged map into the array that saveRoleRight receives together with
                // the role id and user name.
                RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap.size()];
                Set<String> objSet = rightMap.keySet();
                Iterator<String> it = objSet.iterator();
                int i = 0;
                while (it.hasNext()) {
                    roleRightObjs[i++] = rightMap.get(it.next());
                }
                res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(roleRightObjs, this.curRole.getId(),
                        LogonApplication.getUserEntityObject().getUserName());
            } else {
                // What each checked path adds depends on its node: the root covers the whole tree;
                // a module marks its ancestors with 1 and then covers its own subtree; an
                // operation marks its module's ancestors and gives the module only the bits of its
                // checked operations.
                for (int i = 0; i < treePath.length; i++) {
                    VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
                    Object obj = node.getObj();
                    // The only node holding a String is the root, so this walks the whole tree
                    // with no ancestor marking.
                    if (obj instanceof String) {
                        getRightValue(node, false);
                    } else if (obj instanceof FunctionObject) {
                        getRightValue(node, true);
                        getRightValue(node, false);
                    } else if (obj instanceof FuncOperationObject) {
                        // An operation node's parent is always a module node, since setChildNode
                        // attaches operations only under modules.
                        VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
                        String funcId = ((FunctionObject) parentNode.getObj()).getId();
                        getRightValue(parentNode, true);
                        // An existing entry is kept, so when several checked operations share a
                        // module, the first one seen sets the mask; countRightValue already
                        // includes every checked sibling.
                        if (!rightMap.containsKey(funcId)) {
                            RoleRightObject roleRightObj = new RoleRightObject();
                            roleRightObj.setFuncId(funcId);
                            roleRightObj.setRightType((short) 2);
                            roleRightObj.setRightValue(countRightValue(parentNode, false));
                            roleRightObj.setRoleId(this.curRole.getId());
                            roleRightObj.setCreateUser(this.currentUserName);
                            roleRightObj.setCreateTime(new Date());
                            roleRightObj.setModifyUser(this.currentUserName);
                            roleRightObj.setModifyTime(new Date());
                            roleRightObj.setLicensor("");
                            rightMap.put(funcId, roleRightObj);
                        }
                    }
                }

                // Same merge as in the unchecked branch, except that the pending records now
                // replace the tree's entries in the loaded map, so ids outside funMap keep their
                // saved records.
                Set<Map.Entry<String, String>> funSet = funMap.entrySet();
                Iterator<Map.Entry<String, String>> funIt = funSet.iterator();
                while (funIt.hasNext()) {
                    Map.Entry<String, String> next = funIt.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    allRightRoleMap.remove(key);
                }
                Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
                Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, RoleRightObject> next = iterator.next();
                    String key = next.getKey();
                    RoleRightObject value = next.getValue();
                    allRightRoleMap.put(value.getFuncId(), value);
                }
                rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);
                RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap.size()];
                Set<String> objSet = rightMap.keySet();
                Iterator<String> it = objSet.iterator();
                int i = 0;
                while (it.hasNext()) {
                    roleRightObjs[i++] = rightMap.get(it.next());
                }
                res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(roleRightObjs, this.curRole.getId(),
                        this.currentUserName);
            }
            // On success the checks are cleared before initRoleRight re-checks from the saved
            // state, because initRoleRight only adds selections.
            if (res) {
                VCIOptionPane.showMessage(LogonApplication.frame, "功能模块授权成功！");
                treeManager.getSelectionModel().clearSelection();
                initRoleRight(this.curRole.getId());
            }
        } catch (VciException e1) {
            e1.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
        }
    }

    /**
     * 功能：获取权限值
     *
     * @param node
     */

    private void getRightValue(VCIBaseTreeNode node, boolean isUp) {
        // Climbs from the node's parent up to the root and writes a record with value 1 for each
        // ancestor module, replacing any entry already present. For an operation under module C,
        // under B, under top-level A, calling this with C marks B and A; a top-level module's
        // parent is the root, so nothing is written.
        if (isUp) {
            VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
            while (!"root".equals(parentNode.getObj())) {
                String funcId = ((FunctionObject) parentNode.getObj()).getId();
                RoleRightObject obj = new RoleRightObject();
                obj.setFuncId(funcId);
                obj.setRightType((short) 2);
                obj.setRightValue(1l);
                obj.setRoleId(this.curRole.getId());
                obj.setCreateUser(this.currentUserName);
                obj.setCreateTime(new Date());
                obj.setModifyUser(this.currentUserName);
                obj.setModifyTime(new Date());
                obj.setLicensor("");
                rightMap.put(funcId, obj);
                parentNode = (VCIBaseTreeNode) parentNode.getParent();
            }
            return;
        }
        // A node holding neither a String nor a FunctionObject leaves funcId empty.
        String funcId = "";
        if (node.getObj() instanceof String) {
            funcId = (String) node.getObj();
        } else if (node.getObj() instanceof FunctionObject) {
            funcId = ((FunctionObject) node.getObj()).getId();
        }
        // Modules whose children are not operations get value 0 and the walk continues into every
        // child. A record already present is not overwritten, so the order of the checked paths
        // can decide which value a module keeps.
        if (!isChildOperate(node)) {
            if (!rightMap.containsKey(funcId)) {
                if (!(funcId.equals("root"))) {
                    RoleRightObject roleRightObj = new RoleRightObject();
                    roleRightObj.setFuncId(funcId);
                    roleRightObj.setRightType((short) 2);
                    roleRightObj.setRightValue(0l);
                    roleRightObj.setRoleId(this.curRole.getId());
                    roleRightObj.setCreateUser(this.currentUserName);
                    roleRightObj.setCreateTime(new Date());
                    roleRightObj.setModifyUser(this.currentUserName);
                    roleRightObj.setModifyTime(new Date());
                    roleRightObj.setLicensor("");
                    rightMap.put(funcId, roleRightObj);
                }
            }
            for (int i = 0; i < node.getChildCount(); i++) {
                getRightValue((VCIBaseTreeNode) node.getChildAt(i), false);
            }
        } else {
            // A module whose children are operations gets a mask with every operation's bit set,
            // because countRightValue is called with isAll set to true.
            if (!rightMap.containsKey(funcId)) {
                RoleRightObject roleRightObj = new RoleRightObject();
                roleRightObj.setFuncId(funcId);
                roleRightObj.setRightType((short) 2);
                roleRightObj.setRightValue(countRightValue(node, true));
                roleRightObj.setRoleId(this.curRole.getId());
                roleRightObj.setCreateUser(this.currentUserName);
                roleRightObj.setCreateTime(new Date());
                roleRightObj.setModifyUser(this.currentUserName);
                roleRightObj.setModifyTime(new Date());
                roleRightObj.setLicensor("");
                rightMap.put(funcId, roleRightObj);
            }
        }
    }

    /**
     * 功能描述：计算权限值
     */
    private long countRightValue(VCIBaseTreeNode node, boolean isAll) {
        // Sums 2^number over the child operations, either all of them (isAll) or only those whose
        // paths are checked. For example, checked operations numbered 0, 2 and 3 give 1 + 4 + 8 =
        // 13. Every counted child must hold a FuncOperationObject.
        long value = 0;
        for (int i = 0; i < node.getChildCount(); i++) {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
            if (isAll || treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath()))) {
                FuncOperationObject obj = (FuncOperationObject) childNode.getObj();
                // Math.pow returns a double, which is cast to long before it is added.
                value += (long) Math.pow(2, obj.getNumber());
            }
        }
        return value;
    }

    /**
     * 子节点是否是功能操作节点
     */
    private boolean isChildOperate(VCIBaseTreeNode node) {
        // The first child alone decides the answer; a node with no children is treated as having
        // no operations.
        if (node.getChildCount() > 0) {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(0);
            if (childNode.getObj() instanceof FuncOperationObject) {
                return true;
            }
        }
        return false;
    }

    /**
     * 内容面板
     */
    public void contentItem(JPanel contentPanel) {
        top.setPreferredSize(new Dimension(60, 2));
        // scrollTree must exist before initTreeNode runs, because that method puts the tree into
        // this pane's viewport.
        scrollTree = new JScrollPane();
        bottom.setPreferredSize(new Dimension(60, 2));
        contentPanel.setLayout(new BorderLayout());
        // Both components are added without a constraint, so BorderLayout places each one in
        // CENTER, and it lays out only the later one, scrollTree.
        contentPanel.add(roleListLab);
        contentPanel.add(scrollTree);
    }

    /**
     * 角色列表面板
     */
    public void roleList(String searchText) {
        // setRoleList replaces the roleList field, so the renderer, selection mode, listener and
        // popup below all apply to the new list.
        setRoleList(searchText);
        roleList.setCellRenderer(new ListLabelCellRender());
        roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        roleList.getSelectedValue();
        // The selection listener is handed to RoleListLoader.add together with the new list.
        RoleListLoader.add(roleList, new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The selected value is cast to RoleObject; nothing is loaded while a mouse
                // selection is still adjusting or when no role is selected.
                RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
                if (e.getValueIsAdjusting() || roleObj == null) {
                    return;
                }
                // Both the tree's own selection and treeManager's selection are cleared first,
                // because initRoleRight only adds checks and would otherwise leave the previous
                // role's checks in place.
                curRole = roleObj;
                tree.clearSelection();
                treeManager.getSelectionModel().clearSelection();
                initRoleRight(roleObj.getId());
            }
        });
        // Hooks a right-click refresh menu onto the new list; getPopupMenu returns the same lazily
        // created menu every time.
        setComponentPopupMenu(roleList, this.getPopupMenu());
        // Adding to a JViewport makes the component its view, so the new list replaces the
        // previous one.
        leftPanel.getViewport().add(roleList);
    }

    /**
     * 功能：刷新
     */
    private void refreshRole() {
        // Reloads every role and clears the checks; curRole keeps its previous value until another
        // role is selected.
        roleList("");
        this.treeManager.getSelectionModel().clearSelection();
    }

    private void searchRoleList() {
        // Leading and trailing spaces are trimmed; an empty result loads all roles.
        String search = searchTxt.getText().trim();
        roleList(search);
        this.treeManager.getSelectionModel().clearSelection();
    }

    /**
     * 右键弹出刷新菜单
     *
     * @param parent
     * @param menu
     */
    private void setComponentPopupMenu(final Component parent, final JPopupMenu menu) {
        parent.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                int i = e.getButton();
                // Only a release of the third mouse button shows the menu.
                if (i == MouseEvent.BUTTON3) {
                    // The menu is emptied and given the refresh item each time, so it holds that
                    // one item whenever it is shown.
                    popupMenu.removeAll();
                    popupMenu.add(refMenuItem);
                    menu.show(parent, e.getX(), e.getY());
                }

            }
        });
    }

    /**
     * 功能：初始化当前角色的权限
     *
     * @param roleId
     */
    public void initRoleRight(String roleId) {
        try {
            // The fresh map means records from the previously selected role never get into the
            // next save.
            allRightRoleMap = new HashMap<String, RoleRightObject>();
            RoleRightObject[] roleRightObjs = new RoleRightClientDelegate()
                    .getRoleRightList(roleId, LogonApplication.getUserEntityObject().getUserName());
            // This local map shadows the rightMap field; it holds only the function id and right
            // value that visitAllTreeNode needs.
            Map<String, Long> rightMap = new HashMap<String, Long>();

            for (RoleRightObject obj : roleRightObjs) {
                allRightRoleMap.put(obj.getFuncId(), obj);
                rightMap.put(obj.getFuncId(), obj.getRightValue());
            }
            // Checks nodes from the root down; callers clear the previous checks before this call.
            visitAllTreeNode(rootNode, rightMap);
        } catch (VciException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
        }
    }

    /**
     * 功能描述：按权限值勾选树节点
     */
    private void visitAllTreeNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
        // A module without a record is skipped together with its whole subtree. A module with a
        // record and children is not checked itself, and the walk continues into its children. A
        // module with a record and no children is checked directly.
        for (int i = 0; i < node.getChildCount(); i++) {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
            Object obj = childNode.getObj();
            if (obj instanceof FunctionObject) {
                String id = ((FunctionObject) obj).getId();
                if (rightMap.containsKey(id)) {
                    if (childNode.getChildCount() > 0) {
                        visitAllTreeNode(childNode, rightMap);
                    } else {
                        treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
                        visitAllTreeNode(childNode, rightMap);
                    }
                }
            } else if (obj instanceof FuncOperationObject) {
                // An operation is checked when its bit is set in its function's value. For
                // example, value 13 (binary 1101) checks operations numbered 0, 2 and 3 and leaves
                // 1 unchecked.
                String id = ((FuncOperationObject) obj).getFuncId();
                if (rightMap.containsKey(id)) {
                    long rightValue = rightMap.get(id);
                    long nodeValue = ((FuncOperationObject) obj).getNumber();
                    if (nodeValue >= 0 && nodeValue <= 63) {
                        long preValue = (rightValue >> nodeValue) & 1l;
                        if (preValue == 1l) {
                            treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
                        }
                    }
                }
            }

        }

    }

    public JPopupMenu getPopupMenu() {
        // Created on first use and reused afterwards, so the listener in setComponentPopupMenu and
        // this getter share one menu.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        }
        return popupMenu;
    }

    /**
     * 功能描述：获取角色列表，并按名称过滤
     */
    private void setRoleList(String searchText) {
        RoleObject[] roleObjs;
        try {
            // Roles are fetched by the logged-on user's name. On an error the field keeps its
            // previous list.
            roleObjs = rightManagementClient.fetchRoleInfoByUserType(LogonApplication.getUserEntityObject().getUserName());
            if (!"".equals(searchText)) {
                List<RoleObject> list = new LinkedList<RoleObject>();
                for (RoleObject roleObj : roleObjs) {
                    // The match is a case-sensitive substring test on the role name.
                    if (roleObj.getName().indexOf(searchText) != -1) {
                        list.add(roleObj);
                    }
                }
                roleList = new JList(list.toArray(new RoleObject[0]));
            } else {
                roleList = new JList(roleObjs);
            }
        } catch (VciException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
        }
    }

    /**
     * 提示信息
     */
    private void message(String proValue, String fileName) {
        VCIOptionPane.showMessage(LogonApplication.frame,
                LocaleDisplay.getI18nString(proValue, fileName, this.getLocale()));
    }

    /**
     * 校验数据(角色是否为空)
     */
    public boolean checkItem() {
        // Guards add_actionPerform: without a selected role there is no curRole id to save under.
        if (roleList.getSelectedValue() == null || "null".equals(roleList.getSelectedValue())) {
            message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message", "RMIPFramework");
            return false;
        }
        return true;
    }

    // 存储所有的功能定义
    private static Map<String, String> funMap = new LinkedHashMap<String, String>();

    @Override
    public String getUserID() {
        return this.logonUserId;
    }

    @Override
    public String getRoleID() {
        return this.logonRoleId;
    }

    @Override
    public JPanel getModuleComponent() {
        // The panel itself is the module's component.
        return this;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public String getModuleShowInfo() {
        return moduleShowInfo;
    }
}

/*
 * Builds a Swing screen for granting a role access to function modules and their operations. A
 * left list shows roles, optionally filtered by a name substring. A right checkbox tree shows
 * modules loaded recursively through the function delegates, with operations as leaves. Picking a
 * role checks each operation whose bit is set in that role's stored right value. The add button
 * turns the checked paths into one RoleRightObject per module in rightMap: ancestors get value 1,
 * and modules get the sum of 2^number over their operations. These records are then saved for the
 * current role.
 */
package com.taltatro.client.framework.rightdistribution.roleRight;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.FuncOperationClientDelegate;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRender;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
 * 模块权限配置的界面<br>
 * 
 */
@SuppressWarnings("unchecked")
public class RoleRightPanel extends VCIBasePanel implements IModuleShow {
	private static final long serialVersionUID = -2672216434571403222L;
	private JLabel roleListLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList", "RMIPFramework",getLocale()));
	/**
	 * Replaced by a new JList on every load or search in setRoleList, so any code holding the old
	 * instance sees a list that is no longer on screen.
	 */
	JList roleList = new JList();
	private JLabel titleLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name", "RMIPFramework",getLocale()));
	private JButton addButton = new JButton();
	private JButton delButton = new JButton();
	/**
	 * Created in contentItem and filled in initTreeNode, so contentItem must run first or the
	 * viewport call there fails on null.
	 */
	JScrollPane scrollTree = null;
	JSplitPane jspConfigPanel;
	private JScrollPane leftPanel = new JScrollPane();
	VCIBaseTree tree;
	VCIBaseTreeModel treeModel;
	VCIBaseTreeNode rootNode;
    /**
     * Together with bottom, a text field fixed to 2 pixels high and placed above and below the
     * tree, acting as a thin spacer rather than an input.
     */
    private JTextField top = new JTextField();
    private JTextField  bottom = new JTextField();
    // 客户端业务代理层
    RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
    RoleRightClientDelegate  moduleRightClientDelegate = new  RoleRightClientDelegate(LogonApplication.getUserEntityObject());
    /**
     * Wraps the tree's selection as checkboxes and holds which paths are checked. The role
     * listener, both buttons and countRightValue all read or clear it, and it exists only after
     * initTreeNode succeeds.
     */
    CheckBoxTreeManager treeManager; 
    /**
     * Read once at construction and written into every record as both create user and modify user.
     */
    private String currentUserName = LogonApplication.getUserEntityObject().getUserName();
    /**
     * Set by the role list listener on each settled selection, and may become null. Every new
     * record takes its role id from it.
     */
    private RoleObject curRole = null;
    // 权限Map  key 为功能模块id
    private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();
    

    /**
     *  弹出菜单
     */
    private JPopupMenu popupMenu;
    /**
     * The only item the role list popup shows, because the popup is emptied and refilled with just
     * this item on each right-click.
     */
    private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));
    // 查询Lable及TextField  
    private JLabel searchLbl = new JLabel("查询：");
    private JTextField searchTxt = new JTextField(20);
    
    // 查询按钮
    private KJButton searchBtn = new KJButton("", "search.gif");
    
    
    /**
     * Order matters here: rightRoleMap loads type rights before the UI exists, init builds the UI,
     * and getModuleName is read last. At that point setModuleName cannot have run, so the module
     * name comes from funcObj or falls back to the class name.
     */
    public RoleRightPanel(FunctionObject funcObj) {
        super(funcObj);
        rightRoleMap();
        init();
        LogonApplication.getUserEntityObject().setModules(getModuleName());
    }
    
    /**
     * Assembles a horizontal split with the role list and search row on the left, and on the right
     * the title, the tree between two spacer fields, and the add/delete buttons.
     */
    public void init() {
        JPanel palMain = new JPanel();
        JPanel contentPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        JPanel midPanel = new JPanel();
        palMain.setLayout(new BorderLayout());
        // The role list is built before any tree exists. The listener added here uses tree
        // and treeManager, which are only set later in init.
        roleList("");
        // contentItem creates scrollTree, which initTreeNode writes the tree into, so this call
        // has to precede initTreeNode.
        contentItem(contentPanel);
        jButtonPanl(buttonPanel);
        initTreeNode();
        //刷新
        refMenuItem.addActionListener(new ActionListener()
       {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
               refreshRole();
            }
       });
        // 查询按钮加事件
        searchBtn.addActionListener(new ActionListener()
        {
             @Override
             public void actionPerformed(ActionEvent arg0)
             {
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
        // 增加左侧(业务角色和查询  所在的面板)  
        JPanel leftMainPanel = new JPanel(new BorderLayout());
        leftMainPanel.add(leftPanel, BorderLayout.CENTER);
        leftMainPanel.add(getSearchPanel(), BorderLayout.NORTH);
        // The divider starts 220 pixels from the left, giving the role list that width.
        jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
        jspConfigPanel.setDividerSize(7);
        jspConfigPanel.setContinuousLayout(true);
        jspConfigPanel.setOneTouchExpandable(true);
        jspConfigPanel.setDividerLocation(220);
        setLayout(new BorderLayout());
        add(jspConfigPanel, BorderLayout.CENTER);
    }
    
    /**
     * 创建查询面板
     * 
     * @return
     */
    private JPanel getSearchPanel() {
    	JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	searchPanel.add(searchLbl);
    	searchPanel.add(searchTxt);
    	searchPanel.add(searchBtn);
    	return searchPanel;
    }
    
    public void initTreeNode() {
        // The root's user object is the string "root". getRightValue compares against this value
        // to stop its upward walk and to skip writing a record for the root.
        rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree","RMIPFramework", getLocale()), "root");
        treeModel = new VCIBaseTreeModel(rootNode);
        tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
        FunctionObject[] funcObjs = null;
        FunctionClientDelegate funcDel = new FunctionClientDelegate();
        try{
            //如果当前用户配置了角色 管理员 开发者，显示系统管理节点
            //否则显示业务模块管理
            UserObject curUser = LogonApplication.getUserObject();
            // Admins, developers and root see the children of the system management node; everyone
            // else sees the business module children.
            boolean bAdmin = RightControlUtil.isAdminOrDeveloperOrRoot(curUser.getUserName());
            if(bAdmin)
            {
                //系统管理节点
                funcObjs = funcDel.getModuleListByParentId("systemManagmentNode",false);
            }else
            {
                //业务管理节点
                funcObjs = funcDel.getModuleListByParentId("modelManagmentNode",false); 
            }
            // funMap is static, so clearing and refilling it here resets it for every panel
            // instance. A later module with the same name overwrites the id of an earlier one.
            funMap.clear();
            for(int k = 0;k<funcObjs.length;k++){
            	funMap.put(funcObjs[k].getName(), funcObjs[k].getId());
            }
            // Each top-level module becomes a child of the root, and setChildNode then fills its
            // subtree. Every module therefore costs at least one delegate call.
            for(int i = 0;i<funcObjs.length;i++)
            {
                VCIBaseTreeNode node = new VCIBaseTreeNode(funcObjs[i].getName(),funcObjs[i]);
                treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
                setChildNode(node,funcObjs[i]);
            }
        }catch(VCIException e)
        {
            // On failure the error is shown and the method returns before treeManager is created
            // and before the tree is placed in the scroll pane.
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(e,"RMIPFramework", getLocale()));
            return;
        }
        // Created only after the whole tree is built, so the checkbox model covers every node
        // inserted above.
        treeManager = new CheckBoxTreeManager(tree);
        // Clears the viewport first so that it holds only the new tree.
        scrollTree.getViewport().removeAll();
        scrollTree.getViewport().add(tree);
        scrollTree.repaint();
    }
    
    /**
     * Recursively adds a module's children. Type 1 means sub-modules, which recurse. Type 2 means
     * operations, which become leaves. Any other type marks the module itself as a leaf. A single
     * module's children are therefore all modules or all operations.
     */
    private void setChildNode(VCIBaseTreeNode node,FunctionObject funcObj)
    {
        //下级节点可能是模块或操作
        FunctionClientDelegate funcDel = new FunctionClientDelegate();
        try{
            int funcType = funcDel.checkChildObject(funcObj.getId());
            // The child type is stored on the FunctionObject that the node holds.
            funcObj.setFuncType(funcType);
            if(funcType == 1)
            {
                // 下级为模块节点
                FunctionObject[] funcObjs = new FunctionClientDelegate().getModuleListByParentId(funcObj.getId(),false);
                for(int i = 0;i<funcObjs.length;i++)
                {
                    VCIBaseTreeNode curNode = new VCIBaseTreeNode(funcObjs[i].getName(),funcObjs[i]);
                    treeModel.insertNodeInto(curNode, node, node.getChildCount());
                    setChildNode(curNode,funcObjs[i]);
                }
            }else if(funcType == 2)
            {
                // 下级为操作节点
                FuncOperationObject[] funcOperateObjs = new FuncOperationClientDelegate().getFuncOperationByModuleId(funcObj.getId(),"",true );
                for(int j = 0;j<funcOperateObjs.length;j++)
                {
                    VCIBaseTreeNode childNode = new VCIBaseTreeNode(
                            funcOperateObjs[j].getOperAlias(),
                            funcOperateObjs[j]);
                	rightManagementClient.fetchUserInfoByName(
                               LogonApplication.getUserEntityObject().getUserName());
                    treeModel.insertNodeInto(childNode, node, node.getChildCount());
                    childNode.setLeaf(true);
                }
            }else
            {
                node.setLeaf(true);
            }
        }catch(VCIException e)
        {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(e,"RMIPFramework", getLocale()));
        }
    }   
	 /**
	  * Maps a function id to the right value of type "0" and "1" role rights, filled once by
	  * rightRoleMap at construction and read by initRoleRightByType.
	  */
	 Map<String, Long> rightRoleMap = new HashMap<String, Long>();
    
    /**
	 * 取出类型为0、1的角色权限，key 为FuncId，value 为权限值，
	 * 用于过滤模块权限界面中与权限功能相关的节点<br>
	 */
    public  void rightRoleMap() {
		// A later record with the same function id overwrites an earlier one. On failure the error
		// is shown and the map keeps whatever was put before the exception.
		try {
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate()
					.getRoleRightListByType(new String[] { "0", "1" });
			for(RoleRightObject obj:roleRightObjs) {
				String key = obj.getFuncId();
				rightRoleMap.put(key, obj.getRightValue());
			}
		} catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(e,"RMIPFramework", getLocale()));
		}
    }
    
    /**
     * Returns true when the node should be shown, meaning its operation bit is not set in
     * rightRoleMap. The node must hold a FuncOperationObject or the cast in isShowChildNode fails.
     */
    public boolean initRoleRightByType(VCIBaseTreeNode childNode) {
    	boolean res = true;

        // 删除权限==功能权限
        {
        	res = isShowChildNode(childNode, rightRoleMap);
        }
        return res;
    }
    
    /**
     * Looks up the operation's function id. If that id is absent the node is shown. If it is
     * present, the node is hidden when bit number getNumber() of the stored value is 1.
     */
    private boolean isShowChildNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
    	boolean res = true;
    	Object obj = node.getObj();
    	String id = ((FuncOperationObject)obj).getFuncId();
    	if(rightMap.containsKey(id)) {
    		Object a = rightMap.get(id);
    		if(a instanceof HashSet<?>) {
    			HashSet set = (HashSet) a;
    			Iterator it = set.iterator();
    			while(it.hasNext()) {
    				long rightValue = (Long)it.next();
    				long nodeValue = ((FuncOperationObject) obj).getNumber();
    				// Shift binds tighter than &, so this is (rightValue >> nodeValue) & 1. For
    				// value 5 (binary 101): number 2 gives 1, so the node is hidden; number 1
    				// gives 0, so it stays shown.
    				long preValue = rightValue >> nodeValue & 1;
    				if(preValue == 1) {
    					res = false;
    				}
    			}
    			return res;
    		}
    		long rightValue = (Long)a;
			long nodeValue = ((FuncOperationObject) obj).getNumber();
			long preValue = rightValue >> nodeValue & 1;
			if(preValue == 1) {
				res = false;
			}
    	}
    	return res;
    }

    /**
     * Fills the button row. Add saves the checked rights for the selected role; delete only resets
     * the screen.
     */
    public void jButtonPanl(JPanel p) {
        addButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file","RMIPFramework", getLocale()));
        addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                add_actionPerform();
            }
        });
        delButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file","RMIPFramework", getLocale()));
        delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
        delButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e){
               // Nothing is sent to the delegate here. The role's stored rights change only when
               // add saves, which with no checks saves an empty array.
               rightMap.clear();
               treeManager.getSelectionModel().clearSelection();
            }
            
        });
        p.add(addButton);
        p.add(delButton);
    }
    
    /**
     * Requires a selected role. It then rebuilds rightMap from the checked paths alone, so the
     * saved set reflects only what is checked now, and sends it in one save call for curRole.
     */
    private void add_actionPerform() {
        if (!checkItem()) {
            return;
        }
        try {
            // Cleared first so records from an earlier save or from other roles never leak into
            // this one.
            rightMap.clear();
            // 右树中选中的节点
            TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
            // With no checked paths the selection model returns null, and the else branch saves an
            // empty array for the role.
            if(treePath != null)
            {
                for(int i = 0;i<treePath.length;i++)
                {
                    VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
                    Object obj = node.getObj();
                    // A checked root means the whole tree; only the downward pass runs, because
                    // the root has no parents.
                    if(obj instanceof String)
                    {
                        //根节点
                        getRightValue(node,false);
                    }else if(obj instanceof FunctionObject)
                    {
                        //取父节点，计算权限
                        getRightValue(node,true);
                        //计算本级及下级的权限
                        getRightValue(node,false);
                    }else if(obj instanceof FuncOperationObject)
                    {
                        //取上级模块节点，同时利用本级做权限计算
                        VCIBaseTreeNode parentNode = (VCIBaseTreeNode)node.getParent();
                        // An operation's parent is always a module, since setChildNode places
                        // operations only under a FunctionObject, so this cast holds.
                        String funcId = ((FunctionObject)parentNode.getObj()).getId();
                        getRightValue(parentNode,true);
                        // Several checked operations under one module each arrive as separate
                        // paths. The first creates the record, counting every checked sibling, and
                        // later ones skip it. With operations 0, 1 and 3 where 0 and 3 are
                        // checked, the value is 1 + 8 = 9.
                        if(!rightMap.containsKey(funcId))
                        {
                            RoleRightObject roleRightObj = new RoleRightObject();
                            roleRightObj.setFuncId(funcId);
                            roleRightObj.setRightType((short)1);
                            roleRightObj.setRightValue(countRightValue(parentNode,false));
                            roleRightObj.setRoleId(curRole.getId());
                            roleRightObj.setCreateUser(currentUserName);
                            roleRightObj.setCreateTime(new java.util.Date());
                            roleRightObj.setModifyUser(currentUserName);
                            roleRightObj.setModifyTime(new java.util.Date());
                            roleRightObj.setLicensor("");
                            rightMap.put(funcId, roleRightObj);
                        }
                    }
                }
                // Copies the map values into an array in HashMap iteration order, which is
                // unspecified. Each module appears at most once because the map is keyed by
                // function id.
                RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap.size()];
                Set<String> objSet = rightMap.keySet();
                Iterator it = objSet.iterator();
                int i = 0;
                while(it.hasNext())
                {
                    roleRightObjs[i++] = rightMap.get((String)it.next());
                }
                boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(roleRightObjs,curRole.getId(),currentUserName);
                // Success is shown only when the delegate returns true; a false result shows
                // nothing.
                if(res)
                {
                    VCIOptionPane.showMessage(LogonApplication.frame,"功能模块授权成功！");
                }
            }else
            {
                new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(new RoleRightObject[0], curRole.getId(),LogonApplication.getUserEntityObject().getUserName());
            }
        } catch (VCIException e1) {
            e1.printStackTrace();
            // Any delegate failure in building or saving is reported here, and no success message
            // appears.
            VCIOptionPane.showError(LogonApplication.frame,"RMIPFramework", e1);
        }
    }
    
    /**
     * 计算节点的权限并放入权限Map<br>
     * isUp 为true 时为所有上级模块节点设置权限，否则计算本级及下级的权限
     * @param node
     * @param isUp 是否取父节点
     */
    private void getRightValue(VCIBaseTreeNode node, boolean isUp) {
        // The node must not be the root, because the upward walk starts from its parent and stops
        // only when it reaches the "root" marker.
        if(isUp)
        {
            VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
            // Walks each ancestor module up to, but not including, the root, giving each one a
            // record.
            while(!"root".equals(parentNode.getObj()))
            {
                String funcId =((FunctionObject)parentNode.getObj()).getId();
                RoleRightObject  obj = null;
                if (!rightMap.containsKey(funcId)) {
                    obj = new RoleRightObject();
                    obj.setFuncId(funcId);
                    obj.setRightType((short) 1);
                    // Ancestors of a checked node always end with value 1, used as a marker for
                    // access to the module rather than as a bit sum.
                    obj.setRightValue(1);
                    obj.setRoleId(curRole.getId());
                    obj.setCreateUser(currentUserName);
                    obj.setCreateTime(new java.util.Date());
                    obj.setModifyUser(currentUserName);
                    obj.setModifyTime(new java.util.Date());
                    obj.setLicensor("");
                }else {
                    obj = rightMap.get(funcId);
                    if (obj == null) {
                        obj = new RoleRightObject();
                        obj.setFuncId(funcId);
                        obj.setRightType((short) 1);
                        obj.setRightValue(1);
                        obj.setRoleId(curRole.getId());
                        obj.setCreateUser(currentUserName);
                        obj.setCreateTime(new java.util.Date());
                        obj.setModifyUser(currentUserName);
                        obj.setModifyTime(new java.util.Date());
                        obj.setLicensor("");
                    }else {
                        // An existing ancestor record is overwritten with 1, even if an earlier
                        // downward pass gave it a computed sum.
                        obj.setRightValue(1);
                    }
                }
                rightMap.put(funcId, obj);
                parentNode = (VCIBaseTreeNode)parentNode.getParent();
            }
        }else
        {
            // Stays empty if the node holds neither a String nor a FunctionObject.
            String funcId = "";
            
            if(node.getObj() instanceof String)
            {
                funcId = (String)node.getObj();
            }else if(node.getObj() instanceof FunctionObject)
            {
                funcId = ((FunctionObject)node.getObj()).getId();
            }
            // Modules with sub-modules and modules with no children both take this branch, because
            // isChildOperate checks only for a first child holding an operation.
            if(!isChildOperate(node))
            {
                //子叶为模块节点
                if (!(rightMap.containsKey(funcId) || funcId.equals("root"))) {
                    RoleRightObject roleRightObj = new RoleRightObject();
                    roleRightObj.setFuncId(funcId);
                    roleRightObj.setRightType((short) 1);
                    // Value 0 marks a module whose access comes from its children rather than from
                    // operations of its own.
                    roleRightObj.setRightValue(0);
                    roleRightObj.setRoleId(curRole.getId());
                    roleRightObj.setCreateUser(currentUserName);
                    roleRightObj.setCreateTime(new java.util.Date());
                    roleRightObj.setModifyUser(currentUserName);
                    roleRightObj.setModifyTime(new java.util.Date());
                    roleRightObj.setLicensor("");
                    rightMap.put(funcId, roleRightObj);
                }
                // Recurses so every descendant module gets a record; operation children never
                // reach here, because a node with operation children takes the other branch.
                for(int i = 0;i<node.getChildCount();i++)
                {
                    getRightValue((VCIBaseTreeNode)node.getChildAt(i), false);
                }
            }else
            {
                //子叶为模块操作节点
                if (!rightMap.containsKey(funcId)) {
                    RoleRightObject roleRightObj = new RoleRightObject();
                    roleRightObj.setFuncId(funcId);
                    roleRightObj.setRightType((short) 1);
                    // A module reached in this downward pass gets every operation bit. For
                    // operations numbered 0, 2 and 3 that is 1 + 4 + 8 = 13.
                    roleRightObj.setRightValue(countRightValue(node,true));
                    roleRightObj.setRoleId(curRole.getId());
                    roleRightObj.setCreateUser(currentUserName);
                    roleRightObj.setCreateTime(new java.util.Date());
                    roleRightObj.setModifyUser(currentUserName);
                    roleRightObj.setModifyTime(new java.util.Date());
                    roleRightObj.setLicensor("");
                    rightMap.put(funcId, roleRightObj);
                }
            }
        }
    }
    
    /**
     * 计算模块下操作节点的权限值之和
     * @param node
     * @param isAll 是否计算全部操作节点，否则只计算选中的
     * @return
     */
    private long countRightValue(VCIBaseTreeNode node,boolean isAll)
    {
        // Adds 2^number for each counted child, so each operation owns one bit. The sum equals a
        // bitwise OR only when the numbers under one module are distinct. All children must hold
        // FuncOperationObject.
        long value = 0;
        for(int i = 0;i<node.getChildCount();i++)
        {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode)node.getChildAt(i);
            // With isAll false, only children whose path is checked in treeManager count.
            if(isAll || treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath())))
            {
                FuncOperationObject obj = (FuncOperationObject)childNode.getObj();
                value = value + (long)Math.pow(2, obj.getNumber());
            }
        }
        return value;
    }
    
    /**
     * Inspects only the first child. This is enough because setChildNode gives a module either
     * all-operation or all-module children.
     */
    private boolean isChildOperate(VCIBaseTreeNode node)
    {
        if(node.getChildCount() > 0)
        {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode)node.getChildAt(0);
            if((childNode.getObj()) instanceof FuncOperationObject) 
            {
                return true;
            }
        }
        return false;       
    }
    
    public void contentItem(JPanel contentPanel) {
        top.setPreferredSize(new Dimension(60, 2));
        scrollTree = new JScrollPane();
        bottom.setPreferredSize(new Dimension(60, 2));
        contentPanel.setLayout(new BorderLayout());
        // Neither add passes a constraint, so both go to CENTER, where BorderLayout lays out only
        // the last component added: the tree scroll pane.
        contentPanel.add(roleListLab);
        contentPanel.add(scrollTree);
    }
    /**
     * Rebuilds the role list from the server, filtered by searchText. It gives the new JList its
     * renderer, single selection, selection listener and popup, then shows it in the left scroll
     * pane.
     */
    public void roleList(String searchText) {
        setRoleList(searchText);
        roleList.setCellRenderer(new ListLabelCellRender());
        roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        roleList.getSelectedValue();
        // The listener is attached to the JList created just above in setRoleList, so each reload
        // carries a fresh listener with the new list.
        RoleListLoader.add(roleList, new ListSelectionListener() {
            @Override
			public void valueChanged(ListSelectionEvent e) {
                // Picking a role, with the mouse or the keys, clears every checkbox before its
                // stored rights are applied; a mouse selection counts once it stops adjusting.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
                curRole = roleObj;
                tree.clearSelection();
                treeManager.getSelectionModel().clearSelection();
                if (roleObj != null) {
                    initRoleRight(roleObj.getId());
                }
            }
        });
        // 角色列表加上弹出菜单
        setComponentPopupMenu(roleList,getPopupMenu());
        // A viewport holds one view, so adding the new list replaces the one shown before.
        leftPanel.getViewport().add(roleList);
    }
    
    /**
     *  刷新角色列表 
     */
    private void refreshRole()
    {
        // Reloads the unfiltered list and unchecks the tree, since the new list starts with no
        // role selected.
        roleList("");
        treeManager.getSelectionModel().clearSelection();
    	
    }
    
    /**
     *  查询角色列表   
     */
    private void searchRoleList()
    {
        // Trimmed text is matched as a case-sensitive substring of role names; an empty field
        // reloads every role.
        String search = searchTxt.getText().trim();
        roleList(search);
        treeManager.getSelectionModel().clearSelection();
    }
    
    /**
     *  角色列表加上弹出菜单
     */
    private void setComponentPopupMenu(final Component parent,final JPopupMenu menu) {
        // Reacts to the right button on release. It empties the shared popup, adds back only the
        // refresh item, and shows it at the click point. The caller passes getPopupMenu(), so
        // popupMenu and menu are the same object.
        parent.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int i = e.getButton();
                if (i == MouseEvent.BUTTON3) {
                    popupMenu.removeAll();
                    popupMenu.add(refMenuItem);
                    menu.show(parent, e.getX(), e.getY());
                }
            }
        });
    }
    
    /**
     * Loads the role's stored rights for the current user and checks the matching operations. The
     * caller must clear old checks first, because this only adds selections.
     */
    public void initRoleRight(String roleId) {
        try {
            RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().getRoleRightList(roleId,LogonApplication.getUserEntityObject().getUserName());
            // key 为FuncId  value 为right权限值
            Map<String,Long> rightMap = new HashMap<String ,Long>();
            for(RoleRightObject obj:roleRightObjs) {
            	rightMap.put(obj.getFuncId(), obj.getRightValue());
            }
            //目前暂定只考虑权限值
            visitAllTreeNode(rootNode, rightMap);
        } catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(e,"RMIPFramework", getLocale()));
        }
    }
    
    /**
     * Descends only into modules whose id is in the map, so a module with no stored record leaves
     * its whole subtree unchecked. A module stored with value 0 is still entered.
     */
    private void visitAllTreeNode(VCIBaseTreeNode node, Map<String,Long> rightMap) {
		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			Object obj = childNode.getObj();
			if(obj instanceof FunctionObject) {
				String id = ((FunctionObject)obj).getId();
				if(rightMap.containsKey(id)) {
					visitAllTreeNode(childNode, rightMap);
				}
			}else if(obj instanceof FuncOperationObject) {
				String id = ((FuncOperationObject)obj).getFuncId();
				if(rightMap.containsKey(id)) {
					long rightValue = rightMap.get(id);
					long nodeValue = ((FuncOperationObject) obj).getNumber();
					// Same bit test as isShowChildNode. With value 13 (binary 1101): number 2
					// gives 1 and is checked, while number 1 gives 0 and stays unchecked.
					long preValue = rightValue >> nodeValue & 1;
					if(preValue == 1) {
						treeManager.getSelectionModel().addSelectionPath(
								new TreePath(childNode.getPath()));
					}
				}
			}

		}
	}
    
    /**
     *  获取弹出菜单
     * @return
     */
    public JPopupMenu getPopupMenu()
    {
        // Created lazily on first call. setComponentPopupMenu calls this while wiring the list, so
        // the field is set before any click arrives.
        if (popupMenu == null)
        {
            popupMenu = new JPopupMenu();
        }
        return popupMenu;
    }
    
    private void setRoleList(String searchText) {
        try {
            // Fetches the roles available to the current user's type. The filter below runs on the
            // client over this full result.
            RoleObject[] roleObjs = rightManagementClient.fetchRoleInfoByUserType(LogonApplication.getUserEntityObject().getUserName());
            // An empty search text skips filtering and shows every fetched role.
            if ( !"".equals(searchText) ) {
               List<RoleObject> list = new LinkedList<RoleObject>();
               for (RoleObject roleObj : roleObjs) {
                   if (roleObj.getName().indexOf(searchText) != -1) {
                     list.add(roleObj);
                   }
               }
               // Only the field is reassigned here. roleList then attaches this new list to the
               // left viewport.
               roleList = new JList(list.toArray(new RoleObject[0]));
           } else {
              roleList = new JList(roleObjs);
           }
        } catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(e,"RMIPFramework", getLocale()));
        }
    }
    /**
     * Shows a localized message looked up by key and resource file.
     */
    private void message(String proValue, String fileName) {
        VCIOptionPane.showMessage(LogonApplication.frame,LocaleDisplay.getI18nString(proValue,fileName, getLocale()));
    }
    
    public boolean checkItem() {
        // Blocks saving when no role is selected. The "null" string check compares against the
        // selected RoleObject itself.
        if (roleList.getSelectedValue() == null || "null".equals(roleList.getSelectedValue())) {
            message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message","RMIPFramework");
            return false;
        }
        return true;
    }
    
    /**
     * 权限分配，右树显示的模块，
     * key模块名，value模块id
     */
    private static Map<String, String> funMap = new LinkedHashMap<String, String>();



	/**
	 * Backs getUserID and is set only through setLogonUserId.
	 */
	private String logonUserId = "";

	/**
	 * Backs getRoleID; it stays null until setLogonRoleId is called.
	 */
	private String logonRoleId;

	/**
	 * Used by getModuleName only when the function object has no name and this value is non-empty.
	 */
	private String moduleName = "";

	private String iconName;

	private String moduleShowInfo;
	
	public String getLogonUserId() {
		return logonUserId;
	}

	public void setLogonUserId(String logonUserId) {
		this.logonUserId = logonUserId;
	}

	public String getLogonRoleId() {
		return logonRoleId;
	}
	
	@Override
	public String getUserID() {
		return logonUserId;
	}

   @Override
	public String getRoleID() {
		return logonRoleId;
	}
   
   public void setLogonRoleId(String logonRoleId) {
    	this.logonRoleId = logonRoleId;
   }

	
	@Override
	public JPanel getModuleComponent() {
		return this;
	}

	@Override
	public String getModuleName() {
        if (getFuncObj() != null && getFuncObj().getName() != null) {
            return getFuncObj().getName();
        } else if (moduleName != null && !moduleName.isEmpty()) {
            return moduleName;
        } else {
            return this.getClass().getName();
        }
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	@Override
	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	@Override
	public String getModuleShowInfo() {
		return moduleShowInfo;
	}

	public void setModuleShowInfo(String moduleShowInfo) {
		this.moduleShowInfo = moduleShowInfo;
	}
}

/*
 * Builds a Swing panel that grants UI rights to roles for one business type. The left side lists
 * roles, optionally filtered by a name search. The right side shows a checkbox tree: type →
 * contexts → tabs → page definitions → visible buttons. Clicking a role loads its stored rights
 * and checks the matching nodes. The grant button runs on a progress-bar thread: it converts the
 * checked paths into RoleRightObject entries, merges them over the role's rights on nodes outside
 * this tree, saves them, and then reloads. Templates keep per-role snapshots of the computed
 * rights in memory and re-check the tree from one of them.
 */
package com.taltatro.client.portal.UI.dialog;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightConfig.operate.ObjectListCellRenderer;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJList;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

public class VCIGrandUIPanel extends VCIBasePanel implements IModuleShow
{
	private JLabel roleListLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList", "RMIPFramework", getLocale())); //角色列表
	private JLabel titleLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name", "RMIPFramework", getLocale()));
	JList roleList = new JList();
	private String moduleName = "UI授权";
	private JButton addButton = new JButton();
	private JButton delButton = new JButton();
	/**
	 * Closing disposes the owning dialog passed to the constructor, so that dialog must not be
	 * null.
	 */
	private VCIJButton btnClose = VCISwingUtil.createVCIJButton("close","关闭","关闭授权窗口", "cancel.png", new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			close();
		}
	});
	/**
	 * Stores the rights computed from the current checks as an in-memory template for the current
	 * role; nothing is saved to the server.
	 */
	private VCIJButton btnSaveToTemp = VCISwingUtil.createVCIJButton("saveToTemp","保存权限模板","保存权限模板", "wand.png", new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			saveToTemp();
		}
	});
	/**
	 * Re-checks the tree from a stored template; the role still has to be granted with the grant
	 * button for it to be saved.
	 */
	private VCIJButton btnApplyFromTemp = VCISwingUtil.createVCIJButton("saveToTemp","应用权限模板","应用权限模板", "tick.png", new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			applyFromTemp();
		}
	});
	/**
	 * Created in contentItem and filled in initTreeNode, so contentItem must run first.
	 */
	JScrollPane scrollTree = null;
	JSplitPane jspConfigPanel;
	private JScrollPane leftPanel = new JScrollPane(); //角色列表
	//树
	 VCIBaseTree tree;
	 /**
	  * The root node holds the string "root" as its object; getRightValue stops its upward walk
	  * there and skips it when collecting ids.
	  */
	 VCIBaseTreeModel treeModel;
	 VCIBaseTreeNode rootNode;
	 CheckBoxTreeManager treeManager;
	
	/**
	 * Set only by a mouse click in the role list; grant and template actions read its id.
	 */
	private RoleObject curRole = null;
	private JTextField top = new JTextField();
	private JTextField bottom = new JTextField();
	/**
	 * Ids of every node placed in the tree, in insertion order; the first key is always the
	 * business type name, which getSelectedRoleRightObjs relies on. Only the keys are read when
	 * rights are computed.
	 */
	private Map<String,String> funMap = new LinkedHashMap<>();
	/**
	 * Entries built from the checked paths during one computation, keyed by function id; the first
	 * entry added for an id is kept.
	 */
	private Map<String,RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();
	
	private JMenuItem refMenuItem=new JMenuItem("刷新",VCISwingUtil.createImageIcon("arrow_refresh.png"));
	private JLabel searchLbl=new JLabel("查询：");
	private JTextField searchTxt=new JTextField(7);
	private KJButton searchBtn=new KJButton("","search.gif");
	/**
	 * Captured once at construction and written as creator and modifier on every entry built here.
	 */
	private String currentUserName = LogonApplication.getUserEntityObject().getUserName();
	private BizType btm = null;
	private VCIGrandUIDialog dialog = null;
	/**
	 * Needs a non-null business type, because initTreeNode reads its name and label at once.
	 */
	public VCIGrandUIPanel(FunctionObject funcObj, BizType btm,VCIGrandUIDialog dialog)
	{
		super(funcObj);
		this.btm = btm;
		this.dialog = dialog;
		init();
		LogonApplication.getUserEntityObject().setModules(getModuleName());
	}
	
	/**
	 * The role list and its scroll pane are set up first; contentItem then creates scrollTree,
	 * which initTreeNode fills. Building the tree before contentItem would dereference a null
	 * scrollTree.
	 */
	public void init()
	{
		JPanel palMain = new JPanel();
		JPanel contentPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		JPanel midPanel = new JPanel();
		palMain.setLayout(new BorderLayout());
		roleList("");
		contentItem(contentPanel);
		this.jButtonPanl(buttonPanel);
		this.initTreeNode();
		refMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				refreshRole();
			}
		});
		searchBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				searchRoleList();
			}
		});
		midPanel.setLayout(new BorderLayout());
		midPanel.add(top, "North");
		midPanel.add(bottom, "South");
		midPanel.add(contentPanel, "Center");
		palMain.add(titleLab, "North");
		palMain.add(midPanel, "Center");
		palMain.add(buttonPanel, "South");
		
		JPanel leftMainPanel = new JPanel(new BorderLayout());
		leftMainPanel.add( leftPanel,"Center");
		leftMainPanel.add( getSearchPanel(),"North");
		
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
		jspConfigPanel.setDividerSize(6);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true);
		jspConfigPanel.setDividerLocation(200);
		this.setLayout(new BorderLayout());
		this.add(jspConfigPanel, BorderLayout.CENTER);
	}
	
	/**
	 * 加载角色列表
	 */
	public void roleList(String searchText)
	{
		// Replaces the roleList field with a new JList, so the listener and renderer below go on
		// the new instance.
		this.setRoleList(searchText);
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		roleList.setCellRenderer(new ObjectListCellRenderer());
		roleList.getSelectedValue();
		// Each click replaces the tree's checks with the clicked role's stored rights; any unsaved
		// checks are lost.
		roleList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				RoleObject roleObj = (RoleObject) roleList
						.getSelectedValue();
				curRole = roleObj;
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				initRoleRight(roleObj.getId());
			}
		});
		
		// A viewport holds one view, so adding the new list replaces any list shown before a
		// refresh or search.
		this.leftPanel.getViewport().add(roleList);
	}
	
	/**
	 * 初始化授权
	 * @param roleId
	 */
	public void initRoleRight(String roleId)
	{
		try
		{
			// A fresh map per role load, so rights of the previously clicked role never leak into
			// the merge done when granting.
			allRightRoleMap = new HashMap<String, RoleRightObject>();
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().getRoleRightList(roleId,LogonApplication.getUserEntityObject().getUserName());
			this.visitAllTreeNode(rootNode,roleRightObjs);
			
		} catch (VciException e)
		{
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}
	
	/**
	 * Rights of the current role as loaded from the server, plus any template entries applied,
	 * keyed by function id. Granting merges the new checks into it, so rights on nodes not in this
	 * tree are sent back unchanged.
	 */
	Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();
	/**
	 * 通过授权初始化树形控件缺省值
	 * @param roleRightObjs
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node,RoleRightObject[] roleRightObjs)
	{
		// Local map from function id to the raw right value, used only for checking nodes.
		Map<String, Long> rightMap = new HashMap<String,Long>();
		//加权限
		for(RoleRightObject obj : roleRightObjs)
		{
			allRightRoleMap.put(obj.getFuncId(), obj);
			rightMap.put(obj.getFuncId(), obj.getRightValue());
		}
		this.visitAllTreeNode(node, rightMap);
	}
	
	private static final long serialVersionUID = 120493240584388454L;
	
	/**
	 * 遍历树形结构进行授权初始化
	 * @param node
	 * @param rightMap
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node,Map<String, Long> rightMap) {
		// Walks the children of node, checking a node only where a stored right exists.
		for (int i = 0; i < node.getChildCount(); i++)
	    {
	        VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
	        Object obj = childNode.getObj();
	        // The type node is never checked itself; its subtree is visited only if the role has a
	        // right stored under the type name.
	        if(obj instanceof BizType){
	        	String id = ((BizType) obj).name;
	        	if(rightMap.containsKey(id))
	        		this.visitAllTreeNode(childNode,rightMap);
	        }else if(obj instanceof PLUILayout || obj instanceof PLTabPage || obj instanceof PLPageDefination){
	    		// A context, tab or page without buttons below it is checked by its own stored right.
	    		String id = obj instanceof PLUILayout ? ((PLUILayout) obj).plOId : obj instanceof PLTabPage ? ((PLTabPage) obj).plOId : ((PLPageDefination) obj).plOId;
	    		// Only childless contexts, tabs and pages are checked directly; a page with
	    		// buttons is shown through its button checks instead.
	    		if(childNode.getChildCount() == 0 && rightMap.containsKey(id))
	    			this.treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
	    		this.visitAllTreeNode(childNode,rightMap);
	    	}else if(obj instanceof PLTabButton)
	        {
	    		// Buttons have no right of their own: the value stored under the button's
	    		// plTableOId is a bitmask, and bit plSeq says whether this button is granted.
	    		String id = ((PLTabButton) obj).plTableOId;
	    		if(rightMap.containsKey(id))
	    		{
	    			long rightValue = rightMap.get(id);
	    			int nodeValue = ((PLTabButton) obj).plSeq;
		    		if(nodeValue >= 0 && nodeValue <= 63)
		    		{
			    		// Example: a stored value of 5 (binary 101) checks the buttons with plSeq
			    		// 0 and 2 but not 1. Sequences outside 0..63 are never checked, because a
			    		// long has only 64 bits.
			    		long preValue = (rightValue >> nodeValue) & 0x1L;
			    		if(preValue == 1){
			    			this.treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
					    }
		    		}
	    		}
	        }
	    }
	}
	
	/**
	 * 加载滚动面板
	 */
	private void setRoleList(String searchText) {
		try
		{
			RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			RoleObject[] roleObjs = rightManagementClient.fetchRoleInfoByUserType(LogonApplication.getUserEntityObject().getUserName());
			// An empty search keeps every role; otherwise a role is kept when its name contains
			// the text, with case mattering.
			if(!"".equals(searchText)){
				List<RoleObject> list=new LinkedList<RoleObject>();
				for(RoleObject roleObj:roleObjs) {
					if(roleObj.getName().indexOf(searchText)!=-1){
						list.add(roleObj);
					}
				}
				// On a server error this assignment is skipped, so the previous list stays in the
				// field.
				this.roleList = new JList(list.toArray(new RoleObject[0]));
			}else{
				this.roleList = new JList(roleObjs);
			}
		}catch(VciException e)
		{
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}
	
	/**
	 * 加载内容面板
	 */
	public void contentItem(JPanel contentPanel)
	{
		
		// 设置控件的长宽
		top.setPreferredSize(new Dimension(60, 2));
		// top and bottom are only two pixels high and act as thin strips around the tree area.
		scrollTree = new JScrollPane();
		bottom.setPreferredSize(new Dimension(60, 2));
		// 设置布局管理器
		contentPanel.setLayout(new BorderLayout());
		// Both are added without a constraint, so BorderLayout puts each in the center.
		contentPanel.add(roleListLab);
		contentPanel.add(scrollTree);
	}
	
	/**
	 * 加载按钮面板
	 * @param p
	 */
	public void jButtonPanl(JPanel p)
	{
		
		addButton.setText(LocaleDisplay.getI18nString(
				"rmip.framework.rightdistribution.moduleRight.addButton.file",
				"RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				add_actionPerform();
			}
		});
		delButton.setText(LocaleDisplay.getI18nString(
				"rmip.framework.rightdistribution.moduleRight.delButton.file",
				"RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only clears the checks and the computed map; nothing changes on the server until
				// the grant runs. Granting with nothing checked then drops this tree's rights.
				rightMap.clear();
				treeManager.getSelectionModel().clearSelection();
			}
		});
		p.add(addButton);
		p.add(delButton);
		p.add(btnClose);
	}
	
	/**
	 * 初始化树形结构
	 */
	public void initTreeNode()
	{
		// 初始化树形结构
		rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString(
				"rmip.framework.rightdistribution.moduleRight.moduleTree", "RMIPFramework", getLocale()), "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());

		
        // Only the type passed in is shown; its name goes into funMap first so that it is the
        // first key.
        BizType bizType = this.btm;
        funMap.clear();
        funMap.put(bizType.name,bizType.name);
        VCIBaseTreeNode node = new VCIBaseTreeNode(bizType.label +"("+ bizType.name + ")",bizType);
        treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
        this.setChildNode(node, bizType);
		// The checkbox manager is created after all nodes are inserted.
		treeManager = new CheckBoxTreeManager(tree);
		this.scrollTree.getViewport().removeAll();
		this.scrollTree.getViewport().add(tree);
		 this.scrollTree.repaint();
	}
	
	private void refreshRole()
	{
		roleList("");
		treeManager.getSelectionModel().clearSelection();
	}
	private void searchRoleList()
	{
		String search=this.searchTxt.getText().trim();
		roleList(search);
		treeManager.getSelectionModel().clearSelection();
	}
	
	
	private JPanel getSearchPanel()
	{
		JPanel searchPanel = new JPanel();
		searchPanel.setLayout(new BoxLayout(searchPanel,BoxLayout.X_AXIS));
		searchPanel.add(searchLbl);
		searchPanel.add(searchTxt);
		searchPanel.add(searchBtn);
		return searchPanel;
	}
	
	private void close() 
	{
		// Uses the dialog given to the constructor.
		dialog.dispose();
		dialog.setVisible(false);
	}
	
	/**
	 * 授权点击事件
	 */
	private void add_actionPerform()
	{
		// 操作前的检测
		if (!checkItem())
			return;
		
		// The work runs in a separate thread owned by the progress bar, with the dialog as its
		// owner.
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		final QANProcessBar bar = new QANProcessBar(new Thread(){
			public void run(){
				try{				
					// The finally clause closes the progress bar even when the grant fails or
					// returns early.
					grantRightExec(frame);
				}finally{
					frame.setProcessBarCancel(true);
				}
			}
		},dialog, frame, false);
		String title = dialog.getTitle();
		frame.setTitle(title);
		bar.setTitle(title);
		bar.setVisible(true);
	}
	
	private void grantRightExec(QANProcessBarFrame frame)
	{
		try {
			if (!isSelectedRole()){
				VCIOptionPane.showMessage(this.dialog ,"请选择角色进行授权！");
				return;
			}
			
			// Cleared here and again in getSelectedRoleRightObjs, so no entries from an earlier
			// computation reach the save.
			this.rightMap.clear();
			boolean refresh = true;
			TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
			// With nothing checked there is nothing to reload afterwards, so the refresh is
			// skipped.
			if(treePath == null){
				refresh = false;
			}
			
			frame.setContent("正在计算权限数据，请稍等...");
			RoleRightObject[] roleRightObjs = this.getSelectedRoleRightObjs(treePath);
			frame.setContent("正在保存权限数据，请稍等...");
			// Sends the full merged set for the role, not just the changes.
			boolean res = (new RoleRightClientDelegate(LogonApplication.getUserEntityObject())).saveRoleRight(roleRightObjs,this.curRole.getId(),this.currentUserName);
			if (res) {
				frame.setProcessBarCancel(true);
				VCIOptionPane.showMessage(this.dialog, "功能模块授权成功！");
			}
			
			//刷新已经选择的权限
			if(refresh){
				// Reloads from the server so that the checks show what was actually stored, not
				// what was clicked.
				treeManager.getSelectionModel().clearSelection();
				initRoleRight(this.curRole.getId());
			}
		} catch (VciException e1) {
			e1.printStackTrace();
			frame.setProcessBarCancel(true);
			VCIOptionPane.showError(this.dialog, "RMIPFramework", e1);
		}
	}
	
	private boolean isTypeHasOtherChildren(Map<String,String> funMap){
		// Collects the type's contexts from the dialog that the role holds rights on.
		Map<String,String> cMap = new HashMap<String, String>();
		PLUILayout[] contexts = this.dialog.getTypeAllContexts();
		for(int i = 0; i < contexts.length; i++){
			if(allRightRoleMap.containsKey(contexts[i].plOId)){
				cMap.put(contexts[i].plOId, contexts[i].plOId);
			}
		}
		
		Set<Entry<String, String>> funSet = funMap.entrySet();
		Iterator<Entry<String, String>> funIt = funSet.iterator();
		while (funIt.hasNext())
		{
			Entry<String, String> next = funIt.next();
			String key = next.getKey();
			// Removes every context that is shown in this tree; whatever remains is a right
			// outside it.
			if(cMap.containsKey(key)){
				cMap.keySet().remove(key);
			}
		}
		
		// Example: the role has rights on contexts A and B, and only A is in the tree; B remains,
		// so the result is true.
		if(cMap.keySet().size() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取已勾选角色权限
	 * @param treePath
	 * @return
	 */
	private RoleRightObject[] getSelectedRoleRightObjs(TreePath[] treePath)
	{
		// Returns the full right set to store for the role, built as a side effect in rightMap and
		// allRightRoleMap.
		rightMap.clear();
		RoleRightObject[] roleRightObjs = new RoleRightObject[0];
		
		// Nothing checked: every id of this tree is dropped from the role's rights. The type's own
		// entry is kept when the role still holds rights on contexts outside the tree.
		if(treePath == null)
		{
		    Set<Entry<String, String>> funSet = funMap.entrySet();
		    Iterator<Entry<String, String>> funIt = funSet.iterator();
		    boolean isFirst = true;
			while (funIt.hasNext())
			{
				Entry<String, String> next = funIt.next();
				String key = next.getKey();
				String value = next.getValue();
				// The short-circuit means isTypeHasOtherChildren runs only for the first key,
				// which is the type name.
				if(isFirst && isTypeHasOtherChildren(funMap)){
					isFirst = false;
				}else{
					isFirst = false;
					allRightRoleMap.remove(key);
				}
			}

		    Set<Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
			Iterator<Entry<String, RoleRightObject>> iterator = entrySet.iterator();
			while (iterator.hasNext())
			{
				Entry<String, RoleRightObject> next = iterator.next();
				String key = next.getKey();
				RoleRightObject value = next.getValue();
				allRightRoleMap.put(value.getFuncId(), value);
			}
			// rightMap was cleared above and stays empty on this branch, so the result is a copy
			// of the loaded rights minus this tree's ids.
			rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);
			roleRightObjs = new RoleRightObject[rightMap.size()];
			Set<String> objSet = rightMap.keySet();
			// 获得Iterator对象
			Iterator<String> it = objSet.iterator();
			int i = 0;
			while (it.hasNext())
			{
				roleRightObjs[i++] = rightMap.get(it.next());
			}
			return roleRightObjs;
		}
		
		// Each checked path adds its own entries; ids already present keep their first value.
		for (int i = 0; i < treePath.length; i++)
		{
			VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
			Object obj = node.getObj();
			// Only the root holds a String, so a checked root collects the whole tree downward.
			if(obj instanceof String){
				getRightValue(node,false);
			}else if(!(node.getObj() instanceof PLTabButton))
			{
				// Ancestors are added first with value 1, then the node and its subtree; pages get
				// the mask of all their buttons.
				getRightValue(node,true);
				getRightValue(node,false);
			}
			else if(node.getObj() instanceof PLTabButton)
			{
				// A checked button adds its ancestors, then its page with a mask of only the
				// checked buttons, unless the page was already added.
				VCIBaseTreeNode parentNode = (VCIBaseTreeNode)node.getParent();
				String funcId = ((PLPageDefination)parentNode.getObj()).plOId;
				getRightValue(parentNode,true);
				if(!rightMap.containsKey(funcId))
				{
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);	
					roleRightObj.setRightType((short) 2);
					// Example: the checked buttons have plSeq 0 and 3, so the page value is 1 + 8
					// = 9.
					roleRightObj.setRightValue(countRightValue(parentNode,false));
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);					
				}
			}
		}
		Set<Entry<String, String>> funSet = funMap.entrySet();
		Iterator<Entry<String, String>> funIt = funSet.iterator();
		while (funIt.hasNext())
		{
			Entry<String, String> next = funIt.next();
			String key = next.getKey();
			String value = next.getValue();
			// Every id in this tree is removed, so entries for unchecked nodes disappear and only
			// the new computation counts for them.
			allRightRoleMap.remove(key);
		}

	    // The new entries replace the removed ones, while rights on nodes outside this tree stay
	    // in the map.
	    Set<Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
		Iterator<Entry<String, RoleRightObject>> iterator = entrySet.iterator();
		while (iterator.hasNext())
		{
			Entry<String, RoleRightObject> next = iterator.next();
			String key = next.getKey();
			RoleRightObject value = next.getValue();
			allRightRoleMap.put(value.getFuncId(), value);
		}
		
		// From here rightMap and allRightRoleMap are the same map object, so clearing rightMap
		// also clears allRightRoleMap until initRoleRight assigns a new map.
		rightMap = allRightRoleMap;
		roleRightObjs = new RoleRightObject[rightMap.size()];
		Set<String> objSet = rightMap.keySet();
		// 获得Iterator对象
		Iterator<String> it = objSet.iterator();
		int i = 0;
		while (it.hasNext())
		{
			roleRightObjs[i++] = rightMap.get(it.next());
		}
		return roleRightObjs;
	}
	
	private void getRightValue(VCIBaseTreeNode node,boolean isUp)
	{
		// Upward walk: adds each ancestor of node, but not node itself, with value 1, stopping at
		// the root.
		if(isUp)
		{
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode)node.getParent();
			while(!"root".equals(parentNode.getObj()))
			{
				String funcId ="";
				if(parentNode.getObj() instanceof BizType){
					BizType bizType = (BizType) parentNode.getObj();
					funcId = bizType.name;
				}else if(parentNode.getObj() instanceof PLUILayout){
					PLUILayout context = (PLUILayout) parentNode.getObj();
					funcId = context.plOId;
				}else if(parentNode.getObj() instanceof PLTabPage){
					PLTabPage tab = (PLTabPage) parentNode.getObj();
					funcId = tab.plOId;
				}else if(parentNode.getObj() instanceof PLPageDefination){
					PLPageDefination pageDef = (PLPageDefination) parentNode.getObj();
					funcId = pageDef.plOId;
				}else if(parentNode.getObj() instanceof PLTabButton){
					PLTabButton but = (PLTabButton) parentNode.getObj();
					funcId = but.plOId;
				}				
				RoleRightObject obj = new RoleRightObject();
				obj.setFuncId(funcId);
				obj.setRightType((short) 2);
				// Ancestors are marked with 1 only to show that something below them is granted;
				// an existing entry for the same id is not replaced.
				obj.setRightValue(1L);
				obj.setRoleId(curRole.getId());
				obj.setCreateUser(currentUserName);
				obj.setCreateTime(new Date());
				obj.setModifyUser(currentUserName);
				obj.setModifyTime(new Date());
				obj.setLicensor("");
				if(!rightMap.containsKey(funcId))
					rightMap.put(funcId, obj);
				// 查找节点的父节点  
				parentNode = (VCIBaseTreeNode) parentNode.getParent();
			}
		}else{
			String funcId = "";
			if(node.getObj() instanceof String){
				funcId = (String)node.getObj();			
			}else if(node.getObj() instanceof BizType){
				BizType bizType = (BizType) node.getObj();
				funcId = bizType.name;
			}else if(node.getObj() instanceof PLUILayout){
				PLUILayout context = (PLUILayout) node.getObj();
				funcId = context.plOId;
			}else if(node.getObj() instanceof PLTabPage){
				PLTabPage tab = (PLTabPage) node.getObj();
				funcId = tab.plOId;
			}else if(node.getObj() instanceof PLPageDefination){
				PLPageDefination pageDef = (PLPageDefination) node.getObj();
				funcId = pageDef.plOId;
			}else if(node.getObj() instanceof PLTabButton){
				PLTabButton but = (PLTabButton) node.getObj();
				funcId = but.plOId;
			}
			// A page stops the downward walk and records the bitmask of all its buttons instead of
			// visiting them.
			if(node.getObj() instanceof PLPageDefination){
				if(!rightMap.containsKey(funcId)){
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);	
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(this.countRightValue(node,true));
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}
			}else{
				// Types, contexts and tabs get value 0; the root is skipped. An object of any
				// other type gives an empty id.
				if(!rightMap.containsKey(funcId) && !funcId.equals("root") ){
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);	
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(0L);
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}
					
				// Recurses into every child regardless of check state, so checking a node grants
				// its whole subtree.
				for (int i = 0; i < node.getChildCount(); i++)
				{
					getRightValue((VCIBaseTreeNode) node.getChildAt(i),false);
				}			
			}
		}		
	}
	
	private long countRightValue(VCIBaseTreeNode node,boolean isAll)
	{
		// Expects every child to be a button node, which holds for page nodes as built by
		// setChildNode.
		long value = 0;
		for (int i = 0; i < node.getChildCount(); i++)
		{
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			// isAll 为 true 时不看勾选状态，统计全部子节点
			if (isAll || treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath())))
			{
				PLTabButton obj = (PLTabButton) childNode.getObj();
				// Each button adds 2 to the power plSeq. For example, plSeq 0, 2 and 3 together
				// give 1 + 4 + 8 = 13, which matches the bit test in visitAllTreeNode.
				value += (long) Math.pow(2, obj.plSeq);
			}
		}
		return value;
	}
	
	private PLUILayout[] getSortedContexts(PLUILayout[] contexts) {
		// Sorts the given array in place and returns the same array; the other sort helpers below
		// do the same.
		Arrays.sort(contexts, new Comparator<PLUILayout>(){

			@Override
			public int compare(PLUILayout o1, PLUILayout o2) {
				return o1.plName.compareTo(o2.plName);
			}});
		return contexts;
	}
	
	private PLTabPage[] getSortedPLTabPages(PLTabPage[] tabs) {
		Arrays.sort(tabs, new Comparator<PLTabPage>(){

			@Override
			public int compare(PLTabPage o1, PLTabPage o2) {
				return o1.plName.compareTo(o2.plName);
			}});
		return tabs;
	}
	
	private PLPageDefination[] getSortedPLPageDefinations(PLPageDefination[] pds) {
		Arrays.sort(pds, new Comparator<PLPageDefination>(){

			@Override
			public int compare(PLPageDefination o1, PLPageDefination o2) {
				return o1.name.compareTo(o2.name);
			}});
		return pds;
	}
	
	private PLTabButton[] getSortedPLTabButtons(PLTabButton[] btns) {
		Arrays.sort(btns, new Comparator<PLTabButton>(){

			@Override
			public int compare(PLTabButton o1, PLTabButton o2) {
				return new Integer(o1.plSeq).compareTo(new Integer(o2.plSeq));
			}});
		return btns;
	}
	
	private PLUILayout[] getFilterContext(BizType bizType) throws PLException{
		// The business type argument is not used; the contexts come from the dialog, sorted by
		// name.
		PLUILayout[] contexts = this.dialog.getContexts();
		contexts = getSortedContexts(contexts);
		return contexts;
	}
	
	
	/**
	 * 设置子节点
	 * @param node
	 * @param funcObj
	 */
	private void setChildNode(VCIBaseTreeNode node,Object funcObj) {
    	try
		{
	    	// Recursion builds one level per object type, sorted by name, or by plSeq for buttons,
	    	// and records each id in funMap.
	    	if(funcObj instanceof BizType){
		    	BizType bizType = (BizType) funcObj;
		    	PLUILayout[] contexts  = this.getFilterContext(bizType);
		    	for (int i = 0; i < contexts.length; i++)
				{
			        VCIBaseTreeNode curNode = new VCIBaseTreeNode(contexts[i].plName +"("+ contexts[i].plCode + ")",contexts[i]);
			        treeModel.insertNodeInto(curNode, node, node.getChildCount());
			        funMap.put(contexts[i].plOId, contexts[i].plCode);
			        this.setChildNode(curNode,contexts[i]);
				}
	    	}else if(funcObj instanceof PLUILayout){
	    		PLUILayout context = (PLUILayout) funcObj;
	    		PLTabPage[] tabs = UITools.getService().getPLTabPagesByPageDefinationOId(context.plOId);
	    		tabs = getSortedPLTabPages(tabs);
			    for (int j = 0; j < tabs.length; j++)
			    {
			        VCIBaseTreeNode curNode = new VCIBaseTreeNode(tabs[j].plName,tabs[j]);
			        treeModel.insertNodeInto(curNode, node, node.getChildCount());
			        funMap.put(tabs[j].plOId, tabs[j].plName);
			        this.setChildNode(curNode,tabs[j]);
			    }
	    	}else if(funcObj instanceof PLTabPage){
	    		PLTabPage tab = (PLTabPage) funcObj;
	    		PLPageDefination[] pageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(tab.plOId);
	    		pageDefinations = getSortedPLPageDefinations(pageDefinations);
	    		for (int j = 0; j < pageDefinations.length; j++)
	    		{
	    			VCIBaseTreeNode curNode = new VCIBaseTreeNode(pageDefinations[j].name,pageDefinations[j]);
	    			treeModel.insertNodeInto(curNode, node, node.getChildCount());
	    			funMap.put(pageDefinations[j].plOId, pageDefinations[j].name);
	    			this.setChildNode(curNode,pageDefinations[j]);
	    		}
	    	}else if(funcObj instanceof PLPageDefination){
	    		PLPageDefination pageDef = (PLPageDefination) funcObj;
	    		PLTabButton[] buttons = UITools.getService().getPLTabButtonsByTableOId(pageDef.plOId);
	    		buttons = getSortedPLTabButtons(buttons);
	    		for (int i = 0; i < buttons.length; i++)
	    		{
	    			// Only buttons whose show field equals "0" become nodes, so hidden buttons can
	    			// never be checked or counted.
	    			if(buttons[i].show.equals("0")){
		    			VCIBaseTreeNode curNode = new VCIBaseTreeNode(buttons[i].plLabel,buttons[i]);
	    	        	treeModel.insertNodeInto(curNode, node, node.getChildCount());
	    	        	funMap.put(buttons[i].plTableOId, buttons[i].plLabel);
	    	        	this.setChildNode(curNode,buttons[i]);
	    	        	// Button nodes are marked as leaves so they show no expander.
	    	        	curNode.setLeaf(true);
	    			}
	    		}
	    	}else if(funcObj instanceof PLTabButton){
	    		node.setLeaf(true);
	    	}
		} catch (PLException e)
		{
			// A server error is only printed, leaving this branch of the tree partly built.
			e.printStackTrace();
		}
    }
	
	public boolean checkItem()
	{
		// Checks the list's selection, not curRole. The list holds RoleObject values, so the
		// "null" string comparison matches only an item equal to that text.
		if (this.roleList.getSelectedValue() == null
				|| "null".equals(this.roleList.getSelectedValue())){
			this.message(
					"rmip.framework.rightdistribution.moduleRight.roleListNotNull.message",
					"RMIPFramework");
			return false;
		}
		return true;
	}
	
	private void message(String proValue, String fileName)
	{
		VCIOptionPane.showMessage(LogonApplication.frame, LocaleDisplay.getI18nString(proValue, fileName, getLocale()));
	}

	@Override
	public String getUserID() {
		return null;
	}

	@Override
	public String getRoleID() {
		return null;
	}

	@Override
	public JPanel getModuleComponent() {
		return null;
	}
	
	@Override
	public String getModuleName() {
		// Falls back from the function object's name to the moduleName field, and then to the
		// class name.
		if (this.getFuncObj()!=null&&getFuncObj().getName()!=null){
			return getFuncObj().getName();
		}
		else {
			if (moduleName!=null&&!moduleName.isEmpty()){
				return moduleName;
			}
			else {
				return this.getClass().getName();
			}
		}
	}
	
	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public String getModuleShowInfo() {
		return null;
	}
	
	/**
	 * Template store keyed by role; it is in insertion order, and an entry saved again moves to
	 * the end.
	 */
	private LinkedHashMap<RoleObject,RoleRightObject[]> roleRightObjsMap = new LinkedHashMap<RoleObject, RoleRightObject[]>();
	
	private void saveToTemp(){
		if (!this.isSelectedRole()){
			return;
		}
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		// Computing the snapshot also merges the checks into allRightRoleMap, just as a grant
		// does.
		RoleRightObject[] lastRoleRightObjs = this.getSelectedRoleRightObjs(treePath);
		// Removing before putting moves the role to the end of the insertion order.
		if(this.roleRightObjsMap.containsKey(curRole)){
			roleRightObjsMap.remove(curRole);
		}
		roleRightObjsMap.put(curRole, lastRoleRightObjs);
		VCIJOptionPane.showMessage(this,"存储成功！");
		return;
	}
	
	private void applyFromTemp(){
		if (!this.isSelectedRole()){
			return;
		}
		
		if (this.roleRightObjsMap.size() == 0){
			VCIJOptionPane.showMessage(this,"请先存储模板！");
			return;
		}
		
		int index = 0;
		int size = roleRightObjsMap.size();
		RoleObject[] roles = new RoleObject[size];
		RoleRightObject[] roleRightObjs = new RoleRightObject[0];
		Iterator<RoleObject> it = roleRightObjsMap.keySet().iterator();
		// Fills the role array for the chooser; afterwards roleRightObjs holds the most recently
		// inserted template.
		while (it.hasNext()){
			RoleObject roleObj = it.next();
			roles[index] = roleObj;
			roleRightObjs = roleRightObjsMap.get(roleObj);
			index++;
		}
		
		// With one template it is applied at once, without a chooser or a success message.
		if (size == 1){
			this.tree.clearSelection();
			treeManager.getSelectionModel().clearSelection();
			this.visitAllTreeNode(rootNode,roleRightObjs);
		}
		else {
			Object[] messages = new Object[2];
			messages[0] = new VCIJLabel("请选择：");
			VCIJPanel pal = new VCIJPanel(new BorderLayout());
			VCIJList list = new VCIJList(roles);
			// The first template is preselected.
			list.setSelectedIndex(0);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pal.add(new VCIJScrollPane(list),BorderLayout.CENTER);
			pal.setPreferredSize(new Dimension(200, 100));
			messages[1] = pal;
			
			Object[] options = { "确定", "取消" };
			int res =VCIJOptionPane.showOptionDialog(LogonApplication.frame, messages, "选择模板", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,options, options[0]);
			// Only the first option, "确定", applies the chosen template; cancelling or closing the
			// dialog leaves the tree as it was.
			if(res == 0){
				RoleObject roleObj = (RoleObject)list.getSelectedValue();
				roleRightObjs = roleRightObjsMap.get(roleObj);
				this.tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				// Adds the template's entries to allRightRoleMap and checks the tree without
				// clearing the loaded rights first.
				this.visitAllTreeNode(rootNode,roleRightObjs);
				VCIJOptionPane.showMessage(this,"应用成功！");
			}
		}
		return;
	}
	
	/**
	 * Shows a prompt and returns false while no role has been clicked.
	 */
	private boolean isSelectedRole(){
		if(this.curRole == null){
			VCIJOptionPane.showMessage(this,"请先选择角色！");
			return false;
		}
		return true;
	}
}

/*
 * Builds a check-box tree that previews the actions and action classes read from a serialized
 * export file, then saves the ones chosen. initTree loads the database's classes and actions and
 * deserializes the file through a class-name filter. addImportData then gives each imported action
 * a new id, a parent and a status suffix, and collects the classes it needs. refreshImportTree and
 * addExportTreeNode draw those collections as the tree. exeImport walks the checked paths and
 * calls saveAction, which updates or creates each action with its params and then creates its new
 * parent classes upward. actionIdNav and actionClsIdNav link new ids to file ids across these
 * steps, so initTree must run before exeImport.
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.NewNewUI.Export.ExportTreeCellRenderer;
import com.taltatro.client.portal.NewNewUI.Export.VCIImportTree;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.CheckBoxLabel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeCellRenderer;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLActionParam;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VCIActionImportTree extends VCIImportTree {
	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first successful initTree and reused after that, with its selection cleared
	 * on each reload. hasSelectImportContent and exeImport read its selection, so they need a
	 * prior successful load.
	 */
	private CheckBoxTreeManager treeManager = null;
	/**
	 * Taken from the "exportBeans" entry of the deserialized map. It supplies the file's classes
	 * and params, looked up by their original ids.
	 */
	private ExportBeans exportBeans = null;//从文件读出来的导入对象
	private PLActionCls[] pLActionClses = null;//系统数据库中所有actionclass
	private PLAction[] plActions = null;//系统数据库中所有action
	private ExportActionLogBean logBean = null;//日志记录内容
	/**
	 * 系统数据库现有action集合
	 * 以plCode为key
	 * */
	private HashMap<String,PLAction> actionsInDB = null;//系统数据库中的所有对象
	/**
	 * 记录待导入的action，以actionclass id为key
	 * */
	private HashMap<String, ArrayList<PLAction>> temActionListMap = null;
	/**
	 * action oid导航，值为导入文档中对应的action oid
	 * */
	private HashMap<String,String> actionIdNav = new HashMap<String, String>();
	/**
	 * actionclass oid导航：新分配的oid 导航至 导入文档中原父分类oid
	 * */
	private HashMap<String,String> actionClsIdNav = new HashMap<String, String>();
	/**
	 * 待导入的actionClass（含数据库中原有）
	 * */
	private ArrayList<PLActionCls> optionPLActionClsList = null;
	/**
	 * 待导入的action
	 * */
	private ArrayList<PLAction> optionPLActionList=null;
	/**
	 * 导入前数据库中原有actionclass个数
	 * */
	private int pLActionClsesLength = 0;
	/**
	 * Set by exeImport; writeLog writes every row to both this writer and tableLog.
	 */
	private PrintWriter fileLog = null;
	private DefaultTableModel tableLog = null;
	/**
	 * Names of classes already sent for creation during one import, so a class shared by many
	 * actions is created once. Because it is keyed by name, a second class with the same name is
	 * not created. It is reset by initTree.
	 */
	private HashSet<String> saveActionClsLog = null;
	/**
	 * Maps class id to class for saveParentCls. It is rebuilt on each refreshImportTree from the
	 * database classes plus the imported ones.
	 */
	private HashMap<String, PLActionCls> actionClses = new HashMap<String, PLActionCls>();
	public VCIActionImportTree(DefaultTreeModel newModel){
		super(newModel);
		this.setCellRenderer(new ExportTreeCellRenderer());//设置分类对应的渲染器
	}
	public VCIActionImportTree(){
		// The root's user object is the plain string "Action分类". exeImport treats a checked node
		// holding this string as a request to import every pending action.
		super(new DefaultTreeModel(new DefaultMutableTreeNode("Action分类")));
		this.setCellRenderer(new ExportTreeCellRenderer());
	}
	/**
	 * 初始化树节点
	 * 
	 * @param filePath 导入文档路径
	 * */
	@Override
	public void initTree(String filePath) {
		try{
			// Applies only to the tree's own selection; the import choice is read from
			// treeManager's separate selection model.
			this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			// Clears the state left by an earlier file. Setting actionsInDB and temActionListMap
			// to null makes their lazy builders rebuild them from the new data.
			actionIdNav.clear();
			actionClsIdNav.clear();
			actionsInDB = null;
			temActionListMap=null;
			optionPLActionClsList=new ArrayList<PLActionCls>();
			optionPLActionList =new ArrayList<PLAction>();
			// 数据库PLActionClas及PLAction
			pLActionClses = UITools.getService().getPLActionClsArray();
			plActions = UITools.getService().getAllPLAction();
			this.saveActionClsLog = new HashSet<String>();
			// Count of database classes before any import data is added. addExportTreeNode labels
			// a class node as new when its index in the array it receives is at or beyond this
			// count.
			pLActionClsesLength = pLActionClses.length;
		}catch(Exception e){
			VCIOptionPane.showMessage(LogonApplication.frame, "导入数据时出错");
			e.printStackTrace();
		}
		// The database classes go in first and addImportData appends the file's classes after
		// them. This lets the contains() check in getParentPLActionClsInDBById see both sets.
		optionPLActionClsList.addAll(Arrays.asList(pLActionClses));
		HashMap<String,Object> map = null;//记录对象
		/**
		 * 尝试读取文档对象
		 */
		try {
			// resolveClass checks each class name in the stream with isAllowedImportClass before
			// it loads. A rejected name throws InvalidClassException, which the catch below turns
			// into a null map.
			ObjectInputStream obj = new ObjectInputStream(new FileInputStream(filePath)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAllowedImportClass(desc.getName())) {
						throw new java.io.InvalidClassException(desc.getName(), "不允许的导入类型");
					}
					return super.resolveClass(desc);
				}
			};
			map = (HashMap<String, Object>) obj.readObject();
		} catch (Exception e) {
			// Any failure here, such as a missing file, a rejected class or a version mismatch,
			// leaves map null, so the failure tree is built below.
			VCIOptionPane.showMessage(LogonApplication.frame, "导入对象未获取成功！！导入对象版本号不同！");
		}
		// 判断导入对象类型是否为现在使用的类型
		if (map != null) {
			//exportBeans从map中获得导入文档中的数据
			exportBeans = (ExportBeans) map.get("exportBeans");
			// Must run before the model is replaced and refreshed, because it fills the two option
			// lists that refreshImportTree reads.
			this.addImportData(this.optionPLActionClsList, this.optionPLActionList);
			this.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Action分类")));
			if (treeManager == null) {
			    //有一个勾选树管理
			    treeManager = new CheckBoxTreeManager(this){
			    	@Override
			    	public void mouseClicked(MouseEvent me) {
			    	}
			    };
			}else{
		        TreePath[] paths = treeManager.getSelectionModel().getSelectionPaths();
		        if(paths != null){
		            treeManager.getSelectionModel().removeSelectionPaths(paths);
		        }
		    }
			//默认勾选根节点
			treeManager.getSelectionModel().setSelectionPath(new TreePath(this.getModel().getRoot()));  
			//禁用渲染器中的勾选框
			CheckBoxTreeCellRenderer render=(CheckBoxTreeCellRenderer) this.getCellRenderer();
			this.updateUI();		
			// Greys out renderer children whose runtime class name equals the given string, so the
			// boxes show as not editable.
			for(int i=0;i<render.getComponentCount();i++){
				if(render.getComponent(i).getClass().getName().equals("com.taltatro.base.ui.swing.CheckBoxLabel")){
					CheckBoxLabel label=(CheckBoxLabel) render.getComponent(i);
					label.setEnabled(false);	
				}
			}
			// Row 0 is the fresh root, so the whole tree is rebuilt under it.
			this.refreshImportTree(this.getPathForRow(0));//更新树
		} else {
			// Failure path: the placeholder root carries the message that hasSelectImportContent
			// compares the root's text against.
			PLActionCls plac = new PLActionCls("", "", "", "", "", 0, (short)0);
			ExportPLActionClsBean exportPLActionBean= new ExportPLActionClsBean(plac);
			exportPLActionBean.setMessage("导入数据失败");
			exportPLActionBean.setLeaf(4);
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(exportPLActionBean, true);
			this.setModel(new DefaultTreeModel(root));
		}
	}
	/**
	 * 重新加载树选项
	 * @param pathForRow 当前节点路径
	 * */
	private void refreshImportTree(TreePath pathForRow) {
		DefaultTreeModel dtml = (DefaultTreeModel) this.getModel();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathForRow.getLastPathComponent();
		// Snapshots both option lists into arrays that are passed on to the recursive builder.
		PLActionCls[] newPLActionClsArray = new PLActionCls[optionPLActionClsList.size()];
		PLAction[] newPLActionArray = new PLAction[optionPLActionList.size()];
		optionPLActionClsList.toArray(newPLActionClsArray);
		optionPLActionList.toArray(newPLActionArray);
		//得到新增action父class
		this.actionClses.clear();
		for (int i = 0; i < newPLActionClsArray.length; i++) {
			this.actionClses.put(newPLActionClsArray[i].id, newPLActionClsArray[i]);
		}
		HashSet<PLActionCls> pLActionClsList = new HashSet<PLActionCls>();
		// Collects only the classes on some action's parent chain, so empty branches are not
		// shown. For example, an action under C, with C.pid = B and B.pid = "", adds {C, B}. The
		// set keeps shared ancestors once.
		for (int i = 0; i < newPLActionArray.length; i++) {
			saveParentCls(newPLActionArray[i].plActionCls,pLActionClsList);
		}
		
		PLActionCls[] actionClses = new PLActionCls[pLActionClsList.size()];
		pLActionClsList.toArray(actionClses);
		/**
		 * 添加树节点
		 */
		this.addExportTreeNode(dtml, node, actionClses, newPLActionArray);
		TreeNode rootNode = (TreeNode) this.getModel().getRoot();
		// Expands from the root so every inserted node is visible.
		this.expandAllTreeNode(new TreePath(rootNode), true);
	}
	/**
	 * 添加树节点
	 * 
	 * @param dtml 树类
	 * @param node 父节点
	 * @param pLActionClses 	记录全部父类
	 * @param plActions 记录全部action
	 * 
	 * */
	private void addExportTreeNode(DefaultTreeModel dtml, DefaultMutableTreeNode node, PLActionCls[] pLActionClses, PLAction[] plActions) {
		// An empty pid means the node is the root, whose user object is a String. Then only
		// top-level classes and the synthetic unclassified node are added here.
		String pid = "";
		Object userObject = node.getUserObject();
		if (!(userObject instanceof String)) {
			if (userObject instanceof ExportPLActionClsBean) {		
				//通过节点获取要find的父类，即要新增其下子节点的父
				PLActionCls pac = ((ExportPLActionClsBean) userObject).getBean();
				pid = pac.id;
			}
		}
		//遍历所有action
		for (int i = 0; i < plActions.length; i++) {
			//如果该action父为要find的父，直接添加
			if (!pid.equals("")&&plActions[i].plActionCls.equals(pid)) {
				ExportPLActionBean exportPLActionBean = new ExportPLActionBean(plActions[i]);
				// The suffix was appended by addImportData to carry the action's status into the
				// tree. It is stripped from the PLAction itself, so the object later saved has its
				// plain name, and the status moves into the node message.
				if (plActions[i].plName.endsWith("@#修改$%")) {
					plActions[i].plName=plActions[i].plName.replace("@#修改$%", "");
					exportPLActionBean.setMessage("【修改】");
				} else if (plActions[i].plName.endsWith("@#存在在未分类中$%")) {
					plActions[i].plName=plActions[i].plName.replace("@#存在在未分类中$%", "");
					exportPLActionBean.setMessage("【action存在在未分类中，修改Action并按导入文件创建action分类】");
				} else {
					exportPLActionBean.setMessage("【新增】");
					exportPLActionBean.setFontColor(Color.BLACK);
				}
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(exportPLActionBean);
				dtml.insertNodeInto(newChild, node, node.getChildCount());
			}
		}
		//遍历所有父类
		for (int i = 0; i < pLActionClses.length; i++) {
			//如果该父类父为要find的父，直接添加，剔除未分类
			if (pLActionClses[i].pid.equals(pid)) {
				// At the root, a class already named "未分类" is skipped because a synthetic one with
				// that name is appended below.
				if (pid.equals("") && pLActionClses[i].name.equals("未分类")) {
					continue;	
				}
				ExportPLActionClsBean exportPLActionClsBean = new ExportPLActionClsBean(pLActionClses[i]);
				// New-class marking depends on the index within the array passed in, compared with
				// pLActionClsesLength.
				if(i>=pLActionClsesLength){
					exportPLActionClsBean.setMessage("【新增】");
					exportPLActionClsBean.setFontColor(Color.BLACK);
				}
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(exportPLActionClsBean);
				dtml.insertNodeInto(child, node, node.getChildCount());
				//递归加载子树
				this.addExportTreeNode(dtml, child, pLActionClses, plActions);
			}
		}
		//如果父类为空
		if (pid.equals("")) {
			//添加一个未分类父节点
			PLActionCls plac=new PLActionCls("","未分类","","","",0,(short)0);
			// The synthetic class has an empty id, matching the empty plActionCls that
			// unclassified actions carry.
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ExportPLActionClsBean(plac), true);
			dtml.insertNodeInto(child, node, node.getChildCount());
			//将父为空action添加到该节点下
			for (int i = 0; i < plActions.length; i++) {
				if (plActions[i].plActionCls.equals("")) {
					ExportPLActionBean exportPLActionBean = new ExportPLActionBean(plActions[i]);
					if (plActions[i].plName.endsWith("@#修改$%")) {
						plActions[i].plName=plActions[i].plName.replace("@#修改$%", "");
						exportPLActionBean.setMessage("【修改】");
					} else if (plActions[i].plName.endsWith("@#存在在未分类中$%")) { 
							plActions[i].plName=plActions[i].plName.replace("@#存在在未分类中$%", "");
						exportPLActionBean.setMessage("【修改】");
					} else {
						exportPLActionBean.setMessage("【新增】");
						exportPLActionBean.setFontColor(Color.BLACK);
					}
					// Action nodes are made leaves by passing false for allowsChildren.
					DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(exportPLActionBean, false);
					dtml.insertNodeInto(newChild, child, child.getChildCount());
				}
			}
		}
		//更新树模型
		dtml.reload(node);
	}
	private static boolean isAllowedImportClass(String name) {
		// Strips any leading "[" run and one "L", so arrays are judged by their element type. For
		// example, "[I" becomes "I" and passes on length, and "[Ljava.lang.String;" becomes
		// "java.lang.String;" and passes on prefix.
		String n = name.replaceFirst("^\\[+L?", "");
		// An export holds the platform's Ice data classes and, through its log bean's date
		// format, the JDK's time zone class.
		return n.length() <= 1 || n.startsWith("java.") || n.startsWith("com.taltatro.")
				|| n.equals("com.zeroc.Ice.Value") || n.equals("sun.util.calendar.ZoneInfo");
	}
	/**
	 * Climbs pid links through actionClses, adding each class it finds. It stops at the first id
	 * that is not in the map, such as the empty root pid.
	 */
	private void saveParentCls(String plActionCls,
			HashSet<PLActionCls> pLActionClsList) {

		if(this.actionClses.containsKey(plActionCls)){
			PLActionCls pCls = this.actionClses.get(plActionCls);
			pLActionClsList.add(pCls);
			saveParentCls(pCls.pid,pLActionClsList);
		}
		
	}
	/**
	 * 将导入文档中的action及其分类加入待导入集合
	 * 
	 * @param pLActionClsList 待导入的action分类
	 * @param plActionList 待导入的action
	 * */
	private void addImportData(ArrayList<PLActionCls> pLActionClsList,ArrayList<PLAction> plActionList) {
		// For each action in the file, this decides its parent: an existing database class, a new
		// chain of imported classes, or unclassified. Classes to create are appended to
		// pLActionClsList.
		HashMap<String, PLAction> pLActionBeans = exportBeans.getPLActions();
		if(pLActionBeans==null){
			VCIOptionPane.showMessage(LogonApplication.frame, "导入对象未获取成功！！");
			return;
		}
		Set<Map.Entry<String, PLAction>> pLActions = pLActionBeans.entrySet();
		for (Map.Entry<String, PLAction> entry : pLActions) {
			PLAction plAction = entry.getValue();
			// Actions are matched to the database by plCode only.
			PLAction plActionInDB = getPLActionInDB(plAction);
			if (plActionInDB != null) {
				if ("".equals(plActionInDB.plActionCls)) {//数据库中的action在未分类中，按导入文件创建分类
					String plName = plAction.plName;
					// The suffix marks the action for addExportTreeNode. It then falls through to
					// the full class-chain handling below, like a new action.
					plAction.plName = plName + "@#存在在未分类中$%";
				} else {
					//数据库中action已有分类，沿用其父id
					plAction.plActionCls = plActionInDB.plActionCls;
					String plName = plAction.plName;
					plAction.plName = plName + "@#修改$%";
					plActionList.add(plAction);
					continue;
				}
			}
			plActionList.add(plAction);
			//获取父中间分类
			List<PLActionCls> plActionClsList = new ArrayList<PLActionCls>();
			//父分类   新oid、new parentid
			String pId = ObjectUtility.getNewObjectID36();
			String oId = ObjectUtility.getNewObjectID36();
			//根据action父分类id在数据库或导入数据中寻找父分类，得到已有父节点(可能null)
			PLActionCls pLActionCls = getParentPLActionClsInDBById(plAction, pId,plActionClsList);
			//给导入的Action分配新的oid及parentid
			this.changePLActionOID(plAction, oId, pId);
			
			//只有一级父分类时，直接使用原有分类或放在未分类中
			if (plActionClsList.size() == 1) {
				PLActionCls plActionCls = plActionClsList.get(plActionClsList.size() - 1);
				if (pLActionCls != null) {
					plAction.plActionCls = pLActionCls.id;//取父class数据库中已有的
					//导入数据中未分类分配id为""
					if (plActionCls.name.equals("未分类")) {
						plAction.plActionCls = "";
					}
					plActionClsList.remove(plActionClsList.size() - 1);
				} else if (plActionCls.name.equals("未分类")) {
					plActionClsList.remove(plActionClsList.size() - 1);
				} else {//父是空，导入的非未分类分类作为顶级分类
					plActionCls.pid = "";
				}
			}
			
			/**
			 * 有多级父分类时，关联到已有分类或作为顶级分类
			 */
			if (plActionClsList.size() >= 2) {
				PLActionCls plActionCls2 = plActionClsList.get(plActionClsList.size() - 2);
				PLActionCls plActionCls1 = plActionClsList.get(plActionClsList.size() - 1);
				if (pLActionCls != null) {
					//1分类在原有中，删除1
					plActionClsList.remove(plActionClsList.size() - 1);
					//2改父id
					plActionCls2.pid = pLActionCls.id;
				} else if (plActionCls1.name.equals("未分类")) {//1为未分类
					plActionClsList.remove(plActionClsList.size() - 1);
					plActionCls2.pid = "";
				} else {
				   //父是空，导入非未分类，作为顶级分类
					plActionCls1.pid = "";
				}
			}
			// Appended after the database classes already in the option list.
			pLActionClsList.addAll(plActionClsList);
		}
	}
	/**
	 * 为导入action分配新的oid及父分类id
	 * @param plAction
	 * @param oId
	 * @param pId
	 */
	private void changePLActionOID(PLAction plAction,String oId,String pId){
		//记录导入action新id与原有导入action id
		this.actionIdNav.put(oId, plAction.plOId);
		//导入action换id
		plAction.plOId = oId;
		//action父class
		plAction.plActionCls = pId;
	}
	/**
	 * 获取导入数据是否在数据库 以plCode为key
	 * @param plAction
	 * @return 判断的action
	 * */
	private PLAction getPLActionInDB(PLAction plAction) {
		// Built lazily once per load, keyed by plCode. A later database action with the same
		// plCode replaces an earlier one.
		if(actionsInDB==null){
			this.actionsInDB=new HashMap<String, PLAction>();
			for (PLAction action : plActions) {
				this.actionsInDB.put(action.plCode, action);
			}
		}
		return this.actionsInDB.get(plAction.plCode);
	}
	/**
	 * 根据父中间分类ID查询父PLActionCls
	 * <pre>
	 * 1、在导入数据中查找该父分类
	 * 2、按名称在数据库中查找已有分类，没有则继续向上查找
	 * </pre>
	 * @param plActionClsIdObj 查询父acitonclsid
	 * @param newPLActionClsId 新分配的的父分类ID
	 * @param plActionClsList 记录查找到的父分类
	 * @return 未找到时返回null
	 */
	private PLActionCls getParentPLActionClsInDBById(Object plActionClsIdObj,String newPLActionClsId, List<PLActionCls> plActionClsList) {
		// Two call forms. With a PLAction, it looks up the action's parent. With a PLActionCls, it
		// looks up that class's parent through actionClsIdNav. Each class it finds in the file is
		// added to plActionClsList.
		String pId =null;//查询父
		/**
		 * 第一次调用时传入action，获取action父分类，无则设为未分类
		 */
		if(plActionClsIdObj instanceof PLAction){
			pId =((PLAction) plActionClsIdObj).plActionCls;
			if(pId.equals("")){
				PLActionCls noneCls = new PLActionCls("","未分类","","","", 0, (short)0);
				plActionClsList.add(noneCls);
				return  noneCls;
			}
		}
		/**
		 * 递归调用时传入actionclass，查询其父
		 */
		if(plActionClsIdObj instanceof PLActionCls){
			//当前父
			pId = ((PLActionCls) plActionClsIdObj).pid;
			//通过导航得到导入文档中原有的父id
			pId = this.actionClsIdNav.get(pId);
			//如果父为空，将导入的父设置为null传递到下一级
			if(pId.equals("")){
				// An empty original parent is looked up as the string "null" instead.
				pId="null";
			}
		}
		//查询上级父，map中有返回该action父节点
		PLActionCls plActionCls = exportBeans.getPLActionClsBeanById(pId);
		PLActionCls tempPLActionCls = null;
		if (plActionCls != null) {
			plActionClsList.add(plActionCls);
			//待导入分类中已存在该action父
			if (optionPLActionClsList.contains(plActionCls)) {
				return plActionCls;
			}
			/**
			 * 按名字寻找数据库中已经存在的父、导入数据未分类情况
			 */
			for (PLActionCls  Cls : pLActionClses) {
				// The loop has no break, so the last database class with the same trimmed name
				// wins.
				if ((plActionCls.id.equals("")&&plActionCls.name.trim().equals("未分类"))||plActionCls.name.trim().equals(Cls.name.trim())) {
					tempPLActionCls = Cls;
				}
			}
			//把该父id设为新分配的
			plActionCls.id = newPLActionClsId;
			/**
			 * 数据库中不存在该父，继续向上查找
			 */
			if (tempPLActionCls == null) {
				//新oid导航至原父oid
				String newClsId = ObjectUtility.getNewObjectID36();
				this.actionClsIdNav.put(newClsId, plActionCls.pid);
				//父  =  新oid
				plActionCls.pid = newClsId;
				return getParentPLActionClsInDBById(plActionCls,newClsId,plActionClsList);
			}
			//数据库中已有该父
			return tempPLActionCls;
		}
		// The parent is not in the file, so the chain ends and the caller treats the topmost
		// collected class as needing a new root.
		return null;
	}
	/**
	 * 是否有选择导入内容
	 * @return true 有选择，false 未选择
	 * */
	@Override
	public boolean hasSelectImportContent() {
		TreePath path = new TreePath(this.getModel().getRoot());
	    // Compares the root's text with the failure message that initTree places on the
	    // placeholder root.
	    if (path.getLastPathComponent().toString().equals("导入数据失败")) {
	    	return false;
	    }
	    TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
	    if(treePath==null){
	    	return false;
	    }
	    return true;
	}
	/**
	 * 执行导入方法
	 * @param log 打印日志
	 * @param tblExportLog 表格
	 * */
	@Override
	public void exeImport(PrintWriter log,JTable tblExportLog) {
		// Leaves only imported classes in the option list. Lookups in saveAction and
		// savePLActionCls then never find database classes, so existing classes are not created
		// again.
		this.optionPLActionClsList.removeAll(Arrays.asList(pLActionClses));//移除系统数据库数据
		this.fileLog = log;
		// The header call replaces the table model, so the model is read only afterwards.
		this.addImportLogHeader(tblExportLog);
		this.tableLog = (DefaultTableModel) tblExportLog.getModel();
		// Clears every row, including the single empty row the new model starts with.
		while (this.tableLog.getRowCount() > 0) {
			this.tableLog.removeRow(0);
		}
		new ExportActionLogBean();
		//TreePath路径对象(属于tree)，
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if (treePath != null) {
			try {
				for (int i = 0; i < treePath.length; i++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath[i].getLastPathComponent();
					Object obj = node.getUserObject();
					//如果当前节点为根节点，保存数据
					if (obj instanceof String) {
						String nodeName = (String) obj;
						// A checked root means every pending action is saved, and the method
						// returns without reading further paths.
						if ("Action分类".equals(nodeName)) {
							for (PLAction action : this.optionPLActionList) {
								this.saveAction(action);
							}
							return;
						}
					}
					if (obj instanceof ExportPLActionBean) {//action转换数据
						PLAction action = ((ExportPLActionBean) obj).getBean();
						this.saveAction(action);
					} else if (obj instanceof ExportPLActionClsBean) {//action父转换数据
						PLActionCls actionCls = ((ExportPLActionClsBean) obj).getBean();
						/**
						 * 获取该父下全部子分类和该父
						 */
						ArrayList<PLActionCls> actionClses = this.getChildPLActionClsListFromOptionList(actionCls);
						actionClses.add(actionCls);
						/**
						 * 将这些分类下全部action保存
						 */
						for (PLActionCls plActionCls : actionClses) {
							ArrayList<PLAction> actions = this.getPLActionListFromOptionListByPLActionClsId(plActionCls.id);
							if (actions != null) {
								for (PLAction plAction : actions) {
									this.saveAction(plAction);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception ends the loop, so the remaining checked paths are not saved.
				e.printStackTrace();
			}
		}
	}
	/**
	 * 得到导入操作选择的action
	 * @param id 当前节点下的父id
	 * @return 该分类下的action数组
	 * */
	private ArrayList<PLAction> getPLActionListFromOptionListByPLActionClsId(String id) {
		// Built once per load from optionPLActionList, keyed by class id. It returns null for a
		// class with no actions.
		if(this.temActionListMap==null){
			this.temActionListMap = new HashMap<String, ArrayList<PLAction>>();
			for (PLAction plAction : this.optionPLActionList) {
				if (temActionListMap.get(plAction.plActionCls) == null) {
					ArrayList<PLAction> temArray = new ArrayList<PLAction>();
					temActionListMap.put(plAction.plActionCls, temArray);
				}
				temActionListMap.get(plAction.plActionCls).add(plAction);
			}
		}
		return temActionListMap.get(id);
	}
	/**
	 * 获取该分类下所有子分类
	 */
	private ArrayList<PLActionCls> getChildPLActionClsListFromOptionList(PLActionCls plActionCls) {
		ArrayList<PLActionCls> temActionClsList = new ArrayList<PLActionCls>();
		this.putPLActionCls(plActionCls, temActionClsList);
		return temActionClsList;
	}
	/**
	 * 遍历该父下所属的子分类
	 * @param plActionCls 要找的父类
	 * @param temActionClsList 存储该父的子分类
	 * */
	private void putPLActionCls(PLActionCls plActionCls, ArrayList<PLActionCls> temActionClsList) {
		// Searches the pending classes together with the database classes, recursing depth-first
		// into each child found.
		ArrayList<PLActionCls> allPLActionClsList = new ArrayList<PLActionCls>();
		allPLActionClsList.addAll(this.optionPLActionClsList);
		allPLActionClsList.addAll(Arrays.asList(pLActionClses));
		//遍历所有父
		for (PLActionCls actionCls : allPLActionClsList) {
			//如果该分类的父为要找父，记录，并继续找
			if (actionCls.pid.equals(plActionCls.id)) {
				temActionClsList.add(actionCls);
				this.putPLActionCls(actionCls, temActionClsList);
			}
		}
	}
	/**
	 * 本类真正的保存
	 * @param action 保存的action
	 * */
	private void saveAction(PLAction action) {
		PLAction actionInDB = this.getPLActionInDB(action);
		if (actionInDB != null) {
			//数据库中已存在该action，沿用数据库oid
			this.actionIdNav.put(actionInDB.plOId, action.plOId);
			action.plOId = actionInDB.plOId;
			try {
				this.updateActionWithParams(action);
				logBean = new ExportActionLogBean("更新成功", action.plCode, action.plName, 
				action.plCSClass, action.plBSUrl, action.plTypeType, action.plDesc, "");
			} catch (Exception e) {
				logBean = new ExportActionLogBean("更新失败", action.plCode, action.plName, 
				action.plCSClass, action.plBSUrl, action.plTypeType, action.plDesc, "");
			} finally {
				// The finally block logs the outcome of both success and failure.
				this.writeLog(logBean);
			}
		} else {
			try {
				this.saveActionWithParams(action);
				logBean = new ExportActionLogBean("保存成功", action.plCode, action.plName, 
				action.plCSClass, action.plBSUrl, action.plTypeType, action.plDesc, "未知");
			} catch (Exception e) {
				logBean = new ExportActionLogBean("保存失败", action.plCode, action.plName, 
				action.plCSClass, action.plBSUrl, action.plTypeType, action.plDesc, "");
			} finally {
				this.writeLog(logBean);
			}
		}
		// The parent is looked up only among pending imported classes, and any found chain is
		// created upward.
		PLActionCls actionCls = this.getPLActionClsFromOptionListById(action.plActionCls);
		if (actionCls != null) {
			this.savePLActionCls(actionCls);
		}
	}
	/**
	 * 向日志文件中写日志
	 * @param logBean
	 */
	private void writeLog(ExportActionLogBean logBean){
		this.fileLog.println(logBean.getLogRowContent());
		this.tableLog.addRow(logBean.getInportLogRowObjcets());
	}
	/**
	 * 保存分类，保存该子分类和该分类所属父
	 * @param actionCls 父
	 * 
	 * */
	private void savePLActionCls(PLActionCls actionCls) {
		// Creates the class if its name has not been used in this import, then recurses to its
		// parent. It stops when the parent is not a pending class, such as a database class or the
		// root.
		if(actionCls!=null){
			if(!this.saveActionClsLog.contains(actionCls.name)){
				this.saveActionClsLog.add(actionCls.name);
				UITools.getService().creaetePLActionCls(actionCls);
			}
			PLActionCls aCls = this.getPLActionClsFromOptionListById(actionCls.pid);
			this.savePLActionCls(aCls);
		}
	}
	/**
	 * 保存新增action及其参数，参数中的action id换成新的oid
	 * @param action 保存的action
	 * */
	private void saveActionWithParams(PLAction action) throws PLException {
		// Converts the new id back to the file id to fetch the params. Each param is repointed to
		// the new action id and created before the action itself is saved.
		String oldId = this.actionIdNav.get(action.plOId);
	    //从导入数据中根据action id获取参数组
		PLActionParam[] params = this.exportBeans.getPLActionParamArrayByActionId(oldId);
		//存到数据库去
		if (params != null) {
			for (PLActionParam plActionParam : params) {
				plActionParam.action = action.plOId;//将action参数中action的id换成新的
				UITools.getService().createPLActionParam(plActionParam);
			}
		}
		
		UITools.getService().savePLAction(action);
	}
	/**
	 * 更新数据库中原有的action
	 * @param action 保存的action
	 * @throws PLException 
	 * */
	private void updateActionWithParams(PLAction action) throws PLException {
		// File params are matched to database params by name. New names are created, and matching
		// names get the file's default value and description. Database params absent from the file
		// stay as they are.
		String oldId = this.actionIdNav.get(action.plOId);
		PLActionParam[] params = this.exportBeans.getPLActionParamArrayByActionId(oldId);
		PLActionParam[] paramsInDB = UITools.getService().getPLActionParamArrayByActionId(action.plOId);//取参数组
		if (params != null) {
			HashMap<String,PLActionParam> paramsInDBMap = new HashMap<String, PLActionParam>();//数据库已有参数组
			if (paramsInDB != null) {
				for (PLActionParam plActionParam : paramsInDB) {
					paramsInDBMap.put(plActionParam.name, plActionParam);
				}
			}
			//新参数创建，同名参数更新描述、默认值
			for (PLActionParam plActionParam : params) {
				PLActionParam actionParamInDB = paramsInDBMap.get(plActionParam.name);
				if (actionParamInDB == null) {
					plActionParam.action = action.plOId;//将action参数中action的id换成数据库中的
					UITools.getService().createPLActionParam(plActionParam);
				} else {
					actionParamInDB.name=plActionParam.name;
					actionParamInDB.defaultValue=plActionParam.defaultValue;
					actionParamInDB.description=plActionParam.description;
					UITools.getService().editPLActionParam(actionParamInDB);
				}
			}
		} 
		// The action is updated even when the file has no params for it.
		UITools.getService().updatePLAction(action);
	}
	/**
	 * 通过分类id得到action分类
	 * @param plActionCls 需要找到的分类id
	 * */
	private PLActionCls getPLActionClsFromOptionListById(String plActionCls) {
		// Scans the whole list, so the last class with a matching id is returned, or null when
		// there is none.
		PLActionCls temActionCls = null;
		//全部待导入的分类
		if (optionPLActionClsList != null) {
			//遍历，如果有，则赋值相等的数据
			for (PLActionCls actionCls : optionPLActionClsList) {
				if (actionCls.id.equals(plActionCls)) {
					temActionCls = actionCls;
				}
			}
			return temActionCls;
		}
		return temActionCls;
	}
	/**
	 * 保存日志表格表头
	 * @param tblExportLog 表格
	 * */
	private void addImportLogHeader(JTable tblExportLog) {
		// Installs a fresh model with eight read-only columns and one empty row, which exeImport
		// then removes.
		tblExportLog.setModel(new DefaultTableModel(
				new Object[][] {new Object[8]},
				new String[] {"序号", "导入状态", "编号", "名称", 
						"CS注册", "BS注册", "类型", "描述"}) {
			private static final long serialVersionUID = 1L;
			//列是否可编辑
			boolean[] columnEditables = new boolean[] {false, false, false, false, false, false, false, false};
			//获取列是否可编辑
			@Override
			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});
		// The sequence column is fixed at 35 pixels; the other columns get only bounds.
		tblExportLog.getColumnModel().getColumn(0).setResizable(false);
		tblExportLog.getColumnModel().getColumn(0).setPreferredWidth(35);
		tblExportLog.getColumnModel().getColumn(0).setMinWidth(35);
		tblExportLog.getColumnModel().getColumn(0).setMaxWidth(35);
		tblExportLog.getColumnModel().getColumn(1).setMinWidth(60);
		tblExportLog.getColumnModel().getColumn(1).setMaxWidth(150);
		tblExportLog.getColumnModel().getColumn(2).setMinWidth(60);
		tblExportLog.getColumnModel().getColumn(2).setMaxWidth(150);
		tblExportLog.getColumnModel().getColumn(3).setMinWidth(60);
		tblExportLog.getColumnModel().getColumn(3).setMaxWidth(150);
		tblExportLog.getColumnModel().getColumn(4).setPreferredWidth(120);
		tblExportLog.getColumnModel().getColumn(4).setMinWidth(60);
		tblExportLog.getColumnModel().getColumn(4).setMaxWidth(150);
		tblExportLog.getColumnModel().getColumn(5).setPreferredWidth(120);
		tblExportLog.getColumnModel().getColumn(5).setMinWidth(60);
		tblExportLog.getColumnModel().getColumn(5).setMaxWidth(150);
		tblExportLog.getColumnModel().getColumn(6).setMinWidth(50);
		tblExportLog.getColumnModel().getColumn(6).setMaxWidth(100);
		tblExportLog.getColumnModel().getColumn(7).setMinWidth(60);
		tblExportLog.getColumnModel().getColumn(7).setMaxWidth(150);
	}
}

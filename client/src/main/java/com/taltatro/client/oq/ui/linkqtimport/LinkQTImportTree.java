/*
 * Loads a serialized link-type query-template export file, checks each link type and template
 * against the server, and shows the result as a read-only check-box tree. initTree deserializes
 * LinkQTExportData through a class filter. addImportData then appends marker suffixes to link type
 * and template names to record their database status. addExportTreeNode turns those suffixes back
 * into node messages while building root, link type and template levels. The btmItemNew and
 * qTWrapperNew lists and the norepQTDs map carry state between these steps and are reset at the
 * start of every initTree call.
 */
package com.taltatro.client.oq.ui.linkqtimport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.oq.ui.export.QTExportQTNode;
import com.taltatro.client.oq.ui.linkqtexport.LinkQTExportBTMNode;
import com.taltatro.client.oq.ui.linkqtexport.LinkQTExportData;
import com.taltatro.client.portal.NewNewUI.Export.ExportTreeCellRenderer;
import com.taltatro.client.portal.NewNewUI.Export.VCIImportTree;
import com.taltatro.client.ui.swing.CheckBoxLabel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeCellRenderer;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 查询模板导入树
 */
public class LinkQTImportTree extends VCIImportTree {
	/** 序列id */
	private static final long serialVersionUID = 1L;
	/** 树形控件 */
	private CheckBoxTreeManager treeManager = null;
	/** 链接类型 */
	private List<LinkType> btmItemNew = new ArrayList<LinkType>();
	/** 重复的查询模板信息 */
	private List<QTInfo> qTWrapperNew = new ArrayList<QTInfo>();

	/**
	 * Contents of the last import file read by initTree; stays null when no path was given or the
	 * read failed, which makes initTree show an empty root.
	 */
	private LinkQTExportData qtExportData = null;
	
	/** 按业务类型记录数据库中不存在的查询模板定义 */
	private Map<String, QTD[]> norepQTDs = new HashMap<String, QTD[]>();
	/**
	 * 构造函数
	 * 
	 * @param newModel
	 *            树形控件节点
	 */
	public LinkQTImportTree(DefaultTreeModel newModel) {
		// Uses the given model as is and sets no cell renderer, unlike the no-argument
		// constructor.
		super(newModel);
	}

	/**
	 * Starts with an empty root labelled 链接类型 and the export cell renderer; initTree later
	 * replaces this model.
	 */
	public LinkQTImportTree() {
		// 设置树的显示
		super(new DefaultTreeModel(new DefaultMutableTreeNode("链接类型")));
		// 单元格渲染，用于设置树的选择框
		setCellRenderer(new ExportTreeCellRenderer());
	}

	/**
	 * Only sets single selection and creates a plain manager; if this runs before initTree,
	 * initTree keeps that manager and does not install its click-blocking one.
	 */
	public void init() {
		// 设置每次只允许选择一个
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		if (treeManager == null) {
			// 包装控件
			treeManager = new CheckBoxTreeManager(this);
		}
	}

	/**
	 * 初始化树节点
	 * 
	 * @param filePath
	 */
	public void initTree(String filePath) {
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The lists and map accumulate entries during addImportData, so they are emptied here to
		// keep results from a previous file out of the new tree.
		btmItemNew.clear();
		qTWrapperNew.clear();
		norepQTDs.clear();
		// Reset before reading so that a failed or skipped read leaves null and falls through to
		// the empty-root branch below.
		qtExportData = null;
		if (filePath != null && !filePath.equals("")) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(filePath)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Only classes under com.taltatro., java.lang. and java.util., Ice's Value, their arrays, and
					// primitive arrays are allowed to deserialize. Any other class in the file
					// fails the read with InvalidClassException, which the catch below turns into
					// the failure message.
					if (!isImportDataClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "不支持的导入数据类型");
					}
					return super.resolveClass(desc);
				}
			}) {
				// Any read error, a rejected class, or a cast failure when the file holds another
				// type, is caught below and leaves qtExportData null.
				qtExportData = (LinkQTExportData) in.readObject();
			} catch (Exception e) {
				VCIOptionPane.showMessage(LogonApplication.frame, "导入对象未获取成功！！");
				e.printStackTrace();
			}
		}
		if (qtExportData == null) {
			// 导入文件读取错误，构建根节点
			setModel(new DefaultTreeModel(new DefaultMutableTreeNode("链接类型")));
		} else {
			// Fills btmItemNew and qTWrapperNew with tagged items; when addImportData returns
			// early both stay empty and the tree gets only its root.
			addImportData();
			LinkType[] btmArray = btmItemNew.toArray(new LinkType[btmItemNew.size()]);
			QTInfo[] qts = qTWrapperNew.toArray(new QTInfo[qTWrapperNew.size()]);

			// 导入成功，设置根节点以及子节点
			setModel(new DefaultTreeModel(new DefaultMutableTreeNode("链接类型")));
			DefaultTreeModel dtml = (DefaultTreeModel) getModel();
			// Row 0 is the root just installed above, so this is the node the link types are
			// attached to.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getPathForRow(0).getLastPathComponent();
			addExportTreeNode(dtml, node, btmArray, qts);
			// 设置所有节点展开
			TreeNode rootNode = (TreeNode) getModel().getRoot();
			TreePath rootPath = new TreePath(rootNode);
			expandAllTreeNode(rootPath, true);
		}
		// 设置树上一次只能选择一个树节点
		if (treeManager == null) {
			// Created once per tree; the empty mouseClicked keeps clicks from toggling the check
			// boxes, so the tree is display-only.
			treeManager = new CheckBoxTreeManager(this) {
				@Override
				public void mouseClicked(MouseEvent me) {
					// 屏蔽鼠标点击勾选
				}
			};
		} else {
			// On later calls the existing manager is reused and only its old selection is cleared
			// before the root is selected again.
			TreePath[] paths = treeManager.getSelectionModel().getSelectionPaths();
			if (paths != null) {
				// 移除当前选中的节点
				treeManager.getSelectionModel().removeSelectionPaths(paths);
			}
		}
		treeManager.getSelectionModel().setSelectionPath(new TreePath(getModel().getRoot()));
		// render为树上的单元格，对单元格进行渲染
		CheckBoxTreeCellRenderer render = (CheckBoxTreeCellRenderer) getCellRenderer();
		updateUI();
		for (int i = 0; i < render.getComponentCount(); i++) {
			// Components are matched by their fully qualified class name rather than by
			// instanceof, and each match is disabled so its check box appears greyed out.
			if (render.getComponent(i).getClass().getName().equals("com.taltatro.base.ui.swing.CheckBoxLabel")) {
				CheckBoxLabel label = (CheckBoxLabel) render.getComponent(i);
				label.setEnabled(false);
			}
		}
	}

	/**
	 * Accepts names as ObjectStreamClass reports them, including array forms. For example
	 * "[[Ljava.lang.String;" loses both brackets and the L and ; wrapper to become
	 * java.lang.String, which passes the prefix test. "[B" reduces to the one-letter primitive
	 * code B and returns true at once.
	 */
	private static boolean isImportDataClass(String className) {
		String name = className;
		while (name.startsWith("[")) {
			name = name.substring(1);
		}
		if (name.startsWith("L") && name.endsWith(";")) {
			name = name.substring(1, name.length() - 1);
		} else if (name.length() == 1) {
			return true;
		}
		// com.zeroc.Ice.Value is the base class of the server's data types (QTInfo, LinkType, ...).
		return name.startsWith("com.taltatro.") || name.startsWith("java.lang.") || name.startsWith("java.util.")
				|| name.equals("com.zeroc.Ice.Value");
	}

	public Map<String, QTD[]> getNorepQTDs() {
		return norepQTDs;
	}

	/**
	 * Replaces the map object; the next initTree clears and refills whichever map is set at that
	 * time.
	 */
	public void setNorepQTDs(Map<String, QTD[]> norepQTDs) {
		this.norepQTDs = norepQTDs;
	}

	/**
	 * 构造树节点以及子树节点
	 * 
	 * @param dtml
	 * @param node
	 * @param allBtm
	 * @param qts
	 */
	private void addExportTreeNode(DefaultTreeModel dtml, DefaultMutableTreeNode node, LinkType[] allBtm,
			QTInfo[] qts) {
		// 构造链接类型节点
		String curBtmName = "";
		// Called first with the root, whose user object is a String, to add one child per link
		// type, then called on each child to add that link type's templates. The third level is
		// never reached because template nodes are not recursed into.
		Object userObject = node.getUserObject();
		if (userObject instanceof String) {
			for (LinkType btmItem : allBtm) {
				LinkQTExportBTMNode qtExportBTMNode = new LinkQTExportBTMNode(btmItem);
				// 针对部分情况的处理
				if(btmItem.name.endsWith("@#链接类型已存在$%")) {
					// The marker is stripped from the shared LinkType object itself, so by the
					// recursive call below its name equals the plain btmName held by matching
					// templates.
					btmItem.name = btmItem.name.replace("@#链接类型已存在$%","");
					qtExportBTMNode.setMessage("【链接类型已存在，不导入】");
				}if(btmItem.name.endsWith("@#链接类型存在但属性不一致$%")) {
					btmItem.name = btmItem.name.replace("@#链接类型存在但属性不一致$%","");
					qtExportBTMNode.setMessage("【链接类型存在但属性或关联的业务类型不一致，不导入】");
				}if(btmItem.name.endsWith("@#链接类型不存在$%")) {
					btmItem.name = btmItem.name.replace("@#链接类型不存在$%","");
					qtExportBTMNode.setMessage("【链接类型不存在，不导入】");
				}
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(qtExportBTMNode);
				// Appending at the current child count keeps nodes in the order of the input
				// arrays.
				dtml.insertNodeInto(newChild, node, node.getChildCount());
				addExportTreeNode(dtml, newChild, allBtm, qts);
			}
		} else if (userObject instanceof LinkQTExportBTMNode) {
			LinkType linkType = ((LinkQTExportBTMNode) userObject).getBean();
			curBtmName = linkType.name;
			// 构造查询模板节点
			for (QTInfo qtItem : qts) {
				// Example: link type LT1 with template Q1 whose btmName is LT1; once LT1's marker
				// has been stripped, Q1 matches here and becomes LT1's child.
				if (!curBtmName.equals("") && qtItem.btmName.equals(curBtmName)) {
					QTExportQTNode exportQTNode = new QTExportQTNode(qtItem);
					if(qtItem.qtName.endsWith("@#查询模板已存在，不导入$%")) {
						qtItem.qtName = qtItem.qtName.replace("@#查询模板已存在，不导入$%", "");
						exportQTNode.setMessage("【查询模板已存在，不导入】");
					}if(qtItem.qtName.endsWith("@#查询模板所属链接类型属性不一致，不导入$%")) {
						qtItem.qtName = qtItem.qtName.replace("@#查询模板所属链接类型属性不一致，不导入$%", "");
						exportQTNode.setMessage("【查询模板所属链接类型属性不一致，不导入】");
					}if(qtItem.qtName.endsWith("@#查询模板所属链接类型不存在，不导入$%")) {
						qtItem.qtName = qtItem.qtName.replace("@#查询模板所属链接类型不存在，不导入$%", "");
						exportQTNode.setMessage("【查询模板所属链接类型不存在，不导入】");
					}if(qtItem.qtName.endsWith("@#查询模板不存在，导入$%")) {
						qtItem.qtName = qtItem.qtName.replace("@#查询模板不存在，导入$%", "");
						exportQTNode.setMessage("【查询模板不存在，可导入】");
						// Only templates that can be imported get black text; the other messages
						// keep the renderer's default colour.
						exportQTNode.setFontColor(Color.black);
					}
					DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(exportQTNode);
					dtml.insertNodeInto(newChild, node, node.getChildCount());
				}
			}
		}
		// 刷新节点
		dtml.reload(node);
	}

	/***
	 * 获取树控件
	 * 
	 * @return treeManager 树控件
	 */
	public CheckBoxTreeManager getTreeManager() {
		return treeManager;
	}

	/**
	 * 设置树控件
	 * 
	 * @param treeManager
	 *            树控件
	 */
	public void setTreeManager(CheckBoxTreeManager treeManager) {
		// A manager set here before initTree is reused there, so its mouse handling is not
		// replaced.
		this.treeManager = treeManager;
	}

	/**
	 * 校验导入数据
	 */
	private void addImportData() {
		// If any of the four maps is empty the user is warned and nothing is tagged.
		Map<String, QTD[]> allQTDs = qtExportData.getAllQTDs();
		Map<String, LinkType> selectedBtmItems = qtExportData.getSelectedBtmItems();
		Map<String, String[]> selectedBtmAttrs = qtExportData.getSelectedBtmAttrs();
		Map<String, QTInfo> allSelectedQTs = qtExportData.getAllQTs();
		if (allQTDs.size() == 0 || allQTDs == null || selectedBtmItems.size() == 0 || selectedBtmItems == null
				|| selectedBtmAttrs.size() == 0 || selectedBtmAttrs == null || allSelectedQTs.size() == 0
				|| allSelectedQTs == null) {
			VCIOptionPane.showMessage(LogonApplication.frame, "导入的模板数据有误！！！");
			return;
		}
		
		Set<Map.Entry<String, QTD[]>> qtdEntries = allQTDs.entrySet();
		Set<Map.Entry<String, QTInfo>> qtEntries = allSelectedQTs.entrySet();
		Set<Map.Entry<String, LinkType>> btmEntries = selectedBtmItems.entrySet();

		// Order matters: link types are tagged in the second loop before templates in the third,
		// because getPLQtWrapper reads the suffixes that getPLQtBtmItem adds to btmItemNew.
		for (Map.Entry<String, QTD[]> entry : qtdEntries) {
			String key = entry.getKey();
			QTD[] qtds = entry.getValue();
			getPLQtIsInDB(key, qtds);
		}
		
		for (Map.Entry<String, LinkType> entry : btmEntries) {
			String key = entry.getKey();
			LinkType linkType = entry.getValue();
			getPLQtBtmItem(key, linkType);
		}

		for (Map.Entry<String, QTInfo> entry : qtEntries) {
			String key = entry.getKey();
			QTInfo qtWrapper = entry.getValue();
			getPLQtWrapper(key, qtWrapper);
		}
		
	}

	/***
	 * 按查询模板及所属链接类型的状态为查询模板打上标识信息
	 * 
	 * @param key
	 * @param qtWrapper
	 */
	private void getPLQtWrapper(String key, QTInfo qtWrapper) {
		try {
			// Fetches the full template list from the server once for each imported template.
			QTInfo[] qtInfos = QTDClient.getService().getAllQTs();
			boolean flag = true;
			for (int m = 0; m < qtInfos.length; m++) {
				// Existence is decided by the map key, not by qtWrapper.qtName.
				if (key.equals(qtInfos[m].qtName)) {
					flag = false;
					for (LinkType btmItem : btmItemNew) {
						// Cutting at the first @ removes the marker added by getPLQtBtmItem so the
						// link type name can be compared with the template's btmName.
						if (qtWrapper.btmName.equals(btmItem.name.substring(0, btmItem.name.indexOf("@")))) {
							if (btmItem.name.endsWith("@#链接类型已存在$%")) {
								qtWrapper.qtName = qtWrapper.qtName + "@#查询模板已存在，不导入$%";
								qTWrapperNew.add(qtWrapper);
							} else if(btmItem.name.endsWith("@#链接类型存在但属性不一致$%")) {
								qtWrapper.qtName = qtWrapper.qtName + "@#查询模板所属链接类型属性不一致，不导入$%";
								qTWrapperNew.add(qtWrapper);
							}else {
								qtWrapper.qtName = qtWrapper.qtName + "@#查询模板所属链接类型不存在，不导入$%";
								qTWrapperNew.add(qtWrapper);
							}
						}
					}
				}
			}
			
			// Example: Q1 is not on the server and its link type LT1 was tagged as existing with
			// identical definition, so Q1 gets the 可导入 marker; with any other link type status it
			// is marked as not importable.
			if (flag) {//不存在的查询模板
				for (LinkType btmItem : btmItemNew) {
					if (qtWrapper.btmName.equals(btmItem.name.substring(0, btmItem.name.indexOf("@")))) {
						if (btmItem.name.endsWith("@#链接类型已存在$%")) {
							qtWrapper.qtName = qtWrapper.qtName + "@#查询模板不存在，导入$%";
							qTWrapperNew.add(qtWrapper);
						} else if (btmItem.name.endsWith("@#链接类型存在但属性不一致$%")) {
							qtWrapper.qtName = qtWrapper.qtName + "@#查询模板所属链接类型属性不一致，不导入$%";
							qTWrapperNew.add(qtWrapper);
						} else {
							qtWrapper.qtName = qtWrapper.qtName + "@#查询模板所属链接类型不存在，不导入$%";
							qTWrapperNew.add(qtWrapper);
						}
					}
				}
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}

	}

	/***
	 * 按链接类型在库中是否存在、属性及关联业务类型是否一致打上标识信息
	 * 
	 * @param linkTypeName
	 * @param linkType
	 */
	private void getPLQtBtmItem(String linkTypeName, LinkType linkType) {
		try {
			// The definition is fetched by name three times, once each for attributes, source
			// types and target types, then compared with the imported definition.
			LinkType[] btmArray = LinkTypeStart.getService().getLinkTypes();
			String[] attrs = LinkTypeStart.getService().getLinkType(linkTypeName).attributes;
			String[] btmFrom = LinkTypeStart.getService().getLinkType(linkTypeName).btmItemsFrom;
			String[] btmTo = LinkTypeStart.getService().getLinkType(linkTypeName).btmItemsTo;
			boolean flag = true;
			for (int n = 0; n < btmArray.length; n++) {
				if (btmArray[n].name.equals(linkTypeName)) {
					flag = false;
					if (Arrays.equals(linkType.attributes, attrs) && Arrays.equals(linkType.btmItemsFrom, btmFrom)
							&& Arrays.equals(linkType.btmItemsTo, btmTo)) {
						// When the link type exists, the server's copy is tagged and stored, so
						// the tree shows server data for it. Equality needs all three arrays equal
						// element by element and in order; any difference gives the mismatch
						// marker.
						btmArray[n].name = btmArray[n].name + "@#链接类型已存在$%";
						btmItemNew.add(btmArray[n]);
					} else {
						btmArray[n].name = btmArray[n].name + "@#链接类型存在但属性不一致$%";
						btmItemNew.add(btmArray[n]);
					}
				}
			}
			if (flag) {
				// Only a link type absent from the server list is stored as the imported object
				// itself.
				linkType.name = linkType.name + "@#链接类型不存在$%";
				btmItemNew.add(linkType);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取当前业务类型下数据库中不存在的查询模板定义
	 * @param bizType
	 * @param qtds
	 */
	private void getPLQtIsInDB(String bizType, QTD[] qtds) {
		try {
			// Only templates whose name is absent from the database for this link type are kept.
			// Link types with no new templates get no map entry, so callers should
			// expect a missing key rather than an empty array.
			QTD[] dbQtds = QTDClient.getService().getLinkTypeQTDs(bizType);
			QTD[] newQtds = null;
			List<QTD> newQtdList = new ArrayList<QTD>();
			for (QTD qtd : qtds) {
				boolean isNew = true;
				// Example: imported templates A and B with B already on the server leave norepQTDs
				// mapping this link type to [A].
				for (int i = 0; i < dbQtds.length; i++) {
					if (qtd.name.equals(dbQtds[i].name)) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					newQtdList.add(qtd);
				}
			}
			if (newQtdList.size() != 0) {
				newQtds = newQtdList.toArray(new QTD[newQtdList.size()]);
				norepQTDs.put(bizType, newQtds);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void exeImport(PrintWriter logFileWriter, JTable tblExportLog) {
		
		
	}

	@Override
	public boolean hasSelectImportContent() {
		
		return false;
	}

	/**
	 * Example: filePath logs and currentTime 42 give logs, the platform separator, then
	 * VCIQTMODELFILE42.log.
	 */
	public String getExportDataFileName(String filePath, Long currentTime) {
		return filePath + File.separator + "VCIQTMODELFILE" + currentTime + ".log";
		
	}
	
	

}

/*
 * Builds a tree for exporting query templates. Business types hang from a string root, nested by
 * their parent names, and under each type its subtypes come first, then its own templates. On init
 * the tree is set to single selection, and the type and template lists are fetched and filtered on
 * the first call and cached in fields. addExportTreeNode then fills the tree recursively from the
 * root, and a checkbox tree manager is attached. Types appear only if they own a template or are
 * an ancestor of one.
 */
package com.taltatro.client.oq.ui.export;

import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.NewNewUI.Export.ExportTreeCellRenderer;
import com.taltatro.client.portal.NewNewUI.Export.VCIExportTree;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.mw.ClientContextVariable;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class QTExportTree extends VCIExportTree {
	private static final long serialVersionUID = 1L;

	private CheckBoxTreeManager treeManager = null;

	public CheckBoxTreeManager getTreeManager() {
		return treeManager;
	}

	public void setTreeManager(CheckBoxTreeManager treeManager) {
		this.treeManager = treeManager;
	}

	public QTExportTree(DefaultTreeModel treeModel) {
		super(treeModel);
		setCellRenderer(new ExportTreeCellRenderer());
	}

	public QTExportTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
		setCellRenderer(new ExportTreeCellRenderer());
	}

	@Override
	public String getExportDataFileName(String filePath, Long objID) {
		// For example, a path of /out and objID 7 gives /out/VCIQTMODELFILE7.xls where the
		// separator is a slash.
		return filePath + File.separator + "VCIQTMODELFILE" + objID + ".xls";
	}

	@Override
	public String getExportLogFileName(String filePath, Long objID) {
		// Same name as the data file but with a .log extension, so both files of one export sit
		// side by side.
		return filePath + File.separator + "VCIQTMODELFILE" + objID + ".log";
	}

	@Override
	public HashMap getExportBeans(HashMap exportInfoMap, PrintWriter pw,
			JTable tblMsgList) {
		return null;
	}

	@Override
	public boolean hasSelectExportContent() {
		return false;
	}

	@Override
	public void init() {
		this.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);// 设置树只允许单选
		// Row 0 is the root while it is visible, so filling starts from the root node.
		initExportTree(this.getPathForRow(0));
		// Created once, after the nodes have been added.
		if (treeManager == null) {
			treeManager = new CheckBoxTreeManager(this);
		}
	}

	private BtmItem[] btmArray = null;

	private Map<String, BtmItem> btmItemName = new HashMap<>();

	private QTInfo[] qts = null;

	private void initExportTree(TreePath treepath) {
		try {
			System.out.println(this.getParent());
			// The fetch and filtering run only while btmArray is still null; after that the
			// cached, filtered arrays are reused.
			if (btmArray == null) {
				btmItemName.clear();

				btmArray = BtmClient.getService().getAllBtmItem("");

				qts = QTDClient.getService().getAllQTs();
				for (BtmItem element : btmArray) {
					// 构造查询字典
					btmItemName.put(element.name, element);
				}
				// 获取有模型的卡片（包括父类的）
				HashSet<BtmItem> plactions = new HashSet<BtmItem>();
				// For each template, its type is kept and the fName chain is followed up through
				// every known ancestor. For example, a template on C, where C's parent is B and
				// B's parent is A, keeps A, B and C.
				for (QTInfo qtWapper : qts) {
					saveParentBtm(qtWapper.btmName, plactions);
				}
				// From here on btmArray holds only the kept types, not every type from the
				// service.
				btmArray = plactions.toArray(new BtmItem[plactions.size()]);
			}

			DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) treepath
					.getLastPathComponent();

			addExportTreeNode(treeModel, selNode, btmArray, qts);

			TreeNode rootNode = (TreeNode) getModel().getRoot();
			TreePath rootPath = new TreePath(rootNode);
			expandPath(rootPath);
		} catch (VCIError e1) {
			e1.printStackTrace();
			// Service errors are shown to the user in a dialog, and the tree keeps whatever was
			// filled before the error.
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),
					"刷新分类树异常：" + e1.getMessage(), "系统异常",
					JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Recursion stops at the first parent name that is not a known type.
	 */
	private void saveParentBtm(String actionName, HashSet<BtmItem> plactions) {
		if (btmItemName.containsKey(actionName)) {
			BtmItem plAction = btmItemName.get(actionName);
			plactions.add(plAction);
			saveParentBtm(plAction.fName, plactions);
		}
	}

	private void filterBtmItem(BtmItem plAction) {
		QTInfo[] qts;
		try {
			qts = QTDClient.getService().getObjTypeQTs(plAction.name);
			if (qts.length == 0) {
				String[] btmNames = BtmClient.getService().getChildrenNames(
						plAction.name);
				int len = btmNames.length;
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}

	}

	/**
	 * 刷新导出树显示
	 * 
	 * @param treeModel
	 *            树模型
	 * @param rootNode
	 *            当前节点
	 * @param btmItems
	 *            业务类型对象
	 * @param qtWrappers
	 *            查询模板
	 */
	private void addExportTreeNode(DefaultTreeModel treeModel,
			DefaultMutableTreeNode rootNode, BtmItem[] btmItems,
			QTInfo[] qtWrappers) {
		String currentActionName = "";
		Object rootObj = rootNode.getUserObject();
		// The root carries a String label, so this branch places the top-level types, those with
		// an empty parent name, and recurses into each.
		if (rootObj instanceof String) {
			// 业务类型
			for (BtmItem plAction : btmItems) {
				if (plAction.fName.equals("")) {
					DefaultMutableTreeNode actionNode = new DefaultMutableTreeNode(
							new QTExportBTMNode(plAction));
					treeModel
							.insertNodeInto(actionNode, rootNode, rootNode
									.getChildCount());
					addExportTreeNode(treeModel, actionNode, btmItems,
							qtWrappers);
				}
			}
		} else if (rootObj instanceof QTExportBTMNode) {
			// 下一层业务类型
			BtmItem pac = ((QTExportBTMNode) rootObj).getBean();
			currentActionName = pac.name;
			for (BtmItem plac : btmItems) {
				// A kept type is placed only under a node whose name matches its fName, so one
				// whose parent is not among the kept types never appears.
				if (plac.fName.equals(currentActionName)) {
					DefaultMutableTreeNode actionNode = new DefaultMutableTreeNode(
							new QTExportBTMNode(plac));
					treeModel
							.insertNodeInto(actionNode, rootNode, rootNode
									.getChildCount());

					// Subtypes are inserted and filled before the template loop below, so a type
					// node lists its child types ahead of its templates.
					addExportTreeNode(treeModel, actionNode, btmItems,
							qtWrappers);
				}
			}
			// 显示下一层查询节点
			for (QTInfo qtWrapper : qtWrappers) {
				// A type with an empty name gets no template nodes.
				if (!currentActionName.equals("")) {
					if (qtWrapper.btmName.equals(currentActionName)) {
						DefaultMutableTreeNode actionNode = new DefaultMutableTreeNode(
								new QTExportQTNode(qtWrapper));
						treeModel.insertNodeInto(actionNode, rootNode, rootNode
								.getChildCount());
					}
				}
			}
		}

		// Reloading after the inserts refreshes the display of this node's subtree.
		treeModel.reload(rootNode);
	}
}

/*
 * Builds the system settings panel: a horizontal split with a tree on the left and a scroll pane
 * on the right. The constructor runs init, which lays out the split and then calls initLeftPanel.
 * That method builds the root node, attaches the fixed first-level nodes through initTree, wraps
 * the model in a tree with SysConfigTreeCellRenderer, and hands model and tree to a
 * TransmitTreeObject. Children of the volume node are loaded lazily: its first expansion fetches
 * every volume from the server and inserts one node for each. The node's expand flag keeps it from
 * loading again.
 */
package com.taltatro.client.framework.systemConfig;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.delegate.PvolumeClientDelegate;
import com.taltatro.client.framework.systemConfig.object.AttributeObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.framework.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * 系统设置面板。
 * 为了保持结构性，无论什么类型节点，先放到树上去，并设置名称。
 * 
 *
 */
public class SysConfigPanel extends VCIJPanel {
	
	/**
	 * 系统设置
	 */
	private String SYSCONFIGMODULE = LocaleDisplay.getI18nString("rmip.framework.systemConfigModule", "RMIPFramework", this.getLocale());
	/**
	 * 特殊字符
	 */
	private String SPECIALCHAR = LocaleDisplay.getI18nString("rmip.framework.sysconfig.specialChar", "RMIPFramework", this.getLocale());
	/**
	 * 属性管理
	 */
	private String ATTRMANAGEMENT = LocaleDisplay.getI18nString("rmip.framework.sysconfig.attrManagement", "RMIPFramework", this.getLocale());
	/**
	 * 字符类型
	 */
	private String CHARACTERSET = LocaleDisplay.getI18nString("rmip.code.sysconfig.characterSet", "RMIPCode", this.getLocale());
	/**
	 * 非字符类型
	 */
	private String NOCHARACTERSET = LocaleDisplay.getI18nString("rmip.code.sysconfig.nocharacterSet", "RMIPCode", this.getLocale());
	/**
	 * 填充字符
	 */
	private String COVERCHARACTER = LocaleDisplay.getI18nString("rmip.code.sysconfig.coverCharacter", "RMIPCode", this.getLocale());
	/**
	 * 分隔字符
	 */
	private String SEPCHARACTER = LocaleDisplay.getI18nString("rmip.code.sysconfig.sepCharacter", "RMIPCode", this.getLocale());
	/**
	 * 计量单位
	 */
	private String UNIT = LocaleDisplay.getI18nString("rmip.framework.sysconfig.unit", "RMIPFramework", this.getLocale());
	/**
	 * 日期格式
	 */
	private String DATEFORMAT = LocaleDisplay.getI18nString("rmip.code.sysconfig.dateformat", "RMIPCode", this.getLocale());
	/**
	 * 卷册配置
	 */
	private String VOLUMN = LocaleDisplay.getI18nString("rmip.code.sysconfig.volumn", "RMIPRm", this.getLocale());
	
	private static final long serialVersionUID = -527263842809747743L;
	/**
 	 * 系统设置的tree模型
 	 */
	private VCIBaseTreeModel treeModel = null;

	/**
	 * 系统设置树
	 */
	private VCIBaseTree sysConfigTree = null;

	/**
	 * The split pane holding the tree on the left and the detail pane on the right.
	 */
	JSplitPane jspConfigPanel;

	/**
	 * The right side of the split, created empty in init.
	 */
	JScrollPane jTabbedPaneDetail;
	
	/**
	 * Created when the field is set up, so it already exists when init passes it into the split;
	 * the tree goes into its viewport only at the end of initLeftPanel.
	 */
	private JScrollPane leftPanel = new JScrollPane();
	
	/**
	 * Filled with the tree model and tree in initLeftPanel, so any caller of getTransmitTreeObject
	 * reaches the same instances this panel shows.
	 */
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
	
	/**
	 * 右框
	 */
	JPanel rightPanel = null;

	public SysConfigPanel() {
		this.init();
	}

	public void init() {
		jTabbedPaneDetail = new JScrollPane();

		// The split is built from leftPanel and jTabbedPaneDetail before initLeftPanel runs, so
		// the tree appears inside an already placed scroll pane.
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,leftPanel, jTabbedPaneDetail);
		jspConfigPanel.setDividerSize(10);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true);
		// The divider starts 200 pixels from the left edge, giving the tree that width.
		jspConfigPanel.setDividerLocation(200);
		this.setLayout(new BorderLayout());
		this.add(jspConfigPanel, BorderLayout.CENTER);

		/**
		 * 左树
		 */
		initLeftPanel();

	}

	

	/**
	 * left tree panel
	 */
	private void initLeftPanel() {
		// The root node carries the string "root" as its object; the renderer matches that key to
		// pick the root icon.
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode(SYSCONFIGMODULE,
				"root");
		this.treeModel = new VCIBaseTreeModel(rootNode);

		// 初始化树
		this.initTree(rootNode, "root");

		this.sysConfigTree = new VCIBaseTree(this.treeModel,
				new SysConfigTreeCellRenderer());

		sysConfigTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
			}
		});
		// Loading happens on expansion rather than when the tree is built, so the server is only
		// contacted once the user opens the volume node.
		sysConfigTree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeCollapsed(TreeExpansionEvent tse) {

			}

			@Override
			public void treeExpanded(TreeExpansionEvent tse) {
				TreePath path = tse.getPath();

				VCIBaseTreeNode treeNode = (VCIBaseTreeNode) path
						.getLastPathComponent();
				TreeNode tNodes[] = treeNode.getPath();
				if (!treeNode.isExpand()) {
					// 只对尚未初始化过的节点加载子节点
					if (treeNode.getObj() instanceof SpecialCharClsfObject) {
						// getPath includes the root, so a first-level node such as the special
						// character node has a path length of 2 and passes this check.
						if (tNodes.length < 2) {
							// 不是真正需要初始化的节点
							return;
						}
						initSpecialCharacter(treeNode,
								((SpecialCharClsfObject) treeNode.getObj())
										.getId());
					}
					if (treeNode.getObj() instanceof PvolumeObject) {
						if (tNodes.length < 1) {
							// 不是真正需要初始化的节点
							return;
						}
						PvolumeObject obj = (PvolumeObject) treeNode.getObj() ;
						// Only the volume node built in initTree has the id "root". The volume
						// nodes inserted from the server carry their own objects, so expanding
						// them loads nothing further.
						if("root".equals(obj.getId())){ //如果是根节点点开，就加载数据
							initPvolume(treeNode, ((PvolumeObject) treeNode
								.getObj()).getId());
						}
					}
					treeNode.setExpand(true); // 标示为初始化过。
				}
			}

		});
		transmitTreeObject.setTreeModel(treeModel);
		transmitTreeObject.setTree(sysConfigTree);
		

		leftPanel.getViewport().add(sysConfigTree);
	}

	/**
	 * 初始化tree的第一层节点
	 * @param rootNode
	 * @param puid
	 */
	private void initTree(VCIBaseTreeNode rootNode, String puid) {
		VCIBaseTreeNode	sepCharacter = new VCIBaseTreeNode(SEPCHARACTER,
				"separator");
		// Nodes are added directly rather than through the model because no tree views the model
		// yet. The order of these calls is the order shown under the root.
		rootNode.add(sepCharacter);
		
		VCIBaseTreeNode characterSet = new VCIBaseTreeNode(CHARACTERSET,
				"charset");
		rootNode.add(characterSet);

		VCIBaseTreeNode nocharacterSet = new VCIBaseTreeNode(NOCHARACTERSET,
				"nocharset");
		rootNode.add(nocharacterSet);

		VCIBaseTreeNode dateForm = new VCIBaseTreeNode(DATEFORMAT,
				"dateFormat");
		rootNode.add(dateForm);

		VCIBaseTreeNode unit = new VCIBaseTreeNode(UNIT, "unit");
		rootNode.add(unit);

		
		VCIBaseTreeNode coverCharacter = new VCIBaseTreeNode(COVERCHARACTER,
				"fillerChar");
		rootNode.add(coverCharacter);

		

		// The special character node carries an object with id "root", so the expansion listener
		// and the renderer recognise it by type.
		SpecialCharClsfObject specialCharClsfInfo = new SpecialCharClsfObject();
		specialCharClsfInfo.setId("root");
		VCIBaseTreeNode specialCharacter = new VCIBaseTreeNode(SPECIALCHAR,
				specialCharClsfInfo);
		rootNode.add(specialCharacter);

		AttributeObject attributeObject = new AttributeObject();
		
		VCIBaseTreeNode attribute = new VCIBaseTreeNode(ATTRMANAGEMENT, attributeObject);
		rootNode.add(attribute);

		PvolumeObject pvolume = new PvolumeObject();
		// The id "root" is what the expansion listener checks before loading the volume list under
		// this node.
		pvolume.setId("root");
		VCIBaseTreeNode pvolumeNode = new VCIBaseTreeNode(VOLUMN, pvolume);
		rootNode.add(pvolumeNode);


	}

	/**
	 * 初始化特殊字符
	 * 
	 * @param specialCharacter
	 * @param parentId
	 * @return boolean
	 */
	private boolean initSpecialCharacter(
			VCIBaseTreeNode specialCharacter, String parentId) {
		return true;
	}
	
	/**
	 * 初始化卷册节点
	 * @param pvolumnObj
	 * @param parentId
	 * @return boolean
	 */
	private boolean initPvolume(VCIBaseTreeNode pvolumnObj, String parentId) {
		boolean rs = true;
		try {
			
			// A new delegate is created for each load, built from the logged-in user's entity.
			PvolumeObject[] pvolumnObject = new PvolumeClientDelegate(
					LogonApplication.getUserEntityObject()).getAllPvolumes();
			int len = pvolumnObject.length;
			for (int i = 0; i < len; i++) {
				VCIBaseTreeNode node = new VCIBaseTreeNode(
						pvolumnObject[i].getName(),
						pvolumnObject[i]);
					// insertNodeInto notifies the tree of the change. Appending at the current
					// child count keeps the order of the array returned by the server.
					treeModel.insertNodeInto(node, pvolumnObj,
							pvolumnObj.getChildCount());
					
			}

		} catch (VciException re) {
			// If the server call throws, an error dialog is shown over the application frame and
			// the method returns false; nodes inserted before the failure stay in the tree.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", re);
			rs = false;
		} 
		return rs;
	
	}
	

	
	/**
	 * 得到当前选中的树节点
	 * @return VCIBaseTreeNode
	 */
	public VCIBaseTreeNode getCurremtSelectedTreeNode() {
		// Returns null when nothing is selected, since JTree gives null for an empty selection.
		return (VCIBaseTreeNode) this.sysConfigTree
				.getLastSelectedPathComponent();

	}
	public TransmitTreeObject getTransmitTreeObject() {
		return transmitTreeObject;
	}

	
}

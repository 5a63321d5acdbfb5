/*
 * Builds a searchable Swing tree that shows either business types, nested by their parent-child
 * relation, or a flat list of link types, under one root node whose label names the kind shown.
 * buildUI assembles a search bar, optional kind radio buttons and the tree. The tree is filled by
 * loadTreeData from the BtmClient or LinkTypeStart services, with results cached in maps that the
 * refresh button clears. Searching walks the tree for matches of the current kind, then either
 * selects the single hit or opens a dialog that steps through several. The two flag setters only
 * take full effect if called before buildUI, and callers read the selection back through the two
 * getSelected methods.
 */
package com.taltatro.client.portal.UI.v3;

import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 树上的业务模型、链接类型面板
* <p Title: BtmLinkTypeTreePanel> </p>
 */
public class BtmLinkTypeTreePanel extends VCIJPanel {
	private static final long serialVersionUID = 3357669516630770059L;
	
	/** 触发buildUI方法 */
	public void buildUI(){
		init();
	}
	
	private void init(){
		initUI();
	}
	
	private void initUI(){
		setLayout(new BorderLayout());
		add(getNorthPanel(),BorderLayout.NORTH);
		// getCenterTreePanel also creates and fills the model and assigns the tree field, so tree
		// stays null until this line runs; addTreeSelectionListener depends on that.
		add(new JScrollPane(getCenterTreePanel()),BorderLayout.CENTER);
	}
	
	/** 是否显示 业务模型/链接类型的单选框 */
	private boolean showBtmLinkTypeRadioButton = false;
	/** 是否只显示<b>链接类型</b>，不显示<b>业务模型</b> */
	private boolean onlyLinkType = false;
	
	/** 查询按钮 */
	private VCIJLabel lblSearch = new VCIJLabel("查找:");
	private VCIJTextField txtSearch = new VCIJTextField("",false);
	private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "", "","search.gif", new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e) {
			search_exec();
		}
	 });
	private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("refresh", "", "", "pagination_refresh.png", new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e) {
			refresh_exec();
		}
	 });
	/**
	 * Business types start selected, which makes loadTreeData load business types by default; the
	 * buttons are only grouped when shown, so otherwise their selection is set in code.
	 */
	private VCIJRadioButton rbtnBtmType = new VCIJRadioButton("业务类型",true);
	private VCIJRadioButton rbtnLinkType = new VCIJRadioButton("链接类型",false);
	private VCIJPanel getNorthPanel(){
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new GridBagLayout());
		pal.add(lblSearch, getGBC(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 1));
		pal.add(txtSearch, getGBC(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 1));
		pal.add(btnSearch, getGBC(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 1));
		pal.add(btnRefresh, getGBC(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 1));
		rbtnBtmType.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Both listeners pass the button text, and rbtn_change compares it with the last
				// text so clicking the already selected kind does not reload.
				rbtn_change(rbtnBtmType.getText());
			}
		 });
		rbtnLinkType.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				rbtn_change(rbtnLinkType.getText());
			}
		 });
		// The flags are read only here, while building, so changing them after buildUI adds or
		// removes no buttons; with onlyLinkType set the buttons stay hidden even if showing them
		// was requested.
		if(isShowBtmLinkTypeRadioButton() && !isOnlyLinkType()){
			// 不是仅显示链接类型，并且显示单选框
			ButtonGroup rbtnGroup = new ButtonGroup();
			rbtnGroup.add(rbtnBtmType);
			rbtnGroup.add(rbtnLinkType);
			pal.add(rbtnBtmType, getGBC(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 1));
			pal.add(rbtnLinkType, getGBC(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 1));
		}
		return pal;
	}

	/** 树控件 */
	private VCIBaseTreeNode rootNode = null;
	private VCIBaseTreeModel treeModel = null;
	private VCIBaseTree tree = null;
	private VCIBaseTree getCenterTreePanel(){
		VCIBaseTree res = null;
		rootNode = new VCIBaseTreeNode("" , "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		// The root label is set before loading because getRootNodeShowLabel, when onlyLinkType is
		// set, selects the link-type button, and loadTreeData picks what to load from that
		// selection; loading first would fill the tree with business types.
		updateRootNodeInfo();
		reloadTreeData();
		tree = new VCIBaseTree(treeModel,new ModuleTreeCellRenderer(){
			private static final long serialVersionUID = 6253740682089786968L;
			@Override
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf,
					int row, boolean hasFocus) {
				Component compt = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				VCIBaseTreeNode node = null;
				if(value instanceof VCIBaseTreeNode){
					node = (VCIBaseTreeNode) value;
				}
				if(node != null){
					// The root icon is set first and the object checks after it, so nodes holding
					// a BizType or LinkType get folder icons, while other non-root nodes keep the
					// icon chosen by the superclass call.
					if(node.isRoot()){
						setIcon(VCISwingUtil.createImageIcon("house.png"));
					}
					if(node.getObj() instanceof BizType){
						setIcon(VCISwingUtil.createImageIcon("folder.png"));
					}else if(node.getObj() instanceof LinkType){
						setIcon(VCISwingUtil.createImageIcon("folder_link.png"));
					}
				}
				return compt;
			}
		});
		res = tree;
		return res;
	}
	
	/** 获得 根结点显示 的内容 */
	private String getRootNodeShowLabel(){
		// Worked cases: no flags gives the business-type text, shown buttons with link type
		// selected gives the link-type text, and onlyLinkType always gives the link-type text and
		// forces the radio selection to match, which loading and searching rely on.
		String res = rbtnBtmType.getText();
		if(this.isShowBtmLinkTypeRadioButton() && rbtnLinkType.isSelected()){
			res = rbtnLinkType.getText();
		}
		if(this.isOnlyLinkType()){
			res = rbtnLinkType.getText();
			rbtnLinkType.setSelected(this.isOnlyLinkType());
			rbtnBtmType.setSelected(!this.isOnlyLinkType());
		}
		return res;
	}
	
	/** 查询 */
	private void search_exec(){
		// Hits from the previous search are dropped even when the new text is empty.
		searchedTreeNodeList.clear();
		String text = txtSearch.getText().trim();
		if("".equals(text)){
			// 什么都没输入，那就直接搜索什么也搜索不出来。
			return;
		}
		
		// Matches are collected depth-first, each parent before its children, which is the order
		// the dialog steps through.
		searchInTree(rootNode,searchedTreeNodeList,text);
		if(searchedTreeNodeList.size() == 0){
			// 未搜索到任何结果
			return;
		}
		
		if(searchedTreeNodeList.size() == 1){
			VCIBaseTreeNode treeNode = searchedTreeNodeList.get(0);
			selectedTreeNodeToTree(treeNode);
		}else{
			showSearchResultDialg(searchedTreeNodeList);
		}
	}
	
	/** 选择某个节点到树上。 */
	private void selectedTreeNodeToTree(VCIBaseTreeNode treeNode){
		tree.clearSelection();
		// getPath runs from the root to the node, and scrollPathToVisible expands every ancestor
		// on that path so a match deep in the tree becomes visible.
		TreePath navToTreePath = new TreePath(treeNode.getPath());
		tree.setSelectionPath(navToTreePath);
		tree.scrollPathToVisible(navToTreePath);
		tree.updateUI();
		tree.validate();
	}

	/** 记录 */
	private int index = -1;
	/** 已搜索到的结果 */
	private List<VCIBaseTreeNode> searchedTreeNodeList = new ArrayList<VCIBaseTreeNode>();
	
	/** 显示查找结果 */
	private VCIJDialog dialog = new VCIJDialog(ClientContextVariable.getFrame(), true);
	/**
	 * index is shared with the dialog: it starts at -1, so the first Next press moves to hit 0,
	 * and the enabled states set in prevOrNext keep it inside the list.
	 */
	private VCIJButton btnPrev = VCISwingUtil.createVCIJButton("prev", "上一个", "上一个", "pagination_previous.png", new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e) {
			index--;
			prevOrNext(index);
		}
	 });
	private VCIJButton btnNext = VCISwingUtil.createVCIJButton("next", "下一个", "下一个", "pagination_next.png", new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e) {
			index++;
			prevOrNext(index);
		}
	 });
	private VCIJButton btnClose = VCISwingUtil.createVCIJButton("close", "关闭", "关闭", "close.png", new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e) {
			// The same dialog object is reused by later searches; showSearchResultDialg replaces
			// its content pane each time.
			dialog.setVisible(false);
			dialog.dispose();
		}
	 });
	private VCIJLabel lblSearchInfo = new VCIJLabel("",null,VCIJLabel.LEADING);
	/** 显示查找结果面板 */
	private void showSearchResultDialg(List<VCIBaseTreeNode> list ){
		
		// The dialog opens before the first hit, so nothing is selected in the tree until Next is
		// pressed, and Prev stays disabled because there is nothing before it.
		index = -1;
		btnPrev.setEnabled(false);
		btnNext.setEnabled(true);
		
		VCIJPanel pal = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
		lblSearchInfo.setText(new StringBuilder()
				.append("<html>")
				.append("<p>").append("共查找到 ").append(String.valueOf(searchedTreeNodeList.size())).append(" 个结果").append("</p>")
				.append("<p>").append("&nbsp;&nbsp;").append("</p>")
				.append("<p>").append("&nbsp;&nbsp;").append("</p>")
				.append("</html>")
				.toString());
		pal.add(lblSearchInfo);
		
		dialog.setTitle("查找结果");
		dialog.setSize(300, 125);
		dialog.setLocationRelativeTo(ClientContextVariable.getFrame());
		// dialog button panel
		VCIJPanel palBtn = new VCIJPanel(new FlowLayout());
		palBtn.add(btnPrev);
		palBtn.add(btnNext);
		palBtn.add(btnClose);
				
		VCIJPanel palContent = new VCIJPanel(new BorderLayout());
		palContent.add(pal,BorderLayout.CENTER);
		palContent.add(palBtn,BorderLayout.SOUTH);
				
		dialog.setContentPane(palContent);
		dialog.setVisible(true);
	}
	
	/** 向上查找，向下查找 */
	private void prevOrNext(int index){
		// The button listener has already moved index; with 3 hits, Prev is disabled at index 0
		// and Next at index 2, so the get never leaves 0 to 2.
		VCIBaseTreeNode treeNode = searchedTreeNodeList.get(index);
		selectedTreeNodeToTree(treeNode);
		btnPrev.setEnabled(index > 0);
		btnNext.setEnabled(index < searchedTreeNodeList.size() - 1);
		// The position is shown 1-based, so index 0 reads as the first result, followed by the
		// node's user object, the "name label" or "name tag" text.
		lblSearchInfo.setText(new StringBuilder().append("<html>")
				.append("<p>")
				.append("共查找到 ")
				.append(String.valueOf(searchedTreeNodeList.size()))
				.append(" 个结果，当前显示")
				.append("</p>")
				.append("<p>")
				.append("第 ")
				.append(String.valueOf(index + 1))
				.append(" 个 : ")
				.append(treeNode.getUserObject())
				.append("</p>")
				.append("<p>").append("&nbsp;&nbsp;").append("</p>").append("</html>").toString());
		lblSearchInfo.updateUI();
		this.updateUI();
	}
	
	/** 查找树上的结点 */
	private void searchInTree(VCIBaseTreeNode parentTreeNode,List<VCIBaseTreeNode> list,String text){
		int childCount = parentTreeNode.getChildCount();
		for(int i = 0;i < childCount;i++){
			VCIBaseTreeNode treeNode = (VCIBaseTreeNode) parentTreeNode.getChildAt(i);
			Object obj = treeNode.getObj();
			// The kind is decided per node from the same flags and radio state as the root label:
			// link-type mode matches LinkType nodes on name or tag, otherwise BizType nodes on
			// name or label, using case-sensitive substring tests.
			if(this.isOnlyLinkType() || (this.isShowBtmLinkTypeRadioButton() && rbtnLinkType.isSelected())){
				// 仅显示链接类型模块，或显示多个，但是选择了 链接类型
				if(obj instanceof LinkType){
					LinkType lt = (LinkType) obj;
					if(lt.name.contains(text) || lt.tag.contains(text)){
						list.add(treeNode);
					}
				}
			}else{
				// 显示业务模型
				if(rbtnBtmType.isSelected()){
					// 选择了业务模型类型
					if(obj instanceof BizType){
						BizType bi = (BizType) obj;
						if(bi.name.contains(text) || bi.label.contains(text)){
							list.add(treeNode);
						}
					}
				}
			}
			// 递归查找
			searchInTree(treeNode,list,text);
		}
	}
	
	/** 刷新 */
	private void refresh_exec(){
		// Clearing both maps makes the next load call the services again instead of reusing cached
		// arrays; the shown kind and root label are left unchanged.
		btmItemMap.clear();
		linkTypeMap.clear();
		reloadTreeData();
	}
	
	/** 上次选择的单选按钮的内容 */
	private String lastRbtnText = rbtnBtmType.getText();
	/** 单选按钮改变时触发的方法 */
	private void rbtn_change(String text){
		if(text.equals(lastRbtnText)){
			// 未改变
			return;
		}
		lastRbtnText = text;
		// Data is reloaded for the new kind first, then the root label is updated to name it.
		reloadTreeData();
		updateRootNodeInfo();
		this.updateUI();
	}
	
	/** 更新根节点的信息 */
	 private void updateRootNodeInfo(){
		rootNode.setUserObject(getRootNodeShowLabel());
		 
	 }
	
	/** 重载树的数据 */
	private void reloadTreeData(){
		loadTreeData(rootNode,treeModel);
	}
	
	/** 加载树的数据 */
	private Map<String,BizType[]> btmItemMap = new HashMap<String,BizType[]>();
	private Map<String,LinkType[]> linkTypeMap = new HashMap<String,LinkType[]>();
	private void loadTreeData(VCIBaseTreeNode parentTreeNode,VCIBaseTreeModel treeModel){
		try {
			// Children are removed first so switching kinds replaces the tree content instead of
			// adding to it.
			parentTreeNode.removeAllChildren();
			if(rbtnBtmType.isSelected()){
				BizType[] bis = new BizType[]{};
				String name = "";
				// Business types are cached by parent name: the top-level list is stored under the
				// root query key, and addBtmItemToTreeNode adds one entry for each business type
				// it expands.
				if(!btmItemMap.containsKey(name)){
					bis = BtmClient.getService().getBizTypes(name);
					btmItemMap.put(name, bis);
				}else{
					bis = btmItemMap.get(name);
				}
				addBtmItemToTreeNode(bis, parentTreeNode);
			}else{
				LinkType[] lts = new LinkType[]{};
				String name = "all";
				if(!linkTypeMap.containsKey("")){
					lts = LinkTypeStart.getService().getLinkTypes();
					linkTypeMap.put(name, lts);
				}else{
					lts = linkTypeMap.put(name, lts);
				}
				addLinkTypeToTreeNode(lts, parentTreeNode);
			}
			// reload tells the tree the whole model changed; any exception from the services is
			// only printed, keeping whatever nodes were inserted before it.
			treeModel.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 添加业务模型到树结点 */
	private void addBtmItemToTreeNode(BizType[] btmItems,VCIBaseTreeNode parentTreeNode) throws PLException{
		// Sorting is in place, so a cached array in btmItemMap is reordered as well; each type
		// becomes a node labeled name plus label, and its children, fetched by name, are added
		// beneath it recursively until a type has no children.
		Arrays.sort(btmItems, btmItemComparator);
		for(BizType bizType : btmItems){
			String nodeName = new StringBuilder().append(bizType.name).append(" ").append(bizType.label).toString();
			VCIBaseTreeNode treeNode = new VCIBaseTreeNode(nodeName, bizType);
			treeNode.setExpand(true);
			treeNode.setLeaf(true);
			// Inserting at the current child count appends, which keeps the sorted order.
			treeModel.insertNodeInto(treeNode, parentTreeNode, treeModel.getChildCount(parentTreeNode));
			BizType[] childBtmItems = new BizType[]{};
			String name = bizType.name;
			if(!btmItemMap.containsKey(name)){
				childBtmItems = BtmClient.getService().getChildrenBizTypes(name);
				btmItemMap.put(name, childBtmItems);
			}else{
				childBtmItems = btmItemMap.get(name);
			}
			addBtmItemToTreeNode(childBtmItems, treeNode);
		}
	}
	/** 添加链接类型到树结点 */
	private void addLinkTypeToTreeNode(LinkType[] linkTypes,VCIBaseTreeNode parentTreeNode){
		// Link types are not nested: each sorted entry becomes a direct child of the given parent,
		// labeled name plus tag, with no recursion.
		Arrays.sort(linkTypes, linkTypeComparator);
		for(LinkType linkType : linkTypes){
			String nodeName = new StringBuilder().append(linkType.name).append(" ").append(linkType.tag).toString();
			VCIBaseTreeNode treeNode = new VCIBaseTreeNode(nodeName, linkType);
			treeNode.setLeaf(true);
			treeNode.setExpand(true);
			treeModel.insertNodeInto(treeNode, parentTreeNode, treeModel.getChildCount(parentTreeNode));
		}
	}
	
	/**
	 * Both comparators order by name with String.compareTo, which is case-sensitive; equal names
	 * keep their input order because Arrays.sort on objects is stable.
	 */
	private Comparator<BizType> btmItemComparator = new Comparator<BizType>(){
		@Override
		public int compare(BizType o1, BizType o2) {
			return o1.name.compareTo(o2.name);
		}
	};
	
	private Comparator<LinkType> linkTypeComparator = new Comparator<LinkType>(){
		@Override
		public int compare(LinkType o1, LinkType o2) {
			return o1.name.compareTo(o2.name);
		}
	};
	
	
	
	/**
	 * new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets(padxy), padxy, padxy)
	 */
	private GridBagConstraints getGBC(int gridx,int gridy,int gridwidth,int gridheight,double weightx,double weighty,int anchor,int fill,int padxy){
		// One padxy value fills all four insets and both internal paddings; the north panel passes
		// 1, giving each component a one-pixel margin and one extra pixel of minimum width and
		// height.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy,padxy,padxy,padxy), padxy, padxy);
	}
	
	public boolean isShowBtmLinkTypeRadioButton() {
		return showBtmLinkTypeRadioButton;
	}

	public boolean isOnlyLinkType() {
		return onlyLinkType;
	}
	
	/**
	 * Affects the radio buttons only if set before buildUI; the root label and search read it
	 * again later.
	 */
	public void setShowBtmLinkTypeRadioButton(boolean showBtmLinkTypeRadioButton) {
		this.showBtmLinkTypeRadioButton = showBtmLinkTypeRadioButton;
	}

	public void setOnlyLinkType(boolean onlyLinkType) {
		this.onlyLinkType = onlyLinkType;
	}
	
	/**
	 * Works only after buildUI, because tree is created there; before that the call fails with a
	 * NullPointerException.
	 */
	public void addTreeSelectionListener(TreeSelectionListener tsl){
		tree.addTreeSelectionListener(tsl);
	}
	
	/** 获取选中的业务模型 */
	public List<BizType> getSelectedBtmItems(){
		List<BizType> list = new ArrayList<BizType>();
		// Returns an empty list, not null, when business types are not shown.
		if(!rbtnBtmType.isSelected()){
			// 不显示业务模型或不是选择了业务模型
			return list;
		}
		// getSelectionPaths returns null rather than an empty array when nothing is selected.
		TreePath[] treePaths = tree.getSelectionPaths();
		if(treePaths == null){
			// 未选择任何节点
			return list;
		}
		for(TreePath treePath : treePaths){
			Object pathObj = treePath.getLastPathComponent();
			if(pathObj == null){
				continue;
			}
			// The root node holds no BizType, so selecting it adds nothing to the list.
			if(pathObj instanceof VCIBaseTreeNode){
				VCIBaseTreeNode treeNode = (VCIBaseTreeNode) pathObj;
				Object obj = treeNode.getObj();
				if(obj instanceof BizType){
					list.add((BizType)obj);
				}
			}
		}
		return list;
	}
	
	/** 获取选中的链接类型 */
	public List<LinkType> getSelectedLinkTypes(){
		List<LinkType> list = new ArrayList<LinkType>();
		// Returns an empty list when link types are not shown; onlyLinkType selects rbtnLinkType.
		if(!rbtnLinkType.isSelected()){
			// 不是选择了链接类型
			return list;
		}
		TreePath[] treePaths = tree.getSelectionPaths();
		if(treePaths == null){
			// 未选择任何节点
			return list;
		}
		for(TreePath treePath : treePaths){
			Object pathObj = treePath.getLastPathComponent();
			if(pathObj == null){
				continue;
			}
			if(pathObj instanceof VCIBaseTreeNode){
				VCIBaseTreeNode treeNode = (VCIBaseTreeNode) pathObj;
				Object obj = treeNode.getObj();
				// A selected root holds no LinkType and is skipped, so the result may be empty
				// even when the selection is not.
				if(obj instanceof LinkType){
					list.add((LinkType)obj);
				}
			}
		}
		return list;
	}
	
	
}

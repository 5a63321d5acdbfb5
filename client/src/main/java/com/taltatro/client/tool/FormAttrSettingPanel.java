/*
 * Shows a three-pane Swing editor for form definitions (PortalVI records) and bulk-edits one
 * attribute of their items. The west pane switches between two trees, one of BizType nodes and one
 * of LinkType nodes. The tree selection picks which PortalVI rows the centre table lists, through
 * the provider's getDatas. A click on a form row loads its items into the PRMItemTablePanel below
 * it. The east pane's execute button then writes one chosen attribute value into every matching
 * item of every selected form. Button commands reach actionPerformed and are dispatched through
 * actionMap, which init fills after initUI has built every component the handlers touch.
 */
package com.taltatro.client.tool;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.tool.panel.BtmItemAttrTablePanel;
import com.taltatro.client.tool.panel.PRMItemDetailInfoPanel;
import com.taltatro.client.tool.panel.PRMItemTablePanel;
import com.taltatro.client.tool.wrapper.PRMItemWrapper;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJSplitPane;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * 实现表单的属性修改功能
 *
 */
public class FormAttrSettingPanel extends VCIJPanel implements ActionListener{

	private static final long serialVersionUID = -3561138238673844036L;
	/**
	 * Search box for the locate button. Enter in this box runs the same name lookup as the button.
	 */
	private JTextField textField;
	/**
	 * Supplies the centre table's rows for whichever type tree is active. It reads the live
	 * selection through getSelectedBtm, getSelectedLinkType and isBtmType each time the table
	 * refreshes.
	 */
	class PortalVIDataPorivder extends AbstractVCIJTableDataProvider<PortalVI>{

		@Override
		public PortalVI[] getDatas(int pageIndex, int gageSize) {
			PortalVI[] res = new PortalVI[0];
			BTWrapper biw = getSelectedBtm();
			// In business-type mode, having no usable business-type selection (none, or the root)
			// yields an empty table. In link mode a business-type selection is ignored, because
			// typeName is overwritten below.
			if(biw == null && isBtmType()){
				return res;
			}
			try {
				String typeName = biw == null ? null : biw.bizType.name;
				if(!isBtmType()){
					LinkTypeWrapper ltw  = getSelectedLinkType();
					if(ltw ==  null){
						return res;
					}
					typeName = ltw.linkType.name;
				}
				res = UITools.getService().getPortalVIArrayByTypeName(typeName);
				Arrays.sort(res, new Comparator<PortalVI>() {
					@Override
					public int compare(PortalVI o1, PortalVI o2) {
						return o1.viName.compareTo(o2.viName);
					}
				});
				// Stored so that getTotal reports the count of the last successful fetch.
				total = res.length; 
			} catch (PLException e) {
				e.printStackTrace();
			}

			return res;
		}

		@Override
		public VCIJTableNode<PortalVI> getNewRowNode(PortalVI obj) {
			VCIJTableNode<PortalVI> node = new VCIJTableNode<PortalVI>(obj);
			int i = 0;
			String[] names = getSpecialColumns();
			// The post-increment walks names[0], names[1] and names[2], so the column list and
			// these lines must stay in step.
			node.setPropertyValue(names[i++], obj.typeName);
			node.setPropertyValue(names[i++], obj.viName);
			node.setPropertyValue(names[i++], obj.viType == 1 ? "表单" : "表格");
			return node; 
		}

		@Override
		public String[] getSpecialColumns() {
			// Splitting on commas gives four headers. The last is a run of tabs and gets no value
			// from getNewRowNode.
			return "业务类型,名称,类型,\t\t\t\t".split(",");
		}

		@Override
		public int getTotal() {
			return total;
		}}

	public FormAttrSettingPanel(){
		init();
	}

	/**
	 * Order matters: initUI creates the tables and trees, initActionMap wires the button commands,
	 * and refreshPortalVI then fills the tables for the default tree selection.
	 */
	public void init(){
		initUI();
		initActionMap();
		refreshPortalVI();
	}

	/**
	 * Nests two horizontal splits: west against centre (divider at 200), then that pair against
	 * the east pane (divider at 1000). getWestPanel is evaluated before getCenterPanl, so the
	 * trees exist before the tables do.
	 */
	private void initUI() {
		setLayout(new BorderLayout());
		add(getNorthPanel(),BorderLayout.NORTH);

		VCIJSplitPane jsp = getJSplitPane(JSplitPane.HORIZONTAL_SPLIT,getWestPanel(),getCenterPanl());
		jsp.setDividerLocation(200);
		jsp = getJSplitPane(JSplitPane.HORIZONTAL_SPLIT, jsp, getEastPanel());
		jsp.setDividerLocation(1000);
		add(jsp,BorderLayout.CENTER);

		add(getSouthPanel(),BorderLayout.SOUTH);
	}

	private VCIJPanel getSouthPanel() {
		return new VCIJPanel();
	}

	/**
	 *得到对应的分隔条面板
	 * @param newOrientation：参数为1时创建的面板是左右分割的，为0时是上下分割的
	 * @param leftCompt：创建分割面板时向左（上）边添加组建，该组件是包含此分隔条面板的。
	 * @param rightCompt：创建分割面板时向右（下）边添加组建，该组件是包含此分隔条面板的
	 * @return
	 */

	private VCIJSplitPane getJSplitPane(int newOrientation, Component leftCompt, Component rightCompt) {
		// Shared split-pane setup. The divider is placed at 200, and callers overwrite that where
		// they need another position.
		VCIJSplitPane jsp = new VCIJSplitPane(newOrientation);
		jsp.setLeftComponent(leftCompt);
		jsp.setRightComponent(rightCompt);
		jsp.setOneTouchExpandable(true);
		jsp.setContinuousLayout(true);
		jsp.setDividerSize(10);
		jsp.setDividerLocation(200);
		return jsp;
	}
	private VCIJPanel getNorthPanel() {
		VCIJPanel pal = new VCIJPanel();

		return pal;
	}

	/**
	 * These field initializers are placeholders. getWestPanel replaces the layout and the pane,
	 * and the tree builders replace the models and trees once types are loaded. The root nodes are
	 * kept and reused by the new models.
	 */
	private CardLayout treePanelLayout = new CardLayout();
	private JXCollapsiblePane treePanelPane = new JXCollapsiblePane();
	private VCIBaseTreeNode btmTreeRoot = new VCIBaseTreeNode("业务类型","btm");
	private VCIBaseTreeModel btmTreeModel = new VCIBaseTreeModel(btmTreeRoot);
	private VCIBaseTree btmTree = new VCIBaseTree(btmTreeModel);
	private VCIBaseTreeNode linkTypeTreeRoot = new VCIBaseTreeNode("链接类型","linkType");
	private VCIBaseTreeModel linkTypeTeeeModel = new VCIBaseTreeModel(linkTypeTreeRoot);
	private VCIBaseTree linkTypeTree = new VCIBaseTree(linkTypeTeeeModel);

	/**
	 * Business-type mode is selected at start, which matches the first card added in getWestPanel.
	 */
	private VCIJRadioButton rbtnBtm = new VCIJRadioButton("业务类型",true);
	private VCIJRadioButton rbtnLinkType = new VCIJRadioButton("链接类型",false);

	public boolean isBtmType(){
		return rbtnBtm.isSelected();
	}
	/**
	 * 创建树节点渲染器
	 * @return
	 */
	private DefaultTreeCellRenderer getTreeCellRenderer(){
		// Wraps the module renderer and swaps in a house icon for the root node only. Every other
		// node keeps the icon the superclass chose.
		return new ModuleTreeCellRenderer(){
			private static final long serialVersionUID = 6253740682089786968L;

			public Component getTreeCellRendererComponent(JTree tree, 
					Object value,boolean sel,boolean expanded,
					boolean leaf, int row,boolean hasFocus) {

				Component compt = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				VCIBaseTreeNode node = null;
				if(value instanceof VCIBaseTreeNode){
					node = (VCIBaseTreeNode)value;
				}
				if(node != null){
					if(node.isRoot()){
						setIcon(VCISwingUtil.createImageIcon("house.png"));
					}

				}
				return compt;
			}
		};

	}

	/**
	 * Builds the search row, the two mode radio buttons and the card pane that holds both trees.
	 * Only one tree is visible at a time.
	 */
	private VCIJPanel getWestPanel(){
		VCIJPanel pal = new VCIJPanel(new FlowLayout(FlowLayout.LEFT));

		VCIJPanel rbtnPal = new VCIJPanel();

		rbtnPal.setLayout(new GridBagLayout());
		ButtonGroup rbtnGroup = new ButtonGroup();

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeUIData(e);
			}
		};

		// The selected radio button is disabled so it cannot be clicked again. changeUIData
		// re-enables whichever one is not selected.
		rbtnBtm.setEnabled(false);
		rbtnLinkType.setEnabled(true);
		rbtnBtm.addActionListener(al);
		// Both buttons share one listener. Each click that changes the mode therefore flips the
		// card and refreshes the tables.
		rbtnLinkType.addActionListener(al);

		textField = new JTextField(20);
		JButton sel = new JButton("定位");

		GridBagConstraints gbc=new GridBagConstraints();
		gbc.fill=GridBagConstraints.HORIZONTAL;  
		gbc.weightx = 0;  
		gbc.weighty = 0;
		gbc.gridx = 0;  
		gbc.gridy = 0;
		// The text field and the locate button share grid cell (0,0). Only their insets separate
		// them: the button is pushed 140 pixels right, and the large right insets keep both
		// narrow.
		gbc.insets = new Insets(0,0,0,1630);
		rbtnPal.add(textField,gbc);

		gbc.insets = new Insets(0,140,0,1570);
		rbtnPal.add(sel,gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(5,0,0,1700);
		// Both radio buttons also share cell (0,1). The link-type button is offset 80 pixels to
		// the right.
		rbtnPal.add(rbtnBtm,gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(5,80,0,0);
		rbtnPal.add(rbtnLinkType,gbc);
		
		rbtnGroup.add(rbtnBtm);
		rbtnGroup.add(rbtnLinkType);
		
		sel.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) {
				// Compares the trimmed text exactly, case included, with node names in the tree of
				// the current mode. The first match in postorder is selected, which fires the tree
				// listener and so refreshes the tables.
				String test = textField.getText().trim();
				if(rbtnBtm.isSelected()){
					DefaultTreeModel model=(DefaultTreeModel)btmTree.getModel();
					// reload fires a structure change on the whole model before the walk.
					model.reload();
					TreeNode root=(TreeNode)model.getRoot();
					PostorderEnumeration enumeration = new PostorderEnumeration(root);
					while (enumeration.hasMoreElements()) {
						DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
						// Only nodes whose user object is a String take part in the comparison.
						if(element.getUserObject() instanceof String){
							String nodeName = (String)element.getUserObject();
							if(nodeName!=null&&nodeName.equals(test)){
							
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);
								btmTree.setSelectionPath(treePath);
								return;
							}
						}
					}
					// The empty-text prompt is shown only after the walk finds no match, so a node
					// named "" would still be selected.
					if(test.equals("")){
						JOptionPane.showMessageDialog(LogonApplication.frame,"请输入业务类型","提示",JOptionPane.INFORMATION_MESSAGE);
					}
					else{
						JOptionPane.showMessageDialog(LogonApplication.frame,new StringBuilder().append("{ ").append(test).append(" }业务类型不存在").toString(),"提示",JOptionPane.INFORMATION_MESSAGE);
					}
					return;
				}
				else{
					DefaultTreeModel model = (DefaultTreeModel)linkTypeTree.getModel();
					model.reload();
					TreeNode root=(TreeNode)model.getRoot();
					PostorderEnumeration enumeration = new PostorderEnumeration(root);
					while (enumeration.hasMoreElements()) {
						DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
						if(element.getUserObject() instanceof String){
							String nodeName = (String)element.getUserObject();
							if(nodeName!=null&&nodeName.equals(test)){
								
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);
								linkTypeTree.setSelectionPath(treePath);
								return;
							}
						}
					}
					if(test.equals("")){
						JOptionPane.showMessageDialog(LogonApplication.frame,"请输入链接类型","提示",JOptionPane.INFORMATION_MESSAGE);
					}
					else{
						JOptionPane.showMessageDialog(LogonApplication.frame,new StringBuilder().append("{ ").append(test).append(" }链接类型不存在").toString(),"提示",JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} 
		}); 
		
		// Enter in the search box performs the same lookup as the locate button, reading the text
		// from the event source.
		textField.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JTextField text = (JTextField)e.getSource();
				String test = text.getText().trim();
				if(rbtnBtm.isSelected()){
					DefaultTreeModel model=(DefaultTreeModel)btmTree.getModel();
					model.reload();
					TreeNode root=(TreeNode)model.getRoot();
					PostorderEnumeration enumeration = new PostorderEnumeration(root);
					while (enumeration.hasMoreElements()) {
						DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
						if(element.getUserObject() instanceof String){
							String nodeName = (String)element.getUserObject();
							if(nodeName!=null&&nodeName.equals(test)){
							
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);
								btmTree.setSelectionPath(treePath);
								return;
							}
						}
					}
					if(test.equals("")){
						JOptionPane.showMessageDialog(LogonApplication.frame,"请输入业务类型","提示",JOptionPane.INFORMATION_MESSAGE);
					}
					else{
						JOptionPane.showMessageDialog(LogonApplication.frame,new StringBuilder().append("{ ").append(test).append(" }业务类型不存在").toString(),"提示",JOptionPane.INFORMATION_MESSAGE);
					}
					return;
					
				}
				else{
					DefaultTreeModel model = (DefaultTreeModel)linkTypeTree.getModel();
					model.reload();
					TreeNode root=(TreeNode)model.getRoot();
					PostorderEnumeration enumeration = new PostorderEnumeration(root);
					while (enumeration.hasMoreElements()) {
						DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
						if(element.getUserObject() instanceof String){
							String nodeName = (String)element.getUserObject();
							if(nodeName!=null&&nodeName.equals(test)){
								
								TreeNode[] path = element.getPath();
								TreePath treePath = new TreePath(path);
								linkTypeTree.setSelectionPath(treePath);
								return;
							}
						}
					}
					if(test.equals("")){
						JOptionPane.showMessageDialog(LogonApplication.frame,"请输入链接类型","提示",JOptionPane.INFORMATION_MESSAGE);
					}
					else{
						JOptionPane.showMessageDialog(LogonApplication.frame,new StringBuilder().append("{ ").append(test).append(" }链接类型不存在").toString(),"提示",JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		});
		
		pal.add(rbtnPal);

		// Both cards are added under the same empty name, so switching relies on next() toggling
		// between the two. The business-type card is added first and is shown first.
		treePanelLayout = new CardLayout();
		treePanelPane = new JXCollapsiblePane();
		treePanelPane.setLayout(treePanelLayout);
		treePanelPane.add(getBtmTreePanel(), "");
		treePanelPane.add(getLinkTypeTreePanel(), "");
		pal.add(treePanelPane);
		return pal;
	}

	/**
	 * Loads all business types from the service and adds each as a child of the root in service
	 * order. Each child carries a BTWrapper. The tree and its scroll pane are created only when at
	 * least one type comes back. Otherwise, or on PLException, the panel stays empty.
	 */
	private VCIJPanel getBtmTreePanel(){
		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		pal.setName("BtmTreePanel");
		BizType[] bis;
		try {
			bis = BtmClient.getService().getBizTypes("");
			VCIBaseTreeNode defaultSelectedtreeNode = null;
			if(bis.length > 0){
				for (BizType bi : bis) {
					VCIBaseTreeNode treeNode = new VCIBaseTreeNode(bi.name,new BTWrapper(bi));
					btmTreeRoot.insert(treeNode,btmTreeRoot.getChildCount());
					if(defaultSelectedtreeNode == null){
						defaultSelectedtreeNode = treeNode;
					}
				}
				if(defaultSelectedtreeNode == null){
					defaultSelectedtreeNode = btmTreeRoot;
				}
				// A new model over the same root replaces the field, so getSelectedBtm reads this
				// displayed tree.
				btmTreeModel = new VCIBaseTreeModel(btmTreeRoot);
				btmTree = new VCIBaseTree(btmTreeModel, getTreeCellRenderer());
				// Row 0 is the root, so row 1 selects the first type. This happens before the
				// listener is added, so no refresh runs while the centre tables are still null.
				btmTree.setSelectionRow(1);
				btmTree.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						btmItemLlist_valueChange(e);
					}
				});
				pal.add(new VCIJScrollPane(btmTree));
			}
			
			
		} catch (PLException e) {
			e.printStackTrace();
		}
		return pal;

	}

	/**
	 * Builds the link-type tree in the same way as the business-type tree, with each child
	 * carrying a LinkTypeWrapper. If no link types come back, or the service throws, the field's
	 * initial tree is shown with only its root.
	 */
	private VCIJPanel getLinkTypeTreePanel(){
		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		pal.setName("LinkTreePanel");


		LinkType[] lts;
		try {
			lts = LinkTypeStart.getService().getLinkTypes();
			VCIBaseTreeNode defaultSelectedtreeNode = null;
			if(lts.length > 0){
				for (LinkType lt : lts) {
					VCIBaseTreeNode treeNode = new VCIBaseTreeNode(lt.name,new LinkTypeWrapper(lt));
					linkTypeTreeRoot.insert(treeNode,linkTypeTreeRoot.getChildCount());
					if(defaultSelectedtreeNode == null){
						defaultSelectedtreeNode = treeNode;
					}
				}
				if(defaultSelectedtreeNode == null){
					defaultSelectedtreeNode = linkTypeTreeRoot;
				}
				linkTypeTeeeModel = new VCIBaseTreeModel(linkTypeTreeRoot);
				linkTypeTree = new VCIBaseTree(linkTypeTeeeModel, getTreeCellRenderer());
				linkTypeTree.setSelectionRow(1);
				linkTypeTree.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						btmItemLlist_valueChange(e);						
					}
				});
				pal.add(new VCIJScrollPane(linkTypeTree));
				return pal;
			}


		} catch (PLException e) {
			e.printStackTrace();
		}  

		pal.add(new VCIJScrollPane(linkTypeTree));
		return pal; 
	}
	boolean isFirstSelected = false;
	/**
	 * After a click, each radio button's enabled flag is set from the other's selection. Choosing
	 * link type, for example, enables the business-type button and disables the link-type button.
	 * The card then flips and the tables refresh.
	 */
	private void changeUIData(ActionEvent e){

		rbtnBtm.setEnabled(rbtnLinkType.isSelected());
		rbtnLinkType.setEnabled(rbtnBtm.isSelected());
		treePanelLayout.next(treePanelPane.getContentPane());

		refreshPortalVI();
	}
	/**
	 * The event is not read, so callers pass null. The form table is reloaded for the current
	 * selection, and the item table is emptied because its forms may no longer be listed. The
	 * attribute panel is pointed at the selected type of the active mode and reloaded.
	 */
	private void btmItemLlist_valueChange(TreeSelectionEvent e) {
		portalVITablePanel.refreshTableData();
		//清空表单属性的数据
		getPRMItemTablePanel().getTablePanel().refreshTableData(new PRMItemWrapper[0]);

		BtmItemAttrTablePanel batp =  getBtmItemAttrTablePanel();
		if(rbtnBtm.isSelected()){
			batp.setBtm(true);
			batp.setBtmItemWrapper(getSelectedBtm());
			batp.setLinkTypeWrapper(null);
		}
		else{
			batp.setBtm(false);
			batp.setBtmItemWrapper(null);
			batp.setLinkTypeWrapper(getSelectedLinkType());
		}

		batp.getTablePanel().refreshTableData();


	}

	/**
	 * Returns null when nothing is selected or when the root is selected, because the root's
	 * object is the String "btm" rather than a BTWrapper.
	 */
	public BTWrapper getSelectedBtm(){
		VCIBaseTreeNode treeNode = (VCIBaseTreeNode) btmTree.getLastSelectedPathComponent();

		if(treeNode ==  null){
			return null;
		}

		if(treeNode.getObj() instanceof BTWrapper){
			return (BTWrapper)treeNode.getObj();
		}
		return null;
	}
	/**
	 * Same rule as getSelectedBtm: null for no selection or for the root.
	 */
	public LinkTypeWrapper getSelectedLinkType(){
		VCIBaseTreeNode treeNode = (VCIBaseTreeNode) linkTypeTree.getLastSelectedPathComponent();

		if(treeNode ==  null){
			return null;
		}

		if(treeNode.getObj() instanceof LinkTypeWrapper){
			return (LinkTypeWrapper)treeNode.getObj();
		}
		return null;
	}

	public void refreshPortalVI(){
		btmItemLlist_valueChange(null);
	}
	/**
	 * Field initializers run before the constructor body, so the provider exists when
	 * getCenterPanl hands it to the table.
	 */
	private PortalVIDataPorivder dataProvider = new PortalVIDataPorivder();
	private VCIJTablePanel<PortalVI> portalVITablePanel = null;
	
	/**
	 * The top holds the form table. The bottom is a split with the item table on the left (divider
	 * at 350) and the business-type attribute table on the right. The table's only custom button
	 * sends "deletePortalVI" through actionPerformed.
	 */
	private VCIJPanel getCenterPanl(){
		
		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		
		portalVITablePanel = new VCIJTablePanel<PortalVI>(dataProvider);
		portalVITablePanel.setShowColumnSetting(false);
		portalVITablePanel.setColumnDefaultWidth(250);

		portalVITablePanel.setCustomButtons(Arrays.asList(
				createButton("deletePortalVI", "删除", "delete.png")));
		portalVITablePanel.buildTablePanel();
		portalVITablePanel.getTable().addMouseListener( new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				//点击在表格的单元格上时执行
				Point point = e.getPoint();
				int row = portalVITablePanel.getTable().rowAtPoint(point);
				int column = portalVITablePanel.getTable().columnAtPoint(point);

				// rowAtPoint and columnAtPoint return -1 outside any cell, so clicks on empty
				// table space do not reload the item table.
				if(row >= 0 && column >= 0){
					portalVITablePanel_mouseClicked(e);
				}
			}
		} );
		portalVITablePanel.setBorder(new TitledBorder("表单"));


		VCIJSplitPane sp = new VCIJSplitPane(JSplitPane.VERTICAL_SPLIT, portalVITablePanel, null);
		sp.setDividerSize(10);
		sp.setDividerLocation(300);
		sp.setContinuousLayout(true);
		sp.setOneTouchExpandable(true);

		sp.setLeftComponent(portalVITablePanel);
		VCIJSplitPane jsp=getJSplitPane(JSplitPane.HORIZONTAL_SPLIT,getNewPRMItemTablePanel(),getMateriamItemAttrTablePanel());
		jsp.setDividerLocation(350);
		sp.setRightComponent(jsp);
		pal.add(sp,BorderLayout.CENTER);


		return pal;
	}
	private void editPortalVI(){
		List<PortalVI> list = portalVITablePanel.getSelectedRowObjectsList();

		if(!isSelectedPortalVI(list)){
			return;
		}
	}
	/**
	 * Asks for confirmation, then deletes the selected forms one at a time. If one deletion
	 * throws, the rest are not attempted and the refresh is skipped, and the error message is
	 * shown instead.
	 */
	private void deletePortalVI(){
		List<PortalVI> list = portalVITablePanel.getSelectedRowObjectsList();

		if(!isSelectedPortalVI(list)){
			return;
		}
		if(VCIJOptionPane.showConfirm(this, "您确定要删除选择的数据吗？")!= JOptionPane.OK_OPTION){
			return;
		}

		try {
			for (PortalVI vi : list) {
				UITools.getService().deletePortalVI(vi);
			}
			getBtmItemAttrTablePanel().getOwnedPanel().refreshPortalVI();//刷新表单
		} catch (PLException e) {
			e.printStackTrace();
			VCIJOptionPane.showMessage(this, "删除表单时发生错误！\n"+e.getMessage());
		}
	}

	///显示当前表单所配置的资源项的表格
	private PRMItemTablePanel pRMItemTablePanel = null;

	public PRMItemTablePanel getPRMItemTablePanel() {
		return pRMItemTablePanel;
	}
	/**
	 * Creates the item table and keeps it in the field that getPRMItemTablePanel returns. It must
	 * run, through initUI, before any refresh clears that table.
	 */
	private PRMItemTablePanel getNewPRMItemTablePanel() {
		pRMItemTablePanel = new PRMItemTablePanel(this);
		pRMItemTablePanel.setBorder(new TitledBorder("表单属性"));

		return pRMItemTablePanel;
	}
	
	/**
	 * Hands every selected form, not only the clicked one, to the item table and reloads it.
	 */
	private void portalVITablePanel_mouseClicked(MouseEvent e) {

		List<PortalVI> list = portalVITablePanel.getSelectedRowObjectsList();
		if(list.size() <= 0){
			return;
		}
		pRMItemTablePanel.setPortalVIList(list);
		pRMItemTablePanel.getTablePanel().refreshTableData();

	}

	//显示当前业务类型所拥有的属性表格
	private BtmItemAttrTablePanel btmItemAttrTablePanel=null;
	public BtmItemAttrTablePanel getBtmItemAttrTablePanel() {
		return btmItemAttrTablePanel;
	}
	public void setBtmItemAttrTablePanel(BtmItemAttrTablePanel btmItemAttrTablePanel) {
		this.btmItemAttrTablePanel = btmItemAttrTablePanel;
	}

	/**
	 * Each call builds a new panel and replaces the stored one. getCenterPanl calls it once.
	 */
	public BtmItemAttrTablePanel getMateriamItemAttrTablePanel() {
		btmItemAttrTablePanel=new BtmItemAttrTablePanel(this);
		btmItemAttrTablePanel.setBorder(new TitledBorder("业务类型属性"));
		return btmItemAttrTablePanel;
	}   

	private PRMItemDetailInfoPanel pRMItemDetailInfoPanel=null;

	public PRMItemDetailInfoPanel getpRMItemDetailInfoPanel() {
		return pRMItemDetailInfoPanel;
	}

	public void setpRMItemDetailInfoPanel(PRMItemDetailInfoPanel pRMItemDetailInfoPanel) {
		this.pRMItemDetailInfoPanel = pRMItemDetailInfoPanel;
	}
	/**
	 * The batch-edit controls sit above a scrollable detail panel, which is stored for the
	 * accessors above.
	 */
	private VCIJPanel getEastPanel(){
		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		pRMItemDetailInfoPanel=new PRMItemDetailInfoPanel();
		pRMItemDetailInfoPanel.setBorder(new TitledBorder("属性配置"));
		pal.add(getFunUtilBtnPanel(),BorderLayout.NORTH);
		pal.add(new VCIJScrollPane(pRMItemDetailInfoPanel),BorderLayout.CENTER);
		return pal;
	}
	private VCIJComboBox cbxTargetAttr=null;
	private VCIJTextArea txtTargetVal = new VCIJTextArea("");

	/**
	 * The entries must match the labels that setPRMItemAttrValue tests, character for character. A
	 * renamed entry would silently change nothing. The two HTTP entries are listed but are ignored
	 * by that method.
	 */
	private VCIJComboBox getTargetAttrComboBox(){
		VCIJComboBox cbx =new VCIJComboBox();
		cbxTargetAttr=cbx;
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement("只读");
		model.addElement("必填");
		model.addElement("显示名称");
		model.addElement("显示类型");
		model.addElement("默认值");
		model.addElement("占位方式(显示1\\不显示0)");
		model.addElement("字段表达式");
		model.addElement("只读选择条件");
		model.addElement("控制列");
		model.addElement("控制列的显示条件");
		model.addElement("脚本验证");
		model.addElement("提示文字");
		model.addElement("查询关联列");
		model.addElement("自定义类");
		model.addElement("HTTP存储路径");
		model.addElement("HTTP存储字段");
		model.addElement("一级参照");
		model.addElement("二级参照");
		model.addElement("参照值");
		model.addElement("附加属性");

		cbx.setModel(model);
		return cbx;

	}
	/**
	 * gridy starts at 0 and is incremented first, so the controls occupy rows 1 and 2. Row 1 holds
	 * the label, the combo box (weightx 1) and the execute button (weightx 0.5). Row 2 holds the
	 * label and the value area, which spans two columns and two rows and takes all vertical
	 * weight.
	 */
	private VCIJPanel getFunUtilBtnPanel() {
		VCIJPanel pal =  new VCIJPanel(new GridBagLayout());
		pal.setBorder(new TitledBorder("批量修改选择的表单共有属性的属性值"));

		int padxy = 1;
		int anchor = GridBagConstraints.NORTHWEST;
		int fill = GridBagConstraints.BOTH;

		int gridx = 0;
		int gridy = 0;

		gridx = 0;
		gridy++;
		pal.add(new VCIJLabel("属性："), getGBC(gridx++,gridy,1,1,0,0,anchor,fill,padxy));
		pal.add(getTargetAttrComboBox(), getGBC(gridx++,gridy,1,1,1,0,anchor,fill,padxy));
		pal.add(createButton("execAttrSetting", "执行", "action_check.png"),
				getGBC(gridx++,gridy,1,1,0.5,0,anchor,fill,padxy));

		gridx = 0;
		gridy++;
		pal.add(new VCIJLabel("值："), getGBC(gridx++,gridy,1,1,0,0,anchor,fill,padxy));
		// Replaces the field's initial text area, so execAttrSetting reads this visible one.
		txtTargetVal = new VCIJTextArea();
		txtTargetVal.setRows(3);
		txtTargetVal.setWrapStyleWord(true);
		pal.add(new VCIJScrollPane(txtTargetVal), getGBC(gridx++,gridy,2,2,1,1,anchor,fill,padxy));

		return pal;
	}
	private VCIJButton createButton(String actionCommand, String text, String icon){
		// Passes this panel as the listener, so the button's action command arrives in
		// actionPerformed and is looked up in actionMap.
		return VCISwingUtil.createVCIJButton(actionCommand, text, text, icon, this);
	}
	private GridBagConstraints getGBC(int gridx,int gridy,int gridwidth,int gridheight,double weightx,double weighty,int anchor,int fill,int padxy){
		// padxy is used both as every inset and as the internal padding. With padxy 1, each cell
		// gets a one-pixel margin on all sides and ipadx and ipady of 1.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, 
				anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}

	/**
	 * Maps action commands to handlers. actionPerformed ignores commands that have no entry.
	 */
	private Map<String, Runnable> actionMap = new HashMap<String, Runnable>();
	private void initActionMap(){
		actionMap.put("execAttrSetting", new Runnable() {
			public void run() {
				execAttrSetting();
			}
		});

		actionMap.put("editPortalVI", new Runnable() {
			public void run() {
				editPortalVI();
			}
		});
		actionMap.put("deletePortalVI", new Runnable() {
			public void run() {
				deletePortalVI();
			}
		});
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		if(actionMap.containsKey(actionCommand)){
			actionMap.get(actionCommand).run();
		}
	}

	/**
	 * For each selected form, its prm text is parsed, and every item whose itemField equals that
	 * of a selected item row gets the chosen attribute set. The text is then rebuilt and the form
	 * saved. For example, with two forms selected and the row for field "code" chosen, only forms
	 * that have a "code" item change, though every selected form is saved. A failed save marks
	 * failure but does not stop the later forms. The success message appears only when every save
	 * returned true.
	 */
	private void execAttrSetting(){
		List<PortalVI> viList = portalVITablePanel.getSelectedRowObjectsList();
		List<PRMItemWrapper> PRMItemWrapperExList = getPRMItemTablePanel().getTablePanel().getSelectedRowObjectsList();

		if(!isSelectedPortaVIAndPRMItem(viList, PRMItemWrapperExList)){
			return;
		}
		String selecteItemValue = (String) cbxTargetAttr.getSelectedItem();
		String newValue = txtTargetVal.getText();
		boolean success = true;

		for (PortalVI vi : viList) {
			PRM prm = UITools.getPRM(vi.prm);
			List<PRMItem> viPrmItems = prm.getPrmItemList();

			// A selected item row matches by field name across all selected forms, not by
			// identity, so one row can update items in several forms.
			for (PRMItemWrapper piw : PRMItemWrapperExList) {
				for (PRMItem pi : viPrmItems) {
					if(piw.getPrmItem().getItemField().equals(pi.getItemField())){
						//设置制定的项目
						setPRMItemAttrValue(pi,selecteItemValue,newValue);
					}
				}

			}
			prm.setPrmItemList(viPrmItems);
			try {
				vi.prm = UITools.getPRMText(prm);
				success &= UITools.getService().updatePortalVI(vi);
			} catch (Throwable e) {
				e.printStackTrace();
				success = false;
			}
		}
		// Reloads the tables afterwards, which also clears the item table and its selection.
		btmItemLlist_valueChange(null);
		if(success){
			VCIJOptionPane.showMessage(this, "修改成功");
		}

	}
	/**
	 * 设置指定的项目
	 * @param prmItem
	 * @param attrName
	 * @param newValue
	 * @return
	 */
	public PRMItem setPRMItemAttrValue(PRMItem prmItem,String attrName,String newValue){
		if(attrName.equals("使用字段")){
			prmItem.setItemField(newValue);
		}
		else if(attrName.equals("只读")){
			prmItem.setItemIsEditable(newValue);
		}
		else if(attrName.equals("必填")){
			prmItem.setItemIsRequired(newValue);
		}
		else if(attrName.equals("显示名称")){
			prmItem.setItemName(newValue);
		}
		else if(attrName.equals("显示类型")){
			prmItem.setItemType(newValue);
		}
		else if(attrName.equals("默认值")){
			prmItem.setItemValue(newValue);
		}
		else if(attrName.equals("占位方式(显示1\\不显示0)")){
			prmItem.setItemCols(newValue);
		}
		else if(attrName.equals("字段表达式")){
			prmItem.setItemAddFilter(newValue);
		}
		else if(attrName.equals("只读选择条件")){
			prmItem.setItemEditableProgram(newValue);
		}
		else if(attrName.equals("控制列")){
			prmItem.setItemCtrlDisplyCol(newValue);
		}
		else if(attrName.equals("控制列的显示条件")){
			prmItem.setItemCtrlDisplyCondition(newValue);
		}
		else if(attrName.equals("脚本验证")){
			prmItem.setItemScript(newValue);
		}
		else if(attrName.equals("提示文字")){
			prmItem.setItemTips(newValue);
		}
		else if(attrName.equals("查询关联列")){
			prmItem.setItemQueryRefFields(newValue);
		}
		else if(attrName.equals("自定义类")){
			prmItem.setItemCustomClass(newValue);
		}
		else if(attrName.equals("HTTP存储路径")||attrName.equals("HTTP存储字段")){
			//HTTP存储相关的属性不做修改
		}
		else if(attrName.equals("一级参照")){
			prmItem.setItemListTable(newValue);
		}
		else if(attrName.equals("二级参照")){
			prmItem.setItemListTxt(newValue);
		}
		else if(attrName.equals("参照值")){
			prmItem.setItemListVal(newValue);
		}
		else if(attrName.equals("附加属性")){
			prmItem.setItemStyle(newValue);
		}

		return prmItem;
	}

	/**
	 * The form check runs first, so at most one warning dialog appears.
	 */
	private boolean isSelectedPortaVIAndPRMItem(List<PortalVI> viList,List<PRMItemWrapper> prmItemList){
		if(!isSelectedPortalVI(viList)){
			return false;
		}
		if(!isSelectedPRMItemWrapperEx(prmItemList)){
			return false;
		}
		return true;
	}
	/**
	 * Shows a dialog and returns false when the list is empty.
	 */
	private boolean isSelectedPortalVI(List<PortalVI> list) {
		if(list.size() <= 0){
			VCIJOptionPane.showMessageDialog(this, "请先选择表单再进行此操作");
			return false;
		}
		return true;
	}
	private boolean isSelectedPRMItemWrapperEx(List<PRMItemWrapper> list) {
		if(list.size() <= 0){
			VCIJOptionPane.showMessageDialog(this, "请先选择表单属性再进行此操作");
			return false;
		}
		return true;
	}
}

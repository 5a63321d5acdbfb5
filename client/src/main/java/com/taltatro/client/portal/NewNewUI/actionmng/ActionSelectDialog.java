/*
 * Modal dialog for picking one or more actions, with a class tree on the left and a filterable
 * action table on the right. Building the dialog fills the tree from one service call, builds the
 * query form and the table, then selects the tree root. Each tree selection or search click reruns
 * the table query. That query turns the form fields and the current class into constraints,
 * fetches matching actions from the service and sorts them by the pinyin of their names. The
 * constructor blocks until the dialog closes, and the caller then reads the chosen actions.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.client.common.PinyinCommon;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.UITools;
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

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 
* 类描述：按分类选择Action的对话框
 */
public class ActionSelectDialog extends JDialog{
	private static final long serialVersionUID = 5783143146712146457L;
	
	/** 数据的主面板 */
	private VCIJTablePanel<PLAction> actionTablePanel = null;
	/**
	 * Root node holds a plain String label and every other node holds a ClientPLActionCls; the
	 * listeners tell them apart by that type.
	 */
	private JTree clsTree;
	
	/**表头名称*/
	String[] headerName = new String[]{"编号","名称","类路径","链接地址","类型","描述"};
	
	
	/**查询页面的编号LABLE及文本框*/
	private VCIJLabel lblCode = new VCIJLabel("编号:");
	private VCIJTextField txtCode = new VCIJTextField("");
	
	/**查询页面的名称LABLE及文本框*/
	private VCIJLabel lblName = new VCIJLabel("名称:");
	private VCIJTextField txtName = new VCIJTextField("");
	
	/**查询页面的B/S类路径LABLE及文本框*/
	private VCIJLabel lblBSClass = new VCIJLabel("B/S类路径:");
	private VCIJTextField txtBSClass = new VCIJTextField("");
	
	/**查询页面的C/S类路径LABLE及文本框*/
	private VCIJLabel lblCSClass = new VCIJLabel("C/S类路径:");
	private VCIJTextField txtCSClass = new VCIJTextField("");
	
	/**查询页面的业务类型LABLE及选择框*/
	private VCIJLabel lblType = new VCIJLabel("业务类型:");
	/**
	 * The empty first entry means no type filter; getFilterConstraints translates the other two
	 * labels to the codes business and link.
	 */
	private VCIJComboBox cbxType = new VCIJComboBox(new String[]{"","业务类型","链接类型"});
	
	/**查询页面的描述LABLE及文本框*/
	private VCIJLabel lblDesc = new VCIJLabel("描述:");
	private VCIJTextField txtDesc = new VCIJTextField("");
	
	/**查询和清空按钮*/
	private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "查询", "查询", "search.png");
	private VCIJButton btnClear = VCISwingUtil.createVCIJButton("clear", "清空", "清空", "clear.gif");
	
	private JSplitPane mainSplitPanel;
	
	/**
	 * Row picked with OK; stays null if the dialog is cancelled or closed.
	 */
	private PLAction selectedAction = null;
	
	//多选时
	List<PLAction> list = new ArrayList<PLAction>();
	
    /**
     * Class chosen in the tree, null when the root is selected; it decides whether a class
     * constraint joins the query.
     */
    private PLActionCls currentCls = null;
	
	public ActionSelectDialog(JDialog owner){
		super(owner,"选择Action",true);
		init();
		validate();
	    setSize(800, 600);
	    setLocationRelativeTo(owner);
	    // The dialog is modal, so this call blocks until dispose runs, and the constructor returns
	    // only after the user has confirmed or cancelled.
	    setVisible(true);
	}
	
	private void init(){
		initUI();
		initActionListener();
		// Row 0 is the root; expanding it shows the top-level classes.
		clsTree.expandRow(0);
		// Runs after initUI because selecting the root fires the tree listener, which refreshes
		// actionTablePanel and so needs it to exist already.
		clsTree.setSelectionRow(0);
	}

	private void initUI(){
		this.setLayout(new BorderLayout());
		JPanel treePanel = getTreePanel();
	    // clsTree is created by getTreePanel on the line above, so this must follow it; filling
	    // the root loads the whole class hierarchy.
	    refreshClsTree(clsTree.getPathForRow(0));
	    JPanel actionPanel = getActionPanel();
	    actionPanel.setBorder(BorderFactory.createTitledBorder("Action列表"));
	    mainSplitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    mainSplitPanel.setDividerSize(2);
	    // Proportional location giving the tree 20% of the width, reapplied on every resize below.
	    mainSplitPanel.setDividerLocation(0.2d);
	    mainSplitPanel.add(treePanel, "left");
	    mainSplitPanel.add(actionPanel, "right");
	    FlowLayout fl = new FlowLayout(FlowLayout.CENTER);
	    fl.setHgap(10);
	    JPanel btnPanel = new JPanel(fl);
	    JButton okBtn = new JButton("确定");
	    okBtn.setSize(50, 25);
	    okBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okBtnListener();
			}
		});
	    JButton cancelBtn = new JButton("取消");
	    cancelBtn.setSize(50, 25);
	    cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelBtnListener();
			}
		});
	    
	    btnPanel.add(okBtn);
	    btnPanel.add(cancelBtn);
	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().add(mainSplitPanel, BorderLayout.CENTER);
	    getContentPane().add(btnPanel, BorderLayout.SOUTH);
	    
	    this.addComponentListener(new ComponentAdapter() {
	    	public void componentResized(ComponentEvent e) {
	    		// Keeps the tree at 20% of the new width each time the dialog is resized.
	    		mainSplitPanel.setDividerLocation(0.2d);
	    	}
		});
	}
	private void okBtnListener(){
		// Indices of the selected table rows; a null or empty result keeps the dialog open with a
		// prompt.
		int[] selectedCount = actionTablePanel.getSelectedRowIndexs();
		if (selectedCount != null && selectedCount.length >= 1) {
		    for (int i = 0; i < selectedCount.length; ++i) {
			     list.add(actionTablePanel.getSpecialObjectByRowIndex(selectedCount[i]));
			}
		    // The first selected index also gives the single result, so with rows 3 and 5
		    // selected, list holds both and selectedAction is row 3.
		    selectedAction =actionTablePanel.getSpecialObjectByRowIndex(selectedCount[0]);
		    dispose();
		} else {
		    JOptionPane.showMessageDialog(this, "请选择Action!", "系统提示", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	// 取消按钮
	private void cancelBtnListener() {
		dispose();
	}
	
	private void refreshClsTree(TreePath tp) {
		try {
			// All classes are fetched in one call and the full array is passed down, so the
			// recursive build filters in memory rather than calling the service per node.
			PLActionCls[] clses =  UITools.getService().getPLActionClsArray();
			DefaultTreeModel dtml = (DefaultTreeModel) clsTree.getModel();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			addClsTreeNode(dtml, node, clses);
		} catch (PLException e1) {
			e1.printStackTrace();
			// On failure the tree keeps only its root, and the error is shown over the main client
			// frame rather than over this dialog.
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "刷新分类树异常：" + e1.getMessage(), "系统异常", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private JPanel getTreePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Action分类");
		DefaultTreeModel dtml = new DefaultTreeModel(root);
		clsTree = new JTree(dtml);
		// Single selection, so clsTreeSelectionListener always handles one path.
		clsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		clsTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				clsTreeSelectionListener(e);
			}
		});
		
		JScrollPane scrollPane = new JScrollPane(clsTree);
		panel.add(scrollPane, BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * Clears and rebuilds the subtree under node: children are the classes whose pid equals the
	 * node's class id, and each child is filled by recursion; with A (id a, pid empty) and B (pid
	 * a), the root gets A, A gets B, then the root gets the unclassified node.
	 */
	private void addClsTreeNode(DefaultTreeModel dtml, DefaultMutableTreeNode node, PLActionCls[] clses) {
		node.removeAllChildren();
		String pid = "";
		Object userObject = node.getUserObject();
		// The root carries a String label and maps to the empty parent id, so its children are the
		// top-level classes.
		if (userObject instanceof String) {
		    // 总节点
		    
		} else {
		    PLActionCls pac = ((ClientPLActionCls)userObject).getPac();
		    pid = pac.id;
		}
		
		for (PLActionCls plac : clses) {
			if (plac.pid.equals(pid)) {
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
				dtml.insertNodeInto(child, node, node.getChildCount());
				addClsTreeNode(dtml, child, clses);
			}
		}
		
		// Only the root gets the synthetic unclassified node; getFilterConstraints checks its name
		// to query actions with no class, and it is not recursed into, so top-level classes are
		// not repeated under it.
		if (pid.equals("")) {
		    // 添加默认节点
		    PLActionCls plac = new PLActionCls("", "未分类", "", "", "", 0, (short)0);
		    DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
		    dtml.insertNodeInto(child, node, node.getChildCount());
		}
		// 刷新这次的node
		dtml.reload(node);
	}
	
	private void clsTreeSelectionListener(TreeSelectionEvent e) {
		TreePath tp = e.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
		Object userObject = node.getUserObject();
		if (userObject instanceof String) {
		    // 总节点
		    currentCls = null;
		} else {
            ClientPLActionCls pac = (ClientPLActionCls)userObject;
            currentCls = pac.getPac();
        }
		// Every selection change, including the one made in init, reruns the query with the new
		// class.
		actionTablePanel.refreshTableData();
	}
	
	/**
     * 获取主面板
     * @return
     */
    private JPanel getActionPanel() {
       
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        
        VCIJPanel queryPanel = new VCIJPanel(new GridBagLayout());
        // Labels get weightx 0 and fields 1, so extra width goes to the inputs; gridx advances per
        // cell and resets per row, giving three rows of four cells.
        int gridx = 0, gridy = 0, padxy = 2, anchor = GridBagConstraints.NORTHWEST, fill = GridBagConstraints.BOTH;
        queryPanel.add(lblCode, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(txtCode, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        queryPanel.add(lblName, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(txtName, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy ++;
        queryPanel.add(lblBSClass, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(txtBSClass, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        queryPanel.add(lblCSClass, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(txtCSClass, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy ++;
        queryPanel.add(lblType, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(cbxType, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        queryPanel.add(lblDesc, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        queryPanel.add(txtDesc, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        
        
        VCIJPanel pb = new VCIJPanel();
        pb.add(btnSearch);
		pb.add(btnClear);
		
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
 		VCIJPanel pp=new VCIJPanel(new BorderLayout());
		pp.add(queryPanel,BorderLayout.NORTH);
		pp.add(pb,BorderLayout.CENTER);
		pp.add(btnPanel, BorderLayout.SOUTH);
		
		actionTablePanel = new VCIJTablePanel<PLAction>(new ActionDataProvider());
		actionTablePanel.setPageSizeList(new int[]{100,150,200,250,300,350,400});
		
		HashMap<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
	    columnWidthMap.put(1, 150);
	    columnWidthMap.put(2, 250);
	    columnWidthMap.put(3, 400);
	    columnWidthMap.put(4, 500);
	    columnWidthMap.put(5, 300);
	    columnWidthMap.put(6, 200);
	    columnWidthMap.put(7, 500);
 		actionTablePanel.setColumnWidthMaps(columnWidthMap);
		
		actionTablePanel.setLastClickRowToChecked(true);
		actionTablePanel.setShowCheckbox(false);
		actionTablePanel.buildTablePanel();
		// First load runs with currentCls still null, before the root selection in init loads it
		// again.
		actionTablePanel.refreshTableData();
		topPanel.add(pp, BorderLayout.NORTH);
		topPanel.add(actionTablePanel, BorderLayout.CENTER);
		
		return topPanel;
	    
    }
    
    private PLAction[] getTablePanelData() {
		PLAction[] res =null;
		try {
			 // If this call throws, res is set to an empty array so the sort below receives no null.
			 res = UITools.getService().getPLActionsByConsArray(getFilterConstraints());
		} catch (PLException e) {
			
			e.printStackTrace();
			res = new PLAction[0];
		}
		// Sorting by the pinyin of plName orders Chinese names by pronunciation; Arrays.sort on
		// objects is stable, so equal keys keep the service's order.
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
     * 动态的构造查询条件
     * 
     * @return
     */
    private Constraint[] getFilterConstraints() {
        // Seven slots when a class is selected and six otherwise, so for the root the class
        // constraint is absent and actions of every class match.
        Constraint[] consArray = new Constraint[7];
        if (currentCls == null) {
            consArray = new Constraint[6];
        }
        // Values are trimmed, and an empty value is still sent as a constraint.
        consArray[0] = new Constraint("plcode", txtCode.getText().trim());
        consArray[1] = new Constraint("plname", txtName.getText().trim());
        consArray[2] = new Constraint("plbsurl", txtBSClass.getText().trim());
        consArray[3] = new Constraint("plcsclass", txtCSClass.getText().trim());
        // Maps the display label to the stored code: 业务类型 to business, 链接类型 to link, and the blank
        // entry stays empty.
        String type =  cbxType.getSelectedItem().toString();
        if(type.equals("业务类型")){
        	type = "business";
        }else if(type.equals("链接类型")){
        	type = "link";
        }
        consArray[4] = new Constraint("pltypetype", type);
        consArray[5] = new Constraint("pldesc", txtDesc.getText().trim());
        if (currentCls != null) {
            // The unclassified node is recognised by its name and queried with an empty class id;
            // any other class is queried by its id.
            if (currentCls.name.equals("未分类")) {
            	consArray[6] = new Constraint("plactioncls", "");
            } else {
                consArray[6] = new Constraint("plactioncls", currentCls.id);
            }
        }
        return consArray;
    }
	
	/**
	 * 将Action对象转换为表格节点
	 * 
	 * @param obj
	 * @return
	 */
	private VCIJTableNode<PLAction> getTablePanelNode(PLAction obj) {
		VCIJTableNode<PLAction> res = new VCIJTableNode<PLAction>(obj);
		res.setPropertyValue(headerName[0], obj.plCode);
		res.setPropertyValue(headerName[1], obj.plName);
		
		// The 类路径 column shows the C/S class and 链接地址 the B/S URL.
		res.setPropertyValue(headerName[2], obj.plCSClass);
		res.setPropertyValue(headerName[3], obj.plBSUrl);
		String plTypeType = obj.plTypeType;
		String disType = "";
		// Reverses the mapping in getFilterConstraints; any code other than business or link shows
		// as an empty cell.
		if(plTypeType.equals("business")){
			disType = "业务类型";
		}else if(plTypeType.equals("link")){
			disType = "链接类型";
		}
		res.setPropertyValue(headerName[4], disType);
		res.setPropertyValue(headerName[5], obj.plDesc);
		return res;
	}
	class ActionDataProvider extends
	AbstractVCIJTableDataProvider<PLAction> {
		
		public PLAction[] getDatas(int pageIndex, int pageSize) {
            // pageIndex and pageSize are not used: every matching action is fetched and sorted on
            // each call, and total is set to that count for getTotal.
            PLAction[] res = getTablePanelData();
            total = res.length;
            return res;
        }

		//这个方法用于,把数据对象(data)转换为表格节点
		public VCIJTableNode<PLAction> getNewRowNode(PLAction obj) {
			return getTablePanelNode(obj);
		}

		//特殊的数据属性名称
		public String[] getSpecialColumns() {
			return headerName;
		}

		public int getTotal() {
			return total;
		}//数据总数量
		
	}
	
	/**
	 * 清空查询框
	 */
	private void clear() {
		// Only the fields are reset; the table changes on the next search.
		txtCode.setText("");
		txtName.setText("");
		txtBSClass.setText("");
		txtCSClass.setText("");
		// Back to the blank entry, which means no type filter.
		cbxType.setSelectedIndex(0);
		cbxType.setSelectedItem("");
		txtDesc.setText("");
	}
	
	/**
	 * 给按钮添加事件
	 */
	private void initActionListener() {
		btnClear.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				clear();
			}
		});
		
		btnSearch.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// Rereads every query field through getFilterConstraints, together with the
				// current tree class.
				actionTablePanel.refreshTableData();
			}
			
		});
	}
	
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
	        double weighty, int anchor, int fill, int padxy) {
	    // padxy sets all four insets and the internal ipadx and ipady, so each cell is padded
	    // inside and out by the same amount.
	    return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(
	            padxy, padxy, padxy, padxy), padxy, padxy);
	}

	/**
	 * Null unless OK was pressed with at least one row selected.
	 */
	public PLAction getSelectedAction() {
		return selectedAction;
	}

	/**
	 * Returns the field itself, which is empty if the dialog was cancelled.
	 */
	public List<PLAction> getSelectedActions() {
		return list;
	}
	
}

/*
 * Lets a user build query conditions for one business type, then runs the query or returns it as a
 * QueryTemplate. The west side lists query-template definitions fetched for the type (or, in link
 * mode, for its link types) and shows the chosen definition's attribute tree. The centre holds
 * conditions as five-component rows in general mode, or as a tree of AND/OR groups with "clause op
 * value" leaves in senior mode. Attribute paths dropped as strings onto the centre add rows or
 * leaves. getQT and getCIMap turn the current mode's state into numbered ConditionItems joined by
 * binary parents, and setQTUI rebuilds the display from a stored template.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.oq.wrapper.QTDWrapper;
import com.taltatro.common.qt.object.ChildrenInfo;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.omd.objects.OtherInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Serves as the drop-target listener for cp_centerPanel and as the drag-gesture and drag-source
 * listener for itself. Of these callbacks only drop has a body, so dropping a string is the one
 * drag-and-drop path that changes the conditions.
 */
public class ConditionPanel extends JPanel implements DropTargetListener,DragGestureListener,DragSourceListener
{
	 private static final long serialVersionUID = -3154410049944995334L;

	 /**
	  * westPanel holds the definition chooser and the attribute tree. centerPanel holds the mode
	  * radios, the condition area cp_centerPanel and the action buttons.
	  */
	 private JPanel       westPanel;
	 private JPanel       centerPanel;
	 
	 private JPanel             wp_northPanel;
	 private JPanel             wp_centerPanel;
	 /**
	  * Holds QTDWrapper items. Its selection decides the attribute tree, the general-mode rows and
	  * the name returned by getSelectedQTDName.
	  */
	 protected JComboBox          combQTD;
	 
	 private JPanel             cp_northPanel;
	 private JPanel             cp_centerPanel;
	 private JPanel             cp_southPanel;
	 private DragSource         dragSource;
	 private JRadioButton       rdGeneral,rdSenior;
	 private JButton            btnClear,panelClear;
	 private ButtonGroup        btnGroup;
	 private JButton            btnQuery,btnCancel;
	 private QTDTree            qtdTree;
	 /**
	  * The business type whose definitions are listed. A null value leaves combQTD empty. getQT
	  * reads its name, so it must be non-null whenever a query is built.
	  */
	 private BtmItem            selectedBtm=null;
	 
	 /**
	  * Built by initSeniorTree on first use of senior mode, or replaced by setQTUI. The tree
	  * object and its nodes are kept across mode switches and definition changes. Group nodes hold
	  * AND or OR as text, and leaf nodes hold "clause op value".
	  */
	 private JTree              seniorTree;
	 private DefaultMutableTreeNode seniorRoot;
	 
	 /**
	  * Operator labels. The same strings fill the operator combos, are written into senior leaf
	  * texts, and are searched for by trimUserObj, getCIByNode and the leaf filters, so changing
	  * one changes how stored texts parse.
	  */
	 private final String EQUAL    = "=";
	 private final String UNEQUAL  = "!=";
	 private final String CONTAINS = "包含";
	 private final String IN       = "in";
	 private final String NOTIN    = "not in";
	 private final String GT       = ">";
	 private final String GTE      = ">=";
	 private final String LT       = "<";
	 private final String LTE      = "<=";
	 /**
	  * Static, so it counts across all panels. getRefQT appends it to every sub-template id, which
	  * keeps ids distinct even for the same reference and clause.
	  */
	 private static final AtomicInteger refQTSeq = new AtomicInteger();
	 /**
	  * Labels for senior-tree group nodes. A node whose text equals one of them is treated as a
	  * group, and its text becomes the connector of the parent items built under it.
	  */
	 private final String AND      = "并且";
	 private final String OR       = "或者";
	 
	 private JButton            btnAdd,btnDelete,btnModify;
	 
	 /**
	  * When true, initUI adds the business/link radio pair and initCombQTD honours it. When false,
	  * rdBtm and rdLinkType are never created and stay null.
	  */
	 private boolean         isForRight=false;
	 private boolean         isShowQueryAndCancelBTN=true; // 查询和取消按钮是否显示
	 
	 private JRadioButton    rdBtm;
	 private JRadioButton    rdLinkType;
	 private ButtonGroup     btmAndLinkGroup;
	 
	 /**
	  * Setup order matters. initUI creates every component the later steps read, and addListener
	  * runs last so that filling combQTD here fires no listener. That is why the attribute tree
	  * and the centre area are built by explicit calls.
	  */
	 public ConditionPanel(BtmItem btm, boolean isForRight,boolean isShowQueryAndCancelBTN)
	 {
		 this.isShowQueryAndCancelBTN = isShowQueryAndCancelBTN;
		 selectedBtm= btm;
		 this.isForRight = isForRight;
		 initUI();
		 initCombQTD();
		 initQTDAbTree();
		 initCP_centerPanel();
		 addListener();
	 }
	 
	 /**
	  * Same as the three-argument constructor, with isShowQueryAndCancelBTN left at its default of
	  * true.
	  */
	 public ConditionPanel(BtmItem btm, boolean isForRight)
	 {
		 selectedBtm= btm;
		 this.isForRight = isForRight;
		 initUI();
		 initCombQTD();
		 initQTDAbTree();
		 initCP_centerPanel();
		 addListener();
	 }
	 
	 /**
	  * Refills only the definition list for a new type. Because addListener has already run,
	  * selecting the first added item fires the combQTD listener, which rebuilds the attribute
	  * tree and empties the condition area.
	  */
	 public void updateUI(BtmItem btm)
	 {
		 selectedBtm= btm;
		 initCombQTD();
	 }
	 
	 /**
	  * Lays out two halves. The west half has the definition combo (plus the business/link radios
	  * when isForRight) above the attribute tree area. The centre half has mode radios and clear
	  * buttons on top, the condition area in the middle and action buttons at the bottom.
	  */
	 private void initUI()
	 {
		 this.setLayout(new BorderLayout());
		 
		 westPanel   = new JPanel();
		 centerPanel = new JPanel();
		 
		 this.add(westPanel , BorderLayout.WEST);
		 this.add(centerPanel , BorderLayout.CENTER);
		 
		 // 左侧 region
		 westPanel.setBorder(BorderFactory.createTitledBorder("候选条件"));
		 wp_northPanel = new JPanel();
		 wp_centerPanel = new JPanel(); // 承载 JTree的 Panel
		 westPanel.setLayout(new BorderLayout());
		 westPanel.add(wp_northPanel , BorderLayout.NORTH);
		 westPanel.add(wp_centerPanel , BorderLayout.CENTER);
		 wp_northPanel.setLayout(new GridBagLayout());
		 GridBagConstraints g=new GridBagConstraints();
		 g.anchor=GridBagConstraints.WEST;
		 g.gridx=0;
		 g.gridy=0;
		 g.weighty=1;
		 g.fill=GridBagConstraints.BOTH;
		 // The radios take row 0, so the label and the combo move down to row 1.
		 if(isForRight)
		 {
			 rdBtm=new JRadioButton("业务类型");
			 rdLinkType=new JRadioButton("链接类型");
			 btmAndLinkGroup=new ButtonGroup();
			 btmAndLinkGroup.add(rdBtm);
			 btmAndLinkGroup.add(rdLinkType);
			 rdBtm.setSelected(true);
			 wp_northPanel.add(rdBtm,g);
			 g.gridx=1;
			 g.weightx=0;
			 wp_northPanel.add(rdLinkType);
			 g.gridx=0;
			 g.gridy=1;
			 g.weighty=0;
		 }
		 combQTD = new JComboBox();
		 combQTD.setPreferredSize(new Dimension(200 , 23));
		 wp_northPanel.add(new JLabel("查询模板定义"),g);
		 g.gridx=1;
		 g.weightx=1;
		 wp_northPanel.add(combQTD,g);
			 
		 wp_centerPanel.setLayout(new GridBagLayout());
		 
		 // 右侧 region
		 centerPanel.setBorder(BorderFactory.createTitledBorder("查询条件"));
		 centerPanel.setLayout(new BorderLayout());
		 
		 cp_northPanel = new JPanel();
		 cp_centerPanel = new JPanel();
		 cp_southPanel = new JPanel();
		 
		 // Only cp_centerPanel is a drop target, with this panel as its listener. The gesture
		 // recognizer on this panel leads to dragGestureRecognized, which does nothing.
		 dragSource = DragSource.getDefaultDragSource(); 
		 dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		 new DropTarget(cp_centerPanel,DnDConstants.ACTION_COPY_OR_MOVE,this);
		 
		 centerPanel.add(cp_northPanel , BorderLayout.NORTH);
		 centerPanel.add(cp_centerPanel , BorderLayout.CENTER);
		 centerPanel.add(cp_southPanel ,BorderLayout.SOUTH);
		 
		 cp_northPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		 rdGeneral = new JRadioButton("普通");
		 rdSenior = new JRadioButton("高级");
		 btnClear = new JButton("清空值");
		 panelClear = new JButton("删除全部条件");
		 cp_northPanel.add(rdGeneral);
		 cp_northPanel.add(rdSenior);
		 cp_northPanel.add(btnClear);
		 cp_northPanel.add(panelClear);
		 btnGroup = new ButtonGroup();
		 btnGroup.add(rdGeneral);
		 btnGroup.add(rdSenior);
		 rdGeneral.setSelected(true);
		 
		 cp_southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		 btnAdd = new JButton("增加逻辑");
		 btnModify = new JButton("修改条件");
		 btnDelete = new JButton("删除");
		 // The tree-editing buttons start hidden because general mode is selected first; the
		 // rdSenior listener shows them.
		 btnAdd.setVisible(false);
		 btnModify.setVisible(false);
		 btnDelete.setVisible(false);
		 cp_southPanel.add(btnAdd); 
		 cp_southPanel.add(btnModify);
		 cp_southPanel.add(btnDelete);
		 
		 // When the flag is false neither button is created, so btnQuery and btnCancel stay null.
		 if(isShowQueryAndCancelBTN)
		 {
			 btnQuery = new JButton("查询");
			 btnCancel = new JButton("取消");
			 cp_southPanel.add(btnQuery);
			 btnQuery.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					 queryAction();
				 } 
			 } );
			 cp_southPanel.add(btnCancel);
		 }
	 }

	 /**
	  * Wires the radios, combo and buttons. It must run after initUI, and when isForRight is true
	  * it relies on the radio pair having been created.
	  */
	 private void addListener()
	 {
		 if(isForRight)
		 {
			 // An item listener fires on both selection and deselection, so one switch between the
			 // two radios calls initCombQTD once from each listener.
			 rdBtm.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					if(isForRight)
						initCombQTD();
				}});
			 
			 rdLinkType.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent e) {
						if(isForRight)
							initCombQTD();
					}});
		 }
		 
		 
		 // Fires on deselection as well as selection. The area is emptied after being rebuilt, so
		 // a newly chosen definition starts with no rows and no senior tree shown. Rows come back
		 // when attributes are dropped, and the tree comes back when senior mode is selected.
		 combQTD.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				initQTDAbTree();
				initCP_centerPanel();
				cp_centerPanel.removeAll();
			}});
		 
		 // Only hides the tree buttons; the condition area keeps whatever it holds.
		 rdGeneral.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				btnAdd.setVisible(false);
				btnModify.setVisible(false);
				btnDelete.setVisible(false);
			}});
		 
		 // Rebuilding the area in senior mode adds the senior tree, creating it on first use.
		 // addCondition, modifyCondition and deleteCondition need that tree.
		 rdSenior.addItemListener(new ItemListener(){
			 public void itemStateChanged(ItemEvent e) {
				 btnAdd.setVisible(true);
				 btnModify.setVisible(true);
				 btnDelete.setVisible(true);
				 initCP_centerPanel();
			}});
		 
		 btnClear.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e) {
				clearValue();				
			}});
		 
		 // Removes every component of the area, whether general rows or the senior tree. The tree
		 // object and its nodes are still kept in seniorTree.
		 panelClear.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e) {
				 cp_centerPanel.removeAll();
				 cp_centerPanel.updateUI();
			}});
		 
		 btnAdd.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e) {
				 addCondition();
			}});
		 
		 btnModify.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e) {
				 modifyCondition();
			}});
		 
		 btnDelete.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e) {
				 deleteCondition();
			}});
	 }
	 
	 /**
	  * Clears the combo first, so a null type or an empty type name leaves it empty. Definitions
	  * come from QTDClient, either for the type itself or, in link mode, for every link type that
	  * LinkTypeProvider returns for the type name with "from". Any error is printed and leaves the
	  * combo empty, as does a null array, since qtdArray is set only after all calls succeed.
	  */
	 public void initCombQTD()
	 {
		 combQTD.removeAllItems();
		 if(selectedBtm==null)
			 return;
		 String btmName = selectedBtm.name;
		 if(btmName==null||btmName.equals(""))
			 return;
		 
		 QTD[] qtdArray=null;
		 try 
		 {
			if(isForRight)
			 {
				if(rdBtm.isSelected())
					qtdArray = QTDClient.getService().getBizTypeQTDs(btmName);
				else if(rdLinkType.isSelected())
				{
					// Collected into a list first because each link type returns its own array.
					// The order is link type by link type, then definition order within each.
					List<QTD> qtdList=new ArrayList<QTD>();
					LinkType[] linkTypes=LinkTypeProvider.getInstance().getLinkTypeByBtmName(btmName, "from");
					for(int i=0;i<linkTypes.length;i++)
					{
						QTD[] qtds=QTDClient.getService().getLinkTypeQTDs(linkTypes[i].name);
						for(int k=0;k<qtds.length;k++)
						{
							qtdList.add(qtds[k]);
						}
					}
					qtdArray=qtdList.toArray(new QTD[0]);
				}
			 }
			 else
				 qtdArray = QTDClient.getService().getBizTypeQTDs(btmName);
		 } 
		 catch (VCIError  e)
		 {
			 e.printStackTrace();
		 }
		 catch (Throwable  e) 
		 {
			e.printStackTrace();
		 }
		 if(qtdArray==null)
			 return;
		 
		 for(int i=0;i<qtdArray.length;i++)
		 {
			 combQTD.addItem(new QTDWrapper(qtdArray[i]));
		 }
	 }
	 
	 /**
	  * Drops the old tree before checking the selection, so with no definition selected the west
	  * area stays empty. Otherwise a new QTDTree for the selected definition fills the area inside
	  * a scroll pane, and only one node can be selected at a time.
	  */
	 private void initQTDAbTree()
	 {
		 QTDWrapper qtdWrapper = (QTDWrapper)combQTD.getSelectedItem();
		 wp_centerPanel.removeAll();
		 wp_centerPanel.updateUI();
		 if(qtdWrapper==null)
			 return;
		 QTD qtd=qtdWrapper.qtd;
		 GridBagConstraints g1 = new GridBagConstraints();
		 g1.gridx = 0;
		 g1.gridy = 0;
		 g1.weightx = 1.0;
		 g1.weighty = 1.0;
		 g1.fill = GridBagConstraints.BOTH;
		 qtdTree =new QTDTree(qtd,null);
		 qtdTree.setAutoscrolls(true);
		 qtdTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		 JScrollPane jScrollPane = new JScrollPane();
		 jScrollPane.getViewport().add(qtdTree,null);
		 wp_centerPanel.add(jScrollPane,g1);
	 }
	 
	 /**
	  * General mode builds one row per attribute name of the selected definition, on grid row i.
	  * Each row is exactly five components in this add order: remove button, name label, operator
	  * combo, value component, template button. clearValue, getList, getCIMap and drop all read
	  * the value at index 3 of each group of five, so every row must keep five components.
	  */
	 private void initCP_centerPanel()
	 {
		 QTDWrapper qtdWrapper = (QTDWrapper)combQTD.getSelectedItem();
		 cp_centerPanel.removeAll();
		 cp_centerPanel.updateUI();
		 cp_centerPanel.setAutoscrolls(true);
		 if(qtdWrapper==null)
			 return;
		 
		 QTD qtd = qtdWrapper.qtd;
		 cp_centerPanel.setLayout(new GridBagLayout());
		 String[] abNames =qtd.abNames;
		 if(rdGeneral.isSelected())
		 {
			 for(int i=0;i<abNames.length;i++)
			 {
				GridBagConstraints g = new GridBagConstraints();
				g.anchor = GridBagConstraints.WEST;
				g.gridx = 0;
				g.gridy = i;
				g.insets=new Insets(1,1,1,1);
				JButton btnRemove = new JButton("x");
				cp_centerPanel.add(btnRemove , g);
				JLabel labName = new JLabel(abNames[i]);
				g.gridx = 1;
				cp_centerPanel.add(labName,g);
				g.gridx = 2;
				JComboBox combCons = new JComboBox();
				combCons.setPreferredSize(new Dimension(80 , 20));
				String attName=abNames[i];
				// Only the last path segment decides the data type, so "a.b.c" is looked up as
				// "c".
				if(attName.contains("."))
				{
					attName = attName.substring(attName.lastIndexOf(".")+1 ,attName.length());
				}
				String attType = OQTool.getAbItemDataType(attName);
				// Numeric types and other types get the same nine operators. Date and time types
				// get six, without CONTAINS, GT and LT.
				if(attType.equalsIgnoreCase("VTInteger") ||attType.equalsIgnoreCase("VTDouble") ||attType.equalsIgnoreCase("VTLong"))
				{
					combCons.addItem(EQUAL);
					combCons.addItem(UNEQUAL);
					combCons.addItem(CONTAINS);
					combCons.addItem(IN);
					combCons.addItem(NOTIN);
					combCons.addItem(GTE);
					combCons.addItem(GT);
					combCons.addItem(LTE);
					combCons.addItem(LT);
				}
				else if(attType.equalsIgnoreCase("VTDateTime") ||attType.equalsIgnoreCase("VTDate") || attType.equalsIgnoreCase("VTTime"))
				{
					combCons.addItem(EQUAL);
					combCons.addItem(UNEQUAL);
					combCons.addItem(IN);
					combCons.addItem(NOTIN);
					combCons.addItem(GTE);
					combCons.addItem(LTE);
				}
				else
				{
					combCons.addItem(EQUAL);
					combCons.addItem(UNEQUAL);
					combCons.addItem(CONTAINS);
					combCons.addItem(IN);
					combCons.addItem(NOTIN);
					combCons.addItem(GTE);
					combCons.addItem(GT);
					combCons.addItem(LTE);
					combCons.addItem(LT);
				}
				 
				cp_centerPanel.add(combCons,g);
				g.gridx = 3;
				// the value box takes the spare width (a row wider than the panel gets only minimum widths)
				g.fill = GridBagConstraints.HORIZONTAL;
				g.weightx = 1;
				
				// Both value components are created, but only one is added. The date picker takes
				// the text field's preferred size so the rows line up.
				JTextField tfValue = new JTextField(80);
				
				JXDatePicker datePicker = new JXDatePicker();
				datePicker.setPreferredSize(tfValue.getPreferredSize());
				
				if(attType.equalsIgnoreCase("VTDateTime") ||attType.equalsIgnoreCase("VTDate") ||attType.equalsIgnoreCase("VTTime")  )
					cp_centerPanel.add(datePicker,g);
				else
					cp_centerPanel.add(tfValue,g);
				
				
				g.gridx = 4;
				g.fill = GridBagConstraints.NONE;
				g.weightx = 0;
				JButton chooseButton = new JButton("选择查询模板");
				cp_centerPanel.add(chooseButton,g);
				g.gridwidth = GridBagConstraints.REMAINDER;
				cp_centerPanel.updateUI();
				
				// Writes "qtName;attr" into the text field. getCIMap reads a value containing ';'
				// as a reference to that stored template and turns the row into an in or not in
				// sub-query returning attr.
				chooseButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						SelectorQTDialog selectorDialog = new SelectorQTDialog(cp_centerPanel);
						QTInfo item = selectorDialog.getItem();
						String attr = selectorDialog.getAttr();
						tfValue.setText(item.qtName+";"+attr);
					} });
				// Removes the row's components one by one. Removing a component that is not a
				// child does nothing, so listing both value components covers whichever one was
				// added. Other rows keep their grid positions.
				btnRemove.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
					 cp_centerPanel.remove(btnRemove);
					 cp_centerPanel.remove(labName);
					 cp_centerPanel.remove(combCons);
					 cp_centerPanel.remove(tfValue);
					 cp_centerPanel.remove(datePicker);
					 cp_centerPanel.remove(chooseButton);
					 cp_centerPanel.updateUI();
				 }}
				 );
			 }
		 }
		 else if(rdSenior.isSelected())
		 {
			 initSeniorTree();
		 }
	 }
	 
	/**
	 * The drag-source callbacks, the drag gesture and the drop-target enter, over, change and exit
	 * callbacks all have empty bodies; drop below does the work.
	 */
	public void dragEnter(DragSourceDragEvent dsde) {}
	public void dragOver(DragSourceDragEvent dsde) {}
	public void dropActionChanged(DragSourceDragEvent dsde) {}
	public void dragExit(DragSourceEvent dse) {}
	public void dragDropEnd(DragSourceDropEvent dsde) {}
	
	public void dragGestureRecognized(DragGestureEvent dge) {
	}
	
	public void dragEnter(DropTargetDragEvent dtde) {	}
	
	public void dragOver(DropTargetDragEvent dtde) {}
	public void dropActionChanged(DropTargetDragEvent dtde) {}
	public void dragExit(DropTargetEvent dte) {	}
	/**
	 * Accepts only string data, taken as an attribute path. In general mode it appends a row built
	 * like those of initCP_centerPanel. In senior mode it adds the path as a leaf under the
	 * selected AND or OR node. Flavor and I/O errors are only printed.
	 */
	@SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent dtde) {
		try {
			DataFlavor stringFlavor = DataFlavor.stringFlavor;
			Transferable trans= dtde.getTransferable();
			if(dtde.isDataFlavorSupported(stringFlavor))
			{
				String attPath=(String)trans.getTransferData(stringFlavor);
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				if(rdGeneral.isSelected())
				{
					// The new row goes below the existing ones. With 3 full rows there are 15
					// components, so rowCount is 3 and the row is placed at gridy 4.
					int count=cp_centerPanel.getComponentCount();
					int rowCount=count/5;
					
					GridBagConstraints g = new GridBagConstraints();
					g.anchor = GridBagConstraints.WEST;
					g.gridx = 0;
					g.gridy = rowCount+1;
					g.insets=new Insets(1,1,1,1);
					JButton btnRemove = new JButton("x");
					cp_centerPanel.add(btnRemove , g);
					JLabel labName = new JLabel(attPath);
					g.gridx = 1;
					cp_centerPanel.add(labName,g);
					g.gridx = 2;
					JComboBox combCons = new JComboBox();
					combCons.setPreferredSize(new Dimension(80 , 20));
					String attName=attPath;
					if(attName.contains("."))
					{
						attName = attName.substring(attName.lastIndexOf(".")+1 ,attName.length());
					}
					String attType = OQTool.getAbItemDataType(attName);
					if(attType.equalsIgnoreCase("VTInteger") ||attType.equalsIgnoreCase("VTDouble") ||attType.equalsIgnoreCase("VTLong"))
					{
						combCons.addItem(EQUAL);
						combCons.addItem(UNEQUAL);
						combCons.addItem(CONTAINS);
						combCons.addItem(IN);
						combCons.addItem(NOTIN);
						combCons.addItem(GTE);
						combCons.addItem(GT);
						combCons.addItem(LTE);
						combCons.addItem(LT);
					}
					else if(attType.equalsIgnoreCase("VTDateTime") ||attType.equalsIgnoreCase("VTDate") || attType.equalsIgnoreCase("VTTime"))
					{
						combCons.addItem(EQUAL);
						combCons.addItem(UNEQUAL);
						combCons.addItem(IN);
						combCons.addItem(NOTIN);
						combCons.addItem(GTE);
						combCons.addItem(LTE);
					}
					else
					{
						combCons.addItem(EQUAL);
						combCons.addItem(UNEQUAL);
						combCons.addItem(CONTAINS);
						combCons.addItem(IN);
						combCons.addItem(NOTIN);
						combCons.addItem(GTE);
						combCons.addItem(GT);
						combCons.addItem(LTE);
						combCons.addItem(LT);
					}
					 
					cp_centerPanel.add(combCons,g);
					g.gridx = 3;
					// the value box takes the spare width (a row wider than the panel gets only minimum widths)
					g.fill = GridBagConstraints.HORIZONTAL;
					g.weightx = 1;
					
					JTextField tfValue = new JTextField(80);
				
					// Date types get a Chooser instead of a date picker. clearValue, getList and
					// getCIMap read a Chooser's component 0 as a JTextField, and the template
					// button below does the same.
					Chooser chooser=Chooser.getInstance();		
					chooser.setLayout(cp_centerPanel.getLayout());
					
					if(attType.equalsIgnoreCase("VTDateTime") ||attType.equalsIgnoreCase("VTDate") ||attType.equalsIgnoreCase("VTTime")  )
					{
						JTextField text=new JTextField(80);
						chooser.register(text);
						cp_centerPanel.add(chooser,g);
					}
					else
						cp_centerPanel.add(tfValue,g);
					
					
					g.gridx = 4;
					g.fill = GridBagConstraints.NONE;
					g.weightx = 0;
					JButton chooseButton = new JButton("选择查询模板");
					cp_centerPanel.add(chooseButton,g);
					g.gridwidth = GridBagConstraints.REMAINDER;
					cp_centerPanel.updateUI();
					
					chooseButton.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							SelectorQTDialog selectorDialog = new SelectorQTDialog(cp_centerPanel);
							QTInfo item = selectorDialog.getItem();
							String attr = selectorDialog.getAttr();
							// Here the field is filled only when the dialog returned both a
							// template and an attribute. A date type shows the chooser's text
							// field, which is the one read back.
							if((item!=null) && (attr!=null))
							(chooser.getComponentCount() > 0 ? (JTextField) chooser.getComponent(0) : tfValue).setText(item.qtName+";"+attr);
						} });
					// As in the row removal above, both the chooser and the text field are listed,
					// so whichever value component was added is removed.
					btnRemove.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
						 cp_centerPanel.remove(btnRemove);
						 cp_centerPanel.remove(labName);
						 cp_centerPanel.remove(combCons);
						 cp_centerPanel.remove(tfValue);
						 cp_centerPanel.remove(chooser);
						 cp_centerPanel.remove(chooseButton);
						 cp_centerPanel.updateUI();
					 }}
					 );
				}
				else if(rdSenior.isSelected())
				{
					// The leaf text is the bare path; modifyCondition later turns it into "path op
					// value". Until then the senior filters skip it, unless the path itself
					// contains an operator string.
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)seniorTree.getLastSelectedPathComponent();
					if(selectedNode==null)
					{
						JOptionPane.showMessageDialog(cp_centerPanel, "请选中查询条件树","请选中查询条件树", JOptionPane.WARNING_MESSAGE);
						return ;
					}
					Object obj=selectedNode.getUserObject();
					// Only String user objects are accepted as targets, and among those only AND
					// or OR group nodes.
					if(!(obj instanceof String))
					{
						JOptionPane.showMessageDialog(cp_centerPanel, "请选中查询条件树","请选中查询条件树", JOptionPane.WARNING_MESSAGE);
						return ;
					}
					if(obj.equals(AND)||obj.equals(OR))
					{
						DefaultMutableTreeNode node = new DefaultMutableTreeNode(attPath);
						selectedNode.add(node);
						seniorTree.updateUI();
					}
					else
					{
						JOptionPane.showMessageDialog(cp_centerPanel, "请选中逻辑条件添加查询项","请选中逻辑条件", JOptionPane.WARNING_MESSAGE);
						return ;
					}
					
				}
			}
			else
			{
				dtde.rejectDrop();
			}
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the clause part of a leaf text by cutting before the first operator found, in this
	 * check order: UNEQUAL before EQUAL, GTE before GT, LTE before LT, and " not in" before " in",
	 * both in-checks with a leading space. For "age >= 5", GTE matches at index 4 and the result
	 * is "age". Text with no operator comes back unchanged.
	 */
	private String trimUserObj(String userObj)
	{
		if(userObj.contains(UNEQUAL))
		{
			userObj = userObj.substring(0, userObj.indexOf(UNEQUAL)).trim();
		}
		else if(userObj.contains(GTE))
		{
			userObj = userObj.substring(0, userObj.indexOf(GTE)).trim();
		}
		else if(userObj.contains(" "+ NOTIN))
		{
			userObj = userObj.substring(0, userObj.indexOf(" "+ NOTIN)).trim();
		}
		else if(userObj.contains(" "+IN))
		{
			userObj = userObj.substring(0, userObj.indexOf(" "+IN)).trim();
		}
		else if(userObj.contains(GT))
		{
			userObj = userObj.substring(0, userObj.indexOf(GT)).trim();
		}
		else if(userObj.contains(LTE))
		{
			userObj = userObj.substring(0, userObj.indexOf(LTE)).trim();
		}
		else if(userObj.contains(LT))
		{
			userObj = userObj.substring(0, userObj.indexOf(LT)).trim();
		}
		else if(userObj.contains(EQUAL))
		{
			userObj = userObj.substring(0, userObj.indexOf(EQUAL)).trim();
		}
		else if(userObj.contains(CONTAINS))
		{
			userObj = userObj.substring(0, userObj.indexOf(CONTAINS)).trim();
		}
		return userObj;
	}
	
	/**
	 * General mode empties the value at index 3 of every group of five: i == (i/5)*5+3 is i % 5 ==
	 * 3, so indices 3, 8 and 13 are hit. A date picker is set to no date, and a Chooser's first
	 * child or a text field is set to "". Senior mode visits every node in preorder through
	 * getNextNode and cuts texts at depth two or more back to their clause, so leaves directly
	 * under the root keep their values.
	 */
	private void clearValue()
	{
		if(rdGeneral.isSelected())
		{
			Component[] comps=cp_centerPanel.getComponents();
			for (int i = 0; i < comps.length; i++) {
				// 每行5个组件，第4个为值输入组件
				if(i==(i/5)*5+3)
				{
					if(comps[i] instanceof JXDatePicker)
						((JXDatePicker)comps[i]).setDate(null);
					else if(comps[i] instanceof Chooser)
					{
						Component[] texts=((Chooser)comps[i]).getComponents();
						((JTextField)texts[0]).setText("");
					}
					else
					    ((JTextField)comps[i]).setText("");
				}
			}	
			cp_centerPanel.updateUI();
		}
		else if(rdSenior.isSelected())
		{
			if(seniorTree==null)
				return;
			DefaultMutableTreeNode root=(DefaultMutableTreeNode)seniorTree.getModel().getRoot();
			DefaultMutableTreeNode node=root;
			while(node!=null)
			{
				if(node.getLevel()>=2)
				{
					String userObj = (String)node.getUserObject();
					userObj=this.trimUserObj(userObj);
					node.setUserObject(userObj);
				}
				node = node.getNextNode();
			}
			seniorTree.updateUI();
		}
	}
	
	/**
	 * Builds the template and stops with the message from OQTool.checkQT unless that returns "OK".
	 * Otherwise it sends the template's XML under the fixed id "qt1" to findBTMObjects and shows
	 * the returned objects with the template's clause list. A VCIError is printed and no dialog
	 * appears.
	 */
	protected void queryAction()
	{
		QueryTemplate qt = this.getQT();
		//得到查询条件后对查询条件进行校验
		String checkInfo =OQTool.checkQT(qt);
		if(!checkInfo.equals("OK"))
		{
			JOptionPane.showMessageDialog(this,checkInfo, checkInfo, JOptionPane.ERROR_MESSAGE);
			return ;
		}
		qt.setId("qt1");
		try
		{
			BusinessObject[] result = QTClient.getService().findBTMObjects(qt.getId(),OQTool.qtTOXMl(qt).asXML());
			QueryResultDialog dialog = new QueryResultDialog(result,qt.getClauseList());
			dialog.setVisible(true);
		} 
		catch (VCIError  e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得查询条件
	 */
	public QueryTemplate getQT()
	{
		QueryTemplate qt = new QueryTemplate();
		qt.setType("btm");
		String btmType = this.selectedBtm.name;
		qt.setBtmType(btmType);
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		Condition con = new Condition();
		qt.setCondition(con);
		HashMap<String, ConditionItem> ciMap=getCIMap();
		con.setCIMap(ciMap);
		con.setRootCIName(con.getRootCINameByCIMap(ciMap));
		return qt;
	}
	
	/**
	 * 获得高级模式下树的Doc
	 */
	public Document getSeniorTreeDoc()
	{
		if(rdGeneral.isSelected()==true)
			return null;
		return OQTool.parseTreeToDoc(this.seniorTree);
	}
	
	/**
	 * 获得普通模式下文本框中输入的值
	 */
	public ArrayList<String> getList()
	{
		ArrayList<String> list=new ArrayList<String>();
		if(rdGeneral.isSelected())
		{
			Component[] comps=cp_centerPanel.getComponents();
			int k=comps.length/5;
			for(int i=0;i<k;i++)
			{
				String text=null;
				if(comps[i*5+3] instanceof JXDatePicker)
				{
					Date date=((JXDatePicker)comps[i*5+3]).getDate();
	                if(date!=null)
	                	text=OQTool.df.format(date);
	                else
	                	text="null";
				}
				else if(comps[i*5+3] instanceof Chooser)
				{
					Component[] texts=((Chooser)comps[i*5+3]).getComponents();
					text=((JTextField)texts[0]).getText();
				}
				else
				{
					text=((JTextField)comps[i*5+3]).getText();
					list.add(text);
				}
			}
			return list;
		}
		else if(rdSenior.isSelected())
		{
			return list;
		}
		return list;
	}
	/**
	 * General mode first keeps only rows whose value is not empty; a date picker without a date
	 * yields "null" and is kept. Kept rows become leaves ci1..ciK in row order. A dotted label
	 * becomes a sub-query on its first segment through getRefQT, a value with ';' becomes an in or
	 * not in sub-query on a stored template, and anything else becomes a plain value.
	 */
	protected HashMap<String, ConditionItem> getCIMap()
	{
		HashMap<String, ConditionItem> ciMap=new HashMap<String, ConditionItem>();
		if(rdGeneral.isSelected())
		{
			Component[] comps=cp_centerPanel.getComponents();
			int k=comps.length/5;
			ArrayList<Component> compList=new ArrayList<Component>();
			for(int i=0;i<k;i++)
			{
				String text = null;
				if(comps[i*5+3] instanceof JXDatePicker)
				{
					Date date = ((JXDatePicker)comps[i*5+3]).getDate();
	                if(date!=null)
	                	text = OQTool.df.format(date);
	                else
	                	text = "null";
				}
				else  if(comps[i*5+3] instanceof Chooser) 
				{
					Component[] texts=((Chooser)comps[i*5+3]).getComponents();
					text=((JTextField)texts[0]).getText();
				}
				else
					 text = ((JTextField)comps[i*5+3]).getText();
				if(text!=null && !text.equals(""))
				{
					compList.add(comps[i*5+0]);
					compList.add(comps[i*5+1]);
					compList.add(comps[i*5+2]);
					compList.add(comps[i*5+3]);
					compList.add(comps[i*5+4]);
				}
			}
			// newComps holds only the kept rows, still five components per row, so the same index
			// arithmetic applies.
			Component[]  newComps = compList.toArray(new Component[0]);
			k = newComps.length/5;
			for(int i=0;i<k;i++)
			{
				ConditionItem ci=new ConditionItem();
				String id="ci"+(i+1);
				ci.setId(id);
				ci.setLeafFlag(true);
				// The label at index 1 gives the clause and the combo at index 2 gives the
				// operator.
				String clause=((JLabel)newComps[i*5+1]).getText();
				String operator = (String)((JComboBox)newComps[i*5+2]).getSelectedItem();
				String ordinaryValue = null;
				if(newComps[i*5+3] instanceof JXDatePicker)
				{
					Date cdate = ((JXDatePicker)newComps[i*5+3]).getDate();
	                if(cdate==null)
	                	ordinaryValue = "null";
	                else
	                	ordinaryValue = OQTool.df.format(cdate);
				}
				else if(newComps[i*5+3] instanceof Chooser)
				{
					Component[] texts=((Chooser)newComps[i*5+3]).getComponents();
					ordinaryValue=((JTextField)texts[0]).getText();
				}
				else
				     ordinaryValue=((JTextField)newComps[i*5+3]).getText();
				LeafInfo leafInfo=new LeafInfo();
				// For "a.b", the leaf becomes "a in (sub-template)", and the row's operator and
				// value move into the sub-template's condition on "b".
				if(clause.contains("."))
				{
					int fpIndex = clause.indexOf(".");
					String refAbName = clause.substring(0, fpIndex);
					clause = clause.substring(fpIndex+1);
					leafInfo.setClause(refAbName);
					leafInfo.setOperator("in");
					QueryTemplate qt = getRefQT(refAbName, clause, operator, ordinaryValue);
					LeafValue lValue=new LeafValue();
					lValue.setQueryTemplate(qt);
					leafInfo.setValue(lValue);
				}
				else
				{
					leafInfo.setClause(clause);
					leafInfo.setOperator(operator);
					LeafValue lValue=new LeafValue();
					leafInfo.setValue(lValue);
					// The value "name;attr" names a stored template, which is fetched, parsed and
					// has its clause list replaced by attr. NOTIN stays not in, and any other
					// chosen operator becomes in. On a fetch or parse error the error is printed
					// and the leaf keeps an empty LeafValue.
					if(ordinaryValue.contains(";"))
					{
						if(operator.equals(NOTIN))
							leafInfo.setOperator(NOTIN);
						else
							leafInfo.setOperator("in");
						String[] values = ordinaryValue.split(";");
						String QTname = values[0];
						String attr = values[1].substring(0, values[1].length());
						try
						{
							QTInfo qt = QTDClient.getService().getQT(QTname);
							String qtText = qt.qtText;
							QueryTemplate qt_ = OQTool.getQTByQTText(qt.qtName, qtText);
							List<String> clauseList = new ArrayList<String>();
							clauseList.add(attr);
							qt_.setClauseList(clauseList);
							lValue.setQueryTemplate(qt_);
						} 
						catch (VCIError  e)
						{
							e.printStackTrace();
						} catch (DocumentException e1) {
							e1.printStackTrace();
						}
					}
					else
					  lValue.setOrdinaryValue(ordinaryValue);
				}
				ci.setLeafInfo(leafInfo);
				ciMap.put(ci.getId(), ci);
			}
			// 用 and 将各叶子条件依次连接
			Iterator<String> iterator = ciMap.keySet().iterator();
			// Parents are numbered from K+1 on, and each takes the previous parent as its left
			// side. For K = 3, ci4 joins the first two keys and ci5 joins ci4 with the third. The
			// pairing follows HashMap key order, not row order; with only "and" connectors the
			// meaning is the same. A single leaf gets no parent.
			ArrayList<ConditionItem> ciList = new ArrayList<ConditionItem>();
			String lCIId=null;
			if(iterator.hasNext())
			  lCIId = iterator.next();
			int count = ciMap.size();
			while(iterator.hasNext())
			{
				String rCIId = iterator.next();
				ConditionItem pCI = new ConditionItem();
				String pId = "ci"+(++count);
				pCI.setId(pId);
				pCI.setLeafFlag(false);
				ChildrenInfo pChildrenInfo = new ChildrenInfo();
				pChildrenInfo.setLeftCIName(lCIId);
				pChildrenInfo.setConnector("and");
				pChildrenInfo.setRightCIName(rCIId);
				pCI.setChildrenInfo(pChildrenInfo);
				ciList.add(pCI);
				lCIId = pId;
			}
			// Parents are added only after the key iteration ends, because changing ciMap while
			// iterating its key set would make the iterator fail.
			Iterator<ConditionItem> i = ciList.iterator();
			while(i.hasNext())
			{
				ConditionItem ci = i.next();
				ciMap.put(ci.getId(), ci);
			}
			return ciMap;
		}
		else if(rdSenior.isSelected())
		{
			ciMap = getCIMapForSeniorTree();
			OQTool.parseTreeToDoc(this.seniorTree);
		}
		return ciMap;
	}
	
	/**
	 * Walks the root's children in order and keeps each item's id equal to "ci" plus its list
	 * position plus one. A group's items are numbered from size+1 by getCIList, a leaf gets
	 * size+1, and each parent made afterwards gets the next number. Every new leaf or group top
	 * after the first is joined to the previous last item by a parent, so the last item is always
	 * the top. For root AND with "a = 1" and "b = 2", the items are ci1, ci2 and parent ci3 = ci1
	 * with ci2.
	 */
	private HashMap<String, ConditionItem> getCIMapForSeniorTree()
	{
		HashMap<String, ConditionItem> ciMap=new HashMap<String, ConditionItem>();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)seniorTree.getModel().getRoot();
		DefaultMutableTreeNode nextNode = rootNode.getNextNode();
		// A root with no descendant gives null instead of an empty map.
		if(nextNode==null)
		{
			return null;
		}
		ArrayList<ConditionItem> ciList = new ArrayList<ConditionItem>();
		// The connector is the root's label text itself (AND or OR), unlike the literal "and" used
		// in general mode.
		String connector=(String)rootNode.getUserObject();
		@SuppressWarnings("unchecked")
		Enumeration<DefaultMutableTreeNode> children=(Enumeration) rootNode.children();
		while(children.hasMoreElements())
		{
			DefaultMutableTreeNode child=children.nextElement();
			String obj=(String)child.getUserObject();
			if(obj.equals(AND)||obj.equals(OR))
			{
				List<ConditionItem> subCIList = getCIList(child, ciList.size()+1);
				// A group with no usable leaves adds nothing and is skipped.
				if(subCIList.isEmpty())
					continue;
				if(ciList.size()>0)
				{
					ConditionItem leftCI=ciList.get(ciList.size()-1);
					// The last item of a group's list is its top item, so the parent joins the
					// previous top with the group as a whole.
					ConditionItem rightCI = subCIList.get(subCIList.size()-1);
					ciList.addAll(subCIList);
					ConditionItem pCI = new ConditionItem();
					pCI.setId("ci"+(ciList.size()+1));
					ciList.add(pCI);
					pCI.setLeafFlag(false);
					ChildrenInfo cInfo = new ChildrenInfo();
					pCI.setChildrenInfo(cInfo);
					cInfo.setLeftCIName(leftCI.getId());
					cInfo.setConnector(connector);
					cInfo.setRightCIName(rightCI.getId());
				}
				else
					ciList.addAll(subCIList);
			}
			else
			{
				 String text=(String)child.getUserObject();
				 // 忽略没有值或不含运算符的条件
				 if(text!=null && !text.equals("")
					  &&(text.contains(EQUAL)
					  ||text.contains(UNEQUAL)
					  ||text.contains(CONTAINS)
					  ||text.contains(IN)
					  ||text.contains(GTE)
					  ||text.contains(GT)
					  ||text.contains(LTE)
					  ||text.contains(LT))
					)
				 {
					 if(ciList.size()>0)
					 {
						 // With ciList = [ci1], the leaf gets id ci2 and its parent gets ci3,
						 // matching positions 1 and 2.
						 ConditionItem leftCI = ciList.get(ciList.size()-1);
						 ConditionItem rightCI = getCIByNode(child, ciList.size()+1);
						 ciList.add(rightCI);
						 ConditionItem pCI = new ConditionItem();
					     pCI.setId("ci"+(ciList.size()+1));
					     ciList.add(pCI);
					     pCI.setLeafFlag(false);
					     ChildrenInfo cInfo = new ChildrenInfo();
					     pCI.setChildrenInfo(cInfo);
					     cInfo.setLeftCIName(leftCI.getId());
					     cInfo.setConnector(connector);
					     cInfo.setRightCIName(rightCI.getId());
					 }
					 else
					 {
						 ConditionItem ci=getCIByNode(child,ciList.size()+1);
				    	 ciList.add(ci);
					 }
				 }
			}
		}
		for(int i=0;i<ciList.size();i++)
		{
			ConditionItem ci = ciList.get(i);
			ciMap.put(ci.getId(), ci);
		}
		return ciMap;
	}
	
	/**
	 * Same walk as getCIMapForSeniorTree, applied to one group node and using the group's own text
	 * as connector. beginId is the id of the next item to be appended and advances once per item,
	 * so the ids stay consecutive with the caller's list, which passes its size+1. Returns an
	 * empty list when no child yields an item.
	 */
	private List<ConditionItem> getCIList(DefaultMutableTreeNode node,int beginId)
	{
		List<ConditionItem> ciList=new ArrayList<ConditionItem>();
		String connector=(String)node.getUserObject();
		@SuppressWarnings("unchecked")
		Enumeration<DefaultMutableTreeNode> children=(Enumeration) node.children();
		while(children.hasMoreElements())
		{
			DefaultMutableTreeNode child=children.nextElement();
			String obj=(String)child.getUserObject();
			if(obj.equals(AND)||obj.equals(OR))
			{
				List<ConditionItem> subCIList = getCIList(child, beginId);
				if(subCIList.isEmpty())
					continue;
				if(ciList.size()>0)
				{
					ConditionItem leftCI=ciList.get(ciList.size()-1);
					ConditionItem rightCI = subCIList.get(subCIList.size()-1);
					ciList.addAll(subCIList);
					// Moves beginId past the sub-list's items so the parent gets the next free
					// number.
					beginId+=subCIList.size();
					ConditionItem pCI = new ConditionItem();
					pCI.setId("ci"+(beginId));
					ciList.add(pCI);
					beginId++;
					pCI.setLeafFlag(false);
					ChildrenInfo cInfo = new ChildrenInfo();
					pCI.setChildrenInfo(cInfo);
					cInfo.setLeftCIName(leftCI.getId());
					cInfo.setConnector(connector);
					cInfo.setRightCIName(rightCI.getId());
				}
				else
				{
					ciList.addAll(subCIList);
					beginId+=subCIList.size();
				}
			}
			else
			{
				 String text=(String)child.getUserObject();
				 // 忽略没有值或不含运算符的条件
				 if(text!=null && !text.equals("")
					  &&(text.contains(EQUAL)
					  ||text.contains(UNEQUAL)
					  ||text.contains(CONTAINS)
					  ||text.contains(IN)
					  ||text.contains(GTE)
					  ||text.contains(GT)
					  ||text.contains(LTE)
					  ||text.contains(LT))
					)
				 {
					 if(ciList.size()>0)
					 {
						 ConditionItem leftCI = ciList.get(ciList.size()-1);
						 ConditionItem rightCI = getCIByNode(child, beginId);
						 ciList.add(rightCI);
						 beginId++;
						 ConditionItem pCI = new ConditionItem();
					     pCI.setId("ci"+(beginId));
					     ciList.add(pCI);
					     beginId++;
					     pCI.setLeafFlag(false);
					     ChildrenInfo cInfo = new ChildrenInfo();
					     pCI.setChildrenInfo(cInfo);
					     cInfo.setLeftCIName(leftCI.getId());
					     cInfo.setConnector(connector);
					     cInfo.setRightCIName(rightCI.getId());
					 }
					 else
					 {
						 ConditionItem ci=getCIByNode(child,beginId);
				    	 ciList.add(ci);
				    	 beginId++;
					 }
				 }
			}
		}
		return ciList;
		
	}
	
	/**
	 * Builds a one-leaf sub-query returning OID from the type that refAbName refers to. refFlag 0
	 * means a business type and 1 means a link type. A further dotted clause recurses one level
	 * per dot. For example, "a.b.c" with operator "=" gives: a in (OID where b in (OID where c =
	 * value)). The template id joins the reference name with the next segment and a running
	 * number that keeps ids distinct.
	 */
	private QueryTemplate getRefQT(String refAbName,String clause,String operator,String ordinaryValue)
	{
		// The sub-template selects only OID, which the outer leaf compares with in.
		QueryTemplate qt =new QueryTemplate();
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("OID");
		qt.setClauseList(clauseList);
		// OtherInfo parses the referenced attribute's other text. Ref flag 0 gives a business-type
		// template and 1 gives a link-type template, each on the type name read from that text;
		// other flags leave the type unset.
		AttribItem refAb = ApProvider.getAbItemByName(refAbName);
		OtherInfo otherInfo=OtherInfo.getOtherInfoByText(refAb.other);
		int refFlag=otherInfo.getRefFlag();
		String type=otherInfo.getRefTypeName();
		if(refFlag==0)
		{
			qt.setType("btm");
			qt.setBtmType(type);
		}
		else if(refFlag==1)
		{
			qt.setType("link");
			qt.setLinkType(type);
		}
		Condition condition = new Condition();
		qt.setCondition(condition);
		// The sub-template always has one root item, ci1. Its leaf is either the final comparison
		// or an in on a further sub-template.
		condition.setRootCIName("ci1");
		HashMap<String, ConditionItem> ciMap = new HashMap<String, ConditionItem>();
		condition.setCIMap(ciMap);
		
		ConditionItem ci = new ConditionItem();
		ci.setId("ci1");
		ciMap.put(ci.getId(), ci);
		ci.setLeafFlag(true);
		LeafInfo leafInfo =new LeafInfo();
		if(clause.contains("."))
		{
			int fpIndex=clause.indexOf(".");
			String refAbName_=clause.substring(0,fpIndex);
			clause=clause.substring(fpIndex+1);
			leafInfo.setClause(refAbName_);
			leafInfo.setOperator("in");
			QueryTemplate qt_=getRefQT(refAbName_,clause,operator,ordinaryValue);
			LeafValue lValue=new LeafValue();
			lValue.setQueryTemplate(qt_);
			leafInfo.setValue(lValue);
			qt.setId("qt_"+refAbName+"_"+refAbName_+"_"+refQTSeq.incrementAndGet());
		}
		else
		{
			leafInfo.setClause(clause);
			leafInfo.setOperator(operator);
			LeafValue lValue=new LeafValue();
			lValue.setOrdinaryValue(ordinaryValue);
			leafInfo.setValue(lValue);
			qt.setId("qt_"+refAbName+"_"+clause+"_"+refQTSeq.incrementAndGet());
		}
		ci.setLeafInfo(leafInfo);
		condition.setCIMap(ciMap);
		return qt;
		
	}
	
	/**
	 * Parses a leaf text "clause op value" into a leaf item numbered ciN. The operator checks are
	 * ordered so that longer operators win: "包含" first, "!=" before "=", ">=" before ">", "<="
	 * before "<", and "=" before "not in" before "in". For "not in", the operator is NOTIN. The
	 * value starts just past the operator. For example, "age >= 5" has the operator at index
	 * 4, so the clause is "age" and the value is substring(6).trim(), which is "5". For "a = 1",
	 * the value is substring(3).trim(), which is "1".
	 */
	private ConditionItem getCIByNode(DefaultMutableTreeNode nextNode,int id)
	{
		String text=(String)nextNode.getUserObject();
		ConditionItem ci = new ConditionItem();
		ci.setId("ci"+(id));
		ci.setLeafFlag(true);
		LeafInfo leafInfo = new LeafInfo();
		ci.setLeafInfo(leafInfo);
		String operator = null;
		if(text.contains(CONTAINS))
			operator=CONTAINS;
		else if(text.contains(UNEQUAL))
			operator=UNEQUAL;
		else if(text.contains(GTE))
			operator=GTE;
		else if(text.contains(GT))
			operator=GT;
		else if(text.contains(LTE))
			operator=LTE;
		else if(text.contains(LT))
			operator=LT;
		else if(text.contains(EQUAL))
			operator=EQUAL;
		else if(text.contains(" "+NOTIN))
			operator=NOTIN;
		else if(text.contains(IN))
			operator=IN;
		int operatorIndex = text.indexOf(operator);
		
		String clause = text.substring(0,operatorIndex).trim();
		String ordinaryValue = "";
		// The value starts after the operator only when the text is longer than operatorIndex+1.
		// For "a =", the length is 3 and operatorIndex is 2, so the value stays "".
		if(text.length()>operatorIndex+1)
		 ordinaryValue = text.substring(operatorIndex+operator.length()).trim();
		// A dotted clause is handled as in getCIMap: an in on the first segment, with a getRefQT
		// sub-template carrying the operator and value.
		if(clause.contains("."))
		{
			int fpIndex=clause.indexOf(".");
			String refAbName=clause.substring(0,fpIndex);
			clause=clause.substring(fpIndex+1);
			leafInfo.setClause(refAbName);
			leafInfo.setOperator("in");
			QueryTemplate qt=getRefQT(refAbName,clause,operator,ordinaryValue);
			LeafValue lValue=new LeafValue();
			lValue.setQueryTemplate(qt);
			leafInfo.setValue(lValue);
		}
		else
		{
			leafInfo.setClause(clause);
			leafInfo.setOperator(operator);
			LeafValue lValue = new LeafValue();
			leafInfo.setValue(lValue);
			lValue.setOrdinaryValue(ordinaryValue);
		}
		return ci;
	}
    /**
     * 获得 当前查询条件的 选项
     * 普通： 0
     * 高级： 1
     */
	public short getRadioFlag()
	{
		short flag=0;
		if(rdSenior.isSelected())
		{
			flag=1;
		}
		return flag;
	}
	/**
	 * 将QT结构显示在UI列表上
	 */
	public void setQTUI(QTInfo qtWrapper)
	{
		// Parses qtText with OQTool.getQTByDoc; a parse or service error, a null template or a
		// missing condition leaves the area empty. levelFlag 0 rebuilds general rows from the
		// leaves in left-to-right order. levelFlag 1 switches to senior mode and rebuilds the tree
		// from qtUIText. Any other value leaves the area empty.
		cp_centerPanel.removeAll();
		QueryTemplate qt=null;
		try {
			qt = OQTool.getQTByDoc(DocumentHelper.parseText(qtWrapper.qtText),qtWrapper.qtName);
		} catch (DocumentException e1) {
			e1.printStackTrace();
		} catch (VCIError e) {
			e.printStackTrace();
		}
		if(qt==null)
		{
			cp_centerPanel.updateUI();
			return ;
		}
		Condition condition = qt.getCondition();
		if(condition==null)
		{
			cp_centerPanel.updateUI();
			return ;
		}
		Map<String, ConditionItem> ciMap = qt.getCondition().getCIMap();
		String rootName = qt.getCondition().getRootCIName();
		ConditionItem rootCI = ciMap.get(rootName);
		int levelFlag=qtWrapper.levelFlag;
		if(levelFlag==0)
		{
			// Selecting general mode fires its listener, which hides the tree buttons.
			rdGeneral.setSelected(true);
			cp_centerPanel.removeAll();
			cp_centerPanel.updateUI();
			
			ConditionItem lCI=null;
			ConditionItem rCI=null;
			// A leaf root has no children, so lCI and rCI stay null and the list holds the root
			// alone.
			if(rootCI.isLeaf()==false)
			{
				lCI = ciMap.get(rootCI.getChildrenInfo().getLeftCIName());
				rCI = ciMap.get(rootCI.getChildrenInfo().getRightCIName());
			}
			//按照左右顺序寻找CI
			List<ConditionItem>  ciList=getCILeafList(ciMap, lCI, rootCI, rCI);
			
			for(int i=0;i<ciList.size();i++)
			{
				ConditionItem ci=ciList.get(i);
				LeafInfo leafInfo= ci.getLeafInfo();
				GridBagConstraints g = new GridBagConstraints();
				g.anchor = GridBagConstraints.WEST;
				g.gridx = 0;
				g.gridy = i;
				g.insets=new Insets(1,1,1,1);
				JButton btnRemove = new JButton("x");
				cp_centerPanel.add(btnRemove , g);
				
				// OQTool.getClauseAndValue returns the display clause under "clause" and the value
				// text under "value".
				Map<String, String> map = OQTool.getClauseAndValue(leafInfo);
				String attName= map.get("clause");
				String value = map.get("value");
				JLabel labName = new JLabel(attName);
				g.gridx = 1;
				cp_centerPanel.add(labName,g);
				g.gridx = 2;
				JComboBox combCons = new JComboBox();
				combCons.setPreferredSize(new Dimension(80 , 20));
				
				if(attName.contains("."))
				{
					attName = attName.substring(attName.lastIndexOf(".")+1 ,attName.length());
				}
				String attType = OQTool.getAbItemDataType(attName);
				if(attType.equalsIgnoreCase("VTInteger") ||attType.equalsIgnoreCase("VTDouble") ||attType.equalsIgnoreCase("VTLong"))
				{
					combCons.addItem(EQUAL);
					combCons.addItem(UNEQUAL);
					combCons.addItem(CONTAINS);
					combCons.addItem(IN);
					combCons.addItem(NOTIN);
					combCons.addItem(GTE);
					combCons.addItem(GT);
					combCons.addItem(LTE);
					combCons.addItem(LT);
				}
				else if(attType.equalsIgnoreCase("VTDateTime") ||attType.equalsIgnoreCase("VTDate") || attType.equalsIgnoreCase("VTTime"))
				{
					combCons.addItem(EQUAL);
					combCons.addItem(UNEQUAL);
					combCons.addItem(IN);
					combCons.addItem(NOTIN);
					combCons.addItem(GTE);
					combCons.addItem(LTE);	
				}
				else
				{
					combCons.addItem(EQUAL);
					combCons.addItem(UNEQUAL);
					combCons.addItem(CONTAINS);
					combCons.addItem(IN);
					combCons.addItem(NOTIN);
					combCons.addItem(GTE);
					combCons.addItem(GT);
					combCons.addItem(LTE);
					combCons.addItem(LT);
				}
				String operator=leafInfo.getOperator();
				// A stored "like" is shown as CONTAINS. An operator not matched here leaves the
				// combo on its first item, EQUAL.
				if(operator.equals(EQUAL))
				{
					combCons.setSelectedItem(EQUAL);
				}
				else if(operator.equals(UNEQUAL))
				{
					combCons.setSelectedItem(UNEQUAL);
				}
				else if(operator.equals(CONTAINS) || operator.equals("like"))
				{
					combCons.setSelectedItem(CONTAINS);
				}
				else if(operator.equals(IN))
				{
					combCons.setSelectedItem(IN);
				}
				else if(operator.equals(NOTIN))
				{
					combCons.setSelectedItem(NOTIN);
				}
				else if(operator.equals(GTE))
				{
					combCons.setSelectedItem(GTE);
				}
				else if(operator.equals(GT))
				{
					combCons.setSelectedItem(GT);
				}
				else if(operator.equals(LTE))
				{
					combCons.setSelectedItem(LTE);
				}
				else if(operator.equals(LT))
				{
					combCons.setSelectedItem(LT);
				}
				cp_centerPanel.add(combCons,g);
				g.gridx = 3;
				// the value box takes the spare width (a row wider than the panel gets only minimum widths)
				g.fill = GridBagConstraints.HORIZONTAL;
				g.weightx = 1;
				
				JTextField tfValue = new JTextField(80);
				JXDatePicker datePicker = new JXDatePicker();
				datePicker.setPreferredSize(tfValue.getPreferredSize());
				Chooser chooser =Chooser.getInstance();
				chooser.setLayout(cp_centerPanel.getLayout());
				// Date types show a Chooser whose registered text field holds the stored value;
				// other types show the value in the text field.
				if(attType.equalsIgnoreCase("VTDateTime") ||attType.equalsIgnoreCase("VTDate") ||attType.equalsIgnoreCase("VTTime")  )
				{
						cp_centerPanel.add(chooser,g);
						try 
						{
						  if(value==null || value.equalsIgnoreCase("null"))
						  {
							  JTextField text=new JTextField(value);
							  text.setPreferredSize(tfValue.getPreferredSize());
							  chooser.register(text);
						  }
						  else
						  {
							  JTextField text=new JTextField(value);
							  text.setPreferredSize(tfValue.getPreferredSize());
							  chooser.register(text);
						  }
					    }
					    catch (Exception e1) {e1.printStackTrace();}
				}
				else
				{
			         cp_centerPanel.add(tfValue,g);
			         tfValue.setText(value);
				}
				
				g.gridx = 4;
				g.fill = GridBagConstraints.NONE;
				g.weightx = 0;
				JButton chooseButton = new JButton("选择查询模板");
				cp_centerPanel.add(chooseButton,g);
				g.gridwidth = GridBagConstraints.REMAINDER;
				cp_centerPanel.updateUI();
				chooseButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						SelectorQTDialog selectorDialog = new SelectorQTDialog(cp_centerPanel);
						QTInfo item = selectorDialog.getItem();
						String attr = selectorDialog.getAttr();
						// A date type shows the chooser's text field, which is the one read back.
						(chooser.getComponentCount() > 0 ? (JTextField) chooser.getComponent(0) : tfValue).setText(item.qtName+";"+attr);
					} });
				btnRemove.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
					 cp_centerPanel.remove(btnRemove);
					 cp_centerPanel.remove(labName);
					 cp_centerPanel.remove(combCons);
					 cp_centerPanel.remove(tfValue);
					 cp_centerPanel.remove(chooser);
					 cp_centerPanel.remove(chooseButton);
					 cp_centerPanel.updateUI();
					}}
				);
			}
			
		}
		else if(levelFlag==1)
		{
			// qtUIText is parsed only when present, so an empty one passes a null document to
			// OQTool.parseDocToTree. The returned tree replaces seniorTree, and initSeniorTree
			// adds it to the area.
			rdSenior.setSelected(true);
			Document doc = null;
			try {
				if(qtWrapper.qtUIText!=null && !qtWrapper.qtUIText.equals(""))
					doc = DocumentHelper.parseText(qtWrapper.qtUIText);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			seniorTree = OQTool.parseDocToTree(doc);
			this.initSeniorTree();
			seniorTree.updateUI();
		}
		cp_centerPanel.updateUI();
	}
	
	
	/**
	 * Collects leaves in order: the root if it is a leaf, then the leaves under left, then those
	 * under right, recursing through each non-leaf's children. For ci5 = (ci4 = ci1 and ci2) and
	 * ci3, the result is ci1, ci2, ci3. A child name missing from ciMap gives null, and that side
	 * is skipped.
	 */
	private List<ConditionItem> getCILeafList(Map<String, ConditionItem> ciMap,ConditionItem left,ConditionItem root,ConditionItem right)
	{
		List<ConditionItem> ciList = new ArrayList<ConditionItem>();
		if(root.isLeaf())
		{
		  ciList.add(root);
		}
		if(left!=null)
		{
			if(left.isLeaf())
			{
				ciList.add(left);
			}
			else
			{
				ConditionItem left_=ciMap.get(left.getChildrenInfo().getLeftCIName());
				ConditionItem root_=left;
				ConditionItem right_=ciMap.get(left.getChildrenInfo().getRightCIName());
				ciList.addAll(getCILeafList(ciMap, left_, root_, right_));
			}
		}
		if(right!=null)
		{
			if(right.isLeaf())
				ciList.add(right);
			else
			{
				ConditionItem left_=ciMap.get(right.getChildrenInfo().getLeftCIName());
				ConditionItem root_=right;
				ConditionItem right_=ciMap.get(right.getChildrenInfo().getRightCIName());
				ciList.addAll(getCILeafList(ciMap,left_,root_,right_));
			}
		}	
		return  ciList;
	}
	
	/**
	 * Creates the tree on first use with a root labelled as AND, so a new senior condition starts
	 * as an and-group. The tree fills the area's single cell without a scroll pane, and only one
	 * node can be selected at a time.
	 */
	private void initSeniorTree()
	{
		if(seniorTree == null)
		{
			seniorRoot = new DefaultMutableTreeNode("并且");
			seniorTree= new JTree(seniorRoot);
		}
		seniorTree.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e){
			}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
		});
		
		GridBagConstraints g1 = new GridBagConstraints();
		g1.gridx = 0;
		g1.gridy = 0;
		g1.weightx = 1.0;
		g1.weighty = 1.0;
		g1.fill = GridBagConstraints.BOTH;
		seniorTree.setAutoscrolls(true);
		seniorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		cp_centerPanel.add(seniorTree , g1);
	}
	
	/**
	 * Adds an empty AND group under the selected group; modifyCondition can then switch it to OR.
	 * A missing selection or a selected leaf is refused with a message.
	 */
	private void addCondition()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)seniorTree.getLastSelectedPathComponent();
		if(selectedNode==null)
		{
			JOptionPane.showMessageDialog(this,"请选择条件项或逻辑运算符", "选择条件",JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		String obj=(String)selectedNode.getUserObject();
		if(!obj.equals(AND)&&!obj.equals(OR))
		{
			JOptionPane.showMessageDialog(this,"只能对逻辑条件增加逻辑条件", "只能对逻辑条件增加逻辑条件",JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(AND);
		selectedNode.add(node);
		seniorTree.updateUI();
	}
	
	/**
	 * A group toggles between AND and OR. A leaf opens ConditionDialog for its last path segment
	 * and, on OK, is rewritten as "clause op value". The clause comes from the old text: each
	 * operator in the dialog's combo is searched with a space on each side, the earliest match
	 * wins, and the text up to and including it goes to trimUserObj. For "age >= 5", the token "
	 * >= " is found at 3, so "age >= " trims to "age".
	 */
	private void modifyCondition()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)seniorTree.getLastSelectedPathComponent();
		if(selectedNode==null)
		{
			JOptionPane.showMessageDialog(this,"请选择条件项或逻辑运算符", "选择条件",JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		if(selectedNode.getUserObject().equals(AND))
		{
			selectedNode.setUserObject(OR);
		}
		else if(selectedNode.getUserObject().equals(OR))
		{
			selectedNode.setUserObject(AND);
		}
		else
		{
			String attName=(String)selectedNode.getUserObject();
			if(attName.contains("."))
			{
				attName = attName.substring(attName.lastIndexOf(".")+1 ,attName.length());
			}
			ConditionDialog dialog = new ConditionDialog(attName);
			dialog.setVisible(true);
			JComboBox combCons = dialog.getCombCons();
			int disposeEvent = dialog.getDisposeEvent();
			if(disposeEvent==ConditionDialog.disposeByOK)
			{
				String cons=dialog.getCons();
				String value=dialog.getValue();
				//让运算符左边的部分显示
				String preUserObj=(String)selectedNode.getUserObject();
				//去掉运算符
				int size=combCons.getModel().getSize();
				String signToken = null;
				int index=-1;
				List<Integer> list = new ArrayList<Integer>();
				String leftPart = null;
				Map<Integer, String> map = new HashMap<Integer, String>();
				String userObj=null;
				for(int i=0;i<size;i++)
				{
					String sign=combCons.getItemAt(i).toString();
					signToken = new StringBuilder(" ").append(sign).append(" ").toString();
					index = preUserObj.indexOf(signToken);
					if(index!=-1)	
					{
						list.add(index);
						map.put(index, signToken);
					}
				}
				// Taking the earliest token means operator text inside an old value is ignored: "a
				// = x >= y" cuts at " = " and gives "a". A bare path has no token and trimUserObj
				// leaves it whole, so "a.b" becomes "a.b = 1".
				if(list.size()>0)
				{
					Collections.sort(list);
					index = list.get(0);
					signToken = map.get(index);
					int length = signToken.length();
					leftPart = preUserObj.substring(0, index+length);
					userObj = trimUserObj(leftPart);
				}
				else
				{
					userObj = trimUserObj(preUserObj);
				}
				
				String all = userObj + " "+cons+" "+value;
				selectedNode.setUserObject(all);
				seniorTree.updateUI();
			}
		}
		seniorTree.updateUI();
	}
	
	/**
	 * The root cannot be removed. After a yes answer, the selected node is removed together with
	 * its whole subtree.
	 */
	private void deleteCondition()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)seniorTree.getLastSelectedPathComponent();
		if(selectedNode==null)
		{
			JOptionPane.showMessageDialog(this,"请选择条件项或逻辑运算符", "选择条件",JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		if(selectedNode.isRoot())
		{
			JOptionPane.showMessageDialog(this,"不可删除根节点", "不可删除根节点",JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		int option=JOptionPane.showConfirmDialog(cp_centerPanel, 
				"删除该条件", "删除该条件", JOptionPane.YES_NO_OPTION);
		if(option != JOptionPane.YES_OPTION)
			return ;
		DefaultMutableTreeNode parent=(DefaultMutableTreeNode)selectedNode.getParent();
		parent.remove(selectedNode);
		seniorTree.updateUI();
		
	}
	
	/**
	 * Returns the selected definition's name, or shows a message and returns null when none is
	 * selected.
	 */
	public String getSelectedQTDName()
	{
		if(combQTD!=null && combQTD.getSelectedItem()!=null && ((QTDWrapper)combQTD.getSelectedItem()).qtd!=null)
			return ((QTDWrapper)combQTD.getSelectedItem()).qtd.name;
		JOptionPane.showMessageDialog(this, "无查询模板", "无查询模板",JOptionPane.INFORMATION_MESSAGE);
		return null;
	}
	
	/**
	 * rdLinkType exists only when the panel was built with isForRight true.
	 */
	public boolean isLinkTypeSelected()
	{
		if(rdLinkType.isSelected())
			return true;
		return false;
	}
	
	/**
	 * Both radio getters return null unless the panel was built with isForRight true.
	 */
	public JRadioButton getRadioBtm()
	{
		return rdBtm;
	}
	
	public JRadioButton getRadioLinkType()
	{
		return rdLinkType;
	}
}

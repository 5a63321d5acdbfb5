/*
 * Swing panel for building, saving, deleting, importing and exporting query templates for link
 * types, shown as a single shared instance. A link-type tree on the left drives everything:
 * picking a node sets selectedLinkType, which refills the template table, the business-type combo
 * and the sort list. Picking a table row parses that template's stored XML back into a
 * QueryTemplate and pushes it into the basic-settings controls and the condition panel. Saving
 * reads the condition panel's QueryTemplate, attaches the sort list held in tempOrderInfoList, and
 * sends it to the QTDClient service as a QTInfo.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.linktype.LinkTypeTree;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.oq.wrapper.QTWrapper_;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 创建查询模板的基本UI 并集成ConditionPanelForLink
 */
public class QTPanelForLink2 extends JPanel {

	private static final long serialVersionUID = -5604511526824134217L;
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static QTPanelForLink2 qtPanelForLink = null;
	private JTextField textField = new JTextField(20);
	private JButton sel = new JButton("定位");
	private JPanel left = new JPanel();
	private JPanel leftTopPanel = new JPanel();
	private JPanel northPanel;
	private JButton btnSave,btnDelete;
	private JSplitPane centerPanel;
	private JPanel cp_treePanel;//树面板
	private JPanel cp_mainPanel;//主体面板
	/**
	 * Static because getInstance refreshes it on every call; it is assigned only when initUI
	 * builds the first instance.
	 */
	private static LinkTypeTree linkTypeTree;//链接类型树
	private JPanel cpm_southPanel;
	private ConditionPanelForLink cpm_centerPanel;//搜索条件面板
	private JXTable qtTable;//查询模板表
	private TableModelWithCheckBox tableModel;
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	private JScrollPane scrollPane;
	private LinkType selectedLinkType = null;//用户选择的链接类型
	// 基本条件面板中的内容
	private JPanel cpm_northPanel;
	private JComboBox combRelaType;
	private JComboBox combVersion;
	private JRadioButton rdPositive;
	private JRadioButton rdOpposite;
	private ButtonGroup directionGroup;
	private JTextField tfLevel;
	private JComboBox orderInfoComb;//保存用户排序列表
	private JButton orderSetBtn;//排序设置按钮
	/**
	 * Sort list last shown in orderInfoComb; save copies it into the template, so it must be
	 * refreshed whenever the selection changes.
	 */
	private List<OrderInfo> tempOrderInfoList = null;//临时存储排序信息
	// 是否查询有下级的标识
	private JCheckBox isLeafQueryCheck;
	
	private JButton btnExp,btnImp;

	/**
	 * Label for the "all types" choice; updateCombRelaType always appends it as the last combo
	 * item, and getSelectedBtm maps it to the link type's primitive type.
	 */
	private static final String All_TYPE = "所有类型";
	/**
	 * Columns are checkbox, QTWrapper_ (holding the QTInfo), creator and creation time in
	 * milliseconds; deleteQTS, updateQTInfo and getSelectedQT read columns 0 and 1 by index.
	 */
	private static final String[] tableHeader = { "", "查询方案", "创建人", "创建时间" };

	/**
	 * The first call builds the panel; every call, including later ones, reloads the link-type
	 * tree before returning.
	 */
	public static QTPanelForLink2 getInstance() {
		if (qtPanelForLink == null) {		
			qtPanelForLink = new QTPanelForLink2();
		}
		linkTypeTree.initOrUpdate();
		qtPanelForLink.updateUI();
		return qtPanelForLink;
	}


	@SuppressWarnings("deprecation")
	private void initUI() {

		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));

		// 顶部
		northPanel = new JPanel();
		this.add(northPanel, BorderLayout.NORTH);

		// 主面板里边是分割面板
		cp_treePanel = new JPanel();
		cp_mainPanel = new JPanel();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.7;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		leftTopPanel.setLayout(new GridBagLayout());
		leftTopPanel.add(textField, gbc);
		leftTopPanel.add(sel);

		left.setLayout(new BorderLayout());
		left.add(leftTopPanel, BorderLayout.NORTH);
		left.add(new JScrollPane(cp_treePanel), BorderLayout.CENTER);

		centerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, cp_mainPanel);
		// Gives the tree side one fifth of the screen width.
		centerPanel.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
		centerPanel.setOneTouchExpandable(true);
		this.add(centerPanel, BorderLayout.CENTER);
		// 按名称定位链接类型
		sel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String test = textField.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel) linkTypeTree.getModel();
				TreeNode root = (TreeNode) model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while (enumeration.hasMoreElements()) {
					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
					if (element.getUserObject() instanceof LinkTypeWrapper) {
						LinkTypeWrapper wrapper = (LinkTypeWrapper) element.getUserObject();
						if (wrapper != null) {
							if (wrapper.linkType != null) {
								if (wrapper.linkType.name.equals(test)) {	
									TreeNode[] path = element.getPath();
									TreePath treePath = new TreePath(path);
									linkTypeTree.setSelectionPath(treePath);
									return;
								}
							}
						}
					}
				}
				if (test.equals(""))
				{
					JOptionPane.showMessageDialog(  
                            LogonApplication.frame, 
                            "请输入链接类型",  
                            "提示",   
                            JOptionPane.INFORMATION_MESSAGE);
					
				}
				else
				{
					JOptionPane.showMessageDialog(  
                            LogonApplication.frame,  
                            "{ "+test+" }链接类型不存在",
                            "提示",   
                            JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		// Pressing Enter in the text field runs the same search as the locate button.
		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JTextField text = (JTextField) e.getSource();
				String test = text.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel) linkTypeTree.getModel();
				TreeNode root = (TreeNode) model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while (enumeration.hasMoreElements()) {
					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
					if (element.getUserObject() instanceof LinkTypeWrapper) {
						LinkTypeWrapper wrapper = (LinkTypeWrapper) element.getUserObject();
						if (wrapper != null) {
							if (wrapper.linkType != null) {
								if (wrapper.linkType.name.equals(test)) {	
									TreeNode[] path = element.getPath();
									TreePath treePath = new TreePath(path);
									linkTypeTree.setSelectionPath(treePath);
									return;
								}
							}
						}
					}
				}
				if (test.equals(""))
				{
					JOptionPane.showMessageDialog(  
                            LogonApplication.frame, 
                            "请输入链接类型",  
                            "提示",   
                            JOptionPane.INFORMATION_MESSAGE);
					
				}
				else
				{
					JOptionPane.showMessageDialog(  
                            LogonApplication.frame,  
                            "{ "+test+" }链接类型不存在",
                            "提示",   
                            JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		btnSave = new JButton("保存");
		btnDelete = new JButton("删除");
		btnExp = new JButton("导出");
		btnImp = new JButton("导入");
		
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(btnSave);
		northPanel.add(btnDelete);
		northPanel.add(btnExp);
		northPanel.add(btnImp);

		// 左侧链接类型树创建
		cp_treePanel.setLayout(new GridBagLayout());

		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.weightx = 1;
		g.weighty = 1;
		g.fill = GridBagConstraints.BOTH;

		linkTypeTree = new LinkTypeTree();
		cp_treePanel.add(linkTypeTree, g);
		// 主面板
		cp_mainPanel.setLayout(new BorderLayout());
		// 上面是基本条件面板
		cpm_northPanel = new JPanel();
		cpm_northPanel.setBorder(BorderFactory.createTitledBorder("基本设置"));
		cpm_northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		cp_mainPanel.add(new JScrollPane(cpm_northPanel), BorderLayout.NORTH);

		// 搜索方向
		rdPositive = new JRadioButton("正向");
		rdOpposite = new JRadioButton("反向");
		rdPositive.setSelected(true);
		directionGroup = new ButtonGroup();
		directionGroup.add(rdPositive);
		directionGroup.add(rdOpposite);
		cpm_northPanel.add(new JLabel("方向:"));
		cpm_northPanel.add(rdPositive);
		cpm_northPanel.add(rdOpposite);
		// 创建关联对象集合
		cpm_northPanel.add(new JLabel("   "));
		cpm_northPanel.add(new JLabel("业务类型:"));
		combRelaType = new JComboBox();
		// These placeholder items are discarded: the constructor calls updateCombRelaType, which
		// clears the combo and returns early because no link type is selected yet.
		combRelaType.addItem(All_TYPE);
		combRelaType.addItem("btma");
		combRelaType.addItem("btmb");
		combRelaType.setPreferredSize(new Dimension(100, 25));
		cpm_northPanel.add(combRelaType);

		// 添加版本选择模式
		cpm_northPanel.add(new JLabel("   "));
		cpm_northPanel.add(new JLabel("版本版次:"));
		combVersion = new JComboBox();

		cpm_northPanel.add(combVersion);

		// 添加是否查询有下级
		isLeafQueryCheck = new JCheckBox("查询是否有下级");
		cpm_northPanel.add(new JLabel("   "));
		cpm_northPanel.add(isLeafQueryCheck);

		// 添加层次
		cpm_northPanel.add(new JLabel("   "));
		cpm_northPanel.add(new JLabel("子节点层次数:"));
		tfLevel = new JTextField(5);
		cpm_northPanel.add(tfLevel);

		// 添加排序管理
		cpm_northPanel.add(new JLabel("已有排序"));
		orderInfoComb = new JComboBox();
		orderInfoComb.setPreferredSize(new Dimension(200,25));
		cpm_northPanel.add(orderInfoComb);

		orderSetBtn = new JButton("设置排序");
		cpm_northPanel.add(orderSetBtn);

		// 主面板-中部
		cpm_southPanel = new JPanel();

		// At construction no link type is selected, so the condition panel starts with a null
		// name, a null business type from getSelectedBtm, and "positive" because rdPositive was
		// just selected.
		String ltName = null;
		if (selectedLinkType != null) {
			ltName = selectedLinkType.name;
		}
		
		cpm_centerPanel = new ConditionPanelForLink(ltName, this.getSelectedBtm(), this.getDirection());
		JSplitPane splitP = new JSplitPane(JSplitPane.VERTICAL_SPLIT, cpm_centerPanel, cpm_southPanel);

		// Gives the condition panel the top third of the screen height.
		splitP.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().height / 3);
		splitP.setOneTouchExpandable(true);
		this.cp_mainPanel.add(splitP, BorderLayout.CENTER);

		cpm_southPanel.setBorder(BorderFactory.createTitledBorder("查询模板列表"));
		cpm_southPanel.setAutoscrolls(true);
		cpm_southPanel.setLayout(new BorderLayout(5,5));

		scrollPane = new JScrollPane();
		cpm_southPanel.add(scrollPane, BorderLayout.CENTER);

		tableModel = new TableModelWithCheckBox(tableHeader);

		qtTable = new JXTable(tableModel);

		TableColumn column = qtTable.getColumn(0);

		// Column 0 holds a JCheckBox object per row, which this editor and renderer display;
		// deleteQTS casts the cell value back to JCheckBox.
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		
		//查询模板表行高
		qtTable.setRowHeight(ROW_HEIGHT);
		qtTable.setHorizontalScrollEnabled(true);
		qtTable.setHighlighters(HighlighterFactory.createAlternateStriping());
		qtTable.setSortable(true);
		JTableHeader tableHeader = qtTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		scrollPane.setViewportView(qtTable);

	}

	/**
	 * initUI must run first because the later steps use the components it creates. Listeners are
	 * attached only after the combos are filled, so those first fills fire no handlers.
	 */
	private QTPanelForLink2() {
		
		initUI();
		updateCombRelaType();
		updateCombVersion();
		addListener();
		initQTTable();
		initOrderInfoComb(null);
	}

	private void addListener() {
		// Switching direction swaps the business-type list between the link type's "to" and "from"
		// types and rebuilds the version list.
		rdPositive.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				 updateCombRelaType();
				 updateCombVersion();
			}
		});
		rdOpposite.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				 updateCombRelaType();
				 updateCombVersion();
			}
		});

		// Resolves the selected node to a LinkType, or to null for an empty selection or a
		// non-link-type node. It then reloads the template table, the business-type combo and the
		// sort list for that link type.
		linkTypeTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) linkTypeTree.getLastSelectedPathComponent();
				if (selectedNode == null) {
					selectedLinkType = null;
				} else if (selectedNode.getUserObject() instanceof LinkTypeWrapper) {
					selectedLinkType = ((LinkTypeWrapper) selectedNode.getUserObject()).linkType;
				} else {
					selectedLinkType = null;
				}

				//构造链接模板表
				initQTTable();
				
				// 更新关系关联的对象
				updateCombRelaType();	
				
				//设置排序
				initOrderInfoComb(null);
			}
		});

		// Keeps the condition panel in step with the chosen business type; it reads
		// selectedLinkType.name and passes the current direction.
		combRelaType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (combRelaType.getItemCount() > 0)
					cpm_centerPanel.updateUI(selectedLinkType.name, getSelectedBtm(), getDirection());
			}
		});

		// Save flow: a link type must be selected. The name dialog is seeded with the selected
		// template's id. The dialog's dispose flag 0 ends the save. An existing name needs
		// overwrite confirmation, and checkQT must return "OK" before anything is sent.
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// 校验是否选中了
				if (selectedLinkType == null) {
					JOptionPane.showMessageDialog(northPanel, "请选择业务类型和查询模板定义来创建查询模板", "请选择业务类型", JOptionPane.ERROR_MESSAGE);
					return;
				}
				String oldQtName = null;
                QueryTemplate selectedQT = getSelectedQT();
                if (selectedQT != null) {
                    oldQtName = selectedQT.getId();
                }
				SaveQTDialog dialog = new SaveQTDialog(oldQtName);
				dialog.setVisible(true);
				
				if (dialog.getDisposeFlag()==0) {
					return;
				}

				String qtName = dialog.getQTName();
				if (isExists(qtName)) {
					// isExists returns true when the service call fails, so a failed check also
					// asks for overwrite confirmation.
					int result = JOptionPane.showConfirmDialog(northPanel, "该查询模板名已经存在,是否覆盖？", "覆盖确认", JOptionPane.YES_NO_OPTION);
					if (result != JOptionPane.YES_OPTION) {
						return;
					}
				}

				// 获取查询模板的基本对象
				QueryTemplate qt = cpm_centerPanel.getQT();
				// 校验查询过程
				String checkInfo = OQTool.checkQT(qt);
				if (!checkInfo.equals("OK")) {
					JOptionPane.showMessageDialog(northPanel, checkInfo, checkInfo, JOptionPane.ERROR_MESSAGE);
					return;
				}

				qt.setId(qtName);
				// Order data comes from tempOrderInfoList, which is whatever initOrderInfoComb
				// last displayed, not from the condition panel.
				qt.setOrderInfoList(tempOrderInfoList);

				boolean saveFlag = false;
				QTInfo qtWrapper = new QTInfo();
				qtWrapper.qtName = qt.getId();
				qtWrapper.btmName = qt.getLinkType();
				qtWrapper.creator = LogonApplication.userObject.getUserName();
				qtWrapper.createTime = System.currentTimeMillis();
				Document doc = cpm_centerPanel.getSeniorTreeDoc();
				// With no advanced tree document the UI text is stored as an empty string.
				if (doc == null)
					qtWrapper.qtUIText = "";
				else
					qtWrapper.qtUIText = doc.asXML();
				// 高级模式保存标识符
				qtWrapper.levelFlag = cpm_centerPanel.getRadioFlag();

				qtWrapper.qtText = OQTool.qtTOXMl(qt).asXML();
				try {
					// If the service throws, saveFlag stays false and the failure message is
					// shown.
					saveFlag = QTDClient.getService().saveQT(qtWrapper);
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
				if (saveFlag) {
					JOptionPane.showMessageDialog(northPanel, "保存查询模板成功", "保存成功", JOptionPane.INFORMATION_MESSAGE);

					initQTTable();
				} else {
					JOptionPane.showMessageDialog(northPanel, "保存查询模板失败", "保存失败", JOptionPane.INFORMATION_MESSAGE);
				}

			}
		});

		// Every row selection change reloads the basic settings and condition panel from that row,
		// then shows the row template's sort list.
		qtTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateQTInfo();
				initOrderInfoComb(null);
			}
		});
		
		//导出查询模板
		btnExp.addActionListener(new  ActionListener()
	    {
	    	public void actionPerformed(ActionEvent e)
	    	{
	    		ExpLQTDialog dialog = new ExpLQTDialog();
	    		dialog.setVisible(true);
	    	}
	    });
		
		//导入查询模板
		btnImp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ImpQT imp = new ImpQT();
				if (imp.impExcel()) {
					VCIOptionPane.showMessage(LogonApplication.frame, "导入成功");
				}
			}
		});

		// Deletes every row whose checkbox is ticked, not the selected row, then reloads the table
		// on success.
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int option = JOptionPane.showConfirmDialog(northPanel, "是否确定要删除查询模板", "确认删除", JOptionPane.YES_NO_OPTION);
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
				boolean flag = deleteQTS();
				if (flag) {
					JOptionPane.showMessageDialog(northPanel, "删除查询模板成功", "删除成功", JOptionPane.INFORMATION_MESSAGE);

					initQTTable();
				} else {
					JOptionPane.showMessageDialog(northPanel, "删除查询模板失败", "删除失败", JOptionPane.INFORMATION_MESSAGE);
				}
			}

		});

		// 排序设置
		orderSetBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// With no template row selected, sorting is set for the selected link type and the
				// dialog's list is shown. Otherwise the selected template is edited and its own
				// list is shown. Either way tempOrderInfoList is updated for the next save.
				QueryTemplate qt = getSelectedQT();
				if (qt == null) {
					if (selectedLinkType == null) {
						// The parent here is obtained through getInstance, which also reloads the
						// link-type tree.
						JOptionPane.showMessageDialog(QTPanelForLink2.getInstance(), "请选定业务类型或查询模板设定排序", "未选中业务类型或查询模板", JOptionPane.WARNING_MESSAGE);
						return;
					}
					OrderSetDialog dialog = new OrderSetDialog(selectedLinkType, getSelectedBtm(), getDirection());
					dialog.setVisible(true);
					//显示OrderInfo
					initOrderInfoComb(dialog.getTempOrderInfoList());
				} else {
					//直接编辑qt;
					OrderSetDialog dialog = new OrderSetDialog(qt);
					dialog.setVisible(true);
					initOrderInfoComb(qt.getOrderInfoList());
				}
			}
		});

	}


	/**
	 * 初始化查询模板表
	 */
	private void initQTTable() {
		// Rows are replaced through tableModel.setRowCount below.
		qtTable.removeAll();

		if (selectedLinkType != null) {
			QTInfo[] qtWrappers = null;
			try {
				// Fetches all templates for the link type by name; on a service error qtWrappers
				// stays null and the method returns without touching the rows.
				qtWrappers = QTDClient.getService().getObjTypeQTs(selectedLinkType.name);
			} catch (VCIError e) {
				e.printStackTrace();
			}
			if (qtWrappers == null) {
				return;
			} 
			
			// The init flag is cleared while cells are filled and set again afterwards, bracketing
			// the bulk setValueAt calls.
			tableModel.setRowCount(qtWrappers.length);
			tableModel.setInitFlag(false);
			for (int i = 0; i < qtWrappers.length; i++) {
				QTInfo qtWrapper = qtWrappers[i];
				JCheckBox chBox = new JCheckBox();
				qtTable.setValueAt(chBox, i, 0);
				qtTable.setValueAt(new QTWrapper_(qtWrapper), i, 1);
				qtTable.setValueAt(qtWrapper.creator, i, 2);
				qtTable.setValueAt(qtWrapper.createTime, i, 3);

			}
			tableModel.setInitFlag(true);

			// Reapplies the selected row's template to the controls after the reload, if a row is
			// still selected.
			updateQTInfo();

		}
		qtTable.updateUI();
	}

	private boolean isExists(String name) {
		// Starts true so that a failed service call is treated as "name exists".
		boolean flag = true;
		
		try {
			flag = QTDClient.getService().isExistsQT(name);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除查询模板
	 */
	private boolean deleteQTS() {
		boolean flag = false;
		// Collects qtName from each checked row; with none checked an empty array is sent, and the
		// result is whatever the service returns.
		List<String> list = new ArrayList<String>();
		int count = qtTable.getRowCount();
		for (int i = 0; i < count; i++) {
			JCheckBox chb = (JCheckBox) qtTable.getValueAt(i, 0);
			if (chb.isSelected()) {
				QTInfo qtWrapper = ((QTWrapper_) qtTable.getValueAt(i, 1)).qtWrapper;
				list.add(qtWrapper.qtName);
			}
		}
		try {
			flag = QTDClient.getService().deleteQTs(list.toArray(new String[0]));
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return flag;
	}

	private void updateQTInfo() {
		// Returns when no row is selected. Otherwise it parses the row's qtText XML into a
		// QueryTemplate for the basic controls. The condition panel gets the raw QTInfo even if
		// parsing failed.
		int row = qtTable.getSelectedRow();
		if (row < 0) {
			return;
		}
		QTInfo qtWrapper = ((QTWrapper_) qtTable.getValueAt(row, 1)).qtWrapper;

		try {
			QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(qtWrapper.qtText), qtWrapper.qtName);
			// 更新基本UI
			setQTBasicUI(qt);
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		cpm_centerPanel.setQTUI(qtWrapper);
	}

	
	/**
	 * 更新业务类型下拉框
	 */
	private void updateCombRelaType() {
		try {
				// Clears first, so with no link type, no direction or no type array the combo ends
				// up empty.
				combRelaType.removeAllItems();
				if (selectedLinkType == null) {
					return;
				}
				if (selectedLinkType.equals("")) {
					return;
				}
				String[] btmNames = null;
				// Positive direction lists btmItemsTo and opposite lists btmItemsFrom. For
				// example, {"a","b"} gives the items a, b, 所有类型, and the first added item becomes
				// the selection.
				if (rdPositive.isSelected()) {
					btmNames = selectedLinkType.btmItemsTo;
				} else if (rdOpposite.isSelected()) {
					btmNames = selectedLinkType.btmItemsFrom;
				}
				if (btmNames == null) {
					return;
				}
				if (btmNames.length < 0) {
					return;
				}
				for (int i = 0; i < btmNames.length; i++) {
					combRelaType.addItem(btmNames[i]);
				}
				// 增加所有类型的展示
				combRelaType.addItem(All_TYPE);	
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Offers four labels, which getVersion maps to 1, 2, 3 and 7.
	 */
	private void updateCombVersion() {
		combVersion.removeAllItems();
		combVersion.addItem("当前版本当前版次");
		combVersion.addItem("当前版本最新版次");
		combVersion.addItem("最新版本最新版次");
		combVersion.addItem("已发布的最新版本");
	}

	/**
	 * Returns null when no link type or no combo item is selected. The "all types" item maps to
	 * primitivesTo for positive and primitivesFrom for opposite. Any other item is returned as the
	 * type name itself.
	 */
	private String getSelectedBtm() {
		String btmName = null;
		if (selectedLinkType == null) {
			return btmName;
		}
		Object obj = combRelaType.getSelectedItem();
		if (obj == null) {
			return btmName;
		}
		if (obj.equals(All_TYPE)) {
			if (rdPositive.isSelected()) {
				btmName = selectedLinkType.primitivesTo;
			} else {
				btmName = selectedLinkType.primitivesFrom;
			}
		} else {
			btmName = (String) obj;
		}
		return btmName;
	}

	/**
	 * Returns the strings "positive" or "opposite", the same values setQTBasicUI reads back from a
	 * template.
	 */
	public String getDirection() {
		String direction = null;

		if (rdPositive.isSelected()) {
			direction = "positive";
		} else {
			direction = "opposite";
		}
		return direction;
	}

	/**
	 * Maps the selected label to a code from 1 to 7, and to 0 for an unknown label. Only codes 1,
	 * 2, 3 and 7 have labels in combVersion.
	 */
	public int getVersion() {
		int version = 0;

		String v = (String) combVersion.getSelectedItem();

		if (v.equals("当前版本当前版次")) {
			version = 1;
		} else if (v.equals("当前版本最新版次")) {
			version = 2;
		} else if (v.equals("最新版本最新版次")) {
			version = 3;
		} else if (v.equals("当前版次")) {
			version = 4;
		} else if (v.equals("当前版本")) {
			version = 5;
		} else if (v.equals("当前命名对象")) {
			version = 6;
		} else if (v.equals("已发布的最新版本")) {
			version = 7;
		}

		return version;
	}

	public boolean isQueryIsLeaf() {
		return isLeafQueryCheck.isSelected();

	}

	/**
	 * 获取层次数
	 */
	public int getLevel() {
		// An empty field means level 1. Otherwise the text is parsed as is, so "3" gives 3, and
		// non-numeric text throws NumberFormatException from Integer.valueOf.
		String levelText = "1";
		if (!tfLevel.getText().equals("")) {
			levelText = tfLevel.getText();
		}
		return Integer.valueOf(levelText);
	}

	/**
	 * Direction is set first because selecting a radio button fires its listener, which rebuilds
	 * the business-type and version combos for that direction. Only after that can the matching
	 * type and version be selected in the rebuilt lists.
	 */
	public void setQTBasicUI(QueryTemplate qt) {
		// 设置搜索方向
		String direction = qt.getDirection();
		if (direction.equalsIgnoreCase("positive")) {
			this.rdPositive.setSelected(true);
		} else if (direction.equalsIgnoreCase("opposite")) {
			this.rdOpposite.setSelected(true);
		}

		// 设置查询是否有下级
		if (qt.isQueryISLeaf()) {
			isLeafQueryCheck.setSelected(true);
		} else {
			isLeafQueryCheck.setSelected(false);
		}

		// 设置查询层次
		this.tfLevel.setText(String.valueOf(qt.getLevel()));

		// 设置选择的关系类型
		String btmType = qt.getBtmType();
		try {
			// "*" in a stored template means all business types.
			if (btmType.equals("*")) {// 所有类型的情况
				combRelaType.setSelectedItem(All_TYPE);

			} else {
				int count = combRelaType.getItemCount();
				// The loop stops before the last item because that item is always the "all types"
				// label appended by updateCombRelaType.
				for (int i = 0; i < count - 1; i++) {
					String btName = (String) combRelaType.getItemAt(i);
					if (btName.equals(btmType)) {
						combRelaType.setSelectedItem(btName);
						break;
					}
				}

			}
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		} catch (java.lang.Throwable e) {
			e.printStackTrace();
		}
		// 设置查询的版本信息
		int version = qt.getVersion();
		if (version == 1) {
			this.combVersion.setSelectedItem("当前版本当前版次");
		} else if (version == 2) {
			this.combVersion.setSelectedItem("当前版本最新版次");
		} else if (version == 3) {
			this.combVersion.setSelectedItem("最新版本最新版次");
		} else if (version == 4) {
			this.combVersion.setSelectedItem("当前版次");
		} else if (version == 5) {
			this.combVersion.setSelectedItem("当前版本");
		} else if (version == 6) {
			this.combVersion.setSelectedItem("当前命名对象");
		} else if (version == 7) {
			this.combVersion.setSelectedItem("已发布的最新版本");
		}
		cpm_northPanel.updateUI();
	}

	/**
	 * 判断是否查询所有类型
	 */
	public boolean isAllType() {
		boolean bl = false;

		Object obj = combRelaType.getSelectedItem();
		if (obj != null) {
			if (obj.equals(All_TYPE)) {
				bl = true;
			}
		}
		return bl;
	}

	/**
	 * 展示排序依据
	 */
	private void initOrderInfoComb(List<OrderInfo> orderInfoList) {
		// With no list given, shows the selected template's sort list, or nothing if no row is
		// selected. Each entry reads as field;direction;level. For example, field "name", mode
		// "DESC", level 2 gives "name;降序;2", because any mode other than "ASC" is shown as
		// descending.
		orderInfoComb.removeAllItems();
		if (orderInfoList == null) {
			QueryTemplate qt = getSelectedQT();
			if (qt != null) {
				orderInfoList = qt.getOrderInfoList();
			}
		}

		if (orderInfoList != null) {
			for (OrderInfo o : orderInfoList) {
				String orderMode = o.getOrderMode();
				if (orderMode.equals("ASC")) {
					orderMode = "升序";
				} else {
					orderMode = "降序";
				}
				String orderInfo = o.getOrderField() + ";" + orderMode + ";" + o.getLevel();
				orderInfoComb.addItem(orderInfo);
			}

		}
		
		// Stored even when null, so saving with no sort shown clears the template's order list.
		this.tempOrderInfoList = orderInfoList;
		orderInfoComb.updateUI();
	}

	/**
	 * Parses the selected row's XML on each call and returns a new object. It returns null when no
	 * row is selected or parsing fails.
	 */
	public QueryTemplate getSelectedQT() {
		int row = qtTable.getSelectedRow();

		if (row < 0) {
			return null;
		}
		QTInfo qtWrapper = ((QTWrapper_) qtTable.getValueAt(row, 1)).qtWrapper;

		try {
			return OQTool.getQTByDoc(DocumentHelper.parseText(qtWrapper.qtText), qtWrapper.qtName);
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return null;
	}
}

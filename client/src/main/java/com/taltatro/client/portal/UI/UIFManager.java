/*
 * Builds a Swing panel for managing UI context layouts (PLUILayout) for each business type. The
 * left tree lists every business type from BtmProvider, and a click on it loads that type's
 * layouts from the UI service into a sortable two-column table. Each button on the right acts on
 * the tree selection and/or the table selection: create, edit, delete, cascade delete, clone,
 * export, import, grant rights, or open the navigation, form and tab area dialogs. The handlers
 * share btTree's selection, uiFMangerTableModel, tableSorter and btname, so initTable must have
 * run before any handler reads the model. Because sorting can reorder the view, handlers convert
 * view rows to model rows before reading them.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.UI.dialog.VCIGrandUIDialog;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class UIFManager extends VCIBasePanel {
	private static final long serialVersionUID = 7438323020031787177L;
	private JSplitPane jSplitPane;
	private JPanel btnPanel;
	private JScrollPane jScrollPane;
	private JPanel uifMangerTablePanel;
	private JTable uifMangerTabel;
	/**
	 * Created in initTable only when enableSort is true, so handlers test it for null before using
	 * it to map a view row to a model row.
	 */
	private TableRowSorter<TableModel> tableSorter;
	private boolean enableSort = true;
	
	/**
	 * Replaced by initTable and reread from the table in initData and chaxun1; its list holds one
	 * VCIBaseTableNode per shown layout, and each node carries the PLUILayout that the handlers
	 * cast back from getObj().
	 */
	private VCIBaseTableModel uiFMangerTableModel;
	private JPanel tablePanel;
	private JButton delBtn;
	private JButton editBtn;
	private JButton createBtn;
	private JPanel contentPanel;
	private JTree btTree;
	private JPanel leftPanel;
	private JPanel topPanel;
	private JPanel rightPanel;
	private JPanel rightchaxunPanel;
	private JLabel Name;
	private JTextField chaxunByName;
	private JLabel shangxiawen;
	private JTextField chaxunByshangxiawen;
	private JButton chaxunbtn;
	private JTextField lefTtextField;
	private JButton leftBtnchaxun;
	/**
	 * Never assigned or read in this class.
	 */
	private List<String> usedList = null;
	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem menuitem = new JMenuItem("刷新");
	Object[][] strings = null;
	private static UIFManager uiFManager = null;
	/**
	 * These header strings also serve as property keys: initData and chaxun1 fetch them through
	 * getColumnName and pass them to setPropertyValueByName, so renaming a header changes the key
	 * a row's value is stored under.
	 */
	String[] columnHeaders = { "名称", "UI上下文" };
	Class[] types = { String.class, String.class };
	private JButton btntab;
	private JButton btnForm;
	private JButton btnTree;
	/**
	 * Name of the business type most recently loaded by initData or chaxun1; it is passed to
	 * TabMainDiaolg by the three area buttons, and it stays empty until a type is loaded.
	 */
	private String btname = "";
	private JScrollPane jscrollPanel;
	private JButton clonebtn;
	private JButton expBtn;
	private JButton impBtn;
	private JButton grandBtn;
	private JButton grandBtnBySelected;
	private JButton relatbutton;
	private JTree contextTree;
	private VCIBaseTreeModel contextTreeModel;
	private VCIBaseTreeNode contextTreerootNode;

	/**
	 * The whole component tree is built here, so the table exists but stays empty until the user
	 * picks a business type in the tree.
	 */
	public UIFManager(FunctionObject funobj) {
		super(funobj);
		this.initGUI();
	}

	/**
	 * 界面初始化
	 */
	private void initGUI() {

		// One catch around the whole build: any exception only prints a trace, and every component
		// after the failing step is left unbuilt.
		try {
			this.setLayout(new BorderLayout());
			this.jSplitPane = new JSplitPane();
			add(jSplitPane);
			this.leftPanel = new JPanel();
			{
				BorderLayout leftPanelLayout = new BorderLayout();
				this.leftPanel.setLayout(leftPanelLayout);
				jSplitPane.add(this.leftPanel, JSplitPane.LEFT);
			}
			{
				this.topPanel = new JPanel();
				// The local variable named BorderLayout hides the class name, but
				// BorderLayout.NORTH on the next line still resolves to the static constant, so
				// the top panel goes to the north of the left panel.
				BorderLayout BorderLayout = new BorderLayout();
				leftPanel.add(this.topPanel, BorderLayout.NORTH);
				GridBagConstraints gb = new GridBagConstraints();
				gb.gridx = 0;
				gb.gridy = 0;
				// Of the two cells in this GridBagLayout, only the text field has horizontal
				// weight and fill, so it takes the spare width.
				gb.weightx = .7;
				gb.weighty = 0.0;
				gb.fill = GridBagConstraints.HORIZONTAL;
				this.topPanel.setLayout(new GridBagLayout());
				this.lefTtextField = new JTextField();
				topPanel.add(lefTtextField, gb);
				leftBtnchaxun = new JButton("查询");
				// Added with no constraints, so the button gets a default GridBagConstraints with
				// relative placement, which puts it just right of the text field.
				topPanel.add(leftBtnchaxun);
				leftBtnchaxun.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						chaxun2();
					}
				});
				// Pressing Enter in the field runs the same business type search as the button.
				lefTtextField.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						chaxun2();
					}
				});
				popupMenu.add(menuitem);
				this.btTree = new JTree();
				jscrollPanel = new JScrollPane();
				jscrollPanel.setViewportView(btTree);
				leftPanel.add(jscrollPanel, BorderLayout.CENTER);
				// The tree model is built once at startup; it is rebuilt only through the popup
				// menu's refresh item.
				this.btTree.setModel(createTreeModel());
				btTree.addMouseListener(new MouseAdapter() {

					@Override
					public void mouseClicked(MouseEvent e) {
						// Any click, including a right click or a click on the root, reloads the
						// table from the current tree selection; initData empties the table when
						// the selection is not a BizType node.
						super.mouseClicked(e);

						initData();
					}

					
					@Override
							public void mouseReleased(MouseEvent e) {
								super.mouseReleased(e);
								//判断是不是右击鼠标
								if (e.isPopupTrigger()){
									popupMenu.show(btTree, e.getX(), e.getY());
								}
							}
				});
				menuitem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						try {
							// JTree.setModel clears the tree's selection, so after a refresh no
							// business type is selected until the user clicks again.
							btTree.setModel(createTreeModel());
						} catch (PLException e) {
							e.printStackTrace();
						}
					}
				});
			}
			{
				this.contentPanel = new JPanel();
				BorderLayout uifMangerPanelLayout = new BorderLayout();
				this.contentPanel.setLayout(uifMangerPanelLayout);
				jSplitPane.add(this.contentPanel, JSplitPane.RIGHT);
				{
					{
						GridBagConstraints gbc = new GridBagConstraints();
						gbc.fill = GridBagConstraints.HORIZONTAL;
						gbc.weightx = 0;
						gbc.weighty = 0;
						gbc.gridx = 0;
						gbc.gridy = 0;
						this.rightPanel = new JPanel();
						contentPanel.add(rightPanel, BorderLayout.NORTH);
						rightPanel.setLayout(new GridBagLayout());
						this.rightchaxunPanel = new JPanel();
						// The grid cell at (0,0) holds the search fields; the same gbc object is
						// later moved to (0,1) for the button row.
						rightPanel.add(rightchaxunPanel, gbc);
						Name = new JLabel("名称");
						rightchaxunPanel.add(Name);
						chaxunByName = new JTextField(40);
						rightchaxunPanel.add(chaxunByName);
						shangxiawen = new JLabel("UI上下文");
						rightchaxunPanel.add(shangxiawen);
						chaxunByshangxiawen = new JTextField(40);
						rightchaxunPanel.add(chaxunByshangxiawen);
						chaxunbtn = new JButton("查询");
						rightchaxunPanel.add(chaxunbtn);
						chaxunbtn.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								chaxun1();
							}
						});
						// Enter in either search field runs the same name or context filter as the
						// search button.
						chaxunByshangxiawen.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent e) {
								chaxun1();							}
						});
						chaxunByName.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent e) {
								chaxun1();							}
						});
						gbc.gridx = 0;
						gbc.gridy = 1;
						btnPanel = new JPanel();
						FlowLayout jPanel1Layout = new FlowLayout();
						rightPanel.add(btnPanel, gbc);
						btnPanel.setLayout(jPanel1Layout);
						createBtn = new JButton();
						btnPanel.add(createBtn);
						createBtn.setText("创建");
						createBtn.addActionListener(new ActionListener() {

							public void actionPerformed(ActionEvent arg0) {
								TreePath path = btTree.getSelectionPath();
								String message = "请选择业务类型!";
								// This check, repeated in other handlers, rejects a missing
								// selection, a node with no object and a node whose object is a
								// String (as the root is built with one), so the cast to BizType
								// below only ever sees a business type node.
								if (path == null) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
								if (node.getObj() == null) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								if (node.getObj() instanceof String) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								int row = uifMangerTabel.getSelectedRow();
								BizType obj = (BizType)node.getObj();
								// The dialog is built for the selected type with no existing
								// layout (edit flag false); the table is then reloaded without
								// checking whether anything was saved.
								UIContextDialog dialog = new UIContextDialog(obj, false, null);
								initData();
							}
						});
						editBtn = new JButton();
						btnPanel.add(editBtn);
						editBtn.setText("修改");
						editBtn.addActionListener(new ActionListener() {

							public void actionPerformed(ActionEvent e) {
								TreePath path = btTree.getSelectionPath();
								String message = "请选择业务类型!";
								if (path == null) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
								if (node.getObj() == null) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								if (node.getObj() instanceof String) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								// The model list is checked first because an empty table means
								// nothing can be edited, whatever the selection count.
								if (uiFMangerTableModel.list.size() == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								}
								int row = uifMangerTabel.getSelectedRow();
								int count = uifMangerTabel.getSelectedRowCount();
								if (count == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								} else {
									// The selected view row is mapped to a model row, since
									// sorting reorders the view; for example, after a descending
									// sort, view row 0 may be model row 4.
									row = uifMangerTabel.convertRowIndexToModel(row);
									// 获取选中的uifMangerTable中的一行数据
									VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(row);
									BizType obj = (BizType)node.getObj();
									PLUILayout plpagelayoutdefination = (PLUILayout) vtbn.getObj();
									UIContextDialog dialog = new UIContextDialog(obj, true, plpagelayoutdefination);
									// The table is reloaded only when the dialog reports that it
									// saved, so a cancelled edit keeps the current rows and
									// selection.
									if(dialog.isSave()){
										initData();
									}
								}
							}
						});
						delBtn = new JButton();
						btnPanel.add(delBtn);

						btntab = new JButton("操作区");
						btntab.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								if (uiFMangerTableModel.list.size() == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								}
								int count = uifMangerTabel.getSelectedRowCount();
								int row = uifMangerTabel.getSelectedRow();
								// getSelectedRow returns -1 when nothing is selected, which passes
								// this bound check; that case is then stopped by the count check
								// below.
								if (row >= uiFMangerTableModel.list.size()) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								}
								if (count == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								} else {
									// Only one row may be chosen, so the loop below runs exactly
									// once.
									if (count > 1) {
										VCIOptionPane.showMessage(LogonApplication.frame, "一次只能选择一条数据进行此操作!");
										return;
									}
									int[] rows = uifMangerTabel.getSelectedRows();
									for (int i = 0; i < rows.length; i++) {
										rows[i] = uifMangerTabel.convertRowIndexToModel(rows[i]);
										// 获取选中的uifMangerTable中的一行数据
										VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(rows[i]);
										PLUILayout plpagelayoutdefination = (PLUILayout) vtbn.getObj();
										// A plIsShowTab value of 0 marks a layout with no tab area
										// configured, so no dialog is opened for it.
										if (plpagelayoutdefination.plIsShowTab == 0) {
											VCIOptionPane.showMessage(LogonApplication.frame, "该上下没有配置显示‘操作区’!");
											return;
										}
										// The third argument chooses the area: this file passes 1
										// from the navigation button, 2 from the form button and 3
										// from the tab button. dispose is called as soon as the
										// constructor returns.
										TabMainDiaolg dialog = new TabMainDiaolg(plpagelayoutdefination, btname, (short)3);
										dialog.dispose();
									}
								}
							}
						});
						btnTree = new JButton("导航区");
						btnTree.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								if (uiFMangerTableModel.list.size() == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								}
								int row = uifMangerTabel.getSelectedRow();
								int count = uifMangerTabel.getSelectedRowCount();
								if (count == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								} else {
									if (count > 1) {
										VCIOptionPane.showMessage(LogonApplication.frame, "一次只能选择一条数据进行此操作!");
										return;
									}
									int[] rows = uifMangerTabel.getSelectedRows();
									for (int i = 0; i < rows.length; i++) {
										rows[i] = uifMangerTabel.convertRowIndexToModel(rows[i]);
										// 获取选中的uifMangerTable中的一行数据
										VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(rows[i]);
										PLUILayout plpagelayoutdefination = (PLUILayout) vtbn.getObj();
										// A plIsShowNavigator value of 0 means this layout has no
										// navigation area configured.
										if (plpagelayoutdefination.plIsShowNavigator == 0) {
											VCIOptionPane.showMessage(LogonApplication.frame, "该上下没有配置显示‘导航区’!");
											return;
										}
										TabMainDiaolg dialog = new TabMainDiaolg(plpagelayoutdefination, btname, (short)1);
										dialog.dispose();
									}
								}
							}
						});
						relatbutton = new JButton("级联删除");
						relatbutton.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								if (uiFMangerTableModel.list.size() == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择删除的数据!");
									return;
								}
								int row = uifMangerTabel.getSelectedRow();
								int count = uifMangerTabel.getSelectedRowCount();
								if (count == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择删除的数据!");
									return;
								} else {
									// Only the first selected row is used for the cascade delete,
									// even when several rows are selected.
									row = uifMangerTabel.convertRowIndexToModel(row);
									// 获取选中的uifMangerTable中的一行数据
									VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(row);
									Object uicontextobj = vtbn.getObj();
									PLUILayout plpagelayoutdefination = (PLUILayout) uicontextobj;
									Object[] options = { "Yes", "No" };
									// showOptionDialog returns the index of the chosen option, so
									// "Yes" gives 0, which equals OK_OPTION. "No" gives 1 and
									// closing the window gives CLOSED_OPTION (-1), and both abort.
									// "No" is the default button.
									int clear = JOptionPane.showOptionDialog(
											LogonApplication.frame,
											"确认是否删除ui定义\"" + plpagelayoutdefination.plName + "\"", "ui定义级联删除",
											JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
											options[1]);
									if (clear != JOptionPane.OK_OPTION) {
										return;
									}
									try {
										// The delete runs from the leaves upward: command
										// parameters, then tab buttons, then page definitions,
										// then tab pages, and the layout last. Each parent is
										// removed only after its children. A PLException stops the
										// walk at that point, and whatever was deleted before it
										// stays deleted, because nothing here undoes it.
										PLTabPage[] pltabPages = UITools.getService()
												.getPLTabPagesByPageDefinationOId(plpagelayoutdefination.plOId);
										for (PLTabPage plTabPage : pltabPages) {
											PLPageDefination[] pageDefinitions = UITools.getService()
													.getPLPageDefinationsByPageContextOId(plTabPage.plOId);
											for (PLPageDefination plpagedefination : pageDefinitions) {
												PLTabButton[] tabButtons = UITools.getService()
														.getPLTabButtonsByTableOId(plpagedefination.plOId);
												for (int i = 0; i < tabButtons.length; i++) {
													PLCommandParameter[] plcommandparameters = UITools.getService()
															.getPLCommandParametersByCommandOId(tabButtons[i].plOId);
													// plcommandparameters 命令变量
													for (PLCommandParameter plCommandParameter : plcommandparameters) {
														UITools.getService().deletePLCommandParameter(plCommandParameter);
													}
													UITools.getService().deletePLTabButton(tabButtons[i]);
												}
												UITools.getService().deletePLPageDefination(plpagedefination);
											}
											UITools.getService().deletePLTabPage(plTabPage);
										}
										// The layout itself is deleted only after every nested
										// object found under it has been removed.
										UITools.getService().deletePLUILayout(plpagelayoutdefination);
										VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");
										initData();
									} catch (PLException e) {
										e.printStackTrace();
										VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");
									}
								}
							}

						});
						btnPanel.add(relatbutton);
						btnPanel.add(btnTree);
						btnForm = new JButton("控制区");
						btnForm.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								if (uiFMangerTableModel.list.size() == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								}
								int row = uifMangerTabel.getSelectedRow();
								int count = uifMangerTabel.getSelectedRowCount();
								if (count == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								} else {
									if (count > 1) {
										VCIOptionPane.showMessage(LogonApplication.frame, "一次只能选择一条数据进行此操作!");
										return;
									}
									int[] rows = uifMangerTabel.getSelectedRows();
									for (int i = 0; i < rows.length; i++) {
										rows[i] = uifMangerTabel.convertRowIndexToModel(rows[i]);
										// 获取选中的uifMangerTable中的一行数据
										VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(rows[i]);
										PLUILayout plpagelayoutdefination = (PLUILayout) vtbn.getObj();
										// A plIsShowForm value of 0 means this layout has no form
										// area configured.
										if (plpagelayoutdefination.plIsShowForm == 0) {
											VCIOptionPane.showMessage(LogonApplication.frame, "该上下没有配置显示‘控制区’!");
											return;
										}
										TabMainDiaolg dialog = new TabMainDiaolg(plpagelayoutdefination, btname, (short)2);
										dialog.dispose();
									}
								}
							}
						});
						btnPanel.add(btnForm);
						btnPanel.add(btntab);
						delBtn.setText("删除");
						clonebtn = new JButton("克隆");
						clonebtn.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent arg0) {
								int row = uifMangerTabel.getSelectedRow();
								int count = uifMangerTabel.getSelectedRowCount();
								if (count == 0) {
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
									return;
								} else {
									if (count > 1) {
										VCIOptionPane.showMessage(LogonApplication.frame, "一次只能选择一条数据进行此操作!");
										return;
									}
									// Unlike the delete and edit handlers, this one maps the view
									// row through the sorter directly, and it skips the mapping
									// when sorting is off.
									if(enableSort&&tableSorter!=null){
										row=tableSorter.convertRowIndexToModel(row);
									}
									VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(row);
									PLUILayout pld = (PLUILayout)vtbn.getObj();
									CloneDialog cd = new CloneDialog(btTree,pld);
									cd.setVisible(true);
									// The table is reloaded once the clone dialog's setVisible
									// call returns, so any new copy appears at once.
									initData();
								}
							}
						});
						btnPanel.add(clonebtn);
						
						expBtn = new JButton("导出");
						expBtn.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent arg0) {
								TreePath path = btTree.getSelectionPath();
								String message = "请选择业务类型!";
								if (path == null) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
								if (node.getObj() == null) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								if (node.getObj() instanceof String) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								BizType type = (BizType)node.getObj();
								PLUILayout contexts[] = null;
								int[] rows = uifMangerTabel.getSelectedRows();
								// getSelectedRows returns an empty array when nothing is selected;
								// the null test is extra guarding.
								if(rows==null||rows.length<=0){
									VCIOptionPane.showMessage(LogonApplication.frame, "请选择上下文！");
									return;
								}
								contexts = new PLUILayout[rows.length];
								for(int i=0;i<rows.length;i++){
									int row = rows[i];
									// For example, view row 2 may map to model row 5. The mapped
									// index is kept only if it is below the model's row count;
									// otherwise the view index is used as is.
									if(enableSort&&tableSorter!=null){
										//如果排序后的行序号超出当前的行数了，就直接使用界面上的行值
										int cr = tableSorter.convertRowIndexToModel(row);
										if(cr<uiFMangerTableModel.getRowCount()){
											row=cr;
										}
									}
									VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(row);
									contexts[i] = (PLUILayout)vtbn.getObj();
								}
								// The exported contexts keep the order of the view selection, not
								// the model order.
								ExpDialog dialog = new ExpDialog(type,contexts);
								dialog.setVisible(true);
							}
						});
						btnPanel.add(expBtn);
						
						impBtn = new JButton("导入");
						impBtn.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent arg0) {
								TreePath path = btTree.getSelectionPath();
								String message = "请选择业务类型!";
								if (path == null) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
								if (node.getObj() == null) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								if (node.getObj() instanceof String) {
									VCIOptionPane.showMessage(LogonApplication.frame, message);
									return;
								}
								BizType type = (BizType)node.getObj();
								ImportExcel ie = new ImportExcel(type);
								// The table is reloaded only when impExcel reports success. On
								// failure no message is shown here.
								if(ie.impExcel()){
									VCIOptionPane.showMessage(LogonApplication.frame, "导入成功");
									initData();
								}
							}
						});
						btnPanel.add(impBtn);
						
						grandBtn = new JButton("授权");
						grandBtn.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent arg0) {
								// false means grant rights for every row in the table; the next
								// button passes true to limit the grant to the selected rows.
								showGrantDialog(false);
							}
						});
						btnPanel.add(grandBtn);
						
						grandBtnBySelected = new JButton("授权(基于选定的上下文)");
						grandBtnBySelected.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent arg0) {
								showGrantDialog(true);
							}
						});
						btnPanel.add(grandBtnBySelected);
					}
				}
			}
			{
				// This listener is attached after the button row is built, but it works like the
				// others: it reads the table model and sorter through the fields when clicked.
				delBtn.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						if (uiFMangerTableModel.list.size() == 0) {
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择删除的数据!");
							return;
						}
						int row = uifMangerTabel.getSelectedRow();
						int count = uifMangerTabel.getSelectedRowCount();
						if (count == 0) {
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择删除的数据!");
							return;
						} else {
							// Only the first selected row is deleted, and only after check() finds
							// no child page definitions or tab pages. Unlike the cascade delete,
							// this path never removes children.
							row = uifMangerTabel.convertRowIndexToModel(row);
							// 获取选中的uifMangerTable中的一行数据
							VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(row);
							PLUILayout plpagelayoutdefination = (PLUILayout)vtbn.getObj();
							Object[] options = { "Yes", "No" };
							int clear = JOptionPane.showOptionDialog(LogonApplication.frame,
									"确认是否删除ui定义\"" + plpagelayoutdefination.plName + "\"", "ui定义删除",
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
									options[1]);
							if (clear != JOptionPane.OK_OPTION) {
								return;
							}
							if (check(plpagelayoutdefination)) {
								VCIOptionPane.showMessage(LogonApplication.frame, "包含子数据，不能删除!");
								return;
							} else {
								try {
									UITools.getService().deletePLUILayout(plpagelayoutdefination);
									VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");
								} catch (PLException e) {
									e.printStackTrace();
									VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");
								}
							}
							// Reached on success and on failure alike, so the table always
							// reflects the server state after a delete attempt; the child check
							// path returns before it.
							initData();
						}
					}
				});
			}
			{
				this.tablePanel = new JPanel();
				BorderLayout tablePanelLayout = new BorderLayout();
				contentPanel.add(tablePanel, BorderLayout.CENTER);
				tablePanel.setLayout(tablePanelLayout);
				// Must run inside initGUI before any handler fires, because every handler
				// dereferences uiFMangerTableModel and uifMangerTabel.
				initTable();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 授权
	 * */
	private void showGrantDialog(boolean appliedContext){
		// Needs a BizType node selected in the tree; the checks match those in the create and edit
		// handlers.
		TreePath path = btTree.getSelectionPath();
		String message = "请选择业务类型!";
		if (path == null) {
			VCIOptionPane.showMessage(LogonApplication.frame, message);
			return;
		}
		VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
		if (node.getObj() == null) {
			VCIOptionPane.showMessage(LogonApplication.frame, message);
			return;
		}
		if (node.getObj() instanceof String) {
			VCIOptionPane.showMessage(LogonApplication.frame, message);
			return;
		}
		BizType obj = (BizType)node.getObj();
		// Sized from the table's view row count, so it holds every shown row in view order, each
		// mapped to its model row the same way the export handler does.
		PLUILayout[] allContexts = new PLUILayout[uifMangerTabel.getRowCount()];
		for(int i=0;i<allContexts.length;i++){
			int row = i;
			if(enableSort&&tableSorter!=null){
				//如果排序后的行序号超出当前的行数了，就直接使用界面上的行值
				int cr = tableSorter.convertRowIndexToModel(row);
				if(cr<uiFMangerTableModel.getRowCount()){
					row=cr;
				}
			}
			VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(row);
			allContexts[i] = (PLUILayout)vtbn.getObj();
		}
		PLUILayout contexts[] = null;
		// With appliedContext true, only the selected rows are granted, and an empty selection
		// aborts. Otherwise the selected set is the full allContexts array.
		if(appliedContext){
			int[] rows = uifMangerTabel.getSelectedRows();
			if(rows==null||rows.length<=0){
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择上下文！");
				return;
			}
			contexts = new PLUILayout[rows.length];
			for(int i=0;i<rows.length;i++){
				int row = rows[i];
				if(enableSort&&tableSorter!=null){
					//如果排序后的行序号超出当前的行数了，就直接使用界面上的行值
					int cr = tableSorter.convertRowIndexToModel(row);
					if(cr<uiFMangerTableModel.getRowCount()){
						row=cr;
					}
				}
				VCIBaseTableNode vtbn = uiFMangerTableModel.getValueAt(row);
				contexts[i] = (PLUILayout)vtbn.getObj();
			}
		}else{
			contexts=allContexts;
		}
		// Copied into a final local so the anonymous Runnable can capture it; obj and allContexts
		// are captured the same way as effectively final locals.
		final PLUILayout contextsx[] = contexts;
		QANProcessBarFrame qan = new QANProcessBarFrame();
		// The dialog is built on this worker thread while the QANProcessBar shows progress text.
		// QANProcessBar gets the thread; the frame qan updates the message text.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					qan.setContent("正在构建UI授权界面，请稍等...");
					VCIGrandUIDialog dialog = new VCIGrandUIDialog(obj,funcObj,contextsx,allContexts);
					qan.setContent("");
					qan.setProcessBarCancel(true);
					dialog.setLocationAndSize();
				}finally {
					qan.setProcessBarCancel(true);
				}
				
			}
		});
		QANProcessBar dialog = new QANProcessBar(thread, (JFrame)LogonApplication.frame, qan, "", false);
		String title = "UI授权";
		qan.setTitle(title);
		dialog.setTitle(title);
		dialog.setVisible(true);
	}

	/**
	 * 初始化table
	 */
	private void initTable() {
		if (uifMangerTablePanel != null) {
			tablePanel.remove(uifMangerTablePanel);
		}

		this.uifMangerTablePanel = new JPanel();
		tablePanel.add(uifMangerTablePanel, BorderLayout.CENTER);
		jScrollPane = new JScrollPane();
		uifMangerTablePanel.setLayout(new BorderLayout());
		uifMangerTablePanel.add(jScrollPane);
		uiFMangerTableModel = new VCIBaseTableModel(columnHeaders, types);
		uifMangerTabel = new JTable();
		jScrollPane.setViewportView(uifMangerTabel);
		uifMangerTabel.setModel(uiFMangerTableModel);
		if(this.enableSort){
			this.tableSorter = new TableRowSorter<TableModel>(this.uiFMangerTableModel);
			uifMangerTabel.setRowSorter(this.tableSorter);
		}
	}

	/**
	 * Shades rows by view index: even rows get white and odd rows light gray.
	 * DefaultTableCellRenderer stores this color as its unselected background, so selected rows
	 * still show the table's selection color.
	 */
	public void setBanMaXian(JTable table) {
		DefaultTableCellRenderer d = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				if (row % 2 == 0) {
					setBackground(Color.WHITE);
				} else {
					setBackground(Color.LIGHT_GRAY);
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		};
		// One shared renderer is set on every column, and each column is looked up by its header
		// name.
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn col = table.getColumn(table.getColumnName(i));
			col.setCellRenderer(d);
		}
	}

	
	/**
	 * Sorts the array in place by plName with String.compareTo, a case-sensitive character order,
	 * and returns the same array.
	 */
	private PLUILayout[] getSortedContexts(PLUILayout contexts[]){
		Arrays.sort(contexts, new Comparator<PLUILayout>() {
			@Override
			public int compare(PLUILayout o1, PLUILayout o2) {
				return o1.plName.compareTo(o2.plName);
			}
		});
		return contexts;
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The list is cleared before the selection check, so with no tree selection the model
		// holds no rows.
		uiFMangerTableModel.list.clear();
		TreePath path = btTree.getSelectionPath();
		if (path == null) {
			return;
		}
		VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
		if (node.getObj() instanceof BizType) {
			BizType obj = (BizType)node.getObj();
			btname = obj.name;
			lefTtextField.setText(btname);
			// The model is reread from the table so rows are added to whatever model the table
			// shows, which is the one initTable set.
			uiFMangerTableModel = (VCIBaseTableModel) uifMangerTabel.getModel();
			VCIBaseTableNode vciBaseTableNode = null;
			try {
				PLUILayout[] plpagelayoutdefinations = UITools.getService().getPLUILayoutsByRelatedType(btname);
				// Only this full reload sorts by name; chaxun1 keeps the order the service
				// returns.
				plpagelayoutdefinations = getSortedContexts(plpagelayoutdefinations);
				int rows = plpagelayoutdefinations.length;
				for (int i=0;i<rows;i++) {
					vciBaseTableNode = new VCIBaseTableNode(plpagelayoutdefinations[i]);
					vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(0), plpagelayoutdefinations[i].plName);
					vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(1), plpagelayoutdefinations[i].plCode);
					// Each row keeps the whole PLUILayout as its object, with the name in column 0
					// and plCode under the UI context header. The handlers read that object back
					// through getObj().
					uiFMangerTableModel.addRow(i, vciBaseTableNode);
				}
				// The change event, setModel and updateUI calls repaint the table; setBanMaXian is
				// applied again after each reload.
				uiFMangerTableModel.fireTableDataChanged();
				uifMangerTabel.setModel(uiFMangerTableModel);
				setBanMaXian(uifMangerTabel);
				uifMangerTabel.updateUI();
			} catch (PLException e) {
				e.printStackTrace();
			}
		} else {
			uifMangerTabel.setModel(uiFMangerTableModel);
			uifMangerTabel.updateUI();
		}
	}

	/**
	 * 构建业务类型树
	 * 
	 * @throws PLException
	 */
	private DefaultTreeModel createTreeModel() throws PLException {
		// The tree is flat: one child under the root for each business type, in the order
		// getAllBtmItems returns them.
		BizType[] btmitems = BtmProvider.getInstance().getAllBtmItems();
		VCIBaseTreeNode dynamicNode0 = new VCIBaseTreeNode("业务类型树", "root");
		VCIBaseTreeModel dynamicTreeModel = new VCIBaseTreeModel(dynamicNode0);
		for (int i = 0; i < btmitems.length; i++) {
			VCIBaseTreeNode dynamicNode1 = new VCIBaseTreeNode(btmitems[i].name, btmitems[i]);
			dynamicTreeModel.insertNodeInto(dynamicNode1, dynamicNode0, dynamicNode0.getChildCount());
		}
		// The nodes are built through a VCIBaseTreeModel, but the method returns a new
		// DefaultTreeModel over the same root, so chaxun2 can cast the tree's model to
		// DefaultTreeModel.
		return (new javax.swing.tree.DefaultTreeModel(dynamicNode0));
	}

	/**
	 * 判断现在的UI下面是否有子项
	 */
	private boolean check(PLUILayout plpagelayoutdefination) {
		boolean flag = false;
		try {
			PLPageDefination[] pageDefinitions = UITools.getService().getPLPageDefinationsByPageContextOId(plpagelayoutdefination.plOId);
			PLTabPage[] pltabPage = UITools.getService().getPLTabPagesByPageDefinationOId(plpagelayoutdefination.plOId);
			if (pageDefinitions.length > 0 || pltabPage.length > 0) {
				flag = true;
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 查询1 通过业务类型ui上下文，名称查询
	 */
	private void chaxun1() {
		uiFMangerTableModel.list.clear();
		TreePath path = btTree.getSelectionPath();
		if (path == null) {
			return;
		}
		VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
		if (node.getObj() instanceof BizType) {
			BizType obj = (BizType)node.getObj();
			btname = obj.name;
			uiFMangerTableModel = (VCIBaseTableModel) uifMangerTabel.getModel();
			VCIBaseTableNode vciBaseTableNode = null;
			try {
				PLUILayout[] plpagelayoutdefinations = UITools.getService().getPLUILayoutsByRelatedType(btname);
				int columns = plpagelayoutdefinations.length;
				// The four branches cover name only, context only, both fields (both must match)
				// and neither field (no filter).
				if (!chaxunByName.getText().equals("") && chaxunByshangxiawen.getText().equals("")) {
					for (int i = 0; i < columns; i++) {
						if (plpagelayoutdefinations[i].plName.contains(chaxunByName.getText())) {
							vciBaseTableNode = new VCIBaseTableNode(plpagelayoutdefinations[i]);
							vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(0), plpagelayoutdefinations[i].plName);
							vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(1), plpagelayoutdefinations[i].plCode);
							// Each row is added at the layout's index in the full service array,
							// not at a packed position, so filtered results keep their source
							// order.
							uiFMangerTableModel.addRow(i, vciBaseTableNode);
						}
					}
				} else if (chaxunByName.getText().equals("") && !chaxunByshangxiawen.getText().equals("")) {
					for (int i = 0; i < columns; i++) {
						if (plpagelayoutdefinations[i].plCode.contains(chaxunByshangxiawen.getText())) {
							vciBaseTableNode = new VCIBaseTableNode(plpagelayoutdefinations[i]);
							vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(0), plpagelayoutdefinations[i].plName);
							vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(1), plpagelayoutdefinations[i].plCode);
							uiFMangerTableModel.addRow(i, vciBaseTableNode);
						}
					}
				} else if (!chaxunByName.getText().equals("") && !chaxunByshangxiawen.getText().equals("")) {
					for (int i = 0; i < columns; i++) {
						if (plpagelayoutdefinations[i].plName.contains(chaxunByName.getText())
								&& plpagelayoutdefinations[i].plCode.contains(chaxunByshangxiawen.getText())) {
							vciBaseTableNode = new VCIBaseTableNode(plpagelayoutdefinations[i]);
							vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(0), plpagelayoutdefinations[i].plName);
							vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(1), plpagelayoutdefinations[i].plCode);
							uiFMangerTableModel.addRow(i, vciBaseTableNode);
						}
					}
				} else {
					for (int i = 0; i < columns; i++) {
						vciBaseTableNode = new VCIBaseTableNode(plpagelayoutdefinations[i]);
						vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(0), plpagelayoutdefinations[i].plName);
						vciBaseTableNode.setPropertyValueByName(uifMangerTabel.getColumnName(1), plpagelayoutdefinations[i].plCode);
						uiFMangerTableModel.addRow(i, vciBaseTableNode);
					}
				}
				uiFMangerTableModel.fireTableDataChanged();
				uifMangerTabel.setModel(uiFMangerTableModel);
				setBanMaXian(uifMangerTabel);
				uifMangerTabel.updateUI();
			} catch (PLException e) {
				e.printStackTrace();
			}
		} else {
			uifMangerTabel.setModel(uiFMangerTableModel);
			uifMangerTabel.updateUI();
		}
	}

	/**
	 * 查询2 通过业务类型查询
	 */
	private void chaxun2() {
		String test = lefTtextField.getText().trim();
		DefaultTreeModel model = (DefaultTreeModel) btTree.getModel();
		// reload fires a structure change, so the tree redraws from the root before the search
		// walks it.
		model.reload();
		TreeNode root = (TreeNode) model.getRoot();
		PostorderEnumeration enumeration = new PostorderEnumeration(root);
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
			if (element.getUserObject() instanceof String) {
				String wrapper = (String) element.getUserObject();
				if (wrapper != null && wrapper.equals(test)) {
					TreeNode[] path = element.getPath();
					TreePath treePath = new TreePath(path);
					btTree.setSelectionPath(treePath);
					initData();
					return;
				}
			}
		}
		// Reached only when no node matched. An empty search gets its own message instead of the
		// "not found" one.
		if (test.equals("")) {
			JOptionPane.showMessageDialog(UIFManager.this, "业务类型名不能为空，请填写正确的业务类型名！", "提示", JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(UIFManager.this, "业务类型不存在，请检查！", "提示", JOptionPane.INFORMATION_MESSAGE);
		}

	}
}

/*
 * A modal dialog that lists the tab pages of one layout in an upper table and the page definitions
 * of the selected tab in a lower table. The constructor builds both tables, wires the listeners
 * and loads the tab list before showing itself. Clicking a tab row loads that tab's definitions
 * and stores the tab in pltabpage, which the lower table's add, edit and delete buttons then use
 * as their context. Every create, edit or delete goes through UITools.getService() or a child
 * dialog, after which the affected table is reloaded. Deletes are refused while check or
 * checkBtnLength finds dependent data.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.NewNewUI.buttonmng.ButtonSettingDialog;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * 页签管理对话框
 */
public class TabMainDiaolg extends JDialog {

	private static final long serialVersionUID = -8361652535631994346L;
	private JButton createBtn;
	private JButton editButton;
	private JScrollPane scrollPane;
	private JTable tabTable;
	private VCIBaseTableModel tabTableModel;
	/**
	 * These headers also serve as property keys: initData and initUIData store each node's values
	 * under the names returned by getColumnName, so renaming a header changes the keys used when
	 * filling the rows.
	 */
	String[] columnHeaders = { "编码", "名称", "是否启用" };
	Class<?>[] types = { String.class, String.class, String.class };

	private JTable uiTable;
	private VCIBaseTableModel uiTableModel;
	String[] uiTableColumnHeaders = { "编号", "名称" };
	Class<?>[] uiTableTypes = { String.class, String.class, String.class };
	private JButton delButton;
	private final PLUILayout plpagelayoutdefination;
	private JButton uiEdit;
	private JButton button;
	private final String btmName;
	/**
	 * Passed to ButtonSettingDialog as the button area, so buttons designed here are scoped to
	 * tabs.
	 */
	private static String buttonArea = "tab";// 页签

	private JScrollPane scrollPane_1;
	private JSplitPane splitPane;
	private JPanel panel_2;
	private JPanel panel_3;
	private JPanel panel;
	private JPanel panel_1;
	private JButton uiAdd;
	private JButton uiDel;
	/**
	 * Used twice: the server filters tab pages by this type in initData, and initUIData keeps only
	 * definitions whose plType equals it.
	 */
	private final short disType;
	/**
	 * Holds the last tab whose definitions loaded; it stays null until a tab row is clicked, and
	 * the lower table's buttons pass it on as context.
	 */
	private PLTabPage pltabpage;

	/**
	 * init must run first, because actionListener and initData use the tables and models it
	 * creates; setVisible comes last, since on a modal dialog it blocks until the dialog closes.
	 */
	public TabMainDiaolg(PLUILayout plpagelayoutdefination, String btmName, short disType) {
		super(LogonApplication.frame, true);
		this.plpagelayoutdefination = plpagelayoutdefination;// 界面实体
		this.btmName = btmName;// 模板名称
		this.disType = disType;
		setBounds(100, 100, 750, 600);

		init();
		actionListener();
		initData();
		this.setLocationRelativeTo(null);
		setVisible(true);
	}

	private void init() {
		getContentPane().setLayout(new BorderLayout());
		tabTableModel = new VCIBaseTableModel(columnHeaders, types);
		uiTableModel = new VCIBaseTableModel(uiTableColumnHeaders, uiTableTypes);

		this.splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		getContentPane().add(splitPane, BorderLayout.CENTER);

		this.panel_2 = new JPanel();
		splitPane.setLeftComponent(panel_2);
		panel_2.setLayout(new BorderLayout(0, 0));

		this.scrollPane = new JScrollPane();
		panel_2.add(scrollPane);

		this.tabTable = new JTable();
		tabTable.setModel(tabTableModel);
		scrollPane.setViewportView(tabTable);

		this.panel = new JPanel();
		panel_2.add(panel, BorderLayout.SOUTH);

		this.createBtn = new JButton("增加");
		panel.add(createBtn);

		this.editButton = new JButton("修改");
		panel.add(editButton);

		this.delButton = new JButton("删除");
		panel.add(delButton);

		this.panel_3 = new JPanel();
		splitPane.setRightComponent(panel_3);
		panel_3.setLayout(new BorderLayout(0, 0));

		this.scrollPane_1 = new JScrollPane();
		panel_3.add(scrollPane_1);

		this.uiTable = new JTable();
		uiTable.setModel(uiTableModel);
		scrollPane_1.setViewportView(uiTable);

		this.panel_1 = new JPanel();
		panel_3.add(panel_1, BorderLayout.SOUTH);

		this.uiAdd = new JButton("新建");
		panel_1.add(uiAdd);

		this.uiEdit = new JButton("修改");
		panel_1.add(uiEdit);

		this.uiDel = new JButton("删除");
		panel_1.add(uiDel);

		JButton designButton = new JButton("按钮设计");
		panel_1.add(designButton);
		
		// Opens the button designer for the page definition selected in the lower table, using the
		// "tab" area.
		designButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = uiTable.getSelectedRow();
				int selectedRowCount = uiTable.getSelectedRowCount();
				if (selectedRowCount == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				// A second guard for an empty lower table, so getValueAt is never reached with
				// nothing loaded.
				if (uiTableModel.list.size() == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				} else {
					VCIBaseTableNode node = uiTableModel.getValueAt(selectedRow);
					PLPageDefination buButton = (PLPageDefination) node.getObj();
					new ButtonSettingDialog(TabMainDiaolg.this, buButton, plpagelayoutdefination, buttonArea);
				}
			}
		});

		splitPane.setDividerLocation(200);
	}

	private void actionListener() {
		// Each click reloads the lower table for the clicked tab, and that reload also updates the
		// pltabpage field.
		tabTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int selectedRow = tabTable.getSelectedRow();
				VCIBaseTableNode node = tabTableModel.getValueAt(selectedRow);
				PLTabPage pltabpage = (PLTabPage) node.getObj();
				TabMainDiaolg.this.initUIData(pltabpage);
			}
		});

		uiAdd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null definition is passed for a new entry; the lower table is reloaded once
				// the child dialog's constructor returns.
				new UIDesinDialog(plpagelayoutdefination, null, btmName, disType, pltabpage).dispose();
				initUIData(pltabpage);
			}

		});

		uiEdit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = uiTable.getSelectedRow();
				int selectedRowCount = uiTable.getSelectedRowCount();
				if (selectedRowCount == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				VCIBaseTableNode node = uiTableModel.getValueAt(selectedRow);
				PLPageDefination pageDef = (PLPageDefination) node.getObj();
				new UIDesinDialog(plpagelayoutdefination, pageDef, btmName, disType, pltabpage).dispose();
				initUIData(pltabpage);
			}
		});

		uiDel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = uiTable.getSelectedRow();
				int selectedRowCount = uiTable.getSelectedRowCount();
				if (selectedRowCount == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				VCIBaseTableNode node = uiTableModel.getValueAt(selectedRow);
				PLPageDefination pageDef = (PLPageDefination) node.getObj();
				// A definition that still has buttons cannot be deleted; checkBtnLength reports
				// true as soon as one button exists.
				if(checkBtnLength(pageDef)) {
					VCIOptionPane.showMessage(LogonApplication.frame, "包含子数据，不能删除!");
					return;
				}
				
				Object[] options = { "Yes", "No" };
				// "No" is the default option, and only index 0 ("Yes") deletes; closing the prompt
				// returns -1 and is treated as No.
				int r = JOptionPane.showOptionDialog(LogonApplication.frame, "确认是否删除" + "\"" + pageDef.name + "\"", "删除提示",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if (r == 0) {
					try {
						UITools.getService().deletePLPageDefination(pageDef);
						initUIData(pltabpage);
					} catch (PLException e1) {
						e1.printStackTrace();
					}
				}
				
			}

		});

		createBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opened with false and no tab page, unlike the edit button, which passes true and
				// the selected tab; the tab list is reloaded afterwards.
				new TabDialog(plpagelayoutdefination, false, null, disType);
				initData();
			}
		});

		editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = tabTable.getSelectedRow();
				int selectedRowCount = tabTable.getSelectedRowCount();
				if (selectedRowCount == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				VCIBaseTableNode node = tabTableModel.getValueAt(selectedRow);
				PLTabPage pltabpage = (PLTabPage) node.getObj();

				new TabDialog(plpagelayoutdefination, true, pltabpage, disType);

				initData();
			}
		});

		delButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = tabTable.getSelectedRow();
				int selectedRowCount = tabTable.getSelectedRowCount();
				if (selectedRowCount == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				VCIBaseTableNode node = tabTableModel.getValueAt(selectedRow);
				PLTabPage pltabpage = (PLTabPage) node.getObj();
				// A tab is refused if it has any page definitions at all, whatever their type,
				// even though the lower table shows only those matching disType.
				if (check(pltabpage)) {
					VCIOptionPane.showMessage(LogonApplication.frame, "包含子数据，不能删除!");
					return;
				}
				Object[] options = { "Yes", "No" };
				int r = JOptionPane.showOptionDialog(LogonApplication.frame, "确认是否删除" + "\"" + pltabpage.plName + "\"", "删除提示", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if (r == 0) {
					try {
						UITools.getService().deletePLTabPage(pltabpage);
						VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");
					} catch (PLException e1) {
						e1.printStackTrace();
						VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");
					}
					// Reloads after both success and failure, so the table always matches the
					// server after a confirmed delete.
					initData();
				}

			}
		});

	}

	/**
	 * 加载当前布局下的页签列表
	 */
	private void initData() {
		// The list is cleared before reloading; the model read back from the table is the same
		// instance that init installed.
		tabTableModel.list.clear();
		tabTableModel = (VCIBaseTableModel) tabTable.getModel();

		VCIBaseTableNode node = null;
		try {
			// Asks the server only for tabs of this layout (by plOId) and of the dialog's disType.
			PLTabPage[] tabpageDefins = UITools.getService().getTabPagesByContextIdAndType(plpagelayoutdefination.plOId, disType);
			for (int i = 0; i < tabpageDefins.length; i++) {
				node = new VCIBaseTableNode(tabpageDefins[i]);
				node.setPropertyValueByName(tabTable.getColumnName(0), tabpageDefins[i].plCode);
				node.setPropertyValueByName(tabTable.getColumnName(1), tabpageDefins[i].plName);
				// Only plIsOpen equal to 1 shows as enabled; for example, 0 or 2 both show as not
				// enabled.
				node.setPropertyValueByName(tabTable.getColumnName(2), tabpageDefins[i].plIsOpen == 1 ? "启用" : "未启用");
				tabTableModel.addRow(i, node);
			}
			tabTable.setModel(tabTableModel);
			tabTable.updateUI();
		} catch (PLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when the tab owns at least one page definition; if the service call fails, the
	 * error is printed and false is returned, so the delete is not blocked.
	 */
	private boolean check(PLTabPage pltabpage) {
		boolean result = false;
		try {
			PLPageDefination[] pageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(pltabpage.plOId);
			if (pageDefinations.length > 0) {
				result = true;
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The result is true whenever the definition has at least one button, for example one button
	 * with no command parameters; it is false only when there are no buttons or the service call
	 * fails.
	 */
	private boolean checkBtnLength(PLPageDefination plPageDefination) {
		boolean result = false;
		try {
			PLTabButton[] plTabButtons = UITools.getService().getPLTabButtonsByTableOId(plPageDefination.plOId);
			for (int i = 0; i < plTabButtons.length; i++) {
				PLCommandParameter[] plCommandParameters = UITools.getService().getPLCommandParametersByCommandOId(plTabButtons[i].plOId);

				if (plCommandParameters.length > 0) {
					result = true;
					break;
				}
			}

			if (plTabButtons.length > 0) {
				result = true;
			}

		} catch (PLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Clears the lower table, then refills it with the tab's definitions whose plType equals
	 * disType, showing seq and name.
	 */
	private void initUIData(PLTabPage pltabpage) {
		uiTableModel.list.clear();

		try {
			PLPageDefination[] pageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(pltabpage.plOId);
			VCIBaseTableNode node = null;

			for (int i = 0; i < pageDefinations.length; i++) {
				if (pageDefinations[i].plType == disType) {
					node = new VCIBaseTableNode(pageDefinations[i]);
					node.setPropertyValueByName(uiTable.getColumnName(0), pageDefinations[i].seq);
					node.setPropertyValueByName(uiTable.getColumnName(1), pageDefinations[i].name);
					uiTableModel.addRow(i, node);
				}
			}
			uiTable.setModel(uiTableModel);
			uiTable.updateUI();
			// Set only after a successful load, so a failed load leaves the previous tab as the
			// context for the add and edit buttons.
			this.pltabpage = pltabpage;
		} catch (PLException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the button field, which only setButton assigns within this class.
	 */
	public JButton getButton() {
		return button;
	}

	public void setButton(JButton button) {
		this.button = button;
	}
}

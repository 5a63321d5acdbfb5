/*
 * Builds and runs the enum management screen as one shared Swing panel. A toolbar holds action
 * buttons and a name filter. Below it a split pane shows a table of enum items fetched from the
 * service on the left and the shared EnumItemPanel detail editor on the right. The flag field
 * holds the current mode (0 idle, 1 create, 2 modify) and is shared by the button handlers, the
 * table selection listener and the detail panel's cancel action. Deleting collects the checked
 * rows, confirms each one, drops items still used by attributes, then calls the service and
 * reloads the table.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.client.omd.enumManager.toOutside.InterEM;
import com.taltatro.client.omd.enumManager.toOutside.InterEMManager;
import com.taltatro.client.omd.enumManager.wrapper.EnumItemWrapper;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.etm.EnumItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 功能描述：枚举管理入口
 */
public class EnumManagerPanel extends JPanel {
	private static final long serialVersionUID = -1796926574887612850L;

	/**
	 * Single shared instance, built lazily by getInstance and dropped by cleanInstance so the next
	 * call builds a fresh panel with freshly loaded data.
	 */
	private static EnumManagerPanel enumManagerPanel = null;

	private JPanel northPanel;
	private JPanel centerPanel;
	private JPanel tablePanel;
	private JPanel mainPanel;

	private JButton btnCreate;
	private JButton btnModify;
	private JButton btnDelete;
	private JButton btnUseTo;

	private JSplitPane splitPane;

	private JScrollPane scrollPane;
	private EmTableModel tableModel;
	private JXTable emTable;

	private JTextField tfFilter;

	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 25;
	/**
	 * Result of the latest fetch, replaced each time initTableData succeeds.
	 */
	private EnumItem[] emItemArray;

	// 操作标记：0 初始，1 创建，2 修改
	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * initUI must run first because initTableData and addListener use the filter field, table
	 * model and buttons that it creates.
	 */
	private EnumManagerPanel() {
		this.initUI();
		this.initTableData();
		this.addListener();
	}

	public static void cleanInstance() {
		enumManagerPanel = null;
	}

	public static EnumManagerPanel getInstance() {
		if (enumManagerPanel == null) {
			enumManagerPanel = new EnumManagerPanel();
		}
		return enumManagerPanel;
	}

	private JButton btnExp;
	private JButton btnImp;

	private void initUI() {
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));

		northPanel = new JPanel();
		// The cast holds because a new JPanel uses FlowLayout by default.
		FlowLayout flowLayout = (FlowLayout) northPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		this.add(northPanel, BorderLayout.NORTH);

		btnCreate = new JButton("创建");
		btnModify = new JButton("修改");
		btnDelete = new JButton("删除");
		btnUseTo = new JButton("查看应用范围");
		btnExp = new JButton("导出");
		btnImp = new JButton("导入");

		tfFilter = new JTextField(20);

		northPanel.add(btnCreate);
		northPanel.add(btnModify);
		northPanel.add(btnDelete);
		northPanel.add(btnUseTo);
		northPanel.add(btnExp);
		northPanel.add(btnImp);

		northPanel.add(new JLabel("枚举名称"));
		northPanel.add(tfFilter);

		centerPanel = new JPanel();
		this.add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new GridBagLayout());

		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 1.0d;
		gb.weighty = 1.0d;
		gb.fill = GridBagConstraints.BOTH;

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setOneTouchExpandable(true);
		centerPanel.add(splitPane, gb);

		tablePanel = new JPanel();
		tablePanel.setBorder(new EmptyBorder(5, 5, 0, 5));
		tablePanel.setAutoscrolls(true);
		tablePanel.setLayout(new BorderLayout(5, 5));

		tableModel = new EmTableModel();
		emTable = new JXTable(tableModel);

		// 设置首列为最小值
		// 第一列设置CheckBox
		TableColumn column = emTable.getColumn(0);
		// Column 0 holds one JCheckBox per row, and deleteEmItems reads them to find the rows to
		// delete.
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());

		column.setMinWidth(30);
		column.setMaxWidth(30);
		column.setPreferredWidth(30);

		emTable.setRowHeight(ROW_HEIGHT);
		emTable.setHorizontalScrollEnabled(true);
		emTable.setHighlighters(HighlighterFactory.createAlternateStriping());

		emTable.setSortable(true);

		// 设置表头高度
		JTableHeader tableHeader = emTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(emTable);

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, 0));

		// mainPanel must already exist here, or setMainPanel returns at its null guard and the
		// detail panel is never added.
		this.setMainPanel(0);

		splitPane.setLeftComponent(tablePanel);
		splitPane.setRightComponent(mainPanel);

		// Places the divider at half the screen width, so on a 1920-pixel-wide screen the table
		// gets about 960 pixels.
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2);

	}

	/**
	 * 更新表格数据
	 */
	public void initTableData() {
		String filter;
		try {

			// Reads the filter text and asks the service for matching items, then sizes the model
			// to the result, so an empty result leaves an empty table.
			filter = tfFilter.getText();

			emItemArray = EnumClient.getService().getEmItems(filter, 1L, 1L);

			tableModel.setRowCount(emItemArray.length);
			tableModel.setInitFlag(false);

			for (int i = 0; i < emItemArray.length; i++) {
				EnumItem emItem = emItemArray[i];
				// 数据存储可能会发生变化，故存放对象

				emTable.setValueAt(new JCheckBox(), i, 0);

				// Column 1 keeps the whole item in a wrapper, and every other method gets the item
				// back through its enumItem field.
				emTable.setValueAt(new EnumItemWrapper(emItem), i, 1);
				emTable.setValueAt(emItem.label, i, 2);
				emTable.setValueAt(emItem.type, i, 3);
			}

			tableModel.setInitFlag(true);
			emTable.updateUI();

			emTable.getColumn(0).setWidth(30);
		} catch (VCIError e) {
			// On failure the error is only printed, and both the table and emItemArray keep their
			// previous contents.
			e.printStackTrace();
		}
	}

	private void addListener() {

		// 创建
		btnCreate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				flag = 1;

				// Create mode opens the detail panel with no item.
				EnumItemPanel.getInstance().updateDataAndUI(null, flag);
			}
		});

		// 修改
		btnModify.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				flag = 2;

				// getSelectedRow returns -1 when nothing is selected. The row is a view index, and
				// JXTable.getValueAt also takes view indices, so this stays correct after sorting.
				int row = emTable.getSelectedRow();
				if (row >= 0) {
					EnumItem emItem = ((EnumItemWrapper) emTable.getValueAt(row, 1)).enumItem;

					EnumItemPanel.getInstance().updateDataAndUI(emItem, flag);
				} else {
					JOptionPane.showMessageDialog(null, "请选中数据", "无数据", JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		// 删除
		btnDelete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteEmItems();
			}

		});

		// 查看应用范围
		btnUseTo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int row = emTable.getSelectedRow();
				if (row >= 0) {
					EnumItem emItem = ((EnumItemWrapper) emTable.getValueAt(row, 1)).enumItem;

					UsedToDialog usedToDialog = new UsedToDialog(emItem);
					usedToDialog.setVisible(true);
				} else {
					JOptionPane.showMessageDialog(null, "请选中数据", "无数据", JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		// 过滤器
		tfFilter.getDocument().addDocumentListener(new DocumentListener() {

			// Each edit of the filter text triggers a new service query and a full table reload.
			@Override
			public void removeUpdate(DocumentEvent e) {
				initTableData();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				initTableData();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				initTableData();
			}
		});

		emTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// In create mode, selection changes are ignored so they do not replace the form
				// being filled in.
				if (flag == 1) {
					return;
				}
				updateEnumItemInfo();
			}
		});

		// 导出功能
		this.btnExp.addActionListener(new ExpActionListener());

		// 导入功能
		this.btnImp.addActionListener(new ImpActionListener());
	}

	/**
	 * Stores the given mode, hooks the detail panel's cancel button to reset the mode to 0, loads
	 * the panel with no item, and places it in the right half.
	 */
	private void setMainPanel(int flag) {
		if (mainPanel == null) {
			return;
		}
		// 刷新标记
		this.flag = flag;

		EnumItemPanel eItemPanel = EnumItemPanel.getInstance();
		eItemPanel.addCancelActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// 创建 或 修改 取消
				enumManagerPanel.flag = 0;
			}
		});

		eItemPanel.updateDataAndUI(null, this.flag);

		mainPanel.add(eItemPanel, BorderLayout.CENTER);
	}

	/**
	 * 删除勾选的枚举
	 */
	private void deleteEmItems() {
		// 已选枚举
		ArrayList<EnumItem> emItemList = new ArrayList<EnumItem>();

		// Collects the items whose row checkbox is ticked, in table row order.
		for (int i = 0; i < emTable.getRowCount(); i++) {
			if (((JCheckBox) emTable.getValueAt(i, 0)).isSelected()) {
				EnumItem enumItem = ((EnumItemWrapper) emTable.getValueAt(i, 1)).enumItem;
				emItemList.add(enumItem);
			}
		}

		// 未选择
		if (emItemList.size() == 0) {
			JOptionPane.showMessageDialog(this, "没有可删除的枚举", "未选枚举", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// 确认删除
		Object[] options = { "Yes", "No" };

		// 是否存在被使用的枚举
		boolean usedFlag = false;
		for (int i = 0; i < emItemList.size(); i++) {
			EnumItem emItem = emItemList.get(i);
			String emName = emItem.name;

			// Asks once per item. Any answer other than Yes, including closing the dialog, ends
			// the whole operation without deleting anything.
			int option = JOptionPane.showOptionDialog(getInstance(),
					new StringBuilder("确认是否删除枚举类型\"").append(emName).append("\"").toString(), "枚举类型删除",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			if (isUsedByAttrib(emName)) {
				usedFlag = true;

				// Removing shifts the later items left, and i-- makes the loop revisit the same
				// index. For example, with [A, B, C] and A in use, i goes from 0 to -1 and then
				// back to 0, which now points to B.
				emItemList.remove(emItem);
				// 移除后下一项前移到当前位置
				i--;
			}
		}

		if (usedFlag) {
			JOptionPane.showMessageDialog(this, "存在被使用的枚举, 本次操作仅删除未被使用的枚举", "存在被使用的属性", JOptionPane.WARNING_MESSAGE);
		}

		// 调用服务
		try {
			// Only the items still in the list after the checks are sent to the service.
			boolean isSuccess = EnumClient.getService().deleteEmItems(emItemList.toArray(new EnumItem[0]));
			if (isSuccess) {
				JOptionPane.showMessageDialog(this, "删除枚举成功", "删除成功", JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this, "删除枚举失败", "删除失败", JOptionPane.WARNING_MESSAGE);
			}
			// The table and the detail panel are refreshed whether the service reports success or
			// failure.
			initTableData();
			updateEnumItemInfo();
		} catch (VCIError e) {
			JOptionPane.showMessageDialog(this, "删除枚举失败", "删除失败", JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * 按选中项刷新枚举详情面板
	 */
	private void updateEnumItemInfo() {
		// Shows the selected item, or null when no row is selected, in the current mode.
		EnumItemPanel.getInstance().updateDataAndUI(getSelectedEnum(), this.flag);
	}

	/**
	 * 获取选中项
	 * 
	 * @return 选中的枚举，未选中时为null
	 */
	public EnumItem getSelectedEnum() {
		EnumItem enumItem = null;

		int row = emTable.getSelectedRow();
		if (row >= 0) {
			enumItem = ((EnumItemWrapper) emTable.getValueAt(row, 1)).enumItem;
		}
		return enumItem;
	}

	/**
	 * 获取选中项
	 * 
	 * @return 所有选中行的枚举
	 */
	public EnumItem[] getSelectedEnums() {
		List<EnumItem> enums = new ArrayList<EnumItem>();
		// Returns the items of all selected rows in view order, and an empty array when there is
		// no selection.
		for (int row : emTable.getSelectedRows()) {
			if (row >= 0) {
				EnumItem en = ((EnumItemWrapper) emTable.getValueAt(row, 1)).enumItem;
				enums.add(en);
			}
		}

		return enums.toArray(new EnumItem[0]);
	}

	/**
	 * 是否被属性值引用
	 * 
	 * @param emName 枚举名称
	 * @return 被引用时为true
	 */
	private boolean isUsedByAttrib(String emName) {
		// Asks each registered InterEM in turn and stops at the first one that reports the name as
		// used. An empty registry gives false.
		boolean flag = false;

		ArrayList<InterEM> iEMList = InterEMManager.getInstance().getInterEMList();

		for (int i = 0; i < iEMList.size(); i++) {
			InterEM iEM = iEMList.get(i);

			if (iEM.isEnumItemUsed(emName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}

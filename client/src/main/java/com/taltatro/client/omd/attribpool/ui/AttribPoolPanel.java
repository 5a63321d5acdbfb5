/*
 * Attribute-pool management screen, with a filterable table of all attributes on the left and the
 * shared AttribPanel editor on the right. Building the singleton lays out the widgets, loads the
 * table from the service and wires the listeners; every change in the filter field reloads the
 * table. The flag field holds the editor mode (0 view, 1 create, 2 modify) and is passed with each
 * chosen row to AttribPanel.updateDataAndUI. Deletion asks every registered InterAP and removes
 * only attributes that none of them reports as used.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.omd.attribpool.toOutside.InterAP;
import com.taltatro.client.omd.attribpool.toOutside.InterAPManager;
import com.taltatro.client.omd.attribpool.toOutside.Tool;
import com.taltatro.client.omd.attribpool.wrapper.AttribItemWrapper;
import com.taltatro.client.omd.btm.toOutside.BtmTableModelForOut;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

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
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * @ClassName: AttribPoolPanel.java
 * @Description: 属性池管理界面, 左边属性列表, 右边属性项编辑(AttribPanel)
 */
public class AttribPoolPanel extends JPanel {

	private static final long serialVersionUID = 2931554016381094277L;

	/**
	 * Current instance, cleared by cleanInstance so that APClient.start gets a freshly built
	 * panel.
	 */
	private static AttribPoolPanel attribPoolPanel = null;

	private JPanel northPanel, tablePanel, mainPanel;
	private JButton btnCreate, btnModify, btnDelete, btnUseTo;
	private JSplitPane splitPane;
	private JScrollPane scrollPane;
	private BtmTableModelForOut tableModel;
	private JXTable abTable;
	private JTextField tfFilter;
	//表格标题栏的高度，以及表格内容数据行的高度
	private final int TABLE_HEADER_HEIGHT = 25, ROW_HEIGHT = 25;
	/**
	 * Column 0 holds a JCheckBox per row and column 1 an AttribItemWrapper carrying the full
	 * AttributeDef; deleteAbItems and getSelectedAttributeDef read those two columns by index.
	 */
	private final String[] tableHeader = { "", "属性名", "标签", "类型", "描述" };
	/**
	 * 编辑模式: 0 查看, 1 创建, 2 修改
	 */
	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * initTableData reads tfFilter and tableModel created by initUI, and the listeners are
	 * attached only after the first load, so the initial fill does not trigger them.
	 */
	private AttribPoolPanel() {
		// 初始化界面部件
		initUI();
		// 初始化表格数据
		initTableData();
		// 添加事件相应处理
		addListener();
	}

	/**
	 * <p> 清空单例, 为下一次生成新的界面
	 */
	public static void cleanInstance() {
		attribPoolPanel = null;
	}

	/**
	 * <p> 获取属性池界面单例
	 *
	 * @return 属性池界面对象
	 */
	public static AttribPoolPanel getInstance() {
		if (attribPoolPanel == null) {
			attribPoolPanel = new AttribPoolPanel();
		}
		return attribPoolPanel;
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		this.setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));

		northPanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) northPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		add(northPanel, BorderLayout.NORTH);

		btnCreate = new JButton("创建");
		btnModify = new JButton("修改");
		btnDelete = new JButton("删除");
		btnUseTo = new JButton("查看应用范围");
		tfFilter = new JTextField(20);
		northPanel.add(btnCreate);
		northPanel.add(btnModify);
		northPanel.add(btnDelete);
		northPanel.add(btnUseTo);
		northPanel.add(new JLabel("属性名"));
		northPanel.add(tfFilter);

		//左边表格  右边面版
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setOneTouchExpandable(true);
		add(splitPane, BorderLayout.CENTER);

		tablePanel = new JPanel();
		tablePanel.setBorder(new EmptyBorder(5, 5, 0, 5));
		tablePanel.setLayout(new BorderLayout(5, 5));
		tableModel = new BtmTableModelForOut();
		tableModel.setColumnCount(tableHeader.length);
		tableModel.setColumnIdentifiers(tableHeader);
		abTable = new JXTable(tableModel);
		//第一列使用JCheckBox, 并设置列宽
		TableColumn column = abTable.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		// Equal minimum, maximum and preferred widths pin the checkbox column at 30 pixels.
		column.setMinWidth(30);
		column.setMaxWidth(30);
		column.setPreferredWidth(30);
		abTable.setRowHeight(ROW_HEIGHT);
		abTable.setHorizontalScrollEnabled(true);
		abTable.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		abTable.setSortable(false);
		JTableHeader header = abTable.getTableHeader();
		Dimension size = header.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		header.setPreferredSize(size);
		scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(abTable);

		//右边编辑面版
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, 0));
		AttribPanel abPanel = AttribPanel.getInstance();
		abPanel.addCancelActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// AttribPanel is shared, so the listener resets the current screen, not this one
				if (attribPoolPanel != null) {
					attribPoolPanel.flag = 0;
				}
			}
		});
		// The editor starts in view mode with no attribute shown.
		flag = 0;
		abPanel.updateDataAndUI(null, flag);
		mainPanel.add(abPanel, BorderLayout.CENTER);

		splitPane.setLeftComponent(tablePanel);
		splitPane.setRightComponent(mainPanel);
		// Puts the divider at a third of the screen width, for example 640 pixels on a screen 1920
		// pixels wide.
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 3);
	}

	/**
	 * <p> 按过滤条件列出属性池中的属性
	 */
	public void initTableData() {
		AttributeDef[] abs = null;
		try {
			// rows为0时取全部
			if (APClient.getService() != null) {
				abs = APClient.getService().getAttributeDefs(tfFilter.getText().trim(), 0, 0);
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		// A missing service or a failed call gives zero rows, clearing the table rather than
		// keeping the old rows.
		if (abs == null) {
			abs = new AttributeDef[0];
		}
		// Rows are sized before filling, because setValueAt writes into existing rows by index; 12
		// matches give 12 rows.
		tableModel.setRowCount(abs.length);
		tableModel.setInitFlag(false);
		for (int i = 0; i < abs.length; i++) {
			AttributeDef ab = abs[i];
			abTable.setValueAt(new JCheckBox(), i, 0);
			// The wrapper keeps the whole definition with the row, which delete, modify and
			// view-scope read back later.
			abTable.setValueAt(new AttribItemWrapper(ab), i, 1);
			abTable.setValueAt(ab.label, i, 2);
			abTable.setValueAt(ab.vtDataType, i, 3);
			abTable.setValueAt(ab.description, i, 4);
		}
		tableModel.setInitFlag(true);
		abTable.updateUI();
	}

	private void addListener() {
		// 创建
		btnCreate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Create mode with a null item gives an empty form, and selection changes are
				// ignored until the cancel listener, a modify or a delete changes flag again.
				flag = 1;
				AttribPanel.getInstance().updateDataAndUI(null, flag);
			}
		});

		// 修改
		btnModify.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Modify uses the highlighted row, not the ticked checkboxes.
				AttribItem abItem = getSelectedAb();
				if (abItem == null) {
					JOptionPane.showMessageDialog(null, "请选中数据", "无数据", JOptionPane.WARNING_MESSAGE);
					return;
				}
				flag = 2;
				AttribPanel.getInstance().updateDataAndUI(abItem, flag);
			}
		});

		// 删除
		btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteAbItems();
			}
		});

		// 属性的应用范围
		btnUseTo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog receives the AttributeDef itself rather than the AttribItem copy.
				AttributeDef ab = getSelectedAttributeDef();
				if (ab == null) {
					JOptionPane.showMessageDialog(null, "请选中数据", "无数据", JOptionPane.WARNING_MESSAGE);
					return;
				}
				UsedToDialog usedToDialog = new UsedToDialog(ab);
				usedToDialog.setVisible(true);
			}
		});

		// 过滤
		tfFilter.getDocument().addDocumentListener(new DocumentListener() {
			// All three document events reload, so each keystroke queries the service once with
			// the trimmed filter text.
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

		// 表格选中行变化时, 更新右边属性项
		abTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// 创建时不覆盖正在填写的属性项
				if (flag == 1 || e.getValueIsAdjusting()) {
					return;
				}
				AttribPanel.getInstance().updateDataAndUI(getSelectedAb(), flag);
			}
		});
	}

	/**
	 * <p> 删除checkbox被选中的属性, 被使用的属性不删除
	 */
	private void deleteAbItems() {
		ArrayList<AttributeDef> abList = new ArrayList<AttributeDef>();
		for (int i = 0; i < abTable.getRowCount(); i++) {
			// Rows are chosen by their checkbox, not by highlight. For example, with 3 ticked rows
			// of which 1 is used, the confirmation says 3, the warning names the used one and 2
			// are deleted.
			if (((JCheckBox) abTable.getValueAt(i, 0)).isSelected()) {
				abList.add(((AttribItemWrapper) abTable.getValueAt(i, 1)).abItem);
			}
		}
		if (abList.size() == 0) {
			JOptionPane.showMessageDialog(this, "没有可删除的属性", "未选属性", JOptionPane.WARNING_MESSAGE);
			return;
		}
		int option = JOptionPane.showConfirmDialog(this, "确认是否删除选中的" + abList.size() + "个属性", "属性删除",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (option != JOptionPane.YES_OPTION) {
			return;
		}
		ArrayList<AttributeDef> delList = new ArrayList<AttributeDef>();
		ArrayList<String> usedNames = new ArrayList<String>();
		// Each ticked attribute is checked against every registered InterAP before anything is
		// deleted.
		for (AttributeDef ab : abList) {
			if (isUsed(ab.name)) {
				usedNames.add(ab.name);
			} else {
				delList.add(ab);
			}
		}
		if (usedNames.size() > 0) {
			JOptionPane.showMessageDialog(this, "属性" + usedNames + "已被使用, 本次操作仅删除未被使用的属性", "存在被使用的属性",
					JOptionPane.WARNING_MESSAGE);
		}
		if (delList.size() == 0) {
			return;
		}
		try {
			// A single call deletes every unused ticked attribute; on failure a message is shown,
			// and the table is still reloaded below.
			APClient.getService().deleteAttributeDefs(delList.toArray(new AttributeDef[0]));
			JOptionPane.showMessageDialog(this, "删除属性成功", "删除成功", JOptionPane.INFORMATION_MESSAGE);
		} catch (PLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "删除属性失败", "删除失败", JOptionPane.WARNING_MESSAGE);
		}
		// The editor returns to view mode, showing whichever row is now highlighted, or nothing.
		flag = 0;
		initTableData();
		AttribPanel.getInstance().updateDataAndUI(getSelectedAb(), flag);
	}

	/**
	 * 属性是否被业务类型、链接类型等使用
	 */
	private boolean isUsed(String abName) {
		// With no registered implementations, every attribute counts as unused. A null or empty
		// list from an implementation means that implementation does not use it, and the first
		// non-empty result ends the search.
		ArrayList<InterAP> interAPList = InterAPManager.getInstance().getInterAPList();
		for (InterAP interAP : interAPList) {
			ArrayList<String> usedNameList = interAP.getUsedNameList(abName);
			if (usedNameList != null && usedNameList.size() > 0) {
				return true;
			}
		}
		return false;
	}

	private AttributeDef getSelectedAttributeDef() {
		// Returns null when no row is highlighted.
		int row = abTable.getSelectedRow();
		if (row < 0) {
			return null;
		}
		return ((AttribItemWrapper) abTable.getValueAt(row, 1)).abItem;
	}

	/**
	 * <p> 被选中的属性项
	 *
	 * @return 没有选中时返回null
	 */
	public AttribItem getSelectedAb() {
		// Returns an AttribItem copy of the highlighted row's definition; null passes through as
		// null.
		return Tool.toAttribItem(getSelectedAttributeDef());
	}
}

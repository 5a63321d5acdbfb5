/*
 * Main enum management view. A toolbar of actions and a name filter sit above a split pane. The
 * left side lists enum types fetched from the service. The right side holds the shared
 * EnumTypePanel editor. The int flag holds the editor mode that the buttons set: 0 after cancel, 1
 * for create and 2 for modify. It is passed to EnumTypePanel.updateDataAndUI and decides whether
 * table selection changes reload the editor. Each row keeps the EnumType in an EnumItemWrapper in
 * column 1 and a JCheckBox in column 0. Selection, modify, usage view and delete all read these
 * two cells back.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.enumManager.toOutside.InterEM;
import com.taltatro.client.omd.enumManager.toOutside.InterEMManager;
import com.taltatro.client.omd.enumManager.wrapper.EnumItemWrapper;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumType;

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
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * @ClassName: EnumManagerPanel.java
 * @Description: 枚举管理界面
 */
public class EnumManagerPanel extends JPanel {

	private static final long serialVersionUID = -1796926574887612850L;

	private static EnumManagerPanel enumManagerPanel = null;

	private JPanel northPanel, centerPanel, tablePanel, mainPanel;
	private JButton btnCreate, btnModify, btnDelete, btnUseTo;
	private JSplitPane splitPane;
	private JScrollPane scrollPane;
	private EnumTypeTableModel tableModel;
	private JXTable emTable;
	private JTextField tfFilter;
	//这里定义表格标题栏的高度，以及表格内容数据行的高度
	private final int TABLE_HEADER_HEIGHT = 25, ROW_HEIGHT = 25;
	//用于存储所有的枚举类型实体
	private EnumType[] emItemArray;
	/**
	 * Editor mode shared with the listeners and with the cancel handler of EnumTypePanel. Create
	 * mode (1) makes the selection listener ignore row changes.
	 */
	private int flag;
	private JButton btnExp;
	private JButton btnImp;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Create the panel.
	 */
	private EnumManagerPanel() {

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
		// The next getInstance call then builds a fresh panel and query.
		enumManagerPanel = null;
	}

	/**
	 * <p> 获取枚举管理器单例
	 *
	 * @return 枚举管理器界面对象
	 */
	public static EnumManagerPanel getInstance() {
		if (enumManagerPanel == null) {
			enumManagerPanel = new EnumManagerPanel();
		}
		return enumManagerPanel;
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		this.setBackground(Color.WHITE);

		setLayout(new BorderLayout(0, 0));

		northPanel = new JPanel();
		// 左对齐
		FlowLayout flowLayout = (FlowLayout) northPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		add(northPanel, BorderLayout.NORTH);

		// 按钮及其过滤框
		btnCreate = new JButton("创建");
		btnModify = new JButton("修改");
		btnDelete = new JButton("删除");
		btnUseTo = new JButton("查看应用范围");
		btnExp=new JButton("导出");
		btnImp= new JButton("导入");
		tfFilter = new JTextField(20);
		northPanel.add(btnCreate);
		northPanel.add(btnModify);
		northPanel.add(btnDelete);
		northPanel.add(btnUseTo);
		northPanel.add(btnExp);
		northPanel.add(btnImp);
		northPanel.add(new JLabel("枚举名称"));
		northPanel.add(tfFilter);

		//Center 使用网格包布局
		centerPanel = new JPanel();
		add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new GridBagLayout());
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 1.0;
		gb.weighty = 1.0;
		gb.fill = GridBagConstraints.BOTH;

		//左边表格  右边面版
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setOneTouchExpandable(true);
		centerPanel.add(splitPane, gb);

		//构建表格
		tablePanel = new JPanel();
		tablePanel.setBorder(new EmptyBorder(5, 5, 0, 5));
		tablePanel.setAutoscrolls(true);
		tablePanel.setLayout(new BorderLayout(5, 5));
		tableModel = new EnumTypeTableModel();
		emTable = new JXTable(tableModel);
		//第一列使用JCheckBox, 并设置列宽
		TableColumn column = emTable.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		// Equal min, max and preferred widths pin the checkbox column at 30 pixels.
		column.setMinWidth(30);
		column.setMaxWidth(30);
		column.setPreferredWidth(30);
		emTable.setRowHeight(ROW_HEIGHT);
		emTable.setHorizontalScrollEnabled(true);
		emTable.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		emTable.setSortable(true);
		JTableHeader tableHeader = emTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;//设置标题栏的高度
		tableHeader.setPreferredSize(size);
		scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(emTable);
		//右边编辑面版
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, 0));
		// mainPanel must exist before this call, because setMainPanel returns early when it is
		// null. It starts the editor in mode 0.
		setMainPanel(0);

		splitPane.setLeftComponent(tablePanel);
		splitPane.setRightComponent(mainPanel);
		// The divider sits at half the screen width, not half the panel width.
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2);
	}

	/**
	 * <p> 枚举表中对枚举项进行列表
	 */
	public void initTableData() {
		try {
			//获取过滤信息, 获取枚举定义信息, 构建表格
			String filter = tfFilter.getText();
			// Each call queries the service again with the current filter text, so every keystroke
			// in tfFilter triggers a new request. If the call throws, the earlier rows stay in the
			// table.
			emItemArray = ServiceProvider.getOMDService()
					.getEnumService()
					.getEnumTypes(filter, 1L, 1L);
			// Sizing the rows to the result length drops the rows of a longer earlier result
			// before the cells are refilled.
			tableModel.setRowCount(emItemArray.length);
			//填充数据期间清除初始化完成标志
			tableModel.setInitFlag(false);
			for (int i = 0; i < emItemArray.length; i++) {
				EnumType emItem = emItemArray[i];
				//表格行赋值
				tableModel.setValueAt(new JCheckBox(), i, 0);
				// Other methods cast column 1 back to EnumItemWrapper to recover the EnumType, so
				// this cell must keep holding the wrapper rather than a plain name.
				tableModel.setValueAt(new EnumItemWrapper(emItem), i, 1);
				tableModel.setValueAt(emItem.label, i, 2);
				tableModel.setValueAt(emItem.type, i, 3);

			}
			//设置初始化完成标志, 此后只有第一列可编辑
			tableModel.setInitFlag(true);
			emTable.updateUI();
			// The width is set again after the table rebuilds its UI.
			emTable.getColumn(0).setWidth(30);
		} catch (PLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p> 界面各元素(按钮, 表格)的列表选择事件的相应处理
	 */
	private void addListener() {

		// 创建
		btnCreate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				//设置模式
				flag = 1;
				//创建枚举信息编辑界面
				EnumTypePanel.getInstance().updateDataAndUI(null, flag);
			}
		});

		// 修改
		btnModify.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				flag = 2;
				int row = emTable.getSelectedRow();
				if (row >= 0) {
					// getValueAt on the JXTable takes view indices, so the row from getSelectedRow
					// stays correct after the user sorts.
					EnumType emItem = ((EnumItemWrapper) (emTable.getValueAt(row, 1))).enumType;
					EnumTypePanel.getInstance().updateDataAndUI(emItem, flag);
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

		// 枚举的使用范围
		btnUseTo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				//获取选中枚举
				int row = emTable.getSelectedRow();
				if (row < 0) {
					JOptionPane.showMessageDialog(null, "请选中数据", "无数据", JOptionPane.WARNING_MESSAGE);
					return;
				}
				EnumType emItem = ((EnumItemWrapper) (emTable.getValueAt(row, 1))).enumType;
				UsedToDialog usedToDialog = new UsedToDialog(emItem);
				usedToDialog.setVisible(true);
			}
		});

		// 过滤
		tfFilter.getDocument().addDocumentListener(new DocumentListener() {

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

		// 表格
		emTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// In create mode a selection change leaves the editor alone; in any other mode the
				// selected enum (or null) is loaded into it.
				if (flag == 1) {
					return;
				}
				updateEnumItemInfo();
			}
		});
		//导出按钮
		btnExp.addActionListener(new ExpActionListener());
		//导入按钮
		btnImp.addActionListener(new ImpActionListener());
	}

	/**
	 * @param flag
	 * @Title: setMainPanel(设置枚举面板编辑模式)
	 * @return void 返回类型
	 */
	private void setMainPanel(int flag) {
		if (mainPanel == null) {
			return;
		}
		// Besides showing the editor, this overwrites the current mode.
		this.flag = flag;
		// 枚举类型组件
		final EnumTypePanel eItemPanel = EnumTypePanel.getInstance();
		// 枚举界面组件取消事件(模式复位)
		eItemPanel.addCancelActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Writes through the static singleton, so it resets the mode of whichever panel is
				// current when cancel is clicked.
				enumManagerPanel.flag = 0;
			}
		});
		eItemPanel.updateDataAndUI(null, flag);
		mainPanel.add(eItemPanel, BorderLayout.CENTER);
	}


	/**
	 * <p> 删除checkbox被选中的枚举
	 */
	private void deleteEmItems() {
		//获取选中的枚举
		ArrayList<EnumType> emItemList = new ArrayList<EnumType>();
		for (int i = 0; i < emTable.getRowCount(); i++) {
			// Only rows whose checkbox is ticked count, not the highlighted table selection.
			if (((JCheckBox) emTable.getValueAt(i, 0)).isSelected()) {
				EnumType enumType = ((EnumItemWrapper) emTable.getValueAt(i, 1)).enumType;
				emItemList.add(enumType);
			}
		}

		//判断选中的枚举是否存在
		if (emItemList.size() == 0) {
			JOptionPane.showMessageDialog(this, "没有可删除的枚举", "未选枚举", JOptionPane.WARNING_MESSAGE);
			return;
		}

		Object[] options = {"Yes", "No"};
		boolean usedFlag = false;
		for (int i = 0; i < emItemList.size(); i++) {
			EnumType emItem = emItemList.get(i);
			String emName = emItem.name;
			//是否要删除枚举提示框
			int option = JOptionPane.showOptionDialog(EnumManagerPanel.getInstance(), "确认是否删除枚举类型" + "\"" + emName + "\"", "枚举类型删除", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,   //图标
					options,  //自定义按钮
					options[1]); // 最初被选中的按钮

			//确认删除
			if (option == JOptionPane.YES_OPTION) {
				//判断枚举是否被使用,要是被使用的要剔除
				if (isUsedByAttrib(emName)) {
					usedFlag = true;
					emItemList.remove(emItem);
					// 移除后下一项移到当前位置
					i--;
				}
			} else {
				// Answering No for any enum cancels the whole deletion, including enums already
				// confirmed.
				return;
			}
		}

		//弹出提示框
		if (usedFlag) {
			JOptionPane.showMessageDialog(this, "存在被使用的枚举, 本次操作仅删除未被使用的枚举", "存在被使用的属性", JOptionPane.WARNING_MESSAGE);
		}

		// 枚举项删除
		try {
			// All confirmed, unused enums go to the service in one call, whose boolean picks the
			// success or failure message.
			boolean isSuccess = ServiceProvider.getOMDService()
					.getEnumService()
					.deleteEnumTypes(emItemList.toArray(new EnumType[]{}));
			if (isSuccess) {
				JOptionPane.showMessageDialog(this, "删除枚举成功", "删除成功", JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this, "删除枚举失败", "删除失败", JOptionPane.WARNING_MESSAGE);
			}
			// The table is reloaded and the editor refreshed whether the service reports success
			// or failure.
			initTableData();
			updateEnumItemInfo();
		} catch (PLException e1) {
			JOptionPane.showMessageDialog(this, "删除枚举失败", "删除失败", JOptionPane.WARNING_MESSAGE);
			e1.printStackTrace();
		}

	}

	/**
	 * <p> 被选中的枚举
	 */
	private void updateEnumItemInfo() {
		EnumType enumType = getSelectedEnum();
		// A null enumType is passed on unchanged when no row is selected.
		EnumTypePanel.getInstance().updateDataAndUI(enumType, flag);
	}

	/**
	 * <p> 被选中的枚举
	 */
	public EnumType getSelectedEnum() {
		EnumType enumType = null;
		int row = emTable.getSelectedRow();
		if (row >= 0) {
			enumType = ((EnumItemWrapper) (emTable.getValueAt(row, 1))).enumType;
		}
		return enumType;
	}

	/**
	 * <p> 获取被选中的枚举
	 */
	public EnumType[] getSelectedEnums() {
		List<EnumType> enums = new ArrayList<EnumType>();
		int[] rows = emTable.getSelectedRows();
		// Every selected table row is included, in the order getSelectedRows returns them.
		for (int row : rows) {
			if (row >= 0) {
				EnumType en = ((EnumItemWrapper) (emTable.getValueAt(row, 1))).enumType;
				enums.add(en);
			}
		}
		return enums.toArray(new EnumType[]{});
	}


	/**
	 * <p> 此枚举类型是否被引用
	 */
	private boolean isUsedByAttrib(String emName) {
		boolean flag = false;
		// Returns true at the first registered implementation that reports the name as used. With
		// nothing registered the result is false, so every enum counts as unused.
		ArrayList<InterEM> iEMList = InterEMManager.getInstance().getInterEMList();
		for (int i = 0; i < iEMList.size(); i++) {
			InterEM iEM = iEMList.get(i);
			if (iEM.isEnumTypeUsed(emName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}


}

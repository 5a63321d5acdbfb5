/*
 * Edits one enum and its list of items in a panel shared through a single lazily created instance.
 * updateDataAndUI loads an EnumItem, or blank defaults, into the fields and emChildList, stores
 * the mode in flag (0 view, 1 add, 2 modify) and shows or locks controls to match. initTableData
 * copies emChildList into the table, one row per item with a checkbox, a wrapped item, its value
 * and its description; delete removes checked rows from emChildList and rebuilds the table. OK
 * validates the fields and item values and sends the enum to EnumClient's service to add or modify
 * it. It then refreshes EnumManagerPanel and returns this panel to view mode with the manager's
 * selected enum.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.client.omd.enumManager.toOutside.InterEM;
import com.taltatro.client.omd.enumManager.toOutside.InterEMManager;
import com.taltatro.client.omd.enumManager.wrapper.EnumChildWrapper;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.mw.InvocationUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 显示枚举信息
 * 
 */
public class EnumItemPanel extends JPanel {
	private static final long serialVersionUID = -6093961120146139979L;

	/**
	 * Shared instance; created on the first getInstance call and kept afterwards, so every caller
	 * works on the same fields, list and mode.
	 */
	private static EnumItemPanel enumItemPanel = null;

	private JPanel northPanel;// 顶层panel
	private JPanel centerPanel;// 中间panel
	private JPanel southPanel;// 底部panel

	// 属性
	private JTextField tfName;// 名称
	private JTextField tfLabel;// 标签
	private JTextField tfLength;// 长度;
	private JComboBox cbType;// 类型// String Interger
	// 枚举项列表

	private JPanel cen_centerPanel;// 中间panel上的中间panel
	private JPanel cen_southPanel;// 中间panel上的底部panel

	private JXTable emChildTable;// 枚举项表格
	private EmItemTableModel tableModel;// 表格模型
	private final int TABLE_HEADER_HEIGHT = 25;// 标题头高度
	private final int ROW_HEIGHT = 30;// 行高度

	private JButton btnCreate;// 创建按钮
	private JButton btnModify;// 修改按钮
	private JButton btnDelete;// 删除按钮

	private JButton btnOK;// 确定按钮
	private JButton btnCancel;// 取消按钮

	/**
	 * Working copy of the enum's items: the table is rebuilt from it, deletes remove from it, and
	 * OK copies it into the enum's children. updateDataAndUI replaces it with a new list on each
	 * call.
	 */
	public ArrayList<EnumChild> emChildList = new ArrayList<EnumChild>();
	public final String ENUMITEM = "enumItem";
	
	/**
	 * Enum last loaded by updateDataAndUI or built by an add; modify mode changes this object in
	 * place, and cancel in modify mode reloads it.
	 */
	private EnumItem emItem = null;
	private int flag ;//0查看模式 ,1新增模式,2修改模式

	/**
	 * Order matters: initTableData needs the table and model built by initUI, and addListener
	 * needs the buttons it creates.
	 */
	private EnumItemPanel() {
		initUI();
		initTableData();
		addListener();
	}

	/**
	 * The first call builds the whole UI; later calls return that same panel.
	 */
	public static EnumItemPanel getInstance() {
		if (enumItemPanel == null)
			enumItemPanel = new EnumItemPanel();
		return enumItemPanel;
	}

	@SuppressWarnings("unchecked")
	private void initUI() {
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		setBorder(BorderFactory.createTitledBorder("枚举信息"));

		// //////////////////////顶层/////////////////////
		northPanel = new JPanel();
		add(northPanel, BorderLayout.NORTH);
		northPanel.setLayout(new GridBagLayout());

		// 名称
		int gridY = 0;
		northPanel.add(new JLabel("名称"), getGBC(0, gridY, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfName = new JTextField(30);
		northPanel.add(tfName, getGBC(1, gridY, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		
		// 标签
		gridY++;
		northPanel.add(new JLabel("标签"), getGBC(0, gridY, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfLabel = new JTextField(30);
		northPanel.add(tfLabel, getGBC(1, gridY, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		
		// 类型
		gridY++;
		northPanel.add(new JLabel("类型"), getGBC(0, gridY, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		// The items are exactly "Integer" and "String", the same strings checkEMChildValue
		// compares the type against and updateDataAndUI selects from a loaded enum.
		cbType = new JComboBox();
		cbType.addItem("Integer");
		cbType.addItem("String");
		northPanel.add(cbType, getGBC(1, gridY, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		
		// 长度
		gridY++;
		northPanel.add(new JLabel("长度"), getGBC(0, gridY, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 3));
		tfLength = new JTextField(30);
		northPanel.add(tfLength, getGBC(1, gridY, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 3));
		
		// //////////////////////中层////////////////////
		centerPanel = new JPanel();
		add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new BorderLayout());

		cen_centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder("枚举项"));
		cen_southPanel = new JPanel();

		centerPanel.add(cen_centerPanel, BorderLayout.CENTER);
		centerPanel.add(cen_southPanel, BorderLayout.SOUTH);

		// 初始化表格
		tableModel = new EmItemTableModel();
		emChildTable = new JXTable(tableModel);
		// Column 0 holds one JCheckBox per row; deleteEmItems reads its isSelected state, so this
		// editor and renderer keep the column as clickable checkboxes.
		TableColumn column = emChildTable.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		column.setMinWidth(30);
		column.setMaxWidth(30);
		column.setPreferredWidth(30);
		emChildTable.setRowHeight(ROW_HEIGHT);

		// UI与操作相关
		emChildTable.setHorizontalScrollEnabled(true);// 控制伸缩
		emChildTable.setHighlighters(new Highlighter[] { HighlighterFactory
				.createAlternateStriping() });
		emChildTable.setSortable(false);
		// 标题头高度
		JTableHeader tableHeader = emChildTable.getTableHeader();
		// Only the height is overridden; the width keeps the header's own preferred value.
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		cen_centerPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
		cen_centerPanel.setAutoscrolls(true);
		cen_centerPanel.setLayout(new BorderLayout(5, 5));
		cen_centerPanel.add(new JScrollPane(emChildTable), BorderLayout.CENTER);

		btnCreate = new JButton("增加");
		btnModify = new JButton("修改");
		btnDelete = new JButton("删除");
		cen_southPanel.add(btnCreate);
		cen_southPanel.add(btnModify);
		cen_southPanel.add(btnDelete);

		// //////////////////////底层/////////////////////
		southPanel = new JPanel();

		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");

		southPanel.add(btnOK);
		southPanel.add(btnCancel);

		add(southPanel, BorderLayout.SOUTH);
	}


	/**
	 * Uses padxy for all four insets and also as the ipadx and ipady internal padding, so 3 gives
	 * a 3-pixel margin on each side plus internal padding of 3.
	 */
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth,
			int gridheight, double weightx, double weighty, int anchor,
			int fill, int padxy) {
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight,
				weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy,
						padxy), padxy, padxy);
	}

	private void addListener() {
		btnCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {// 增加枚举项
				// checkLength must pass before the parse below, so Integer.valueOf only sees
				// digits starting with 1-9; the dialog gets the current type and length to
				// validate the new item against.
				if(!checkLength()){
					return;
				}
				int length = Integer.valueOf(tfLength.getText());
				EmItemDialog emItemDialog = new EmItemDialog(null,
						(String)cbType.getSelectedItem(),length);
				emItemDialog.setVisible(true);

			}
		});
		btnModify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {// 修改枚举项
				int row = emChildTable.getSelectedRow();
				if (row >= 0) {// 有枚举项被选中
					// Column 1 holds an EnumChildWrapper; the name, value and description of its
					// emChild are copied into a new EnumChild for the dialog.
					EnumItem shown = ((EnumChildWrapper) emChildTable
							.getValueAt(row, 1)).emChild;
					EnumChild emItem = new EnumChild(shown.name, shown.value, shown.description);

					if(!checkLength()){
						return;
					}
					int length = Integer.valueOf(tfLength.getText());
					
					EmItemDialog emItemDialog = new EmItemDialog(emItem,(String)cbType.getSelectedItem(),length);
					emItemDialog.setVisible(true);
				} else {
					JOptionPane.showMessageDialog(null, "请选中数据", "无数据",
							JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {// 删除枚举项
				// The delete runs only when the user picks OK; any other answer, or closing the
				// dialog, returns.
				if (JOptionPane.showConfirmDialog(
						EnumItemPanel.getInstance(), "是否确认删除选择的枚举项",
						"确认框", JOptionPane.OK_OPTION) != JOptionPane.OK_OPTION)
					return;
				// emChildList is trimmed first and the table is then rebuilt, so the rows match
				// the shorter list.
				deleteEmItems();
				initTableData();
			}
		});

		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {// 确认按钮
				// Add mode checks the name's format and uniqueness, builds a fresh EnumItem from
				// the fields and makes the current user both creator and modifier.
				if (flag==1) {
					if (!checkName())	return;

					emItem = new EnumItem();

					emItem.name = tfName.getText();
					emItem.label = tfLabel.getText();
					emItem.type = (String) cbType.getSelectedItem();
					// An empty length falls back to 50; any other non-numeric entry stops the add
					// with a warning.
					if(tfLength.getText().equals(""))
						emItem.length = 50;
					else {
						try {
							emItem.length = Integer.valueOf(tfLength.getText());
						} catch (NumberFormatException ex) {
							JOptionPane.showMessageDialog(null, "长度只能为数字", "长度只能为数字",
									JOptionPane.WARNING_MESSAGE);
							return;
						}
					}

					// 检查枚举项的值如果类型不同，检测值是否合法，值长度不能超过最大长度。
					if (!checkEMChildValue(emItem.type, emItem.length))
						return;

					// 填充枚举项目列表
					emItem.children = emChildList.toArray(new EnumChild[0]);
					String userName = InvocationUtility.getInvocation().userName;
					emItem.creator = userName;
					emItem.modifier = userName;

					boolean addSuccess;
					try {
						// On success the manager's table is reloaded, the enum now selected there
						// is fetched in EnumItem form and shown here in view mode, and the manager
						// is set back to mode 0. A false result leaves this panel in add mode; a
						// VCIError is only printed.
						addSuccess = EnumClient.getService().addEmItem(emItem);
						if (addSuccess) {
							JOptionPane.showMessageDialog(null, "添加枚举成功", "添加枚举成功",
									JOptionPane.INFORMATION_MESSAGE);
							EnumManagerPanel.getInstance().initTableData();
							EnumItem selected = oldView(EnumManagerPanel.getInstance().getSelectedEnum());
							updateDataAndUI(selected, 0);
							EnumManagerPanel.getInstance().setFlag(0);
							
						} else {
							JOptionPane.showMessageDialog(null, "添加枚举失败", "添加枚举失败",
									JOptionPane.ERROR_MESSAGE);
						}
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
				} else if(flag==2){
					// Modify mode edits the loaded emItem in place; its name stays as loaded
					// because the name field is read-only in this mode, and only the modifier is
					// updated.
					if (emItem == null) {
						JOptionPane.showMessageDialog(null, "请选择要修改的枚举",
								"选择枚举", JOptionPane.WARNING_MESSAGE);
						return;
					}

					emItem.label = tfLabel.getText();
					emItem.type = (String) cbType.getSelectedItem();
					// An empty length becomes 0 here, not 50 as in add mode; checkEMChildValue
					// then passes only an empty item list, since every value is either empty or
					// longer than 0.
					if(tfLength.getText().equals(""))
						emItem.length = 0;
					else {
						try {
							emItem.length = Integer.valueOf(tfLength.getText());
						} catch (NumberFormatException ex) {
							JOptionPane.showMessageDialog(null, "长度只能为数字", "长度只能为数字",
									JOptionPane.WARNING_MESSAGE);
							return;
						}
					}

					// 检查枚举项的值如果类型不同，检测值是否合法，值长度不能超过最大长度。
					if (!checkEMChildValue(emItem.type, emItem.length))
						return;

					// 填充枚举项目列表
					emItem.children = emChildList.toArray(new EnumChild[0]);

					emItem.modifier = InvocationUtility.getInvocation().userName;

					boolean mdSuccess;
					try {
						mdSuccess = EnumClient.getService().modifyEmItem(emItem);
						if (mdSuccess) {
							// Each registered InterEM gets updateAtt with the enum read again by
							// name, so the service is queried once per registered InterEM.
							ArrayList<InterEM> interEMList = InterEMManager.getInstance().getInterEMList();
							Iterator<InterEM> itor = interEMList.iterator();
							while(itor.hasNext()){
								InterEM inter = itor.next();
								inter.updateAtt(EnumClient.getService().getEnumTypeByName(emItem.name));
							}
							
							JOptionPane.showMessageDialog(null, "修改枚举成功", "修改枚举成功",
									JOptionPane.INFORMATION_MESSAGE);
							EnumManagerPanel.getInstance().initTableData();
							EnumItem selected = oldView(EnumManagerPanel.getInstance().getSelectedEnum());
							updateDataAndUI(selected, 0);
							EnumManagerPanel.getInstance().setFlag(0);
						} else {
							JOptionPane.showMessageDialog(null, "修改枚举失败", "修改枚举失败",
									JOptionPane.ERROR_MESSAGE);
						}
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		
		
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {// 取消按钮

				// Cancel in add mode resets to blank defaults and in modify mode reloads emItem;
				// both end in view mode, and in view mode the click changes nothing here.
				// Listeners added through addCancelActionListener also fire on the same click.
				if (flag==1) {
					updateDataAndUI(null, 0);// 取消新增
				}else if(flag==2){
					updateDataAndUI(emItem, 0);// 取消修改
				}
			}
		});
	}
	/**
	 * 给枚举管理界面的取消按钮添加监听
	 * @param listener
	 */
	public void addCancelActionListener(ActionListener listener)
	{
		btnCancel.addActionListener(listener);
	}

	public void initTableData() {
		if (emChildList == null)
			return;

		// The row count is set to the list size first so setValueAt has rows to write to;
		// setInitFlag(false) brackets the writes and is turned back on once every row is filled.
		tableModel.setRowCount(emChildList.size());
		tableModel.setInitFlag(false);
		for (int i = 0; i < emChildList.size(); i++) {
			EnumChild emChild = emChildList.get(i);
			// Each rebuild gives every row a new unchecked JCheckBox, so earlier checks are lost;
			// column 1 wraps the child as an EnumItem with only name, value and description filled
			// in.
			emChildTable.setValueAt(new JCheckBox(), i, 0);
			emChildTable.setValueAt(new EnumChildWrapper(new EnumItem(emChild.name, "", "", emChild.value, 0, emChild.description, new EnumChild[0], "", "")), i, 1);
			emChildTable.setValueAt(emChild.value, i, 2);
			emChildTable.setValueAt(emChild.description, i, 3);
		}
		tableModel.setInitFlag(true);
		emChildTable.updateUI();
		
	}
	/**
	 * 按模式更新数据与界面：
	 * 0 查看模式
	 * 1 新增模式
	 * 2 修改模式
	 */
	public void updateDataAndUI(EnumItem emItem,int flag) {
		// The mode is stored first so the OK and Cancel listeners act on it. The children array is
		// copied into a new list, so deletes here leave emItem.children alone until OK writes the
		// list back.
		this.flag = flag;
		
		if (emItem != null){
			tfName.setText(emItem.name);
			tfLabel.setText(emItem.label);
			cbType.setSelectedItem(emItem.type);
			tfLength.setText(String.valueOf(emItem.length));
			emChildList = new ArrayList<EnumChild>();
			for (int i = 0; i < emItem.children.length; i++) {
				emChildList.add(emItem.children[i]);
			}
			initTableData();
			//保存可能要进行修改的枚举对象
			this.emItem = emItem;
		}
		else {
			// With no enum, name and label are emptied, length becomes 50 and the item list is
			// emptied; emItem and the type selection are left as they were.
			tfName.setText("");
			tfLabel.setText("");
			tfLength.setText("50");
			emChildList = new ArrayList<EnumChild>();
			initTableData();
		}
		
		// View mode locks all inputs and hides all buttons, add mode opens everything, and modify
		// mode opens everything except the name; any other flag leaves the controls as they were.
		if (flag==0) {
			tfName.setEditable(false);
			tfLabel.setEditable(false);
			cbType.setEnabled(false);
			tfLength.setEditable(false);
			
			btnCreate.setVisible(false);
			btnModify.setVisible(false);
			btnDelete.setVisible(false);
			
			btnOK.setVisible(false);
			btnCancel.setVisible(false);
		}
		
		if (flag==1) {
			tfName.setEditable(true);
			tfLabel.setEditable(true);
			cbType.setEnabled(true);
			tfLength.setEditable(true);
			
			btnCreate.setVisible(true);
			btnModify.setVisible(true);
			btnDelete.setVisible(true);
			
			btnOK.setVisible(true);
			btnCancel.setVisible(true);
		}
		
		if (flag==2) {
			tfName.setEditable(false);
			tfLabel.setEditable(true);
			cbType.setEnabled(true);
			tfLength.setEditable(true);
			
			btnCreate.setVisible(true);
			btnModify.setVisible(true);
			btnDelete.setVisible(true);
			
			btnOK.setVisible(true);
			btnCancel.setVisible(true);
		}
		
	}

	/**
	 * 检查名称是否合法：非空、只含英文字母且未被使用
	 * 
	 * @return
	 */
	private boolean checkName() {
		if (tfName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "请输入枚举名", "注意",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		String name = tfName.getText();
		// The pattern also admits spaces and the empty string; empty was rejected above, so "my
		// enum" passes while "enum1" fails.
		if (!name.matches("[a-z A-Z]*")) {
			JOptionPane.showMessageDialog(this, "枚举名只能为英文字母", "注意",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		try {
			//检测名称是否相同，相同时返回true
			if(EnumClient.getService().checkRowIsExists(tfName.getText())){
				JOptionPane.showMessageDialog(this, "枚举名已经存在", "注意",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}else{
				return true;
			}
		} catch (VCIError e) {
			e.printStackTrace();
			return true;
		} catch (HeadlessException e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 删除枚举项列表中被选中的枚举项
	 */
	private void deleteEmItems() {
		boolean hasSeletedChildFlag = false;
		// Removal goes by row index from emChildList while the table rows stay fixed; rows are
		// walked from the last so earlier indexes remain valid during the loop.
		for (int i = emChildTable.getRowCount() - 1; i >= 0; i--) {
			JCheckBox cb = (JCheckBox) emChildTable.getValueAt(i, 0);
			if (cb.isSelected()) {
				emChildList.remove(i);
				hasSeletedChildFlag = true;
			}
		}
		// Nothing is removed when no box is checked; the caller still rebuilds the table
		// afterwards.
		if (!hasSeletedChildFlag) {
			JOptionPane.showMessageDialog(this, "请选中要删除的枚举项", "未选枚举项",
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 检查枚举项的值与类型是否匹配
	 * 
	 * @param type 枚举的类型
	 * @param length 枚举的最大长度
	 * @return
	 */
	private boolean checkEMChildValue(String type, long length) {
		// Stops at the first failing item and shows one message. Checks run in the order empty,
		// too long, then type, so "abc" with length 2 in Integer mode reports the length and not
		// the type.
		boolean result = true;
		for (int i = 0; i < emChildList.size(); i++) {
			String value = emChildList.get(i).value;
			if (value.equals("")) {
				JOptionPane.showMessageDialog(this, "枚举项值不能空", "枚举项值不能空",
						JOptionPane.WARNING_MESSAGE);
				result = false;
				break;
			} else if (value.length() > length) {
				JOptionPane.showMessageDialog(this, "超过最大长度", "超过最大长度",
						JOptionPane.ERROR_MESSAGE);
				result = false;
				break;
			} else if (type.equals("Integer")) {
				// Only 0 or an integer with no leading zero passes: "0", "-5" and "12" pass, while
				// "007" and "-0" fail, as in EmItemDialog.
				if (!value.matches("0|-?[1-9][0-9]*")) {
					JOptionPane.showMessageDialog(this, "枚举项值只能为Integer",
							"枚举项值类型错误", JOptionPane.WARNING_MESSAGE);
					result = false;
					break;
				}
			} else if (type.equals("String")) {
			}
		}
		return result;
	}

	/**
	 * 检查输入的枚举属性中长度是否合法
	 * 
	 * @return
	 */
	private boolean checkLength() {
		if (tfLength.getText().equals("")) {
			JOptionPane
					.showMessageDialog(this, "请输入最大长度", "请输入最大长度",
							JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (!tfLength.getText().matches("[1-9][0-9]*")) {
			JOptionPane.showMessageDialog(this, "长度只能为数字", "长度只能为数字",
					JOptionPane.WARNING_MESSAGE);
			return false;
		} else {
			return true;
		}

	}


	/** The manager panel's enum in the old EnumItem{children} view this panel edits. */
	private static EnumItem oldView(EnumType enumType) throws PLException {
		// Fetches the full enum by name so its children can be shown. A null type, as when nothing
		// is selected in the manager, gives null, and updateDataAndUI then shows the blank
		// defaults.
		return enumType == null ? null : EnumClient.getService().getEmItemByName(enumType.name);
	}
}

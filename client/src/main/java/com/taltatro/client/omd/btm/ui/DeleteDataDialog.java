/*
 * A modal Swing dialog that lists business types, link types and a fixed set of database and
 * workflow table names as checkable rows, and empties the rows the user selects. The constructor
 * builds the layout, wires the buttons, then fills the table, so every row exists before any
 * listener can read it. Rows sit in four consecutive blocks (business types, link types, tables,
 * workflowTables), and the delete handler finds each block again by recomputing the same offsets
 * from the two list sizes. Each cleared row gets its status cell rewritten through updateTable,
 * and a per-row exception is reported without stopping the remaining rows.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class DeleteDataDialog extends JDialog {

	private static final long serialVersionUID = 2315167245802578900L;

	/// 数据库表
	private String[] tables = new String[] {
			"pl_qtemplate",
			"PL_QTEMPLATEDEF",
			"pl_typeright", "plcommandparameter", "plpagedefination",
			"pluilayout", "pltabbutton", "pltabpage", "plportalvi",
			"plreleasedobj" };

	/// 需要清除的工作流表
	private String[] workFlowTables = new String[] { "PLPROCESSTEMPLATE", // 流程模板表
			"PLPROCESSCATEGORY", // 对应流程分类
			"PLPROCESSTASK", // 流程/任务结点对应
			"PLPROCESSTASKPROPERTY", // 流程/属性资源映射表
			"PLFLOWAPPROVEOPINION", // 流程审批意见表
			"PLFLOWOBJECT", // 流转对象表
			"PLFLOWINSTANCE", // 流程实例信息表
			"WORKFLOW_TASK_CC_TABLE", // 流程任务抄送记录
			"PLTASKDESC", // 流程任务描述表
			"PLTASKSASSIGNED", // 任务转办记录表
			"JBPM_SUBPROCESSTEM", // 子流程映射表
			"JBPM4_TASKANDUSERCONFIG", // 流程任务策略表
			"PLREVOKEPOLICY", // 流程任务策略表
			"JBPM4_TASKANDUSERCONFIGEX", "JBPM4_DEPLOYPROP", // JBPM流程配置表
			"JBPM4_HIST_DETAIL", "JBPM4_ID_MEMBERSHIP", "JBPM4_JOB",
			"JBPM4_PARTICIPATION", "JBPM4_VARIABLE", "JBPM4_HIST_ACTINST",
			"JBPM4_HIST_VAR", "JBPM4_ID_GROUP", "JBPM4_ID_USER",
			"JBPM4_LOB", // JBPM表
			"JBPM4_DEPLOYMENT",
			"JBPM4_HIST_PROCINST",
			"JBPM4_HIST_TASK",
			"JBPM4_TASK",
			"JBPM4_SWIMLANE",
			"JBPM4_EXECUTION",
			"JBPM4_PROPERTY", // JBPM表
	};

	/**
	 * Their sizes fix the row offsets used by both initData and the delete handler, so they must
	 * keep the same size while the dialog is open.
	 */
	private List<String> btNames;
	private List<String> ltNames;

	private JPanel centerPanel;
	private JPanel southPanel;

	private JButton btnDelete;
	private JButton btnCancel;

	private JXTable table;
	private TableModelWithCheckBox model;

	private final int TABLE_HEADER_HEIGHT = 25;// 标题高度
	private final int ROW_HEIGHT = 30;// 行高
	private JButton btnSelAll;
	private JButton btnSelOpp;
	private JPanel northPanel;

	/**
	 * Order matters: initUI creates the buttons and model that addListener and initData use. The
	 * dialog does not show itself; since it is modal, the caller's setVisible(true) blocks until
	 * it is closed.
	 */
	public DeleteDataDialog(List<String> btNames, List<String> ltNames) {
		super();
		this.btNames = btNames;
		this.ltNames = ltNames;
		initUI();
		addListener();
		initData();
	}

	private void initUI() {
		this.setTitle("清除数据框");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Half the screen in each direction, e.g. a 1920x1080 screen gives a 960x540 dialog.
		this.setSize(screenSize.width / 2, screenSize.height / 2);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setLayout(new BorderLayout());

		northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.add(northPanel, BorderLayout.NORTH);
		this.add(centerPanel, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);
		// 全选，反选
		btnSelAll = new JButton("全选");
		btnSelOpp = new JButton("反选");
		northPanel.add(btnSelAll);
		northPanel.add(btnSelOpp);

		table = new JXTable();
		model = new TableModelWithCheckBox();
		model.setColumnCount(4);
		// Column 0 holds the checkbox, 1 the name, 2 the row's kind, 3 its clear status; the
		// delete code reads and writes these indices directly.
		model.setColumnIdentifiers(new String[] { "", "类型名 ", "类型", "清除状态" });
		table.setModel(model);
		// Column 0 cells hold JCheckBox objects rather than Booleans, so every reader of that
		// column casts to JCheckBox.
		TableColumn column = table.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		column.setPreferredWidth(10);
		table.setHorizontalScrollEnabled(true);
		table.setAutoscrolls(true);
		table.setSortable(false);
		// adjust strip
		table.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		// set row height
		table.setRowHeight(ROW_HEIGHT);
		// set column header height
		JTableHeader tableHeader = table.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		// Only the height is replaced; the header keeps its computed preferred width.
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		btnDelete = new JButton("清除");
		btnCancel = new JButton("关闭");
		southPanel.add(btnDelete);
		southPanel.add(btnCancel);
	}

	private void initData() {
		// Every cell write in this method happens while the model's init flag is false, and the
		// flag is set back to true at the end, as updateTable also does.
		model.setInitFlag(false);
		int btSize = btNames.size();
		int ltSize = ltNames.size();
		// With 3 business types and 2 link types this is 3 + 2 + 10 + 32 = 47 rows: 0-2 business,
		// 3-4 link, 5-14 tables, 15-46 workflow tables.
		model.setRowCount(btSize + ltSize + tables.length
				+ workFlowTables.length);
		for (int i = 0; i < btSize; i++) {
			// Each row gets its own JCheckBox instance, so selecting one row does not affect
			// another.
			table.setValueAt(new JCheckBox(), i, 0);
			table.setValueAt(btNames.get(i), i, 1);
			table.setValueAt("业务类型", i, 2);
			table.setValueAt("未清除", i, 3);
		}
		for (int i = 0; i < ltSize; i++) {
			table.setValueAt(new JCheckBox(), i + btSize, 0);
			table.setValueAt(ltNames.get(i), i + btSize, 1);
			table.setValueAt("链接类型", i + btSize, 2);
			table.setValueAt("未清除", i + btSize, 3);
		}
		for (int i = 0; i < tables.length; i++) {
			table.setValueAt(new JCheckBox(), i + btSize + ltSize, 0);
			table.setValueAt(tables[i], i + btSize + ltSize, 1);
			table.setValueAt("-", i + btSize + ltSize, 2);
			table.setValueAt("未清除", i + btSize + ltSize, 3);
		}

		for (int i = 0; i < workFlowTables.length; i++) {
			table.setValueAt(new JCheckBox(), i + btSize + ltSize
					+ tables.length, 0);
			table.setValueAt(workFlowTables[i], i + btSize + ltSize
					+ tables.length, 1);
			table.setValueAt("-", i + btSize + ltSize + tables.length, 2);
			table.setValueAt("未清除", i + btSize + ltSize + tables.length, 3);
		}
		model.setInitFlag(true);
	}

	private void addListener() {
		btnSelAll.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		});
		btnSelOpp.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectOpposite();
			}
		});
		btnDelete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Checks every row, including the fixed and workflow tables, which the last loop
				// below clears by name.
				if (!hasSelect()) {
					// getInstance is used as the parent because inside this anonymous listener
					// "this" would be the listener, not the dialog.
					JOptionPane.showMessageDialog(getInstance(), "请选择要清楚的数据类型",
							"未选中数据", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				int option = JOptionPane.showConfirmDialog(getInstance(),
						"确认删除所选类型数据?该操作不可回滚", "删除确认框", JOptionPane.YES_NO_OPTION);
				if (option != JOptionPane.YES_OPTION)
					return;
				// The offsets are recomputed from the lists rather than stored, matching the block
				// layout written by initData.
				int btSize = btNames.size();
				int ltSize = ltNames.size();
				// Business-type and link-type rows are truncated through their services; rows for
				// the fixed tables and workflow tables are emptied by name in the last loop.
				for (int i = 0; i < btSize; i++) {
					if (((JCheckBox) table.getValueAt(i, 0))
							.isSelected()) {
						String btName = (String) table.getValueAt(i, 1);
						try {
							// If the service returns false, no status is written and the row keeps
							// its previous status text.
							if (BtmClient.getService().truncateTable(btName)) {
								updateTable(i, 3, "成功");
							}
						} catch (PLException e1) {
							e1.printStackTrace();
							updateTable(i, 3, "失败");
						}
					}
				}
				for (int i = 0; i < ltSize; i++) {
					if (((JCheckBox) table
							.getValueAt(i + btSize, 0)).isSelected()) {
						String ltName = (String) table.getValueAt(i + btSize, 1);
						try {
							if (LinkTypeStart.getService().truncateTable(
									ltName)) {
								updateTable(i + btSize, 3, "成功");
							}
						} catch (PLException e1) {
							e1.printStackTrace();
							updateTable(i + btSize, 3, "失败");
						}
					}
				}
				// Runs to the table's row count, covering both the tables block and the
				// workflowTables block in one pass.
				for (int i = btSize + ltSize; i < table.getRowCount(); i++) {
					if (((JCheckBox) table.getValueAt(i, 0)).isSelected()) {
						String tableName = (String) table.getValueAt(i, 1);
						try {
							if (new ClientBusinessObjectOperation().executeUpdateSql("delete from " + tableName)) {
								updateTable(i, 3, "成功");
							}
						} catch (PLException e1) {
							e1.printStackTrace();
							updateTable(i, 3, "失败");
						}
					}
				}
				// Shown after all three loops regardless of how many rows succeeded or failed;
				// per-row results are only visible in the status column.
				JOptionPane.showMessageDialog(getInstance(), "清楚数据完成",
						"清楚数据完成", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dipose_();
			}
		});
	}

	/**
	 * Returns at the first checked box; an empty table returns false, which makes the delete
	 * handler stop before asking for confirmation.
	 */
	protected boolean hasSelect() {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (((JCheckBox) table.getValueAt(i, 0)).isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes one cell with the model's init flag turned off, then restores it and calls updateUI
	 * so the changed status is redrawn.
	 */
	private void updateTable(int row, int column, String value) {
		model.setInitFlag(false);
		table.setValueAt(value, row, column);
		model.setInitFlag(true);
		table.updateUI();
	}

	/**
	 * Changing a stored JCheckBox does not fire a table model event, so updateUI is needed to
	 * repaint the checkbox column.
	 */
	private void selectAll() {
		for (int i = 0; i < table.getRowCount(); i++) {
			((JCheckBox) table.getValueAt(i, 0)).setSelected(true);
		}
		table.updateUI();
	}

	/**
	 * Flips each row's checkbox independently, e.g. rows checked as [on, off, off] become [off,
	 * on, on].
	 */
	private void selectOpposite() {
		for (int i = 0; i < table.getRowCount(); i++) {
			JCheckBox chb = (JCheckBox) table.getValueAt(i, 0);
			if (chb.isSelected()) {
				chb.setSelected(false);
			} else {
				chb.setSelected(true);
			}
		}
		table.updateUI();
	}

	/**
	 * Closes the dialog and releases its window resources; it is the close button's only action.
	 */
	private void dipose_() {
		this.dispose();
	}

	/**
	 * Returns the dialog itself so anonymous listeners can pass it as the parent of option panes.
	 */
	private JDialog getInstance() {
		return this;
	}
}

/*
 * Shows a modal dialog that lists files in a one-column table and gives the user buttons to select
 * files, export a template and submit. All buttons share one listener, which gets this dialog so
 * it can read and replace the file list, the selected data and the department map. The table's
 * data provider reads the `lists` field each time it loads, so whatever `setLists` installs is
 * what the table shows on its next load. The constructor builds no widgets; `init()` must run
 * before the dialog is shown or `getSelectedFiles()` is called.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.framework.rightConfig.modelConfig.ModuleConfigMainPanel;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class FunOperateImportDialog extends VCIJDialog {
	private static final long serialVersionUID = 6400165410571370254L;
	/**
	 * 按钮监听器
	 */
	private FunOperateExcelImportDialogActionListener actionListener = new FunOperateExcelImportDialogActionListener(this);
	/**
	 *保存按钮
	 */
	private VCIJButton btnSave = VCISwingUtil.createVCIJButton("save", "提交", "save",
			"accept.png", actionListener);
	/**
	 * 导出模板按钮
	 */
	private VCIJButton btnExport = VCISwingUtil.createVCIJButton("export", "导出Excel模板",
			"导出Excel模板", "search.png", actionListener);
	/**
	 * 选择导入文件按钮
	 */
	private VCIJButton btnSelect = VCISwingUtil.createVCIJButton("select", "选择导入文件",
			"选择导入文件", "search.png", actionListener);

	/**
	 * Backing rows for the table; `MyDataProvider.getDatas` returns its full contents on every
	 * call.
	 */
	private ArrayList<java.io.File> lists = new ArrayList<File>();
	/**
	 * 选择传出的值
	 */
	private Object[] selectedDatas = null;
	/**
	 * 当前执行者
	 */
	private ModuleConfigMainPanel actionExecute = null;
	/**
	 * 所有部门
	 */
	private HashMap<String, String> allDept = new HashMap<String, String>();

	/**
	 * Table provider with one column, "文件", whose cell holds the file's name.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<File> {

		@Override
		public int getTotal() {
			return total;
		}

		String[] strs = null;

		@Override
		public String[] getSpecialColumns() {
			// `strs` is filled only here, and `getNewRowNode` loops over it, so rows can be built
			// only after the table has asked for its columns.
			strs = new String[1];
			strs[0] = "文件";
			return strs;
		}

		@Override
		public VCIJTableNode<File> getNewRowNode(File file) {
			VCIJTableNode<File> node = new VCIJTableNode<File>(file);
			// With the single column, each row gets one value: for example a file at
			// C:/data/ops.xls is shown as "ops.xls".
			for (String column : strs) {
				node.setPropertyValue(column, file.getName());
			}
			return node;
		}

		@Override
		public File[] getDatas(int arg0, int arg1) {
			// Both paging arguments are ignored and the whole list is returned each time, which
			// matches paging being switched off in `getCenterPanel`.
			return lists.toArray(new File[0]);
		}

	}

	/**
	 * Modal and owned by the client's main frame; the panel passed in is kept as the executor that
	 * the listener can reach through `getActionExecute`.
	 */
	public FunOperateImportDialog(ModuleConfigMainPanel modelManagementPanel) {
		super(ClientContextVariable.getFrame(), true);
		this.actionExecute = modelManagementPanel;
	}

	/**
	 * The table panel is created during this call, so `getSelectedFiles` depends on `init` having
	 * run.
	 */
	public void init() {
		setTitle("功能模块管理导入");
		setLayout(new BorderLayout());
		add(getNorthPanel(), BorderLayout.NORTH);
		add(new VCIJScrollPane(getCenterPanel()), BorderLayout.CENTER);
		add(getSouthButtonPanel(), BorderLayout.SOUTH);
	}

	private VCIJPanel getNorthPanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new FlowLayout());
		// FlowLayout ignores the BorderLayout constraint, so the button is simply placed in a
		// centred row.
		pal.add(btnSelect, BorderLayout.CENTER);
		return pal;
	}

	/**
	 * Stays null until `getCenterPanel` runs inside `init`.
	 */
	VCIJTablePanel<File> tablePanel = null;

	/**
	 * 导入文件列表面板
	 *
	 * @return 表格面板
	 */
	private VCIJTablePanel<File> getCenterPanel() {
		MyDataProvider dataProvider = new MyDataProvider();

		tablePanel = new VCIJTablePanel<File>(dataProvider);
		tablePanel.setColumnDefaultWidth(500);
		// Paging and the table's own export are hidden, so all files appear on one page.
		tablePanel.setShowPaging(false);
		tablePanel.setShowExport(false);
		tablePanel.buildTablePanel();
		return tablePanel;
	}

	private VCIJPanel getSouthButtonPanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new FlowLayout());
		pal.add(btnSave);
		btnSave.setEnabled(true);
		return pal;
	}

	/**
	 * Returns the rows the user has highlighted, not the whole `lists` contents.
	 */
	public LinkedList<File> getSelectedFiles() {
		return tablePanel.getSelectedRowObjects();
	}

	public VCIJButton getBtnSave() {
		return btnSave;
	}

	public VCIJButton getBtnExport() {
		return btnExport;
	}

	public ModuleConfigMainPanel getActionExecute() {
		return actionExecute;
	}

	public void setActionExecute(ModuleConfigMainPanel actionExecute) {
		this.actionExecute = actionExecute;
	}

	public Object[] getSelectedDatas() {
		return selectedDatas;
	}

	public VCIJButton getBtnSelect() {
		return btnSelect;
	}

	public void setSelectedDatas(Object[] selectedDatas) {
		this.selectedDatas = selectedDatas;
	}

	public ArrayList<java.io.File> getLists() {
		return lists;
	}

	public void setLists(ArrayList<java.io.File> lists) {
		this.lists = lists;
	}

	public HashMap<String, String> getAllDept() {
		return allDept;
	}

	public void setAllDept(HashMap<String, String> allDept) {
		this.allDept = allDept;
	}

}

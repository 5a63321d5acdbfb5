/*
 * Shows a modal dialog for importing members from files. The constructor only stores the user
 * table panel; init builds the layout, with the select button at the top, the file table in the
 * center and the save button at the bottom. All three buttons share one
 * UsersExcelImportDialogActionListener that is given this dialog, and the listener works through
 * the getters and setters here, for example on the file list and the department map. The table's
 * data provider always returns the whole current `lists` content, and paging is turned off.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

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

public class UsersImportDialog extends VCIJDialog {
	
	private static final long serialVersionUID = 6400165410571370254L;
	/**
	 * Supplies the single-column file table; each row holds a File and shows its name.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<File> {
		public int getTotal() {
			return total;
		}

		String[] strs = null;

		/**
		 * Also fills `strs`, which getNewRowNode iterates over, so rows can only be built after
		 * this method has run.
		 */
		@Override
		public String[] getSpecialColumns() {
			strs = new String[1];
			strs[0] = "文件";
			return strs;
		}

		@Override
		public VCIJTableNode<File> getNewRowNode(File file) {
			VCIJTableNode<File> node = new VCIJTableNode<File>(file);
				for (String f : strs) {
					node.setPropertyValue(f, file.getName());
				}
			return node;
		}

		/**
		 * Ignores offset and limit and returns every file in `lists`, which matches the table
		 * having paging disabled.
		 */
		public File[] getDatas(int offset, int limit) {
			return lists.toArray(new File[0]);
		}
	}
	/**
	 * Built during field initialization with this dialog, so the listener exists before any button
	 * is created with it.
	 */
	private UsersExcelImportDialogActionListener actionListener = new UsersExcelImportDialogActionListener(this);

	private VCIJButton btnSave = VCISwingUtil.createVCIJButton("save", "提交", "save", "accept.png", actionListener);
	private VCIJButton btnExport = VCISwingUtil.createVCIJButton("export", "导出Excel模板", "导出Excel模板", "search.png",actionListener);
	private VCIJButton btnSelect = VCISwingUtil.createVCIJButton("select", "选择导入文件", "选择导入文件", "search.png",actionListener);
	private ArrayList<File> lists = new ArrayList<File>();
	private Object[] selectedDatas = null;
	private UserTablePanel actionExecute = null;
	/**
	 * Not read in this class; it is only exposed through getAllDept and setAllDept.
	 */
	private HashMap<String,String> allDept = new HashMap<String,String>();

	/**
	 * 构造函数
	 * 
	 * @param userTablePanel 用户表格面板
	 */
	public UsersImportDialog(UserTablePanel userTablePanel) {
		// The dialog is modal and owned by the client frame; its components are added only when
		// init is called.
		super(ClientContextVariable.getFrame(), true);
		actionExecute = userTablePanel;
	}

	/**
	 * 初始化界面
	 */
	public void init() {
		setTitle("成员导入");
		setLayout(new BorderLayout());
		add(getNorthPanel(), BorderLayout.NORTH);
		add(new VCIJScrollPane(getCenterPanel()), BorderLayout.CENTER);
		add(getSouthButtonPanel(), BorderLayout.SOUTH);
	}

	private VCIJPanel getNorthPanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new FlowLayout());
		pal.add(btnSelect, BorderLayout.CENTER);
		return pal;
	}
	/**
	 * Stays null until init runs getCenterPanel, so getSelectedFiles needs init to have been
	 * called first.
	 */
	VCIJTablePanel<File> tablePanel = null;
	private VCIJTablePanel<File> getCenterPanel() {
		MyDataProvider dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<File>(dataProvider);
		tablePanel.setColumnDefaultWidth(500);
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
	 * Returns the File objects of the rows currently selected in the table.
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

	public UserTablePanel getActionExecute() {
		return actionExecute;
	}

	public void setActionExecute(UserTablePanel actionExecute) {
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

	public ArrayList<File> getLists() {
		return lists;
	}

	public void setLists(ArrayList<File> lists) {
		this.lists = lists;
	}

	public HashMap<String, String> getAllDept() {
		return allDept;
	}

	public void setAllDept(HashMap<String, String> allDept) {
		this.allDept = allDept;
	}
	
}

/*
 * Swing panel for managing process categories: a table lists the categories under the "root"
 * parent, and add, edit and delete buttons act on them. MyDataProvider loads the rows and the row
 * count through ProcessCustomClientDelegate. The constructor wires the provider, table and
 * buttons, then builds the layout and applies permissions. Add and edit open
 * ProcessCategoryTypeDialog with an operation type of "create" or "modify". Delete checks each
 * selected category for process definitions before removing it, and each handler reloads the table
 * after its dialog or delete call.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * 流程分类管理
 *
 */
public class ProcessCustomTypePanel extends VCIBasePanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Supplies table rows from the server; getDatas sets total and getTotal reads it back.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<ProcessCategoryObject>{
		@Override
		public ProcessCategoryObject[] getDatas(int start, int limit) {
			ProcessCategoryObject[] processCategories = null;
			ProcessCategoryObject[] processCategoriesCount = null;


			try {
				ProcessCustomClientDelegate delSrv = new ProcessCustomClientDelegate(
						LogonApplication.getUserEntityObject());
				// The full list is fetched only so its length can serve as total; the rows shown
				// come from the paged call below, which takes limit before start.
				processCategoriesCount = delSrv.getProcessCategories("root"); // 总条数
				processCategories = delSrv.getProcessCategoriesByPage("root", limit, start);
				total = processCategoriesCount.length;
			} catch (VciException e) {
				// On VciException the trace is printed, null is returned and total keeps whatever
				// value it had before.
				e.printStackTrace();
			}

			return processCategories;
		}

		@Override
		public VCIJTableNode<ProcessCategoryObject> getNewRowNode(ProcessCategoryObject dataObj) {
			final VCIJTableNode<ProcessCategoryObject> node = new VCIJTableNode<ProcessCategoryObject>(dataObj);
			// Column keys come from getSpecialColumns, so key 0 holds the name and key 1 the
			// description.
			node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(getSpecialColumns()[1], dataObj.getDesc());

			return node;
		}

		@Override
		public String[] getSpecialColumns() {
			// Splitting on the comma yields two keys, and the second keeps the space that follows
			// the comma, e.g. " 描述".
			return "分类名称, 描述".split(",");
		}

		@Override
		public int getTotal() {
			return total;
		}
	}

	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", "增加", "增加", "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", "修改", "修改", "modify.gif", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", "删除", "删除", "delete.gif", null);
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	/**
	 * Buttons handed to the table panel, shown in this order.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<>();
	MyDataProvider dataProvider;
	VCIJTablePanel<ProcessCategoryObject> tablePanel;

	public ProcessCustomTypePanel(FunctionObject funcObj) {
		// The provider and table must exist before init(), because initComponents builds the table
		// from them; permissions are checked only after the buttons are placed.
		super(funcObj);
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<ProcessCategoryObject>(dataProvider);
		init();
		checkPermission();
	}

	/**
	 * 页面构建
	 */
	private void init() {
		/** 设置Object对象的模块名称 */
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
		initComponents();
		initAction();
	}

	/**
	 * 构建主体界面
	 */
	private void initComponents() {
		setLayout(new BorderLayout());
		add(initTablePanel(), BorderLayout.CENTER);
	}

	/**
	 * 权限校验
	 */
	private void checkPermission() {
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
	}



	/**
	 * 表格面板
	 *
	 * @return
	 */
	private VCIJPanel tablePanel() {
		int startIndex = dataProvider.getDataColumnStartIndex();
		final LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		// Widths apply to three consecutive columns, 250 each, counted from the provider's first
		// data column; e.g. a start index of 1 sets columns 1, 2 and 3.
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250 );
		widthMaps.put(startIndex++, 250);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);

		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(false);
		tablePanel.setShowExport(false);
		// All configuration has to be set before buildTablePanel; refreshTableData then performs
		// the first load.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}

	/**
	 * 表单部分
	 *
	 * @return
	 */
	public JPanel initTablePanel() {
		// Wraps the table in a panel with a titled border; initComponents calls it once.
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("流程分类定义"));

		pal.add(tablePanel(), java.awt.BorderLayout.CENTER);
		pal.setVisible(true);
		return pal;
	}

	/**
	 * 为页面按钮添加动作事件
	 */
	private void initAction() {
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton_conform();
			}
		});

		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editButton_conform();
			}
		});

		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton_conform();
			}
		});
	}

	/**
	 * 添加按钮-单击事件
	 */
	private void addButton_conform() {
		showCreateDialog();
		// Reload after the dialog call so that a newly created category appears.
		tablePanel.refreshTableData();
	}

	/**
	 * 增加分类窗口
	 */
	private void showCreateDialog() {
		// A null object together with "create" asks the dialog for a new category.
		showProcessCategoryDialog("create", null);
	}

	/**
	 * 流程分类对话框
	 * @param optType 操作类型
	 * @param obj 分类对象
	 */
	private void showProcessCategoryDialog(String optType, ProcessCategoryObject obj) {
		try {
			// A VciException thrown while constructing the dialog is shown as an error message,
			// and the dialog is not displayed.
			ProcessCategoryTypeDialog dialog = new ProcessCategoryTypeDialog(
					"", optType, obj, this.funcObj);
			dialog.setVisible(true);
		}
		catch (VciException exp) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", exp);
		}
	}

	/**
	 * 修改按钮-单击事件
	 */
	private void editButton_conform() {
		// Exactly one row must be selected: zero rows shows a prompt and more than one shows a
		// localized message, and neither case opens the dialog.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
			return;
		}
		// 每次编辑一条记录
		if (len > 1) {
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit2",
					"RMIPFramework", this.getLocale()));
			return;
		}

		// The single selected object goes to the dialog in "modify" mode, and the table is
		// reloaded afterward.
		ProcessCategoryObject obj = tablePanel.getSelectedRowObjects().get(0);
		showProcessCategoryDialog("modify", obj);
		tablePanel.refreshTableData();
	}

	/**
	 * 删除按钮-单击事件
	 */
	private void deleteButton_conform() {
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		// Ids of all selected rows are collected before the confirmation, so the loop acts on the
		// selection as it was at that moment.
		String[] puids = new String[len];
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < len; i++) {
			ProcessCategoryObject roleInfo = tablePanel.getSelectedRowObjects().get(i);
			puids[i] = roleInfo.getId();
			map.put(roleInfo.getId(), roleInfo.getName());
		}
		// The confirmation text is looked up under this class's full name plus
		// ".deleteProcessCategoryConfirmMessage".
		int ok = VCIOptionPane.showQuestion(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(
				this.getClass().getName() + "." + "deleteProcessCategoryConfirmMessage", this.getLocale()));
		// Yes is taken as confirmation.
		if (ok == JOptionPane.YES_OPTION) {
			boolean rs = true;
			try {
				// Categories are handled in selection order: each one is checked for process
				// definitions and deleted only if it has none. The first category that has
				// definitions ends the handler, so categories earlier in the list stay deleted and
				// the table is not reloaded.
				for (String id : puids) {
					ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(
							LogonApplication.getUserEntityObject());
					ProcessDefinitionObject[] processDefinitions = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getProcessDefinitions(id);
					if (processDefinitions.length > 0) {
						VCIOptionPane.showMessage(LogonApplication.frame, "分类下有模板，请先删除模版！");
						return;
					}
					rs = delegate.deleteProcessCategory(id);
				}

			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", e);
				e.printStackTrace();
			}
			// The reload is skipped when the last delete call returned false; after a
			// VciException, rs holds the last result reached before the exception.
			if(rs==false){
				return;
			}
			tablePanel.refreshTableData();
		}

	}

	/**
	 * 获取国际化字符串
	 *
	 * @param spCode
	 *            国际化标识
	 * @return
	 */
	private String getI18nString(String spCode) {
		// Builds the key from this class's full name, a dot and spCode, and looks it up in the JVM
		// default locale rather than the panel's locale.
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, Locale.getDefault());
	}
}

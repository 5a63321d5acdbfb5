/*
 * Swing panel that lists application configuration categories in a table and lets the user add,
 * edit and delete them through the server delegate. The table pulls its rows from MyDataProvider,
 * which fetches every category in one call whenever the table refreshes, so paging is hidden. Each
 * successful save, update or delete calls refresh, which reloads the table and then asks the
 * owning AppConfigModulePanel to rebuild its tree, keeping both views in step. A delegate error is
 * shown in a dialog and ends the operation before any refresh.
 */
package com.taltatro.client.framework.appConfig;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.appConfig.object.AppConfigCategoryObject;
import com.taltatro.client.framework.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.exception.VciException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * <p>Description: 配置分类管理区：分类的增加、修改、删除，变更后刷新左侧分类树.</p>
 */
public class AppConfigCategoryPanel extends VCIJPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Owning panel whose tree is rebuilt after each change; assigned in the constructor before
	 * init runs.
	 */
	private AppConfigModulePanel ownerPanel = null;

	private VCIJButton addButton = VCISwingUtil.createVCIJButton("create", "增加", "增加", "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("edit", "修改", "修改", "modify.gif", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("delete", "删除", "删除", "delete.gif", null);

	/**
	 * Must be declared before tablePanel, whose initializer takes it; swapping the two fields
	 * would pass null to the table.
	 */
	private MyDataProvider dataProvider = new MyDataProvider();
	private VCIJTablePanel<AppConfigCategoryObject> tablePanel = new VCIJTablePanel<AppConfigCategoryObject>(dataProvider);

	public AppConfigCategoryPanel(AppConfigModulePanel ownerPanel)
	{
		this.ownerPanel = ownerPanel;
		// Builds the table and loads its rows right away, so the delegate is first called during
		// construction.
		init();
	}

	class MyDataProvider extends AbstractVCIJTableDataProvider<AppConfigCategoryObject>
	{
		/**
		 * Ignores pageIndex and pageSize and returns every category; if the delegate throws, an
		 * error dialog appears and an empty array is returned, so the table is empty and total
		 * becomes 0.
		 */
		public AppConfigCategoryObject[] getDatas(int pageIndex, int pageSize)
		{
			AppConfigCategoryObject[] objs = new AppConfigCategoryObject[0];
			try
			{
				objs = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject()).getAppConfigCategorys();
			}
			catch (VciException e)
			{
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			// getTotal reports whatever the last getDatas call stored here.
			total = objs.length;
			return objs;
		}

		public VCIJTableNode<AppConfigCategoryObject> getNewRowNode(AppConfigCategoryObject dataObj)
		{
			VCIJTableNode<AppConfigCategoryObject> node = new VCIJTableNode<AppConfigCategoryObject>(dataObj);
			// Values are keyed by the header names from getSpecialColumns: index 0 fills the name
			// column and index 1 the description column.
			node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(getSpecialColumns()[1], dataObj.getDesc());
			return node;
		}

		public String[] getSpecialColumns()
		{
			// Header names in display order; there are two, matching the two widths set in init.
			return "名称,描述".split(",");
		}

		public int getTotal()
		{
			return total;
		}
	}

	private void init()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("配置分类管理"));
		LinkedList<VCIJButton> buttons = new LinkedList<VCIJButton>();
		buttons.add(addButton);
		buttons.add(editButton);
		buttons.add(deleteButton);
		// Widths are keyed from the first data column index, which the provider supplies: the name
		// column gets 200 and the description 500, so a start of 1 yields keys 1 and 2.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 200);
		widthMaps.put(startIndex++, 500);
		tablePanel.setColumnWidthMaps(widthMaps);
		// Paging is off because getDatas always returns the full list.
		tablePanel.setShowPaging(false);
		tablePanel.setShowProgressBar(false);
		tablePanel.setCustomButtons(buttons);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		// All options are set before the table is built, and the data load follows the build.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		this.add(tablePanel, BorderLayout.CENTER);

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editCategory(null);
			}
		});
		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				LinkedList<AppConfigCategoryObject> objs = tablePanel.getSelectedRowObjects();
				// Editing needs exactly one selected row; none or several shows a message and does
				// nothing.
				if (objs.size() != 1)
				{
					VCIOptionPane.showMessage(AppConfigCategoryPanel.this, "请选择一个分类进行修改!");
					return;
				}
				editCategory(objs.get(0));
			}
		});
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteCategory();
			}
		});
	}

	/**
	 * 新增(obj为null)或修改配置分类
	 */
	private void editCategory(AppConfigCategoryObject obj)
	{
		// A null obj means a new category, so the fields start empty; otherwise they show the
		// current name and description.
		JTextField nameText = new JTextField(obj == null ? "" : obj.getName(), 20);
		JTextField descText = new JTextField(obj == null ? "" : obj.getDesc(), 20);
		JPanel pal = new JPanel(new GridLayout(2, 2, 5, 5));
		pal.add(new JLabel("名称："));
		pal.add(nameText);
		pal.add(new JLabel("描述："));
		pal.add(descText);
		int ok = JOptionPane.showConfirmDialog(LogonApplication.frame, pal, "配置分类", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Any answer other than OK, including closing the dialog, leaves everything unchanged.
		if (ok != JOptionPane.OK_OPTION)
		{
			return;
		}
		String name = nameText.getText().trim();
		// The name is trimmed first, so a name of only spaces is refused; the description may be
		// empty.
		if ("".equals(name))
		{
			VCIOptionPane.showMessage(this, "名称不能为空!");
			return;
		}
		// For an edit, the selected row object itself is changed here, before the server call
		// below is made.
		AppConfigCategoryObject saveObj = obj == null ? new AppConfigCategoryObject() : obj;
		saveObj.setName(name);
		saveObj.setDesc(descText.getText().trim());
		try
		{
			AppConfigCategoryClientDelegate delegate = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
			if (obj == null)
			{
				// On create the delegate returns the new id, which is stored on the object.
				saveObj.setId(delegate.saveAppConfigCategory(saveObj));
			}
			else
			{
				delegate.updateAppConfigCategory(saveObj);
			}
		}
		catch (VciException e)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		refresh();
	}

	private void deleteCategory()
	{
		LinkedList<AppConfigCategoryObject> objs = tablePanel.getSelectedRowObjects();
		// Deletion takes one or more selected rows; with none selected a message is shown.
		if (objs.size() == 0)
		{
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		if (VCIOptionPane.showQuestion(LogonApplication.frame, "您确定要删除选中的对象吗?") != JOptionPane.YES_OPTION)
		{
			return;
		}
		// Ids are gathered in selection order and sent in a single delete call.
		String[] ids = new String[objs.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = objs.get(i).getId();
		}
		try
		{
			new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject()).deleteAppConfigCategory(ids);
		}
		catch (VciException e)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		refresh();
	}

	/**
	 * Reloads the table first, then the owner's tree, so both show the server state after a
	 * change.
	 */
	private void refresh()
	{
		tablePanel.refreshTableData();
		ownerPanel.refrashTree();
	}
}

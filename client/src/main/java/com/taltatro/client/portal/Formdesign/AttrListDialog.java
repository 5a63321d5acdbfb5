/*
 * A modal dialog that lists the PRMItem values of the caller's component map in a table and lets
 * the user edit one entry or delete entries. The dialog keeps the map and group list objects the
 * caller passed in and changes them in place, so the caller sees every edit and deletion once the
 * dialog closes. Editing opens a CustomWidgetDialog and swaps the matching group entry for a new
 * one. Deleting drops the entry from both the map and the group list, then reloads the table from
 * the map.
 */
package com.taltatro.client.portal.Formdesign;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.Formdesign.object.CompnentGroup;
import com.taltatro.client.portal.platformPortal.PortalTableModel;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class AttrListDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private VCIJButton delBtn;
	private VCIJButton editBtn;
	private JTable table;
	private JButton cancelButton;
	/**
	 * Opaque object from the caller that is handed on unchanged to each CustomWidgetDialog opened
	 * for editing.
	 */
	private Object selectNodeObject;
	// 属性表格模型
	private PortalTableModel portalTableModel;
	private PortalVI pvi;
	private PRM prm;
	/**
	 * Source of the table rows, which are its values. Delete treats each item's field value as the
	 * key to remove.
	 */
	private Map<String, PRMItem> comPRMItemMap = null;

	/**
	 * The constructor replaces this empty list with the caller's list, so changes made here reach
	 * the caller.
	 */
	private ArrayList<CompnentGroup> groupList = new ArrayList();

	/**
	 * Open the dialog.
	 * 
	 */
	public AttrListDialog(Object object, PortalVI pvi,
			Map<String, PRMItem> comPRMItemMap,
			ArrayList<CompnentGroup> groupList) {
		// The dialog is modal and owned by the application's main frame.
		super(LogonApplication.frame, true);
		this.selectNodeObject = object;
		this.pvi = pvi;
		this.comPRMItemMap = comPRMItemMap;
		this.groupList = groupList;
		// init must run before initData because initData fills the table model that init creates.
		// setVisible comes last because it blocks on a modal dialog.
		init();
		actionListener();
		initData();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void init() {
		setBounds(100, 100, 514, 389);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JPanel tablePanel = new JPanel();
		contentPanel.add(tablePanel, BorderLayout.CENTER);
		tablePanel.setLayout(new BorderLayout(0, 0));
		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane);

		table = new JTable();
		portalTableModel = new PortalTableModel();
		table.setModel(portalTableModel);
		scrollPane.setViewportView(table);

		JPanel btnPanel = new JPanel();
		contentPanel.add(btnPanel, BorderLayout.SOUTH);
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		editBtn = new VCIJButton("修改");
		buttonPane.add(editBtn);
		delBtn = new VCIJButton("删除");
		buttonPane.add(delBtn);
		cancelButton = new JButton("关闭");
		buttonPane.add(cancelButton);
	}

	private void actionListener() {

		editBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Edit needs exactly one selected row. Zero or several selected rows show a
				// message and stop.
				int selectedRow = table.getSelectedRowCount();
				if (selectedRow > 1) {
					VCIOptionPane.showMessage(LogonApplication.frame, "只能修改一条记录");
					return;
				} else if (selectedRow == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择一条记录");
					return;
				}
				// The model is indexed directly by the table's selected row.
				PRMItem prmItem = portalTableModel.getValue(table
						.getSelectedRow());
				CustomWidgetDialog customDialog = new CustomWidgetDialog(pvi,
						prmItem, selectNodeObject, null);
				customDialog.setVisible(true);
				// The new group carries no AttributeDef, only the PRMItem that the edit dialog
				// returns.
				CompnentGroup g = new CompnentGroup();
				AttributeDef aItem = null;
				g.setAItem(aItem);
				g.setPrmItem(customDialog.getPrmItem());
				String arrtName = customDialog.getArrtName();
				// An empty attribute name from the edit dialog returns early, so groupList is left
				// exactly as it was.
				if ("".equals(arrtName)) {
					return;
				}
				customDialog.getAttrDisType();
				// The edited item replaces the old group entry for the same item.
				removeGroupsFor(prmItem);
				groupList.add(g);
			}

		});
		delBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int selectedRow = table.getSelectedRowCount();

				// Only a selection of zero rows is refused. With several rows selected,
				// getSelectedRow gives the first one, and only that row is deleted.
				if (selectedRow == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame,
							"请选择数据！");
					return;
				}

				PRMItem prmItem = portalTableModel.getValue(table
						.getSelectedRow());

				// Removes by item field from both the map and the group list.
				comPRMItemMap.remove(prmItem.getItemField());
				removeGroupsFor(prmItem);
				// Rebuilds the rows from the map so the deleted entry disappears from the table.
				initData();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
	}

	/**
	 * Removes every group whose PRMItem is this very object or has an equal item field. Groups
	 * with a null PRMItem are always kept. The loop walks backwards so that remove(i) shifts only
	 * indices already visited. For a list of items with fields a, b, a and field "a", index 2 is
	 * removed first, then index 0, leaving only b.
	 */
	private void removeGroupsFor(PRMItem item) {
		Object field = item.getItemField();
		for (int i = groupList.size() - 1; i >= 0; i--) {
			PRMItem p = groupList.get(i).getPrmItem();
			if (p != null && (p == item || (field != null && field.equals(p.getItemField())))) {
				groupList.remove(i);
			}
		}
	}

	/**
	 * Copies the map's values, in the map's iteration order, into an array that becomes the table
	 * model's data. An empty map gives an empty table.
	 */
	public void initData() {

		List<PRMItem> list = new ArrayList();

		for (Map.Entry<String, PRMItem> entry : comPRMItemMap.entrySet()) {
			PRMItem value = entry.getValue();
			list.add(value);
		}

		PRMItem[] dataObjs = list.toArray(new PRMItem[0]);

		portalTableModel.setData(dataObjs);
		table.removeAll();
		table.setModel(portalTableModel);
	}
}

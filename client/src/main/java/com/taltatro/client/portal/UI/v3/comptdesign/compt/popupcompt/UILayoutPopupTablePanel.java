/*
 * Shows a paged table of UI layouts, with code and name columns, for the business type typed into
 * the owning popup dialog, and puts search and clear buttons above it. The table pulls each page
 * through the anonymous data provider, which calls getDatasByPageInfo. That method reads the type
 * and the optional name filter from the dialog, queries the portal service, and keeps the total
 * for the pager. buildTablePanel must be called once before the panel is shown or a button is
 * clicked, because it creates the provider and table panel that the button handlers use.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.PortalService;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * UI上下文选择弹出窗口中的表格：列出业务类型下的UI上下文（PLUILayout），按名称过滤并分页
 */
public class UILayoutPopupTablePanel extends VCIJPanel {

	private static final long serialVersionUID = 1L;

	private final String COLUMN_CODE = "编码";
	private final String COLUMN_NAME = "名称";

	private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "查询", "查询", "search.gif", new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			btnSearch_actionPerformed(e);
		}
	});

	private VCIJButton btnClear = VCISwingUtil.createVCIJButton("clear", "清空", "清空查询条件", "clear.gif", new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			btnClear_actionPerformed(e);
		}
	});
	/**
	 * Both fields are created in buildTablePanel and stay null until then.
	 */
	private VCIJTableDataProvider<PLUILayout> dataProvider = null;
	private VCIJTablePanel<PLUILayout> tablePanel = null;
	private UILayoutPopupDialog popupDialog = null;

	public UILayoutPopupTablePanel(UILayoutPopupDialog popupDialog) {
		this.popupDialog = popupDialog;
	}

	public void buildTablePanel() {
		setLayout(new BorderLayout());
		dataProvider = new AbstractVCIJTableDataProvider<PLUILayout>() {
			@Override
			public String[] getSpecialColumns() {
				return new String[] { COLUMN_CODE, COLUMN_NAME };
			}

			@Override
			public int getTotal() {
				// Returns the total saved by the last getDatas call, so the pager sees the count
				// that came with the page just fetched.
				return total;
			}

			@Override
			public VCIJTableNode<PLUILayout> getNewRowNode(PLUILayout obj) {
				VCIJTableNode<PLUILayout> res = new VCIJTableNode<PLUILayout>(obj);
				res.setPropertyValue(COLUMN_CODE, obj.plCode);
				res.setPropertyValue(COLUMN_NAME, obj.plName);
				return res;
			}

			// On a PLException the stack trace is printed and an empty array is returned, while
			// total keeps its previous value.
			public PLUILayout[] getDatas(final int pageIndex, final int pageSize) {
				PLUILayout[] datas = new PLUILayout[0];
				try {
					ResData<PLUILayout> res = getDatasByPageInfo(pageIndex, pageSize);
					datas = res.getDatas();
					total = res.getTotal();
				} catch (PLException e) {
					e.printStackTrace();
				}
				return datas;
			}
		};
		tablePanel = new VCIJTablePanel<PLUILayout>(dataProvider);
		tablePanel.setShowExport(false);
		tablePanel.setColumnDefaultWidth(250);
		// Page size options offered by the table pager.
		tablePanel.setPageSizeList(new int[] { 10, 20, 30, 40, 50, 100, 10 });
		tablePanel.buildTablePanel();
		VCIJPanel searchPanel = new VCIJPanel(new GridBagLayout());
		searchPanel.add(btnSearch, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 1, 1));
		searchPanel.add(btnClear, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 1, 1));
		this.add(searchPanel, BorderLayout.NORTH);
		this.add(tablePanel, BorderLayout.CENTER);
	}

	/**
	 * 业务类型取自弹出窗口的业务类型输入框；未忽略输入值时按输入框的内容过滤名称
	 */
	private ResData<PLUILayout> getDatasByPageInfo(int pageIndex, int pageSize) throws PLException {
		ResData<PLUILayout> res = new ResData<PLUILayout>();
		// Starts as an empty page with total 0, which is what the caller gets when no business
		// type is entered.
		res.setDatas(new PLUILayout[0]);
		String btmType = "";
		String name = "";
		if (popupDialog != null) {
			if (popupDialog.getBtmTypeTxt() != null) {
				btmType = popupDialog.getBtmTypeTxt().getText().trim();
			}
			// The name filter stays empty when the dialog reports that the input box is to be
			// ignored, so every layout of the type is listed.
			if (!popupDialog.isIgnoreTxtInputValue() && popupDialog.getSearchInputTxt() != null) {
				name = popupDialog.getSearchInputTxt().getText().trim();
			}
		}
		// Without a business type no service call is made.
		if ("".equals(btmType)) {
			return res;
		}
		// Page numbers at or below 1 are sent as 1, so a pager index of 0 requests the first page.
		PortalService.GetPLUILayoutsByRelatedTypeAndQueryInfoResult result = UITools.getService()
				.getPLUILayoutsByRelatedTypeAndQueryInfo(btmType, name, "", pageIndex <= 1 ? 1 : pageIndex, pageSize);
		res.setDatas(result.returnValue);
		res.setTotal((int) result.total);
		return res;
	}

	private void btnSearch_actionPerformed(ActionEvent e) {
		// Going back to page 1 before refreshing keeps a new filter from asking for a page past
		// the end of a smaller result.
		tablePanel.setPageIndex(1);
		tablePanel.refreshTableData();
	}

	private void btnClear_actionPerformed(ActionEvent e) {
		// Only the name box is cleared; the business type stays, so the refresh lists every layout
		// of that type.
		tablePanel.setPageIndex(1);
		if (popupDialog != null && popupDialog.getSearchInputTxt() != null) {
			popupDialog.getSearchInputTxt().setText("");
		}
		tablePanel.refreshTableData();
	}

	public VCIJTablePanel<PLUILayout> getTablePanel() {
		return this.tablePanel;
	}
}

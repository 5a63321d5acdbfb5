/*
 * Builds the query template table used inside the popup: a row with search and clear buttons above
 * a paged two-column table of template name and business type. Each page is fetched through a data
 * provider that calls getDatasByPageInfo. That method builds SQL from the owning dialog's business
 * type and search fields and runs a paged row query and a count query through the query template
 * service. It hands back both results. Searching and clearing reset the table to page 1 before
 * refreshing.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt;

import com.taltatro.client.oq.QTClient;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

/**	
*		
* @Module		界面	VCIJPanel子界面 > {@link QTPopupDialog}的  子界面 > {@link QTPopupTablePanel} &nbsp;&nbsp;&nbsp;查询模板table Panel
*				内含 “查询” 、“清空” 按钮；<br/>  
*						{@link VCIJTablePanel} 表格。
*
 */
public class QTPopupTablePanel extends VCIJPanel {

	/**
* serialVersionUID
	*/
	private static final long serialVersionUID = -718487619680889638L;

	private final String COLUMN_NAME = "名称";
	private final String COLUMN_TYPE = "类型";

	/**
	 * 查询按钮
	 */
	private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "查询",
			"查询", "search.gif", new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					btnSearch_actionPerformed(e);
				}
			});
	/**
	 * 清空按钮
	 */
	private VCIJButton btnClear = VCISwingUtil.createVCIJButton("clear", "清空",
			"清空查询条件", "clear.gif", new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					btnClear_actionPerformed(e);
				}
			});

	private VCIJPanel searchInfoPanel = null;


	private VCIJTableDataProvider<QTInfo> dataProvider = null;
	private VCIJTablePanel<QTInfo> tablePanel = null;

	private QTPopupDialog popupDialog = null;

	public QTPopupTablePanel(QTPopupDialog popupDialog) {
		this.popupDialog = popupDialog;
	}

	public void buildTablePanel() {
		setLayout(new BorderLayout());
		// 属性
		dataProvider = new AbstractVCIJTableDataProvider<QTInfo>() {

			@Override
			public String[] getSpecialColumns() {
				return new String[] { COLUMN_NAME, COLUMN_TYPE };
			}

			@Override
			public int getTotal() {
				return total;
			}

			@Override
			public VCIJTableNode<QTInfo> getNewRowNode(QTInfo obj) {
				VCIJTableNode<QTInfo> res = new VCIJTableNode<QTInfo>(obj);
				// Cell values are keyed by the same header strings that getSpecialColumns returns,
				// so the two must stay identical.
				res.setPropertyValue(COLUMN_NAME, obj.qtName);
				res.setPropertyValue(COLUMN_TYPE, obj.btmName);
				return res;
			}

			// Fetches one page and stores the overall count in the provider's total, which
			// getTotal reports to the paging bar. On a service error it prints the trace, returns
			// an empty page and keeps the previous total.
			@Override
			public QTInfo[] getDatas(int pageIndex, int pageSize) {
				QTInfo[] datas = new QTInfo[0];
				try {
					ResData<QTInfo> res = getDatasByPageInfo(
							pageIndex, pageSize);
					datas = res.getDatas();
					total = res.getTotal();
				} catch (PLException e) {
					e.printStackTrace();
				}
				return datas;
			}
		};
		// 表格本体
		tablePanel = new VCIJTablePanel<QTInfo>(dataProvider);
		tablePanel.setShowExport(false);
		tablePanel.setColumnDefaultWidth(250);
		tablePanel.setPageSizeList(new int[] { 10, 20, 30, 40, 50, 100, 10 });
		tablePanel.buildTablePanel();

		// 查询
		searchInfoPanel = getNorthSearchPanel();

		add(searchInfoPanel, BorderLayout.NORTH);
		add(tablePanel, BorderLayout.CENTER);
	}


	private VCIJPanel getNorthSearchPanel() {
		VCIJPanel res = null;
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());

		pal.add(btnSearch, getGBC(1, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 1));
		pal.add(btnClear, getGBC(2, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 1));
		res = pal;
		searchInfoPanel = res;
		return res;
	}

	/**
	 * 获得网格包约束
	 */
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth,
			int gridheight, double weightx, double weighty, int anchor,
			int fill, int padxy) {
		// padxy is used for all four insets and for both ipadx and ipady.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight,
				weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy,
						padxy), padxy, padxy);
	}

	private ResData<QTInfo> getDatasByPageInfo(
			int pageIndex, int pageSize) throws PLException {
		QTInfo[] datas = null;
		// Rows are numbered from 1, so pageIndex 3 with pageSize 20 gives rows 41 to 60; any
		// pageIndex of 1 or less gives rows 1 to pageSize.
		int start = pageIndex <= 1 ? 1 : (pageIndex - 1) * pageSize + 1;
		int end = pageIndex <= 1 ? pageSize : (pageIndex * pageSize);
		String where = " 1=1 ";
		String text = "";
		// Without an owning dialog, the where clause stays " 1=1 " and every template is listed.
		if (this.getPopupDialog() != null) {
			if (this.getPopupDialog().getBtmLinKTypeTxt() != null) {
				text = this.getPopupDialog().getBtmLinKTypeTxt().getText().trim();
				// 按业务类型过滤，单引号转义
				where += String.format(" and qt.btmname = '%s' ",text.replace("'", "''"));
			}
			// Unless the base dialog says to ignore the typed text, the trimmed text with its
			// quotes doubled is matched anywhere in the name. The %% in the format yields a
			// literal %, so ab'c becomes like '%ab''c%'.
			if (!this.getPopupDialog().isIgnoreTxtInputValue()) {
				text = this.getPopupDialog().getSearchInputTxt().getText().trim().replace("'", "''");
				where += String
						.format(" and (qt.qtname like '%%%s%%') ",
								text,text);
			}

		}
		String fromWhere = String.format(" from PL_QTEMPLATE qt where %s ", where);

		String fromWhereOrderBy = String.format(" %s order by qt.qtname ",
				fromWhere);
		// The inner query sorts by name, the middle query numbers the sorted rows as rownum_, and
		// the outer query keeps rows start through end. Because numbering happens after sorting,
		// pages follow name order.
		String sql = String
				.format("select * from("
								+ "  select row_.*,rownum rownum_ from("
								+ "          select qt.qtname,qt.btmname  %s  ) row_ )"
								+ " where rownum_ >= %d and rownum_ <= %d ",
						fromWhereOrderBy, start, end);
		List<QTInfo> list = new LinkedList<QTInfo>();
		QTInfo bi = null;
		String kvss[][] = QTClient.getService().queryBySqlWithoutKey(sql);
		for (String[] kvs : kvss) {
			bi = new QTInfo();
			bi.qtName = kvs[0];
			bi.btmName = kvs[1];
			list.add(bi);
		}
		datas = list.toArray(new QTInfo[0]);
		// The count reuses the same filters without paging or ordering and returns one row whose
		// first cell holds the total.
		sql = String.format("select count(1) count_ %s", fromWhere);
		kvss = QTClient.getService().queryBySqlWithoutKey(sql);
		int total = Integer.valueOf(kvss[0][0]);
		ResData<QTInfo> res = new ResData<QTInfo>();
		res.setDatas(datas);
		res.setTotal(total);
		return res;
	}

	/**
	 * 查询按钮事件
	 * 
	 * @param e
	 */
	private void btnSearch_actionPerformed(ActionEvent e) {
		// Going back to page 1 keeps a smaller result from leaving the table on a page past its
		// end.
		tablePanel.setPageIndex(1);
		tablePanel.refreshTableData();
	}

	/**
	 * 清空按钮事件
	 * 
	 * @param e
	 */
	private void btnClear_actionPerformed(ActionEvent e) {
		tablePanel.setPageIndex(1);
		if (this.getPopupDialog() != null
				&& getPopupDialog().getSearchInputTxt() != null) {
			// Only the search text is cleared; the business type field is left as is, so its
			// filter still applies.
			getPopupDialog().getSearchInputTxt().setText("");
		}
		tablePanel.refreshTableData();
	}

	public VCIJTablePanel<QTInfo> getTablePanel() {
		return tablePanel;
	}

	public QTPopupDialog getPopupDialog() {
		return popupDialog;
	}

	public void setPopupDialog(QTPopupDialog popupDialog) {
		this.popupDialog = popupDialog;
	}

}

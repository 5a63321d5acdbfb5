/*
 * Builds the searchable, paged table of business types shown inside BtmTypePopupDialog.
 * buildTablePanel wires a data provider into a VCIJTablePanel with name and label columns and puts
 * Search and Clear buttons above it. For each page the provider calls getBtmNames. That method
 * queries the plbtmtype table through QTClient with row-number paging and counts the matching rows
 * to set the total. The dialog's search text field filters on name or label only when the dialog's
 * ignoreTxtInputValue flag is false.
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
import com.taltatro.corba.omd.btm.BizType;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

public class BtmTypePopupTablePanel extends VCIJPanel {
    private static final long serialVersionUID = 8891383036571391327L;
    private final String COLUMN_NAME="名称";
    private final String COLUMN_LABEL="标签";

    public BtmTypePopupTablePanel(BtmTypePopupDialog popupDialog) {
        this.popupDialog = popupDialog;
    }

    private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "查询", "查询",
            "search.gif", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnSearch_actionPerformed(e);
                }
            });

    private VCIJButton btnClear = VCISwingUtil.createVCIJButton("clear", "清空", "清空查询条件",
            "clear.gif",  new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnClear_actionPerformed(e);
                }
            });

    private VCIJPanel searchInfoPanel = null;
    private VCIJTableDataProvider<BizType> dataProvider = null;
    private VCIJTablePanel<BizType> tablePanel = null;
    private BtmTypePopupDialog popupDialog = null;

    public void buildTablePanel() {
        setLayout(new BorderLayout());
        // Anonymous provider: getDatas fetches one page and stores the match count in total, which
        // getTotal then reports.
        dataProvider = new AbstractVCIJTableDataProvider<BizType>() {

            @Override
            public String[] getSpecialColumns() {
                return new String[]{
                        COLUMN_NAME, COLUMN_LABEL};
            }

            @Override
            public int getTotal() {
                return total;
            }

            @Override
            public VCIJTableNode<BizType> getNewRowNode(BizType obj) {
                VCIJTableNode<BizType> res = new VCIJTableNode<BizType>(obj);
                res.setPropertyValue(COLUMN_NAME, obj.name);
                res.setPropertyValue(COLUMN_LABEL, obj.label);

                return res;
            }

            @Override
            public BizType[] getDatas(int pageIndex, int pageSize) {
                BizType[] datas = new BizType[]{};
                try {
                    ResData<BizType> res = getBtmNames(pageIndex, pageSize);
                    datas = res.getDatas();
                    total = res.getTotal();
                } catch (PLException e) {
                    e.printStackTrace();
                }
                return datas;
            }
        };

        tablePanel = new VCIJTablePanel<BizType>(dataProvider);
        tablePanel.setShowExport(false);
        tablePanel.setColumnDefaultWidth(250);
        tablePanel.setPageSizeList(new int[]{10, 20, 30, 40, 50, 100, 10});
        tablePanel.buildTablePanel();

        searchInfoPanel = getNorthSearchPanel();

        this.add(searchInfoPanel, BorderLayout.NORTH);
        this.add(tablePanel, BorderLayout.CENTER);
    }

    private VCIJPanel getNorthSearchPanel() {
        VCIJPanel pal = new VCIJPanel(new GridBagLayout());
        // The buttons sit in grid columns 1 and 2 of row 0, anchored to the top right with no
        // stretching; their padding comes from getGBC.
        pal.add(btnSearch, getGBC(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 1));
        pal.add(btnClear, getGBC(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 1));
        searchInfoPanel = pal;
        return pal;
    }


    /**
     * Uses padxy both as the inset on all four sides and as the internal ipadx and ipady padding.
     */
    private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, int padxy) {
        return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
    }

    private ResData<BizType> getBtmNames(int pageIndex, int pageSize) throws PLException {
        BizType[] btmNames = null;
        // Page numbers are one-based and map to an inclusive range of row numbers. pageIndex 3
        // with pageSize 20 gives 41 to 60, and pageIndex 0 or 1 gives 1 to pageSize.
        int start = pageIndex <= 1 ? 1 : (pageIndex - 1) * pageSize + 1;
        int end = pageIndex <= 1 ? pageSize : (pageIndex) * pageSize;

        // The always-true 1=1 lets the optional filter be appended with a leading and.
        String where=" 1=1 ";
        String text="";
        if (popupDialog != null) {
            // The filter matches the text anywhere in either name or label. %% in the format
            // yields a literal %, so the text abc becomes like '%abc%'.
            if (!popupDialog.isIgnoreTxtInputValue()) {
                // quotes are doubled so the search text stays inside the SQL literal
                text = getPopupDialog().getSearchInputTxt().getText().trim().replace("'", "''");
                where+=String.format(" and (bt.name like '%%%s%%' or bt.label like '%%%s%%')", text,text);
            }
        }
        // fromWhere is shared by the page query and the count query, so the total counts exactly
        // the rows being paged.
        String fromWhere=String.format(" from plbtmtype bt where %s ",where);
        String fromWhereOrderBy = String.format(" %s order by bt.name",fromWhere);
        // Rows are sorted by name in the innermost query before rownum_ is assigned, so each page
        // range covers a consistent slice of the sorted list. The outer filter then keeps rownum_
        // from start to end.
        String sql = String.format("select * from(" +
                "  select row_.*,rownum rownum_ from(" +
                "          select bt.name, bt.label %s " +
                "  ) row_ " +
                ") where rownum_ >= %d and rownum_ <= %d "
                , fromWhereOrderBy, start, end);

        List<BizType> list = new LinkedList<BizType>();
        String[][] kvss = QTClient.getService().queryBySqlWithoutKey(sql);
        // Each result row holds name, label, then rownum_, matching the select order; only the
        // first two cells are read.
        for (String[] kvs : kvss) {
            BizType bi = new BizType();
            bi.name = kvs[0];
            bi.label = kvs[1];

            list.add(bi);
        }
        btmNames = list.toArray(new BizType[]{});
        // The count query returns a single row whose first cell is the number of matches.
        sql = String.format("select count(1) count_ %s", fromWhere);
        kvss = QTClient.getService().queryBySqlWithoutKey(sql);
        int total = Integer.valueOf(kvss[0][0]);
        ResData<BizType> res = new ResData<BizType>();
        res.setDatas(btmNames);
        res.setTotal(total);
        return res;
    }

    /**
     * Returns to page 1 before reloading, so a narrower filter is not asked for a page past its
     * end.
     */
    private void btnSearch_actionPerformed(ActionEvent e) {
        tablePanel.setPageIndex(1);
        tablePanel.refreshTableData();
    }

    /**
     * Empties the dialog's search field and reloads from page 1. The field's text only affects the
     * query when ignoreTxtInputValue is false.
     */
    private void btnClear_actionPerformed(ActionEvent e) {
        tablePanel.setPageIndex(1);
        if(getPopupDialog()!=null&&getPopupDialog().getSearchInputTxt()!=null){
            getPopupDialog().getSearchInputTxt().setText("");
        }
        tablePanel.refreshTableData();
    }

    public VCIJTablePanel<BizType> getTablePanel() {
        return tablePanel;
    }

    public BtmTypePopupDialog getPopupDialog() {
        return popupDialog;
    }

    public void setPopupDialog(BtmTypePopupDialog popupDialog) {
        this.popupDialog = popupDialog;
    }
}

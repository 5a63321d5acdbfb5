/*
 * Table panel inside the popup dialog that fetches portal VI rows page by page from the plportalvi
 * table with SQL sent through the QTClient service. buildTablePanel wires an anonymous data
 * provider into a VCIJTablePanel. On each refresh the provider's getDatas calls
 * getDatasByPageInfo, which builds a filter from the dialog's fields and runs a rownum-windowed
 * page query and a count query. The count is stored in the provider's total, which getTotal
 * returns. Search and Clear both reset to page 1 before refreshing.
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
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

public class PortalVIPopupTablePanel extends VCIJPanel{
	
	private static final long serialVersionUID = 4648692230788439584L;
	
	/**
	 * These names serve as both column headers and the property keys set in getNewRowNode, so the
	 * two must stay the same.
	 */
	private final String COLUMN_NAME="名称";
	private final String COLUMN_TYPE="类型";
	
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
    private VCIJPanel searchInfoPanel=null;
    private VCIJTableDataProvider<PortalVI> dataProvider=null;
	private VCIJTablePanel<PortalVI> tablePanel = null;
	private PortalVIPopupDialog popupDialog=null;
	
	public PortalVIPopupTablePanel(PortalVIPopupDialog popupDialog) {
		this.popupDialog=popupDialog;
	}
	 
	@SuppressWarnings("rawtypes")
	public void buildTablePanel() {
		 setLayout(new BorderLayout());
		 dataProvider = new AbstractVCIJTableDataProvider<PortalVI>() {
			@Override
			public String[] getSpecialColumns() {
				return new String[] {COLUMN_NAME, COLUMN_TYPE};
			}
			@Override
			public int getTotal() {
				return total;
			}

			@Override
			public VCIJTableNode<PortalVI> getNewRowNode(PortalVI obj) {
				VCIJTableNode<PortalVI> res = new VCIJTableNode<PortalVI>(obj);
				res.setPropertyValue(COLUMN_NAME, obj.viName);
				// The stored short vitype is mapped to its enum so the column shows the enum's
				// label rather than the number.
				res.setPropertyValue(COLUMN_TYPE, PortalVIType.getByIntVal(obj.viType).getLabel());
				return res;
			}
			@SuppressWarnings("unchecked")
			public PortalVI[] getDatas(final int pageIndex, final int pageSize) {
				PortalVI[] datas = new PortalVI[0];
				try {
					ResData<PortalVI> res = getDatasByPageInfo(pageIndex, pageSize);
					datas = res.getDatas();
					// Updated on every successful fetch so that getTotal reports the count for the
					// current filter.
					total = res.getTotal();
				} catch (PLException e) {
					e.printStackTrace();
				}
				return datas;
			}
		};
		tablePanel = new VCIJTablePanel<PortalVI>(dataProvider);
		tablePanel.setShowExport(false);
		tablePanel.setColumnDefaultWidth(250);
		tablePanel.setPageSizeList(new int[] { 10, 20, 30, 40, 50, 100, 10 });
		tablePanel.buildTablePanel();
		searchInfoPanel = getNorthSearchPanel();
		this.add(searchInfoPanel, BorderLayout.NORTH);
		this.add(tablePanel, BorderLayout.CENTER);
	}
	
	private VCIJPanel getNorthSearchPanel() {
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		pal.add(btnSearch, getGBC(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 1));  
		pal.add(btnClear, getGBC(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 1));  
		
		// The same panel is assigned to searchInfoPanel again by buildTablePanel.
		searchInfoPanel = pal;
		return pal;
	}
	
	private GridBagConstraints getGBC(
			int gridx, int gridy, int gridwidth, int gridheight, double weightx, 
			double weighty, int anchor, int fill, int padxy) {  
		return new GridBagConstraints(
				gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, 
				new Insets(padxy, padxy, padxy, padxy), padxy, padxy);  
	}
	
	
	private ResData<PortalVI> getDatasByPageInfo(int pageIndex, int pageSize) throws PLException {
		PortalVI[] datas = null;
		
		// Page numbers are 1-based; for pageIndex 3 and pageSize 20, start is 41 and end is 60,
		// and pageIndex 0 or 1 gives rows 1 to pageSize.
		int start=pageIndex<=1?1:(pageIndex-1)*pageSize+1;		
		int end=pageIndex<=1?pageSize:pageIndex*pageSize;
		// The constant true clause lets each filter below be appended with a leading and.
		String where=" 1=1 ";
		String text="";

		if(getPopupDialog()!=null) {
			if(getPopupDialog().getBtmLinKTypeTxt() !=null) {
				// Doubling single quotes keeps the typed text inside the SQL string literal; the
				// typename filter is added whenever the field exists, whatever its text.
				text=getPopupDialog().getBtmLinKTypeTxt().getText().trim().replace("'", "''");
				where+=String.format(" and vi.typename = '%s' ", text);
			}
			if(getPopupDialog().getPortalVIType()!=null) {
				where+= String.format(" and vi.vitype = %d ", getPopupDialog().getPortalVIType().getIntVal());
			}			
			// Each %% in the format yields a literal %, so the search text ab becomes vi.viname
			// like '%ab%'.
			if(!getPopupDialog().isIgnoreTxtInputValue()) {
				text=getPopupDialog().getSearchInputTxt().getText().trim().replace("'", "''");
				where+=String.format(" and (vi.viname like '%%%s%%') ", text,text);
			}
		}
	   	// The page query and the count query share this clause, so the total counts the same
	   	// filtered rows that are paged.
	   	String fromWhere=String.format(" from plportalvi vi where %s ",where);
    	String fromWhereOrderBy=String.format(" %s order by vi.viname",fromWhere);		
        // rownum window selects the rows of the requested page
        String sql=String.format("select * from( "
        		                + " select row_.*,rownum rownum_ from("
                                + "         select vi.viname,vi.vitype  %s "
        		                + " ) row_ "
        		                +" ) where rownum_ >= %d and rownum_ <= %d ",fromWhereOrderBy,start,end);

        List<PortalVI> list = new LinkedList<PortalVI>();
		// Each row holds the selected columns in order, viname then vitype; a non-numeric vitype
		// would make Short.valueOf throw.
		String[][] kvss = QTClient.getService().queryBySqlWithoutKey(sql);
		for (String[] kvs : kvss) {
			PortalVI bi = new PortalVI();
			bi.viName = kvs[0];
			bi.viType = Short.valueOf(kvs[1]);
			list.add(bi);
		}

		datas = list.toArray(new PortalVI[0]);
		
		sql=String.format("select count(1) count_ %s",fromWhere);
		kvss = QTClient.getService().queryBySqlWithoutKey(sql);
		// The count query yields one row with one column.
		int total=Integer.valueOf(kvss[0][0]);
		ResData<PortalVI> res = new ResData<PortalVI>();
		res.setDatas(datas);
		res.setTotal(total);
		return res;
	}
	
	private void btnSearch_actionPerformed(ActionEvent e) {
		// A new filter can have fewer pages than the current index, so paging restarts at the
		// first page.
		tablePanel.setPageIndex(1);
		tablePanel.refreshTableData();
	}
	private void btnClear_actionPerformed(ActionEvent e) {
		tablePanel.setPageIndex(1);
		// Only the search text is cleared; the link type and VI type filters still apply on the
		// refresh.
		if(getPopupDialog()!=null && getPopupDialog().getSearchInputTxt()!=null) {
			getPopupDialog().getSearchInputTxt().setText("");
		}
		tablePanel.refreshTableData();
	}
	public VCIJTablePanel<PortalVI> getTablePanel(){
		return this.tablePanel;
	}
    public PortalVIPopupDialog getPopupDialog() {
		return popupDialog;
	}
	public void setPopupDialog(PortalVIPopupDialog popupDialog) {
		this.popupDialog = popupDialog;
	}
}

/*
 * A Swing panel for a link-type picker dialog that lists link types in a paged table with search
 * and clear buttons above it. After construction, buildTablePanel must be called to create the
 * data provider, the table and the button row. The table asks for each page through getDatas,
 * which calls getDatasByPageInfo. That method reads the filters from the owning dialog on every
 * call, filters the service's full link-type list, removes duplicates and slices out the requested
 * page. Both buttons go back to page one and refresh the table; clear also empties the dialog's
 * search text.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt;

import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.ltm.LinkType;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkTypePopupTablePanel extends VCIJPanel{
	
	private static final long serialVersionUID = 769447874783154406L;
	
	/**
	 * These keys name the table columns in getSpecialColumns and also key the cell values in
	 * getNewRowNode, so the two must stay equal.
	 */
	private final String COLUMN_NAME="名称";
	private final String COLUMN_LABEL="标签";
	
	/**
	 * The button handlers use tablePanel, which is set only by buildTablePanel, so the buttons
	 * work only after that call.
	 */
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
    private VCIJTableDataProvider<LinkType> dataProvider=null;
	private VCIJTablePanel<LinkType> tablePanel = null;
	private LinkTypePopupDialog popupDialog=null;
	
	public LinkTypePopupTablePanel(LinkTypePopupDialog popupDialog) {
		this.popupDialog=popupDialog;
	}
	 
	@SuppressWarnings("rawtypes")
	public void buildTablePanel() {
		 setLayout(new BorderLayout());
		 dataProvider = new AbstractVCIJTableDataProvider<LinkType>() {
			@Override
			public String[] getSpecialColumns() {
				return new String[] {COLUMN_NAME, COLUMN_LABEL};
			}
 
			@Override
			public int getTotal() {
				// The table reads the count here, which the last successful getDatas call stored.
				return total;
			}

			@Override
			public VCIJTableNode<LinkType> getNewRowNode(LinkType obj) {
				VCIJTableNode<LinkType> res = new VCIJTableNode<LinkType>(obj);
				res.setPropertyValue(COLUMN_NAME, obj.name);
				res.setPropertyValue(COLUMN_LABEL, obj.tag);
				return res;
			}
			@SuppressWarnings("unchecked")
			public LinkType[] getDatas(final int pageIndex, final int pageSize) {
				// On a PLException the page comes back empty and total keeps its value from the
				// previous call.
				LinkType[] datas = new LinkType[0];
				try {
					ResData<LinkType> res = getDatasByPageInfo(pageIndex, pageSize);
					datas = res.getDatas();
					total = res.getTotal();
				} catch (PLException e) {
					e.printStackTrace();
				}
				return datas;
			}
		};
		tablePanel = new VCIJTablePanel<LinkType>(dataProvider);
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
		
		searchInfoPanel = pal;
		return pal;
	}
	
	/**
	 * The same padxy value is used for all four insets and for both internal paddings.
	 */
	private GridBagConstraints getGBC(
			int gridx, int gridy, int gridwidth, int gridheight, double weightx, 
			double weighty, int anchor, int fill, int padxy) {  
		return new GridBagConstraints(
				gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, 
				new Insets(padxy, padxy, padxy, padxy), padxy, padxy);  
	}
	
	/**
	 * The match is exact and case-sensitive; an empty array gives false.
	 */
	private boolean existInArray(String value, String[] values) {
		boolean res = false;
		for (String string : values) {
			if(string.equals(value)) {
				res = true;
				break;
			}
		}
		return res;
	}
	
	
	private ResData<LinkType> getDatasByPageInfo(int pageIndex, int pageSize) throws PLException {
		List<LinkType> list = new ArrayList<LinkType>();
		Map<String, LinkType> map = new HashMap<String, LinkType>();
		LinkType[] lts = LinkTypeStart.getService().getLinkTypes();
		for (LinkType lt : lts) {
			// If the dialog has no business-type field, every link type is skipped, so the table
			// shows no rows and total is 0.
			if(getPopupDialog().getBtmLinKTypeTxt()==null) {
				continue;
			}			
			String btmType = getPopupDialog().getBtmLinKTypeTxt().getText().trim();
			boolean existFrom = existInArray(btmType, lt.btmItemsFrom);
			boolean existTo = existInArray(btmType, lt.btmItemsTo);
			// As in the other pickers, the typed text filters by name or label unless the dialog is set to ignore it.
			String text = getPopupDialog().isIgnoreTxtInputValue() ? "" : getPopupDialog().getSearchInputTxt().getText().trim();
			// The name and label tests use contains, so an empty search text, or an ignored one,
			// matches every link type that passes the business-type test.
			if((existFrom || existTo) && (lt.name.contains(text) || lt.tag.contains(text))) {
				// The first link type with a given name is kept and later ones are dropped; the
				// map is used only for this check.
				if(!map.containsKey(lt.name)) {
					map.put(lt.name, lt);
					list.add(lt);
				}
			}
		}
		// For example, pageIndex 3, pageSize 20 and 45 matches give rows 40 to 45, five in all.
		// With pageIndex 4 the start is capped at 45, so the page is empty. A pageIndex of 0 or
		// less is treated as page one.
		int fromIndex = Math.min(Math.max(pageIndex - 1, 0) * pageSize, list.size());
		int toIndex = Math.min(fromIndex + pageSize, list.size());
		LinkType[] datas = list.subList(fromIndex, toIndex).toArray(new LinkType[0]);
		ResData<LinkType> res = new ResData<LinkType>();
		res.setDatas(datas);
		// total is the full filtered count, not the page length, so the table can work out its
		// number of pages.
		res.setTotal(list.size());
		return res;
	}
	
	private void btnSearch_actionPerformed(ActionEvent e) {
		// Going back to page one matters because a new filter can shrink the list, and the old
		// page index could then fall past the end.
		tablePanel.setPageIndex(1);
		tablePanel.refreshTableData();
	}
	private void btnClear_actionPerformed(ActionEvent e) {
		tablePanel.setPageIndex(1);
		if(getPopupDialog()!=null && getPopupDialog().getSearchInputTxt()!=null) {
			// Only the search text is cleared; the business-type filter stays in place.
			getPopupDialog().getSearchInputTxt().setText("");
		}
		tablePanel.refreshTableData();
	}
	public VCIJTablePanel<LinkType> getTablePanel(){
		return this.tablePanel;
	}
    public LinkTypePopupDialog getPopupDialog() {
		return popupDialog;
	}
	public void setPopupDialog(LinkTypePopupDialog popupDialog) {
		this.popupDialog = popupDialog;
	}
}

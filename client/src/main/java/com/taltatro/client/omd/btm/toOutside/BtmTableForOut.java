/*
 * Shows the business types from the service as a checkbox table, leaving out the names passed to
 * the constructor. initBtmTable fetches the types for a filter and drops the excluded names
 * through getRemainedBts. It then writes the columns in the same order as the model's header. The
 * model's init flag is cleared while the rows are filled and set afterwards, so that afterwards
 * users can edit only the checkbox column.
 */
package com.taltatro.client.omd.btm.toOutside;

import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 创建不用与BtmClient中的table 
 */
public class BtmTableForOut extends JXTable{

	private static final long serialVersionUID = -483194770273076948L;
	private BizType[] btmArray = null;
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	private BtmTableModelForOut model = new BtmTableModelForOut();
	private List<String> btNameList;
	

	public BtmTableForOut(List<String> btNameList, String filter) {
		super();
		this.btNameList = btNameList;
		setHorizontalScrollEnabled(true);
		setAutoscrolls(true);
		// Sorting stays off, so view row indices match model rows when setValueAt fills them.
		setSortable(false);
		setHighlighters(HighlighterFactory.createAlternateStriping());
		setRowHeight(ROW_HEIGHT);
		// 设置 table 头的大小
		JTableHeader tableHeader = getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		
		// 根据上面创建好的  model  初始化  table
		setModel(model);
		
		// 设置单选框编辑器
		TableColumn column = getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		
		initBtmTable(filter);
	}
	
	/**
	 * 初始化BTM的列表<br>
	 * @param filter
	 */
	public void initBtmTable(String filter){
		try {
			// This removes child components, not rows. Rows are replaced by resizing the model
			// with setRowCount.
			removeAll();
			// 获得从后台返回的Bt
			btmArray = BtmClient.getService().getBizTypes(filter);
			// 获得过滤后的btmArray
			BizType[] bts = getRemainedBts(btmArray);
			
			// 按照获得的  btmArray  设置表格的行数
			model.setRowCount(bts.length);
			model.setInitFlag(false);
			// 给表格的列赋值
			for (int i = 0; i < bts.length; i++) {
				BizType bizType = bts[i];
				setValueAt(new JCheckBox(), i, 0);
				setValueAt(bizType.name, i, 1);
				setValueAt(bizType.label, i, 2);
				setValueAt(bizType.fName, i, 3);
				setValueAt(bizType.revRuleName, i, 4);
				setValueAt(bizType.lifeCycle, i, 5);
			}
			model.setInitFlag(true);
			updateUI();
			
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得BTM表格中剩下的未使用的BT列表<br>
	 * @param btmArray
	 * @return
	 */
	private BizType[] getRemainedBts(BizType[] btmArray){
		// A null or empty input gives an empty array. A null or empty exclusion list returns the
		// input array itself. Otherwise, types A, B and C with exclusions [B] give A and C.
		List<BizType> list = new ArrayList<BizType>();
		if(btmArray == null || btmArray.length == 0){
			return list.toArray(new BizType[0]);
		} else {
			if(btNameList == null || btNameList.size() == 0){
				return btmArray;
			}
		}
		for (BizType bt : btmArray) {
			if(!btNameList.contains(bt.name)){
				list.add(bt);
			}
		}
		return list.toArray(new BizType[0]);
	}
}

/*
 * Shows query results in a modal, sortable, read-only table that takes half the screen. Each
 * constructor stores one result array and sets its matching flag. If the column list contains "*",
 * it is replaced with a fixed list of system columns. The constructor then calls initUI to build
 * the dialog and an empty table, and initTable to fill it. Cells are filled by position: column j
 * of row i takes the j-th entry of that object's hisAttrValList, whatever the column's name is.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 把查询出来的结果显示给用户的对话框
 *
 */
public class QueryResultDialog extends JDialog
{
	private static final long serialVersionUID = 9126978154035466868L;

	private JXTable qrTable;
	private QResultTableModel tableModel;
	private JPanel northPanel;
	private JPanel centerPanel;
	private JPanel southPanel;
	private JScrollPane scrollPane;

	private BusinessObject[] boResult;
	/**
	 * Only one of boFlag and loFlag is set, by whichever constructor ran; initTable tests boFlag
	 * first and uses the matching result array.
	 */
	private boolean boFlag = false;
	private LinkObject[] loResult;
	private boolean loFlag = false;
	
	private List<String> clauseList;
	
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;

	/**
	 * @param boResult_
	 * @param clauseList_
	 *            设定传入的查询语句中的字段是哪些。
	 */
	public QueryResultDialog(BusinessObject[] boResult_, List<String> clauseList_)
	{
		boResult = boResult_;
		boFlag = true;
		
		//包含*时，显示固定的系统字段
		if(clauseList_.contains("*"))
		{
			// A new list is built rather than clearing the caller's list, so the argument is left
			// unchanged. Any other names that came with "*" are dropped, leaving exactly these
			// four business-object columns.
			clauseList_ = new ArrayList<String>();
			clauseList_.add("OID");
			clauseList_.add("REVISIONOID");
			clauseList_.add("NAMEOID");
			clauseList_.add("BTMNAME");
		}
		clauseList = clauseList_;

		// initUI must run first, because initTable uses qrTable and tableModel, which are created
		// there.
		initUI();
		initTable();
	}

	/**
	 * @param ltResult_
	 * @param clauseList_
	 *            设定传入的查询语句中的字段是哪些。
	 */
	public QueryResultDialog(LinkObject[] ltResult_, List<String> clauseList_)
	{
		loResult = ltResult_;
		loFlag = true;

		//包含*时，显示固定的系统字段
		if(clauseList_.contains("*"))
		{
			// Link objects get a different fixed set of three columns when "*" is requested.
			clauseList_ = new ArrayList<String>();
			clauseList_.add("OID");
			clauseList_.add("CREATOR");
			clauseList_.add("CREATETIME");
		}
		clauseList = clauseList_;
		
		initUI();
		initTable();
	}

	private void initUI()
	{
		setTitle("查询结果");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize.width / 2, screenSize.height / 2);
		setModal(true);
		setLocationRelativeTo(null);
		setResizable(false);
		setLayout(new BorderLayout(0, 0));

		northPanel = new JPanel();
		centerPanel = new JPanel();
		southPanel = new JPanel();
		add(northPanel, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		centerPanel.setLayout(new BorderLayout(5, 5));
		scrollPane = new JScrollPane();
		centerPanel.add(scrollPane, BorderLayout.CENTER);

		// 设置表格
		tableModel = new QResultTableModel();
		qrTable = new JXTable(tableModel);
		qrTable.setRowHeight(ROW_HEIGHT);
		qrTable.setHorizontalScrollEnabled(true);
		qrTable.setHighlighters(HighlighterFactory.createAlternateStriping());
		qrTable.setSortable(true); // 可以排序
		JTableHeader tableHeader = qrTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		
		scrollPane.setViewportView(qrTable);
	}

	private void initTable()
	{
		qrTable.removeAll();
		
		// The column names come straight from clauseList, so their order must match the order of
		// each object's hisAttrValList.
		tableModel.setColumnCount(clauseList.size());
		tableModel.setColumnIdentifiers(clauseList.toArray(new String[0]));

		//将返回的数据填充到table中。
		if(boFlag)
		{
			tableModel.setRowCount(boResult.length);
			
			// The table stays editable only while rows are being filled and is set back to
			// non-editable afterwards, so users cannot change the results.
			qrTable.setEditable(true);
			for(int i = 0; i < boResult.length; i++)
			{
				BusinessObject bo = boResult[i];
				AttributeValue[] attList = bo.hisAttrValList;
				for(int j = 0; j < clauseList.size(); j++)
				{
					// This lookup is by position. With clauseList ["OID","BTMNAME"], cell (i,1)
					// gets attList[1].attrVal. If an object has fewer attribute values than there
					// are columns, an ArrayIndexOutOfBoundsException is thrown. View and model
					// indexes are the same here because the user has not sorted the table yet.
					qrTable.setValueAt(attList[j].attrVal, i, j);
				}
			}			
			qrTable.setEditable(false);
		}
		else if(loFlag)
		{
			tableModel.setRowCount(loResult.length);
			
			qrTable.setEditable(true);
			for(int i = 0; i < loResult.length; i++)
			{
				LinkObject lo = loResult[i];
				AttributeValue[] attList = lo.hisAttrValList;
				for(int j = 0; j < clauseList.size(); j++)
				{
					qrTable.setValueAt(attList[j].attrVal, i, j);
				}
			}			
			qrTable.setEditable(false);
		}

		qrTable.updateUI();
	}

}

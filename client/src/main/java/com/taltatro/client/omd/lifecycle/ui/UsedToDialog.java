/*
 * Modal dialog listing where a named item is used. initData asks every InterLCy from
 * InterLCyManager for the names of items that use it, keeps those that start with the filter text,
 * and writes name and user pairs into the table. The constructor builds the UI first and sets name
 * afterwards, so initData must come after the name is set. The Query button reruns the same
 * lookup.
 */
package com.taltatro.client.omd.lifecycle.ui;

import com.taltatro.client.omd.lifecycle.itf.InterLCy;
import com.taltatro.client.omd.lifecycle.pubimpl.InterLCyManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class UsedToDialog extends JDialog {

	private static final long serialVersionUID = 6928791524390088183L;

	private JXTable utTable;
	private UtTableModel utTableModel;

	private JPanel northPanel;
	private JScrollPane scrollPane;
	private JTextField tfFilter;
	private JButton sel;

	/**
	 * Fixed pixel sizes for the header and the rows.
	 */
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;

	private ArrayList<InterLCy> interLCyList;
	private InterLCy interLCy;
	private ArrayList<String> usedList=null;
	private String name;

	public UsedToDialog(String name) {

		initUI();

		this.name = name;
		initData();
	}

	private void initUI() {

		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(dimension.width / 2, dimension.height / 2);
		setTitle("应用范围");
		setModal(true);
		setLocationRelativeTo(null);

		northPanel = new JPanel();
		scrollPane = new JScrollPane();

		setLayout(new BorderLayout());
		add(northPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		tfFilter = new JTextField(20);
		sel = new JButton("查询");
		northPanel.add(new JLabel("来源"));
		northPanel.add(tfFilter);
		northPanel.add(sel);
		sel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Each click rebuilds the table from the current filter text.
				initData();
			}
		});

		utTableModel = new UtTableModel();
		utTable = new JXTable(utTableModel);

		utTable.setRowHeight(ROW_HEIGHT);
		utTable.setHorizontalScrollEnabled(true);
		utTable.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		utTable.setSortable(false);
		JTableHeader tableHeader = utTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		scrollPane.setViewportView(utTable);

	}

	public void initData() {
		// Without a name there is nothing to look up, so the table is left as it is.
		if (name == null)
			return;
		usedList=new ArrayList<String>();
		// An empty filter matches every name, because startsWith with an empty string is always
		// true.
		String filter = tfFilter.getText();
		// 1. get all UsedTo used name list by use name
		interLCyList = InterLCyManager.getInstance().getInterLCyList();
		// The list is rebuilt on each call, so repeated queries don't stack results.
		Iterator i = interLCyList.iterator();
		while (i.hasNext()) {
			interLCy = (InterLCy) i.next();
			//实现过滤 使用startWith方法
			ArrayList<String>usedNameList = interLCy.getUsedNameList(name);
			   // A manager that returns null has no users for this name and is skipped.
			   if(usedNameList == null)
				continue;
			    for(int k=0;k<usedNameList.size();k++){
			    	String usedName = usedNameList.get(k);
			    	if(usedName.startsWith(filter)){
			    		usedList.add(usedName);
			    	}
			    }
		}
		// Resizing the model first gives exactly one row per match and drops rows from the
		// previous query.
		utTableModel.setRowCount(usedList.size());
		utTable.setEditable(true);
		for (int row = 0; row < usedList.size(); row++) {
			// Column 0 repeats the queried name, column 1 holds the user, and the description
			// column stays empty.
			utTable.setValueAt(name, row, 0);
			utTable.setValueAt(usedList.get(row), row, 1);
		}

	}

	/**
	 * Makes every insert, removal or attribute change in the filter field rerun initData.
	 */
	private void addListener() {

		tfFilter.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				initData();
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				initData();
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				initData();
			}
		});

	}

}

/*
 * Shows a modal table of the names that the InterEM objects from InterEMManager report as using
 * one enum type, narrowed by a prefix typed in the filter field. The constructor builds the
 * widgets, stores the enum type and fills the table, and the query button refills it. Each refill
 * gathers matching names into usedList and resizes the model to that count. It then writes the
 * enum type and each name into the first two columns.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.client.omd.enumManager.toOutside.InterEM;
import com.taltatro.client.omd.enumManager.toOutside.InterEMManager;
import com.taltatro.client.omd.enumManager.wrapper.EnumItemWrapper;
import com.taltatro.corba.omd.etm.EnumType;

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

public class UsedToDialog extends JDialog{
	
	private static final long serialVersionUID = 6928791524390088183L;
	
	private JXTable utTable;
	private UtTableModel utTableModel;
	private JPanel northPanel;
	private JScrollPane scrollPane;
	private JTextField tfFilter;
	private JButton sel;
	
	private final int TABLE_HEADER_HEIGHT = 25;	// 表头高度
	private final int ROW_HEIGHT = 30;	// 行高

	private  EnumType enumType;
	private  ArrayList<InterEM> interEMList;
	private InterEM interEM;
	private ArrayList<String> usedList = null;
	
	/**
	 * initUI must run before initData, because initData reads tfFilter, which initUI creates; a
	 * null enum type leaves the table empty.
	 */
	public UsedToDialog(EnumType enumType){
		this.initUI();
		this.enumType=enumType;
		this.initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {		
		this.setTitle("应用范围");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize.width / 2, screenSize.height / 2);
		this.setModal(true);
		// Centring comes after setSize, so it uses the half-screen size; a null parent centres the
		// dialog on the screen.
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		
		this.northPanel = new JPanel();
		this.scrollPane = new JScrollPane();
		this.setLayout(new BorderLayout());
		this.add(northPanel, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);
		
		this.tfFilter = new JTextField(20);
		this.sel = new JButton("查询");
		northPanel.add(new JLabel("来源"));
		northPanel.add(tfFilter);
		northPanel.add(sel);
		
		sel.addActionListener(new ActionListener()
		{			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				initData();				
			}
		});

		this.utTableModel = new UtTableModel();
		this.utTable = new JXTable(utTableModel);

		// 表头和行高
		this.utTable.setRowHeight(ROW_HEIGHT);
		this.utTable.setHorizontalScrollEnabled(true);
		// 斑马线
		this.utTable.setHighlighters(new Highlighter[]{HighlighterFactory.createAlternateStriping()});
		// 设置不允许排序
		this.utTable.setSortable(false);
		JTableHeader tableHeader = utTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		// Only the height is overridden; the width from the header's own preferred size is kept.
		tableHeader.setPreferredSize(size);
		
		this.scrollPane.setViewportView(utTable);
	}
	
	public void initData(){
			if(this.enumType == null) {
				return;
			}
			usedList = new ArrayList<String>();
			// The filter is a prefix match: with names Part, Doc and PartA and filter Pa, only
			// Part and PartA are kept, and an empty filter keeps every name.
			String filter=tfFilter.getText();
			
			interEMList = InterEMManager.getInstance().getInterEMList();
			Iterator<InterEM> i = interEMList.iterator();
			while (i.hasNext()) {
				interEM = i.next();				
				ArrayList<String> usedNameList = interEM.getUsedNameList(enumType.name);
				// A source that returns null, as a failed lookup can, is skipped instead of
				// stopping the scan.
				if (usedNameList == null) {
					continue;
				}
				for (int k = 0; k < usedNameList.size(); k++) {
					String usedName = usedNameList.get(k);
					if(usedName.startsWith(filter)){
						usedList.add(usedName);
					}	
				}
			}
			// setRowCount drops or adds rows so the model matches usedList before each cell is
			// written.
			utTableModel.setRowCount(usedList.size());
			utTable.setEditable(true);// 设置为true,使下面才能setValueAt
			for (int row = 0; row < usedList.size(); row++) {
				// Column 0 holds an EnumItemWrapper, so the cell shows the enum type's name.
				this.utTable.setValueAt(new EnumItemWrapper(this.enumType), row, 0);
				this.utTable.setValueAt(usedList.get(row), row, 1);							
			}
			utTable.setEditable(false);
		}
	
	/**
	 * 为过滤框添加文档监听
	 */
	private void addListener() {
		// Each insert, removal or attribute change in the filter text reruns initData, which
		// rebuilds the whole table.
		tfFilter.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent e) {
				initData();
				
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				initData();
			}
			@Override
			public void changedUpdate(DocumentEvent e) {				
				initData();				
			}
		});
		
	}
}

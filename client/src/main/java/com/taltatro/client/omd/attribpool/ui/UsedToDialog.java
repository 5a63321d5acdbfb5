/*
 * Shows, for one attribute, the names that each attribute-pool interface reports as using it, in a
 * modal read-only table. initData asks every InterAP from InterAPManager for the names that use
 * the attribute and keeps those starting with the filter text. It writes one row per name: the
 * wrapped attribute in column 0 and the name in column 1, leaving the description column empty. It
 * runs once from the constructor and again on each press of the query button.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.omd.attribpool.toOutside.InterAP;
import com.taltatro.client.omd.attribpool.toOutside.InterAPManager;
import com.taltatro.client.omd.attribpool.wrapper.AttribItemWrapper;
import com.taltatro.corba.omd.atm.AttributeDef;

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
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 查看属性的应用范围
 *
 */
public class UsedToDialog extends JDialog {
	private static final long serialVersionUID = 6928791524390088183L;
	
	private JXTable utTable;
	private UtTableModel utTableModel;
	
	private JPanel northPanel;
	private JScrollPane scrollPane;
	private JTextField tfFilter;
	private JButton sel;
	
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	
	private AttributeDef abItem;
	private ArrayList<InterAP> interAPList;
	private InterAP interAp;
	private ArrayList<String> usedList = null;
	
	/**
	 * initUI must run first, because initData reads the filter field it creates. abItem is set
	 * before initData, which leaves the table unfilled when abItem is null.
	 */
	public UsedToDialog(AttributeDef abItem) {
		initUI();
		this.abItem = abItem;
		initData();
	}
	
	private void initUI() {
		Dimension bounds = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(bounds.width / 2, bounds.height / 2);
		setTitle("应用范围");
		setModal(true);
		setLocationRelativeTo(null);
		setResizable(false);
		northPanel = new JPanel();
		scrollPane = new JScrollPane();
		this.setLayout(new BorderLayout());
		add(northPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		this.tfFilter = new JTextField(20);
		this.sel = new JButton("查询");
		northPanel.add(new JLabel("来源"));
		northPanel.add(this.tfFilter);
		northPanel.add(sel);
		this.sel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				UsedToDialog.this.initData();
			}
		});
		
		// 初始化表格以及相关属性
		utTableModel = new UtTableModel();
		utTable = new JXTable(utTableModel);
		// 设置单元格高度
		utTable.setRowHeight(ROW_HEIGHT);
		//设置横向滚动条
		utTable.setHorizontalScrollEnabled(true);
		// 设置奇偶行的颜色
		utTable.setHighlighters(HighlighterFactory.createAlternateStriping());
		// 设置不可排序
		utTable.setSortable(false);
		// 设置表头高度
        JTableHeader tableHeader = utTable.getTableHeader();
        Dimension size = tableHeader.getPreferredSize();
        size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
        scrollPane.setViewportView(utTable);
	}
	
	public void initData() {
		if(abItem == null) {
			return;
		}
		usedList = new ArrayList<String>();
		
		// The text is not trimmed, and an empty filter keeps every name because startsWith of the
		// empty string is true.
		String filter = tfFilter.getText();
		// 收集各属性池接口中使用过该属性的对象名
		interAPList = InterAPManager.getInstance().getInterAPList();
		Iterator<InterAP> i = interAPList.iterator();
		while(i.hasNext()) {
			interAp = i.next();
			ArrayList<String> usedNameList = interAp.getUsedNameList(abItem.name);
			// Interfaces that return null are skipped. The same name reported by two interfaces
			// gives two rows.
			if(usedNameList == null){
				continue;
			}else {
				for(int k=0;k<usedNameList.size();k++){
					String usedName = usedNameList.get(k);
					if(usedName.startsWith(filter)){
						usedList.add(usedName);
					}
				}
			}
		}
		// Setting the row count first trims rows left over from a larger previous result before
		// the new rows are written.
		utTableModel.setRowCount(usedList.size());
		utTable.setEditable(true);
		for(int i1 = 0;i1<usedList.size();i1++) {
			// Each row gets its own wrapper around the same attribute.
			utTable.setValueAt(new AttribItemWrapper(abItem), i1, 0);
			utTable.setValueAt((usedList.get(i1)), i1, 1);
		}
		utTable.setEditable(false);
	}
	
	private void addListener(){
		this.tfFilter.getDocument().addDocumentListener(new DocumentListener() {
			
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

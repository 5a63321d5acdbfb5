/*
 * Shows a modal table of the places where a version rule is used. Each InterVer implementation
 * registered in InterVerManager is asked for the names tied to the rule. Names that begin with the
 * filter text are listed one per row beside the rule name. The search button reruns this
 * collection, and the constructor runs it once after building the components.
 */
package com.taltatro.client.omd.versionrule.ui;

import com.taltatro.client.omd.versionrule.itf.InterVer;
import com.taltatro.client.omd.versionrule.pubimpl.InterVerManager;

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

public class UsedToDialog extends JDialog {
	private static final long serialVersionUID = 6928791524390088183L;
	private JXTable utTable; // 适配自动过滤的JTable

	private UtTableModel utTableModel; // 表格模型
	// 视图中需要使用容器类的成员变量
	private JPanel northPanel;
	private JScrollPane scrollPane; // 包含表格的滚动面板
	private JTextField tfFilter;// 过滤栏
	private JButton sel;//查询按钮
	// 表头高度、行高
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	
	//存放接口集合
	private ArrayList<InterVer> interVerList; 
	
	//存放接口对象
	private InterVer interVer;
	
	/**
	 * Rows gathered by the last initData run, in registry order.
	 */
	private ArrayList<String> usedList = null;
	
	ArrayList<String> usedNameList = null;
	
	private String name;
	
	/**
	 * initUI must run first because initData reads the filter field that initUI creates. The name
	 * is set before initData, which does nothing while the name is null.
	 */
	public UsedToDialog(String name){
		initUI();
		this.name = name;
		// 启动数据读取，并显示数据 
		initData();
		clearArrayListString(usedList);
		clearArrayListString(usedNameList);
		clearArrayListInterVer(interVerList);
	}
	
	public void clearArrayListString(ArrayList<String> list){
		if(list!=null){
			for(int i=0;i<list.size();i++){
				
				String clear = list.get(i);
				clear = null;
			}
			list = null;
		}
	}
	public void clearArrayListInterVer(ArrayList<InterVer> interVers){
		if(interVers!=null){
			for(int i=0;i<interVers.size();i++){
				
				InterVer clear = interVers.get(i);
				clear = null;
			}
			interVers = null;
		}
	}
	private void initUI(){
		// 设置对话框的初始大小
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize.width/2, screenSize.height/2);
		setTitle("应用范围");

		// Being modal, the dialog blocks whoever shows it until it is closed.
		setModal(true);
		// 窗口居中
		setLocationRelativeTo(null);
		northPanel = new JPanel();
		// 实例化滚动面板
		scrollPane = new JScrollPane();
		// 设置UtDialog布局
		setLayout(new BorderLayout());
		
		add(northPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		
		tfFilter = new JTextField(20);
		sel = new JButton("查询");
		northPanel.add(new JLabel("来源"));
		northPanel.add(tfFilter);
		northPanel.add(sel);
		sel.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				initData();
			}
		});
		
		// 初始化表格模型
		utTableModel = new UtTableModel();
		// 初始化表格面板
		utTable = new JXTable(utTableModel);
		// 设置表格行高
		utTable.setRowHeight(ROW_HEIGHT);
		// 开启水平滚动条
		utTable.setHorizontalScrollEnabled(true);
		// 开启行背景隔行变色功能
		utTable.setHighlighters(HighlighterFactory.createAlternateStriping());
		// 关闭排序功能
		utTable.setSortable(false);
		// 设置表头高度
		JTableHeader tableHeader = utTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		// Only the height is overridden; the header keeps its preferred width.
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		// 将JXtable组件加入Swing滚动面板中
		scrollPane.setViewportView(utTable);
	}
	
	public void initData() {
		if(name == null){
			return;
		}
		// Rebuilt on each run so that results from an earlier search are not carried over.
		usedList = new ArrayList();
		String filter = tfFilter.getText();
		//获取接口类
		interVerList = InterVerManager.getInstance().getInterVerList();
		Iterator i = interVerList.iterator();
		while(i.hasNext()){
			interVer = (InterVer) i.next();
			usedNameList = interVer.getUsedNameList(name);
			// Implementations that return null for this rule are skipped.
			if(usedNameList==null){
				continue;
			}
			for(int k=0;k<usedNameList.size();k++){
				String usedName = usedNameList.get(k);
				// The prefix match is case-sensitive, and an empty filter keeps every name; for
				// example, the filter "PR" keeps "PR-01" and drops "DOC-02".
				if(usedName.startsWith(filter)){
					usedList.add(usedName);
				}
			}
		}
		
		// Resizing the model drops rows beyond the new count or adds empty ones, so rows left from
		// a longer earlier result disappear.
		utTableModel.setRowCount(usedList.size());
		utTable.setEditable(true);
		for (int i1 = 0; i1 < usedList.size(); i1++) {

			// Column 0 repeats the rule name and column 1 holds the used name; the third column
			// stays empty.
			utTable.setValueAt(name, i1, 0);
			utTable.setValueAt(usedList.get(i1), i1, 1);
		}
	}
	
	private void addListener(){
		tfFilter.getDocument().addDocumentListener(new DocumentListener() {
			
			public void removeUpdate(DocumentEvent e) {
				initData();
			}
			
			public void insertUpdate(DocumentEvent e) {
				initData();
			}
			
			public void changedUpdate(DocumentEvent e) {
				initData();
			}
		});
	}
}

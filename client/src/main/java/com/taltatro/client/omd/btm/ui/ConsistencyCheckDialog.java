/*
 * Modal dialog that lists types whose database tables differ from their definitions and lets the
 * user repair them through the BTM service. The map passed in goes from type name to a DML code
 * string. initData shows one row per entry with the codes turned into readable operations.
 * getRepairDML rebuilds the "type/DML code" strings for executeRepair. updateStatus then marks
 * each row from the result and trims or removes map entries in place, so a second repair sends
 * only what remains.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class ConsistencyCheckDialog extends JDialog{

	private static final long serialVersionUID = 6997597482667501498L;
	/**
	 * Shared by the table rows and the repair requests. Entries are removed once fully repaired,
	 * and because the caller's map is changed in place, it shows what is still unrepaired.
	 */
	Map<String, String>map;
	
	private JPanel            centerPanel;
	private JPanel            southPanel;
	private JButton           btnRepair;
	private JButton           btnCancel;
	private JXTable table;
	private DefaultTableModel model;
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	public ConsistencyCheckDialog(Map<String, String>map)
	{
		this.map = map;
		initUI();
		addListener();
		initData();
	}

	private void initUI() {
		this.setTitle("修复对话框");
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize();
		this.setSize(screenSize.width / 2, screenSize.height / 2);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		//1、主视图
		this.setLayout(new BorderLayout());
		//1.1主视图的中视图
		this.centerPanel = new JPanel();
		this.centerPanel.setLayout(new BorderLayout());
		//1.2主视图的南视图		
		this.southPanel = new JPanel();
		this.southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		//1.3将中视图与南视图添加到主视图中
		this.add(this.centerPanel, BorderLayout.CENTER);
		this.add(this.southPanel, BorderLayout.SOUTH);
		
		//2、构建表格
		table = new JXTable();
		model = new DefaultTableModel();
		model.setColumnCount(3);
		model.setColumnIdentifiers(new String[]{"类型名 ", "操作", "状态"});
		table.setModel(model);
		table.setHorizontalScrollEnabled(true);
		table.setAutoscrolls(true);
		table.setSortable(false);
		table.setHighlighters(HighlighterFactory.createAlternateStriping());
		table.setRowHeight(this.ROW_HEIGHT);
		//设置表格表头的高度为25
		JTableHeader tableHeader = table.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize( size );
		//将表格添加到中视图中
		this.centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		//3、写入按钮
		btnRepair = new JButton("修复");
		btnCancel = new JButton("关闭");
		this.southPanel.add(btnRepair);
		this.southPanel.add(btnCancel);
	}
	private void initData()
	{
		this.table.setEditable(true);
		// Rows follow the map's key iteration order, the same order getRepairDML uses, so row i
		// and request i refer to the same type.
		model.setRowCount(map.size());
		int i = 0;
		Iterator<String> ite = map.keySet().iterator();
		while(ite.hasNext())
		{
			String typeName = ite.next();
			String dml = map.get(typeName);

			table.setValueAt(typeName, i, 0);
			// Only the displayed text is translated; the map keeps the raw codes that getRepairDML
			// sends back.
			String dml_ = dml.replace("_CREATE", "创建表");
			dml_ = dml_.replace("_ADD", "增加列");
			dml_ = dml_.replace("_DROP", "移除列");
			table.setValueAt(dml_, i, 1);
			table.setValueAt("未修复", i, 2);
			i++;
		}
		this.table.setEditable(false);
	}

	/**
	 * 添加事件监听
	 */
	private void addListener() {
		
		this.btnRepair.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty map means earlier repairs removed every entry.
				if(map.size()<1)
				{
					JOptionPane.showMessageDialog(getDialog(), "已经全部成功修复", "已经全部成功修复", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				if(JOptionPane.showConfirmDialog(getDialog(), "修复将改变数据库的结构", "修复确认框", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION){
					return;
				}
				List<String> list = getRepairDML();
				if(list.size()<1)
				{
					return;
				}
				try{
					// A service failure is only printed, and the row statuses stay as they were.
					String[] result = BtmClient.getService().executeRepair(list.toArray(new String[]{}));
					updateStatus(result);					
					
				}catch(PLException ex){
					ex.printStackTrace();
				}
			}
		});

		this.btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dipose_();
			}
		});
	}
	
	private void dipose_()
	{
		this.dispose();
	}
	private List<String> getRepairDML()
	{
		List<String> list = new ArrayList<String>();
		
		Iterator<String> ite = map.keySet().iterator();
		while(ite.hasNext())
		{
			String type = ite.next();
			String dml = map.get(type);
			// Rebuilds the same "type/DML code" form that ConsistencyCheckListener split apart.
			list.add(type+"/DML"+dml);
			
		}
		return list;
	}
	
	/**
	 * Each result string is either a type name or a type name with an _ADD or _DROP suffix. Rows
	 * are matched against these by the name in column 0.
	 */
	private void updateStatus(String[] result){
		
		table.setEditable(true);
		List<String> list = Arrays.asList(result);
		String typeName;
		for(int i=0; i<table.getRowCount(); i++)
		{
			typeName = (String)table.getValueAt(i, 0);
			// A plain name means the type was fully repaired, so its entry is removed and the next
			// repair skips it.
			if(list.contains(typeName))
			{
				table.setValueAt("已修复", i, 2);
				map.remove(typeName);
			}
			else if(list.contains(typeName+"_ADD"))
			{
				table.setValueAt("增加已修复", i, 2);
				String sql = map.get(typeName);
				// After a repaired add, only the text after the first ";" is kept; for example,
				// "X;Y" becomes "Y". With no ";", indexOf gives -1 and the whole string is kept.
				sql = sql.substring(sql.indexOf(";")+1, sql.length());
				map.put(typeName, sql);
			}
			else if(list.contains(typeName+"_DROP"))
			{
				table.setValueAt("移除已修复", i, 2);
				String sql = map.get(typeName);
				// After a repaired drop, only the text before the first ";" is kept; for example,
				// "X;Y" becomes "X".
				sql = sql.substring(0 , sql.indexOf(";"));
				map.put(typeName, sql);
			}
			else if(!((String)table.getValueAt(i,2)).equals("已修复"))
			{
				table.setValueAt("修复失败", i, 2);
			}
		}
		table.updateUI();
		
		table.setEditable(false);
	}
	private JDialog getDialog(){
		return this;
	}	
}

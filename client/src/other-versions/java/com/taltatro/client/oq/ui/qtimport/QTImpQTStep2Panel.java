/*
 * Second and last step of a guided import: it takes the import tree, source file path, selected
 * rows, QTD arrays and QTInfo objects from the wizard's shared map, logs each selected row to a
 * timestamped file, shows the rows in a table, then sends the data to the server. initUI sets
 * logFileName and then calls initData, which opens that file, so initData depends on initUI having
 * run. All QTD arrays are added before any QTInfo is saved. The back button re-initializes step
 * one.
 */
package com.taltatro.client.oq.ui.qtimport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class QTImpQTStep2Panel extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Shows the log file path computed in initUI, not the model file.
	 */
	private JLabel lblModelFileFullPath;
	private JScrollPane scrollPane = new JScrollPane();
	/**
	 * Set by initUI; initData opens a PrintWriter on this path.
	 */
	private String logFileName = "...";
	private QTImportTree importTree = null;


	public QTImpQTStep2Panel() {
		// Column 2 takes all extra width and row 1 all extra height, so the table grows with the
		// panel; columns 0 and 3 hold blank labels as margins.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 25, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		add(label, gbc_label);

		JLabel label_1 = new JLabel("导入模型文件:");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 0;
		add(label_1, gbc_label_1);

		lblModelFileFullPath = new JLabel("...");
		GridBagConstraints gbc_lblModelFileFullPath = new GridBagConstraints();
		gbc_lblModelFileFullPath.anchor = GridBagConstraints.WEST;
		gbc_lblModelFileFullPath.insets = new Insets(0, 0, 5, 5);
		gbc_lblModelFileFullPath.gridx = 2;
		gbc_lblModelFileFullPath.gridy = 0;
		add(lblModelFileFullPath, gbc_lblModelFileFullPath);

		JLabel label_2 = new JLabel(" ");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 0);
		gbc_label_2.gridx = 3;
		gbc_label_2.gridy = 0;
		add(label_2, gbc_label_2);
	    
		// Spans columns 1 and 2 of row 1 and fills both directions.
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 1;
		
		add(scrollPane, gbc_scrollPane);
		
		table = new JTable();
		// Starts with one empty row, which initData removes; the four columns match indexes 0 to 3
		// of each selected row array.
		table.setModel(new DefaultTableModel(new Object[][] { { null, null, null,null }, }, new String[] { "序号",
				"导入状态", "查询方案名称", "所属类型名称" }) {

			private static final long serialVersionUID = 1L;
			boolean[] columnEditables = new boolean[] { false, false, false, false };
			
			@Override
			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});
		table.getColumnModel().getColumn(0).setResizable(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(35);
		table.getColumnModel().getColumn(1).setPreferredWidth(85);
		table.getColumnModel().getColumn(2).setPreferredWidth(158);
		table.getColumnModel().getColumn(3).setPreferredWidth(173);
		
		scrollPane.setViewportView(table);
	}

	@Override
	public QTImpQTStep1Panel getPreStepUI() {
		if (super.getPreStepUI() != null)
			return (QTImpQTStep1Panel) super.getPreStepUI();
		return null;
	}

	@Override
	public void initUI() {

		// Keys "importTree" and "filePath" must have been put by an earlier step; a missing
		// "filePath" throws NullPointerException here.
		this.importTree = ((QTImportTree) getGuidCommonShareData().get("importTree"));
		// Keeps the directory part of the shared file path, up to but not including the last
		// backslash or forward slash. The path must contain one of them, otherwise substring gets -1 and throws.
		String sharedFilePath = (String) getGuidCommonShareData().get("filePath");
		String filePath = sharedFilePath
				.substring(0, Math.max(sharedFilePath.lastIndexOf("\\"), sharedFilePath.lastIndexOf("/")));

		// The current time goes to getExportDataFileName along with the directory to build the log
		// file name.
		Long currentTimes = System.currentTimeMillis();
		this.logFileName = this.importTree.getExportDataFileName(filePath, currentTimes);
		this.lblModelFileFullPath.setText(this.logFileName);
		initData();
	}

	@Override
	public void initData() {

		// 清除原有数据
		DefaultTableModel tblModel = (DefaultTableModel)this.table.getModel();
		// Removing the head row until none remain clears the initial blank row and any rows from
		// an earlier call.
		while (tblModel.getRowCount() > 0) {
			tblModel.removeRow(0);
		}
		
		// 开启输出流
		PrintWriter logFileWriter = null;
		try {
			// Unchecked casts; each selected row must have at least four elements or the log line
			// throws ArrayIndexOutOfBoundsException.
			List<Object[]> selectedQTs = (List<Object[]>) this.getGuidCommonShareData().get("selectedQTs");
			Map<String, QTD[]>norepQTDs   = (Map<String, QTD[]>) this.getGuidCommonShareData().get("selectedQTDs");
			Map<String,QTInfo>newQts = (Map<String,QTInfo>)this.getGuidCommonShareData().get("importData");
			Map<String, QTD[]>newnorepQTDs =getnewNorepQTDs(norepQTDs,newQts);
			
			Set<Map.Entry<String,QTInfo>>  pLQts = newQts.entrySet(); 
		    Set<Map.Entry<String,QTD[]>>  pLActions = newnorepQTDs.entrySet();
		    System.out.println(newQts);

			// 创建日志文件
			File logFile = new File(logFileName);
			logFileWriter = new PrintWriter(logFile);
			// Each selected row gets one timestamped log line and one table row; the log records
			// the selection, not server results.
			for (int i = 0; i < selectedQTs.size(); i++) {
				logFileWriter.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date()) + " [序号="
						+ selectedQTs.get(i)[0] + ", 导出状态=" + selectedQTs.get(i)[1] + ", 查询方案名称="
						+ selectedQTs.get(i)[2] + ", 所属类型名称=" + selectedQTs.get(i)[3] + "]");
				tblModel.addRow(selectedQTs.get(i));
			}
			// One addQTD call per array element; a false result shows a message and the loop
			// continues, while an exception skips everything left, including the QTInfo saves.
			if (newnorepQTDs.size() != 0) {
				 for(Map.Entry<String,QTD[]> entry: pLActions){
					   QTD[] qtds = entry.getValue();
					   for(QTD qtd:qtds) {
						  boolean success =  QTDClient.getService().addQTD(qtd);
						  if (!success) {
								VCIJOptionPane.showMessage(this,qtd.name + "导入失败！");
							}
					   }
					}
			}
			
			// Runs after the QTD uploads; each QTInfo is saved separately with the same per-item
			// failure message.
			if (newQts.size() != 0) {
				 for(Map.Entry<String,QTInfo> entry: pLQts){
					 QTInfo qtWrapper =entry.getValue();
			         boolean success =QTDClient.getService().saveQT(qtWrapper);      
			         if (!success) {
							VCIJOptionPane.showMessage(this,qtWrapper.qtName + "导入失败！");
						}
					}
			}

		} catch (Exception e) {
			e.printStackTrace();
			VCIJOptionPane.showMessage(this, "导入异常：" + e.getMessage());
		} finally {
			// Closing in finally releases the log file even when the import failed partway.
			try {
				if (logFileWriter != null) {
					logFileWriter.flush();
					logFileWriter.close(); // 关闭输出流
				}
			} catch (Exception e) {
				VCIOptionPane.showMessage(LogonApplication.frame, "日志写出异常异常！");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps a QTD entry only if some QTInfo has a btmName equal to its key; e.g. keys {"A","B"}
	 * with btmNames "A" and "C" give {"A"}. Several matches put the same entry again, and a null
	 * btmName throws NullPointerException.
	 */
	private Map<String, QTD[]>getnewNorepQTDs(Map<String, QTD[]>norepQTDs,Map<String,QTInfo> newQts) {
		Map<String, QTD[]>map = new HashMap<String, QTD[]>();
		Set<Map.Entry<String,QTInfo>>  pLQts = newQts.entrySet(); 
	    Set<Map.Entry<String,QTD[]>>  pLActions = norepQTDs.entrySet();
		for (Map.Entry<String, QTD[]> entrys : pLActions) {
			for (Map.Entry<String,QTInfo> entry: pLQts) {
				if (entry.getValue().btmName.equals(entrys.getKey())) {
					map.put(entrys.getKey(),entrys.getValue());
				}
			}
		}
		return map;
	}
	

	@Override
	public String getStepName() {
		return "第二步:查询模板导入结果";
	}

	@Override
	public boolean isPreBtnVisible() {
		return true;

	}

	@Override
	public String getPreBtnText() {

		return "上一步";
	}

	@Override
	public boolean doPreBtnAction() {
		// Holds the previous step despite its name; if there is none, initUI throws
		// NullPointerException.
		VCIGuideStepPanel nextStepUI = getPreStepUI();
		nextStepUI.initUI();
		return true;
	}

	@Override
	public boolean isNextBtnVisible() {
		// Last step, so there is no next button; the cancel button carries the finish label
		// instead.
		return false;

	}

	@Override
	public String getNextBtnText() {

		return null;
	}

	@Override
	public boolean doNextBtnAction() {

		// Does nothing and reports success, since the button is hidden.
		return true;
	}

	@Override
	public boolean isCancelBtnVisible() {

		return true;
	}

	@Override
	public String getcancelBtnText() {
		return "完成";
	}

	String dialogProcess = "";

	@Override
	public String getDialogProcess() {
		// Reassigns the field on each call, always to the fixed step 2 of 2 text.
		dialogProcess = "[第2步/共2步]";
		return dialogProcess;
	}

	/**
	 * Created in the constructor and refilled by initData.
	 */
	private JTable table;

}

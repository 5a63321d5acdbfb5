/*
 * Second and final step of a wizard that imports query templates. initUI reads the earlier step's
 * shared data and builds the target path from the import tree. It then calls initData, so initData
 * must not run before initUI has set that path. initData clears the table and writes one
 * timestamped line per selected row to that path. It shows each row in the table, sends the
 * filtered query definitions to the server with addQTD and then saves each template with saveQT.
 */
package com.taltatro.client.oq.ui.linkqtimport;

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
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class LinkQTImpQTStep2Panel extends VCIGuideStepPanel {

	private static final long serialVersionUID = 1L;
	private JLabel lblModelFileFullPath;
	private JScrollPane scrollPane = new JScrollPane();
	/**
	 * Stays "..." until initUI replaces it with the path that initData writes to.
	 */
	private String logFileName = "...";
	private LinkQTImportTree importTree = null;

	/**
	 * Create the panel.
	 */
	public LinkQTImpQTStep2Panel() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 2 and row 1 are the only ones with positive weight, so the path label's column
		// takes all extra width and the table's row takes all extra height.
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 25, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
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

		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		// Spans columns 1 and 2, so the table sits under both the caption and the path label and
		// stretches with column 2.
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 1;
		add(scrollPane, gbc_scrollPane);

		table = new JTable();
		// Starts with one empty row; initData removes every row before filling the table.
		table.setModel(new DefaultTableModel(
				new Object[][] { { null, null, null, null }, },
				new String[] { "序号", "导入状态", "查询方案名称", "所属类型名称" }) {
			private static final long serialVersionUID = 1L;
			boolean[] columnEditables = new boolean[] { false, false, false,
					false };

			public boolean isCellEditable(int row, int column) {
				// The column index selects from the four-entry array, and every entry is false, so
				// no cell can be edited.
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

	/**
	 * Returns the previous step cast to the step-one panel, or null when no previous step is set.
	 */
	public LinkQTImpQTStep1Panel getPreStepUI() {
		if (super.getPreStepUI() != null) {
			return (LinkQTImpQTStep1Panel) super.getPreStepUI();
		}
		return null;
	}

	public void initUI() {
		// These shared-data keys are filled by the earlier step. If "filePath" is missing or has
		// no file separator, the substring call throws before any import begins.
		importTree = (LinkQTImportTree) this.getGuidCommonShareData().get(
				"importTree");
		String filePath = (String) this.getGuidCommonShareData().get(
				"filePath");
		// Keeps the directory only, splitting on the file separator. Example (Windows): "D:\m\a.vciqtf"
		// becomes "D:\m".
		filePath = filePath.substring(0, filePath
				.lastIndexOf(File.separator));
		// The millisecond timestamp goes into the file name, so each call to initUI targets a new
		// file in the same directory.
		Long currentTimes = System.currentTimeMillis();
		logFileName = importTree
				.getExportDataFileName(filePath, currentTimes);
		// The label shows the same path that initData opens for writing.
		lblModelFileFullPath.setText(logFileName);
		this.initData();
	}

	public void initData() {
		DefaultTableModel tblModel = (DefaultTableModel) this.table.getModel();
		// Removes rows from index 0 until none remain, then runs the import exactly once and
		// leaves the loop, so rows never pile up when initData runs again.
		while (true) {
			int rowCount = tblModel.getRowCount();
			if (rowCount > 0) {
				tblModel.removeRow(0);
			} else {
				PrintWriter logFileWriter = null;
				try {
					// Each element is a four-entry row in table column order; entries 0 to 3 go
					// into the log line and the whole array is added to the table.
					List<Object[]> selectedQTs = (List) this
							.getGuidCommonShareData().get("selectedQTs");
					Map<String, QTD[]> norepQTDs = (Map<String, QTD[]>) this.getGuidCommonShareData().get("selectedQTDs");
					Map<String, QTInfo> allQTs = (Map<String,QTInfo>)this.getGuidCommonShareData().get("importData");
					Map<String, QTD[]> newNorepQTDs = getnewNorepQTDs(norepQTDs, allQTs);
					Set<Entry<String, QTInfo>> pLQts = allQTs.entrySet();
					Set<Entry<String, QTD[]>> pLActions = newNorepQTDs.entrySet();

					System.out.println(allQTs);
					File logFile = new File(logFileName);
					// Opening the writer creates or truncates the file; if that fails, the catch
					// below reports it and no rows are added or items sent.
					logFileWriter = new PrintWriter(logFile);
					for (int i = 0; i < selectedQTs.size(); i++) {
						logFileWriter.println(new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss ").format(new Date())
								+ " [序号="
								+ selectedQTs.get(i)[0]
								+ ", 导出状态="
								+ selectedQTs.get(i)[1]
								+ ", 查询方案名称="
								+ selectedQTs.get(i)[2]
								+ ", 所属类型名称="
								+ selectedQTs.get(i)[3] + "]");
						tblModel.addRow(selectedQTs.get(i));
					}


					/**
					 *@处理查询配置的查询项 、 查询条件，查询结果信息
					 */
					if(newNorepQTDs.size()!=0){
						QTD[] duqtds ;
						// All query definitions are sent before any template is saved.
						for (Entry<String, QTD[]> entry : pLActions) {
							duqtds = entry.getValue();
							for (QTD qtd : duqtds) {
								boolean success = QTDClient.getService().addQTD(qtd);
								// A false result only shows a message and the loop goes on with
								// the next definition; a thrown exception ends the whole import at
								// the catch below.
								if(success==false){
									VCIJOptionPane.showMessage(this,qtd.name+"导入失败！");
								}
							}

						}
					}
					/**
					 *@处理保存查询方案
					 */
					if(allQTs.size()!=0){
						for (Entry<String, QTInfo> entry : pLQts) {
							QTInfo qtWrapper = entry.getValue();
							boolean success = QTDClient.getService().saveQT(qtWrapper);
							if(success==false){
								VCIJOptionPane.showMessage(this,qtWrapper.qtName+"导入失败！");
							}
						}
					}
				} catch (Exception e) {
					VCIJOptionPane.showMessage(this, "查询模板导入异常！");
					e.printStackTrace();
				} finally {
					// Runs on both success and failure, so the log lines written so far reach the
					// file.
					try {
						if (logFileWriter != null) {
							logFileWriter.flush();
							logFileWriter.close();
						}
					} catch (Exception e) {
						VCIOptionPane
								.showMessage(LogonApplication.frame,
										"日志写出异常异常！");
						e.printStackTrace();
					}
				}
				break;
			}
		}
		return;
	}

	private Map<String, QTD[]> getnewNorepQTDs(Map<String, QTD[]> norepQTDs,
			Map<String, QTInfo> allQTs) {
		// Keeps an entry when any template's btmName equals its key. For example, keys {A, B} with
		// template btmNames {A, A, C} give {A}; the second A match overwrites the key with the
		// same value.
		Map<String,QTD[]> map = new HashMap<String,QTD[]>();
		Set<Entry<String, QTInfo>> pLQts = allQTs.entrySet();
		Set<Entry<String, QTD[]>> pLActions = norepQTDs.entrySet();
		// keep only the query definitions whose type is used by an imported query template
		for (Entry<String, QTD[]> entrys : pLActions) {
			for (Entry<String, QTInfo> entry : pLQts) {
				if(entry.getValue().btmName.equals(entrys.getKey())){
					map.put(entrys.getKey(),entrys.getValue());
				}
			}
		}
		return map;
	}

	public String getStepName() {
		return "第二步:查询模板导入结果";
	}

	public boolean isPreBtnVisible() {
		return true;
	}

	public String getPreBtnText() {
		return "上一步";
	}

	/**
	 * Re-initialises the previous step before going back, so that step rebuilds its view from the
	 * shared data.
	 */
	public boolean doPreBtnAction() {
		VCIGuideStepPanel nextStepUI = this.getPreStepUI();
		nextStepUI.initUI();
		return true;
	}

	/**
	 * No next button, because this is the last step; the cancel button, labelled to finish, closes
	 * the wizard.
	 */
	public boolean isNextBtnVisible() {
		return false;
	}

	public String getNextBtnText() {
		return null;
	}

	public boolean doNextBtnAction() {
		return true;
	}

	public boolean isCancelBtnVisible() {
		return true;
	}

	public String getcancelBtnText() {
		return "完成";
	}

	String dialogProcess = "";
	private JTable table;

	public String getDialogProcess() {
		dialogProcess = "[第2步/共2步]";
		return dialogProcess;
	}
}

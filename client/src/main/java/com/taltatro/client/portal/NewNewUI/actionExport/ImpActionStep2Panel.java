/*
 * Runs and shows the result of the final Action import step. initUI reads the import tree and the
 * source file path from the wizard's shared map, builds a log file name in the same directory,
 * shows both paths and then calls initData. initData hands a PrintWriter on that log file and the
 * log table to the tree's exeImport. initData depends on importTree and logFileName, which only
 * initUI sets. The step name can be overridden through the shared map, the next button is hidden,
 * and cancel is labelled as finishing the wizard.
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.NewNewUI.Export.VCIImportTree;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ImpActionStep2Panel extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;
	private JLabel importFileFullPath;
	private JLabel lblLogFileFullPath;
	private JScrollPane scrollPane = new JScrollPane();
	private JTable tblExportLog;
	private String logFileName = "...";
	private VCIImportTree importTree = null;

	/**
	 * Create the panel.
	 */
	public ImpActionStep2Panel() {

		// Only column 2 and row 2 have weight, so extra width goes to the path labels and extra
		// height to the log table.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 25, 25, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		add(label, gbc_label);

		JLabel label_1 = new JLabel("导入文件路径:");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 0;
		add(label_1, gbc_label_1);

		importFileFullPath = new JLabel("...");
		GridBagConstraints gbc_lblModelFileFullPath = new GridBagConstraints();
		gbc_lblModelFileFullPath.anchor = GridBagConstraints.WEST;
		gbc_lblModelFileFullPath.insets = new Insets(0, 0, 5, 5);
		gbc_lblModelFileFullPath.gridx = 2;
		gbc_lblModelFileFullPath.gridy = 0;
		add(importFileFullPath, gbc_lblModelFileFullPath);

		JLabel label_2 = new JLabel(" ");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 0);
		gbc_label_2.gridx = 3;
		gbc_label_2.gridy = 0;
		add(label_2, gbc_label_2);

		JLabel label_4 = new JLabel("导入日志路径:");
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 1;
		gbc_label_4.gridy = 1;
		add(label_4, gbc_label_4);

		lblLogFileFullPath = new JLabel("...");
		GridBagConstraints gbc_lblLogFileFullPath = new GridBagConstraints();
		gbc_lblLogFileFullPath.anchor = GridBagConstraints.WEST;
		gbc_lblLogFileFullPath.insets = new Insets(0, 0, 5, 5);
		gbc_lblLogFileFullPath.gridx = 2;
		gbc_lblLogFileFullPath.gridy = 1;
		add(lblLogFileFullPath, gbc_lblLogFileFullPath);

		// The scroll pane spans columns 1–2 in the growing row and fills it. The table built below
		// is only put into the scroll pane in initUI.
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 2;
		add(scrollPane, gbc_scrollPane);
		tblExportLog = new JTable();
	}
	
    /**
     * Returns null when there is no previous step. Otherwise it casts that step to
     * ImpActionStep1Panel.
     */
    public ImpActionStep1Panel getPreStepUI(){
    	return super.getPreStepUI()!=null?(ImpActionStep1Panel)super.getPreStepUI():null;
    }
	public Map<String,Object> getCommonMap(){
		return this.getGuidCommonShareData();
	}

	@Override
	public void initUI() {
		// Both "importTree" and "filePath" must already be in the shared map; a missing filePath
		// fails on the substring below.
		this.importTree = (VCIImportTree)this.getCommonMap().get("importTree");
		String filePath = (String)this.getCommonMap().get("filePath");
		// Keeps the directory with its trailing separator, e.g. "/data/a.vciamf" gives "/data/".
		// With no separator, lastIndexOf is -1 and the prefix is "", so the log name is relative.
		String logFileFullPath = filePath.substring(0,filePath.lastIndexOf(File.separator)+1);
		this.logFileName = logFileFullPath+"VCIAcionImport"+System.nanoTime()+".log";
		this.importFileFullPath.setText(filePath);
		this.lblLogFileFullPath.setText(this.logFileName);
		this.scrollPane.setViewportView(tblExportLog);
		this.initData();
	}

	@Override
	public void initData() {
		// The finally block flushes and closes the writer whether the import succeeds or not. It
		// is skipped only when the PrintWriter constructor itself failed and left the writer null.
		PrintWriter logFileWriter = null;
		try {
			File logFile = new File(this.logFileName);
			logFileWriter = new PrintWriter(logFile);
			this.importTree.exeImport(logFileWriter,this.tblExportLog);
		} catch (FileNotFoundException e) {
			VCIOptionPane.showMessage(LogonApplication.frame ,"导出文件创建失败！");
			e.printStackTrace();
		} catch (IOException e) {
			VCIOptionPane.showMessage(LogonApplication.frame ,"导出流异常！");
			e.printStackTrace();
		}finally{
			try {
				if(logFileWriter!=null){
					logFileWriter.flush();
					logFileWriter.close();
				}
			} catch (Exception e) {
				VCIOptionPane.showMessage(LogonApplication.frame ,"导出流关闭异常！");
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getStepName() {
		String secondStepName = null;
		// Assigns and tests in one step, so a "secondStepName" entry in the shared map replaces
		// the default title.
		if((secondStepName=(String)this.getCommonMap().get("secondStepName"))!=null){
			return secondStepName;
		}else{
			return "第二步:Action导入结果";
		}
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
		return true;
	}

	@Override
	public boolean isNextBtnVisible() {
		return false;
	}

	@Override
	public String getNextBtnText() {
		return null;
	}

	@Override
	public boolean doNextBtnAction() {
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
	public  String getDialogProcess(){
		// Fixed to step 2 of 2, since this is the last panel.
		dialogProcess = "[第2步/共2步]";
		return dialogProcess;
	};
}

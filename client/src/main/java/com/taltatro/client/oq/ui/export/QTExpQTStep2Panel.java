/*
 * Builds the last page of a two-step export wizard and runs the export when the page is shown.
 * initUI reads the export tree and target path from the wizard's shared map. It derives the log
 * and data file names from one timestamp, then calls initData. initData clears the table and logs
 * each selected query-template row to the log file and the table. It then writes the exported data
 * from the shared map into a four-sheet HSSF workbook saved at the data file path. Creation and
 * stream failures are reported in a message dialog and not rethrown.
 */
package com.taltatro.client.oq.ui.export;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.NewNewUI.Export.VCIExportTree;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class QTExpQTStep2Panel extends VCIGuideStepPanel {

	private static final long serialVersionUID = 1L;
	private JLabel lblModelFileFullPath;
	private JLabel lblLogFileFullPath;
	private JScrollPane scrollPane = new JScrollPane();
	/**
	 * Both file names stay "..." until initUI replaces them, so initData must not run before
	 * initUI.
	 */
	private String logFileName = "...";
	private String vciqtmfFileName = "...";
	/** 导出模板树 */
	private VCIExportTree exportTree = null;

	/**
	 * Workbook and sheets are recreated on every initData call; the fields only keep the last
	 * export.
	 */
	HSSFWorkbook workbook;
	HSSFSheet sheet_QTD;
	HSSFSheet sheet_QTWrapper;
	HSSFSheet sheet_selectedBtmAttrs;
	HSSFSheet sheet_selectedBtmItems;

	/**
	 * Next free row index for each sheet: qtwindex feeds the QTD sheet, qtqindex the QTInfo sheet,
	 * saindex SelectedBtmAttrs and sbindex SelectedBtmItems; all are reset to 0 at the start of
	 * each export.
	 */
	int qtqindex=0;
	int qtwindex=0;
	int saindex=0;
	int sbindex=0;

	/**
	 * Create the panel
	 */
	public QTExpQTStep2Panel() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[5];
		// Three real rows; the trailing 0 height and Double.MIN_VALUE weights follow the usual
		// GridBagLayout builder pattern. Row 2 and column 2 have weight 1.0, so the table area and
		// the path labels take all extra space.
		gridBagLayout.rowHeights = new int[] { 25, 25, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		setLayout(gridBagLayout);

		final JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		this.add(label, gbc_label);

		final JLabel label_1 = new JLabel("导出模型文件:");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 0;
		this.add(label_1, gbc_label_1);

		lblModelFileFullPath = new JLabel("...");
		GridBagConstraints gbc_lblModelFileFullPath = new GridBagConstraints();
		gbc_lblModelFileFullPath.anchor = GridBagConstraints.WEST;
		gbc_lblModelFileFullPath.insets = new Insets(0, 0, 5, 5);
		gbc_lblModelFileFullPath.gridx = 2;
		gbc_lblModelFileFullPath.gridy = 0;
		this.add(lblModelFileFullPath, gbc_lblModelFileFullPath);

		final JLabel label_2 = new JLabel(" ");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 0);
		gbc_label_2.gridx = 3;
		gbc_label_2.gridy = 0;
		this.add(label_2, gbc_label_2);

		final JLabel label_4 = new JLabel("导出日志文件:");
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 1;
		gbc_label_4.gridy = 1;
		this.add(label_4, gbc_label_4);

		lblLogFileFullPath = new JLabel("...");
		GridBagConstraints gbc_lblLogFileFullPath = new GridBagConstraints();
		gbc_lblLogFileFullPath.anchor = GridBagConstraints.WEST;
		gbc_lblLogFileFullPath.insets = new Insets(0, 0, 5, 5);
		gbc_lblLogFileFullPath.gridx = 2;
		gbc_lblLogFileFullPath.gridy = 1;
		this.add(lblLogFileFullPath, gbc_lblLogFileFullPath);

		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		// The table spans columns 1 and 2 beneath the two path rows and fills its cell in both
		// directions.
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 2;
		this.add(scrollPane, gbc_scrollPane);
		
		table = new JTable();
		// The model starts with one all-null row so the columns show; initData removes it before
		// adding the real rows.
		table.setModel(new DefaultTableModel(
			new Object[][] {
				{null, null, null, null},
			},
			new String[] {
				"序号", "导出状态", "查询方案名称", "所属类型名称"
			}
		) {

			private static final long serialVersionUID = 1L;

			// One flag per column, all false, so no cell can be edited in place.
			boolean[] columnEditables = new boolean[] {
				false, false, false, false
			};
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
	public QTExpQTStep1Panel getPreStepUI() {
		// The previous step is assumed to be a QTExpQTStep1Panel; any other panel type would fail
		// this cast.
		if (super.getPreStepUI() != null) {
			return (QTExpQTStep1Panel) super.getPreStepUI();
		} else {
			return null;
		}
	}

	/**
	 * 共享数据（Map）
	 * 
	 * @return
	 */
	public Map<String, Object> getCommonMap() {
		return this.getGuidCommonShareData();
	}

	/**
	 * Expects "exportTree" and "exportFilePath" in the shared map. The same timestamp goes to both
	 * name builders so the log and data file of one run belong together.
	 */
	@Override
	public void initUI() {
		// 获取树结构数据
		exportTree = (VCIExportTree) this.getCommonMap().get("exportTree");
		String filePath=(String)this.getCommonMap().get("exportFilePath");
		Long currentTimes = System.currentTimeMillis();//获取时间戳
		logFileName=exportTree.getExportLogFileName(filePath,currentTimes);
		vciqtmfFileName=exportTree.getExportDataFileName(filePath,currentTimes);
		lblModelFileFullPath.setText(vciqtmfFileName);
		lblLogFileFullPath.setText(logFileName);

		initData();
	}
	@Override
	public void initData() {

		// 刷新表格数据
		// 清空已有数据
		DefaultTableModel tblModel = (DefaultTableModel) table
				.getModel();
		// Removing index 0 until the count is zero empties the model however many rows an earlier
		// run left.
		while (tblModel.getRowCount() > 0) {
			tblModel.removeRow(0);
		}

		ObjectOutputStream vciamfFileStream = null;
		PrintWriter logFileWriter = null;
		try {
			qtqindex = 0;
			qtwindex = 0;
			saindex = 0;
			sbindex = 0;
		    File vciqtmfFile = new File(vciqtmfFileName);

			File logFile = new File(logFileName);

			// Opening the log first means a bad path fails before any workbook work.
			// PrintWriter(File) truncates an existing file, and its FileNotFoundException lands in
			// the first catch.
			logFileWriter = new PrintWriter(logFile);
			@SuppressWarnings("unchecked")
			List<Object[]> selectedQTs = (List<Object[]>) this.getCommonMap()
					.get("selectedQTs");
			Object[] visibleRow = null;
			// Each entry of "selectedQTs" must be an array of at least four values (index, status,
			// template name, type name). The same array is logged with a timestamp and then added
			// as a table row.
			for (int i = 0; i < selectedQTs.size(); i++) {
				visibleRow = selectedQTs.get(i);
				// 写入到日志文件中
				logFileWriter.println(new StringBuilder().append(
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
								.format(new Date())).append(
						" [序号=").append(visibleRow[0]).append(", 导出状态=").append(
						visibleRow[1]).append(", 查询方案名称=").append(
						visibleRow[2]).append(", 所属类型名称=").append(
						visibleRow[3]).append("]").toString());
				tblModel.addRow(selectedQTs.get(i));
			}

			// "exportData" must be a QTExportData holding the four maps written below; a missing
			// entry would throw outside the caught exception types.
			QTExportData exportData = (QTExportData) this.getCommonMap().get("exportData");

			Map<String, QTD[]> allQTDs=exportData.getAllQTDs();
			Map<String, QTInfo> allQTs=exportData.getAllQTs();
			// Sheets are created in this exact order so setSheetName indices 0 to 3 match QTD,
			// QTInfo, SelectedBtmAttrs and SelectedBtmItems.
			workbook = new HSSFWorkbook();
			sheet_QTD=workbook.createSheet();
			workbook.setSheetName(0, "QTD");
			Set<Entry<String, QTD[]>> qtdEntry=allQTDs.entrySet();
			Iterator<Entry<String, QTD[]>> qtdIterator=qtdEntry.iterator();
			
			while(qtdIterator.hasNext())
			{
				Entry<String, QTD[]> qtdMap=qtdIterator.next();
				String key=qtdMap.getKey();
				QTD[] value_QTD=qtdMap.getValue();
				// One QTD sheet row per QTD, with the map key repeated in column 0. A key mapping
				// to three QTDs produces three rows with that key.
				for(QTD qtd:value_QTD)
				{
					
					HSSFRow row=sheet_QTD.createRow(qtwindex++);
					HSSFCell cell=row.createCell(0);
					cell.setCellValue(key);
					cell=row.createCell(1);
					cell.setCellValue(qtd.btmName);
					cell=row.createCell(2);
					// times are written as text: QTImportTree reads them as strings
					cell.setCellValue(String.valueOf(qtd.createTime));
					cell=row.createCell(3);
					cell.setCellValue(qtd.creator);
					cell=row.createCell(4);
					cell.setCellValue(qtd.linkTypeName);
					cell=row.createCell(5);
					cell.setCellValue(qtd.name);
					cell=row.createCell(6);
					StringBuffer abnstring=new StringBuffer ();
					// Names are joined with a trailing "#": {"a","b"} becomes "a#b#", and an empty
					// array gives an empty string.
					for(String abname:qtd.abNames)
					{
						abnstring.append(abname).append("#");
					}
					cell.setCellValue(abnstring.toString());
				}
			}
			
			sheet_QTWrapper=workbook.createSheet();
			workbook.setSheetName(1, "QTInfo");
			Set<Entry<String, QTInfo>> qtEntry=allQTs.entrySet();
			Iterator<Entry<String, QTInfo>> qtIterator=qtEntry.iterator();
			
			while(qtIterator.hasNext())
			{
				Entry<String, QTInfo> qtMap=qtIterator.next();
				String key=qtMap.getKey();
				// One row per QTInfo entry: key, type name, creation time as text, creator, name,
				// text, level flag and UI text in columns 0 to 7.
				HSSFRow row=sheet_QTWrapper.createRow(qtqindex++);
				HSSFCell cell=row.createCell(0);
				cell.setCellValue(key);
				QTInfo qt=qtMap.getValue();

				cell=row.createCell(1);
				cell.setCellValue(qt.btmName);
				cell=row.createCell(2);
				cell.setCellValue(String.valueOf(qt.createTime));
				cell=row.createCell(3);
				cell.setCellValue(qt.creator);
				cell=row.createCell(4);
				cell.setCellValue(qt.qtName);
				cell=row.createCell(5);
				cell.setCellValue(qt.qtText);
				cell=row.createCell(6);
				cell.setCellValue(qt.levelFlag);
				cell=row.createCell(7);
				cell.setCellValue(qt.qtUIText);
			}

			sheet_selectedBtmAttrs=workbook.createSheet();
			workbook.setSheetName(2, "SelectedBtmAttrs");
			Map<String, String[]> selectedBtmAttrs=exportData.getSelectedBtmAttrs();
			Set<Entry<String, String[]>> selectedBtmAttrsEntry=selectedBtmAttrs.entrySet();
			Iterator<Entry<String, String[]>> attrsIterator=selectedBtmAttrsEntry.iterator();
			
			while(attrsIterator.hasNext())
			{
				Entry<String, String[]> attrsMap=attrsIterator.next();
				// Column 0 holds the type key; column 1 holds its attribute names joined with "#".
				// For example {"code","name"} becomes "code#name#".
				HSSFRow row=sheet_selectedBtmAttrs.createRow(saindex++);
				HSSFCell cell=row.createCell(0);
				String key=attrsMap.getKey();
				cell.setCellValue(key);
				
				String[] value=attrsMap.getValue();
				StringBuffer sb=new StringBuffer();
				cell=row.createCell(1);
				for(String v:value)
				{
					sb.append(v).append("#");
				}
				cell.setCellValue(sb.toString());
				
			}

			sheet_selectedBtmItems=workbook.createSheet();
			workbook.setSheetName(3,"SelectedBtmItems");
			Map<String, BizType> selectedBtmItems=exportData.getSelectedBtmItems();
			Set<Entry<String, BizType>> selectedBtmItemsEntry=selectedBtmItems.entrySet();
			Iterator<Entry<String, BizType>> BtmItemsIterator=selectedBtmItemsEntry.iterator();
			
			while(BtmItemsIterator.hasNext())
			{
				Entry<String, BizType> BtmItemsMap=BtmItemsIterator.next();
				// One row per selected business type, with the key in column 0 and the BizType
				// fields in fixed columns 1 to 22. The import side must read the same column
				// order, so new fields belong at the end.
				HSSFRow row=sheet_selectedBtmItems.createRow(sbindex++);
				HSSFCell cell=row.createCell(0);
				String key=BtmItemsMap.getKey();
				cell.setCellValue(key);
				
				BizType value=BtmItemsMap.getValue();
				cell=row.createCell(1);
				cell.setCellValue(String.valueOf(value.createTime));
				cell=row.createCell(2);
				cell.setCellValue(value.creator);
				cell=row.createCell(3);
				cell.setCellValue(value.delimiter);
				cell=row.createCell(4);
				cell.setCellValue(value.description);
				cell=row.createCell(5);
				cell.setCellValue(value.fName);
				cell=row.createCell(6);
				cell.setCellValue(value.imageName);
				cell=row.createCell(7);
				cell.setCellValue(value.implClass);
				cell=row.createCell(8);
				cell.setCellValue(value.isAbstract);
				cell=row.createCell(9);
				cell.setCellValue(value.label);
				cell=row.createCell(10);
				cell.setCellValue(value.lifeCycle);
				cell=row.createCell(11);
				cell.setCellValue(value.modifier);
				cell=row.createCell(12);
				cell.setCellValue(String.valueOf(value.modifyTime));
				cell=row.createCell(13);
				cell.setCellValue(value.name);
				cell=row.createCell(14);
				cell.setCellValue(value.oid);
				cell=row.createCell(15);
				cell.setCellValue(value.revInput);
				cell=row.createCell(16);
				cell.setCellValue(value.revRuleName);
				cell=row.createCell(17);
				cell.setCellValue(value.shape);
				cell=row.createCell(18);
				cell.setCellValue(String.valueOf(value.ts));
				cell=row.createCell(19);
				cell.setCellValue(value.revLevel);
				cell=row.createCell(20);
				cell.setCellValue(value.verRuleName);
				cell=row.createCell(21);
				StringBuffer apName=new StringBuffer();
				// Access-policy names and life-cycle names are joined with "#" and a trailing "#",
				// as in the other sheets.
				for(int n=0;n<value.apNameArray.length;n++)
				{
					apName.append(value.apNameArray[n]).append("#");
				}
				cell.setCellValue(apName.toString());
				cell=row.createCell(22);
				StringBuffer lifCs=new StringBuffer();
				for(int n=0;n<value.lifeCycles.length;n++)
				{
					lifCs.append(value.lifeCycles[n]).append("#");
				}
				cell.setCellValue(lifCs.toString());
						
			}

			// The data file is written only after all four sheets are built. Any earlier exception
			// skips it, while the log file keeps the lines already printed.
			FileOutputStream outStream=new FileOutputStream(vciqtmfFile);
		    workbook.write(outStream);
			outStream.close();

		} catch (FileNotFoundException e) {
			VCIOptionPane.showMessage(LogonApplication.frame, "导出文件创建失败！");
			e.printStackTrace();
		} catch (IOException e) {
			VCIOptionPane.showMessage(LogonApplication.frame, "导出流异常！");
			e.printStackTrace();
		} finally {
			// 关闭流
			try {

				if (vciamfFileStream != null) {
					vciamfFileStream.flush();
					vciamfFileStream.close();
				}
				// The log writer is flushed and closed on success and on failure, so the log keeps
				// the rows written before an error.
				if (logFileWriter != null) {
					logFileWriter.flush();
					logFileWriter.close();
				}
			} catch (Exception e) {
				VCIOptionPane.showMessage(LogonApplication.frame, "导出流关闭异常！");
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获得本页的名称
	 * 
	 * @return
	 */
	public String getStepName() {
		return "第二步:查询模板导出结果";
	}

	/**
	 * 是否可以进行上一步操作
	 * 
	 * @return
	 */
	public boolean isPreBtnVisible() {
		return true;
	}

	/**
	 * getPreBtnText:获得上一步按钮名称. <br/>
	 * @return
	 */
	public String getPreBtnText() {
		return "上一步";
	}

	/**
	 * 执行上一步操作
	 * 
	 * @return
	 */
	public boolean doPreBtnAction() {
		return true;
	}

	/**
	 * 是否可以进行下一步操作
	 * 
	 * @return
	 */
	@Override
	public boolean isNextBtnVisible() {
		// No next button: this is the final step, and the cancel button is relabelled "完成" to
		// close the wizard.
		return false;
	}

	/**
	 * getNextBtnText方法描述：获得下一步的操作名称
	 * 
	 * @return
	 */
	@Override
	public String getNextBtnText() {
		return null;
	}

	/**
	 * 执行下一步操作
	 * 
	 * @return
	 */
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

	public String getDialogProcess() {
		// Fixed progress text telling the user this is step 2 of 2.
		dialogProcess = "[第2步/共2步]";
		return dialogProcess;
	}
	private JTable table;
}

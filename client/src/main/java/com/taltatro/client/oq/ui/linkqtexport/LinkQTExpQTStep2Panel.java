/*
 * Final wizard step that runs the export of the selected link-type query plans each time the step
 * is entered. initUI reads the export tree and target folder from the wizard's shared data map,
 * then builds a log file name and a data file name from one timestamp and shows both names. It
 * then calls initData, which refills the table and writes one log line per entry of "selectedQTs".
 * After the log lines it serializes the shared "exportData" object into the data file. Only the
 * previous button and the cancel button (labelled as finish) are shown.
 */
package com.taltatro.client.oq.ui.linkqtexport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.NewNewUI.Export.VCIExportTree;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class LinkQTExpQTStep2Panel extends VCIGuideStepPanel
{

	private static final long serialVersionUID = 1L;

	/**
	 * Narrows the base class's previous step to the step-one panel type, or returns null when
	 * there is no previous step.
	 */
	public LinkQTExpQTStep1Panel getPreStepUI()
	{
		if (super.getPreStepUI() != null)
		{
			return (LinkQTExpQTStep1Panel) super.getPreStepUI();
		}
		return null;
	}

	/**
	 * 构造函数
	 */
	public LinkQTExpQTStep2Panel()
	{
		// Column 2 and row 2 are the only parts with weight 1.0, so the path labels and the table
		// take all extra width and the table takes all extra height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 25, 25, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		// Blank labels in columns 0 and 3 serve only as side padding around the content.
		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		add(label, gbc_label);

		JLabel label_1 = new JLabel("导出模型文件:");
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

		JLabel label_4 = new JLabel("导出日志文件:");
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

		// scrollPane is set by its field initializer, which runs before this constructor body, so
		// it is already non-null when added here.
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 2;
		add(scrollPane, gbc_scrollPane);

		// The model starts with one all-null placeholder row, which initData removes before it
		// adds real rows.
		table = new JTable();
		table.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, },
				new String[] { "序号", "导出状态", "查询方案名称", "所属类型名称" })
		{
			private static final long serialVersionUID = 1L;
			// Every flag is false, so the table is read-only for the user.
			boolean[] columnEditables = new boolean[] { false, false, false, false };

			public boolean isCellEditable(int row, int column)
			{
				return columnEditables[column];
			}
		});
		// Fixed preferred widths for the index, status, plan name and type name columns; only the
		// index column cannot be resized.
		table.getColumnModel().getColumn(0).setResizable(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(35);
		table.getColumnModel().getColumn(1).setPreferredWidth(85);
		table.getColumnModel().getColumn(2).setPreferredWidth(158);
		table.getColumnModel().getColumn(3).setPreferredWidth(173);
		scrollPane.setViewportView(table);
	}

	private JScrollPane scrollPane = new JScrollPane();

	/**
	 * 日志文件的全路径文件名
	 */
	private String logFileName = "...";
	/**
	 * 模板文件的全路径文件名
	 */
	private String vciqtmfFileName = "...";

	/**
	 * Supplied through the shared data map under "exportTree" and used only to build the two file
	 * names.
	 */
	private VCIExportTree exportTree = null;

	private JLabel lblModelFileFullPath;

	private JLabel lblLogFileFullPath;

	/**
	 * 初始化UI。每次进入本组件时，调用此函数，适用于刷新本组件
	 */
	public void initUI()
	{
		// 获取导出树组件
		exportTree = (VCIExportTree) getGuidCommonShareData().get("exportTree");
		// 获取导出文件夹位置
		String filePath = (String) getGuidCommonShareData().get("exportFilePath");

		// One timestamp feeds both name builders, so the log and data files share a stem; with
		// LinkQTExportTree, folder "out" and time 42 give "out/VCIQTMODELFILE42.log" and
		// "out/VCIQTMODELFILE42.vciqtf".
		Long lon = System.currentTimeMillis();
		logFileName = exportTree.getExportLogFileName(filePath, lon);
		// 获取最终导出的二进制文件名
		vciqtmfFileName = exportTree.getExportDataFileName(filePath, lon);

		// 设置路径名称
		lblModelFileFullPath.setText(vciqtmfFileName);
		lblLogFileFullPath.setText(logFileName);

		// The export runs on every entry to this step, so going back and returning writes a new
		// pair of files under a new timestamp.
		initData();
	}

	/**
	 * 执行导出操作。每次进入本组件时，调用此函数
	 */
	public void initData()
	{
		// The cast holds because the constructor installed a DefaultTableModel.
		DefaultTableModel tblModel =(DefaultTableModel)table.getModel();
		//清除原始数据
		while(tblModel.getRowCount()>0)
		{
			// Removing row 0 until none remain clears the placeholder row or rows left from an
			// earlier entry.
			tblModel.removeRow(0);
		}

		File vciqtmfFile = null;
		File logFile = null;
		
		PrintWriter pw = null;
		ObjectOutputStream oos =null;
		try
		{
			vciqtmfFile = new File(vciqtmfFileName);
			logFile = new File(logFileName);
			// PrintWriter(File) creates or truncates the log file and throws FileNotFoundException
			// if it cannot be opened; in that case nothing below runs.
			pw = new PrintWriter(logFile);
			// Each array is expected to hold at least four values, in table-column order: index,
			// status, plan name and type name.
			List<Object[]> selectedQTs = (List<Object[]>) getGuidCommonShareData().get("selectedQTs");
			for (int i = 0; i < selectedQTs.size(); i++)
			{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");// 设置日期格式
				// new Date()为获取当前系统时间
				pw.println(df.format(new Date()) + " [序号=" + selectedQTs.get(i)[0] + ", 导出状态=" + selectedQTs.get(i)[1]
						+ ", 查询方案名称=" + selectedQTs.get(i)[2] + ", 所属类型名称=" + selectedQTs.get(i)[3] + "]");

				// The same array becomes the table row, so the log line and the row show identical
				// values.
				tblModel.addRow(selectedQTs.get(i));
				
			}

			// The data file is written only after every log line and row is done.
			LinkQTExportData exportData = (LinkQTExportData) getGuidCommonShareData().get("exportData");
	
			 // Every object reachable from exportData must be Serializable; otherwise the write
			 // fails with an IOException that reaches the second handler.
			 oos = new ObjectOutputStream(new FileOutputStream(vciqtmfFile));
			 oos.writeObject(exportData);
		} catch (FileNotFoundException e)
		{
			// This handler must come before the IOException handler because FileNotFoundException
			// is a subclass of it.
			VCIOptionPane.showMessage(LogonApplication.frame, "导出文件创建失败！");
			e.printStackTrace();
		} catch (IOException e)
		{
			VCIOptionPane.showMessage(LogonApplication.frame, "导出流异常！");
			e.printStackTrace();
		}finally{
			try
			{
				// A null stream means its constructor never ran, so only streams that were opened
				// get flushed and closed.
				if(oos != null){
					oos.flush();
					oos.close();
				}
				if(pw != null){
					pw.flush();
					pw.close();
				}
			} catch (Exception e)
			{
				VCIOptionPane.showMessage(LogonApplication.frame, "导出流关闭异常！");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回步骤名称
	 */
	public String getStepName()
	{
		return "第二步:查询模板导出结果";
	}

	/**
	 * 上一步按钮是否可见
	 */
	public boolean isPreBtnVisible()
	{
		return true;
	}

	/**
	 * 上一步按钮显示的名称
	 */
	public String getPreBtnText()
	{
		return "上一步";
	}

	/**
	 * 执行上一步按钮的动作
	 */
	public boolean doPreBtnAction()
	{
		return true;
	}

	/**
	 * 下一步按钮是否可见
	 */
	public boolean isNextBtnVisible()
	{
		// The next button is hidden because this is the last step.
		return false;
	}

	/**
	 * 下一步按钮显示的名称
	 */
	public String getNextBtnText()
	{
		return null;
	}

	/**
	 * 执行下一步按钮的动作
	 */
	public boolean doNextBtnAction()
	{
		return true;
	}

	/**
	 * 取消按钮是否可见
	 */
	public boolean isCancelBtnVisible()
	{
		return true;
	}

	/**
	 * 取消按钮显示的名称
	 */
	public String getcancelBtnText()
	{
		// The cancel button is labelled as the finish action and is the way to close the wizard
		// after the export.
		return "完成";
	}

	String dialogProcess = "";

	public String getDialogProcess()
	{
		// Fixed progress text for step 2 of 2.
		dialogProcess = "[第2步/共2步]";
		return dialogProcess;
	}

	private JTable table;
}

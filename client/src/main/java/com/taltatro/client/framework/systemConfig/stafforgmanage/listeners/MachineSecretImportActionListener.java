/*
 * Imports machine secret records from spreadsheet files picked in an owner dialog. The Select
 * button adds one chosen Excel file to the dialog's list, refusing duplicates. The Save button
 * clears earlier parsed rows and starts a worker thread under a progress bar. That thread reads
 * every sheet of every selected file and builds one record per data row whose IP is not already
 * stored on the server. It then sends all the records in one batch call. The fileDatas buffer
 * carries the rows from the collecting step to the saving step, and a final message reports
 * success or failure.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage.listeners;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.delegate.UserEntityClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.MachineSecretImportDialog;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.utils.excel.ExcelDocumentUtils;
import com.taltatro.client.utils.excel.SheetDataSet;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.MachineSecretInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class MachineSecretImportActionListener extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private MachineSecretImportDialog ownerDialog = null;

	/**
	 * Filled by collectionDatas and sent by importExcelData; cleared on each Save so rows from a
	 * prior attempt are not sent again.
	 */
	private ArrayList<MachineSecretInfo> fileDatas = new ArrayList<MachineSecretInfo>();


	private String userName = LogonApplication.getUserEntityObject().getUserName();

	public MachineSecretImportActionListener(MachineSecretImportDialog ownerDialog) {
		this.ownerDialog = ownerDialog;
	}

	public MachineSecretImportActionListener() {
	}

	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		// Dispatch compares the event's command with the commands of the dialog's own Save and
		// Select buttons.
		if (actionCommand.equals(ownerDialog.getBtnSave().getActionCommand())) {


			LinkedList<File> selectedFiles = ownerDialog.getSelectedFiles();

			if (selectedFiles == null || selectedFiles.isEmpty()) {
				VCIOptionPane.showMessageDialog(LogonApplication.frame, "未选择文件！");
				return;
			}
			fileDatas.clear();

			save();

		} else if (actionCommand.equals(ownerDialog.getBtnSelect().getActionCommand())) {
			getFile();
		}
	}

	private void save() {

		final QANProcessBarFrame frame = new QANProcessBarFrame();
		// The import runs in this thread, which is handed to QANProcessBar together with the frame
		// whose text it updates.
		Thread t = new Thread() {
			public void run() {
				boolean b = false;
				frame.setContent("正在进行处理数据,请稍等......");

				try {
					b = importData(frame);
				} catch (PLException e) {
					frame.setProcessBarCancel(true);
					VCIOptionPane.showMessageDialog(LogonApplication.frame, e.code);
					return;
				} catch (IOException e) {
					// An IO error is only printed; b stays false, so the finally block reports
					// failure.
					e.printStackTrace();
				} finally {
					// The finally block always cancels the progress bar; the dialog is closed only
					// when the batch save reported success.
					frame.setProcessBarCancel(true);
					if (b) {
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入成功！");
						ownerDialog.dispose();
					} else {
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入失败！");
					}
				}
			}
		};

		QANProcessBar bar = new QANProcessBar(t, frame, frame, "导入机器密级数据......", false);

		bar.setVisible(true);
	}

	private boolean importData(QANProcessBarFrame frame) throws PLException, IOException {

		frame.setContent("正在获取机器密级数据......");

		frame.setContent("正在收集表单数据......");
		boolean isSuccess = collectionDatas();
		if (!isSuccess) {
			return false;
		}

		frame.setContent("正在导入表单人员信息......");
		boolean b = importExcelData();

		return b;

	}

	private boolean collectionDatas() throws PLException, IOException {
		List<File> selectedFiles = this.ownerDialog.getSelectedFiles();
		MachineSecretInfo[] msInfos = null;
		// The IPs already stored on the server are gathered here; rows whose first cell matches
		// one exactly are skipped. The list does not grow as rows are added, so two rows with the
		// same new IP both enter the batch.
		msInfos = ClientSession.getFrameworkService().getAllMachineSecret();
		List<String> lstIP = new ArrayList<String>();
		for (MachineSecretInfo info : msInfos) {
			lstIP.add(info.ipAddress);
		}


		UserEntityObject user = LogonApplication.getUserEntityObject();
		for (File f : selectedFiles) {
			List<SheetDataSet> sheetDataSets = this.getFileList(f);
			if (sheetDataSets == null || sheetDataSets.isEmpty())
				continue;

			for (SheetDataSet sheet : sheetDataSets) {

				if (sheet == null) {
					continue;
				}

				// Row 0 of each sheet is treated as a header: a sheet with rows 0 to 2 yields data
				// rows 1 and 2, and a sheet with one row or none is skipped.
				if (sheet.getDataSet() == null || sheet.getDataSet().size() <= 1)
					continue;

				List<String[]> dataSet = sheet.getDataSet();
				for (int i = 1; i < dataSet.size(); i++) {
					String[] data = dataSet.get(i);
					// Rows with a blank first cell are skipped, but the IP check and the stored
					// value use the cell untrimmed.
					if (data[0] != null && !data[0].trim().equals("")) {

						if (lstIP.contains(data[0]))
							continue;

						String id = ObjectUtility.getNewObjectID36();
						MachineSecretInfo info = new MachineSecretInfo();
						info.id = id;
						info.ipAddress = data[0];
						info.name = data[1];
						// Each row needs at least four cells, and the third must parse as a short,
						// such as "2". Otherwise a runtime exception escapes both catch blocks;
						// the finally block still cancels the bar and reports failure.
						info.secretGrade = Short.parseShort(data[2]);
						info.desc = data[3];
						info.macAddress = "";

						info.creator = user.getUserName();
						info.createTime = System.currentTimeMillis();
						info.modifier = user.getUserName();
						info.modifyTime = System.currentTimeMillis();

						fileDatas.add(info);
					}
				}
			}
		}

		return true;

	}

	private boolean importExcelData() throws PLException {

		UserEntityObject user = LogonApplication.getUserEntityObject();
		UserEntityInfo userInfo = UserEntityClientDelegate.changeUserEntityToInfo(user);

		// The service's boolean result alone decides success. The call is made even when every row
		// was skipped and the array is empty.
		boolean b = ClientSession.getFrameworkService().batchSaveMachineSecret(
				fileDatas.toArray(new MachineSecretInfo[0]), userInfo);

		return b;
	}

	private LinkedList<File> getSelectedFiles() {
		// Each selected entry is cast to File, so a selected entry of any other type throws
		// ClassCastException.
		Object objs[] = ownerDialog.getSelectedDatas();
		LinkedList<File> selectedFiles = new LinkedList<File>();
		for (Object obj : objs) {
			selectedFiles.add((File) obj);
		}
		return selectedFiles;
	}

	private List<SheetDataSet> getFileList(File f) throws PLException, IOException {
		// The stream is passed to the Excel reader together with the file's name.
		BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(f));
		String name = f.getName();
		return ExcelDocumentUtils.readExcelDocument(name, fileInputStream);

	}

	private void getFile() {
		File f = getRequiredFile(true);
		if (f == null) {
			return;
		}
		ArrayList<File> lists = ownerDialog.getLists();
		// File.equals compares path names, so the same file reached through a different path
		// string is not seen as a duplicate.
		if (lists.contains(f)) {
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "文件重复，请重新选择！");
			return;
		}
		lists.add(f);

		ownerDialog.refreshTableData();
	}

	/**
	 * With isRead true the file is returned as chosen. With false, renaming the file to its own
	 * path tests whether another program holds it, and the user is asked again until the rename
	 * works or the chooser is cancelled.
	 */
	private File getRequiredFile(boolean isRead) {
		File files = this.getExcelFile();
		if (files == null)
			return null;
		String fileName = files.getAbsolutePath();
		if (!isRead) {
			while (files.exists() && files.renameTo(new File(fileName)) == false) {
				VCIJOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问，请重新选择！");
				files = this.getExcelFile();
				if (files == null) {
					return null;
				}
				fileName = files.getAbsolutePath();
			}
		}
		return files;
	}

	public String[] getExcel() {
		return null;
	}

	private File getExcelFile() {
		File file = null;
		// A null path from the chooser yields a null file, which callers treat as a cancelled
		// choice.
		String filePath = VCISwingUtil.getExcelFileURL(ownerDialog, true, "");
		if (filePath != null) {
			file = new File(filePath);
		}
		return file;
	}

}

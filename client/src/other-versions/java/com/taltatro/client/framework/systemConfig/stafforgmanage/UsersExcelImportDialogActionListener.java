/*
 * Handles the buttons of a dialog that bulk-imports user accounts from Excel files and exports a
 * blank template for them. The save button reads every sheet of every selected file on a worker
 * thread behind a progress bar. It checks each data row, builds or updates a UserObject for it,
 * links it to a department found by its slash-joined path, and sends all rows to the server in one
 * batch call. fileDatas and deptAndUserRelation gather the rows between those steps and are
 * cleared before each save. The "exportSecretGrade" config value decides whether column 7 holds a
 * security grade, both in the template and in the import.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.TransmitMethod;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.ui.excel.ExcelCellStyleSettingCallback;
import com.taltatro.client.ui.excel.ExcelDocumentUtils;
import com.taltatro.client.ui.excel.ExcelFileOperation;
import com.taltatro.client.ui.excel.SheetDataSet;
import com.taltatro.client.ui.excel.WorkboolStyleSetting;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

public class UsersExcelImportDialogActionListener extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private static final String ENUM_USERSECURITYENUM ="usersecurityenum";
	private UsersImportDialog ownerDialog = null;
	/**
	 * Column indexes whose header cell gets a red font in the exported template;
	 * downloadImportStuffTemplate refills it with 0, 1 and 2 before each export.
	 */
	private ArrayList<Integer> ColumnNameisRed = new ArrayList<Integer>();//存储excel字段红体字需要设置的列
	/**
	 * Users built from the rows of the current save, in file, sheet and row order; importExcelData
	 * sends them as one array.
	 */
	private ArrayList<UserObject> fileDatas = new ArrayList<>();
	/**
	 * Pairs of {userId, deptId} gathered by validateExcelDatas for rows that name a department,
	 * sent next to fileDatas in the same batch call.
	 */
	private ArrayList<String[]> deptAndUserRelation = new ArrayList<String[]>();
	/**
	 * True while a row for an account that already exists is validated, so check() accepts its name.
	 */
	private boolean validatingExistingUser = false;
	/**
	 * Fetched again on every button action; importing rows copies its user type onto each row's
	 * user.
	 */
	private UserObject logonUserInfo;
	/**
	 * Read once when the listener is built, from the account that is logged in.
	 */
	private String userName = LogonApplication.getUserEntityObject().getUserName();


	public UsersExcelImportDialogActionListener(UsersImportDialog excelImprotDialog) {
		this.ownerDialog = excelImprotDialog;
	}

	public UsersExcelImportDialogActionListener() {

	}

	/**
	 * Any button first reloads the logged-in user's record; if that fails, an error is shown and
	 * no button's action runs.
	 */
	public void actionPerformed(ActionEvent e) {

		try {
			logonUserInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VCIException ex) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", ex);
			return;
		}

		String actionCommand = e.getActionCommand();
		if (actionCommand.equals(this.ownerDialog.getBtnSave().getActionCommand())) {
			LinkedList<File> selectedFiles = this.ownerDialog.getSelectedFiles();
			if(selectedFiles==null||selectedFiles.isEmpty()){
				VCIOptionPane.showMessageDialog(LogonApplication.frame,"未选择文件！");
				return;
			}
			// Both lists are cleared here so a retry after a failed import does not resend rows
			// from the earlier attempt.
			fileDatas.clear();
			deptAndUserRelation.clear();
			save();
		}else if (actionCommand.equals(this.ownerDialog.getBtnSelect().getActionCommand())) {
			getFile();
		}else if (actionCommand.equals(this.ownerDialog.getBtnExport().getActionCommand())) {
			downloadImportStuffTemplate();
		}

	}

	/**
	 * The import runs on a thread that QANProcessBar starts. The finally block always closes the
	 * progress bar and reports success or failure, and the dialog is disposed only when the batch
	 * save returned true.
	 */
	private void save() {
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		Thread t = new Thread(){
			public void run(){
				boolean b = false;
				frame.setContent("正在进行处理数据,请稍等......");
				try {
					b = importData(frame);
				} catch (VCIError e) {
					frame.setProcessBarCancel(true);
					VCIOptionPane.showMessageDialog(LogonApplication.frame,e.code);
				} catch (VCIException e) {

				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					frame.setProcessBarCancel(true);
					if(b){
						VCIOptionPane.showMessageDialog(LogonApplication.frame,"导入成功！");
						UsersExcelImportDialogActionListener.this.ownerDialog.dispose();
					}else{
						VCIOptionPane.showMessageDialog(LogonApplication.frame,"导入失败！");
					}
				}
			}
		};
		QANProcessBar bar = new QANProcessBar(t, frame, frame, "导入人员数据......", false);
		bar.setVisible(true);
	}


	/**
	 * Runs in this order: department cache, then row collection, then the batch save. A row that
	 * fails validation stops the run before anything is sent.
	 */
	private boolean importData(QANProcessBarFrame frame) throws VCIError, VCIException, IOException {
		boolean isSuccess;
		boolean b;
		frame.setContent("正在获取系统部门数据......");
		HashMap<String, String> allDept = this.ownerDialog.getAllDept();
		// The department path map lives on the dialog and is filled only when it is empty, so
		// later imports in the same dialog reuse it.
		if(allDept.size()==0){
			fetchAllDeptMessage(); //把所有部门信息保存到UsersImportDialog.allDept
		}
		frame.setContent("正在收集表单数据......");
		isSuccess = collectionDatas();
		if(!isSuccess){
			return false;
		}
		frame.setContent("正在导入表单人员信息......");
		b = importExcelData();
		return b;
	}

	/**
	 * Builds one UserObject per data row. An account already on the server is updated in place,
	 * keyed by its account name; any other account gets a new 36-character id. It returns false at
	 * the first invalid row, and the rows before it stay unsent.
	 */
	private boolean collectionDatas() throws VCIError, IOException, VCIException {

		UserObject[] users = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfo();
		Map<String,UserObject> mapUser = new HashMap<>();
		for(UserObject u:users) {
			mapUser.put(u.getUserName(),u);
		}
		String flag = ConfigUtils.getConfigValue("exportSecretGrade");
		UserObject userObj = null;
		UserObject objectUser = null;
		LinkedList<File> selectedFiles = this.ownerDialog.getSelectedFiles();
		for (File f : selectedFiles) {
			List<SheetDataSet> sheetDataSets = getFileList(f);
			if(sheetDataSets==null||sheetDataSets.isEmpty()){
				continue;
			}
			for (SheetDataSet sheet : sheetDataSets) {
				// A sheet with only a header row, or with no data at all, is skipped; row 0 is
				// taken as the header.
				if(sheet==null||sheet.getDataSet()==null||sheet.getDataSet().size()<=1){
					continue;
				}
				List<String[]> dataSet = sheet.getDataSet();

				// i is the data-set index, so the first data row under the header is reported to
				// the user as row 1.
				for(int i = 1 ;i<dataSet.size();i++){
					userObj = null;
					String[] oneData = dataSet.get(i);
					// This local shadows the field of the same name, so the create and update user
					// set below is the row's own account name.
					String userName = oneData[0];
					objectUser = mapUser.get(userName);
					if(objectUser==null){
						//没有该用户，生成一个新的。
						String userId = ObjectUtility.getNewObjectID36();
						// Validation, including the department link, runs for every row.
						validatingExistingUser = false;
						// The id is made before validation so that a department link for this row
						// can refer to the user that will be created.
						boolean b = validateExcelDatas(oneData, i,userId);
						if(!b){
							return false;
						}
						userObj = new UserObject();
						userObj.setId(userId);
						userObj.setUserName(userName);
					}else{
						//已存在该用户；更新
						userObj = objectUser;
						String userId = objectUser.getId();
						// The row is validated like a new one, except that check() accepts its
						// already existing name.
						validatingExistingUser = true;
						// An existing user keeps its id, so a department link made for it refers
						// to the stored account.
						boolean b = validateExcelDatas(oneData, i,userId);
						if(!b){
							return false;
						}
					}
					userObj.setPwd(oneData[1]);
					userObj.setTrueName(oneData[2]);
					userObj.setEmail(oneData[3]);
					userObj.setSpecialties(oneData[4]);
					userObj.setDesc(oneData[5]);
					if(flag!=null&&flag.equalsIgnoreCase("true")){
						// Validation runs first and may have replaced oneData[7] with the matching
						// enum value, so the value stored here is always that value and not a
						// display name.
						userObj.setSecretGrade(oneData[7]);
					}
					userObj.setPwdUpdateTime(System.currentTimeMillis());
					userObj.setGrantor("");
					userObj.setUserType(this.logonUserInfo.getUserType());
					userObj.setCreateTime(System.currentTimeMillis());
					userObj.setCreateUser(userName);
					userObj.setUpdateTime(System.currentTimeMillis());
					userObj.setUpdateUser(userName);
					fileDatas.add(userObj);
				}
			}

		}
		return true;
	}

	/**
	 * Maps each department's full path to its id in the dialog's map. Each id's chain of parent
	 * ids is followed upward, and the names are joined from root to leaf with "/". For example, C
	 * under B under root A becomes "A/B/C" mapped to C's id. A parent id that is not in the result
	 * stops the chain at that point.
	 */
	private void fetchAllDeptMessage() throws VCIException {
		DeptObject[]fetchDepartmentInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfo();
		if(fetchDepartmentInfo==null){
			return;
		}
		//存储 ID - PID,Name
		HashMap<String,String[]> depts = new HashMap<>();
		for(DeptObject obj:fetchDepartmentInfo){
			depts.put(obj.getId(), new String[]{obj.getParentId(),obj.getName()});
		}
		Set<String> keySet = depts.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String[] PidAndName = depts.get(key);
			LinkedList<String> nameList = new LinkedList<>();
			nameList.add(PidAndName[1]);
			while(PidAndName[0]!=null&&!PidAndName[0].equals("")){
				PidAndName = depts.get(PidAndName[0]);
				if(PidAndName==null){
					break;
				}
				nameList.add(PidAndName[1]);
			}
			StringBuffer absoluteName = new StringBuffer();
			String[] arrayNames = nameList.toArray(new String[0]);
			// nameList runs from leaf up to root, so it is walked backwards to put the root name
			// first.
			for (int i = arrayNames.length-1;i >=0 ;i--) {
				if(i==(arrayNames.length-1)){
					absoluteName.append(arrayNames[i]);
				}else{
					absoluteName.append("/"+arrayNames[i]);
				}
			}
			this.ownerDialog.getAllDept().put(absoluteName.toString(), key);
		}
	}
	/**
	 * Runs check() first, then the security grade check, then the department lookup, and stops at
	 * the first failure with a message. A found department adds a {userId, deptId} pair as a side
	 * effect, so this must run only once for each row.
	 */
	private boolean validateExcelDatas(String[] oneData,int i,String userId) {
		boolean check = check(oneData,i);
		if(!check){
			return false;
		}
		try {
			EnumItem item  = EnumClient.getService().getEmItemByName(ENUM_USERSECURITYENUM);
			EnumChild[] children = item.children;
			// isExist is true while no matching grade has been found; it is set to false on a
			// match, or when grades are turned off.
			boolean isExist = true;//没有设置密级的字段可以不用校验。
			String flag = ConfigUtils.getConfigValue("exportSecretGrade");
			if(flag!=null&&flag.equalsIgnoreCase("true")){
				//只有开启此配置项，注册人员信息时才会填写密级。
				for (EnumChild child : children) {
					// A cell matches an enum child by either its value or its name, and the cell
					// is rewritten to the value. Both "value" and "name" entries are therefore
					// accepted in the file.
					if(child.value.equals(oneData[7])||child.name.equals(oneData[7])){
						oneData[7] = child.value;
						isExist = false;
						break;
					}
				}
			} else {
				isExist = false;
			}
			if(isExist){
				VCIOptionPane.showMessageDialog(LogonApplication.frame, "传入的密级不符合规则！");
				return false;
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
		HashMap<String, String> departments = this.ownerDialog.getAllDept();
		// An empty department cell is allowed and adds no relation; a non-empty one must match a
		// full path exactly after trimming, for example "A/B/C".
		if(oneData[6].trim()!=null&&!oneData[6].trim().equals("")){
			String deptId = departments.get(oneData[6].trim());
			if("".equals(deptId)||deptId==null){
				VCIOptionPane.showMessageDialog(this.ownerDialog,LocaleDisplay.getI18nString("第【"+i+"】行的部门在系统中不存在！","RMIPFramework",getLocale()));
				return false;
			}else{
				String[] deptIdAndUserId = new String[2];
				deptIdAndUserId[0] = userId;
				deptIdAndUserId[1] = deptId;
				this.deptAndUserRelation.add(deptIdAndUserId);
			}
			return true;
		}
		return true;
	}

	private boolean importExcelData() throws VCIError {
		boolean b = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).batchSaveUsers(fileDatas.toArray(new UserObject[0]),deptAndUserRelation.toArray(new String[0][0]));
		return b;
	}





	/**
	 * Writes a one-row workbook that holds only the column headers: seven columns, or eight with
	 * the grade column when "exportSecretGrade" is "true". exportExcel writes the file right away,
	 * before the progress bar opens. The bar's thread only shows a message and closes it, and
	 * success is reported only if a file was chosen and written.
	 */
	public void downloadImportStuffTemplate() {
		String[] columns = new String[]{"账号","密码","姓名","电子邮箱","专业","描述","部门(上下级部门之间以反斜杠隔开(/))"};
		String flag = ConfigUtils.getConfigValue("exportSecretGrade");
		if(flag!=null&&flag.equalsIgnoreCase("true")){
			columns = new String[]{"账号","密码","姓名","电子邮箱","专业","描述","部门(上下级部门之间以反斜杠隔开(/))","密级"};
		}
		ColumnNameisRed.clear();
		// Account, password and name are the columns that check() requires to be non-empty.
		ColumnNameisRed.add(0);//账号、密码、姓名，列红体字
		ColumnNameisRed.add(1);
		ColumnNameisRed.add(2);
		final boolean[] ress = new boolean[1];
		String datas[][] = new String[1][columns.length];
		datas[0] = columns;
		ress[0] = exportExcel(datas,"人员模板");
		//导出excel
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		QANProcessBar[] bar = new QANProcessBar[1];
		bar[0] = new QANProcessBar(new Thread(){

			public void run(){

				try{
					frame.setContent("正在导出Excel文件,请稍等......");
				}finally{
					frame.setProcessBarCancel(true);
				}
			}
		}, frame, frame, "人员模板导出", false);
		bar[0].setVisible(true);
		if(ress[0]){
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "导出成功！");
		}
	}

	private LinkedList<File> getSelectedFiles() {
		LinkedList<File> selectedFiles = this.ownerDialog.tablePanel.getSelectedRowObjects();
		return selectedFiles;
	}


	/**
	 * Opens the file as a stream and passes it, with the file name, to ExcelDocumentUtils, which
	 * returns one SheetDataSet per sheet.
	 */
	private List<SheetDataSet> getFileList(File f) throws VCIError, IOException {
		BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(f));
		String name = f.getName();
		List<SheetDataSet> sheetDataSets = ExcelDocumentUtils.readExcelDocument(name,fileInputStream);
		return sheetDataSets;
	}

	/**
	 * Adds a picked file to the dialog's list and refreshes its table. A file equal to one already
	 * listed is rejected, since File equality compares paths.
	 */
	private void getFile() {
		File f = getRequiredFile(true);
		if (f == null) {
			return;
		}
		ArrayList<File> lists = this.ownerDialog.getLists();
		if (lists.contains(f)) {
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "文件重复，请重新选择！");
			return;
		}
		lists.add(f);
		this.ownerDialog.tablePanel.refreshTableData();
	}

	/**
	 * For reading, the chosen file is returned as picked. For writing, an existing file is renamed
	 * to its own path as a test. If that rename fails, the user is told the file is in use and
	 * asked to pick again, and cancelling returns null. A file that does not exist yet is accepted
	 * at once.
	 */
	private File getRequiredFile(boolean isRead) {
		File files = getExcelFile();

		if (files == null) {
			return null;
		}
		String fileName = files.getAbsolutePath();
		if (!isRead) {
			while (true) {
				if (!files.exists()) {
					break;
				}
				if (files.renameTo(new File(fileName))) {
					break;
				}
				VCIJOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问，请重新选择！");
				files = null;
				while (files == null) {
					files = getExcelFile();
					if (files != null) {
						fileName = files.getAbsolutePath();
						break;
					}
					if (files == null) {
						return null;
					}
				}
			}
		}
		return files;
	}

		public String[] getExcel(){

			return null;
		}

	/**
	 * Writes datas as one sheet through ExcelFileOperation. The style callback builds one red-font
	 * style and registers it under the key "0*" plus each column index in ColumnNameisRed, for
	 * example "0*2" for column 2.
	 */
	private boolean exportExcel(final String datas[][], final String sheetName){
		File file = getRequiredFile(false);
		if(file==null){
			return false;
		}
		String fileName = file.getAbsolutePath();
		ExcelFileOperation excelOeration = new ExcelFileOperation();
		excelOeration.writeExcelFileInfo(fileName, sheetName, datas, new ExcelCellStyleSettingCallback() {
			@Override
			public WorkboolStyleSetting doSetWorkbookStyle(
					final Workbook workbook) {
				WorkboolStyleSetting setting = new WorkboolStyleSetting() {

					public LinkedHashMap<String, CellStyle> getStyleMap() {
						LinkedHashMap<String, CellStyle> styleMap = new LinkedHashMap<String, CellStyle>();
						CellStyle style = workbook.createCellStyle();
						Font font = workbook.createFont();
						font.setColor(Font.COLOR_RED);//设置字体颜色
						style.setFont(font);
						for (Integer integer : ColumnNameisRed) {
							int column = integer.intValue();
							styleMap.put("0*"+column, style);
						}
						return styleMap;
					}
				};
				return setting;
			}
		});
		return true;
	}

	/**
	 * Returns null when the user cancels the file picker, which every caller treats as "do
	 * nothing".
	 */
	private File getExcelFile() {
		File file = null;
		String filePath = VCISwingUtil.getExcelFileURL(this.ownerDialog, true,"");
		if (filePath != null) {
			file = new File(filePath);
		} else {
			return null;
		}
		return file;
	}
	/**
	 * Checks one row in a fixed order and shows a message for the first rule it breaks. Admin,
	 * developer and root names are refused. Account and password must be non-empty. Byte lengths
	 * in the platform charset must not exceed 128 for account, password and email, 64 for name,
	 * and 255 for description. The account must use only letters, digits and underscores, the name
	 * must be non-empty, and a non-empty email must match the pattern.
	 */
	private boolean check(String[] oneData,int i) {
		String userName = oneData[0];
		String pwd = oneData[1];
		String trueName = oneData[2];
		String email = oneData[3];
		String desc = oneData[5];
		// Administrator不能新建
		if (new RightControlUtil().isAdminOrDeveloperOrRoot(userName)) {
			VCIOptionPane.showMessageDialog(ownerDialog,
					LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.usernameerror1","RMIPFramework", getLocale()));
			return false;
		}
		if ("".equals(userName)) {
			VCIOptionPane.showMessageDialog( ownerDialog,
					LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.usernameerror2","RMIPFramework", getLocale()));
			return false;
		}
		if ("".equals(pwd)) {
			VCIOptionPane.showMessageDialog(ownerDialog,
					LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.pwderror1","RMIPFramework", getLocale()));
			return false;
		}
		if (userName.getBytes().length > 128) {
			VCIOptionPane.showMessageDialog( ownerDialog,
					LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.usernameerror3","RMIPFramework", getLocale()));
			return false;
		}
		if (pwd.getBytes().length > 128) {
			VCIOptionPane.showMessageDialog( ownerDialog,
					LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.pwderror3","RMIPFramework", getLocale()));
			return false;
		}
		if (trueName.getBytes().length > 64) {
			VCIOptionPane.showMessageDialog( ownerDialog,
					LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.firstnameerror","RMIPFramework", getLocale()));
			return false;
		}
		if (email.getBytes().length > 128) {
			VCIOptionPane.showMessageDialog( ownerDialog,
					LocaleDisplay.getI18nString("第"+i+"行"+"rmip.stafforg.operate.emailerror","RMIPFramework", getLocale()));
			return false;
		}
		if (desc.getBytes().length > 255) {
			VCIOptionPane.showMessageDialog( ownerDialog,
					LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.descerror","RMIPFramework", getLocale()));
			return false;
		}
		// 使用正则表达式验证用户名的格式
		{
			String regEx = "^[A-Za-z0-9_]+$";
			if (!TransmitMethod.checkCharacter(userName, regEx)) {
				VCIOptionPane.showMessageDialog( ownerDialog,
						LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.usernameerror4","RMIPFramework", getLocale()));
				return false;
			}
		}

		{

			if (trueName.equals("")) {
				VCIOptionPane.showMessageDialog( ownerDialog,
						LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.firstnameerror1","RMIPFramework", getLocale()));
				return false;
			}
		}
		// 邮箱的验证
		{
			if (!email.equals("")) {
				String regEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				if (!TransmitMethod.checkCharacter(email, regEx)) {
					VCIOptionPane.showMessageDialog( ownerDialog,
							LocaleDisplay.getI18nString("第【"+i+"】行"+"rmip.stafforg.operate.emailerror1","RMIPFramework", getLocale()));
					return false;
				}
			}
		}

		// 验证用户名
		boolean rs = validatingExistingUser || checkName(userName,i);
		if (!rs) {
			return rs;
		}
		return true;
	}

	/**
	 * Fetches the full user list from the server on each call and returns false if the name is
	 * already in it. It also returns false, after showing the error, when the fetch fails.
	 */
	private boolean checkName(String name, int line) {
		UserObject[] userInfo = null;
		try {
			userInfo = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject()).fetchUserInfo();
			int size = userInfo.length;
			for (int i = 0; i < size; i++) {
				if (name.equals(userInfo[i].getUserName())) {
					VCIOptionPane.showMessageDialog( this.ownerDialog,"第【"+line+"】行用户名在系统中已经存在,请修改!");
					return false;
				}
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return false;
		}
		return true;
	}
}

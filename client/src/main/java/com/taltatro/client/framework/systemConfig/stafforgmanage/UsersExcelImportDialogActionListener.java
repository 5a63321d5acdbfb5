/*
 * Imports user accounts from Excel sheets chosen in the owning import dialog, and exports a
 * header-only template for them. actionPerformed dispatches on the dialog's save, select and
 * export buttons. Save runs importData on a worker thread behind a progress bar: it fills the
 * dialog's department full-path map if that map is empty, turns each sheet row into a UserObject
 * and sends all of them in one batch call. Each row is checked by validateExcelDatas and check,
 * and the first failing row shows a message and ends the import before anything is saved.
 * fileDatas and deptAndUserRelation build up across rows, so they are cleared before each save.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.TransmitMethod;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.excel.ExcelCellStyleSettingCallback;
import com.taltatro.client.utils.excel.ExcelDocumentUtils;
import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.utils.excel.SheetDataSet;
import com.taltatro.client.utils.excel.WorkboolStyleSetting;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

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

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * The JPanel superclass supplies getLocale(), which the row validation messages pass to
 * LocaleDisplay for translation.
 */
public class UsersExcelImportDialogActionListener extends JPanel implements
		ActionListener
{

	private static final long serialVersionUID = 1L;
	/**
	 * Name of the enum type whose items list the allowed secret grades, looked up by
	 * validateExcelDatas.
	 */
	private static final String ENUM_USERSECURITYENUM = "usersecurityenum";
	/**
	 * 该监听器所属的对话框窗口
	 */
	private UsersImportDialog ownerDialog = null;

	// 需设置为红色字体的列索引
	private ArrayList<Integer> ColumnNameisRed = new ArrayList<Integer>();

	/**
	 * Users collected during the current save, in row order; importExcelData sends them all in one
	 * batch.
	 */
	private ArrayList<UserObject> fileDatas = new ArrayList<UserObject>();

	/**
	 * Pairs of {userId, deptId}, added only for rows whose department cell names a known path;
	 * sent with fileDatas in the same batch.
	 */
	private ArrayList<String[]> deptAndUserRelation = new ArrayList<String[]>();

	/**
	 * True while a row for an account that already exists is validated, so check() accepts its name.
	 */
	private boolean validatingExistingUser = false;

	/**
	 * Refreshed at the start of every action; collectionDatas copies its user type onto every
	 * imported user.
	 */
	private UserObject logonUserInfo;

	/**
	 * Read once at construction; used to fetch logonUserInfo and recorded as creator and updater
	 * of imported users.
	 */
	private String userName = LogonApplication.getUserEntityObject()
			.getUserName();

	/**
	 * The dialog supplies the buttons whose action commands are matched, the selected files and
	 * the shared department map.
	 */
	public UsersExcelImportDialogActionListener(
			UsersImportDialog excelImprotDialog)
	{
		this.ownerDialog = excelImprotDialog;
	}

	public UsersExcelImportDialogActionListener()
	{
		super();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Fetched before dispatch, so a failed lookup shows the error and no button action
			// runs.
			logonUserInfo = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject())
					.fetchUserInfoByName(userName);
		}
		catch (VciException ex)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",
					ex);
			return;
		}
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals(ownerDialog.getBtnSave().getActionCommand()))
		{
			LinkedList<File> selectedFiles = this.ownerDialog.getSelectedFiles();
			if (selectedFiles == null || selectedFiles.isEmpty())
			{
				// Saving needs at least one selected file; with none, only this message is shown.
				VCIOptionPane.showMessageDialog(LogonApplication.frame, "未选择文件！");
				return;
			}
			// 清空上次收集的数据，避免再次保存时重复添加
			fileDatas.clear();
			deptAndUserRelation.clear();
			// save() returns as soon as the worker thread is handed to the progress bar; results
			// are reported from that thread.
			save();
		}
		else if (actionCommand.equals(this.ownerDialog.getBtnSelect().getActionCommand()))
		{
			getFile();
		}
		else if (actionCommand.equals(ownerDialog.getBtnExport()
				.getActionCommand()))
		{
			downloadImportStuffTemplate();
		}
	}

	/**
	 * 提交
	 */
	private void save()
	{
		// The frame's text is updated by the worker thread, and setProcessBarCancel(true) closes
		// the bar once work ends.
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				// Stays false on any exception, so the finally block then reports failure.
				boolean b = false;
				frame.setContent("正在进行处理数据,请稍等......");
				try
				{
					b = importData(frame);
				}
				catch (PLException e)
				{
					frame.setProcessBarCancel(true);
					// The failure message from the finally block still follows this one.
					VCIOptionPane.showMessageDialog(LogonApplication.frame, e.code);
				}
				catch (VciException e)
				{
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					frame.setProcessBarCancel(true);
					// The dialog is disposed only when the batch save returned true; on failure it
					// stays open with its file list for another try.
					if (b)
					{
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入成功！");
						ownerDialog.dispose();
					}
					else
					{
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入失败！");
					}
				}
			}
		};
		QANProcessBar bar = new QANProcessBar(t, frame, frame,
				"导入人员数据......", false);
		bar.setVisible(true);
	}

	private boolean importData(QANProcessBarFrame frame) throws PLException,
			VciException, IOException
	{
		frame.setContent("正在获取系统部门数据......");
		// The map is shared with the dialog and keyed by full department path, so it is fetched at
		// most once while it stays non-empty.
		HashMap<String, String> allDept = ownerDialog.getAllDept();
		if (allDept.size() == 0)
		{
			fetchAllDeptMessage();
		}
		frame.setContent("正在收集表单数据......");
		// Stops at the first invalid row; nothing has been sent to the server at this point, so a
		// failed check saves no users.
		boolean isSuccess = collectionDatas();
		if(!isSuccess)
			return false;
		
		frame.setContent("正在导入表单人员信息......");
		return importExcelData();
	}

	/**
	 * 表单收集数据
	 * @throws PLException 
	 * @throws IOException 
	 * @throws VciException 
	 */
	private boolean collectionDatas() throws PLException, IOException, VciException
	{
		//查询所有用户信息并添加进map做验证
		UserObject[] users = new RightManagementClientDelegate(
				LogonApplication.getUserEntityObject()).fetchUserInfo();
		// Keyed by account name, so a row whose account already exists updates that user under its
		// existing id instead of creating one.
		Map<String  , UserObject> mapUser= new HashMap<String, UserObject>();
		for (UserObject u : users) {
			mapUser.put(u.getUserName(), u);
		}
		// When this is "true" the sheet carries an eighth column, the secret grade, which is then
		// validated and stored.
		String flag = ConfigUtils.getConfigValue("exportSecretGrade");

		LinkedList<File> selectedFiles = this.ownerDialog.getSelectedFiles();
		// 存储表单数据信息
		for (File f : selectedFiles)
		{
			//模板文件列表
			List<SheetDataSet> sheetDataSets = getFileList(f);
			if(sheetDataSets == null || sheetDataSets.isEmpty())
				continue;
			for (SheetDataSet sheet : sheetDataSets)
			{
				if(sheet == null || sheet.getDataSet() == null)
					continue;
				// A sheet that holds only its header row, or nothing, gives no users.
				if(sheet.getDataSet().size() <= 1)
					continue;
				List<String[]> dataSet = sheet.getDataSet();
				// Starts at 1 to skip the header row; i is also the row number shown in messages,
				// so the first data row is reported as row 1.
				for (int i=1;i<dataSet.size();i++)
				{
					String[] oneData = dataSet.get(i);
					// get每一行数据，利用索引存储
					UserObject userObj = null;
					// Shadows the userName field; this.userName is used below for the creator and
					// updater.
					String userName = oneData[0];
					userObj = mapUser.get(userName);
					if (userObj == null) {
						// A new user gets its id before validation, so any department relation
						// recorded during validation already points at it.
						String userId = ObjectUtility.getNewObjectID36();
						//check() 包括 check(checkname)
						// Validation, including the department link, runs for every row.
						validatingExistingUser = false;
						// Column layout: 0 account, 1 password, 2 true name, 3 email, 4 specialty,
						// 5 description, 6 department path, 7 secret grade.
						boolean b = validateExcelDatas(oneData, i, userId);
						if(!b)
							return false;// 校验未通过,退出
						userObj = new UserObject();
						userObj.setId(userId);
						userObj.setUserName(userName);
					}else {
						String userId = userObj.getId();
						// The row is validated like a new one, except that check() accepts its
						// already existing name.
						validatingExistingUser = true;
						boolean b = validateExcelDatas(oneData, i, userId);
						if(!b)
							return false;// 校验未通过,退出
					}

					// Existing users have all these fields overwritten from the row, including the
					// password and create time.
					userObj.setPwd(oneData[1]);
					userObj.setTrueName(oneData[2]);
					userObj.setEmail(oneData[3]);
					userObj.setSpecialties(oneData[4]);
					userObj.setDesc(oneData[5]);
					if (flag != null && flag.equalsIgnoreCase("true"))
					{
						if (StringUtils.isBlank(oneData[7]))
						{
							userObj.setSecretGrade(0);
						}
						else
						{
							// Parses oneData[7] after validateExcelDatas has replaced a matching
							// enum item name with that item's value.
							userObj.setSecretGrade(Integer.valueOf(oneData[7]));
						}
					}
					userObj.setPwdUpdateTime(System.currentTimeMillis());
					userObj.setGrantor("");
					userObj.setUserType(logonUserInfo.getUserType());
					userObj.setCreateTime(System.currentTimeMillis());
					userObj.setCreateUser(this.userName);
					userObj.setUpdateTime(System.currentTimeMillis());
					userObj.setUpdateUser(this.userName);
					// 所有用户信息对象
					fileDatas.add(userObj);

				}

			}

		}
		return true;
	}

	/**
	 * 获取所有部门信息
	 * 
	 * @throws VciException
	 */
	private void fetchAllDeptMessage() throws VciException
	{
		// Builds a map from each department id to {parentId, name}, then walks each id's parent
		// chain to form its full path.
		DeptObject[] fetchDepartmentInfo = new RightManagementClientDelegate(
				LogonApplication.getUserEntityObject())
				.fetchDepartmentInfo();
		if(fetchDepartmentInfo==null){
			return;
		}
		HashMap<String, String[]> depts = new HashMap<String, String[]>();
		for (DeptObject obj : fetchDepartmentInfo)
		{
			depts.put(obj.getId(), new String[] { obj.getParentId(),
					obj.getName() });
		}
		Set<String> keySet = depts.keySet();
		Iterator<String> iterator = keySet.iterator();
		// 生成部门全路径名
		while (iterator.hasNext())
		{
			String key = iterator.next();
			String[] PidAndName = depts.get(key);
			LinkedList<String> nameList = new LinkedList<String>();
			nameList.add(PidAndName[1]);
			// Climbs until the parent id is null or empty, or the parent is not among the fetched
			// departments; that ancestor then becomes the path's root.
			while (PidAndName[0] != null && !PidAndName[0].equals(""))
			{
				PidAndName = depts.get(PidAndName[0]);
				if (PidAndName == null)
				{
					break;
				}
				nameList.add(PidAndName[1]);
			}
			StringBuffer absoluteName = new StringBuffer();
			String[] arrayNames = nameList.toArray(new String[] {});
			// Names were collected child first, so they are joined in reverse; e.g. C under B
			// under A gives nameList [C, B, A] and the path "A/B/C".
			for (int i = arrayNames.length - 1; i >= 0; i--)
			{
				if (i == arrayNames.length - 1)
				{
					absoluteName.append(arrayNames[i]);
				}
				else
				{
					absoluteName.append("/" + arrayNames[i]);
				}
			}
			// 以全路径名进行存储
			ownerDialog.getAllDept().put(absoluteName.toString(), key);
		}
	}

	/**
	 * 验证excel文件中用户数据的正确性
	 * 
	 * @param oneData
	 * @param i
	 * @return
	 */
	private boolean validateExcelDatas(String[] oneData, int i, String userId) {

		// Field and length checks run first; the enum and department checks run only for rows that
		// pass them.
		boolean check = this.check(oneData, i);
		if (!check) {
			return false;
		}
		// 校验密级值
		try {
			EnumType item = ServiceProvider.getOMDService().getEnumService()
					.getEnumTypeByName(ENUM_USERSECURITYENUM);
			EnumItem[] children = item.items;
			// Stays true until an item matches, so true here means the grade column named no enum
			// item.
			boolean isExist = true;
			String flag = ConfigUtils.getConfigValue("exportSecretGrade");
			// 开启用户密级功能时需要检查密级是否符合规则
			if (flag != null && flag.equalsIgnoreCase("true"))
			{
				for (EnumItem child : children)
				{
					if (child.value.equals(oneData[7])
							|| child.name.equals(oneData[7]))
					{
						// A grade given by its item name is rewritten to the item's value in the
						// row itself, so later reads of oneData[7] see the value.
						oneData[7] = child.value;
						isExist = false;
						break;
					}
				}
			}
			else
			{
				// With secret grades turned off the grade column is not read at all.
				isExist = false;
			}
			// 密级不存在在枚举值中
			if (isExist)
			{
				VCIOptionPane.showMessageDialog(LogonApplication.frame, "传入的密级不符合规则！");
				return false;
			}
		}
		catch (PLException e)
		{
			// If the enum lookup throws, the grade is not checked and the row goes on to the
			// department check.
			e.printStackTrace();
		}
		// 校验部门.判断是否存在
		HashMap<String, String> departments = ownerDialog.getAllDept();
		// A blank department cell is accepted and adds no relation, so the user is imported
		// without a department.
		if (oneData[6].trim() == null || oneData[6].trim().equals("")) {
			return true;
		} else {
			// The cell must match a full path built by fetchAllDeptMessage exactly after trimming,
			// e.g. "A/B/C".
			String deptId = departments.get(oneData[6].trim());
			if ("".equals(deptId) || deptId == null) {
				String message = "第【" + i + "】行" + "的部门在系统中不存在！";
				VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
						.getI18nString(message, "RMIPFramework", this.getLocale()));
				return false;
			} else {
				// 添加部门和用户之间的关系.
				String[] deptIdAndUserId = new String[2];
				deptIdAndUserId[0] = userId;
				deptIdAndUserId[1] = deptId;
				deptAndUserRelation.add(deptIdAndUserId);
				return true;
			}
		}

	}

	/**
	 * 导入数据
	 * 
	 * @return
	 * @throws PLException
	 */
	private boolean importExcelData() throws PLException
	{

		// One call carries every collected user and every relation; its boolean result is the
		// import result.
		boolean b = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
				.batchSaveUsers(fileDatas.toArray(new UserObject[] {}), deptAndUserRelation.toArray(new String[][] {}));
		return b;
	}

	/**
	 * 导出人员模板
	 */
	public void downloadImportStuffTemplate()
	{
		String[] columns;
		// Column order matches the indexes that collectionDatas reads from each row.
		String[] hearders = new String[]
		{ "账号", "密码", "姓名", "电子邮箱", "专业", "描述", "部门(上下级部门之间以反斜杠隔开(/))" };
		String  flag = ConfigUtils.getConfigValue("exportSecretGrade");
		if (flag != null && flag.equalsIgnoreCase("true"))
		{
			hearders = new String[]
			{ "账号", "密码", "姓名", "电子邮箱", "专业", "描述",
					"部门(上下级部门之间以反斜杠隔开(/))", "密级" };
		}
		// 将所有列名拼接成字符串数组组成excel文件 列名设为红色
		columns = hearders;

		// 设置账号,密码,姓名这三列为red
		ColumnNameisRed.clear();
		// Account, password and true name are the columns check() requires to be non-empty.
		ColumnNameisRed.add(0);
		ColumnNameisRed.add(1);
		ColumnNameisRed.add(2);

		boolean[] ress = new boolean[1]; // 命令是否成功判断标识
		// The template holds a single row, the headers themselves.
		String[][] datas = new String[1][columns.length];// 直接将列名作为数据添加到第一行
		datas[0] = columns;
		// 设置sheet名称
		String sheetName = "人员模板";
		// 执行方法
		ress[0] = exportExcel(datas, sheetName);
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		final QANProcessBar[] bar = new QANProcessBar[1];
		// This thread only sets the progress text and closes the bar; the export is already done
		// by this point.
		bar[0] = new QANProcessBar(new Thread()
		{
			@Override
			public void run()
			{

				try
				{
					frame.setContent("正在导出Excel文件,请稍等......");

				}
				finally
				{
					frame.setProcessBarCancel(true);
				}

			}
		}, frame, frame, "人员模板导出", false);
		bar[0].setVisible(true);

		// True whenever a file was chosen; a cancelled chooser shows no message.
		if (ress[0])
		{
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "导出成功！");
		}
	}

	/**
	 * //选择的文件
	 * 
	 * @return
	 */
	private LinkedList<File> getSelectedFiles()
	{
		// 选择的行对应的文件
		LinkedList<File> selectedFiles = this.ownerDialog.tablePanel
				.getSelectedRowObjects();
		return selectedFiles;
	}

	/**
	 * 获取选择的文件的文件流
	 * 
	 * @param f
	 * @return
	 * @throws PLException
	 * @throws IOException
	 */
	private List<SheetDataSet> getFileList(File f) throws PLException,
			IOException
	{

		BufferedInputStream fileInputStream = new BufferedInputStream(
				new FileInputStream(f));
		String name = f.getName();
		List<SheetDataSet> sheetDataSets = ExcelDocumentUtils.readExcelDocument(
				name, fileInputStream);
		return sheetDataSets;
	}

	/**
	 * 弹出文件选择框选择文件
	 */
	private void getFile()
	{
		File f = getRequiredFile(true);
		if (f == null)
		{
			return;
		}
		ArrayList<File> lists = this.ownerDialog.getLists();
		// 判断重复
		if (lists.contains(f))
		{
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "文件重复，请重新选择！");
			return;
		}
		else
		{
			lists.add(f);
		}
		// 刷新列表
		this.ownerDialog.tablePanel.refreshTableData();
	}

	/**
	 * 获取所需文件
	 * 
	 * @param isRead
	 *            是否是读取（true读取；false写入）
	 * @return
	 */
	private File getRequiredFile(boolean isRead)
	{
		File files = getExcelFile();
		if (files == null)
		{
			return null;
		}
		String fileName = files.getAbsolutePath();
		// 选择保存路径.判断文件流状态
		if (!isRead)
		{
			// For writing, a file that exists but cannot be renamed to its own path is taken to be
			// in use, and the user is asked again until a usable file is chosen or the chooser
			// gives no file.
			while ((files.exists() && !files.renameTo(new File(fileName))))
			{
				VCIJOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问，请重新选择！");
				files = null;
				while (files == null)
				{
					files = getExcelFile();
					if (files == null)
					{
						// A null choice also ends the outer loop below, so getRequiredFile returns
						// null.
						break;
					}
				}
				if (files != null)
				{
					fileName = files.getAbsolutePath();
				}
				else
				{
					break;
				}
			}
		}
		// In read mode the chosen file is returned without the in-use check.
		return files;
	}

	public String[] getExcel()
	{
		return null;
	}

	private boolean exportExcel(String[][] datas, final String sheetName)
	{

		File file = getRequiredFile(false);
		if (file == null)
		{
			return false;
		}
		// Returns false only when no file was chosen; the result of the write is not examined.
		String fileName = file.getAbsolutePath();
		// 创建ExcelFileOperation对象
		ExcelFileOperation excelFileOperation = new ExcelFileOperation();
		// 执行ExcelFileOperation下的writeExcelFileInfo方法
		excelFileOperation.writeExcelFileInfo(fileName, sheetName, datas,
				new ExcelCellStyleSettingCallback()
				{
					// 设置工作簿样式
					@Override
					public WorkboolStyleSetting doSetWorkbookStyle(
							final Workbook workbook)
					{
						WorkboolStyleSetting setting = new WorkboolStyleSetting()
						{
							@Override
							public LinkedHashMap<String, CellStyle> getStyleMap()
							{
								int i;
								LinkedHashMap<String, CellStyle> styleMap = new LinkedHashMap<String, CellStyle>();
								CellStyle style = workbook.createCellStyle();
								// font是字体的意思
								Font font = workbook.createFont();
								font.setColor(Font.COLOR_RED);
								style.setFont(font);
								// Keys have the form "row*column"; the red columns 0, 1 and 2 give
								// "0*0", "0*1" and "0*2", all on the header row and sharing one
								// red-font style.
								for (Integer integer : ColumnNameisRed)
								{
									i = integer;
									styleMap.put(0 + "*" + i, style);
								}
								return styleMap;
							}
						};
						return setting;
					}
				});
		return true;
	}

	private File getExcelFile()
	{

		File file = null;
		// A null path gives a null File, which the callers treat as cancelling.
		String filePath = VCISwingUtil.getExcelFileURL(this.ownerDialog, true, "");
		if (filePath != null)
		{
			file = new File(filePath);
		}
		return file;
	}

	/**
	 * 检查用户名和密码以及资料的合法性
	 * 
	 * @param oneData
	 * @param i
	 *            所在的excel中的行
	 * @return
	 */
	private boolean check(String[] oneData, int i)
	{

		String userName = oneData[0];
		String pwd = oneData[1];
		String trueName = oneData[2];
		String email = oneData[3];
		String desc = oneData[5];

		RightControlUtil rightControlUtil = new RightControlUtil();

		// Each check shows a message naming row i and returns false, so only the first problem in
		// a row is reported.
		if (rightControlUtil.isAdminOrDeveloperOrRoot(userName))
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.usernameerror1",
							"RMIPFramework", this.getLocale()));
			return false;
		}
		else if ("".equals(userName))
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.usernameerror2",
							"RMIPFramework", this.getLocale()));
			return false;
		}
		else if ("".equals(pwd))
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.pwderror1",
							"RMIPFramework", this.getLocale()));
			return false;
		}

		// Limits count bytes in the platform default charset, not characters; in UTF-8 a true name
		// of 22 Chinese characters is 66 bytes and fails the 64-byte limit.
		if (userName.getBytes().length > 128)
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.usernameerror3",
							"RMIPFramework", this.getLocale()));
			return false;
		}
		if (pwd.getBytes().length > 128)
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.pwderror3",
							"RMIPFramework", this.getLocale()));
			return false;
		}
		if (trueName.getBytes().length > 64)
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.firstnameerror",
							"RMIPFramework", this.getLocale()));
			return false;
		}
		if (email.getBytes().length > 128)
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第" + i + "行" + "rmip.stafforg.operate.emailerror",
							"RMIPFramework", this.getLocale()));
			return false;
		}
		if (desc.getBytes().length > 255)
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.descerror",
							"RMIPFramework", this.getLocale()));
			return false;
		}

		// Account names may hold only ASCII letters, digits and underscores.
		String regEx = "^[A-Za-z0-9_]+$";
		if (!TransmitMethod.checkCharacter(userName, regEx))
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.usernameerror4",
							"RMIPFramework", this.getLocale()));
			return false;
		}
		else if (trueName.equals(""))
		{
			VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
					.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.firstnameerror1",
							"RMIPFramework", this.getLocale()));
			return false;
		} 
		else if (!email.equals(""))
		{
			regEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			if (!TransmitMethod.checkCharacter(email, regEx))
			{
				VCIOptionPane.showMessageDialog(ownerDialog, LocaleDisplay
						.getI18nString("第【" + i + "】行" + "rmip.stafforg.operate.emailerror1",
								"RMIPFramework", this.getLocale()));
				return false;
			}
		}
		// Existing accounts skip the duplicate-name lookup, since their name is expected to be in
		// the system already.
		return validatingExistingUser || checkName(userName,i);
	}
	
	private boolean checkName(String name,int i) {
		UserObject[] userInfo = null;
		try {
			// Fetches the whole user list from the server for each new row and compares names
			// exactly, case included.
			userInfo = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject()).fetchUserInfo();
			int length = userInfo.length;
			for (int j = 0; j < length; j++)
			{
				if (name.equals(userInfo[j].getUserName()))
				{
					VCIOptionPane.showMessageDialog(ownerDialog, "第【" + i + "】行" + "用户名在系统中已经存在,请修改!");
					return false;
				}
			}
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame,
					"RMIPFramework", e);
			// A failed lookup shows the error and rejects the row, which stops the whole import.
			return false;
		}
		return true;
	}
	
	
}

/*
 * Imports roles from Excel sheets into the rights service, driven by the two buttons of an owning
 * RolesImportDialog. The select button opens a file chooser and appends the chosen file to the
 * dialog's file list, rejecting duplicates. The save button reads every sheet of each file ticked
 * in the dialog's table into RoleObjects, skipping names the server already holds. It then sends
 * them in one batch call on a background thread behind a progress bar. fileDatas is shared between
 * collection and saving and is cleared before each save so that earlier runs do not leak in.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.utils.excel.ExcelDocumentUtils;
import com.taltatro.client.utils.excel.SheetDataSet;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class RolesExcelImportDialogActionListener extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the no-argument constructor is used, and actionPerformed dereferences it, so
     * the listener only works when built with a dialog.
     */
    private RolesImportDialog ownerDialog = null;

    private ArrayList<RoleObject> fileDatas = new ArrayList<RoleObject>();

    private UserObject logonUserInfo;
    /**
     * Captured once, when the listener is constructed, and used both to refetch the user's info
     * and to stamp the creator and updater of each new role.
     */
    private String userName = LogonApplication.getUserEntityObject().getUserName();

    public RolesExcelImportDialogActionListener()
    {

    }

    public RolesExcelImportDialogActionListener(RolesImportDialog excelImprotDialog)
    {
        this.ownerDialog = excelImprotDialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Refetched on every button press, before the command is dispatched, so the role type
            // used by collectionDatas reflects the server's current record; if the fetch fails
            // nothing else runs.
            this.logonUserInfo =
                    new RightManagementClientDelegate(
                            LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
        }
        catch(VCIException ex)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", ex);
            return;
        }
        String actionCommand = e.getActionCommand();
        if(actionCommand.equals(this.ownerDialog.getBtnSave().getActionCommand()))
        {
            LinkedList<File> selectedFiles = this.ownerDialog.getSelectedFiles();
            // 检查是否已选择导入文件
            if(selectedFiles == null || selectedFiles.isEmpty())
            {
                VCIOptionPane.showMessageDialog(LogonApplication.frame, "未选择文件！");
                return;
            }
            // Cleared here because fileDatas is a field: without this a second save would resend
            // the roles collected by the first.
            this.fileDatas.clear();
            save();
        }
        else if(actionCommand.equals(this.ownerDialog.getBtnSelect().getActionCommand()))
        {
            getFile();
        }
    }

    private void save()
    {
        final QANProcessBarFrame frame = new QANProcessBarFrame();
        // The import runs on this thread, which is handed to QANProcessBar so the progress window
        // stays responsive while the service is called.
        Thread t = new Thread()
        {
            public void run()
            {
                boolean b = false;
                frame.setContent("正在进行处理数据,请稍等......");
                try
                {
                    b = importData(frame);
                }
                catch(VCIError e)
                {
                    frame.setProcessBarCancel(true);
                    // A VCIError shows its code here, and the finally block then also reports
                    // failure, because b is still false.
                    VCIOptionPane.showMessageDialog(LogonApplication.frame, e.code);
                }
                catch(VCIException e)
                {}
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs on every outcome: the bar is always closed, and the dialog is disposed
                    // only when the batch save returned true.
                    frame.setProcessBarCancel(true);
                    if(b)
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
        QANProcessBar bar = new QANProcessBar(t, frame, frame, "导入人员数据......", false);
        bar.setVisible(true);
    }

    private boolean importData(QANProcessBarFrame frame) throws VCIError, VCIException, IOException
    {
        frame.setContent("正在获取系统角色数据......");
        HashMap<String, String> allDept = this.ownerDialog.getAllDept();
        int size = allDept.size();
        frame.setContent("正在收集表单数据......");
        // A false result stops the import before anything is sent to the server.
        boolean isSuccess = collectionDatas();
        if(!isSuccess)
        {
            return false;
        }
        frame.setContent("正在导入表单人员信息......");
        return importExcelData();
    }

    private boolean collectionDatas() throws VCIError, IOException
    {
        LinkedList<File> selectedFiles = this.ownerDialog.getSelectedFiles();
        List<SheetDataSet> sheetDataSets;
        RoleObject[] preRoles = null;
        // User types below 2 are raised by one before fetching existing roles (0 to 1, 1 to 2),
        // while 2 and above are used unchanged. The new roles themselves keep the user's own,
        // unraised type.
        int type = logonUserInfo.getUserType();
        if(type < 2)
        {
            type = type + 1;
        }
        try
        {
            preRoles =
                    new RightManagementClientDelegate(
                            LogonApplication.getUserEntityObject()).fetchRoleInfoByRoleType(type);
        }
        catch(VCIException e)
        {
            e.printStackTrace();
        }
        for(File f : selectedFiles)
        {
            sheetDataSets = getFileList(f);
            if(sheetDataSets == null || sheetDataSets.isEmpty())
            {
                continue; // 跳过没有读取到数据的文件
            }
            // 遍历所有的sheet页，把数据封装成RoleObject对象
            for(SheetDataSet sheet : sheetDataSets)
            {
                // Row 0 of each sheet is treated as a header, so a sheet needs at least two rows
                // to contribute anything.
                if(sheet == null || sheet.getDataSet() == null || sheet.getDataSet().size() <= 1)
                {
                    continue;
                }
                List<String[]> dataSet = sheet.getDataSet();
                for(int i = 1; i < dataSet.size(); i++)
                {
                    String[] oneData = dataSet.get(i);
                    String userId = ObjectUtility.getNewObjectID36();
                    RoleObject RolesObj = new RoleObject();
                    RolesObj.setId(userId);
                    boolean flag = false;
                    // Marks the row as already existing when column 0 equals the name of any role
                    // fetched above; the comparison is exact and case-sensitive.
                    for(int j = 0; j < preRoles.length; j++)
                    {
                        if(preRoles[j].getName().equals(oneData[0]))
                        {
                            flag = true;
                        }
                    }
                    // Blank or whitespace-only names and names already on the server are dropped,
                    // and the fresh ID made above is discarded. Only server names are filtered, so
                    // two rows with the same new name each yield a RoleObject.
                    if(oneData[0] == null || oneData[0].trim().equals(""))
                    {
                        continue;
                    }
                    else if(flag == true)
                    {
                        continue;
                    }
                    else
                    {
                        RolesObj.setName(oneData[0]);
                        // Column 1 becomes the description, so each data row must have at least
                        // two cells.
                        RolesObj.setDescription(oneData[1]);
                        RolesObj.setType(this.logonUserInfo.getUserType());
                        RolesObj.setCreateTime(System.currentTimeMillis());
                        RolesObj.setCreateUser(this.userName);
                        RolesObj.setUpdateTime(System.currentTimeMillis());
                        RolesObj.setUpdateUser(this.userName);
                        RolesObj.setGrantor("");
                        this.fileDatas.add(RolesObj);
                    }

                }

            }

        }
        return true;
    }

    /**
     * 处理把数据导入数据库的操作
     * 
     * @return
     * @throws VCIError
     */
    private boolean importExcelData() throws VCIError
    {

        // All collected roles go out in a single call, and its boolean is the import's success. An
        // empty list is still sent.
        boolean b =
                new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).batchSaveRoles(fileDatas.toArray(new RoleObject[0]));
        return b;
    }

    /**
     * 获取选中的Excel文件
     * 
     * @return
     */
    private LinkedList<File> getSelectedFiles()
    {
        // Same lookup as the dialog's getSelectedFiles: the File objects of the table rows the
        // user ticked.
        return this.ownerDialog.tablePanel.getSelectedRowObjects();
    }

    /**
     * 获取Excel文件的每个sheet页面的数据
     * 
     * @param f
     *        Excel文件
     * @return 文件所有Sheet页面的数据
     * @throws VCIError
     * @throws IOException
     */
    private List<SheetDataSet> getFileList(File f) throws VCIError, IOException
    {
        // try-with-resources closes the stream even if the Excel reader throws; the file name is
        // passed along with the stream.
        try(BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(f)))
        {
            String name = f.getName();
            List<SheetDataSet> sheetDataSets = ExcelDocumentUtils.readExcelDocument(name,
                    fileInputStream);
            return sheetDataSets;
        }
    }

    private void getFile()
    {
        File f = getRequiredFile(true);
        if(f == null)
        {
            return;
        }
        ArrayList<File> lists = this.ownerDialog.getLists();
        // File equality compares paths, so picking the same path twice is refused and the table is
        // left unchanged.
        if(lists.contains(f))
        {
            VCIOptionPane.showMessageDialog(LogonApplication.frame, "文件重复，请重新选择！");
            return;
        }
        lists.add(f);
        // The table is rebuilt from the dialog's list through its data provider, so the new file
        // appears only after this refresh.
        this.ownerDialog.tablePanel.refreshTableData();
    }

    private File getRequiredFile(boolean isRead)
    {
        File files = getExcelFile();
        if(files == null)
        {
            return null;
        }
        String fileName = files.getAbsolutePath();
        // Only on the write path: renaming a file to its own path is used as a probe, and a
        // failure is reported as the file being in use by another program.
        if(!isRead)
        {
            retry:
            while(files.exists() && !files.renameTo(new File(fileName)))
            {
                VCIJOptionPane.showMessageDialog(
                        null,
                        "另一个程序正在使用此文件，进程无法访问，\u8bf7\u91cd\u65b0\u9009\u62e9！");
                files = null;
                // Reopens the chooser; a chosen file jumps back to retry and is probed again,
                // while cancelling ends the loop and returns null.
                do
                {
                    if(files == null)
                    {
                        files = getExcelFile();
                    }
                    else
                    {
                        fileName = files.getAbsolutePath();
                        continue retry;
                    }
                }
                while(files != null);
                return null;
            }
        }
        return files;

    }

    public String[] getExcel()
    {
        return null;
    }

    private File getExcelFile()
    {
        File file = null;
        // A null path from the chooser means the user cancelled, and null is passed back up.
        String filePath = VCISwingUtil.getExcelFileURL(this.ownerDialog, true, "");
        if(filePath != null)
        {
            file = new File(filePath);
        }
        return file;
    }
}

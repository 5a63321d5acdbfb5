/*
 * Handles the buttons of a function-tree Excel import dialog: choosing spreadsheet files, and
 * saving, which turns sheet rows into a tree of function modules plus their operations and pushes
 * them to the server through the client delegates. actionPerformed first loads the logged-in
 * user's info, then dispatches on the action command. save runs importData on a worker thread
 * shown by a progress bar. importData calls collectionDatas, which builds modules into fileDatas
 * and flushes them through importExcelData whenever an operation row appears. The fields
 * fileDatas, count and importFailed carry state across those calls and across runs.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.FuncOperationClientDelegate;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.excel.ExcelCellStyleSettingCallback;
import com.taltatro.client.ui.excel.ExcelDocumentUtils;
import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.utils.excel.SheetDataSet;
import com.taltatro.client.utils.excel.WorkboolStyleSetting;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.OperateInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;

public class FunOperateExcelImportDialogActionListener extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    private static final String ENUM_USERSECURITYENUM = "usersecurityenum";
    /**
     * Excel导入操作的拥有对象
     */
    private FunOperateImportDialog ownerDialog = null;

    /**
     * Column indexes whose header cell exportExcel writes in red; each becomes a style-map key of
     * the form "0*" plus the index.
     */
    private ArrayList<Integer> ColumnNameisRed = new ArrayList<Integer>();//填入着色的列数

    /**
     * Modules collected from every sheet of every selected file, in row order; cleared only before
     * a save, so each flush resends the whole list.
     */
    private ArrayList<FunctionObject> fileDatas = new ArrayList<FunctionObject>();

    private ArrayList<FunctionObject> fileDatas2 = new ArrayList<FunctionObject>();

    private ArrayList<String[]> deptAndUserRelation = new ArrayList<String[]>();

    private final FunctionClientDelegate modelDelegate = new FunctionClientDelegate(LogonApplication.getUserEntityObject());

    private final FuncOperationClientDelegate funoperDelegate = new FuncOperationClientDelegate(LogonApplication.getUserEntityObject());


    private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();


    private UserObject logonUserInfo;

    /**
     * 用户名
     */
    private String userName = LogonApplication.getUserEntityObject().getUserName();


    /**
     * The owner dialog supplies the buttons, the selected files and the tree reload action, so
     * actionPerformed needs this constructor rather than the empty one.
     */
    public FunOperateExcelImportDialogActionListener(FunOperateImportDialog excelImprotDialog) {
        ownerDialog = excelImprotDialog;
    }

    public FunOperateExcelImportDialogActionListener() {

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        //根据用户名称从服务端获取用户信息
        try {
            // The user lookup runs before every button action, and a failure shows an error and
            // stops the click from doing anything.
            logonUserInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
        } catch (VCIException ex) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", ex);
            return;
        }

        String actionCommand = e.getActionCommand();
        if (actionCommand.equals(ownerDialog.getBtnSave().getActionCommand())) {
            LinkedList<File> selectedFiles = ownerDialog.getSelectedFiles();
            if (selectedFiles == null || selectedFiles.isEmpty()) {
                VCIOptionPane.showMessageDialog(LogonApplication.frame, "未选择文件！");
                return;
            }
            // Both lists persist across clicks, so they are emptied before a new save to avoid
            // re-sending modules from an earlier run.
            fileDatas.clear();
            deptAndUserRelation.clear();
            save();
            // save only hands the import to a worker thread, so this reload is issued from the
            // event thread once that hand-off returns.
            ownerDialog.getActionExecute().reloadFunctionTreeNode();
        } else if (actionCommand.equals(ownerDialog.getBtnSelect().getActionCommand())) {
            getFile();
        } else if (actionCommand.equals(ownerDialog.getBtnExport().getActionCommand())) {
        }

    }

    private void save() {


        // The frame shows the status text set by importData and is cancelled in the finally block,
        // so the bar closes whether the import succeeds, fails or throws.
        final QANProcessBarFrame frame = new QANProcessBarFrame();
        Thread t = new Thread() {
            @Override
            public void run() {
                boolean b = false;
                frame.setContent("正在进行处理数据,请稍等......");
                try {
                    b = importData(frame);
                } catch (VCIError ve) {
                    frame.setProcessBarCancel(true);
                    // A server error shows its code here; the finally block then still reports
                    // failure, because b stays false.
                    VCIOptionPane.showMessageDialog(LogonApplication.frame, ve.code);
                } catch (VCIException ve) {

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    frame.setProcessBarCancel(true);
                    // b is true only when importData returned normally with no delegate failure
                    // recorded; any uncaught runtime exception, such as a NumberFormatException
                    // from a non-numeric cell, skips every catch and is reported here as a
                    // failure.
                    if (b) {
                        VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入成功！");
                        ownerDialog.dispose();
                    } else {
                        VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入失败！");
                    }
                }
            }
        };


        // The thread and frame are passed to the progress bar, which is shown modally over the
        // import.
        QANProcessBar bar = new QANProcessBar(t, frame, frame, "导入人员数据......", false);
        bar.setVisible(true);
    }


    private boolean importData(QANProcessBarFrame frame) throws VCIError, VCIException, IOException {

        // importFailed is a field that outlives one run, so it is reset before any delegate call
        // can set it.
        importFailed = false;
        frame.setContent("正在获取系统部门数据......");
        HashMap<String, String> allDept = ownerDialog.getAllDept();
        int deptCount = allDept.size();
        frame.setContent("正在收集表单数据......");
        // collectionDatas returns true only when the last data row it handled was an operation
        // row, which has already flushed fileDatas; otherwise modules after the last operation row
        // are still pending, so they are sent here.
        boolean isSuccess = collectionDatas();
        frame.setContent("正在导入表单人员信息......");
        System.out.println("count===" + count);
        if (!isSuccess) {
            importExcelData(count);
        }


        // False when any delegate call failed and only printed its stack trace.
        return !importFailed;
    }

    /**
     * Number of modules already sent at the most recent operation row. For example, three module
     * rows then an operation row call importModules with three items and 0, then set count to 3;
     * two more modules and another operation row send five items with 3 and set count to 5.
     */
    int count = 0;

    private boolean importFailed = false;

    private boolean collectionDatas() throws VCIError, IOException {
        LinkedList<File> selectedFiles = ownerDialog.getSelectedFiles();
        boolean b = false;
        // Rows are read by fixed column: 0 to 13 hold module fields (see fuzhi), 14 the level,
        // where "1" is a top-level module, "2" to "99" a nested module and "-1" an operation, and
        // 15 to 18 the operation alias, number, valid flag and name.
        for (File f : selectedFiles) {
            //文件列表
            List<SheetDataSet> sheetDataSets = getFileList(f);
            if (sheetDataSets == null || sheetDataSets.isEmpty()) {
                continue;
            }
            for (SheetDataSet sheet : sheetDataSets) {
                // Row 0 of each sheet is a header, so a sheet needs at least two rows to hold
                // data.
                if (sheet == null || sheet.getDataSet() == null || sheet.getDataSet().size() <= 1) {
                    continue; //空表单不能处理
                }
                List<String[]> dataSet = sheet.getDataSet();
                //父ID
                String fParentId = "";
                boolean first = false;
                boolean boo = true;
                int jibie = 2;
                // pd[n] holds the id that a level-n row uses as its parent, and a level-n row
                // stores its own id in pd[n+1]. For example, a level 1 row with id A sets pd[2]=A;
                // a level 2 row with id B takes parent A and sets pd[3]=B; a level 3 row then
                // takes parent B.
                String[] pd = new String[100];
                for (int i = 1; i < dataSet.size(); i++) {
                    String[] oneData = dataSet.get(i);
                    //生成id
                    String userId = ObjectUtility.getNewObjectID36();
                    FunctionObject funObj = new FunctionObject();
                    boolean onebl = false;
                    boolean twobl = false;
                    boolean same = false;

                    String plName = oneData[0];

                    if (oneData[14].equals("1")) {

                        try {
                            // firstLevel reports whether a top-level module with this name already
                            // exists; when it does, changeFirstLevel updates it and returns the
                            // existing id, which becomes the parent for the nested rows.
                            onebl = modelDelegate.firstLevel(plName);
                        } catch (VCIException e2) {
                            e2.printStackTrace();
                            importFailed = true;
                        }
                        if (onebl) {
                            //赋值
                            fuzhi(funObj, oneData);

                            try {
                                fParentId = modelDelegate.changeFirstLevel(funObj, plName);
                                pd[2] = fParentId;

                            } catch (VCIException e1) {
                                e1.printStackTrace();
                                importFailed = true;
                            }
                            funObj.setId(fParentId);
                            fileDatas.add(funObj);
                            first = true;
                        } else {
                            funObj.setId(userId);
                            // New top-level modules always hang under the fixed node id
                            // modelManagmentNode.
                            funObj.setParentId("modelManagmentNode");
                            fuzhi(funObj, oneData);
                            fileDatas.add(funObj);
                            pd[2] = userId;
                            // first=false means the top-level name was new; later nested rows then
                            // take the else branch and are added as new modules under their parent.
                            first = false;
                        }
                        boo = true;
                        b = false;

                    }
                    // Each nested row matches exactly one level value in this loop; rows whose
                    // level is "1" or "-1" match none of them.
                    for (jibie = 2; jibie < 100; jibie++) {
                        if (oneData[14].equals(String.valueOf(jibie))) {
                            // boo turns false after one nested row falls into the else branch and
                            // is reset by the next top-level row.
                            if (first && boo) {
                                try {
                                    if (pd[jibie] == null) {
                                        pd[jibie] = "";
                                    }
                                    // secondLevel checks for an existing module with this name
                                    // under the given parent; a missing parent slot is first set
                                    // to an empty string so the lookup gets a non-null id.
                                    twobl = modelDelegate.secondLevel(plName, pd[jibie]);

                                } catch (VCIException e) {
                                    e.printStackTrace();
                                    importFailed = true;
                                }
                                //判断二级标题是否已存在
                                if (twobl) {
                                    fuzhi(funObj, oneData);
                                    try {
                                        fParentId = modelDelegate.changeSecondLevel(funObj, plName, pd[jibie]);
                                        pd[jibie + 1] = fParentId;

                                    } catch (VCIException e) {
                                        e.printStackTrace();
                                        importFailed = true;
                                    }
                                    // The module's id comes from pd rather than fParentId, so when
                                    // changeSecondLevel throws, the id left in pd by an earlier
                                    // row is used.
                                    funObj.setId(pd[jibie + 1]);
                                    fileDatas.add(funObj);
                                    boo = true;
                                } else {
                                    funObj.setId(userId);
                                    funObj.setParentId(pd[jibie]);
                                    fuzhi(funObj, oneData);
                                    fileDatas.add(funObj);
                                    pd[jibie + 1] = userId;
                                }

                            } else {
                                funObj.setId(userId);
                                funObj.setParentId(pd[jibie]);
                                fuzhi(funObj, oneData);
                                fileDatas.add(funObj);
                                pd[jibie + 1] = userId;
                                boo = false;
                            }
                            b = false;

                        }
                    }

                    // An operation row first sends all modules collected so far, so the module it
                    // belongs to exists on the server before the operation is saved.
                    if (oneData[14].equals("-1")) {

                        //导入已收集的模块数据
                        importExcelData(count);
                        //保存或更新模块下的操作
                        FuncOperationObject foObj = new FuncOperationObject();
                        int len = fileDatas.size();
                        String dataOperName = oneData[18];
                        // The operation is attached to the most recently collected module, which
                        // is the row just above it in the sheet or the last module before a run of
                        // operation rows.
                        String plFuncOid = fileDatas.get(len - 1).getId();
                        try {
                            // selSameOper reports whether an operation of this name already exists
                            // on that module, choosing between saving a new record and updating
                            // the existing one.
                            same = funoperDelegate.selSameOper(dataOperName, plFuncOid);
                        } catch (VCIException e) {
                            e.printStackTrace();
                            importFailed = true;
                        }
                        if (!same) {
                            foObj.setId(userId);
                            foObj.setFuncId(fileDatas.get(len - 1).getId());
                            //获取名称赋值
                            try {
                                // The operation type is looked up by the name in column 18 and its
                                // id stored on the record; if the lookup throws, the operation is
                                // still saved without that id and the failure is recorded.
                                OperateInfo operObj = modelDelegate.fetchOperateTypeByName(oneData[18]);
                                foObj.setOperId(operObj.id);
                            } catch (VCIException e1) {
                                e1.printStackTrace();
                                importFailed = true;
                            }
                            foObj.setNumber(Integer.parseInt(oneData[16]));
                            foObj.setOperAlias(oneData[15]);
                            // Any integer other than 0 in column 17 counts as valid.
                            boolean isValid = Integer.parseInt(oneData[17]) != 0;
                            foObj.setIsValid(isValid);

                            try {
                                funoperDelegate.saveFuncOperation2(foObj);
                            } catch (VCIException e) {
                                e.printStackTrace();
                                importFailed = true;
                            }
                        } else {
                            // The update passes only number, alias and validity on the object; the
                            // operation itself is located by name and module id.
                            foObj.setNumber(Integer.parseInt(oneData[16]));
                            foObj.setOperAlias(oneData[15]);
                            boolean isValid = Integer.parseInt(oneData[17]) != 0;
                            foObj.setIsValid(isValid);
                            try {
                                funoperDelegate.updateOperation(foObj, dataOperName,plFuncOid);
                            } catch (VCIException e) {
                                e.printStackTrace();
                                importFailed = true;
                            }
                        }
                        // count and b are set only after the operation is handled, so a later
                        // module row resets b and makes importData flush the trailing modules.
                        count = fileDatas.size();
                        b = true;
                    }
                }

            }
        }

        return b;
    }

    /**
     * Copies columns 0 to 13 of a row into a module, skipping columns 5 and 11; columns 7 and 9 go
     * through Integer.parseInt, so a blank or non-numeric cell there throws NumberFormatException.
     */
    public void fuzhi(FunctionObject funObj, String[] oneData) {
        funObj.setName(oneData[0]);
        funObj.setResourceC(oneData[1]);
        funObj.setSuffixC(oneData[2]);
        funObj.setDesc(oneData[6]);
        funObj.setResourceB(oneData[3]);
        funObj.setSuffixB(oneData[4]);
        funObj.setSequence(Integer.parseInt(oneData[9]));
        funObj.setImage(oneData[8]);
        // Any integer other than 0 in column 7 marks the module valid.
        boolean isValid = Integer.parseInt(oneData[7]) != 0;
        funObj.setIsValid(isValid);

        funObj.setAliasName(oneData[10]);
        funObj.setResourceDotNet(oneData[12]);
        funObj.setResourceMobile(oneData[13]);
    }

    private boolean importExcelData(int count) throws VCIError {
        boolean b = false;
        try {
            // Sends the full collected list together with the count of modules already sent at the
            // previous operation row.
            b = modelDelegate.importModules(fileDatas.toArray(new FunctionObject[]{}), count);
        } catch (VCIException e) {
            e.printStackTrace();
            importFailed = true;
        }
        // The delegate prints a server failure and returns false instead of throwing.
        if (!b) {
            importFailed = true;
        }
        System.out.println("uuuuuuuuu=" + b);
        return b;
    }

    private LinkedList<File> getSelectedFiles() {
        // Reads the files from the rows selected in the dialog's table panel.
        return ownerDialog.tablePanel.getSelectedRowObjects();
    }

    /**
     * 获取文件列表
     */
    private List<SheetDataSet> getFileList(File f) throws VCIError, IOException {
        // The file name is passed along with the stream to ExcelDocumentUtils.readExcelDocument,
        // which returns one SheetDataSet per sheet.
        BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(f));
        String name = f.getName();
        return ExcelDocumentUtils.readExcelDocument(name, fileInputStream);
    }

    /**
     * 选择表格文件
     */
    private void getFile() {
        File f = getRequiredFile(true);
        if (f == null)
            return;
        ArrayList<File> lists = ownerDialog.getLists();
        // Duplicate detection relies on File.equals, which compares path names, so the same file
        // reached through a different path is not caught.
        if (lists.contains(f)) {
            VCIOptionPane.showMessageDialog(LogonApplication.frame,
                "文件重复，请重新选择！");
            return;
        } else {
            // The file is added to the dialog's own list, and the table refresh shows it as a new
            // row.
            lists.add(f);
        }

        ownerDialog.tablePanel.refreshTableData();
    }


    /**
     * With isRead true the chosen file is returned as is; with false the user is re-prompted while
     * an existing file cannot be renamed onto its own name, and cancelling any prompt returns
     * null.
     */
    private File getRequiredFile(boolean isRead) {
        File files = getExcelFile();
        String fileName;
        if (files == null) {
            return null;
        }

        fileName = files.getAbsolutePath();
        if (!isRead) {
            // 文件存在,且重命名失败,代表其他程序正在使用文件
            while (files.exists() && !files.renameTo(new File(fileName))) {
                VCIJOptionPane.showMessageDialog(null,
                    "另一个程序正在使用此文件，进程无法访问，请重新选择！");
                files = null;
                // getExcelFile returns null only when the chooser gives no path, which returns at
                // once, so this inner loop runs at most one pass.
                while (files == null) {
                    files = getExcelFile();
                    if (files == null)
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

    /**
     * 导出Excel数据
     *
     * @param datas     导出的数据
     */
    private boolean exportExcel(String[][] datas, String sheetName) {
        // The target file is chosen in write mode, so a file held open by another program makes
        // the user pick again.
        File file = getRequiredFile(false);
        if (file == null) {
            return false;
        }
        String fileName = file.getAbsolutePath();
        ExcelFileOperation excelOperation = new ExcelFileOperation();
        // The callback creates a single red-font style in the target workbook and maps it to every
        // column listed in ColumnNameisRed.
        excelOperation.writeExcelFileInfo(fileName, sheetName, datas, new ExcelCellStyleSettingCallback() {
            public WorkboolStyleSetting doSetWorkbookStyle(final Workbook workbook) {

                WorkboolStyleSetting setting = new WorkboolStyleSetting() {

                    public LinkedHashMap<String, CellStyle> getStyleMap() {
                        LinkedHashMap<String, CellStyle> styleMap = new LinkedHashMap<String, CellStyle>();

                        CellStyle style = workbook.createCellStyle();

                        Font font = workbook.createFont();
                        font.setColor(IndexedColors.RED.getIndex());
                        style.setFont(font);

                        for (int column : ColumnNameisRed) {
                            styleMap.put("0*" + column, style);
                        }

                        return styleMap;
                    }
                };
                return setting;
            }
        });

        // Returns true whenever a file was chosen; the result of the write itself is not checked.
        return true;
    }

    /**
     * 选择上传Excel文件
     */
    private File getExcelFile() {
        File file = null;
        // The chooser path is the only source of the file; a null path leaves the result null.
        String filePath = VCISwingUtil.getExcelFileURL(ownerDialog, true, "");
        if (filePath != null) {
            file = new File(filePath);
        }

        return file;
    }
}

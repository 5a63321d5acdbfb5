/*
 * Imports action categories, actions and action parameters from a user-chosen .xls workbook into
 * the service reached through UITools.getService(). clsMap maps each category's full '#'-joined
 * path to its category object. Category rows are matched and parented through it, and action rows
 * resolve their category through it. impExcel reads three named sheets in a fixed order:
 * categories first so actions can refer to them, then actions, whose saved or already existing
 * objects are collected in a list that parameter rows use to find their owning action by code.
 * Each row is read by matching the header text in row 0, so column order doesn't matter.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.Constraint;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLActionParam;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ImpAction {
    /**
     * Full category path to category, e.g. "A#B" for category B under top category A; replaced by
     * a fresh map on every parseActionCls call.
     */
    private Map<String ,PLActionCls> clsMap;

    /**
     * Loads clsMap through a service call, so constructing this object already contacts the
     * service.
     */
    public ImpAction() {
        parseActionCls();
    }
    /**
     * Returns false when the dialog is cancelled or when an exception escapes the reading or
     * import steps, true once all three sheets were processed; service errors caught inside the
     * per-row steps don't change the result.
     */
    public boolean impExcel(){
        //选择导入Excel文件
        JFileChooser jf = new JFileChooser();
        jf.setDialogTitle("打开");//设置文件打开框的标题

        //设置只能打开Excel文件
        jf.removeChoosableFileFilter(jf.getFileFilter());
        // Directories are accepted so the user can navigate; the ".xls" check is case-sensitive.
        jf.setFileFilter(new FileFilter() {
            @Override
            public String getDescription() {
                return "xls";
            }
            @Override
            public boolean accept(File f) {
                if (f.isDirectory() || f.getName().endsWith(".xls")) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        //打开选择文件框
        int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
        if (showOpenDialog != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        File selectedFile = jf.getSelectedFile();
        String fileName = selectedFile.getAbsolutePath();
        // A name typed without extension, e.g. "actions", is opened as "actions.xls".
        if (!fileName.endsWith(".xls"))
            fileName = fileName + ".xls";

        //读取Excel文件
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileName);
            HSSFWorkbook workbook = new HSSFWorkbook(fin);

            //导入Action分类
            importActionCls(workbook);

            //导入Action
            List<PLAction> actions = new ArrayList<>();
            // actions receives the server-side action objects, new or existing, that
            // importActionParams matches parameter rows against.
            importActions(workbook, actions);

            //导入Action参数
            importActionParams(workbook, actions);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                    //donothing
                }
            }
        }
    }

    /***
     * 解析并导入Action参数
     * 此方法的相关说明，请参考 {@link #importActionCls(HSSFWorkbook)}
     */
    private void importActionParams(HSSFWorkbook workbook, List<PLAction> actions) {
        // Row 0 holds the headers; data rows run from 1 through getLastRowNum() inclusive.
        HSSFSheet sheet = workbook.getSheet("param_sheet");
        HSSFRow titleRow = sheet.getRow(0);
        for (int i = 1; i <= sheet.getLastRowNum(); i++) {
            HSSFRow row = sheet.getRow(i);
            implActionParam(row, titleRow, actions);
        }

    }

    /**
     * 解析并导入Action参数，相关说明请参考 {@link #implActionCls(HSSFRow, HSSFRow)}
     * @param row
     * @param titleRow
     * @param actions
     */
    private void implActionParam(HSSFRow row, HSSFRow titleRow, List<PLAction> actions) {
        // Blank cells are skipped, so a row whose cells are all blank leaves actionParam null and
        // imports nothing; headers not listed below are ignored.
        PLActionParam actionParam = null;
        for (int i = 0; i < titleRow.getLastCellNum(); i++) {
            String title = titleRow.getCell(i).getStringCellValue();
            String value = row.getCell(i) == null ? null : row.getCell(i).toString();
            if (value == null || value.trim().length() == 0)
                continue;
            if (actionParam == null)
                actionParam = new PLActionParam();
            if (title.equals("参数名称")) {
                actionParam.name = value.trim();
            } else if (title.equals("默认值")) {
                actionParam.defaultValue = value.trim();
            } else if (title.equals("提示信息")) {
                actionParam.description = value.trim();
            } else if (title.equals("所属action")) {
                actionParam.action = value.trim();
            }
        }
        try {
            if (actionParam != null) {
                String actionName = actionParam.action;
                String actionParamName = actionParam.name;
                for (PLAction action : actions) {
                    if (actionName.equals(action.plCode)) {
                        // The action code from the sheet is replaced by the action's object id
                        // before saving, so the stored reference is the id.
                        actionParam.action = action.plOId;
                        PLActionParam[] params = UITools.getService().getPLActionParamArrayByActionId(action.plOId);
                        // A parameter is created only when the action has no parameter of the same
                        // name yet, so importing the same workbook again adds no duplicates.
                        boolean isExist = false;
                        for (PLActionParam param : params) {
                            if (actionParamName.equals(param.name)) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist)
                            UITools.getService().createPLActionParam(actionParam);
                    }
                }
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析并导入Action分类
     *
     * 1、调用此方法要确保分类Excel文件所在Sheet的名称为"cls_sheet"
     * 2、Excel中的分类将对照系统中的分类，分类全路径完全匹配的，跳过；
     * 当不完全匹配时，会在系统新建此分类。
     * 注意，要确保Excel文件的最顶层分类名称与系统的最顶层分类名称一致。
     * 3、Excel文件首行为标题行，标题分别为：类全路径，描述，创建人，创建时间，分类序号
     *
     * @param workbook Excel工作簿
     */
    private void importActionCls(HSSFWorkbook workbook) {
        // Rows are processed top to bottom and every created category rebuilds clsMap, so a row
        // can name as parent a category created by an earlier row; parents must therefore appear
        // above their children.
        HSSFSheet sheet = workbook.getSheet("cls_sheet");

        //首行为标题
        HSSFRow titleRow = sheet.getRow(0);

        //解析action分类
        for (int i = 1; i <= sheet.getLastRowNum(); i++) {
            HSSFRow row = sheet.getRow(i);
            implActionCls(row, titleRow);
        }
    }

    /**
     * 解析Action分类，并将此分类导入系统
     * @param row 要解析并导入的行
     * @param titleRow 标题行，用于对照row中的格式
     */
    private void implActionCls(HSSFRow row, HSSFRow titleRow) {
        PLActionCls actionCls = null;
        for (int i = 0; i < titleRow.getLastCellNum(); i++) {
            String title = titleRow.getCell(i).getStringCellValue();
            titleRow.getCell(i).getCellType();
            String value = row.getCell(i) == null ? null : row.getCell(i).toString();
            if (value == null || value.trim().length() == 0)
                continue;
            if (actionCls == null)
                actionCls = new PLActionCls();

            // For "Root#Sub" the parent is looked up by "Root" and the new category is named
            // "Sub"; a path without '#' becomes a top category with an empty pid.
            if (title.equals("类全路径")) {
                //如果已经存在，则跳过
                String clsPath = value.trim();
                if (clsMap.get(clsPath) != null) {
                    // A path already in clsMap discards the whole row, including values read from
                    // columns before it.
                    actionCls = null;
                    break;
                }

                if (clsPath.contains("#")) {
                    int lastIndex = clsPath.lastIndexOf("#");
                    PLActionCls parent = clsMap.get(clsPath.substring(0, lastIndex));
                    actionCls.pid = parent.id;
                    actionCls.name = clsPath.substring(lastIndex + 1, clsPath.length());
                } else {
                    actionCls.pid = "";
                    actionCls.name = value.trim();
                }

            } else if (title.equals("描述")) {
                actionCls.description = value.trim();
            } else if (title.equals("创建人")) {
                actionCls.creator = value.trim();
            } else if (title.equals("创建时间")) {
                // A numeric cell reads as text like "1.5E12", so the value is parsed as a double.
                actionCls.createTime = Double.valueOf(value.trim()).longValue();
            } else if (title.equals("分类序号")) {
                // Numeric cells come back as text like "3.0", so the serial number is parsed as a
                // double and narrowed to short.
                actionCls.serialno = Double.valueOf(value.trim()).shortValue();
            }
        }
        if (actionCls != null) {
            // The service's return message is not checked here; the rebuild afterwards makes the
            // new path visible to later rows and to parse2Action.
            UITools.getService().creaetePLActionCls(actionCls);
            //重新解析分类
            parseActionCls();
        }
    }

    /**
     * 获取action分类的全路径
     * @param cls action分类对象
     * @return action分类的全路径
     */
    private String getClsPath(PLActionCls cls) {
        // Fetches the full category list on every call and climbs parent links; the trailing '#'
        // is cut off. Returns "" if the service throws.
        try {
            PLActionCls[] clses = UITools.getService().getPLActionClsArray();
            StringBuilder sbuf = new StringBuilder();
            parseClsPath(cls, clses, sbuf);
            return sbuf.substring(0, sbuf.length() - 1).toString();
        } catch (PLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Ancestors are appended before the category itself, each followed by '#': C under B under A
     * yields "A#B#C#". A pid that matches no category ends the climb there.
     */
    private void parseClsPath(PLActionCls cls, PLActionCls[] clses, StringBuilder sbuf) {
        if (cls.pid != null && cls.pid.trim().length() > 0) {
            for (PLActionCls actionCls : clses) {
                if (cls.pid.equals(actionCls.id)) {
                    parseClsPath(actionCls, clses, sbuf);
                }
            }
        }
        sbuf.append(cls.name).append("#");
    }

    /**
     * 解析并导入Action
     *
     * @param workbook Excel工作簿
     * @param selActions 保存导入的Action对象
     */
    private void importActions(HSSFWorkbook workbook, List<PLAction> selActions) {
        // Rows are parsed first; each parsed action is then looked up on the server before
        // anything is saved.
        List<PLAction> actions = new ArrayList<>();
        HSSFSheet sheet = workbook.getSheet("action_sheet");

        //首行为标题
        HSSFRow titleRow = sheet.getRow(0);

        //解析action
        for (int i = 1; i <= sheet.getLastRowNum(); i++) {
            HSSFRow row = sheet.getRow(i);
            PLAction action = parse2Action(row, titleRow);
            if (action != null)
                actions.add(action);
        }
        System.out.println(actions.size());

        try {
            for (PLAction action : actions) {
                // An action counts as existing only when code, name, BS url, CS class, type and
                // category id all match; the first match replaces the parsed one, so its id is
                // what parameter rows link to.
                Constraint[] consArray = new Constraint[6];
                consArray[0] = new Constraint("plcode", action.plCode);
                consArray[1] = new Constraint("plname", action.plName);
                consArray[2] = new Constraint("plbsurl", action.plBSUrl);
                consArray[3] = new Constraint("plcsclass", action.plCSClass);
                consArray[4] = new Constraint("pltypetype", action.plTypeType);
                consArray[5] = new Constraint("plactioncls", action.plActionCls);
                PLAction[] actionArr = UITools.getService().getPLActionsByConsArray(consArray);
                if (actionArr != null && actionArr.length > 0) {
                    selActions.add(actionArr[0]);
                } else {
                    // A new action gets a fresh object id from ObjectUtility before it is saved.
                    action.plOId = ObjectUtility.getNewObjectID36();
                    UITools.getService().savePLAction(action);
                    selActions.add(action);
                }
            }
        } catch (PLException e) {
            // A PLException ends the loop, so actions after the failing one are neither saved nor
            // added to selActions.
            e.printStackTrace();
        }
    }

    /**
     * 解析Excel行对象为Action对象
     * @param row 要解析的行
     * @param titleRow 标题行，用于对照row的格式
     * @return Action对象
     */
    private PLAction parse2Action(HSSFRow row, HSSFRow titleRow) {
        // Returns null when every cell of the row is blank, which importActions skips.
        PLAction action = null;
        for (int i = 0; i < titleRow.getLastCellNum(); i++) {
            String title = titleRow.getCell(i).getStringCellValue();
            String value = row.getCell(i) == null ? null : row.getCell(i).toString();
            if (value == null || value.trim().length() == 0)
                continue;
            if (action == null)
                action = new PLAction();
            if (title.equals("编号")) {
                action.plCode = value.trim();
            } else if (title.equals("名称")) {
                action.plName = value.trim();
            } else if (title.equals("类路径")) {
                action.plCSClass = value.trim();
            } else if (title.equals("链接地址")) {
                action.plBSUrl = value.trim();
            } else if (title.equals("类型")) {
                action.plTypeType = value.trim();
            } else if (title.equals("描述")) {
                action.plDesc = value.trim();
            } else if (title.equals("创建人")) {
                action.plCreateUser = value.trim();
            } else if (title.equals("创建时间")) {
                // Excel numeric dates arrive as text like "1.5E12", so they are parsed as double
                // and truncated to long.
                action.plCreateTime = Double.valueOf(value.trim()).longValue();
            } else if (title.equals("修改人")) {
                action.plModifyUser = value.trim();
            } else if (title.equals("修改时间")) {
                action.plModifyTime = Double.valueOf(value.trim()).longValue();
            } else if (title.equals("所属分类")) {
                // The cell must hold the category's full path as keyed in clsMap, e.g. "A#B"; an
                // unknown path leaves the action with an empty category id.
                PLActionCls plActionCls = clsMap.get(value.trim());
                if (plActionCls != null) {
                    action.plActionCls = plActionCls.id;
                } else {
                    action.plActionCls = "";
                }
            } else if (title.equals("plLicensOrs")) {
                action.plLicensOrs = value.trim();
            }
        }
        return action;
    }

    /**
     * 解析Action分类，解析的结果被缓存到clsMap中
     */
    private void parseActionCls() {
        try {
            // The map is replaced before the fetch, so a failed fetch leaves it empty rather than
            // null; each category's path costs one more full list fetch in getClsPath.
            clsMap = new HashMap<>();
            PLActionCls[] allClses = UITools.getService().getPLActionClsArray();
            for (PLActionCls cls : allClses) {
                String clsPath = getClsPath(cls);
                clsMap.put(clsPath, cls);
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
    }
}

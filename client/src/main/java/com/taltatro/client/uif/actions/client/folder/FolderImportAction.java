/*
 * Adds a folder-tree action that either writes an Excel template for a folder hierarchy or imports
 * such a sheet as new folder business objects under the selected tree node. doPost asks the user
 * which to do. The template path builds sample rows from the selected node and writes them with
 * set column widths and a red-font style. The import path reads the sheet and runs
 * executeImportClassifyDetail on a worker thread behind a progress bar, where each row's 分类位置(层级)
 * number places it: a level-1 row goes under the selected folder, and a deeper row under the
 * nearest earlier row one level up. Rows are checked for empty fields and for duplicate ids and
 * names, both among siblings in the file and among existing folders under the same parent; any
 * error blocks saving and the messages can be written to a sheet, otherwise all new folders are
 * created in one batch call.
 */
package com.taltatro.client.uif.actions.client.folder;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.ui.excel.ExcelCellStyleSettingCallback;
import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.utils.excel.WorkboolStyleSetting;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.uif.actions.client.AbstractBusionessOperationAction;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.tree.TreeNode;
import com.taltatro.client.uif.engine.client.tree.TreePanel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.client.mw.ClientContextVariable;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

public class FolderImportAction extends AbstractBusionessOperationAction {

    @Override
    public String getKey() {
        return "importFolder";
    }

    /**
     * Runs the whole dialog flow and returns false in every case, whichever option was chosen and
     * also when the dialog was cancelled.
     */
    @Override
    public boolean doPost() {
        return doImportOperation();
    }

    private boolean doImportOperation() {
        Object[] messages = new Object[3];
        ButtonGroup rbtnGroup = new ButtonGroup();
        VCIJRadioButton rbtnDownTemp = new VCIJRadioButton("下载导入模板");
        VCIJRadioButton rbtnImportFromTemp = new VCIJRadioButton("从模板导入");
        rbtnGroup.add(rbtnDownTemp);
        rbtnGroup.add(rbtnImportFromTemp);
        // Download is preselected, so pressing 确定 without touching the radio buttons writes a
        // template.
        rbtnDownTemp.setSelected(true);
        messages[0] = new VCIJLabel("请选择：");
        messages[1] = rbtnDownTemp;
        messages[2] = rbtnImportFromTemp;
        Object[] options = {"确定", "取消"};
        // showOptionDialog returns the index of the pressed button, so OK_OPTION (0) matches the
        // first entry, 确定; 取消 gives 1 and closing the window gives CLOSED_OPTION, and both of
        // those do nothing.
        int res = VCIJOptionPane.showOptionDialog(
                ClientContextVariable.getFrame(), messages,
                "选择操作", JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        if (res == JOptionPane.OK_OPTION) {
            if (rbtnDownTemp.isSelected()) {
                downloadImportClassifyTemplate();
            } else {
                executeImportClassify();
            }
        }
        return false;
    }

    private void downloadImportClassifyTemplate() {

        // A null path from the chooser ends the download with nothing written.
        File file = getFile();
        if (file == null) {
            return;
        }
        String fileName = file.getAbsolutePath();
        String[][] datas = getSampleData().toArray(new String[0][]);
        try {
            // Widths are in POI units of 1/256 of a character, so 5000 gives each of the five
            // template columns about 19 characters.
            Map<Short, Short> columnWidthMap = new HashMap<Short, Short>();
            columnWidthMap.put((short) 0, (short) 5000);
            columnWidthMap.put((short) 1, (short) 5000);
            columnWidthMap.put((short) 2, (short) 5000);
            columnWidthMap.put((short) 3, (short) 5000);
            columnWidthMap.put((short) 4, (short) 5000);
            new ExcelFileOperation()
                    .writeExcelFileInfo(fileName,

                            UIFUtils.getI18nString("uimodel.plm.uif.action.folderdata"),
                            datas, getSettingCallback(columnWidthMap));
        } catch (RuntimeException e) {
            // Any runtime failure while writing is reported with one generic cannot-save message,
            // and the open-file prompt is skipped.
            VCIOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIFUtils.getI18nString("uimodel.plm.uif.action.filecanotsave"));
            return;
        }
        try {
            // Offered only after a successful write; an IOException here is shown as its own
            // message text.
            VCISwingUtil.showOpenOrExplorerFileMessage(
                    ClientContextVariable.getFrame(), file);
        } catch (IOException e) {
            e.printStackTrace();
            VCIOptionPane.showMessage(ClientContextVariable.getFrame(),
                    e.getMessage());
        }
    }

    /**
     * Builds the callback that both writers pass to ExcelFileOperation. When that callback is
     * asked for the style map, it applies the column widths to the workbook as a side effect, and
     * it returns a red-font style under the keys 0*1 and 0*4.
     */
    private ExcelCellStyleSettingCallback getSettingCallback(
            final Map<Short, Short> columnWidthMap) {
        ExcelCellStyleSettingCallback setting = new ExcelCellStyleSettingCallback() {
            @Override
            public WorkboolStyleSetting doSetWorkbookStyle(Workbook wb) {
                WorkboolStyleSetting setting = new WorkboolStyleSetting() {
                    @Override
                    public LinkedHashMap<String, CellStyle> getStyleMap() {
                        LinkedHashMap<String, CellStyle> map = new LinkedHashMap<String, CellStyle>();

                        // 设置列宽
                        if (columnWidthMap != null) {
                            Iterator<Short> its = columnWidthMap.keySet()
                                    .iterator();
                            while (its.hasNext()) {
                                Short key = its.next();
                                Short value = columnWidthMap.get(key);
                                // Widths are set here because getStyleMap is the hook that
                                // receives the workbook; sheet 0 must already exist when it is
                                // called.
                                wb.getSheetAt(0).setColumnWidth(
                                        key.shortValue(),
                                        value.shortValue());
                            }
                        }

                        // One CellStyle instance is shared by both keys, so any change to it
                        // affects both entries.
                        CellStyle style = wb.createCellStyle();
                        Font font = wb.createFont();
                        font.setColor(Font.COLOR_RED); // 红色
                        style.setFont(font);
                        map.put("0*1", style);
                        map.put("0*4", style);
                        return map;
                    }
                };
                return setting;
            }
        };
        return setting;
    }

    /**
     * Business type name used both to create folders and to query existing ones.
     */
    private final String FOLDER_BTM_NAME = "folder";

    /**
     * These headings are written as the template's first row and matched against the imported
     * first row, so template and import stay in step only while both use these constants.
     */
    private final String HEADER_ID = "编号"; // 表头
    private final String HEADER_NAME = "名称";
    private final String HEADER_DESC = "描述";
    private final String HEADER_QUERY_CONDITION = "查询条件";
    private final String HEADER_CLASSIFY_LEVEL = "分类位置(层级)";

    /**
     * Attribute names on the folder business type; affiliatedfolder holds the parent folder's oid
     * and scopes the database duplicate checks.
     */
    private final String FIELD_ID = "id";
    private final String FIELD_NAME = "name";
    private final String FIELD_DESC = "description";
    private final String FIELD_QUERY_CONDITION = "querycondition";
    private final String FIELD_PARENTOID_FIELD = "affiliatedfolder";

    /**
     * One parsed sheet row. Every field starts as an empty string, and parentOid is filled in only
     * for rows at level 1 or deeper.
     */
    private class ClassifyRowDataStruct {
        private String id = "";
        private String name = "";
        private String desc = "";
        private String queryCondition = "";
        private String parentOid = "";
        private String positionLevel = "";

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getQueryCondition() {
            return queryCondition;
        }

        public void setQueryCondition(String queryCondition) {
            this.queryCondition = queryCondition;
        }

        public String getParentOid() {
            return parentOid;
        }

        public void setParentOid(String parentOid) {
            this.parentOid = parentOid;
        }

        public String getPositionLevel() {
            return positionLevel;
        }

        public void setPositionLevel(String positionLevel) {
            this.positionLevel = positionLevel;
        }
    }

    /**
     * Maps each recognised heading to its column, comparing trimmed text case-insensitively, so
     * the columns may appear in any order. For the template's heading row 编号,名称,描述,查询条件,分类位置(层级)
     * the result is 编号→0 through 分类位置(层级)→4. An unrecognised heading is stored under the
     * empty-string key, and when a heading repeats, the later column wins.
     */
    protected Map<String, Integer> getHeaderIndexMap(String[] headerRowData) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        Integer value = 0;
        for (int i = 0; i < headerRowData.length; i++) {
            String header = headerRowData[i];
            String key = "";
            value = i;
            if (header.trim().equalsIgnoreCase(HEADER_ID)) {
                key = HEADER_ID;
            } else if (header.trim().equalsIgnoreCase(HEADER_NAME)) {
                key = HEADER_NAME;
            } else if (header.trim().equalsIgnoreCase(HEADER_DESC)) {
                key = HEADER_DESC;
            } else if (header.trim().equalsIgnoreCase(HEADER_QUERY_CONDITION)) {
                key = HEADER_QUERY_CONDITION;
            } else if (header.trim().equalsIgnoreCase(HEADER_CLASSIFY_LEVEL)) {
                key = HEADER_CLASSIFY_LEVEL;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Picks the five cells by heading and trims them. It requires all five headings in the first
     * row, and each row must reach the highest of their column indexes with non-null cells.
     */
    private ClassifyRowDataStruct getClassifyRowDataStruct(
            Map<String, Integer> map, String[] data) {
        ClassifyRowDataStruct crd = new ClassifyRowDataStruct();
        crd.setId(data[(map.get(HEADER_ID)).intValue()].trim());
        crd.setName(data[(map.get(HEADER_NAME)).intValue()].trim());
        crd.setDesc(data[(map.get(HEADER_DESC)).intValue()].trim());
        crd.setQueryCondition(data[(map.get(HEADER_QUERY_CONDITION)).intValue()].trim());
        crd.setPositionLevel(data[(map.get(HEADER_CLASSIFY_LEVEL)).intValue()].trim());
        return crd;
    }

    /**
     * Assumes a selected, non-root node whose object is an IDataNode wrapping a
     * ClientBusinessObject; getSampleData calls it only in the non-root case.
     */
    private ClientBusinessObject getSelectFolderCBO() {
        TreeNode treeNode = getOwnerTreePanel().getSelectTreeNode();
        IDataNode dataNode = (IDataNode) treeNode.getObj();
        return (ClientBusinessObject) dataNode.getMaterObject();
    }

    /**
     * Builds the template rows: the heading row, then a level-0 row describing the selected
     * folder, then sample rows whose order and levels show a three-level tree under it.
     */
    private List<String[]> getSampleData() {
        List<String[]> listDatas = new LinkedList<String[]>();
        listDatas.add(new String[]{HEADER_ID, HEADER_NAME, HEADER_DESC,
                HEADER_QUERY_CONDITION, HEADER_CLASSIFY_LEVEL});
        TreeNode treeNode = getOwnerTreePanel().getSelectTreeNode();
        // Splitting ",,,,0" yields five cells, four empty and then 0, because split drops only
        // trailing empty strings; in the root case just the name cell is filled, with the node's
        // label.
        String[] headerData = ",,,,0".split(",");
        if (treeNode.isRoot()) {
            headerData[1] = treeNode.getUserObject().toString();
        } else {
            ClientBusinessObject cbo = getSelectFolderCBO();
            // For a folder node, the level-0 row carries that folder's own attribute values.
            headerData = (new String[]{cbo.getAttributeValue(FIELD_ID),
                    cbo.getAttributeValue(FIELD_NAME),
                    cbo.getAttributeValue("desc"),
                    cbo.getAttributeValue(FIELD_QUERY_CONDITION), "0"});
        }
        listDatas.add(headerData);
        // Each sample row ends with a non-empty level, so split keeps the two empty description
        // and condition cells and gives five cells.
        listDatas.add("新导入分类编号01,新导入分类名称01,,,1".split(","));
        listDatas.add("新导入分类编号0101,新导入分类名称0101,,,2".split(","));
        listDatas.add("新导入分类编号010101,新导入分类名称010101,,,3".split(","));
        listDatas.add("新导入分类编号010102,新导入分类名称010102,,,3".split(","));
        listDatas.add("新导入分类编号010103,新导入分类名称010103,,,3".split(","));
        listDatas.add("新导入分类编号0102,新导入分类名称0102,,,2".split(","));
        listDatas.add("新导入分类编号010201,新导入分类名称010201,,,3".split(","));
        listDatas.add("新导入分类编号010202,新导入分类名称010202,,,3".split(","));
        listDatas.add("新导入分类编号010203,新导入分类名称010303,,,3".split(","));
        listDatas.add("新导入分类编号0103,新导入分类名称0103,,,2".split(","));
        listDatas.add("新导入分类编号010301,新导入分类名称010301,,,3".split(","));
        listDatas.add("新导入分类编号010302,新导入分类名称010302,,,3".split(","));
        listDatas.add("新导入分类编号010303,新导入分类名称010303,,,3".split(","));
        listDatas.add("新导入分类编号02,新导入分类名称02,,,1".split(","));
        listDatas.add("新导入分类编号0201,新导入分类名称0201,,,2".split(","));
        listDatas.add("新导入分类编号020101,新导入分类名称020101,,,3".split(","));
        listDatas.add("新导入分类编号020102,新导入分类名称020102,,,3".split(","));
        listDatas.add("新导入分类编号020103,新导入分类名称020103,,,3".split(","));
        listDatas.add("新导入分类编号0202,新导入分类名称0202,,,2".split(","));
        listDatas.add("新导入分类编号020201,新导入分类名称020201,,,3".split(","));
        listDatas.add("新导入分类编号020202,新导入分类名称020202,,,3".split(","));
        listDatas.add("新导入分类编号020203,新导入分类名称020203,,,3".split(","));
        listDatas.add("新导入分类编号0203,新导入分类名称0203,,,2".split(","));
        listDatas.add("新导入分类编号020301,新导入分类名称020301,,,3".split(","));
        listDatas.add("新导入分类编号020302,新导入分类名称020302,,,3".split(","));
        listDatas.add("新导入分类编号020303,新导入分类名称020303,,,3".split(","));
        listDatas.add("新导入分类编号03,新导入分类名称03,,,1".split(","));
        listDatas.add("新导入分类编号0301,新导入分类名称0301,,,2".split(","));
        listDatas.add("新导入分类编号030101,新导入分类名称030101,,,3".split(","));
        listDatas.add("新导入分类编号030102,新导入分类名称030102,,,3".split(","));
        listDatas.add("新导入分类编号030103,新导入分类名称030103,,,3".split(","));
        listDatas.add("新导入分类编号0302,新导入分类名称0302,,,2".split(","));
        listDatas.add("新导入分类编号030201,新导入分类名称030201,,,3".split(","));
        listDatas.add("新导入分类编号030202,新导入分类名称030202,,,3".split(","));
        listDatas.add("新导入分类编号030203,新导入分类名称030203,,,3".split(","));
        listDatas.add("新导入分类编号0303,新导入分类名称0303,,,2".split(","));
        listDatas.add("新导入分类编号030301,新导入分类名称030301,,,3".split(","));
        listDatas.add("新导入分类编号030302,新导入分类名称030302,,,3".split(","));
        listDatas.add("新导入分类编号030303,新导入分类名称030303,,,3".split(","));
        return listDatas;
    }

    /**
     * Asks for a target Excel path; a null answer yields null, so the caller writes nothing.
     */
    private File getFile() {
        new VCISwingUtil();
        String fileURL = VCISwingUtil.getExcelFileURL(
                ClientContextVariable.getFrame(), true, "");
        if (fileURL == null) {
            return null;
        }
        return new File(fileURL);
    }

    /**
     * Reads the chosen sheet on the calling thread, then runs the import on a worker thread while
     * a progress bar is shown, and afterwards reports the outcome on the calling thread.
     */
    private void executeImportClassify() {
        String filePath = VCISwingUtil.getExcelFileURL(
                ClientContextVariable.getFrame(), false, "*.xls", true);
        if (filePath == null) {
            return;
        }
        String[][] datas = null;
        try {
            datas = new ExcelFileOperation().readExcelFileInfo(filePath);
        } catch (VCIException e) {
            e.printStackTrace();
            String message = LocaleDisplay.getI18nString(e.getException_code(),
                    "RMIPFramework", Locale.getDefault());
            VCIJOptionPane.showError(
                    ClientContextVariable.getFrame(), message);
        }
        // A sheet with no rows ends the import silently. A sheet with only the heading row still
        // runs the worker and reaches the success branch, with an empty list of new folders.
        if (datas == null || datas.length == 0) {
            return;
        }
        final String[][] datasFinal = datas;
        // The single-element array lets the anonymous worker hand its result list back to this
        // method.
        final List[] errors = new List[1];
        final QANProcessBarFrame frame = new QANProcessBarFrame();
        Thread thread = new Thread() {
            @Override
            public void run() {
                List<String[]> res = new LinkedList<String[]>();
                try {
                    frame.setContent(UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.importing"));
                    // On normal return res is the error list, which is empty when every row passed
                    // and the batch save ran.
                    res = executeImportClassifyDetail(datasFinal, frame, res);
                } catch (VCIError e) {
                    // Exceptions are shown from the worker, and res is set to null so the finally
                    // block publishes null.
                    UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
                    res = null;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
                    res = null;
                    return;
                } finally {
                    errors[0] = res;
                    // The finally block sets the cancel flag on every exit path, including when
                    // the import throws.
                    frame.setProcessBarCancel(true);
                }
            }
        };
        QANProcessBar bar = new QANProcessBar(thread, frame, frame, UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.folderimport"), false);
        bar.setVisible(true);
        // errors[0] is filled in the worker's finally block. This check assumes bar.setVisible
        // blocks until the worker finishes, as with a modal dialog. If the worker threw, it is left
        // null and neither branch runs, since the worker already showed the error.
        if (errors[0] != null && errors[0].size() > 0) {
            VCIOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.folderdatahaserror"));
            // Each error is a one-cell row, so the list becomes an N-by-1 table for the error
            // sheet.
            writeErrorMessage((String[][]) errors[0].toArray(new String[0][]));
        } else if (errors[0] != null) {
            // The region panel's model is refreshed only when no errors were found and the batch
            // save has run.
            getRegionPanel().getDataModel().refresh(getRegionPanel().getDataModel());
            VCIOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.importsuccess"));
        }
    }

    /**
     * Writes the error rows to a user-chosen Excel file. A null or empty path skips writing, and
     * the errors are then reported only by the earlier message.
     */
    private void writeErrorMessage(String[][] errors) {
        String file = VCISwingUtil.getExcelFileURL(
                ClientContextVariable.getFrame(), true, "");
        if (file == null || "".equals(file)) {
            return;
        }
        try {
            Map<Short, Short> columnWidthMap = new HashMap<Short, Short>();
            // 25000 units is about 97 characters for the single message column.
            columnWidthMap.put((short) 0, (short) 25000);
            new ExcelFileOperation().writeExcelFileInfo(file,

                    UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.errorinfosheetname"),
                    errors, getSettingCallback(columnWidthMap));
        } catch (RuntimeException e) {
            VCIOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIFUtils.getI18nString("uimodel.plm.uif.action.filecanotsave"));
            return;
        }

        try {
            VCISwingUtil.showOpenOrExplorerFileMessage(
                    ClientContextVariable.getFrame(), new File(file));
        } catch (IOException e) {
            e.printStackTrace();
            VCIOptionPane.showMessage(
                    ClientContextVariable.getFrame(), e.getMessage());
        }
    }

    /**
     * Parses, validates and places every row, collecting errors rather than stopping at the first
     * one. It saves only when the error list is still empty, so either every new folder is created
     * or none is; the errors list passed in is both filled and returned.
     */
    protected List<String[]> executeImportClassifyDetail(String[][] datas,
                                                         QANProcessBarFrame frame, List<String[]> errors)
            throws VCIError, Exception {
        // The oid of the first selected tree object becomes the parent of every level-1 row.
        String firstLevelParentOid = this.getParentOid();
        Map<String, Integer> headerIndexMap = getHeaderIndexMap(datas[0]);
        Map<Integer, ClassifyRowDataStruct> rowToCRDSMap = new LinkedHashMap<Integer, ClassifyRowDataStruct>();
        rowToCRDSMap.put(Integer.valueOf(0), new ClassifyRowDataStruct());
        Map<Integer, ClientBusinessObject> rowToCBOsMap = new LinkedHashMap<Integer, ClientBusinessObject>();
        rowToCBOsMap.put(0, new ClientBusinessObject());

        List<ClassifyRowDataStruct> dataList = new LinkedList<ClassifyRowDataStruct>();
        // Placeholder at index 0 keeps dataList aligned with dataCBOList and lets backward scans
        // stop at index 0. The scans index these lists by their own size, so skipped rows do not
        // shift them.
        dataList.add(new ClassifyRowDataStruct());
        List<ClientBusinessObject> dataCBOList = new LinkedList<ClientBusinessObject>();
        dataCBOList.add(new ClientBusinessObject());

        // Row 0 is the heading row, so data starts at index 1.
        for (int row = 1; row < datas.length; row++) {
            frame.setContent(MessageFormat.format(UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.processingrow"), getRowToString(row)));
            String[] data = datas[row];
            ClassifyRowDataStruct crd = getClassifyRowDataStruct(headerIndexMap,
                    data);
            // Rows failing the empty or level checks get errors and are left out of dataList and
            // dataCBOList, so they neither create a folder nor serve as a parent.
            if (!checkIsValid(row, crd, errors)) {
                continue;
            }
            if (!isNumber(crd.getPositionLevel())) {
                errors.add(new String[]{
                        MessageFormat.format(UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.rowdataColumnDataFormatError"), getRowToString(row), HEADER_CLASSIFY_LEVEL, crd.getPositionLevel())
                });
                continue;
            }
            dataList.add(crd);
            rowToCRDSMap.put(row, crd);
            // The level already matched one or two digits, so parsing it cannot fail here.
            int posLevel = Integer.valueOf(crd.getPositionLevel());
            if (posLevel != 0) {
                if (posLevel == 1) {
                    crd.setParentOid(firstLevelParentOid);
                } else {
                    // dataList.size()-1 is the row just added. Its parent is the nearest earlier
                    // accepted row one level up: for levels 0,1,2,3 the level-3 row goes under the
                    // level-2 row, using that parent's still-unsaved object.
                    ClientBusinessObject cboParent = getParentCRDInMap(dataList,
                            dataCBOList, dataList.size() - 1, posLevel);
                    crd.setParentOid(cboParent.getOid());
                }
            }
            // The object is built before the duplicate check and appended even when duplicates are
            // found, which keeps dataCBOList index-aligned with dataList.
            ClientBusinessObject cbo = getNewCBO(crd);
            rowToCBOsMap.put(row, cbo);
            dataCBOList.add(cbo);
            // 自上而下，检查在文件中的重复
            frame.setContent(MessageFormat.format(UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.checkrowdataexist"), getRowToString(row)));
            // Level-0 rows describe the selected folder and are not created, so they are not
            // checked for duplicates.
            if (posLevel != 0) {
                // 只存在于parentCBO下
                if (checkExistFromParent(row, posLevel, crd, cbo, dataList, dataCBOList, errors)) {
                    continue;
                }
            }
        }
        // An error from any row stops the import here, before anything is saved.
        if (errors.size() > 0) {
            return errors;
        }
        frame.setContent(UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.saveing"));
        // Index 0 is the placeholder added before the loop; level-0 rows describe the selected
        // folder and are not created, so only the other rows are.
        List<ClientBusinessObject> cbos = new ArrayList<ClientBusinessObject>();
        for (int i = 1; i < dataCBOList.size(); i++) {
            if (Integer.valueOf(dataList.get(i).getPositionLevel()).intValue() != 0) {
                cbos.add(dataCBOList.get(i));
            }
        }
        // Only the first array is non-empty: all the new non-level-0 folders go in this one batch
        // call.
        cboOperation.batchCreateDeleteBOLO(
                cbos.toArray(new ClientBusinessObject[0]),
                new ClientLinkObject[0], new ClientBusinessObject[0],
                new ClientLinkObject[0]);
        return errors;
    }

    /**
     * Checks a new row's id (only when it is non-empty) and then its name. Each is first compared
     * with earlier sibling rows in the file and, only if not found there, with existing folders
     * under the same parent in the database. Each hit adds one error, so a row can report both,
     * and the result is true when either value is taken.
     */
    protected boolean checkExistFromParent(int row, int posLevel,
                                           ClassifyRowDataStruct crd, ClientBusinessObject cbo,
                                           List<ClassifyRowDataStruct> dataList,
                                           List<ClientBusinessObject> dataCBOList, List<String[]> errors)
            throws VCIError {
        String id = crd.getId();
        boolean idExist = false;
        if (!isEmpty(id)) {
            idExist = checkExistFromDataParent(FIELD_ID, dataList.size() - 1, posLevel, dataList,
                    dataCBOList); // 根据行信息，从前面行集合中判断重复
            if (!idExist) {
                idExist = checkIdExistFromDBParent(cbo);
                // 如果数据库中存在
                if (idExist) {
                    errors.add(new String[]{
                            MessageFormat.format(UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.rowdataexistindbmessageformat"),
                                    getRowToString(row), HEADER_ID, id)
                    });
                }
            } else {
                errors.add(new String[]{
                        MessageFormat.format(UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.rowdataexistinfilemessageformat"), getRowToString(row), HEADER_ID, id)
                });
            }
        }
        boolean nameExist = false;
        nameExist = checkExistFromDataParent(FIELD_NAME, dataList.size() - 1, posLevel, dataList,
                dataCBOList);
        // 如果数据库中存在
        if (!nameExist) {
            nameExist = checkNameExistFromDBParent(cbo);
            if (nameExist) {
                errors.add(new String[]{
                        MessageFormat.format(
                                UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.rowdataexistindbmessageformat"),
                                getRowToString(row), HEADER_NAME, id)
                });
            }
        } else {
            errors.add(new String[]{
                    MessageFormat
                            .format(UIFUtils
                                            .getI18nString("uimodel.plm.uif.action.folderimport.rowdataexistinfilemessageformat"),
                                    getRowToString(row), HEADER_NAME, id)
            });
        }
        if (!nameExist && !idExist) {
            return false;
        } else {
            return true;
        }
    }

    // 从行集合中判断重复
    private boolean checkExistFromDataParent(String type, int row, int posLevel,
                                             List<ClassifyRowDataStruct> dataList,
                                             List<ClientBusinessObject> dataCBOList) {
        // Example: with levels 1,2,3,2 and both level-2 rows named A, the walk from the last row
        // stores A, skips the level-3 row, then meets A again and reports a duplicate. With levels
        // 1,2,1,2 instead, the middle level-1 row ends the walk first.
        boolean res = false;
        Map<String, ClassifyRowDataStruct> map = new HashMap<String, ClassifyRowDataStruct>();
        // Walks backward from the current row through earlier rows at the same level, skipping
        // deeper child rows, collecting the id or name of each into a map; a repeated value among
        // these siblings counts as a duplicate. The walk stops at the first row with a lower level.
        for (int i = row; i > 0; i--) {
            int level = Integer.valueOf(dataList.get(i).getPositionLevel()).intValue();
            if (level < posLevel) {
                break;
            }
            if (level > posLevel) {
                continue;
            }
            ClassifyRowDataStruct crdget = dataList.get(i);
            String value = crdget.getId();
            // Any type other than id or name compares ids, since value starts as the id.
            if (FIELD_ID.equals(type)) {
                value = crdget.getId();
            } else if (FIELD_NAME.equals(type)) {
                value = crdget.getName();
            }
            if (map.containsKey(value)) {
                res = true;
                break;
            } else {
                map.put(value, crdget);
            }
            // This test runs only on rows whose level equals posLevel, so it can never be true for
            // them; the walk ends at the lower-level check above instead.
            if (Integer.valueOf(dataList.get(i).getPositionLevel()).intValue() == posLevel - 1) {
                break;
            }
        }
        return res;
    }

    /**
     * Searches for the new object's name together with its parent oid.
     */
    private boolean checkNameExistFromDBParent(ClientBusinessObject cbo)
            throws VCIError {
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put(FIELD_NAME, cbo.getName());
        return checkExistFromParent(cbo, conditionMap);
    }

    /**
     * Searches for the new object's id together with its parent oid.
     */
    private boolean checkIdExistFromDBParent(ClientBusinessObject cbo)
            throws VCIError {
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put(FIELD_ID, cbo.getId());
        return checkExistFromParent(cbo, conditionMap);
    }

    /**
     * Adds the new object's affiliatedfolder value to the conditions, so only folders under the
     * same parent count; any match means the value is taken.
     */
    private boolean checkExistFromParent(ClientBusinessObject cbo,
                                         Map<String, String> conditionMap) throws VCIError {
        boolean res = false;
        conditionMap.put(FIELD_PARENTOID_FIELD,
                cbo.getAttributeValue(FIELD_PARENTOID_FIELD));
        QueryTemplate qt = getQueryTemplate(conditionMap);
        // findBTMObjects takes the template id and the template's XML form; only the number of
        // returned objects is used.
        BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(),
                OQTool.qtTOXMl(qt).asXML()); // 根据qt查询业务对象
        if (bos.length > 0) {
            res = true;
        }
        return res;
    }

    // 获得父分类CBO
    private ClientBusinessObject getParentCRDInMap(
            List<ClassifyRowDataStruct> dataList,
            List<ClientBusinessObject> dataCBOList, int row, int posLevel) {
        // Returns null when no earlier row sits exactly one level up.
        ClientBusinessObject res = null;
        // 向前上检查
        int comPosLevel = posLevel - 1;
        int dataPosLevel = -1;
        // Scanning backward from the current row finds the closest such row, which is the row that
        // opened the current block in the sheet.
        for (int i = row; i >= 0; i--) {
            ClassifyRowDataStruct crd = dataList.get(i);
            dataPosLevel = Integer.valueOf(crd.getPositionLevel());
            if (dataPosLevel == comPosLevel) {
                res = dataCBOList.get(i);
                break;
            }
        }
        return res;
    }

    /**
     * Converts a zero-based array index to the spreadsheet row number shown in messages: index 1,
     * the first data row, becomes 2.
     */
    private String getRowToString(int row) {
        return String.valueOf(row + 1);
    }

    /**
     * Requires a name on every row, and an id on every row except index 1. That first data row is
     * the template's level-0 row for the selected folder, and it has no id when the selected node
     * is the tree root. Both checks run, so one row can yield two errors.
     */
    private boolean checkIsValid(int row, ClassifyRowDataStruct crd,
                                 List<String[]> errors) { // 验证是否有效的数据
        boolean res = true;
        if (row != 1 && isEmpty(crd.getId())) {
            res = false;
            errors.add(new String[]{
                    MessageFormat.format(UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.rowdataColumnDataIsEmpty"), getRowToString(row), HEADER_NAME, crd.getName())
            });
        }
        if (isEmpty(crd.getName())) {
            res = false;
            errors.add(new String[]{
                    MessageFormat.format(
                            UIFUtils.getI18nString("uimodel.plm.uif.action.folderimport.rowdataColumnDataIsEmpty"),
                            getRowToString(row), HEADER_ID, crd.getId())
            });
        }

        return res;
    }

    /**
     * Only null and the zero-length string count as empty; the cells were already trimmed.
     */
    private boolean isEmpty(String value) {
        if (value == null || "".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Whole-string match of one or two digits: 0, 3 and 10 pass, while 100, -1, 1.0 and an empty
     * cell fail with a format error.
     */
    private Pattern ptnNumber = Pattern.compile("[0-9]{1,2}");

    private boolean isNumber(String value) {
        return ptnNumber.matcher(value).matches();
    }

    protected boolean checkExistFromParent(ClientBusinessObject cbo) {
        return false;
    }

    /**
     * Creates an unsaved folder object from a row. The parent oid is stored in affiliatedfolder,
     * which the database duplicate checks later read back.
     */
    protected ClientBusinessObject getNewCBO(ClassifyRowDataStruct crds) // 创建新的业务对象
            throws VCIError {
        ClientBusinessObject cbo = cboOperation.createBusinessObject(FOLDER_BTM_NAME); // "folder"
        cbo.setAttributeValue(FIELD_ID, crds.getId(), true);
        cbo.setAttributeValue(FIELD_NAME, crds.getName(), true);
        cbo.setAttributeValue(FIELD_DESC, crds.getDesc(), true);
        cbo.setAttributeValue(FIELD_QUERY_CONDITION, crds.getQueryCondition());
        cbo.setAttributeValue(FIELD_PARENTOID_FIELD, crds.getParentOid());
        return cbo;
    }

    protected boolean isSelectedTreeNode() { // 是否选中了树中的节点
        if (getSelectedTreeNode() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the action is not hosted in a TreePanel, so isSelectedTreeNode and
     * checkSelectedNodeIsRoot answer false instead of failing.
     */
    private TreeNode getSelectedTreeNode() { // 获得选择的树的节点
        TreePanel tp = getOwnerTreePanel();
        if (tp == null) {
            return null;
        }
        return tp.getSelectTreeNode();
    }

    protected boolean checkSelectedNodeIsRoot() {
        TreeNode node = getSelectedTreeNode();
        if (node == null) {
            return false;
        }
        return node.isRoot();
    }

    /**
     * Takes the first selected object of the tree's data model. A String master object is used as
     * the oid directly and a ClientBusinessObject gives its oid; any other object, or no tree
     * panel, leaves the empty string. At least one object must be selected.
     */
    protected String getParentOid() {
        String parentOid = "";
        TreePanel tp = getOwnerTreePanel();
        if (tp != null) {
            Object obj = tp.getDataModel().getSelectObjects()[0];
            if (obj instanceof IDataNode) {
                IDataNode dataNode = (IDataNode) obj;
                Object masterObj = dataNode.getMaterObject();
                if (masterObj instanceof String) {
                    parentOid = masterObj
                            .toString();
                } else if (masterObj instanceof ClientBusinessObject) {
                    ClientBusinessObject cbo = (ClientBusinessObject) masterObj;
                    parentOid = cbo.getOid(); // 获得父节点的Oid
                }
            }
        }
        return parentOid;
    }

    /**
     * Builds a folder query that returns all attributes (clause *), with a condition that OQTool
     * builds from the map.
     */
    private QueryTemplate getQueryTemplate(
            Map<String, String> conditionMap) { // 获取查询资源的模板对象
        QueryTemplate qt = new QueryTemplate();
        qt.setType("btm");
        qt.setBtmType(FOLDER_BTM_NAME);
        qt.setId(FIELD_ID);
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        Condition condition = OQTool.getCondition(conditionMap);
        qt.setCondition(condition);
        return qt;
    }

    /**
     * Shared by getNewCBO, which creates the unsaved objects, and by the final batch save.
     */
    private ClientBusinessObjectOperation cboOperation = new ClientBusinessObjectOperation();

    /**
     * Null unless the action's parent component is a TreePanel.
     */
    private TreePanel getOwnerTreePanel() {
        TreePanel tp = null;
        if (this.getParentComponent() instanceof TreePanel) {
            tp = (TreePanel) this.getParentComponent();
        }
        return tp;
    }
}

/*
 * Writes string tables into xls or xlsx workbooks with Apache POI and reads sheets back as string
 * arrays. The map-based writeExcelFileInfo chooses streaming SXSSF for paths ending in .xlsx and
 * HSSF otherwise, makes one sheet per map key and leaves cell filling to writeExcelInfo, which can
 * apply per-cell styles keyed "row*column" from a callback. Every read goes through getWorkBook,
 * which parses the file as XSSF first and falls back to POIFS/HSSF. readExcelFileInfo(path, int)
 * then uses the first row as a header that fixes the column count and converts each cell with
 * getCellValue. Read failures surface as VciException and write failures as RuntimeException; the
 * static test methods print to standard output.
 */
package com.taltatro.client.utils.excel;

import com.taltatro.client.ui.excel.ExcelCellStyleSettingCallback;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.common.exception.VciException;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.OldExcelFormatException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * excel文件操作类。
 */
public class ExcelFileOperation {



    /**
     * 写入Excel文件。
     * @param path 写入路径
     * @param excelInfoMap 需要写入的信息 key=要写入的sheet的页名称，value=需要写入到sheet的二级数组（String类型）
     * @param settingMap excel style设置，有需要读取的则传，否则传null。key=要规则style的sheet的页名称，value=excel style设置
     * @return
     */
    public boolean writeExcelFileInfo(String path,Map<String,String[][]> excelInfoMap,Map<String,ExcelCellStyleSettingCallback> settingMap){
        boolean isSucess = false;
        // A null path or map returns false before any file is opened or created.
        if(path == null || excelInfoMap == null){
            return isSucess;
        }
        FileOutputStream fos = null;
        try {
            // The output stream is opened before the workbook is built, so the target file is
            // created or truncated even if a later step throws.
            fos = new FileOutputStream(path);
            Workbook wb = null;
             // Only the suffix decides the format: ".xls", no extension, or any other name all
             // produce the HSSF binary format.
             boolean isEndWithXlsx = path.endsWith(".xlsx") ;
            if(isEndWithXlsx) {
                // SXSSF keeps a window of 100 rows in memory and flushes older rows to temporary
                // files, which setCompressTempFiles compresses.
                SXSSFWorkbook swb = new SXSSFWorkbook(100);
                swb = new SXSSFWorkbook(100);
                swb.setCompressTempFiles(true);
                wb = swb;
            } else{
                wb = new HSSFWorkbook();
            }
            // Sheets are created in the map's iteration order; the single-sheet wrapper passes a
            // LinkedHashMap, so insertion order is kept there.
            Iterator<String> its = excelInfoMap.keySet().iterator();
            while (its.hasNext()) {
                String sheetName = its.next();
                // The sheet is created before the null check, so a key with a null table still
                // yields an empty sheet.
                Sheet sheet = wb.createSheet(sheetName);
                String[][] excelInfos = excelInfoMap.get(sheetName);
                if(excelInfos == null){
                    continue;
                }
                // A sheet with no entry in settingMap, or a null entry, gets only the text style.
                ExcelCellStyleSettingCallback setting = settingMap == null ? null : settingMap.get(sheetName);
                isSucess &= writeExcelInfo(wb, sheet, excelInfos, setting, isEndWithXlsx);
            }
            wb.write(fos);
            fos.close();
            // Once the workbook is written without an exception, the result is true whatever the
            // per-sheet calls returned.
            isSucess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSucess = false;

            throw new RuntimeException(e);
        }  finally{
            // Closing again here covers the exception path; on the normal path the stream was
            // already closed, and a second close of a FileOutputStream has no further effect.
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return isSucess;
    }

    /**
     * 写入Excel文件。
     * @param wb excel工作簿
     * @param sheet excel工作页
     * @param excelInfos 需要写入sheet页的二级数组
     * @param setting excel单元格规则设置，有需要设置时传，否则传null
     * @return
     */
    private boolean writeExcelInfo(Workbook wb,Sheet sheet,String[][] excelInfos,ExcelCellStyleSettingCallback setting, boolean isEndWithXlsx){
        boolean isSucess = false;
        WorkboolStyleSetting wbStyleSetting = null;
        LinkedHashMap<String, CellStyle> styleMap = null;
        if(setting != null) {
            // The callback receives this workbook so the styles it creates belong to it; it runs
            // once per sheet that has a setting.
            wbStyleSetting = setting.doSetWorkbookStyle(wb);
            styleMap = wbStyleSetting.getStyleMap();
        }
        // Excel's "@" format marks cells as text. A new text style is created for each sheet
        // written.
        DataFormat fmt = wb.createDataFormat();
        CellStyle textStyle = wb.createCellStyle();
        textStyle.setDataFormat(fmt.getFormat("@"));
        // Rows may be ragged because each row's own length sets its column count. A null row array
        // throws NullPointerException, which the caller wraps.
        int row = excelInfos.length;
        int column = -1;
        for (int i = 0; i < row; i++) {
            Row rowData = sheet.createRow(i);
            column = excelInfos[i].length;
            for (int j = 0; j < column; j++) {
                Cell cell = rowData.createCell(j);
                if(excelInfos[i][j] == null){
                    cell.setCellValue("");
                } else {
                    cell.setCellValue(excelInfos[i][j] + "");
                }
                // Forcing the string type keeps numeric-looking text such as "123" stored as text
                // rather than as a number.
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);

                // 按 行号*列号 取单元格规则，并保持文本格式
                if(styleMap != null && styleMap.containsKey(i + "*" + j)){
                    CellStyle cs = styleMap.get(i + "*" + j);
                    // The caller's style is changed to the text format before use, so styled cells
                    // stay text as well.
                    cs.setDataFormat(textStyle.getDataFormat());
                    cell.setCellStyle(cs);
                } else {
                    cell.setCellStyle(textStyle);
                }
            }
        }
        // Only for xls, the first 256 columns (the HSSF column limit) default to the text style,
        // so cells added later in Excel also start as text.
        if(!isEndWithXlsx) {
            // xls格式下将前256列默认设为文本格式
            for (int i = 0; i < 256; i++) {
                sheet.setDefaultColumnStyle(i, textStyle);

            }
        }

        isSucess = true;
        return isSucess;
    }


    /**
     * 创建EXCEL文件并写入信息
     * @param path 写入路径
     * @param sheetName 页名称
     * @param excelInfos sheet的内容
     * @param setting excel cell规则设置
     * @return
     */
    public boolean writeExcelFileInfo(String path, String sheetName,String[][] excelInfos, ExcelCellStyleSettingCallback setting){
        // A one-entry map routes this call through the general multi-sheet writer.
        Map<String,String[][]> excelInfoMap = new LinkedHashMap<String, String[][]>();
        excelInfoMap.put(sheetName, excelInfos);
        Map<String, ExcelCellStyleSettingCallback> settingMap = new LinkedHashMap<String, ExcelCellStyleSettingCallback>();
        settingMap.put(sheetName, setting);
        return writeExcelFileInfo(path,excelInfoMap,settingMap);
    }

    /**
     * 创建EXCEL文件并写入信息
     * @param path 写入路径
     * @param sheetName 页名称
     * @param excelInfos sheet的内容
     * @return
     */
    public boolean writeExcelFileInfo(String path, String sheetName,String[][] excelInfos){
        return writeExcelFileInfo(path, sheetName, excelInfos, null);
    }

    /**
     * 是否支持读取该excel文件
     * @param parentComponent
     * @param path
     * @return
     */
    public boolean isSupportExcelFormat(Component parentComponent,String path) {
        boolean res = false;
        // A .xls or .xlsx suffix is accepted at once, without opening the file.
        boolean isXls = path.endsWith(".xls") || path.endsWith(".xlsx");
        if (isXls) {
            return true;
        }
        File file = new File(path);
        if (isXls && !file.exists()) {
            return true;
        }
        // File.length is 0 for an empty or missing file, so such paths are accepted without
        // parsing.
        if (file.length() == 0) {
            return true;
        }
        Workbook wb = null;
        POIFSFileSystem fs = null;
        try {
            // Other paths are probed as xlsx first; any failure falls back to the binary xls
            // parser below.
            wb = new XSSFWorkbook(new FileInputStream(path));
            res = true;
        } catch (Exception ex) {
            try {
                fs = new POIFSFileSystem(new FileInputStream(path));
                wb = new HSSFWorkbook(fs);
                res = true;
            } catch (OldExcelFormatException e) {
                e.printStackTrace();
                VCIJOptionPane.showError(parentComponent, "Excel文件版本错误，当前支支持 Excel 97/2000/XP/2003/2007/2010");
                res = false;
            } catch (IOException e) {
                e.printStackTrace();

                // Only an IOException whose message contains that header text shows a dialog; any
                // other IOException fails the check without a message.
                if (e.getMessage().contains("Invalid header signature")) {
                    // 文件类型错误
                    VCIJOptionPane.showError(parentComponent, "文件类型错误，不是有效的Excel文件！");
                }
                res = false;
            } catch (Exception e) {
                e.printStackTrace();
                VCIJOptionPane.showError(parentComponent, "检查文件是否是有效的Excel文件时发生错误！\n" + e.getMessage());
                res = false;
            }
        }
        return res;
    }

    /**
     * 读取EXCEL文件
     * @param path 读取路径
     * @return String[sheet编号][行][列]
     * @throws VciException
     */
    public String[][][] readExcelFileInfos(String path) throws VciException{
        String[][][]  res = new String[0][][];
        // The workbook is opened only to count sheets; each sheet is then parsed from disk again,
        // so the file is read sheetCount + 1 times.
        Workbook wb = getWorkBook(path);
        if(wb == null){
            return res;
        }
        int sheetCount = wb.getNumberOfSheets();
        res = new String[sheetCount][0][0];
        for(int sheetIndex = 0; sheetIndex < sheetCount; sheetIndex++){
            // One sheet that fails validation, such as a sheet with only a header, aborts the
            // whole read with a VciException.
            res[sheetIndex] = readExcelFileInfo(path, sheetIndex);
        }
        return res;
    }

    /**
     * 读取EXCEL文件
     * @param path 读取路径
     * @param sheetName sheet名
     * @return String[行][列]
     * @throws VciException
     */
    public String[][] readExcelFileInfo(String path,String sheetName) throws VciException{
        String[][]  res = new String[0][];
        Workbook wb = getWorkBook(path);
        if(wb == null){
            return res;
        }
        // getSheetIndex returns -1 for an unknown name, which gives an empty array instead of an
        // exception.
        int sheetIndex = wb.getSheetIndex(sheetName);
        if(sheetIndex < 0){
            return res;
        }
        return readExcelFileInfo(path, sheetIndex);
    }

    /**
     * 读取EXCEL文件
     * @param path 读取路径
     * @return String[行][列]
     * @throws VciException
     */
    public String[][] readExcelFileInfo(String path) throws VciException{
        // Reads the first sheet, index 0.
        return readExcelFileInfo(path, 0);
    }

    /**
     * 读取EXCEL文件
     * @param path 读取路径
     * @param sheetIndex sheet序号
     * @return String[行][列]
     * @throws VciException
     */
    public String[][] readExcelFileInfo(String path,int sheetIndex) throws VciException{
        String[][] excelInfos = null;
        Sheet sheet = getWorkbookSheet(path, sheetIndex);
        // A sheet index outside the workbook gives a 0 x 0 array.
        if(sheet == null){
            return new String[0][0];
        }
        LinkedList<String[]> datas = new LinkedList<String[]>();
        // getLastRowNum is the zero-based index of the last row, so 0 means the sheet is empty or
        // holds only a header; both are rejected.
        if(sheet.getLastRowNum() <= 0){
            throw new VciException(String.valueOf("99996"), new Object[0]);
        }
        StringBuffer sbRowValueString = new StringBuffer();
        // The header width fixes every row's width: longer rows are cut off and shorter rows are
        // padded with "".
        int firstRowColumnNum = getFirstRowColumnNum(sheet);
        // The loop includes the last row index. Rows that do not exist are skipped, so result
        // indices can differ from sheet row numbers.
        for(int i = 0; i < sheet.getLastRowNum() + 1; i++){
            Row row = sheet.getRow(i);
            if(row != null){
                sbRowValueString = new StringBuffer();
                LinkedList<String> rowValue= new LinkedList<String>();
                for(int j = 0; j < firstRowColumnNum; j++){
                    Cell cell = row.getCell(j);
                    String cellValueString = "";
                    // Header cells are read directly as strings; getFirstRowColumnNum has already
                    // rejected missing, blank and numeric header cells.
                    if(i == 0){
                        String val = cell.getStringCellValue();
                        // Every leading apostrophe is removed, so "''abc" becomes "abc".
                        while(val.startsWith("'")){// 去掉开头的单引号
                            val = val.substring(1);
                        }
                        cellValueString = val;
                        rowValue.add(val);
                        sbRowValueString.append(cellValueString);
                    } else {
                        if(cell == null){
                            cellValueString = "";
                        } else {
                            cellValueString = getCellValue(cell);
                        }
                        rowValue.add(cellValueString);
                        sbRowValueString.append(cellValueString);
                    }
                }
                // A row is kept only if its values joined together are non-empty, so a row of
                // blank cells is dropped.
                if(sbRowValueString.length() != 0) {
                    datas.add(rowValue.toArray(new String[0]));
                }
            }
        }
        excelInfos = datas.toArray(new String[0][]);
        return excelInfos;
    }

    /**
     * 单元格内容
     * @param cell 单元格
     * @return
     */
    public static String getCellValue(Cell cell){
        String cellValueString = "";
        if(cell == null){
            return cellValueString;
        }
        int cellType = cell.getCellType();
        NumberFormat cf = NumberFormat.getInstance(Locale.CHINA);
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The date check comes before the plain numeric branch, so date-formatted numbers become
        // "yyyy-MM-dd HH:mm:ss" text and not serial numbers.
        if (cellType == HSSFCell.CELL_TYPE_NUMERIC && HSSFDateUtil.isCellDateFormatted(cell)) {
            Date date = HSSFDateUtil.getJavaDate(cell.getNumericCellValue());
            cellValueString = sdfDateTime.format(date);
        } else if(cellType == HSSFCell.CELL_TYPE_BLANK) {
            cellValueString = "";
        } else if(cellType == HSSFCell.CELL_TYPE_BOOLEAN) {
            // Booleans are mapped to "1" for true and "0" for false.
            cellValueString = cell.getBooleanCellValue() ? "1" : "0";
        } else if(cellType == HSSFCell.CELL_TYPE_ERROR) {
            cellValueString = "";
        } else if(cellType == HSSFCell.CELL_TYPE_FORMULA){
            // A numeric formula result is formatted by String.valueOf, so 3 becomes "3.0", unlike
            // the trimmed plain-number branch. A non-numeric result makes getNumericCellValue
            // throw, and the cached text is used instead.
            try {
                cellValueString = String.valueOf(cell.getNumericCellValue());
            } catch (Exception e) {
                cellValueString = cell.getRichStringCellValue().getString();
            }
        } else if(cellType == HSSFCell.CELL_TYPE_NUMERIC){
            // Up to nine fraction digits are kept and trailing zeros are dropped: 12.0 gives "12"
            // and 0.1234567891 gives "0.123456789". The separator follows the default locale.
            DecimalFormat df = new DecimalFormat("#.#########");
            cellValueString = df.format(cell.getNumericCellValue());
        } else if(cellType == HSSFCell.CELL_TYPE_STRING){
            String val = cell.getStringCellValue();
            // Leading apostrophes are removed the same way as in header cells.
            while(val.startsWith("'")){// 去掉开头的单引号
                val = val.substring(1);
            }
            cellValueString = val;
        }
        return cellValueString;
    }

    /**
     * 判断第一行是否有空类型或日期。
     * @param sheet
     * @return
     * @throws VciException
     */
    private int getFirstRowColumnNum(Sheet sheet) throws VciException{
        int i = 0;
        // Row 0 is the header. If it does not exist, row is null and the next line throws
        // NullPointerException.
        Row row = sheet.getRow(i);
        // getLastCellNum is one past the last cell index, or -1 for a row without cells, in which
        // case the loop does not run and 0 is returned.
        int rowCellNum = row.getLastCellNum();
        int firstRowColumnNum = 0;
        for (int j = 0; j < rowCellNum; j++) {
            int columnIndex = j;
            int columnIndexToShow = columnIndex + 1;
            Cell cell = row.getCell(j);
            int cellType = 0;
            if(i == 0){
                if (cell == null) {
                    // The reported column is one-based: a missing third header cell reports 3.
                    throw new VciException(String.valueOf("99995"), new Object[]{columnIndexToShow});
                }
                cellType = cell.getCellType();
                if(cellType == HSSFCell.CELL_TYPE_BLANK){
                    throw new VciException(String.valueOf("99995"), new Object[]{columnIndexToShow});
                } else if(cellType == HSSFCell.CELL_TYPE_NUMERIC){
                    throw new VciException(String.valueOf("99994"), new Object[]{columnIndexToShow});
                }
                // When no exception is thrown, the count equals getLastCellNum, so every column up
                // to the last header cell is read.
                firstRowColumnNum ++;
            }
        }
        return firstRowColumnNum;
    }

    /**
     * 根据excel文件路径和sheet序号获取sheet对象
     * @param path excel文件路径
     * @param sheetIndex sheet序号
     * @return Sheet对象
     * @throws VciException
     */
    private Sheet getWorkbookSheet(String path,int sheetIndex) throws VciException{
        Workbook wb = getWorkBook(path);
        if(wb == null){
            return null;
        }
        int sheetCount = wb.getNumberOfSheets();
        // A negative or too-large index gives null; the callers turn null into an empty array.
        if(sheetIndex < 0 || sheetIndex >= sheetCount){
            return null;
        }
        return wb.getSheetAt(sheetIndex);
    }

    /**
     * 根据excel文件路径获取Workbook对象
     * @param path excel文件路径
     * @return Workbook对象
     * @throws VciException
     */
    private Workbook getWorkBook(String path) throws VciException{
        Workbook wb = null;
        POIFSFileSystem fs = null;
        FileInputStream xlsxIn = null;
        FileInputStream xlsIn = null;
        try {
            // Parsing as xlsx comes first. When it fails, for example on a binary xls file, a new
            // stream is opened because the first one has already been consumed.
            xlsxIn = new FileInputStream(path);
            wb = new XSSFWorkbook(xlsxIn);
        } catch (Exception ex) {
            try {
                xlsIn = new FileInputStream(path);
                fs = new POIFSFileSystem(xlsIn);
                wb = new HSSFWorkbook(fs);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new VciException("99999", new String[]{path});
            } catch (IOException e) {
                e.printStackTrace();
                throw new VciException("99998", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
                throw new VciException("99997", new String[]{path, e.getMessage()});
            }
        } finally {
            // Both streams are closed whatever happens. POI reads the whole input stream while
            // building the workbook, so the returned workbook stays usable after closing.
            closeStream(xlsxIn);
            closeStream(xlsIn);
        }
        return wb;
    }

    private static void closeStream(FileInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 测试
     */
    public static void main(String[] args) throws VciException  {
        // Reads the first sheet of a fixed path and prints it tab-separated, one line per row.
        String path = "E:/";
        String name = "test.xlsx";
        String[][] datas = new ExcelFileOperation().readExcelFileInfo(path+name);
        for(String[] row : datas){
            for(String val : row){
                System.out.print(val+"\t");
            }
            System.out.println("");
        }
    }

    //通过读的方式测试
    private static void readTest() throws VciException{
        // Asks for a file, then runs the four read variants against it.
        String path = VCISwingUtil.getExcelFileURL(null, false, "");
        System.out.println("readTest1:");
        readTest1(path);
        System.out.println("readTest2:");
        readTest2(path);
        System.out.println("readTest3:");
        readTest3(path);
        System.out.println("readTest4:");
        readTest4(path);
    }

    private static void readTest1(String path) throws VciException{
        out(new ExcelFileOperation().readExcelFileInfo(path));
    }

    private static void readTest2(String path) throws VciException{
        if(path == null){
            return;
        }
        // Indices past the last sheet print nothing, because readExcelFileInfo returns an empty
        // array for them.
        out(new ExcelFileOperation().readExcelFileInfo(path,0));
        out(new ExcelFileOperation().readExcelFileInfo(path,1));
        out(new ExcelFileOperation().readExcelFileInfo(path,2));
        out(new ExcelFileOperation().readExcelFileInfo(path,3));
    }

    private static void readTest3(String path) throws VciException{
        if(path == null){
            return;
        }
        // Unknown sheet names likewise print nothing.
        out(new ExcelFileOperation().readExcelFileInfo(path,"Sheet1"));
        out(new ExcelFileOperation().readExcelFileInfo(path,"Sheet2"));
        out(new ExcelFileOperation().readExcelFileInfo(path,"Sheet3"));
        out(new ExcelFileOperation().readExcelFileInfo(path,"Sheet4"));
    }

    private static void readTest4(String path) throws VciException{
        if(path == null){
            return;
        }
        out(new ExcelFileOperation().readExcelFileInfos(path));

    }

    private static void out(String[][][] datas){
        for(String[][] data : datas){
            out(data);
        }
    }

    private static void out(String[][] datas){
        for(String[] data : datas){
            for(String cell : data){
                System.out.print(cell+"\t");
            }
            System.out.print("\n");
        }
    }

    //通过写的方式测试
    private static void writeTest(){
        ExcelFileOperation efo = new ExcelFileOperation();
        boolean isRead = false;
        File file = null;
        // isRead is false, so true is passed here, which is the opposite flag from the one
        // readTest passes.
        String filePath = VCISwingUtil.getExcelFileURL(null, !isRead, "");
        if(filePath != null){
            file = new File(filePath);
        }
        // The program exits if no path was chosen.
        if(file == null){
            System.exit(0);
        }

        // Builds 100 rows of 52 cells each, holding "0" through "51".
        LinkedList<String[]> list = new LinkedList<String[]>();
        for(int i = 0; i < 100; i++){
            LinkedList<String> row = new LinkedList<String>();
            for(int j = 0; j < 52; j++){
                row.add(j + "");
            }
            list.add(row.toArray(new String[0]));
        }

        String[][] excelInfos = new String[][]{{"a","b","c"},{"123","456","789"}};
        // The 2 x 3 sample above is replaced by the generated table.
        excelInfos = list.toArray(new String[0][]);

        ExcelCellStyleSettingCallback setting = new ExcelCellStyleSettingCallback() {
            @Override
            public WorkboolStyleSetting doSetWorkbookStyle(Workbook workbook) {
                return new WorkboolStyleSetting() {
                    @Override
                    public LinkedHashMap<String, CellStyle> getStyleMap() {
                        LinkedHashMap<String, CellStyle> styleMap = new LinkedHashMap<String, CellStyle>();
                        // A new style with a coloured font is created each time getStyleMap is
                        // called, and only cell "0*0" gets it.
                        CellStyle style = workbook.createCellStyle();
                        Font font = workbook.createFont();
                        font.setColor((short) 10);
                        style.setFont(font);
                        styleMap.put("0*0", style);
                        return styleMap;
                    }
                };
            }
        };

        Map<String,String[][]> excelInfoMap = new LinkedHashMap<String, String[][]>();
        excelInfoMap.put("sheet1", excelInfos);
        excelInfoMap.put("sheet2", excelInfos);
        excelInfoMap.put("sheet3", excelInfos);
        // Only sheet1 gets a setting, so sheet2 and sheet3 are written with the plain text style.
        Map<String, ExcelCellStyleSettingCallback> settingMap = new HashMap<String, ExcelCellStyleSettingCallback>();
        settingMap.put("sheet1", setting);
        efo.writeExcelFileInfo(file.getAbsolutePath(), excelInfoMap, settingMap);
    }
}

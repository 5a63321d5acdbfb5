/*
 * Supplies the Excel export style for the header row: the callback builds one bold CellStyle from
 * the workbook it is given and maps that style to every column of row 0.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.ui.excel.ExcelCellStyleSettingCallback;
import com.taltatro.client.utils.excel.WorkboolStyleSetting;

import java.util.LinkedHashMap;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * UIFUtils导出Excel时的样式设置：第一行（表头）使用粗体。
 */
public class UIFUtilsClosure implements ExcelCellStyleSettingCallback {

    // xls格式一行最多256列
    private static final int MAX_COLUMNS = 256;

    @Override
    public WorkboolStyleSetting doSetWorkbookStyle(final Workbook workbook) {
        return new WorkboolStyleSetting() {
            @Override
            public LinkedHashMap<String, CellStyle> getStyleMap() {
                LinkedHashMap<String, CellStyle> styleMap = new LinkedHashMap<String, CellStyle>();
                // Each call to getStyleMap creates one style and one font, and all 256 header keys
                // share them, so the workbook gets one new style per call rather than one per
                // column.
                CellStyle style = workbook.createCellStyle();
                Font font = workbook.createFont();
                font.setBold(true);
                style.setFont(font);
                // 键为 行号*列号，表头各列共用同一样式
                for (int i = 0; i < MAX_COLUMNS; i++) {
                    // Keys read like "0*5" for row 0, column 5, so columns past index 255 get no
                    // entry.
                    styleMap.put(0 + "*" + i, style);
                }
                return styleMap;
            }
        };
    }
}

package com.taltatro.client.ui.excel;

import com.taltatro.client.utils.excel.WorkboolStyleSetting;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 回调接口类，用于实现者灵活设定工作表、行、列单元格的样式，不一定影响所有的单元格。
 */
public interface ExcelCellStyleSettingCallback {
    /**
     * 在创建或读取工作表时调用，对workbook进行设定，允许为空。
     *
     * @param workbook
     * @return 返回null表示不需要进行工作江样式的调整。
     */
    public WorkboolStyleSetting doSetWorkbookStyle(Workbook workbook);
}

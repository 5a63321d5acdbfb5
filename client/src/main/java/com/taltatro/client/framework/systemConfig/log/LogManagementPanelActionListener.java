/*
 * Routes the button commands of a log management panel to two actions: one resets the table to its
 * first page and refreshes it, the other exports fetched log records to an Excel file. The
 * constructor fills a map from action command to Runnable once, and actionPerformed looks each
 * event's command up in that map. Export fetches records with the owner's SQL and builds a string
 * grid whose header row comes from the table model. It fills that grid with every record or only
 * the selected rows, then asks the user for a target file and writes the grid to it.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.LogObject;
import com.taltatro.client.log.delegate.LogManagementClientDelegate;
import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedHashMap;

import javax.swing.JFileChooser;

import org.apache.commons.lang3.StringUtils;

public class LogManagementPanelActionListener implements ActionListener
{
    /**
     * 按钮动作映射
     */
    private LinkedHashMap<String, Runnable> actionMaps = new LinkedHashMap<String, Runnable>();
    /**
     * Supplies the table, the SQL and the row selection that both actions read; set once by the
     * constructor.
     */
    private LogManagementPanel owner = null;

    /**
     * 构造函数
     * 
     * @param logManPanel 日志管理面板
     */
    public LogManagementPanelActionListener(LogManagementPanel logManPanel)
    {
        owner = logManPanel;
        // Filling the map here lets actionPerformed dispatch as soon as the listener is attached
        // to a button.
        this.initActionMaps();
    }

    /**
     * 初始化各动作映射
     */
    private void initActionMaps()
    {
        actionMaps.put("query", new Runnable()
        {
            @Override
            public void run()
            {
                queryAction_Performed();
            }

        });
        actionMaps.put("export", new Runnable()
        {
            @Override
            public void run()
            {
                exportAction_Performed();
            }

        });
    }

    /**
     * 根据动作命令执行对应的动作
     * 
     * @param e ActionEvent 动作事件
     */
    public void actionPerformed(ActionEvent e)
    {
        String key = e.getActionCommand();
        // Any command other than "query" or "export" has no effect.
        if(this.actionMaps.containsKey(key))
        {
            this.actionMaps.get(key).run();// 执行动作
        }
    }

    /**
     * 发出查询命令的动作事件数据
     */
    private void queryAction_Performed()
    {
        // Going back to page 1 before the refresh keeps a new query from opening on a page index
        // left over from earlier paging.
        this.owner.tablePanel.setPageIndex(1);
        this.owner.tablePanel.refreshTableData();
    }

    /**
     * 将日志导出到Excel文件
     */
    private void exportAction_Performed()
    {
        try
        {
            LogManagementClientDelegate logDel = new LogManagementClientDelegate(LogonApplication.getUserEntityObject());
            // 得到数据
            LogObject[] objs = logDel.fetchLogInfo(1, 100000, owner.getSQL());
            // One header row plus one row per fetched record, eight columns each. When rows are
            // selected, only the first selection-count plus one rows are filled and the rest stay
            // null.
            String[][] logString = new String[objs.length + 1][8]; // Excel格式的字符串数组，多出第一行为字段名
            // The first two model columns are skipped, so model column i+2 becomes Excel column i.
            // For example, a 10-column model gives 8 headers in columns 0 to 7.
            for(int i = 0; i < this.owner.tablePanel.getTableModel().getColumnCount() - 2; i++)
            {
                logString[0][i] = this.owner.tablePanel.getTableModel().getColumnName(i + 2);// 字段名写入Excel字符串数组
            }
            int[] orderNum = this.owner.tablePanel.getSelectedRowIndexs();// 得到列表中选中行数组
            int m = 0;
            // With no selection, every fetched record is written in fetch order.
            if(orderNum.length == 0)// 如果没有选中行数组，输出到Excel中为全部选中的操作
            {
                for(int j = 0; j < objs.length; j++)
                {
                    LogObject obj = objs[j];
                    logString[j + 1][0] = obj.getUsername();
                    logString[j + 1][1] = obj.getTruename();
                    logString[j + 1][2] = obj.getUserIp();
                    logString[j + 1][3] = obj.getModule();
                    logString[j + 1][4] = obj.getType();
                    logString[j + 1][5] = obj.getDate();
                    // Used when the stored result text is blank.
                    String result = "操作成功";
                    String memo = obj.getResult(); // 结果代码
                    if(StringUtils.isNotBlank(memo))
                    {
                        boolean hasResult = false;
                        // A memo that starts with one of the three checked two-character prefixes
                        // and is longer than 4 characters gives its first four characters as the
                        // result. For example, a 10-character memo gives chars 0-3 as the result
                        // and chars 5-9 as the memo.
                        if(memo.startsWith("操作") && memo.length() > 4)
                        {
                            result = memo.substring(0, 4); // 结果
                            hasResult = true;
                        }
                        if((memo.startsWith("登入") || memo.startsWith("登出")) && memo.length() > 4)
                        {
                            result = memo.substring(0, 4); // 结果
                            hasResult = true;
                        }
                        // Stripping happens only when a prefix matched. An unmatched memo keeps
                        // the default result and goes into the last column in full, and a matched
                        // memo of exactly 5 characters is also kept whole.
                        if(memo.length() > 5 && hasResult) // 提示性的信息要去掉结果代码+1位分隔符
                        {
                            memo = memo.substring(5); // 提示性信息
                        }
                    }
                    logString[j + 1][6] = result;
                    logString[j + 1][7] = memo;
                }
            }
            else
            {
                // Walks the records and the selected indices together. m counts rows written so
                // far and is also the position of the next pending selection. The walk expects the
                // indices in ascending order, matching positions in objs.
                for(int j = 0; j < objs.length; j++)
                {
                    LogObject obj = objs[j];
                    // Every selection has been written, so the remaining records are skipped.
                    if(m == orderNum.length)
                    {
                        break;
                    }
                    int k = m;
                    // The scan starts at the next pending selection and stops once an index is
                    // past j, since later indices are larger still.
                    while(k < orderNum.length)
                    {
                        if(orderNum[k] > j)
                        {
                            break;
                        }
                        // Example: selection {0,2} over 3 records writes record 0 to row 1 and
                        // record 2 to row 2, leaving row 3 null.
                        if(orderNum[k] == j)
                        {
                            logString[m + 1][0] = obj.getUsername();
                            logString[m + 1][1] = obj.getTruename();
                            logString[m + 1][2] = obj.getUserIp();
                            logString[m + 1][3] = obj.getModule();
                            logString[m + 1][4] = obj.getType();
                            logString[m + 1][5] = obj.getDate();
                            String result = "操作成功";// result字段中为空代表成功
                            String memo = obj.getResult(); // 结果代码
                            if(StringUtils.isNotBlank(memo))
                            {
                                boolean hasResult = false;
                                if(memo.startsWith("操作") && memo.length() > 4)
                                {
                                    result = memo.substring(0, 4); // 结果
                                    hasResult = true;
                                }
                                if((memo.startsWith("登入") || memo.startsWith("登出")) && memo.length() > 4)
                                {
                                    result = memo.substring(0, 4); // 结果
                                    hasResult = true;
                                }
                                if(memo.length() > 5 && hasResult) // 提示性的信息要去掉结果代码+1位分隔符
                                {
                                    memo = memo.substring(5); // 提示性信息
                                }
                            }
                            logString[m + 1][6] = result;
                            logString[m + 1][7] = memo;
                            m++;
                            break;
                        }
                        k++;
                    }
                }
            }
            // Returns false when no file was chosen, so the success message appears only after a
            // write.
            boolean exportSuccess = this.exportExcel(logString);// 导出到Excel文件操作
            if(exportSuccess)
            {
                VCIOptionPane.showMessage(LogonApplication.frame, "导出日志文件成功!");
            }
        }
        catch(VCIException e1)
        {
            // A VCIException raised during the export is shown in an error dialog with
            // "RMIPFramework", and no success message follows.
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
        }
    }

    /**
     * 提供Excel格式的字符串数组，将字符串数组內容导入Excel文件中
     * 
     * @param logString Excel格式的字符串数组
     * @return 返回是否导出成功标志
     */
    private boolean exportExcel(String logString[][])
    {
        String EXPORTFILE = "日志信息导出";
        // A null File means no path came back from the chooser.
        File f = this.getFile();
        if(f == null)
        {
            return false;
        }
        // 通过重命名为自身判断文件是否被占用
        if(!f.renameTo(f) && f.exists())
        {
            VCIOptionPane.showMessageDialog(owner, "文件已经被使用，请重新选择！");
            // Asks again recursively until the user picks a free file or cancels. If the user
            // cancels the retry, nothing is written and the export reports no success.
            boolean exportd = this.exportExcel(logString);
            if(exportd)
                return true;
            return false;
        }
        // The EXPORTFILE literal is passed as the sheet name, and the grid goes in as built,
        // header row first.
        new ExcelFileOperation().writeExcelFileInfo(f.getPath(), EXPORTFILE, logString);
        return true;
    }

    /**
     * 选择要保存信息的文件路径
     * 
     * @return 返回文件
     */
    private File getFile()
    {
        File f = null;
        JFileChooser fileDialog = new JFileChooser("选择文件");
        VCISwingUtil util = new VCISwingUtil();
        // getExcelFileURL may return null; getFile then returns null, and exportExcel treats that
        // as nothing to write.
        String fileURL = util.getExcelFileURL(fileDialog, true, "");
        if(fileURL == null)
        {
            return null;
        }
        System.out.println(fileURL);
        f = new File(fileURL);
        return f;
    }
}

/*
 * Lets the user collect Excel files into a table, tick some of them, and import their rows as
 * machine security entries on the server. Chosen files are kept in the lists field, which the
 * table's data provider returns whole on every refresh. Submitting wraps importData in a worker
 * thread handed to QANProcessBar. importData reads each file's sheets, skips blank, repeated or
 * already registered IP addresses, converts the grade cell through the security grade enumeration,
 * and saves one entry per row. The dialog is modal and becomes visible at the end of construction.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.UserEntityClientDelegate;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.utils.excel.ExcelDocumentUtils;
import com.taltatro.client.utils.excel.SheetDataSet;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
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
import java.util.Map;

/**
 * 机器密级导入
 * Modal dialog that lists the chosen Excel files and imports their rows (IP地址, 机器名称, 密级,
 * 描述, the column order of the machine security table) as machine security entries.
 */
public class MachSecurityImportDialog extends VCIJDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Name of the enumeration whose children map grade names to grade values; getSecurityValues
     * reads it.
     */
    private static final String ENUM_SECURITYGRADE = "Enumsecretgrade";
    
    class MyDataProvider extends AbstractVCIJTableDataProvider<File>{

        @Override
        public int getTotal() {
            return total;
        }
        
        /**
         * Filled by getSpecialColumns. getNewRowNode loops over it, so it relies on the column
         * names having been requested before any rows are built.
         */
        String []strs =  null;
        @Override
        public String[] getSpecialColumns() {
            strs = new String[1];
            strs[0] = "文件";
            return strs;
        }

        @Override
        public VCIJTableNode<File> getNewRowNode(File file) {
            VCIJTableNode<File> node = new VCIJTableNode<File>(file);
            // With a single column, each row shows just the file name, not its path.
            for(String f:strs) {
                node.setPropertyValue(f,file.getName());
            }
            return node;
        }
        
        @Override
        public File[] getDatas(int offset, int limit) {
            // Paging is off for this table, so every file is returned.
            return lists.toArray(new File[0]);
        }
    }

    /**
     * The buttons are created as fields, but their listeners are attached only when the north and
     * south panels are built.
     */
    private VCIJButton btnSave = VCISwingUtil.createVCIJButton("save", "提交", "save", "accept.png");
    private KJButton cancelButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", this.getLocale()),
            "bullet_delete.png");
    private VCIJButton btnSelect = VCISwingUtil.createVCIJButton("select", "选择导入文件", "选择导入文件", "search.png");

    /**
     * Files in the order chosen. File.equals compares abstract paths, so selectFile refuses the
     * same path a second time.
     */
    private ArrayList<File> lists = new ArrayList<File>();

    private VCIJTablePanel<File> tablePanel = null;

    /**
     * The dialog is modal and owned by the main frame. Because init calls setVisible(true) last,
     * the constructor does not return until the dialog is hidden.
     */
    public MachSecurityImportDialog() {
        super(LogonApplication.frame, true);
        init();
    }

    private void init() {
        this.setTitle("机器密级导入");
        initDialogSize(520, 320);
        this.setLayout(new BorderLayout());
        this.add(getNorthPanel(), BorderLayout.NORTH);
        // tablePanel is created inside getCenterPanel; selectFile and save use it afterwards.
        this.add(new VCIJScrollPane(getCenterPanel()),BorderLayout.CENTER);
        this.add(getSouthButtonPanel(), BorderLayout.SOUTH);
        this.setVisible(true);
    }

    private VCIJPanel getNorthPanel() {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new FlowLayout());
        pal.add(btnSelect);
        btnSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectFile();
            }
        });
        return pal;
    }

    private VCIJTablePanel<File> getCenterPanel() {
        MyDataProvider dataProvider = new MyDataProvider();
        this.tablePanel = new VCIJTablePanel<File>(dataProvider);
        this.tablePanel.setColumnDefaultWidth(400);
        this.tablePanel.setShowPaging(false);
        this.tablePanel.setShowExport(false);
        this.tablePanel.buildTablePanel();
        return this.tablePanel;
    }

    private VCIJPanel getSouthButtonPanel() {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new FlowLayout());
        pal.add(btnSave);
        pal.add(cancelButton);
        btnSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        return pal;
    }

    /**
     * 选择导入文件
     */
    private void selectFile() {
        // A null path means nothing was chosen, so the list stays unchanged.
        String filePath = VCISwingUtil.getExcelFileURL(this, true, "");
        if (filePath == null) {
            return;
        }
        File f = new File(filePath);
        if (lists.contains(f)) {
            VCIOptionPane.showMessage(LogonApplication.frame, "文件重复，请重新选择！");
            return;
        }
        lists.add(f);
        // Refreshing makes the provider return the enlarged list.
        this.tablePanel.refreshTableData();
    }

    /**
     * 提交：导入表格中勾选的文件
     */
    private void save() {
        // Only rows ticked in the table are imported, not every listed file.
        final LinkedList<File> selectedFiles = this.tablePanel.getSelectedRowObjects();
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            VCIOptionPane.showMessage(LogonApplication.frame, "未选择文件！");
            return;
        }
        // The import work is wrapped in thread t and handed, together with this progress frame, to
        // QANProcessBar.
        final QANProcessBarFrame frame = new QANProcessBarFrame();
        Thread t = new Thread() {
            public void run() {
                // count stays 0 unless importData returns normally.
                int count = 0;
                try {
                    frame.setContent("正在导入机器密级数据......");
                    count = importData(selectedFiles);
                } catch (PLException e) {
                    // Each failure path closes the progress bar before showing its message. It
                    // then returns without disposing, so the dialog stays open for another try.
                    frame.setProcessBarCancel(true);
                    VCIOptionPane.showError(LogonApplication.frame, e);
                    return;
                } catch (IOException e) {
                    frame.setProcessBarCancel(true);
                    VCIOptionPane.showMessage(LogonApplication.frame, "导入失败！" + e.getMessage());
                    return;
                } catch (RuntimeException e) {
                    // A short row or a grade that is neither an enum name nor a number ends the
                    // import; rows saved before it stay saved.
                    frame.setProcessBarCancel(true);
                    VCIOptionPane.showMessage(LogonApplication.frame, "导入失败！" + e.getMessage());
                    return;
                }
                frame.setProcessBarCancel(true);
                VCIOptionPane.showMessage(LogonApplication.frame, "导入成功！共导入" + count + "条数据");
                // The dialog closes only after a fully successful import.
                dispose();
            }
        };
        QANProcessBar bar = new QANProcessBar(t, frame, frame, "导入机器密级数据......", false);
        bar.setVisible(true);
    }

    /**
     * Saves every data row of every sheet (row 0 is the header). Rows whose IP address already
     * exists on the server, or appeared earlier in this import, are skipped.
     * @return the number of saved entries
     */
    private int importData(List<File> files) throws PLException, IOException {
        // The user info and the grade map are built once and reused for every row of every file.
        UserEntityInfo userInfo = UserEntityClientDelegate.changeUserEntityToInfo(LogonApplication.getUserEntityObject());
        Map<String, Short> securityValues = getSecurityValues();
        // IPs saved during this run; checking this list first avoids a server query for a repeated
        // IP.
        List<String> lstIP = new ArrayList<String>();
        int count = 0;
        for (File f : files) {
            // The stream is closed in the finally block even when parsing throws; the IOException
            // still propagates to the caller.
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
            List<SheetDataSet> sheetDataSets;
            try {
                sheetDataSets = ExcelDocumentUtils.readExcelDocument(f.getName(), in);
            } finally {
                in.close();
            }
            // A file that yields no sheets is skipped without error.
            if (sheetDataSets == null) {
                continue;
            }
            for (SheetDataSet sheet : sheetDataSets) {
                // A sheet with at most one row holds only the header, so there is nothing to
                // import.
                if (sheet == null || sheet.getDataSet() == null || sheet.getDataSet().size() <= 1) {
                    continue;
                }
                List<String[]> dataSet = sheet.getDataSet();
                for (int i = 1; i < dataSet.size(); i++) {
                    String[] data = dataSet.get(i);
                    // Rows with an empty or blank first cell are skipped, so trailing empty rows
                    // cost nothing.
                    if (data[0] == null || data[0].trim().equals("")) {
                        continue;
                    }
                    String ip = data[0].trim();
                    if (lstIP.contains(ip)) {
                        continue;
                    }
                    // Same existence test as the add dialog: an entry with an id means the IP is
                    // already registered.
                    MachSecurityInfo exist = ClientSession.getFrameworkService().getMachSecurityInfo(ip, (short)0, userInfo);
                    // An entry with a null or empty id counts as not found.
                    if (exist != null && exist.id != null && !exist.id.equals("")) {
                        continue;
                    }
                    MachSecurityInfo info = new MachSecurityInfo();
                    info.id = "";
                    info.ipAddress = ip;
                    // Name and grade come from columns 1 and 2 with no length check. The
                    // description in column 3 is optional and kept untrimmed, so a three-column
                    // row imports with an empty description.
                    info.name = data[1] == null ? "" : data[1].trim();
                    info.secretGrade = getSecretGrade(securityValues, data[2]);
                    info.desc = data.length > 3 && data[3] != null ? data[3] : "";
                    ClientSession.getFrameworkService().saveMachSecurity(info, userInfo);
                    // The IP is recorded only after the save call returns, so a failed save does
                    // not mark it as imported.
                    lstIP.add(ip);
                    count++;
                }
            }
        }
        // The count covers rows saved across all files and sheets.
        return count;
    }

    /**
     * 密级枚举：名称到值
     */
    private Map<String, Short> getSecurityValues() throws PLException {
        Map<String, Short> map = new HashMap<String, Short>();
        // Loads the enumeration by its fixed name. Each child's name becomes a key, mapped to its
        // value converted with Short.valueOf.
        EnumItem item = EnumClient.getService().getEmItemByName(ENUM_SECURITYGRADE);
        for (EnumChild child : item.children) {
            map.put(child.name, Short.valueOf(child.value));
        }
        return map;
    }

    /**
     * The grade cell may hold the grade name, as the machine security table shows and exports it,
     * or the grade value; an empty cell means no grade (0).
     */
    private short getSecretGrade(Map<String, Short> securityValues, String cell) {
        // A null or blank cell yields 0 without consulting the map.
        if (cell == null || cell.trim().equals("")) {
            return 0;
        }
        String value = cell.trim();
        // Names are looked up before numbers, so a cell that is itself a grade name wins over
        // numeric parsing. A cell of 3 that is not a grade name gives 3 through parseShort. Text
        // that is neither throws NumberFormatException.
        if (securityValues.containsKey(value)) {
            return securityValues.get(value);
        }
        return Short.parseShort(value);
    }
}

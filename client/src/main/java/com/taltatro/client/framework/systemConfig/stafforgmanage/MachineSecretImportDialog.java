/*
 * A dialog for choosing files to import machine security grades, shown as a one-column table of
 * file names. One MachineSecretImportActionListener, built with this dialog, handles both the
 * select and the submit button. The table reads its rows from the lists field through an inner
 * data provider, so refreshTableData shows whatever the list holds at that moment. Accessors hand
 * out the file list, the selected rows and files, the stored selection and a department map to
 * outside callers.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.systemConfig.stafforgmanage.listeners.MachineSecretImportActionListener;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class MachineSecretImportDialog extends VCIJDialog {

    private static final long serialVersionUID = 1L;
    
    /**
     * Supplies the table's rows from the outer dialog's lists field, read at each call. getDatas
     * returns the whole list regardless of offset and limit, which matches the table's disabled
     * paging.
     */
    class MyDataProvider extends AbstractVCIJTableDataProvider<File>{

        @Override
        public int getTotal() {
            return total;
        }
        
        /**
         * Filled by getSpecialColumns; getNewRowNode loops over it, so the columns must be
         * requested before any row is built.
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
            for(String f:strs) {
                // Every column gets the file's last path element, not its full path.
                node.setPropertyValue(f,file.getName());
            }
            return node;
        }
        
        @Override
        public File[] getDatas(int offset, int limit) {
            return lists.toArray(new File[0]);
        }
    }

    /**
     * Declared before the buttons because their initializers pass it in, and field initializers
     * run in declaration order.
     */
    private MachineSecretImportActionListener actionListener = new MachineSecretImportActionListener(this);

    private VCIJButton btnSave = VCISwingUtil.createVCIJButton("save", "提交", "save", "accept.png", actionListener);
    private KJButton cancelButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", this.getLocale()),
            "bullet_delete.png");
    private VCIJButton btnSelect = VCISwingUtil.createVCIJButton("select", "选择导入文件", "选择导入文件", "search.png",
            actionListener);

    /**
     * Rows for the table; setLists swaps it, and the next refreshTableData shows the new contents.
     */
    private ArrayList<File> lists = new ArrayList<>();

    /**
     * Only stored and returned through its getter and setter.
     */
    private Object[] selectedDatas = null;
    /**
     * 记录所有部门
     */
    private HashMap<String, String> allDept = new HashMap<String, String>();

  
    public MachineSecretImportDialog() {
        super(LogonApplication.frame, true);
        init();
    }

    public void init() {
        this.setTitle("机器密级导入");
        initDialogSize(520, 320);
        this.setLayout(new BorderLayout());
        this.add(getNorthPanel(), BorderLayout.NORTH);
        this.add(new VCIJScrollPane(getCenterPanel()),BorderLayout.CENTER);
        this.add(getSouthButtonPanel(), BorderLayout.SOUTH);
        this.setVisible(true);
    }

    private VCIJPanel getNorthPanel() {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new FlowLayout());
        pal.add(btnSelect, BorderLayout.CENTER);
        return pal;
    }

    /**
     * Created in getCenterPanel during init; refreshTableData and getSelectedFiles rely on it.
     */
    VCIJTablePanel<File> tablePanel = null;

    private VCIJTablePanel<File> getCenterPanel() {
        MyDataProvider dataProvider = new MyDataProvider();
        this.tablePanel = new VCIJTablePanel<>(dataProvider);
        this.tablePanel.setColumnDefaultWidth(400);
        // Paging and export are off, because the provider always returns the whole file list.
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
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButton_ActionPerformed(e);
            }
        });
        btnSave.setEnabled(true);
        return pal;
    }

    /**
     * 取消
     */
    private void cancelButton_ActionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Reloads the rows through the data provider, picking up changes to lists.
     */
    public void refreshTableData() {
        this.tablePanel.refreshTableData();
    }

    /**
     * Returns the File objects behind the rows currently selected in the table.
     */
    public LinkedList<File> getSelectedFiles() {
       return this.tablePanel.getSelectedRowObjects();
    }

    public VCIJButton getBtnSave() {
        return btnSave;
    }

    public Object[] getSelectedDatas() {
        return selectedDatas;
    }

    public VCIJButton getBtnSelect() {
        return btnSelect;
    }

    public void setSelectedDatas(Object[] selectedDatas) {
        this.selectedDatas = selectedDatas;
    }

    public ArrayList<File> getLists() {
        return lists;
    }

    public void setLists(ArrayList<File> lists) {
        this.lists = lists;
    }

    public HashMap<String, String> getAllDept() {
        return allDept;
    }

    public void setAllDept(HashMap<String, String> allDept) {
        this.allDept = allDept;
    }

    
}

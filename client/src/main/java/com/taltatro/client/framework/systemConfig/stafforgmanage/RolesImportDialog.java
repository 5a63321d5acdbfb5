/*
 * Modal dialog in which the user lists Excel files and ticks which ones to import as roles. Every
 * button press is handled by a RolesExcelImportDialogActionListener built on this dialog, which
 * reads and writes the lists, tablePanel and allDept state. MyDataProvider shows lists as a
 * one-column table of file names. init must run before use, because it builds tablePanel, which
 * getSelectedFiles relies on.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.mw.ClientContextVariable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class RolesImportDialog extends VCIJDialog
{
    private static final long serialVersionUID = 6400165410571370254L;

    class MyDataProvider extends AbstractVCIJTableDataProvider<File>
    {

        @Override
        public int getTotal()
        {
            return total;
        }

        String[] strs = null;

        @Override
        public String[] getSpecialColumns()
        {
            // Also fills strs, which getNewRowNode iterates, so this must run before any row node
            // is built.
            strs = new String[1];
            strs[0] = "文件";
            return strs;
        }

        @Override
        public VCIJTableNode<File> getNewRowNode(File file)
        {
            VCIJTableNode<File> node = new VCIJTableNode<File>(file);
            for(String column : strs)
            {
                // The single column shows only the file's name, while the node keeps the whole
                // File so selected rows yield the files themselves.
                node.setPropertyValue(column, file.getName());
            }
            return node;
        }

        @Override
        public File[] getDatas(int start, int limit)
        {
            // Ignores start and limit and returns the whole list, which matches getCenterPanel
            // turning paging off.
            return lists.toArray(new File[0]);
        }

    }

    /**
     * Declared ahead of the buttons because field initializers run in order, and each button is
     * created with this listener.
     */
    private RolesExcelImportDialogActionListener actionListener =
            new RolesExcelImportDialogActionListener(this);

    private VCIJButton btnSave = VCISwingUtil.createVCIJButton("save", "提交", "save",
            "accept.png", actionListener);
    private VCIJButton btnSelect = VCISwingUtil.createVCIJButton("select", "选择导入文件",
            "选择导入文件", "search.png",
            actionListener);

    private ArrayList<File> lists = new ArrayList<File>();

    private Object[] selectedDatas = null;

    private RoleTablePanel actionExecute = null;

    /**
     * Starts empty; the listener reads it through getAllDept at the start of every import.
     */
    private HashMap<String, String> allDept = new HashMap<String, String>();

    public RolesImportDialog(RoleTablePanel roleTablePanel)
    {
        // The true flag makes the dialog modal over the client's main frame.
        super(ClientContextVariable.getFrame(), true);
        this.actionExecute = roleTablePanel;
    }

    public void init()
    {
        this.setTitle("角色导入");
        this.setLayout(new BorderLayout());
        this.add(this.getNorthPanel(), BorderLayout.NORTH);
        this.add(new VCIJScrollPane(getCenterPanel()), BorderLayout.CENTER);
        this.add(this.getSouthButtonPanel(), BorderLayout.SOUTH);
    }

    private VCIJPanel getNorthPanel()
    {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new FlowLayout());
        // Holds the button that opens the file chooser; files it accepts are appended to lists.
        pal.add(btnSelect, BorderLayout.CENTER);
        return pal;
    }

    VCIJTablePanel<File> tablePanel = null;

    private VCIJTablePanel<File> getCenterPanel()
    {
        MyDataProvider dataProvider = new MyDataProvider();
        tablePanel = new VCIJTablePanel<File>(dataProvider);
        tablePanel.setColumnDefaultWidth(500);
        tablePanel.setShowPaging(false);
        tablePanel.setShowExport(false);
        tablePanel.buildTablePanel();
        return tablePanel;
    }

    private VCIJPanel getSouthButtonPanel()
    {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new FlowLayout());
        pal.add(btnSave);
        this.btnSave.setEnabled(true);
        return pal;
    }

    public LinkedList<File> getSelectedFiles()
    {
        // Only the rows the user has ticked are imported, not every listed file.
        return tablePanel.getSelectedRowObjects();
    }

    public VCIJButton getBtnSave()
    {
        return btnSave;
    }

    /**
     * @return the actionExecute
     */
    public RoleTablePanel getActionExecute()
    {
        return actionExecute;
    }

    /**
     * @param actionExecute
     *        the actionExecute to set
     */
    public void setActionExecute(RoleTablePanel actionExecute)
    {
        this.actionExecute = actionExecute;
    }

    /**
     * @return the selectedDatas
     */
    public Object[] getSelectedDatas()
    {
        return selectedDatas;
    }

    public VCIJButton getBtnSelect()
    {
        return btnSelect;
    }

    /**
     * @param selectedDatas
     *        the selectedDatas to set
     */
    public void setSelectedDatas(Object[] selectedDatas)
    {
        this.selectedDatas = selectedDatas;
    }

    public ArrayList<File> getLists()
    {
        return lists;
    }

    public void setLists(ArrayList<File> lists)
    {
        // Replacing the list takes effect on the next refresh, since the provider and the listener
        // both read the field at call time.
        this.lists = lists;
    }

    public HashMap<String, String> getAllDept()
    {
        return allDept;
    }

    public void setAllDept(HashMap<String, String> allDept)
    {
        this.allDept = allDept;
    }
}

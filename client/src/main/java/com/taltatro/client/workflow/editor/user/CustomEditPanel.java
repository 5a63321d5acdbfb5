/*
 * Panel for editing a table of class-name/value pairs, backed by a CustomTableModel, with add and
 * delete buttons on its right. The buttons add an empty row or remove the selected rows.
 * getCustomUserInfos returns only the rows whose two cells are filled in, and setData loads
 * existing rows into the model.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.corba.workflow.data.CustomInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 自定义面板
 */
public class CustomEditPanel extends JPanel {

    private static final long serialVersionUID = 1300418480939892949L;
    private JTable customTable;
    private JButton addBtn;
    private JButton deleteBtn;
    /**
     * initUI must run before addListener, because the listeners are attached to buttons that
     * initUI creates.
     */
    public CustomEditPanel() {
        this.initUI();
        this.addListener();
    }

    private void addListener() {

        addBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CustomTableModel model = (CustomTableModel) customTable.getModel();
                model.addRow();
            }
        });

        deleteBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // getSelectedRows gives ascending indices, which deleteRow expects because it
                // removes from the last index down.
                int[] selectedRows = customTable.getSelectedRows();
                CustomTableModel model = (CustomTableModel) customTable.getModel();
                model.deleteRow(selectedRows);
            }
        });
    }

    private void initUI() {
        setLayout(new BorderLayout());
        add(new JScrollPane(getCustomProperty()), BorderLayout.CENTER);
        JPanel BtnPanel = new JPanel();
        add(BtnPanel, BorderLayout.EAST);
        BtnPanel.setLayout(new BoxLayout(BtnPanel, BoxLayout.Y_AXIS));
        addBtn = new JButton("添加");
        BtnPanel.add(addBtn);
        deleteBtn = new JButton("删除");
        BtnPanel.add(deleteBtn);
    }

    /**
     * Creates the table only once; later calls return the same instance, which the listeners and
     * getters then read.
     */
    private JTable getCustomProperty() {
        if (customTable == null) {
            customTable = new JTable(new CustomTableModel());
            customTable.setRowHeight(20);
            Dimension size = customTable.getTableHeader().getPreferredSize();
            size.height = 22;
            customTable.getTableHeader().setPreferredSize(size);

        }
        return customTable;
    }

    public CustomInfo[] getCustomUserInfos() {

        List<CustomInfo> result = new ArrayList<CustomInfo>();
        CustomTableModel model = (CustomTableModel) customTable.getModel();

        List<CustomInfo> data = model.getData();
        if (data != null && data.size() > 0) {
            for (CustomInfo customInfo : data) {
                // A null entry stops the scan, and only the valid rows before it are returned.
                if (customInfo == null) return result.toArray(new CustomInfo[]{});
                // A row is kept only if both cells are non-blank after trimming; for example ("A",
                // "  ") is dropped and ("A", "x") is kept.
                if (customInfo.className != null && customInfo.value != null
                        && customInfo.className.trim().length() > 0 && customInfo.value.trim().length() > 0) {
                    result.add(customInfo);
                }
            }
        }
        
        return result.toArray(new CustomInfo[]{});
    }

    /**
     * The model stores this list itself, so table edits change the caller's list objects.
     */
    public void setData(List<CustomInfo> data) {
        CustomTableModel model = (CustomTableModel) customTable.getModel();
        model.setData(data);
    }
    /**
     * The lookup key is this class's full name, a dot and the code, resolved for the panel's
     * locale.
     */
    private String getI18nString(String spCode) {
        return ClientHelper
                .getI18nStringForWorkflow(getClass().getName() + "."
                        + spCode, getLocale());
    }

}

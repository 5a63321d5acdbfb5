/*
 * Shows special character classifications in a paged two-column table of name and description, and
 * lets the user add, edit or delete them with three buttons placed under the table. The
 * constructor fills the button list, creates the data provider and the table panel, lays them out,
 * and then runs the permission checks on the buttons. The inner provider fetches each page and the
 * total count from the system configuration delegate. Add and edit open a modal
 * SpecialCharacterDialog, which blocks until it closes, so the table is refreshed as soon as it
 * returns. Delete collects the selected ids, asks for confirmation, calls the delegate and
 * refreshes.
 */
package com.taltatro.client.framework.systemConfig.specialCharacter;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * <p>Title:特殊字符分类界面</p>
 */
public class SpecialCharacterClassificationPanel extends VCIBasePanel {
    private String DELETE = LocaleDisplay.getI18nString("rmip.framework.sysconfig.delete",
            "RMIPFramework", getLocale());
    /**
     * The buttons are created as field initializers, so the constructor can put them into
     * selfCustomButtons before the table panel is built.
     */
    private VCIJButton addButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString(
            "rmip.stafforg.operate.add", "RMIPFramework", getLocale()), LocaleDisplay
            .getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif",
            null);
    private VCIJButton editButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString(
            "rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), LocaleDisplay
            .getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()),
            "modify.gif", null);
    private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", LocaleDisplay
            .getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()),
            LocaleDisplay
                    .getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()),
            "delete.gif", null);

    private String SPECIALCHARCLSF = LocaleDisplay.getI18nString(
            "rmip.framework.sysconfig.specialCharClsf", "RMIPFramework", getLocale());

    private static final long serialVersionUID = 1L;
    private KTextField nameField;
    private JTextArea descriptionArea;
    public SpecialCharClsfObject clsfObj = null;
    /**
     * Holds the buttons in add, edit, delete order. tablePanel() hands this list to the table
     * panel as its custom buttons, so it must be filled before init() runs.
     */
    private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
    /**
     * Created in the constructor before tablePanel, because the table panel receives this provider
     * in its own constructor.
     */
    MyDataProvider dataProvider;
    VCIJTablePanel<SpecialCharClsfObject> tablePanel;

    /**
     * Order matters here: init() uses both dataProvider and tablePanel to build and load the
     * table, so they must exist before it runs, and the permission checks run last on the buttons
     * that are already laid out.
     */
    public SpecialCharacterClassificationPanel(FunctionObject funcObj) {
        super(funcObj);
        this.selfCustomButtons.add(addButton);
        this.selfCustomButtons.add(editButton);
        this.selfCustomButtons.add(deleteButton);
        dataProvider = new MyDataProvider();
        tablePanel = new VCIJTablePanel<SpecialCharClsfObject>(dataProvider);
        init();
        checkPermission();
    }

    public void init() {
        setLayout(new BorderLayout());
        // This local wrapper panel, which carries the titled border, shadows the tablePanel field.
        JPanel tablePanel = initTablePanel();
        this.add(tablePanel, BorderLayout.CENTER);
        initAction();
    }

    /**
     * 检查当前用户操作权限
     */
    private void checkPermission() {
        // checkRight is inherited from VCIBasePanel; each button is paired with its own operation
        // code.
        checkRight("ADD", addButton);
        checkRight("EDIT", editButton);
        checkRight("DELETE", deleteButton);
    }

    /**
     * 创建列表界面
     */
    private JPanel initTablePanel() {
        JPanel palTable = new JPanel();
        palTable.setLayout(new BorderLayout());
        palTable.setBorder(new TitledBorder(SPECIALCHARCLSF));
        // This calls the tablePanel() method, which configures, builds and loads the field of the
        // same name.
        palTable.add(tablePanel(), BorderLayout.CENTER);

        return palTable;
    }

    private VCIJPanel tablePanel() {
        // Column widths are keyed by absolute column index, so they start at the provider's first
        // data column. With a start index s, the name column s and the description column s+1 each
        // get 300.
        int startIndex = dataProvider.getDataColumnStartIndex();
        LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
        // 设置列表界面指定列的列宽
        widthMaps.put(startIndex++, 300);
        widthMaps.put(startIndex++, 300);

        tablePanel.setColumnWidthMaps(widthMaps);

        tablePanel.setShowPaging(true);
        tablePanel.setCustomButtons(this.selfCustomButtons);
        tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
        tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);

        // All settings are applied before buildTablePanel, and the first page is then loaded by
        // refreshTableData.
        tablePanel.buildTablePanel();

        tablePanel.refreshTableData();
        return tablePanel;
    }

    public void initAction() {
        // 添加按钮的响应事件
        this.addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addClassButton_conform();
            }
        });
        // 修改按钮的响应事件
        this.editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editClassButton_conform();
            }
        });
        // 删除按钮的响应事件
        this.deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteClassButton_conform();
            }
        });
    }

    /**
     * 新增弹出界面
     */
    private void addClassButton_conform() {
        // The dialog is modal and shows itself in its constructor, so this line blocks until the
        // dialog closes; the refresh then shows any row that was saved.
        new SpecialCharacterDialog("add", null);
        tablePanel.refreshTableData();
    }

    /**
     * 编辑按钮弹出界面
     */
    private void editClassButton_conform() {
        // Exactly one selected row is required; no selection and more than one selection each show
        // their own message.
        int len = tablePanel.getSelectedRowIndexs().length;
        if (len == 0) {
            VCIOptionPane
                    .showMessage(
                            this,
                            LocaleDisplay.getI18nString(
                                    "rmip.stafforg.operate.deptedit1", "RMIPFramework",
                                    getLocale()));
            return;
        } else if (len > 1) {
            VCIOptionPane
                    .showMessage(
                            this,
                            LocaleDisplay.getI18nString(
                                    "rmip.stafforg.operate.deptedit2", "RMIPFramework",
                                    getLocale()));
            return;
        }
        // Passing the row object in "modify" mode prefills the dialog, and its id is kept for the
        // update and for the duplicate-name check.
        SpecialCharClsfObject clsObj = tablePanel.getSelectedRowObjects().get(0);
        new SpecialCharacterDialog("modify", clsObj);
        tablePanel.refreshTableData();
    }

    /**
     * 删除弹出界面
     */
    private void deleteClassButton_conform() {
        int len = tablePanel.getSelectedRowIndexs().length;
        if (len == 0) {
            VCIOptionPane
                    .showMessage(
                            this,
                            LocaleDisplay.getI18nString(
                                    "rmip.stafforg.operate.deptdelete1", "RMIPFramework",
                                    getLocale()));
            return;
        }

        // One id is taken per selected row, in selection order; for example, three selected rows
        // give a three-element array.
        String[] puids = new String[len];
        for (int i = 0; i < len; i++) {
            SpecialCharClsfObject obj =tablePanel.getSelectedRowObjects().get(i);
            puids[i] = obj.getId();
        }

        // Any answer but Yes skips the delete, but the
        // table is still refreshed below.
        int ok = VCIOptionPane.showQuestion(LogonApplication.frame, "您确定要删除选中的特殊字符分类吗?(删除分类将同时删除分类下特殊字符)");
        if (ok == JOptionPane.YES_OPTION) {
            boolean rs = true;
            try {
                // rs starts as true, so only an explicit false from the delegate skips the
                // refresh. An exception shows the error and also returns without refreshing.
                rs = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).deletSpecialCharClsf(puids);
            } catch (VciException e) {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
                return;
            }
            if (!rs) {
                return;
            }

        }
        tablePanel.refreshTableData();
    }

    /**
     * Lowers every entry after position start by one. For example, start 0 with [2, 5, 7] gives
     * [2, 4, 6].
     */
    private void decreaseSelRows(int start, Integer[] selRows) {
        for (int i = start + 1; i < selRows.length; i++) {
            selRows[i] = selRows[i] - 1;
        }
    }

    /**
     * Returns the trimmed text of this panel's own description and name fields.
     */
    public String getDescriptionArea() {
        return descriptionArea.getText().trim();
    }

    public String getNameFieldText() {
        return nameField.getText().trim();
    }

    class MyDataProvider extends AbstractVCIJTableDataProvider<SpecialCharClsfObject> {
        @Override
        public SpecialCharClsfObject[] getDatas(int pageNo, int pageSize) {
            // When the delegate throws, the error is shown and null is returned as the page data.
            SpecialCharClsfObject[] Objects = null;
            try {
                Objects = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).getSpecialCharClsfList(pageNo, pageSize);
                return Objects;
            } catch (VciException e) {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
                return null;
            }
        }

        @Override
        public VCIJTableNode<SpecialCharClsfObject> getNewRowNode(SpecialCharClsfObject dataObj) {
            VCIJTableNode<SpecialCharClsfObject> node = new VCIJTableNode<>(dataObj);
            // Property keys come from getSpecialColumns, so the node values line up with the
            // headers: index 0 holds the name and index 1 holds the description.
            node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getName());
            node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getDesc());
            return node;
        }

        @Override
        public String[] getSpecialColumns() {
            // Splitting the comma list gives the two column labels.
            String str = "名称,描述";
            return str.split(",");
        }

        @Override
        public int getTotal() {
            // total is an inherited field. If the call fails, the error is shown and the
            // previously stored total is returned.
            try {
                total = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).getSpecialCharClsTotal();
            } catch (VciException e) {
                e.printStackTrace();
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            }
            return total;
        }
    }
}

/*
 * Shows the values of one combination method as a grid and lets the user pick one for the add,
 * modify and delete buttons. Construction fills the combo box from the server and builds the
 * twelve-column table. It then wires the combo box so that each selection reloads the table
 * through initTableProperty and records the chosen CombinationObject. Clicking a cell stores its
 * CombinationValueObject and copies its value into the text field. Each button passes this panel
 * to a CombinationValueActionListener, and the getters expose the selected combination, the
 * clicked value and the trimmed text.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.SysConfigTableModel;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
import com.taltatro.client.framework.systemConfig.object.CombinationValueObject;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * 组合方式 系统配置信息表格
 * 
 */
public class CombinationValueTablePanel extends VCIBasePanel
{
    /**
     * Label text for the value field, looked up in the RMIPFramework bundle with this panel's
     * locale; field initializers run before the constructor body, so the text is ready when init
     * builds the layout.
     */
    private String VALUE = LocaleDisplay.getI18nString("rmip.framework.sysconfig.value",
            "RMIPFramework", this.getLocale());

    /**
     * The add, modify and delete buttons each pass one localized string for both text arguments,
     * plus an icon name; they exist before init runs, and checkPermission later hands each one to
     * checkRight.
     */
    private VCIJButton addButton = VCISwingUtil.createVCIJButton("",
            LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework",
                    this.getLocale()),
            LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework",
                    this.getLocale()),
            "create.gif", null);

    private VCIJButton editButton = VCISwingUtil.createVCIJButton("",
            LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework",
                    this.getLocale()),
            LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework",
                    this.getLocale()),
            "modify.gif", null);

    private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",
            LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework",
                    this.getLocale()),
            LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework",
                    this.getLocale()),
            "delete.gif", null);

    private VCIJLabel classLabel = new VCIJLabel("组合方式：");

    /**
     * Holds CombinationObject items in the order the server returns them; its selection decides
     * which values the table shows.
     */
    private VCIJComboBox classComBox = new VCIJComboBox();

    private static final long serialVersionUID = 1L;

    private SysConfigTableModel combValTableModel;

    private JTable combValTable;

    /**
     * Shows the value of the last clicked cell; it is cleared on every reload and on any click
     * that lands on an empty cell.
     */
    private KTextField valueText = new KTextField();

    private TransmitTreeObject transmitTreeObject;

    /**
     * Value from the last cell click, or null after a click on an empty cell; a table reload does
     * not reset it.
     */
    private CombinationValueObject combinationValueObject = null;

    /**
     * Currently selected combination; only classCombox_conform sets it, so it stays null while the
     * combo box is empty.
     */
    public CombinationObject combObject = null;

    /**
     * Twelve String column types, matching the twelve values per row that initTableProperty lays
     * out.
     */
    private Class[] classes = { String.class, String.class, String.class, String.class, String.class, String.class,
            String.class, String.class, String.class, String.class, String.class, String.class };

    /**
     * 参数为FunctionObject对象
     * 
     * @param funcObj
     *            FunctionObject
     */
    public CombinationValueTablePanel(FunctionObject funcObj)
    {
        // checkPermission runs after init, so each button is already placed in the layout when its
        // right is checked.
        super(funcObj);
        init();
        this.checkPermission();
    }

    /**
     * 初始化
     */
    public void init()
    {
        this.setLayout(new BorderLayout());
        JPanel rightPanel = this.initTablePanel();
        this.add(rightPanel, BorderLayout.CENTER);
        // Events are wired after the table exists, so the first reload in initAction can fill the
        // table and set combObject.
        this.initAction();
    }

    /**
     * 按钮权限
     */
    private void checkPermission()
    {
        this.checkRight("ADD", addButton);
        this.checkRight("EDIT", editButton);
        this.checkRight("DELETE", deleteButton);

    }

    /**
     * 初始化table界面
     * 
     * @return
     */
    private JPanel initSpecialCharacter()
    {
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(addButton);
        bottomPanel.add(editButton);
        bottomPanel.add(deleteButton);
        // The model starts with one empty placeholder row keyed 1; the first initTableProperty
        // call clears it.
        this.combValTableModel = new SysConfigTableModel(classes);
        VCIBaseTableNode specialCharacterTableNode = new VCIBaseTableNode(null);
        this.combValTableModel.addRow(1, specialCharacterTableNode);
        this.combValTable = new JTable(combValTableModel);
        this.combValTable.setRowHeight(25);
        // A click on any cell re-reads the selection through initContent.
        combValTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                initContent();
            }
        });

        // With no combinations loaded, the table is filled for id ""; otherwise it is filled for
        // the first item, which the combo box also shows as selected.
        if (this.classComBox.getItemCount() == 0)
        {
            this.initTableProperty("");
        }
        else
        {
            CombinationObject obj = (CombinationObject) this.classComBox.getItemAt(0);
            this.initTableProperty(obj.getId());
        }
        this.combValTable.setColumnSelectionAllowed(true);
        this.combValTable.setCellSelectionEnabled(false);

        JScrollPane js = new JScrollPane(this.combValTable);
        JPanel centerBottomCPanel = new JPanel();
        // Absolute positioning gives the panel no computed preferred size, so a fixed 400x70 is
        // set below to keep room for the value field in the SOUTH slot.
        centerBottomCPanel.setLayout(null);
        JLabel valueLabel = new JLabel(VALUE);
        valueLabel.setBounds(20, 10, 80, 25);

        valueText.setBounds(50, 10, 200, 25);
        centerBottomCPanel.add(valueLabel);
        centerBottomCPanel.add(valueText);
        centerBottomCPanel.setPreferredSize(new Dimension(400, 70));

        JPanel palTable = new JPanel(new BorderLayout());
        palTable.add(js, BorderLayout.CENTER);
        palTable.add(centerBottomCPanel, BorderLayout.SOUTH);

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(palTable, BorderLayout.CENTER);
        centerPanel.add(bottomPanel, BorderLayout.SOUTH);
        return centerPanel;
    }

    /**
     * 初始化带组合方式下拉框的表格面板
     * 
     * @return
     */
    private JPanel initTablePanel()
    {
        JPanel palTable = new JPanel();
        palTable.setBorder(new TitledBorder("组合方式取值范围"));
        palTable.setLayout(new BorderLayout());

        // The combo box must be filled before initSpecialCharacter reads its first item.
        this.initCharacterClassCombox();

        JPanel searchPal = new JPanel();
        // With a null layout, the fixed 300x40 preferred size is what gives the search row its
        // height in the NORTH slot.
        searchPal.setLayout(null);
        searchPal.setPreferredSize(new Dimension(300, 40));
        this.classLabel.setBounds(20, 10, 80, 25);
        this.classComBox.setBounds(78, 10, 200, 25);
        searchPal.add(classLabel);
        searchPal.add(classComBox);

        palTable.add(searchPal, BorderLayout.NORTH);
        palTable.add(initSpecialCharacter(), BorderLayout.CENTER);
        return palTable;
    }

    /**
     * 初始化组合方式下拉框
     */
    public void initCharacterClassCombox()
    {
        try
        {

            // Fetches every combination for the logged-in user and appends each in the returned
            // order; no listener is attached yet, so these additions trigger no reloads.
            CombinationObject[] objs = new RightManagementClientDelegate(
                    LogonApplication.getUserEntityObject()).fetchAllCombinations();
            int size = objs.length;
            for (int i = 0; i < size; i++)
            {
                this.classComBox.addItem(objs[i]);
            }
        }
        catch (VciException e)
        {
            // If the fetch fails, the error is shown over the main frame and the combo box stays
            // empty, so the table is later loaded for id "".
            VCIOptionPane.showError(LogonApplication.frame,
                    "RMIPFramework", e);
        }
    }

    /**
     * 根据组合方式ID初始化之下的组合方式取值范围
     * 
     * @param id
     */
    public void initTableProperty(String id)
    {
        try
        {
            // 清理table中的数据
            this.combValTableModel.list.clear();

            // Clearing the model and the field first makes every reload start from a blank grid,
            // even when the fetch below fails.
            valueText.setText("");

            CombinationValueObject[] combValueObjs = new RightManagementClientDelegate(
                    LogonApplication.getUserEntityObject()).fetchCombinationValuesByParentId(id);
            // Values are laid out row by row, twelve per row, and the row count rounds up.
            // Example: 25 values give 25/12 = 2 with remainder 1, so 3 rows, and the third row
            // holds only value index 24, in column "1".
            int length = combValueObjs.length;
            int rowLength = length / 12;
            if (length % 12 != 0)
            {
                rowLength = rowLength + 1;
            }
            for (int i = 0; i < rowLength; i++)
            {
                VCIBaseTableNode combValueTableNode = new VCIBaseTableNode(null);
                for (int column = 0; column < 12; column++)
                {
                    // Guards the last, partly filled row; positions past the end are left unset,
                    // and initContent treats them as empty cells.
                    if (i * 12 + column < length)
                    {
                        CombinationValueObject combValObject = combValueObjs[i * 12 + column];
                        // Property names are the column numbers "1" to "12", counted from one.
                        String name = String.valueOf(column + 1);
                        combValueTableNode.setPropertyValueByName(name, combValObject);
                    }

                }
                // Rows are keyed from 1 upward, in the same order as the fetched values.
                this.combValTableModel.addRow(i + 1, combValueTableNode);
            }
            // The model is set again and a data change is fired so the table redraws with the new
            // rows.
            this.combValTable.setModel(combValTableModel);
            this.combValTableModel.fireTableDataChanged();
        }
        catch (VciException e)
        {
            VCIOptionPane.showError(LogonApplication.frame,
                    "RMIPFramework", e);
        }
    }
    
    public void initContent()
    {
        // Reads the cell under the current selection. A cell holding a CombinationValueObject
        // becomes the current value and fills the text field; any other content, such as a blank
        // slot in the last row, clears both.
        int rowIndex = this.combValTable.getSelectedRow();
        int columnIndex = this.combValTable.getSelectedColumn();
        Object combValObj = this.combValTableModel.getValueAt(rowIndex, columnIndex);
        if (combValObj instanceof CombinationValueObject)
        {
            combinationValueObject =  (CombinationValueObject) combValObj;
            valueText.setText(combinationValueObject.getValue());
        }
        else
        {
            combinationValueObject = null;
            valueText.setText("");
        }
    }
    

    /**
     * 初始化event事件
     */
    public void initAction()
    {
        // The listener is attached after the combo box is filled; the direct call below then loads
        // the table once for the current selection and sets combObject.
        this.classComBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                classCombox_conform();
            }
        });
        this.classCombox_conform();
        // Each button gets its own listener, built from this panel and an operation name: add,
        // modify or delete.
        addButton.addActionListener(new CombinationValueActionListener(this, "add"));
        editButton.addActionListener(new CombinationValueActionListener(this, "modify"));
        deleteButton.addActionListener(new CombinationValueActionListener(this, "delete"));
    }

    /**
     * classComboBox的change事件
     */
    private void classCombox_conform()
    {
        String id = "";
        // An index of -1 means no item is selected; the table is then loaded for id "" and
        // combObject keeps its previous value.
        int select = this.classComBox.getSelectedIndex();
        if (select >= 0)
        {
            CombinationObject obj = (CombinationObject) (this.classComBox.getSelectedItem());
            this.combObject = obj;
            id = obj.getId();
        }
        this.initTableProperty(id);
    }

    /**
     * 将start之后的选中行索引各减一
     * 
     * @param start
     * @param selRows
     */
    private void decreaseSelRows(int start, Integer[] selRows)
    {
        // Lowers each entry after position start by one and leaves start and earlier entries as
        // they are. Example: start 0 and {2, 5, 7} become {2, 4, 6}. Entries after start must be
        // non-null.
        for (int i = start + 1; i < selRows.length; i++)
        {
            selRows[i] = selRows[i].intValue() - 1;
        }
    }

    public CombinationValueObject getCombinationValueObject()
    {
        // Returns the value from the last cell click, or null if that click hit an empty cell or
        // no cell has been clicked yet.
        return combinationValueObject;
    }
    
    public CombinationObject getCombinationObject()
    {
        return this.combObject;
    }

    public TransmitTreeObject getTransmitTreeObject()
    {
        return transmitTreeObject;
    }

    public void setValueText(String value)
    {
        this.valueText.setText(value);
    }

    public VCIJComboBox getClassComBox()
    {
        return this.classComBox;
    }

    public String getValueText()
    {
        // Trimmed, so input made only of spaces comes back as an empty string.
        return this.valueText.getText().trim();
    }
}

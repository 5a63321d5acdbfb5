/*
 * Lets the user change the widths and visibility of another table panel's columns in a modal
 * dialog, and applies nothing to that table until OK passes validation. A nested data provider
 * lists one row per column name of the target table's provider. Each row starts with the target's
 * current column width and visible set to true. A map from column name to column-model index,
 * built from that provider's data-column start index, ties each row back to its target column.
 * Widths change either in the width cell or through the bottom field, which copies its value to
 * the selected rows. On OK every row must hold a width in 0..2000, hidden rows are set to width 0,
 * and the widths are written into the target's column model; buildDialog must be called after
 * construction to create the content.
 */
package com.taltatro.client.ui.swing.components.table.setting;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJIntegerTextField;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/****************************************************************************************************
 * 列设置对话框
 * -打开对话框时读取表格各列的当前列宽，宽度与显示的修改只针对对话框内容
 * -点击确定，才设置到表格的相应列；取消，不做任何修改；不显示的列宽度设为0
 ****************************************************************************************************/
public class ColumnSettingDialog<T>
        extends VCIJDialog
        implements ActionListener {
    private static final long serialVersionUID = 2685955148137843953L;

    /**
     * The table being configured: its widths are read when the rows are built and written only on
     * OK.
     */
    private VCIJTablePanel<T> tablePanel = null;
    /**
     * Shared width field, starting at 100: filled from a clicked row or from the width cell
     * editor, and read by widthSet.
     */
    private VCIJIntegerTextField txtWidth = new VCIJIntegerTextField("100");
    private VCIJButton btnWidthSet = VCISwingUtil.createVCIJButton("widthSet", "设定", "设定", "table_edit.png", this);
    private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png", this);
    private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png", this);

    /**
     * Creates a modal dialog owned by the client main frame, 700 by 550, placed relative to the
     * target table; the content is added only by buildDialog.
     */
    public ColumnSettingDialog(VCIJTablePanel<T> tablePanel) {
        super(VCISwingUtil.getClientMainFrame(), true);
        this.tablePanel = tablePanel;
        this.setTitle("列设置");
        this.setSize(new Dimension(700, 550));
        this.setLocationRelativeTo(tablePanel);
        this.setModal(true);
    }

    /**
     * Builds the dialog content; the dialog stays empty until this runs.
     */
    public void buildDialog() {
        this.init();
    }

    private void init() {
        this.setLayout(new BorderLayout());
        this.add(this.getNouthPanel(), BorderLayout.NORTH);
        this.add(this.getCenterContentPanel(), BorderLayout.CENTER);
        this.add(this.getSouthButtonPanel(), BorderLayout.SOUTH);
    }

    private VCIJPanel getNouthPanel() {
        return new VCIJPanel();
    }

    /**
     * Supplies the rows of the settings table, one per column name of the target table's provider,
     * and fills the outer column list and name-to-index map when it is constructed.
     */
    class SettingTableDataProvider extends AbstractVCIJTableDataProvider<SettingDataStruct> {
        SettingTableDataProvider() {
            tablePanelColumns = tablePanel.getDataProvider().getSpecialColumns();
            //原生表的属性名称->列序号
            int index = ((AbstractVCIJTableDataProvider<?>) tablePanel.getDataProvider()).getDataColumnStartIndex();
            for (String columnName : tablePanelColumns) {
                tablePanelColumnNameToIndexMap.put(columnName, index++);
            }
        }

        @Override
        public Class<?>[] getClasses() {
            // Column 0 is the row checkbox, so it is typed Boolean; every other column takes the
            // class of its header string, which is String, except the visible column, which is
            // typed Boolean so it shows as a checkbox.
            String[] columns = this.getColumns();
            classes = new Class<?>[this.getColumns().length];
            classes[0] = Boolean.class;
            for (int i = 1; i < classes.length; i++) {
                classes[i] = columns[i].getClass();
                if (columns[i].equals(COLUMN_VISIABLE)) {
                    classes[i] = Boolean.class;
                }
            }
            return classes;
        }

        @Override
        public String[] getSpecialColumns() {
            return new String[]{COLUMN_NAME, COLUMN_WIDTH, COLUMN_VISIABLE};
        }

        @Override
        public int getTotal() {
            // One row per target column, the same count that getDatas returns.
            return ColumnSettingDialog.this.tablePanel.getDataProvider().getSpecialColumns().length;
        }

        /**
         * Every row starts with visible set to true, whatever the target column's current width; a
         * column hidden earlier therefore appears as visible with width 0 until its box is
         * unchecked again.
         */
        @Override
        public VCIJTableNode<SettingDataStruct> getNewRowNode(SettingDataStruct dataObj) {
            VCIJTableNode<SettingDataStruct> tableNode = new VCIJTableNode<SettingDataStruct>(dataObj);
            tableNode.setPropertyValue(COLUMN_NAME, dataObj.attrName);
            int width = getColumnWidth(dataObj.attrName);
            tableNode.setPropertyValue(COLUMN_WIDTH, width);
            tableNode.setPropertyValue(COLUMN_VISIABLE, true);
            return tableNode;
        }

        /**
         * Falls back to the target's default width when the name has no mapping or its index lies
         * past the end of the target's column model, so a short model does not throw.
         */
        private int getColumnWidth(String columnName) {
            int res = tablePanel.getColumnDefaultWidth();
            if (tablePanelColumnNameToIndexMap.containsKey(columnName)) {
                TableColumnModel tcm = tablePanel.getTable().getColumnModel();
                int columnIndex = tablePanelColumnNameToIndexMap.get(columnName);
                if (columnIndex < tcm.getColumnCount()) {
                    TableColumn tc = tcm.getColumn(columnIndex);
                    res = tc.getWidth();
                }
            }
            return res;
        }

        @Override
        public SettingDataStruct[] getDatas(int pageIndex, int pageSize) {
            LinkedList<SettingDataStruct> list = new LinkedList<SettingDataStruct>();
            String[] columns = tablePanel.getDataProvider().getSpecialColumns();
            for (String column : columns) {
                SettingDataStruct data = new SettingDataStruct();
                data.attrName = column;
                list.add(data);
            }
            return list.toArray(new ColumnSettingDialog.SettingDataStruct[0]);
        }
    }

    /**
     * Both are created in getCenterContentPanel and stay null until buildDialog runs.
     */
    private SettingTableDataProvider dataProvider = null;
    private VCIJTablePanel<SettingDataStruct> settingTablePanel = null;

    private VCIJPanel getCenterContentPanel() {
        VCIJPanel pal = new VCIJPanel();
        dataProvider = new SettingTableDataProvider();
        settingTablePanel = new VCIJTablePanel<SettingDataStruct>(dataProvider);
        settingTablePanel.setShowCheckbox(true);
        settingTablePanel.setShowPaging(false);
        settingTablePanel.setShowExport(false);
        settingTablePanel.setShowColumnSetting(false);
        settingTablePanel.setReorderingAllowed(false);
        settingTablePanel.setEnableSorter(false);

        // Indices 3 and 4 of the settings table are the width and visible columns, the same
        // indices used below for the editor and the column widths.
        LinkedList<Integer> editableColumnList = new LinkedList<Integer>();
        editableColumnList.add(3);//宽度列索引
        editableColumnList.add(4);//显示列索引
        settingTablePanel.setEdiableColumnList(editableColumnList);

        LinkedHashMap<Integer, Integer> columnWidthMaps = new LinkedHashMap<Integer, Integer>();
        columnWidthMaps.put(3, 60);
        columnWidthMaps.put(4, 40);
        settingTablePanel.setColumnWidthMaps(columnWidthMaps);

        // The column model holds its columns only after the panel is built and filled, so the
        // editor for column 3 is installed afterwards.
        settingTablePanel.buildTablePanel();
        settingTablePanel.refreshTableData();

        // The width cell is edited in an integer field; when editing stops or is cancelled, the
        // editor's value is copied into the bottom width field.
        settingTablePanel.getTable().getColumnModel().getColumn(3)
                .setCellEditor(new DefaultCellEditor(new VCIJIntegerTextField("")));
        settingTablePanel.getTable().getColumnModel().getColumn(3).getCellEditor()
                .addCellEditorListener(new CellEditorListener() {
                    @Override
                    public void editingStopped(ChangeEvent e) {
                        editionEvent(e);
                    }

                    @Override
                    public void editingCanceled(ChangeEvent e) {
                        editionEvent(e);
                    }

                    private void editionEvent(ChangeEvent e) {
                        DefaultCellEditor editor = (DefaultCellEditor) e.getSource();
                        Object value = editor.getCellEditorValue();
                        setValueToText(value);
                    }
                });
        // Stopping the width edit first commits any value typed into a cell before the clicked
        // row's width is copied into the bottom field.
        settingTablePanel.getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                settingTablePanel.getTable().getColumnModel().getColumn(3).getCellEditor().stopCellEditing();
                settingTablePanel_mouseClicked(e);
            }
        });
        pal = settingTablePanel;
        return pal;
    }

    private void settingTablePanel_mouseClicked(MouseEvent e) {
        Point point = e.getPoint();
        // rowAtPoint returns -1 outside the rows, hence the check below; the view row is used
        // directly as the model list index, which holds because sorting is disabled for this
        // table.
        int row = settingTablePanel.getTable().rowAtPoint(point);
        int column = settingTablePanel.getTable().columnAtPoint(point);
        if (row >= 0 && column >= 0) {
            VCIJTableNode<SettingDataStruct> tableNode = settingTablePanel.getTableModel().getList().get(row);
            Object value = tableNode.getPropertyValue(COLUMN_WIDTH);
            setValueToText(value);
        }
    }

    private void setValueToText(Object value) {
        txtWidth.setText(String.valueOf(value));
    }

    /**
     * Digits only: a minus sign, spaces or an empty string do not match, so negative or blank
     * widths are rejected before parsing.
     */
    private Pattern ptnNumber = Pattern.compile("[0-9]+");
    final String COLUMN_NAME = "属性名称";
    final String COLUMN_WIDTH = "宽度";
    final String COLUMN_VISIABLE = "显示";
    /**
     * Filled by the provider's constructor; the map gives each column name its index in the
     * target's column model and is used both to read the current widths and to write them back.
     */
    private String[] tablePanelColumns = new String[0];
    private LinkedHashMap<String, Integer> tablePanelColumnNameToIndexMap = new LinkedHashMap<String, Integer>();

    /**
     * Backing object for one settings row; width holds the value applied on OK and is set from the
     * width cell only by columnWidthIsOk.
     */
    class SettingDataStruct {
        SettingDataStruct() {
            width = tablePanel.getColumnDefaultWidth();
            index = 1;
        }

        String attrName = "";
        int width;
        int index;
    }

    private VCIJPanel getSouthButtonPanel() {
        VCIJPanel pal = new VCIJPanel(new BorderLayout());
        VCIJLabel lblInfo = new VCIJLabel("<html><p color='blue'>1、鼠标双击数据行或按F2键，进入编辑状态，按回车键（Enter）结束编辑</p></html>");
        Font font = lblInfo.getFont();
        lblInfo.setFont(new Font(font.getFamily(), Font.BOLD, 14));
        pal.add(lblInfo, BorderLayout.CENTER);

        VCIJPanel palBtn = new VCIJPanel();
        VCIJLabel lbl = new VCIJLabel("宽度");
        palBtn.add(lbl);
        // widthSet runs on every key release, so each keystroke applies the field's text to the
        // selected rows at once and shows an error if no row is selected or the text is not a
        // valid width.
        txtWidth.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                widthSet();
            }
        });
        palBtn.add(txtWidth);
        palBtn.add(btnWidthSet);
        palBtn.add(btnOk);
        palBtn.add(btnCancel);
        pal.add(palBtn, BorderLayout.SOUTH);
        return pal;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if (actionCommand.equals(btnWidthSet.getActionCommand())) {
            widthSet();
        } else if (actionCommand.equals(btnOk.getActionCommand())) {
            ok();
        } else if (actionCommand.equals(btnCancel.getActionCommand())) {
            cancel();
        }
    }

    /**
     * Writes the bottom field's text into the width cell of every selected row. Those cells then
     * hold a String, while untouched rows still hold the Integer read from the target, which is
     * why later code reads the cell through toString.
     */
    private void widthSet() {
        int[] rows = settingTablePanel.getSelectedRowIndexs();
        if (rows.length == 0) {
            VCIJOptionPane.showError(this, "请先选择数据！");
            return;
        }
        boolean isOk = isValidNumber(0, "", txtWidth.getText(), false);
        if (!isOk) {
            return;
        }
        List<VCIJTableNode<SettingDataStruct>> list = settingTablePanel.getTableModel().getList();
        for (int row : rows) {
            VCIJTableNode<SettingDataStruct> tableNode = list.get(row);
            tableNode.setPropertyValue(COLUMN_WIDTH, txtWidth.getText());
        }
        // Repaints the settings table so the new cell values show.
        settingTablePanel.validate();
        settingTablePanel.updateUI();
    }

    /**
     * Validation also stores the final width in each row's struct, so setTablePanelWidth must run
     * after it; if any row fails, the target table is left unchanged and the dialog stays open.
     */
    private void ok() {
        boolean b = this.columnWidthIsOk();
        if (!b) {
            return;
        }
        this.setTablePanelWidth();
        tablePanel.validate();
        tablePanel.updateUI();
        this.close(DialogResult.OK);
    }

    /**
     * Applies each row's width to its mapped target column: a width of 120 sets width and
     * preferred width to 120 and the maximum to 240, while a hidden row's width of 0 sets a
     * maximum of 0, which keeps the column collapsed.
     */
    private void setTablePanelWidth() {
        TableColumnModel tcm = tablePanel.getTable().getColumnModel();
        LinkedList<VCIJTableNode<SettingDataStruct>> list = settingTablePanel.getTableModel().getList();
        for (int i = 0; i < list.size(); i++) {
            VCIJTableNode<SettingDataStruct> tableNode = list.get(i);
            String columnName = tableNode.getPropertyValue(COLUMN_NAME).toString();
            if (tablePanelColumnNameToIndexMap.containsKey(columnName)) {
                int columnIndex = tablePanelColumnNameToIndexMap.get(columnName);
                if (columnIndex < tcm.getColumnCount()) {
                    TableColumn tc = tcm.getColumn(columnIndex);
                    //set column width
                    int width = tableNode.getObject().width;
                    tc.setWidth(width);
                    tc.setMaxWidth(width * 2);
                    tc.setPreferredWidth(width);
                }
            }
        }
    }

    /**
     * Walks the rows in order and stops at the first invalid width, reporting its 1-based row
     * number; rows before it have already been rewritten. A row with visible unchecked and width
     * 150 ends with width 0 in both the cell and the struct. Returns false when there are no rows,
     * so OK then does nothing.
     */
    private boolean columnWidthIsOk() {
        boolean res = false;
        LinkedList<VCIJTableNode<SettingDataStruct>> list = settingTablePanel.getTableModel().getList();
        for (int i = 0; i < list.size(); i++) {
            VCIJTableNode<SettingDataStruct> tableNode = list.get(i);
            String columnName = tableNode.getPropertyValue(COLUMN_NAME).toString();
            String widthString = tableNode.getPropertyValue(COLUMN_WIDTH).toString();
            boolean isOk = isValidNumber(i + 1, columnName, widthString, true);
            if (!isOk) {
                return false;
            }
            int width = Integer.valueOf(widthString);
            boolean visiable = Boolean.valueOf(tableNode.getPropertyValue(COLUMN_VISIABLE).toString());
            if (!visiable) {
                width = 0;
            }
            //更新数据绑定对象的宽度
            tableNode.setPropertyValue(COLUMN_WIDTH, String.valueOf(width));
            tableNode.getObject().width = width;
            res = true;
        }
        return res;
    }

    /**
     * Checks the text twice. The digit pattern rejects anything that is not digits. Parsing then
     * rejects values outside 0..2000 and digit strings too long for an int, such as 99999999999,
     * which throw NumberFormatException. Every failure shows the same message.
     */
    private boolean isValidNumber(int rowIndex, String columnName, String numberString, boolean showRowInfo) {
        boolean res = false;
        String errorMessage = "列宽只能是大于等于0、小于等于" + 2000 + "的正整数";
        if (showRowInfo) {
            // The row number is passed as a string so MessageFormat inserts it without number
            // formatting; the curly quotes around the name are not ASCII apostrophes, so
            // MessageFormat does not treat them as quoting.
            errorMessage = MessageFormat.format("第{0}行‘{1}’的" + errorMessage, String.valueOf(rowIndex), columnName);
        }
        boolean isNumber = ptnNumber.matcher(numberString).matches();
        if (!isNumber) {
            VCIJOptionPane.showError(this, errorMessage);
            return false;
        }
        try {
            Integer i = Integer.valueOf(numberString);
            if (i < 0 || i > 2000) {
                throw new NumberFormatException(errorMessage);
            }
        } catch (Exception ex) {
            VCIJOptionPane.showError(this, errorMessage);
            return false;
        }
        res = true;
        return res;
    }

    private void cancel() {
        this.close(DialogResult.CANCEL);
    }

    /**
     * Releases and hides the window, then records the result for the caller; cancel passes CANCEL
     * without applying any width.
     */
    private void close(DialogResult dialogResult) {
        dispose();
        setVisible(false);
        setDialogResult(dialogResult);
    }
}

/*
 * Builds the command-button strip for a table region, laid out left-aligned with wrapping, from
 * buttons fetched once through getButtonsByTabPageId for the tab id and owner panel. A button
 * whose action command is "editInTable" is not shown itself. It becomes start-edit,
 * clear-selection and end-edit buttons, but only when the owner is a TablePanel that supports cell
 * editing, and their clicks return through actionPerformed. Start and end switch cell editing on
 * the owner's data table, swap which buttons are enabled and set the editing flag. End also
 * commits any open cell editor and saves through an EditableTablePanel, using the parameters
 * loaded by initParams. init must be called before any button appears.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.BasePanel;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.tableArea.editable.EditableTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLTabButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JToggleButton;

/**
 * 表格组件的命令按钮组件
 */
public class TablePanelButtonAreaPanel extends BasePanel implements ActionListener {
    private static final long serialVersionUID = 5729565844495488380L;

    private String tabId = "";

    private IRegionPanel ownerPanel = null;

    private Map<String, String> params = new HashMap<String, String>();

    public TablePanelButtonAreaPanel(String tabId, String cookieId, String pageId, PLDefination pl, DataModelFactory dataModelFactory, IRegionPanel ownerPanel) {
        super(dataModelFactory, cookieId, pageId, pl);
        this.tabId = tabId;
        this.ownerPanel = ownerPanel;
    }

    public void init() {
        this.setLayout(new WrapLayout(WrapLayout.LEFT));// 流式布局
        // Runs after the layout is set, so every button added below is placed by the wrapping
        // layout.
        getButtonPanel();
    }

    /**
     * 创建按钮面板。
     */
    private void getButtonPanel() {
        VCIJButton[] btns = getBtns();
        for (VCIJButton btn : btns) {
            // The editInTable button is never added. If the owner is not a TablePanel, or its
            // table does not support cell editing, nothing is shown in its place.
            if ("editInTable".equals(btn.getActionCommand())) {
                addEditButtons(this);
            } else {
                this.add(btn);
            }
        }
    }

    public String getTabId() {
        return this.tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public IRegionPanel getOwnerPanel() {
        return this.ownerPanel;
    }

    public void setOwnerPanel(IRegionPanel ownerPanel) {
        this.ownerPanel = ownerPanel;
    }

    private VCIJButton[] btns = null;

    /**
     * Fetched lazily on first call with the tabId and ownerPanel current at that moment. Later
     * setTabId or setOwnerPanel calls do not refetch unless setBtns(null) clears the cache.
     */
    public VCIJButton[] getBtns() {
        if (btns == null) {
            btns = getButtonsByTabPageId(this.getTabId(), ownerPanel);
        }
        return btns;
    }

    public void setBtns(VCIJButton[] btns) {
        this.btns = btns;
    }

    private TablePanel tablePanel = null;

    /**
     * The start button is a toggle, so it stays visibly pressed while editing. The other two
     * receive this panel as their listener argument when they are created.
     */
    private JToggleButton btnStartEditor = new JToggleButton("开始编辑", VCISwingUtil.createImageIcon("lock_open.png"));
    private VCIJButton btnClearSelected = VCISwingUtil.createVCIJButton("clearSelected", "清除已选", "", "clear.gif", this);
    private VCIJButton btnStopEditor = VCISwingUtil.createVCIJButton("endEditor", "结束编辑", "", "lock_edit.png", this);

    private void addEditButtons(VCIJPanel pal) {
        if (ownerPanel instanceof TablePanel) {
            initParams();
            // The editable flag becomes true for any TablePanel owner, even when the table does
            // not support cell editing and no edit buttons are added.
            setEditable(true);
            btnStartEditor.setActionCommand("startEditor");
            btnStartEditor.addActionListener(this);
            this.tablePanel = (TablePanel) ownerPanel;

            // 表格支持单元格编辑时才加入编辑按钮
            if (tablePanel.isSupportEditTableCell()) {
                pal.add(btnStartEditor);
                pal.add(btnClearSelected);
                pal.add(btnStopEditor);

                // Clear and stop begin disabled. Only startEditor enables them.
                btnClearSelected.setEnabled(false);
                btnStopEditor.setEnabled(false);
            }
        }
    }

    /**
     * 初始化 修改表格行的参数信息
     */
    private void initParams() {
        String oid = this.ownerPanel.getPageDefinition().plOId;
        try {
            PLTabButton[] buttons = UITools.getService().getPLTabButtonsByTableOId(oid);
            String buttonOid = "";
            // With no break, the last match assigned is the lowest index, so the first editInTable
            // button in array order wins. Example: if buttons 0 and 2 both map to editInTable,
            // index 2 is assigned first and index 0 then overwrites it.
            for (int i = buttons.length - 1; i >= 0; i--) {
                PLAction action = UITools.getService().getPLActionById(buttons[i].plActionOId);
                if (action != null) {
                    if("editInTable".equals(action.plCode)){
                        buttonOid = buttons[i].plOId;
                    }
                }
            }
            PLCommandParameter[] btnParams = UITools.getService().getPLCommandParametersByCommandOId(buttonOid);
            for (PLCommandParameter cp : btnParams) {
                String key = cp.plKey;
                String value = cp.plValue;
                // A repeated key keeps the later parameter's value. The map is never cleared, so
                // repeated calls add to earlier entries.
                params.put(key, value);
            }
        } catch (PLException e) {
            // On a service failure the error is only printed, and params keeps whatever was stored
            // before it.
            e.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        // Dispatch goes by command string. Start's command is set in addEditButtons, and the other
        // two get theirs at creation.
        if (actionCommand.equals(this.btnStartEditor.getActionCommand())) {
            startEditor();

        } else if (actionCommand.equals(this.btnClearSelected.getActionCommand())) {
            clearSelected();

        } else if (actionCommand.equals(this.btnStopEditor.getActionCommand())) {
            endEditor();
        }
    }

    /**
     * 清除已选择checkbox 如果正在编辑此单元格，就取消编辑
     */
    private void clearSelected() {
        // The in-progress edit is discarded before the checkboxes are cleared, so the open
        // editor's value is not written back into a cleared row.
        if (tablePanel.getDataTablePanel().getTable().getCellEditor() != null) {
            tablePanel.getDataTablePanel().getTable().getCellEditor().cancelCellEditing();
        }
        tablePanel.getDataTablePanel().clearCheckboxSelected();
    }

    private boolean editable = false;

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private boolean editing = false;

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    private void startEditor() {
        tablePanel.getDataTablePanel().setCellEditable(true);
        // Editing mode turns this option off, and endEditor turns it back on.
        tablePanel.getDataTablePanel().setLastClickRowToChecked(false);
        btnStartEditor.setEnabled(false);
        btnStartEditor.setSelected(true);
        btnClearSelected.setEnabled(true);
        btnStopEditor.setEnabled(true);

        setEditing(true);
    }

    private void endEditor() {
        try {
            // 提交正在编辑的单元格后保存修改
            if (tablePanel.getDataTablePanel().getTable().isEditing()) {
                // Stopping the editor commits the typed value to the table, so saveChange sees the
                // last edited cell.
                tablePanel.getDataTablePanel().getTable().getCellEditor().stopCellEditing();
            }
            saveChange();
        } catch (Exception e) {
            e.printStackTrace();
            // The error is shown to the user, and the finally block still returns the UI to its
            // non-editing state.
            UIFUtils.showErrorMessage(tablePanel, e);

        } finally {
            tablePanel.getDataTablePanel().setCellEditable(false);
            tablePanel.getDataTablePanel().setLastClickRowToChecked(true);
            btnStartEditor.setEnabled(true);
            btnStartEditor.setSelected(false);
            btnClearSelected.setEnabled(false);
            btnStopEditor.setEnabled(false);

            setEditing(false);
        }
    }

    private void saveChange() throws Exception {
        // For a plain TablePanel nothing is saved, and ending the edit only resets the buttons and
        // the table.
        if (tablePanel instanceof EditableTablePanel) {
            ((EditableTablePanel) tablePanel).saveChange(params);
        }
    }
}

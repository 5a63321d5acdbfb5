/*
 * Lets the user pick one business type from a paged table and hands its name back through
 * getSelectedBtmTypeName. buildDialog lays out a borderless window holding a
 * BtmTypePopupTablePanel above OK and Cancel buttons. loadData refreshes the table, so it must
 * follow buildDialog. A choice comes either from clicking a row or from OK, which accepts exactly
 * one checked row or, with none checked, the highlighted row. Every exit goes through close, which
 * records the dialog result, runs any registered callback and hides the window.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.corba.omd.btm.BizType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class BtmTypePopupDialog extends BasePopupDialog {
    private static final long serialVersionUID = 7777846452758890109L;

    private BtmTypePopupTablePanel btmTypeTablePanel = null;

    public BtmTypePopupDialog(UIComptDesignDialog ownedUIComptDesignDialog,
                              VCIJTextField searchInputTxt) {
        super(ownedUIComptDesignDialog, searchInputTxt);
    }

    @Override
    public void buildDialog() {
        init();
        super.setBuildCompleted(true);
    }

    private void init() {
        initUI();
    }

    private void initUI() {
        this.setUndecorated(true);
        this.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        this.setLayout(new BorderLayout());
        VCIJPanel pal = new VCIJPanel(new BorderLayout());
        Border bd = new LineBorder(Color.black);
        pal.setBorder(bd);

        btmTypeTablePanel = new BtmTypePopupTablePanel(this);
        btmTypeTablePanel.buildTablePanel();
        // A single click on a data cell picks that row and closes the dialog at once. Clicks
        // outside any row give -1 from rowAtPoint, and clicks in column 0 are ignored.
        btmTypeTablePanel.getTablePanel().getTable().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = btmTypeTablePanel.getTablePanel().getTable().rowAtPoint(e.getPoint());
                int column = btmTypeTablePanel.getTablePanel().getTable().columnAtPoint(e.getPoint());
                if (row >= 0 && column > 0) {
                    setBtmTypeNameTableRowIndex(row);
                } else {
                    return;
                }
            }
        });

        pal.add(btmTypeTablePanel, BorderLayout.CENTER);
        pal.add(getSouthButtonPanel(), BorderLayout.SOUTH);
        this.add(pal, BorderLayout.CENTER);
    }

    private VCIJPanel getSouthButtonPanel() {
        VCIJPanel pal = new VCIJPanel();
        pal.add(btnOk);
        pal.add(btnCancel);
        return pal;
    }

    /**
     * Created as a field initializer, so the button exists before initUI adds it to the south
     * panel.
     */
    private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定",
            "accept.png",
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnOk_actionPerformed(e, true);
                }
            });

    /**
     * The fromBtnOk flag chooses between the checked-rows path and using the highlighted table row
     * directly. Example: two checked rows show the single-choice message and keep the dialog open.
     * No checked rows with row 4 highlighted resolves through setBtmTypeNameTableRowIndex(4).
     */
    private void btnOk_actionPerformed(ActionEvent e, boolean fromBtnOk) {
        if (fromBtnOk) {
            BizType[] sels = btmTypeTablePanel.getTablePanel().getSelectedRowObjectsList().toArray(new BizType[]{});
            // The user is asked to choose first only when nothing is checked and no row is
            // highlighted either.
            if (sels.length == 0&&!isSelected()) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "请先选择数据");
                return;
            }
            if(sels.length>=2){
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "只能选择一条数据");
                return;
            }
            if (sels.length == 0) {
                // nothing checked, fall back to the highlighted table row
                setBtmTypeNameTableRowIndex(btmTypeTablePanel.getTablePanel().getTable().getSelectedRow());
                return;
            }
            setBtmTypeName(sels[0]);
            close(VCIJDialog.DialogResult.OK);
        } else {
            int row = btmTypeTablePanel.getTablePanel().getTable().getSelectedRow();
            setBtmTypeNameTableRowIndex(row);
        }
    }

    /**
     * Bounds check against the model's list: -1 from getSelectedRow, or an index past the current
     * page's rows, does nothing and leaves the dialog open.
     */
    private void setBtmTypeNameTableRowIndex(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < btmTypeTablePanel.getTablePanel().getTableModel().getList().size()) {
            BizType bi = btmTypeTablePanel.getTablePanel().getSpecialObjectByRowIndex(rowIndex);
            setBtmTypeName(bi);
            close(VCIJDialog.DialogResult.OK);
        }
    }

    private void setBtmTypeName(BizType  bi) {
        selectedBtmTypeName = bi.name;
    }

    /**
     * Starts empty and is overwritten only on a successful pick, so after Cancel it still holds
     * the initial value or an earlier choice.
     */
    private String selectedBtmTypeName = "";

    public String getSelectedBtmTypeName() {
        return selectedBtmTypeName;
    }

    private boolean isSelected() {
        if (btmTypeTablePanel.getTablePanel().getTable().getSelectedRow() >= 0) {
            return true;
        }
        return false;
    }

    private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消",
            "cancel.png",
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed(e);
                }
            });

    private void btnCancel_actionPerformed(ActionEvent e) {
        close(VCIJDialog.DialogResult.CANCEL);
    }

    /**
     * The result is stored before the callback runs. The window is hidden rather than disposed, so
     * its built components remain for a later showing.
     */
    private void close(VCIJDialog.DialogResult dialogRes) {
        this.setDialogResult(dialogRes);
        if (getDialogCallback() != null) {
            getDialogCallback().run();
        }
        this.setVisible(false);
    }

    public BtmTypePopupTablePanel getBtmTypeTablePanel() {
        return btmTypeTablePanel;
    }

    public void setBtmTypeTablePanel(BtmTypePopupTablePanel btmTypeTablePanel) {
        this.btmTypeTablePanel = btmTypeTablePanel;
    }

    /**
     * Asks the table panel to refresh. btmTypeTablePanel is null until buildDialog runs, so this
     * must come after it.
     */
    @Override
    public void loadData() {
        btmTypeTablePanel.getTablePanel().refreshTableData();
    }
}

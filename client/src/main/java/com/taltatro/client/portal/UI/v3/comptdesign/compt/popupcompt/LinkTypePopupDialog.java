/*
 * Lets the user pick one link type from a LinkTypePopupTablePanel and returns its name through
 * getSelectedPortalVIName. It follows the same flow as the business-type popup. buildDialog
 * creates a borderless window with the table above OK and Cancel, and loadData refreshes the
 * table, so it must follow buildDialog. A pick comes from clicking a row or from pressing OK with
 * one checked or highlighted row. Every exit goes through close, which records the result, runs
 * any registered callback and hides the window.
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
import com.taltatro.corba.omd.ltm.LinkType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class LinkTypePopupDialog extends BasePopupDialog {


    private static final long serialVersionUID = -8179948797311106093L;
    /**
     * Set only by the constructor and read only through getBtmLinKTypeTxt in the code here.
     */
    private VCIJTextField btmLinKTypeTxt = null;

    private LinkTypePopupTablePanel linkTypeTablePanel = null;



    public LinkTypePopupDialog(UIComptDesignDialog ownedUIComptDesignDialog, VCIJTextField searchInputTxt, VCIJTextField btmLinkTypeTxt) {
        super(ownedUIComptDesignDialog, searchInputTxt);
        this.btmLinKTypeTxt = btmLinkTypeTxt;
    }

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

        // Constructed and built here, so linkTypeTablePanel stays null until buildDialog runs.
        linkTypeTablePanel = new LinkTypePopupTablePanel(this);
        linkTypeTablePanel.buildTablePanel();
        // Clicking any row in a column other than 0 picks that row and closes the dialog;
        // rowAtPoint gives -1 outside the rows, which is ignored.
        linkTypeTablePanel.getTablePanel().getTable().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = linkTypeTablePanel.getTablePanel().getTable().rowAtPoint(e.getPoint());
                int column = linkTypeTablePanel.getTablePanel().getTable().columnAtPoint(e.getPoint());
                if (row >= 0 && column > 0) {
                    setBtmTypeNameTableRowIndex(row);
                } else {
                    return;
                }
            }
        });

        pal.add(linkTypeTablePanel, BorderLayout.CENTER);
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
     * Field initializer, so the button exists before initUI adds it.
     */
    private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定",
            "accept.png",
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnOk_actionPerformed(e, true);
                }
            });

    /**
     * With fromBtnOk true, the outcome depends on the rows checked. Nothing checked and nothing
     * highlighted shows a prompt, and two or more checked shows a single-choice prompt. None
     * checked falls back to the highlighted row, and exactly one checked is taken and closes with
     * OK. With false, the highlighted row is used directly.
     */
    private void btnOk_actionPerformed(ActionEvent e, boolean fromBtnOk) {
        if (fromBtnOk) {
             LinkType[] sels = linkTypeTablePanel.getTablePanel().getSelectedRowObjectsList().toArray(new  LinkType[]{});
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
                setBtmTypeNameTableRowIndex(linkTypeTablePanel.getTablePanel().getTable().getSelectedRow());
                return;
            }
            setSelectedLinkTypeName(sels[0]);
            close(VCIJDialog.DialogResult.OK);
        } else {
            int row = linkTypeTablePanel.getTablePanel().getTable().getSelectedRow();
            setBtmTypeNameTableRowIndex(row);
        }
    }

    /**
     * Stores the link type at rowIndex and closes with OK. The index must fall within the current
     * page's list, so -1 from getSelectedRow is ignored and the dialog stays open.
     */
    private void setBtmTypeNameTableRowIndex(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < linkTypeTablePanel.getTablePanel().getTableModel().getList().size()) {
            LinkType vi = linkTypeTablePanel.getTablePanel().getSpecialObjectByRowIndex(rowIndex);
            setSelectedLinkTypeName(vi);
            close(VCIJDialog.DialogResult.OK);
        }
    }

    private void setSelectedLinkTypeName(LinkType  lt) {
        selectedPortalVIName = lt.name;
    }

    /**
     * Holds the picked link type's name; it is empty until a pick and left untouched by Cancel.
     */
    private String selectedPortalVIName = "";

    public String getSelectedPortalVIName() {
        return selectedPortalVIName;
    }

    private boolean isSelected() {
        if (linkTypeTablePanel.getTablePanel().getTable().getSelectedRow() >= 0) {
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
     * The result is stored before the callback runs. The window is only hidden, so its built
     * components stay for reuse.
     */
    private void close(VCIJDialog.DialogResult dialogRes) {
        this.setDialogResult(dialogRes);
        if (getDialogCallback() != null) {
            getDialogCallback().run();
        }
        this.setVisible(false);
    }

    public LinkTypePopupTablePanel getLinkTypeTablePanel() {
        return linkTypeTablePanel;
    }

    /**
     * Needs linkTypeTablePanel from buildDialog; before that the field is null.
     */
    @Override
    public void loadData() {
        linkTypeTablePanel.getTablePanel().refreshTableData();
        
    }

    public VCIJTextField getBtmLinKTypeTxt() {
        return btmLinKTypeTxt;
    }
}

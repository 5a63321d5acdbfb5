/*
 * Modal dialog that shows a PlatformPortalTablePanel for choosing a form or table object, and
 * passes on the name the panel reports as selected. The constructor stores the object, type flag,
 * VI type and link flag before calling init(), because init() hands them to the panel it builds.
 * The constructor then centres the dialog and shows it. Since the dialog is modal,
 * setVisible(true) blocks until it closes, so a caller can read getSelectedObject() once the
 * constructor returns.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JDialog;

/**
 * 选择表单或表格对象的对话框
 */
public class CreateFormOrTableDialog extends JDialog {

    private static final long serialVersionUID = -3578068218926110733L;
    private Object object;
    private PortalVITypeFlag typeFlag;
    private PortalVIType portalVIType;
    //是否选择链接对象
    private boolean isLinkType;
    private PlatformPortalTablePanel panel;

    public CreateFormOrTableDialog(Dialog parentDialog, Object object, PortalVITypeFlag typeFlag, PortalVIType portalVIType, boolean isLinkType) {
        super(parentDialog, true);
        setBounds(100, 100, 900, 750);
        this.object = object;
        this.typeFlag = typeFlag;
        this.portalVIType = portalVIType;
        this.isLinkType = isLinkType;
        init();
        this.setLocationRelativeTo(null);
        // Blocks here until the user closes the modal dialog.
        this.setVisible(true);
    }

    public void init() {
        getContentPane().setLayout(new BorderLayout());
        // The panel gets this dialog as its owner, and true as its third argument.
        panel = new PlatformPortalTablePanel(this.object, typeFlag, true, this, portalVIType, isLinkType);
        getContentPane().add(panel);
        getSelectedObject();
    }

    /**
     * 获取选中对象名称
     */
    public String getSelectedObject() {
        // Reads the panel's current selection, so it needs init() to have run first.
        return panel.getSelectedObjectName();
    }
}

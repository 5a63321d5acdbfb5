/*
 * Modal dialog that fills most of the screen with a query-template panel and passes on the name
 * the user selects there. init() picks the panel by type flag: QTPanel for business types, or
 * QTPanelForLink for link types. Each panel gets this dialog and a mode number, 1 or 2. Only the
 * panel matching the flag is ever created. Any other flag leaves the content pane empty.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.oq.ui.QTPanel;
import com.taltatro.client.oq.ui.QTPanelForLink;
import com.taltatro.common.portal.enums.PortalVITypeFlag;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * 选择查询模板的对话框
 */
public class CreateQueryModelDialog extends JDialog {

    private static final long serialVersionUID = 2634970268139197551L;

    private QTPanel panel;

    private QTPanelForLink linkpanel;

    private Object selectNodeObject;
    private PortalVITypeFlag typeFlag;

    public CreateQueryModelDialog(Dialog parentDialog, Object selectNodeObject, PortalVITypeFlag typeFlag) {
        super(parentDialog, true);
        // Leaves a 50-pixel margin on every side, so a 1920x1080 screen gives a 1820x980 dialog at
        // (50, 50).
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = (int) screensize.getWidth();
        int height = (int) screensize.getHeight();
        this.setBounds(50, 50, width - 100, height - 100);
        this.selectNodeObject = selectNodeObject;
        this.typeFlag = typeFlag;
        // Fields must be set before init(), which reads typeFlag and selectNodeObject; setVisible
        // then blocks until the modal dialog closes.
        init();
        this.setVisible(true);
    }

    public void init() {
        getContentPane().setLayout(new BorderLayout());
        if (typeFlag == PortalVITypeFlag.BtmType) {
            panel = QTPanel.getInstance(this.selectNodeObject, true, this, 1);
            getContentPane().add(panel);
            getSelectedObject1();
        } else if (typeFlag == PortalVITypeFlag.LinkType) {
            linkpanel = QTPanelForLink.getInstance(this.selectNodeObject, true, this, 2);
            getContentPane().add(linkpanel);
            getSelectedObject2();
        }
    }

    /**
     * Valid only when typeFlag was BtmType; for any other flag panel is never assigned.
     */
    public String getSelectedObject1() {
        return panel.getSelectedObjectName();
    }

    /**
     * Valid only when typeFlag was LinkType, since linkpanel is created only on that branch.
     */
    public String getSelectedObject2() {
        return linkpanel.getSelectedObjectName();
    }
}

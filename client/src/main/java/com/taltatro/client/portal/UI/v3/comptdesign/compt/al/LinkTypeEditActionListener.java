/*
 * Handles the edit button for a link type field. After the base action handling runs, a localized
 * notice is shown over the client's main frame. The dialog hook and the callback hook both return
 * null, so all of this listener's own behaviour sits in actionPerformed.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.LinkTypePopupDialog;
import com.taltatro.client.portal.utility.UIServiceLocaleDisplay;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.awt.event.ActionEvent;
import java.util.List;

public class LinkTypeEditActionListener extends BaseActionListener<LinkTypePopupDialog> {
    public LinkTypeEditActionListener(BaseComptPanel ownedComptPanel,
                                   UIComptDesignDialog ownedUIComptDesignDialog,
                                   VCIJTextField txt,
                                   List<VCIJTextField> clearTxts) {
        super(ownedComptPanel, ownedUIComptDesignDialog, txt, clearTxts);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The base handling completes first, and only then is the notice shown.
        super.actionPerformed(e);

        // The message is localized through getIl18n and shown over the frame from
        // ClientContextVariable.
        VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("敬请期待！", ""));
    }

    @Override
    protected BasePopupDialog getBtnActionShowPopupDialog() {
        return null;
    }

    @Override
    protected Runnable getBtnActionShowPopupDialogCallback(LinkTypePopupDialog popupDialog) {
        return null;
    }
}

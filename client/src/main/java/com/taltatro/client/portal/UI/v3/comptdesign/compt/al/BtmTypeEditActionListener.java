/*
 * Handles the edit button for a business type field. The base action handling runs first, and then
 * a localized notice is shown over the client's main frame. Both popup hooks return null, so this
 * listener builds no popup dialog and no callback of its own.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BtmTypePopupDialog;
import com.taltatro.client.portal.utility.UIServiceLocaleDisplay;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.awt.event.ActionEvent;
import java.util.List;

public class BtmTypeEditActionListener  extends BaseActionListener<BtmTypePopupDialog> {
    public BtmTypeEditActionListener(BaseComptPanel ownedComptPanel,
                                   UIComptDesignDialog ownedUIComptDesignDialog,
                                   VCIJTextField txt,
                                   List<VCIJTextField> clearTxts) {
        super(ownedComptPanel, ownedUIComptDesignDialog, txt, clearTxts);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The base handling runs before the notice, so the notice appears only after it returns.
        super.actionPerformed(e);

        // The text passes through getIl18n for localization, and the parent window is the frame
        // held by ClientContextVariable.
        VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("敬请期待！", ""));
    }

    @Override
    protected BasePopupDialog getBtnActionShowPopupDialog() {
        return null;
    }

    @Override
    protected Runnable getBtnActionShowPopupDialogCallback(BtmTypePopupDialog popupDialog) {
        return null;
    }
}

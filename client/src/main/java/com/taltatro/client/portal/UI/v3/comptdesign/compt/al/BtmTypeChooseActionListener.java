/*
 * Lets a designer pick a business type name from a popup and write it into a text field.
 * getBtnActionShowPopupDialog builds a BtmTypePopupDialog around the owning design dialog and the
 * target field. getBtnActionShowPopupDialogCallback returns a Runnable that, once the popup has a
 * result of OK, copies the chosen name into that field and calls clearTxtText.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BtmTypePopupDialog;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.util.List;

public class BtmTypeChooseActionListener extends BaseActionListener<BtmTypePopupDialog> {
    public BtmTypeChooseActionListener(BaseComptPanel ownedComptPanel,
                                     UIComptDesignDialog ownedUIComptDesignDialog,
                                     VCIJTextField txt,
                                     List<VCIJTextField> clearTxts) {
        super(ownedComptPanel, ownedUIComptDesignDialog, txt, clearTxts);
    }

    @Override
    protected BasePopupDialog getBtnActionShowPopupDialog() {
        // A new popup is built on every call, so no selection is carried over from an earlier
        // click.
        return new BtmTypePopupDialog(getOwnedUIComptDesignDialog(), getTxt());
    }

    @Override
    public Runnable getBtnActionShowPopupDialogCallback(BtmTypePopupDialog popupDialog) {
        BtmTypePopupDialog dialog = popupDialog;
        Runnable dialogCallback = new Runnable() {
            @Override
            public void run() {
                // Cancel or any other result besides OK leaves the field alone and skips
                // clearTxtText.
                if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
                    String btmName = dialog.getSelectedBtmTypeName();
                    if(getTxt() != null) {
                        getTxt().setText(btmName);
                    }
                    // Runs on every OK result, even when there is no target field to write to.
                    clearTxtText();
                }
            }
        };

        return dialogCallback;
    }
}

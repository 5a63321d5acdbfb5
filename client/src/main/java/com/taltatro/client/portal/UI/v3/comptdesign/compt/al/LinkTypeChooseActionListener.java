/*
 * Lets a designer choose a link type entry from a popup and put its name into a text field. Each
 * popup is built with the owning design dialog, the target field and a second field,
 * btmLinkTypeTextField, that the constructor stores. The callback from
 * getBtnActionShowPopupDialogCallback copies the selection into the target field on OK and then
 * calls clearTxtText.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.LinkTypePopupDialog;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.util.List;

public class LinkTypeChooseActionListener extends BaseActionListener<LinkTypePopupDialog> {

    /**
     * The second field is handed to each new LinkTypePopupDialog next to the target field. It is
     * set once in the constructor and is not replaced anywhere in this class.
     */
    private VCIJTextField btmLinkTypeTextField = null;

    public LinkTypeChooseActionListener(BaseComptPanel ownedComptPanel,
                                     UIComptDesignDialog ownedUIComptDesignDialog,
                                     VCIJTextField txt,
                                     List<VCIJTextField> clearTxts,
                                     VCIJTextField btmLinkTypeTextField) {
        super(ownedComptPanel, ownedUIComptDesignDialog, txt, clearTxts);
        this.btmLinkTypeTextField = btmLinkTypeTextField;
    }

    @Override
    protected BasePopupDialog getBtnActionShowPopupDialog() {
        return new LinkTypePopupDialog(getOwnedUIComptDesignDialog(), getTxt(), btmLinkTypeTextField);
    }

    @Override
    public Runnable getBtnActionShowPopupDialogCallback(LinkTypePopupDialog popupDialog) {
        LinkTypePopupDialog dialog = popupDialog;
        Runnable dialogCallback = new Runnable() {
            @Override
            public void run() {
                if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
                    // The chosen name is read through getSelectedPortalVIName on the link type
                    // popup.
                    String viName = dialog.getSelectedPortalVIName();
                    if(getTxt() != null) {
                        getTxt().setText(viName);
                    }
                    // Called for each OK result, whether or not a target field exists.
                    clearTxtText();
                }
            }
        };

        return dialogCallback;
    }
}

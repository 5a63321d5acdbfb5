/*
 * Lets a designer pick a QT entry from a QTPopupDialog and write its name into a text field. Each
 * popup is built from the owning design dialog, the target field and btmLinkTypeTextField. The
 * callback returned by getBtnActionShowPopupDialogCallback copies the selection into the target
 * field when the popup closes with OK, and then calls clearTxtText.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.QTPopupDialog;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.util.List;

public class QTChooseActionListener extends BaseActionListener<QTPopupDialog> {

    /**
     * The field is read each time a popup is built. setBtmLinkTypeTextField therefore changes the
     * field handed to the next popup, while a popup built earlier keeps the reference it was
     * given.
     */
    private VCIJTextField btmLinkTypeTextField = null;

    public VCIJTextField getBtmLinkTypeTextField() {
        return btmLinkTypeTextField;
    }

    public void setBtmLinkTypeTextField(VCIJTextField btmLinkTypeTextField) {
        this.btmLinkTypeTextField = btmLinkTypeTextField;
    }

    public QTChooseActionListener(BaseComptPanel ownedComptPanel,
                                     UIComptDesignDialog ownedUIComptDesignDialog,
                                     VCIJTextField txt,
                                     List<VCIJTextField> clearTxts,
                                     VCIJTextField btmLinkTypeTextField) {
        super(ownedComptPanel, ownedUIComptDesignDialog, txt, clearTxts);
        this.btmLinkTypeTextField = btmLinkTypeTextField;
    }

    @Override
    protected BasePopupDialog getBtnActionShowPopupDialog() {
        return new QTPopupDialog(getOwnedUIComptDesignDialog(), getTxt(), btmLinkTypeTextField);
    }

    @Override
    public Runnable getBtnActionShowPopupDialogCallback(QTPopupDialog popupDialog) {
        QTPopupDialog dialog = popupDialog;
        Runnable dialogCallback = new Runnable() {
            @Override
            public void run() {
                // Any result other than OK, such as a cancel, leaves the target field as it was.
                if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
                    // The name comes from getSelectedQTName, even though it is stored in a
                    // variable called viName.
                    String viName = dialog.getSelectedQTName();
                    if(getTxt() != null) {
                        getTxt().setText(viName);
                    }
                    // Runs on every OK result, even when there is no target field.
                    clearTxtText();
                }
            }
        };

        return dialogCallback;
    }
}

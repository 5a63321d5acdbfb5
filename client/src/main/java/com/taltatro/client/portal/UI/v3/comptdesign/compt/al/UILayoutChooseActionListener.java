/*
 * Lets a designer choose a UI layout from a popup and write the layout's code into a text field.
 * Each click builds a UILayoutPopupDialog from the owning design dialog, the target field and a
 * second field passed to the constructor. The callback copies the selected code into the target
 * field on OK and then calls clearTxtText.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.UILayoutPopupDialog;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.util.List;

public class UILayoutChooseActionListener extends BaseActionListener<UILayoutPopupDialog> {

    /**
     * Passed unchanged to every UILayoutPopupDialog this listener creates; there is no setter, so
     * it stays fixed after construction.
     */
    private VCIJTextField btmLinkTypeTextField = null;

    public UILayoutChooseActionListener(BaseComptPanel ownedComptPanel,
                                     UIComptDesignDialog ownedUIComptDesignDialog,
                                     VCIJTextField txt,
                                     List<VCIJTextField> clearTxts,
                                     VCIJTextField btmLinkTypeTextField) {
        super(ownedComptPanel, ownedUIComptDesignDialog, txt, clearTxts);
        this.btmLinkTypeTextField = btmLinkTypeTextField;
    }

    @Override
    protected BasePopupDialog getBtnActionShowPopupDialog() {
        return new UILayoutPopupDialog(getOwnedUIComptDesignDialog(), getTxt(), btmLinkTypeTextField);
    }

    @Override
    public Runnable getBtnActionShowPopupDialogCallback(UILayoutPopupDialog popupDialog) {
        UILayoutPopupDialog dialog = popupDialog;
        Runnable dialogCallback = new Runnable() {
            @Override
            public void run() {
                if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
                    // The value written is the layout code from getSelectedUILayoutCode, where the
                    // other choosers write a name.
                    String uiCode = dialog.getSelectedUILayoutCode();
                    if(getTxt() != null) {
                        getTxt().setText(uiCode);
                    }
                    // Called for every OK result, whether or not a target field is present.
                    clearTxtText();
                }
            }
        };

        return dialogCallback;
    }
}

/*
 * Lets a designer choose a portal view entry of a given PortalVIType from a popup and write its
 * name into a text field. Each click builds a new PortalVIPopupDialog from the owning design
 * dialog, the target field, a second field and the stored view type. The callback copies the
 * selected name into the target field on OK and then calls clearTxtText.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.PortalVIPopupDialog;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.portal.enums.PortalVIType;

import java.util.List;

public class PortalVIChooseActionListener extends BaseActionListener<PortalVIPopupDialog> {

    private VCIJTextField btmLinkTypeTextField = null;
    /**
     * The constructor always replaces the Table initializer with its own argument, so every popup
     * receives the value passed in, including null.
     */
    private PortalVIType portalVIType = PortalVIType.Table;

    public PortalVIChooseActionListener(BaseComptPanel ownedComptPanel,
                                     UIComptDesignDialog ownedUIComptDesignDialog,
                                     VCIJTextField txt,
                                     List<VCIJTextField> clearTxts,
                                     VCIJTextField btmLinkTypeTextField,
                                        PortalVIType portalVIType) {
        super(ownedComptPanel, ownedUIComptDesignDialog, txt, clearTxts);
        this.btmLinkTypeTextField = btmLinkTypeTextField;
        this.portalVIType = portalVIType;
    }

    @Override
    protected BasePopupDialog getBtnActionShowPopupDialog() {
        return new PortalVIPopupDialog(getOwnedUIComptDesignDialog(), getTxt(), btmLinkTypeTextField, portalVIType);
    }

    @Override
    public Runnable getBtnActionShowPopupDialogCallback(PortalVIPopupDialog popupDialog) {
        PortalVIPopupDialog dialog = popupDialog;
        Runnable dialogCallback = new Runnable() {
            @Override
            public void run() {
                // Cancel or any other result besides OK changes nothing.
                if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
                    String viName = dialog.getSelectedPortalVIName();
                    if(getTxt() != null) {
                        getTxt().setText(viName);
                    }
                    // Runs on each OK result, even when the target field is null.
                    clearTxtText();
                }
            }
        };

        return dialogCallback;
    }
}

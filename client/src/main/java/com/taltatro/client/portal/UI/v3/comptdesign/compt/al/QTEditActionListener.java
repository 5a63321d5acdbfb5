/*
 * Handles the edit button for a QT field. The base action handling runs first, and then a
 * localized notice is shown over the client's main frame. Both popup hooks return null, so nothing
 * is built here for a popup or a callback.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.QTPopupDialog;
import com.taltatro.client.portal.utility.UIServiceLocaleDisplay;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.awt.event.ActionEvent;
import java.util.List;

public class QTEditActionListener  extends BaseActionListener<QTPopupDialog> {
    public QTEditActionListener(BaseComptPanel ownedComptPanel,
                                   UIComptDesignDialog ownedUIComptDesignDialog,
                                   VCIJTextField txt,
                                   List<VCIJTextField> clearTxts) {
        super(ownedComptPanel, ownedUIComptDesignDialog, txt, clearTxts);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The base class handles the event first, and the notice is shown after it returns.
        super.actionPerformed(e);

        // The text is localized by getIl18n, and the frame comes from ClientContextVariable.
        VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("敬请期待！", ""));
    }

    @Override
    protected BasePopupDialog getBtnActionShowPopupDialog() {
        return null;
    }

    @Override
    protected Runnable getBtnActionShowPopupDialogCallback(QTPopupDialog popupDialog) {
        return null;
    }
}

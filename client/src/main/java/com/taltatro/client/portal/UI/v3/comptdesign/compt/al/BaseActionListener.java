package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the choose/edit buttons beside a text field of a component design panel. A click first
 * tells the other listeners of the same panel (its observers) to hide their popups, then shows
 * this listener's popup picker, if it has one, just below the bound text field. The picker calls
 * the callback when it closes.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActionListener<T extends BasePopupDialog> extends Observable implements ActionListener, Observer {

    private static final int POPUP_WIDTH = 600;
    private static final int POPUP_HEIGHT = 400;

    private BaseComptPanel ownedComptPanel = null;
    private UIComptDesignDialog ownedUIComptDesignDialog = null;
    /**
     * The text field the popup fills in.
     */
    private VCIJTextField txt = null;
    /**
     * Fields that depend on txt and are emptied when a new value is chosen; may be null.
     */
    private List<VCIJTextField> clearTxts = null;
    /**
     * The popup currently shown by this listener, or null.
     */
    private BasePopupDialog popupDialog = null;

    public BaseActionListener(BaseComptPanel ownedComptPanel,
                              UIComptDesignDialog ownedUIComptDesignDialog,
                              VCIJTextField txt,
                              List<VCIJTextField> clearTxts) {
        this.ownedComptPanel = ownedComptPanel;
        this.ownedUIComptDesignDialog = ownedUIComptDesignDialog;
        this.txt = txt;
        this.clearTxts = clearTxts;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void actionPerformed(ActionEvent e) {
        // Observable sends nothing unless setChanged is called first. Without it, the other
        // listeners of the panel would keep their popups open.
        setChanged();
        notifyObservers();
        // This listener's own earlier popup is also hidden and disposed, so a second click never
        // leaves two popups showing.
        hidePopupDialog();

        BasePopupDialog dialog = getBtnActionShowPopupDialog();
        if (dialog == null) {
            return;
        }
        // Building runs once per dialog instance. Building again would add a second set of
        // components to the same dialog.
        if (!dialog.isBuildCompleted()) {
            dialog.buildDialog();
        }
        // The cast is unchecked. If the subclass returns a dialog that is not a T, the
        // ClassCastException appears only when the typed callback factory receives it.
        dialog.setDialogCallback(getBtnActionShowPopupDialogCallback((T) dialog));
        dialog.loadData();
        dialog.setSize(POPUP_WIDTH, POPUP_HEIGHT);
        // getLocationOnScreen throws IllegalComponentStateException for a field that is not
        // showing, hence the fallback to centring on the design dialog.
        if (txt != null && txt.isShowing()) {
            Point p = txt.getLocationOnScreen();
            // For a field at screen point (100, 200) with height 24, the popup's top-left corner
            // goes to (100, 224).
            dialog.setLocation(p.x, p.y + txt.getHeight());
        } else {
            dialog.setLocationRelativeTo(ownedUIComptDesignDialog);
        }
        popupDialog = dialog;
        dialog.setVisible(true);
    }

    /**
     * Another listener of the same panel was clicked.
     */
    @Override
    public void update(Observable o, Object arg) {
        hidePopupDialog();
    }

    /**
     * Hides the popup of this listener if one is showing.
     */
    public void hidePopupDialog() {
        if (popupDialog != null) {
            popupDialog.setVisible(false);
            // A disposed window can be shown again. Its build flag stays set, so a reused instance
            // is not rebuilt.
            popupDialog.dispose();
            popupDialog = null;
        }
    }

    /**
     * Empties the dependent text fields.
     */
    public void clearTxtText() {
        if (clearTxts == null) {
            return;
        }
        for (VCIJTextField clearTxt : clearTxts) {
            if (clearTxt != null) {
                clearTxt.setText("");
            }
        }
    }

    /**
     * The popup picker to show on a click, or null when the button shows none.
     */
    protected abstract BasePopupDialog getBtnActionShowPopupDialog();

    /**
     * Run by the popup when it closes, with its dialog result set.
     */
    protected abstract Runnable getBtnActionShowPopupDialogCallback(T popupDialog);

    public BaseComptPanel getOwnedComptPanel() {
        return ownedComptPanel;
    }

    public UIComptDesignDialog getOwnedUIComptDesignDialog() {
        return ownedUIComptDesignDialog;
    }

    public VCIJTextField getTxt() {
        return txt;
    }
}

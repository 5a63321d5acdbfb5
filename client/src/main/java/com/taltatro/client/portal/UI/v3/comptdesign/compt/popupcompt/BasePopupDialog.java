/*
 * Abstract base for popup pickers owned by a UIComptDesignDialog. It keeps the owning dialog, a
 * text field whose contents may act as a search filter, a flag choosing whether that text is
 * applied, and a flag recording that the UI has been built. Subclasses implement buildDialog to
 * create their components and loadData to fill them. The subclasses here dereference their table
 * panel in loadData, so buildDialog must run first. They set buildCompleted once it has, which
 * callers can check before building again.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJTextField;

public abstract class BasePopupDialog extends VCIJDialog {
    private static final long serialVersionUID = 7693992988109683972L;
    /**
     * true:不以逻辑表名称作为搜索条件
     */
    private boolean ignoreTxtInputValue=true;
    private UIComptDesignDialog ownedUIComptDesignDialog = null;

    private VCIJTextField searchInputTxt = null;


    public BasePopupDialog(UIComptDesignDialog ownedUIComptDesignDialog,
                           VCIJTextField searchInputTxt) {
        // Passes the owner and false on to VCIJDialog, and also keeps its own reference to the
        // owner for getOwnedUIComptDesignDialog.
        super(ownedUIComptDesignDialog, false);
        this.ownedUIComptDesignDialog = ownedUIComptDesignDialog;
        this.searchInputTxt = searchInputTxt;
    }

    /**
     * <p>
     * description:添加界面上的所有组件并且设置其显示值
     */
    public abstract void buildDialog();

    /**
     * Stays false until a subclass's buildDialog finishes; the subclasses shown set it to true as
     * their last step.
     */
    private boolean buildCompleted=false;
    public void setBuildCompleted(boolean buildCompleted) {
        this.buildCompleted = buildCompleted;
    }

    public boolean isBuildCompleted() {
        return buildCompleted;
    }

    public boolean isIgnoreTxtInputValue() {
        return ignoreTxtInputValue;
    }

    public void setIgnoreTxtInputValue(boolean ignoreTxtInputValue) {
        this.ignoreTxtInputValue = ignoreTxtInputValue;
    }

    public UIComptDesignDialog getOwnedUIComptDesignDialog() {
        return ownedUIComptDesignDialog;
    }

    public void setOwnedUIComptDesignDialog(UIComptDesignDialog ownedUIComptDesignDialog) {
        this.ownedUIComptDesignDialog = ownedUIComptDesignDialog;
    }

    public VCIJTextField getSearchInputTxt() {
        return searchInputTxt;
    }

    public void setSearchInputTxt(VCIJTextField searchInputTxt) {
        this.searchInputTxt = searchInputTxt;
    }

    public abstract void loadData();
}

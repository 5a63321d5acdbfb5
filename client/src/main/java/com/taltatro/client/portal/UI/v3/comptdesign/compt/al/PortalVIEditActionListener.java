/*
 * Opens the designer for an existing portal view entry named in a text field. actionPerformed
 * reads the entry name from the target field and a type name from txtBtmLinkType, and returns
 * quietly if either is blank. It then loads the PortalVI through the UI service and wraps the
 * matching link type or business type as a tree node. Finally it opens a form designer or a table
 * dialog, depending on portalVIType. The type field, the view type and the flag can be swapped
 * through setters, and each click reads their current values.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.al;

import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.portal.Formdesign.FormDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.BasePopupDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt.PortalVIPopupDialog;
import com.taltatro.client.portal.platformPortal.TableDialog;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.event.ActionEvent;
import java.util.List;

public class PortalVIEditActionListener extends BaseActionListener<PortalVIPopupDialog> {
    private VCIJTextField txtBtmLinkType = null;
    private PortalVIType portalVIType = null;
    /**
     * These three values are read on every click, so a setter call changes the next lookup but not
     * a designer that is already open.
     */
    private PortalVITypeFlag portalVITypeFlag = null;

    public PortalVIEditActionListener(BaseComptPanel ownedComptPanel,
                                   UIComptDesignDialog ownedUIComptDesignDialog,
                                   VCIJTextField txt,
                                   List<VCIJTextField> clearTxts,
                                   VCIJTextField txtBtmLinkType,
                                      PortalVIType portalVIType,
                                      PortalVITypeFlag portalVITypeFlag) {
        super(ownedComptPanel, ownedUIComptDesignDialog, txt, clearTxts);
        this.txtBtmLinkType = txtBtmLinkType;
        this.portalVIType = portalVIType;
        this.portalVITypeFlag = portalVITypeFlag;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        // Trimming makes a field that holds only spaces count as blank, and "  part " is looked up
        // as "part".
        String viName = getTxt().getText().trim();
        if ("".equals(viName)) {
            return;
        }
        // Without the type field there is no type name to look up, so the click ends here.
        if (txtBtmLinkType == null) {
            return;
        }
        String type = txtBtmLinkType.getText().trim();
        if ("".equals(type)) {
            return;
        }
        try {
            // A PLException from this lookup or from the type lookups below is caught at the end
            // and only printed, and no designer opens.
            PortalVI vi = UITools.getService().getPortalVIByTypeNameAndVIName(type, viName);
            // Stays null when portalVITypeFlag is neither LinkType nor BtmType, and is passed to
            // the designer as null.
            Object treeNode = null;
            if (portalVITypeFlag == PortalVITypeFlag.LinkType) {
                treeNode = new LinkTypeWrapper(LinkTypeStart.getService().getLinkType(type));
            } else if (portalVITypeFlag == PortalVITypeFlag.BtmType) {
                treeNode = new BTWrapper(BtmClient.getService().getBizTypeByName(type));
            }

            // Only Form and Table open a window. Any other view type, or null, ends the click
            // silently after the lookups.
            if (portalVIType == PortalVIType.Form) {
                // The flag given to the designer comes from the loaded entry's typeFlag, not from
                // this listener's portalVITypeFlag, which only chose the tree node.
                FormDesignDialog dt = new FormDesignDialog(treeNode, portalVIType, vi, true, null, PortalVITypeFlag.getByIntVal(vi.typeFlag), true);
                dt.setVisible(true);
            } else if (portalVIType == PortalVIType.Table) {
                TableDialog dialog = new TableDialog(vi, treeNode, portalVIType, true, null, PortalVITypeFlag.getByIntVal(vi.typeFlag), true);
                dialog.setVisible(true);
            }
        } catch (PLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected BasePopupDialog getBtnActionShowPopupDialog() {
        return null;
    }

    @Override
    protected Runnable getBtnActionShowPopupDialogCallback(PortalVIPopupDialog popupDialog) {
        return null;
    }

    public VCIJTextField getTxtBtmLinkType() {
        return txtBtmLinkType;
    }

    public void setTxtBtmLinkType(VCIJTextField txtBtmLinkType) {
        this.txtBtmLinkType = txtBtmLinkType;
    }

    public PortalVIType getPortalVIType() {
        return portalVIType;
    }

    public void setPortalVIType(PortalVIType portalVIType) {
        this.portalVIType = portalVIType;
    }

    public PortalVITypeFlag getPortalVITypeFlag() {
        return portalVITypeFlag;
    }

    public void setPortalVITypeFlag(PortalVITypeFlag portalVITypeFlag) {
        this.portalVITypeFlag = portalVITypeFlag;
    }
}

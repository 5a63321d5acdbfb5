/*
 * Builds and drives a form panel that edits the sub-UI part of a PLDefination: an object type with
 * its UI layout, a search type picked with two radio buttons, a query object type and a query
 * template. buildPanel lays the fields out in a scrolled grid, and initBtmTypeActionListener wires
 * the search and edit buttons to listeners and records each in the base class action list. The
 * radio handler swaps which of two query type choosers the query type button runs. setDataToUISpec
 * copies a definition into the fields and attaches the matching chooser, getNewPLDefination reads
 * the fields back, and checkInputIsOk validates them in a fixed order; search target "2" stands
 * for link type and anything else for business type.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.BtmTypeChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.BtmTypeEditActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.LinkTypeChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.QTChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.QTEditActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.UILayoutChooseActionListener;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;

public class SubUIComptPanel extends BaseComptPanel {
    
	private static final long serialVersionUID = -4327897738306488347L;
	private VCIJPanel palBtmType = new VCIJPanel();
    private VCIJLabel lblUIBtmType = new VCIJLabel("\u5bf9\u8c61\u7c7b\u578b");
    private VCIJTextField txtUIBtmType = new VCIJTextField(true);
    private VCIJButton btnUIBtmType = VCISwingUtil.createVCIJButton("btmType","","","search.png");
    private VCIJButton btnUIBtmTypeEdit = VCISwingUtil.createVCIJButton("btmTypeEdit","","","edit.png");
    
    private VCIJLabel lblChooseUILayout = new VCIJLabel("UI\u5b9a\u4e49");
    private VCIJTextField txtChooseUILayout = new VCIJTextField(true);
    private VCIJButton btnChooseUILayout = VCISwingUtil.createVCIJButton("chooseUILayout","","","search.png");
    private VCIJButton btnChooseUILayoutEdit = VCISwingUtil.createVCIJButton("chooseUILayoutEdit","","","edit.png");
    
    private VCIJLabel lblSearchType = new VCIJLabel("\u67e5\u8be2\u7c7b\u578b");
    /**
     * Putting both radios in one group makes them mutually exclusive, which getNewPLDefination
     * relies on when it tests only rbtnBtmType.isSelected() to pick the search target.
     */
    private ButtonGroup searchTypeGroup = new ButtonGroup();
    private VCIJPanel palRadioBtn = new VCIJPanel();
    private VCIJRadioButton rbtnBtmType = new VCIJRadioButton("\u4e1a\u52a1\u7c7b\u578b");
    private VCIJRadioButton rbtnLinkType = new VCIJRadioButton("\u94fe\u63a5\u7c7b\u578b");
    
    private VCIJLabel lblQryType = new VCIJLabel("\u67e5\u8be2\u5bf9\u8c61\u7c7b\u578b");
    private VCIJTextField txtQryType = new VCIJTextField(false);
    private VCIJButton btnQryType = VCISwingUtil.createVCIJButton("qryType","","","search.png");
    private VCIJButton btnQryTypeEdit = VCISwingUtil.createVCIJButton("qryTypeEdit","","","edit.png");
    
    private VCIJLabel lblQueryTemplateName = new VCIJLabel("\u67e5\u8be2\u6a21\u677f");
    private VCIJTextField txtQueryTemplateName = new VCIJTextField(false);
    private VCIJButton btnChooseQT = VCISwingUtil.createVCIJButton("chooseUILayout","","","search.png");
    private VCIJButton btnChooseQTEdit = VCISwingUtil.createVCIJButton("chooseUILayoutEdit","","","edit.png");
    
    /**
     * These two choosers are fields rather than locals so that the radio handler and
     * setDataToUISpec can remove and re-add these exact instances on btnQryType. Both write into
     * txtQryType and take the template name field in their list, and the link chooser also gets
     * txtUIBtmType. Field initializers run after the base constructor returns, so the dialog
     * getter is called on a fully constructed base.
     */
    BtmTypeChooseActionListener qryBTypeChooseActionListener = new BtmTypeChooseActionListener(this, super.getOwnedUIComptDesignDialog(),
            txtQryType, Arrays.asList(txtQueryTemplateName));
    LinkTypeChooseActionListener qryLTypeChooseActionListener = new LinkTypeChooseActionListener(this, super.getOwnedUIComptDesignDialog(),
            txtQryType, Arrays.asList(txtQueryTemplateName), txtUIBtmType);
    
    public SubUIComptPanel(UIComptDesignDialog ownedUIComptDesignDialog) {
        super(ownedUIComptDesignDialog);
    }
    
    @Override
    public boolean checkInputIsOk() {
        return checkUILayoutInputIsOk();
    }
    
    /**
     * Checks stop at the first failure: the UI object type first, then the UI layout against that
     * type, then the query template against txtQryType. For example, an empty object type returns
     * false without the layout or template being checked.
     */
    private boolean checkUILayoutInputIsOk() {
        boolean res = false;
        
        if(!super.checkBtmTypeTxtIsOk(lblUIBtmType, txtUIBtmType)){
            res = false;
        }else if(!super.checkUILayoutTxtIsOk(lblChooseUILayout, txtChooseUILayout, txtUIBtmType)){
            res = false;
        }else if(!super.checkQTNameTxtIsOk(lblQueryTemplateName, txtQueryTemplateName, txtQryType)){
            res = false;
        }else{
            res = true;
        }
        
        return res;
    }
    
    @Override
    public void buildPanel() {
        initUI();
    }
    
    private void initUI(){   
        init();
    }
    
    /**
     * The whole form sits in the CENTER of a BorderLayout, so it takes all the space the panel is
     * given.
     */
    private void init(){
        setLayout(new BorderLayout());
        add(initUILayoutPanel(), BorderLayout.CENTER);
    }
    
    /**
     * The grid uses columns 1 to 4: a right-aligned label, a text field that takes all extra width
     * (weightx 1.0), then the choose and edit buttons. Rows 0 to 4 hold the UI object type, UI
     * layout, search type radios, query type and query template.
     */
    private VCIJPanel initUILayoutPanel() {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new GridBagLayout());
        
        pal.add(lblUIBtmType, new GridBagConstraints(1, 0, 1, 1, 0, 0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(5,5,0,5),0, 0));
        pal.add(txtUIBtmType, new GridBagConstraints(2, 0, 1, 1, 1.0, 0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(5,5,0,1),0, 0));
        pal.add(btnUIBtmType, new GridBagConstraints(3, 0, 1, 1, 0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,0,0,0),0, 0));
        pal.add(btnUIBtmTypeEdit, new GridBagConstraints(4, 0, 1, 1, 0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,0,0,5),0, 0));
        
        pal.add(lblChooseUILayout, new GridBagConstraints(1, 1, 1, 1, 0, 0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(1,5,0,5),0, 0));
        pal.add(txtChooseUILayout, new GridBagConstraints(2, 1, 1, 1, 1.0, 0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(1,5,0,1),0, 0));
        pal.add(btnChooseUILayout, new GridBagConstraints(3, 1, 1, 1, 0, 0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(1,0,0,0),0, 0));
        pal.add(btnChooseUILayoutEdit, new GridBagConstraints(4, 1, 1, 1, 0, 0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(1,0,0,0),0, 0));
        
        searchTypeGroup.add(rbtnBtmType);
        searchTypeGroup.add(rbtnLinkType);
        palRadioBtn.setLayout(new GridBagLayout());
        palRadioBtn.add(rbtnBtmType, new GridBagConstraints(1, 0, 1, 1, 0, 0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,5,0,5),0, 0));
        palRadioBtn.add(rbtnLinkType, new GridBagConstraints(2, 0, 1, 1, 0, 0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,5,0,5),0, 0));
        // A single listener serves both radios; the handler tells them apart by the tag stored
        // with setObj.
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rbtn_actionPerformed(e);
            }
        };
        // These tags are what rbtn_actionPerformed compares against; any tag other than "btm" is
        // handled as link type.
        rbtnBtmType.setObj("btm");
        rbtnLinkType.setObj("linktype");
        rbtnBtmType.addActionListener(al);
        rbtnLinkType.addActionListener(al);
        pal.add(lblSearchType, new GridBagConstraints(1, 2, 1, 1, 0, 0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(1,5,0,5),0, 0));
        pal.add(palRadioBtn, new GridBagConstraints(2, 2, 1, 1, 1.0, 0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(1,5,0,1),0, 0));
        
        pal.add(lblQryType, new GridBagConstraints(1, 3, 1, 1, 0, 0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(1,5,0,5),0, 0));
        pal.add(txtQryType, new GridBagConstraints(2, 3, 1, 1, 1.0, 0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(1,5,0,1),0, 0));
        pal.add(btnQryType, new GridBagConstraints(3, 3, 1, 1, 0, 0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(1,0,0,0),0, 0));
        pal.add(btnQryTypeEdit, new GridBagConstraints(4, 3, 1, 1, 0, 0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(1,0,0,5),0, 0));
        
        pal.add(lblQueryTemplateName, new GridBagConstraints(1, 4, 1, 1, 0, 0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(1,5,0,5),0, 0));
        pal.add(txtQueryTemplateName, new GridBagConstraints(2, 4, 1, 1, 1.0, 0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(1,5,0,1),0, 0));
        pal.add(btnChooseQT, new GridBagConstraints(3, 4, 2, 1, 0, 0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(1,0,0,0),0, 0));
        pal.add(btnChooseQTEdit, new GridBagConstraints(4, 4, 1, 1, 0, 0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(1,0,0,0),0, 0));
        
        // filler that absorbs the remaining vertical space
        pal.add(new VCIJLabel(""), new GridBagConstraints(1, 15, 4, 1, 1.0, 1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(5,5,0,0),0, 0));
        
        // Wrapping the grid in a scroll pane lets the form scroll when the dialog is smaller than
        // its preferred size.
        VCIJPanel palRes = new VCIJPanel(new BorderLayout());
        palRes.add(new VCIJScrollPane(pal));
        return palRes;
    }

    /**
     * Wires the choose and edit buttons and registers each listener with the base class action
     * list. The two query type choosers are registered here too, but they reach the button only
     * through the radio handler or setDataToUISpec.
     */
    @Override
    protected void initBtmTypeActionListener() {
        // The object type chooser writes txtUIBtmType and is handed the layout field in its list,
        // the same pair that checkUILayoutTxtIsOk validates together.
        BtmTypeChooseActionListener btmTypeChooseActionListener = new BtmTypeChooseActionListener(this,
                super.getOwnedUIComptDesignDialog(), txtUIBtmType, Arrays.asList(txtChooseUILayout));
        btnUIBtmType.addActionListener(btmTypeChooseActionListener);
        super.getActions().add(btmTypeChooseActionListener);
        
        // The layout chooser writes txtChooseUILayout and is given txtUIBtmType as its last
        // argument, matching the type and layout pairing used in validation.
        UILayoutChooseActionListener uiLayoutChooseActionListener = new UILayoutChooseActionListener(this,
                super.getOwnedUIComptDesignDialog(), txtChooseUILayout, null, txtUIBtmType);
        btnChooseUILayout.addActionListener(uiLayoutChooseActionListener);
        super.getActions().add(uiLayoutChooseActionListener);
        
        // Because neither radio starts selected, btnQryType has no chooser attached on a fresh
        // panel until a radio is clicked or a definition is loaded, and pressing it then does
        // nothing.
        super.getActions().add(qryBTypeChooseActionListener);
        super.getActions().add(qryLTypeChooseActionListener);
        
        // The template chooser gets txtQryType as its last argument, the same type field
        // checkQTNameTxtIsOk checks the template name against.
        QTChooseActionListener qTChooseActionListener = new QTChooseActionListener(this, 
                super.getOwnedUIComptDesignDialog(), txtQueryTemplateName, null, txtQryType);
        btnChooseQT.addActionListener(qTChooseActionListener);
        super.getActions().add(qTChooseActionListener);
        
        BtmTypeEditActionListener btmTypeEditActionListener = new BtmTypeEditActionListener(this,
                super.getOwnedUIComptDesignDialog(), txtUIBtmType, null);
        btnUIBtmTypeEdit.addActionListener(btmTypeEditActionListener);
        super.getActions().add(btmTypeEditActionListener);

        // The query type edit runs the type edit action; it answers alike for a business or link type.
        BtmTypeEditActionListener qryTypeEditActionListener = new BtmTypeEditActionListener(this,
                super.getOwnedUIComptDesignDialog(), txtQryType, null);
        btnQryTypeEdit.addActionListener(qryTypeEditActionListener);
        super.getActions().add(qryTypeEditActionListener);
    
        QTEditActionListener qtEditAction = new QTEditActionListener(this, 
                super.getOwnedUIComptDesignDialog(), txtQueryTemplateName, null);
        btnChooseQTEdit.addActionListener(qtEditAction);
        super.getActions().add(qtEditAction);
    }

    /**
     * Nothing is wired here; every listener, link type chooser included, is set up in
     * initBtmTypeActionListener.
     */
    @Override
    protected void initLinkTypeActionListener() {
    }
    
    /**
     * Loads a stored definition into the fields. Calling setSelected does not fire action events,
     * so loading attaches the matching query type chooser itself.
     */
    @Override
    public void setDataToUISpec(PLDefination d) {
        txtUIBtmType.setText(d.getSubUiObjType());
        txtChooseUILayout.setText(d.getSubUILayout());
        
        // Worked case: a definition with search target "2" selects the link radio, attaches only
        // the link chooser and shows getLinkType(); "1" or any other value selects the business
        // radio and shows getShowType().
        if(d.getSearchTarger().equals("2")){
            rbtnBtmType.setSelected(false);
            rbtnLinkType.setSelected(true);
            // Removing both choosers before adding one leaves exactly one on the button, however
            // many times data is loaded or radios were clicked before; removing a listener that is
            // not attached has no effect in Swing.
            btnQryType.removeActionListener(qryBTypeChooseActionListener);
            btnQryType.removeActionListener(qryLTypeChooseActionListener);
            btnQryType.addActionListener(qryLTypeChooseActionListener);
            txtQryType.setText(d.getLinkType());
        }else {
            rbtnBtmType.setSelected(true);
            btnQryType.removeActionListener(qryLTypeChooseActionListener);
            btnQryType.removeActionListener(qryBTypeChooseActionListener);
            btnQryType.addActionListener(qryBTypeChooseActionListener);
            rbtnLinkType.setSelected(false);
            txtQryType.setText(d.getShowType());
        }
        
        // The template name is loaded whatever the search target.
        txtQueryTemplateName.setText(d.getQueryTemplateName());
    }
    
    @Override
    public PLDefination getNewPLDefination(PLDefination d) {
        
        // Passing null gives a fresh definition; otherwise the given object is filled in place and
        // returned, so the caller's instance is changed.
        if(d == null){
            d = new PLDefination();
        }
        // This default is always overwritten by the radio test below.
        d.setSearchTarger("1");
        
        d.setSubUiObjType(txtUIBtmType.getText().toString().trim());
        d.setSubUILayout(txtChooseUILayout.getText().toString().trim());
        
        // Only one of showType and linkType is written per call, so the other keeps whatever value
        // the passed definition already had.
        if(rbtnBtmType.isSelected() == true){
            d.setSearchTarger("1");
            d.setShowType(txtQryType.getText().toString().trim());
        }else{
            d.setSearchTarger("2");
            d.setLinkType(txtQryType.getText().toString().trim());
        }
        d.setQueryTemplateName(txtQueryTemplateName.getText().toString().trim());     
        
        return d;
    }
    
    /**
     * The cast holds because the shared listener is attached only to the two radios, and each
     * carries a String tag.
     */
    private void rbtn_actionPerformed(ActionEvent e){
        VCIJRadioButton rbtn = (VCIJRadioButton)e.getSource();
        String rbtnObj = (String) rbtn.getObj();
        
        // Any open popup of the base class is hidden before the chooser swap, so a popup from the
        // old query type chooser does not stay on screen.
        super.hidePopupDialog();
        // swap the chooser on the query type button to match the selected search type
        if(rbtnObj.equals("btm")){   
            // The opposite chooser is removed before this one is added, so btnQryType does not run
            // both choosers when switching from link to business type.
            btnQryType.removeActionListener(qryLTypeChooseActionListener);
            btnQryType.addActionListener(qryBTypeChooseActionListener);
        }else{
            btnQryType.removeActionListener(qryBTypeChooseActionListener);
            btnQryType.addActionListener(qryLTypeChooseActionListener);
        }
    }
}

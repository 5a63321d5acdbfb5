/*
 * Builds the design panel for a tree-table component whose rows come either from one
 * business-object type or through a link type, chosen by two radio buttons. buildPanel lays out a
 * search-type row on top and a center area that swaps between two forms built once; clicking a
 * radio button drives the swap. Listener objects from the al package are attached to the search
 * and edit buttons beside each field. The same fields are checked by checkInputIsOk, filled by
 * setDataToUISpec and saved into a PLDefination by getNewPLDefination. The selected search-type
 * radio button is the shared state that decides which form each of these methods uses.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.BtmTypeChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.BtmTypeEditActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.LinkTypeChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.LinkTypeEditActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.PortalVIChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.PortalVIEditActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.QTChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.QTEditActionListener;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;

/**
 * 表格树（本对象、关联对象属性模式）作为一个整体控件。
 * 包括：构建面板buildPanel方法，界面上输入条件的校验checkInputIsOk方法和界面输入数据返回PLDefination的方法getNewPLDefination
 */
public class TreeTableComptPanel extends BaseComptPanel {

    private static final long serialVersionUID = -3323413554655765212L;

    //搜索范围begin
    private VCIJLabel lblSearchType = new VCIJLabel("搜索类型");

    /**
     * Makes the two search-type radio buttons mutually exclusive once getNorthSearchTypePanel adds
     * them; the selected one decides which form is shown, validated and saved.
     */
    private ButtonGroup searchTypeGroup = new ButtonGroup();

    /**
     * Tagged "btm" in getNorthSearchTypePanel; its selected state corresponds to search target
     * code "1" in setDataToUISpec and getNewPLDefination.
     */
    private VCIJRadioButton rbtnBtmType = new VCIJRadioButton("本对象属性");

    /**
     * Tagged "linktype" in getNorthSearchTypePanel; its selected state corresponds to search
     * target code "2".
     */
    private VCIJRadioButton rbtnLinkType = new VCIJRadioButton("关联对象属性");

    //搜索范围end

    protected PortalVIType getPortalVIType() {
        // Table is also the type passed to both template edit listeners, while the template choose
        // listeners pass PortalVIType.Table directly.
        return PortalVIType.Table;
    }

    //----------------------本对象属性界面begin
    private VCIJPanel palBtmType = new VCIJPanel();

    private VCIJLabel lblBtmType = new VCIJLabel("顶级节点显示类型");

    /**
     * Holds the top-level node type of the own-object form; the template and query template checks
     * and choose listeners of this form take it as their extra argument.
     */
    private VCIJTextField txtBtmType = new VCIJTextField(true);

    /**
     * Bound in initBtmTypeActionListener to a BtmTypeChooseActionListener for txtBtmType; the edit
     * button beside it gets its own listener there.
     */
    private VCIJButton btnBtmType = VCISwingUtil.createVCIJButton("btmType", "", "", "search.png");
    
    private VCIJButton btnBtmTypeEdit = VCISwingUtil.createVCIJButton("btmTypeEdit", "", "", "edit.png");

    private VCIJLabel lblChoosePortalVI = new VCIJLabel("选择模板");

    /**
     * Holds the template id; setDataToUISpec fills it from getTemplateId and getNewPLDefination
     * writes it back through setTemplateId.
     */
    private VCIJTextField txtChoosePortalVI = new VCIJTextField(true);

    private VCIJButton btnChoosePortalVI = VCISwingUtil.createVCIJButton("choosePortalVI", "", "", "search.png");
    
    private VCIJButton btnChoosePortalVIEdit = VCISwingUtil.createVCIJButton("choosePortalVIEdit", "", "", "edit.png");

    private VCIJLabel lblQueryTemplateName = new VCIJLabel("查询模板");

    private VCIJTextField txtQueryTemplateName = new VCIJTextField(false);

    private VCIJButton btnChooseQT = VCISwingUtil.createVCIJButton("choosePortalVI", "", "", "search.png");
    
    private VCIJButton btnChooseQTEdit = VCISwingUtil.createVCIJButton("choosePortalVIEdit", "", "", "edit.png");

    private VCIJLabel lblExpandColumn = new VCIJLabel("树形结构展开列");

    /**
     * Its value is trimmed when saved, unlike the other text fields of this form.
     */
    private VCIJTextField txtExpandColumn = new VCIJTextField(false);

    //展开模式
    private VCIJLabel lblExpandMode = new VCIJLabel("展开方式");

    /**
     * Keeps the two expand-mode buttons exclusive; the chosen mode is stored as "1" for
     * level-by-level and "0" for expand-all.
     */
    private ButtonGroup expandModeGroup = new ButtonGroup();

    /**
     * Selected from construction, so a new definition saves expand mode "1" unless the other
     * button is picked or a loaded definition selects it.
     */
    private VCIJRadioButton rbtnExpandModeOne = new VCIJRadioButton("逐级展开", true);

    private VCIJRadioButton rbtnExpandModeAll = new VCIJRadioButton("全部展开");

    //----------------------本对象属性界面end

    
    //----------------------关联对象属性界面begin
    private VCIJPanel palLinkType = new VCIJPanel();

    private VCIJLabel lblBtmTypeTarget = new VCIJLabel("顶级节点显示类型");

    /**
     * Holds the top-level node type of the linked-object form; its chooser lists the link type,
     * template and query template fields as dependents.
     */
    private VCIJTextField txtBtmTypeTarget = new VCIJTextField(true);

    private VCIJButton btnBtmTypeTarget = VCISwingUtil.createVCIJButton("btmTypeTarget", "", "", "search.png");
    
    private VCIJButton btnBtmTypeTargetEdit = VCISwingUtil.createVCIJButton("btmTypeTargetEdit", "", "", "edit.png");

    private VCIJLabel lblLinkType = new VCIJLabel("链接类型");

    /**
     * Holds the link type; unlike the own-object form, the template and query template checks and
     * choose listeners here take this field, not the node type, as their extra argument.
     */
    private VCIJTextField txtLinkType = new VCIJTextField(true);

    private VCIJButton btnLinkType = VCISwingUtil.createVCIJButton("linkType", "", "", "search.png");
    
    private VCIJButton btnLinkTypeEdit = VCISwingUtil.createVCIJButton("LinkTypeTargetEdit", "", "", "edit.png");

    private VCIJLabel lblChoosePortalVILinkType = new VCIJLabel("选择模板");

    private VCIJTextField txtChoosePortalVILinkType = new VCIJTextField(true);

    private VCIJButton btnChoosePortalVILinkType = VCISwingUtil.createVCIJButton("choosePortalVILinkType", "", "", "search.png");
    
    private VCIJButton btnChoosePortalVIEditLinkType = VCISwingUtil.createVCIJButton("choosePortalVIEditLinkType", "", "", "edit.png");

    private VCIJLabel lblQueryTemplateNameLinkType = new VCIJLabel("查询模板");

    private VCIJTextField txtQueryTemplateNameLinkType = new VCIJTextField(true);

    private VCIJButton btnChooseQTLinkType = VCISwingUtil.createVCIJButton("chooseQTLinkType", "", "", "search.png");
    
    private VCIJButton btnChooseQTEditLinkType = VCISwingUtil.createVCIJButton("chooseQTEditLinkType", "", "", "edit.png");

    private VCIJLabel lblExpandColumnLinkType = new VCIJLabel("树形结构展开列");

    private VCIJTextField txtExpandColumnLinkType = new VCIJTextField(false);

    //展开模式
    private VCIJLabel lblExpandModeLinkType = new VCIJLabel("展开方式 ");

    /**
     * A separate group from the own-object form, so each form keeps its own expand-mode choice
     * while the other form is hidden.
     */
    private ButtonGroup expandModeGroupLinkType = new ButtonGroup();

    private VCIJRadioButton rbtnExpandModeOneLinkType = new VCIJRadioButton("逐级展开", true);

    private VCIJRadioButton rbtnExpandModeAllLinkType = new VCIJRadioButton("全部展开");

    //----------------------关联对象属性界面end

    private VCIJPanel dynamicContentPanel = new VCIJPanel(new BorderLayout());

    /**
     * Only hands the owning design dialog to the base class; no components are laid out until
     * buildPanel runs.
     */
    public TreeTableComptPanel(UIComptDesignDialog ownedUIComptDesignDialog) {
        super(ownedUIComptDesignDialog);

    }

    /**
     * Validates only the form of the selected search type and returns false when neither radio
     * button is selected; the base-class check methods decide what counts as valid input.
     */
    @Override
    public boolean checkInputIsOk() {
        boolean res = false;

        if (rbtnBtmType.isSelected()) {
            res = checkBtmTypeInputIsOk();
        } else if (rbtnLinkType.isSelected()) {
            res = checkLinkTypeInputIsOk();
        }

        return res;
    }

    /**
     * Runs the three base-class checks in order, node type, template, then query template, and
     * stops at the first failure, so later fields are not checked while an earlier one is invalid.
     */
    private boolean checkBtmTypeInputIsOk() {
        boolean res = false;

        if (!super.checkBtmTypeTxtIsOk(lblBtmType, txtBtmType)) {
            res = false;
        } else if (!super.checkPortalVITxtIsOk(lblChoosePortalVI, txtChoosePortalVI, txtBtmType)) {
            res = false;
        } else if (!super.checkQTNameTxtIsOk(lblQueryTemplateName, txtQueryTemplateName, txtBtmType)) {
            res = false;
        } else {
            res = true;
        }

        return res;
    }

    /**
     * Checks the linked-object form with the same stop-at-first-failure chain as
     * checkBtmTypeInputIsOk.
     */
    private boolean checkLinkTypeInputIsOk() {
        boolean res = false;

        if (!super.checkBtmTypeTxtIsOk(lblBtmTypeTarget, txtBtmTypeTarget)) {
            // Differs from the own-object chain here: the template and query template checks
            // receive txtLinkType where the other form passes its node type field.
            res = false;
        } else if (!super.checkPortalVITxtIsOk(lblChoosePortalVILinkType, txtChoosePortalVILinkType, txtLinkType)) {
            res = false;
        } else if (!super.checkQTNameTxtIsOk(lblQueryTemplateNameLinkType, txtQueryTemplateNameLinkType, txtLinkType)) {
            res = false;
        } else {
            res = true;
        }

        return res;
    }

    /**
     * Entry point for building the panel; it goes through initUI to init, which does the actual
     * layout.
     */
    @Override
    public void buildPanel() {
        initUI();
    }

    /**
     * 加载UI界面对象
     */
    private void initUI() {
        init();
    }

    /**
     * Order matters: the north panel registers the radio-button listener first, and only then does
     * getCenterDynamicContentPanel click the own-object button, whose event fills the center;
     * reversing the two calls would leave the center empty until the user clicks.
     */
    private void init() {
        this.setLayout(new BorderLayout());
        this.add(getNorthSearchTypePanel(), BorderLayout.NORTH);

        this.add(getCenterDynamicContentPanel(), BorderLayout.CENTER);
    }

    /**
     * Builds the search-type row: a label and the two radio buttons in grid columns 1 to 3, then
     * an empty label in column 4 with weightx 1 that takes the extra width so the row stays
     * left-aligned.
     */
    private VCIJPanel getNorthSearchTypePanel() {
        VCIJPanel pal = new VCIJPanel(new GridBagLayout());

        searchTypeGroup.add(rbtnBtmType);
        searchTypeGroup.add(rbtnLinkType);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 10, 0, 5);
        gbc.gridx = 1;
        gbc.gridy = 0;
        pal.add(lblSearchType, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 8, 0, 5);
        gbc.gridx = 2;
        gbc.gridy = 0;
        pal.add(rbtnBtmType, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 0, 0, 5);
        gbc.gridx = 3;
        gbc.gridy = 0;
        pal.add(rbtnLinkType, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 0, 0, 5);
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pal.add(new VCIJLabel(), gbc);

        // One listener serves both buttons; rbtn_actionPerformed tells them apart by the tag
        // stored with setObj.
        ActionListener al = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                rbtn_actionPerformed(e);
            }
        };
        // These tags are what rbtn_actionPerformed reads from the event source and passes on.
        rbtnBtmType.setObj("btm");
        rbtnLinkType.setObj("linktype");

        rbtnBtmType.addActionListener(al);
        rbtnLinkType.addActionListener(al);
        return pal;
    }

    /**
     * Compared with the clicked button's tag to skip redundant swaps; while it is empty that skip
     * does not apply.
     */
    private String lastRbtnType = "";

    /**
     * Runs for every action event from either search-type button, including the programmatic
     * doClick calls in getCenterDynamicContentPanel and setDataToUISpec.
     */
    private void rbtn_actionPerformed(ActionEvent e) {
        VCIJRadioButton rbtn = (VCIJRadioButton)e.getSource();
        // The cast holds because only the two radio buttons, both given String tags, register this
        // listener.
        String rbtnObj = (String)rbtn.getObj();

        // When a non-empty stored tag equals the clicked tag, the form already shown is kept and
        // nothing is swapped.
        if (!"".equals(lastRbtnType) && rbtnObj.equals(lastRbtnType)) {
            return;
        }
        changeDyanmicContentPanel(rbtnObj);
    }

    /**
     * Picks the form by which radio button is selected at the time of the event, not by the tag
     * argument; a radio button is already selected when its own action event fires, so the clicked
     * one wins.
     */
    private void changeDyanmicContentPanel(String rbtnObj) {
        VCIJPanel pal = new VCIJPanel();
        if (rbtnBtmType.isSelected()) {
            pal = palBtmType;
        } else {
            pal = palLinkType;
        }
        // Clearing first keeps at most one form in the center container, so switching back and
        // forth does not stack both forms as children.
        dynamicContentPanel.removeAll();
        dynamicContentPanel.add(pal, BorderLayout.CENTER);
        // removeAll and add do not relayout the container by themselves; resetting the UI delegate
        // makes Swing revalidate and repaint it so the swapped form appears.
        dynamicContentPanel.updateUI();
    }

    /**
     * Creates a fresh center container, replacing the one from the field initializer, and builds
     * both forms once; the same two forms are reused on every switch, so fields keep what was
     * typed while their form is hidden.
     */
    private VCIJPanel getCenterDynamicContentPanel() {
        dynamicContentPanel = new VCIJPanel(new BorderLayout());
        // From here on these fields hold the scroll-wrapped forms that changeDyanmicContentPanel
        // swaps in.
        palBtmType = initBtmTypePanel();
        palLinkType = initLinkTypePanel();

        // setSelected alone fires no action event, so doClick follows to fire the event that puts
        // the own-object form into the center.
        rbtnBtmType.setSelected(true);
        rbtnBtmType.doClick();
        return dynamicContentPanel;
    }

    /**
     * Lays out the own-object form on a grid: label in column 1, text field in column 2 with
     * weightx 1 so it takes the extra width, search and edit buttons in columns 3 and 4.
     */
    private VCIJPanel initBtmTypePanel() {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new GridBagLayout());

        // row starts one below rowstart so the first ++row yields grid row 0 and each later row
        // adds one; rows 0 to 4 hold node type, template, query template, expand column and expand
        // mode.
        int rowstart = 0;
        //第一行
        int row = rowstart - 1;
        pal.add(lblBtmType, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        pal.add(txtBtmType,
                new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 1), 0, 0));

        pal.add(btnBtmType, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        pal.add(btnBtmTypeEdit, new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 5), 0, 0));
        // 行结束

        //第二行
        ++row;
        pal.add(lblChoosePortalVI, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        pal.add(txtChoosePortalVI,
                new GridBagConstraints(2, row, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 1), 0, 0));

        pal.add(btnChoosePortalVI, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        pal.add(btnChoosePortalVIEdit, new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        // 行结束

        //第三行
        ++row;
        pal.add(lblQueryTemplateName, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        pal.add(txtQueryTemplateName,
                new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 1), 0, 0));

        pal.add(btnChooseQT, new GridBagConstraints(3, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        pal.add(btnChooseQTEdit, new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        // 行结束

        //第四行
        ++row;
        pal.add(lblExpandColumn, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        // Spans columns 2 to 4 because this row has no buttons, so the field reaches the right
        // edge of the button columns.
        pal.add(txtExpandColumn,
                new GridBagConstraints(2, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 5), 0, 0));

        // 行结束

        //第五行
        ++row;
        // The expand-mode buttons sit in a leading-aligned flow panel that spans columns 2 to 4
        // and keeps its natural width because fill is NONE.
        expandModeGroup.add(rbtnExpandModeOne);
        expandModeGroup.add(rbtnExpandModeAll);
        VCIJPanel palRbtnExpandMode = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
        palRbtnExpandMode.add(rbtnExpandModeOne);
        palRbtnExpandMode.add(rbtnExpandModeAll);

        pal.add(lblExpandMode, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        pal.add(palRbtnExpandMode,
                new GridBagConstraints(2, row, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 1), 0, 0));
        // 行结束

        //空白行
        pal.add(new VCIJLabel(""), new GridBagConstraints(1, 15, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        // The filler label at grid row 15 above has weighty 1 and fill BOTH, so it takes all spare
        // height and keeps the five rows packed at the top; the unused rows between have no
        // height. The form is scroll-wrapped so it stays reachable in a small dialog.
        VCIJPanel palRes = new VCIJPanel(new BorderLayout());
        palRes.add(new VCIJScrollPane(pal));

        return palRes;
    }

    /**
     * Same layout as initBtmTypePanel with one extra row for the link type, giving rows 0 to 5:
     * node type, link type, template, query template, expand column and expand mode.
     */
    private VCIJPanel initLinkTypePanel() {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new GridBagLayout());

        int rowstart = 0;
        //第一行
        int row = rowstart - 1;
        pal.add(lblBtmTypeTarget, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        pal.add(txtBtmTypeTarget,
                new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 1), 0, 0));

        pal.add(btnBtmTypeTarget,
                new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));

        pal.add(btnBtmTypeTargetEdit,
                new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 5), 0, 0));
        // 行结束

        //第二行
        ++row;
        pal.add(lblLinkType, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        pal.add(txtLinkType,
                new GridBagConstraints(2, row, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 1), 0, 0));

        pal.add(btnLinkType, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));

        pal.add(btnLinkTypeEdit, new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        // 行结束

        //第三行
        ++row;
        pal.add(lblChoosePortalVILinkType, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 5, 0, 5), 0, 0));

        pal.add(txtChoosePortalVILinkType,
                new GridBagConstraints(2, row, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 1), 0, 0));

        pal.add(btnChoosePortalVILinkType,
                new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        pal.add(btnChoosePortalVIEditLinkType,
                new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        // 行结束

        //第四行
        ++row;
        pal.add(lblQueryTemplateNameLinkType, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        pal.add(txtQueryTemplateNameLinkType,
                new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 1), 0, 0));

        pal.add(btnChooseQTLinkType, new GridBagConstraints(3, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        pal.add(btnChooseQTEditLinkType, new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
        // 行结束

        //第五行
        ++row;
        pal.add(lblExpandColumnLinkType, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        pal.add(txtExpandColumnLinkType,
                new GridBagConstraints(2, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 5), 0, 0));

        // 行结束

        //第六行
        ++row;
        expandModeGroupLinkType.add(rbtnExpandModeOneLinkType);
        expandModeGroupLinkType.add(rbtnExpandModeAllLinkType);
        VCIJPanel palRbtnExpandModeLinkType = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
        palRbtnExpandModeLinkType.add(rbtnExpandModeOneLinkType);
        palRbtnExpandModeLinkType.add(rbtnExpandModeAllLinkType);

        pal.add(lblExpandModeLinkType, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        pal.add(palRbtnExpandModeLinkType,
                new GridBagConstraints(2, row, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 1), 0, 0));
        // 行结束

        //空白行
        pal.add(new VCIJLabel(""), new GridBagConstraints(1, 16, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        // The filler at row 16 above pushes the six rows to the top the same way, and the form is
        // scroll-wrapped like the own-object form.
        VCIJPanel palRes = new VCIJPanel(new BorderLayout());
        palRes.add(new VCIJScrollPane(pal));

        return palRes;
    }

    /**
     * 初始化本对象属性显示类型事件监听
     */
    @Override
    protected void initBtmTypeActionListener() {
        // The template and query template fields are handed to the node type chooser as its
        // dependents, since the other listeners and checks of this form read them against
        // txtBtmType.
        BtmTypeChooseActionListener btmTypeChooseActionListener = new BtmTypeChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtBtmType,
                Arrays.asList(txtChoosePortalVI, txtQueryTemplateName));
        // Each listener is attached to its button and also added to the collection returned by
        // getActions.
        btnBtmType.addActionListener(btmTypeChooseActionListener);/* btnBtmType为了按钮也添加监听 */
        super.getActions().add(btmTypeChooseActionListener);
        
        // Template chooser limited to PortalVIType.Table and given txtBtmType as the type it works
        // against.
        PortalVIChooseActionListener portalVIChooseActionListener = new PortalVIChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtChoosePortalVI, null, txtBtmType,PortalVIType.Table);
        btnChoosePortalVI.addActionListener(portalVIChooseActionListener);/* btnChoosePortalVI为了按钮也添加监听 */
        super.getActions().add(portalVIChooseActionListener);
        
        QTChooseActionListener qTChooseActionListener = new QTChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtQueryTemplateName, null, txtBtmType);
        btnChooseQT.addActionListener(qTChooseActionListener);/* btnChooseQT为了按钮也添加监听 */
        super.getActions().add(qTChooseActionListener);
        
        // Each edit button gets a listener built on the same text field its search button serves.
        BtmTypeEditActionListener btmTypeEditActionListener = new BtmTypeEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtBtmType, null);
        btnBtmTypeEdit.addActionListener(btmTypeEditActionListener);
        super.getActions().add(btmTypeEditActionListener);
        
        // Passes getPortalVIType() and the BtmType flag; the linked-object form makes the same
        // call with the LinkType flag.
        PortalVIEditActionListener portalVIEditActionListener = new PortalVIEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtChoosePortalVI, null, txtBtmType,
				getPortalVIType(), PortalVITypeFlag.BtmType);
        btnChoosePortalVIEdit.addActionListener(portalVIEditActionListener);
        super.getActions().add(portalVIEditActionListener);

        QTEditActionListener qtEditAction = new QTEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtQueryTemplateName, null);
        btnChooseQTEdit.addActionListener(qtEditAction);
        super.getActions().add(qtEditAction);
    }
    
    /**
     * 关联对象属性类型事件
     */
    @Override
    protected void initLinkTypeActionListener() {
        // Here the node type's dependents are the link type, template and query template fields,
        // since all three follow the chosen node type.
        BtmTypeChooseActionListener btmTypeChooseActionListener = new BtmTypeChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtBtmTypeTarget,
                Arrays.asList(txtLinkType, txtChoosePortalVILinkType, txtQueryTemplateNameLinkType));
        btnBtmTypeTarget.addActionListener(btmTypeChooseActionListener);/* btnBtmTypeTarget为了按钮也添加监听 */
        super.getActions().add(btmTypeChooseActionListener);
        
        // The link type chooser lists template and query template as its dependents and also
        // receives txtBtmTypeTarget, the node type it is chosen for.
        LinkTypeChooseActionListener linkTypeChooseActionListener = new LinkTypeChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtLinkType,
                Arrays.asList(txtChoosePortalVILinkType, txtQueryTemplateNameLinkType), txtBtmTypeTarget);
        btnLinkType.addActionListener(linkTypeChooseActionListener);/* btnLinkType为了按钮也添加监听 */
        super.getActions().add(linkTypeChooseActionListener);
        
        // Template and query template choosers of this form work against txtLinkType, matching
        // what checkLinkTypeInputIsOk passes.
        PortalVIChooseActionListener portalVIChooseActionListener = new PortalVIChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtChoosePortalVILinkType, null, txtLinkType,
        		PortalVIType.Table);
        btnChoosePortalVILinkType.addActionListener(portalVIChooseActionListener);/* btnChoosePortalVILinkType为了按钮也添加监听 */
        super.getActions().add(portalVIChooseActionListener);
        
        QTChooseActionListener qTChooseActionListener = new QTChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtQueryTemplateNameLinkType, null, txtLinkType);
        btnChooseQTLinkType.addActionListener(qTChooseActionListener);/* btnChooseQTLinkType为了按钮也添加监听 */
        super.getActions().add(qTChooseActionListener);
        

        BtmTypeEditActionListener btmTypeEditActionListener = new BtmTypeEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtBtmTypeTarget, null);
        btnBtmTypeTargetEdit.addActionListener(btmTypeEditActionListener);
        super.getActions().add(btmTypeEditActionListener);
        
        LinkTypeEditActionListener linkTypeEditActionListener = new LinkTypeEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtLinkType, null);
        btnLinkTypeEdit.addActionListener(linkTypeEditActionListener);
        super.getActions().add(linkTypeEditActionListener);
        
        // Same as the own-object template edit listener except for the LinkType flag.
        PortalVIEditActionListener portalVIEditActionListener = new PortalVIEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtChoosePortalVILinkType, null, txtLinkType,
				getPortalVIType(), PortalVITypeFlag.LinkType);
        btnChoosePortalVIEditLinkType.addActionListener(portalVIEditActionListener);
        super.getActions().add(portalVIEditActionListener);

        QTEditActionListener qtEditAction = new QTEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtQueryTemplateNameLinkType, null);
        btnChooseQTEditLinkType.addActionListener(qtEditAction);
        super.getActions().add(qtEditAction);     
    }

    
    /**
     * Loads a saved definition into the controls. Search target "1" selects the own-object form
     * and "2" the linked-object form; any other value, null included, leaves every control
     * unchanged.
     */
    @Override
    public void setDataToUISpec(PLDefination d) {

		if ("1".equals(d.getSearchTarger())) {
			rbtnBtmType.setSelected(true);
			// doClick fires the action event that swaps the center to this form before its fields
			// are filled.
			rbtnBtmType.doClick();
			txtBtmType.setText(d.getShowType());
			txtChoosePortalVI.setText(d.getTemplateId());
			txtQueryTemplateName.setText(d.getQueryTemplateName());
			txtExpandColumn.setText(d.getExpandCols());

			// Expand mode "1" selects level-by-level and "0" expand-all; any other value keeps the
			// current selection, which on a new panel is level-by-level.
			if ("1".equals(d.getExpandMode())) {
				rbtnExpandModeOne.setSelected(true);
			} else if ("0".equals(d.getExpandMode())) {
				rbtnExpandModeAll.setSelected(true);
			}
		} else if ("2".equals(d.getSearchTarger())) {
			rbtnLinkType.setSelected(true);
			// Example: a definition with target "2", link type L and expand mode "0" shows the
			// linked-object form with txtLinkType set to L and expand-all selected.
			rbtnLinkType.doClick();
			txtBtmTypeTarget.setText(d.getShowType());
			txtLinkType.setText(d.getLinkType());
			txtChoosePortalVILinkType.setText(d.getTemplateId());
			txtQueryTemplateNameLinkType.setText(d.getQueryTemplateName());
			txtExpandColumnLinkType.setText(d.getExpandCols());

			if ("1".equals(d.getExpandMode())) {
				rbtnExpandModeOneLinkType.setSelected(true);
			} else if ("0".equals(d.getExpandMode())) {
				rbtnExpandModeAllLinkType.setSelected(true);
			}
		}

    }

    /**
     * Writes the selected form into d, creating a PLDefination when d is null, and returns that
     * same object so a caller can update an existing definition in place.
     */
    @Override
    public PLDefination getNewPLDefination(PLDefination d) {
        if (d == null) {
            d = new PLDefination();
        }

        // Only the selected form is read; properties its branch does not set keep whatever value d
        // already had, so in own-object mode a link type from an earlier save stays in d.
        if (rbtnBtmType.isSelected()) {// 本对象属性
            d.setSearchTarger("1");
            d.setShowType(txtBtmType.getText().toString());
            d.setTemplateId(txtChoosePortalVI.getText().toString());
            d.setQueryTemplateName(txtQueryTemplateName.getText().toString());
            // Only the expand columns are trimmed: " name " is saved as "name", while the other
            // texts are saved as typed.
            d.setExpandCols(txtExpandColumn.getText().trim());

            // Codes mirror setDataToUISpec, level-by-level saves "1" and expand-all "0", so a
            // saved definition loads back with the same button selected.
            if (rbtnExpandModeOne.isSelected()) {
                d.setExpandMode("1");
            } else if (rbtnExpandModeAll.isSelected()) {
                d.setExpandMode("0");
            }

        } else if (rbtnLinkType.isSelected()) { //关联对象属性
            // Code "2" is what setDataToUISpec reads to reopen this form; the link type is written
            // only in this branch.
            d.setSearchTarger("2");
            d.setShowType(txtBtmTypeTarget.getText().toString());
            d.setLinkType(txtLinkType.getText().toString());
            d.setTemplateId(txtChoosePortalVILinkType.getText().toString());
            d.setQueryTemplateName(txtQueryTemplateNameLinkType.getText().toString());
            d.setExpandCols(txtExpandColumnLinkType.getText().trim());

            if (rbtnExpandModeOneLinkType.isSelected()) {
                d.setExpandMode("1");
            } else if (rbtnExpandModeAllLinkType.isSelected()) {
                d.setExpandMode("0");
            }

        }
        // When neither search type is selected, d comes back unchanged, or as a new empty
        // PLDefination if null was passed.
        return d;
    }

}

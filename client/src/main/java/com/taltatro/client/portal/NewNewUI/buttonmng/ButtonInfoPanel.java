/*
 * Builds a Swing form for viewing and editing one PLTabButton: its sequence number, label, bound
 * PLAction, authorization and visibility flags, display mode, icon path, tip text, and a table of
 * command parameters. buildPanel must run first, because it lays out the controls and creates the
 * parameter table that later calls use. setTabButton then loads a button into the controls,
 * fetching the action name and stored parameters through UITools.getService(). The choose buttons
 * open the action and icon dialogs, which update the fields, the chosen action and the table.
 * checkInputValueIsOk and getFillVaueButton read the edited values back into a PLTabButton.
 */
package com.taltatro.client.portal.NewNewUI.buttonmng;

import com.taltatro.client.common.IconSelectDialog;
import com.taltatro.client.portal.NewNewUI.actionmng.ActionSelectDialog;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJIntegerTextField;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionParam;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLTabButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * 按钮信息面板
 */
public class ButtonInfoPanel extends VCIJPanel {

    private static final long serialVersionUID = 3981272454544575927L;

    /**
     * Button currently shown; replaced by setTabButton, and its plOId is used to look up stored
     * parameter values when a new action is chosen.
     */
    private PLTabButton btn = null;

    private VCIJLabel lblSeq = new VCIJLabel("编号");

    private VCIJIntegerTextField txtSeq = new VCIJIntegerTextField("");

    private VCIJLabel lblName = new VCIJLabel("名称");

    private VCIJTextField txtName = new VCIJTextField(true);

    private VCIJLabel lblAction = new VCIJLabel("Action");

    private VCIJTextField txtAction = new VCIJTextField(true);

    private VCIJButton btnActionChoose = VCISwingUtil.createVCIJButton("btnActionChoose", "选择", "", "search.png");

    private VCIJLabel lblAuth = new VCIJLabel("是否授权");

    private VCIJRadioButton rbtnAuthYes = new VCIJRadioButton("是", true);

    private VCIJRadioButton rbtnAuthNo = new VCIJRadioButton("否", false);

    private ButtonGroup rbtnAuthGroup = new ButtonGroup();

    private VCIJLabel lblShow = new VCIJLabel("是否显示");

    private VCIJRadioButton rbtnShowYes = new VCIJRadioButton("是", true);

    private VCIJRadioButton rbtnShowNo = new VCIJRadioButton("否", false);

    private ButtonGroup rbtnShowGroup = new ButtonGroup();

    private VCIJLabel lblShowType = new VCIJLabel("显示方式");

    private VCIJRadioButton rbtnShowTypeText = new VCIJRadioButton("文字", false);

    private VCIJRadioButton rbtnShowTypeIcon = new VCIJRadioButton("图标", false);

    private VCIJRadioButton rbtnShowTypeTextAndIcon = new VCIJRadioButton("文字和图标", true);

    private ButtonGroup rbtnShowTypeGroup = new ButtonGroup();

    private VCIJLabel lblIcon = new VCIJLabel("图标");

    private VCIJTextField txtIcon = new VCIJTextField(false);

    private VCIJButton btnIconChoose = VCISwingUtil.createVCIJButton("btnIconChoose", "选择", "", "search.png");

    private VCIJLabel lblTipInfo = new VCIJLabel("提示信息");

    private VCIJTextArea txtTipInfo = new VCIJTextArea(false);

    /**
     * Created in initUI rather than here, so any call that touches it before buildPanel hits a
     * null field.
     */
    private ButtonParamTableCompt paramTablePanel = null;

    /**
     * Starts as View; the mode only affects checkInputValueIsOk, where Add additionally requires
     * an action chosen through the dialog.
     */
    private OptMode optMode = OptMode.View;

    /**
     * Parent for the action dialog and for every validation message; showActionChooseDialog casts
     * it to JDialog, so passing another Dialog subtype makes that cast throw ClassCastException.
     */
    private Dialog ownedDialog = null;

    public ButtonInfoPanel(Dialog ownedDialog, PLTabButton button) {
        super();
        this.ownedDialog = ownedDialog;
        this.btn = button;
    }

    /**
     * Must be called once before setTabButton or setControlEnable, since both dereference the
     * parameter table created here.
     */
    public void buildPanel() {
        init();
    }

    private void init() {
        initUI();
    }

    /**
     * The table is created before setControlEnable(false) because that call disables the table;
     * the panel therefore starts read-only with an empty parameter list.
     */
    private void initUI() {
        this.setLayout(new BorderLayout());
        this.add(getAttrInfoPanel(), BorderLayout.NORTH);
        TitledBorder border = BorderFactory.createTitledBorder("参数信息");
        border.setTitleColor(Color.BLUE);
        paramTablePanel = new ButtonParamTableCompt(Arrays.asList(new PLCommandParameter[0]));
        paramTablePanel.setBorder(border);
        this.add(paramTablePanel, BorderLayout.CENTER);
        setControlEnable(false);
    }

    /**
     * Rows are placed by incrementing gridy before each one, so label/field pairs can be reordered
     * by moving blocks without renumbering; labels sit in column 1, fields span columns 2 to 4,
     * and the choose buttons take column 4 with their text field shortened to width 2.
     */
    private VCIJPanel getAttrInfoPanel() {
        VCIJPanel pal = new VCIJPanel(new GridBagLayout());
        TitledBorder border = BorderFactory.createTitledBorder("基础信息");
        border.setTitleColor(Color.BLUE);
        pal.setBorder(border);
        int gridy = -1;

        gridy++;
        pal.add(lblSeq,
                new GridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 5), 0, 0));
        pal.add(txtSeq,
                new GridBagConstraints(2, gridy, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 1), 0, 0));
        txtSeq.setRequired(true);
        gridy++;
        pal.add(lblName,
                new GridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(1, 5, 0, 5), 0, 0));
        pal.add(txtName,
                new GridBagConstraints(2, gridy, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(1, 5, 0, 1), 0, 0));
        gridy++;
        pal.add(lblAction,
                new GridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 5), 0, 0));
        pal.add(txtAction,
                new GridBagConstraints(2, gridy, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(1, 5, 0, 1), 0, 0));
        pal.add(btnActionChoose,
                new GridBagConstraints(4, gridy, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(1, 1, 0, 1), 0, 0));

        // The action name can only change through the choose dialog, so the field is locked here
        // and setControlEnable never unlocks it.
        txtAction.setEditable(false);
        txtAction.setEnabled(false);

        btnActionChoose.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showActionChooseDialog();
            }

        });

        gridy++;
        pal.add(lblAuth,
                new GridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 5), 0, 0));
        VCIJPanel palAuth = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
        palAuth.add(rbtnAuthYes);
        palAuth.add(rbtnAuthNo);
        rbtnAuthGroup.add(rbtnAuthYes);
        rbtnAuthGroup.add(rbtnAuthNo);
        pal.add(palAuth, new GridBagConstraints(2, gridy, 3, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 1), 0, 0));

        gridy++;
        pal.add(lblShow,
                new GridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 5), 0, 0));
        VCIJPanel palShow = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
        palShow.add(rbtnShowYes);
        palShow.add(rbtnShowNo);
        rbtnShowGroup.add(rbtnShowYes);
        rbtnShowGroup.add(rbtnShowNo);
        pal.add(palShow, new GridBagConstraints(2, gridy, 3, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 1), 0, 0));

        // Hiding the button disables every display-mode option and the icon chooser; showing it
        // re-enables them and then clicks text-and-icon, which fires showTypeChangeAL and
        // re-enables the icon chooser, so any earlier display-mode choice is reset to
        // text-and-icon.
        ActionListener showChangeAL = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (rbtnShowNo.isSelected()) {
                    rbtnShowTypeText.setEnabled(false);
                    rbtnShowTypeIcon.setEnabled(false);
                    rbtnShowTypeTextAndIcon.setEnabled(false);
                    setIconChooseEnable(false);
                } else {
                    rbtnShowTypeText.setEnabled(true);
                    rbtnShowTypeIcon.setEnabled(true);
                    rbtnShowTypeTextAndIcon.setEnabled(true);
                    // The options are enabled before doClick because a disabled radio button does
                    // not fire its action listeners.
                    rbtnShowTypeTextAndIcon.doClick();
                }
            }
        };

        rbtnShowYes.addActionListener(showChangeAL);
        rbtnShowNo.addActionListener(showChangeAL);

        gridy++;
        pal.add(lblShowType,
                new GridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 5), 0, 0));
        VCIJPanel palShowType = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
        palShowType.add(rbtnShowTypeText);
        palShowType.add(rbtnShowTypeIcon);
        palShowType.add(rbtnShowTypeTextAndIcon);
        rbtnShowTypeGroup.add(rbtnShowTypeText);
        rbtnShowTypeGroup.add(rbtnShowTypeIcon);
        rbtnShowTypeGroup.add(rbtnShowTypeTextAndIcon);
        pal.add(palShowType, new GridBagConstraints(2, gridy, 3, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 1), 0, 0));

        // The icon path and its choose button are usable only when the mode includes an icon (icon
        // or text-and-icon); the text-only mode disables them.
        ActionListener showTypeChangeAL = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean enable = false;
                if (rbtnShowTypeIcon.isSelected() || rbtnShowTypeTextAndIcon.isSelected()) {
                    enable = true;
                } else {
                    enable = false;
                }
                setIconChooseEnable(enable);
            }
        };

        rbtnShowTypeText.addActionListener(showTypeChangeAL);
        rbtnShowTypeIcon.addActionListener(showTypeChangeAL);
        rbtnShowTypeTextAndIcon.addActionListener(showTypeChangeAL);

        gridy++;
        pal.add(lblIcon,
                new GridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 5), 0, 0));
        pal.add(txtIcon,
                new GridBagConstraints(2, gridy, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(1, 5, 0, 1), 0, 0));
        pal.add(btnIconChoose, new GridBagConstraints(4, gridy, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(1, 1, 0, 1), 0, 0));

        btnIconChoose.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showPicChooseDialog();
            }

        });

        gridy++;
        pal.add(lblTipInfo,
                new GridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 5), 0, 0));
        // Three wrapped rows give the tip text a fixed visible height; words are broken at word
        // boundaries rather than mid-word.
        txtTipInfo.setRows(3);
        txtTipInfo.setColumns(10);
        txtTipInfo.setWrapStyleWord(true);
        txtTipInfo.setLineWrap(true);
        pal.add(txtTipInfo,
                new GridBagConstraints(2, gridy, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(1, 5, 0, 1), 0, 0));

        return pal;
    }

    /**
     * 已经选择的Action
     */
    private PLAction choosedAction = null;

    /**
     * Orders parameters by plKey in ascending String order, so the table always lists keys
     * alphabetically; for example keys "b", "a", "c" show as "a", "b", "c".
     */
    private Comparator<PLCommandParameter> paramsComparator = new Comparator<PLCommandParameter>() {
        @Override
        public int compare(PLCommandParameter o1, PLCommandParameter o2) {
            return o1.plKey.compareTo(o2.plKey);
        }
    };

    /**
     * Builds the new parameter list from the chosen action's declared parameters, each starting at
     * its default value and overridden by the value the current button already stores under the
     * same key. Example: action params a (default "1") and b (default "2") with stored b = "5"
     * give rows a = "1", b = "5". Stored keys the action does not declare are dropped.
     */
    private void showActionChooseDialog() {
        ActionSelectDialog dialog = new ActionSelectDialog((JDialog) this.ownedDialog);
        PLAction action = dialog.getSelectedAction();
        // A null result is treated as "nothing chosen": the earlier choice, if any, is kept, and
        // the text field and parameter table are left as they were.
        if (action == null) {
            return;
        }

        // The chosen action is also cached in actionMap so a later setValueToUI for a button bound
        // to it needs no service lookup.
        this.choosedAction = action;
        txtAction.setText(action.plName);
        actionMap.put(action.plOId, action);
        List<PLCommandParameter> list = new ArrayList<PLCommandParameter>();

        try {
            PLCommandParameter[] btnParams = new PLCommandParameter[0];
            // A button without a non-empty plOId has no stored values to look up, so every
            // parameter keeps its action default.
            if (btn != null && btn.plOId != null && !"".equals(btn.plOId)) {
                btnParams = UITools.getService().getPLCommandParametersByCommandOId(btn.plOId);
            }
            PLActionParam[] actionParams = UITools.getService().getPLActionParamArrayByActionId(action.plOId);
            for (PLActionParam ap : actionParams) {
                PLCommandParameter bp = new PLCommandParameter();
                bp.plKey = ap.name;
                bp.plValue = ap.defaultValue;
                list.add(bp);
                for (PLCommandParameter commandParam : btnParams) {
                    // The first stored parameter with a matching key wins because of the break;
                    // later duplicates are ignored.
                    if (commandParam.plKey.equals(bp.plKey)) { // key相同，说明有值，设置对应的
                        bp.plValue = commandParam.plValue;
                        break;
                    }
                }
            }
        } catch (VCIError e) {
            e.printStackTrace();
        }

        reloadTablePanelData(list);
    }

    /**
     * 显示图片选择的对话框
     */
    private void showPicChooseDialog() {
        // Only a CANCEL result aborts; any other result takes the selected icon path, which is
        // written to the text field and previewed on the icon label.
        IconSelectDialog dialog = new IconSelectDialog("选择图标", true, "", btnIconChoose);
        dialog.setVisible(true);
        if (dialog.getDialogResult() == VCIJDialog.DialogResult.CANCEL) {
            return;
        }
        String imagePath = dialog.getSelectedIcon();
        txtIcon.setText(imagePath);
        setImageIcon(imagePath);
    }

    /**
     * The icon update is posted with invokeLater, so it runs on the event thread after the current
     * event finishes; a null or empty path clears the preview instead of loading an image.
     */
    private void setImageIcon(String imageIconPath) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (imageIconPath == null || "".equals(imageIconPath)) {
                    lblIcon.setIcon(null);
                } else {
                    BundleImage bimage = new BundleImage();
                    lblIcon.setIcon(bimage.createImageIconByPath(imageIconPath));
                }
            }
        });
    }

    /**
     * Clearing choosedAction here means the action shown for the new button comes from its stored
     * plActionOId until the user picks another one.
     */
    public void setTabButton(PLTabButton btn) {
        this.btn = btn;
        this.choosedAction = null;
        setValueToUI(btn);
    }

    /**
     * Cache of actions keyed by plOId, filled both by the action dialog and by service lookups in
     * setValueToUI; entries are never removed, so later edits to an action on the server are not
     * re-read while this panel lives.
     */
    private Map<String, PLAction> actionMap = new HashMap<String, PLAction>();

    private void setValueToUI(PLTabButton btn) {
        // A null button resets the form to the defaults of a new button (authorization and show
        // set to yes, text-and-icon mode, empty fields) and empties the parameter table.
        if (btn == null) {
            this.txtSeq.setText("");
            this.txtName.setText("");
            this.txtAction.setText("");
            this.rbtnAuthYes.setSelected(true);
            this.rbtnAuthNo.setSelected(false);
            this.rbtnShowYes.setSelected(true);
            this.rbtnAuthNo.setSelected(false);
            this.rbtnShowTypeText.setSelected(false);
            this.rbtnShowTypeIcon.setSelected(false);
            this.rbtnShowTypeTextAndIcon.setSelected(true);
            this.txtIcon.setText("");
            this.txtTipInfo.setText("");
            lblIcon.setIcon(null);
            paramTablePanel.setButtonParams(Arrays.asList(new PLCommandParameter[0]));
            paramTablePanel.getTablePanel().refreshTableData();
            return;
        }
        setImageIcon(btn.iconPath);
        this.txtSeq.setText(String.valueOf(btn.plSeq));
        this.txtName.setText(btn.plLabel);
        // The action name is looked up once per action id; if the service call fails, the name
        // field keeps whatever text it had before.
        if (actionMap.containsKey(btn.plActionOId)) {
            this.txtAction.setText(actionMap.get(btn.plActionOId).plName);
        } else {
            try {
                PLAction a = UITools.getService().getPLActionById(btn.plActionOId);
                actionMap.put(btn.plActionOId, a);
                this.txtAction.setText(a.plName);
            } catch (VCIError e) {
                e.printStackTrace();
            }
        }
        // Flag strings map as "0" to yes and anything else, including null, to no;
        // getFillVaueButton writes the same "0"/"1" values back.
        if ("0".equals(btn.authorization)) {
            this.rbtnAuthYes.setSelected(true);
        } else {
            this.rbtnAuthNo.setSelected(true);
        }
        if ("0".equals(btn.show)) {
            this.rbtnShowYes.setSelected(true);
        } else {
            this.rbtnShowNo.setSelected(true);
        }
        // Display mode "text" or "image" selects the matching option; any other value, including
        // null or "textandimage", falls back to text-and-icon.
        if ("text".equals(btn.displayMode)) {
            this.rbtnShowTypeText.setSelected(true);
        } else if ("image".equals(btn.displayMode)) {
            this.rbtnShowTypeIcon.setSelected(true);
        } else {
            this.rbtnShowTypeTextAndIcon.setSelected(true);
        }
        this.txtIcon.setText(btn.iconPath);
        this.txtTipInfo.setText(btn.plDesc);

        // Stored parameters are shown as they are, without merging the action's declared
        // parameters; Arrays.asList is backed by the returned array, so the sort in
        // reloadTablePanelData reorders that array too.
        try {
            PLCommandParameter[] params = UITools.getService().getPLCommandParametersByCommandOId(btn.plOId);
            List<PLCommandParameter> list = Arrays.asList(params);
            reloadTablePanelData(list);
        } catch (VCIError e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the form into the given button, or into a new one when it is null, and returns it.
     * The sequence text must parse as a short: empty text, non-numbers, or values outside -32768
     * to 32767 throw NumberFormatException, so callers are expected to run checkInputValueIsOk
     * first.
     */
    public PLTabButton getFillVaueButton(PLTabButton btn) {
        if (btn == null) {
            btn = new PLTabButton();
        }
        btn.plSeq = Short.valueOf(this.txtSeq.getText().trim());
        btn.plLabel = this.txtName.getText().trim();
        if (choosedAction != null) { // 未选择新的，就使用旧的
            btn.plActionOId = this.choosedAction.plOId;
        }
        // Values are trimmed, and the flags are written as "0" for yes and "1" for no, matching
        // what setValueToUI reads.
        btn.authorization = this.rbtnAuthYes.isSelected() ? "0" : "1";
        btn.show = this.rbtnShowYes.isSelected() ? "0" : "1";
        // If no display-mode option is selected, displayMode is left as the button already had it.
        if (rbtnShowTypeText.isSelected()) {
            btn.displayMode = "text";
        } else if (rbtnShowTypeIcon.isSelected()) {
            btn.displayMode = "image";
        } else if (rbtnShowTypeTextAndIcon.isSelected()) {
            btn.displayMode = "textandimage";
        }
        btn.plDesc = this.txtTipInfo.getText().trim();
        btn.iconPath = this.txtIcon.getText().trim();
        return btn;
    }

    /**
     * Sorts the list in place by key before handing it to the table and refreshing the view, so
     * the list passed in must allow element replacement.
     */
    private void reloadTablePanelData(List<PLCommandParameter> list) {
        Collections.sort(list, paramsComparator); // 排序
        paramTablePanel.setButtonParams(list);
        paramTablePanel.setButtonParams(list);
        paramTablePanel.getTablePanel().refreshTableData();
    }

    /**
     * Checks sequence, name, and action in that order and stops at the first empty one, showing a
     * single message and focusing that field. In Add mode an action must also have been picked
     * through the dialog, because a new button has no stored action to fall back on.
     */
    public boolean checkInputValueIsOk() {
        boolean res = true;
        if (!isNull(lblSeq, txtSeq)) {
            return false;
        }
        if (!isNull(lblName, txtName)) {
            return false;
        }
        if (!isNull(lblAction, txtAction)) {
            return false;
        }
        if (this.getOptMode() == OptMode.Add && choosedAction == null) {
            VCIJOptionPane.showMessage(ownedDialog, "请选择有效的Action！");
            return false;
        }
        return res;
    }

    /**
     * Returns false, after focusing the field and showing "<label> 不能为空！", when the trimmed text
     * is empty; returns true otherwise, so callers treat false as a failed check.
     */
    private boolean isNull(VCIJLabel lbl, VCIJTextField txt) {
        if ("".equals(txt.getText().trim())) {
            txt.requestFocus();
            VCIJOptionPane.showMessage(ownedDialog, lbl.getText() + " 不能为空！");
            return false;
        }
        return true;
    }

    public OptMode getOptMode() {
        return optMode;
    }

    public void setOptMode(OptMode optMode) {
        this.optMode = optMode;
    }

    /**
     * 设置控件的编辑或可用状态
     */
    public void setControlEnable(boolean enable) {
        btnActionChoose.setEnabled(enable);
        rbtnAuthYes.setEnabled(enable);
        rbtnAuthNo.setEnabled(enable);
        rbtnShowYes.setEnabled(enable);
        rbtnShowNo.setEnabled(enable);
        rbtnShowTypeText.setEnabled(enable);
        rbtnShowTypeIcon.setEnabled(enable);
        rbtnShowTypeTextAndIcon.setEnabled(enable);

        txtSeq.setEditable(enable);
        txtName.setEditable(enable);
        txtTipInfo.setEditable(enable);
        // Enabling turns on the icon chooser regardless of the current display mode; it is
        // re-synchronised only when a display-mode or show option fires its listener.
        setIconChooseEnable(enable);
        paramTablePanel.getTablePanel().getTable().setEnabled(enable);
        paramTablePanel.getTablePanel().setEnabled(enable);
    }

    /**
     * Enabled, editable, and button state are switched together, so the icon path field can never
     * be edited while its choose button is disabled.
     */
    private void setIconChooseEnable(boolean enable) {
        this.txtIcon.setEnabled(enable);
        this.txtIcon.setEditable(enable);
        this.btnIconChoose.setEnabled(enable);
    }

    public ButtonParamTableCompt getParamTablePanel() {
        return paramTablePanel;
    }

    /**
     * Only the field is replaced; the table added to the layout by initUI stays on screen, while
     * later reloads and enable changes go to the object passed here.
     */
    public void setParamTablePanel(ButtonParamTableCompt paramTablePanel) {
        this.paramTablePanel = paramTablePanel;
    }

}

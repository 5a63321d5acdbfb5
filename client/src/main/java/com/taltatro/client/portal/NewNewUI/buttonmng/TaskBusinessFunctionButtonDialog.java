/*
 * Lets a user edit a task's business-function buttons as a tree, and stores them as one text
 * string in the owning task panel's URL text area. init reads that string into btnParamsStr. The
 * first downloadTabButton call parses it into btnMap and btnParamsMap, both keyed by a freshly
 * issued button OID, and then clears it so later loads come from the maps. Add, edit and delete
 * change the two maps together. The finish button serializes the maps back into the text area and
 * closes the dialog; the cancel button closes it without writing.
 */
package com.taltatro.client.portal.NewNewUI.buttonmng;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.workflow.editor.ui.TaskBusinessFunctionInterface;
import com.taltatro.client.workflow.editor.ui.TaskDescPanel;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLTabButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

public class TaskBusinessFunctionButtonDialog extends ButtonSettingDialog implements TaskBusinessFunctionInterface {

    private static final long serialVersionUID = -7532763453642444087L;

    /**
     * Buttons by OID in insertion order. getBtnAndParamsStr writes them in this order, while the
     * tree receives them sorted by plSeq.
     */
    private Map<String, PLTabButton> btnMap = new LinkedHashMap<String, PLTabButton>();
    /**
     * Parameter arrays under the same OID keys as btnMap. A button may have no entry here, and it
     * then serializes as an empty buttonParams=[].
     */
    private Map<String, PLCommandParameter[]> btnParamsMap = new LinkedHashMap<String, PLCommandParameter[]>();

    /**
     * Separators of the serialized form: SEQ_BUTTON goes between buttons and SEQ_PARAM between
     * key=value pairs inside the brackets. Parsing splits on them as regexes, where # and @ match
     * literally.
     */
    public static final String SEQ_BUTTON = "@#@";
    public static final String SEQ_PARAM = "#@#";

    /**
     * The owning panel, cast to TaskDescPanel whenever its URL text area is read or written.
     */
    private JPanel panel;

    public TaskBusinessFunctionButtonDialog() {
        setModal(true);
        setTitle("配置业务功能");
    }

    @Override
    protected String getRootNodeShowLable() {
        return "业务功能定义";
    }

    @Override
    protected void addButtonBtnListener() {
        super.addButtonBtnListener();
        // The finish and cancel buttons stay disabled while the form is in add or edit mode.
        // cancelBtnListener, also reached from saveBtnListener, enables them again.
        btnSaveUrl.setEnabled(false);
        btnCancelSaveUrl.setEnabled(false);
        // Loads the stored parameters of the button currently selected in the tree, if any, into
        // the parameter table.
        reloadBtnParams();
    }

    @Override
    protected void editButtonBtnListener() {
        super.editButtonBtnListener();
        btnSaveUrl.setEnabled(false);
        btnCancelSaveUrl.setEnabled(false);
        reloadBtnParams();
    }

    @Override
    protected void deleteButtonBtnListener() {
        // selectedTabButton is null when the root is selected, because buttonTreeSelectionListener
        // clears it for the root node.
        if (selectedTabButton == null) {
            JOptionPane.showMessageDialog(this, "根节点不能删除！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        TreePath selectedPath = super.getButtonTree().getSelectionPath();
        TreePath parentPath = null;
        if (selectedPath != null) {
            parentPath = selectedPath.getParentPath();
        }
        String key = selectedTabButton.plOId;
        // Deleting from both maps is what removes the button: once the initial string is consumed,
        // downloadTabButton lists only what btnMap holds.
        btnMap.remove(key);
        btnParamsMap.remove(key);
        refreshTreeNode(parentPath);
    }

    /**
     * Declared after the methods but still created when the dialog is constructed, before init
     * attaches their listeners.
     */
    JButton btnSaveUrl = new JButton("完成设置");
    JButton btnCancelSaveUrl = new JButton("取消设置");

    @Override
    public void init(final JPanel panel) {
        this.panel = panel;
        TaskDescPanel p = (TaskDescPanel) panel;
        // The text is read before super.init, so a downloadTabButton call made during setup parses
        // the stored configuration.
        btnParamsStr = p.getUrlTextArea().getText();

        // 隐藏业务按钮的复制、粘贴、加入其他方案
        super.setShowCopyButton(false);
        super.setShowPasteButton(false);
        super.setShowPasteToOther(false);
        super.setShowJoinBtn(false);
        super.setShowExitBtn(false);

        this.btnSaveUrl.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                saveUrlListener();
            }
        });
        this.btnCancelSaveUrl.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelUrlListener();
            }
        });
        super.setOtherCustomButtons(Arrays.asList(this.btnSaveUrl, this.btnCancelSaveUrl));
        super.init(panel);
        setLocationRelativeTo(ClientContextVariable.getFrame());
        setResizable(true);
        // The dialog is modal, so setVisible blocks here until saveUrlListener or
        // cancelUrlListener disposes it.
        setVisible(true);
    }

    private void saveUrlListener() {
        TaskDescPanel p = (TaskDescPanel) panel;
        // The serialized maps replace the whole text area content; with no buttons an empty string
        // is written.
        btnParamsStr = this.getBtnAndParamsStr();
        p.getUrlTextArea().setText(btnParamsStr);
        this.cancelUrlListener();
    }

    private String getBtnAndParamsStr() {
        StringBuffer sbRes = new StringBuffer();
        Iterator<String> its = this.btnMap.keySet().iterator();
        while (its.hasNext()) {
            String key = its.next();
            PLTabButton btn = btnMap.get(key);
            String btnAttrStr = getBtnAndStr(btn);
            String btnParamStr = getBtnParamStr(key);
            sbRes.append(btnAttrStr).append(btnParamStr).append(SEQ_BUTTON);
        }
        // The loop appends a separator after every button, so the last three characters are cut.
        // With no buttons the buffer stays empty and nothing is cut.
        if (sbRes.length() > 0) {
            sbRes.replace(sbRes.length() - SEQ_BUTTON.length(), sbRes.length(), "");
        }
        return sbRes.toString();
    }

    /**
     * Fields are written in the fixed order seq, label, action, authorization, show, iconPath,
     * displayMode, desc, areaType, each ending with a comma, so the parameter part follows
     * directly. getButtonByStr reads them back by position. A null field is written as the text
     * 'null'.
     */
    private String getBtnAndStr(PLTabButton btn) {
        StringBuffer sb = new StringBuffer();
        sb.append("seq" + "=" + btn.plSeq + ",");
        sb.append("label" + "=" + btn.plLabel + ",");
        sb.append("action" + "=" + btn.plActionOId + ",");
        sb.append("authorization" + "=" + btn.authorization + ",");
        sb.append("show" + "=" + btn.show + ",");
        sb.append("iconPath" + "=" + btn.iconPath + ",");
        sb.append("displayMode" + "=" + btn.displayMode + ",");
        sb.append("desc" + "=" + btn.plDesc + ",");
        // areaType is written as the constant 'tab', not taken from the button's plAreaType.
        sb.append("areaType" + "=" + "tab" + ",");
        return sb.toString();
    }

    private String getBtnParamStr(String btnOid) {
        StringBuffer sb = new StringBuffer();
        sb.append("buttonParams=[");
        PLCommandParameter[] params = btnParamsMap.get(btnOid);
        if (params != null && params.length > 0) {
            // Sorting by key happens in place, so the array stored in btnParamsMap is reordered as
            // well.
            Arrays.sort(params, paramsComparator);
            for (int i = 0; i < params.length; i++) {
                PLCommandParameter param = params[i];
                sb.append(param.plKey).append("=").append(param.plValue);
                if (i != params.length - 1) {
                    sb.append(SEQ_PARAM);
                }
            }
        }
        sb.append("]");
        return sb.toString();
    }

    private void cancelUrlListener() {
        this.dispose();
    }

    @Override
    protected PLTabButton[] downloadTabButton() {
        PLTabButton[] buttons = null;
        List<PLTabButton> btns = new ArrayList<PLTabButton>();
        // A null or empty string means the configuration is already in the maps, or there was
        // none. The buttons then come from btnMap ordered by plSeq.
        if (btnParamsStr == null || btnParamsStr.length() <= 0) {
            buttons = new PLTabButton[0];
            Iterator<String> its = this.btnMap.keySet().iterator();
            while (its.hasNext()) {
                String key = its.next();
                PLTabButton btn = btnMap.get(key);
                btns.add(btn);
            }
            Collections.sort(btns, btnComparator);
            buttons = btns.toArray(new PLTabButton[0]);
            return buttons;
        }
        buttons = getButtonByStr(btnParamsStr);
        // Clearing the string makes later reloads use the maps. Parsing again would add a second
        // copy of every button to btnMap under new OIDs.
        btnParamsStr = null;
        return buttons;
    }

    /**
     * Serialized configuration taken from the text area in init. It is held only until
     * downloadTabButton parses it and is null afterwards.
     */
    private String btnParamsStr = "";

    // 按钮之间以@#@分隔, 属性以逗号分隔, 参数在[]内以#@#分隔
    private PLTabButton[] getButtonByStr(String urlStr) {
        // Parsing assumes the layout written by getBtnAndStr and getBtnParamStr: each button chunk
        // must contain "[", otherwise indexOf returns -1 and substring throws. A label,
        // description or parameter containing the separators shifts or splits fields on the way
        // back in.
        String[] buttonStrs = urlStr.split("@#@");
        List<PLTabButton> list = new ArrayList<>();
        for (int l = 0; l < buttonStrs.length; l++) {
            // The first '[' is taken as the start of the parameter list, so attrStr ends with
            // 'buttonParams='.
            int num = buttonStrs[l].indexOf("[");
            String attrStr = buttonStrs[l].substring(0, num);
            String paramStr = buttonStrs[l].substring(num + 1);
            // splitAttrs yields nine parts here, and only the first eight are read. areaType and
            // the buttonParams marker are therefore ignored, and plAreaType is not set from the
            // string.
            String[] attrs = splitAttrs(attrStr);
            PLTabButton button = new PLTabButton();
            // Each parse issues a new OID, so a button's OID differs every time the dialog is
            // opened. Its parameters are linked to this new value through plCommandOId.
            String buttonOid = ObjectUtility.getNewObjectID36();
            btnMap.put(buttonOid, button);
            // Short.valueOf throws NumberFormatException if the seq value is not a number.
            short seq = Short.valueOf(getStrValue(attrs[0]));
            String label = getStrValue(attrs[1]);
            String actionOid = getStrValue(attrs[2]);
            String authorization = getStrValue(attrs[3]);
            String show = getStrValue(attrs[4]);
            String iconPath = getStrValue(attrs[5]);
            String displayMode = getStrValue(attrs[6]);
            String decs = getStrValue(attrs[7]);

            button.plOId = buttonOid;
            button.show = show;
            button.plSeq = seq;
            button.plActionOId = actionOid;
            button.plLabel = label;
            button.iconPath = iconPath;
            button.authorization = authorization;
            button.displayMode = displayMode;
            button.plDesc = decs;

            // Drops the closing ']': 'a=1#@#b=2]' becomes 'a=1#@#b=2'. An empty list leaves '',
            // and then no btnParamsMap entry is made for that button.
            String params = paramStr.substring(0, paramStr.length() - 1);
            if (params != null && params.length() > 0) {
                String[] paramStrs = params.split(SEQ_PARAM);
                List<PLCommandParameter> paramList = new ArrayList<PLCommandParameter>();
                for (String s : paramStrs) {
                    String[] keyValue = s.split("=", 2);
                    // Pairs without a value, as in "k=", are skipped silently. A value that
                    // itself contains "=" is kept whole.
                    if (keyValue != null && keyValue.length == 2 && keyValue[1].length() > 0) {
                        PLCommandParameter param = new PLCommandParameter();
                        param.plOId = ObjectUtility.getNewObjectID36();
                        param.plCommandOId = buttonOid;
                        param.plKey = keyValue[0];
                        param.plValue = keyValue[1];
                        paramList.add(param);
                    }
                }
                btnParamsMap.put(buttonOid, paramList.toArray(new PLCommandParameter[] {}));
            }
            list.add(button);
        }

        // Orders the parsed buttons by ascending plSeq.
        Collections.sort(list, new Comparator<PLTabButton>() {
            @Override
            public int compare(PLTabButton o1, PLTabButton o2) {
                int seq1 = o1.plSeq;
                int seq2 = o2.plSeq;
                return seq1 > seq2 ? 1 : -1;
            }
        });

        return list.toArray(new PLTabButton[] {});
    }

    /**
     * Cuts the attribute string at each ',name=' marker rather than at every comma, so commas
     * inside a value stay in that value. Example: 'seq=1,label=a,b,action=x,...' gives 'seq=1',
     * 'label=a,b', 'action=x' and so on. If any marker is missing it falls back to a plain comma
     * split, where such commas do break fields.
     */
    private String[] splitAttrs(String attrStr) {
        String[] names = {"label", "action", "authorization", "show", "iconPath", "displayMode", "desc", "areaType"};
        List<String> attrs = new ArrayList<String>();
        int start = 0;
        for (String name : names) {
            int end = attrStr.indexOf("," + name + "=", start);
            if (end == -1) {
                return attrStr.split(",");
            }
            attrs.add(attrStr.substring(start, end));
            // Skipping the comma makes the next part start at 'name='.
            start = end + 1;
        }
        // The remainder, from areaType on, becomes the last part.
        attrs.add(attrStr.substring(start));
        return attrs.toArray(new String[0]);
    }

    /**
     * Returns the trimmed text after the first '=', so later '=' characters stay in the value.
     * Returns null when the part has no '='.
     */
    private String getStrValue(String attr) {
        String value = null;
        int num = attr.indexOf("=");
        if (num != -1) {
            value = attr.substring(num + 1).trim();
        }
        return value;
    }

    @Override
    protected void buttonTreeSelectionListener(TreePath selectedPath) {
        if (selectedPath == null) {
            return;
        }
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
        // Clearing the selection for the root keeps delete and reloadBtnParams from acting on a
        // previously selected button.
        if (treeNode.isRoot()) {
            super.selectedTabButton = null;
        }
        super.buttonTreeSelectionListener(selectedPath);
        if (super.selectedTabButton == null) {
            return;
        }
        reloadBtnParams();
    }

    private void reloadBtnParams() {
        if (selectedTabButton == null) {
            return;
        }
        String btnOid = super.selectedTabButton.plOId;
        PLCommandParameter[] params = btnParamsMap.get(btnOid);
        // The table is updated only when the button has at least one stored parameter. The
        // in-place sort also reorders the stored array.
        if (params != null && params.length > 0) {
            Arrays.sort(params, paramsComparator);
            List<PLCommandParameter> list = Arrays.asList(params);
            super.getBtnInfoPanel().getParamTablePanel().setButtonParams(list);
            super.getBtnInfoPanel().getParamTablePanel().getTablePanel().refreshTableData();
        }
    }

    private Comparator<PLTabButton> btnComparator = new Comparator<PLTabButton>() {
        @Override
        public int compare(PLTabButton o1, PLTabButton o2) {
            // Ascending plSeq; equal seq values compare as equal.
            return Integer.valueOf(o1.plSeq).compareTo(Integer.valueOf(o2.plSeq));
        }
    };

    private Comparator<PLCommandParameter> paramsComparator = new Comparator<PLCommandParameter>() {
        @Override
        public int compare(PLCommandParameter o1, PLCommandParameter o2) {
            // Ascending by key in String natural order.
            return o1.plKey.compareTo(o2.plKey);
        }
    };

    @Override
    public void saveBtnListener() {

        // A non-blank message from the parameter table's check aborts the save and is shown as an
        // error.
        String btnParamValidate = getBtnInfoPanel().getParamTablePanel().geCheckRes();
        if (btnParamValidate != null && btnParamValidate.trim().length() != 0) {
            JOptionPane.showMessageDialog(this, btnParamValidate, "系统提示", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // 生成按钮
        PLTabButton btn = null;
        // Add mode issues a new OID. Edit mode reuses the selected button object, so its OID and
        // map keys stay the same.
        if (this.flag == OptMode.Add) {
            btn = new PLTabButton();
            btn.plOId = ObjectUtility.getNewObjectID36();
        } else {
            btn = super.selectedTabButton;
        }
        btn = super.getBtnInfoPanel().getFillVaueButton(btn);
        btn.plAreaType = super.buttonArea;
        // Removing before the later put moves an edited button to the end of the LinkedHashMap,
        // which is where getBtnAndParamsStr will write it. The tree order still comes from plSeq.
        if (btnMap.containsKey(btn.plOId)) {
            this.btnMap.remove(btn.plOId);
        }
        if (btnParamsMap.containsKey(btn.plOId)) {
            this.btnParamsMap.remove(btn.plOId);
        }
        // 生成按钮参数
        List<PLCommandParameter> btnParams = new ArrayList<PLCommandParameter>();
        LinkedHashMap<String, String> buttonParams = getBtnInfoPanel().getParamTablePanel().getButtonParams();
        if (!buttonParams.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = buttonParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                // Rows with an empty key or an empty value are removed from the map the panel
                // returned before any parameters are built.
                if (StringUtils.isEmpty(next.getKey()) || StringUtils.isEmpty(next.getValue())) {
                    iterator.remove();
                }
            }
            if (!buttonParams.isEmpty()) {
                Iterator<Map.Entry<String, String>> kvItor = buttonParams.entrySet().iterator();
                while (kvItor.hasNext()) {
                    Map.Entry<String, String> next = kvItor.next();
                    PLCommandParameter plCommandParameter = new PLCommandParameter();
                    plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
                    plCommandParameter.plCommandOId = btn.plOId;
                    plCommandParameter.plKey = next.getKey();
                    plCommandParameter.plValue = next.getValue();
                    btnParams.add(plCommandParameter);
                }
            }
        }

        // 设置按钮参数
        btnMap.put(btn.plOId, btn);
        // A button whose rows were all blank is stored with an empty array.
        btnParamsMap.put(btn.plOId, btnParams.toArray(new PLCommandParameter[] {}));

        if (this.flag == OptMode.Add) {
            // Business functions have no parent (join and exit are hidden), so the root is
            // refreshed whatever is selected; with nothing selected the new one was not shown.
            TreePath selectedPath = super.getButtonTree().getPathForRow(0);
            refreshTreeNode(selectedPath);
            selectChildPath(selectedPath, btn.plOId);
        } else {
            // In edit mode the parent of the selected node is refreshed, so the edited node is
            // reloaded along with its siblings.
            TreePath selectedPath = super.getButtonTree().getSelectionPath();
            if (selectedPath != null) {
                TreePath parentPath = selectedPath.getParentPath();
                refreshTreeNode(parentPath);
            }
        }

        // Returns the form to view mode, which also enables the finish and cancel buttons again.
        this.cancelBtnListener();

        super.getButtonTree().setEnabled(true);
    }

    @Override
    protected void cancelBtnListener() {
        super.cancelBtnListener();
        // Enables again what addButtonBtnListener and editButtonBtnListener disabled.
        btnSaveUrl.setEnabled(true);
        btnCancelSaveUrl.setEnabled(true);
    }
}

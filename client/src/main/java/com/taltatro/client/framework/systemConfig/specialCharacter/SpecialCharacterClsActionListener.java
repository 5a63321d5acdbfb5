/*
 * Handles the confirm action of the classification dialog by dispatching on the mode string given
 * at construction. "add" and "modify" validate the dialog input, build a classification object,
 * save or update it through the system configuration delegate, and close the dialog. "delete"
 * removes the selected classification nodes from a tree after a confirmation. Validation reads the
 * trimmed name and description from the dialog, checks that the name is not empty and that both
 * fit their byte limits, and compares the name against existing classifications fetched in a
 * single page. Any other mode string does nothing.
 */
package com.taltatro.client.framework.systemConfig.specialCharacter;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class SpecialCharacterClsActionListener implements ActionListener {
    private String SELECTDELETENODE = LocaleDisplay.getI18nString(
            "rmip.framework.sysconfig.selectDeleteNode", "RMIPFramework",Locale.getDefault());

    private String DELETECLSFALERT = LocaleDisplay.getI18nString(
            "rmip.framework.sysconfig.deleteClsfAlert", "RMIPFramework",Locale.getDefault());
    private String DELETECLSFCONFIRM = LocaleDisplay.getI18nString(
            "rmip.framework.sysconfig.deleteClsfConfirm", "RMIPFramework",Locale.getDefault());

    private String NAMEALERT = LocaleDisplay.getI18nString("rmip.framework.sysconfig.nameAlert",
            "RMIPFramework",Locale.getDefault());

    private String ROLELENGTHALERT = LocaleDisplay.getI18nString("rmip.framework.sysconfig.nameLengthAlert",
            "RMIPFramework", Locale.getDefault());

    private String DESCLENGTHALERT = LocaleDisplay.getI18nString("rmip.framework.sysconfig.descLengthAlert",
            "RMIPFramework", Locale.getDefault());

    private String MODIFYSUCCESS = LocaleDisplay.getI18nString("rmip.framework.sysconfig.modifySuccess",
            "RMIPFramework", Locale.getDefault());
    /**
     * Supplies the tree, its model and the current node used by the delete path.
     */
    private TransmitTreeObject transmitTreeObject;
    private String type = "";
    private SpecialCharacterPanel specialCharacterPanel = null;
    private String name = "";
    private String des = "";
    private JPanel jpanel = null;
    private SpecialCharacterDialog dialog;
    private SpecialCharacterPanel panel;
    /**
     * The classification being edited. In modify mode its id identifies the record to update and
     * is excluded from the duplicate-name check.
     */
    private SpecialCharClsfObject obj;

    public SpecialCharacterClsActionListener(SpecialCharacterDialog dialog, String type, SpecialCharacterPanel panel, SpecialCharClsfObject obj) {
        this.type = type;
        this.dialog = dialog;
        this.panel = panel;
        this.obj = obj;
    }

    /**
     * The mode is compared case-sensitively here, while getSpecialCharacterClsInfo compares it
     * with equalsIgnoreCase.
     */
    public void actionPerformed(ActionEvent e) {
        if (type.equals("add")) {
            add_actionPerformed();
        } else if (type.equals("modify")) {
            edit_actionPerformed();
        } else if (type.equals("delete")) {
            delete_actionPerformed();
        }
    }

    /**
     * 组织信息
     */
    private SpecialCharClsfObject getSpecialCharacterClsInfo() {
        // A fresh object is built on each call, and the id is copied only in modify mode; in add
        // mode the id comes back from the save call instead.
        SpecialCharClsfObject specialCharClsfInfo = new SpecialCharClsfObject();
        specialCharClsfInfo.setName(dialog.getNameFieldText());
        specialCharClsfInfo.setDesc(dialog.getDescriptionArea());
        if ("modify".equalsIgnoreCase(type)) {
            specialCharClsfInfo.setId(obj.getId());
        }
        return specialCharClsfInfo;
    }

    /**
     * 删除方法
     */
    private void delete_actionPerformed() {
        // Every selected path must end at a deletable classification node, or nothing is deleted.
        TreePath[] treePaths = transmitTreeObject.getTree().getSelectionPaths();
        if (treePaths.length < 1) {
            VCIOptionPane.showMessageDialog(LogonApplication.frame, this.SELECTDELETENODE);
            return;
        }

        deleteSpecialCharClsfInfo(treePaths);

    }

    private void deleteSpecialCharClsfInfo(TreePath[] deleteTreePaths) {
        int len = deleteTreePaths.length;
        String[] puids = new String[len];
        VCIBaseTreeNode[] removeNodes = new VCIBaseTreeNode[len];

        // A single node that is not a classification, or that is the root, aborts the whole batch
        // before any server call.
        for (int i = 0; i < len; i++) {
            VCIBaseTreeNode treeNode = (VCIBaseTreeNode) deleteTreePaths[i].getLastPathComponent();
            boolean canDelete = true;
            SpecialCharClsfObject specialCharClsfObject = null;
            if (!(treeNode.getObj() instanceof SpecialCharClsfObject)) {
                canDelete = false;
            } else {
                specialCharClsfObject = (SpecialCharClsfObject) treeNode.getObj();
                // The node with the id "root" is never deletable.
                if ("root".equals(specialCharClsfObject.getId())) {
                    canDelete = false;
                }
            }
            if (!canDelete) {
                VCIOptionPane.showMessageDialog(LogonApplication.frame, this.DELETECLSFALERT);
                return;
            }
            removeNodes[i] = treeNode;
            puids[i] = specialCharClsfObject.getId();
        }

        // Confirmation is asked only after every selected node has passed validation.
        int ok = VCIOptionPane.showQuestion(LogonApplication.frame, this.DELETECLSFCONFIRM);
        if (ok == JOptionPane.YES_OPTION) {
            boolean rs = true;
            try {
                rs = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).deletSpecialCharClsf(puids);
            } catch (VciException e) {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
                return;
            }
            if (!rs) {
                return;
            }
            // The parent of the current node is read before any nodes are removed, so the
            // selection can move to it afterwards.
            VCIBaseTreeNode parentNode = (VCIBaseTreeNode) transmitTreeObject.getCurrentTreeNode().getParent();
            for (int i = 0; i < len; i++) {
                transmitTreeObject.getTreeModel().removeNodeFromParent(removeNodes[i]);

            }
            transmitTreeObject.getTree().setSelectionPath(new TreePath(parentNode.getPath()));
        } else {
            return;
        }
    }

    /**
     * 校验输入类型名称
     */
    private boolean checkName(boolean isAddOrEdit) {
        // The trimmed name and description are stored in fields and then checked below.
        name = dialog.getNameFieldText();
        des = dialog.getDescriptionArea();
        // The dialog trims the name, so a name made only of spaces also fails this check.
        if ("".equalsIgnoreCase(name)) {
            VCIOptionPane.showMessageDialog(LogonApplication.frame, this.NAMEALERT);
            return false;
        }
        // Both limits are counted in bytes of the default charset, not in characters. With UTF-8,
        // each Chinese character takes 3 bytes, so a name of 43 Chinese characters is 129 bytes
        // and is rejected.
        if (name.getBytes().length > 128) {
            VCIOptionPane.showMessageDialog(LogonApplication.frame, this.ROLELENGTHALERT);
            return false;
        }
        if (des.getBytes().length > 255) {
            VCIOptionPane.showMessageDialog(LogonApplication.frame, this.DESCLENGTHALERT);
            return false;
        }
        SpecialCharClsfObject[] objs = getSpecialCharClsfObjs();
        // true means add, where any existing record with the same name is rejected. false means
        // modify, where the same name is allowed only on the record with the same id, so saving an
        // unchanged name passes.
        if (isAddOrEdit) {
            for (SpecialCharClsfObject obj : objs) {
                if (name.equals(obj.getName())) {
                    VCIOptionPane.showMessageDialog(dialog, "分类名称存在重复,请重新输入!");
                    return false;
                }
            }
        } else {
            for (SpecialCharClsfObject clsfObj : objs) {
                if (name.equals(clsfObj.getName()) && !clsfObj.getId().equals(obj.getId())) {
                    VCIOptionPane.showMessageDialog(dialog, "分类名称存在重复,请重新输入!");
                    return false;
                }
            }
        }


        return true;
    }

    public SpecialCharClsfObject[] getSpecialCharClsfObjs() {
        SpecialCharClsfObject[] Objects = null;
        try {
            // Fetches page 1 with a page size of 10000, so the duplicate-name check compares only
            // against the classifications that page returns.
            Objects = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).getSpecialCharClsfList(1, 10000);
            return Objects;
        } catch (VciException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return null;
        }
    }

    /**
     * 新增特殊字符分类
     */
    private void add_actionPerformed() {

        boolean rs = checkName(true);
        if (!rs) {
            return;
        }
        SpecialCharClsfObject specialCharClsfInfo = this.getSpecialCharacterClsInfo();
        try {
            // The save call returns the new id, which is set on the object that was sent.
            String id = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).saveSpecialCharClsf(specialCharClsfInfo);
            specialCharClsfInfo.setId(id);
        } catch (VciException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return;
        }
        VCIOptionPane.showMessage(LogonApplication.frame, "保存成功!");
        // Disposing closes the modal dialog and returns control to the code that opened it, which
        // then refreshes its table.
        dialog.dispose();
    }

    /**
     * 修改特殊字符分类
     */
    private void edit_actionPerformed() {
        // false selects the modify rule, so the record's own current name does not count as a
        // duplicate.
        boolean rs = checkName(false);
        if (!rs) {
            return;
        }
        SpecialCharClsfObject specialCharClsfInfo = this.getSpecialCharacterClsInfo();

        try {
            new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).updateSpecialCharClsf(specialCharClsfInfo);
        } catch (VciException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return;
        }
        VCIOptionPane.showMessage(LogonApplication.frame, "修改成功!");
        dialog.dispose();
    }
}

/*
 * Removes the selected relationship (link) records from a table. beforePost asks the user to
 * confirm. doPost then takes the ClientLinkObject behind each selected DefaultTableNode, stamps it
 * with the link type from the page definition, and deletes all collected links in one
 * deleteLinkObject call. If a row has no link oid, the user is asked whether to go on; that row is
 * skipped when they do. A row that is not a link, or any exception, stops the action before
 * anything is deleted.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.uif.engine.common.DefaultTableNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 将对象移除某一个关系系统内容
 */
public class RemoveAction extends AbstractBatchBusionessOperationAction {

    /**
     * Instance used only for deleteLinkObject; the message helpers are called statically.
     */
    private UIFUtils operation = new UIFUtils();

    @Override
    public String getKey() {
        return "remove";
    }

    @Override
    public boolean checkHasRight() {
        // Check type L, the link-rights constant, is set before the inherited check runs.
        setDataRightCheckType(RightCheckConstants.RIGHT_CHECK_TYPE_L);
        return super.checkHasRight();
    }

    @Override
    public boolean beforePost() {
        boolean res = false;
        // Only an explicit Yes returns true; No or closing the dialog returns false.
        if (getQuestionDialogResult("您确定要执行移除操作吗") == JOptionPane.YES_OPTION) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    @Override
    public boolean doPost() {
        try {

            Object[] objs = getDataModel().getSelectObjects();
            if (objs == null || objs.length < 1)
                return false;
            PLDefination defination = getDefination();

            List<ClientLinkObject> loList = new ArrayList<ClientLinkObject>();
            for (int i = 0; i < objs.length; i++) {
                DefaultTableNode dtn = (DefaultTableNode) objs[i];
                try {
                    // Any non-link row aborts the whole batch, even when earlier rows were valid,
                    // because deletion happens only after the loop.
                    if (!(dtn.getMaterObject() instanceof ClientLinkObject)) {
                        UIFUtils.showMessage(ClientContextVariable.getFrame(),
                                "uifmodel.plm.uif.actions.syserror.btnconferror");
                        return false;
                    }

                    ClientLinkObject lo = (ClientLinkObject) dtn.getMaterObject();
                    // A link without an oid is treated as missing; No stops the action, and any
                    // other answer skips this row.
                    if (lo == null || lo.getLinkObject().oid == null || "".equals(lo.getLinkObject().oid)) {
                        int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(),
                                "关系不存在或者已经被删除.\n是否继续执行移除操作？", "系统提示",
                                JOptionPane.YES_NO_OPTION / JOptionPane.INFORMATION_MESSAGE);
                        if (confirm == JOptionPane.NO_OPTION)
                            return false;
                    } else {
                        // Each link is deleted under the definition's link type, whatever type the
                        // row carried.
                        lo.getLinkObject().ltName = defination.getLinkType();
                        loList.add(lo);
                    }
                } catch (Exception e) {
                    UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),
                            "uifmodel.plm.uif.actions.removeerror", e);
                    return false;
                }
            }
            boolean success = false;
            // If every row was skipped, no delete call is made and false is returned without a
            // message.
            if (!loList.isEmpty()) {
                success = operation.deleteLinkObject(ClientContextVariable.getFrame(),
                        loList.toArray(new ClientLinkObject[] {}));
                if (success) {
                    UIFUtils.showMessage(ClientContextVariable.getFrame(),
                            "uifmodel.plm.uif.actions.removesuccessmsg", "");
                    return success;
                }
            }
            return success;

        } catch (Exception e) {
            UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.removeerror", e);
            return false;
        }
    }
}

/*
 * Reassigns the responsible users of an active workflow task. It reads an execution id and a task
 * name from the selected rows' value maps, then opens a reassignment dialog for the first array
 * slot. If the dialog was saved, the dialog's task-to-users map is turned into parallel arrays and
 * sent, with that execution id, through a delegate built for the logged-in user. Only a
 * PLException from that step makes the action return false after the dialog.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.task.ResetTaskUserByPlatformDialog;
import com.taltatro.corba.common.PLException;

import java.util.List;
import java.util.Map;

/**
* 重新设置活动任务责任人:(工作流集成)
*/
public class ResetTaskUserWorkFlowAction extends AbstractBusionessOperationAction {

    @Override
    public String getKey() {
        return "resettaskuser";
    }

    @Override
    public boolean checkHasRight() {
        // Check type B, the constant for the selected row's object, is set before the inherited
        // check runs.
        setDataRightCheckType(RightCheckConstants.RIGHT_CHECK_TYPE_B);
        return super.checkHasRight();
    }

    @Override
    public boolean doPost() {
        Object[] objs = getDataModel().getSelectObjects();

        UserEntityObject userEntityObject = new UserEntityObject();
        String loginUserName = ClientSessionUtility.getCurUserName();
        userEntityObject.setUserName(loginUserName);
        userEntityObject.setModules("");// 模块标识
        ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(userEntityObject);
        // taskOids and taskStatuss are never filled, so the dialog always gets null for those two.
        // An empty selection ends the action before any index 0 access.
        if (objs.length == 0) {
            return false;
        }
        String taskOids[] = new String[objs.length];
        String executionIds[] = new String[objs.length];
        String taskNames[] = new String[objs.length];
        String taskStatuss[] = new String[objs.length];
        for (int objectIndex = 0; objectIndex < objs.length; objectIndex++) {
            IDataNode idn = (IDataNode) objs[objectIndex];
            Map<String, String> valueMap = idn.getValueMap();
            // j and k restart at zero for each node, so each node's match is written to slot 0. A
            // later node overwrites an earlier one, and slot 0 is what the dialog reads.
            int j = 0;
            int k = 0;
            for (Map.Entry<String, String> entrySet : valueMap.entrySet()) {
                // Keys are compared with the lowercase strings "executionid" and "name". A key
                // spelled "Name" does not match, and null keys are passed over.
                if (entrySet.getKey() != null && entrySet.getKey().equals("Executionid".toLowerCase())) {
                    executionIds[j] = entrySet.getValue();
                    j++;
                }

                if (entrySet.getKey() != null && entrySet.getKey().equals("Name".toLowerCase())) {
                    // Keeps the text after the last hyphen: "Design-Review" gives "Review". With
                    // no hyphen, lastIndexOf returns -1, so substring(0) keeps the whole value.
                    taskNames[k] = entrySet.getValue().substring(entrySet.getValue().lastIndexOf("-") + 1);
                    k++;
                }
            }
        }
        ResetTaskUserByPlatformDialog resetTaskUserByPlatformDialog =
                new ResetTaskUserByPlatformDialog(executionIds[0], taskOids[0], taskNames[0], taskStatuss[0]);
        resetTaskUserByPlatformDialog.setVisible(true);
        try {
            // When the dialog was not saved, nothing is sent to the delegate, yet the action still
            // reports true.
            if (resetTaskUserByPlatformDialog.isSaveFlag()) {
                Map<String, List<String>> taskAndUserMap = resetTaskUserByPlatformDialog.getTaskAndUserMap();
                int taskIndex = 0;
                // Both arrays are sized to the map, and the shared taskIndex keeps tasknames[i]
                // paired with taskUserNames[i]. For example, {"Review": ["u1", "u2"]} gives
                // ["Review"] and [["u1", "u2"]].
                String tasknames[] = new String[taskAndUserMap.size()];
                String taskUserNames[][] = new String[taskAndUserMap.size()][];
                for (java.util.Map.Entry<String, List<String>> entrySet : taskAndUserMap.entrySet()) {
                    tasknames[taskIndex] = entrySet.getKey();
                    List<String> list = entrySet.getValue();
                    String array[] = list.toArray(new String[0]);
                    String[] userNames = new String[array.length];
                    for (int userIndex = 0; userIndex < array.length; userIndex++) {
                        userNames[userIndex] = array[userIndex];
                    }
                    taskUserNames[taskIndex] = userNames;
                    taskIndex++;
                }
                delegate.setTaskAndUserForComplete(executionIds[0], tasknames, taskUserNames);
                return true;
            }
            return true;
        } catch (PLException e) {
            e.printStackTrace();
            VCIOptionPane.showMessageDialog(LogonApplication.frame, e.code);
            return false;
        }
    }
}

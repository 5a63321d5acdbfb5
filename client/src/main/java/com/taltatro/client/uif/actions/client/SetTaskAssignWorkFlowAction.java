/*
 * Collects the execution ids and short task names of the selected rows and opens a task-assignment
 * dialog with them for the current login user, who is also used to build a workflow delegate.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.task.TaskAssignedForPlatformDialog;
import com.taltatro.client.mw.ClientContextVariable;

import java.util.Map;

/**
 * 流程设置自有接收任务
 *
 */
public class SetTaskAssignWorkFlowAction extends AbstractBusionessOperationAction {

    @Override
    public String getKey() {
        return "settaskassign";
    }

    @Override
    public boolean checkHasRight() {
        // No right check is done, so the action is always allowed.
        return true;
    }

    @Override
    public boolean doPost() {
        Object[] objs = getDataModel().getSelectObjects();
        UserEntityObject userEntityObject=new UserEntityObject();
        // The user object is filled from the current invocation's client IP and user name, with
        // modules set to an empty string.
        String ip=ClientContextVariable.getInvocationInfo().clientIPInfo;
        String loginUserName=ClientContextVariable.getInvocationInfo().userName;
        userEntityObject.setIp(ip);
        userEntityObject.setUserName(loginUserName);
        userEntityObject.setModules("");
        ProcessCustomClientDelegate processCustomClientDelegate =new ProcessCustomClientDelegate(userEntityObject);
        // Each array is index-aligned with the selection, so a row that lacks a key leaves null at
        // its index.
        String[] taskOids = new String[objs.length];
        String[] executionIds = new String[objs.length];
        String[] taskNames = new String[objs.length];
        String[] taskStatuss = new String[objs.length];
        for (int objectIndex = 0; objectIndex < objs.length; objectIndex++) {
            IDataNode idn = (IDataNode) objs[objectIndex];
            Map<String, String> valueMap = idn.getValueMap();
            for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                // The key literals are lowered before comparing, so only the exact keys
                // "executionid" and "name" match.
                if (entry.getKey() != null && entry.getKey().equals("Executionid".toLowerCase())) {
                    executionIds[objectIndex] = entry.getValue();
                }
                if (entry.getKey() != null && entry.getKey().equals("Name".toLowerCase())) {
                    // Keeps the text after the last hyphen, e.g. "Design-Review" gives "Review";
                    // with no hyphen lastIndexOf gives -1, so the whole name is kept.
                    taskNames[objectIndex] = entry.getValue().substring(entry.getValue().lastIndexOf("-")+1);
                }
            }
        }
        // The dialog gets the main frame and the two aligned arrays of task names and execution
        // ids.
        TaskAssignedForPlatformDialog taskAssignedDialog = new TaskAssignedForPlatformDialog(LogonApplication.frame,taskNames ,executionIds);
        return true;
    }
}

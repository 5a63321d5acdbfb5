/*
 * Deletes the business objects behind the selected rows after a yes/no confirmation. beforePost
 * runs the inherited checks and then asks the user. doPost turns each selected row into a
 * ClientBusinessObject, either built from a plain map's OID, BTMNAME and TS or taken or reloaded
 * from a data node, and collects them in selection order. It then hands the list to UIFUtils as
 * one single delete or one batch delete. Several per-row problems ask whether to continue, and
 * answering no abandons the whole delete before anything is sent.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 删除业务对象操作<br>
 */
public class DeleteAction extends AbstractBatchBusionessOperationAction
{
    /**
     * Shared helper that reloads linked objects and performs the actual single or batch deletion.
     */
    private UIFUtils operation = new UIFUtils();

    @Override
    public String getKey()
    {
        return "del";
    }

    @Override
    public boolean checkHasRight()
    {
        // Sets the data-right check type to "B" before the inherited check runs, so that check
        // uses this type for the delete action.
        this.setDataRightCheckType("B");
        return super.checkHasRight();
    }

    /**
     * 删除前调用的方法<br>
     * 确认删除<br>
     */
    @Override
    public boolean beforePost()
    {
        // The inherited checks run first; if they refuse, the user is never asked.
        boolean res = super.beforePost();
        if (!res)
        {
            return res;
        }
        // Only OK_OPTION (value 0, the same as YES_OPTION) lets the delete go on; any other
        // answer, including closing the dialog, cancels it.
        int conformValue = getQuestionDialogResult("您确定要执行删除操作吗");
        if (conformValue == JOptionPane.OK_OPTION)
        {
            res = true;
        }
        else
        {
            res = false;
        }
        return res;
    }

    @Override
    public boolean doPost()
    {
        Object objs[] = getDataModel().getSelectObjects();
        // Delete type passed unchanged to both the single and the batch delete calls below.
        int deleteTeyp = 1;

        // An empty or null selection returns false without deleting anything.
        if ((objs != null) && (objs.length >= 1))
        {
            // Stays false unless one of the delete calls below runs and reports success.
            boolean success = false;
            List<ClientBusinessObject> cboList = new ArrayList<ClientBusinessObject>();
            for (int i = 0; i < objs.length; i++)
            {
                // 没有数据模型的纯数据列表
                if (objs[i] instanceof Map)
                {
                    String oid = (String) (((Map) objs[i]).get("OID"));
                    String btmName = (String) (((Map) objs[i]).get("BTMNAME"));
                    String ts = (String) (((Map) objs[i]).get("TS"));
                    // A map row is used only when all three values are non-empty; otherwise it is
                    // skipped silently. The TS text must parse as a long, and a Long.valueOf
                    // failure here is not caught inside this loop.
                    if (oid != null && !oid.equals("") && btmName != null && !btmName.equals("")
                            && ts != null && !ts.equals(""))
                    {
                        ClientBusinessObject cbo = new ClientBusinessObject();
                        cbo.setOid(oid);
                        cbo.setBtmName(btmName);
                        cbo.setTs(Long.valueOf(ts));
                        // The current user is recorded as last modifier on the built object.
                        cbo.setLastModifier(ClientSessionUtility.getCurUserName());
                        cboList.add(cbo);
                    }
                }
                else if (objs[i] instanceof IDataNode)
                {
                    IDataNode dtn = (IDataNode) objs[i];
                    try
                    {
                        ClientBusinessObject cbo;
                        if (dtn.getMaterObject() instanceof ClientBusinessObject)
                        { // 如果是业务对象
                            cbo = (ClientBusinessObject) dtn.getMaterObject();
                            if (cbo == null)
                            // “”不存在或者已经被删除.\n是否继续执行删除操作？
                            {
                                int confirm = VCIOptionPane.showConfirmDialog(
                                        ClientContextVariable.getFrame(),
                                        "“" + getParameterValue(BusinessOperationAction.ValueType.RuntimeData,
                                                "name",
                                                i)
                                                + "”不存在或者已经被删除.\n是否继续执行删除操作？", "系统提示",
                                        JOptionPane.YES_NO_OPTION);
                                // Declining aborts the whole delete, including rows already
                                // collected; closing the dialog returns -1 and continues.
                                if (confirm == JOptionPane.NO_OPTION)
                                {
                                    return false;
                                }
                            }
                            cboList.add(cbo);
                        }
                        else if (dtn.getMaterObject() instanceof ClientLinkObject)
                        {
                            // For a link object the target comes from the row's runtime parameters
                            // t_oid and t_btwname, not from the link itself; either being empty
                            // shows a parameter error and stops the whole delete.
                            String oid = getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "t_oid",
                                    i);
                            String btmName = getParameterValue(BusinessOperationAction.ValueType.RuntimeData,
                                    "t_btwname", i);
                            if (oid == null || oid.equals(""))
                            {
                                UIFUtils.showMessage(ClientContextVariable.getFrame(),
                                        "uifmodel.plm.uif.actions.syserror.parmerror.bo");
                                return false;
                            }
                            else if (btmName == null || btmName.equals(""))
                            {
                                UIFUtils.showMessage(ClientContextVariable.getFrame(),
                                        "uifmodel.plm.uif.actions.syserror.parmerror.bo");
                                return false;
                            }
                            // The target is reloaded from the server; an empty oid in the result
                            // means it no longer exists.
                            cbo = operation.reloadClientBusinessObject(
                                    ClientContextVariable.getFrame(), oid, btmName);
                            System.out.println("** TS:" + cbo.getBusinessObject().ts);
                            if (cbo.getBusinessObject().oid == null
                                    || cbo.getBusinessObject().oid.equals(""))
                            {
                                // Continuing past this prompt skips the missing target: unlike the
                                // business-object branch, nothing is added to the list.
                                int confirm = VCIOptionPane.showConfirmDialog(
                                        ClientContextVariable.getFrame(),
                                        "“" + getParameterValue(BusinessOperationAction.ValueType.RuntimeData,
                                                "t_oid.name",
                                                i)
                                                + "”不存在或者已经被删除.\n是否继续执行删除操作？", "系统提示",
                                        JOptionPane.YES_NO_OPTION);
                                if (confirm == JOptionPane.NO_OPTION)
                                {
                                    return false;
                                }
                            }
                            else
                            {
                                cboList.add(cbo);
                            }
                        }
                        else if (dtn.getMaterObject() instanceof String)
                        {
                            // A String master object is the folder root, which cannot be deleted,
                            // so the whole operation stops.
                            UIFUtils.showMessage(ClientContextVariable.getFrame(),
                                    "uifmodel.plm.uif.engine.folder.root.delete", "");
                            return false;
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure while loading a row shows the error and then asks whether to
                        // continue; continuing leaves that row out of the list.
                        UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),
                                "uifmodel.plm.uif.actions.editboerror", e);
                        int confirm = VCIOptionPane.showConfirmDialog(
                                ClientContextVariable.getFrame(),
                                "系统加载对象“" + dtn.getValueMap().get("name")
                                        + "”时发生异常.“"
                                        + getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "name", i)
                                        + "”删除操作可能会失败\n是否继续执行删除操作？", "系统提示",
                                JOptionPane.YES_NO_OPTION);
                        if (confirm == JOptionPane.NO_OPTION)
                        {
                            return false;
                        }
                    }
                }
            }

            // If every row was skipped, no delete is sent and false is returned.
            if (!cboList.isEmpty())
            {
                // One object goes through deleteBusinessObject, more through
                // batchDeleteBuinessObject; for example three selected rows where one map lacks TS
                // give two objects and a batch delete.
                if (cboList.size() == 1)
                {
                    success = operation.deleteBusinessObject(
                            ClientContextVariable.getFrame(), cboList.get(0), deleteTeyp);
                }
                else
                {
                    success = operation.batchDeleteBuinessObject(
                            ClientContextVariable.getFrame(),
                            cboList.toArray(new ClientBusinessObject[0]), deleteTeyp);
                }
            }
            // The result is the delete outcome reported by the single or batch call.
            return success;
        }
        return false;
    }
}

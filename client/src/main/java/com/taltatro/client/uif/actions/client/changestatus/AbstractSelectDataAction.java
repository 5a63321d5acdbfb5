/*
 * Builds the list of client business objects behind a selection of table rows or tree nodes for
 * the enable and disable actions. It asks the user how to go on when an item cannot be loaded. Row
 * maps are rebuilt from their own columns. Tree nodes either hand over their business object or,
 * for a link, have the target reloaded from the oid and type in runtime data. The caller owns the
 * output list; a false result means stop, and by then the list may hold part of the selection.
 */
package com.taltatro.client.uif.actions.client.changestatus;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;
import com.taltatro.client.uif.actions.client.BusinessOperationAction;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public abstract class AbstractSelectDataAction extends AbstractBatchBusionessOperationAction
{
    /**
     * Helper used to reload link targets; the enable and disable subclasses declare their own
     * field of the same name, which hides this one only inside those classes.
     */
    protected UIFUtils operation = new UIFUtils();

    /**
     * Collects the business objects behind the selected rows or nodes into cboList.
     * Returns false when the user cancels or the selection cannot be used.
     */
    public boolean getSelectData(Object[] objs, List<ClientBusinessObject> cboList)
    {
        // The index i is also passed to getParameterValue, so runtime parameters are read for the
        // same position as objs[i].
        for (int i = 0; i < objs.length; i++)

        {
            if (objs[i] instanceof Map)
            {
                String oid = (String) ((Map<?, ?>) objs[i]).get("OID");
                String btmName = (String) ((Map<?, ?>) objs[i]).get("BTMNAME");
                String ts = (String) ((Map<?, ?>) objs[i]).get("TS");
                String lcId = (String) ((Map<?, ?>) objs[i]).get("LCTID");
                String lcStatus = (String) ((Map<?, ?>) objs[i]).get("LCSTATUS");

                // A row missing any of the five columns, or with one of them empty, is skipped
                // without a message; for example a row with OID and BTMNAME but no TS adds
                // nothing.
                if (oid != null && !oid.equals("") && btmName != null && !btmName.equals("") && ts != null && !ts.equals("") && lcId != null
                        && !lcId.equals("") && lcStatus != null && !lcStatus.equals(""))
                {
                    ClientBusinessObject cbo = new ClientBusinessObject();
                    cbo.setOid(oid);
                    cbo.setBtmName(btmName);
                    // TS is parsed as a long outside any try block, so a non-numeric value throws
                    // NumberFormatException out of this method.
                    cbo.setTs(Long.valueOf(ts));
                    // The last modifier is the current session user, not a value taken from the
                    // row.
                    cbo.setLastModifier(ClientSessionUtility.getCurUserName());
                    cbo.setLctId(lcId);
                    cbo.setLcStatus(lcStatus);
                    cboList.add(cbo);
                }
            } else if (objs[i] instanceof IDataNode)

            {
                IDataNode dtn = (IDataNode) objs[i];
                try
                {
                    ClientBusinessObject cbo = null;
                    // Master objects of types other than the three tested here fall through and
                    // are ignored.
                    if (dtn.getMaterObject() instanceof ClientBusinessObject)
                    {
                        cbo = (ClientBusinessObject) dtn.getMaterObject();
                        if (cbo == null)
                        {
                            int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(), "“" + getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "name", i) + "”不存在或者已经被删除.", "系统提示", JOptionPane.YES_NO_OPTION);
                            // Only NO cancels the whole selection; any other answer goes on
                            // with the next item.
                            if (confirm == JOptionPane.NO_OPTION)
                            {
                                return false;
                            }
                        }
                        cboList.add(cbo);
                    } else if (dtn.getMaterObject() instanceof ClientLinkObject)
                    {
                        // For a link node the business object is the link's target, located
                        // through the t_oid and t_btwname runtime values; if either is missing,
                        // the whole selection stops.
                        String oid = getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "t_oid", i);
                        String btmName = getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "t_btwname", i);
                        if (oid == null || oid.equals("") || btmName == null || btmName.equals(""))
                        {
                            UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror.bo");
                            return false;
                        }
                        cbo = operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), oid, btmName);
                        // An empty oid on the reloaded object marks a target that no longer
                        // exists; it is left out of the list whether the user answers YES or
                        // closes the dialog, and NO stops the selection.
                        if (cbo.getBusinessObject().oid == null || cbo.getBusinessObject().oid.equals(""))
                        {
                            int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(),
                                    "“" + getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "t_oid.name", i) + "”不存在或者已经被删除.", "系统提示", JOptionPane.YES_NO_OPTION);
                            if (confirm == JOptionPane.NO_OPTION)
                            {
                                return false;
                            }

                        } else
                        {
                            cboList.add(cbo);
                        }
                    } else if (dtn.getMaterObject() instanceof String)
                    {
                        // A String master object ends the selection with the folder-root message
                        // and no question.
                        UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.engine.folder.root.delete", "");
                        return false;
                    }

                } catch (Exception e)
                {
                    // A load failure shows the error and then asks whether to continue; any answer
                    // but NO skips this item and moves on.
                    UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.editboerror", e);
                    int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(), "系统加载对象“" + dtn.getValueMap().get("name") + "”时发生异常.“"
                            + getParameterValue(BusinessOperationAction.ValueType.RuntimeData, "name", i) + "”当前操作可能会失败\n是否继续执行操作？", "系统提示", JOptionPane.YES_NO_OPTION);
                    if (confirm == JOptionPane.NO_OPTION)
                    {
                        return false;
                    }
                }
            }
        }
        // Reaching here means no item forced a stop, even if cboList gained nothing.
        return true;
    }
}

/*
 * Opens an edit form for the selected business object and records whether the user confirmed it.
 * beforePost must run before doPost: it stores the button parameters in paramsMap and, unless
 * multiplechoice is true, allows only one selected row. doPost resolves the form from the type and
 * context parameters and loads the first selected row's business object through getBusinessObject.
 * It then fills an ObjectAddEditDialog with that object and shows it; an OK result becomes the
 * action's result, kept in actionExecResult.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.corba.portal.data.PortalVI;

import java.util.Map;

/**
 * 编辑功能<br>
 */
public class EditAction extends AbstractBusionessOperationAction
{
    private UIFUtils operation = new UIFUtils();

    /**
     * Business object being edited, set on each doPost from the first selected row.
     */
    private ClientBusinessObject cbo = null;

    /**
     * Button parameters captured in beforePost; doPost reads them, so calling doPost without
     * beforePost fails with a NullPointerException that doPost's catch reports.
     */
    private Map<String, String> paramsMap = null;

    /**
     * Kept across runs: paths that return it without resetting it, such as a missing business
     * object or an exception, give the value left by the previous run, which is false at first.
     */
    private boolean actionExecResult = false;

    @Override
    public String getKey()
    {
        return "edit";
    }

    @Override
    public boolean beforePost()
    {

        if (!super.beforePost())
        {
            return false;
        }
        this.paramsMap = getButtonParams();
        String batch = paramsMap.get("multiplechoice");
        // With multiplechoice true, in any letter case, the single-row check is skipped.
        if (batch != null && batch.equalsIgnoreCase("true"))
        {
            return true;
        }
        Object objs[] = getDataModel().getSelectObjects();
        // Two or more selected rows are refused with a message.
        if (objs.length > 1)
        {
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "只能选择一条数据进行此操作！");
            return false;
        }
        return true;
    }

    @Override
    public boolean checkHasRight()
    {
        this.setDataRightCheckType("B");
        return super.checkHasRight();
    }

    /**
     * 编辑业务对象并绑定相关UI模板
     */
    @Override
    public boolean doPost()
    {
        // Everything below runs in one try that catches Throwable, so any failure, including a
        // ClassCastException from getBusinessObject, is shown as an edit error.
        try
        {
            String type = this.paramsMap.get("type");
            String context = this.paramsMap.get("context");
            // Both type and context are required to look up the form definition.
            if (type == null || type.equals("") || context == null || context.equals(""))
            { // type或context参数丢失
                UIFUtils.showMessage(ClientContextVariable.getFrame(),
                        "uifmodel.plm.uif.actions.syserror.parmerror", "");
                return false;
            }
            PLDefination plDef = getDefination(type, context);
            if (plDef == null)
            { // 获取不到PLDfination类型定义配置
                UIFUtils.showMessage(ClientContextVariable.getFrame(),
                        "uifmodel.plm.uif.actions.syserror.configerror.notformname", type,
                        context);
                return false;
            }

            String formName = plDef.getTemplateId();
            if (formName == null || formName.equals(""))
            {
                UIFUtils.showMessage(ClientContextVariable.getFrame(),
                        "uifmodel.plm.uif.actions.syserror.configerror.notformname", type,
                        context);
                return false;
            }

            PortalVI sheet = UITools.getService().getPortalVIBySymbol(formName);
            // Only forms with typeFlag 0 are supported; any other form shows a configuration
            // error.
            if (sheet.typeFlag != 0)
            { // 只支持typeFlag为0的表单
                UIFUtils.showMessage(ClientContextVariable.getFrame(),
                        "uifmodel.plm.uif.actions.syserror.btnconferror");
                return false;
            }
            this.cbo = getBusinessObject();
            if (this.cbo == null)
            {
                // No dialog opens when no business object could be resolved.
                return this.actionExecResult;
            }
            ObjectAddEditDialog oad = new ObjectAddEditDialog(type, context, plDef,
                    this.paramsMap, ObjectAddEditDialog.OperateType.EDIT, null, this);
            oad.setSelectObjects(getDataModel().getSelectObjects());
            oad.setTypeFlag(0);

            // The inherited call returns the dialog to use, so oad is reassigned before init.
            oad = super.setTargetUILayoutPanelInputData(oad);
            oad.init();
            oad.setSize(700, 500);
            oad.setLocationRelativeTo(ClientContextVariable.getFrame());
            // 设置编辑对话框的编辑值
            setEditDialogValue(oad, this.cbo);
            oad.setVisible(true);
            // Only an OK dialog result marks the action as succeeded; any other way of closing
            // sets false.
            if (oad.getDialogResult() == VCIJDialog.DialogResult.OK)
            {
                this.actionExecResult = true;
            }
            else
            {
                this.actionExecResult = false;
            }
        }
        catch (Throwable e)
        { // 编辑操作发生未捕获异常
            // 编辑业务对象发生异常！
            UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),
                    "uifmodel.plm.uif.actions.editboerror", e);
        }
        return this.actionExecResult;
    }

    /**
     * 将业务对象的值设置到编辑对话框的控件中
     * 
     * @param oad
     * @param cbo
     */
    private void setEditDialogValue(ObjectAddEditDialog oad, ClientBusinessObject cbo)
    {
        oad.getOaep().setValueToUIControl(cbo); // 设置编辑值
    }

    /**
     * 获取选中的第一条数据对应的业务对象
     */
    private ClientBusinessObject getBusinessObject()
    {
        Object objs[] = getDataModel().getSelectObjects();
        if ((objs != null) && (objs.length >= 1))
        {
            // The first selected row is cast to DefaultTableNode outside the try, so a row of
            // another type throws ClassCastException to the caller.
            DefaultTableNode dtn = (DefaultTableNode) objs[0];
            ClientBusinessObject cbo = null;
            try
            {
                if (dtn.getMaterObject() instanceof ClientBusinessObject)
                { // 如果是业务对象
                    cbo = (ClientBusinessObject) dtn.getMaterObject();
                    if (cbo == null)
                    { // 对象已删除
                        UIFUtils.showMessage(ClientContextVariable.getFrame(),
                                "uifmodel.plm.uif.actions.notexistmsg",
                                dtn.getValueMap().get("name")); // “”不存在,或者已经被删除
                        return null;
                    }
                    return cbo;
                }
                else if (dtn.getMaterObject() instanceof String)
                {
                    // A String master object is the folder root, which cannot be edited.
                    UIFUtils.showMessage(ClientContextVariable.getFrame(),
                            "uifmodel.plm.uif.engine.folder.root.disabled");
                    return null;
                }
                else if (dtn.getMaterObject() instanceof ClientLinkObject)
                { // 如果关系对象
                    ClientLinkObject clo = (ClientLinkObject) dtn.getMaterObject();
                    // For a link object the to end is edited; an empty oid or type name returns
                    // null without a message.
                    String oid = clo.getLinkObject().toOid;
                    String btmName = clo.getLinkObject().toBTName;
                    if (oid == null || oid.equals(""))
                    {
                        // 参数值丢失
                        return null;
                    }
                    else if (btmName == null || btmName.equals(""))
                    {
                        // 参数值丢失
                        return null;
                    }
                    cbo = this.operation.reloadClientBusinessObject(
                            ClientContextVariable.getFrame(), oid, btmName);
                    // An empty oid on the reloaded object means it was deleted; the user is told
                    // and null is returned.
                    if (cbo.getBusinessObject().oid == null
                            || cbo.getBusinessObject().oid.equals(""))
                    { // 对象已删除
                        // “”不存在或者已经被删除.
                        UIFUtils.showMessage(ClientContextVariable.getFrame(),
                                "uifmodel.plm.uif.actions.notexistmsg");
                        return null;
                    }
                    else
                    {
                        return cbo;
                    }
                }
            }
            catch (Exception e)
            {

                // 加载业务对象错误
                UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),
                        "uifmodel.plm.uif.actions.editboerror", e);
                return null;
            }
        }
        // Also reached for an empty selection or for a master object that is null or of any other
        // type.
        return null;
    }
}

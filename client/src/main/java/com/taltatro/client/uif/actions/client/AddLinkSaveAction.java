/*
 * Save button inside the ObjectAddEditDialog that AddLinkAction opens. It takes the "from" object
 * from the dialog's source node. It builds the "to" object and the link from the data model root
 * according to the dialog's type flag, then orders the two ends by the dialog's direction. It
 * saves the link, uploads any file and reports the new object's name. Finally it closes the dialog
 * with OK and invokes the owner callback so the caller can refresh.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.bof.ClientLinkObjectOperation;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.ClientLOAndBOData;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.List;
import java.util.Map;

/**
 * 
 * <code>AddLinkSaveAction</code>。
 * <p>
 * 描述:连接对象的保存操作类
 * </p>
 * 
 */
public class AddLinkSaveAction extends DoseNotSelectDataAction {

    /**
     * Used both to create an empty link of the configured type and to reload the far end of a link
     * from the server.
     */
    private UIFUtils operation = new UIFUtils();

    private ClientLinkObjectOperation loOperation = new ClientLinkObjectOperation();

    private int operationType = 0;// 实际操作时的Type，可能是0，也可能是1

    private Map<String, String> paramsMap;
    
    private ObjectAddEditDialog oaed = null;
    
    public AddLinkSaveAction() {
        super();
    }

    public String getKey() {
        return "addlinksave";
    }

    /**
     * Saving performs no rights check of its own.
     */
    public boolean checkHasRight() {
        return true;
    }

    public boolean doPost() {

        try {
            // 1、得到新增对象界面
            paramsMap = this.getButtonParams();
            String linkType = paramsMap.get("linktype");

            VCIJDialog dialog = this.getOwnerDialog();
            if (dialog instanceof ObjectAddEditDialog)
                oaed = (ObjectAddEditDialog) dialog;
            if (oaed == null) {
                return false;
            }

            // 2、获取from数据
            ClientBusinessObject from = null;
            IDataNode sourceData = oaed.getSourceDataNode();
            // A business object source is used as is; a link object source is replaced by its "to"
            // end, reloaded by oid and type name.
            Object fromObj = sourceData.getMaterObject();
            if (fromObj instanceof ClientBusinessObject)
                from = (ClientBusinessObject) fromObj;
            else if (fromObj instanceof ClientLinkObject) {
                ClientLinkObject fromLO = (ClientLinkObject) fromObj;
                from = getToBusinessObject(fromLO);
            }
            // A null object or empty oid means the source no longer exists, and the link is not
            // created.
            if (from == null || from.getBusinessObject().oid == null
                    || from.getBusinessObject().oid.equals("")) {
                UIFUtils.showMessage(ClientContextVariable.getFrame(),
                        "uifmodel.plm.uif.actions.createlinkerror.fromdelete");// 创建连接失败：连接的源对象已被删除！
                return false;
            }

            // 3、获取页面Type，决定是创建linkobject还是createBOandLO
            operationType = oaed.getTypeFlag();

            // 4、获取根数据对象
            Object obj = this.getDataModel().getRootObject();
            if (obj == null)
                return false;
            IDataNode idn = (IDataNode) obj;
            ClientLinkObject clo = null;

            // 5、创建BO、LO或LOAndBOData
            ClientBusinessObject to = null;
            boolean result = false;
            // Flag 0 builds a new link of the "linktype" parameter with the root's business object
            // as the target. Flag 1 expects the root to hold ClientLOAndBOData, takes its first
            // link and looks up the target business object by that link's oid.
            if (operationType == 0) {
                if (linkType == null || linkType.equals("")) {
                    UIFUtils.showMessage(ClientContextVariable.getFrame(),
                            "uifmodel.plm.uif.actions.syserror.configerror.nolinktype");// 配置错误：默认创建连接的类型为空！
                    return false;
                }
                clo = operation.createEmptyClientLinkObject(ClientContextVariable.getFrame(),
                        linkType);
                to = (ClientBusinessObject) idn.getMaterObject();
            } else if (operationType == 1) {
                ClientLOAndBOData clbo = (ClientLOAndBOData) idn.getMaterObject();
                List<ClientLinkObject> loList = clbo.getLoDatas();
                if (loList.isEmpty()) {
                    UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),
                            "uifmodel.plm.uif.actions.createloerror", new Exception(
                                    "系统异常：没有找到link对象"));
                    return false;
                }
                clo = loList.get(0);
                to = clbo.getBOData(clo.getLinkObject().oid);
            }

            // 6、设置连接对象的from和to
            if (oaed.isDirection()) {
            	// Direction true makes the source the "from" end and the new object the "to" end;
            	// false swaps them.
            	clo.setFromBO(from);
            	clo.setToBO(to);
            } else {
            	clo.setFromBO(to);
            	clo.setToBO(from);
            }

            // 7、创建连接对象
            ClientBusinessObject[] cbos = new ClientBusinessObject[1];
            // Only the target object is saved together with the link.
            cbos[0] = to;
            result = loOperation.saveLinkObject(cbos, clo);
            if (!result) {
                UIFUtils.showMessage(ClientContextVariable.getFrame(),
                        "uifmodel.plm.uif.actions.createlinkerror");//创建连接失败！
                return false;
            }
            
            // Upload happens after the link is saved and its result is not checked, so the success
            // message still follows.
            UploadFile(oaed, to);

            // 8、提示信息
            UIFUtils.showMessage(ClientContextVariable.getFrame(),
                    "uifmodel.plm.uif.actions.createsuccessmsg", to.getName());//成功创建对象,{0}

            // 9、关闭对话框
            closeOwnerDailog(getOwnerDialog(), VCIJDialog.DialogResult.OK);

            // 10、调用对话框回调刷新数据
            super.invokeOwnedDialogCallback();

            return true;
        } catch (Exception e) {
            UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.createloerror", e);
        }

        return false;
    }

    /**
     * Reloads the link's "to" end from toOid and toBTName; the result may be null, which the
     * caller treats as a deleted source.
     */
    public ClientBusinessObject getToBusinessObject(ClientLinkObject clo) throws Exception {
        ClientBusinessObject cbo = null;
        String btmName = clo.getLinkObject().toBTName;
        String oid = clo.getLinkObject().toOid;
        cbo = operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), oid, btmName);
        return cbo;
    }

}

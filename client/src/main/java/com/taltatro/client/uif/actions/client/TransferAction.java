/*
 * Moves the first selected business object to another life-cycle state. doPost takes the object
 * straight from the row or, for link rows, reloads it by runtime oid and type name, then builds
 * the transition from button parameters or a dialog and passes it to
 * UIFUtils.transferBusinessObject. The operation helper is shared with subclasses such as
 * SimpleTransferAction.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.uif.engine.client.TransferBusinessObjectDialog;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.client.mw.ClientContextVariable;

import java.util.Map;

/**
 * 状态转换
 *
 *
 */
public class TransferAction extends AbstractBusionessOperationAction {
    
    protected UIFUtils operation = new UIFUtils();
    
    @Override
    public String getKey() {
        return "transfer";
    }
    
    @Override
    public boolean checkHasRight() {
        setDataRightCheckType("B");
        return super.checkHasRight();
    }
    
    @Override
    public boolean doPost() {
        Object[] objs = getDataModel().getSelectObjects();
        // An empty selection returns false without a message.
        if(objs == null || objs.length < 1){
            return false;
        }
        Map<String, String> buttonmap = this.getButtonParams();
        DefaultTableNode dtn = (DefaultTableNode)objs[0];
        ClientBusinessObject cbo = null;
        try {
            if(dtn.getMaterObject() instanceof ClientBusinessObject){
                cbo = (ClientBusinessObject)dtn.getMaterObject();
                if(cbo == null){
                    UIFUtils.showMessage(ClientContextVariable.getFrame(), 
                            "uifmodel.plm.uif.actions.notexistmsg",
                            getParameterValue(ValueType.RuntimeData, "t_oid.name", 0));
                    return false;
                }
            }else if(dtn.getMaterObject() instanceof ClientLinkObject){
                String oid = getParameterValue(ValueType.RuntimeData, "t_oid", 0);
                String btmName = getParameterValue(ValueType.RuntimeData, "t_btwname", 0);
                // Link rows need both runtime parameters t_oid and t_btwname of the first row to
                // reload the object.
                if(oid == null || oid.equals("") || btmName == null || btmName.equals("")){
                    UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror.bo");
                    return false;
                }
                cbo = this.operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), oid,btmName);
                System.out.println("** TS:"+cbo.getBusinessObject().ts);
                // A reloaded object with an empty oid is reported as not existing.
                if(cbo.getBusinessObject().oid == null || cbo.getBusinessObject().oid.equals("")){
                    UIFUtils.showMessage(ClientContextVariable.getFrame(), 
                            "uifmodel.plm.uif.actions.notexistmsg",
                            getParameterValue(ValueType.RuntimeData, "t_oid.name", 0));
                    return false;
                }
            }
            
            TransitionVO vo = new TransitionVO();
            // "connect" takes precedence over "destination", and only one of these two fields is
            // set on the transition.
            if(buttonmap.get("connect") != null){
                vo.connect = buttonmap.get("connect");
            }else if(buttonmap.get("destination") != null){
                vo.destination = buttonmap.get("destination");
            }else{
                // With neither button parameter the user picks the transition in a dialog.
                TransferBusinessObjectDialog dialog = new TransferBusinessObjectDialog(ClientContextVariable.getFrame(), cbo);
                // Cancelling the dialog ends the action with false.
                if(!dialog.isOk()){
                    return false;
                }
                vo = dialog.getTransitionVO();
            }
            // The transfer result becomes the action's result.
            return this.operation.transferBusinessObject(ClientContextVariable.getFrame(),cbo, vo);
        } catch (Exception e) {
            // Any exception, including one from the reload, is shown as a transfer error and
            // returns false.
            UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.transfererror",e);
            return false;
        }
    }
}

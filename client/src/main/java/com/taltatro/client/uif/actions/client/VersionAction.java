/*
 * Raises the version of every selected business object. doPost first resolves each selected row to
 * a business object, reloading link rows by their runtime oid and type name, and asks whether to
 * go on when an object is missing or loading fails. It then upgrades each collected object through
 * UIFUtils, asks again after any failure, and shows a success message if at least one upgrade
 * succeeded.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.mw.ClientContextVariable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 升版操作
 *
 *
 */
public class VersionAction extends AbstractBatchBusionessOperationAction {

	UIFUtils operation = new UIFUtils();
	
    @Override
    public String getKey() {
        return "version";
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
        List<ClientBusinessObject> cboList = new ArrayList<ClientBusinessObject>();
        for(int i=0;i<objs.length;i++){
            // The row index i also picks that row's runtime parameter values.
            DefaultTableNode dtn = (DefaultTableNode)objs[i];
            try {
                if(dtn.getMaterObject() instanceof ClientBusinessObject){
                    ClientBusinessObject cbo = (ClientBusinessObject)dtn.getMaterObject();
                    if(cbo == null){
                        int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(), "“"+getParameterValue(ValueType.RuntimeData, "t_oid.name", i)+"”不存在或者已经被删除，"
                                + "继续执行升版操作系统将会忽略“"+getParameterValue(ValueType.RuntimeData, "t_oid.name", i)+"”."
                                + "\n是否继续执行升版操作？","系统提示",JOptionPane.YES_NO_OPTION);
                        // Only a NO answer stops the whole action; closing the dialog returns
                        // CLOSED_OPTION, so the loop goes on.
                        if(confirm == JOptionPane.NO_OPTION){
                            return false;
                        }
                    }
                    cboList.add(cbo);
                }else if(dtn.getMaterObject() instanceof ClientLinkObject){
                    String oid = getParameterValue(ValueType.RuntimeData, "t_oid", i);
                    String btmName = getParameterValue(ValueType.RuntimeData, "t_btwname", i);
                    // Missing parameters end the whole batch rather than skipping one row.
                    if(oid == null || oid.equals("") || btmName == null || btmName.equals("")){
                        UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror.bo");
                        return false;
                    }
                    ClientBusinessObject cbo = this.operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), oid,btmName);
                    System.out.println("** TS:"+cbo.getBusinessObject().ts);
                    // A reloaded object with an empty oid is left out of the list if the user goes
                    // on.
                    if(cbo.getBusinessObject().oid == null
                            || cbo.getBusinessObject().oid.equals("")){
                        int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(), "“"+getParameterValue(ValueType.RuntimeData, "t_oid.name", i)+"”不存在或者已经被删除，"
                                + "继续执行升版操作系统将会忽略“"+getParameterValue(ValueType.RuntimeData, "t_oid.name", i)+"”."
                                + "\n是否继续执行升版操作？","系统提示",JOptionPane.YES_NO_OPTION);
                        if(confirm == JOptionPane.NO_OPTION){
                            return false;
                        }
                    }else{
                        cboList.add(cbo);
                    }
                    
                }
            } catch (Exception e) {
                // The error is shown first, then the user decides whether to go on with the
                // remaining rows.
                UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.editboerror",e);
                int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(), "系统在加载对象时发生异常，升版操作可能会失败\n是否继续执行升版操作？","系统提示",JOptionPane.YES_NO_OPTION);
                if(confirm == JOptionPane.NO_OPTION){
                    return false;
                }
            }
        }
        
        // Set to true if any object is upgraded, e.g. results false, true, false give true.
        boolean success = false;
        if(!cboList.isEmpty()){
            for(int j=0;j<cboList.size();j++){
                ClientBusinessObject cbo = cboList.get(j);
                try{
                    boolean result = this.operation.upBusinessObjectVersion(ClientContextVariable.getFrame(), cbo);
                    if(result){
                        success = true;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                    // The prompt names the object that failed; NO stops the action, and objects
                    // already upgraded keep their new version.
                    int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(), "“"+cbo.getBusinessObject().name+"”升级版次失败.\n是否继续执行升级版次操作？","系统提示",JOptionPane.YES_NO_OPTION);
                    if(confirm == JOptionPane.NO_OPTION){
                        return false;
                    }
                }
            }
        }
        if(success){
        	 // The success message appears only when at least one upgrade returned true.
        	 UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.versionsuccessmsg");
        }
        return success;
    }
}

/*
 * Creates new revisions of business objects picked in a table. Button parameters choose which end
 * of a link row to use, whether links are copied, which link types to copy and in which direction.
 * Each selected row is resolved to a business object that is re-read from the server by oid and
 * type: either the row's own object or one end of a link row. Objects that cannot be found may be
 * skipped after confirmation. The collected objects are then revised one by one with link copying,
 * or all in one batch call.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.uif.engine.common.DefaultTableNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 升级版本
 */
public class RevisionAction extends AbstractBatchBusionessOperationAction {

    /**
     * Fields are initialised at declaration, so there is nothing to set here.
     */
    public RevisionAction() {

    }

    UIFUtils operation = new UIFUtils();

    /**
     * Used both to re-read each selected object and to perform the revision.
     */
    private ClientBusinessObjectOperation boOperation = new ClientBusinessObjectOperation();

    @Override
    public String getKey() {
        return "rev";
    }

    @Override
    public boolean checkHasRight() {
        // Check type B, the selected-row object constant, is set before the inherited check runs.
        setDataRightCheckType(RightCheckConstants.RIGHT_CHECK_TYPE_B);
        return super.checkHasRight();
    }

    @Override
    public boolean doPost() {
        Map<String, String> params = getButtonParams();
        boolean direction = true;
        boolean copyLink = false;
        String linkType = "";
        String linkdirection = "to";
        // Link rows use their "to" end by default. Only a trimmed, case-insensitive "false"
        // switches to the "from" end, so " FALSE " counts, while "no" does not.
        if (params.containsKey("direction") && params.get("direction").trim().equalsIgnoreCase("false")) {
            direction = false;
        }
        
        if(params.containsKey("copylink") && params.get("copylink").trim().equalsIgnoreCase("true")){
                copyLink = true;
        }
        
        if(copyLink){
                   // A link type is required when copying; it may be a comma-separated list that
                   // is split later. A blank value shows a parameter error naming "linktype" and
                   // stops before the selection is read.
                   linkType = params.get("linktype");
                   if(linkType == null || linkType.trim().equals("")){
                           UIFUtils.showMessage(ClientContextVariable.getFrame(),
                                            "uifmodel.plm.uif.actions.syserror.configerror.paramserror","linktype");
                           return false;
                   }
                   // The direction defaults to "to". When given, it must be from, to or all in any
                   // letter case, and its trimmed value is kept.
                   if (params.containsKey("linkdirection")) {
                        linkdirection = params.get("linkdirection").trim();
                        if(!linkdirection.equalsIgnoreCase("from") && !linkdirection.equalsIgnoreCase("to") &&!linkdirection.equalsIgnoreCase("all")){
                                   UIFUtils.showMessage(ClientContextVariable.getFrame(),
                                                    "uifmodel.plm.uif.actions.syserror.configerror.paramserror","linkdirection");
                                    return false;
                        }
                     }
        }

        Object[] objs = getDataModel().getSelectObjects();
        // An empty or null selection ends the action with false and no message.
        if (objs == null || objs.length < 1)
            return false;
        List<ClientBusinessObject> cboList = new ArrayList<ClientBusinessObject>();
        for (int i = 0; i < objs.length; i++) {
            DefaultTableNode dtn = (DefaultTableNode) objs[i];
            try {
                if (dtn.getMaterObject() instanceof ClientBusinessObject) {
                    ClientBusinessObject tempCbo = (ClientBusinessObject) dtn.getMaterObject();
                    String oid = tempCbo.getBusinessObject().oid;
                    String btmName = tempCbo.getBusinessObject().btName;
                    String name = tempCbo.getBusinessObject().name;
                    if (name == null || name.equals("")) {
                        // Fallback label used only in prompts, with a 1-based row number: the
                        // third row (i = 2) reads as row 3.
                        name = "选择的第" + (i + 1) + "行数据";
                    }
                    // The object is re-read rather than taken from the row, so the revision works
                    // on the server's current copy; null means the object is gone.
                    ClientBusinessObject cbo = boOperation.readBusinessObjectById(oid, btmName);
                    if (cbo == null) {
                        int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(),
                                name + "不存在或者已经被删除，继续执行升版操作系统将会忽略该对象" + ".\n是否继续执行升版操作？", "系统提示",
                                JOptionPane.YES_NO_OPTION / JOptionPane.INFORMATION_MESSAGE);
                        // With a single selected row there is nothing else to revise, so any
                        // answer stops; otherwise No stops and Yes skips the row.
                        if (confirm == JOptionPane.NO_OPTION || objs.length == 1)
                            return false;
                        else
                            continue;
                    }
                    cboList.add(cbo);
                } else if (dtn.getMaterObject() instanceof ClientLinkObject) {
                    ClientLinkObject tempLink = (ClientLinkObject) dtn.getMaterObject();
                    String oid = "";
                    String btmName = "";
                    String name = "";
                    // Picks the link end's oid and type, and the matching t_oid.name or f_oid.name
                    // column for the prompt label.
                    if (direction) {
                        oid = tempLink.getLinkObject().toOid;
                        btmName = tempLink.getLinkObject().toBTName;
                        name = dtn.getValueMap().get("t_oid.name");
                    } else {
                        oid = tempLink.getLinkObject().fromOid;
                        btmName = tempLink.getLinkObject().fromBTName;
                        name = dtn.getValueMap().get("f_oid.name");
                    }
                    if (name == null || name.equals("")) {
                        name = "选择的第" + (i + 1) + "行数据";
                    }
                    // An incomplete link end aborts the whole action, unlike a missing object,
                    // which can be skipped.
                    if (oid == null || oid.equals("") || btmName == null || btmName.equals("")) {
                        UIFUtils.showMessage(ClientContextVariable.getFrame(),
                                "uifmodel.plm.uif.actions.syserror.parmerror.bo", "");
                        return false;
                    }
                    ClientBusinessObject cbo = boOperation.readBusinessObjectById(oid, btmName);
                    // An object returned with an empty oid is also treated as missing.
                    if (cbo == null || cbo.getBusinessObject().oid == null || cbo.getBusinessObject().oid.equals("")) {
                        int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(),
                                name + "不存在或者已经被删除，继续执行升版操作系统将会忽略该对象" + ".\n是否继续执行升版操作？", "系统提示",
                                JOptionPane.YES_NO_OPTION / JOptionPane.INFORMATION_MESSAGE);
                        if (confirm == JOptionPane.NO_OPTION || objs.length == 1)
                            return false;
                        else
                            continue;
                    }
                    cboList.add(cbo);
                }

            } catch (Exception e) {
                UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.editboerror", e);
                // After the error is shown, No stops; otherwise the row is left out and the loop
                // goes on. Rows that are neither object nor link are passed over silently.
                int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(),
                        "系统在加载对象时发生异常，升级版本操作可能会失败" + "\n是否继续执行升级版本操作？", "系统提示",
                        JOptionPane.YES_NO_OPTION / JOptionPane.INFORMATION_MESSAGE);
                if (confirm == JOptionPane.NO_OPTION)
                    return false;
            }
        }
        boolean success = false;
        try {
            // success turns true only when the revision call returns without an exception. An
            // empty list gives false with no message.
            if (!cboList.isEmpty()) {
                batchRevisonBusinessObject(cboList, copyLink,linkType,linkdirection);
                success = true;
            }
            if (success) {
                UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.revisionsuccessmsg");
            }

        } catch (Exception e) {
            // Revision errors are reported here, and success stays false.
            UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
        }
        return success;

    }

    /**
     * 批量升级版本
     * 
     * @param cboList
     * @param copyLink
     * @param linkTypes
     * @param linkdirection
     * @throws Exception
     */
    private void batchRevisonBusinessObject(List<ClientBusinessObject> cboList, boolean copyLink,String linkTypes,String linkdirection)  throws Exception {

          // With link copying, the direction text maps to two flags: "to" sets only
          // isFromLinkCopy, "from" sets only isToLinkCopy, and "all" sets both.
          if(copyLink){
               // The split does not trim, so "a, b" yields "a" and " b".
               String[] linkType = linkTypes.split(",");
               boolean isRev = true;
               boolean isSave = true;
               boolean isFromLinkCopy = false;
               boolean isToLinkCopy = false;
               
               if(linkdirection.equalsIgnoreCase("to")){
                       isFromLinkCopy = true;
               }else if(linkdirection.equalsIgnoreCase("from")){
                       isToLinkCopy = true;
               }else if(linkdirection.equalsIgnoreCase("all")){
                       isFromLinkCopy = true;
                       isToLinkCopy = true;
               }
               // One server call per object, with both the revise and save flags set to true.
               for(ClientBusinessObject cbo:cboList){
                  boOperation.revisionBusinessObject(cbo,linkType,isRev,isSave,isFromLinkCopy,isToLinkCopy);
               }
               // Returning here keeps the batch path below from running as well.
               return;
          }

          String[] oids = new String[cboList.size()];
          String btmName = "";
          for (int i = 0; i < cboList.size(); i++) {
              ClientBusinessObject cbo = cboList.get(i);
              // The batch call takes one type name, taken from the first object (a later one only
              // while it is still empty), together with every oid in list order.
              if(btmName.equals("")){
                 btmName = cbo.getBusinessObject().btName; 
              }           
              oids[i] = cbo.getBusinessObject().oid;
          }
          boOperation.batchRevisonBusinessObject(oids, btmName);
    }

}

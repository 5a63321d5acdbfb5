/*
 * Moves each selected business object to a target lifecycle status through the disable call.
 * beforePost checks that something is selected and asks for confirmation. doPost then reads
 * targetStatus from the button parameters and collects objects with getSelectData. It drops
 * objects already in that status and sends one transition for each object that remains.
 */
package com.taltatro.client.uif.actions.client.changestatus;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.corba.omd.lcm.TransitionVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class DisableAction extends AbstractSelectDataAction
{

    private UIFUtils operation = new UIFUtils();
    private Map<String, String> paramsMap = null;
    /**
     * Kept between calls: when the button parameters lack targetStatus, doPost reuses the last
     * value set, or the empty string the first time.
     */
    String targetStatus = "";

    public String getKey()
    {
        return "disable";
    }

    public boolean checkHasRight()
    {
        // The check type is set first, and then the inherited check's result is returned.
        setDataRightCheckType("B");
        return super.checkHasRight();
    }

    public boolean beforePost()
    {
        boolean res = false;
        Object[] objs = getDataModel().getSelectObjects();
        // A null or empty selection shows the choose-data message and cancels without asking.
        if (objs != null && objs.length >= 1)
        {

            // Going ahead needs YES from the question dialog; any other answer cancels the
            // action.
            if (getQuestionDialogResult(UIFUtils.getI18nString("uifmodel.plm.uif.actions.confirmDisableData")) == JOptionPane.YES_OPTION)
            {
                res = true;
            } else
            { res = false; }
            return res;
        } else
        {

            UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.chooseData");
            return false;
        }

    }

    public boolean doPost()
    {
        this.paramsMap = getButtonParams();
        if (paramsMap.containsKey("targetStatus"))
        {

            String value = paramsMap.get("targetStatus");
            if (value == null || value.trim().equals(""))
            {
                UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.statusIsNull");
                return false;

            }
            targetStatus = value;
        }
        Object[] objs = getDataModel().getSelectObjects();
        List<ClientBusinessObject> cboList = new ArrayList<ClientBusinessObject>();
        boolean isDataRight = getSelectData(objs, cboList);
        if (!isDataRight)
        {
            // When getSelectData stops, the action ends here with false and sends nothing.
            return isDataRight;
        }
        boolean success = false;
        if (!cboList.isEmpty())
        {
            // Objects already in the target status are skipped
            List<ClientBusinessObject> validBoList = new ArrayList<ClientBusinessObject>();
            for (int i = 0; i < cboList.size(); i++)
            {
                // Null entries, added when the user continued past a missing object, are skipped;
                // an object with no lifecycle status is kept.
                if (cboList.get(i) != null && !this.targetStatus.equals(cboList.get(i).getLcStatus()))
                {
                    validBoList.add(cboList.get(i));
                }
            }
            // When every object is already in the target status, nothing is sent and the action
            // counts as done, unlike an empty cboList, which returns false.
            if (validBoList.size() < 1)
            {
                return true;
            }
            TransitionVO[] vos = new TransitionVO[validBoList.size()];
            TransitionVO vo = null;

            for (int i = 0; i < vos.length; i++)
            {
                vo = new TransitionVO();

                // Each transition goes from the object's current status to the target, for example
                // Released to Disabled; vos[i] belongs to element i of validBoList.
                vo.source = validBoList.get(i).getLcStatus();
                vo.destination = this.targetStatus;
                vos[i] = vo;
            }
            success = operation.disableBusinessObject(ClientContextVariable.getFrame(), validBoList.toArray(new ClientBusinessObject[0]), vos);
        }
        return success;
    }
}

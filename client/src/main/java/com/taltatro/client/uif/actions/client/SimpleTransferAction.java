/*
 * Shows the possible next life-cycle states of the selected business object as a popup menu under
 * the action button, and transfers the object when one is picked. doPost resolves the object,
 * finds its life cycle by the object's lctId, keeps the routes leaving the current status whose
 * destination is a declared bound, and builds one menu item per route that carries the route and
 * the object. Picking an item calls the inherited operation helper to transfer and refreshes on
 * success, so doPost itself does no transfer.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.client.mw.ClientContextVariable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 简单状态转换操作<br>
 * 系统根据对象所在生命周期的当前状态来动态的读取下一个转换状态，让用户选择下一个状态。
 *
 */
public class SimpleTransferAction extends TransferAction {

    @Override
    public String getKey() {
        return "simpletransferaction";
    }
    
    @Override
    public boolean checkHasRight() {
        // Uses the same check type "B" as TransferAction, set before the inherited check runs.
        setDataRightCheckType("B");
        return super.checkHasRight();
    }
    
    @Override
    public boolean doPost() {
        ClientBusinessObject cbo = getClientBusinessObject();
        // Null means the row held neither object type or a lookup failed, in which case a message
        // was already shown.
        if(cbo == null){
            return false;
        }
        Component btnCompt = this.getButtonComponent();
        JPopupMenu pm = getPopupMenu(cbo);
        // The menu's x is half the button width and its y is the button's Y plus half its height.
        pm.show(btnCompt, btnCompt.getWidth()/2,btnCompt.getY()+btnCompt.getHeight()/2);
        
        // Returns false even after showing the menu, because the transfer and refresh run later in
        // TransitionActionListener.
        return false;
    }

    /**
     * 获取当前业务对象
     * @return
     */
    private ClientBusinessObject getClientBusinessObject() {
        // Only the first selected row is used, so at least one row must be selected.
        Object[] objs = getDataModel().getSelectObjects();
        DefaultTableNode dtn = (DefaultTableNode)objs[0];
        ClientBusinessObject cbo = null;
        if(dtn.getMaterObject() instanceof ClientBusinessObject){
            cbo = (ClientBusinessObject)dtn.getMaterObject();
            if(cbo == null){
                UIFUtils.showMessage(ClientContextVariable.getFrame(), 
                        "uifmodel.plm.uif.actions.notexistmsg",
                        getParameterValue(ValueType.RuntimeData, "t_oid.name", 0));
                return null;
            }
        }else if(dtn.getMaterObject() instanceof ClientLinkObject){
            // A link row is reloaded from the runtime t_oid and t_btwname of the first row, and an
            // empty value of either shows a parameter error.
            String oid = getParameterValue(ValueType.RuntimeData, "t_oid", 0);
            String btmName = getParameterValue(ValueType.RuntimeData, "t_btwname", 0);
            if(oid == null || oid.equals("") || btmName == null || btmName.equals("")){
                UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror.bo");
                return null;
            }
            cbo = this.operation.reloadClientBusinessObject(ClientContextVariable.getFrame(), oid,btmName);
            System.out.println("** TS:"+cbo.getBusinessObject().ts);
            // A reloaded object with an empty oid is taken as not existing.
            if(cbo.getBusinessObject().oid == null
                    || cbo.getBusinessObject().oid.equals("")){
                UIFUtils.showMessage(ClientContextVariable.getFrame(), 
                        "uifmodel.plm.uif.actions.notexistmsg",
                        getParameterValue(ValueType.RuntimeData, "t_oid.name", 0));
                return null;
            }
        }
        // A master object of any other type leaves cbo null, and doPost then returns false.
        return cbo;
    }

    /**
     * 获取下一状态的弹出菜单
     * @param cbo
     * @return
     */
    private JPopupMenu getPopupMenu(ClientBusinessObject cbo) {
        // getBOLC returns null when no life cycle name matches or the service call fails, and
        // getNextLCStatus then offers no transitions.
        LifeCycle lc = getBOLC(cbo);
        TransitionVO[] tvos = getNextLCStatus(lc, cbo);
        JPopupMenu pm = new JPopupMenu();
        // Height starts at 10 and grows by 25 per transition, e.g. 3 transitions give a menu 100
        // wide and 85 tall, and none give an empty menu 10 tall.
        int height = 10;
        for(TransitionVO tvo : tvos){
            JMenuItemExt mi = getTransMenuItem(tvo,cbo);
            pm.add(mi);
            height += 25;
        }
        pm.setPopupSize(100, height);
        return pm;
    }


    private JMenuItemExt getTransMenuItem(TransitionVO tvo, ClientBusinessObject cbo) {
        JMenuItemExt mi = new JMenuItemExt(tvo,cbo);
        // The destination state name is used as both the command and the label.
        mi.setActionCommand(tvo.destination);
        mi.setText(tvo.destination);
        mi.addActionListener(new TransitionActionListener());

        return mi;
    }


    private class TransitionActionListener implements ActionListener{
        @Override
        public void actionPerformed(ActionEvent e) {
            transitionMenuItem_actionPerformed(e);
        }
    }
    
    private void transitionMenuItem_actionPerformed(ActionEvent e){
        // Each item carries its own transition and object, so the listener needs no other state.
        if(e.getSource() instanceof JMenuItemExt){
            JMenuItemExt mi = (JMenuItemExt)e.getSource();
            TransitionVO tvo = mi.getTvo();
            ClientBusinessObject cbo = mi.getCbo();
            if(tvo == null){
                return;
            }
            if(cbo == null){
                return;
            }
            // On success afterPostAfterRefresh reloads the view, and on failure nothing more is
            // done.
            boolean res = this.operation.transferBusinessObject(ClientContextVariable.getFrame(),cbo, tvo);
            if(res){
                afterPostAfterRefresh();
            }
        }
    }
    
    /**
     * Menu item that pairs a transition with the business object it applies to.
     */
    private class JMenuItemExt extends JMenuItem{
        
        private static final long serialVersionUID = 5153288169687055569L;
        
        private TransitionVO tvo = null;
        private ClientBusinessObject cbo = null;
        
        public JMenuItemExt(TransitionVO tvo,ClientBusinessObject cbo){
            this.tvo = tvo;
            this.cbo = cbo;
        }
        
        public TransitionVO getTvo() {
            return tvo;
        }
        
        public ClientBusinessObject getCbo() {
            return cbo;
        }
    }

    private LifeCycle getBOLC(ClientBusinessObject cbo) {
        LifeCycle res = null;
        try {
            // Fetches all life cycles from the service on every call, and the first whose name
            // equals the object's lctId wins.
            LifeCycle[] lifeCyles = LifeCycleStart.getService().getLifeCycles();
            for(int i=0;i<lifeCyles.length;i++){
                LifeCycle lc = lifeCyles[i];
                if(lc.name.equals(cbo.getBusinessObject().lctId)){
                    res = lc;
                    break;
                }
            }
        } catch (VCIError e) {
            // A VCIError is printed and null is returned, which leaves the menu empty.
            e.printStackTrace();
        }
        return res;
    }

    private TransitionVO[] getNextLCStatus(LifeCycle lc, ClientBusinessObject cbo) {
        LinkedList<TransitionVO> list = new LinkedList<TransitionVO>();
        if(lc == null){
            return new TransitionVO[0];
        }
        String currentState = cbo.getLcStatus();
        // Example: with status "Draft", routes Draft→Review, Draft→Released and Review→Released,
        // and only a bound named Review, just Draft→Review is returned.
        for(int i=0;i<lc.routes.length;i++){
            TransitionVO route = lc.routes[i];
            if(!route.source.equals(currentState)){
                continue;
            }
            // With no bounds no route qualifies.
            if(lc.bounds == null){
                continue;
            }
            for (Bound bound : lc.bounds) {
                // A route is added once for each bound whose name matches its destination.
                if(bound.name.equals(route.destination)){
                    list.add(route);
                }
            }
        }
        return list.toArray(new TransitionVO[0]);
    }

}

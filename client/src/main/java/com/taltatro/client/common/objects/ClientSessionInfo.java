/*
 * Holds one client session's token, user and machine, and on construction asks the framework
 * service for the user's department and its security settings. It then stores user fields and
 * these settings as string attributes in a map. getDept and getExAttr only return what that
 * constructor-time lookup left behind. If the framework service is unavailable, dept stays null
 * and the map stays empty.
 */
package com.taltatro.client.common.objects;

import com.taltatro.client.common.providers.ClientServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.MachineInfo;
import com.taltatro.corba.framework.data.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 类名：ClientSessionInfo
 * 描述：客户端的Session信息
 */
public class ClientSessionInfo {
    private String token = "";  
    private UserInfo user = null;
    /**
     * Set only inside initExAttribute; stays null when no framework service was obtained or the
     * department fetch threw.
     */
    private DeptInfo dept = null;
    private MachineInfo machine = null;
    /**
     * Non-null once construction completes, and getExAttr hands out this map itself rather than a
     * copy.
     */
    private Map<String, String> mapExAttr = null;
    
    public ClientSessionInfo(String token, UserInfo user, MachineInfo machine){
        this.token = token;
        this.user = user;
        this.machine = machine;
        // Must run after user is assigned because the lookup reads user.id; a null user here
        // raises a NullPointerException, which the PLException handler does not catch.
        initExAttribute();
    }
    
    public String getToken(){
        return token;
    }
    
    public UserInfo getUser(){
        return user;
    }

    public DeptInfo getDept(){
    	return dept;
    }
    
    public String getUserName(){
        // Unlike initExAttribute, this getter tolerates a null user by returning an empty string.
        return user != null ? user.userName : "";
    }
    
    public MachineInfo getMachine(){
        return machine;
    }

    public Map<String, String> getExAttr(){
        return mapExAttr;
    }
    
    private void initExAttribute(){
        try{
            // Created before the service check, so both the early return and the PLException path
            // leave an empty map instead of null.
            mapExAttr = new HashMap<>();
        	FrameworkServicePrx frameService = ClientServiceProvider.getFrameService();
            if (frameService == null) {
                return;
            }
            //获取用户对应的部门
            dept =frameService.fetchDeptByUserId(user.id);
            //获取IP最小的密级
            int ipDefSrcet = frameService.getSecretGradeMinValue(false);
            //IP密级开关
            boolean ipSecSwitch = frameService.ipSecuritySwitch();
            //用户密级开关
            boolean userSecSwitch = frameService.userSecuritySwith();
            // Each switch is stored as the text "on" or "off"; for example, true becomes "on".
            String ipSecSwitchVal = ipSecSwitch ? "on" : "off";
            String userSecSwitchVal = userSecSwitch ? "on" : "off";        

            // Every remote call comes before this map is built, so a PLException leaves mapExAttr
            // with none of these keys.
            Map<String, String> mapExtAttrs = new HashMap<>();
            mapExtAttrs.put("CURRENTUSER.ID", user.id);
            mapExtAttrs.put("CURRENTUSER.NAME", user.userName);
            // Numbers become text by concatenation; for example, a grade of 2 is stored as "2".
            mapExtAttrs.put("CURRENTUSER.SECRETGRADE", user.secretGrade + "");
            mapExtAttrs.put("CURRENTUSER.EMAIL", user.email);
            mapExtAttrs.put("CURRENTUSER.GROUPNUM", dept.num);
            mapExtAttrs.put("CURRENTUSER.GROUPNAME", dept.name);
            mapExtAttrs.put("CURRENTMACHINE.SECRET", ipDefSrcet + "");
            mapExtAttrs.put("IPSECRETSWITCH", ipSecSwitchVal);
            mapExtAttrs.put("USERSECRETSWITCH", userSecSwitchVal);
            // Holds milliseconds since the epoch at construction time, as decimal text.
            mapExtAttrs.put("LASTREQUEST.TS", String.valueOf(System.currentTimeMillis()));
            mapExAttr.putAll(mapExtAttrs);
        }
        catch (PLException e) {
            // The exception is only printed and construction still completes, with dept possibly
            // set by the earlier fetch.
            e.printStackTrace();
        }
    }
}

/*
 * Manager variant of the privilege-grant log query panel. It returns LogType.GrantPrivileges from
 * getLogType and true from isManagerQuery, and it passes the function object straight to
 * LogQueryBaseMainPanel.
 */
package com.taltatro.client.log.ui;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.log.LogQueryBaseMainPanel;
import com.taltatro.common.log.LogType;

public class LogAuthorizeManagerMainPanel extends LogQueryBaseMainPanel
{
    private static final long serialVersionUID = 3826233878733669088L;
    
    public LogAuthorizeManagerMainPanel(FunctionObject funcObj)
    {
        super(funcObj);
    }

    public LogType getLogType(){
        return LogType.GrantPrivileges;
    }
    
    public boolean isManagerQuery(){
        return true;
    }
}

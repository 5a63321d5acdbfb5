/*
 * Makes the shared LogQueryBaseMainPanel show privilege-grant logs in non-manager mode. It returns
 * LogType.GrantPrivileges from getLogType and false from isManagerQuery, and it hands the function
 * object to the base panel unchanged.
 */
package com.taltatro.client.log.ui;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.log.LogQueryBaseMainPanel;
import com.taltatro.common.log.LogType;

public class LogAuthorizeMainPanel extends LogQueryBaseMainPanel
{
    private static final long serialVersionUID = -2067147674546592962L;

    public LogAuthorizeMainPanel(FunctionObject funcObj)
    {
        super(funcObj);
    }

    public LogType getLogType()
    {
        return LogType.GrantPrivileges;
    }

    public boolean isManagerQuery()
    {
        return false;
    }
}

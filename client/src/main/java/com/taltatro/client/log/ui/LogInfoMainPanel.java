/*
 * Makes the shared LogQueryBaseMainPanel show login logs in non-manager mode. It returns
 * LogType.Login from getLogType and false from isManagerQuery, and it passes the function object
 * to the base panel.
 */
package com.taltatro.client.log.ui;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.log.LogQueryBaseMainPanel;
import com.taltatro.common.log.LogType;

public class LogInfoMainPanel extends LogQueryBaseMainPanel
{
    private static final long serialVersionUID = 43415318338488222L;

    public LogInfoMainPanel(FunctionObject funcObj)
    {
        super(funcObj);
    }
    
    public LogType getLogType()
    {
        return LogType.Login;
    }

    public boolean isManagerQuery()
    {
        return false;
    }
}

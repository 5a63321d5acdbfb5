/*
 * Manager variant of the login log query panel. It returns LogType.Login from getLogType and true
 * from isManagerQuery, and it passes the function object straight to LogQueryBaseMainPanel.
 */
package com.taltatro.client.log.ui;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.log.LogQueryBaseMainPanel;
import com.taltatro.common.log.LogType;

public class LogInfoManagerMainPanel extends LogQueryBaseMainPanel
{
    private static final long serialVersionUID = -864335690643261962L;


    public LogInfoManagerMainPanel(FunctionObject funcObj)
    {
        super(funcObj);
    }

    public LogType getLogType(){
        return LogType.Login;
    }
    
    public boolean isManagerQuery(){
        return true;
    }
}

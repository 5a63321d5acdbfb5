/*
 * Sets up the shared log query panel for grant-privilege logs as a manager query, through the
 * log-type and manager-flag overrides of LogQueryBaseMainPanel.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.common.log.LogType;

/**
 * 授权管理日志主界面
 */
public class LogAuthorizeManagerMainPanel extends LogQueryBaseMainPanel{
    private static final long serialVersionUID = 3826233878733669088L;

    public LogAuthorizeManagerMainPanel(FunctionObject funcObj) {
        super(funcObj);
    }

    @Override
    public LogType getLogType() {
        return LogType.GrantPrivileges;
    }

    @Override
    public boolean isManagerQuery() {
        // True is the only difference from LogAuthorizeMainPanel, which shows the same log type.
        return true;
    }

}

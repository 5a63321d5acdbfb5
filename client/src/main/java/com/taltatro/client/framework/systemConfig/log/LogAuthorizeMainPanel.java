/*
 * Sets up the shared log query panel for grant-privilege logs as a non-manager query, through the
 * two overrides that LogQueryBaseMainPanel calls.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.common.log.LogType;

/**
 * 授权日志主界面
 */
public class LogAuthorizeMainPanel extends LogQueryBaseMainPanel {

    private static final long serialVersionUID = -2067147674546592962L;

    public LogAuthorizeMainPanel(FunctionObject funcObj) {
        super(funcObj);
    }

    @Override
    public LogType getLogType() {
        return LogType.GrantPrivileges;
    }

    @Override
    public boolean isManagerQuery() {
        // False separates this panel from LogAuthorizeManagerMainPanel, which uses the same log
        // type but returns true.
        return false;
    }


}

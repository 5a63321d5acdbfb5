/*
 * Sets up the shared log query panel for login logs as a non-manager query, through the log-type
 * and manager-flag overrides of LogQueryBaseMainPanel.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.common.log.LogType;

/**
 * 信息日志主界面
 */
public class LogInfoMainPanel extends LogQueryBaseMainPanel {

    private static final long serialVersionUID = 43415318338488222L;

    public LogInfoMainPanel(FunctionObject funcObj) {
        super(funcObj);
    }

    @Override
    public LogType getLogType() {
        return LogType.Login;
    }

    @Override
    public boolean isManagerQuery() {
        // False separates this panel from LogInfoManagerMainPanel, which uses the same login log
        // type but returns true.
        return false;
    }


}

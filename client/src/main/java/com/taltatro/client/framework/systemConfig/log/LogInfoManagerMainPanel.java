/*
 * Sets up the shared log query panel for login logs as a manager query, through the log-type and
 * manager-flag overrides of LogQueryBaseMainPanel.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.common.log.LogType;

/**
 * 信息管理日志主界面
 */
public class LogInfoManagerMainPanel extends LogQueryBaseMainPanel{
    private static final long serialVersionUID = -864335690643261962L;

    public LogInfoManagerMainPanel(FunctionObject funcObj) {
        super(funcObj);
    }

    @Override
    public LogType getLogType() {
        return LogType.Login;
    }

    @Override
    public boolean isManagerQuery() {
        // True is the only difference from LogInfoMainPanel, which shows the same login log type.
        return true;
    }

}

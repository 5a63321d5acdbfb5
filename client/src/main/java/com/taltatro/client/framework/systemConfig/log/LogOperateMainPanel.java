/*
 * Log query screen for general-operation entries: it returns LogType.GeneralOperation and false
 * from isManagerQuery, and the base panel hands both to LogManagementPanel.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.common.log.LogType;

/**
 * 操作日志查询展示主界面
 */
public class LogOperateMainPanel extends LogQueryBaseMainPanel
{
    private static final long serialVersionUID = -8474257094196357644L;
    public LogOperateMainPanel(FunctionObject funcObj)
    {
        super(funcObj);
    }
    
    public LogType getLogType(){
        return LogType.GeneralOperation;
    }
    
    public boolean isManagerQuery(){
        // 是否处理查询管理员的操作日志
        return false;
    }
}

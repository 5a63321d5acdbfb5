/*
 * Same log type as LogOperateMainPanel but returns true from isManagerQuery, so the base panel
 * builds its LogManagementPanel in manager query mode; nothing else differs.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.common.log.LogType;

/**
 * 操作员(管理员)日志查询界面
 */
public class LogOperateManagerMainPanel extends LogQueryBaseMainPanel
{
    private static final long serialVersionUID = 4252501462518845274L;
    
    public LogOperateManagerMainPanel(FunctionObject funcObj)
    {
       super(funcObj);
    }
    
    public LogType getLogType(){
        return LogType.GeneralOperation;
    }
    
    public boolean isManagerQuery(){
        // 是否处理查询管理员的操作日志
        return true;
    }
}

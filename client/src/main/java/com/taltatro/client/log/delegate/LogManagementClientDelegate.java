/*
 * Client-side wrapper around the log service obtained from ServiceProvider. Each public method
 * makes one remote call. Most methods catch PLException and rethrow it as VciException through the
 * base class converter; getIsAutoDelete is the exception and lets PLException through. Array
 * results (LogInfo, LogPeriodInfo) are copied field by field into client objects by the two
 * private converters at the end. The user entity held by the base delegate is converted and sent
 * with every period save.
 */
package com.taltatro.client.log.delegate;

import com.taltatro.client.common.objects.LogObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.delegate.ClientBaseDelegate;
import com.taltatro.client.framework.delegate.UserEntityClientDelegate;
import com.taltatro.client.framework.systemConfig.log.SystemCfgObject;
import com.taltatro.client.log.ui.LogPeriodObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.log.data.LogInfo;
import com.taltatro.corba.log.data.LogPeriodInfo;

public class LogManagementClientDelegate extends ClientBaseDelegate
{
    private static final long serialVersionUID = 1L;

    public LogManagementClientDelegate(UserEntityObject userEntityObject)
    {
        super(userEntityObject);
    }

    /**
     * 判断是否开启自动删除
     * 
     * @return
     * @throws PLException
     */
    public boolean getIsAutoDelete() throws PLException
    {
        // The initial false is always replaced by the service result; a PLException is not
        // converted here, so callers must handle PLException rather than VciException.
        boolean res = false;
        res = ServiceProvider.getLogService().getIsAutoDelete();

        return res;
    }
    
    /**
     * 根据sql查询条件
     * 
     * @param pageNo
     * @param pageSize
     * @param sql
     * @return
     * @throws VciException
     */
    public LogObject[] fetchLogInfo(final int pageNo, final int pageSize, final String sql)
            throws VciException
    {
        LogInfo[] logInfos = null;
        LogObject[] objs = null;
        try
        {
            // The result array is sized from the service reply, so an empty reply gives an empty
            // LogObject array rather than null.
            logInfos = ServiceProvider.getLogService().fetchLogInfo(pageNo, pageSize, sql);
            objs = new LogObject[logInfos.length];
            for (int i = 0; i < logInfos.length; i++)
            {
                objs[i] = this.changeLogInfoToLogObjcet(logInfos[i]);
            }
        }
        catch (PLException e)
        {
            // Callers of every converting method see only VciException, built by the base delegate
            // from the remote error.
            throw this.convertPLExceptionToVciException(e);
        }
        return objs;
    }

    /**
     * 根据sql获取当前分页的数据
     * 
     * @param pageNo
     * @param pageSize
     * @param sql
     * @return
     * @throws VciException
     */
    public LogObject[] getLogListByContion(final int pageNo, final int pageSize, final String sql)
            throws VciException
    {
        LogInfo[] logInfos = null;
        LogObject[] objs = null;
        try
        {
            // Same conversion path as fetchLogInfo, but it calls the service's getLogListByContion
            // with the same page number, page size and SQL condition.
            logInfos = ServiceProvider.getLogService().getLogListByContion(pageNo, pageSize, sql);
            objs = new LogObject[logInfos.length];
            for (int i = 0; i < logInfos.length; i++)
            {
                objs[i] = this.changeLogInfoToLogObjcet(logInfos[i]);
            }
        }
        catch (PLException e)
        {
            throw this.convertPLExceptionToVciException(e);
        }
        return objs;
    }

    /**
     * 根据sql获取日志的总条数
     * 
     * @param sql
     * @return
     * @throws VciException
     */
    public long getSumLogRows(final String sql) throws VciException
    {
        long sumCount = 0;
        try
        {
            // The returned count is meant to pair with a paged query that uses the same SQL
            // condition, so a caller can work out the number of pages from it.
            sumCount = ServiceProvider.getLogService().getSumLogRows(sql);
        }
        catch (PLException e)
        {
            throw this.convertPLExceptionToVciException(e);
        }
        return sumCount;
    }

    /**
     * 获取所有的存储时间周期
     * 
     * @return
     * @throws VciException
     */
    public LogPeriodObject[] getPeriods() throws VciException
    {
        LogPeriodObject[] objs = null;
        try
        {
            LogPeriodInfo[] infos = null;
            infos = ServiceProvider.getLogService().getPeriods();
            objs = new LogPeriodObject[infos.length];
            for (int i = 0; i < infos.length; i++)
            {
                // Each LogPeriodInfo becomes a LogPeriodObject that keeps only its code and value,
                // in the service's order.
                objs[i] = this.changePeriodInfoToObj(infos[i]);
            }
        }
        catch (PLException e)
        {
            throw this.convertPLExceptionToVciException(e);
        }
        return objs;
    }

    /**
     * 获取查询时每页查询的记录数
     * 
     * @return
     * @throws VciException
     */
    public int getPageSize() throws VciException
    {
        try
        {
            // The service value is narrowed to int with a cast before it is returned.
            return (int) ServiceProvider.getLogService().getPageSize();
        }
        catch (PLException e)
        {
            throw this.convertPLExceptionToVciException(e);
        }
    }
    
    /**
     * 获取当前日志保存日期
     * 
     * @param type
     * @return
     * @throws VciException
     */
    public int getCurPeriod(final String type) throws VciException
    {
        try
        {
            return ServiceProvider.getLogService().getCurPeriod();
        }
        catch (PLException e)
        {
            throw this.convertPLExceptionToVciException(e);
        }
    }
    

    /**
     * 保存日志存储周期
     * 
     * @param period
     * @return
     * @throws VciException
     */
    public boolean savePeriod(final String period) throws VciException
    {
        try
        {
            // The current user entity is converted with UserEntityClientDelegate and sent to the
            // service together with the period code.
            return ServiceProvider.getLogService().savePeriod(period,UserEntityClientDelegate.changeUserEntityToInfo(this.userEntityObject));
        }
        catch (PLException e)
        {
            throw this.convertPLExceptionToVciException(e);
        }
    }
    
    /**
     * 保存备份周期
     * 
     * @param systemCfgObject
     * @return
     * @throws VciException
     */
    public boolean saveBackupPeriod(SystemCfgObject systemCfgObject) throws VciException
    {
        try
        {
            // Uses the same savePeriod service call as savePeriod, passing the config object's
            // value as the period.
            return ServiceProvider.getLogService().savePeriod(systemCfgObject.getValue(),UserEntityClientDelegate.changeUserEntityToInfo(this.userEntityObject));
        }
        catch (PLException e)
        {
            throw this.convertPLExceptionToVciException(e);
        }
    }

    /**
     * 删除日志
     * 
     * @param deleteDate
     * @return
     * @throws VciException
     */
    public boolean deleteLog(final String deleteDate) throws VciException
    {
    	try
    	{
    		// The date string is passed unchanged; LogBasicConfPanel sends the day after the date
    		// the user picked.
    		return ServiceProvider.getLogService().deleteLog(deleteDate);
    	}
    	catch (PLException e)
    	{
    		throw this.convertPLExceptionToVciException(e);
    	}
    }

    private LogPeriodObject changePeriodInfoToObj(final LogPeriodInfo info)
    {
        LogPeriodObject obj = new LogPeriodObject();
        obj.setCode(info.code);
        obj.setValue(info.value);
        return obj;
    }

    /**
     * The service field moduleName maps to the client property module; every other field keeps its
     * name.
     */
    private LogObject changeLogInfoToLogObjcet(final LogInfo info)
    {
        LogObject obj = new LogObject();
        obj.setDate(info.date);
        obj.setPuid(info.puid);
        obj.setUsername(info.username);
        obj.setTruename(info.truename);
        obj.setUserIp(info.userIp);
        obj.setType(info.type);
        obj.setEntityDesc(info.entityDesc);
        obj.setProperty(info.property);
        obj.setPreviousVal(info.previousVal);
        obj.setNewVal(info.newVal);
        obj.setResult(info.result);
        obj.setModule(info.moduleName);
        return obj;
    }
}

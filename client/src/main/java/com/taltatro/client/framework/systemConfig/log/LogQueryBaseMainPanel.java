/*
 * Base screen for log queries that can also be shown as a module: it keeps the module display
 * properties through plain getters and setters. On construction it lays itself out with a single
 * LogManagementPanel. Subclasses decide what that panel queries by supplying the log type and the
 * manager flag. Both abstract methods are called from init, which the constructor runs right after
 * super, so implementations must not depend on subclass fields set in their own constructors.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.common.log.LogType;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class LogQueryBaseMainPanel extends VCIBasePanel implements IModuleShow
{

    private static final long serialVersionUID = -1867129531972223762L;

    /******************************** 以下是模块展现需要的属性及函数实现********************************************/
    private String userID = "";
    private String roleID = "";
    private String moduleName = "";
    private String iconName = "";
    private String moduleShowInfo = "";
    /**
     * Assigned only by getModuleComponent.
     */
    private JPanel moduleComponent = null;

    public String getUserID()
    {
        return userID;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    public String getRoleID()
    {
        return roleID;
    }

    public void setRoleID(String roleID)
    {
        this.roleID = roleID;
    }

    public String getModuleName()
    {
        return moduleName;
    }

    public void setModuleName(String moduleName)
    {
        this.moduleName = moduleName;
    }

    public String getIconName()
    {
        return iconName;
    }

    public void setIconName(String iconName)
    {
        this.iconName = iconName;
    }

    public String getModuleShowInfo()
    {
        return moduleShowInfo;
    }

    public void setModuleShowInfo(String moduleShowInfo)
    {
        this.moduleShowInfo = moduleShowInfo;
    }

    public JPanel getModuleComponent()
    {
        // The module component is this panel itself; the field is reset to it on every call.
        this.moduleComponent = this;
        return moduleComponent;
    }
    
    /******************************** 以上是模块展现需要的属性及函数实现********************************************/
    
    public LogQueryBaseMainPanel(FunctionObject funcObj){
        super(funcObj);
        // init runs here, before any subclass constructor body, so getLogType and isManagerQuery
        // are invoked on a not yet fully constructed subclass.
        this.init();
    }
    
    protected void init(){
        this.setLayout(new BorderLayout());
        // This panel is passed as owner along with the subclass's type and flag. BorderLayout's
        // default add places the child in the centre, so it fills the screen.
        LogManagementPanel logManPanel = new LogManagementPanel(this ,getLogType(),isManagerQuery());
        this.add(logManPanel);
    }
    
    /**
     * 根据自定义的日志类型进行查询日志
     */
    public abstract LogType getLogType();
    
    /**
     * 是否查询管理员的日志
     */
    public abstract boolean isManagerQuery();
}

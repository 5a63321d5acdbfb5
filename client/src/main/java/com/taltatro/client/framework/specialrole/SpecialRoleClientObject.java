/*
 * Serializable data holder describing a special-role module for a logged-on user and role: its
 * icon, module and panel names, display text, and the tree nodes beneath it. It has no logic; each
 * getter returns exactly what the matching setter last stored, and fields stay null until set.
 */
package com.taltatro.client.framework.specialrole;

import java.io.Serializable;

/**
 * @desc 特殊角色实体类
 */
public class SpecialRoleClientObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String logonUserId;

    private String logonRoleId;

    private String iconName; // 图标名称

    private String moduleName; // 模块名称

    private String panelName; // 面板名称

    private String moduleShowInfo; // 模块显示信息

    /**
     * The nodes are stored and returned as the same array reference, so changes made to the array
     * by one holder are seen by the other.
     */
    private SpecialRoleTreeClientObject[] specialRoleTreeClientObject;

    public SpecialRoleTreeClientObject[] getSpecialRoleTreeClientObject()
    {
        return specialRoleTreeClientObject;
    }

    public void setSpecialRoleTreeClientObject(SpecialRoleTreeClientObject[] specialRoleTreeClientObject)
    {
        this.specialRoleTreeClientObject = specialRoleTreeClientObject;
    }

    public String getLogonUserId()
    {
        return logonUserId;
    }

    public void setLogonUserId(String logonUserId)
    {
        this.logonUserId = logonUserId;
    }

    public String getLogonRoleId()
    {
        return logonRoleId;
    }

    public void setLogonRoleId(String logonRoleId)
    {
        this.logonRoleId = logonRoleId;
    }

    public String getIconName()
    {
        return iconName;
    }

    public void setIconName(String iconName)
    {
        this.iconName = iconName;
    }

    public String getModuleName()
    {
        return moduleName;
    }

    public void setModuleName(String moduleName)
    {
        this.moduleName = moduleName;
    }

    public String getPanelName()
    {
        return panelName;
    }

    public void setPanelName(String panelName)
    {
        this.panelName = panelName;
    }

    public String getModuleShowInfo()
    {
        return moduleShowInfo;
    }

    public void setModuleShowInfo(String moduleShowInfo)
    {
        this.moduleShowInfo = moduleShowInfo;
    }

}

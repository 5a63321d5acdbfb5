/*
 * Serializable data holder for one node of a special-role tree, carrying its icon, node name,
 * panel name and display text. The getters and setters do no checking, so each field stays null
 * until it is set.
 */
package com.taltatro.client.framework.specialrole;

import java.io.Serializable;

/**
 * @desc 特殊角色树节点实体类
 */
public class SpecialRoleTreeClientObject implements Serializable
{
    private String iconName; // 图标名称

    private String nodeName; // 节点名称

    private String panelName; // 面板名称

    private String nodeShowInfo; // 节点显示信息

    public String getIconName()
    {
        return iconName;
    }

    public void setIconName(String iconName)
    {
        this.iconName = iconName;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public String getPanelName()
    {
        return panelName;
    }

    public void setPanelName(String panelName)
    {
        this.panelName = panelName;
    }

    public String getNodeShowInfo()
    {
        return nodeShowInfo;
    }

    public void setNodeShowInfo(String nodeShowInfo)
    {
        this.nodeShowInfo = nodeShowInfo;
    }

}

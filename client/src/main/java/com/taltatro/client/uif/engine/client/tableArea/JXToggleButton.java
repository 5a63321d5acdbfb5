/*
 * A JButton that installs the JXToggleButtonUI delegate in every constructor, after the superclass
 * constructor has run, so that this delegate replaces the default one. It also carries a title and
 * an icon path as plain properties, which default to "数据列表" and "base.png".
 */
package com.taltatro.client.uif.engine.client.tableArea;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * <p>类名称：JXToggleButton </p>
 * <p>描述：在Toolbar上的按钮，使用 JXToggleButtonUI 显示</p>
 */
public class JXToggleButton extends JButton
{
    private String title="数据列表";
    /**
     * No constructor sets this; it changes only through setIconUrl.
     */
    private String iconUrl="base.png";
    
    public JXToggleButton()
    {
        setUI(JXToggleButtonUI.createUI(this));
    }

    public JXToggleButton(Action a)
    {
        super(a);
        setUI(JXToggleButtonUI.createUI(this));
    }

    public JXToggleButton(Icon icon)
    {
        super(icon);
        setUI(JXToggleButtonUI.createUI(this));
    }

    public JXToggleButton(String text, Icon icon)
    {
        super(text, icon);
        setUI(JXToggleButtonUI.createUI(this));
    }

    public JXToggleButton(String text)
    {
        super(text);
        setUI(JXToggleButtonUI.createUI(this));
    }
    
    /**
     * This is the only constructor that sets the title, and it does so before the UI is installed;
     * the others keep the default.
     */
    public JXToggleButton(String title,Action a)
    {
        super(a);
        this.title = title;
        setUI(JXToggleButtonUI.createUI(this));
    }

 

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

}

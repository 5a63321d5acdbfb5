/*
 * Wraps an EnumItem so that components which render it through toString display the item's name
 * field.
 */
package com.taltatro.client.omd.enumManager.wrapper;

import com.taltatro.corba.omd.etm.EnumItem;

/**
 * 把 EnumItem 包装一下再显示于主界面，显示的是它的名字
 */
public class EnumChildWrapper
{
    public EnumItem emChild;
    public EnumChildWrapper(EnumItem emChild)
    {
        this.emChild = emChild;
    }
    public String toString()
    {
        return this.emChild.name;
    }
}

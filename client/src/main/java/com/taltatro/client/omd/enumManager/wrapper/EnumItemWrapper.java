/*
 * Wraps an EnumType so that components which render it through toString display the type's name
 * field.
 */
package com.taltatro.client.omd.enumManager.wrapper;

import com.taltatro.corba.omd.etm.EnumType;

/**
 * 把 EnumType 包装一下再显示于主界面，显示的是它的名字
 */
public class EnumItemWrapper
{
    public EnumType enumType;
    public EnumItemWrapper(EnumType enumItem)
    {
        this.enumType = enumItem;
    }
    
    public String toString()
    {
        return this.enumType.name;
    }
}

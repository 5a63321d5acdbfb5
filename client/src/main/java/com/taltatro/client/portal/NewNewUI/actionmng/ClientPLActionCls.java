/*
 * Wraps an action class so a tree node shows its name through toString, and ActionSelectDialog
 * reads the wrapped class back with getPac.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.corba.portal.data.PLActionCls;

/**
 * 
 * 功能: 树中展示使用的类
 */
public class ClientPLActionCls {
    
    /** 动作分类 **/
    PLActionCls pac = null;
    
    /**
     * 构造函数
     * @param pac 动作分类
     */
    public ClientPLActionCls(PLActionCls pac) {
        this.pac = pac;
    }

    public PLActionCls getPac() {
        return pac;
    }

    public void setPac(PLActionCls pac) {
        this.pac = pac;
    }
    
    /**
     * A null wrapped class gives an empty label instead of failing.
     */
    public String toString() {
        if (pac != null) {
          return pac.name;  
        }
        return "";
    }
}

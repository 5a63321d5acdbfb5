/*
 * Wraps an action parameter for display, so a component shows the parameter's name through
 * toString while getPap returns the wrapped object.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.corba.portal.data.PLActionParam;

/**
 * 
 * 功能: 展示用的Action参数的树结构
 */
public class ClientPLActionParam {
    
    PLActionParam pap = null;

    public ClientPLActionParam(PLActionParam pap) {
        this.pap = pap;
    }

    public PLActionParam getPap() {
        return pap;
    }

    public void setPap(PLActionParam pap) {
        this.pap = pap;
    }
    
    /**
     * A null parameter displays as an empty string.
     */
    public String toString() {
        if (pap != null) {
            return pap.name;
        }
        return "";
    }
}

/*
 * Serializable holder for four strings: its own id, an attribute id, a value, and a second value
 * stored alongside it. Each field starts as an empty string rather than null. The getters and
 * setters read and write the fields directly, with no checks or conversion.
 */
package com.taltatro.client.framework.systemConfig.object;

import java.io.Serializable;

public class AttrSameValObject implements Serializable{
    /**
     * 唯一标识
     */
    private static final long serialVersionUID=1L;
    /**
     * object id
     */
    private String id="";
    /**
     * 属性id
     */
    private String attrId="";
    /**
     * 值
     */
    private String val="";
    /**
     * 同义词
     */
    private String sameMeanVal ="";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getSameMeanVal() {
        return sameMeanVal;
    }

    public void setSameMeanVal(String sameMeanVal) {
        this.sameMeanVal = sameMeanVal;
    }
}

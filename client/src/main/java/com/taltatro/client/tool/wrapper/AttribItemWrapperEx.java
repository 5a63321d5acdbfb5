/*
 * Wraps an AttributeDef together with the ID of the type that owns it, and adds a pinyin form of
 * its label. The constructor stores the definition and then parses its "other" string of key=value
 * pairs into four string fields, each left empty when its key is absent. toString shows the label.
 */
package com.taltatro.client.tool.wrapper;

import com.taltatro.client.common.PinyinCommon;
import com.taltatro.client.omd.attribpool.wrapper.AttribItemWrapper;
import com.taltatro.corba.omd.atm.AttributeDef;

/**
 * 属性的包装类，附带属性的拼音以及从other中解析出的信息
 *
 */
public class AttribItemWrapperEx extends AttribItemWrapper
{
    /**
     * 属性拼音
     */
    private String pingYing = "";

    /**
     * 属性定义对象
     */
    private AttributeDef attributeDef = null;

    /**
     * 所属类型ID
     */
    private String ownedType = "";

    /**
     * 引用的bom类型
     */
    private String refBtmType = "";

    /**
     * 允许为空
     */
    private String allowNull = "";

    /**
     * 属性长度
     */
    private String length = "";

    /**
     * 枚举名称
     */
    private String enumName = "";

    public AttribItemWrapperEx(String ownedType, AttributeDef abItem)
    {
        super(abItem);
        this.ownedType = ownedType;
        // This must be assigned before parseOther runs, because parseOther reads the definition
        // through getAttribItem, which returns this field.
        this.attributeDef = abItem;
        pingYing = PinyinCommon.getPingYin(abItem.label);
        parseOther();
    }

    /**
     * 解析other
     * 格式为：key1=value1;key2=value2
     */
    private void parseOther()
    {
        String other = getAttribItem().other.trim();
        // A blank "other" leaves all four parsed fields as empty strings.
        if ("".equals(other))
        {
            return;
        }
        String others[] = getAttribItem().other.split(";");
        for (String kv : others)
        {
            // For example, "btm=part; length=20" sets refBtmType to "part" and length to "20".
            // Keys that are not recognised are ignored, and a repeated key keeps its last value.
            String[] kvs = kv.split("=");
            // 跳过不含“=”的片段
            if (kvs.length < 2)
            {
                // "length=" also lands here, because split drops the trailing empty piece, so that
                // field stays "".
                continue;
            }
            String key = kvs[0].trim();
            // Only the text between the first and second "=" is kept, so "a=b=c" yields "b".
            String value = kvs[1].trim();

            if ("btm".equals(key))
            {
                refBtmType = value;
            }
            else if ("allowNull".equals(key))
            {
                allowNull = value;
            }
            else if ("length".equals(key))
            {
                length = value;
            }
            else if ("enumName".equals(key))
            {
                enumName = value;
            }
        }
    }

    public String getPingYing()
    {
        return pingYing;
    }

    public void setPingYing(String pingYing)
    {
        this.pingYing = pingYing;
    }

    public AttributeDef getAttribItem()
    {
        return this.attributeDef;
    }

    public void setAttribItem(AttributeDef attributeDef)
    {
        // Only the stored definition changes; the label's pinyin and the fields parsed from
        // "other" keep the values taken at construction.
        this.attributeDef=attributeDef;
    }

    public String getOwnedType()
    {
        return ownedType;
    }

    public String getRefBtmType()
    {
        return refBtmType;
    }

    public String getAllowNull()
    {
        return allowNull;
    }

    public String getLength()
    {
        return length;
    }

    public String getEnumName()
    {
        return enumName;
    }


    @Override
    public String toString()
    {
        return getAttribItem().label;
    }
}

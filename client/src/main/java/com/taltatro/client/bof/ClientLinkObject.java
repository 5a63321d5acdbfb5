/*
 * Wraps a LinkObject record that joins a "from" and a "to" business object, keeping the two
 * ClientBusinessObject wrappers alongside it. setFromBO and setToBO copy each end's oid, revision
 * id, name id and type name into the record. Custom attributes are validated with AttributeChecker
 * and upserted by case-insensitive name into newAttrValList. getAttributeValue reads the new list
 * first, then the history list. dealLinkObjectNullValue swaps null attribute arrays for empty ones
 * before the record is handed to the service.
 */
package com.taltatro.client.bof;

import com.taltatro.client.ui.exception.ClientExceptionHandler;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.LinkObject;

import java.util.ArrayList;

/**
 * 客户端操作元对象联接对象的封装对象
 */
public class ClientLinkObject {

    /**
     * Wrapper references kept only on the client side; the record itself carries just the copied
     * identity fields, so objects built from a service read have these as null.
     */
    private ClientBusinessObject fromBO;
    private ClientBusinessObject toBO;

    /**
     * Every accessor below dereferences this, so setLinkObject(null) makes them all throw.
     */
    private LinkObject linkObject = null;

    public String getLoName() {
        return linkObject.ltName;
    }

    public void setLoName(String loName) {
        this.linkObject.ltName = loName;
    }

    public void setLinkObject(LinkObject linkObject) {
        this.linkObject = linkObject;
    }

    public ClientLinkObject() {
        this.linkObject = new LinkObject();
    }

    public LinkObject getLinkObject() {
        return linkObject;
    }

    public String getOid() {
        return this.linkObject.oid;
    }

    public String getCreator() {
        return this.linkObject.creator;
    }

    public long getCreateTime() {
        return this.linkObject.createTime;
    }

    public String getLastModifier() {
        return this.linkObject.modifier;
    }

    public long getLastModifyTime() {
        return this.linkObject.modifyTime;
    }

    public long getTs() {
        return this.linkObject.ts;
    }

    public void setOid(String oid) {
        this.linkObject.oid = oid;
    }

    public void setCreator(String creator) {
        this.linkObject.creator = creator;
    }

    public void setCreateTime(long createTime) {
        this.linkObject.createTime = createTime;
    }

    public void setLastModifier(String lastModifier) {
        this.linkObject.modifier = lastModifier;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.linkObject.modifyTime = lastModifyTime;
    }

    public void setTs(long ts) {
        this.linkObject.ts = ts;
    }

    //下面为from to字段
    public String getFromOid() {
        return this.linkObject.fromOid;
    }

    public String getFromRevisionOid() {
        return this.linkObject.fromRevOid;
    }

    public String getFromNameOid() {
        return this.linkObject.fromNameOid;
    }

    public String getFromBTMName() {
        return this.linkObject.fromBTName;
    }

    public String getToOid() {
        return this.linkObject.toOid;
    }

    public String getToRevisionOid() {
        return this.linkObject.toRevOid;
    }

    public String getToNameOid() {
        return this.linkObject.toNameOid;
    }

    public String getToBTMName() {
        return this.linkObject.toBTName;
    }


    public void setFromOid(String fromOid) {
        this.linkObject.fromOid = fromOid;
    }

    public void setFromRevisionOid(String fromRevisionOid) {
        this.linkObject.fromRevOid = fromRevisionOid;
    }

    public void setFromNameOid(String fromNameOid) {
        this.linkObject.fromNameOid = fromNameOid;
    }

    public void setFromBTMName(String fromBTMName) {
        this.linkObject.fromBTName = fromBTMName;
    }

    public void setToOid(String toOid) {
        this.linkObject.toOid = toOid;
    }

    public void setToRevisionOid(String toRevisionOid) {
        this.linkObject.toRevOid = toRevisionOid;
    }

    public void setToNameOid(String toNameOid) {
        this.linkObject.toNameOid = toNameOid;
    }

    public void setToBTMName(String toBTMName) {
        this.linkObject.toBTName = toBTMName;
    }

    public ClientBusinessObject getFromBO() {
        return fromBO;
    }

    public ClientBusinessObject getToBO() {
        return toBO;
    }

    /**
     * Copies the four identity fields once at call time; later changes to fromBO's oid or revision
     * are not reflected in the link until this is called again. A null argument throws here.
     */
    public void setFromBO(ClientBusinessObject fromBO) {
        this.fromBO = fromBO;
        this.setFromOid(fromBO.getOid());
        this.setFromRevisionOid(fromBO.getRevisionid());
        this.setFromNameOid(fromBO.getNameoid());
        this.setFromBTMName(fromBO.getBtmName());
    }

    /**
     * Same snapshot rule as setFromBO, applied to the "to" end.
     */
    public void setToBO(ClientBusinessObject toBO) {
        this.toBO = toBO;
        this.setToOid(toBO.getOid());
        this.setToRevisionOid(toBO.getRevisionid());
        this.setToNameOid(toBO.getNameoid());
        this.setToBTMName(toBO.getBtmName());
    }

    /**
     * 设置元联接对象的属性
     *
     * @param attributeName  属性名称
     * @param attributeValue 属性值
     * @throws PLException
     */
    public void setAttributeValue(String attributeName, String attributeValue) throws PLException {
        // Same checker codes as the business-object wrapper: 1, 2 or 3 throw a localized
        // PLException, and any other value continues to the write below.
        int isValid = new AttributeChecker().isAttrValValid(attributeName, attributeValue);
        if (isValid == 1) {
            throw getLocalError(new PLException(
                    "P0010SOF-00017",
                    new String[]{attributeName, attributeValue}),
                    "PLMBOFactory");
        } else if (isValid == 2) {
            throw getLocalError(new PLException(
                    "P0010SOF-00018",
                    new String[]{attributeName, attributeValue}),
                    "PLMBOFactory");
        } else if (isValid == 3) {
            throw getLocalError(new PLException(
                    "P0010SOF-00019",
                    new String[]{attributeName, attributeValue}),
                    "PLMBOFactory");
        }

        // Unlike ClientBusinessObject there is no isNew flag or constant routing; every name goes
        // into newAttrValList.
        AttributeValue[] attrValues = this.linkObject.newAttrValList;
        ArrayList<AttributeValue> attrValList = new ArrayList<>();
        if (attrValues != null && attrValues.length > 0) {
            for (AttributeValue attrVal : attrValues) {
                attrValList.add(attrVal);
            }
        }

        AttributeValue attrVal = null;
        boolean isExist = false;
        for (int i = 0; i < attrValList.size(); i++) {
            attrVal = attrValList.get(i);
            // Case-insensitive match; the existing entry is updated in place and keeps its
            // original name casing, and the loop stops at the first match.
            if (attrVal.attrName.toUpperCase().equals(attributeName.toUpperCase())) {
                attrVal.attrVal = attributeValue;
                isExist = true;
                break;
            } else {
                continue;
            }
        }

        // A new entry gets its name upper-cased, so "weight" is stored as "WEIGHT".
        if (!isExist) {
            attrVal = new AttributeValue();
            attrVal.attrName = attributeName.toUpperCase();
            attrVal.attrVal = attributeValue;
            attrValList.add(attrVal);
        }

        // The resized array replaces the record's list, so entries kept from the old array appear
        // in the new one.
        this.linkObject.newAttrValList = attrValList.toArray(new AttributeValue[attrValList.size()]);
    }

    /**
     * 从对象中读取属性值，由于对象中存在hisAttrValList与newAttrValList,这个地方统一将做处理。优先取值newAttrValList
     *
     * @param attrName
     * @return
     */
    public String getAttributeValue(String attrName) {
        // Returns the first match in newAttrValList, whereas ClientBusinessObject returns the
        // last; duplicate names can therefore read differently between the two wrappers.
        if (this.linkObject.newAttrValList != null) {
            for (int i = 0; i < this.linkObject.newAttrValList.length; i++) {
                if (this.linkObject.newAttrValList[i].attrName.toUpperCase().equals(attrName.toUpperCase())) {
                    return this.linkObject.newAttrValList[i].attrVal;
                }
            }
        }

        // Reached only when the new list has no entry with this name.
        if (this.linkObject.hisAttrValList == null) {
            return "";
        }
        for (int i = 0; i < this.linkObject.hisAttrValList.length; i++) {
            if (this.linkObject.hisAttrValList[i].attrName.toUpperCase().equals(attrName.toUpperCase())) {
                return this.linkObject.hisAttrValList[i].attrVal;
            }
        }

        // Empty string, not null, signals that neither list holds the name.
        return "";
    }


    //处理对象中奇怪的空值问题
    public void dealLinkObjectNullValue() {
        // Every method in ClientLinkObjectOperation that sends a record to the service calls this
        // first, so no attribute array leaves the client as null.
        this.linkObject.newAttrValList = this.linkObject.newAttrValList == null ? new AttributeValue[0] : this.linkObject.newAttrValList;
        this.linkObject.hisAttrValList = this.linkObject.hisAttrValList == null ? new AttributeValue[0] : this.linkObject.hisAttrValList;
    }

    public PLException getLocalError(PLException vciError, String fileName) {
        // Delegates localization to the shared exception handler and casts its result back to
        // PLException.
        return (PLException) ClientExceptionHandler.getInstance().getLocalString(vciError, fileName);
    }
}

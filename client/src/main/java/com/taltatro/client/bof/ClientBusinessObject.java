/*
 * Wraps a BusinessObject record for client code. The getters and setters read and write its system
 * fields directly, while custom attributes live in two arrays: newAttrValList for values set on
 * the client and hisAttrValList for values the record already carries. Writes go through
 * setAttributeValue, which validates with AttributeChecker before upserting by case-insensitive
 * name, or through setAttributeValueWithNoCheck, which skips that check. getAttributeValue prefers
 * the new list over the history list. The deal...NullValue helpers swap null arrays for empty
 * ones, and getLocalError rewrites an exception's code with a localized message.
 */
package com.taltatro.client.bof;

import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.omd.constants.BusinessConstants;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 客户端操作元对象的封装对象
 */
public class ClientBusinessObject {

    /**
     * The single wrapped record; every accessor below reads or writes it in place, so
     * setBusinessObject swaps what all of them see.
     */
    private BusinessObject _bo = null;

    public BusinessObject getBusinessObject() {
        return _bo;
    }

    public void setBusinessObject(BusinessObject _bo) {
        this._bo = _bo;
    }

    /**
     * Starts both attribute arrays empty rather than null, so lookups and upserts on a fresh
     * object can walk them without a null check failing.
     */
    public ClientBusinessObject() {
        _bo = new BusinessObject();

        _bo.newAttrValList = new AttributeValue[0];
        _bo.hisAttrValList = new AttributeValue[0];
    }

    /**
     * 获取对象ID
     *
     * @return
     */
    public String getOid() {
        return _bo.oid;
    }

    /**
     * 获取版本ID
     *
     * @return
     */
    public String getRevisionid() {
        return _bo.revisionid;
    }

    /**
     * 获取名称ID
     *
     * @return
     */
    public String getNameoid() {
        return _bo.nameoid;
    }

    /**
     * 获取元对象名称
     *
     * @return
     */
    public String getBtmName() {
        return _bo.btName;
    }

    /**
     * 是否是最新版本
     *
     * @return
     */
    public boolean getIsLastR() {
        return _bo.isLastR;
    }

    /**
     * 是否是第一版本
     *
     * @return
     */
    public boolean getIsFirstR() {
        return _bo.isFirstR;
    }

    /**
     * 是否是最新大版本
     *
     * @return
     */
    public boolean getIsLastV() {
        return _bo.isLastV;
    }


    /**
     * 是否是第一大版本
     *
     * @return
     */
    public boolean getIsFirstV() {
        return _bo.isFirstV;
    }

    /**
     * 创建人
     *
     * @return
     */
    public String getCreator() {
        return _bo.creator;
    }

    /**
     * 创建时间
     *
     * @return
     */
    public long getCreateTime() {
        return _bo.createTime;
    }

    /**
     * 获取修改人
     *
     * @return
     */
    public String getLastModifier() {
        return _bo.modifier;
    }

    /**
     * 获取最后修改时间
     *
     * @return
     */
    public long getLastModifyTime() {
        return _bo.modifyTime;
    }

    /**
     * 获取所属版本规则名称
     *
     * @return
     */
    public String getRevisionRule() {
        return _bo.revisionRule;
    }

    /**
     * 获取所属大版本规则名称
     *
     * @return
     */
    public String getVersionRule() {
        return _bo.versionRule;
    }

    /**
     * 获取版本序列号
     *
     * @return
     */
    public short getRevisionSeq() {
        return _bo.revisionSeq;
    }

    /**
     * 获取所属版本的版本号
     *
     * @return
     */
    public String getRevisionValue() {
        return _bo.revisionValue;
    }

    /**
     * 获取所属大版本规则序列号
     *
     * @return
     */
    public short getVersionSeq() {
        return _bo.versionSeq;
    }

    /**
     * 获取所属大版本的版本号
     *
     * @return
     */
    public String getVersionValue() {
        return _bo.versionValue;
    }

    /**
     * 获取所属生命周期ID
     *
     * @return
     */
    public String getLctId() {
        return _bo.lctId;
    }

    /**
     * 生命周期状态
     *
     * @return
     */
    public String getLcStatus() {
        return _bo.lcStatus;
    }


    /**
     * 获取元数据签名值
     *
     * @return
     */
    public long getTs() {
        return _bo.ts;
    }

    /**
     * 设置对象ID
     *
     * @param oid
     */
    public void setOid(String oid) {
        _bo.oid = oid;
    }

    /**
     * 设置版本ID
     *
     * @param revisionid
     */
    public void setRevisionid(String revisionid) {
        _bo.revisionid = revisionid;
    }

    /**
     * 设置名称ID
     *
     * @param nameoid
     */
    public void setNameoid(String nameoid) {
        _bo.nameoid = nameoid;
    }

    /**
     * 设置元对象名称
     *
     * @param btmName
     */
    public void setBtmName(String btmName) {
        _bo.btName = btmName;
    }

    /**
     * 设置是否是最新版本
     *
     * @param isLastR
     */
    public void setIsLastR(boolean isLastR) {
        _bo.isLastR = isLastR;
    }

    /**
     * 设置是否是第一版本
     *
     * @param isFirstR
     */
    public void setIsFirstR(boolean isFirstR) {
        _bo.isFirstR = isFirstR;
    }

    /**
     * 设置是否是最新大版本
     *
     * @param isLastV
     */
    public void setIsLastV(boolean isLastV) {
        _bo.isLastV = isLastV;
    }

    /**
     * 设置是否是第一大版本
     *
     * @param isFirstV
     */
    public void setIsFirstV(boolean isFirstV) {
        _bo.isFirstV = isFirstV;
    }

    /**
     * 设置创建人
     *
     * @param creator
     */
    public void setCreator(String creator) {
        _bo.creator = creator;
    }

    /**
     * 设置创建时间
     *
     * @param createTime
     */
    public void setCreateTime(long createTime) {
        _bo.createTime = createTime;
    }

    /**
     * 设置修改人
     *
     * @param lastModifier
     */
    public void setLastModifier(String lastModifier) {
        _bo.modifier = lastModifier;
    }

    /**
     * 设置最后修改时间
     *
     * @param lastModifyTime
     */
    public void setLastModifyTime(long lastModifyTime) {
        _bo.modifyTime = lastModifyTime;
    }

    /**
     * 设置所属版本规则名称
     *
     * @param revisionRule
     */
    public void setRevisionRule(String revisionRule) {
        _bo.revisionRule = revisionRule;
    }

    /**
     * 设置所属大版本规则名称
     *
     * @param versionRule
     */
    public void setVersionRule(String versionRule) {
        _bo.versionRule = versionRule;
    }

    /**
     * 设置版本序列号
     *
     * @param revisionSeq
     */
    public void setRevisionSeq(short revisionSeq) {
        _bo.revisionSeq = revisionSeq;
    }

    /**
     * 设置版本的版本号
     *
     * @param revisionValue
     */
    public void setRevisionValue(String revisionValue) {
        _bo.revisionValue = revisionValue;
    }

    /**
     * 设置大版本序列号
     *
     * @param versionSeq
     */
    public void setVersionSeq(short versionSeq) {
        _bo.versionSeq = versionSeq;
    }

    /**
     * 设置所属版本的大版本号
     *
     * @param versionValue
     */
    public void setVersionValue(String versionValue) {
        _bo.versionValue = versionValue;
    }

    /**
     * 设置所属生命周期ID
     *
     * @param lctId
     */
    public void setLctId(String lctId) {
        _bo.lctId = lctId;
    }

    /**
     * 设置所属版本生命周期状态
     *
     * @param lcStatus
     */
    public void setLcStatus(String lcStatus) {
        _bo.lcStatus = lcStatus;
    }

    /**
     * 设置元数据的签名值
     *
     * @param ts
     */
    public void setTs(long ts) {
        _bo.ts = ts;
    }

    /**
     * 获取系统ID
     *
     * @return
     */
    public String getId() {
        return _bo.id;
    }

    /**
     * 获取系统名称
     *
     * @return
     */
    public String getName() {
        return _bo.name;
    }

    /**
     * 获取系统描述
     *
     * @return
     */
    public String getDescription() {
        return _bo.description;
    }

    /**
     * 获取所属者
     *
     * @return
     */
    public String getOwner() {
        return _bo.owner;
    }

    /**
     * 获取元对象复制源版本
     *
     * @return
     */
    public String getCopyFromVersion() {
        return _bo.fromVersion;
    }

    /**
     * 设置系统ID
     *
     * @param id
     */
    public void setId(String id) {
        _bo.id = id;
    }

    /**
     * 设置系统名称
     *
     * @param name
     */
    public void setName(String name) {
        _bo.name = name;
    }

    /**
     * 设置系统描述
     *
     * @param description
     */
    public void setDescription(String description) {
        _bo.description = description;
    }

    /**
     * 设置所属者
     *
     * @param owner
     */
    public void setOwner(String owner) {
        _bo.owner = owner;
    }

    /**
     * 设置复制源版本
     *
     * @param copyFromVersion
     */
    public void setCopyFromVersion(String copyFromVersion) {
        _bo.fromVersion = copyFromVersion;
    }

    /**
     * 设置元对象属性值，默认为新对象属性值
     *
     * @param attributeName
     * @param attributeValue
     * @throws PLException
     */
    public void setAttributeValue(String attributeName, String attributeValue) throws PLException {
        // Passes isNew as false, so names that match system constants are stored as ordinary
        // attributes in newAttrValList rather than routed to name, id or description.
        setAttributeValue(attributeName, attributeValue, false);
    }

    /**
     * 设置属性的值，带类型合法性检测
     *
     * @param attributeName 属性名称
     * @param attributeValue 设置的属性值
     * @param isNew 是否是设置新对象的属性值
     * @throws PLException
     */
    public void setAttributeValue(String attributeName, String attributeValue, boolean isNew) throws PLException {
        // AttributeChecker returns an int code; only 1, 2 and 3 are treated as failures, and each
        // is turned into a localized PLException carrying the attribute name and value as
        // arguments.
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
        } else {
            // Any other result from the checker, including 0, falls through to the unchecked
            // write, so storage logic lives in one place.
            setAttributeValueWithNoCheck(attributeName, attributeValue, isNew);
        }
    }

    /**
     * 设置元对象属性值默认为新增属性值，不带类型合法性检测
     *
     * @param attributeName
     * @param attributeValue
     * @throws PLException
     */
    public void setAttributeValueWithNoCheck(String attributeName, String attributeValue) throws PLException {
        // Same default as the checked overload: isNew false, so no constant routing.
        setAttributeValueWithNoCheck(attributeName, attributeValue, false);
    }

    /**
     * 设置元对象属性值，不带类型合法性检测
     *
     * @param attributeName 属性名称
     * @param attributeValue 属性值
     * @param isNew 是否是设置新对象的属性值
     */
    public void setAttributeValueWithNoCheck(String attributeName, String attributeValue, boolean isNew)
            throws PLException {
        // Constant routing happens only when isNew is true and the upper-cased name is a key of
        // BO_CONSTANTS; attributeName must be non-null here and below because it is upper-cased.
        if (isNew && BusinessConstants.BO_CONSTANTS.containsKey(attributeName.toUpperCase())) {
            this.setConstantsAttrVal(attributeName, attributeValue);
            return;
        }

        AttributeValue[] attrValues = null;
        // Only newAttrValList is written; hisAttrValList is never touched, so history values
        // survive and are shadowed by getAttributeValue once a new value exists.
        attrValues = this._bo.newAttrValList;

        // Copies the array into a list so a missing attribute can be appended, after which the
        // list is turned back into a fresh array.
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
            // Match is case-insensitive: setting "name" after "NAME" updates the same entry. The
            // matched AttributeValue object is shared with the old array, so its value changes in
            // place and keeps its original name casing.
            if (attrVal.attrName.toUpperCase().equals(attributeName.toUpperCase())) {
                attrVal.attrVal = attributeValue;

                isExist = true;
                break;
            } else {
                continue;
            }
        }

        // No match found, so a new entry is appended with its name upper-cased; for example,
        // setting "color" on an empty list yields one entry named "COLOR".
        if (!isExist) {
            attrVal = new AttributeValue();

            attrVal.attrName = attributeName.toUpperCase();
            attrVal.attrVal = attributeValue;

            attrValList.add(attrVal);
        }
        // Replaces the record's array with one sized exactly to the list, so the record's array
        // now holds both updated and appended entries.
        this._bo.newAttrValList = attrValList.toArray(new AttributeValue[attrValList.size()]);
    }

    //设置系统常量的属性值
    private void setConstantsAttrVal(String attributeName, String attributeValue) {
        // Only the name, id and description constants are mapped to record fields; any other
        // constant key reaching here changes nothing and is not added to the attribute list
        // either.
        if (attributeName.equalsIgnoreCase(BusinessConstants.SELECT_NAME)) {
            setName(attributeValue);
        } else if (attributeName.equalsIgnoreCase(BusinessConstants.SELECT_ID)) {
            setId(attributeValue);
        } else if (attributeName.equalsIgnoreCase(BusinessConstants.SELECT_DESCRIPTION)) {
            setDescription(attributeValue);
        }

    }

    /**
     * 从对象中读取属性值，由于对象中存在hisAttrValList与newAttrValList,这个地方统一将做处理。优先取值newAttrValList
     *
     * @param attrName
     * @return
     */
    public String getAttributeValue(String attrName) {
        // Starts as empty string, which is what callers get when the name is found in neither
        // list.
        String res = "";
        boolean existInNewAttr = false;
        if (this._bo.newAttrValList != null) {
            for (int i = 0; i < this._bo.newAttrValList.length; i++) {
                // The loop does not break, so if the new list holds the same name twice the last
                // entry wins; the history loop below behaves the same way.
                if (this._bo.newAttrValList[i].attrName.toUpperCase().equals(attrName.toUpperCase())) {
                    existInNewAttr = true;
                    res = this._bo.newAttrValList[i].attrVal;
                }
            }
        }

        // A match in newAttrValList wins even when its value is null or empty, so history is
        // consulted only when the name is absent from the new list.
        if (existInNewAttr) {
            return res;
        } else {
            if (this._bo.hisAttrValList == null) {
                return "";
            }
            for (int i = 0; i < this._bo.hisAttrValList.length; i++) {
                if (this._bo.hisAttrValList[i].attrName.toUpperCase().equals(attrName.toUpperCase())) {
                    res = this._bo.hisAttrValList[i].attrVal;
                }
            }
            return res;
        }
    }

    //处理对象中奇怪的空值问题
    public void dealBusinessObjectNullValue() {
        // Called before the record is sent to the service so neither attribute array is null;
        // arrays already present are kept as they are.
        this._bo.newAttrValList = this._bo.newAttrValList == null ? new AttributeValue[0] : this._bo.newAttrValList;
        this._bo.hisAttrValList = this._bo.hisAttrValList == null ? new AttributeValue[0] : this._bo.hisAttrValList;
    }

    //处理联接空值问题
    public void dealLinkObjectNullValue(LinkObject lo) {
        // Works on the LinkObject passed in, not on this object's record, applying the same
        // null-to-empty rule to its two attribute arrays.
        lo.newAttrValList = lo.newAttrValList == null ? new AttributeValue[0] : lo.newAttrValList;
        lo.hisAttrValList = lo.hisAttrValList == null ? new AttributeValue[0] : lo.hisAttrValList;
    }

    //处理字符串为空的问题
    public void dealArrayNullValue(String[] array) {
        array = array == null ? new String[0] : array;

        // Replaces null elements of the caller's array with empty strings in place; reassigning
        // the parameter above is not visible to the caller.
        for (int i = 0; i < array.length; i++) {
            array[i] = array[i] == null ? "" : array[i];
        }
    }

    /**
     * Mutates and returns the same exception so callers can write throw getLocalError(...) inline.
     */
    public PLException getLocalError(PLException vciError, String fileName) {

        // Looks up a localized string for the exception in the named resource using the JVM
        // default locale, then stores it in the code field, overwriting the original code.
        String str = LocaleDisplay.getI18nString(vciError, fileName, Locale.getDefault());
        vciError.code = str;
        return vciError;
    }
}

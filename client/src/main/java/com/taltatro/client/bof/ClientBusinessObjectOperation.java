/*
 * Builds business objects in memory and sends them, with their links, to the business object
 * service obtained from BOFactoryClient. The create, clone, revise and version methods do not
 * contact the object store. They read the type definition from BtmProvider, take new ids from
 * ObjectUtility, work out first or next revision and version values, pick a lifecycle start state
 * and copy attribute values. A built object is stored only when it is passed to one of the save
 * methods. Those methods call the service's createBusinessObject with two flags, and the flags
 * differ for a plain create, a revision and a version. The other methods unwrap
 * ClientBusinessObject and ClientLinkObject arrays into raw BusinessObject and LinkObject arrays,
 * make one service call, and wrap any objects that come back. The class has no fields, so every
 * call reads the providers and the service again.
 */
package com.taltatro.client.bof;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.LaunchModeEnum;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LifeCycleProvider;
import com.taltatro.client.omd.provider.VersionRuleProvider;
import com.taltatro.client.ui.exception.ClientExceptionHandler;
import com.taltatro.common.annotaion.MethodTypeAnnotation;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.bofactory.BOFactoryService;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import com.taltatro.corba.omd.vrm.VersionRule;

import org.apache.commons.lang3.StringUtils;
import org.omg.CORBA.StringHolder;

/**
 * 业务对象操作
 */
public class ClientBusinessObjectOperation implements ClientBOOperationInterface
{

    @Override
    public ClientBusinessObject createBusinessObject(String boName) throws PLException
    {
        // Uses the user from getUserName as creator, last modifier and owner of the new object.
        return createBusinessObject(boName, getUserName());
    }

    /**
     * Finds the acting user. In WebApp launch mode the context user name is used. In any other
     * mode, or when that name is null or empty, the user name of the logon entity is used, so a
     * desktop launch never reads ClientContextVariable.getUserName.
     */
    private String getUserName()
    {
        // Starts as an empty string so that a non-web launch goes straight to the logon fallback
        // below.
        String username = "";
        if (ClientContextVariable.getClientLanuchMode().equals(LaunchModeEnum.WebApp))
        {
            username = ClientContextVariable.getUserName();
        }
        // StringUtils.isEmpty is true for both null and "", so a web context with no user name
        // also ends with the logon user.
        if (StringUtils.isEmpty(username))
        {
            username = LogonApplication.getUserEntityObject().getUserName();
        }
        return username;
    }

    /**
     * Builds a new object of type boName that is both the first revision and the first version.
     * Only the type, lifecycle and version rule providers are read. The caller must still pass the
     * result to saveCreateBuinessObject to store it.
     */
    public ClientBusinessObject createBusinessObject(String boName, String userName) throws PLException
    {
        // 根据名称获取业务类型
        BizType item = getTypeInfo(boName);

        // Three separate new ids are set. Later methods keep some of them: reviseBusinessObject
        // keeps nameoid, and createBusinessObjectVersion keeps both nameoid and revisionid.
        ClientBusinessObject bo = new ClientBusinessObject();
        bo.setOid(ObjectUtility.getNewObjectID36());
        bo.setRevisionid(ObjectUtility.getNewObjectID36());
        bo.setNameoid(ObjectUtility.getNewObjectID36());
        bo.setBtmName(boName);
        // All four first and last flags are true, because the object is at once the first and the
        // only revision and version.
        bo.setIsLastR(true);
        bo.setIsFirstR(true);
        bo.setIsFirstV(true);
        bo.setIsLastV(true);
        bo.setCreator(userName);
        bo.setCreateTime(System.currentTimeMillis());
        bo.setLastModifier(userName);
        bo.setLastModifyTime(System.currentTimeMillis());
        // The revision rule is stored by name. The version rule is an int on BizType and is stored
        // as its decimal text, so rule 1 is stored as "1".
        bo.setRevisionRule(item.revRuleName);
        bo.setVersionRule(String.valueOf(item.verRuleName));
        // Both values come from the type's configuration. Both sequences start at 1, as the
        // helpers below set them.
        RevisionValueObject revisonObj = getRevisionSeqVal(item.revLevel, item.revRuleName, item.revInput);
        VersionValueObject versionObj = getVersionValue(item.verRuleName);
        bo.setRevisionSeq(revisonObj.getRevisionSeq());
        bo.setRevisionValue(revisonObj.getRevisionVal());
        bo.setVersionSeq(versionObj.getVersionSeq());
        bo.setVersionValue(versionObj.getVersionVal());
        // The lifecycle id is the type's configured lifecycle. The status is that lifecycle's
        // start state, or "" when no lifecycle with that name is found.
        bo.setLctId(item.lifeCycle);
        bo.setLcStatus(getLcFirstStatus(item.lifeCycle));
        // Id, name and description start empty for the caller to fill before saving.
        // copyFromVersion is empty because this object is not derived from another.
        bo.setId("");
        bo.setName("");
        bo.setDescription("");
        bo.setOwner(userName);
        bo.setCopyFromVersion("");
        // Must run after setBtmName, because the attribute defaults are looked up by the object's
        // type name.
        initTypeAttributeValue(bo);
        return bo;
    }

    public ClientBusinessObject cloneBusinessObject(ClientBusinessObject fromBo) throws PLException
    {
        // Same as the two-argument clone, with the user taken from getUserName.
        return cloneBusinessObject(fromBo, getUserName());
    }

    /**
     * Copies fromBo into a new first revision of the same type that shares no ids with the source.
     * It gets a new oid, revisionid and nameoid, the first revision and version values, and the
     * lifecycle start state. Id, name, description and every type attribute value are taken from
     * the source.
     */
    public ClientBusinessObject cloneBusinessObject(ClientBusinessObject fromBo, String userName) throws PLException
    {
        // 根据名称获取业务类型
        BizType item = getTypeInfo(fromBo.getBtmName());

        ClientBusinessObject toBo = new ClientBusinessObject();
        toBo.setOid(ObjectUtility.getNewObjectID36());
        toBo.setRevisionid(ObjectUtility.getNewObjectID36());
        toBo.setNameoid(ObjectUtility.getNewObjectID36());
        toBo.setBtmName(fromBo.getBtmName());
        toBo.setIsLastR(true);
        toBo.setIsFirstR(true);
        toBo.setIsFirstV(true);
        toBo.setIsLastV(true);
        toBo.setCreator(userName);
        toBo.setCreateTime(System.currentTimeMillis());
        toBo.setLastModifier(userName);
        toBo.setLastModifyTime(System.currentTimeMillis());
        toBo.setRevisionRule(item.revRuleName);
        toBo.setVersionRule(String.valueOf(item.verRuleName));
        RevisionValueObject revisonObj = getRevisionSeqVal(item.revLevel, item.revRuleName, item.revInput);
        VersionValueObject versionObj = getVersionValue(item.verRuleName);
        toBo.setRevisionSeq(revisonObj.getRevisionSeq());
        toBo.setRevisionValue(revisonObj.getRevisionVal());
        toBo.setVersionSeq(versionObj.getVersionSeq());
        toBo.setVersionValue(versionObj.getVersionVal());
        // The lifecycle id is copied from the source. The status, however, is looked up by the
        // lifecycle name configured on the type.
        toBo.setLctId(fromBo.getLctId());
        toBo.setLcStatus(getLcFirstStatus(item.lifeCycle));
        toBo.setId(fromBo.getId());
        toBo.setName(fromBo.getName());
        toBo.setDescription(fromBo.getDescription());
        toBo.setOwner(userName);
        // copyFromVersion stays empty here. reviseBusinessObject and createBusinessObjectVersion
        // instead record the source oid in it.
        toBo.setCopyFromVersion("");
        initRevisionTypeAttributeValue(fromBo, toBo);
        return toBo;
    }

    /**
     * 复制对象
     * 
     * @param fromBo
     *            需要复制的源对象
     * @param bizType
     *            新的或者原有的类型
     * @param attrItems
     *            需要赋值的属性
     * @param isNew
     *            是否当前类型替换
     * @param userName
     *            当前用户
     * @return
     * @throws PLException
     */
    public ClientBusinessObject cloneBusinessObject(ClientBusinessObject fromBo, BizType bizType, AttributeDef[] attrItems, boolean isNew,
            String userName) throws PLException
    {
        // When isNew is true, the source creator is used even if a user name is passed. When isNew
        // is false, the source creator is only a fallback for a null, empty or all-whitespace
        // userName. For example, userName "  " with isNew false gives fromBo.getCreator().
        if (isNew || (userName == null || userName.trim().equals("")))
        {
            userName = fromBo.getCreator();
        }

        ClientBusinessObject toBo = new ClientBusinessObject();
        toBo.setOid(ObjectUtility.getNewObjectID36());
        toBo.setRevisionid(ObjectUtility.getNewObjectID36());
        toBo.setNameoid(ObjectUtility.getNewObjectID36());
        // The type name still comes from fromBo. bizType only supplies the revision rule, version
        // rule, revision level and lifecycle for the new object.
        toBo.setBtmName(fromBo.getBtmName());
        toBo.setIsLastR(true);
        toBo.setIsFirstR(true);
        toBo.setIsFirstV(true);
        toBo.setIsLastV(true);
        toBo.setCreator(userName);
        toBo.setCreateTime(System.currentTimeMillis());
        toBo.setLastModifier(userName);
        toBo.setLastModifyTime(System.currentTimeMillis());
        toBo.setRevisionRule(bizType.revRuleName);
        toBo.setVersionRule(String.valueOf(bizType.verRuleName));

        // When isNew is true, the source's revision and version sequence and value are carried
        // over unchanged. Otherwise they restart from the first values of bizType's rules, as in
        // createBusinessObject.
        if (isNew)
        {
            toBo.setRevisionSeq(fromBo.getRevisionSeq());
            toBo.setRevisionValue(fromBo.getRevisionValue());
            toBo.setVersionSeq(fromBo.getVersionSeq());
            toBo.setVersionValue(fromBo.getVersionValue());
        }
        else
        {
            RevisionValueObject revisonObj = getRevisionSeqVal(bizType.revLevel, bizType.revRuleName, bizType.revInput);
            VersionValueObject versionObj = getVersionValue(bizType.verRuleName);

            toBo.setRevisionSeq(revisonObj.getRevisionSeq());
            toBo.setRevisionValue(revisonObj.getRevisionVal());
            toBo.setVersionSeq(versionObj.getVersionSeq());
            toBo.setVersionValue(versionObj.getVersionVal());
        }

        toBo.setLctId(fromBo.getLctId());
        // In the same way, the lifecycle status is kept from the source when isNew is true.
        // Otherwise it is reset to the start state of bizType's lifecycle.
        if (isNew)
        {
            toBo.setLcStatus(fromBo.getLcStatus());
        }
        else
        {
            toBo.setLcStatus(getLcFirstStatus(bizType.lifeCycle));
        }

        toBo.setId(fromBo.getId());
        toBo.setName(fromBo.getName());
        toBo.setDescription(fromBo.getDescription());
        toBo.setOwner(userName);
        toBo.setCopyFromVersion("");
        // attrItems is used only when isNew is false. When isNew is true, the source's whole
        // attribute list is copied instead.
        initRevisionTypeAttributeValue(fromBo, toBo, attrItems, isNew);
        return toBo;
    }

    /**
     * Works out the initial revision. The sequence is always 1. The value is "" when the type
     * expects manual revision input, "-" when revLevel is 0, and otherwise the initial value of
     * the named revision rule. For example, revInput false, revLevel 1 and a rule whose
     * initialValue is "A" give sequence 1 and value "A".
     */
    private RevisionValueObject getRevisionSeqVal(int revLevel, String revRuleName, boolean revInput) throws PLException
    {
        RevisionValueObject obj = new RevisionValueObject();
        obj.setRevisionSeq((short) 1);
        // This check comes before the revLevel check, so a type with manual input gets an empty
        // value even when its revLevel is 0.
        if (revInput == true)
        {
            obj.setRevisionVal("");
            return obj;
        }
        if (revLevel == 0)
        {
            obj.setRevisionVal("-");
        }
        else
        {
            // Gives "" if no rule with that name exists, because getFirstRevision falls back to an
            // empty string.
            obj.setRevisionVal(getFirstRevision(revRuleName));
        }
        return obj;
    }

    /**
     * Maps the int version rule to the first version value, with sequence 1. Rule 0 gives "1",
     * rule 1 gives "a" and rule 2 gives "0". Every create, clone and revise path starts its
     * version here.
     */
    private VersionValueObject getVersionValue(int verRuleName)
    {
        VersionValueObject obj = new VersionValueObject();
        obj.setVersionSeq((short) 1);
        if (verRuleName == 0)
        {
            obj.setVersionVal("1");
        }
        else if (verRuleName == 1)
        {
            obj.setVersionVal("a");
        }
        else if (verRuleName == 2)
        {
            obj.setVersionVal("0");
        }
        return obj;
    }

    /**
     * 根据名称获取业务类型
     *
     * @param boName
     * @return
     * @throws PLException
     */
    private BizType getTypeInfo(String boName) throws PLException
    {
        // BtmProvider.getInstance is called before the static lookup, but its return value is not
        // kept.
        BizType item = null;
        try
        {
            BtmProvider.getInstance();
            item = BtmProvider.getBtmItemByName(boName);
        }
        catch (Exception e)
        {
            // Any failure is printed and replaced by a new PLException that does not carry the
            // original cause. This includes an Error, which the Throwable branch catches. Callers
            // therefore see only a bare PLException.
            e.printStackTrace();
            throw new PLException();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new PLException();
        }
        return item;
    }

    /**
     * 获取生命周期的起始状态
     *
     * @param lifeCycleName
     * @return
     * @throws PLException
     */
    private String getLcFirstStatus(String lifeCycleName) throws PLException
    {
        try
        {
            // Takes the full lifecycle list from LifeCycleProvider on every call. No cache is kept
            // here.
            LifeCycle[] lifeCycls = LifeCycleProvider.getInstance().getLifeCyles();
            for (LifeCycle lifeCycle : lifeCycls)
            {
                // The first lifecycle whose name matches supplies its start state. A null
                // lifeCycleName matches nothing, because equals(null) is false, so the method
                // returns "".
                if (lifeCycle.name.equals(lifeCycleName))
                {
                    return lifeCycle.startState;
                }
            }
            return "";
        }
        catch (Exception e)
        {
            // Any provider failure, whether an exception or an error, reaches callers as a bare
            // PLException after the stack trace is printed.
            e.printStackTrace();
            throw new PLException();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new PLException();
        }
    }

    /**
     * 获取版本规则的初始值
     *
     * @param revRuleName
     * @return
     * @throws PLException
     */
    private String getFirstRevision(String revRuleName) throws PLException
    {
        try
        {
            // vr only mirrors the loop variable.
            VersionRule vr;
            VersionRuleProvider newVr = VersionRuleProvider.getInstance();
            VersionRule[] vrs = newVr.getVersionRules();
            for (VersionRule rules : vrs)
            {
                vr = rules;
                // Same search as getLcFirstStatus, but over version rules, returning the first
                // match's initialValue. A null or unmatched revRuleName falls through to "".
                if (vr.name.equals(revRuleName))
                {
                    return vr.initialValue;
                }
            }
            return "";
        }
        catch (Exception e)
        {
            // Failures are wrapped the same way as in the other provider lookups.
            e.printStackTrace();
            throw new PLException();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new PLException();
        }
    }

    /**
     * 通过属性来初始化当前对象
     *
     * @param bo
     * @throws PLException
     */
    private void initTypeAttributeValue(ClientBusinessObject bo) throws PLException
    {
        try
        {
            // Sets every attribute of the object's type to its configured default value. Any value
            // the object already held under those names is overwritten.
            AttributeDef[] items = BtmProvider.getInstance().getBtAbItems(bo.getBtmName());
            for (AttributeDef item : items)
            {
                bo.setAttributeValue(item.name, item.defValue);
            }
        }
        catch (Exception e)
        {
            // Provider failures are wrapped into a bare PLException, as in getTypeInfo.
            e.printStackTrace();
            throw new PLException();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new PLException();
        }
    }

    /**
     * 通过属性来创建新对象
     *
     * @param fromBo
     * @param toBo
     * @throws PLException
     */
    private void initRevisionTypeAttributeValue(ClientBusinessObject fromBo, ClientBusinessObject toBo) throws PLException
    {
        // Nothing is caught here, unlike initTypeAttributeValue, so anything thrown by BtmProvider
        // reaches the caller unchanged.
        BtmProvider provide = BtmProvider.getInstance();

        AttributeDef[] items = provide.getBtAbItems(toBo.getBtmName());
        for (AttributeDef item : items)
        {
            // Only attributes defined on the target's type are copied, by name. Values the source
            // holds under other names are not carried over.
            toBo.setAttributeValue(item.name, fromBo.getAttributeValue(item.name));
        }
    }

    /**
     * 通过属性来创建新对象，使用之前已经拿到的AttributeDef[]
     * 
     * @param fromBo
     * @param toBo
     * @param items
     * @param isNew
     * @throws PLException
     */
    private void initRevisionTypeAttributeValue(ClientBusinessObject fromBo, ClientBusinessObject toBo, AttributeDef[] items, boolean isNew)
            throws PLException
    {
        // Two ways of copying. With isNew, the source's whole newAttrValList is copied, whatever
        // names it holds. Otherwise only the attribute definitions the caller passed are copied,
        // by name.
        if (isNew)
        {
            AttributeValue[] vals = fromBo.getBusinessObject().newAttrValList;
            // Each entry is rebuilt, so the target's list shares no AttributeValue instances with
            // the source. Changing a value on one object later does not change the other.
            AttributeValue[] valsCopy = new AttributeValue[vals.length];
            for (int i = 0; i < valsCopy.length; i++)
            {
                valsCopy[i] = new AttributeValue(vals[i].attrName, vals[i].attrVal);
            }
            // Replaces the target's whole list in one assignment instead of setting values one at
            // a time.
            toBo.getBusinessObject().newAttrValList = valsCopy;
        }
        else
        {
            for (AttributeDef item : items)
            {
                // items must be non-null on this path, because it is iterated directly.
                toBo.setAttributeValue(item.name, fromBo.getAttributeValue(item.name));
            }
        }
    }

    /**
     * 根据配置的业务生命周期状态设置，来判断当前关联对象的当前状态是否可以进行修订
     *
     * @param fromBo
     * @param revisionVal
     * @param lifecycleStatus
     * @return
     * @throws PLException
     */
    public ClientBusinessObject reviseBusinessObject(ClientBusinessObject fromBo, String revisionVal, String[] lifecycleStatus)
            throws PLException
    {
        // 根据名称获取业务类型
        BizType item = getTypeInfo(fromBo.getBtmName());
        // A type with revLevel 0 cannot be revised. The overload called at the end repeats this
        // check, so this copy only fails before the status check runs.
        if (item.revLevel == 0)
        {
            throw ClientExceptionHandler.getInstance()
                    .getClientString(new PLException("P0010SOF-00016", new String[0]), "PLMBOFactory");
        }
        // A null or empty status list skips the status check. Otherwise the source's current
        // status must equal one of the entries exactly. For example, the list
        // {"Released","Frozen"} lets status "Released" pass, while status "Draft" throws.
        if (lifecycleStatus != null && lifecycleStatus.length != 0)
        {
            boolean isExist = false;
            for (int i = 0; i < lifecycleStatus.length; i++)
            {
                // The source status is dereferenced, so fromBo must carry a lifecycle status
                // whenever a list is given.
                if (fromBo.getLcStatus().equals(lifecycleStatus[i]))
                {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false)
            {
                // What is thrown is the value ClientExceptionHandler.getClientString returns for
                // this error code and the "PLMBOFactory" key.
                throw ClientExceptionHandler.getInstance()
                        .getClientString(new PLException("P0010SOF-00022", new String[0]), "PLMBOFactory");
            }
        }
        // Passes control to the overload that finds the user, which loads the type again.
        return reviseBusinessObject(fromBo, revisionVal);
    }

    public ClientBusinessObject reviseBusinessObject(ClientBusinessObject fromBo, String revisionVal) throws PLException
    {
        // The revision's creator and owner come from getUserName.
        return reviseBusinessObject(fromBo, revisionVal, getUserName());
    }

    /**
     * Builds the next revision of fromBo in memory. It keeps nameoid, so it is grouped with the
     * source's revisions, and gets a new oid and revisionid. Its version restarts at the first
     * value and its lifecycle at the start state. The source oid is recorded in copyFromVersion.
     * Store it with saveRevisionBuinessObject.
     */
    public ClientBusinessObject reviseBusinessObject(ClientBusinessObject fromBo, String revisionVal, String userName) throws PLException
    {
        // 根据名称获取业务类型
        BizType item = getTypeInfo(fromBo.getBtmName());
        if (item.revLevel == 0)
        {
            throw ClientExceptionHandler.getInstance()
                    .getClientString(new PLException("P0010SOF-00016", new String[0]), "PLMBOFactory");
        }
        ClientBusinessObject toBo = new ClientBusinessObject();
        toBo.setOid(ObjectUtility.getNewObjectID36());
        toBo.setRevisionid(ObjectUtility.getNewObjectID36());
        toBo.setNameoid(fromBo.getNameoid());
        toBo.setBtmName(fromBo.getBtmName());
        toBo.setIsLastR(true);
        // The new object is not the first revision but is marked as the last. The flags on the
        // source object are not changed here.
        toBo.setIsFirstR(false);
        toBo.setIsFirstV(true);
        toBo.setIsLastV(true);
        toBo.setCreator(userName);
        toBo.setCreateTime(System.currentTimeMillis());
        toBo.setLastModifier(userName);
        toBo.setLastModifyTime(System.currentTimeMillis());
        toBo.setRevisionRule(item.revRuleName);
        toBo.setVersionRule(String.valueOf(item.verRuleName));
        // RevisionValueDelegate computes the next revision from the type, the shared nameoid, the
        // rule, the manual-input flag and the caller's revisionVal.
        RevisionValueObject rvObj = getNextRevision(fromBo.getBtmName(), fromBo.getNameoid(), item.revRuleName, item.revInput, revisionVal);
        toBo.setRevisionSeq(rvObj.getRevisionSeq());
        toBo.setRevisionValue(rvObj.getRevisionVal());
        VersionValueObject vvObj = getVersionValue(item.verRuleName);
        toBo.setVersionSeq(vvObj.getVersionSeq());
        toBo.setVersionValue(vvObj.getVersionVal());
        toBo.setLctId(fromBo.getLctId());
        // The lifecycle status restarts at the type lifecycle's start state. The source status is
        // not kept.
        toBo.setLcStatus(getLcFirstStatus(item.lifeCycle));
        toBo.setId(fromBo.getId());
        toBo.setName(fromBo.getName());
        toBo.setDescription(fromBo.getDescription());
        toBo.setOwner(userName);
        toBo.setCopyFromVersion(fromBo.getOid());
        // Attribute values are copied using the target type's definitions, as in the two-argument
        // clone.
        initRevisionTypeAttributeValue(fromBo, toBo);
        return toBo;
    }

    private RevisionValueObject getNextRevision(String btName, String nameOid, String revRuleName, boolean revInput, String revisionVal)
            throws PLException
    {
        // A new delegate is created for each call, and no state is kept between calls.
        RevisionValueDelegate delegate = new RevisionValueDelegate();
        return delegate.getNextRevisionValueObject(btName, nameOid, revRuleName, revInput, revisionVal);
    }

    public RevisionValueObject getNextRevision(String revisionVal, int revisionSeq, String revisionRule) throws PLException
    {
        // Works out the next revision from a given value and sequence, not from stored objects.
        // The int sequence is cast to short, so values outside -32768 to 32767 wrap around; for
        // example, 32768 becomes -32768.
        RevisionValueDelegate delegate = new RevisionValueDelegate();
        return delegate.getNextRevisionValue(revisionVal, (short) revisionSeq, revisionRule);
    }

    public ClientBusinessObject createBusinessObjectVersion(ClientBusinessObject fromBo) throws PLException
    {
        // The new version's creator and owner come from getUserName.
        return createBusinessObjectVersion(fromBo, getUserName());
    }

    /**
     * Builds a new version inside the same revision. It keeps revisionid and nameoid, the revision
     * sequence and value, and the lifecycle status. It is marked as not the first version, and
     * VersionValueDelegate supplies the next version value. Store it with
     * saveVersionBuinessObject.
     */
    public ClientBusinessObject createBusinessObjectVersion(ClientBusinessObject fromBo, String userName) throws PLException
    {
        BizType item = getTypeInfo(fromBo.getBtmName());
        // Only types with revLevel 2 allow versions. Any other level throws the same error code
        // that a refused revision throws.
        if (item.revLevel != 2)
        {
            throw ClientExceptionHandler.getInstance()
                    .getClientString(new PLException("P0010SOF-00016", new String[0]), "PLMBOFactory");
        }
        ClientBusinessObject toBo = new ClientBusinessObject();
        toBo.setOid(ObjectUtility.getNewObjectID36());
        toBo.setRevisionid(fromBo.getRevisionid());
        toBo.setNameoid(fromBo.getNameoid());
        toBo.setBtmName(fromBo.getBtmName());
        // The revision flags are inherited, because the new object belongs to the same revision as
        // the source.
        toBo.setIsLastR(fromBo.getIsLastR());
        toBo.setIsFirstR(fromBo.getIsFirstR());
        toBo.setIsFirstV(false);
        toBo.setIsLastV(true);
        toBo.setCreator(userName);
        toBo.setCreateTime(System.currentTimeMillis());
        toBo.setLastModifier(userName);
        toBo.setLastModifyTime(System.currentTimeMillis());
        toBo.setRevisionRule(item.revRuleName);
        toBo.setVersionRule(String.valueOf(item.verRuleName));
        toBo.setRevisionSeq(fromBo.getRevisionSeq());
        toBo.setRevisionValue(fromBo.getRevisionValue());
        // The next version value depends on the type, nameoid, revisionid and the int version
        // rule. The revision value is not part of the lookup.
        VersionValueObject vvObj = getNextVersion(fromBo.getBtmName(), fromBo.getNameoid(), fromBo.getRevisionid(), item.verRuleName);
        toBo.setVersionSeq(vvObj.getVersionSeq());
        toBo.setVersionValue(vvObj.getVersionVal());
        toBo.setLctId(fromBo.getLctId());
        // Unlike a revision, a new version keeps the source's current lifecycle status.
        toBo.setLcStatus(fromBo.getLcStatus());
        toBo.setId(fromBo.getId());
        toBo.setName(fromBo.getName());
        toBo.setDescription(fromBo.getDescription());
        toBo.setOwner(userName);
        toBo.setCopyFromVersion(fromBo.getOid());
        initRevisionTypeAttributeValue(fromBo, toBo);
        return toBo;
    }

    private VersionValueObject getNextVersion(String btName, String nameOid, String revisionOid, int versionType) throws PLException
    {
        // A new delegate is created for each call, as in getNextRevision.
        VersionValueDelegate delegate = new VersionValueDelegate();
        return delegate.getNextVersionValue(btName, nameOid, revisionOid, versionType);
    }

    @Override
    public ClientBusinessObject readBusinessObjectById(String oid, String boName) throws PLException
    {
        ClientBusinessObject cbo = new ClientBusinessObject();
        // Reads the object by oid and type name in a single service call, then places it in a new
        // ClientBusinessObject.
        BusinessObject businessObject = BOFactoryClient.getBOFactoryService().readBusinessObject(oid, boName);
        cbo.setBusinessObject(businessObject);
        return cbo;
    }

    /**
     * 根据 nameoid 获取该nameoid的所有最新版本对象
     * 
     * @param nameoid
     * @param boName
     * @return
     * @throws PLException
     */
    public ClientBusinessObject[] getLastRevisionBusinessObject(String nameoid, String boName) throws PLException
    {
        // Each returned object is wrapped in a new ClientBusinessObject, in the order the service
        // returned them.
        BusinessObject[] businessObjects = BOFactoryClient.getBOFactoryService().getLastRevisionBusinessObject(nameoid, boName);
        int len = businessObjects.length;
        ClientBusinessObject[] cbos = new ClientBusinessObject[len];
        for (int i = 0; i < len; i++)
        {
            cbos[i] = new ClientBusinessObject();
            cbos[i].setBusinessObject(businessObjects[i]);
        }
        return cbos;
    }

    /**
     * 批量获取业务对象
     * 
     * @param oids
     * @param boName
     * @return
     * @throws PLException
     */
    public ClientBusinessObject[] readBusinessObjectById(String[] oids, String boName) throws PLException
    {
        // One service call for all oids. The results are wrapped in the order the service returns
        // them.
        BusinessObject[] bos = BOFactoryClient.getBOFactoryService().getBatchBusinessObject(oids, boName);
        ClientBusinessObject[] cbos = new ClientBusinessObject[bos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            ClientBusinessObject cbo = new ClientBusinessObject();
            cbo.setBusinessObject(bos[i]);
            cbos[i] = cbo;
        }
        return cbos;
    }

    /**
     * 初始化业务对象
     *
     * @param btmName
     * @return
     * @throws PLException
     */
    public ClientBusinessObject initBusinessObject(String btmName) throws PLException
    {
        // Unlike createBusinessObject, this initial object is built by the service, not locally.
        BusinessObject businessObject = BOFactoryClient.getBOFactoryService().initBusinessObject(btmName);
        ClientBusinessObject cbo = new ClientBusinessObject();
        cbo.setBusinessObject(businessObject);
        return cbo;
    }

    public ClientBusinessObject revisionBusinessObject(ClientBusinessObject cbo, ClientLinkObject[] clos, boolean isRev, boolean isSave,
            boolean isFromLinkCopy, boolean isToLinkCopy) throws PLException
    {
        // The object and each link go through their null-value handlers before their raw forms are
        // sent, as in every method here that sends objects.
        cbo.dealBusinessObjectNullValue();
        LinkObject[] los = new LinkObject[clos.length];
        for (int i = 0; i < clos.length; i++)
        {
            clos[i].dealLinkObjectNullValue();
            los[i] = clos[i].getLinkObject();
        }
        // The four flags go to the service unchanged. The result is placed in a new
        // ClientBusinessObject, while cbo keeps its earlier inner object.
        BusinessObject businessObject = BOFactoryClient.getBOFactoryService().revisionBusinessObject(cbo.getBusinessObject(), los, isRev, isSave,
                isFromLinkCopy, isToLinkCopy);
        ClientBusinessObject revBo = new ClientBusinessObject();
        revBo.setBusinessObject(businessObject);
        return revBo;
    }

    public ClientBusinessObject revisionBusinessObject(ClientBusinessObject cbo, String[] linkTypes, boolean isRev, boolean isSave,
            boolean isFromLinkCopy, boolean isToLinkCopy) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // Same as the previous overload, except that links are named by type strings instead of
        // passed as link objects.
        BusinessObject businessObject = BOFactoryClient.getBOFactoryService().revisionBusinessObjectWithLink(cbo.getBusinessObject(), linkTypes,
                isRev, isSave, isFromLinkCopy, isToLinkCopy);
        ClientBusinessObject revBo = new ClientBusinessObject();
        revBo.setBusinessObject(businessObject);
        return revBo;
    }

    @Override
    public ClientBusinessObject saveCreateBuinessObject(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // The flags false, false mean a plain create. saveRevisionBuinessObject passes true, false
        // and saveVersionBuinessObject passes false, true to the same service method.
        BusinessObject businessObject = BOFactoryClient.getBOFactoryService().createBusinessObject(cbo.getBusinessObject(), false, false);
        // The server's copy replaces cbo's inner object, so the same wrapper comes back updated.
        cbo.setBusinessObject(businessObject);
        return cbo;
    }

    /**
     * 批量创建
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public ClientBusinessObject[] batchSaveCreateBuinessObject(ClientBusinessObject[] cbos) throws PLException
    {
        int len = cbos.length;
        // An empty array returns null, not an empty array, and no service call is made. Callers
        // must handle null.
        if (len < 1)
        {
            return null;
        }
        BusinessObject[] bos = new BusinessObject[len];
        for (int i = 0; i < len; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        // One call covers the whole batch. Results are set back by index, so the service's array
        // must match the input in order and have at least as many entries.
        BusinessObject[] businessObjects = BOFactoryClient.getBOFactoryService().batchCreateBusinessObject(bos, false, false);
        for (int i = 0; i < len; i++)
        {
            cbos[i].setBusinessObject(businessObjects[i]);
        }
        return cbos;
    }

    public ClientBusinessObject saveRevisionBuinessObject(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // The flags true, false mark this create as a revision.
        BusinessObject businessObject = BOFactoryClient.getBOFactoryService().createBusinessObject(cbo.getBusinessObject(), true, false);
        cbo.setBusinessObject(businessObject);
        return cbo;
    }

    /**
     * 批量创建 修订版本
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public ClientBusinessObject[] batchSaveRevisionBuinessObject(ClientBusinessObject[] cbos) throws PLException
    {
        int len = cbos.length;
        // Same empty-input rule as batchSaveCreateBuinessObject: null comes back and no call is
        // made.
        if (len < 1)
        {
            return null;
        }
        BusinessObject[] bos = new BusinessObject[len];
        for (int i = 0; i < len; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        // Uses the same flags as the single revision save, so batch and single revision saves
        // match.
        BusinessObject[] businessObjects = BOFactoryClient.getBOFactoryService().batchCreateBusinessObject(bos, true, false);
        for (int i = 0; i < len; i++)
        {
            cbos[i].setBusinessObject(businessObjects[i]);
        }
        return cbos;
    }

    public ClientBusinessObject saveVersionBuinessObject(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // The flags false, true mark this create as a version.
        BusinessObject businessObject = BOFactoryClient.getBOFactoryService().createBusinessObject(cbo.getBusinessObject(), false, true);
        cbo.setBusinessObject(businessObject);
        return cbo;
    }

    /**
     * 批量创建 版本
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public ClientBusinessObject[] batchSaveVersionBuinessObject(ClientBusinessObject[] cbos) throws PLException
    {
        int len = cbos.length;
        // An empty input again returns null and makes no service call.
        if (len < 1)
        {
            return null;
        }
        BusinessObject[] bos = new BusinessObject[len];
        for (int i = 0; i < len; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        // Uses the version flags false, true, then refreshes each wrapper by index.
        BusinessObject[] businessObjects = BOFactoryClient.getBOFactoryService().batchCreateBusinessObject(bos, false, true);
        for (int i = 0; i < len; i++)
        {
            cbos[i].setBusinessObject(businessObjects[i]);
        }
        return cbos;
    }

    @Override
    public boolean saveCreateBuinessObject(ClientBusinessObject[] cbos, ClientLinkObject clo) throws PLException
    {
        // Unlike the batch save methods, the wrappers are not updated with server results. Only
        // the service's boolean comes back.
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        clo.dealLinkObjectNullValue();
        // The objects and the one link are sent in a single call.
        return BOFactoryClient.getBOFactoryService().createBusinessObjectWithLink(bos, clo.getLinkObject());
    }

    /**
     * 创建元对象与关联对象（元对象结构）
     * 
     * @param cbos
     * @param clo
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean saveCreateBuinessObjectTS(ClientBusinessObject[] cbos, ClientLinkObject clo) throws PLException
    {
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        clo.dealLinkObjectNullValue();
        StringHolder ts = new StringHolder();
        ts.value = "";
        // The service returns both a boolean and a ts value in one result object.
        BOFactoryService.CreateBusinessObjectWithLinkTSResult res = BOFactoryClient.getBOFactoryService()
                .createBusinessObjectWithLinkTS(bos, clo.getLinkObject());
        for (int i = 0; i < cbos.length; i++)
        {
            // The single ts from the result is set on every object that was sent, and each object
            // is set back on its wrapper. After the call, all the wrappers share one ts value.
            bos[i].ts = res.ts;
            cbos[i].setBusinessObject(bos[i]);
        }
        return res.returnValue;
    }

    /**
     * 创建元对象与关联对象（元对象结构）
     * 
     * @param cbos
     * @param clos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchSaveCreateBuinessObject(ClientBusinessObject[] cbos, ClientLinkObject[] clos) throws PLException
    {
        // Every object and every link is prepared before the single service call.
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        LinkObject[] los = new LinkObject[clos.length];
        for (int i = 0; i < clos.length; i++)
        {
            clos[i].dealLinkObjectNullValue();
            los[i] = clos[i].getLinkObject();
        }
        // Times are printed to standard output before and after the remote call, followed by their
        // difference in milliseconds as "server duration time".
        long start = System.currentTimeMillis();
        System.out.println(System.currentTimeMillis());

        boolean rs = BOFactoryClient.getBOFactoryService().batchCreateBusinessObjectWithLink(bos, los);
        long end = System.currentTimeMillis();

        System.out.println(System.currentTimeMillis());
        System.out.println("server duration time: " + (end - start));

        // Only the service's boolean is returned. The wrappers keep the objects as they were sent.
        return rs;
    }

    /**
     * <p>
     * 创建元对象与关联对象（元对象结构）,不验证对象是否存在、不记录日志。适用于从Excel导入批量创建、迁移数据库批量导入等需要保证高效的业务<br>
     * 如果是使用 归档功能等需要对 创建、修改、删除完整记录日志的操作需要使用batchSaveCreateBuinessObject(ClientBusinessObject[] cbos,
     * ClientLinkObject[] clos);<br>
     * batchSaveCreateBuinessObjectWithNoCheckNoLog 和 batchSaveCreateBuinessObject 两个方法在创建对象前的检查选项上有所不同；<br>
     * 如果确定不会出现ID重复，需要使用忽略检查来保证创建对象性能。
     * </p>
     * 
     * @param cbos
     * @param clos
     * @return
     * @throws PLException
     */
    public boolean batchSaveCreateBuinessObjectWithNoCheckNoLog(ClientBusinessObject[] cbos, ClientLinkObject[] clos) throws PLException
    {
        // Prepared exactly as in batchSaveCreateBuinessObject. Only the service method that
        // receives the arrays differs.
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        LinkObject[] los = new LinkObject[clos.length];
        for (int i = 0; i < clos.length; i++)
        {
            clos[i].dealLinkObjectNullValue();
            los[i] = clos[i].getLinkObject();
        }
        return BOFactoryClient.getBOFactoryService().batchCreateBOWithLinkNoCheckNoLog(bos, los);
    }

    /**
     * 批量创建 删除 元对象和关联对象
     * 
     * @param createCbos
     * @param createClos
     * @param deleteCbos
     * @param deleteClos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchCreateDeleteBOLO(ClientBusinessObject[] createCbos, ClientLinkObject[] createClos, ClientBusinessObject[] deleteCbos,
            ClientLinkObject[] deleteClos) throws PLException
    {
        // Creates and deletes are each prepared through their null handlers and then sent together
        // in one call. All four arrays must be non-null, even when empty, because their lengths
        // are read.
        BusinessObject[] createBOs = new BusinessObject[createCbos.length];
        for (int i = 0; i < createCbos.length; i++)
        {
            createCbos[i].dealBusinessObjectNullValue();
            createBOs[i] = createCbos[i].getBusinessObject();
        }
        LinkObject[] createLOs = new LinkObject[createClos.length];
        for (int i = 0; i < createClos.length; i++)
        {
            createClos[i].dealLinkObjectNullValue();
            createLOs[i] = createClos[i].getLinkObject();
        }
        BusinessObject[] deleteBOs = new BusinessObject[deleteCbos.length];
        for (int i = 0; i < deleteCbos.length; i++)
        {
            deleteCbos[i].dealBusinessObjectNullValue();
            deleteBOs[i] = deleteCbos[i].getBusinessObject();
        }
        LinkObject[] deleteLOs = new LinkObject[deleteClos.length];
        for (int i = 0; i < deleteClos.length; i++)
        {
            deleteClos[i].dealLinkObjectNullValue();
            deleteLOs[i] = deleteClos[i].getLinkObject();
        }
        return BOFactoryClient.getBOFactoryService().batchCreateDeleteBOLO(createBOs, createLOs, deleteBOs, deleteLOs);
    }

    /**
     * 创建 更新 删除 元对象和关联对象
     * 
     * @param createCbos
     * @param createClos
     * @param updateCbos
     * @param updateClos
     * @param deleteCbos
     * @param deleteClos
     * @return
     * @throws PLException
     */
    public boolean batchCUDBOLO(ClientBusinessObject[] createCbos, ClientLinkObject[] createClos, ClientBusinessObject[] updateCbos,
            ClientLinkObject[] updateClos, ClientBusinessObject[] deleteCbos, ClientLinkObject[] deleteClos) throws PLException
    {
        // Six arrays are prepared in the same way. Each must be non-null, even when empty, because
        // every length is read before the single service call.
        BusinessObject[] createBOs = new BusinessObject[createCbos.length];
        for (int i = 0; i < createCbos.length; i++)
        {
            createCbos[i].dealBusinessObjectNullValue();
            createBOs[i] = createCbos[i].getBusinessObject();
        }
        LinkObject[] createLOs = new LinkObject[createClos.length];
        for (int i = 0; i < createClos.length; i++)
        {
            createClos[i].dealLinkObjectNullValue();
            createLOs[i] = createClos[i].getLinkObject();
        }
        BusinessObject[] upateBOs = new BusinessObject[updateCbos.length];
        for (int i = 0; i < updateCbos.length; i++)
        {
            updateCbos[i].dealBusinessObjectNullValue();
            upateBOs[i] = updateCbos[i].getBusinessObject();
        }
        LinkObject[] updateLOs = new LinkObject[updateClos.length];
        for (int i = 0; i < updateClos.length; i++)
        {
            updateClos[i].dealLinkObjectNullValue();
            updateLOs[i] = updateClos[i].getLinkObject();
        }
        BusinessObject[] deleteBOs = new BusinessObject[deleteCbos.length];
        for (int i = 0; i < deleteCbos.length; i++)
        {
            deleteCbos[i].dealBusinessObjectNullValue();
            deleteBOs[i] = deleteCbos[i].getBusinessObject();
        }
        LinkObject[] deleteLOs = new LinkObject[deleteClos.length];
        for (int i = 0; i < deleteClos.length; i++)
        {
            deleteClos[i].dealLinkObjectNullValue();
            deleteLOs[i] = deleteClos[i].getLinkObject();
        }
        // Only the service's boolean is returned. None of the wrappers is refreshed from the
        // server.
        return BOFactoryClient.getBOFactoryService().batchCUDBOLO(createBOs, createLOs, upateBOs, updateLOs, deleteBOs, deleteLOs);
    }

    /**
     * 创建元对象与关联对象（元对象结构）
     * 
     * @param cbos
     * @param clos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchSaveCreateBuinessObjectTS(ClientBusinessObject[] cbos, ClientLinkObject[] clos) throws PLException
    {
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        LinkObject[] los = new LinkObject[clos.length];
        for (int i = 0; i < clos.length; i++)
        {
            clos[i].dealLinkObjectNullValue();
            los[i] = clos[i].getLinkObject();
        }
        long ts = System.currentTimeMillis();
        // The remote call is timed and printed to standard output, as in
        // batchSaveCreateBuinessObject.
        long start = System.currentTimeMillis();
        System.out.println(System.currentTimeMillis());

        BOFactoryService.BatchCreateBusinessObjectWithLinkTSResult result = BOFactoryClient.getBOFactoryService()
                .batchCreateBusinessObjectWithLinkTS(bos, los);
        long end = System.currentTimeMillis();

        System.out.println(System.currentTimeMillis());
        System.out.println("server duration time: " + (end - start));
        for (int i = 0; i < cbos.length; i++)
        {
            // As in saveCreateBuinessObjectTS, the one ts from the result is set on every sent
            // object before it is set back on its wrapper.
            bos[i].ts = result.ts;
            cbos[i].setBusinessObject(bos[i]);
        }
        return result.returnValue;
    }

    @Override
    public boolean updateBuinessObject(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // Only the boolean is returned, and cbo is not refreshed from the server.
        return BOFactoryClient.getBOFactoryService().updateBusinessObjectOut(cbo.getBusinessObject());
    }

    /**
     * 批量更新
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchUpdateBuinessObject(ClientBusinessObject[] cbos) throws PLException
    {
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        // All objects are updated in one service call. The wrappers are not refreshed.
        return BOFactoryClient.getBOFactoryService().batchUpdateBusinessObject(bos);
    }

    @Override
    public boolean deleteBuinessObject(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // Uses delete mode 1L. batchDeleteBuinessObject uses the same value, while the revision
        // deletes use 2L and the master deletes use 3L.
        return BOFactoryClient.getBOFactoryService().deleteBusinessObject(cbo.getBusinessObject(), 1L);
    }

    /**
     * 批量删除
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchDeleteBuinessObject(ClientBusinessObject[] cbos) throws PLException
    {
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        // Uses the same mode value 1L as the single deleteBuinessObject.
        return BOFactoryClient.getBOFactoryService().batchDeleteBusinessObject(bos, 1L);
    }

    /**
     * 删除版本对象
     * 
     * @param cbo
     * @return
     * @throws PLException
     */
    public boolean deleteBuinessObjectRevision(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // Mode 2L, the same value batchDeleteBuinessObjectRevision uses.
        return BOFactoryClient.getBOFactoryService().deleteBusinessObject(cbo.getBusinessObject(), 2L);
    }

    /**
     * 批量删除版本对象
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchDeleteBuinessObjectRevision(ClientBusinessObject[] cbos) throws PLException
    {
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        return BOFactoryClient.getBOFactoryService().batchDeleteBusinessObject(bos, 2L);
    }

    /**
     * 删除全部元对象
     * 
     * @param cbo
     * @return
     * @throws PLException
     */
    public boolean deleteBuinessObjectMaster(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // Mode 3L, the same value batchDeleteBuinessObjectMaster uses.
        return BOFactoryClient.getBOFactoryService().deleteBusinessObject(cbo.getBusinessObject(), 3L);
    }

    /**
     * 批量删除全部元对象
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchDeleteBuinessObjectMaster(ClientBusinessObject[] cbos) throws PLException
    {
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        return BOFactoryClient.getBOFactoryService().batchDeleteBusinessObject(bos, 3L);
    }

    @Override
    public boolean checkinBusinessObject(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // Sends the prepared object. The caller gets back only the service's boolean.
        return BOFactoryClient.getBOFactoryService().checkInBusinessObject(cbo.getBusinessObject());
    }

    /**
     * 批量检入
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchCheckinBusinessObject(ClientBusinessObject[] cbos) throws PLException
    {
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        // Checks in all objects in one service call.
        return BOFactoryClient.getBOFactoryService().batchCheckInBusinessObject(bos);
    }

    @Override
    public boolean checkoutBusinessObject(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // Like check-in, only the boolean is returned, and cbo keeps its local state.
        return BOFactoryClient.getBOFactoryService().checkoutBusinessObject(cbo.getBusinessObject());
    }

    /**
     * 批量检出
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchCheckoutBusinessObject(ClientBusinessObject[] cbos) throws PLException
    {
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        return BOFactoryClient.getBOFactoryService().batchCheckoutBusinessObject(bos);
    }

    @Override
    public boolean transferBusinessObject(ClientBusinessObject cbo, TransitionVO vo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // The service is called through CORBA, which cannot marshal a null array. A null events
        // array is therefore replaced with an empty one on the caller's vo.
        if (vo.transitionVOEvents == null)
        {
            vo.transitionVOEvents = new TransitionVOEvent[0];
        }
        return BOFactoryClient.getBOFactoryService().transferBusinessObject(cbo.getBusinessObject(), vo);
    }

    /**
     * 提升生命周期并发布
     * 
     * @param cbo
     * @param vo
     * @param releaseStatus
     * @return
     * @throws PLException
     */
    public boolean transferBusinessObject(ClientBusinessObject cbo, TransitionVO vo, String releaseStatus) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        if (vo.transitionVOEvents == null)
        {
            vo.transitionVOEvents = new TransitionVOEvent[0];
        }
        // A null releaseStatus becomes "" before sending, for the same reason.
        if (releaseStatus == null)
        {
            releaseStatus = "";
        }
        return BOFactoryClient.getBOFactoryService().transferBusinessObjectAndRelease(cbo.getBusinessObject(), vo, releaseStatus);
    }

    /**
     * 批量提升生命周期并发布
     * 
     * @param cbos
     * @param vos
     * @param releaseStatus
     * @return
     * @throws PLException
     */
    public boolean batchTransferBusinessObject(ClientBusinessObject[] cbos, TransitionVO[] vos, String[] releaseStatus) throws PLException
    {
        // All three arrays must have the same length, and they are matched by index. Otherwise the
        // method returns false, makes no service call and changes nothing. For example, 3 objects,
        // 3 transitions and 2 statuses give false.
        if ((cbos.length == vos.length) && (cbos.length == releaseStatus.length))
        {
            BusinessObject[] bos = new BusinessObject[cbos.length];
            for (int i = 0; i < cbos.length; i++)
            {
                cbos[i].dealBusinessObjectNullValue();
                bos[i] = cbos[i].getBusinessObject();
            }
            // These normalising loops change the caller's own vos and releaseStatus arrays.
            for (int i = 0; i < vos.length; i++)
            {
                if (vos[i].transitionVOEvents == null)
                {
                    vos[i].transitionVOEvents = new TransitionVOEvent[0];
                }
            }
            for (int i = 0; i < releaseStatus.length; i++)
            {
                if (releaseStatus[i] == null)
                {
                    releaseStatus[i] = "";
                }
            }

            return BOFactoryClient.getBOFactoryService().batchTransferBusinessObjectAndRelease(bos, vos, releaseStatus);
        }
        else
        {
            return false;
        }

    }

    @Override
    public boolean undoCheckOutBusinessObject(ClientBusinessObject cbo) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // Undoes a checkout for one object and returns only the service's boolean.
        return BOFactoryClient.getBOFactoryService().unCheckOutBusinessObject(cbo.getBusinessObject());
    }

    /**
     * 批量撤销检出
     * 
     * @param cbos
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchUndoCheckOutBusinessObject(ClientBusinessObject[] cbos) throws PLException
    {
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        return BOFactoryClient.getBOFactoryService().batchUnCheckOutBusinessObject(bos);
    }

    /**
     * 调用boservice的修改所有者的方法，把用户封装成后台的user对象使用
     *
     * @param cbo
     * @param userObject
     * @return
     * @throws PLException
     */
    @Override
    public boolean changeBusinessObjectOwner(ClientBusinessObject cbo, UserObject userObject) throws PLException
    {
        cbo.dealBusinessObjectNullValue();
        // The client UserObject is converted to the UserInfo type the service accepts.
        UserInfo userInfo = changeUserObjectToUserInfo(userObject);
        return BOFactoryClient.getBOFactoryService().changeBusinessObjectOwner(cbo.getBusinessObject(), userInfo);
    }

    /**
     * 批量修改所有者的方法，把用户封装成后台的user对象使用
     *
     * @param cbos
     * @param userObjects
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchChangeBusinessObjectOwner(ClientBusinessObject[] cbos, UserObject[] userObjects) throws PLException
    {
        // The object and user arrays are sent as given. Their lengths are not compared here.
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }
        UserInfo[] userInfos = new UserInfo[userObjects.length];
        for (int i = 0; i < userObjects.length; i++)
        {
            userInfos[i] = changeUserObjectToUserInfo(userObjects[i]);
        }
        return BOFactoryClient.getBOFactoryService().batchChangeBusinessObjectOwner(bos, userInfos);
    }

    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchRevisonBusinessObject(String[] oids, String btmName) throws PLException
    {
        // Only the oids and the type name are sent. No local objects are built.
        return BOFactoryClient.getBOFactoryService().batchRevisonBusinessObject(oids, btmName);
    }

    /**
     * 协助转换方法，把userObject转换为桥接对象
     *
     * @param user
     * @return
     */
    public UserInfo changeUserObjectToUserInfo(UserObject user)
    {
        // Copies each field of the UserObject into a new UserInfo. Null strings become "", and a
        // null isDeptLeader becomes "0". The numeric and time fields are copied as they are.
        UserInfo userInfo = new UserInfo();
        userInfo.id = user.getId() == null ? "" : user.getId();
        userInfo.userName = user.getUserName() == null ? "" : user.getUserName();
        userInfo.pwd = user.getPwd() == null ? "" : user.getPwd();
        userInfo.trueName = user.getTrueName() == null ? "" : user.getTrueName();
        userInfo.email = user.getEmail() == null ? "" : user.getEmail();
        userInfo.desc = user.getDesc() == null ? "" : user.getDesc();
        userInfo.userType = user.getUserType();
        userInfo.status = user.getStatus();
        userInfo.createTime = user.getCreateTime();
        userInfo.createUser = user.getCreateUser() == null ? "" : user.getCreateUser();
        userInfo.updateTime = user.getUpdateTime();
        userInfo.updateUser = user.getUpdateUser() == null ? "" : user.getUpdateUser();
        userInfo.pwdUpdateTime = user.getPwdUpdateTime();
        userInfo.grantor = user.getGrantor() == null ? "" : user.getGrantor();
        userInfo.secretGrade = user.getSecretGrade();
        userInfo.isDeptLeader = user.getIsDeptLeader() == null ? "0" : user.getIsDeptLeader();
        return userInfo;
    }

    /**
     * 根据sql语句获取符合条件的datakey
     *
     * @param sql
     *            查询条件语句,如SELECT DATAKEY FROM TABLENAME WHERE CODE = ?
     * @param attrVals
     *            sql语句中需要换的参数
     * @return 符合条件的语句
     * @throws PLException
     */
    public String[] getClassficationValue(String sql, AttributeValue[] attrVals) throws PLException
    {
        // Null parameter values are replaced with "" in the caller's array before sending. Every
        // attrVals entry must itself be non-null.
        for (int i = 0; i < attrVals.length; i++)
        {
            if (attrVals[i].attrVal == null)
            {
                attrVals[i].attrVal = "";
            }
        }
        return BOFactoryClient.getBOFactoryService().getClssficationValue(sql, attrVals);
    }

    /**
     * 根据sql语句进行查询查询结果
     *
     * @param sql
     *            查询条件语句,如SELECT DATAKEY FROM TABLENAME WHERE CODE = ?
     * @param attrVals
     *            sql语句中需要换的参数
     * @return 符合条件的语句的值(前端通过表定义创建结果集)
     * @throws PLException
     */
    public String[][] getSqlQueryResult(String sql, AttributeValue[] attrVals) throws PLException
    {
        // Null parameter values are replaced with "" in place, the same way as in
        // getClassficationValue.
        for (int i = 0; i < attrVals.length; i++)
        {
            if (attrVals[i].attrVal == null)
            {
                attrVals[i].attrVal = "";
            }
        }
        return BOFactoryClient.getBOFactoryService().getSqlQueryResult(sql, attrVals);
    }

    /**
     * 执行自定义批量自定义SQL 并返回数据查询结果
     * 
     * @param sqls
     *            需要执行的sql语句
     * @return 执行语句的查询结果
     * @throws PLException
     */
    public String[][] getCustomSqlValue(String[] sqls) throws PLException
    {
        // A null or empty list returns an empty two-dimensional array without calling the service.
        if (sqls == null || sqls.length == 0)
        {
            return new String[0][0];
        }
        return BOFactoryClient.getBOFactoryService().getCustomSqlValue(sqls);
    }

    /**
     * 执行更新语句，通过调用系统的sql分析器来执行，保证系统数据与真实数据库同步
     * 
     * @param sql
     *            需要执行的sql语句
     * @return 执行结果
     * @throws PLException
     */
    public boolean executeUpdateSql(String sql) throws PLException
    {
        // Null or "" returns false without calling the service. executeUpdateSqls, by contrast,
        // treats having no statements as success.
        if (sql == null || sql.equals(""))
        {
            return false;
        }
        return BOFactoryClient.getBOFactoryService().executeUpdateSql(sql);
    }

    /**
     * 批量执行更新sql语句，通过调用系统的sql分析器来执行，保证系统数据与真实数据库同步
     * 
     * @param sqls
     *            自定义SQL语句
     * @return 执行结果，没有语句时为true
     * @throws PLException
     */
    public boolean executeUpdateSqls(String[] sqls) throws PLException
    {
        // With no statements the method returns true, which differs from the single-statement
        // executeUpdateSql.
        if (sqls == null || sqls.length == 0)
        {
            return true;
        }
        for (int i = 0; i < sqls.length; i++)
        {
            // Null statements become "" in the caller's array and are still sent with the rest.
            if (sqls[i] == null)
            {
                sqls[i] = "";
            }
        }
        return BOFactoryClient.getBOFactoryService().executeUpdateSqls(sqls);
    }
}

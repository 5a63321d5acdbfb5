/*
 * Client-side service for link objects. createLinkObject builds a ClientLinkObject with a new id,
 * audit fields for the current user, empty from/to fields and the link type's default attribute
 * values. The save, update, delete and batch methods normalize null attribute arrays, then pass
 * the raw records to the BOFactory service and return its boolean result. The read methods wrap
 * returned LinkObject records in ClientLinkObject without setting their fromBO or toBO wrappers.
 */
package com.taltatro.client.bof;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.LaunchModeEnum;
import com.taltatro.client.omd.linktype.itf.LinkTypeInterface;
import com.taltatro.client.omd.linktype.itf.LinkTypeInterfaceImpl;
import com.taltatro.common.annotaion.MethodTypeAnnotation;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;

import org.apache.commons.lang3.StringUtils;

public class ClientLinkObjectOperation {

    /**
     * 获取用户名称
     *
     * @return
     */
    private String getUserName() {
        // In WebApp launch mode the name comes from the client context; if that is empty, or the
        // mode is anything else, it falls back to the logged-in user entity.
        String username = "";
        if (ClientContextVariable.getClientLanuchMode().equals(LaunchModeEnum.WebApp)) {
            username = ClientContextVariable.getUserName();
        }
        if (StringUtils.isEmpty(username)) {
            username = LogonApplication.getUserEntityObject().getUserName();
        }
        return username;
    }

    /**
     * 创建联接对象
     *
     * @param loName 元联接名称
     * @return
     * @throws PLException
     */
    public ClientLinkObject createLinkObject(String loName) throws PLException {
        return this.createLinkObject(loName, getUserName());
    }

    /**
     * 创建联接对象
     *
     * @param loName 元联接名称
     * @param applicationUser 应用用户名
     * @return
     * @throws PLException
     */
    public ClientLinkObject createLinkObject(String loName, String applicationUser) throws PLException {
        // The one-argument overload reaches here with the name from getUserName; this overload
        // lets callers record a different user as creator and modifier.
        ClientLinkObject clo = new ClientLinkObject();

        // Only the id is generated on the client; nothing is persisted until saveLinkObject is
        // called.
        clo.setOid(ObjectUtility.getNewObjectID36());
        clo.setCreator(applicationUser);
        // Creation and modification times come from two separate clock reads, so they can differ
        // by a millisecond.
        clo.setCreateTime(System.currentTimeMillis());
        clo.setLastModifier(applicationUser);
        clo.setLastModifyTime(System.currentTimeMillis());
        // All eight from/to fields start as empty strings rather than null; setFromBO and setToBO
        // fill them in later.
        clo.setFromOid("");
        clo.setFromRevisionOid("");
        clo.setFromNameOid("");
        clo.setFromBTMName("");
        clo.setToOid("");
        clo.setToRevisionOid("");
        clo.setToNameOid("");
        clo.setToBTMName("");
        clo.setLoName(loName);

        //设置联接的默认属性值
        this.initLinkTypeAttributeValue(clo, loName);
        // When returned, the object holds every non-system attribute of the link type with its
        // default value in newAttrValList.
        return clo;
    }

    //初始化联接的默认属性值
    private void initLinkTypeAttributeValue(ClientLinkObject clo, String linkTypeName) throws PLException {
        // Each default goes through setAttributeValue, so a default that fails AttributeChecker
        // throws a PLException and createLinkObject returns nothing.
        LinkTypeInterface ltws = new LinkTypeInterfaceImpl();
        //查询联接类型下所有的非系统属性
        AttributeDef[] items = ltws.getNonSystemAttributesByLinkTypeName(linkTypeName);
        for (AttributeDef item : items) {
            //批量设置属性
            clo.setAttributeValue(item.name, item.defValue);
        }
    }


    /**
     * 保存联接对象，同时保存from to对象
     *
     * @param cbos
     * @param clo
     * @return
     * @throws PLException
     */
    public boolean saveLinkObject(ClientBusinessObject[] cbos, ClientLinkObject clo) throws PLException {
        // Builds a parallel array of raw records; the order of cbos is kept, and a null element
        // throws.
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++) {
            // Each business object and the link are normalized before the call so the service
            // receives no null attribute arrays.
            cbos[i].dealBusinessObjectNullValue();
            bos[i] = cbos[i].getBusinessObject();
        }

        clo.dealLinkObjectNullValue();

        // The business objects and the link go in one call, and the service's boolean result is
        // returned as is.
        return BOFactoryClient.getBOFactoryService().createBusinessObjectWithLink(bos, clo.getLinkObject());
    }

    /**
     * 更新元联接
     *
     * @param clo 元联接对象
     * @return
     * @throws PLException
     */
    public boolean updateLinkObject(ClientLinkObject clo) throws PLException {
        // Normalizes first, like every method here that sends a link record.
        clo.dealLinkObjectNullValue();
        return BOFactoryClient.getBOFactoryService().updateLinkObject(clo.getLinkObject());
    }

    /**
     * 批量更新元联接
     *
     * @param clos 元联接对象列表
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchUpdateLinkObject(ClientLinkObject[] clos) throws PLException {
        // Builds the raw-record array in the same order as clos before one service call for the
        // whole batch.
        LinkObject[] los = new LinkObject[clos.length];
        for (int i = 0; i < clos.length; i++) {
            clos[i].dealLinkObjectNullValue();
            los[i] = clos[i].getLinkObject();
        }
        return BOFactoryClient.getBOFactoryService().batchUpdateLinkObject(los);
    }

    /**
     * 删除联接对象
     *
     * @param clo 联接对象
     * @return
     * @throws PLException
     */
    public boolean deleteLinkObject(ClientLinkObject clo) throws PLException {
        clo.dealLinkObjectNullValue();
        return BOFactoryClient.getBOFactoryService().deleteLinkObject(clo.getLinkObject());
    }


    /**
     * 批量删除联接对象
     *
     * @param clos 联接对象数组
     * @return
     * @throws PLException
     */
    @MethodTypeAnnotation(getMethodType = "batch")
    public boolean batchdDeleteLinkObject(ClientLinkObject[] clos) throws PLException {
        // Same packing as batchUpdateLinkObject, sent to the batch delete service instead.
        LinkObject[] los = new LinkObject[clos.length];
        for (int i = 0; i < clos.length; i++) {
            clos[i].dealLinkObjectNullValue();
            los[i] = clos[i].getLinkObject();
        }
        return BOFactoryClient.getBOFactoryService().batchDeleteLinkObject(los);
    }


    /**
     * 根据起始元对象读取联接元对象
     *
     * @param cbo
     * @param linkTypeName
     * @return
     * @throws PLException
     */
    public ClientLinkObject[] readLinkObjectByFromBO(ClientBusinessObject cbo, String linkTypeName) throws PLException {
        // The source object is normalized because its raw record is sent to the service as the
        // query key.
        cbo.dealBusinessObjectNullValue();
        LinkObject[] rslinkObjects = BOFactoryClient.getBOFactoryService().readLinkObjectByFromBO(cbo.getBusinessObject(), linkTypeName);
        // One wrapper per returned record, in service order; only the raw record is set, so
        // getFromBO and getToBO return null on these.
        ClientLinkObject[] clos = new ClientLinkObject[rslinkObjects.length];
        for (int i = 0; i < clos.length; i++) {
            clos[i] = new ClientLinkObject();
            clos[i].setLinkObject(rslinkObjects[i]);
        }
        return clos;
    }

    /**
     * 根据联接OID读取联接
     *
     * @param oid
     * @param ltName
     * @return
     * @throws PLException
     */
    public ClientLinkObject readLinkObjectById(String oid, String ltName) throws PLException {
        // Wraps whatever the service returns, so the wrapper's fromBO and toBO are unset here as
        // well.
        LinkObject linkObject = BOFactoryClient.getBOFactoryService().readLinkObjectById(oid, ltName);
        ClientLinkObject clo = new ClientLinkObject();
        clo.setLinkObject(linkObject);
        return clo;
    }

}

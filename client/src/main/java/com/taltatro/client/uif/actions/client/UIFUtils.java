/*
 * Wraps client-side business objects and link objects for UI actions. It creates, reads, updates,
 * deletes, pastes and clones them, and builds query templates for the query service. It also
 * imports and exports Excel files, turns enum and lifecycle codes into display text, evaluates
 * FreeMarker rules and shows localized messages. Instance methods work through the two operation
 * clients created in the constructor, and many of them catch exceptions, report them through
 * showErrorMessage and return false or null, so callers only need to test the result. Static query
 * helpers build a QueryTemplate that selects "*", serialise it to XML with OQTool and send it to
 * QTClient's service. Messages appear either as popups or as timed PositionMessager notices,
 * depending on configuration, and getInstance lazily creates one shared instance.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.bof.ClientLinkObjectOperation;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.common.PositionMessager;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.combobox.IComboBoxDataProvider;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.client.uif.engine.common.UIFUtilsCommon;
import com.taltatro.client.utils.excel.ExcelDocumentUtils;
import com.taltatro.client.utils.excel.SheetDataSet;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.btm.BtmAndApName;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.omd.constants.BusinessConstants;
import com.taltatro.omd.constants.LinkConstants;
import com.taltatro.omd.utils.ObjectTool;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * 界面操作的一些常用方法，简单包装一下，简化Gui的代码。
 */
public class UIFUtils extends UIFUtilsCommon {
    /**
     * Resource bundle name used as the default lookup file by showMessage, the showErrorMessage
     * overloads without a file name, and getI18nString(key).
     */
    public static final String UIFMODEL_RESOURCE_FILE_NAME = "UIFModelAction";

    // 业务对象的更新操作客户端对象
    private ClientBusinessObjectOperation boOperation;

    /**
     * Link-object counterpart of boOperation, used to create, read, update and delete links.
     * Saving newly built links goes through boOperation's batch save instead.
     */
    private ClientLinkObjectOperation loOperation;

    /**
     * Both operation clients are created here, and every instance method that touches the server
     * relies on them being present.
     */
    public UIFUtils() {
        boOperation = new ClientBusinessObjectOperation();
        loOperation = new ClientLinkObjectOperation();
    }

//*******************************创建业务对象和关系对象方法区域******************************

    /**
     * 包装一个取业务对象的值方法，主要用于表达式中。
     *
     * @param cbo
     * @param key
     * @return
     */
    public String getBusinessObejctAttrValue(ClientBusinessObject cbo, String key) {
        // A null key yields an empty string and never reaches cbo.
        if (key == null)
            return "";

        // Keys starting with T_OID, in any case, refer to the to-side object, so the prefix is
        // stripped. "T_OID.name" keeps the part after the last dot, giving "name". "T_OIDname"
        // drops its first five characters, also giving "name".
        if (key.toUpperCase().startsWith("T_OID")) {
            if (key.indexOf(".") != -1) {
                key = key.substring(key.lastIndexOf(".") + 1);
            } else//兼容性。
            {
                key = key.substring(5);
            }
        }
        // The stripped or unchanged key is read from cbo, so cbo must not be null.
        return cbo.getAttributeValue(key);
    }

    /**
     * 包装一个取关系对象的值方法，主要用于表达式中。
     *
     * @param clo
     * @param key
     * @return
     */
    public String getLinkObejctAttrValue(ClientLinkObject clo, ClientBusinessObject cbo, String key) {
        // A null key returns an empty string before either object is touched.
        if (key == null)
            return "";

        // Stays empty when no branch below finds a match, so unknown keys give "" rather than
        // null.
        String value = "";

        // T_OID keys are resolved against cbo, the to-side business object. All other keys are
        // resolved against the link object itself.
        if (key.toUpperCase().startsWith("T_OID")) {
            if (key.indexOf(".") != -1) {
                key = key.substring(key.lastIndexOf(".") + 1);
            } else//兼容性。
            {
                key = key.substring(5);
            }

            //这里需要处理to 关系的信息
            if (BusinessConstants.BO_CONSTANTS.containsKey(key.toUpperCase())) {
                if (key.equalsIgnoreCase(BusinessConstants.SELECT_NAME)) {
                    value = cbo.getBusinessObject().name;
                } else if (key.equalsIgnoreCase(BusinessConstants.SELECT_ID)) {
                    value = cbo.getBusinessObject().id;
                } else if (key.equalsIgnoreCase(BusinessConstants.SELECT_DESCRIPTION)) {
                    value = cbo.getBusinessObject().description;
                }
            } else {
                // Non-system to-side attributes are searched in hisAttrValList by comparing the
                // upper-cased key with attrName. The loop does not break, so the last matching
                // entry wins.
                AttributeValue[] attrVals = cbo.getBusinessObject().hisAttrValList;
                if (attrVals != null) {
                    for (AttributeValue attr : attrVals) {
                        if (key.toUpperCase().equals(attr.attrName)) {
                            value = attr.attrVal;
                        }
                    }
                }
            }

        } else//针对关系对象。
        {
            //关系上属性。
            if (!LinkConstants.LO_CONSTANTS.containsKey(key.toUpperCase())) {
                AttributeValue[] attrVals = clo.getLinkObject().hisAttrValList;
                if (attrVals != null) {
                    for (AttributeValue attr : attrVals) {
                        if (key.toUpperCase().equals(attr.attrName)) {
                            value = attr.attrVal;
                        }
                    }
                }
            }

        }
        return value;
    }

    /**
     * 创建一个空的业务对象的包装。
     * 这里统一创建。目的是方便后面处理所有创建对象时候的异常报错信息
     *
     * @param parent
     * @param btmName
     */
    public ClientBusinessObject createEmptyClientBusinessObject(Component parent, String btmName) {
        // Creation errors are shown to the user, so callers only check for a null result before
        // going on.
        try {
            return boOperation.createBusinessObject(btmName);
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return null;
        }
    }

    /**
     * 创建一个空的关系对象的包装。
     * 这里统一创建。目的是方便后面处理所有创建对象时候的异常报错信息
     *
     * @param parent
     * @param loName
     */
    public ClientLinkObject createEmptyClientLinkObject(Component parent, String loName) {
        // Same contract as createEmptyClientBusinessObject: the error is already displayed when
        // null comes back.
        try {
            return loOperation.createLinkObject(loName);
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return null;
        }
    }

    /**
     * 组装客户端业务对象，应用于从Dialog 中拿到数据并复制的情况。
     *
     * @param cbo
     * @param attrMap
     * @return
     */
    public ClientBusinessObject assembleClientBusinessObject(Component parent, ClientBusinessObject cbo, Map<String, String> attrMap) {
        // A null or empty map leaves cbo untouched and returns it as is.
        if (attrMap == null || attrMap.isEmpty()) {
            return cbo;
        }
        Set<Map.Entry<String, String>> set = attrMap.entrySet();
        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                // System attributes go through the three-argument setter with true, which forces
                // them into the system fields instead of the custom attribute list.
                if (BusinessConstants.BO_CONSTANTS.containsKey(key.toUpperCase())) {
                    //此方法放如果是系统属性会强制放到系统属性里面。
                    cbo.setAttributeValue(key, value, true);
                } else {
                    cbo.setAttributeValue(key, value);
                }
            } catch (Exception e) {
                // The first failing entry aborts with null. Entries applied before it remain set
                // on the caller's cbo.
                showErrorMessage(parent, e);
                return null;
            }
        }
        return cbo;
    }

    // 根据条件刷新得到的业务对象值。
    public ClientBusinessObject reloadClientBusinessObject(ClientBusinessObject cbo) throws VCIError {
        // Rereads the object from the server by oid and type. A VCIError reaches the caller.
        return boOperation.readBusinessObjectById(cbo.getOid(), cbo.getBtmName());
    }

    /**
     * 通过业务oid 和btm name 取对象。
     *
     * @param parent
     * @param oid
     * @param btmName
     * @return
     */
    public ClientBusinessObject reloadClientBusinessObject(Component parent, String oid, String btmName) {
        // Starts from an empty wrapper, so when the read throws, the caller gets this empty object
        // (after a stack trace) instead of null.
        ClientBusinessObject cbo = new ClientBusinessObject();
        try {

            cbo = boOperation.readBusinessObjectById(oid, btmName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cbo;
    }

    /***
     * 根据 oid 和关系类型读取关系对象，出错时返回 null。
     */
    public ClientLinkObject reloadLinkObjectById(String oid, String loName) {
        // Unlike the business-object reload, failures here give null.
        ClientLinkObject clo = null;
        try {
            clo = loOperation.readLinkObjectById(oid, loName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return clo;
    }

    // 读取以该业务对象为源端的关系对象。
    public ClientLinkObject[] reloadClientLinkObject(ClientBusinessObject cbo, String linkType) throws Exception {
        // Returns every link of linkType whose from side is cbo. Errors propagate to the caller.
        return loOperation.readLinkObjectByFromBO(cbo, linkType);
    }

//*******************************增删改操作业务对象和关系对象的方法区域******************************

    /**
     * 升版。目前只是单升的
     *
     * @param cbo
     * @return
     */
    public boolean upBusinessObjectVersion(Component parent, ClientBusinessObject cbo) throws Exception {
        // Creates the next version from cbo and saves it in two steps. Success is reported only by
        // returning true, and failures come back as exceptions.
        ClientBusinessObject to = boOperation.createBusinessObjectVersion(cbo);
        boOperation.saveVersionBuinessObject(to);
        return true;
    }

    /**
     * 针对业务对象生命周期升降级。
     *
     * @param parent
     * @param cbo
     * @param vo
     */
    public boolean transferBusinessObject(Component parent, ClientBusinessObject cbo, TransitionVO vo) {
        // Both the success and the refused outcome show a message naming the object. False is
        // returned for a refusal or an exception.
        try {
            if (boOperation.transferBusinessObject(cbo, vo)) {
                showMessage(parent, "uifmodel.plm.uif.actions.transfersuccessmsg", cbo.getName());
            } else {
                showMessage(parent, "uifmodel.plm.uif.actions.transferBOError", cbo.getName());
                return false;
            }
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }
        return true;
    }

    /**
     * 包装一个以 HashMap 的方式传递属性和值的形式，来统一更新客户端对象的属性信息
     * 应用于一次性修改多个属性。
     *
     * @param parent
     * @param attrMap
     * @return
     */
    public boolean updateBusinessObject(Component parent, ClientBusinessObject cbo, Map<String, String> attrMap) {
        // Each key gets the same T_OID stripping as getBusinessObejctAttrValue before it is
        // written to cbo.
        if (attrMap != null && !attrMap.isEmpty()) {
            Set<Map.Entry<String, String>> set = attrMap.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                if (key.toUpperCase().startsWith("T_OID")) {
                    if (key != null && key.indexOf(".") != -1)
                        key = key.substring(key.lastIndexOf(".") + 1);
                    else//兼容性。
                    {
                        key = key.substring(5);
                    }
                }
                String value = entry.getValue();
                try {
                    // A failing setter stops the loop and returns false before anything is saved,
                    // although earlier values stay on cbo.
                    cbo.setAttributeValue(key, value);
                } catch (Exception e) {
                    showErrorMessage(parent, e);
                    return false;
                }
            }
        }

        // The object is saved even when attrMap is null or empty, so this also persists changes
        // already made on cbo.
        try {
            boOperation.updateBuinessObject(cbo);
            showMessage(parent, "uifmodel.plm.uif.actions.editsuccessmsg", cbo.getName());
        } catch (Exception e1) {
            showErrorMessage(parent, e1);
            return false;
        }
        return true;
    }

    /**
     * 按类型删除业务对象（1:对象，2:版次，3:主对象）
     *
     * @param cbo
     * @param type
     * @return
     */
    public boolean deleteBusinessObject(Component parent, ClientBusinessObject cbo, int type) {
        // type picks the delete scope: 1 deletes the object, 2 its revision, and 3 its master. Any
        // other value shows a type error and deletes nothing.
        try {
            boolean issuccess = false;
            if (type == 1) {
                issuccess = boOperation.deleteBuinessObject(cbo);
            } else if (type == 2) {
                issuccess = boOperation.deleteBuinessObjectRevision(cbo);
            } else if (type == 3) {
                issuccess = boOperation.deleteBuinessObjectMaster(cbo);
            } else {
                showMessage(parent, "uifmodel.plm.uif.actions.delBOTypeError");
                return false;
            }
            // A false result from the server is reported with a generic delete error rather than
            // an exception.
            if (issuccess == false) {
                showMessage(parent, "uifmodel.plm.uif.actions.deleteBOError");
                return false;
            }
            showMessage(parent, "uifmodel.plm.uif.actions.deletesuccessmsg", cbo.getName());
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }
        return true;
    }

    /**
     * 批量删除业务对象
     *
     * @param cbos
     * @param type
     * @return
     */
    public boolean batchDeleteBuinessObject(Component parent, ClientBusinessObject[] cbos, int type) {
        // Same type codes as deleteBusinessObject, applied to the whole array in one server call.
        try {
            boolean issuccess = false;
            if (type == 1) {
                issuccess = boOperation.batchDeleteBuinessObject(cbos);
            } else if (type == 2) {
                issuccess = boOperation.batchDeleteBuinessObjectRevision(cbos);
            } else if (type == 3) {
                issuccess = boOperation.batchDeleteBuinessObjectMaster(cbos);
            } else {
                showMessage(parent, "uifmodel.plm.uif.actions.delBOTypeError");
                return false;
            }
            if (issuccess == false) {
                showMessage(parent, "uifmodel.plm.uif.actions.deleteBOError");
                return false;
            }
            // The empty string fills the name placeholder in the success text, since no single
            // object name applies.
            showMessage(parent, "uifmodel.plm.uif.actions.deletesuccessmsg", "");
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }
        return true;
    }

    /**
     * 启用业务对象
     *
     * @param parent
     * @param cbos
     * @return
     */
    public boolean enableBusinessObject(Component parent, ClientBusinessObject[] cbos, TransitionVO[] vos) {
        try {
            // Builds one empty release status per transition, so the array length follows vos.
            // cbos and vos are passed to the batch transfer as parallel arrays.
            String[] releaseStatus = new String[vos.length];
            for (int i = 0; i < releaseStatus.length; i++) {
                releaseStatus[i] = "";
            }
            // Enabling is a lifecycle batch transfer. The transitions in vos decide the target
            // state.
            boolean issuccess = boOperation.batchTransferBusinessObject(cbos, vos, releaseStatus);
            if (issuccess == false) {
                showMessage(parent, "uifmodel.plm.uif.actions.enableBOError");
                return false;
            }
            showMessage(parent, "uifmodel.plm.uif.actions.enablesuccessmsg", "");
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }
        return true;
    }

    /**
     * 禁用业务对象
     *
     * @param parent
     * @param cbos
     * @param vos
     * @return
     */
    public boolean disableBusinessObject(Component parent, ClientBusinessObject[] cbos, TransitionVO[] vos) {
        try {
            // Follows the same batch-transfer path as enableBusinessObject and differs only in its
            // messages, so the direction comes entirely from vos.
            String[] releaseStatus = new String[vos.length];
            for (int i = 0; i < releaseStatus.length; i++) {
                releaseStatus[i] = "";
            }
            boolean issuccess = boOperation.batchTransferBusinessObject(cbos, vos, releaseStatus);
            if (issuccess == false) {
                showMessage(parent, "uifmodel.plm.uif.actions.disableBOError");
                return false;
            }
            showMessage(parent, "uifmodel.plm.uif.actions.disablesuccessmsg", "");
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }
        return true;
    }


    /**
     * 保存关系对象，支持批量创建
     * 也支持一次性创建。
     *
     * @param clos
     * @return
     */
    public boolean saveLinkObject(Component parent, ClientLinkObject[] clos) {
        // Nothing to save counts as success.
        if (clos == null || clos.length < 1) {
            return true;
        }
        try {
            // New links are stored through the business-object batch save with an empty
            // business-object array.
            return boOperation.batchSaveCreateBuinessObject(new ClientBusinessObject[0], clos);
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }
    }

    /**
     * 关系对象的基本更新
     *
     * @param parent
     * @param lo
     * @param to
     * @param attrMap
     * @return
     */
    public boolean updateLinkObject(Component parent, ClientLinkObject lo, ClientBusinessObject to, Map<String, String> attrMap) {
        // Attribute values are set first, and a failing key aborts with false before the update
        // call.
        if (attrMap != null && !attrMap.isEmpty()) {
            Set<Map.Entry<String, String>> set = attrMap.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    lo.setAttributeValue(key, value);
                } catch (Exception e) {
                    showErrorMessage(parent, e);
                    return false;
                }
            }
        }

        // 进一步处理，如果目的端对象不为空。
        if (to != null) {
            // The to side is replaced only when a target is given; null keeps the existing one.
            lo.setToBO(to);
        }

        try {
            // The server's boolean is returned directly, and no success message is shown.
            return loOperation.updateLinkObject(lo);
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }
    }

    /**
     * 删除关系对象
     */
    public boolean deleteLinkObject(Component parent, ClientLinkObject[] clos) {
        // Delegates with messages turned on.
        return deleteLinkObject(parent, clos, true);
    }

    public boolean deleteLinkObject(Component parent, ClientLinkObject[] clos, boolean showMessage) {

        // An empty or null array counts as failure here, unlike saveLinkObject, which treats it as
        // success.
        if (clos == null || clos.length < 1) {
            if (showMessage) {
                showMessage(parent, "uifmodel.plm.uif.actions.removenotexistmsg");
            }
            return false;
        }
        // A single link uses the single delete; two or more use one batch call.
        if (clos.length == 1) {
            try {
                if (loOperation.deleteLinkObject(clos[0])) {
                    return true;
                } else {
                    if (showMessage) {
                        showMessage(parent, "uifmodel.plm.uif.actions.deleteerror", clos[0].getLoName());
                    }
                    return false;
                }
            } catch (Exception e) {
                // With showMessage false, errors are suppressed entirely, and the caller only sees
                // false.
                if (showMessage) {
                    showErrorMessage(parent, e);
                }
                return false;
            }
        } else {
            try {
                if (loOperation.batchdDeleteLinkObject(clos)) {
                    return true;
                } else {
                    if (showMessage) {
                        showMessage(parent, "uifmodel.plm.uif.actions.deletelinkerror");
                    }
                    return false;
                }
            } catch (Exception e) {
                if (showMessage) {
                    showErrorMessage(parent, e);
                }
                return false;
            }
        }
    }

    /**
     * 按照条件来删除一个关系对象
     * 部分cbo 本来就没有对应link 对象。
     *
     * @param parent
     * @param cbos
     * @param linkNameMap
     */
    public boolean deleteLinkObjectByFromBO(Component parent, ClientBusinessObject[] cbos, Map<String, String> linkNameMap) {

        // Null inputs mean there is nothing to delete and report success.
        if (cbos == null || linkNameMap == null)
            return true;

        List<ClientLinkObject> linkList = new ArrayList<ClientLinkObject>();
        for (ClientBusinessObject cbo : cbos) {
            // linkNameMap maps a business object's oid to the link type to remove. Objects with no
            // entry or an empty type are skipped.
            String loName = linkNameMap.get(cbo.getBusinessObject().oid);
            if (loName != null && !loName.equals("")) {
                try {
                    ClientLinkObject[] los = loOperation.readLinkObjectByFromBO(cbo, loName);
                    if (los != null) {
                        for (ClientLinkObject clo : los) {
                            linkList.add(clo);
                        }
                    }
                } catch (Exception e) {
                    // A read failure for one object is only logged, and the remaining objects are
                    // still processed.
                    e.printStackTrace();

                }
            }
        }
        // All collected links go to the server in one batch. When none were found, true is
        // returned without a call.
        if (!linkList.isEmpty()) {
            try {
                if (!loOperation.batchdDeleteLinkObject(linkList.toArray(new ClientLinkObject[0]))) {
                    showMessage(parent, "uifmodel.plm.uif.actions.deletelinkerror");
                    return false;
                }
                return true;
            } catch (Exception e) {
                // 报错。
                showErrorMessage(parent, e);
                return false;
            }
        }
        return true;
    }

    /**
     * 粘帖方法
     *
     * @param parent
     * @param from  列表中选定业务对象构成关系的源端对象
     * @param loName   列表中选定构成关系的类型
     * @param tos   关系构成的目标端对象
     * @return
     */
    public boolean pasteBusinessObjects(Component parent, ClientBusinessObject from, String loName, ClientBusinessObject[] tos) {
        // The clipboard objects in tos become the to sides of new links from from.
        if (tos == null || tos.length < 1) {
            showMessage(parent, "uifmodel.plm.uif.actions.ClipboardEmpty");
            return false;
        }
        if (loName == null || loName.equals("")) {
            showMessage(parent, "uifmodel.plm.uif.actions.fromLinkNull");
        }
        // toMap holds the to-side objects already linked from from under loName, keyed by oid, so
        // pasted duplicates can be detected.
        Map<String, ClientBusinessObject> toMap = new HashMap<String, ClientBusinessObject>();
        try {
            //这部分，是需要判断避免重复数据生成的逻辑。
            ClientLinkObject[] clos = loOperation.readLinkObjectByFromBO(from, loName);
            if (clos != null && clos.length > 0) {
                for (int i = 0; i < clos.length; i++) {
                    String oid = clos[i].getToOid();
                    String btmName = clos[i].getToBTMName();
                    // Each existing link's target is reread. Targets that come back null are not
                    // recorded, so they will not be flagged as duplicates.
                    ClientBusinessObject tempto = boOperation.readBusinessObjectById(oid, btmName);
                    if (tempto != null) {
                        toMap.put(oid, tempto);
                    }
                }
            }

        } catch (Exception e1) {
            showErrorMessage(parent, e1);
            return false;
        }
        List<ClientLinkObject> cloList = new ArrayList<ClientLinkObject>();
        for (int i = 0; i < tos.length; i++) {
            // If from already links to oid A and tos contains A, the user is asked. No abandons
            // the whole paste with nothing saved, and Yes skips A and continues.
            if (toMap.containsKey(tos[i].getOid())) {
                int confirm = VCIOptionPane.showConfirmDialog(parent, "“" + tos[i].getName() + "”已经存在，继续粘贴将忽略“" + tos[i].getName() + "”.\n是否继续执行粘贴操作？",
                        "系统提示", JOptionPane.YES_NO_OPTION);
                if (confirm == JOptionPane.NO_OPTION) {
                    return false;
                }
                continue;
            }
            // Returns null when creating the link fails; the error has already been shown.
            ClientLinkObject clo = createEmptyClientLinkObject(parent, loName);
            // Creation failure has already been reported, and links built so far are discarded
            // unsaved.
            if (clo == null) {
                return false;
            }
            // Each new link runs from from to the clipboard object.
            clo.setFromBO(from);
            clo.setToBO(tos[i]);
            cloList.add(clo);
        }
        try {
            // New links are saved together in a single batch. A paste where every item was skipped
            // still returns true.
            if (!cloList.isEmpty()) {
                boOperation.batchSaveCreateBuinessObject(new ClientBusinessObject[0], cloList.toArray(new ClientLinkObject[0]));
            }
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }
        return true;
    }

    /**
     * 以关系对象的集合进行粘贴
     *
     * @param parent
     * @param from   列表中选定业务对象构成关系的源端对象
     * @param loName clos的ltName
     * @param clos   ClientLinkObject 的集合
     * @return
     */
    public boolean pasteBusinessObjects(Component parent, ClientBusinessObject from, String loName, ClientLinkObject[] clos) {
        if (from == null) {
            showMessage(parent, "uifmodel.plm.uif.actions.ClipboardError");
            return false;
        }
        if (loName == null || loName.equals("")) {
            showMessage(parent, "uifmodel.plm.uif.actions.fromLinkNull");
        }

        if (clos == null || clos.length < 1) {
            showMessage(parent, "uifmodel.plm.uif.actions.ClipboardEmpty");
            return false;
        }
        Map<String, ClientBusinessObject> toMap = new HashMap<String, ClientBusinessObject>();
        try {
            //这部分，是需要判断避免重复数据生成的逻辑。
            ClientLinkObject[] existClos = loOperation.readLinkObjectByFromBO(from, loName);
            if (existClos != null && existClos.length > 0) {
                for (int i = 0; i < existClos.length; i++) {
                    String oid = existClos[i].getToOid();
                    String btmName = existClos[i].getToBTMName();
                    ClientBusinessObject tempto = boOperation.readBusinessObjectById(oid, btmName);
                    if (tempto != null) {
                        toMap.put(oid, tempto);
                    }
                }
            }

        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }

        List<ClientLinkObject> loList = new ArrayList<ClientLinkObject>();
        for (int i = 0; i < clos.length; i++) {
            // Overwrites the link type on the caller's clipboard links so the clone below is
            // created with loName's type and attribute template.
            clos[i].getLinkObject().ltName = loName;
            // The clone gets a fresh oid, the current user and the current time, and keeps the
            // ends and attribute values of the clipboard link. It is null when loName is empty.
            ClientLinkObject clo = cloneClientLinkObject(clos[i]);
            if (clo == null) {
                return false;
            }
            // Duplicates are judged by the clone's to oid, and the dialog text takes the name from
            // the already linked object in toMap.
            if (toMap.containsKey(clo.getLinkObject().toOid)) {
                int confirm = VCIOptionPane.showConfirmDialog(parent, "“" + toMap.get(clo.getLinkObject().toOid).getBusinessObject().name + "”已经存在，继续粘贴将忽略“" + toMap.get(clo.getLinkObject().toOid).getBusinessObject().name + "”.\n是否继续执行粘贴操作？",
                        "系统提示", JOptionPane.YES_NO_OPTION);
                if (confirm == JOptionPane.NO_OPTION) {
                    return false;
                }
                continue;
            }
            // Only the from side is redirected. The to side and attributes stay as copied from the
            // clipboard link.
            clo.setFromBO(from);

            loList.add(clo);
        }
        try {
            if (!loList.isEmpty()) {
                boOperation.batchSaveCreateBuinessObject(new ClientBusinessObject[0], loList.toArray(new ClientLinkObject[0]));
            }
        } catch (Exception e) {
            showErrorMessage(parent, e);
            return false;
        }

        return true;
    }

    /**
     * 将 LinkObject 包装成 ClientLinkObject
     *
     * @param source
     * @return ClientLinkObject
     */
    public ClientLinkObject cloneClientLinkObject(LinkObject source) {
        // A null source gives null. Otherwise the raw link is wrapped so the ClientLinkObject
        // overload does the copying.
        if (source == null)
            return null;
        ClientLinkObject clo = new ClientLinkObject();
        clo.setLinkObject(source);
        return cloneClientLinkObject(clo);
    }

    /**
     * 将 ClientLinkObject 复制包装成 ClientLinkObject
     *
     * @param source
     * @return ClientLinkObject
     */
    public ClientLinkObject cloneClientLinkObject(ClientLinkObject source) {
        if (source == null)
            return null;
        // The link type is required, because a new link of that type supplies the attribute list
        // to fill.
        String loType = source.getLinkObject().ltName;
        if (loType == null || loType.equals("")) {
            return null;
        }
        ClientLinkObject newlo = null;
        try {
            // Creating a link of the same type gives a newAttrValList template with that type's
            // attribute names.
            newlo = loOperation.createLinkObject(loType);
            AttributeValue[] attrs = newlo.getLinkObject().newAttrValList;
            // The copy is a new record: new oid, and creator, modifier and both timestamps set to
            // the current user and time. Ends and ts are carried over from source.
            newlo.setOid(ObjectUtility.getNewObjectID36());
            newlo.setCreator(ClientContextVariable.getInvocationInfo().userName);
            newlo.setCreateTime(System.currentTimeMillis());
            newlo.setLastModifier(ClientContextVariable.getInvocationInfo().userName);
            newlo.setLastModifyTime(System.currentTimeMillis());
            newlo.setLoName(loType);
            newlo.setFromBTMName(source.getLinkObject().fromBTName);
            newlo.setFromNameOid(source.getLinkObject().fromNameOid);
            newlo.setFromOid(source.getLinkObject().fromOid);
            newlo.setFromRevisionOid(source.getLinkObject().fromRevOid);

            newlo.setToBTMName(source.getLinkObject().toBTName);
            newlo.setToNameOid(source.getLinkObject().toNameOid);
            newlo.setToOid(source.getLinkObject().toOid);
            newlo.setToRevisionOid(source.getLinkObject().toRevOid);

            newlo.setTs(source.getLinkObject().ts);

            // Each template attribute takes the source's value with the same name, and a missing
            // value becomes "".
            if (attrs != null && attrs.length > 0) {
                for (int i = 0; i < attrs.length; i++) {
                    AttributeValue av = attrs[i];
                    String value = source.getAttributeValue(av.attrName);
                    if (value == null)
                        value = "";
                    av.attrVal = value;
                }
            }
        } catch (VCIError e1) {
            // On a VCIError the trace is printed and newlo is returned as it stands, which is null
            // when creating the link itself failed.
            e1.printStackTrace();
        }
        return newlo;
    }

    /**
     * 深层复制一份 LinkObject
     *
     * @param lo
     * @return LinkObject
     */
    public static LinkObject cloneLinkObject(LinkObject lo) {
        // Copies the scalar fields and builds fresh AttributeValue entries for both lists, so
        // editing the copy's attribute values does not change lo. Null or empty lists become empty
        // arrays, and lo must not be null.
        LinkObject newLo = new LinkObject();
        newLo.oid = lo.oid;
        newLo.creator = lo.creator;
        newLo.createTime = lo.createTime;
        newLo.modifier = lo.modifier;
        newLo.modifyTime = lo.modifyTime;
        newLo.fromOid = lo.fromOid;
        newLo.fromRevOid = lo.fromRevOid;
        newLo.fromNameOid = lo.fromNameOid;
        newLo.fromBTName = lo.fromBTName;
        newLo.toOid = lo.toOid;
        newLo.toRevOid = lo.toRevOid;
        newLo.toNameOid = lo.toNameOid;
        newLo.toBTName = lo.toBTName;
        newLo.ts = lo.ts;
        newLo.ltName = lo.ltName;
        if (lo.newAttrValList != null && lo.newAttrValList.length > 0) {
            AttributeValue avs[] = new AttributeValue[lo.newAttrValList.length];
            for (int i = 0; i < lo.newAttrValList.length; i++) {
                AttributeValue boav = lo.newAttrValList[i];
                AttributeValue av = new AttributeValue();
                av.attrName = boav.attrName;
                av.attrVal = boav.attrVal;
                avs[i] = av;
            }
            newLo.newAttrValList = avs;
        } else {
            newLo.newAttrValList = new AttributeValue[0];
        }

        if (lo.hisAttrValList != null && lo.hisAttrValList.length > 0) {
            AttributeValue avs[] = new AttributeValue[lo.hisAttrValList.length];
            for (int i = 0; i < lo.hisAttrValList.length; i++) {
                AttributeValue boav = lo.hisAttrValList[i];
                AttributeValue av = new AttributeValue();
                av.attrName = boav.attrName;
                av.attrVal = boav.attrVal;
                avs[i] = av;
            }
            newLo.hisAttrValList = avs;
        } else {
            newLo.hisAttrValList = new AttributeValue[0];
        }
        return newLo;
    }

    /**
     * Server-side clone through boOperation. A PLException reaches the caller.
     */
    public ClientBusinessObject cloneDBBusinessObject(ClientBusinessObject cbo) throws PLException {
        return boOperation.cloneBusinessObject(cbo);
    }

    /**
     * 深层 复制一份，基本上都要这么用。
     *
     * @param bo
     * @return
     */
    public static BusinessObject cloneBusinessObject(BusinessObject bo) {
        // Field-by-field copy of bo with new AttributeValue objects in both attribute lists. Null
        // or empty lists become empty arrays, and bo must not be null.
        BusinessObject newBo = new BusinessObject();
        newBo.oid = bo.oid;
        newBo.revisionid = bo.revisionid;
        newBo.nameoid = bo.nameoid;
        newBo.btName = bo.btName;
        newBo.isLastR = bo.isLastR;
        newBo.isFirstR = bo.isFirstR;
        newBo.isLastV = bo.isLastV;
        newBo.isFirstV = bo.isFirstV;
        newBo.creator = bo.creator;
        newBo.createTime = bo.createTime;
        newBo.modifier = bo.modifier;
        newBo.modifyTime = bo.modifyTime;

        newBo.revisionRule = bo.revisionRule;
        newBo.versionRule = bo.versionRule;


        newBo.revisionSeq = bo.revisionSeq;
        newBo.revisionValue = bo.revisionValue;
        newBo.versionSeq = bo.versionSeq;
        newBo.versionValue = bo.versionValue;

        newBo.lctId = bo.lctId;
        newBo.lcStatus = bo.lcStatus;
        newBo.ts = bo.ts;
        newBo.id = bo.id;
        newBo.name = bo.name;

        newBo.description = bo.description;
        newBo.owner = bo.owner;
        newBo.fromVersion = bo.fromVersion;

        if (bo.newAttrValList != null && bo.newAttrValList.length > 0) {
            AttributeValue avs[] = new AttributeValue[bo.newAttrValList.length];
            for (int i = 0; i < bo.newAttrValList.length; i++) {
                AttributeValue boav = bo.newAttrValList[i];
                AttributeValue av = new AttributeValue();
                av.attrName = boav.attrName;
                av.attrVal = boav.attrVal;
                avs[i] = av;
            }
            newBo.newAttrValList = avs;
        } else {
            newBo.newAttrValList = new AttributeValue[0];
        }

        if (bo.hisAttrValList != null && bo.hisAttrValList.length > 0) {
            AttributeValue avs[] = new AttributeValue[bo.hisAttrValList.length];
            for (int i = 0; i < bo.hisAttrValList.length; i++) {
                AttributeValue boav = bo.hisAttrValList[i];
                AttributeValue av = new AttributeValue();
                av.attrName = boav.attrName;
                av.attrVal = boav.attrVal;
                avs[i] = av;
            }
            newBo.hisAttrValList = avs;
        } else {
            newBo.hisAttrValList = new AttributeValue[0];
        }
        return newBo;
    }

    /**
     * 将 BusinessObject 复制成一个属性值为空的新 BusinessObject
     *
     * @param source
     * @param isNew  true:生成新的oid，false:沿用原来的oid
     * @return
     */
    public static BusinessObject cloneEmptyClientBusinessObject(BusinessObject source, boolean isNew) {
        // Wraps source so the ClientBusinessObject overload can build the empty copy, then unwraps
        // the result.
        ClientBusinessObject cbo = new ClientBusinessObject();
        cbo.setBusinessObject(source);
        return cloneEmptyClientBusinessObject(cbo, isNew).getBusinessObject();
    }

    /**
     * 克隆一个空的 clientBusinessObject，新属性只保留属性名，值置空。
     *
     * @param source
     * @param isNew
     * @return
     */
    public static ClientBusinessObject cloneEmptyClientBusinessObject(ClientBusinessObject source, boolean isNew) {
        // A null source returns null.
        if (source == null)
            return null;
        ClientBusinessObject bo = new ClientBusinessObject();
        // With isNew true the oid, revision id and name oid are freshly generated; otherwise the
        // copy keeps source's identities.
        if (isNew) {
            bo.setOid(ObjectUtility.getNewObjectID36());
            bo.setRevisionid(ObjectUtility.getNewObjectID36());
            bo.setNameoid(ObjectUtility.getNewObjectID36());
        } else {
            bo.setOid(source.getOid());
            bo.setRevisionid(source.getRevisionid());
            bo.setNameoid(source.getNameoid());
        }
        // The copy keeps every header field of source, including name, id, lifecycle and version
        // data; only custom attribute values are blanked.
        bo.setBtmName(source.getBtmName());
        bo.setIsLastR(source.getIsLastR());
        bo.setIsFirstR(source.getIsFirstR());
        bo.setIsFirstV(source.getIsFirstV());
        bo.setIsLastV(source.getIsLastV());
        bo.setCreator(source.getCreator());
        bo.setCreateTime(source.getCreateTime());
        bo.setLastModifier(source.getLastModifier());
        bo.setLastModifyTime(source.getLastModifyTime());
        bo.setRevisionRule(source.getRevisionRule());
        bo.setVersionRule(source.getVersionRule());
        bo.setRevisionSeq(source.getRevisionSeq());
        bo.setRevisionValue(source.getRevisionValue());
        bo.setVersionSeq(source.getVersionSeq());
        bo.setVersionValue(source.getVersionValue());
        bo.setLctId(source.getLctId());
        bo.setLcStatus(source.getLcStatus());
        bo.setId(source.getId());
        bo.setName(source.getName());
        bo.setDescription(source.getDescription());
        bo.setOwner(source.getOwner());
        bo.setCopyFromVersion(source.getCopyFromVersion());


        // The custom attribute names are kept with "" values. When source has no newAttrValList,
        // the copy's list is set to null. hisAttrValList is not set here.
        AttributeValue[] attrs = null;
        if (source.getBusinessObject().newAttrValList != null) {
            int size = source.getBusinessObject().newAttrValList.length;
            attrs = new AttributeValue[size];
            AttributeValue[] sourceAttrs = source.getBusinessObject().newAttrValList;
            for (int i = 0; i < sourceAttrs.length; i++) {
                AttributeValue av = new AttributeValue();
                av.attrName = sourceAttrs[i].attrName;
                av.attrVal = "";
                attrs[i] = av;
            }
        }
        bo.getBusinessObject().newAttrValList = attrs;

        return bo;
    }

    /**
     * 复制成一个空的 ClientLinkObject，新属性只保留属性名，值置空。
     *
     * @param source
     * @param isNew
     * @return
     */
    public static ClientLinkObject cloneEmptyClientLinkObject(ClientLinkObject source, boolean isNew) {
        if (source == null)
            return null;
        ClientLinkObject newlo = new ClientLinkObject();
        // Only the oid depends on isNew; the ends, type, creator and times are always copied from
        // source.
        if (isNew) {
            newlo.setOid(ObjectUtility.getNewObjectID36());
        } else {
            newlo.setOid(source.getLinkObject().oid);
        }

        newlo.setCreator(source.getCreator());
        newlo.setCreateTime(source.getCreateTime());
        newlo.setLastModifier(source.getLastModifier());
        newlo.setLastModifyTime(source.getLastModifyTime());
        newlo.setLoName(source.getLoName());
        newlo.setFromBTMName(source.getLinkObject().fromBTName);
        newlo.setFromNameOid(source.getLinkObject().fromNameOid);
        newlo.setFromOid(source.getLinkObject().fromOid);
        newlo.setFromRevisionOid(source.getLinkObject().fromRevOid);

        newlo.setToBTMName(source.getLinkObject().toBTName);
        newlo.setToNameOid(source.getLinkObject().toNameOid);
        newlo.setToOid(source.getLinkObject().toOid);
        newlo.setToRevisionOid(source.getLinkObject().toRevOid);

        newlo.setTs(source.getLinkObject().ts);
        //需要同步属性
        AttributeValue[] attrs = source.getLinkObject().newAttrValList;
        // Attribute names are copied with empty values. When source has no list, the new link
        // keeps whatever list its constructor produced.
        if (attrs != null) {
            AttributeValue[] newAttrs = new AttributeValue[attrs.length];
            for (int i = 0; i < attrs.length; i++) {
                AttributeValue av = new AttributeValue();
                av.attrName = attrs[i].attrName;
                av.attrVal = "";
                newAttrs[i] = av;
            }
            newlo.getLinkObject().newAttrValList = newAttrs;
        }


        return newlo;

    }


    /**
     * 可以通过传递的参数。来判断传递过来的对象是 from 还是 to 方向的对象
     *
     * @param objs
     * @param direction true:Forward  false:Reversal
     * @return ClientBusinessObject[]
     */
    public ClientBusinessObject[] getClentBusinessObjects(Object[] objs, boolean direction) throws Exception {
        // Null or empty input gives null rather than an empty array.
        if (objs == null || objs.length < 1)
            return null;
        // The result has one slot per input. Entries that are not IDataNode, or whose master
        // object is neither type, stay null.
        ClientBusinessObject[] cobs = new ClientBusinessObject[objs.length];
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] instanceof IDataNode) {
                if (((IDataNode) objs[i]).getMaterObject() instanceof ClientBusinessObject) {
                    cobs[i] = (ClientBusinessObject) ((IDataNode) objs[i]).getMaterObject();
                } else if (((IDataNode) objs[i]).getMaterObject() instanceof ClientLinkObject) {
                    //关系对象。应该还的根据方向。
                    ClientLinkObject clo = (ClientLinkObject) ((IDataNode) objs[i]).getMaterObject();
                    String oid = "";
                    String btmName = "";
                    // direction true takes the link's to side; false takes its from side.
                    if (direction) {
                        oid = clo.getLinkObject().toOid;
                        btmName = clo.getLinkObject().toBTName;
                    } else {
                        oid = clo.getLinkObject().fromOid;
                        btmName = clo.getLinkObject().fromBTName;
                    }
                    //再取一遍业务对象
                    cobs[i] = boOperation.readBusinessObjectById(oid, btmName);
                }
            }
        }
        return cobs;
    }

    /**
     * 获取非空并去掉首尾空白的字符串
     *
     * @param str
     * @return
     */
    public static String getStringNotNull(String str) {
        // Null becomes "". Surrounding whitespace is always trimmed.
        if (str == null)
            str = "";
        return str.trim();
    }

//*******************************查询业务对象和关系对象的方法区域******************************

    /**
     * 最基本的查询
     */
    public static BusinessObject[] queryBusinessObject(Map<String, String> conditions, String btmName) throws VCIError {
        // Delegates with queryChildren false and, through queryBusinessObjectLRLV, version 3.
        return queryBusinessObjectLRLV(conditions, btmName, false);
    }

    /**
     * 通过业务对象的 oid 唯一查询一个业务对象。
     * 如果业务对象不存在，会返回一个空的ClientBusinessObject。
     *
     * @param oid
     * @param btmName
     * @return ClientBusinessObject
     * @throws VCIError
     */
    public static ClientBusinessObject queryBusinessObject(String oid, String btmName, boolean queryChildren) throws VCIError {
        // Queries by oid with version 1 and returns only the first hit. No hit gives an empty
        // ClientBusinessObject, never null.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("oid", oid);
        BusinessObject[] bos = queryBusinessObject(conditions, btmName, queryChildren, 1);
        ClientBusinessObject cbo = new ClientBusinessObject();
        if (bos != null && bos.length > 0) {
            cbo.setBusinessObject(bos[0]);
        }
        return cbo;

    }

    /**
     * 查询系统里面对应的对象和全面的信息。
     */
    public static BusinessObject[] queryBusinessObjectLRLV(Map<String, String> conditions, String btmName,
                                                           boolean queryChildren) throws VCIError {
        // Fixes the version argument to 3 for the generic condition query.
        return queryBusinessObject(conditions, btmName, queryChildren, 3);
    }

    /**
     * 按条件和版本查询业务对象。
     */
    public static BusinessObject[] queryBusinessObject(Map<String, String> conditions, String btmName,
                                                       boolean queryChildren, int version) throws VCIError {
        // Builds a "btmQuery" template for btmName with rightFlag false, selecting all columns.
        // The condition map is turned into a Condition by OQTool, and the template travels to the
        // service as XML together with its id.
        QueryTemplate qt = new QueryTemplate();
        qt.setId("btmQuery");
        qt.setBtmType(btmName);
        qt.setType("btm");
        qt.setRightFlag(false);
        qt.setVersion(version);
        qt.setQueryChildrenFlag(queryChildren);
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);

        Condition cond = OQTool.getCondition(conditions);
        qt.setCondition(cond);
        BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(),
                OQTool.qtTOXMl(qt).asXML());

        return bos;
    }

    /**
     * 以 in 条件查询业务对象
     *
     * @param key
     * @param value
     * @param toType
     * @return
     * @throws VCIError
     */
    public static BusinessObject[] queryBusinessObject(String key, String value, String toType) throws VCIError {
        // Builds a single-leaf condition "ci1" with the "in" operator. value must already be the
        // parenthesised list, for example "('a','b')". Child types are included, and version is 3.
        QueryTemplate qt = new QueryTemplate();
        qt.setId("btmQuery");
        qt.setBtmType(toType);
        qt.setType("btm");
        qt.setRightFlag(false);
        qt.setQueryChildrenFlag(true);
        qt.setVersion(3);
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        Condition cond = new Condition();
        cond.setRootCIName("ci1");
        Map<String, ConditionItem> cIMap = new HashMap<String, ConditionItem>();
        ConditionItem ci = new ConditionItem();
        ci.setId("ci1");
        ci.setLeafFlag(true);
        LeafInfo leafInfo = new LeafInfo();
        leafInfo.setClause(key);
        leafInfo.setOperator("in");
        LeafValue leafValue = new LeafValue();
        leafValue.setOrdinaryValue(value);
        leafInfo.setValue(leafValue);
        ci.setLeafInfo(leafInfo);
        cIMap.put("ci1", ci);
        cond.setCIMap(cIMap);
        qt.setCondition(cond);
        return QTClient.getService().findBTMObjects(qt.getId(),
                OQTool.qtTOXMl(qt).asXML());
    }

    /**
     * 实现1000条以上查询bo。
     * 每次最多以999个值分批查询。
     *
     * @return
     */
    public static Map<String, BusinessObject> queryBusinessObject(String btmName, String key, List<String> valueList) throws Exception {
        // An empty or null list returns an empty map without querying.
        Map<String, BusinessObject> boMap = new HashMap<>();
        if (valueList == null || valueList.isEmpty()) {
            return boMap;
        }
        int number = 0;
        // Values are sent in batches of at most 999. For 2000 values the batches are [0,999),
        // [999,1998) and [1998,2000), and the loop stops when number reaches 2997.
        do {
            int start = number;
            StringBuilder conditionValue = new StringBuilder("(");
            // The last batch is clamped to the list size.
            int end = number + 999 <= valueList.size() ? number + 999 : valueList.size();
            //拼接查询条件
            for (int i = start; i < end; i++) {
                if (i != start) {
                    conditionValue.append(",");
                }
                // Each value is quoted after doubling its single quotes, and values are
                // comma-separated inside the parentheses.
                conditionValue.append("'").append(escapeQuote(valueList.get(i))).append("'");
            }
            conditionValue.append(")");
            BusinessObject[] bos = queryBusinessObject(key, conditionValue.toString(), btmName);
            if (bos != null) {
                for (BusinessObject bo : bos) {
                    // Results are keyed by their own value of key, so two objects with the same
                    // value leave only the one seen last.
                    boMap.put(ObjectTool.getBOAttributeValue(bo, key), bo);
                }
            }
            number = number + 999;
        } while (number < valueList.size());
        return boMap;
    }

    /**
     * 实现1000条以上查询bo。
     * 每次最多以999个值分批查询。
     *
     * @return
     */
    public static List<ClientBusinessObject> queryBusinessObjectList(String btmName, String key, List<String> valueList) throws VCIError {
        // Same batching as the map version, but every returned object is kept in order of arrival,
        // so objects sharing a key value all stay.
        List<ClientBusinessObject> cboList = new ArrayList<>();
        if (valueList == null || valueList.isEmpty()) {
            return cboList;
        }
        int number = 0;
        do {
            int start = number;
            StringBuilder conditionValue = new StringBuilder("(");
            int end = number + 999 <= valueList.size() ? number + 999 : valueList.size();
            //拼接查询条件
            for (int i = start; i < end; i++) {
                if (i != start) {
                    conditionValue.append(",");
                }
                conditionValue.append("'").append(escapeQuote(valueList.get(i))).append("'");
            }
            conditionValue.append(")");
            BusinessObject[] bos = queryBusinessObject(key, conditionValue.toString(), btmName);
            if (bos != null) {
                for (BusinessObject bo : bos) {
                    ClientBusinessObject cbo = new ClientBusinessObject();
                    cbo.setBusinessObject(bo);
                    cboList.add(cbo);
                }
            }
            number = number + 999;
        } while (number < valueList.size());
        return cboList;
    }

    /**
     * 将字符串常量中的单引号转义为两个单引号
     */
    private static String escapeQuote(String value) {
        // String.valueOf turns null into the text "null". "a'b" becomes "a''b", which keeps the
        // quoted literal intact inside the in list.
        return String.valueOf(value).replace("'", "''");
    }


    /**
     * Builds an "ltQuery" link template over lintype joined with btmType. direction true queries
     * "positive" and false queries "opposite". The service returns link and business object pairs,
     * and the third argument is passed empty.
     */
    public static BOAndLO[] queryLOAddBO(String lintype, String btmType, Map<String, String> conditioin, boolean direction) throws VCIError {
        QueryTemplate qt = new QueryTemplate();
        qt.setId("ltQuery");
        qt.setLinkType(lintype);
        qt.setType("link");
        qt.setBtmType(btmType);
        qt.setRightFlag(false);

        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        if (direction) {
            qt.setDirection("positive");
        } else {
            qt.setDirection("opposite");
        }
        Condition cond = OQTool.getCondition(conditioin);
        qt.setCondition(cond);

        BOAndLO[] loaddbo = QTClient.getService().getBOAndLOS(qt.getId(), OQTool.qtTOXMl(qt).asXML(), "");

        return loaddbo;
    }

    /**
     * 获得LinkObject 与对端 btm 的联合查询。
     *
     * @param lintype
     * @param btmName
     * @param startOid
     * @return
     */
    public static BOAndLO[] queryLOAddBO(String lintype, String btmName, String startOid, boolean direction, int level) throws VCIError {
        // Fixes version to 3.
        return queryLOAddBO(lintype, btmName, startOid, direction, level, 3);
    }

    /**
     * 可以指定 version 和 level，
     * 不过没有附加查询条件。
     *
     * @param lintype
     * @param btmName
     * @param startOid
     * @param direction
     * @param level
     * @param version
     * @return
     * @throws VCIError
     */
    public static BOAndLO[] queryLOAddBO(String lintype, String btmName, String startOid, boolean direction, int level, int version) throws VCIError {
        // The start object is bound through the condition: f_oid for the positive direction, t_oid
        // for the opposite one. level is passed to the template and goes to the service with it.
        QueryTemplate qt = new QueryTemplate();
        qt.setId("ltQuery");
        qt.setLinkType(lintype);
        qt.setType("link");
        qt.setBtmType(btmName);
        qt.setRightFlag(false);

        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        qt.setVersion(version);
        Map<String, String> conditions = new HashMap<>();
        if (direction) {
            qt.setDirection("positive");
            conditions.put("f_oid", startOid);
        } else {
            qt.setDirection("opposite");
            conditions.put("t_oid", startOid);
        }
        Condition cond = OQTool.getCondition(conditions);
        qt.setCondition(cond);
        qt.setLevel(level);
        BOAndLO[] loaddbo = QTClient.getService().getBOAndLOS(qt.getId(), OQTool.qtTOXMl(qt).asXML(), "");

        return loaddbo;
    }


    /**
     * 查询LinkObjejct
     *
     * @param lintype
     * @param btmType
     * @param conditioin
     * @param direction
     * @return
     * @throws VCIError
     */
    public static LinkObject[] queryLinkObejct(String lintype, String btmType, Map<String, String> conditioin, boolean direction) throws VCIError {
        // Returns link objects only, without their end objects. The business-object type is
        // applied only when btmType is non-empty.
        QueryTemplate qt = new QueryTemplate();
        qt.setId("ltQuery");
        qt.setLinkType(lintype);
        qt.setType("link");
        qt.setRightFlag(false);
        if (btmType != null)
        {
            if (!btmType.equals(""))
                qt.setBtmType(btmType);
        }
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        if (direction) {
            qt.setDirection("positive");
        } else {
            qt.setDirection("opposite");
        }
        Condition cond = OQTool.getCondition(conditioin);
        qt.setCondition(cond);

        LinkObject[] los = QTClient.getService().findLTObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());

        return los;

    }


//*******************************表格和各类文件批量导入导出操作的方法******************************

    /**
     * 获取 Excel 中的 数据
     *
     * @param f
     * @return
     * @throws Exception
     */
    public static List<SheetDataSet> getFileList(File f) throws Exception {
        // The file name goes to the reader together with the stream. The third argument is passed
        // as true.
        BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(f));
        String name = f.getName();
        return ExcelDocumentUtils.readExcelDocument(name, fileInputStream, true);
    }

    /**
     * 支持传递 datas 的
     * 导出 Excel的方法
     *
     * @param frame
     * @param datas
     * @return File == null 则失败。
     * @throws Exception
     */
    public static File exportExcel(Window frame, String[][] datas, String sheetName) throws Exception {
        // 获取文件
        File file = getRequiredFile(frame, false);
        // A cancelled file choice gives null, which callers treat as failure.
        if (file == null) {
            return null;
        }
        String fileName = file.getAbsolutePath();
        ExcelFileOperation eop = new ExcelFileOperation();
        // Writes datas as rows of the named sheet at the chosen path, with a UIFUtilsClosure
        // passed to the writer.
        eop.writeExcelFileInfo(fileName, sheetName, datas, new UIFUtilsClosure());
        return file;
    }

    /**
     * 获取文件
     *
     * @param frame
     * @param isRead
     * @return
     */
    public static File getRequiredFile(Window frame, boolean isRead) {
        // A cancelled chooser returns null at once.
        File files = getExcelFile(frame); // 获取文件
        if (files == null) {
            return null;
        }
        String fileName = files.getAbsolutePath();
        // For writing, an existing file is renamed onto its own path to test whether another
        // program holds it. The loop re-prompts until a free file is chosen or the user cancels.
        if (!isRead) {
            // 文件被占用时无法重命名，要求重新选择
            while (files.exists() && !files.renameTo(new File(fileName))) {
                VCIJOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问，请重新选择！");
                // Reopens the chooser; cancelling it returns null.
                files = getExcelFile(frame);
                if (files == null) {
                    return null;
                }
                fileName = files.getAbsolutePath();
            }
        }
        return files;
    }

    /**
     * 获取文件
     *
     * @param frame
     * @return
     */
    public static File getExcelFile(Window frame) {
        File file = null;
        // A null path from the chooser gives null.
        String filePath = VCISwingUtil.getExcelFileURL(frame, true, "");
        if (filePath != null) {
            file = new File(filePath);
        }
        return file;
    }


//*******************************其他的工具方法******************************

    /**
     * 从第一个选中对象获得 getBusinessObject
     *
     * @param selectedObjects
     * @param direction       true:Forward  false:Reversal
     * @return
     * @throws Exception
     */
    public ClientBusinessObject getBusinessObject(Object[] selectedObjects, boolean direction) throws Exception {
        // Only the first selected object is looked at; the rest of the array is ignored.
        ClientBusinessObject cbo = null;
        if (selectedObjects == null || selectedObjects.length < 1)
            return cbo;

        if (selectedObjects[0] instanceof IDataNode) {
            IDataNode dtn = (IDataNode) selectedObjects[0];
            if (dtn.getMaterObject() instanceof ClientBusinessObject) {
                cbo = (ClientBusinessObject) dtn.getMaterObject();
            } else if (dtn.getMaterObject() instanceof ClientLinkObject) {
                ClientLinkObject clo = (ClientLinkObject) dtn.getMaterObject();
                // A link node yields its to end when direction is true, or its from end otherwise.
                String oid = direction ? clo.getLinkObject().toOid : clo.getLinkObject().fromOid;
                String btmName = direction ? clo.getLinkObject().toBTName : clo.getLinkObject().fromBTName;
                // Both the oid and the type must be non-empty before the server read. Otherwise
                // null is returned.
                if (oid != null && !oid.equals("") && btmName != null && !btmName.equals(""))
                    cbo = boOperation.readBusinessObjectById(oid, btmName);
            }
        }

        return cbo;
    }

    /**
     * 针对单选或者多选之前取 ClientBusinessObject 完全可以统一的
     *
     * @param selectedObject
     * @param direction
     * @return
     * @throws Exception
     */
    public ClientBusinessObject getBusinessObject(Object selectedObject, boolean direction) throws Exception {
        // Single-selection version with the same resolution rules as the array overload.
        ClientBusinessObject cbo = null;
        if (selectedObject == null)
            return cbo;

        if (selectedObject instanceof IDataNode) {
            IDataNode dtn = (IDataNode) selectedObject;
            if (dtn.getMaterObject() instanceof ClientBusinessObject) {
                cbo = (ClientBusinessObject) dtn.getMaterObject();
            } else if (dtn.getMaterObject() instanceof ClientLinkObject) {
                ClientLinkObject clo = (ClientLinkObject) dtn.getMaterObject();
                String oid = direction ? clo.getLinkObject().toOid : clo.getLinkObject().fromOid;
                String btmName = direction ? clo.getLinkObject().toBTName : clo.getLinkObject().fromBTName;
                if (oid != null && !oid.equals("") && btmName != null && !btmName.equals(""))
                    cbo = boOperation.readBusinessObjectById(oid, btmName);
            }
        }
        return cbo;
    }

    /**
     * 根据key 来获得枚举属性对应的显示名称。
     * 结果按 btmName#attrName#key 缓存。
     *
     * @param btmName
     * @param attrName
     * @param key
     * @return
     * @throws Exception
     */
    public String transferEnum(String btmName, String attrName, String key) throws Exception {
        // A null or empty key gives "" without touching the cache.
        if (key == null || key.equals("")) {
            return "";
        } else {
            // 在这里为这个数据做缓存。
            Map<String, String> sysEnumMap = UIFCache.getInstance().getSysEnumMap();
            // Cache keys look like "Part#unit#1", built from btmName, attrName and the stored key.
            if (sysEnumMap.containsKey(btmName + "#" + attrName + "#" + key)) {
                return sysEnumMap.get(btmName + "#" + attrName + "#" + key);
            } else {
                // On a miss, the type's attribute names are loaded and the matching attribute's
                // definition is read.
                BtmItem bt = BtmClient.getService().getBtmItemByName(btmName);
                BtmAndApName baan = new BtmAndApName(bt.name, bt.apNameArray);
                AttribItem[] arItems = APClient.getService().getAttribItemsByNames(baan.apName);
                // 找到对应的属性
                for (AttribItem ai : arItems)//先找出对应的属性
                {
                    if (ai.name.equals(attrName)) {
                        // The other text is split into ";"-separated name=value pairs. For example
                        // "a=b;enumName=X" yields enum X.
                        String others[] = ai.other.split(";");
                        for (String other : others) {
                            String cvs[] = other.split("=");
                            if (cvs[0].trim().equalsIgnoreCase("enumName")) {
                                String enumName = cvs[1].trim();
                                //查询枚举。取到从枚举值和枚举名的替换关系。
                                EnumItem[] enumItems = EnumClient.getService().getEmItems(enumName, 1L, 1L);
                                for (EnumItem ei : enumItems) {
                                    for (EnumChild ec : ei.children) {
                                        sysEnumMap.put(btmName + "#" + attrName + "#" + ec.value, ec.name);
                                    }
                                }
                            }
                        }
                    }
                }
                // A key that is not among the enum's values still gives null here.
                return sysEnumMap.get(btmName + "#" + attrName + "#" + key);
            }
        }
    }

    /**
     * 将状态名转换为statepool对应的显示值
     *
     * @return
     */
    public String transferLifecycle(String statusName) {
        // A null name gives "".
        if (statusName == null) {
            return "";
        }
        String lcStatuc = "";
        try {
            boolean exist = false;

            // Looks the name up in the cached state pools and returns the pool's tag. An unknown
            // name or any failure returns the name unchanged.
            StatePool[] statePools = UIFCache.getInstance().getStatePools();
            for (StatePool sp : statePools) {
                if (sp.name.equals(statusName)) {
                    lcStatuc = sp.tag;
                    exist = true;
                    break;
                }
            }
            if (exist) {
                return lcStatuc;
            } else {
                return statusName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return statusName;
        }
    }

    /**
     * 根据生命周期类型，初始状态，更新状态，得到对应的满足生命周期升降级的 transitionVO
     *
     * @param lcName        生命周期类型
     * @param lcSourceStatus 初始状态
     * @param lcDestStatus   目标状态
     * @return 生命周期升降级的 transitionVO
     */
    public static TransitionVO getTransitionVO(String lcName, String lcSourceStatus, String lcDestStatus) {

        // Null statuses give null. Both statuses are trimmed before being compared with the
        // routes.
        if (lcSourceStatus == null || lcDestStatus == null) {
            return null;
        }

        lcSourceStatus = lcSourceStatus.trim();
        lcDestStatus = lcDestStatus.trim();
        // All lifecycles are fetched on every call. A missing lifecycle or route gives null.
        LifeCycle lc = getLifeCycle(lcName);

        if (lc != null) {
            for (int i = 0; i < lc.routes.length; i++) {
                TransitionVO route = lc.routes[i];
                // A route matches only when both its source and its destination equal the
                // requested statuses exactly.
                if (route.destination.equals(lcDestStatus) && route.source.equals(lcSourceStatus)) {
                    return route;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 根据类型名得到 lifeCycle
     *
     * @param lcName
     * @return
     */
    public static LifeCycle getLifeCycle(String lcName) {
        try {
            // Linear search by exact name. A VCIError is printed and gives null.
            LifeCycle[] lifeCyles = LifeCycleStart.getService().getLifeCycles();
            for (int i = 0; i < lifeCyles.length; i++) {
                LifeCycle lc = lifeCyles[i];
                if (lc.name.equals(lcName)) {
                    return lc;
                }
            }
            return null;
        } catch (VCIError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取系统默认属性数据类型
     *
     * @param name
     * @return
     */
    public static String getDefaultAttributeDataType(String name) {
        // Case-insensitive check against the built-in attribute names. String-typed ones give
        // "VTString", time columns give "VTDateTime", and any other name gives null, meaning it is
        // not a built-in attribute.
        if ("oid".equalsIgnoreCase(name) || "revisionoid".equalsIgnoreCase(name) || "nameoid".equalsIgnoreCase(name) || "btmname".equalsIgnoreCase(name)
                || "islastr".equalsIgnoreCase(name) || "isfirstr".equalsIgnoreCase(name) || "islastv".equalsIgnoreCase(name) || "isfirstv".equalsIgnoreCase(name)
                || "creator".equalsIgnoreCase(name) || "lastmodifier".equalsIgnoreCase(name) || "revisionrule".equalsIgnoreCase(name) || "versionrule".equalsIgnoreCase(name) ||
                "revisionseq".equalsIgnoreCase(name) || "revisionvalue".equalsIgnoreCase(name) || "versionseq".equalsIgnoreCase(name) || "versionvalue".equalsIgnoreCase(name) ||
                "lctid".equalsIgnoreCase(name) || "lcstatus".equalsIgnoreCase(name) || "id".equalsIgnoreCase(name) || "name".equalsIgnoreCase(name) ||
                "description".equalsIgnoreCase(name) || "owner".equalsIgnoreCase(name) || "checkinby".equalsIgnoreCase(name) || "checkoutby".equalsIgnoreCase(name) || "copyfromversion".equalsIgnoreCase(name)) {
            return "VTString";
        } else if ("createtime".equalsIgnoreCase(name) || "lastmodifytime".equalsIgnoreCase(name) || "ts".equalsIgnoreCase(name) || "checkintime".equalsIgnoreCase(name) || "checkouttime".equalsIgnoreCase(name)) {
            return "VTDateTime";
        } else {
            return null;
        }
    }

    /**
     * 根据列名和   prmitem的map。
     * 主要用于列之间的计算规则
     *
     * @param formPrm
     * @return
     */
    public static Map<String, PRMItem> getColAndPRMItemMap(PRM formPrm) {
        // Items with a null or empty field are skipped, and a repeated field keeps the item listed
        // last.
        Map<String, PRMItem> prmItemMap = new HashMap<String, PRMItem>();
        List<PRMItem> prmItemList = formPrm.getPrmItemList();
        if (prmItemList == null || prmItemList.isEmpty()) {
            return prmItemMap;
        }
        for (int i = 0; i < prmItemList.size(); i++) {
            PRMItem p = prmItemList.get(i);
            if (p.getItemField() == null || p.getItemField().equals("")) {
                continue;
            } else {
                String field = p.getItemField();
                prmItemMap.put(field, p);
            }
        }
        return prmItemMap;
    }

    /**
     * Fetches the stored template by name, parses its qtText as XML and rebuilds a QueryTemplate.
     * Service or parse errors are printed and give null.
     */
    public static QueryTemplate getQueryTemplateByName(String queryTemplateName) {
        QueryTemplate qt = null;
        try {
            // 查询该名称的查询模板的内容
            QTInfo wrapper = QTDClient.getService().getQT(queryTemplateName);
            // 封装xml 成qt
            qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplateName);
        } catch (VCIError e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return qt;
    }

    /**
     * 异常提示
     * @param parent
     * @param e
     */
    @Deprecated
    public static void showErrorMessage(Component parent, VCIException e) {
        // Routes to the default UIFModel bundle.
        showErrorMessage(parent, e, UIFMODEL_RESOURCE_FILE_NAME);
    }

    /**
     * 异常提示
     *
     * @param parent
     * @param e
     * @param resourceFileName
     */
    public static void showErrorMessage(Component parent, VCIException e, String resourceFileName) {
        // Uses the generic "syserror" code with the given bundle.
        showErrorMessage(parent, "uifmodel.plm.uif.actions.syserror", e, resourceFileName);
    }

    /**
     * 异常提示
     * @param parent
     * @param e
     */
    @Deprecated
    public static void showErrorMessage(Component parent, Throwable e) {
        // Routes to the default UIFModel bundle.
        showErrorMessage(parent, e, UIFMODEL_RESOURCE_FILE_NAME);
    }

    /**
     * 异常提示
     *
     * @param parent
     * @param e
     * @param resourceFileName
     */
    @Deprecated
    public static void showErrorMessage(Component parent, Throwable e, String resourceFileName) {
        // Uses the generic "syserror" code with the given bundle.
        showErrorMessage(parent, "uifmodel.plm.uif.actions.syserror", e, resourceFileName);
    }

    /**
     * 异常提示
     *
     * @param parent
     * @param code
     * @param e
     */
    public static void showErrorMessage(Component parent, String code, Throwable e) {
        // Routes to the default UIFModel bundle.
        showErrorMessage(parent, code, e, UIFMODEL_RESOURCE_FILE_NAME);
    }

    /**
     * 异常信息
     *
     * @param e           异常信息对象
     * @param resourceFileName 资源文件名
     */
    public static void showErrorMessage(Component parent, String code, Throwable e, String resourceFileName) {
        // The stack trace is logged before anything is displayed. A null parent falls back to the
        // main frame.
        writeClientLog(e);
        if (parent == null) {
            parent = ClientContextVariable.getFrame();
        }
        // The displayed text is derived from e by getExceptionMessage.
        String message = getExceptionMessage(e, resourceFileName);
        showMessageDetails(parent, message, true);
    }

    /**
     * 异常提示
     *
     * @param code
     * @param resourceFileName
     * @param args
     */
    public static void showErrorMessage(Component parent, String code, String resourceFileName, Object... args) {
        // For errors that have no exception: the code is looked up in the bundle and formatted
        // with args.
        if (parent == null) {
            parent = ClientContextVariable.getFrame();
        }
        String message = LocaleDisplay.getI18nString(code, resourceFileName, Locale.getDefault());
        message = MessageFormat.format(message, args);
        showMessageDetails(parent, message, true);
    }

    /**
     * A null exception gives "".
     */
    private static String getExceptionMessage(Throwable e, String resourceFileName) {
        if (e == null) {
            return "";
        }
        String str          = "";
        String code         = "";
        Object messages[] = new String[0];
        boolean isErrorOrException = false;
        // VCIError and VCIException carry a resource code plus arguments, and these are localized
        // instead of using the exception text.
        if (e instanceof VCIError) {
            code = ((VCIError) e).code;
            messages = ((VCIError) e).messages;
            isErrorOrException=true;
        } else if (e instanceof VCIException) {
            code = ((VCIException) e).getException_code();
            messages = ((VCIException) e).getException_objArray();
            isErrorOrException=true;
        }
        //错误或者异常
        if(isErrorOrException)
        {

            if(messages!=null)
            {
                // The arguments are also echoed to standard output.
                for(Object temp:messages)
                {
                    System.out.println(temp);
                }
            }
            // For example, a pattern "{0} not found" with messages ["A"] gives "A not found".
            String message = LocaleDisplay.getI18nString(code, resourceFileName, Locale.getDefault());
            message = MessageFormat.format(message, messages);
            str = message;
         }
        //运行时异常
        else
        {
            // Other exceptions show their cause's toString when a cause exists, otherwise their
            // own toString.
            if (e.getCause() != null) {
                str = e.getCause().toString();
            } else {
                str = e.toString();
            }
            if (str == null) {
                str = "";
            }
        }
        return str;
    }

    /**
     * 提示消息
     *
     * @param code
     * @param args
     */
    @Deprecated
    public static void showMessage(Component parent, String code, Object... args) {
        // Routes to the default UIFModel bundle.
        showMessageBySpecifyFileName(parent, code, UIFMODEL_RESOURCE_FILE_NAME, args);
    }

    /**
     * 指定资源文件名的一般消息提示
     *
     * @param code
     * @param resourceFileName
     * @param args
     */
    public static void showMessageBySpecifyFileName(Component parent, String code, String resourceFileName, Object... args) {
        // A null parent falls back to the main frame. The code is localized and formatted with
        // args before display.
        if (parent == null) {
            parent = ClientContextVariable.getFrame();
        }
        showMessageDetails(parent, getI18nString(code, resourceFileName, args), false);
    }

    /**
     * 一般消息提示信息
     *
     * @param parent
     * @param message
     */
    public static void showCommonMessage(Component parent, String message) {
        // The message is shown as given, without a bundle lookup.
        if (parent == null) {
            parent = ClientContextVariable.getFrame();
        }
        showMessageDetails(parent, message, false);
    }

    /**
     * 消息弹框提示
     *
     * @param message
     * @param isError
     */
    private static void showMessageDetails(Component parent, String message, boolean isError) {
        // Only the trimmed value "popup" gives a modal dialog. A missing or any other value uses
        // the timed PositionMessager notice.
        String displayModes = ConfigUtils.getConfigValue("PromptMessage.DisplayModes");
        if (displayModes != null && displayModes.trim().equals("popup")) {
            if (isError) {
                VCIJOptionPane.showError(parent, message);
            } else {
                VCIJOptionPane.showMessage(parent, message);
            }
        } else {
            showPositionMessageDetails(message, isError);
        }
    }

    /**
     * 消息位置提示
     *
     * @param message
     * @param isError
     */
    private static void showPositionMessageDetails(String message, boolean isError) {
        // A missing or blank setting falls back to "3000".
        int displayTime = 3000; // 默认显示时间
        String displayTimeStr = ConfigUtils.getConfigValue("PromptMessage.DisplayTime");
        if (displayTimeStr == null || displayTimeStr.trim().equals("")) {
            displayTimeStr = "3000";
        }
        try {
            // A value that cannot be parsed is ignored, so displayTime stays 3000. " 5000 " is
            // trimmed and gives 5000.
            displayTime = Integer.parseInt(displayTimeStr.trim());
        } catch (Exception e) {

        }
        PositionMessager msger = new PositionMessager();
        msger.setShowTimes(displayTime);
        msger.show(message);
    }

    /**
     * Constant true, so every writeClientLog call produces output.
     */
    private static boolean isEnableClientLog() {
        return true;
    }

    public static void writeClientLog(Throwable e) {
        if (isEnableClientLog()) {
            // The exception must be non-null.
            e.printStackTrace();
        }
    }

    /***
     * 主要是后面输出各种日志，或者时间等操作的时候。使用方便。
     * @param message
     */
    public static void writeClientLog(String message) {
        if (isEnableClientLog()) {
            System.out.println(message);
        }
    }

    /**
     * 方便输出时间日志。
     *
     * @param message
     * @param start
     * @param end
     */
    public static void writeClientLog(String message, long start, long end) {
        // Whole seconds by integer division. start 0 and end 2500 give 2, so "message2s" is
        // written; a difference under 1000 gives 0 and nothing is written.
        long sp = (end - start) / 1000;
        if (sp <= 0)// 小于一秒不输出
        {
            return;
        }
        writeClientLog(message + String.valueOf(sp) + "s");
    }


//*******************************验证该内容是否是模板的改变状态或判断是取得的模板的规则值******************************

    /**
     * 判断表达式内容是否为Freemaker 语法
     *
     * @param itemValue
     * @return
     */
    public static boolean isFreemarkTemplateContent(String itemValue) {
        // True only when "${" occurs before the first "}". "a}${b}" gives startPos 2 and endPos 1,
        // so false. itemValue must be non-null.
        int startPos = itemValue.indexOf("${");
        int endPos = itemValue.indexOf("}");
        if (startPos >= 0 && endPos >= 0 && startPos < endPos) {
            return true;
        }
        return false;
    }

    /**
     * 得到计算规则的值
     * 表达式中的变量在值map中不全时返回空字符串
     *
     * @param itemValue
     * @param sourceData
     * @return
     */
    public static String getRuleValue(String itemValue, IDataNode sourceData, IRegionPanel regionPanel) {
        //表达式中的变量值的map
        Map<String, String> valueMap = sourceData.getValueMap();
        // Stays "" unless every placeholder name is found in the node's value map.
        String defaultValue = "";
        //计算表达式的规则是否完整
        boolean allFieldExistInMap = true;
        String rule = itemValue;
        int start = rule.indexOf("${");
        int end = rule.indexOf("}");
        // Scans each ${name} in turn and stops at the first name that is missing from valueMap.
        while (start >= 0 && end >= 0 && start < end) {
            if (end >= rule.length()) break;
            String fieldRule = rule.substring(start + 2, end);
            // The rule is cut after the current "}" so the next search starts past this
            // placeholder.
            rule = rule.substring(end + 1);
            if (!valueMap.containsKey(fieldRule)) {
                allFieldExistInMap = false;
                defaultValue = "";
                break;
            }
            start = rule.indexOf("${");
            end = rule.indexOf("}");
        }

        //如果规则完整
        if (allFieldExistInMap) {
            //把值map转换为 FPO  map
            Map<String, FreemarkerParamObject> rootMap = convertValueMapToFPOMap(valueMap, regionPanel);
            //得到表达式计算出的结果
            defaultValue = FreeMarkerCommon.getValueByTempRule(rootMap, itemValue.replace(".", "_"));
        }
        return defaultValue;
    }

    /**
     * 把值map转换为 FPO  map
     *
     * @param map
     * @return
     */
    private static Map<String, FreemarkerParamObject> convertValueMapToFPOMap(Map<String, String> map, IRegionPanel regionPanel) {
        // LinkedHashMap keeps the iteration order of the source map.
        Map<String, FreemarkerParamObject> rootMap = new LinkedHashMap<>();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = map.get(key);
            if (regionPanel != null) {
                // A layout value different from the key itself overrides the map value. A returned
                // value equal to the key counts as no layout value.
                String valueFromUILayout = regionPanel.getBaseLayoutPanel().getValue(key);
                if (!valueFromUILayout.equals(key)) {
                    value = valueFromUILayout;
                }
            }
            if (value == null)
                value = "";
            // Keys use underscores to match the placeholders rewritten in getRuleValue.
            String newKey = key.replace(".", "_");
            FreemarkerParamObject fpo = new FreemarkerParamObject(newKey, value);
            rootMap.put(newKey, fpo);
        }
        return rootMap;
    }

//*******************************ComboBox 数据集获取的方法******************************

    /**
     * 通过类名反射生成 数据集
     *
     * @param className
     * @return
     */
    public static IComboBoxDataProvider getComboBoxDataProvider(String className) {
        IComboBoxDataProvider res = null;
        try {
            // A null or empty class name gives null.
            if (className == null || "".equals(className)) {
                return res;
            }
            Class[] paramClass = {String.class};
            String[] paramValue = {""};
            //"?" 之后的部分作为构造参数
            if (className.contains("?")) {
                int index = className.indexOf("?");
                paramValue[0] = className.substring(index + 1);
                className = className.substring(0, index);
            }
            //实例化对象
            Object obj = Class.forName(className)
                    .getConstructor(paramClass).newInstance(paramValue);
            if (obj == null) {
                return res;
            }
            //判断该对象是否实现自该接口
            if (obj instanceof IComboBoxDataProvider) {
                res = (IComboBoxDataProvider) obj;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

//*******************************判断值是否为空的方法******************************

    /**
     * 判断指定字符串是否为null或者为空字符串
     *
     * @param value
     * @return
     */
    public static boolean isNullOrEmpty(String value) {
        // Whitespace-only strings are not treated as empty.
        if (value == null || "".equals(value))
            return true;

        return false;
    }

//*******************************从资源文件读取数据的方法******************************

    /**
     * 默认指定读取UIFModel的资源文件数据
     *
     * @param key
     * @return
     */
    @Deprecated
    public static String getI18nString(String key) {
        // Routes to the default UIFModel bundle without arguments.
        return getI18nString(key, UIFMODEL_RESOURCE_FILE_NAME);
    }

    /**
     * 指定资源文件读取数据的方法
     *
     * @param key
     * @param resourceFileName
     * @param args     代入参数
     * @return
     */
    public static String getI18nString(String key, String resourceFileName, Object... args) {
        // A missing entry gives "".
        String res = LocaleDisplay.getI18nString(key, resourceFileName, Locale.getDefault());
        if (res == null) {
            return "";
        }
        // MessageFormat runs even without args, so single quotes in bundle texts follow
        // MessageFormat quoting rules.
        res = MessageFormat.format(res, args);
        return res;
    }

//*******************************通用类和工具类私有信息******************************

    /**
     * 业务对象包装转换
     *
     * @param bos
     * @return
     */
    public static ClientBusinessObject[] convertBOs(BusinessObject[] bos) {
        // bos must be non-null. Each element is wrapped by convertBO in the same position.
        ClientBusinessObject[] cbos = new ClientBusinessObject[bos.length];
        for (int i = 0; i < bos.length; i++) {
            cbos[i] = convertBO(bos[i]);
        }
        return cbos;
    }

    /**
     * 业务对象转换
     *
     * @param bo
     * @return
     */
    public static ClientBusinessObject convertBO(BusinessObject bo) {
        ClientBusinessObject cbo = new ClientBusinessObject();
        cbo.setBusinessObject(bo);
        return cbo;
    }

    /**
     * Gives UIFUtilsCommon the query service from QTClient.
     */
    @Override
    public ObjectQueryServicePrx getQTService() throws PLException {
        return QTClient.getService();
    }

    /**
     * Shared instance, created on first use by getInstance.
     */
    protected static UIFUtils _uifUtilsInstance = null;

    /**
     * Checks the field, then checks again under the class lock, so concurrent first callers create
     * one instance.
     */
    public static UIFUtils getInstance() {
        if (_uifUtilsInstance == null) {
            synchronized (UIFUtils.class) {
                if (_uifUtilsInstance == null) {
                    _uifUtilsInstance = new UIFUtils();
                }
            }
        }
        return _uifUtilsInstance;
    }

}

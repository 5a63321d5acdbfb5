/*
 * Decides whether the user may act on a selected table row by asking the frame service's
 * checkRight about the row's link or one of its ends. getCheckRes picks the mode from a check-type
 * string. The check methods turn the row into an oid, a type name, a revision oid and a name oid
 * through the get*checkObject helpers. getCheckResult then sends these with an operation name and
 * reads the answer. Operation names and link types come from the button configuration map given to
 * the constructor.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.CheckValue;

import java.util.HashMap;
import java.util.Map;

public class DataRightUtil {

	/**
	 * 用来存放按钮的配置参数
	 */
	private Map<String, String> buttonParams = new HashMap<String, String>();
	
	/**
	 * 引用当前页面绑定的数据模型
	 */
	private IDataModel dataModel = null;
	
	/**
	 * Stores the caller's map itself, not a copy, so later changes to it show here.
	 */
	public DataRightUtil(Map map) {
		buttonParams = map;
	}

	/**
	 * 获取所有的配置参数
	 * 
	 * @return
	 */
	public Map<String, String> getButtonParams() {
		return buttonParams;
	}
	
	/**
	 * 获取当前页面绑定的数据模型
	 * 
	 * @return
	 */
	public IDataModel getDataModel() {
		return dataModel;
	}
	
	/**
	 * 关系数据编辑权限
	 * 
	 * @param selectedObject
	 * @return
	 * @throws PLException
	 */
	public boolean checkLinkHasEditRight(Object selectedObject, String linkType, String key) throws PLException {
		// Checks the link row under the operation name linkType.key; for example, link type
		// "part_doc" and key "cut" give "part_doc.cut". Rows not holding a link object yield false
		// without a server call.
		boolean hasRight = false;
		String[] loResult = this.getLOcheckObject(selectedObject);
		if (loResult == null || loResult.length == 0) {
			return hasRight;
		}
		String opname = linkType + "." + key;
		hasRight = getCheckResult(loResult,opname);
		return hasRight;
	}
	
	/**
	 * 关系数据编辑权限
	 * 
	 * @param selectedObject
	 * @return
	 * @throws PLException
	 */
	public boolean checkLinkFBHasEditRight(Object selectedObject, String linkType, String key) throws PLException {
		boolean hasRight = false;
		// The parent end of the link, or the row object itself, is checked under the link
		// operation name.
		String[] boResult = this.getFBOcheckObject(selectedObject);
		if (boResult == null || boResult.length == 0) {
			return hasRight;
		}
		String opname = linkType + "." + key;
		hasRight = getCheckResult(boResult,opname);
		return hasRight;
	}

	/**
	 * 目标对象数据编辑权限
	 * 
	 * @param selectedObject
	 * @return
	 * @throws PLException
	 */
	public boolean checkTBoHasEditRight(Object selectedObject, String key) throws PLException {
		boolean hasRight = false;
		// Asks about the end the row points to, or the row's own business object, with key used
		// directly as the operation name.
		String[] boResult = this.getTBOcheckObject(selectedObject);
		if (boResult == null || boResult.length == 0) {
			return hasRight;
		}
		hasRight = this.getCheckResult(boResult,key);
		return hasRight;
	}
	
	/**
	 * 父对象数据编辑权限
	 * 
	 * @param selectedObject
	 * @return
	 * @throws PLException
	 */
	public boolean checkFBoHasEditRight(Object selectedObject, String key) throws PLException {       
		boolean hasRight = false;
		// Same as the target check, but on the other end of the link.
		String[] boResult = this.getFBOcheckObject(selectedObject);
		if (boResult == null || boResult.length == 0) {
			return hasRight;
		}
		hasRight = this.getCheckResult(boResult,key);
		return hasRight;
	}
	

	/**
	 * Builds the check tuple for a link row: the oid is the from oid and the link oid joined by a
	 * semicolon, e.g. "F1;L9", the type is the from end's type, and the revision and name oids are
	 * empty. Returns null for any other row.
	 */
	private String[] getLOcheckObject(Object selectedObject) {

		String[] result = null;
		if (selectedObject instanceof IDataNode) {
			IDataNode dataNode = ((IDataNode) selectedObject);
			Object masterObj = dataNode.getMaterObject();
			if (masterObj instanceof ClientLinkObject) {
				ClientLinkObject clo = (ClientLinkObject) masterObj;
				result = new String[4];
				result[0] = clo.getFromOid() + ";" + clo.getOid();
				result[1] = clo.getFromBTMName();
				result[2] = "";
				result[3] = "";
			} 
		}
		return result;
	}
	
	
	/**
	 * Returns null unless the row holds a business object or a link; a business object row yields
	 * itself, a forward link yields its to end, and a reversed one its from end.
	 */
	private String[] getTBOcheckObject(Object selectedObject) {

		String[] result = null;
		if (selectedObject instanceof IDataNode) {
			IDataNode dataNode = ((IDataNode) selectedObject);
			Object masterObj = dataNode.getMaterObject();
			if (masterObj instanceof ClientBusinessObject) {
				ClientBusinessObject cbo = (ClientBusinessObject) masterObj;
				result = new String[4];
				result[0] = cbo.getBusinessObject().oid;
				result[1] = cbo.getBusinessObject().btName;
				result[2] = cbo.getBusinessObject().revisionid;
				result[3] = cbo.getBusinessObject().nameoid;
			} else if (masterObj instanceof ClientLinkObject) {
				ClientLinkObject clo = (ClientLinkObject) masterObj;
				result = new String[4];
				if (dataNode.isForward()) {
					result[0] = clo.getLinkObject().toOid;
					result[1] = clo.getLinkObject().toBTName;
					result[2] = clo.getLinkObject().toRevOid;
					result[3] = clo.getLinkObject().toNameOid;
				} else {
					result[0] = clo.getLinkObject().fromOid;
					result[1] = clo.getLinkObject().fromBTName;
					result[2] = clo.getLinkObject().fromRevOid;
					result[3] = clo.getLinkObject().fromNameOid;
				}
			}
		}
		return result;
	}
	
	/**
	 * Mirror of getTBOcheckObject: a forward link yields its from end, a reversed one its to end,
	 * and a business object row yields itself.
	 */
	private String[] getFBOcheckObject(Object selectedObject) {

		String[] result = null;
		if (selectedObject instanceof IDataNode) {
			IDataNode dataNode = ((IDataNode) selectedObject);
			Object masterObj = dataNode.getMaterObject();
			if (masterObj instanceof ClientBusinessObject) {
				ClientBusinessObject cbo = (ClientBusinessObject) masterObj;
				result = new String[4];
				result[0] = cbo.getBusinessObject().oid;
				result[1] = cbo.getBusinessObject().btName;
				result[2] = cbo.getBusinessObject().revisionid;
				result[3] = cbo.getBusinessObject().nameoid;
			} else if (masterObj instanceof ClientLinkObject) {
				ClientLinkObject clo = (ClientLinkObject) masterObj;
				result = new String[4];
				if (dataNode.isForward()) {
					result[0] = clo.getLinkObject().fromOid;
					result[1] = clo.getLinkObject().fromBTName;
					result[2] = clo.getLinkObject().fromRevOid;
					result[3] = clo.getLinkObject().fromNameOid;
				} else {
					result[0] = clo.getLinkObject().toOid;
					result[1] = clo.getLinkObject().toBTName;
					result[2] = clo.getLinkObject().toRevOid;
					result[3] = clo.getLinkObject().toNameOid;
				}
			}
		}
		return result;
	}

	private boolean getCheckResult(String[] result, String opname) throws PLException {
		String oid = result[0];
		String btmName = result[1];
		String revisionOid = result[2];
		String nameOid = result[3];

		CheckValue params = new CheckValue();
		params.opname = opname;
		params.objectmoid = nameOid;
		params.objectroid = revisionOid;
		params.biztype = btmName;
		params.objectoid = oid;
		// The answer is parsed as colon-separated entries, each split on commas; only the second
		// field of the first non-empty entry counts.
		String where = ServiceProvider.getFrameService().checkRight(params);

		String[] ops = where.split(":");
		String msg = "0";
		for (String s : ops)
			if (s != null && !s.equals("")) {
				String[] op = s.split(",");
				msg = op[1];
				break;
			}
		// Only the first character of that field decides: "x,1" or "x,10" grant and "x,0" denies.
		// An answer with no non-empty entry keeps "0" and denies.
		if (msg.length() > 1)
			msg = msg.substring(0, 1);
		return "1".equals(msg);

	}

	/**
	 * 将字符串数组转换为以逗号分隔的字符串
	 * 
	 * @param values
	 *            字符串数组
	 * @return 字符串表达形式， 例<code>{"1","2"}</code> 转换为
	 *         <code>1,2</code>
	 */
	protected String getArrayString(String[] values) {
		// Null input gives an empty string, as does an empty array.
		String res = "";
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (i != 0)
					res += ",";
				res += values[i];
			}
			return res;
		}
		return res;
	}

	/**
	 * 测试用的main函数
	 */
	public static void main(String[] args) {
	}

	public boolean getCheckRes(String rightCheckTypeParam, Object selectedObject, String key) throws PLException {

		// Check types: "none" always grants. "B" checks the row's target end, or the row itself,
		// with key. "L" checks the link, then the end from getFBOcheckObject under fmapping and
		// the target end under tmapping when those are configured, each only if the previous check
		// passed. "FB" checks the end from getFBOcheckObject under the link operation name.
		// "both", "TB" and any other value deny.
		boolean checkRes = false;
		if (rightCheckTypeParam.equals("none")) {
			checkRes = true;
		} else if (rightCheckTypeParam.equals("B")) {
			checkRes = checkTBoHasEditRight(selectedObject,key);
		} else if (rightCheckTypeParam.equals("L")) {
			String linkType = getButtonParamLinkType();
			checkRes = checkLinkHasEditRight(selectedObject, linkType, key);
			if (checkRes) {
				// The dataIndex -1 is ignored for ButtonConfig lookups, which read only the button
				// map.
				String fmapping = getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "fmapping", -1);
				if (fmapping != null && !fmapping.trim().equals("")) {
					checkRes = checkFBoHasEditRight(selectedObject,fmapping);
				}
				if (checkRes) {
					String tmapping = getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "tmapping", -1);
					if (tmapping != null && !tmapping.trim().equals("")) {
						checkRes = checkTBoHasEditRight(selectedObject,tmapping);
					}
				}
			}
		} else if (rightCheckTypeParam.equals("both")) {
			checkRes = false;
		} else if (rightCheckTypeParam.equals("FB")) {
			String linkType = getButtonParamLinkType();
			checkRes = checkLinkFBHasEditRight(selectedObject, linkType, key);
		} else if (rightCheckTypeParam.equals("TB")) {

		}
		return checkRes;

	}

	/**
	 * Tries the keys linktype, linkType and LinkType in that order and returns an empty string if
	 * none is set, which gives an operation name such as ".cut".
	 */
	private String getButtonParamLinkType() {
		String res = "";
		res = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "linktype", -1);
		if (res == null) {
			res = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "linkType", -1);
			if (res == null) {
				res = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "LinkType", -1);
				if (res == null) {
					res = "";
				}
			}
		}
		return res;
	}
	
	
    /**
     * 获取参数值
     * 
     * @param valueType
     *            参数类型
     * @param key
     *            参数的名称
     * @param dataIndex
     *            数据索引
     * @return 参数值
     */
    public String getParameterValue(BusinessOperationAction.ValueType valueType, String key, int dataIndex) {
        String res = null;
        Map<String, String> map = null;
        // ButtonConfig reads the constructor's map; RuntimeData reads the value map of the
        // selected row at dataIndex, which must be a valid index into the selection.
        if (valueType == BusinessOperationAction.ValueType.ButtonConfig) {
            map = this.getButtonParams();
        } else if (valueType == BusinessOperationAction.ValueType.RuntimeData) {
            IDataModel dataModel = this.getDataModel();
            Object rowData = dataModel.getSelectObjects()[dataIndex];
            if (rowData instanceof IDataNode) {
                IDataNode dataNode = (IDataNode) rowData;
                map = dataNode.getValueMap();
            }
        }
        res = map.get(key);
        return res;
    }
}

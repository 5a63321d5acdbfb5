/*
 * Looks up the context name of a folder tree node. It takes the node's business object and queries
 * folderctxmapping objects whose ownedfolder equals the folder's oid. It then reads the context
 * attribute of the first match. The helpers run in this order: getFolderCBO,
 * getFolderContextMappings, getConditionMap, then getQueryTemplate. The empty string comes back
 * for a node that is not a business object, for no match, or after a PLException, which is only
 * printed.
 */
package com.taltatro.client.uif.actions.client.folder;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderNavigatoryController {

	public String getContextName(Object obj) {
		String res = "";
		ClientBusinessObject cbo = getFolderCBO(obj);
		if (cbo != null) {
			try {
				ClientBusinessObject[] cbos = getFolderContextMappings(cbo);
				if (cbos != null && cbos.length > 0) {
					// Only the first mapping is read; any further matches are ignored.
					res = cbos[0].getAttributeValue("context");
				}
			} catch (PLException e) {

				e.printStackTrace();
			}

		}
		return res;
	}

	protected ClientBusinessObject getFolderCBO(Object obj) {
		ClientBusinessObject cbo = null;
		if (obj instanceof IDataNode) {
			IDataNode dataNode = (IDataNode) obj;
			if (dataNode.getMaterObject() instanceof ClientBusinessObject) {
				cbo = (ClientBusinessObject) dataNode.getMaterObject();
			}
		}
		return cbo;

	}

	protected Map<String, String> getConditionMap() {

		return new HashMap<String, String>();

	}

	protected ClientBusinessObject[] getFolderContextMappings(ClientBusinessObject cbo) throws PLException {

		Map<String, String> conditionMap = getConditionMap();
		// The condition map starts from getConditionMap and adds the folder's oid under
		// ownedfolder.
		conditionMap.put("ownedfolder", cbo.getAttributeValue("oid"));
		QueryTemplate qt = getQueryTemplate("folderctxmapping", conditionMap);
		BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
		return UIFUtils.convertBOs(bos);

	}

	protected QueryTemplate getQueryTemplate(String btmType, Map<String, String> conditionMap) {
		QueryTemplate qt = new QueryTemplate();
		qt.setType("btm");
		qt.setBtmType(btmType);
		// The template id is fixed as "id" and is passed with the template's XML to
		// findBTMObjects.
		qt.setId("id");
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		Condition condition = OQTool.getCondition(conditionMap);
		qt.setCondition(condition);
		return qt;

	}

}

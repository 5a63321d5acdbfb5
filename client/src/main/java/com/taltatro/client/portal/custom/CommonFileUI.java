/*
 * Finds the file records attached to business objects. getAllFile builds a business-type query
 * over the file data table that returns all columns, with one condition that the document id
 * attribute equals the given oid. It serializes the template to XML and runs it through the query
 * service. getMultiObjectFiles repeats that query for each non-empty oid and joins the results in
 * input order, without removing duplicates.
 */
package com.taltatro.client.portal.custom;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.omd.constants.FileObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认的文件查询：按文件对象的documentoid属性查出挂在对象上的文件
 */
public class CommonFileUI implements ICommonFileUI {

	@Override
	public BusinessObject[] getAllFile(String oid) throws PLException {
		Map<String, String> conditions = new HashMap<String, String>();
		// This map becomes a single equality condition through OQTool.getCondition.
		conditions.put(FileObjectType.SELECT_DOCUMENT_ID, oid);
		QueryTemplate qt = new QueryTemplate();
		qt.setId("btmQuery");
		qt.setBtmType(FileObjectType.FILE_DATA_TABLE);
		qt.setType("btm");
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		Condition cond = OQTool.getCondition(conditions);
		qt.setCondition(cond);
		// The template id is passed alongside its XML form, and the service result is returned as
		// is.
		return QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
	}

	@Override
	public BusinessObject[] getMultiObjectFiles(String[] oids) throws PLException {
		List<BusinessObject> files = new ArrayList<BusinessObject>();
		for (String oid : oids) {
			// 空的oid会让条件为空而查出全部文件，因此跳过
			if (oid == null || "".equals(oid)) {
				continue;
			}
			BusinessObject[] bos = getAllFile(oid);
			// A null result for one oid is skipped, so the other oids still contribute.
			if (bos != null) {
				for (BusinessObject bo : bos) {
					files.add(bo);
				}
			}
		}
		// The result is an empty array, not null, when no file is found or every oid is blank.
		return files.toArray(new BusinessObject[0]);
	}
}

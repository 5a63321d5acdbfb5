/*
 * Supplies rows for the file table. On each page request it queries the server for every file
 * record whose documentoid matches the stored oid, records the total count, and turns the
 * requested page slice into maps keyed by column label. getSpecialColumns fixes the two displayed
 * columns, and getNewRowNode copies those columns from a row map into a table node, so it depends
 * on getSpecialColumns having run first.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.portal.utility.DataGridModel;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.omd.constants.FileObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileTableDataProvider extends AbstractVCIJTableDataProvider<Map<String,String>> {
	private String oid;
	private IRegionPanel regionPanel = null;
	private DataModelFactory factory = null;
	private String type = "";
	private String context = "";
	/**
	 * Empty until getSpecialColumns runs; getNewRowNode loops over it, so nodes made before that
	 * call get no property values.
	 */
	private String[] headerColumns = new String[]{};
	private PLDefination defination;
	private boolean showDetail = false;
	private DataGridModel dataGridModel = null;
	
	public FileTableDataProvider(IRegionPanel regionPanel,DataModelFactory factory, String type, String context, PLDefination defination,String oid,boolean showDetail) {
		this.regionPanel = regionPanel;
		this.factory = factory;
		this.type = type;
		this.context = context;
		this.defination = defination;
		this.oid = oid;
		this.showDetail = showDetail;
	}
	@Override
	public String[] getSpecialColumns() {
		headerColumns = new String[2];
		headerColumns[0]= "名称";
		headerColumns[1]= "描述";
		return headerColumns;
	}
	@Override
	public int getTotal() {
		return total;
	}
	@Override
	public VCIJTableNode<Map<String,String>> getNewRowNode(
			Map<String,String> dataObj) {
		VCIJTableNode<Map<String,String>> tableNode = new VCIJTableNode<>(dataObj);
		// The cast holds for rows produced here, since getDatas builds each row as a HashMap.
		HashMap<String,String> map = (HashMap) dataObj;
		for (String column : headerColumns) {
			tableNode.setPropertyValue(column, map.get(column));
		}
		return tableNode;
	}
	@Override
	public Map<String,String>[] getDatas(int pageIndex, int pageSize) {
		Map<String, String>[] dataMap = null;
		try {
			// Every matching record is fetched on each call and then sliced in memory; pageIndex
			// counts from 1.
			BusinessObject[] bos = getDocumentFileData(oid);
			
			if (bos!=null) {
				total = bos.length;
				
				// Example with 9 records and pageSize 8: page 1 gives firstItem 1 and lastItem 8,
				// total exceeds 8, so the full-page branch copies bos[0] to bos[7]; page 2 gives
				// firstItem 9 and lastItem 16, total is at most 16, so a one-element array holds
				// bos[8].
				int firstItem = (pageIndex - 1) * pageSize + 1;
				// 当前页的第一条数据序号，从第一页pageIndex=1开始
				int lastItem = (pageIndex) * pageSize;
				// 每页的最后一条(20~40)
				if (total <= lastItem) {// 比如共9条数据，一页最多8条，那第二页的开始是doi[8]~doi[8]
					dataMap = new HashMap[total-firstItem+1];
					for (int i = (firstItem - 1); i < total; i++) {
						BusinessObject bo = bos[i];
						HashMap<String, String> temp = new HashMap<String, String>();
						temp.put("OID", bo.oid);
						// 序号 is the record's position across all pages, not within the page; 版本 is
						// filled from the lifecycle status field.
						temp.put("序号", String.valueOf(i + 1));
						temp.put("名称", bo.name);
						temp.put("版本", bo.lcStatus);
						temp.put("描述", bo.description);
						temp.put("BTMNAME", bo.btName);
						temp.put("TS", String.valueOf(bo.ts));
						dataMap[i - (firstItem - 1)] = temp;
					}
					return dataMap;
				}
				dataMap = new HashMap[pageSize];
				for (int i = (firstItem - 1); i < lastItem; i++) {// 0~19
					BusinessObject bo = bos[i];
					HashMap<String, String> temp = new HashMap<String, String>();
					temp.put("OID", bo.oid);
					temp.put("序号", String.valueOf(i + 1));
					temp.put("名称", bo.name);
					temp.put("版本", bo.lcStatus);
					temp.put("描述", bo.description);
					temp.put("BTMNAME", bo.btName);
					temp.put("TS", String.valueOf(bo.ts));
					dataMap[i - (firstItem - 1)] = temp;
				}
			} else {
				total = 0;
				dataMap = new HashMap[0];
			}
		} catch (Exception e) {
			// Any failure, including a server error, yields an empty page; total is not reset on
			// this path and keeps its earlier value.
			e.printStackTrace();
			dataMap = new HashMap[0];
		}
		return dataMap;
	}
	/**
	 * Builds a business-type query template selecting all attributes of FILE_DATA_TABLE records
	 * whose documentoid equals docOid, serialises it to XML and sends it with the template id to
	 * the query service; a PLException from the service propagates to the caller.
	 */
	public BusinessObject[] getDocumentFileData(String docOid) throws PLException {
	    Map<String, String> conditions = new HashMap<String, String>();
	    conditions.put("documentoid", docOid);
		QueryTemplate qt = new QueryTemplate();
		qt.setId("btmQuery");
		qt.setBtmType(FileObjectType.FILE_DATA_TABLE);
		qt.setType("btm");
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		Condition cond = OQTool.getCondition(conditions);
		qt.setCondition(cond);
		return QTClient.getService().findBTMObjects(qt.getId(),
				OQTool.qtTOXMl(qt).asXML());
	}
}

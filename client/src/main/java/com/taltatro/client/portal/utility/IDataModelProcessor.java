/*
 * Declares the data operations behind a portal view. It derives column and item maps from a
 * PortalVI form definition and builds template strings from a PRM. It also fetches business
 * objects, link objects or BOAndLO pairs, either by query template or by attribute conditions.
 * Template fetches come in overloads that add a condition map, then paging, then ordering. The
 * fetches returning object arrays, and the count, declare VCIError, while the map and string
 * builders declare no checked exception.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.corba.query.data.RefPath;

import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public abstract interface IDataModelProcessor {
	public abstract Map<String, String> getSheetColumnMap(PortalVI formDef,String[] tableCol);
	/**
	 * These three column lookups share one shape: a PortalVI goes in and PRMItem entries keyed by
	 * string come out, so callers can reach an item's settings by column key.
	 */
	public abstract Map<String, PRMItem> getMultiFileCol(PortalVI formDef);
	public abstract Map<String, PRMItem> getFileCol(PortalVI formDef);
	public abstract Map<String, PRMItem> getCustomCol(PortalVI formDef);
	/**
	 * Turns a String-to-String column map into a list of strings per key, so one key can carry
	 * several values.
	 */
	public abstract Map<String, List<String>> getReferenceCol(Map<String, String> queryCol);
	/**
	 * Both template getters read a PRM and return the template as a String, the form that the
	 * queryTemplate parameters below accept.
	 */
	public abstract String getTableQueryTemplate(PRM prm);
	public abstract String getFormQueryTemplate(PRM prm);

	/**
	 * The second overload adds a conditionMap next to replaceMap; both declare DocumentException
	 * as well as VCIError.
	 */
	public abstract LinkObject[] getLinkObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap)
			throws VCIError, DocumentException;
	public abstract LinkObject[] getLinkObjectByQueryTemplate(
			String queryTemplate, Map<String, String> replaceMap,
			Map<String, String> conditionMap) throws VCIError, DocumentException;

	/**
	 * direction chooses the positive (true) or the opposite (false) link direction.
	 */
	public abstract LinkObject[] getLinkObjectByCondition(Map<String, String> conditions, boolean direction)
			throws VCIError;

	/**
	 * Mirrors the link-object template overloads above, with and without a conditionMap, returning
	 * BusinessObject arrays instead.
	 */
	public abstract BusinessObject[] getBusinessObjectByQueryTemplate(
			String queryTemplate, Map<String, String> replaceMap)
			throws VCIError, DocumentException;
	public abstract BusinessObject[] getBusinessObjectByQueryTemplate(
			String queryTemplate, Map<String, String> replaceMap,
			Map<String, String> conditionMap)
			throws VCIError, DocumentException;
	public abstract Map<String, String> getFormColumnMap(PortalVI portalVI);
	public abstract String getSelectDisplayValue(String typeName,
			String selectName, List<String> attrNames);
	/**
	 * Takes only a condition map; the wider overload below adds a type, an attribute list,
	 * recursion and info flags, a row limit, paging and ordering.
	 */
	public abstract BusinessObject[] getBusinessObjectByCondition(
			Map<String, String> condition) throws VCIError;
	/**
	 * Both condition builders return a flat String map built from condition maps plus a column map
	 * of String to list. The link variant takes plain conditions and link-object conditions
	 * separately.
	 */
	public abstract Map<String, String> getQueryBusinessObjectCondition(
			String type, Map<String, Map<String, String>> queryBoConditions,
			Map<String, List<String>> columnMap);
	public abstract Map<String, String> getQueryLinkObjectCondition(
			String type, Map<String, String> queryConditions,
			Map<String, String> queryLoConditions,
			Map<String, List<String>> columnMap);
	/**
	 * One overload takes a single reference name, the other several; both return RefPath arrays.
	 */
	public abstract RefPath[] queryReference(Map<String, String> stringMap, String selectRef);
	public abstract RefPath[] queryReference(Map<String, String> stringMap, String[] selectRefs);
	/**
	 * Returns an int count built from a type plus business-object and link-object condition maps.
	 */
	public abstract int getObjectCountByTemplate(String type,
			Map<String, String> queryBoConditions,
			Map<String, String> queryLoConditions) throws VCIError;
	public abstract BusinessObject[] getBusinessObjectByCondition(
			String btmDef, List<String> attrList, boolean isRecursive,
			boolean isFetchInfo, Map<String, String> conditions, int maxReturn,
			PageInfo pageInfo, List<OrderInfo> orderInfoList) throws VCIError;
	/**
	 * Compared with the wider business-object fetch, this adds isOnLatest, a version int,
	 * isLeftLike and a separate orderField string beside the OrderInfo list.
	 */
	public abstract LinkObject[] getLinkObjectByCondition(String typeName,
			List<String> attrsName, boolean isRecursive, boolean isOnLatest,
			boolean isFetchInfo, Map<String, String> attrConditions,
			int maxReturn, PageInfo pageInfo, int version,
			List<OrderInfo> orderbyAttrs, boolean isLeftLike, String orderField) throws VCIError;
	/**
	 * Takes exactly the same parameter list as the link-condition fetch above but returns BOAndLO
	 * pairs.
	 */
	public abstract BOAndLO[] getBOLOsByCondition(String typeName,
			List<String> attrsName, boolean isRecursive, boolean isOnLatest,
			boolean isFetchInfo, Map<String, String> attrConditions,
			int maxReturn, PageInfo pageInfo, int version,
			List<OrderInfo> orderbyAttrs, boolean isLeftLike, String orderField) throws VCIError;

	/**
	 * The paged template fetches take a PageInfo, one overload also a list of OrderInfo, and
	 * declare only VCIError.
	 */
	public abstract BOAndLO[] getBOLOsByQueryTemplate(String queryTemplate, Map<String, String> replaceMap, Map<String, String> conditionMap, PageInfo pageInfo)
			throws VCIError;
			
	public abstract BOAndLO[] getBOLOsByQueryTemplate(String queryTemplate, Map<String, String> replaceMap, Map<String, String> conditionMap, PageInfo pageInfo, List<OrderInfo> orderInfos) throws VCIError;	
	/**
	 * The BusinessObject and LinkObject paged template overloads mirror the BOAndLO ones, but only
	 * the BusinessObject form also takes ordering.
	 */
	public abstract BusinessObject[] getBusinessObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap, Map<String, String> conditionMap, PageInfo pageInfo, List<OrderInfo> orderInfos) throws VCIError;
  public abstract BusinessObject[] getBusinessObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap, Map<String, String> conditionMap, PageInfo pageInfo) throws VCIError;
  public abstract LinkObject[] getLinkObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap, Map<String, String> conditionMap, PageInfo pageInfo) throws VCIError;
}

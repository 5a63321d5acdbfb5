package com.taltatro.client.portal.constants;

/**
 * 查询条件（查询模板替换变量）中使用的固定键
 */
public class QueryConditionConstants {
	// 分页：每页条数
	public static final String PAGESIZE = "_PAGESIZE";
	// 分页：页码，从1开始
	public static final String PAGENO = "_PAGENO";
	// 业务类型
	public static final String BO_TYPE = "type";
	// 链接类型
	public static final String LO_TYPE = "linkType";
	// 链接查询的源（或目标）对象oid
	public static final String FROM_OR_TO_OID = "_FROMORTOOID";
	// 源对象oid
	public static final String FROM_OID = "f_oid";
	// 当前对象oid（跃迁）
	public static final String TRAINSITIONOID = "_TRAINSITIONOID";
	// 当前对象的nameoid
	public static final String NAME_OID = "name_oid";
	// 创建者（当前用户）
	public static final String CREATOR = "_CREATOR";
	// 当前用户的密级
	public static final String USER_SECRET_LEVEL_DB = "_USERSECRETLEVEL";
}

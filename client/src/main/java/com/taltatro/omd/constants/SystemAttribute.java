/*
 * Holds the uppercase system attribute names for business objects and for link objects in fixed
 * order. BusinessConstants and LinkConstants derive their lowercase arrays and maps from these
 * lists.
 */
package com.taltatro.omd.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 业务对象与链接对象的系统属性名(大写)
 */
public class SystemAttribute {
	private static final String[] BO_SYS_ATTS = { "OID", "REVISIONOID", "NAMEOID", "BTMNAME", "ISLASTR",
			"ISFIRSTR", "ISLASTV", "ISFIRSTV", "CREATOR", "CREATETIME", "LASTMODIFIER", "LASTMODIFYTIME",
			"REVISIONRULE", "VERSIONRULE", "REVISIONSEQ", "REVISIONVALUE", "VERSIONSEQ", "VERSIONVALUE",
			"LCTID", "LCSTATUS", "TS", "ID", "NAME", "DESCRIPTION", "OWNER", "CHECKINBY", "CHECKINTIME",
			"CHECKOUTBY", "CHECKOUTTIME", "COPYFROMVERSION" };

	private static final String[] LO_SYS_ATTS = { "OID", "CREATOR", "CREATETIME", "LASTMODIFIER",
			"LASTMODIFYTIME", "F_OID", "F_REVISIONOID", "F_NAMEOID", "F_BTWNAME", "T_OID", "T_REVISIONOID",
			"T_NAMEOID", "T_BTWNAME", "TS" };

	/** 业务对象的系统属性 */
	public static List<String> sysAttList() {
		// Returns a new modifiable copy on each call, so callers can change the list without
		// touching the private array.
		return new ArrayList<String>(Arrays.asList(BO_SYS_ATTS));
	}

	/** 链接对象的系统属性 */
	public static List<String> losysAttList() {
		return new ArrayList<String>(Arrays.asList(LO_SYS_ATTS));
	}
}

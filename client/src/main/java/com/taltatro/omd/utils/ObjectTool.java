/*
 * Reads one named value off a business or link object as display text. Both public getters share
 * getValueFromList and find, so a list entry shadows a system field of the same name. Through str,
 * formatTime, String.valueOf and the 0/1 flags, every path returns non-null text, and a name found
 * nowhere yields an empty string.
 */
package com.taltatro.omd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;

/**
 * 业务对象、链接对象的取值工具：
 * 先在属性值列表(newAttrValList优先于hisAttrValList)中按名称(不区分大小写)查找，
 * 找不到时取系统属性对应的字段；都没有时返回""
 */
public class ObjectTool {

	public static String getBOAttributeValue(BusinessObject bo, String attrName) {
		if (bo == null || attrName == null) {
			return "";
		}
		String res = getValueFromList(bo.newAttrValList, bo.hisAttrValList, attrName);
		if (res != null) {
			return res;
		}
		// Upper-casing once lets the equals chain match names in any case; for example,
		// "createTime" hits CREATETIME.
		String name = attrName.toUpperCase();
		if (name.equals("OID")) {
			return str(bo.oid);
		} else if (name.equals("REVISIONOID")) {
			return str(bo.revisionid);
		} else if (name.equals("NAMEOID")) {
			return str(bo.nameoid);
		} else if (name.equals("BTMNAME")) {
			return str(bo.btName);
		} else if (name.equals("ISLASTR")) {
			// Flag fields are rendered as "1" or "0", not as true/false.
			return bo.isLastR ? "1" : "0";
		} else if (name.equals("ISFIRSTR")) {
			return bo.isFirstR ? "1" : "0";
		} else if (name.equals("ISLASTV")) {
			return bo.isLastV ? "1" : "0";
		} else if (name.equals("ISFIRSTV")) {
			return bo.isFirstV ? "1" : "0";
		} else if (name.equals("CREATOR")) {
			return str(bo.creator);
		} else if (name.equals("CREATETIME")) {
			return formatTime(bo.createTime);
		} else if (name.equals("LASTMODIFIER")) {
			return str(bo.modifier);
		} else if (name.equals("LASTMODIFYTIME")) {
			return formatTime(bo.modifyTime);
		} else if (name.equals("REVISIONRULE")) {
			return str(bo.revisionRule);
		} else if (name.equals("VERSIONRULE")) {
			return str(bo.versionRule);
		} else if (name.equals("REVISIONSEQ")) {
			// Numeric sequences and ts go through String.valueOf, so a zero value prints as "0"
			// rather than as the empty string.
			return String.valueOf(bo.revisionSeq);
		} else if (name.equals("REVISIONVALUE")) {
			return str(bo.revisionValue);
		} else if (name.equals("VERSIONSEQ")) {
			return String.valueOf(bo.versionSeq);
		} else if (name.equals("VERSIONVALUE")) {
			return str(bo.versionValue);
		} else if (name.equals("LCTID")) {
			return str(bo.lctId);
		} else if (name.equals("LCSTATUS")) {
			return str(bo.lcStatus);
		} else if (name.equals("TS")) {
			return String.valueOf(bo.ts);
		} else if (name.equals("ID")) {
			return str(bo.id);
		} else if (name.equals("NAME")) {
			return str(bo.name);
		} else if (name.equals("DESCRIPTION")) {
			return str(bo.description);
		} else if (name.equals("OWNER")) {
			return str(bo.owner);
		} else if (name.equals("COPYFROMVERSION")) {
			return str(bo.fromVersion);
		}
		// A name that is neither in the lists nor a known system field gives "", which callers
		// cannot tell apart from a present but empty value.
		return "";
	}

	public static String getLOAttributeValue(LinkObject lo, String attrName) {
		if (lo == null || attrName == null) {
			return "";
		}
		String res = getValueFromList(lo.newAttrValList, lo.hisAttrValList, attrName);
		if (res != null) {
			return res;
		}
		String name = attrName.toUpperCase();
		if (name.equals("OID")) {
			return str(lo.oid);
		} else if (name.equals("CREATOR")) {
			return str(lo.creator);
		} else if (name.equals("CREATETIME")) {
			return formatTime(lo.createTime);
		} else if (name.equals("LASTMODIFIER")) {
			return str(lo.modifier);
		} else if (name.equals("LASTMODIFYTIME")) {
			return formatTime(lo.modifyTime);
		} else if (name.equals("TS")) {
			return String.valueOf(lo.ts);
		} else if (name.equals("F_OID")) {
			return str(lo.fromOid);
		} else if (name.equals("F_REVISIONOID")) {
			return str(lo.fromRevOid);
		} else if (name.equals("F_NAMEOID")) {
			return str(lo.fromNameOid);
		} else if (name.equals("F_BTWNAME")) {
			return str(lo.fromBTName);
		} else if (name.equals("T_OID")) {
			return str(lo.toOid);
		} else if (name.equals("T_REVISIONOID")) {
			return str(lo.toRevOid);
		} else if (name.equals("T_NAMEOID")) {
			return str(lo.toNameOid);
		} else if (name.equals("T_BTWNAME")) {
			return str(lo.toBTName);
		}
		return "";
	}

	/** 在属性值列表中查找，新值优先；找不到时返回null */
	private static String getValueFromList(AttributeValue[] newList, AttributeValue[] hisList, String attrName) {
		String res = find(newList, attrName);
		// Null means the name is absent, not that its value is empty: an entry with a null value
		// has already become "" through str, so it still stops the search before the old list.
		if (res == null) {
			res = find(hisList, attrName);
		}
		return res;
	}

	private static String find(AttributeValue[] list, String attrName) {
		if (list == null) {
			return null;
		}
		for (int i = 0; i < list.length; i++) {
			// Null slots are skipped and the first match wins. attrName is non-null here because
			// both public callers reject a null name first.
			if (list[i] != null && attrName.equalsIgnoreCase(list[i].attrName)) {
				return str(list[i].attrVal);
			}
		}
		return null;
	}

	private static String formatTime(long time) {
		// Zero or negative times count as unset and print as "". A new SimpleDateFormat is built
		// on each call because that class is not thread-safe, and it formats in the default time
		// zone.
		if (time <= 0) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}
}

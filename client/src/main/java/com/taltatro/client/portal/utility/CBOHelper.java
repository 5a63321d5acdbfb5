/*
 * Converts business and link objects into string maps of their attribute values, and formats the
 * time returned by RightManagementClientDelegate as date or time text. Each object's
 * hisAttrValList becomes a LinkedHashMap keyed by the lower-cased attribute name, in list order.
 * The array overloads map element by element into an array of the same length.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CBOHelper {

	public static Map<String, String>[] getLOValueMap(LinkObject[] los) {
		Map[] res = new LinkedHashMap[los.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = getLOValueMap(los[i]);
		}
		return res;
	}

	public static Map<String, String> getLOValueMap(LinkObject lo) {
		Map<String, String> res = new LinkedHashMap<String, String>();

		for (AttributeValue av : lo.hisAttrValList) {
			// Lower-casing the keys means names that differ only in case collide, and the later
			// entry in hisAttrValList wins.
			res.put(av.attrName.toLowerCase(), av.attrVal);
		}

		return res;
	}

	public static Map<String, String>[] getBOValueMap(BusinessObject[] bos) {
		Map[] res = new LinkedHashMap[bos.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = getBOValueMap(bos[i]);
		}
		return res;
	}

	public static Map<String, String> getBOValueMap(BusinessObject bo) {
		Map<String, String> res = new LinkedHashMap<String, String>();

		for (AttributeValue av : bo.hisAttrValList) {
			res.put(av.attrName.toLowerCase(), av.attrVal);
		}

		return res;
	}

	/**
	 * Gives the date part only, with hyphens between year, month and day.
	 */
	public static String getDBDateString() {
		return getDBDateTimeString("yyyy-MM-dd");
	}

	/**
	 * Formats with the given pattern; when it is null, "HH:mm:ss" (24-hour clock) is used, so
	 * 13:05:00 stays 13:05:00.
	 */
	public static String getDBTimeString(String format) {
		return getDBDateTimeString(format != null ? format : "HH:mm:ss");
	}

	/**
	 * Formats the clock value returned by the delegate rather than the local clock; if that call
	 * throws VciException, the trace is printed and an empty string is returned.
	 */
	private static String getDBDateTimeString(String format) {
		String res = "";
		try {
			long time = new RightManagementClientDelegate().getSystemTime();
			SimpleDateFormat sdf = new SimpleDateFormat(format);

			res = sdf.format(new Date(time));
		} catch (VciException e) {
			e.printStackTrace();
		}
		return res;
	}
}

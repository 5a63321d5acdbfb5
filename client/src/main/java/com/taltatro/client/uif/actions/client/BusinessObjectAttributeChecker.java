/*
 * Validates string attribute values against attribute definitions taken from UIFCache and reports
 * the first failure in a message dialog. validateAttr(Map) strips any dotted prefix from each key
 * and calls validateAttr(String, String) for each entry. That method reloads the definitions, gets
 * a result code from isAttrValValid and, for any code other than "000", shows a message whose key
 * ends in that code. isAttrValValid parses the definition's "other" settings and dispatches by
 * vtDataType to a per-type check.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.common.datatype.VTDouble;
import com.taltatro.client.common.datatype.VTInteger;
import com.taltatro.client.common.datatype.VTLong;
import com.taltatro.client.common.datatype.VTString;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.omd.constants.BusinessConstants;
import com.taltatro.omd.constants.LinkConstants;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessObjectAttributeChecker
{
	/**
	 * Attribute definitions by name, refilled from UIFCache by getAllAttribute at the start of
	 * every validateAttr(String, String) call.
	 */
	private Map<String, AttributeDef> attrItemMap = null;
	/**
	 * Parent component for the messages shown on failure.
	 */
	private Component owner = null;

	public BusinessObjectAttributeChecker(Component owner)
	{
		this.owner = owner;
	}

	public void getAllAttribute()
	{
		this.attrItemMap = UIFCache.getInstance().getAllAttributeMap();
	}

	public boolean validateAttr(Map<String, String> attrMap)
	{
		// A null or empty map passes without any check.
		if ((attrMap == null) || (attrMap.isEmpty())) {
			return true;
		}
		Set<Map.Entry<String, String>> set = attrMap.entrySet();
		for (Iterator<Map.Entry<String, String>> iterator = set.iterator(); iterator.hasNext();)
		{
			Map.Entry<String, String> entry = (Map.Entry)iterator.next();
			String key = entry.getKey();
			// Only the part after the last dot is used, so "bo.name" is checked as "name".
			if ((key != null) && (key.indexOf(".") != -1)) {
				key = key.substring(key.lastIndexOf(".") + 1);
			}

			String value = entry.getValue();

			// Stops at the first invalid entry, so at most one message is shown per call.
			if (!validateAttr(key, value)) {
				return false;
			}
		}

		return true;
	}

	public boolean validateAttr(String attrName, String attrVal)
	{
		getAllAttribute();
		try
		{
			String code = isAttrValValid(attrName, attrVal);

			if (code.equals("000")) {
				return true;
			}

			// The message uses the definition's label when one exists, otherwise the raw attribute
			// name.
			AttributeDef attrItem = this.attrItemMap.get(attrName);
			if (attrItem != null)
				showMessage(attrItem.label, attrVal, code);
			else {
				showMessage(attrName, attrVal, code);
			}

			return false;
		}
		catch (Exception e)
		{
			// Any exception during checking is printed, reported to the user and counted as
			// invalid.
			e.printStackTrace();
			VCIJOptionPane.showMessage(this.owner, "属性校验错误：" + e.getMessage());
		}
		return false;
	}

	private String isAttrValValid(String attrName, String attrVal)
	{
		// Names found among the business or link object constant keys, compared in upper case, are
		// never checked.
		if ((BusinessConstants.BO_CONSTANTS.containsKey(attrName.toUpperCase())) || (LinkConstants.LO_CONSTANTS.containsKey(attrName.toUpperCase()))) {
			return "000";
		}

		String code = "000";
		AttributeDef attrItem = this.attrItemMap.get(attrName);

		// Attributes without a definition pass.
		if (attrItem == null) {
			return "000";
		}

		Map<String, String> otherMap = new HashMap<String, String>();

		String other = attrItem.other;

		if (other != null)
		{
			// other is read as ";"-separated key=value pairs with both sides trimmed, e.g.
			// "allowNull=no; enumName=x" gives {allowNull=no, enumName=x}. A part without exactly
			// one "=" is skipped.
			String[] temps = other.split(";");
			if ((temps != null) && (temps.length > 0))
			{
				String[] ss = temps;int length = temps.length;
				for (int i = 0; i < length; i++) { String temp = ss[i];
					String[] sets = temp.split("=");
					if ((sets != null) && (sets.length == 2)) {
						otherMap.put(sets[0].trim(), sets[1].trim());
					}
				}
			}
		}

		String attrType = attrItem.vtDataType;

		// Only the five types below get real checks; image, date, time, date-time, note, file-path
		// and unknown types always pass.
		if (attrType.equals("VTString"))
			code = checkVTStringValValid(otherMap, attrItem.rage, attrName, attrVal);
		else if (attrType.equals("VTInteger"))
			code = checkVTIntegerValValid(otherMap, attrItem.rage, attrName, attrVal);
		else if (attrType.equals("VTLong"))
			code = checkVTLongValValid(otherMap, attrItem.rage, attrName, attrVal);
		else if (attrType.equals("VTDouble"))
			code = checkVTDoubleValValid(otherMap, attrItem.rage, attrName, attrVal);
		else if (attrType.equals("VTBoolean"))
			code = checkVTBooleanValValid(otherMap, attrItem.rage, attrName, attrVal);
		else if (attrType.equals("VTImage"))
			code = "000";
		else if (attrType.equals("VTDate"))
			code = "000";
		else if (attrType.equals("VTTime"))
			code = "000";
		else if (attrType.equals("VTDateTime"))
			code = "000";
		else if (attrType.equals("VTNote"))
			code = "000";
		else if (attrType.equals("VTFilePath"))
			code = "000";
		else {
			code = "000";
		}
		return code;
	}

	private String checkVTStringValValid(Map<String, String> setMap, String rage, String attrName, String attrVal)
	{
		// allowNull "no" in any case, together with a null or blank value, gives "999"; every
		// per-type check runs this test first.
		if ((setMap.get("allowNull") != null) && (setMap.get("allowNull").equalsIgnoreCase("no")) && ((attrVal == null) || (attrVal.trim().equals(""))))
		{
			return "999";
		}
		if ((attrVal != null) && (!attrVal.trim().equals("")))
		{
			VTString obj = new VTString(attrVal);

			// Length is checked by VTString against the attribute name and gives "001". The range
			// check below runs only when an enumName setting is non-empty.
			if (obj.beyondMaxLength(attrName)) {
				return "001";
			}

			if ((setMap.get("btm") != null) && (setMap.get("btm").equals("")));

			if ((setMap.get("enumName") != null) && (!setMap.get("enumName").equals(""))) {
				if (!obj.checkRageValueByRage(rage)) {
					return "002";
				}
			}

		}

		return "000";
	}

	private String checkVTIntegerValValid(Map<String, String> setMap, String rage, String attrName, String attrVal)
	{
		if ((setMap.get("allowNull") != null) && (setMap.get("allowNull").equalsIgnoreCase("no")) && ((attrVal == null) || (attrVal.trim().equals(""))))
		{
			return "999";
		}
		if ((attrVal != null) && (!attrVal.trim().equals("")))
		{
			// Accepts an optional minus and digits without a leading zero, or a lone 0. For
			// example "12" and "-5" pass, while "012" and "1.0" give "004".
			Pattern p = Pattern.compile("^[-]?(([1-9]+[\\d]*)|(0?))$");
			Matcher m = p.matcher(attrVal);

			if (!m.matches())
			{
				return "004";
			}
			try
			{
				// Text that matches but still cannot be parsed gives "005". For example
				// "99999999999" exceeds the int range, and a lone "-" also matches the pattern.
				VTInteger obj = new VTInteger(Integer.valueOf(Integer.parseInt(attrVal)));

				if (!obj.checkRageValueByRage(rage)) {
					return "002";
				}

			}
			catch (Exception e)
			{
				return "005";
			}
		}

		return "000";
	}

	private String checkVTLongValValid(Map<String, String> setMap, String rage, String attrName, String attrVal)
	{
		if ((setMap.get("allowNull") != null) && (setMap.get("allowNull").equalsIgnoreCase("no")) && ((attrVal == null) || (attrVal.trim().equals(""))))
		{
			return "999";
		}

		if ((attrVal != null) && (!attrVal.trim().equals("")))
		{
			Pattern p = Pattern.compile("^[-]?(([1-9]+[\\d]*)|(0?))$");
			Matcher m = p.matcher(attrVal);

			if (!m.matches())
			{
				return "004";
			}

			VTLong obj = new VTLong(Long.valueOf(Long.parseLong(attrVal)));

			if (!obj.checkRageValueByRage(rage)) {
				return "002";
			}
		}

		return "000";
	}

	private String checkVTDoubleValValid(Map<String, String> setMap, String rage, String attrName, String attrVal)
	{
		if ((setMap.get("allowNull") != null) && (setMap.get("allowNull").equalsIgnoreCase("no")) && ((attrVal == null) || (attrVal.trim().equals(""))))
		{
			return "999";
		}

		if ((attrVal != null) && (!attrVal.trim().equals("")))
		{
			// Accepts integers as above, or decimals with digits on both sides of the dot. For
			// example "1.5", "0.25" and "-3" pass, while ".5", "1." and "01.5" give "004".
			Pattern p = Pattern.compile("^[-]?(([1-9]+[\\d]*[\\.][\\d]+)|([0][\\.][\\d]+)|([1-9]+[\\d]*)|(0?))$");
			Matcher m = p.matcher(attrVal);

			if (!m.matches())
			{
				return "004";
			}

			VTDouble obj = new VTDouble(Double.valueOf(Double.parseDouble(attrVal)));

			// A double that fails the length check gives "003"; this runs before the range check.
			if (obj.beyondMaxLength(attrName)) {
				return "003";
			}

			if (!obj.checkRageValueByRage(rage)) {
				return "002";
			}
		}
		return "000";
	}

	private String checkVTBooleanValValid(Map<String, String> setMap, String rage, String attrName, String attrVal)
	{
		// Booleans are only checked for allowNull, so any non-empty text passes.
		if ((setMap.get("allowNull") != null) && (setMap.get("allowNull").equalsIgnoreCase("no")) && ((attrVal == null) || (attrVal.trim().equals(""))))
		{
			return "999";
		}
		return "000";
	}

	private void showMessage(String attrName, String attrValue, String code)
	{
		// The code completes the message key, e.g. "999" becomes
		// "uifmodel.plm.uif.actions.validate.999", with the name and the value as arguments.
		code = "uifmodel.plm.uif.actions.validate." + code;
		UIFUtils.showMessage(this.owner, code, new Object[] { attrName, attrValue });
	}
}

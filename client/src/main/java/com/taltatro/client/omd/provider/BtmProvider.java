/*
 * Client-side wrapper around the remote business-type service proxy, which is fetched lazily and
 * cached in one static field that every method reaches through getService. Many lookup methods
 * wrap one remote call, print a caught exception and return null, an empty value or false instead
 * of throwing. On top of the lookups it walks parent chains to find shared ancestors and builds
 * Oracle-style column definitions from attribute definitions. It also exports business types to a
 * directory as a bt.txt summary line per type plus a bt/<oid>.xml file, together with their
 * attributes, lifecycles and version rules through the other providers. Import reads those back in
 * a fixed order: attributes, version rules, lifecycles, then the types.
 */
package com.taltatro.client.omd.provider;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BTMServicePrx;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.vrm.VersionRule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * BTM业务类型对象功能接口
 *
 */
public class BtmProvider
{
    //定义业务类型对象功能服务
    private static BTMServicePrx btmService = null;

    /**
     * Private so instances come only from the holder below.
     */
    private BtmProvider() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * instance is created lazily and class initialization makes that creation thread-safe. The
     * instance has no fields of its own; shared state lives in the static btmService.
     */
    private static class InstanceHolder {
        public static BtmProvider btmProvider = new BtmProvider();
    }

    public static BtmProvider getInstance() {
        return BtmProvider.InstanceHolder.btmProvider;
    }

    /**
     * Returns the cached proxy, or null when none could be obtained. A failed or null fetch leaves
     * the field null, so the next call tries again.
     */
    public static BTMServicePrx getService()
    {
        try
        {
            // Fetches only while the field is null; nothing in this class resets it, so after one
            // successful fetch every later call reuses the same proxy.
            if (btmService == null)
                btmService = ServiceProvider.getOMDService().getBTMService();
            // Checked again after the fetch so a service that hands back null is logged rather
            // than passing silently.
            if (btmService == null)
                ClientLog4j.logger.error("BtmProvider.getService, 获取【btmService】失败");
        } catch (Exception e)
        {
            // Any exception from the fetch is printed and swallowed; the current field value,
            // possibly null, is still returned.
            e.printStackTrace();
        }

        return btmService;
    }

    /**
     * 获得系统属性名称
     *
     * @return 返回全部系统属性名称
     */
    public String[] getSysAttributes()
    {
        try
        {
            // The catch is for Exception, so a runtime failure such as a null proxy also ends in a
            // null return rather than propagating.
            return getService().getSysAttributeNames();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得系统属性定义项
     *
     * @return 返回 BTM 中全部系统属性定义项
     */
    public AttributeDef[] getSysAttribItems()
    {
        try
        {
            // Same pattern as getSysAttributes: any exception yields null.
            return getService().getSysAttributeDefs();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取业务类型的属性定义项
     */
    public AttributeDef[] getBtAbItems(String btmName) {
        String[] abNames = null;
        try {
            // Only the type's own attribute names are fetched; system attribute names come from a
            // separate call (see getAllAbNames). On PLException abNames stays null and that null
            // is what is passed on.
            abNames = getService().getAttributeNames(btmName);
        } catch (PLException e) {
            e.printStackTrace();
        }
        // Names are resolved into full definitions by ApProvider, so the result follows the order
        // of the names the service returned.
        return ApProvider.getAttribItemsByNames(abNames);
    }

    /**
     * 获取所有的业务类型
     */
    public BizType[] getAllBtmItems() {
        BizType[] btmItems = null;
        try {
            // Returns null if the service throws PLException; other runtime exceptions are not
            // caught here and reach the caller.
            btmItems = getService().getBizTypes("");
        } catch (PLException e) {
            e.printStackTrace();
        }

        return btmItems;
    }

    /**
     * 获取指定业务类型的子业务类型
     */
    public BizType[] getChildrenBtmItems(String btmName) {
        BizType[] btmItems = null;
        try {
            // Null on PLException, like getAllBtmItems.
            btmItems = getService().getChildrenBizTypes(btmName);
        } catch (PLException e) {
            e.printStackTrace();
        }

        return btmItems;
    }

    /**
     * 根据名称获取业务类型
     */
    public static BizType getBtmItemByName(String btmName) {
        BizType bizType = null;
        try {
            // Static so it can be used without the singleton; null on PLException.
            bizType = getService().getBizTypeByName(btmName);
        } catch (PLException e) {
            e.printStackTrace();
        }
        return bizType;
    }

    /**
     * 获取指定业务类型的所有属性
     *
     * @param btmName
     * @return
     */
    public static List<String> getAllAbNames(String btmName) {
        // Builds a fresh list: system attribute names first, then the type's own names, in service
        // order, with no duplicate removal.
        List<String> abList = new ArrayList<String>();
        // This call is outside the try, so an exception from it reaches the caller.
        for (String attr : getService().getSysAttributeNames()) {
            abList.add(attr);
        }
        String[] abNames = null;
        try {
            abNames = getService().getAttributeNames(btmName);
        } catch (PLException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < abNames.length; i++) {
            abList.add(abNames[i]);
        }
        return abList;
    }

    /**
     * 获取指定业务类型的自定义属性
     *
     * @param btmName
     * @return
     */
    public static String[] getAbNames(String btmName) {
        // Unlike getBtAbItems, a PLException here produces an empty array instead of null, so
        // callers can iterate the result directly.
        String[] abNames = null;
        try {
            abNames = getService().getAttributeNames(btmName);
        } catch (PLException e) {
            e.printStackTrace();
            abNames = new String[0];
        }
        return abNames;
    }

    /**
     * 获取属性的数据类型
     */
    public static String getAbItemDataType(String abName) {
        String dataType = null;
        // Upper-casing makes the built-in name checks case-insensitive. For example "createTime"
        // becomes "CREATETIME" and maps to VTDateTime. A name matching none of the lists, such as
        // "weight", is looked up through ApProvider using the name in its original case.
        String abUpperName = abName.toUpperCase();
        // These built-in names are all reported as VTString without asking ApProvider.
        if (abUpperName.equals("OID") || abUpperName.equals("REVISIONOID") ||
                abUpperName.equals("NAMEOID") || abUpperName.equals("BTMNAME") ||
                abUpperName.equals("CREATOR") || abUpperName.equals("LASTMODIFIER") ||
                abUpperName.equals("REVISIONRULE") || abUpperName.equals("VERSIONRULE") ||
                abUpperName.equals("REVISIONVALUE") || abUpperName.equals("VERSIONVALUE") ||
                abUpperName.equals("LCTID") || abUpperName.equals("LCSTATUS") ||
                abUpperName.equals("ID") || abUpperName.equals("NAME") ||
                abUpperName.equals("DESCRIPTION") || abUpperName.equals("OWNER") ||
                abUpperName.equals("CHECKINBY") || abUpperName.equals("CHECKOUTBY") ||
                abUpperName.equals("COPYFROMVERSION") ||
                abUpperName.equals("ISLASTR") || abUpperName.equals("ISFIRSTR") ||
                abUpperName.equals("ISLASTV") || abUpperName.equals("ISFIRSTV") ||
                abUpperName.equals("F_OID") || abUpperName.equals("F_REVISIONOID") ||
                abUpperName.equals("F_NAMEOID") || abUpperName.equals("F_BTWNAME") ||
                abUpperName.equals("T_OID") || abUpperName.equals("T_REVISIONOID") ||
                abUpperName.equals("T_NAMEOID") || abUpperName.equals("T_BTWNAME")) {
            dataType = "VTString";
        } else if (abUpperName.equals("REVISIONSEQ") || abUpperName.equals("VERSIONSEQ")) {
            dataType = "VTInteger";
        } else if (abUpperName.equals("CREATETIME") || abUpperName.equals("LASTMODIFYTIME") ||
                abUpperName.equals("TS") || abUpperName.equals("CHECKINTIME") ||
                abUpperName.equals("CHECKOUTTIME")) {
            // Timestamp-style built-in names map to VTDateTime.
            dataType = "VTDateTime";
        } else dataType = ApProvider.getAbItemDataType(abName);

        return dataType;
    }

    /**
     * 获取业务类型的子节点名称
     *
     * @param btmName
     * @return
     */
    public String[] getChildrenNames(String btmName) {
        try {
            // Null on PLException.
            return getService().getChildrenNames(btmName);
        } catch (PLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有BTM数据
     */
    // 获取BTMSERVICE.GetBTMData()的值
    public static String getBTMData() {
        // Starts as an empty string, so a failed call returns "" rather than null.
        String content = "";
        try {
            content = getService().getBTMData();
        } catch (PLException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 获取一些业务类型的交集父节点列表
     *
     * @param btmNames
     * @return
     */
    public List<String> getCommonFBtmNames(List<String> btmNames) {
        // Returns the ancestors shared by every given type that has at least one ancestor. For
        // example, if A's chain is [B, C, Root] and D's is [C, Root], the result is [C, Root], in
        // the order of whichever list is taken as the reference.
        List<String> list = new ArrayList<String>();
        Map<String, List<String>> bListMap = new HashMap<String, List<String>>();

        for (int i = 0; i < btmNames.size(); i++) {
            String btmName = btmNames.get(i);
            List<String> bNameList = getFBtmNameList(btmName);
            // Types with no ancestors, or whose lookup failed and returned null, are left out
            // entirely, so they do not narrow the intersection.
            if (bNameList == null || bNameList.size() <= 0)
                continue;
            bListMap.put(btmName, bNameList);
        }

        // The reference list belongs to whichever key the HashMap iterates first, not to the first
        // input name, so the output order follows that list.
        Iterator<String> ite = bListMap.keySet().iterator();
        String firstName = null;
        List<String> bNameList = null;
        if (ite.hasNext()) {
            firstName = ite.next();
            bNameList = bListMap.get(firstName);
        }

        // Returns null, not an empty list, when no input type had any ancestor, which includes an
        // empty input list.
        if (bNameList == null || bNameList.size() < 1)
            return null;

        // A candidate from the reference list is kept only if every other type's list contains it.
        // The contains check is linear, so the cost grows with the product of the list sizes.
        for (int i = 0; i < bNameList.size(); i++) {
            String fName = bNameList.get(i);
            ite = bListMap.keySet().iterator();
            boolean flag = true;
            while (ite.hasNext()) {
                String btmName = ite.next();
                // The reference type is skipped because its own list is the source of the
                // candidates.
                if (btmName.equals(firstName))
                    continue;
                if (!bListMap.get(btmName).contains(fName)) {
                    flag = false;
                    break;
                }
            }
            if (flag)
                list.add(fName);
        }
        return list;
    }

    /**
     * 获取一个业务类型的父节点列表
     *
     * @param btmName
     * @return
     */
    public List<String> getFBtmNameList(String btmName) {
        // Walks the fName links upward with one remote lookup per level, nearest parent first. For
        // example, if X has fName Y, Y has fName Z, and Z's fName is empty, the result is [Y, Z].
        // The starting type is not included.
        try {
            BizType btm = getService().getBizTypeByName(btmName);
            List<String> list = new ArrayList<String>();
            while (btm.fName != null && !btm.fName.equals("")) {
                list.add(btm.fName);
                btm = getService().getBizTypeByName(btm.fName);
            }
            return list;
        } catch (PLException e) {
            e.printStackTrace();
            // On PLException the partial chain is dropped and null is returned; getCommonFBtmNames
            // treats that the same as having no ancestors.
            return null;
        }
    }

    /**
     * 获取指定类型中的值
     *
     * @param other
     * @param type
     * @return
     */
    public static String getOtherValueByType(String other, String type) {
        // Reads a value from a ';'-separated "other" string. The first segment whose text contains
        // type anywhere wins, and the value starts two characters past that segment's first '='.
        // For example, "length = 100;accuracy = 2" with type "length" gives "100". Returns null
        // when no segment matches.
        String[] otherArray = other.split(";");

        for (int i = 0; i < otherArray.length; i++) {
            String otherValue = otherArray[i];
            if (otherValue.contains(type)) {
                return otherValue.substring(otherValue.indexOf("=") + 2, otherValue.length());
            }
        }
        return null;
    }

    /**
     * 获取用于建表的语句
     *
     * @param abItem
     * @return
     */
    public static String getAbSql(AttributeDef abItem) {
        // Builds one column definition ending in ",\n\t" so that fragments for several attributes
        // can be concatenated in sequence. A null item or an unrecognized vtDataType yields an
        // empty string.
        String sql = "";
        if (abItem == null)
            return sql;

        String abName = abItem.name;
        String vtType = abItem.vtDataType;
        String other = abItem.other;
        String defValue = abItem.defValue;

        // Strings become VARCHAR2 with a length of 50 unless "other" supplies one. For example,
        // name "code", other "length = 100" and defValue "A" give "CODE VARCHAR2(100) default
        // 'A',\n\t".
        if (vtType.equals("VTString")) {
            int length = 50;
            String lengthStr = getOtherValueByType(other, "length");
            if (lengthStr != null && !lengthStr.equals(""))
                length = Integer.valueOf(lengthStr);
            sql += abName.toUpperCase() + " VARCHAR2(" + length + ")";
            // A default is added only when defValue is non-empty; string and boolean defaults are
            // quoted, numeric defaults are not.
            if (!defValue.equals(""))
                sql += " default '" + defValue + "'";

            sql += ",\n\t";
        } else if (vtType.equals("VTInteger") || vtType.equals("VTLong")) {
            // VTInteger and VTLong share an unsized NUMBER column.
            sql += abName.toUpperCase() + " NUMBER";
            if (!defValue.equals(""))
                sql += " default " + defValue;

            sql += ",\n\t";
        } else if (vtType.equals("VTDouble")) {
            // Doubles become NUMBER(length, accuracy) with defaults of 20 and 2. For example,
            // other "length = 10;accuracy = 4" gives NUMBER(10, 4).
            int length = 20;
            String lengthStr = getOtherValueByType(other, "length");
            if (lengthStr != null && !lengthStr.equals(""))
                length = Integer.valueOf(lengthStr);

            int accuracy = 2;
            String accuracyStr = getOtherValueByType(other, "accuracy");
            if (accuracyStr != null && !accuracyStr.equals(""))
                accuracy = Integer.valueOf(accuracyStr);
            sql += abName.toUpperCase() + " NUMBER(" + length + ", " + accuracy + ")";
            if (!defValue.equals(""))
                sql += " default " + defValue;

            sql += ",\n\t";
        } else if (vtType.equals("VTBoolean")) {
            // Booleans are stored as text in VARCHAR2(8), with a quoted default.
            sql += abName.toUpperCase() + " VARCHAR2(8)";
            if (!defValue.equals(""))
                sql += " default '" + defValue + "'";

            sql += ",\n\t";
        } else if (vtType.equals("VTImage")) {
            // VTImage, VTNote and VTFilePath use VARCHAR2(255); these and the date, time and CLOB
            // types below ignore defValue.
            sql += abName.toUpperCase() + " VARCHAR2(255)";

            sql += ",\n\t";
        } else if (vtType.equals("VTDate")) {
            sql += abName.toUpperCase() + " DATE";

            sql += ",\n\t";
        } else if (vtType.equals("VTTime")) {
            sql += abName.toUpperCase() + " TIMESTAMP";

            sql += ",\n\t";
        } else if (vtType.equals("VTDateTime")) {
            sql += abName.toUpperCase() + " TIMESTAMP";

            sql += ",\n\t";
        } else if (vtType.equals("VTNote")) {
            sql += abName.toUpperCase() + " VARCHAR2(255)";

            sql += ",\n\t";
        } else if (vtType.equals("VTFilePath")) {
            sql += abName.toUpperCase() + " VARCHAR2(255)";

            sql += ",\n\t";
        } else if (vtType.equals("VTClob")) {
            sql += abName.toUpperCase() + " CLOB";

            sql += ",\n\t";
        }

        return sql;
    }

    /**
     * 数组转list
     *
     * @param array
     * @return
     */
    public List<String> parseArrayToList(String[] array) {
        // Copies into a new mutable ArrayList; a null array throws NullPointerException.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * 数组转list
     *
     * @param array
     * @return
     */
    public List<Integer> parseArrayToList(int[] array) {
        // Same as the String overload, boxing each int.
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * 数组转换成字符串(格式: xxx,xxx)
     *
     * @param array
     * @return
     */
    public static String arrayTOString(String[] array) {
        // Joins elements with ','; a null or empty array gives an empty string.
        String result = "";
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                result += array[i];
                result += ",";
            }
            // Cuts at the last comma, which is always the one appended after the final element.
            // For example, ["a","b"] becomes "a,b," and then "a,b".
            result = result.substring(0, result.lastIndexOf(","));
            return result;
        }
        return result;
    }

    /**
     * 输出指定业务类型（含属性、生命周期、版本规则）。
     *
     * @param dir 输出的目录
     * @param bts
     * @return
     */
    public static boolean expData(String dir, BizType[] bts) {
        // The sets collect distinct dependency names across all exported types, so each attribute,
        // lifecycle and version rule is exported once even when several types share it.
        Set<String> attNameSet = new HashSet<String>();
        Set<String> lcNameSet = new HashSet<String>();
        Set<String> vrNameSet = new HashSet<String>();
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // mkdir creates only the last directory level, and its result is not checked; a
            // missing parent shows up as an IOException when the file is opened.
            new File(dir).mkdir();
            // bt.txt is overwritten on every export.
            File file = new File(dir + "/bt.txt");
            fos = new FileOutputStream(file);
            osw = new OutputStreamWriter(fos, "utf-8");
            bw = new BufferedWriter(osw);

            for (BizType bt : bts) {
                String[] apNames = bt.apNameArray;
                if (apNames.length > 0)
                    attNameSet.addAll(Arrays.asList(apNames));

                // Both the primary lifeCycle and every entry in lifeCycles are gathered for
                // export.
                if (!bt.lifeCycle.equals(""))
                    lcNameSet.add(bt.lifeCycle);
                String[] lifeCycles = bt.lifeCycles;
                for (String lcName : lifeCycles) {
                    lcNameSet.add(lcName);
                }

                // Version rules are gathered from revRuleName only.
                if (!bt.revRuleName.equals(""))
                    vrNameSet.add(bt.revRuleName);

                // Each type gets one summary line in bt.txt and a full XML file named by its oid;
                // getBTFromFile pairs the two through that oid.
                String text = getObjectText(bt);
                bw.write(text);
                bw.newLine();

                FileOutputStream fo = null;
                OutputStreamWriter pw = null;
                BufferedWriter clobBW = null;
                // A write failure for one type's XML file is printed, and the loop continues with
                // the next type.
                try {
                    new File(dir + "/bt").mkdir();
                    File clobFile = new File(dir + "/bt/" + bt.oid + ".xml");
                    fo = new FileOutputStream(clobFile);
                    pw = new OutputStreamWriter(fo, "utf-8");
                    clobBW = new BufferedWriter(pw);
                    // The XML declaration is written ahead of the body from getXmlText.
                    clobBW.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");

                    String clobText = getXmlText(bt);
                    clobBW.write(clobText);
                    clobBW.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } finally {
                    try {
                        if (clobBW != null) {
                            fo.close();
                            pw.close();
                            clobBW.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Flushed before the dependency exports, which may take time or fail.
            bw.flush();

            //将属性名转换为属性列表
            AttributeDef[] abs = ApProvider.getAttribItemsByNames(attNameSet.toArray(new String[]{}));
            // Attribute names are resolved into definitions and exported into the same directory.
            boolean apFlag = ApProvider.expData(dir, abs);

            //将生命周期名转换为生命周期列表
            List<LifeCycle> lcs = new ArrayList<LifeCycle>();
            for (String lcName : lcNameSet) {
                // One remote call per lifecycle name; a PLException here jumps to the outer catch,
                // so the remaining exports are skipped and false is returned.
                LifeCycle lifeCycle = LifeCycleProvider.getInstance().getService().getLifeCycle(lcName);
                lcs.add(lifeCycle);
            }
            boolean lcFlag = LifeCycleProvider.getInstance().expData(dir, lcs.toArray(new LifeCycle[]{}));

            //将版本规则名转换为版本规则列表
            List<VersionRule> vrs = new ArrayList<VersionRule>();
            for (String vrName : vrNameSet) {
                // Same per-name lookup for version rules, with the same failure path.
                VersionRule vr = VersionRuleProvider.getInstance().getService().getVersionRule(vrName);
                vrs.add(vr);
            }
            boolean vrFlag = VersionRuleProvider.getInstance().expData(dir, vrs.toArray(new VersionRule[]{}));

            // Non-short-circuit '&' is used, so all three flags are combined. The method returns
            // the combined result, so a failed lifecycle or version-rule export returns false.
            if (!(apFlag & lcFlag & vrFlag)) {
                System.out.println("**************业务类型导出失败************");
            } else {
                System.out.println("**************业务类型导出成功************");
            }
            return apFlag & lcFlag & vrFlag;
        } catch (IOException e) {
            // IOException and PLException are printed and control falls through to return false
            // after the finally block closes the writers.
            e.printStackTrace();
        } catch (PLException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes only when bw exists, which means all three streams were opened.
                if (bw != null) {
                    fos.close();
                    osw.close();
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 返回业务类型对象内容
     *
     * @param bt
     * @return
     */
    public static String getObjectText(BizType bt) {
        // Fields are written as key:value pairs separated by ','. getMapFormText parses this line
        // back, so a value containing ',' followed by a word and ':' will not round-trip.
        StringBuilder stb = new StringBuilder("{");
        // The line is wrapped in braces so getMapFormText accepts it. ts, createTime and
        // modifyTime are written as plain numbers and read back with Long.valueOf. A written line
        // looks like {oid:…,name:…,…,modifyTime:…}.
        stb.append("oid:" + bt.oid + ",");
        stb.append("name:" + bt.name + ",");
        stb.append("label:" + bt.label + ",");
        stb.append("description:" + bt.description + ",");
        stb.append("ts:" + bt.ts + ",");
        stb.append("creator:" + bt.creator + ",");
        stb.append("createTime:" + bt.createTime + ",");
        stb.append("modifier:" + bt.modifier + ",");
        stb.append("modifyTime:" + bt.modifyTime);
        stb.append("}");
        return stb.toString();
    }

    /**
     * 返回业务类型对象属性内容
     *
     * @param o
     * @return
     */
    public static String getXmlText(BizType o) {
        // The arrays are joined with ',' for the XML, and setBTValueFormDoc splits them on ','
        // again, so names must not contain commas. The label and description are XML-escaped, and
        // the reader restores them on import.
        String apNameArray = arrayTOString(o.apNameArray);
        String lifeCycles = arrayTOString(o.lifeCycles);

        // Only label and description are escaped; the other fields are inserted as they are. oid,
        // ts and the creator and modifier data are left out because bt.txt carries them.
        StringBuilder stb = new StringBuilder("<btm>");
        stb.append("<name>" + o.name + "</name>");
        stb.append("<label>" + escapeXml(o.label) + "</label>");
        stb.append("<description>" + escapeXml(o.description) + "</description>");
        stb.append("<isAbstract>" + o.isAbstract + "</isAbstract>");
        stb.append("<shape>" + o.shape + "</shape>");
        stb.append("<implClass>" + o.implClass + "</implClass>");
        stb.append("<fName>" + o.fName + "</fName>");
        stb.append("<lifeCycle>" + o.lifeCycle + "</lifeCycle>");
        stb.append("<imageName>" + o.imageName + "</imageName>");
        stb.append("<revLevel>" + o.revLevel + "</revLevel>");
        stb.append("<revRuleName>" + o.revRuleName + "</revRuleName>");
        stb.append("<revInput>" + o.revInput + "</revInput>");
        stb.append("<delimiter>" + o.delimiter + "</delimiter>");
        stb.append("<verRuleName>" + o.verRuleName + "</verRuleName>");
        stb.append("<apNameArray>" + apNameArray + "</apNameArray>");
        stb.append("<lifeCycles>" + lifeCycles + "</lifeCycles>");
        stb.append("</btm>");

        return stb.toString();
    }

    /**
     * Replaces '&' first so the entities added by the later replacements are not escaped a second
     * time. Null passes through, so appending it writes the text "null".
     */
    private static String escapeXml(String s) {
        if (s == null)
            return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 从文件中获取业务类型数据
     *
     * @param dir
     * @return
     */
    public static List<BizType> getBTFromFile(String dir) {
        // Reads bt.txt one line per type. A record with no oid, or with no matching bt/<oid>.xml,
        // stops the reading, and the types read before it are still returned.
        File file = new File(dir + "/bt.txt");
        List<BizType> list = new ArrayList<BizType>();
        FileInputStream fis = null;
        InputStreamReader isw = null;
        BufferedReader br = null;

        try {
            fis = new FileInputStream(file);
            isw = new InputStreamReader(fis, "utf-8");
            br = new BufferedReader(isw);
            String line = null;
            while ((line = br.readLine()) != null) {
                Map<String, String> map = getMapFormText(line);
                String oid = map.get("oid");
                //遇到错误记录时停止读取
                if (oid == null || oid.equals("")) {
                    System.out.println(dir + "bt.txt中存在oid为空的错误记录");
                    break;
                }

                File contentFile = new File(dir + "/bt/" + oid + ".xml");
                if (!contentFile.exists()) {
                    System.out.println(dir + "/bt/" + oid + ".xml不存在");
                    break;
                }

                BizType bt = new BizType();
                bt.oid = oid;
                bt.name = map.get("name");
                bt.label = map.get("label");
                bt.description = map.get("description");
                // ts, createTime and modifyTime must be present and numeric; otherwise
                // Long.valueOf throws NumberFormatException, which this method does not catch.
                bt.ts = Long.valueOf(map.get("ts"));
                bt.creator = map.get("creator");
                bt.createTime = Long.valueOf(map.get("createTime"));
                bt.modifier = map.get("modifier");
                bt.modifyTime = Long.valueOf(map.get("modifyTime"));

                // A new reader is created for each file. The feature makes parsing reject any
                // document with a DOCTYPE declaration. If the parser does not support the feature,
                // the SAXException is printed and parsing continues without it.
                SAXReader saxReader = new SAXReader();
                saxReader.setEncoding("utf-8");
                try {
                    saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (SAXException e) {
                    e.printStackTrace();
                }
                // Malformed XML throws DocumentException, which reaches the outer catch; the
                // method then returns null and the types already read are discarded.
                Document document = saxReader.read(contentFile);

                // The XML supplies the structural fields, while name, label and description come
                // from the bt.txt line.
                setBTValueFormDoc(bt, document.getRootElement());

                list.add(bt);
            }

            return list;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } finally {
            // Closes only when br exists, meaning all three streams were opened.
            if (br != null) {
                try {
                    fis.close();
                    isw.close();
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * 从文本文件中获取Map
     */
    public static Map<String, String> getMapFormText(String text) {
        text = text.trim();
        // Lines not wrapped in braces give null rather than an empty map.
        if (!text.startsWith("{") || !text.endsWith("}"))
            return null;

        //键值对之间用","分隔
        Map<String, String> map = new HashMap<String, String>();
        // Pairs are split only at a ',' that is followed by a key and ':', and each key is split
        // from its value at the first ':' only, so a description "a,b" or a time "10:30" is kept.
        text = text.substring(1, text.length() - 1);
        // For example, "{oid:1,name:a,b,ts:5}" is stripped to "oid:1,name:a,b,ts:5" and split into
        // "oid:1", "name:a,b" and "ts:5", because ",b" is not followed by a key and ':'.
        String[] kvs = text.split(",(?=\\s*\\w+\\s*:)");
        for (String kv : kvs) {
            String[] kv_ = kv.split(":", 2);
            // A pair with no ':' is stored with an empty value. If a key repeats, the later value
            // replaces the earlier one.
            if (kv_.length == 1)
                map.put(kv_[0].trim(), "");
            else
                map.put(kv_[0].trim(), kv_[1].trim());
        }
        return map;
    }

    /**
     * 从元素中获取值
     *
     * @param bt
     * @param element
     */
    public static void setBTValueFormDoc(BizType bt, Element element) {
        // elementText returns null for a missing child, so each absent element falls back to
        // false, "", 0 or an empty array. Present text is used as it is.
        String value = element.elementText("isAbstract");
        bt.isAbstract = (value == null) ? false : Boolean.valueOf(value);

        value = element.elementText("fName");
        bt.fName = (value == null) ? "" : value;

        value = element.elementText("implClass");
        bt.implClass = (value == null) ? "" : value;

        value = element.elementText("shape");
        bt.shape = (value == null) ? "" : value;

        value = element.elementText("lifeCycle");
        bt.lifeCycle = (value == null) ? "" : value;

        value = element.elementText("lifeCycles");
        if (value == null || value.equals(""))
            bt.lifeCycles = new String[]{};
        else
            bt.lifeCycles = value.trim().split(",");

        value = element.elementText("imageName");
        bt.imageName = (value == null) ? "" : value;

        value = element.elementText("revLevel");
        // revLevel and verRuleName are parsed as short; non-numeric text throws
        // NumberFormatException, which is not caught here.
        bt.revLevel = (value == null) ? 0 : Short.valueOf(value);

        value = element.elementText("revRuleName");
        bt.revRuleName = (value == null) ? "" : value;

        value = element.elementText("revInput");
        bt.revInput = (value == null) ? false : Boolean.valueOf(value);

        value = element.elementText("delimiter");
        bt.delimiter = (value == null) ? "" : value;

        value = element.elementText("verRuleName");
        bt.verRuleName = (value == null) ? 0 : Short.valueOf(value);

        value = element.elementText("apNameArray");
        if (value == null || value.equals(""))
            bt.apNameArray = new String[]{};
        else
            bt.apNameArray = value.trim().split(",");
    }

    /**
     * 导入指定业务类型（含属性、生命周期、版本规则）。如果数据库中存在指定名称的业务类型，则覆盖数据库中的业务类型。
     *
     * @param dir 导入的文件目录
     * @param bts
     * @return
     */
    public static boolean impData(String dir, BizType[] bts) {
        // Dependencies are imported before the types that use them: attributes, then version
        // rules, then lifecycles. Any failing stage returns false before a single type is written.
        // The dependency lists are read from dir regardless of which types are in bts.
        try {
            //导入属性
            List<AttributeDef> atts = ApProvider.getAttFromFile(dir);
            // All attributes found in dir are imported, not only those named by bts.
            boolean attFlag = ApProvider.impData(dir, atts.toArray(new AttributeDef[]{}));
            if (!attFlag) {
                System.out.println("业务类型使用的属性导入失败。导入中止。");
                return false;
            }

            //导入版本规则
            List<VersionRule> vrs = VersionRuleProvider.getInstance().getVRsFromFile(dir);
            boolean vrFlag = VersionRuleProvider.getInstance().impData(vrs.toArray(new VersionRule[0]));
            if (!vrFlag) {
                System.out.println("业务类型使用的版本规则导入失败。导入中止。");
                return false;
            }

            //导入生命周期
            List<LifeCycle> lcs = LifeCycleProvider.getInstance().getLCFromFile(dir);
            boolean lcFlag = LifeCycleProvider.getInstance().impData(dir, lcs.toArray(new LifeCycle[0]));
            if (!lcFlag) {
                System.out.println("业务类型使用的生命周期导入失败。导入中止。");
                return false;
            }

            //导入业务类型
            for (BizType bt : bts) {
                //先删除后添加
                BizType existingBt = getService().getBizTypeByName(bt.name);
                // When the service returns a type whose oid is non-empty, that type is deleted and
                // bt is added in its place; otherwise bt is only added.
                if (!existingBt.oid.equals("")) {
                    getService().deleteBizType(existingBt);
                    getService().addBizType(bt);
                    System.out.println(bt.name + "在数据库中已经存在， 覆盖。");
                } else {
                    // A PLException at any point in this loop returns false, but the types already
                    // processed stay written.
                    getService().addBizType(bt);
                }
            }
            return true;
        } catch (PLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 为业务类型中属性增加索引
     *
     * @param typeName  业务类型名
     * @param indexAttr 要添加索引的属性名列表
     */
    public boolean addIndex(String typeName, String[] indexAttr) {
        try {
            // Returns the service's own result, or false on PLException.
            return getService().addIndex(typeName, indexAttr);
        } catch (PLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除业务类型中的属性的索引
     *
     * @param typeName  业务类型名
     * @param indexAttr 要删除索引的属性名列表
     */
    public boolean dropIndex(String typeName, String[] indexAttr) {
        try {
            // Same contract as addIndex: the service result, or false on PLException.
            return getService().dropIndex(typeName, indexAttr);
        } catch (PLException e) {
            e.printStackTrace();
            return false;
        }
    }
}

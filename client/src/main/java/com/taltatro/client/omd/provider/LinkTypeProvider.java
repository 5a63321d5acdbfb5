/*
 * Client-side wrapper around the remote link type service, plus a file-based export and import of
 * link type definitions. Lookups go through getService, which fetches the service proxy on each
 * call, and most lookups print and swallow exceptions, returning null or an empty value. Export
 * writes one brace-delimited summary line per link type to lt.txt and the full definition to
 * lt/<oid>.xml, then exports the attributes and business types those link types reference through
 * ApProvider and BtmProvider. Import reverses this: getLTFromFile pairs each lt.txt line with its
 * XML file, and impData loads attributes and business types before it writes the link types back.
 */
package com.taltatro.client.omd.provider;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.ltm.LinkTypeServicePrx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class LinkTypeProvider {
	/**
	 * Lazily created shared instance handed out by getInstance.
	 */
	private static LinkTypeProvider linkTypeProvider = null;
	private static LinkTypeServicePrx linkTypeService = null;
	public static DateFormat tsDF = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm:ss.SSS");
	public static DateFormat timeDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static LinkTypeProvider getInstance() {
		if(linkTypeProvider==null)
			linkTypeProvider = new LinkTypeProvider();
		return linkTypeProvider;
	}
	/**
	 * Returns the system attribute names from the service, or null when the call throws.
	 */
	public String[] getSysAttributes(){
		try {
			return getService().getSysAttributeNames();
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * No exception handling here, so anything the service call throws reaches the caller.
	 */
	public AttributeDef[] getSysAttribItems(){
		return getService().getSysAttributeDefs();
	}
	/**
	 * Matching ignores case because the name is uppercased first: the listed identity, versioning,
	 * lifecycle and endpoint names give "VTString", the two sequence names give "VTInteger" and
	 * the time names give "VTDateTime". Any other name is resolved by ApProvider, which receives
	 * it with its original casing. For example "createTime" becomes "CREATETIME" and yields
	 * "VTDateTime". A null name throws NullPointerException at toUpperCase.
	 */
	public String getAbItemDataType(String abName)
	  {
	    String dataType = null;
	    String abUpperName = abName.toUpperCase();
	    if ((abUpperName.equals("OID")) || 
	      (abUpperName.equals("REVISIONOID")) || 
	      (abUpperName.equals("NAMEOID")) || 
	      (abUpperName.equals("BTMNAME")) || 
	      (abUpperName.equals("CREATOR")) || 
	      (abUpperName.equals("LASTMODIFIER")) || 
	      (abUpperName.equals("REVISIONRULE")) || 
	      (abUpperName.equals("VERSIONRULE")) || 
	      (abUpperName.equals("REVISIONVALUE")) || 
	      (abUpperName.equals("VERSIONVALUE")) || 
	      (abUpperName.equals("LCTID")) || 
	      (abUpperName.equals("LCSTATUS")) || 
	      (abUpperName.equals("ID")) || 
	      (abUpperName.equals("NAME")) || 
	      (abUpperName.equals("DESCRIPTION")) || 
	      (abUpperName.equals("OWNER")) || 
	      (abUpperName.equals("CHECKINBY")) || 
	      (abUpperName.equals("CHECKOUTBY")) || 
	      (abUpperName.equals("COPYFROMVERSION")) || 
	      (abUpperName.equals("ISLASTR")) || 
	      (abUpperName.equals("ISFIRSTR")) || 
	      (abUpperName.equals("ISLASTV")) || 
	      (abUpperName.equals("ISFIRSTV")) || 
	      (abUpperName.equals("F_OID")) || 
	      (abUpperName.equals("F_REVISIONOID")) || 
	      (abUpperName.equals("F_NAMEOID")) || 
	      (abUpperName.equals("F_BTWNAME")) || 
	      (abUpperName.equals("T_OID")) || 
	      (abUpperName.equals("T_REVISIONOID")) || 
	      (abUpperName.equals("T_NAMEOID")) || 
	      (abUpperName.equals("T_BTWNAME"))) {
	      dataType = "VTString";
	    }
	    else if ((abUpperName.equals("REVISIONSEQ")) || 
	      (abUpperName.equals("VERSIONSEQ"))) {
	      dataType = "VTInteger";
	    }
	    else if ((abUpperName.equals("CREATETIME")) || 
	      (abUpperName.equals("LASTMODIFYTIME")) || 
	      (abUpperName.equals("TS")) || 
	      (abUpperName.equals("CHECKINTIME")) || 
	      (abUpperName.equals("CHECKOUTTIME")))
	    {
	      dataType = "VTDateTime";
	    }
	    else {
	      dataType = ApProvider.getAbItemDataType(abName);
	    }
	    return dataType;
	  }
	/**
	 * Raw link type data from the service, or an empty string when the call throws.
	 */
	public String getLTData(){
		String content = "";
		try {
			content =  getService().getLTData();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return content;
	}

	/**
	 * Returns null when the service raises PLException.
	 */
	public LinkType[] getLinkTypes(){
		LinkType[] linkTypes = null;
		try {
			linkTypes = getService().getLinkTypes();
		} catch ( PLException e) {
			e.printStackTrace();
		} 
		return linkTypes;
	}
	/**
	 * Fetches every link type and scans for an exact, case-sensitive name match; returns null when
	 * none matches or the call fails.
	 */
	public LinkType getLinkTypeByName(String name){
		LinkType[] linkTypes = null;
		try {
			linkTypes = getService().getLinkTypes();
			for (LinkType lt : linkTypes) {
				if(lt.name.equals(name))
					return lt;
			}
		} catch ( PLException e) {
			e.printStackTrace();
		} 
		return null;
	}

	/**
	 * Passes the business type name and direction straight to the service; returns null on
	 * failure.
	 */
	public LinkType[] getLinkTypeByBtmName(String btmName, String direction){
		LinkType[] linkTypes = null;
		try {
			linkTypes = getService().getLinkTypeByBtmName(btmName, direction);
		} catch ( PLException e) {
			e.printStackTrace();
		} 
		return linkTypes;
	}
	/**
	 * Asks ServiceProvider for the proxy on every call rather than caching it; if that throws, the
	 * static linkTypeService field is returned instead.
	 */
	public LinkTypeServicePrx getService(){
		try {
			return ServiceProvider.getOMDService().getLinkTypeService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return linkTypeService;
	}
	
	/**
	 * 从以分号分隔的字符串中取相应类型的值
	 * @param other 以分号分隔的字符串
	 * @param type 类型的名称
	 * @return String 从“=”后第二个字符起的值
	 */
	public String getOtherValueByType(String other, String type){
		String[] otherArray = other.split(";");
		for (int i = 0; i < otherArray.length; i++) {
			String otherValue = otherArray[i];
			// Matching is a substring test, so the first entry containing type anywhere wins, and
			// the value starts two characters after its first "=": for "a= x;b= y" with type "b",
			// the entry "b= y" has "=" at index 1, so the result is the substring from index 3,
			// "y".
			if(otherValue.contains(type))
				return otherValue.substring(otherValue.indexOf("=")+2, otherValue.length());
		}
		return null;
	}
	/**
	 * 变换数组为list
	 * @param array 数组
	 * @return list
	 */
	public List<String> parseArrayToList(String[] array){
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}
	/**
	 * 判断链接类型是否包含业务类型名称
	 * @param link 链接类型
	 * @param btmName 业务类型名称
	 * @return 是否包含
	 */
	public boolean containsBtm(LinkType link, String btmName){
		// Compares case-insensitively, checking source-side business types first and then
		// target-side ones, and stops at the first match.
		String[] btms = link.btmItemsFrom;
		for (int i = 0; i < btms.length; i++) {
			if(btmName.equalsIgnoreCase(btms[i]))
				return true;
		}
		btms = link.btmItemsTo;
		for (int i = 0; i < btms.length; i++) {
			if(btmName.equalsIgnoreCase(btms[i]))
				return true;
		}
		return false;
	}
	/**
	 * 获取所有属性名称（系统属性加扩展属性）
	 * @param link 链接类型
	 * @return 属性名称列表
	 */
	public List<String> getAllAbNames(LinkType link){
		// System attribute names come first, followed by the link type's own attribute names;
		// names present in both lists appear twice.
		List<String> abList = new ArrayList<String>();
		String[] sysAttributeNames = getService().getSysAttributeNames();
		for (String attr : sysAttributeNames) {
			abList.add(attr);
		}
		String[] abNames = getAbNames(link);
		for (int i = 0; i < abNames.length; i++) {
			abList.add(abNames[i]);
		}
		return abList;
	}
	/**
	 * 按链接类型获取扩展属性名称
	 * @param link 链接类型
	 * @return  属性名称
	 */
	public String[] getAbNames(LinkType link){
		return link.attributes;
	}
	public AttributeDef[] getLTAbItems(String linkTypeName){
		// Expects a link type with this name to exist, since getLinkTypeByName returns null
		// otherwise and reading its attributes would then throw.
		LinkType linkType = getLinkTypeByName(linkTypeName);
		if(linkType.attributes==null||linkType.attributes.length==0)
			return new AttributeDef[0];
		return ApProvider.getAttribItemsByNames(linkType.attributes);
	}
	/**
	 * Returns true only when both the attribute export and the business type export report
	 * success; an IOException while writing lt.txt returns false. Names are gathered in sets so
	 * each referenced attribute or business type is exported once, even when several link types
	 * share it.
	 */
	public boolean expData(String dir, LinkType[] lts){
		Set<String> attNameSet = new HashSet<String>();
		Set<String> btNameSet = new HashSet<String>();
		BufferedWriter bw = null;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			File file = new File(dir+"/lt.txt");
			File ltFile = new File(dir+"/lt");
			ltFile.mkdir();
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos, "utf-8");
			bw = new BufferedWriter(osw);
			for (LinkType lt : lts) {
				String[] apNames = lt.attributes;
				if(apNames.length>0)
					attNameSet.addAll(Arrays.asList(apNames));
				for (String btName : lt.btmItemsFrom) {
					btNameSet.add(btName);
				}
				for (String btName : lt.btmItemsTo) {
					btNameSet.add(btName);
				} 
				// Summary line in the format that getMapFormText parses back on import.
				String text = getObjectText(lt);
				bw.write(text);
				bw.newLine();
				
				// each link type's details go to their own xml file under lt/
				BufferedWriter clobBW = null;
				FileOutputStream fo = null;
				OutputStreamWriter pw = null;
				try {
					// Naming the file by oid is how getLTFromFile later finds the details for each
					// summary line. A failure on one XML file is printed, and the loop continues
					// with the next link type.
					File clobFile = new File(dir+"/lt/"+lt.oid+".xml");
					fo = new FileOutputStream(clobFile);
					pw = new OutputStreamWriter(fo, "utf-8");
					clobBW = new BufferedWriter(pw);
					clobBW.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
					clobBW.write(getXmlText(lt));
					clobBW.flush();
				} catch (IOException e) {
					e.printStackTrace();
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
			// Pushes the buffered summary lines to lt.txt; the finally block closes the raw stream
			// before the writer, so the text must be flushed here.
			bw.flush();
			AttributeDef[] abs = ApProvider.getAttribItemsByNames(attNameSet.toArray(new String[0]));
			boolean apFlag = ApProvider.expData(dir, abs);
			
			List<BizType> bts = new ArrayList<BizType>();
			for (String btName : btNameSet) {
				BizType bt = BtmProvider.getBtmItemByName(btName);
				bts.add(bt);
			}
			boolean btFlag = BtmProvider.expData(dir, bts.toArray(new BizType[0]));
			if(apFlag&btFlag){
				System.out.println("**************链接类型导出成功************");
			}else{
				System.out.println("**************链接类型导出失败************");
			}
			return apFlag&btFlag;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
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
	 * Produces "{oid:...,name:...,...,modifyTime:...}" as comma-separated key:value pairs with no
	 * escaping; the tag field is written under the key label.
	 */
	public String getObjectText(LinkType lt){
		StringBuilder stb = new StringBuilder("{");
		stb.append("oid:" + lt.oid+",");
		stb.append("name:" + lt.name+",");
		stb.append("label:" + lt.tag+",");
		stb.append("description:" + lt.description+",");
		stb.append("ts:" + lt.ts+",");		
		stb.append("creator:" +lt.creator+",");
		stb.append("createTime:" + lt.createTime+",");
		stb.append("modifier:" +lt.modifier+",");
		stb.append("modifyTime:" + lt.modifyTime);
		stb.append("}");
		return stb.toString();
	}
	/**
	 * Map keys, matching the keys getObjectText writes.
	 */
	private static final String OID = "oid";
	private static final String NAME = "name";
	private static final String LABEL = "label";
	private static final String DESCRIPTION = "description";
	private static final String TS = "ts";
	private static final String CREATOR = "creator";
	private static final String CREATETIME = "createTime";
	private static final String MODIFIER = "modifier";
	private static final String MODIFYTIME = "modifyTime";
	
	/**
	 * Emits one element per from and to business type and one per attribute; values are not
	 * escaped. Tag names must stay in step with the constants that setLTValueFormDoc reads.
	 */
	public String getXmlText(LinkType lt){
		StringBuilder stb = new StringBuilder("<linkType>");
		stb.append("<name>" + lt.name+"</name>");
		stb.append("<tag>" + lt.tag+"</tag>");
		stb.append("<description>" + lt.description+"</description>");
		for (String btmFrom : lt.btmItemsFrom) {
			stb.append("<btmFrom>" + btmFrom+"</btmFrom>");
		}
		for (String btmTo : lt.btmItemsTo) {
			stb.append("<btmTo>" + btmTo+"</btmTo>");
		}
		stb.append("<primitivesFrom>" + lt.primitivesFrom+"</primitivesFrom>");		
		stb.append("<primitivesTo>" +lt.primitivesTo+"</primitivesTo>");
		stb.append("<relationFrom>" + lt.relationFrom+"</relationFrom>");
		stb.append("<relationTo>" + lt.relationTo+"</relationTo>");
		stb.append("<relation>" + lt.relation+"</relation>");
		stb.append("<implClass>" + lt.implClass+"</implClass>");
		stb.append("<shape>" + lt.shape+"</shape>");
		for (String attibute : lt.attributes) {
			stb.append("<attibute>" +attibute+"</attibute>");
		}
		stb.append("</linkType>");
		return stb.toString();
	}
	/**
	 * Lines with an empty oid, or with no matching XML file inside the lt folder, are reported and
	 * skipped. Returns null if lt.txt cannot be opened or read, or if any XML file fails to parse;
	 * in that case link types already read are discarded.
	 */
	public List<LinkType> getLTFromFile(String dir){
		File file = new File(dir+"/lt.txt");
		List<LinkType> list = new ArrayList<LinkType>();
		BufferedReader br = null;
		FileInputStream fo = null;
		InputStreamReader isw = null;
		try {
			fo = new FileInputStream(file);
			isw = new InputStreamReader(fo, "utf-8");
			br = new BufferedReader(isw);
			String str = null;
			while((str = br.readLine()) != null){
				// Each line must be in the brace form that getObjectText writes, otherwise the map
				// is null. The ts, createTime and modifyTime values must be numeric, because
				// Long.valueOf throws NumberFormatException, which is not caught here.
				Map<String, String> map = getMapFormText(str);
				String oid = map.get(OID);
				if(oid!=null&&!oid.equals("")){
					File contentFile = new File(dir+"/lt/"+oid+".xml");
					// The oid comes from the text file, so the resolved path is checked to stay
					// within the lt folder before it is read.
					if(isInsideDir(new File(dir+"/lt"), contentFile) && contentFile.exists()){
						LinkType lt = new LinkType();
						lt.oid = oid;
						lt.name = map.get(NAME);
						lt.tag = map.get(LABEL);
						lt.description = map.get(DESCRIPTION);
						lt.ts=Long.valueOf(map.get(TS));
						lt.creator = map.get(CREATOR);
						lt.createTime =Long.valueOf(map.get(CREATETIME));
						lt.modifier = map.get(MODIFIER);
						lt.modifyTime = Long.valueOf(map.get(MODIFYTIME));
						
						SAXReader sa = new SAXReader();
						sa.setEncoding("utf-8");
						Document document = sa.read(contentFile);
						setLTValueFormDoc(lt, document.getRootElement());
						list.add(lt);
					}else
						System.out.println(dir+"/lt/"+oid+".xml不存在");
				}else
					System.out.println(dir+"bt.txt中存在oid为空的错误记录");
			}
			return list;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally{
			if(br!=null)
				try {
					fo.close();
					isw.close();
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}
	/**
	 * Compares canonical paths, which resolve ".." segments and, where the platform supports it,
	 * symbolic links. The separator appended to the base keeps a sibling such as "lt2/x.xml" from
	 * passing as inside "lt". An I/O error while resolving counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File file){
		try {
			String basePath = baseDir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Returns null when the trimmed line isn't wrapped in braces.
	 */
	public Map<String, String> getMapFormText(String str){
		str = str.trim();
		if(str.startsWith("{")&&str.endsWith("}")){
			Map<String, String> map = new HashMap<String, String>();
			str = str.substring(1, str.length()-1);
			// Splits only at commas followed by a known key and a colon, so commas inside values
			// survive: "{oid:1,description:a,b,ts:5}" gives description "a,b" and ts "5".
			String[] kvs = str.split(",(?=(?:oid|name|label|description|ts|creator|createTime|modifier|modifyTime):)");
			for (String kv : kvs) {
				// A limit of 2 keeps any colons inside the value, and a piece with no colon maps
				// its key to an empty string.
				String[] kv_ = kv.split(":", 2);
				if(kv_.length==1)
					map.put(kv_[0].trim(), "");
				else	
					map.put(kv_[0].trim(), kv_[1].trim());
			}
			return map;
		}
		return null;

	}
	private static final String BTM_FROM = "btmFrom";
	private static final String BTM_TO = "btmTo";
	private static final String PRI_FROM = "primitivesFrom";
	private static final String PRI_TO = "primitivesTo";
	private static final String REL_FROM = "relationFrom";
	private static final String REL_TO = "relationTo";
	private static final String REL_TYPE = "relation";
	private static final String IMP_CLASS = "implClass";
	private static final String SHAPE = "shape";
	private static final String ATTIBUTE = "attibute";


	
	/**
	 * Reads the root element written by getXmlText. Repeated elements become arrays in document
	 * order, possibly empty, and a missing single element becomes an empty string rather than
	 * null.
	 */
	public void setLTValueFormDoc(LinkType lt, Element element ){
		List<Element> fromElements = element.elements(BTM_FROM);
		List<String> froms = new ArrayList<String>();
		for (Element fromElement : fromElements) {
			froms.add(fromElement.getText());
		}
		lt.btmItemsFrom = froms.toArray(new String[0]);
		List<Element> toElements = element.elements(BTM_TO);
		List<String> tos = new ArrayList<String>();
		for (Element toElement : toElements) {
			tos.add(toElement.getText());
		}
		lt.btmItemsTo = tos.toArray(new String[0]);
		String value = element.elementText(PRI_FROM);
		lt.primitivesFrom = value==null?"":value;
		value = element.elementText(PRI_TO);
		lt.primitivesTo = value==null?"":value;
		value = element.elementText(REL_FROM);
		lt.relationFrom = value==null?"":value;
		value = element.elementText(REL_TO);
		lt.relationTo = value==null?"":value;
		value = element.elementText(REL_TYPE);
		lt.relation = value==null?"":value;
		value = element.elementText(IMP_CLASS);
		lt.implClass = value==null?"":value;
		value = element.elementText(SHAPE);
		lt.shape = value==null?"":value;
		
		List<Element> attElements = element.elements(ATTIBUTE);
		List<String> atts = new ArrayList<String>();
		for (Element attElement : attElements) {
			atts.add(attElement.getText());
		}
		lt.attributes = atts.toArray(new String[0]);
	}
	/**
	 * Imports the attributes and business types stored in dir, in that order, and returns false
	 * without touching any link type if either step fails. Each link type is then written to the
	 * service, replacing any stored one with the same name. A PLException stops the loop and
	 * returns false, and link types already written stay in place.
	 */
	public boolean impData(String dir, LinkType[] lts){
		try {
			List<AttributeDef> atts = ApProvider.getAttFromFile(dir);
			boolean attFlag = ApProvider.impData(dir, atts.toArray(new AttributeDef[0]));
			if(!attFlag){
				System.out.println("链接类型使用的属性导入失败。导入中止。");
				return false;
			}
			List<BizType> bts = BtmProvider.getBTFromFile(dir);
			boolean btFlag = BtmProvider.impData(dir, bts.toArray(new BizType[0]));
			if(!btFlag){
				System.out.println("链接类型使用的业务类型导入失败。导入中止。");
				return false;
			}
			for (LinkType lt : lts) {
				LinkType lt_ = getService().getLinkType(lt.name);
				// An empty oid from getLinkType means no link type with that name is stored;
				// otherwise the stored one is deleted before the new one is added.
				if(!lt_.oid.equals("")){
					getService().deleteLinkType(lt_);
					getService().addLinkType(lt);
					System.out.println(lt.name+"在数据库中已经存在， 覆盖。");
				}else{
					getService().addLinkType(lt);
				}
			}
			return true;
		} catch ( PLException e) {
			e.printStackTrace();
			return false;
		}
	}
}

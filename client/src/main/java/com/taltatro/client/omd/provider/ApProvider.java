/*
 * Client-side access to the attribute pool. Static methods fetch attribute definitions from the
 * remote attribute service through getService, resolve data types and check values against them.
 * expData writes definitions to a directory as one text line per definition in att.txt plus one
 * XML file per oid under att/, then passes the enum types they reference to EnumProvider.
 * getAttFromFile reads those files back (getMapFormText for each line, setAttValueFormDoc for each
 * XML file), and impData imports the enums before the attributes. No state is shared apart from
 * the singleton field.
 */
package com.taltatro.client.omd.provider;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttPoolServicePrx;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.omd.objects.OtherInfo;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ApProvider{
	    /**
	     * Created on the first getInstance call; the static methods below never read it.
	     */
	    private static ApProvider apProvider = null;
	    
	    private ApProvider() {
	    }
	    
	    public static ApProvider getInstance() {
	        if (apProvider == null) {
	            apProvider = new ApProvider();
	        }
	        return apProvider;
	    }
	    
	    /**
	     * The service is looked up again on every call; any exception is logged and null is
	     * returned.
	     */
	    private static AttPoolServicePrx getService() {
			try {
				return ServiceProvider.getOMDService().getAttributeService();
			} catch (Exception e) {
				ClientLog4j.logger.error(e);
			}
			return null;
		}

	    /**
	     * An empty array replaces null, both after a PLException and when the service itself
	     * returns null, so callers can iterate the result directly.
	     */
	    public static AttributeDef[] getAttribItemsByNames(String[] abNames) {
	        AttributeDef[] attribItems = null;
	        try {
	            attribItems = getService().getAttributeDefsByNames(abNames);
	        } catch (PLException e) {
	        	ClientLog4j.logger.error(e);
	        }
	        if(attribItems == null)
	        	attribItems = new AttributeDef[0];
	        return attribItems;
	    }

	    /**
	     * Returns null when the service throws PLException.
	     */
	    public static AttributeDef getAbItemByName(String abName) {
	        AttributeDef abItem = null;
	        try {
	            abItem = getService().getAttributeDefByName(abName);
	        } catch (PLException e) {
	        	ClientLog4j.logger.error(e);
	        }
	        return abItem;
	    }
	    
	    /**
	     * Unlike getAttribItemsByNames, this returns null rather than an empty array after a
	     * PLException.
	     */
	    public static AttributeDef[] getAllAbItems() {
	        AttributeDef[] abArray = null;

	        try {
	            abArray = getService().getAttributeDefs("",1L, 1L);
	        } catch (PLException e) {
	        	ClientLog4j.logger.error(e);
	        }
	        return abArray;
	    }
	    
	    /**
	     * System column names are matched case-insensitively and get a fixed type without a remote
	     * call, e.g. "createTime" becomes "CREATETIME" and yields "VTDateTime"; every other name
	     * goes to the service.
	     */
	    public static String getAbItemDataType(String abName) {
    		String dataType = null;
    		String abUpperName = abName.toUpperCase();
    		if(abUpperName.equals("OID") || abUpperName.equals("REVISIONOID") 
    				|| abUpperName.equals("NAMEOID")
    				|| abUpperName.equals("BTMNAME") 
    				|| abUpperName.equals("CREATOR")
    				|| abUpperName.equals("LASTMODIFIER")
    				|| abUpperName.equals("REVISIONRULE")
    				|| abUpperName.equals("VERSIONRULE")
    				|| abUpperName.equals("REVISIONVALUE")
    				|| abUpperName.equals("VERSIONVALUE")
    				|| abUpperName.equals("LCTID")
    				|| abUpperName.equals("LCSTATUS")
    			    || abUpperName.equals("ID")
    			    || abUpperName.equals("NAME")
    				|| abUpperName.equals("DESCRIPTION")
    				|| abUpperName.equals("OWNER")
    				|| abUpperName.equals("CHECKINBY") || abUpperName.equals("CHECKOUTBY")
    				|| abUpperName.equals("COPYFROMVERSION")
                    || abUpperName.equals("ISLASTR") || abUpperName.equals("ISFIRSTR")
                    || abUpperName.equals("ISLASTV") || abUpperName.equals("ISFIRSTV")
                    || abUpperName.equals("F_OID") || abUpperName.equals("F_REVISIONOID") 
    				|| abUpperName.equals("F_NAMEOID")
    				|| abUpperName.equals("F_BTWNAME")|| abUpperName.equals("T_OID") 
    				|| abUpperName.equals("T_REVISIONOID") || abUpperName.equals("T_NAMEOID")
    				|| abUpperName.equals("T_BTWNAME"))
    			dataType = "VTString";
    		else if(abUpperName.equals("REVISIONSEQ") || abUpperName.equals("VERSIONSEQ"))
    			dataType = "VTInteger";
    		else if(abUpperName.equals("CREATETIME") || abUpperName.equals("LASTMODIFYTIME") 
    				|| abUpperName.equals("TS")
    				|| abUpperName.equals("CHECKINTIME") || abUpperName.equals("CHECKOUTTIME"))
    			dataType = "VTDateTime";
    		else{
    			try {
    				// The original-case name is sent, not abUpperName; dataType stays null if the
    				// call fails.
    				dataType = getService().getAttributeDefDataType(abName);
    			} catch (PLException e) {
    				ClientLog4j.logger.error(e);
    			}
    		}
    		return dataType;
    	}

	    /**
	     * Returns an empty string, not null, when the service throws PLException.
	     */
	    public static String getAPData() {

	        String content = "";

	        try {

	            content = getService().getAttributeDefData();

	        } catch (PLException e) {
	        	ClientLog4j.logger.error(e);
	        }
	        return content;
	    }
	    
	    /**
	     * Returns the first ';'-separated segment that contains type anywhere in it, starting two
	     * characters after its first '='. For example, other "a=1;enum= Color" with type "enum"
	     * selects "enum= Color", where '=' is at index 4, so the result is "Color". Returns null
	     * when no segment matches.
	     */
	    public static String getOtherValueByType(String other,String type){
			String[] otherArray = other.split(";");
			for(int i=0;i<otherArray.length;i++){
				String otherValue = otherArray[i];
				if(otherValue.contains(type)) {
					return otherValue.substring(otherValue.indexOf("=")+2, otherValue.length());
				}
			}
			return null;
		}
	    //校验数据是否满足类型
		public static boolean checkDataType(String vtType,String value){
			// Only four types are checked and anything else, such as VTDateTime, returns true.
			// String.valueOf cannot throw here, so VTString always passes. Integer.valueOf("12.5")
			// or a null value throws, which gives false.
			if(vtType.equals("VTString")){
				try {
					String.valueOf(value);
				} catch (Exception e) {
					return false;
				}
			}else if(vtType.equals("VTInteger")){
				try {
					Integer.valueOf(value);
				} catch (Exception e) {
					return false;
				}
			}else if(vtType.equals("VTLong")){
				try {
					Long.valueOf(value);
				} catch (Exception e) {
					return false;
				}
			}else if(vtType.equals("VTDouble")){
				try {
					Double.valueOf(value);
				} catch (Exception e) {
					return false;
				}
			}
			return true;
		}
		
		//导出属性池
		public static boolean expData(String dir,AttributeDef[] objs){
			Set<String> enumNames = new HashSet<String>();
			List<EnumType> enums = new ArrayList<EnumType>();
			
			BufferedWriter bw = null;
			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			try {
				// att.txt sits in dir and the per-definition XML files go in the att subfolder,
				// which is created only when att.txt does not exist yet.
				File file = new File(dir+"/att.txt");
				if(!file.exists()){
					File dirfile = new File(dir+"/att");
					dirfile.mkdir();
				}
				
				// Opened in append mode, so exporting twice into the same directory adds a second
				// set of lines.
				fos =  new FileOutputStream(file, true);
				osw = new OutputStreamWriter(fos,"utf-8");          
				bw = new BufferedWriter(osw);
				
				for(AttributeDef o:objs){
					
					//收集属性引用的枚举名
					OtherInfo otherInfo = OtherInfo.getOtherInfoByText(o.other);
					String linkKey = otherInfo.getEnumName();
					// A set collects the enum names, so an enum shared by several attributes is
					// fetched and exported once.
					if(linkKey!=null&&!linkKey.equals(""))
							enumNames.add(linkKey);
					
					//生成表内容
					String text=getObjectText(o);
					bw.write(text);
					bw.newLine();
					
					//生成CLOB内容
					BufferedWriter clobBW = null;
					FileOutputStream clobStream = null;
					OutputStreamWriter clobWriter = null;
					try {
						// The file is named by oid, and getAttFromFile finds it again from the oid
						// on each att.txt line, so each line and its XML file must share an oid.
						File clobFile = new File(dir+"/att/"+o.oid+".xml");
						clobStream = new FileOutputStream(clobFile);
						clobWriter = new OutputStreamWriter(clobStream, "utf-8");
						clobBW= new BufferedWriter(clobWriter);
						clobBW.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
						String xmlText = getXmlText(o);
						clobBW.write(xmlText);
						clobBW.flush();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}finally{
						try {
							if(clobBW!=null){
								clobStream.close();
								clobWriter.close();
								clobBW.close();
							}
						} catch (IOException e) {
							ClientLog4j.logger.error(e);
						}
					}
				}
				
				// Flushed before the enum export so every attribute line is written even if that
				// step fails.
				bw.flush();
				
				//导出枚举部分
				for(String name :enumNames){
					// Each enum is fetched by name and then written into the same dir by
					// EnumProvider.expData, whose result becomes this method's result.
					EnumType emItem = EnumProvider.getInstance().getService().getEnumTypeByName(name);
					enums.add(emItem);
				}
				boolean flag =  EnumProvider.getInstance().expData(dir, enums.toArray(new EnumType[0]));
				ClientLog4j.logger.info("**************属性池导出成功************");
				return flag;
			} catch (IOException e) {
				ClientLog4j.logger.error(e);
			} catch (PLException e) {
				ClientLog4j.logger.error(e);
			} finally {
				try {
					if(bw!=null){
						fos.close();
						osw.close();
						bw.close();
					}
				} catch (IOException e) {
					ClientLog4j.logger.error(e);
				}
			}
			// Reached only after an IOException or PLException was caught above.
			ClientLog4j.logger.warn("**************属性池导出失败************");
			return false;
		}
		//生成属性表中文本
		public static String getObjectText(AttributeDef o){
			// Writes only the scalar fields as key:value pairs, e.g. "{oid:1,name:color,...}".
			// vtDataType, defValue, rage and other are stored only in the XML file. Values are not
			// escaped, and getMapFormText parses the line back.
			StringBuilder stb = new StringBuilder("{");
			stb.append("oid:").append(o.oid).append(",");
			stb.append("name:").append(o.name).append(",");
			stb.append("label:").append(o.label).append(",");
			stb.append("description:").append(o.description).append(",");
			stb.append("ts:").append(o.ts).append(",");
			stb.append("creator:").append(o.creator).append(",");
			stb.append("createTime:").append(o.createTime).append(",");
			stb.append("modifier:").append(o.modifier).append(",");
			stb.append("modifyTime:").append(o.modifyTime);
			stb.append("}");
			return stb.toString();
		}
		
		public static String getXmlText(AttributeDef att){
			// Escaping &, < and > lets dom4j read back the original text when setAttValueFormDoc
			// loads the file.
			StringBuilder stb = new StringBuilder("<attribute>");
			stb.append("<name>").append(escapeXml(att.name)).append("</name>");
			stb.append("<label>").append(escapeXml(att.label)).append("</label>");
			stb.append("<description>").append(escapeXml(att.description)).append("</description>");
			stb.append("<vtDataType>").append(escapeXml(att.vtDataType)).append("</vtDataType>");
			stb.append("<defValue>").append(escapeXml(att.defValue)).append("</defValue>");
			stb.append("<rage>").append(escapeXml(att.rage)).append("</rage>");
			stb.append("<other>").append(escapeXml(att.other)).append("</other>");
			stb.append("</attribute>");
			return stb.toString();
		}
		
		private static String escapeXml(Object value){
			// String.valueOf turns a null field into the text "null", which is exported as such.
			return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
		
		/**
		 * 将"{key:value,...}"形式的文本转化成键值对
		 * @param str 文本
		 * @return 键值对；格式不符时返回null
		 */
		public static Map<String,String> getMapFormText(String str){
			str = str.trim();
			if(str.startsWith("{")&&str.endsWith("}")){
				Map<String,String> map = new HashMap<String,String>();
				str = str.substring(1,str.length()-1);
				// Splits only at commas that are followed by a word and a colon, so commas inside
				// values survive. For example, "oid:1,description:a, b,ts:5" gives "oid:1",
				// "description:a, b" and "ts:5".
				String[] kvs = str.split(",(?=\\s*\\w+\\s*:)");
				for(String kv:kvs){
					// The limit of 2 keeps later colons in the value, so "ts:12:30" maps ts to
					// "12:30"; a segment with no colon maps to an empty value.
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
		
		/**
		 * 从文件中获取属性
		 * @param dir 要导入的目录
		 * @return 实例集合
		 */
		public static List<AttributeDef> getAttFromFile(String dir){
			File file = new File(dir+"/att.txt");
			List<AttributeDef> list = new ArrayList<AttributeDef>();
			
			String line = null;
			Map<String,String> map;
			
			BufferedReader br = null;
			FileInputStream fis = null;
			InputStreamReader isr = null;
			try {
				fis = new FileInputStream(file);
				isr = new InputStreamReader(fis,"utf-8");
				br = new BufferedReader(isr);
				// Reading stops at the first line with an empty oid or a missing XML file, and the
				// records parsed so far are still returned.
				while((line=br.readLine())!=null){
					map = getMapFormText(line);
					String oid = map.get("oid");
					if(oid==null||oid.equals("")){
						ClientLog4j.logger.info(dir+"att.txt中存在oid为空的错误记录");
						break;
					}
					File contentFile = new File(dir+"/att/"+oid+".xml");
					if(!contentFile.exists()){
						ClientLog4j.logger.info(dir+"/att/"+oid+".xml不存在");
						break;
					}
					AttributeDef   att=new AttributeDef();
					
					att.oid = oid;
					att.name = map.get("name");
					att.label = map.get("label");
					att.description = map.get("description");
					att.ts = map.get("ts");
					att.creator = map.get("creator");
					// The times must be numeric text, as getObjectText writes them from the long
					// fields.
					att.createTime = Long.valueOf(map.get("createTime"));
					att.modifier = map.get("modifier");
					att.modifyTime = Long.valueOf(map.get("modifyTime"));
					SAXReader saxReader = new SAXReader();
					saxReader.setEncoding("utf-8");
					// 禁止DOCTYPE，防止外部实体注入
					try {
						saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (SAXException e) {
						ClientLog4j.logger.error(e);
					}
					Document document;
					document = saxReader.read(contentFile);
					// The remaining four fields come from the XML file rather than the text line.
					setAttValueFormDoc(att, document.getRootElement());
					list.add(att);
				}
				return list;
			} catch (FileNotFoundException e) {
				ClientLog4j.logger.error(e);
			} catch (IOException e) {
				ClientLog4j.logger.error(e);
			} catch (DocumentException e) {
				ClientLog4j.logger.error(e);
			} finally{
				if(br!=null)
					try {
						fis.close();
						isr.close();
						br.close();
					} catch (IOException e) {
						ClientLog4j.logger.error(e);
					}
			}
			// Null, not a partial list, signals that a read or parse error occurred.
			return null;
			
		}
		
		
		private static void setAttValueFormDoc(AttributeDef att,Element element){
			String value;
			// elementText gives null for an absent child, and each such field is stored as an
			// empty string.
			value = element.elementText("vtDataType");
			att.vtDataType = value==null?"":value;
			
			value = element.elementText("defValue");
			att.defValue = value==null?"":value;
			
			value = element.elementText("rage");
			att.rage = value==null?"":value;
			
			value = element.elementText("other");
			att.other = value==null?"":value;
			
		}
		
		//导入属性池数据
		public static boolean impData(String dir,AttributeDef[] atts){
			try{
				// The enums from the same dir are imported first; if that fails, no attribute is
				// touched.
				List<EnumType> enums = EnumProvider.getInstance().getEnumsFromFile(dir);//获取新的枚举定义值
				boolean enumFlag = EnumProvider.getInstance().impData(enums.toArray(new EnumType[0]));//枚举定义值导入
				if(!enumFlag){
					ClientLog4j.logger.info("属性池使用的枚举导入失败。导入中止。");
					return false;
				}
				for(AttributeDef att :atts){
					AttributeDef oldAtt = getService().getAttributeDefByName(att.name);
					// An empty oid from the service is taken to mean that no attribute with this
					// name exists yet.
					if(!oldAtt.oid.equals("")){//存在旧属性则比较属性类型是否一致;不存在旧属性，直接添加
						// A type mismatch returns false at once, and the attributes handled
						// earlier in the loop stay imported. A matching type replaces the old
						// definition by deleting it and then adding the new one.
						if(!att.vtDataType.equals(oldAtt.vtDataType)){
							ClientLog4j.logger.info(att.name+"在数据库中已经存在，且类型与文件中的不一致。 中止导入。");
							return false;
						}else{
							getService().deleteAttributeDef(oldAtt);//删除旧属性
							getService().addAttributeDef(att);//新增属性
							ClientLog4j.logger.info(att.name+"在数据库中已经存在，且类型与文件中的一致。 覆盖。");
						}
					}else{
						getService().addAttributeDef(att);
					}
				}
				return true;
			}catch(PLException e){
				// A PLException from any service call ends the loop and the method returns false.
				ClientLog4j.logger.error(e);
			}
			return false;
		}
	}

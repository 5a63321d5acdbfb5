/*
 * Wraps the remote enum service as a lazily created singleton and moves enum types between that
 * service and a folder of files. The lookup methods print any service error and return null
 * instead of throwing. Export writes one brace-wrapped text line per type to enum.txt and one XML
 * file per type to enum/<oid>.xml. Import reverses this: getEnumsFromFile parses each line with
 * getMapFormText, reads the matching XML through setEnumValueFormDoc, and the resulting list can
 * then go to impData, which writes each type to the service.
 */
package com.taltatro.client.omd.provider;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumServicePrx;
import com.taltatro.corba.omd.etm.EnumType;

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
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 枚举管理类provider
 */
public class EnumProvider {

	/**
	 * 私有化
	 */
	private EnumProvider() {
	}

	/**
	 * The instance is built when this holder class is first loaded, which is the first getInstance
	 * call; JVM class initialisation makes that happen exactly once.
	 */
	private static class InstanceHolder {
		private static EnumProvider instance = new EnumProvider();
	}

	
	public static EnumProvider getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 获取服务
	 * 
	 * @return
	 */
	public EnumServicePrx getService() {
		// A failed lookup is only printed, and null is returned to the caller.
		try {
			return ServiceProvider.getOMDService().getEnumService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取类型所有的枚举类型
	 * 
	 * @return
	 */
	public EnumType[] getAllEnumTypes() {
		try {
			// A PLException from the service is printed, and the method returns null instead of an
			// array.
			return getService().getEnumTypes("", 1,1);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过名称获取类型
	 * 
	 * @param name
	 * @return
	 */
	public EnumType getEnumTypeByName(String name) {
		try {
			return getService().getEnumTypeByName(name);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 通过名称获取枚举(含其子项)
	 * 
	 * @param name
	 * @return
	 */
	public EnumItem getEnumByName(String name) {
		try {
			return getService().getEmItemByName(name);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 通过枚举的名称获取其下某个子项的名称值
	 * 
	 * @param enumName
	 * @param enumChildName
	 * @return
	 */
	public String getEnumItemValue(String enumName, String enumChildName) {
		// Child names match case-insensitively and the first match wins; for example, asking for
		// "open" returns the value of a child named "Open". If no child matches, the result is
		// null.
		EnumType enumType = EnumProvider.getInstance().getEnumTypeByName(enumName);
		for (EnumItem ec : enumType.items) {
			if (ec.name.equalsIgnoreCase(enumChildName)) {
				return ec.value;
			}
		}
		return null;
	}
	
	// -------------------------从数据库导出到文件------------------------------

	/**
	 * 导出枚举数据 主要分两部分的内容 1.enum.txt 里面存储的枚举的基本信息 里面包括OID 2.同级目录下的enum里面存储的是枚举的键值对
	 * 去根据oid进行映射的 ，这样在导入的 时候通过这两部分在内存中结合成一个完成的枚举数据，最后插入到数据库中
	 * 
	 * @param dir
	 * @param objs
	 * @return
	 */
	public boolean expData(String dir, EnumType[] objs) {
		File file = null;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		try {
			// The folder layout is dir/enum.txt for base fields and dir/enum/<oid>.xml for each
			// type's items; import depends on the oid linking the two.
			file = new File(dir + "/enum.txt");
			File xmlDir = new File(dir + "/enum");
			// mkdir's result is ignored; if the folder cannot be made, the first item file fails
			// and the export reports failure.
			xmlDir.mkdir();
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos, "utf-8");
			bw = new BufferedWriter(osw);
			// Lines are written in the order of objs, and each type's XML file is written before
			// the next type is handled.
			for (EnumType o : objs) {
				// 将对象变成字符串后存入文件中 基本的信息（如OID,NAME)
				String text = getObjectText(o);
				bw.write(text);
				bw.newLine();

				FileOutputStream fos_ = null;
				OutputStreamWriter osw_ = null;
				BufferedWriter bw_ = null;
				try {
					// 以oid为name的在enum文件夹下面保存枚举中具体的键值对的值。
					file = new File(dir + "/enum/" + o.oid + ".xml");
					fos_ = new FileOutputStream(file);
					osw_ = new OutputStreamWriter(fos_, "utf-8");
					bw_ = new BufferedWriter(osw_);

					String xmlText = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
					xmlText += getXmlText(o);
					bw_.write(xmlText);
					bw_.flush();
				} catch (IOException e) {
					// A failed item file ends the export, which then reports failure.
					e.printStackTrace();
					// Rethrowing hands control to the outer catch, so the method returns false,
					// while files already written stay on disk.
					throw e;
				} finally {
					try {
						if (bw_ != null) {
							fos_.close();
							osw_.close();
							bw_.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			bw.flush();
			System.out.println("**************枚举导出成功************");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("**************枚举导出失败************");
			return false;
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
		return true;
	}

	/**
	 * 将enumType除了子枚举之外的基本信息转成文字。以便于后面的逆向操作
	 * 
	 * @param o
	 * @return
	 */
	public String getObjectText(EnumType o) {
		StringBuilder stb = new StringBuilder();
		stb.append("{");
		// The format is {oid:A1,name:color,label:Color,...}; getMapFormText splits it back into
		// keys. Values are written as they are, without quoting.
		stb.append("oid:" + o.oid + ",");
		stb.append("name:" + o.name + ",");
		stb.append("label:" + o.label + ",");
		stb.append("ts:" + o.ts + ",");
		stb.append("creator:" + o.creator + ",");
		stb.append("createTime:" + o.createTime + ",");
		stb.append("modifier:" + o.modifier + ",");
		stb.append("modifyTime:" + o.modifyTime);
		stb.append("}");
		return stb.toString();
	}

	/**
	 * 得到该枚举对应的xml类型的文字。可以满足枚举比较大的时候的数据量
	 * 
	 * @param emItem
	 * @return
	 */
	public String getXmlText(EnumType emItem) {
		StringBuilder stb = new StringBuilder();
		stb.append("<enum>");
		// Name, label and item texts are XML-escaped so that SAXReader can read them back on import.
		stb.append("<name>" + escapeXml(emItem.name) + "</name>");
		stb.append("<label>" + escapeXml(emItem.label) + "</label>");
		// Type and length are written without escaping; setEnumValueFormDoc reads them back as
		// text and as an int.
		stb.append("<type>" + emItem.type + "</type>");
		stb.append("<length>" + emItem.length + "</length>");
		for (EnumItem ec : emItem.items) {
			stb.append("<child>");
			stb.append("<name>" + escapeXml(ec.name) + "</name>");
			stb.append("<value>" + escapeXml(ec.value) + "</value>");
			stb.append("<description>" + escapeXml(ec.description) + "</description>");
			stb.append("</child>");
		}
		stb.append("</enum>");
		return stb.toString();
	}

	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		// "&" is replaced first so that the entities added afterwards are not escaped a second
		// time; for example, "a<b&c" becomes "a&lt;b&amp;c". Null is returned unchanged, so string
		// concatenation writes the word "null" into the XML.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ------------------结束枚举导出文件部分-----------------------------

	// ----------------------从文件导入到数据库部分---------------------

	/**
	 * 从排好的文件中获取枚举数据
	 * 
	 * @param dir
	 * @return
	 */
	public List<EnumType> getEnumsFromFile(String dir) {
		File file = new File(dir + "/enum.txt");
		List<EnumType> list = new ArrayList<EnumType>();
		BufferedReader br = null;
		FileInputStream fis = null;
		InputStreamReader reader = null;
		try {
			fis = new FileInputStream(file);
			reader = new InputStreamReader(fis, "utf-8");
			br = new BufferedReader(reader);
			String str = null;
			while ((str = br.readLine()) != null) {
				Map<String, String> map = getMapFormText(str);
				String oid = map.get("oid");
				// Lines that have no oid, or whose XML file is missing, are skipped with a
				// message, and reading goes on with the next line.
				if (oid != null && !oid.equals("")) {
					File file_ = new File(dir + "/enum/" + oid + ".xml");
					if (file_.exists()) {
						EnumType em = new EnumType();
						em.oid = oid;
						em.name = map.get("name");
						em.label = map.get("label");
						em.ts = map.get("ts");
						em.creator = map.get("creator");
						// createTime and modifyTime must hold digits; Long.valueOf throws
						// NumberFormatException otherwise, and this method does not catch that.
						em.createTime = Long.valueOf(map.get("createTime"));
						em.modifier = map.get("modifier");
						em.modifyTime = Long.valueOf(map.get("modifyTime"));
						SAXReader sa = new SAXReader();
						// 禁止DOCTYPE，防止外部实体注入
						try {
							// If the parser does not support this feature, the error is only
							// printed and parsing continues without it.
							sa.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (SAXException e) {
							e.printStackTrace();
						}
						sa.setEncoding("utf-8");
						// A DocumentException from any single file makes the whole method return
						// null, which discards the types already parsed.
						Document document = sa.read(file_);
						setEnumValueFormDoc(em, document.getRootElement());
						list.add(em);
					} else {
						System.out.println(dir + "/enum/" + oid + ".xml不存在");
					}
				} else {
					System.out.println(dir + "enum.txt中存在oid为空的错误记录");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (DocumentException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (br != null) {
				try {
					fis.close();
					reader.close();
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 从txt文件中读取的一行字符串转成相应的字典
	 * 
	 * @param str
	 * @return
	 */
	public Map<String, String> getMapFormText(String str) {
		str = str.trim();
		if (str.startsWith("{") && str.endsWith("}")) {
			Map<String, String> map = new HashMap<String, String>();
			str = str.substring(1, str.length() - 1);
			// Pairs are split only at a "," that is followed by a key and ":", and each key is
			// split from its value at the first ":" only.
			String[] kvs = str.split(",(?=\\s*\\w+\\s*:)");
			for (String kv : kvs) {
				String[] kv_ = kv.split(":", 2);
				// A part with no colon is stored as a key with an empty value.
				if (kv_.length == 1) {
					map.put(kv_[0].trim(), "");
				} else {
					map.put(kv_[0].trim(), kv_[1].trim());
				}
			}
			return map;
		}
		// Lines not wrapped in braces give null.
		return null;
	}

	/**
	 * 将枚举对应的xml文件里面的枚举键值对的解析填入到枚举的相应字段上
	 * 
	 * @param em
	 * @param element
	 */
	public void setEnumValueFormDoc(EnumType em, Element element) {
		String value = element.elementText("type");
		em.type = (value == null) ? "" : value;
		value = element.elementText("length");
		// A missing length becomes 0; a length that is not a number throws NumberFormatException.
		em.length = (value == null) ? 0 : Integer.valueOf(value);
		@SuppressWarnings("unchecked")
		List<Element> children = element.elements("child");
		List<EnumItem> ecList = new ArrayList<EnumItem>();
		for (Element child : children) {
			EnumItem ec = new EnumItem();
			value = child.elementText("name");
			ec.name = (value == null) ? "" : value;
			value = child.elementText("value");
			ec.value = (value == null) ? "" : value;
			value = child.elementText("description");
			ec.description = (value == null) ? "" : value;
			ecList.add(ec);
		}
		// The items are replaced as a whole, and any child field missing from the XML becomes "".
		em.items = ecList.toArray(new EnumItem[0]);
	}

	/**
	 * 导入枚举数据 其中如果数据库中已经有同名字的枚举存在那么要求类型是相同的，否则中止导入 如果其他属性不同那么覆盖之
	 * 
	 * @param ems
	 * @return
	 */
	public boolean impData(EnumType[] ems) {
		try {
			for (EnumType em : ems) {
				EnumType dbEm = getService().getEnumTypeByName(em.name);
				// The service marks a missing type with an empty oid; this check expects an object
				// back, not null.
				if (!dbEm.oid.equals("")) {
					// 数据库中已经存在这个枚举了，那么如果类型一致进行覆盖，不一致的话直接中止
					if (em.type.equals(dbEm.type)) {
						// The old type is deleted before the new one is added. If addEnumType
						// throws, the deletion remains and the method returns false.
						getService().deleteEnumType(dbEm);
						getService().addEnumType(em);
						System.out.println(em.name + "在数据库中已经存在，且类型与文件中的一致。 覆盖。");
					} else {
						System.out.println(em.name + "在数据库中已经存在，且类型与文件中的不一致。 中止导入。");
						// Types imported earlier in this loop remain in the service when the
						// import stops here.
						return false;
					}
				} else {
					// 数据库中不存在这个枚举，那么直接添加
					getService().addEnumType(em);
				}
			}
			return true;
		} catch (PLException e) {
			e.printStackTrace();
			return false;
		}
	}
}

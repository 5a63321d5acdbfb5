/*
 * Acts as the client-side access point to the remote life-cycle service: it lists and finds life
 * cycles, and exports and imports them through a directory. Export writes one brace-delimited line
 * per life cycle to lc.txt and one XML file per oid under lc/, then hands the state pools named by
 * their bounds to StatepoolProvider. Import goes the other way: getLCFromFile rebuilds objects
 * from lc.txt and the XML files, and impData first imports state pools from the same directory
 * before adding life cycles. getObjectText and getMapFormText must agree on the key constants.
 * Service errors are printed and turned into null or false.
 */
package com.taltatro.client.omd.provider;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.LifeCycleServicePrx;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import com.taltatro.corba.omd.stm.StatePool;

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

public class LifeCycleProvider {
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static LifeCycleProvider	instance	= null;
	public static DateFormat				tsDF			= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	public static DateFormat				timeDF		= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Keys written before each value in an lc.txt line and looked up again by getLCFromFile; LABEL
	 * carries the tag field.
	 */
	public static final String			OID				= "oid";
	public static final String			NAME			= "name";
	public static final String			LABEL			= "label";
	public static final String			DESCRIPTION		= "description";
	public static final String			TS				= "ts";
	public static final String			CREATOR			= "creator";
	public static final String			CREATETIME		= "createTime";
	public static final String			MODIFIER		= "modifier";
	public static final String			MODIFYTIME		= "modifyTime";

	public static LifeCycleProvider getInstance(){
		if(instance == null){
			instance = new LifeCycleProvider();
		}
		return instance;
	}

	/**
	 * Returns null when the service call throws PLException.
	 */
	public LifeCycle[] getLifeCyles(){
		LifeCycle[] lifeCyles = null;
		try {
			lifeCyles = getService().getLifeCycles();
		} catch (PLException e) {
			e.printStackTrace();
		}
		return lifeCyles;
	}
	/**
	 * 根据名称查询生命周期
	 * @param name
	 * @return LifeCycle
	 */
	public LifeCycle getLifeCycleByName(String name) {
		// Fetches every life cycle and scans them in order; the first exact, case-sensitive name
		// match wins, and null means no match or a failed call.
		LifeCycle[] lcs = null;
		try {
			lcs = getService().getLifeCycles();
			for (LifeCycle lc : lcs) {
				if(lc.name.equals(name)){
					return lc;
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取生命周期服务
	 * @return
	 */
	public LifeCycleServicePrx getService() {
		// A proxy is requested on every call; any exception is printed and null returned, so
		// callers that chain on the result get a NullPointerException.
		try {
			return ServiceProvider.getOMDService().getLifeCycleService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 数组到列表
	 * @param array
	 * @return
	 */
	public List<String> parseArrayToList(String[] array){
		List<String> list = new ArrayList<>(array.length);
		for (String string : array) {
			list.add(string);
		}
		return list;
	}
	
	/**
	 * Overwrites lc.txt in dir and creates dir/lc. It writes each life cycle's text line and its
	 * oid-named XML, then exports the collected state pools. The result is the state pool export's
	 * result; an IOException or PLException gives false.
	 */
	public boolean expData(String dir,LifeCycle[] lcs){
		File file = new File(dir+"/lc.txt");
		// The mkdir result is ignored; if the folder cannot be made, each XML write fails inside
		// the inner try, which only skips that file.
		new File(dir+"/lc").mkdir();
		// A set, so a pool used by several life cycles is fetched and exported once.
		Set<String> spNames = new HashSet<>();
		BufferedWriter bw = null;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos,"utf-8");
			bw = new BufferedWriter(osw);
			for (LifeCycle lc : lcs) {
				for (Bound b : lc.bounds) {
					//所有生命周期使用到的状态池的名称
					spNames.add(b.name);
				}
				String text = this.getObjectText(lc);
				//1.把信息写入到一个txt文件中
				bw.write(text);
				bw.newLine();
				BufferedWriter bw1 = null;
				FileOutputStream fos1 = null;
				OutputStreamWriter osw1 = null;
				// Failures here are caught per life cycle, so one unwritable XML file does not
				// stop the text export or the state pool step.
				try {
					//2.生命周期信息写入到单独的xml中
					File file1 = new File(dir+"/lc/"+lc.oid+".xml");
					fos1 = new FileOutputStream(file1);
					osw1 = new OutputStreamWriter(fos1,"utf-8");
					bw1 = new BufferedWriter(osw1);
					bw1.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
					String xmlText = this.getXmlText(lc);
					bw1.write(xmlText);
					bw1.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					try {
						if(bw1!=null){
							fos1.close();
							osw1.close();
							bw1.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			bw.flush();
			//3.硬盘中生命周期导出的同时，导出生命周期使用的状态池信息
			List<StatePool> sps = new ArrayList<>();
			for (String name : spNames) {
				// One remote call per distinct pool name; a PLException aborts the export and the
				// method returns false.
				StatePool sp = StatepoolProvider.getInstance().getService().getStatePool(name);
				sps.add(sp);
			}
			// Whether the XML files were all written has no effect on this flag.
			boolean spFlag = StatepoolProvider.getInstance().expData(dir, sps.toArray(new StatePool[0]));
			if (spFlag) {
				System.out.println("**************生命周期导出成功************");
			}else{
				System.out.println("**************生命周期导出失败************");
			}
			return spFlag;
		} catch (IOException e) {
			e.printStackTrace();
		}catch (PLException e) {
			e.printStackTrace();
		}finally {
			try {
				if(bw!=null){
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
	 * 生命周期的基本信息转为一行文本
	 * @param lc
	 * @return String
	 */
	public String getObjectText(LifeCycle lc) {
		// Values are not escaped; a description "a, b" survives the round trip, because
		// getMapFormText only splits at a comma followed by letters and a colon.
		StringBuilder stb = new StringBuilder("{");
		stb.append(OID +":"+lc.oid+",");
		stb.append(NAME +":"+lc.name+",");
		stb.append(LABEL +":"+lc.tag+",");
		stb.append(DESCRIPTION +":"+lc.description+",");
		stb.append(TS +":"+lc.ts+",");
		stb.append(CREATOR +":"+lc.creator+",");
		stb.append(CREATETIME +":"+lc.createTime+",");
		stb.append(MODIFIER +":"+lc.modifier+",");
		stb.append(MODIFYTIME +":"+lc.modifyTime);
		stb.append("}");
		return stb.toString();
	}
	/**
	 * 生命周期的状态和迁移信息转为xml文本
	 * @param lc
	 * @return String
	 */
	public String getXmlText(LifeCycle lc) {
		// Only the child elements are read back by setLCValueFormDoc, so the root tag's name is
		// never checked.
		StringBuilder stb = new StringBuilder("<LifeCyle>");
		// Name, tag and description are XML-escaped; the other values are appended as they are.
		stb.append("<name>"+escapeXml(lc.name)+"</name>");
		stb.append("<tag>"+escapeXml(lc.tag)+"</tag>");
		stb.append("<description>"+escapeXml(lc.description)+"</description>");
		stb.append("<startState>"+lc.startState+"</startState>");
		for (Bound b : lc.bounds) {
			stb.append("<bound>");
			stb.append("<name>"+b.name+"</name>");
			stb.append("<cellx>"+b.cellx+"</cellx>");
			stb.append("<celly>"+b.celly+"</celly>");
			stb.append("<cellw>"+b.cellw+"</cellw>");
			stb.append("<cellh>"+b.cellh+"</cellh>");
			stb.append("<cellicon>"+b.cellicon+"</cellicon>");
			stb.append("</bound>");
		}
		for (TransitionVO t : lc.routes) {
			stb.append("<transitionVO>");
			stb.append("<source>"+t.source+"</source>");
			stb.append("<destination>"+t.destination+"</destination>");
			stb.append("<connect>"+t.connect+"</connect>");
			for (TransitionVOEvent te : t.transitionVOEvents) {
				stb.append("<transitionVOEvent>");
				stb.append("<id>"+te.id+"</id>");
				stb.append("<name>"+te.name+"</name>");
				stb.append("</transitionVOEvent>");
			}
			stb.append("</transitionVO>");
		}
		
		stb.append("</LifeCyle>");
		return stb.toString();
	}
	private static String escapeXml(String s) {
		// A null value comes back as null, and string concatenation then writes the text "null"
		// into the element.
		if (s == null) {
			return s;
		}
		// The ampersand is replaced first, so the ampersands added by the later replacements are
		// not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	/**
	 * Lines with an empty oid, or whose XML file is missing, are reported and skipped. An I/O or
	 * XML parse error in any file returns null for the whole directory. A missing or non-numeric
	 * createTime or modifyTime throws NumberFormatException, which is not caught here.
	 */
	public List<LifeCycle> getLCFromFile(String dir) {
		File file = new File(dir+"/lc.txt");
		List<LifeCycle> list = new ArrayList<LifeCycle>();
		BufferedReader br = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		try {
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis,"utf-8");
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine())!=null) {
				// Each line must be wrapped in braces, since getMapFormText returns null
				// otherwise.
				Map<String, String> map = getMapFormText(line);
				String oid = map.get(OID);
				if (oid!=null&&!oid.equals("")) {
					File contentFile = new File(dir+"/lc/"+oid+".xml");
					if (contentFile.exists()) {
						LifeCycle lc = new LifeCycle();
						lc.oid = oid;
						lc.name = map.get(NAME);
						lc.tag = map.get(LABEL);
						lc.description = map.get(DESCRIPTION);
						lc.ts = map.get(TS);
						lc.creator = map.get(CREATOR);
						lc.createTime = Long.valueOf(map.get(CREATETIME));
						lc.modifier = map.get(MODIFIER);
						lc.modifyTime = Long.valueOf(map.get(MODIFYTIME));
						
						SAXReader sa = new SAXReader();
						sa.setEncoding("utf-8");
						try {
							// Rejects DOCTYPE declarations; if the parser does not support the
							// feature, the error is printed and reading goes on without it.
							sa.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (SAXException e) {
							e.printStackTrace();
						}
						Document document = sa.read(contentFile);
						//xml信息设置到对象中
						setLCValueFormDoc(lc,document.getRootElement());
						
						list.add(lc);
					}else {
						System.out.println(dir+"/lc/"+oid+".xml不存在");
					}
				}else {
					System.out.println(dir+"lc.txt中存在oid为空的错误记录");
				}
			}
			return list;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			if(br!=null){
				try {
					fis.close();
					isr.close();
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	public Map<String, String> getMapFormText(String text) {
		// Trims the line, strips the outer braces, and splits at each comma followed by a
		// letters-only key and a colon. Each piece is then split at its first colon only. Example:
		// "{name:x,description:a, b c,ts:5}" gives name=x, description="a, b c" and ts=5. A piece
		// with no colon maps to "", and a repeated key keeps its last value.
		text = text.trim();
		if(text.startsWith("{")&&text.endsWith("}")){
			Map<String, String> map = new HashMap<String, String>();
			text = text.substring(1, text.length()-1);
			for (String pairString : text.split(",(?=\\s*[A-Za-z]+\\s*:)")) {
				String[] pair = pairString.split(":", 2);
				if(pair.length==1){
					map.put(pair[0].trim(), "");
				}else{
					map.put(pair[0].trim(), pair[1].trim());
				}
			}
			return map;
		}
		return null;
	}
	/**
	 * 把xml中的状态和迁移信息设置到生命周期对象中
	 * @param lc
	 * @param element
	 */
	public void setLCValueFormDoc(LifeCycle lc,Element element) {
		// A missing child element becomes "" for the start state and for the bound and transition
		// fields.
		String value = element.elementText("startState");
		lc.startState = value == null?"":value;
		
		List<Element> bElements = element.elements("bound");
		List<Bound> bs = new ArrayList<>();
		for (Element bElement : bElements) {
			Bound b = new Bound();
			value = bElement.elementText("name");
			b.name = value == null?"":value;
			value = bElement.elementText("cellx");
			b.cellx = value == null?"":value;
			value = bElement.elementText("celly");
			b.celly = value == null?"":value;
			value = bElement.elementText("cellw");
			b.cellw = value == null?"":value;
			value = bElement.elementText("cellh");
			b.cellh = value == null?"":value;
			value = bElement.elementText("cellicon");
			b.cellicon = value == null?"":value;
			bs.add(b);
		}
		lc.bounds = bs.toArray(new Bound[0]);
		
		List<Element> tElements = element.elements("transitionVO");
		List<TransitionVO> ts = new ArrayList<>();
		for (Element tElement : tElements) {
			TransitionVO t = new TransitionVO();
			value = tElement.elementText("source");
			t.source = value == null?"":value;
			value = tElement.elementText("destination");
			t.destination = value == null?"":value;
			value = tElement.elementText("connect");
			t.connect = value == null?"":value;
			
			List<Element> teElements = tElement.elements("transitionVOEvent");
			List<TransitionVOEvent> tes = new ArrayList<>();
			for (Element teElement : teElements) {
				TransitionVOEvent te = new TransitionVOEvent();
				value = teElement.elementText("id");
				// Unlike the other fields, the event id and name stay null when the element is
				// absent.
				te.id = value;
				value = teElement.elementText("name");
				te.name = value;
				tes.add(te);
			}
			t.transitionVOEvents = tes.toArray(new TransitionVOEvent[0]);
			ts.add(t);
		}
		lc.routes = ts.toArray(new TransitionVO[0]);
	}
	
	
	/**
	 * The state pools are read from dir and imported first; the given lcs are only added if that
	 * succeeds.
	 */
	public boolean impData(String dir,LifeCycle[] lcs) {
		try {
			List<StatePool> sps = StatepoolProvider.getInstance().getSPFromFile(dir );
			boolean spFlag = StatepoolProvider.getInstance().impData(sps.toArray(new StatePool[0]));
			if (!spFlag) {
				System.out.println("生命周期使用的状态池导入失败。导入中止。");
				return false;
			}
			for (LifeCycle lc : lcs) {
				LifeCycle deLC = getService().getLifeCycle(lc.name);
				// An empty oid is treated as not found. An existing life cycle with the same name
				// is deleted before the new one is added, so if the add then throws, the old one
				// is already gone and the method returns false.
				if (!deLC.oid.equals("")) {
					getService().deleteLifeCycle(deLC);
					getService().addLifeCycle(lc);
					
					System.out.println(lc.name+"在数据库中已经存在， 覆盖。");
				}else{
					getService().addLifeCycle(lc);
				}
				
			}
			// Reached only when every delete and add went through without a PLException.
			return true;
		} catch (PLException e) {
			e.printStackTrace();
		}
		return false;
	}
}

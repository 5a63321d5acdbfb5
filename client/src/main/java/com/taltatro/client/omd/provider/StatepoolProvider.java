/*
 * Gives access to the remote state pool service and moves state pools to and from sp.txt. expData
 * turns each pool into a statePool element under a statePools root and writes it through
 * DefinitionFile. getSPFromFile rebuilds pools from those elements, and impData sends them to the
 * service. The element name constants are shared by writer and reader, so a change to one side
 * must be made on both.
 */
package com.taltatro.client.omd.provider;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.corba.omd.stm.StatePoolServicePrx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 状态池的服务及导出、导入; 导出文件为目录下的sp.txt(xml格式)
 */
public class StatepoolProvider {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static StatepoolProvider instance = null;
	public static final String FILE_NAME = "sp.txt";
	public static final String NAME = "name";
	public static final String TAG = "tag";
	public static final String DESCRIPTION = "description";
	public static final String IMAGEPATH = "imagePath";
	public static final String CREATOR = "creator";
	public static final String MODIFIER = "modifier";

	private StatepoolProvider() {
	}

	public static StatepoolProvider getInstance() {
		if (instance == null) {
			instance = new StatepoolProvider();
		}
		return instance;
	}

	/**
	 * 获取状态池服务
	 * @return 连接失败时为null
	 */
	public StatePoolServicePrx getService() {
		try {
			return ServiceProvider.getOMDService().getStateService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把状态池写入dir下的sp.txt
	 * @param dir 输出的目录
	 * @param sps
	 * @return 是否成功
	 */
	public boolean expData(String dir, StatePool[] sps) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("statePools");
		for (StatePool sp : sps) {
			// Null entries are skipped and produce no element.
			if (sp == null) {
				continue;
			}
			Element e = root.addElement("statePool");
			e.addElement(NAME).setText(DefinitionFile.nvl(sp.name));
			e.addElement(TAG).setText(DefinitionFile.nvl(sp.tag));
			e.addElement(DESCRIPTION).setText(DefinitionFile.nvl(sp.description));
			e.addElement(IMAGEPATH).setText(DefinitionFile.nvl(sp.imagePath));
			e.addElement(CREATOR).setText(DefinitionFile.nvl(sp.creator));
			e.addElement(MODIFIER).setText(DefinitionFile.nvl(sp.modifier));
		}
		return DefinitionFile.write(doc, dir, FILE_NAME);
	}

	/**
	 * 从dir下的sp.txt读取状态池
	 * @param dir
	 * @return 读取失败时为空列表
	 */
	public List<StatePool> getSPFromFile(String dir) {
		List<StatePool> list = new ArrayList<StatePool>();
		for (Element e : DefinitionFile.read(dir, FILE_NAME, "statePool")) {
			StatePool sp = new StatePool();
			// Only the name is trimmed, and unlike the other fields it stays null when the element
			// is missing, so the check below can drop that entry.
			sp.name = e.elementTextTrim(NAME);
			sp.tag = DefinitionFile.nvl(e.elementText(TAG));
			sp.description = DefinitionFile.nvl(e.elementText(DESCRIPTION));
			sp.imagePath = DefinitionFile.nvl(e.elementText(IMAGEPATH));
			sp.creator = DefinitionFile.nvl(e.elementText(CREATOR));
			sp.modifier = DefinitionFile.nvl(e.elementText(MODIFIER));
			// Entries with a missing or blank name are not returned; for example, <name> </name>
			// trims to "" and is skipped.
			if (sp.name != null && !sp.name.equals("")) {
				list.add(sp);
			}
		}
		return list;
	}

	/**
	 * 导入状态池, 数据库中已存在同名的状态池时覆盖
	 * @param sps
	 * @return 是否成功
	 */
	public boolean impData(StatePool[] sps) {
		try {
			// Names already on the server decide between modify and add. Added names join the set,
			// so two pools with the same name in sps, such as [A, A] against an empty server,
			// become add A and then modify A.
			Set<String> names = new HashSet<String>();
			StatePool[] existings = getService().getStatePools();
			if (existings != null) {
				for (StatePool sp : existings) {
					names.add(sp.name);
				}
			}
			for (StatePool sp : sps) {
				if (names.contains(sp.name)) {
					getService().modifyStatePool(sp);
					System.out.println(sp.name + "在数据库中已经存在， 覆盖。");
				} else {
					getService().addStatePool(sp);
					names.add(sp.name);
				}
			}
			// True means every pool was sent without a PLException. A PLException stops the loop;
			// calls made before it are not undone here.
			return true;
		} catch (PLException e) {
			e.printStackTrace();
		}
		return false;
	}
}

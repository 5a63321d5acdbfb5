/*
 * Gives access to the remote version rule service and moves version rules to and from vr.txt.
 * expData writes one versionRule element with ten text fields per rule, getVRsFromFile reads them
 * back, and impData adds or overwrites rules on the server by name. getVersionRules returns an
 * empty array instead of null when the service call throws a PLException or returns null. The tag
 * constants are shared by writer and reader, so a change to one side must be made on both.
 */
package com.taltatro.client.omd.provider;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.vrm.VersionRule;
import com.taltatro.corba.omd.vrm.VersionRuleServicePrx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 版本规则的服务及导出、导入; 导出文件为目录下的vr.txt(xml格式)
 */
public class VersionRuleProvider {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static VersionRuleProvider instance = null;
	public static final String FILE_NAME = "vr.txt";
	public static final String NAME = "name";
	public static final String TAG = "tag";
	public static final String DESCRIPTION = "description";
	public static final String JUMPCHARACTER = "jumpCharacter";
	public static final String INITIALVALUE = "initialValue";
	public static final String STEPLENGTH = "stepLength";
	public static final String PREFIXION = "prefixion";
	public static final String SUFFIX = "suffix";
	public static final String CREATOR = "creator";
	public static final String MODIFIER = "modifier";

	private VersionRuleProvider() {
	}

	public static VersionRuleProvider getInstance() {
		if (instance == null) {
			instance = new VersionRuleProvider();
		}
		return instance;
	}

	/**
	 * 获取版本规则服务
	 * @return 连接失败时为null
	 */
	public VersionRuleServicePrx getService() {
		try {
			return ServiceProvider.getOMDService().getVerRuleService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取全部版本规则
	 * @return 失败时为空数组
	 */
	public VersionRule[] getVersionRules() {
		VersionRule[] vrs = null;
		try {
			vrs = getService().getVersionRules();
		} catch (PLException e) {
			e.printStackTrace();
		}
		// A PLException leaves vrs null, so both failure cases give a length-0 array and callers
		// can loop without a null check.
		return vrs == null ? new VersionRule[0] : vrs;
	}

	/**
	 * 把版本规则写入dir下的vr.txt
	 * @param dir 输出的目录
	 * @param vrs
	 * @return 是否成功
	 */
	public boolean expData(String dir, VersionRule[] vrs) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("versionRules");
		for (VersionRule vr : vrs) {
			// Null entries are skipped and produce no element.
			if (vr == null) {
				continue;
			}
			Element e = root.addElement("versionRule");
			e.addElement(NAME).setText(DefinitionFile.nvl(vr.name));
			e.addElement(TAG).setText(DefinitionFile.nvl(vr.tag));
			e.addElement(DESCRIPTION).setText(DefinitionFile.nvl(vr.description));
			e.addElement(JUMPCHARACTER).setText(DefinitionFile.nvl(vr.jumpCharacter));
			e.addElement(INITIALVALUE).setText(DefinitionFile.nvl(vr.initialValue));
			// stepLength, initialValue and the other fields are plain strings here, written as
			// text and read back through nvl.
			e.addElement(STEPLENGTH).setText(DefinitionFile.nvl(vr.stepLength));
			e.addElement(PREFIXION).setText(DefinitionFile.nvl(vr.prefixion));
			e.addElement(SUFFIX).setText(DefinitionFile.nvl(vr.suffix));
			e.addElement(CREATOR).setText(DefinitionFile.nvl(vr.creator));
			e.addElement(MODIFIER).setText(DefinitionFile.nvl(vr.modifier));
		}
		return DefinitionFile.write(doc, dir, FILE_NAME);
	}

	/**
	 * 从dir下的vr.txt读取版本规则
	 * @param dir
	 * @return 读取失败时为空列表
	 */
	public List<VersionRule> getVRsFromFile(String dir) {
		List<VersionRule> list = new ArrayList<VersionRule>();
		for (Element e : DefinitionFile.read(dir, FILE_NAME, "versionRule")) {
			VersionRule vr = new VersionRule();
			// Only the name is trimmed, and it stays null when the element is missing, so the
			// check below can drop that entry.
			vr.name = e.elementTextTrim(NAME);
			vr.tag = DefinitionFile.nvl(e.elementText(TAG));
			vr.description = DefinitionFile.nvl(e.elementText(DESCRIPTION));
			vr.jumpCharacter = DefinitionFile.nvl(e.elementText(JUMPCHARACTER));
			vr.initialValue = DefinitionFile.nvl(e.elementText(INITIALVALUE));
			vr.stepLength = DefinitionFile.nvl(e.elementText(STEPLENGTH));
			vr.prefixion = DefinitionFile.nvl(e.elementText(PREFIXION));
			vr.suffix = DefinitionFile.nvl(e.elementText(SUFFIX));
			vr.creator = DefinitionFile.nvl(e.elementText(CREATOR));
			vr.modifier = DefinitionFile.nvl(e.elementText(MODIFIER));
			// Entries with a missing or blank name are left out; for example, "  " trims to "" and
			// is skipped.
			if (vr.name != null && !vr.name.equals("")) {
				list.add(vr);
			}
		}
		return list;
	}

	/**
	 * 导入版本规则, 数据库中已存在同名的版本规则时覆盖
	 * @param vrs
	 * @return 是否全部成功
	 */
	public boolean impData(VersionRule[] vrs) {
		try {
			Set<String> names = new HashSet<String>();
			// Names already on the server decide, for each incoming rule, whether it is modified
			// or added.
			for (VersionRule vr : getService().getVersionRules()) {
				names.add(vr.name);
			}
			// Starts true and is ANDed with each service result. With results true, false, true,
			// for example, the import reports false, yet all three rules are still sent.
			boolean rs = true;
			for (VersionRule vr : vrs) {
				if (names.contains(vr.name)) {
					rs &= getService().modifyVersionRule(vr);
					System.out.println(vr.name + "在数据库中已经存在， 覆盖。");
				} else {
					rs &= getService().addVersionRule(vr);
					// Recording the added name turns a later duplicate in vrs into a modify
					// instead of a second add.
					names.add(vr.name);
				}
			}
			return rs;
		} catch (PLException e) {
			e.printStackTrace();
		}
		// A PLException ends the loop with false; rules sent before it are not undone here.
		return false;
	}
}

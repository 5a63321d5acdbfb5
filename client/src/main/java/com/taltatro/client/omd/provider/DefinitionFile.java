/*
 * Holds XML file helpers shared by the state pool and version rule providers. write pretty-prints
 * a dom4j document into a directory, read returns the matching children of the root, and nvl maps
 * null to an empty string. Both I/O methods report failure through their return value instead of
 * throwing, after printing the stack trace.
 */
package com.taltatro.client.omd.provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 状态池、版本规则等定义的导出文件(xml格式)的读写
 */
final class DefinitionFile {
	/**
	 * No instances; every member is static.
	 */
	private DefinitionFile() {
	}

	/**
	 * 把doc写入dir下的fileName, 目录不存在时创建
	 * @return 是否成功
	 */
	static boolean write(Document doc, String dir, String fileName) {
		// The mkdirs result is ignored; if the directory still cannot be made, opening the stream
		// throws and write returns false.
		new File(dir).mkdirs();
		OutputStream os = null;
		try {
			os = new FileOutputStream(new File(dir, fileName));
			XMLWriter writer = new XMLWriter(os, OutputFormat.createPrettyPrint());
			writer.write(doc);
			writer.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
		return false;
	}

	/**
	 * 读取dir下fileName的根元素下名为elementName的元素
	 * @return 读取失败时为空列表
	 */
	static List<Element> read(String dir, String fileName, String elementName) {
		InputStream is = null;
		try {
			is = new FileInputStream(new File(dir, fileName));
			SAXReader reader = new SAXReader();
			reader.setEncoding("utf-8");
			// This parser feature makes any file that carries a DOCTYPE fail to parse, so such a
			// file yields the empty list.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(is);
			return doc.getRootElement().elements(elementName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(is);
		}
		return new ArrayList<Element>();
	}

	/**
	 * Used on both sides of a round trip: a null field is written as an empty element, and an
	 * empty or missing element is read back as "".
	 */
	static String nvl(String s) {
		return s == null ? "" : s;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

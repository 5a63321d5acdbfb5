/*
 * Static helpers that serialize objects to files, plainly or gzip-compressed, read them back, make
 * deep copies through a temporary file, and load images from the classpath. cloneObject chains
 * writeObject and readObject, so any object it copies, and everything it references, must be
 * Serializable.
 */
package com.taltatro.client.portal.Formdesign.object;

import com.taltatro.client.portal.Formdesign.ControlDragManager;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 对象拷贝和序列化操作。
 */
public class ObjectUtil {
	private ObjectUtil() {
	}

	public static Object cloneObject(Object obj) {
		Object copyObj = null;
		try {
			// The file name is the current nanoTime, resolved against the working directory, which
			// must be writable.
			String fileName = System.nanoTime() + "";
			File f = new File(fileName);
			ObjectUtil.writeObject(obj, f);
			copyObj = ObjectUtil.readObject(f);
			// 尽量回收内存
			System.gc();
			f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return copyObj;
	}

	// 反序列化
	public static Object readObject(File f) throws FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ois = null;

		// 打开缓冲输入流准备读文件
		ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)));
		Object obj = ois.readObject();
		ois.close();
		return obj;
	}

	// 序列化
	public static void writeObject(Object obj, File f) throws FileNotFoundException, IOException {
		ObjectOutputStream out = null;

		out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
		out.writeObject(obj);
		out.flush();
		out.close();
	}

	// 反序列化
	public static Object readZip(File f) throws FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ois = null;
		// 打开缓冲输入流准备读文件
		GZIPInputStream gis = new GZIPInputStream(new BufferedInputStream(new FileInputStream(f)));
		ois = new ObjectInputStream(gis);
		Object obj = ois.readObject();
		ois.close();
		return obj;
	}

	// 序列化
	public static void writeZip(Object obj, File f) throws FileNotFoundException, IOException {
		ObjectOutputStream out = null;
		GZIPOutputStream gout = null;
		// 打开缓冲输出流准备写文件
		gout = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
		out = new ObjectOutputStream(gout);
		out.writeObject(obj);
		out.flush();
		// finish writes the gzip trailer before the object stream is closed; readZip expects a
		// complete gzip file written this way.
		gout.finish();
		out.close();
	}

	// 由路径获得Image对象
	public static Image getImage(String name) {
		// Class.getResource resolves a relative name against the package of ControlDragManager,
		// and a name starting with a slash against the classpath root.
		return Toolkit.getDefaultToolkit().getImage(ControlDragManager.class.getResource(name));
	}

}

/*
 * Collects static Swing helpers for the client: fixed colours, fonts, borders and table sizes,
 * icon loading from the classpath, global look-and-feel and font setup, button and menu-item
 * factories, date formatting, a file chooser that remembers the last folder, and opening a saved
 * file on Windows. Every member is static, and the only reassignable field is the main-frame
 * reference, which is set once. All icon lookups go through createImageIcon, which tries the given
 * name and then the same name under IMAGE_PATH, and falls back to a 1x1 transparent image. The
 * Excel chooser builds an ordered filter map and passes it to getFileURL, which fixes the
 * extension of the chosen path.
 */
package com.taltatro.client.ui.swing;

import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJMenuItem;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.utils.excel.ExcelFileOperation;

import edu.stanford.smi.protege.util.LookAndFeelUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.FontUIResource;

public class VCISwingUtil {

	public static final Color TEXTCOLOR = new Color(48, 70, 110);
	public static final Color TEXTCOLOR_LOST = new Color(150, 150, 150);
	public static final Color FRAMECOLOR = new Color(98, 140, 97);
	public static final Color TBC1 = new Color(239, 243, 249);
	public static final Color TBC2 = new Color(220, 229, 241);
	public static final Color TBC3 = new Color(187, 206, 229);
	public static final Color TBC4 = new Color(221, 232, 242);

	/**
	 * 客户端主窗口
	 */
	private static Frame CLIENT_MAIN_FRAME = null;

	/***********************************************************************************************
	 * 字体相关属性
	 ***********************************************************************************************/
	public static final String FONT_FAMILY = "宋体";
	public static final Font FONT_SONTTI_PLAN_12 = new Font(FONT_FAMILY, Font.PLAIN, 12);
	public static final Font FONT_SONTTI_PLAN_13 = new Font(FONT_FAMILY, Font.PLAIN, 13);
	public static final Font FONT_SONTTI_PLAN_14 = new Font(FONT_FAMILY, Font.PLAIN, 14);
	/**
	 * This is the font that setFont() and setAllComponentFont write into every font-valued
	 * UIManager key.
	 */
	public static final Font FONT_DEFAULT = FONT_SONTTI_PLAN_12;
	public static final Font ST12 = new Font(Font.DIALOG, Font.PLAIN, 12);
	public static final Font Font12B = new Font(Font.DIALOG, Font.BOLD, 12);

	/***********************************************************************************************
	 * JTextField组件相关属性
	 ***********************************************************************************************/
	public static final int JTEXT_FIELD_DEFAULT_HEIGHT = 23;
	public static final int JTEXT_FIELD_DEFAULT_WIDTH = 100;
	public static final Color JTEXT_FIELD_DEFAULT_BORDER_COLOR = new Color(160, 160, 160);
	public static final Color JTEXT_FIELD_MOUSE_ENTER_COLOR = new Color(77, 144, 254);
	public static final Color JTEXT_FIELD_MOUSE_CLICK_COLOR = JTEXT_FIELD_MOUSE_ENTER_COLOR;
	public static final Color JTEXT_FIELD_MOUSE_EXITED_BACKGROUND_COLOR = Color.WHITE;
	public static final Color JTEXT_FIELD_MOUSE_CLICK_BACKGROUND_COLOR = new Color(254, 251, 189);
	public static final Border JTEXT_FIELD_BORDER_DEFAULT = BorderFactory
			.createLineBorder(JTEXT_FIELD_DEFAULT_BORDER_COLOR, 1);
	public static final Border JTEXT_FIELD_BORDER_MOUSE_ENTERED = BorderFactory
			.createLineBorder(JTEXT_FIELD_MOUSE_ENTER_COLOR, 1);
	public static final Border JTEXT_FIELD_BORDER_MOUSE_EXITED = BorderFactory
			.createLineBorder(JTEXT_FIELD_DEFAULT_BORDER_COLOR, 1);
	public static final Border JTEXT_FIELD_BORDER_MOUSE_CLICKED = BorderFactory
			.createLineBorder(JTEXT_FIELD_MOUSE_CLICK_COLOR, 1);
	public static final Border BORDER_EMPTY = BorderFactory.createEmptyBorder();

	/***********************************************************************************************
	 * 图标相关属性
	 ***********************************************************************************************/
	public static final String IMAGE_PATH = "/resource/images/";

	/***********************************************************************************************
	 * JTable组件的相关属性
	 ***********************************************************************************************/
	public static final int JTABLE_ROW_HEIGHT = 25;
	public static final int JTABLE_HEADER_HEIGHT = 25;
	public static final Color JTABLE_ROW_BACKGROUND_COLOR_HOVER = new Color(255, 255, 225);
	public static final Color JTABLE_ROW_BACKGROUND_COLOR_CHECKED = new Color(255, 255, 200);
	public static final Color JTABLE_ROW_BACKGROUND_COLOR_ODD = new Color(242, 242, 242);
	public static final Color JTABLE_ROW_BACKGROUND_COLOR_EVEN = Color.WHITE;

	/**
	 * One shared instance backs both getDateString overloads; SimpleDateFormat keeps working state
	 * in the instance, so calls must not overlap across threads.
	 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * These class names go to setLookAndFeel, which loads them by reflection; a name whose class
	 * is not on the classpath ends in the ClassNotFoundException branch, which only prints the
	 * trace.
	 */
	public static final String LOOK_AND_FEEL_MetalLookAndFeel = "com.sun.java.swing.plaf.metal.MetalLookAndFeel";
	public static final String LOOK_AND_FEEL_WindowsLookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	public static final String LOOK_AND_FEEL_AlloyLookAndFeel = "com.incors.plaf.alloy.AlloyLookAndFeel";
	public static final String LOOK_AND_FEEL_NimbusLookAndFeel = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
	public static final String LOOK_AND_FEEL_PlasticLookAndFeel = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
	public static final String LOOK_AND_FEEL_FlatLightLaf = "com.formdev.flatlaf.FlatLightLaf";

	/**
	 * The first non-null frame wins and later calls are ignored; passing null while nothing is set
	 * leaves the field empty, so a later call can still set it.
	 */
	public static void setClientMainFrame(Frame frame) {
		if (CLIENT_MAIN_FRAME == null) {
			CLIENT_MAIN_FRAME = frame;
		}
	}

	/**
	 * Returns null until setClientMainFrame has been given a frame.
	 */
	public static Frame getClientMainFrame() {
		return CLIENT_MAIN_FRAME;
	}

	/**
	 * 加载图标，并将其封装成ImageIcon对象
	 * 
	 * @param icon
	 * @return
	 */
	public static ImageIcon createImageIconFromImagePath(String icon) {
		// The name is resolved against this class, so "save.png" becomes
		// "/resource/images/save.png", a path from the classpath root.
		return createImageIcon(VCISwingUtil.class, IMAGE_PATH + icon);
	}

	/**
	 * 加载图标，并将其封装成ImageIcon对象
	 * 
	 * @param icon
	 * @return
	 */
	public static ImageIcon createImageIcon(String icon) {
		return createImageIcon(VCISwingUtil.class, icon);
	}

	/**
	 * 根据Class对象所在路径加载图标
	 * 
	 * @param classes
	 * @param icon
	 * @return
	 */
	public static ImageIcon createImageIcon(Class<?> classes, String icon) {
		// Class.getResource resolves a name with a leading "/" from the classpath root and any
		// other name relative to the class's package; for example "save.png" is looked up first in
		// the class's package folder and then as "/resource/images/save.png".
		URL url = classes.getResource(icon);
		if (url == null) {
			url = classes.getResource(IMAGE_PATH + icon);
		}
		// If both lookups fail, the URL is null and the 1x1 transparent fallback is returned
		// instead of null.
		return createImageIcon(url);
	}

	/**
	 * 获取icon的Image
	 * 
	 * @param icon
	 * @return
	 */
	public static Image createImage(String icon) {
		// This is the same two-step lookup as createImageIcon(Class, String), fixed to this class.
		URL url = VCISwingUtil.class.getResource(icon);
		if (url == null) {
			url = VCISwingUtil.class.getResource(IMAGE_PATH + icon);
		}
		// If neither lookup finds the resource, url is null here and the ImageIcon built from it
		// is an empty (transparent) one, which the look and feel can still grey out.
		ImageIcon icn = createImageIcon(url);
		return icn.getImage();
	}

	/**
	 * 将URL对象封装成ImageIcon
	 * 
	 * @param url
	 * @return
	 */
	public static ImageIcon createImageIcon(URL url) {
		// An icon without an image cannot be painted disabled (the look and feel greys its image).
		return url == null ? new ImageIcon(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB)) : new ImageIcon(url);
	}

	/**
	 * 获取全部图标
	 * 
	 * @return
	 */
	public static String[] getImages() {
		try {
			// There is no leading slash, because ClassLoader.getResources always starts from the
			// classpath root and does not take one.
			String path = "resource/images/";
			// getResources finds the images folder itself, once for each classpath entry (folder or
			// jar) that holds it; the names of the files directly in that folder are returned.
			Enumeration<?> urlEnumeration = VCISwingUtil.class.getClassLoader().getResources(path);
			List<String> lstImage = new ArrayList<String>();
			while (urlEnumeration.hasMoreElements()) {
				URL url = (URL) urlEnumeration.nextElement();
				// For a jar, every entry of the whole jar is scanned and filtered by name.
				if ("jar".equals(url.getProtocol())) {
					Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
					while (entries.hasMoreElements()) {
						String name = entries.nextElement().getName();
						// Only entries directly inside the folder are kept:
						// "resource/images/a.png" gives "a.png", while the folder entry itself and
						// "resource/images/sub/b.png" are skipped.
						if (name.startsWith(path) && name.length() > path.length() && name.indexOf('/', path.length()) < 0)
							lstImage.add(name.substring(path.length()));
					}
				} else if ("file".equals(url.getProtocol())) {
					// In a plain directory only regular files are taken, and subfolders are
					// skipped; URLs with other protocols add nothing. A name found in two
					// classpath entries appears twice.
					for (File file : new File(url.toURI()).listFiles()) {
						if (file.isFile())
							lstImage.add(file.getName());
					}
				}
			}
			return lstImage.toArray(new String[] {});
		} catch (IOException | URISyntaxException e) {
			// On an I/O or URI failure, names gathered so far are dropped and an empty array is
			// returned.
			e.printStackTrace();
			return new String[] {};
		}
	}

	/**
	 * 全局设置字体
	 * 
	 * @param font
	 */
	public static void setFont(Font font) {
		// Only UIManager defaults change, so components created after this call get the font and
		// existing ones keep theirs until their UI is updated.
		FontUIResource fontUIResource = new FontUIResource(font);
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			// A FontUIResource is also a Font, so such a key is first set to the plain font and
			// then overwritten by the wrapper below; keys that held a plain Font keep the plain
			// font.
			if (value instanceof Font) {
				UIManager.put(key, font);
			}
			if (value instanceof FontUIResource) {
				UIManager.put(key, fontUIResource);
			}
		}
	}

	/**
	 * 全局默认字体(默认宋体plain12)
	 */
	public static void setFont() {
		setFont(FONT_DEFAULT);
	}

	public static void setLookAndFeel() {
		setLookAndFeel(LOOK_AND_FEEL_PlasticLookAndFeel);
	}

	public static void setLookAndFeel(String lafClass) {
		try {
			// Java6以下改用Windows外观；Nimbus在更新版本10及以下时也改用Windows外观
			String javaVersion = System.getProperty("java.version");
			// Only version strings with an update part after "_" are checked. For example
			// "1.6.0_45" gives major 6 and minor 45, because replaceAll takes regexes whose "."
			// matches any character, so "1.6.0" becomes "6.0" and then "6". "1.5.0_22" gives major
			// 5 and switches to Windows, "1.6.0_10" with Nimbus also switches, and "11.0.2" has no
			// "_" and keeps the requested class.
			if (javaVersion != null) {
				String[] versions = javaVersion.split("_");
				if (versions.length == 2) {
					int major = Integer.valueOf(versions[0].replaceAll("1.", "").replaceAll(".0", ""));
					int minor = Integer.valueOf(versions[1]);
					if (major >= 6) {
						if (minor <= 10 && lafClass.equalsIgnoreCase(LOOK_AND_FEEL_NimbusLookAndFeel)) {
							lafClass = LOOK_AND_FEEL_WindowsLookAndFeel;
						}
					} else {
						lafClass = LOOK_AND_FEEL_WindowsLookAndFeel;
					}
				}
			}
			// The class is loaded with Class.forName and built through its no-argument
			// constructor.
			LookAndFeel lookAndFeel = (LookAndFeel) Class.forName(lafClass).newInstance();
			// 初始化Plastic外观默认设置
			LookAndFeelUtil.setUpPlasticLF();
			// 设置加载外观类的ClassLoader
			UIManager.put("ClassLoader", lookAndFeel.getClass().getClassLoader());
			// A failure at this step leaves the look and feel that was in effect before the call,
			// though the ClassLoader entry above is already stored.
			UIManager.setLookAndFeel(lookAndFeel);// 应用外观
			// 设置 当前应用程序窗口（dialog|frame）UI风格
			JFrame.setDefaultLookAndFeelDecorated(true);
			JDialog.setDefaultLookAndFeelDecorated(true);
			// 重新设置字体
			setAllComponentFont();
		} catch (ClassNotFoundException e) {
			// All four failures only print the stack trace and return to the caller normally.
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This repeats setFont(FONT_DEFAULT) key by key, with the same overwrite of FontUIResource
	 * keys, so a change to one loop belongs in the other as well.
	 */
	private static void setAllComponentFont() {
		// 将全部组件字体设为全局默认字体
		Font font = FONT_DEFAULT;
		FontUIResource fontUIResource = new FontUIResource(font);
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			// 遍历UIManager的默认属性
			Object key = keys.nextElement();
			Object obj = UIManager.get(key);
			if (obj instanceof Font) {
				UIManager.put(key, font);
			}
			if (obj instanceof FontUIResource) {
				UIManager.put(key, fontUIResource);
			}
		}
	}

	/**
	 * The sleep runs on the event dispatch thread, so the UI does not respond for lazyMillis. The
	 * delay counts from when the queued event starts, not from this call. An interrupt skips
	 * doRun, and a negative delay makes Thread.sleep throw IllegalArgumentException.
	 */
	public static void invokeLater(final Runnable doRun, final int lazyMillis) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(lazyMillis);
					doRun.run();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 创建VCIJButton按钮
	 * 
	 * @param actionCommand
	 * @param text
	 * @param toolTip
	 * @param icon
	 * @return
	 */
	public static VCIJButton createVCIJButton(String actionCommand, String text, String toolTip, String icon) {
		// This delegates with no listener, so the caller must add one later or rely on the action
		// command.
		return createVCIJButton(actionCommand, text, toolTip, icon, null);
	}

	/****
	 * 空图标，按钮没有图标时使用
	 */
	public static final Icon EMPTY_ICON = new Icon() {

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		@Override
		public int getIconWidth() {
			// Zero width and height let a button lay out like one without an icon while still
			// having a non-null icon.
			return 0;
		}

		@Override
		public int getIconHeight() {
			return 0;
		}
	};

	/**
	 * 创建VCIJButton按钮
	 * 
	 * @param actionCommand
	 * @param text
	 * @param toolTip
	 * @param icon
	 * @param actionListener
	 * @return
	 */
	public static VCIJButton createVCIJButton(String actionCommand, String text, String toolTip, String icon,
			ActionListener actionListener) {
		VCIJButton btn = new VCIJButton(text);
		// A null or blank name gets EMPTY_ICON. A name that does not resolve still gets the 1x1
		// transparent fallback from createImageIcon.
		if (icon != null && !"".equals(icon.trim()))
			btn.setIcon(createImageIcon(icon));
		else
			btn.setIcon(EMPTY_ICON);

		if (actionListener != null) {
			btn.addActionListener(actionListener);
		}

		btn.setActionCommand(actionCommand);
		btn.setToolTipText(toolTip);
		// The text was already given to the constructor; setting it again here repeats it after
		// the icon and command are in place.
		btn.setText(text);

		return btn;
	}

	/**
	 * 创建VCIJMenuItem菜单
	 * 
	 * @param actionCommand
	 * @param text
	 * @param toolTip
	 * @param icon
	 * @return
	 */
	public static VCIJMenuItem createVCIJMenuItem(String actionCommand, String text, String toolTip, String icon) {
		// This delegates with no listener, like the button factory.
		return createVCIJMenuItem(actionCommand, text, toolTip, icon, null);
	}

	/**
	 * 创建VCIJMenuItem菜单
	 * 
	 * @param actionCommand
	 * @param text
	 * @param toolTip
	 * @param icon
	 * @param actionListener
	 * @return
	 */
	public static VCIJMenuItem createVCIJMenuItem(String actionCommand, String text, String toolTip, String icon,
			ActionListener actionListener) {
		// Unlike the button factory, there is no blank check: the name always goes through
		// createImageIcon, so an unresolved name gives the 1x1 transparent icon.
		VCIJMenuItem menuItem = new VCIJMenuItem(text, createImageIcon(icon));

		if (actionListener != null) {
			menuItem.addActionListener(actionListener);
		}

		menuItem.setActionCommand(actionCommand);
		menuItem.setToolTipText(toolTip);
		menuItem.setText(text);
		return menuItem;
	}

	public static String getDateString(java.util.Date date) {
		return SDF.format(date);
	}

	/**
	 * The value is converted through its millisecond value, so the time-of-day carried in those
	 * milliseconds is printed, not always midnight.
	 */
	public static String getDateString(java.sql.Date date) {
		Date utDate = new Date(date.getTime());
		return getDateString(utDate);
	}

	/**
	 * 获取打开选择Excel文件对话框
	 * 
	 * @param parent
	 * @param isSaveDialog
	 *            true：保存 false：打开
	 * @param defaultFileName
	 *            默认文件名
	 * @param defaultVersionIs2003
	 *            默认版本，true：2003 false：2007
	 * @return
	 */
	public static String getExcelFileURL(Component parent, boolean isSaveDialog, String defaultFileName,
			boolean defaultVersionIs2003) {
		// LinkedHashMap keeps insertion order, and getFileURL takes the first entry as the default
		// filter and fallback suffix; the 2003 flag only decides whether xls or xlsx comes first.
		LinkedHashMap<String, String> filterMap = new LinkedHashMap<String, String>();
		if (defaultVersionIs2003) {
			filterMap.put("Excel 97-2003工作薄(*.xls)", "xls");
		}
		filterMap.put("Excel 工作薄(*.xlsx)", "xlsx");
		if (!defaultVersionIs2003) {
			filterMap.put("Excel 97-2003工作薄(*.xls)", "xls");
		}
		String filePath = getFileURL(parent, isSaveDialog, filterMap, defaultFileName);
		// Only open dialogs are checked with ExcelFileOperation; a rejected file returns null,
		// just as a cancel does.
		if (!isSaveDialog && filePath != null && !"".equals(filePath)) {
			if (!new ExcelFileOperation().isSupportExcelFormat(parent, filePath)) {
				filePath = null;
			}
		}
		return filePath;
	}

	/**
	 * 获取打开选择Excel文件对话框
	 * 
	 * @param parent
	 * @param isSaveDialog
	 *            true：保存 false：打开
	 * @param defaultFileName
	 *            默认文件名
	 * @return
	 */
	public static String getExcelFileURL(Component parent, boolean isSaveDialog, String defaultFileName) {
		// Defaults to putting the 97-2003 filter first.
		return getExcelFileURL(parent, isSaveDialog, defaultFileName, true);
	}

	/**
	 * 获取打开选择文件对话框
	 * 
	 * @param parent
	 * @param isSaveDialog
	 *            true：保存 false：打开
	 * @param filterMap
	 *            过滤数据。 描述，后缀
	 * @param defaultFileName
	 *            文件路径/文件名
	 * @return
	 */
	public static String getFileURL(Component parent, boolean isSaveDialog, Map<String, String> filterMap,
			String defaultFileName) {

		String lastPath = "";
		// The last folder is kept in the user Preferences node named after this class, under the
		// key "lastPath", so it lasts across runs.
		Preferences pref = Preferences.userRoot().node(VCISwingUtil.class.getName());
		lastPath = pref.get("lastPath", "");

		// A missing or empty saved folder falls back to the user's home directory.
		if ((lastPath != null && lastPath.equals("")) || lastPath == null) {
			lastPath = System.getProperty("user.home");
		}

		JFileChooser jfc = new JFileChooser(lastPath);// 文件选择器
		jfc.setAcceptAllFileFilterUsed(true);// 设置选择器组件显示所有文件选择器
		jfc.setMultiSelectionEnabled(false);// 是否能多行选择
		jfc.setFileHidingEnabled(false);// 不隐藏文件
		jfc.setMultiSelectionEnabled(false);// 是否能多行选择
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);// 设置默认显示的文件框，即只显示文件

		String firstSuffix = "";

		if (filterMap != null) {

			Iterator<String> keys = filterMap.keySet().iterator();
			FileNameExtensionFilter defaultFilter = null;
			while (keys.hasNext()) {
				String key = keys.next();
				String value = filterMap.get(key);

				// The first map value becomes the fallback suffix, before any dot is stripped from
				// it.
				if (firstSuffix == null || firstSuffix.length() == 0) {
					firstSuffix = value;
				}

				// 获取后缀名 .
				if (value.lastIndexOf(".") >= 0) {
					value = value.substring(value.lastIndexOf(".") + 1);
				}

				FileNameExtensionFilter filter = new FileNameExtensionFilter(key, value);

				jfc.addChoosableFileFilter(filter);
				if (defaultFilter == null) {
					defaultFilter = filter;
				}
			}
			// Turning off the accept-all filter means the user can only pick one of the map's
			// filters, so the check below always sees a FileNameExtensionFilter when a map was
			// given.
			jfc.setFileFilter(defaultFilter);
			jfc.setAcceptAllFileFilterUsed(false);
		}
		if (defaultFileName != null) {
			jfc.setSelectedFile(new File(defaultFileName));
		}

		int result = -1;
		if (isSaveDialog) {
			jfc.setDialogType(JFileChooser.SAVE_DIALOG);// 文件选择器的类型
			result = jfc.showSaveDialog(parent);// 选择器的开启界面
		} else {
			jfc.setDialogType(JFileChooser.OPEN_DIALOG);// 文件选择器的类型
			result = jfc.showOpenDialog(parent);// 选择器的开启界面
		}
		// The old folder is written back even when the dialog is cancelled, which stores the home
		// directory when nothing was saved before.
		pref.put("lastPath", lastPath);
		if (result == JFileChooser.APPROVE_OPTION) {

			// On approval, the folder of the chosen file replaces it.
			pref.put("lastPath", jfc.getSelectedFile().getParent());

			String selectedFilePath = jfc.getSelectedFile().getAbsolutePath();// 选择一个文件后，获得绝对路径。

			boolean validSuffix = false;
			// Worked example under an xlsx filter: "report" becomes "report.xlsx", "report.XLSX"
			// is kept because case is ignored, and "report.xls" becomes "report.xls.xlsx". The
			// suffix is taken from the chosen filter's first extension, not from the map.
			if (jfc.getFileFilter() instanceof FileNameExtensionFilter) {
				FileNameExtensionFilter filter = (FileNameExtensionFilter) jfc.getFileFilter();
				String[] extensions = filter.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					String ext = extensions[i];
					if (i == 0) {
						firstSuffix = ext;
					}
					if (selectedFilePath.toLowerCase(Locale.ENGLISH).endsWith("." + ext.toLowerCase(Locale.ENGLISH))) {
						validSuffix = true;
					}
				}
			}

			if (!validSuffix) {
				selectedFilePath += "." + firstSuffix;
			}

			// 去掉末尾多余的'.'
			if (selectedFilePath.endsWith(".")) {
				selectedFilePath = selectedFilePath.substring(0, selectedFilePath.length() - 1);
			}
			return selectedFilePath;
		}

		// Cancelling, closing or an error in the dialog all return null.
		return null;
	}

	public static void showOpenOrExplorerFileMessage(Component parentComponent, final File file) throws IOException {
		Object[] message = { new VCIJLabel("<html><p>数据成功保存到：</p><p></p><p style='color:blue;font-size:14px;'>"
				+ file.getAbsolutePath() + "</p><p>&nbsp;</p></html>") };
		Object[] options = { "打开(O)", "打开文件夹(F)", "关闭(C)" };
		// The last option, close, is the default button. Closing the window returns -1, which,
		// like close, does nothing.
		int res = VCIJOptionPane.showOptionDialog(parentComponent, message, "数据导出成功", JOptionPane.DEFAULT_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null, options, options[options.length - 1]);
		if (res == 0) {
			openOrExplorerFile(parentComponent, file, true);
		} else if (res == 1) {
			openOrExplorerFile(parentComponent, file, false);
		}
	}

	public static void openOrExplorerFile(Component parentComponent, final File file, boolean isOpen) {
		boolean isWindowsPlatform = System.getProperty("os.name").toLowerCase().contains("windows");// 判断是否是 windows 的操作环境

		// 根据文件或文件夹全路径打开文件夹命令
		String runCommand = "cmd.exe /C start \"{4}\" /D \"{1}\" \"{3}\"";
		// The template above is replaced at once. MessageFormat later fills {n} from args, and
		// this string has no placeholders, so it runs as "explorer.exe /n, " plus the path.
		runCommand = "explorer.exe /n, " + file.getAbsolutePath();
		// 在资源管理器中选中文件或文件夹的命令
		String explorerCommand = "explorer.exe /select,\"{2}\"";
		// 判断全路径是否有空格
		boolean hasBlank = file.getAbsolutePath().contains(" ");

		if (!isWindowsPlatform) {
			VCIJOptionPane.showMessage(parentComponent, "不支持本系统！");
			return;
		}

		String errorMessage = "执行打开文件或文件夹时发生错误！";
		String drive = null; // 驱动器
		String full_path = null; // 绝对路径
		String parent_path = null; // 父文件夹路径
		String file_name = null; // 文件或文件夹名称
		full_path = file.getAbsolutePath(); // 绝对路径
		// For a folder, parent_path is the folder itself and file_name is the literal "dir".
		if (file.isDirectory()) {
			parent_path = file.getPath();// 文件路径
			file_name = "dir";// 文件夹
		} else {
			parent_path = file.getParent();// 父文件夹路径
			file_name = file.getName();// 文件名称
		}
		if (full_path != null) {
			// The drive is the text before the first colon, such as "C", and stays null for a path
			// without one.
			if (full_path.indexOf(":") != -1) {
				drive = full_path.substring(0, full_path.indexOf(":")); // 驱动器路径
			}
			try {
				// 执行打开文件命令
				String target = "";
				if (isOpen) {
					target = runCommand;
				} else {
					target = explorerCommand;
				}
				// Placeholder indexes: {0} drive, {1} parent path, {2} full path, {3} name, {4}
				// the file's parent, {5} line separator.
				String[] args = new String[] { drive, parent_path, full_path, file_name, file.getParent(),
						System.getProperty("line.separator") };

				if (hasBlank) {
					if (isOpen) {
						// 直接使用Java API打开方式
						Desktop.getDesktop().open(file);
					} else {
						// Selecting a file in its folder is not offered for such paths; the user
						// may open the file itself instead.
						int msgRes = VCIJOptionPane.showConfirmDialog(parentComponent,
								"文件路径中存在空格，不支持打开文件路径存在空格的文件夹,\n" + "您是否需要打开该文件？", "询问", JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						if (msgRes == JOptionPane.YES_OPTION) {
							showOpening(parentComponent);
							// 直接使用Java API打开方式
							Desktop.getDesktop().open(file);
						}
					}
				} else {
					showOpening(parentComponent);
					target = MessageFormat.format(target, args);
					// exec starts the command and returns without waiting for it to finish.
					Runtime.getRuntime().exec(target);
				}
			} catch (Exception e) {
				e.printStackTrace();
				VCIJOptionPane.showError(parentComponent, errorMessage);
			}
		} else {
			VCIJOptionPane.showError(parentComponent, errorMessage);
		}
	}

	private static void showOpening(Component parentComponent) {
	}

	private static File getExcelFile() {
		File file = null;
		// This opens a save dialog with an empty default name, so no Excel format check runs, and
		// cancelling returns null.
		String filePath = getExcelFileURL(null, true, "");
		if (filePath != null)
			file = new File(filePath);
		return file;
	}

	// 反复让用户选择Excel文件，直到选中的文件未被其他程序占用
	private static File getRequiredFile() {
		File files = getExcelFile();
		// A cancel only reopens the dialog; the loop ends only once a file is chosen.
		while (files == null) {
			files = getExcelFile();
		}
		String fileName = files.getAbsolutePath();
		while (files.exists()) {
			// Renaming the file onto its own path is used as the in-use probe: a false result is
			// taken as another program holding the file. A file that does not exist leaves the
			// loop at once.
			boolean ok = files.renameTo(new File(fileName));
			if (!ok) {
				VCIJOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问，请重新选择！");
				files = getExcelFile();
				while (files == null) {
					files = getExcelFile();
				}
				fileName = files.getAbsolutePath();
			} else {
				break;
			}
		}
		return files;
	}

	/***********************************************************************************************
	 * main方法
	 ***********************************************************************************************/
	public static void main(String[] args) {
		// Ends the JVM straight away with status 0 and runs none of the helpers above.
		System.exit(0);
	}
}

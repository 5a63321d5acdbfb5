/*
 * Loads the PNG icons that show compare results in a tree, plus ascending and descending sort
 * icons, and hands them out through a lazily created singleton. Each file is read from the
 * classpath under a base directory. That directory defaults to a fixed path and can be replaced
 * only by the first argument of the first successful getInstance call. The renderer reads the
 * public icon fields directly, and getIcon loads any other file from the same directory on demand.
 */
package com.taltatro.client.uif.engine.client.compare.dialog.renderer;

import javax.swing.ImageIcon;

/**
 * 三维表树型节点图标类
 * 
 */
public final class CompareTreeNodeIcons {

	/**
	 * 单例模式对象
	 */
	private static CompareTreeNodeIcons instance  = null;
	/**
	 * 图片路径
	 */
	private String path="/plm/uif/engine/client/compare/dialog/images/";

	/**
	 * 根节点图标
	 */
	public ImageIcon ROOT ;
	
	/**
	 * 无属性普通文件夹展开图标
	 */
	public ImageIcon NOCHANGE_FOLDER_EXPANDED;
	
	/**
	 * 无属性普通文件夹折叠图标
	 */
	public ImageIcon NOCHANGE_FOLDER_COLLAPSED;
	
	/**
	 * 无属性节点图标
	 */
	public ImageIcon NOCHANGE_ISLEAF;
	
	/**
	 * 有属性节点被删除文件夹展开图标
	 */
	public ImageIcon COMPARE_ISNULL_FOLDER_EXPANDED;
	
	/**
	 * 有属性节点被删除文件夹折叠图标
	 */
	public ImageIcon COMPARE_ISNULL_FOLDER_COLLAPSED;
	
	/**
	 * 有属性节点被删除图标
	 */
	public ImageIcon COMPARE_ISNULL_ISLEAF;
	
	/**
	 * 相同节点文件夹展开图标
	 */
	public ImageIcon COMPARE_SAME_FOLDER_EXPANDED;
	
	/**
	 * 相同节点文件夹折叠图标
	 */
	public ImageIcon COMPARE_SAME_FOLDER_COLLAPSED;
	
	/**
	 * 相同节点图标
	 */
	public ImageIcon COMPARE_SAME_ISLEAF;
	
	/**
	 * 文件树双击对比不同文件夹展开图标
	 */
	public ImageIcon COMPARE_DIFFERENT_FOLDER_EXPANDED;
	
	/**
	 * 文件树双击对比不同文件夹折叠图标
	 */
	public ImageIcon COMPARE_DIFFERENT_FOLDER_COLLAPSED;
	
	/**
	 * 文件树双击对比不同节点图标
	 */
	public ImageIcon COMPARE_DIFFERENT_ISLEAF;
	
	/**
	 * 数据源对比不同文件夹展开图标
	 */
	public ImageIcon COMPARE_DIFFERENT_DS_FOLDER_EXPANDED;
	
	/**
	 * 数据源对比不同文件夹折叠图标
	 */
	public ImageIcon COMPARE_DIFFERENT_DS_FOLDER_COLLAPSED;
	
	/**
	 * 数据源对比不同节点图标
	 */
	public ImageIcon COMPARE_DIFFERENT_DS_ISLEAF;
	
	/**
	 * 文件树双击对比不同（没有关系）文件夹展开图标
	 */
	public ImageIcon COMPARE_DIFFERENT_NORELATION_FOLDER_EXPANDED;
	
	/**
	 * 文件树双击对比不同（没有关系）文件夹折叠图标
	 */
	public ImageIcon COMPARE_DIFFERENT_NORELATION_FOLDER_COLLAPSED;
	
	/**
	 * 文件树双击对比不同（没有关系）节点图标
	 */
	public ImageIcon COMPARE_DIFFERENT_NORELATION_ISLEAF;
	
	/**
	 * excel对比不同文件夹展开图标
	 */
	public ImageIcon COMPARE_DIFFERENT_EXCEL_FOLDER_EXPANDED;
	
	/**
	 * excel对比不同文件夹折叠图标
	 */
	public ImageIcon COMPARE_DIFFERENT_EXCEL_FOLDER_COLLAPSED;
	
	/**
	 * excel对比不同节点图标
	 */
	public ImageIcon COMPARE_DIFFERENT_EXCEL_ISLEAF;
	
	/**
	 * excel对比不同（没有关系）文件夹展开图标
	 */
	public ImageIcon COMPARE_DIFFERENT_EXCEL_NORELATION_FOLDER_EXPANDED;
	
	/**
	 * excel对比不同（没有关系）文件夹折叠图标
	 */
	public ImageIcon COMPARE_DIFFERENT_EXCEL_NORELATION_FOLDER_COLLAPSED;
	
	/**
	 * excel对比不同（没有关系）节点图标
	 */
	public ImageIcon COMPARE_DIFFERENT_EXCEL_NORELATION_ISLEAF;
	
	/**
	 * 属性对比不同文件夹展开图标
	 */
	public ImageIcon COMPARE_DIFFERENT_INFO_FOLDER_EXPANDED;
	
	/**
	 * 属性对比不同文件夹折叠图标
	 */
	public ImageIcon COMPARE_DIFFERENT_INFO_FOLDER_COLLAPSED;
	
	/**
	 * 属性对比不同节点图标
	 */
	public ImageIcon COMPARE_DIFFERENT_INFO_ISLEAF;
	
	/**
	 * 升序
	 */
	public ImageIcon ASC;
	/**
	 * 降序
	 */
	public ImageIcon DESC;
	
	/**
	 * 构造方法
	 */
	private CompareTreeNodeIcons(String...s){
		// Only the first argument is used, as the base directory; an empty array, as from
		// getInstance() with no arguments, or a null array keeps the default. For example,
		// getInstance("/img/") would load "/img/ROOT.png".
		if(s!=null&&s.length>0)
		path = s[0];
		// Each file must exist under path: getResource returns null for a missing one and the
		// ImageIcon(URL) constructor then throws, so construction fails and getInstance leaves
		// instance null.
		ROOT = new ImageIcon(getClass().getResource(path + "ROOT.png"));
		// Each compare state gets three icons, matching the leaf, expanded-folder and
		// collapsed-folder choices the renderer makes for that state.
		COMPARE_ISNULL_FOLDER_EXPANDED = new ImageIcon(getClass().getResource(path+"ISNULL_FOLDER_EXPANDED20x15.png"));
		COMPARE_ISNULL_FOLDER_COLLAPSED= new ImageIcon(getClass().getResource(path+"ISNULL_FOLDER_COLLAPSED20x15.png"));
		COMPARE_ISNULL_ISLEAF= new ImageIcon(getClass().getResource(path+"ISNULL_ISLEAF20x15.png"));
		COMPARE_SAME_FOLDER_EXPANDED = new ImageIcon(getClass().getResource(path+"SAME_FOLDER_EXPANDED20x15.png"));
		COMPARE_SAME_FOLDER_COLLAPSED= new ImageIcon(getClass().getResource(path+"SAME_FOLDER_COLLAPSED20x15.png"));
		COMPARE_SAME_ISLEAF= new ImageIcon(getClass().getResource(path+"SAME_ISLEAF20x15.png"));
		COMPARE_DIFFERENT_FOLDER_EXPANDED= new ImageIcon(getClass().getResource(path+"DIFFERENT_FOLDER_EXPANDED20x15.png"));
		COMPARE_DIFFERENT_FOLDER_COLLAPSED= new ImageIcon(getClass().getResource(path+"DIFFERENT_FOLDER_COLLAPSED20x15.png"));
		COMPARE_DIFFERENT_ISLEAF= new ImageIcon(getClass().getResource(path+"DIFFERENT_ISLEAF20x15.png"));
		COMPARE_DIFFERENT_NORELATION_FOLDER_EXPANDED= new ImageIcon(getClass().getResource(path+"DIFFERENT_NORELATION_FOLDER_EXPANDED20x15.png"));
		COMPARE_DIFFERENT_NORELATION_FOLDER_COLLAPSED= new ImageIcon(getClass().getResource(path+"DIFFERENT_NORELATION_FOLDER_COLLAPSED20x15.png"));
		COMPARE_DIFFERENT_NORELATION_ISLEAF= new ImageIcon(getClass().getResource(path+"DIFFERENT_NORELATION_ISLEAF20x15.png"));
		COMPARE_DIFFERENT_INFO_FOLDER_EXPANDED= new ImageIcon(getClass().getResource(path+"DIFFERENT_INFO_FOLDER_EXPANDED20x15.png"));
		COMPARE_DIFFERENT_INFO_FOLDER_COLLAPSED= new ImageIcon(getClass().getResource(path+"DIFFERENT_INFO_FOLDER_COLLAPSED20x15.png"));
		COMPARE_DIFFERENT_INFO_ISLEAF= new ImageIcon(getClass().getResource(path+"DIFFERENT_INFO_ISLEAF20x15.png"));
		// The sort-order icons are loaded from the same directory as the tree icons.
		ASC=new ImageIcon(getClass().getResource(path+"ASC20x15.png"));
		DESC=new ImageIcon(getClass().getResource(path+"DESC20x15.png"));
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. Arguments passed after
	 * a successful first call are ignored, so a later getInstance("/other/") still returns icons
	 * from the original path.
	 */
	public synchronized static CompareTreeNodeIcons getInstance(String...s){
		if(instance == null){
			instance = new CompareTreeNodeIcons(s);
		}
		return instance;
	}

	public ImageIcon getIcon(String name){
		// Creates a new ImageIcon on every call without caching it, resolving name against the
		// path fixed at construction. The name must include its extension: getIcon("ASC20x15.png")
		// reads the same file as ASC. A missing file throws, as in the constructor.
		return new ImageIcon(getClass().getResource(path + name));
	}
}

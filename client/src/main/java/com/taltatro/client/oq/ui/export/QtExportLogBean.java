package com.taltatro.client.oq.ui.export;

import com.taltatro.client.portal.NewNewUI.Export.IExportLogBean;

/**
 * <p>
 * 标题：QtExportLogBean
 * </p>
 * <p>
 * 功能/用途：日志内容Bean。
 * </p>
 */
@SuppressWarnings( { "serial", "unchecked" })
public class QtExportLogBean implements IExportLogBean {
	private static final long serialVersionUID = 1L;
	
	private String no = "1";

	// The counter is shared by every instance and is never reset by this class, so numbering
	// continues across exports unless setIndex is called.
	private static int index = 1;
	
	/**
	 * 导出状态
	 */
	private String exportState = "正常";
	
	/**
	 * 导出对象的名称
	 */
	private String name="";
	
	/**
	 * 导出对象的类型
	 */
	private String type = "";

	// The id "-1" marks a bean built without values, and the name and type are the literal text
	// "null".
	public QtExportLogBean() {
		this(
				"-1",
				"ExportActionLogBean 对象构建 但未设置值", "null", "null");
	}

	/**
	 * 使用自增序号构建日志Bean
	 * @param exportState
	 *            导出状态
	 * @param name
	 *            导出对象的名称
	 * @param btmType
	 *            导出对象对应的类型
	 */
	public QtExportLogBean(String exportState,String name, String btmType) {
		// The counter advances even if the constructor call fails later, for example on a null id.
		this(Integer.toString(index++), exportState, name, btmType);
	}
	
	/**
	 * @param id
	 *            当前的Bean 对象对应的序号
	 * @param exportState
	 *            当前对象对应的导出状态
	 * @param name
	 *            当前对象的名称
	 * @param type
	 *            当前对象的类型
	 */
	public QtExportLogBean(
			String id,String exportState,String name, String type) {
		this.no = id;
		// Any id other than "-1" stores the given state, even a null one. Only the "-1" id with a
		// null state keeps the default "正常".
		if(exportState != null || !id.equals("-1"))
		{
			this.exportState = exportState;
		}
		this.name=name;
		this.type = type;
	}
	
	/**
	 * 得到日志内容对应的可显示 对象数组 展现到日志显示的表格中；
	 * @return
	 */
	public Object[] getLogRowObjcets() {
		// 序号、状态、名称、类型组成日志行
		Object[] row = new Object[] {
				this.no,this.exportState,name,type
				};
		return row;
	}

	/**
	 * 得出日志数据对应的日志内容字符串
	 * @return String - 始终为null
	 */
	public String getLogRowContent() {
		return null;
	}

	/**
	 * @return the no
	 */
	public String getNo() {
		return no;
	}

	/**
	 * @param no the no to set
	 */
	public void setNo(String no) {
		this.no = no;
	}

	/**
	 * @return the index
	 */
	public static int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public static void setIndex(int index) {
		QtExportLogBean.index = index;
	}

	/**
	 * @return the exportState
	 */
	public String getExportState() {
		return exportState;
	}

	/**
	 * @param exportState the exportState to set
	 */
	public void setExportState(String exportState) {
		this.exportState = exportState;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
}

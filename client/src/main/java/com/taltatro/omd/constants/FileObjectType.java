package com.taltatro.omd.constants;

/**
 * 文件对象的业务类型常量
 */
public class FileObjectType {
	/** 存放文件信息的业务类型 */
	public static final String FILE_DATA_TABLE = "filedata";
	/** 文件所属文档的主键属性 */
	public static final String SELECT_DOCUMENT_ID = "documentoid";
}

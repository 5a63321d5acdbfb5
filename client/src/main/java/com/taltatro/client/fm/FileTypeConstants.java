package com.taltatro.client.fm;

import com.taltatro.omd.constants.FileObjectType;

/**
 * 文件对象的业务类型名及其属性名
 */
public class FileTypeConstants {

	/**
	 * 保存文件数据的业务类型
	 */
	public static final String FILE_DATA_TABLE = FileObjectType.FILE_DATA_TABLE;

	/**
	 * 所属文档的oid
	 */
	public static final String SELECT_DOCUMENT_ID = FileObjectType.SELECT_DOCUMENT_ID;

	/**
	 * 文件在服务器上的保存路径
	 */
	public static final String SELECT_FILEPATH = "filepath";

	/**
	 * 文件类型（扩展名）
	 */
	public static final String SELECT_FILETYPE = "filetype";

	/**
	 * 保留的版次数
	 */
	public static final String SELECT_REVISIONLIMIT = "revisionlimit";
}

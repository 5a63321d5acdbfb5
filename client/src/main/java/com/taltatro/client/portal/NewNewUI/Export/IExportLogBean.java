/*
 * Contract for one row of export or import log output, offered both as an array of values and as a
 * single string.
 */
package com.taltatro.client.portal.NewNewUI.Export;

import java.io.Serializable;

/**
 * 日志记录建议采用字符串模式。如果有复杂的需要，那么就得要尝试使用下面的方式
 *
 */
public interface IExportLogBean extends Serializable {
	/**
	 * Interface fields are implicitly public static final, so these are constants shared by every
	 * implementation.
	 */
	public long serialVersionUID = 1L;
	public String RIGHT_STATE="正常";
	/**
	 * 返回每一行日志内容，如果需要把对象输出到本地文件或者数据库表中，那么请将其内部属性转换成字符串返回。
	 */
	public Object[] getLogRowObjcets();
	
	/**
	 * 注意，请把返回的内容和返回的字段信息对应起来返回
	 */
	public String getLogRowContent();
}

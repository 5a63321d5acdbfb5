package com.taltatro.omd.dataType;

/**
 * 属性值类型的基类
 */
public abstract class VTDataType {
	/** 属性池可选的值类型 */
	public static final String[] DateType = { "VTString", "VTInteger", "VTLong", "VTDouble", "VTBoolean",
			"VTDate", "VTTime", "VTDateTime", "VTNote", "VTFilePath", "VTClob" };

	/** 按属性名取属性定义的取值范围，检查值是否在范围内 */
	public abstract boolean checkRageValueByAbName(String abName);

	/** 检查值是否在给定的取值范围内 */
	public abstract boolean checkRageValueByRage(String rage);
}

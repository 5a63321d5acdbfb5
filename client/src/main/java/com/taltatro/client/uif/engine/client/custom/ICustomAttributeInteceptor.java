package com.taltatro.client.uif.engine.client.custom;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.uif.engine.client.controls.ICustomControl;
import com.taltatro.corba.common.PLException;

import java.awt.Component;

/**
 * 自定义控间属性拦截器
 */
public interface ICustomAttributeInteceptor {
	/**
	 * Separator for joining several values into one stored string.
	 */
	public static final String SPLIT_CHAR = "##VCI##";

	/**
	 * 获取取所有者自定义属性
	 * @return 自定义控件
	 */
	public ICustomControl getOwnerCustomControl();
	
	/**
	 * 设置所有者自定义控件
	 * @param customControl 自定义控件
	 */
	public void  setCustomControl(ICustomControl customControl);
	
	/**
	 * 获取用于数据持久化保存操作的属性值
	 * @param selectItem 表单字段定义
	 * @param comId 控件
	 * @return 用于数据持久化保存操作的属性值
	 */
	public String getCustomAttributeSaveValue(PRMItem selectItem, Component comId)throws PLException;

	/**
	 * 获取用于显示在UI上的属性值
	 * @param getCustomAttrValue 属性值
	 * @param selectItem 表单字段定义
	 * @return 用于数据显示的属性值
	 */
	public String getCustomAttributeDisplayValue(String getCustomAttrValue, PRMItem selectItem) throws PLException;

}

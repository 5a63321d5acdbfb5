package com.taltatro.client.uif.engine.common.message;

import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;

import java.awt.Component;

/**
 * 
* @ClassName: CSMessager 
* @Description: 消息机制
*  
 */
public interface CSMessager {
	/**
	 * 
	* @Title: getResourceFileName 
	* @Description: 返回当前类所在的资源文件
	* @return      资源文件名
	* @return String    返回类型 
	 */
	public String getResourceFileName();
	/**
	 * 
	* @Title: showErrorMessage 
	* @Description: 发送异常信息
	* @param @param parent
	* @param @param e      异常类
	* @return void    返回类型 
	 */
	public void showErrorMessage(Component parent,Throwable e);
	/**
	 * 
	* @Title: showErrorMessage 
	* @Description: 发送异常信息
	* @param @param parent
	* @param @param e      异常类
	* @return void    返回类型 
	 */
	public void showErrorMessage(Component parent,VCIError e) ;
	/**
	 * 
	* @Title: showErrorMessage 
	* @Description: 发送异常信息
	* @param @param parent
	* @param @param e      异常类
	* @return void    返回类型 
	 */
	public void showErrorMessage(Component parent,VCIException e) ;
	/**
	 * 
	* @Title: showErrorMessage 
	* @Description: 发送异常信息
	* @param @param parent
	* @param @param code  异常编号
	* @param @param args  异常变量
	* @return void    返回类型 
	 */
	public void showErrorMessage(Component parent, String code, Object...args);
	/**
	 * 
	* @Title: showMessage 
	* @Description: 发送信息
	* @param @param parent
	* @param @param code
	* @param @param args      参数 
	* @return void    返回类型 
	 */
	public void showMessage(Component parent, String code, Object...args);
	/**
	 * 
	* @Title: getLocalVciError 
	* @Description: 将错误代码i18n化
	* @param @param e
	* @return VCIError    返回类型 
	 */
	public VCIError getLocalVciError(VCIError e);
	/**
	 * 
	* @Title: getI18nString 
	* @Description: 根据错误编号，返回i18n化消息
	* @param @param code
	* @param @param args
	* @return String    返回类型 
	 */
	public String getI18nString(String code, Object... args);
}

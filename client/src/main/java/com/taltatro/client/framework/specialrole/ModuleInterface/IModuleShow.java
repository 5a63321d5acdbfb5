package com.taltatro.client.framework.specialrole.ModuleInterface;

import javax.swing.JPanel;

/**
 * 
 * @功能描述:显示一个模块需要的基础信息
 *
 */
public interface IModuleShow {
	
	//得到用户ID
	public String getUserID();

	//得到角色ID
	public String getRoleID();
	
	//返回模块主界面（中间的显示）
	public JPanel getModuleComponent();
	
	//返回模块名称
	public String getModuleName();
	
	//图标名称
	public String getIconName();
	
	//返回模块的描述信息
	public String getModuleShowInfo();

}

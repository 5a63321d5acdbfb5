package com.taltatro.client.ui.frame;

import com.taltatro.corba.common.VCIError;

import javax.swing.JPanel;

/**  
 *<p>Description:构造类接口,要求实现这个接口的类一定要具有此方法 </p>  
 */
public interface UIConstructorInterface
{
	/**  
	 *<p>Description:初始化 </p>  
	 */	
	public void init() throws VCIError;
	
	/**  
	 *<p>Description:开始运行 </p>  
	 *@return  
	 */	
	public JPanel start() throws VCIError;
	
	/**  
	 *<p>Description:销毁 </p>  
	 */	
	public void destory() throws VCIError;

}

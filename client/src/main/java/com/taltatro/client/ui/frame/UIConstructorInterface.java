package com.taltatro.client.ui.frame;

import com.taltatro.corba.common.PLException;

import javax.swing.JPanel;

/**  
 *<p>Description:构造类接口,要求实现这个接口的类一定要具有此方法 </p>  
 */
public interface UIConstructorInterface
{
	/**  
	 *<p>Description:初始化 </p>  
	 */	
	public void init() throws PLException;
	
	/**  
	 *<p>Description:开始运行 </p>  
	 *@return  
	 */	
	public JPanel start() throws PLException;
	
	/**  
	 *<p>Description:销毁 </p>  
	 */	
	public void destory() throws PLException;

}

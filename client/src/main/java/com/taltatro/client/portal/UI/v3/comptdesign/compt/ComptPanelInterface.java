package com.taltatro.client.portal.UI.v3.comptdesign.compt;

import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.corba.portal.data.PLPageDefination;

/** 
 * 控件定义Panel接口类
 */
public interface ComptPanelInterface {
	
	/** 
	 * @method setDataToUI 
	 * @description 将数据设置到界面上
	 * @param pageDefination
	 * @return 
	 */
	public void setDataToUI(PLPageDefination pageDefination);
	
	/** 
	 * @method isCompleted 
	 * @description 判断是否已完成数据设置
	 * @return 
	 */
	public boolean isCompleted();
	
	/** 
	 * @method setPageDefination 
	 * @description 设置 页面设计 信息 
	 * @param pageDefination
	 * @return 
	 */
	public void setPageDefination(PLPageDefination pageDefination);
	
	/** 
	 * @method getPageDefination
	 * @description 获取页面设计的内容  
	 * @return 
	 */
	public PLPageDefination getPageDefination();
	
	/** 
	* @method getNewPLDefination 
	* @description 根据界面按钮选中的信息情况,返回新的defination数据
	* @param d 在原数据的基础上,修改当前界面对应的输入信息后返回,如果为空,则new 新的对象
	* @return 
	*/
	PLDefination getNewPLDefination(PLDefination d) ;
		
}

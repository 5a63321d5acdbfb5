/*
 * Entry point of the business type module. It keeps the remote BTM service proxy in a static field
 * and builds the module's panel. init first registers the InterBtm implementations listed in the
 * interBtmImpl classpath property, then fetches the proxy. getService runs init lazily through a
 * private singleton. start loads the life cycle and version rule names into Datacenter before
 * returning the BtmPanel instance.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.btm.toOutside.Datacenter;
import com.taltatro.client.omd.btm.toOutside.InterBtm;
import com.taltatro.client.omd.btm.toOutside.InterBtmManager;
import com.taltatro.client.omd.inter.ClasspathConfig;
import com.taltatro.client.omd.lifecycle.ui.LifeCycleList;
import com.taltatro.client.omd.versionrule.ui.VersionRuleList;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BTMServicePrx;

import javax.swing.JPanel;

public class BtmClient implements UIConstructorInterface{
	
	/**
	 * Shared by every caller of getService, and null until init succeeds.
	 */
	private static BTMServicePrx btmService = null;
	private static BtmClient btmClient = null;
	
	/**
	 * BtmClient唯一实例
	 * @return BtmClient实例
	 */
	private static BtmClient getInstance(){
		
		if(btmClient == null)
		{
			btmClient = new BtmClient();
		}	
		return btmClient;
		
	}

	/**销毁接口
	 * 
	 * @throws PLException
	 */
	@Override
	public void destory() throws PLException {
		
	}

	/**初始化服务接口
	 * 
	 * @throws PLException
	 */
	@Override
	public void init() throws PLException {
		// Once the proxy is set, later calls skip both injection and connection.
		if(btmService != null)
			return ;
		
		//使接口的具体实现注入类中所定义的成员属性中，可反射调用具体实现
		if(inject() == true)
		{
			ClientLog4j.logger.info("注入外界对业务类型中接口的实现成功");
		}
		else
		{
			ClientLog4j.logger.info("注入外界对业务类型中接口的实现失败");
		}
		
		//初始化连接服务
		try {
			btmService = ServiceProvider.getOMDService().getBTMService();
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to get the proxy becomes a PLException, and btmService stays null so the
			// next getService call tries again.
			throw new PLException("", new String[]{});
		}
		
		
	}
	/**界面加载
	 * 
	 * @throws PLException
	 */
	@Override
	public JPanel start() throws PLException {
		//设置版本规则，生命周期等数据
		if(setData() ==true)
		{
			ClientLog4j.logger.info("设置版本规则, 生命周期成功");
		}
		else
		{
			ClientLog4j.logger.info("设置版本规则, 生命周期失败");
		}
		//生成业务类型界面
		BtmPanel.cleanInstance();
		return BtmPanel.getInstance();
	}

	/**获得业务类型的远程服务接口(单例模式)
	 * 
	 * @return BTMServicePrx btmService
	 */
	public static BTMServicePrx getService() {
		
		if(btmService == null)
		{
			try {
				BtmClient.getInstance().init();
			} catch (PLException e) {
				// The exception is only printed here, so callers receive null and must handle a
				// missing proxy.
				e.printStackTrace();
			}		
		}
		return btmService;
	}
	/**设置版本规则、生命周期
	 * 
	 * @return 是否设置成功
	 */
	private boolean setData(){
		
		try{
			LifeCycleList l = null;
			VersionRuleList v = null;
			l = new LifeCycleList();
			v = new VersionRuleList();
			// A failure in either list is caught and returned as false, which start only logs.
			Datacenter.getInstance().setLCyleNames(l.getLifeCycles());
			Datacenter.getInstance().setRevNames(v.getVersionRules());
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	
		
	}
	
	/**注入初始化
	 * 
	 * @return 是否至少注入了一个实现
	 */
	private boolean  inject(){
		
		boolean flag = false;
		String impls = ClasspathConfig.getProperty("interBtmImpl");
		// Entries are separated by semicolons, and empty ones are skipped. For example, "a.B;;c.D"
		// yields "a.B", "" and "c.D", and the middle entry is ignored.
		String[] implArray = impls.split(";");
		InterBtm interBtm = null;
		for(int i=0; i<implArray.length; i++)
		{
			try {
				String classpath = implArray[i];
				if(classpath !=null && !classpath.equals(""))
				{
					interBtm =(InterBtm)Class.forName(classpath).newInstance();
				}
				else
				{
					continue;
				}			
			} catch (InstantiationException e) {
				e.printStackTrace();
				return flag;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return flag;
			}catch(ClassNotFoundException e){
				e.printStackTrace();
				return flag;
			}
			InterBtmManager.getInstance().registerInter(interBtm);
			flag = true;
		}
		
		return flag;
	}
	

}

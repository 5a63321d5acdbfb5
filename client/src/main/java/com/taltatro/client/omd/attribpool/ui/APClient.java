/*
 * Entry point for the attribute-pool screen and holder of the shared remote service proxy. init
 * registers the InterAP implementations named in configuration, then fetches the proxy, and does
 * nothing once the proxy exists. getService runs init lazily on a private instance and returns
 * null if that fails. start discards any previous pool panel and builds a fresh one.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.attribpool.toOutside.InterAP;
import com.taltatro.client.omd.attribpool.toOutside.InterAPManager;
import com.taltatro.client.omd.inter.ClasspathConfig;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttPoolServicePrx;

import javax.swing.JPanel;

/**
 * UI constructor for the attribute-pool module; also holds the shared attribute-pool service proxy
 * in a static field.
 */
public class APClient implements UIConstructorInterface {

	/**
	 * Shared by all callers; a failed init leaves it null, so the next getService call runs init
	 * again.
	 */
	private static AttPoolServicePrx apService = null;
	private static APClient apClient = null;

	/**
	 * APClient唯一实例
	 * @return APClient实例
	 */
	private static APClient getInstance() {
		if (apClient == null) {
			apClient = new APClient();
		}
		return apClient;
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
		if (apService != null) {
			return;
		}

		//使接口的具体实现注入类中所定义的成员属性中，可反射调用具体实现
		if (inject()) {
			ClientLog4j.logger.info("注入外界对属性池中接口的实现成功");
		} else {
			ClientLog4j.logger.info("注入外界对属性池中接口的实现失败");
		}

		//初始化连接服务
		try {
			// Any failure is rethrown as a PLException with an empty code and no arguments, so
			// callers learn only that the connection failed.
			apService = ServiceProvider.getOMDService().getAttributeService();
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLException("", new String[] {});
		}
	}

	/**界面加载
	 * 
	 * @throws PLException
	 */
	@Override
	public JPanel start() throws PLException {
		//生成属性池界面
		AttribPoolPanel.cleanInstance();
		// The old panel is dropped first, so every start builds new widgets and reloads the data.
		return AttribPoolPanel.getInstance();
	}

	/**获得属性池的远程服务接口(单例模式)
	 * 
	 * @return AttPoolServicePrx apService, 连接失败时为null
	 */
	public static AttPoolServicePrx getService() {
		if (apService == null) {
			try {
				getInstance().init();
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		return apService;
	}

	/**注入初始化
	 * 
	 * @return 是否至少注入了一个实现
	 */
	private boolean inject() {
		boolean flag = false;
		String impls = ClasspathConfig.getProperty("interAPImpl");
		// Class names are separated by ";", so "a.B; c.D;" yields two names; blank pieces and
		// surrounding spaces are ignored.
		String[] implArray = impls.split(";");
		for (int i = 0; i < implArray.length; i++) {
			InterAP interAP = null;
			try {
				String classpath = implArray[i].trim();
				if (classpath.equals("")) {
					continue;
				}
				interAP = (InterAP) Class.forName(classpath).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				continue;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				continue;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				continue;
			}
			// Reached only after successful instantiation, so the result is true when at least one
			// class was registered.
			InterAPManager.getInstance().registerInter(interAP);
			flag = true;
		}
		return flag;
	}
}

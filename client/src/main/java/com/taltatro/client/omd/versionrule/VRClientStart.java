/*
 * Connects the version-rule client to its remote service and builds its panel. The service proxy
 * is static and shared. init first loads the extra InterVer implementations named in the classpath
 * configuration, then fetches the proxy, and it returns at once when a proxy is already held.
 * getService runs init lazily for other classes. start returns a newly created panel, and main
 * runs both steps and shows the panel in a screen-sized window.
 */
package com.taltatro.client.omd.versionrule;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.inter.ClasspathConfig;
import com.taltatro.client.omd.versionrule.itf.InterVer;
import com.taltatro.client.omd.versionrule.pubimpl.InterVerManager;
import com.taltatro.client.omd.versionrule.ui.VersionRulePanel;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.vrm.VersionRuleServicePrx;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class VRClientStart implements UIConstructorInterface{
	private static VersionRuleServicePrx versionRuleService = null;
	private static VRClientStart vRClientStart = null;
	
	/**
	 * Creates the one shared instance lazily; it exists so that static code can reach init.
	 */
	private static VRClientStart getInstance(){
		if(vRClientStart == null){
			vRClientStart = new VRClientStart();
		}
		return vRClientStart;
	}
	
	public static void main(String[] args) {
		try {
			VRClientStart.getInstance().init();
		} catch (PLException e) {
			e.printStackTrace();
		}
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		JFrame frame = new JFrame();
		frame.setTitle("版本号管理规则");
		frame.setSize(d.width, d.height);
		VersionRulePanel apPanel = null;
		try {
			apPanel = (VersionRulePanel) VRClientStart.getInstance().start();
		} catch (PLException e) {
			e.printStackTrace();
		}
		frame.add(apPanel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	public void destory() throws PLException {
	}

	public void init() throws PLException {  
		// A held proxy means setup has already succeeded, so a repeated call does not register the
		// implementations again.
		if(versionRuleService!=null){
			return;
		}
		if(inject()){
			ClientLog4j.logger.info("注入外界对版本规则中接口的实现成功");
		}else{
			ClientLog4j.logger.warn("注入外界对版本规则接口的实现失败");
		}
		try {
			versionRuleService = ServiceProvider.getOMDService().getVerRuleService();
		} catch (Exception e) {
			throw new PLException("", new String[0]);
		}
	}

	public JPanel start() throws PLException {   
		// The previous panel is discarded first, so each start returns a new panel rather than the
		// one built earlier.
		VersionRulePanel.cleanInstance();
		return VersionRulePanel.getInstance();
	}

	public static VersionRuleServicePrx getService() {
		if(versionRuleService == null){
			try {
				getInstance().init();
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		// This is still null when init failed, so callers get null instead of an exception.
		return versionRuleService;
	}
	
	/**
	 * Reads the interVerImpl property as class names separated by semicolons and skips empty
	 * entries; for example, "a.B;;c.D" loads two classes. Returns true once any class has been
	 * registered. It stops at the first class that cannot be found or instantiated, and the
	 * classes registered before it stay registered.
	 */
	private boolean inject(){
		boolean flag = false;
		//获取接口实现类路径
		String impls = ClasspathConfig.getProperty("interVerImpl");
		//获取每个实现类的classpath
		String[] implArray = impls.split(";");
		for(int i=0;i<implArray.length;i++){
			InterVer interVer = null;
			try {
				String classpath = implArray[i];
				if(classpath == null || classpath.equals("")){
					continue;
				}
				interVer = (InterVer)Class.forName(classpath).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return flag;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return flag;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return flag;
			}
			InterVerManager.getInstance().registerInter(interVer);
			flag = true;
		}		
		return flag;
	}

}

/*
 * Swing entry point for enum management. init loads the external InterEM implementations named in
 * the classpath config into InterEMManager, then caches the enum service proxy in a static field.
 * start rebuilds the EnumManagerPanel singleton and returns it. main does both of these and shows
 * the panel in a frame. getService runs init lazily, so callers can reach the cached proxy without
 * opening the UI first.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.enumManager.toOutside.InterEM;
import com.taltatro.client.omd.enumManager.toOutside.InterEMManager;
import com.taltatro.client.omd.inter.ClasspathConfig;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumServicePrx;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class EnumClient implements UIConstructorInterface {

	private static EnumServicePrx enumService = null;
	private static EnumClient enumClient = null;

	private static EnumClient getInstance(){
		if (enumClient == null) {
			enumClient = new EnumClient();
		}
		return enumClient;
	}

	public static void main(String[] args) throws PLException {

		getInstance().init();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("枚举管理");
		// Centres a half-size frame: on a 1920x1080 screen it sits at (480, 270) with size
		// 960x540.
		int x = d.width / 4;
		int y = d.height / 4;
		frame.setBounds(x, y, d.width / 2, d.height / 2);
		
		EnumManagerPanel emPanel = null;
		try {
			emPanel = (EnumManagerPanel) new EnumClient().start();
		} catch (PLException e) {
			throw new PLException("", new String[] {});
		}

		frame.add(emPanel);
		frame.setVisible(true);

	}

	@Override
	public void destory() throws PLException {

	}

	@Override
	public void init() throws PLException {
		// Once the proxy is cached, later calls skip both the injection and the lookup.
		if (enumService != null) {
			return;
		}

		if (inject()) {
			ClientLog4j.logger.info("注入外界对枚举中接口的实现成功");
		} else {
			ClientLog4j.logger.info("注入外界对枚举中接口的实现失败");
		}

		try {
			enumService = ServiceProvider.getOMDService().getEnumService();
		} catch (Exception e) {
			throw new PLException("", new String[] {});
		}

	}

	@Override
	public JPanel start() throws PLException {

		// Clearing the singleton first makes each start call build a new panel, which reloads the
		// table from the service.
		EnumManagerPanel.cleanInstance();
		EnumManagerPanel emPanel = EnumManagerPanel.getInstance();

		return emPanel;
	}
	
	public static EnumServicePrx getService() throws PLException{
		if(enumService==null){
			try {
				getInstance().init();
			} catch (PLException e) {
				throw new PLException("", new String[] {});
			}
		}
		return enumService;
	}

	/**
	 * @Title: 注入外界对接口的实现
	 */
	private boolean inject() {
		boolean flag = false;
		// The property holds semicolon-separated class names. Empty entries such as the middle of
		// "a;;b" are skipped. Each remaining class is created through its no-arg constructor and
		// registered in order.
		String impls = ClasspathConfig.getProperty("interEMImpl");
		String[] implArray = impls.split(";");
		for (int i = 0; i < implArray.length; i++) {
			InterEM interEM = null;
			try {
				String classpath = implArray[i];
				if (classpath == null || classpath.equals("")) {
					continue;
				} else {
					interEM = (InterEM) Class.forName(classpath).newInstance();
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
				// Returning flag here stops at the first failing class but keeps the classes
				// already registered. The result is true if at least one was registered before the
				// failure.
				return flag;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return flag;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return flag;
			}
			InterEMManager.getInstance().registerInter(interEM);
			flag = true;
		}
		return flag;
	}


}

/*
 * Starts the lifecycle-management client and holds the shared lifecycle service proxy. init first
 * registers the InterLCy implementations named in configuration, then fetches the proxy into a
 * static field. start returns the shared LifeCyclePanel, and main puts it in a window. getService
 * runs init on demand, so other classes can get the proxy without calling init themselves. The
 * proxy field also serves as the "already initialized" marker, so once a fetch succeeds, init does
 * nothing more.
 */
package com.taltatro.client.omd.lifecycle;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.inter.ClasspathConfig;
import com.taltatro.client.omd.lifecycle.itf.InterLCy;
import com.taltatro.client.omd.lifecycle.pubimpl.InterLCyManager;
import com.taltatro.client.omd.lifecycle.ui.LifeCyclePanel;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.LifeCycleServicePrx;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LifeCycleStart implements UIConstructorInterface{

	/**
	 * Cached service proxy; it stays null until init fetches it successfully, and getService hands
	 * out this value.
	 */
	private static LifeCycleServicePrx lifeCycleService = null;
	private static LifeCycleStart lifeCycleStart=null;
	
	/**
	 * Creates the single instance on first call and reuses it afterwards.
	 */
	private static LifeCycleStart getInstance(){
		
		if(lifeCycleStart==null){
			lifeCycleStart=new LifeCycleStart();
		}
		return lifeCycleStart;
	}
	
	public static void main(String[] args) {
		
		try {
			// init runs before start so the injected implementations and the proxy exist before
			// the panel is built; a failure is only printed, so the window still opens.
			getInstance().init();
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		JFrame.setDefaultLookAndFeelDecorated(true);
		JFrame frame=new JFrame();
		frame.setTitle("生命周期管理");
		// The window is half the screen in each direction, e.g. a 1920x1080 screen gives 960x540.
		frame.setSize(d.width/2,d.height/2);

		LifeCyclePanel lifecycleui = null;
		try {
			lifecycleui = (LifeCyclePanel) getInstance().start();
		} catch (PLException e) {
			e.printStackTrace();
		}
		frame.add(lifecycleui);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	@Override
	public void destory() {
		
	}

	@Override
	public void init() throws PLException {
		
		if (lifeCycleService!=null) {
			// 如果不为空，说明已经初始化了，不需要再初始化。
			return ;
		}
		
		
		if(inject()){
			ClientLog4j.logger.info("注入外界对生命周期中接口的实现成功");
		}else{
			ClientLog4j.logger.warn("注入外界对生命周期中接口的实现失败");
		}
		
		
		// The proxy is fetched after injection, so registered implementations are in place
		// whatever the fetch result; on failure the field stays null and the next getService call
		// runs init again.
		try {
			lifeCycleService = ServiceProvider.getOMDService().getLifeCycleService();
		} catch (Exception e) {
			throw new PLException("", new String[]{});
		}
		
	}

	@Override
	public JPanel start() throws PLException{
		return LifeCyclePanel.getInstance();
	}
	
	/**
	 * Returns the cached proxy, running init first when it is missing; init errors are printed, so
	 * callers can receive null.
	 */
	public static LifeCycleServicePrx getService(){
		if(lifeCycleService==null){
			try {
				getInstance().init();
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		return lifeCycleService;
	}

	/**
	 * Reads semicolon-separated class names from the interLCyImpl property, instantiates each
	 * through its no-argument constructor and registers it with InterLCyManager; returns true once
	 * at least one registration has happened.
	 */
	private boolean inject() {
		boolean flag=false;
		
		// 读properties文件，有一个字段是interLCyImpl ，得到外界的实现类
		String impls = ClasspathConfig.getProperty("interLCyImpl");
		
		// For "a.X;;b.Y" the split gives three entries, and the empty middle one is skipped below.
		String[] implArray = impls.split(";");
		
		for(int i=0;i<implArray.length;i++){
			InterLCy interLCy = null;
			try {
				String classpath=implArray[i];
				
				// 如果是空串，跳过
				if(classpath==null || classpath.equals("")){
					continue;
				}
				
				interLCy = ((InterLCy) Class.forName(classpath).newInstance());
			} catch (InstantiationException e) {
				e.printStackTrace();
				// A reflection failure stops the loop, so later entries are not loaded, while the
				// returned flag still reflects registrations made before it.
				return flag;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return flag;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return flag;
			}
			
			// 拿到实现类，存到list
			InterLCyManager.getInstance().registerInter(interLCy);
			
			flag=true;
		}
		
		return flag;
	}
	
}

/*
 * Supplies the panel for the link type screen and holds a lazily fetched, process-wide link type
 * service proxy. getService triggers init through a private singleton on first use, and init skips
 * the lookup once the proxy is set.
 */
package com.taltatro.client.omd.linktype;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.ltm.LinkTypeServicePrx;

import javax.swing.JPanel;

public class LinkTypeStart  implements UIConstructorInterface{

	private static LinkTypeServicePrx linkTypeService = null;
	private static LinkTypeStart linkTypeStart=null;
	private static LinkTypeStart getInstance(){
		if(linkTypeStart==null)
			linkTypeStart=new LinkTypeStart();
		return linkTypeStart;
	}
	@Override
	public void destory() throws PLException {

	}

	@Override
	public void init() throws PLException {

		if (linkTypeService!=null)
			return;
		try{
			linkTypeService = ServiceProvider.getOMDService().getLinkTypeService();
		}catch(Exception e){
			// Any lookup failure becomes a PLException with an empty message and no arguments.
			throw new PLException("",new String[0]);
		}
	}
	@Override
	public JPanel start() throws PLException {
		LinkTypeUI.cleanInstance();
		return LinkTypeUI.getInstance();
	}
	
	/**
	 * 获取链接类型服务代理对象
	 * @return
	 */
	public static LinkTypeServicePrx getService(){
		
		if(linkTypeService==null){
			try {
				LinkTypeStart.getInstance().init();
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		// Null when init failed, since that exception is only printed.
		return linkTypeService;
	}

}

/*
 * Gives static access to the client's remote service proxies, choosing for each call between
 * WebServiceProvider and ClientServiceProvider. The launch mode in ClientContextVariable is read
 * again on every call, so it decides the provider at the time of each request rather than once.
 * Any mode other than WebApp, null included, goes to the client provider. Each getter only
 * forwards to the same-named method of the chosen provider and returns its result unchanged.
 */
package com.taltatro.client.common.providers;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.LaunchModeEnum;
import com.taltatro.corba.bofactory.BOFactoryServicePrx;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.omd.OMDServicePrx;
import com.taltatro.corba.pllog.LogServicePrx;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.corba.workflow.WorkflowServicePrx;

/**
 * 类名：ServiceProvider
 * 描述：获取Service的provider，按客户端的启动方式交给WebServiceProvider或ClientServiceProvider
 */
public class ServiceProvider {

	/**
	 * Calls equals on the WebApp constant, so a null launch mode counts as non-web instead of
	 * throwing.
	 */
	private static boolean isWebApp() {
		return LaunchModeEnum.WebApp.equals(ClientContextVariable.getClientLanuchMode());
	}

	public static FrameworkServicePrx getFrameService() {
		return isWebApp() ? WebServiceProvider.getFrameService() : ClientServiceProvider.getFrameService();
	}

	public static LogServicePrx getLogService() {
		return isWebApp() ? WebServiceProvider.getLogService() : ClientServiceProvider.getLogService();
	}

	public static OMDServicePrx getOMDService() {
		return isWebApp() ? WebServiceProvider.getOMDService() : ClientServiceProvider.getOMDService();
	}

	public static BOFactoryServicePrx getBOFService() {
		return isWebApp() ? WebServiceProvider.getBOFService() : ClientServiceProvider.getBOFService();
	}

	public static ObjectQueryServicePrx getOQService() {
		return isWebApp() ? WebServiceProvider.getOQService() : ClientServiceProvider.getOQService();
	}

	public static PortalServicePrx getUIService() {
		return isWebApp() ? WebServiceProvider.getUIService() : ClientServiceProvider.getUIService();
	}

	public static WorkflowServicePrx getWFService() {
		return isWebApp() ? WebServiceProvider.getWFService() : ClientServiceProvider.getWFService();
	}

	/**
	 * The volume name is passed through unchanged; its required form is up to the chosen provider.
	 */
	public static VolumeServicePrx getVolumeService(String vol) {
		return isWebApp() ? WebServiceProvider.getVolumeService(vol) : ClientServiceProvider.getVolumeService(vol);
	}
}

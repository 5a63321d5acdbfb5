/*
 * Mirrors the client-side provider for web use: a lazily created single instance holds an Ice
 * proxy utility built as WebProxyUtility. Its static getters resolve each named service in its
 * replica group and narrow it to the typed proxy. Public getters call a private Impl method that
 * looks the service up afresh each time, logs any exception and returns null. The getter then
 * prints a console message when the result is null. Nothing is shared with ClientServiceProvider,
 * so a process that uses both holds two separate proxy utilities.
 */
package com.taltatro.client.common.providers;

import com.taltatro.client.mw.WebProxyUtility;
import com.taltatro.common.ServiceNames;
import com.taltatro.common.log.ServerWithLog4j;
import com.taltatro.common.util.IceProxyUtility;
import com.taltatro.corba.bofactory.BOFactoryServicePrx;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.message.MessageServicePrx;
import com.taltatro.corba.omd.OMDServicePrx;
import com.taltatro.corba.pllog.LogServicePrx;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.corba.workflow.WorkflowServicePrx;
import com.zeroc.Ice.ObjectPrx;

import org.apache.commons.lang3.StringUtils;

/**
 * 类名：WebServiceProvider
 * 描述：获取Service的provider
 */
public class WebServiceProvider {
	/**
	 * Created on the first call to any public method, with no locking around the null check and
	 * assignment.
	 */
	private static WebServiceProvider _provider = null;
	/**
	 * Assigned once by InitIceUtil and reused for every lookup made through this class.
	 */
	private IceProxyUtility _proxyUtil = null;

	/**
	 * If the constructor throws during communicator setup, the exception reaches the public
	 * getter's caller, since this runs outside the Impl try blocks, and _provider stays null.
	 */
	private static WebServiceProvider getInstance() {
		if (_provider == null) {
			_provider = new WebServiceProvider();
		}
		return _provider;
	}

	/**
	 * Gives callers the shared web utility directly, creating the instance first if needed.
	 */
	public static IceProxyUtility getIcePrxUtil() {
		return getInstance()._proxyUtil;
	}

	public static FrameworkServicePrx getFrameService() {
		// A null result means the lookup or cast failed and has already been logged by the Impl
		// method.
		FrameworkServicePrx service = getInstance().getFrameServiceImpl();
		if (service == null) {
			// The message is printed to standard output only; the null is still returned, so
			// callers must check it.
			String error = "获取 Frame Service 服务异常";
			System.out.println(error);
		}
		return service;
	}
	public static LogServicePrx getLogService() {
		LogServicePrx service = getInstance().getLogServiceImpl();
		if (service == null) {
			String error = "获取 Log Service 服务异常";
			System.out.println(error);
		}
		return service;
	}
	public static MessageServicePrx getMsgService() {
		MessageServicePrx service = getInstance().getMsgServiceImpl();
		if (service == null) {
			String error = "获取 Msg Service 服务异常";
			System.out.println(error);
		}
		return service;
	}
	
	
	public static OMDServicePrx getOMDService() {
		OMDServicePrx service = getInstance().getOMDServiceImpl();
		if (service == null) {
			String error = "获取 OMDService 服务异常";
			System.out.println(error);
		}
		return service;
	}
	
	public static BOFactoryServicePrx getBOFService() {
		BOFactoryServicePrx service = getInstance().getBOFServiceImpl();
		if (service == null) {
			String error = "获取 BOFactoryService 服务异常";
			System.out.println(error);
		}
		return service;
	}
	
	public static ObjectQueryServicePrx getOQService() {
		ObjectQueryServicePrx service = getInstance().getBOQueryServiceImpl();
		if (service == null) {
			String error = "获取 QTService 服务异常";
			System.out.println(error);
		}
		return service;
	}
	public static PortalServicePrx getUIService() {
		PortalServicePrx service = getInstance().getUIServiceImpl();
		if (service == null) {
			String error = "获取 PortalService 服务异常";
			System.out.println(error);
		}
		return service;
	}

	public static WorkflowServicePrx getWFService() {
		WorkflowServicePrx service = getInstance().getWFServiceImpl();
		if (service == null) {
			String error = "获取 WorkflowService 服务异常";
			System.out.println(error);
		}
		return service;
	}

	/**
	 * An empty or blank vol falls back to the default volume service name; see
	 * getVolumeServiceImpl.
	 */
	public static VolumeServicePrx getVolumeService(String vol){
		VolumeServicePrx service = getInstance().getVolumeServiceImpl(vol);
		if (service == null) {
			String error = "获取 VolumeService 服务异常";
			System.out.println(error);
		}
		return service;
	}

	private WebServiceProvider() {
		InitIceUtil();
	}

	/**
	 * Returns at once when a utility exists, so repeated guarded calls never build a second
	 * WebProxyUtility.
	 */
	private void InitIceUtil() {
		if (_proxyUtil != null)
			return;
		_proxyUtil = new WebProxyUtility();
		// The communicator is initialised before any getObjectByName call can use this utility.
		_proxyUtil.InitCommunicator();
	}

	private FrameworkServicePrx getFrameServiceImpl() {
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			// Looks up the service name within its replica-group name. checkedCast then confirms
			// the remote type with a server round trip on each call.
			ObjectPrx prx = _proxyUtil.getObjectByName(ServiceNames.FRAMESERVICE, ServiceNames.FRAMESERVICEREP);
			return FrameworkServicePrx.checkedCast(prx);

		} catch (Exception e) {
			// Any exception is logged and converted into the null returned below.
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}

	private LogServicePrx getLogServiceImpl() {
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			ObjectPrx prx = _proxyUtil.getObjectByName(ServiceNames.LOGSERVICE, ServiceNames.LOGSERVICEREP);
			return LogServicePrx.checkedCast(prx);
		} catch (Exception e) {
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}
	
	private MessageServicePrx getMsgServiceImpl() {
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			ObjectPrx prx = _proxyUtil.getObjectByName(ServiceNames.MSGSERVICE, ServiceNames.MSGSERVICEREP);
			return MessageServicePrx.checkedCast(prx);
		} catch (Exception e) {
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}
	
	private BOFactoryServicePrx getBOFServiceImpl() {
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			// Same lookup-then-cast sequence, written inline without a local variable.
			return BOFactoryServicePrx.checkedCast(
					_proxyUtil.getObjectByName(ServiceNames.BOFSERVICE, ServiceNames.BOFSERVICEREP));
		} catch (Exception e) {
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}
	
	private ObjectQueryServicePrx getBOQueryServiceImpl() {
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			return ObjectQueryServicePrx.checkedCast(
					_proxyUtil.getObjectByName(ServiceNames.OQSERVICE, ServiceNames.OQSERVICEREP));
		} catch (Exception e) {
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}
	
	private PortalServicePrx getUIServiceImpl() {
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			return PortalServicePrx.checkedCast(
					_proxyUtil.getObjectByName(ServiceNames.UISERVICE, ServiceNames.UISERVICEREP));
		} catch (Exception e) {
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}
	
	
	private OMDServicePrx getOMDServiceImpl() {
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			return OMDServicePrx.checkedCast(
					_proxyUtil.getObjectByName(ServiceNames.OMDSERVICE, ServiceNames.OMDSERVICEREP));
		} catch (Exception e) {
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}
	

	private WorkflowServicePrx getWFServiceImpl() {
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			return WorkflowServicePrx.checkedCast(
					_proxyUtil.getObjectByName(ServiceNames.WFSERVICE, ServiceNames.WFSERVICEREP));
		} catch (Exception e) {
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}

	/**
	 * A vol that is null, empty or only whitespace resolves ServiceNames.VOLUMESERVICE. Any other
	 * text is used as the service name with VOLUMESERVICEREP; for example, "vol2" is looked up as
	 * "vol2".
	 */
	private VolumeServicePrx getVolumeServiceImpl(String vol){
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			return VolumeServicePrx.checkedCast(
					_proxyUtil.getObjectByName(StringUtils.isBlank(vol) ? ServiceNames.VOLUMESERVICE : vol, ServiceNames.VOLUMESERVICEREP));
		} catch (Exception e) {
			// Whatever vol was given, a failure yields null, and the public wrapper's message does
			// not name the volume.
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}
}

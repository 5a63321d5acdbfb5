/*
 * Lazily builds one shared instance that owns an Ice proxy utility created as ClientProxyUtility,
 * and exposes static getters for typed service proxies. Each getter looks up a named service
 * within its replica group and narrows the result to the typed proxy. Every public getter
 * delegates to a private Impl method, which resolves and casts a fresh proxy on each call, keeps
 * nothing, logs any exception and returns null. The public getter then prints a console message
 * when the result is null. The instance is created on the first call to any public method, and no
 * locking surrounds that creation.
 */
package com.taltatro.client.common.providers;

import com.taltatro.client.mw.ClientProxyUtility;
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
 * 类名：ClientServiceProvider
 * 描述：获取Service的provider
 */
public class ClientServiceProvider {
	/**
	 * Created on first use by getInstance and then reused. It is independent of the instance held
	 * by WebServiceProvider.
	 */
	private static ClientServiceProvider _provider = null;
	/**
	 * Set by InitIceUtil; this one utility, with its communicator, serves every service lookup
	 * made through this class.
	 */
	private IceProxyUtility _proxyUtil = null;

	/**
	 * The constructor runs outside the Impl try blocks. An exception from communicator setup
	 * therefore reaches the caller of the public getter rather than becoming a null result, and
	 * _provider stays null so the next call tries again.
	 */
	private static ClientServiceProvider getInstance() {
		if (_provider == null) {
			_provider = new ClientServiceProvider();
		}
		return _provider;
	}

	/**
	 * Returns the shared utility, creating the instance first if needed; callers can use it for
	 * lookups not covered by the getters below.
	 */
	public static IceProxyUtility getIcePrxUtil() {
		return getInstance()._proxyUtil;
	}

	public static FrameworkServicePrx getFrameService() {
		// A null means the lookup threw (already logged in the Impl method) or the checkedCast
		// yielded null.
		FrameworkServicePrx service = getInstance().getFrameServiceImpl();
		if (service == null) {
			// The message goes only to standard output, so every caller still has to check the
			// returned proxy for null.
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
	 * vol picks which volume service is resolved; the rule for a blank value is in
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

	private ClientServiceProvider() {
		InitIceUtil();
	}

	/**
	 * Returns at once when a utility already exists, so the guarded calls in the Impl methods
	 * never create a second one.
	 */
	private void InitIceUtil() {
		if (_proxyUtil != null)
			return;
		_proxyUtil = new ClientProxyUtility();
		// The communicator is set up before any getObjectByName call can run on this utility.
		_proxyUtil.InitCommunicator();
	}

	private FrameworkServicePrx getFrameServiceImpl() {
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			// Resolves by service name plus replica-group name. checkedCast then asks the remote
			// object whether it implements FrameworkService, which is a round trip to the server
			// on each call.
			ObjectPrx prx = _proxyUtil.getObjectByName(ServiceNames.FRAMESERVICE, ServiceNames.FRAMESERVICEREP);
			return FrameworkServicePrx.checkedCast(prx);

		} catch (Exception e) {
			// Any exception, including a failed remote type check, is logged and turns into the
			// null returned below.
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
			// Same lookup-then-cast sequence as the framework getter, written without the
			// intermediate variable.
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
	

	/**
	 * Because no proxy is stored in a field, each public getWFService call repeats both the lookup
	 * and the remote type check.
	 */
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
	 * A blank vol (null, "" or spaces) uses ServiceNames.VOLUMESERVICE; any other value is used as
	 * the service name with the shared volume replica-group name.
	 */
	private VolumeServicePrx getVolumeServiceImpl(String vol){
		try {
			if (_proxyUtil == null) {
				InitIceUtil();
			}
			return VolumeServicePrx.checkedCast(
					_proxyUtil.getObjectByName(StringUtils.isBlank(vol) ? ServiceNames.VOLUMESERVICE : vol, ServiceNames.VOLUMESERVICEREP));
		} catch (Exception e) {
			// Whatever vol was given, a failure here returns null, and the public wrapper's
			// message does not include the vol name.
			ServerWithLog4j.logger.error(e);
		}
		return null;
	}
}

/*
 * Builds one ZeroC Ice communicator per instance from the classpath settings and hands out service
 * proxies by identity. Each call also attaches the invocation info that a subclass supplies
 * through getInvocationInfo to the communicator's implicit context. getObjectByName initializes
 * the communicator on first use and builds either an indirect proxy through the replica group or a
 * direct one to the configured host and port. It then refreshes the context.
 */
package com.taltatro.common.util;

import com.zeroc.Ice.Communicator;
import com.zeroc.Ice.ImplicitContext;
import com.zeroc.Ice.InitializationData;
import com.zeroc.Ice.ObjectPrx;
import com.zeroc.Ice.Properties;
import com.zeroc.Ice.Util;

import java.io.InputStream;

/**
 * 类名：IceProxyUtility
 * 描述：创建Ice通信器，按服务名称获取服务代理，并随每次调用发送调用信息
 */
public abstract class IceProxyUtility {
	/**
	 * 客户端配置文件（类路径中）
	 */
	public static final String SETTINGS_FILE = "/properties/conf.properties";

	/**
	 * 服务端主机、端口的配置项，同名的系统属性优先
	 */
	public static final String KEY_HOST = "standin.host";
	public static final String KEY_PORT = "standin.port";

	/**
	 * 调用信息在Ice上下文中的键
	 */
	public static final String CONTEXT_INVOCATIONINFO = "InvocationInfo";

	private Communicator _communicator = null;

	private String _endpoint = null;

	/**
	 * 初始化Ice通信器，已初始化时不再重复创建
	 */
	public void InitCommunicator() {
		// Repeat calls return at once, so the settings and endpoint are read only on the first
		// call.
		if (_communicator != null) {
			return;
		}
		java.util.Properties settings = readSettings();
		// A system property overrides the file, which overrides the built-in default. For example,
		// with no port set anywhere, the port is 10000.
		String host = System.getProperty(KEY_HOST, settings.getProperty(KEY_HOST, "127.0.0.1")).trim();
		String port = System.getProperty(KEY_PORT, settings.getProperty(KEY_PORT, "10000")).trim();
		_endpoint = "tcp -h " + host + " -p " + port;

		InitializationData initData = new InitializationData();
		Properties props = Util.createProperties();
		// 调用信息放在隐式上下文中，随每次调用发送
		props.setProperty("Ice.ImplicitContext", getImplicitContextType());
		// 配置文件中以Ice.开头的配置项交给Ice（如Ice.Default.Locator、Ice.MessageSizeMax）
		for (String key : settings.stringPropertyNames()) {
			// Only keys starting with Ice. are passed to Ice; the host and port keys serve only to
			// build the endpoint string.
			if (key.startsWith("Ice.")) {
				props.setProperty(key, settings.getProperty(key).trim());
			}
		}
		initData.properties = props;
		_communicator = Util.initialize(initData);
	}

	/**
	 * 按服务名称获取服务代理
	 * @param name 服务名称（Ice对象标识）
	 * @param replicaGroup 服务所在的复制组（配置了定位器时使用）
	 * @return 服务代理
	 */
	public ObjectPrx getObjectByName(String name, String replicaGroup) {
		if (_communicator == null) {
			InitCommunicator();
		}
		String proxyStr;
		// An indirect proxy "identity@group" needs a default locator. Without a locator, or with
		// no group, a direct proxy such as "WorkflowService:tcp -h <host> -p <port>" is used
		// instead.
		if (_communicator.getDefaultLocator() != null && replicaGroup != null && !replicaGroup.equals("")) {
			proxyStr = name + "@" + replicaGroup;
		} else {
			proxyStr = name + ":" + _endpoint;
		}
		ObjectPrx prx = _communicator.stringToProxy(proxyStr);
		// The context is set after the proxy is built, so calls through it carry the current
		// invocation info.
		setInvocationContext();
		return prx;
	}

	/**
	 * 把当前的调用信息放入隐式上下文，之后的每次调用都会带上
	 */
	public void setInvocationContext() {
		if (_communicator == null) {
			return;
		}
		ImplicitContext ctx = _communicator.getImplicitContext();
		if (ctx == null) {
			return;
		}
		String info = getInvocationInfo();
		// Null info removes the key, so info set earlier is no longer sent.
		if (info == null) {
			ctx.remove(CONTEXT_INVOCATIONINFO);
		} else {
			ctx.put(CONTEXT_INVOCATIONINFO, info);
		}
	}

	/**
	 * 隐式上下文的方式：桌面客户端只有一个会话，各线程共用（Shared）
	 */
	protected String getImplicitContextType() {
		return "Shared";
	}

	/**
	 * 获取随调用发送的调用信息（JSON格式），没有时返回null
	 */
	protected abstract String getInvocationInfo();

	private static java.util.Properties readSettings() {
		java.util.Properties settings = new java.util.Properties();
		try (InputStream in = IceProxyUtility.class.getResourceAsStream(SETTINGS_FILE)) {
			if (in != null) {
				settings.load(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settings;
	}
}

/*
 * Lists the Ice object identities of the platform services a client looks up, each paired with the
 * replica group that hosts it. IceProxyUtility.getObjectByName takes such a pair and uses the
 * group only when a locator is configured; otherwise it uses the identity with a fixed endpoint.
 */
package com.taltatro.common;

/**
 * 类名：ServiceNames
 * 描述：客户端获取的平台服务名称（Ice对象标识）及其所在的复制组名称
 */
public class ServiceNames {
	/**
	 * Each service has a plain constant and a matching REP constant. Passing a mismatched pair
	 * would look the identity up in the wrong group.
	 */
	public static final String FRAMESERVICE = "FrameworkService";
	public static final String FRAMESERVICEREP = "FrameworkServiceGroup";

	public static final String LOGSERVICE = "LogService";
	public static final String LOGSERVICEREP = "LogServiceGroup";

	public static final String MSGSERVICE = "MessageService";
	public static final String MSGSERVICEREP = "MessageServiceGroup";

	public static final String BOFSERVICE = "BOFactoryService";
	public static final String BOFSERVICEREP = "BOFactoryServiceGroup";

	public static final String OQSERVICE = "ObjectQueryService";
	public static final String OQSERVICEREP = "ObjectQueryServiceGroup";

	public static final String UISERVICE = "PortalService";
	public static final String UISERVICEREP = "PortalServiceGroup";

	public static final String OMDSERVICE = "OMDService";
	public static final String OMDSERVICEREP = "OMDServiceGroup";

	public static final String WFSERVICE = "WorkflowService";
	public static final String WFSERVICEREP = "WorkflowServiceGroup";

	public static final String VOLUMESERVICE = "VolumeService";
	public static final String VOLUMESERVICEREP = "VolumeServiceGroup";
}

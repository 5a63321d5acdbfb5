/*
 * Shared constants for the workflow editor: XML element and attribute names, event-listener and
 * mail field names, process type identifiers, marker numbers and on/off switch values.
 * EditorCreateXmlToJbpm uses BODYSNAME, XMLNS, XMLCOORDINATEKEY, XMLDECISION, XMLNAME, XMLTARGET,
 * TRANSITION and DECISION when it writes the graph. CustomGraph uses XMLSTART to keep start nodes
 * out of copying. Fields declared without final, such as DECISION, EXPRESSION and the switch
 * values, can be reassigned at run time by any code.
 */
package com.taltatro.client.workflow.editor;

/**
 * 
 * <ul>
 * <li>常量</li>
 * </ul>
 *
 */
public class FlowConstants
{
	 
	/**
	 * Read once at class load from the platform: "\r\n" on Windows and "\n" on Unix-like systems.
	 */
	public static final String NEWLINE = System.getProperty("line.separator");  
	/**
	 * TAB
	 */
	public static final String TAB = "\t";

	/**
	 * 申请者的常量值
	 */
	public static final String PROCESS_APPLICANT = "#{process_applicant}";
	/**
	 * PREFIX
	 */
	public static final String PREFIX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	
	/**
	 * 命名空间
	 */
	public static final String XMLNS = "http://jbpm.org/4.3/jpdl";
	
	
	/**
	 * 根元素TAG
	 */
	public static final String BODYSNAME = "PROCESS";
	
	
	/**
	 * 坐标属性
	 */
	public static final String XMLCOORDINATEKEY = "g";
	/**
	 * 任务的负责人
	 */
	public static final String XMLUSER = "assignee";
	
	/**
	 * 任务的候选者
	 */
	public static final String XMLUSERS = "candidate-users";
	
	/**
	 * 用户或者组的标识 
	 */
	public static final String XMLCONSTITUENT = "constituent";
	
	/**
	 * 任务的候选组
	 */
	public static final String XMLUSERGROUP = "candidate-groups";
	
	/**
	 * 索引
	 */
	public static final String XMLKEY = "key";
	
	/**
	 * 流程定义的版本号
	 */
	public static final String XMLVERSION = "version";
	
	/**
	 * 名称
	 */
	public static final String XMLNAME = "name";
	
	/**
	 * 任务事件的变量名
	 */
	public static final String TASK_EVENT = "task_event";
	
	/**
	 * 任务阶段的变量名
	 */
	public static final String TASK_PHASE = "task_phase";
	
	/**
	 *  事件的常量
	 */
	public static final String EVENT = "event";
	
	/**
	 * 事件节点的方位 
	 */
	public static final String EVENT_ON = "on";

	/**
	 * 事件监听 
	 */
	public static final String EVENT_LISTENER = "event-listener";
	
	/**
	 * 事件监听点class值 
	 */
	public static final String EVENT_CLASS = "class";
	
	/**
	 * 事件配置的字段 
	 */
	public static final String EVENT_FIELD = "field";
	
	/**
	 * 事件配置字段的属性值 
	 */
	public static final String EVENT_STRING = "string";
	
	/**
	 * 事件配置的通用字段值 
	 */
	public static final String EVENT_VALUE = "value";
	
	
	public static final String GLOBAL = "global";
	
	
	/**
	 * 事件在线上的TAG
	 */
	public static final String TRANSITION_EVENT = "take";
	
	/**
	 * 双引号
	 */
	public static final String QUOTES = "\"";
	
	/**
	 * 连接线
	 */
	public static final String TRANSITION = "transition";
	
	/**
	 * 流程开始
	 */
	public static final String XMLSTART = "start";
	
	/**
	 * 流程结束
	 */
	public static final String XMLEND = "end";
	
	/**
	 * 任务
	 */
	public static final String XMLTASK = "task";
	
	/**
	 * 判定框
	 */
	public static final String XMLDECISION = "decision";
	
	/**
	 * 分叉
	 */
	public static final String XMLFORK = "fork";
	
	/**
	 * 汇总
	 */
	public static final String XMLJOIN = "join";
	
	/**
	 * 图标
	 */
	public static final String XMLICON = "icon";
	
	/**
	 * 宽
	 */
	public static final String XMLWIDTH = "width";
	
	/**
	 * 高
	 */
	public static final String XMLHIGHT = "height";
	
	/**
	 * 连接线目标节点的属性
	 */
	public static final String XMLTARGET = "to";
	
	
	public static final int XMLROOTLV = 0;
	
	/**
	 * 类
	 */
	public static final String ELEMENT_CLASS = "class";
	
	/**
	 * 属性
	 */
	public static final String ELEMENT_PROPERTY = "property";
	
	/**
	 * ROOT
	 */
	public static final String ROOT = "root";
	
	
	/**
	 * Not final; EditorCreateXmlToJbpm copies its current value into its node-type list when each
	 * instance is created, so a later reassignment only affects instances created afterward.
	 */
	public static String DECISION = "decision";
	
	/**
	 * el表达式
	 */
	public static String EXPRESSION = "expr";
	
	public static String HANDLER = "handler";
	
	
	public static String ASSIFNMENT_HANDLER = "assignment-handler";
	
	/**
	 * CUSTOM
	 */
	public static String CUSTOM = "custom";
	
	/**
	 * 第一位标记位
	 */
	public static final int LEFTSIGN = 1;
	

	/**
	 * 第二位标记位
	 */
	public static final int RIGHTSIGN = 2;

	/**
	 * 第三位标记位
	 */
	public static final int RIGHTSIGNEND = 3;
	

	/**
	 * 第4位标记位
	 */
	public static final int ALLBEGINSIGN = 4;
	

	/**
	 * 第5位标记位
	 */
	public static final int ALLENDSIGN = 5;

	/**
	 * ENDSIGN and BEGINSIGN extend the marker numbers 1 to 5 above with 6 and 7, keeping all seven
	 * values distinct.
	 */
	public static final int ENDSIGN = 6;
	

	public static final int BEGINSIGN = 7;

	/**
	 * 阶段类型
	 */
	public static final String FLOW_PHASE = "phase";

	/**
	 * 安全性节点 
	 */
	public static final String FLOW_CHECK = "check";
	
	/**
	 * 审批流程类型标识
	 */
	public static final String PROCESS_TYPE_STORE = "store";
	/**
	 * Together with PROCESS_TYPE_STORE these are eight distinct lowercase type identifiers.
	 */
	public static final String PROCESS_TYPE_EDIT = "edit";
	public static final String PROCESS_TYPE_ENABLE = "enable";
	public static final String PROCESS_TYPE_DISABLE = "disable";
	public static final String PROCESS_TYPE_DISCARD = "discard";
	public static final String PROCESS_TYPE_DELETE = "delete";
	public static final String PROCESS_TYPE_EBOM = "ebom";
	public static final String PROCESS_TYPE_MBOM = "mbom";
	/**
	 * URL属性名 
	 */
	public static final String URL_PATH = "urlPath";
	
	/**
	 * 会签通过比例的属性名
	 */
	public static final String SIGN_VOTE_PRCENT = "votePercent";
	
	/**
	 * 电子邮件  
	 */
	public static final String MAIL = "mail";

	/**
	 * 使用的语言
	 */
	public static final String MAIL_LANGUAGE = "language";
	
	 	
	/**
	 * 抄送地址
	 */
	public static final  String MAIL_CC = "cc";	

	/**
	 * 密送地址
	 */
	public static final String MAIL_BCC	= "bcc";
	
	/**
	 * 邮件主题  
	 */
	public static final String MAIL_SUBJECT = "subject";  	
	
	/**
	 * 邮件正文 
	 */
	public static final String MAIL_TEXT = "text";

	/**
	 * 	地址
	 */
	public static final String MAIL_ADDRESSES = "addresses";
	
	
	/**
	 * 子流程对象常量
	 */
	public static final String SUBPROCESS = "sub-process";
	
	/**
	 * 子流程KEY
	 */
	public static final String SUBPROCESSKEY = "sub-process-key";
	
	/**
	 * 子流程ID
	 */
	public static final String SUBPROCESSID = "sub-process-id";
	
	/**
	 * OUTCOME is final, unlike CONTROLPOLICY and the dialog, custom-class and revoke switch fields
	 * after it, which are not.
	 */
	public static final String OUTCOME = "outcome";
	
	/**
	 * 控制策略
	 */
	public static String CONTROLPOLICY = "control-Policy";
	
	
	/**
	 * 弹出选人对话框（开关） 
	 */
	public static String POPUSERDIALOG_ON_OFF = "popUserDialogON_OFF";

	/**
	 * ON
	 */
	public static String POPUSERDIALOG_ON = "ON";

	/**
	 * OFF
	 */
	public static String POPUSERDIALOG_OFF = "OFF";

	/**
	 * 自定义选人的类名
	 */
	public static String CUSTOMUSERCLASS = "customUserClass";
	
	/**
	 * 自定义选人的标识
	 */
	public static String CUSTOMUSERCLASS_flag = "customUserClass_flag";
	
	/**
	 * 可撤销开关 
	 */
	public static String REVOKE_ON_OFF = "revokeON_OFF";

	/**
	 * ON
	 */
	public static String REVOKE_ON = "ON";

	/**
	 * OFF
	 */
	public static String REVOKE_OFF = "OFF";
	
	}

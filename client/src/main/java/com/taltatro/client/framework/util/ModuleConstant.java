/*
 * Holds shared String values naming modules and object kinds, plus one fully qualified class name.
 * The fields are public, static and not final, so callers read them directly and any code can
 * reassign them.
 */
package com.taltatro.client.framework.util;

public class ModuleConstant {
    public static String SYSCFG = "系统模块配置";
    public static String MODULECFG = "";
    public static String RIGHTCFG = "";
    public static String ORGNIZATION = "人员组织管理";
    public static String LOG = "日志管理";
    public static String RULE = "规则管理";
    public static String CODEVALUEMANAGEMENT = "";
    public static String CODEVALUEAPPLY = "码值申请";
    public static String DEPARTMENT = "部门";
    public static String COMPANY = "公司";
    public static String ROLE = "角色";

    public static String USER = "人员";

    public static String PVOLUMN = "卷";
    public static String DATEFORMAT="日期格式";



    /**
     * Holds a fully qualified class name rather than display text.
     */
    public static String RMTYPE="com.taltatro.rmip.rm.client.rmdata.RmTypeTemplatePanel";
}

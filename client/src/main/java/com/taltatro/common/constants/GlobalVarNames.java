/*
 * Supplies the fixed list of extended invocation attribute keys that survive when those attributes
 * are cleared: current user, machine, switch and last-request entries. Any key outside the list is
 * not kept.
 */
package com.taltatro.common.constants;

/**
 * 全局变量名：调用信息扩展属性中，清理时保留的键
 */
public class GlobalVarNames {
    public static final String[] GLOBAL_VAR_KEYS = new String[] {
            "CURRENTUSER.ID",
            "CURRENTUSER.NAME",
            "CURRENTUSER.SECRETGRADE",
            "CURRENTUSER.EMAIL",
            "CURRENTUSER.GROUPNUM",
            "CURRENTUSER.GROUPNAME",
            "CURRENTMACHINE.SECRET",
            "IPSECRETSWITCH",
            "USERSECRETSWITCH",
            "LASTREQUEST.TS"
    };
}

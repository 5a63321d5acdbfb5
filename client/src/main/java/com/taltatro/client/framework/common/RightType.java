/*
 * Holds short codes for the two right kinds: function rights are 1, UI rights 2.
 */
package com.taltatro.client.framework.common;

public class RightType {
    /** 功能权限 */
    public static final short Function = 1;

    /** 界面权限 */
    public static final short UI = 2;

}

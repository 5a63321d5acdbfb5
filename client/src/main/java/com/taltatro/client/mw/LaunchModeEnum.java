/*
 * Maps the client launch mode to an integer code and back: 0 is Normal and 1 is WebApp.
 */
package com.taltatro.client.mw;

/**
 * @ClassName: LaunchModeEnum
 * @Description: 客户端启动方式：Normal 桌面客户端，WebApp 由Web页面启动
 */
public enum LaunchModeEnum {
    Normal(0),
    WebApp(1);

    private int intVal;

    private LaunchModeEnum(int intVal) {
        this.intVal = intVal;
    }


    /**
     * 按整数值获取启动方式，未知的值按Normal处理
     *
     * @param intVal
     * @return
     */
    public static LaunchModeEnum getByIntVal(int intVal) {
        // Scans all constants in order, and any other code, such as 5 or -1, falls through to
        // Normal.
        for (LaunchModeEnum mode : values()) {
            if (mode.intVal == intVal) {
                return mode;
            }
        }
        return Normal;
    }
}

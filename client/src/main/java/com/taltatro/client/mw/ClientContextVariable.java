/*
 * Keeps client-wide static settings (launch mode, web base path, main frame) and reads and writes
 * string variables held in the extAttribs map of InvocationInfo objects supplied by
 * ClientSessionUtility. Most accessors come in pairs: the no-argument form uses the current
 * session's invocation, while the form taking userName passes that argument as a token to
 * getUserInvocation, so a blank value falls back to the current invocation and an unregistered one
 * finds nothing. For reads, a missing invocation, a missing map or a missing key all give "". The
 * cleanup methods replace extAttribs with a map holding only the keys listed in
 * GlobalVarNames.GLOBAL_VAR_KEYS.
 */
package com.taltatro.client.mw;

import com.taltatro.common.constants.GlobalVarNames;
import com.taltatro.corba.common.data.InvocationInfo;
import com.taltatro.corba.common.data.VCIInvocationInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.mw.InvocationUtility;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ClientContextVariable
 * @Description: 客户端上下文变量
 */
public class ClientContextVariable {
    /**
     * Stays Normal until setClientLanuchMode is called.
     */
    private static LaunchModeEnum clientLanuchMode = LaunchModeEnum.Normal;
    //WebBasePath
    private static String webBasePath = "";

    /**
     * Stays null until setFrame is called; getFrame returns whatever was last stored.
     */
    private static Frame mainFrame = null;

    public static LaunchModeEnum getClientLanuchMode() {
        return clientLanuchMode;
    }

    public static void setClientLanuchMode(LaunchModeEnum lanuchMode) {
        clientLanuchMode = lanuchMode;
    }

    public static String getWebBasePath() {
        return webBasePath;
    }

    public static void setWebBasePath(String webBasePath) {
        ClientContextVariable.webBasePath = webBasePath;
    }

    private static UserInfo _curUser = null;

    public static void setCurUser(UserInfo _curUser) {
        ClientContextVariable._curUser = _curUser;
    }


    /**
     * 获取当前会话的调用信息
     *
     * @return: InvocationInfo 当前调用信息，可能为null
     */
    public static InvocationInfo getVCIInvocationInfoForSessionContext() {
        // Returns the same shared object as ClientSessionUtility.getInvocation(), so changes to
        // its extAttribs are seen by every reader of the current session.
        return ClientSessionUtility.getInvocation();
    }

    /**
     * 获取全部全局变量的键
     *
     * @return: String[] 全部全局变量键
     */
    public static String[] getGlobalVarKeys() {
        return GlobalVarNames.GLOBAL_VAR_KEYS;
    }

    /**
     * 判断key对应的是不是全局变量
     *
     * @param key
     * @return
     */
    public static boolean isGlobalVarKey(String key) {
        // Rejecting null and "" first means key.equals in the loop never throws on a null key.
        if (key == null || key.equals("")) {
            return false;
        }

        // Linear scan of the key array, so the cost grows with the number of global keys.
        for (String name : GlobalVarNames.GLOBAL_VAR_KEYS) {
            if (key.equals(name)) {
                return true;
            }
        }

        return false;
    }

    public static InvocationInfo getUserInvocation(String token) {
        return ClientSessionUtility.getInvocation(token);
    }

    public static void setFrame(Frame frame) {
        mainFrame = frame;
    }

    public static Frame getFrame() {
        return mainFrame;
    }

    /**
     * 获取键值对象
     * <p>
     * 从当前调用信息的扩展属性中取值,不存在时返回"".
     *
     * @param key
     * @return
     */
    public static String getVariablebyKey(String key) {
        InvocationInfo info = ClientSessionUtility.getInvocation();
        if (info == null) {
            return "";
        }

        if (info.extAttribs == null) {
            return "";
        }

        Map<String, String> exAttrs = info.extAttribs;

        // When the key is present but mapped to null, null is returned rather than "".
        if (exAttrs.containsKey(key)) {
            return exAttrs.get(key);
        }

        return "";
    }

    /**
     * 增加全局变量
     *
     * @param key
     * @param value
     */
    public static void putGlobalVariable(String key, String value) {
        InvocationInfo info = ClientSessionUtility.getInvocation();
        if (info == null) {
            return;
        }
        putGlobalVariable(info, key, value);
    }

    /**
     * 放入全局变量的扩展点,默认不做处理
     *
     * @param cinfo
     * @param key
     * @param value
     */
    protected static void putGlobalVariable(InvocationInfo cinfo, String key, String value) {
    }


    /**
     * 获取全局变量键值对
     *
     * @return
     */
    public static Map<String, String> getGlobalKeyValues() {
        // The result always has one entry per global key. A key absent from the current invocation
        // maps to "", so the map never signals a missing key by leaving it out.
        Map<String, String> mapValues = new HashMap<>();
        for (String name : GlobalVarNames.GLOBAL_VAR_KEYS) {

            mapValues.put(name, getVariablebyKey(name));

        }
        return mapValues;
    }

    /**
     * 获取全局变量键值对
     *
     * @return
     */
    public static Map<String, String> getGlobalKeyValues(String userName) {
        Map<String, String> mapValues = new HashMap<>();
        for (String name : GlobalVarNames.GLOBAL_VAR_KEYS) {

            // Each value is read through the token-based lookup, so a blank userName gives the
            // same result as getGlobalKeyValues().
            mapValues.put(name, getVariablebyKey(userName, name));

        }
        return mapValues;
    }


    /**
     * 与getVariablebyKey(key)的区别就是此处按传入的令牌获取对应调用信息中的扩展属性
     *
     * @param key
     * @return
     */
    public static String getVariablebyKey(String userName, String key) {
        // The userName argument is used as the token. For example, getVariablebyKey("",
        // "CURRENTUSER.ID") resolves to the current session's invocation, while a token never
        // passed to registerInvocation returns "".
        if (getUserInvocation(userName) == null) {
            return "";
        }

        if (getUserInvocation(userName).extAttribs == null) {
            return "";
        }

        Map<String, String> mapExAttr = getUserInvocation(userName).extAttribs;

        if (mapExAttr.containsKey(key)) {
            return mapExAttr.get(key);
        }

        return "";
    }

    /**
     * 增加全局变量
     *
     * @param userName
     * @param key
     * @param value
     */
    public static void putGlobalVariable(String userName, String key, String value) {
        // Returns silently when the token resolves to no invocation. Otherwise the write goes into
        // the shared registered object, so every later read for that token sees the new value.
        if (getUserInvocation(userName) == null) {
            return;
        }
        InvocationInfo cinfo = getUserInvocation(userName);
        // A missing extAttribs map is created before putting into it.
        if (cinfo.extAttribs == null) {
            cinfo.extAttribs = new HashMap<String, String>();
        }
        cinfo.extAttribs.put(key, value);
    }


    /**
     * 清除其他全局变量
     */
    public static void cleanOtherGlobalVariable() {
        InvocationInfo cinfo = ClientSessionUtility.getInvocation();
        if (cinfo == null) {
            return;
        }
        // Returning early on a null map avoids iterating null in cleanOtherGloablAttribute, and
        // leaves an empty map as it is.
        if (cinfo.extAttribs == null || cinfo.extAttribs.isEmpty()) {
            return;
        }
        cleanOtherGloablAttribute(cinfo);
    }

    /**
     * 清除其他全局变量
     */
    public static void cleanOtherGlobalVariable(String userName) {
        if (getUserInvocation(userName) == null) {
            return;
        }
        // Same guards as the no-argument version, applied to the invocation found by token.
        if (getUserInvocation(userName).extAttribs == null || getUserInvocation(userName).extAttribs.isEmpty()) {
            return;
        }
        InvocationInfo cinfo = getUserInvocation(userName);
        cleanOtherGloablAttribute(cinfo);
    }

    /**
     * 去除其他attribute，只保留全局变量
     *
     * @param info
     */
    private static void cleanOtherGloablAttribute(InvocationInfo info) {
        // A new map is built and swapped in rather than entries being removed while iterating,
        // which avoids ConcurrentModificationException. For example, if only K is a global key,
        // {K:"7", foo:"x"} becomes {K:"7"}. The replacement is always a HashMap.
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, String> item : info.extAttribs.entrySet()) {
            if (isGlobalVarKey(item.getKey())) {
                map.put(item.getKey(), item.getValue());
            }
        }
        info.extAttribs = map;
    }

    /**
     * The getters below each read one fixed key. Forms without arguments use the current session,
     * and forms taking userName treat it as a token, with "" returned whenever the value is not
     * found.
     */
    public static String getUserId() {
        return getVariablebyKey("CURRENTUSER.ID");
    }

    public static String getUserId(String userName) {
        return getVariablebyKey(userName, "CURRENTUSER.ID");
    }

    public static String getUserName() {
        return getVariablebyKey("CURRENTUSER.NAME");
    }

    /**
     * 旧式调用信息(用户名、角色、部门、IP等)，按当前会话生成
     *
     * @return VCIInvocationInfo
     */
    public static VCIInvocationInfo getInvocationInfo() {
        // Comes from InvocationUtility rather than from the extAttribs map that the other getters
        // read.
        return InvocationUtility.getInvocation();
    }

    public static String getUserName(String userName) {
        return getVariablebyKey(userName, "CURRENTUSER.NAME");
    }

    public static String getUserSecret() {
        return getVariablebyKey("CURRENTUSER.SECRETGRADE");
    }

    public static String getUserSecret(String userName) {
        return getVariablebyKey(userName, "CURRENTUSER.SECRETGRADE");
    }

    /**
     * 获取当前用户Email地址
     *
     * @return String
     */
    public static String getUserEmail() {
        return getVariablebyKey("CURRENTUSER.EMAIL");
    }

    /**
     * 获取当前用户Email地址
     *
     * @return String
     */
    public static String getUserEmail(String userName) {
        return getVariablebyKey(userName, "CURRENTUSER.EMAIL");
    }

    public static String getUserGroupNum() {
        return getVariablebyKey("CURRENTUSER.GROUPNUM");
    }

    public static String getUserGroupNum(String userName) {
        return getVariablebyKey(userName, "CURRENTUSER.GROUPNUM");
    }

    public static String getMachineSecret() {
        return getVariablebyKey("CURRENTMACHINE.SECRET");
    }

    public static String getMachineSecret(String userName) {
        return getVariablebyKey(userName, "CURRENTMACHINE.SECRET");
    }

    public static String getIpSecretSwitch() {
        return getVariablebyKey("IPSECRETSWITCH");
    }

    public static String getIpSecretSwitch(String userName) {
        return getVariablebyKey(userName, "IPSECRETSWITCH");
    }

    public static String getUserSecretSwith() {
        return getVariablebyKey("USERSECRETSWITCH");
    }

    public static String getUserSecretSwith(String userName) {
        return getVariablebyKey(userName, "USERSECRETSWITCH");
    }

    public static String getGroupName() {
        return getVariablebyKey("CURRENTUSER.GROUPNAME");
    }

    public static String getGroupName(String userName) {
        return getVariablebyKey(userName, "CURRENTUSER.GROUPNAME");
    }

    /**
     * 获取当前用户上次调用接口请求时间
     *
     * @return String
     */
    public static String getClientLastRequestTS() {
        return getVariablebyKey("LASTREQUEST.TS");
    }

    /**
     * 获取当前用户上次调用接口请求时间
     *
     * @return String
     */
    public static String getClientLastRequestTS(String userName) {
        return getVariablebyKey(userName, "LASTREQUEST.TS");
    }

}

/*
 * Holds the client's session state in static fields: one current InvocationInfo, the current
 * ClientSessionInfo, a map from token to registered InvocationInfo, and a per-thread
 * InvocationInfo slot. initInvocationInfo creates the current invocation lazily with an empty
 * extAttribs map, and setCurSession copies the session token into it. getInvocation(token) picks
 * the current invocation for blank tokens, the registered one otherwise, and null for unknown
 * tokens. The thread slot is independent of the other fields and is what WebProxyUtility reads.
 */
package com.taltatro.client.mw;

import com.taltatro.client.common.objects.ClientSessionInfo;
import com.taltatro.corba.common.data.InvocationInfo;
import com.taltatro.corba.framework.data.MachineInfo;
import com.taltatro.corba.framework.data.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ClientSessionUtility {
    public static InvocationInfo initInvocationInfo() {
        // Returns the existing object, so repeated calls keep the same invocation and its
        // attributes.
        if (_vcii != null) {
            return _vcii;
        }
        _vcii = new InvocationInfo();
        _vcii.extAttribs = new HashMap<String, String>();
        return _vcii;
    }

    /**
     * 注册
     *
     * @param token
     * @param inv
     */
    public static void registerInvocation(String token, InvocationInfo inv) {
        // A repeated token replaces the earlier invocation. A null or blank token can be stored
        // but is never found this way, because getInvocation routes blank tokens to the current
        // invocation.
        mapInvocation.put(token, inv);
    }

    public static void setCurSession(ClientSessionInfo session) {
        _session = session;
        if (_vcii == null) {
            initInvocationInfo();
        }
        // The session must not be null, since its token is read immediately.
        _vcii.token = _session.getToken();
    }

    /**
     * 获取当前session
     *
     * @return
     */
    public static ClientSessionInfo getCurSession() {
        if (_session == null) {
            // The placeholder session has an empty token and is kept for later calls. It does not
            // update the current invocation's token.
            _session = new ClientSessionInfo("", new UserInfo(), new MachineInfo());
        }
        return _session;
    }

    /**
     * 获取当前session的用户名
     *
     * @return
     */
    public static String getCurUserName() {
        if (_session == null) {
            _session = new ClientSessionInfo("", new UserInfo(), new MachineInfo());
        }
        return _session.getUserName();
    }

    public static InvocationInfo getInvocation() {
        return _vcii;
    }

    public static InvocationInfo getInvocation(String token) {
        // isBlank treats null, "" and whitespace-only tokens alike.
        if (StringUtils.isBlank(token)) {
            return _vcii;
        }
        if (mapInvocation.containsKey(token)) {
            return mapInvocation.get(token);
        }
        return null;
    }

    private static Map<String, InvocationInfo> mapInvocation = new HashMap<String, InvocationInfo>();
    private static InvocationInfo _vcii = null;
    private static ClientSessionInfo _session = null;

    /**
     * Each thread sees only what it set itself. A thread that never called setInvocationInThread
     * reads null.
     */
    private static final ThreadLocal<InvocationInfo> threadLocal = new ThreadLocal<>();

    public static void setInvocationInThread(InvocationInfo invocation){
        threadLocal.set(invocation);
    }
    public static InvocationInfo getInvocationFromThread(){
        return threadLocal.get();
    }
}

/*
 * Supplies the Ice proxy base class with the invocation data to send with a call. The data is
 * taken from the calling thread's slot in ClientSessionUtility. It is serialized to JSON with
 * fastjson only when present with a non-blank token; otherwise null is returned. The invocation
 * must therefore be placed on the same thread before the call.
 */
package com.taltatro.client.mw;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.common.util.IceProxyUtility;
import com.taltatro.corba.common.data.InvocationInfo;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName: WebProxyUtility
 * @Description: WebProxy获取InvocationInfo
 */
public class WebProxyUtility extends IceProxyUtility {

    /**
     * 每个请求线程发送自己的调用信息，隐式上下文按线程分开
     */
    @Override
    protected String getImplicitContextType() {
        return "PerThread";
    }

    /**
     * 获取本地InvocationInfo的JSON格式
     *
     * @return: String
     */
    @Override
    protected String getInvocationInfo() {
        InvocationInfo vcii = ClientSessionUtility.getInvocationFromThread();

        if (vcii != null && !StringUtils.isBlank(vcii.token)) {
            // Ensures the JSON always carries an extAttribs map, which may be empty.
            if (vcii.extAttribs == null) {
                vcii.extAttribs = new HashMap<String, String>();
            }

            return JSONObject.toJSONString(vcii);
        }

        return null;
    }


}

package com.taltatro.client.mw;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.common.util.IceProxyUtility;
import com.taltatro.corba.common.data.InvocationInfo;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName: ClientProxyUtility
 * @Description: 桌面客户端获取InvocationInfo
 */
public class ClientProxyUtility extends IceProxyUtility {


    /**
     * 获取本地InvocationInfo的JSON格式
     *
     * @return: String
     */
    @Override
    protected String getInvocationInfo() {
        // The desktop client has one session, so the process-wide invocation is sent.
        InvocationInfo vcii = ClientSessionUtility.getInvocation();

        // A blank token counts as no session: null is returned and no timestamp is written.
        if (vcii != null && !StringUtils.isBlank(vcii.token)) {
            if (vcii.extAttribs == null) {
                vcii.extAttribs = new HashMap<String, String>();
            }
            // 记录本次接口请求时间（会话超时检查读取LASTREQUEST.TS）
            vcii.extAttribs.put("LASTREQUEST.TS", String.valueOf(System.currentTimeMillis()));

            // The timestamp is written into the shared invocation before serialising, so
            // getClientLastRequestTS sees it, and every request overwrites it.
            return JSONObject.toJSONString(vcii);
        }

        return null;
    }


}

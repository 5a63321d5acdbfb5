package com.taltatro.client.omd.statepool.itf;

import java.util.ArrayList;

/**
 * 描述:        对外使用状态池的接口
 */
public interface InterState
{
    /**
     * 获取已使用状态池名称列表
     * @param name 状态池名称
     * @return ArrayList名称
     */
    ArrayList<String> getUsedNameList(String name);
}

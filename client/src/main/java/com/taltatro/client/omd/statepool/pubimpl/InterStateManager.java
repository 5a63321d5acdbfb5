/*
 * Holds the InterState implementations that StatePoolStart registers from configuration, in
 * registration order; UsedToDialog walks them to collect where a state pool is used.
 */
package com.taltatro.client.omd.statepool.pubimpl;

import com.taltatro.client.omd.statepool.itf.InterState;

import java.util.ArrayList;

/**
 * 接口管理器
 */
public class InterStateManager
{
    private static InterStateManager interManager = null;
    /**
     * getInterVerList hands out this list itself, so callers see later registrations; duplicates
     * are kept.
     */
    private ArrayList<InterState> interVerList = new ArrayList<InterState>();

    private InterStateManager()
    {
    }

    /**
     * 单例
     */
    public static InterStateManager getInstance()
    {
        if (interManager == null)
        {
            interManager = new InterStateManager();
        }
        return interManager;
    }

    /**
     * 注册接口
     * @param interState
     */
    public void registerInter(InterState interState)
    {
        interVerList.add(interState);
    }

    public ArrayList<InterState> getInterVerList()
    {
        return interVerList;
    }
}

/*
 * Wraps a StatePool so that anything displaying it through toString shows the pool's name; getSP
 * returns the wrapped pool.
 */
package com.taltatro.client.omd.statepool;

import com.taltatro.corba.omd.stm.StatePool;

/**
 * 状态池包装类，显示为状态池名称
 */
public class StatePoolWrapper
{
    private StatePool sp;

    public StatePoolWrapper(StatePool sp)
    {
        this.sp = sp;
    }

    public StatePool getSP()
    {
        return sp;
    }

    @Override
    public String toString()
    {
        return sp.name;
    }

}

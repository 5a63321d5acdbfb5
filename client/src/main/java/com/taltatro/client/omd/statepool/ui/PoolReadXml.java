/*
 * Collects the names of all state pools from the service into the instance's list. The list is
 * never cleared, so a second parserXML call on one object repeats every name. Exceptions are
 * printed, and the names gathered so far are returned.
 */
package com.taltatro.client.omd.statepool.ui;

import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.corba.omd.stm.StatePool;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称:	    PoolReadXml.java
 * 描述:	    读取已配置的状态池名称
 */
public class PoolReadXml
{
    List<String> list = new ArrayList<String>();
    String versionrulename = null;

    public List<String> parserXML()
    {

        try
        {
            for (StatePool sp : StatePoolStart.getService().getStatePools())
            {
                versionrulename = sp.name;
                list.add(versionrulename);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;

    }
}

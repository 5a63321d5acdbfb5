package com.taltatro.client.bof;

import com.taltatro.corba.common.PLException;

/**
 * 元联接服务接口
 */
public interface ClientLOOperationInterface {

    //创建元联接
    boolean createLinkObject() throws PLException;

    //更新元联接
    boolean updateLinkObject() throws PLException;

    /**
     * 删除元联接对象
     *
     * @return
     * @throws PLException
     */
    boolean delteLinkObject() throws PLException;

    /**
     * 根据元联接id读取元联接
     *
     * @param loOid
     * @throws PLException
     */
    public void readLinkObjectById(String loOid) throws PLException;
}

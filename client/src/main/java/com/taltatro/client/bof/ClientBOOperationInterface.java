package com.taltatro.client.bof;

import com.taltatro.client.common.objects.UserObject;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.TransitionVO;

/**
 * ClientBOOperationInterface 客户端业务对象基本操作接口
 * 
 */
public interface ClientBOOperationInterface 
{
    /** 
     * 创建指定类型的业务对象，指定类型可以是抽象类型，也可以是实际类型
     * 注意，创建业务对象之后，只有调用saveCreateBuinessObject方法才能保存到数据库中
     * 
     * @param btmName 业务类型定义的名称
     * @return 指定类型业务对象的实例，该对象对应于数据库中一张表中的一条记录
     * @throws PLException
     */
    ClientBusinessObject createBusinessObject(String btmName) throws PLException;

    /**
     * 通过ID获得业务对象
     * 
     * @param oid 业务对象的ID
     * @param typeName 业务类型名称
     * @return 一个业务对象的实例，对应于数据库中一张表中的一条记录。否则返回null。
     * @throws PLException
     */
    ClientBusinessObject readBusinessObjectById(String oid,String typeName) throws PLException;

    /**
     * 安全保存新建的业务对象（加锁、访问控制、缓存等），把该对象的信息全部存到更底层的平台数据库中
     * 
     * @param bo 需要创建并保存的业务对象
     * @return 保存后的业务对象
     * @throws PLException
     */
    ClientBusinessObject saveCreateBuinessObject(ClientBusinessObject bo) throws PLException;

    /**
     * 保存新建的多个业务对象及关系对象
     * 
     * @param bos 需要创建并保存的业务对象
     * @param lo 需要创建并保存的关系对象
     * @return 保存成功则返回true，否则返回false
     * @throws PLException
     */
    boolean saveCreateBuinessObject(ClientBusinessObject[] bos, ClientLinkObject lo) throws PLException;

    /**
     * 更新存在的业务对象（加锁、访问控制、缓存等），把该业务对象的信息全部修改到更底层的数据库中
     * 
     * @param bo 需要更新的业务对象对应的实例
     * @return 修改业务对象成功则返回true，否则返回false
     * @throws PLException
     */
    boolean updateBuinessObject(ClientBusinessObject bo) throws PLException;

    /**
     * 删除存在的业务对象（加锁、访问控制、缓存等），删除更底层的数据库中该业务对象的信息。
     * 
     * @param bo 需要删除的业务对象
     * @return 删除业务对象成功则返回true，否则返回false
     * @throws PLException
     */
    boolean deleteBuinessObject(ClientBusinessObject bo) throws PLException;

    /**
     * 检入某个存在的业务对象。如果该业务对象可以版本化则增加版本号且创建新的一条记录；同时对该对象解锁
     * 
     * @param bo 需要检入的业务对象
     * @throws PLException 
     */
    boolean checkinBusinessObject(ClientBusinessObject bo) throws PLException;

    /**
     * 检出某个存在的业务对象。检出后该对象在数据库中被加锁
     * 
     * @param bo 需要检出的业务对象
     * @throws PLException 
     */
    boolean checkoutBusinessObject(ClientBusinessObject bo) throws PLException;

    /**
     * 转换业务对象的生命周期状态，如转换成发布状态
     * Transition属于生命周期状态之间的连线
     * 
     * @param bo 需要转换状态的业务对象
     * @param transition 生命周期状态之间的转换
     * @return 转换成功则返回true，否则返回false
     * @throws PLException
     */
    boolean transferBusinessObject(ClientBusinessObject bo, TransitionVO transition) throws PLException;
    
    /**
     * 撤销检出的业务对象
     * @param bo 需要撤销检出的业务对象实例
     * @return 成功则返回true，否则返回false
     * @throws PLException 
     */
    boolean undoCheckOutBusinessObject(ClientBusinessObject bo) throws PLException;

    
    /**
     * 变更业务对象的所有者
	 * @param bo 需要变更所有者的业务对象
	 * @param owner 用户对象
	 * @return 变更业务对象的所有者操作成功则返回true，否则返回false
     * @throws PLException 
	 */
    boolean changeBusinessObjectOwner(ClientBusinessObject bo, UserObject owner) throws PLException;

}

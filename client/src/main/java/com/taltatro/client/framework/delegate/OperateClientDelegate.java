/*
 * Client-side wrapper over the framework service from ClientSession for operation records: save,
 * update, delete, list by module, reference check, lookups by id, identify or name, and a count
 * plus a sized table. OperateObjects go out through transformPoToIdl, which maps null strings to
 * empty ones. OperateInfos come back through transformIdlToPo, which copies fields as they are.
 * Every service PLException is rethrown as a VciException with the code as a string; all methods
 * but getOperatetById print the stack trace first.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.rightConfig.object.OperateObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.OperateInfo;

/**
 * <p>
 * Title: 操作soc层通讯操作实现
 * </p>
 */
public class OperateClientDelegate extends ClientBaseDelegate
{
	private static final long serialVersionUID = 1L;

	public OperateClientDelegate(UserEntityObject userEntityObject)
	{
		super(userEntityObject);
	}

	/**
	 * Runs only the base class's no-argument constructor, so save, update and delete send whatever
	 * userEntityInfo that constructor leaves.
	 */
	public OperateClientDelegate()
	{

	}

	public String saveOperate(OperateObject operateObj) throws VciException
	{
		String res = "";
		try
		{
			// userEntityInfo goes along with the converted operation; the service's string reply
			// is returned unchanged.
			res = ClientSession.getFrameworkService().saveOperate(transformPoToIdl(operateObj), userEntityInfo);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return res;
	}

	public String updateOperate(OperateObject operateObj) throws VciException
	{
		String res = "";
		try
		{
			res = ClientSession.getFrameworkService().updateOperate(transformPoToIdl(operateObj), userEntityInfo);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return res;
	}

	public boolean deleteOperate(String id) throws VciException
	{
		boolean res = true;
		try
		{
			// Only the id and the user are sent; checkOperateIsReferenced is the separate
			// reference query.
			res = ClientSession.getFrameworkService().deleteOperate(id, userEntityInfo);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return res;
	}

	public OperateObject[] getOperateTreeList(String moduleId) throws VciException
	{
		OperateObject[] operateObjs = null;
		try
		{
			// Each OperateInfo is converted in order, so an empty service array gives an empty
			// result.
			OperateInfo[] operateInfos = ClientSession.getFrameworkService().getOperateTreeList(moduleId);
			operateObjs = new OperateObject[operateInfos.length];
			for(int i = 0; i < operateInfos.length; i++)
			{
				operateObjs[i] = transformIdlToPo(operateInfos[i]);
			}
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return operateObjs;
	}

	public int checkOperateIsReferenced(String operateId) throws VciException
	{
		try
		{
			// The long reply is narrowed to int by the cast, keeping its low 32 bits.
			return (int)ClientSession.getFrameworkService().checkOperateIsReferenced(operateId);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据id获取操作详细记录数据
	 *
	 * @return OperateObject 操作对象
	 */
	public OperateObject getOperatetById(String id) throws VciException
	{
		try
		{
			// Converts the service result directly; unlike the other lookups, the failure is not
			// printed before being rethrown.
			return transformIdlToPo(ClientSession.getFrameworkService().getOperatetById(id));
		}
		catch(PLException e)
		{
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据操作标志获取某一种操作类型信息
	 *
	 * @param identify
	 *            操作标志
	 * @return OperateObject
	 */
	public OperateObject getOperateByIdentify(String identify) throws VciException
	{
		OperateObject res = null;
		try
		{
			OperateInfo info = ClientSession.getFrameworkService().getOperateByIdentify(identify);
			res = transformIdlToPo(info);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return res;
	}

	/**
	 * 根据name获取操作类型信息
	 *
	 * @return OperateObject类型对象
	 */
	public OperateObject fetchOperateTypeByName(String name) throws VciException
	{
		OperateObject res = null;
		try
		{
			OperateInfo info = ClientSession.getFrameworkService().fetchOperateTypeByName(name);
			// Converts the OperateInfo into an OperateObject, whereas
			// FunctionClientDelegate.fetchOperateTypeByName returns the raw OperateInfo from the
			// same service call.
			res = transformIdlToPo(info);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return res;
	}

	/**
	 * Maps null id, name, identify, alias and desc to empty strings and copies the sequence as is.
	 * Because transformIdlToPo copies back without changes, a null alias sent out returns as an
	 * empty string.
	 */
	private OperateInfo transformPoToIdl(OperateObject o)
	{
		OperateInfo po = new OperateInfo();
		po.id = o.getId() == null ? "" : o.getId();
		po.name = o.getName() == null ? "" : o.getName();
		po.identify = o.getIdentify() == null ? "" : o.getIdentify();
		po.alias = o.getAlias() == null ? "" : o.getAlias();
		po.desc = o.getDesc() == null ? "" : o.getDesc();
		po.seq = o.getSequence();
		return po;
	}

	private OperateObject transformIdlToPo(OperateInfo o)
	{
		OperateObject po = new OperateObject();
		po.setId(o.id);
		po.setName(o.name);
		po.setIdentify(o.identify);
		po.setAlias(o.alias);
		po.setDesc(o.desc);
		po.setSequence(o.seq);
		return po;
	}

	public int getAllOperitionsNum() throws VciException
	{
		int res = 0;
		try
		{
			res = (int)ClientSession.getFrameworkService().getAllOperitionsNum();
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return res;
	}

	public String[][] getAllOperitions(int size) throws VciException
	{
		String[][] res = new String[size][6];
		try
		{
			// Returns the service's table for size as is; rows are not converted to
			// OperateObjects.
			res = ClientSession.getFrameworkService().getAllOperitions(size);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return res;
	}
}

/*
 * Client-side wrapper for storage volume records, calling the frame service from ServiceProvider
 * to save, list all or one page, update, delete, call updatePvolumeInvalid and checkIsvalid, and
 * fetch the default volume. PvolumeObjects go out through changePvolumeObjectToPvolumeInfo, which
 * maps null strings to empty ones. PvolumeInfos come back through tranferCorbaObjToPvolume, which
 * copies fields as they are. Each PLException is turned into a VciException by the inherited
 * convertPLExceptionToVciException, with no stack trace printed.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.PvolumeInfo;

/**
*
* <p>Title: 系统配置存储卷配置SOL层委托类</p>
 *
 */
public class PvolumeClientDelegate extends ClientBaseDelegate
{

	/**
	 * The only constructor takes a user, since save, update, delete and updatePvolumeInvalid send
	 * the inherited userEntityInfo.
	 */
	public PvolumeClientDelegate(UserEntityObject userEntityObject)
	{
		super(userEntityObject);
	}

	public String savePvolume(PvolumeObject pvolumeObject) throws VciException
	{
		String id = "";

		try
		{
			PvolumeInfo pvolumeInfo = changePvolumeObjectToPvolumeInfo(pvolumeObject);
			// The object is converted inside the try, then the id returned by the service is
			// passed back.
			id = ServiceProvider.getFrameService().savePvolume(pvolumeInfo, userEntityInfo);
		}
		catch(PLException e)
		{
			throw convertPLExceptionToVciException(e);
		}
		return id;
	}

	public PvolumeObject[] getAllPvolumes() throws VciException
	{

		// Starts as an empty array; on success the service array replaces it and is converted one
		// to one, keeping order.
		PvolumeObject[] pvolumeObjs = new PvolumeObject[0];

		try
		{
			PvolumeInfo[] pvoInfos = ServiceProvider.getFrameService().getAllPvolumes();
			int len = pvoInfos.length;
			pvolumeObjs = new PvolumeObject[len];
			for(int i = 0; i < len; i++)
			{
				pvolumeObjs[i] = tranferCorbaObjToPvolume(pvoInfos[i]);
			}
		}
		catch(PLException e)
		{
			throw convertPLExceptionToVciException(e);
		}
		return pvolumeObjs;
	}

	public PvolumeObject[] getPvolumesPage(short pageSize, short pageIndex) throws VciException
	{

		PvolumeObject[] pvolumeObjs = new PvolumeObject[0];

		try
		{
			// pageSize and pageIndex are passed through unchanged; the page comes back converted
			// in the service's order.
			PvolumeInfo[] pvoInfos = ServiceProvider.getFrameService().getPvolumesPage(pageSize, pageIndex);
			int len = pvoInfos.length;
			pvolumeObjs = new PvolumeObject[len];
			for(int i = 0; i < len; i++)
			{
				pvolumeObjs[i] = tranferCorbaObjToPvolume(pvoInfos[i]);
			}
		}
		catch(PLException e)
		{
			throw convertPLExceptionToVciException(e);
		}
		return pvolumeObjs;
	}

	public boolean updatePvolume(PvolumeObject pvoObject) throws VciException
	{
		boolean rs = false;
		try
		{
			PvolumeInfo pvoInfo = changePvolumeObjectToPvolumeInfo(pvoObject);
			rs = ServiceProvider.getFrameService().updatePvolume(pvoInfo, userEntityInfo);
		}
		catch(PLException e)
		{
			throw convertPLExceptionToVciException(e);
		}
		return rs;
	}

	public boolean deletePvolume(String[] ids) throws VciException
	{
		boolean rs = false;
		try
		{
			// All ids go in one service call together with the user, and the boolean reply is
			// returned as is.
			rs = ServiceProvider.getFrameService().deletePvolume(ids, userEntityInfo);
		}
		catch(PLException e)
		{
			throw convertPLExceptionToVciException(e);
		}
		return rs;
	}

	public void updatePvolumeInvalid() throws VciException
	{
		try
		{
			// Sends only the user and returns nothing; errors still surface as VciException.
			ServiceProvider.getFrameService().updatePvolumeInvalid(userEntityInfo);
		}
		catch(PLException e)
		{
			throw convertPLExceptionToVciException(e);
		}
	}

	public boolean checkDelIsvalid(String id) throws VciException
	{
		boolean isValid = false;
		try
		{
			// Delegates to the service's checkIsvalid and returns its boolean unchanged.
			isValid = ServiceProvider.getFrameService().checkIsvalid(id);
		}
		catch(PLException e)
		{
			throw convertPLExceptionToVciException(e);
		}
		return isValid;
	}

	public PvolumeObject getIsvalidVolumeName() throws VciException
	{
		PvolumeInfo info = null;
		try
		{
			info = ServiceProvider.getFrameService().getDefaultVolume();

		}
		catch(PLException e)
		{
			throw convertPLExceptionToVciException(e);
		}
		// Conversion runs after the try, only once the service call has succeeded, turning the
		// default volume into a PvolumeObject.
		return tranferCorbaObjToPvolume(info);
	}

	/**
	 * 
	 * <p>Description: 将 pvolumeObject 转换成对应的 corba对象 IDL对象 </p>
	 *      
	 *
	 * @param pvolumeObject
	 * @return
	 */
	private PvolumeInfo changePvolumeObjectToPvolumeInfo(PvolumeObject pvolumeObject)
	{
		// Null id, name, host, service and path become empty strings; type and isvalid are copied
		// as is. Example: an object with only name and path set goes out with id, host and service
		// as empty strings.
		PvolumeInfo pvolumeInfo = new PvolumeInfo();
		pvolumeInfo.id=pvolumeObject.getId()==null?"":pvolumeObject.getId();
		pvolumeInfo.name=pvolumeObject.getName()==null?"":pvolumeObject.getName();
		pvolumeInfo.host=pvolumeObject.getHost()==null?"":pvolumeObject.getHost();
		pvolumeInfo.service=pvolumeObject.getService()==null?"":pvolumeObject.getService();
		pvolumeInfo.type=pvolumeObject.getType();
		pvolumeInfo.path=pvolumeObject.getPath()==null?"":pvolumeObject.getPath();
		pvolumeInfo.isvalid=pvolumeObject.getIsvalid();
		return pvolumeInfo;
	}

	/**
	 * 
	 * <p>Description: 将corba对象 IDL对象转化成PvolumeObject </p>
	 *      
	 *
	 * @param pvoInfo
	 * @return
	 */
	private PvolumeObject tranferCorbaObjToPvolume(PvolumeInfo pvoInfo)
	{
		// Copies all seven fields without null handling, so a round trip through both converters
		// turns null strings into empty strings.
		PvolumeObject obj = new PvolumeObject();
		obj.setId(pvoInfo.id);
		obj.setName(pvoInfo.name);
		obj.setHost(pvoInfo.host);
		obj.setService(pvoInfo.service);
		obj.setType(pvoInfo.type);
		obj.setPath(pvoInfo.path);
		obj.setIsvalid(pvoInfo.isvalid);
		return obj;
	}

}

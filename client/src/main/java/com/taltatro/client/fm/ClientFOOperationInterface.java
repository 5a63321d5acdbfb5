package com.taltatro.client.fm;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.PvolumeInfo;

/**
 * File-object operations of the client. Methods returning boolean report failure either as false
 * or as a PLException.
 */
public interface ClientFOOperationInterface {
	
	/**
	 * 创建一个新的文件对象
	 * @return
	 * @throws PLException 
	 */
	public FileObject createNewFile() throws PLException;
	
	/**
	 * 通过文件ID获得文件对象
	 * @param id
	 * @return
	 * @throws PLException 
	 */
	public FileObject getFileObject(String id) throws PLException;
	
	
		
	/**
	 * 创建FileObject并拷贝内容
	 * @param localfilePath
	 * @param fo
	 * @return
	 * @throws PLException
	 */
	public FileObject createNewFile(String localfilePath,FileObject fo) throws PLException ;
	
	
	/**
	 * Writes the changed attributes of the file object back to its business object record.
	 */
	public boolean updateFileObject(FileObject fileObject) throws PLException;

	/**
	 * 检入FileObject
	 * @param fileObject
	 * @return
	 * @throws PLException
	 */
	public boolean checkInFileObject(FileObject fileObject)throws PLException;
	
	/**
	 * 检出FileObject
	 * @param fileObject
	 * @return
	 * @throws PLException
	 */
	public boolean checkOutFileObject(FileObject fileObject)throws PLException;
	
	/**
	 * 下载文件
	 * @param clientPath 本地客户端完全路径
	 * @param serverPath 服务器文件完全路径
	 * @return
	 * @throws PLException
	 */
	public boolean downLoadFile(String clientPath,String serverPath) throws PLException;
	
	/**
	 * 通过Bid下载文件
	 * @param clientPath 本地客户端完全路径
	 * @param fileOid 服务器文件BID
	 * @return
	 * @throws PLException
	 */
	public boolean downLoadFileByOid(String clientPath,String fileOid) throws PLException;
	
	/**
	 * Uploads a local file to the given full server path. On a transfer failure it tries to delete
	 * the partial server file.
	 */
	public boolean uploadFile(String localfilePath,String uploadFilePath) throws PLException;
	
	/**
	 * 删除fileObject
	 * @param oid 
	 * @return
	 * @throws PLException
	 */
	public boolean deleteFileObject(String oid) throws PLException;

	/**
	 * 升版本
	 * @param fromFo
	 * @return
	 * @throws PLException
	 */
	public FileObject reviseFileObject(FileObject fromFo,String revision) throws PLException;
	
	/**
	 * 取消检出
	 * @param fileObject
	 * @return
	 * @throws PLException
	 */
	public boolean undCheckOutFileObject(FileObject fileObject)throws PLException;
	
	/**
	 * 返回文件存储路径
	 * @param fileObject
	 * @return
	 * @throws PLException
	 */
	public String getFullFilePath(FileObject fileObject) throws PLException;
	
	
	/**
	 * Uploads the file under a newly generated storage path and sets it on the object, but creates
	 * no business object record. Returns null if the upload fails.
	 */
	public FileObject uploadFile(String filePath , FileObject fo) throws PLException;
	
	/**
	 * Like createNewFile(String, FileObject), but on the given volume. The default volume is used
	 * when pvol is null or has no path.
	 */
	public FileObject createNewFile(String localfilePath,FileObject fileObject,PvolumeInfo pvol)throws PLException;
}

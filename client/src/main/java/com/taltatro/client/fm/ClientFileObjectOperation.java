/*
 * Builds, stores and retrieves file objects on the client. File content moves between local disk
 * and a server volume in blocks through the volume service, while the matching business object is
 * created, read, checked in or out, updated, revised and deleted through the BOFactory service.
 * Creation first takes the default volume, then a relative path from getStoreFilePath. It sets the
 * stored path "volumeName:relative" on the object, uploads to "volumePath+relative", and then
 * creates the business object. The static _vs proxy and the cached default volume are shared by
 * every instance, and getFullFilePath turns a stored path back into a volume path for downloads.
 */
package com.taltatro.client.fm;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.BOFactoryClient;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.RevisionValueDelegate;
import com.taltatro.client.bof.RevisionValueObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.volumn.TransFileInfo;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.bofactory.BOFactoryService;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.corba.volume.data.FileInfo;
import com.taltatro.omd.constants.FileObjectType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ClientFileObjectOperation implements ClientFOOperationInterface {

	/**
	 * Volume service proxy shared by all instances; filled lazily by getVolumeDelegate, and the
	 * transfer and delete methods reassign it from there before use.
	 */
	private static VolumeServicePrx _vs = null;

	/**
	 * Separates volume name from relative path in stored file paths, e.g. "vol1" and
	 * "/3a/07/abc.dwg" give "vol1:/3a/07/abc.dwg".
	 */
	public static String fileSeparetor = ":";

	/**
	 * Default volume cache; once non-null, getServerFilePath returns it without asking the frame
	 * service again.
	 */
	public static PvolumeInfo pvolumeInfo = null;

	/**
	 * ServiceProvider is asked only while _vs is still null; later calls reuse the same proxy.
	 */
	public static VolumeServicePrx getVolumeDelegate() {
		if (_vs == null) {
			_vs = ServiceProvider.getVolumeService(null);
		}
		return _vs;
	}

	/**
	 * Builds an unsaved FileObject in memory only; nothing reaches the server until a
	 * createNewFile overload with a local path is called. It gets fresh ids, first revision values
	 * from the type's rules, version 1, the lifecycle's start state and the type's attribute
	 * defaults.
	 */
	@Override
	public FileObject createNewFile() throws PLException {
		// 通过类型取类型信息
		String boName = FileObjectType.FILE_DATA_TABLE;
		BizType item = getTypeInfo(boName);

		// 创建对象
		FileObject bo = new FileObject();
		bo.setOid(ObjectUtility.getNewObjectID36());
		bo.setRevisionid(ObjectUtility.getNewObjectID36());
		bo.setNameoid(ObjectUtility.getNewObjectID36());

		// 基本信息设置
		bo.setBtmName(boName);
		// A new object is the only revision and version of its new name oid, so it is both first
		// and last of each.
		bo.setIsLastR(true);
		bo.setIsFirstR(true);
		bo.setIsFirstV(true);
		bo.setIsLastV(true);
		bo.setCreator(LogonApplication.getUserEntityObject().getUserName());
		bo.setCreateTime(System.currentTimeMillis());
		bo.setLastModifier(LogonApplication.getUserEntityObject().getUserName());
		bo.setLastModifyTime(System.currentTimeMillis());

		// 设置修订信息
		bo.setRevisionRule(item.revRuleName);
		bo.setVersionRule(String.valueOf(item.verRuleName));
		// Revision sequence is always 1; the value is "" for manual input, "-" when revLevel is 0,
		// otherwise the revision rule's initial value.
		RevisionValueObject revisonObj = getRevisionSeqVal(item.revLevel, item.revRuleName, item.revInput);
		bo.setRevisionSeq(revisonObj.getRevisionSeq());
		bo.setRevisionValue(revisonObj.getRevisionVal());
		bo.setVersionSeq((short) 1);
		bo.setVersionValue("1");

		// 设置生命周期信息
		bo.setLctId(item.lifeCycle);
		bo.setLcStatus(getLcFirstStatus(item.lifeCycle));

		// 设置业务信息
		bo.setId("");
		bo.setName("");
		bo.setDescription("");
		bo.setOwner(LogonApplication.getUserEntityObject().getUserName());
		// Runs after the fixed fields are set, so a type attribute default with the same name
		// overwrites the value set above.
		this.initTypeAttributeValue(bo);

		// 设置文件信息
		bo.setCopyFromVersion("");
		bo.setDocumentoid("");
		bo.setFilePath("");
		bo.setFileType("");
		bo.setRevisionLimit(7);
		return bo;

	}

	/**
	 * 为对象设置类型各属性的默认值
	 * 
	 * @param bo
	 * @throws PLException
	 */
	private void initTypeAttributeValue(ClientBusinessObject bo) throws PLException {
		// Copies every attribute's defValue from the business type definition onto the object; any
		// Exception or Throwable is printed and replaced by a PLException with no code or
		// messages.
		try {
			AttributeDef[] items = BtmProvider.getInstance().getBtAbItems(bo.getBtmName());
			for (AttributeDef item : items) {
				// 设置默认值
				bo.setAttributeValue(item.name, item.defValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLException();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PLException();
		}
	}

	/**
	 * Path must be computed before the business object is created, because getStoreFilePath needs
	 * the oid and file type and the stored path becomes part of the saved object.
	 */
	@Override
	public FileObject createNewFile(String localfilePath, FileObject fileObject) throws PLException {
		// 得到服务器文件路径名称和路径
		PvolumeInfo pvolumeInfo = this.getServerFilePath();
		// E.g. oid "abc" and type "dwg" give "/3a/07/abc.dwg", so the object stores
		// "vol1:/3a/07/abc.dwg" and the bytes go to the volume path plus "/3a/07/abc.dwg".
		String middleFilePath = getStoreFilePath(fileObject.getOid(), fileObject.getFileType());
		// 主要是设置完全文件路径
		fileObject.setFilePath(new StringBuffer(pvolumeInfo.name).append(fileSeparetor).append(middleFilePath).toString());
		// 空值处理
		fileObject.dealFileObjectNullValue();
		String uploadFilePath = new StringBuffer(pvolumeInfo.path).append(middleFilePath).toString();
		// 上传文件
		boolean rs = this.uploadFile(localfilePath, uploadFilePath);
		if (!rs) {
			return null;
		}

		try {
			fileObject.dealFileObjectNullValue();
			// 创建BO
			BusinessObject bo = fileObject.getBusinessObject();
			// The returned business object replaces the local one so the caller holds the server's
			// copy.
			BusinessObject businessObject = BOFactoryClient.getBOFactoryService().createBusinessObject(bo, false, false);
			fileObject.setBusinessObject(businessObject);
			return fileObject;
		} catch (PLException e) {
			// 删除文件
			try {
				// Business object creation failed after a successful upload, so deleteFile is
				// called on the stored path before the error is rethrown with the same code and
				// messages.
				_vs.deleteFile(fileObject.getFilePath());
			} catch (PLException ee) {
				ee.printStackTrace();
			}
			throw new PLException(e.code, e.messages);
		}
	}

	/**
	 * Same flow as the two-argument overload, except that a caller-supplied volume is used; the
	 * cached default volume is taken instead when the argument is null or its path is null or
	 * empty.
	 */
	@Override
	public FileObject createNewFile(String localfilePath, FileObject fileObject, PvolumeInfo pvolumeInfo)
			throws PLException {
		// 得到服务器文件路径名称和路径
		if (pvolumeInfo == null || pvolumeInfo.path == null || pvolumeInfo.path.equals("")) {
			pvolumeInfo = this.getServerFilePath();
		}
		String middleFilePath = getStoreFilePath(fileObject.getOid(), fileObject.getFileType());
		// 主要是设置完全文件路径
		fileObject.setFilePath(new StringBuffer(pvolumeInfo.name).append(fileSeparetor).append(middleFilePath).toString());
		// 空值处理
		fileObject.dealFileObjectNullValue();
		String uploadFilePath = new StringBuffer(pvolumeInfo.path).append(middleFilePath).toString();

		// 上传文件
		boolean rs = this.uploadFile(localfilePath, uploadFilePath);
		if (!rs) {
			return null;
		}

		try {
			fileObject.dealFileObjectNullValue();
			// 创建BO
			BusinessObject bo = fileObject.getBusinessObject();
			BusinessObject businessObject = BOFactoryClient.getBOFactoryService().createBusinessObject(bo, false, false);
			fileObject.setBusinessObject(businessObject);
			return fileObject;
		} catch (PLException e) {
			// 删除文件
			try {
				_vs.deleteFile(fileObject.getFilePath());
			} catch (PLException ee) {
				ee.printStackTrace();
			}
			throw new PLException(e.code, e.messages);
		}
	}

	/**
	 * Same path building and upload as createNewFile but no business object is created; the caller
	 * must still create or update it for the new stored path.
	 */
	@Override
	public FileObject uploadFile(String localfilePath, FileObject fileObject) throws PLException {
		// 得到服务器文件路径名称和路径
		PvolumeInfo pvolumeInfo = this.getServerFilePath();
		String middleFilePath = getStoreFilePath(fileObject.getOid(), fileObject.getFileType());
		fileObject.setFilePath(new StringBuffer(pvolumeInfo.name).append(fileSeparetor).append(middleFilePath).toString());
		// 空值处理
		fileObject.dealFileObjectNullValue();		
		String uploadFilePath = new StringBuffer(pvolumeInfo.path).append(middleFilePath).toString();
		boolean rs = this.uploadFile(localfilePath, uploadFilePath);
		if (!rs) {
			return null;
		}
		return fileObject;
	}

	/**
	 * 得到服务器文件保存路径PvolumeInfo（默认卷，取得后缓存）
	 */
	public PvolumeInfo getServerFilePath() throws PLException {
		if (pvolumeInfo != null) {
			return pvolumeInfo;
		}
		pvolumeInfo = ServiceProvider.getFrameService().getDefaultVolume();
		return pvolumeInfo;
	}

	/**
	 * 获得所有的volume
	 * 
	 * @return
	 * @throws PLException
	 */
	private PvolumeInfo[] getAllVolume() throws PLException {
		return ServiceProvider.getFrameService().getAllPvolumes();
	}

	/**
	 * Turns a stored "name:relative" path into the volume's real path, e.g. "vol1:/3a/07/abc.dwg"
	 * with vol1 at "/data/v1" gives "/data/v1/3a/07/abc.dwg". The input comes back unchanged when
	 * it has no separator, the server lists no volumes, or no volume has that name.
	 */
	@Override
	public String getFullFilePath(FileObject fileObject) throws PLException {
		String filePath = fileObject.getFilePath();
		if (filePath.indexOf(fileSeparetor) < 0) {
			return filePath;
		}
		PvolumeInfo[] volumes = getAllVolume();
		if (volumes == null || volumes.length == 0) {
			return filePath;
		}
		PvolumeInfo volumeInfo = null;
		// The volume name is the text before the first colon.
		String volumnName = filePath.substring(0, filePath.indexOf(":"));
		for (int i = 0; i < volumes.length; i++) {
			if (volumnName.equals(volumes[i].name)) {
				volumeInfo = volumes[i];
				break;
			}
		}
		if (volumeInfo == null) {
			return filePath;
		}
		// String.replace swaps every occurrence of "name:" in the path, not only the leading one.
		filePath = filePath.replace(new StringBuilder(String.valueOf(volumeInfo.name)).append(fileSeparetor).toString(),
				volumeInfo.path);
		return filePath;
	}

	/**
	 * The flag is false only while sendFile runs, so the finally block deletes the server file
	 * only when the transfer threw; a PLException is rethrown with its code turned into a string.
	 */
	@Override
	public boolean uploadFile(String localfilePath, String uploadFilePath) throws PLException {
		boolean isSucess = true;
		try {
			File originalFile = new File(localfilePath);
			// 进行文件的上传操作
			_vs = getVolumeDelegate();
			isSucess = false;
			sendFile(_vs, originalFile, uploadFilePath);
			isSucess = true;
		} catch (PLException rme) {
			throw new PLException(String.valueOf(rme.code), rme.messages);
		} finally {
			// 删除文件
			try {
				if (isSucess == false) {
					// A failed cleanup is only printed, so the transfer's own exception is the one
					// that reaches the caller.
					_vs.deleteFile(uploadFilePath);
				}
			} catch (PLException rm) {
				rm.printStackTrace();
			}
		}
		return isSucess;
	}

	/**
	 * 取FileObject中的存储路径
	 * 
	 * @param fileId
	 * @param fileType
	 * @return
	 * @throws PLException
	 */
	public String getStoreFilePath(String fileId, String fileType) throws PLException {
		// Result is a random cabinet directory, "/", the id and, when fileType is not blank, "."
		// and the type, e.g. "/3a/07/abc.dwg" or "/3a/07/abc". The type is trimmed only for the
		// blank test and appended untrimmed; a null type throws NullPointerException.
		StringBuffer desFileName = new StringBuffer();
		desFileName.append(FileCabinetPath.getRandomServerSaveFilePath());

		// 拼接fileId
		desFileName.append("/");
		desFileName.append(fileId);
		if (fileType.trim().length() > 0) {
			desFileName.append(".");
			desFileName.append(fileType);
		}
		return desFileName.toString();
	}

	/**
	 * Removes the business object first and the file second; when the object deletion returns
	 * false the file is left in place. The file path is read from the object's file path attribute
	 * and passed to deleteFile as stored.
	 */
	@Override
	public boolean deleteFileObject(String oid) throws PLException {
		// 得到BO
		BusinessObject businessObject = BOFactoryClient.getBOFactoryService().readBusinessObject(oid,
				FileTypeConstants.FILE_DATA_TABLE);
		FileObject fileObject = new FileObject();
		fileObject.setBusinessObject(businessObject);
		// 删除业务对象记录
		boolean rs = BOFactoryClient.getBOFactoryService().deleteBusinessObject(fileObject.getBusinessObject(), 1L);
		// 如果删除失败则不再处理
		if (rs == false) {
			return false;
		}

		// 删除文件
		String serverPath = fileObject.getAttributeValue(FileTypeConstants.SELECT_FILEPATH);
		try {
			_vs = getVolumeDelegate();
			boolean isSucess = _vs.deleteFile(serverPath);
			if (isSucess == false) {
				return false;
			}
			return true;
		} catch (PLException rme) {
			throw new PLException(String.valueOf(rme.code), rme.messages);
		}
	}

	/**
	 * Reads the business object by oid as the file data table type and wraps it; no file content
	 * is fetched.
	 */
	@Override
	public FileObject getFileObject(String id) throws PLException {
		// 得到businessObject
		BusinessObject businessObject = BOFactoryClient.getBOFactoryService().readBusinessObject(id,
				FileTypeConstants.FILE_DATA_TABLE);
		FileObject fileObject = new FileObject();
		fileObject.setBusinessObject(businessObject);

		return fileObject;
	}

	@Override
	public boolean checkOutFileObject(FileObject fileObject) throws PLException {
		fileObject.dealBusinessObjectNullValue();
		return BOFactoryClient.getBOFactoryService().checkoutBusinessObject(fileObject.getBusinessObject());
	}

	/**
	 * clientPath is split into parent directory and file name for receiveFile; serverPath goes to
	 * the volume service unchanged, so a stored "name:" path should first pass through
	 * getFullFilePath, as downLoadFileByOid does.
	 */
	@Override
	public boolean downLoadFile(String clientPath, String serverPath) throws PLException {
		// 创建文件对象的数据流对象，识别文件来源和目标
		boolean rs = false;
		try {
			rs = receiveFile(getVolumeDelegate(), new File(clientPath).getParent(), new File(clientPath).getName(), serverPath);
			return rs;
		} catch (PLException rme) {
			throw new PLException(String.valueOf(rme.code), rme.messages);
		}
	}

	/**
	 * Reads the object, resolves its stored path to a volume path with getFullFilePath, then
	 * downloads from there.
	 */
	@Override
	public boolean downLoadFileByOid(String clientPath, String fileOid) throws PLException {
		// 创建文件对象的数据流对象，识别文件来源和目标
		boolean rs = false;
		try {
			FileObject fileObject = getFileObject(fileOid);
			String serverPath = this.getFullFilePath(fileObject);
			rs = receiveFile(getVolumeDelegate(), new File(clientPath).getParent(), new File(clientPath).getName(), serverPath);
			return rs;
		} catch (PLException rme) {
			throw new PLException(String.valueOf(rme.code), rme.messages);
		}
	}

	@Override
	public boolean checkInFileObject(FileObject fileObject) throws PLException {
		fileObject.dealFileObjectNullValue();
		return BOFactoryClient.getBOFactoryService().checkInBusinessObject(fileObject.getBusinessObject());

	}

	@Override
	public boolean updateFileObject(FileObject fileObject) throws PLException {
		fileObject.dealFileObjectNullValue();
		BOFactoryService.UpdateBusinessObjectResult result = BOFactoryClient.getBOFactoryService()
				.updateBusinessObject(fileObject.getBusinessObject());
		return result.returnValue;
	}

	@Override
	public boolean undCheckOutFileObject(FileObject fileObject) throws PLException {
		fileObject.dealFileObjectNullValue();
		return BOFactoryClient.getBOFactoryService().unCheckOutBusinessObject(fileObject.getBusinessObject());
	}

	/**
	 * Creates the next revision: same name oid so it joins the same chain, isFirstR false, version
	 * reset to 1, lifecycle status from the type's lifecycle start state. The file is copied on
	 * the server before the new business object is created. Types whose revLevel is 0 are rejected
	 * with P0010SOF-00015.
	 */
	@Override
	public FileObject reviseFileObject(FileObject fromFo, String revisionVal) throws PLException {
		// 获取类型对象
		BizType item = getTypeInfo(fromFo.getBtmName());
		if (item.revLevel == 0)// 此类型没设置升版本规则
		{
			throw new PLException("P0010SOF-00015", new String[0]);
		}

		// 复制相同属性的值
		FileObject toFo = new FileObject();
		toFo.setOid(ObjectUtility.getNewObjectID36());
		toFo.setRevisionid(ObjectUtility.getNewObjectID36());
		toFo.setNameoid(fromFo.getNameoid());
		toFo.setBtmName(fromFo.getBtmName());
		toFo.setIsLastR(true);
		toFo.setIsFirstR(false);
		toFo.setIsFirstV(true);
		toFo.setIsLastV(true);
		toFo.setCreator(LogonApplication.getUserEntityObject().getUserName());
		toFo.setCreateTime(System.currentTimeMillis());
		toFo.setLastModifier(LogonApplication.getUserEntityObject().getUserName());
		toFo.setLastModifyTime(System.currentTimeMillis());

		// 设置修订信息
		toFo.setRevisionRule(item.revRuleName);
		toFo.setVersionRule(String.valueOf(item.verRuleName));
		RevisionValueObject rvObj = getNextRevision(fromFo.getBtmName(), fromFo.getNameoid(), item.revRuleName,
				item.revInput, revisionVal);
		toFo.setRevisionSeq(rvObj.getRevisionSeq());
		toFo.setRevisionValue(rvObj.getRevisionVal());
		toFo.setVersionSeq((short) 1);// 版本后序号
		toFo.setVersionValue("1");// 版本序号值

		// 设置生命周期信息
		toFo.setLctId(fromFo.getLctId());
		toFo.setLcStatus(getLcFirstStatus(item.lifeCycle));

		// 设置业务信息
		toFo.setId(fromFo.getId());
		toFo.setName(fromFo.getName());
		toFo.setDescription(fromFo.getDescription());
		toFo.setOwner(LogonApplication.getUserEntityObject().getUserName());

		// 设置文件信息
		toFo.setCopyFromVersion(fromFo.getOid());
		// 保存位置,在相同的volume上,以新的oid替换原oid
		String fromFilePath = fromFo.getFilePath();
		// The new file sits beside the old one with the new oid, e.g. "vol1:/3a/07/OLD.dwg"
		// becomes "vol1:/3a/07/NEW.dwg".
		String toFilePath = fromFilePath.replaceAll(fromFo.getOid(), toFo.getOid());
		toFo.setFilePath(toFilePath);
		toFo.setFileType(fromFo.getFileType());

		toFo.dealBusinessObjectNullValue();

		// 拷贝文件
		try {
			_vs = getVolumeDelegate();
			_vs.copyFile(fromFilePath, toFilePath);
		} catch (PLException rme) {
			throw new PLException(String.valueOf(rme.code), rme.messages);
		}

		// 创建BO
		BusinessObject toBusinessObject = BOFactoryClient.getBOFactoryService().createBusinessObject(
				toFo.getBusinessObject(), true, false);
		toFo.setBusinessObject(toBusinessObject);

		return toFo;

	}

	// ==================================其他方法===========================

	/**
	 * 返回下一修订版号信息
	 * 
	 * @param btName
	 * @param nameOid
	 * @param revRuleName
	 * @param revInput
	 * @param revisionVal
	 * @return
	 * @throws PLException
	 */
	private RevisionValueObject getNextRevision(String btName, String nameOid, String revRuleName, boolean revInput,
			String revisionVal) throws PLException {

		// The revision delegate computes the next sequence and value from the type, name oid,
		// rule, manual-input flag and the value passed in.
		RevisionValueDelegate delegate = new RevisionValueDelegate();
		RevisionValueObject object = delegate.getNextRevisionValueObject(btName, nameOid, revRuleName, revInput,
				revisionVal);
		return object;

	}

	// ===================================私有方法=========================
	/**
	 * 返回业务对象类型的定义
	 * 
	 * @param boName
	 *            BO名
	 */
	private BizType getTypeInfo(String boName) {
		return BtmProvider.getBtmItemByName(boName);
	}

	/**
	 * 返回修订版本对象
	 * 
	 * @param revLevel
	 *            取修订号的层级
	 * @param revRuleName
	 *            修订规则名
	 * @param revInput
	 *            是否手动输入
	 * @return
	 */
	private RevisionValueObject getRevisionSeqVal(int revLevel, String revRuleName, boolean revInput) {
		RevisionValueObject obj = new RevisionValueObject();
		obj.setRevisionSeq((short) 1);
		// 设置手动输入
		if (revInput) {
			obj.setRevisionVal("");
			return obj;
		}
		// 如果LEVEL等于0,修订位置不生效
		if (revLevel == 0) {
			obj.setRevisionVal("-");
		} else {
			obj.setRevisionVal(getFirstRevision(revRuleName));
		}
		return obj;
	}

	/**
	 * 获取第一本版本号
	 * 
	 * @param revRuleName
	 * @return
	 */
	private String getFirstRevision(String revRuleName) {
		// On a PLException the trace is printed and "" is returned, so object creation goes on
		// with an empty revision value.
		try {
			String initValue = ServiceProvider.getOMDService().getVerRuleService().getVersionRule(revRuleName)
					.initialValue;
			return initValue;
		} catch (PLException rme) {
			rme.printStackTrace();
		}
		return "";
	}

	/**
	 * 通过生命周期名称查询此周期默认的第一个状态
	 * 
	 * @param lifeCycleName
	 * @return
	 */
	private String getLcFirstStatus(String lifeCycleName) {
		// On a PLException the trace is printed and "" is returned as the status, so creation goes
		// on without a start state.
		try {
			LifeCycle lc = ServiceProvider.getOMDService().getLifeCycleService().getLifeCycle(lifeCycleName);
			return lc.startState;
		} catch (PLException rme) {
			rme.printStackTrace();
		}
		return "";
	}

	/**
	 * 直接向服务器发送文件
	 * 
	 * @param vs
	 *            卷服务
	 * @param originalFile
	 *            是发送的文件对象
	 * @param desFileName
	 *            是文件在服务器存放的完整路径名称
	 * @return long 服务器返回的当前时间
	 * @throws PLException
	 */
	private long sendFile(VolumeServicePrx vs, File originalFile, String desFileName) throws PLException {
		// Uploads in blocks: full blocks while more than blockSize bytes remain, then one final
		// call with the remainder. E.g. 70000 bytes with 32768-byte blocks sends offsets 0 and
		// 32768, then 4464 bytes at 65536; an empty file sends one zero-length block. A missing
		// local file gives 710020 and other non-PL errors give 710021.
		if (!originalFile.exists()) {
			// 文件[{0}]不存在.
			throw new PLException("710020", new String[0]);
		}
		try {
			// Server time is fetched once and sent with every block along with the total size,
			// then returned to the caller.
			long currentTime = vs.getCurrrentTimeMillions();
			FileInputStream in = new FileInputStream(originalFile);
			// 获得文件的大小
			long fileSize = originalFile.length();
			// 取服务器定义的文件块大小
			int blockSize = (int) vs.getTransmitBlockSize();
			// 设置默认值
			if (blockSize < 0) {
				// Fallback block size when the server reports a negative value.
				blockSize = 32768;
			}
			// 分配这样大小的block
			byte[] fileByte = new byte[blockSize];
			// 已发送的字节偏移
			long temp = 0;

			// 进入整块写入操作
			while (temp < (fileSize - blockSize)) {
				// 本次读取文件的内容并放入fileByte数组中
				in.read(fileByte, 0, blockSize);
				// 将本次读到的内容写入服务器
				vs.receiveFile(desFileName, fileByte, temp, currentTime, fileSize);
				TransFileInfo.setTotalSendedSize(blockSize);
				temp = temp + blockSize;
			}

			// 进入余数写入操作
			int remainSize = (int) (fileSize - temp);
			fileByte = new byte[remainSize];
			// 本次读取文件的内容并放入fileByte数组中
			in.read(fileByte, 0, remainSize);
			// 将本次读到的内容写入服务器
			vs.receiveFile(desFileName, fileByte, temp, currentTime, fileSize);
			TransFileInfo.setTotalSendedSize(remainSize);
			// 关闭文件输入流
			in.close();
			return currentTime;
		} catch (PLException rme) {
			throw rme;
		} catch (Exception e) {
			// 文件[{0}]发送失败
			throw new PLException("710021", new String[0]);
		}
	}

	/**
	 * Downloads in blocks: while more than blockSize bytes remain it requests the block at offset
	 * temp and appends it, then fetches the last block. E.g. 70000 bytes with 32768-byte blocks
	 * requests offsets 0, 32768 and 65536. Progress goes to TransFileInfo, and non-PL errors
	 * become 710018.
	 */
	private boolean receiveFile(VolumeServicePrx vs, String directory, String fileName, String dowloadFileName)
			throws PLException {
		boolean rs = false;
		try {
			long fileSize = vs.getFileSize(dowloadFileName);
			TransFileInfo.setFileLength(fileSize);
			File file = new File(directory, fileName);
			FileOutputStream filesave = new FileOutputStream(file);
			int blockSize = (int) vs.getTransmitBlockSize();

			// 按块从服务器接收文件，剩余字节数大于块大小时接收整块
			long temp = 0;
			while ((fileSize - temp) > blockSize) {
				// 向服务器获取文件流
				filesave.write(vs.sendFile(dowloadFileName, temp));
				TransFileInfo.setTotalSendedSize(blockSize);
				temp = temp + blockSize;
			}
			TransFileInfo.setTotalSendedSize(blockSize);

			// 接收最后一块数据
			filesave.write(vs.sendFile(dowloadFileName, temp));

			filesave.flush(); // 及时刷新缓存信息到文件中
			filesave.close();
			rs = true;
			return rs;
		} catch (PLException re) {
			throw re;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLException("710018", new String[0]);
		}
	}

	/**
	 * Writes the server file described by info to info.fileSavePath. mkdirs also creates the leaf
	 * as a folder, so for a non-directory the leaf is deleted again, leaving only the parent
	 * folders. Directories and zero-size files return early, and no local file is written for
	 * them.
	 */
	private void receiveFile(VolumeServicePrx vs, FileInfo info, String fName) throws PLException {
		try {
			// 保存文件的完整路径名称,被分离到客户端本地
			String saveFileName = info.fileSavePath;
			long fileSize = info.fileSize;
			File file = new File(saveFileName);
			if (!file.exists()) {
				file.mkdirs();
				// 需要删除刚才创建的空文件夹
				if (!info.isDirectory) {
					file.delete();
				}
			}

			// 如果是目录则不用再处理了
			if (info.isDirectory) {
				return;
			}
			// 如果文件大小是零，不再处理了
			if (0 == fileSize) {
				return;
			}
			// 当文件不是目录时，
			FileOutputStream filesave = new FileOutputStream(saveFileName);
			long blockSize = vs.getTransmitBlockSize();

			// 按块从服务器接收文件，剩余字节数大于块大小时接收整块
			long temp = 0;
			String fileName = info.filePath;
			while ((fileSize - temp) > blockSize) {
				// 向服务器获取文件流
				filesave.write(vs.sendFile(fileName, temp));
				temp = temp + blockSize;
			}

			// 接收最后一块数据
			filesave.write(vs.sendFile(fileName, temp));

			filesave.flush(); // 及时刷新缓存信息到文件中
			filesave.close();
		} catch (PLException re) {
			throw re;
		} catch (Exception e) {
			// 因传输出错而失败.
			throw new PLException("710018", new String[0]);
		}
	}
}

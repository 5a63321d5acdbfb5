/*
 * Uploads local files as stored file objects and downloads or opens stored files by oid, using
 * Swing choosers and one shared ClientFileObjectOperation. On upload, selectUploadFile and the
 * single-file or single-path overloads all end in an array overload. The array overload checks
 * each file exists and is a regular file, fills in the metadata, then calls
 * operation.createNewFile with the local path. On download, the dialog overload and both openFile
 * overloads all end in downloadFile(String[], String). That method resolves each oid and saves the
 * file as savePath/name.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.fm.ClientFileObjectOperation;
import com.taltatro.client.fm.FileObject;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * 文件上传下载类
 */
public class FileOperation {

	/**
	 * Created with the instance and used by every upload and download call, so all calls on one
	 * FileOperation share it.
	 */
	private ClientFileObjectOperation operation = new ClientFileObjectOperation();

	/**
	 * 选择并上传文件
	 * @param parent：父窗体（为null时Windows默认居中）
	 * @param currentDirectory：默认显示路径
	 * @param filters：文件格式决策器
	 * @param multiSelection：是否多选标记
	 * @param revisionLimit：版本限制
	 * @param boOid：业务对象Oid
	 * @return FileObject[]：返回文件对象数组，未选择文件时返回null
	 * @throws Exception
	 */
	public FileObject[] selectUploadFile(Component parent,String currentDirectory,
			FileFilter[] filters,boolean multiSelection,int revisionLimit,String boOid) throws Exception {
		// A null or empty currentDirectory falls back to the chooser's default start directory.
		JFileChooser jfc = null;
		if(currentDirectory != null && ! currentDirectory.equals("")){
			jfc = new JFileChooser(currentDirectory);
		}else{
			jfc = new JFileChooser();
		}
		jfc.setDialogTitle("请选择文件");
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setMultiSelectionEnabled(multiSelection);
		if(filters != null){
			for(FileFilter filter:filters){
				jfc.addChoosableFileFilter(filter);
			}
		}
		// The dialog blocks until closed; cancel or error gives a result other than
		// APPROVE_OPTION, so the method returns null and uploads nothing.
		int result = jfc.showOpenDialog(parent);
		if( result == jfc.APPROVE_OPTION){
			File[] files = null;
			// With single selection the one chosen file is wrapped in a one-element array, so both
			// modes reach the same File[] upload overload.
			if(multiSelection){
				files = jfc.getSelectedFiles();
			}else{
				files = new File[1];
				files[0] = jfc.getSelectedFile();
			}
			return uploadFile(files,revisionLimit,boOid);
		}
		return null;
	}


	/**
	 * 上传文件
	 * @return FileObject 单个文件对象
	 * @param filePath 文件路径
	 * @throws Exception
	 */
	public FileObject uploadFile(String filePath, int revisionLimit, String boOid) throws Exception {
		// A null or whitespace-only path throws before any upload; a path to a missing file throws
		// later, inside the array overload.
		if(filePath != null && ! filePath.trim().equals("")){
			String[] filePaths = new String[1];
			filePaths[0] = filePath;
			FileObject[] fileObjects = uploadFile(filePaths, revisionLimit, boOid);
			// The array overload either throws or returns one entry per input, so a one-element
			// input yields its first element here.
			if(fileObjects != null && fileObjects.length == 1){
				return fileObjects[0];
			}
		}else{
			throw new Exception("参数错误：文件路径为空！");
		}
		return null;
	}
	
	/**
	 * 上传文件
	 * @return FileObject 单个文件对象
	 * @param file 文件对象
	 * @throws Exception
	 */
	public FileObject uploadFile(File file, int revisionLimit, String boOid) throws Exception {
		if(file != null){
			File[] files = new File[1];
			files[0] = file;
			FileObject[] fileObjects = uploadFile(files,revisionLimit, boOid);
			if(fileObjects != null && fileObjects.length == 1){
				return fileObjects[0];
			}
		} else {
			throw new Exception("参数错误：文件对象为空！");
		}
		return null;
	}
	
	/**
	 * 上传文件
	 * @return FileObject[] 文件对象数组
	 * @param filePaths 文件路径列表
	 * @throws Exception
	 */
	public FileObject[] uploadFile(String[] filePaths, int revisionLimit, String boOid) throws Exception {
		FileObject[] fileObjects = null;
		// A null or empty array throws; otherwise paths are checked one at a time, so a bad i-th
		// path throws after earlier paths were already uploaded and returns no array.
		if(filePaths != null && filePaths.length >= 1){
			fileObjects = new FileObject[filePaths.length];
			for(int i=0;i<filePaths.length;i++){
				String filePath = filePaths[i];
				File newFile = new File(filePath);
				if(! newFile.exists()){
					throw new Exception("文件不存在！");
				}
				else if(! newFile.isFile()){
					throw new Exception("不是标准文件！");
				}
				FileObject fileObject = operation.createNewFile();
				String fileName = newFile.getName();
				String fileRealName = "";
				String fileType = "";
				// Extension split, for example "report.pdf": the last dot is at 6 and fileType
				// becomes ".pdf". "README" (index -1) and ".bashrc" (index 0) get an empty type.
				// The stored name is always the full file name.
				int index = fileName.lastIndexOf(".");
				if(index < 1){
					fileRealName = fileName;
					fileType = "";
				}else{
					fileRealName = fileName.substring(0,index-1);
					fileType = fileName.substring(index);
				}
				fileObject.setName(fileName);
				fileObject.setFileType(fileType);
				
				fileObject.setRevisionLimit(revisionLimit);
				fileObject.setDocumentoid(boOid);
				String localfilePath = filePath;
				// The object returned by createNewFile, not the local template, is what goes into
				// the result.
				fileObjects[i] = operation.createNewFile(localfilePath,fileObject);
			}
		}else{
			throw new Exception("参数错误：文件路径为空！");
		}
		return fileObjects;
	}

	/**
	 * 上传文件
	 * @return FileObject[] 文件对象数组
	 * @param files 文件列表
	 * @throws Exception
	 */
	public FileObject[] uploadFile(File[] files, int revisionLimit, String boOid) throws Exception {
		// Same existence and regular-file checks as the path overload, with metadata built by
		// createFileObject instead of inline.
		if(files != null && files.length >= 1){
			FileObject[] fileObjects = new FileObject[files.length];
			for(int i=0;i<files.length;i++){
				File newFile = files[i];
				if(! newFile.exists()){
					throw new Exception("文件不存在！");
				}
				else if(! newFile.isFile()){
					throw new Exception("不是标准文件！");
				}
				FileObject fileObject = createFileObject(newFile,revisionLimit,boOid);
				String localfilePath = newFile.getPath();
				fileObjects[i] = operation.createNewFile(localfilePath,fileObject);
			}
			return fileObjects;
		}else{
			throw new Exception("参数错误：文件对象为空！");
		}
	}

	/**
	 * 构造文件对象
	 * @param newFile：待上传的本地文件
	 * @param revisionLimit：版本限制
	 * @param boOid：业务对象Oid
	 * @return FileObject
	 * @throws Exception
	 */
	public FileObject createFileObject(File newFile,int revisionLimit,String boOid) throws Exception {
		// Builds only the metadata (full name, extension, revision limit, business object oid) and
		// uploads nothing; the extension follows the same last-dot rule as the path overload.
		FileObject fileObject = operation.createNewFile();
		String fileName = newFile.getName();
		String fileRealName = "";
		String fileType = "";
		int index = fileName.lastIndexOf(".");
		if(index < 1){
			fileRealName = fileName;
			fileType = "";
		}else{
			fileRealName = fileName.substring(0,index-1);
			fileType = fileName.substring(index);
		}
		fileObject.setName(fileName);
		fileObject.setFileType(fileType);

		fileObject.setRevisionLimit(revisionLimit);
		fileObject.setDocumentoid(boOid);
		return fileObject;
	}

	/**
	  * 下载文件，并选择保存目录
	  * @param parent：父窗体（为null时Windows默认居中）
	  * @param foOids 文件Oid列表
	  * @param currentDirectory 默认显示路径
	  * @return FileObject[] 返回文件对象数组，未选择目录时返回null
	  * @throws Exception
	*/
	public FileObject[] downloadFile(Component parent,String[] foOids, String currentDirectory) throws Exception{
		JFileChooser jfc = null;
		if(currentDirectory != null && ! currentDirectory.equals("")){
			jfc = new JFileChooser(currentDirectory);
		}else{
			jfc = new JFileChooser();
		}
		jfc.setDialogTitle("请选择保存路径");
		// Only a directory can be chosen; its path becomes the savePath for every downloaded file.
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);  
		jfc.setDialogType(JFileChooser.SAVE_DIALOG);
		jfc.setMultiSelectionEnabled(false);
		int result = jfc.showSaveDialog(parent);
		// Cancelling the dialog returns null and downloads nothing.
		if( result == jfc.APPROVE_OPTION)
		{
			File file = jfc.getSelectedFile();
			return downloadFile(foOids,file.getPath());
		}
		return null;
	}
	
	/**
	 * 打开文件（下载到系统临时目录后打开）
	 * @param foOids 文件Oids
	 * @return boolean 是否有文件被打开
	 * @throws Exception
	 */
	public boolean openFile(String[] foOids) throws Exception {
		// The temp target is java.io.tmpdir plus the separator plus "innovation". An existing
		// entry is deleted first, and any exception from that is swallowed so the open still
		// proceeds.
		String tempFile = new StringBuilder().append(System.getProperty("java.io.tmpdir")).append(File.separator).append("innovation").toString();
		File newFile = new File(tempFile);
		try{
			if(newFile.exists()){
				newFile.delete();
			}
		}catch(Exception e){
			
		}
		return openFile(foOids,tempFile);
	}
	
	/**
	 * 打开文件
	 * @param foOids 文件Oids
	 * @param tempPath 临时下载目录
	 * @return boolean 是否有文件被打开
	 * @throws Exception
	 */
	public boolean openFile(String[] foOids,String tempPath) throws Exception {
		// The directory and any missing parents are created so the downloads have a place to land.
		File tempFile = new File(tempPath);
		if(! tempFile.exists()){
			tempFile.mkdirs();
		}
		FileObject[] fos = downloadFile(foOids,tempPath);
		// Returns true as soon as downloadFile gives a non-empty array, including when every entry
		// is null and nothing gets opened.
		if(fos != null && fos.length > 0){
			for(int i=0;i<fos.length;i++){
				// Entries left null by downloadFile for an unresolved oid are skipped.
				if(fos[i] == null){
					continue;
				}
				// Each file is opened from tempPath joined with the business object's name, using
				// the desktop's default application.
				File openTarget = new File(tempPath + File.separator + fos[i].getBusinessObject().name);
				Desktop.getDesktop().open(openTarget);
			}
			return true;
		}
		return false;
	}

	/**
	 * 下载文件
	 * @return FileObject[] 返回文件对象数组
	 * @param foOids 文件Oid列表
	 * @param savePath 保存路径
	 * @throws Exception
	 */
	public FileObject[] downloadFile(String[] foOids, String savePath) throws Exception{
		// A null or empty oid list returns null, where the upload methods throw instead.
		if(foOids != null && foOids.length > 0){
			FileObject[] fileObjects = new FileObject[foOids.length];
			for(int i=0;i<foOids.length;i++){
				String foOid = foOids[i];
				FileObject fileObject = operation.getFileObject(foOid);	
				// An oid is downloaded only when the object and its business object exist with a
				// non-empty oid; otherwise its slot is set to null and the loop moves on.
				if(fileObject != null && fileObject.getBusinessObject() != null && fileObject.getBusinessObject().oid != null && !fileObject.getBusinessObject().oid.equals("")){
					String fileName = fileObject.getName();
					String fileSavePath = savePath + File.separator + fileName;
					try {
						// A false return throws, and the catch turns that, and any other failure,
						// into the message about the file service. Files saved for earlier oids
						// remain on disk.
						if(! operation.downLoadFileByOid(fileSavePath, fileObject.getOid())){
							throw new Exception("文件“" + fileName + "”加载失败！");
						}
					} catch (Exception e) {
						throw new Exception("文件“" + fileName + "”加载失败！请检查文件服务是否开启或文件柜是否设置！");
					}
					fileObjects[i] = fileObject;
				}else{
					fileObjects[i] = null;
				}
			}
			return fileObjects;
		}
		return null;
	}
}

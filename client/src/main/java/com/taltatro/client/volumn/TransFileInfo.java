/*
 * Holds process-wide transfer progress in static fields. These cover running byte and time totals
 * for sending and receiving, the file count and current index, and the current file's path and
 * length. The setTotal* methods add their argument to the running total rather than replacing it,
 * and the matching getters read it back. Each of the four totals has its own lock object, so a
 * send update never waits on a receive update.
 */
package com.taltatro.client.volumn;

/**
 * 记录上传或下载的文件信息数据
 */
public class TransFileInfo {
	
	/**
     * 总共发送数据的长度
     */
	private static long totalSendedSize = 0;
	private static Object sendedSizeLock = new Object();
	
	/**
     * 发送数据总共用的时间
     */
	private static long totalSendedTime = 0;
	private static Object sendedTimeLock = new Object();
	
	/**
     * 总共接收数据的长度
     */
	private static long totalReceivedSize = 0;
	private static Object receivedSizeLock = new Object();
	
	/**
     * 接接收数据总共用的时间
     */
	private static long totalReceivedTime = 0;
	private static Object receivedTimeLock = new Object();
	
	/**
     * 需要传送的文件总数目
     */
	private static long totalFileNum = 0;
	
	/**
     * 当前已传送的文件数目
     */
	private static long currentFileNum = 0;
	/**
	 * 当前传输的文件的路径
	 */
	private static String filePath = "";
	/**
	 * 当前传输文件的大小
	 */
	private static long fileLength = 0;
	
	public static void setFileLength(long length){
		TransFileInfo.fileLength = length;
	}
	public static long getFileLength(){
		return TransFileInfo.fileLength;
	}
	
	public static void setFilePath(String path){
		TransFileInfo.filePath = path;
	}
	public static String getFilePath(){
		return TransFileInfo.filePath;
	}
	
	public static void setTotalFileNum(long fileNum){
		TransFileInfo.totalFileNum = fileNum;
	}
	public static long getTotalFileNum(){
		return TransFileInfo.totalFileNum;
	}
	
	/**
	 * Advances the current file index by one, clamped to totalFileNum. With totalFileNum 3 and
	 * currentFileNum 3, a further call leaves it at 3. If totalFileNum is still 0, the index goes
	 * to 1 and is clamped back to 0.
	 */
	public static void startCurrentFileTrans(){
		TransFileInfo.currentFileNum += 1;
		if(TransFileInfo.currentFileNum >= TransFileInfo.totalFileNum){
			TransFileInfo.currentFileNum = TransFileInfo.totalFileNum;
		}
	}
	public static void setCurrentFileTrans(long curNum){
		TransFileInfo.currentFileNum = curNum;
	}
	public static long getCurrentFileNum(){
		return TransFileInfo.currentFileNum;
	}
	
	/**
	 * Adds receivedTime to the running total under receivedTimeLock, so calls with 40 and then 60
	 * leave 100.
	 */
	public static void setTotalReceivedTime(long receivedTime){
		synchronized (receivedTimeLock) {
		    TransFileInfo.totalReceivedTime = TransFileInfo.totalReceivedTime + receivedTime;
        }
	}
	/**
	 * Reads under the same lock as the writer, so the value reflects the last completed addition.
	 */
	public static long getTotalReceivedTime(){
		synchronized (receivedTimeLock) {
		    return TransFileInfo.totalReceivedTime;
        }
	}
	
	public static void setTotalReceivedSize(long receivedSize){
		synchronized (receivedSizeLock) {
		    TransFileInfo.totalReceivedSize = TransFileInfo.totalReceivedSize + receivedSize;
        }
	}
	public static long getTotalReceivedSize(){
		synchronized (receivedSizeLock) {
		    return TransFileInfo.totalReceivedSize;
        }
	}

	public static void setTotalSendedSize(long sendedSize){
		synchronized (sendedSizeLock) {
		    TransFileInfo.totalSendedSize = TransFileInfo.totalSendedSize + sendedSize;
        }
	}
	public static long getTotalSendedSize(){
		synchronized (sendedSizeLock) {
		    return TransFileInfo.totalSendedSize;
        } 
	}
	
	public static void setTotalSendedTime(long sendedTime){
		synchronized (sendedTimeLock) {
		    TransFileInfo.totalSendedTime = TransFileInfo.totalSendedTime + sendedTime;
     
        }
	}
	public static long getTotalSendedTime(){
		synchronized (sendedTimeLock) {
		    return TransFileInfo.totalSendedTime;
        }
	}
	
	/**
	 * Resets only the two size totals and the current file's path and length. totalSendedTime,
	 * totalReceivedTime, totalFileNum and currentFileNum keep their values, so callers must reset
	 * those separately with setTotalFileNum and setCurrentFileTrans.
	 */
	public static void clearSendedData(){
		TransFileInfo.totalReceivedSize = 0;
		TransFileInfo.totalSendedSize = 0;
		TransFileInfo.filePath = "";
		TransFileInfo.fileLength = 0;
	}
}

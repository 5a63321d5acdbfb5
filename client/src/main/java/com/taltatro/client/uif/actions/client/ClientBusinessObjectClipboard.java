/*
 * Keeps one process-wide clipboard, created eagerly, through which copy and cut actions store a
 * ClipboardData and other code reads it back with getdata. Each set replaces everything held, and
 * clearClipboard resets both the ClipboardData and the deprecated operation and array fields.
 */
package com.taltatro.client.uif.actions.client;

/**
 * 关于复制粘贴板中的业务对象，一次用户操作，只能有一次复制或剪切的操作。<br>
 */
public class ClientBusinessObjectClipboard {
	private static ClientBusinessObjectClipboard cboc = new ClientBusinessObjectClipboard();

	private ClientBusinessObjectClipboard() {

	}

	public static ClientBusinessObjectClipboard getInstance() {
		return cboc;
	}

	// 复制或剪切的操作
	@Deprecated
	private ClipboardData.ClipboardOperation operation = null;

	// 当前最后一次复制或剪切的对象
	@Deprecated
	private Object[] objs = null;

	private ClipboardData cd = null;

	@Deprecated
	public Object[] getDates() {
		return objs;
	}

	/**
	 * Returns only what the deprecated setter stored; setContents(ClipboardData) leaves this null,
	 * so on that path the operation is read through getdata().getCo().
	 */
	public ClipboardData.ClipboardOperation getOperation() {
		return operation;
	}

	/**
	 * 设置复制粘贴板中的数据。<br> 
	 * 每执行该方法后，会先清空以前的缓数据并重新设置缓存数据<br>
	 * 没有数据时不做任何处理
	 * @param operation 要进行的操作：copy:复制，cut，剪切
	 * @param objs 进行操作的数据
	 * @throws Exception
	 */
	@Deprecated
	public void setContents(ClipboardData.ClipboardOperation operation, Object[] objs) throws Exception {
		// Null or empty input returns before clearing, so the previous contents stay on the
		// clipboard.
		if (objs == null || objs.length < 1) {// 参数检测 = 没有数据
			return;
		}

		clearClipboard();

		this.operation = operation;

		if (objs != null && objs.length >= 1) {
			this.objs = objs;
		}
	}
	
	public void setContents(ClipboardData cd){
		clearClipboard();
		this.cd = cd;
	}
	
	public ClipboardData getdata(){
		return cd;
	}

	/**
	 * 清空复制粘贴板中的数据
	 */
	public void clearClipboard() {
		this.operation = null;
		this.objs = null;
		cd = null;
	}
}

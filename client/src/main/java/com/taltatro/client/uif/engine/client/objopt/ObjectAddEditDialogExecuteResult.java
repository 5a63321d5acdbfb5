/*
 * Outcome of such a callback, shown only as success.
 */
package com.taltatro.client.uif.engine.client.objopt;

public interface ObjectAddEditDialogExecuteResult {
	public boolean isSuccess();
}

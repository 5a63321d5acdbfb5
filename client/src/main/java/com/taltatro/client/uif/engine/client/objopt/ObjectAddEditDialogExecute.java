/*
 * Callback that runs an action on an open add/edit dialog.
 */
package com.taltatro.client.uif.engine.client.objopt;

public interface ObjectAddEditDialogExecute {
	public ObjectAddEditDialogExecuteResult execute(ObjectAddEditDialog oaed);
}

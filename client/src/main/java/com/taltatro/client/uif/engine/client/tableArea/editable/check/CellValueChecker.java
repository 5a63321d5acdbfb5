/*
 * Validation hook for the new text of a cell; a false result makes the editor reject the edit.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable.check;

public interface CellValueChecker {

	public boolean isValidate(String cellNewValue);
}

/*
 * Rejects every value, because isValidate always returns false.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable.check;

public class DefaultCellValueChecker implements CellValueChecker {

	@Override
	public boolean isValidate(String cellNewValue) {
		return false;
	}

}

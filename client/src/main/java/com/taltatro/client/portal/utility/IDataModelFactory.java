/*
 * Declares lookups of portal UI definitions: data-grid models by grid id, form views by id, tab
 * pages for a type's page layout, and table definitions and layout contexts by type name plus a
 * name. Every method reports failure through VCIError.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

public abstract interface IDataModelFactory
{
  public abstract DataGridModel getDataGridModelById(String datagridId)
    throws VCIError;

  public abstract DataGridModel getDataGridModelRow(String datagridId)
    throws VCIError;

  public abstract PortalVI getFormViewById(String formId)
    throws VCIError;

  /**
   * Returns an array, so one type and page-layout name can yield several tab pages.
   */
  public abstract PLTabPage[] getPageLayoutTab(String typeName, String pageLayoutName)
    throws VCIError;
  
  public abstract PortalVI getTableDefinationByTypeAndTableName(String typeName, String tableName)
			throws VCIError;

public abstract PLUILayout getContextDefination(String typeName, String contextName) throws VCIError;
}

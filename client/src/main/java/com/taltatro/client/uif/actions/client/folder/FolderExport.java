/*
 * Action under the key folderExport whose post step does nothing and always returns false.
 */
package com.taltatro.client.uif.actions.client.folder;

import com.taltatro.client.uif.actions.client.AbstractBusionessOperationAction;

public class FolderExport extends AbstractBusionessOperationAction 
{


    public String getKey()
    {
        return "folderExport";    
    }

    public boolean doPost() 
    {
        return false;
    }

}

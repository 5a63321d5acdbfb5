/*
 * Holds a type flag and a list of portal VI objects; export() returns true.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.corba.portal.data.PortalVI;

import java.util.List;

/**
 * 平台门户元数据导出到Excel中
 */
public class AllExportExcel {

    List<PortalVI> objList;
    private int typeFlag;
    private int portalViIndex = 0;

    public AllExportExcel(int typeFlag) {
        this.typeFlag = typeFlag;
    }

    public boolean export() {
       return true;
    }
}

/*
 * Custom attribute handler for picking a department. The value to save is built from the
 * department chosen in a dialog as "id##VCI##name". The display value is found by looking up the
 * stored value as a department id and showing that department's name, or an empty string when
 * nothing is found.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.uif.engine.client.SelectDeptDialog;
import com.taltatro.client.uif.engine.client.custom.AbstractCustomAttributeInteceptor;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;

import java.awt.Component;

public class SelectDeptAction extends AbstractCustomAttributeInteceptor {

    private static final long serialVersionUID = -7157576009760781065L;

    public SelectDeptAction() {
        super();
    }

    public SelectDeptAction(PRMItem item) {
        super(item);
    }

    @Override
    public String getCustomAttributeSaveValue(PRMItem prm, Component parentComponent)
            throws PLException {
        SelectDeptDialog eid = new SelectDeptDialog(parentComponent);
        DeptObject deptObj =eid.getDeptObj();
        //存储编号和名称
        return deptObj.getId() + "##VCI##" + deptObj.getName();
    }
    
    @Override
    public String getCustomAttributeDisplayValue(String attrVal, PRMItem prm)
            throws PLException {
    	DeptObject deptObj = null;
    	try {
			// The whole stored value is passed as the id. A lookup error is only printed and is
			// then handled like a missing department, giving "".
			deptObj = new RightManagementClientDelegate().fetchDepartmentInfoById(attrVal);
		} catch (VciException e) {
			e.printStackTrace();
		}
    	if (deptObj == null) {
    		return "";
    	}
        return deptObj.getName();
    }
}

/*
 * Rewrites one display column in each row map so that it shows an account name with the user's
 * real name after it. The column name may carry a "?suffix" that names a fallback source column,
 * and this replaces the PRMItem's item value. Each row is read first from the item's field and
 * then from that fallback column. Rows where both are empty are left unchanged.
 */
package com.taltatro.client.uif.engine.client.renderer;

import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.uif.engine.common.UserObjectMap;
import com.taltatro.corba.common.PLException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 专门给用户列表中的用户转换用户名称用(真实名称)的样式显示
 * <p>类名称：UserNameInTableCellRenderer </p>
 */
public class UserNameInTableCellRenderer extends CustomColumnRenderer
{

	
	public void getCustomValue(String columnName, Map<String, PRMItem> prmMap,
			List<Map<String, String>> cols) throws PLException
    {
		 String param = "";
        // Only a "?" after the first character counts as a separator; for example "creator?owner"
        // gives columnName "creator" and param "owner".
        int paramIndex = columnName.indexOf("?");
        if(paramIndex > 0){
        	param = columnName.substring(paramIndex+1);
        	columnName = columnName.substring(0,paramIndex);
        }
        Iterator<Map<String, String>> itor = cols.iterator();
        // The stripped column name must be a key of prmMap, because the result is used right away.
        PRMItem prm = prmMap.get(columnName);
        String columForRebuild = prm.getItemValue();
        if(param != null && !"".equals(param)){
        	columForRebuild = param;
        }
        while(itor.hasNext())
        {
            Map<String, String> map = itor.next();
            String accoutNum = map.get(prm.getItemField());
            if(accoutNum == null || accoutNum.equals(""))
            {
                accoutNum =  map.get(columForRebuild);
                if(accoutNum == null || accoutNum.equals("")){
                	continue;
                }
            }
            
            // If UserObjectMap has no user for the account, the raw account is written to the
            // column as is.
            UserObject useObj = UserObjectMap.getInstance().getUserObjectByName(accoutNum);
            if(useObj == null){
            	map.put(columnName, accoutNum);
            	continue;
            }

            String trueName = useObj.getTrueName();
            String showName = "";
            // For example, account "zhang" with true name "Zhang San" shows "zhang(Zhang San)",
            // and an empty true name shows just "zhang".
            if(trueName == null || trueName.equals("")){
            	showName = accoutNum;
            }else{
            	showName =  accoutNum + "(" + trueName + ")";
            }
            map.put(columnName, showName);
            
        }
    }

}

/*
 * Holds a PRMItem and uses the item's name as its string form. toString reads whichever item is
 * currently set, so replacing it through the setter changes the text shown.
 */
package com.taltatro.client.tool.wrapper;

import com.taltatro.client.portal.utility.PRMItem;

public class PRMItemWrapper
{
    private PRMItem prmItem=null;

    public PRMItemWrapper(PRMItem prmItem)
    {
        this.prmItem=prmItem;
    }

    public String toString()
    {
        return getPrmItem().getItemName();
    }

    public PRMItem getPrmItem()
    {
        return prmItem;
    }

    public void setPrmItem(PRMItem prmItem)
    {
        this.prmItem = prmItem;
    }
}

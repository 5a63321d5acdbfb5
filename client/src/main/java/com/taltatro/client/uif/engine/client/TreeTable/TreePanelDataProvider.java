/*
 * Table data provider for the tree panel: it builds on the table provider's construction, replaces
 * the fixed column value and then loads the header columns again with that value.
 */
package com.taltatro.client.uif.engine.client.TreeTable;

import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanelDataProvider;

public class TreePanelDataProvider extends TablePanelDataProvider {
    public TreePanelDataProvider(IRegionPanel regionPanel, DataModelFactory factory, String type, String context, PLDefination defination) {
        super(regionPanel,factory,type,context,defination);
        // Set after super() and before loadHeaderColumns(1), so the header load done here sees
        // this value rather than the one the parent constructor used.
        this.fixedColumn = "\t\t\t,";
        super.loadHeaderColumns(1);
    }
}

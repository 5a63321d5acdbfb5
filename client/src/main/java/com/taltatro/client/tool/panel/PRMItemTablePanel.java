/*
 * Shows, in a table, the items shared by every view in portalVIList, with each item's field and
 * name. The inner DataProvider reads the outer panel's list when the table asks for data, passes
 * it to PRMItemFinder and turns each wrapper into a row node. The constructor stores the owning
 * FormAttrSettingPanel and builds a BorderLayout in which only the center holds content; the other
 * four regions get empty panels. The rows reflect whatever list setPortalVIList had set when the
 * data was requested.
 */
package com.taltatro.client.tool.panel;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.tool.FormAttrSettingPanel;
import com.taltatro.client.tool.wrapper.PRMItemWrapper;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.util.List;

public class PRMItemTablePanel extends VCIJPanel {
    class DataProvider extends AbstractVCIJTableDataProvider<PRMItemWrapper> {

        /**
         * Ignores from and to and returns every shared item at once. A null or empty view list
         * gives an empty array.
         */
        public PRMItemWrapper[] getDatas(int from, int to) {
            PRMItemWrapper[] res = new PRMItemWrapper[0];

            List<PortalVI> vis = getPortalVIList();
            if (vis == null || vis.size() <= 0) {
                return res;
            }



            return new PRMItemFinder().find(vis);
        }

        /**
         * Fills only the first two columns, field and then name, in the order getSpecialColumns
         * gives them.
         */
        public VCIJTableNode<PRMItemWrapper> getNewRowNode(PRMItemWrapper obj) {
            VCIJTableNode<PRMItemWrapper> node = new VCIJTableNode<>(obj);
            int i = 0;
            String[] names = getSpecialColumns();
            PRMItem item = obj.getPrmItem();
            node.setPropertyValue(names[i ++], item.getItemField());
            node.setPropertyValue(names[i ++], item.getItemName());

            return node;
        }

        /**
         * Splitting on commas gives three names, the third being four tab characters;
         * getNewRowNode sets no value for it.
         */
        public String[] getSpecialColumns() {
            return "使用字段,显示名称,\t\t\t\t".split(",");
        }

        public int getTotal() {
            return total;
        }
    }

    //region Fields
    private static final long serialVersionUID = 505872486350680754L;

    /**
     * Stays null until setPortalVIList is called; until then getDatas returns no rows.
     */
    private List<PortalVI> portalVIList = null;

    private FormAttrSettingPanel ownedPanel = null;
    //endregion

    //region Constroctors

    public PRMItemTablePanel(FormAttrSettingPanel ownedPanel) {
        super();
        this.ownedPanel = ownedPanel;

        init();
    }

    //endregion

    //region Methods
    private void init() {
        initUI();
    }

    private void initUI() {
        setLayout(new BorderLayout());
        add(getNorthPanel(), BorderLayout.NORTH);
        add(getWestPanel(), BorderLayout.WEST);
        add(getCenterPanel(), BorderLayout.CENTER);
        add(getEastPanel(), BorderLayout.EAST);
        add(getSouthPanel(), BorderLayout.SOUTH);
    }

    private VCIJPanel getNorthPanel() {
        return new VCIJPanel();
    }

    private VCIJPanel getWestPanel() {
        return new VCIJPanel();
    }

    /**
     * Field initializers run before the constructor body, so this null is assigned before init
     * fills the field in getCenterPanel, not after it.
     */
    private VCIJTablePanel<PRMItemWrapper> tablePanel = null;
    private VCIJPanel getCenterPanel() {
        VCIJPanel pal = new VCIJPanel(new BorderLayout());
        // The provider is an inner-class instance, so it reads portalVIList from this panel. The
        // column-setting control is turned off and the 150-pixel column width is set before
        // buildTablePanel is called.
        tablePanel = new VCIJTablePanel<>(new DataProvider());
        tablePanel.setShowColumnSetting(false);
        tablePanel.setColumnDefaultWidth(150);
        tablePanel.buildTablePanel();
        pal.add(tablePanel, BorderLayout.CENTER);

        return pal;
    }
    private VCIJPanel getEastPanel() {
        return new VCIJPanel();
    }
    private VCIJPanel getSouthPanel() {
        return new VCIJPanel();
    }

    public FormAttrSettingPanel getOwnedPanel() {
        return ownedPanel;
    }

    public void setOwnedPanel(FormAttrSettingPanel ownedPanel) {
        this.ownedPanel = ownedPanel;
    }

    public VCIJTablePanel<PRMItemWrapper> getTablePanel() {
        return tablePanel;
    }

    public void setTablePanel(VCIJTablePanel<PRMItemWrapper> tablePanel) {
        this.tablePanel = tablePanel;
    }

    public List<PortalVI> getPortalVIList() {
        return portalVIList;
    }

    public void setPortalVIList(List<PortalVI> portalVIList) {
        this.portalVIList = portalVIList;
    }
    //endregion
}

/*
 * Modal dialog that shows the attributes of one business type as a single level under a root node
 * and returns the ones the user selects. The constructor builds the tree from BtmProvider's system
 * attribute names and the type's own attribute definitions. It then blocks in setVisible(true)
 * until the dialog closes, so getSelectAttribItems gives the result once the constructor returns.
 * OK appends the AttributeDef of each selected node to selectAttribItems, and Cancel empties that
 * list.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AttrTreeDialog extends JDialog {
    private final JPanel contentPanel =new JPanel();
    private JButton okButton;
    private JButton cancelButton;
    private String btName;
    private JTree tree;
    /**
     * Holds the result. OK adds to whatever this list already holds, so items seeded through
     * setSelectAttribItem stay in the result.
     */
    private List<com.taltatro.corba.omd.atm.AttributeDef> selectAttribItems = new ArrayList<com.taltatro.corba.omd.atm.AttributeDef>();

    public AttributeDef[] getSelectAttribItems(){
        return  selectAttribItems.toArray(new AttributeDef[]{});
    }
    public void setSelectAttribItem(AttributeDef[] attribItems){
        // Copies into a new ArrayList because Arrays.asList is fixed-size, and the OK and Cancel
        // handlers add to and clear this list.
        selectAttribItems = new ArrayList<AttributeDef>(Arrays.asList(attribItems));

    }
    public AttrTreeDialog(String btName,Object selectTreeNodeobject){
        super(LogonApplication.frame,true);
        this.btName = btName;
        initContent();


        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setLocationRelativeTo(null);
        // The dialog is modal and owned by the application frame, so this call returns only after
        // OK, Cancel or the window close disposes it.
        this.setVisible(true);



    }

    private void initContent() {
        this.setBounds(100, 100, 374, 593);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout(0,0));
        {
            JScrollPane js = new JScrollPane();
            tree = new JTree();
            try {
                // createTreeModel loads attributes through BtmProvider and may throw PLException.
                tree.setModel(createTreeModel());
            } catch (PLException e) {
                // On a load failure the tree shows only an empty root node and the dialog still
                // opens.
                tree.setModel(new DefaultTreeModel(new VCIBaseTreeNode("属性信息", "root")));
                e.printStackTrace();
            }
            contentPanel.setLayout(new BorderLayout());
            js.setViewportView(tree);
            contentPanel.add(js,BorderLayout.CENTER);

        }
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                okButton = new JButton("确定");
                buttonPane.add(okButton);

            }
            {
                cancelButton = new JButton("取消");
                buttonPane.add(cancelButton);
            }
        }
        initActionListener();
    }

    private void initActionListener() {
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // With nothing selected, the dialog stays open after the message.
                if (tree.getSelectionCount() == 0) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "请选择属性节点");
                    return;
                }
                TreePath[] tps = tree.getSelectionPaths();
                for (TreePath tp : tps) {
                    VCIBaseTreeNode node = (VCIBaseTreeNode)tp.getLastPathComponent();
                    Object obj = node.getObj();
                    // Nodes whose object is not an AttributeDef are skipped, such as the root,
                    // whose object is the string "root". Selecting only the root therefore adds
                    // nothing but still closes the dialog.
                    if(obj instanceof  AttributeDef){
                        selectAttribItems.add((AttributeDef)obj);
                    }
                }
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing also drops any items seeded through setSelectAttribItem, so after
                // Cancel the getter returns an empty array.
                selectAttribItems.clear();
                dispose();
            }
        });
    }

    /**
     * System attributes are added first, then the type's own attributes, all directly under the
     * root and labelled in lower case.
     */
    private DefaultTreeModel createTreeModel() throws PLException {
        com.taltatro.corba.omd.atm.AttributeDef[] btAbItems = BtmProvider.getInstance().getBtAbItems(btName);
        String[] sysAbItems = BtmProvider.getInstance().getSysAttributes();
        VCIBaseTreeNode rootNode = new VCIBaseTreeNode("属性信息", "root");
        VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
        AttributeDef ai;
        for (int i = 0; i < sysAbItems.length; i++) {
            // System attributes arrive only as names, so a bare AttributeDef is created that
            // carries just the lowercased name. OK returns these together with the full
            // definitions.
            ai = new AttributeDef();
            ai.name = sysAbItems[i].toLowerCase();
            VCIBaseTreeNode node = new VCIBaseTreeNode(sysAbItems[i].toLowerCase(), ai);
            // Inserting at the current child count appends, so nodes keep the order in which the
            // server returned them.
            treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
        }

        for (int i = 0; i < btAbItems.length; i++) {
            VCIBaseTreeNode node = new VCIBaseTreeNode(btAbItems[i].name.toLowerCase(), btAbItems[i]);
            treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
        }

        // The nodes were inserted through a VCIBaseTreeModel, but a new DefaultTreeModel is
        // returned over the same root. The structure lives in the nodes, so it carries over.
        return new DefaultTreeModel(rootNode);
    }
}

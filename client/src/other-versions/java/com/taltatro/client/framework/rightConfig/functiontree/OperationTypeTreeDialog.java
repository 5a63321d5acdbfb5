/*
 * Modal dialog that lists the operations of the function selected in a shared tree and offers OK
 * and Cancel. init sizes and positions the window and fills a fresh root node through initTree. It
 * then wraps that root in a CommonTree and wires both buttons to OperationTypeActionListener
 * instances that receive this dialog, a command string and the shared TransmitTreeObject. getTree
 * exposes the built tree.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.delegate.OperateClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightConfig.object.OperateObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class OperationTypeTreeDialog extends BaseJDialog

{

    private static final long serialVersionUID = -8198874185365333595L;
    /**
     * Package-private and replaced by the constructor argument before init reads its current node.
     */
    TransmitTreeObject transmitTreeObject = new TransmitTreeObject();

    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JScrollPane jsp = new JScrollPane();
    private JLabel titleLabel = new JLabel(
            LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.title", "RMIPFramework", getLocale()));
    /**
     * Null until init builds it; the constructor calls init, so getTree returns it after
     * construction.
     */
    private CommonTree modelDataTree = null;

    public OperationTypeTreeDialog(TransmitTreeObject transmitTreeObject)

    {
        super(LogonApplication.frame, true);
        this.transmitTreeObject = transmitTreeObject;
        this.setModal(true);
        init();
    }

    public void init()

    {
        this.setTitle(
                LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.type", "RMIPFramework", getLocale()));
        this.setSize(new Dimension(225, 600));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred using 190x525 rather than the 225x600 size; on a 1920x1080 screen the corner
        // lands at (865, 277).
        this.setLocation((screenSize.width - 190) / 2,
                (screenSize.height - 525) / 2);

        titleLabel.setBounds(new Rectangle(10, 7, 120, 15));

        VCIBaseTreeNode rootNode = new VCIBaseTreeNode(
                LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.type", "RMIPFramework", getLocale()), "root");

        // The model wraps the root before initTree adds children directly to that root node.
        VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
        this.initTree(rootNode, transmitTreeObject.getCurrentTreeNode());
        modelDataTree = new CommonTree(treeModel,
                new ModelManageTreeCellRenderer());
        jsp.getViewport().add(modelDataTree);
        jsp.setBounds(new Rectangle(10, 25, 200, 210));

        okButton.setText(
                LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.okButton", "RMIPFramework", getLocale()));
        okButton.setIcon(new BundleImage().createImageIcon("ok.gif"));
        okButton.setBounds(new Rectangle(16, 240, 90, 25));

        cancelButton.setText(
                LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.cancelButton", "RMIPFramework", getLocale()));
        cancelButton.setIcon(new BundleImage().createImageIcon("cancel.gif"));
        cancelButton.setBounds(new Rectangle(116, 240, 90, 25));

        initAction();

        this.setLayout(new BorderLayout());
        this.add(jsp, BorderLayout.CENTER);
        VCIJPanel palBtn = new VCIJPanel();
        palBtn.add(okButton);
        palBtn.add(cancelButton);
        this.add(palBtn, BorderLayout.SOUTH);

    }

    private void initAction()

    {
        okButton.addActionListener(new OperationTypeActionListener(this, "ok",
                transmitTreeObject));
        // Both buttons share one listener type and differ only in the command string, "ok" or
        // "cancel".
        cancelButton.addActionListener(new OperationTypeActionListener(this,
                "cancel", transmitTreeObject));
    }

    /**
     * Requires the current tree node to hold a FunctionObject; any other object makes the cast
     * throw.
     */
    private void initTree(VCIBaseTreeNode rootNode,
            VCIBaseTreeNode currentTreeNode)

    {
        FunctionObject object = (FunctionObject) currentTreeNode.getObj();
        String id = object.getId();
        try
        {
            // Asks the server, as the logged-on user, for the operations of that function id.
            OperateObject[] operateObjs = new OperateClientDelegate(LogonApplication.getUserEntityObject()).getOperateTreeList(id);
            for(OperateObject obj : operateObjs){
                VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
                rootNode.add(node);
                // Each operation becomes a leaf labelled with its name and carrying the
                // OperateObject itself.
                node.setLeaf(true);
            }

        } catch (VCIException e) {
            // On failure an error is shown and the dialog still opens with only the root node.
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
        }

    }

    public CommonTree getTree()

    {
        return modelDataTree;
    }

}

/*
 * Shows a modal dialog that lists QTD records in a check-box tree, grouped under a business-type
 * branch and a link-type branch, and writes the checked ones to an .xls workbook. getContentPanel
 * asks the providers for every BizType and LinkType and asks the QTD service for each one's QTDs,
 * which become child nodes. The OK handler maps each checked path back to QTDs by the type of the
 * node's object. It then calls openFileChoser, which sets exportFileName, and writeFile, which
 * reads it, so the chooser must run before writing. The tree is built once in the constructor, so
 * QTDs added on the service later only appear in a newly created dialog.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 导出模板定义Dialog
 *
 */
public class ExpQTDDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Tree(业务类型模型)  树管理器
     */
    private CheckBoxTreeManager treeManager;

    /**
     * Absolute path of the target workbook, always ending in ".xls"; null means no file was
     * chosen, and the OK handler resets it to null before each chooser run.
     */
    private String exportFileName;

    /**
     * The dialog is modal over LogonApplication.frame, so the caller blocks until it is hidden;
     * setLocationRelativeTo(null) centres it on the screen.
     */
    public ExpQTDDialog() {
        super(LogonApplication.frame, true);
        initUI();
        this.setSize(500, 500);
        this.setLocationRelativeTo(null);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // If loading the tree throws, the exception is only printed: neither the tree nor the
        // button panel is added and treeManager stays null, so the dialog opens empty.
        try {
            JScrollPane contentPanel = getContentPanel();
            this.getContentPane().add(contentPanel, BorderLayout.CENTER);
            JPanel btnPanel = getBtnPanel();
            this.getContentPane().add(btnPanel, BorderLayout.SOUTH);
        } catch (PLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取树结构数据
     *
     * @throws PLException
     */
    private JScrollPane getContentPanel() throws PLException {
        JScrollPane contentPanel = new JScrollPane();
        // 主根节点
        VCIBaseTreeNode rootNode = new VCIBaseTreeNode("模板定义", "root");
        //业务类型模型
        VCIBaseTreeNode btmRoot = new VCIBaseTreeNode("业务类型", "btm");
        //链接类型模型
        VCIBaseTreeNode linkRoot = new VCIBaseTreeNode("链接类型", "link");
        // The string objects "root", "btm" and "link" are the tags the OK handler compares against
        // to choose a bulk service call, so they must stay in step with those comparisons.
        rootNode.insert(btmRoot, 0);
        rootNode.insert(linkRoot, 1);
        VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);

        {
            //加载所有业务类型
            BizType[] allBtItems = BtmProvider.getInstance().getAllBtmItems();
            // Each BizType is appended at the current child count, so nodes keep the provider's
            // array order; the node carries the BizType itself so the OK handler can recognise it
            // by type.
            for (int i = 0; i < allBtItems.length; i++) {
                VCIBaseTreeNode node = new VCIBaseTreeNode(allBtItems[i].name, allBtItems[i]);
                treeModel.insertNodeInto(node, btmRoot, btmRoot.getChildCount());

                //获取业务类型下挂的模板定义
                QTD[] qtds;
                // One service call per business type; a PLException from any of them ends tree
                // building and reaches initUI.
                qtds = ServiceProvider.getOMDService().getQTDService().getBizTypeQTDs(allBtItems[i].name);
                for (QTD qtd : qtds) {
                    VCIBaseTreeNode qtdNode = new VCIBaseTreeNode(qtd.name, qtd);
                    treeModel.insertNodeInto(qtdNode, node, node.getChildCount());
                }
            }
        }
        {
            //加载所有链接类型
            LinkType[] linkTypes = LinkTypeProvider.getInstance().getLinkTypes();
            // Mirrors the business-type block for link types: each LinkType node is filled with
            // the QTDs from getLinkTypeQTDs.
            for (int i = 0; i < linkTypes.length; i++) {
                VCIBaseTreeNode node = new VCIBaseTreeNode(linkTypes[i].name, linkTypes[i]);
                treeModel.insertNodeInto(node, linkRoot, linkRoot.getChildCount());
                //获取链接类型下挂的模板定义
                QTD[] qtds;
                qtds = ServiceProvider.getOMDService().getQTDService().getLinkTypeQTDs(linkTypes[i].name);
                for (QTD qtd : qtds) {
                    VCIBaseTreeNode qtdNode = new VCIBaseTreeNode(qtd.name, qtd);
                    treeModel.insertNodeInto(qtdNode, node, node.getChildCount());
                }
            }
        }
        VCIBaseTree tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
        // The OK handler reads the manager's selection model, not the tree's own selection, to
        // find the checked nodes.
        treeManager = new CheckBoxTreeManager(tree);
        contentPanel.getViewport().removeAll();
        contentPanel.setViewportView(tree);
        contentPanel.repaint();
        return contentPanel;
    }

    private JPanel getBtnPanel() {
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("确定");
        JButton closeButton = new JButton("关闭");
        btnPanel.add(okButton);
        btnPanel.add(closeButton);
        // Closing only hides the dialog; it is not disposed.
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ExpQTDDialog.this.setVisible(false);
            }
        });
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // A null result means nothing is checked, which leads to the prompt in the else
                // branch.
                TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
                if (treePath != null) {
                    try {
                        List<QTD> selQTDS = new ArrayList<QTD>();
                        // The collected list is not de-duplicated: checking both the "btm" branch
                        // and one of its BizType nodes adds that type's QTDs twice and writes
                        // repeated rows.
                        for (int i = 0; i < treePath.length; i++) {
                            VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
                            Object obj = node.getObj();
                            // "root" adds all QTDs, "btm" adds all business-type QTDs and "link"
                            // adds all link-type QTDs; any other string adds nothing.
                            if (obj instanceof String) {
                                String nodeName = (String) obj;
                                if ("root".equals(nodeName)) {
                                    QTD[] allQTDS = ServiceProvider.getOMDService().getQTDService().getAllQTDs();
                                    Collections.addAll(selQTDS, allQTDS);
                                } else if ("btm".equals(nodeName)) {
                                    QTD[] allBTMQTDS = ServiceProvider.getOMDService().getQTDService().getAllBizTypeQTDs();
                                    Collections.addAll(selQTDS, allBTMQTDS);
                                } else if ("link".equals(nodeName)) {
                                    QTD[] allLinkQTDS = ServiceProvider.getOMDService().getQTDService().getAllLinkTypeQTDs();
                                    Collections.addAll(selQTDS, allLinkQTDS);
                                }
                            } else if (obj instanceof QTD) {
                                selQTDS.add((QTD) obj);
                            } else if (obj instanceof BizType) {
                                BizType bizType = (BizType) obj;
                                QTD[] qtdsByBtmName = ServiceProvider.getOMDService().getQTDService().getBizTypeQTDs(bizType.name);
                                Collections.addAll(selQTDS, qtdsByBtmName);
                            } else if (obj instanceof LinkType) {
                                LinkType linkType = (LinkType) obj;
                                QTD[] qtdsByLinkTypeName = ServiceProvider.getOMDService().getQTDService().getLinkTypeQTDs(linkType.name);
                                Collections.addAll(selQTDS, qtdsByLinkTypeName);
                            }
                        }
                        System.out.println(selQTDS.size());
                        // If the chooser is cancelled, exportFileName stays null and nothing is
                        // written.
                        exportFileName = null;
                        // openFileChoser only sets exportFileName when the user approves a file,
                        // which the null check below relies on.
                        openFileChoser();
                        if (exportFileName == null) {
                            return;
                        }
                        // On failure the dialog stays open so the user can retry; it is only
                        // hidden after a successful write.
                        if (writeFile(selQTDS)) {
                            VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
                            setVisible(false);
                        } else {
                            VCIOptionPane.showMessage(LogonApplication.frame, "导出失败！");
                        }
                    } catch (PLException e) {
                        e.printStackTrace();
                        VCIOptionPane.showMessage(LogonApplication.frame, "导出异常！");
                    }
                } else {
                    VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导出的模板定义！");
                }
            }
        });
        return btnPanel;
    }

    /**
     * Replaces the chooser's default filter with an ".xls" filter and turns an approved choice
     * into exportFileName; cancelling leaves the field unchanged.
     */
    private void openFileChoser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
        fileChooser.setFileFilter(new FileFilter() {
            public String getDescription() {
                return "xls";
            }

            public boolean accept(File f) {
                // Directories are accepted so the user can navigate, and the suffix test is
                // case-sensitive.
                if (f.isDirectory() || f.getName().endsWith(".xls")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        fileChooser.setDialogTitle("打开");

        int showOpenDialog = fileChooser.showOpenDialog(LogonApplication.frame);
        if (showOpenDialog == JFileChooser.APPROVE_OPTION) {

            File selectedFile = fileChooser.getSelectedFile();
            exportFileName = selectedFile.getAbsolutePath();
            // Example: choosing "D:/exp/qtd" gives "D:/exp/qtd.xls", while "D:/exp/a.XLS" becomes
            // "D:/exp/a.XLS.xls" because endsWith is case-sensitive.
            if (!exportFileName.endsWith(".xls")) {
                exportFileName += ".xls";
            }
        }
    }

    /**
     * 写文件
     */
    private boolean writeFile(List<QTD> qtds) {
        // Builds one sheet with a header row at row 0 and one row per QTD at row i + 1, in list
        // order, then writes it to exportFileName; it returns false if creating or writing the
        // stream throws.
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet();
        HSSFRow titleRow = sheet.createRow(0);
        HSSFCell cell = titleRow.createCell(0);
        cell.setCellValue(new HSSFRichTextString("模板定义名称"));

        cell = titleRow.createCell(1);
        cell.setCellValue("业务类型");
        cell = titleRow.createCell(2);
        cell.setCellValue("链接类型");
        cell = titleRow.createCell(3);
        cell.setCellValue("模板可用字段");

        cell = titleRow.createCell(4);
        cell.setCellValue("创建人");
        cell = titleRow.createCell(5);
        cell.setCellValue("创建时间");
        for (int i = 0; i < qtds.size(); i++) {
            QTD qtd = qtds.get(i);
            HSSFRow valueRow = sheet.createRow(i + 1);
            HSSFCell valueCell = valueRow.createCell(0);
            // formateString turns null or whitespace-only values into "", so a blank name still
            // produces an empty text cell.
            valueCell.setCellValue(formateString(qtd.name));
            valueCell = valueRow.createCell(1);
            valueCell.setCellValue(formateString(qtd.btmName));
            valueCell = valueRow.createCell(2);
            valueCell.setCellValue(formateString(qtd.linkTypeName));
            valueCell = valueRow.createCell(3);
            // The QTD's abNames array is joined into a single comma-separated cell.
            valueCell.setCellValue(arr2Str(qtd.abNames));
            valueCell = valueRow.createCell(4);
            valueCell.setCellValue(formateString(qtd.creator));
            valueCell = valueRow.createCell(5);
            // createTime is written as text: ImpQTD reads every cell as a string.
            valueCell.setCellValue(String.valueOf(qtd.createTime));
        }
        // Any exception from opening or writing the file is printed and reported to the caller as
        // false.
        try {
            FileOutputStream fos = new FileOutputStream(exportFileName);
            workbook.write(fos);
            fos.flush();
            fos.close();
            System.out.println("文件" + exportFileName + "生成成功！");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Maps null or all-whitespace input to "" and returns anything else unchanged; for example "
     * " gives "", while " a " stays " a " with no trimming.
     */
    private String formateString(String value) {
        if (value == null || value.trim().length() == 0) {
            return "";
        }
        return value;
    }

    /**
     * Joins with commas and no spaces; for example {"a","b","c"} gives "a,b,c", while an empty or
     * null array gives "". A null element is appended by StringBuilder as the text "null".
     */
    private String arr2Str(String[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}

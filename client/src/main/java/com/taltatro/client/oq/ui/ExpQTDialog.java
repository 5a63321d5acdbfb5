/*
 * Shows a modal dialog that lists QTInfo records by business type in a check-box tree and writes
 * the checked ones to an .xls workbook. getContentPanel builds a root with one node per BizType
 * and that type's QTInfo records from getObjTypeQTs as children. The OK handler collects QTInfo
 * records by node type, and openFileChoser sets both selectedFile and exportFileName. writeFile
 * then builds a seven-column sheet. The two large text fields, qtText and qtUIText, each go to
 * their own file in a clob_files folder beside the workbook, and the sheet stores only the
 * relative paths. formateClob depends on selectedFile, so the chooser must run before writeFile.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.qtm.QTInfo;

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
 * 导出模板Dialog
 *
 */
public class ExpQTDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Tree(业务类型模型)  树管理器
     */
    private CheckBoxTreeManager treeManager;

    /**
     * Absolute workbook path, with ".xls" appended when missing; it is used only to open the
     * workbook stream.
     */
    private String exportFileName;

    /**
     * The file exactly as chosen, without the added extension; its parent directory is where
     * formateClob puts the clob_files folder, and null means no choice was made.
     */
    private File selectedFile;

    /**
     * The dialog is modal over LogonApplication.frame and centred on the screen; the tree is
     * loaded once during construction.
     */
    public ExpQTDialog() {
        super(LogonApplication.frame, true);
        initUI();
        this.setSize(500, 500);
        this.setLocationRelativeTo(null);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // If loading the tree throws, the exception is only printed: neither panel is added and
        // treeManager stays null.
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
        VCIBaseTreeNode rootNode = new VCIBaseTreeNode("业务类型模板", "root");
        //业务类型模型
        VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
        //加载所有业务类型
        BizType[] allBtItems = BtmProvider.getInstance().getAllBtmItems();
        // Each BizType node keeps the BizType object so the OK handler can recognise it by type;
        // its QTInfo children are fetched one service call per type.
        for (int i = 0; i < allBtItems.length; i++) {
            VCIBaseTreeNode node = new VCIBaseTreeNode(allBtItems[i].name, allBtItems[i]);
            treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());

            //获取业务类型下挂的模板
            QTInfo[] qts = ServiceProvider.getOMDService().getQTDService().getObjTypeQTs(allBtItems[i].name);
            // Each QTInfo node is labelled by qtName and carries the QTInfo itself, which the OK
            // handler adds directly when that node is checked.
            for (QTInfo qt : qts) {
                VCIBaseTreeNode qtNode = new VCIBaseTreeNode(qt.qtName, qt);
                treeModel.insertNodeInto(qtNode, node, node.getChildCount());
            }

        }
        VCIBaseTree tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
        // The OK handler reads checked paths from this manager's selection model.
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
        // Closing only hides the dialog.
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ExpQTDialog.this.setVisible(false);
            }
        });
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
                if (treePath != null) {
                    try {
                        List<QTInfo> selQTS = new ArrayList<QTInfo>();
                        for (int i = 0; i < treePath.length; i++) {
                            VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
                            Object obj = node.getObj();
                            // Only the "root" tag is handled; the tree has no other string-tagged
                            // nodes.
                            if (obj instanceof String) {
                                String nodeName = (String) obj;
                                if ("root".equals(nodeName)) {
                                    // Keeps only QTInfo records whose btmName is non-blank and
                                    // matches a current BizType name; for example, a record with
                                    // btmName "part" is exported only if a BizType named "part"
                                    // exists.
                                    QTInfo[] allQTS = ServiceProvider.getOMDService().getQTDService().getAllQTs();
                                    //只导出业务类型模板
                                    BizType[] allBtItems = BtmProvider.getInstance().getAllBtmItems();
                                    List<String> btmNames = new ArrayList<String>();
                                    for (BizType btm : allBtItems) {
                                        btmNames.add(btm.name);
                                    }
                                    for (QTInfo qt : allQTS) {
                                        if (qt.btmName != null && qt.btmName.trim().length() > 0) {
                                            if (btmNames.contains(qt.btmName)) {
                                                selQTS.add(qt);
                                            }
                                        }
                                    }
                                }
                            } else if (obj instanceof QTInfo) {
                                // Selections are not de-duplicated, so checking the root together
                                // with a type or a record writes repeated rows and rewrites the
                                // same clob files.
                                selQTS.add((QTInfo) obj);
                            } else if (obj instanceof BizType) {
                                // A checked type is fetched again from the service rather than
                                // read from its tree children.
                                BizType bizType = (BizType) obj;
                                QTInfo[] qtsByBtmName = ServiceProvider.getOMDService().getQTDService().getObjTypeQTs(bizType.name);
                                Collections.addAll(selQTS, qtsByBtmName);
                            }
                        }
                        System.out.println(selQTS.size());
                        // selectedFile is cleared first, so it stays null when the chooser is
                        // cancelled and the export stops there.
                        selectedFile = null;
                        // openFileChoser assigns selectedFile only when the user approves a file.
                        openFileChoser();
                        if (selectedFile == null) {
                            return;
                        }
                        // On failure the dialog stays open for a retry; it is only hidden after a
                        // successful write.
                        if (writeFile(selQTS)) {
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
     * Example: choosing "D:/exp/qt" sets selectedFile to that path, exportFileName to
     * "D:/exp/qt.xls", and the clob folder to "D:/exp/clob_files/".
     */
    private void openFileChoser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
        fileChooser.setFileFilter(new FileFilter() {
            public String getDescription() {
                return "xls";
            }

            public boolean accept(File f) {
                // Directories pass the filter so the user can navigate; the ".xls" test is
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

            selectedFile = fileChooser.getSelectedFile();
            exportFileName = selectedFile.getAbsolutePath();
            if (!exportFileName.endsWith(".xls")) {
                exportFileName += ".xls";
            }
        }
    }

    /**
     * 写文件
     */
    private boolean writeFile(List<QTInfo> qts) {
        // The header is at row 0 and QTInfo i is at row i + 1; columns 3 and 4 hold clob_files
        // paths rather than the texts themselves.
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet();
        HSSFRow titleRow = sheet.createRow(0);
        HSSFCell cell = titleRow.createCell(0);
        cell.setCellValue(new HSSFRichTextString("模板名称"));

        cell = titleRow.createCell(1);
        cell.setCellValue("业务类型");
        cell = titleRow.createCell(2);
        cell.setCellValue("查询模板级别");
        cell = titleRow.createCell(3);
        cell.setCellValue("查询模板");

        cell = titleRow.createCell(4);
        cell.setCellValue("查询模板界面");
        cell = titleRow.createCell(5);
        cell.setCellValue("创建人");
        cell = titleRow.createCell(6);
        cell.setCellValue("创建时间");
        for (int i = 0; i < qts.size(); i++) {
            QTInfo qt = qts.get(i);
            HSSFRow valueRow = sheet.createRow(i + 1);
            HSSFCell valueCell = valueRow.createCell(0);
            valueCell.setCellValue(formateString(qt.qtName));
            valueCell = valueRow.createCell(1);
            valueCell.setCellValue(formateString(qt.btmName));
            valueCell = valueRow.createCell(2);
            // levelFlag and createTime are passed to setCellValue as they are, with none of the
            // blank handling used for string columns.
            valueCell.setCellValue(qt.levelFlag);
            valueCell = valueRow.createCell(3);
            // Example: qtName "A" writes its qtText to "clob_files/Atext" and its qtUIText to
            // "clob_files/Auitext", and the cells hold "/clob_files/Atext" and
            // "/clob_files/Auitext". Two records with the same qtName share these files, so the
            // later row's content overwrites the earlier one.
            valueCell.setCellValue(formateClob(qt.qtText,qt.qtName + "text"));
            valueCell = valueRow.createCell(4);
            valueCell.setCellValue(formateClob(qt.qtUIText,qt.qtName + "uitext"));
            valueCell = valueRow.createCell(5);
            valueCell.setCellValue(formateString(qt.creator));
            valueCell = valueRow.createCell(6);
            valueCell.setCellValue(qt.createTime);
        }
        // Clob files are written while the rows are built, so they already exist even if writing
        // the workbook then fails and false is returned.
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
     * Maps null or whitespace-only input to ""; other values are returned untrimmed.
     */
    private String formateString(String value) {
        if (value == null || value.trim().length() == 0) {
            return "";
        }
        return value;
    }

    /**
     * 将大文本内容写入导出目录下clob_files中的文件，返回其相对路径
     */
    private String formateClob(String content,String fileName) {
        // 未选择导出文件时没有可写入的目录
        if (selectedFile == null) {
            return "";
        }
        // mkdir creates only this one folder, inside the chosen file's existing directory; if that
        // fails, opening the output stream below fails and "" is returned.
        File file = new File(selectedFile.getParent() + "/clob_files/");
        if (!file.isDirectory()) {
            file.mkdir();
        }
        // The returned path starts with "/" and is relative to the workbook's directory, not an
        // absolute file path.
        String abstractFileName = "/clob_files/" + fileName;
        String newFileName = selectedFile.getParent() + abstractFileName;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(newFileName);
            // getBytes encodes with the platform's default charset, so reading the file back needs
            // the same charset.
            fout.write(content.getBytes());
            fout.flush();
            // The path is returned from inside try, and the finally block still closes the stream.
            return abstractFileName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Errors while closing are ignored, so a close failure does not change the returned
            // path.
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                }
            }
        }
    }
}

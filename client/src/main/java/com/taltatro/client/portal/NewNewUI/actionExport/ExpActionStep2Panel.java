/*
 * Step two performs the export when step one calls initUI. It reads the tree and target directory
 * from the shared map and asks the tree for a log file name and a data file name built from one
 * timestamp, then shows both paths. initData then has the tree fill a HashMap of export beans,
 * writing log lines and filling the result table as it goes, and serialises that map to the data
 * file with ObjectOutputStream. Back stays visible, next is hidden, and cancel is labelled "完成".
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.NewNewUI.Export.VCIExportTree;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 导出Action第二步面板
 */
public class ExpActionStep2Panel extends VCIGuideStepPanel {
    private static final long serialVersionUID = 1L;
    private JLabel lblModelFileFullPath;
    private JLabel lblLogFileFullPath;
    private JScrollPane scrollPane = new JScrollPane();
    /**
     * Created in the constructor but placed in the scroll pane only by initUI; the tree fills its
     * rows during the export.
     */
    private JTable tblExportLog;
    /**
     * Placeholder names, replaced by initUI before initData opens any file.
     */
    private String logFileName = "...";
    private String vciamfFileName = "...";
    private VCIExportTree exportTree = null;

    /**
     * Create the panel.
     */
    public ExpActionStep2Panel() {

        // Column 2 stretches; rows 0 and 1 are fixed 25-pixel lines for the two paths, and row 2
        // takes the remaining height for the table spanning columns 1–2.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0 };
        gridBagLayout.rowHeights = new int[] { 25, 25, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
        setLayout(gridBagLayout);

        JLabel label = new JLabel(" ");
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.insets = new Insets(0, 0, 5, 5);
        gbc_label.gridx = 0;
        gbc_label.gridy = 0;
        add(label, gbc_label);

        JLabel label_1 = new JLabel("导出模型文件:");
        GridBagConstraints gbc_label_1 = new GridBagConstraints();
        gbc_label_1.insets = new Insets(0, 0, 5, 5);
        gbc_label_1.gridx = 1;
        gbc_label_1.gridy = 0;
        add(label_1, gbc_label_1);

        lblModelFileFullPath = new JLabel("...");
        GridBagConstraints gbc_lblModelFileFullPath = new GridBagConstraints();
        gbc_lblModelFileFullPath.anchor = GridBagConstraints.WEST;
        gbc_lblModelFileFullPath.insets = new Insets(0, 0, 5, 5);
        gbc_lblModelFileFullPath.gridx = 2;
        gbc_lblModelFileFullPath.gridy = 0;
        add(lblModelFileFullPath, gbc_lblModelFileFullPath);

        JLabel label_2 = new JLabel(" ");
        GridBagConstraints gbc_label_2 = new GridBagConstraints();
        gbc_label_2.insets = new Insets(0, 0, 5, 0);
        gbc_label_2.gridx = 3;
        gbc_label_2.gridy = 0;
        add(label_2, gbc_label_2);

        JLabel label_4 = new JLabel("导出日志文件:");
        GridBagConstraints gbc_label_4 = new GridBagConstraints();
        gbc_label_4.insets = new Insets(0, 0, 5, 5);
        gbc_label_4.gridx = 1;
        gbc_label_4.gridy = 1;
        add(label_4, gbc_label_4);

        lblLogFileFullPath = new JLabel("...");
        GridBagConstraints gbc_lblLogFileFullPath = new GridBagConstraints();
        gbc_lblLogFileFullPath.anchor = GridBagConstraints.WEST;
        gbc_lblLogFileFullPath.insets = new Insets(0, 0, 5, 5);
        gbc_lblLogFileFullPath.gridx = 2;
        gbc_lblLogFileFullPath.gridy = 1;
        add(lblLogFileFullPath, gbc_lblLogFileFullPath);

        GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.gridwidth = 2;
        gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 1;
        gbc_scrollPane.gridy = 2;
        add(scrollPane, gbc_scrollPane);

        tblExportLog = new JTable();

    }

    @Override
    public ExpActionStep1Panel getPreStepUI() {
        // Returns null when no previous step is set; otherwise the previous step is cast, which
        // throws ClassCastException if it is another panel type.
        if (super.getPreStepUI() != null) {
            return (ExpActionStep1Panel) super.getPreStepUI();
        }
        return null;
    }

    public Map<String, Object> getCommonMap() {
        return getGuidCommonShareData();
    }

    @Override
    public void initUI() {
        // Precondition: step one must already have stored "exportTree" and "exportFilePath",
        // otherwise the calls below fail on the missing tree.
        exportTree = (VCIExportTree) getCommonMap().get("exportTree");
        String exportFilePath = (String) getCommonMap().get("exportFilePath");
        // A single timestamp is passed to both name builders so the log file and data file of one
        // export belong together.
        Long currentTimes = System.currentTimeMillis();
        logFileName = exportTree.getExportLogFileName(exportFilePath, currentTimes);
        vciamfFileName = exportTree.getExportDataFileName(exportFilePath, currentTimes);
        lblModelFileFullPath.setText(vciamfFileName);
        lblLogFileFullPath.setText(logFileName);
        scrollPane.setViewportView(tblExportLog);
        // The export runs immediately, so each call to initUI writes a fresh pair of files.
        initData();
    }

    @Override
    public void initData() {
        ObjectOutputStream out = null;
        PrintWriter logWrite = null;
        try {
            File file1 = new File(vciamfFileName);
            File file2 = new File(logFileName);

            // The log writer is opened before the beans are gathered so the tree can log each item
            // as it processes it; PrintWriter(File) creates or truncates the file.
            logWrite = new PrintWriter(file2);
            HashMap exportBeans = new HashMap<>();

            // The tree receives an empty map and returns the map that gets serialised.
            exportBeans = exportTree.getExportBeans(exportBeans, logWrite, tblExportLog);
            // The data file is created only after the beans have been gathered.
            out = new ObjectOutputStream(new FileOutputStream(file1));
            out.writeObject(exportBeans);
        } catch (FileNotFoundException e) {
            VCIOptionPane.showMessage(LogonApplication.frame, "导出文件创建失败！");
            e.printStackTrace();
        } catch (IOException e) {
            VCIOptionPane.showMessage(LogonApplication.frame, "导出流异常！");
            e.printStackTrace();
        } finally {
            // Both streams are flushed and closed here whether the export succeeded or failed.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (logWrite != null) {
                    logWrite.flush();
                    logWrite.close();
                }
            } catch (Exception e) {
                VCIOptionPane.showMessage(LogonApplication.frame, "导出流关闭异常！");
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getStepName() {
        String secondStepName = null;
        // The shared map key "secondStepName" lets the code that opened the wizard override this
        // step's title; without it the default title is used.
        if ((secondStepName = (String) getCommonMap().get("secondStepName")) != null) {
            return secondStepName;
        } else {
            return "第二步:Action导出结果";
        }
    }

    @Override
    public boolean isPreBtnVisible() {
        return true;
    }

    @Override
    public String getPreBtnText() {
        return "上一步";
    }

    @Override
    public boolean doPreBtnAction() {
        // Nothing to undo, so going back is always allowed.
        return true;
    }

    @Override
    public boolean isNextBtnVisible() {
        return false;
    }

    @Override
    public String getNextBtnText() {
        return null;
    }

    @Override
    public boolean doNextBtnAction() {
        return true;
    }

    @Override
    public boolean isCancelBtnVisible() {
        return true;
    }

    @Override
    public String getcancelBtnText() {
        // Cancel is relabelled "完成", since the export has already run by the time this step is
        // shown.
        return "完成";
    }

    String dialogProcess = "";

    @Override
    public String getDialogProcess() {
        dialogProcess = "[第2步/共2步]";
        return dialogProcess;
    }
}

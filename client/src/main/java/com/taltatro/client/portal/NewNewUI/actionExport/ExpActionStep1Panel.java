/*
 * Step one of a two-step wizard for exporting actions: it shows an export tree in a scroll pane
 * and a read-only text field for the chosen target directory. The tree and the chosen path go into
 * the wizard's shared map under "exportTree" and "exportFilePath", which is where step two reads
 * them. Clicking "..." opens a directory chooser. The next button ("导出") checks that content is
 * selected in the tree and that a path was chosen. It then builds step two lazily and calls its
 * initUI, which runs the export before the wizard moves on.
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.NewNewUI.Export.VCIExportTree;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * 导出Action第一步面板
 */
public class ExpActionStep1Panel extends VCIGuideStepPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Held here for validation in doNextBtnAction, but the instance actually shown is always the
     * one stored in the shared map.
     */
    private VCIExportTree exportTree;// 导出树
    private JTextField txtDirectory;// 路径显示
    private JButton btnSelDirectory;// 选择按钮
    /**
     * Stays null until the user approves a directory in the chooser; doNextBtnAction uses null to
     * block the export.
     */
    private String exportFilePath = null;
    private JScrollPane scrollPane = new JScrollPane();// Tree Pane

    /**
     * Create the panel.
     */
    public ExpActionStep1Panel() {

        // Three columns with only the middle one stretching (weight 1.0); row 0 takes all extra
        // height for the tree, row 1 is a fixed 30-pixel strip holding the directory bar.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 30, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
        setLayout(gridBagLayout);

        // Blank labels in columns 0 and 2 act as side margins around the tree, which fills column
        // 1 in both directions.
        JLabel label_2 = new JLabel(" ");
        GridBagConstraints gbc_label_2 = new GridBagConstraints();
        gbc_label_2.insets = new Insets(0, 0, 5, 5);
        gbc_label_2.gridx = 0;
        gbc_label_2.gridy = 0;
        add(label_2, gbc_label_2);

        GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
        gbc_scrollPane.gridx = 1;
        gbc_scrollPane.gridy = 0;
        add(scrollPane, gbc_scrollPane);

        JLabel label = new JLabel(" ");
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.insets = new Insets(0, 0, 5, 0);
        gbc_label.gridx = 2;
        gbc_label.gridy = 0;
        add(label, gbc_label);

        // Nested panel with its own grid: label, stretching text field, then the chooser button.
        JPanel panel = new JPanel();
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.insets = new Insets(0, 0, 0, 5);
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.gridx = 1;
        gbc_panel.gridy = 1;
        add(panel, gbc_panel);
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[] { 0, 0, 0, 0 };
        gbl_panel.rowHeights = new int[] { 0, 0 };
        gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
        gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
        panel.setLayout(gbl_panel);

        JLabel label_3 = new JLabel("导出目录:");
        GridBagConstraints gbc_label_3 = new GridBagConstraints();
        gbc_label_3.insets = new Insets(0, 0, 0, 5);
        gbc_label_3.anchor = GridBagConstraints.EAST;
        gbc_label_3.gridx = 0;
        gbc_label_3.gridy = 0;
        panel.add(label_3, gbc_label_3);

        txtDirectory = new JTextField();
        // Placeholder text; because the field is not editable, the path can only change through
        // the chooser.
        txtDirectory.setText("请选择导出目录...");
        txtDirectory.setEditable(false);
        txtDirectory.setBackground(UIManager.getColor("CheckBox.background"));
        txtDirectory.setForeground(Color.BLACK);
        GridBagConstraints gbc_txtDirectory = new GridBagConstraints();
        gbc_txtDirectory.insets = new Insets(0, 0, 0, 5);
        gbc_txtDirectory.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtDirectory.gridx = 1;
        gbc_txtDirectory.gridy = 0;
        panel.add(txtDirectory, gbc_txtDirectory);
        txtDirectory.setColumns(10);

        btnSelDirectory = new JButton("...");
        btnSelDirectory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectDirectory(e);
            }
        });
        GridBagConstraints gbc_btnSelDirectory = new GridBagConstraints();
        gbc_btnSelDirectory.anchor = GridBagConstraints.EAST;
        gbc_btnSelDirectory.gridx = 2;
        gbc_btnSelDirectory.gridy = 0;
        panel.add(btnSelDirectory, gbc_btnSelDirectory);

    }

    public void selectDirectory(ActionEvent e) {
        openFileChoser();
    }

    @Override
    public void initUI() {
        initData();
    }

    public Map<String, Object> getCommonMap() {
        return getGuidCommonShareData();
    }

    @Override
    public void initData() {
        // The first call creates the tree and publishes it in the shared map; later calls skip
        // creation and reuse the stored instance.
        if (exportTree == null) {
            // 创建导出树
            exportTree = new VCIActionExportTree();
            getCommonMap().put("exportTree", exportTree);
        }
        // Reading back from the map means the panel always displays whichever tree the shared map
        // currently holds.
        exportTree = (VCIExportTree) getCommonMap().get("exportTree");
        // init runs on every call, so revisiting this step re-initialises the same tree rather
        // than creating a new one.
        exportTree.init();
        scrollPane.setViewportView(exportTree);
    }

    private void openFileChoser() {
        JFileChooser jf = new JFileChooser();
        // Directories only: the default filter is removed and replaced by one that accepts only
        // directories, shown as "文件夹".
        jf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jf.removeChoosableFileFilter(jf.getFileFilter());

        jf.setFileFilter(new FileFilter() {
            @Override
            public String getDescription() {
                return "文件夹";
            }

            @Override
            public boolean accept(File f) {
                return f.isDirectory();
            }
        });
        jf.setDialogTitle("选择action导出文件夹");

        // Modal dialog centred on the application frame; cancelling or closing it leaves the
        // previous path, the text field and the map entry unchanged.
        int option = jf.showOpenDialog(LogonApplication.frame);
        if (option == JFileChooser.APPROVE_OPTION) {
            File f = jf.getSelectedFile();
            this.exportFilePath = f.getAbsolutePath();
            // Step two builds its log and data file names from this map entry, not from the field
            // on this panel.
            getCommonMap().put("exportFilePath", exportFilePath);
            // Switches to the application font once a real path replaces the placeholder.
            txtDirectory.setFont(VCISwingUtil.FONT_SONTTI_PLAN_14);
            txtDirectory.setText(exportFilePath);
        }
    }

    @Override
    public String getStepName() {
        return "第一步:导出文件选择";
    }

    @Override
    public boolean isPreBtnVisible() {
        return false;
    }

    @Override
    public String getPreBtnText() {
        return null;
    }

    @Override
    public boolean doPreBtnAction() {
        return false;
    }

    @Override
    public boolean isNextBtnVisible() {
        return true;
    }

    @Override
    public String getNextBtnText() {
        return "导出";
    }

    @Override
    public boolean doNextBtnAction() {
        // Checks run in order: tree selection first, then path. Each failure shows a message and
        // returns false, which keeps the wizard on this step.
        if (exportTree.hasSelectExportContent()) {
            if (exportFilePath != null) {
                File file = new File(this.exportFilePath);
                if (!file.exists()) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "导出地址不存在，请确保导出地址存在");
                }
                // The next step's initUI is invoked here, so the export work happens inside this
                // button action, before true is returned.
                VCIGuideStepPanel nextStepUI = getNextStepUI();
                nextStepUI.initUI();
                return true;
            } else {
                VCIOptionPane.showMessage(LogonApplication.frame, "请选择导出地址");
                return false;
            }
        } else {
            VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据");
            return false;
        }
    }

    @Override
    public boolean isCancelBtnVisible() {
        return true;
    }

    @Override
    public String getcancelBtnText() {
        return "取消";
    }

    String dialogProcess = "";

    @Override
    public String getDialogProcess() {
        // Fixed progress label for the first of the two steps.
        dialogProcess = "[第1步/共2步]";
        return dialogProcess;
    }

    @Override
    public VCIGuideStepPanel getNextStepUI() {
        // Built only once: the new step is linked back to this one, shares the same owner, and is
        // cached in the superclass so later calls return it.
        if (super.getNextStepUI() == null) {
            VCIGuideStepPanel nextStepUI = new ExpActionStep2Panel();
            nextStepUI.setPreStepUI(this);
            nextStepUI.setOwnParent(this.getOwnParent());
            super.setNextStepUI(nextStepUI);
        }
        return super.getNextStepUI();
    }

}

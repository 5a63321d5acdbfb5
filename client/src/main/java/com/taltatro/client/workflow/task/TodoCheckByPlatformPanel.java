/*
 * Approval step of a platform workflow task: the user picks an outcome from a combo box and writes
 * an opinion, and completeTask sends both to ProcessCustomClientDelegate.completeTask. The host
 * calls init with a task data map, and init fills the combo with the outcomes of the task whose ID
 * is under "taskoid". For the 同意 outcome, completeTask first asks the delegate whether the next
 * handlers are fixed; if not, the user picks them in FlowUserDialog and the names go into
 * userNames. The completion call runs on a worker thread handed to ProgressSample, which reports
 * failure through flag. save does nothing and the save button is hidden.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 模块功能 : 平台代办任务
 */
public class TodoCheckByPlatformPanel extends JPanel implements IFlowTaskTpyeEventByPlatform {
    ProcessTaskInfo frocessTaskInfo;
    /**
     * Set by chooseFlowUser; completeTask reads its userName array afterwards.
     */
    FlowUserDialog flowUserDialog;
    private static final long serialVersionUID = 1L;
    private JPanel panel;
    private ButtonGroup bg;
    // 下发意见
    private JTextArea textArea;

    /**
     * Create the panel.
     */
    public TodoCheckByPlatformPanel() {

        setLayout(new BorderLayout(0, 0));
        this.panel = new JPanel();
        this.add(this.panel, BorderLayout.NORTH);
        GridBagLayout gbl_panel = new GridBagLayout();
        // Only the middle column, holding the combo box and the opinion area, takes extra width.
        gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0 };
        this.panel.setLayout(gbl_panel);

        JLabel label = new JLabel("审批：");
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.insets = new Insets(10, 10, 5, 5);
        gbc_label.gridx = 0;
        gbc_label.gridy = 1;
        this.panel.add(label, gbc_label);

        // 下发选择
        this.outComeComb = new JComboBox();
        final GridBagConstraints gbc_outComeComb = new GridBagConstraints();
        gbc_outComeComb.insets = new Insets(0, 0, 5, 5);
        gbc_outComeComb.fill = GridBagConstraints.HORIZONTAL;
        gbc_outComeComb.gridx = 1;
        gbc_outComeComb.gridy = 1;
        this.panel.add(this.outComeComb, gbc_outComeComb);

        JLabel lblNewLabel = new JLabel("审批意见：");
        GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
        gbc_lblNewLabel.insets = new Insets(0, 10, 0, 5);
        gbc_lblNewLabel.gridx = 0;
        gbc_lblNewLabel.gridy = 2;
        this.panel.add(lblNewLabel, gbc_lblNewLabel);

        JScrollPane scrollPane = new JScrollPane();
        final GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        // Spans columns 1 and 2 and fills both ways, so the opinion area widens with the panel.
        gbc_scrollPane.gridwidth = 2;
        gbc_scrollPane.weightx = 1.0;
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 1;
        gbc_scrollPane.gridy = 2;
        this.panel.add(scrollPane, gbc_scrollPane);

        this.textArea = new JTextArea();
        this.textArea.setLineWrap(true);
        // Wraps long lines and shows six rows; the length limit is checked in completeTask, not
        // here.
        this.textArea.setRows(6);
        this.textArea.setBackground(Color.WHITE);
        scrollPane.setViewportView(this.textArea);

    }

    /**
     * Copy of the chosen outcome, kept in a field so the worker thread in completeTask can read
     * it.
     */
    private String out = "";
    /**
     * Value returned by completeTask; in this class only the worker writes it, setting it to false
     * on a PLException.
     */
    private boolean flag = true;
    private String[] userNames = new String[]{};// 要流转到的人
    private boolean complateTaskFlag = false;// 是否无需手动选择流转人员
    /**
     * Passed unchanged to completeTask; this class never gives it a value other than the empty
     * initial one.
     */
    String backTaskName = "";
    private JComboBox outComeComb;// 下发选择

    @Override
    public boolean completeTask() {

        String outcome = "";// 走向的线
        outcome = (String) this.outComeComb.getSelectedItem();
        // The trimmed opinion must be shorter than 255 characters: 254 passes, and 255 is rejected
        // before any server call.
        if (this.textArea.getText().trim().length() >= 255) {
            JOptionPane.showMessageDialog(LogonApplication.frame, "审批意见不能超过255个汉字！", "提示信息",
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        out = outcome;
        // Keys are looked up in lower case ("taskoid", "name", "executionid"), so init must
        // already have stored a map keyed that way.
        String taskId = datamap.get("TaskOID".toLowerCase());
        String taskName = datamap.get("name".toLowerCase());
        String executionId = datamap.get("executionid".toLowerCase());
        try {
            // The deployment ID is fetched for every outcome but used only to open FlowUserDialog.
            String jbpmDeploymentId = new ProcessCustomClientDelegate().getDeploymentIdByExecutionId(executionId);
            // Only 同意 picks handlers; any other outcome goes straight to the worker with whatever
            // userNames already holds.
            if ("同意".equals(outcome)) {
                // 判断是否需要手动选择流转人员
                boolean processTaskByTaskName = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
                        .getProcessTaskByTaskName(taskId, taskName, outcome);
                // True means the next handlers need no manual choice, so no dialog is shown.
                if (processTaskByTaskName) {
                    complateTaskFlag = true;
                } else {
                    // A true flag from the dialog stops completion; otherwise the picked names
                    // replace the field, and an empty pick also stops it.
                    if (chooseFlowUser(jbpmDeploymentId, taskName, outcome)) return false;
                    String[] userNames = flowUserDialog.userName;
                    this.userNames = userNames;//流转到的人名
                    if (userNames.length == 0) {
                        return false;//如果流转到的人为0，则表示没有人员流转，此时进行返回
                    }
                    complateTaskFlag = false;//需要人员流转
                }
            }
        } catch (VciException e1) {
            e1.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", e1);
            return false;
        } catch (PLException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, e);
            return false;
        }
        //完成本次流程，传入选择的流转人员
        Thread t = new Thread() {
            @Override
            public void run() {
                ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(
                        LogonApplication.getUserEntityObject());
                try {
                    String taskId = datamap.get("TaskOID".toLowerCase());
                    // A null or empty userNames is sent as an empty array.
                    if (userNames == null || userNames.length == 0) {
                        processCustomClientDelegate.completeTask(taskId, out, backTaskName, textArea.getText(), new String[]{});
                    } else {
                        processCustomClientDelegate.completeTask(taskId, out, backTaskName, textArea.getText(), userNames);
                    }
                } catch (PLException e) {
                    // The PLException's code and messages are rewrapped in a VciException so
                    // LocaleDisplay can localize them with the "RMIPBom" argument.
                    VCIOptionPane.showError(
                            LogonApplication.frame,
                            LocaleDisplay.getI18nString(new VciException(String
                                    .valueOf(e.code), e.messages), "RMIPBom",
                                    Locale.getDefault()));
                    flag = false;
                }

            }

        };
        // ProgressSample receives the worker; the value returned below is flag as it stands once
        // setVisible returns.
        ProgressSample r = new ProgressSample(t);
        r.setVisible(true);


        return flag;
    }

    /**
     * @param jbpmDeploymentId
     * @param taskName
     * @param outcome
     * @说明：选择后续操作的人员，返回对话框的标志
     */
    private boolean chooseFlowUser(String jbpmDeploymentId, String taskName, String outcome) {
        // The dialog is shown only when isSelectFlag is false; either way its flag is returned,
        // and completeTask treats true as a reason to stop.
        this.flowUserDialog = new FlowUserDialog(LogonApplication.frame, jbpmDeploymentId, taskName, outcome);
        if (!this.flowUserDialog.isSelectFlag()) {
            this.flowUserDialog.setVisible(true);
        }
        return this.flowUserDialog.flag;
    }


    @Override
    public Component getComponent() {
        return this;
    }

    private Map<String, String> datamap;

    /**
     * 初始化界面
     */
    @Override
    public void init(Map<String, String> datamap, ProcessTaskInfo frocessTaskInfo) {
        // Must run before completeTask, which reads the task ID, name and execution ID from this
        // map.
        this.datamap = datamap;
        this.frocessTaskInfo = frocessTaskInfo;

        final GridBagConstraints gbc_rmDataPanel = new GridBagConstraints();
        gbc_rmDataPanel.gridwidth = 3;
        gbc_rmDataPanel.weightx = 1.0;
        gbc_rmDataPanel.fill = GridBagConstraints.BOTH;
        gbc_rmDataPanel.insets = new Insets(10, 10, 5, 5);
        gbc_rmDataPanel.gridx = 0;
        gbc_rmDataPanel.gridy = 0;

        // 下发情况下拉列表
        this.initOutComeComb();

    }

    /**
     * 保存步骤
     */
    @Override
    public String save() {
        // 不需要此步骤
        return "";
    }

    /**
     * 是否显示保存按钮
     */
    @Override
    public boolean isShowSaveButton() {
        return false;
    }

    /**
     * 初始化下拉列表 : 走向的线
     */
    private void initOutComeComb() {
        // Adds every outcome of the task to the combo in the order returned; a VciException is
        // only printed, leaving the combo empty so completeTask gets a null outcome.
        ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
        try {
            String taskId = datamap.get("TaskOID".toLowerCase());
            String[] allOutComes = processCustomClientDelegate.getAllOutComes(taskId);
            for (String outCome : allOutComes) {
                this.outComeComb.addItem(outCome);
            }
        } catch (VciException e) {
            e.printStackTrace();
        }
    }

}

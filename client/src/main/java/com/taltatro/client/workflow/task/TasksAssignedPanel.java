/*
 * Lets the logged-in user delegate their workflow tasks to other users for a date range, and
 * saves, loads or deletes that delegation through ProcessCustomClientDelegate. getInstance builds
 * a new panel on each call. The constructor lays out the form and then runs init, which loads any
 * saved delegation into the fields and into userObject. The choice button refills userObject from
 * TaskAssignedDialog. Save checks the form, sends a TasksAssignedObject and records the outcome in
 * saveSucceeded; the save listener then may call assignTask. Clear deletes the current user's
 * delegation and restores the default selections.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.TasksAssignedObject;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 任务代办标签页
 */
public class TasksAssignedPanel extends JPanel {

    private static final long serialVersionUID = 844086978269740691L;
    // 清除按钮
    private VCIJButton btnClear = VCISwingUtil.createVCIJButton("", "清除", "清除",
            "clear.gif");
    // 保存按钮
    private JButton addButton;
    // 从
    private JLabel fromLabel = new JLabel("从  ：");
    // 委托人
    private JLabel JLbelName = new JLabel("委托给  ：");
    // 是否生效
    private JLabel RadioJLbelName = new JLabel("是否生效：");
    // 从显示标签
    private JTextField fromUser = new JTextField();
    // 委托给显示标签
    private JTextField JTextName = new JTextField();
    // 从按钮
    private JButton fromChoice = new JButton("选择");
    // 选择按扭
    private JButton choice = new JButton("选择");
    // 有效时间 : 开始
    private JLabel JLbelstartTime = new JLabel("有效时间：从");
    // 有效时间 : 结束
    private JLabel JLbelendTime = new JLabel("到");
    // 开始时间
    private VCIJCalendarPanel txtStartTime = new VCIJCalendarPanel("yyyy-MM-dd",
            false, false, false);
    // 结束时间
    private VCIJCalendarPanel txtEndTime = new VCIJCalendarPanel("yyyy-MM-dd",
            false, false, false);
    // 是否生效按钮
    private JRadioButton jRadioButTrue = new JRadioButton();
    private JRadioButton jRadioButFalse = new JRadioButton();

    // 待办任务委托
    private JLabel hisTodoTaskDepute = new JLabel("待办任务委托：");
    private JRadioButton hisTodoTaskYes = new JRadioButton("是");
    private JRadioButton hisTodoTaskNo = new JRadioButton("否");

    // 按钮组件
    private ButtonGroup bg = new ButtonGroup();
    /**
     * Keeps 是 and 否 for 待办任务委托 mutually exclusive, as bg does for the 是否生效 buttons.
     */
    private ButtonGroup hisTodoTaskBg = new ButtonGroup();

    /**
     * 被委托人集合
     */
    private UserObject[] userObject;
    /**
     * 是否生效
     */
    private boolean isTrue;
    /**
     * 最近一次保存是否成功
     */
    private boolean saveSucceeded;

    public boolean getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }

    static String querySQL = "";

    /**
     * Static, so each constructor call overwrites it and every panel sees the value from the
     * latest getInstance call.
     */
    static String taskType = ""; // 任务类型

    /**
     * Shared by all panels; getInstance passes it to the constructor, which assigns it back to
     * this same static field.
     */
    static FunctionObject object = new FunctionObject();


    /**
     * Builds a new panel on every call and also stores it in the static tasksAssignedPanel field,
     * replacing any earlier one.
     */
    public static TasksAssignedPanel getInstance(String taskType) {
        tasksAssignedPanel = new TasksAssignedPanel(object, taskType);
        return tasksAssignedPanel;
    }


    private static TasksAssignedPanel tasksAssignedPanel; // 主界面对象

    /**
     * 构造函数
     */
    private TasksAssignedPanel(FunctionObject object, String taskType) {
        this.object = object;
        this.taskType = taskType;
        initUI();
    }

    /**
     * Builds the form, wires the listeners and only then loads saved data, so values loaded by
     * init overwrite the defaults set here, such as 否 being selected.
     */
    private void initUI() {
        setLayout(new BorderLayout());

        // 按钮 panel
        JPanel palNorthBtn = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        this.addButton = new JButton("保存");
        addButton.setIcon(VCISwingUtil.createImageIcon("add.png"));
        palNorthBtn.add(addButton);
        palNorthBtn.add(this.btnClear);

        // 元素 panel
        JPanel CenterPanel = new JPanel();
        // With a null layout, each child shows only at the size and place given by its own
        // setBounds call.
        CenterPanel.setLayout(null);

        // 将按钮加入组中
        bg.add(jRadioButTrue);
        bg.add(jRadioButFalse);

        hisTodoTaskBg.add(hisTodoTaskYes);
        hisTodoTaskBg.add(hisTodoTaskNo);
        // 设置 : 委托给
        this.JLbelName.setBounds(130, 50, 170, 30);
        this.JTextName.setBounds(210, 50, 170, 30);
        this.JTextName.setEditable(false);//设置为不可编辑
        this.choice.setBounds(380, 50, 70, 30);
        CenterPanel.add(this.JLbelName);
        CenterPanel.add(this.JTextName);
        CenterPanel.add(this.choice);

        // 设置 ： 有效日期
        this.JLbelstartTime.setBounds(130, 100, 150, 30);
        this.txtStartTime.setBounds(210, 100, 180, 30);
        this.JLbelendTime.setBounds(190, 150, 20, 30);
        this.txtEndTime.setBounds(210, 150, 180, 30);
        CenterPanel.add(this.JLbelstartTime);
        CenterPanel.add(this.txtStartTime);
        CenterPanel.add(this.JLbelendTime);
        CenterPanel.add(this.txtEndTime);

        // 设置 ： 待办任务委托（未加入界面）
        this.hisTodoTaskDepute.setBounds(130, 200, 180, 30);
        this.hisTodoTaskYes.setBounds(210, 200, 45, 25);
        this.hisTodoTaskNo.setBounds(270, 200, 45, 25);
        // 是 is the default, and the save listener reads this button even though these controls are
        // not added to CenterPanel; clear_ActionPerformed selects it again.
        this.hisTodoTaskYes.setSelected(true);

        // 设置 ： 是否生效
        this.RadioJLbelName.setBounds(130, 200, 150, 30);
        this.jRadioButTrue.setBounds(210, 200, 45, 25);
        this.jRadioButFalse.setBounds(270, 200, 45, 25);
        CenterPanel.add(this.RadioJLbelName);
        CenterPanel.add(this.jRadioButTrue);
        this.jRadioButTrue.setText("是");
        this.jRadioButFalse.setText("否");
        this.jRadioButFalse.setSelected(true);
        CenterPanel.add(this.jRadioButFalse);

        // 将元素加入本panel中
        this.add(CenterPanel, BorderLayout.CENTER);

        // 南 panel
        JPanel southPanel = new JPanel(new BorderLayout());
        // 将按钮panel 加入南 panel中
        southPanel.add(palNorthBtn, BorderLayout.NORTH);

        // 将southPanel加入本panel中
        this.add(southPanel, BorderLayout.SOUTH);

        // 给事件监听
        addListener();
        // 初始化方法
        init();
    }

    /**
     * 给所需组件加上监听
     */
    private void addListener() {
        // 给保存按钮加上事件监听
        this.addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                add_ActionPerformed();
                // Runs after add_ActionPerformed and reassigns the task only when that save
                // succeeded and Yes is chosen.
                if (saveSucceeded && jRadioButTrue.isSelected() && hisTodoTaskYes.isSelected()) {//生效且委托待办任务时，将任务委托给所选人员
                    ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
                    processCustomClientDelegate.assignTask(LogonApplication.getUserEntityObject().getUserName(), JTextName.getText());
                }
            }
        });

        this.choice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                choice_ActionPerformed();
            }
        });
        btnClear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                clear_ActionPerformed();
            }
        });
    }

    /**
     * 初始化 : 如果有设置过的 ：就显示到那些 txt
     */
    public void init() {
        // Asks the delegate for the saved delegation with an empty user name; a record counts as
        // present only when its id is non-null and non-empty.
        ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(
                LogonApplication.getUserEntityObject());
        try {
            TasksAssignedObject obj = processCustomClientDelegate
                    .getTasksAssignedByUserName("");
            if (!"".equals(obj.getId()) && obj.getId() != null) {
                String user = obj.getTasksName();
                user.split(",");

                // 将代办给显示出来
                this.JTextName.setText(obj.getTasksName());

                // 将开始日期显示出来
                this.txtStartTime.setDate(obj.getStartTime());

                // 结束日期显示出来
                this.txtEndTime.setDate(obj.getEndTime());

                // 将是否生效显示出来
                if (obj.getIsTrue()) {
                    this.jRadioButTrue.setSelected(true);
                } else {
                    this.jRadioButFalse.setSelected(true);
                }
                // Rebuilds userObject from the stored comma-joined names, so a save without
                // reopening the chooser still has the assignees; for example "a,b" gives two
                // UserObjects named a and b.
                if (obj.getTasksName().contains(",")) {
                    String[] userName = obj.getTasksName().split(",");

                    userObject = new UserObject[userName.length];

                    for (int i = 0; i < userName.length; i++) {
                        userObject[i] = new UserObject();
                        userObject[i].setUserName(userName[i]);
                    }
                    // Returns early so the single-name branch below does not replace the array
                    // just built.
                    return;
                }
                // A name without a comma gives a one-element array holding the whole stored
                // string.
                userObject = new UserObject[1];
                userObject[0] = new UserObject();
                userObject[0].setUserName(obj.getTasksName());
            }
        } catch (PLException e) {
            // A load failure is only printed, and the form keeps the defaults set by initUI.
            e.printStackTrace();
        }
    }

    /**
     * 处理方法
     */
    private void choice_ActionPerformed() {
        // Reads the chosen users from the dialog right after building it; null empties the display
        // text and leaves userObject null, and an array is shown comma-joined by getTasksName.
        TaskAssignedDialog dialog = new TaskAssignedDialog(LogonApplication.frame);

        userObject = dialog.getProcessDefinitionObject();
        if (userObject == null) {
            this.JTextName.setText("");
        } else {
            this.JTextName.setText(getTasksName(userObject));
        }
    }

    /**
     * 保存
     */
    private void add_ActionPerformed() {
        // Reset first, so a failed check or a thrown PLException leaves it false and the save
        // listener skips assignTask.
        saveSucceeded = false;

        if (jRadioButTrue.isSelected() || (jRadioButFalse.isSelected())) {
        } else {
            JOptionPane.showMessageDialog(LogonApplication.frame, "请选择是否生效");
            return;
        }
        // 代办人不能为空
        if ("".equals(this.JTextName.getText())) {
            JOptionPane.showMessageDialog(LogonApplication.frame, "请选择代办人");
            return;
        }

        // Both date strings must be non-null and non-empty; isTrue is copied from the 是 button
        // only after the dates pass this check.
        if ((this.txtStartTime.getDateString() != null)
                && (this.txtEndTime.getDateString() != null)
                && (!"".equals(this.txtStartTime.getDateString()))
                && (!"".equals(this.txtEndTime.getDateString()))) {
            if (jRadioButTrue.isSelected()) {
                setIsTrue(true);
            } else {
                setIsTrue(false);
            }
        } else {
            JOptionPane.showMessageDialog(LogonApplication.frame, "请选择开始日期或结束日期！");
            return;
        }

        TasksAssignedObject tasksObject = new TasksAssignedObject();
        // The record is filled only when userObject is non-null; the current user goes in as both
        // userName and fromUser, and the assignees as one comma-joined string.
        if (userObject != null) {
            // A fresh object ID is generated on every save.
            String ploid = ObjectUtility.getNewObjectID36();
            tasksObject.setId(ploid);
            tasksObject.setIsTrue(this.isTrue);
            tasksObject.setUserName(LogonApplication.getUserEntityObject()
                    .getUserName());
            tasksObject.setTasksName(getTasksName(userObject));
            tasksObject.setStartTime(this.txtStartTime.getDate());
            tasksObject.setEndTime(this.txtEndTime.getDate());
            tasksObject.setFromUser(LogonApplication.getUserEntityObject()
                    .getUserName());
        }
        ProcessCustomClientDelegate processDel = new ProcessCustomClientDelegate(
                LogonApplication.getUserEntityObject());
        try {
            boolean res = processDel.saveOrUpdateTasksAssigned(tasksObject);
            // The boolean result becomes saveSucceeded; a false result shows no message.
            saveSucceeded = res;
            if (res) {
                JOptionPane.showMessageDialog(this, "保存成功");
            }

        } catch (PLException e) {
            // On PLException the error is shown and saveSucceeded stays false.
            VCIOptionPane.showError(this, e);
            e.printStackTrace();
        }

    }

    private void clear_ActionPerformed() {
        int confirm = VCIOptionPane.showQuestion(this, "你确定要删除设置的代办人吗？");
        // 未确认时直接返回
        if (JOptionPane.YES_OPTION != confirm) {
            return;
        }
        ProcessCustomClientDelegate processDel = new ProcessCustomClientDelegate(
                LogonApplication.getUserEntityObject());
        try {
            // The delete call takes an array of user names, so the current user's name is wrapped
            // in a one-element array.
            String[] s = new String[1];
            s[0] = LogonApplication.getUserEntityObject().getUserName();
            boolean res = processDel.deleteTasksAssignedByUserName(s);
            // The form is reset only when the delete reports success, back to the initUI defaults:
            // empty assignee, 否 for 是否生效 and 是 for 待办任务委托.
            if (res) {
                JOptionPane.showMessageDialog(this, "清除成功");
                this.JTextName.setText("");
                // 重置开始日期
                this.txtStartTime.setDateString();

                // 重置结束日期
                this.txtEndTime.setDateString();

                // 恢复是否生效及待办任务委托的默认选择
                this.jRadioButTrue.setSelected(false);
                this.jRadioButFalse.setSelected(true);
                this.hisTodoTaskYes.setSelected(true);
            }
        } catch (PLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the user names with commas and no trailing separator: ["a","b","c"] gives "a,b,c", one
     * element gives just its name, and an empty array gives "".
     */
    private String getTasksName(UserObject[] object) {
        String userName = "";
        for (int i = 0; i < object.length; i++) {
            if ((i + 1) == object.length) {
                userName = userName + object[i].getUserName();
                break;
            }
            userName = userName + object[i].getUserName() + ",";

        }
        return userName;
    }
}

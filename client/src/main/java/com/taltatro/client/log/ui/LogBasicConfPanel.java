/*
 * Settings panel for log retention. Its two modes are chosen with radio buttons. In automatic mode
 * the user picks a retention period from a combo box and saves its code through the log delegate.
 * In manual mode the user picks a date, and logs before it are deleted after checks. At build time
 * the period list is loaded into the combo box and into two maps, code to label and label to code;
 * these let labels, codes and the saved period convert into each other. Both radio handlers swap
 * the contents of the single shared logPanel. Manual deletion is allowed only when the date lies
 * more whole months back than the saved retention period, as measured by a database query.
 */
package com.taltatro.client.log.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.util.ClientHelper;
import com.taltatro.client.log.delegate.LogManagementClientDelegate;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LogBasicConfPanel extends VCIBasePanel
{
    private static final long serialVersionUID = 1L;
    /**
     * 删除日志
     */
    private JLabel deleteLbl = new JLabel(this.getI18nString("logDelete"));

    /**
     * 自动删除
     */
    private JRadioButton autoRadio = new JRadioButton(getI18nString("autoDelete"));

    /**
     * 手动删除
     */
    private JRadioButton manualRadio = new JRadioButton(getI18nString("manualDelete"));

    /**
     * 单选按钮组，实现自动删除和手动删除的切换
     */
    private ButtonGroup btnGroup = new ButtonGroup();

    /**
     * 选择周期
     */
    private JLabel periodLabel = new JLabel(this.getI18nString("savePeriod"));

    /**
     * 日志保存周期的下拉框
     */
    private JComboBox periodComboBox = new JComboBox();

    /**
     * 日志存储周期信息和保存周期之间的对应关系
     */
    private Map<String, String> periodMap = new HashMap<String, String>();

    /**
     * 日志存储周期值和日志保存周期之间的对应关系
     */
    private Map<String, String> periodValueMap = new HashMap<String, String>();
   
    /**
     * 日志存储周期配置编号
     */
    private final String LOG_SAVE_PERIOD = "logSavePeriod";

    /**
     * 保存按钮
     */
    private KJButton savePeriodButton = new KJButton(getI18nString("saveBtn"), "save.png");

    /**
     * 选择要删除的日志日期
     */
    private JLabel deleteLabel = new JLabel(getI18nString("selectDate"));

    /**
     * 日历控件
     */
    private VCIJCalendarPanel calDelDate = new VCIJCalendarPanel(true, true, true,false);

    /**
     * 删除按钮
     */
    private KJButton deleteLogButton = new KJButton(this.getI18nString("delete"),
            "delete.gif");
    
    /**
     * Built as a field initializer, so the delegate captures the user logged on when the panel is
     * constructed.
     */
    private LogManagementClientDelegate logDel = new LogManagementClientDelegate(LogonApplication.getUserEntityObject());
    
    public LogBasicConfPanel(FunctionObject funcObj)
    {
        super(funcObj);
        // init loads the periods from the service and builds the layout; the listeners are
        // attached only afterwards.
        this.init();
        this.initAction();
    }

    private void initAction()
    {
        autoRadio.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                LogBasicConfPanel.this.autoDeleteActionPerformed();
            }
            
        });
        manualRadio.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                LogBasicConfPanel.this.manualDeleteActionPerformed();
            }
        });
        savePeriodButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                LogBasicConfPanel.this.savePeriod_actionPerfermed(e);
            }
        });
       
        deleteLogButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                LogBasicConfPanel.this.deleteLog_actionPerfermed(e);
            }
        });
    }

    // 内容部分
    JPanel contentPanel = new JPanel(new BorderLayout());

    /**
     * A single shared panel whose children are replaced whenever the delete mode changes.
     */
    JPanel logPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    private void init()
    {
        // The combo box and both maps must be filled before any save or delete handler runs, since
        // those handlers read from them.
        this.initSavePeroidCombox();
        JLabel titleLabel = new JLabel();
        titleLabel.setText(this.getI18nString("logBasicConf"));
        titleLabel.setIcon(new BundleImage().createImageIcon("door.png"));
        // 底部按钮
        JPanel bottomPanel = new JPanel();
        // 内容部分
        contentPanel = this.initCenterContentPanel();
        VCIJLabel lblNote = new VCIJLabel("<html><p style='color:red'>日志基础配置说明："
                + "</p><p style='color:blue;'>"
                + "&nbsp;&nbsp;1：日志删除包含手动删除和自动删除</p><p style='color:blue;'>"
                + "&nbsp;&nbsp;2：自动删除会根据日志的保存期限来进行日志删除"
                + "</p>" +
                		"<p style='color:blue;'>&nbsp;&nbsp;" +
                				"3：手动删除根据选定的时间来进行日志删除"
                + "</p>"+
                "<p> </p>"+
                "<br/></html>");
        // The explanatory note sits below the mode selector and the mode-specific controls.
        contentPanel.add(lblNote,BorderLayout.SOUTH);
        
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        // The two empty text fields, with a preferred size of 63 by 2, pad the content area above
        // and below.
        JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();
        jTextField1.setPreferredSize(new Dimension(63,2));
        jTextField2.setPreferredSize(new Dimension(63,2));
        midPanel.add(jTextField1, BorderLayout.NORTH);
        midPanel.add(jTextField2, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);

        this.setLayout(new BorderLayout());
        this.add(titleLabel, BorderLayout.NORTH);
        this.add(midPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
    }

    private void initSavePeroidCombox()
    {
        try
        {
            // Each period adds its label to the combo box and records both directions: code to
            // label in periodMap, label to code in periodValueMap.
            LogPeriodObject[] periods = logDel.getPeriods();
            for (int i = 0; i < periods.length; i++)
            {
                this.periodComboBox.addItem(periods[i].getValue());
                this.periodMap.put(periods[i].getCode(), periods[i].getValue());
                this.periodValueMap.put(periods[i].getValue(), periods[i].getCode());
            }
            //设置已经有的日志存储周期
            int curSavePeriod = this.getPeriod(LOG_SAVE_PERIOD);
            // The saved period number is turned into a string to find its label; for example, 3
            // becomes "3" and is looked up in periodMap. When no code matches, the lookup yields
            // null.
            periodComboBox.setSelectedItem(periodMap.get(String.valueOf(curSavePeriod)));
        }
        catch (VciException e)
        {
            // On failure the error is shown, and the combo box keeps whatever periods were added
            // before the exception.
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }
    }
    
    /**
     * Returns 0 when the service call fails, after showing the error; deleteLog_actionPerfermed
     * treats any value of 0 or less as no saved period.
     */
    private int getPeriod(String type)
    {
        int curPeriod = 0;

        try
        {
            curPeriod = logDel.getCurPeriod(type);
        }
        catch (VciException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            curPeriod = 0;
        }
        return curPeriod;
    }

    private JPanel initCenterContentPanel()
    {
        JPanel contentPanel = new JPanel(new BorderLayout());
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(deleteLbl);
        panel.add(autoRadio);
        panel.add(manualRadio);

        // Grouping the two buttons makes auto and manual mutually exclusive.
        btnGroup.add(autoRadio);
        btnGroup.add(manualRadio);
        // 默认选择自动删除
        autoRadio.setSelected(true);

        // The initial contents match the default auto mode, so the panel is consistent before any
        // radio event fires.
        logPanel.add(periodLabel);
        logPanel.add(this.periodComboBox);
        logPanel.add(savePeriodButton);

        contentPanel.add(logPanel,BorderLayout.CENTER);
        contentPanel.add(panel,BorderLayout.NORTH);
        return contentPanel;
    }

    private void autoDeleteActionPerformed()
    {
        // Clearing and re-adding the children replaces the controls; adding logPanel again to
        // CENTER keeps it in that slot, and updateUI refreshes the display.
        logPanel.removeAll();
        // 添加保存周期面板
        logPanel.add(periodLabel);
        logPanel.add(this.periodComboBox);
        logPanel.add(this.savePeriodButton);
        contentPanel.add(logPanel,BorderLayout.CENTER);
        updateUI();
    }

    private void manualDeleteActionPerformed()
    {
        logPanel.removeAll();
        // 添加手动删除面板
        logPanel.add(deleteLabel);
        logPanel.add(calDelDate);
        logPanel.add(deleteLogButton);
        contentPanel.add(logPanel,BorderLayout.CENTER);
        updateUI();

    }

    protected void deleteLog_actionPerfermed(ActionEvent e)
    {
        //检查输入的时间是否是当前保存时间之前的日期
        String deleteDate = this.calDelDate.getDateString();
        // A missing or empty date stops the handler before any service or database call.
        if(deleteDate==null||"".equals(deleteDate))
        {
           VCIOptionPane.showMessageDialog(LogonApplication.frame, "请先选择日期！");
           return;
        }
        
       //获取日志默认保留时间
        int monthSpan = 1;
        String monthLabel = "";
        int curSavePeriod = this.getPeriod(this.LOG_SAVE_PERIOD);
        // With no saved period, the first combo box label is used and its code is parsed as a
        // month count; for example, if that label maps to "6", then monthSpan is 6. Otherwise the
        // saved number itself is the span, and its label is looked up for the message.
        if(curSavePeriod<=0)
        {
            monthLabel = (String)this.periodComboBox.getModel().getElementAt(0);
            monthSpan = Integer.valueOf(this.periodValueMap.get(monthLabel));
        }else{
            monthSpan = curSavePeriod;
            monthLabel = this.periodMap.get(String.valueOf(monthSpan));
        }
        // The month-distance check runs before the confirmation prompt, so a date that is too
        // recent never asks the user.
        if(!this.checkCanDelete(deleteDate,monthSpan, monthLabel))
        {
            return;
        }
        boolean res = false;

        if (deleteDate != null && !deleteDate.trim().equals(""))
        {
            int ok = VCIOptionPane.showQuestion(LogonApplication.frame, this
                    .getI18nString("deleteLogConfirm"));
            if (ok != JOptionPane.YES_OPTION)
            {
                return;
            }
            try
            {
                // The picked date is moved forward one day before it is sent to deleteLog.
                deleteDate = this.getDeleteDateString(deleteDate);
                res = logDel.deleteLog(deleteDate);
            }
            catch (VciException e1)
            {
                // If the call fails, res stays false, so only the error is shown and no success
                // message appears.
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
            }
            if (res)
            {
                VCIOptionPane.showMessage(LogonApplication.frame, this.getI18nString("deleteSuccess"));
            }
        }
        else
        {
            VCIOptionPane.showMessageDialog(LogonApplication.frame, this.getI18nString("deleteDateAlert"));
        }
    }
    
    /**
     * 将日期字符串中的日数加一，得到删除的截止日期字符串
     * 
     * @param deleteDate
     * @return
     */
    protected String getDeleteDateString(String deleteDate)
    {
        // Parsing into a Calendar and adding one day rolls over month and year ends.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(deleteDate));
            cal.add(Calendar.DATE, 1);
            return sdf.format(cal.getTime());
        }
        catch (ParseException e)
        {
            // 无法解析时按原方式处理
        }
        // When the date cannot be parsed, the day after position 8 is incremented as text: "05"
        // becomes 6, which is padded to "06", while "09" becomes 10 and is appended as is. Month
        // and year are not changed.
        int s = Integer.parseInt(deleteDate.substring(8)) + 1;
        StringBuffer buff = new StringBuffer();
        buff.append(deleteDate.substring(0, 8));
        if (("0" + s).length() > 2)
        {
            buff.append(String.valueOf(s));
        }
        else
        {
            buff.append("0" + s);
        }
        return buff.toString();
    }

    
    /**
     * 判断是否可以删除指定时间之前的数据
     * 
     * @param deleteDate
     * @param monthSpan 时间间隔
     * @return
     */
    private boolean checkCanDelete(String deleteDate,int monthSpan,String monthLabel)
    {
        boolean res = false;
        //校验字符串是否为日期
        String dateValue;
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing and then formatting normalizes the input to yyyy-MM-dd; a string that does
            // not parse is rejected with an error.
            dateValue = sdf.format(sdf.parse(deleteDate));
        }
        catch (ParseException e1)
        {
            VCIOptionPane.showError(LogonApplication.frame, "将"+deleteDate + "转换日期时发生错误！");
            return false;
        }
        // The database computes the number of whole months between now and the chosen date using
        // FLOOR and MONTHS_BETWEEN.
        String sql = "SELECT FLOOR(MONTHS_BETWEEN(SYSDATE, to_date('"+dateValue+"','yyyy-mm-dd'))) from dual";
        try
        {
            String[][] vals = QTClient.getService().queryBySqlWithoutKey(sql);
            // If the query returns no rows or columns, the check passes and deletion is allowed.
            if(vals!=null&&vals.length>0&&vals[0].length>0)
            {
              int spval =  Integer.valueOf(vals[0][0]);
              // The date must be strictly more months back than the span: with a span of 3, a
              // result of 3 is rejected and a result of 4 is allowed.
              if(spval<=monthSpan)
              {
                  VCIOptionPane.showError(LogonApplication.frame, "只能删除 "+monthLabel+" 之前的数据！");
                  return false;
              }
            }
        }
        catch (PLException e)
        {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, "计算是否可以删除指定日期之前的数据时发生错误！");
            return false;
        }
        
        res= true;
        return res;
    }

    private void savePeriod_actionPerfermed(ActionEvent e)
    {
       boolean flag = false;

        try
        {
            String selectedPeriod = (String) this.periodComboBox.getSelectedItem();
            if(selectedPeriod==null)
            {
                VCIOptionPane.showMessage(LogonApplication.frame, this.getI18nString("savePeriodAlert"));
                return;
            }
            // The selected label is mapped back to its code through periodValueMap, and that code
            // is what gets saved.
            String periodCode = this.periodValueMap.get(selectedPeriod);
            flag = logDel.savePeriod(periodCode);
        }
        catch (VciException e1)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
        }
        if (flag)
        {
            VCIOptionPane.showMessage(LogonApplication.frame, this.getI18nString("saveSuccess"));
        }

    }

    /**
     * Resource keys are this fixed prefix plus the short code, resolved in the panel's locale.
     */
    private String getI18nString(String spCode)
    {
        return ClientHelper.getI18nStringForFramework(
                "com.taltatro.rmip.framework.client.systemConfig.log.LogBasicConfPanel." + spCode,
                this.getLocale());
    }

}

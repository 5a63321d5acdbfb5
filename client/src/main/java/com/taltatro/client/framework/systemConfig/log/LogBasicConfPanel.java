/*
 * Lets a user manage log deletion, either automatically by a saved retention period or manually
 * before a chosen date. Construction first runs init, which loads the period list from the log
 * delegate into the combo box and two lookup maps and lays out the panel. initAction then binds
 * the radio and button listeners. The radio handlers swap the contents of the shared logPanel
 * between the period controls and the date-delete controls. A manual delete checks the date
 * against the stored period with a months-between database query, asks for confirmation, then
 * sends the day after the chosen date to the delegate.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.log.delegate.LogManagementClientDelegate;
import com.taltatro.client.log.ui.LogPeriodObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.util.ClientHelper;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.corba.common.VCIError;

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

/**
 * 日志基础配置
 * 
 */
public class LogBasicConfPanel extends VCIBasePanel {
	private static final long serialVersionUID = 1L;

	// 日志删除
	private JLabel deleteLbl = new JLabel(getI18nString("logDelete"));
	// 自动单选按钮
	private JRadioButton autoRadio = new JRadioButton(getI18nString("autoDelete"));
	// 手动单选按钮
	private JRadioButton manualRadio = new JRadioButton(getI18nString("manualDelete"));
	// 按钮组
	private ButtonGroup btnGroup = new ButtonGroup();
	// 日志保存期限
	private JLabel periodLabel = new JLabel(getI18nString("savePeriod"));
	// 期限选择下拉框
	private JComboBox periodComboBox = new JComboBox();
	//期限Map
	private Map<String,String> periodMap = new HashMap<String,String>();
	/**
	 * Reverse of periodMap, mapping label to code. The combo box holds labels, and the two maps
	 * translate between those labels and the numeric codes stored on the server. Duplicate labels
	 * would collapse into one entry here.
	 */
	private Map<String,String> periodValueMap = new HashMap<String,String>();
    //期限类型
    private final String LOG_SAVE_PERIOD = "logSavePeriod";
	// 保存按钮
	private KJButton savePeriodButton = new KJButton(getI18nString("saveBtn"), "save.png");
	// 选择日期标签
	private JLabel deleteLabel = new JLabel(getI18nString("selectDate"));
	// 删除日志的日期选择面板
	private VCIJCalendarPanel calDelDate = new VCIJCalendarPanel(true, true, true, false);
	// 删除日志按钮
	private KJButton deleteLogButton = new KJButton(getI18nString("delete"), "delete.gif");
	// 日志相关操作代理对象
    private LogManagementClientDelegate logDel = new LogManagementClientDelegate(LogonApplication.getUserEntityObject());

	public LogBasicConfPanel(FunctionObject funcObj) {
		super(funcObj);
		// init must run first, so the combo box is filled and the panels exist before the
		// listeners are bound.
		init();
		initAction();
	}

	/**
	 * 事件绑定
	 */
	private void initAction() {
		autoRadio.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				autoDeleteActionPerformed();
			}
		});
		manualRadio.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				manualDeleteActionPerformed();
			}
		});
		savePeriodButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				savePeriod_actionPerfermed(e);
			}
		});
		deleteLogButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteLog_actionPerfermed(e);
			}
		});
	}

	/**
	 * These are fields because the radio handlers rebuild logPanel and re-add it to contentPanel
	 * after layout.
	 */
	JPanel contentPanel = new JPanel(new BorderLayout());
	JPanel logPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

	/**
	 * 初始化界面，渲染元素
	 */
	private void init() {
        //初始化期限下拉框
	    initSavePeroidCombox();
		JLabel titleLabel = new JLabel();
		titleLabel.setText(this.getI18nString("logBasicConf"));
		titleLabel.setIcon(new BundleImage().createImageIcon("door.png"));
		// 底部Panel
		JPanel bottomPanel = new JPanel();
		// The field is replaced by the panel that actually gets laid out, so the radio handlers
		// later add logPanel to the visible panel.
		contentPanel = initCenterContentPanel();

		//初始化备注Label
		VCIJLabel lblNote = new VCIJLabel("<html>" +
				"<p style='color:red'>日志基础配置说明：</p>" +
				"<p style='color:blue;'>&nbsp;&nbsp;1：日志删除包含手动删除和自动删除</p>" +
				"<p style='color:blue;'>&nbsp;&nbsp;2：自动删除会根据日志的保存期限来进行日志删除</p>" +
				"<p style='color:blue;'>&nbsp;&nbsp;3：手动删除根据选定的时间来进行日志删除</p>" +
				"<p> </p>" +
				"<br/>" +
				"</html>");
		contentPanel.add(lblNote,BorderLayout.SOUTH);

		JPanel midPanel=new JPanel();
		midPanel.setLayout(new BorderLayout());

		JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();

        // Two thin text fields with a preferred height of 2 sit above and below the content,
        // acting as padding around it.
        jTextField1.setPreferredSize(new Dimension(63, 2));
        jTextField2.setPreferredSize(new Dimension(63, 2));

		midPanel.add(jTextField1,BorderLayout.NORTH);
		midPanel.add(jTextField2,BorderLayout.SOUTH);

		midPanel.add(contentPanel,BorderLayout.CENTER);

		this.setLayout(new BorderLayout());
		this.add(titleLabel, BorderLayout.NORTH);
		this.add(midPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
	}

    /**
     * 初始化日志保存周期下拉选择框
     */
    private void initSavePeroidCombox(){
        try {
            // If fetching the periods throws, the catch shows the error and the combo box stays
            // empty.
            LogPeriodObject[] periods = logDel.getPeriods();
            for (int i=0;i<periods.length;i++){
                periodComboBox.addItem(periods[i].getValue());
                // Each period adds its label to the combo box and an entry in both directions in
                // the two maps.
                periodMap.put(periods[i].getCode(),periods[i].getValue());
                periodValueMap.put(periods[i].getValue(),periods[i].getCode());
            }
            int curSavePeriod = getPeriod(LOG_SAVE_PERIOD);
            // The saved period is an int code, so it is turned into a string to find its label. A
            // code with no label, such as 0, gives a null lookup.
            periodComboBox.setSelectedItem(periodMap.get(String.valueOf(curSavePeriod)));
        } catch (VCIException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }
    }

    /**
     * 获取当前配置期限,获取失败时为0
     * @return
     */
    private int getPeriod(String type){
        // 0 stands for no period set or a failed fetch; callers treat any value of 0 or less as
        // not set.
        int curPeriod=0;
        try {
            curPeriod = logDel.getCurPeriod(type);
        } catch (VCIException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            curPeriod = 0;
        }
        return curPeriod;
    }

	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel(new BorderLayout());

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// 将控件添加到面板中
		panel.add(deleteLbl);
		panel.add(autoRadio);
		panel.add(manualRadio);
		btnGroup.add(autoRadio);
		btnGroup.add(manualRadio);
		// Auto is the default, which matches the period controls placed in logPanel just below.
		autoRadio.setSelected(true);
		logPanel.add(periodLabel);
		logPanel.add(periodComboBox);
		logPanel.add(savePeriodButton);
		contentPanel.add(logPanel, BorderLayout.CENTER);
		contentPanel.add(panel, BorderLayout.NORTH);
		return contentPanel;
	}

	/**
	 * "自动删除"动作
	 */
	private void autoDeleteActionPerformed() {
		// Clears whatever the other mode placed there and re-adds the period controls. updateUI is
		// then called so the swapped children are shown.
		logPanel.removeAll();
		logPanel.add(periodLabel);
		logPanel.add(periodComboBox);
		logPanel.add(savePeriodButton);
		contentPanel.add(logPanel, BorderLayout.CENTER);
		updateUI();
	}

	/**
	 * "手动删除"动作
	 */
	private void manualDeleteActionPerformed() {
		// Same swap as the auto handler, but it shows the date picker and the delete button
		// instead of the period controls.
		logPanel.removeAll();
		logPanel.add(deleteLabel);
		logPanel.add(calDelDate);
		logPanel.add(deleteLogButton);
		contentPanel.add(logPanel, BorderLayout.CENTER);
		updateUI();
	}

	/**
	 * 删除日志按钮
	 * 
	 * @param e
	 */
	protected void deleteLog_actionPerfermed(ActionEvent e) {
	    String deleteDate = calDelDate.getDateString();
	    if(deleteDate==null || "".equals(deleteDate)){
	        VCIOptionPane.showMessageDialog(LogonApplication.frame, "请先选择日期！");
	        return;
	    }
		//初始化保存期限
        int monthSpan = 1;
        String monthLabel="";

		// The period is read again from the server, not from the combo box, so an unsaved combo
		// choice does not change the limit.
		int curSavePeriod = getPeriod(LOG_SAVE_PERIOD);
		//如果没设置保存期限则默认保存期限为第一个值
		if(curSavePeriod<=0){
		    // With no saved period, the first combo label is used and its code becomes the span.
		    // For example, if the first label maps to code "1", then monthSpan is 1.
		    monthLabel = (String)periodComboBox.getModel().getElementAt(0);
		    monthSpan = Integer.valueOf(periodValueMap.get(monthLabel));
		}else{
		    monthSpan=curSavePeriod;
		    monthLabel = periodMap.get(String.valueOf(monthSpan));
		}
		
		//检查选择的日期是否可以删除日志日志
		boolean canDel = checkCanDelete(deleteDate,monthSpan,monthLabel);
		//若不允许删除则返回
		if(!canDel){
		    return;
		}

		boolean res = false;
		// Unlike the first check, this one trims, so a date string of only spaces is also refused.
		if (deleteDate == null || deleteDate.trim().equals("")) {
			VCIOptionPane.showMessageDialog(LogonApplication.frame, getI18nString("deleteDateAlert"));
			return;
		} else {
			int ok = VCIOptionPane.showQuestion(LogonApplication.frame, getI18nString("deleteLogConfirm"));
			// Any answer other than OK cancels the deletion.
			if (ok != JOptionPane.OK_OPTION) {
				return;
			}
			try {
			    // The day after the chosen date is sent. If the call throws, res stays false and
			    // no success message appears.
			    res = logDel.deleteLog(getDeleteDateString(deleteDate));
			} catch (VCIException e1) {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
			}

			if (res) {
				VCIOptionPane.showMessage(LogonApplication.frame, getI18nString("deleteSuccess"));
			}
		}
	}

    /**
     * 取选定日期的下一天
     */
    protected String getDeleteDateString(String deleteDate) {
        // Parses the date, adds one day and formats it again; Calendar rolls over month and year
        // ends. An unparseable string is returned unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(deleteDate));
            cal.add(Calendar.DAY_OF_MONTH, 1);
            return sdf.format(cal.getTime());
        } catch (ParseException e) {
            return deleteDate;
        }
    }

    /**
     * 检查选择的日期是否符合规则
     * @param deleteDate 删除的日期
     * @param monthSpan 选定的月数跨度
     * @param monthLabel 月份的显示标签
     * @return true 可以
     *         false 不可以
     */
    private boolean checkCanDelete(String deleteDate,int monthSpan,String monthLabel){
        boolean res = false;
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String parsedDate;
        try {
            // Parsing and reformatting brings the input to yyyy-MM-dd before it goes into the
            // query, and refuses text that does not parse.
            parsedDate = sdf.format(sdf.parse(deleteDate));
        } catch (ParseException e1) {
            VCIOptionPane.showError(LogonApplication.frame,
                    "将"+deleteDate+"转换日期时发生错误！");
            return false;
        }
        
        //使用sql判断
        String sql ="SELECT FLOOR(MONTHS_BETWEEN(SYSDATE, to_date('"+parsedDate+"','yyyy-mm-dd'))) from dual";
        
        try {
            String[][] vals = QTClient.getService().queryBySqlWithoutKey(sql);
            // A null or empty result skips the span check, and the method then allows deletion.
            if(null!=vals&&vals.length>0&&vals[0].length>0){
                int spval = Integer.valueOf(vals[0][0]);
                if(spval<=monthSpan){
                    VCIOptionPane.showError(LogonApplication.frame, "只能删除 "+monthLabel+" 之前的数据！");
                    return false;
                }
            }
            
        } catch (VCIError e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, "计算是否可以删除指定日期之前的数据时发生错误！");
            return false;
        }
        
        res = true;
        return res;
    }

	/**
	 * 保存期限设置按钮
	 * 
	 * @param e
	 */
	private void savePeriod_actionPerfermed(ActionEvent e) {
	    // Only the value set on this object is passed to savePeriod; the name is set but not sent.
	    SystemCfgObject systemCfgObject = new SystemCfgObject();
		// 是否保存成功标志位
		boolean flag = false;
		try {
		    String selectedPeriod = (String)periodComboBox.getSelectedItem();
		    // A null selection happens when the combo box is empty, for example after the period
		    // list failed to load.
		    if(selectedPeriod==null){
		        VCIOptionPane.showMessage(LogonApplication.frame, getI18nString("savePeriodAlert"));
                return;
		    }
		    systemCfgObject.setName(LOG_SAVE_PERIOD);
		    // The displayed label is turned back into its stored code before saving.
		    systemCfgObject.setValue(periodValueMap.get(selectedPeriod));
		    flag = logDel.savePeriod(systemCfgObject.getValue());
		} catch (VCIException e1) {
		    VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
		}
		// flag stays false if saving threw or the delegate returned false, so no success message
		// appears then.
		if (flag) {
			VCIOptionPane.showMessage(LogonApplication.frame, getI18nString("saveSuccess"));
		} 
	}

	/**
	 * 获取国际化字符串
	 * 
	 * @param spCode
	 * @return
	 */
	private String getI18nString(String spCode) {
		// Each key is the fixed prefix plus spCode, resolved for this panel's locale.
		return ClientHelper.getI18nStringForFramework(
				"com.taltatro.rmip.framework.client.systemConfig.log.LogBasicConfPanel." + spCode, getLocale());
	}

}

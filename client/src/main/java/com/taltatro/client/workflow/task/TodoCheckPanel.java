/*
 * Swing panel for approving a to-do workflow task, switched in through the IFlowTaskTpyeEvent
 * methods. init stores the task and fills the outcome combo from the server, so it must run before
 * completeTask, which reads flowTask. completeTask checks the opinion text; for the "同意" outcome
 * it asks the server whether next handlers are already set, and otherwise lets the user pick them
 * in FlowUserDialog. It then hands a worker thread that completes the task to ProgressSample. The
 * worker reads the fields out, backTaskName, userNames and textArea, which completeTask fills
 * first. save has nothing to store and hides its button.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <p>Title：审批界面</p>
 * <p>Description: 流程待办事项的界面</p>
 */
public class TodoCheckPanel extends JPanel implements IFlowTaskTpyeEvent{
	ProcessTaskInfo frocessTaskInfo;
	FlowUserDialog flowUserDialog;
	private static final long serialVersionUID = 1L;
	private JPanel panel;
	private FlowTaskInfo flowTask;
	private ButtonGroup bg;
	private JTextArea textArea;
	/**
	 * Create the panel.
	 */
	public TodoCheckPanel() {
		setLayout(new BorderLayout(0, 0));
		
		panel = new JPanel();
		add(panel, BorderLayout.NORTH);
		GridBagLayout gbl_panel = new GridBagLayout();
		// Only column 1 has weight, so the outcome combo takes all extra width while the label
		// column keeps its natural size.
		gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0};
		panel.setLayout(gbl_panel);
		
		JLabel label = new JLabel("审批：");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(10, 10, 5, 5);
		gbc_label.gridx = 0;
		// The constructor places components in grid rows 1 and 2 only; row 0 is not used here.
		gbc_label.gridy = 1;
		panel.add(label, gbc_label);
		
		outComeComb = new JComboBox();
		GridBagConstraints gbc_outComeComb = new GridBagConstraints();
		gbc_outComeComb.insets = new Insets(0, 0, 5, 5);
		gbc_outComeComb.fill = GridBagConstraints.HORIZONTAL;
		gbc_outComeComb.gridx = 1;
		gbc_outComeComb.gridy = 1;
		panel.add(outComeComb, gbc_outComeComb);
		
		JLabel lblNewLabel = new JLabel("审批意见：");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 10, 0, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 2;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		// The scroll pane spans columns 1 and 2, so the opinion area is wider than the combo above
		// it.
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);
		
		
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setRows(6);
		textArea.setBackground(Color.WHITE);
		scrollPane.setViewportView(textArea);
	}
	private String out = "";
	private boolean flag = true;
	private String[] userNames = new String[]{};
	private boolean complateTaskFlag = false;
	String backTaskName = "";
	/**
	 * Validates the opinion length, resolves next handlers for the "同意" outcome, then completes
	 * the task on a worker thread behind a ProgressSample. Returns false when the text is too
	 * long, the handler dialog is cancelled, no handler was chosen or the handler lookup fails;
	 * otherwise returns flag.
	 */
	public boolean completeTask(){
		String outcome = "";
		outcome = (String) outComeComb.getSelectedItem();
		// The length is counted on trimmed text: 255 characters are rejected and 254 pass. The
		// worker later sends the untrimmed text.
		if(textArea.getText().trim().length()>=255){
			JOptionPane.showMessageDialog(LogonApplication.frame,"审批意见不能超过255个汉字！","提示信息",JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// Kept in a field because the anonymous worker thread reads the outcome from there.
		out=outcome;
		String taskId = flowTask.id;
		String taskName = flowTask.name;
		try {
			// Any VciException or PLException from this block is shown and the method returns
			// false without completing the task.
			String jbpmDeploymentId = new ProcessCustomClientDelegate().getDeploymentIdByExecutionId(flowTask.executionId);
			if("同意".equals(outcome)){
				// A true result means no handler dialog is shown and no handler names are
				// collected for this call.
				boolean processTaskByTaskName = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getProcessTaskByTaskName(taskId, taskName ,outcome);
				if(processTaskByTaskName){
					complateTaskFlag = true;
				}else{
					// Following chooseFlowUser's contract, true means the dialog was cancelled, so
					// nothing is completed.
					boolean chooseFlowUser = chooseFlowUser(jbpmDeploymentId,taskName,outcome);
					if(chooseFlowUser){
						return false;
					}else{
						@SuppressWarnings("static-access")
						String[] userNames = flowUserDialog.userName;
						this.userNames = userNames;
						if(userNames.length==0){
							return false;
						}
					}
					complateTaskFlag = false;
				}
			}
		} catch (VciException e1) {
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", e1);
			return false;
		}catch (PLException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, e);
			return false;
		}
		
		// The worker sends userNames when it is non-empty and an empty array otherwise. For
		// outcomes other than "同意", userNames keeps whatever value it had before.
		Thread t = new Thread(){
			public void run(){
				
				@SuppressWarnings("static-access")
				ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
				try {
						if(userNames != null && userNames.length !=0){
							processCustomClientDelegate.completeTask(flowTask.id, out,backTaskName, textArea.getText(),userNames);
						}else{
							processCustomClientDelegate.completeTask(flowTask.id, out,backTaskName, textArea.getText(),new String[0]);
						}
				} catch (PLException e) {
					VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(new VciException(String.valueOf(e.code),e.messages),"RMIPBom",Locale.getDefault()));
				
				// Reached only on a PLException from the completion call.
				flag = false;
				}
			}
		};
		
		// The thread is not started in this method; it is passed to ProgressSample, and flag is
		// returned as it stands once setVisible returns.
		ProgressSample r = new ProgressSample(t);
		
		r.setVisible(true);
		return flag;
	}
	/**
	 * 弹出选择下一步处理人的对话框。
	 * @return 点击了取消，返回true,否则返回false;
	 */
	private boolean chooseFlowUser(String keyVal,String taskName,String outcome){
		flowUserDialog = new FlowUserDialog(LogonApplication.frame, keyVal,taskName,outcome);
		// When the dialog reports a selection already made, it is not shown and its flag is
		// returned directly.
		if(!flowUserDialog.isSelectFlag()){
			flowUserDialog.setVisible(true);
		}
			return flowUserDialog.flag;
	}
	@Override
	public Component getComponent() {
		return this;
	}
	@Override
	public void init(FlowTaskInfo flowTask,ProcessTaskInfo frocessTaskInfo) {
		this.flowTask = flowTask;
		this.frocessTaskInfo = frocessTaskInfo;
		GridBagConstraints gbc_rmDataPanel = new GridBagConstraints();
		gbc_rmDataPanel.gridwidth = 3;
		gbc_rmDataPanel.weightx = 1.0;
		gbc_rmDataPanel.fill = GridBagConstraints.BOTH;
		gbc_rmDataPanel.insets = new Insets(10, 10, 5, 5);
		gbc_rmDataPanel.gridx = 0;
		gbc_rmDataPanel.gridy = 0;
		initOutComeComb();
	}
	@Override
	public String save() {
		return "";
	}
	@Override
	public boolean isShowSaveButton() {
		return false;
	}
	/**
	 * Items are appended in the order the server returns them and the combo is never cleared, so a
	 * second init call adds the outcomes again. On VciException the combo keeps whatever items it
	 * already had.
	 */
	private void initOutComeComb(){
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
		try {
			String[] allOutComes = processCustomClientDelegate.getAllOutComes(flowTask.id);
			for (String outCome : allOutComes) {
				outComeComb.addItem(outCome);
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
	}
	private JComboBox outComeComb;
}

/*
 * Modal dialog that asks who should handle the next step of a workflow task, and which next task
 * to take when there are several, for a given deployment, task and outcome. init asks the process
 * delegate for the next task names. With more than one, a task list is shown and clicking a task
 * reloads its candidates through add_actionPerformed; otherwise fillUserCombox loads the
 * candidates at once. Both loaders read pltreatment from the task descriptions, and together with
 * the candidate count it decides whether every candidate is preselected and, in the single-task
 * layout, whether the constructor confirms at once. ok_todo turns the choice into user names and a
 * trimmed description that callers read through getUserName and getDesc; flag is true only after
 * Cancel.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.workflow.commom.Checkableitem;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.editor.TaskDescCObject;
import com.taltatro.common.exception.VciException;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class FlowUserDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	public JButton buttonOk = new JButton();
	public JButton buttonCancel = new JButton();
	/**
	 * Set to true by Cancel and back to false whenever ok_todo runs, so a cancelled dialog can be
	 * told from a confirmed one.
	 */
	public boolean flag = false;
	String taskName = "";
	String outcome = "";
	String jbpmDeploymentId = "";
	/**
	 * Result of ok_todo: login names of the chosen handlers; null until ok_todo runs, and a chosen
	 * item whose payload is not a UserObject leaves a null slot.
	 */
	public String[] userName;
	private JList userList = new JList();
	private JList nextTaskList = new JList();
	/**
	 * Candidate items, index-aligned with the candidate names from the server; a name whose lookup
	 * returns an empty id leaves its slot null.
	 */
	Checkableitem[] items = new Checkableitem[0];
	JScrollPane scrollPanel = new JScrollPane();
	JScrollPane selectScroPanel = new JScrollPane();
	JScrollPane scroll = new JScrollPane();
	private JTextArea descArea;
	private JLabel descLabel;
	/**
	 * Trimmed description text, set only when ok_todo finds at least one handler.
	 */
	private String desc = null;
	/**
	 * Next task selected in the task list when OK succeeds; null when no row there is selected.
	 */
	String resTask = "";
	/**
	 * True when the candidates were preselected automatically; it blocks click toggling in the
	 * handler list and makes the constructor confirm at once.
	 */
	private boolean isSelectFlag=false;
		
	public boolean isSelectFlag()
	{
		return isSelectFlag;
	}

	public void setSelectFlag(boolean isSelectFlag)
	{
		this.isSelectFlag=isSelectFlag;
	}

	/**
	 * Handler-selection mode read from the next task's descriptions, where the last description
	 * read wins. The value 1 preselects every candidate, and any nonzero value makes ok_todo
	 * collect checked rows instead of the list selection.
	 */
	private long pltreatment=0;
	/**
	 * Next task names for the current task and outcome; its length decides which layout init
	 * builds.
	 */
	String[] nextTaskName;
	/**
	 * Builds a bare dialog without calling init, so no lists, buttons or listeners are set up.
	 */
	public FlowUserDialog()
	{
	}
	
	public FlowUserDialog(Frame frame, String jbpmDeploymentId, String taskName, String outcome)
	{
		super(frame, true);
		this.taskName = taskName;
		this.outcome = outcome;
		this.jbpmDeploymentId = jbpmDeploymentId;
		init();
        //该方法中使用processEvent（）,需要调用enableEvents
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// init sets isSelectFlag only when the single-task candidates were preselected; ok_todo
		// then runs before the dialog is ever shown, and disposes it if at least one name results.
		if(isSelectFlag)
		ok_todo();
	}

	/**
	 * Drops WINDOW_CLOSING so the title-bar close box does nothing and the dialog ends only
	 * through OK or Cancel; all other window events get the default handling.
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
            return;
        super.processWindowEvent(e);
	}
	
	public void init()
	{
		// Places the dialog 235 and 125 pixels right of and below the parent's on-screen corner,
		// so a parent at (100, 50) puts it at (335, 175); getLocationOnScreen needs the parent to
		// be showing.
		int x = (int) this.getParent().getLocationOnScreen().getX() + 235, y = (int) this.getParent().getLocationOnScreen().getY() + 125;
		this.setLocation(x, y);
		setSize(new Dimension(520,400));
		setResizable(false);
		descLabel = new JLabel("请输入任务描述：");
		descLabel.setBounds(40,190,120,25);
		scroll.setBounds(40, 220, 420, 80);
		descArea = new JTextArea();
		descArea.setLineWrap(true);
		scroll.getViewport().add(descArea);
		buttonOk.setText("确定");
		buttonOk.setBounds(new Rectangle(170, 320, 60, 25));
		buttonCancel.setText("取消");
		buttonCancel.setBounds(new Rectangle(270, 320, 60, 25));
		try
		{
			nextTaskName = getNextTaskNames(new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()));
			// Two or more next tasks give the two-list layout, where candidates load only after a
			// task is clicked; otherwise the candidates of the single next step are loaded now.
			if(nextTaskName.length > 1)
			{
				fillNextTaskCombox();
				// items is still the empty array here, so the handler list starts with no rows
				// until add_actionPerformed installs a model.
				userList = new JList(items);
				userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				userList.setBorder(new EmptyBorder(0, 4, 0, 0));
				scrollPanel.setBounds(40, 10, 160, 150);
				scrollPanel.setBorder(new TitledBorder("下一步任务"));
				scrollPanel.getViewport().add(nextTaskList);
				selectScroPanel.setBounds(300, 10, 160, 150);
				selectScroPanel.setBorder(new TitledBorder("指定下一步处理人"));
				selectScroPanel.getViewport().add(userList);
				add(scrollPanel);
				add(selectScroPanel);
			}
			else
			{
				fillUserCombox();
				// fillUserCombox may have set a model on the list being replaced; the new list is
				// built straight from items, which the applicant branch also fills.
				userList = new JList(items);
				userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				userList.setBorder(new EmptyBorder(0, 4, 0, 0));
				JScrollPane scrollPanel = new JScrollPane();
				scrollPanel.setBounds(40, 10, 400, 150);
				scrollPanel.setBorder(new TitledBorder("下一步处理人"));
				scrollPanel.getViewport().add(userList);
				add(scrollPanel);
				int size = userList.getModel().getSize();
				//采用平台处理人选择时，如果下一步处理人只有一个，或平台处理人为1时，则代办默认为下一步处理人
				if(size==1||pltreatment==1)
				{
					this.userList.setEnabled(false);
					for(int i=0;i<size;i++)
					{
						Checkableitem item=(Checkableitem)(this.userList.getModel().getElementAt(i));
						item.setSelected(!item.isSelected());
						Rectangle rect = this.userList.getCellBounds(i, i);
						this.userList.repaint(rect);
					}
					isSelectFlag=true;
				}
				else
				{
					this.userList.setEnabled(true);
					isSelectFlag=false;
				}
			}
		}
		catch(VciException e)
		{
			e.printStackTrace();
		}
		// With no layout manager, each component keeps the bounds given by its setBounds call
		// above.
		this.setLayout(null);
		this.add(scrollPanel);
		this.add(buttonOk, null);
		this.add(buttonCancel, null);
		this.userList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A click flips the check state of the row under the pointer, unless the rows were
				// preselected automatically.
				if(!isSelectFlag)
				{
					int index = userList.locationToIndex(e.getPoint());
					Checkableitem item = (Checkableitem) userList.getModel().getElementAt(index);
					item.setSelected(!item.isSelected());
					Rectangle rect = userList.getCellBounds(index, index);
					userList.repaint(rect);
				}
			}
		});
		this.nextTaskList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent mouseevent)
			{
				// Reloads candidates for the clicked task and applies the same preselection rule;
				// here isSelectFlag only blocks toggling, since the constructor has already
				// returned.
				add_actionPerformed();
				int size=userList.getModel().getSize();
				if(size==1||pltreatment==1)
				{
					userList.setEnabled(false);
					for(int i=0;i<size;i++)
					{
						Checkableitem item=(Checkableitem)(userList.getModel().getElementAt(i));
						item.setSelected(!item.isSelected());
						Rectangle rect = userList.getCellBounds(i, i);
						userList.repaint(rect);
					}
					isSelectFlag=true;
				}
				else
				{
					userList.setEnabled(true);
					isSelectFlag=false;
				}
			}
		});
		this.buttonOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				ok_todo();
			}
		});
		this.buttonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Cancel leaves userName and desc unchanged.
				flag = true;
				dispose();
			}
		});
	}

	/**
	 * Loads the single next step's candidates into items and the list model, and reads pltreatment
	 * from the next tasks' descriptions; a VciException is only printed.
	 */
	private void fillUserCombox()
	{
		// 获取当前节点接下来的处理人列表
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try
		{
			String[] userName = processCustomClientDelegate.getNextCandidates(jbpmDeploymentId, taskName, outcome);
			String[] nextTaskNames = getNextTaskNames(new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()));
			for(int i = 0; i < nextTaskNames.length; i++)
			{
				TaskDescCObject[] abs = new ProcessCustomClientDelegate().getTaskDescList(jbpmDeploymentId, nextTaskNames[i]);
				for(int j = 0; j < abs.length; j++)
				{
					// Each assignment overwrites the last, so the final description of the final
					// next task sets the mode.
					pltreatment=abs[j].getPltreatment();
				}
			}
			RightManagementClientDelegate rightDel = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			DefaultListModel model = new DefaultListModel();
			items = new Checkableitem[userName.length];
			// 候选人为流程申请人占位符时，改用当前登录用户
			if(userName != null && userName.length > 0 && userName[0].contains("#{process_applicant}"))
			{
				UserObject userObj = rightDel.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
				if(!"".equals(userObj.getId()))
				{
					items[0] = new Checkableitem(userObj);
					model.add(model.getSize(), items[0]);
				}
				return;
			}
			for(int i = 0; i < userName.length; i++)
			{
				UserObject userObj = rightDel.fetchUserInfoByName(userName[i]);
				// A lookup with an empty id is skipped, leaving items[i] null and the model one
				// row shorter.
				if(!"".equals(userObj.getId()))
				{
					items[i] = new Checkableitem(userObj);
					model.add(model.getSize(), items[i]);
				}
			}
			userList.setModel(model);
		}
		catch(VciException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Collects handler names, the chosen next task and the description, then disposes; with no
	 * handler it shows a message and the dialog stays open.
	 */
	private void ok_todo()
	{
		flag = false;
		ListModel model=userList.getModel();
		int n=model.getSize();
    	// Checked rows count when pltreatment is nonzero or there is at most one row; otherwise
    	// the list's single selection decides. Example: pltreatment 0 with three rows uses the
    	// selected row, while pltreatment 2 with three rows returns every checked row.
    	if(pltreatment != 0L || n <= 1){
			// This local list shadows the userList field for the rest of the branch.
			List userList = new ArrayList();
			for(int i=0;i<n;i++)
			{
				Checkableitem item=(Checkableitem)model.getElementAt(i);
				if(item.isSelected())
				{
					userList.add(item);
				}
			}
			userName=new String[userList.size()];
			for(int i=0;i<userList.size();i++){
				Checkableitem checkableitem = (Checkableitem) userList.get(i);
				Object obj = checkableitem.getStr();
				if(obj instanceof UserObject)
				{
					UserObject userObj = (UserObject) obj;
					userName[i] = userObj.getUserName();
				}
			}
    	}else{
    		//单选逻辑
			Checkableitem checkableitem = (Checkableitem) userList.getSelectedValue();
			// Nothing selected gives an empty array, which the check below reports.
			if(checkableitem == null)
			{
				userName=new String[0];
			}
			else
			{
				userName=new String[1];
				Object obj = checkableitem.getStr();
				if(obj instanceof UserObject)
				{
					UserObject userObj = (UserObject) obj;
					userName[0] = userObj.getUserName();
				}
			}
		}
    	if(userName.length <= 0)
    	{
    		JOptionPane.showMessageDialog(LogonApplication.frame, "没有选择下一步的处理人！");
    		return;
    	}
		// In the single-task layout the task list never gets rows, so resTask is null there.
		resTask = (String) nextTaskList.getSelectedValue();
		desc=descArea.getText().trim();
		dispose();
	}

	/**
	 * Fills the task list with one row per next task name in the order returned; on a VciException
	 * it shows a message and the list keeps its empty model.
	 */
	private void fillNextTaskCombox()
	{
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
			try
			{
				String[] nextTaskNames = getNextTaskNames(processCustomClientDelegate);
				DefaultListModel model = new DefaultListModel();
				for(int i = 0; i < nextTaskNames.length; i++)
				{
					model.addElement(nextTaskNames[i]);
				}
				nextTaskList.setModel(model);
				nextTaskList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
			catch(VciException e)
			{
				JOptionPane.showMessageDialog(LogonApplication.frame, "该资源数据模板没有配置相应流程，请确认！");
			}
	}
	
	private String[] getNextTaskNames(ProcessCustomClientDelegate processCustomClientDelegate) throws VciException
	{
		return processCustomClientDelegate.getNextTaskNames(jbpmDeploymentId, taskName, outcome);
	}
	
	/**
	 * Reloads the handler list for the task selected in the task list: candidates come from
	 * getCurCandidates, a failure there counts as no candidates, and pltreatment comes from that
	 * task's descriptions, the last one winning.
	 */
	private void add_actionPerformed()
	{
		// Null when no task row is selected; it is passed on to both delegate calls as is.
		String objs=(String) this.nextTaskList.getSelectedValue();
		ProcessCustomClientDelegate processCustomClientDelegate=new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		RightManagementClientDelegate rightDel = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			DefaultListModel model = new DefaultListModel();
			try
			{
				String[] userName=null;
				try
				{
					userName = processCustomClientDelegate.getCurCandidates(jbpmDeploymentId, objs, outcome,null);
				}
				catch (VciException e)
				{
					e.printStackTrace();
					userName = new String[0];
				}
				TaskDescCObject[] abs =new ProcessCustomClientDelegate().getTaskDescList(jbpmDeploymentId, objs);
				for(int i=0;i<abs.length;i++)
				{
					pltreatment=abs[i].getPltreatment();
				}
				// An empty candidate array still gets one slot, so the applicant branch could
				// write items[0]. If getCurCandidates failed, userName is empty here and the list is
				// cleared.
				items = new Checkableitem[userName.length==0?1:userName.length];
				// 候选人为流程申请人占位符时，改用当前登录用户
				if(userName != null && userName.length > 0 && userName[0].contains("#{process_applicant}"))
				{
					UserObject userObj = rightDel.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
					if(!"".equals(userObj.getId()))
					{
						items[0] = new Checkableitem(userObj);
						model.add(model.getSize(), items[0]);
					}
				}
				else
				{
					for(int i = 0; i < userName.length; i++)
					{
						UserObject userObj = rightDel.fetchUserInfoByName(userName[i]);
						if(!"".equals(userObj.getId()))
						{
							items[i] = new Checkableitem(userObj);
							model.add(model.getSize(), items[i]);
						}
					}
				}
				// Replaces the whole model, so candidates of a previously clicked task do not
				// linger.
				userList.setModel(model);
			}
			catch (VciException e)
			{
				e.printStackTrace();
			}
		}

	/**
	 * Null until ok_todo runs; after a confirmed close it holds at least one name.
	 */
	public String[] getUserName()
	{
		return userName;
	}

	/**
	 * Null unless ok_todo found at least one handler.
	 */
	public String getDesc()
	{
		return desc;
	}
}

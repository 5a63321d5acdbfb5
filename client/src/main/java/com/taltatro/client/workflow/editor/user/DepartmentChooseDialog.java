/*
 * A modal dialog that loads the posts of one department into a combo box and offers two radio
 * pairs: whether sub-departments are shown and whether department staff are shown. The constructor
 * builds the UI, queries the posts for the given department ID, and then attaches listeners. All
 * choices end up in fields that a caller reads through the getters once the dialog is disposed. OK
 * stores the chosen post's name and oid, Cancel sets the post ID to "", and each radio button
 * copies its own label into the matching text field when it is selected.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.portal.utility.TableDataUtil;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.corba.common.VCIError;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.dom4j.DocumentException;

/**
 * 设置部门用户关系，即部门存在哪些职位（业务属性combo）
 */
class DepartmentChooseDialog extends VCIJDialog
{

	/**
	 * 职位选择
	 */
	private JComboBox positionCom = new JComboBox();

	/**
	 * 显示部门
	 */
	private JRadioButton showDepartmentBtn = new JRadioButton("显示子部门", true);

	/**
	 * 不显示部门
	 */
	private JRadioButton hideDepartmentBtn = new JRadioButton("不显示子部门");

	/**
	 * 显示部门成员
	 */
	private JRadioButton showDepartmentPersonBtn = new JRadioButton("显示部门员工", true);

	/**
	 * 不显示部门成员
	 */
	private JRadioButton hideDepartmentPersonBtn = new JRadioButton("不显示部门员工");

	/**
	 * 设置部门的单选组
	 */
	private ButtonGroup departmentBG = new ButtonGroup();

	/**
	 * 设置部门成员的单选组
	 */
	private ButtonGroup departmentPersonBG = new ButtonGroup();

	/**
	 * 确定按钮
	 */
	private JButton okBtn = new JButton("确定");

	/**
	 * 取消按钮
	 */
	private JButton cancelBtn = new JButton("取消");

	/**
	 * 选择获取子部门的方式
	 */
	private String selectDepartmentText = "显示子部门";

	/**
	 * 选择获取部门成员的方式
	 */
	private String selectDepartmentPersonText = "显示部门员工";

	/**
	 * 获取选择的职位值
	 */
	private String postText = "";
	
	/**
	 * Used only as the f_oid query condition in initData.
	 */
	private String deptId;
	
	/**
	 * After initData this holds the oid of the last loaded row. OK replaces it with the chosen
	 * post's oid and Cancel sets it to "". Closing the window any other way keeps the loaded
	 * value.
	 */
	private String postId = "";

	/**
	 * 职位ID，与职位下拉框中的项按下标一一对应
	 */
	private List<String> postIds = new ArrayList<String>();
	/**
	 * @return the postText
	 */
	public String getPostText()
	{
		return postText;
	}

	/**
	 * @param postText
	 *            the postText to set
	 */
	public void setPostText(String postText)
	{
		this.postText = postText;
	}

	/**
	 * @return the selectDepartmentPersonText
	 */
	public String getSelectDepartmentPersonText()
	{
		return selectDepartmentPersonText;
	}

	/**
	 * @param selectDepartmentPersonText
	 *            the selectDepartmentPersonText to set
	 */
	public void setSelectDepartmentPersonText(String selectDepartmentPersonText)
	{
		this.selectDepartmentPersonText = selectDepartmentPersonText;
	}

	/**
	 * @return the selectDepartmentText
	 */
	public String getSelectDepartmentText()
	{
		return selectDepartmentText;
	}

	/**
	 * @param selectDepartmentText
	 *            the selectDepartmentText to set
	 */
	public void setSelectDepartmentText(String selectDepartmentText)
	{
		this.selectDepartmentText = selectDepartmentText;
	}
	
	/**
	 * @return the postId
	 */
	public String getPostId()
	{
		return postId;
	}

	/**
	 * @param postId
	 *            the postId to set
	 */
	public void setPostId(String postId)
	{
		this.postId = postId;
	}

	/**
	 * 构造方法
	 * @param deptId 部门ID
	 */
	public DepartmentChooseDialog(String deptId)
	{
		this.deptId = deptId;
		// Being modal, setVisible(true) blocks the caller until dispose runs, so the getters can
		// be read right after it returns.
		this.setModal(true);
		initUI();
		// If the query fails, the failure is only printed; the dialog still opens, with a partly
		// filled or empty combo.
		try
		{
			initData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		addLisner();
	}

	/**
	 * This constructor builds no UI and attaches no listeners, and deptId stays null.
	 */
	public DepartmentChooseDialog()
	{

	}

	/**
	 * 构造UI
	 */
	private void initUI()
	{
		// 设置布局
		this.setSize(400, 300);
		this.setTitle("设置部门用户关系");
		// Each ButtonGroup keeps its two buttons mutually exclusive.
		departmentBG.add(showDepartmentBtn);
		departmentBG.add(hideDepartmentBtn);
		departmentPersonBG.add(showDepartmentPersonBtn);
		departmentPersonBG.add(hideDepartmentPersonBtn);

		// 获得内容面板
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 2));

		// titlePanel
		JPanel topPanel = new JPanel();
		topPanel.add(positionCom);
		panel.add(topPanel, BorderLayout.NORTH);

		// buttonGroupPanel
		JPanel bgPanel = new JPanel();
		panel.add(bgPanel, BorderLayout.CENTER);
		// In the 2x2 grid, the first row holds the sub-department pair and the second row holds
		// the staff pair.
		bgPanel.setLayout(new GridLayout(2, 2));
		bgPanel.add(showDepartmentBtn);
		bgPanel.add(hideDepartmentBtn);
		bgPanel.add(showDepartmentPersonBtn);
		bgPanel.add(hideDepartmentPersonBtn);

		// operatorPanel
		JPanel bottomPanel = new JPanel(new FlowLayout());
		bottomPanel.add(okBtn);
		bottomPanel.add(cancelBtn);
		panel.add(bottomPanel, BorderLayout.SOUTH);
	}
	/**
	 * 查询LO
	 * @param qtName
	 * @param showType
	 * @param queryCondition
	 * @return
	 * @throws PLException
	 * @throws DocumentException
	 */
	private static List<Map<String, String>> searchLo(String qtName, String showType, Map<String, String> queryCondition) throws VCIError, DocumentException
	{
		Map<String, String> queryColumnsMap = new HashMap<String, String>();
		queryColumnsMap.put("*",  "标题");
		TableDataUtil util = new TableDataUtil();
		// Each row comes back as a map from column name to value; initData reads its "oid" and
		// "name" keys.
		return util.getObjectDataList(qtName, null, queryCondition, null, null, showType, queryColumnsMap, null, null);
	}
	private ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
	/**
	 * 初始化数据
	 * @throws PLException 
	 * @throws DocumentException 
	 */
	private void initData() throws VCIError, DocumentException
	{
		Map<String, String> conditionMap = new HashMap<>(); 
		conditionMap.put("f_oid", deptId);
		List<Map<String, String>> dataModel = searchLo("deptpostTemplate", "deptpost", conditionMap);
		// A null or empty result leaves both the combo and postIds empty.
		if(dataModel != null && dataModel.size() > 0)
		{
			for(int i = 0; i < dataModel.size(); i++)
			{
				Map<String, String> personMap = dataModel.get(i);
				String postId = personMap.get("oid");
				// Overwritten on every row; OK replaces it with the oid of the post chosen in the
				// combo.
				this.postId = postId;
				cboo.readBusinessObjectById(postId, "post");
				// The combo holds names only; postIds keeps the oid at the same index.
				postIds.add(postId);
				// One ID and one item are added in the same pass, which keeps the combo indices
				// aligned with postIds.
				positionCom.addItem(personMap.get("name"));
			}
		}
	}
	/**
	 * 添加监听器
	 */
	private void addLisner()
	{
		okBtn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The selected item is null only when the combo is empty; postText and postId then
				// keep their earlier values. With three posts and the third one picked, the
				// selected index is 2, so postIds.get(2) supplies its oid.
				Object item = positionCom.getSelectedItem();
				if(item != null)
				{
					postText = item.toString();
					postId = postIds.get(positionCom.getSelectedIndex());
				}
				dispose();
			}
		});
		cancelBtn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// 1.给id赋值"" 
				setPostId("");
				dispose();
			}
		});
		showDepartmentBtn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The field receives the button's label itself, for example "不显示子部门", so callers
				// must compare against these label strings.
				JRadioButton btn = (JRadioButton) e.getSource();
				if (btn.isSelected())
				{
					selectDepartmentText = btn.getText();
				}
			}
		});
		hideDepartmentBtn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				JRadioButton btn = (JRadioButton) e.getSource();
				if (btn.isSelected())
				{
					selectDepartmentText = btn.getText();
				}
			}
		});
		// The staff pair follows the same pattern and writes selectDepartmentPersonText instead.
		showDepartmentPersonBtn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				JRadioButton btn = (JRadioButton) e.getSource();
				if (btn.isSelected())
				{
					selectDepartmentPersonText = btn.getText();
				}
			}
		});
		hideDepartmentPersonBtn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				JRadioButton btn = (JRadioButton) e.getSource();
				if (btn.isSelected())
				{
					selectDepartmentPersonText = btn.getText();
				}
			}
		});
	}

}

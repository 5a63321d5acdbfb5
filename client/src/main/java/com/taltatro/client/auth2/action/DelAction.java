/*
 * Removes the authorization rule selected in the funclet's rule table, after the user confirms.
 * The row's GrandValue supplies the identifier prefix and the rule name for the framework
 * service's deleteTypeRuleGrand. The row leaves the table model only if that call returns without
 * an exception.
 */
package com.taltatro.client.auth2.action;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.auth2.model.BooleanTableModel;
import com.taltatro.client.auth2.utils.RightManagerHelper;
import com.taltatro.corba.framework.data.GrandValue;

import javax.swing.JOptionPane;

/**
 * 删除权限
 */
public class DelAction extends Action {
	
	
	private static final long serialVersionUID = 8044665966084970545L;

	public DelAction(String paraName) {
		super(paraName);
	}
	public void execute() {

		BooleanTableModel lm=(BooleanTableModel)getFunclet().getRightMainPanel().getRuleTable().getModel();

		int index=getFunclet().getRightMainPanel().getRuleTable().getSelectedRow();
		// getSelectedRow returns -1 when no row is selected, so a prompt is shown instead of
		// deleting.
		if(index==-1)
		{
			JOptionPane.showMessageDialog(LogonApplication.frame,
					"请选择要删除的规则信息", "提示",
					JOptionPane.INFORMATION_MESSAGE);

			return;
		}		
		
		//获取用户选择的删除信息
		Object[] options = {"Yes", "No"};
		// The first condition value of the selected row is taken as that rule's GrandValue.
		GrandValue gv=(GrandValue)lm.getConditionValueAt(index).get(0);
		int n = JOptionPane.showOptionDialog(LogonApplication.frame,
				"确认是否删除授权规则\"" + gv.ruleName + "\"",
				"授权规则删除",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[1]);
		
		// Option 0 is "Yes"; choosing "No" or closing the dialog (-1) keeps the rule.
		if(n != 0)
		{
			return;
		}
		
		//删除数据库中的授权信息
		boolean isTrue = false;
		try 
		{
			isTrue = RightManagerHelper.getFrameworkService().deleteTypeRuleGrand(this.getType(gv.identifier), gv.ruleName);
		} 
		catch (Exception e) 
		{
			JOptionPane.showMessageDialog(LogonApplication.frame,
					e.getMessage(), "错误提示",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// This is reached only when the server call did not throw, so the table matches the stored
		// rules.
		lm.removeRow(index);
	
	}
	
	/**
	 * 解析出实体类型
	 * @param entity 实体类型名称
	 * @return
	 */
	private String getType(String entity)
	{
		// Returns the text before the first underscore, e.g. "part_001" gives "part"; null or
		// empty input gives "".
		String rs = "";
		if(entity == null || entity.equals(""))
		{
			return rs;
		}
		else
		{
			int index = entity.indexOf("_");
			rs = entity.substring(0, index);
		}
		return rs;
	}
}

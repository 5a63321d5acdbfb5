/*
 * Saves the authorization rule being edited in the funclet for the business type selected in its
 * resource tree. RightManagerHelper builds a GrandValue list from the operation, lifecycle,
 * subject and object panels. If both fill steps succeed, any stored rule with the first value's
 * name is deleted and the whole list is saved. The rule table and lifecycle operations are then
 * reloaded from the server. If either service call fails, its message is shown and the action
 * returns before the reload.
 */
package com.taltatro.client.auth2.action;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.auth2.utils.RightManagerHelper;
import com.taltatro.client.omd.btm.ui.BtmTree;
import com.taltatro.client.omd.btm.wrapper.BtmItemWrapper;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.GrandValue;
import com.taltatro.corba.omd.btm.BtmItem;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 保存权限,先删除后保存
 */
public class SaveRuleAction extends Action {

	private static final long serialVersionUID = 3971185753141477631L;
	
	public SaveRuleAction(String paraName) {
		super(paraName);
	}
	public void execute() {
	
		//获取当前选择的节点(选择的是业务类型)
		BtmItem btm=RightManagerHelper.getResourceType(getFunclet());
		// getResourceType gives null when no business type is selected, so nothing is saved.
		if(btm==null)
		{
			JOptionPane.showMessageDialog(LogonApplication.frame,
					"请选择业务类型", "提示",
					JOptionPane.INFORMATION_MESSAGE);

			return;
		}
		//填充操作和生命周期信息
		List<GrandValue > gvs=RightManagerHelper.fillOperationsInfo(getFunclet(),btm.name);
		//填充主题权限
		boolean isFill_subject=RightManagerHelper.fillSubjectInfo(getFunclet(), gvs);

		//填充操作权限
		boolean isFill_object=RightManagerHelper.fillObjectInfo(getFunclet(), gvs);
		
		// Both fill helpers must report success; otherwise the action ends here with no save and
		// no refresh.
		if(isFill_subject&&isFill_object){
			boolean isTrue = false;
			
			//保存授权信息之前删除该授权规则
			try 
			{
				// Uses the first GrandValue's rule name, so gvs must be non-empty here; deleting
				// first lets the save write the rule again under the same name.
				isTrue = RightManagerHelper.getFrameworkService().deleteTypeRuleGrand(btm.name, gvs.get(0).ruleName);
			} 
			catch (Exception e) 
			{
				JOptionPane.showMessageDialog(LogonApplication.frame,
						 e.getMessage(), "错误提示",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			try 
			{
				//开始保存
				isTrue = false;
				isTrue=RightManagerHelper.getFrameworkService().saveGrand(gvs.toArray(new GrandValue[gvs.size()]));
			} 
			catch (Exception e) 
			{
				// A VCIError shows its first message entry; other exceptions show getMessage.
				JOptionPane.showMessageDialog(LogonApplication.frame,
						 e instanceof VCIError ? ((VCIError)e).messages[0] : e.getMessage(), "错误提示",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Only the success prompt depends on saveGrand's result; the reset and refresh below
			// run whenever no exception was thrown.
			if(isTrue)
			{
				JOptionPane.showMessageDialog(LogonApplication.frame,
						"保存成功", "提示",
						JOptionPane.INFORMATION_MESSAGE);
			}

			//设置按钮状态
	        getFunclet().enable(false);
			//保存后刷新表格
	        getFunclet().getResourceTree().setEnabled(true);
			refreshTable();
		}

	}
	
	/**
	 * 保存后刷新表格
	 */
	private void refreshTable(){
        BtmTree resource = getFunclet().getResourceTree();//获取权限资源操作树
		
		 TreePath path = resource.getSelectionPath();
		 if (path == null)
			    return;
		// Get the selected Node;
		DefaultMutableTreeNode selected =
		     (DefaultMutableTreeNode) path.getLastPathComponent();
		 // The root node holds no BtmItemWrapper, so selecting it clears the panels instead of
		 // reloading rules.
		 if (!selected.isRoot())
		   {
			    BtmItemWrapper bizItem =
		         (BtmItemWrapper) selected.getUserObject();
			    
			    //重新查询权限信息
			    GrandValue[] gvs=RightManagerHelper.getRightDatas(bizItem.btmItem.name);//查询数据库以前保存的面板权限信息
			    // Fills the rule list with the freshly queried rules, then reloads the lifecycle
			    // operations for the same type.
			    RightManagerHelper.setRuleListDatas(getFunclet(), gvs, bizItem.btmItem.name);//设置规则列表权限信息
			    this.getFunclet().initLcOfOperationPanel(bizItem.btmItem);	
		   }
		   else
		   {
			   RightManagerHelper.clear(getFunclet());
		   }
		 //设置组件状态为不可用

		getFunclet().getResourceTree().setEnabled(true);
		// After the refresh the tree stays usable while every editing panel is disabled until
		// editing starts again.
		getFunclet().enable(false);
		getFunclet().getRightMainPanel().getSelectedSubjectComponent().setEnabled(false);
		getFunclet().getRightMainPanel().getOrdinaryOpPanel().setEnabled(false);
		getFunclet().getRightMainPanel().getRelationAndLifeCycleOpPanel().setEnabled(false);
		getFunclet().getRightMainPanel().getLeft().setEnabled(false);
		getFunclet().getRightMainPanel().getRight().setEnabled(false);
	}

}

package com.taltatro.client.auth2.view;

import com.taltatro.client.auth2.utils.ActionConstants;
import com.taltatro.client.omd.btm.ui.BtmTree;
import com.taltatro.client.omd.provider.LifeCycleProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.portal.data.PLAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 授权界面功能单元
 * Holds the parts of the authorization UI that the actions and RightManagerHelper work on: the
 * business type tree, the rule main panel and the condition tip panel. A subclass lays them out
 * and owns the editing buttons.
 */
public abstract class AbstractUIFunclet {

	/**
	 * 权限资源（业务类型）树
	 */
	private BtmTree resourceTree = new BtmTree();
	private JPanel tipPanel = new JPanel();
	/**
	 * The main panel gets this funclet while the field initializers run, which is before any
	 * subclass constructor body has run.
	 */
	private RightMainPanel rightMainPanel = new RightMainPanel(this);

	public BtmTree getResourceTree() {
		return resourceTree;
	}

	public JPanel getTipPanel() {
		return tipPanel;
	}

	public RightMainPanel getRightMainPanel() {
		return rightMainPanel;
	}

	/**
	 * 设置编辑按钮的状态，true为编辑中
	 */
	public abstract void enable(boolean enable);

	/**
	 * Fills the operation panels for a business type, with the same operation codes the rule table
	 * columns use: "query" and the type's business actions in the ordinary panel; each from-side
	 * link's actions as "link.code" plus "link.query", then the lifecycle transitions as
	 * "lifecycle.connect", in the relation and lifecycle panel.
	 */
	public void initLcOfOperationPanel(BtmItem btm) {
		List<String> ops = new ArrayList<String>();
		List<String> rlops = new ArrayList<String>();
		// One action list feeds both panels: business actions go to the ordinary panel, link
		// actions to every link in the relation panel.
		PLAction[] allActions = new ActionConstants().getAllPLActionEntityByType(btm.name);
		// "query" is added first, so a business action with the code "query" is not listed twice.
		ops.add("query");
		for (PLAction action : allActions) {
			if (action.plTypeType.equals("business") && !ops.contains(action.plCode)) {
				ops.add(action.plCode);
			}
		}
		try {
			LinkType[] links = LinkTypeProvider.getInstance().getLinkTypeByBtmName(btm.name, "from");
			for (LinkType link : links) {
				for (PLAction action : allActions) {
					if (action.plTypeType.equals("link")) {
						// The relation list is not checked for duplicates.
						rlops.add(link.name + "." + action.plCode);
					}
				}
				rlops.add(link.name + ".query");
			}
			LifeCycle[] lifeCycles = LifeCycleProvider.getInstance().getLifeCyles();
			for (LifeCycle lifeCycle : lifeCycles) {
				if (lifeCycle.name.equals(btm.lifeCycle)) {
					for (TransitionVO transition : lifeCycle.routes) {
						rlops.add(lifeCycle.name + "." + transition.connect);
					}
					// Only the first lifecycle with a matching name is used.
					break;
				}
			}
		} catch (Throwable e) {
			// As in the rule table, a failed lookup only leaves the link and lifecycle operations
			// out.
			e.printStackTrace();
		}
		((OrdinaryOpPanel) rightMainPanel.getOrdinaryOpPanel()).initOpCheckBoxs(ops);
		((RelationAndLifeCycleOpPanel) rightMainPanel.getRelationAndLifeCycleOpPanel()).initOpCheckBoxs(rlops);
	}
}

package com.taltatro.client.auth2.action;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.auth2.utils.RightManagerHelper;
import com.taltatro.client.auth2.view.CheckRightResultView;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.data.BusinessObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 查询业务对象
 * Lists the business objects of the business type selected in the funclet's resource tree and
 * puts the chosen object into the right check view.
 */
public class QueryAction extends Action {

	private static final long serialVersionUID = -6279164522860358842L;

	/**
	 * Must be set before an object is chosen, since the choice is written into it.
	 */
	private CheckRightResultView uiContainer;

	public QueryAction(String paraName) {
		super(paraName);
	}

	public void execute() {
		BtmItem btm = RightManagerHelper.getResourceType(getFunclet());
		if (btm == null) {
			JOptionPane.showMessageDialog(LogonApplication.frame,
					"请选择业务类型", "提示",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// All objects of the type are queried, with every attribute and no condition.
		QueryTemplate qt = new QueryTemplate();
		qt.setId("qt1");
		qt.setType("btm");
		qt.setBtmType(btm.name);
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		BusinessObject[] bos = null;
		try {
			// Only VCIError is caught here; any other exception reaches the caller.
			bos = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
		} catch (VCIError e) {
			// Shows the first message when the error carries any, otherwise its code.
			JOptionPane.showMessageDialog(LogonApplication.frame,
					e.messages.length > 0 ? e.messages[0] : e.code, "错误提示",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (bos == null || bos.length == 0) {
			JOptionPane.showMessageDialog(LogonApplication.frame,
					"没有查询到业务对象", "提示",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Each object is offered as "id name"; the choice is mapped back by its position.
		String[] items = new String[bos.length];
		for (int i = 0; i < bos.length; i++) {
			items[i] = bos[i].id + " " + bos[i].name;
		}
		// The first object is preselected; the list is known to be non-empty here.
		Object selected = JOptionPane.showInputDialog(uiContainer, "业务对象：", getValue(NAME).toString(),
				JOptionPane.PLAIN_MESSAGE, null, items, items[0]);
		if (selected == null) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			// Identity comparison works because the dialog returns one of the array's own
			// elements. With duplicate labels, the exact position chosen is still found.
			if (items[i] == selected) {
				uiContainer.setBusinessObject(bos[i]);
				// Setting the text fires the view's document listener, which runs the right check
				// again for the chosen object.
				uiContainer.getObjectTextField().setText(bos[i].oid);
				break;
			}
		}
	}

	public void setUiContainer(CheckRightResultView uiContainer) {
		this.uiContainer = uiContainer;
	}
}

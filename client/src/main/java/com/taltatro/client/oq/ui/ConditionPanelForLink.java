/*
 * Query condition panel for link objects. It gives the parent ConditionPanel a BtmItem built from
 * the business type name and lists the link type's query template definitions as candidates. getQT
 * builds a QueryTemplate of type link from the link type, business type, direction and the entered
 * conditions. queryAction checks that template with OQTool, sends it as XML to the query service
 * and shows the returned link objects in a QueryResultDialog.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.oq.wrapper.QTDWrapper;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.qtm.QTD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 链接类型查询模板的条件面板: 候选条件取自链接类型的查询模板定义, 查询模板的类型为link
 */
public class ConditionPanelForLink extends ConditionPanel {

	private static final long serialVersionUID = 2813357106287471093L;
	private String ltName;
	private String btmName;
	private String direction;

	/**
	 * @param ltName 链接类型名
	 * @param btmName 链接另一端的业务类型名
	 * @param direction 方向: positive 或 opposite
	 */
	public ConditionPanelForLink(String ltName, String btmName, String direction) {
		// The fields are assigned only after super returns, so any initCombQTD call made from the
		// parent constructor finds ltName null and stops after clearing the combo.
		super(toBtmItem(btmName), false);
		this.ltName = ltName;
		this.btmName = btmName;
		this.direction = direction;
		// 父类构造时链接类型尚未设置, 这里重新加载候选条件
		initCombQTD();
	}

	/**
	 * A null name becomes "", so the parent always receives a BtmItem whose name is not null.
	 */
	private static BtmItem toBtmItem(String btmName) {
		BtmItem btm = new BtmItem();
		btm.name = btmName == null ? "" : btmName;
		return btm;
	}

	/**
	 * 切换链接类型、业务类型或方向时重新加载候选条件
	 */
	public void updateUI(String ltName, String btmName, String direction) {
		this.ltName = ltName;
		this.btmName = btmName;
		this.direction = direction;
		// The fields are updated first, so anything the parent update calls back into, such as
		// initCombQTD or getQT, already sees the new values.
		super.updateUI(toBtmItem(btmName));
	}

	/**
	 * 加载链接类型的查询模板定义
	 */
	@Override
	public void initCombQTD() {
		combQTD.removeAllItems();
		// Without a link type there is nothing to ask the service for, so the combo stays empty.
		if (ltName == null || ltName.equals("")) {
			return;
		}
		QTD[] qtdArray = null;
		try {
			qtdArray = QTDClient.getService().getLinkTypeQTDs(ltName);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		// A VCIError is only logged and leaves the combo empty.
		if (qtdArray == null) {
			return;
		}
		for (int i = 0; i < qtdArray.length; i++) {
			combQTD.addItem(new QTDWrapper(qtdArray[i]));
		}
	}

	/**
	 * 获得链接类型的查询条件
	 */
	@Override
	public QueryTemplate getQT() {
		QueryTemplate qt = new QueryTemplate();
		qt.setType("link");
		qt.setLinkType(ltName);
		qt.setBtmType(btmName);
		qt.setDirection(direction);
		List<String> clauseList = new ArrayList<String>();
		// A single clause "*" is requested; the same list is later handed to the result dialog.
		clauseList.add("*");
		qt.setClauseList(clauseList);
		Condition con = new Condition();
		qt.setCondition(con);
		HashMap<String, ConditionItem> ciMap = getCIMap();
		con.setCIMap(ciMap);
		// The root condition item name is derived from the collected map itself.
		con.setRootCIName(con.getRootCINameByCIMap(ciMap));
		return qt;
	}

	/**
	 * 查询链接对象并显示结果
	 */
	@Override
	protected void queryAction() {
		QueryTemplate qt = this.getQT();
		String checkInfo = OQTool.checkQT(qt);
		// checkQT returns "OK" for a valid template and otherwise a message, which is shown as
		// both the dialog's title and its text.
		if (!checkInfo.equals("OK")) {
			JOptionPane.showMessageDialog(this, checkInfo, checkInfo, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The id is set only after the check passes and is sent to the service along with the XML
		// of the template.
		qt.setId("qt1");
		try {
			LinkObject[] result = QTClient.getService().findLTObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
			new QueryResultDialog(result, qt.getClauseList()).setVisible(true);
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
}

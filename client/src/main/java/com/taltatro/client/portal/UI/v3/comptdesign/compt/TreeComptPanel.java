/*
 * A Swing form for configuring a tree reference column: business type, optional link type, query
 * template, root and node display expressions, reference tree setting, a fixed separator and an
 * expand mode. buildPanel lays the fields out in a grid inside a scroll pane, and
 * initBtmTypeActionListener wires the choose and edit buttons to listeners that also go into the
 * base class action list. setDataToUISpec loads a PLDefination into the fields, and
 * getNewPLDefination writes them back. checkInputIsOk validates before saving. The query template
 * is resolved against the link type field when it is non-blank, otherwise against the business
 * type field.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.BtmTypeChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.BtmTypeEditActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.LinkTypeChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.LinkTypeEditActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.QTChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.QTEditActionListener;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.ButtonGroup;

/**
 * Each row of the form is one label, field and optional choose/edit button pair held as fields, so
 * layout, listeners, load and save all share the same component instances.
 */
public class TreeComptPanel extends BaseComptPanel {
	private static final long serialVersionUID = -4664149137809084420L;

	private VCIJPanel palBtmType = new VCIJPanel();
	private VCIJLabel lblBtmType = new VCIJLabel("业务类型");
	private VCIJTextField txtBtmType = new VCIJTextField(true);
	private VCIJButton btnBtmType = VCISwingUtil.createVCIJButton("btmType", "", "", "search.png");
	private VCIJButton btnBtmTypeEdit = VCISwingUtil.createVCIJButton("btmTypeEdit", "", "",
			"edit.png");
	private VCIJLabel lblLinkType = new VCIJLabel("链接类型");
	/**
	 * Optional; validation and query-template lookup only consult it when its trimmed text is
	 * non-blank.
	 */
	private VCIJTextField txtLinkType = new VCIJTextField(false);
	private VCIJButton btnLinkType = VCISwingUtil.createVCIJButton("linkType", "", "", "search.png");
	private VCIJButton btnLinkTypeEdit = VCISwingUtil.createVCIJButton("linkTypeEdit", "", "",
			"edit.png");
	private VCIJLabel lblQueryTemplateName = new VCIJLabel("查询模板");
	private VCIJTextField txtQueryTemplateName = new VCIJTextField(true);
	private VCIJButton btnChooseQT = VCISwingUtil.createVCIJButton("choosePortalVI", "", "", "search.png");
	private VCIJButton btnChooseQTEdit = VCISwingUtil.createVCIJButton("choosePortalVIEdit", "", "",
			"edit.png");
	private VCIJLabel lblShowExpressionRoot = new VCIJLabel("根节点显示表达式");
	private VCIJTextField txtShowExpressionRoot = new VCIJTextField(true);
	private VCIJLabel lblShowExpression = new VCIJLabel("树节点显示表达式");
	private VCIJTextField txtShowExpression = new VCIJTextField(true);

	private VCIJLabel lblRefTreeSet = new VCIJLabel("参照树设置");
	private VCIJTextField txtRefTreeSet = new VCIJTextField(true);

	private VCIJLabel lblSplitChar = new VCIJLabel("分隔符");
	/**
	 * Shown read-only and disabled with a default of a comma, but setDataToUISpec can still
	 * replace its text with a stored separator.
	 */
	private VCIJTextField txtSplitChar = new VCIJTextField(false);

	private VCIJLabel lblExpandMode = new VCIJLabel("展开方式");
	/**
	 * Makes the two expand-mode radios mutually exclusive; level-by-level is stored as "1" and
	 * expand-all as "0".
	 */
	private ButtonGroup expandModeGroup = new ButtonGroup();
	private VCIJRadioButton rbtnExpandModeOne = new VCIJRadioButton("逐级展开", true);
	private VCIJRadioButton rbtnExpandModeAll = new VCIJRadioButton("全部展开");

	public TreeComptPanel(UIComptDesignDialog ownedUIComptDesignDialog) {
		super(ownedUIComptDesignDialog);
	}

	/**
	 * 检查树参照的输入
	 * 
	 * @return
	 * @see com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel#checkInputIsOk()
	 */
	public boolean checkInputIsOk() {
		// Validation is delegated entirely to checkBtmTypeInputIsOk; res starts false only as a
		// placeholder.
		boolean res = false;
		res = checkBtmTypeInputIsOk();
		return res;
	}

	/**
	 * 检查输入
	 * 
	 * @return
	 */
	private boolean checkBtmTypeInputIsOk() {
		boolean res = false;
		// 检查--------必填项--------
		if (!super.checkBtmTypeTxtIsOk(lblBtmType, txtBtmType)) {
			res = false;
			return res;
		}
		// 检查各种联动值
		if (!"".equals(txtLinkType.getText().trim())) {
			if (!super.checkLinkTypeTxtIsOk(lblLinkType, txtLinkType)) {
				res = false;
				return res;
			} else {
				// With a link type, the query template is checked against the link type field;
				// without one it is checked against the business type field, matching the choice
				// made in the query-template listener.
				if (!super.checkQTNameTxtIsOk(lblQueryTemplateName, txtQueryTemplateName, txtLinkType)) {
					res = false;
					return res;
				}
			}
		} else {
			if (!super.checkQTNameTxtIsOk(lblQueryTemplateName, txtQueryTemplateName, txtBtmType)) {
				res = false;
				return res;
			}
		}
		// --------检查必填项--------
		if (!super.checkRequiredIsOk(lblShowExpressionRoot, txtShowExpressionRoot)) {
			res = false;
		} else if (!super.checkRequiredIsOk(lblShowExpression, txtShowExpression)) {
			res = false;
		} else if (!super.checkRequiredIsOk(lblRefTreeSet, txtRefTreeSet)) {
			res = false;
		} else {
			res = true;
		}
		return res;
	}

	public void buildPanel() {
		initUI();
	}

	private void initUI() {
		init();
	}

	private void init() {
		this.setLayout(new BorderLayout());
		add(getCenterDynamicContentPanel(), BorderLayout.CENTER);
	}

	/**
	 * 构建业务类型界面
	 * 
	 * @return
	 */
	private VCIJPanel getCenterDynamicContentPanel() {
		// The field is replaced by the returned wrapper panel, not the inner grid panel.
		palBtmType = initBtmTypePanel();
		return palBtmType;
	}

	/**
	 * 设置业务类型界面
	 * 
	 * @return
	 */
	private VCIJPanel initBtmTypePanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new GridBagLayout());
		// Each row starts at column 1; colIndex++ moves across and the row++ on a row's last
		// component advances. Example: business type label at column 1, text at 2, search at 3,
		// edit at 4, then row becomes 1.
		int row = 0;
		int colIndex = 1;
		pal.add(lblBtmType, new GridBagConstraints(colIndex++, row, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		// Only text fields get weightx 1, so they absorb extra width while labels and buttons keep
		// their preferred size.
		pal.add(txtBtmType, new GridBagConstraints(colIndex++, row, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 1), 0, 0));
		pal.add(btnBtmType, new GridBagConstraints(colIndex++, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnBtmTypeEdit, new GridBagConstraints(colIndex++, row++, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 5), 0, 0));
		colIndex = 1;

		pal.add(lblLinkType, new GridBagConstraints(colIndex++, row, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtLinkType, new GridBagConstraints(colIndex++, row, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 1), 0, 0));
		pal.add(btnLinkType, new GridBagConstraints(colIndex++, row, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnLinkTypeEdit, new GridBagConstraints(colIndex++, row++, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
		colIndex = 1;

		pal.add(lblQueryTemplateName, new GridBagConstraints(colIndex++, row, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtQueryTemplateName, new GridBagConstraints(colIndex++, row, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 1), 0, 0));
		pal.add(btnChooseQT, new GridBagConstraints(colIndex++, row, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnChooseQTEdit, new GridBagConstraints(colIndex++, row++, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 5), 0, 0));
		colIndex = 1;

		pal.add(lblShowExpressionRoot, new GridBagConstraints(colIndex++, row, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		// Spanning 3 columns (2 to 4) lets this field line up with the text-plus-two-buttons rows
		// above.
		pal.add(txtShowExpressionRoot, new GridBagConstraints(colIndex++, row++, 3, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 5), 0, 0));
		colIndex = 1;

		pal.add(lblShowExpression, new GridBagConstraints(colIndex++, row, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtShowExpression, new GridBagConstraints(colIndex++, row++, 3, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 5), 0, 0));
		colIndex = 1;

		pal.add(lblRefTreeSet, new GridBagConstraints(colIndex++, row, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtRefTreeSet, new GridBagConstraints(colIndex++, row++, 3, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 5), 0, 0));
		colIndex = 1;

		// 分隔符
		txtSplitChar.setText(",");
		txtSplitChar.setEditable(false);
		txtSplitChar.setEnabled(false);
		pal.add(lblSplitChar, new GridBagConstraints(colIndex++, row, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtSplitChar, new GridBagConstraints(colIndex++, row++, 3, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 5), 0, 0));
		colIndex = 1;

		// 展开方式默认单级
		expandModeGroup.add(rbtnExpandModeOne);
		expandModeGroup.add(rbtnExpandModeAll);
		// LEADING flow keeps the two radios packed at the left edge of their cell.
		VCIJPanel palRbtnExpandMode = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
		palRbtnExpandMode.add(rbtnExpandModeOne);
		palRbtnExpandMode.add(rbtnExpandModeAll);
		pal.add(lblExpandMode, new GridBagConstraints(colIndex++, row, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		pal.add(palRbtnExpandMode, new GridBagConstraints(colIndex++, row, 3, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 5, 0, 5), 0, 0));
		colIndex = 1;

		// 底部占位，把上面的内容顶到顶部
		pal.add(new VCIJLabel(""), new GridBagConstraints(colIndex, 15, 4, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		// The grid goes inside a scroll pane so a small dialog can still reach every row.
		VCIJPanel palRes = new VCIJPanel(new BorderLayout());
		palRes.add(new VCIJScrollPane(pal));
		return palRes;
	}

	/**
	 * Every listener is both attached to its button and added to the base class action list. The
	 * business type chooser gets the link type and query template fields as dependent fields, and
	 * the link type chooser gets the query template field and the business type field.
	 */
	protected void initBtmTypeActionListener() {
		// 业务类型选择
		BtmTypeChooseActionListener btmTypeChooseActionListener = new BtmTypeChooseActionListener(this,
				super.getOwnedUIComptDesignDialog(), txtBtmType,
				Arrays.asList(new VCIJTextField[] { txtLinkType, txtQueryTemplateName }));
		btnBtmType.addActionListener(btmTypeChooseActionListener);
		super.getActions().add(btmTypeChooseActionListener);

		// 联动树类型选择
		LinkTypeChooseActionListener linkTypeChooseActionListener = new LinkTypeChooseActionListener(this,
				super.getOwnedUIComptDesignDialog(), txtLinkType, Arrays.asList(new VCIJTextField[] { txtQueryTemplateName }),
				txtBtmType);
		btnLinkType.addActionListener(linkTypeChooseActionListener);
		super.getActions().add(linkTypeChooseActionListener);

		// 查询模板选择
		QTChooseActionListener qTChooseActionListener = new QTChooseActionListener(this,
				super.getOwnedUIComptDesignDialog(), txtQueryTemplateName, null, txtLinkType) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// 如果有联动树则联动树业务类型为查询模板所基于的业务类型
				if (!"".equals(TreeComptPanel.this.txtLinkType.getText().trim())) {
					setBtmLinkTypeTextField(TreeComptPanel.this.txtLinkType);
				} else {
					// 如果无联动树则联动树业务类型为业务类型属性
					setBtmLinkTypeTextField(TreeComptPanel.this.txtBtmType);
				}
				super.actionPerformed(e);
			}
		};
		btnChooseQT.addActionListener(qTChooseActionListener);
		super.getActions().add(qTChooseActionListener);

		// 业务类型编辑
		BtmTypeEditActionListener btmTypeEditActionListener = new BtmTypeEditActionListener(this,
				super.getOwnedUIComptDesignDialog(), txtBtmType, null);
		btnBtmTypeEdit.addActionListener(btmTypeEditActionListener);
		super.getActions().add(btmTypeEditActionListener);

		// 链接类型编辑
		LinkTypeEditActionListener linkTypeEditActionListener = new LinkTypeEditActionListener(this,
				super.getOwnedUIComptDesignDialog(), txtLinkType, null);
		btnLinkTypeEdit.addActionListener(linkTypeEditActionListener);
		super.getActions().add(linkTypeEditActionListener);

		// 查询模板编辑
		QTEditActionListener qtEditAction = new QTEditActionListener(this, super.getOwnedUIComptDesignDialog(),
				txtQueryTemplateName, null);
		btnChooseQTEdit.addActionListener(qtEditAction);
		super.getActions().add(qtEditAction);
	}

	/**
	 * Left empty because the link type choose and edit listeners are already wired in
	 * initBtmTypeActionListener.
	 */
	@Override
	protected void initLinkTypeActionListener() {

	}

	/**
	 * 根据树联动参照列定义
	 * 
	 * @param d
	 */
	public void setDataToUISpec(PLDefination d) {
		// A null link type fails the empty-string test and is passed straight to setText.
		txtBtmType.setText(d.getShowType());
		// Link type is only copied when it is not the empty string. An empty link type clears
		// the field.
		if (!"".equals(d.getLinkType())) {
			txtLinkType.setText(d.getLinkType());
		} else {
			txtLinkType.setText("");
		}
		txtQueryTemplateName.setText(d.getTemplateId());
		txtShowExpressionRoot.setText(d.getRootContent());
		txtShowExpression.setText(d.getShowAbs());
		txtRefTreeSet.setText(d.getShowLinkAbs());
		// 未设置分隔符时置为逗号
		if (d.getSeparator() != null && !"".equals(d.getSeparator())) {
			txtSplitChar.setText(d.getSeparator());
		} else {
			txtSplitChar.setText(",");
		}
		// Any value other than "1" or "0", including null, leaves the current radio selection
		// unchanged.
		if ("1".equals(d.getExpandMode())) {
			rbtnExpandModeOne.setSelected(true);
		} else if ("0".equals(d.getExpandMode())) {
			rbtnExpandModeAll.setSelected(true);
		}
	}

	/**
	 * Fills the given definition in place, or a new one when d is null, and returns it.
	 */
	public PLDefination getNewPLDefination(PLDefination d) {
		if (d == null) {
			d = new PLDefination();
		}
		// The business type, link type and template id are stored untrimmed, while the remaining
		// text fields are trimmed.
		d.setShowType(txtBtmType.getText().toString());
		d.setLinkType(txtLinkType.getText().toString());
		d.setTemplateId(txtQueryTemplateName.getText().toString());
		d.setRootContent(txtShowExpressionRoot.getText().trim());
		d.setShowAbs(txtShowExpression.getText().trim());
		d.setShowLinkAbs(txtRefTreeSet.getText().trim());
		d.setSeparator(txtSplitChar.getText().trim());
		// If neither radio were selected, the definition's existing expand mode would be kept; a
		// loaded "1" round-trips back to "1".
		if (rbtnExpandModeOne.isSelected()) {
			d.setExpandMode("1");
		} else if (rbtnExpandModeAll.isSelected()) {
			d.setExpandMode("0");
		}
		return d;
	}
}

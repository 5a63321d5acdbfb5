/*
 * Edits the settings of a table component in the component design dialog. The user picks one of
 * two search targets: the object's own attributes or a linked object's attributes. buildPanel lays
 * out two radio buttons above a holder panel whose center is swapped between two prebuilt
 * sub-panels, one per target, each holding type, template and query-template fields with choose
 * and edit buttons. initBtmTypeActionListener and initLinkTypeActionListener wire those buttons to
 * listeners and register each listener in the base class's action list. setDataToUISpec fills the
 * fields from a PLDefination, getNewPLDefination writes them back with search target "1" or "2",
 * and checkInputIsOk validates only the side whose radio button is selected.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.BtmTypeChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.BtmTypeEditActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.LinkTypeChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.LinkTypeEditActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.PortalVIChooseActionListener;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.PortalVIEditActionListener;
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
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;

/**
 * 本对象属性、关联对象属性 表格专用编辑面板
 */
public class TableComptPanel extends BaseComptPanel {

	private static final long serialVersionUID = -4327897738306488347L;
	
	// 查询类型：本对象属性、关联对象属性
	private VCIJLabel lblSearchType = new VCIJLabel("搜索类型");
	/**
	 * Makes the two radio buttons mutually exclusive, so selecting one clears the other; the
	 * buttons are added to it in getNorthSearchTypePanel.
	 */
	private ButtonGroup searchTypeGroup = new ButtonGroup();
	private VCIJRadioButton rbtnBtmType = new VCIJRadioButton("本对象属性");
	private VCIJRadioButton rbtnLinkType = new VCIJRadioButton("关联对象属性");

	/**
	 * Tells the template choose and edit listeners which component kind they serve, so the
	 * templates they handle are table templates.
	 */
	protected PortalVIType getPortalVIType() {
		return PortalVIType.Table;
	}

	// 本对象属性Panel
	private VCIJPanel palBtmType = new VCIJPanel();
	// 源对象
	private VCIJLabel lblBtmType = new VCIJLabel("源对象");
	/**
	 * Source type of the own-attributes side; the template and query-template listeners and checks
	 * also receive this field as the type they depend on.
	 */
	private VCIJTextField txtBtmType = new VCIJTextField(true);
	private VCIJButton btnBtmType = VCISwingUtil.createVCIJButton("btmType", "", "", "search.png");
	private VCIJButton btnBtmTypeEdit = VCISwingUtil.createVCIJButton("btmTypeEdit", "", "", "edit.png");
	// 选择模板
	private VCIJLabel lblChoosePortalVI = new VCIJLabel("选择模板");
	/**
	 * Template of the own-attributes side; it maps to the PLDefination template id in both
	 * setDataToUISpec and getNewPLDefination.
	 */
	private VCIJTextField txtChoosePortalVI = new VCIJTextField(true);
	private VCIJButton btnChoosePortalVI = VCISwingUtil.createVCIJButton("choosePortalVI", "", "", "search.png");
	private VCIJButton btnChoosePortalVIEdit = VCISwingUtil.createVCIJButton("choosePortalVIEdit", "", "", "edit.png");
	// 查询模板名字
	private VCIJLabel lblQueryTemplateName = new VCIJLabel("查询模板");
	/**
	 * Query template name of the own-attributes side; it maps to the PLDefination query template
	 * name.
	 */
	private VCIJTextField txtQueryTemplateName = new VCIJTextField(false);
	// 选择查询模板
	private VCIJButton btnChooseQT = VCISwingUtil.createVCIJButton("choosePortalVI", "", "", "search.png");
	private VCIJButton btnChooseQTEdit = VCISwingUtil.createVCIJButton("choosePortalVIEdit", "", "", "edit.png");
	
	// 关联类型Panel
	private VCIJPanel palLinkType = new VCIJPanel();
	// 目标对象
	private VCIJLabel lblBtmTypeTarget = new VCIJLabel("目标对象");
	/**
	 * Target type of the linked side; it is stored as the PLDefination show type, the same
	 * property the source type field fills on the other side.
	 */
	private VCIJTextField txtBtmTypeTarget = new VCIJTextField(true);
	private VCIJButton btnBtmTypeTarget = VCISwingUtil.createVCIJButton("btmTypeTarget", "", "", "search.png");
	private VCIJButton btnBtmTypeTargetEdit = VCISwingUtil.createVCIJButton("btmTypeTargetEdit", "", "", "edit.png");
	// 链接类型
	private VCIJLabel lblLinkType = new VCIJLabel("链接类型");
	/**
	 * Link type of the linked side; here it, not the target type, is the type handed to the
	 * template and query-template listeners and checks.
	 */
	private VCIJTextField txtLinkType = new VCIJTextField(true);
	private VCIJButton btnLinkType = VCISwingUtil.createVCIJButton("linkType", "", "", "search.png");
	private VCIJButton btnLinkTypeEdit = VCISwingUtil.createVCIJButton("LinkTypeTargetEdit", "", "", "edit.png");
	// 选择模板
	private VCIJLabel lblChoosePortalVILinkType = new VCIJLabel("选择模板");
	/**
	 * Template of the linked side; it shares the PLDefination template id with txtChoosePortalVI,
	 * and which one is read depends on the selected radio button.
	 */
	private VCIJTextField txtChoosePortalVILinkType = new VCIJTextField(true);
	private VCIJButton btnChoosePortalVILinkType = VCISwingUtil.createVCIJButton("choosePortalVILinkType", "", "",
			"search.png");
	private VCIJButton btnChoosePortalVIEditLinkType = VCISwingUtil.createVCIJButton("choosePortalVIEditLinkType", "",
			"", "edit.png");
	// 查询模板名字
	private VCIJLabel lblQueryTemplateNameLinkType = new VCIJLabel("查询模板");
	private VCIJTextField txtQueryTemplateNameLinkType = new VCIJTextField(false);
	// 选择查询模板
	private VCIJButton btnChooseQTLinkType = VCISwingUtil.createVCIJButton("chooseQTLinkType", "", "", "search.png");
	private VCIJButton btnChooseQTEditLinkType = VCISwingUtil.createVCIJButton("chooseQTEditLinkType", "", "",
			"edit.png");
	
	// 根据查询类型 动态加载Panel
	private VCIJPanel dynamicContentPanel = new VCIJPanel(new BorderLayout());
	
	/**
	 * The constructor itself only hands the owning dialog to the base class; the widgets are laid
	 * out in buildPanel.
	 */
	public TableComptPanel(UIComptDesignDialog ownedUIComptDesignDialog) {
		super(ownedUIComptDesignDialog);
	}

	/**
	 * Returns false when neither radio button is selected, otherwise the result of the check chain
	 * for the selected side.
	 */
	@Override
	public boolean checkInputIsOk() {
		boolean res = false;
		if (rbtnBtmType.isSelected()) {
			res = checkBtmTypeInputIsOk();
		} else if (rbtnLinkType.isSelected()) {
			res = checkLinkTypeInputIsOk();
		}
		return res;
	}
	
	/**
	 * Runs the base-class checks in a fixed order, source type, then template, then query template
	 * name, and stops at the first failure. The template and query-template checks also get the
	 * source type field, since their values depend on it.
	 */
	private boolean checkBtmTypeInputIsOk() {
		boolean res = false;
		if (!super.checkBtmTypeTxtIsOk(lblBtmType, txtBtmType)) {
			res = false;
		} else if (!super.checkPortalVITxtIsOk(lblChoosePortalVI, txtChoosePortalVI, txtBtmType)) {
			res = false;
		} else if (!super.checkQTNameTxtIsOk(lblQueryTemplateName, txtQueryTemplateName, txtBtmType)) {
			res = false;
		} else {
			res = true;
		}
		return res;
	}
	
	/**
	 * Same chain for the linked side, except the first check is on the target type while the
	 * template and query-template checks take the link type field as their type.
	 */
	private boolean checkLinkTypeInputIsOk() {
		boolean res = false;
		if (!super.checkBtmTypeTxtIsOk(lblBtmTypeTarget, txtBtmTypeTarget)) {
			res = false;
		} else if (!super.checkPortalVITxtIsOk(lblChoosePortalVILinkType, txtChoosePortalVILinkType, txtLinkType)) {
			res = false;
		} else if (!super.checkQTNameTxtIsOk(lblQueryTemplateNameLinkType, txtQueryTemplateNameLinkType, txtLinkType)) {
			res = false;
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * Builds the whole layout through initUI and init; the sub-panels, radio buttons and their
	 * listeners do not exist until this runs.
	 */
	@Override
	public void buildPanel() {
		initUI();
	}
	
	private void initUI() {
		/* ************************************ 表格模板设置面板 ************************************ 
		// 上面 ： 查询目标设置：本对象属性、关联对象属性
		// 下面 ：该对象或关联对象对应模板、查询模板设置
		*/
		// 面板分两个部分：上：查询类型；下：动态内容
		/*——————————————————————————————————————————————————————*/
		// |			查询类型				    |
		// |——————————————————————————————————————————————————|
		// |	  										|
		// |			动态内容					   |
		// |										  | 
		// |										  | 
		// |										  | 
		// |										  |
		// |										  |
		// |										  |
		/*——————————————————————————————————————————————————————*/
		
		init();
		
	}
	
	/**
	 * The north panel must be added before the center one: getNorthSearchTypePanel attaches the
	 * radio listeners, and getCenterDynamicContentPanel relies on doClick firing them to fill the
	 * holder, which would otherwise stay empty.
	 */
	private void init() {
		setLayout(new BorderLayout());
		add(getNorthSearchTypePanel(), BorderLayout.NORTH);
		add(getCenterDynamicContentPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * Puts the label and the two radio buttons in one grid row (columns 1 to 3) and also registers
	 * the buttons with the group and the shared listener.
	 */
	private VCIJPanel getNorthSearchTypePanel() {
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		searchTypeGroup.add(rbtnBtmType);
		searchTypeGroup.add(rbtnLinkType);
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.insets = new Insets(5, 10, 0, 5);
		gbc.gridx = 1;
		gbc.gridy = 0;
		pal.add(lblSearchType, gbc);
		
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 8, 0, 5);
		gbc.gridx = 2;
		gbc.gridy = 0;
		pal.add(rbtnBtmType, gbc);
		
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 0, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 0;
		pal.add(rbtnLinkType, gbc);
		
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 0, 0, 5);
		gbc.gridx = 4;
		gbc.gridy = 0;
		// The empty label in the last column takes all extra width (weightx 1.0), so the label and
		// buttons stay packed to the left.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pal.add(new VCIJLabel(), gbc);
		
		// One listener serves both buttons; it tells them apart by the tag stored with setObj.
		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rbtn_actionPerformed(e);
			}
		};
		// These tags, "btm" and "linktype", are what rbtn_actionPerformed reads back and compares
		// with lastRbtnType.
		rbtnBtmType.setObj("btm");
		rbtnLinkType.setObj("linktype");
		rbtnBtmType.addActionListener(al);
		rbtnLinkType.addActionListener(al);
		
		return pal;
	}
	
	/**
	 * Compared with the clicked button's tag in rbtn_actionPerformed; the empty string counts as
	 * no earlier choice, so a click in that state always swaps the panel.
	 */
	private String lastRbtnType = "";
	
	/**
	 * Casts the event source to VCIJRadioButton and its tag to String, so both buttons must keep a
	 * String tag. When lastRbtnType is empty or differs from the tag, any popup opened through the
	 * base class is hidden first, then the content is swapped.
	 */
	private void rbtn_actionPerformed(ActionEvent e) {
		VCIJRadioButton rbtn = (VCIJRadioButton)(e.getSource());
		String rbtnObj = (String)(rbtn.getObj());
		if ("".equals(lastRbtnType) || !rbtnObj.equals(lastRbtnType)) {
			// 隐藏弹出框
			super.hidePopupDialog();
			this.changeDyanmicContentPanel(rbtnObj);
		}
	}
	
	/**
	 * Chooses the sub-panel from which radio button is currently selected. For example, after
	 * setDataToUISpec selects the link button for search target "2", palLinkType is put in the
	 * holder.
	 */
	private void changeDyanmicContentPanel(String rbtnObj) {
		VCIJPanel pal = new VCIJPanel();
		if (rbtnBtmType.isSelected()) {
			pal = palBtmType;
		} else {
			pal = palLinkType;
		}
		// Clearing first leaves exactly one sub-panel in the holder; without it the old sub-panel
		// would remain a child even though BorderLayout shows only the last one added to CENTER.
		dynamicContentPanel.removeAll();
		dynamicContentPanel.add(pal, BorderLayout.CENTER);
		// The refresh makes Swing lay out and repaint the swapped contents; without it the old
		// sub-panel can stay on screen.
		dynamicContentPanel.updateUI();
	}
	
	/**
	 * Both sub-panels are built once here and reused on every swap, so values typed on one side
	 * survive switching to the other and back.
	 */
	private VCIJPanel getCenterDynamicContentPanel() {
		dynamicContentPanel = new VCIJPanel(new BorderLayout());
		palBtmType = initBtmTypePanel();
		palLinkType = initLinkTypePanel();
		rbtnBtmType.setSelected(true);
		// doClick fires the action listener, which is what actually puts palBtmType into the
		// holder; setSelected alone fires no action event. This makes the own-attributes side the
		// default after build.
		rbtnBtmType.doClick();
		return dynamicContentPanel;
	}
	
	// 本对象属性设置Panel
	private VCIJPanel initBtmTypePanel() {
		// Three rows, each a label, field, choose button and edit button in columns 1 to 4; the
		// fields carry weightx 1.0 and fill horizontally, so they absorb the extra width.
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new GridBagLayout());
		
		pal.add(lblBtmType,
				new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtBtmType,
				new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 1), 0, 0));
		pal.add(btnBtmType,
				new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnBtmTypeEdit,
				new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 5), 0, 0));
		// 选择模板
		pal.add(lblChoosePortalVI,
				new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtChoosePortalVI,
				new GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 5, 0, 1), 0, 0));
		pal.add(btnChoosePortalVI,
				new GridBagConstraints(3, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnChoosePortalVIEdit,
				new GridBagConstraints(4, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		// 查询模板名字
		pal.add(lblQueryTemplateName,
				new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtQueryTemplateName,
				new GridBagConstraints(2, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 5, 0, 1), 0, 0));
		pal.add(btnChooseQT,
				new GridBagConstraints(3, 2, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnChooseQTEdit,
				new GridBagConstraints(4, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		// 填充
		pal.add(new VCIJLabel(""),
				new GridBagConstraints(1, 15, 4, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 0), 0, 0));
		
		// The filler label on row 15, weighted 1.0 both ways, takes the leftover space and keeps
		// the rows above pinned to the top. The grid is wrapped in a scroll pane so every row
		// stays reachable in a small dialog.
		VCIJPanel palRes = new VCIJPanel(new BorderLayout());
		palRes.add(new VCIJScrollPane(pal));
		return palRes;
	}
	
	// 链接类型设置Panel
	private VCIJPanel initLinkTypePanel() {
		// Same layout as initBtmTypePanel with an extra link type row, giving four rows; its
		// filler sits on row 14.
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new GridBagLayout());
		
		// 目标类型
		pal.add(lblBtmTypeTarget,
				new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtBtmTypeTarget,
				new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 1), 0, 0));
		pal.add(btnBtmTypeTarget,
				new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnBtmTypeTargetEdit,
				new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 5), 0, 0));
		// 关联类型
		pal.add(lblLinkType,
				new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtLinkType,
				new GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 5, 0, 1), 0, 0));
		pal.add(btnLinkType,
				new GridBagConstraints(3, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnLinkTypeEdit,
				new GridBagConstraints(4, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		// 选择模板
		pal.add(lblChoosePortalVILinkType,
				new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtChoosePortalVILinkType,
				new GridBagConstraints(2, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 5, 0, 1), 0, 0));
		pal.add(btnChoosePortalVILinkType,
				new GridBagConstraints(3, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnChoosePortalVIEditLinkType,
				new GridBagConstraints(4, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		// 查询模板名字
		pal.add(lblQueryTemplateNameLinkType,
				new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		pal.add(txtQueryTemplateNameLinkType,
				new GridBagConstraints(2, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 5, 0, 1), 0, 0));
		pal.add(btnChooseQTLinkType,
				new GridBagConstraints(3, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
		pal.add(btnChooseQTEditLinkType,
				new GridBagConstraints(4, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 0, 0), 0, 0));
		
		// 填充
		pal.add(new VCIJLabel(""),
				new GridBagConstraints(1, 14, 4, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		
		VCIJPanel palRes = new VCIJPanel(new BorderLayout());
		palRes.add(new VCIJScrollPane(pal));
		return palRes;
	}

	
	/**
	 * Each listener is attached to its button and also added to the base class's getActions list.
	 * The type chooser gets the template and query-template fields as its list of dependents. The
	 * template and query-template choosers get txtBtmType as the type they work from.
	 */
	@Override
	protected void initBtmTypeActionListener() {
		// 源对象选择按钮:BtmTypeChooseActionListener
		BtmTypeChooseActionListener btmTypeChooseActionListener = new BtmTypeChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtBtmType, Arrays.asList(txtChoosePortalVI, txtQueryTemplateName));
		btnBtmType.addActionListener(btmTypeChooseActionListener);
		super.getActions().add(btmTypeChooseActionListener);
		
		// 选择模板按钮:PortalVIChooseActionListener
		PortalVIChooseActionListener portalVIChooseActionListener = new PortalVIChooseActionListener(
				this, super.getOwnedUIComptDesignDialog(), txtChoosePortalVI, null, txtBtmType, getPortalVIType());
		btnChoosePortalVI.addActionListener(portalVIChooseActionListener);
		super.getActions().add(portalVIChooseActionListener);
		
		// 查询模板选择按钮:QTChooseActionListener
		QTChooseActionListener qTChooseActionListener = new QTChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtQueryTemplateName, null, txtBtmType);
		btnChooseQT.addActionListener(qTChooseActionListener);
		super.getActions().add(qTChooseActionListener);
		
		// 源对象: 编辑按钮 BtmTypeEditActionListener
		BtmTypeEditActionListener btmTypeEditActionListener = new BtmTypeEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtBtmType, null);
		btnBtmTypeEdit.addActionListener(btmTypeEditActionListener);
		super.getActions().add(btmTypeEditActionListener);
		
		// 选择模板：编辑按钮 PortalVIEditActionListener
		PortalVIEditActionListener portalVIEditActionListener = new PortalVIEditActionListener(this, super.getOwnedUIComptDesignDialog(), 
				txtChoosePortalVI, null, txtBtmType, getPortalVIType(), PortalVITypeFlag.BtmType);
		// PortalVITypeFlag.BtmType marks this as the own-attributes template editor; the linked
		// side passes PortalVITypeFlag.LinkType instead.
		btnChoosePortalVIEdit.addActionListener(portalVIEditActionListener);
		super.getActions().add(portalVIEditActionListener);
		
		// 查询模板： 编辑按钮 QTEditActionListener
		QTEditActionListener qtEditAction = new QTEditActionListener(this, super.getOwnedUIComptDesignDialog(),
				txtQueryTemplateName, null);// 选择查询模板时，不需要传递txtBtmType文本框
		// The query-template editor gets only its own field and null, with no type field, unlike
		// the query-template chooser above.
		btnChooseQTEdit.addActionListener(qtEditAction);
		super.getActions().add(qtEditAction);
		
	}
	
	/**
	 * Same wiring for the linked side, plus a choose and edit pair for the link type. The target
	 * chooser lists link type, template and query template as its dependents. The link type
	 * chooser lists template and query template and also receives the target field, so choices
	 * flow from target to link type to templates.
	 */
	@Override
	protected void initLinkTypeActionListener() {
		// 目标对象选择按钮:BtmTypeChooseActionListener
		BtmTypeChooseActionListener btmTypeChooseActionListener = new BtmTypeChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtBtmTypeTarget, Arrays.asList(txtLinkType, txtChoosePortalVILinkType, txtQueryTemplateNameLinkType));
		btnBtmTypeTarget.addActionListener(btmTypeChooseActionListener);
		super.getActions().add(btmTypeChooseActionListener);
		
		// 链接类型选择按钮:LinkTypeChooseActionListener
		LinkTypeChooseActionListener linkTypeChooseActionListener = new LinkTypeChooseActionListener(this, super.getOwnedUIComptDesignDialog(), 
				txtLinkType, Arrays.asList(txtChoosePortalVILinkType, txtQueryTemplateNameLinkType), txtBtmTypeTarget);
		btnLinkType.addActionListener(linkTypeChooseActionListener);
		super.getActions().add(linkTypeChooseActionListener);
		
		// 选择模板按钮:PortalVIChooseActionListener
		PortalVIChooseActionListener portalVIChooseActionListener = new PortalVIChooseActionListener(
				this, super.getOwnedUIComptDesignDialog(), txtChoosePortalVILinkType, null, txtLinkType, getPortalVIType());
		// Here the template chooser takes txtLinkType as its source type, matching the template
		// check in checkLinkTypeInputIsOk.
		btnChoosePortalVILinkType.addActionListener(portalVIChooseActionListener);
		super.getActions().add(portalVIChooseActionListener);
		
		// 查询模板按钮:QTChooseActionListener
		QTChooseActionListener qTChooseActionListener = new QTChooseActionListener(this, super.getOwnedUIComptDesignDialog(), txtQueryTemplateNameLinkType, null, txtLinkType);
		btnChooseQTLinkType.addActionListener(qTChooseActionListener);
		super.getActions().add(qTChooseActionListener);
		
		// 目标对象编辑按钮：BtmTypeEditActionListener
		BtmTypeEditActionListener btmTypeEditActionListener = new BtmTypeEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtBtmTypeTarget, null);
		btnBtmTypeTargetEdit.addActionListener(btmTypeEditActionListener);
		super.getActions().add(btmTypeEditActionListener);
		
		// 链接类型编辑按钮：LinkTypeEditActionListener
		LinkTypeEditActionListener linkTypeEditActionListener = new LinkTypeEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtLinkType, null);
		btnLinkTypeEdit.addActionListener(linkTypeEditActionListener);
		super.getActions().add(linkTypeEditActionListener);
		
		// 选择模板编辑按钮：PortalVIEditActionListener
		PortalVIEditActionListener portalVIEditActionListener = new PortalVIEditActionListener(this, super.getOwnedUIComptDesignDialog(), txtChoosePortalVILinkType, null, txtLinkType, getPortalVIType(), PortalVITypeFlag.LinkType);
		btnChoosePortalVIEditLinkType.addActionListener(portalVIEditActionListener);
		super.getActions().add(portalVIEditActionListener);
		
		// 查询模板：编辑按钮QTEditActionListener
		QTEditActionListener qtEditAction = new QTEditActionListener(this, super.getOwnedUIComptDesignDialog(),
				txtQueryTemplateNameLinkType, null); // 选择查询模板时，不需要传递txtLinkType文本框
		this.btnChooseQTEditLinkType.addActionListener(qtEditAction);
		super.getActions().add(qtEditAction);
	}
	
	/**
	 * Loads a saved definition: "1" selects the own-attributes side and "2" the linked side. Any
	 * other value, including null, changes nothing. doClick runs before setText, so the right
	 * sub-panel is shown first. For example, "2" shows palLinkType, then fills target, link type,
	 * template and query template from d.
	 */
	@Override
	public void setDataToUISpec(PLDefination d) {
		if ("1".equals(d.getSearchTarger())) {
			rbtnBtmType.setSelected(true);
			rbtnBtmType.doClick();
			txtBtmType.setText(d.getShowType());
			txtChoosePortalVI.setText(d.getTemplateId());
			txtQueryTemplateName.setText(d.getQueryTemplateName());
		} else if ("2".equals(d.getSearchTarger())) {
			rbtnLinkType.setSelected(true);
			rbtnLinkType.doClick();
			txtBtmTypeTarget.setText(d.getShowType());
			txtLinkType.setText(d.getLinkType());
			txtChoosePortalVILinkType.setText(d.getTemplateId());
			txtQueryTemplateNameLinkType.setText(d.getQueryTemplateName());
		}
	}
	
	/**
	 * Writes the selected side into d and returns it, creating a new PLDefination when d is null.
	 * Only the listed properties are set, so a passed-in d keeps the others it already had. For
	 * instance, the own-attributes branch sets no link type.
	 */
	@Override
	public PLDefination getNewPLDefination(PLDefination d) {
		if (d == null) {
			d = new PLDefination();
		}
		if (rbtnBtmType.isSelected()) { // 本对象属性
			d.setSearchTarger("1");
			// The own-attributes branch trims whitespace from each value, while the linked branch
			// below stores each text as typed.
			d.setShowType(txtBtmType.getText().toString().trim());
			d.setTemplateId(txtChoosePortalVI.getText().toString().trim());
			d.setQueryTemplateName(txtQueryTemplateName.getText().toString().trim());
		} else if (rbtnLinkType.isSelected()) { // 关联对象属性
			d.setSearchTarger("2");
			d.setShowType(txtBtmTypeTarget.getText().toString());
			d.setLinkType(txtLinkType.getText().toString());
			d.setTemplateId(txtChoosePortalVILinkType.getText().toString());
			d.setQueryTemplateName(txtQueryTemplateNameLinkType.getText().toString());
		}
		return d;
	}
}

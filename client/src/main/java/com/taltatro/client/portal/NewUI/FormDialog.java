/*
 * Modal Swing dialog that edits the single form-type page definition attached to one page layout.
 * The constructor builds the grid of radio buttons and combo boxes, then wires the listeners. It
 * then fills the source-object combo from BtmProvider's business types and loads any stored
 * definition from the service before showing itself. Loading sets plPageDefinationID and
 * pldefination. Saving turns the widget state into a PLDefination text and either updates the
 * loaded record or saves a new one. Delete removes the record identified by plPageDefinationID.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.portal.constants.TemplateTypeConstants;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Form设计窗口
 * @ClassName: FormDialog
 */
public class FormDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private JButton okButton;
	private JButton cancelButton;
	private JLabel label;
	private ButtonGroup bg = new ButtonGroup();
	private ButtonGroup bg1 = new ButtonGroup();
	private JRadioButton genralRdb;
	private JLabel label_1;
	private JRadioButton rootRdb;
	private JLabel label_2;
	private JComboBox rootObjCom;
	private JLabel label_3;
	private JComboBox rootObjSelectCom;
	/**
	 * Layout whose plOId is both the lookup key in initData and the plTabPageOId written on save
	 * or update.
	 */
	private PLUILayout plpagelayoutdefination;
	/**
	 * Id of the form definition found by initData; stays null when none was found.
	 */
	private String plPageDefinationID;
	/**
	 * Non-null only after initData found a form record; the save button uses it to choose edit()
	 * over save().
	 */
	private PLDefination pldefination;
	private JButton delBtn;
	private JButton button;
	private String btmName;
	/**
	 * Area key handed to ButtonDialog so the button designer works on this form's buttons.
	 */
	private static String buttonArea="form";

	/**
	 * Create the dialog.
	 */
	public FormDialog(PLUILayout plpagelayoutdefination, String btmName) {
		// Modal with the logon frame as owner, so setVisible(true) at the end blocks the
		// constructor until the dialog is disposed.
		super(LogonApplication.frame, true);
		this.setTitle("form设计窗口");
		this.plpagelayoutdefination = plpagelayoutdefination;
		this.btmName = btmName;
		setBounds(100, 100, 450, 300);
		init();
		// Listeners are registered before the combos are filled. The setSelectedItem calls in
		// initRootObjCom and initData therefore fire the source-object listener and load the
		// matching template list.
		actionListener();
		initRootObjCom();
		initData();
		// Runs after setBounds so centering uses the final 450x300 size.
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void init() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		// Only column 3 has weight 1.0, so it takes all extra width and the combos stretch; the
		// trailing Double.MIN_VALUE is GridBagLayout's filler entry.
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		label = new JLabel("模板类型");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		contentPanel.add(label, gbc_label);

		genralRdb = new JRadioButton("普通模板");
		GridBagConstraints gbc_radioButton = new GridBagConstraints();
		gbc_radioButton.insets = new Insets(0, 0, 5, 0);
		gbc_radioButton.gridx = 3;
		gbc_radioButton.gridy = 0;
		contentPanel.add(genralRdb, gbc_radioButton);

		label_1 = new JLabel("搜索类型");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 1;
		contentPanel.add(label_1, gbc_label_1);

		rootRdb = new JRadioButton("本对象属性");
		GridBagConstraints gbc_radioButton_1 = new GridBagConstraints();
		gbc_radioButton_1.insets = new Insets(0, 0, 5, 0);
		gbc_radioButton_1.gridx = 3;
		gbc_radioButton_1.gridy = 1;
		contentPanel.add(rootRdb, gbc_radioButton_1);
		// Each radio button sits alone in its own group and nothing here clears either group. Once
		// selected, both stay selected, so the isSelected branches in edit() and save() are taken.
		genralRdb.setSelected(true);
		rootRdb.setSelected(true);
		bg.add(genralRdb);
		bg1.add(rootRdb);
		label_2 = new JLabel("源对象");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 1;
		gbc_label_2.gridy = 2;
		contentPanel.add(label_2, gbc_label_2);

		rootObjCom = new JComboBox();
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 3;
		gbc_comboBox.gridy = 2;
		contentPanel.add(rootObjCom, gbc_comboBox);

		label_3 = new JLabel("选择模板");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 0, 5);
		gbc_label_3.gridx = 1;
		gbc_label_3.gridy = 3;
		contentPanel.add(label_3, gbc_label_3);

		rootObjSelectCom = new JComboBox();
		GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
		gbc_comboBox_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_1.gridx = 3;
		gbc_comboBox_1.gridy = 3;
		contentPanel.add(rootObjSelectCom, gbc_comboBox_1);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				button = new JButton("按钮设计");
				buttonPane.add(button);
			}
			{
				delBtn = new JButton("删除");
				buttonPane.add(delBtn);
			}
			{
				okButton = new JButton("保存");
				buttonPane.add(okButton);
			}
			{
				cancelButton = new JButton("关闭");
				buttonPane.add(cancelButton);
			}
		}
	}

	private void actionListener() {
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				new ButtonDialog(null, plpagelayoutdefination,buttonArea);
			}
			
		});
		rootObjCom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears the old template list first so templates from a previously chosen type
				// never remain.
				rootObjSelectCom.removeAllItems();
				String typeName = (String) rootObjCom.getSelectedItem();
				try {
					PortalVI[] portalViInfos = UITools.getService().getPortalVIArrayByTypeName(typeName);
					for (int i = 0; i < portalViInfos.length; i++) {
						// Only entries with viType 1 are offered; other view types of the same
						// type name are skipped.
						if (portalViInfos[i].viType == 1) {
							rootObjSelectCom.addItem(portalViInfos[i].viName);
						}
					}
				} catch (PLException e1) {
					// On a service error the template list is left empty and the dialog stays
					// usable.
					e1.printStackTrace();
				}
				rootObjSelectCom.updateUI();
			}
		});
		delBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only plOId is set, so deletion is keyed solely on the id loaded by initData.
				PLPageDefination define= new PLPageDefination();
				define.plOId=plPageDefinationID;
				try {
					UITools.getService().deletePLPageDefination(define);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				// The dialog closes whether or not the delete call threw.
				dispose();
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (pldefination != null) {
					edit();
				} else {
					save();
				}
				// The dialog closes only when the save or update succeeds; on failure it stays
				// open and the error is shown.
			}

			private void edit() {
				PLPageDefination plPageDefination = new PLPageDefination();
				// Reuses the loaded id so the service updates the existing record instead of
				// creating another.
				plPageDefination.plOId = plPageDefinationID;
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 2;
				PLDefination pldef = new PLDefination();
				if (genralRdb.isSelected()) {
					pldef.setTemplateType("1");
					if (rootRdb.isSelected()) {
						pldef.setSearchTarger("1");
						// String.valueOf turns a null selection into the text "null", which is
						// what gets stored in that case.
						pldef.setShowType(String.valueOf(rootObjCom.getSelectedItem()));
						pldef.setTemplateId(String.valueOf(rootObjSelectCom.getSelectedItem()));
					}
				} 
				try {
					plPageDefination.plDefination = UITools.getPLDefinationText(pldef);
					UITools.getService().updatePLPageDefination(plPageDefination);
					dispose();
				} catch (Throwable e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(FormDialog.this, "保存失败：" + e1.getMessage());
				}
			}

			private void save() {
				PLPageDefination plPageDefination = new PLPageDefination();
				// A freshly generated object id identifies the new record.
				plPageDefination.plOId = ObjectUtility.getNewObjectID36();
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 2;
				PLDefination pldef = new PLDefination();
				if (genralRdb.isSelected()) {
					pldef.setTemplateType("1");
					if (rootRdb.isSelected()) {
						pldef.setSearchTarger("1");
						pldef.setShowType(String.valueOf(rootObjCom.getSelectedItem()));
						pldef.setTemplateId(String.valueOf(rootObjSelectCom.getSelectedItem()));
					}
				} 
				
				try {
					plPageDefination.plDefination = UITools.getPLDefinationText(pldef);
					UITools.getService().savePLPageDefination(plPageDefination);
					dispose();
				} catch (Throwable e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(FormDialog.this, "保存失败：" + e1.getMessage());
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	private void initRootObjCom() {
		// The blank first entry lets the combo show no type. If btmName is absent from the list,
		// setSelectedItem on this non-editable combo leaves the selection unchanged.
		rootObjCom.addItem("");
		// Business types come from the client-side BtmProvider; their names must match what
		// getPortalVIArrayByTypeName expects.
		BizType[] BizTypes = BtmProvider.getInstance().getAllBtmItems();
		for (int i = 0; i < BizTypes.length; i++) {
			rootObjCom.addItem(BizTypes[i].name);
		}
		rootObjCom.setSelectedItem(btmName);
	}

	private void initData() {
		try {
			PLPageDefination[] plpagedefinations = UITools.getService().getPLPageDefinationsByPageContextOId(
					plpagelayoutdefination.plOId);

			// Every definition of the page is scanned. If several are form-type, the last one wins
			// for both the id and pldefination.
			for (int j = 0; j < plpagedefinations.length; j++) {
				if (plpagedefinations[j].plType == TemplateTypeConstants.FORM.intValue()) {
					plPageDefinationID = plpagedefinations[j].plOId;
					PLDefination plDef = UITools.getPLDefination(plpagedefinations[j].plDefination);
					// Widgets are restored only for template type "1" with search target "1".
					// Other values still set pldefination, so saving then takes the update path.
					if("1".equals(plDef.getTemplateType())) {
						genralRdb.setSelected(true);
						if("1".equals(plDef.getSearchTarger())) {
							rootRdb.setSelected(true);
							// Selecting the stored show type fires the source-object listener.
							// That listener refills the template combo before the stored template
							// id is selected on the next line.
							rootObjCom.setSelectedItem(plDef.getShowType());
							rootObjSelectCom.setSelectedItem(plDef.getTemplateId());
						}
					}
					pldefination = plDef;
				}
			}
		} catch (PLException e1) {
			e1.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}

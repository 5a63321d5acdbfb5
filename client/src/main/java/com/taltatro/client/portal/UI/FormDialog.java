/*
 * A modal Swing dialog for editing the form-type page definition attached to one UI layout. The
 * constructor builds the widgets and wires the listeners. It then fills the source-object combo
 * with every business type and loads any existing form definition for the layout before showing
 * the dialog. Picking a source object reloads the template combo from the service. Saving updates
 * the loaded definition or creates a new one, and deleting removes it by the id that the load
 * found.
 */
package com.taltatro.client.portal.UI;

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
	 * Layout being designed; its plOId is both the key for loading definitions and the
	 * plTabPageOId written on save.
	 */
	private PLUILayout plpagelayoutdefination;
	/**
	 * Id of the form definition found by initData; edit and delete reuse it, and it stays null
	 * when none was found.
	 */
	private String plPageDefinationID;
	/**
	 * Non-null only after initData found a form definition, and that switches the save button from
	 * creating a record to updating one.
	 */
	private PLDefination pldefination;
	private JButton delBtn;
	private JButton button;
	private String btmName;
	
	/**
	 * Area key passed to ButtonDialog so the buttons it designs belong to the form area.
	 */
	private static String buttonArea = "form";
	/**
	 * Create the dialog.
	 */
	public FormDialog(PLUILayout plpagelayoutdefination,String btmName) {
		// Modal and owned by the application frame, so input to the main window is blocked while
		// this dialog is open.
		super(LogonApplication.frame, true);
		this.setTitle("form设计窗口");
		this.plpagelayoutdefination = plpagelayoutdefination;
		this.btmName = btmName;
		setBounds(100, 100, 450, 300);
		// The listeners must be in place before initRootObjCom and initData, because their
		// setSelectedItem calls fire the source combo's listener and that is what fills the
		// template combo.
		init();
		actionListener();
		initRootObjCom();
		initData();
		this.setLocationRelativeTo(null);
		// On a modal dialog this call blocks, so the constructor returns only after the dialog is
		// disposed.
		this.setVisible(true);
	}

	private void init() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		// Labels sit in column 1 and inputs in column 3; only column 3 has weight, so the combos
		// take any extra width.
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		{
			label = new JLabel("模板类型");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 0;
			contentPanel.add(label, gbc_label);
		}
		{
			genralRdb = new JRadioButton("普通模板");
			GridBagConstraints gbc_radioButton = new GridBagConstraints();
			gbc_radioButton.insets = new Insets(0, 0, 5, 0);
			gbc_radioButton.gridx = 3;
			gbc_radioButton.gridy = 0;
			contentPanel.add(genralRdb, gbc_radioButton);
		}
		{
			label_1 = new JLabel("搜索类型");
			GridBagConstraints gbc_label_1 = new GridBagConstraints();
			gbc_label_1.insets = new Insets(0, 0, 5, 5);
			gbc_label_1.gridx = 1;
			gbc_label_1.gridy = 1;
			contentPanel.add(label_1, gbc_label_1);
		}
		{
			rootRdb = new JRadioButton("本对象属性");
			GridBagConstraints gbc_radioButton_1 = new GridBagConstraints();
			gbc_radioButton_1.insets = new Insets(0, 0, 5, 0);
			gbc_radioButton_1.gridx = 3;
			gbc_radioButton_1.gridy = 1;
			contentPanel.add(rootRdb, gbc_radioButton_1);
		}
		// Each button is alone in its own group, so both start selected and a click cannot clear
		// them; the "1" branches in edit and save are therefore taken.
		this.genralRdb.setSelected(true);
		this.rootRdb.setSelected(true);
		bg.add(genralRdb);
		bg1.add(rootRdb);
		{
			label_2 = new JLabel("源对象");
			GridBagConstraints gbc_label_2 = new GridBagConstraints();
			gbc_label_2.insets = new Insets(0, 0, 5, 5);
			gbc_label_2.gridx = 1;
			gbc_label_2.gridy = 2;
			contentPanel.add(label_2, gbc_label_2);
		}
		{
			rootObjCom = new JComboBox();
			GridBagConstraints gbc_comboBox = new GridBagConstraints();
			gbc_comboBox.insets = new Insets(0, 0, 5, 0);
			gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
			gbc_comboBox.gridx = 3;
			gbc_comboBox.gridy = 2;
			contentPanel.add(rootObjCom, gbc_comboBox);
		}
		{
			label_3 = new JLabel("选择模板");
			GridBagConstraints gbc_label_3 = new GridBagConstraints();
			gbc_label_3.insets = new Insets(0, 0, 0, 5);
			gbc_label_3.gridx = 1;
			gbc_label_3.gridy = 3;
			contentPanel.add(label_3, gbc_label_3);
		}
		{
			rootObjSelectCom = new JComboBox();
			GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
			gbc_comboBox_1.fill = GridBagConstraints.HORIZONTAL;
			gbc_comboBox_1.gridx = 3;
			gbc_comboBox_1.gridy = 3;
			contentPanel.add(rootObjSelectCom, gbc_comboBox_1);
		}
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
		// Opens the button designer for this layout; its result is not read back here.
		this.button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				new ButtonDialog(null, plpagelayoutdefination, buttonArea);
			}
		});
		// Runs on each selection change, including the ones made from code, and replaces the
		// template list with the names of the chosen type's VIs whose viType is 1.
		rootObjCom.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing first keeps templates of the previously chosen type from lingering; if
				// the service throws, the list stays empty.
				rootObjSelectCom.removeAllItems();
				String bt = (String) rootObjCom.getSelectedItem();
				PortalVI[] viInfos;
				try {
					viInfos = UITools.getService().getPortalVIArrayByTypeName(bt);
					for (int i = 0; i < viInfos.length; i++) {
						if (viInfos[i].viType == 1) {
							rootObjSelectCom.addItem(viInfos[i].viName);
						}
					}
				} catch (PLException e2) {
					e2.printStackTrace();
				}
				rootObjSelectCom.updateUI();
			}

		});
		// Deletes using the id from initData and closes the dialog whether or not the call
		// succeeded, because the exception is only printed.
		delBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				PLPageDefination plPageDefination = new PLPageDefination();
				plPageDefination.plOId = plPageDefinationID;
				try {
					UITools.getService().deletePLPageDefination(plPageDefination);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				dispose();
			}
		});
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A loaded definition means update in place; otherwise a new record is created.
				if (pldefination != null) {
					this.edit();
				} else {
					this.save();
				}
			}

			// Reuses the loaded id so the service overwrites the existing record; plType is
			// written as 2.
			private void edit() {
				PLPageDefination plPageDefination = new PLPageDefination();
				plPageDefination.plOId = plPageDefinationID;
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 2;
				PLDefination defination = new PLDefination();
				if (genralRdb.isSelected()) {
					defination.setTemplateType("1");
					if (rootRdb.isSelected()) {
						defination.setSearchTarger("1");
						// String.valueOf turns an empty selection into the text "null", so that
						// text is what gets stored.
						defination.setShowType(String.valueOf(rootObjCom.getSelectedItem()));
						defination.setTemplateId(String.valueOf(rootObjSelectCom.getSelectedItem()));
					}
				}
				try {
					plPageDefination.plDefination = UITools.getPLDefinationText(defination);
					UITools.getService().updatePLPageDefination(plPageDefination);
					// The dialog closes only after a successful update; on failure it stays open
					// and shows the error, so the user can retry.
					dispose();
				} catch (Throwable e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(FormDialog.this, "保存失败", "错误", JOptionPane.ERROR_MESSAGE);
				}
			}

			// Same as edit, except that it takes a fresh object id and calls the save service
			// instead of the update service.
			private void save() {
				PLPageDefination plPageDefination = new PLPageDefination();
				plPageDefination.plOId = ObjectUtility.getNewObjectID36();
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 2;
				PLDefination defination = new PLDefination();
				if (genralRdb.isSelected()) {
					defination.setTemplateType("1");
					if (rootRdb.isSelected()) {
						defination.setSearchTarger("1");
						defination.setShowType(String.valueOf(rootObjCom.getSelectedItem()));
						defination.setTemplateId(String.valueOf(rootObjSelectCom.getSelectedItem()));
					}
				}
				try {
					plPageDefination.plDefination = UITools.getPLDefinationText(defination);
					UITools.getService().savePLPageDefination(plPageDefination);
					dispose();
				} catch (Throwable e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(FormDialog.this, "保存失败", "错误", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}

		});
	}

	private void initRootObjCom() {
		// The blank first entry means no type is chosen; adding it to the empty combo selects it
		// and fires the listener with "".
		rootObjCom.addItem("");
		BizType[] bizTypes = BtmProvider.getInstance().getAllBtmItems();
		for (int i = 0; i < bizTypes.length; i++) {
			rootObjCom.addItem(bizTypes[i].name);
		}
		// A non-editable combo ignores items it does not hold, so an unknown btmName leaves the
		// blank entry selected.
		rootObjCom.setSelectedItem(btmName);
	}

	private void initData() {
		try {

			// Looks up every page definition under this layout's id and keeps only those of the
			// form type.
			PLPageDefination[] plPageDefination = UITools.getService()
					.getPLPageDefinationsByPageContextOId(plpagelayoutdefination.plOId);
			for (int i = 0; i < plPageDefination.length; i++) {
				if (plPageDefination[i].plType == TemplateTypeConstants.FORM.intValue()) {
					// If several form definitions exist, each pass overwrites these fields, so the
					// last one in the array wins.
					plPageDefinationID = plPageDefination[i].plOId;
					PLDefination plDefination = UITools.getPLDefination(plPageDefination[i].plDefination);
					if ("1".equals(plDefination.getTemplateType())) {
						this.genralRdb.setSelected(true);
						if ("1".equals(plDefination.getSearchTarger())) {
							rootRdb.setSelected(true);
							// The source type must be set before the template, because setting it
							// fires the listener that clears and refills the template combo.
							this.rootObjCom.setSelectedItem(plDefination.getShowType());
							this.rootObjSelectCom.setSelectedItem(plDefination.getTemplateId());
						}
					}
					// Stored even when the template type is not "1", so edit mode depends only on
					// a form definition being found.
					pldefination = plDefination;
				}
			}

		} catch (PLException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// Any failure is only printed; the dialog still opens with whatever the loop had set
			// before the error.
			e.printStackTrace();
		}
	}
}

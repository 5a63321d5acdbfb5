/*
 * Builds a Swing form for the tree-table settings of one layout page (PLUILayout) and stores them
 * through UITools.getService() as a PLPageDefination, whose plDefination text UITools produces
 * from a PLDefination. The constructor lays out the widgets, wires the four buttons, then loads
 * any stored definition whose plType equals templateType. The fields pldefination and
 * plPageDefinationID are the shared state: initData and save set them, delete clears them, and the
 * save button uses pldefination to choose between update and insert. The close button disposes the
 * owning NavigationDialog, and the button-design button opens a ButtonDialog keyed by buttonArea.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.portal.constants.TemplateTypeConstants;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TreeTablePanel extends JPanel{

	private final JPanel contentPanel = new JPanel();
	private JButton okButton;  // 保存
	private JButton cancelButton; // 取消按钮
	private JLabel label_1;
	private JRadioButton graduallyRad;
	private JRadioButton allRad;
	private ButtonGroup expandBg = new ButtonGroup();
	private ButtonGroup orientationBg = new ButtonGroup();
	private JCheckBox isShowImage;
	private JLabel lbltable;
	private JTextField templateIdTxt;
	private JPanel panel;
	private JButton btnSet;
	private JButton delBtn;

	/**
	 * Layout page this form belongs to; its plOId is the lookup key in initData and the
	 * plTabPageOId written by save and edit.
	 */
	private PLUILayout plpagelayoutdefination;
	
	private JLabel label_5;
	private JTextField linkTypeTxt;
	private JLabel lblNewLabel_1;
	private JTextField showTypeTxt;
	private JLabel lbllink;
	private JTextField expandColsTxt;
	/**
	 * Non-null means a stored definition is known, so the save button calls edit instead of save;
	 * delete sets it back to null.
	 */
	private PLDefination pldefination;
	/**
	 * Object id of the stored record, used by edit and delete; while it is null, delete returns
	 * without asking.
	 */
	private String plPageDefinationID;
	private String btmName;
	/**
	 * Written into every PLDefination built here and compared with each record's plType when
	 * loading.
	 */
	private Integer templateType  = TemplateTypeConstants.TREETABLE;
	private NavigationDialog  navigationDialog;
	/**
	 * Shared key handed to every ButtonDialog opened from this panel.
	 */
	private static String buttonArea = "navigatorTreeTable";
	/**
	 * The call order matters: init creates the widgets that actionListener attaches to and
	 * initData fills, so reordering would hit null fields.
	 */
	public TreeTablePanel(PLUILayout plpagelayoutdefination, String btmName,  NavigationDialog navigationDialog) {
		this.plpagelayoutdefination =  plpagelayoutdefination;
		this.btmName = btmName;
		this.navigationDialog = navigationDialog;
		init();
		actionListener();
		initData();
		setVisible(true);
	}
	private void init(){
		setBounds(100, 100, 450, 345);
		setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Columns 1 and 2 get weight 1.0 each, so labels and inputs share extra width; rows keep
		// weight 0.0 and hold their preferred height; the trailing Double.MIN_VALUE entries are
		// the usual GridBag filler.
		gbl_contentPanel.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 1.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		
		lblNewLabel_1 = new JLabel("\u663E\u793A\u7C7B\u578B");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 1;
		gbc_lblNewLabel_1.gridy = 0;
		contentPanel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		showTypeTxt = new JTextField();
		GridBagConstraints gbc_showTypeTxt = new GridBagConstraints();
		gbc_showTypeTxt.insets = new Insets(0, 0, 5, 5);
		gbc_showTypeTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_showTypeTxt.gridx = 2;
		gbc_showTypeTxt.gridy = 0;
		contentPanel.add(showTypeTxt, gbc_showTypeTxt);
		showTypeTxt.setColumns(10);
		

		
		label_1 = new JLabel("\u5C55\u5F00\u65B9\u5F0F");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 1;
		contentPanel.add(label_1, gbc_label_1);
		
		panel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 2;
		gbc_panel.gridy = 1;
		contentPanel.add(panel, gbc_panel);
		
		graduallyRad = new JRadioButton("\u9010\u7EA7\u5C55\u5F00");
		// Gradual expansion starts selected and the ButtonGroup keeps the two choices exclusive,
		// so a new record saves expand mode "1" unless the other button is picked.
		graduallyRad.setSelected(true);
		panel.add(graduallyRad);
		expandBg.add(graduallyRad);
		
		allRad = new JRadioButton("\u5168\u90E8\u5C55\u5F00");
		panel.add(allRad);
		expandBg.add(allRad);

		isShowImage = new JCheckBox("\u663E\u793A\u56FE\u6807");
		GridBagConstraints gbc_isShowImage = new GridBagConstraints();
		gbc_isShowImage.insets = new Insets(0, 0, 5, 5);
		gbc_isShowImage.gridx = 1;
		gbc_isShowImage.gridy = 2;
		contentPanel.add(isShowImage, gbc_isShowImage);

		
		
		lbllink = new JLabel("\u6811\u5F62\u7ED3\u6784\u5C55\u5F00\u5217");
		GridBagConstraints gbc_lbllink = new GridBagConstraints();
		gbc_lbllink.insets = new Insets(0, 0, 5, 5);
		gbc_lbllink.gridx = 1;
		gbc_lbllink.gridy = 3;
		contentPanel.add(lbllink, gbc_lbllink);
		
		expandColsTxt = new JTextField();
		GridBagConstraints gbc_expandColsTxt = new GridBagConstraints();
		gbc_expandColsTxt.insets = new Insets(0, 0, 5, 5);
		gbc_expandColsTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_expandColsTxt.gridx = 2;
		gbc_expandColsTxt.gridy = 3;
		contentPanel.add(expandColsTxt, gbc_expandColsTxt);
		expandColsTxt.setColumns(10);
		
		lbltable = new JLabel("\u5173\u8054table");
		GridBagConstraints gbc_lbltable = new GridBagConstraints();
		gbc_lbltable.insets = new Insets(0, 0, 5, 5);
		gbc_lbltable.gridx = 1;
		gbc_lbltable.gridy = 4;
		contentPanel.add(lbltable, gbc_lbltable);
		
		templateIdTxt = new JTextField();
		GridBagConstraints gbc_templateIdTxt = new GridBagConstraints();
		gbc_templateIdTxt.insets = new Insets(0, 0, 5, 5);
		gbc_templateIdTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_templateIdTxt.gridx = 2;
		gbc_templateIdTxt.gridy = 4;
		contentPanel.add(templateIdTxt, gbc_templateIdTxt);
		templateIdTxt.setColumns(10);
		
		label_5 = new JLabel("\u94FE\u63A5\u7C7B\u578B");
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		// The last form row drops the bottom inset because nothing sits below it.
		gbc_label_5.insets = new Insets(0, 0, 0, 5);
		gbc_label_5.gridx = 1;
		gbc_label_5.gridy = 5;
		contentPanel.add(label_5, gbc_label_5);
		
		linkTypeTxt = new JTextField();
		GridBagConstraints gbc_linkTypeTxt = new GridBagConstraints();
		gbc_linkTypeTxt.insets = new Insets(0, 0, 0, 5);
		gbc_linkTypeTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_linkTypeTxt.gridx = 2;
		gbc_linkTypeTxt.gridy = 5;
		contentPanel.add(linkTypeTxt, gbc_linkTypeTxt);
		linkTypeTxt.setColumns(10);

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			add(buttonPane, BorderLayout.SOUTH);
	
			btnSet = new JButton("\u6309\u94AE\u8BBE\u8BA1");
			buttonPane.add(btnSet);
			
			delBtn = new JButton("\u5220\u9664");
			buttonPane.add(delBtn);
			
			
			{
				okButton = new JButton("\u4FDD\u5B58");
				buttonPane.add(okButton);
			}
			{
				cancelButton = new JButton("\u5173\u95ED");
				buttonPane.add(cancelButton);
			}
		}
	}
	
	private void actionListener(){
		btnSet.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Opens a ButtonDialog with no owner for this layout and buttonArea; nothing it
				// returns is read here.
				new ButtonDialog(null, TreeTablePanel.this.plpagelayoutdefination, buttonArea);
				
			}
		});
		delBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (plPageDefinationID == null) {
					return;
				}
				PLPageDefination plPageDefination = new PLPageDefination();
				// Deletes by the id found in initData or set by a save; nothing is sent without one.
				plPageDefination.plOId = plPageDefinationID;
				try {
					int confirm = VCIOptionPane.showQuestion(LogonApplication.frame,"确定要删除记录吗？");
					// Any answer other than Yes cancels the delete.
					if( confirm!=JOptionPane.YES_OPTION){
						return;
					}else{
					// The two fields are cleared only after the service call returns, so the next
					// save inserts a new record instead of updating the deleted one.
					UITools.getService().deletePLPageDefination(plPageDefination);
					pldefination = null;
					plPageDefinationID = null;
					}
				} catch (PLException e1) {
					// A failed delete is only printed: no message is shown and the id and
					// definition stay in place.
					e1.printStackTrace();
					return;
				}
			}});
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
					// Chooses update or insert based on whether initData found an existing
					// definition or an earlier save stored one.
					if (pldefination!=null) {
						edit();
					}else{
						save();
					}
			
			}
			// Builds the same PLDefination as save from the current widgets but reuses
			// plPageDefinationID, so the service updates the existing record; pldefination is not
			// replaced and only acts as the update flag.
			private void edit(){
				PLPageDefination plPageDefination = new PLPageDefination();
				plPageDefination.plOId = plPageDefinationID;
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 1;
				PLDefination obj = new PLDefination();
				obj.setType(templateType);
				obj.setShowType(showTypeTxt.getText());
				// "1" stands for gradual and "0" for full expansion; initData reads these same
				// strings back to select the matching radio button.
				if (graduallyRad.isSelected()) {
					obj.setExpandMode("1");
				}
				if (allRad.isSelected()) {
					obj.setExpandMode("0");
				}
				obj.setLinkType(linkTypeTxt.getText());
				obj.setExpandCols(expandColsTxt.getText());
				// The checkbox is stored as "1" or "0"; initData ticks it only for "1".
				if (isShowImage.isSelected()) {
					obj.setIsShowImage("1");
				}else{
					obj.setIsShowImage("0");
				}
				obj.setTemplateId(templateIdTxt.getText());
				try {
					// Any Throwable from serializing or updating is printed and shown in an error
					// dialog with its message; the panel state is left unchanged.
					plPageDefination.plDefination =UITools.getPLDefinationText(obj);
					UITools.getService().updatePLPageDefination(plPageDefination);
				} catch (Throwable e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(TreeTablePanel.this, "保存失败：" + e1.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
				}
				
			}
			
			private void save(){
				PLPageDefination plPageDefination = new PLPageDefination();
				// A new record gets a fresh 36-character object id; once stored, pldefination and
				// the id are kept so a later save in the same panel updates that record.
				plPageDefination.plOId = ObjectUtility.getNewObjectID36();
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 1;
				PLDefination obj = new PLDefination();
				obj.setType(templateType);
				obj.setShowType(showTypeTxt.getText());
				if (graduallyRad.isSelected()) {
					obj.setExpandMode("1");
				}
				if (allRad.isSelected()) {
					obj.setExpandMode("0");
				}
				obj.setLinkType(linkTypeTxt.getText());
				obj.setExpandCols(expandColsTxt.getText());
				if (isShowImage.isSelected()) {
					obj.setIsShowImage("1");
				}else{
					obj.setIsShowImage("0");
				}
				obj.setTemplateId(templateIdTxt.getText());
				try {
					plPageDefination.plDefination =UITools.getPLDefinationText(obj);
					UITools.getService().savePLPageDefination(plPageDefination);
					// These are set only after savePLPageDefination returns, so a failed insert
					// leaves the panel in insert mode and the next click tries again with a new
					// id.
					plPageDefinationID = plPageDefination.plOId;
					pldefination = obj;
				} catch (Throwable e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(TreeTablePanel.this, "保存失败：" + e1.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes the whole navigation dialog rather than just this panel, discarding
				// unsaved input without asking.
				navigationDialog.dispose();
				
			}
		});
	}
	
	private void initData(){
		PLPageDefination[] obj;
		try {
			// Every definition for the page is fetched and each one whose plType matches is loaded
			// in turn, so with several matches the last one fills the form and sets the id.
			obj = UITools.getService().getPLPageDefinationsByPageContextOId(plpagelayoutdefination.plOId);
			for (int i = 0; i < obj.length; i++) {
				 	if (  obj[i].plType == this.templateType.intValue() )
			   {	
				 		plPageDefinationID = obj[i].plOId;
				 		PLDefination p = UITools.getPLDefination(obj[i].plDefination);
				 		showTypeTxt.setText(p.getShowType());
				 		// The expand mode and show-image values are compared with equals, so a
				 		// null from the parsed definition throws and is caught below, leaving the
				 		// form only partly filled; a value other than "0" or "1" keeps the gradual
				 		// default.
				 		if (p.getExpandMode().equals("1")) {
				 			graduallyRad.setSelected(true);
						}
				 		if (p.getExpandMode().equals("0")) {
				 			allRad.setSelected(true);
						}
				 		linkTypeTxt.setText(p.getLinkType());
				 		templateIdTxt.setText(p.getTemplateId());
				 		expandColsTxt.setText(p.getExpandCols());
				 		if (p.getIsShowImage().equals("1")) {
				 			// The checkbox is only ever ticked here, never cleared, which relies
				 			// on the form starting unchecked.
				 			isShowImage.setSelected(true);
						}
				 		pldefination = p;
				 		
			   }
			}
		} catch (PLException e) {
			// Load errors are only printed; the form keeps its defaults and pldefination stays
			// null, so the save button will insert.
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}

/*
 * First step of a two-step import wizard: the user picks a .vciamf file, and its content is loaded
 * into an import tree shown in a scroll pane for selection. The chosen path and the tree are kept
 * in the wizard's shared map under "filePath" and "importTree", where later steps can read them.
 * The Next button goes on only when the tree has selected content, creating the second step once
 * and initialising it. Back is hidden, and the step title can be overridden through the shared map
 * key "firstStepName".
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.NewNewUI.Export.VCIImportTree;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class ImpActionStep1Panel extends VCIGuideStepPanel {

	private static final long serialVersionUID = 1L;
	private VCIImportTree importTree;
	private JTextField txtDirectory;
	private JButton btnSelDirectory;
	private String filePath = null;
	private JScrollPane scrollPane = new JScrollPane();
	public ImpActionStep1Panel() {
		// Three columns with only the middle one stretching, and two rows: row 0 grows and holds
		// the tree's scroll pane, and row 1 is 30 pixels tall and holds the file selection row.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[4];
		gridBagLayout.rowHeights = new int[3];
		gridBagLayout.rowHeights[1] = 30;
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		// Blank labels in columns 0 and 2 pad the scroll pane on both sides.
		JLabel label_2 = new JLabel(" ");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 0;
		add(label_2, gbc_label_2);
		
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 0;
		add(scrollPane, gbc_scrollPane);
		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 0);
		gbc_label.gridx = 2;
		gbc_label.gridy = 0;
		add(label, gbc_label);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[4];
		gbl_panel.rowHeights = new int[2];
		gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel label_3 = new JLabel("导入文件:");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 0, 5);
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		panel.add(label_3, gbc_label_3);
		
		txtDirectory = new JTextField();
		// The field is read-only and shows either this prompt or, after a choice, the chosen path
		// in bold.
		txtDirectory.setText("请选择导入文件...");
		txtDirectory.setEditable(false);
		txtDirectory.setBackground(UIManager.getColor("CheckBox.background"));
		txtDirectory.setForeground(Color.BLACK);
		GridBagConstraints gbc_txtDirectory = new GridBagConstraints();
		gbc_txtDirectory.insets = new Insets(0, 0, 0, 5);
		gbc_txtDirectory.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDirectory.gridx = 1;
		gbc_txtDirectory.gridy = 0;
		panel.add(txtDirectory, gbc_txtDirectory);
		txtDirectory.setColumns(10);
		
		btnSelDirectory = new JButton("...");
		btnSelDirectory.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectDirectory(e);
			}
		});
		GridBagConstraints gbc_btnSelDirectory = new GridBagConstraints();
		gbc_btnSelDirectory.anchor = GridBagConstraints.EAST;
		gbc_btnSelDirectory.gridx = 2;
		gbc_btnSelDirectory.gridy = 0;
		panel.add(btnSelDirectory, gbc_btnSelDirectory);

	}
	public void selectDirectory(ActionEvent e) {
		openFileChoser();
		
	}
	@Override
	public void initUI() {
		// The tree is created only on the first call; a tree is also stored in the shared map, and
		// renderUIByObjectFile later replaces the field with the one from the map.
		if(importTree == null) {
			importTree = new VCIActionImportTree();
			this.getCommonMap().put("importTree", new VCIActionImportTree());
		}
		// A path given through setFilePath before the step is shown is loaded straight away,
		// without the file chooser.
		if(filePath != null) {
			this.renderUIByObjectFile(filePath);
		}
	}
	public Map<String, Object> getCommonMap(){
		return this.getGuidCommonShareData();
	}
	@Override
	public void initData() {
		
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	private void openFileChoser() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Removing the default accept-all filter leaves only the custom filter, which lets
		// directories through for navigation and files whose name ends with .vciamf,
		// case-sensitively.
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(new FileFilter() {
			
			@Override
			public String getDescription() {
				return "文件夹";
			}
			@Override
			public boolean accept(File f) {
				if(f.isDirectory()||f.getName().endsWith(".vciamf")){
					return true;
				}else {
					return false;
				}
			}
		});
		fileChooser.setDialogTitle("选择Action导出文件");
		int result = fileChooser.showOpenDialog(LogonApplication.frame);
		// On cancel nothing changes, and any earlier path and tree stay in place.
		if(result == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			filePath = selectedFile.getAbsolutePath();
			renderUIByObjectFile(filePath);
		}
	}
	/**
	 * Publishes the path to the shared map before loading, then loads the tree held in the map
	 * from the file and puts it in the scroll pane; each new file reloads that tree.
	 */
	private void renderUIByObjectFile(String filePath) {
		this.getCommonMap().put("filePath", filePath);
		txtDirectory.setFont(new Font("SansSerif",Font.BOLD,12));
		txtDirectory.setText(filePath);
		importTree = (VCIImportTree)getCommonMap().get("importTree");
		importTree.initTree(filePath);
		scrollPane.setViewportView(importTree);
		
		
	}
	@Override
	public String getStepName() {
		String firstStepName = null;
		if((firstStepName=(String)this.getCommonMap().get("firstStepName"))!=null) {
			return firstStepName;
		}
		return "第一步:Action选择";
	}
	@Override
	public boolean isPreBtnVisible() {
		return false;
	}
	@Override
	public String getPreBtnText() {
		return null;
	}
	@Override
	public boolean doPreBtnAction() {
		return false;
	}
	@Override
	public boolean isNextBtnVisible() {
		return true;
	}
	@Override
	public String getNextBtnText() {
		return "导入";
	}
	@Override
	public boolean doNextBtnAction() {
		// importTree must already be set, by initUI or a file choice, before this runs; with
		// nothing selected a message is shown and false is returned, otherwise step 2 is prepared
		// and true is returned.
		if(importTree.hasSelectImportContent()) {
			VCIGuideStepPanel nextStepUI = getNextStepUI();
			nextStepUI.initUI();
			return true;
		}else {
			VCIOptionPane.showMessage(LogonApplication.frame,"没有可导入的数据");
			return false;
		}
	}
	@Override
	public boolean isCancelBtnVisible() {
		return true;
	}
	@Override
	public String getcancelBtnText() {
		return "取消";
	}
	String dialogProcess = "";
	@Override
	public String getDialogProcess() {
		// Fixed label for step 1 of 2, rebuilt on each call.
		this.dialogProcess = "["+"第"+1+"步/共2步"+"]";
		return dialogProcess;
	}
	@Override
	public VCIGuideStepPanel getNextStepUI() {
		// Step 2 is created once, linked back to this step and given the same owner, so its state
		// is kept across repeated calls.
		if(super.getNextStepUI() == null) {
			VCIGuideStepPanel nextStepUI = new ImpActionStep2Panel();
			nextStepUI.setPreStepUI(this);
			nextStepUI.setOwnParent(this.getOwnParent());
			super.setNextStepUI(nextStepUI);
		}
		return super.getNextStepUI();
	}
}

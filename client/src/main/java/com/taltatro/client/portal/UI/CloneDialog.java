/*
 * Modal dialog that clones a UI layout record together with its tab pages, page definitions,
 * buttons and command parameters, all through the service returned by UITools. The constructor
 * keeps the source id, builds the form, and prefills name and code with a "_copy(n)" variant that
 * does not clash with the layouts of the source's related type. Pressing OK writes the form values
 * into the passed-in layout, which is changed in place, and gives it a new id. It checks the code
 * for duplicates, retargets the layout to a business type if one was picked, and saves it. It then
 * walks the source's record tree, saving each copy with a fresh id that points at its newly saved
 * parent.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.portal.NewUI.UICloneDestDialog;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

public class CloneDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private VCIBaseTree tree;
	private VCIBaseTreeModel treeModel;
	private CheckBoxTreeManager treeManager;
	private VCIBaseTreeNode rootNode;
	private JScrollPane scrollPane;

	/**
	 * Tree whose selected node must hold a BizType; it is read only by initTreeNode.
	 */
	private JTree btTree;
	private String btname;
	/**
	 * Id of the newly saved layout copy; it is set only after the duplicate check passes and is
	 * used as the context id of every copied tab page.
	 */
	private String plUILayoutId="";
	List<String> nodeList = new ArrayList<>();
	/**
	 * Whatever the destination dialog returned; only a BizType value has any effect on the save.
	 */
	private Object clonedestObject;

	/**
	 * The source id is captured here, before any save replaces plOId on the shared object. init
	 * must run before initCloneView, because initCloneView writes into the plname and plcode
	 * fields that init creates. The final setLocationRelativeTo(null) overrides the placement made
	 * inside init and centres the dialog on the screen.
	 */
	public CloneDialog(JTree btTree,PLUILayout plUILayout) {
		super(LogonApplication.frame,true);
		this.btTree = btTree;
		this.plUILayout=plUILayout;
		this.sourceOId=plUILayout.plOId;
		init();
		initCloneView();
		setLocationRelativeTo(null);
	}

	private JTextField textField;
	private PLUILayout plUILayout;
	private String sourceOId;
   
    private void init() {

    	setLocationRelativeTo(LogonApplication.frame);
		setSize(400, 150);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Columns 2 and 4 take the spare width, so the text fields stretch while the labels and
		// the button keep their preferred size.
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 1.0, 0, 1.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		
		label_2 = new JLabel("\u514B\u9686\u76EE\u6807");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 1;
		gbc_label_2.gridy = 0;
		contentPanel.add(label_2, gbc_label_2);
		
		textField = new JTextField();
		// The field only displays the chosen business type's name and cannot be typed into, so the
		// text always comes from the destination dialog.
		textField.setFocusable(false);
		textField.setEditable(false);

		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.insets = new Insets(0, 0, 0, 5);
		gbc_textField.gridx = 2;
		gbc_textField.gridy = 0;
		contentPanel.add(textField, gbc_textField);
		textField.setColumns(10);
		JButton clonedestbutton= new JButton("\u514B\u9686\u76EE\u6807");
		clonedestbutton.setToolTipText("*\u5982\u679C\u9009\u62E9\u514B\u9686\u76EE\u6807\uFF0C\u5219\u514B\u9686\u5230\u9009\u62E9\u7684\u7C7B\u578B\u4E0B\uFF0C\u5982\u679C\u6CA1\u6709\u9009\u62E9\u514B\u9686\u76EE\u6807\uFF0C\u5219\u514B\u9686\u5230\u5F53\u524D\u7C7B\u578B\u4E0B");
		GridBagConstraints gbc_clonedestbutton = new GridBagConstraints();
		gbc_clonedestbutton.anchor = GridBagConstraints.NORTH;
		gbc_clonedestbutton.gridx = 3;
		gbc_clonedestbutton.gridy = 0;
		contentPanel.add(clonedestbutton, gbc_clonedestbutton);
		clonedestbutton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The result is read after setVisible returns. The text field is filled only for a
				// BizType, while clonedestObject keeps any value returned, including null, which
				// clears an earlier choice for the save.
				UICloneDestDialog clonedestdia=new UICloneDestDialog();
				clonedestdia.setVisible(true);
				clonedestObject=clonedestdia.getTreeObject();
				if(clonedestObject instanceof BizType) {
					BizType bizType=(BizType) clonedestObject;
					textField.setText(bizType.name);
				}
				
			}
		});
		
		JLabel label = new JLabel("UI名称  ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.gridx = 1;
		gbc_label.gridy = 1;
		contentPanel.add(label, gbc_label);
		
		plname = new JTextField();
		GridBagConstraints gbc_textField_11 = new GridBagConstraints();
		gbc_textField_11.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_11.insets = new Insets(0, 0, 5, 5);
		gbc_textField_11.gridx = 2;
		gbc_textField_11.gridy = 1;
		gbc_textField_11.gridwidth = 2;
		contentPanel.add(plname, gbc_textField_11);
		plname.setColumns(40);
				
		label_1 = new JLabel("UI上下文");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.anchor = GridBagConstraints.EAST;
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 2;
		contentPanel.add(label_1, gbc_label_1);
		
		plcode = new JTextField();
		GridBagConstraints gbc_textField_1 = new GridBagConstraints();
		gbc_textField_1.insets = new Insets(0, 0, 5, 0);
		gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_1.gridx = 2;
		gbc_textField_1.gridy = 2;
		gbc_textField_1.gridwidth = 2;
		contentPanel.add(plcode, gbc_textField_1);
		plcode.setColumns(40);
		
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton("确定");
		okButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The form values are copied into the layout before saving; checkCodeName reads
				// the same fields again and overwrites these values when it accepts them.
				plUILayout.plName=plname.getText();
				plUILayout.plCode=plcode.getText();
				String destType=textField.getText();
				if(destType!=null) {
					// The dialog stays open when cloneSave reports failure, such as a duplicate
					// code or a refused layout save, so the user can edit the fields and press OK
					// again.
					if(!cloneSave())
						return;
					CloneDialog.this.dispose();
				}else {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择要克隆的节点！");
				}
				
			}
		});
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton("关闭");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CloneDialog.this.dispose();
			}
		});
		buttonPane.add(cancelButton);
	}

	private PLUILayout[] plUILayouts;
	private JTextField plcode;
	private JLabel label_1;
	private JTextField plname;
	private JLabel label_2;

	public void initCloneView() {
		// btname becomes the source's related type, so every later duplicate check compares
		// against layouts of that type, even when a different destination is chosen. If the lookup
		// throws, plUILayouts stays null: initCodeName then leaves name and code unchanged, and
		// checkCodeName refuses every save.
		PLUILayout obj=plUILayout;
		btname=obj.plRelatedType;
		try {
			plUILayouts=UITools.getService().getPLUILayoutsByRelatedType(btname);
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		initCodeName(obj);
		plname.setText(obj.plName);
		plcode.setText(obj.plCode);
		
	}
	/**
	 * Builds a tree with a root node, one child per layout of the type selected in btTree, and
	 * each layout's tab pages of types 1, 2 and 3 beneath it. It returns early with a message when
	 * nothing is selected.
	 */
	public void initTreeNode() {
		rootNode = new VCIBaseTreeNode("区域", "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		TreePath path = btTree.getSelectionPath();
		if (path == null) {
			VCIOptionPane.showMessage(LogonApplication.frame, "请选择一个类型！");
			return;
		}
		VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
		BizType obj = (BizType) node.getObj();
		btname = obj.name;
		try {
			PLUILayout[] plpagelayoutdefinations = UITools.getService().getPLUILayoutsByRelatedType(btname);
			for (int i = 0; i < plpagelayoutdefinations.length; i++) {
				VCIBaseTreeNode treeNode = new VCIBaseTreeNode(plpagelayoutdefinations[i].plName, plpagelayoutdefinations[i]);
				treeModel.insertNodeInto(treeNode, rootNode, rootNode.getChildCount());
				insertNode(plpagelayoutdefinations, i, treeNode, (short) 1);
				insertNode(plpagelayoutdefinations, i, treeNode, (short) 2);	
				insertNode(plpagelayoutdefinations, i, treeNode, (short) 3);
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		tree.setModel(treeModel);
		treeManager = new CheckBoxTreeManager(tree);
		scrollPane.getViewport().removeAll();
		scrollPane.setViewportView(tree);
		scrollPane.repaint();
	}

	/**
	 * Appends one child node per tab page fetched for the layout at index i with the given type
	 * code, in the order returned, and returns the fetched array.
	 */
	private PLTabPage[] insertNode(PLUILayout[] plpagelayoutdefinations, int i, VCIBaseTreeNode treeNode, short disType) throws PLException {
		PLTabPage[] tabPages = UITools.getService().getTabPagesByContextIdAndType(plpagelayoutdefinations[i].plOId, disType);
		for (int j = 0; j < tabPages.length; j++) {
			VCIBaseTreeNode areaNode = new VCIBaseTreeNode(tabPages[j].plName, tabPages[j]);
			treeModel.insertNodeInto(areaNode, treeNode, treeNode.getChildCount());
		}
		return tabPages;
	}

	private boolean cloneSave() {
		// The source tab pages are looked up by the old id kept by the constructor, because
		// saveUILayoutDefination replaces plOId with a new one on every press, even a refused one.
		String pageDefinationOId = sourceOId;
		// This test fails only when plUILayout is null, since the field's declared type is
		// PLUILayout.
		if (!(plUILayout instanceof PLUILayout)) {
			return false;
		}
		if(!saveUILayoutDefination(plUILayout)){
			return false;
		}
		try {
			// Once the layout is saved, a PLException while copying children is only printed and
			// the method still returns true, so the dialog closes with only part of the clone
			// stored.
			PLTabPage[] pages = UITools.getService().getPLTabPagesByPageDefinationOId(pageDefinationOId);
			if (pages == null) {
				return true;
			}
			// 遍历区域节点
			for (PLTabPage page : pages) {
					savePlpageLayoutDefinationRelation(page);
			}
			return true;
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		return true;
	}

	private boolean saveUILayoutDefination(Object object) {
		PLUILayout obj = (PLUILayout) object;
		// The new id is assigned before the duplicate check, so a refused press also leaves the
		// object with a fresh id; plUILayoutId is updated only after the check passes.
		obj.plOId = ObjectUtility.getNewObjectID36();
		if(!checkCodeName(obj)) {
			VCIOptionPane.showMessage(LogonApplication.frame, "UI上下文代号存在重复，请修改代号！");
			return false;
		}
		plUILayoutId = obj.plOId;
		// Without a chosen BizType the copy keeps the source's plRelatedType and is cloned under
		// the same type.
		if(clonedestObject!=null&&clonedestObject instanceof BizType) {
			BizType ob=(BizType) clonedestObject;
			obj.plRelatedType=ob.name;
		}
		try {
			return UITools.getService().savePLUILayout(obj);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void savePlpageLayoutDefinationRelation(Object obj) {

		PLTabPage tabPage = (PLTabPage) obj;
		try {
			// Child page definitions are fetched by the tab page's old id before that id is
			// replaced; fetching afterwards would find nothing to copy.
			PLPageDefination[] pLPageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(tabPage.plOId);
			tabPage.plOId = ObjectUtility.getNewObjectID36();
			tabPage.plContextOId = plUILayoutId;
			// A tab page with no page definitions is still saved so that it is copied on its own.
			if(pLPageDefinations.length == 0){
				UITools.getService().savePLTabPage(tabPage);
			}
			for (PLPageDefination plPageDef : pLPageDefinations) {
				UITools.getService().savePLTabPage(tabPage);
				// The same order is kept at each level: read the children by the old id, assign a
				// new id, point the record at its new parent, then save, so buttons follow their
				// copied definition and parameters follow their copied button.
				PLTabButton[] pLTabButtons = UITools.getService().getPLTabButtonsByTableOId(plPageDef.plOId);
				plPageDef.plOId = ObjectUtility.getNewObjectID36();
				plPageDef.plTabPageOId = tabPage.plOId ;
				UITools.getService().savePLPageDefination(plPageDef);
				for (PLTabButton plTabButton : pLTabButtons) {
					PLCommandParameter[] pLCommandParameters = UITools.getService().getPLCommandParametersByCommandOId(plTabButton.plOId);
					plTabButton.plOId = ObjectUtility.getNewObjectID36();
					plTabButton.plTableOId =  plPageDef.plOId;
					UITools.getService().savePLTabButton(plTabButton);
					for (PLCommandParameter plCommandParameter : pLCommandParameters) {
						plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
						plCommandParameter.plCommandOId = plTabButton.plOId;
						UITools.getService().savePLCommandParameter(plCommandParameter);
					}
				}
			}
			
		} catch (PLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends "_copy(n)" with n counting from 0 until the pair is free. For example, if code "a"
	 * and name "A" both exist, the result is "a_copy(0)" and "A_copy(0)"; if both of those exist
	 * as well, it becomes "a_copy(1)" and "A_copy(1)". Code and name are tested separately against
	 * all layouts, so a match in only one of them stops the loop at once.
	 */
	public void initCodeName(PLUILayout obj) {
		if(plUILayouts==null) {
			return;
		}
		int length = plUILayouts.length;
		String name = obj.plName;
		String code = obj.plCode;
		List<String> lstCode = new ArrayList<>();
    	List<String> lstName = new ArrayList<>();
    	for(int i = 0;i < length;i++) {
    		lstCode.add(plUILayouts[i].plCode);
    		lstName.add(plUILayouts[i].plName);
    	}
    	int num = -1;
    	while(lstCode.contains(code) && lstName.contains(name)) {
    		num = num + 1;
    		name = obj.plName + "_copy(" + num +")";
    		code = obj.plCode + "_copy(" + num +")";
    	}
    	obj.plCode = code;
    	obj.plName = name;
	}
	
	/**
	 * Compares the code typed in the form, ignoring case, against every fetched layout; for
	 * example "ABC" clashes with an existing "abc". If the name or code is blank, no comparison is
	 * made and the form values are accepted as they are. On success it copies the form values into
	 * obj.
	 */
	public boolean checkCodeName(PLUILayout obj) {
		if(plUILayouts==null) {
			return false;
		}
	    int length = plUILayouts.length;
		String code = plcode.getText();
		String name = plname.getText();
		if(!StringUtils.isBlank(name)&&!StringUtils.isBlank(code)) {
			for (int i = 0 ; i < length ; i++) {
				if (plUILayouts[i].plCode.equalsIgnoreCase(code)) {
		    		return false;
				}
			}
		}
		obj.plCode = code;
		obj.plName = plname.getText();
		return true;
	}
}

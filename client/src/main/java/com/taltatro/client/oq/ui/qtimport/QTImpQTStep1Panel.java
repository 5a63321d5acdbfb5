/*
 * First step of a two-step wizard that imports query templates. The user picks an .xls file, its
 * path is loaded into a QTImportTree shown in the scroll pane, and pressing the next button turns
 * the selected tree nodes into numbered rows. Data is passed between steps through the shared
 * wizard map under the keys "importTree", "filePath", "selectedQTs", "selectedQTDs" and
 * "importData". initUI must run before the tree is rendered, and doNextBtnAction stores all its
 * results before it calls the second step's initUI.
 */
package com.taltatro.client.oq.ui.qtimport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.oq.ui.export.QTExportBTMNode;
import com.taltatro.client.oq.ui.export.QTExportQTNode;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class QTImpQTStep1Panel extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;
	private QTImportTree importTree;
	private JTextField txtDirectory;
	private JButton btnSelDirectory;

	/**
	 * File.pathSeparator gives "c;" on Windows and "c:" elsewhere. Because the value is non-null,
	 * initUI renders it straight away unless setFilePath(null) was called first.
	 */
	private String filePath = "c" + File.pathSeparator;
	/**
	 * Created when the field is initialised so the constructor can place it in the layout;
	 * renderUIByObjectFile fills its viewport later.
	 */
	private JScrollPane scrollPane = new JScrollPane();

	/**
	 * Create the panel.
	 * */
	public QTImpQTStep1Panel() {
		// The middle column (weight 1.0) and the top row (weight 1.0) get all the extra space, so
		// the tree grows with the dialog while the blank labels pad its sides. Row 1 holds the
		// path selector panel.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 30, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);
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
		gbl_panel.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);
		JLabel label_3 = new JLabel("导出文件:");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 0, 5);
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		panel.add(label_3, gbc_label_3);
		txtDirectory = new JTextField();
		txtDirectory.setForeground(SystemColor.controlText);
		txtDirectory.setText("请选择导入目录...");
		// Not editable, so the path changes only through the chooser or initUI.
		txtDirectory.setEditable(false);
		txtDirectory.setBackground(SystemColor.control);
		GridBagConstraints gbc_txtDirectory = new GridBagConstraints();
		gbc_txtDirectory.insets = new Insets(0, 0, 0, 5);
		gbc_txtDirectory.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDirectory.gridx = 1;
		gbc_txtDirectory.gridy = 0;
		panel.add(txtDirectory, gbc_txtDirectory);
		txtDirectory.setColumns(10);
		btnSelDirectory = new JButton("...");
		btnSelDirectory.addActionListener(new ActionListener() {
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

		QTImportTree myobject = (QTImportTree) this.getGuidCommonShareData().get("importTree");
		if (myobject != null) {
			boolean flag = myobject instanceof QTImportTree;


		}

		// A tree is created only when the shared map has none, so coming back to this step reuses
		// the same tree instance and its state.
		if(myobject == null || !(myobject instanceof QTImportTree)){
			importTree = new QTImportTree();
			this.getGuidCommonShareData().put("importTree", importTree);
		}
		

		this.initData();

		if (filePath != null) {
			this.renderUIByObjectFile(filePath);
		}

	}

	/**
	 * Stores the path under "filePath", which doNextBtnAction checks later. It then reads the tree
	 * back from the shared map, so it uses the instance initUI put there, and reloads it from the
	 * path before showing it.
	 */
	private void renderUIByObjectFile(String filePath) {
		this.getGuidCommonShareData().put("filePath", filePath);
		txtDirectory.setText(filePath);
		importTree = (QTImportTree) this.getGuidCommonShareData().get(
				"importTree");
		this.importTree.initTree(filePath);
		scrollPane.setViewportView(importTree);
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void initData() {
	}

	/**
	 * The chooser accepts files only. Directories stay visible so the user can navigate, and apart
	 * from them only names ending in ".xls" (case-sensitive) are listed. Approving stores the
	 * absolute path and re-renders the tree; cancelling changes nothing.
	 */
	private void openFileChoser() {
		JFileChooser jf = new JFileChooser();
		jf.setFileSelectionMode(JFileChooser.FILES_ONLY);// 设置只能选择文件

		// Removes the default accept-all filter, so the custom filter below is the only one
		// offered.
		jf.removeChoosableFileFilter(jf.getFileFilter());
		jf.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "文件夹";
			}

			@Override
			public boolean accept(File f) {
				if (f.isDirectory() || f.getName().endsWith(".xls")) {
					return true;
				} else {
					return false;
				}

			}
		});
		jf.setDialogTitle("选择查询模板导出文件");
		// Passing the application frame as parent makes the dialog modal over it.
		int flag = jf.showOpenDialog(LogonApplication.frame);// 选择框与程序关联
		if (flag == JFileChooser.APPROVE_OPTION)// 点击确定按钮
		{
			File f1 = jf.getSelectedFile();// 获取选择的文件

			filePath = f1.getAbsolutePath();

			this.renderUIByObjectFile(filePath);

		}
	}

	@Override
	public String getStepName() {
		return "第一步:查询模板选择";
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
	@SuppressWarnings("unchecked")
	public boolean doNextBtnAction() {
		try {
			if (this.importTree == null) {
				VCIJOptionPane.showMessage(this, "树不存在！");
				return false;
			}

			// getSelectionPaths returns null when nothing is selected, hence the null check below.
			TreePath[] treePath = this.importTree.getTreeManager()
					.getSelectionModel().getSelectionPaths();
			Map<String, QTInfo> importData = new HashMap<String, QTInfo>();
			if (treePath == null || treePath.length == 0) {
				VCIJOptionPane.showMessage(this, "您没有选择数据！");
				return false;
			}

			List<Object[]> selectedQTs = new ArrayList<Object[]>();

			if (treePath != null) {
				try {
					// One counter is shared by all selected paths, so numbering is 1-based and
					// continuous. Example: selecting a business-type node with two children and
					// then one template node gives rows 1, 2 and 3.
					int index = 1;
					for (int i = 0; i < treePath.length; i++) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath[i]
								.getLastPathComponent();

						Object obj = node.getUserObject();

						// The "业务类型" string node is the grouping root, so every leaf below it at
						// any depth is collected. Selecting both the root and one of its templates
						// lists that template twice in selectedQTs.
						if (obj instanceof String) {
							String btmName = (String) obj;
							if ("业务类型".equals(btmName)) {
								// getQtwrapper adds to the shared qtwrappers field, so it must be
								// cleared first or rows from an earlier press would repeat.
								qtwrappers.clear();
								List<QTExportQTNode> qtList = getQtwrapper(node);
								QTExportQTNode[] list = qtList
										.toArray(new QTExportQTNode[qtList
												.size()]);

								for (QTExportQTNode wrapper : list) {
									Object[] item = new Object[] { "", "", "",
											"" };
									item[0] = index;
									item[1] = wrapper.getMessage();
									item[2] = wrapper.getBean().qtName;
									item[3] = wrapper.getBean().btmName;
									// Only in this branch is the row status changed to the success
									// text for importable templates.
									if (wrapper.getMessage().equals(
											"【查询模板不存在，可导入】")) {
										item[1] = "【导入成功】";
										importData.put(wrapper.getBean().qtName, wrapper.getBean());
									}
									selectedQTs.add(item);
									index++;
								}

							}
						}

						// A directly selected template node adds exactly one row.
						if (obj instanceof QTExportQTNode) {
							Object[] item = new Object[] { "", "", "", "" };
							item[0] = index;
							item[1] = ((QTExportQTNode) obj).getMessage();
							item[2] = ((QTExportQTNode) obj).getBean().qtName;
							item[3] = ((QTExportQTNode) obj).getBean().btmName;
							selectedQTs.add(item);
							if(((QTExportQTNode)obj).getMessage().equals("【查询模板不存在，可导入】")){
								importData.put(((QTExportQTNode)obj).getBean().qtName,((QTExportQTNode)obj).getBean());
							}
							index++;
						} else if (obj instanceof QTExportBTMNode) {

							// Only direct children are read, and each child's user object is cast
							// to QTExportQTNode. A business-type node with no children adds
							// nothing.
							if (!node.isLeaf()) {

								Enumeration<DefaultMutableTreeNode> en = (Enumeration) node
										.children();
								System.out.println(en);
								while (en.hasMoreElements()) {
									DefaultMutableTreeNode leaf = en
											.nextElement();

									Object[] item = new Object[] { "", "", "",
											"" };
									item[0] = index;
									item[1] = ((QTExportQTNode) leaf
											.getUserObject()).getMessage();
									item[2] = ((QTExportQTNode) leaf
											.getUserObject()).getBean().qtName;
									item[3] = ((QTExportQTNode) leaf
											.getUserObject()).getBean().btmName;
									selectedQTs.add(item);
									if(((QTExportQTNode)leaf.getUserObject()).getMessage().equals("【查询模板不存在，可导入】")){
										importData.put(((QTExportQTNode)leaf.getUserObject()).getBean().qtName, ((QTExportQTNode)leaf.getUserObject()).getBean());
										
									}
									index++;

								}

							}
						}

					}
				} catch (Exception e) {
					// An exception here is only printed, and the rows gathered before it are still
					// used.
					e.printStackTrace();

				}

			}
			if (selectedQTs.size() == 0) {
				VCIJOptionPane.showMessage(this, "您没有选择查询模版！");
				return false;
			}
			this.getGuidCommonShareData().put("selectedQTs", selectedQTs);
			// Step two reads this value back as a Map<String, QTD[]>.
			this.getGuidCommonShareData().put("selectedQTDs", this.importTree.getNorepQTDs());
			this.getGuidCommonShareData().put("importData",importData);
			Map<String, QTD[]> Qdts=(Map<String, QTD[]>)this.getGuidCommonShareData().get("selectedQTDs");
			System.out.println(Qdts);


			String exportFilePath = (String) this.getGuidCommonShareData()
					.get("filePath");
			// renderUIByObjectFile has already stored the path, so this fails only when the stored
			// path is blank.
			if (exportFilePath == null || exportFilePath.trim().equals("")) {
				VCIJOptionPane.showMessage(this, "您没有选择导入目录！");
				return false;
			}

			// The puts above must come first, because the second step's initUI reads them from the
			// shared map.
			VCIGuideStepPanel step = this.getNextStepUI();
			step.initUI();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Accumulator for getQtwrapper. The same list is returned to the caller, who must clear it
	 * before each use.
	 */
	List<QTExportQTNode> qtwrappers = new ArrayList<QTExportQTNode>();

	/**
	 * Walks the subtree depth-first. Non-leaf children are recursed into, and each leaf's user
	 * object is cast to QTExportQTNode and appended. The recursive results can be ignored because
	 * every call fills the same list.
	 */
	private List<QTExportQTNode> getQtwrapper(DefaultMutableTreeNode node) {
		Enumeration<DefaultMutableTreeNode> en = (Enumeration) node.children();
		while (en.hasMoreElements()) {
			DefaultMutableTreeNode leaf = en.nextElement();

			if (!leaf.isLeaf()) {
				getQtwrapper(leaf);
			} else {

				qtwrappers.add((QTExportQTNode) leaf.getUserObject());

			}

		}
		return qtwrappers;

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
		// Fixed progress label, since the wizard has exactly two steps.
		this.dialogProcess = "[第1步/共2步]";
		return dialogProcess;

	}

	@Override
	public VCIGuideStepPanel getNextStepUI() {
		// Step two is created on the first call only and linked back to this panel and its owner;
		// later calls return the cached instance, so its state survives going back and forth.
		if (super.getNextStepUI() == null) {
			VCIGuideStepPanel step = new QTImpQTStep2Panel();
			step.setPreStepUI(this);
			step.setOwnParent(this.getOwnParent());
			super.setNextStepUI(step);

			return super.getNextStepUI();
		}
		return super.getNextStepUI();
	}
}

/*
 * The first of two wizard steps for exporting link query templates. It shows a tree of query
 * templates above an export-directory picker. When the user presses the export button, it turns
 * the selected tree nodes into numbered result rows and an export data object for the next step.
 * The tree, the directory, the rows and the data object pass through the shared guide data under
 * the keys "exportTree", "exportFilePath", "selectedQTs" and "exportData". initUI must run first
 * so the tree exists, and the second step is built and initialised only after every check in
 * doNextBtnAction passes.
 */
package com.taltatro.client.oq.ui.linkqtexport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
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

public class LinkQTExpQTStep1Panel extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;

	private LinkQTExportTree exportTree;
	private JTextField txtDirectory;
	private JButton btnSelDirectory;
	/**
	 * Only a starting value: the chooser overwrites it, and doNextBtnAction reads the directory
	 * from shared data rather than from this field.
	 */
	private String exportFilePath = "c" + File.pathSeparator;
	/**
	 * Created up front so that initUI can put a fresh tree into its viewport on each call.
	 */
	private JScrollPane scrollPane = new JScrollPane();

	public LinkQTExpQTStep1Panel() {
		// Three columns, with spacer labels on the outside and the tree in the middle. Only the
		// middle column and the top row take extra space, and the bottom row holding the directory
		// controls gets a 30-pixel minimum height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[4];
		gridBagLayout.rowHeights = new int[3];
		gridBagLayout.rowHeights[1] = 30;
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		Component verticalStrut_2 = new JLabel(" ");
		GridBagConstraints gbc_verticalStrut_2 = new GridBagConstraints();
		gbc_verticalStrut_2.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut_2.gridx = 0;
		gbc_verticalStrut_2.gridy = 0;
		add(verticalStrut_2, gbc_verticalStrut_2);

		// 设置滚动面板
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 0;
		add(scrollPane, gbc_scrollPane);

		Component verticalStrut = new JLabel(" ");
		GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
		gbc_verticalStrut.insets = new Insets(0, 0, 5, 0);
		gbc_verticalStrut.gridx = 2;
		gbc_verticalStrut.gridy = 0;
		add(verticalStrut, gbc_verticalStrut);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);

		// The directory row holds a label, a read-only text field that stretches, and a browse
		// button.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[3 + 1];
		gbl_panel.rowHeights = new int[1 + 1];
		gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JLabel lblorcl = new JLabel("导出目录:");
		GridBagConstraints gbc_lblorcl = new GridBagConstraints();
		gbc_lblorcl.insets = new Insets(0, 0, 0, 5);
		gbc_lblorcl.anchor = GridBagConstraints.EAST;
		gbc_lblorcl.gridx = 0;
		gbc_lblorcl.gridy = 0;
		panel.add(lblorcl, gbc_lblorcl);

		txtDirectory = new JTextField();
		txtDirectory.setForeground(Color.BLACK);
		txtDirectory.setText("请选择导出目录...");
		// Not editable, so the directory can only be set through the chooser, which also stores it
		// in shared data.
		txtDirectory.setEditable(false);
		txtDirectory.setBackground(SystemColor.control);
		GridBagConstraints gbc_txtOracleConnPort = new GridBagConstraints();
		gbc_txtOracleConnPort.insets = new Insets(0, 0, 0, 5);
		gbc_txtOracleConnPort.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtOracleConnPort.gridx = 1;
		gbc_txtOracleConnPort.gridy = 0;
		panel.add(txtDirectory, gbc_txtOracleConnPort);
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
		Object obj = getGuidCommonShareData().get("exportTree");
		// 每次都新建
		if (obj != null) {
			// Any stored tree is discarded, so the condition below always holds and each initUI
			// call builds, registers and shows a new tree.
			obj = null;
		}
		if (obj == null || !(obj instanceof LinkQTExportTree)) {
			exportTree = new LinkQTExportTree();
			getGuidCommonShareData().put("exportTree", exportTree);
			scrollPane.setViewportView(exportTree);
			exportTree.init();

		}
		initData();
	}

	@Override
	public void initData() {

	}

	/**
	 * 打开文件选择对话框
	 */
	private void openFileChoser() {
		JFileChooser jf = new JFileChooser();
		// Removing the default filter and installing one that accepts only directories keeps plain
		// files out of the list as well.
		jf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jf.removeChoosableFileFilter(jf.getFileFilter());
		jf.setFileFilter(new FileFilter() {
			public String getDescription() {
				return "文件夹";
			}
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				return false;
			}
		});
		jf.setDialogTitle("选择导出目录");
		int result = jf.showOpenDialog(LogonApplication.frame);
		// Cancelling or closing the dialog leaves the earlier path untouched in the field, the
		// shared data and the text field.
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = jf.getSelectedFile();
			exportFilePath = file.getAbsolutePath();
			// Stored in shared data because doNextBtnAction reads the path from there, not from
			// the field.
			getGuidCommonShareData().put("exportFilePath", exportFilePath);

			txtDirectory.setFont(new Font("SansSerif", Font.BOLD, 12));
			txtDirectory.setForeground(Color.black);
			txtDirectory.setText(exportFilePath);
		}
	}

	@Override
	public String getStepName() {
		return "第一步:导出选择";
	}

	@Override
	public boolean isPreBtnVisible() {
		// This is the first step, so there is no previous button.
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
		return "导出";
	}

	@Override
	public boolean doNextBtnAction() {
		try {
			if (exportTree == null) {
				VCIJOptionPane.showMessage(this, "树不存在！");
				return false;
			}
			// This selection only decides whether anything is selected at all; the rows are built
			// from the tree manager's selection model below.
			TreePath[] selecPaths = exportTree.getSelectionPaths();

			// Keyed by qtName, so a template reached through two selected nodes is kept once here
			// even though it gets two rows in selectedQTs. For example, selecting a type node with
			// n templates plus one of those templates yields n+1 rows but n map entries.
			Map<String, QTInfo> allQTs = new HashMap<>();
			if (selecPaths == null || selecPaths.length == 0) {
				VCIJOptionPane.showMessage(this, "您没有选择数据！");
				return false;
			}
			List<Object[]> selectedQTs = new ArrayList<>();
			TreePath[] treePath = this.exportTree.getTreeManager()
					.getSelectionModel().getSelectionPaths();
			if (treePath != null) {
				try {
					// Row numbers start at 1 and run on across all selected paths.
					int index = 1;
					for (int i = 0; i < treePath.length; i++) {
						DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) (treePath[i]
								.getLastPathComponent());
						Object obj = selNode.getUserObject();
						if (obj instanceof String) {
							String str = (String) obj;
							// Selecting this label exports every template whose btmName names a
							// link type with a non-empty oid. The templates are fetched from the
							// service, not taken from the tree.
							if ("业务类型".equals(str)) {
								// 获得所有查询模版
								QTInfo[] qts = QTDClient.getService().getAllQTs();
								List<QTInfo> list = new ArrayList<QTInfo>();
								// 将关联模板刷选出来
								for (QTInfo qtWrapper : qts) {
									LinkType linkType = LinkTypeStart
											.getService().getLinkType(
													qtWrapper.btmName);
									// Assumes getLinkType never returns null. A null result
									// throws, and the outer catch abandons the export.
									if (!linkType.oid.equals("")) {
										list.add(qtWrapper);
									}
								}
								qts = list.toArray(new QTInfo[list.size()]);
								for (QTInfo qtWrapper : qts) {
									// Each row is {row number, status text, template name, type
									// name}, and the status is always set to the success text
									// here.
									Object[] obj2 = { "", "", "", "" };
									obj2[0] = index;
									obj2[1] = "成功";
									obj2[2] = qtWrapper.qtName;
									obj2[3] = qtWrapper.btmName;
									selectedQTs.add(obj2);
									allQTs.put(qtWrapper.qtName, qtWrapper);
									index++;
								}
							}
						}
						if (obj instanceof LinkQTExportQTNode) {
							Object[] obj2 = { "", "", "", "" };
							obj2[0] = index;
							obj2[1] = "成功";
							obj2[2] = ((LinkQTExportQTNode) obj).getBean().qtName;
							obj2[3] = ((LinkQTExportQTNode) obj).getBean().btmName;
							selectedQTs.add(obj2);
							allQTs.put(((LinkQTExportQTNode) obj).getBean().qtName,
									((LinkQTExportQTNode) obj).getBean());
							index++;
						} else if (obj instanceof LinkQTExportBTMNode) {
							// A type node with no children adds nothing; otherwise every leaf
							// beneath it, at any depth, is added as a template.
							if (selNode.isLeaf()) {
								// 一个类型下没有查询模版
							} else {
								// getQtwrapper collects into the shared qtwrappers field, so it is
								// cleared before each use or templates from an earlier type node
								// would be counted again.
								qtwrappers.clear();
								List<LinkQTExportQTNode> qts = getQtwrapper(selNode);
								LinkQTExportQTNode[] qtWrappers = qts
										.toArray(new LinkQTExportQTNode[qts
												.size()]);
								for (LinkQTExportQTNode qtWrapper : qtWrappers) {
									Object[] obj2 = { "", "", "", "" };
									obj2[0] = index;
									obj2[1] = "成功";
									obj2[2] = qtWrapper.getBean().qtName;
									obj2[3] = qtWrapper.getBean().btmName;
									allQTs.put(qtWrapper.getBean().qtName,
											qtWrapper.getBean());
									selectedQTs.add(obj2);
									index++;
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure while gathering stops the whole export with this one message.
					// That includes a service error or a leaf whose user object is not a template
					// node.
					e.printStackTrace();
					VCIJOptionPane.showMessage(this, "获取查询模版失败！");
					return false;
				}
			}

			// Reached when the selection held only nodes that yield no templates, such as an empty
			// type node, or the root when no template has a link type.
			if (selectedQTs.size() == 0) {
				VCIJOptionPane.showMessage(this, "您没有选择查询模版！");
				return false;
			}
			// Stored before the directory check, so the rows stay in shared data even if that
			// check fails.
			getGuidCommonShareData().put("selectedQTs", selectedQTs);
			String exportFilePath = (String) getGuidCommonShareData().get(
					"exportFilePath");
			// 判断目标目录有效性
			if (exportFilePath == null || exportFilePath.trim().equals("")) {
				VCIJOptionPane.showMessage(this, "您没有选择导出目录！");
				return false;
			}

			LinkQTExportData exportData = new LinkQTExportData();
			// setAllQTs also looks up each template's link type and fills the type, attribute and
			// QTD maps of the data object.
			exportData.setAllQTs(allQTs);
			getGuidCommonShareData().put("exportData", exportData);
			// 启动下一个窗口
			VCIGuideStepPanel nextStepUI = getNextStepUI();
			// The second step is reached only after all checks pass, so a false return never
			// touches it.
			nextStepUI.initUI();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Accumulator for getQtwrapper; it is a field so that all of the recursive calls add to the
	 * same list.
	 */
	List<LinkQTExportQTNode> qtwrappers = new ArrayList<LinkQTExportQTNode>();

	/**
	 * Walks the subtree depth-first. It descends into inner nodes and adds the user object of
	 * every leaf, cast to a template node, to qtwrappers. The returned list is that same field, so
	 * the recursive calls rely on it and not on their return values.
	 */
	private List<LinkQTExportQTNode> getQtwrapper(DefaultMutableTreeNode parent) {
		@SuppressWarnings("unchecked")
		Enumeration<DefaultMutableTreeNode> enumeration = (Enumeration) parent.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode chldnode = enumeration.nextElement();
			if (!chldnode.isLeaf()) {
				getQtwrapper(chldnode);
			} else {
				qtwrappers.add((LinkQTExportQTNode) chldnode.getUserObject());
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
		dialogProcess = "[第1步/共2步]";
		return dialogProcess;
	}

	@Override
	public VCIGuideStepPanel getNextStepUI() {
		// Builds the second step on first request, linking it back to this step and to the same
		// parent. Later calls return that same instance.
		if (super.getNextStepUI() == null) {
			LinkQTExpQTStep2Panel nextStepUI = new LinkQTExpQTStep2Panel();
			nextStepUI.setPreStepUI(this);
			nextStepUI.setOwnParent(getOwnParent());
			super.setNextStepUI(nextStepUI);
		}
		return super.getNextStepUI();
	}
}

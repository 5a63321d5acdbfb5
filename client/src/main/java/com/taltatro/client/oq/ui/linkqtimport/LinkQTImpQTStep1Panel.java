/*
 * Implements the first step of a two-step wizard: it picks a query-template export file, shows
 * that file's contents as a tree, and gathers the user's selection for the import step. initUI
 * reuses or creates a LinkQTImportTree kept in the wizard's shared data under "importTree".
 * renderUIByObjectFile loads the chosen path into that tree and stores the path under "filePath".
 * doNextBtnAction walks the selected tree paths and publishes rows and importable templates under
 * "selectedQTs", "selectedQTDs" and "importData". It then lazily builds the step-two panel and
 * calls its initUI, so the shared map is how data reaches the next step.
 */
package com.taltatro.client.oq.ui.linkqtimport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.oq.ui.export.QTExportQTNode;
import com.taltatro.client.oq.ui.linkqtexport.LinkQTExportBTMNode;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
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

/**
 * 查询定义导入第1步,选择导入目录
 */
public class LinkQTImpQTStep1Panel extends VCIGuideStepPanel {

	
	private static final long serialVersionUID = 1L;
	/**
	 * Tree shown in the scroll pane; the same instance lives in shared data under "importTree", so
	 * later steps see the same selection.
	 */
	private LinkQTImportTree importTree;
	private JTextField txtDirectory;
	private JButton btnSelDirectory;
	/**
	 * Path handed to the tree on each initUI; it is replaced by setFilePath or by a file chosen in
	 * the dialog, and its non-null default means initUI renders something on first entry.
	 */
	private String filePath = "c" + File.pathSeparator;
	/**
	 * Created up front so renderUIByObjectFile can swap the reloaded tree into its viewport.
	 */
	private JScrollPane scrollPane = new JScrollPane();

	/**
	 * Create the panel.
	 */
	public LinkQTImpQTStep1Panel() {
		// Row 0 holds the tree between two spacer labels and row 1 the file row; only column 1 and
		// row 0 carry weight, so the tree takes all extra space.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 30, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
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
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel label_3 = new JLabel("导出文件:");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 0, 5);
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		panel.add(label_3, gbc_label_3);
		
		// Read-only; its text changes only through renderUIByObjectFile.
		txtDirectory = new JTextField();
		txtDirectory.setText("请选择导入目录...");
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

	/**
	 * 选择导入目录
	 * @param e
	 */
	public void selectDirectory(ActionEvent e) {
		openFileChoser();
	}

	@Override
	public void initUI() {
		// Reuses a tree already in shared data so re-entering this step keeps it; a new tree is
		// created and stored only when none is there.
		LinkQTImportTree shareTreeData = (LinkQTImportTree) getGuidCommonShareData().get("importTree");
		if(shareTreeData != null) {
			boolean b = shareTreeData instanceof LinkQTImportTree;
		}
		if(shareTreeData == null || (shareTreeData !=null && !(shareTreeData instanceof LinkQTImportTree)))
		{
			importTree = new LinkQTImportTree();
			this.getGuidCommonShareData().put("importTree", importTree);
		}
		
		initData();
		
		// renderUIByObjectFile reads the tree back from shared data, so it must run after the
		// block above has ensured one exists.
		if (filePath != null) {
			renderUIByObjectFile(filePath);
		}
	}

	private void renderUIByObjectFile(String filePath) {
		
		// Stored before the tree loads; doNextBtnAction later refuses to continue if this entry is
		// missing or blank.
		this.getGuidCommonShareData().put("filePath", filePath);
		this.txtDirectory.setText(filePath);
		importTree = (LinkQTImportTree) this.getGuidCommonShareData().get("importTree");
		importTree.initTree(filePath);
		scrollPane.setViewportView(importTree);
	}

	/**
	 * Takes effect only at the next initUI call.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void initData() {
	}

	/**
	 * 选择导入文件目录
	 */
	private void openFileChoser() {
		// Only files can be returned, but the filter still lists folders so the user can browse
		// into them.
		JFileChooser jf = new JFileChooser();
		// 设置选择的组件对象只能选择文件
		jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// 清空所有的文件选择器（不这样做默认就有一个过滤器）
		jf.removeChoosableFileFilter(jf.getFileFilter());
		// 设置自己的文件过滤器，此过滤器仅接受文件夹和.vciqtf文件
		jf.setFileFilter(new FileFilter() {

			@Override
			public String getDescription() {
				return "文件夹";
			}

			@Override
			public boolean accept(File f) 
			{
				// Keeps directories and names ending in ".vciqtf"; the suffix test is
				// case-sensitive, so ".VCIQTF" is hidden.
				if (f.isDirectory()||(f.getName().endsWith(".vciqtf")) ) 
				{
					return true;
				} 
				else 
				{
					return false;
				}
			}
		});
		
		jf.setDialogTitle("选择查询模板导出文件");
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
		// 如果用户确认选择，则把选中的文件路径赋值给文本域
		if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
			File selectedFile = jf.getSelectedFile();
			// Only an approved choice replaces filePath and reloads the tree; cancelling keeps the
			// previous path and tree.
			filePath = selectedFile.getAbsolutePath();
			
			renderUIByObjectFile(filePath);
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

	/**
	 * 执行Next步
	 */
	@Override
	public boolean doNextBtnAction() {
		try {
			if (importTree!=null) {
				 
			}else {
				VCIJOptionPane.showMessage(this, "树不存在！");
				return false;
			}
			// Several paths may be selected at once; each is handled by the type of its last
			// node's user object.
			TreePath[] treePath = importTree.getTreeManager().getSelectionModel().getSelectionPaths();
			
			// Keyed by template name, so two importable templates with the same name keep only the
			// last one seen.
			Map<String, QTInfo> allQTs = new HashMap<String, QTInfo>();
			if (treePath == null || treePath.length == 0) {
				VCIJOptionPane.showMessage(this, "您没有选择数据！");
				return false;
			}
			// Each row is [running index, status message, template name, type name]; the index
			// starts at 1 and grows across all branches. For example, a type node with two
			// children plus one separately selected template gives rows 1, 2 and 3.
			List<Object[]> selectedQTs = new ArrayList<Object[]>();
			if (treePath != null) {
				try {
					int index = 1;
					for (int i = 0; i < treePath.length; i++) {// 选择的节点数

						DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath[i].getLastPathComponent();
						// 选择节点的userobj
						Object obj = node.getUserObject();
						if (obj instanceof String) {
							String nodeName = (String) obj;
							// A group node contributes every leaf template beneath it at any
							// depth. qtwrappers is cleared first because getQtwrapper appends to
							// that field. Rows whose message marks the template as absent and
							// importable are relabelled as imported and queued in allQTs.
							if ("链接类型".equals(nodeName)) {
								qtwrappers.clear();
								List<QTExportQTNode> qtWrapperList = getQtwrapper(node);
								QTExportQTNode[] QTDWaps = qtWrapperList.toArray(new QTExportQTNode[qtWrapperList.size()]);
								for (QTExportQTNode qtWrapper : QTDWaps) {
									Object[] obj2 = new Object[] { "", "", "", "" };
									obj2[0] = index;
									obj2[1] = qtWrapper.getMessage();
									obj2[2] = qtWrapper.getBean().qtName;
									obj2[3] = qtWrapper.getBean().btmName;
									if (qtWrapper.getMessage().equals("【查询模板不存在，可导入】")) {
										obj2[1] = "【导入成功】";
										allQTs.put(qtWrapper.getBean().qtName, qtWrapper.getBean());
									}
									selectedQTs.add(obj2);
									index++;
								}
							}
						}
						// A directly selected template adds one row and is queued only when its
						// message marks it as absent and importable.
						if (obj instanceof QTExportQTNode) {
							Object[] obj2 = new Object[] { "", "", "", "" };
							obj2[0] = index;
							obj2[1] = ((QTExportQTNode) obj).getMessage();
							obj2[2] = ((QTExportQTNode) obj).getBean().qtName;
							obj2[3] = ((QTExportQTNode) obj).getBean().btmName;
							selectedQTs.add(obj2);
							if (((QTExportQTNode) obj).getMessage().equals("【查询模板不存在，可导入】")) {
								allQTs.put(((QTExportQTNode) obj).getBean().qtName, ((QTExportQTNode) obj).getBean());
							}
							index++;
						} else {
							// A selected type node adds one row per direct child, each child being
							// cast to QTExportQTNode; a leaf type node adds nothing. Selecting
							// both a type node and one of its children adds that child twice, but
							// allQTs still holds it once.
							if (obj instanceof LinkQTExportBTMNode) {
								if (!node.isLeaf()) {
									Enumeration<DefaultMutableTreeNode> enumeration = (Enumeration) node.children();
									System.out.println(enumeration);
									while (enumeration.hasMoreElements()) {
										DefaultMutableTreeNode defaultMutableTreeNode = enumeration.nextElement();
										Object[] obj2 = new Object[] { "", "", "", "" };
										obj2[0] = index;
										obj2[1] = ((QTExportQTNode) defaultMutableTreeNode.getUserObject()).getMessage();
										obj2[2] = ((QTExportQTNode) defaultMutableTreeNode.getUserObject()).getBean().qtName;
										obj2[3] = ((QTExportQTNode) defaultMutableTreeNode.getUserObject()).getBean().btmName;
										selectedQTs.add(obj2);
										if (((QTExportQTNode) defaultMutableTreeNode.getUserObject()).getMessage().equals("【查询模板不存在，可导入】")) {
											allQTs.put(((QTExportQTNode) defaultMutableTreeNode.getUserObject()).getBean().qtName, ((QTExportQTNode) defaultMutableTreeNode.getUserObject()).getBean());
										}
										index++;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception while walking ends the loop; rows gathered before it are kept
					// and used.
					e.printStackTrace();
				}
			}
			if (selectedQTs.size() == 0) {
				VCIJOptionPane.showMessage(this, "您没有选择查询模版！");
				return false;
			}
			// Shared data is written before the path check below, so a failed check still leaves
			// these entries in place.
			this.getGuidCommonShareData().put("selectedQTs", selectedQTs);
			this.getGuidCommonShareData().put("selectedQTDs", importTree.getNorepQTDs());
			this.getGuidCommonShareData().put("importData", allQTs);
			// Set by renderUIByObjectFile; a missing or blank value stops the step.
			String exportFilePath = (String) this.getGuidCommonShareData().get("filePath");
			if (exportFilePath == null || exportFilePath.trim().equals("")) {
				VCIJOptionPane.showMessage(this, "您没有选择导入目录！");
				return false;
			}
			VCIGuideStepPanel nextStepUI = getNextStepUI();
			// The next panel is initialised here, after the shared entries it reads have been
			// published.
			nextStepUI.initUI();
			return true;
		} catch (Throwable e) {
			// Any throwable ends the step as failed without a message to the user.
			return false;
		}
	}
	/**
	 * Accumulator filled by getQtwrapper across its recursion; callers must clear it before each
	 * use.
	 */
	List<QTExportQTNode> qtwrappers = new ArrayList<QTExportQTNode>();
	/**
	 * Depth-first walk that appends each leaf's user object and recurses into inner nodes,
	 * returning the same list it fills rather than a new one.
	 */
	private List<QTExportQTNode> getQtwrapper(DefaultMutableTreeNode node) {
		
		Enumeration<DefaultMutableTreeNode> enumeration = (Enumeration) node.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode defaultMutableTreeNode = enumeration.nextElement();
			if (defaultMutableTreeNode.isLeaf()) {
				qtwrappers.add((QTExportQTNode) defaultMutableTreeNode.getUserObject());
			} else {
				this.getQtwrapper(defaultMutableTreeNode);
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
		// Fixed label for step one of two.
		dialogProcess = "[第1步/共2步]";
		return dialogProcess;
	}
	
	/**
	 * 获取下一步按钮对应的UI
	 * 
	 * @return
	 */
	public VCIGuideStepPanel getNextStepUI() {
		// The step-two panel is built once and cached in the superclass, linked back to this panel
		// and given the same owning parent.
		if (super.getNextStepUI()==null) {
			VCIGuideStepPanel nextStepUI = new LinkQTImpQTStep2Panel();
			nextStepUI.setPreStepUI(this);
			nextStepUI.setOwnParent(this.getOwnParent());
			super.setNextStepUI(nextStepUI);
		}
		return super.getNextStepUI();
	}
}

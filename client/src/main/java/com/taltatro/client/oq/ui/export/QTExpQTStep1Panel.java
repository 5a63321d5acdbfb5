/*
 * Builds the first page of a two-step export wizard for query templates. A template tree fills the
 * upper area, and below it a read-only field with a browse button records the chosen export
 * folder. initUI creates a fresh QTExportTree, stores it in the wizard's shared map and shows it
 * in the scroll pane, and the folder chooser writes its path into the same map. When Next is
 * pressed, doNextBtnAction turns the tree selection into numbered result rows plus a template map
 * keyed by name, stores both in the shared map, then initialises the lazily built second step
 * before allowing the move.
 */
package com.taltatro.client.oq.ui.export;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.Color;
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

public class QTExpQTStep1Panel extends VCIGuideStepPanel {
	private static final long serialVersionUID = 1L;
	private QTExportTree exportTree;
    private JTextField txtDirectory;
    private JButton btnSelDirectory;
    /**
     * Kept only in this field; doNextBtnAction reads the path from the shared map, so the export
     * is refused until a folder has actually been chosen, whatever this default holds.
     */
    private String exportFilePath = "c" + File.pathSeparator;
    private JScrollPane scrollPane = new JScrollPane();
    
	/**
	 * Create the panel.
	 */
	public QTExpQTStep1Panel() {
		// Outer grid of three columns where only the middle one stretches, with blank labels
		// padding left and right; row 0 (the tree) takes all extra height and row 1 holds the
		// folder bar.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		// Overrides the zero just set so the folder bar row gets a 30-pixel minimum height.
		gridBagLayout.rowHeights[1] = 30;
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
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
        
        JLabel label_3 = new JLabel("导出目录:");
        GridBagConstraints gbc_label_3 = new GridBagConstraints();
        gbc_label_3.insets = new Insets(0, 0, 0, 5);
        gbc_label_3.anchor = GridBagConstraints.EAST;
        gbc_label_3.gridx = 0;
        gbc_label_3.gridy = 0;
        panel.add(label_3, gbc_label_3);
        
        txtDirectory = new JTextField();
        txtDirectory.setForeground(Color.BLACK);
        // Placeholder only: the field is not editable, only a confirmed chooser replaces this
        // text, and the text is never read back as the path.
        txtDirectory.setText("请选择导出目录...");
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
        // Delegates through selectDirectory to openFileChoser.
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
	
	/**
	 * Same map object for every step of the guide; this page uses the keys exportTree,
	 * exportFilePath, selectedQTs and exportData.
	 */
	public Map<String, Object> getCommonMap() {
        return this.getGuidCommonShareData();
    }
	
	@Override
    public void initUI() {
        // Any tree stored by an earlier visit is set aside, so every call creates, stores and
        // initialises a new tree and earlier selections are lost.
        Object shareTreeData = this.getCommonMap().get("exportTree");
        if (shareTreeData != null) {
            shareTreeData = null;//不使用旧的树
        }
        if (shareTreeData == null || !(shareTreeData instanceof QTExportTree)) {
            this.exportTree = new QTExportTree();
            this.getCommonMap().put("exportTree", exportTree);

            this.scrollPane.setViewportView(exportTree);
            this.exportTree.init();
        }
        this.initData();
    }

	@Override
	public void initData() {
		
	}
	
	private void openFileChoser()
    {
        // The default filter is removed and replaced by one accepting directories only, matching
        // the directories-only selection mode.
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jf.removeChoosableFileFilter(jf.getFileFilter());
        //只能选择文件夹
        jf.setFileFilter(new FileFilter() {
            @Override
            public String getDescription() {
                return "文件夹";
            }

            @Override
            public boolean accept(File f) {
                return f.isDirectory();
            }
        });
        jf.setDialogTitle("选择导出目录");
        // On cancel or error nothing changes: the previous path, if any, stays in the map and the
        // text field keeps its text.
        int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
        if (showOpenDialog == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = jf.getSelectedFile();
            this.exportFilePath = selectedFile.getAbsolutePath();
            // Published to the shared map because doNextBtnAction validates the path from there,
            // not from this field.
            this.getCommonMap().put("exportFilePath", this.exportFilePath);

            this.txtDirectory.setFont(new Font("SansSerif", Font.BOLD, 12));
            this.txtDirectory.setForeground(Color.black);
            this.txtDirectory.setText(this.exportFilePath);
        }
    }
	
	@Override
    public String getStepName() {
        return "第一步:导出选择";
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
		return "导出";
	}

	@Override
    public boolean doNextBtnAction() {

        // Checks run in order: tree exists, something is selected, selected nodes yield at least
        // one template, a folder is chosen; each failure shows a message and keeps the wizard on
        // this step.
        try {
            //第一步：获取树
            if (this.exportTree == null) {
                VCIJOptionPane.showMessage(this, "树不存在！");
                return false;
            }
            //第二步：获取选择的导出对象
            TreePath[] selecPaths = this.exportTree.getSelectionPaths();
            Map<String, QTInfo> allQTs = new HashMap<>();
            if (selecPaths == null || selecPaths.length == 0) {
                VCIJOptionPane.showMessage(this, "您没有选择数据！");
                return false;
            }
            List<Object[]> selectedQTs = new ArrayList<>();
            TreePath[] treePath = this.exportTree.getTreeManager().getSelectionModel().getSelectionPaths();
            if (treePath != null) {
            	// An exception here is reported and abandons the export.
            	try {
            		// Row numbers run on across all selected nodes starting at 1; for example one
            		// template node followed by a business-type node with three leaf templates
            		// gives rows 1 to 4.
            		int index = 1;
                	for (int i = 0; i < treePath.length; i++) {
                		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath[i].getLastPathComponent();
                		//判断节点类型
                		Object obj = node.getUserObject();
                		//如果如点是类型节点
                		if (obj instanceof String) {
                			//如果是业务类型节点则导出全部查询模板
                			String nodeName = (String) obj;
                			// Selecting the node with this label exports every template returned
                			// by the service, not just those shown under it.
                			if ("业务类型".equals(nodeName)) {
								QTInfo[] qts = QTDClient.getService().getAllQTs();
								//过滤掉没有业务类型的查询模板
								List<QTInfo> list = new ArrayList<>();
								for (QTInfo qtWrapper : qts) {
			    					// Keeps only templates whose business type lookup returns an
			    					// item with a non-empty oid.
			    					if (!BtmClient.getService().getBtmItemByName(qtWrapper.btmName).oid.equals("")) {
										list.add(qtWrapper);
			    					}
								}
								qts = list.toArray(new QTInfo[list.size()]);
								for (QTInfo qtWrapper : qts) {
									Object[] obj2 = new Object[] { "", "", "", "" };
									obj2[0] = index; //序号
									obj2[1] = "成功";//导出结果
									obj2[2] = qtWrapper.qtName;//查询模板名称
									obj2[3] = qtWrapper.btmName;//业务类型名称
									selectedQTs.add(obj2);
									// The map is keyed by template name, so a template reached
									// twice (selected itself and again through its parent) yields
									// two rows but one map entry.
									allQTs.put(qtWrapper.qtName, qtWrapper);
									index++;
								}
							}
                		}
                		if (obj instanceof QTExportQTNode) {
                			//将对象存入导出列表
            				Object[] obj2 = new Object[] { "", "", "", "" };
            				obj2[0] = index;
            				obj2[1] = "成功";
            				obj2[2] = ((QTExportQTNode) obj).getBean().qtName;
            				obj2[3] = ((QTExportQTNode) obj).getBean().btmName;
            				allQTs.put(((QTExportQTNode) obj).getBean().qtName, ((QTExportQTNode) obj).getBean());
	        				selectedQTs.add(obj2);
	        				index++;
                		} else if (obj instanceof QTExportBTMNode) {
                			//如果是业务类型则将下面的子节点的查询模板导出
                			if (!node.isLeaf()) {
                				// getQtwrapper appends to the shared qtwrappers field, so clearing
                				// it first stops templates from an earlier business-type node
                				// repeating under this one.
                				qtwrappers.clear();
                				List<QTExportQTNode> qts2 = getQtwrapper(node);
                				QTExportQTNode[] qts = qts2.toArray(new QTExportQTNode[qts2.size()]);
    							//导出该节点下的全部查询模板
    							for (QTExportQTNode qtWrapper : qts) {
    								Object[] obj2 = new Object[] { "", "", "", "" };
    								obj2[0] = index; //序号
    								obj2[1] = "成功";
    								obj2[2] = qtWrapper.getBean().qtName;
    								obj2[3] = qtWrapper.getBean().btmName;
    								allQTs.put(qtWrapper.getBean().qtName, qtWrapper.getBean());
    								selectedQTs.add(obj2);
    								index++;
    							}
                			}
                		}
                	}
				} catch (Exception e) {
					e.printStackTrace();
					VCIJOptionPane.showMessage(this, "获取查询模版失败！");
					return false;
				}
            }
            //如果没有选择模板，则提示并停留在当前步
            if (selectedQTs.size() == 0) {
                VCIJOptionPane.showMessage(this, "您没有选择查询模版！");
                return false;
            }
            this.getCommonMap().put("selectedQTs", selectedQTs);

            //第三步：获取目标
            String exportFilePath = (String) this.getCommonMap().get("exportFilePath");
            if (exportFilePath == null || exportFilePath.trim().equals("")) {
                VCIJOptionPane.showMessage(this, "您没有选择导出目录！");
                return false;
            }
            //第四步：将数据传入下一步
            QTExportData exportData = new QTExportData();
            exportData.setAllQTs(allQTs);
            this.getCommonMap().put("exportData", exportData);

            //这里显示下一步
            VCIGuideStepPanel nextStepUI = this.getNextStepUI();
            nextStepUI.initUI();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
	
	/**
	 * Shared accumulator for getQtwrapper; callers must clear it before each top-level call.
	 */
	List<QTExportQTNode> qtwrappers = new ArrayList<>();
	/**
	 * 如果选中父节点则得到其子节点的查询模板集合
	 */
	private List<QTExportQTNode> getQtwrapper(DefaultMutableTreeNode node) {
		// Walks depth-first: non-leaf children recurse into the same list and each leaf's user
		// object is cast and appended; the returned list is the qtwrappers field itself.
		Enumeration<DefaultMutableTreeNode> enumeration = (Enumeration) node.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode defaultMutableTreeNode = enumeration.nextElement();
			if (!defaultMutableTreeNode.isLeaf()) {
				getQtwrapper(defaultMutableTreeNode);
			} else {
				qtwrappers.add((QTExportQTNode) defaultMutableTreeNode.getUserObject());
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
        // Fixed progress label, step 1 of 2, matching the single following step.
        dialogProcess = "[第1步/共2步]";
        return dialogProcess;
    }

	@Override
    public VCIGuideStepPanel getNextStepUI() {

        // The second step is created once and reused; it gets this panel as its previous step and
        // the same owner, so going back returns to this instance.
        if (super.getNextStepUI() == null) {
            VCIGuideStepPanel nextStepUI = new QTExpQTStep2Panel();
            nextStepUI.setPreStepUI(this);
            nextStepUI.setOwnParent(this.getOwnParent());
            super.setNextStepUI(nextStepUI);
        }
        return super.getNextStepUI();
    }
}

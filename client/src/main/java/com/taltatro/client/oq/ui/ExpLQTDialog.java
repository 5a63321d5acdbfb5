/*
 * Modal dialog that exports query templates belonging to link types into an xls workbook.
 * getContentPanel builds a checkbox tree of the root, the link types and each type's templates. On
 * OK, the checked paths become a template list, openFileChoser asks for a target file, and
 * writeFile fills one row per template. The template text and UI text go to separate files under a
 * clob_files folder beside the workbook, written by formateClob, and the cells hold those file
 * paths. selectedFile and exportFileName connect the file chooser to both writers.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExpLQTDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private CheckBoxTreeManager treeManager;
	private String exportFileName;
	private File selectedFile;

	public ExpLQTDialog() {
		// Modal and owned by the application frame.
		super(LogonApplication.frame, true);
		initUI();
		this.setSize(500, 500);
		this.setLocationRelativeTo(null);
	}

	private void initUI() {
		try {
			JScrollPane contentPanel = getContentPanel();
			this.getContentPane().add(contentPanel, BorderLayout.CENTER);
			JPanel btnPanel = getBtnPanel();
			this.getContentPane().add(btnPanel, BorderLayout.SOUTH);
		} catch (PLException e) {
			e.printStackTrace();
		}
	}

	private JScrollPane getContentPanel() throws PLException {
		JScrollPane contentPanel = new JScrollPane();
		
		//创建树
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode("链接类型模板", "root");
		VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
	
		LinkType[] linkTypes = LinkTypeProvider.getInstance().getLinkTypes();
		for (int i = 0; i < linkTypes.length; i++) {
			VCIBaseTreeNode node = new VCIBaseTreeNode(linkTypes[i].name, linkTypes[i]);
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
			
			// One service call is made per link type. Link type nodes hold the LinkType and
			// template nodes hold the QTInfo, which the OK handler dispatches on.
			QTInfo[] qtsByLinkTypeName = ServiceProvider.getOMDService().getQTDService().getObjTypeQTs(linkTypes[i].name);
			for(QTInfo qt : qtsByLinkTypeName){
				VCIBaseTreeNode qtdNode = new VCIBaseTreeNode(qt.qtName, qt);
				treeModel.insertNodeInto(qtdNode, node, node.getChildCount());
			}
		}
		
		VCIBaseTree tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		// The OK handler reads the checked paths from this manager's selection model.
		treeManager = new CheckBoxTreeManager(tree);
		
		contentPanel.getViewport().removeAll();
		contentPanel.setViewportView(tree);
		
		contentPanel.repaint();

		return contentPanel;
	}

	private JPanel getBtnPanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("确定");
		JButton closeButton = new JButton("关闭");
		
		btnPanel.add(okButton);
		btnPanel.add(closeButton);
		
		closeButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				ExpLQTDialog.this.setVisible(false);
			}
		});
		
		okButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Null when nothing is checked, which leads to the prompt asking the user to
				// choose templates.
				TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
				if(treePath != null){
					//生成文件
					try {
						List<QTInfo> selQTS = new ArrayList<QTInfo>();
						for(int i=0; i<treePath.length; i++){
							// Each checked node is handled by its payload type, and nodes of other
							// types are ignored.
							VCIBaseTreeNode node = (VCIBaseTreeNode)treePath[i].getLastPathComponent();
							Object obj = node.getObj();
							if(obj instanceof String){
								String nodeName = (String)obj;
								if("root".equals(nodeName)){
									// With the root selected, every template whose btmName is
									// non-blank and equals a link type name is added.
									QTInfo[] allQTS = ServiceProvider.getOMDService().getQTDService().getAllQTs();
									LinkType[] linkTypes = LinkTypeProvider.getInstance().getLinkTypes();
									List<String> linkNames = new ArrayList<String>();
									for(LinkType link : linkTypes){
										linkNames.add(link.name);
									}
									for (QTInfo qt : allQTS) {
										 if(qt.btmName != null && qt.btmName.trim().length()>0 && linkNames.contains(qt.btmName)){
											 selQTS.add(qt);
										 }
									}
								}
							}else if(obj instanceof QTInfo){
								selQTS.add((QTInfo)obj);
							}else if(obj instanceof LinkType){
								LinkType linkType = (LinkType)obj;
								QTInfo[] qtdsByLinkTypeName = ServiceProvider.getOMDService().getQTDService().getObjTypeQTs(linkType.name);
								// A checked link type adds all of its templates without going
								// through its child nodes.
								Collections.addAll(selQTS, qtdsByLinkTypeName);
							}
						}
						System.out.println(selQTS.size());
						
						// openFileChoser leaves selectedFile null on cancel, in which case nothing
						// is written and the dialog stays open.
						openFileChoser();
						if (selectedFile == null) {
							return;
						}
						if (writeFile(selQTS)) {
							VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
							ExpLQTDialog.this.setVisible(false);
						} else {
							VCIOptionPane.showMessage(LogonApplication.frame, "导出失败！");
						}
						
					} catch (PLException e) {
						e.printStackTrace();
						VCIOptionPane.showMessage(LogonApplication.frame, "导出异常！");
					}
				}else{
					//没有选择要导出的链接模板
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导出的模板定义！");
				}
			}
		});
		
		return btnPanel;
	}
	
	/***
	 * 打开文件选择框
	 */
	private void openFileChoser() {
		JFileChooser jf = new JFileChooser();
		// Removing the default accept-all filter leaves only directories and .xls files listed.
		jf.removeChoosableFileFilter(jf.getFileFilter());
		jf.setFileFilter(new FileFilter() {
			public String getDescription() {
				return "xls";
			}

			public boolean accept(File f) {
				if (f.isDirectory() || f.getName().endsWith(".xls")) {
					return true;
				}
				return false;
			}
		});

		jf.setDialogTitle("打开");
		int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);

		if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
			selectedFile = jf.getSelectedFile();
			exportFileName = selectedFile.getAbsolutePath();
			// Only exportFileName gets the suffix, so "/out/qt" becomes "/out/qt.xls".
			// selectedFile keeps the typed path and is used only for its parent folder.
			if (!exportFileName.endsWith(".xls")) {
				exportFileName = exportFileName + ".xls";
			}
		} else {
			selectedFile = null;
			exportFileName = null;
		}
	}
	
	private boolean writeFile(List<QTInfo> qTS) {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();

		// Row 0 holds the seven column titles, and template i goes to row i + 1 in list order.
		HSSFRow titleRow = sheet.createRow(0);
		HSSFCell cell = titleRow.createCell(0);
		cell.setCellValue(new HSSFRichTextString("模板名称"));
		cell = titleRow.createCell(1);
		cell.setCellValue("业务类型");
		cell = titleRow.createCell(2);
		cell.setCellValue("查询模板级别");
		cell = titleRow.createCell(3);
		cell.setCellValue("查询模板");
		cell = titleRow.createCell(4);
		cell.setCellValue("查询模板界面");
		cell = titleRow.createCell(5);
		cell.setCellValue("创建人");
		cell = titleRow.createCell(6);
		cell.setCellValue("创建时间");
		
		for (int i = 0; i < qTS.size(); i++) {
			QTInfo qt = qTS.get(i);

			HSSFRow valueRow = sheet.createRow(i + 1);
			HSSFCell valueCell = valueRow.createCell(0);
			valueCell.setCellValue(formateString(qt.qtName));
			
			valueCell = valueRow.createCell(1);
			valueCell.setCellValue(formateString(qt.btmName));
			
			valueCell = valueRow.createCell(2);
			valueCell.setCellValue(qt.levelFlag);
			
			valueCell = valueRow.createCell(3);
			// The text columns hold paths returned by formateClob, such as clob_files/Q1text and
			// clob_files/Q1uitext for template Q1, or an empty string if writing failed.
			valueCell.setCellValue(formateClob(qt.qtText, qt.qtName+"text"));
			
			valueCell = valueRow.createCell(4);
			valueCell.setCellValue(formateClob(qt.qtUIText, qt.qtName+"uitext"));

			valueCell = valueRow.createCell(5);
			valueCell.setCellValue(formateString(qt.creator));
			
			valueCell = valueRow.createCell(6);
			valueCell.setCellValue(qt.createTime);
		}

		FileOutputStream fos;
		try {
			// Any failure while writing makes the method return false, which brings up the export
			// failure message.
			fos = new FileOutputStream(exportFileName);
			workbook.write(fos);
			fos.flush();
			fos.close();
			System.out.println("文件" + exportFileName + "生成成功！");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Null or blank becomes the empty string, and other values are returned untrimmed.
	 */
	private String formateString(String str) {
		if (str == null || str.trim().length() == 0) {
			str = "";
		}
		return str;
	}

	private String formateClob(String str, String fileName) {
		// mkdir creates only the final folder, so the parent of the chosen file must already
		// exist.
		File file = new File(selectedFile.getParent() + "/clob_files/");
		if (!file.isDirectory()) {
			file.mkdir();
		}

		// Files are named by template name plus a suffix, so templates that share a name overwrite
		// each other's files.
		fileName = selectedFile.getParent() + "/clob_files/" + fileName;
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(fileName);
			// getBytes uses the platform default charset. A null str throws here and is caught,
			// which leaves an empty file and an empty cell.
			fout.write(str.getBytes());
			fout.flush();
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
				}
			}
		}
	}
}

/*
 * Shows the action categories as a checkbox tree and exports the chosen ones, with their actions
 * and action parameters, to an Excel .xls workbook. The tree is filled once at construction from
 * the service's full category list, nested by matching each category's pid to its parent's id,
 * with a synthetic "未分类" leaf under the root. Pressing 确定 turns the checked tree paths into a
 * category list, asks for a target file, then writes the category, action and parameter sheets.
 * The file chooser stores the path in exportFileName, which writeFile reads afterwards. The action
 * sheet pass fills the action list that the parameter sheet then queries.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.PinyinCommon;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.Constraint;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLActionParam;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExpActionDialog extends JDialog
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Single-selection tree whose root holds a String and whose other nodes hold ClientPLActionCls
	 * wrappers; the OK handler relies on that split to tell the root apart from category nodes.
	 */
	private JTree clsTree;
	/**
	 * Wraps clsTree with checkboxes; its selection model, not the tree's own, supplies the checked
	 * paths read on export.
	 */
	private CheckBoxTreeManager treeManager;
	private File selectedFile;
	/**
	 * Set by openFileChoser, with .xls appended when missing, and used as the output path by
	 * writeFile.
	 */
	private String exportFileName;//导出文件名称
	
	/**
	 * Modal to the application frame; the 500x500 size is set before setLocationRelativeTo(null)
	 * so the final size is what gets centered.
	 */
	public ExpActionDialog()
	{
		super(LogonApplication.frame, true);
		this.initUI();
		this.setSize(500, 500);
		this.setLocationRelativeTo(null);
	}
	
	private void initUI()
	{
		try 
		{
			// If a PLException escapes here, only a stack trace is printed, and neither the
			// content panel nor the button panel is added.
			JScrollPane contentPanel = this.getContentPanel();
			this.getContentPane().add(contentPanel, BorderLayout.CENTER);
			JPanel btnPanel = this.getBtnPanel();
			this.getContentPane().add(btnPanel, BorderLayout.SOUTH);
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	}
	private JScrollPane getContentPanel() throws PLException
	{
		JScrollPane contentPanel = new JScrollPane();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Action分类");
		DefaultTreeModel dtml = new DefaultTreeModel(root);
		clsTree = new JTree(dtml);
		clsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Row 0 is the root, so this fills the whole tree before the checkbox manager is attached.
		this.refreshClsTree(clsTree.getPathForRow(0));
		// Created after the tree is populated, so it wraps the finished node structure.
		treeManager = new CheckBoxTreeManager(clsTree);
		contentPanel.getViewport().removeAll();
		contentPanel.setViewportView(clsTree);
		contentPanel.repaint();
		return contentPanel;
	}
	
	/**
	 * 更新树节点方法
	 * @param tp
	 */
	private void refreshClsTree(TreePath tp)
	{
		try 
		{
			// Fetches every category in one call; the hierarchy is rebuilt locally from pid links
			// rather than queried level by level.
			PLActionCls[] clses = UITools.getService().getPLActionClsArray();
			DefaultTreeModel dtml = (DefaultTreeModel) clsTree.getModel();
			// The last node of tp is the one whose children are rebuilt; the constructor passes
			// the root path.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			this.addClsTreeNode(dtml, node, clses);
		}
		catch (PLException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "刷新分类树异常：" + e.getMessage(), "系统异常", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * 节点构造方法
	 * @param dtml
	 * @param node
	 * @param clses
	 */
	private void addClsTreeNode(DefaultTreeModel dtml, DefaultMutableTreeNode node, PLActionCls[] clses)
	{
		// Clearing first lets a node be rebuilt without leaving duplicate children.
		node.removeAllChildren();
		String pid = "";
		Object userObject = node.getUserObject();
		// The root carries a plain String, so it keeps pid "" and picks up the top-level
		// categories, whose pid is empty.
		if(!(userObject instanceof String))
		{
			PLActionCls pac = ((ClientPLActionCls)userObject).getPac();
			pid = pac.id;
		}
		for(PLActionCls plac : clses)
		{
			if(plac.pid.equals(pid))
			{
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
				dtml.insertNodeInto(child, node, node.getChildCount());
				// Depth-first recursion: each new child is filled with its own sub-categories
				// before the next sibling is inserted, so sibling order follows the array order.
				this.addClsTreeNode(dtml, child, clses);
			}
		}
		//"未分类"分类代表的pid为"";
		if(pid.equals(""))
		{
			// Synthetic category with empty id and pid. getTablePanelData recognises it by its
			// name and queries actions with an empty category value.
			PLActionCls plac = new PLActionCls("", "未分类", "", "", "", 0L, (short)0);
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
			dtml.insertNodeInto(child, node, node.getChildCount());
		}
		// Notifies the model's listeners that this subtree changed, so the JTree redraws it.
		dtml.reload(node);
	}
	
	/**
	 * 按钮面板
	 * @return
	 */
	private JPanel getBtnPanel()
	{
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("确定");
		JButton closeButton = new JButton("关闭");
		btnPanel.add(okButton);
		btnPanel.add(closeButton);
		
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog; it is not disposed.
				ExpActionDialog.this.setVisible(false);
			}
		});
		
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Reads the checked paths from the checkbox manager. A null or empty result goes
				// to the prompt asking for a selection.
				TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
				if(treePath != null && treePath.length > 0)
				{
					try 
					{
						List<PLActionCls> selActionCls = new ArrayList<>();//选择项
						for(int i = 0; i < treePath.length; i++)
						{
							DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath[i]
									.getLastPathComponent();
							// For a category node, the list first gets its ancestors root-first.
							// The node itself is then removed once and re-added by
							// allPLActionClsChildren ahead of its descendants. For example,
							// checking B under A yields A, B, then B's sub-categories.
							Object obj = node.getUserObject();
							//选择了全部Action分类  
							if(obj instanceof String)
							{
								String nodeName = (String) obj;
								// Checking the root means everything: every category from the
								// service plus a fresh 未分类 entry.
								if("Action分类".equals(nodeName))
								{
									// The root case refetches the full list from the service
									// instead of walking the tree.
									PLActionCls[] clses = UITools.getService().getPLActionClsArray();
									PLActionCls plac = new PLActionCls("", "未分类", "", "", "", 0L, (short)0);
									Collections.addAll(selActionCls, clses);
									selActionCls.add(plac);
								}
								
							}//选择单个PLActionCls节点  
							else if(obj instanceof ClientPLActionCls)
							{
								//选中分类节点的父分类
								ExpActionDialog.this.allPLActionClsParent(node, selActionCls);
								//去除选中节点自身
								selActionCls.remove(((ClientPLActionCls)obj).getPac());
								//选中分类节点的子分类
								ExpActionDialog.this.allPLActionClsChildren(node, selActionCls);
							}
						}
						System.out.println(selActionCls.size());
						// Stores the chosen path in exportFileName before writeFile reads it.
						openFileChoser();
						// The dialog closes only on success; on failure it stays open so the user
						// can try again.
						if(writeFile(selActionCls))
						{
							VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
							ExpActionDialog.this.setVisible(false);
						}
						else
							VCIOptionPane.showMessage(LogonApplication.frame, "导出失败！");		
					}
					catch (PLException e)
					{
						e.printStackTrace();
						VCIOptionPane.showMessage(LogonApplication.frame, "导出异常！");
					}
				}
				else
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择要导出的模板定义！");
			}
		});
		return btnPanel;
	}
	
	/**
	 * 遍历选中节点的父分类
	 * @param node 选中分类节点
	 * @param selActionCls
	 */
	private void allPLActionClsParent(DefaultMutableTreeNode node, List<PLActionCls> selActionCls)
	{
		// Climbs until it reaches a category with an empty pid, recursing before adding, so
		// ancestors land in root-first order. For C under B under A, the list gains A, B, C.
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
		PLActionCls pac = ((ClientPLActionCls)node.getUserObject()).getPac();
		if(!"".equals(pac.pid))
		{
			allPLActionClsParent(parent, selActionCls);
		}	
		// Skips entries already present, judged by PLActionCls.equals, so two checked siblings add
		// their shared parent once.
		if(!selActionCls.contains(pac))
			selActionCls.add(pac);
	}
	
	//遍历选中节点的子分类  
	private void allPLActionClsChildren(DefaultMutableTreeNode node, List<PLActionCls> selActionCls)
	{
		DefaultMutableTreeNode parent = node;
		PLActionCls pac = ((ClientPLActionCls)node.getUserObject()).getPac();
		// Adds with no duplicate check: the node first, then each child's subtree in child order
		// (pre-order).
		selActionCls.add(pac);
		for (int i = 0; i < parent.getChildCount(); i++) 
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			allPLActionClsChildren(child, selActionCls);
		}
	}
	
	//打开文件选择器  
	private void openFileChoser()
	{
		JFileChooser jf = new JFileChooser();
		// Drops the default accept-all filter so only the .xls filter below is offered.
		jf.removeChoosableFileFilter(jf.getFileFilter());  
        jf.setFileFilter(new FileFilter()
        {  			
			@Override  
			public String getDescription()
			{
				return "xls";
			}  
            @Override  
            public boolean accept(File f) 
            {  
                // Directories are always accepted so the user can navigate; files pass only if
                // their name ends with ".xls", compared case-sensitively.
                if (!f.isDirectory()) 
                {  
                    // 对文件进行过滤  
                    if (f.getName().endsWith(".xls")) 
                    {  
                        return true;  
                    }  
                } 
                else 
                {  
                    return true; // 显示文件夹  
                }  
                return false;  
            }  
        });  
        jf.setDialogTitle("打开");  
        int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);  
        if (showOpenDialog == JFileChooser.APPROVE_OPTION) 
        {  
            // On cancel both fields keep their previous values.
            selectedFile = jf.getSelectedFile();  
            //获取文件名称
            exportFileName = selectedFile.getAbsolutePath();
        	// Appends the extension when it is missing, e.g. out/actions becomes out/actions.xls.
        	if(!exportFileName.endsWith(".xls"))
        	{ 
        		exportFileName += ".xls";
        	}
        } 
	}
	
	//生成excel文件
	/**
	 * @param selActionCls
	 * @return
	 */
	private boolean writeFile(List<PLActionCls> selActionCls)
	{
		//创建excel工作簿
		HSSFWorkbook workbook = new HSSFWorkbook();
		//创建工作表
		HSSFSheet actionSheet = workbook.createSheet("action_sheet");
		HSSFSheet paramSheet = workbook.createSheet("param_sheet");
        // Sheets are created in action, param, cls order, which becomes their tab order in the
        // workbook.
        HSSFSheet clsSheet = workbook.createSheet("cls_sheet");
        //保存选中的action
        List<PLAction> selActions = new ArrayList<>();
        //生成cls_sheet
        this.initClsSheet(clsSheet,selActionCls);
		// The category sheet is filled before the try. The action sheet must run before the
		// parameter sheet because it fills selActions. Any exception, including the
		// RuntimeExceptions that wrap service errors, makes the method return false.
		try 
		{
	        //生成action_sheet
			this.initActionSheet(actionSheet, selActionCls, selActions);
			//生成param_sheet
			this.initParamSheet(paramSheet,selActions);
			// The output stream is opened only after all three sheets are built, so a service
			// failure during building creates no file.
			FileOutputStream fos = new FileOutputStream(exportFileName);
			workbook.write(fos);
			fos.flush();
			fos.close();
			System.out.println("文件" + exportFileName + "生成成功！");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 生成参数sheet内容
	 * @param paramSheet
	 * @param selActions
	 */
	private void initParamSheet(HSSFSheet paramSheet,List<PLAction> selActions)
	{
		//生成表头row
		//从第一行开始
		int rowCount = 0;
		// Row 0 is the header; rowCount is post-incremented, so data rows start at 1 and stay
		// contiguous across actions.
		HSSFRow titleRow = paramSheet.createRow(rowCount++);
		HSSFCell cell = titleRow.createCell(0);
        cell.setCellValue(new HSSFRichTextString("参数名称"));
        cell = titleRow.createCell(1);
        cell.setCellValue("默认值");    
        cell = titleRow.createCell(2);
        cell.setCellValue("提示信息");    
        cell = titleRow.createCell(3);
        cell.setCellValue("所属action");   
        try
		{
			for(PLAction action : selActions)
        	{
				
				// One service call per exported action. Each parameter becomes a row tagged in
				// column 3 with its action's plCode.
				PLActionParam [] params = UITools.getService().getPLActionParamArrayByActionId(action.plOId);
				for(PLActionParam param : params)
				{
					//生成参数数据行
					HSSFRow valueRow = paramSheet.createRow(rowCount++);
					HSSFCell valueCell = valueRow.createCell(0);
					valueCell.setCellValue(param.name);
					valueCell = valueRow.createCell(1);
					valueCell.setCellValue(param.defaultValue);
					valueCell = valueRow.createCell(2);
					valueCell.setCellValue(param.description);
					valueCell = valueRow.createCell(3);
					valueCell.setCellValue(action.plCode);
				}
        	}
		} 
		catch (PLException e)
		{
			e.printStackTrace();
			// Rethrown unchecked so writeFile's catch reports the export as failed.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 生成分类sheet内容
	 * @param clsSheet
	 * @param selActionCls
	 */
	private void initClsSheet(HSSFSheet clsSheet,List<PLActionCls> selActionCls)
	{
		//生成表头row
		//从第一行开始
		int rowCount = 0;
		HSSFRow titleRow = clsSheet.createRow(rowCount++);
		HSSFCell cell = titleRow.createCell(0);
        cell.setCellValue(new HSSFRichTextString("类全路径"));
        cell = titleRow.createCell(1);
        cell.setCellValue("描述");    
        cell = titleRow.createCell(2);
        cell.setCellValue("创建人");    
        cell = titleRow.createCell(3);
        cell.setCellValue("创建时间");    
        cell = titleRow.createCell(4);
        cell.setCellValue("分类序号"); 
        //对每个选中classCls写入类信息
        for(PLActionCls cls : selActionCls)
        {
        	//生成类全路径
        	String clsPath = this.getClsPath(cls);
        	//忽略"未分类"类
        	if(clsPath.equals("未分类"))
        		continue;
        	//生成分类数据行
			HSSFRow valueRow = clsSheet.createRow(rowCount++);
			// Reached only for real categories, since the synthetic 未分类 path is just its own name
			// and is skipped above. Column 0 holds the full '#'-joined path from getClsPath, which
			// calls the service once per category.
			HSSFCell valueCell = valueRow.createCell(0);
			valueCell.setCellValue(clsPath);
			valueCell = valueRow.createCell(1);
			valueCell.setCellValue(cls.description);
			valueCell = valueRow.createCell(2);
			valueCell.setCellValue(cls.creator);
			valueCell = valueRow.createCell(3);
			valueCell.setCellValue(cls.createTime);
			valueCell = valueRow.createCell(4);
			valueCell.setCellValue(cls.serialno);
        }
	}
	
	/**
	 * 构造Action表格数据
	 * @param actionSheet
	 * @param selActionCls
	 * @param selActions
	 */
	private void initActionSheet(HSSFSheet actionSheet,List<PLActionCls> selActionCls,
			List<PLAction> selActions)
	{
		//生成表头row
		//从第一行开始
		int rowCount = 0;
		HSSFRow titleRow = actionSheet.createRow(rowCount++);
		HSSFCell cell = titleRow.createCell(0);
        cell.setCellValue(new HSSFRichTextString("编号"));
        cell = titleRow.createCell(1);
        cell.setCellValue("名称");      
        cell = titleRow.createCell(2);
        cell.setCellValue("类路径");    
        cell = titleRow.createCell(3);
        cell.setCellValue("链接地址");     
        cell = titleRow.createCell(4);
        cell.setCellValue("类型");     
        cell = titleRow.createCell(5);
        cell.setCellValue("描述");     
        cell = titleRow.createCell(6);
        cell.setCellValue("创建时间");  
        cell = titleRow.createCell(7);
        cell.setCellValue("创建人");    
        cell = titleRow.createCell(8);
        cell.setCellValue("修改时间");  
        cell = titleRow.createCell(9);
        cell.setCellValue("修改人");
        cell = titleRow.createCell(10);
        cell.setCellValue("所属分类");
        cell = titleRow.createCell(11);
        cell.setCellValue("plLicensOrs");
        //对每个选中calCls查询所属Action，并写入点对应Action信息
        for(PLActionCls cls : selActionCls)
        {
        	//生成类全路径
        	String clsPath = this.getClsPath(cls);
        	//获取分类下的所有Action
        	PLAction [] actions = this.getTablePanelData(cls);
        	// Every action of the category gets a row and is also kept in selActions for the
        	// parameter sheet; the actions arrive sorted by pinyin name.
        	for(PLAction action : actions)
        	{
        		//保存下来，以便后面查询参数使用
        		selActions.add(action);
				//生成action数据行
				HSSFRow valueRow = actionSheet.createRow(rowCount++);
				HSSFCell valueCell = valueRow.createCell(0);
				valueCell.setCellValue(action.plCode);
				valueCell = valueRow.createCell(1);
				valueCell.setCellValue(action.plName);
				valueCell = valueRow.createCell(2);
				valueCell.setCellValue(action.plCSClass);
				valueCell = valueRow.createCell(3);
				valueCell.setCellValue(action.plBSUrl);
				valueCell = valueRow.createCell(4);
				valueCell.setCellValue(action.plTypeType);
				valueCell = valueRow.createCell(5);
				valueCell.setCellValue(action.plDesc);
				valueCell = valueRow.createCell(6);
				valueCell.setCellValue(action.plCreateTime);
				valueCell = valueRow.createCell(7);
				valueCell.setCellValue(action.plCreateUser);
				valueCell = valueRow.createCell(8);
				valueCell.setCellValue(action.plModifyTime);
				valueCell = valueRow.createCell(9);
				valueCell.setCellValue(action.plModifyUser);
				valueCell = valueRow.createCell(10);
				// Column 10 repeats the category path computed once per category above.
				valueCell.setCellValue(clsPath);
				valueCell = valueRow.createCell(11);
				valueCell.setCellValue(action.plLicensOrs);
        	}
        	
        }
	}
	
	/**
	 * 获取Action数据
	 * @param currentCls
	 * @return
	 */
	private PLAction[] getTablePanelData(PLActionCls currentCls)
	{
		Constraint[] consArray = new Constraint[1];
		// The synthetic category is recognised by name and mapped to an empty plactioncls
		// constraint; other categories filter by their id.
		if(currentCls.name.equals("未分类"))
		{
			 consArray[0] = new Constraint("plactioncls", "");
		}
		else
		{
			 consArray[0] = new Constraint("plactioncls", currentCls.id);
		}
		PLAction[] res = null;
		try 
		{
			res = UITools.getService().getPLActionsByConsArray(consArray);
		}
		catch (PLException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// Sorts by the pinyin form of plName, so Chinese names order by pronunciation;
		// String.compareTo is case-sensitive.
		Arrays.sort(res, new Comparator<PLAction> (){
			@Override
			public int compare(PLAction o1, PLAction o2) {
				String py1 = PinyinCommon.getPingYin(o1.plName);
				String py2 = PinyinCommon.getPingYin(o2.plName);
				return py1.compareTo(py2);
			}
		});
		return res;
	}
	
	/**
	 * 遍历获取全路径名称
	 * @param cls
	 * @return
	 */
	private String getClsPath(PLActionCls cls)
	{
		try 
		{
			// Reloads the full category list on every call in order to resolve parents.
			PLActionCls[] clses = UITools.getService().getPLActionClsArray();
			StringBuilder sbuf = new StringBuilder();
			this.parseClsPath(cls, clses, sbuf);
			// Drops the trailing '#' left by parseClsPath, e.g. "A#B#" becomes "A#B". On a service
			// error the method returns "" instead.
			return sbuf.substring(0, sbuf.length()-1).toString();
		} 
		catch (PLException e) 
		{
			e.printStackTrace();
		}
		return "";
	}
	
	private void parseClsPath(PLActionCls cls, PLActionCls[] clses, StringBuilder sbuf)
	{
		// Recurses into the parent before appending, so names come out root-first; a pid that
		// matches no id simply ends the climb.
		if (null != cls.pid && cls.pid.trim().length() > 0)
		{
			for (PLActionCls actionCls : clses)
			{
				if (cls.pid.equals(actionCls.id))
				{
					this.parseClsPath(actionCls, clses, sbuf);
				}
			}
		}
		// Every name is followed by '#', including the last one, which getClsPath trims.
		sbuf.append(cls.name).append("#");
	}
}

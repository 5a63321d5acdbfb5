/*
 * Builds a Swing panel for adding, updating and deleting one operation record, and keeps a shared
 * tree in step with the server's replies. The constructor lays out labelled fields and buttons,
 * then, when given an OperateObject, fills the fields and switches from add mode to edit mode.
 * Each edit handler validates with checkItem, copies the fields into a new object with getValue,
 * calls the delegate and, on success, changes the tree through updateTreeData or removes the node
 * directly. An export button writes every operation row as an SQL insert script into a chosen
 * folder. The TransmitTreeObject passed in supplies the selected node, the tree and the model that
 * all handlers read.
 */
package com.taltatro.client.framework.rightConfig.operate;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.delegate.OperateClientDelegate;
import com.taltatro.client.framework.rightConfig.object.OperateObject;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

/**
 * PLOperation维护界面
 *
 */
public class OperateMangePanel extends JPanel {
	
	private static final long serialVersionUID = -3826623955360533220L;
	/**
	 * Used only by the SQL export; the save, update, delete and reference-check calls go through
	 * operateClient instead.
	 */
	private final OperateClientDelegate modelDelegate = new OperateClientDelegate(LogonApplication.getUserEntityObject());
	private JLabel operateLab = new JLabel();
    private JLabel nameLab = new JLabel();
    private KTextField nameText = new KTextField();
    private JLabel identifyLab = new JLabel();
    private KTextField identifyText = new KTextField();
    private JLabel aliasLab = new JLabel();
    private KTextField aliasText = new KTextField();
    private JLabel seqLab = new JLabel("顺序");
    private KTextField seqText = new KTextField();
    private JLabel describeLab = new JLabel();
    private JTextArea describeTxtArea = new JTextArea();
    private JButton addButton = new JButton();
    private JButton updateButton = new JButton();
    private JButton delButton = new JButton();
    /**
     * 用于导出sql数据
     */
    private JButton exportSqlButton = new JButton("导出sql");
    
    /**
     * These two empty text fields get a 63 by 2 preferred size in contentItem and sit above and
     * below the form as thin spacers.
     */
    private JTextField top = new JTextField();
    private JTextField bottom = new JTextField();
    /**
     * Replaced by the constructor argument; it holds the selected tree node plus the tree and
     * model that the handlers edit.
     */
    private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
    
    //定义每个控件居左上角位置
    private int x = 10;
    /**
     * x, y, width and height are scratch values that contentItem reassigns before each setBounds;
     * only hspan keeps its value, giving a 5 pixel gap between a label and its field.
     */
    private int y = 20;
    //定义控件的宽度
    private int width = 50;
    //定义控件的高度
    private int height = 25;
    //定义span
    private int hspan = 5;
    
    
private OperateClientDelegate operateClient = new OperateClientDelegate(LogonApplication.getUserEntityObject());

	/**
	 * 构造方法
	 * @param obj
	 */
	public OperateMangePanel(Object obj, TransmitTreeObject transmitTreeObject) {
        super();
		this.transmitTreeObject = transmitTreeObject;
        // init must run before initData: jButtonPanl disables update and delete, and initData then
        // re-enables them for an existing record; in the other order an edit panel would open with
        // those buttons grey.
        init();
        // Any other value, including null, leaves the fields empty and the panel in add mode.
        if(obj instanceof OperateObject){
        	initData((OperateObject)obj);
        }
        this.setOpaque(false);
    }
	
    /**
     * 初始化面板
     */
    public void init() {
    		// The outer panel stacks the heading label, the field form and the button row in the
    		// north, center and south of a BorderLayout.
    		JPanel palMain = new JPanel();
    		
            JPanel contentPanel = new JPanel();  //操作内容
	        JPanel buttonPanel = new JPanel();   //底部button
	        
	        palMain.setLayout(new BorderLayout());
            
            operateLab.setIcon( (new BundleImage()).createImageIcon("codevalue.gif"));
            operateLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.operateTypeLab.file", "RMIPFramework",this.getLocale()));
            operateLab.setBounds(new Rectangle(0,0,30,25));
            
            //加入操作内容
	        contentItem(contentPanel);
	        //加入底部操作
	        jButtonPanl(buttonPanel);
            
            
            palMain.add(operateLab,BorderLayout.NORTH);
	        palMain.add(contentPanel,BorderLayout.CENTER);
	        palMain.add(buttonPanel,BorderLayout.SOUTH);
	        
	        this.setLayout(new BorderLayout());
	        this.add(palMain,BorderLayout.CENTER);
        
    }
    
    /**
     * Shows an existing record: the int sequence is turned into text by concatenation, and only
     * update and delete are enabled because the record already has an id.
     */
    private void initData(OperateObject obj){
    	nameText.setText(obj.getName());
    	identifyText.setText(obj.getIdentify());
    	aliasText.setText(obj.getAlias());
    	seqText.setText(obj.getSequence() + "");
    	describeTxtArea.setText(obj.getDesc());
    	addButton.setEnabled( false);
    	updateButton.setEnabled(true);
    	delButton.setEnabled(true);
    }
	
    /**
     * 创建面板,panel下面操作按钮
     */
    public void jButtonPanl(JPanel p) {
    	    //创建和添加按钮
    		addButton.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.addButton.file", "RMIPFramework",this.getLocale()));
    		addButton.setIcon((new BundleImage()).createImageIcon("create.gif"));
    		addButton.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent e){
    				//判断当前选中的是否为操作类型节点，不是则跳出提示框
    				if(!("operateNode".equals(transmitTreeObject.getCurrentTreeNode().getObj()))){
    					message("请选择操作类型节点", "RMIPFramework") ;
    					return;
    				}
    				//检查信息是否填写正确
    				if(checkItem())return;
    				//保存信息
			    	try {
						OperateObject ot=getValue();
						// The reply is either a code or the new id: 1 means the name is taken, 2
						// the identifier, 3 the sequence value; any other string is stored as the
						// new record's id.
						String s = operateClient.saveOperate(ot);
						if(s.equals("1")){
							message("rmip.framework.operateType.nameIsExist.message","RMIPFramework");
							return;
						}else if(s.equals("2")){
							message("rmip.framework.operateType.identifyingIsExist.message","RMIPFramework");
							return;
						}else if(s.equals("3")){
							VCIOptionPane.showMessage(LogonApplication.frame,"操作的顺序值已经存在,保存失败");
							return;
						}
						// The id is set before updateTreeData so the new node's object carries it;
						// later update and delete read it from there through getId.
						ot.setId(s);
						
							// A non-empty id adds a leaf under the current node; an empty reply
							// shows the save-failed message instead.
							if(!(s.equals("")) && s != null){
								//更新tree结构
								updateTreeData("add",ot);
							}else{
								message("rmip.framework.operateType.savefail.message","RMIPFramework");
							}
					} catch (VCIException e1) {
						e1.printStackTrace();
						VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(e1,"RMIPFramework",getLocale()));
					}																					
    		      }});
            
            //创建和添加修改按钮
            updateButton.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.updateButton.file", "RMIPFramework",this.getLocale()));
            updateButton.setIcon( (new BundleImage()).createImageIcon("modify.gif"));
            updateButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//检查信息是否填写正确
				if(checkItem())return;
				OperateObject ot=getValue();
				// The id comes from the selected node's record, not from the fields, so the update
				// targets whichever record that node holds; if the node holds no OperateObject the
				// id stays unset.
				Object obj = transmitTreeObject.getCurrentTreeNode().getObj();
				if (obj instanceof OperateObject) {
					ot.setId(((OperateObject)obj).getId());
				}
				
				try {
					//如果修改成功，更新tree结构
					String res = operateClient.updateOperate(ot);
					// Same reply codes as for add: 1, 2 and 3 reject the change; any other reply
					// counts as success and is followed by a success message and a tree refresh.
					if(res.equals("1")){
						message("rmip.framework.operateType.nameIsExist.message","RMIPFramework");
						return;
					}else if(res.equals("2")){
						message("rmip.framework.operateType.identifyingIsExist.message","RMIPFramework");
						return;
					}else if(res.equals("3")){
						VCIOptionPane.showMessage(LogonApplication.frame,"操作的顺序值已经存在,保存失败");
						return;
					}
					message("rmip.framework.operateType.updatesusses.message","RMIPFramework");
					updateTreeData("modify",ot);	
				} catch (VCIException e1) {
					e1.printStackTrace();
					VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(e1,"RMIPFramework",getLocale()));
				}		
		      }});
            
            //创建和添加删除按钮
            delButton.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.delButton.file", "RMIPFramework",this.getLocale()));
            delButton.setIcon( (new BundleImage()).createImageIcon("delete.gif"));
            delButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The cast expects the selected node to hold an OperateObject; the delete button
				// is enabled only in initData, which runs for such a node.
				OperateObject curObj = (OperateObject)transmitTreeObject.getCurrentTreeNode().getObj();

				try {
					//校验操作是否已经被引用或者分配权限
					int res = operateClient.checkOperateIsReferenced(curObj.getId());
					int ok = -1;
					if(res == 1){
						ok=VCIOptionPane.showQuestion(LogonApplication.frame, "当前操作已被模块引用，删除该操作的同时会将其从模块下移除，确认执行删除吗？");
					}else if(res == 2){
						ok=VCIOptionPane.showQuestion(LogonApplication.frame, "当前操作已经在权限模块被分配过权限，删除该操作的同时会将其从用户的权限中移除，确认执行删除吗？");
					}else{
						ok=VCIOptionPane.showQuestion(LogonApplication.frame, "确认执行删除吗？");
					}
					
					// Only Yes goes on to delete; closing the dialog or
					// any other choice returns.
					if(ok != JOptionPane.YES_OPTION) {
						return ;
	        		    }
					boolean success = operateClient.deleteOperate(curObj.getId());
					//删除成功，更新tree结构
					if (success) {
						//获取删除节点的父节点
						VCIBaseTreeNode parentNode = (VCIBaseTreeNode)transmitTreeObject.getCurrentTreeNode().getParent();
						//删除节点
						transmitTreeObject.getTreeModel().removeNodeFromParent(transmitTreeObject.getCurrentTreeNode());
						//设置删除节点的父节点被选中
						transmitTreeObject.getTree().setSelectionPath(new TreePath(parentNode.getPath()));

					}
				}catch(VCIException e1) {
					  e1.printStackTrace();
					  VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(e1,"RMIPFramework",getLocale()));
				}
			}});
            
            //将修改和删除按钮置灰
            updateButton.setEnabled(false);
            delButton.setEnabled(false);
            
            exportSqlButton.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent arg0) {
    				exportTxt();	
    			}
    			});
            
            // Buttons appear left to right in this order, since a new JPanel uses FlowLayout.
            p.add(addButton);
            p.add(updateButton);
            p.add(delButton);
            p.add(exportSqlButton);
    }
    
    public void exportTxt(){
    	// A failed count leaves size at 0, so the row request then asks for zero rows; each
    	// returned row holds the six columns that expData writes.
    	int size = 0;
    	try {
    		size = modelDelegate.getAllOperitionsNum();
			
		} catch (VCIException e) {
			e.printStackTrace();
		}
		System.out.println("size = " + size);
        String[][] plDatas = new String[size][6];
		try {
			plDatas = modelDelegate.getAllOperitions(size);
		} catch (VCIException e) {
			e.printStackTrace();
		}
		
		JFileChooser fileChooser = new JFileChooser();    //文件选择器   
        fileChooser.setDialogTitle("导出sql");  
        // The selection is a folder, and the file name
        // is fixed below.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);    //设定只能选择到文件夹               
        fileChooser.setApproveButtonText("导出");  
        // showOpenDialog blocks until a folder is picked or the dialog is cancelled; cancel or
        // close skips the export without a message.
        int result = fileChooser.showOpenDialog(this);  

        //点击确定，执行数据导出
        if (result == JFileChooser.APPROVE_OPTION) {
            //获取文件夹路径   
            String dir = fileChooser.getSelectedFile().getAbsolutePath();
            // The result dialog reports only whether writing the file threw an IOException.
            if(expData(dir,plDatas)){
	            JOptionPane.showMessageDialog(this,"导出成功","导出成功",JOptionPane.INFORMATION_MESSAGE);
	        }else{
	            JOptionPane.showMessageDialog(this,"导出失败","导出失败",JOptionPane.INFORMATION_MESSAGE);
	        }
        }
	     
    }
    
    /**
     * 导出sql文件
     * @param dir
     * @param plDatas
     * @return
     */
    public boolean expData(String dir,String[][] plDatas){
    	File exFile = new File(dir);   //选择的文件
    	
    	// The return value of mkdir is ignored, so choosing a folder that already exists works the
    	// same as creating it.
    	exFile.mkdir();   //创建该目录
    	
    	// The file name is always ploperation.sql, and FileWriter truncates it, so an earlier
    	// export in the same folder is overwritten.
    	File file = new File(dir+"/ploperation.sql");
		try {
			FileWriter w = new FileWriter(file);
			BufferedWriter bw	= new BufferedWriter(w);
			for(int i = 0; i < plDatas.length; i++){
				// Each row becomes one insert with six quoted values and no column list, so they
				// must match the table's column order; each statement ends with CRLF.
				bw.write("insert into ploperation values('"+ escapeSql(plDatas[i][0]) +"','" + escapeSql(plDatas[i][1])+"',"+
						"'"+escapeSql(plDatas[i][2])+"',"+
						"'"+escapeSql(plDatas[i][3])+"',"+
						"'"+escapeSql(plDatas[i][4])+"',"+
						"'"+escapeSql(plDatas[i][5]) + "');");
				bw.write("\r\n");
			}
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
     return true;	
    }
    
    /**
     * 转义sql字符串中的单引号
     * @param value
     * @return
     */
    private static String escapeSql(String value){
    	// Doubling a single quote keeps it literal inside an SQL string, so it's becomes it''s;
    	// null is returned unchanged.
    	return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 将页面的值保存到实体对象里面
     * @return
     */
    private OperateObject getValue(){
    		// Builds a fresh object with no id, which callers set. Integer.valueOf relies on
    		// checkItem having accepted the sequence as digits only, so text 12 becomes 12.
    		OperateObject ot = new OperateObject();
	    	ot.setName(nameText.getText());
	    	ot.setIdentify(identifyText.getText());
	    	ot.setAlias(aliasText.getText());//别名字段内容
	        ot.setDesc(describeTxtArea.getText()); 
	        ot.setSequence(Integer.valueOf(seqText.getText()));
	        return ot;
    }
    
    /**
     * 创建面板
     * @param p
     */
    public void contentItem(JPanel p) {
        
        // The form uses absolute positioning, so every component needs setBounds before it is
        // added.
        JPanel panel = new JPanel();
        top.setPreferredSize(new Dimension(63,2));
        bottom.setPreferredSize(new Dimension(63,2));		
		
        //定义每个控件居左上角位置
         x = 30;
         y = 30;
        //定义控件的宽度
         width = 80;
        //定义控件的高度
         height = 25;
         
        //定义操作的名称
        nameLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.designationLab.file", "RMIPFramework",this.getLocale()));
        nameLab.setBounds(new Rectangle(x,y,width,height));
        
        // getWidth returns the width just set by setBounds, so the field starts at 30 + 80 + 5 =
        // 115; every row repeats this, with rows at y 30, 70, 110, 150 and 190, 40 pixels apart.
        x = x + nameLab.getWidth() + hspan;
        y = 30;
        width = 200;
        height = 25;
        nameText.setBounds(new Rectangle(x,y,width,height));
        
        //定义操作的识别
        x = 30;
        y = 70;
        width = 80;
        height = 25;
        identifyLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.identifyingLab.file", "RMIPFramework",this.getLocale()));
        identifyLab.setBounds(new Rectangle(x,y,width,height));
        
        x = x + identifyLab.getWidth() + hspan;
        y = 70;
        width = 200;
        height = 25;
        identifyText.setBounds(new Rectangle(x,y,width,height));
        
        //定义操作的别名
        x = 30;
        y = 110;
        width = 80;
        height = 25;
        aliasLab.setText("别名");
        aliasLab.setBounds(new Rectangle(x,y,width,height));
        
        x = x + aliasLab.getWidth() + hspan;
        y = 110;
        width = 200;
        height = 25;
        aliasText.setBounds(new Rectangle(x,y,width,height));
        
        //定义操作的顺序值
        x = 30;
        y = 150;
        width = 80;
        height = 25;
        seqLab.setBounds(new Rectangle(x,y,width,height));
        
        x = x + seqLab.getWidth() + hspan;
        y = 150;
        width = 200;
        height = 25;
        seqText.setBounds(new Rectangle(x,y,width,height));
        
        //定义操作的描述
        x = 30;
        y = 190;
        width = 80;
        height = 25;
        describeLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.describeLab.file", "RMIPFramework",this.getLocale()));
        describeLab.setBounds(new Rectangle(x,y,width,height));
        
        x = x + describeLab.getWidth() + hspan;
        y = 190;
        width = 200;
        height = 100;
        // The description area sits in a 200 by 100 scroll pane, four times a normal row's height;
        // the pane's bounds, not the area's, set the visible size.
        JScrollPane scroll = new JScrollPane(describeTxtArea);
        scroll.setBounds(new Rectangle(x,y,width,height));
        
        
        // Line wrap keeps long descriptions, up to the 255 characters checkItem allows, from
        // needing a horizontal scroll bar.
        describeTxtArea.setLineWrap(true);  
        
        panel.setLayout(null);
        panel.add(nameLab);
        panel.add(nameText);
        panel.add(identifyLab);
        panel.add(identifyText);
        panel.add(aliasLab);
        panel.add(aliasText);
        panel.add(seqLab);
        panel.add(seqText);
        panel.add(describeLab);
        panel.add(scroll);
        
        p.setLayout(new BorderLayout());
        p.add(top,BorderLayout.NORTH);
        p.add(panel,BorderLayout.CENTER);
        p.add(bottom,BorderLayout.SOUTH);
    }
    
    /**
     * 检查面板信息填写是否正确
     * @return
     */
    public boolean checkItem(){
    	// Checks run in a fixed order and stop at the first failure, which shows a message and,
    	// for empty fields, moves focus there; true means the input is invalid.
    	if(nameText.getText() == null || "".equals(nameText.getText())){
    		message("rmip.framework.operateType.designationTextNotNull.message","RMIPFramework");
    		 nameText.requestFocus();
    		 return true;
    	}else 
    		if(identifyText.getText() == null || "".equals(identifyText.getText())){
        		message("rmip.framework.operateType.identifyingIsChoice.message","RMIPFramework");
        		identifyText.requestFocus();
        		return true;
        	}else
        		if(aliasText.getText() == null || "".equals(aliasText.getText())){
            		message("rmip.framework.operateType.aliasTextNotNull.message","RMIPFramework");
            		aliasText.requestFocus();
            		return true;
            	}else 
            	if(seqText.getText().equals("")){
            		VCIOptionPane.showMessage(this, "请输入操作的顺序值!");
            		seqText.requestFocus();
            		return true;
            	}
            	String seq = seqText.getText();
            	// The pattern [0-9]* accepts only digits, so -1, 1.5 or a space fail; the empty
            	// string would match but was rejected just above. Leading zeros pass, so 007 is
            	// later parsed as 7.
            	Pattern pattern = Pattern.compile("[0-9]*");
            	Matcher isNum = pattern.matcher(seq);
            	if(!isNum.matches()){
            		VCIOptionPane.showMessageDialog(LogonApplication.frame,"操作的顺序值只能是[0-9]之间的数字,并且必须是正整数.\n长度不允许输入小数或者负数!");
            		return true;
            	}
            	// Length limits count Java chars: name and alias at most 128, description at most
            	// 255.
            	if(nameText.getText().length() > 128){
            		    message("rmip.framework.operateType.designationTextLength.message","RMIPFramework");
            		    return true;
            	}else if(describeTxtArea.getText().length() >255) {
            		message("rmip.framework.operateType.describeTextAreaLength.message","RMIPFramework");
            		return true;
            	}else if(aliasText.getText().length() > 128) {
            		message("rmip.framework.operateType.aliasTextLength.message","RMIPFramework");
            		return true;
            	}
            
    	    return false;
    }
    
    /**
     * 错误的提示信息
     * @param key
     */
    private void message(String key,String file){
    	 // The key is looked up in the named resource bundle for the panel's locale and shown in a
    	 // dialog owned by the application frame.
    	 String msg = LocaleDisplay.getI18nString(key,file,this.getLocale());
 		 VCIOptionPane.showMessage(LogonApplication.frame, msg);
    }
    
    /**
     * 修改tree的数据
     * @param identfer
     */
    private void updateTreeData(String identfer,OperateObject ot){  	         
         // For add, the current node is the operation type node and is marked non-leaf so it can
         // show children. If it is already expanded, the new node is appended and selected;
         // otherwise the node is only expanded and selected, and the new node is not inserted
         // here.
         if(identfer.equals("add")){
             VCIBaseTreeNode addTreeNode = new VCIBaseTreeNode(ot.getName(), ot);
             addTreeNode.setLeaf(true);
             transmitTreeObject.getCurrentTreeNode().setLeaf(false);
             if(transmitTreeObject.getCurrentTreeNode().isExpand()){
            	     //将新增加的节点添加到当前节点的子节点
            	     transmitTreeObject.getTreeModel().insertNodeInto(addTreeNode,transmitTreeObject.getCurrentTreeNode(),transmitTreeObject.getCurrentTreeNode().getChildCount());
            	     transmitTreeObject.getTree().setSelectionPath(new TreePath(addTreeNode.getPath()));  
             }else{
            	     transmitTreeObject.getTree().expandPath(new TreePath(transmitTreeObject.getCurrentTreeNode().getPath()));  
            	     transmitTreeObject.getTree().setSelectionPath(new TreePath(transmitTreeObject.getCurrentTreeNode().getPath()));
             }   
         }         
         // For modify, the node keeps its place but gets the new record and its name as display
         // text; nodeChanged makes the tree repaint that row.
         if(identfer.equals("modify")){
        	 	 transmitTreeObject.getCurrentTreeNode().setObj(ot);
             transmitTreeObject.getCurrentTreeNode().setUserObject(ot.getName());  
             transmitTreeObject.getTreeModel().nodeChanged(transmitTreeObject.getCurrentTreeNode());           
         }  
    }
}

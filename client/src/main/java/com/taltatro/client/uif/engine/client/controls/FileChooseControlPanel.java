/*
 * Attachment control with a read-only path field and an icon button. Clicking the button runs the
 * Runnable stored in actionRunMap under operType. For "upLoad", that Runnable opens a file
 * chooser, creates a FileObject for the chosen file, shows the path and marks the file as changed.
 * The file content is sent only when executeUpload is called later. setValue works the other way:
 * it takes a file object oid and shows the matching file name.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.fm.ClientFileObjectOperation;
import com.taltatro.client.fm.FileObject;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.uif.actions.client.FileOperation;
import com.taltatro.corba.common.PLException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedHashMap;

/***
 * 
* <p><b>类功能描述 :</b>文件选择控件</p>
 */
public class FileChooseControlPanel extends AbstractCustomControl {
	private static final long		serialVersionUID	= 1L;

	private static final String fileTypeSplit="_"; 	
	 
	/** 单个文件允许文件大小最大值 M*/
	private  final int UPLOAD_FILE_MAX_SIZE=30;
	

	/**已选择的文件列表*/
	private final LinkedHashMap<String,File> fileMap=null;
	/**选择按钮*/
	private final VCIJButton pathBtn=new VCIJButton("浏览");
	/**存放路径*/
	private final VCIJTextField txt=new VCIJTextField("");
	/**按钮操作标示*/
	private String operType="";
	
	/**文本内容名称*/
	private final  String textFieldName="";	

	/**各个按钮事件对应的执行内容*/
	private final LinkedHashMap<String, Runnable> actionRunMap = new LinkedHashMap<String, Runnable>();
	
	/**
	 * Set by uploadAction; executeUpload uploads only while this is true.
	 */
	private boolean fileChanged=false;
	
	/**
	 * FileObject created for the chosen file; executeUpload relies on it, so a successful
	 * uploadAction must come first.
	 */
	private FileObject fo=null;
	
	/**
	 * Local path of the chosen file, which executeUpload reads.
	 */
	private String localfilePath="";
	
	/**
	 * Cleared by uploadAction to mark a chosen file that has not yet been sent.
	 */
	private boolean isUpload=false;
	
	public FileChooseControlPanel(PRMItem pRMItem){
		super(pRMItem);
		init();
	}
	/**
	 * <p><b> 函数名称 :</b>设置按钮名称，显示方式，图标名称</p>
	 *
	 * @param oType  业务操作类型
	 * @param name	按钮显示名称
	 * @param iconName 图标名称
	 */
	private void setButtonInfo(String oType,String name,String iconName){
		operType=oType;
		// The button shows only its icon, and the name becomes its tooltip.
		pathBtn.setText("");
		pathBtn.setToolTipText(name);
		pathBtn.setIcon(VCISwingUtil.createImageIcon(iconName));
	}

	/**
	 * <p><b> 函数名称 :</b>初始化参数面板中信息</p>
	 */
	private void init(){		
		// This local variable, not the field, chooses the button, and because it is always true
		// the upload button is used.
		boolean isUpload=true;
		if (isUpload){			
			setButtonInfo("upLoad","上传","add.png");
		}else{
			setButtonInfo("downnload","下载","download.png");
		}		 
		initActionRunMap();
		initFilePanle();
	}
	
	/**
	 * <p><b> 函数名称 :</b>初始化各个按钮相关的执行内容</p>
	 */
	private void initActionRunMap() {		
		actionRunMap.put("upLoad",new Runnable(){
			@Override
			public void run(){				
				uploadAction();
			}
		});	
	}
	 
	/**
	 * <p><b> 函数名称 :</b>初始化组件的相关面板信息</p>
	 */
	private void initFilePanle() {
		// The listener and layout are set up after operType and actionRunMap are filled, since the
		// listener reads both on each click.
		buttonActionListener();		
		initCompanel();
	}

	/**
	 * <p><b> 函数名称 :</b>组装面板所有控件</p>
	 */
	private void initCompanel() {
		this.setLayout(new GridBagLayout());		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		// The path field takes all spare width, while the button in column 1 gets none and keeps
		// its fixed 27x23 size.
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;

		txt.setPreferredSize(new Dimension(100, 25));
		txt.setEditable(false);
		this.add(txt, c);
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.BOTH;
		
		Dimension dim = new Dimension(27, 23);
		pathBtn.setMinimumSize(dim);
		pathBtn.setMaximumSize(dim);
		pathBtn.setPreferredSize(dim);
		this.add(pathBtn, c);		
	}
	
	/**
	 * <p><b> 函数名称 :</b>设置按钮点击事件</p>
	 */
	private void buttonActionListener() {
		pathBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {	
				(actionRunMap.get(operType)).run();
			}	

		});
	}
	
	
	/**
	 * <p><b> 函数名称 :</b>上传附件或创建新的附件信息</p>
	 */
	private void uploadAction() {
		// A null result leaves the control unchanged.
		String selectedFile = VCISwingUtil.getFileURL(getParentComponent(), false, null, "");
		if (selectedFile == null)
			return;
		try {
			// A trailing dot is stripped, so "report." becomes "report".
			if (selectedFile.endsWith(".")) {
				selectedFile = selectedFile.substring(0, selectedFile.lastIndexOf("."));
			}
			File newFile = new File(selectedFile);

			 fo = new FileOperation().createFileObject(newFile, 9, "");
			if (fo != null && fo.getBusinessObject() != null) {
				// value gets the new file object's oid straight away, before any upload takes
				// place.
				value=fo.getBusinessObject().oid;
			}
			localfilePath = selectedFile;
			txt.setText(selectedFile);
			setFileChanged(true);
			isUpload=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String executeUpload(ClientBusinessObject cbo){
		String res="";
		try {
			// Uploads only when a file has been chosen and not yet sent; otherwise it returns ""
			// and leaves value as it was.
			if(isFileChanged()&&!isUpload){
				new ClientFileObjectOperation().createNewFile(localfilePath,  fo);
				value = fo.getBusinessObject().oid;
				res = value;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After the failure is printed, it is rethrown wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
		return res;
	}

	private String value="";
	@Override
	public String getValue() {
		return value;
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.AbstractCustomControl#setValue(java.lang.String)
	 */
	@Override
	public void setValue(String value) {				
		if ((value == null) || ("".equals(value)))
			return;
		// Only the part before the first colon is kept as the oid, so "abc:xyz" stores "abc".
		String[] values = value.split(":");
		this.value = values[0];
		txt.setText(getFileNameByFOId(this.value));
	}
	
	/**
	 * 通过文件Id，获取文件名称
	 * @param fileObjectOid 文件Id
	 * @return String 文件名称
	 */
	public static String getFileNameByFOId(String fileObjectOid){
		// Null or empty ids give ""; if the lookup throws PLException, the id itself is returned
		// as the name.
		if(fileObjectOid==null||"".equals(fileObjectOid))return "";
		String res= fileObjectOid;
		try{
			ClientFileObjectOperation cfo = new ClientFileObjectOperation();
			FileObject fileObject = cfo.getFileObject(fileObjectOid);
			res = fileObject.getBusinessObject().name;
		}catch(PLException e){
			e.printStackTrace();
		}
		return res;
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.controls.AbstractCustomControl#setEditable(boolean)
	 */
	@Override
	public void setEditable(boolean editable) {
		// Only the button and the field are toggled; the inherited editable flag is left
		// unchanged.
		pathBtn.setEnabled(editable);
		txt.setEnabled(editable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		setEditable(enabled);
	}
	

	public boolean isFileChanged() {
		return fileChanged;
	}

	public void setFileChanged(boolean fileChanged) {
		this.fileChanged = fileChanged;
	}

}

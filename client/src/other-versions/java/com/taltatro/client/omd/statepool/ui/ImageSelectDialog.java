/*
 * Builds a modal picker that lists available icon images as radio buttons beside their pictures
 * and records which one is chosen. A single shared instance is kept, so the grid is built once and
 * the last selection survives between showings. The constructor lays out the window, fills the
 * grid, then wires the buttons. Names come from the local image folder and jar, or from the state
 * pool service when isTomcatPath is true. After the dialog closes, callers read the choice through
 * getImageURLLocal or getImageURL.
 */
package com.taltatro.client.omd.statepool.ui;

import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.client.ui.ImageBundle;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.corba.common.VCIError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class ImageSelectDialog extends JDialog {
	private static final long serialVersionUID = -2527985037546524122L;
	
	private static ImageSelectDialog imageSelectDialog = null;
	private JPanel southPanel;
	private JPanel imagePanel;
	private JButton btnOK;
	private JButton btnCancel;
	private JScrollPane scrollPanel;
	private JRadioButton[] rdImage;
	private String imageName = "";
	private ButtonGroup rdGroup = new ButtonGroup();
	
	private ImageSelectDialog() {
		initUI();
		initImageIcon();
		addListener();
	}
	
	
	public static ImageSelectDialog getInstance() {
		// Created on the first call and returned unchanged afterwards, so later calls see the
		// icons as loaded the first time.
		if (imageSelectDialog == null) {
			imageSelectDialog = new ImageSelectDialog();
		}
		return imageSelectDialog;
	}
	
	private void initUI(){
		this.setTitle("图标选择框");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize.width / 2, screenSize.height / 2);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setLayout(new BorderLayout(5, 5));
		
		scrollPanel = new JScrollPane();
		scrollPanel.setAutoscrolls(false);
		southPanel = new JPanel();
		
		this.add(scrollPanel, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);
		
		imagePanel = new JPanel();
		scrollPanel.setViewportView(imagePanel);
		
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		
		
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
		
		
	}
	
	
	private void initImageIcon(){
		// As written, getTomcatPath returns an empty string, so this is false and the names come
		// from getLocalFilePath.
		boolean isTomcatPath = this.isTomcatPath();
		//判断读取图标方式
		String[] iPaths = null;
		ImageIcon imageIcon = null;
		if (!isTomcatPath) 
		   iPaths = getLocalFilePath();     //从本地加载获取图标
		else 
		try {
			iPaths = StatePoolStart.getService().getImagePaths(); //tomcat获取图标
		} catch (VCIError e) {
			e.printStackTrace();
		}
		rdImage = new JRadioButton[iPaths.length];
		imagePanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		
		
		
		for (int i = 0;i < iPaths.length; i++){
			if (!isTomcatPath) {
				// Local names containing a hyphen load through ImageBundle, and all others through
				// BundleImage.
				if (iPaths[i].contains("-")) 
					imageIcon = new ImageBundle().createImageIcon(iPaths[i]); //读取图标
				else
			 	    imageIcon = new BundleImage().createImageIcon(iPaths[i]);  //读取图标
			}else{					
				URL url = null;
				try {
					// Each service path is appended to the base path to form the URL; a malformed
					// one skips the entry, leaving it without a radio button.
					url = new URL(this.getTomcatPath() + iPaths[i]);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				if (url == null) continue;
				imageIcon = new ImageIcon(url);
			} //判断读取路径
			
			rdImage[i] = new JRadioButton();
			rdImage[i].setName(iPaths[i]);
			rdGroup.add(rdImage[i]);
			
			
			JLabel iLabel = new JLabel(imageIcon);
			// There is one grid row per five icons, with the radio in an even column and the
			// picture beside it. For example, i=7 gives row 1, columns 4 and 5, and at rem==4 the
			// picture closes the row.
			final int rem=i%5; //余数 
			final int mer=i/5;
			g.gridx = 2*rem;
			g.gridy = mer;
			g.anchor = GridBagConstraints.EAST;
			g.gridwidth = 1;
			imagePanel.add(rdImage[i],g);
			g.gridx =2*rem + 1;
			if (rem == 4) g.gridwidth = GridBagConstraints.REMAINDER;
			imagePanel.add(iLabel,g);
			
			final String name = iPaths[i];
			rdImage[i].addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e) {
					imageName = name;
				}
			});
		}
	}
	
	private void rdImageMouseClicked(MouseEvent e){
		JRadioButton selectRd = (JRadioButton) e.getComponent();
		if (selectRd.getName().equals(imageName)) return;
		imageName = selectRd.getName();
	}
	
	private void addListener(){
		btnOK.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(imageName.equals("")){
					JOptionPane.showMessageDialog(null,"请选择业务类型图标", "选择图标", JOptionPane.WARNING_MESSAGE);
					return;	
				}
				dispose();
				
			}
		});	
		
		btnCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel only closes the dialog; imageName keeps any earlier selection, which the
				// shared instance still reports.
				dispose();
			}
		});
	}
	
	public String getImageURLLocal(){
		return imageName;
	}
	
	public String getImageURL(){
		// Keeps the part after the last backslash, e.g. "icons\a.png" gives "a.png"; with no
		// backslash, lastIndexOf is -1 and the whole name is returned.
		return imageName.substring(imageName.lastIndexOf("\\")+1);
	}
	
	public String getTomcatPath(){
		return "";
	}
	
	/**
	 * 获取本地图标文件
	 */
	private String[] getLocalFilePath(){
		// Joins two lists with no duplicate check: every file in the source-tree image folder,
		// then the .png and .gif entries under the bundle path in the jar.
		ArrayList<String> pathList = new ArrayList<String>();
		    String localImagePath = new ImageBundle().getPath();  //非jar获取图片方式
			if (localImagePath != null && !localImagePath.equals("")){
				// Prefixing "src" and dropping the last character turns "/images/" into
				// "src/images"; every file in that folder is listed, with no extension filter.
				localImagePath = "src" + localImagePath;
				localImagePath = localImagePath.substring(0, localImagePath.length()-1);
				File imageFolder = new File(localImagePath);
				File[] files = imageFolder.listFiles();
				if (files != null){
					for(File file : files){
						String name = file.getName();
						pathList.add(name);
					}
				}
			}

		
		//jar包中获取图标路径
		 String jarImagePath = new BundleImage().getPath();
			URL url = ImageSelectDialog.class.getResource(jarImagePath);
			// The resource URL path looks like "file:/dir/app.jar!/images/"; the part before "!/"
			// names the jar, and removing "file:/" leaves a file path.
			String path = url.getPath().substring(0,url.getPath().indexOf("!/"));
			File file = new File(path.replaceFirst("file:/", ""));
			JarInputStream jar;
			try {
				jar = new JarInputStream(new FileInputStream(file));
				// Jar entry names have no leading slash, so the bundle path's first character is
				// dropped before prefix matching.
				String filePath = jarImagePath.substring(1);
				JarEntry entry;
				do{
					entry = jar.getNextJarEntry();
					if (entry != null){
						String name = entry.getName();
						if (name != null && name.startsWith(filePath)){
							// Keeps the part after the folder prefix, e.g. "images/a.png" gives
							// "a.png"; the folder entry itself yields an empty name, which the
							// extension test rejects.
							String imageName = name.substring(filePath.length());
							if (imageName.contains(".png") || imageName.contains(".gif")){
								pathList.add(imageName);
							}
						}
					}
				} while(entry != null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return pathList.toArray(new String[0]);
	}
	
	
	public boolean isTomcatPath(){
		String tomcatPath = this.getTomcatPath();
		// True only for a base path that is non-null, non-empty and not ".".
		if (tomcatPath != null && !tomcatPath.equals("") && !tomcatPath.equals("."))
			return true;
		return false;
	}
	
	
}

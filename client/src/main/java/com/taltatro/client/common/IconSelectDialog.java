package com.taltatro.client.common;

import com.taltatro.client.framework.util.ClientHelper;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * 图标选择窗口组件
 */
public class IconSelectDialog extends BaseJDialog {
	private static final long serialVersionUID = -4411155196219867954L;
	private List<String> allIcons = new LinkedList<String>();
	private HashMap<String, Integer> iconIndexs = new LinkedHashMap<String, Integer>();
	private List<JRadioButtonExt> allIconRbtns = new LinkedList<JRadioButtonExt>();
	private KJButton btnOk = new KJButton(getI18nString("btnOk"), "ok.gif");
	private KJButton btnCancel = new KJButton(getI18nString("btnCancel"), "cancel.gif");
	private String type;
	private JButton button;
	private JLabel lab; 
	private String cruurentSelectedIcon = "";
	private BundleImage bundleImage = new BundleImage();

	public IconSelectDialog(JDialog diag,String title,boolean modal,String type,JButton button){
		super(diag,title, modal);
		this.type=type;
		this.button=button;
		init();
	}
	
	public IconSelectDialog(Frame diag,String title,boolean modal,JLabel lab){
		super(diag,title, modal);
		this.type=type;
		this.lab=lab;
		init();
	}
	
	public IconSelectDialog(String title,boolean modal,String type,JButton button){
		super((Frame) null,title, modal);
		this.type=type;
		this.button=button;
		init();
	}
	private void init(){
		this.setSize(new Dimension(500,350));
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the 500x350 dialog on the screen.
		this.setLocation((screenSize.width - 500) / 2, (screenSize.height - 350) / 2);
		initControl();
		initActionListener();
		//为原图标显示选中状态
		if(button!=null){
			// The icon's text form is cut to the part after the last "/" to get the name compared
			// with the loaded names.
			String btnIcon=button.getIcon().toString();
			btnIcon=btnIcon.substring(btnIcon.lastIndexOf("/")+1);
			if(iconIndexs.containsKey(btnIcon)){
				cruurentSelectedIcon=btnIcon;
				allIconRbtns.get(iconIndexs.get(btnIcon).intValue()).setSelected(true);
			}
		}
	}
	private void initControl(){
		this.setLayout(new BorderLayout());
		
		JScrollPane palIcons = getIconsPanel();
		this.add(palIcons, BorderLayout.CENTER);
		
		JPanel palBtns = new JPanel();
		palBtns.add(btnOk);
		palBtns.add(btnCancel);
		this.add(palBtns, BorderLayout.SOUTH);
	}
	
	private JScrollPane getIconsPanel() {
		JScrollPane scrollPanel = new JScrollPane();
		scrollPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		scrollPanel.setBackground(Color.white);
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.white);
		loadSupportedIcons(panel);
		setBackground(Color.white);

		scrollPanel.setViewportView(panel);
		return scrollPanel;
	}
	
	private void loadSupportedIcons(JPanel imgPal) {
		String[] icons = VCISwingUtil.getImages();

		ButtonGroup btnGrp = new ButtonGroup();
		GridBagConstraints g = new GridBagConstraints();
		int index = 0;
		for (String icon : icons) {
			ImageIcon imgIcon = bundleImage.createImageIcon(icon);
			// Only icons at most 16 pixels wide are offered.
			if (imgIcon.getIconWidth() <= 16) { 
				JRadioButtonExt rdImage = new JRadioButtonExt(new JLabel(imgIcon));
				rdImage.setBackground(Color.white);
				// The button name holds the icon path. Selecting the button copies that name into
				// cruurentSelectedIcon.
				rdImage.setName(icon);
				rdImage.addActionListener(iconRbtnAction);
				btnGrp.add(rdImage);

				JLabel iLabel = rdImage.getLbl();
				//大于10列后换下一行
				int rem = index % 10;
				int mer = index / 10;
				g.gridx = 2 * rem;
				g.gridy = mer;
				g.anchor = GridBagConstraints.EAST;
				g.insets = new Insets(20, 3, 3, 3);
				g.gridwidth = 1;
				imgPal.add(rdImage, g);
				g.gridx = 2 * rem + 1;
				if (rem == 10)
					g.gridwidth = GridBagConstraints.REMAINDER;
				imgPal.add(iLabel, g);
				iconIndexs.put(icon, index);
				allIconRbtns.add(rdImage);
				index++;
			}
		}
	}
	
	private String getI18nString(String spCode) {
		return ClientHelper.getI18nStringForFramework(this.getClass().getName() + "." + spCode,this.getLocale());
	}
	
	private void initActionListener(){
		this.btnOk.addActionListener(okAction);
		this.btnCancel.addActionListener(cancelAction);
	}
	
	private ActionListener iconRbtnAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			iconRbtnAction(e);
		}
	};

	private ActionListener okAction = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			ok();
		}
	};
	
	private ActionListener cancelAction = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			close();
		}
	};

	private void iconRbtnAction(ActionEvent e) {
		JRadioButton rbtn = (JRadioButton) e.getSource();
		cruurentSelectedIcon = rbtn.getName();
		
	}
	
	private void ok() {
		//将所选的图标设置到按钮或标签上
		if(!cruurentSelectedIcon.equals("")){
			//更新图标
			if(button!=null){
				button.setIcon(bundleImage.createImageIcon(cruurentSelectedIcon));
			}else if(lab!=null){
				lab.setIcon(bundleImage.createImageIcon(cruurentSelectedIcon));
			}
			setDialogResult(DialogResult.OK);
			close();
		}
	}

	private void close() {
		this.dispose();
		this.setVisible(false);
	}
	/**
	 * Returns "" when no icon has been chosen.
	 */
	public String getSelectedIcon(){
		return cruurentSelectedIcon;
	}
	class JRadioButtonExt extends JRadioButton {
		private static final long serialVersionUID = 103883668562849532L;
		private JLabel lbl;

		public JLabel getLbl() {
			return lbl;
		}

		public void setLbl(JLabel lbl) {
			this.lbl = lbl;
		}

		public JRadioButtonExt(JLabel lbl) {
			this.lbl = lbl;
		}
	}
	class JLabelExt extends JLabel {
		private static final long serialVersionUID = -958222271031558762L;
		private JRadioButtonExt rbtn;

		public JRadioButtonExt getRbtn() {
			return rbtn;
		}

		public void setRbtn(JRadioButtonExt rbtn) {
			this.rbtn = rbtn;
		}

		public JLabelExt(ImageIcon icon) {
			super(icon);
		}
	}
	
}

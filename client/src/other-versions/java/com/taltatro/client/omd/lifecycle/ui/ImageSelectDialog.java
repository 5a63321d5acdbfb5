/*
 * Builds a modal picker that lists the icons used by cells in the lifecycle graph. Each icon
 * appears as a radio button with its picture and the cell's name. The constructor lays out the
 * window, fills the grid from getbounds, then wires the buttons, in that order because each step
 * uses components the previous one created. Selecting a radio stores its name in imageName; OK
 * closes only once a name is set, and Cancel clears it. Because the dialog is modal, a caller that
 * shows it blocks until it closes and then reads getImageName or getImageURL.
 */
package com.taltatro.client.omd.lifecycle.ui;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.corba.omd.lcm.Bound;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class ImageSelectDialog extends JDialog {
	private static final long serialVersionUID = -2527985037546524122L;
	
	/**
	 * Overwritten by every getInstance call and never read back here.
	 */
	private static ImageSelectDialog imageSelectDialog = null;
	private JPanel southPanel;
	private JPanel imagePanel;
	private JButton btnOK;
	private JButton btnCancel;
	private JScrollPane scrollPanel;
	private JRadioButton[] rdImage;
	private String imageName = "";
	private ButtonGroup rdGroup = new ButtonGroup();
	private List<Bound> bounds = null;
	private Bound bound = null;
	private ImageIcon imageIcon;
	
	private ImageSelectDialog() {
		initUI();
		initImageIcon();
		addListener();
	}
	
	
	/**
	 * Builds a fresh dialog on each call, so the graph's current cells are re-read and no earlier
	 * selection carries over.
	 */
	public static ImageSelectDialog getInstance() {
		imageSelectDialog = new ImageSelectDialog();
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
	
	/**
	 * Rebuilds the shared bounds list from the graph's objects, skipping any that are not
	 * DefaultGraphCell. Each entry's name is the cell's toString, and its icon is the icon's
	 * string form cut after the last slash, e.g. "img/life/start.png" becomes "start.png". A cell
	 * without an icon gets an empty string.
	 */
	public List<Bound> getbounds(){
		     bounds = new ArrayList<Bound>();
			 Object[] cells = LifeCyclePanel.getInstance().getGraph().getOo();
			 for (int i = 0; i < cells.length; i++){
				 if(cells[i] instanceof DefaultGraphCell){
					 bound = new Bound();	 
					 DefaultGraphCell cell = ((DefaultGraphCell)cells[i]);
					 String icon = "";
					 if (cell != null) {
							Icon iconObj = GraphConstants.getIcon(((DefaultGraphCell)cell).getAttributes());
							icon = iconObj != null ? iconObj.toString() : "";
							if (icon.contains("/")) 
								icon = icon.substring(icon.lastIndexOf("/") + 1);
						} 
						bound.name = cell.toString();
						bound.cellicon =icon;
					   bounds.add(bound);
				 	}
			 
			}
			 return bounds;
	}
	
	private void initImageIcon(){
		bounds = null;
		// Any exception while building the grid is printed and swallowed, leaving the buttons
		// added so far in place.
		try{
			bounds = getbounds();
			rdImage = new JRadioButton[bounds.size()];
			imagePanel.setLayout(new GridBagLayout());
			GridBagConstraints g = new GridBagConstraints();
			for (int i = 0;i < bounds.size(); i++){
				bound = bounds.get(i);
				String imagePath ="";
				String iName = "";
				imagePath = bound.cellicon; 
				iName = bound.name;				
				// Plain names load through BundleImage, and http addresses load from the URL; a
				// malformed address skips the entry, so it gets no radio button.
				if (!imagePath.startsWith("http://")){
					imagePath = imagePath.substring(imagePath.lastIndexOf("/")+1);
					imageIcon = new BundleImage().createImageIcon(imagePath);//读取图标						
				}else{					
					URL url = null;
					try {
						url = new URL(imagePath);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					if (url == null) continue;
					imageIcon = new ImageIcon(url);
				} //判断读取路径
			    rdImage[i] = new JRadioButton();
				// The component name carries the icon path, so the click handler can read the
				// selection back from the event source.
				rdImage[i].setName(imagePath);
				rdGroup.add(rdImage[i]);
				 JLabel imageNameLabel = new JLabel(iName);  //组件名称
				JLabel iLabel = new JLabel(imageIcon);
				// Five icons per group, each taking two columns (radio then picture); e.g. i=7
				// gives rem=2, mer=1, so the radio goes in column 4 and the picture in column 5 of
				// row 2.
				final int rem=i%5; //余数 
			    final int mer=i/5;
				g.gridx = 2*rem;
				g.gridy = 2*mer;
				g.anchor = GridBagConstraints.EAST;
				g.gridwidth = 1;
				imagePanel.add(rdImage[i],g);
				g.gridx =2*rem + 1;
				g.gridy =2*mer;
				if (rem == 4) g.gridwidth = GridBagConstraints.REMAINDER;
				imagePanel.add(iLabel,g);
				g.gridx =2*rem; 
				// The name label is placed one row below the radio; each group of five uses two
				// grid rows.
				g.gridy =2*mer+1;
				if (rem == 4) g.gridwidth = GridBagConstraints.REMAINDER;
				imagePanel.add(imageNameLabel,g);
				
				rdImage[i].addMouseListener(new MouseAdapter(){
					public void mouseClicked(MouseEvent e) {
						rdImageMouseClicked(e);
					}
				});
				// An anonymous listener can only capture a final local, so the path is copied
				// here; each button's listener keeps its own path.
				final String name = imagePath;
				rdImage[i].addItemListener(new ItemListener(){
					@Override
					public void itemStateChanged(ItemEvent e) {
						imageName = name;
					}
				});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void rdImageMouseClicked(MouseEvent e){
		JRadioButton selectRd = (JRadioButton) e.getComponent();
		// Re-clicking the button that is already chosen leaves imageName untouched.
		if (selectRd.getName().equals(imageName)) return;
		imageName = selectRd.getName();
	}
	
	private void addListener(){
		btnOK.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty name means nothing was chosen, so a warning is shown and the dialog
				// stays open.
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
				// Clearing the name lets the caller tell a cancel from a choice, since
				// getImageName then returns an empty string.
				imageName = "";
				dispose();
			}
		});
	}
	
	public String getImageName(){
		return imageName;
	}
	
	public String getImageURL(){
		// With getTomcatPath returning an empty string, this yields the bare icon name, e.g.
		// "start.png".
		return getTomcatPath() + imageName;
	}
	
	public String getTomcatPath(){
		return "";
	}
	
	
}

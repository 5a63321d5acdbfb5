/*
 * Modal dialog that shows each DefaultGraphCell of the LifeCyclePanel graph as a radio button with
 * its icon and name, and records the chosen entry's image name. The constructor runs initUI to
 * build the panels and buttons, then initImageIcon to fill the grid, then addListener to wire OK
 * and Cancel. The grid code uses the panel that initUI creates, so this order is required. Callers
 * read getImageName or getImageURL after the dialog closes.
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
	 * Holds the most recent dialog; getInstance overwrites it on every call.
	 */
	private static ImageSelectDialog imageSelectDialog = null;
	private JPanel southPanel, imagePanel;

	private JButton btnOK, btnCancel;

	private JScrollPane scrollPanel;

	/**
	 * One slot per bound, indexed like bounds; an entry skipped for a bad URL leaves its slot
	 * null.
	 */
	private JRadioButton[] rdImage;
	/**
	 * 图片名称
	 */
	private String imageName = "";

	private ButtonGroup rdGroup = new ButtonGroup();
	/**
	 * bounds and bound are shared scratch fields, rewritten by getbounds and initImageIcon.
	 */
	private List<Bound> bounds = null;
	private Bound bound = null;
	private ImageIcon imageIcon;
	
	private ImageSelectDialog() {

		initUI();

		initImageIcon();
		addListener();
	}

	/**
	 * Builds a new dialog on every call, so an earlier selection never carries over.
	 */
	public static ImageSelectDialog getInstance() {

		imageSelectDialog = new ImageSelectDialog();

		return imageSelectDialog;
	}

	private void initUI() {

		setTitle("图标选择框");

		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// The dialog takes half the screen in each direction.
		setSize(dimension.width / 2, dimension.height / 2);
		setModal(true);
		setLocationRelativeTo(null);
		setLayout(new BorderLayout(5, 5));

		scrollPanel = new JScrollPane();
		scrollPanel.setAutoscrolls(false);

		southPanel = new JPanel();

		add(scrollPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		imagePanel = new JPanel();

		scrollPanel.setViewportView(imagePanel);

		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");

		southPanel.add(btnOK);
		southPanel.add(btnCancel);

	}

	/**
	 * For each DefaultGraphCell returned by the graph's getOo, records the cell's toString as the
	 * name and the icon's toString after its last slash as cellicon, e.g. "a/b/start.png" becomes
	 * "start.png". Other objects are skipped, and a cell with no icon gets an empty cellicon.
	 */
	public List<Bound> getbounds() {
		// A new list on each call, so entries from earlier calls are dropped.
		bounds = new ArrayList<Bound>();
		Object[] objects = LifeCyclePanel.getInstance().getGraph().getOo();
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof DefaultGraphCell) {
				bound = new Bound();
				DefaultGraphCell graphCell = (DefaultGraphCell) objects[i];

				String iconUrl = "";
				if (graphCell != null) {
					Icon icon2 = GraphConstants.getIcon(graphCell.getAttributes());
					iconUrl = icon2 != null ? icon2.toString() : "";
					if (iconUrl.contains("/")) {
						iconUrl = iconUrl.substring(iconUrl.lastIndexOf("/") + 1);
					}
				}

				bound.name = graphCell.toString();
				bound.cellicon = iconUrl ;
				bounds.add(bound);
			}
		}
		return bounds;
	}

	private void initImageIcon() {
		bounds = null;
		// Any exception stops the fill and is printed; buttons already added stay on the panel.
		try {
			bounds = getbounds();
			// 初始化图片RadioButton
			rdImage = new JRadioButton[bounds.size()];
			imagePanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints = new GridBagConstraints();

			for (int i = 0; i < bounds.size(); i++) {
				// 取图标的路径和名称
				bound = bounds.get(i);
				String imagePath =bound.cellicon;
				String iName = bound.name;

				// 如果不是http路径，则取文件名从资源中加载图片
				if (!imagePath.startsWith("http://")) {
					imagePath = imagePath.substring(imagePath.lastIndexOf("/") + 1);
					// Loads the icon by its bare file name from the bundled resources.
					imageIcon = new BundleImage().createImageIcon(imagePath);
				} else {
					// 如果以http开始，则从相应URL取图片文件
					URL url = null;
					try {
						url = new URL(imagePath);
					} catch (MalformedURLException e) {
						// On a malformed URL, url stays null and the entry is skipped.
						e.printStackTrace();
					}
					// 如果URL为空，则跳过该图标
					if (url == null)
						continue;
					imageIcon = new ImageIcon(url);
				}

				rdImage[i] = new JRadioButton();
				// The button's name carries the image path, which the click handler reads back
				// into imageName.
				rdImage[i].setName(imagePath);
				// The group keeps only one button selected at a time.
				rdGroup.add(rdImage[i]);

				JLabel imageNameLabel = new JLabel(iName);
				JLabel iLabel = new JLabel(imageIcon);

				// Each entry spans two grid columns (button, icon) and its name sits on the next
				// row, e.g. i = 7 gives column 2, row 2, so gridx 4 and 5.
				int column = i % 5;
				int row = 2 * (i / 5);

				// Rows are row and row + 1, and each line takes two grid rows, so no two lines
				// share a gridy.
				gridBagConstraints.gridx = 2 * column;
				gridBagConstraints.gridy = row;
				gridBagConstraints.anchor = GridBagConstraints.EAST;
				gridBagConstraints.gridwidth = 1;
				imagePanel.add(rdImage[i], gridBagConstraints);

				gridBagConstraints.gridx = 2 * column + 1;
				gridBagConstraints.gridy = row;
				// REMAINDER on the fifth column ends the grid row, so the next entry starts at
				// column zero.
				if (column == 4)
					gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
				imagePanel.add(iLabel, gridBagConstraints);

				gridBagConstraints.gridx = 2 * column;
				gridBagConstraints.gridy = (row + 1);
				if (column == 4)
					gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
				imagePanel.add(imageNameLabel, gridBagConstraints);

				// A click also sets imageName, in addition to the item listener below.
				rdImage[i].addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						rdImageMouseClicked(e);
					}
				});

				// A final copy is needed so the anonymous listener can capture the path.
				final String name = imagePath;
				// Fires on both selection and deselection, and each time sets imageName to this
				// button's path.
				rdImage[i].addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						imageName = name;
					}
				});
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	/**
	 * Copies the clicked button's name into imageName; the equality check skips an assignment that
	 * would change nothing.
	 */
	private void rdImageMouseClicked(MouseEvent e) {

		JRadioButton selectRd = ((JRadioButton) e.getComponent());

		if (selectRd.getName().equals(imageName))
			return;

		imageName = selectRd.getName();
	}

	private void addListener() {
		btnOK.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// OK keeps the dialog open with a warning until an image has been chosen.
				if (imageName.equals("")) {

					JOptionPane.showMessageDialog(null, "请选择业务类型图标", "选择图标", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// 释放对话框
				ImageSelectDialog.this.dispose();
			}
		});

		btnCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Cancel clears the choice, so getImageName then returns an empty name.
				imageName = "";

				ImageSelectDialog.this.dispose();
			}
		});

	}

	/**
	 * 返回图片名称
	 */
	public String getImageName() {

		return this.imageName;
	}

	/**
	 * 获取图片的完整URL
	 */
	public String getImageURL() {

		// Joins getTomcatPath with the chosen image name.
		return (getTomcatPath() + imageName);
	}

	/**
	 * 获取TOMCAT路径
	 */
	public String getTomcatPath() {

		return "";
	}
}

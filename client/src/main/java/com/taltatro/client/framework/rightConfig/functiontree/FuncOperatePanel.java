/*
 * Shows one operation attached to a function in the function tree and lets the user change its
 * alias and validity or remove it. The constructor first builds an absolutely positioned form,
 * then reloads the record from the server by function id and operation id and fills the fields.
 * Only alias and validity stay editable, and only they are sent on update. The shared
 * `TransmitTreeObject` must have as its current node the tree node for this operation, because
 * both buttons replace or remove that node and then move the selection to its parent. The
 * `x`/`y`/`width`/`height` fields act as a layout cursor that `contentItem` resets and advances
 * row by row.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.delegate.FuncOperationClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

/**
 * 功能操作类型信息设置界面
 */
public class FuncOperatePanel extends JPanel 
{

	private static final long serialVersionUID = -3826623955360533220L;
	/**
	 * 操作类型label
	 */
	private JLabel operateLab = new JLabel();
	/**
	 * 操作类型名称Label
	 */
	private JLabel nameLab = new JLabel();
	/**
	 * 操作类型名称文本框
	 */
	private KTextField nameText = new KTextField();
	/**
	 * 操作类型标识Label
	 */
	private JLabel identifyLab = new JLabel();
	/**
	 * 操作类型标识文本标识
	 */
	private KTextField identifyText = new KTextField();
	/**
	 * 操作别名
	 */
	private JLabel aliasLab = new JLabel();
	/**
	 * 操作别名文本框
	 */
	private KTextField aliasText = new KTextField();
	/**
	 * 编号
	 */
	private JLabel numberLab = new JLabel();
	/**
	 * 编号文本框
	 */
	private KTextField numberText = new KTextField();
	/**
	 * 操作类型描述信息Label
	 */
	private JLabel describeLab = new JLabel();
	/**
	 * 操作类型描述信息文本框
	 */
	private JTextArea describeTxtArea = new JTextArea();
	/**
	 * 修改别名按钮
	 */
	private VCIJButton editOptAlias = new VCIJButton("修改别名");
	/**
	 * 删除按钮
	 */
	private JButton delButton = new JButton();

	/**
	 * Thin 63x2 fields placed above and below the form in `contentItem` to pad it.
	 */
	private JTextField top = new JTextField();

	private JTextField bottom = new JTextField();

	/**
	 * Replaced by the constructor argument, which is the tree state shared with the function tree.
	 */
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();

	/**
	 * 操作类型是否有效
	 */
	private JCheckBox isValid = new JCheckBox(LocaleDisplay.getI18nString(
			"rmip.framework.systemFunctionTree.modelManagment.isValid",
			"RMIPFramework", getLocale()));

	/**
	 * Scratch layout cursor; `contentItem` overwrites these starting values, and `hspan` is the
	 * 5-pixel gap between a label and its field.
	 */
	private int x = 10;
	private int y = 20;
	private int width = 50;
	private int height = 25;
	private int hspan = 5;
	/**
	 * Delegate bound to the logged-in user, used by both buttons; `initData` makes its own
	 * delegate instead.
	 */
	private FuncOperationClientDelegate funcOperateClient = new FuncOperationClientDelegate(LogonApplication.getUserEntityObject()) ;
	private FuncOperationObject curObj = null;
	
	/**
	 * 功能操作类型设置面板
	 * @param obj 功能操作对象
	 */
	public FuncOperatePanel(FuncOperationObject obj,
			TransmitTreeObject transmitTreeObject) {
		this.transmitTreeObject = transmitTreeObject;
		this.curObj = obj;
		// `initData` must follow `init`: `jButtonPanl`, called from `init`, disables the delete
		// button, and only `initData` enables it again once a record is found.
		this.init();
		this.initData();
		this.setOpaque(false);
	}

	public void init() {
		JPanel palMain = new JPanel();
		JPanel contentPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		palMain.setLayout(new BorderLayout());
		operateLab.setText(LocaleDisplay.getI18nString(
				"rmip.framework.operateType.operateTypeLab.file",
				"RMIPFramework", getLocale()));
		operateLab.setBounds(new java.awt.Rectangle(0, 0, 30, 25));
		contentItem(contentPanel);
		jButtonPanl(buttonPanel);
		palMain.add(operateLab, BorderLayout.NORTH);
		palMain.add(contentPanel, BorderLayout.CENTER);
		palMain.add(buttonPanel, BorderLayout.SOUTH);
		this.setLayout(new BorderLayout());
		this.add(palMain, BorderLayout.CENTER);
	}

	/**
	 * 向界面填充数据
	 */
	private void initData() 
	{
		try {
			// The first match replaces the object passed in. An empty result returns early, which
			// leaves the fields blank and delete disabled. A `VciException` is only printed, and
			// the fields are then filled from the object that was passed in.
			FuncOperationObject[] objs = new FuncOperationClientDelegate().getFuncOperationByModuleId(curObj.getFuncId(),curObj.getOperId(),false);
			if(objs.length <= 0){
				return;
			}
			curObj = objs[0];
		} catch (VciException e) {
			e.printStackTrace();
		}
		nameText.setText(curObj.getOperName());
		identifyText.setText(curObj.getOperIndentify());
		aliasText.setText(curObj.getOperAlias());
		numberText.setText(String.valueOf(curObj.getNumber()));
		describeTxtArea.setText(curObj.getOperDesc());
		isValid.setSelected(curObj.getIsValid());

		// Name, identifier, number and description are shown read-only; alias and the validity
		// checkbox are left editable because the update sends only those.
		nameText.setEditable(false);
		identifyText.setEditable(false);
		numberText.setEditable(false);
		describeTxtArea.setEditable(false);
		editOptAlias.setEnabled(true);
		delButton.setEnabled(true);

	}

	/**
	 * 
	 * 按钮面板
	 * 
	 * @param p
	 */
	public void jButtonPanl(JPanel p) {
		editOptAlias.setIcon(new BundleImage().createImageIcon("edit.png"));
		editOptAlias.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				try {
					String alias = aliasText.getText();
					// Only an exactly empty alias is rejected; an alias of spaces is still sent.
					if ("".equals(alias)){
						VCIOptionPane.showMessage(LogonApplication.frame, "请填写操作别名!");
						return;
					}
					boolean isSelected = FuncOperatePanel.this.isValid.isSelected();
					String id = FuncOperatePanel.this.curObj.getId();
					// Only id, alias and validity go to the server. On false nothing changes
					// locally and no message is shown.
					boolean success = funcOperateClient.updateFuncOperation(id, alias, isSelected);
					if(success){
						curObj.setOperAlias(alias);
						curObj.setIsValid(isSelected);
						// Rather than editing the old node, a new leaf labelled with the new alias
						// is built, the old node is removed and the new one is added under the
						// same parent.
						VCIBaseTreeNode node = new VCIBaseTreeNode(
								curObj.getOperAlias(), curObj);
						// The parent is read before removal, since removing the node from the
						// model detaches it from its parent.
						VCIBaseTreeNode parentNode = (VCIBaseTreeNode) FuncOperatePanel.this.transmitTreeObject
								.getCurrentTreeNode().getParent();
						transmitTreeObject.getTreeModel().removeNodeFromParent(
								transmitTreeObject
										.getCurrentTreeNode());
						parentNode.add(node);
						node.setLeaf(true);
						// Selection and the shared current node move to the parent, so later
						// actions through the tree state act on the parent; `updateUI` repaints
						// because `parentNode.add` goes around the model.
						transmitTreeObject.getTree().setSelectionPath(
								new TreePath(parentNode.getPath()));
						transmitTreeObject.setCurrentTreeNode(parentNode);
						transmitTreeObject.getTree().updateUI();
						VCIOptionPane.showMessage(LogonApplication.frame, "操作别名修改成功!");
					}
				} catch (VciException e1) {
					e1.printStackTrace();
					VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e1, "RMIPFramework", getLocale()));
				}
			}
		});

		delButton
				.setText(LocaleDisplay.getI18nString(
						"rmip.framework.operateType.delButton.file",
						"RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				try {
					// Only Yes continues; No and closing the dialog both
					// abort.
					int ok = VCIOptionPane.showQuestion(LogonApplication.frame, "移除该操作的同时会将其从用户的权限中移除，确认执行移除吗？");
					if(ok != JOptionPane.YES_OPTION){
						return;
					}
					// On success the node is removed and the parent becomes selected and current;
					// on false the dialog just returns silently.
					boolean success = funcOperateClient.deleteFuncOperation(curObj);
					if(success){
						VCIBaseTreeNode parentNode = (VCIBaseTreeNode) FuncOperatePanel.this.transmitTreeObject
								.getCurrentTreeNode().getParent();
						transmitTreeObject.getTreeModel().removeNodeFromParent(
								transmitTreeObject
										.getCurrentTreeNode());
						transmitTreeObject.getTree().setSelectionPath(
								new TreePath(parentNode.getPath()));
						transmitTreeObject.setCurrentTreeNode(parentNode);
					}
				} catch (VciException e1) {
					e1.printStackTrace();
					VCIOptionPane.showError(
							LogonApplication.frame,
							LocaleDisplay.getI18nString(e1, "RMIPFramework",
									getLocale()));
				}
			}
		});
		// Starts disabled; `initData` enables it only after a record is loaded.
		this.delButton.setEnabled(false);
		p.add(editOptAlias);
		p.add(delButton);
	}

	/**
	 * 界面内容填充
	 * 
	 * @param p
	 *            面板
	 */
	public void contentItem(JPanel p) {
		JPanel panel = new JPanel();
		// Preferred size is set here because these spacers sit in the BorderLayout set up at the
		// end of this method.
		this.top.setPreferredSize(new Dimension(63, 2));
		this.bottom.setPreferredSize(new Dimension(63, 2));
		this.x = 30;
		this.y = 30;
		this.width = 80;
		this.height = 25;
		this.nameLab
				.setText(LocaleDisplay.getI18nString(
						"rmip.framework.operateType.designationLab.file",
						"RMIPFramework", getLocale()));
		this.nameLab.setBounds(new java.awt.Rectangle(this.x, this.y,
				this.width, this.height));
		// Each field starts after its label: 30 + 80 width + 5 gap puts the text field at x = 115.
		x += nameLab.getWidth() + hspan;

		this.y = 30;
		this.width = 200;
		this.height = 25;
		this.nameText.setBounds(new java.awt.Rectangle(this.x, this.y,
				this.width, this.height));

		this.x = 30;
		// Rows are 40 pixels apart (y = 30, 70, 110, 150, 190).
		this.y = 70;
		this.width = 80;
		this.height = 25;
		this.identifyLab.setText(LocaleDisplay.getI18nString(
				"rmip.framework.operateType.identifyingLab.file",
				"RMIPFramework", getLocale()));
		this.identifyLab.setBounds(new java.awt.Rectangle(this.x, this.y,
				this.width, this.height));
		x += identifyLab.getWidth() + hspan;
		this.y = 70;
		this.width = 200;
		this.height = 25;
		this.identifyText.setBounds(new java.awt.Rectangle(this.x, this.y,
				this.width, this.height));

		this.x = 30;
		this.y = 110;
		this.width = 80;
		this.height = 25;
		this.aliasLab.setText("别名");
		this.aliasLab.setBounds(this.x, this.y, this.width, this.height);
		this.x += this.aliasLab.getBounds().width + hspan;
		this.width = 200;
		this.height = 25;
		this.aliasText.setBounds(x, y, width, height);

		this.x = 30;
		this.y = 150;
		this.width = 80;
		this.height = 25;
		this.numberLab.setText("编号：");
		this.numberLab.setBounds(this.x, this.y, this.width, this.height);
		this.x += this.numberLab.getBounds().width + hspan;
		this.width = 200;
		this.height = 25;
		this.numberText.setBounds(x, y, width, height);

		this.x = 30;
		this.y = 190;
		this.width = 80;
		this.height = 25;
		this.describeLab.setText(LocaleDisplay.getI18nString(
				"rmip.framework.operateType.describeLab.file",
				"RMIPFramework", getLocale()));
		this.describeLab.setBounds(new java.awt.Rectangle(this.x, this.y,
				this.width, this.height));
		x += describeLab.getWidth() + hspan;
		this.y = 190;
		this.width = 200;
		// The description box is 100 high, so it spans y 190 to 290, and the checkbox is placed at
		// 300, below it.
		this.height = 100;
		// The text area sits in a scroll pane, and the bounds go on the scroll pane, since that is
		// the component added to the panel.
		JScrollPane scroll = new JScrollPane(this.describeTxtArea);
		scroll.setBounds(new java.awt.Rectangle(this.x, this.y, this.width,
				this.height));
		this.describeTxtArea.setLineWrap(true);

		this.x = 30;
		this.y = 300;
		this.width = 80;
		this.height = 25;
		this.isValid.setBounds(new java.awt.Rectangle(this.x, this.y,
				this.width, this.height));

		// With no layout manager, each child is shown only at the bounds set above.
		panel.setLayout(null);
		panel.add(nameLab);
		panel.add(nameText);

		panel.add(identifyLab);
		panel.add(identifyText);

		panel.add(aliasLab);
		panel.add(aliasText);

		panel.add(numberLab);
		panel.add(numberText);

		panel.add(describeLab);
		panel.add(scroll);

		panel.add(isValid);

		p.setLayout(new BorderLayout());
		p.add(top, BorderLayout.NORTH);
		p.add(panel, BorderLayout.CENTER);
		p.add(bottom, BorderLayout.SOUTH);

	}
}

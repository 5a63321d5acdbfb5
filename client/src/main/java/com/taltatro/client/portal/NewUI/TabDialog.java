/*
 * Form for creating or editing a tab page within one layout context and area type. init builds the
 * field grid and buttons, then calls initData to copy the edited page into the fields. save checks
 * the sequence number and the parser and extension texts. It then checks for duplicates among the
 * tab pages of the same context and area, and updates or saves through the service. After a
 * successful save it makes the saved page the one under edit, sets closeFlag and closes with OK.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJIntegerTextField;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * 页签（PLTabPage）的添加/编辑。既可作为模态对话框显示（构造后调用setVisible），
 * 也可通过init()取得编辑面板嵌入到其它界面中。保存成功后isCloseFlag()返回true。
 */
public class TabDialog extends VCIJDialog {

	private static final long serialVersionUID = 1L;
	// UI解析类及扩展属性的格式：key:value;key:value;
	private static final Pattern EXT_PATTERN = Pattern.compile("([\\w\\.\\_\\-\\+]+:[\\w\\.\\_\\-\\+]+(;)?)+");
	// 版式定义对象
	private final PLUILayout plpagelayoutdefination;
	// 编辑/新增标识 true：编辑 false：新增
	private boolean editflag;
	// 当前编辑的页签
	private PLTabPage editPLTabPage;
	// 区域类型
	private final short areaType;
	// 是否保存过
	private boolean closeFlag = false;

	/**
	 * These fields are created by init, so they are null until it runs, and each call to init
	 * rebinds them to new components.
	 */
	private VCIJTextField plcode;
	private VCIJTextField plname;
	private VCIJIntegerTextField plseq;
	private JCheckBox plisopen;
	private VCIJTextArea plOpenExpression;
	private VCIJTextArea plLabel;
	private VCIJTextArea pldesc;
	private VCIJTextArea txtUIParser;
	private VCIJTextArea txtExtAtt;

	public TabDialog(PLUILayout plpagelayoutdefination, boolean editflag, PLTabPage ptp, short areaType) {
		super(LogonApplication.frame, true);
		this.setTitle("页签窗口");
		this.plpagelayoutdefination = plpagelayoutdefination;
		this.editflag = editflag;
		this.editPLTabPage = ptp;
		this.areaType = areaType;
		this.setBounds(100, 100, 750, 600);
		this.getContentPane().setLayout(new BorderLayout());
		// The constructor does not show the dialog; the caller must call setVisible, which blocks
		// because the dialog is modal.
		this.getContentPane().add(init(), BorderLayout.CENTER);
		this.setLocationRelativeTo(null);
	}

	/**
	 * 保存过（新建或修改成功）时为true
	 */
	public boolean isCloseFlag() {
		return closeFlag;
	}

	/**
	 * 创建编辑面板（含保存、关闭按钮）并填入当前页签的数据
	 */
	public JPanel init() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.add(contentPanel, BorderLayout.CENTER);

		int row = 0;
		plcode = new VCIJTextField(true);
		plcode.setColumns(10);
		addRow(contentPanel, row++, "页面编码", plcode, 0.0);
		plname = new VCIJTextField(true);
		plname.setColumns(10);
		addRow(contentPanel, row++, "名称", plname, 0.0);
		plseq = new VCIJIntegerTextField("");
		plseq.setRequired(true);
		plseq.setColumns(10);
		addRow(contentPanel, row++, "序号", plseq, 0.0);
		plisopen = new JCheckBox("启用");
		addRow(contentPanel, row++, "", plisopen, 0.0);
		plOpenExpression = newTextArea();
		// Text areas get weighty 1.0 so they share any extra height, while the single-line rows,
		// at 0.0, keep their preferred height.
		addRow(contentPanel, row++, "显示表达式", new JScrollPane(plOpenExpression), 1.0);
		plLabel = newTextArea();
		addRow(contentPanel, row++, "国际化标准", new JScrollPane(plLabel), 1.0);
		pldesc = newTextArea();
		addRow(contentPanel, row++, "描述", new JScrollPane(pldesc), 1.0);
		txtUIParser = newTextArea();
		addRow(contentPanel, row++, "UI解析类", new JScrollPane(txtUIParser), 1.0);
		addRow(contentPanel, row++, "", new JLabel("<html><p color='red'>示例：java_cs:xxx;java_bs:xxx;net_cs:xxx;net_bs:xxx;mobile_cs:xx;mobile_bs:xxx;</p></html>"), 0.0);
		txtExtAtt = newTextArea();
		addRow(contentPanel, row++, "扩展属性", new JScrollPane(txtExtAtt), 1.0);
		addRow(contentPanel, row++, "", new JLabel("<html><p color='red'>示例：ext1:xx;ext2:xx;ext3:xx;</p></html>"), 0.0);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("保存");
		JButton cancelButton = new JButton("关闭");
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		mainPanel.add(buttonPane, BorderLayout.SOUTH);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close(DialogResult.CANCEL);
			}
		});
		// initData must come after every field has been created, or it would write into null
		// components.
		initData();
		return mainPanel;
	}

	private VCIJTextArea newTextArea() {
		VCIJTextArea area = new VCIJTextArea();
		area.setRows(3);
		area.setWrapStyleWord(true);
		area.setLineWrap(true);
		return area;
	}

	/**
	 * The label is anchored NORTHEAST so it lines up with the top of a multi-line area, and the
	 * component fills its cell both ways.
	 */
	private void addRow(JPanel panel, int row, String label, Component comp, double weighty) {
		GridBagConstraints gbcLabel = new GridBagConstraints();
		gbcLabel.insets = new Insets(0, 0, 5, 5);
		gbcLabel.anchor = GridBagConstraints.NORTHEAST;
		gbcLabel.gridx = 0;
		gbcLabel.gridy = row;
		panel.add(new JLabel(label), gbcLabel);
		GridBagConstraints gbcComp = new GridBagConstraints();
		gbcComp.insets = new Insets(0, 0, 5, 0);
		gbcComp.fill = GridBagConstraints.BOTH;
		gbcComp.weightx = 1.0;
		gbcComp.weighty = weighty;
		gbcComp.gridx = 1;
		gbcComp.gridy = row;
		panel.add(comp, gbcComp);
	}

	private void initData() {
		if (this.editPLTabPage == null) {
			return;
		}
		plcode.setText(editPLTabPage.plCode);
		plname.setText(editPLTabPage.plName);
		plseq.setText(String.valueOf(editPLTabPage.plSeq));
		// Only a value of 1 checks the box; any other value leaves it unchecked.
		plisopen.setSelected(editPLTabPage.plIsOpen == 1);
		plLabel.setText(editPLTabPage.plLabel);
		plOpenExpression.setText(editPLTabPage.plOpenExpression);
		pldesc.setText(editPLTabPage.plDesc);
		txtUIParser.setText(editPLTabPage.plUIParser);
		txtExtAtt.setText(editPLTabPage.plExtAttr);
	}

	/**
	 * Both the flag and a page are required, so an edit flag with a null page falls back to
	 * creating a new record.
	 */
	private boolean isEdit() {
		return this.editflag && this.editPLTabPage != null;
	}

	private void save() {
		String seq = plseq.getText().trim();
		if ("".equals(seq)) {
			VCIOptionPane.showMessage(this, "序号不能为空!");
			return;
		}
		// The regex allows digits only, and the bound refuses values above 32767 (for example
		// "40000"). So when Short.valueOf runs below, the value fits in a short.
		if (!seq.matches("[0-9]+") || Integer.parseInt(seq) > Short.MAX_VALUE) {
			VCIOptionPane.showMessage(this, "序号只能是数字，请重新填写!");
			return;
		}
		PLTabPage plTabPage = new PLTabPage();
		plTabPage.plOId = isEdit() ? editPLTabPage.plOId : ObjectUtility.getNewObjectID36();
		plTabPage.plCode = plcode.getText().trim();
		plTabPage.plName = plname.getText().trim();
		plTabPage.plIsOpen = (short) (plisopen.isSelected() ? 1 : 0);
		plTabPage.plDesc = pldesc.getText();
		plTabPage.plSeq = Short.valueOf(seq);
		plTabPage.plContextOId = plpagelayoutdefination.plOId;
		plTabPage.plLabel = plLabel.getText();
		plTabPage.plOpenExpression = plOpenExpression.getText();
		// Only plain spaces are removed, and this happens before the format check. For example,
		// "java_cs: a;" becomes "java_cs:a;" and then passes.
		plTabPage.plUIParser = txtUIParser.getText().trim().replace(" ", "");
		plTabPage.plExtAttr = txtExtAtt.getText().trim().replace(" ", "");
		plTabPage.plAreaType = areaType;
		String userName = LogonApplication.getUserEntityObject().getUserName();
		// Creator and modifier are both set to the current user, whether creating or editing.
		plTabPage.plCreateUser = userName;
		plTabPage.plModifyUser = userName;
		if (!isExtValOk(plTabPage.plUIParser)) {
			VCIOptionPane.showMessage(this, "UI解析类格式不正确，请重新填写!");
			return;
		}
		// A bad parser text stops the save, but a bad extension value only asks the user.
		if (!isExtValOk(plTabPage.plExtAttr)) {
			int confirm = VCIOptionPane.showConfirmDialog(this, "扩展属性数据格式不正确\n是否继续保存？", "系统提示", VCIOptionPane.YES_NO_OPTION);
			// Only a NO answer stops the save; any other result continues and stores the value as
			// entered.
			if (confirm == VCIOptionPane.NO_OPTION) {
				return;
			}
		}
		try {
			// 同一上下文同一区域内序号、名称、编码不能重复
			PLTabPage[] tps = UITools.getService().getTabPagesByContextIdAndType(plpagelayoutdefination.plOId, areaType);
			// Checks run in order: sequence, then name, then code, and only the first conflict
			// with a page is reported. Name and code ignore case, so an existing "Main" blocks a
			// new "main".
			for (PLTabPage tp : tps) {
				// On create the fresh id matches nothing, so every existing page is checked. On
				// edit the page itself is skipped.
				if (tp.plOId.equals(plTabPage.plOId)) {
					continue;
				}
				if (tp.plSeq == plTabPage.plSeq) {
					VCIOptionPane.showMessage(this, "序号重复！");
					return;
				} else if (tp.plName.equalsIgnoreCase(plTabPage.plName)) {
					VCIOptionPane.showMessage(this, "名称重复！");
					return;
				} else if (tp.plCode.equalsIgnoreCase(plTabPage.plCode)) {
					VCIOptionPane.showMessage(this, "页面编码重复！");
					return;
				}
			}
			boolean saveFlag;
			if (isEdit()) {
				saveFlag = UITools.getService().updatePLTabPage(plTabPage);
			} else {
				saveFlag = UITools.getService().savePLTabPage(plTabPage);
			}
			// A false result from the service counts as failure; the dialog stays open and
			// closeFlag stays false.
			if (!saveFlag) {
				VCIOptionPane.showMessage(this, "保存失败!");
				return;
			}
			// Callers read this through isCloseFlag to learn that something was stored.
			closeFlag = true;
			// 嵌入使用时继续编辑的是刚保存的这条记录
			editflag = true;
			// Any later save from the same panel then passes isEdit and updates this id instead of
			// creating another record.
			editPLTabPage = plTabPage;
			VCIOptionPane.showMessage(this, "保存成功!");
			close(DialogResult.OK);
		} catch (PLException e) {
			e.printStackTrace();
			VCIOptionPane.showMessage(this, "保存的过程发生错误！\n" + e.getMessage());
		}
	}

	/**
	 * 空值视为正确
	 */
	private boolean isExtValOk(String value) {
		// Empty text skips the format check, so these fields are optional.
		if (value == null || "".equals(value)) {
			return true;
		}
		return EXT_PATTERN.matcher(value).matches();
	}

	/**
	 * The result is set before hiding, so a caller blocked in the modal setVisible sees it once
	 * that call returns.
	 */
	private void close(DialogResult res) {
		this.setDialogResult(res);
		this.setVisible(false);
		this.dispose();
	}
}

/*
 * Shows the file-cabinet volumes in a table and lets the user add, edit and delete them and assign
 * members to one. The inner data provider fetches volumes through PvolumeClientDelegate and turns
 * each PvolumeObject into a six-column row. The constructor builds the table panel around that
 * provider, then init lays it out and attaches the button listeners, and checkPermission gates the
 * buttons. The add and edit handlers open a PvolumeDialog and then reload the table. The delete
 * handler asks the server about every selected volume before it confirms and deletes them all in
 * one call.
 */
package com.taltatro.client.framework.systemConfig.volumn;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.PvolumeClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * 文件柜管理主面板
 *
 */
public class PvolumePanel extends VCIBasePanel {
	private static final long serialVersionUID = 1L;

	/**
	 * 表格支持类
	 *
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<PvolumeObject> {

		@Override
		public VCIJTableNode<PvolumeObject> getNewRowNode(PvolumeObject dataObj) {
			VCIJTableNode<PvolumeObject> node = new VCIJTableNode<PvolumeObject>(dataObj);
			node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
			// Only type 0 is shown as Unix; any other value, for example 1 or 2, is shown as Win
			// NT.
			if (dataObj.getType() == 0) {
				node.setPropertyValue(getSpecialColumns()[1], "Unix");
			} else {
				node.setPropertyValue(getSpecialColumns()[1], "Win NT");
			}
			node.setPropertyValue(getSpecialColumns()[2], dataObj.getPath());
			// Stores the validity flag as a Boolean in the fourth column, headed 首选路径.
			if (dataObj.getIsvalid()) {
				node.setPropertyValue(getSpecialColumns()[3], true);
			} else {
				node.setPropertyValue(getSpecialColumns()[3], false);
			}
			node.setPropertyValue(getSpecialColumns()[4], dataObj.getHost());
			node.setPropertyValue(getSpecialColumns()[5], dataObj.getService());
			return node;
		}

		@Override
		public int getTotal() {
			// Loads every volume only to count them. On a VciException the error is shown and
			// total becomes 0. If the call returns null without an exception, total keeps whatever
			// value it held before.
			PvolumeObject[] pvObjects = null;
			try {
				pvObjects = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getAllPvolumes();
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				total = 0;
			}
			if (pvObjects != null) {
				total = pvObjects.length;
			}
			return total;
		}

		@Override
		public String[] getSpecialColumns() {
			// Six headers separated by commas. The widths in tablePanel() are assigned to them in
			// this same order.
			return ("卷名,机器类型,路径名称,首选路径,服务器,卷服务").split(",");
		}

		/**
		 * Casts both arguments to short and passes them to the delegate as size first, then page
		 * index. Values above 32767 would wrap. On error the message is shown and null is returned
		 * instead of rows.
		 */
		public PvolumeObject[] getDatas(int pageIndex, int pageSize) {
			PvolumeObject[] pvObjects = null;
			try {
				pvObjects = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getPvolumesPage((short) pageSize,
						(short) pageIndex);
				return pvObjects;
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return null;
			}
		}
	}

	// 当前登陆用户
	private UserObject logonUserInfo = LogonApplication.getUserObject();
	private JComboBox typeCombo = new JComboBox();
	/**
	 * Holds the same two machine-type labels that getNewRowNode uses; init fills it.
	 */
	DefaultComboBoxModel tempModel = new DefaultComboBoxModel();
	// ------------------------------------------------------Button--------------------------------------------------
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", this.getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", this.getLocale()), "create.gif",
			null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", this.getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", this.getLocale()), "modify.gif",
			null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", this.getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", this.getLocale()), "delete.gif",
			null);
	private VCIJButton rightButton = VCISwingUtil.createVCIJButton("", "分配成员", "分配成员", "user.gif", null);
	/**
	 * The order of this list sets the order in which setCustomButtons receives the buttons.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();

	// --------------------------------------------------------------------------------------------------------------
	MyDataProvider dataProvider;
	VCIJTablePanel<PvolumeObject> tablePanel;

	public PvolumePanel(FunctionObject funcObj) {
		super(funcObj);
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
		selfCustomButtons.add(rightButton);

		// The provider must exist before the table panel is built around it, and both must exist
		// before init runs, because init reaches tablePanel(), which loads the data.
		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<PvolumeObject>(dataProvider);
		this.init();
		this.checkPermission();
	}

	private void checkPermission() {
		this.checkRight("ADD", addButton);
		this.checkRight("EDIT", editButton);
		this.checkRight("DELETE", deleteButton);
		// For user type 2 the member-assignment button depends on the FREEZE right; for every
		// other user type it depends on ADD.
		if (logonUserInfo.getUserType() == 2) {
			this.checkRight("FREEZE", rightButton);
		} else {
			this.checkRight("ADD", rightButton);
		}
	}

	public void init() {
		this.setLayout(new BorderLayout());
		// Records this panel's class name on the user entity before initTablePanel triggers the
		// first data load through that same entity.
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
		tempModel.addElement("Unix");
		tempModel.addElement("Win NT");
		typeCombo.setModel(tempModel);
		JPanel pal = initTablePanel();
		this.add(pal, BorderLayout.CENTER);
		this.initAction();
	}

	private JPanel initTablePanel() {
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("文件柜管理"));
		pal.add(tablePanel(), BorderLayout.CENTER);
		pal.setVisible(true);
		return pal;
	}

	private VCIJPanel tablePanel() {
		// The widths are keyed from the provider's first data column. For example, a start index
		// of 1 gives columns 1 to 6 the widths 200, 80, 300, 80, 200 and 200.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 200);
		widthMaps.put(startIndex++, 80);
		widthMaps.put(startIndex++, 300);
		widthMaps.put(startIndex++, 80);
		widthMaps.put(startIndex++, 200);
		widthMaps.put(startIndex++, 200);

		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setShowPaging(false);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setCustomButtonFlowAlign(1);
		tablePanel.setPageButtonFlowAlign(1);
		// The table has to be built before refreshTableData can fill it.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}

	/**
	 * 事件的监听初始化
	 */
	public void initAction() {
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addButton_conform();
			}
		});

		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editButton_conform();
			}
		});

		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				delPvolume_actionPerfermed();
			}
		});
		rightButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				rightButton_conform();
			}
		});
	}

	/**
	 * 新增事件
	 */
	private void addButton_conform() {
		new PvolumeDialog(this, "add");
		tablePanel.refreshTableData();
	}

	/*
	 * 编辑事件
	 */
	private void editButton_conform() {
		// Editing needs exactly one selected row; zero rows and more than one row each show their
		// own message and stop.
		int len = tablePanel.getSelectedRowIndexs().length;

		if (len == 0) {
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit1", "RMIPFramework",
					this.getLocale()));
			return;
		} else if (len > 1) {
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit2", "RMIPFramework",
					this.getLocale()));
			return;
		}
		PvolumeObject obj = tablePanel.getSelectedRowObjects().get(0);
		// The table is reloaded after the PvolumeDialog constructor returns, so edits become
		// visible.
		new PvolumeDialog(this, "edit", obj);
		tablePanel.refreshTableData();

	}

	/**
	 * 删除事件
	 */
	private void delPvolume_actionPerfermed() {
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit1", "RMIPFramework",
					this.getLocale()));
			return;
		}
		String[] puids = new String[len];
		// Checks the selected volumes one by one. At the first one that checkDelIsvalid reports as
		// true, a message names it and the whole deletion stops, so nothing is deleted.
		for (int i = 0; i < len; i++) {
			PvolumeObject obj = tablePanel.getSelectedRowObjects().get(i);
			puids[i] = obj.getId();
			boolean isvalid = checkDelIsvalid(puids[i]);
			if (isvalid == true) {
				VCIOptionPane.showMessageDialog(LogonApplication.frame, obj.getName()
						+ LocaleDisplay.getI18nString("rmip.stafforg.operate.cannotdel1", "RMIPRm", this.getLocale()));
				return;
			}
		}

		// The user is asked to confirm only after every selected volume has passed the check.
		int ok = VCIOptionPane.showQuestion(LogonApplication.frame,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.conformdel", "RMIPRm", this.getLocale()));
		if (ok == JOptionPane.OK_OPTION) {
			boolean rs = true;
			try {
				PvolumeClientDelegate pvolumeSrv = new PvolumeClientDelegate(LogonApplication.getUserEntityObject());
				// All selected ids are sent in a single delete request.
				rs = pvolumeSrv.deletePvolume(puids);
			} catch (VciException ex) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
				return;
			}
			// A false result, like an exception, returns without reloading the table.
			if (rs == false) {
				return;
			}
			tablePanel.refreshTableData();
		}
	}

	/**
	 * Returns the server's answer for one id, where true blocks deletion. On a VciException the
	 * error is shown and false is returned, which the delete loop treats as deletable.
	 */
	public boolean checkDelIsvalid(String id) {
		boolean res = false;
		try {
			res = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).checkDelIsvalid(id);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", e);
			return false;
		}

		return res;
	}
	
	/**
	 * 分配成员按钮监听方法
	 */
	private void rightButton_conform() {
		int len = tablePanel.getSelectedRowIndexs().length;
		// Assigning members needs exactly one selected cabinet.
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择文件柜进行成员分配!");
			return;
		}
		if (len > 1) {
			VCIOptionPane.showMessage(this, "一次只能对一个文件柜进行分配人员操作!");
			return;
		}
		PvolumeObject pvolumeObject = tablePanel.getSelectedRowObjects().get(0);
		// Opens the member dialog for the selected volume. The table is not reloaded afterwards,
		// because assigning members does not change any column shown here.
		PvolumeUserDialog dialog = new PvolumeUserDialog(pvolumeObject);
		dialog.setVisible(true);
	}

}

/*
 * A modal dialog that deletes the supplied business types whose names are not in a keep list,
 * together with every attribute, enum type, lifecycle, state pool and version rule that those kept
 * types do not use, plus all link types it is given. The constructor builds the UI, wires the
 * buttons, then fills a seven-row status table. Pressing 清除 first computes every delete list from
 * current server data, then makes one server call per category in a fixed order and writes 成功 or
 * 失败 into that category's row. The compute helpers share the except* fields, so later helpers
 * depend on earlier ones having run.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.client.omd.versionrule.VRClientStart;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.corba.omd.vrm.VersionRule;
import com.taltatro.omd.objects.OtherInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 清楚所有的指定类型之外的所有的类型
 */
public class DeleteTypeDialog extends JDialog {

	private static final long serialVersionUID = 2315167245802578900L;

	/**
	 * Business types offered for deletion; only those whose name is absent from exceptBts are
	 * deleted.
	 */
	private List<BizType> bts;

	/**
	 * Link types passed unchanged to the delete call, with no filtering.
	 */
	private List<LinkType> ltNames;

	/**
	 * Names of business types to keep; every other list of kept names is derived from these.
	 */
	private List<String> exceptBts;

	/**
	 * Attribute names used by kept types, built by getDelAbList; it is set to null when a lookup
	 * fails.
	 */
	private List<String> exceptAbs;

	/**
	 * Enum names referenced by kept attributes, built and read only in getDelEnumList.
	 */
	private List<String> exceptEnums;

	/**
	 * Version rule names used by kept types, built and read only in getDelVRList.
	 */
	private List<String> exceptRev;

	/**
	 * Lifecycle names of kept types, built and read only in getDelLCList.
	 */
	private List<String> exceptLCs;

	/**
	 * State names bound in kept or unnamed lifecycles, filled by getDelLCList; null means no state
	 * pool is deleted.
	 */
	private List<String> exceptStates;

	/**
	 * 中间面板
	 */
	private JPanel centerPanel;

	/**
	 * 底部按钮面板
	 */
	private JPanel southPanel;

	/**
	 * 删除按钮
	 */
	private JButton btnDelete;

	/**
	 * 取消按钮
	 */
	private JButton btnCancel;

	private JXTable table;

	private TableModelWithCheckBox model;

	/**
	 * 表头的高度
	 */
	private final int TABLE_HEADER_HEIGHT = 25;

	/**
	 * 每行的高度
	 */
	private final int ROW_HEIGHT = 30;

	/**
	 * @param bts
	 * @param ltNames
	 * @param exceptBts
	 */
	public DeleteTypeDialog(List<BizType> bts, List<LinkType> ltNames, List<String> exceptBts) {
		this.bts = bts;
		this.ltNames = ltNames;
		this.exceptBts = exceptBts;
		// initUI must run first because addListener and initData use the buttons, table and model
		// it creates.
		initUI();
		addListener();
		initData();
	}

	private void initUI() {
		this.setTitle("清楚类型框");
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Half the screen in each direction, e.g. 960 by 540 on a 1920 by 1080 display.
		this.setSize(screenSize.width / 2, screenSize.height / 2);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setLayout(new BorderLayout());
		centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.add(centerPanel, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);

		/** 中间面板 **/
		this.table = new JXTable();
		this.model = new TableModelWithCheckBox();
		this.model.setColumnCount(2);
		this.model.setColumnIdentifiers(new String[] { "模块名 ", "清除状态" });
		this.table.setModel(model);
		this.table.setHorizontalScrollEnabled(true);
		this.table.setAutoscrolls(true);
		// Sorting is off so view rows stay equal to model rows, which matters because updateTable
		// addresses rows by fixed index.
		this.table.setSortable(false);
		this.table.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		this.table.setRowHeight(ROW_HEIGHT);
		final JTableHeader tableHeader = this.table.getTableHeader();
		final Dimension size = tableHeader.getPreferredSize();
		// Only the height is overridden; the header keeps its preferred width.
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		centerPanel.add(new JScrollPane(this.table), BorderLayout.CENTER);

		/** 下部面板 **/
		this.btnDelete = new JButton("清除");
		this.btnCancel = new JButton("关闭");
		southPanel.add(this.btnDelete);
		southPanel.add(this.btnCancel);
	}

	private void initData() {
		// Row writes are bracketed by setInitFlag(false) and setInitFlag(true), the same pattern
		// updateTable uses.
		this.model.setInitFlag(false);
		// Row order is fixed: indexes 0 to 6 are the ones the delete handler passes to
		// updateTable, so moving a row here means changing those indexes too.
		this.model.setRowCount(7);
		this.table.setValueAt("业务类型", 0, 0);
		this.table.setValueAt("未清除", 0, 1);

		this.table.setValueAt("链接类型", 1, 0);
		this.table.setValueAt("未清除", 1, 1);

		table.setValueAt("属性池", 2, 0);
		table.setValueAt("未清除", 2, 1);

		table.setValueAt("枚举类型", 3, 0);
		table.setValueAt("未清除", 3, 1);

		table.setValueAt("生命周期", 4, 0);
		table.setValueAt("未清除", 4, 1);

		table.setValueAt("状态池", 5, 0);
		table.setValueAt("未清除", 5, 1);

		table.setValueAt("版本规则", 6, 0);
		table.setValueAt("未清除", 6, 1);

		this.model.setInitFlag(true);
	}

	private void addListener() {
		// 删除按钮事件
		this.btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any answer but YES, including closing the prompt, returns before any list is
				// built.
				int option = JOptionPane.showConfirmDialog(getInstance(), "确认删除所选类型数据?该操作不可回滚", "删除确认框", JOptionPane.YES_NO_OPTION);
				if (option != JOptionPane.YES_OPTION) {
					return;
				}

				// The order of these calls matters: getDelAbList fills exceptAbs, which
				// getDelEnumList reads, and getDelLCList fills exceptStates, which getDelSPList
				// reads. Moving any reader above its writer makes it read a missing or stale list.
				List<BizType> delBtList = getDelBtList();// 准备要业务类型的类型对象
				List<String> delAbList = getDelAbList();
				List<EnumType> delEnumList = getDelEnumList();
				List<LifeCycle> delLCList = getDelLCList();
				List<StatePool> delStateList = getDelSPList();
				List<VersionRule> delVRList = getDelVRList();
				// 1:清除业务类型和链接类型
				// 业务类型的处理
				try {
					// Each category sits in its own try, so a failed call marks only its row 失败
					// and the next category still runs; nothing already deleted is restored.
					BtmClient.getService().deleteBtsAndTables(delBtList.toArray(new BizType[0]));
					updateTable(0, 1, "成功");
				} catch (PLException e1) {
					e1.printStackTrace();
					updateTable(0, 1, "失败");
				}
				// 连接类型的处理
				try {
					// Link types come straight from ltNames, with no check against exceptBts.
					ServiceProvider.getOMDService().getLinkTypeService().deleteLtsAndTables(ltNames.toArray(new LinkType[0]));
					updateTable(1, 1, "成功");
				} catch (PLException e1) {
					e1.printStackTrace();
					updateTable(1, 1, "失败");
				}

				// 属性池
				try {
					// Attributes are deleted as definition objects, so the names are first
					// resolved into AttributeDef values.
					AttributeDef[] abs = APClient.getService().getAttributeDefsByNames(delAbList.toArray(new String[0]));
					APClient.getService().deleteAttributeDefs(abs);
					updateTable(2, 1, "成功");
				} catch (PLException e1) {
					e1.printStackTrace();
					updateTable(2, 1, "失败");
				}

				// 枚举类型
				try {
					ServiceProvider.getOMDService().getEnumService().deleteEnumTypes(delEnumList.toArray(new EnumType[0]));
					updateTable(3, 1, "成功");
				} catch (PLException e1) {
					e1.printStackTrace();
					updateTable(3, 1, "失败");
				}
				// 生命周期
				try {
					LifeCycleStart.getService().deleteLifeCycles(delLCList.toArray(new LifeCycle[0]));
					updateTable(4, 1, "成功");
				} catch (PLException e1) {
					e1.printStackTrace();
					updateTable(4, 1, "失败");
				}
				// 状态池
				try {
					StatePoolStart.getService().deleteStatePools(delStateList.toArray(new StatePool[0]));
					updateTable(5, 1, "成功");
				} catch (PLException e1) {
					e1.printStackTrace();
					updateTable(5, 1, "失败");
				}

				// 版本规则
				try {
					VRClientStart.getService().deleteVersionRules(delVRList.toArray(new VersionRule[0]));
					updateTable(6, 1, "成功");
				} catch (PLException e1) {
					e1.printStackTrace();
					updateTable(6, 1, "失败");
				}
				// This message shows even when some rows read 失败; the table holds the per-category
				// result.
				JOptionPane.showMessageDialog(getInstance(), "清楚数据完成", "清楚数据完成", JOptionPane.INFORMATION_MESSAGE);

			}
		});
		// 取消按钮事件
		this.btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DeleteTypeDialog.this.dipose_();
			}
		});
	}

	/**
	 * 获得要删除的所有的状态池
	 * @return
	 */
	private List<StatePool> getDelSPList() {
		List<StatePool> list = new ArrayList<>();
		// exceptStates is null when getDelLCList failed, so no state pool is deleted then.
		if (exceptStates == null) {
			return list;
		}
		StatePool[] states = null;
		try {
			// If the listing fails, states stays null and the returned list is empty.
			states = StatePoolStart.getService().getStatePools();
		} catch (PLException e) {
			e.printStackTrace();
		}
		if (states != null) {
			for (StatePool state : states) {
				String name = state.name;
				// Pools without a name are never deleted.
				if (name == null || "".equals(name)) {
					continue;
				}
				if (!exceptStates.contains(name)) {
					list.add(state);
				}
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * 获得要删除的生命周期
	 * @return
	 */
	private List<LifeCycle> getDelLCList() {
		List<LifeCycle> list = new ArrayList<>();
		// Both lists are rebuilt on every call, so names from an earlier press do not carry over.
		exceptLCs = new ArrayList<>();
		exceptStates = new ArrayList<>();
		BizType bt = null;
		for (String btName : exceptBts) {
			// If a lookup fails, no lifecycle and no state pool is deleted.
			try {
				bt = BtmClient.getService().getBizTypeByName(btName);
				String lcName = bt.lifeCycle;
				// Kept types without a lifecycle add nothing.
				if (lcName == null || "".equals(lcName)) {
					continue;
				}
				if (!exceptLCs.contains(lcName)) {
					exceptLCs.add(lcName);
				}
			} catch (PLException e) {
				e.printStackTrace();
				exceptStates = null;
				return list;
			}
		}
		LifeCycle[] lcs = null;
		try {
			lcs = LifeCycleStart.getService().getLifeCycles();
		} catch (PLException e) {
			e.printStackTrace();
			exceptStates = null;
			return list;
		}
		if (lcs != null) {
			for (LifeCycle lc : lcs) {
				String name = lc.name;
				// A lifecycle is kept when it is unnamed or used by a kept type, and all its bound
				// state names go into exceptStates; e.g. if kept type Part uses LC1 with bounds
				// Draft and Released, LC1 stays and both pools survive, while an unused LC2 is
				// deleted.
				if (name == null || "".equals(name) || exceptLCs.contains(name)) {
					Bound[] bounds = lc.bounds;
					for (Bound bound : bounds) {
						String sName = bound.name;
						exceptStates.add(sName);
					}
				} else {
					list.add(lc);
				}
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * 获得要删除的版本规则
	 * @return
	 */
	private List<VersionRule> getDelVRList() {
		List<VersionRule> list = new ArrayList<>();

		exceptRev = new ArrayList<>();

		BizType bt = null;
		// A failed lookup of any kept type returns an empty list, so no version rule is deleted.
		for (String btName : exceptBts) {
			try {
				bt = BtmClient.getService().getBizTypeByName(btName);
				String revName = bt.revRuleName;
				if (revName == null || "".equals(revName)) {
					continue;
				}
				if (!exceptRev.contains(revName)) {
					exceptRev.add(revName);
				}
			} catch (PLException e) {
				e.printStackTrace();
				return list;
			}
		}

		VersionRule[] revs = null;

		try {
			// If listing fails, revs stays null and the result is empty even though exceptRev was
			// built.
			revs = VRClientStart.getService().getVersionRules();
		} catch (PLException e) {
			e.printStackTrace();
		}
		if (revs != null) {
			for (VersionRule rev : revs) {
				String name = rev.name;
				if (name == null || "".equals(name)) {
					continue;
				}
				if (!exceptRev.contains(name)) {
					list.add(rev);
				}
			}
			return list;
		} else {
			return list;
		}

	}

	/**
	 * An enum type is kept when a kept attribute names it as its enum; every other enum type is
	 * listed for deletion.
	 */
	private List<EnumType> getDelEnumList() {
		List<EnumType> list = new ArrayList<>();
		// With no list of kept attributes, no enum is deleted.
		if (exceptAbs == null) {
			return list;
		}
		try {
			exceptEnums = new ArrayList<String>();
			EnumType[] emItems = ServiceProvider.getOMDService().getEnumService().getEnumTypes("", 0, 0);
			String enumName = null;
			// Kept names are resolved to definitions because each definition's enum link sits in
			// its other text, parsed by OtherInfo.
			AttributeDef[] abs = APClient.getService().getAttributeDefsByNames(exceptAbs.toArray(new String[0]));
			for (AttributeDef ab : abs) {
				OtherInfo otherInfo = OtherInfo.getOtherInfoByText(ab.other);
				enumName = otherInfo.getEnumName();
				if (enumName == null || "".equals(enumName)) {
					continue;
				}
				if (!exceptEnums.contains(enumName)) {
					exceptEnums.add(enumName);
				}
			}

			for (EnumType em : emItems) {
				if (!exceptEnums.contains(em.name)) {
					list.add(em);
				}
			}

			return list;
		} catch (PLException e) {
			// Both service calls run before any enum is added, so a failure in either yields an
			// empty list.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获得要删除的所有属性池的名称
	 * @return
	 */
	private List<String> getDelAbList() {
		List<String> list = new ArrayList<>();

		AttributeDef[] attribItems = null;
		try {
			// If listing fails, attribItems stays null and the result is empty, yet exceptAbs is
			// still built, so enum filtering can proceed.
			attribItems = APClient.getService().getAttributeDefs("", 0, 0);
		} catch (PLException e) {
			e.printStackTrace();
		}
		String[] btmApNameArray = null;
		exceptAbs = new ArrayList<String>();
		// Names are merged without duplicates; e.g. kept types Part with name and weight and Doc
		// with name and title give exceptAbs of name, weight, title.
		for (String except : exceptBts) {
			btmApNameArray = null;
			try {
				btmApNameArray = BtmClient.getService().getAttributeNames(except);
			} catch (PLException e) {
				e.printStackTrace();
				exceptAbs = null;
				return list;
			}
			if (btmApNameArray != null) {
				for (String abName : btmApNameArray) {
					if (!exceptAbs.contains(abName)) {
						exceptAbs.add(abName);
					}
				}

			}
		}

		if (attribItems != null) {
			for (AttributeDef ab : attribItems) {
				String abName = ab.name;
				// Matching is by exact name.
				if (!exceptAbs.contains(abName)) {
					list.add(abName);
				}
			}

			return list;
		} else {
			return list;
		}

	}

	/**
	 * 获得要删除的所有的业务类型信息
	 * @return
	 */
	private List<BizType> getDelBtList() {

		List<BizType> list = new ArrayList<BizType>();
		for (BizType bt : bts) {
			boolean exceptFlag = false;
			for (String except : exceptBts) {
				// Kept names match case-insensitively here, so an entry part keeps a type named
				// Part; the other helpers compare with contains.
				if (except.equalsIgnoreCase(bt.name)) {
					exceptFlag = true;
					break;
				}
			}
			if (!exceptFlag) {
				list.add(bt);
			}
		}
		return list;
	}

	/**
	 * 更新表格信息
	 * @param row 行号
	 * @param column 列号
	 * @param value 内容
	 */
	private void updateTable(int row, int column, String value) {
		// Uses the same flag toggling as initData; updateUI then refreshes the table so the new
		// status shows.
		model.setInitFlag(false);
		table.setValueAt(value, row, column);
		model.setInitFlag(true);
		table.updateUI();
	}

	/**
	 * 关闭当前窗口
	 */
	private void dipose_() {
		this.dispose();
	}

	/**
	 * 得到当前实例
	 */
	private JDialog getInstance() {
		// Returns the dialog so the anonymous listeners can pass it as the prompt parent; inside
		// them, this is the listener.
		return this;
	}
}

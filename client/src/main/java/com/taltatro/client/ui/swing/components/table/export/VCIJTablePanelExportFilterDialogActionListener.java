/*
 * Runs the buttons of an export filter dialog. Each button's action command is looked up in a map
 * of Runnables and passed to a private handler. The handlers move field names between the owner's
 * left and right lists, shift one right-list entry up or down, or run the export. Export first
 * checks its inputs and asks for a file. Then, on a thread handed to a progress bar, it builds
 * string rows (a header of the owner's export fields, then one row per table node from the
 * selected rows or the chosen pages) and writes them to one Excel sheet. The listener keeps only
 * the owner and the command map; all list and table state lives in the owner.
 */
package com.taltatro.client.ui.swing.components.table.export;

import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJList;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * VCIJTablePanelExportFilterDialog中的按钮的行为
 */
public class VCIJTablePanelExportFilterDialogActionListener<T> implements ActionListener {

	/**
	 * The dialog that supplies the two lists, the table panel, the radio button and the page
	 * indexes; it is set once by the constructor.
	 */
	private VCIJTablePanelExportFilterDialog<T> owner = null;

	/**
	 * Keys are action commands, so a button only triggers a handler when its command string
	 * matches one of these keys exactly.
	 */
	private LinkedHashMap<String, Runnable> actions = new LinkedHashMap<String, Runnable>();

	public VCIJTablePanelExportFilterDialogActionListener(VCIJTablePanelExportFilterDialog<T> owner) {
		this.owner = owner;
		// The map is filled before the listener can receive any event.
		initActions();
	}

	private void initActions() {
		actions.put("ok", new Runnable() {

			@Override
			public void run() {
				VCIJTablePanelExportFilterDialogActionListener.this.ok();
			}
		});
		actions.put("cancel", new Runnable() {

			@Override
			public void run() {
				VCIJTablePanelExportFilterDialogActionListener.this.close();
			}
		});
		actions.put("move_left_all_to_right", new Runnable() {

			@Override
			public void run() {
				VCIJTablePanelExportFilterDialogActionListener.this.move_left_all_to_right();
			}
		});
		actions.put("move_left_part_to_right", new Runnable() {

			@Override
			public void run() {
				VCIJTablePanelExportFilterDialogActionListener.this.move_left_part_to_right();
			}
		});
		actions.put("move_right_part_to_left", new Runnable() {

			@Override
			public void run() {
				VCIJTablePanelExportFilterDialogActionListener.this.move_right_part_to_left();
			}
		});
		actions.put("move_right_all_to_left", new Runnable() {

			@Override
			public void run() {
				VCIJTablePanelExportFilterDialogActionListener.this.move_right_all_to_left();
			}
		});
		actions.put("move_down_to_up", new Runnable() {

			@Override
			public void run() {
				VCIJTablePanelExportFilterDialogActionListener.this.move_down_to_up();
			}
		});
		actions.put("move_up_to_down", new Runnable() {

			@Override
			public void run() {
				VCIJTablePanelExportFilterDialogActionListener.this.move_up_to_down();
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String key = e.getActionCommand();
		// Commands with no entry are ignored.
		if (actions.containsKey(key)) actions.get(key).run();
	}

	/**
	 * 全部从左向右移动
	 */
	private void move_left_all_to_right() {
		this.move_all(owner.getListLeft(), owner.getListRight());

	}


	/**
	 * 部分从左向右移动
	 */
	public void move_left_part_to_right() {
		this.move_left_or_right(owner.getListLeft(), owner.getListRight());
	}

	/**
	 * 部分从右向左移动
	 */
	public void move_right_part_to_left() {
		this.move_left_or_right(owner.getListRight(), owner.getListLeft());
	}

	/**
	 * 全部从右向左移动
	 */
	private void move_right_all_to_left() {
		this.move_all(owner.getListRight(), owner.getListLeft());

	}

	/**
	 * 部分移动
	 */
	private void move_left_or_right(VCIJList fromList, VCIJList toList) {
		// Selected indices come back in ascending order; with no selection nothing moves.
		int[] indexs = fromList.getSelectedIndices();
		if (indexs.length <= 0) return;
		// The source model is cast directly, while the target falls back to a new empty model if
		// its model is of another kind.
		DefaultListModel fromListModel = (DefaultListModel) fromList.getModel();
		DefaultListModel toListModel = new DefaultListModel();
		if (toList.getModel() instanceof DefaultListModel) toListModel = (DefaultListModel) toList.getModel();

		HashMap<Integer, String> selectedObjects = new HashMap<Integer, String>();
		// Example: left [a,b,c,d] with b and d selected appends b then d to the right list, and
		// the rebuild below leaves left as [a,c].
		for (int index : indexs) {
			toListModel.addElement(fromListModel.get(index));
			selectedObjects.put(index, fromListModel.get(index).toString());
		}

		// 删除原来list中选中的对象
		DefaultListModel fromListModelNew = new DefaultListModel();
		// A filtered copy is built instead of removing in place, so the selected indices do not
		// shift while they are still being used.
		for (int i = 0; i < fromListModel.getSize(); i++) {
			if (selectedObjects.containsKey(i)) continue;
			else fromListModelNew.addElement(fromListModel.get(i));
		}
		fromListModel = fromListModelNew;

		// 回写
		fromList.setModel(fromListModel);
		// Both models are set again: the source has a new instance, and the target may be the
		// fallback model.
		toList.setModel(toListModel);
	}

	/**
	 * 全部移动
	 */
	private void move_all(VCIJList fromList, VCIJList toList) {
		// An empty source list returns without changing either list.
		if (fromList.getModel().getSize() <= 0) return;
		DefaultListModel fromListModel = new DefaultListModel();
		if (fromList.getModel() instanceof DefaultListModel) fromListModel = (DefaultListModel) fromList.getModel();

		DefaultListModel toListModel = new DefaultListModel();
		if (toList.getModel() instanceof DefaultListModel) toListModel = (DefaultListModel) toList.getModel();

		for (int i = 0; i < fromListModel.getSize(); i++) {
			toListModel.addElement(fromListModel.get(i));
		}
		// The source is cleared only after every element has been appended to the target in order.
		fromListModel.clear();
		// 回写
		fromList.setModel(fromListModel);
		toList.setModel(toListModel);
	}

	/**
	 * 下移动到向上移动一格
	 */
	private void move_down_to_up() {
		// Reordering needs exactly one selected entry in the right list.
		if (!this.checkCanMoveUpOrDown()) return;
		VCIJList list = owner.getListRight();
		int index = list.getSelectedIndex();
		// The top entry cannot move up.
		if (index - 1 < 0) return;
		DefaultListModel listModel = (DefaultListModel) list.getModel();
		Object obj = listModel.get(index);
		// A copy is inserted above and the original, now one step lower, is removed. Example:
		// [a,b,c] with index 2 gives [a,c,b,c], then removing index 3 gives [a,c,b].
		if (index - 1 >= 0) listModel.add(index - 1, obj);
		if (index + 1 < listModel.size()) listModel.removeElementAt(index + 1);
		// Selection follows the moved entry so repeated clicks keep moving it.
		list.setSelectedIndex(index - 1);
	}


	/**
	 * 上移动到向下移动一格
	 */
	private void move_up_to_down() {
		if (!this.checkCanMoveUpOrDown()) return;
		VCIJList list = owner.getListRight();
		int index = list.getSelectedIndex();
		// The last entry cannot move down.
		if (index + 1 >= list.getModel().getSize()) return;
		DefaultListModel listModel = (DefaultListModel) list.getModel();
		Object obj = listModel.get(index);
		// Inserting at index+2 puts the copy after the next entry before the original is removed.
		// Example: [a,b,c] with index 0 gives [a,b,a,c], then [b,a,c], and selection moves to 1.
		listModel.add(index + 2, obj);
		listModel.removeElementAt(index);
		list.setSelectedIndex(index + 1);
	}

	/**
	 * 判断是否可以进行上下移动
	 */
	private boolean checkCanMoveUpOrDown() {
		// True only when exactly one entry is selected.
		boolean res = false;
		VCIJList list = owner.getListRight();
		if (list.getSelectedIndices().length <= 0) res = false;
		else if (list.getSelectedIndices().length > 1) res = false;
		else res = true;
		return res;
	}

	/**
	 * 点击导出按钮后的逻辑判断
	 */
	private void ok() {
		// A null file means a check failed or no file name was returned, so no progress frame is
		// created.
		File file = canExport();
		if (file == null) return;
		QANProcessBarFrame frame = new QANProcessBarFrame();
		Thread t = new Thread() {

			public void run() {
				try {
					VCIJTablePanel<T> tablePanel = owner.getTablePanel();
					frame.setContent("正在处理列头");
					LinkedList<String> exportFields = owner.getExportFields();
					LinkedList<String[]> exportDatas = new LinkedList<String[]>();
					// The header row comes first, so the data rows line up with the field order.
					exportDatas.add(exportFields.toArray(new String[0]));
					frame.setContent("正在读取数据");
					if (owner.getRbtnChecked().isSelected()) {
						int[] rows = tablePanel.getSelectedRowIndexs();
						// Selected view rows are mapped through the sorter to model rows, which
						// then index the model's node list.
						rows = tablePanel.getTableSorter().getSelectTypeTableModelRows(rows);
						for (int row : rows) {
							frame.setContent("正在读取第" + row + "条数据");
							VCIJTableNode<T> rowNode = owner.getTablePanel().getTableModel().getList().get(row);
							exportRowData(rowNode, exportFields, exportDatas);
						}
					} else {
						Integer[] pageIndexs = owner.getPageIndexs();
						int currentPageIndex = tablePanel.getPageIndex();
						tablePanel.getPageSize();
						for (Integer pageIndex : pageIndexs) {
							frame.setContent("正在读取第" + pageIndex + "页数据");
							List<VCIJTableNode<T>> pageNodes = new LinkedList<VCIJTableNode<T>>();
							// On the current page, rows are read in the sorter's view order. Other
							// pages are fetched through the table panel.
							if (pageIndex == currentPageIndex) {
								int rows = tablePanel.getTableSorter().getRowCount();
								for (int i = 0; i < rows; i++) {
									// Each view row is mapped one at a time to its model row.
									int row = tablePanel.getTableSorter().getSelectTypeTableModelRows(new int[]{i})[0];
									VCIJTableNode<T> rowNode = tablePanel.getTableModel().getList().get(row);
									pageNodes.add(rowNode);
								}
							} else {
								pageNodes = tablePanel.getTableNodesByPageIndex(pageIndex);
							}
							exportPageData(pageNodes, exportFields, exportDatas);
						}

					}

					String fileFullPathName = writeDataToFile(exportDatas, file, frame);
					frame.setProcessBarCancel(true);
					frame.dispose();
					frame.setVisible(false);
					// exportSuccessAfter calls close, which sets CANCEL, so setting OK afterwards
					// makes OK the final result.
					exportSuccessAfter(file, fileFullPathName);
					owner.setDialogResult(VCIJDialog.DialogResult.OK);
				} catch (Exception ex) {
					frame.setProcessBarCancel(true);
					frame.dispose();
					frame.setVisible(false);
					ex.printStackTrace();
					VCIJOptionPane.showError(owner, ex.toString());
				}

			}
		};
		QANProcessBar bar = new QANProcessBar(t, frame, frame, "数据导出", false);
		bar.setVisible(true);
	}

	/**
	 * 判断是否可以导出
	 */
	private File canExport() {
		File file = null;
		// Checks run in order: checked-rows mode with no selected rows, then an empty right list,
		// then the owner's page format. Only when all pass is a file asked for.
		if (owner.getRbtnChecked().isSelected() && owner.getTablePanel().getSelectedRowObjects().size() <= 0) {
			VCIJOptionPane.showError(owner, "请先从表格中选择要导出的数据！");
		} else if (owner.getListRight().getModel().getSize() == 0) {
			VCIJOptionPane.showError(owner, "请先从左侧列表中选择要导出的属性！");
		} else if (owner.isValidPageForamt()) {
			file = this.getOutputFile();
		}
		return file;
	}

	/**
	 * 导出一页数据
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void exportPageData(List<VCIJTableNode<T>> pageNodes, List<String> exportFields, LinkedList<String[]> exportDatas) {
		for (VCIJTableNode<T> rowNode : pageNodes) {
			exportRowData(rowNode, exportFields, exportDatas);
		}
	}

	@SuppressWarnings("rawtypes")
	private void exportRowData(VCIJTableNode<T> rowNode, List<String> exportFields, LinkedList<String[]> exportDatas) {
		List<String> rowData = new LinkedList<String>();
		// 添加每个属性的值
		for (String field : exportFields) {
			Object cellValue = rowNode.getPropertyValue(field);
			// Null values become empty strings, so every data row has as many cells as the header.
			rowData.add(cellValue == null ? "" : cellValue.toString());
		}
		exportDatas.add(rowData.toArray(new String[0]));
	}

	/**
	 * 开始执行导出，返回文件名称
	 */
	private String writeDataToFile(List<String[]> exportDatas, File file, QANProcessBarFrame frame) {
		// Rows become a two-dimensional array whose first row is the header.
		String[][] excelInfos = exportDatas.toArray(new String[0][]);
		String path = file.getAbsolutePath();
		String sheetName = "数据导出";
		frame.setContent("正在写入文件，请稍等...");
		// The whole sheet is written in one call, under a fixed sheet name, at the file's absolute
		// path.
		new ExcelFileOperation().writeExcelFileInfo(path, sheetName, excelInfos);
		frame.setContent("写入完成");
		return path;
	}

	/**
	 * 获取导出的文件
	 */
	private File getOutputFile() {
		File file = null;
		String fileName = VCISwingUtil.getExcelFileURL(owner, true, "");
		// A null name from the file prompt leaves the result null, which stops the export.
		if (fileName != null) file = new File(fileName);
		return file;
	}

	/**
	 * 关闭Dialog
	 */
	private void close() {
		// Closing disposes and hides the dialog and marks the result CANCEL. The export path
		// overrides this result afterwards.
		owner.dispose();
		owner.setVisible(false);
		owner.setDialogResult(VCIJDialog.DialogResult.CANCEL);
	}

	private void exportSuccessAfter(File file, String fileFullPathName) throws IOException {
		// The file message is shown before the dialog closes.
		VCISwingUtil.showOpenOrExplorerFileMessage(owner, file);
		this.close();
	}
}

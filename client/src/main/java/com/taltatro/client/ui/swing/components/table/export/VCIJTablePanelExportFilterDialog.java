/*
 * Builds a dialog for exporting a VCIJTablePanel: the user picks an export type, chooses which
 * pages to export, and picks the columns to export by moving column names from the left list to
 * the right list and ordering them there. Every button and each list double-click goes to a
 * VCIJTablePanelExportFilterDialogActionListener that is built with this dialog. isValidPageForamt
 * checks the page text against the panel's page count. getPageIndexs and getExportFields turn the
 * dialog's state into page numbers and column names. The page field accepts only digits and '-'
 * and rewrites itself after each key release.
 */
package com.taltatro.client.ui.swing.components.table.export;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJList;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class VCIJTablePanelExportFilterDialog<T> extends VCIJDialog{

	private static final long serialVersionUID = 5179592609825598347L;
	
	/**
	 * Filled from the keys of exportSupportTypes in createCheckBoxPanel, so it shows the types in
	 * the order they were put into the map.
	 */
	private VCIJComboBox cbxExportTypes = new VCIJComboBox();
	
	/**
	 * Maps each export type label to its icon; the LinkedHashMap keeps insertion order, which sets
	 * the combo box order, and the combo renderer looks up icons here by label.
	 */
	private LinkedHashMap<String, ImageIcon> exportSupportTypes = new LinkedHashMap<String, ImageIcon>();
	
	/**
	 * These three buttons share one ButtonGroup, so exactly one is selected; "选择" starts selected.
	 */
	private VCIJRadioButton rbtnChecked = new VCIJRadioButton("选择", true);
	private VCIJRadioButton rbtnAll = new VCIJRadioButton("全部", false);
	private VCIJRadioButton rbtnPageNum = new VCIJRadioButton("页码");
	/**
	 * The initial "1" is replaced in createCheckBoxPanel by the table panel's current page index.
	 */
	private SpecialFormatPageRangeTextField txtPageNum = new SpecialFormatPageRangeTextField("1", 10);
	private VCIJLabel lblPateNum = new VCIJLabel("(输入页码或页面范围。如：1-10)");
	
	/**
	 * Built while the fields initialise and given this dialog; all buttons and both list
	 * double-click handlers send their actions to this one instance.
	 */
	private VCIJTablePanelExportFilterDialogActionListener<T> actionListener = 
		new VCIJTablePanelExportFilterDialogActionListener<T>(this);
	
	private VCIJTablePanel<T> tablePanel = null;
	
	/**
	 * Both lists are replaced by the instances that createLeftList and createRightList build, so
	 * after construction they point to the lists shown in the dialog.
	 */
	private VCIJList listLeft = new VCIJList();
	private VCIJList listRight = new VCIJList();
	
	/**
	 * 列表样式
	 */
	DefaultListCellRenderer listRender = new DefaultListCellRenderer(){
		
		private static final long serialVersionUID = 4705852866494910106L;

		@Override
		public Component getListCellRendererComponent(//
				JList list, //
				Object value, //
				int index, //
				boolean isSelected, //
				boolean cellHasFocus ) {
			// The icon is set after the super call so that it overrides any icon the default
			// renderer set; this renderer is shared by both lists and draws attribute.png beside
			// every column name.
			Component compt = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			this.setIcon(VCISwingUtil.createImageIcon("attribute.png"));
			return compt;
		}
		
	};
	
	public VCIJTablePanelExportFilterDialog(VCIJTablePanel<T> tablePanel){
		super(VCISwingUtil.getClientMainFrame());
		// The map must be filled before init, because createCheckBoxPanel builds the combo box
		// from it during init.
		exportSupportTypes.put("Excel(*.xls|*.xlsx)", //
				VCISwingUtil.createImageIcon("export_excel.png"));
		// tablePanel must be set before init, because createCheckBoxPanel reads its page index and
		// createLeftList reads its columns.
		this.tablePanel = tablePanel;
		init();
	}
	
	private void init(){
		this.initSizeAndLocation();
		this.initComponents();
	}

	private void initSizeAndLocation(){
		this.setTitle("数据导出属性选择窗口");
		this.setSize(new Dimension(700, 550));
		Point location = VCISwingUtil.getClientMainFrame().getLocation();
		// Places the dialog 30 pixels right of and below the main frame's top-left corner.
		location.setLocation(location.getX() + 30, location.getY() + 30);
		this.setLocation(location);
	}
	
	private void initComponents(){
		this.setLayout(new BorderLayout());
		this.add(createCenterPanel(), BorderLayout.CENTER);
		this.add(createBottomButtonPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * show the export options and the attribute lists
	 * @return
	 */
	private VCIJPanel createCenterPanel(){
		
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		// One constraints object is reused for every add, so each field is set again before each
		// component; otherwise values would carry over from the previous one.
		GridBagConstraints c = new GridBagConstraints();
		
		// checkbox panel
		c.gridx = 0;
		c.gridy = 0;
		// Row 0 holds the options bar across all four grid columns, above the two lists and their
		// button columns.
		c.gridwidth = 4;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.EAST;
		c.anchor = GridBagConstraints.NORTHWEST;
		pal.add(createCheckBoxPanel(), c);
		
		// --------- list begin
		
		// left panel
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		// The two lists get weight 1.0 and the two button columns get 0, so the lists take all
		// spare space as the dialog resizes.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		VCIJScrollPane jspScrollListLeft = new VCIJScrollPane(createLeftList());
		// Both scroll panes get the same small preferred size, so the equal weights split the
		// spare width evenly whatever the length of the column names.
		jspScrollListLeft.setPreferredSize(new Dimension(100, 100));
		pal.add(jspScrollListLeft, c);
		
		// middle button panel
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		pal.add(createMoveLeftRightButtonPanel(), c);
		
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHEAST;
		VCIJScrollPane jspScrollListRight = new VCIJScrollPane(createRightList());
		jspScrollListRight.setPreferredSize(new Dimension(100, 100));
		pal.add(jspScrollListRight, c);
		
		c.gridx = 3;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		pal.add(createMoveUpDownButtonPanel(), c);
		
		// --------- list end
		
		return pal;
	}
	
	private VCIJPanel createMoveLeftRightButtonPanel(){
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new BoxLayout(pal, BoxLayout.Y_AXIS));
		// Each button's action command, such as "move_left_part_to_right", is how the shared
		// listener tells the buttons apart; the text and tooltip are left empty, so only the icon
		// shows.
		VCIJButton btn = createVCIJButton("move_left_all_to_right", "", "", 
				"control-fast-forward.png");
		pal.add(btn);
		// Blank labels serve as vertical spacers between the stacked buttons in the BoxLayout.
		pal.add(new VCIJLabel(" "));
		pal.add(new VCIJLabel(" "));
		
		btn = createVCIJButton("move_left_part_to_right", "", "", 
				"arrow-right.png");
		pal.add(btn);
		
		pal.add(new VCIJLabel(" "));
		pal.add(new VCIJLabel(" "));
		
		btn = createVCIJButton("move_right_part_to_left", "", "", 
				"arrow-left.png");
		pal.add(btn);
		pal.add(new VCIJLabel(" "));
		pal.add(new VCIJLabel("    "));
		
		btn = createVCIJButton("move_right_all_to_left", "", "", 
				"control-rewind.png");
		pal.add(btn);
		return pal;
	}
	
	private VCIJPanel createMoveUpDownButtonPanel(){
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new BoxLayout(pal, BoxLayout.Y_AXIS));
		VCIJButton btn = createVCIJButton("move_down_to_up", "", "", 
				"arrow-up.png");
		pal.add(btn);
		pal.add(new VCIJLabel(" "));
		pal.add(new VCIJLabel(" "));
		
		btn = createVCIJButton("move_up_to_down", "", "", 
				"arrow-down.png");
		pal.add(btn);
		
		pal.add(new VCIJLabel(" "));
		pal.add(new VCIJLabel(" "));
		return pal;
	}
	
	private VCIJPanel createCheckBoxPanel(){
		VCIJPanel pal = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
		
		pal.add(new VCIJLabel("导出类型："));
		
		// 创建导出类型下拉框
		DefaultComboBoxModel cbxModel = new DefaultComboBoxModel();
		// Adds the keys in map order; each key is the label shown and the value that
		// getSelectedItem returns.
		Iterator<String> keys = this.exportSupportTypes.keySet().iterator();
		while(keys.hasNext()){
			String key = keys.next();
			cbxModel.addElement(key);
		}
		cbxExportTypes.setModel(cbxModel);
		cbxExportTypes.setRenderer(new DefaultListCellRenderer(){
			
			private static final long serialVersionUID = -994757979130204768L;

			@Override
			public Component getListCellRendererComponent(//
					JList list, //
					Object value, //
					int index, //
					boolean isSelected, //
					boolean cellHasFocus ) {
				Component compt = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Looks the icon up by the displayed label, so a value that is not a map key gets
				// no icon.
				this.setIcon(exportSupportTypes.get(value));
				return compt;
			}
			
		});
		pal.add(cbxExportTypes);
		// --------------------end--------------------
		
		ButtonGroup rbtnGroup = new ButtonGroup();
		// Grouping the radio buttons makes them mutually exclusive.
		rbtnGroup.add(rbtnChecked);
		rbtnGroup.add(rbtnAll);
		rbtnGroup.add(rbtnPageNum);
		pal.add(this.rbtnChecked);
		pal.add(this.rbtnAll);
		pal.add(this.rbtnPageNum);
		//创建页码输入框
		pal.add(this.txtPageNum);
		pal.add(this.lblPateNum);
		
		// Shows the panel's current page as the default for the page-number option.
		this.txtPageNum.setText(String.valueOf(this.tablePanel.getPageIndex()));
		
		/**
		 * 选择导出数据类型规则
		 */
		ActionListener rbtnActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The page field can be edited unless "全部" is selected; with "选择" or "页码" selected
				// it stays editable.
				txtPageNum.setEditable(!rbtnAll.isSelected());
			}
		};
		// Only rbtnAll and rbtnPageNum trigger this listener.
		this.rbtnAll.addActionListener(rbtnActionListener);
		this.rbtnPageNum.addActionListener(rbtnActionListener);
		// Runs the rule once at build time so that the field starts in the right editable state;
		// the listener does not read its event, so null is accepted.
		rbtnActionListener.actionPerformed(null);
		
		return pal;
	}
	
	private VCIJList createLeftList(){
		VCIJList list = new VCIJList();
		list.setFont(VCISwingUtil.FONT_SONTTI_PLAN_14);
		DefaultListModel model = new DefaultListModel();
		// Starts at index 1, so column 0 is never offered, and also drops any column named "序号".
		for(int i = 1; i < this.tablePanel.getTable().getColumnCount(); i ++){
			String column = this.tablePanel.getTable().getColumnName(i);
			// 跳过序号列
			if(!column.equals("序号"))
				model.addElement(column);
		}
		list.setModel(model);
		list.setCellRenderer(this.listRender);
		this.listLeft = list;
		this.listLeft.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// 双击，把选择项添到右侧列表中
				if(e.getClickCount() == 2){
					// The double-click moves the selected items to the right list, then updateUI
					// repaints the left list to match.
					actionListener.move_left_part_to_right();
					listLeft.updateUI();
				}
			}
		});
		return list;
	}
	
	private VCIJList createRightList(){
		VCIJList list = new VCIJList();
		DefaultListModel model = new DefaultListModel();
		list.setFont(VCISwingUtil.FONT_SONTTI_PLAN_14);
		list.setCellRenderer(this.listRender);
		list.setModel(model);
		this.listRight = list;
		this.listRight.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// 双击，把选择项移回左侧列表中
				if(e.getClickCount() == 2){
					actionListener.move_right_part_to_left();
					listRight.updateUI();
				}
			}
		});
		return list;
	}
	
	/**
	 * create panel for bottom button: ok and cancel
	 * @return
	 */
	private VCIJPanel createBottomButtonPanel(){
		VCIJPanel pal = new VCIJPanel();
		// The OK and Cancel buttons go to the same listener as the move buttons and are told apart
		// by the "ok" and "cancel" commands.
		VCIJButton btnOk = createVCIJButton("ok", "确定", "确定", "accept.png");
		VCIJButton btnCancel = createVCIJButton("cancel", "取消", "取消", 
				"cancel.png");
		pal.add(btnOk);
		pal.add(btnCancel);
		return pal;
	}
	
	private VCIJButton createVCIJButton(String actionCommand, String text, //
			String toolTip, String icon){
		VCIJButton btn = VCISwingUtil.createVCIJButton(//
				actionCommand, text, toolTip, icon, actionListener);
		btn.setIcon(VCISwingUtil.createImageIcon(icon));
		return btn;
	}

	public VCIJRadioButton getRbtnChecked() {
		return rbtnChecked;
	}

	public VCIJRadioButton getRbtnPageNum() {
		return rbtnPageNum;
	}

	public SpecialFormatPageRangeTextField getTxtPageNum() {
		return txtPageNum;
	}
	
	public VCIJList getListLeft() {
		return listLeft;
	}

	public void setListLeft(VCIJList listLeft) {
		this.listLeft = listLeft;
	}

	public VCIJList getListRight() {
		return listRight;
	}

	public void setListRight(VCIJList listRight) {
		this.listRight = listRight;
	}

	/**
	 * 校验输入页码是否有效
	 * @return
	 */
	public boolean isValidPageForamt(){
		// Returns false after showing an error and focusing the page field; returns true at once
		// when "选择" or "全部" is selected, without reading the text.
		boolean res = false;
		
		if(this.rbtnChecked.isSelected() || this.rbtnAll.isSelected()){
			res = true;
			return res;
		}
		
		String pageNum = this.txtPageNum.getText();
		// An empty page field is rejected with an error and then gets focus.
		if(pageNum.equals("")){
			VCIJOptionPane.showError(VCIJTablePanelExportFilterDialog.this, "页码不能为空");
		}else{
			int pageCount = this.tablePanel.getPageCount();
			// Splits on '-'; since trailing empty parts are dropped, "3-" gives one part and is
			// checked as the single page 3.
			String[] pages = this.txtPageNum.getText().split("-");
			if(pages.length == 1){
				// The number is parsed as a double and compared with Integer.MAX_VALUE first, so a
				// value too large for an int gets an error message instead of failing an int
				// parse.
				double pageD = Double.parseDouble(pages[0]);
				if(pageD > Integer.MAX_VALUE){
					VCIJOptionPane.showError(VCIJTablePanelExportFilterDialog.this, "起始页码 " + String.valueOf(pageD) + " 不得大于 " + Integer.MAX_VALUE);
				}else{
					// With pageCount 5, "7" fails with the total-pages message and "4" passes.
					int page = (int) pageD;
					if(page > pageCount){
						VCIJOptionPane.showError(VCIJTablePanelExportFilterDialog.this, "输入的页码 " + page + " 不得大于总页数 " + pageCount);
					}else if(page > Integer.MAX_VALUE){
						VCIJOptionPane.showError(VCIJTablePanelExportFilterDialog.this, "输入的页码 " + page + " 不得大于 " + Integer.MAX_VALUE);
					}else{
						res = true;
						return res;
					}
				}
			}else{
				// For a range only the first two parts are read; with pageCount 5, "2-4" passes,
				// "3-7" fails on the end page and "4-2" fails because the start is after the end.
				double pageStartD = Double.parseDouble(pages[0]);
				double pageEndD = Double.parseDouble(pages[1]);
				if(pageStartD > Integer.MAX_VALUE){
					VCIJOptionPane.showError(VCIJTablePanelExportFilterDialog.this, "起始页码 " + pageStartD + " 不得大于 " + Integer.MAX_VALUE);
				}else if(pageEndD > Integer.MAX_VALUE){
					VCIJOptionPane.showError(VCIJTablePanelExportFilterDialog.this, "结束页码 " + pageEndD + " 不得大于 " + Integer.MAX_VALUE);
				}else{
					int pageStart = (int) pageStartD;
					int pageEnd = (int) pageEndD;
					if(pageStart > pageCount){
						VCIJOptionPane.showError(VCIJTablePanelExportFilterDialog.this, "起始页码 " + pageStart + " 不得大于总页数 " + pageCount);
					}else if(pageEnd > pageCount){
						VCIJOptionPane.showError(VCIJTablePanelExportFilterDialog.this, "结束页码 " + pageEnd + " 不得大于总页数 " + pageCount);
					}else if(pageStart > pageEnd){
						VCIJOptionPane.showError(VCIJTablePanelExportFilterDialog.this, "起始页码 " + pageStart + " 不得大于结束页码 " + pageEnd);
					}else{
						res = true;
						return res;
					}
				}
			}
		}
		// Every error path reaches here, so the field is focused and its text selected, ready to
		// be retyped.
		if(!res){
			this.pageNumRequestFocus();
		}
		return res;
	}

	/**
	 * 获取要导出的页码
	 * @return
	 */
	public Integer[] getPageIndexs(){
		// Produces pages in ascending order; for "选择" and "全部" alike this covers every page from 1
		// to getPageCount.
		Integer[] res = new Integer[0];
		LinkedList<Integer> list = new LinkedList<Integer>();
		
		int start = 1;
		// 总页数
		int end = this.tablePanel.getPageCount();
		
		// Parses the field text with Integer.parseInt, so it assumes the text already passed
		// isValidPageForamt; "2-4" gives [2, 3, 4] and "3" gives [3].
		if(this.rbtnPageNum.isSelected()){
			String[] pages = this.txtPageNum.getText().split("-");
			if(pages.length == 1){
				start = end = Integer.parseInt(pages[0]);
			}else{
				start = Integer.parseInt(pages[0]);
				end  = Integer.parseInt(pages[1]);
			}
		}
		
		// If start is greater than end, the loop adds nothing and the result is an empty array.
		for(int i = start; i <= end; i ++){
			list.add(i);
		}
		
		res = list.toArray(new Integer[0]);
		return res;
	}
	
	/**
	 * 获取导出属性字段
	 * @return
	 */
	public LinkedList<String> getExportFields(){
		LinkedList<String> list = new LinkedList<String>();
		// Relies on the right list holding the DefaultListModel installed by createRightList; a
		// list set through setListRight with another model type would fail this cast.
		DefaultListModel model = (DefaultListModel) this.getListRight().getModel();
		int size = model.getSize();
		// The names come back in the right list's order from top to bottom, so reordering with the
		// up and down buttons changes the order of the export fields.
		for(int i = 0; i < size; i ++){
			list.add(model.getElementAt(i).toString());
		}
		return list;
	}
	
	/**
	 * 选中输入页码内容
	 */
	private void pageNumRequestFocus(){
		// Focuses the field and selects its whole text, so the next keystroke replaces the invalid
		// value.
		this.txtPageNum.requestFocus();
		this.txtPageNum.selectAll();
	}
	
	/**
	 * A page-range text field that filters input through NumberPlainDocument and rewrites its own
	 * text after each key release.
	 */
	class SpecialFormatPageRangeTextField extends VCIJTextField{
		
		private static final long serialVersionUID = -870828004389831472L;

		/**
		 * 页码格式化键盘监听器
		 * @param value
		 * @param columns
		 */
		public SpecialFormatPageRangeTextField(String value, int columns) {
			super(value, columns);
			// Reformatting happens on key release, after the document has already filtered out the
			// characters that are not allowed.
			addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent e) {
					handleKeyReleased(e);
				}

			});
		}

		/**
		 * 自动格式化
		 */
		@SuppressWarnings("all")
		private void handleKeyReleased(KeyEvent e) {
			// An empty field is left as it is; in every other case the whole text is set again,
			// even if nothing changed.
			String text = this.getText();
			if(text.equals(""))
				return;
			// A lone "0" is cleared, and with more text after a leading '0' the first two
			// characters are dropped.
			if(text.startsWith("0")){
				if(text.length() != 1)
					text = text.substring(2);
				else
					text = "";
			}else if(text.startsWith("-")){
				// A leading '-' is rewritten so that the range starts at page 1; a lone "-"
				// becomes "1-".
				if(text.length() != 1)
					text = "1-" + text.substring(2);
				else
					text = "1-";
			}else if(text.startsWith(".")){
				// A leading '.' is removed, although the document filter does not let '.' in.
				text = text.substring(1);
			}else if(text.indexOf("-") != text.lastIndexOf("-")){
				// When a second '-' appears, the last character is dropped; typing "1-2-" leaves
				// "1-2".
				text = text.substring(0 , text.length() - 1);
			}
			this.setText(text);
		}
			
		/**
		 * Overrides the JTextField hook that creates the document, so the field uses
		 * NumberPlainDocument and every insert, including setText and paste, is filtered.
		 */
		protected Document createDefaultModel() {
			return new NumberPlainDocument();
		}
		
	}
	
	/**
	 * Document that keeps only digits and '-' from each insert, so pasting "1a-3" stores "1-3".
	 */
	class NumberPlainDocument extends PlainDocument {
		
		private static final long serialVersionUID = 7590021361237646854L;

		@Override
		public void insertString(int offset, String text, AttributeSet attr)
				throws BadLocationException {
			
			// A null insert is ignored and the text stays unchanged.
			if (text == null)
				return;
			
			char c[] = text.toCharArray();
			// 只保留数字和减号
			LinkedList<Character> charsList = new LinkedList<Character>();
			for (char ch : c){
				// Each character is tested alone, so pNum accepts one digit and pMinus accepts
				// only '-', since a one-character string cannot match the empty alternative.
				if(this.pNum.matcher(String.valueOf(ch)).matches()){
					charsList.add(ch);
				}else if(this.pMinus.matcher(String.valueOf(ch)).matches()){
					charsList.add(ch);
				}
					
			}
			// Copies the kept characters into an array to build the string that is actually
			// inserted; if nothing was kept, an empty string is inserted.
			char[] charsNew = new char[charsList.size()];
			for(int i = 0, len = charsNew.length; i < len; i ++)
				charsNew[i] = charsList.get(i);
			
			super.insertString(offset, new String(charsNew), attr);
		}
		
		/**
		 * Instance fields, set when the document is built, before any insert can reach
		 * insertString.
		 */
		Pattern pNum = Pattern.compile("\\d+");
		Pattern pMinus = Pattern.compile("-?");
		
	}

	public VCIJTablePanel<T> getTablePanel() {
		return tablePanel;
	}

	public void setTablePanel(VCIJTablePanel<T> tablePanel) {
		this.tablePanel = tablePanel;
	}
	
}

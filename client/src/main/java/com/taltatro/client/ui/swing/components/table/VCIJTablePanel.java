/*
 * Builds a Swing panel that shows a generic list of rows in a table with a checkbox or radio
 * selection column in column 0, a row-number column in column 1, optional sorting, and a footer of
 * paging, export, column-setting and caller-supplied buttons. Callers set the display options and
 * then call buildTablePanel once. After that, refreshTableData asks the data provider for the
 * current page and rebuilds the model, recomputing the page count and the button states. That load
 * runs either on the panel's thread pool with a ticking progress label or directly on the calling
 * thread. The paging fields (total, pageIndex, pageSize, pageCount) are shared by the button
 * handlers, the loaders and the bulk getters. A mouse listener keeps the check manager in step
 * with clicks and drags, and recolours the row under the pointer.
 */
package com.taltatro.client.ui.swing.components.table;

import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTable;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.export.VCIJTablePanelExportFilterDialog;
import com.taltatro.client.ui.swing.components.table.setting.ColumnSettingDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;

/**
 * 描述：JTable的Panel容器
 * @param <T> 数据泛型
 */
public class VCIJTablePanel<T> extends VCIJPanel {
    
    private static final long serialVersionUID = 3819801333985740641L;

    /**
     * Used as the parent of the error dialogs raised by paging and loading.
     */
    protected Component parentComponent = null;
    
    public void setParentComponent(Component parentComponent) {
        this.parentComponent = parentComponent;
    }
    
    /**
     * Sort wrapper placed between the table and tableModel when sorting is on. Row indices read
     * from the table are view indices and must be mapped back through it before indexing
     * tableModel. It is null until buildTablePanel runs with sorting enabled.
     */
    private VCIJTableSorter sorter = null;
    
    /**
     * JTable 标题行的高度
     */
    private int headerHeight = 25;
    /**
     * 行高度
     */
    private int rowHeight = 25;
    
    /**
     * 是否显示选择框
     */
    private boolean showCheckbox = true;
    
    /**
     * 是否显示行号
     */
    private boolean showRowNumber = true;
    
    /**
     * 是否显示“翻页”
     */
    private boolean showPaging = true;
    
    /**
     * 是否显示“导出”
     */
    private boolean showExport = true;
    
    /**
     * 是否显示“设置”列设置按钮
     */
    private boolean showColumnSetting = true;
    
    /**
     * 是否使用排序功能
     */
    private boolean enableSorter = true;
    
    /**
     * 默认是点击行能效果实现的
     */
    private boolean enableMouseClickEffect = true;
    
    /**
     * 是否启用鼠标滑过行的效果，默认启用
     */
    private boolean enableMouseMoveEffect = true;
    
    /**
     * 是否启用鼠标滑过，change row 发生变化
     */
    private boolean enableRowColorChangeInMouseHover = true;
    
    /**
     * 是否启用鼠标拖拽后，选中拖拽过的所有行。
     */
    private boolean enbleMouseDraggedChecked = false;
    /**
     * 管理表格的checkbox选择情况
     */
    protected IVCIJTableBaseCheckManager tbChkManager = null;
    
    /**
     * 是否单选数据，默认是多选
     */
    private boolean isSingleCheckManager = false;
    
    /**
     * 列默认的宽度
     */
    private Integer columnDefaultWidth = 100;
    
    /**
     * 列默认的最大宽度度
     */
    private Integer columnDefaultWidthMax = 2500;
    
    /**
     * 默认列宽度加了以后就用这些宽度了
     */
    private HashMap<Integer,Integer> columnWidthMaps=new HashMap<Integer,Integer>();
    
    /**
     * 分页、导出、列设置按钮的对齐方式
     */
    private int pageButtonFlowAlign = FlowLayout.LEFT;
    
    /**
     * 自定义按钮的对齐方式
     */
    private int customButtonFlowAlign = FlowLayout.LEFT;
    
    /**
     * 是否把自定义按钮放入JScrollPane中，默认是放入的。
     */
    private boolean customButtonAutoScroll = true;
    
    /**
     * 可选择的分页数量：如：10,20,50,100,200
     */
    private int []  pageSizeList = null;
    
    /**
     * VCIJTable的Model
     */
    private VCIJTableModel<T> tableModel = null;
    
    /**
     * 放置VCIJTable的Table容器
     */
    private VCIJTable table = null;
    
    /**
     * 数据接口提供者
     */
    private VCIJTableDataProvider<T> dataProvider = null;
    
    /**
     * Stores the listener in the inherited listenerList, keyed by the VCIJTableCheckListener type;
     * removeCheckListener looks it up under the same type.
     */
    public void addCheckListener(VCIJTableCheckListener checkListener) {
        listenerList.add(VCIJTableCheckListener.class, checkListener);
    }
    
    public void removeCheckListener(VCIJTableCheckListener checkListener) {
        listenerList.remove(VCIJTableCheckListener.class, checkListener);
    }
    
    /**
     * 使用数据查询接口提供者的构造函数
     * @param dataProvider 数据查询的接口提供者
     */
    public VCIJTablePanel(VCIJTableDataProvider<T> dataProvider) {
        
        // Dialogs default to this panel as parent; setParentComponent can point them elsewhere
        // after construction.
        this.parentComponent = this;
        
        this.dataProvider = dataProvider;
        
        // With a null provider no model is built, so setTableModel must supply one before
        // buildTablePanel, which wraps tableModel in the table.
        if (null != this.dataProvider)
            tableModel = new VCIJTableModel<T>(this,dataProvider.getColumns(),dataProvider.getClasses());
    }
    
    /**
     * Placeholder pane. getVCIJTableScrollPane replaces it during buildTablePanel, so a reference
     * taken before the build points at a pane this panel never adds.
     */
    private VCIJScrollPane dataScrollPane = new VCIJScrollPane();
    
    public VCIJScrollPane getDataScrollPane(){
    	return dataScrollPane;
    }
 
    /**
     * 初始化表格和滚动条，并初始化了Table样式
     */
    private VCIJScrollPane getVCIJTableScrollPane(){
        
        // With sorting on, the table sees sorted view rows. Callers that index tableModel must map
        // rows through the sorter first, as getSelectedRowObjectsList does.
        if (this.isEnableSorter()) {  // 判断是否使用排序功能
            this.sorter = new VCIJTableSorter(tableModel);
            this.table = new VCIJTable(this.sorter);
            // The header is handed to the sorter only after the table exists, because the table
            // creates its own header.
            this.sorter.setTableHeader(this.table.getTableHeader());
        } else { // 不使用表格的排序功能
            this.table = new VCIJTable(tableModel);
        }
        
        // Styling also creates the check manager and the renderers, and both need this.table to be
        // assigned already.
        setTableStyle(this.table);
        dataScrollPane = new VCIJScrollPane();
        dataScrollPane.getViewport().add(this.table);
        
        return dataScrollPane;
    }
    
    /**
     * 添加到多选框列选单选框列
     */
    private void addCheckBoxColumnToTable(){
        // isSingleCheckManager is read here at build time, so buildTablePanel(true) must set it
        // before this runs. Changing it later leaves the existing manager in place.
        if (this.isSingleCheckManager) {
            tbChkManager = new VCIJTableRadioManager(this,table);
        } else {
            tbChkManager = new VCIJTableCheckBoxManager(this,table);
        }
        // Model column 0 is the selection column; its header shows the manager's checkbox or
        // radio.
        tbChkManager.setHeaderShowCheckbox(0);  // 设置表头（第 0 列）要显示checkbox/radio
    }
    
    /**
     * 初始化表格的样式
     * @param table JTable
     */
    private void setTableStyle(VCIJTable table) {
        
        // 设置表格中的字体大小
        table.setFont(VCISwingUtil.FONT_DEFAULT);
        
        // 设置表头的字体
        table.getTableHeader().setFont(VCISwingUtil.FONT_DEFAULT);
        
        // 设置JTable的行的默认高度
        table.setRowHeight(this.getRowHeight());
        
        // These values are copied into the table only here, so their setters must be called before
        // buildTablePanel.
        table.getTableHeader().setReorderingAllowed(isReorderingAllowed());
        table.getTableHeader().setResizingAllowed(isResizingAllowed());
        
        // The default is AUTO_RESIZE_OFF, so the preferred widths set below are kept and the
        // scroll pane scrolls horizontally instead of squeezing the columns.
        table.setAutoResizeMode(this.getAutoResizeMode());
        table.setShowGrid(isShowGrid());
        table.setColumnSelectionAllowed(isColumnSelectionAllowed());
        
        table.setSelectionMode(this.getSelectionMode());
        
        // 设置多选框
        addCheckBoxColumnToTable();
        
        // One listener object serves both click and motion events, so the drag flag set in
        // mouseDragged is seen by mouseReleased.
        SimpleMouseListener<T> mouseListener = new SimpleMouseListener<T>(this,this.table);
        table.addMouseListener(mouseListener);
        table.addMouseMotionListener(mouseListener);
        
        // 设置表格行号列的宽度
        IndexColumnTableCellRender<T> tableCellRender = new IndexColumnTableCellRender<T>(this);
        // addCheckBoxColumnToTable has already run above, so tbChkManager is non-null when handed
        // to the renderer; moving this line before that call would pass null.
        tableCellRender.setTableCheckBoxManager(tbChkManager);
        
        // Column 0 is fixed at 30 and column 1 at 50, because their max equals their default. Data
        // columns default to columnDefaultWidth, capped at columnDefaultWidthMax. columnWidthMaps,
        // keyed by column index, overrides only the preferred width. Example: with defaults
        // 100/2500 and map {3:180}, column 3 gets preferred 180 and max 2500. With map {0:60},
        // column 0 gets preferred 60, but TableColumn clamps it to its max of 30.
        for (int i = 0 ; i < this.table.getColumnModel().getColumnCount() ; i++) {
            
            int width = getColumnDefaultWidth();
            int widthMax = getColumnDefaultWidthMax();
            
            if(i == 0){//第0步,行选择列的列宽控制
                width = 30;
                widthMax = 30;
                if(this.isShowCheckbox()) {
                    if(getColumnWidthMaps().containsKey(i)) {
                        width = getColumnWidthMaps().get(i).intValue();
                    }
                }else {
                    width = 0;
                    widthMax = 0;
                }
            } else if (i == 1) {
                width = 50;
                widthMax = 50;
                if (this.isShowRowNumber()) { // 添加了行号列
                    if(getColumnWidthMaps().containsKey(i)) {
                        width = getColumnWidthMaps().get(i).intValue();
                    }
                } else {
                    width = 0;
                    widthMax = 0;
                }
            }else{
                // 0 列用于选择，1 列用于显示行号，其余为数据列
                if(getColumnWidthMaps().containsKey(i)) {
                    width = getColumnWidthMaps().get(i).intValue();
                }
            }
            
            // The max is set before the preferred width so the preferred value is clamped against
            // the new max. The min of 1 lets users shrink a column almost to nothing when resizing
            // is allowed.
            table.getColumnModel().getColumn(i).setMinWidth(1);
            table.getColumnModel().getColumn(i).setMaxWidth(widthMax);
            table.getColumnModel().getColumn(i).setPreferredWidth(width);
            
            // Column 0 is skipped so whatever renderer it has stays in place. Every other column
            // gets either its own icon renderer or the one text renderer shared by all non-image
            // columns.
            if (i != 0) {
                if (this.isImageColumn(table, i)) {
                    VciIconRenderer<T> iconRenderer = new VciIconRenderer<T>(this);
                    iconRenderer.setTableCheckBoxManager(tbChkManager);
                    table.getColumnModel().getColumn(i).setCellRenderer(iconRenderer);
                    
                } else {
                    table.getColumnModel().getColumn(i).setCellRenderer(tableCellRender);
                }
            }
        }
    }
    
    /**
     * 是否为图片列
     * @param table
     * @param colunmIndex
     * @return
     */
    private boolean isImageColumn(VCIJTable table, int colunmIndex) {
        
        // Matches only a column class of exactly ImageIcon, as reported by the table's model,
        // which is the sorter when sorting is on. Subclasses of ImageIcon are not treated as
        // images.
        boolean rs = false;
        
        if (table.getModel().getColumnClass(colunmIndex) == ImageIcon.class) {
            return true;
        }
        
        return rs;
    }
    
    /**
     * 初始化VCIJTablePanel的UI界面布局
     */
    public void buildTablePanel() {
        
        // Call once, after all display options are set, because the table, renderers, footer and
        // button listeners are all created here from the current field values.
        this.setLayout(new BorderLayout());
        
        this.add(getVCIJTableScrollPane(),BorderLayout.CENTER);
        
        // Without auto-scroll the button panel sits directly in SOUTH at its natural height. With
        // auto-scroll it is wrapped in a scroll pane of fixed height.
        if(!isCustomButtonAutoScroll()){
            this.add(getOperateButtonPanel(),BorderLayout.SOUTH);
        }else{
            VCIJScrollPane southJSP=new VCIJScrollPane();
            southJSP.getViewport().add(getOperateButtonPanel());
            int _height=0;
            // Paging plus custom buttons means two footer rows and 100 pixels. Any one of paging,
            // export or custom buttons gives 60 pixels. None of them gives 0, which collapses the
            // footer.
            if(isShowPaging() && showCustomButtons()){
                _height=100;
            }else if(isShowPaging() || (this.isShowExport() || showCustomButtons())){
                _height=60;
            }
            //固定按钮操作区的高度
            southJSP.setPreferredSize(new Dimension(this.getWidth(),_height));
            southJSP.setMaximumSize(new Dimension(this.getWidth(),_height));
            southJSP.setMinimumSize(new Dimension(this.getWidth(),_height));
            this.add(southJSP,BorderLayout.SOUTH);
        }
        
        // The navigation buttons start disabled and the label shows zero totals until the first
        // load calls setButtonEnables.
        setDefaultStyle();
        
        // Empty text hides the progress bar, so it stays invisible until a load starts.
        setProcessBarValueString("");
        
    }
    
    /**
     * 初始化VCIJTablePanel的UI界面布局
     * @param isSingleCheckManager 是否单选数据
     */
    public void buildTablePanel(boolean isSingleCheckManager) {
        
        // Must be set before building, because addCheckBoxColumnToTable reads it to choose radio
        // or checkbox management.
        this.isSingleCheckManager = isSingleCheckManager;
        
        buildTablePanel();
    }
    
    /**
     * 设置按钮的默认样式
     */
    private void setDefaultStyle() {
        this.btnFirst.setEnabled(false);
        this.btnLast.setEnabled(false);
        
        this.btnPrev.setEnabled(false);
        this.btnNext.setEnabled(false);
        
        // The three arguments fill total, page count and page index, in that order.
        lblPageInfo.setText(MessageFormat.format(PAGE_INFO_FORMAT, 0, 0, 0));
    }
    
    /**
     * 获取Table的按钮操作区域
     * @return
     */
    private VCIJPanel getOperateButtonPanel() {
        
        // The grid has two rows only when paging and custom buttons are both shown. Otherwise
        // custom buttons, export and column setting share the single page-button row.
        int rows = 1, columns = 1;
        
        if(isShowPaging() && showCustomButtons())
            rows++;
        
        GridLayout layout = new GridLayout(rows, columns);
        VCIJPanel pal = new VCIJPanel(layout);
        
        // getPageButtonPanel must run before initPagerButtonAction. It replaces cbxPageSize with a
        // freshly filled combo box, and the size-change listener has to be attached to that new
        // instance.
        pal.add(getPageButtonPanel());
        
        if (isShowPaging() && showCustomButtons()) {
            pal.add(getCustomButtonPanel());
        }
        
        // Adds listeners each time it runs, so building the panel twice would make each paging
        // button fire its action twice.
        initPagerButtonAction();
        
        return pal;
    }
    
    /**
     * 获取分页和“其它”按钮
     */
    private VCIJPanel getPageButtonPanel(){
        
        VCIJPanel pal = new VCIJPanel(new FlowLayout(this.getPageButtonFlowAlign()));
        
        // The combo is built even when paging is hidden, because its last item then becomes the
        // fixed page size.
        VCIJComboBox cbxPageSizes = getPageSizeComboBox();
        
        if (isShowPaging()) {
            
            pal.add(cbxPageSizes);
            
            // Every icon button gets a 25x25 minimum, maximum and preferred size so FlowLayout
            // keeps them square.
            Dimension dim = new Dimension(25, 25);
            
            // 首页
            btnFirst.setMinimumSize(dim);
            btnFirst.setMaximumSize(dim);
            btnFirst.setPreferredSize(dim);
            pal.add(btnFirst);
            
            // 上一页
            btnPrev.setMinimumSize(dim);
            btnPrev.setMaximumSize(dim);
            btnPrev.setPreferredSize(dim);
            pal.add(btnPrev);
            
            // 跳转页文本编辑框
            pal.add(txtPageIndex);
            
            // 跳转到指定页
            btnGoPage.setMinimumSize(dim);
            btnGoPage.setMaximumSize(dim);
            btnGoPage.setPreferredSize(dim);
            pal.add(btnGoPage);
            
            // 下一页
            btnNext.setMinimumSize(dim);
            btnNext.setMaximumSize(dim);
            btnNext.setPreferredSize(dim);
            pal.add(btnNext);
            
            // 尾页
            btnLast.setMinimumSize(dim);
            btnLast.setMaximumSize(dim);
            btnLast.setPreferredSize(dim);
            pal.add(btnLast);
            
            // 刷新
            btnReload.setMinimumSize(dim);
            btnReload.setMaximumSize(dim);
            btnReload.setPreferredSize(dim);
            pal.add(btnReload);
            
            pal.add(lblPageInfo);
            
            // Column setting is added only together with export. With export hidden, the
            // column-setting button is not shown even if showColumnSetting is true.
            if (isShowExport()) {  // 添加“导出”
                pal.add(btnExport);
                
                if (this.isShowColumnSetting()) {  // 添加“设置”列
                    pal.add(btnColumnSetting);
                }
                
                addProcessBarToPanel(pal);
            }
        } else {
            
            // 不显示分页按钮的话，使用自定义按钮的对齐方式
            pal.setLayout(new FlowLayout(this.getCustomButtonFlowAlign()));
            
            // 如果不添加分页，分页数量会去取最后一个数：
            this.pageSize = (int)cbxPageSizes.getItemAt(cbxPageSizes.getItemCount() - 1);
            
            // 在没有分页的情况下，自定义按钮
            if (showCustomButtons()) {
                
                // Without paging there is no second footer row, so custom buttons go here, ahead
                // of export and column setting.
                for (VCIJButton btn : getCustomButtonsList()) {
                    pal.add(btn);
                }
            }
            
            // 如果没有启用“翻页”功能的话，把导出、设置等放到按钮容器中
            if (isShowExport()) {
                
                pal.add(btnExport);
                
                if (this.isShowColumnSetting()) {  // 添加“设置”列
                    pal.add(btnColumnSetting);
                }
                
                addProcessBarToPanel(pal);
            }
        }
        
        return pal;
    }
    
    /**
     * 判断是否有自定义按钮
     * @return true 有自定义按钮  false 不存在自定义按钮
     */
    private boolean showCustomButtons() {
        if (getCustomButtonsList() != null && getCustomButtonsList().size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 没有设置分页数量列表时，使用默认的分页下拉框选项
     * @param cbx
     */
    private void setDefaultPageSizeList(VCIJComboBox cbx) {
        
        // Default list: 50, then 100 to 1000 in steps of 100 (i = 1..10), then 2000 to 10000 in
        // steps of 1000 (i = 11..19 gives (i-10+1)*1000). That makes 20 items in all. The items
        // are added before any listener is attached, so filling the combo triggers no reload.
        cbx.addItem(50);
        int base = 100;
        for (int i = 1; i < 2*_MAX_PAGE_SIZE_IN_LIST; i++) {
            if (i > _MAX_PAGE_SIZE_IN_LIST) {
                cbx.addItem((i - _MAX_PAGE_SIZE_IN_LIST + 1) * 1000);
            } else {
                cbx.addItem(i * base);
            }
        }
        
        // Item 50 is selected explicitly, which matches the field default of pageSize.
        cbx.setSelectedIndex(0);
        cbx.setSelectedItem(50);
    }
    
    /**
     * 初始化选择分页的下拉框
     */
    private VCIJComboBox getPageSizeComboBox() {
        
        VCIJComboBox cbx = new VCIJComboBox();
        // For a supplied list with two or more entries, all but the last become items and the last
        // is the initial page size. A single entry is both the only item and the size. Example:
        // {20,50,100,50} gives items 20, 50 and 100, with 50 selected and pageSize 50. {30} gives
        // item 30 and pageSize 30.
        int [] pageSizeList = this.getPageSizeList();
        
        if (pageSizeList == null || (null != pageSizeList && pageSizeList.length == 0)) {  // 没有分页数据，长度为零
            
            setDefaultPageSizeList(cbx);
            
        } else {  // 取得后台的分页数据
            
            if (pageSizeList.length > 1) {  // 多于 1 个分页数据，最后一个为选中的分页
                
                int existItem = pageSizeList[pageSizeList.length - 1];
                
                for (int i = 0; i < pageSizeList.length - 1; i++) {
                    
                    int pageSize = pageSizeList[i];
                    if (i == 0) {
                        this.setPageSize(pageSize);
                    }
                    
                    cbx.addItem(pageSize);
                }
                
                cbx.setSelectedItem(existItem);
                this.setPageSize(existItem);
                
            } else {  // 只有一个分页数量
                
                for (int i = 0; i < pageSizeList.length; i++) {
                    int pageSize = pageSizeList[i];
                    
                    if (i == 0) {
                        this.setPageSize(pageSize);
                    }
                    
                    cbx.addItem(pageSize);
                }
            }
        }
        
        // The field is replaced here, so setButtonsEnabled and the size listener act on this
        // combo, not on the one created at field initialization.
        this.cbxPageSize = cbx;
        
        return cbx;
    }
    
    /**
     * 创建一个按钮，同时设置按钮提示文本和图标
     * @param icon 图标
     * @param toolTopText 按钮描述
     */
    private VCIJButton createNewButton(String icon, String toolTopText){
        
        VCIJButton btn=new VCIJButton();
        
        btn.setToolTipText(toolTopText);
        btn.setIcon(createImageIcon(icon));
        
        return btn;
    }
    
    /**
     * 根据文件名字创建图标
     * @param icon
     * @return
     */
    private ImageIcon createImageIcon(String icon){
        return VCISwingUtil.createImageIcon(icon);
    }
    
    /**
     * 根据提供的按钮，生成自定义按钮容器
     * @return
     */
    private VCIJPanel getCustomButtonPanel(){
        
        VCIJPanel pal = new VCIJPanel(new FlowLayout(this.getCustomButtonFlowAlign()));
        
        List<VCIJButton> btns = getCustomButtonsList();
        
        if (!this.isShowPaging() && this.isShowExport()) {  // 没有启用“翻页”功能，把导出放到自定义按钮容器中
            pal.add(btnExport);
            
            if (this.isShowColumnSetting()) {//展示列时候
                pal.add(btnColumnSetting);
            }
            addProcessBarToPanel(pal);
        }
        
        // Custom buttons are added after any export controls, in list order.
        for (VCIJButton btn : btns) {
            pal.add(btn);
        }
        
        return pal;
    }
    
    private void addProcessBarToPanel(VCIJPanel pal) {
        // Indeterminate mode animates without a percentage. The label beside the bar carries the
        // elapsed-seconds text.
        if (this.isShowProgressBar()) {  // 添加加载条
            
            progressBar.setIndeterminate(true);
            
            pal.add(progressBar);
            pal.add(lblProgressStatus);
            
            Font font = new Font("宋体",Font.PLAIN, 14);
            
            lblProgressStatus.setForeground(Color.BLUE);
            lblProgressStatus.setFont(font);
        }
    }
    
    /**
     * 设置进度条文本
     * @param value 文本值 为 空 或 "" 时，会隐藏进程条
     */
    private void setProcessBarValueString(String value) {
        
        // Only the bar's visibility changes; the label stays in the layout with blank text.
        String text = value;
        boolean visible = true;
        
        if (value == null || "".equals(value)) {
            text = "";
            visible = false;
        }
        
        lblProgressStatus.setText(text);
        progressBar.setVisible(visible);
    }
    
    /**
     * 设置按钮是否可点击
     * @param enabled true is enabled, false is disable;
     */
    private void setButtonsEnabled(boolean enabled) {
        
        // Locks the footer while an asynchronous load runs. Passing true re-enables every control,
        // and the setButtonEnables call that follows narrows the paging buttons to the current
        // position.
        List<VCIJButton> btns = getCustomButtonsList();
        
        // Assumes customButtons is non-null; setCustomButtons(null) would make this throw.
        // A button the user has no right to (VCIBasePanel.checkRight) stays disabled.
        for (VCIJButton btn : btns) {
            btn.setEnabled(enabled && !Boolean.TRUE.equals(btn.getClientProperty(VCIBasePanel.RIGHT_DENIED)));
        }
        
        cbxPageSize.setEnabled(enabled);
        
        btnFirst.setEnabled(enabled);
        btnPrev.setEnabled(enabled);
        btnNext.setEnabled(enabled);
        btnLast.setEnabled(enabled);
        btnReload.setEnabled(enabled);
        btnGoPage.setEnabled(enabled);
        
        btnExport.setEnabled(enabled);
        btnColumnSetting.setEnabled(enabled);
        
    }
    
    /**
     * 进度条
     */
    private JProgressBar progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 1, 100);
    
    /**
     * 进度条文本
     */
    private VCIJLabel lblProgressStatus = new VCIJLabel("");
    
    /**
     * Wires each footer control to its handler. The paging handlers change pageIndex or pageSize
     * and then call refreshTableData.
     */
    private void initPagerButtonAction() {
        
        this.btnFirst.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pageToFirst();
            }
        });
        this.btnPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pageToPrevious();
            }
        });
        this.btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pageToNext();
            }
        });
        this.btnLast.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pageToEnd();
            }
        });
        this.btnReload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pageToReload();
            }
        });
        // Enter in the page field clicks the go button, so typed navigation goes through the same
        // validation as a mouse click.
        this.txtPageIndex.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e) {
                if(e.getKeyCode()==KeyEvent.VK_ENTER) {
                    btnGoPage.doClick();
                }
            }
        });
        this.btnGoPage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pageToPage();
            }
        });
        this.cbxPageSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pageToPageSizeChange();
            }
        });
        
        // 导出按钮
        this.btnExport.setText("导出");
        this.btnExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exportData();
            }
        });
        
        this.btnColumnSetting.setText("列设置");
        this.btnColumnSetting.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                columnSetting();
            }
        });
        
    }
    
    private void pageToFirst() {
        this.pageIndex = 1;
        refreshTableData();
    }
    
    /**
     * Clamped at 1, so pressing previous on page 1 reloads page 1.
     */
    private void pageToPrevious() {
        this.pageIndex--;
        if (this.pageIndex <= 0) {
            this.pageIndex = 1;
        }
        refreshTableData();
    }
    
    private void pageToNext() {
        // Clamped at pageCount, so pressing next on the last page reloads it.
        this.pageIndex++;
        if (this.pageIndex > this.pageCount) {
            this.pageIndex = this.pageCount;
        }
        refreshTableData();
    }
    
    private void pageToEnd() {
        this.pageIndex = this.pageCount;
        refreshTableData();
    }
    
    /**
     * Keeps pageIndex and pageSize and queries the provider again, which picks up any change in
     * the total.
     */
    private void pageToReload() {
        refreshTableData();
    }
    
    private void pageToPage() {
        
        // Checks run in this order: digits only, then no more digits than Integer.MAX_VALUE has
        // (10), then the value within int range, and only then the 1..pageCount range. Example:
        // "3000000000" passes the first two checks, parses to 3.0E9, which exceeds 2147483647, and
        // is rejected before Integer.valueOf could throw.
        String number = txtPageIndex.getText();
        boolean pass = true;
        
        // 新建正则表达式
        Pattern p = Pattern.compile("[0-9]+");
        // 输入页数的最大长度
        int maxIntStrLen = String.valueOf(Integer.MAX_VALUE).length();
        
        if (!p.matcher(number).matches()) {
            VCIJOptionPane.showError(parentComponent, "只能按正整数查询");
            this.setPageIndexToTextField(this.pageIndex);
            pass = false;
        } else if (number.length() > maxIntStrLen) {
            VCIJOptionPane.showError(parentComponent, new StringBuilder("输入的页数长度不得超过 ")
                    .append(String.valueOf(maxIntStrLen)).append(" 位").toString());
            this.setPageIndexToTextField(this.pageIndex);
            pass = false;
        } else if (Double.parseDouble(number) > Integer.MAX_VALUE) {
            VCIJOptionPane.showError(parentComponent, new StringBuilder("输入的页数不得大于 ")
                    .append(String.valueOf(Integer.MAX_VALUE)).toString());
            this.setPageIndexToTextField(this.pageIndex);
            pass = false;
        }
        
        if (!pass) {
            return;
        }
        
        int iptPageIndex = Integer.valueOf(number);
        
        // Example: with pageCount 4, entering 0 or 5 shows the 1-4 range error and restores the
        // field to the current page.
        if (iptPageIndex > 0 && iptPageIndex <= pageCount) {
            this.pageIndex = iptPageIndex;
            refreshTableData();
            txtPageIndex.requestFocus();
        } else {
            // 只能输入%d-%d之间的数值进行查询
            VCIJOptionPane.showError(parentComponent, MessageFormat.format(
                    "只能输入{0}-{1}之间的数值进行查询", 1, this.pageCount));
            this.setPageIndexToTextField(this.pageIndex);
        }
    }
    
    private void setPageIndexToTextField(int pageIndex) {
        this.txtPageIndex.setText(String.valueOf(pageIndex));
    }
    
    private void pageToPageSizeChange() {
        
        // The page index resets to 1 because the old index may not exist under the new size. For
        // example, page 5 at size 20 with 100 rows has no counterpart at size 50, which gives only
        // 2 pages.
        final VCIJTablePanel<T> tp=this;
        VCISwingUtil.invokeLater(new Runnable(){
            public void run() {
                tp.setPageSize((Integer) cbxPageSize.getSelectedItem());
                tp.setPageIndex(1);
                refreshTableData();
            }
        },0);
    }
    
    
    /**
     * 导出数据
     */
    private void exportData() {
        
        // Checks only the rows currently in the table model; with an empty page the export dialog
        // is not opened.
        if (this.tableModel.getList().size() <= 0) {
            VCIJOptionPane.showMessage(this, "没有数据可供导出！");
            return;
        }
        
        final VCIJTablePanel<T> tablePanel = this;
        VCISwingUtil.invokeLater(new Runnable() {
            public void run() {
                VCIJTablePanelExportFilterDialog<T> dialog =
                        new VCIJTablePanelExportFilterDialog<T>(tablePanel);
                // The dialog is modal, so setVisible blocks inside the posted runnable until the
                // dialog closes.
                dialog.setModal(true);
                dialog.setVisible(true);
            }
        }, 0);
    }
    
    /**
     * 列设置
     */
    private void columnSetting(){
        final VCIJTablePanel<T> tablePanel = this;
        VCISwingUtil.invokeLater(new Runnable() {
            public void run() {
                ColumnSettingDialog<T> dialog =
                        new ColumnSettingDialog<T>(tablePanel);
                dialog.buildDialog();
                dialog.setModal(true);
                dialog.setVisible(true);
            }
        }, 0);
    }
    
    /**
     * 以 T [] 数据方式初始化数据
     * @param datas T []对象数组
     */
    public void refreshTableData(T []  datas) {
    	// Replaces the rows with the array on the caller's thread. The result is page 1 of 1, the
    	// total equals the array length, and the provider is not queried.
    	refreshTableData(datas,true,true);
    }
    
    /**
     * 以 T [] 数据方式追加数据
     * @param datas T []对象数组
     */
    public void addTableData(T []  datas){
    	// Appends to the existing rows. The total becomes the old row count plus the array length,
    	// still page 1 of 1. Example: 50 rows shown and 20 added gives a total of 70.
    	refreshTableData(datas,true,false);
    }
    
    /**
     * 通过PageSize 和 PageIndex 从后台数据接口读取数据
     * （不是从T []来读取数据）
     */
    public void refreshTableData(){
        // With the progress bar, the provider query runs on threadPoolExecutor and this method
        // returns at once. Without it, the query and the model update run on the calling thread,
        // which holds up the UI when called from the event thread.
        if (this.isShowProgressBar()) {
            refreshTableDataByProgressBar();
        } else {  // 不启动处理程序
            refreshTableDataDetail();
        }
    }
    
    /**
     * 使用线程池来进行数据查询操作
     */
    private ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
    
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }
    
    /**
     * Only the reference is swapped and the old pool is left running; the next asynchronous load
     * uses the new executor.
     */
    public void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
        this.threadPoolExecutor = threadPoolExecutor;
    }
    
    /**
     * Loads already submitted still finish. The next asynchronous refreshTableData is refused by
     * the executor, which throws RejectedExecutionException under the default policy, so call this
     * only when the panel is being discarded.
     */
    public void shutdownThreadPool() {
        if(!threadPoolExecutor.isTerminating()) {
            threadPoolExecutor.shutdown();
        }
    }
    
    /**
     * 启用进程条的时刷新数据
     */
    private void refreshTableDataByProgressBar() {
        
        // One-element arrays let this method and the anonymous timer listener share a mutable
        // counter, since captured locals must be effectively final.
        final int[] seconds = {1};
        final String loading = "正在查询数据,请稍等......";
        
        // A Swing Timer fires on the event thread, so it may update the label directly. Its first
        // tick, after one second, shows 2s, because the text set below already shows 1s and then
        // increments the counter.
        Timer timer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setProcessBarValueString(new StringBuilder(loading).append("  ")
                .append(String.valueOf(seconds[0])).append("s").toString());
                seconds[0]++;
            }
        });
        
        timer.start();
        
        // Every control is disabled first so that paging cannot start a second query. The query
        // runs on the pool; the model update, re-enabling the controls and stopping the timer run
        // on the event thread, even when the query throws.
        setProcessBarValueString(new StringBuilder(loading).append("  ")
                .append(String.valueOf(seconds[0])).append("s").toString());
        seconds[0]++;
        setButtonsEnabled(false);
        Runnable task = new Runnable() {
            public void run() {
                // These holders carry results to the event-thread runnable. The failed flag tells
                // a thrown query apart from an empty result.
                final Object[][] datas = {null};
                final int[] newTotal = {0};
                final boolean[] failed = {false};
                try {
                    // 真正的查询操作，对 VCIJTableDataProvider.class 加了锁
                    if (dataProvider != null) {
                        // Locks the shared class object that refreshTableDataDetail also uses, so
                        // loads from any panel through these two paths never call a provider
                        // concurrently. getDatas and getTotal are read as one pair under the lock.
                        synchronized (VCIJTableDataProvider.class) {
                            datas[0] = dataProvider.getDatas(getPageIndex(), getPageSize());
                            newTotal[0] = dataProvider.getTotal();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed[0] = true;
                } finally {
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                // A failed query shows the error and leaves the previous rows and
                                // paging state as they were.
                                if (failed[0]) {
                                    VCIJOptionPane.showError(parentComponent, "加载数据的内部过程中出现错误！");
                                } else if (dataProvider != null) {
                                    // total is set before the refresh because
                                    // refreshTableDataLocked computes pageCount from it for
                                    // provider data.
                                    total = newTotal[0];
                                    refreshTableData((T []) datas[0],false,true);
                                }
                            } finally {
                                setProcessBarValueString("");
                                setButtonsEnabled(true);
                                setButtonEnables();
                                timer.stop();
                            }
                        }
                    });
                }
            }
        };
        // The returned Future is ignored; failures reach the user through the failed flag instead.
        threadPoolExecutor.submit(task);
    }
    
    /**
     * 根据提供的数据查询接口，查询指定页面数据
     */
    private void refreshTableDataDetail() {
        
        // A null provider leaves the table and the paging state untouched.
        if (dataProvider != null) {
            
            // The lock order here is the provider class lock first, then refreshLock inside
            // refreshTableData. The asynchronous path takes refreshLock on the event thread
            // without the class lock.
            synchronized (VCIJTableDataProvider.class) {
                
                Object[] datas = dataProvider.getDatas(getPageIndex(), getPageSize());
                
                this.total = dataProvider.getTotal();
                
                this.refreshTableData((T []) datas,false,true);
            }
        }
    }
    
    /**
     * 更新table的数据
     * @param datas 数据
     * @param fromManualData 是否是从手动设置的数据
     * @param isClear 是否先清空已有数据
     */
    private void refreshTableData(T[] datas,boolean fromManualData,
    		boolean isClear) {
        // Not the panel's own monitor: AWT locks it too (addComponentListener, under the tree lock,
        // when the panel is shown), while a load off the event thread holds it and waits for the tree
        // lock in setCursor.
        synchronized (refreshLock) {
            refreshTableDataLocked(datas, fromManualData, isClear);
        }
    }

    /**
     * Private monitor that serializes model rebuilds coming from any thread.
     */
    private final Object refreshLock = new Object();

    private void refreshTableDataLocked(T[] datas,boolean fromManualData,
    		boolean isClear) {
        // The wait cursor is set first and restored in finally, so an exception still resets it.
        refreshTableDataBefore();
        try {
            // Works on local copies of the paging fields and writes them back together after the
            // rows are rebuilt.
            int pageIndex = this.getPageIndex();
            int pageSize = this.getPageSize();
            int pageCount = this.getPageCount();
            // A null array changes no rows; the paging fields are only written back and the
            // buttons refreshed.
            if (null != datas) {
                // A manual array always becomes a single page holding every given row.
                if (fromManualData) {// 是手动设置的数据 
                    pageCount = 1;
                    pageIndex = 1;
                    total = datas.length;
                } else { // 不是手动设置的数据 
                    if (total == 0) {
                        pageCount = 0;
                        pageCount = 0;
                    } else {
                        // 页数：
                        pageCount = total / pageSize;
                        if (total % pageSize != 0) {
                            pageCount++;
                        }
                        pageCount = pageCount == 0 ? 1 : pageCount;
                    }
                }
                
                // baseLength is the row count before this call. Clearing resets it to 0, so the
                // check manager below is sized for exactly the rows the model will hold.
                int baseLength = this.tableModel.getList().size();
                if(isClear) {//如果需要清空
                    baseLength = 0;
                    if (this.tableModel.getRowCount() > 0) {
                        this.tableModel.clear();
                    }
                }else {//如果是不清空的状态
                    // Append mode recounts the total from the rows already in the table plus the
                    // new ones, overriding the value taken from the array alone.
                    total = datas.length+baseLength;
                }
                //这里先进行checkbox初始化
                tbChkManager.addCheckBoxs(baseLength+datas.length);
                for (T dataObj : datas) {
                    // Each item becomes a row node through the provider, so dataProvider must be
                    // set even when the array is passed in directly.
                    this.tableModel.addRow(dataProvider.getNewRowNode(dataObj));
                }
                // A single data-changed event after all the additions lets the table refresh once
                // rather than per row.
                this.tableModel.fireTableDataChanged();
                
                this.setPageIndexToTextField(pageIndex);
            }
            this.setPageIndex(pageIndex);
            this.setPageSize(pageSize);
            this.setPageCount(pageCount);
            
            // Button state is updated on the event thread, because this method may be running off
            // it.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    setButtonEnables();
                }
            });
            
        } catch (Exception e) {
            e.printStackTrace();
            VCIJOptionPane.showError(parentComponent, "加载数据的内部过程中出现错误！");
        } finally {
            refreshTableDataAfter();
        }
    }
    
    /**
     * 在刷新数据之前执行的动作
     */
    private void refreshTableDataBefore() {
        
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    
    /**
     * 在刷新数据之后执行的动作
     */
    private void refreshTableDataAfter() {
        
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Runs on the event thread after each load. Example: page 2 of 3 enables all four buttons.
     * Page 1 of 1 disables all four. Page 3 of 3 enables only first and previous. The page text is
     * rebuilt from the same fields.
     */
    private void setButtonEnables() {
        btnFirst.setEnabled(this.pageIndex != 1);
        btnLast.setEnabled(this.pageIndex != this.pageCount);
        btnPrev.setEnabled(this.pageIndex > 1);
        btnNext.setEnabled(this.pageIndex < this.pageCount);
        
        lblPageInfo.setText(MessageFormat.format(PAGE_INFO_FORMAT,
        		total, this.pageCount, this.pageIndex));
    }

    /**
     * Only the stored reference changes; the table keeps the sorter it was built with, while the
     * row-mapping getters use whichever sorter is stored here.
     */
    public void setTableSorter(VCIJTableSorter sorter) {
        this.sorter = sorter;
    }
    
    public VCIJTableSorter getTableSorter() {
        return this.sorter;
    }
    
    public int getHeaderHeight() {
        return headerHeight;
    }
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }
    public int getRowHeight() {
        return rowHeight;
    }
    /**
     * Read only by setTableStyle, so set it before buildTablePanel.
     */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }
    public boolean isShowCheckbox() {
        return showCheckbox;
    }
    
    public void setShowCheckbox(boolean showCheckbox) {
        // 参数被忽略，始终显示选择框
        showCheckbox = true;
        this.showCheckbox = showCheckbox;
    }
    
    public boolean isShowRowNumber() {
        return showRowNumber;
    }
    
    /**
     * Read only when column widths are applied, so changing it after the build does not resize
     * column 1.
     */
    public void setShowRowNumber(boolean showRowNumber) {
        this.showRowNumber = showRowNumber;
    }
    
    public boolean isShowPaging() {
        return showPaging;
    }
    /**
     * Read when the footer is built; changing it afterwards does not rebuild the footer.
     */
    public void setShowPaging(boolean showPaging) {
        this.showPaging = showPaging;
    }
    
    public boolean isShowExport() {
        return showExport;
    }
    
    public void setShowExport(boolean showExport) {
        this.showExport = showExport;
    }
    
    public boolean isShowColumnSetting() {
        return showColumnSetting;
    }
    
    public void setShowColumnSetting(boolean showColumnSetting) {
        this.showColumnSetting = showColumnSetting;
    }
    
    public boolean isEnableSorter() {
        return enableSorter;
    }
    
    /**
     * Must be set before buildTablePanel. If it is true when the table is built,
     * getSelectedRowObjectsList and getSpecialObjectByRowIndex map rows through the sorter.
     */
    public void setEnableSorter(boolean enableSorter) {
        this.enableSorter = enableSorter;
    }
    
    public boolean isEnableMouseClickEffect() {
        return enableMouseClickEffect;
    }
    
    /**
     * Read on every click, so a change takes effect immediately.
     */
    public void setEnableMouseClickEffect(boolean enableMouseClickEffect) {
        this.enableMouseClickEffect = enableMouseClickEffect;
    }
    
    public boolean isEnableMouseMoveEffect() {
        return enableMouseMoveEffect;
    }
    
    /**
     * Read on every motion and release event; turning it off also stops the drag-selection sync in
     * mouseReleased.
     */
    public void setEnableMouseMoveEffect(boolean enableMouseMoveEffect) {
        this.enableMouseMoveEffect = enableMouseMoveEffect;
    }
    
    public boolean isEnableRowColorChangeInMouseHover() {
        return enableRowColorChangeInMouseHover;
    }
    
    public void setEnableRowColorChangeInMouseHover(
            boolean enableRowColorChangeInMouseHover) {
        this.enableRowColorChangeInMouseHover = enableRowColorChangeInMouseHover;
    }
    
    public boolean isEnbleMouseDraggedChecked() {
        return this.enbleMouseDraggedChecked;
    }
    
    /**
     * 设置鼠标拖动时是否多选行<br>
     * 默认为{@code false}
     * @param enbleMouseDraggedChecked
     */
    public void setEnbleMouseDraggedChecked(boolean enbleMouseDraggedChecked) {
        this.enbleMouseDraggedChecked = enbleMouseDraggedChecked;
    }
    
    public Integer getColumnDefaultWidth() {
        return columnDefaultWidth;
    }
    
    /**
     * Used only when setTableStyle applies widths; columns 0 and 1 ignore it.
     */
    public void setColumnDefaultWidth(Integer columnDefaultWidth) {
        this.columnDefaultWidth = columnDefaultWidth;
    }
    
    public Integer getColumnDefaultWidthMax() {
        return columnDefaultWidthMax;
    }
    
    public void setColumnDefaultWidthMax(Integer columnDefaultWidthMax) {
        this.columnDefaultWidthMax = columnDefaultWidthMax;
    }
    
    public HashMap<Integer,Integer> getColumnWidthMaps() {
        return columnWidthMaps;
    }

    /**
     * Keys are column indexes, including 0 and 1. The map supplies only preferred widths, never
     * the max.
     */
    public void setColumnWidthMaps(HashMap<Integer,Integer> columnWidthMaps) {
        this.columnWidthMaps = columnWidthMaps;
    }

    public int getPageButtonFlowAlign() {
        return pageButtonFlowAlign;
    }
    
    /**
     * Expects a FlowLayout alignment constant such as FlowLayout.LEFT; it applies to the paging
     * row.
     */
    public void setPageButtonFlowAlign(int pageButtonFlowAlign) {
        this.pageButtonFlowAlign = pageButtonFlowAlign;
    }
    
    public int getCustomButtonFlowAlign() {
        return customButtonFlowAlign;
    }
    
    /**
     * Applies to the custom button row, and to the single footer row when paging is hidden.
     */
    public void setCustomButtonFlowAlign(int customButtonFlowAlign) {
        this.customButtonFlowAlign = customButtonFlowAlign;
    }
    
    public boolean isCustomButtonAutoScroll() {
        return customButtonAutoScroll;
    }
    
    public void setCustomButtonAutoScroll(boolean customButtonAutoScroll) {
        this.customButtonAutoScroll = customButtonAutoScroll;
    }
    
    public VCIJTableModel<T> getTableModel() {
        return tableModel;
    }
    
    public VCIJTable getTable() {
        return this.table;
    }
    
    public int getPageIndex() {
        return pageIndex;
    }
    
    /**
     * Sets the index without validating or reloading; the next refreshTableData queries this page.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    
    public int getPageSize() {
        return pageSize;
    }
    /**
     * Neither reloads nor rejects zero; pageCount is only recomputed on the next provider load.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public int getPageCount() {
        return pageCount;
    }
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int[] getPageSizeList() {
        return pageSizeList;
    }

    /**
     * Read once during buildTablePanel; see getPageSizeComboBox for how the last entry is used.
     */
    public void setPageSizeList(int[] pageSizeList) {
        this.pageSizeList = pageSizeList;
    }

    public VCIJTableDataProvider<T> getDataProvider() {
        return dataProvider;
    }

    /**
     * An existing tableModel keeps the columns of the previous provider; only later queries and
     * row nodes use the new provider.
     */
    public void setDataProvider(VCIJTableDataProvider<T> dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Set this before buildTablePanel, since the table and sorter are created around the model at
     * build time.
     */
    public void setTableModel(VCIJTableModel<T> tableModel) {
        this.tableModel = tableModel;
    }

    public void setTable(VCIJTable table) {
        this.table = table;
    }

    /**
     * 自定义按钮
     * @return 自定义按钮
     */
    @Deprecated
    public LinkedList<VCIJButton> getCustomButtons() {
        // Returns the live list when it is a LinkedList, so changes to the result change the
        // panel's buttons; otherwise it returns a copy.
        List<VCIJButton> res = getCustomButtonsList();
        if (res instanceof LinkedList) {
            return (LinkedList<VCIJButton>) res;
        } else {
            LinkedList<VCIJButton> list = new LinkedList<VCIJButton>();
            for (VCIJButton btn : this.customButtons) {
                list.add(btn);
            }
            return list;
        }
    }
    
    public List<VCIJButton> getCustomButtonsList() {
        return customButtons;
    }
    
    /**
     * @param customButtons 自定义按钮
     */
    @Deprecated
    public void setCustomButtons(LinkedList<VCIJButton> customButtons) {
        this.customButtons = customButtons;
    }
    
    /**
     * Read when the footer is built and on each enable toggle. Setting it after buildTablePanel
     * changes what gets enabled, not which buttons are shown.
     */
    public void setCustomButtons(List<VCIJButton> customButtons) {
        this.customButtons = customButtons;
    }
    
    public boolean isReorderingAllowed() {
        return reorderingAllowed;
    }

    /**
     * Copied to the table header only in setTableStyle.
     */
    public void setReorderingAllowed(boolean reorderingAllowed) {
        this.reorderingAllowed = reorderingAllowed;
    }

    public boolean isResizingAllowed() {
        return resizingAllowed;
    }

    public void setResizingAllowed(boolean resizingAllowed) {
        this.resizingAllowed = resizingAllowed;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isColumnSelectionAllowed() {
        return columnSelectionAllowed;
    }

    public void setColumnSelectionAllowed(boolean columnSelectionAllowed) {
        this.columnSelectionAllowed = columnSelectionAllowed;
    }

    public int getAutoResizeMode() {
        return autoResizeMode;
    }

    /**
     * Takes a JTable AUTO_RESIZE_* constant, applied at build time.
     */
    public void setAutoResizeMode(int autoResizeMode) {
        this.autoResizeMode = autoResizeMode;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Takes a ListSelectionModel mode, applied at build time. It governs the JTable selection that
     * mouseReleased reads after a drag.
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    /**
     * Checked at each refreshTableData to choose the asynchronous path. The bar itself is added to
     * the footer only if this is true at build time.
     */
    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public boolean isLastClickRowToChecked() {
        return lastClickRowToChecked;
    }

    /**
     * Read on each mouse event. True makes a click on a data cell check only that row, clearing
     * the others unless the row was already checked. False passes the row straight to clickedRow
     * and enables the hover colour.
     */
    public void setLastClickRowToChecked(boolean lastClickRowToChecked) {
        this.lastClickRowToChecked = lastClickRowToChecked;
    }

    public List<Integer> getEdiableColumnList() {
        return ediableColumnList;
    }

    public void setEdiableColumnList(List<Integer> ediableColumnList) {
        this.ediableColumnList = ediableColumnList;
    }

    public boolean isCellEditable() {
        return cellEditable;
    }

    public void setCellEditable(boolean cellEditable) {
        this.cellEditable = cellEditable;
    }

    /**
     * 获取多选的所有行索引
     * @return 多选的所有行索引
     */
    public int[] getSelectedRowIndexs() {
        int[] res = null ;
        
        // Before buildTablePanel there is no check manager and the JTable selection is returned;
        // after it, the checked row indexes are returned.
        if(tbChkManager==null) {
            res = table.getSelectedRows();
        }else {
            res = tbChkManager.getSelectedIndexs();
        }
        return res;
    }
    
    /**
     * Its own type parameter shadows the class's T; it copies the list by index into a new
     * LinkedList.
     */
    private <T> LinkedList<T> convertListToLinkedList(List<T> list) {
        LinkedList<T> res = new LinkedList<T>();
        for (int i = 0; i < list.size(); i++) {
            res.add(list.get(i));
        }
        return res;
    }
    
    /**
     * @deprecated 
     * @return
     */
    @Deprecated
    public LinkedList<T> getSelectedRowObjects(){
        List<T> list = getSelectedRowObjectsList();
        if (list instanceof LinkedList) {
            return (LinkedList<T>) list;
        } else {
            return convertListToLinkedList(list);
        }
    }
    
    public List<T> getSelectedRowObjectsList(){
        // Indexes come back in view order. With sorting on, they are translated to model rows,
        // since after a sort view row 0 may be a different model row. When sorting is enabled,
        // buildTablePanel must have run, because the sorter is created there.
        int[] rows = getSelectedRowIndexs();
        //如果存在排序的时候做行排序
        if(isEnableSorter()) {
            int[] rowss = sorter.getSelectTypeTableModelRows(rows);
            rows = rowss;
        }
        List<T> list = new LinkedList<T>();
        
        for (int row : rows) {
            list.add(this.tableModel.getList().get(row).getObject());
        }
        return list;
    }
    
    /**
     * @deprecated 
     * 获取当前VCIJTablePanel的已存在的所有数据。
     * @return
     */
    @Deprecated
    public LinkedList<T> getObjects() {
        List<T> list = getObjectsList();
        if (list instanceof LinkedList) {
            return (LinkedList<T>) list;
        } else {
            return convertListToLinkedList(list);
        }
    }
    
    /**
     * 获取当前VCIJTablePanel的已存在的所有数据
     * @return
     */
    public List<T> getObjectsList(){
        // Rows are read in model order, not in the sorted view order.
        LinkedList<T> list = new LinkedList<T>();
        for (int row = 0; row < this.tableModel.getList().size();  row++) {
            list.add(this.tableModel.getList().get(row).getObject());
        }
        return list;
    }
    
    /**
     * @deprecated 
     * 获取表格中的数据，以及从当前页到最后一页查询出的数据
     * @return
     */
    @Deprecated
    public LinkedList<T> getObjectsAll(){
        List<T> list = getObjectsAllList();
        if (list instanceof LinkedList) {
            return (LinkedList<T>) list;
        } else {
            return convertListToLinkedList(list);
        }
    }
    
    /**
     * 获取表格中的数据，以及从当前页到最后一页查询出的数据
     * @return
     */
    public List<T> getObjectsAllList(){
        List<T> list = getObjectsList();
        
        // Example: on page 2 of 4, the result is the table's rows followed by provider pages 3 and
        // 4; earlier pages are not included. The queries run on the caller's thread and do not
        // take the provider class lock.
        int pageIndex = this.getPageIndex();
        int pageSize = this.getPageSize();
        int pageCount = this.getPageCount();
        
        // The current page comes from the table; the provider is asked for the following pages.
        for(pageIndex++;pageIndex<=pageCount; pageIndex++) {
            Object [] datas = dataProvider.getDatas(pageIndex, pageSize);
            for(T data : (T[])datas) {
                list.add(data);
            }
        }
        return list;
    }
    
    /**
     * @deprecated 
     * 根据页索引进行获取数据
     * @param pageIndex
     * @return
     */
    @Deprecated
    public List<T> getObjectsByPageIndex(int pageIndex){
        List<T> list = getObjectsByPageIndexList(pageIndex);
        if (list instanceof LinkedList) {
            return (LinkedList<T>) list;
        } else {
            return convertListToLinkedList(list);
        }
    }
    
    /**
     * 根据页索引进行获取数据
     * @param pageIndex
     * @return
     */
    public List<T> getObjectsByPageIndexList(int pageIndex){
        List<T> list = new LinkedList<T>();
        // Uses the panel's current pageSize, so page boundaries match what the footer shows.
        Object [] datas = dataProvider.getDatas(pageIndex, pageSize);
        for(T data : (T[])datas) {
            list.add(data);
        }
        return list;
    }
    
    /**
     * @deprecated 
     * 获取所有页的  VCIJTableNode 
     * @return  所有页的  VCIJTableNode 
     */
    @Deprecated
    public LinkedList<VCIJTableNode<T>> getTableNodesInAllPage() {
        List<VCIJTableNode<T>> list = getTableNodesInAllPageList();
        if (list instanceof LinkedList) {
            return (LinkedList<VCIJTableNode<T>>) list;
        } else {
            LinkedList<VCIJTableNode<T>> res = new LinkedList<VCIJTableNode<T>>();
            for (int i = 0; i < list.size(); i++) {
                res.add(list.get(i));
            }
            return res;
        }
    }
    
    /**
     * 获取所有页的  VCIJTableNode 
     * @return  所有页的  VCIJTableNode 
     */
    public List<VCIJTableNode<T>> getTableNodesInAllPageList() {
        List<VCIJTableNode<T>> list = new LinkedList<VCIJTableNode<T>>();
        int pageIndex = 1;
        for(;pageIndex<=this.getPageCount(); pageIndex++) {
            // Queries every page from 1 to pageCount and wraps each item in a new node from the
            // provider, separate from the nodes held by tableModel.
            Object [] datas = dataProvider.getDatas(pageIndex, pageSize);
            for(T data : (T[])datas) {
                list.add(dataProvider.getNewRowNode(data));
            }
        }
        return list;
    }
    
    /**
     * 根据页索引进行获取数据
     * @param pageIndex
     * @return
     */
    public LinkedList<VCIJTableNode<T>> getTableNodesByPageIndex(int pageIndex) {
        List<VCIJTableNode<T>> list = getTableNodesByPageIndexList(pageIndex); 
        if (list instanceof LinkedList) {
            return (LinkedList<VCIJTableNode<T>>) list;
        } else {
            LinkedList<VCIJTableNode<T>> res = new LinkedList<VCIJTableNode<T>>();
            for (int i = 0; i < list.size(); i++) {
                res.add(list.get(i));
            }
            return res;
        }
    }
    
    /**
     * 根据页索引进行获取数据
     * @param pageIndex
     * @return
     */
    public List<VCIJTableNode<T>> getTableNodesByPageIndexList(int pageIndex) {
        List<VCIJTableNode<T>> list = new LinkedList<VCIJTableNode<T>>();
        Object [] datas = dataProvider.getDatas(pageIndex, pageSize);
        for(T data : (T[])datas) {
            list.add(dataProvider.getNewRowNode(data));
        }
        return list;
    }
    
    /**
     * 根据行索引获取该行的数据对象
     * @param index 行索引
     * @return T
     */
    public T getSpecialObjectByRowIndex(int index) {
        // index is a view row; with sorting on, it is mapped to the model row before the lookup.
        int[] rows = {index};
        //如果存在排序的时候做行排序
        if(isEnableSorter()) {
            int[] rowss = sorter.getSelectTypeTableModelRows(rows);
            rows = rowss;
        }
        return this.tableModel.getList().get(rows[0]).getObject();
    }
    
    /**
     * 清空已经选择了的checkbox
     */
    public void clearCheckboxSelected() {
        if (tbChkManager != null) {
            tbChkManager.clearSelect();
        }
    }
    
    /**
     * 选择行，也有可能取消 checkbox 选中状态
     * @param rowIndex
     */
    public void addClickedRow(int rowIndex) {
        // Goes through the same clickedRow path as a click in column 0, for calls from code.
        if (tbChkManager != null) {
            tbChkManager.clickedRow(rowIndex);
        }
    }
    
    /**
     * @see MouseListener
     */
    class SimpleMouseListener<T> implements MouseListener,MouseMotionListener {
        /**
         * The generic parameter shadows the outer T. tbChkManager, updateUI and
         * isEnableRowColorChangeInMouseHover in the methods below refer to the enclosing panel.
         */
        private VCIJTablePanel<T> tablePanel = null;
        private VCIJTable table=null;
        public SimpleMouseListener(VCIJTablePanel<T> tablePanel, VCIJTable table) {
            this.tablePanel = tablePanel;
            this.table=table;
        }
        
        /**
         * Set by mouseDragged and consumed by mouseReleased, so a plain click without movement
         * skips the drag sync.
         */
        boolean draggedInvoke=false;
        
        public void mouseDragged(MouseEvent e) {
            if (!tablePanel.isEnableMouseMoveEffect()) { // 未启用鼠标滑过效果
                return;
            }
            
            draggedInvoke=true;
        }
        
        public void mouseMoved(MouseEvent e) {
            if (!tablePanel.isEnableMouseMoveEffect()) { // 未启用鼠标滑过效果
                return;
                
            }
            
            // rowAtPoint returns -1 below the last row. If -1 is not among the checked indexes,
            // the renderers installed by processCurrentRowColor match no row.
            int rowIndex = table.rowAtPoint(e.getPoint());
            if (!tablePanel.isLastClickRowToChecked()) {
                //鼠标所在行未被选中时，设置鼠标滑过效果
                if (!tbChkManager.getSelectedIndexsSet().contains(rowIndex)
                        && isEnableRowColorChangeInMouseHover()) {
                    processCurrentRowColor(rowIndex);
                }
            }
            // Repaints the whole panel on every move, whether or not a colour changed.
            updateUI();
        }
        
        public void mouseClicked(MouseEvent e) {
            
            int column = table.columnAtPoint(e.getPoint());
            int rowIndex = table.rowAtPoint(e.getPoint());
            
            // Ignores data-cell clicks when the click effect is off; clicks in column 0 still
            // reach the check manager.
            if (!tablePanel.isEnableMouseClickEffect() && tablePanel.isShowCheckbox() && column != 0) {
                return;
            }
            
            if(column == 0) {
                tbChkManager.clickedRow(rowIndex);
            } else {
                // 点击一行直接选中时，若该行未被选中，先清空其它已选中的行
                if (!tablePanel.isLastClickRowToChecked()) {
                    tbChkManager.clickedRow(rowIndex);
                } else {
                    // Example: rows 2 and 5 are checked and row 7 is clicked, so both are cleared
                    // and then row 7 goes to clickedRow. Clicking row 5 instead clears nothing
                    // first.
                    if (!tbChkManager.getSelectedIndexsSet().contains(rowIndex)) {
                        tbChkManager.clearSelect();
                    }
                    tbChkManager.clickedRow(rowIndex);
                }
            }
        }
        
        public void mousePressed(MouseEvent e) {  }
        
        public void mouseReleased(MouseEvent e) {
            if (!tablePanel.isEnableMouseMoveEffect()) { // 未启用鼠标滑过效果
                return;
            }
            int columnIndexByPoint=table.columnAtPoint(e.getPoint());
            // After a drag, the JTable's own selection drives checking. With lastClickRowToChecked
            // false, the checked set is rebuilt from every selected row. With it true, a drag
            // ending outside column 0 acts like a click on the lowest selected row, which is what
            // getSelectedRow returns.
            if(draggedInvoke){
                draggedInvoke=false;
                int [] rowIndexs=table.getSelectedRows();
                if(!tablePanel.isLastClickRowToChecked()){
                    tbChkManager.clearSelect();
                    for(int rowIndex:rowIndexs){
                        tbChkManager.clickedRow(rowIndex);
                    }
                }else if(columnIndexByPoint!=0){
                    int rowIndex=tablePanel.getTable().getSelectedRow();
                    if (!tbChkManager.getSelectedIndexsSet().contains(rowIndex)) {
                        tbChkManager.clearSelect();
                    }
                    tbChkManager.clickedRow(rowIndex);
                }
            }
            updateUI();
        }
        
        public void mouseEntered(MouseEvent e) {  }
        
        public void mouseExited(MouseEvent e) {  }
    }
    
    /**
     * 按照行的选中情况，配置行效果
     * @param rowIndex
     */
    public void processCurrentRowColor(int rowIndex) {
        
        // Checked rows get the checked colour and other rows get the hover colour; either way only
        // the given row changes, through setRowBackgroundColor.
        Set<Integer> set = this.tbChkManager.getSelectedIndexsSet();
        
        if (!set.contains(rowIndex)) {
            setRowBackgroundColor(rowIndex, VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_HOVER);
        } else {
            setRowBackgroundColor(rowIndex, VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_CHECKED);
        }
    }
    
    /**
     * 默认行颜色
     * @param rowIndex
     * @return
     */
    public Color getDefaultBackgroundColor(int rowIndex) {
        // Row 0 counts as even, so the rows alternate starting with the even colour.
        Color color = rowIndex % 2 == 0 ? VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_EVEN : VCISwingUtil.JTABLE_ROW_BACKGROUND_COLOR_ODD;;
        return color;
    }
    
    /**
     * 描述：设置行的颜色 <br>
     * @param changedRow 要改变的行
     * @param color 指定的颜色
     */
    public void setRowBackgroundColor(int changedRow,Color color ) {
        
        int columnCount = table.getColumnCount();
        // Column 0 keeps its selection renderer when the checkbox column is shown.
        int startColumn = isShowCheckbox() ? 1 : 0;

        IndexColumnTableCellRender<T> tableCellRender = null;
        // 这里没有能制定列功能
        for (int i = startColumn; i < columnCount; i++) {
            if (this.isImageColumn(table, i)) {
                continue;
            }
            // One new renderer per non-image column on every call; image columns keep their icon
            // renderer.
            tableCellRender = new IndexColumnTableCellRender<T>(this){
                private static final long serialVersionUID = 6645602836163826027L;
                
                @Override
                public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus, final int row, int column) {
                    Component compt = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,column);
                    // changedRow and color are captured from the method parameters. Only that row
                    // gets the colour, and rendering it switches the whole table's cursor to a
                    // hand.
                    if (row == changedRow) {
                        table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        this.setBackground(color);
                    }
                    return compt;
                }
            };
            
            tableCellRender.setTableCheckBoxManager(this.tbChkManager);
            table.getColumnModel().getColumn(i).setCellRenderer(tableCellRender);
        }
        
        this.updateUI();
    }
    
    /**
     * These header flags are copied in setTableStyle. Column dragging is off by default, which
     * keeps view and model column indexes equal.
     */
    private boolean reorderingAllowed = false; // 列拖动
    private boolean resizingAllowed = true;    // 调整列大小
    
    private boolean showGrid = true;	          // 显示网格线
    private boolean columnSelectionAllowed = true;  // 允许选择列
    
    private int autoResizeMode = JTable.AUTO_RESIZE_OFF;
    
    /**
     * 设置表格的选择模式,可将其设置为:
     * SINGLE_SELECTION 单一选择模式：该模式在任一时刻只能有一个选中的行或列.
     * SINGLE_INTERVAL_SELECTION 范围选择模式：该模式允许用户在一个连续范围内任意(或清除)选下行或列
     * MULTIPLE_INTERVAL_SELECTION 复合(也可叫多区域)选择模式,是table默认的选择模式，该模式在用户选择一行或列时不会忽略之前的选择，使用ctrl键
     */
    private int selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION ;
    
    /**
     * 显示进程条，默认为显示 
     */
    private boolean showProgressBar = true;
    
    /**
     * 是否鼠标点击一行直接选中该行 
     */
    private boolean lastClickRowToChecked = true;
    
    /**
     * 可编辑列的索引
     */
    private List<Integer> ediableColumnList = new LinkedList<Integer>();
    
    /**
     * 单元格是否允许手动修改<br>
     * 默认不允许
     */
    private boolean cellEditable = false;
    
    //+--------------------------------+
    //| 分页操作控件   |进度条功能
    //+--------------------------------+
    
    /**
     * 可选的分页的个数
     */
    private VCIJComboBox
    /* 操作按钮对象 */
    cbxPageSize = new VCIJComboBox();
    
    /**
     * Drives the default size list: ten steps of 100, then nine steps of 1000.
     */
    private static final int _MAX_PAGE_SIZE_IN_LIST = 10;
    
    /**
     * Created during field initialization with their icons and tooltips; their listeners are
     * attached later in initPagerButtonAction.
     */
    private VCIJButton
    /* 操作按钮对象 */
    btnFirst = createNewButton("tablepage_first.png",
            "首页"),
    
    btnPrev = createNewButton("tablepage_pre.png",
            "上一页"),
    
    btnNext = createNewButton("tablepage_next.png",
            "下一页"),
    
    btnLast = createNewButton("tablepage_last.png",
            "尾页"),
    
    btnReload = createNewButton("tablepage_refresh.png",
            "刷新"),

    btnGoPage = createNewButton("tablepage_go.png","跳转到指定页");
    

    
    /**
     * Starts at "1". It is rewritten after each load and after each rejected entry.
     */
    private VCIJTextField 
    /* 输入页面数的文本框 */
    txtPageIndex = new VCIJTextField("1", 5);
    
    private final String 
    /* 格式化页面显示信息 */
    PAGE_INFO_FORMAT = "共{0}条，共{1}页，第{2}页";
    
    /**
     * Shows the raw pattern until setDefaultStyle formats it during buildTablePanel.
     */
    private VCIJLabel 
    /* 显示分页信息 */
    lblPageInfo = new VCIJLabel(PAGE_INFO_FORMAT);
    
    /**
     * Paging state shared by the handlers, the loaders and the bulk getters. pageIndex is 1-based,
     * and pageSize starts at 50 to match the default combo selection.
     */
    private int 
    /* 一共有多少数据 */
    total = 0, 
    /* 有多少页数 */
    pageCount = 0, 
    /* 第几页 */
    pageIndex = 1, 
    /* 每页多少条 */
    pageSize = 50;
    
    //+--------------------------------+
    //| 分页操作控件  、进度条
    //+--------------------------------+
    
    
    //+--------------------------------+
    //| 自定义按钮操作控件 导出控件 列设置
    //+--------------------------------+
    
    /**
     * 导出
     */
    private VCIJButton btnExport=createNewButton("xls.png","导出数据");
    
    /**
     * 列设置
     */
    private VCIJButton btnColumnSetting=createNewButton("table.png","调整列宽");
    
    /**
     * 自定制按钮  
     */
    private List<VCIJButton>  customButtons = new LinkedList<VCIJButton>();
    
   //+--------------------------------+
   //| 自定义按钮操作控件 导出控件
   //+--------------------------------+
    
    protected EventListenerList checkListeners = new EventListenerList();

}

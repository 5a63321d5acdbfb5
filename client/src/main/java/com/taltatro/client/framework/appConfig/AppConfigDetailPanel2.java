/*
 * Shows the configuration items of a single category that the caller supplies through
 * refreshCategory, in an unpaged table with no progress bar. A label shows the category name, and
 * the add, edit and delete buttons share one AppConfigDetailPanelActionListener. The data provider
 * calls getConfigCategory on every refresh, so the table follows whatever category was last set.
 * Before any category is set, the id is an empty string.
 */
package com.taltatro.client.framework.appConfig;

import com.taltatro.client.framework.appConfig.object.AppConfigCategoryObject;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * <p>Description: 参数配置区部分.</p>
 */
public class AppConfigDetailPanel2 extends VCIJPanel implements IConfigDetailPanel
{

    private static final long serialVersionUID = 538726303706205608L;

    private VCIJTablePanel<AppConfigDetailObject> tablePanel = null;

    private AppConfigDetailDataProvider dataProvider = null;
    
	/**
	 * Null until refreshCategory is first called.
	 */
	private AppConfigCategoryObject catObj = null;
	
	/**
	 * Shows the current category's name; it stays blank until refreshCategory runs.
	 */
	private JLabel classLabel = null;

    private VCIJButton addButton = null;

    private VCIJButton editButton = null;

    private VCIJButton deleteButton = null;

    private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
    
    private JScrollPane jsp = new JScrollPane();

    public AppConfigDetailPanel2()
    {
        init();
    }

    private void init()
    {
        this.setLayout(new BorderLayout());
        this.setBorder(new TitledBorder("配置项管理"));

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        JLabel ruleLabel = new JLabel("配置分类：");
        ruleLabel.setPreferredSize(new Dimension(80, 25));
        
        classLabel = new JLabel();
		classLabel.setPreferredSize(new Dimension(150, 25));
        
		topPanel.add(ruleLabel);
		topPanel.add(classLabel);
	
        // Buttons are created first because initMainPanl passes selfCustomButtons to the table
        // panel.
        initSelfButton();
        VCIJPanel mainPannel = initMainPanl();
        jsp.getViewport().add(mainPannel);

        this.add(topPanel, BorderLayout.NORTH);
        this.add(jsp, BorderLayout.CENTER);
        
        // Reloads the table after the panel is assembled; with no category set yet, the query uses
        // an empty id.
        tablePanel.refreshTableData();
    }

    /**
     * catObj must not be null, since its name is read at once. Setting the field before the
     * refresh makes the data provider see the new category id.
     */
    public void refreshCategory(AppConfigCategoryObject catObj){
		this.catObj = catObj;
		classLabel.setText(this.catObj.getName());
		
		tablePanel.refreshTableData();
    }
    
    /**
     * 初始化自定义按钮
     */
    private void initSelfButton()
    {
        this.addButton = VCISwingUtil.createVCIJButton("create", LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.addButton", "RMIPFramework",
                this.getLocale()), LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.addButton", "RMIPFramework", this.getLocale()), "create.gif", null);
        this.editButton = VCISwingUtil.createVCIJButton("edit", LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.modifyButton", "RMIPFramework",
                this.getLocale()), LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.modifyButton", "RMIPFramework", this.getLocale()), "modify.gif", null);
        this.deleteButton = VCISwingUtil.createVCIJButton("delete", LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.deleteButton", "RMIPFramework",
                this.getLocale()), LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.deleteButton", "RMIPFramework", this.getLocale()), "delete.gif", null);

        AppConfigDetailPanelActionListener listener = new AppConfigDetailPanelActionListener(this);
        this.addButton.addActionListener(listener);
        this.editButton.addActionListener(listener);
        this.deleteButton.addActionListener(listener);

        selfCustomButtons.add(this.addButton);
        selfCustomButtons.add(this.editButton);
        selfCustomButtons.add(this.deleteButton);
    }

    public VCIJPanel initMainPanl()
    {
        dataProvider = new AppConfigDetailDataProvider(this);
        tablePanel = new VCIJTablePanel<AppConfigDetailObject>(dataProvider);
        int startIndex = dataProvider.getDataColumnStartIndex();
        LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
        // One width per header, counted from the provider's first data column: name 200, key 200,
        // value 600, description 300.
        widthMaps.put(startIndex++, 200);
        widthMaps.put(startIndex++, 200);
        widthMaps.put(startIndex++, 600);
        widthMaps.put(startIndex++, 300);
        
        tablePanel.setColumnWidthMaps(widthMaps);
        // All of the category's items are shown at once, without page controls.
        tablePanel.setShowPaging(false);
        tablePanel.setShowProgressBar(false);
        tablePanel.setCustomButtons(selfCustomButtons);
        tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
        tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
        tablePanel.buildTablePanel();
        tablePanel.refreshTableData();

        return tablePanel;
    }

    /**
     * 获取对象分类ID
     * @return
     */
    public String getConfigCategory()
    {
    	// An empty string, not "root" as in the combo-based panel, is returned before a category
    	// has been chosen.
    	if(catObj==null){
			return "";
		}else{
			return catObj.getId();
		}
    }

    public VCIJTablePanel<AppConfigDetailObject> getTablePanel()
    {
        return this.tablePanel;
    }
}

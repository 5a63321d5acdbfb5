/*
 * Shows configuration items for a category picked from a combo box, in a paged table with add,
 * edit and delete buttons. The combo is filled with the categories fetched at startup. Each table
 * refresh calls back into getConfigCategory through the data provider, so the current selection
 * decides which items load. Changing the selection reloads the table. All three buttons share one
 * AppConfigDetailPanelActionListener built with this panel.
 */
package com.taltatro.client.framework.appConfig;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.appConfig.object.AppConfigCategoryObject;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class AppConfigDetailPanel extends VCIJPanel implements IConfigDetailPanel
{
    private static final long serialVersionUID = 538726303706205608L;

    /**
     * Built in initMainPanl; getTablePanel exposes it so the dialog's confirm listener can refresh
     * it.
     */
    private VCIJTablePanel<AppConfigDetailObject> tablePanel = null;

    private AppConfigDetailDataProvider dataProvider = null;
	
	/**
	 * Holds AppConfigCategoryObject items only; getConfigCategory relies on that when it casts the
	 * selection.
	 */
	private JComboBox clsfCombo;

    private VCIJButton addButton = null;

    private VCIJButton editButton = null;

    private VCIJButton deleteButton = null;

    private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
    
    private JScrollPane jsp = new JScrollPane();

    public AppConfigDetailPanel()
    {
        init();
    }

    private void init()
    {
        this.setLayout(new BorderLayout());
        this.setBorder(new TitledBorder("配置项管理"));

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        JLabel ruleLabel = new JLabel("请选择分类：");
        ruleLabel.setPreferredSize(new Dimension(80, 25));
        
    	clsfCombo = new JComboBox();
        // The combo is filled before the listener is attached. At this point tablePanel is still
        // null, so a refresh fired while items are being added would fail.
        initClsfCombo();
        clsfCombo.addActionListener(new ActionListener(){ 
      	     public void actionPerformed(ActionEvent event) { 
      	    	tablePanel.refreshTableData();
      	    } 
      	   });
        clsfCombo.setPreferredSize(new Dimension(150, 25));
        

		topPanel.add(ruleLabel);
		topPanel.add(clsfCombo);

        // Buttons must exist before initMainPanl, which hands selfCustomButtons to the table
        // panel.
        initSelfButton();
        VCIJPanel mainPannel = initMainPanl();
        jsp.getViewport().add(mainPannel);

        this.add(topPanel, BorderLayout.NORTH);
        this.add(jsp, BorderLayout.CENTER);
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
        // Widths are keyed from the provider's first data column, one entry per header. For
        // example, if the start index is 1, columns 1 to 4 get widths 200, 200, 600 and 300 for
        // name, key, value and description.
        int startIndex = dataProvider.getDataColumnStartIndex();
        LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
        widthMaps.put(startIndex++, 200);
        widthMaps.put(startIndex++, 200);
        widthMaps.put(startIndex++, 600);
        widthMaps.put(startIndex++, 300);
        
        tablePanel.setColumnWidthMaps(widthMaps);
        tablePanel.setShowPaging(true);
        tablePanel.setCustomButtons(selfCustomButtons);
        tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
        tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
        // Settings are applied before buildTablePanel; the first refresh then loads the category
        // currently selected in the combo.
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
    	Object selObj = clsfCombo.getSelectedItem();
    	if(selObj==null){
    		// An empty combo, for example after the category fetch failed, makes the table query
    		// the category id "root".
    		return "root";
    	}
    	return ((AppConfigCategoryObject)selObj).getId();
    }
    
    private void initClsfCombo()
    {
    	AppConfigCategoryObject[] objects = null;
    	try{
    		AppConfigCategoryClientDelegate delegate = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
    		objects = delegate.getAppConfigCategorys();
    		for(int i=0;i<objects.length;i++){
    			clsfCombo.addItem(objects[i]);
    		}
    	}catch(VciException e){
            // On error the combo stays empty, so getConfigCategory falls back to "root".
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
    	}
    }

    public VCIJTablePanel<AppConfigDetailObject> getTablePanel()
    {
        return this.tablePanel;
    }

}

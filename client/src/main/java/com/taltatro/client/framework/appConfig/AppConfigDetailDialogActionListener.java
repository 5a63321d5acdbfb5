/*
 * Handles the confirm button of the configuration-item dialog. The constructor maps action
 * commands to Runnables, and actionPerformed runs the entry whose command matches the event. On
 * confirm, the form is read from the dialog and checked for required fields. The item is then
 * saved when its id is empty, or updated otherwise, through a fresh client delegate. Only a
 * successful call closes the dialog and refreshes the owner panel's table.
 */
package com.taltatro.client.framework.appConfig;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 配置项对话框的按钮事件监听器，负责保存或更新配置项
 */
public class AppConfigDetailDialogActionListener implements ActionListener
{

    private AppConfigDetailDialog dialog = null;
    
    // action命令与对应方法之前的联动
    private LinkedHashMap<String, Runnable> actionMaps = new LinkedHashMap<String, Runnable>();

    /**
     * 构造函数
     * 
     * @param dialog
     */
    public AppConfigDetailDialogActionListener(AppConfigDetailDialog dialog)
    {
        this.dialog = dialog;
        initActionMap();
    }

    /**
     * 初始化Action命令与方法之间的关系Map
     */
    private void initActionMap()
    {
        actionMaps.put("confirm", new Runnable()
        {
            public void run()
            {
            	saveOrUpdateConfig();
            }
        });
    }

    public void actionPerformed(ActionEvent e)
    {
        // 获取actionCommand,前提是注册的时候，设置过
        String key = e.getActionCommand();
        // Commands with no entry in the map are ignored.
        if (actionMaps.containsKey(key))
        {
            actionMaps.get(key).run();
        }
    }

    private void saveOrUpdateConfig()
    {
    	AppConfigDetailObject obj = dialog.getConfigDetail();
    	boolean isValid = this.check(obj);
    	if(!isValid){
    		return;
    	}
    	boolean rs = false;
    	// An empty id is taken as an item not yet stored, so it goes to save; any other id goes to
    	// update.
    	if(obj.getId().equals("")){
    		// 保存
    		rs = this.saveAppConfigDetail(obj);
    	}else{
    		// 更新
    		rs = this.updateAppConfigDetail(obj);
    	}
    	
    	// On failure the dialog stays open with the user's input, after the error has been shown.
    	if(rs){
    		dialog.dispose();
    		// 刷新表格面板
    		dialog.getAppConfigDetailPanel().getTablePanel().refreshTableData();
    	}
    }
    
    private boolean saveAppConfigDetail(AppConfigDetailObject obj){
		boolean rs = false;
		try
		{
			AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
	    	String id = delegate.saveAppConfigDetail(obj);
	    	// The id returned by the server is written back onto the object.
	    	obj.setId(id);
	    	rs=true;
		}
		catch (VciException e)
		{
			VCIOptionPane.showError(dialog, LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
			rs = false;
		}
		return rs;
	}
    
    private boolean updateAppConfigDetail(AppConfigDetailObject obj){
		boolean rs = false;
		try
		{
			AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
			// The delegate's boolean result decides whether the dialog closes.
			rs = delegate.updateAppConfigDetail(obj);
		}
		catch (VciException e)
		{
			VCIOptionPane.showError(dialog, LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
			rs = false;
		}
		return rs;
	}
    
    /**
     * Checks name, key and value in that order. Only the first empty one is reported, and the save
     * stops there. The description may be left empty, and text made only of spaces passes.
     */
    private boolean check(AppConfigDetailObject obj){
    	if("".equals(obj.getName())){
    		VCIOptionPane.showMessageDialog(dialog, "名称不能为空!");
    		return false;
    	}
    	if("".equals(obj.getKey())){
    		VCIOptionPane.showMessageDialog(dialog, "主键不能为空!");
    		return false;
    	}
    	if("".equals(obj.getValue())){
    		VCIOptionPane.showMessageDialog(dialog, "键值不能为空!");
    		return false;
    	}
    	return true;
    }
}

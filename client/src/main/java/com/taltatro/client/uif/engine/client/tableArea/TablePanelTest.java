/*
 * Manual harness that logs in, resolves a context's first tab and first page definition, and
 * builds a TablePanel from them inside this panel. main does not use the panel: it runs standalone
 * checks of placeholder parsing and a regex, then shows a progress bar driven by a worker thread.
 * creatAndShowGUI wraps the panel in an exiting frame registered as the client main frame.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TablePanelTest extends JPanel
{
    /**
	 * 序列号
	 */
	private static final long serialVersionUID = -8547626443017332324L;

	/**
	 * Logs in through the rights delegate before any factory lookup.
	 */
	private void init() throws VciException
    {
        String ip = "192.168.0.100";
        String userName = "1";
        String password = "1";
        RightManagementClientDelegate delegate = new RightManagementClientDelegate();
        delegate.checkLoginForBS(userName, password,null);
    }
    /**
     * Walks context, first tab, first page and template id to a table definition, and writes the
     * tab's id and name into currentab. Returns null when the context is unknown, and uses index 0
     * of each lookup.
     */
    private PortalVI getPortalDefination(DataModelFactory factory, String type, String context, PLTabPage currentab) throws Throwable
    {
        PLUILayout contextDef = factory.getContextDefination(type,context);
        if (contextDef == null)
        {
            return null;
        }
        PLTabPage[] tabs = factory.getTabDefinationByContextId(contextDef.plOId);
        currentab.plOId = tabs[0].plOId;
        currentab.plName = tabs[0].plName;
        PLPageDefination[] definations = factory.getPageDefinationById(tabs[0].plOId);
        PLDefination defination = UITools.getPLDefination(definations[0].plDefination);
        return factory.getTableDefinationByTypeAndTableName(type, defination.getTemplateId());
    }
    public TablePanelTest() throws Throwable
    {
        init();
        TablePanel tp = new TablePanel();
        String type = "Model";
        String context = "ModelManagement";
        // The second type and context pair replaces the first, so the staff context is the one
        // loaded.
        type = "staff";
        context = "staffManagement";
        DataModelFactory factory = new DataModelFactory();
        PLTabPage currenTab = new PLTabPage();
        PLUILayout contextDef = factory.getContextDefination(type,context);
        PLTabPage[] tabs = factory.getTabDefinationByContextId(contextDef.plOId);
        currenTab.plOId = tabs[0].plOId;
        currenTab.plName = tabs[0].plName;
        PLPageDefination[] definations = factory.getPageDefinationById(tabs[0].plOId);
        PLDefination defination = UITools.getPLDefination(definations[0].plDefination);
        // preInit runs before the setters, and init returns the component added to the centre.
        tp.preInit(type,context);
        tp.setType(type);
        tp.setContext(context);
        tp.setDefination(defination);
        tp.setTabId(tabs[0].plOId);
        Component compt = tp.init();
        this.setLayout(new BorderLayout());
        this.add(compt,BorderLayout.CENTER);
    }
    public static void main(String[] args)
    {

        String rule = "${t_oid.found}-${f_oid.notfound}";
        boolean allFieldExist = true;
        int start = rule.indexOf("${");
        int end = rule.indexOf("}");
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("t_oid.found","");
        String defaultValue = rule;
        String field = "";
        // Takes each ${name} in turn, cutting the rule after its closing brace, and stops at the
        // first name not in map. Here "t_oid.found" is present, the rule becomes
        // "-${f_oid.notfound}", and that name is missing, so "" is printed.
        while (start >= 0 && end >= 0 && start < end && end < rule.length())
        {
            field = rule.substring(start+2,end);
            rule = rule.substring(end+1);
            if (map.containsKey(field) == false)
            {
                allFieldExist = false;
                defaultValue = "";
                break;
            }

            start = rule.indexOf("${");
            end = rule.indexOf("}");
        }

        System.out.println(defaultValue);

        Pattern ptn = Pattern.compile(".*$$\\{[0-9]+\\}.*");
        String input = "{123}" ;
        boolean matches = ptn.matcher(input).matches();
        System.out.println(matches);
        Matcher m = ptn.matcher(input);
        // The pattern has no capturing groups, so groupCount is 0 and the loop body never runs.
        int groupCount = m.groupCount();
        for ( int i = 0; i < groupCount; i++)
        {
            String group = m.group(i);
            System.out.println(group);
        }
        QANProcessBarFrame frame = new QANProcessBarFrame();
        // The worker sets the frame content from 0 to 999, then sets its cancel flag; it is handed
        // to QANProcessBar with the frame.
        Thread t = new Thread(){
            @Override
            public void run() {
                for (int i = 0; i < 1000; i++)
                {
                    frame.setContent(String.valueOf(i));
                }
                frame.setProcessBarCancel(true);
            }
        };
        QANProcessBar bar = new QANProcessBar(t,frame,frame, "",false);
        bar.setVisible(true);
    }
    private static void creatAndShowGUI() throws Throwable {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.add(new TablePanelTest());
        f.pack();
        // The frame is registered as the client main frame before it becomes visible.
        VCISwingUtil.setClientMainFrame(f);
        f.setVisible(true);
    }
}

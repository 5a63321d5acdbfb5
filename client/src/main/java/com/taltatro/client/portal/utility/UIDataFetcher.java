/*
 * Loads all UI layouts, tab pages, page definitions and tab buttons from the service once, in the
 * constructor, and groups each kind by its parent id. Layouts are keyed by related type, tabs by
 * context id, definitions by tab page id and buttons by table id. The getters then walk this
 * hierarchy from the maps with no further service calls, and return null for an unknown key. The
 * loads run in a fixed order. A PLException stops loading at that point, so maps filled earlier
 * keep their data and later ones stay empty.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIDataFetcher
{

    /**
     * Lists keep the order in which the service returned the records. Getters hand out these same
     * list objects, not copies.
     */
    private Map<String, List<PLUILayout>> contextMap = new HashMap<>();

    private Map<String, List<PLTabPage>> tabMap = new HashMap<>();

    private Map<String, List<PLPageDefination>> defMap = new HashMap<>();

    private Map<String, List<PLTabButton>> buttonMap = new HashMap<>();

    public UIDataFetcher()
    {
        // Every new instance fetches all four record sets again; no state is shared between
        // instances.
        initUIDefination();
    }

    /**
     * Constructing an instance is enough to run the full load.
     */
    public static void main(String args[])
    {
        new UIDataFetcher();
    }

    private void initUIDefination()
    {
        try
        {
            long s = System.currentTimeMillis();
            PLUILayout[] allContext = UITools.getService().getAllPLUILayouts();
            long e = System.currentTimeMillis();
            s = System.currentTimeMillis();
            List<PLUILayout> contextList = null;
            PLUILayout[] layouts = allContext;
            int length = allContext.length;
            for (int i = 0; i < length; i++)
            {
                PLUILayout context = layouts[i];
                // First sight of a key creates and registers its list, and later records are
                // appended to it. HashMap accepts a null key, so records with a null related type
                // are grouped together under null.
                if (contextMap.get(context.plRelatedType) == null)
                {
                    contextList = new ArrayList<>();
                    contextMap.put(context.plRelatedType, contextList);
                }
                else
                {
                    contextList = contextMap.get(context.plRelatedType);
                }
                contextList.add(context);
            }

            e = System.currentTimeMillis();
            s = System.currentTimeMillis();
            // Tabs are fetched only after layouts are grouped. If this call throws, contextMap is
            // filled and the other three maps stay empty.
            PLTabPage[] allTabs = UITools.getService().getAllPLTabPages();
            e = System.currentTimeMillis();
            s = System.currentTimeMillis();
            List<PLTabPage> tabList = null;
            PLTabPage[] pages = allTabs;
            length = allTabs.length;
            for (int i = 0; i < length; i++)
            {
                PLTabPage tab = pages[i];
                if (tabMap.get(tab.plContextOId) == null)
                {
                    tabList = new ArrayList<>();
                    tabMap.put(tab.plContextOId, tabList);
                }
                else
                {
                    tabList = tabMap.get(tab.plContextOId);
                }
                tabList.add(tab);
            }

            e = System.currentTimeMillis();
            s = System.currentTimeMillis();
            PLPageDefination[] allDefinations = UITools.getService().getAllPLPageDefinationsWithNoConf();
            e = System.currentTimeMillis();
            s = System.currentTimeMillis();
            List<PLPageDefination> defList = null;
            PLPageDefination[] definations = allDefinations;
            length = allDefinations.length;
            for (int i = 0; i < length; i++)
            {
                PLPageDefination def = definations[i];
                if (defMap.get(def.plTabPageOId) == null)
                {
                    defList = new ArrayList<>();
                    defMap.put(def.plTabPageOId, defList);
                }
                else
                {
                    defList = defMap.get(def.plTabPageOId);
                }
                defList.add(def);
            }

            e = System.currentTimeMillis();
            s = System.currentTimeMillis();
            PLTabButton[] allButtons = UITools.getService().getAllPLTabButtons();
            e = System.currentTimeMillis();
            s = System.currentTimeMillis();
            List<PLTabButton> buttonList = null;
            PLTabButton[] buttons = allButtons;
            length = allButtons.length;
            for (int i = 0; i < length; i++)
            {
                PLTabButton button = buttons[i];
                // Buttons are grouped by plTableOId, which getButtons receives as its componentId
                // argument.
                if (buttonMap.get(button.plTableOId) == null)
                {
                    buttonList = new ArrayList<>();
                    buttonMap.put(button.plTableOId, buttonList);
                }
                else
                {
                    buttonList = buttonMap.get(button.plTableOId);
                }
                buttonList.add(button);
            }

            e = System.currentTimeMillis();
        }
        catch (PLException e1)
        {
            // The exception is only printed, so the constructor still returns with whatever maps
            // were filled.
            e1.printStackTrace();
        }
    }

    public List<PLUILayout> getContext(String btmType)
    {
        // Null, not an empty list, when no layout has this related type.
        return contextMap.get(btmType);
    }

    public List<PLTabPage> getTabs(String contextId)
    {
        return tabMap.get(contextId);
    }

    public List<PLPageDefination> getComopnent(String tabId)
    {
        return defMap.get(tabId);
    }

    public List<PLTabButton> getButtons(String componentId)
    {
        List<PLTabButton> buttons = buttonMap.get(componentId);
        // Guards the null that HashMap returns for a component with no buttons.
        if (buttons != null)
            sort(buttons);
        return buttons;
    }

    private void sort(List<PLTabButton> buttons)
    {
        Collections.sort(buttons, new Comparator<PLTabButton>()
        {

            @Override
            public int compare(PLTabButton o1, PLTabButton o2)
            {
                // Orders by plSeq as a number, ascending: sequences 3, 1, 2 come out as 1, 2, 3.
                // Collections.sort is stable, so buttons with equal plSeq keep the order the
                // service returned them in.
                return (new Integer(o1.plSeq)).compareTo(Integer.valueOf(o2.plSeq));
            }
        });
    }

}

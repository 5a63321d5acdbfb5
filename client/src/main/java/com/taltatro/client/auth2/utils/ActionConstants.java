package com.taltatro.client.auth2.utils;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 业务类型的Action
 */
public class ActionConstants {

	/**
	 * 取得业务类型界面中配置的所有Action
	 * The type's UI layouts are walked down to their buttons (layout, tab page, page definition,
	 * button), and the action of every button is returned once, in the order first met. Never
	 * returns null; on a service error the actions found so far are returned.
	 */
	public PLAction[] getAllPLActionEntityByType(String typeName) {
		List<PLAction> actions = new ArrayList<PLAction>();
		try {
			PortalServicePrx service = ServiceProvider.getUIService();
			// A LinkedHashSet stores each action id only once, even when several buttons share it,
			// and keeps the order the ids were first met. Each action is then fetched from the
			// service only once.
			Set<String> actionOIds = new LinkedHashSet<String>();
			PLUILayout[] contexts = service.getPLUILayoutsByRelatedType(typeName);
			for (PLUILayout context : contexts) {
				PLTabPage[] tabs = service.getPLTabPagesByPageDefinationOId(context.plOId);
				for (PLTabPage tab : tabs) {
					PLPageDefination[] pageDefs = service.getPLPageDefinationsByPageContextOId(tab.plOId);
					for (PLPageDefination pageDef : pageDefs) {
						PLTabButton[] buttons = service.getPLTabButtonsByTableOId(pageDef.plOId);
						for (PLTabButton button : buttons) {
							// Buttons with a null or empty action id have no action and are
							// skipped.
							if (button.plActionOId != null && !button.plActionOId.equals("")) {
								actionOIds.add(button.plActionOId);
							}
						}
					}
				}
			}
			for (String oid : actionOIds) {
				PLAction action = service.getPLActionById(oid);
				// Ids that the service does not resolve to an action are left out, so the result
				// can be shorter than the id set.
				if (action != null) {
					actions.add(action);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return actions.toArray(new PLAction[actions.size()]);
	}
}

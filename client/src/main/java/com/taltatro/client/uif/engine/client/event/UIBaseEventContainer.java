/*
 * Keeps listeners in groups keyed by an event string and fires one group on demand. Adding and
 * removing go through per-key Vectors under the object lock. activeUIEvents builds a single
 * UIEvent whose source is the current region panel and passes it to each listener of the key, in
 * the order they were added.
 */
package com.taltatro.client.uif.engine.client.event;

import com.taltatro.client.uif.engine.client.IRegionPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UIBaseEventContainer {
	private IRegionPanel regionPanel = null;

	public IRegionPanel getRegionPanel() {
		return regionPanel;
	}

	public void setRegionPanel(IRegionPanel regionPanel) {
		this.regionPanel = regionPanel;
	}
	
	private Map<String,Vector<UIBaseEventListener>> uiListeners = new HashMap<String,Vector<UIBaseEventListener>>();

	public synchronized void addUIListener(String key,UIBaseEventListener listener){
		List<UIBaseEventListener> list = null;
		if (uiListeners.containsKey(key)) {
			list = (List<UIBaseEventListener>) uiListeners.get(key);
		} else {
			Vector<UIBaseEventListener> vector = new Vector<UIBaseEventListener>();
			uiListeners.put(key, vector);
			list = vector;
		}
		list.add(listener);
	}
	
	public synchronized void romoveUIListener(String key,UIBaseEventListener listener){
		if (!uiListeners.containsKey(key)) {
			return;
		}
		((List<UIBaseEventListener>)uiListeners.get(key)).remove(listener);
	}
	
	public void activeUIEvents(String key){
		Vector<UIBaseEventListener> tempVector = null;
		UIEvent event = new UIEvent(getRegionPanel());
		synchronized (this) {
			Vector<UIBaseEventListener> listeners = uiListeners.get(key);
			if (listeners == null) {
				return;
			}
			// Iterating a copy means a listener that adds or removes listeners for this key during
			// the call changes only the stored Vector, not the group being dispatched.
			tempVector = (Vector<UIBaseEventListener>) listeners.clone();
			int i = 0;
			while (i < tempVector.size()) {
				UIBaseEventListener listener = tempVector.elementAt(i);
				listener.eventActivated(event);
				i++;
			}
		}
	}
	
	
}

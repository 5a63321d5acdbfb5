/*
 * Callback that TabPagePanel calls after each table refresh.
 */
package com.taltatro.client.portal.UI.v3;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface TabPageRefreshActionListener extends EventListener {
    public void actionPerformed(ActionEvent e);
}

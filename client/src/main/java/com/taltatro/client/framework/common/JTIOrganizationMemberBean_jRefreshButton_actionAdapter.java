/*
 * Routes clicks on the refresh button to jRefreshButton_actionPerformed on the given panel, which
 * reloads users, departments and roles, then reruns a search.
 */
package com.taltatro.client.framework.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JTIOrganizationMemberBean_jRefreshButton_actionAdapter implements ActionListener {
    JTIOrganizationMemberBean adaptee;

    JTIOrganizationMemberBean_jRefreshButton_actionAdapter(JTIOrganizationMemberBean adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jRefreshButton_actionPerformed(e);
    }
}

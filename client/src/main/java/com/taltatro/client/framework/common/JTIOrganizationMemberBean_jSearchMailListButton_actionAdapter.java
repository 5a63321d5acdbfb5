/*
 * Routes clicks to jSearchRoleListButton_actionPerformed on the given panel; jbInit registers it
 * on the role button jSearchRoleListButton, so it starts the role search.
 */
package com.taltatro.client.framework.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JTIOrganizationMemberBean_jSearchMailListButton_actionAdapter implements ActionListener {
    JTIOrganizationMemberBean adaptee;

    JTIOrganizationMemberBean_jSearchMailListButton_actionAdapter(JTIOrganizationMemberBean adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jSearchRoleListButton_actionPerformed(e);
    }
}

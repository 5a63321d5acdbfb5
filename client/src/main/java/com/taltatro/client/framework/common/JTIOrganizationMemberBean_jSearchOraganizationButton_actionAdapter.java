/*
 * Routes clicks on the organization button to jSearchOraganizationButton_actionPerformed on the
 * given panel, which reloads departments and filters their list strings by the search text.
 */
package com.taltatro.client.framework.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JTIOrganizationMemberBean_jSearchOraganizationButton_actionAdapter implements ActionListener {
    JTIOrganizationMemberBean adaptee;

    JTIOrganizationMemberBean_jSearchOraganizationButton_actionAdapter(JTIOrganizationMemberBean adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jSearchOraganizationButton_actionPerformed(e);
    }
}

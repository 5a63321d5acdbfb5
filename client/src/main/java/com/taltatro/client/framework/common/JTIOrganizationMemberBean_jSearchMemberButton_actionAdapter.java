/*
 * Routes clicks on the member button to jSearchMemberButton_actionPerformed on the given panel,
 * which reloads users and filters them by the search text.
 */
package com.taltatro.client.framework.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JTIOrganizationMemberBean_jSearchMemberButton_actionAdapter implements ActionListener {
    JTIOrganizationMemberBean adaptee;

    JTIOrganizationMemberBean_jSearchMemberButton_actionAdapter(JTIOrganizationMemberBean adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jSearchMemberButton_actionPerformed(e);
    }
}

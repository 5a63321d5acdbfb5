/*
 * Routes clicks on the mail list button to jMailListButton_actionPerformed on the panel passed in;
 * jbInit creates one and registers it on that button.
 */
package com.taltatro.client.framework.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JTIOrganizationMemberBean_jMailListButton_actionAdapter implements ActionListener {
    JTIOrganizationMemberBean adaptee;

    JTIOrganizationMemberBean_jMailListButton_actionAdapter(JTIOrganizationMemberBean adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jMailListButton_actionPerformed(e);
    }
}

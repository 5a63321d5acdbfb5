/*
 * Declares no members, so it behaves exactly like UserNameInTableCellRenderer under its own class
 * name.
 */
package com.taltatro.client.uif.engine.client.tableArea.ccdpImpl;

import com.taltatro.client.uif.engine.client.renderer.UserNameInTableCellRenderer;

public class StaffMessageCustomDefine extends UserNameInTableCellRenderer  {

}

/*
 * A tree node that, besides the name and object passed to its base class, can carry a business
 * object and a link object set after construction. Both references may stay null, so callers of
 * the getters must handle null.
 */
package com.taltatro.client.uif.engine.client.tree;

import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;

/**
 * 树节点，可携带业务对象和链接对象
 */
public class TreeNode extends VCIBaseTreeNode {
  private static final long serialVersionUID = 2725598962432655532L;

  private BusinessObject businessObject = null;

  /**
   * Starts as true and is only stored and returned here.
   */
  private boolean isToBO = true;
  private LinkObject linkObject = null;

  public TreeNode(String nodeName, Object obj){
    super(nodeName, obj);
  }

  public BusinessObject getBusinessObject() {
    return this.businessObject;
  }

  public void setBusinessObject(BusinessObject businessObject) {
    this.businessObject = businessObject;
  }

  public LinkObject getLinkObject() {
    return this.linkObject;
  }

  public void setLinkObject(LinkObject linkObject) {
    this.linkObject = linkObject;
  }

  public boolean isToBO() {
    return this.isToBO;
  }

  public void setToBO(boolean isToBO) {
    this.isToBO = isToBO;
  }
}

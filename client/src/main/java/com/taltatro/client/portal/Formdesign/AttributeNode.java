/*
 * An immutable holder that pairs a tree node's display name with its AttributeDef and a flag
 * marking it as a system attribute. DragTree stores it as a node's object and picks each leaf's
 * icon from that flag.
 */
package com.taltatro.client.portal.Formdesign;

import com.taltatro.corba.omd.atm.AttributeDef;

import java.io.Serializable;

class AttributeNode
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String _name = "";
  private AttributeDef _aItem;
  private boolean _isSys = false;
  
  public AttributeNode(String name, AttributeDef item, boolean isSys)
  {
    this._name = name;
    this._aItem = item;
    this._isSys = isSys;
  }
  
  public String getName()
  {
    return this._name;
  }
  
  public AttributeDef getAttrItem()
  {
    return this._aItem;
  }
  
  public boolean isSys()
  {
    return this._isSys;
  }
}

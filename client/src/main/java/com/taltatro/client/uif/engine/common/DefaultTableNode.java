package com.taltatro.client.uif.engine.common;

/**
 * 默认表格节点
 */
public class DefaultTableNode extends AbstractDataNode{
    
    
  
}

package com.taltatro.client.uif.engine.common.api;

import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.List;

/**
 * 树表的根节点数据提供者，实现类需要有公共的无参构造函数
 */
public interface TreeTableRootDataProvider {

	/**
	 * 取得树表的根节点数据
	 * @param sourceData 树表所在界面的源数据
	 * @return 根节点数据
	 */
	List<IDataNode> getRootDatas(IDataNode sourceData);
}

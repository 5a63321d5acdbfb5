package com.taltatro.client.uif.engine.common;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects link objects for building a tree, each kept once in insertion order (by equals), and
 * maps each link's oid to its "to" business object. Calling setData again for the same link keeps
 * one list entry but replaces the mapped object. A null link is ignored, while a null toBO is
 * stored.
 */
public class ClientLOAndBOData{
	
	//LO
	private	List<ClientLinkObject> loList = new ArrayList<ClientLinkObject>();
	
	//toLO和对应toBO的MAP
	private Map<String, ClientBusinessObject> toBoMap = new HashMap<String, ClientBusinessObject>();
	
	/**
	 * 设置用于直接生成Tree的数据
	 * @param clo
	 * @param toBO
	 */
	public void setData(ClientLinkObject clo, ClientBusinessObject toBO) {
		if(clo == null){
			return;
		}
		if(loList.contains(clo) == false){
			loList.add(clo);
		}
		toBoMap.put(clo.getLinkObject().oid, toBO);
	}
	
	/**
	 * 获取作为直接生成Tree的数据
	 */
	public List<ClientLinkObject> getLoDatas() {
		return loList;
	}

	
	/**
	 * 根据LOId获取对应的toBO
	 * @param linkOid
	 * @return
	 */
	public ClientBusinessObject getBOData(String linkOid) {
		return toBoMap.get(linkOid);
	}

}

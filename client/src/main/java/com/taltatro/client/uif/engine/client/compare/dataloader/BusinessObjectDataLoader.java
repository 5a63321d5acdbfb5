/*
 * Loads one root business object and the objects linked to it through one link type, then indexes
 * them so a comparison tree can be built from string keys. loading must run first, because it
 * fills the oid-keyed and key-keyed object maps and groups links by their parent's key; every
 * other method only reads those maps. The direction flag picks the parent end of each link: when
 * true the from end is the parent and the to end is the child, and when false the reverse.
 */
package com.taltatro.client.uif.engine.client.compare.dataloader;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObject;
import com.taltatro.client.uif.engine.client.compare.exception.InitializationException;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.query.data.BOAndLO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商务对象、链接数据加载类。
 * <p></p>
 * 根节点对象通过oid加载，子节点通过构造时候传递的linktype、btm类型等进行加载。
 * @see com.taltatro.client.bof.ClientBusinessObject
 * @see com.taltatro.client.bof.ClientLinkObject
 * @see com.taltatro.client.common.oq.OQTool
 * @see com.taltatro.client.uif.actions.client.UIFUtils#queryBusinessObject(String, String, boolean)
 */
public class BusinessObjectDataLoader implements DataLoader<ClientBusinessObject, ClientLinkObject> {

	private String rootOid;
	private String linkType;
	private String btmName;
	private boolean direction;
	private int version;
	/**
	 * Extra query conditions merged over the source-oid condition; may be null.
	 */
	private Map<String, String> conditions = null;
	private Map<String, List<ClientLinkObject>> cloMap = new HashMap<String, List<ClientLinkObject>>();
	/**
	 * Objects by oid, root included; link ends resolve through this map.
	 */
	private Map<String, ClientBusinessObject> cboMap = new HashMap<String, ClientBusinessObject>();
	/**
	 * Links grouped by their parent's key from getKey; the map behind getLinksByParent,
	 * getChildren and getChildLink.
	 */
	private Map<String, List<ClientLinkObject>> cloKeyMap = new HashMap<String, List<ClientLinkObject>>();
	private Map<String, ClientBusinessObject> cboKeyMap = new HashMap<String, ClientBusinessObject>();
	
	public BusinessObjectDataLoader(String rootOid, String linkType, String btmName, boolean direction, int version, Map<String, String> conditions) {
		this.rootOid = rootOid;
		this.linkType = linkType;
		this.btmName = btmName;
		this.direction = direction;
		this.version = version;
		this.conditions = conditions;
	}
	
	@Override
	public void loading() {
		try{
			BOAndLO[] blos = queryLOAddBO(linkType, btmName, rootOid, direction, -1, version);
			ClientBusinessObject root = UIFUtils.queryBusinessObject(rootOid, btmName, true);
			// The root enters both object maps before any link is indexed, so links whose parent
			// end is the root resolve to its key.
			cboMap.put(rootOid, root);
			cboKeyMap.put(getKey(root), root);
			if(blos != null && blos.length > 0) {
				for (BOAndLO blo : blos) {
					// An object reached by several links is wrapped once per link, and the map
					// keeps the last wrap for each oid.
					ClientBusinessObject cbo = new ClientBusinessObject();
					cbo.setBusinessObject(blo.bo);
					cboMap.put(blo.bo.oid, cbo);
					cboKeyMap.put(getKey(cbo), cbo);
					ClientLinkObject clo = new ClientLinkObject();
					clo.setLinkObject(blo.lo);
					putData(cloMap, clo);
				}
				// 所有对象加载完成后再按父节点key归类链接
				for (BOAndLO blo : blos) {
					// getKey on a link looks up its parent in cboMap, so this pass needs the first
					// one finished; a parent absent from the map gives the key "".
					ClientLinkObject clo = new ClientLinkObject();
					clo.setLinkObject(blo.lo);
					putKeyMapData(cloKeyMap, clo);
				}
			}
		} catch(Exception e) {
			// Every failure, including one from the query service, becomes an
			// InitializationException carrying the cause's message.
			e.printStackTrace();
			throw new InitializationException("数据加载器初始化异常，加载数据失败！" + e.getMessage());
		}
	}

	/**
	 * Groups links by their parent end, which is the from oid when direction is true and the to
	 * oid otherwise; the list for a key is created on its first link.
	 */
	private void putData(Map<String, List<ClientLinkObject>> map, ClientLinkObject clo) {
		
		String key = "";
		if(direction) {
			key = clo.getFromOid();
		} else {
			key = clo.getToOid();
		}
		if(map.containsKey(key)){
			List<ClientLinkObject> cloList = map.get(key);
			cloList.add(clo);
			map.put(key, cloList);
		} else {
			List<ClientLinkObject> cloList = new ArrayList<ClientLinkObject>();
			cloList.add(clo);
			map.put(key, cloList);
		}
	}
	
	private void putKeyMapData(Map<String, List<ClientLinkObject>> map, ClientLinkObject clo) {
		String key = getKey(clo);
		if(map.containsKey(key)){
			List<ClientLinkObject> cloList = map.get(key);
			cloList.add(clo);
			map.put(key, cloList);
		} else {
			List<ClientLinkObject> cloList = new ArrayList<ClientLinkObject>();
			cloList.add(clo);
			map.put(key, cloList);
		}
	}
	
	@Override
	public Map<String, ClientBusinessObject> getRoots() {
		
		Map<String, ClientBusinessObject> roots = new HashMap<String, ClientBusinessObject>();
		// Before loading has run the root is absent, which gives one entry with key "" and a null
		// value.
		roots.put(getKey(cboMap.get(rootOid)), cboMap.get(rootOid));
		return roots;
	}

	@Override
	public String getKey(Object object) {
		
		if(object instanceof ClientBusinessObject) {
			return ((ClientBusinessObject)object).getNameoid();
		} else if(object instanceof ClientLinkObject){
			String fromOid = "";
			if(direction) {
				fromOid = ((ClientLinkObject)object).getFromOid();
			} else {
				fromOid = ((ClientLinkObject)object).getToOid();
			}
			ClientBusinessObject cbo = cboMap.get(fromOid);
			return getKey(cbo);
		} else { 
			return "";
		}
	}

	@Override
	public List<ClientLinkObject> getLinksByParent(String parentKey,
			TreeNodeObject parent) {
		
		// Returns null, not an empty list, when the parent has no links; the node argument is
		// unused.
		return cloKeyMap.get(parentKey);
	}

	@Override
	public String getChildKeyByLink(ClientLinkObject link) {
		
		// The child is the link end opposite the parent.
		String oid = "";
		if(direction) {
			oid = link.getToOid();
		} else {
			oid = link.getFromOid();
		}
		return getKey(cboMap.get(oid));
	}
	
	@Override
	public Map<String, ClientBusinessObject> getChildren(String parentKey,
			TreeNodeObject parent) {
		
		// Children missing from cboMap are skipped, and of two children with the same key only the
		// later one stays. The result is never null.
		Map<String, ClientBusinessObject> result = new HashMap<String, ClientBusinessObject>();
		List<ClientLinkObject> cloList = cloKeyMap.get(parentKey);
		if(cloList != null && !cloList.isEmpty()) {
			for (ClientLinkObject clo : cloList) {
				String key = "";
				if(direction) {
					key = clo.getToOid();
				} else {
					key = clo.getFromOid();
				}
				if(cboMap.containsKey(key)){
					result.put(getKey(cboMap.get(key)), cboMap.get(key));
				}
			}
			return result;
		} else {
			return result;
		}
	}

	@Override
	public ClientLinkObject getChildLink(String parentKey,TreeNodeObject parent, ClientBusinessObject object) {
		
		// Returns the first link under the parent whose child end matches the object's oid, or
		// null if there is none.
		if(object == null) {
			return null;
		}
		
		List<ClientLinkObject> cloList = cloKeyMap.get(parentKey);
		if(cloList != null && !cloList.isEmpty()) {
			for (ClientLinkObject clo : cloList) {
				if(direction) {
					if(clo.getToOid().equals(object.getOid())) {
						return clo;
					}
				} else {
					if(clo.getFromOid().equals(object.getOid())) {
						return clo;
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	@Override
	public ClientBusinessObject getObject(String key) {
		return cboKeyMap.get(key);
	}
	/**
	 * Queries links of the given type from srcOid, either in the "positive" direction with an
	 * f_oid condition or the "opposite" direction with t_oid, selecting all clauses. It sends the
	 * template as XML to the query service, and the result may be null or empty.
	 */
	private BOAndLO[] queryLOAddBO(String linkType, String btmName, String srcOid, boolean direction, int level, int version) throws Exception {
		QueryTemplate qt = null;
            qt = new QueryTemplate();
            qt.setId("ltQuery");
            qt.setLinkType(linkType);
            qt.setType("link");
            qt.setBtmType(btmName);
            qt.setRightFlag(false);
            List<String> clauseList = new ArrayList<String>();
            clauseList.add("*");
            qt.setClauseList(clauseList);
            qt.setVersion(version); 
            Map<String, String> conditions = new HashMap<String, String>();
            if(direction) {
            	qt.setDirection("positive");
            	conditions.put("f_oid", srcOid);
            } else {
            	qt.setDirection("opposite");
            	conditions.put("t_oid", srcOid);
            }
            // These are merged last, so an f_oid or t_oid entry here replaces the source oid set
            // above.
            if(this.conditions != null) {
            	conditions.putAll(this.conditions);
            }
			Condition cond = OQTool.getCondition(conditions);
            qt.setCondition(cond);
            qt.setLevel(level);
            BOAndLO[] loaddbo = null;
            loaddbo = QTClient.getService().getBOAndLOS(qt.getId(), OQTool.qtTOXMl(qt).asXML(), "");
            
            return loaddbo;
    }

}

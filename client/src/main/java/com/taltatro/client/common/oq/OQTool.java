/*
 * Converts query templates between object form and dom4j XML, and builds, checks, rewrites and
 * merges their condition trees. A condition is a map of items keyed by ids of the form "ci<n>",
 * where each item is either a leaf (clause, operator, and a plain value or a nested template) or
 * an inner node joining two other ids with "and"/"or", and the root name points into that map. On
 * write, templates referenced from leaves become sibling QueryTemplate elements under one root; on
 * read they are linked back by id. The builders parse user strings with operator prefixes and
 * \AND/\OR separators, turning dotted attribute paths into nested "in" templates through metadata
 * lookups, and getClauseAndValue walks those chains back into dotted paths. Small helpers also map
 * a Swing tree to and from XML and flatten KV result arrays.
 */
package com.taltatro.client.common.oq;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.common.qt.object.ChildrenInfo;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.query.data.KV;
import com.taltatro.omd.objects.OtherInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class OQTool {

	public static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Shared by every caller in the process; getRefQT takes the next value for each generated id,
	 * so the first id ends in 1.
	 */
	private static final AtomicInteger refQTSeq = new AtomicInteger();

	/**
	 * Appends qt as a new QueryTemplate element under rootNode and returns rootNode, not the new
	 * element. Referenced templates are written through recursive calls on the same rootNode, so
	 * they land as later siblings of qt and are named only by id inside the value element.
	 * getQTByDoc relies on that layout.
	 */
	public static Element addDoc(Element rootNode, QueryTemplate qt) {
		Element qtNode = rootNode.addElement("QueryTemplate");
		qtNode.addAttribute("id", qt.getId());
		qtNode.addAttribute("type", qt.getType());
		List<String> clauseList = qt.getClauseList();
		// Joins the clauses with commas and no spaces. For example, ["OID","name"] becomes
		// "OID,name", which getQTByDoc splits back on ",".
		String claValue = "";
		for (int i = 0; i < clauseList.size(); i++) {
			claValue += clauseList.get(i);
			if (i < clauseList.size() - 1) {
				claValue += ",";
			}
		}
		Element claListNode = qtNode.addElement("clauseList");
		claListNode.setText(claValue);
		String linkType = qt.getLinkType();
		Element ltNode = qtNode.addElement("linkType");
		// The linkType and btmType elements are always written, and they stay empty when the value
		// is null; the reader then turns empty or missing text into "".
		if (linkType != null) {
			ltNode.setText(linkType);
		}
		String btmType = qt.getBtmType();
		Element btmNode = qtNode.addElement("btmType");
		if (btmType != null) {
			btmNode.setText(btmType);
		}
		// queryChildrenFlag is written only for "btm" templates and direction only for "link"
		// ones. This mirrors the reader, which looks at each field only for the matching type.
		if (qt.getType().equals("btm")) {
			boolean queryChildrenFlag = qt.isQueryChildren();
			Element queryChildrenFlagNode = qtNode.addElement("queryChildrenFlag");
			queryChildrenFlagNode.setText(String.valueOf(queryChildrenFlag));
		}
		boolean isQueryIsLeaf = qt.isQueryISLeaf();
		Element queryIsLeafNode = qtNode.addElement("queryISLeaf");
		queryIsLeafNode.setText(String.valueOf(isQueryIsLeaf));
		boolean rightFlag = qt.isRightFlag();
		Element rightFlagNode = qtNode.addElement("rightFlag");
		rightFlagNode.setText(String.valueOf(rightFlag));
		boolean secretFlag = qt.isSecretFlag();
		Element secretFlagNode = qtNode.addElement("secretFlag");
		secretFlagNode.setText(String.valueOf(secretFlag));
		int version = qt.getVersion();
		Element versionNode = qtNode.addElement("version");
		versionNode.setText(String.valueOf(version));
		int levelRec = qt.getLevel();
		Element levelRecNode = qtNode.addElement("levelRec");
		levelRecNode.setText(String.valueOf(levelRec));
		int recReturnMode = qt.getRecReturnMode();
		Element recReturnModeNode = qtNode.addElement("recReturnMode");
		recReturnModeNode.setText(String.valueOf(recReturnMode));
		if (qt.getType().equals("link")) {
			String direction = qt.getDirection();
			Element directionNode = qtNode.addElement("direction");
			directionNode.setText(direction);
		}
		PageInfo pageInfo = qt.getPageInfo();
		if (pageInfo != null) {
			Element pageInfoNode = qtNode.addElement("pageInfo");
			Element pageNONode = pageInfoNode.addElement("pageNO");
			int pageNO = pageInfo.getPageNO();
			pageNONode.setText(String.valueOf(pageNO));
			Element rowCountNode = pageInfoNode.addElement("rowCount");
			int rowCount = pageInfo.getRowCount();
			rowCountNode.setText(String.valueOf(rowCount));
		}
		List<OrderInfo> orderInfoList = qt.getOrderInfoList();
		// An order list that is null or empty writes no orderInfos element, and null entries are
		// skipped. Null field and mode are written as empty text, so the reader still finds all
		// three child elements.
		if (orderInfoList != null && orderInfoList.size() > 0) {
			Element orderInfosNode = qtNode.addElement("orderInfos");
			for (int i = 0; i < orderInfoList.size(); i++) {
				OrderInfo o = orderInfoList.get(i);
				if (o != null) {
					Element orderInfoNode = orderInfosNode.addElement("orderInfo");
					String orderField = o.getOrderField();
					Element orderFieldNode = orderInfoNode.addElement("orderField");
					orderFieldNode.setText(orderField == null ? "" : orderField);
					String orderMode = o.getOrderMode();
					Element orderModeNode = orderInfoNode.addElement("orderMode");
					orderModeNode.setText(orderMode == null ? "" : orderMode);
					int level = o.getLevel();
					Element levelNode = orderInfoNode.addElement("level");
					levelNode.setText(String.valueOf(level));
				}
			}
		}
		Condition condition = qt.getCondition();
		if (condition != null) {
			Element conditionNode = qtNode.addElement("condition");
			// Items are written in the map's key-iteration order. The reader rebuilds a map keyed
			// by id, so that order does not matter.
			conditionNode.addAttribute("rootCIName", condition.getRootCIName());
			Map<String, ConditionItem> ciMap = condition.getCIMap();
			if (ciMap != null) {
				for (Iterator<String> i = ciMap.keySet().iterator(); i.hasNext();) {
					String ciId = i.next();
					ConditionItem cItem = ciMap.get(ciId);
					Element cItemNode = conditionNode.addElement("conditionItem");
					cItemNode.addAttribute("id", cItem.getId());
					boolean isLeaf = cItem.isLeaf();
					Element leafFlagNode = cItemNode.addElement("leafFlag");
					leafFlagNode.setText(String.valueOf(cItem.isLeaf()));
					if (isLeaf) {
						LeafInfo leafInfo = cItem.getLeafInfo();
						Element leafInfoNode = cItemNode.addElement("leafInfo");
						Element clauseNode = leafInfoNode.addElement("clause");
						clauseNode.setText(leafInfo.getClause());
						Element operatorNode = leafInfoNode.addElement("operator");
						String operator = leafInfo.getOperator();
						// The comparison operators are stored under the names LT, LTE, GT and GTE,
						// and getQTByDoc maps them back. Any other operator, such as "=", "in" or
						// "like", is written unchanged.
						if (operator.equals("<")) {
							operator = "LT";
						} else if (operator.equals("<=")) {
							operator = "LTE";
						} else if (operator.equals(">")) {
							operator = "GT";
						} else if (operator.equals(">=")) {
							operator = "GTE";
						}
						operatorNode.setText(operator);
						LeafValue lDValue = leafInfo.getValue();
						Element valueNode = leafInfoNode.addElement("Value");
						Element ordinaryValueNode = valueNode.addElement("ordinaryValue");
						String ordinaryValue = lDValue.getOrdinaryValue();
						if (ordinaryValue != null) {
							ordinaryValueNode.setText(ordinaryValue);
						}
						// The refQT element is always present. It holds the referenced template's
						// id only when one exists, and in that case the template itself is
						// serialized as a root-level sibling first.
						Element queryTemplateNode = valueNode.addElement("refQT");
						QueryTemplate refQt = lDValue.getQueryTemplate();
						if (refQt != null) {
							addDoc(rootNode, refQt);
							queryTemplateNode.setText(lDValue.getQueryTemplate().getId());
						}
					} else {
						// Inner items store only the ids of their two children and the connector.
						// The children are separate conditionItem elements in the same condition.
						Element childrenInfoNode = cItemNode.addElement("childrenInfo");
						ChildrenInfo cdInfo = cItem.getChildrenInfo();
						Element leftNode = childrenInfoNode.addElement("left");
						leftNode.setText(cdInfo.getLeftCIName());
						Element rightNode = childrenInfoNode.addElement("right");
						rightNode.setText(cdInfo.getRightCIName());
						Element conncectorNode = childrenInfoNode.addElement("connector");
						conncectorNode.setText(cdInfo.getConnector());
					}
				}
			}
		}
		return rootNode;
	}

	/**
	 * Gives the serialized text of a single template together with everything it references,
	 * wrapped in a "Data" root.
	 */
	public static String getQTTextByQT(QueryTemplate qt) {
		return qtTOXMl(qt).asXML();
	}

	/**
	 * Creates a fresh document with the "Data" root that getQTByDoc expects, then fills it through
	 * addDoc.
	 */
	public static Document qtTOXMl(QueryTemplate qt) {
		Document document = DocumentHelper.createDocument();
		Element rootNode = document.addElement("Data");
		addDoc(rootNode, qt);
		return document;
	}

	/**
	 * Parses text produced by getQTTextByQT and rebuilds the template whose id is qtName. A
	 * DocumentException comes from dom4j when the text is not well-formed.
	 */
	public static QueryTemplate getQTByQTText(String qtName, String qtText) throws PLException, DocumentException {
		return getQTByDoc(DocumentHelper.parseText(qtText), qtName);
	}

	/**
	 * Searches the root's QueryTemplate children for the one with id name and fills a new template
	 * from it. If no id matches, the template comes back with no fields set. Referenced templates
	 * are found by calling this method again on the same document with the id stored in refQT.
	 */
	public static QueryTemplate getQTByDoc(Document doc, String name) throws PLException {
		QueryTemplate qt = new QueryTemplate();
		Element rootNode = doc.getRootElement();
		List<Element> qtNodes = rootNode.elements("QueryTemplate");
		for (Iterator<Element> i = qtNodes.iterator(); i.hasNext();) {
			Element qtNode = i.next();
			// Every QueryTemplate element is compared, so if several share an id, later ones
			// overwrite the fields set by earlier ones.
			if (qtNode.attributeValue("id").equals(name)) {
				qt.setId(name);
				String type = qtNode.attributeValue("type");
				// Only the types "btm" and "link" are accepted. A missing or different type aborts
				// the whole read with a PLException.
				if (type == null || (!type.equals("btm") && !type.equals("link"))) {
					throw new PLException("P0010QT-00011", new String[] { "没有正确设置查询模板的类型" });
				}
				qt.setType(type);
				List<String> clauseList = new ArrayList<String>();
				// Empty clause text splits into a list with one empty string, not an empty list.
				String[] clauses = qtNode.elementText("clauseList").split(",");
				for (int k = 0; k < clauses.length; k++) {
					clauseList.add(clauses[k]);
				}
				qt.setClauseList(clauseList);
				String linkType = qtNode.elementText("linkType");
				qt.setLinkType(linkType == null ? "" : linkType);
				String btmType = qtNode.elementText("btmType");
				qt.setBtmType(btmType == null ? "" : btmType);
				if (qt.getType().equals("btm")) {
					String queryChildrenFlag = qtNode.elementText("queryChildrenFlag");
					qt.setQueryChildrenFlag(Boolean.valueOf(queryChildrenFlag));
				}
				String queryIsLeaf = qtNode.elementText("queryISLeaf");
				// Defaults for blank or missing flags: queryISLeaf becomes false, while rightFlag
				// and secretFlag become true. A missing version reads as 0, and a missing levelRec
				// or recReturnMode reads as 1.
				if (queryIsLeaf == null || queryIsLeaf.equals("")) {
					queryIsLeaf = String.valueOf(Boolean.FALSE);
				}
				qt.setQueryISLeaf(Boolean.valueOf(queryIsLeaf));
				String rightFlag = qtNode.elementText("rightFlag");
				if (rightFlag == null || rightFlag.equals("")) {
					rightFlag = String.valueOf(Boolean.TRUE);
				}
				qt.setRightFlag(Boolean.valueOf(rightFlag));
				String secretFlag = qtNode.elementText("secretFlag");
				if (secretFlag == null || secretFlag.equals("")) {
					secretFlag = String.valueOf(Boolean.TRUE);
				}
				qt.setSecretFlag(Boolean.valueOf(secretFlag));
				String versionStr = qtNode.elementText("version");
				int version = Integer.valueOf(versionStr == null ? "0" : versionStr).intValue();
				qt.setVersion(version);
				String levelRecStr = qtNode.elementText("levelRec");
				int levelRec = Integer.valueOf(levelRecStr == null ? "1" : levelRecStr).intValue();
				qt.setLevel(levelRec);
				String recReturnModeStr = qtNode.elementText("recReturnMode");
				int recReturnMode = Integer.valueOf(recReturnModeStr == null ? "1" : recReturnModeStr).intValue();
				qt.setRecReturnMode(recReturnMode);
				if (qt.getType().equals("link")) {
					String direction = qtNode.elementText("direction");
					// A link template whose direction is anything other than "positive" or
					// "opposite" falls back to "positive".
					if (direction != null && (direction.equals("positive") || direction.equals("opposite"))) {
						qt.setDirection(direction);
					} else {
						qt.setDirection("positive");
					}
				}
				Element pageInfoNode = qtNode.element("pageInfo");
				// Page info is kept only when both the pageNO and rowCount children exist. If
				// either text is blank, that field keeps the PageInfo default.
				if (pageInfoNode != null && pageInfoNode.element("pageNO") != null && pageInfoNode.element("rowCount") != null) {
					PageInfo pageInfo = new PageInfo();
					String pageNO = pageInfoNode.element("pageNO").getText();
					String rowCount = pageInfoNode.element("rowCount").getText();
					if (pageNO != null && !pageNO.equals("")) {
						pageInfo.setPageNO(Integer.parseInt(pageNO));
					}
					if (rowCount != null && !rowCount.equals("")) {
						pageInfo.setRowCount(Integer.parseInt(rowCount));
					}
					qt.setPageInfo(pageInfo);
				}
				Element orderInfosNode = qtNode.element("orderInfos");
				if (orderInfosNode != null && orderInfosNode.elements("orderInfo") != null) {
					List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
					List<Element> orderInfoNodes = orderInfosNode.elements("orderInfo");
					Iterator<Element> ite = orderInfoNodes.iterator();
					while (ite.hasNext()) {
						Element orderInfoNode = ite.next();
						// An orderInfo entry missing any of its three child elements is dropped. A
						// blank level leaves the OrderInfo default.
						if (orderInfoNode.element("orderField") != null && orderInfoNode.element("orderMode") != null && orderInfoNode.element("level") != null) {
							OrderInfo obj = new OrderInfo();
							obj.setOrderField(orderInfoNode.elementText("orderField"));
							obj.setOrderMode(orderInfoNode.elementText("orderMode"));
							if (orderInfoNode.elementText("level") != null && !orderInfoNode.elementText("level").equals("")) {
								obj.setLevel(Integer.valueOf(orderInfoNode.elementText("level")));
							}
							orderInfoList.add(obj);
						}
					}
					qt.setOrderInfoList(orderInfoList);
				}
				Element conditionNode = qtNode.element("condition");
				// The condition is read only when its rootCIName attribute is non-empty. The
				// condition is attached to qt before it is filled.
				if (conditionNode != null && !conditionNode.attributeValue("rootCIName").equals("")) {
					Condition condition = new Condition();
					qt.setCondition(condition);
					condition.setRootCIName(conditionNode.attributeValue("rootCIName"));
					HashMap<String, ConditionItem> cIMap = new HashMap<String, ConditionItem>();
					condition.setCIMap(cIMap);
					List<Element> ciNodes = conditionNode.elements("conditionItem");
					Iterator<Element> ite = ciNodes.iterator();
					while (ite.hasNext()) {
						Element ciNode = ite.next();
						ConditionItem conditionItem = new ConditionItem();
						conditionItem.setId(ciNode.attributeValue("id"));
						conditionItem.setLeafFlag(Boolean.valueOf(ciNode.elementText("leafFlag")));
						Element ldNode = ciNode.element("leafInfo");
						// Leaf data is read whenever a leafInfo element with a clause exists, and
						// children data whenever childrenInfo exists, whatever leafFlag says.
						if (ldNode != null && ldNode.element("clause") != null) {
							LeafInfo leafData = new LeafInfo();
							conditionItem.setLeafInfo(leafData);
							leafData.setClause(ldNode.elementText("clause"));
							String operator = ldNode.elementText("operator");
							if (operator.equals("LT")) {
								operator = "<";
							} else if (operator.equals("LTE")) {
								operator = "<=";
							} else if (operator.equals("GT")) {
								operator = ">";
							} else if (operator.equals("GTE")) {
								operator = ">=";
							}
							leafData.setOperator(operator);
							Element valueNode = ldNode.element("Value");
							LeafValue ldValue = new LeafValue();
							leafData.setValue(ldValue);
							ldValue.setOrdinaryValue(valueNode.elementText("ordinaryValue"));
							String qtName = valueNode.elementText("refQT");
							if (qtName != null && !qtName.equals("")) {
								// Recursion resolves the nested template by id from the same
								// document, so a reference to a missing id gives an empty
								// template.
								ldValue.setQueryTemplate(getQTByDoc(doc, qtName));
							}
						}
						Element cdNode = ciNode.element("childrenInfo");
						if (cdNode != null) {
							ChildrenInfo cdData = new ChildrenInfo();
							conditionItem.setChildrenInfo(cdData);
							cdData.setLeftCIName(cdNode.elementText("left"));
							cdData.setRightCIName(cdNode.elementText("right"));
							cdData.setConnector(cdNode.elementText("connector"));
						}
						// Items are keyed by their id attribute, so a repeated id keeps only the
						// last item read.
						cIMap.put(conditionItem.getId(), conditionItem);
					}
				}
			}
		}
		return qt;
	}

	/**
	 * 检查查询模板
	 */
	public static String checkQT(QueryTemplate qt) {
		// Returns "OK", or a message naming the first leaf whose plain value does not parse as its
		// attribute's data type. Items are visited in map iteration order, so with several bad
		// leaves, which one is reported depends on that order. A null template, condition or map
		// counts as valid.
		String ok = "OK";
		if (qt == null) {
			return ok;
		}
		Condition condition = qt.getCondition();
		if (condition == null) {
			return ok;
		}
		Map<String, ConditionItem> ciMap = condition.getCIMap();
		if (ciMap == null) {
			return ok;
		}
		Iterator<String> iterator = ciMap.keySet().iterator();
		while (iterator.hasNext()) {
			String ciName = iterator.next();
			ConditionItem ci = ciMap.get(ciName);
			if (ci.isLeaf()) {
				LeafInfo leafInfo = ci.getLeafInfo();
				String attName = leafInfo.getClause();
				if (attName.contains(".")) {
					// Only the last segment of a dotted clause is looked up. For example,
					// "owner.name" is checked as "name".
					attName = attName.substring(attName.lastIndexOf(".") + 1, attName.length());
				}
				QueryTemplate refQT = leafInfo.getValue().getQueryTemplate();
				String value = leafInfo.getValue().getOrdinaryValue();
				if (value != null) {
					// A value wrapped in "#...#" is a placeholder that replaceQTValues fills in
					// later, so it is not type-checked.
					if (value.startsWith("#") && value.endsWith("#")) {
						continue;
					} else {
						// When the metadata lookup fails, getAbItemDataType falls back to
						// "VTString", which checkDataType accepts.
						String dataType = getAbItemDataType(attName);
						boolean flag = checkDataType(dataType, value);
						if (!flag) {
							return attName + "数据类型应为: " + dataType;
						}
					}
				} else if (refQT != null) {
					// 若为关联查询
					String refResult = checkQT(refQT);
					if (!ok.equals(refResult)) {
						return refResult;
					}
				}
			}
		}
		return ok;
	}

	/**
	 * Writes the tree as a "root" element whose nested "child" elements mirror the node hierarchy,
	 * each holding its node's user object as text. Every user object must be a String, or the cast
	 * fails.
	 */
	public static Document parseTreeToDoc(JTree tree) {
		if (tree == null) {
			return null;
		}
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("root");
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
		root.setText((String) rootNode.getUserObject());
		Enumeration<DefaultMutableTreeNode> children = (Enumeration) rootNode.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode childNode = children.nextElement();
			Element child = root.addElement("child");
			child.setText((String) childNode.getUserObject());
			if (childNode.children().hasMoreElements()) {
				addElement(child, childNode);
			}
		}
		return doc;
	}

	/**
	 * Depth-first copy of node's subtree under element. Children are added in the tree's order,
	 * and recursion happens only for nodes that have children.
	 */
	public static void addElement(Element element, DefaultMutableTreeNode node) {
		Enumeration<DefaultMutableTreeNode> children = (Enumeration) node.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode childNode = children.nextElement();
			Element child = element.addElement("child");
			child.setText((String) childNode.getUserObject());
			if (childNode.children().hasMoreElements()) {
				addElement(child, childNode);
			}
		}
	}

	/**
	 * The inverse of parseTreeToDoc: each element becomes a node labeled with its own trimmed
	 * text. The element names are ignored, so any element nesting produces a matching tree.
	 */
	public static JTree parseDocToTree(Document doc) {
		if (doc == null) {
			return null;
		}
		Element root = doc.getRootElement();
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root.getText().trim());
		JTree tree = new JTree(rootNode);
		List<Element> children = root.elements();
		Iterator<Element> i = children.iterator();
		while (i.hasNext()) {
			Element child = i.next();
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child.getText().trim());
			rootNode.add(childNode);
			if (child.elements().size() > 0) {
				addDefaultMutableTreeNode(childNode, child);
			}
		}
		return tree;
	}

	/**
	 * Recursively adds a node for each child element, in document order, under node.
	 */
	public static void addDefaultMutableTreeNode(DefaultMutableTreeNode node, Element element) {
		List<Element> children = element.elements();
		Iterator<Element> i = children.iterator();
		while (i.hasNext()) {
			Element child = i.next();
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child.getText().trim());
			node.add(childNode);
			if (child.elements().size() > 0) {
				addDefaultMutableTreeNode(childNode, child);
			}
		}
	}

	/**
	 * Fills in user values in place and returns the same template. For each leaf, there are three
	 * cases: a blank value recurses into the nested template; a value that is itself a map key is
	 * swapped for that key's mapped value; otherwise every "#key#" is replaced inside the text.
	 * Inner items and non-matching values are left untouched. A null qt or map returns qt
	 * unchanged.
	 */
	public static QueryTemplate replaceQTValues(QueryTemplate qt, Map<String, String> map) throws PLException {
		try {
			if ((qt != null) && (map != null)) {
				Condition condition = qt.getCondition();
				if (condition == null) {
					return qt;
				}
				Map<String, ConditionItem> ciMap = condition.getCIMap();
				if (ciMap == null) {
					return qt;
				}
				for (Iterator<String> i = ciMap.keySet().iterator(); i.hasNext();) {
					String ciId = i.next();
					ConditionItem ci = ciMap.get(ciId);
					if (!ci.isLeaf())
						continue;
					LeafInfo lInfo = ci.getLeafInfo();
					String value = lInfo.getValue().getOrdinaryValue();
					// 检查节点值是否为空
					if ((value == null) || (value.equals(""))) {
						// A leaf with neither a value nor a nested template passes null here, and
						// the recursive call returns null, which leaves the value unchanged.
						QueryTemplate refQT = lInfo.getValue().getQueryTemplate();
						QueryTemplate refQT_ = replaceQTValues(refQT, map);
						lInfo.getValue().setQueryTemplate(refQT_);
					} else if (map.containsKey(value)) {
						String value_ = map.get(value);
						lInfo.getValue().setOrdinaryValue(value_);
					} else if (value.contains("#")) {
						// Each pass replaces the first "#key#" and all its other occurrences, and
						// keys not in the map become the text "null". For example, "#a#-#b#" with
						// {a=1} becomes "1-#b#" and then "1-null". A lone "#" makes substring
						// throw, which surfaces as the PLException below.
						while (value.contains("#")) {
							int start = value.indexOf('#');
							int end = value.indexOf('#', start + 1);
							String key = value.substring(start + 1, end);
							String val = map.get(key);
							value = value.replace('#' + key + '#', val == null ? "null" : val);
						}
						lInfo.getValue().setOrdinaryValue(value);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PLException("P0010QT-00008", new String[] { e.getMessage() });
		}
		return qt;
	}

	/**
	 * Returns the data type name that the attribute service reports for the last dotted segment of
	 * abName. A null or empty name returns "VTString", and so does a failed lookup, because the
	 * assignment never happens.
	 */
	public static String getAbItemDataType(String abName) {
		String dataType = "VTString";
		if ((abName == null) || (abName.equals(""))) {
			return dataType;
		}
		if (abName.contains(".")) {
			abName = abName.substring(abName.lastIndexOf(".") + 1);
		}
		try {
			dataType = ServiceProvider.getOMDService().getAttributeService().getAttributeDefDataType(abName);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return dataType;
	}

	/**
	 * Builds one condition from attribute-to-input pairs. Each non-blank entry becomes a subtree
	 * through getCIList, and successive subtrees are joined left to right by new "and" parents.
	 * Ids run ci1, ci2 and so on across the whole result, and the last item created is the root.
	 * If every value is null or empty, the method returns null.
	 */
	public static Condition getCondition(Map<String, String> map) {
		Condition cond = new Condition();
		Map<String, ConditionItem> ciMap = new HashMap<String, ConditionItem>();
		// 遍历map,生成ConditionItem
		Iterator<String> ite = map.keySet().iterator();
		List<ConditionItem> list = new ArrayList<ConditionItem>();
		// idFlag is the next free id number. getCIList takes it by value, so it is advanced here
		// by the size of the returned list.
		int idFlag = 1;
		while (ite.hasNext()) {
			String key = ite.next();
			String value = map.get(key);
			if ((value == null) || (value.equals(""))) {
				continue;
			}
			// 获取ConditionItem集合
			List<ConditionItem> list_ = getCIList(key, value, idFlag);
			// Example: {a="1", b="2"} visited in that order. The first pass gives ci1 and idFlag
			// becomes 2. The second pass gives ci2, so idFlag becomes 3, and the parent ci3 joins
			// ci1 and ci2 with "and". The last item of each list is that subtree's root.
			if (list.size() > 0) {
				ConditionItem lCI = list.get(list.size() - 1);
				ConditionItem rCI = list_.get(list_.size() - 1);
				list.addAll(list_);
				idFlag += list_.size();
				ConditionItem pCI = new ConditionItem();
				pCI.setId("ci" + idFlag);
				pCI.setLeafFlag(false);
				pCI.setLeafInfo(null);
				ChildrenInfo cInfo = new ChildrenInfo();
				cInfo.setLeftCIName(lCI.getId());
				cInfo.setConnector("and");
				cInfo.setRightCIName(rCI.getId());
				pCI.setChildrenInfo(cInfo);
				list.add(pCI);
				idFlag++;
			} else {
				list.addAll(list_);
				idFlag += list_.size();
			}
		}
		for (int i = 0; i < list.size(); i++) {
			ConditionItem ci = list.get(i);
			ciMap.put(ci.getId(), ci);
		}
		if (list.size() > 0) {
			ConditionItem rootCI = list.get(list.size() - 1);
			cond.setRootCIName(rootCI.getId());
			cond.setCIMap(ciMap);
			return cond;
		}
		return null;
	}

	/**
	 * Splits value on the literal markers "\AND" and "\OR" into leaves for the same key. Each new
	 * leaf is joined to the previous subtree root, giving a left-deep chain that is evaluated in
	 * input order with no operator precedence. The ids start at idFlag and are consecutive, and
	 * the last item in the returned list is the root.
	 */
	public static List<ConditionItem> getCIList(String key, String value, int idFlag) {
		List<ConditionItem> list = new ArrayList<ConditionItem>();
		String connector = "and";
		while (value.length() > 0) {
			int indexAnd = value.indexOf("\\AND");
			int indexOr = value.indexOf("\\OR");
			ConditionItem ci = new ConditionItem();
			// Each pass cuts off the part before whichever marker comes first. The connector found
			// is remembered and applied when the next leaf is attached.
			if ((indexAnd > 0) || (indexOr > 0)) {
				String nextConnector = "and";
				String value_ = null;
				// 取最近的关键字
				if (((indexAnd > 0) && (indexAnd < indexOr)) || (indexOr < 0)) {
					// 取\AND前的部分
					value_ = value.substring(0, indexAnd);
					nextConnector = "and";
					// 取剩余部分
					value = value.substring(indexAnd + 4);
				} else {
					// 取\OR前的部分
					value_ = value.substring(0, indexOr);
					nextConnector = "or";
					// 取剩余部分
					value = value.substring(indexOr + 3);
				}
				ci = getConditionItem(key, value_, idFlag);
				if (list.size() > 0) {
					// 获取前一个CI
					ConditionItem lCI = list.get(list.size() - 1);
					// 添加新建的条件项
					list.add(ci);
					idFlag++;
					// 创建父节点
					ConditionItem pCI = new ConditionItem();
					pCI.setId("ci" + idFlag);
					pCI.setLeafFlag(false);
					pCI.setLeafInfo(null);
					ChildrenInfo cInfo = new ChildrenInfo();
					cInfo.setLeftCIName(lCI.getId());
					cInfo.setConnector(connector);
					cInfo.setRightCIName(ci.getId());
					pCI.setChildrenInfo(cInfo);
					list.add(pCI);
					idFlag++;
				} else {
					list.add(ci);
					idFlag++;
				}
				// 更新connector
				connector = nextConnector;
			} else {
				// 解析ConditionItem
				ci = getConditionItem(key, value, idFlag);
				if (list.size() > 0) {
					// 获取前一个CI
					ConditionItem lCI = list.get(list.size() - 1);
					// 添加新建的条件项
					list.add(ci);
					idFlag++;
					// 创建父节点
					ConditionItem pCI = new ConditionItem();
					pCI.setId("ci" + idFlag);
					pCI.setLeafFlag(false);
					pCI.setLeafInfo(null);
					ChildrenInfo cInfo = new ChildrenInfo();
					cInfo.setLeftCIName(lCI.getId());
					cInfo.setConnector(connector);
					cInfo.setRightCIName(ci.getId());
					pCI.setChildrenInfo(cInfo);
					list.add(pCI);
					idFlag++;
				} else {
					list.add(ci);
					idFlag++;
				}
				// The last piece has no marker, so clearing value ends the loop after this leaf.
				value = "";
			}
		}
		return list;
	}

	/**
	 * Makes leaf "ci<idFlag>" from one input piece. A leading marker picks the operator and is
	 * stripped from the value; plain text means "=". A dotted key becomes an "in" leaf on the
	 * first segment, whose value is a generated template for the rest of the path, and the parsed
	 * operator and value are pushed down into it.
	 */
	private static ConditionItem getConditionItem(String key, String value, int idFlag) {
		ConditionItem ci = new ConditionItem();
		ci.setId("ci" + idFlag);
		ci.setChildrenInfo(null);
		ci.setLeafFlag(true);
		LeafInfo lInfo = new LeafInfo();
		String operator = null;
		// "\NOTLIKE" is tested before the "*" check, and ">=" or "<=" inside the one-character
		// branches, so the longer prefixes win. For example, ">=5" gives ">=" and "5". A "like"
		// value keeps its asterisks.
		if (value.startsWith("\\NOTLIKE")) {
			operator = "not like";
			value = value.substring(8);
		} else if (value.startsWith("*") || value.endsWith("*")) {
			operator = "like";
		} else if (value.startsWith("!=")) {
			operator = "!=";
			value = value.substring(2);
		} else if (value.startsWith(">")) {
			operator = ">";
			if (value.startsWith(">=")) {
				operator = ">=";
				value = value.substring(2);
			} else {
				value = value.substring(1);
			}
		} else if (value.startsWith("<")) {
			operator = "<";
			if (value.startsWith("<=")) {
				operator = "<=";
				value = value.substring(2);
			} else {
				value = value.substring(1);
			}
		} else if (value.startsWith("\\IN")) {
			operator = "in";
			value = value.substring(3);
		} else if (value.startsWith("\\NOTIN")) {
			operator = "not in";
			value = value.substring(6);
		} else {
			operator = "=";
		}
		lInfo.setOperator(operator);
		// Keys containing "T_OID." or "F_OID." in any case are expected to start with that
		// 6-character prefix, which stays on the leaf's clause.
		if ((key.toUpperCase().contains("T_OID.")) || (key.toUpperCase().contains("F_OID."))) {
			// 判断是否是深层钻取跟对象关联的属性，以改变查询模板的类型
			String clause_ = key.substring(6);
			if (clause_.contains(".")) {
				int fpIndex = clause_.indexOf(".");
				// Example key "t_oid.owner.name". clause_ is "owner.name" and fpIndex is 5, so
				// refAbName becomes "t_oid.owner" and key becomes "name". The leaf's clause is
				// "t_oid.owner", and getRefQT receives "owner" and "name".
				String refAbName = key.substring(0, fpIndex + 6);
				// 去掉左部分和.
				key = key.substring(fpIndex + 6 + 1);
				lInfo.setClause(refAbName);
				refAbName = refAbName.substring(6);
				// The parsed operator is overwritten with "in" on this leaf, but it is still
				// passed to getRefQT for the innermost leaf.
				lInfo.setOperator("in");
				// 取引用属性的查询模板.
				QueryTemplate qt = getRefQT(refAbName, key, operator,value);
				LeafValue lValue = new LeafValue();
				lValue.setQueryTemplate(qt);
				lInfo.setValue(lValue);
			} else {
				lInfo.setClause(key);
				LeafValue lValue = new LeafValue();
				lInfo.setValue(lValue);
				lValue.setOrdinaryValue(value);
			}
		} else {
			// 判断是否是深层钻取的拼写,以改变查询模板的类型
			if (key.contains(".")) {
				int fpIndex = key.indexOf(".");
				String refAbName = key.substring(0, fpIndex);
				// 去掉左部分和.
				key = key.substring(fpIndex + 1);
				lInfo.setClause(refAbName);
				lInfo.setOperator("in");
				// 取引用属性的查询模板.
				QueryTemplate qt = getRefQT(refAbName, key, operator,value);
				LeafValue lValue = new LeafValue();
				lValue.setQueryTemplate(qt);
				lInfo.setValue(lValue);
			} else {
				lInfo.setClause(key);
				LeafValue lValue = new LeafValue();
				lInfo.setValue(lValue);
				lValue.setOrdinaryValue(value);
			}
		}
		ci.setLeafInfo(lInfo);
		return ci;
	}

	/**
	 * Builds a one-leaf template that selects OID from the type referenced by refAbName. The type
	 * comes from the attribute's other info: refFlag 0 gives a "btm" type, 1 a "link" type. A
	 * further "." in clause recurses one level deeper. The id "qt_<ref>_<next>_<n>", where n is a
	 * running number that keeps ids distinct, starts with the prefix getClauseAndValue looks for.
	 * If the lookup throws PLException, a partly filled template is
	 * returned.
	 */
	private static QueryTemplate getRefQT(String refAbName, String clause, String operator, String ordinaryValue) {
		QueryTemplate qt = new QueryTemplate();
		try {
			List<String> clauseList = new ArrayList<String>();
			clauseList.add("OID");
			qt.setClauseList(clauseList);
			
			AttributeDef refAb = ServiceProvider.getOMDService().getAttributeService().getAttributeDefByName(refAbName);
			OtherInfo otherInfo = OtherInfo.getOtherInfoByText(refAb.other);
			// A refFlag other than 0 or 1 leaves the template's type unset.
			int refFlag = otherInfo.getRefFlag();
			String type = otherInfo.getRefTypeName();
			if (refFlag == 0) {
				qt.setType("btm");
				qt.setBtmType(type);
			} else if (refFlag == 1) {
				qt.setType("link");
				qt.setLinkType(type);
			}
			Condition condition = new Condition();
			qt.setCondition(condition);
			condition.setRootCIName("ci1");
			HashMap<String, ConditionItem> ciMap = new HashMap<String,ConditionItem>();
			condition.setCIMap(ciMap);
			ConditionItem ci = new ConditionItem();
			ci.setId("ci1");
			ciMap.put(ci.getId(), ci);
			ci.setLeafFlag(true);
			LeafInfo leafInfo = new LeafInfo();
			// The recursive call runs before this template's id is set, so an inner template
			// always receives a lower sequence number than the one that contains it.
			if (clause.contains(".")) {
				int fpIndex = clause.indexOf(".");
				String refAbName_ = clause.substring(0, fpIndex);
				// 去掉左部分和.
				clause = clause.substring(fpIndex + 1);
				leafInfo.setClause(refAbName_);
				leafInfo.setOperator("in");
				QueryTemplate qt_ = getRefQT(refAbName_, clause, operator,ordinaryValue);
				LeafValue lValue = new LeafValue();
				lValue.setQueryTemplate(qt_);
				leafInfo.setValue(lValue);
				qt.setId("qt_" + refAbName + "_" + refAbName_ + "_" + refQTSeq.incrementAndGet());
			} else {
				leafInfo.setClause(clause);
				leafInfo.setOperator(operator);
				LeafValue lValue = new LeafValue();
				lValue.setOrdinaryValue(ordinaryValue);
				leafInfo.setValue(lValue);
				qt.setId("qt_" + refAbName + "_" + clause + "_" + refQTSeq.incrementAndGet());
			}
			ci.setLeafInfo(leafInfo);
			condition.setCIMap(ciMap);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return qt;
	}

	// 关联查询条件的生成
	public static Condition getConditionForLink(String direction, String oid, String btmType, Map<String, String> map) {
		// Builds a fixed three-item condition with root ci3 = ci1 and ci2. ci1 matches the given
		// oid on "f_oid" for "positive" or on "t_oid" for "opposite". ci2 is an "in" leaf whose
		// template of btmType carries the condition built from map. Any other direction returns a
		// condition whose root name "ci3" has no item, since the map stays empty.
		Condition cond = new Condition();
		cond.setRootCIName("ci3");
		Map<String, ConditionItem> ciMap = new HashMap<String,ConditionItem>();
		if (direction.equals("positive")) {
			ConditionItem ci1 = new ConditionItem();
			ci1.setId("ci1");
			ci1.setChildrenInfo(null);
			ci1.setLeafFlag(true);
			LeafInfo lInfo = new LeafInfo();
			lInfo.setClause("f_oid");
			lInfo.setOperator("=");
			LeafValue lValue = new LeafValue();
			lValue.setOrdinaryValue(oid);
			lInfo.setValue(lValue);
			ci1.setLeafInfo(lInfo);
			ciMap.put(ci1.getId(), ci1);

			ConditionItem ci2 = new ConditionItem();
			ci2.setId("ci2");
			ci2.setChildrenInfo(null);
			ci2.setLeafFlag(true);
			LeafInfo lInfo2 = new LeafInfo();
			lInfo2.setClause("t_nameOId");
			lInfo2.setOperator("in");
			LeafValue lValue2 = new LeafValue();
			QueryTemplate refQT = new QueryTemplate();
			lValue2.setQueryTemplate(refQT);
			refQT.setId("refQT");
			refQT.setBtmType(btmType);
			refQT.setType("btm");

			// In the positive direction, the sub-template selects "nameOId" to match the
			// "t_nameOId" clause. In the opposite direction, it selects "oid" to match "f_oid".
			List<String> list = new ArrayList<String>();
			list.add("nameOId");
			refQT.setClauseList(list);

			// getCondition returns null when every map value is blank, and in that case the
			// sub-template has no condition.
			Condition cond2 = getCondition(map);
			refQT.setCondition(cond2);

			lInfo2.setValue(lValue2);
			ci2.setLeafInfo(lInfo2);
			ciMap.put(ci2.getId(), ci2);

			ConditionItem ci3 = new ConditionItem();
			ci3.setId("ci3");
			ci3.setLeafFlag(false);
			ci3.setLeafInfo(null);
			ChildrenInfo cInfo = new ChildrenInfo();
			ci3.setChildrenInfo(cInfo);
			cInfo.setLeftCIName(ci1.getId());
			cInfo.setConnector("and");
			cInfo.setRightCIName(ci2.getId());
			ciMap.put(ci3.getId(), ci3);
		} else if (direction.equals("opposite")) {
			ConditionItem ci1 = new ConditionItem();
			ci1.setId("ci1");
			ci1.setChildrenInfo(null);
			ci1.setLeafFlag(true);
			LeafInfo lInfo = new LeafInfo();
			lInfo.setClause("t_oid");
			lInfo.setOperator("=");
			LeafValue lValue = new LeafValue();
			lValue.setOrdinaryValue(oid);
			lInfo.setValue(lValue);
			ci1.setLeafInfo(lInfo);
			ciMap.put(ci1.getId(), ci1);

			ConditionItem ci2 = new ConditionItem();
			ci2.setId("ci2");
			ci2.setChildrenInfo(null);
			ci2.setLeafFlag(true);
			LeafInfo lInfo2 = new LeafInfo();
			lInfo2.setClause("f_oid");
			lInfo2.setOperator("in");
			LeafValue lValue2 = new LeafValue();
			QueryTemplate refQT = new QueryTemplate();
			lValue2.setQueryTemplate(refQT);
			refQT.setId("refQT");
			refQT.setBtmType(btmType);
			refQT.setType("btm");

			List<String> list = new ArrayList<String>();
			list.add("oid");
			refQT.setClauseList(list);

			Condition cond2 = getCondition(map);
			refQT.setCondition(cond2);

			lInfo2.setValue(lValue2);
			ci2.setLeafInfo(lInfo2);
			ciMap.put(ci2.getId(), ci2);

			ConditionItem ci3 = new ConditionItem();
			ci3.setId("ci3");
			ci3.setLeafFlag(false);
			ci3.setLeafInfo(null);
			ChildrenInfo cInfo = new ChildrenInfo();
			ci3.setChildrenInfo(cInfo);
			cInfo.setLeftCIName(ci1.getId());
			cInfo.setConnector("and");
			cInfo.setRightCIName(ci2.getId());
			ciMap.put(ci3.getId(), ci3);
		}
		cond.setCIMap(ciMap);
		return cond;
	}

	/**
	 * Joins two conditions under a new root with connector "and" or "or", in any case. Any other
	 * connector, or null, returns null. If one side is null or empty, the other side is returned
	 * as is. The merge writes con2's items, renumbered, into con1's own map, so con1 and the items
	 * of con2 are changed in place and share state with the result.
	 */
	public static Condition mergeCondition(Condition con1, Condition con2, String connector) {
		if (connector == null) {
			return null;
		} else if (!connector.equalsIgnoreCase("and") && !connector.equalsIgnoreCase("or")) {
			return null;
		}
		if ((con1 == null) || (con1.getCIMap() == null) || (con1.getCIMap().keySet().size() == 0)) {
			return con2;
		}
		if ((con2 == null) || (con2.getCIMap() == null) || (con2.getCIMap().keySet().size() == 0)) {
			return con1;
		}
		// 合并后的条件
		Condition con = new Condition();
		// 获取con1的ciMap
		Map<String, ConditionItem> ciMap = con1.getCIMap();
		// Every id in both conditions must read "ci<number>". con1's ids are assumed to be ci1
		// through ci<size>, so the shifted con2 ids do not collide with them.
		int size = ciMap.keySet().size();
		// 获取con2的ciMap
		Map<String, ConditionItem> ciMap2 = con2.getCIMap();
		// 整理con2
		for (Iterator<String> i = ciMap2.keySet().iterator(); i.hasNext();) {
			String ciId = i.next();
			ConditionItem ci = ciMap2.get(ciId);
			// Example: con1 holds ci1 to ci3 (size 3) and con2 holds ci1 to ci3 with root ci3. The
			// con2 items become ci4 to ci6, the map now holds 6, and the new root is ci7 = con1's
			// root plus the connector plus ci6.
			int id = Integer.valueOf(ciId.substring(2)).intValue() + size;
			ci.setId("ci" + id);
			if (!ci.isLeaf()) {
				ChildrenInfo cInfo = ci.getChildrenInfo();
				// 添加左节点id
				String lCI = cInfo.getLeftCIName();
				id = Integer.valueOf(lCI.substring(2)).intValue() + size;
				cInfo.setLeftCIName("ci" + id);
				// 添加右节点id
				String rCI = cInfo.getRightCIName();
				id = Integer.valueOf(rCI.substring(2)).intValue() + size;
				cInfo.setRightCIName("ci" + id);
			}
			ciMap.put(ci.getId(), ci);
		}
		ConditionItem rootCI = new ConditionItem();
		rootCI.setId("ci" + (ciMap.keySet().size() + 1));
		rootCI.setLeafFlag(false);
		ChildrenInfo cInfo = new ChildrenInfo();
		// 添加左节点id
		cInfo.setLeftCIName(con1.getRootCIName());
		// 添加右节点id
		String rightCI = con2.getRootCIName();
		// con2's root id is shifted by the same offset, which matches the renumbering done in the
		// loop above.
		int id = Integer.valueOf(rightCI.substring(2)).intValue() + size;
		cInfo.setRightCIName("ci" + id);
		// 设置连接符
		cInfo.setConnector(connector);
		rootCI.setChildrenInfo(cInfo);
		ciMap.put(rootCI.getId(), rootCI);
		con.setCIMap(ciMap);
		con.setRootCIName(rootCI.getId());
		return con;
	}

	/**
	 * 给条件中所有叶子节点的子句加上前缀
	 */
	public static Condition conditionWrapper(Condition con,String prefix){
		// The change is made in place on every leaf, so calling this twice adds the prefix twice.
		// Inner items are untouched.
		Map<String, ConditionItem> ciMap = con.getCIMap();
		for (Iterator<String> i = ciMap.keySet().iterator(); i.hasNext();) {
			String ciId = i.next();
			ConditionItem ci = ciMap.get(ciId);
			if(ci.isLeaf()){
				LeafInfo lInfo = ci.getLeafInfo();
				String clause = prefix+lInfo.getClause();
				lInfo.setClause(clause);
			}
		}
		return con;
	}
	/**
	 * A null list gives an empty list. Each element is copied through OrderInfo.clone, so later
	 * edits to the copies leave the original entries alone.
	 */
	public static List<OrderInfo> cloneOrderInfoList(List<OrderInfo> list) {
		List<OrderInfo> clone = new ArrayList<OrderInfo>();
		if (list == null) {
			return clone;
		}
		for (OrderInfo o : list) {
			clone.add((OrderInfo) o.clone());
		}
		return clone;
	}

	/**
	 * Collects the attribute names of every listed type into one set, keeping the order in which
	 * each name is first seen and dropping duplicates. Any failure stops the loop, and the names
	 * gathered so far are returned.
	 */
	private static Set<String> getUserAttrNameSet(String[] btNames) {
		Set<String> set = new LinkedHashSet<String>();
		try {
			for (String btName : btNames) {
				String[] abNames = ServiceProvider.getOMDService().getBTMService().getAttributeNames(btName);
				for (String abName : abNames) {
					set.add(abName);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return set;
	}

	/**
	 * Reads "key = value" pairs separated by ";". It returns the text starting two characters
	 * after the first "=" of the first segment that contains type anywhere, and null when no
	 * segment matches. Example: "a = x;b = y" with type "b" returns "y".
	 */
	public static String getOtherValueByType(String other, String type) {
		String[] otherArray = other.split(";");
		for (int i = 0; i < otherArray.length; i++) {
			String otherValue = otherArray[i];
			if (otherValue.contains(type)) {
				return otherValue.substring(otherValue.indexOf("=") + 2, otherValue.length());
			}
		}
		return null;
	}

	/**
	 * @return Map(key:clause;value)
	 */
	public static Map<String, String> getClauseAndValue(LeafInfo leafInfo) {
		// Inverse of the dotted-path expansion in getConditionItem. A plain leaf gives its own
		// clause and value. A leaf with a template gives the value "<template id>;<first selected
		// clause>". When the id starts with "qt_", as getRefQT's ids do, the walk follows each
		// template's root leaf and appends its clause. Example: clause "owner" pointing to a
		// template whose root leaf is "name" yields clause "owner.name".
		Map<String, String> map = new HashMap<String,String>();
		String attName = leafInfo.getClause();
		QueryTemplate refQt = leafInfo.getValue().getQueryTemplate();
		String value = null;
		if (refQt != null) {
			List<String> clauselist = refQt.getClauseList();
			String attr = clauselist.get(0);
			value = refQt.getId() + ";" + attr;
		} else {
			value = leafInfo.getValue().getOrdinaryValue();
		}
		map.put("value", value);
		// The walk stops at a template with no condition or at a leaf that has no nested template.
		if ((refQt != null) && (refQt.getId().startsWith("qt_"))) {
			while (refQt != null) {
				Condition cond = refQt.getCondition();
				if (cond == null) {
					break;
				}
				ConditionItem ci = cond.getCIMap().get(cond.getRootCIName());
				leafInfo = ci.getLeafInfo();
				attName = attName + "." + leafInfo.getClause();
				refQt = leafInfo.getValue().getQueryTemplate();
			}
		}
		map.put("clause", attName);
		return map;
	}

	/**
	 * Turns each row into its own key-to-value map, keeping row order. A key repeated within a row
	 * keeps the last value.
	 */
	public static List<Map<String, String>> parseKVArray2D(KV[][] array2D) {
		List<Map<String, String>> list = new ArrayList<Map<String,String>>(array2D.length);
		for (KV[] row : array2D) {
			Map<String, String> map = new HashMap<String,String>(row.length);
			for (KV kv : row) {
				map.put(kv.key, kv.value);
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * VTInteger, VTLong and VTDouble values pass only if the matching parser accepts them. For
	 * example, "12.5" fails for VTInteger but passes for VTDouble. Type names not tested here are
	 * accepted.
	 */
	private static boolean checkDataType(String vtType, String value) {
		if (vtType.equals("VTString")) {
			try {
				String.valueOf(value);
			} catch (Exception e) {
				return false;
			}
		} else if (vtType.equals("VTInteger")) {
			try {
				Integer.valueOf(value);
			} catch (Exception e) {
				return false;
			}
		} else if (vtType.equals("VTLong")) {
			try {
				Long.valueOf(value);
			} catch (Exception e) {
				return false;
			}
		} else if (vtType.equals("VTDouble")) {
			try {
				Double.valueOf(value);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
}

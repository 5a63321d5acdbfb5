// Stand-in for the platform server: object queries over the stored business objects and links.
// A query template arrives as the XML that the client's OQTool writes (a "Data" root holding
// QueryTemplate elements; a leaf's refQT names another QueryTemplate of the same document). It is
// turned into SQL over platformbtm_<type> / platformlt_<link type> with its values as parameters.
// Plain SQL sent by the client runs unchanged.
package standin;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.query.ObjectQueryService;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.corba.query.data.BtmRefQueryOption;
import com.taltatro.corba.query.data.RefPath;
import com.taltatro.corba.query.data.RefValue;
import com.zeroc.Ice.Current;

public class ObjectQueryServiceImpl {
	private static final String BTM = "platformbtm_";
	private static final String LT = "platformlt_";

	private final Db db;

	public ObjectQueryServiceImpl(Db db) {
		this.db = db;
	}

	// ---------------------------------------------------------------- template queries

	public BusinessObject[] findBTMObjects(String qtId, String qtText, Current current) throws PLException {
		Template qt = btm(parse(qtText, qtId));
		List<BusinessObject> result = new ArrayList<>();
		for (Map<String, Object> row : select(qt, true)) {
			result.add(bo(row, qt.clauses));
		}
		return result.toArray(new BusinessObject[0]);
	}

	/** Like findBTMObjects; each reference option adds "ref.attr" values read from the object the reference names. */
	public ObjectQueryService.FindBTMObjectsV3Result findBTMObjectsV3(String qtId, String qtText, BtmRefQueryOption[] refOptions,
			Current current) throws PLException {
		Template qt = btm(parse(qtText, qtId));
		List<BusinessObject> result = new ArrayList<>();
		for (Map<String, Object> row : select(qt, true)) {
			BusinessObject bo = bo(row, qt.clauses);
			List<AttributeValue> values = new ArrayList<>(List.of(bo.hisAttrValList));
			for (BtmRefQueryOption opt : refOptions) {
				String refOid = str(row.get(opt.refAttrName.toLowerCase()));
				Map<String, Object> ref = refOid.isEmpty() ? null
						: findByOid(refOid, opt.refBtmName == null || opt.refBtmName.isEmpty() ? null : List.of(opt.refBtmName));
				for (String attr : opt.refAttrNames) {
					values.add(new AttributeValue(opt.refAttrName + "." + attr, ref == null ? "" : str(ref.get(attr.toLowerCase()))));
				}
			}
			bo.hisAttrValList = values.toArray(new AttributeValue[0]);
			result.add(bo);
		}
		return new ObjectQueryService.FindBTMObjectsV3Result(result.toArray(new BusinessObject[0]), count(qt));
	}

	public LinkObject[] findLTObjects(String qtId, String qtText, Current current) throws PLException {
		return links(parse(qtText, qtId), "").keySet().toArray(new LinkObject[0]);
	}

	public ObjectQueryService.FindLTObjectsV2Result findLTObjectsV2(String qtId, String qtText, Current current) throws PLException {
		Template qt = parse(qtText, qtId);
		return new ObjectQueryService.FindLTObjectsV2Result(links(qt, "").keySet().toArray(new LinkObject[0]), count(qt));
	}

	/** The number of objects (or links) the template finds, paging left aside. */
	public long findTotalCount(String qtId, String qtText, Current current) throws PLException {
		return count(parse(qtText, qtId));
	}

	/**
	 * The links the template finds, each with the object at its far end (the "to" end for a
	 * positive direction, the "from" end for an opposite one). A non-empty fromOid limits the links
	 * to those whose near end is that object.
	 */
	public BOAndLO[] getBOAndLOS(String qtId, String qtText, String fromOid, Current current) throws PLException {
		Template qt = parse(qtText, qtId);
		List<BOAndLO> result = new ArrayList<>();
		for (Map.Entry<LinkObject, Map<String, Object>> e : links(qt, fromOid == null ? "" : fromOid).entrySet()) {
			Map<String, Object> far = farEnd(qt, e.getValue());
			if (far != null) {
				result.add(new BOAndLO(bo(far, List.of("*")), e.getKey()));
			}
		}
		return result.toArray(new BOAndLO[0]);
	}

	// ---------------------------------------------------------------- reference paths

	/** Paths "var.attr.ref1.ref2.attr" over the given object ids; the first object is sought among all types. */
	public RefPath[] getRefQueryResults(RefPath[] paths, Current current) throws PLException {
		return refResults(paths, null);
	}

	public RefPath[] getRefResults(RefPath[] paths, String toType, Current current) throws PLException {
		return refResults(paths, toType == null || toType.isEmpty() ? null : List.of(toType));
	}

	public RefPath[] getRefTypesResults(RefPath[] paths, String[] toTypes, Current current) throws PLException {
		return refResults(paths, toTypes == null || toTypes.length == 0 ? null : List.of(toTypes));
	}

	/**
	 * The first two parts of a path name the id given; each further part is an attribute of the
	 * object reached so far, and every part but the last names the next object by its id.
	 */
	private RefPath[] refResults(RefPath[] paths, List<String> toTypes) throws PLException {
		RefPath[] result = new RefPath[paths.length];
		for (int i = 0; i < paths.length; i++) {
			String[] parts = paths[i].path.split("\\.");
			RefValue[] in = paths[i].values == null ? new RefValue[0] : paths[i].values;
			RefValue[] out = new RefValue[in.length];
			for (int k = 0; k < in.length; k++) {
				String value = in[k].value;
				List<String> types = toTypes;
				for (int p = 2; p < parts.length && !value.isEmpty(); p++) {
					Map<String, Object> obj = findByOid(value, types);
					value = obj == null ? "" : str(obj.get(parts[p].toLowerCase()));
					types = null;
				}
				out[k] = new RefValue(in[k].row, value);
			}
			result[i] = new RefPath(paths[i].path, out);
		}
		return result;
	}

	// ---------------------------------------------------------------- plain SQL

	public String[][] queryBySqlWithoutKey(String sql, Current current) throws PLException {
		return strings(sql);
	}

	public String[][] queryBySqlAndValuesWithoutKey(String sql, String[] values, Current current) throws PLException {
		return strings(sql, (Object[]) values);
	}

	private String[][] strings(String sql, Object... params) throws PLException {
		List<Map<String, Object>> rows = rows(sql, params);
		String[][] result = new String[rows.size()][];
		for (int i = 0; i < result.length; i++) {
			List<String> cols = new ArrayList<>();
			for (Object v : rows.get(i).values()) {
				cols.add(str(v));
			}
			result[i] = cols.toArray(new String[0]);
		}
		return result;
	}

	// ---------------------------------------------------------------- the template

	/** One QueryTemplate element of the document, with the document for its referenced templates. */
	private static final class Template {
		Element root;
		String id;
		String type;
		String btmType;
		String linkType;
		String direction;
		List<String> clauses = new ArrayList<>();
		int version;
		int level;
		int pageNo;
		int rowCount;
		List<String[]> orders = new ArrayList<>();
		String rootCI;
		Map<String, Element> items = new LinkedHashMap<>();

		boolean isLink() {
			return "link".equals(type);
		}

		String table() {
			return isLink() ? LT + linkType.toLowerCase() : BTM + btmType.toLowerCase();
		}
	}

	private Template parse(String qtText, String qtId) throws PLException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(qtText)));
			root = doc.getDocumentElement();
		} catch (Exception e) {
			throw new PLException("P0010QT-00010", new String[] { "查询模板格式不正确: " + e.getMessage() });
		}
		List<Element> qts = children(root, "QueryTemplate");
		if (qts.isEmpty()) {
			throw new PLException("P0010QT-00010", new String[] { "查询模板格式不正确" });
		}
		Element node = qts.get(0);
		for (Element e : qts) {
			if (e.getAttribute("id").equals(qtId)) {
				node = e;
				break;
			}
		}
		return template(root, node);
	}

	private Template template(Element root, Element node) throws PLException {
		Template qt = new Template();
		qt.root = root;
		qt.id = node.getAttribute("id");
		qt.type = node.getAttribute("type");
		if (!"btm".equals(qt.type) && !"link".equals(qt.type)) {
			throw new PLException("P0010QT-00011", new String[] { "没有正确设置查询模板的类型" });
		}
		qt.btmType = text(node, "btmType");
		qt.linkType = text(node, "linkType");
		String typeName = qt.isLink() ? qt.linkType : qt.btmType;
		if (!typeName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new PLException("P0010QT-00012", new String[] { "查询模板的类型名称不正确: " + typeName });
		}
		qt.direction = "opposite".equals(text(node, "direction")) ? "opposite" : "positive";
		for (String c : text(node, "clauseList").split(",")) {
			if (!c.trim().isEmpty()) {
				qt.clauses.add(c.trim());
			}
		}
		if (qt.clauses.isEmpty()) {
			qt.clauses.add("*");
		}
		qt.version = num(text(node, "version"), 0);
		qt.level = num(text(node, "levelRec"), 1);
		Element page = child(node, "pageInfo");
		if (page != null) {
			qt.pageNo = num(text(page, "pageNO"), 1);
			qt.rowCount = num(text(page, "rowCount"), 0);
		}
		Element orders = child(node, "orderInfos");
		if (orders != null) {
			List<String[]> list = new ArrayList<>();
			for (Element o : children(orders, "orderInfo")) {
				list.add(new String[] { text(o, "orderField"), text(o, "orderMode"), text(o, "level") });
			}
			list.sort((a, b) -> Integer.compare(num(a[2], 0), num(b[2], 0)));
			qt.orders = list;
		}
		Element cond = child(node, "condition");
		if (cond != null && !cond.getAttribute("rootCIName").isEmpty()) {
			qt.rootCI = cond.getAttribute("rootCIName");
			for (Element ci : children(cond, "conditionItem")) {
				qt.items.put(ci.getAttribute("id"), ci);
			}
		}
		return qt;
	}

	private static Template btm(Template qt) throws PLException {
		if (qt.isLink()) {
			throw new PLException("P0010QT-00011", new String[] { "查询模板不是业务类型查询模板" });
		}
		return qt;
	}

	// ---------------------------------------------------------------- SQL from the template

	/** Builds "from <table> <alias> where ..." for the template; false when its table does not exist. */
	private final class Sql {
		final StringBuilder text = new StringBuilder();
		final List<Object> params = new ArrayList<>();
		int aliases;

		boolean from(Template qt, String alias) throws PLException {
			List<String> cols = columns(qt.table());
			if (cols.isEmpty()) {
				return false;
			}
			text.append(" from ").append(qt.table()).append(' ').append(alias);
			text.append(" where 1 = 1");
			if (qt.rootCI != null) {
				text.append(" and ");
				item(qt, qt.rootCI, alias, cols);
			}
			return true;
		}

		void item(Template qt, String id, String alias, List<String> cols) throws PLException {
			Element ci = qt.items.get(id);
			if (ci == null) {
				throw new PLException("P0010QT-00013", new String[] { "查询条件项不存在: " + id });
			}
			Element children = child(ci, "childrenInfo");
			if (!Boolean.parseBoolean(text(ci, "leafFlag")) && children != null) {
				String connector = text(children, "connector").equalsIgnoreCase("or") ? " or " : " and ";
				text.append('(');
				item(qt, text(children, "left"), alias, cols);
				text.append(connector);
				item(qt, text(children, "right"), alias, cols);
				text.append(')');
				return;
			}
			Element leaf = child(ci, "leafInfo");
			if (leaf == null) {
				throw new PLException("P0010QT-00013", new String[] { "查询条件项不完整: " + id });
			}
			String clause = text(leaf, "clause").trim().toLowerCase();
			String op = operator(text(leaf, "operator"));
			Element value = child(leaf, "Value");
			String refId = value == null ? "" : text(value, "refQT");
			String ordinary = value == null ? "" : text(value, "ordinaryValue");
			int dot = clause.indexOf('.');
			if (qt.isLink() && dot > 0 && (clause.startsWith("f_oid.") || clause.startsWith("t_oid."))) {
				endCondition(qt, alias, clause.substring(0, dot), clause.substring(dot + 1), op, ordinary, refId);
				return;
			}
			String col = alias + "." + column(qt, cols, clause);
			compare(col, op, ordinary, refId, qt);
		}

		/** A condition on an attribute of the objects at one end of the links, over the types found at that end. */
		void endCondition(Template qt, String alias, String end, String attr, String op, String ordinary, String refId)
				throws PLException {
			String typeCol = end.startsWith("f") ? "f_btwname" : "t_btwname";
			List<String> parts = new ArrayList<>();
			for (String[] type : strings("select distinct " + typeCol + " from " + qt.table() + " where " + typeCol + " is not null")) {
				String table = BTM + type[0].toLowerCase();
				if (type[0].matches("[A-Za-z0-9_]+") && columns(table).contains(attr)) {
					parts.add(table);
				}
			}
			if (parts.isEmpty()) {
				text.append("1 = 0");
				return;
			}
			text.append('(');
			for (int i = 0; i < parts.size(); i++) {
				String a = "s" + (++aliases);
				text.append(i > 0 ? " or " : "").append(alias).append('.').append(end).append(" in (select ").append(a)
						.append(".oid from ").append(parts.get(i)).append(' ').append(a).append(" where ");
				compare(a + "." + attr, op, ordinary, refId, qt);
				text.append(')');
			}
			text.append(')');
		}

		void compare(String col, String op, String value, String refId, Template qt) throws PLException {
			if (!refId.isEmpty()) {
				Template ref = template(qt.root, refElement(qt.root, refId));
				String a = "s" + (++aliases);
				String refCol = column(ref, columns(ref.table()), ref.clauses.get(0).toLowerCase());
				text.append(col).append(op.equals("not in") ? " not in " : " in ").append("(select ").append(a).append('.')
						.append(refCol);
				int mark = text.length();
				if (!from(ref, a)) {
					text.setLength(mark);
					text.append(" from dual where 1 = 0");
				}
				text.append(')');
				return;
			}
			switch (op) {
			case "=":
				text.append(col).append(" = ?");
				params.add(value);
				break;
			case "!=":
				text.append('(').append(col).append(" <> ? or ").append(col).append(" is null)");
				params.add(value);
				break;
			case "like":
			case "not like":
				text.append(op.equals("like") ? "" : "not ").append("coalesce(").append(col).append(", '') like ?");
				params.add(value.contains("*") || value.contains("%") ? value.replace('*', '%') : "%" + value + "%");
				break;
			case "in":
			case "not in":
				String[] vs = value.split(",");
				text.append(col).append(op.equals("in") ? " in (" : " not in (");
				for (int i = 0; i < vs.length; i++) {
					text.append(i > 0 ? ", ?" : "?");
					params.add(vs[i].trim());
				}
				text.append(')');
				break;
			default:
				if (value.matches("-?[0-9]+(\\.[0-9]+)?")) {
					text.append("cast(case when regexp_like(").append(col).append(", '^-?[0-9]+(\\.[0-9]+)?$') then ").append(col)
							.append(" end as decimal(38, 10)) ").append(op).append(" ?");
					params.add(new BigDecimal(value));
				} else {
					text.append(col).append(' ').append(op).append(" ?");
					params.add(value);
				}
			}
		}
	}

	/** The operator as the client writes it (OQTool stores < > as LT, GT...), in SQL form. */
	private static String operator(String op) throws PLException {
		switch (op.trim()) {
		case "LT":
		case "<":
			return "<";
		case "LTE":
		case "<=":
			return "<=";
		case "GT":
		case ">":
			return ">";
		case "GTE":
		case ">=":
			return ">=";
		case "=":
			return "=";
		case "!=":
		case "<>":
			return "!=";
		case "包含":
		case "like":
			return "like";
		case "not like":
			return "not like";
		case "in":
			return "in";
		case "not in":
			return "not in";
		default:
			throw new PLException("P0010QT-00014", new String[] { "不支持的查询条件操作符: " + op });
		}
	}

	/** The column that a clause names, checked against the table. */
	private static String column(Template qt, List<String> cols, String clause) throws PLException {
		if (!cols.contains(clause)) {
			throw new PLException("P0010QT-00015", new String[] { "类型" + (qt.isLink() ? qt.linkType : qt.btmType) + "没有属性: " + clause });
		}
		return clause;
	}

	private static Element refElement(Element root, String id) throws PLException {
		for (Element e : children(root, "QueryTemplate")) {
			if (e.getAttribute("id").equals(id)) {
				return e;
			}
		}
		throw new PLException("P0010QT-00016", new String[] { "引用的查询模板不存在: " + id });
	}

	/** The rows the template finds, ordered and (when paged) cut to its page. */
	private List<Map<String, Object>> select(Template qt, boolean paged) throws PLException {
		return select(qt, paged, null);
	}

	private List<Map<String, Object>> select(Template qt, boolean paged, String extra, Object... extraParams) throws PLException {
		Sql sql = new Sql();
		if (!sql.from(qt, "t")) {
			return new ArrayList<>();
		}
		if (extra != null) {
			sql.text.append(" and ").append(extra);
			sql.params.addAll(List.of(extraParams));
		}
		List<String> cols = columns(qt.table());
		StringBuilder order = new StringBuilder();
		for (String[] o : qt.orders) {
			String field = o[0].trim().toLowerCase();
			if (cols.contains(field)) {
				order.append(order.length() == 0 ? " order by " : ", ").append("t.").append(field)
						.append("DESC".equalsIgnoreCase(o[1].trim()) ? " desc" : " asc");
			}
		}
		String text = "select t.*" + sql.text + order;
		if (paged && qt.rowCount > 0) {
			text += " offset " + (Math.max(qt.pageNo, 1) - 1) * qt.rowCount + " rows fetch next " + qt.rowCount + " rows only";
		}
		return rows(text, sql.params.toArray());
	}

	private long count(Template qt) throws PLException {
		Sql sql = new Sql();
		if (!sql.from(qt, "t")) {
			return 0;
		}
		return ((Number) rows("select count(*) n" + sql.text, sql.params.toArray()).get(0).get("n")).longValue();
	}

	// ---------------------------------------------------------------- links

	/**
	 * The links of the template (with their rows), near end limited to fromOid when given. A level
	 * other than 1 follows the links on from the far ends found, to that depth (-1: to the end).
	 */
	private Map<LinkObject, Map<String, Object>> links(Template qt, String fromOid) throws PLException {
		if (!qt.isLink()) {
			throw new PLException("P0010QT-00011", new String[] { "查询模板不是链接类型查询模板" });
		}
		boolean positive = "positive".equals(qt.direction);
		String near = positive ? "t.f_oid" : "t.t_oid";
		String farType = positive ? "t.t_btwname" : "t.f_btwname";
		String typeFilter = qt.btmType.isEmpty() ? null : "lower(" + farType + ") = lower(?)";
		List<Object> extra = new ArrayList<>();
		StringBuilder where = new StringBuilder();
		if (typeFilter != null) {
			where.append(typeFilter);
			extra.add(qt.btmType);
		}
		if (!fromOid.isEmpty()) {
			where.append(where.length() > 0 ? " and " : "").append(near).append(" = ?");
			extra.add(fromOid);
		}
		Map<LinkObject, Map<String, Object>> result = new LinkedHashMap<>();
		Set<String> seen = new LinkedHashSet<>();
		List<Map<String, Object>> found = select(qt, true, where.length() == 0 ? null : where.toString(), extra.toArray());
		int depth = 1;
		while (!found.isEmpty()) {
			List<String> next = new ArrayList<>();
			for (Map<String, Object> row : found) {
				if (seen.add(str(row.get("oid")))) {
					result.put(lo(row, qt), row);
					next.add(str(row.get(positive ? "t_oid" : "f_oid")));
				}
			}
			if (next.isEmpty() || (qt.level >= 0 && ++depth > qt.level) || depth > 100) {
				break;
			}
			// Further levels follow the links of the same type on from the objects just reached.
			StringBuilder in = new StringBuilder(near).append(" in (");
			List<Object> params = new ArrayList<>();
			for (int i = 0; i < next.size(); i++) {
				in.append(i > 0 ? ", ?" : "?");
				params.add(next.get(i));
			}
			in.append(')');
			if (typeFilter != null) {
				in.append(" and ").append(typeFilter);
				params.add(qt.btmType);
			}
			found = rows("select t.* from " + qt.table() + " t where " + in, params.toArray());
		}
		return result;
	}

	/**
	 * The object at the far end of a link, chosen by the template's version: 2 and 5 the latest
	 * version of the linked revision, 3 and 6 the latest revision and version of the named object,
	 * 7 its latest released revision; otherwise the linked object itself.
	 */
	private Map<String, Object> farEnd(Template qt, Map<String, Object> link) throws PLException {
		String p = "positive".equals(qt.direction) ? "t_" : "f_";
		String type = str(link.get(p + "btwname"));
		String table = BTM + type.toLowerCase();
		if (!type.matches("[A-Za-z0-9_]+") || columns(table).isEmpty()) {
			return null;
		}
		List<Map<String, Object>> rows;
		switch (qt.version) {
		case 2:
		case 5:
			rows = rows("select * from " + table + " where revisionoid = ? and islastv in ('1', 'true')", link.get(p + "revisionoid"));
			break;
		case 3:
		case 6:
			rows = rows("select * from " + table + " where nameoid = ? and islastr in ('1', 'true') and islastv in ('1', 'true')",
					link.get(p + "nameoid"));
			break;
		case 7:
			rows = rows("select * from " + table + " where nameoid = ? and lower(lcstatus) = 'released' order by revisionseq desc",
					link.get(p + "nameoid"));
			break;
		default:
			rows = rows("select * from " + table + " where oid = ?", link.get(p + "oid"));
		}
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The object of that id among the given business types, or among all stored ones when types is null. */
	private Map<String, Object> findByOid(String oid, List<String> types) throws PLException {
		List<String> tables = new ArrayList<>();
		if (types == null) {
			for (Map<String, Object> r : rows("select lower(table_name) t from information_schema.tables where lower(table_name) like ?",
					BTM.replace("_", "\\_") + "%")) {
				tables.add(str(r.get("t")));
			}
		} else {
			for (String type : types) {
				if (type.matches("[A-Za-z0-9_]+") && !columns(BTM + type.toLowerCase()).isEmpty()) {
					tables.add(BTM + type.toLowerCase());
				}
			}
		}
		for (String table : tables) {
			List<Map<String, Object>> rows = rows("select * from " + table + " where oid = ?", oid);
			if (!rows.isEmpty()) {
				return rows.get(0);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- rows to objects

	private static BusinessObject bo(Map<String, Object> r, List<String> clauses) {
		BusinessObject bo = new BusinessObject();
		bo.oid = str(r.get("oid"));
		bo.revisionid = str(r.get("revisionoid"));
		bo.nameoid = str(r.get("nameoid"));
		bo.btName = str(r.get("btmname"));
		bo.isLastR = bool(r.get("islastr"));
		bo.isFirstR = bool(r.get("isfirstr"));
		bo.isLastV = bool(r.get("islastv"));
		bo.isFirstV = bool(r.get("isfirstv"));
		bo.creator = str(r.get("creator"));
		bo.createTime = lng(r.get("createtime"));
		bo.modifier = str(r.get("lastmodifier"));
		bo.modifyTime = lng(r.get("lastmodifytime"));
		bo.revisionRule = str(r.get("revisionrule"));
		bo.versionRule = str(r.get("versionrule"));
		bo.revisionSeq = (short) lng(r.get("revisionseq"));
		bo.revisionValue = str(r.get("revisionvalue"));
		bo.versionSeq = (short) lng(r.get("versionseq"));
		bo.versionValue = str(r.get("versionvalue"));
		bo.lctId = str(r.get("lctid"));
		bo.lcStatus = str(r.get("lcstatus"));
		bo.ts = lng(r.get("ts"));
		bo.id = str(r.get("id"));
		bo.name = str(r.get("name"));
		bo.description = str(r.get("description"));
		bo.owner = str(r.get("owner"));
		bo.fromVersion = str(r.get("copyfromversion"));
		bo.newAttrValList = new AttributeValue[0];
		bo.hisAttrValList = values(r, clauses);
		return bo;
	}

	private static LinkObject lo(Map<String, Object> r, Template qt) {
		LinkObject lo = new LinkObject();
		lo.oid = str(r.get("oid"));
		lo.fromOid = str(r.get("f_oid"));
		lo.fromRevOid = str(r.get("f_revisionoid"));
		lo.fromNameOid = str(r.get("f_nameoid"));
		lo.fromBTName = str(r.get("f_btwname"));
		lo.toOid = str(r.get("t_oid"));
		lo.toRevOid = str(r.get("t_revisionoid"));
		lo.toNameOid = str(r.get("t_nameoid"));
		lo.toBTName = str(r.get("t_btwname"));
		lo.ts = lng(r.get("ts"));
		lo.creator = str(r.get("creator"));
		lo.createTime = lng(r.get("createtime"));
		lo.modifier = str(r.get("lastmodifier"));
		lo.modifyTime = lng(r.get("lastmodifytime"));
		lo.ltName = qt.linkType;
		lo.newAttrValList = new AttributeValue[0];
		lo.hisAttrValList = values(r, qt.clauses);
		return lo;
	}

	/** The values of the clauses in their order ("*": every column in table order), named in lower case. */
	private static AttributeValue[] values(Map<String, Object> r, List<String> clauses) {
		List<AttributeValue> list = new ArrayList<>();
		for (String c : clauses) {
			if (c.equals("*")) {
				for (Map.Entry<String, Object> e : r.entrySet()) {
					list.add(new AttributeValue(e.getKey(), str(e.getValue())));
				}
			} else {
				list.add(new AttributeValue(c.toLowerCase(), str(r.get(c.toLowerCase()))));
			}
		}
		return list.toArray(new AttributeValue[0]);
	}

	// ---------------------------------------------------------------- helpers

	/** The lower-case column names of a table in their order; empty when there is no such table. */
	private List<String> columns(String table) throws PLException {
		List<String> cols = new ArrayList<>();
		for (Map<String, Object> r : rows("select lower(column_name) c from information_schema.columns where lower(table_name) = ?"
				+ " order by ordinal_position", table.toLowerCase())) {
			cols.add(str(r.get("c")));
		}
		return cols;
	}

	private List<Map<String, Object>> rows(String sql, Object... params) throws PLException {
		try {
			return db.query(sql, params);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && n.getNodeName().equals(name)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent();
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String str(Object o) {
		if (o instanceof Clob) {
			try {
				return ((Clob) o).getSubString(1, (int) ((Clob) o).length());
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		if (o instanceof Double || o instanceof Float || o instanceof java.math.BigDecimal) {
			// as Oracle hands back a NUMBER: no trailing zeros, so FLOOR(MONTHS_BETWEEN(..)) reads "0", not "0.0"
			return new java.math.BigDecimal(o.toString()).stripTrailingZeros().toPlainString();
		}
		return o == null ? "" : String.valueOf(o);
	}

	private static long lng(Object o) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		if (o instanceof java.util.Date) {
			return ((java.util.Date) o).getTime();
		}
		try {
			return o == null ? 0L : Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	private static boolean bool(Object o) {
		String s = str(o).trim();
		return s.equals("1") || s.equalsIgnoreCase("true");
	}
}

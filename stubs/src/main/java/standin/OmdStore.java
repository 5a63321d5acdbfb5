// Stand-in for the platform server: one table of object-model definitions (plattribute, plbtmtype,
// pllinktype, plenumtype, pllifecycle, plstatepool, plversionrule). A row per definition: name,
// label (or tag), description and the time stamps in columns, the whole definition as XML in
// content. Names are unique without regard to case.
package standin;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.taltatro.corba.common.PLException;

final class OmdStore {
	private final Db db;
	private final String table;

	OmdStore(Db db, String table) {
		this.db = db;
		this.table = table;
		try {
			db.runOnce("/standin/omd.sql");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	static PLException error(Exception e) {
		return e instanceof PLException ? (PLException) e : FrameworkServiceImpl.error(e);
	}

	static PLException fault(String code, String... messages) {
		return new PLException(code, messages);
	}

	static String newOid() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	boolean exists(String name) throws PLException {
		try {
			return name != null && db.string("select name from " + table + " where lower(name) = lower(?)", name) != null;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	<T> T get(String name, Class<T> type) throws PLException {
		try {
			List<Map<String, Object>> rows = db.query("select content from " + table + " where lower(name) = lower(?)", name);
			return rows.isEmpty() ? null : fromXml((String) rows.get(0).get("content"), type);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** The named definition, or an empty one (empty name) when there is none: callers test either. */
	<T> T find(String name, Class<T> type) throws PLException {
		T v = get(name, type);
		return v != null ? v : fromXml("<empty/>", type);
	}

	/** Definitions whose name or label holds the filter text (all when it is empty), by name. */
	<T> List<T> list(String filter, Class<T> type) throws PLException {
		String f = "%" + (filter == null ? "" : filter.trim().toLowerCase()) + "%";
		try {
			List<T> result = new ArrayList<>();
			for (Map<String, Object> row : db.query("select content from " + table
					+ " where lower(name) like ? or lower(label) like ? order by name", f, f)) {
				result.add(fromXml((String) row.get("content"), type));
			}
			return result;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** Stores a new definition; a taken name is refused. Sets oid, times and ts where the type has them. */
	void insert(Object v) throws PLException {
		String name = (String) field(v, "name");
		if (name == null || name.trim().isEmpty()) {
			throw fault("omd.nameEmpty", "名称不能为空");
		}
		if (exists(name)) {
			throw fault("omd.nameExists", name + " 已经存在");
		}
		long now = System.currentTimeMillis();
		String oid = (String) field(v, "oid");
		if (oid == null || oid.isEmpty()) {
			setField(v, "oid", newOid());
		}
		setField(v, "createTime", now);
		setField(v, "modifyTime", now);
		setField(v, "ts", now);
		try {
			db.update("insert into " + table + " (oid, name, label, description, ts, creator, createtime, modifier, modifytime, content)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", field(v, "oid") == null ? newOid() : field(v, "oid"), name,
					label(v), field(v, "description"), new Timestamp(now), field(v, "creator"), new Timestamp(now),
					field(v, "modifier"), new Timestamp(now), toXml(v));
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** Replaces the stored definition of the same name, keeping its oid, creator and creation time. */
	boolean update(Object v) throws PLException {
		String name = (String) field(v, "name");
		try {
			List<Map<String, Object>> rows = db.query("select oid, creator, createtime from " + table + " where lower(name) = lower(?)", name);
			if (rows.isEmpty()) {
				throw fault("omd.notFound", name + " 不存在");
			}
			Map<String, Object> row = rows.get(0);
			long now = System.currentTimeMillis();
			setField(v, "oid", row.get("oid"));
			setField(v, "creator", row.get("creator"));
			setField(v, "createTime", ((Timestamp) row.get("createtime")).getTime());
			setField(v, "modifyTime", now);
			setField(v, "ts", now);
			return db.update("update " + table + " set label = ?, description = ?, ts = ?, modifier = ?, modifytime = ?, content = ?"
					+ " where oid = ?", label(v), field(v, "description"), new Timestamp(now), field(v, "modifier"), new Timestamp(now),
					toXml(v), row.get("oid")) == 1;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	boolean delete(String name) throws PLException {
		try {
			return db.update("delete from " + table + " where lower(name) = lower(?)", name) > 0;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** All definitions as one XML document. */
	String data() throws PLException {
		try {
			StringBuilder sb = new StringBuilder("<" + table + ">");
			for (String[] row : db.queryStrings("select content from " + table + " order by name")) {
				sb.append(row[0].replaceFirst("^<\\?xml[^>]*\\?>", ""));
			}
			return sb.append("</").append(table).append(">").toString();
		} catch (SQLException e) {
			throw error(e);
		}
	}

	private static Object label(Object v) {
		Object label = field(v, "label");
		return label != null ? label : field(v, "tag");
	}

	static Object field(Object v, String name) {
		try {
			return v.getClass().getField(name).get(v);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private static void setField(Object v, String name, Object value) {
		try {
			Field f = v.getClass().getField(name);
			Class<?> t = f.getType();
			if (t == String.class) {
				f.set(v, value == null ? null : String.valueOf(value));
			} else if (t == long.class && value instanceof Number) {
				f.setLong(v, ((Number) value).longValue());
			}
		} catch (ReflectiveOperationException e) {
			// the type has no such field
		}
	}

	// ---------------------------------------------------------------- XML of a definition

	static String toXml(Object v) throws PLException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(write(doc, v.getClass().getSimpleName(), v));
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw error(e);
		}
	}

	static <T> T fromXml(String xml, Class<T> type) throws PLException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			return type.cast(read(doc.getDocumentElement(), type));
		} catch (Exception e) {
			throw error(e);
		}
	}

	private static Element write(Document doc, String tag, Object v) throws IllegalAccessException {
		Element e = doc.createElement(tag);
		if (v.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(v); i++) {
				Object item = Array.get(v, i);
				if (item != null) {
					e.appendChild(write(doc, "i", item));
				}
			}
		} else if (v instanceof String || v instanceof Number || v instanceof Boolean) {
			e.setTextContent(String.valueOf(v));
		} else {
			for (Field f : v.getClass().getFields()) {
				Object value = Modifier.isStatic(f.getModifiers()) ? null : f.get(v);
				if (value != null) {
					e.appendChild(write(doc, f.getName(), value));
				}
			}
		}
		return e;
	}

	private static Object read(Element e, Class<?> type) throws ReflectiveOperationException {
		if (type.isArray()) {
			List<Object> items = new ArrayList<>();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					items.add(read((Element) n, type.getComponentType()));
				}
			}
			Object array = Array.newInstance(type.getComponentType(), items.size());
			for (int i = 0; i < items.size(); i++) {
				Array.set(array, i, items.get(i));
			}
			return array;
		}
		String text = e.getTextContent();
		if (type == String.class) {
			return text;
		} else if (type == boolean.class) {
			return Boolean.valueOf(text);
		} else if (type == short.class) {
			return Short.valueOf(text);
		} else if (type == int.class) {
			return Integer.valueOf(text);
		} else if (type == long.class) {
			return Long.valueOf(text);
		}
		Object v = type.getConstructor().newInstance();
		for (Field f : type.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && f.getType().isArray()) {
				f.set(v, Array.newInstance(f.getType().getComponentType(), 0));
			} else if (!Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				f.set(v, "");
			}
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				try {
					Field f = type.getField(n.getNodeName());
					f.set(v, read((Element) n, f.getType()));
				} catch (NoSuchFieldException ex) {
					// a field the definition no longer has
				}
			}
		}
		return v;
	}
}

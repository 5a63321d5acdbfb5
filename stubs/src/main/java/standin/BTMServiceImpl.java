// Stand-in for the platform server: business types. A type is a row of plbtmtype; saving it creates
// (or alters) its data table platformbtm_<name>: the system attribute columns, then the type's own
// attributes, all varchar(4000) but VTClob attributes (clob). The table helpers serve link types too.
package standin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.btm.BtmItem;
import com.zeroc.Ice.Current;

public class BTMServiceImpl {
	static final String[] BO_SYS = { "OID", "REVISIONOID", "NAMEOID", "BTMNAME", "ISLASTR", "ISFIRSTR", "ISLASTV", "ISFIRSTV",
			"CREATOR", "CREATETIME", "LASTMODIFIER", "LASTMODIFYTIME", "REVISIONRULE", "VERSIONRULE", "REVISIONSEQ", "REVISIONVALUE",
			"VERSIONSEQ", "VERSIONVALUE", "LCTID", "LCSTATUS", "TS", "ID", "NAME", "DESCRIPTION", "OWNER", "CHECKINBY", "CHECKINTIME",
			"CHECKOUTBY", "CHECKOUTTIME", "COPYFROMVERSION" };
	static final String BTM_PREFIX = "platformbtm_";
	/** Longest type name: the data table's name must stay within Oracle's 30 characters. */
	static final int NAME_MAX = 30 - BTM_PREFIX.length();

	private final Db db;
	private final OmdStore store;

	public BTMServiceImpl(Db db) {
		this.db = db;
		this.store = new OmdStore(db, "plbtmtype");
	}

	public BizType getBizTypeByName(String name, Current current) throws PLException {
		return store.find(name, BizType.class);
	}

	public BtmItem getBtmItemByName(String name, Current current) throws PLException {
		return store.find(name, BizType.class);
	}

	public BizType[] getBizTypes(String name, Current current) throws PLException {
		return store.list(name, BizType.class).toArray(new BizType[0]);
	}

	/** The direct children of a type (the top-level types for an empty name). */
	public BizType[] getChildrenBizTypes(String name, Current current) throws PLException {
		List<BizType> children = new ArrayList<>();
		for (BizType bt : store.list("", BizType.class)) {
			if (bt.fName.equalsIgnoreCase(name == null ? "" : name)) {
				children.add(bt);
			}
		}
		return children.toArray(new BizType[0]);
	}

	public String[] getChildrenNames(String name, Current current) throws PLException {
		List<String> names = new ArrayList<>();
		for (BizType bt : getChildrenBizTypes(name, current)) {
			names.add(bt.name);
		}
		return names.toArray(new String[0]);
	}

	public boolean checkRowIsExists(String name, Current current) throws PLException {
		return store.exists(name);
	}

	public int getBTNameMaxLength(Current current) {
		return NAME_MAX;
	}

	public boolean addBizType(BizType bt, Current current) throws PLException {
		if (bt.name.length() > NAME_MAX) {
			throw OmdStore.fault("omd.nameTooLong", bt.name);
		}
		store.insert(bt);
		syncTable(db, BTM_PREFIX + bt.name, BO_SYS, bt.apNameArray);
		return true;
	}

	/** Stores the type and adds the columns of its new attributes; a removed attribute's column goes when it holds no data. */
	public boolean updateBizType(BizType bt, Current current) throws PLException {
		boolean done = store.update(bt);
		syncTable(db, BTM_PREFIX + bt.name, BO_SYS, bt.apNameArray);
		return done;
	}

	/** The screen deletes leaves only; the import replaces a type with children by delete and add. */
	public boolean deleteBizType(BizType bt, Current current) throws PLException {
		dropTable(db, BTM_PREFIX + bt.name);
		return store.delete(bt.name);
	}

	public void deleteBtsAndTables(BizType[] bts, Current current) throws PLException {
		for (BizType bt : bts) {
			dropTable(db, BTM_PREFIX + bt.name);
			store.delete(bt.name);
		}
	}

	public boolean hasData(String btName, Current current) throws PLException {
		return hasRows(db, BTM_PREFIX + btName);
	}

	/** Empties a type's data table, or one of the definition tables when it is named (XML migration). */
	public boolean truncateTable(String btName, Current current) throws PLException {
		String table = btName.toLowerCase().matches("pl(attribute|btmtype|linktype|enumtype|lifecycle|statepool|versionrule)") ? btName
				: BTM_PREFIX + btName;
		try {
			if (!tableExists(db, table)) {
				return false;
			}
			db.update("truncate table " + table);
			return true;
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	/** Runs the given create table statement when the table is missing. */
	public void checkTable(String tableName, String createSql, Current current) throws PLException {
		try {
			if (!tableExists(db, tableName)) {
				db.update(createSql.replaceAll("(?i)xmltype", "varchar2(1000000)"));
			}
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	/** A view per type with children: its own rows and its descendants' rows over the system columns. */
	public boolean createView(Current current) throws PLException {
		try {
			List<BizType> all = store.list("", BizType.class);
			for (BizType bt : all) {
				List<String> tables = new ArrayList<>();
				collect(all, bt.name, tables);
				if (tables.size() > 1) {
					String cols = String.join(", ", BO_SYS).toLowerCase();
					StringBuilder sql = new StringBuilder("create or replace view v_" + bt.name.toLowerCase() + " as ");
					for (int i = 0; i < tables.size(); i++) {
						sql.append(i == 0 ? "" : " union all ").append("select ").append(cols).append(" from ").append(tables.get(i));
					}
					db.update(sql.toString());
				}
			}
			return true;
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	private static void collect(List<BizType> all, String name, List<String> tables) {
		tables.add(BTM_PREFIX + name.toLowerCase());
		for (BizType bt : all) {
			if (bt.fName.equalsIgnoreCase(name)) {
				collect(all, bt.name, tables);
			}
		}
	}

	/** indexDefs: the index name and the comma-joined attribute names. */
	public boolean addIndex(String btName, String[] indexDefs, Current current) throws PLException {
		try {
			db.update("create index " + ident(indexDefs[0]) + " on " + BTM_PREFIX + ident(btName) + " ("
					+ Arrays.stream(indexDefs[1].split(",")).map(a -> ident(a.trim())).reduce((a, b) -> a + ", " + b).get() + ")");
			return true;
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	public boolean dropIndex(String btName, String[] indexNames, Current current) throws PLException {
		try {
			for (String index : indexNames) {
				db.update("drop index if exists " + ident(index));
			}
			return true;
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	/** The business types whose table differs; LinkTypeService.ltConsistencyCheck answers the link types. */
	public String[] btmConsistencyCheck(Current current) throws PLException {
		return consistencyCheck(BTM_PREFIX);
	}

	/**
	 * "name/DML_CREATE", "name/DML_ADD", "name/DML_DROP" or "name/DML_ADD;_DROP" for each type whose table (named with the
	 * prefix: business or link types) differs.
	 */
	String[] consistencyCheck(String prefix) throws PLException {
		List<String> result = new ArrayList<>();
		for (Map.Entry<String, String[]> e : expectedTables().entrySet()) {
			if (!e.getKey().startsWith(prefix)) {
				continue;
			}
			String[] diff = diff(db, e.getKey(), e.getValue());
			String type = e.getKey().substring(e.getKey().indexOf('_') + 1);
			if (diff == null) {
				result.add(type + "/DML_CREATE");
			} else if (!diff[0].isEmpty() || !diff[1].isEmpty()) {
				result.add(type + "/DML" + (diff[0].isEmpty() ? "" : "_ADD") + (!diff[0].isEmpty() && !diff[1].isEmpty() ? ";" : "")
						+ (diff[1].isEmpty() ? "" : "_DROP"));
			}
		}
		return result.toArray(new String[0]);
	}

	/** Repairs "name/DML..." entries; answers the name when all was repaired, name_ADD or name_DROP when only that part was. */
	public String[] executeRepair(String[] repairs, Current current) throws PLException {
		Map<String, String[]> expected = expectedTables();
		List<String> result = new ArrayList<>();
		for (String repair : repairs) {
			String type = repair.substring(0, repair.indexOf("/DML"));
			String dml = repair.substring(repair.indexOf("/DML") + 4);
			String table = expected.containsKey(BTM_PREFIX + type.toLowerCase()) ? BTM_PREFIX + type.toLowerCase()
					: LinkTypeServiceImpl.LT_PREFIX + type.toLowerCase();
			String[] columns = expected.get(table);
			if (columns == null) {
				continue;
			}
			boolean link = table.startsWith(LinkTypeServiceImpl.LT_PREFIX);
			String[] sys = link ? LinkTypeServiceImpl.LO_SYS : BO_SYS;
			try {
				syncTable(db, table, sys, Arrays.copyOfRange(columns, sys.length, columns.length));
				String[] after = diff(db, table, columns);
				result.add(after[0].isEmpty() && after[1].isEmpty() ? type : after[0].isEmpty() ? type + "_ADD" : type + "_DROP");
			} catch (PLException e) {
				// left unrepaired: the type is not in the answer
			}
		}
		return result.toArray(new String[0]);
	}

	/** Table name -> expected columns, for every business and link type. */
	private Map<String, String[]> expectedTables() throws PLException {
		Map<String, String[]> tables = new LinkedHashMap<>();
		for (BizType bt : store.list("", BizType.class)) {
			tables.put(BTM_PREFIX + bt.name.toLowerCase(), concat(BO_SYS, bt.apNameArray));
		}
		for (com.taltatro.corba.omd.ltm.LinkType lt : new OmdStore(db, "pllinktype").list("", com.taltatro.corba.omd.ltm.LinkType.class)) {
			tables.put(LinkTypeServiceImpl.LT_PREFIX + lt.name.toLowerCase(), concat(LinkTypeServiceImpl.LO_SYS, lt.attributes));
		}
		return tables;
	}

	public String[] getAttributeNames(String btName, Current current) throws PLException {
		BizType bt = store.get(btName, BizType.class);
		if (bt == null) {
			throw OmdStore.fault("omd.notFound", btName + " 不存在");
		}
		return bt.apNameArray;
	}

	public String[] getBtmApNameArray(String btName, Current current) throws PLException {
		return getAttributeNames(btName, current);
	}

	/** Of the given attributes, those whose column holds data. */
	public String[] getUnRemovableFields(String btName, String[] attrNames, Current current) throws PLException {
		return withData(db, BTM_PREFIX + btName, attrNames);
	}

	/** Brings the column of a changed attribute in line with its new definition. */
	public void modifyBTAttribute(String btName, String attrName, Current current) throws PLException {
		retype(db, BTM_PREFIX + btName, attrName);
	}

	public String[] getSysAttributeNames(Current current) {
		return BO_SYS.clone();
	}

	public AttributeDef[] getSysAttributeDefs(Current current) {
		return sysDefs(BO_SYS);
	}

	public String[] getBTNamesByAPName(String apName, Current current) throws PLException {
		List<String> names = new ArrayList<>();
		for (BizType bt : store.list("", BizType.class)) {
			if (Arrays.asList(bt.apNameArray).stream().anyMatch(a -> a.equalsIgnoreCase(apName))) {
				names.add(bt.name);
			}
		}
		return names.toArray(new String[0]);
	}

	public String[] getBTNamesByLCName(String lcName, Current current) throws PLException {
		List<String> names = new ArrayList<>();
		for (BizType bt : store.list("", BizType.class)) {
			if (lcName.equals(bt.lifeCycle) || Arrays.asList(bt.lifeCycles).contains(lcName)) {
				names.add(bt.name);
			}
		}
		return names.toArray(new String[0]);
	}

	public String[] getBTNamesByVerName(String verName, Current current) throws PLException {
		List<String> names = new ArrayList<>();
		for (BizType bt : store.list("", BizType.class)) {
			if (verName.equals(bt.revRuleName)) {
				names.add(bt.name);
			}
		}
		return names.toArray(new String[0]);
	}

	public String getBTMData(Current current) throws PLException {
		return store.data();
	}

	// ---------------------------------------------------------------- data tables (business and link types)

	static AttributeDef[] sysDefs(String[] names) {
		AttributeDef[] defs = new AttributeDef[names.length];
		for (int i = 0; i < names.length; i++) {
			String n = names[i];
			String type = n.endsWith("SEQ") ? "VTInteger" : n.endsWith("TIME") || n.equals("TS") ? "VTDateTime" : "VTString";
			defs[i] = new AttributeDef(n, n, type, "", "", "", "", "", "", "", 0, 0, "");
		}
		return defs;
	}

	static String ident(String name) {
		if (!name.matches("[A-Za-z][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("not a name: " + name);
		}
		return name.toLowerCase();
	}

	static String[] concat(String[] sys, String[] own) {
		List<String> all = new ArrayList<>(Arrays.asList(sys));
		for (String a : own) {
			if (all.stream().noneMatch(x -> x.equalsIgnoreCase(a))) {
				all.add(a.toUpperCase());
			}
		}
		return all.toArray(new String[0]);
	}

	static boolean tableExists(Db db, String table) throws SQLException {
		return db.string("select table_name from information_schema.tables where table_name = ?", table.toUpperCase()) != null;
	}

	/** Upper-case column names of a table, or null when it is missing. */
	static List<String> columns(Db db, String table) throws SQLException {
		if (!tableExists(db, table)) {
			return null;
		}
		List<String> cols = new ArrayList<>();
		for (String[] row : db.queryStrings("select column_name from information_schema.columns where table_name = ? order by ordinal_position",
				table.toUpperCase())) {
			cols.add(row[0]);
		}
		return cols;
	}

	/** {missing columns, extra columns} (comma-joined), or null when the table is missing. */
	static String[] diff(Db db, String table, String[] expected) throws PLException {
		try {
			List<String> have = columns(db, table);
			if (have == null) {
				return null;
			}
			List<String> want = Arrays.asList(expected);
			List<String> missing = new ArrayList<>(want);
			missing.removeAll(have);
			List<String> extra = new ArrayList<>(have);
			extra.removeAll(want);
			return new String[] { String.join(",", missing), String.join(",", extra) };
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	private static String columnType(Db db, String attr) throws SQLException {
		String content = db.string("select content from plattribute where lower(name) = lower(?)", attr);
		return content != null && content.contains("<vtDataType>VTClob</vtDataType>") ? "clob" : "varchar(4000)";
	}

	/**
	 * Creates the table (system columns, then the attributes) or adds the columns it lacks and drops
	 * the columns of attributes no longer named, when they hold no data.
	 */
	static void syncTable(Db db, String table, String[] sys, String[] attrs) throws PLException {
		table = ident(table);
		String[] all = concat(sys, attrs);
		try {
			List<String> have = columns(db, table);
			if (have == null) {
				StringBuilder sql = new StringBuilder("create table " + table + " (");
				for (int i = 0; i < all.length; i++) {
					sql.append(i == 0 ? "" : ", ").append(ident(all[i])).append(' ')
							.append(i < sys.length ? "varchar(4000)" : columnType(db, all[i]));
				}
				db.update(sql.append(", primary key (oid))").toString());
				return;
			}
			for (int i = sys.length; i < all.length; i++) {
				if (!have.contains(all[i])) {
					db.update("alter table " + table + " add column " + ident(all[i]) + " " + columnType(db, all[i]));
				}
			}
			List<String> extra = new ArrayList<>(have);
			extra.removeAll(Arrays.asList(all));
			extra.removeAll(Arrays.asList(withData(db, table, extra.toArray(new String[0]))));
			for (String col : extra) {
				db.update("alter table " + table + " drop column " + ident(col));
			}
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	static void dropTable(Db db, String table) throws PLException {
		try {
			db.update("drop table if exists " + table.toLowerCase() + " cascade");
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	static boolean hasRows(Db db, String table) throws PLException {
		try {
			return tableExists(db, table) && db.string("select count(*) from " + table.toLowerCase()) != null
					&& !"0".equals(db.string("select count(*) from " + table.toLowerCase()));
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	static String[] withData(Db db, String table, String[] attrs) throws PLException {
		List<String> result = new ArrayList<>();
		try {
			List<String> have = columns(db, table);
			for (String a : attrs) {
				if (have != null && have.contains(a.toUpperCase())
						&& !"0".equals(db.string("select count(*) from " + table.toLowerCase() + " where " + ident(a) + " is not null"))) {
					result.add(a);
				}
			}
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
		return result.toArray(new String[0]);
	}

	/** Alters an attribute's column to the type its definition now calls for, when it has one. */
	static void retype(Db db, String table, String attr) throws PLException {
		try {
			List<String> have = columns(db, table);
			if (have != null && have.contains(attr.toUpperCase())) {
				db.update("alter table " + table.toLowerCase() + " alter column " + ident(attr) + " set data type " + columnType(db, attr));
			}
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}
}

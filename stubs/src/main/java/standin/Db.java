// Stand-in for the platform server: the embedded H2 database (Oracle mode) that holds its data.
package standin;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {
	private final Connection conn;

	public Db(String url) throws SQLException {
		// The log area's TO_DATE (log.sql) stands in for H2's own, which needs this setting at every open.
		conn = DriverManager.getConnection(url.contains("BUILTIN_ALIAS_OVERRIDE") ? url : url + ";BUILTIN_ALIAS_OVERRIDE=TRUE", "sa", "");
	}

	/** Creates the tables and the seed on a new database; a database that has them is left as it is. */
	public void init() throws SQLException {
		runOnce("/standin/schema.sql");
		runOnce("/standin/seed.sql");
	}

	/** Runs a script of tables and rows once in the life of the database. */
	public synchronized void runOnce(String resource) throws SQLException {
		update("create table if not exists standin_script (plname varchar(200) primary key)");
		if (query("select plname from standin_script where plname = ?", resource).isEmpty()) {
			runScript(resource);
			update("insert into standin_script (plname) values (?)", resource);
		}
	}

	public synchronized void runScript(String resource) throws SQLException {
		try (InputStream in = Db.class.getResourceAsStream(resource)) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			try (Statement st = conn.createStatement()) {
				for (String sql : text.split(";\\s*\\n")) {
					String s = sql.replaceAll("(?m)^--.*$", "").trim();
					if (!s.isEmpty()) {
						st.execute(s);
					}
				}
			}
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		}
	}

	/** Rows as maps from lower-case column label to value, in the order of the select list. */
	public synchronized List<Map<String, Object>> query(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		}
	}

	/** Rows as string arrays in the order of the select list; nulls become "". */
	public synchronized String[][] queryStrings(String sql, Object... params) throws SQLException {
		List<Map<String, Object>> rows = query(sql, params);
		String[][] result = new String[rows.size()][];
		for (int i = 0; i < rows.size(); i++) {
			List<String> cols = new ArrayList<>();
			for (Object v : rows.get(i).values()) {
				cols.add(v == null ? "" : String.valueOf(v));
			}
			result[i] = cols.toArray(new String[0]);
		}
		return result;
	}

	public synchronized int update(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		}
	}

	public synchronized String string(String sql, Object... params) throws SQLException {
		List<Map<String, Object>> rows = query(sql, params);
		if (rows.isEmpty()) {
			return null;
		}
		Object v = rows.get(0).values().iterator().next();
		return v == null ? null : String.valueOf(v);
	}

	public synchronized void close() throws SQLException {
		conn.close();
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}

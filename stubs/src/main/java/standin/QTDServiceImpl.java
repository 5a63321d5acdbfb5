// Stand-in for the platform server: query templates (PL_QTEMPLATE) and their definitions
// (PL_QTEMPLATEDEF, attribute names kept comma-joined), stored in the H2 tables of query.sql.
package standin;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.zeroc.Ice.Current;

public class QTDServiceImpl {
	private static final String QTD_COLUMNS = "select qtname, btmname, linktypename, abnames, creator, createtime from pl_qtemplatedef";
	private static final String QT_COLUMNS = "select qtname, btmname, qttext, qtuitext, levelflag, creator, createtime from pl_qtemplate";

	private final Db db;

	public QTDServiceImpl(Db db) {
		this.db = db;
		try {
			db.runOnce("/standin/query.sql");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- definitions

	public boolean addQTD(QTD qtd, Current current) throws PLException {
		if (qtd.name == null || qtd.name.trim().isEmpty()) {
			throw new PLException("P0010QT-00001", new String[] { "查询模板定义名称不能为空" });
		}
		if (isExistsQTD(qtd.name, current)) {
			throw new PLException("P0010QT-00002", new String[] { "查询模板定义已经存在: " + qtd.name });
		}
		update("insert into pl_qtemplatedef (qtname, btmname, linktypename, abnames, creator, createtime) values (?, ?, ?, ?, ?, ?)",
				qtd.name, nz(qtd.btmName), nz(qtd.linkTypeName), qtd.abNames == null ? "" : String.join(",", qtd.abNames),
				nz(qtd.creator), qtd.createTime);
		return true;
	}

	public boolean isExistsQTD(String name, Current current) throws PLException {
		return !rows("select qtname from pl_qtemplatedef where qtname = ?", name).isEmpty();
	}

	public QTD[] getAllQTDs(Current current) throws PLException {
		return qtds(rows(QTD_COLUMNS + " order by qtname"));
	}

	public QTD[] getAllBizTypeQTDs(Current current) throws PLException {
		return qtds(rows(QTD_COLUMNS + " where btmname is not null order by qtname"));
	}

	public QTD[] getAllLinkTypeQTDs(Current current) throws PLException {
		return qtds(rows(QTD_COLUMNS + " where linktypename is not null order by qtname"));
	}

	public QTD[] getBizTypeQTDs(String btName, Current current) throws PLException {
		return qtds(rows(QTD_COLUMNS + " where lower(btmname) = lower(?) order by qtname", btName));
	}

	public QTD[] getLinkTypeQTDs(String ltName, Current current) throws PLException {
		return qtds(rows(QTD_COLUMNS + " where lower(linktypename) = lower(?) order by qtname", ltName));
	}

	// ---------------------------------------------------------------- templates

	/** The template of that name; an unknown name gives an empty template (empty name). */
	public QTInfo getQT(String qtName, Current current) throws PLException {
		QTInfo[] qts = qts(rows(QT_COLUMNS + " where qtname = ?", qtName));
		return qts.length > 0 ? qts[0] : new QTInfo("", "", "", "", (short) 0, "", 0L);
	}

	public QTInfo[] getAllQTs(Current current) throws PLException {
		return qts(rows(QT_COLUMNS + " order by qtname"));
	}

	/** The templates of a business or link type (the type name is kept in btmname for both). */
	public QTInfo[] getObjTypeQTs(String typeName, Current current) throws PLException {
		return qts(rows(QT_COLUMNS + " where lower(btmname) = lower(?) order by qtname", typeName));
	}

	public boolean isExistsQT(String qtName, Current current) throws PLException {
		return !rows("select qtname from pl_qtemplate where qtname = ?", qtName).isEmpty();
	}

	/** Stores a new template or overwrites the one of the same name. */
	public boolean saveQT(QTInfo qt, Current current) throws PLException {
		if (qt.qtName == null || qt.qtName.trim().isEmpty()) {
			throw new PLException("P0010QT-00003", new String[] { "查询模板名称不能为空" });
		}
		update("delete from pl_qtemplate where qtname = ?", qt.qtName);
		update("insert into pl_qtemplate (qtname, btmname, qttext, qtuitext, levelflag, creator, createtime) values (?, ?, ?, ?, ?, ?, ?)",
				qt.qtName, nz(qt.btmName), nz(qt.qtText), nz(qt.qtUIText), qt.levelFlag, nz(qt.creator), qt.createTime);
		return true;
	}

	/** Deletes the named templates; true when every name was deleted. */
	public boolean deleteQTs(String[] qtNames, Current current) throws PLException {
		int n = 0;
		for (String name : qtNames) {
			n += update("delete from pl_qtemplate where qtname = ?", name);
		}
		return qtNames.length > 0 && n == qtNames.length;
	}

	/** The template text columns are CLOBs already (query.sql), so there is nothing to change. */
	public boolean updateQT(Current current) throws PLException {
		return true;
	}

	// ---------------------------------------------------------------- helpers

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String str(Object o) {
		if (o instanceof java.sql.Clob) {
			try {
				java.sql.Clob c = (java.sql.Clob) o;
				return c.getSubString(1, (int) c.length());
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		return o == null ? "" : String.valueOf(o);
	}

	private static long num(Object o) {
		return o == null ? 0L : ((Number) o).longValue();
	}

	private QTD[] qtds(List<Map<String, Object>> rows) {
		QTD[] result = new QTD[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Map<String, Object> r = rows.get(i);
			String ab = str(r.get("abnames"));
			result[i] = new QTD(str(r.get("qtname")), str(r.get("btmname")), str(r.get("linktypename")),
					ab.isEmpty() ? new String[0] : ab.split(","), str(r.get("creator")), num(r.get("createtime")));
		}
		return result;
	}

	private QTInfo[] qts(List<Map<String, Object>> rows) {
		QTInfo[] result = new QTInfo[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Map<String, Object> r = rows.get(i);
			result[i] = new QTInfo(str(r.get("qtname")), str(r.get("btmname")), str(r.get("qttext")), str(r.get("qtuitext")),
					(short) num(r.get("levelflag")), str(r.get("creator")), num(r.get("createtime")));
		}
		return result;
	}

	private List<Map<String, Object>> rows(String sql, Object... params) throws PLException {
		try {
			return db.query(sql, params);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private int update(String sql, Object... params) throws PLException {
		try {
			return db.update(sql, params);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}
}

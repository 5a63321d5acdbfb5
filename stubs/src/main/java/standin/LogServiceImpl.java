// Stand-in for the platform server: the log service. Each log call adds a row to pllog, whose
// columns follow the client's LogInfo (user, true name, ip, type, content, result, date, module)
// plus the log kind (登录, 登出, 授权, 一般操作) that the log screens filter on. The screens send
// the where clause of their query as SQL text; it runs on pllog unchanged. The retention period
// (months, 0 = keep all) is the system setting logSavePeriod; logs older than it are deleted
// automatically.
package standin;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.log.data.LogInfo;
import com.taltatro.corba.log.data.LogPeriodInfo;
import com.taltatro.corba.log.data.LogType;
import com.zeroc.Ice.ConnectionInfo;
import com.zeroc.Ice.Current;
import com.zeroc.Ice.IPConnectionInfo;

public class LogServiceImpl {
	static final String KIND_LOGIN = "登录";
	static final String KIND_LOGOUT = "登出";
	static final String KIND_GRANT = "授权";
	static final String KIND_OPERATION = "一般操作";
	static final String PERIOD_KEY = "logSavePeriod";
	private static final int PAGE_SIZE = 20;
	private static final String LOG_COLUMNS = "ploid, pluser, pltruename, plip, pltype, plentitydesc, plproperty, plpreviousval,"
			+ " plnewval, plresult, pldate, plmodule";

	private final Db db;

	public LogServiceImpl(Db db) {
		this.db = db;
		try {
			db.runOnce("/standin/log.sql");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- queries

	/** One page (from 1) of the logs that the where clause selects, newest first. */
	public LogInfo[] getLogListByContion(int pageNo, int pageSize, String sql, Current current) throws PLException {
		autoDelete();
		try {
			int size = pageSize > 0 ? pageSize : PAGE_SIZE;
			List<LogInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query("select " + LOG_COLUMNS + " from pllog" + where(sql) + " order by pldate desc"
					+ " offset ? rows fetch next ? rows only", (long) Math.max(pageNo - 1, 0) * size, size)) {
				list.add(new LogInfo(str(r.get("ploid")), str(r.get("pluser")), str(r.get("pltruename")), str(r.get("plip")),
						str(r.get("pltype")), str(r.get("plentitydesc")), str(r.get("plproperty")), str(r.get("plpreviousval")),
						str(r.get("plnewval")), str(r.get("plresult")), r.get("pldate") == null ? ""
								: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Timestamp) r.get("pldate")),
						str(r.get("plmodule"))));
			}
			return list.toArray(new LogInfo[0]);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** The same as getLogListByContion (the export asks for all rows in one page). */
	public LogInfo[] fetchLogInfo(int pageNo, int pageSize, String sql, Current current) throws PLException {
		return getLogListByContion(pageNo, pageSize, sql, current);
	}

	public long getSumLogRows(String sql, Current current) throws PLException {
		autoDelete();
		try {
			return Long.parseLong(db.string("select count(*) from pllog" + where(sql)));
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public long getPageSize(Current current) {
		return PAGE_SIZE;
	}

	/** The client sends a where clause without "where"; the manager screens may start it with "and". */
	private static String where(String sql) {
		String s = sql == null ? "" : sql.trim();
		if (s.isEmpty()) {
			return "";
		}
		return s.regionMatches(true, 0, "and ", 0, 4) ? " where 1 = 1 " + s : " where " + s;
	}

	// ---------------------------------------------------------------- retention

	public LogPeriodInfo[] getPeriods(Current current) throws PLException {
		try {
			List<LogPeriodInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query("select plcode, plvalue from pllogperiod order by plsequence")) {
				list.add(new LogPeriodInfo(str(r.get("plcode")), str(r.get("plvalue"))));
			}
			return list.toArray(new LogPeriodInfo[0]);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** The saved retention period in months; 0 when none is saved. */
	public int getCurPeriod(Current current) throws PLException {
		try {
			String v = db.string("select plvalue from plsysconfig where plname = ?", PERIOD_KEY);
			return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
		} catch (SQLException | NumberFormatException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Logs are deleted automatically once a retention period is saved. */
	public boolean getIsAutoDelete(Current current) throws PLException {
		return getCurPeriod(current) > 0;
	}

	public boolean savePeriod(String period, UserEntityInfo userEntityInfo, Current current) throws PLException {
		try {
			if (db.string("select plvalue from pllogperiod where plcode = ?", period) == null) {
				throw new PLException("standin.log.period", new String[] { "日志保存周期[" + period + "]不存在" });
			}
			if (db.update("update plsysconfig set plvalue = ? where plname = ?", period, PERIOD_KEY) == 0) {
				db.update("insert into plsysconfig (ploid, plname, plvalue) values (?, ?, ?)", newId(), PERIOD_KEY, period);
			}
			write(KIND_OPERATION, "日志周期配置", "成功", "设置日志保存周期为" + db.string("select plvalue from pllogperiod"
					+ " where plcode = ?", period), "", userEntityInfo, current);
			autoDelete();
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Deletes the logs written before the given day (yyyy-MM-dd). */
	public boolean deleteLog(String deleteDate, Current current) throws PLException {
		try {
			Timestamp before = new Timestamp(new SimpleDateFormat("yyyy-MM-dd").parse(deleteDate.trim()).getTime());
			db.update("delete from pllog where pldate < ?", before);
			return true;
		} catch (ParseException e) {
			throw new PLException("standin.log.date", new String[] { "日期格式错误：" + deleteDate });
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private void autoDelete() throws PLException {
		int months = getCurPeriod(null);
		if (months > 0) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -months);
			try {
				db.update("delete from pllog where pldate < ?", new Timestamp(cal.getTimeInMillis()));
			} catch (SQLException e) {
				throw FrameworkServiceImpl.error(e);
			}
		}
	}

	// ---------------------------------------------------------------- Oracle functions for H2

	/** Oracle's to_date of a date: the day, without its time. */
	public static Timestamp toDate(Timestamp value) {
		if (value == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(value.getTime());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp(cal.getTimeInMillis());
	}

	/** Oracle's to_date(text, format) for the formats of YYYY, MM, DD, HH24, HH, MI, SS (any case). */
	public static Timestamp toDate(String text, String format) throws SQLException {
		if (text == null) {
			return null;
		}
		// HH and HH24 both become SimpleDateFormat's HH, so HH is read as a 24-hour clock (0-23)
		// here. Oracle reads HH as a 12-hour clock.
		String f = format.toUpperCase().replace("HH24", "HH").replace("YYYY", "yyyy").replace("DD", "dd").replace("MI", "mm")
				.replace("SS", "ss").replace("\"", "");
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(f);
			sdf.setLenient(false);
			return new Timestamp(sdf.parse(text.trim()).getTime());
		} catch (ParseException | IllegalArgumentException e) {
			throw new SQLException("to_date('" + text + "', '" + format + "'): " + e.getMessage());
		}
	}

	/** Oracle's months_between: whole months plus the rest of days over 31. */
	public static double monthsBetween(Timestamp a, Timestamp b) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(a.getTime());
		Calendar cb = Calendar.getInstance();
		cb.setTimeInMillis(b.getTime());
		// This differs from Oracle's months_between in two ways. Oracle gives a whole number when
		// both days are the same day of the month or both are last days of their months. Here that
		// rule is missing, and the time-of-day difference always adds to the fraction. For
		// example, b = Jan 31 and a = Feb 28 give 1 + (28 - 31) / 31 ≈ 0.903 here, but exactly 1
		// in Oracle.
		int months = (ca.get(Calendar.YEAR) - cb.get(Calendar.YEAR)) * 12 + ca.get(Calendar.MONTH) - cb.get(Calendar.MONTH);
		double days = ca.get(Calendar.DAY_OF_MONTH) - cb.get(Calendar.DAY_OF_MONTH)
				+ ((ca.get(Calendar.HOUR_OF_DAY) - cb.get(Calendar.HOUR_OF_DAY)) * 3600.0
						+ (ca.get(Calendar.MINUTE) - cb.get(Calendar.MINUTE)) * 60.0 + ca.get(Calendar.SECOND) - cb.get(Calendar.SECOND))
						/ 86400.0;
		return months + days / 31.0;
	}

	// ---------------------------------------------------------------- writing

	public void saveLoginLog(boolean success, String content, UserEntityInfo userEntityInfo, Current current) throws PLException {
		write(KIND_LOGIN, KIND_LOGIN, content, content, "", userEntityInfo, current);
	}

	public void saveLog(String result, String content, String type, LogType logType, String dataObjOid, UserEntityInfo userEntityInfo,
			Current current) throws PLException {
		write(logType == LogType.Grant ? KIND_GRANT : KIND_LOGIN, type, result, content, dataObjOid, userEntityInfo, current);
	}

	public void saveLockLog(String userId, UserEntityInfo userEntityInfo, Current current) throws PLException {
		try {
			String userName = db.string("select plusername from pluser where ploid = ?", userId);
			UserEntityInfo entity = new UserEntityInfo(userName == null ? userId : userName,
					userEntityInfo == null ? "" : userEntityInfo.modules, userEntityInfo == null ? "" : userEntityInfo.ip);
			write(KIND_LOGIN, "锁定", "成功", "用户[" + entity.userName + "]登录错误次数过多，账号被锁定", userId, entity, current);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Adds one log row; the true name and role come from the user, the ip from the entity or the caller's address. */
	void write(String kind, String type, String result, String content, String dataOid, UserEntityInfo entity, Current current)
			throws PLException {
		String userName = entity == null || entity.userName == null ? "" : entity.userName;
		String ip = entity == null || entity.ip == null || entity.ip.isEmpty() ? remoteIp(current) : entity.ip;
		String module = entity == null || entity.modules == null ? "" : entity.modules;
		try {
			String trueName = db.string("select pltruename from pluser where plusername = ?", userName);
			String roleName = db.string("select r.plname from plrole r, pluserrole ur, pluser u where r.ploid = ur.plroleuid"
					+ " and ur.pluseruid = u.ploid and u.plusername = ? order by r.plname", userName);
			db.update("insert into pllog (ploid, pluser, pltruename, plip, pltype, plentitydesc, plproperty, plpreviousval, plnewval,"
					+ " plresult, pldate, plmodule, pllogtype, plrolename, pldataoid) values (?, ?, ?, ?, ?, ?, '', '', '', ?, ?, ?, ?, ?, ?)",
					newId(), userName, trueName == null ? "" : trueName, ip, type, content, result,
					new Timestamp(System.currentTimeMillis()), module, kind, roleName == null ? "" : roleName,
					dataOid == null ? "" : dataOid);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	private static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	static String remoteIp(Current current) {
		if (current == null || current.con == null) {
			return "";
		}
		for (ConnectionInfo info = current.con.getInfo(); info != null; info = info.underlying) {
			if (info instanceof IPConnectionInfo) {
				return ((IPConnectionInfo) info).remoteAddress;
			}
		}
		return "";
	}
}

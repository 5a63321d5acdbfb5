// Stand-in for the platform server: the framework service operations of the client's start path
// (log-on and log-off, the user and his roles, departments and role rights, the function tree,
// system and application settings), working on the H2 tables of schema.sql.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.LoginState;
import com.taltatro.corba.framework.data.MachineInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.framework.data.UserLogonInfo;
import com.zeroc.Ice.Current;

public class FrameworkServiceImpl {
	private static final long MINUTE = 60L * 1000L;
	private static final long DAY = 24L * 60L * MINUTE;

	private static final String FUNCTION_COLUMNS = "ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb,"
			+ " plresourcedotnet, plresourcemobil, pldesc, plmodulesequence, plisvalid, plimage, plaliasname";
	private static final String USER_COLUMNS = "ploid, plusername, plpassword, pltruename, plspecialties, plemail, pldesc,"
			+ " plusertype, plstatus, plcreatetime, plcreateuser, plupdatetime, plupdateuser, plpwdupdatetime, plgrantor,"
			+ " plsecretgrade, plisdeptleader";
	private static final String ROLE_COLUMNS = "r.ploid, r.plname, r.pldesc, r.pltype, r.plcreatetime, r.plcreateuser, r.plupdatetime,"
			+ " r.plupdateuser, r.plgrantor";
	private static final String RIGHT_COLUMNS = "rr.ploid, rr.plroleoid, rr.plfuncoid, rr.plrighttype, rr.plrightvalue, rr.plcreateuser,"
			+ " rr.plcreatetime, rr.plmodifyuser, rr.plmodifytime, rr.pllicensor";
	/** The roles of the user named by the one parameter. */
	private static final String USER_ROLES = "select ur.plroleuid from pluserrole ur, pluser u where ur.pluseruid = u.ploid and u.plusername = ?";

	private final Db db;
	private final LogServiceImpl log;
	/** Log-on tokens of this server run: token -> user name. */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();

	public FrameworkServiceImpl(Db db) {
		this.db = db;
		this.log = new LogServiceImpl(db);
	}

	static PLException error(Exception e) {
		return new PLException("standin.db", new String[] { String.valueOf(e.getMessage()) });
	}

	/** The stored form of a password: lower-case hex of its SHA-256. */
	static String hash(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- log-on

	public LoginResult checkLogin(String userName, String password, MachineInfo machine, Current current) throws PLException {
		try {
			UserEntityInfo entity = new UserEntityInfo(userName, LogServiceImpl.KIND_LOGIN, "");
			List<Map<String, Object>> rows = db.query("select ploid, plpassword, plstatus, plwrongnum, pllogontime, plpwdupdatetime,"
					+ " plpasswordstrategyid from pluser where plusername = ?", userName);
			if (rows.isEmpty()) {
				log.write(LogServiceImpl.KIND_LOGIN, LogServiceImpl.KIND_LOGIN, "登入失败:用户不存在", "登录失败：用户不存在", "", entity, current);
				return new LoginResult(LoginState.Error, -1, "");
			}
			Map<String, Object> user = rows.get(0);
			String userId = (String) user.get("ploid");
			if (num(user.get("plstatus")) == 1) {
				log.write(LogServiceImpl.KIND_LOGIN, LogServiceImpl.KIND_LOGIN, "登入失败:账号被冻结", "登录失败：账号被冻结", userId, entity, current);
				return new LoginResult(LoginState.Freeze, -1, "");
			}
			PasswordStrategyInfo strategy = strategyOf(userId, (String) user.get("plpasswordstrategyid"));
			long now = System.currentTimeMillis();
			int wrong = (int) num(user.get("plwrongnum"));
			Timestamp lastLogon = (Timestamp) user.get("pllogontime");
			if (strategy.retryTime > 0 && wrong >= strategy.retryTime) {
				if (lastLogon != null && now - lastLogon.getTime() < strategy.lockTime * MINUTE) {
					log.write(LogServiceImpl.KIND_LOGIN, LogServiceImpl.KIND_LOGIN, "登入失败:账号被锁定", "登录失败：账号被锁定", userId, entity, current);
					return new LoginResult(LoginState.Locked, strategy.lockTime, "");
				}
				wrong = 0;
			}
			if (!hash(password == null ? "" : password).equals(user.get("plpassword"))) {
				wrong++;
				db.update("update pluser set plwrongnum = ?, pllogontime = ? where ploid = ?", wrong, new Timestamp(now), userId);
				log.write(LogServiceImpl.KIND_LOGIN, LogServiceImpl.KIND_LOGIN, "登入失败:密码错误", "登录失败：密码错误", userId, entity, current);
				if (strategy.retryTime <= 0) {
					return new LoginResult(LoginState.Error, -1, "");
				}
				if (wrong >= strategy.retryTime) {
					log.write(LogServiceImpl.KIND_LOGIN, "锁定", "成功", "用户[" + userName + "]登录错误次数过多，账号被锁定", userId, entity, current);
					return new LoginResult(LoginState.Locked, strategy.lockTime, "");
				}
				return new LoginResult(LoginState.Error, strategy.retryTime - wrong, "");
			}
			db.update("update pluser set plwrongnum = 0, pllogontime = ? where ploid = ?", new Timestamp(now), userId);
			String token = UUID.randomUUID().toString();
			tokens.put(token, userName);
			log.write(LogServiceImpl.KIND_LOGIN, LogServiceImpl.KIND_LOGIN, "登入成功:登录成功", "登录成功", userId, entity, current);
			Timestamp pwdUpdate = (Timestamp) user.get("plpwdupdatetime");
			if (pwdUpdate == null) {
				return new LoginResult(LoginState.InitialPW, -1, token);
			}
			if (strategy.overdueDay > 0) {
				long daysLeft = (pwdUpdate.getTime() + strategy.overdueDay * DAY - now) / DAY;
				if (daysLeft < 0) {
					return new LoginResult(LoginState.PWExpired, -1, token);
				}
				if (strategy.remideDay > 0 && daysLeft <= strategy.remideDay) {
					return new LoginResult(LoginState.PWWillExpire, (int) daysLeft, token);
				}
			}
			return new LoginResult(LoginState.Normal, -1, token);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public void logoff(String token, Current current) throws PLException {
		String userName = token == null ? null : tokens.remove(token);
		if (userName != null) {
			log.write(LogServiceImpl.KIND_LOGOUT, LogServiceImpl.KIND_LOGOUT, "登出成功:退出登录", "退出登录",
					"", new UserEntityInfo(userName, LogServiceImpl.KIND_LOGOUT, ""), current);
		}
	}

	public void updateLogonInfo(String userId, boolean flag, Current current) throws PLException {
		try {
			Timestamp now = new Timestamp(System.currentTimeMillis());
			if (flag) {
				db.update("update pluser set plwrongnum = 0, pllogontime = ? where ploid = ?", now, userId);
			} else {
				db.update("update pluser set plwrongnum = coalesce(plwrongnum, 0) + 1, pllogontime = ? where ploid = ?", now, userId);
			}
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public UserLogonInfo fetchUserLogonObj(String userId, Current current) throws PLException {
		try {
			List<Map<String, Object>> rows = db.query("select ploid, plwrongnum, pllogontime from pluser where ploid = ?", userId);
			if (rows.isEmpty()) {
				return new UserLogonInfo("", (short) 0, 0L);
			}
			Map<String, Object> r = rows.get(0);
			return new UserLogonInfo(str(r.get("ploid")), (short) num(r.get("plwrongnum")), time(r.get("pllogontime")));
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public void deblock(String[] ids, UserEntityInfo userEntityInfo, Current current) throws PLException {
		try {
			for (String id : ids) {
				db.update("update pluser set plwrongnum = 0 where ploid = ?", id);
			}
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public long getSystemTime(Current current) {
		return System.currentTimeMillis();
	}

	// ---------------------------------------------------------------- users, roles, departments

	public UserInfo getUserObjectByUserName(String userName, Current current) throws PLException {
		return user("plusername", userName);
	}

	public UserInfo fetchUserInfoByName(String userName, Current current) throws PLException {
		return user("plusername", userName);
	}

	public RoleInfo[] fetchRoleInfoByUserId(String id, Current current) throws PLException {
		return roles("select " + ROLE_COLUMNS + " from plrole r, pluserrole ur where r.ploid = ur.plroleuid and ur.pluseruid = ?"
				+ " order by r.plname", id);
	}

	public RoleInfo[] fetchRoleInfoByUserName(String userName, Current current) throws PLException {
		return roles("select " + ROLE_COLUMNS + " from plrole r where r.ploid in (" + USER_ROLES + ") order by r.plname", userName);
	}

	public DeptInfo fetchDeptByUserId(String id, Current current) throws PLException {
		try {
			List<Map<String, Object>> rows = db.query("select d.ploid, d.plname, d.plnum, d.plcode, d.plspecialties, d.plstatus, d.pldesc,"
					+ " d.plparentuid, d.plcreatetime, d.plcreateuser, d.plupdatetime, d.plupdateuser, d.plgrantor"
					+ " from pldept d, pluserdept ud where d.ploid = ud.pldeptuid and ud.pluseruid = ?", id);
			if (rows.isEmpty()) {
				return new DeptInfo("", "", "", "", "", (short) 0, "", "", 0L, "", 0L, "", "");
			}
			Map<String, Object> r = rows.get(0);
			return new DeptInfo(str(r.get("ploid")), str(r.get("plname")), str(r.get("plnum")), str(r.get("plcode")),
					str(r.get("plspecialties")), (short) num(r.get("plstatus")), str(r.get("pldesc")), str(r.get("plparentuid")),
					time(r.get("plcreatetime")), str(r.get("plcreateuser")), time(r.get("plupdatetime")), str(r.get("plupdateuser")),
					str(r.get("plgrantor")));
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public PasswordStrategyInfo fetchPasswordStrategyByUserId(String id, Current current) throws PLException {
		try {
			return strategyOf(id, db.string("select plpasswordstrategyid from pluser where ploid = ?", id));
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** The user's own password strategy, else the default one, else an empty one (id ""). */
	private PasswordStrategyInfo strategyOf(String userId, String strategyId) throws SQLException {
		String cols = "select ploid, plname, plpasswordlen, plpasswordmaxlen, plchartypes, plrequiredtype, ploverdueday, plremideday,"
				+ " plretrytime, pllocktime, plisdefault, pldesc, plcreatetime, plcreateuser, plupdatetime, plupdateuser, plgrantor"
				+ " from plpasswordstrategy where ";
		List<Map<String, Object>> rows = strategyId == null || strategyId.isEmpty() ? new ArrayList<>()
				: db.query(cols + "ploid = ?", strategyId);
		if (rows.isEmpty()) {
			rows = db.query(cols + "plisdefault = '1'");
		}
		if (rows.isEmpty()) {
			return new PasswordStrategyInfo("", "", (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
					(short) 0, false, "", 0L, "", 0L, "", "");
		}
		Map<String, Object> r = rows.get(0);
		return new PasswordStrategyInfo(str(r.get("ploid")), str(r.get("plname")), (short) num(r.get("plpasswordlen")),
				(short) num(r.get("plpasswordmaxlen")), (short) num(r.get("plchartypes")), (short) num(r.get("plrequiredtype")),
				(short) num(r.get("ploverdueday")), (short) num(r.get("plremideday")), (short) num(r.get("plretrytime")),
				(short) num(r.get("pllocktime")), "1".equals(str(r.get("plisdefault"))), str(r.get("pldesc")),
				time(r.get("plcreatetime")), str(r.get("plcreateuser")), time(r.get("plupdatetime")), str(r.get("plupdateuser")),
				str(r.get("plgrantor")));
	}

	private UserInfo user(String column, String value) throws PLException {
		try {
			List<Map<String, Object>> rows = db.query("select " + USER_COLUMNS + " from pluser where " + column + " = ?", value);
			if (rows.isEmpty()) {
				return new UserInfo("", "", "", "", "", "", "", (short) 0, (short) 0, 0L, "", 0L, "", 0L, "", "", "");
			}
			Map<String, Object> r = rows.get(0);
			return new UserInfo(str(r.get("ploid")), str(r.get("plusername")), str(r.get("plpassword")), str(r.get("pltruename")),
					str(r.get("plspecialties")), str(r.get("plemail")), str(r.get("pldesc")), (short) num(r.get("plusertype")),
					(short) num(r.get("plstatus")), time(r.get("plcreatetime")), str(r.get("plcreateuser")),
					time(r.get("plupdatetime")), str(r.get("plupdateuser")), time(r.get("plpwdupdatetime")),
					str(r.get("plgrantor")), str(r.get("plsecretgrade")), str(r.get("plisdeptleader")));
		} catch (SQLException e) {
			throw error(e);
		}
	}

	private RoleInfo[] roles(String sql, Object... params) throws PLException {
		try {
			List<RoleInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query(sql, params)) {
				list.add(new RoleInfo(str(r.get("ploid")), str(r.get("plname")), str(r.get("pldesc")), (short) num(r.get("pltype")),
						time(r.get("plcreatetime")), str(r.get("plcreateuser")), time(r.get("plupdatetime")),
						str(r.get("plupdateuser")), str(r.get("plgrantor"))));
			}
			return list.toArray(new RoleInfo[0]);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	// ---------------------------------------------------------------- role rights

	public RoleRightInfo[] getRoleRightByUserName(String userName, Current current) throws PLException {
		return rights("select " + RIGHT_COLUMNS + " from plroleright rr where rr.plroleoid in (" + USER_ROLES + ")", userName);
	}

	/** The user's rights on functions of the function tree. */
	public RoleRightInfo[] getFunctionRoleRightByUserName(String userName, Current current) throws PLException {
		return rights("select " + RIGHT_COLUMNS + " from plroleright rr where rr.plroleoid in (" + USER_ROLES + ")"
				+ " and rr.plfuncoid in (select ploid from plfunction)", userName);
	}

	public RoleRightInfo[] getRoleRightByModule(String funcId, String userName, Current current) throws PLException {
		return rights("select " + RIGHT_COLUMNS + " from plroleright rr where rr.plfuncoid = ? and rr.plroleoid in (" + USER_ROLES + ")",
				funcId, userName);
	}

	private RoleRightInfo[] rights(String sql, Object... params) throws PLException {
		try {
			List<RoleRightInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query(sql, params)) {
				list.add(new RoleRightInfo(str(r.get("ploid")), str(r.get("plroleoid")), str(r.get("plfuncoid")),
						(short) num(r.get("plrighttype")), num(r.get("plrightvalue")), str(r.get("plcreateuser")),
						time(r.get("plcreatetime")), str(r.get("plmodifyuser")), time(r.get("plmodifytime")), str(r.get("pllicensor"))));
			}
			return list.toArray(new RoleRightInfo[0]);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	// ---------------------------------------------------------------- function tree

	/** The children of a function; isAll also gives the disabled ones. */
	public FunctionInfo[] getModuleListByParentId(String parentId, boolean isAll, Current current) throws PLException {
		return functions("select " + FUNCTION_COLUMNS + " from plfunction where plparentid = ?" + (isAll ? "" : " and plisvalid = '1'")
				+ " order by plmodulesequence, plname", parentId);
	}

	/** The enabled children of a function on which one of the user's roles has a right. */
	public FunctionInfo[] getModuleListByRoleRight(String parentId, String userName, Current current) throws PLException {
		return functions("select " + FUNCTION_COLUMNS + " from plfunction f where f.plparentid = ? and f.plisvalid = '1'"
				+ " and exists (select 1 from plroleright rr where rr.plfuncoid = f.ploid and rr.plroleoid in (" + USER_ROLES + "))"
				+ " order by f.plmodulesequence, f.plname", parentId, userName);
	}

	/** All descendants of a function, level by level; isAll also gives the disabled ones. */
	public FunctionInfo[] getChildrenFunctionsByParentId(String parentId, boolean isAll, Current current) throws PLException {
		List<FunctionInfo> all = new ArrayList<>();
		List<String> level = new ArrayList<>();
		level.add(parentId);
		while (!level.isEmpty()) {
			List<String> next = new ArrayList<>();
			for (String id : level) {
				for (FunctionInfo f : getModuleListByParentId(id, isAll, current)) {
					all.add(f);
					next.add(f.id);
				}
			}
			level = next;
		}
		return all.toArray(new FunctionInfo[0]);
	}

	/** 1 when the function has child functions, 2 when it has operations, else 0. */
	public long checkChildObject(String id, Current current) throws PLException {
		try {
			if (db.string("select count(*) from plfunction where plparentid = ?", id).equals("0")) {
				return db.string("select count(*) from plfuncoperation where plfuncoid = ?", id).equals("0") ? 0 : 2;
			}
			return 1;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public FunctionInfo getFunctionObjectById(String funcOid, Current current) throws PLException {
		return function("ploid", funcOid);
	}

	public FunctionInfo getModuleByName(String moduleName, Current current) throws PLException {
		return function("plname", moduleName);
	}

	public FunctionInfo getModuleByClass(String classPath, Current current) throws PLException {
		return function("plresourcec", classPath);
	}

	private FunctionInfo function(String column, String value) throws PLException {
		FunctionInfo[] found = functions("select " + FUNCTION_COLUMNS + " from plfunction where " + column + " = ? order by ploid", value);
		return found.length > 0 ? found[0] : new FunctionInfo("", "", "", "", "", "", "", "", "", "", 0L, false, "", "");
	}

	private FunctionInfo[] functions(String sql, Object... params) throws PLException {
		try {
			List<FunctionInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query(sql, params)) {
				list.add(new FunctionInfo(str(r.get("ploid")), str(r.get("plname")), str(r.get("plparentid")), str(r.get("plresourcec")),
						str(r.get("plsuffixc")), str(r.get("plresourceb")), str(r.get("plsuffixb")), str(r.get("plresourcedotnet")),
						str(r.get("plresourcemobil")), str(r.get("pldesc")), num(r.get("plmodulesequence")),
						"1".equals(str(r.get("plisvalid"))), str(r.get("plimage")), str(r.get("plaliasname"))));
			}
			return list.toArray(new FunctionInfo[0]);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** The operations of a function, optionally of one operation type and only enabled ones. */
	public FuncOperationInfo[] getFuncOperationByModule(String functionId, String operateId, boolean onlyIsValid, Current current)
			throws PLException {
		try {
			List<Object> params = new ArrayList<>();
			params.add(functionId);
			String sql = "select fo.ploid, fo.plfuncoid, fo.ploperoid, o.plname, o.pluniqueflag, fo.plalias, o.pldesc, fo.plnumber,"
					+ " fo.plisvalid from plfuncoperation fo, ploperation o where fo.ploperoid = o.ploid and fo.plfuncoid = ?";
			if (operateId != null && !operateId.isEmpty()) {
				sql += " and fo.ploperoid = ?";
				params.add(operateId);
			}
			if (onlyIsValid) {
				sql += " and fo.plisvalid = '1'";
			}
			List<FuncOperationInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query(sql + " order by fo.plnumber", params.toArray())) {
				list.add(new FuncOperationInfo(str(r.get("ploid")), str(r.get("plfuncoid")), str(r.get("ploperoid")), str(r.get("plname")),
						str(r.get("pluniqueflag")), str(r.get("plalias")), str(r.get("pldesc")), num(r.get("plnumber")),
						"1".equals(str(r.get("plisvalid")))));
			}
			return list.toArray(new FuncOperationInfo[0]);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** All operation types for an empty id; for a function id, those not yet given to that function. */
	public OperateInfo[] getOperateTreeList(String id, Current current) throws PLException {
		try {
			String sql = "select ploid, plname, pluniqueflag, plalias, pldesc, plsequence from ploperation";
			List<Map<String, Object>> rows = id == null || id.isEmpty() ? db.query(sql + " order by plsequence, plname")
					: db.query(sql + " where ploid not in (select ploperoid from plfuncoperation where plfuncoid = ?)"
							+ " order by plsequence, plname", id);
			List<OperateInfo> list = new ArrayList<>();
			for (Map<String, Object> r : rows) {
				list.add(new OperateInfo(str(r.get("ploid")), str(r.get("plname")), str(r.get("pluniqueflag")), str(r.get("plalias")),
						str(r.get("pldesc")), num(r.get("plsequence"))));
			}
			return list.toArray(new OperateInfo[0]);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	// ---------------------------------------------------------------- settings

	/** A system setting; "" when it is not set. */
	public String getConfigValue(String key, Current current) throws PLException {
		try {
			String value = db.string("select plvalue from plsysconfig where plname = ?", key);
			return value == null ? "" : value;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** An application configuration item; one with id "" when the key is not set. */
	public AppConfigDetailInfo getAppConfigDetailByKey(String key, UserEntityInfo userEntityInfo, Current current) throws PLException {
		try {
			List<Map<String, Object>> rows = db.query("select ploid, plcategoryid, plkey, plname, plvalue, pldesc from plappconfigdetail"
					+ " where plkey = ?", key);
			if (rows.isEmpty()) {
				return new AppConfigDetailInfo("", "", "", "", "", "");
			}
			Map<String, Object> r = rows.get(0);
			return new AppConfigDetailInfo(str(r.get("ploid")), str(r.get("plcategoryid")), str(r.get("plkey")), str(r.get("plname")),
					str(r.get("plvalue")), str(r.get("pldesc")));
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** The machine secret-grade check is on when the app config item ipSecuritySwitch is "on". */
	public boolean ipSecuritySwitch(Current current) throws PLException {
		return "on".equals(getAppConfigDetailByKey("ipSecuritySwitch", null, current).value);
	}

	/** The user secret-grade check is on when the app config item userSecuritySwith is "on". */
	public boolean userSecuritySwith(Current current) throws PLException {
		return "on".equals(getAppConfigDetailByKey("userSecuritySwith", null, current).value);
	}

	// ---------------------------------------------------------------- values

	private static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	private static long num(Object v) {
		return v == null ? 0L : ((Number) v).longValue();
	}

	private static long time(Object v) {
		return v instanceof Timestamp ? ((Timestamp) v).getTime() : 0L;
	}
}

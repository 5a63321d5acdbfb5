// Stand-in for the platform server: the framework operations on staff, organisation and system configuration
// (users, departments, roles, password strategies and combinations, machine secret grades, special characters,
// file cabinets, used space, application configuration), working on the H2 tables of schema.sql and staff.sql.
package standin;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.corba.framework.data.CombinationInfo;
import com.taltatro.corba.framework.data.CombinationValueInfo;
import com.taltatro.corba.framework.data.DataSourceInfo;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.framework.data.MachineSecretInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.SpecialCharClsfInfo;
import com.taltatro.corba.framework.data.SpecialCharInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.zeroc.Ice.Current;

public class StaffServiceImpl {
	/** A table and, for each field of its Slice class, the column that holds it (the first pair is the key). */
	static final class Table<T> {
		final String name;
		final Class<T> type;
		final String[] fields;
		final String[] cols;

		Table(String name, Class<T> type, String spec) {
			this.name = name;
			this.type = type;
			String[] pairs = spec.split(",\\s*");
			fields = new String[pairs.length];
			cols = new String[pairs.length];
			for (int i = 0; i < pairs.length; i++) {
				String[] p = pairs[i].trim().split("\\s+");
				fields[i] = p[0];
				cols[i] = p[1];
			}
		}

		String select(String alias) {
			StringBuilder sb = new StringBuilder("select ");
			for (int i = 0; i < cols.length; i++) {
				sb.append(i > 0 ? ", " : "").append(alias).append(cols[i]);
			}
			return sb.append(" from ").append(name).append(" ").append(alias.isEmpty() ? "" : alias.substring(0, alias.length() - 1))
					.toString();
		}
	}

	static final Table<UserInfo> USER = new Table<>("pluser", UserInfo.class, "id ploid, userName plusername, pwd plpassword,"
			+ " trueName pltruename, specialties plspecialties, email plemail, desc pldesc, userType plusertype, status plstatus,"
			+ " createTime plcreatetime, createUser plcreateuser, updateTime plupdatetime, updateUser plupdateuser,"
			+ " pwdUpdateTime plpwdupdatetime, grantor plgrantor, secretGrade plsecretgrade, isDeptLeader plisdeptleader");
	static final Table<DeptInfo> DEPT = new Table<>("pldept", DeptInfo.class, "id ploid, name plname, num plnum, code plcode,"
			+ " specialties plspecialties, status plstatus, description pldesc, parentId plparentuid, createTime plcreatetime,"
			+ " createUser plcreateuser, updateTime plupdatetime, updateUser plupdateuser, grantor plgrantor");
	static final Table<RoleInfo> ROLE = new Table<>("plrole", RoleInfo.class, "id ploid, name plname, description pldesc, type pltype,"
			+ " createTime plcreatetime, createUser plcreateuser, updateTime plupdatetime, updateUser plupdateuser, grantor plgrantor");
	static final Table<PasswordStrategyInfo> STRATEGY = new Table<>("plpasswordstrategy", PasswordStrategyInfo.class,
			"id ploid, name plname, passwordLen plpasswordlen, passwordMaxLen plpasswordmaxlen, charTypes plchartypes,"
					+ " requiredType plrequiredtype, overdueDay ploverdueday, remideDay plremideday, retryTime plretrytime,"
					+ " lockTime pllocktime, isDefault plisdefault, desc pldesc, createTime plcreatetime, createUser plcreateuser,"
					+ " updateTime plupdatetime, updateUser plupdateuser, grantor plgrantor");
	static final Table<CombinationInfo> COMBINATION = new Table<>("plcombination", CombinationInfo.class, "id ploid, name plname,"
			+ " description pldesc, createTime plcreatetime, createUser plcreateuser, updateTime plupdatetime, updateUser plupdateuser,"
			+ " grantor plgrantor");
	static final Table<CombinationValueInfo> COMBINATION_VALUE = new Table<>("plcombinationvalue", CombinationValueInfo.class,
			"id ploid, parentId plparentid, value plvalue");
	static final Table<MachineSecretInfo> MACHINE = new Table<>("plmachinesecret", MachineSecretInfo.class, "id ploid, name plname,"
			+ " ipAddress plipaddress, macAddress plmacaddress, secretGrade plsecretgrade, desc pldesc, creator plcreator,"
			+ " createTime plcreatetime, modifier plmodifier, modifyTime plmodifytime");
	static final Table<MachSecurityInfo> MACH_SECURITY = new Table<>("plmachinesecret", MachSecurityInfo.class, "id ploid, name plname,"
			+ " ipAddress plipaddress, secretGrade plsecretgrade, desc pldesc");
	static final Table<SpecialCharClsfInfo> CHAR_CLASS = new Table<>("plspecialcharclsf", SpecialCharClsfInfo.class,
			"id ploid, name plname, desc pldesc");
	static final Table<SpecialCharInfo> CHAR = new Table<>("plspecialchar", SpecialCharInfo.class, "id ploid, parentId plparentid,"
			+ " value plvalue");
	static final Table<PvolumeInfo> VOLUME = new Table<>("plpvolume", PvolumeInfo.class, "id ploid, name plname, type pltype,"
			+ " host plhost, service plservice, isvalid plisvalid, path plpath");
	static final Table<AppConfigCategoryInfo> APP_CATEGORY = new Table<>("plappconfigcategory", AppConfigCategoryInfo.class,
			"id ploid, name plname, desc pldesc");
	static final Table<AppConfigDetailInfo> APP_DETAIL = new Table<>("plappconfigdetail", AppConfigDetailInfo.class,
			"id ploid, categoryId plcategoryid, key plkey, name plname, value plvalue, desc pldesc");

	/** The roles of the three administrators (系统管理员, 安全管理员, 审计管理员). */
	private static final String THREE_ADMIN_USERS = "select ur.pluseruid from pluserrole ur, plrole r where ur.plroleuid = r.ploid"
			+ " and r.plname in ('系统管理员', '安全管理员', '审计管理员')";

	private final Db db;

	public StaffServiceImpl(Db db) {
		this.db = db;
		try {
			// the secret-grade enumeration of the machine screens goes into the object model's table
			db.runOnce("/standin/omd.sql");
			db.runOnce("/standin/staff.sql");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- users

	public UserInfo[] fetchUserInfo(Current current) throws PLException {
		return list(USER, "order by plusername");
	}

	public UserInfo[] fetchUserInfoWithOutSanYuan(Current current) throws PLException {
		return list(USER, "where ploid not in (" + THREE_ADMIN_USERS + ") order by plusername");
	}

	public UserInfo getUserObjectByoid(String oid, Current current) throws PLException {
		return one(USER, "where ploid = ?", oid);
	}

	public UserInfo[] getUserObjectByoids(String[] oids, Current current) throws PLException {
		return list(USER, "where ploid in (" + marks(oids) + ") order by plusername", (Object[]) oids);
	}

	public UserInfo[] fetchUserInfoByNames(String[] userNames, Current current) throws PLException {
		return list(USER, "where plusername in (" + marks(userNames) + ") order by plusername", (Object[]) userNames);
	}

	/** The users below the given user type (the users a user of that type manages). */
	public UserInfo[] fetchUserInfoByType(short userType, Current current) throws PLException {
		return list(USER, "where plusertype > ? order by plusername", userType);
	}

	public UserInfo[] fetchUserInfoByRoleId(String roleId, short userType, Current current) throws PLException {
		return list(USER, "where ploid in (select pluseruid from pluserrole where plroleuid = ?) and plusertype > ? order by plusername",
				roleId, userType);
	}

	public UserInfo[] fetchUsersByRoleId(String roleId, Current current) throws PLException {
		return list(USER, "where ploid in (select pluseruid from pluserrole where plroleuid = ?) order by plusername", roleId);
	}

	public UserInfo[] selectUserByRoleId(String roleId, Current current) throws PLException {
		return fetchUsersByRoleId(roleId, current);
	}

	public UserInfo[] getUserByDeptId(String deptId, Current current) throws PLException {
		return list(USER, "where ploid in (select pluseruid from pluserdept where pldeptuid = ?) order by plusername", deptId);
	}

	public UserInfo[] fetchUserInfoByDeptAndRole(String[] deptIds, String[] roleIds, Current current) throws PLException {
		List<Object> params = new ArrayList<>(Arrays.asList(deptIds));
		params.addAll(Arrays.asList(roleIds));
		return list(USER, "where ploid in (select pluseruid from pluserdept where pldeptuid in (" + marks(deptIds) + "))"
				+ " or ploid in (select pluseruid from pluserrole where plroleuid in (" + marks(roleIds) + ")) order by plusername",
				params.toArray());
	}

	/** The users of the function (module) given by id: the users of the roles that have a right on it. */
	public UserInfo[] fetchUserInfoByModelId(String modelId, Current current) throws PLException {
		return list(USER, "where ploid in (select ur.pluseruid from pluserrole ur, plroleright rr where ur.plroleuid = rr.plroleoid"
				+ " and rr.plfuncoid = ?) order by plusername", modelId);
	}

	public UserInfo[] fetchUserInfoByModel(String model, Current current) throws PLException {
		return list(USER, "where ploid in (select ur.pluseruid from pluserrole ur, plroleright rr, plfunction f where ur.plroleuid"
				+ " = rr.plroleoid and rr.plfuncoid = f.ploid and f.plname = ?) order by plusername", model);
	}

	public UserInfo[] fetchUserInfoByPvolumeId(String pvolumeId, short userType, Current current) throws PLException {
		// members of one user type: the members dialog asks for its own type and the other one
		return list(USER, "where ploid in (select pluseruid from plpvolumeuser where plpvolumeid = ?) and plusertype = ? order by plusername",
				pvolumeId, userType);
	}

	public UserInfo[] fetchUserInfoByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName,
			int pageNo, int pageSize, Current current) throws PLException {
		return userPage(false, false, searchName, searchUserName, deptId, roleId, userName, pageNo, pageSize);
	}

	public UserInfo[] fetchUserInfoByConditionUnited(String searchName, String searchUserName, String deptId, String roleId,
			String userName, int pageNo, int pageSize, Current current) throws PLException {
		return userPage(false, true, searchName, searchUserName, deptId, roleId, userName, pageNo, pageSize);
	}

	public UserInfo[] fetchNormalUserInfoByCondition(String searchName, String searchUserName, String deptId, String roleId,
			String userName, int pageNo, int pageSize, Current current) throws PLException {
		return userPage(true, false, searchName, searchUserName, deptId, roleId, userName, pageNo, pageSize);
	}

	public UserInfo[] fetchNoramlUserInfoByConditionUnited(String searchName, String searchUserName, String deptId, String roleId,
			String userName, int pageNo, int pageSize, Current current) throws PLException {
		return userPage(true, true, searchName, searchUserName, deptId, roleId, userName, pageNo, pageSize);
	}

	public long getUserTotalByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName,
			Current current) throws PLException {
		return userCount(false, searchName, searchUserName, deptId, roleId, userName);
	}

	public long getNormalUserTotalByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName,
			Current current) throws PLException {
		return userCount(true, searchName, searchUserName, deptId, roleId, userName);
	}

	public UserInfo[] fetchUserInfoByFilterString(String filterString, int pageNo, int pageSize, Current current) throws PLException {
		return list(USER, "where 1 = 1" + filter(filterString) + " order by pltruename, plusername" + page(pageNo, pageSize));
	}

	public long fetchUserInfoByFilterStringCount(String filterString, Current current) throws PLException {
		return count("select count(*) from pluser where 1 = 1" + filter(filterString));
	}

	public UserInfo[] fetchUserInfosByFilterStringsql(String filterString, Current current) throws PLException {
		return list(USER, "where 1 = 1" + filter(filterString) + " order by pltruename, plusername");
	}

	public String saveUser(UserInfo user, UserEntityInfo entity, Current current) throws PLException {
		checkUserName(user);
		storeUser(user, true);
		return user.id;
	}

	public boolean updateUser(UserInfo user, UserEntityInfo entity, Current current) throws PLException {
		checkUserName(user);
		return storeUser(user, false);
	}

	public boolean saveOrUpdateUser(UserInfo user, UserEntityInfo entity, Current current) throws PLException {
		boolean exists = !one(USER, "where ploid = ?", user.id).id.isEmpty();
		checkUserName(user);
		return storeUser(user, !exists);
	}

	/** Saves imported users; each row of deptAndUserRelation is {user id (as sent) or name, department id}. */
	public boolean batchSaveUsers(UserInfo[] users, String[][] deptAndUserRelation, UserEntityInfo entity, Current current)
			throws PLException {
		for (UserInfo user : users) {
			checkUserName(user);
		}
		for (UserInfo user : users) {
			String sent = user.id == null ? "" : user.id;
			user.id = sent;
			storeUser(user, true);
			for (String[] rel : deptAndUserRelation) {
				if (rel.length > 1 && (sent.equals(rel[0]) || user.userName.equals(rel[0])) && !rel[1].isEmpty()) {
					saveUserDept(new String[] { user.id }, rel[1], entity, current);
				}
			}
		}
		return true;
	}

	public boolean deleteUser(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		for (String t : new String[] { "pluserrole", "pluserdept", "plpvolumeuser" }) {
			delete(t, "pluseruid", ids);
		}
		return delete("pluser", "ploid", ids) > 0;
	}

	/** Unlocks users: their count of wrong passwords starts again from 0. */
	public void deblock(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		try {
			for (String id : ids) {
				db.update("update pluser set plwrongnum = 0 where ploid = ?", id);
			}
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** flag true disables the users (status 1), false enables them again (status 0). */
	public boolean stopUsers(String[] ids, boolean flag, UserEntityInfo entity, Current current) throws PLException {
		try {
			for (String id : ids) {
				db.update("update pluser set plstatus = ?, plupdatetime = ?, plupdateuser = ? where ploid = ?", flag ? 1 : 0, now(),
						entity == null ? "" : entity.userName, id);
			}
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** The users of the role become exactly the given users. */
	public boolean saveRight(String roleId, String[] userIds, UserEntityInfo entity, Current current) throws PLException {
		try {
			db.update("delete from pluserrole where plroleuid = ?", roleId);
			for (String u : userIds) {
				db.update("insert into pluserrole (pluseruid, plroleuid) values (?, ?)", u, roleId);
			}
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public boolean saveSpecialRole(String roleId, String[] userIds, UserEntityInfo entity, Current current) throws PLException {
		return saveRight(roleId, userIds, entity, current);
	}

	/** Each of the users gets exactly the given roles. */
	public boolean saveRights(String[] roleIds, String[] userIds, UserEntityInfo entity, Current current) throws PLException {
		try {
			for (String u : userIds) {
				db.update("delete from pluserrole where pluseruid = ?", u);
				for (String r : roleIds) {
					db.update("insert into pluserrole (pluseruid, plroleuid) values (?, ?)", u, r);
				}
			}
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** The members of the department become exactly the given users (a user is in one department). */
	public boolean saveRighForDept(String deptId, String[] userIds, UserEntityInfo entity, Current current) throws PLException {
		try {
			db.update("delete from pluserdept where pldeptuid = ?", deptId);
			return saveUserDept(userIds, deptId, entity, current);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Moves the users to the department. */
	public boolean saveUserDept(String[] userIds, String deptId, UserEntityInfo entity, Current current) throws PLException {
		try {
			for (String u : userIds) {
				db.update("delete from pluserdept where pluseruid = ?", u);
				db.update("insert into pluserdept (pluseruid, pldeptuid) values (?, ?)", u, deptId);
			}
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public boolean saveUserPasswordStrateg(String[] userIds, String strategyId, UserEntityInfo entity, Current current) throws PLException {
		try {
			for (String u : userIds) {
				db.update("update pluser set plpasswordstrategyid = ? where ploid = ?", strategyId, u);
			}
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Checks a new password against the user's password strategy: "" when it passes, else the reason. */
	public String checkPasswordStrategyByUserId(String userId, String password, UserEntityInfo entity, Current current)
			throws PLException {
		try {
			if (FrameworkServiceImpl.hash(password).equals(db.string("select plpassword from pluser where ploid = ?", userId))) {
				return "新密码不能与原密码相同！";
			}
			String strategyId = db.string("select plpasswordstrategyid from pluser where ploid = ?", userId);
			PasswordStrategyInfo s = strategyId == null ? null : one(STRATEGY, "where ploid = ?", strategyId);
			if (s == null || s.id.isEmpty()) {
				s = one(STRATEGY, "where plisdefault = '1'");
			}
			if (s.id.isEmpty()) {
				return "";
			}
			String[] kinds = { "数字", "小写字母", "大写字母", "符号" };
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				if ((s.charTypes & (1 << i)) != 0) {
					names.append(names.length() > 0 ? "," : "").append(kinds[i]);
				}
			}
			String rule = "且密码必须包含‘" + names + "’中的" + s.requiredType + "种组合！";
			if (password.length() < s.passwordLen) {
				return "密码长度不能小于" + s.passwordLen + "，" + rule;
			}
			if (s.passwordMaxLen > 0 && password.length() > s.passwordMaxLen) {
				return "密码长度不能大于" + s.passwordMaxLen + "，" + rule;
			}
			int seen = 0;
			for (char c : password.toCharArray()) {
				seen |= Character.isDigit(c) ? 1 : Character.isLowerCase(c) ? 2 : Character.isUpperCase(c) ? 4 : 8;
			}
			if (s.charTypes != 0 && (seen & s.charTypes) != seen) {
				return "密码中含有密码组合方式之外的字符，" + rule;
			}
			if (Integer.bitCount(seen) < s.requiredType) {
				return "密码至少要包含" + s.requiredType + "种字符，" + rule;
			}
			return "";
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private void checkUserName(UserInfo user) throws PLException {
		try {
			// a new user (no id yet) may not take any existing name; '' is null in Oracle mode, so it is not compared
			String other = user.id == null || user.id.isEmpty() ? db.string("select ploid from pluser where plusername = ?", user.userName)
					: db.string("select ploid from pluser where plusername = ? and ploid <> ?", user.userName, user.id);
			if (other != null) {
				throw new PLException("standin.duplicate", new String[] { "用户名[" + user.userName + "]已存在" });
			}
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/**
	 * Stores a user. A new user is one level below the user type the client sends (that of the user who creates him).
	 * The password is kept in its stored form; a password the client sends changed is stored as its hash, and with
	 * pwdUpdateTime 0 it counts as an initial password that the user must change at log-on.
	 */
	private boolean storeUser(UserInfo user, boolean isNew) throws PLException {
		try {
			String old = isNew ? null : db.string("select plpassword from pluser where ploid = ?", user.id);
			if (user.pwd != null && !user.pwd.equals(old)) {
				user.pwd = FrameworkServiceImpl.hash(user.pwd);
			}
			if (isNew) {
				user.userType = (short) Math.min(user.userType + 1, 2);
				insert(USER, user);
				return true;
			}
			return update(USER, user);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** The where clause of the user searches; normal searches leave out the users at or above the searching user's level. */
	private String userWhere(boolean normal, boolean united, String searchName, String searchUserName, String deptId, String roleId,
			String userName, List<Object> params) throws PLException {
		// the searching user is left out; with no user name (the choosers) nobody is ('' is null in Oracle mode)
		StringBuilder w = new StringBuilder("where 1 = 1");
		if (userName != null && !userName.isEmpty()) {
			w.append(" and plusername <> ?");
			params.add(userName);
		}
		if (normal) {
			w.append(" and plusertype > coalesce((select u.plusertype from pluser u where u.plusername = ?), -1)");
			params.add(userName == null ? "" : userName);
		}
		if (searchName != null && !searchName.isEmpty()) {
			w.append(" and pltruename like ?");
			params.add("%" + searchName + "%");
		}
		if (searchUserName != null && !searchUserName.isEmpty()) {
			w.append(" and plusername like ?");
			params.add("%" + searchUserName + "%");
		}
		if (deptId != null && !deptId.isEmpty()) {
			List<String> depts = new ArrayList<>();
			depts.add(deptId);
			if (united) {
				for (DeptInfo d : descendants(deptId)) {
					depts.add(d.id);
				}
			}
			w.append(" and ploid in (select pluseruid from pluserdept where pldeptuid in (").append(marks(depts.toArray(new String[0])))
					.append("))");
			params.addAll(depts);
		}
		if (roleId != null && !roleId.isEmpty()) {
			w.append(" and ploid in (select pluseruid from pluserrole where plroleuid = ?)");
			params.add(roleId);
		}
		return w.toString();
	}

	private UserInfo[] userPage(boolean normal, boolean united, String searchName, String searchUserName, String deptId, String roleId,
			String userName, int pageNo, int pageSize) throws PLException {
		List<Object> params = new ArrayList<>();
		String where = userWhere(normal, united, searchName, searchUserName, deptId, roleId, userName, params);
		return list(USER, where + " order by pltruename, plusername" + page(pageNo, pageSize), params.toArray());
	}

	private long userCount(boolean normal, String searchName, String searchUserName, String deptId, String roleId, String userName)
			throws PLException {
		List<Object> params = new ArrayList<>();
		String where = userWhere(normal, false, searchName, searchUserName, deptId, roleId, userName, params);
		return count("select count(*) from pluser " + where, params.toArray());
	}

	// ---------------------------------------------------------------- departments

	public DeptInfo[] fetchDepartmentInfo(Current current) throws PLException {
		return list(DEPT, "order by plnum, plname");
	}

	public DeptInfo fetchDepartmentInfoById(String id, Current current) throws PLException {
		return one(DEPT, "where ploid = ?", id);
	}

	public DeptInfo[] fetchDepartmentInfoRoot(Current current) throws PLException {
		return list(DEPT, "where plparentuid is null or plparentuid = '' order by plnum, plname");
	}

	public DeptInfo[] fetchDepartmentInfoByParentId(String id, Current current) throws PLException {
		if (id == null || id.isEmpty()) {
			return fetchDepartmentInfoRoot(current);
		}
		return list(DEPT, "where plparentuid = ? order by plnum, plname", id);
	}

	/** The department and all departments under it. */
	public DeptInfo[] fetchDepartmentInfosById(String id, Current current) throws PLException {
		List<DeptInfo> all = new ArrayList<>();
		DeptInfo self = one(DEPT, "where ploid = ?", id);
		if (!self.id.isEmpty()) {
			all.add(self);
		}
		all.addAll(descendants(id));
		return all.toArray(new DeptInfo[0]);
	}

	/** The department and its parents up to the root, the department first. */
	public DeptInfo[] fetchDepartmentInfosBySonId(String id, Current current) throws PLException {
		List<DeptInfo> chain = new ArrayList<>();
		for (DeptInfo d = one(DEPT, "where ploid = ?", id); !d.id.isEmpty() && chain.size() < 100; d = one(DEPT, "where ploid = ?",
				d.parentId)) {
			chain.add(d);
		}
		return chain.toArray(new DeptInfo[0]);
	}

	public DeptInfo[] fetchChildrenDeptByParentOid(String parentId, boolean iscontains, String otherFiterString, Current current)
			throws PLException {
		List<DeptInfo> all = new ArrayList<>();
		for (DeptInfo d : iscontains ? fetchDepartmentInfosById(parentId, current) : fetchDepartmentInfoByParentId(parentId, current)) {
			if (otherFiterString == null || otherFiterString.trim().isEmpty()
					|| count("select count(*) from pldept where ploid = ?" + filter(otherFiterString), d.id) > 0) {
				all.add(d);
			}
		}
		return all.toArray(new DeptInfo[0]);
	}

	public DeptInfo[] fetchDepartmentInfoByIds(String otherFiterString, Current current) throws PLException {
		return list(DEPT, "where 1 = 1" + filter(otherFiterString) + " order by plnum, plname");
	}

	public DeptInfo[] gridDeptDataGrids(String filter, int pageNo, int pageSize, Current current) throws PLException {
		return list(DEPT, "where 1 = 1" + filter(filter) + " order by plnum, plname" + page(pageNo, pageSize));
	}

	public long gridDeptDataGridsCount(String filter, Current current) throws PLException {
		return count("select count(*) from pldept where 1 = 1" + filter(filter));
	}

	public DeptInfo fetchDeptByDeptName(String deptName, Current current) throws PLException {
		return one(DEPT, "where plname = ?", deptName);
	}

	public DeptInfo fetchDeptByParentIdAndName(String parentId, String deptName, Current current) throws PLException {
		if (parentId == null || parentId.isEmpty()) {
			// a top department: '' is null in Oracle mode
			return one(DEPT, "where plparentuid is null and plname = ?", deptName);
		}
		return one(DEPT, "where plparentuid = ? and plname = ?", parentId, deptName);
	}

	public DeptInfo[] fetchDeptByUserNames(String[] userNames, Current current) throws PLException {
		return list(DEPT, "where ploid in (select ud.pldeptuid from pluserdept ud, pluser u where ud.pluseruid = u.ploid"
				+ " and u.plusername in (" + marks(userNames) + ")) order by plnum, plname", (Object[]) userNames);
	}

	public String saveDepartment(DeptInfo dept, UserEntityInfo entity, Current current) throws PLException {
		checkDeptName(dept);
		return insert(DEPT, dept);
	}

	public boolean batchSaveDepart(DeptInfo[] depts, UserEntityInfo entity, Current current) throws PLException {
		for (DeptInfo d : depts) {
			checkDeptName(d);
			insert(DEPT, d);
		}
		return true;
	}

	public boolean updateDepartment(DeptInfo dept, UserEntityInfo entity, Current current) throws PLException {
		checkDeptName(dept);
		return update(DEPT, dept);
	}

	public boolean updateDeptParentId(String id, String parentId, UserEntityInfo entity, Current current) throws PLException {
		try {
			return db.update("update pldept set plparentuid = ? where ploid = ?", parentId, id) > 0;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Deletes the departments with the departments under them and their member links. */
	public boolean deleteDepartment(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		List<String> all = new ArrayList<>();
		for (String id : ids) {
			all.add(id);
			for (DeptInfo d : descendants(id)) {
				all.add(d.id);
			}
		}
		String[] a = all.toArray(new String[0]);
		delete("pluserdept", "pldeptuid", a);
		return delete("pldept", "ploid", a) > 0;
	}

	/** Names are unique among the children of one parent. */
	private void checkDeptName(DeptInfo dept) throws PLException {
		DeptInfo same = fetchDeptByParentIdAndName(dept.parentId, dept.name, null);
		if (!same.id.isEmpty() && !same.id.equals(dept.id)) {
			throw new PLException("standin.duplicate", new String[] { "部门[" + dept.name + "]已存在" });
		}
	}

	private List<DeptInfo> descendants(String id) throws PLException {
		List<DeptInfo> all = new ArrayList<>();
		List<String> level = Collections.singletonList(id);
		while (!level.isEmpty() && all.size() < 10000) {
			List<String> next = new ArrayList<>();
			for (String p : level) {
				for (DeptInfo d : list(DEPT, "where plparentuid = ? order by plnum, plname", p)) {
					all.add(d);
					next.add(d.id);
				}
			}
			level = next;
		}
		return all;
	}

	// ---------------------------------------------------------------- roles

	public RoleInfo[] fetchRoleInfo(Current current) throws PLException {
		return list(ROLE, "order by plname");
	}

	public RoleInfo fetchRoleInfoById(String roleId, Current current) throws PLException {
		return one(ROLE, "where ploid = ?", roleId);
	}

	public RoleInfo fetchRoleByName(String roleName, Current current) throws PLException {
		return one(ROLE, "where plname = ?", roleName);
	}

	public RoleInfo[] fetchRoleInfoByRoleType(short roleType, Current current) throws PLException {
		return list(ROLE, "where pltype = ? order by plname", roleType);
	}

	public RoleInfo[] getRoleListByTypeForMeasure(short roleType, Current current) throws PLException {
		return fetchRoleInfoByRoleType(roleType, current);
	}

	/** The roles a user of the given type may hand out: those of his level and below. */
	public RoleInfo[] fetchRoleInfoByType(short userType, Current current) throws PLException {
		return list(ROLE, "where pltype >= ? order by plname", userType);
	}

	public RoleInfo[] fetchRoleInfoByUserType(String userName, Current current) throws PLException {
		return list(ROLE, "where pltype >= " + USER_TYPE + " order by plname", userName);
	}

	public RoleInfo[] fetchRoleInfoByUserNameAndPage(int pageNo, int pageSize, String userName, Current current) throws PLException {
		return list(ROLE, "where pltype >= " + USER_TYPE + " order by plname" + page(pageNo, pageSize), userName);
	}

	public long getRoleTotalByUserName(String userName, Current current) throws PLException {
		return count("select count(*) from plrole where pltype >= " + USER_TYPE, userName);
	}

	public RoleInfo[] queryRoleInfos(String filterString, int pageNo, int pageSize, Current current) throws PLException {
		return list(ROLE, "where 1 = 1" + filter(filterString) + " order by plname" + page(pageNo, pageSize));
	}

	public long queryRoleInfosCount(String filterString, Current current) throws PLException {
		return count("select count(*) from plrole where 1 = 1" + filter(filterString));
	}

	/** How often the role is used: its users and its rights. */
	public long checkRoleIsquotedCount(String id, Current current) throws PLException {
		return count("select (select count(*) from pluserrole where plroleuid = ?) + (select count(*) from plroleright where plroleoid = ?)",
				id, id);
	}

	/** A new role is one level below the user type the client sends, as a new user is (storeUser). */
	public String saveRole(RoleInfo role, UserEntityInfo entity, Current current) throws PLException {
		checkRoleName(role);
		role.type = (short) Math.min(role.type + 1, 2);
		return insert(ROLE, role);
	}

	/** The whole batch is checked before any of its roles is stored. */
	public boolean batchSaveRoles(RoleInfo[] roles, UserEntityInfo entity, Current current) throws PLException {
		for (int i = 0; i < roles.length; i++) {
			checkRoleName(roles[i], Arrays.copyOf(roles, i));
		}
		for (RoleInfo r : roles) {
			saveRole(r, entity, current);
		}
		return true;
	}

	/** An edited role keeps its level. */
	public boolean updateRole(RoleInfo role, UserEntityInfo entity, Current current) throws PLException {
		checkRoleName(role);
		role.type = one(ROLE, "where ploid = ?", role.id).type;
		return update(ROLE, role);
	}

	public boolean deleteRole(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		delete("pluserrole", "plroleuid", ids);
		delete("plroleright", "plroleoid", ids);
		return delete("plrole", "ploid", ids) > 0;
	}

	/** Refuses a name that another role has, stored or earlier in the same batch (before). */
	private void checkRoleName(RoleInfo role, RoleInfo... before) throws PLException {
		RoleInfo same = one(ROLE, "where plname = ?", role.name);
		if (!same.id.isEmpty() && !same.id.equals(role.id) || Arrays.stream(before).anyMatch(b -> b.name.equals(role.name))) {
			throw new PLException("standin.duplicate", new String[] { "角色[" + role.name + "]已存在" });
		}
	}

	/** The user type of the user named by the one parameter (2, a normal user, when he is not found). */
	private static final String USER_TYPE = "coalesce((select u.plusertype from pluser u where u.plusername = ?), 2)";

	// ---------------------------------------------------------------- password strategies and combinations

	public PasswordStrategyInfo[] fetchAllPasswordStrategy(Current current) throws PLException {
		return list(STRATEGY, "order by plname");
	}

	public PasswordStrategyInfo[] fetchAllPasswordStrategyByPage(int pageNo, int pageSize, Current current) throws PLException {
		return list(STRATEGY, "order by plname" + page(pageNo, pageSize));
	}

	public long getPasswordStrategyTotal(Current current) throws PLException {
		return count("select count(*) from plpasswordstrategy");
	}

	public boolean savePasswordStrategy(PasswordStrategyInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkStrategy(info);
		insert(STRATEGY, info);
		return true;
	}

	public boolean editPasswordStrategy(PasswordStrategyInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkStrategy(info);
		return update(STRATEGY, info);
	}

	public boolean deletePasswordStrategy(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		delete("plpwdstrategycombination", "plpwdstrategyid", ids);
		return delete("plpasswordstrategy", "ploid", ids) > 0;
	}

	/** The users whose password strategy it is. */
	public long checkPasswordStrategyIsquotedCount(String id, Current current) throws PLException {
		return count("select count(*) from pluser where plpasswordstrategyid = ?", id);
	}

	/** Names are unique; a default strategy takes the default from the others. */
	private void checkStrategy(PasswordStrategyInfo info) throws PLException {
		PasswordStrategyInfo same = one(STRATEGY, "where plname = ?", info.name);
		if (!same.id.isEmpty() && !same.id.equals(info.id)) {
			throw new PLException("standin.duplicate", new String[] { "密码策略[" + info.name + "]已存在" });
		}
		if (info.isDefault) {
			try {
				db.update("update plpasswordstrategy set plisdefault = '0'");
			} catch (SQLException e) {
				throw FrameworkServiceImpl.error(e);
			}
		}
	}

	public CombinationInfo[] fetchAllCombinations(Current current) throws PLException {
		return list(COMBINATION, "order by plname");
	}

	public CombinationInfo[] fetchCombinationsToPage(int pageIndex, int pageSize, Current current) throws PLException {
		return list(COMBINATION, "order by plname" + page(pageIndex, pageSize));
	}

	public CombinationInfo[] fetchCombinationsByPstId(String pstId, Current current) throws PLException {
		return list(COMBINATION, "where ploid in (select plcombinationid from plpwdstrategycombination where plpwdstrategyid = ?)"
				+ " order by plname", pstId);
	}

	public long checkCombinationIsquotedCount(String combinationId, Current current) throws PLException {
		return count("select count(*) from plpwdstrategycombination where plcombinationid = ?", combinationId);
	}

	public String saveCombination(CombinationInfo info, UserEntityInfo entity, Current current) throws PLException {
		return insert(COMBINATION, info);
	}

	public boolean updateCombination(CombinationInfo info, UserEntityInfo entity, Current current) throws PLException {
		return update(COMBINATION, info);
	}

	public boolean deleteCombination(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		delete("plcombinationvalue", "plparentid", ids);
		delete("plpwdstrategycombination", "plcombinationid", ids);
		return delete("plcombination", "ploid", ids) > 0;
	}

	public CombinationValueInfo[] fetchCombinationValuesByParentId(String parentId, Current current) throws PLException {
		return list(COMBINATION_VALUE, "where plparentid = ? order by plvalue", parentId);
	}

	public String saveCombinationValue(CombinationValueInfo[] infos, UserEntityInfo entity, Current current) throws PLException {
		String id = "";
		for (CombinationValueInfo info : infos) {
			id = insert(COMBINATION_VALUE, info);
		}
		return id;
	}

	public boolean updateCombinationValue(CombinationValueInfo info, UserEntityInfo entity, Current current) throws PLException {
		return update(COMBINATION_VALUE, info);
	}

	public boolean deletCombinationValues(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		return delete("plcombinationvalue", "ploid", ids) > 0;
	}

	// ---------------------------------------------------------------- machine secret grades

	public MachineSecretInfo[] getAllMachineSecret(Current current) throws PLException {
		return list(MACHINE, "order by plipaddress");
	}

	public MachineSecretInfo getMachineSecretInfo(String ipAddress, Current current) throws PLException {
		return one(MACHINE, "where plipaddress = ?", ipAddress);
	}

	/** The secret grade of the machine with that address, 0 when it has none. */
	public long getMachineSecret(String ip, Current current) throws PLException {
		return getMachineSecretInfo(ip, current).secretGrade;
	}

	public void saveMachineSecret(MachineSecretInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkIp(info.ipAddress, info.id);
		insert(MACHINE, info);
	}

	public void updateMachineSecret(MachineSecretInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkIp(info.ipAddress, info.id);
		update(MACHINE, info);
	}

	/** Imports machines: a machine whose address is known is updated, others are added. */
	public boolean batchSaveMachineSecret(MachineSecretInfo[] infos, UserEntityInfo entity, Current current) throws PLException {
		for (MachineSecretInfo info : infos) {
			MachineSecretInfo old = getMachineSecretInfo(info.ipAddress, current);
			if (old.id.isEmpty()) {
				insert(MACHINE, info);
			} else {
				info.id = old.id;
				update(MACHINE, info);
			}
		}
		return true;
	}

	/** The machine with that address (secretGrade 0 matches any grade); one with id "" when there is none. */
	public MachSecurityInfo getMachSecurityInfo(String ipAddress, short secretGrade, UserEntityInfo userInfo, Current current)
			throws PLException {
		return one(MACH_SECURITY, "where plipaddress = ? and (? = 0 or plsecretgrade = ?)", ipAddress, secretGrade, secretGrade);
	}

	public MachSecurityInfo[] fetchMachSecurityConditionByPage(String name, String ipAddress, short security, int pageNo, int pageSize,
			Current current) throws PLException {
		return list(MACH_SECURITY, MACH_WHERE + " order by plipaddress" + page(pageNo, pageSize), like(name), like(ipAddress), security,
				security);
	}

	public long getMachSecurityTolalByCondition(String name, String ipAddress, short security, Current current) throws PLException {
		return count("select count(*) from plmachinesecret " + MACH_WHERE, like(name), like(ipAddress), security, security);
	}

	public void saveMachSecurity(MachSecurityInfo info, UserEntityInfo userInfo, Current current) throws PLException {
		checkIp(info.ipAddress, info.id);
		insert(MACH_SECURITY, info);
	}

	public void updateMachSecurity(MachSecurityInfo info, UserEntityInfo userInfo, Current current) throws PLException {
		checkIp(info.ipAddress, info.id);
		update(MACH_SECURITY, info);
	}

	public boolean deletMachSecurity(String[] ids, UserEntityInfo userInfo, Current current) throws PLException {
		return delete("plmachinesecret", "ploid", ids) > 0;
	}

	/** The lowest secret grade in use, of machines or of users; 0 when none has one. */
	public int getSecretGradeMinValue(boolean isMachine, Current current) throws PLException {
		return (int) count(isMachine ? "select coalesce(min(plsecretgrade), 0) from plmachinesecret"
				: "select coalesce(min(cast(plsecretgrade as int)), 0) from pluser where plsecretgrade <> ''");
	}

	private static final String MACH_WHERE = "where coalesce(plname, '') like ? and plipaddress like ? and (? = 0 or plsecretgrade = ?)";

	private void checkIp(String ip, String id) throws PLException {
		MachineSecretInfo same = getMachineSecretInfo(ip, null);
		if (!same.id.isEmpty() && !same.id.equals(id)) {
			throw new PLException("standin.duplicate", new String[] { "IP地址[" + ip + "]已存在" });
		}
	}

	// ---------------------------------------------------------------- special characters

	public SpecialCharClsfInfo[] getAllSpecialCharClsfList(Current current) throws PLException {
		return list(CHAR_CLASS, "order by plname");
	}

	public SpecialCharClsfInfo[] getSpecialCharClsfList(int pageNo, int pageSize, Current current) throws PLException {
		return list(CHAR_CLASS, "order by plname" + page(pageNo, pageSize));
	}

	public long getSpecialCharClsTotal(Current current) throws PLException {
		return count("select count(*) from plspecialcharclsf");
	}

	public String saveSpecialCharClsf(SpecialCharClsfInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkCharClass(info);
		return insert(CHAR_CLASS, info);
	}

	public boolean updateSpecialCharClsf(SpecialCharClsfInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkCharClass(info);
		return update(CHAR_CLASS, info);
	}

	public boolean deletSpecialCharClsf(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		delete("plspecialchar", "plparentid", ids);
		return delete("plspecialcharclsf", "ploid", ids) > 0;
	}

	public SpecialCharInfo[] fetchSpecialChar(String classId, Current current) throws PLException {
		return list(CHAR, "where plparentid = ? order by plvalue", classId);
	}

	public SpecialCharInfo[] getBychar(String classId, Current current) throws PLException {
		return fetchSpecialChar(classId, current);
	}

	public String saveSpecialChar(SpecialCharInfo[] infos, UserEntityInfo entity, Current current) throws PLException {
		String id = "";
		for (SpecialCharInfo info : infos) {
			id = insert(CHAR, info);
		}
		return id;
	}

	public boolean updateSpecialChar(SpecialCharInfo info, UserEntityInfo entity, Current current) throws PLException {
		return update(CHAR, info);
	}

	public boolean deletSpecialChar(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		return delete("plspecialchar", "ploid", ids) > 0;
	}

	public boolean deleteSpecialCharByParentId(String id, UserEntityInfo entity, Current current) throws PLException {
		return delete("plspecialchar", "plparentid", new String[] { id }) >= 0;
	}

	private void checkCharClass(SpecialCharClsfInfo info) throws PLException {
		SpecialCharClsfInfo same = one(CHAR_CLASS, "where plname = ?", info.name);
		if (!same.id.isEmpty() && !same.id.equals(info.id)) {
			throw new PLException("standin.duplicate", new String[] { "特殊字符分类[" + info.name + "]已存在" });
		}
	}

	// ---------------------------------------------------------------- file cabinets (volumes)

	public PvolumeInfo[] getAllPvolumes(Current current) throws PLException {
		return list(VOLUME, "order by plname");
	}

	public PvolumeInfo[] getPvolumesPage(short pageSize, short pageIndex, Current current) throws PLException {
		return list(VOLUME, "order by plname" + page(pageIndex, pageSize));
	}

	public PvolumeInfo getDefaultVolume(Current current) throws PLException {
		return one(VOLUME, "where plisvalid = '1' order by plname");
	}

	public boolean checkIsvalid(String id, Current current) throws PLException {
		return one(VOLUME, "where ploid = ?", id).isvalid;
	}

	public String savePvolume(PvolumeInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkVolumeName(info);
		return insert(VOLUME, info);
	}

	public boolean updatePvolume(PvolumeInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkVolumeName(info);
		return update(VOLUME, info);
	}

	/** Makes every volume invalid (before one is made the valid one). */
	public void updatePvolumeInvalid(UserEntityInfo entity, Current current) throws PLException {
		try {
			db.update("update plpvolume set plisvalid = '0'");
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public boolean deletePvolume(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		delete("plpvolumeuser", "plpvolumeid", ids);
		return delete("plpvolume", "ploid", ids) > 0;
	}

	/** The members of the volume become exactly the given users. */
	public boolean savePvolumeUser(String pvolumeId, String[] userIds, UserEntityInfo entity, Current current) throws PLException {
		try {
			db.update("delete from plpvolumeuser where plpvolumeid = ?", pvolumeId);
			for (String u : userIds) {
				db.update("insert into plpvolumeuser (plpvolumeid, pluseruid) values (?, ?)", pvolumeId, u);
			}
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private void checkVolumeName(PvolumeInfo info) throws PLException {
		PvolumeInfo same = one(VOLUME, "where plname = ?", info.name);
		if (!same.id.isEmpty() && !same.id.equals(info.id)) {
			throw new PLException("standin.duplicate", new String[] { "文件柜[" + info.name + "]已存在" });
		}
	}

	// ---------------------------------------------------------------- used space

	/** The database's size and the space of its disk (in MB), and the number of log rows. */
	public DataSourceInfo getDataSourceInfo(Current current) throws PLException {
		try {
			String path = db.string("select database_path()");
			File file = path == null ? null : new File(path + ".mv.db");
			double mb = 1024d * 1024d;
			double used = file != null && file.exists() ? file.length() / mb : 0d;
			double total = file != null && file.exists() ? used + file.getAbsoluteFile().getParentFile().getUsableSpace() / mb
					: Runtime.getRuntime().maxMemory() / mb;
			if (file == null || !file.exists()) {
				used = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / mb;
			}
			return new DataSourceInfo(String.format("%.2f", total), String.format("%.2f", used),
					db.string("select count(*) from pllog"));
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	// ---------------------------------------------------------------- application configuration

	public AppConfigCategoryInfo[] getAppConfigCategorys(UserEntityInfo entity, Current current) throws PLException {
		return list(APP_CATEGORY, "order by plname");
	}

	public AppConfigCategoryInfo getAppConfigCategoryById(String id, UserEntityInfo entity, Current current) throws PLException {
		return one(APP_CATEGORY, "where ploid = ?", id);
	}

	public String saveAppConfigCategory(AppConfigCategoryInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkCategory(info);
		return insert(APP_CATEGORY, info);
	}

	public boolean updateAppConfigCategory(AppConfigCategoryInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkCategory(info);
		return update(APP_CATEGORY, info);
	}

	/** Deletes the categories with their items. */
	public boolean deleteAppConfigCategory(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		delete("plappconfigdetail", "plcategoryid", ids);
		return delete("plappconfigcategory", "ploid", ids) > 0;
	}

	public AppConfigDetailInfo[] getAppConfigDetails(UserEntityInfo entity, Current current) throws PLException {
		return list(APP_DETAIL, "order by plkey");
	}

	public AppConfigDetailInfo[] getAppConfigDetailsByCatId(String categoryId, UserEntityInfo entity, Current current) throws PLException {
		return list(APP_DETAIL, "where plcategoryid = ? order by plkey", categoryId);
	}

	public AppConfigDetailInfo getAppConfigDetailById(String id, UserEntityInfo entity, Current current) throws PLException {
		return one(APP_DETAIL, "where ploid = ?", id);
	}

	public String saveAppConfigDetail(AppConfigDetailInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkKey(info);
		return insert(APP_DETAIL, info);
	}

	public boolean updateAppConfigDetail(AppConfigDetailInfo info, UserEntityInfo entity, Current current) throws PLException {
		checkKey(info);
		return update(APP_DETAIL, info);
	}

	public boolean deleteAppConfigDetail(String[] ids, UserEntityInfo entity, Current current) throws PLException {
		return delete("plappconfigdetail", "ploid", ids) > 0;
	}

	private void checkCategory(AppConfigCategoryInfo info) throws PLException {
		AppConfigCategoryInfo same = one(APP_CATEGORY, "where plname = ?", info.name);
		if (!same.id.isEmpty() && !same.id.equals(info.id)) {
			throw new PLException("standin.duplicate", new String[] { "配置分类[" + info.name + "]已存在" });
		}
	}

	private void checkKey(AppConfigDetailInfo info) throws PLException {
		AppConfigDetailInfo same = one(APP_DETAIL, "where plkey = ?", info.key);
		if (!same.id.isEmpty() && !same.id.equals(info.id)) {
			throw new PLException("standin.duplicate", new String[] { "配置项[" + info.key + "]已存在" });
		}
	}

	// ---------------------------------------------------------------- rows and Slice objects

	private <T> T[] list(Table<T> t, String rest, Object... params) throws PLException {
		try {
			List<Map<String, Object>> rows = db.query(t.select("") + " " + rest, params);
			@SuppressWarnings("unchecked")
			T[] result = (T[]) java.lang.reflect.Array.newInstance(t.type, rows.size());
			for (int i = 0; i < rows.size(); i++) {
				result[i] = fill(t, rows.get(i));
			}
			return result;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** The first row, or an object with empty values (id "") when there is none. */
	private <T> T one(Table<T> t, String rest, Object... params) throws PLException {
		T[] found = list(t, rest, params);
		if (found.length > 0) {
			return found[0];
		}
		try {
			return t.type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Inserts the object under its id, or under a new id (set on the object) when it has none. */
	private String insert(Table<?> t, Object info) throws PLException {
		try {
			Field idField = t.type.getField(t.fields[0]);
			String id = (String) idField.get(info);
			if (id == null || id.isEmpty()) {
				id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				idField.set(info, id);
			}
			StringBuilder sql = new StringBuilder("insert into " + t.name + " (" + String.join(", ", t.cols) + ") values (");
			Object[] values = new Object[t.cols.length];
			for (int i = 0; i < t.cols.length; i++) {
				sql.append(i > 0 ? ", ?" : "?");
				values[i] = value(t, i, info);
			}
			db.update(sql + ")", values);
			return id;
		} catch (SQLException | ReflectiveOperationException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private boolean update(Table<?> t, Object info) throws PLException {
		try {
			StringBuilder sql = new StringBuilder("update " + t.name + " set ");
			Object[] values = new Object[t.cols.length];
			for (int i = 1; i < t.cols.length; i++) {
				sql.append(i > 1 ? ", " : "").append(t.cols[i]).append(" = ?");
				values[i - 1] = value(t, i, info);
			}
			values[t.cols.length - 1] = value(t, 0, info);
			return db.update(sql + " where " + t.cols[0] + " = ?", values) > 0;
		} catch (SQLException | ReflectiveOperationException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private int delete(String table, String column, String[] ids) throws PLException {
		try {
			return ids.length == 0 ? 0 : db.update("delete from " + table + " where " + column + " in (" + marks(ids) + ")", (Object[]) ids);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private long count(String sql, Object... params) throws PLException {
		try {
			String v = db.string(sql, params);
			return v == null ? 0L : (long) Double.parseDouble(v);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** The column value of a field: times (fields named ...Time) as timestamps, flags as '1'/'0', null text as "". */
	private static Object value(Table<?> t, int i, Object info) throws ReflectiveOperationException {
		Field f = t.type.getField(t.fields[i]);
		Object v = f.get(info);
		if (f.getType() == long.class && t.fields[i].endsWith("Time")) {
			long ms = (Long) v;
			return ms == 0L ? null : new Timestamp(ms);
		}
		if (f.getType() == boolean.class) {
			return (Boolean) v ? "1" : "0";
		}
		return v == null && f.getType() == String.class ? "" : v;
	}

	private static <T> T fill(Table<T> t, Map<String, Object> row) {
		try {
			T obj = t.type.getConstructor().newInstance();
			for (int i = 0; i < t.cols.length; i++) {
				Field f = t.type.getField(t.fields[i]);
				Object v = row.get(t.cols[i]);
				Class<?> c = f.getType();
				if (c == String.class) {
					f.set(obj, v == null ? "" : String.valueOf(v));
				} else if (c == boolean.class) {
					f.set(obj, v != null && ("1".equals(String.valueOf(v)) || "true".equalsIgnoreCase(String.valueOf(v))));
				} else if (v instanceof Timestamp) {
					f.set(obj, ((Timestamp) v).getTime());
				} else {
					long n = v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(String.valueOf(v).trim());
					if (c == short.class) {
						f.set(obj, (short) n);
					} else if (c == int.class) {
						f.set(obj, (int) n);
					} else {
						f.set(obj, n);
					}
				}
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String marks(String[] values) {
		return values.length == 0 ? "null" : String.join(", ", Collections.nCopies(values.length, "?"));
	}

	/** Pages are numbered from 1; a page size of 0 or less gives all rows. */
	private static String page(int pageNo, int pageSize) {
		return pageSize <= 0 ? "" : " offset " + (long) Math.max(pageNo - 1, 0) * pageSize + " rows fetch next " + pageSize + " rows only";
	}

	/** A filter the client sends as SQL text, added to a where clause. */
	private static String filter(String filter) {
		String f = filter == null ? "" : filter.trim();
		return f.isEmpty() ? "" : f.toLowerCase().startsWith("and ") ? " " + f : " and (" + f + ")";
	}

	private static String like(String s) {
		return "%" + (s == null ? "" : s) + "%";
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}
}

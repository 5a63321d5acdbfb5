// Stand-in for the platform server: the framework operations on the function tree (modules, their
// Excel and SQL export and import), operation types, function operations, role rights (module, B/S,
// UI and type rights, one bit per operation number in plrightvalue) and the auth2 data rights
// (plgrand, rights.sql). Changes are logged: grants as 授权, the rest as 一般操作.
package standin;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.CheckValue;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.GrandValue;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.zeroc.Ice.Current;

public class RightServiceImpl {
	private static final String MODEL_ROOT = "modelManagmentNode";
	private static final String SYSTEM_ROOT = "systemManagmentNode";
	private static final String FUNCTION_COLUMNS = "ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb,"
			+ " plresourcedotnet, plresourcemobil, pldesc, plmodulesequence, plisvalid, plimage, plaliasname";
	/** The 16 columns of plfunction in table order (the export's "insert into plfunction values"). */
	private static final String FUNCTION_ALL = "ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno,"
			+ " pldesc, plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil";
	private static final String RIGHT_COLUMNS = "ploid, plroleoid, plfuncoid, plrighttype, plrightvalue, plcreateuser, plcreatetime,"
			+ " plmodifyuser, plmodifytime, pllicensor";
	private static final String GRAND_COLUMNS = "ploid, plidentifier, plrulename, plruletype, plruletext, pllruletext, plseniorruletext,"
			+ " pllseniorruletext, plexptosql, pllexptosql, plisgrand, plusers, plroles, plusergroups";

	private final Db db;
	private final LogServiceImpl log;

	public RightServiceImpl(Db db) {
		this.db = db;
		this.log = new LogServiceImpl(db);
		try {
			db.runOnce("/standin/rights.sql");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- modules

	/** Adds a module; "1", "2" or "3" when its name (among its siblings), class or alias is taken, else its id. */
	public String saveModule(FunctionInfo f, UserEntityInfo entity, Current current) throws PLException {
		try {
			String dup = duplicateModule(f, "-");
			if (dup != null) {
				return dup;
			}
			String id = f.id == null || f.id.isEmpty() || exists("select 1 from plfunction where ploid = ?", f.id) ? LogServiceImpl.newId() : f.id;
			db.update("insert into plfunction (ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno,"
					+ " pldesc, plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil)"
					+ " values (?, ?, ?, ?, ?, ?, ?, '', ?, ?, ?, ?, ?, '', ?, ?)", id, f.name, f.parentId, s(f.resourceC), s(f.suffixC),
					s(f.resourceB), s(f.suffixB), s(f.desc), f.isValid ? "1" : "0", s(f.image), f.seq, s(f.aliasName),
					s(f.resourceDotNet), s(f.resourceMobile));
			operationLog("功能模块", "增加模块[" + f.name + "]", id, entity, current);
			return id;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Changes a module; "1", "2" or "3" as for saveModule, else its id. */
	public String updateModule(FunctionInfo f, UserEntityInfo entity, Current current) throws PLException {
		try {
			String dup = duplicateModule(f, f.id);
			if (dup != null) {
				return dup;
			}
			writeModule(f, f.id);
			operationLog("功能模块", "修改模块[" + f.name + "]", f.id, entity, current);
			return f.id;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** selfId: the module itself, "-" for a new one (Oracle mode reads '' as null). */
	private String duplicateModule(FunctionInfo f, String selfId) throws SQLException {
		if (exists("select 1 from plfunction where plname = ? and plparentid = ? and ploid <> ?", f.name, f.parentId, selfId)) {
			return "1";
		}
		if (!s(f.resourceC).isEmpty() && exists("select 1 from plfunction where plresourcec = ? and ploid <> ?", f.resourceC, selfId)) {
			return "2";
		}
		if (!s(f.aliasName).isEmpty() && exists("select 1 from plfunction where plaliasname = ? and ploid <> ?", f.aliasName, selfId)) {
			return "3";
		}
		return null;
	}

	private void writeModule(FunctionInfo f, String id) throws SQLException {
		db.update("update plfunction set plname = ?, plresourcec = ?, plsuffixc = ?, plresourceb = ?, plsuffixb = ?, pldesc = ?,"
				+ " plisvalid = ?, plimage = ?, plmodulesequence = ?, plaliasname = ?, plresourcedotnet = ?, plresourcemobil = ?"
				+ " where ploid = ?", f.name, s(f.resourceC), s(f.suffixC), s(f.resourceB), s(f.suffixB), s(f.desc),
				f.isValid ? "1" : "0", s(f.image), f.seq, s(f.aliasName), s(f.resourceDotNet), s(f.resourceMobile), id);
	}

	/** Deletes a module (for a root id, all modules under it) with its operations; "1" when one of them has grants. */
	public String deleteModule(String puid, UserEntityInfo entity, Current current) throws PLException {
		try {
			List<String> ids = subtree(puid);
			if (!MODEL_ROOT.equals(puid) && !SYSTEM_ROOT.equals(puid)) {
				ids.add(puid);
			}
			for (String id : ids) {
				if (exists("select 1 from plroleright where plfuncoid = ?", id)) {
					return "1";
				}
			}
			String name = db.string("select plname from plfunction where ploid = ?", puid);
			removeModules(ids);
			operationLog("功能模块", "删除模块[" + (name == null ? puid : name) + "]", puid, entity, current);
			return "0";
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** "business": deletes the modules under modelManagmentNode; "nonsys": all modules outside systemManagmentNode. */
	public boolean deleteModules(String moduleId, Current current) throws PLException {
		try {
			List<String> ids;
			if ("business".equals(moduleId)) {
				ids = subtree(MODEL_ROOT);
			} else if ("nonsys".equals(moduleId)) {
				List<String> keep = subtree(SYSTEM_ROOT);
				ids = new ArrayList<>();
				for (String[] r : db.queryStrings("select ploid from plfunction")) {
					if (!keep.contains(r[0])) {
						ids.add(r[0]);
					}
				}
			} else {
				return false;
			}
			removeModules(ids);
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private void removeModules(List<String> ids) throws SQLException {
		for (String id : ids) {
			db.update("delete from plroleright where plfuncoid = ?", id);
			db.update("delete from plfuncoperation where plfuncoid = ?", id);
			db.update("delete from plfunction where ploid = ?", id);
		}
	}

	/** The ids of all modules below a module, depth first. */
	private List<String> subtree(String parentId) throws SQLException {
		List<String> ids = new ArrayList<>();
		for (String[] r : db.queryStrings("select ploid from plfunction where plparentid = ? order by plmodulesequence, plname", parentId)) {
			ids.add(r[0]);
			ids.addAll(subtree(r[0]));
		}
		return ids;
	}

	public FunctionInfo[] getModuleListByParentIdForBS(String id, boolean isAll, Current current) throws PLException {
		return children(id, isAll);
	}

	public FunctionInfo[] getModuleListByParentIdForCS(String parentId, boolean isAll, Current current) throws PLException {
		return children(parentId, isAll);
	}

	/** The enabled children of a module on which one of the user's roles has a right. */
	public FunctionInfo[] getModuleListByRoleRightForBS(String parentId, String userName, Current current) throws PLException {
		return functions("select " + FUNCTION_COLUMNS + " from plfunction f where f.plparentid = ? and f.plisvalid = '1' and exists"
				+ " (select 1 from plroleright rr, pluserrole ur, pluser u where rr.plfuncoid = f.ploid and rr.plroleoid = ur.plroleuid"
				+ " and ur.pluseruid = u.ploid and u.plusername = ?) order by f.plmodulesequence, f.plname", parentId, userName);
	}

	private FunctionInfo[] children(String parentId, boolean isAll) throws PLException {
		return functions("select " + FUNCTION_COLUMNS + " from plfunction where plparentid = ?" + (isAll ? "" : " and plisvalid = '1'")
				+ " order by plmodulesequence, plname", parentId);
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
			throw FrameworkServiceImpl.error(e);
		}
	}

	// ---------------------------------------------------------------- Excel import and export, SQL export

	/** Whether a top-level module (under modelManagmentNode) has this name. */
	public boolean firstLevel(String plName, Current current) throws PLException {
		return secondLevel(plName, MODEL_ROOT, current);
	}

	/** Whether the module has a child of this name. */
	public boolean secondLevel(String plName, String fParentId, Current current) throws PLException {
		try {
			return exists("select 1 from plfunction where plname = ? and plparentid = ?", plName, fParentId);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Overwrites the top-level module of this name with the imported values; its id. */
	public String changeFirstLevel(FunctionInfo funObj, String plName, Current current) throws PLException {
		return changeSecondLevel(funObj, plName, MODEL_ROOT, current);
	}

	/** Overwrites the child module of this name with the imported values; its id. */
	public String changeSecondLevel(FunctionInfo funObj, String plName, String parentName, Current current) throws PLException {
		try {
			String id = db.string("select ploid from plfunction where plname = ? and plparentid = ?", plName, parentName);
			if (id != null) {
				writeModule(funObj, id);
			}
			return id == null ? "" : id;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Stores imported modules: a known id is overwritten, a new one added. */
	public boolean importModules(FunctionInfo[] funInfos, UserEntityInfo entity, Current current) throws PLException {
		try {
			for (FunctionInfo f : funInfos) {
				if (exists("select 1 from plfunction where ploid = ?", f.id)) {
					writeModule(f, f.id);
				} else {
					saveModule(f, entity, current);
				}
			}
			operationLog("功能模块", "导入模块" + funInfos.length + "个", "", entity, current);
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/**
	 * The Excel export of the tree under modelManagmentNode, depth first, 23 columns: module columns
	 * (PLNAME .. PLRESOURCEMOBIL), level (1 = top), and for a row of level -1 an operation of the
	 * module above it (alias, number, valid, operation name, identifier, description, alias, sequence).
	 */
	public String[][] checkLevel(Current current) throws PLException {
		try {
			List<String[]> rows = new ArrayList<>();
			levelRows(MODEL_ROOT, 1, rows);
			return rows.toArray(new String[0][]);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private void levelRows(String parentId, int level, List<String[]> rows) throws SQLException {
		for (String[] f : db.queryStrings("select ploid, plname, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno, pldesc,"
				+ " plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil from plfunction"
				+ " where plparentid = ? order by plmodulesequence, plname", parentId)) {
			String[] row = new String[23];
			Arrays.fill(row, "");
			System.arraycopy(f, 1, row, 0, 14);
			row[14] = String.valueOf(level);
			rows.add(row);
			for (String[] o : db.queryStrings("select fo.plalias, fo.plnumber, fo.plisvalid, o.plname, o.pluniqueflag, o.pldesc, o.plalias as operalias,"
					+ " o.plsequence from plfuncoperation fo, ploperation o where fo.ploperoid = o.ploid and fo.plfuncoid = ?"
					+ " order by fo.plnumber", f[0])) {
				String[] op = new String[23];
				Arrays.fill(op, "");
				op[14] = "-1";
				System.arraycopy(o, 0, op, 15, 8);
				rows.add(op);
			}
			levelRows(f[0], level + 1, rows);
		}
	}

	public long getAllModelManagementNum(Current current) throws PLException {
		try {
			return Long.parseLong(db.string("select (select count(*) from plfunction) + (select count(*) from plfuncoperation) from dual"));
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/**
	 * The SQL export: a module row holds the 16 plfunction columns and its level in column 16; an
	 * operation row holds "-1" in column 16 and the 6 plfuncoperation columns in 17..22.
	 */
	public String[][] getAllDatas(int size, Current current) throws PLException {
		try {
			List<String[]> rows = new ArrayList<>();
			for (String[] f : db.queryStrings("select " + FUNCTION_ALL + " from plfunction order by plparentid, plmodulesequence, ploid")) {
				String[] row = new String[23];
				Arrays.fill(row, "");
				System.arraycopy(f, 0, row, 0, 16);
				row[16] = "1";
				rows.add(row);
			}
			for (String[] o : db.queryStrings("select ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid from plfuncoperation"
					+ " order by plfuncoid, plnumber")) {
				String[] row = new String[23];
				Arrays.fill(row, "");
				row[16] = "-1";
				System.arraycopy(o, 0, row, 17, 6);
				rows.add(row);
			}
			return rows.subList(0, Math.min(Math.max(size, 0), rows.size())).toArray(new String[0][]);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	// ---------------------------------------------------------------- operation types

	/** Adds an operation type; "1", "2" or "3" when its name, identifier or sequence is taken, else its id. */
	public String saveOperate(OperateInfo o, UserEntityInfo entity, Current current) throws PLException {
		try {
			String dup = duplicateOperate(o, "-");
			if (dup != null) {
				return dup;
			}
			String id = LogServiceImpl.newId();
			db.update("insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) values (?, ?, ?, ?, ?, ?)", id,
					o.name, o.identify, s(o.desc), s(o.alias), o.seq);
			operationLog("操作类型", "增加操作类型[" + o.name + "]", id, entity, current);
			return id;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public String updateOperate(OperateInfo o, UserEntityInfo entity, Current current) throws PLException {
		try {
			String dup = duplicateOperate(o, o.id);
			if (dup != null) {
				return dup;
			}
			db.update("update ploperation set plname = ?, pluniqueflag = ?, pldesc = ?, plalias = ?, plsequence = ? where ploid = ?",
					o.name, o.identify, s(o.desc), s(o.alias), o.seq, o.id);
			operationLog("操作类型", "修改操作类型[" + o.name + "]", o.id, entity, current);
			return o.id;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private String duplicateOperate(OperateInfo o, String selfId) throws SQLException {
		if (exists("select 1 from ploperation where plname = ? and ploid <> ?", o.name, selfId)) {
			return "1";
		}
		if (exists("select 1 from ploperation where pluniqueflag = ? and ploid <> ?", o.identify, selfId)) {
			return "2";
		}
		return exists("select 1 from ploperation where plsequence = ? and ploid <> ?", o.seq, selfId) ? "3" : null;
	}

	/** Deletes an operation type, its place in the modules and its bits in the rights. */
	public boolean deleteOperate(String id, UserEntityInfo entity, Current current) throws PLException {
		try {
			for (String[] fo : db.queryStrings("select ploid, plfuncoid, ploperoid, plnumber from plfuncoperation where ploperoid = ?", id)) {
				removeFuncOperation(fo[0], fo[1], Long.parseLong(fo[3]));
			}
			String name = db.string("select plname from ploperation where ploid = ?", id);
			db.update("delete from ploperation where ploid = ?", id);
			operationLog("操作类型", "删除操作类型[" + name + "]", id, entity, current);
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** 2 when a role has a right on the operation, 1 when a module has it, else 0. */
	public long checkOperateIsReferenced(String operateId, Current current) throws PLException {
		try {
			boolean used = false;
			for (String[] fo : db.queryStrings("select plfuncoid, plnumber from plfuncoperation where ploperoid = ?", operateId)) {
				used = true;
				if (exists("select 1 from plroleright where plfuncoid = ? and bitand(cast(plrightvalue as bigint), cast(? as bigint)) <> 0", fo[0],
						1L << Long.parseLong(fo[1]))) {
					return 2;
				}
			}
			return used ? 1 : 0;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public OperateInfo getOperatetById(String id, Current current) throws PLException {
		return operate("ploid", id);
	}

	public OperateInfo getOperateByIdentify(String identify, Current current) throws PLException {
		return operate("pluniqueflag", identify);
	}

	public OperateInfo fetchOperateTypeByName(String name, Current current) throws PLException {
		return operate("plname", name);
	}

	private OperateInfo operate(String column, String value) throws PLException {
		try {
			List<Map<String, Object>> rows = db.query("select ploid, plname, pluniqueflag, plalias, pldesc, plsequence from ploperation"
					+ " where " + column + " = ?", value);
			if (rows.isEmpty()) {
				return new OperateInfo("", "", "", "", "", 0L);
			}
			Map<String, Object> r = rows.get(0);
			return new OperateInfo(str(r.get("ploid")), str(r.get("plname")), str(r.get("pluniqueflag")), str(r.get("plalias")),
					str(r.get("pldesc")), num(r.get("plsequence")));
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public long getAllOperitionsNum(Current current) throws PLException {
		try {
			return Long.parseLong(db.string("select count(*) from ploperation"));
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** The SQL export of the operation types: the 6 ploperation columns in table order. */
	public String[][] getAllOperitions(int size, Current current) throws PLException {
		try {
			String[][] rows = db.queryStrings("select ploid, plname, pluniqueflag, pldesc, plalias, plsequence from ploperation"
					+ " order by plsequence");
			return Arrays.copyOf(rows, Math.min(Math.max(size, 0), rows.length));
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	// ---------------------------------------------------------------- operations of a module

	/** Gives operation types to a module; a number below 0 takes the next free number of the module. */
	public boolean saveFuncOperation(FuncOperationInfo[] infos, UserEntityInfo entity, Current current) throws PLException {
		try {
			for (FuncOperationInfo fo : infos) {
				if (!exists("select 1 from plfuncoperation where plfuncoid = ? and ploperoid = ?", fo.funcId, fo.operId)) {
					insertFuncOperation(fo);
					operationLog("功能模块", "为模块[" + moduleName(fo.funcId) + "]增加操作[" + s(fo.operName) + "]", fo.funcId, entity, current);
				}
			}
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public void saveFunOper(FuncOperationInfo info, Current current) throws PLException {
		try {
			insertFuncOperation(info);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public void saveFuncOperation2(FuncOperationInfo info, UserEntityInfo entity, Current current) throws PLException {
		saveFunOper(info, current);
	}

	private void insertFuncOperation(FuncOperationInfo fo) throws SQLException {
		long number = fo.number;
		if (number < 0) {
			number = Long.parseLong(db.string("select coalesce(max(plnumber), -1) + 1 from plfuncoperation where plfuncoid = ?", fo.funcId));
		}
		String alias = s(fo.operAlias).isEmpty() ? s(db.string("select plname from ploperation where ploid = ?", fo.operId)) : fo.operAlias;
		db.update("insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) values (?, ?, ?, ?, ?, ?)",
				s(fo.id).isEmpty() ? LogServiceImpl.newId() : fo.id, fo.funcId, fo.operId, number, alias, fo.isValid ? "1" : "0");
	}

	public boolean updateFuncOperation(String id, String alias, boolean isSelected, UserEntityInfo entity, Current current)
			throws PLException {
		try {
			boolean done = db.update("update plfuncoperation set plalias = ?, plisvalid = ? where ploid = ?", alias, isSelected ? "1" : "0",
					id) > 0;
			if (done) {
				operationLog("功能模块", "修改模块操作[" + alias + "]", id, entity, current);
			}
			return done;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Takes an operation from its module and from the rights granted on it. */
	public boolean deleteFuncOperation(FuncOperationInfo info, UserEntityInfo entity, Current current) throws PLException {
		try {
			List<Map<String, Object>> rows = db.query("select plfuncoid, plnumber, plalias from plfuncoperation where ploid = ?", info.id);
			if (rows.isEmpty()) {
				return false;
			}
			Map<String, Object> r = rows.get(0);
			removeFuncOperation(info.id, str(r.get("plfuncoid")), num(r.get("plnumber")));
			operationLog("功能模块", "移除模块[" + moduleName(str(r.get("plfuncoid"))) + "]的操作[" + str(r.get("plalias")) + "]",
					str(r.get("plfuncoid")), entity, current);
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private void removeFuncOperation(String id, String funcId, long number) throws SQLException {
		db.update("update plroleright set plrightvalue = bitand(cast(plrightvalue as bigint), cast(? as bigint)) where plfuncoid = ?", ~(1L << number), funcId);
		db.update("delete from plfuncoperation where ploid = ?", id);
	}

	/** The operation of a module with the given operation identifier; id "" when it has none. */
	public FuncOperationInfo getFuncOperationByIdentify(String funcId, String identify, Current current) throws PLException {
		try {
			List<Map<String, Object>> rows = db.query("select fo.ploid, fo.plfuncoid, fo.ploperoid, o.plname, o.pluniqueflag, fo.plalias,"
					+ " o.pldesc, fo.plnumber, fo.plisvalid from plfuncoperation fo, ploperation o where fo.ploperoid = o.ploid"
					+ " and fo.plfuncoid = ? and o.pluniqueflag = ?", funcId, identify);
			if (rows.isEmpty()) {
				return new FuncOperationInfo("", "", "", "", "", "", "", 0L, false);
			}
			Map<String, Object> r = rows.get(0);
			return new FuncOperationInfo(str(r.get("ploid")), str(r.get("plfuncoid")), str(r.get("ploperoid")), str(r.get("plname")),
					str(r.get("pluniqueflag")), str(r.get("plalias")), str(r.get("pldesc")), num(r.get("plnumber")),
					"1".equals(str(r.get("plisvalid"))));
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Whether the module has an operation of the named operation type. */
	public boolean selSameOper(String dataOperName, String plFuncOid, Current current) throws PLException {
		try {
			return exists("select 1 from plfuncoperation fo, ploperation o where fo.ploperoid = o.ploid and o.plname = ?"
					+ " and fo.plfuncoid = ?", dataOperName, plFuncOid);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Overwrites number, alias and valid flag of the module's operation of the named operation type (import). */
	public void updateOperation(FuncOperationInfo info, UserEntityInfo entity, String dataOperName, String plFuncOid, Current current)
			throws PLException {
		try {
			db.update("update plfuncoperation set plnumber = ?, plalias = ?, plisvalid = ? where plfuncoid = ? and ploperoid in"
					+ " (select ploid from ploperation where plname = ?)", info.number, s(info.operAlias), info.isValid ? "1" : "0",
					plFuncOid, dataOperName);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	// ---------------------------------------------------------------- role rights

	/** Replaces the role's rights of the kinds (rightType) sent by these; an empty array clears all of the role's rights. */
	public boolean saveRoleRight(RoleRightInfo[] infos, String roleId, String userName, UserEntityInfo entity, Current current)
			throws PLException {
		try {
			Set<Short> types = new LinkedHashSet<>();
			for (RoleRightInfo r : infos) {
				types.add(r.rightType);
			}
			if (types.isEmpty()) {
				db.update("delete from plroleright where plroleoid = ?", roleId);
			}
			for (Short t : types) {
				db.update("delete from plroleright where plroleoid = ? and plrighttype = ?", roleId, t);
			}
			for (RoleRightInfo r : infos) {
				insertRight(r, roleId, userName);
			}
			grantLog("授权", "为角色[" + roleName(roleId) + "]授权：" + describe(infos), roleId, entity, current);
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Adds rights to the role; a right it already has on the function gets the new operation bits too. */
	public boolean addRoleRight(RoleRightInfo[] infos, String roleId, String userName, UserEntityInfo entity, Current current)
			throws PLException {
		try {
			for (RoleRightInfo r : infos) {
				if (db.update("update plroleright set plrightvalue = bitor(cast(plrightvalue as bigint), cast(? as bigint)), plmodifyuser = ?, plmodifytime = ?"
						+ " where plroleoid = ? and plfuncoid = ? and plrighttype = ?", r.rightValue, userName, now(), roleId, r.funcId,
						r.rightType) == 0) {
					insertRight(r, roleId, userName);
				}
			}
			grantLog("授权", "为角色[" + roleName(roleId) + "]增加授权：" + describe(infos), roleId, entity, current);
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public boolean removeRoleRight(RoleRightInfo[] infos, String roleId, String userName, UserEntityInfo entity, Current current)
			throws PLException {
		try {
			for (RoleRightInfo r : infos) {
				db.update("delete from plroleright where plroleoid = ? and plfuncoid = ?", roleId, r.funcId);
			}
			grantLog("取消授权", "移除角色[" + roleName(roleId) + "]的授权：" + describe(infos), roleId, entity, current);
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** Removes the role's rights of one kind (rightType). */
	public boolean clearRoleRight(String roleOid, String userName, UserEntityInfo entity, short functionType, Current current)
			throws PLException {
		try {
			db.update("delete from plroleright where plroleoid = ? and plrighttype = ?", roleOid, functionType);
			grantLog("取消授权", "清除角色[" + roleName(roleOid) + "]的权限", roleOid, entity, current);
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public RoleRightInfo[] getRoleRightList(String roleId, String currentUserName, Current current) throws PLException {
		return rights("select " + RIGHT_COLUMNS + " from plroleright where plroleoid = ?", roleId);
	}

	public RoleRightInfo[] getRoleRightListByType(String[] rightType, Current current) throws PLException {
		List<Object> types = new ArrayList<>();
		StringBuilder in = new StringBuilder();
		for (String t : rightType) {
			in.append(in.length() == 0 ? "?" : ", ?");
			types.add(Short.valueOf(t.trim()));
		}
		return in.length() == 0 ? new RoleRightInfo[0]
				: rights("select " + RIGHT_COLUMNS + " from plroleright where plrighttype in (" + in + ")", types.toArray());
	}

	private void insertRight(RoleRightInfo r, String roleId, String userName) throws SQLException {
		db.update("insert into plroleright (ploid, plroleoid, plfuncoid, plrighttype, plrightvalue, plcreateuser, plcreatetime,"
				+ " plmodifyuser, plmodifytime, pllicensor) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", LogServiceImpl.newId(), roleId, r.funcId,
				r.rightType, r.rightValue, userName, now(), userName, now(), s(r.licensor));
	}

	private RoleRightInfo[] rights(String sql, Object... params) throws PLException {
		try {
			List<RoleRightInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query(sql, params)) {
				list.add(new RoleRightInfo(str(r.get("ploid")), str(r.get("plroleoid")), str(r.get("plfuncoid")),
						(short) num(r.get("plrighttype")), num(r.get("plrightvalue")), str(r.get("plcreateuser")), time(r.get("plcreatetime")),
						str(r.get("plmodifyuser")), time(r.get("plmodifytime")), str(r.get("pllicensor"))));
			}
			return list.toArray(new RoleRightInfo[0]);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/** The names of the functions (modules, or UI and type ids) of the rights, for the log. */
	private String describe(RoleRightInfo[] infos) throws SQLException {
		StringBuilder sb = new StringBuilder();
		for (RoleRightInfo r : infos) {
			String name = db.string("select plname from plfunction where ploid = ?", r.funcId);
			sb.append(sb.length() == 0 ? "" : "，").append(name == null ? r.funcId : name);
			if (sb.length() > 3000) {
				return sb.append("…").toString();
			}
		}
		return sb.length() == 0 ? "无" : sb.toString();
	}

	// ---------------------------------------------------------------- data rights (auth2)

	/** The rules of a business type (identifiers 类型名_操作名). */
	public GrandValue[] queryGrand(String typeName, Current current) throws PLException {
		try {
			List<GrandValue> list = new ArrayList<>();
			for (Map<String, Object> r : db.query("select " + GRAND_COLUMNS + " from plgrand where plidentifier like ? escape '\\'"
					+ " order by plrulename, plidentifier", likePrefix(typeName))) {
				String g = str(r.get("plisgrand"));
				list.add(new GrandValue(str(r.get("ploid")), str(r.get("plidentifier")), str(r.get("plrulename")), str(r.get("plruletype")),
						str(r.get("plruletext")), str(r.get("pllruletext")), str(r.get("plseniorruletext")), str(r.get("pllseniorruletext")),
						str(r.get("plexptosql")), str(r.get("pllexptosql")), g.isEmpty() ? (byte) '0' : (byte) g.charAt(0),
						str(r.get("plusers")), str(r.get("plroles")), str(r.get("plusergroups"))));
			}
			return list.toArray(new GrandValue[0]);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public boolean saveGrand(GrandValue[] grandValues, Current current) throws PLException {
		try {
			for (GrandValue g : grandValues) {
				if (s(g.ruleName).trim().isEmpty()) {
					throw new PLException("standin.grand.rule", new String[] { "规则名称不能为空" });
				}
				db.update("insert into plgrand (" + GRAND_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						LogServiceImpl.newId(), g.identifier, g.ruleName, s(g.ruleType), s(g.ruleText), s(g.lruleText), s(g.seniorRuleText),
						s(g.lseniorRuleText), s(g.expToSQL), s(g.lexpToSQL), String.valueOf((char) g.isGrand), s(g.users), s(g.roles),
						s(g.userGroups));
			}
			if (grandValues.length > 0) {
				grantLog("数据授权", "保存数据授权规则[" + grandValues[0].ruleName + "]：" + grandValues[0].identifier.replaceAll("_[^_]*$", ""),
						"", new UserEntityInfo(callerName(current), "数据授权", ""), current);
			}
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	public boolean deleteTypeRuleGrand(String name, String ruleName, Current current) throws PLException {
		try {
			int n = db.update("delete from plgrand where plidentifier like ? escape '\\' and plrulename = ?", likePrefix(name), ruleName);
			if (n > 0) {
				grantLog("数据授权", "删除数据授权规则[" + ruleName + "]：" + name, "", new UserEntityInfo(callerName(current), "数据授权", ""),
						current);
			}
			return true;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	/**
	 * The effective right of the subject (params, else the caller) for one operation on a business
	 * type, as "操作名,1" (allowed) or "操作名,0": a deny rule that names the subject wins over an
	 * allow rule; with rules for the operation but none naming the subject it is denied; with no
	 * rules for the operation it is allowed.
	 */
	public String checkRight(CheckValue params, Current current) throws PLException {
		try {
			String type = s(params.businesstype).isEmpty() ? s(params.biztype) : params.businesstype;
			String user = s(params.users).isEmpty() ? callerName(current) : params.users;
			Set<String> roles = split(params.roles);
			if (s(params.roles).isEmpty()) {
				for (String[] r : db.queryStrings("select r.plname from plrole r, pluserrole ur, pluser u where r.ploid = ur.plroleuid"
						+ " and ur.pluseruid = u.ploid and u.plusername = ?", user)) {
					roles.add(r[0]);
				}
			}
			Set<String> groups = split(params.userGroups);
			List<Map<String, Object>> rules = db.query("select plisgrand, plusers, plroles, plusergroups from plgrand where plidentifier = ?",
					type + "_" + s(params.opname));
			String flag = rules.isEmpty() ? "1" : "0";
			for (Map<String, Object> r : rules) {
				boolean names = split(str(r.get("plusers"))).contains(user) || intersects(split(str(r.get("plroles"))), roles)
						|| intersects(split(str(r.get("plusergroups"))), groups);
				if (names && "0".equals(str(r.get("plisgrand")))) {
					flag = "0";
					break;
				}
				if (names && "1".equals(str(r.get("plisgrand")))) {
					flag = "1";
				}
			}
			return s(params.opname) + "," + flag;
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	private static Set<String> split(String list) {
		Set<String> set = new LinkedHashSet<>();
		for (String v : s(list).split(",")) {
			if (!v.trim().isEmpty()) {
				set.add(v.trim());
			}
		}
		return set;
	}

	private static boolean intersects(Set<String> a, Set<String> b) {
		for (String v : a) {
			if (b.contains(v)) {
				return true;
			}
		}
		return false;
	}

	private static String likePrefix(String typeName) {
		return s(typeName).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "\\_%";
	}

	/** The user name in the invocation info (JSON) that the client sends in the call's context. */
	private static String callerName(Current current) {
		String info = current == null || current.ctx == null ? null : current.ctx.get("InvocationInfo");
		Matcher m = Pattern.compile("\"userName\"\\s*:\\s*\"([^\"]*)\"").matcher(info == null ? "" : info);
		return m.find() ? m.group(1) : "";
	}

	// ---------------------------------------------------------------- logs

	/** 一般操作 log written by the client (RightManagementClientDelegate.savelogGeneralOperation). */
	public void savelogGeneralOperation(String result, String content, UserEntityInfo entity, String dataId, String plType,
			Current current) throws PLException {
		log.write(LogServiceImpl.KIND_OPERATION, plType, result, content, dataId, entity, current);
	}

	private void operationLog(String type, String content, String dataId, UserEntityInfo entity, Current current) throws PLException {
		log.write(LogServiceImpl.KIND_OPERATION, type, "成功", content, dataId, entity, current);
	}

	private void grantLog(String type, String content, String dataId, UserEntityInfo entity, Current current) throws PLException {
		log.write(LogServiceImpl.KIND_GRANT, type, "成功", content, dataId, entity, current);
	}

	// ---------------------------------------------------------------- values

	private String roleName(String roleId) throws SQLException {
		String name = db.string("select plname from plrole where ploid = ?", roleId);
		return name == null ? roleId : name;
	}

	private String moduleName(String funcId) throws SQLException {
		String name = db.string("select plname from plfunction where ploid = ?", funcId);
		return name == null ? funcId : name;
	}

	private boolean exists(String sql, Object... params) throws SQLException {
		return !db.query(sql, params).isEmpty();
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}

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

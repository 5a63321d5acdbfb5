// Stand-in for the platform server: the log service. Each log call adds a row to pllog, whose
// columns follow the client's LogInfo (user, true name, ip, type, content, result, date, module)
// plus the log kind (登录, 登出, 授权, 一般操作) that the log screens filter on.
package standin;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.log.data.LogType;
import com.zeroc.Ice.ConnectionInfo;
import com.zeroc.Ice.Current;
import com.zeroc.Ice.IPConnectionInfo;

public class LogServiceImpl {
	static final String KIND_LOGIN = "登录";
	static final String KIND_LOGOUT = "登出";
	static final String KIND_GRANT = "授权";

	private final Db db;

	public LogServiceImpl(Db db) {
		this.db = db;
	}

	public void saveLoginLog(boolean success, String content, UserEntityInfo userEntityInfo, Current current) throws PLException {
		write(KIND_LOGIN, KIND_LOGIN, success ? "成功" : "失败", content, "", userEntityInfo, current);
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
					UUID.randomUUID().toString(), userName, trueName == null ? "" : trueName, ip, type, content, result,
					new Timestamp(System.currentTimeMillis()), module, kind, roleName == null ? "" : roleName,
					dataOid == null ? "" : dataOid);
		} catch (SQLException e) {
			throw FrameworkServiceImpl.error(e);
		}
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

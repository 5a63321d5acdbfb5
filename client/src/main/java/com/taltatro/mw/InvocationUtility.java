/*
 * Builds a fresh invocation info record on every call from the current client session. It fills in
 * user fields, at most one department, roles fetched from the framework service, machine and
 * locale details, client OS and IP, and the session's extended attributes. Most null strings are
 * turned into empty ones.
 */
package com.taltatro.mw;

import java.net.InetAddress;
import java.util.Locale;
import java.util.Map;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.ClientSessionInfo;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.VCIInvocationInfo;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.MachineInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.UserInfo;

/**
 * 调用信息工具：由当前会话(ClientSessionUtility)生成旧式的调用信息VCIInvocationInfo
 */
public class InvocationUtility {

	/**
	 * 获取当前登录用户的调用信息，每次按当前会话重新生成
	 * @return VCIInvocationInfo
	 */
	public static VCIInvocationInfo getInvocation() {
		return initInvocationInfo();
	}

	/**
	 * 按当前会话生成调用信息：用户、部门、角色、机器与语言
	 * @return VCIInvocationInfo
	 */
	public static VCIInvocationInfo initInvocationInfo() {
		ClientSessionInfo session = ClientSessionUtility.getCurSession();
		UserInfo user = session.getUser();
		VCIInvocationInfo vcii = new VCIInvocationInfo();
		vcii.userID = str(user.id);
		vcii.userName = str(user.userName);
		vcii.trueName = str(user.trueName);
		// The secret grade is turned into text only when it is present; null gives an empty
		// string.
		vcii.secretGrade = user.secretGrade == null ? "" : user.secretGrade + "";
		vcii.email = str(user.email);
		DeptInfo dept = session.getDept();
		// No department gives empty group arrays; otherwise each array holds exactly one entry.
		if (dept == null) {
			vcii.groupIDs = new String[0];
			vcii.groupNames = new String[0];
		} else {
			vcii.groupIDs = new String[] { str(dept.id) };
			vcii.groupNames = new String[] { str(dept.name) };
		}
		// The role arrays start empty, so they stay valid when the user has no id or the service
		// call fails.
		vcii.roleIDs = new String[0];
		vcii.roleNames = new String[0];
		if (user.id != null && !user.id.equals("")) {
			try {
				// Makes one remote call per record built. A PLException is printed, and the record
				// keeps its empty role arrays.
				RoleInfo[] roles = ClientSession.getFrameworkService().fetchRoleInfoByUserId(user.id);
				vcii.roleIDs = new String[roles.length];
				vcii.roleNames = new String[roles.length];
				for (int i = 0; i < roles.length; i++) {
					vcii.roleIDs[i] = str(roles[i].id);
					vcii.roleNames[i] = roles[i].name + "";
				}
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		MachineInfo machine = session.getMachine();
		Locale locale = Locale.getDefault();
		// A non-empty machine setting wins; otherwise the JVM default locale fills in. For
		// example, an empty machine language with default locale zh_CN gives zh.
		vcii.language = machine != null && machine.language != null && !machine.language.equals("")
				? machine.language : locale.getLanguage();
		vcii.country = machine != null && machine.country != null && !machine.country.equals("")
				? machine.country : locale.getCountry();
		vcii.clientMachine = machine == null ? "" : str(machine.machine);
		vcii.clientOSUser = machine == null ? "" : str(machine.osUser);
		vcii.clientOS = str(System.getProperty("os.name"));
		try {
			// Any lookup failure leaves the IP empty instead of failing the whole record.
			vcii.clientIPInfo = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			vcii.clientIPInfo = "";
		}
		Map<String, String> exAttr = session.getExAttr();
		if (exAttr == null) {
			vcii.extAttribs = new String[0];
		} else {
			vcii.extAttribs = new String[exAttr.size()];
			int i = 0;
			for (Map.Entry<String, String> item : exAttr.entrySet()) {
				// Each entry is flattened to key=value text, so key A with value 1 gives "A=1".
				// The order follows the session map's iteration.
				vcii.extAttribs[i++] = item.getKey() + "=" + item.getValue();
			}
		}
		return vcii;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}
}

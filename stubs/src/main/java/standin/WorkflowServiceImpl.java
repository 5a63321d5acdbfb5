// Stand-in for the platform server: process categories, templates (stored as the client deploys
// them: its jPDL XML, graph XML and image), their task settings, process instances and tasks, task
// delegation. A launched process runs on the template's jPDL: each task node gets one work item per
// handler (the handlers chosen by the client, else the node's assignee or candidates); completing a
// work item with an outcome takes the transition of that name (or a named earlier task when the
// task is sent back) to the next task or to the end.
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowObjectInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.corba.workflow.data.QueryParamInfo;
import com.taltatro.corba.workflow.data.SubprocessTemInfo;
import com.taltatro.corba.workflow.data.TaskCCInfo;
import com.taltatro.corba.workflow.data.TaskDescInfo;
import com.taltatro.corba.workflow.data.TaskRevokeInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.corba.workflow.method.WorkflowService.GetTasksAssignedByPageingResult;
import com.zeroc.Ice.Current;

public class WorkflowServiceImpl {
	private static final String APPLICANT = "#{process_applicant}";
	private static final String CATEGORY_COLUMNS = "ploid, plparentid, plname, pldesc, plicon, plcreatetime, plcreateuser, plmodifytime, plmodifyuser";
	private static final String DEF_COLUMNS = "pldeploymentid, ploid, plname, plkey, plversion, plstatus";
	private static final String TASK_SELECT = "select t.ploid, t.pltaskname, t.plexecutionid, i.plprocessname, i.pltemplatename, i.pldesc,"
			+ " i.plcreator, i.plapplicant, t.plcreatetime, t.plendtime from plflowtask t, plflowinstance i where t.plexecutionid = i.plexecutionid";

	private final Db db;

	public WorkflowServiceImpl(Db db) {
		this.db = db;
		try {
			db.runOnce("/standin/workflow.sql");
			db.runOnce("/standin/workitem.sql");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	private static String s(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	private static long l(Object v) {
		return v == null ? 0L : ((Number) v).longValue();
	}

	private static String user(UserEntityInfo u) {
		return u == null || u.userName == null ? "" : u.userName;
	}

	private static boolean empty(String v) {
		return v == null || v.isEmpty();
	}

	private interface Work<T> {
		T run() throws Exception;
	}

	/** Runs one operation; database and XML faults answer PLException "standin.db". */
	private static <T> T call(Work<T> work) throws PLException {
		try {
			return work.run();
		} catch (PLException e) {
			throw e;
		} catch (Exception e) {
			throw FrameworkServiceImpl.error(e);
		}
	}

	// ---------------------------------------------------------------- process categories

	private static ProcessCategoryInfo category(Map<String, Object> r) {
		ProcessCategoryInfo c = new ProcessCategoryInfo();
		c.id = s(r.get("ploid"));
		c.parentId = s(r.get("plparentid"));
		c.name = s(r.get("plname"));
		c.desc = s(r.get("pldesc"));
		c.icon = s(r.get("plicon"));
		c.createTime = l(r.get("plcreatetime"));
		c.createUser = s(r.get("plcreateuser"));
		c.modifyTime = l(r.get("plmodifytime"));
		c.modifyUser = s(r.get("plmodifyuser"));
		c.createRole = c.createOrg = c.modifyRole = c.modifyOrg = "";
		return c;
	}

	private ProcessCategoryInfo[] categories(String sql, Object... params) throws SQLException {
		List<ProcessCategoryInfo> list = new ArrayList<>();
		for (Map<String, Object> r : db.query(sql, params)) {
			list.add(category(r));
		}
		return list.toArray(new ProcessCategoryInfo[0]);
	}

	public ProcessCategoryInfo[] getProcessCategories(String parentId, Current current) throws PLException {
		return call(() -> categories("select " + CATEGORY_COLUMNS + " from plprocesscategory where plparentid = ? order by plcreatetime, plname", parentId));
	}

	public ProcessCategoryInfo[] getProcessCategoriesByPage(String parentId, int pageSize, int pageIndex, Current current) throws PLException {
		int offset = Math.max(pageIndex - 1, 0) * pageSize;
		return call(() -> categories("select " + CATEGORY_COLUMNS + " from plprocesscategory where plparentid = ? order by plcreatetime, plname"
				+ " offset ? rows fetch next ? rows only", parentId, offset, pageSize));
	}

	public String saveProcessCategory(ProcessCategoryInfo info, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> {
			String id = newId();
			long now = System.currentTimeMillis();
			db.update("insert into plprocesscategory (" + CATEGORY_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?)", id,
					empty(info.parentId) ? "root" : info.parentId, info.name, info.desc, info.icon, now, user(userEntity), now, user(userEntity));
			return id;
		});
	}

	public boolean updateProcessCategory(ProcessCategoryInfo info, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> db.update("update plprocesscategory set plname = ?, pldesc = ?, plicon = ?, plmodifytime = ?, plmodifyuser = ? where ploid = ?",
				info.name, info.desc, info.icon, System.currentTimeMillis(), user(userEntity), info.id) > 0);
	}

	/** Whether another category than the one of this id already has the name. */
	public boolean existProcessCategory(String id, String name, Current current) throws PLException {
		return call(() -> db.string("select ploid from plprocesscategory where plname = ? and (? = 1 or ploid <> ?)", name, empty(id) ? 1 : 0, s(id)) != null);
	}

	public boolean deleteProcessCategory(String id, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> {
			if (db.string("select pldeploymentid from plprocessdefinition where plcategoryid = ?", id) != null) {
				throw new PLException("P0010WF-00001", new String[0]);
			}
			return db.update("delete from plprocesscategory where ploid = ?", id) > 0;
		});
	}

	public boolean moveDefinition(String deploymentId, String categoryId, Current current) throws PLException {
		return call(() -> db.update("update plprocessdefinition set plcategoryid = ? where pldeploymentid = ?", categoryId, deploymentId) > 0);
	}

	// ---------------------------------------------------------------- process definitions

	private static ProcessDefinitionInfo definition(Map<String, Object> r) {
		ProcessDefinitionInfo d = new ProcessDefinitionInfo();
		d.jbpmDeploymentId = s(r.get("pldeploymentid"));
		d.id = s(r.get("ploid"));
		d.name = s(r.get("plname"));
		d.key = s(r.get("plkey"));
		d.version = l(r.get("plversion"));
		d.status = s(r.get("plstatus"));
		return d;
	}

	private ProcessDefinitionInfo[] definitions(String where, Object... params) throws SQLException {
		List<ProcessDefinitionInfo> list = new ArrayList<>();
		for (Map<String, Object> r : db.query("select " + DEF_COLUMNS + " from plprocessdefinition " + where, params)) {
			list.add(definition(r));
		}
		return list.toArray(new ProcessDefinitionInfo[0]);
	}

	private static Element parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return doc.getDocumentElement();
	}

	private static String local(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static List<Element> children(Element e, String name) {
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || local(n).equalsIgnoreCase(name))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Element node(Element root, String name) {
		for (Element e : children(root, null)) {
			if (name.equals(e.getAttribute("name")) && !local(e).equalsIgnoreCase("global")) {
				return e;
			}
		}
		return null;
	}

	private Element process(String deploymentId) throws Exception {
		List<Map<String, Object>> rows = db.query("select pljbpmxml from plprocessdefinition where pldeploymentid = ?", deploymentId);
		if (rows.isEmpty()) {
			throw new PLException("P0010WF-00002", new String[] { s(deploymentId) });
		}
		java.sql.Clob xml = (java.sql.Clob) rows.get(0).get("pljbpmxml");
		return parse(xml.getSubString(1, (int) xml.length()));
	}

	public boolean deployProcess(byte[] jbpmImage, String jbpmXml, String graphXml, String processCategoryId, ProcessTaskInfo[] processTaskInfos,
			UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> {
			Element root = parse(jbpmXml);
			String name = root.getAttribute("name");
			String key = empty(root.getAttribute("key")) ? name : root.getAttribute("key");
			long version = l(db.query("select coalesce(max(plversion), 0) + 1 v from plprocessdefinition where plkey = ?", key).get(0).get("v"));
			String deploymentId = newId();
			db.update("insert into plprocessdefinition (pldeploymentid, ploid, plname, plkey, plversion, plcategoryid, plstatus, pljbpmxml, plgraphxml,"
					+ " plimage, plcreateuser, plcreatetime) values (?, ?, ?, ?, ?, ?, '1', ?, ?, ?, ?, ?)", deploymentId, key + "-" + version, name, key,
					version, processCategoryId, jbpmXml, graphXml, jbpmImage, user(userEntity), System.currentTimeMillis());
			saveTasks(deploymentId, processTaskInfos);
			return true;
		});
	}

	public boolean updateProcess(byte[] jbpmImage, String jbpmXml, String graphXml, String processCategoryId, ProcessTaskInfo[] processTaskInfos,
			UserEntityInfo userEntity, String deployId, Current current) throws PLException {
		return call(() -> {
			Element root = parse(jbpmXml);
			if (db.update("update plprocessdefinition set plname = ?, pljbpmxml = ?, plgraphxml = ?, plimage = ?, plcategoryid = ? where pldeploymentid = ?",
					root.getAttribute("name"), jbpmXml, graphXml, jbpmImage, processCategoryId, deployId) == 0) {
				return false;
			}
			saveTasks(deployId, processTaskInfos);
			return true;
		});
	}

	private void saveTasks(String deploymentId, ProcessTaskInfo[] infos) throws SQLException {
		db.update("delete from plprocesstaskprop where pltaskoid in (select ploid from plprocesstask where pldeploymentid = ?)", deploymentId);
		db.update("delete from plprocesstask where pldeploymentid = ?", deploymentId);
		for (ProcessTaskInfo t : infos == null ? new ProcessTaskInfo[0] : infos) {
			String id = newId();
			db.update("insert into plprocesstask (ploid, pldeploymentid, pltaskname, pltasktype, pltaskdesc, pltreatment, plpopuserdialog, plrevoke)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?)", id, deploymentId, t.taskName, t.taskType, t.taskDesc, t.pltreatment, t.popUserDialog, t.revoke);
			saveProps(id, "type", t.taskTypeProperties);
			saveProps(id, "revoke", t.revokeInfos);
			if (t.customUserInfos != null) {
				for (int i = 0; i < t.customUserInfos.length; i++) {
					db.update("insert into plprocesstaskprop (pltaskoid, plkind, plseq, plproperty, plvalue) values (?, 'custom', ?, ?, ?)", id, i,
							t.customUserInfos[i].className, t.customUserInfos[i].value);
				}
			}
		}
	}

	private void saveProps(String taskOid, String kind, PropertyInfo[] props) throws SQLException {
		for (int i = 0; props != null && i < props.length; i++) {
			if (props[i] != null) {
				db.update("insert into plprocesstaskprop (pltaskoid, plkind, plseq, plproperty, plvalue) values (?, ?, ?, ?, ?)", taskOid, kind, i,
						props[i].property, props[i].value);
			}
		}
	}

	public boolean deleteProcessDefinition(String deployId, String pdId, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> {
			if (db.string("select plexecutionid from plflowinstance where pldeploymentid = ? and plstatus = 'running'", deployId) != null) {
				throw new PLException("P0010WF-00003", new String[0]);
			}
			db.update("delete from plprocesstaskprop where pltaskoid in (select ploid from plprocesstask where pldeploymentid = ?)", deployId);
			db.update("delete from plprocesstask where pldeploymentid = ?", deployId);
			db.update("delete from pltaskcc where pljbpmdeploymentid = ?", deployId);
			return db.update("delete from plprocessdefinition where pldeploymentid = ?", deployId) > 0;
		});
	}

	/** Whether a template of that name or key is already deployed. */
	public boolean checkKey(String name, String key, Current current) throws PLException {
		return call(() -> db.string("select pldeploymentid from plprocessdefinition where plname = ? or plkey = ?", name, key) != null);
	}

	public ProcessDefinitionInfo[] getProcessDefinitions(String processCategoryId, Current current) throws PLException {
		return call(() -> definitions("where plcategoryid = ? order by plname, plversion", processCategoryId));
	}

	public ProcessDefinitionInfo[] getProcessDefinitionsByPage(String processCategoryId, String nameDesc, int pageSize, int pageIndex, Current current)
			throws PLException {
		return call(() -> definitions("where plcategoryid = ? and plname like ? order by plname, plversion offset ? rows fetch next ? rows only",
				processCategoryId, "%" + s(nameDesc) + "%", Math.max(pageIndex - 1, 0) * pageSize, pageSize));
	}

	public ProcessDefinitionInfo[] getProcessDefinitionAll(Current current) throws PLException {
		return call(() -> definitions("order by plname, plversion"));
	}

	/** Templates whose name holds the name given, in the category given. */
	public ProcessDefinitionInfo[] getProcessDefinitionByProcessDefinitionName(String name, String categoryId, Current current) throws PLException {
		return call(() -> definitions("where plname like ? and (? = 1 or plcategoryid = ?) order by plname, plversion", "%" + s(name) + "%",
				empty(categoryId) ? 1 : 0, s(categoryId)));
	}

	public ProcessDefinitionInfo getProcessDefinitionByDeployId(String deployId, Current current) throws PLException {
		return call(() -> {
			ProcessDefinitionInfo[] d = definitions("where pldeploymentid = ?", deployId);
			if (d.length == 0) {
				throw new PLException("P0010WF-00002", new String[] { s(deployId) });
			}
			return d[0];
		});
	}

	public byte[] getProcessResource(String deploymentId, String suffix, Current current) throws PLException {
		return call(() -> {
			String column = ".png".equals(suffix) ? "plimage" : ".graph".equals(suffix) ? "plgraphxml" : "pljbpmxml";
			List<Map<String, Object>> rows = db.query("select " + column + " v from plprocessdefinition where pldeploymentid = ?", deploymentId);
			if (rows.isEmpty() || rows.get(0).get("v") == null) {
				return new byte[0];
			}
			Object v = rows.get(0).get("v");
			if (v instanceof java.sql.Blob) {
				java.sql.Blob b = (java.sql.Blob) v;
				return b.getBytes(1, (int) b.length());
			}
			if (v instanceof java.sql.Clob) {
				java.sql.Clob c = (java.sql.Clob) v;
				return c.getSubString(1, (int) c.length()).getBytes(StandardCharsets.UTF_8);
			}
			return v instanceof byte[] ? (byte[]) v : String.valueOf(v).getBytes(StandardCharsets.UTF_8);
		});
	}

	public byte[] getFlowImageByDeployID(String deployId, Current current) throws PLException {
		return getProcessResource(deployId, ".png", current);
	}

	/** The latest enabled deployment of the key, or of the process definition id (key-version) the launch dialog sends. */
	public String getDeploymentID(String processDefinitionKey, Current current) throws PLException {
		return call(() -> {
			String id = db.string("select pldeploymentid from plprocessdefinition where (plkey = ? or ploid = ?) and plstatus = '1' order by plversion desc",
					processDefinitionKey, processDefinitionKey);
			if (id == null) {
				throw new PLException("P0010WF-00002", new String[] { s(processDefinitionKey) });
			}
			return id;
		});
	}

	/** Enables (1) or disables (0) a template. */
	public boolean setPocessHide(String jbpmDeploymentId, short isHide, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> db.update("update plprocessdefinition set plstatus = ? where pldeploymentid = ?", String.valueOf(isHide), jbpmDeploymentId) > 0);
	}

	public void saveSubProcess(SubprocessTemInfo[] infos, Current current) throws PLException {
		call(() -> {
			for (SubprocessTemInfo i : infos) {
				db.update("delete from plsubprocess where plparenttemname = ? and plsubprocessname = ?", i.parentTemName, i.subProcessName);
				db.update("insert into plsubprocess (plparenttemname, plsubprocessname) values (?, ?)", i.parentTemName, i.subProcessName);
			}
			return null;
		});
	}

	/** How many templates use the template (by deployment id, key or name) as a sub-process. */
	public long checkSubprocessQuote(String subProcess, Current current) throws PLException {
		return call(() -> l(db.query("select count(*) c from plsubprocess where plsubprocessname = ? or plsubprocessname in"
				+ " (select plkey from plprocessdefinition where pldeploymentid = ? or ploid = ?)", subProcess, subProcess, subProcess).get(0).get("c")));
	}

	// ---------------------------------------------------------------- task settings of a definition

	private ProcessTaskInfo taskInfo(Map<String, Object> r) throws SQLException {
		ProcessTaskInfo t = new ProcessTaskInfo();
		t.id = s(r.get("ploid"));
		t.deploymentId = s(r.get("pldeploymentid"));
		t.taskName = s(r.get("pltaskname"));
		t.taskType = s(r.get("pltasktype"));
		t.taskDesc = s(r.get("pltaskdesc"));
		t.pltreatment = (int) l(r.get("pltreatment"));
		t.popUserDialog = s(r.get("plpopuserdialog"));
		t.revoke = s(r.get("plrevoke"));
		t.taskTypeProperties = props(t.id, "type");
		t.revokeInfos = props(t.id, "revoke");
		List<CustomInfo> custom = new ArrayList<>();
		for (Map<String, Object> p : db.query("select plproperty, plvalue from plprocesstaskprop where pltaskoid = ? and plkind = 'custom' order by plseq", t.id)) {
			custom.add(new CustomInfo(s(p.get("plproperty")), s(p.get("plvalue"))));
		}
		t.customUserInfos = custom.toArray(new CustomInfo[0]);
		return t;
	}

	private PropertyInfo[] props(String taskOid, String kind) throws SQLException {
		List<PropertyInfo> list = new ArrayList<>();
		for (Map<String, Object> p : db.query("select plproperty, plvalue from plprocesstaskprop where pltaskoid = ? and plkind = ? order by plseq", taskOid, kind)) {
			list.add(new PropertyInfo(s(p.get("plproperty")), s(p.get("plvalue"))));
		}
		return list.toArray(new PropertyInfo[0]);
	}

	/** The stored settings of the task, or empty settings of that name when none were sent. */
	private ProcessTaskInfo taskSettings(String deploymentId, String taskName) throws SQLException {
		List<Map<String, Object>> rows = db.query("select * from plprocesstask where pldeploymentid = ? and pltaskname = ?", deploymentId, taskName);
		if (!rows.isEmpty()) {
			return taskInfo(rows.get(0));
		}
		return new ProcessTaskInfo("", s(deploymentId), s(taskName), "", "", 0, "OFF", "OFF", new PropertyInfo[0], new PropertyInfo[0], new CustomInfo[0]);
	}

	public ProcessTaskInfo findTaskPropertyById(String deploymentId, String taskName, Current current) throws PLException {
		return call(() -> taskSettings(deploymentId, taskName));
	}

	public ProcessTaskInfo findTaskPropertyByProcessId(String deploymentId, Current current) throws PLException {
		return getFirstProcessTask(deploymentId, current);
	}

	public ProcessTaskInfo getFirstProcessTask(String deploymentId, Current current) throws PLException {
		return call(() -> {
			Element root = process(deploymentId);
			for (Element start : children(root, "start")) {
				for (String t : nextTasks(root, start, null, new LinkedHashSet<>())) {
					return taskSettings(deploymentId, t);
				}
			}
			throw new PLException("P0010WF-00004", new String[] { s(deploymentId) });
		});
	}

	public ProcessTaskInfo getFirstProcessTaskByExecId(String executionId, Current current) throws PLException {
		return getFirstProcessTask(deploymentOf(executionId), current);
	}

	public TaskDescInfo[] getTaskDescList(String deploymentId, String taskName, Current current) throws PLException {
		return call(() -> {
			ProcessTaskInfo t = taskSettings(deploymentId, taskName);
			List<TaskDescInfo> list = new ArrayList<>();
			CustomInfo[] custom = t.customUserInfos.length == 0 ? new CustomInfo[] { new CustomInfo("", "") } : t.customUserInfos;
			for (CustomInfo c : custom) {
				list.add(new TaskDescInfo(t.id, s(deploymentId), t.taskName, t.taskDesc, t.pltreatment, t.popUserDialog, c.className, c.value));
			}
			return list.toArray(new TaskDescInfo[0]);
		});
	}

	public TaskRevokeInfo[] getTaskRevokeList(String deploymentId, String taskName, Current current) throws PLException {
		return call(() -> {
			ProcessTaskInfo t = taskSettings(deploymentId, taskName);
			List<TaskRevokeInfo> list = new ArrayList<>();
			for (PropertyInfo p : t.revokeInfos) {
				list.add(new TaskRevokeInfo(t.id, s(deploymentId), t.taskName, p.property, p.value));
			}
			return list.toArray(new TaskRevokeInfo[0]);
		});
	}

	public boolean saveTaskCCInfo(TaskCCInfo[] infos, Current current) throws PLException {
		return call(() -> {
			for (TaskCCInfo i : infos) {
				db.update("delete from pltaskcc where pljbpmdeploymentid = ? and pltaskname = ?", i.pljbpmdeploymentid, i.taskname);
				db.update("insert into pltaskcc (ploid, pljbpmdeploymentid, pltaskname, plassigner, plcc) values (?, ?, ?, ?, ?)",
						empty(i.id) ? newId() : i.id, i.pljbpmdeploymentid, i.taskname, i.assigner, i.cc);
			}
			return true;
		});
	}

	public TaskCCInfo[] getTaskCCInfos(String deploymentId, Current current) throws PLException {
		return call(() -> {
			List<TaskCCInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query("select * from pltaskcc where pljbpmdeploymentid = ?", deploymentId)) {
				list.add(new TaskCCInfo(s(r.get("ploid")), s(r.get("pljbpmdeploymentid")), s(r.get("pltaskname")), s(r.get("plassigner")), s(r.get("plcc"))));
			}
			return list.toArray(new TaskCCInfo[0]);
		});
	}

	/** The server's workflow event settings; a key that is not set answers "". */
	public String getEventPropertyValue(String key, Current current) throws PLException {
		return call(() -> s(db.string("select plvalue from plwfeventconf where plkey = ?", key)));
	}

	public String[] getAllTaskNames(String deploymentId, Current current) throws PLException {
		return call(() -> {
			List<String> names = new ArrayList<>();
			for (Element e : children(process(deploymentId), "task")) {
				names.add(e.getAttribute("name"));
			}
			return names.toArray(new String[0]);
		});
	}

	/** The transitions leaving the node: all of them, or the one named by the outcome. */
	private static List<Element> transitions(Element node, String outcome) {
		List<Element> all = children(node, "transition");
		if (!empty(outcome)) {
			for (Element t : all) {
				if (outcome.equals(t.getAttribute("name"))) {
					return List.of(t);
				}
			}
		}
		return all;
	}

	/** The task nodes reached from the node through the outcome (through decisions, forks and joins). */
	private static Set<String> nextTasks(Element root, Element from, String outcome, Set<String> seen) {
		Set<String> result = new LinkedHashSet<>();
		List<Element> ts = transitions(from, outcome);
		if (local(from).equalsIgnoreCase("decision") && ts.size() > 1 && empty(outcome)) {
			ts = ts.subList(0, 1);
		}
		for (Element t : ts) {
			Element target = node(root, t.getAttribute("to"));
			if (target == null || !seen.add(target.getAttribute("name"))) {
				continue;
			}
			String kind = local(target);
			if (kind.equalsIgnoreCase("task")) {
				result.add(target.getAttribute("name"));
			} else if (!kind.equalsIgnoreCase("end")) {
				result.addAll(nextTasks(root, target, null, seen));
			}
		}
		return result;
	}

	private static Set<String> nextTasks(Element root, String taskName, String outcome) {
		Element from = node(root, taskName);
		return from == null ? new LinkedHashSet<>() : nextTasks(root, from, outcome, new LinkedHashSet<>());
	}

	/** The users a task node names: its assignee, or its candidates "users;roles;depts;" made users. */
	private List<String> candidates(Element task) throws SQLException {
		List<String> users = new ArrayList<>();
		if (task == null) {
			return users;
		}
		String assignee = task.getAttribute("assignee");
		if (!empty(assignee)) {
			users.addAll(Arrays.asList(assignee.split(",")));
			return users;
		}
		String[] parts = task.getAttribute("candidate-users").split(";", -1);
		if (parts.length > 0) {
			for (String u : parts[0].split(",")) {
				if (!u.isEmpty()) {
					users.add(u);
				}
			}
		}
		if (parts.length > 1) {
			for (String role : parts[1].split(",")) {
				for (String[] r : db.queryStrings("select u.plusername from pluser u, pluserrole ur where ur.pluseruid = u.ploid and ur.plroleuid = ?", role)) {
					users.add(r[0]);
				}
			}
		}
		if (parts.length > 2) {
			for (String dept : parts[2].split(",")) {
				for (String[] r : db.queryStrings("select u.plusername from pluser u, pluserdept ud where ud.pluseruid = u.ploid and ud.pldeptuid = ?", dept)) {
					users.add(r[0]);
				}
			}
		}
		return new ArrayList<>(new LinkedHashSet<>(users));
	}

	public String[] getNextTaskNames(String deploymentId, String taskName, String outcome, Current current) throws PLException {
		return call(() -> nextTasks(process(deploymentId), taskName, outcome).toArray(new String[0]));
	}

	public String[] getNextCandidates(String deploymentId, String taskName, String outcome, Current current) throws PLException {
		return call(() -> {
			Element root = process(deploymentId);
			Set<String> users = new LinkedHashSet<>();
			for (String t : nextTasks(root, taskName, outcome)) {
				users.addAll(candidates(node(root, t)));
			}
			return users.toArray(new String[0]);
		});
	}

	public String getNextCandidatesDefineString(String deploymentId, String taskName, String outcome, Current current) throws PLException {
		return String.join(",", getNextCandidates(deploymentId, taskName, outcome, current));
	}

	/**
	 * The candidates the task node itself names, as the handler dialogs read them by position: its
	 * assignee, or its users, role ids and department ids (each comma-joined).
	 */
	public String[] getAllCandidatesForTask(String deploymentId, String taskName, String outcome, Current current) throws PLException {
		return call(() -> {
			Element n = node(process(deploymentId), taskName);
			String assignee = n == null ? "" : n.getAttribute("assignee");
			return n == null || !empty(assignee) ? new String[] { assignee } : n.getAttribute("candidate-users").split(";");
		});
	}

	/** The users the task node itself names. */
	public String[] getCurCandidates(String deploymentId, String taskName, String outcome, String processInstNameSpace, Current current) throws PLException {
		return call(() -> candidates(node(process(deploymentId), taskName)).toArray(new String[0]));
	}

	/** The names of the transitions leaving the task. */
	public String[] getTrainName(String deploymentId, String taskName, String outcome, Current current) throws PLException {
		return call(() -> {
			Element n = node(process(deploymentId), taskName);
			List<String> names = new ArrayList<>();
			for (Element t : n == null ? new ArrayList<Element>() : transitions(n, outcome)) {
				names.add(t.getAttribute("name"));
			}
			return names.toArray(new String[0]);
		});
	}

	public String getNextTaskTypeByJbpmId(String deploymentId, String taskName, String outcome, Current current) throws PLException {
		return call(() -> {
			for (String t : nextTasks(process(deploymentId), taskName, outcome)) {
				return taskSettings(deploymentId, t).taskType;
			}
			return "";
		});
	}

	public String getUrlPath(String deploymentId, String taskName, Current current) throws PLException {
		return call(() -> {
			Element n = node(process(deploymentId), taskName);
			return n == null ? "" : n.getAttribute("urlPath");
		});
	}

	// ---------------------------------------------------------------- process instances

	private String deploymentOf(String executionId) throws PLException {
		return call(() -> {
			String id = db.string("select pldeploymentid from plflowinstance where plexecutionid = ?", executionId);
			if (id == null) {
				throw new PLException("P0010WF-00005", new String[] { s(executionId) });
			}
			return id;
		});
	}

	/** The user a task goes to: the substitute of an active delegation of the user (its end day included), else the user. */
	private List<String> substitutes(String userName) throws SQLException {
		long now = System.currentTimeMillis();
		String to = db.string("select pltasksname from pltasksassigned where plusername = ? and plistrue = '1' and plstarttime <= ?"
				+ " and (plendtime = 0 or plendtime + 86400000 > ?)", userName, now, now);
		return empty(to) ? List.of(userName) : Arrays.asList(to.split(","));
	}

	/** Opens the task for its handlers: the chosen users, else the users set for the node, else the node's own. */
	private void openTask(String executionId, Element root, String taskName, String[] chosen) throws SQLException {
		List<String> users = new ArrayList<>();
		if (chosen != null) {
			for (String u : chosen) {
				if (!empty(u)) {
					users.addAll(named(u));
				}
			}
		}
		if (users.isEmpty()) {
			for (String[] r : db.queryStrings("select plusername from plflownodeuser where plexecutionid = ? and pltaskname = ?", executionId, taskName)) {
				users.addAll(named(r[0]));
			}
		}
		if (users.isEmpty()) {
			users.addAll(candidates(node(root, taskName)));
		}
		String applicant = db.string("select plapplicant from plflowinstance where plexecutionid = ?", executionId);
		Set<String> handlers = new LinkedHashSet<>();
		for (String u : users) {
			handlers.addAll(substitutes(APPLICANT.equals(u) ? applicant : u));
		}
		long now = System.currentTimeMillis();
		for (String u : handlers) {
			insertOpenTask(executionId, taskName, u, now);
		}
		mirror(executionId);
	}

	private void insertOpenTask(Object executionId, Object taskName, String assignee, Object createTime) throws SQLException {
		db.update("insert into plflowtask (ploid, plexecutionid, pltaskname, plassignee, plstatus, plcreatetime, plendtime) values (?, ?, ?, ?, 'open', ?, 0)",
				newId(), executionId, taskName, assignee, createTime);
	}

	/**
	 * The users an entry of the handler dialogs names: "user:name", "role:name" or "department:name"
	 * (the users of the role or department of that name), or a plain user name.
	 */
	private List<String> named(String entry) throws SQLException {
		String kind = entry.contains(":") ? entry.substring(0, entry.indexOf(':')) : "";
		String name = entry.substring(entry.indexOf(':') + 1);
		String sql = "role".equals(kind) ? "select u.plusername from pluser u, pluserrole ur, plrole r where ur.pluseruid = u.ploid and ur.plroleuid = r.ploid and r.plname = ?"
				: "department".equals(kind) ? "select u.plusername from pluser u, pluserdept ud, pldept d where ud.pluseruid = u.ploid and ud.pldeptuid = d.ploid and d.plname = ?"
				: null;
		if (sql == null) {
			return List.of(name);
		}
		List<String> users = new ArrayList<>();
		for (String[] r : db.queryStrings(sql, name)) {
			users.add(r[0]);
		}
		return users;
	}

	/**
	 * Mirrors the work items of the instance into business objects of type workitem (workitem.sql), the
	 * rows the business screens' task-handler buttons act on: "process-task" as name, the handler as
	 * assignee and owner.
	 */
	private void mirror(String executionId) throws SQLException {
		String now = String.valueOf(System.currentTimeMillis());
		db.update("delete from platformbtm_workitem where executionid = ?", executionId);
		db.update("insert into platformbtm_workitem (oid, revisionoid, nameoid, btmname, islastr, isfirstr, islastv, isfirstv, creator, createtime,"
				+ " lastmodifier, lastmodifytime, revisionseq, revisionvalue, versionseq, versionvalue, ts, id, name, description, owner, taskoid,"
				+ " executionid, worktype, businesstype, assignee, taskstatus) select t.ploid, t.ploid, t.ploid, 'workitem', '1', '1', '1', '1',"
				+ " i.plcreator, t.plcreatetime, i.plcreator, ?, '1', '1', '1', '1', ?, t.ploid, i.plprocessname || '-' || t.pltaskname, i.pldesc,"
				+ " t.plassignee, t.ploid, t.plexecutionid, '2', '5', t.plassignee, t.plstatus from plflowtask t, plflowinstance i"
				+ " where t.plexecutionid = i.plexecutionid and t.plexecutionid = ?", now, now, executionId);
	}

	/** Hands an open work item to the users named ("user:a,user:b"): the first takes it, each other one gets one of its own. */
	private void handOver(Map<String, Object> item, String userNames) throws SQLException {
		List<String> users = new ArrayList<>();
		for (String u : userNames.split(",")) {
			users.addAll(named(u));
		}
		db.update("update plflowtask set plassignee = ? where ploid = ?", users.get(0), item.get("ploid"));
		for (String u : users.subList(1, users.size())) {
			insertOpenTask(item.get("plexecutionid"), item.get("pltaskname"), u, item.get("plcreatetime"));
		}
		mirror(s(item.get("plexecutionid")));
	}

	private void setNodeUsers(String executionId, String[] taskNames, String[][] taskUserNames) throws SQLException {
		for (int i = 0; taskNames != null && i < taskNames.length; i++) {
			db.update("delete from plflownodeuser where plexecutionid = ? and pltaskname = ?", executionId, taskNames[i]);
			String[] users = taskUserNames != null && i < taskUserNames.length ? taskUserNames[i] : new String[0];
			for (String u : users) {
				db.update("insert into plflownodeuser (plexecutionid, pltaskname, plusername) values (?, ?, ?)", executionId, taskNames[i], u);
			}
		}
	}

	private String start(String processDefinitionKey, FlowInstanceInfo f, String[] objIds, UserEntityInfo userEntity, String[] userNames,
			String[] taskNames, String[][] taskUserNames) throws Exception {
		String deploymentId = getDeploymentID(processDefinitionKey, null);
		Element root = process(deploymentId);
		String executionId = db.string("select plkey from plprocessdefinition where pldeploymentid = ?", deploymentId) + "." + newId();
		String applicant = empty(f.applicant) ? user(userEntity) : f.applicant;
		db.update("insert into plflowinstance (plexecutionid, pldeploymentid, plprocessname, plprocesstype, pltemplatename, pltemplatepuid, plclsfoid,"
				+ " pltablename, plapplicant, plcreator, pldesc, plpartlist, plstatus, plcreatetime, plendtime) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
				+ " 'running', ?, 0)", executionId, deploymentId, empty(f.processName) ? root.getAttribute("name") : f.processName, f.processType,
				f.templateName, f.templatePuid, f.clsfOid, f.tableName, applicant, empty(f.creator) ? user(userEntity) : f.creator, f.desc, f.partList,
				System.currentTimeMillis());
		for (String oid : objIds == null ? new String[0] : objIds) {
			db.update("insert into plflowobject (plexecutionid, plobjoid, plbtmname) values (?, ?, ?)", executionId, oid, f.tableName);
		}
		setNodeUsers(executionId, taskNames, taskUserNames);
		for (Element s : children(root, "start")) {
			for (String t : nextTasks(root, s, null, new LinkedHashSet<>())) {
				openTask(executionId, root, t, userNames);
			}
		}
		return executionId;
	}

	public boolean startProcessInstanceByKey(String processDefinitionKey, FlowInstanceInfo flowInstance, String[] objIds, UserEntityInfo userEntity,
			String[] userNames, String outcome, Current current) throws PLException {
		return call(() -> start(processDefinitionKey, flowInstance, objIds, userEntity, userNames, null, null) != null);
	}

	public String startPocessByPLM(String processDefinitionKey, FlowInstanceInfo flowInstance, String[] objIds, UserEntityInfo userEntity,
			String[] userNames, String outcome, String[] taskNames, String[][] taskUserNames, MapTransfersInfo[] mapTransfers, Current current)
			throws PLException {
		return call(() -> start(processDefinitionKey, flowInstance, objIds, userEntity, userNames, taskNames, taskUserNames));
	}

	public String startPocessByPLMv1(String processDefinitionKey, FlowInstanceInfo flowInstance, String[] objIds, UserEntityInfo userEntity,
			String[] userNames, String outcome, String[] taskNames, String[][] taskUserNames, MapTransfersInfo[] mapTransfers, String[] objectProperty,
			String[][] objectPropertyValues, Current current) throws PLException {
		return startPocessByPLM(processDefinitionKey, flowInstance, objIds, userEntity, userNames, outcome, taskNames, taskUserNames, mapTransfers,
				current);
	}

	/** Starts the process and completes its first task as the starter. */
	public String startProcessAndExecuteFirstNode(String processDefinitionKey, FlowInstanceInfo flowInstance, String[] objIds, UserEntityInfo userEntity,
			String[] userNames, String outcome, String[] taskNames, String[][] taskUserNames, MapTransfersInfo[] mapTransfers, String[] objectProperty,
			String[][] objectPropertyValues, Current current) throws PLException {
		return call(() -> {
			String executionId = start(processDefinitionKey, flowInstance, objIds, userEntity, new String[] { user(userEntity) }, taskNames, taskUserNames);
			for (String[] t : db.queryStrings("select ploid from plflowtask where plexecutionid = ? and plstatus = 'open'", executionId)) {
				complete(t[0], outcome, "", "", userEntity, userNames);
			}
			return executionId;
		});
	}

	public void setTaskAndUserForComplete(String executionId, String[] taskNames, String[][] taskUserNames, UserEntityInfo userEntity, Current current)
			throws PLException {
		call(() -> {
			setNodeUsers(executionId, taskNames, taskUserNames);
			// Open work items of those nodes go to the new handlers.
			Element root = process(deploymentOf(executionId));
			for (String t : taskNames) {
				if (db.update("delete from plflowtask where plexecutionid = ? and pltaskname = ? and plstatus = 'open'", executionId, t) > 0) {
					openTask(executionId, root, t, null);
				}
			}
			return null;
		});
	}

	public FlowInstanceInfo getFlowInstanceInfo(String executionId, Current current) throws PLException {
		return call(() -> {
			List<Map<String, Object>> rows = db.query("select * from plflowinstance where plexecutionid = ?", executionId);
			if (rows.isEmpty()) {
				throw new PLException("P0010WF-00005", new String[] { s(executionId) });
			}
			Map<String, Object> r = rows.get(0);
			return new FlowInstanceInfo(s(r.get("plprocessname")), s(r.get("plprocesstype")), s(r.get("pltemplatename")), s(r.get("pltemplatepuid")),
					s(r.get("plclsfoid")), s(r.get("pltablename")), s(r.get("plapplicant")), s(r.get("plcreator")), s(r.get("pldesc")),
					s(r.get("plpartlist")));
		});
	}

	public FlowObjectInfo[] getFlowObjectByExecutionId(String executionId, Current current) throws PLException {
		return call(() -> {
			List<FlowObjectInfo> list = new ArrayList<>();
			for (int i = db.query("select plobjoid from plflowobject where plexecutionid = ?", executionId).size(); i > 0; i--) {
				list.add(new FlowObjectInfo());
			}
			return list.toArray(new FlowObjectInfo[0]);
		});
	}

	public String getDeploymentIdByExecutionId(String executionId, Current current) throws PLException {
		return deploymentOf(executionId);
	}

	public String getDepolymentID(String executionId, Current current) throws PLException {
		return deploymentOf(executionId);
	}

	/** The image of the instance's template. */
	public byte[] getExecutionImageByExecutionId(String executionId, String taskName, Current current) throws PLException {
		return getProcessResource(deploymentOf(executionId), ".png", current);
	}

	public FlowApproveHistoryInfo[] getHistoryActivityByProInsId(String processInstanceId, Current current) throws PLException {
		return call(() -> {
			List<FlowApproveHistoryInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query("select * from plflowtask where plexecutionid = ? order by plcreatetime, plendtime", processInstanceId)) {
				list.add(new FlowApproveHistoryInfo(s(r.get("plexecutionid")), s(r.get("pltaskname")), s(r.get("plassignee")), s(r.get("ploutcome")),
						time(r.get("plcreatetime")), time(r.get("plendtime")), s(r.get("plopinion"))));
			}
			return list.toArray(new FlowApproveHistoryInfo[0]);
		});
	}

	public FlowApproveHistoryInfo[] getHistoryActivityByProInsIdbyPLM(String processInstanceId, Current current) throws PLException {
		return getHistoryActivityByProInsId(processInstanceId, current);
	}

	private static String time(Object millis) {
		long t = l(millis);
		return t == 0 ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(t));
	}

	public String getProcessStartUser(String executionId, Current current) throws PLException {
		return call(() -> s(db.string("select plapplicant from plflowinstance where plexecutionid = ?", executionId)));
	}

	/** The id of an open work item of the instance. */
	public String getProcessTaskId(String executionId, Current current) throws PLException {
		return call(() -> s(db.string("select ploid from plflowtask where plexecutionid = ? and plstatus = 'open' order by plcreatetime", executionId)));
	}

	public String getTaskId(String activityName, String executionId, Current current) throws PLException {
		return call(() -> s(db.string("select ploid from plflowtask where plexecutionid = ? and pltaskname = ? and plstatus = 'open' order by plcreatetime",
				executionId, activityName)));
	}

	public String getNextTaskNameByJbpmId(String executionId, String taskName, String outcome, Current current) throws PLException {
		return call(() -> String.join(",", nextTasks(process(deploymentOf(executionId)), taskName, outcome)));
	}

	/** Sets the handlers of nodes of a running process; open work items of those nodes go to them. */
	public boolean resetNodeUser(String executionId, String[] taskNames, String[] userNames, Current current) throws PLException {
		return call(() -> {
			Element root = process(deploymentOf(executionId));
			for (String t : taskNames) {
				db.update("delete from plflownodeuser where plexecutionid = ? and pltaskname = ?", executionId, t);
				for (String u : userNames) {
					db.update("insert into plflownodeuser (plexecutionid, pltaskname, plusername) values (?, ?, ?)", executionId, t, u);
				}
				if (db.update("delete from plflowtask where plexecutionid = ? and pltaskname = ? and plstatus = 'open'", executionId, t) > 0) {
					openTask(executionId, root, t, userNames);
				}
			}
			return true;
		});
	}

	/** Takes the process back from the current task to an earlier one. */
	public boolean revokeTask(String curTaskName, String destActivityName, String executionId, Current current) throws PLException {
		return call(() -> {
			Element root = process(deploymentOf(executionId));
			db.update("delete from plflowtask where plexecutionid = ? and pltaskname = ? and plstatus = 'open'", executionId, curTaskName);
			openTask(executionId, root, destActivityName, null);
			return true;
		});
	}

	public boolean appointTask(String destActivityName, String tagActivityName, String[] classNames, String executionId, String[] userNames, Current current)
			throws PLException {
		return call(() -> {
			Element root = process(deploymentOf(executionId));
			db.update("delete from plflowtask where plexecutionid = ? and pltaskname = ? and plstatus = 'open'", executionId, destActivityName);
			openTask(executionId, root, tagActivityName, userNames);
			return true;
		});
	}

	public boolean appointTask2(String destActivityName, String tagActivityName, String[] classNames, String executionId, String[] userNames,
			UserEntityInfo userEntity, Current current) throws PLException {
		return appointTask(destActivityName, tagActivityName, classNames, executionId, userNames, current);
	}

	// ---------------------------------------------------------------- work items

	private Map<String, Object> openItem(String taskId) throws Exception {
		List<Map<String, Object>> rows = db.query("select * from plflowtask where ploid = ?", taskId);
		if (rows.isEmpty() || !"open".equals(rows.get(0).get("plstatus"))) {
			throw new PLException("P0010WF-00006", new String[] { s(taskId) });
		}
		return rows.get(0);
	}

	/**
	 * Completes a work item: with a next task name the process goes (back) to that task; else it takes
	 * the transition of the outcome. The node moves on once no work item of it is open.
	 */
	private boolean complete(String taskId, String outcome, String nextTaskName, String approvalNote, UserEntityInfo userEntity, String[] userNames)
			throws Exception {
		Map<String, Object> item = openItem(taskId);
		String executionId = s(item.get("plexecutionid"));
		String taskName = s(item.get("pltaskname"));
		Element root = process(deploymentOf(executionId));
		db.update("update plflowtask set plstatus = 'done', plendtime = ?, ploutcome = ?, plopinion = ? where ploid = ?", System.currentTimeMillis(),
				s(outcome), s(approvalNote), taskId);
		mirror(executionId);
		if (db.string("select ploid from plflowtask where plexecutionid = ? and pltaskname = ? and plstatus = 'open'", executionId, taskName) != null) {
			return true;
		}
		Set<String> next;
		if (!empty(nextTaskName) && node(root, nextTaskName) != null) {
			next = Set.of(nextTaskName);
		} else {
			next = nextTasks(root, taskName, outcome);
		}
		for (String t : next) {
			openTask(executionId, root, t, userNames);
		}
		if (db.string("select ploid from plflowtask where plexecutionid = ? and plstatus = 'open'", executionId) == null) {
			db.update("update plflowinstance set plstatus = 'ended', plendtime = ? where plexecutionid = ?", System.currentTimeMillis(), executionId);
		}
		return true;
	}

	public boolean completeTask(String taskId, String outcome, String nextTaskName, String approvalNote, UserEntityInfo userEntity, String[] userNames,
			Current current) throws PLException {
		return call(() -> complete(taskId, outcome, nextTaskName, approvalNote, userEntity, userNames));
	}

	public boolean completeTaskByPlatform(String taskId, String outcome, String nextTaskName, String approvalNote, UserEntityInfo userEntity,
			String[] userNames, Current current) throws PLException {
		return completeTask(taskId, outcome, nextTaskName, approvalNote, userEntity, userNames, current);
	}

	public boolean completeTaskByPlatformv1(String taskId, String outcome, String nextTaskName, String approvalNote, UserEntityInfo userEntity,
			String[] userNames, String[] objectProperty, String[][] objectPropertyValues, Current current) throws PLException {
		return completeTask(taskId, outcome, nextTaskName, approvalNote, userEntity, userNames, current);
	}

	public boolean completeTasksByPlatformv1(String[] taskIds, String outcome, String nextTaskName, String approvalNote, UserEntityInfo userEntity,
			String[] userNames, String[] objectProperty, String[][] objectPropertyValues, Current current) throws PLException {
		return call(() -> {
			for (String id : taskIds) {
				complete(id, outcome, nextTaskName, approvalNote, userEntity, userNames);
			}
			return true;
		});
	}

	/** The deployment id of the work item's process. */
	public String[] getDeployId(String taskId, Current current) throws PLException {
		return call(() -> new String[] { deploymentOf(s(openItem(taskId).get("plexecutionid"))) });
	}

	/** The outcomes of a work item: the names of the transitions leaving its node. */
	public String[] getAllOutComes(String taskId, Current current) throws PLException {
		return call(() -> {
			Map<String, Object> item = openItem(taskId);
			return getTrainName(deploymentOf(s(item.get("plexecutionid"))), s(item.get("pltaskname")), "", current);
		});
	}

	/** Whether the outcome ends the process (so no next handlers are to be chosen). */
	public boolean getProcessTaskByTaskName(String taskId, String taskName, String outcome, Current current) throws PLException {
		return call(() -> {
			Map<String, Object> item = openItem(taskId);
			return nextTasks(process(deploymentOf(s(item.get("plexecutionid")))), taskName, outcome).isEmpty();
		});
	}

	/** The earlier tasks of the process a work item can be sent back to, comma-separated. */
	public String getAllNoAgreeProcessTaskByTaskName(String taskId, String taskName, String outcome, Current current) throws PLException {
		return call(() -> {
			Map<String, Object> item = openItem(taskId);
			Set<String> names = new LinkedHashSet<>();
			for (String[] r : db.queryStrings("select pltaskname from plflowtask where plexecutionid = ? and plstatus = 'done' and pltaskname <> ?"
					+ " order by plcreatetime", s(item.get("plexecutionid")), taskName)) {
				names.add(r[0]);
			}
			return String.join(",", names);
		});
	}

	private FlowTaskInfo[] tasks(String where, Object... params) throws SQLException {
		List<FlowTaskInfo> list = new ArrayList<>();
		for (Map<String, Object> r : db.query(TASK_SELECT + where, params)) {
			list.add(new FlowTaskInfo(s(r.get("ploid")), s(r.get("pltaskname")), s(r.get("plexecutionid")), s(r.get("plprocessname")),
					s(r.get("pltemplatename")), s(r.get("pldesc")), s(r.get("plcreator")), s(r.get("plapplicant")), "", time(r.get("plcreatetime")),
					time(r.get("plendtime"))));
		}
		return list.toArray(new FlowTaskInfo[0]);
	}

	public FlowTaskInfo getFlowTaskInfo(String executionId, String taskId, Current current) throws PLException {
		return call(() -> {
			FlowTaskInfo[] t = tasks(" and t.ploid = ?", taskId);
			if (t.length == 0) {
				throw new PLException("P0010WF-00006", new String[] { s(taskId) });
			}
			return t[0];
		});
	}

	/** The open work items of the processes the object is in. */
	public FlowTaskInfo[] getFlowTaskInfoByDataId(String boOid, String boType, Current current) throws PLException {
		return call(() -> tasks(" and t.plstatus = 'open' and t.plexecutionid in (select plexecutionid from plflowobject where plobjoid = ?)"
				+ " order by t.plcreatetime", boOid));
	}

	/** The objects (of those given) that are in a running process. */
	public String[] getFlowTaskInfoByDataIds(String[] boOids, String boType, Current current) throws PLException {
		return call(() -> {
			List<String> list = new ArrayList<>();
			for (String oid : boOids) {
				if (db.string("select o.plobjoid from plflowobject o, plflowinstance i where o.plexecutionid = i.plexecutionid and o.plobjoid = ?"
						+ " and i.plstatus = 'running'", oid) != null) {
					list.add(oid);
				}
			}
			return list.toArray(new String[0]);
		});
	}

	private static Object[] page(int first, int pageSize) {
		return new Object[] { pageSize <= 0 ? Integer.MAX_VALUE : pageSize, Math.max(first, 0) };
	}

	private FlowTaskInfo[] pageOf(String where, String userName, int first, int pageSize) throws SQLException {
		Object[] p = page(first, pageSize);
		return tasks(where + " order by t.plcreatetime desc offset ? rows fetch next ? rows only", userName, p[1], p[0]);
	}

	private long count(String where, String userName) throws SQLException {
		return l(db.query("select count(*) c from plflowtask t, plflowinstance i where t.plexecutionid = i.plexecutionid" + where, userName).get(0).get("c"));
	}

	private static final String TODO = " and t.plstatus = 'open' and t.plassignee = ?";
	private static final String DONE = " and t.plstatus = 'done' and t.plassignee = ?";
	private static final String TRACK = " and t.plstatus = 'open' and i.plapplicant = ?";

	public FlowTaskInfo[] getTodoTaskByUserId(String userName, int first, int pageSize, String taskType, String querySql, UserEntityInfo userEntity,
			Current current) throws PLException {
		return call(() -> pageOf(TODO, userName, first, pageSize));
	}

	public long queryTodoTaskCount(String userName, String expandSql, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> count(TODO, userName));
	}

	public FlowTaskInfo[] getDoneTaskByUserId(String userName, int first, int pageSize, String taskType, String querySql, UserEntityInfo userEntity,
			Current current) throws PLException {
		return call(() -> pageOf(DONE, userName, first, pageSize));
	}

	public long queryDoneTaskCount(String userName, String expandSql, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> count(DONE, userName));
	}

	public FlowTaskInfo[] getTrackTaskByUserId(String userName, int first, int pageSize, String taskType, String querySql, UserEntityInfo userEntity,
			Current current) throws PLException {
		return call(() -> pageOf(TRACK, userName, first, pageSize));
	}

	public long queryTraceTaskCount(String userName, String expandSql, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> count(TRACK, userName));
	}

	// ---------------------------------------------------------------- handing tasks over

	/** Hands all open work items of one user to another. */
	public boolean assignTask(String fromUser, String userName, Current current) throws PLException {
		return call(() -> {
			for (Map<String, Object> item : db.query("select * from plflowtask where plassignee = ? and plstatus = 'open'", fromUser)) {
				handOver(item, userName);
			}
			return true;
		});
	}

	/** Hands the open work items of one process, or of one user (the delegation dialog sends its user), to the users named. */
	public boolean assignTaskByPlatform(String executionId, String userName, Current current) throws PLException {
		return call(() -> {
			for (Map<String, Object> item : db.query("select * from plflowtask where (plexecutionid = ? or plassignee = ?) and plstatus = 'open'",
					executionId, executionId)) {
				handOver(item, userName);
			}
			return true;
		});
	}

	public boolean transmitTask(String taskId, String userName, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> {
			handOver(openItem(taskId), userName);
			return true;
		});
	}

	/** Hands each work item to the users named ("user:a,user:b", as the handler dialog sends them). */
	public boolean transmitTaskByPlatform(String[] taskIds, String userName, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> {
			for (String id : taskIds) {
				handOver(openItem(id), userName);
			}
			return true;
		});
	}

	private static TasksAssignedInfo assigned(Map<String, Object> r) {
		return new TasksAssignedInfo(s(r.get("ploid")), s(r.get("plusername")), s(r.get("pltasksname")), "1".equals(r.get("plistrue")),
				l(r.get("plstarttime")), l(r.get("plendtime")), s(r.get("plfromuser")));
	}

	/** Stores the user's delegation (one per user). */
	public boolean saveOrUpdateTasksAssigned(TasksAssignedInfo info, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> {
			String userName = empty(info.userName) ? user(userEntity) : info.userName;
			if (empty(info.TasksName)) {
				throw new PLException("P0010WF-00007", new String[0]);
			}
			db.update("delete from pltasksassigned where plusername = ?", userName);
			db.update("insert into pltasksassigned (ploid, plusername, pltasksname, plistrue, plstarttime, plendtime, plfromuser) values (?, ?, ?, ?, ?, ?, ?)",
					empty(info.id) ? newId() : info.id, userName, info.TasksName, info.isTrue ? "1" : "0", info.startTime, info.endTime,
					empty(info.fromUser) ? user(userEntity) : info.fromUser);
			return true;
		});
	}

	/** The delegation of the user (the caller when the name is empty); an empty one when there is none. */
	public TasksAssignedInfo getTasksAssignedByUserName(String userName, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> {
			String name = empty(userName) ? user(userEntity) : userName;
			List<Map<String, Object>> rows = db.query("select * from pltasksassigned where plusername = ?", name);
			return rows.isEmpty() ? new TasksAssignedInfo("", "", "", false, 0L, 0L, "") : assigned(rows.get(0));
		});
	}

	public boolean deleteTasksAssignedByUserName(String[] userNames, UserEntityInfo userEntity, Current current) throws PLException {
		return call(() -> {
			for (String u : userNames) {
				db.update("delete from pltasksassigned where plusername = ?", u);
			}
			return true;
		});
	}

	public GetTasksAssignedByPageingResult getTasksAssignedByPageing(QueryParamInfo queryParam, UserEntityInfo userEntity, Current current)
			throws PLException {
		return call(() -> {
			int size = queryParam.pageSize <= 0 ? Integer.MAX_VALUE : queryParam.pageSize;
			int offset = Math.max(queryParam.pageIndex - 1, 0) * (queryParam.pageSize <= 0 ? 0 : queryParam.pageSize);
			List<TasksAssignedInfo> list = new ArrayList<>();
			for (Map<String, Object> r : db.query("select * from pltasksassigned order by plusername offset ? rows fetch next ? rows only", offset, size)) {
				list.add(assigned(r));
			}
			long total = l(db.query("select count(*) c from pltasksassigned").get(0).get("c"));
			return new GetTasksAssignedByPageingResult(list.toArray(new TasksAssignedInfo[0]), total);
		});
	}
}

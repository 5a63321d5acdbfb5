// Stand-in for the platform server: business objects and links. A business object of type T is a
// row of platformbtm_t, a link of type L a row of platformlt_l (tables made when the type is saved):
// the system attributes first, then the type's own attributes. Flags are stored as '1'/'0', times
// and ts as millisecond values. Read objects carry their own attributes in hisAttrValList
// (upper-case names); create and update take newAttrValList over hisAttrValList.
package standin;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.taltatro.corba.bofactory.BOFactoryService;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.data.RevisionDataInfo;
import com.taltatro.corba.omd.data.VersionDataInfo;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.zeroc.Ice.Current;

public class BOFactoryServiceImpl {
	static final List<String> BO_SYS = Arrays.asList("oid", "revisionoid", "nameoid", "btmname", "islastr", "isfirstr", "islastv",
			"isfirstv", "creator", "createtime", "lastmodifier", "lastmodifytime", "revisionrule", "versionrule", "revisionseq",
			"revisionvalue", "versionseq", "versionvalue", "lctid", "lcstatus", "ts", "id", "name", "description", "owner", "checkinby",
			"checkintime", "checkoutby", "checkouttime", "copyfromversion");
	static final List<String> LO_SYS = Arrays.asList("oid", "creator", "createtime", "lastmodifier", "lastmodifytime", "f_oid",
			"f_revisionoid", "f_nameoid", "f_btwname", "t_oid", "t_revisionoid", "t_nameoid", "t_btwname", "ts");

	private final Db db;
	private long lastTs;

	public BOFactoryServiceImpl(Db db) {
		this.db = db;
		try {
			db.runOnce("/standin/bof.sql");
			fileDataType(new OmdStore(db, "plbtmtype"), db);
		} catch (SQLException | PLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The built-in file type filedata (its table is in bof.sql) is known to the type service, as the file client asks it for the type's attributes. */
	private static void fileDataType(OmdStore types, Db db) throws PLException {
		if (!types.exists("filedata")) {
			com.taltatro.corba.omd.btm.BizType bt = new com.taltatro.corba.omd.btm.BizType();
			bt.name = bt.label = "filedata";
			bt.description = bt.fName = bt.implClass = bt.shape = bt.imageName = bt.lifeCycle = bt.revRuleName = bt.delimiter = "";
			bt.creator = bt.modifier = "admin";
			bt.lifeCycles = new String[0];
			// its own columns of bof.sql, in the pool too, so the consistency check keeps them
			bt.apNameArray = new String[] { "documentoid", "filepath", "filetype", "revisionlimit" };
			OmdStore pool = new OmdStore(db, "plattribute");
			for (String a : bt.apNameArray) {
				if (!pool.exists(a)) {
					pool.insert(new com.taltatro.corba.omd.atm.AttributeDef(a, a, "VTString", "allowNull = yes;length = 4000;", "", "", "", "admin",
							"admin", "", 0, 0, ""));
				}
			}
			types.insert(bt);
		}
	}

	// ---------------------------------------------------------------- business objects

	public BusinessObject initBusinessObject(String btName, Current current) throws PLException {
		Map<String, String> cols = columns(boTable(btName));
		BusinessObject bo = new BusinessObject();
		bo.oid = newId();
		bo.revisionid = newId();
		bo.nameoid = newId();
		bo.btName = btName;
		bo.isLastR = bo.isFirstR = bo.isLastV = bo.isFirstV = true;
		bo.creator = bo.modifier = bo.owner = user(current, "");
		bo.createTime = bo.modifyTime = System.currentTimeMillis();
		bo.revisionSeq = bo.versionSeq = 1;
		bo.revisionValue = bo.versionValue = "1";
		bo.revisionRule = bo.versionRule = bo.lctId = bo.lcStatus = bo.id = bo.name = bo.description = bo.fromVersion = "";
		// A type with a lifecycle starts its objects in the lifecycle's start state.
		BizType bt = new OmdStore(db, "plbtmtype").find(btName, BizType.class);
		LifeCycle lc = bt == null || bt.lifeCycle == null || bt.lifeCycle.isEmpty() ? null : new OmdStore(db, "pllifecycle").find(bt.lifeCycle, LifeCycle.class);
		if (lc != null && lc.name != null && !lc.name.isEmpty()) {
			bo.lctId = lc.name;
			bo.lcStatus = lc.startState;
		}
		List<AttributeValue> own = new ArrayList<>();
		for (String c : cols.keySet()) {
			if (!BO_SYS.contains(c)) {
				own.add(new AttributeValue(c.toUpperCase(), ""));
			}
		}
		bo.newAttrValList = own.toArray(new AttributeValue[0]);
		bo.hisAttrValList = new AttributeValue[0];
		return bo;
	}

	public BusinessObject createBusinessObject(BusinessObject bo, boolean isRevision, boolean isVersion, Current current)
			throws PLException {
		insertBo(bo, true);
		return read(bo.btName, bo.oid);
	}

	public BusinessObject[] batchCreateBusinessObject(BusinessObject[] bos, boolean isRevision, boolean isVersion, Current current)
			throws PLException {
		BusinessObject[] res = new BusinessObject[bos.length];
		for (int i = 0; i < bos.length; i++) {
			res[i] = createBusinessObject(bos[i], isRevision, isVersion, current);
		}
		return res;
	}

	public boolean createBusinessObjectWithLink(BusinessObject[] bos, LinkObject lo, Current current) throws PLException {
		return batchCreateBusinessObjectWithLink(bos, new LinkObject[] { lo }, current);
	}

	public BOFactoryService.CreateBusinessObjectWithLinkTSResult createBusinessObjectWithLinkTS(BusinessObject[] bos, LinkObject lo,
			Current current) throws PLException {
		boolean rs = createBusinessObjectWithLink(bos, lo, current);
		return new BOFactoryService.CreateBusinessObjectWithLinkTSResult(rs, lastTs);
	}

	/** Objects already stored (the from or to end of a new link) are left as they are. */
	public boolean batchCreateBusinessObjectWithLink(BusinessObject[] bos, LinkObject[] los, Current current) throws PLException {
		for (BusinessObject bo : bos) {
			if (!exists(boTable(bo.btName), bo.oid)) {
				insertBo(bo, true);
			}
		}
		for (LinkObject lo : los) {
			insertLo(lo);
		}
		return true;
	}

	public BOFactoryService.BatchCreateBusinessObjectWithLinkTSResult batchCreateBusinessObjectWithLinkTS(BusinessObject[] bos,
			LinkObject[] los, Current current) throws PLException {
		boolean rs = batchCreateBusinessObjectWithLink(bos, los, current);
		return new BOFactoryService.BatchCreateBusinessObjectWithLinkTSResult(rs, lastTs);
	}

	public boolean batchCreateBOWithLinkNoCheckNoLog(BusinessObject[] bos, LinkObject[] los, Current current) throws PLException {
		for (BusinessObject bo : bos) {
			insertBo(bo, false);
		}
		for (LinkObject lo : los) {
			insertLo(lo);
		}
		return true;
	}

	public boolean batchCreateDeleteBOLO(BusinessObject[] createBos, LinkObject[] createLos, BusinessObject[] deleteBos,
			LinkObject[] deleteLos, Current current) throws PLException {
		return batchCUDBOLO(createBos, createLos, new BusinessObject[0], new LinkObject[0], deleteBos, deleteLos, current);
	}

	public boolean batchCUDBOLO(BusinessObject[] createBos, LinkObject[] createLos, BusinessObject[] updateBos, LinkObject[] updateLos,
			BusinessObject[] deleteBos, LinkObject[] deleteLos, Current current) throws PLException {
		batchDeleteLinkObject(deleteLos, current);
		batchDeleteBusinessObject(deleteBos, 1L, current);
		batchCreateBusinessObjectWithLink(createBos, createLos, current);
		batchUpdateBusinessObject(updateBos, current);
		batchUpdateLinkObject(updateLos, current);
		return true;
	}

	/** A missing (deleted) object reads as an empty one, oid "", which the client's callers check for. */
	public BusinessObject readBusinessObject(String oid, String btName, Current current) throws PLException {
		List<Map<String, Object>> r = rows("select * from " + boTable(btName) + " where oid = ?", oid);
		return toBo(r.isEmpty() ? new LinkedHashMap<>() : r.get(0));
	}

	public BusinessObject[] getBatchBusinessObject(String[] oids, String btName, Current current) throws PLException {
		BusinessObject[] res = new BusinessObject[oids.length];
		for (int i = 0; i < oids.length; i++) {
			res[i] = read(btName, oids[i]);
		}
		return res;
	}

	/** The last version of every revision of the object, first revision first. */
	public BusinessObject[] getLastRevisionBusinessObject(String nameoid, String btName, Current current) throws PLException {
		List<BusinessObject> res = new ArrayList<>();
		for (Map<String, Object> row : rows("select * from " + boTable(btName) + " where nameoid = ? and islastv = '1'", nameoid)) {
			res.add(toBo(row));
		}
		res.sort((a, b) -> a.revisionSeq - b.revisionSeq);
		return res.toArray(new BusinessObject[0]);
	}

	public BOFactoryService.UpdateBusinessObjectResult updateBusinessObject(BusinessObject bo, Current current) throws PLException {
		updateBo(bo);
		return new BOFactoryService.UpdateBusinessObjectResult(true, bo.ts);
	}

	public boolean updateBusinessObjectOut(BusinessObject bo, Current current) throws PLException {
		updateBo(bo);
		return true;
	}

	public boolean batchUpdateBusinessObject(BusinessObject[] bos, Current current) throws PLException {
		for (BusinessObject bo : bos) {
			updateBo(bo);
		}
		return true;
	}

	/** rule 1: this version; 2: every version of its revision; 3: the whole object (all revisions). */
	public boolean deleteBusinessObject(BusinessObject bo, long rule, Current current) throws PLException {
		String table = boTable(bo.btName);
		BusinessObject stored = read(bo.btName, bo.oid);
		String key = rule == 3 ? "nameoid" : rule == 2 ? "revisionoid" : "oid";
		String val = rule == 3 ? stored.nameoid : rule == 2 ? stored.revisionid : stored.oid;
		for (String[] r : strings("select oid from " + table + " where " + key + " = ?", val)) {
			deleteLinksOf(r[0]);
		}
		update("delete from " + table + " where " + key + " = ?", val);
		refreshFlags(table, stored.nameoid);
		return true;
	}

	public boolean batchDeleteBusinessObject(BusinessObject[] bos, long rule, Current current) throws PLException {
		for (BusinessObject bo : bos) {
			deleteBusinessObject(bo, rule, current);
		}
		return true;
	}

	// ---------------------------------------------------------------- check in and out

	public boolean checkoutBusinessObject(BusinessObject bo, Current current) throws PLException {
		String u = user(current, bo.modifier);
		Map<String, Object> row = row(bo.btName, bo.oid);
		String by = str(row.get("checkoutby"));
		if (!by.isEmpty() && !by.equals(u)) {
			throw new PLException("P0010SOF-00020", new String[] { "对象已被用户" + by + "检出" });
		}
		return set(bo, "checkoutby", u, "checkouttime", String.valueOf(System.currentTimeMillis()));
	}

	public boolean batchCheckoutBusinessObject(BusinessObject[] bos, Current current) throws PLException {
		for (BusinessObject bo : bos) {
			checkoutBusinessObject(bo, current);
		}
		return true;
	}

	public boolean checkInBusinessObject(BusinessObject bo, Current current) throws PLException {
		if (str(row(bo.btName, bo.oid).get("checkoutby")).isEmpty()) {
			throw new PLException("P0010SOF-00021", new String[] { "对象未检出，不能检入" });
		}
		updateBo(bo);
		return set(bo, "checkoutby", "", "checkouttime", "", "checkinby", user(current, bo.modifier), "checkintime",
				String.valueOf(System.currentTimeMillis()));
	}

	public boolean batchCheckInBusinessObject(BusinessObject[] bos, Current current) throws PLException {
		for (BusinessObject bo : bos) {
			checkInBusinessObject(bo, current);
		}
		return true;
	}

	public boolean unCheckOutBusinessObject(BusinessObject bo, Current current) throws PLException {
		return set(bo, "checkoutby", "", "checkouttime", "");
	}

	public boolean batchUnCheckOutBusinessObject(BusinessObject[] bos, Current current) throws PLException {
		for (BusinessObject bo : bos) {
			unCheckOutBusinessObject(bo, current);
		}
		return true;
	}

	// ---------------------------------------------------------------- revisions and versions

	/**
	 * bo is the new revision (or version) made by the client; los are the links it gets. Saved only
	 * when isSave.
	 */
	public BusinessObject revisionBusinessObject(BusinessObject bo, LinkObject[] los, boolean isRevision, boolean isSave,
			boolean isFromLinkCopy, boolean isToLinkCopy, Current current) throws PLException {
		if (!isSave) {
			return bo;
		}
		insertBo(bo, true);
		for (LinkObject lo : los) {
			insertLo(lo);
		}
		return read(bo.btName, bo.oid);
	}

	/** bo is the new revision (or version); the links of the given types of the object it copies follow it. */
	public BusinessObject revisionBusinessObjectWithLink(BusinessObject bo, String[] linkTypes, boolean isRevision, boolean isSave,
			boolean isFromLinkCopy, boolean isToLinkCopy, Current current) throws PLException {
		if (!isSave) {
			return bo;
		}
		insertBo(bo, true);
		String from = bo.fromVersion;
		for (String lt : linkTypes) {
			copyLinks(lt, "f_", from, bo, isFromLinkCopy);
			copyLinks(lt, "t_", from, bo, isToLinkCopy);
		}
		return read(bo.btName, bo.oid);
	}

	public boolean batchRevisonBusinessObject(String[] oids, String btName, Current current) throws PLException {
		for (String oid : oids) {
			BusinessObject from = read(btName, oid);
			RevisionDataInfo next = getNextRevisionValueObject(btName, from.nameoid, from.revisionRule, false, "", current);
			BusinessObject to = read(btName, oid);
			to.oid = newId();
			to.revisionid = newId();
			to.isFirstR = false;
			to.isFirstV = to.isLastR = to.isLastV = true;
			to.revisionSeq = next.revisionSeq;
			to.revisionValue = next.revisionVal;
			to.versionSeq = 1;
			to.versionValue = firstVersion(to.versionRule);
			to.fromVersion = from.oid;
			to.creator = to.modifier = user(current, from.modifier);
			to.createTime = to.modifyTime = System.currentTimeMillis();
			to.newAttrValList = new AttributeValue[0];
			insertBo(to, true);
		}
		return true;
	}

	public RevisionDataInfo getNextRevisionValue(String revisionVal, short revisionSeq, String revisionRule, Current current)
			throws PLException {
		return new RevisionDataInfo(nextValue(revisionVal, rule(revisionRule)), (short) (revisionSeq + 1));
	}

	/** The revision after the last one of the object; with revInput the value given, if not used yet. */
	public RevisionDataInfo getNextRevisionValueObject(String btName, String nameoid, String revisionRule, boolean revInput,
			String revisionVal, Current current) throws PLException {
		String table = boTable(btName);
		String[][] last = strings("select revisionvalue, revisionseq from " + table + " where nameoid = ? and islastr = '1'", nameoid);
		short seq = (short) (last.length == 0 ? 1 : Integer.parseInt(last[0][1]) + 1);
		if (revInput) {
			if (revisionVal == null || revisionVal.trim().isEmpty()) {
				throw new PLException("P0010SOF-00023", new String[] { "请输入版本号" });
			}
			if (strings("select oid from " + table + " where nameoid = ? and revisionvalue = ?", nameoid, revisionVal).length > 0) {
				throw new PLException("P0010SOF-00024", new String[] { "版本号" + revisionVal + "已存在" });
			}
			return new RevisionDataInfo(revisionVal, seq);
		}
		String[] r = rule(revisionRule);
		return new RevisionDataInfo(last.length == 0 ? r[1] : nextValue(last[0][0], r), seq);
	}

	/** versionType 0: 1, 2, 3...; 1: a, b, c...; 2: 0, 1, 2... */
	public VersionDataInfo getNextVersionValue(String btName, String revisionOid, String nameoid, int versionType, Current current)
			throws PLException {
		String max = string("select max(cast(versionseq as int)) from " + boTable(btName) + " where revisionoid = ?", revisionOid);
		int seq = max == null ? 1 : Integer.parseInt(max) + 1;
		String val = versionType == 1 ? letters(seq) : String.valueOf(versionType == 2 ? seq - 1 : seq);
		return new VersionDataInfo(val, (short) seq);
	}

	// ---------------------------------------------------------------- lifecycle and owner

	public boolean transferBusinessObject(BusinessObject bo, TransitionVO transition, Current current) throws PLException {
		Map<String, Object> row = row(bo.btName, bo.oid);
		String status = str(row.get("lcstatus"));
		if ((transition.destination == null || transition.destination.isEmpty()) && transition.connect != null) {
			// A transition named only by its connection (a button's "connect" parameter): its route in the object's lifecycle.
			LifeCycle lc = new OmdStore(db, "pllifecycle").find(str(row.get("lctid")), LifeCycle.class);
			for (TransitionVO route : lc.routes == null ? new TransitionVO[0] : lc.routes) {
				if (transition.connect.equals(route.connect) && route.source.equals(status)) {
					transition = route;
				}
			}
			if (transition.destination == null || transition.destination.isEmpty()) {
				throw new PLException("P0010SOF-00025", new String[] { "对象当前状态" + status + "没有跃迁" + transition.connect });
			}
		}
		if (transition.source != null && !transition.source.isEmpty() && !transition.source.equals(status)) {
			throw new PLException("P0010SOF-00025", new String[] { "对象当前状态" + status + "不是" + transition.source });
		}
		return set(bo, "lcstatus", transition.destination);
	}

	public boolean transferBusinessObjectAndRelease(BusinessObject bo, TransitionVO transition, String releaseStatus, Current current)
			throws PLException {
		return transferBusinessObject(bo, transition, current);
	}

	public boolean batchTransferBusinessObjectAndRelease(BusinessObject[] bos, TransitionVO[] transitions, String[] releaseStatuses,
			Current current) throws PLException {
		for (int i = 0; i < bos.length; i++) {
			transferBusinessObject(bos[i], transitions[i], current);
		}
		return true;
	}

	public boolean changeBusinessObjectOwner(BusinessObject bo, UserInfo owner, Current current) throws PLException {
		if (owner == null || owner.userName == null || owner.userName.isEmpty()) {
			throw new PLException("P0010SOF-00026", new String[] { "所有者不能为空" });
		}
		return set(bo, "owner", owner.userName);
	}

	public boolean batchChangeBusinessObjectOwner(BusinessObject[] bos, UserInfo[] owners, Current current) throws PLException {
		for (int i = 0; i < bos.length; i++) {
			changeBusinessObjectOwner(bos[i], owners[i], current);
		}
		return true;
	}

	// ---------------------------------------------------------------- links

	public LinkObject readLinkObjectById(String oid, String ltName, Current current) throws PLException {
		List<Map<String, Object>> r = rows("select * from " + loTable(ltName) + " where oid = ?", oid);
		if (r.isEmpty()) {
			throw new PLException("P0010SOF-00027", new String[] { "链接对象" + oid + "不存在" });
		}
		return toLo(r.get(0), ltName);
	}

	public LinkObject[] readLinkObjectByFromBO(BusinessObject fromBo, String ltName, Current current) throws PLException {
		List<LinkObject> res = new ArrayList<>();
		for (Map<String, Object> row : rows("select * from " + loTable(ltName) + " where f_oid = ? order by createtime", fromBo.oid)) {
			res.add(toLo(row, ltName));
		}
		return res.toArray(new LinkObject[0]);
	}

	public boolean updateLinkObject(LinkObject lo, Current current) throws PLException {
		String table = loTable(lo.ltName);
		if (!exists(table, lo.oid)) {
			throw new PLException("P0010SOF-00027", new String[] { "链接对象" + lo.oid + "不存在" });
		}
		Map<String, String> vals = loValues(lo);
		vals.remove("creator");
		vals.remove("createtime");
		vals.put("lastmodifytime", String.valueOf(System.currentTimeMillis()));
		updateRow(table, columns(table), vals, lo.oid);
		return true;
	}

	public boolean batchUpdateLinkObject(LinkObject[] los, Current current) throws PLException {
		for (LinkObject lo : los) {
			updateLinkObject(lo, current);
		}
		return true;
	}

	public boolean deleteLinkObject(LinkObject lo, Current current) throws PLException {
		update("delete from " + loTable(lo.ltName) + " where oid = ?", lo.oid);
		return true;
	}

	public boolean batchDeleteLinkObject(LinkObject[] los, Current current) throws PLException {
		for (LinkObject lo : los) {
			deleteLinkObject(lo, current);
		}
		return true;
	}

	// ---------------------------------------------------------------- SQL the client sends

	public boolean executeUpdateSql(String sql, Current current) throws PLException {
		update(sql);
		return true;
	}

	public boolean executeUpdateSqls(String[] sqls, Current current) throws PLException {
		for (String sql : sqls) {
			if (!sql.trim().isEmpty()) {
				update(sql);
			}
		}
		return true;
	}

	/** The first column of every row. */
	public String[] getClssficationValue(String sql, AttributeValue[] attrVals, Current current) throws PLException {
		String[][] r = strings(sql, params(attrVals));
		String[] res = new String[r.length];
		for (int i = 0; i < r.length; i++) {
			res[i] = r[i].length == 0 ? "" : r[i][0];
		}
		return res;
	}

	public String[][] getSqlQueryResult(String sql, AttributeValue[] attrVals, Current current) throws PLException {
		return strings(sql, params(attrVals));
	}

	/** For each statement, the values of its first row (none when it finds no row). */
	public String[][] getCustomSqlValue(String[] sqls, Current current) throws PLException {
		String[][] res = new String[sqls.length][];
		for (int i = 0; i < sqls.length; i++) {
			String[][] r = strings(sqls[i]);
			res[i] = r.length == 0 ? new String[0] : r[0];
		}
		return res;
	}

	// ---------------------------------------------------------------- storage

	private void insertBo(BusinessObject bo, boolean check) throws PLException {
		String table = boTable(bo.btName);
		Map<String, String> cols = columns(table);
		if (check && exists(table, bo.oid)) {
			throw new PLException("P0010SOF-00001", new String[] { "对象" + bo.oid + "已存在" });
		}
		Map<String, String> vals = boValues(bo);
		vals.put("ts", String.valueOf(bo.ts = nextTs()));
		List<String> names = new ArrayList<>();
		List<Object> args = new ArrayList<>();
		for (Map.Entry<String, String> e : vals.entrySet()) {
			if (cols.containsKey(e.getKey())) {
				names.add(e.getKey());
				args.add(value(cols.get(e.getKey()), e.getValue()));
			}
		}
		update("insert into " + table + " (" + String.join(", ", names) + ") values (" + "?, ".repeat(names.size() - 1) + "?)",
				args.toArray());
		refreshFlags(table, bo.nameoid);
	}

	/** Fails when the object was changed since the client read it (its ts differs). */
	private void updateBo(BusinessObject bo) throws PLException {
		String table = boTable(bo.btName);
		String ts = str(row(bo.btName, bo.oid).get("ts"));
		if (bo.ts != 0 && !ts.isEmpty() && !ts.equals(String.valueOf(bo.ts))) {
			throw new PLException("P0010SOF-00011", new String[] { "对象已被他人修改，请刷新后再操作" });
		}
		Map<String, String> vals = boValues(bo);
		for (String c : Arrays.asList("oid", "revisionoid", "nameoid", "btmname", "creator", "createtime", "checkinby", "checkintime",
				"checkoutby", "checkouttime")) {
			vals.remove(c);
		}
		vals.put("lastmodifytime", String.valueOf(System.currentTimeMillis()));
		vals.put("ts", String.valueOf(bo.ts = nextTs()));
		updateRow(table, columns(table), vals, bo.oid);
	}

	/** Sets some columns of a stored object and gives it a new ts. */
	private boolean set(BusinessObject bo, String... pairs) throws PLException {
		String table = boTable(bo.btName);
		row(bo.btName, bo.oid);
		Map<String, String> vals = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			vals.put(pairs[i], pairs[i + 1]);
		}
		vals.put("ts", String.valueOf(bo.ts = nextTs()));
		updateRow(table, columns(table), vals, bo.oid);
		return true;
	}

	private void updateRow(String table, Map<String, String> cols, Map<String, String> vals, String oid) throws PLException {
		List<String> sets = new ArrayList<>();
		List<Object> args = new ArrayList<>();
		for (Map.Entry<String, String> e : vals.entrySet()) {
			if (cols.containsKey(e.getKey())) {
				sets.add(e.getKey() + " = ?");
				args.add(value(cols.get(e.getKey()), e.getValue()));
			}
		}
		args.add(oid);
		update("update " + table + " set " + String.join(", ", sets) + " where oid = ?", args.toArray());
	}

	/** The last revision of the object and the last version of each revision carry the flags. */
	private void refreshFlags(String table, String nameoid) throws PLException {
		update("update " + table + " set islastr = case when cast(revisionseq as int) = (select max(cast(revisionseq as int)) from "
				+ table + " where nameoid = ?) then '1' else '0' end where nameoid = ?", nameoid, nameoid);
		update("update " + table + " t set islastv = case when cast(versionseq as int) = (select max(cast(versionseq as int)) from "
				+ table + " v where v.revisionoid = t.revisionoid) then '1' else '0' end where nameoid = ?", nameoid);
	}

	private void insertLo(LinkObject lo) throws PLException {
		String table = loTable(lo.ltName);
		Map<String, String> cols = columns(table);
		if (exists(table, lo.oid)) {
			throw new PLException("P0010SOF-00001", new String[] { "对象" + lo.oid + "已存在" });
		}
		Map<String, String> vals = loValues(lo);
		List<String> names = new ArrayList<>();
		List<Object> args = new ArrayList<>();
		for (Map.Entry<String, String> e : vals.entrySet()) {
			if (cols.containsKey(e.getKey())) {
				names.add(e.getKey());
				args.add(value(cols.get(e.getKey()), e.getValue()));
			}
		}
		update("insert into " + table + " (" + String.join(", ", names) + ") values (" + "?, ".repeat(names.size() - 1) + "?)",
				args.toArray());
	}

	/** Copies the links of type lt whose end (prefix f_ or t_) is the object fromOid to the new object bo. */
	private void copyLinks(String lt, String end, String fromOid, BusinessObject bo, boolean copy) throws PLException {
		if (!copy || fromOid == null || fromOid.isEmpty()) {
			return;
		}
		for (Map<String, Object> row : rows("select * from " + loTable(lt) + " where " + end + "oid = ?", fromOid)) {
			LinkObject lo = toLo(row, lt);
			lo.oid = newId();
			lo.newAttrValList = lo.hisAttrValList;
			if (end.equals("f_")) {
				lo.fromOid = bo.oid;
				lo.fromRevOid = bo.revisionid;
				lo.fromNameOid = bo.nameoid;
			} else {
				lo.toOid = bo.oid;
				lo.toRevOid = bo.revisionid;
				lo.toNameOid = bo.nameoid;
			}
			insertLo(lo);
		}
	}

	private void deleteLinksOf(String oid) throws PLException {
		for (String[] t : strings("select lower(table_name) from information_schema.tables where lower(table_name) like 'platformlt\\_%'")) {
			update("delete from " + t[0] + " where f_oid = ? or t_oid = ?", oid, oid);
		}
	}

	private BusinessObject read(String btName, String oid) throws PLException {
		return toBo(row(btName, oid));
	}

	private Map<String, Object> row(String btName, String oid) throws PLException {
		List<Map<String, Object>> r = rows("select * from " + boTable(btName) + " where oid = ?", oid);
		if (r.isEmpty()) {
			throw new PLException("P0010SOF-00002", new String[] { "对象" + oid + "不存在或已被删除" });
		}
		return r.get(0);
	}

	private boolean exists(String table, String oid) throws PLException {
		return strings("select oid from " + table + " where oid = ?", oid).length > 0;
	}

	private static final List<String> EDITABLE_SYS = Arrays.asList("id", "name", "description");

	private static Map<String, String> boValues(BusinessObject bo) {
		Map<String, String> v = new LinkedHashMap<>();
		String[] sys = { bo.oid, bo.revisionid, bo.nameoid, bo.btName, flag(bo.isLastR), flag(bo.isFirstR), flag(bo.isLastV),
				flag(bo.isFirstV), bo.creator, String.valueOf(bo.createTime), bo.modifier, String.valueOf(bo.modifyTime), bo.revisionRule,
				bo.versionRule, String.valueOf(bo.revisionSeq), bo.revisionValue, String.valueOf(bo.versionSeq), bo.versionValue,
				bo.lctId, bo.lcStatus, String.valueOf(bo.ts), bo.id, bo.name, bo.description, bo.owner, null, null, null, null,
				bo.fromVersion };
		for (int i = 0; i < sys.length; i++) {
			if (sys[i] != null) {
				v.put(BO_SYS.get(i), sys[i]);
			}
		}
		own(v, bo.hisAttrValList, BO_SYS);
		own(v, bo.newAttrValList, BO_SYS);
		// a new value of id, name or description set as an attribute (the edit form's way) replaces the field's
		for (AttributeValue a : bo.newAttrValList == null ? new AttributeValue[0] : bo.newAttrValList) {
			if (a != null && a.attrName != null && EDITABLE_SYS.contains(a.attrName.toLowerCase())) {
				v.put(a.attrName.toLowerCase(), a.attrVal == null ? "" : a.attrVal);
			}
		}
		return v;
	}

	private static Map<String, String> loValues(LinkObject lo) {
		Map<String, String> v = new LinkedHashMap<>();
		String[] sys = { lo.oid, lo.creator, String.valueOf(lo.createTime), lo.modifier, String.valueOf(lo.modifyTime), lo.fromOid,
				lo.fromRevOid, lo.fromNameOid, lo.fromBTName, lo.toOid, lo.toRevOid, lo.toNameOid, lo.toBTName, String.valueOf(lo.ts) };
		for (int i = 0; i < sys.length; i++) {
			v.put(LO_SYS.get(i), sys[i] == null ? "" : sys[i]);
		}
		own(v, lo.hisAttrValList, LO_SYS);
		own(v, lo.newAttrValList, LO_SYS);
		return v;
	}

	private static void own(Map<String, String> v, AttributeValue[] list, List<String> sys) {
		if (list != null) {
			for (AttributeValue a : list) {
				if (a != null && a.attrName != null && !sys.contains(a.attrName.toLowerCase())) {
					v.put(a.attrName.toLowerCase(), a.attrVal == null ? "" : a.attrVal);
				}
			}
		}
	}

	private static BusinessObject toBo(Map<String, Object> row) {
		BusinessObject bo = new BusinessObject();
		bo.oid = str(row.get("oid"));
		bo.revisionid = str(row.get("revisionoid"));
		bo.nameoid = str(row.get("nameoid"));
		bo.btName = str(row.get("btmname"));
		bo.isLastR = "1".equals(str(row.get("islastr")));
		bo.isFirstR = "1".equals(str(row.get("isfirstr")));
		bo.isLastV = "1".equals(str(row.get("islastv")));
		bo.isFirstV = "1".equals(str(row.get("isfirstv")));
		bo.creator = str(row.get("creator"));
		bo.createTime = num(row.get("createtime"));
		bo.modifier = str(row.get("lastmodifier"));
		bo.modifyTime = num(row.get("lastmodifytime"));
		bo.revisionRule = str(row.get("revisionrule"));
		bo.versionRule = str(row.get("versionrule"));
		bo.revisionSeq = (short) num(row.get("revisionseq"));
		bo.revisionValue = str(row.get("revisionvalue"));
		bo.versionSeq = (short) num(row.get("versionseq"));
		bo.versionValue = str(row.get("versionvalue"));
		bo.lctId = str(row.get("lctid"));
		bo.lcStatus = str(row.get("lcstatus"));
		bo.ts = num(row.get("ts"));
		bo.id = str(row.get("id"));
		bo.name = str(row.get("name"));
		bo.description = str(row.get("description"));
		bo.owner = str(row.get("owner"));
		bo.fromVersion = str(row.get("copyfromversion"));
		bo.hisAttrValList = ownValues(row, BO_SYS);
		bo.newAttrValList = new AttributeValue[0];
		return bo;
	}

	private static LinkObject toLo(Map<String, Object> row, String ltName) {
		LinkObject lo = new LinkObject();
		lo.oid = str(row.get("oid"));
		lo.creator = str(row.get("creator"));
		lo.createTime = num(row.get("createtime"));
		lo.modifier = str(row.get("lastmodifier"));
		lo.modifyTime = num(row.get("lastmodifytime"));
		lo.fromOid = str(row.get("f_oid"));
		lo.fromRevOid = str(row.get("f_revisionoid"));
		lo.fromNameOid = str(row.get("f_nameoid"));
		lo.fromBTName = str(row.get("f_btwname"));
		lo.toOid = str(row.get("t_oid"));
		lo.toRevOid = str(row.get("t_revisionoid"));
		lo.toNameOid = str(row.get("t_nameoid"));
		lo.toBTName = str(row.get("t_btwname"));
		lo.ts = num(row.get("ts"));
		lo.ltName = ltName;
		lo.hisAttrValList = ownValues(row, LO_SYS);
		lo.newAttrValList = new AttributeValue[0];
		return lo;
	}

	private static AttributeValue[] ownValues(Map<String, Object> row, List<String> sys) {
		List<AttributeValue> res = new ArrayList<>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (!sys.contains(e.getKey())) {
				res.add(new AttributeValue(e.getKey().toUpperCase(), str(e.getValue())));
			}
		}
		return res.toArray(new AttributeValue[0]);
	}

	// ---------------------------------------------------------------- revision rules

	/** The rule as {jump characters, initial value, step, prefix, suffix}; an unknown rule counts up by one from 1. */
	private String[] rule(String name) {
		String[] r = { "", "1", "1", "", "" };
		if (name == null || name.isEmpty()) {
			return r;
		}
		try {
			com.taltatro.corba.omd.vrm.VersionRule v = new VersionRuleServiceImpl(db).getVersionRule(name, null);
			String[] f = { v.jumpCharacter, v.initialValue, v.stepLength, v.prefixion, v.suffix };
			for (int i = 0; i < f.length; i++) {
				r[i] = f[i] == null ? r[i] : f[i];
			}
		} catch (PLException | RuntimeException e) {
			// no such rule: the default rule
		}
		return r;
	}

	/** The value after cur: its digits count up, its letters run A..Z, AA.. (skipping jump characters). */
	static String nextValue(String cur, String[] rule) {
		String prefix = rule[3], suffix = rule[4];
		String core = cur == null ? "" : cur;
		if (!prefix.isEmpty() && core.startsWith(prefix)) {
			core = core.substring(prefix.length());
		}
		if (!suffix.isEmpty() && core.endsWith(suffix)) {
			core = core.substring(0, core.length() - suffix.length());
		}
		int step = 1;
		try {
			step = Math.max(1, Integer.parseInt(rule[2].trim()));
		} catch (NumberFormatException e) {
			// step 1
		}
		if (core.isEmpty() || core.equals("-")) {
			core = rule[1].isEmpty() ? "1" : rule[1];
			step--;
		}
		for (int i = 0; i < step; i++) {
			do {
				core = increment(core);
			} while (jumps(core, rule[0]));
		}
		return prefix + core + suffix;
	}

	private static boolean jumps(String v, String jumpCharacters) {
		for (String j : jumpCharacters.split("[,;\\s]+")) {
			if (!j.isEmpty() && v.contains(j)) {
				return true;
			}
		}
		return false;
	}

	private static String increment(String v) {
		Matcher m = Pattern.compile("^(.*?)(\\d+)$").matcher(v);
		if (m.matches()) {
			return m.group(1) + (Long.parseLong(m.group(2)) + 1);
		}
		char[] c = v.toCharArray();
		for (int i = c.length - 1; i >= 0; i--) {
			if (c[i] == 'Z' || c[i] == 'z') {
				c[i] = c[i] == 'Z' ? 'A' : 'a';
			} else {
				c[i]++;
				return new String(c);
			}
		}
		return (c.length > 0 && Character.isLowerCase(c[0]) ? "a" : "A") + new String(c);
	}

	private static String letters(int n) {
		StringBuilder sb = new StringBuilder();
		for (; n > 0; n = (n - 1) / 26) {
			sb.insert(0, (char) ('a' + (n - 1) % 26));
		}
		return sb.toString();
	}

	private static String firstVersion(String versionRule) {
		return "1".equals(versionRule) ? "a" : "2".equals(versionRule) ? "0" : "1";
	}

	// ---------------------------------------------------------------- helpers

	static String boTable(String btName) throws PLException {
		return "platformbtm_" + name(btName);
	}

	static String loTable(String ltName) throws PLException {
		return "platformlt_" + name(ltName);
	}

	private static String name(String typeName) throws PLException {
		if (typeName == null || !typeName.matches("[A-Za-z][A-Za-z0-9_]*")) {
			throw new PLException("P0010SOF-00003", new String[] { "类型名称" + typeName + "不正确" });
		}
		return typeName.toLowerCase();
	}

	/** Column name (lower case) to data type, in table order; an unknown table fails. */
	private Map<String, String> columns(String table) throws PLException {
		Map<String, String> cols = new LinkedHashMap<>();
		for (String[] c : strings("select lower(column_name), data_type from information_schema.columns where lower(table_name) = ?"
				+ " order by ordinal_position", table)) {
			cols.put(c[0], c[1].toUpperCase());
		}
		if (cols.isEmpty()) {
			throw new PLException("P0010SOF-00004", new String[] { "类型" + table.substring(table.indexOf('_') + 1) + "没有数据表" });
		}
		return cols;
	}

	private static Object value(String type, String v) {
		if (v == null || v.isEmpty()) {
			return type.contains("CHAR") ? v : null;
		}
		try {
			if (type.contains("TIMESTAMP") || type.equals("DATE")) {
				return new Timestamp(Long.parseLong(v));
			}
		} catch (NumberFormatException e) {
			return v;
		}
		return v;
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	private static String str(Object o) {
		if (o instanceof Timestamp) {
			return String.valueOf(((Timestamp) o).getTime());
		}
		if (o instanceof java.sql.Clob) {
			try {
				java.sql.Clob c = (java.sql.Clob) o;
				return c.getSubString(1, (int) c.length());
			} catch (SQLException e) {
				return "";
			}
		}
		return o == null ? "" : String.valueOf(o);
	}

	private static long num(Object o) {
		String s = str(o);
		try {
			return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private synchronized long nextTs() {
		lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
		return lastTs;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	/** The user named in the invocation info the client sends, else the given one. */
	private static String user(Current current, String fallback) {
		if (current != null && current.ctx != null) {
			for (String v : current.ctx.values()) {
				Matcher m = Pattern.compile("\"userName\"\\s*:\\s*\"([^\"]*)\"").matcher(v);
				if (m.find() && !m.group(1).isEmpty()) {
					return m.group(1);
				}
			}
		}
		return fallback == null ? "" : fallback;
	}

	private static Object[] params(AttributeValue[] attrVals) {
		Object[] p = new Object[attrVals == null ? 0 : attrVals.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = attrVals[i].attrVal;
		}
		return p;
	}

	private List<Map<String, Object>> rows(String sql, Object... params) throws PLException {
		try {
			return db.query(sql, params);
		} catch (SQLException e) {
			throw sqlError(e);
		}
	}

	private String[][] strings(String sql, Object... params) throws PLException {
		try {
			return db.queryStrings(sql, params);
		} catch (SQLException e) {
			throw sqlError(e);
		}
	}

	private String string(String sql, Object... params) throws PLException {
		try {
			return db.string(sql, params);
		} catch (SQLException e) {
			throw sqlError(e);
		}
	}

	private void update(String sql, Object... params) throws PLException {
		try {
			db.update(sql, params);
		} catch (SQLException e) {
			throw sqlError(e);
		}
	}

	private static PLException sqlError(SQLException e) {
		return new PLException("P0010SOF-00005", new String[] { e.getMessage() });
	}
}

// Stand-in for the platform server: UI contexts, forms, tables, tab pages, buttons and actions.
// Each Slice class is kept in its table (portal.sql) one field a column: the column is the field's
// name in lower case, "pl"-prefixed where the field has no prefix (plportalvi keeps the bare names
// that the designers' SQL text uses), except the two foreign keys the SQL text names otherwise.
package standin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.PortalService;
import com.taltatro.corba.portal.data.Constraint;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLActionParam;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.zeroc.Ice.Current;

public class PortalServiceImpl {
	private final Db db;

	private final Table<PortalVI> vis = new Table<>(PortalVI.class, "plportalvi", "id", false, "viname");
	private final Table<PLUILayout> layouts = new Table<>(PLUILayout.class, "pluilayout", "plOId", true, "plcode");
	private final Table<PLTabPage> tabs = new Table<>(PLTabPage.class, "pltabpage", "plOId", true, "plseq, plcode");
	private final Table<PLPageDefination> defs = new Table<>(PLPageDefination.class, "plpagedefination", "plOId", true, "plseq, plname");
	private final Table<PLTabButton> buttons = new Table<>(PLTabButton.class, "pltabbutton", "plOId", true, "plseq, pllabel");
	private final Table<PLCommandParameter> params = new Table<>(PLCommandParameter.class, "plcommandparameter", "plOId", true, "plkey");
	private final Table<PLAction> actions = new Table<>(PLAction.class, "plaction", "plOId", true, "plcode");
	private final Table<PLActionCls> actionClss = new Table<>(PLActionCls.class, "plactioncls", "id", true, "plserialno, plname");
	private final Table<PLActionParam> actionParams = new Table<>(PLActionParam.class, "plactionparam", "oid", true, "plname");

	public PortalServiceImpl(Db db) {
		this.db = db;
		try {
			db.runOnce("/standin/portal.sql");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	// H2 in Oracle mode stores '' as null, so "no category" and "no parent" are compared through coalesce.

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	static PLException error(Exception e) {
		return new PLException("standin.error", new String[] { String.valueOf(e.getMessage()) });
	}

	/** A Slice class stored in one table. */
	private final class Table<T> {
		final Class<T> type;
		final String name;
		final Field key;
		final List<Field> fields = new ArrayList<>();
		final List<String> cols = new ArrayList<>();
		final String order;

		Table(Class<T> type, String name, String key, boolean prefix, String order) {
			this.type = type;
			this.name = name;
			this.order = order;
			try {
				this.key = type.getField(key);
			} catch (NoSuchFieldException e) {
				throw new IllegalStateException(e);
			}
			for (Field f : type.getFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				String col = f.getName().toLowerCase();
				if (col.equals("plcontextoid")) {
					col = "plpagedefinationoid";
				} else if (col.equals("pltabpageoid")) {
					col = "plpagecontextoid";
				} else if (prefix && !col.startsWith("pl")) {
					col = "pl" + col;
				}
				fields.add(f);
				cols.add(col);
			}
		}

		String keyCol() {
			return cols.get(fields.indexOf(key));
		}

		String id(T o) throws IllegalAccessException {
			return (String) key.get(o);
		}

		/** Stores a new row; an empty key gets a new id, written back into the object. */
		void insert(T o) throws Exception {
			String id = id(o);
			if (id == null || id.isEmpty()) {
				key.set(o, newId());
			}
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < cols.size(); i++) {
				q.append(i == 0 ? "?" : ", ?");
			}
			db.update("insert into " + name + " (" + String.join(", ", cols) + ") values (" + q + ")", values(o, false));
		}

		boolean update(T o) throws Exception {
			StringBuilder set = new StringBuilder();
			for (int i = 0; i < cols.size(); i++) {
				if (fields.get(i) != key) {
					set.append(set.length() == 0 ? "" : ", ").append(cols.get(i)).append(" = ?");
				}
			}
			return db.update("update " + name + " set " + set + " where " + keyCol() + " = ?", values(o, true)) > 0;
		}

		private Object[] values(T o, boolean keyLast) throws IllegalAccessException {
			List<Object> v = new ArrayList<>();
			for (Field f : fields) {
				if (!keyLast || f != key) {
					v.add(f.get(o));
				}
			}
			if (keyLast) {
				v.add(key.get(o));
			}
			return v.toArray();
		}

		List<T> list(String where, Object... args) throws Exception {
			List<T> res = new ArrayList<>();
			String sql = "select " + String.join(", ", cols) + " from " + name + (where == null ? "" : " where " + where)
					+ " order by " + order;
			for (Map<String, Object> row : db.query(sql, args)) {
				T o = type.getConstructor().newInstance();
				for (int i = 0; i < fields.size(); i++) {
					Field f = fields.get(i);
					Object v = row.get(cols.get(i));
					if (f.getType() == String.class) {
						f.set(o, v == null ? "" : String.valueOf(v));
					} else if (v != null && f.getType() == short.class) {
						f.setShort(o, ((Number) v).shortValue());
					} else if (v != null && f.getType() == long.class) {
						f.setLong(o, ((Number) v).longValue());
					} else if (v != null && f.getType() == int.class) {
						f.setInt(o, ((Number) v).intValue());
					}
				}
				res.add(o);
			}
			return res;
		}

		T one(String where, Object... args) throws Exception {
			List<T> l = list(where, args);
			return l.isEmpty() ? null : l.get(0);
		}

		T byId(String id) throws Exception {
			return one(keyCol() + " = ?", id);
		}

		T[] array(List<T> l) {
			@SuppressWarnings("unchecked")
			T[] a = (T[]) java.lang.reflect.Array.newInstance(type, l.size());
			return l.toArray(a);
		}

		T[] all(String where, Object... args) throws PLException {
			try {
				return array(list(where, args));
			} catch (Exception e) {
				throw error(e);
			}
		}

		T get(String id) throws PLException {
			try {
				return byId(id);
			} catch (Exception e) {
				throw error(e);
			}
		}

		/** save an object whose id is already stored replaces it (the imports save over what they overwrite) */
		boolean save(T o) throws PLException {
			try {
				if (key.get(o) != null && byId(String.valueOf(key.get(o))) != null) {
					return update(o);
				}
				insert(o);
				return true;
			} catch (Exception e) {
				throw error(e);
			}
		}

		boolean change(T o) throws PLException {
			try {
				return update(o);
			} catch (Exception e) {
				throw error(e);
			}
		}
	}

	// ---- forms and tables

	public boolean savePortalVI(PortalVI vi, Current current) throws PLException {
		if (getPortalVIByTypeNameAndVIName(vi.typeName, vi.viName, current) != null) {
			throw new PLException("P0010PT-00001", new String[] { vi.typeName, vi.viName });
		}
		return vis.save(vi);
	}

	public boolean updatePortalVI(PortalVI vi, Current current) throws PLException {
		PortalVI same = getPortalVIByTypeNameAndVIName(vi.typeName, vi.viName, current);
		if (same != null && !same.id.equals(vi.id)) {
			throw new PLException("P0010PT-00001", new String[] { vi.typeName, vi.viName });
		}
		return vis.change(vi);
	}

	public void deletePortalVI(PortalVI vi, Current current) throws PLException {
		deletePortalVIByID(vi.id, current);
	}

	public void deletePortalVIByID(String id, Current current) throws PLException {
		try {
			deleteButtonsOf(id);
			db.update("delete from plportalvi where id = ?", id);
		} catch (Exception e) {
			throw error(e);
		}
	}

	public PortalVI getPortalVIById(String id, Current current) throws PLException {
		return vis.get(id);
	}

	/** A form or table by the name that page definitions and buttons give (its viName), or by id. */
	public PortalVI getPortalVIBySymbol(String symbol, Current current) throws PLException {
		PortalVI[] l = vis.all("viname = ? or id = ?", symbol, symbol);
		return l.length == 0 ? null : l[0];
	}

	public PortalVI getPortalVIByTypeNameAndVIName(String typeName, String viName, Current current) throws PLException {
		PortalVI[] l = vis.all("typename = ? and viname = ?", typeName, viName);
		return l.length == 0 ? null : l[0];
	}

	public PortalVI[] getPortalVIArrayByTypeName(String typeName, Current current) throws PLException {
		return vis.all("typename = ?", typeName);
	}

	/** One page (from 1) of a type's forms and tables; a name filters by part, -1 leaves a flag open. */
	public PortalService.GetPagePortalVIArrayByPageInfoResult getPagePortalVIArrayByPageInfo(String typeName, String viName,
			short viType, short typeFlag, int pageIndex, int pageSize, Current current) throws PLException {
		List<PortalVI> l;
		try {
			l = vis.list("typename = ? and viname like ? and (? = -1 or vitype = ?) and (? = -1 or typeflag = ?)", typeName,
					"%" + viName + "%", viType, viType, typeFlag, typeFlag);
		} catch (Exception e) {
			throw error(e);
		}
		return new PortalService.GetPagePortalVIArrayByPageInfoResult(vis.array(page(l, pageIndex, pageSize)), l.size());
	}

	static <T> List<T> page(List<T> l, int pageIndex, int pageSize) {
		if (pageSize <= 0) {
			return l;
		}
		int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
		return l.subList(Math.min(from, l.size()), Math.min(from + pageSize, l.size()));
	}

	/** Whether a component of a UI context shows the form or table (its definition names it). */
	public boolean judgeUpdateButton(short viType, String viName, String typeName, Current current) throws PLException {
		for (PLPageDefination d : defs.all(null)) {
			String text = d.plDefination;
			if (viName.equals(tag(text, "templateId")) && (typeName.equals(tag(text, "showType"))
					|| typeName.equals(tag(text, "linkType")) || text.contains(">" + typeName + "<"))) {
				return true;
			}
		}
		return false;
	}

	/** Whether a table of the type takes the form with this id as its form. */
	public boolean judgeDeleteButton(String id, String typeName, Current current) throws PLException {
		for (PortalVI vi : vis.all("typename = ? and vitype = 0", typeName)) {
			if (vi.prm.contains(">" + id + "<")) {
				return true;
			}
		}
		return false;
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml == null ? "" : xml);
		return m.find() ? m.group(1) : null;
	}

	// ---- UI contexts

	public boolean savePLUILayout(PLUILayout layout, Current current) throws PLException {
		if (layouts.all("plrelatedtype = ? and plcode = ? and ploid <> ?", layout.plRelatedType, layout.plCode, layout.plOId).length > 0) {
			throw new PLException("P0010PT-00002", new String[] { layout.plRelatedType, layout.plCode });
		}
		return layouts.save(layout);
	}

	public void updatePLUILayout(PLUILayout layout, Current current) throws PLException {
		if (layouts.all("plrelatedtype = ? and plcode = ? and ploid <> ?", layout.plRelatedType, layout.plCode, layout.plOId).length > 0) {
			throw new PLException("P0010PT-00002", new String[] { layout.plRelatedType, layout.plCode });
		}
		layouts.change(layout);
	}

	public void deletePLUILayout(PLUILayout layout, Current current) throws PLException {
		try {
			db.update("delete from pluilayout where ploid = ?", layout.plOId);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** Deletes the contexts with their tab pages, components, buttons and parameters. */
	public void deletePLUILayoutByOidsForCascade(String[] oids, Current current) throws PLException {
		try {
			for (String oid : oids) {
				for (PLTabPage t : tabs.list("plpagedefinationoid = ?", oid)) {
					deleteTab(t.plOId);
				}
				db.update("delete from pluilayout where ploid = ?", oid);
			}
		} catch (Exception e) {
			throw error(e);
		}
	}

	public PLUILayout getPLUILayoutById(String oid, Current current) throws PLException {
		return layouts.get(oid);
	}

	public PLUILayout[] getAllPLUILayouts(Current current) throws PLException {
		return layouts.all(null);
	}

	public PLUILayout[] getPLUILayoutEntity(String code, Current current) throws PLException {
		return layouts.all("plcode = ?", code);
	}

	public PLUILayout[] getPLUILayoutEntityByTypeAndCode(String relatedType, String code, Current current) throws PLException {
		return layouts.all("plrelatedtype = ? and plcode = ?", relatedType, code);
	}

	public PLUILayout[] getPLUILayoutsByRelatedType(String relatedType, Current current) throws PLException {
		return layouts.all("plrelatedtype = ?", relatedType);
	}

	public PortalService.GetPLUILayoutsByRelatedTypeAndQueryInfoResult getPLUILayoutsByRelatedTypeAndQueryInfo(String relatedType,
			String name, String code, int pageIndex, int pageSize, Current current) throws PLException {
		List<PLUILayout> l;
		try {
			l = layouts.list("plrelatedtype = ? and plname like ? and plcode like ?", relatedType, "%" + name + "%", "%" + code + "%");
		} catch (Exception e) {
			throw error(e);
		}
		return new PortalService.GetPLUILayoutsByRelatedTypeAndQueryInfoResult(layouts.array(page(l, pageIndex, pageSize)), l.size());
	}

	/** Copies the tab pages, with their components and buttons, into a context's area. */
	public void copyTabPageToPageLayout(String[] tabPageOids, PLUILayout layout, short areaType, Current current) throws PLException {
		try {
			for (String oid : tabPageOids) {
				PLTabPage t = tabs.byId(oid);
				if (t == null) {
					continue;
				}
				t.plOId = newId();
				t.plContextOId = layout.plOId;
				t.plAreaType = areaType;
				tabs.insert(t);
				for (PLPageDefination d : defs.list("plpagecontextoid = ?", oid)) {
					copyDef(d, t.plOId);
				}
			}
		} catch (Exception e) {
			throw error(e);
		}
	}

	// ---- tab pages

	public boolean savePLTabPage(PLTabPage tabPage, Current current) throws PLException {
		checkTabCode(tabPage);
		return tabs.save(tabPage);
	}

	public boolean updatePLTabPage(PLTabPage tabPage, Current current) throws PLException {
		checkTabCode(tabPage);
		return tabs.change(tabPage);
	}

	private void checkTabCode(PLTabPage t) throws PLException {
		if (tabs.all("plpagedefinationoid = ? and plcode = ? and ploid <> ?", t.plContextOId, t.plCode, t.plOId == null || t.plOId.isEmpty() ? "#" : t.plOId).length > 0) {
			throw new PLException("P0010PT-00003", new String[] { t.plCode });
		}
	}

	public void deletePLTabPage(PLTabPage tabPage, Current current) throws PLException {
		try {
			db.update("delete from pltabpage where ploid = ?", tabPage.plOId);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public void deletePLTabPageByOidsForCascade(String[] oids, Current current) throws PLException {
		try {
			for (String oid : oids) {
				deleteTab(oid);
			}
		} catch (Exception e) {
			throw error(e);
		}
	}

	private void deleteTab(String oid) throws Exception {
		for (PLPageDefination d : defs.list("plpagecontextoid = ?", oid)) {
			deleteDef(d.plOId);
		}
		deleteButtonsOf(oid);
		db.update("delete from pltabpage where ploid = ?", oid);
	}

	public PLTabPage getPLTabPageById(String oid, Current current) throws PLException {
		return tabs.get(oid);
	}

	public PLTabPage[] getAllPLTabPages(Current current) throws PLException {
		return tabs.all(null);
	}

	public PLTabPage[] getPLTabPagesByPageDefinationOId(String contextOId, Current current) throws PLException {
		return tabs.all("plpagedefinationoid = ?", contextOId);
	}

	public PLTabPage[] getTabPagesByContextIdAndType(String contextOId, short areaType, Current current) throws PLException {
		return tabs.all("plpagedefinationoid = ? and plareatype = ?", contextOId, areaType);
	}

	/** The tab pages of the context with this code of the type. */
	public PLTabPage[] getPLTabPagesByTypeANDCode(String relatedType, String code, Current current) throws PLException {
		return tabs.all("plpagedefinationoid in (select ploid from pluilayout where plrelatedtype = ? and plcode = ?)", relatedType, code);
	}

	public void copyComptToTabPage(String[] pageDefOids, PLTabPage tabPage, Current current) throws PLException {
		try {
			for (String oid : pageDefOids) {
				PLPageDefination d = defs.byId(oid);
				if (d != null) {
					copyDef(d, tabPage.plOId);
				}
			}
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** Copies a component under a tab page with its buttons (their tree kept) and parameters. */
	private void copyDef(PLPageDefination d, String tabOId) throws Exception {
		String old = d.plOId;
		d.plOId = newId();
		d.plTabPageOId = tabOId;
		defs.insert(d);
		Map<String, String> ids = new HashMap<>();
		List<PLTabButton> bs = buttons.list("pltableoid = ?", old);
		for (PLTabButton b : bs) {
			ids.put(b.plOId, newId());
		}
		for (PLTabButton b : bs) {
			String was = b.plOId;
			b.plOId = ids.get(was);
			b.plTableOId = d.plOId;
			b.plParentOid = ids.getOrDefault(b.plParentOid, b.plParentOid);
			buttons.insert(b);
			for (PLCommandParameter p : params.list("plcommandoid = ?", was)) {
				p.plOId = newId();
				p.plCommandOId = b.plOId;
				params.insert(p);
			}
		}
	}

	// ---- components

	public boolean savePLPageDefination(PLPageDefination pageDef, Current current) throws PLException {
		return defs.save(pageDef);
	}

	public boolean updatePLPageDefination(PLPageDefination pageDef, Current current) throws PLException {
		return defs.change(pageDef);
	}

	public void deletePLPageDefination(PLPageDefination pageDef, Current current) throws PLException {
		try {
			db.update("delete from plpagedefination where ploid = ?", pageDef.plOId);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public void deletePLPageDefinationByOidsForCascade(String[] oids, Current current) throws PLException {
		try {
			for (String oid : oids) {
				deleteDef(oid);
			}
		} catch (Exception e) {
			throw error(e);
		}
	}

	private void deleteDef(String oid) throws Exception {
		deleteButtonsOf(oid);
		db.update("delete from plpagedefination where ploid = ?", oid);
	}

	private void deleteButtonsOf(String tableOId) throws Exception {
		db.update("delete from plcommandparameter where plcommandoid in (select ploid from pltabbutton where pltableoid = ?)", tableOId);
		db.update("delete from pltabbutton where pltableoid = ?", tableOId);
	}

	public PLPageDefination getPLPageDefinationById(String oid, Current current) throws PLException {
		return defs.get(oid);
	}

	public PLPageDefination[] getAllPLPageDefinationsWithNoConf(Current current) throws PLException {
		return defs.all(null);
	}

	public PLPageDefination[] getPLPageDefinationsByPageContextOId(String tabPageOId, Current current) throws PLException {
		return defs.all("plpagecontextoid = ?", tabPageOId);
	}

	// ---- buttons

	/** false when another button of the same page already has this number (the dialog's duplicate-number message) */
	public boolean savePLTabButton(PLTabButton button, Current current) throws PLException {
		if (buttons.all("pltableoid = ? and plseq = ? and ploid <> ?", button.plTableOId, button.plSeq, String.valueOf(button.plOId)).length > 0) {
			return false;
		}
		return buttons.save(button);
	}

	public boolean updatePLTabButton(PLTabButton button, Current current) throws PLException {
		return buttons.change(button);
	}

	public boolean deletePLTabButton(PLTabButton button, Current current) throws PLException {
		deletePLTabButtonByID(button.plOId, current);
		return true;
	}

	/** Deletes the button with its sub-buttons and their parameters. */
	public void deletePLTabButtonByID(String oid, Current current) throws PLException {
		try {
			for (PLTabButton b : buttons.list("plparentoid = ?", oid)) {
				deletePLTabButtonByID(b.plOId, current);
			}
			db.update("delete from plcommandparameter where plcommandoid = ?", oid);
			db.update("delete from pltabbutton where ploid = ?", oid);
		} catch (SQLException e) {
			throw error(e);
		} catch (Exception e) {
			throw error(e);
		}
	}

	public void savePLTabButtonAndParams(PLTabButton[] bs, PLCommandParameter[] ps, Current current) throws PLException {
		for (PLTabButton b : bs) {
			buttons.save(b);
		}
		for (PLCommandParameter p : ps) {
			params.save(p);
		}
	}

	public PLTabButton getPLTabButtonById(String oid, Current current) throws PLException {
		return buttons.get(oid);
	}

	public PLTabButton[] getAllPLTabButtons(Current current) throws PLException {
		return buttons.all(null);
	}

	public PLTabButton[] getPLTabButtonsByTableOId(String tableOId, Current current) throws PLException {
		return buttons.all("pltableoid = ?", tableOId);
	}

	// ---- button parameters

	public boolean savePLCommandParameter(PLCommandParameter param, Current current) throws PLException {
		return params.save(param);
	}

	public boolean updatePLCommandParameter(PLCommandParameter param, Current current) throws PLException {
		return params.change(param);
	}

	public boolean deletePLCommandParameter(PLCommandParameter param, Current current) throws PLException {
		return deletePLCommandParameterByID(param.plOId, current);
	}

	public boolean deletePLCommandParameterByID(String oid, Current current) throws PLException {
		try {
			return db.update("delete from plcommandparameter where ploid = ?", oid) > 0;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public void deletePLCommandParameterByTabButtonId(String buttonOId, Current current) throws PLException {
		try {
			db.update("delete from plcommandparameter where plcommandoid = ?", buttonOId);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public PLCommandParameter getPLCommandParameterById(String oid, Current current) throws PLException {
		return params.get(oid);
	}

	public PLCommandParameter[] getPLCommandParametersByCommandOId(String buttonOId, Current current) throws PLException {
		return params.all("plcommandoid = ?", buttonOId);
	}

	// ---- actions

	public void savePLAction(PLAction action, Current current) throws PLException {
		if (actions.all("plcode = ?", action.plCode).length > 0) {
			throw new PLException("P0010PT-00004", new String[] { action.plCode });
		}
		action.plCreateTime = action.plModifyTime = System.currentTimeMillis();
		actions.save(action);
	}

	public void updatePLAction(PLAction action, Current current) throws PLException {
		if (actions.all("plcode = ? and ploid <> ?", action.plCode, action.plOId).length > 0) {
			throw new PLException("P0010PT-00004", new String[] { action.plCode });
		}
		action.plModifyTime = System.currentTimeMillis();
		actions.change(action);
	}

	public void deletePLAction(PLAction action, Current current) throws PLException {
		try {
			db.update("delete from plactionparam where plaction = ?", action.plOId);
			db.update("delete from plaction where ploid = ?", action.plOId);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** A button saved without an action names none: the answer is then an empty action, not null. */
	public PLAction getPLActionById(String oid, Current current) throws PLException {
		PLAction a = actions.get(oid);
		return a != null ? a : new PLAction("", "", "", "", "", "", "", "", "", "", 0, "", 0);
	}

	public PLAction[] getAllPLAction(Current current) throws PLException {
		return actions.all(null);
	}

	/**
	 * Actions matching every constraint: the text fields match by part and an empty one is no
	 * filter; the category and the type match exactly, and an empty category selects the actions
	 * of no category.
	 */
	public PLAction[] getPLActionsByConsArray(Constraint[] constraints, Current current) throws PLException {
		StringBuilder where = new StringBuilder("1 = 1");
		List<Object> args = new ArrayList<>();
		for (Constraint c : constraints) {
			if (c == null || !actions.cols.contains(c.key.toLowerCase())) {
				continue;
			}
			String col = c.key.toLowerCase();
			String v = c.value == null ? "" : c.value;
			if (col.equals("plactioncls")) {
				where.append(" and coalesce(plactioncls, '#') = coalesce(?, '#')");
				args.add(v.isEmpty() ? null : v);
			} else if (!v.isEmpty()) {
				where.append(col.equals("pltypetype") ? " and " + col + " = ?" : " and lower(" + col + ") like ?");
				args.add(col.equals("pltypetype") ? v : "%" + v.toLowerCase() + "%");
			}
		}
		return actions.all(where.toString(), args.toArray());
	}

	// ---- action categories and parameter definitions: "1" success, "0..." failure

	public String creaetePLActionCls(PLActionCls cls, Current current) {
		try {
			String dup = checkCls(cls);
			if (dup != null) {
				return dup;
			}
			cls.createTime = System.currentTimeMillis();
			actionClss.insert(cls);
			return "1";
		} catch (Exception e) {
			return "0" + e.getMessage();
		}
	}

	public String editPLActionCls(PLActionCls cls, Current current) {
		try {
			String dup = checkCls(cls);
			if (dup != null) {
				return dup;
			}
			actionClss.update(cls);
			return "1";
		} catch (Exception e) {
			return "0" + e.getMessage();
		}
	}

	private String checkCls(PLActionCls cls) throws Exception {
		String id = cls.id == null || cls.id.isEmpty() ? "#" : cls.id;
		if (!actionClss.list("plname = ? and plid <> ?", cls.name, id).isEmpty()) {
			return "01";
		}
		String pid = cls.pid == null || cls.pid.isEmpty() ? null : cls.pid;
		if (!actionClss.list("coalesce(plpid, '#') = coalesce(?, '#') and plserialno = ? and plid <> ?", pid, cls.serialno, id)
				.isEmpty()) {
			return "02";
		}
		return null;
	}

	public String deletePLActionClsById(String id, Current current) {
		try {
			if (!actionClss.list("plpid = ?", id).isEmpty() || !actions.list("plactioncls = ?", id).isEmpty()) {
				return "0该分类下存在子分类或Action，不能删除！";
			}
			db.update("delete from plactioncls where plid = ?", id);
			return "1";
		} catch (Exception e) {
			return "0" + e.getMessage();
		}
	}

	public PLActionCls[] getPLActionClsArray(Current current) throws PLException {
		return actionClss.all(null);
	}

	public String createPLActionParam(PLActionParam param, Current current) {
		try {
			if (!actionParams.list("plaction = ? and plname = ?", param.action, param.name).isEmpty()) {
				return "0参数" + param.name + "已经存在！";
			}
			actionParams.insert(param);
			return "1";
		} catch (Exception e) {
			return "0" + e.getMessage();
		}
	}

	public String editPLActionParam(PLActionParam param, Current current) {
		try {
			if (!actionParams.list("plaction = ? and plname = ? and ploid <> ?", param.action, param.name, param.oid).isEmpty()) {
				return "0参数" + param.name + "已经存在！";
			}
			actionParams.update(param);
			return "1";
		} catch (Exception e) {
			return "0" + e.getMessage();
		}
	}

	public String deletePLActionParam(String oid, Current current) {
		try {
			db.update("delete from plactionparam where ploid = ?", oid);
			return "1";
		} catch (Exception e) {
			return "0" + e.getMessage();
		}
	}

	public PLActionParam[] getPLActionParamArrayByActionId(String actionOId, Current current) throws PLException {
		return actionParams.all("plaction = ?", actionOId);
	}
}

// Stand-in for the platform server: link types. A link type is a row of pllinktype; saving it
// creates (or alters) its data table platformlt_<name>: the link system columns, then its attributes.
package standin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.ltm.LinkType;
import com.zeroc.Ice.Current;

public class LinkTypeServiceImpl {
	static final String[] LO_SYS = { "OID", "CREATOR", "CREATETIME", "LASTMODIFIER", "LASTMODIFYTIME", "F_OID", "F_REVISIONOID",
			"F_NAMEOID", "F_BTWNAME", "T_OID", "T_REVISIONOID", "T_NAMEOID", "T_BTWNAME", "TS" };
	static final String LT_PREFIX = "platformlt_";
	static final int NAME_MAX = 30 - LT_PREFIX.length();

	private final Db db;
	private final OmdStore store;

	public LinkTypeServiceImpl(Db db) {
		this.db = db;
		this.store = new OmdStore(db, "pllinktype");
	}

	public LinkType getLinkType(String name, Current current) throws PLException {
		return store.find(name, LinkType.class);
	}

	public LinkType[] getLinkTypes(Current current) throws PLException {
		return store.list("", LinkType.class).toArray(new LinkType[0]);
	}

	/** Link types whose from ("from") or to ("to") side names the business type; either side otherwise. */
	public LinkType[] getLinkTypeByBtmName(String btName, String direction, Current current) throws PLException {
		List<LinkType> result = new ArrayList<>();
		for (LinkType lt : store.list("", LinkType.class)) {
			boolean from = Arrays.asList(lt.btmItemsFrom).contains(btName);
			boolean to = Arrays.asList(lt.btmItemsTo).contains(btName);
			if ("from".equalsIgnoreCase(direction) ? from : "to".equalsIgnoreCase(direction) ? to : from || to) {
				result.add(lt);
			}
		}
		return result.toArray(new LinkType[0]);
	}

	public boolean addLinkType(LinkType lt, Current current) throws PLException {
		if (lt.name.length() > NAME_MAX) {
			throw OmdStore.fault("omd.nameTooLong", lt.name);
		}
		store.insert(lt);
		BTMServiceImpl.syncTable(db, LT_PREFIX + lt.name, LO_SYS, lt.attributes);
		return true;
	}

	public void modifyLinkType(LinkType lt, Current current) throws PLException {
		store.update(lt);
		BTMServiceImpl.syncTable(db, LT_PREFIX + lt.name, LO_SYS, lt.attributes);
	}

	public boolean deleteLinkType(LinkType lt, Current current) throws PLException {
		BTMServiceImpl.dropTable(db, LT_PREFIX + lt.name);
		return store.delete(lt.name);
	}

	public void deleteLtsAndTables(LinkType[] lts, Current current) throws PLException {
		for (LinkType lt : lts) {
			deleteLinkType(lt, current);
		}
	}

	public boolean hasData(String ltName, Current current) throws PLException {
		return BTMServiceImpl.hasRows(db, LT_PREFIX + ltName);
	}

	public boolean truncateTable(String ltName, Current current) throws PLException {
		try {
			if (!BTMServiceImpl.tableExists(db, LT_PREFIX + ltName)) {
				return false;
			}
			db.update("truncate table " + BTMServiceImpl.ident(LT_PREFIX + ltName));
			return true;
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	/** A view v_platformlt_<name> over each link type's data table. */
	public boolean createView(Current current) throws PLException {
		try {
			for (LinkType lt : store.list("", LinkType.class)) {
				String t = BTMServiceImpl.ident(LT_PREFIX + lt.name);
				db.update("create or replace view " + BTMServiceImpl.ident("v_" + LT_PREFIX + lt.name) + " as select * from " + t);
			}
			return true;
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	public boolean modifyLTAttribute(String ltName, String attrName, Current current) throws PLException {
		BTMServiceImpl.retype(db, LT_PREFIX + ltName, attrName);
		return true;
	}

	public String[] getSysAttributeNames(Current current) {
		return LO_SYS.clone();
	}

	public AttributeDef[] getSysAttributeDefs(Current current) {
		return BTMServiceImpl.sysDefs(LO_SYS);
	}

	public int getLTNameMaxLength(Current current) {
		return NAME_MAX;
	}

	public String[] getLTNamesByAPName(String apName, Current current) throws PLException {
		List<String> names = new ArrayList<>();
		for (LinkType lt : store.list("", LinkType.class)) {
			if (Arrays.asList(lt.attributes).stream().anyMatch(a -> a.equalsIgnoreCase(apName))) {
				names.add(lt.name);
			}
		}
		return names.toArray(new String[0]);
	}

	public String getLTData(Current current) throws PLException {
		return store.data();
	}

	/** The link types whose table differs, in the form of BTMService.btmConsistencyCheck; BTMService.executeRepair repairs them. */
	public String[] ltConsistencyCheck(Current current) throws PLException {
		return new BTMServiceImpl(db).consistencyCheck(LT_PREFIX);
	}
}

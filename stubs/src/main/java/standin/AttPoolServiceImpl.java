// Stand-in for the platform server: the attribute pool (rows of plattribute). An attribute in use
// by a business or link type may not be deleted.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.zeroc.Ice.Current;

public class AttPoolServiceImpl {
	private final Db db;
	private final OmdStore store;

	public AttPoolServiceImpl(Db db) {
		this.db = db;
		this.store = new OmdStore(db, "plattribute");
	}

	/** The newer form of an entry the older screens send as AttribItem. */
	private static AttributeDef def(AttribItem item) {
		if (item instanceof AttributeDef) {
			return (AttributeDef) item;
		}
		return new AttributeDef(item.name, item.label, item.vtDataType, item.other, item.defValue, item.rage, item.description,
				item.creator, item.modifier, "", 0, 0, "");
	}

	public AttributeDef getAttributeDefByName(String name, Current current) throws PLException {
		return store.find(name, AttributeDef.class);
	}

	/** Entries whose name or label holds the filter; start and rows are not used by the client (0 or 1). */
	public AttributeDef[] getAttributeDefs(String filter, long start, long rows, Current current) throws PLException {
		return store.list(filter, AttributeDef.class).toArray(new AttributeDef[0]);
	}

	/** The named entries that exist, in the order asked. */
	public AttributeDef[] getAttributeDefsByNames(String[] names, Current current) throws PLException {
		List<AttributeDef> defs = new ArrayList<>();
		for (String name : names == null ? new String[0] : names) {
			AttributeDef def = store.get(name, AttributeDef.class);
			if (def != null) {
				defs.add(def);
			}
		}
		return defs.toArray(new AttributeDef[0]);
	}

	public AttribItem[] getAttribItemsByNames(String[] names, Current current) throws PLException {
		return getAttributeDefsByNames(names, current);
	}

	public String getAttributeDefDataType(String name, Current current) throws PLException {
		AttributeDef def = store.get(name, AttributeDef.class);
		if (def == null) {
			throw OmdStore.fault("omd.notFound", name + " 不存在");
		}
		return def.vtDataType;
	}

	public String getAttributeDefData(Current current) throws PLException {
		return store.data();
	}

	public boolean checkRowIsExists(String name, Current current) throws PLException {
		return store.exists(name);
	}

	public void addAttributeDef(AttributeDef attr, Current current) throws PLException {
		store.insert(attr);
	}

	public boolean addAttribItem(AttribItem item, Current current) throws PLException {
		store.insert(def(item));
		return true;
	}

	public void modifyAttributeDef(AttributeDef attr, Current current) throws PLException {
		store.update(attr);
	}

	public boolean modifyAbItem(AttribItem item, Current current) throws PLException {
		return store.update(def(item));
	}

	public void deleteAttributeDef(AttributeDef attr, Current current) throws PLException {
		deleteAttributeDefs(new AttributeDef[] { attr }, current);
	}

	public void deleteAttributeDefs(AttributeDef[] attrs, Current current) throws PLException {
		for (AttributeDef attr : attrs) {
			List<String> users = new ArrayList<>();
			for (BizType bt : new OmdStore(db, "plbtmtype").list("", BizType.class)) {
				if (Arrays.asList(bt.apNameArray).contains(attr.name)) {
					users.add(bt.name);
				}
			}
			for (LinkType lt : new OmdStore(db, "pllinktype").list("", LinkType.class)) {
				if (Arrays.asList(lt.attributes).contains(attr.name)) {
					users.add(lt.name);
				}
			}
			if (!users.isEmpty()) {
				throw OmdStore.fault("omd.attributeUsed", attr.name + " 已被使用: " + users);
			}
		}
		for (AttributeDef attr : attrs) {
			store.delete(attr.name);
		}
	}

	/** Names of the attributes whose values come from the enum (other holds "enumName = <name>"). */
	public String[] getAttrubyteNamesByEMName(String enumName, Current current) throws PLException {
		List<String> names = new ArrayList<>();
		for (AttributeDef def : store.list("", AttributeDef.class)) {
			for (String part : def.other.split(";")) {
				String[] kv = part.split("=", 2);
				if (kv.length == 2 && kv[0].trim().equals("enumName") && kv[1].trim().equals(enumName)) {
					names.add(def.name);
				}
			}
		}
		return names.toArray(new String[0]);
	}
}

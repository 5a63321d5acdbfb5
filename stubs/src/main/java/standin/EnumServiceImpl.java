// Stand-in for the platform server: enumerations (rows of plenumtype). One store, two views: the
// newer EnumType{items EnumItem[]} and the older EnumItem{children EnumChild[]} (an enum as an
// EnumItem, its items as EnumChild name/value/description).
package standin;

import java.util.ArrayList;
import java.util.List;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.zeroc.Ice.Current;

public class EnumServiceImpl {
	private final OmdStore store;

	public EnumServiceImpl(Db db) {
		this.store = new OmdStore(db, "plenumtype");
	}

	private static EnumItem oldView(EnumType et) {
		EnumChild[] children = new EnumChild[et.items.length];
		for (int i = 0; i < children.length; i++) {
			children[i] = new EnumChild(et.items[i].name, et.items[i].value, et.items[i].description);
		}
		return new EnumItem(et.name, et.label, et.type, "", et.length, "", children, et.creator, et.modifier);
	}

	private static EnumType newView(EnumItem item) {
		EnumItem[] items = new EnumItem[item.children == null ? 0 : item.children.length];
		for (int i = 0; i < items.length; i++) {
			EnumChild c = item.children[i];
			items[i] = new EnumItem(c.name, "", "", c.value, 0, c.description, new EnumChild[0], "", "");
		}
		return new EnumType("", item.name, item.label, item.type, item.length, items, item.creator, 0, item.modifier, 0, "");
	}

	public EnumType getEnumTypeByName(String name, Current current) throws PLException {
		return store.find(name, EnumType.class);
	}

	/** Enums whose name or label holds the filter; start and rows are not used by the client (0 or 1). */
	public EnumType[] getEnumTypes(String filter, long start, long rows, Current current) throws PLException {
		return store.list(filter, EnumType.class).toArray(new EnumType[0]);
	}

	/** Enums of a value type (String, Integer). */
	public EnumType[] getEnumTypesByType(String type, Current current) throws PLException {
		List<EnumType> result = new ArrayList<>();
		for (EnumType et : store.list("", EnumType.class)) {
			if (et.type.equalsIgnoreCase(type)) {
				result.add(et);
			}
		}
		return result.toArray(new EnumType[0]);
	}

	public boolean addEnumType(EnumType et, Current current) throws PLException {
		store.insert(et);
		return true;
	}

	public boolean modifyEnumType(EnumType et, Current current) throws PLException {
		return store.update(et);
	}

	public void deleteEnumType(EnumType et, Current current) throws PLException {
		store.delete(et.name);
	}

	public boolean deleteEnumTypes(EnumType[] ets, Current current) throws PLException {
		for (EnumType et : ets) {
			store.delete(et.name);
		}
		return true;
	}

	public boolean isExists(String name, Current current) throws PLException {
		return store.exists(name);
	}

	public boolean checkRowIsExists(String name, Current current) throws PLException {
		return store.exists(name);
	}

	public EnumItem getEmItemByName(String name, Current current) throws PLException {
		return oldView(store.find(name, EnumType.class));
	}

	public EnumItem[] getEmItems(String filter, long start, long rows, Current current) throws PLException {
		List<EnumItem> result = new ArrayList<>();
		for (EnumType et : store.list(filter, EnumType.class)) {
			result.add(oldView(et));
		}
		return result.toArray(new EnumItem[0]);
	}

	public boolean addEmItem(EnumItem item, Current current) throws PLException {
		store.insert(newView(item));
		return true;
	}

	public boolean modifyEmItem(EnumItem item, Current current) throws PLException {
		return store.update(newView(item));
	}
}

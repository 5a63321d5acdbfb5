// Stand-in for the platform server: lifecycles (rows of pllifecycle) and the transition events
// offered for them (pllcevent: key -> event class).
package standin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.zeroc.Ice.Current;

public class LifeCycleServiceImpl {
	private final Db db;
	private final OmdStore store;

	public LifeCycleServiceImpl(Db db) {
		this.db = db;
		this.store = new OmdStore(db, "pllifecycle");
	}

	public LifeCycle getLifeCycle(String name, Current current) throws PLException {
		return store.find(name, LifeCycle.class);
	}

	public LifeCycle[] getLifeCycles(Current current) throws PLException {
		return store.list("", LifeCycle.class).toArray(new LifeCycle[0]);
	}

	public void addLifeCycle(LifeCycle lc, Current current) throws PLException {
		store.insert(lc);
	}

	public void deleteLifeCycle(LifeCycle lc, Current current) throws PLException {
		store.delete(lc.name);
	}

	public void deleteLifeCycles(LifeCycle[] lcs, Current current) throws PLException {
		for (LifeCycle lc : lcs) {
			store.delete(lc.name);
		}
	}

	public String[] getLCEventKeys(Current current) throws PLException {
		try {
			List<String> keys = new ArrayList<>();
			for (String[] row : db.queryStrings("select plkey from pllcevent order by plkey")) {
				keys.add(row[0]);
			}
			return keys.toArray(new String[0]);
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	public String getLCEventValueByKey(String key, Current current) throws PLException {
		try {
			String value = db.string("select plvalue from pllcevent where plkey = ?", key);
			return value == null ? "" : value;
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}
}

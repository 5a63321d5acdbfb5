// Stand-in for the platform server: the state pool (rows of plstatepool). A state used by a
// lifecycle may not be deleted.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.stm.StatePool;
import com.zeroc.Ice.Current;

public class StatePoolServiceImpl {
	private final Db db;
	private final OmdStore store;

	public StatePoolServiceImpl(Db db) {
		this.db = db;
		this.store = new OmdStore(db, "plstatepool");
	}

	public StatePool getStatePool(String name, Current current) throws PLException {
		return store.find(name, StatePool.class);
	}

	public StatePool[] getStatePools(Current current) throws PLException {
		return store.list("", StatePool.class).toArray(new StatePool[0]);
	}

	public void addStatePool(StatePool sp, Current current) throws PLException {
		store.insert(sp);
	}

	public void modifyStatePool(StatePool sp, Current current) throws PLException {
		store.update(sp);
	}

	public void deleteStatePool(StatePool sp, Current current) throws PLException {
		deleteStatePools(new StatePool[] { sp }, current);
	}

	public void deleteStatePools(StatePool[] sps, Current current) throws PLException {
		for (StatePool sp : sps) {
			for (LifeCycle lc : new OmdStore(db, "pllifecycle").list("", LifeCycle.class)) {
				for (Bound b : lc.bounds) {
					if (b.name.equals(sp.name)) {
						throw OmdStore.fault("omd.stateUsed", sp.name + " 已被生命周期 " + lc.name + " 使用");
					}
				}
			}
		}
		for (StatePool sp : sps) {
			store.delete(sp.name);
		}
	}

	/** The image names the states use. */
	public String[] getImagePaths(Current current) throws PLException {
		List<String> paths = new ArrayList<>();
		for (StatePool sp : store.list("", StatePool.class)) {
			if (!sp.imagePath.isEmpty() && !paths.contains(sp.imagePath)) {
				paths.add(sp.imagePath);
			}
		}
		return paths.toArray(new String[0]);
	}
}

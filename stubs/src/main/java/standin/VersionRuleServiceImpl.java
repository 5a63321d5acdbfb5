// Stand-in for the platform server: version rules (rows of plversionrule). A rule used by a
// business type may not be deleted.
package standin;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.vrm.VersionRule;
import com.zeroc.Ice.Current;

public class VersionRuleServiceImpl {
	private final Db db;
	private final OmdStore store;

	public VersionRuleServiceImpl(Db db) {
		this.db = db;
		this.store = new OmdStore(db, "plversionrule");
	}

	public VersionRule getVersionRule(String name, Current current) throws PLException {
		return store.find(name, VersionRule.class);
	}

	public VersionRule[] getVersionRules(Current current) throws PLException {
		return store.list("", VersionRule.class).toArray(new VersionRule[0]);
	}

	public boolean addVersionRule(VersionRule vr, Current current) throws PLException {
		store.insert(vr);
		return true;
	}

	public boolean modifyVersionRule(VersionRule vr, Current current) throws PLException {
		return store.update(vr);
	}

	public boolean deleteVersionRule(VersionRule vr, Current current) throws PLException {
		for (BizType bt : new OmdStore(db, "plbtmtype").list("", BizType.class)) {
			if (vr.name.equals(bt.revRuleName)) {
				throw OmdStore.fault("omd.ruleUsed", vr.name + " 已被业务类型 " + bt.name + " 使用");
			}
		}
		return store.delete(vr.name);
	}

	public void deleteVersionRules(VersionRule[] vrs, Current current) throws PLException {
		for (VersionRule vr : vrs) {
			deleteVersionRule(vr, current);
		}
	}
}

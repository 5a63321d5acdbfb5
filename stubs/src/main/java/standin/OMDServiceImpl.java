// Stand-in for the platform server: the OMD service hands out proxies of its sub-services,
// which are registered beside it on the same adapter.
package standin;

import com.taltatro.corba.omd.atm.AttPoolServicePrx;
import com.taltatro.corba.omd.btm.BTMServicePrx;
import com.taltatro.corba.omd.etm.EnumServicePrx;
import com.taltatro.corba.omd.lcm.LifeCycleServicePrx;
import com.taltatro.corba.omd.ltm.LinkTypeServicePrx;
import com.taltatro.corba.omd.qtm.QTDServicePrx;
import com.taltatro.corba.omd.stm.StatePoolServicePrx;
import com.taltatro.corba.omd.tim.TypeIndexServicePrx;
import com.taltatro.corba.omd.vrm.VersionRuleServicePrx;
import com.zeroc.Ice.Current;
import com.zeroc.Ice.ObjectPrx;
import com.zeroc.Ice.Util;

public class OMDServiceImpl {
	private static ObjectPrx sub(Current current, String name) {
		return current.adapter.createProxy(Util.stringToIdentity(name));
	}

	public AttPoolServicePrx getAttributeService(Current current) {
		return AttPoolServicePrx.uncheckedCast(sub(current, "AttPoolService"));
	}

	public BTMServicePrx getBTMService(Current current) {
		return BTMServicePrx.uncheckedCast(sub(current, "BTMService"));
	}

	public EnumServicePrx getEnumService(Current current) {
		return EnumServicePrx.uncheckedCast(sub(current, "EnumService"));
	}

	public LifeCycleServicePrx getLifeCycleService(Current current) {
		return LifeCycleServicePrx.uncheckedCast(sub(current, "LifeCycleService"));
	}

	public LinkTypeServicePrx getLinkTypeService(Current current) {
		return LinkTypeServicePrx.uncheckedCast(sub(current, "LinkTypeService"));
	}

	public QTDServicePrx getQTDService(Current current) {
		return QTDServicePrx.uncheckedCast(sub(current, "QTDService"));
	}

	public StatePoolServicePrx getStateService(Current current) {
		return StatePoolServicePrx.uncheckedCast(sub(current, "StatePoolService"));
	}

	public TypeIndexServicePrx getTypeIndexService(Current current) {
		return TypeIndexServicePrx.uncheckedCast(sub(current, "TypeIndexService"));
	}

	public VersionRuleServicePrx getVerRuleService(Current current) {
		return VersionRuleServicePrx.uncheckedCast(sub(current, "VersionRuleService"));
	}
}

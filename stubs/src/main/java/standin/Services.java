// Stand-in for the platform server: registers one servant per service under the identity the
// client asks for. Each servant hands the operations its implementation class has to it.
package standin;

import com.zeroc.Ice.ObjectAdapter;
import com.zeroc.Ice.Util;

public final class Services {
	private Services() {
	}

	static void register(ObjectAdapter adapter, Db db) {
		Object none = new Object();
		add(adapter, "FrameworkService", com.taltatro.corba.framework.FrameworkService.class, new FrameworkServiceImpl(db));
		add(adapter, "LogService", com.taltatro.corba.pllog.LogService.class, new LogServiceImpl(db));
		add(adapter, "MessageService", com.taltatro.corba.message.MessageService.class, none);
		add(adapter, "OMDService", com.taltatro.corba.omd.OMDService.class, new OMDServiceImpl());
		add(adapter, "AttPoolService", com.taltatro.corba.omd.atm.AttPoolService.class, none);
		add(adapter, "BTMService", com.taltatro.corba.omd.btm.BTMService.class, none);
		add(adapter, "EnumService", com.taltatro.corba.omd.etm.EnumService.class, none);
		add(adapter, "LifeCycleService", com.taltatro.corba.omd.lcm.LifeCycleService.class, none);
		add(adapter, "LinkTypeService", com.taltatro.corba.omd.ltm.LinkTypeService.class, none);
		add(adapter, "QTDService", com.taltatro.corba.omd.qtm.QTDService.class, none);
		add(adapter, "StatePoolService", com.taltatro.corba.omd.stm.StatePoolService.class, none);
		add(adapter, "TypeIndexService", com.taltatro.corba.omd.tim.TypeIndexService.class, none);
		add(adapter, "VersionRuleService", com.taltatro.corba.omd.vrm.VersionRuleService.class, none);
		add(adapter, "BOFactoryService", com.taltatro.corba.bofactory.BOFactoryService.class, none);
		add(adapter, "ObjectQueryService", com.taltatro.corba.query.ObjectQueryService.class, none);
		add(adapter, "PortalService", com.taltatro.corba.portal.PortalService.class, none);
		add(adapter, "WorkflowService", com.taltatro.corba.workflow.WorkflowService.class, none);
		add(adapter, "VolumeService", com.taltatro.corba.volume.VolumeService.class, none);
	}

	private static void add(ObjectAdapter adapter, String name, Class<? extends com.zeroc.Ice.Object> type, Object impl) {
		adapter.add(Servants.of(type, impl), Util.stringToIdentity(name));
	}
}

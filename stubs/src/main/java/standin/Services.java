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
		add(adapter, "FrameworkService", com.taltatro.corba.framework.FrameworkService.class, new FrameworkServiceImpl(db),
				new StaffServiceImpl(db), new RightServiceImpl(db));
		add(adapter, "LogService", com.taltatro.corba.pllog.LogService.class, new LogServiceImpl(db));
		add(adapter, "MessageService", com.taltatro.corba.message.MessageService.class, none);
		add(adapter, "OMDService", com.taltatro.corba.omd.OMDService.class, new OMDServiceImpl());
		add(adapter, "AttPoolService", com.taltatro.corba.omd.atm.AttPoolService.class, new AttPoolServiceImpl(db));
		add(adapter, "BTMService", com.taltatro.corba.omd.btm.BTMService.class, new BTMServiceImpl(db));
		add(adapter, "EnumService", com.taltatro.corba.omd.etm.EnumService.class, new EnumServiceImpl(db));
		add(adapter, "LifeCycleService", com.taltatro.corba.omd.lcm.LifeCycleService.class, new LifeCycleServiceImpl(db));
		add(adapter, "LinkTypeService", com.taltatro.corba.omd.ltm.LinkTypeService.class, new LinkTypeServiceImpl(db));
		add(adapter, "QTDService", com.taltatro.corba.omd.qtm.QTDService.class, new QTDServiceImpl(db));
		add(adapter, "StatePoolService", com.taltatro.corba.omd.stm.StatePoolService.class, new StatePoolServiceImpl(db));
		add(adapter, "TypeIndexService", com.taltatro.corba.omd.tim.TypeIndexService.class, new TypeIndexServiceImpl(db));
		add(adapter, "VersionRuleService", com.taltatro.corba.omd.vrm.VersionRuleService.class, new VersionRuleServiceImpl(db));
		add(adapter, "BOFactoryService", com.taltatro.corba.bofactory.BOFactoryService.class, new BOFactoryServiceImpl(db));
		add(adapter, "ObjectQueryService", com.taltatro.corba.query.ObjectQueryService.class, new ObjectQueryServiceImpl(db));
		add(adapter, "PortalService", com.taltatro.corba.portal.PortalService.class, new PortalServiceImpl(db));
		add(adapter, "WorkflowService", com.taltatro.corba.workflow.WorkflowService.class, new WorkflowServiceImpl(db));
		add(adapter, "VolumeService", com.taltatro.corba.volume.VolumeService.class, new VolumeServiceImpl(db));
	}

	private static void add(ObjectAdapter adapter, String name, Class<? extends com.zeroc.Ice.Object> type, Object... impls) {
		adapter.add(Servants.of(type, impls), Util.stringToIdentity(name));
	}
}

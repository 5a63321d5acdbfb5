package com.taltatro.client.omd.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import com.taltatro.corba.omd.stm.StatePool;

import standin.TestServer;

/** States of the state pool, a lifecycle over them; a state a lifecycle uses cannot be deleted. */
public class LifeCycleStartTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void lifecycleKeepsItsStatesAndRoutes() throws Exception {
		StatePool draft = new StatePool("tlcdraft", "Draft", "", "", "admin", "admin");
		StatePoolStart.getService().addStatePool(draft);
		StatePoolStart.getService().addStatePool(new StatePool("tlcdone", "Done", "", "", "admin", "admin"));
		draft.description = "edited";
		StatePoolStart.getService().modifyStatePool(draft);
		assertEquals("edited", StatePoolStart.getService().getStatePool("tlcdraft").description);

		LifeCycle lc = new LifeCycle("", "tlcstd", "Std", "", "tlcdraft",
				new Bound[] { new Bound("tlcdraft", "0", "0", "75", "30", ""), new Bound("tlcdone", "100", "0", "75", "30", "") },
				new TransitionVO[] { new TransitionVO("1", "tlcdraft", "tlcdone", "finish", new TransitionVOEvent[0]) },
				"admin", 0, "admin", 0, "");
		LifeCycleStart.getService().addLifeCycle(lc);
		LifeCycle back = LifeCycleStart.getService().getLifeCycle("tlcstd");
		assertEquals(2, back.bounds.length);
		assertEquals("finish", back.routes[0].connect);
		try {
			StatePoolStart.getService().deleteStatePool(draft);
			fail("state in use deleted");
		} catch (PLException e) {
			assertEquals("omd.stateUsed", e.code);
		}
		LifeCycleStart.getService().deleteLifeCycle(back);
		StatePoolStart.getService().deleteStatePool(draft);
		assertEquals("", StatePoolStart.getService().getStatePool("tlcdraft").name);
	}
}

/*
 * Exercises the state-pool and lifecycle services together. States are added and edited, and a
 * lifecycle built over them is stored and read back. Deleting a state is refused while a lifecycle
 * refers to it and allowed once that lifecycle is gone. A second test writes a lifecycle into a
 * temporary folder through LifeCycleProvider's export and reads it back, checking that text with
 * an ampersand and a comma survives.
 */
package com.taltatro.client.omd.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.taltatro.client.omd.provider.LifeCycleProvider;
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
	/**
	 * JUnit gives each test a fresh folder and removes it afterwards; the export test writes into
	 * it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void lifecycleKeepsItsStatesAndRoutes() throws Exception {
		StatePool draft = new StatePool("tlcdraft", "Draft", "", "", "admin", "admin");
		StatePoolStart.getService().addStatePool(draft);
		StatePoolStart.getService().addStatePool(new StatePool("tlcdone", "Done", "", "", "admin", "admin"));
		// draft is edited in place and sent again, and the assertion reads the description through
		// getStatePool.
		draft.description = "edited";
		StatePoolStart.getService().modifyStatePool(draft);
		assertEquals("edited", StatePoolStart.getService().getStatePool("tlcdraft").description);

		LifeCycle lc = new LifeCycle("", "tlcstd", "Std", "", "tlcdraft",
				new Bound[] { new Bound("tlcdraft", "0", "0", "75", "30", ""), new Bound("tlcdone", "100", "0", "75", "30", "") },
				new TransitionVO[] { new TransitionVO("1", "tlcdraft", "tlcdone", "finish", new TransitionVOEvent[0]) },
				"admin", 0, "admin", 0, "");
		LifeCycleStart.getService().addLifeCycle(lc);
		LifeCycle back = LifeCycleStart.getService().getLifeCycle("tlcstd");
		// One bound comes back per state, and routes hold the transitions with the transition's
		// name in connect.
		assertEquals(2, back.bounds.length);
		assertEquals("finish", back.routes[0].connect);
		// While tlcstd uses tlcdraft, the deletion throws PLException with code omd.stateUsed;
		// fail is reached only if nothing was thrown.
		try {
			StatePoolStart.getService().deleteStatePool(draft);
			fail("state in use deleted");
		} catch (PLException e) {
			assertEquals("omd.stateUsed", e.code);
		}
		// Deleting the lifecycle first releases the state, so the same deletion then succeeds.
		LifeCycleStart.getService().deleteLifeCycle(back);
		StatePoolStart.getService().deleteStatePool(draft);
		// A missing state pool comes back as an object with an empty name rather than null, which
		// is how the deletion is checked.
		assertEquals("", StatePoolStart.getService().getStatePool("tlcdraft").name);
	}

	/** A lifecycle written to a folder by the export is read back from it by the import. */
	@Test
	public void lifecycleExportedAndReadBack() throws Exception {
		StatePoolStart.getService().addStatePool(new StatePool("tlcxopen", "Open", "", "", "admin", "admin"));
		// The tag and description contain an ampersand and a comma, which the written form must
		// keep; the timestamps 1 and 2 are not checked.
		LifeCycle lc = new LifeCycle("tlcxoid", "tlcxrd", "R&D", "R&D, release 2", "tlcxopen",
				new Bound[] { new Bound("tlcxopen", "0", "0", "75", "30", "") }, new TransitionVO[0], "admin", 1L, "admin", 2L, "");
		String dir = tmp.getRoot().getPath();
		// expData reports success as a boolean, and getLCFromFile reads the lifecycles in the
		// folder back into a list.
		assertTrue(LifeCycleProvider.getInstance().expData(dir, new LifeCycle[] { lc }));
		List<LifeCycle> back = LifeCycleProvider.getInstance().getLCFromFile(dir);
		assertEquals("R&D", back.get(0).tag);
		assertEquals("R&D, release 2", back.get(0).description);
	}
}

/*
 * Registers a link type and a lifecycle through the module services, then checks that the
 * business-type facade and the lifecycle client interface read those definitions back. Both checks
 * use the server that is started once for the class.
 */
package com.taltatro.client.omd.inter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.omd.btm.toOutside.InterBtmManager;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.omd.lifecycle.pubimpl.LifecycleClientInterfaceImpl;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import com.taltatro.corba.omd.ltm.LinkType;

import standin.TestServer;

/** The plug-ins of classpath.properties and the public facades, as the screens and other modules call them. */
public class OmdPluginsTest {
	/**
	 * TestServer.start() runs once before any test of the class, and every service call below goes
	 * to that server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void pluginsAndFacadesReadTheDefinitions() throws Exception {
		// The business-type service is obtained before any definition is added; its result is
		// discarded.
		BtmClient.getService();
		LinkType lt = new LinkType();
		lt.name = "tplink";
		lt.attributes = new String[0];
		// tpasm is the from end and tppart the to end; the assertion below shows that the type on
		// the to end lists this link type as used.
		lt.btmItemsFrom = new String[] { "tpasm" };
		lt.btmItemsTo = new String[] { "tppart" };
		LinkTypeStart.getService().addLinkType(lt);
		assertEquals(Arrays.asList("tplink"), InterBtmManager.getInstance().getUsedNameList("tppart"));

		// The lifecycle tplc starts at tpa (the fifth argument) and has one Bound per state and a
		// single transition, go, from tpa to tpb.
		LifeCycleStart.getService().addLifeCycle(new LifeCycle("", "tplc", "", "", "tpa",
				new Bound[] { new Bound("tpa", "0", "0", "75", "30", ""), new Bound("tpb", "90", "0", "75", "30", "") },
				new TransitionVO[] { new TransitionVO("0", "tpa", "tpb", "go", new TransitionVOEvent[0]) }, "admin", 0, "admin", 0, ""));
		LifecycleClientInterfaceImpl lci = new LifecycleClientInterfaceImpl();
		// The first state is the start state given to the constructor, and the next states from
		// tpa are the to ends of its transitions, here only tpb.
		assertEquals("tpa", lci.getFirstLifeCycleStateByName("tplc"));
		assertEquals(Arrays.asList("tpb"), lci.getNextStateByLifeCycleNameAndCurrentState("tplc", "tpa"));
	}
}

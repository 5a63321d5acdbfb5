package com.taltatro.client.omd.btm.ui;

import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.TestServer;

/** Job 37: on a new database the consistency check finds nothing to repair in the built-in file type. */
public class FileDataConsistencyTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void fileTypeMatchesItsTable() throws Exception {
		assertFalse(Arrays.stream(BtmClient.getService().btmConsistencyCheck()).anyMatch(s -> s.startsWith("filedata/")));
	}
}

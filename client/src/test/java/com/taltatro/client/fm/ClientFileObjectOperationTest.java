/*
 * Round-trips a 70000-byte random file through ClientFileObjectOperation: upload to a server path,
 * download to a second local file, then compare the bytes. It then deletes the server file and
 * expects a further download to fail with code 710020.
 */
package com.taltatro.client.fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.corba.common.PLException;

import standin.TestServer;

/** A file sent to the volume service in blocks comes back with the same bytes. */
public class ClientFileObjectOperationTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void uploadThenDownloadGivesTheSameBytes() throws Exception {
		ClientFileObjectOperation op = new ClientFileObjectOperation();
		File dir = Files.createTempDirectory("fmtest").toFile();
		byte[] data = new byte[70000];
		// A fixed seed of 7 gives the same data on every run.
		new Random(7).nextBytes(data);
		File local = new File(dir, "in.bin");
		Files.write(local.toPath(), data);

		// System.nanoTime makes the stored name unique per run, so files from earlier runs do not
		// collide; the path is placed under /vol1.
		String server = "/vol1" + op.getStoreFilePath("FMTEST" + System.nanoTime(), "bin");
		assertTrue(op.uploadFile(local.getPath(), server));
		File back = new File(dir, "out.bin");
		assertTrue(op.downLoadFile(back.getPath(), server));
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));

		assertTrue(ClientFileObjectOperation.getVolumeDelegate().deleteFile(server));
		try {
			op.downLoadFile(back.getPath(), server);
			fail();
		} catch (PLException e) {
			assertEquals("710020", e.code);
		}
	}
}

/*
 * Exercises ClientBusinessObjectOperation and ClientLinkObjectOperation against two tables created
 * in setup: platformbtm_bofpart holds the system columns plus code, and platformlt_bofuses holds
 * the link columns plus qty. Each test saves fresh parts through part, then checks reads, updates
 * guarded by ts, deletion, revisions, versions, lifecycle transfer, owner change and link cleanup.
 * The tables use "create if not exists", so an existing table is kept, and the assertions go by
 * the oids just created.
 */
package com.taltatro.client.bof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.omd.lcm.TransitionVO;

import standin.TestServer;

/** Business objects and links through the program's client API, against the stand-in. */
public class ClientBusinessObjectOperationTest {
	/**
	 * Columns every business-type table carries, matching the system fields a business object
	 * exposes. All are varchar, so sequences and times are stored as text.
	 */
	static final String SYS = "oid varchar(40), revisionoid varchar(40), nameoid varchar(40), btmname varchar(100),"
			+ " islastr varchar(1), isfirstr varchar(1), islastv varchar(1), isfirstv varchar(1), creator varchar(100),"
			+ " createtime varchar(20), lastmodifier varchar(100), lastmodifytime varchar(20), revisionrule varchar(100),"
			+ " versionrule varchar(100), revisionseq varchar(10), revisionvalue varchar(100), versionseq varchar(10),"
			+ " versionvalue varchar(100), lctid varchar(100), lcstatus varchar(100), ts varchar(20), id varchar(4000),"
			+ " name varchar(4000), description varchar(4000), owner varchar(100), checkinby varchar(100),"
			+ " checkintime varchar(20), checkoutby varchar(100), checkouttime varchar(20), copyfromversion varchar(40)";
	/**
	 * Link-table columns: the audit fields plus the oid, revision oid, name oid and type name of
	 * the from (f_) and to (t_) ends.
	 */
	static final String LO = "oid varchar(40), creator varchar(100), createtime varchar(20), lastmodifier varchar(100),"
			+ " lastmodifytime varchar(20), f_oid varchar(40), f_revisionoid varchar(40), f_nameoid varchar(40),"
			+ " f_btwname varchar(100), t_oid varchar(40), t_revisionoid varchar(40), t_nameoid varchar(40),"
			+ " t_btwname varchar(100), ts varchar(20)";

	/**
	 * JUnit creates a new instance per test method, so each test gets its own operation object.
	 */
	private final ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();

	@BeforeClass
	public static void startServer() throws Exception {
		// The table names pair the platformbtm_ and platformlt_ prefixes with the names bofpart
		// and bofuses that the tests use.
		TestServer.start().getDb().update("create table if not exists platformbtm_bofpart (" + SYS + ", code varchar(4000))");
		TestServer.start().getDb().update("create table if not exists platformlt_bofuses (" + LO + ", qty varchar(4000))");
	}

	/**
	 * Creates, names and saves one bofpart, setting code without validation. It returns the saved
	 * object, whose oid the later reads use.
	 */
	private ClientBusinessObject part(String name, String code) throws PLException {
		ClientBusinessObject cbo = op.initBusinessObject("bofpart");
		cbo.setName(name);
		cbo.setAttributeValueWithNoCheck("code", code);
		return op.saveCreateBuinessObject(cbo);
	}

	@Test
	public void createReadUpdateDelete() throws Exception {
		ClientBusinessObject a = part("bolt", "B-1");
		ClientBusinessObject b = part("nut", "N-1");
		ClientBusinessObject read = op.readBusinessObjectById(a.getOid(), "bofpart");
		assertEquals("bolt", read.getName());
		// The attribute is read back by the same lower-case name it was set with.
		assertEquals("B-1", read.getAttributeValue("code"));

		read.setAttributeValueWithNoCheck("code", "B-2");
		assertTrue(op.updateBuinessObject(read));
		assertEquals("B-2", op.readBusinessObjectById(a.getOid(), "bofpart").getAttributeValue("code"));
		try {
			// a still holds the ts it was read with: the object changed since
			op.updateBuinessObject(a);
			fail();
		} catch (PLException e) {
			assertEquals("P0010SOF-00011", e.code);
		}

		assertTrue(op.deleteBuinessObject(b));
		// a deleted object reads as an empty one, as RevisionAction and EditLinkAction check
		assertEquals("", op.readBusinessObjectById(b.getOid(), "bofpart").getBusinessObject().oid);
	}

	@Test
	public void reviseVersionTransferAndOwner() throws Exception {
		ClientBusinessObject a = part("washer", "W-1");
		// A revision steps by one: "1" becomes "2", "A" becomes "B", and "Z" carries over to "AA".
		assertEquals("2", op.getNextRevision("1", 1, "").getRevisionVal());
		assertEquals("B", op.getNextRevision("A", 1, "").getRevisionVal());
		assertEquals("AA", op.getNextRevision("Z", 1, "").getRevisionVal());

		RevisionValueObject next = new RevisionValueDelegate().getNextRevisionValueObject("bofpart", a.getNameoid(), "", false, "");
		ClientBusinessObject rev = op.readBusinessObjectById(a.getOid(), "bofpart");
		// The new revision reuses the read object but replaces the first character of its oid and
		// revision id with R. The ids therefore differ from the original while the nameoid stays
		// shared.
		rev.setOid("R" + a.getOid().substring(1));
		rev.setRevisionid("R" + a.getRevisionid().substring(1));
		rev.setRevisionSeq(next.getRevisionSeq());
		rev.setRevisionValue(next.getRevisionVal());
		op.saveRevisionBuinessObject(rev);
		// Saving the revision must clear isLastR on the old one. Both revisions then come back
		// under the shared nameoid, the new one second with value "2".
		assertFalse(op.readBusinessObjectById(a.getOid(), "bofpart").getIsLastR());
		ClientBusinessObject[] last = op.getLastRevisionBusinessObject(a.getNameoid(), "bofpart");
		assertEquals(2, last.length);
		assertEquals("2", last[1].getRevisionValue());
		assertEquals("2", new VersionValueDelegate().getNextVersionValue("bofpart", a.getNameoid(), rev.getRevisionid(), 0).getVersionVal());

		TransitionVO vo = new TransitionVO();
		// The first transfer, with an empty source, must succeed. The second names Editing while
		// the object is Released and must fail with P0010SOF-00025.
		vo.source = "";
		vo.destination = "Released";
		assertTrue(op.transferBusinessObject(rev, vo));
		UserInfo u = new UserInfo();
		u.userName = "developer";
		assertTrue(BOFactoryClient.getBOFactoryService().changeBusinessObjectOwner(rev.getBusinessObject(), u));
		ClientBusinessObject after = op.readBusinessObjectById(rev.getOid(), "bofpart");
		assertEquals("Released", after.getLcStatus());
		assertEquals("developer", after.getOwner());
		vo.source = "Editing";
		try {
			op.transferBusinessObject(after, vo);
			fail();
		} catch (PLException e) {
			assertEquals("P0010SOF-00025", e.code);
		}
	}

	@Test
	public void linksAndDeletingAnEndRemovesThem() throws Exception {
		ClientBusinessObject a = part("frame", "F-1");
		ClientBusinessObject b = part("wheel", "H-1");
		ClientLinkObject clo = new ClientLinkObject();
		// The link oid is the from end's oid plus "L", so it differs for each new part.
		clo.setOid(a.getOid() + "L");
		clo.setLoName("bofuses");
		clo.setFromBO(a);
		clo.setToBO(b);
		// The attribute is set as QTY and read back as qty, so the test relies on link attribute
		// names matching without regard to case.
		clo.getLinkObject().newAttrValList = new com.taltatro.corba.omd.data.AttributeValue[] {
				new com.taltatro.corba.omd.data.AttributeValue("QTY", "2") };
		ClientLinkObjectOperation lop = new ClientLinkObjectOperation();
		assertTrue(lop.saveLinkObject(new ClientBusinessObject[] { a, b }, clo));
		ClientLinkObject[] read = lop.readLinkObjectByFromBO(a, "bofuses");
		assertEquals(1, read.length);
		assertEquals(b.getOid(), read[0].getToOid());
		assertEquals("2", read[0].getAttributeValue("qty"));

		// Deleting the to end must also remove the link, leaving none from a.
		op.deleteBuinessObject(b);
		assertEquals(0, lop.readLinkObjectByFromBO(a, "bofuses").length);
	}
}

package com.taltatro.client.log.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.common.objects.LogObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.common.RightType;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.systemConfig.log.LogManagementPanel;
import com.taltatro.client.logon.base.LogonHandler;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.log.LogType;

import standin.TestServer;

/** Log queries and retention through the program's LogManagementClientDelegate, against the stand-in. */
public class LogManagementTest {
	/** The where clause as LogManagementPanel.getSQL builds it for the grant log with a period and dates. */
	private static final String GRANT_SQL = " to_date(PLDATE) >= add_months(to_date(sysdate),-3) and  to_date(PLDATE) >= "
			+ "to_date('2000-01-01','yyyy-MM-dd')  and  trunc(PLDATE) <= to_date('2999-12-31','yyyy-MM-dd') and PLLOGTYPE in('授权')"
			+ " and PLUSER = 'rjgranter' and PLUSER !='admin' and  PLUSER !='developer'  and pluser != 'admin' ";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	/** A grant the program made shows in the grant log query, with its count. */
	@Test
	public void grantIsLoggedAndQueried() throws Exception {
		RoleRightObject r = new RoleRightObject();
		// A function right on logManagement, granted by rjgranter, should leave one grant log
		// entry.
		r.setFuncId("logManagement");
		r.setRightType(RightType.Function);
		r.setRightValue(1);
		r.setCreateTime(new Date());
		r.setModifyTime(new Date());
		new RoleRightClientDelegate(new UserEntityObject("rjgranter", "10.0.0.9")).saveRoleRight(new RoleRightObject[] { r }, "RJLOGROLE",
				"rjgranter");
		LogManagementClientDelegate del = new LogManagementClientDelegate(new UserEntityObject("admin", ""));
		LogObject[] logs = del.getLogListByContion(1, 20, GRANT_SQL);
		assertEquals(1, logs.length);
		assertEquals("rjgranter", logs[0].getUsername());
		assertTrue(logs[0].getEntityDesc().contains("日志管理"));
		assertEquals(1, del.getSumLogRows(GRANT_SQL));
	}

	/** A manual delete removes the logs before the day; the period is saved and read back; an unknown one is refused. */
	@Test
	public void periodAndDeletion() throws Exception {
		// An old log-on row is inserted straight into the table to be removed by the manual delete
		// below.
		TestServer.start().getDb().update("insert into pllog (ploid, pluser, pldate, pllogtype) values ('RJOLD', 'rjold', ?, '登录')",
				java.sql.Timestamp.valueOf("2001-06-01 10:00:00"));
		LogManagementClientDelegate del = new LogManagementClientDelegate(new UserEntityObject("admin", ""));
		assertEquals(1, del.getSumLogRows("PLUSER = 'rjold'"));
		// Removes logs dated before 2002-01-01, which includes the 2001 row.
		assertTrue(del.deleteLog("2002-01-01"));
		assertEquals(0, del.getSumLogRows("PLUSER = 'rjold'"));
		// Needs at least two periods to exist.
		String code = del.getPeriods()[1].getCode();
		assertTrue(del.savePeriod(code));
		assertEquals(Integer.parseInt(code), del.getCurPeriod(""));
		try {
			del.savePeriod("999");
			// assertTrue(false) throws an AssertionError, which is not an Exception, so the catch
			// below does not hide it.
			assertTrue(false);
		} catch (Exception expected) {
			// The refused code leaves the saved period unchanged.
			assertEquals(Integer.parseInt(code), del.getCurPeriod(""));
		}
	}

	/** The month count LogBasicConfPanel asks for before a manual delete reads as a whole number. */
	@Test
	public void monthsBeforeDeletionAreWhole() throws Exception {
		String[][] v = QTClient.getService().queryBySqlWithoutKey("SELECT FLOOR(MONTHS_BETWEEN(SYSDATE, to_date('2000-01-01','yyyy-mm-dd'))) from dual");
		// Integer.valueOf fails on a fraction such as "301.5", so the value must come back whole.
		assertTrue(Integer.valueOf(v[0][0]) > 300);
	}

	/** A failed log-on reads 登入失败 in the log list's 操作结果, with its reason in 描述. */
	@Test
	public void failedLogOnShowsItsResult() throws Exception {
		// A log-on by an unknown user writes a failed log-on entry.
		new LogonHandler().checkLogin("rjnobody", "x");
		Dialogs.logOn();
		LogManagementPanel[] p = new LogManagementPanel[1];
		Dialogs.run(() -> p[0] = new LogManagementPanel(null, LogType.Login, false));
		VCIJTablePanel<LogObject> t = Dialogs.field(p[0], "tablePanel");
		t.getThreadPoolExecutor().shutdown();
		// Waiting for the table's loader threads to end makes sure the rows have been fetched.
		t.getThreadPoolExecutor().awaitTermination(10, TimeUnit.SECONDS);
		// The empty task runs after any updates the load queued on the event thread.
		SwingUtilities.invokeAndWait(() -> {
		});
		for (VCIJTableNode<LogObject> n : t.getTableModel().getList()) {
			if ("rjnobody".equals(n.getPropertyValue("用户名"))) {
				assertEquals("登入失败", n.getPropertyValue("操作结果"));
				assertEquals("用户不存在", n.getPropertyValue(" 描述"));
				return;
			}
		}
		// Reached only if no row for rjnobody was found.
		assertTrue(false);
	}
}

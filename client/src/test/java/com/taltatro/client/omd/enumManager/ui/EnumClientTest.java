/*
 * Tests the enum service, which keeps one store and serves it in two shapes: EnumType with items,
 * and EnumItem with children. The first test writes one shape and reads back the other. The other
 * two log on through Dialogs, load a stored enum into the enum screens with updateDataAndUI(…, 2),
 * click OK, and compare the messages shown. Names start with "ten" so they do not collide with
 * other classes' data in the shared server.
 */
package com.taltatro.client.omd.enumManager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.portal.Dialogs;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

import standin.TestServer;

/** One enum store seen as EnumType{items} by the new screens and as EnumItem{children} by old code. */
public class EnumClientTest {
	@BeforeClass
	public static void startServer() throws Exception {
		// Only the server is needed. The services reach it through EnumClient.getService().
		TestServer.start();
	}

	@Test
	public void enumSavedOneWayReadsBackTheOther() throws Exception {
		EnumItem red = new EnumItem("red", "", "", "1", 0, "", new EnumChild[0], "", "");
		EnumType colour = new EnumType("", "tencolour", "Colour", "String", 50, new EnumItem[] { red }, "admin", 0, "admin", 0, "");
		assertTrue(EnumClient.getService().addEnumType(colour));
		// Reads the same enum in the old shape, where the item red comes back as a child with the
		// same name and value.
		EnumItem old = EnumClient.getService().getEmItemByName("tencolour");
		assertEquals("red", old.children[0].name);
		assertEquals("1", old.children[0].value);

		// Keeps red and adds blue with value 2. Read back as an EnumType, the enum has two items,
		// with blue second.
		old.children = new EnumChild[] { old.children[0], new EnumChild("blue", "2", "") };
		assertTrue(EnumClient.getService().modifyEmItem(old));
		EnumType back = EnumClient.getService().getEnumTypeByName("tencolour");
		assertEquals(2, back.items.length);
		assertEquals("blue", back.items[1].name);
		// The prefix "tencol" finds one enum, and isExists matches "TENCOLOUR" although the enum
		// was stored as tencolour, so the name check ignores case.
		assertEquals(1, EnumClient.getService().getEnumTypes("tencol", 0, 0).length);
		assertTrue(EnumClient.getService().isExists("TENCOLOUR"));
	}

	/** Modifying an enum that has no items on the enum screen saves it and reports success. */
	@Test
	public void enumWithoutItemsIsModified() throws Exception {
		Dialogs.logOn();
		// The item list is an empty array, not null.
		EnumType empty = new EnumType("", "tenempty", "Empty", "String", 50, new EnumItem[0], "admin", 0, "admin", 0, "");
		assertTrue(EnumClient.getService().addEnumType(empty));
		EnumType stored = EnumClient.getService().getEnumTypeByName("tenempty");
		Dialogs.messages.clear();
		Dialogs.run(() -> {
			EnumTypePanel.getInstance().updateDataAndUI(stored, 2);
			// Only the label changes, and the read-back below confirms the save took effect.
			Dialogs.text(EnumTypePanel.getInstance(), "tfLabel", "Still empty");
			Dialogs.click(EnumTypePanel.getInstance(), "btnOK");
		});
		assertEquals(Arrays.asList("修改枚举成功"), Dialogs.messages);
		assertEquals("Still empty", EnumClient.getService().getEnumTypeByName("tenempty").label);
	}

	/** An Integer enum with an item of value 0 is modified on both enum screens and reports success. */
	@Test
	public void integerEnumWithZeroItemIsModified() throws Exception {
		Dialogs.logOn();
		// An item value of "0" on an Integer enum is the case under test.
		EnumItem off = new EnumItem("off", "", "", "0", 0, "", new EnumChild[0], "", "");
		assertTrue(EnumClient.getService().addEnumType(new EnumType("", "tenzero", "Zero", "Integer", 5, new EnumItem[] { off }, "admin", 0, "admin", 0, "")));
		EnumType stored = EnumClient.getService().getEnumTypeByName("tenzero");
		EnumItem old = EnumClient.getService().getEmItemByName("tenzero");
		Dialogs.messages.clear();
		// Both panels save within one event-thread run, so the message list collects two entries
		// in order: first the EnumType panel, then the EnumItem panel.
		Dialogs.run(() -> {
			EnumTypePanel.getInstance().updateDataAndUI(stored, 2);
			Dialogs.click(EnumTypePanel.getInstance(), "btnOK");
			EnumItemPanel.getInstance().updateDataAndUI(old, 2);
			Dialogs.click(EnumItemPanel.getInstance(), "btnOK");
		});
		assertEquals(Arrays.asList("修改枚举成功", "修改枚举成功"), Dialogs.messages);
	}
}

package com.taltatro.client.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.portal.NewNewUI.actionmng.PLActionClsEditDialog;
import com.taltatro.client.portal.UI.UIContextDialog;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLUILayout;

import standin.TestServer;

/** The designers' own dialogs against the stand-in: what they save reads back, mistakes get their messages. */
public class PortalDesignerTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		Dialogs.logOn();
	}

	private static void newContext(BtmItem type, String code, String name) throws Exception {
		Dialogs.run(() -> new UIContextDialog(type, false, null), w -> {
			Dialogs.text(w, "plcode", code);
			Dialogs.text(w, "plname", name);
			Dialogs.click(w, "plisshowtab");
			Dialogs.click(w, "okButton");
			w.dispose();
		});
	}

	/** Job 51: a context of a type is created in the old designer's dialog; a second one with its code is refused. */
	@Test
	public void contextDialogSavesAndRefusesADuplicateCode() throws Exception {
		BtmItem type = new BtmItem();
		type.name = "pdt_part";
		newContext(type, "pdtCtx", "上下文一");
		PLUILayout[] saved = UITools.getService().getPLUILayoutsByRelatedType("pdt_part");
		assertEquals(1, saved.length);
		assertEquals("上下文一", saved[0].plName);
		assertEquals(1, saved[0].plIsShowTab);

		Dialogs.messages.clear();
		newContext(type, "PDTCTX", "上下文二");
		assertEquals(Arrays.asList("上下文编码或名称已经存在，请检查！"), Dialogs.messages);
		assertEquals(1, UITools.getService().getPLUILayoutsByRelatedType("pdt_part").length);
	}

	private static void newCategory(String name, String serial) throws Exception {
		Dialogs.run(() -> new PLActionClsEditDialog(null, "", 0, null, null), w -> {
			Dialogs.text(w, "nameField", name);
			Dialogs.text(w, "serialNoField", serial);
			Dialogs.click(w, "okBtn");
			w.dispose();
		});
	}

	/** Job 56: an action category is created; one with the same serial number under the same parent is refused. */
	@Test
	public void actionCategoryIsCreatedAndASerialNumberTakenIsRefused() throws Exception {
		Dialogs.messages.clear();
		newCategory("pdt分类A", "71");
		newCategory("pdt分类B", "71");
		assertEquals(Arrays.asList("分类创建成功！", "同一分类下序号不能重复！"), Dialogs.messages);
		long n = Arrays.stream(UITools.getService().getPLActionClsArray()).filter(c -> c.name.startsWith("pdt分类")).count();
		assertEquals(1, n);
		PLActionCls a = Arrays.stream(UITools.getService().getPLActionClsArray()).filter(c -> c.name.equals("pdt分类A")).findFirst().get();
		assertTrue(UITools.getService().deletePLActionClsById(a.id).startsWith("1"));
	}
}

/*
 * JUnit tests that build PortalVI records and save, update or read them through the service
 * returned by UITools.getService(). Some records carry a prm string made by UITools.getPRMText
 * from a PRM whose list holds PRMItem entries. getListInfoById reads such strings back with
 * UITools.getPRM. Each save test gives its record a fresh id from ObjectUtility.getNewObjectID36,
 * so running it again adds another record rather than overwriting one. The update and read tests
 * use fixed ids, so their outcome depends on what the server already holds.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;

public class Test {

	@org.junit.Test
	public void testSavePortalVI() {
		PortalVI obj=new PortalVI();
		obj.id=ObjectUtility.getNewObjectID36();
		obj.typeFlag=1;
		obj.typeName="btmONE";
		obj.viName="listONE";
		obj.viType=0;
		obj.prm="";
		// Starting at false means that if savePortalVI throws PLException, the exception is
		// printed and assertTrue then fails the test.
		boolean flag=false;
		try {
			flag = UITools.getService().savePortalVI(obj);
		} catch (PLException e) {
			e.printStackTrace();
		}
		Assert.assertTrue(flag);
	}
	
	@org.junit.Test
	public void testUpdatePortalVI() {
		PortalVI obj=new PortalVI();
		// A fixed id rather than a generated one, so the update targets the record stored under
		// this id.
		obj.id="40D60F4B-0E66-107C-8D97-E07FFA558304";
		obj.typeFlag=1;
		obj.typeName="fileobject";
		obj.viName="LISTFILE";
		obj.viType=0;
		obj.prm="asdggggggggggggggggggg";
		try {
			// The assertion sits inside the try, so if updatePortalVI throws PLException the
			// exception is printed and no assertion runs.
			boolean flag = UITools.getService().updatePortalVI(obj);
			Assert.assertTrue(flag);
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	@org.junit.Test
	public  void testXML() throws Throwable {
		PRM prm = new PRM();
		List<PRMItem> prmItemList = new ArrayList<PRMItem>();
		prm.setPrmItemList(prmItemList);
		
		PRMItem prmItem1 = new PRMItem();
		// This item points at another record by id. getListInfoById later reads that id from the
		// first item to load the record whose items name the columns.
		prmItem1.setItemInObj("AD3BE351-6611-098B-97F0-3D9C1347259E");
		// The out fields, key fields and query columns are comma-separated lists, here each
		// holding the same two field names.
		prmItem1.setItemOutFields("partclsf,isborrow");
		prmItem1.setItemKeyFields("partclsf,isborrow");
		prmItem1.setItemSeniorQueryCols("partclsf,isborrow");
		// One count per query column, so two entries to match the two columns above.
		prmItem1.setItemSeniorQueryColsCounts("1,1");
		prmItem1.setItemQtName("PartClsfQueryDocument");
		
		prmItemList.add(prmItem1);
		
		// Turns the PRM and its item list into the single string stored in obj.prm.
		String text = UITools.getPRMText(prm);
		PortalVI obj=new PortalVI();
		obj.id=ObjectUtility.getNewObjectID36();
		obj.typeFlag=2;
		obj.typeName="PartClsf";
		obj.viName="PartClsfList";
		obj.viType=0;
		obj.prm=text;
		boolean flag=false;
		try {
			flag = UITools.getService().savePortalVI(obj);
		} catch (PLException e) {
			e.printStackTrace();
		}
		Assert.assertTrue(flag);
	}
	
	@org.junit.Test
	public  void testSaveSheet() throws Throwable {
		PRM prm = new PRM();
		List<PRMItem> prmItemList = new ArrayList<PRMItem>();
		prm.setPrmItemList(prmItemList);
		
		PRMItem prmItem10 = new PRMItem();
		// The item goes into the list before its setters run. The list holds the same object, so
		// the values set below are present when getPRMText reads it.
		prmItemList.add(prmItem10);
		prmItem10.setItemField("partclsf");
		prmItem10.setItemName("零件种类");
		prmItem10.setItemType("select");
		
		PRMItem prmItem11 = new PRMItem();
		prmItemList.add(prmItem11);
		prmItem11.setItemField("isborrow");
		prmItem11.setItemName("装配特性");
		prmItem11.setItemType("select");
		
		// Two items, one per field, are turned into the prm text. getListInfoById matches each
		// list column to one of these items by field name to find its label.
		String text = UITools.getPRMText(prm);
		PortalVI obj=new PortalVI();
		obj.id=ObjectUtility.getNewObjectID36();
		obj.typeFlag=1;
		obj.typeName="PartClsf";
		obj.viName="PartClsfView";
		obj.viType=1;
		obj.prm=text;
		boolean flag=false;
		try {
			flag = UITools.getService().savePortalVI(obj);
		} catch (PLException e) {
			e.printStackTrace();
		}
		Assert.assertTrue(flag);
	}
	
	@org.junit.Test
	public  void testSaveReference() throws Throwable {
		PRM prm = new PRM();
		List<PRMItem> prmItemList = new ArrayList<PRMItem>();
		prm.setPrmItemList(prmItemList);
		
		PRMItem prmItem1 = new PRMItem();
		// Each field here is named with the same "t_oid." prefix; the eleven items are added in
		// order, and that order is the order of the list that getPRMText receives.
		prmItem1.setItemField("t_oid.id");
		prmItem1.setItemName("工号");
		prmItem1.setItemType("text");
		prmItemList.add(prmItem1);
		
		PRMItem prmItem2 = new PRMItem();
		
		prmItemList.add(prmItem2);
		prmItem2.setItemField("t_oid.name");
		prmItem2.setItemName("姓名");
		prmItem2.setItemType("text");
		
		PRMItem prmItem3 = new PRMItem();
		prmItemList.add(prmItem3);
		prmItem3.setItemField("t_oid.sex");
		prmItem3.setItemName("性别");
		prmItem3.setItemType("select");
		
		PRMItem prmItem4 = new PRMItem();
		prmItemList.add(prmItem4);
		prmItem4.setItemField("t_oid.age");
		prmItem4.setItemName("年龄");
		prmItem4.setItemType("text");
		
		PRMItem prmItem5 = new PRMItem();
		prmItemList.add(prmItem5);
		prmItem5.setItemField("t_oid.headship");
		prmItem5.setItemName("职务");
		prmItem5.setItemType("text");
		
		PRMItem prmItem6 = new PRMItem();
		prmItemList.add(prmItem6);
		prmItem6.setItemField("t_oid.title");
		prmItem6.setItemName("职称");
		prmItem6.setItemType("text");
		
		PRMItem prmItem7 = new PRMItem();
		prmItemList.add(prmItem7);
		prmItem7.setItemField("t_oid.description");
		prmItem7.setItemName("描述");
		prmItem7.setItemType("textarea");
		
		PRMItem prmItem8 = new PRMItem();
		prmItemList.add(prmItem8);
		prmItem8.setItemField("t_oid.innerheadship");
		prmItem8.setItemName("申请系统内职务");
		prmItem8.setItemType("text");
		
		PRMItem prmItem9 =new PRMItem();
		prmItemList.add(prmItem9);
		prmItem9.setItemField("t_oid.telephone");
		prmItem9.setItemName("联系电话");
		prmItem9.setItemType("Text");
		
		PRMItem prmItem10 =new PRMItem();
		prmItemList.add(prmItem10);
		prmItem10.setItemField("t_oid.address");
		prmItem10.setItemName("通讯地址");
		prmItem10.setItemType("Text");
		
		PRMItem prmItem11 =new PRMItem();
		prmItemList.add(prmItem11);
		prmItem11.setItemField("t_oid.postalcode");
		prmItem11.setItemName("邮政编码");
		prmItem11.setItemType("Text");
		
		String text = UITools.getPRMText(prm);
		PortalVI obj=new PortalVI();
		obj.id=ObjectUtility.getNewObjectID36();
		obj.typeFlag=2;
		obj.typeName="StaffRelation";
		obj.viName="StaffRelationForm";
		// viType is 1 here as in testSaveSheet, while the list records in testSavePortalVI and
		// testXML use 0.
		obj.viType=1;
		obj.prm=text;
		boolean flag=false;
		try {
			flag = UITools.getService().savePortalVI(obj);
		} catch (PLException e) {
			e.printStackTrace();
		}
		Assert.assertTrue(flag);
	}
	
	@org.junit.Test
	public  void testGetByTypeName() {
		try {
			// The returned array is not read, so this test passes unless something other than
			// PLException is thrown.
			UITools.getService().getPortalVIArrayByTypeName("btmONE");
		} catch (PLException e) {
			e.printStackTrace();
		}
		System.out.println( );
	}
	
	@org.junit.Test
	public void getListInfoById() {
		
		try {
			PortalVI p = UITools.getService().getPortalVIById("A68FD261-BB53-D52A-B0B4-DE2D9461A99C");//获取列表的ID;
			
			PRM prm = UITools.getPRM(p.prm);
			
			// Only the first PRM item is read. Its itemInObj holds the id of the record whose
			// items describe the columns, as testXML sets it.
			String  sheetId = prm.getPrmItemList().get(0).getItemInObj();//获取该列表对应电子表格的ID
			
			String[] column = prm.getPrmItemList().get(0).getItemOutFields().split(",");//获取列表上显示的列
			// Each column starts mapped to its own field name, so a column with no matching item
			// keeps that raw name. For example, "partclsf,isborrow" gives {partclsf=partclsf,
			// isborrow=isborrow}.
			Map<String,String> map = new HashMap<String,String>();
			for(int i=0;i<column.length;i++){
				map.put(column[i], column[i]);
			}
			
			PortalVI sheet = UITools.getService().getPortalVIById(sheetId);//获取电子表格
			PRM sheetPrm = UITools.getPRM(sheet.prm);
			// Walks every item of the column-defining record, and only fields already in the map
			// have their value replaced with the item's name. Fields the list does not show are
			// skipped.
			for(int i=0;i<sheetPrm.getPrmItemList().size();i++){
				
				String index = sheetPrm.getPrmItemList().get(i).getItemField();  //获取栏位名
				if(map.containsKey(index)){
						
					map.put(index, sheetPrm.getPrmItemList().get(i).getItemName());
				}				
			}
			
		} catch (PLException e) {
			e.printStackTrace();
		}
	
	}
	
	@org.junit.Test
	public void  getContextByTypeAndCode() throws PLException{
		
		try {
			// Asks for layouts matching a type and a code, and prints how many came back.
			PLUILayout[]  aa =UITools.getService().getPLUILayoutEntityByTypeAndCode("equipment","equipmentSelect");
			System.out.println(aa.length);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}

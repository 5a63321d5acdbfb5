/*
 * After the user confirms, passes each of seven table names with its CREATE statement to
 * BtmClient's checkTable and then truncates the same tables. It then starts one thread per kind of
 * data and waits on a latch of seven before reporting. The threads share a synchronized map in
 * which each stores a Boolean under one of the key constants declared here. The dialog turns each
 * Boolean into a success or failure line. Every DDL string defines an oid primary key, a unique
 * name, audit columns and an xmltype content column; plenumtype alone has no description column.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.corba.common.PLException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JOptionPane;

@Deprecated
public class Xml2DBActionListener implements ActionListener {

	//迁移结果的标识
	public static final String SP = "sp";
	public static final String BT = "bt";
	public static final String LT = "lt";
	public static final String LC = "lc";
	public static final String VR = "vr";
	public static final String ATT = "att";
	public static final String ENUM = "enum";
	
	/* 链接类型表 */
	public final static String LTSQL = "create table pllinktype ("
			+ "oid varchar2(64) not null,"
			+ "name varchar2(128) not null,"
			+ "label varchar2(256),"
			+ "description varchar2(256), "

			+ "ts timestamp(6),"
			+ "creator varchar2(64), "
			+ "createtime timestamp(6),"
			+ "modifier varchar2(64),"
			+ "modifytime timestamp(6),"
			
			+ "content xmltype,"

			+ "CONSTRAINT PK_linktype PRIMARY KEY (oid),"
			+ "CONSTRAINT IDX_linktype_NAME unique (NAME))";
	
	/* 业务类型表 */
	public final static String BTSQL = "create table plbtmtype ("
			+ "oid varchar2(64) not null,"
			+ "name varchar2(128) not null,"
			+ "label varchar2(256),"
			+ "description varchar2(256),"

			+ "ts timestamp(6),"
			+ "creator varchar2(64),"
			+ "createtime timestamp(6),"
			+ "modifier varchar2(64),"
			+ "modifytime timestamp(6),"
			
			+ "content xmltype,"

			+ "CONSTRAINT PK_btmtype PRIMARY KEY (oid),"
			+ "CONSTRAINT IDX_BTMTYPE_NAME unique (NAME))";

	/* 属性表 */
	public final static String ATTSQL = "create table plattribute ("
			+ "oid varchar2(64) not null,"
			+ "name varchar2(128) not null," 
			+ "label varchar2(256),"
			+ "description varchar2(256)," 
			
			+ "ts timestamp(6)," 
			+ "creator varchar2(64)," 
			+ "createtime timestamp(6)," 
			+ "modifier varchar2(64), "
			+ "modifytime timestamp(6),"
			
			+ "content xmltype,"

			+ "CONSTRAINT PK_attribute PRIMARY KEY (oid),"
			+ "CONSTRAINT IDX_attribute_NAME unique (NAME))";
	
	/* 枚举表 */
	public final static String ENUMSQL = "create table plenumtype ("
			+ "oid varchar2(64) not null,"
			+ "name varchar2(128) not null," 
			+ "label varchar2(256)," 
			
			+ "ts timestamp(6)," 
			+ "creator varchar2(64)," 
			+ "createtime timestamp(6)," 
			+ "modifier varchar2(64)," 
			+ "modifytime timestamp(6)," 

			+ "content xmltype,"

			+ "CONSTRAINT PK_enum PRIMARY KEY (oid),"
			+ "CONSTRAINT IDX_enum_NAME unique (NAME))";
	
	/* 生命周期表 */
	public final static String LCSQL = "create table pllifecycle ("
			+ "oid varchar2(64) not null,"
			+ "name varchar2(128) not null," 
			+ "label varchar2(256)," 
			+ "description varchar2(256)," 

			+ "ts timestamp(6)," 
			+ "creator varchar2(64)," 
			+ "createtime timestamp(6)," 
			+ "modifier varchar2(64)," 
			+ "modifytime timestamp(6)," 
			
			+ "content xmltype,"

			+ "CONSTRAINT PK_lifecycle PRIMARY KEY (oid),"
			+ "CONSTRAINT IDX_lifecycle_NAME unique (NAME))";
	
	/* 版本规则表 */
	public final static String VRSQL = "create table plversionrule ("
			+ "oid varchar2(64) not null," 
			+ "name varchar2(128) not null," 
			+ "label varchar2(256)," 
			+ "description varchar2(256)," 

			+ "ts timestamp(6)," 
			+ "creator varchar2(64)," 
			+ "createtime timestamp(6)," 
			+ "modifier varchar2(64)," 
			+ "modifytime timestamp(6)," 
		
			+ "content xmltype,"

			+ "CONSTRAINT PK_versionrule PRIMARY KEY (oid),"
			+ "CONSTRAINT IDX_versionrule_NAME unique (NAME))";
	
	/* 状态池表 */
	public final static String SPSQL = "create table plstatepool ("
			+ "oid varchar2(64) not null," 
			+ "name varchar2(128) not null," 
			+ "label varchar2(256)," 
			+ "description varchar2(256)," 

			+ "ts timestamp(6)," 
			+ "creator varchar2(64)," 
			+ "createtime timestamp(6)," 
			+ "modifier varchar2(64)," 
			+ "modifytime timestamp(6)," 
		
			+ "content xmltype,"
			
			+ "CONSTRAINT PK_statepool PRIMARY KEY (oid),"
			+ "CONSTRAINT IDX_statepool_NAME unique (NAME))";
	
	/**
	 * Everything here runs on the thread that delivers the event: the confirm dialog, the service
	 * calls and the wait on the latch all block it until the seven workers count down.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		//提示是否要执行
		if (JOptionPane.showConfirmDialog(null, "迁移将覆盖原有数据", "迁移将覆盖原有数据", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		//检查是否有表，没表就建表,有表的清空表内数据准备导入
		try {
			// All seven checks run before any truncate. A PLException from any call ends this
			// block, skipping every later check and truncate, and execution still goes on to start
			// the workers.
			BtmClient.getService().checkTable("pllinktype", LTSQL);
			BtmClient.getService().checkTable("plbtmtype", BTSQL);
			BtmClient.getService().checkTable("plattribute", ATTSQL);
			BtmClient.getService().checkTable("plenumtype", ENUMSQL);
			BtmClient.getService().checkTable("pllifecycle", LCSQL);
			BtmClient.getService().checkTable("plversionrule", VRSQL);
			BtmClient.getService().checkTable("plstatepool", SPSQL);
			
			// Each table truncated here was passed to checkTable above, provided no earlier call
			// threw.
			BtmClient.getService().truncateTable("pllinktype");
			BtmClient.getService().truncateTable("plbtmtype");
			BtmClient.getService().truncateTable("pllifecycle");
			BtmClient.getService().truncateTable("plstatepool");
			BtmClient.getService().truncateTable("plversionrule");
			BtmClient.getService().truncateTable("plattribute");
			BtmClient.getService().truncateTable("plenumtype");
		} catch (PLException e2) {
			e2.printStackTrace();
		}
		
		// This is a synchronized map because it is written from seven threads at once; each thread writes
		// its own key.
		Map<String, Boolean> rs = Collections.synchronizedMap(new HashMap<String, Boolean>());
		//获取当前用户名称
		String userName = ClientSessionUtility.getCurUserName();
		// The latch count must equal the number of threads started below. Each runnable counts
		// down once, so a mismatch would either release the wait early or leave it waiting
		// forever.
		CountDownLatch countDown = new CountDownLatch(7);
		
		// Every runnable receives the same user name, map and latch. Start order does not change
		// the result, since each runnable writes a different key.
		new Thread(new Xml2DBRunnableSP(userName, rs, countDown)).start();
		new Thread(new Xml2DBRunnableVR(userName, rs, countDown)).start();
		new Thread(new Xml2DBRunnableLC(userName, rs, countDown)).start();
		new Thread(new Xml2DBRunnableEnum(userName, rs, countDown)).start();
		new Thread(new Xml2DBRunnableAtt(userName, rs, countDown)).start();
		new Thread(new Xml2DBRunnableBtm(userName, rs, countDown)).start();
		new Thread(new Xml2DBRunnableLT(userName, rs, countDown)).start();
		
		try {
			// await returns only after all seven countDown calls. Because countDown happens-before
			// that return, every put made before a countDown is visible in the reads below.
			countDown.await();
			
			// Each flag comes from the key one runnable wrote; for example, SP comes from
			// Xml2DBRunnableSP.
			Boolean spFlag = rs.get(SP); 
			Boolean btFlag = rs.get(BT); 
			Boolean ltFlag = rs.get(LT); 
			Boolean lcFlag = rs.get(LC); 
			Boolean vrFlag = rs.get(VR); 
			Boolean attFlag = rs.get(ATT); 
			Boolean eFlag = rs.get(ENUM); 
			
			// The report lists the seven kinds in a fixed order, one line each, regardless of the
			// order in which the threads finished.
			StringBuilder stb = new StringBuilder();
			stb.append("业务类型:" + (btFlag ? "成功" : "失败") + "\n");
			stb.append("链接类型:" + (ltFlag ? "成功" : "失败") + "\n");
			stb.append("属性池:" + (attFlag ? "成功" : "失败") + "\n");
			stb.append("枚举:" + (eFlag ? "成功" : "失败") + "\n");
			stb.append("状态池:" + (spFlag ? "成功" : "失败") + "\n");
			stb.append("生命周期:" + (lcFlag ? "成功" : "失败") + "\n");
			stb.append("版本规则:" + (vrFlag ? "成功" : "失败") + "\n");
			
			// The message appears only after the latch opens, so it covers all seven kinds
			// together.
			JOptionPane.showMessageDialog(null,stb.toString(),"迁移结果",JOptionPane.INFORMATION_MESSAGE);
			
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
	}

}

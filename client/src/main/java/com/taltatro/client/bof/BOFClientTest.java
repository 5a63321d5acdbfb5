/*
 * Exercises the client business-object operations by calling them on records picked out by fixed
 * oids and type names: reading, revising, cloning, creating with and without links, a combined
 * create/update/delete call, updating, deleting, check-in and check-out, state transfer, owner
 * change and batch revision. Most tests print results or assert the boolean an operation returns,
 * and the operation calls run after setUp has placed a user entity in LogonApplication. Two
 * helpers support file-based batch work: getAllFileNames fills two index-aligned lists from a
 * directory tree. One test turns those lists into photograph objects, and another passes them to
 * scale to write fixed-size thumbnails into a parallel folder.
 */
package com.taltatro.client.bof;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.InvocationInfo;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.lcm.TransitionVO;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import junit.framework.Assert;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * @description 业务对象基本操作相关单元测试项
 * 
 */
public class BOFClientTest {

	/*
	为单元测试运行做准备工作
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	/*
	单元测试运行后的善后工作
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	/*
	每次运行单元测试都要运行的准备工作
	 */
	@Before
	public void setUp() throws Exception {
		// Runs before each test, so each test starts with a user entity whose user name is "1" in
		// the static LogonApplication field, which is shared by every test in the run.
		UserEntityObject ueo = new UserEntityObject();
		ueo.setUserName("1");
		LogonApplication.userEntityObject = ueo;
		// The token is written onto the InvocationInfo returned by initInvocationInfo; nothing
		// here keeps that object.
		InvocationInfo info = ClientSessionUtility.initInvocationInfo();
		info.token = "tester";
	}

	/*
	每个单元测试运行后的善后工作
	 */
	@After
	public void tearDown() throws Exception {
	}

	/**
	 * JUnit 4 creates a new instance of the test class for each test method, so each test gets its
	 * own operation object and no state carries over through this field.
	 */
	ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();

	/**
	 * 测试读取业务对象并按关系类型版本化
	 */
	@Test
	public void testSelect() throws PLException
	{
		try
		{
			// Reads a "folder" object and revises it while passing the link type name "EBOM"; a
			// PLException is reduced to its code on the console instead of failing the test.
			ClientBusinessObject ccbo = operation.readBusinessObjectById("023028CC-E08F-81A0-CF93-600A67FE0A80","folder");
			System.out.println(ccbo.getRevisionRule());
			String[] links = new String[1];
			links[0] = "EBOM";
			// Only the link type names are passed here, while testInitBO passes an empty
			// ClientLinkObject array, so both argument forms get exercised.
			ClientBusinessObject rcbo = operation.revisionBusinessObject(ccbo, links, true, true, true, false);
			System.out.println(rcbo.getLcStatus());
		}catch (PLException e){
			System.out.println(e.code);
		}
	}

	/**
	 * 测试读取最新版本的业务对象
	 */
	@Test
	public void testSelectLastRevObj() throws PLException
	{
		try
		{
			// Returns an array, so the printed length is the number of objects the call found for
			// this oid and type.
			ClientBusinessObject[] ccbo = operation.getLastRevisionBusinessObject("CF425923-1B0C-4F98-4FB7-5E707C59AA14","part");
			System.out.println(ccbo.length);
		}catch (PLException e){
			e.printStackTrace();
		}
	}

	/**
	 * 测试克隆业务对象
	 */
	@Test
	public void testClone() throws PLException
	{
		try
		{
			ClientBusinessObject cbo = operation.readBusinessObjectById("30430FAE-370E-935A-4143-A25CEB264B61","part");
			ClientBusinessObject cbo2 = operation.cloneBusinessObject(cbo);
			System.out.println(cbo2.getLcStatus());
		}catch (PLException e){
			System.out.println(e.code);
		}
	}

	/**
	 * 测试版本化后属性code的取值
	 */
	@Test
	public void testInitBO()
	{
		try
		{
			ClientBusinessObject saveCbo = operation.readBusinessObjectById("BA8686B0-2B55-A9B8-D97C-0279A853CBB2","part");
			// The "code" value is printed before and after revising so the two values can be
			// compared by eye; nothing is asserted.
			System.out.println(saveCbo.getAttributeValue("code"));
			ClientBusinessObject revisonObj = operation.revisionBusinessObject(saveCbo, new ClientLinkObject[0], true, true, true, false);
			System.out.println(revisonObj.getAttributeValue("code"));
		}catch (PLException e){
			System.out.println(e.code);
		}
	}

	/**
	 * 测试版本化业务对象
	 */
	@Test
	public void testRevisionBO()
	{
		try
		{
			ClientBusinessObject cbo = operation.readBusinessObjectById("F41298E3-CA0D-CD9C-EE58-84EA7E7730DB","datamodule");
			// The returned revision is discarded, and the flags printed next come from the object
			// that was read.
			operation.revisionBusinessObject(cbo, new ClientLinkObject[0], false, true, false, false);
			System.out.println(cbo.getIsFirstR()+" "+cbo.getIsLastR());
		}catch (PLException e){
			e.printStackTrace();
		}
	}

	/**
	 * 测试创建业务对象并安全保存功能
	 * 1.构造ClientBusinessObject对象
	 * 2.调用saveCreateBuinessObject方法
	 */
	@Test
	public void testCreatObject()
	{
		try
		{
			ClientBusinessObject cbo = operation.createBusinessObject("photograph");
			cbo.setName("test-006");
			cbo.setAttributeValue("filepath", "http://192.168.0.31:8080/PlatformBS2.0/abc-6.jpg");

			// Creation happens in two steps: createBusinessObject builds an unsaved object and
			// saveCreateBuinessObject persists it.
			ClientBusinessObject ccbo = operation.saveCreateBuinessObject(cbo);
			System.out.println(ccbo);
		}
		catch (PLException e)
		{
			VciException ex = new VciException(e.code, e.messages);
			// messages[1] needs the exception to carry at least two messages.
			System.out.println(e.messages[1]);
			e.printStackTrace();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 批量创建业务对象并安全保存功能
	 * 1.构造ClientBusinessObject对象
	 * 2.调用saveCreateBuinessObject方法
	 */
	@Test
	public void testBatchCreateFileObject()
	{
		try
		{
			// fileName is the upload root, and each file path below has this prefix cut off to
			// make a relative path; sfileName limits the walk to the Photo subtree.
			String fileName = "D:\\apache-tomcat-7.0.42\\wtpwebapps\\PlatformBS2.0\\upload\\";
			String sfileName = "D:\\apache-tomcat-7.0.42\\wtpwebapps\\PlatformBS2.0\\upload\\Photo\\";
			List<String> pathlist = new ArrayList<String>();
			List<String> namelist = new ArrayList<String>();
			getAllFileNames(sfileName,pathlist,namelist);

			for(int i = 0;i <pathlist.size();i++) {
				ClientBusinessObject cbo = operation.createBusinessObject("photograph");
				// The object name is the file name without its last extension, e.g. "a.b.jpg"
				// gives "a.b"; a name with no dot makes substring throw, and the Throwable catch
				// then stops the loop for all remaining files.
				cbo.setName(namelist.get(i).substring(0,namelist.get(i).lastIndexOf(".")));
				// Cutting the root prefix and turning backslashes into slashes maps
				// ROOT\Photo\x\a.jpg to "Photo/x/a.jpg". The next line stores "tPhoto/x/a.jpg",
				// which matches the folder that testBatchScaleFileObject writes to.
				String cfilePath = pathlist.get(i).substring(fileName.length()).replace("\\", "/");
				cbo.setAttributeValue("filepath", cfilePath);
				cbo.setAttributeValue("tfilepath", "t"+cfilePath);
				operation.saveCreateBuinessObject(cbo);
				System.out.println(pathlist.get(i).substring(fileName.length()) +" - "+ namelist.get(i).substring(0,namelist.get(i).lastIndexOf(".")));
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree depth first and appends each plain file's absolute path and bare name at the
	 * same index of the two lists, so pathlist.get(i) and nameList.get(i) describe one file.
	 * listFiles returns null for a path that is not a readable directory, and the loop then throws
	 * NullPointerException.
	 */
	private void getAllFileNames(String fileName, List<String> pathlist, List<String> nameList)
	{
		File file = new File(fileName);
		for(File f : file.listFiles()){
			if(f.isDirectory()){
				getAllFileNames(f.getAbsolutePath(),pathlist,nameList);
			}else{
				pathlist.add(f.getAbsolutePath());
				nameList.add(f.getName());
			}
		}
	}

	/**
	 * 批量读取指定路径图片生成缩略图
	 * 1.读取路径下文件（包括子文件夹）
	 * 2.构造生成图片，生成缩略图并保存
	 */
	@Test
	public void testBatchScaleFileObject()
	{
		try
		{
			String fileName = "D:\\apache-tomcat-7.0.42\\wtpwebapps\\PlatformBS2.0\\upload\\";
			List<String> pathlist = new ArrayList<String>();
			List<String> namelist = new ArrayList<String>();
			getAllFileNames(fileName,pathlist,namelist);

			for(int i = 0;i <pathlist.size();i++) {
				// String.replace changes every occurrence of "Photo" in the absolute path, not
				// only the folder name; for ROOT\Photo\x\a.jpg the target becomes
				// ROOT\tPhoto\x\a.jpg.
				String cPath = pathlist.get(i).replace("Photo","tPhoto");
				// Cutting the file name off the end leaves the target folder with its trailing
				// separator, and mkdirs creates any missing parent folders so the write in scale
				// has a place to land.
				String cfolderPath = cPath.substring(0,cPath.length()-namelist.get(i).length());
				File cfolder = new File(cfolderPath);
				if(!cfolder.exists()){
					cfolder.mkdirs();
				}
				// The extension after the last dot is passed to ImageIO as the output format name,
				// e.g. "jpg" for a.jpg.
				String format = namelist.get(i).substring(namelist.get(i).lastIndexOf(".")+1);
				scale(pathlist.get(i),cPath,format);
				System.out.println(pathlist.get(i).substring(fileName.length()+1) +" - "+ namelist.get(i).substring(0,namelist.get(i).lastIndexOf(".")));
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * Always writes a 440 by 600 RGB image whatever the source size, so sources with another
	 * aspect ratio come out stretched. An IOException is printed here and does not reach the
	 * caller, so one bad file does not end the batch loop.
	 */
	private void scale(String srcImageFile, String result, String format) {
		try {
			// ImageIO.read returns null when no reader recognises the file, and the next line then
			// throws NullPointerException.
			BufferedImage src = ImageIO.read(new File(srcImageFile)); // 读入文件
			int width = src.getWidth(); // 得到源图宽
			int height = src.getHeight(); // 得到源图长
			width = 440;
			height = 600;
			Image image = src.getScaledInstance(width, height,
					Image.SCALE_DEFAULT);
			// TYPE_INT_RGB has no alpha channel, so transparency in the source is lost when it is
			// drawn in.
			BufferedImage tag = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_RGB);
			Graphics g = tag.getGraphics();
			g.drawImage(image, 0, 0, null); // 绘制缩小后的图
			g.dispose();
			// ImageIO.write returns false without throwing when it has no writer for the format,
			// and that result is ignored here.
			ImageIO.write(tag,  format, new File(result));// 输出到文件流
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Empty body, so this test passes whenever it runs.
	 */
	@Test
	public void testQuery()
	{
		
	}


	/**
	 * 批量保存关系4000个测试
	 */
	@Test
	public void testBatchCreateObjWithLink()
	{
		try {
			ClientLinkObjectOperation cloperation = new ClientLinkObjectOperation();

			// Workitems fill indexes 0 to 3999 and parts fill 4000 to 7999, so link i joins
			// cbos[i] to cbos[4000+i]; e.g. i = 5 links cbos[5] to cbos[4005].
			ClientBusinessObject[] cbos = new ClientBusinessObject[8000];
			ClientLinkObject[] los = new ClientLinkObject[4000];

			ClientBusinessObject workitem = operation.createBusinessObject("workitem");
			BizType workItemType = null;
			AttributeDef[] workItemItems = BtmProvider.getInstance().getBtAbItems("workitem");

			ClientBusinessObject part = operation.createBusinessObject("part");
			BizType partType = null;
			AttributeDef[] partItems = BtmProvider.getInstance().getBtAbItems("part");

			long start = System.currentTimeMillis();
			System.out.println("start time: "+start);
			for(int i=0;i<4000;i++){

				// Each object is a clone of one template, using the attribute definitions fetched
				// once before the loop rather than once per clone.
				cbos[i] = operation.cloneBusinessObject(workitem, workItemType, workItemItems, true, "1");

				cbos[4000+i] = operation.cloneBusinessObject(part, partType, partItems, true, "1");

				los[i] = cloperation.createLinkObject("input");
				los[i].setFromBO(cbos[i]);
				los[i].setToBO(cbos[4000+i]);

			}

			// This first interval times only building the 8000 objects and 4000 links in memory,
			// although it is printed as "save time".
			long end = System.currentTimeMillis();
			System.out.println("end time: "+end);
			long duration = end-start;
			System.out.println("save time is: "+ duration);

			start = System.currentTimeMillis();
			System.out.println("start time: "+start);
			// Objects are saved in one batch with no links, then the links are saved in a second
			// batch that refers to the objects just saved; each phase is timed on its own.
			operation.batchSaveCreateBuinessObject(cbos, new ClientLinkObject[0]);
			end = System.currentTimeMillis();
			System.out.println("end time: "+end);
			duration = end-start;
			System.out.println("save time is: "+ duration);

			start = System.currentTimeMillis();
			System.out.println("start time: "+start);
			operation.batchSaveCreateBuinessObject(new ClientBusinessObject[0], los);
			end = System.currentTimeMillis();
			System.out.println("end time: "+end);
			duration = end-start;
			System.out.println("save time is: "+ duration);
		}catch (PLException e){
			e.printStackTrace();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *创建带有关系的业务对象
	 */
	@Test
	public void testCreatObjectWithLink()
	{
		try
		{
			// Both part objects and the EBOM link between them are sent in a single batch call, so
			// the link's endpoints are objects not yet saved on their own.
			ClientBusinessObject[] bos = new ClientBusinessObject[2];
			ClientBusinessObject bo1 = operation.createBusinessObject("part");
			bo1.setAttributeValue("id","lzm-009",true);
			bos[0] = bo1;

			ClientBusinessObject bo2 = operation.createBusinessObject("part");
			bo2.setAttributeValue("id","lzm-010",true);
			bos[1] = bo2;

			List<ClientLinkObject> linkList = new ArrayList<ClientLinkObject>();
			ClientLinkObjectOperation coperation = new ClientLinkObjectOperation();
			ClientLinkObject lo = coperation.createLinkObject("EBOM");
			lo.setFromBO(bo1);
			lo.setToBO(bo2);
			linkList.add(lo);

			operation.batchSaveCreateBuinessObject(bos, linkList.toArray(new ClientLinkObject[0]));
		}catch (PLException e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds all six argument arrays first and then sends them in one batchCUDBOLO call: two new
	 * parts with one new EBOM link, two renamed parts, one link with a changed sequence, and two
	 * parts and one link to delete.
	 */
	@Test
	public void testCUDObject()
	{
		try
		{
			ClientBusinessObject[] bos = new ClientBusinessObject[2];
			ClientBusinessObject bo1 = operation.createBusinessObject("part");
			bo1.setAttributeValue("id","lzm-005",true);
			bos[0] = bo1;

			ClientBusinessObject bo2 = operation.createBusinessObject("part");
			bo2.setAttributeValue("id","lzm-006",true);
			bos[1] = bo2;

			List<ClientLinkObject> linkList = new ArrayList<ClientLinkObject>();
			ClientLinkObjectOperation coperation = new ClientLinkObjectOperation();
			ClientLinkObject lo = coperation.createLinkObject("EBOM");
			lo.setFromBO(bo1);
			lo.setToBO(bo2);
			linkList.add(lo);

			ClientBusinessObject ucbo1 = operation.readBusinessObjectById("6B7D84EC-244F-C769-CCCC-2C2C79B7D028","part");
			ucbo1.setAttributeValue("name","lzm-002");
			ClientBusinessObject ucbo2 = operation.readBusinessObjectById("54990B02-1B01-1D04-9C85-EF8A14612230","part");
			ucbo2.setAttributeValue("name","lzm-003");
			ClientBusinessObject[] updatecbos = new ClientBusinessObject[2];
			updatecbos[0] = ucbo1;
			updatecbos[1] = ucbo2;

			ClientLinkObject ulo = coperation.readLinkObjectById("F3A2C786-895A-5707-FE7E-D64D190EEA98","EBOM");
			ulo.setAttributeValue("sequence","3");
			ClientLinkObject[] ulos = new ClientLinkObject[1];
			ulos[0] = ulo;

			ClientBusinessObject dcbo1 = operation.readBusinessObjectById("FB5D19BA-B521-6951-C6F8-B25A10730489","part");
			ClientBusinessObject dcbo2 = operation.readBusinessObjectById("5F667F84-B8B3-9B01-7775-3D4AF920CB9C","part");
			ClientBusinessObject[] dpdatecbos = new ClientBusinessObject[2];
			dpdatecbos[0] = dcbo1;
			dpdatecbos[1] = dcbo2;

			ClientLinkObject dlo = coperation.readLinkObjectById("CB442ECE-B832-E67C-C9BC-EFBC8932FAA4","EBOM");
			ClientLinkObject[] dlos = new ClientLinkObject[1];
			dlos[0] = dlo;

			operation.batchCUDBOLO(bos, linkList.toArray(new ClientLinkObject[0]), updatecbos, ulos, dpdatecbos, dlos);
		}catch (PLException e){
			e.printStackTrace();
		}
	}



	/**
	 * 测试更新业务对象功能：
	 * 1.调用readBusinessObjectById方法读取testclob业务对象
	 * 2.把文件内容写入testclob属性后调用updateBuinessObject更新
	 */
	@Test
	public void testUpdateBO()
	{
		boolean rs = false;
		try {
			ClientBusinessObject cbo = operation.readBusinessObjectById("C433B01F-F878-9EFE-83A0-C0C68DC398B2","testclob");
			File f = new File("C:/Users/tester/Desktop/a.html");
			BufferedReader in = new BufferedReader(new FileReader(f));
			StringBuffer s = new StringBuffer();
			String ss;
			// readLine strips line terminators, so the stored text is every line of the file
			// joined without separators.
			while ((ss = in.readLine()) != null)
			{
				System.out.print(ss);
				s.append(ss);
			}
			in.close();

			// The attribute name is lower-cased before it is set, so "TESTCLOB" is stored under
			// "testclob".
			cbo.setAttributeValue("TESTCLOB".toLowerCase(),s.toString());
			rs = operation.updateBuinessObject(cbo);
			System.out.println(rs);
		}catch (PLException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// rs stays false if either exception was caught, so any failure above makes this assertion
		// fail.
		Assert.assertTrue(rs);
	}


	/**
	 * 测试通过id读取多个业务对象功能：
	 * 调用readBusinessObjectById方法按oid数组读取业务对象
	 */
	@Test
	public void testReadManyObjectById() {
		try {
			String[] oids = new String[1];
			oids[0] = "0336E18E-94BF-E892-CF43-2BBD4C9380B5";
			// This overload takes an oid array and returns one array for all of them; here the
			// array has a single oid.
			ClientBusinessObject[] cbos = operation.readBusinessObjectById(oids, "Filetest");
			System.out.println(cbos.length);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 测试删除业务对象功能；
	 * 1.先通过readBusinessObjectById读取业务对象
	 * 2.调用deleteBuinessObject方法删除该业务对象
	 */
	@Test
	public void testDeleteBO() 
	{
		boolean rs = false;
		try
		{
			ClientBusinessObject cbo = operation.readBusinessObjectById("CF58736E-152A-7EF8-73FA-AC135A536E18","ChangeClsf");
			rs = operation.deleteBuinessObject(cbo);
		}catch(PLException e){
			e.printStackTrace();
		}
		// The assertion is outside the try, so a caught PLException leaves rs false and the test
		// fails.
		Assert.assertTrue(rs);
	}
	
	/**
	 * 测试检入功能；
	 * 1.先通过readBusinessObjectById读取业务对象
	 * 2.再调用checkinBusinessObject检入该业务对象
	 */
	@Test
	public void testCheckinBO() throws PLException
	{
		ClientBusinessObject cbo = operation.readBusinessObjectById("E8E01F66-4572-1318-A136-7A6EBCD73919","part");
		
		// The boolean result is ignored, so the test fails only if a PLException propagates; the
		// assertTrue(true) below always passes.
		operation.checkinBusinessObject(cbo);
		Assert.assertTrue(true);
	}
	
	/**
	 * 测试检出功能；
	 * 1.先通过readBusinessObjectById读取业务对象
	 * 2.再调用checkoutBusinessObject检出该业务对象
	 */
	@Test
	public void testCheckoutBO() throws PLException
	{
		ClientBusinessObject cbo = operation.readBusinessObjectById("E8E01F66-4572-1318-A136-7A6EBCD73919","part");
		boolean rs = operation.checkoutBusinessObject(cbo);
		Assert.assertTrue(rs);
	}
	
	/**
	 * 测试转换状态功能；
	 * 1.先通过readBusinessObjectById读取业务对象
	 * 2.再调用transferBusinessObject转换该业务对象的状态
	 */
	@Test
	public void testTransferBO() throws PLException
	{
		ClientBusinessObject cbo = operation.readBusinessObjectById("37F926A1-C470-42D2-B17D-B8E35CBAFDF8","part");
		TransitionVO vo = new TransitionVO();
		// The transition carries an empty id plus source and destination state names, and the
		// third argument gives the target status as a separate string.
		vo.id = "";
		vo.source="Auditing";
		vo.destination ="Published";
			
		boolean rs = operation.transferBusinessObject(cbo, vo, "Released");
		Assert.assertTrue(rs);
	}
	
	/**
	 * 测试批量转换状态功能；
	 * 1.先通过readBusinessObjectById读取两个业务对象
	 * 2.再调用batchTransferBusinessObject转换其状态至Released
	 */
	@Test
	public void testBatchTransferBO() throws PLException
	{
		ClientBusinessObject[] cbos = new ClientBusinessObject[2];
		cbos[0] = operation.readBusinessObjectById("8B9C37C0-933D-4D3B-95E7-9F85E60FE1B5","part");
		cbos[1] = operation.readBusinessObjectById("1ABC8C12-7EF5-3140-CF35-D6579C603F76","part");

		// The objects, transitions and status names are parallel arrays, so entry i of each
		// applies to cbos[i].
		TransitionVO[] vos = new TransitionVO[2];
		TransitionVO vo1 = new TransitionVO();
		vo1.id = "";
		vo1.source = "Auditing";
		vo1.destination = "Released";
		TransitionVO vo2 = new TransitionVO();
		vo2.id = "";
		vo2.source = "Auditing";
		vo2.destination = "Released";
		vos[0] = vo1;
		vos[1] = vo2;

		String[] status = new String[2];
		status[0] = "Released";
		status[1] = "Released";

		boolean rs = operation.batchTransferBusinessObject(cbos, vos, status);
		Assert.assertTrue(rs);
	}
	
	/**
	 * 测试撤销检出功能；
	 * 1.先通过readBusinessObjectById读取业务对象
	 * 2.调用undoCheckOutBusinessObject撤销检出该业务对象
	 */
	@Test
	public void testUndoCheckOutBO() throws PLException
	{
		ClientBusinessObject cbo = operation.readBusinessObjectById("E5433746-04DE-D7B1-927E-9F4EF6C742D9","ChangeClsf");
		boolean rs = operation.undoCheckOutBusinessObject(cbo);
		Assert.assertTrue(rs);
	}
	
	/**
	 * 测试所有者变更功能；
	 * 1.先通过readBusinessObjectById读取业务对象
	 * 2.调用changeBusinessObjectOwner变更该业务对象的所有者
	 */
	@Test
	public void testChangeBOOwner() throws PLException
	{
		ClientBusinessObject cbo = operation.readBusinessObjectById("E5433746-04DE-D7B1-927E-9F4EF6C742D9","ChangeClsf");
		// Only the id is set on the new owner object before it is passed in.
		UserObject uo = new UserObject();
		uo.setId("tester111");
		operation.changeBusinessObjectOwner(cbo, uo);
		Assert.assertTrue(true);
	}
	
	/**
	 * 测试批量版本化功能；
	 * 调用batchRevisonBusinessObject对三个业务对象进行批量版本化
	 */
	@Test
	public void testBatchRevision()
	{
		String[] oids = new String[3];
		oids[0] = "CB832B90-F993-1C76-9886-9734A2D1E56F";
		oids[1] = "D3054ABB-B8B8-2189-3801-25AD7CCDB856";
		oids[2] = "DFA37B8B-304B-F9FA-588A-DB4BC58B20C3";
		String btmName = "Document";
		boolean rs = false;
		try
		{
			// The three oids are revised in one call under the "Document" type, with no read
			// beforehand.
			rs = operation.batchRevisonBusinessObject(oids, btmName);
		} catch (PLException e) {
			e.printStackTrace();
		}
		Assert.assertTrue(rs);
		
	}

	@Test
	public void testEnoce()
	{
		try {
			String str = "Photo\\云南之旅-张三\\张三_16.jpg";
			str = str.replace("\\","/");
			System.out.println(str);
			// Each path segment is URL-encoded on its own so the separating slashes stay literal;
			// a segment "a b" becomes "a+b", because URLEncoder writes a space as "+". The joined
			// result starts with "/".
			String[] strs = str.split("/");
			String cStr = "";
			for (int i = 0; i < strs.length; i++) {
				strs[i] = URLEncoder.encode(strs[i],"utf-8");
				System.out.println(strs[i]);
				cStr = cStr+"/"+strs[i];
			}
			System.out.println(cStr);
		}catch (UnsupportedEncodingException e){
			// Java requires every platform to support UTF-8, so this catch can only be reached if
			// the charset name passed in is changed.
			e.printStackTrace();
		}
	}
}

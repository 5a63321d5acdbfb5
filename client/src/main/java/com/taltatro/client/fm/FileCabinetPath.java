/*
 * Picks a random two-level cabinet directory of the form "/XX/NN" for new server files.
 * getFileSavePath builds one path per number in the set from RandomUtil, and
 * getRandomServerSaveFilePath returns the first of them, which getStoreFilePath uses as the prefix
 * of a stored file path.
 */
package com.taltatro.client.fm;

import com.taltatro.client.fm.util.RandomUtil;
import com.taltatro.client.fm.util.TransformUtil;
import com.taltatro.corba.common.PLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 文件应该保存到那个文件夹下面
 */
public class FileCabinetPath {

	/**
	 * 获取一个随机的服务器保存路径
	 * @return
	 * @throws PLException 
	 */
	public static String getRandomServerSaveFilePath() throws PLException  {
		// If getFileSavePath returns an empty list, get(0) throws IndexOutOfBoundsException, which
		// this catch does not convert.
		try {
			 List<String> serverFileSaveCabinetPaths =null;
			// 返回随机生成的文件夹路径
			serverFileSaveCabinetPaths = getFileSavePath();

			// 返回第一个路径
			return serverFileSaveCabinetPaths.get(0);
		} catch(PLException rme){
			throw new PLException(String.valueOf(rme.code), rme.messages);
		}
	}
	
	/**
	 * 得到一个文件保存路径，规则：/（00到FE）/（00到99）
	 * @return
	 * @throws PLException
	 */
	public static List<String> getFileSavePath() throws PLException{
		List<String> rs =null;
		rs=new ArrayList<String>();
		
		String firstPath=null;
		String secondPath=null;
		String firstPathPart=null; 
		String secondPathPart=null;
		
		//取随机数，对取出来的数字进行除留余数法后再分别进行补零
		Set<Integer> randomNums = RandomUtil.getRandom(25600, 1);
		for(Iterator<Integer> it = randomNums.iterator(); it.hasNext();){
			int randomNum = it.next();
			// The first part comes from the number modulo 255 and is left-padded with "0" when sl
			// returns one character.
			int mod255 = randomNum % 255;
			String hex255 = TransformUtil.sl(16,mod255);
			//小于16进行补零操作
			if(hex255.length() <= 1){
				firstPathPart = "0" + hex255;
			}else{
				firstPathPart = hex255;
			}
			firstPath = firstPathPart; 
			
			//小于10时进行补零操作
			int mod100 = randomNum % 100;
			if(mod100 <= 9)
				secondPathPart = "0" + mod100;
			else
				secondPathPart = "" + mod100;
			secondPath = secondPathPart;
			
			//最终结果
			String mzPath = "/" + firstPath + "/" + secondPath ;
			rs.add(mzPath);
		}
		

		
		return rs;
	}

}

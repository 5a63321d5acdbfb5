/*
 * Gives callers the business-object factory proxy from ServiceProvider; any exception is printed
 * and turned into a null return, so callers must check for null.
 */
package com.taltatro.client.bof;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.bofactory.BOFactoryServicePrx;

/**
 * @Description: 客户端业务对象工厂，负责获取业务对象工厂的远程对象
 * 
 */
public class BOFactoryClient
{
	/**
	 * 获取业务对象工厂远程对象
	 * @return 业务对象工厂远程对象，获取失败时返回null
	 */
	public static BOFactoryServicePrx getBOFactoryService()
	{
	        try {
				return ServiceProvider.getBOFService();
			} catch (Exception e) {				
					e.printStackTrace();
				return null;
			}
	}
	
}

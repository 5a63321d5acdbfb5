package com.taltatro.test.fm;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;

public class FMOperrationTest
{

	/**
	 * Stores sampleuser as the static logged-in user, then starts six threads on one shared
	 * FMOperration. Because its method is synchronized on that instance, the calls run one after
	 * another.
	 */
	public static void main(String[] args)
	{
		UserEntityObject ueo = new UserEntityObject();
		ueo.setUserName("sampleuser");
		
		LogonApplication.userEntityObject=ueo;
		FMOperration fmOperration = new FMOperration();
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
		new Thread(fmOperration).start();
		
	}



}

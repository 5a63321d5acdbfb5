/*
 * Integer codes for node change kinds, grouped by leading digit, plus the filter modes SHOW_ALL to
 * SHOW_DIFFERENT, which reuse the values 0 to 2.
 */
package com.taltatro.client.uif.engine.client.compare.dialog;

/**
 * <p>比较对话框常量类
 *
 */
public interface CompareDialogConstants {

	int NULL 					= Integer.MIN_VALUE;
	
	int NOCHANGE				= 0;
	int ADD						= 1;
	int ADDBO					= 11;
	int ADDLO					= 12;
	int MODIFY					= 2;
	int MODIFYBO				= 20;
	int MODIFYLO				= 21;
	int DELETE					= 3;
	int DELETELO				= 31;
	int ADDLOANDMODIFYBO		= 41;
	
	int SHOW_ALL 				= 0;
	int SHOW_SAME 				= 1;
	int SHOW_DIFFERENT 			= 2;
}

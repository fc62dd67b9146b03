/*
 * Result code constants: 0 for success and 2 for no data.
 */
package com.dranetra.utils;

public class ErrorCode {
	/*
	 * 
	 * 成功
	 * */
	public static final int SUCCESS=0;
	
	
	
	public static final int NO_DATA=2;
	
}

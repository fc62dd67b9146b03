/*
 * Checks a phone number against a fixed pattern and a password against a minimum length, showing a
 * toast when the password fails.
 */
package com.dranetra.utils;

public class RegisterUtil {

	 /**
	  * Requires exactly 11 digits: a 1, then 3, 5, 8 or 7, then nine more; 13800000000 passes and
	  * 12800000000 fails.
	  */
	 private static String telRegex = "[1][3587]\\d{9}";
	 
	 private static int phone_Max_Length = 11;
	 
	 private static String toast_pwd_err = "密码最少6位";
	 
	 public static boolean isPhone(String phone){
		 if(StringUtils.isNull(phone)){
			 return false;
		 }
		 return phone.matches(telRegex);
	 }
	 
	 public static boolean checkPhone(String phone){
		 return isPhone(phone) && (phone.length() == phone_Max_Length);
	 }
	 
	 /**
	  * Passes only when StringUtils.notNull accepts the string and it has at least 6 characters;
	  * otherwise the toast is shown here, so callers need not show their own.
	  */
	 public static boolean checkPwd(String pwd){
		 boolean checkpwd = false;
		 int pwdsize = 6;
		 if(StringUtils.notNull(pwd) && (pwd.length() >= pwdsize)){
			 checkpwd = true;
		 }else{
			 ToastUtil.showToast_Short(toast_pwd_err);
		 }
		 return checkpwd;
		 
	 }
	 
}

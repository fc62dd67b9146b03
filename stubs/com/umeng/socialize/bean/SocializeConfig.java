/*
 * Stand-in for the Umeng SDK (social share, com.umeng.socialize.bean.SocializeConfig). No SSO handler
 * is ever registered, so getSsoHandler answers null.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}

/*
 * Stand-in for the Umeng SDK (social share, com.umeng.socialize.sso.UMSsoHandler): a platform's
 * single-sign-on handler.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

/*
 * Empty Activity subclass, used as the host type that the share dialog and the share popup accept.
 */
package com.dranetra.camera;

import android.app.Activity;

public class ShareBaseActivity extends Activity {
}

/*
 * Stand-in for Umeng share's WeChat callback screen (not served): WeChat is not on this machine,
 * so a callback that arrives only closes the screen.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

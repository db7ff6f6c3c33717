/*
 * Gives the WeChat callback activity from the social SDK a concrete class in this package, with no
 * behavior added.
 */
package com.app.jingyingba.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}

/*
 * Shows the service terms as a static page: onCreate only inflates the layout, and the screen
 * holds no other state or logic.
 */
package com.app.jingyingba.activity;

import android.os.Bundle;

/**
 * 服务条款
 */
public class ActivityServiceArticles extends Activity_Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_articles);
	}
}

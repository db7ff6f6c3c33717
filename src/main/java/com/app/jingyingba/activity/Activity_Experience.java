/*
 * Lets the user pick one Experience from a list passed in by the caller, then hands the choice
 * back. onCreate reads the list and a preselected ID from the launching intent and builds the
 * adapter, which holds the chosen index. Taps move that index, and clickOk returns the entry at
 * that index as the result.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.jingyingba.R;
import com.app.jingyingba.adapter.ListViewAdapter_Experience;
import com.app.jingyingba.entity.Experience;
import com.app.jingyingba.util.ToastUtil;

import java.util.List;

//实战经验选择
public class Activity_Experience extends Activity_Base {

	private ListView radioButtonList;
	private ListViewAdapter_Experience adapter; // 自定义的适配器
	private List<Experience> lists;
	private String select;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience);

		Intent intent = getIntent();
		lists = (List<Experience>) intent.getSerializableExtra("experience");
		select = intent.getStringExtra("select");

		radioButtonList = (ListView) findViewById(R.id.list);
		adapter = new ListViewAdapter_Experience(this, lists,select);
		radioButtonList.setAdapter(adapter);
		radioButtonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setIndex(position);
			}
		});
		// Preselects the entry whose ID equals the select extra. If several match, the last one
		// wins; if none match, the index stays as the adapter's constructor set it.
		for (int i = 0; i < lists.size(); i++) {
			if(select.equals(lists.get(i).getID()))
			{
				adapter.setIndex(i);
			}
		}
	}

	public void clickOk(View view) {
		// A negative index means nothing is chosen. Otherwise the caller gets result code 20, with
		// the chosen Experience under the same "experience" key that carried the list in.
		if(adapter.getIndex()<0)
		{
			ToastUtil.showMessage(this, "必须选择实战经验！", "");
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, Activity_OCP.class);
			intent.putExtra("experience", lists.get(adapter.getIndex()));
			setResult(20, intent);
			finish();
		}
	}
}

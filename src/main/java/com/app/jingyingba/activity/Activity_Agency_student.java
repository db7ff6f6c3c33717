/*
 * Lists the classes of the school saved as school_title in the "user" preferences and shows their
 * total student count. onCreate builds the list with a blank header and a total footer, then
 * getData(String) asks Entity_Agency for the class list, with its reply routed to the Handler. The
 * Handler reads the reply's list array into JiG rows in the shared list field, puts a new
 * ListAdapter on the ListView and has getNumText sum the counts into the footer. Tapping a class
 * opens its detail screen with the class id and name.
 */
package com.app.jingyingba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Agency;
import com.app.jingyingba.util.JSONDecomposition;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.util.UtilJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构学生详细界面 （班级列表界面）
 */
public class Activity_Agency_student extends Activity_Base {

	ListView listView;
	List<JiG> list;
	ListAdapter adapter;
	TextView numText, sonText;

	/**
	 * The "user" preferences; supplies the token and school name for the request.
	 */
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activity__agency_student);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);

		initView();

		getData(sp.getString("school_title", ""));
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		list = new ArrayList<JiG>();

		listView = (ListView) findViewById(R.id.listview);
		// 底部解布局
		View view = LayoutInflater.from(this).inflate(
				R.layout.agency_student_di, null);
		sonText = (TextView) view.findViewById(R.id.type);
		sonText.setText("共计：");
		numText = (TextView) view.findViewById(R.id.num);
		// Header and footer are both added before any setAdapter call, which older Android
		// versions require.
		listView.addFooterView(view);
		// 上边解布局
		View HeaderView = new View(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Tool.dipToPx(this, 20));
		HeaderView.setLayoutParams(params);
		listView.addHeaderView(HeaderView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the spacer and position list.size()+1 is the footer, so only 1 to
				// list.size() are classes; tapping position 3 opens list.get(2). Both extras are
				// sent as strings.
				if (position > 0 && position <= list.size()) {
					Intent intent = new Intent(Activity_Agency_student.this,
							Activity_Sutdent_College.class);
					intent.putExtra("id", "" + list.get(position - 1).getID());
					intent.putExtra("name",
							"" + list.get(position - 1).getName());
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Fills the list with ten locally built rows, with IDs and counts 0 to 9 and names made of a
	 * fixed prefix and the index, so the footer would read 45 (0+1+…+9).
	 */
	public void getData() {

		for (int i = 0; i < 10; i++) {
			final JiG jiG = new JiG();
			jiG.setID(i + "");
			jiG.setName("星途" + i);
			jiG.setNum(i + "");
			list.add(jiG);
		}

		adapter = new ListAdapter();
		listView.setAdapter(adapter);

		// 获取总数字
		getNumText();

	}

	/**
	 * 获取班级列表
	 */
	private void getData(String schoolName) {
		showProgressBar("数据加载中...");
		Entity_Agency ea = new Entity_Agency();
		ea.AgencyList(Tool.getImei(this), sp.getString("token", ""),
				schoolName, handler);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressBar();
			switch (msg.what) {
			// app_institutions_students is the reply code for the class list sent back by Entity_Agency.AgencyList.
			case EntityHeader.app_institutions_students:
				// The callback reads the reply's list array, where each entry supplies
				// institutions_id, institutions_title and institutions_number; failedToast hands
				// back the toast text unchanged.
				UtilJSON.setJSON(Activity_Agency_student.this,
						(JSONObject) msg.obj, new JSONDecomposition() {
							@Override
							public void setDecomposition(JSONObject j) {
								for (int i = 0; i < j.getJSONArray("list")
										.size(); i++) {
									JiG jiG = new JiG();
									jiG.setID(j.getJSONArray("list")
											.getJSONObject(i)
											.getString("institutions_id"));
									jiG.setName(j.getJSONArray("list")
											.getJSONObject(i)
											.getString("institutions_title"));
									jiG.setNum(j.getJSONArray("list")
											.getJSONObject(i)
											.getString("institutions_number"));
									// Rows are appended to the list field that the adapter and
									// getNumText both read.
									list.add(jiG);
								}

								// A fresh adapter is set after parsing instead of notifying an
								// existing one; the footer total is recomputed right after.
								adapter = new ListAdapter();
								listView.setAdapter(adapter);

								// 获取总数字
								getNumText();

							}

							@Override
							public String failedToast(String reason,
									String toast) {
								return toast;
							}
						});

				break;
			default:
				break;
			}
		}

	};

	/**
	 * 获取总数字
	 */
	public void getNumText() {
		// Each num must be integer text; counts "12" and "30" give a footer of "42", and a null or
		// non-numeric count makes Integer.valueOf throw NumberFormatException.
		int sun = 0;
		for (int i = 0; i < list.size(); i++) {
			sun += Integer.valueOf(list.get(i).getNum());
		}

		numText.setText(sun + "");
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);

		}

		@Override
		public long getItemId(int position) {
			// Positions here are adapter positions, already excluding the header, so no offset is
			// applied.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHeadr viewHeadr;

			// A new row inflates the layout and stores its two TextViews in a holder tag; a
			// recycled row reuses the holder and only its text is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						Activity_Agency_student.this).inflate(
						R.layout.tou_student_college, null);

				viewHeadr = new ViewHeadr();
				viewHeadr.nameView = (TextView) convertView
						.findViewById(R.id.type);

				viewHeadr.numView = (TextView) convertView
						.findViewById(R.id.num);

				convertView.setTag(viewHeadr);
			} else {
				viewHeadr = (ViewHeadr) convertView.getTag();
			}

			viewHeadr.nameView.setText(list.get(position).getName());

			viewHeadr.numView.setText(list.get(position).getNum());

			return convertView;
		}

		class ViewHeadr {

			TextView nameView;

			TextView numView;
		}

	}

	/**
	 * One class row holding the server's id, title and count as strings; the count is parsed only
	 * when the total is summed.
	 */
	class JiG {
		String ID;
		String name;
		String num;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

	}
	
	@Override
	public void clickBack(View v){
		// Closes the page without setting a result.
		finish();
	}

}

/*
 * Lets the user choose which institution identity to act as, in one of two modes set by the
 * "class" extra. In "login" mode the entries come from the intent's "data" bundle and appear as
 * slide rows through LoginAdapter. In "setting" mode they are fetched from the server through
 * Entity_ElectJob and appear in SettingAdapter, with the current identity marked. Choosing an
 * entry sends an Entity_Select_Institutions request, and the shared handler processes both kinds
 * of reply. setJobSave copies the chosen entry into the "user" SharedPreferences. In login mode
 * this happens before the request; in setting mode it happens only after a successful reply.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_ElectJob;
import com.app.jingyingba.entity.Entity_Select_Institutions;
import com.app.jingyingba.entity.UserJob;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.PhotoUtil;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.ElectUserListView;
import com.app.jingyingba.view.ElectUserSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ActivityElectUser extends Activity_Base {
	/**
	 * Public code for callers that start this screen for a result.
	 */
	public static final int ACTIVITY_ELECT_USER = 544;
	/**
	 * Used only in setting mode; listView is used only in login mode, and the other view is
	 * hidden.
	 */
	ListView settingListView;
	/**
	 * All identity entries in order. Positions in both adapters and in itemNum index into this
	 * list.
	 */
	protected List<UserJob> list = new ArrayList<UserJob>();
	protected ElectUserListView listView;
	BaseAdapter adapter;
	SharedPreferences sp;
	/**
	 * Index of the marked identity. It is set from the fetched data, or to the clicked position
	 * just before a selection request; it stays 0 if no entry matches.
	 */
	protected int itemNum;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			closeProgressBar();
			switch (msg.what) {
			case EntityHeader.app_elect_job:
				if (msg.obj == null) {
					ToastUtil.showMessage(ActivityElectUser.this, "获取数据失败", null);
					return;
				}
				JSONObject json = (JSONObject) msg.obj;
				Log.e("YK", "切换身份得到数据：" + json.toString());
				if ("1010".equals(json.getString("status"))) {
					// Each element of "institutions" fills one UserJob with six fields, and the
					// entry is appended to list without clearing it first.
					for (int i = 0; i < json.getJSONArray("institutions").size(); i++) {
						UserJob userJob = new UserJob();
						userJob.setI_id(json.getJSONArray("institutions").getJSONObject(i).getString("institutions_id"));
						userJob.setJob(json.getJSONArray("institutions").getJSONObject(i).getString("institutions_job"));
						userJob.setLogo(json.getJSONArray("institutions").getJSONObject(i).getString("institutions_logo"));
						userJob.setUid(json.getJSONArray("institutions").getJSONObject(i).getString("user_id"));
						userJob.setRole(json.getJSONArray("institutions").getJSONObject(i).getString("role"));
						userJob.setName(json.getJSONArray("institutions").getJSONObject(i).getString("institutions_name"));
						list.add(userJob);
						// For example, if element 2's user_id equals the stored "user_id", itemNum
						// becomes 2 and row 2 shows the elect mark.
						if (userJob.getUid().equals(sp.getString("user_id", ""))) {
							itemNum = i;
						}
					}
					// The settings adapter is created only after data arrives. Message app_select_institutions in
					// setting mode calls notifyDataSetChanged on it, which assumes this reply came
					// first.
					adapter = new SettingAdapter();
					settingListView.setAdapter(adapter);
				} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
					Message message = new Message();
					message.obj = json;
					message.what = Activity_Main_new.EXITLOGIN;
					Activity_Main_new.exit.sendMessage(message);
					// Here status REPEAT also closes this screen, after forwarding to the main
					// activity.
					myExit();
				} else {
					ToastUtil.showMessage(ActivityElectUser.this, "身份切换失败", json.getString("info"));
				}
				break;
			case EntityHeader.app_select_institutions:
				if (msg.obj == null) {
					ToastUtil.showMessage(ActivityElectUser.this, "获取数据失败", null);
					break;
				}
				JSONObject jsonObject = (JSONObject) msg.obj;
				Log.e("YK", "机构选择：" + jsonObject.toString());
				if ("1010".equals(jsonObject.getString("status"))) {
					// Login mode: setJobSave already ran when the row was slid, so this step only
					// stores the login flag, opens the main screen and closes this one.
					if ("login".equals(getIntent().getStringExtra("class"))) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("login", "登陆成功");
						editor.commit();
						Intent intent = new Intent(ActivityElectUser.this, Activity_Main_new.class);
						startActivity(intent);
						finish();
					} else if ("setting".equals(getIntent().getStringExtra("class"))) {
						adapter.notifyDataSetChanged();
						setJobSave(itemNum);
						isReturn = true;
					}
				} else if (EntityHeader.REPEAT.equals(jsonObject.getString("status"))) {
					// REPEAT here shows a toast, opens the login screen and wipes every key in the
					// "user" preferences. This screen is not finished.
					SharedPreferences.Editor editor = sp.edit();
					ToastUtil.showMessage(ActivityElectUser.this, EntityHeader.REPEAT_INFO, jsonObject.getString("info"));
					Intent intent = new Intent(ActivityElectUser.this, Activity_Login.class);
					startActivity(intent);
					editor.clear();
					editor.commit();
				} else {
					ToastUtil.showMessage(ActivityElectUser.this, "身份选择失败", jsonObject.getString("info"));
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_elect_user);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		listView = (ElectUserListView) findViewById(R.id.elect_list);
		settingListView = (ListView) findViewById(R.id.my_setting_elect_list);
		if ("login".equals(getIntent().getStringExtra("class"))) {
			getJobData();
			settingListView.setVisibility(View.GONE);
			adapter = new LoginAdapter();
			listView.setAdapter(adapter);
			listView.setItemsCanFocus(true);
		} else if ("setting".equals(getIntent().getStringExtra("class"))) {
			listView.setVisibility(View.GONE);
			settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					itemNum = position;
					getElectInstitutions(position);
				}
			});
			getUserJob();
		}
	}

	public void addListData() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.user_elect_item);
		for (int i = 0; i < list.size(); i++) {
			View layout1 = LayoutInflater.from(this).inflate(R.layout.login_elect_job, null);
			ElectUserSeekBar view = (ElectUserSeekBar) layout1.findViewById(R.id.user_elect_item);
			ImageView usericon = new ImageView(this);

			view.setUserNameText(list.get(i).getName());
			view.setUserJobText(list.get(i).getJob());
			view.setImageBitmap(list.get(i).getLogo());
			// Copied into a final local so the listener keeps this row's index.
			final int num = i;
			view.setOnSlideClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setJobSave(num);
					getElectInstitutions(num);
				}
			});
			layout.addView(layout1);
		}
	}

	/**
	 * Appends ten entries whose fields are the field name plus the index; for example, i = 3 gives
	 * job "job:3" and uid "uid:3".
	 */
	public void getData() {
		for (int i = 0; i < 10; i++) {
			UserJob userJob = new UserJob();
			userJob.setI_id("iid:" + i);
			userJob.setJob("job:" + i);
			userJob.setLogo("logo:" + i);
			userJob.setUid("uid:" + i);
			userJob.setRole("role:" + i);
			userJob.setName("name:" + i);
			list.add(userJob);
		}
	}

	/**
	 * Requires the "data" bundle, which holds "size" plus six parallel string lists: id, job,
	 * logo, user_id, role and name. Entry i takes index i of each list, so every list needs at
	 * least size elements.
	 */
	public void getJobData() {
		Bundle bundle = getIntent().getBundleExtra("data");
		for (int i = 0; i < bundle.getInt("size"); i++) {
			UserJob userJob = new UserJob();
			userJob.setI_id(bundle.getStringArrayList("id").get(i));
			userJob.setJob(bundle.getStringArrayList("job").get(i));
			userJob.setLogo(bundle.getStringArrayList("logo").get(i));
			userJob.setUid(bundle.getStringArrayList("user_id").get(i));
			userJob.setRole(bundle.getStringArrayList("role").get(i));
			userJob.setName(bundle.getStringArrayList("name").get(i));
			list.add(userJob);
		}
	}

	/**
	 * Sends entry i's institution id, role and user id along with the IMEI and the stored token;
	 * the reply goes to handler.
	 */
	private void getElectInstitutions(int i) {
		showProgressBar("身份选择中");
		Entity_Select_Institutions institutions = new Entity_Select_Institutions();
		institutions.selectInstitutions(Tool.getImei(this), sp.getString("token", ""), list.get(i).getI_id(), list.get(i).getRole(), list.get(i).getUid(),
				handler);
	}

	/**
	 * Writes entry num's six fields under their preference keys, plus "logo" set to whatever
	 * PhotoUtil.saveLOGO returns for that entry. commit writes synchronously, and num must be a
	 * valid index into list.
	 */
	public void setJobSave(int num) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("institutions_id", list.get(num).getI_id());
		editor.putString("institutions_job", list.get(num).getJob());
		editor.putString("institutions_logo", list.get(num).getLogo());
		editor.putString("user_id", list.get(num).getUid());
		editor.putString("role", list.get(num).getRole());
		editor.putString("institutions_name", list.get(num).getName());
		String logourl = PhotoUtil.saveLOGO(list.get(num).getLogo(), sp);
		editor.putString("logo", logourl);
		editor.commit();
	}

	public void getUserJob() {
		showProgressBar("获取数据中...");
		Entity_ElectJob entity_electJob = new Entity_ElectJob();
		entity_electJob.userJob(sp.getString("token", ""), Tool.getImei(this), handler);
	}

	/**
	 * Holds each row's seek bar, looked up once when the row is inflated and kept as the row's
	 * tag.
	 */
	class ViewHode {
		ElectUserSeekBar view;
	}

	class LoginAdapter extends BaseAdapter {
		View seek = LayoutInflater.from(ActivityElectUser.this).inflate(R.layout.login_user_elect_job_item, null);

		public LoginAdapter() {

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for position list.size(), one past the last entry; the same guard
			// appears in the slide listener.
			if (position != list.size()) {
				return list.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHode viewHode = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityElectUser.this).inflate(R.layout.login_elect_job, null);
				viewHode = new ViewHode();
				viewHode.view = (ElectUserSeekBar) convertView.findViewById(R.id.user_elect_item);
				convertView.setTag(viewHode);
			} else {
				viewHode = (ViewHode) convertView.getTag();
			}
			if (viewHode == null) {
				Log.d("YK", "" + position);
			}
			viewHode.view.setUserNameText(list.get(position).getName());
			viewHode.view.setUserJobText(list.get(position).getJob());
			viewHode.view.setImageBitmap("http://" + list.get(position).getLogo());
			// A new listener is set on every bind, so a recycled row acts on its current position.
			viewHode.view.setOnSlideClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position != list.size())
					{
						setJobSave(position);
						getElectInstitutions(position);
					}
				}
			});
			return convertView;
		}

	}

	class SettingAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = LinearLayout.inflate(ActivityElectUser.this, R.layout.user_elect_item, null);
			} else {
				view = convertView;
			}
			TextView name = (TextView) view.findViewById(R.id.user_elect_item_name);
			name.setText(list.get(position).getName());
			TextView job = (TextView) view.findViewById(R.id.user_elect_item_job);
			job.setText(list.get(position).getJob());
			ImageView elect = (ImageView) view.findViewById(R.id.user_elect_item_elect);
			// Only the itemNum row shows the mark; INVISIBLE keeps the icon's space in other rows,
			// so they stay aligned.
			if (position == itemNum) {
				elect.setVisibility(View.VISIBLE);
			} else {
				elect.setVisibility(View.INVISIBLE);
			}
			ImageView circleImageView = (ImageView) view.findViewById(R.id.elect_user_image);
			Tool.setImageHeader(circleImageView, "http://" + list.get(position).getLogo());
			return view;
		}

	}

	/**
	 * Set once a setting-mode selection succeeds; it tells clickBack to flag the main screen for
	 * refresh.
	 */
	boolean isReturn = false;

	@Override
	public void clickBack(View view) {
		finish();
		// Sets the static Activity_Main_new.isRefresh flag only after a successful change in this
		// session.
		if (isReturn) {
			Activity_Main_new.isRefresh = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sends the back key through clickBack so the refresh flag is applied, and returns true to
		// consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickBack(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void showProgressBar(String msg) {
		// Both overrides go through MyProgressDialog.getIntance with this activity, so the
		// handler's closeProgressBar dismisses the dialog that was shown here.
		MyProgressDialog.getIntance(this).displayProgressDialog(msg);
	}

	@Override
	public void closeProgressBar() {
		MyProgressDialog.getIntance(this).dismissProgressDialog();
	}
}

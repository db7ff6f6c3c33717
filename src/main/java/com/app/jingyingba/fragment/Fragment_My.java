/*
 * Shows the signed-in user's profile summary and routes to the profile, expert-certification, home
 * page and settings screens. onCreate reads the "user" preferences and calls getUserInfo before
 * onCreateView builds the views. handleMessage then fills in the name, number, avatar and
 * certification badge, and saves the returned fields to SPreference. isAuthentication, set from
 * experts_status, decides whether the certification row opens Activity_OCP or only shows a toast.
 * onActivityResult reloads the info when those screens return certain result codes.
 */
package com.app.jingyingba.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.activity.ActivityMyUserDate;
import com.app.jingyingba.activity.Activity_HomePage;
import com.app.jingyingba.activity.Activity_Main_new;
import com.app.jingyingba.activity.Activity_OCP;
import com.app.jingyingba.activity.Activity_Setting;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_UserInfo;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.CircleImageView;

public class Fragment_My extends Fragment implements View.OnClickListener
{
	/**
	 * FRAGMENT_MY is sent as the request code, and MY is the value matched in onActivityResult, so
	 * the two must stay equal.
	 */
	public static final int FRAGMENT_MY = 5;
	public static final int MY = 5;

	protected RelativeLayout user_c;// 个人资料
	protected RelativeLayout authentication_c;// 个人认证
	protected RelativeLayout what_c;
	protected RelativeLayout setting_c;// 设置

	protected TextView user_name;// 姓名
	protected TextView user_num;// 精英号
	protected CircleImageView user_touxiang;// 头像
	/**
	 * True makes the certification row open Activity_OCP; false makes it only show the stored
	 * experts text as a toast.
	 */
	protected boolean isAuthentication = true;
	protected Intent intent;
	protected SharedPreferences sp;
	private SharedPreferences.Editor editor;
	protected ImageView OCPRight;
	protected TextView UserOCP;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// sp must be set before getUserInfo, which reads role and token from it.
		sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		getUserInfo();
	}

	public void getUserInfo()
	{
		((Activity_Main_new) getActivity()).showProgressBar("获取用户信息......");
		Entity_UserInfo entity_userInfo = new Entity_UserInfo();
		entity_userInfo.userinfo(sp.getString("role", ""), sp.getString("token", ""), Tool.getImei(getActivity()), handler);
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A reply that arrives after the fragment is detached is dropped, progress bar
			// included.
			if (getActivity() == null)
			{
				return;
			}
			((Activity_Main_new) getActivity()).closeProgressBar();
			// Only replies with what == app_userinfo are handled; any other code still closes the progress
			// bar but is otherwise ignored.
			switch (msg.what)
			{
			case EntityHeader.app_userinfo:
				if (msg.obj == null)
				{
					ToastUtil.showMessage(getActivity(), "获取数据失败", null);
					break;
				}
				JSONObject jsonObject = (JSONObject) msg.obj;
				Log.e("YK", "我的详细信息：" + jsonObject.toString());
				// The view fields are written inside this try. A reply that arrives before
				// onCreateView, or that lacks experts_status (whose equals call then runs on
				// null), throws an exception that the catch prints. In that case editor.commit is
				// skipped.
				try
				{
					if ("1010".equals(jsonObject.getString("status")))
					{
						user_name.setText(jsonObject.getString("name"));
						// Both a missing elite_id and the literal string "null" are shown as an
						// empty number.
						user_num.setText("精英号："
								+ (("null".equals(jsonObject.getString("elite_id")) || jsonObject.getString("elite_id") == null) ? "" : jsonObject.getString("elite_id")));

						// The edits are committed only at the end of the success branch, after the
						// badge is set.
						editor = SPreference.getInstance().edit();
						editor.putString("header_image", jsonObject.getString("header_image"));
						editor.putString("experts", jsonObject.getString("experts"));
						editor.putString("phone", jsonObject.getString("phone"));
						editor.putString("email", jsonObject.getString("email"));
						editor.putString("experts_status", jsonObject.getString("experts_status"));
						editor.putString("studentid", jsonObject.getString("studentid"));
						editor.putString("answer", jsonObject.getString("answer"));
						Tool.setImageHeader(user_touxiang, jsonObject.getString("header_image"));
						UserOCP.setText(jsonObject.getString("experts"));
						// "0" and any unlisted value make the badge clickable with a yellow
						// border. "1" makes it plain and not clickable. "2" only turns the text
						// green and leaves clickability unchanged.
						if (jsonObject.getString("experts_status").equals("0"))
						{
							UserOCP.setBackgroundResource(R.drawable.border_yellow);
							OCPRight.setVisibility(View.VISIBLE);
							UserOCP.setClickable(true);
							isAuthentication = true;
						}
						else if (jsonObject.getString("experts_status").equals("1"))
						{
							UserOCP.setBackgroundResource(0);
							OCPRight.setVisibility(View.GONE);
							UserOCP.setClickable(false);
							UserOCP.setPressed(false);
							isAuthentication = false;
						}
						else if (jsonObject.getString("experts_status").equals("2"))
						{
							UserOCP.setTextColor(Color.parseColor("#019f01"));
							OCPRight.setVisibility(View.GONE);
							isAuthentication = false;
						}
						else
						{
							UserOCP.setBackgroundResource(R.drawable.border_yellow);
							OCPRight.setVisibility(View.VISIBLE);
							UserOCP.setClickable(true);
							isAuthentication = true;
						}
						editor.commit();
					}
					else if (EntityHeader.REPEAT.equals(jsonObject.getString("status")))
					{
						Message message = new Message();
						message.obj = jsonObject;
						message.what = Activity_Main_new.EXITLOGIN;
						Activity_Main_new.exit.sendMessage(message);
					}
					else
					{
						ToastUtil.showMessage(getActivity(), "获取用户信息失败", jsonObject.getString("info"));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_my, null);
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		user_c = (RelativeLayout) view.findViewById(R.id.my_user);
		user_c.setOnClickListener(this);
		authentication_c = (RelativeLayout) view.findViewById(R.id.my_authentication);
		authentication_c.setOnClickListener(this);
		what_c = (RelativeLayout) view.findViewById(R.id.my_what);
		what_c.setOnClickListener(this);
		setting_c = (RelativeLayout) view.findViewById(R.id.my_setting);
		setting_c.setOnClickListener(this);
		user_name = (TextView) view.findViewById(R.id.my_user_name);
		user_num = (TextView) view.findViewById(R.id.my_user_num);
		// The cached name and avatar are shown until the server reply replaces them.
		user_name.setText(sp.getString("name", ""));
		OCPRight = (ImageView) view.findViewById(R.id.imageView_Right);
		UserOCP = (TextView) view.findViewById(R.id.textView_UserInfoOCP);
		user_touxiang = (CircleImageView) view.findViewById(R.id.my_user_touxiang);
		Tool.setImageHeader(user_touxiang, sp.getString("header_image", ""));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.my_user:
			intent = new Intent();
			intent.setClass(getActivity(), ActivityMyUserDate.class);
			startActivityForResult(intent, FRAGMENT_MY);
			break;
		case R.id.my_authentication:
			if (isAuthentication)
			{
				intent = new Intent();
				intent.setClass(getActivity(), Activity_OCP.class);
				startActivityForResult(intent, FRAGMENT_MY);
			}
			else
			{
				// Shows the experts text saved by the last successful reply.
				ToastUtil.showMessages(getActivity(), SPreference.getInstance().getString("experts", ""));
			}
			break;
		case R.id.my_what:
			intent = new Intent();
			intent.setClass(getActivity(), Activity_HomePage.class);
			startActivity(intent);
			break;
		case R.id.my_setting:
			intent = new Intent();
			intent.setClass(getActivity(), Activity_Setting.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e("YK", "我的界面刷新的信息  requestCode：" + requestCode + "  resultCode:" + resultCode);
		switch (requestCode)
		{
		// resultCode 1 reloads unless experts_id is "0", and it requires data to carry extras.
		// resultCode 5 always reloads; any other code is ignored.
		case MY:
			if (resultCode == 1)
			{
				if (!"0".equals(data.getExtras().getString("experts_id")))
				{
					getUserInfo();
				}
			}
			else if (resultCode == 5)
			{
				getUserInfo();
			}
			break;
		}
	}
}

/*
 * Composes a reply to one message and submits it to the contacts it @-mentions. The mention set
 * lives in contacts, keyed by contact ID. onCreate seeds it from a serialized map passed with the
 * "jump" extra, or from a single default_* contact, and a posted Runnable draws it into the
 * MyScrollView. The add button hands the map to Activity_MsgReplayBook; a result with code 1
 * replaces the map and redraws the items, and update, the MyScrollView.MyCallBack hook registered
 * through initCall, drops an entry. clickSend flattens the map into role:id pairs, submits them
 * through Entity_Message, and handler processes the reply.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.Contact;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Message;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.MyScrollView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Activity_MsgReplaySend extends Activity_Base implements
		MyScrollView.MyCallBack
{
	private EditText edt_replayContent;
	private Intent intent;
	/**
	 * Mention targets keyed by contact ID, so picking the same contact twice keeps one entry.
	 * Whenever a serialized map arrives, the field is reassigned to that map rather than refilled.
	 */
	public HashMap<String, Contact> contacts = new HashMap<String, Contact>();
	private MyScrollView mSrollView;
	/**
	 * Reused buffer of "role:id," pairs; every rebuild resets it with setLength(0) before
	 * appending, so pairs from an earlier pass never carry over.
	 */
	private StringBuffer ids = new StringBuffer();
	private Iterator iter;
	private Map.Entry entry;
	private String message_id;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgreplaysend);
		intent = getIntent();
		// With "jump" set, the whole mention map comes from the launching intent; without it, a
		// null or empty default_id leaves the map empty.
		if (intent.getBooleanExtra("jump", false))
		{
			contacts.clear();
			contacts = (HashMap<String, Contact>) getIntent().getExtras()
					.getSerializable("ats");
		}
		else if (intent.getStringExtra("default_id") != null
				&& !"".equals(intent.getStringExtra("default_id")))
		{
			// Builds the one preselected mention from the default_id, default_person and
			// default_role extras, stored under its own ID so the later lookup by default_id finds
			// it.
			Contact contact = new Contact();
			contact.setID(intent.getStringExtra("default_id"));
			contact.setName(intent.getStringExtra("default_person"));
			contact.setRole(intent.getStringExtra("default_role"));
			contacts.put(contact.getID(), contact);
		}
		// ID of the message being replied to; passed unchanged to msgSubmit.
		message_id = intent.getStringExtra("message_id");
		findViews();
	}

	private void findViews()
	{
		edt_replayContent = (EditText) findViewById(R.id.editText_replayContent);

		mSrollView = (MyScrollView) findViewById(R.id.mScrollView);
		mSrollView.setItemLayout(R.layout.item_msgreplaysend);
		mSrollView.tv_Add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(Activity_MsgReplaySend.this,
						Activity_MsgReplayBook.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ats", contacts);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		// Deferred to the view's message queue, so the items are added after onCreate has
		// returned; the branch mirrors the one in onCreate.
		mSrollView.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (intent.getBooleanExtra("jump", false))
				{
					mSrollView.reInit();
					iter = contacts.entrySet().iterator();
					ids.setLength(0);
					while (iter.hasNext())
					{
						Map.Entry entry = (Map.Entry) iter.next();
						Contact val = (Contact) entry.getValue();
						ids.append(val.getRole() + ":" + val.getID() + ",");
						mSrollView.addItem("@" + val.getName(), val.getID());
					}
				}
				else
				{
					// Outside the "jump" case, contacts is non-empty only when onCreate stored the
					// default contact, so the lookup by default_id finds that entry.
					if (contacts.size() > 0)
					{
						mSrollView.addItem(
								"@"
										+ contacts.get(
												intent.getStringExtra("default_id"))
										.getName(),
								intent.getStringExtra("default_id"));
					}
				}
			}
		});
		// Registers this activity as the callback that later receives update(tag).
		mSrollView.initCall(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request 0 returning result code 1 counts as a confirmed selection; any other result
		// leaves the current mentions untouched.
		if (requestCode == 0 && resultCode == 1)
		{
			contacts.clear();
			contacts = (HashMap<String, Contact>) data.getExtras()
					.getSerializable("ats");
			// Clears the drawn items first, then adds one "@name" item per contact, so the view
			// matches the new map.
			mSrollView.reInit();
			iter = contacts.entrySet().iterator();
			ids.setLength(0);
			while (iter.hasNext())
			{
				entry = (Map.Entry) iter.next();
				Contact val = (Contact) entry.getValue();
				ids.append(val.getRole() + ":" + val.getID() + ",");
				mSrollView.addItem("@" + val.getName(), val.getID());
			}
		}
	}

	public void clickSend(View view)
	{
		Log.i("YK", getClass().getName() + "  clickSend()");

		// An empty reply is refused before the mention check or any network call.
		if (edt_replayContent.getText().toString().length() == 0)
		{
			ToastUtil.showMessage(this, "请输入回复的内容", "请输入回复的内容");
		}
		else
		{
			// Rebuilds ids from the current map, so contacts removed through update are already
			// excluded.
			getIds();
			if (ids.length() > 0)
			{
				MyProgressDialog.getIntance(Activity_MsgReplaySend.this)
						.displayProgressDialog("回复内容提交中......");
				SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
				Entity_Message entity_message = new Entity_Message();
				// deleteCharAt trims the trailing comma in place, so "r1:5,r2:9," is sent as
				// "r1:5,r2:9". The buffer stays trimmed until the next getIds call.
				entity_message.msgSubmit(Tool.getImei(this),
						sp.getString("token", ""),
						sp.getString("institutions_id", ""),
						sp.getString("role", ""), message_id,
						edt_replayContent.getText().toString(),
						ids.deleteCharAt(ids.length() - 1).toString(), handler);
			}
			else
			{
				ToastUtil.showMessage(this, "没有@的对象", "没有@的对象");
			}
		}
	}

	@Override
	public void clickBack(View v)
	{
		finish();
	}

	// 获得role:id
	private void getIds()
	{
		// Pair order follows HashMap iteration, not the order in which contacts were picked.
		iter = contacts.entrySet().iterator();
		ids.setLength(0);
		while (iter.hasNext())
		{
			entry = (Map.Entry) iter.next();
			Contact val = (Contact) entry.getValue();
			ids.append(val.getRole() + ":" + val.getID() + ",");
		}
	}

	/**
	 * Receives the msgSubmit reply. The progress dialog is dismissed first whatever the outcome,
	 * and a null obj means no usable response arrived.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			MyProgressDialog.getIntance(Activity_MsgReplaySend.this)
					.dismissProgressDialog();
			if (msg.obj == null)
			{
				ToastUtil.showMessage(Activity_MsgReplaySend.this, "服务器返回失败",
						null);
			}
			else
			{
				JSONObject json = (JSONObject) msg.obj;
				// Status "1010" takes the success path: the map is emptied, an
				// "action.refreshList" broadcast is sent so listeners can reload, and the screen
				// closes.
				if ("1010".equals(json.getString("status")))
				{
					ToastUtil.showMessage(Activity_MsgReplaySend.this, "提交成功",
							json.getString("info"));
					contacts.clear();
					Intent intent = new Intent();
					intent.setAction("action.refreshList");
					sendBroadcast(intent);
					finish();
				}
				else if (EntityHeader.REPEAT.equals(json.getString("status")))
				{
					// For REPEAT, the JSON is forwarded to Activity_Main_new's static exit handler
					// as EXITLOGIN, and EXIT_APP_ACTION is broadcast from the application context.
					Message message = new Message();
					message.obj = json;
					message.what = Activity_Main_new.EXITLOGIN;
					Activity_Main_new.exit.sendMessage(message);

					Intent intent = new Intent();
					intent.setAction(Constant.EXIT_APP_ACTION);
					getApplicationContext().sendBroadcast(intent);
				}
				else if (EntityHeader.ERROR.equals(json.getString("status")))
				{
					ToastUtil.showMessage(Activity_MsgReplaySend.this,
							EntityHeader.ERROR_INFO, json.getString("info"));
				}
				else
				{
					ToastUtil.showMessage(Activity_MsgReplaySend.this, "回复失败",
							json.getString("info"));
				}
			}
		}
	};

	@Override
	public void update(String tag)
	{
		// Keeps the map in step with items removed from the scroll view; the tag is the contact ID
		// that was passed to addItem.
		contacts.remove(tag);
	}
}

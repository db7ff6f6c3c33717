/*
 * Shows one question's detail screen, with the question, its supplements, an optional follow-up
 * entry and a list of answers, all stacked as ListView headers above the answer rows. Each
 * onResume calls getData, and Entity_Mentor's reply reaches the Handler, which fills in the
 * question, supplements, add view, bottom bar and answers in that order. The answer adapter calls
 * send() back for consulting, praising or accepting an answer, and the praise and accept replies
 * change list_Answers in place. question_adopt is set by each detail reply and decides whether
 * chat is allowed, whether the add view appears and whether the answer prompt shows.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.adapter.ListViewAdapter_QuizDetail;
import com.app.jingyingba.chat.Activity_Chat;
import com.app.jingyingba.chat.UrlUtils;
import com.app.jingyingba.entity.Answer;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Mentor;
import com.app.jingyingba.entity.TI;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.TextManager;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.popup.PopuItem;
import com.app.jingyingba.view.popup.PopuJar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Activity_QuizDetail extends Activity_Base implements ListViewAdapter_QuizDetail.SendCallBack
{
	private ImageView img_Q_Photo;
	private TextView tv_Title, tv_Q_Content , tv_Q_Subtime, tv_Q_Tag;
	private ListView lv;
	private ListViewAdapter_QuizDetail lvAdapter;
	/**
	 * Only TYPE_QUIZ is read, in initAdd, where it is compared with the "type" int extra of the
	 * launching intent.
	 */
	private int TYPE_PUSH = 1, TYPE_ANSWER = 2, TYPE_QUIZ = 3;
	private Intent intent;
	private LinearLayout ll_Question;
	private RelativeLayout rl_Bottom;
	/**
	 * Holds the supplement views added to ll_Question so that a later refresh can remove them
	 * before inflating the new set.
	 */
	private List<View> supplements;
	/** 问题id*/
	private String question_id;
	/** 问题类别id*/
	private String question_type_id, reply_number, question_adopt;
	/** 头布局*/
	private View hv_Question, hv_Add, hv_NoAnswer, hv_AllAnswer;
	
	PopuJar mPopu;
	PopuItem copyItem;
	
	/**
	 * The adapter is given this same list object, so clear/add here followed by
	 * notifyDataSetChanged is enough to refresh rows, and an index here equals an adapter
	 * position.
	 */
	private List<Answer> list_Answers = new ArrayList<>();
	private Entity_Mentor entity_mentor = new Entity_Mentor();
	private SharedPreferences sp;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quizdetail);
		sp = getSharedPreferences("user", MODE_PRIVATE);

		copyItem = new PopuItem(1, "拷贝");
		mPopu = new PopuJar(Activity_QuizDetail.this);
		// The item id 1 is what the popup click listener matches as actionId to run the copy.
		mPopu.addPopuItem(copyItem);
		initView();
		WindowManager wm = getWindowManager(); 
		height = wm.getDefaultDisplay().getHeight();
		// Integer division runs first, so for a 1920 px display: 1920/62 = 30, then 30*57 = 1710,
		// a little below 57/62 of the screen.
		height = height / 62 *57;
		// Must run after initView, because it adds the question header to lv, which initView looks
		// up.
		initQuestion();
	}
	
	private void initView()
	{	
		supplements = new ArrayList<>();
		tv_Title = (TextView) findViewById(R.id.textView_Title);
		lv = (ListView) findViewById(R.id.listview);
		intent = getIntent();
		question_id = intent.getStringExtra("question_id");
		tv_Title.setText(intent.getStringExtra("questioner") + "的提问");

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// List positions 0 and 1 are the question header and the all-answers header, so
				// answers start at position 2; position 2 maps to list_Answers.get(0).
				if (position - 2 >= 0) 
				{
					Intent intent = new Intent(Activity_QuizDetail.this, Activity_Chat.class);
					intent.putExtra("question_id", question_id);
					intent.putExtra("answer_id", list_Answers.get(position - 2).getAnswer_id());
					if ("1".equals(question_adopt)) {
						intent.putExtra("can_chat", false);
					}
					else {
						intent.putExtra("can_chat", true);
					}
					startActivity(intent);
				}
			}
		});
	}

	/** 布局问题头布局*/
	private void initQuestion()
	{
		hv_Question = getLayoutInflater().inflate(R.layout.layout_question, null);
		ll_Question = (LinearLayout) hv_Question.findViewById(R.id.linearLayout_Question);
		tv_Q_Content = (TextView) hv_Question.findViewById(R.id.textView_Content);
		img_Q_Photo = (ImageView) hv_Question.findViewById(R.id.imageView_Photo);
		img_Q_Photo.setOnClickListener(listener);
		tv_Q_Subtime = (TextView) hv_Question.findViewById(R.id.textView_SubTime);
		tv_Q_Tag = (TextView) hv_Question.findViewById(R.id.textView_Tag);
		
		// Measured with unspecified specs so that getMeasuredHeight is available to initAnswers
		// when sizing the no-answer view; it is measured here, before any content is set.
		hv_Question.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		lv.addHeaderView(hv_Question);
	
		tv_Q_Content.setOnLongClickListener(new View.OnLongClickListener()
		{	
			@Override
			public boolean onLongClick(View v) 
			{
				v.setBackgroundColor(Color.parseColor("#ECECEC"));
				mPopu.show(v);
				// Remembers the long-pressed text so the copy action copies it; question and
				// supplement texts share this field.
				tv_Copy = (TextView) v;
				return true;
			}
		});

		/** 设置点击事件*/
		mPopu.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener()
		{
			@Override
			public void onItemClick(PopuJar source, int pos, int actionId) 
			{
				mPopu.getPopuItem(pos);
				//设置响应
				if (actionId == 1)
				{
					// Copies whichever TextView was long-pressed last.
					TextManager.copyText(Activity_QuizDetail.this, tv_Copy.getText().toString());
				}
			}
		});
		
		mPopu.setOnDismissListener(new PopuJar.OnDismissListener() {
			@Override
			public void onDismiss() 
			{
				
			}
		});
	}

	/** 设置问题头布局数据*/
	private void initQuestionData(String content , String subtime , String question_type , String question_type_id , String photo , String question_adopt , String reply_number)
	{
		// handleText returns the TextView, which is stored back into the field.
		tv_Q_Content = UrlUtils.handleText(tv_Q_Content, content);
		tv_Q_Subtime.setText(subtime);
		tv_Q_Tag.setText(question_type);
		this.question_type_id = question_type_id;
		this.reply_number = reply_number;
		this.question_adopt = question_adopt;
		// A null or empty photo hides the image; otherwise the URL goes into the view's tag, which
		// the enlarge listener reads.
		if (photo == null || "".equals(photo))
		{
			img_Q_Photo.setVisibility(View.GONE);
		}
		else
		{
			ImageLoader.getInstance().displayImage(photo, img_Q_Photo, options);
			img_Q_Photo.setTag(photo);
		}
	}

	/**
	 * 动态添加问题补充头布局
	 * @param array 问题补充声明
	 */
	private void initsupplement(JSONArray array)
	{
		// Each onResume refreshes the data, so supplement views from the last reply are removed
		// first; without this they would pile up on each return to the screen.
		for (int j = 0; j < supplements.size(); j++)
		{
			ll_Question.removeView(supplements.get(j));
		}
		for (int i = 0 ; i < array.size() ; i++)
		{
			JSONObject object = (JSONObject) array.get(i);
			View hv_Supplement = getLayoutInflater().inflate(R.layout.layout_question_supplement, null);
			ll_Question.addView(hv_Supplement);
			supplements.add(hv_Supplement);	
			TextView tv_Content = (TextView) hv_Supplement.findViewById(R.id.textView_Content);
			TextView tv_Num = (TextView) hv_Supplement.findViewById(R.id.textView_Num);
			// Supplements are numbered from 1 in the order the array gives them.
			tv_Num.setText("问题补充" + (i + 1));
			tv_Content = UrlUtils.handleText(tv_Content, object.getString("supplement_content"));
			tv_Content.setOnLongClickListener(new View.OnLongClickListener()
			{	
				@Override
				public boolean onLongClick(View v) 
				{
					v.setBackgroundColor(Color.parseColor("#ECECEC"));
					mPopu.show(v);
					tv_Copy = (TextView) v;
					return true;
				}
			});
		
			ImageView img_Photo = (ImageView)hv_Supplement.findViewById(R.id.imageView_Photo);
			
			// The image is shown and made tappable only when supplement_image is non-null and
			// non-empty; the tag carries the URL to the enlarge screen.
			if (object.getString("supplement_image") != null && !"".equals(object.getString("supplement_image")))
			{
				ImageLoader.getInstance().displayImage(object.getString("supplement_image"), img_Photo, options);
				img_Photo.setTag(object.getString("supplement_image"));
				img_Photo.setOnClickListener(listener);
			}
			else
				img_Photo.setVisibility(View.GONE);
		}
	}
	
	/**
	 *添加追问头布局
	 */
	private void initAdd()
	{
		// Shown only when the launch "type" extra equals TYPE_QUIZ (3) and the question is not
		// adopted. An existing view is removed and re-added so it moves to the end of ll_Question,
		// after the supplements that were just re-added.
		if (intent.getIntExtra("type", 0) == TYPE_QUIZ&&!("1".equals(question_adopt)))
		{			
			if(hv_Add!=null)
			{
				ll_Question.removeView(hv_Add);
				ll_Question.addView(hv_Add);
			}
			else
			{
				hv_Add = getLayoutInflater().inflate(R.layout.layout_question_add, null);
				ll_Question.addView(hv_Add);
			}
		}
	}
	
	/**
	 * 设置底部是否隐藏
	 * @param respondents_can_answer
	 */
	private void initBottom(String respondents_can_answer)
	{
		rl_Bottom = (RelativeLayout) findViewById(R.id.relativeLayout_Bottom);
		// Only "0" hides the bottom bar; any other value, null included, shows it.
		if ("0".equals(respondents_can_answer))
		{
			rl_Bottom.setVisibility(View.GONE);
		}
		else
		{
			rl_Bottom.setVisibility(View.VISIBLE);
		}
	}
	
	/** 布局回复*/
	private void initAnswers(JSONArray array)
	{		
			// With no answers, answers and the answer-count header from an earlier refresh are
			// dropped and a new adapter is bound to the emptied list.
			if (array.size()<=0)
			{
				list_Answers.clear();
				if (hv_AllAnswer != null)
					lv.removeHeaderView(hv_AllAnswer);
				if (hv_NoAnswer != null)
				{
					lv.removeHeaderView(hv_NoAnswer);
					// Remove-then-add keeps a single copy and moves it to the end of the headers.
					lv.addHeaderView(hv_NoAnswer);
				}
				else
				{
					hv_NoAnswer = getLayoutInflater().inflate(R.layout.layout_noanswer, null);
					// question_state "3" selects the no-reply message; any other state selects the
					// "answered but not adopted" message.
					if ("3".equals(intent.getStringExtra("question_state")))
					{
						TextView tv =  (TextView) hv_NoAnswer.findViewById(R.id.textView_Info);
						tv.setText("还没有回复，快点帮他TA吧");
					}
					else
					{
						((TextView)hv_NoAnswer.findViewById(R.id.textView_Info)).setText("已有专家回答,但还未被采纳,貌似学生对答案不满意哦。快点帮帮TA吧!");
					}
					LinearLayout ll = (LinearLayout) hv_NoAnswer.findViewById(R.id.linearlayout);
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)ll.getLayoutParams();
					// With height 1710, height/3 is 570: a question header measured at 400 gives
					// the block 1710-400 = 1310 px, while one measured at 600 gives 1710/3*2 =
					// 1140 px.
					if (hv_Question.getMeasuredHeight() <= height/3)
						linearParams.height = height - hv_Question.getMeasuredHeight();
					else
						linearParams.height = height/3*2;
					ll.setLayoutParams(linearParams);
					lv.addHeaderView(hv_NoAnswer);
				}
				// No dividers while the empty view is the only content; the answer branch sets
				// them back to 1.
				lv.setDividerHeight(0);

				// A fresh adapter is bound even when one exists, over the same emptied
				// list_Answers.
				lvAdapter = new ListViewAdapter_QuizDetail(this, list_Answers , question_adopt , this);
				lv.setAdapter(lvAdapter);
			}
			else
			{
				list_Answers.clear();
				for (int i = 0 ; i < array.size() ; i++) 
				{
					JSONObject object = (JSONObject)array.get(i);
					Answer answer = new Answer();
					answer.setRespondents_header_image(object.getString("respondents_header_image"));
					answer.setRespondents_header_name(object.getString("respondents_header_name"));
					answer.setRespondents_adopt(object.getString("respondents_adopt"));
					answer.setRespondents_time(object.getString("respondents_time"));
					answer.setAnswer_id(object.getString("answer_id"));
					answer.setRespondents_praise_number(object.getString("respondents_praise_number"));
					answer.setRespondents_praise(object.getString("respondents_praise"));
					answer.setRespondents_answer_count(object.getString("respondents_answer_count"));
					// pos is the answer's index in list_Answers, which the adapter hands back to
					// send().
					answer.setPos(i);
					
					List<TI> content = new ArrayList<>();
					JSONArray objs;
					try {
						objs = object.getJSONArray("respondents_list");
					} catch (Exception e) {
						ToastUtil.showMessage(this, "返回格式错误", null);
						// If one answer has no readable respondents_list, the whole rebuild stops
						// here. Answers parsed before it stay in the list and the adapter is told,
						// while the header changes below are skipped.
						if (lvAdapter != null)
							lvAdapter.notifyDataSetChanged();
						return;
					}
					for (int j = 0 ; j < objs.size() ; j++)
					{
						TI ti = new TI();
						ti.setContent(((JSONObject) objs.get(j)).getString("respondents_content"));
						ti.setImage(((JSONObject) objs.get(j)).getString("respondents_image"));
						content.add(ti);
					}
					answer.setContent(content);
					list_Answers.add(answer);
				}
				
				// Headers end as question then all-answers, which keeps the position-2 offset used
				// by the item click listener.
				if (hv_NoAnswer != null) 
				{
					lv.removeHeaderView(hv_NoAnswer);
				}
				if (hv_AllAnswer != null) 
				{
					lv.removeHeaderView(hv_AllAnswer);
					lv.addHeaderView(hv_AllAnswer);
				}
				else
				{
					hv_AllAnswer = getLayoutInflater().inflate(R.layout.layout_allanswer, null);
					lv.addHeaderView(hv_AllAnswer);
				}
				
				((TextView)hv_AllAnswer.findViewById(R.id.count)).setText(reply_number + "个回答");
				if ("1".equals(question_adopt))
					((TextView)hv_AllAnswer.findViewById(R.id.prompt)).setVisibility(View.INVISIBLE);

				lv.setDividerHeight(1);
				// The existing adapter already holds list_Answers, so a notify is enough; a new
				// adapter is made only on the first load with answers.
				if (lvAdapter != null) 
				{
					lvAdapter.notifyDataSetChanged();
				}
				else
				{
					lvAdapter = new ListViewAdapter_QuizDetail(this, list_Answers , question_adopt , this);
					lv.setAdapter(lvAdapter);
				}
			}
	}
	
	@Override
	protected void onResume() 
	{
		// The progress dialog is shown only while no adapter exists yet, that is before the first
		// reply; later resumes, for example returning from chat or from adding a supplement,
		// refresh without it.
		if (lvAdapter != null)
			getData();
		else
		{
			MyProgressDialog.getIntance(this).displayProgressDialog("数据获取中...");
			getData();
		}
		super.onResume();
		
		//友盟
		MobclickAgent.onPageStart("Activity_QuizDetail");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPageEnd("Activity_QuizDetail");
		MobclickAgent.onPause(this);
	}
	
	/** 获取数据*/
	private void getData()
	{
		// Token and role come from the "user" preferences and are empty strings when missing; the
		// reply arrives on handler as app_question_details.
		entity_mentor.quizDetail(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), question_id , handler);
	}
	
	public void clickTest(View view)
	{
		jumpChat();
  	}
	
	/** 跳转追问*/
	private void jumpChat()
	{
		// An empty answer_id opens the chat for the question itself rather than for one answer.
		Intent intent = new Intent();
		intent.putExtra("question_id", question_id);
		intent.putExtra("answer_id", "");
		if ("1".equals(question_adopt)) {
			intent.putExtra("can_chat", false);
		}
		else {
			intent.putExtra("can_chat", true);
		}
		intent.setClass(Activity_QuizDetail.this, Activity_Chat.class);
		startActivity(intent);
	}
	
	/** 点击添加*/
	public void clickAdd(View view)
	{
		// Opens Activity_Quiz to add a supplement to this question, passing its tag name and id.
		Intent intent = new Intent();
		intent.putExtra("type", "提交");
		intent.putExtra("tag", tv_Q_Tag.getText().toString());
		intent.putExtra("tag_id", question_type_id);
		intent.putExtra("question_id", question_id);
		intent.setClass(Activity_QuizDetail.this, Activity_Quiz.class);
		startActivity(intent);
	}
	
	public void clickChat(View view)
	{
		jumpChat();
	}

	private TextView tv_Copy;
	
	/** 回调监听*/
	@Override
	public void send(String type , int pos)
	{
		// Types: "consulting" opens chat for the answer, "support" praises it, "accept" adopts it;
		// any other type is ignored.
		if ("consulting".equals(type))
		{
			Intent intent = new Intent();
			intent.putExtra("question_id", question_id);
			intent.putExtra("answer_id", list_Answers.get(pos).getAnswer_id());
			if ("1".equals(question_adopt)) {
				intent.putExtra("can_chat", false);
			}
			else {
				intent.putExtra("can_chat", true);
			}
			intent.setClass(Activity_QuizDetail.this, Activity_Chat.class);
			startActivity(intent);
		}
		else if ("support".equals(type))
		{
			MyProgressDialog.getIntance(this).displayProgressDialog("点赞中...");
			// The reply handler indexes list_Answers by msg.arg2, so pos is expected back in that
			// field.
			entity_mentor.support(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), question_id , list_Answers.get(pos).getAnswer_id() , pos , handler);	
		}
		else if("accept".equals(type))
		{
			MyProgressDialog.getIntance(this).displayProgressDialog("采纳中...");
			entity_mentor.accept(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), question_id , list_Answers.get(pos).getAnswer_id() , pos , handler);
		}
	}
	
	/** 图片放大回调*/
	View.OnClickListener listener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{	
			Intent intent = new Intent();
			intent.setClass(Activity_QuizDetail.this, Activity_ScaleImage.class);
			// The tag holds an image URL; concatenation with "" turns a missing tag into the text
			// "null".
			intent.putExtra("path", v.getTag() + "");
			startActivity(intent);
		}
	};

	/** handler异步机制*/
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Dismissed for every reply, whether or not a dialog is showing.
			MyProgressDialog.getIntance(Activity_QuizDetail.this).dismissProgressDialog();
			switch (msg.what)
			{
				// 问题详情
				case EntityHeader.app_question_details:
				{
					if (msg.obj == null) 
					{
						ToastUtil.showMessage(Activity_QuizDetail.this, "服务器返回失败", null);
					}
					else 
					{
						JSONObject json = (JSONObject)msg.obj;
						// "1010" is the success status in all three reply cases; any other status
						// goes to requestFail.
						if ("1010".equals(json.getString("status"))) 
						{
							// initQuestionData runs first because it sets question_adopt and
							// reply_number, which initAdd and initAnswers read.
							initQuestionData(json.getString("question_content"), json.getString("submit_time"), json.getString("question_type"), json.getString("question_type_id"), json.getString("question_image"), json.getString("question_adopt"), json.getString("reply_number"));
							initsupplement(json.getJSONArray("question_supplement"));
							initAdd();
							initBottom(json.getString("respondents_can_answer"));
							initAnswers(json.getJSONArray("question_answer"));
						}
						else 
						{
							requestFail(json.getString("status") , "获取失败" , json.getString("info"));
						}
					}
				}
				break;
				// 点赞
				case EntityHeader.app_question_praise:
				{
					if (msg.obj == null) 
					{
						ToastUtil.showMessage(Activity_QuizDetail.this, "服务器返回失败", null);
					}
					else 
					{
						JSONObject json = (JSONObject)msg.obj;
						if ("1010".equals(json.getString("status"))) 
						{
							list_Answers.get(msg.arg2).setRespondents_praise("0");
							// The count is stored as a string, so it is parsed and incremented:
							// "4" becomes "5".
							list_Answers.get(msg.arg2).setRespondents_praise_number(Integer.parseInt(list_Answers.get(msg.arg2).getRespondents_praise_number())+1+"");
							lvAdapter.notifyDataSetChanged();
							ToastUtil.showMessage(Activity_QuizDetail.this, "点赞成功", json.getString("info"));
						}
						else 
						{
							requestFail(json.getString("status") , "点赞失败" , json.getString("info"));
						}
					}
				}
				break;
				// 采纳
				case EntityHeader.app_question_adopt:
				{
					if (msg.obj == null) 
					{
						ToastUtil.showMessage(Activity_QuizDetail.this, "服务器返回失败", null);
					}
					else 
					{
						JSONObject json = (JSONObject)msg.obj;
						if ("1010".equals(json.getString("status"))) 
						{
							// Every answer is first marked not adopted, so exactly one ends marked
							// "1" after the chosen one is set.
							for(int i = 0 ; i < list_Answers.size() ; i++)
							{
								list_Answers.get(i).setRespondents_adopt("0");
							}
							
							list_Answers.get(msg.arg2).setRespondents_adopt("1");
							question_adopt = "1";
							// The adapter keeps its own copy of the adopt flag, so both are set
							// before the notify.
							lvAdapter.question_Adopt = "1";
							lvAdapter.notifyDataSetChanged();
							ToastUtil.showMessage(Activity_QuizDetail.this, "采纳成功", json.getString("info"));
						}
						else 
						{
							requestFail(json.getString("status") , "采纳失败" , json.getString("info"));
						}
					}
				}
				break;
			}
		};
	};
	
	/** 统一返回错误处理*/
	private void requestFail(String status , String info , String infoBack)
	{
		// REPEAT opens the login screen, wipes the whole "user" preferences and broadcasts
		// EXIT_APP_ACTION; ERROR shows its fixed text, and any other status shows the caller's
		// message.
		if (EntityHeader.REPEAT.equals(status)) 
		{
			ToastUtil.showMessage(this, EntityHeader.REPEAT_INFO, infoBack);
			Intent intent = new Intent(this , Activity_Login.class);
			startActivity(intent);
			SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
		}	
		else if (EntityHeader.ERROR.equals(status))
		{
			ToastUtil.showMessage(this, EntityHeader.ERROR_INFO, infoBack);
		}
		else
		{
			ToastUtil.showMessage(this, info, infoBack);
		}
	}
}

/*
 * Hosts the learning-guidance screen as three fragments in a FragmentTabHost whose own tab widget
 * is hidden. A custom radio group picks the visible fragment and sets the title and the add
 * image's visibility. Each tab switch, each resume and each reFresh call runs freshRed, which
 * sends the token, device IMEI and role through Entity_MentorRed; handler then shows or hides the
 * new-message dots from the JSON reply. Opening the question page first registers a one-shot
 * receiver, so a later update broadcast can reach the quiz tab's fragment, and onResume drops that
 * receiver if it is still registered.
 */
package com.app.jingyingba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.db.SQLOperateImpl;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_MentorRed;
import com.app.jingyingba.fragment.Fragment_MAnswer;
import com.app.jingyingba.fragment.Fragment_MBase;
import com.app.jingyingba.fragment.Fragment_MPush;
import com.app.jingyingba.fragment.Fragment_MQuiz;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.MyRadioGroup;
import com.umeng.analytics.MobclickAgent;

/**
 * 学习指导
 */
public class FgActivity_Mentoring extends FgActivity_Base implements Fragment_MBase.OnListRefreshListener {

    private FragmentTabHost mTabHost;
    private LayoutInflater mInflater;

    private MyRadioGroup m_radioGroup;
    private ImageView img_NewMsgPush, img_NewMsgAnswer, img_NewMsgQuiz, img_Add;

    private TextView tv_Title;

    /**
     * Index-aligned with tabs, so the tab tagged tabs[i] shows an instance of mFragmentAry[i].
     */
    private Class mFragmentAry[] = {Fragment_MPush.class, Fragment_MAnswer.class, Fragment_MQuiz.class};
    private int mImgAry[] = {R.drawable.selector_tab_push, R.drawable.selector_tab_answer, R.drawable.selector_tab_quiz};

    /**
     * Tab tags. FragmentTabHost also uses them as fragment tags, which lets updateReceiver find
     * the quiz fragment by tabs[2].
     */
    String tabs[] = {"Tab1", "Tab2", "Tab3"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentoring);
        new SQLOperateImpl(this).clearNoti("1002");//进入后清除通知
        initView();
    }

    private void initView() {
        tv_Title = (TextView) findViewById(R.id.textView_Title);
        img_Add = (ImageView) findViewById(R.id.imageView_Add);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The tab widget is hidden because the radio group drives switching through
        // setCurrentTabByTag.
        mTabHost.getTabWidget().setVisibility(View.GONE);


        for (int i = 0; i < tabs.length; i++) {

            mTabHost.addTab(mTabHost.newTabSpec(tabs[i]).setIndicator(tabs[i]), mFragmentAry[i], null);
        }
        m_radioGroup = (MyRadioGroup) findViewById(R.id.main_radiogroup);
        img_NewMsgPush = (ImageView) findViewById(R.id.imageView_NewMsgPush);
        img_NewMsgAnswer = (ImageView) findViewById(R.id.imageView_NewMsgAnswer);
        img_NewMsgQuiz = (ImageView) findViewById(R.id.imageView_NewMsgQuiz);

        // All three branches call freshRed, so the dots are queried again on every switch, and
        // only the quiz branch shows the add image. The toggle of the first radio button after
        // this block fires the listener once at startup, which opens the push tab.
        m_radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.RadioButton_Push://问题列表
                        mTabHost.setCurrentTabByTag(tabs[0]);
                        tv_Title.setText("问题列表");
                        img_Add.setVisibility(View.INVISIBLE);
                        //刷新红点
                        freshRed();

                        break;
                    case R.id.RadioButton_Answer://我的回答
                        mTabHost.setCurrentTabByTag(tabs[1]);
                        tv_Title.setText("我的回答");
                        img_Add.setVisibility(View.INVISIBLE);
                        //刷新红点
                        freshRed();

                        break;
                    case R.id.RadioButton_Quiz://我的提问
                        mTabHost.setCurrentTabByTag(tabs[2]);
                        tv_Title.setText("我的提问");
                        img_Add.setVisibility(View.VISIBLE);
                        //刷新红点
                        freshRed();

                        break;
                }


            }
        });
        // 默认自动选中
        RelativeLayout rl = (RelativeLayout) m_radioGroup.getChildAt(0);
        ((RadioButton) rl.getChildAt(0)).toggle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新红点
        freshRed();
        // If no update broadcast arrived while the question page was open, the receiver registered
        // in clickAdd is still active and is removed here. If it has already unregistered itself,
        // or was never registered, Android throws IllegalArgumentException, which is ignored.
        try{
            unregisterReceiver(updateReceiver);
        }catch(IllegalArgumentException e){

        }

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void clickAdd(View v) {
        // Registered before the question page starts, so its broadcast is caught while this
        // activity is in the background.
        registerBoradcastReceiver();
        Intent intent = new Intent();//跳转到提问页面
        intent.putExtra("type", "下一步");
        intent.setClass(this, Activity_Quiz.class);
        startActivity(intent);
    }

    Handler handler;
    {
        // Created in an instance initializer, so it exists before onCreate can call freshRed. The
        // no-argument Handler binds to the looper of the creating thread, here the main thread, so
        // its view updates run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EntityHeader.app_question_reddot:
                        if (msg.obj != null) {
                            JSONObject json = (JSONObject) msg.obj;
                            // Only the status string "1010" updates the dots; any other status
                            // goes to requestFail with empty info strings.
                            if ("1010"
                                    .equals(json.getString("status"))) {
                                // A dot is visible only when its field is exactly the string "1";
                                // any other value, or a missing key, hides it.
                                if ("1".equals(json.getString("my_questions"))) {//我的提问消息
                                    img_NewMsgQuiz.setVisibility(View.VISIBLE);
                                } else {
                                    img_NewMsgQuiz.setVisibility(View.INVISIBLE);
                                }
                                if ("1".equals(json.getString("my_answer"))) {
                                    img_NewMsgAnswer.setVisibility(View.VISIBLE);
                                } else {
                                    img_NewMsgAnswer.setVisibility(View.INVISIBLE);
                                }
                                if ("1".equals(json.getString("my_questions"))) {
                                } else if ("1".equals(json.getString("my_answer"))) {
                                } else {
                                }
                            } else {
                                requestFail(json.getString("status"), "","");
                            }
                        }
                        break;

                }
            }
        };
    }

    /**
     * 动态注册广播
     * */

    private String ACTION_NAME = "Action_Update_Quiz";
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        registerReceiver(updateReceiver, myIntentFilter);
    }

    /**
     * 更新提问列表的广播接收器,收到后自行注销
     * */
    private BroadcastReceiver updateReceiver = new   BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(ACTION_NAME)){
                // Assumes a Fragment_MQuiz was already added under tag tabs[2], which is the case
                // once the quiz tab has been shown, and passes 0 and true to its
                // AddItemToContainer.
                Fragment_MQuiz fm = (Fragment_MQuiz) getSupportFragmentManager().findFragmentByTag(tabs[2]);
                fm.AddItemToContainer(0, true);
                // Unregistering on the first matching broadcast means each clickAdd yields at most
                // one update.
                unregisterReceiver(updateReceiver);
            }
        }
    };

    public void clickBack(View v){
        finish();

    }

    /**
     *刷新红点*/
    public void freshRed() {
        // Token and role come from SPreference with an empty-string default, and handler handles
        // the reply under what app_question_reddot.
        Entity_MentorRed red = new Entity_MentorRed();
        red.red(SPreference
                        .getInstance().getString("token", ""),
                Tool.getImei(this), SPreference
                        .getInstance().getString("role", ""),
                handler);
    }

    /**
     * 网络请求错误异常处理
     * */
    private void requestFail(String status, String info,String infoBack) {
        // A REPEAT status shows its message, opens the login screen and clears the "user"
        // preferences with a synchronous commit; this activity itself is not finished here. An
        // ERROR status shows its fixed text, and any other status shows the given info.
        if (EntityHeader.REPEAT.equals(status)) {
            ToastUtil.showMessage(this, EntityHeader.REPEAT_INFO,infoBack);
            Intent intent = new Intent(this, Activity_Login.class);
            startActivity(intent);
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }else if (EntityHeader.ERROR.equals(status)) {
            ToastUtil.showMessage(this, EntityHeader.ERROR_INFO,infoBack);
        } else {
            ToastUtil.showMessage(this, info,infoBack);
        }
    }

    /**
     * Callback of Fragment_MBase.OnListRefreshListener; here it only queries the red dots again.
     */
    @Override
    public void reFresh() {
        //刷新红点
        freshRed();
    }
}

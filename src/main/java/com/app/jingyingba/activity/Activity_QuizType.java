/*
 * Lets the user pick a type for a question written on the previous screen and then submit it.
 * onCreate wires the adapter and calls getType, whose reply reaches the handler under
 * EntityHeader.app_question_type and refills lists. clickOk requires a selection, disables the
 * submit text, shows a progress dialog and, on a worker thread, reads the content and encodes the
 * optional photo before posting message 100. The handler then calls Entity_Quiz.commit. Its reply,
 * under app_question_submit, either opens Activity_QuizSuccess and finishes with RESULT_OK or
 * shows an error and re-enables the button. Each request carries the "user" token and role plus
 * the device IMEI.
 */
package com.app.jingyingba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.adapter.ListViewAdapter_QuitType;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Quiz;
import com.app.jingyingba.entity.QuizType;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.PictureUtil;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class Activity_QuizType extends Activity_Base {
    /**
     * content, path and photo are filled on the worker thread in clickOk, and tag is set when the
     * commit is sent. All four are read again when the success intent is built.
     */
    private String select, content, path, photo, tag;
    private Entity_Quiz entity_quiz;
    /**
     * The adapter holds this same list, so clearing and refilling it followed by
     * notifyDataSetChanged updates the view. The adapter's selected index is used as an index into
     * this list.
     */
    private List<QuizType> lists = new ArrayList<QuizType>();
    private ListView radioButtonList;
    private ListViewAdapter_QuitType adapter;
    private TextView tv_Right;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiztype);
        // The "user" preferences supply the token and role for every request. They are wiped on
        // the submit path when the server reports a repeated login.
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = sp.edit();
        entity_quiz = new Entity_Quiz();
        tv_Right = (TextView) findViewById(R.id.textView_Right);
        radioButtonList = (ListView) findViewById(R.id.list);
        // The list is still empty here and is filled later by the type reply (what app_question_type).
        adapter = new ListViewAdapter_QuitType(Activity_QuizType.this, lists,
                select);
        radioButtonList.setAdapter(adapter);
        radioButtonList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        // The selection lives in the adapter. clickOk and case 100 read it back
                        // through getIndex, where a negative value means nothing is chosen.
                        adapter.setIndex(position);
                    }
                });

        // This loop runs before getType is called, while lists is still empty, so at this point it
        // sets no index.
        for (int i = 0; i < lists.size(); i++) {
            if (select.equals(lists.get(i).getQuestion_type_id())) {
                adapter.setIndex(i);
            }
        }
        getType();
    }

    private void getType() {
        // The result is not returned here; the reply is delivered to handler. A missing token or
        // role is sent as an empty string.
        entity_quiz.quizType(sp.getString("token", ""), Tool.getImei(this),
                sp.getString("role", ""), handler);
    }

    public void clickOk(View view) {
        if (adapter.getIndex() < 0) {
            ToastUtil.showMessages(Activity_QuizType.this, "请选择问题类型");
        } else {
            tv_Right.setTextColor(Color.parseColor("#38a6de"));
            // The submit button stays disabled until the commit reply (what app_question_submit) turns it back on.
            tv_Right.setClickable(false);
            MyProgressDialog.getIntance(Activity_QuizType.this)
                    .displayProgressDialog("问题提交中......");
            // Photo encoding runs off the main thread. Message 100 hands control back to the
            // handler, which starts the commit.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Intent intent = getIntent();
                    content = intent.getStringExtra("content");
                    path = intent.getStringExtra("path");
                    // photo is only set when a path exists; otherwise it keeps its previous value,
                    // which is null on the first submit.
                    if (!"".equals(path) && path != null)
                        photo = PictureUtil.bitmapToString(path);
                    Message msg = handler.obtainMessage();
                    msg.what = 100;
                    msg.sendToTarget();
                }
            }).start();

        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // tag is captured when the commit is sent, so the success screen shows the
                    // type that was actually submitted.
                    tag = lists.get(adapter.getIndex()).getQuestion_type();
                    entity_quiz.commit(sp.getString("token", ""),
                            Tool.getImei(Activity_QuizType.this),
                            sp.getString("role", ""), "", lists.get(adapter.getIndex())
                                    .getQuestion_type_id(), photo,
                            content, handler);
                    break;
                case EntityHeader.app_question_type:
                    // A null obj means the type request produced no reply. Status "1010" is
                    // treated as success.
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_QuizType.this, "类型获取失败", null);
                    } else {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if ("1010".equals(jsonObject.getString("status"))) {
                            JSONArray jsonObjs_Specialty;
                            try {
                                // If question_list cannot be read as an array, a format error is
                                // shown and the break leaves the current list untouched.
                                jsonObjs_Specialty = jsonObject
                                        .getJSONArray("question_list");
                            } catch (Exception e) {
                                ToastUtil.showMessage(Activity_QuizType.this, "返回格式错误",
                                        null);
                                break;
                            }
                            // The list is cleared before refilling, so a repeated reply replaces
                            // the entries instead of appending to them. A null array leaves the
                            // list empty.
                            lists.clear();
                            if (jsonObjs_Specialty != null) {
                                for (int i = 0; i < jsonObjs_Specialty.size(); i++) {
                                    JSONObject temp = (JSONObject) jsonObjs_Specialty
                                            .get(i);
                                    QuizType data = new QuizType();
                                    data.setQuestion_type(temp
                                            .getString("question_type"));
                                    data.setQuestion_type_id(temp
                                            .getString("question_type_id"));
                                    lists.add(data);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if (EntityHeader.REPEAT.equals(jsonObject.getString("status"))) {
                            // On REPEAT the reply is forwarded to Activity_Main_new.exit as
                            // EXITLOGIN and this screen exits. The submit path handles the same
                            // status differently: it clears the preferences and opens the login
                            // screen itself.
                            Message message = new Message();
                            message.obj = jsonObject;
                            message.what = Activity_Main_new.EXITLOGIN;
                            Activity_Main_new.exit.sendMessage(message);
                            myExit();
                        } else if (EntityHeader.ERROR.equals(jsonObject.getString("status"))) {
                            ToastUtil.showMessage(Activity_QuizType.this, EntityHeader.ERROR_INFO,
                                    jsonObject.getString("info"));
                        } else
                            ToastUtil.showMessage(Activity_QuizType.this, "类型获取失败",
                                    jsonObject.getString("info"));
                    }
                    break;
                case EntityHeader.app_question_submit:
                    // The dialog is dismissed first, so it closes whatever the reply turns out to
                    // be.
                    MyProgressDialog.getIntance(Activity_QuizType.this)
                            .dismissProgressDialog();
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_QuizType.this, "问题提交失败", null);
                    } else {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if ("1010".equals(jsonObject.getString("status"))) {
                            // The success intent passes submit_time, push_number, content, tag and
                            // path on, and RESULT_OK tells the calling screen that the question
                            // was accepted.
                            Intent intent = new Intent();
                            intent.setClass(Activity_QuizType.this,
                                    Activity_QuizSuccess.class);
                            intent.putExtra("submit_time",
                                    jsonObject.getString("submit_time"));
                            intent.putExtra("push_number",
                                    jsonObject.getString("push_number"));
                            intent.putExtra("content", content);
                            intent.putExtra("tag", tag);
                            intent.putExtra("path", path);
                            startActivity(intent);
                            setResult(RESULT_OK, null);
                            finish();
                        } else if (EntityHeader.REPEAT.equals(jsonObject
                                .getString("status"))) {
                            ToastUtil.showMessage(Activity_QuizType.this,
                                    EntityHeader.REPEAT_INFO,
                                    jsonObject.getString("info"));
                            Intent intent = new Intent(Activity_QuizType.this,
                                    Activity_Login.class);
                            startActivity(intent);
                            // clear removes every key in "user", including the token and role,
                            // before the user is sent to log in.
                            editor.clear();
                            editor.commit();
                            myExit();
                        } else if (EntityHeader.ERROR.equals(jsonObject
                                .getString("status"))) {
                            ToastUtil.showMessage(Activity_QuizType.this,
                                    EntityHeader.ERROR_INFO,
                                    jsonObject.getString("info"));
                        } else
                            ToastUtil.showMessage(Activity_QuizType.this, "问题提交失败",
                                    jsonObject.getString("info"));
                    }
                    // The submit text is re-enabled after every commit reply, including success,
                    // where the activity is already finishing.
                    tv_Right.setTextColor(Color.WHITE);
                    tv_Right.setClickable(true);
                    break;
                default:
                    break;
            }
        }

    };

    private class FileUploadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}

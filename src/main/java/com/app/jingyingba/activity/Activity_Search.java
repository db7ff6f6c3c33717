/*
 * Searches an institution's students as the user types and lists the matches. Each non-empty edit
 * sends a request through Entity_Agency_Son with the institution id from the launching intent.
 * Replies reach handler, which refills the list that backs the adapter. Clearing the field hides
 * the list and shows a prompt, and isSearch stops a late reply from showing the list again.
 * Tapping a row opens the student details or score details.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.adapter.Adapter_CollegeStudent;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Agency_Son;
import com.app.jingyingba.fragment.CollegeStudentFragment;
import com.app.jingyingba.util.JSONDecomposition;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.util.UtilJSON;
import com.app.jingyingba.view.book.views.SearchEditText;

import java.util.ArrayList;
import java.util.List;

public class Activity_Search extends Activity_Base {
    SearchEditText editText;
    ListView listView;

    SharedPreferences sp;
    /**
     * The same instance is given to the adapter, so it is cleared and refilled in place before
     * notifyDataSetChanged; swapping in a new list would leave the adapter showing the old one.
     */
    List<CollegeStudentFragment.StudentDetail> list;
    Adapter_CollegeStudent lv_adapter;
    TextView tishi;
    /**
     * Institution id from the "id" extra; it is sent with every search and passed on to both
     * detail screens.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__search);
        sp = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
        list = new ArrayList<>();
        initView();
    }

    /**
     * True while the field has text, so visibility changes from a reply apply only during an
     * active search.
     */
    boolean isSearch;

    private void initView() {
        tishi = (TextView) findViewById(R.id.toast);
        listView = (ListView) findViewById(R.id.listview);

        lv_adapter = new Adapter_CollegeStudent(this, list);
        listView.setAdapter(lv_adapter);

        editText = (SearchEditText) findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including each typed character, sends a new request.
                if (editText.getText().toString().length() != 0) {
                    isSearch = true;
                    getSearch(editText.getText().toString());
                } else {
                    isSearch = false;
                    tishi.setText("输入关键字查找");
                    listView.setVisibility(View.GONE);
                }
            }
        });
        id = getIntent().getStringExtra("id");
    }

    private void getSearch(String s) {
        Entity_Agency_Son e = new Entity_Agency_Son();
        // Sends the "school_title" preference along with the typed keyword.
        e.searchStudent(Tool.getImei(this), sp.getString("token", ""), id, sp.getString("school_title", ""), s, handler);
    }

    /**
     * Runs on the main thread; UtilJSON.setJSON passes the reply to setDecomposition, and
     * failedToast returns the server's info text unchanged.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EntityHeader.app_institutions_students_search:
                    UtilJSON.setJSON(Activity_Search.this, (JSONObject) msg.obj, new JSONDecomposition() {
                        @Override
                        public void setDecomposition(JSONObject obj) {
                            // The old results are dropped first, so a reply replaces the list
                            // rather than adding to it.
                            list.clear();
                            for (int i = 0; i < obj.getJSONArray("list").size(); i++) {
                                CollegeStudentFragment.StudentDetail studentDetail = new CollegeStudentFragment.StudentDetail();
                                // Num is the 1-based display position: index 0 becomes "1".
                                studentDetail.setNum(i + 1 + "");
                                studentDetail.setName(obj.getJSONArray("list")
                                        .getJSONObject(i)
                                        .getString("student_name"));
                                studentDetail.setID(obj.getJSONArray("list")
                                        .getJSONObject(i)
                                        .getString("student_id"));
                                studentDetail.setScore(obj.getJSONArray("list")
                                        .getJSONObject(i)
                                        .getString("student_score"));
                                studentDetail.setHear_image(obj.getJSONArray("list")
                                        .getJSONObject(i)
                                        .getString("student_head_image"));

                                list.add(studentDetail);
                            }
                            // The click listener is set again on every reply; its positions index
                            // the current list.
                            lv_adapter.setStudentDetails(new Adapter_CollegeStudent.onStudentDetails() {
                                @Override
                                public void onStudentClick(int num) {
                                    // 点击学生列表进入学生详情页面
                                    Intent intent = new Intent(Activity_Search.this, Activity_EduEStudentDetails.class);
                                    intent.putExtra("student_id", list.get(num).getID());
                                    // Both detail screens are opened with the fixed role "GX".
                                    intent.putExtra("role", "GX");
                                    intent.putExtra("institutions_id", id);
                                    startActivity(intent);
                                }

                                @Override
                                public void onScoreClick(int num) {
                                    Intent intent = new Intent(Activity_Search.this, Activity_Eduscore_Detail.class);
                                    intent.putExtra("student_id", list.get(num).getID());
                                    intent.putExtra("role", "GX");
                                    intent.putExtra("institutions_id", id);
                                    startActivity(intent);
                                }
                            });
                            if (isSearch) {
                                // An empty result hides the list and shows the no-data prompt.
                                if (list.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    tishi.setText("未查到数据");
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                }

                                // The adapter is refreshed only if the field still has text when
                                // the reply arrives.
                                if (editText.getText().toString().length() != 0) {
                                    lv_adapter.notifyDataSetChanged();
                                }
                            }

                        }

                        @Override
                        public String failedToast(String status, String info) {
                            return info;
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void clickBack(View v) {
        Activity_Search.this.finish();
        overridePendingTransition(R.anim.twe_enter, R.anim.one_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 limits this to the first back event of a press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Activity_Search.this.finish();
            overridePendingTransition(R.anim.twe_enter, R.anim.one_exit);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

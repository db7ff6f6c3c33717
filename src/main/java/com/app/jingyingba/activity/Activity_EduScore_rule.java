/*
 * Requests the growth-value credit rules and lists each rule's title and score with alternating
 * row colours. onCreate loads the "user" preferences, finds the list view and calls getData, which
 * passes handler to Entity_Student_Work.creditRule. When the response status is "1010", the
 * handler copies each entry of "list" into the private list and attaches the anonymous
 * baseAdapter, which reads that same list. Other statuses either trigger a logout through
 * Activity_Main_new or show a toast.
 */
package com.app.jingyingba.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Student_Work;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;
import java.util.List;

//此清单页面为成长值学分规则
public class Activity_EduScore_rule extends Activity_Base {

    private SharedPreferences sp;

    private ListView listView = null;
    private List<EduScore_rule> list=new ArrayList<EduScore_rule>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_score_rule);
        sp = getSharedPreferences("user",MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.listrule);
        getData();
        listView.setDivider(null);// 不设置分割线
    }

    @Override
    public void clickBack(View view) {
        saveContent();
    }

    private void saveContent(){
        finish();
    }


    /**
     * Holds one rule row as two strings, title and score, copied as given from each response
     * entry.
     */
    private class EduScore_rule {
        private String title;
        private String score;


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

    /**
     * Reuses rows through convertView, but looks up the inner views with findViewById on every
     * call.
     */
    BaseAdapter baseAdapter = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(Activity_EduScore_rule.this).inflate(R.layout.listitem_growrule, null);
            }
            RelativeLayout line = (RelativeLayout) convertView.findViewById(R.id.textline);
            TextView textView = (TextView) convertView.findViewById(R.id.addscore_title);
            TextView textView1 = (TextView) convertView.findViewById(R.id.addscore);
            // Indexing list by position is valid because getCount returns list.size(); getItem
            // returns null and getItemId returns 0, so nothing may rely on item lookups.
            textView.setText(list.get(position).getTitle());
            Log.e("YK","list.get("+position+").getScore():"+list.get(position).getScore());
            textView1.setText(list.get(position).getScore());
            // Positions 0, 2, 4 get white and 1, 3 get light blue; the colour is set on every
            // call, so a reused row never keeps its previous colour.
            if(position%2==0){
                line.setBackgroundColor(Color.parseColor("#ffffff"));
            }else{
                line.setBackgroundColor(Color.parseColor("#f0faff"));
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    };

    /**
     * Reads token, institutions_id and role from sp, which onCreate assigns first; missing keys
     * become empty strings.
     */
    private void getData() {
        showProgressBar("数据加载中...");
        Entity_Student_Work student_work = new Entity_Student_Work();
        student_work.creditRule(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), handler);
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread, where
     * closeProgressBar and setAdapter may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressBar();
            switch (msg.what) {
                // app_score_rules is the message code for the credit rule result. Other codes are ignored.
                case EntityHeader.app_score_rules: {
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_EduScore_rule.this, "获取数据失败", null);
                    } else {
                        // The response is handled as a fastjson JSONObject, and its "status"
                        // string selects one of four branches.
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "得到学分规则：" + json.toString());
                        if ("1010".equals(json.getString("status"))) {
                            // Rows are appended to list without clearing it first, so each result
                            // that arrives adds its entries after any existing ones.
                            for (int i = 0; i < json.getJSONArray("list").size(); i++) {
                                EduScore_rule eduScore_rule=new EduScore_rule();
                                eduScore_rule.setScore(json.getJSONArray("list").getJSONObject(i).getString("score"));
                                eduScore_rule.setTitle(json.getJSONArray("list").getJSONObject(i).getString("title"));
                                list.add(eduScore_rule);
                            }
                            // The adapter is attached only after the loop, so its first getCount
                            // already sees every copied rule.
                            listView.setAdapter(baseAdapter);
                        } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                            // The whole response is forwarded to Activity_Main_new's static exit
                            // handler as an EXITLOGIN message before this activity calls myExit.
                            Message message = new Message();
                            message.obj = json;
                            message.what = Activity_Main_new.EXITLOGIN;
                            Activity_Main_new.exit.sendMessage(message);
                            myExit();
                        } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                            // Both remaining branches show the server's "info" text and differ
                            // only in the toast title.
                            ToastUtil.showMessage(Activity_EduScore_rule.this, EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(Activity_EduScore_rule.this, "请求失败", json.getString("info"));
                        }
                    }
                    break;
                }
            }
        }
    };

}

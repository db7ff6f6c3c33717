/*
 * Requests the credit ranking for the user stored in the "user" preferences and shows it as a list
 * under a two-line summary header. onCreate loads the preferences, adds the inflated header to the
 * list view, then getData starts the request through Entity_Student_Work.creditRanking with
 * handler as the callback. The handler closes the progress bar and, by the response status, fills
 * the header and rows, asks Activity_Main_new to log out, or shows a toast.
 */
package com.app.jingyingba.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.adapter.ListViewAdapter_EduScoreSort;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_EduScoreSort;
import com.app.jingyingba.entity.Entity_Student_Work;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//此清单页面为学分排名
public class Activity_EduScoreSort extends Activity_Base {

    private SharedPreferences sp;

    private ListView listView = null;
    private ListViewAdapter_EduScoreSort lv_advpter;
    private TextView sort_above;
    private TextView sort_down;


    public List<Entity_EduScoreSort> lists = new ArrayList<Entity_EduScoreSort>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_score_sort);
        // sp must be assigned before getData, which reads token, institutions_id and role from it,
        // falling back to empty strings for missing keys.
        sp = getSharedPreferences("user",MODE_PRIVATE);
        initView();
        getData();
    }

    private void initView() {

        listView = (ListView) findViewById(R.id.listsort);
        // sort_above and sort_down live inside this header view, so they are found on it rather
        // than on the activity; the handler later writes the summary into them.
        View view = LayoutInflater.from(Activity_EduScoreSort.this).inflate(R.layout.credits_ranking_up, null);

        sort_above = (TextView)view.findViewById(R.id.sort_above);
        sort_down = (TextView)view.findViewById(R.id.sort_down);

        listView.addHeaderView(view);


    }

    /**
     * Replaces lists with 100 generated rows ranked 1..100 in order, each with a random score from
     * 0 to 999 and a state of i mod 4; for example, index 5 gets ranking "6" and state "1".
     */
    public void setLists(){
        Random random = new Random();
        lists = new ArrayList<>();
        for(int i=0;i<100;i++)
        {
            Entity_EduScoreSort ess= new Entity_EduScoreSort();
            ess.setHaed_image("http://img.example/uploads/160302/1-1603021533321c.jpg");
            int s=random.nextInt(1000) % 1001 + 0;
            ess.setScore(""+s);
            ess.setRanking(""+(i+1));
            ess.setState(""+i%4);
            ess.setStudent_name("李四兔子"+i);
            lists.add(ess);
        }
    }

    @Override
    public void clickBack(View view) {
        saveContent();
    }

    private void saveContent(){
        finish();
    }

    private void getData() {
        // The progress bar opened here is closed at the top of handleMessage, whatever message
        // code arrives.
        showProgressBar("数据加载中...");
        Entity_Student_Work student_work = new Entity_Student_Work();
        student_work.creditRanking(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), handler);
    }

    /**
     * Created without an explicit Looper while the activity is constructed, so it is tied to the
     * main thread and handleMessage may update views directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressBar();
            switch (msg.what) {
                // app_score_rank is the message code for the credit ranking result. Other codes are ignored.
                case EntityHeader.app_score_rank: {
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_EduScoreSort.this, "获取数据失败", null);
                    } else {
                        // The response is handled as a fastjson JSONObject, and its "status"
                        // string selects one of four branches.
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "得到学分排名：" + json.toString());
                        if ("1010".equals(json.getString("status"))) {
                            // The header text is built from the response's today_ranking,
                            // today_state and class_rank fields.
                            sort_above.setText("你的求知欲今日排名第 " + json.getString("today_ranking") + " 名(" + json.getString("today_state") + ")");
                            sort_down.setText("战胜了全班" + json.getString("class_rank") + "的小伙伴");

                            // Rows are appended to lists, which starts empty, and the adapter is
                            // created after the loop, so it receives every row at once.
                            for (int i = 0; i < json.getJSONArray("list").size(); i++) {
                                Entity_EduScoreSort ees= new Entity_EduScoreSort();
                                ees.setState(json.getJSONArray("list").getJSONObject(i).getString("state"));
                                ees.setRanking(json.getJSONArray("list").getJSONObject(i).getString("ranking"));
                                ees.setScore(json.getJSONArray("list").getJSONObject(i).getString("score"));
                                ees.setStudent_name(json.getJSONArray("list").getJSONObject(i).getString("student_name"));
                                ees.setHaed_image(json.getJSONArray("list").getJSONObject(i).getString("head_image"));
                                lists.add(ees);
                            }
                            // 构建适配器
                            lv_advpter = new ListViewAdapter_EduScoreSort(Activity_EduScoreSort.this,lists);
                            listView.setAdapter(lv_advpter);

                        } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                            // The whole response is forwarded to Activity_Main_new's static exit
                            // handler as an EXITLOGIN message, and then this activity calls
                            // myExit.
                            Message message = new Message();
                            message.obj = json;
                            message.what = Activity_Main_new.EXITLOGIN;
                            Activity_Main_new.exit.sendMessage(message);
                            myExit();
                        } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                            // Both remaining branches show the server's "info" text and differ
                            // only in the toast title.
                            ToastUtil.showMessage(Activity_EduScoreSort.this, EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(Activity_EduScoreSort.this, "请求失败", json.getString("info"));
                        }
                    }
                    break;
                }

            }
        }
    };

}

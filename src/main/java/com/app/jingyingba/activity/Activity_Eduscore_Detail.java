/*
 * Shows a list of credit entries grouped by date, together with the total score and today's score.
 * onCreate picks one of three requests from the "role" extra. "T" sends a staff request with a
 * student id, "S" sends the student's own request and copies the totals from the intent, and "GX"
 * sends an agency request. Any other role sends no request. Every reply arrives on handler, which
 * flattens each day's details_list into SortModelData entries in the shared list and sets a new
 * adapter over it. addData and filledData turn delimited strings into the same model types. The
 * list callbacks do nothing beyond logging.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.adapter.ListViewAdapter_EduScoreDetail;
import com.app.jingyingba.adapter.ListViewAdapter_ScoreDetailList;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Agency_Son;
import com.app.jingyingba.entity.Entity_Staff_Work;
import com.app.jingyingba.entity.Entity_Student_Work;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.SortModelData.CharacterParser;
import com.app.jingyingba.view.SortModelData.SortModel;
import com.app.jingyingba.view.SortModelData.SortModelData;
import com.app.jingyingba.view.SortModelData.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_Eduscore_Detail extends Activity_Base implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener {
    private CharacterParser characterParser;
    private List<SortModelData> list;
    private List<SortModel> SourceDateList;
    private StickyListHeadersListView sortListView;
    private ListViewAdapter_ScoreDetailList adapter_scoreDetailList;
    private SharedPreferences sp;

    public ListView listview = null;
    private ListViewAdapter_EduScoreDetail adapter;
    /**
     * The list view that handler fills. It is separate from the public listview field above.
     */
    private ListView listView;
    private TextView total_score_count;
    private TextView today_day_score;
    private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";
    /**
     * First visible position, read from the saved state on re-creation. It stays 0 on a fresh
     * start.
     */
    private int firstVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eduscore__detail);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        init();
        // The role decides the request and the reply code. "T" and "GX" read the totals from their
        // replies, and "S" sets them right away from the intent, because its reply carries none.
        if ("T".equals(getIntent().getStringExtra("role"))) {
            getData(getIntent().getStringExtra("student_id"), "T");
        } else if ("S".equals(getIntent().getStringExtra("role"))) {
            getData("S");
            total_score_count.setText(getIntent().getStringExtra("total_score"));
            today_day_score.setText(getIntent().getStringExtra("today_score"));
        }else if ("GX".equals(getIntent().getStringExtra("role"))) {
            getGXData(getIntent().getStringExtra("student_id"));
        }
        // Runs after the request has been sent, so restoring the position does not delay loading.
        if (savedInstanceState != null) {
            firstVisible = savedInstanceState.getInt(KEY_LIST_POSITION);
        }
    }

    public void init() {
        listView = (ListView) findViewById(R.id.listView);
        total_score_count = (TextView) findViewById(R.id.total_score_count);
        today_day_score = (TextView) findViewById(R.id.today_day_score);
        // Must exist before any reply arrives, because both handler cases append to it.
        list = new ArrayList<SortModelData>();
    }

    /**
     * Staff request for one student. The role is passed on as given and the student is named by
     * student_id, which may be null if the extra is missing.
     */
    public void getData(String student_id, String role) {
        showProgressBar("数据加载中...");
        Entity_Staff_Work staff_work = new Entity_Staff_Work();
        staff_work.scoreDetails(Tool.getImei(this), sp.getString("token", ""), sp
                .getString("institutions_id", ""), role, student_id, handler);
    }

    /**
     * Student request for the logged-in user. There is no student id, so the server can only tell
     * who it is from the token in preferences.
     */
    public void getData(String role) {
        showProgressBar("数据加载中...");
        Entity_Student_Work staff_work = new Entity_Student_Work();
        staff_work.creditDetails(Tool.getImei(this),
                sp.getString("token", ""), sp
                .getString("institutions_id", ""), role, handler);
    }

    /**
     * Unlike the other two requests, the institution id comes from the intent extra instead of
     * preferences, and the school title comes from preferences.
     */
    public void getGXData(String id) {
        showProgressBar("数据加载中...");
        Entity_Agency_Son staff_work = new Entity_Agency_Son();
        staff_work.scoreDetails(Tool.getImei(this), sp.getString("token", ""), getIntent().getStringExtra("institutions_id"), sp.getString("school_title", ""),id, handler);
    }

    /**
     * Each string is split on the full-width "＃". Part 0 is the date, and every later part becomes
     * one entry. That entry's comma-separated fields are read by position as title, content, time
     * and counts, each taking the text after the first colon. For example, "D＃a:X,b:Y,c:10:30,d:5"
     * gives date D, title X, content Y, time "10:30" and counts "5". A field without a colon
     * throws ArrayIndexOutOfBoundsException.
     */
    private List<SortModelData>
    addData(String[] date) {
        List<SortModelData> list = new ArrayList<SortModelData>();
        for (int i = 0; i < date.length; i++) {
            String[] date1 = date[i].split("＃");
            for (int j = 1; j < date1.length; j++) {
                SortModelData myData = new SortModelData();
                myData.setDate(date1[0]);

                String[] date2 = date1[j].split(",");
                for (int k = 0; k < date2.length; k++) {
                    String[] date3 = date2[k].split(":");
                    switch (k) {
                        case 0:
                            myData.setTitle(date3[1]);
                            break;
                        case 1:
                            myData.setContent(date3[1]);
                            break;
                        case 2:
                            // Time values contain their own colon, so split(":") yields two pieces
                            // that are joined back together.
                            myData.setTime(date3[1] + ":" + date3[2]);
                            break;
                        case 3:
                            myData.setCounts(date3[1]);
                            break;
                    }
                }
                list.add(myData);
            }
        }
        return list;
    }

    /**
     * Makes one date model for each input string and appends it after that date's items. Only the
     * first part after "＃" is read. The value after the first colon of each comma field goes into
     * title, cause, time and score alike. For example, "D＃a:1,b:2" yields an item with every field
     * "1", then one with every field "2", then a model with date D.
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            String[] tmp = date[i].split("＃");
            sortModel.setDate(tmp[0]);
            String[] tmp2 = null;
            // A string without "＃" gives no items, only the date model.
            if (tmp.length > 1) {
                tmp2 = tmp[1].split(",");
            }
            if (tmp2 != null) {
                for (int j = 0; j < tmp2.length; j++) {
                    SortModel sort_Model_Item = new SortModel();
                    sort_Model_Item.setTitle(tmp2[j].split(":")[1]);
                    sort_Model_Item.setCause(tmp2[j].split(":")[1]);
                    sort_Model_Item.setTime(tmp2[j].split(":")[1]);
                    sort_Model_Item.setScore(tmp2[j].split(":")[1]);
                    mSortList.add(sort_Model_Item);
                }
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    public void clickGrowRule(View view) {
        Intent intent = new Intent(this, Activity_EduScore_rule.class);
        startActivity(intent);
    }

    @Override
    public void clickBack(View view) {
        saveContent();
    }

    private void saveContent() {
        finish();
    }

    /**
     * These callbacks are required by the implemented interfaces. They do nothing here, except
     * onItemClick, which logs the tapped position.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("wjb", "--------------------------==-------" + position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Replies app_score_details_teacher and app_score_details_school come from the teacher and agency requests and also carry the totals. Reply
     * app_score_details comes from the student request, whose totals were already filled from the intent. Entries
     * are appended to the shared list. A repeated reply therefore adds duplicates, and each reply
     * builds a new adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressBar();
            JSONObject json;
            switch (msg.what) {
                // score details for teacher and agency requests
                case EntityHeader.app_score_details_teacher:
                case EntityHeader.app_score_details_school:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_Eduscore_Detail.this, "获取数据失败", null);
                        return;
                    }
                    json = (JSONObject) msg.obj;
                    Log.e("YK", "得到学分列表：" + json.toString());

                    if ("1010".equals(json.getString("status"))) {
                        // The outer loop walks the days in "list" and the inner loop walks each
                        // day's details_list. Every detail becomes one entry stamped with its
                        // day's date. For example, two days with 3 and 1 details append 4 entries.
                        for (int i = 0; i < json.getJSONArray("list").size(); i++) {
                            for (int x = 0; x < json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").size(); x++) {
                                SortModelData sortModelData = new SortModelData();
                                sortModelData.setContent(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("cause"));
                                sortModelData.setTime(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("time"));
                                sortModelData.setTitle(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("title"));
                                sortModelData.setCounts(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("score"));
                                sortModelData.setDate(json.getJSONArray("list").getJSONObject(i).getString("date"));
                                list.add(sortModelData);
                            }
                        }
                        // The totals are read only in this case. They overwrite whatever the views
                        // held before.
                        total_score_count.setText(json.getString("total_score"));
                        today_day_score.setText(json.getString("today_score"));
                        // A new adapter wraps the same shared list, so entries from every earlier
                        // successful reply stay visible.
                        adapter = new ListViewAdapter_EduScoreDetail(Activity_Eduscore_Detail.this, list);
                        listView.setAdapter(adapter);
                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        Message message = new Message();
                        message.obj = json;
                        message.what = Activity_Main_new.EXITLOGIN;
                        // Re-login is delegated to the main activity's exit handler with what
                        // EXITLOGIN, and then this screen closes.
                        Activity_Main_new.exit.sendMessage(message);
                        myExit();
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_Eduscore_Detail.this, EntityHeader.ERROR_INFO, json.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_Eduscore_Detail.this, "请求失败", json.getString("info"));
                    }
                    break;
                // student's own credit details
                case EntityHeader.app_score_details:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_Eduscore_Detail.this, "获取数据失败", null);
                        return;
                    }
                    json = (JSONObject) msg.obj;
                    Log.e("YK", "得到学分列表：" + json.toString());

                    if ("1010".equals(json.getString("status"))) {
                        for (int i = 0; i < json.getJSONArray("list").size(); i++) {
                            for (int x = 0; x < json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").size(); x++) {
                                SortModelData sortModelData = new SortModelData();
                                sortModelData.setContent(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("cause"));
                                sortModelData.setTime(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("time"));
                                sortModelData.setTitle(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("title"));
                                sortModelData.setCounts(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(x).getString("score"));
                                sortModelData.setDate(json.getJSONArray("list").getJSONObject(i).getString("date"));
                                list.add(sortModelData);
                                Log.e("YK  ", "list+==3333   " + list.size());
                            }
                        }
                        Log.e("YK  ", "list+==" + list.size());
                        adapter = new ListViewAdapter_EduScoreDetail(Activity_Eduscore_Detail.this, list);
                        listView.setAdapter(adapter);
                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        Message message = new Message();
                        message.obj = json;
                        message.what = Activity_Main_new.EXITLOGIN;
                        Activity_Main_new.exit.sendMessage(message);
                        myExit();
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_Eduscore_Detail.this, EntityHeader.ERROR_INFO, json.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_Eduscore_Detail.this, "请求失败", json.getString("info"));
                    }
                    break;


                // Any other what code is ignored, although the progress bar has already been
                // closed.
                default:
                    break;
            }
        }
    };

}

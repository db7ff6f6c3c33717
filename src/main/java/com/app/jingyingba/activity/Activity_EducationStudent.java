/*
 * Loads a student's work summary and a credit line chart, and opens related score screens.
 * onCreate reads the "user" preferences before initView, because initView already sends the first
 * chart request, and getData then sends the summary request. Both replies come back on the one
 * handler, which fills the score texts or the chart, or ends the session when the status equals
 * EntityHeader.REPEAT. The radio group and FormType tie each chart request to the period shown.
 * The click methods start other activities, passing along values this screen has cached or
 * displays.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.chart.LineCharView;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Student_Work;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.BrokenLineView;
import com.app.jingyingba.view.MyRadioButton;

import java.util.ArrayList;
import java.util.List;

public class Activity_EducationStudent extends Activity_Base {
    private TextView today_score;
    private TextView total_score;
    private SharedPreferences sp;
    private TextView class_rankers;
    private TextView class_ranker;
//初始化折线视图
    private BrokenLineView brokenLineView;
    /**
     * Chart period index shared with brokenLineView: 0, 1 and 2 match the week, month and year
     * buttons. The radio listener sets it before each request, and case app_score_curve passes it back when the
     * data arrives.
     */
    private int FormType = 0;
    /**
     * Custom radio group with the week, month and year buttons. Its listener decides which period
     * is requested next.
     */
    MyRadioButton rgb;
    private RadioButton zhou;
    private Handler mHandler;
    /**
     * Cached by setClassRanker from the last successful summary and forwarded by clickWorkdis.
     * Until then it is null, so that extra is null too.
     */
    private String attendance_score;
    private String discipline_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_student);
        // Must be assigned before initView, because initView calls getXueFneLine, which reads
        // token, institution and role from sp.
        sp=getSharedPreferences("user",MODE_PRIVATE);
        initView();
        getData();
    }

    private void initView() {
        today_score = (TextView) findViewById(R.id.today_score);
        total_score = (TextView) findViewById(R.id.total_score);
        class_rankers = (TextView) findViewById(R.id.class_rankers);
        class_ranker = (TextView) findViewById(R.id.class_ranker);

        brokenLineView= (BrokenLineView) findViewById(R.id.brokenLineView);
        // Gives the chart an initial period of 0 (week) before any data arrives.
        brokenLineView.setType(FormType);

        rgb = (MyRadioButton) findViewById(R.id.main_radiogroup);
        rgb.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioButton group, int checkedId) {
                // Maps each button to a FormType index and a request type string: week 0 and "1",
                // month 1 and "2", year 2 and "3". Any other id sends nothing.
                switch (checkedId) {
                    case R.id.RadioButton_Week:
                        FormType = 0;
                        getXueFneLine("1");
                        break;
                    case R.id.RadioButton_Month:
                        FormType = 1;
                        getXueFneLine("2");
                        break;
                    case R.id.RadioButton_Year:
                        FormType = 2;
                        getXueFneLine("3");
                        break;
                }
            }
        });
        zhou = (RadioButton) findViewById(R.id.RadioButton_Week);
        zhou.setFocusable(true);
        zhou.setChecked(true);
        // Requests the week data directly, so the chart starts loading with type "1" while
        // FormType is still 0.
        getXueFneLine("1");

        mHandler = new Handler();

    }

    /**
     * Grades on the lower of the two scores. For example, attendance 95 and discipline 82 give 82,
     * which is at least 80 but below 90, so the second label is shown. The last branch catches
     * everything under 60, so exactly one label is always set. Text that is not an integer makes
     * Integer.valueOf throw, and nothing here catches it.
     */
    private void setClassRanker(String attendance_score, String discipline_score) {
        this.attendance_score=attendance_score;
        this.discipline_score=discipline_score;
        int kaoqin = Integer.valueOf(attendance_score);
        int jilv = Integer.valueOf(discipline_score);
        int num = kaoqin > jilv ? jilv : kaoqin;
        if (num >= 90) {
            class_ranker.setText("优");
        } else if (num >= 80) {
            class_ranker.setText("良");
        } else if (num >= 60) {
            class_ranker.setText("危");
        } else if (num < 60) {
            class_ranker.setText("退");
        }
    }

    /**
     * Handles replies for both requests, and the progress bar is closed first on every message.
     * The what codes are app_student_educational for the work summary and app_score_curve for the credit line. A null obj means the
     * request produced no JSON.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressBar();
            JSONObject json;
            switch (msg.what) {
                // student work summary
                case EntityHeader.app_student_educational:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_EducationStudent.this, "获取数据失败", null);
                        return;
                    }
                    json = (JSONObject) msg.obj;
                    Log.e("YK", "得到学员的教务首页：" + json.toString());
                    // "1010" is the only status this handler treats as success. The other branches
                    // compare against EntityHeader constants, and any remaining status shows the
                    // server's info text.
                    if ("1010".equals(json.getString("status"))) {
                        today_score.setText(json.getString("today_score"));
                        total_score.setText(json.getString("total_score"));
                        class_rankers.setText(json.getString("class_rank"));
                        setClassRanker(json.getString("attendance_score"), json
                                .getString("discipline_score"));
                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_EducationStudent.this, EntityHeader.REPEAT_INFO, json.getString("info"));
                        // Starts the login screen first, then wipes every entry in the "user"
                        // preferences, including the token, and then closes this screen through
                        // myExit.
                        Intent intent=new Intent(Activity_EducationStudent.this,Activity_Login.class);
                        startActivity(intent);
                        sp.edit().clear().commit();
                        myExit();
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_EducationStudent.this, EntityHeader.ERROR_INFO, json.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_EducationStudent.this, "请求失败", json.getString("info"));
                    }
                    break;
                // credit line chart
                case EntityHeader.app_score_curve:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_EducationStudent.this, "获取数据失败", null);
                        return;
                    }
                    json = (JSONObject) msg.obj;
                    Log.e("YK", "得到学员的学分曲线首页：" + json.toString());

                    // A fresh list is built on every reply, so the chart's dots are replaced
                    // rather than added to.
                    List<BrokenLineView.DotXY> list = new ArrayList<BrokenLineView.DotXY>();
                    if ("1010".equals(json.getString("status"))) {
                        //数据
                        for (int i=0;i<json.getJSONArray("list").size();i++){
                            // DotXY is an inner class of BrokenLineView, so it has to be created
                            // through the brokenLineView instance.
                            BrokenLineView. DotXY ruler=brokenLineView.new DotXY();
                            ruler.setDotX(json.getJSONArray("list").getJSONObject(i).getString("date"));
                            ruler.setDotY(Integer.valueOf(json.getJSONArray("list").getJSONObject(i).getString("score")));
                            list.add(ruler);
                        }
                        brokenLineView.setDotxy(list);
                        // The type is set from FormType as it stands when the reply is handled.
                        // That value was set by the most recent button selection.
                        brokenLineView.setType(FormType);

                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        Message message = new Message();
                        message.obj = json;
                        message.what = Activity_Main_new.EXITLOGIN;
                        // This screen does not log out by itself on REPEAT. It forwards the JSON
                        // with what Activity_Main_new.EXITLOGIN to the static Activity_Main_new.exit handler.
                        Activity_Main_new.exit.sendMessage(message);
                        myExit();
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_EducationStudent.this, EntityHeader.ERROR_INFO, json.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_EducationStudent.this, "请求失败", json.getString("info"));
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * type is "1", "2" or "3", as chosen by the radio listener, and each call shows the progress
     * bar that the handler later closes.
     */
    private void getXueFneLine(String type) {
        showProgressBar("数据加载中");
        Entity_Student_Work student_work = new Entity_Student_Work();
        // Credentials and institution come from the "user" prefs, with "" when absent. Results
        // arrive on handler as what app_score_curve.
        student_work.creditLine(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""),sp.getString("role",""),type, handler);
    }

    /**
     * Role "S" makes Activity_Eduscore_Detail send the student's own request and read its totals
     * from these extras instead of from the server reply.
     */
    public void clickScoreDetail(View view) {
        Intent intent = new Intent(this, Activity_Eduscore_Detail.class);
        intent.putExtra("role","S");
        // The score texts are passed as shown on screen. Before case app_student_educational succeeds they may still
        // hold the layout's default text.
        intent.putExtra("total_score",total_score.getText());
        intent.putExtra("today_score",today_score.getText());
        startActivity(intent);
    }

    public void clickScoreSort(View view) {
        Intent intent = new Intent(this, Activity_EduScoreSort.class);
        startActivity(intent);
    }

    /**
     * Back only finishes this activity, through saveContent.
     */
    @Override
    public void clickBack(View view) {
        saveContent();
    }

    private void saveContent() {
        finish();
    }

    public void clickGrowRule(View view) {
        Intent intent = new Intent(this, Activity_EduScore_rule.class);
        startActivity(intent);
    }

    /**
     * Forwards the two scores cached by setClassRanker. They stay null until a summary with status
     * "1010" has been handled.
     */
    public void clickWorkdis(View view) {
        Intent intent = new Intent(this, Activity_EduSWorkAttendance.class);
        intent.putExtra("attendance_score",attendance_score);
        intent.putExtra("discipline_score",discipline_score);
        startActivity(intent);
    }

     /**
      * Fills the given chart with fixed data: seven x labels, seven letter values paired with them
      * by index, and six y ticks from 0 to 100 in steps of 20. It also sets a fixed light
      * background color.
      */
     public void drawGird(LineCharView lcv) {
         List<String> x_coords = new ArrayList<String>();
         x_coords.add("4月1日");
        x_coords.add("2");
        x_coords.add("3");
        x_coords.add("4");
        x_coords.add("5");
        x_coords.add("6");
        x_coords.add("7");
        List<String> x_coord_values = new ArrayList<String>();
        x_coord_values.add("A");
        x_coord_values.add("B");
        x_coord_values.add("C");
        x_coord_values.add("D");
         x_coord_values.add("C");
         x_coord_values.add("A");
         x_coord_values.add("B");
        List<String> y_coords = new ArrayList<String>();
        y_coords.add("0");
        y_coords.add("20");
        y_coords.add("40");
        y_coords.add("60");
        y_coords.add("80");
        y_coords.add("100");

        lcv.setBgColor(Color.parseColor("#FBFFFF"));
        lcv.setValue(x_coords, x_coord_values, y_coords);
    }

    /**
     * Sends the summary request with the "user" preference credentials, using "" for any missing
     * key.
     */
    public void getData() {
        showProgressBar("数据加载中...");
        Entity_Student_Work student_work = new Entity_Student_Work();
        // Results arrive on handler as what app_student_educational.
        student_work.studentWork(Tool.getImei(this), sp.getString("token", ""), sp
                .getString("institutions_id", ""), sp
                .getString("role", ""), handler);
    }


    // javascript 调用
    private final class Contact {
        /**
         * Fixed JSON of five category labels and five matching numbers that show writes to the
         * log.
         */
        String json = "{\"categories\":[\"03-01\",\"03-02\",\"03-03\",\"03-04\",\"03-05\"],\"data\":[45,89,78,90,29]}";
        @JavascriptInterface
        public void show() {
            Log.v("------------", json);

        }
        public void toasts(String strs) {
            Toast.makeText(Activity_EducationStudent.this, "aaaaaaaaaaaa  --- " + strs, Toast.LENGTH_LONG).show();
        }
    }



}

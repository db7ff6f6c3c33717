/*
 * Lists the students of one class at a time for the account stored in the "user" preferences.
 * onCreate requests the class list, and the reply reaches handler, which fills class_oneLevels,
 * selects the first class and requests its students. A second reply fills lists and binds a new
 * adapter whose image and score taps open the student detail and score screens. Tapping the class
 * label opens a dropdown whose choice calls onItemClick, which requests that class's students the
 * same way. Touch handling also hides the soft keyboard when a short tap lands outside the focused
 * EditText.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.adapter.ListViewAdapter_EduEMystudent;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_EduEClass;
import com.app.jingyingba.entity.Entity_EduENames;
import com.app.jingyingba.entity.Entity_EduScoreSort;
import com.app.jingyingba.entity.Entity_Staff_Work;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.spinner.AbstractClassBaseSpinerAdapter;
import com.app.jingyingba.view.spinner.AbstractClassSpinerAdapter;
import com.app.jingyingba.view.spinner.EduEAddSpinerPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 我的学员
 *
 */
public class Activity_EduEMystudent extends Activity_Base implements AbstractClassSpinerAdapter.IOnItemSelectListener {
    private ListView listView = null;
    /**
     * Rows behind the student list; the handler clears and refills this same list on each load,
     * and the adapter's click callbacks read it when tapped.
     */
    public List<Entity_EduScoreSort> lists = new ArrayList<Entity_EduScoreSort>();
    private TextView tv_SpiFirst;// 一级分类textview
    /**
     * Shared dropdown; its type, set in showSpinWindow, tells onItemClick which list a picked
     * position indexes.
     */
    private EduEAddSpinerPopWindow mSpinerPopWindow;
    private AbstractClassSpinerAdapter mAdapter_One;
    /**
     * Classes from the server reply, appended in reply order; the dropdown shows them and
     * onItemClick indexes them by position.
     */
    private List<Entity_EduEClass> class_oneLevels = new ArrayList<Entity_EduEClass>(); // 一级分类
    private ListViewAdapter_EduEMystudent lv_advpter;
    /**
     * Holds token, institutions_id and role, read on every request rather than cached.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_emystudent);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.liststudent);
        tv_SpiFirst = (TextView) findViewById(R.id.textView_three);
        mAdapter_One = new AbstractClassBaseSpinerAdapter(this);
        mSpinerPopWindow = new EduEAddSpinerPopWindow(this);
        mSpinerPopWindow.setItemListener(this);
        mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Starts the chain: class list reply, then the first class's students, each request
        // showing a progress bar that the handler closes.
        getClassData();
    }

    /**
     * Replaces lists with 100 generated rows: the image cycles through the six URLs by i % 6, the
     * score is random in 0..999 (nextInt(1000) is already below 1001, so the modulo and + 0 change
     * nothing), the ranking is i + 1 and the state cycles "0".."3".
     */
    public void setLists() {
        Random random = new Random();
        String[] arrs = {
                "http://img.demo.example//uploads/160302/1-160302141H4548.jpg",
                "http://www.demo.example/uploadfile/2015/0416/20150416033300448.jpg",
                "http://img.demo.example//uploads/160302/1-160302141H4548.jpg",
                "http://img.demo.example//uploads/160302/1-160302141H4548.jpg",
                "http://img.demo.example//uploads/160302/1-160302141H4548.jpg",
                "http://img.demo.example//uploads/160302/1-160302141H4548.jpg"
        };
        lists = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            Entity_EduScoreSort ess = new Entity_EduScoreSort();
            ess.setHaed_image(arrs[i % 6]);
            int s = random.nextInt(1000) % (1001) + 0;
            ess.setScore("" + s);
            ess.setRanking("" + (i + 1));
            ess.setState("" + i % 4);
            ess.setStudent_name("王二狗" + i);
            lists.add(ess);
        }
    }

    // 点击一级spinner
    public void clickSpiFirst(View view) {
        // The adapter is refreshed from class_oneLevels each time the label is tapped, so it shows
        // whatever the last class reply added.
        mAdapter_One.refreshData(class_oneLevels, 0);
        mSpinerPopWindow.setAdatper(mAdapter_One);
        showSpinWindow(tv_SpiFirst);
    }

    private void showSpinWindow(View view) {
        // Type 1 is set only for the class label; for any other anchor the popup keeps its
        // previous type.
        if (view.getId() == R.id.textView_three) {
            mSpinerPopWindow.setType(1);
        }
        // The dropdown is sized to the anchor's current width, so it matches the label below which
        // it opens.
        mSpinerPopWindow.setWidth(view.getWidth());
        mSpinerPopWindow.showAsDropDown(view);
    }

    /**
     * Appends ten classes named BJS1班..BJS10班 with ids "0".."9" to class_oneLevels; for example, i
     * = 2 gives id "2" and name BJS3班.
     */
    public void getData() {
        for (int i = 0; i < 10; i++) {
            Entity_EduEClass data = new Entity_EduEClass();
            data.setClass_id("" + i);
            data.setName("BJS" + (i + 1) + "班");
            List<Entity_EduENames> twoLevels = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                Entity_EduENames e = new Entity_EduENames();
                e.setClass_id("" + i);
                e.setName("BJS" + (i + 1) + "班的王二狗" + j);
                twoLevels.add(e);

            }
            class_oneLevels.add(data);
        }
    }

    public void click_mystudent_detail(View view) {
        Intent intent = new Intent(this, Activity_EduEMystudent_Detail.class);
        startActivity(intent);
    }

    public void click_myscore_detail(View view) {
        Intent intent = new Intent(this, Activity_Eduscore_Detail.class);
        startActivity(intent);
    }

    @Override
    public void clickBack(View view) {
        finish();
    }

    @Override
    public void onItemClick(int pos) {
        int count = 0;
        if (mSpinerPopWindow.getType() == 1) {
            count = class_oneLevels.size();
        }
        // count is nonzero only for type 1; for any other type only pos 0 passes this check, and
        // the switch then ignores it.
        if (pos >= 0 && pos <= count) {
            switch (mSpinerPopWindow.getType()) {
                case 1:
                    Entity_EduEClass oneLevel = class_oneLevels.get(pos);
                    tv_SpiFirst.setText(oneLevel.getName());
                    //根据班级ID加载同一班级名字
                    tv_SpiFirst.setTag(oneLevel.getClass_id());
                    // Asks for up to 100 students starting at offset 0; the reply replaces the
                    // list through the handler.
                    getClassNameData(oneLevel.getClass_id(), 0, 100);
                    break;
                default:
                    break;
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress bar is closed for every message, before its type or content is checked,
            // so failures close it too.
            closeProgressBar();
            switch (msg.what) {
                case EntityHeader.app_myclass_list: { //班级名称
                    // A null obj means the request returned no JSON; only a generic failure toast
                    // is shown.
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_EduEMystudent.this, "获取数据失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "得到我的班级列表：" + json.toString());
                        String status = json.getString("status");
                        // "1010" is the success status; REPEAT tells the main activity to handle
                        // it (message Activity_Main_new.EXITLOGIN) and closes this screen, ERROR shows the server's info
                        // text.
                        if (("1010").equals(status)) {
                            for (int i = 0; i < json.getJSONArray("list").size(); i++) {
                                Entity_EduEClass data = new Entity_EduEClass();
                                data.setName(json.getJSONArray("list").getJSONObject(i).getString("class"));
                                data.setClass_id(json.getJSONArray("list").getJSONObject(i).getString("class_id"));
                                class_oneLevels.add(data);
                            }

                            // Auto-selects the first class so its students load without user
                            // input; on an empty list the label and student list stay as they
                            // were.
                            if (class_oneLevels.size() > 0) {
                                Entity_EduEClass oneLevel = class_oneLevels.get(0);
                                tv_SpiFirst.setText(oneLevel.getName());
                                tv_SpiFirst.setTag(oneLevel.getClass_id());
                                getClassNameData(oneLevel.getClass_id(), 0, 100);
                            }
                        } else if (EntityHeader.REPEAT.equals(status)) {
                            // The whole reply is forwarded to the main activity's exit handler,
                            // then this screen exits.
                            Message message = new Message();
                            message.obj = json;
                            message.what = Activity_Main_new.EXITLOGIN;
                            Activity_Main_new.exit.sendMessage(message);
                            myExit();
                        } else if (EntityHeader.ERROR.equals(status)) {
                            ToastUtil.showMessage(Activity_EduEMystudent.this, EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(Activity_EduEMystudent.this, "请求失败", json.getString("info"));
                        }
                    }
                }
                break;
                case EntityHeader.app_mystudent_list: { //学员列表
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_EduEMystudent.this, "获取数据失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "得到我的学员列表：" + json.toString());
                        String status = json.getString("status");
                        if (("1010").equals(status)) {
                            // 切换班级时只显示当前班级的学员
                            lists.clear();
                            for (int i = 0; i < json.getJSONArray("list").size(); i++) {
                                Entity_EduScoreSort ess = new Entity_EduScoreSort();
                                ess.setHaed_image(json.getJSONArray("list").getJSONObject(i).getString("student_head_image"));
                                ess.setStudent_name(json.getJSONArray("list").getJSONObject(i).getString("student_name"));
                                ess.setStudent_id(json.getJSONArray("list").getJSONObject(i).getString("student_id"));
                                ess.setScore(json.getJSONArray("list").getJSONObject(i).getString("student_score"));
                                ess.setRanking(json.getJSONArray("list").getJSONObject(i).getString("student_ranking"));
                                lists.add(ess);
                            }
                            // A new adapter is built and set for each successful load rather than
                            // notifying the old one.
                            lv_advpter = new ListViewAdapter_EduEMystudent(Activity_EduEMystudent.this, lists);
                            lv_advpter.imgClick = new ListViewAdapter_EduEMystudent.OnImgClick() {
                                @Override
                                public void getClick(int pos) {
                                    Intent intent = new Intent(Activity_EduEMystudent.this, Activity_EduEStudentDetails.class);
                                    // pos indexes lists as it stands at tap time, so the student
                                    // id comes from the currently shown class.
                                    intent.putExtra("student_id", lists.get(pos).getStudent_id());
                                    startActivity(intent);

                                }
                            };
                            lv_advpter.scoreClick = new ListViewAdapter_EduEMystudent.OnScoreClick() {
                                @Override
                                public void getClick(int pos) {
                                    Intent intent = new Intent(Activity_EduEMystudent.this, Activity_Eduscore_Detail.class);
                                    intent.putExtra("student_id", lists.get(pos).getStudent_id());
                                    // Role "T" is passed to the score screen along with the
                                    // student id.
                                    intent.putExtra("role", "T");
                                    startActivity(intent);
                                }
                            };
                            listView.setAdapter(lv_advpter);
                        } else if (EntityHeader.REPEAT.equals(status)) {
                            Message message = new Message();
                            message.obj = json;
                            message.what = Activity_Main_new.EXITLOGIN;
                            Activity_Main_new.exit.sendMessage(message);
                            myExit();
                        } else if (EntityHeader.ERROR.equals(status)) {
                            ToastUtil.showMessage(Activity_EduEMystudent.this, EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(Activity_EduEMystudent.this, "请求失败", json.getString("info"));
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    public void getClassData() {
        showProgressBar("数据请求中...");
        Entity_Staff_Work staff_work = new Entity_Staff_Work();
        // Token, institution id and role come from the "user" preferences and default to empty
        // strings if absent; the reply comes back to handler as message EntityHeader.app_myclass_list.
        staff_work.myClassList(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), handler);
    }

    public void getClassNameData(String class_id, int start, int num) {
        showProgressBar("数据请求中...");
        Entity_Staff_Work staff_work = new Entity_Staff_Work();
        // Requests num students of class_id starting at offset start; the reply arrives as message
        // EntityHeader.app_mystudent_list.
        staff_work.myClassNameList(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), class_id, start, num, handler);

    }

    /**
     * Coordinates of the last down and up events, kept between calls so an up event can be
     * compared with its down.
     */
    private int downX, downY, upX, upY;

    /**
     * 点击输入框以外的位置时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
            // A move over 10 px on either axis counts as a drag and skips keyboard handling; e.g.
            // down (100,200), up (105,212) differs by 12 on y, so the keyboard stays.
            if (Math.abs(upX - downX) > 10 || Math.abs(upY - downY) > 10) {
                return super.dispatchTouchEvent(event);
            }
            // The focused view is checked, not the touched one, so the keyboard hides only when
            // focus sits in an EditText and the tap lands outside it.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 根据点Touch的位置判断时候隐藏键盘，因为当用户点击EditText时没必要
     * 隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // getLocationInWindow fills l with the view's left and top in window coordinates, the
            // same space as the activity-level event's x and y.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Strict comparisons mean a tap exactly on the EditText's edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(IBinder token) {
        // A view without a window token has nothing to hide from, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}

/*
 * Runs the screen where a teacher awards points: pick a class, then one of its students, then a
 * points item, write a note, and submit. On create it requests the class list and the points items
 * together, and the reply fills the first-level and third-level lists. Picking a class requests
 * that class's students, and the reply is stored in name_twoLevels under the class's position.
 * Each pick writes its id into the matching TextView's tag and sets a flag. The submit button
 * checks the flags and the note, then sends the tagged ids. Every reply comes back through the
 * single handler.
 */
package com.app.jingyingba.activity;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_EduEAddThing;
import com.app.jingyingba.entity.Entity_EduEClass;
import com.app.jingyingba.entity.Entity_EduENames;
import com.app.jingyingba.entity.Entity_Staff_Work;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.NoteEditText;
import com.app.jingyingba.view.spinner.AbstractClassBaseSpinerAdapter;
import com.app.jingyingba.view.spinner.AbstractClassSpinerAdapter;
import com.app.jingyingba.view.spinner.EduEAddSpinerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教育版加分
 */
public class Activity_EduEAddScore extends Activity_Base implements
        AbstractClassSpinerAdapter.IOnItemSelectListener {
    /**
     * Besides showing the current choice, each of these views keeps the chosen id in its tag, and
     * clickTiJiao reads those tags back for the submit.
     */
    private TextView tv_SpiFirst, tv_name_info, tv_thing;//选项
    /**
     * Filled only from the "list" array of the app_class_list_aboutplus reply, in server order, so
     * a popup position is also an index here.
     */
    private List<Entity_EduEClass> class_oneLevels = new ArrayList<>();//一级列表
    /**
     * Points items, filled from the "points_list" array of the same reply as the class list.
     */
    private List<Entity_EduEAddThing> class_threeLevels = new ArrayList<>();//三级列表
    /**
     * Keyed by the class's position in class_oneLevels as a decimal string, so the students of the
     * fourth class sit under "3".
     */
    private Map<String, List<Entity_EduENames>> name_twoLevels = new HashMap<String, List<Entity_EduENames>>();//二级列表
    /**
     * Stays -1 until a class is picked, and clickSpiName refuses to open the student picker while
     * it is negative.
     */
    private int class_num = -1;//班级选择项标记
    private EduEAddSpinerPopWindow mSpinerPopWindow;//弹窗
    /**
     * One adapter per level; whichever one a picker needs is swapped into the single shared popup
     * before it is shown.
     */
    private AbstractClassSpinerAdapter mAdapter_One, mAdapter_Two, mAdapter_Three;
    private NoteEditText editText;
    private SharedPreferences sp;

    /**
     * Results for the class-and-points request (what app_class_list_aboutplus), a submit (what app_bonus_points) and a class's student
     * list (what app_student_list) all arrive here. The progress bar is closed first, whatever the outcome,
     * including a null result.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressBar();
            switch (msg.what) {
                case EntityHeader.app_class_list_aboutplus:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_EduEAddScore.this,
                                "获取数据失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK","得到加分班级列表："+json.toString());
                        // A "1010" status fills the two lists. New entries are appended after any
                        // existing ones, and both arrays are re-read by key on every loop step.
                        if ("1010".equals(json.getString("status"))) {

                            for (int i = 0; i < json.getJSONArray("list")
                                    .size(); i++) {
                                Entity_EduEClass data = new Entity_EduEClass();
                                data.setName(json.getJSONArray("list").getJSONObject(i).getString("class"));
                                data.setClass_id(json.getJSONArray("list").getJSONObject(i).getString("class_id"));
                                class_oneLevels.add(data);

                            }
                            for (int i = 0; i < json.getJSONArray("points_list")
                                    .size(); i++) {
                                Entity_EduEAddThing data =new Entity_EduEAddThing();
                                data.setName(json.getJSONArray("points_list").getJSONObject(i).getString("title"));
                                data.setId(json.getJSONArray("points_list").getJSONObject(i).getString("title_id"));
                                class_threeLevels.add(data);
                            }
                        } else if (EntityHeader.REPEAT.equals(json
                                .getString("status"))) {

                            // On the REPEAT status the JSON is forwarded as what Activity_Main_new.EXITLOGIN to the main
                            // activity's exit handler, and then this screen leaves through myExit.
                            Message m = new Message();
                            m.obj = json;
                            m.what = Activity_Main_new.EXITLOGIN;
                            Activity_Main_new.exit.sendMessage(m);
                            myExit();
                        } else if (EntityHeader.ERROR.equals(json
                                .getString("status"))) {
                            ToastUtil.showMessage(
                                    Activity_EduEAddScore.this,
                                    EntityHeader.ERROR_INFO,
                                    json.getString("info"));
                        } else {
                            ToastUtil.showMessage(
                                    Activity_EduEAddScore.this, "请求失败",
                                    json.getString("info"));
                        }
                    }
                    break;
                case EntityHeader.app_bonus_points:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_EduEAddScore.this,
                                "服务器返回失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "提交的返回结果：" + json.toString());
                        // On a "1010" status the server's info is shown and the screen closes with
                        // finish, so no further picks are possible after a submit.
                        if ("1010".equals(json.getString("status"))) {
                            ToastUtil.showMessage(Activity_EduEAddScore.this, "提交成功",
                                    json.getString("info"));
                            finish();
                        } else if (EntityHeader.REPEAT.equals(json
                                .getString("status"))) {

                            Message m = new Message();
                            m.obj = json;
                            m.what = Activity_Main_new.EXITLOGIN;
                            Activity_Main_new.exit.sendMessage(m);
                            myExit();
                        } else if (EntityHeader.ERROR.equals(json
                                .getString("status"))) {
                            ToastUtil.showMessage(Activity_EduEAddScore.this,
                                    EntityHeader.ERROR_INFO,
                                    json.getString("info"));
                        } else {
                            ToastUtil.showMessage(Activity_EduEAddScore.this, "提交失败",
                                    json.getString("info"));
                        }
                    }

                    break;
                case EntityHeader.app_student_list:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_EduEAddScore.this,
                                "获取数据失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK","得到学员列表："+json.toString());
                        if ("1010".equals(json.getString("status"))) {


                            // A new list is built for every reply, so put replaces any list stored
                            // earlier for the same class position.
                            List<Entity_EduENames> list_names = new ArrayList<Entity_EduENames>();
                            for (int i = 0; i < json.getJSONArray("list")
                                    .size(); i++) {
                                Entity_EduENames data = new Entity_EduENames();
                                data.setSudent_id(json.getJSONArray("list").getJSONObject(i).getString("student_id"));
                                data.setName(json.getJSONArray("list").getJSONObject(i).getString("student_name"));
                                list_names.add(data);

                            }
                            // The key comes from class_num as it stands when the reply is handled,
                            // not from the class_id that was sent.
                            name_twoLevels.put("" + class_num, list_names);
                        } else if (EntityHeader.REPEAT.equals(json
                                .getString("status"))) {

                            Message m = new Message();
                            m.obj = json;
                            m.what = Activity_Main_new.EXITLOGIN;
                            Activity_Main_new.exit.sendMessage(m);
                            myExit();
                        } else {
                            ToastUtil.showMessage(
                                    Activity_EduEAddScore.this, "获取学员列表失败",
                                    json.getString("info"));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_eadd_score);
        // The "user" preferences supply the token, institutions_id and role sent with all three
        // requests.
        sp = getSharedPreferences("user", MODE_PRIVATE);
        // The request starts before the views are bound, and its reply arrives later through the
        // handler, so the lists are empty until then.
        getClassList();//得到班级列表
        tv_SpiFirst = (TextView) findViewById(R.id.textView_SpiFirst);
        tv_name_info = (TextView) findViewById(R.id.textView_name_info);
        tv_thing = (TextView) findViewById(R.id.textView_thing_info);
        editText = (NoteEditText) findViewById(R.id.work_add_remark);
        time = (TextView) findViewById(R.id.time);
        mAdapter_One = new AbstractClassBaseSpinerAdapter(this);
        mAdapter_Two = new AbstractClassBaseSpinerAdapter(this);
        mAdapter_Three = new AbstractClassBaseSpinerAdapter(this);
        // One popup serves all three pickers; the item listener routes every pick to onItemClick,
        // which tells the lists apart by the popup's type.
        mSpinerPopWindow = new EduEAddSpinerPopWindow(this);
        mSpinerPopWindow.setItemListener(this);
        mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

    }

    @Override
    protected void onResume() {
        // The time label is rewritten each time the screen resumes, with two spaces between the
        // date and the time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        String date = sDateFormat.format(new java.util.Date());
        time.setText(date);
        super.onResume();
    }
    /**
     * 点击班级
     */
    public void clickSpiClass(View v) {

        // The list is never null because it is created with the field, so an empty list here means
        // the class reply has not arrived or held no classes.
        if(class_oneLevels==null){
            ToastUtil.showMessage(Activity_EduEAddScore.this, "暂无班级可选",null);
        }else{
            if(class_oneLevels.size()==0){
                ToastUtil.showMessage(Activity_EduEAddScore.this, "暂无班级可选",null);
            }else{
                mAdapter_One.refreshData(class_oneLevels, 0);
                mSpinerPopWindow.setAdatper(mAdapter_One);
                showSpinWindow(tv_SpiFirst);
            }
        }


    }
    TextView time;

    /**
     * The three flags are set in onItemClick, and clickTiJiao checks them before it submits;
     * picking a new class clears isElectName.
     */
    boolean isElectClass=false;//是否选择了班级
    boolean isElectName=false;//是否选择了学员
    boolean isElectPoints=false;//是否选择了事项
    public void clickSpiName(View v) {

        if (class_num < 0) {
            ToastUtil.showMessage(Activity_EduEAddScore.this, "请选择班级！", null);
        } else {
            try{
                // Before the student reply for this class has been stored, get returns null, and
                // the thrown exception is caught and shown as the same no-data message.
                if (name_twoLevels.get("" + class_num).size()==0) {
                    ToastUtil.showMessage(Activity_EduEAddScore.this, "暂无数据", null);
                    return;
                }
            } catch (Exception e) {
                ToastUtil.showMessage(Activity_EduEAddScore.this, "暂无数据", null);
                return;
            }
            mAdapter_Two.refreshData(name_twoLevels.get("" + class_num), 0);
            mSpinerPopWindow.setAdatper(mAdapter_Two);
            showSpinWindow(tv_name_info);
        }
    }

    public void clickSpiThing(View v) {

        if(class_threeLevels==null){
            ToastUtil.showMessage(Activity_EduEAddScore.this, "暂无事项可选",null);
        }else{
            if(class_threeLevels.size()==0){
                ToastUtil.showMessage(Activity_EduEAddScore.this, "暂无事项可选",null);
            }else{
                mAdapter_Three.refreshData(class_threeLevels, 0);

                mSpinerPopWindow.setAdatper(mAdapter_Three);
                showSpinWindow(tv_thing);
            }
        }

    }

    /**
     * The checks run in order (class, student, item, non-empty note), and only the first one that
     * fails is reported.
     */
    public void clickTiJiao(View v){//加分提交
        if(!isElectClass){
            ToastUtil.showMessage(Activity_EduEAddScore.this,"请选择班级",null);
        }else if(!isElectName){
            ToastUtil.showMessage(Activity_EduEAddScore.this,"请选择学员",null);
        }else if(!isElectPoints){
            ToastUtil.showMessage(Activity_EduEAddScore.this,"请选择事项",null);
        }else if(editText.getText()==null||"".equals(editText.getText().toString())){
            ToastUtil.showMessage(Activity_EduEAddScore.this, "请对加分事件加以描述", null);
        }else{
            showProgressBar("正在提交...");
            Log.e("YK","student_id:"+tv_name_info.getTag());
            // The ids are the tags that onItemClick set from the chosen entries.
            sendAddRequest((String) tv_SpiFirst.getTag(),tv_name_info.getTag().toString(),(String) tv_thing.getTag(),editText.getText().toString());
        }
    }

    /**
     * 显示PopupWindow
     */
    private void showSpinWindow(View v) {

        // The type stores which picker opened the popup, and onItemClick reads it back to pick the
        // right list. Any other anchor leaves the previous type in place.
        if(v.getId() == R.id.textView_SpiFirst)
            mSpinerPopWindow.setType(1);
        else if(v.getId() == R.id.textView_name_info)
            mSpinerPopWindow.setType(2);
        else if(v.getId() == R.id.textView_thing_info)
            mSpinerPopWindow.setType(3);

        // The drop-down is made as wide as the view it hangs under.
        mSpinerPopWindow.setWidth(v.getWidth());
        mSpinerPopWindow.showAsDropDown(v);

    }

    public void getData() {
        for (int i = 0; i < 10; i++) {
            Entity_EduEClass data = new Entity_EduEClass();
            data.setClass_id(""+i);
            data.setName("BJS" + (i + 1) + "班");
            List<Entity_EduENames> list_names = new ArrayList<Entity_EduENames>();
            for (int j = 0; j < 10; j++) {
                Entity_EduENames data1 = new Entity_EduENames();
                data1.setClass_id(""+i);
                data1.setName("BJS" + (i + 1) + "班的王二狗" + j);
                list_names.add(data1);
            }
            name_twoLevels.put("" + i, list_names);
            class_oneLevels.add(data);
        }
    }

    public void getData1() {
        for (int i = 0; i < 10; i++) {
            Entity_EduEAddThing data = new Entity_EduEAddThing();
            data.setId(""+i);
            data.setName("殴打张三" + (i + 1) + "次，干的漂亮，加"+(i+1)*10+"分");
            class_threeLevels.add(data);
        }

    }

    @Override
    public void clickBack(View view) {
        saveContent();

    }

    private void saveContent() {
        finish();
    }

    @Override
    public void onItemClick(int pos) {
        // The bound comes from the list the popup currently shows. For students it is the stored
        // list of the current class_num.
        int size=0;
        if(mSpinerPopWindow.getType()==1){
            size=class_oneLevels.size();
        }else if(mSpinerPopWindow.getType()==2){
            size=name_twoLevels.get("" + class_num).size();
        }else if(mSpinerPopWindow.getType()==3){
            size=class_threeLevels.size();
        }
        // Negative positions are ignored, and so are positions larger than the list size.
        if (size < pos || pos < 0) {
            return;
        }

        switch (mSpinerPopWindow.getType()) {
            case 1:
                Entity_EduEClass oneLevel = class_oneLevels.get(pos);
                showProgressBar("数据加载中...");
                // Choosing a class starts the student request for its class_id. The student label
                // and its flag are reset so that a student from a previously chosen class is not
                // submitted.
                getStudentList(oneLevel.getClass_id());

                tv_SpiFirst.setText(oneLevel.getName());
                isElectName=false;
                tv_name_info.setText("学员");
                // class_num is set right after the request is sent, so when reply app_student_list arrives it is
                // stored under this class's position.
                class_num = pos;
                tv_SpiFirst.setTag(oneLevel.getClass_id());
                isElectClass=true;
                break;
            case 2:
                // The student is read from the list stored for the class picked most recently.
                Entity_EduENames twoLevel = name_twoLevels.get("" + class_num).get(pos);
                tv_name_info.setText(twoLevel.getName());
                tv_name_info.setTag(twoLevel.getSudent_id());
                Log.e("YK","student_id1:"+twoLevel.getSudent_id());
                isElectName=true;
                break;
            case 3:
                Entity_EduEAddThing threeLevel = class_threeLevels.get(pos);
                tv_thing.setText(threeLevel.getName());
                tv_thing.setTag(threeLevel.getId());
                isElectPoints=true;
                break;
            default:
                break;

        }

    }

    /**
     * Touch coordinates kept between the down and up events in dispatchTouchEvent, to tell a tap
     * from a drag.
     */
    private int downX, downY, upX, upY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a tap can hide the keyboard. An up event that has moved more than 10 px on either
        // axis is passed on unchanged: down at (100,200) and up at (105,215) give dy 15, so the
        // keyboard is left alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
            if (Math.abs(upX - downX) > 10 || Math.abs(upY - downY) > 10) {
                return super.dispatchTouchEvent(event);
            }
            // The focused view decides the outcome; when it is the note field and the tap lands
            // outside it, the keyboard is hidden and focus is cleared.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v.getWindowToken());
                editText.clearFocus();
            } else {
                editText.setFocusable(true);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Determine whether the event is outside the input box
     * 判断点击的是否是编辑栏
     */
    // 是否触摸在指定view外
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean ret = false;
        // For any focused view that is not an EditText, false is returned, so the keyboard is
        // never hidden on its account.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds come from the view's position in the window plus its size. The comparisons
            // are strict, so a tap exactly on an edge counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // A null window token is skipped, so nothing is asked of the input method service.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * One request helper is shared by all three requests, and each call passes the activity's
     * handler to receive the reply.
     */
    Entity_Staff_Work staff_work = new Entity_Staff_Work();

    /**
     * 得到加分班级列表
     */
    private void getClassList() {
        showProgressBar("数据加载中...");
        // The class-list and student-list requests send the device IMEI first; the submit request
        // does not.
        staff_work.addClassList(Tool.getImei(this),
                sp.getString("token", ""),
                sp.getString("institutions_id", ""),
                sp.getString("role", ""),
                handler);
    }

    /**
     * 得到班级下的学员列表
     */
    private void getStudentList(String class_id) {
        showProgressBar("数据加载中...");
        staff_work.classNameLsit(Tool.getImei(this),
                sp.getString("token", ""),
                sp.getString("institutions_id", ""),
                sp.getString("role", ""), class_id,
                handler);
    }

    /**
     * 发送加分请求
     */
    private void sendAddRequest(String class_id,String student_id,String title_id,String note) {
        showProgressBar("正在发送请求...");
        staff_work.addRequest(
                sp.getString("token", ""),
                sp.getString("institutions_id", ""),
                sp.getString("role", ""), class_id,student_id,title_id,note,
                handler);
    }
}

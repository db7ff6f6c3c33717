/*
 * Runs a two-step machine purchase form. The user picks a top-level machine type, then a model
 * with its prices, fills in contact fields, and must accept a notice checkbox before the commit
 * button is enabled. Every server call goes through Entity_Upgrade with the stored token and the
 * device IMEI; list and commit calls also send the stored role. Each reply comes back to the
 * single handler, which fills the caches, fields and dialogs according to msg.what. The tag of
 * tv_SpiFirst holds the chosen type's machine_id and keys the model cache, and the tag of
 * tv_SpiSecond holds the chosen model's id, which commit sends.
 */
package com.app.jingyingba.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Upgrade;
import com.app.jingyingba.entity.Machine_OneLevel;
import com.app.jingyingba.entity.Machine_TwoLevel;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.CustomDialog;
import com.app.jingyingba.view.spinner.AbstractSpinerAdapter;
import com.app.jingyingba.view.spinner.CustemSpinerAdapter;
import com.app.jingyingba.view.spinner.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 福利购机
 */
public class Activity_Upgrade extends Activity_Base implements AbstractSpinerAdapter.IOnItemSelectListener {

    /**
     * Prefs file "user". The token and role are read from it on each request, so it must be
     * assigned before getContact and setupViews run.
     */
    private SharedPreferences sp;
    private TextView tv_Commit, tv_SpiFirst, tv_SpiSecond, tv_Price, tv_DnfPrice, tv_Activity, tv_Question;
    private ScrollView sv;
    private EditText edt_Phone, edt_QQ;
    private CheckBox cb;
    /**
     * Both are filled from the top-level list reply; until that reply arrives, the notice and FAQ
     * dialogs show empty text.
     */
    private String prompt = "", common_problems = "";
    TextView whitle;
    /**
     * Top-level types in server order. Only a list reply with at least one entry refills it.
     */
    private List<Machine_OneLevel> machine_oneLevels = new ArrayList<Machine_OneLevel>();
    /**
     * Model lists cached per top-level machine_id, so reopening the second dropdown for a type
     * already fetched needs no request. A new reply for the same id replaces the cached list.
     */
    private Map<String, List<Machine_TwoLevel>> machine_twoLevels = new HashMap<String, List<Machine_TwoLevel>>();
    private AbstractSpinerAdapter mAdapter_One, mAdapter_Two;
    /**
     * One popup serves both dropdowns. Its type (1 or 2) and adapter are switched before each
     * show, and onItemClick reads that type to know which list a position belongs to.
     */
    private SpinerPopWindow mSpinerPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        // The contact request goes out first, and its reply prefills phone and QQ. The list
        // request follows inside setupViews, once the views it fills exist.
        getContact();
        setupViews();
    }

    private void getContact() {
        Entity_Upgrade entity_upgrade = new Entity_Upgrade();
        entity_upgrade.contacts(sp.getString("token", ""), Tool.getImei(this),handler);
    }

    private void setupViews() {
        tv_Commit = (TextView) findViewById(R.id.textView_Commit);

        sv = (ScrollView) findViewById(R.id.scrollView);
        tv_SpiFirst = (TextView) findViewById(R.id.textView_SpiFirst);
        tv_SpiSecond = (TextView) findViewById(R.id.textView_SpiSecond);
        tv_Price = (TextView) findViewById(R.id.textView_Price);
        tv_DnfPrice = (TextView) findViewById(R.id.textView_DnfPrice);
        tv_Activity = (TextView) findViewById(R.id.textView_Activity);
        edt_QQ = (EditText) findViewById(R.id.editText_QQ);
        edt_Phone = (EditText) findViewById(R.id.editText_Phone);
        cb = (CheckBox) findViewById(R.id.checkBox_Prompt);
        tv_Question = (TextView) findViewById(R.id.textView_Question);

        whitle = (TextView) findViewById(R.id.whitle);

        mAdapter_One = new CustemSpinerAdapter(this);
        mAdapter_Two = new CustemSpinerAdapter(this);

        mSpinerPopWindow = new SpinerPopWindow(Activity_Upgrade.this);
        // Item taps from either list arrive in onItemClick.
        mSpinerPopWindow.setItemListener(this);

        mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });
        //事件处理
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not block, so setChecked(isclick) below runs before the user
                // taps. At first isclick is false and the box goes back to unchecked. Once the
                // notice has been accepted, isclick stays true and later checks keep the box
                // checked at once.
                if (cb.isChecked() == true) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(Activity_Upgrade.this);
                    builder.setMessage(prompt);
                    builder.setTitle("购机须知");

                    builder.setNegativeButton("我已阅读",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Accepting the notice turns the commit button blue and makes
                                    // it clickable.
                                    tv_Commit.setTextColor(Color.parseColor("#41ade6"));
                                    tv_Commit.setClickable(true);
                                    isclick = true;
                                }
                            });
                    builder.create().show();
                    cb.setChecked(isclick);
                } else {
                    // Unchecking greys the commit button and blocks its clicks again.
                    tv_Commit.setTextColor(Color.parseColor("#999999"));
                    tv_Commit.setClickable(false);
                    cb.setChecked(false);
                }
            }
        });

        tv_Question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(Activity_Upgrade.this);
                // This stays empty until the top-level list reply sets common_problems.
                builder.setMessage(common_problems);
                builder.setTitle("常见问题");

                builder.setNegativeButton("我已阅读",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
        // This first request sends parent id "0" for the top-level list. Its reply (what == app_machine_one)
        // also supplies the prompt and common_problems texts used by the dialogs above.
        showProgressBar("数据获取中......");
        Entity_Upgrade entity_upgrade = new Entity_Upgrade();
        entity_upgrade.machines(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), "0",handler);
    }

    /**
     * 无数据时重新请求，否则显示购机类型列表
     *
     * @param view
     */
    public void clickSpiFirst(View view) {
        // An empty list means the first request failed or returned nothing, so the list is fetched
        // again instead of opening an empty dropdown.
        if (machine_oneLevels.size() == 0) {
            showProgressBar("数据获取中......");
            Entity_Upgrade entity_upgrade = new Entity_Upgrade();
            entity_upgrade.machines(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), "0",handler);
        } else if (machine_oneLevels.size() > 0) {
            mAdapter_One.refreshData(machine_oneLevels, 0);
            mSpinerPopWindow.setAdatper(mAdapter_One);
            showSpinWindow(tv_SpiFirst);
        }
    }

    /**
     * Opens the model dropdown for the selected type. It fetches the list first when the cache has
     * no non-empty list under that type's tag. With no type chosen (tag empty or "-1"), it only
     * shows a toast.
     */
    public void clickSpiSecond(View view) {
        if (machine_twoLevels.get(tv_SpiFirst.getTag().toString()) == null || machine_twoLevels.get(tv_SpiFirst.getTag().toString()).size() == 0) {
            if (tv_SpiFirst.getTag() == null || "".equals(tv_SpiFirst.getTag()) || "-1".equals(tv_SpiFirst.getTag())) {
                ToastUtil.showMessage(this, "请先选择购机类型", null);
            } else {
                // The progress bar keeps the type from changing before the reply, which arrives as
                // what == app_machine_two, is filed under it and opens the second dropdown by itself.
                showProgressBar("数据获取中......");
                Entity_Upgrade entity_upgrade = new Entity_Upgrade();
                entity_upgrade.machines(sp.getString("token", ""), Tool.getImei(this), sp.getString("role", ""), tv_SpiFirst.getTag().toString(),handler);
            }
        } else if (machine_twoLevels.get(tv_SpiFirst.getTag().toString()).size() > 0) {
            mAdapter_Two.refreshData(machine_twoLevels.get(tv_SpiFirst.getTag().toString()), 0);
            mSpinerPopWindow.setAdatper(mAdapter_Two);
            showSpinWindow(tv_SpiSecond);
        }
    }

    /**
     * 提交购机的请求
     *
     * @param view
     */
    public void clickCommit(View view) {
        // "取消" is the positive button and only closes the dialog. "确定" is the negative button and
        // runs the checks: phone format first, then that type, model, price, phone and QQ are all
        // non-empty.
        Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").
                setMessage("确定提交该购机请求吗？").setPositiveButton("取消", new android.content.DialogInterface.
                OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!Tool.isMobile(edt_Phone.getText().toString())) {

                            ToastUtil.showMessage(Activity_Upgrade.this, "手机号格式不正确", null);
                        } else {
                            if ("".equals(tv_SpiFirst.getText().toString().trim()) || "".equals(tv_SpiSecond.getText().toString().trim()) || "".equals(tv_Price.getText().toString().trim()) || "".equals(edt_Phone.getText().toString().trim()) || "".equals(edt_QQ.getText().toString().trim())) {
                                ToastUtil.showMessage(Activity_Upgrade.this, "请将信息填写完整", null);
                            } else {
                                showProgressBar("申请提交中......");
                                Entity_Upgrade entity_upgrade = new Entity_Upgrade();
                                // The model is sent as tv_SpiSecond's tag, the machine_id set in
                                // onItemClick, not as its shown text.
                                entity_upgrade.commit(sp.getString("token", ""), Tool.getImei(Activity_Upgrade.this), sp.getString("role", ""), tv_SpiSecond.getTag().toString(), edt_Phone.getText().toString(), edt_QQ.getText().toString(),handler);
                            }
                        }
                    }
                }).
                create();
        dialog.show();
    }

    /**
     * Set once the notice dialog is accepted, and read the next time the checkbox is checked.
     */
    boolean isclick = false;

    /**
     * 显示下拉列表
     *
     * @param v
     */
    private void showSpinWindow(View v) {
        if (v.getId() == R.id.textView_SpiFirst) {
            // Records which list the popup shows, so onItemClick can resolve positions against it.
            mSpinerPopWindow.setType(1);
        } else if (v.getId() == R.id.textView_SpiSecond) {
            mSpinerPopWindow.setType(2);
        }
        // Matches the popup width to the field it drops down from.
        mSpinerPopWindow.setWidth(v.getWidth());

        mSpinerPopWindow.showAsDropDown(v);
    }

    /**
     * 选择购机类型或机型
     */
    @Override
    public void onItemClick(int pos) {
        // count is the size of the list the popup shows. A position outside 0..count-1 is ignored,
        // and so is a popup type other than 1 or 2, since count then stays 0.
        int count = 0;
        if (mSpinerPopWindow.getType() == 1) {
            count = machine_oneLevels.size();
        } else if (mSpinerPopWindow.getType() == 2) {
            count = machine_twoLevels.get(tv_SpiFirst.getTag().toString()).size();
        }
        if (pos >= 0 && pos < count) {
            switch (mSpinerPopWindow.getType()) {
                case 1:

                    Machine_OneLevel oneLevel = machine_oneLevels.get(pos);
                    tv_SpiFirst.setText(oneLevel.getType());

                    // The previous tag (the machine_id chosen before, "-1" at first) is compared
                    // with the picked type's machine_id. A change clears the model and price
                    // fields, so a stale model can't be sent with a new type.
                    if (!oneLevel.getMachine_id().equals(tv_SpiFirst.getTag().toString())) {
                        tv_SpiSecond.setVisibility(View.VISIBLE);
                        tv_SpiSecond.setText("");
                        tv_Price.setText("");
                        tv_DnfPrice.setText("");
                    }
                    // The tag now holds the server machine_id. clickSpiSecond and the what == app_machine_two
                    // reply use it as the cache key.
                    tv_SpiFirst.setTag(oneLevel.getMachine_id());

                    break;
                case 2:

                    // The list is read from the cache for the current type, which is the same list
                    // the adapter was given when the dropdown opened.
                    Machine_TwoLevel twoLevel = machine_twoLevels.get(tv_SpiFirst.getTag().toString()).get(pos);
                    tv_SpiSecond.setText(twoLevel.getType());
                    tv_Price.setText(twoLevel.getPrice());
                    tv_Price.setPadding(10, 0, 20, 0);
                    // For an official price of 3999, the line reads (官网价格：3999) and is drawn
                    // struck through.
                    tv_DnfPrice.setText("(官网价格：" + twoLevel.getOfficial_price() + ")");
                    tv_DnfPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // The model's machine_id is kept in the tag for clickCommit.
                    tv_SpiSecond.setTag(twoLevel.getMachine_type());

                    break;
            }
        }
    }

    /**
     * One handler receives every Entity_Upgrade reply, and msg.what tells them apart: app_machine_order is
     * commit, app_contact_buy is contacts, app_machine_one is the top-level list, app_machine_two is the second level. The progress bar
     * is closed first whichever request came back.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressBar();
            switch (msg.what) {
                case EntityHeader.app_machine_order:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_Upgrade.this, "服务器返回失败", null);
                        break;
                    }
                    JSONObject json = (JSONObject) msg.obj;
                    Log.e("YK", "福利购机提交JSON:" + json.toString());
                    // "1010" marks success for every reply type handled here; a successful commit
                    // closes the screen.
                    if ("1010".equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_Upgrade.this, "申请成功", json.getString("info"));
                        finish();
                    } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                        // A REPEAT status leads to myExit through quit.
                        quit(json.getString("info"));
                    } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                        ToastUtil.showMessage(Activity_Upgrade.this, EntityHeader.ERROR_INFO, json.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_Upgrade.this, "申请失败", json.getString("info"));
                    }
                    break;
                case EntityHeader.app_contact_buy:
                    // A null or failed contact reply leaves the fields empty for the user to fill,
                    // and no toast is shown.
                    if (msg.obj != null) {
                        JSONObject json1 = (JSONObject) msg.obj;
                        Log.e("YK", "福利购机返回json：" + json1.toString());
                        if ("1010".equals(json1.getString("status"))) {
                            edt_Phone.setText(json1.getString("phoneNumber"));
                            edt_QQ.setText(json1.getString("QQ"));
                        } else if (EntityHeader.REPEAT.equals(json1.getString("status"))) {
                            quit(json1.getString("info"));
                        }
                    }
                    break;
                default:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_Upgrade.this, "服务器返回失败", null);
                        break;
                    }
                    JSONObject josn = (JSONObject) msg.obj;
                    Log.e("YK", "福利购机其他json:" + josn.toString());
                    if ("1010".equals(josn.getString("status"))) {

                        JSONArray jsonObjs;
                        switch (msg.what) {
                            case EntityHeader.app_machine_one:
                                try {
                                    // Reading stops at the first key that fails; the format toast
                                    // is shown and the type list is not rebuilt.
                                    jsonObjs = josn.getJSONArray("list");
                                    prompt = josn.getString("prompt");
                                    common_problems = josn.getString("common_problems");
                                    tv_Activity.setText(josn.getString("activity"));
                                    tv_Activity.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    ToastUtil.showMessage(Activity_Upgrade.this, "返回格式错误", null);
                                    break;
                                }
                                // An empty or missing list keeps the earlier types rather than
                                // clearing them.
                                if(jsonObjs != null && jsonObjs.size() > 0) {
                                    machine_oneLevels.clear();
                                }
                                for (int i = 0; jsonObjs != null && i < jsonObjs.size(); i++) {

                                    JSONObject objOne = jsonObjs.getJSONObject(i);
                                    Machine_OneLevel oneLevel = new Machine_OneLevel();
                                    oneLevel.setMachine_id(objOne.getString("machine_id"));
                                    oneLevel.setType(objOne.getString("machine_type"));
                                    machine_oneLevels.add(oneLevel);
                                }
                                // The adapter is refreshed but the dropdown is not opened; the
                                // user opens it through clickSpiFirst.
                                mAdapter_One.refreshData(machine_oneLevels, 0);
                                mSpinerPopWindow.setAdatper(mAdapter_One);
                                break;
                            case EntityHeader.app_machine_two:
                                try {
                                    jsonObjs = josn.getJSONArray("list");
                                } catch (Exception e) {
                                    ToastUtil.showMessage(Activity_Upgrade.this, "返回格式错误", null);
                                    break;
                                }
                                // A fresh list replaces any cached one for this type. An empty
                                // list is stored too, so the next clickSpiSecond fetches again.
                                List<Machine_TwoLevel> twoLevels = new ArrayList<Machine_TwoLevel>();
                                for (int i = 0; jsonObjs != null && i < jsonObjs.size(); i++) {
                                    JSONObject objOne = (JSONObject) jsonObjs.get(i);
                                    Machine_TwoLevel twoLevel = new Machine_TwoLevel();
                                    // The server machine_id is stored through setMachine_type, and
                                    // onItemClick later puts it into tv_SpiSecond's tag.
                                    twoLevel.setMachine_type(objOne.getString("machine_id"));
                                    twoLevel.setType(objOne.getString("machine_type"));
                                    twoLevel.setPrice(objOne.getString("price"));
                                    twoLevel.setOfficial_price(objOne.getString("official_price"));
                                    twoLevels.add(twoLevel);
                                }
                                // The list is stored under the type selected now, which the
                                // progress bar has kept since the request.
                                machine_twoLevels.put(tv_SpiFirst.getTag().toString(), twoLevels);
                                mAdapter_Two.refreshData(machine_twoLevels.get(tv_SpiFirst.getTag().toString()), 0);
                                mSpinerPopWindow.setAdatper(mAdapter_Two);
                                // Unlike the type list, the model dropdown opens as soon as its
                                // reply is handled.
                                showSpinWindow(tv_SpiSecond);

                                break;
                        }
                    } else if ("3000".equals(josn.getString("status"))) {
                        // Status "3000" shows the whitle view and a dialog whose only button
                        // closes the screen.
                        whitle.setVisibility(View.VISIBLE);
                        new AlertDialog.Builder(Activity_Upgrade.this)
                                .setTitle("提示").setMessage(josn.getString("info"))
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    } else if (EntityHeader.REPEAT.equals(josn.getString("status"))) {
                        // 账号重复登录
                        Message message = new Message();
                        // The main screen's static handler receives EXITLOGIN with this reply
                        // before this screen exits.
                        message.obj = josn;
                        message.what = Activity_Main_new.EXITLOGIN;
                        Activity_Main_new.exit.sendMessage(message);
                        quit(josn.getString("info"));
                    } else if (EntityHeader.ERROR.equals(josn.getString("status"))) {
                        ToastUtil.showMessage(Activity_Upgrade.this, EntityHeader.ERROR_INFO, josn.getString("info"));
                    } else {
                        ToastUtil.showMessage(Activity_Upgrade.this, "获取失败", josn.getString("info"));
                    }
                    break;
            }
        }
    };

    /**
     * The info text is not used; the screen leaves through myExit from Activity_Base.
     */
    private void quit(String info) {
        myExit();
    }

    /**
     * Touch positions of the last down and up events, used to tell a tap from a drag.
     */
    private int downX, downY, upX, upY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
            // A move of more than 10 px on either axis counts as a drag and never hides the
            // keyboard. For a down at (100, 200) and an up at (105, 230), dy is 30, so the event
            // passes on unchanged.
            if (Math.abs(upX - downX) > 10 || Math.abs(upY - downY) > 10) {
                return super.dispatchTouchEvent(event);
            }

            // On a tap, the keyboard hides only when the focused view is an EditText and the tap
            // lands outside it.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only for a focused EditText with the point outside its window bounds. The
     * bounds are strict, so a point exactly on an edge counts as outside. For an EditText at (40,
     * 300) sized 200 by 50, a tap at (250, 320) lies right of 240 and returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * With a null token nothing is hidden.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

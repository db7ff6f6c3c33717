/*
 * Logs a user in with a phone number and an SMS code, then settles which institution the session
 * belongs to. onClick validates input and starts either the code request or the login request. The
 * code request also starts a 60-second resend countdown, driven by delayed messages to the same
 * handler. That one handler receives every server reply and every countdown tick. A successful
 * login writes the session into the "user" preferences and then branches on how many institutions
 * came back: several open the chooser screen, one sends a selection request whose reply finishes
 * the login, and none go straight to the main screen.
 */
package com.app.jingyingba.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Login;
import com.app.jingyingba.entity.Entity_Select_Institutions;
import com.app.jingyingba.util.PhotoUtil;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;

/**
 * 手机快速登录
 */
public class ActivityCodeLogin extends Activity_Base implements View.OnClickListener {
    /**
     * Login by phone number and SMS code. Message codes used: app_login_verification_code code request, app_login_with_verification_code login, app_select_institutions
     * institution selection, 1200 one-second countdown tick.
     */
    EditText phone, pwd;
    Button login, send;
    Entity_Login entity_login;
    TextView center_text;
    CheckBox checkBox;
    TextView book_koudai;
    /**
     * Seconds left in the resend countdown. Setting it to 0 makes the next 1200 tick stop the
     * countdown and re-enable the button.
     */
    int time = 0;
    SharedPreferences sp;
    /**
     * Shared between the login reply and the later institution-selection reply, so both write
     * through one editor.
     */
    SharedPreferences.Editor editor;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EntityHeader.app_login_verification_code:
                    // Each server case closes the spinner itself. The 1200 tick does not, so a
                    // countdown tick cannot close the spinner of a running request.
                    closeProgressBar();
                    if (msg.obj == null) {
                        ToastUtil.showMessage(ActivityCodeLogin.this, "获取数据失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "验证码+++++" + json.toString());
                        // A successful code request needs no further action here; the countdown
                        // begun by the click keeps running.
                        if ("1010".equals(json.getString("status"))) {

                        } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                            ToastUtil.showMessage(ActivityCodeLogin.this, EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(ActivityCodeLogin.this, "获取失败", json.getString("info"));
                        }
                    }
                    break;
                case EntityHeader.app_login_with_verification_code:
                    closeProgressBar();
                    if (msg.obj == null) {
                        ToastUtil.showMessage(ActivityCodeLogin.this, "获取数据失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "手机登录+++++" + json.getString("status"));
                        if ("1010".equals(json.getString("status"))) {
                            // Session fields common to every branch below; they reach the
                            // preferences at the commit after the branching.
                            editor = sp.edit();
                            editor.putString("name", json.getString("name"));
                            editor.putString("token", json.getString("token"));
                            editor.putString("u_id", json.getString("u_id"));
                            editor.putString("school_administrators", json.getString("school_administrators"));
                            editor.putString("school_title", json.getString("school_title"));
                            // More than one institution goes to the chooser, one is selected
                            // directly, and none goes straight to the main screen.
                            if (json.getJSONArray("institutions").size() > 1) {
                                // Six parallel lists: index i of every list describes the same
                                // entry i of the institutions array.
                                ArrayList<String> list_id = new ArrayList();
                                ArrayList<String> list_name = new ArrayList();
                                ArrayList<String> list_logo = new ArrayList();
                                ArrayList<String> list_job = new ArrayList();
                                ArrayList<String> list_user_id = new ArrayList();
                                ArrayList<String> list_role = new ArrayList();

                                Bundle bundle = new Bundle();
                                // The chooser gets the count under "size" and each field under the
                                // list keys below.
                                bundle.putInt("size", json.getJSONArray("institutions").size());
                                for (int i = 0; i < json.getJSONArray("institutions").size(); i++) {
                                    list_id.add(json.getJSONArray("institutions").getJSONObject(i).getString("institutions_id"));
                                    list_name.add(json.getJSONArray("institutions").getJSONObject(i).getString("institutions_name"));
                                    list_logo.add(json.getJSONArray("institutions").getJSONObject(i).getString("institutions_logo"));
                                    list_job.add(json.getJSONArray("institutions").getJSONObject(i).getString("institutions_job"));
                                    list_user_id.add(json.getJSONArray("institutions").getJSONObject(i).getString("user_id"));
                                    list_role.add(json.getJSONArray("institutions").getJSONObject(i).getString("role"));
                                }
                                bundle.putStringArrayList("id", list_id);
                                bundle.putStringArrayList("name", list_name);
                                bundle.putStringArrayList("logo", list_logo);
                                bundle.putStringArrayList("job", list_job);
                                bundle.putStringArrayList("user_id", list_user_id);
                                bundle.putStringArrayList("role", list_role);
                                electUser(bundle);
                            } else if (json.getJSONArray("institutions").size() == 1) {
                                // The only institution is stored as the active one before the
                                // server is told of the choice.
                                editor.putString("institutions_id", json.getJSONArray("institutions").getJSONObject(0).getString("institutions_id"));
                                editor.putString("institutions_name", json.getJSONArray("institutions").getJSONObject(0).getString("institutions_name"));
                                editor.putString("institutions_logo", json.getJSONArray("institutions").getJSONObject(0).getString("institutions_logo"));
                                editor.putString("institutions_job", json.getJSONArray("institutions").getJSONObject(0).getString("institutions_job"));
                                editor.putString("user_id", json.getJSONArray("institutions").getJSONObject(0).getString("user_id"));
                                editor.putString("role", json.getJSONArray("institutions").getJSONObject(0).getString("role"));
                                // The selection request takes the token from this reply, not from
                                // the preferences, where the edits above are not yet committed.
                                getElectInstitutions(json);

                                // The logo is saved through PhotoUtil, and the returned path is
                                // stored as "logo".
                                String path = PhotoUtil.saveLOGO(json.getJSONArray("institutions").getJSONObject(0).getString("institutions_logo"), sp);
                                editor.putString("logo", path);
                            } else {
                                // With no institutions the login is marked done at once and the
                                // main screen opened.
                                editor.putString("login", "登陆成功");
                                Intent intent = new Intent(ActivityCodeLogin.this, Activity_Main_new.class);
                                startActivity(intent);
                            }
                            // Writes the session fields now; the app_select_institutions reply later reuses this same
                            // editor to add "login".
                            editor.commit();
                            // Read after the commit. A stored "resetpwd" of "1" opens the
                            // change-password screen with "reset" set to "1", on top of whatever
                            // screen the branches above opened.
                            if ("1".equals(sp.getString("resetpwd", ""))) {
                                Intent intent = new Intent(ActivityCodeLogin.this, Activity_ChangePwd.class);
                                intent.putExtra("reset", "1");
                                startActivity(intent);
                            }
                            // With one institution the screen stays until the app_select_institutions reply, so a
                            // refused selection leaves it open to log in again.
                            if (json.getJSONArray("institutions").size() != 1) {
                                finish();
                            }
                        } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                            ToastUtil.showMessage(ActivityCodeLogin.this, EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(ActivityCodeLogin.this, "登录失败", json.getString("info"));
                        }
                    }
                    break;
                case EntityHeader.app_select_institutions:
                    closeProgressBar();
                    if (msg.obj == null) {
                        ToastUtil.showMessage(ActivityCodeLogin.this, "获取数据失败", null);
                        break;
                    }
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    Log.e("YK", "机构选择：" + jsonObject.toString());
                    if ("1010".equals(jsonObject.getString("status"))) {
                        // Completes the single-institution path: "login" joins the fields the
                        // login reply put on this editor, and all are committed.
                        editor.putString("login", "登陆成功");
                        editor.commit();

                        Intent intent = new Intent(ActivityCodeLogin.this, Activity_Main_new.class);
                        startActivity(intent);
                        finish();
                    } else if (EntityHeader.REPEAT.equals(jsonObject.getString("status"))) {
                        // This local editor hides the field. Its clear() wipes every key in the
                        // "user" preferences, including the token just saved, before the screen
                        // returns to the password login.
                        SharedPreferences.Editor editor = sp.edit();
                        ToastUtil.showMessage(ActivityCodeLogin.this, EntityHeader.REPEAT_INFO, jsonObject.getString("info"));
                        Intent intent = new Intent(ActivityCodeLogin.this, Activity_Login.class);
                        startActivity(intent);
                        editor.clear();
                        editor.commit();
                        finish();
                    } else {
                        // Any other status leaves this screen open, so the user can log in again.
                        ToastUtil.showMessage(ActivityCodeLogin.this, "身份选择失败", jsonObject.getString("info"));
                    }
                    break;

                case 1200:
                    // Countdown trace: a click sets time to 60 and sends one tick at once, which
                    // shows 59. Each tick shows time minus one and schedules the next a second
                    // later. The tick after the one showing 0 restores the button, about 60
                    // seconds after the click.
                    if (time <= 0) {
                        send.setText("重新获取验证码");
                        send.setClickable(true);
                        send.setBackgroundResource(R.drawable.selector_buttonok);
                    } else {
                        send.setText(--time + "s后重新获取");
                        Log.e("YK", "时间：" + time);
                        Message message = new Message();
                        message.what = 1200;
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * 选择机构
     */
    private void electUser(Bundle bundle) {
        Intent intent = new Intent(ActivityCodeLogin.this, ActivityElectUser.class);
        intent.putExtra("class", "login");
        intent.putExtra("data", bundle);
        startActivityForResult(intent, ActivityElectUser.ACTIVITY_ELECT_USER);
        // Zeroing time makes the next 1200 tick end any resend countdown still running.
        time = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        // The same "user" preferences file that the assessment detail screen reads its token from.
        sp = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);

        phone = (EditText) findViewById(R.id.code_phone);
        pwd = (EditText) findViewById(R.id.code_pwd);
        login = (Button) findViewById(R.id.code_login);
        send = (Button) findViewById(R.id.code_button);
        center_text = (TextView) findViewById(R.id.center_text);
        // The title text comes from the "info" extra of the launching intent.
        center_text.setText(getIntent().getStringExtra("info"));
        send.setBackgroundResource(R.drawable.selector_buttonok);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        book_koudai = (TextView) findViewById(R.id.book_koudai);
        book_koudai.setOnClickListener(this);
        send.setOnClickListener(this);
        login.setOnClickListener(this);
        entity_login = new Entity_Login();
    }

    @Override
    public void clickBack(View view) {
        // Back reopens the password login screen and finishes this one; zeroing time makes the
        // next tick end the countdown.
        Intent intent = new Intent(ActivityCodeLogin.this, Activity_Login.class);
        startActivity(intent);
        finish();
        time = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through clickBack with a null view, and the key event is still
            // passed on to the base class.
            clickBack(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 得到登录用户的机构
     */
    private void getElectInstitutions(JSONObject json) {
        showProgressBar("身份选择中");
        Entity_Select_Institutions entity = new Entity_Select_Institutions();
        // The first array entry is the institution being chosen. Its id, role and user_id go with
        // the device ID and the reply's token, and the answer returns as app_select_institutions.
        entity.selectInstitutions(Tool.getImei(this), json.getString("token"), json.getJSONArray("institutions").getJSONObject(0).getString("institutions_id"), json.getJSONArray("institutions").getJSONObject(0).getString("role"), json.getJSONArray("institutions").getJSONObject(0).getString("user_id"), handler);
    }

    /**
     * 手机登录接口
     */
    public void getPhoneLogin() {
        showProgressBar("登录中...");
        // Sends the device ID, the phone, the typed code and the push registration ID; the reply
        // arrives as app_login_with_verification_code.
        entity_login.phoneLogin(Tool.getImei(ActivityCodeLogin.this), phone.getText().toString(), pwd.getText().toString(), JPushInterface.getRegistrationID(ActivityCodeLogin.this), handler);
    }

    /**
     * 获取短信验证码
     */
    public void getPhoneCode() {
        showProgressBar("请求验证码...");
        // Only the phone number is sent; the reply arrives as app_login_verification_code.
        entity_login.phoneCode(phone.getText().toString(), handler);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_button:
                // The request and countdown start only for a number that Tool.isMobile accepts.
                // The send button then stays unclickable until the countdown ends.
                if (phone.getText() == null || !Tool.isMobile(phone.getText().toString())) {
                    ToastUtil.showMessages(this, "请输入正确的手机号！");
                } else {
                    getPhoneCode();
                    time = 60;
                    send.setClickable(false);
                    send.setBackgroundResource(R.drawable.code_login_send_btn_clickable_false);
                    Message message = new Message();
                    message.what = 1200;
                    handler.sendMessage(message);
                }
                break;
            case R.id.code_login:
                // Checks run in order and stop at the first failure: a valid phone, a non-empty
                // code, exactly six characters (so "12345" is refused), and the agreement box
                // ticked. Only then is the login sent.
                if (phone.getText() == null || !Tool.isMobile(phone.getText().toString()))
                    ToastUtil.showMessages(this, "请输入正确的手机号！");
                else if (pwd.getText() == null || "".equals(pwd.getText().toString()))
                    ToastUtil.showMessages(this, "请输入验证码！");
                else if (pwd.getText().toString().length() != 6)
                    ToastUtil.showMessages(this, "请输入正确的验证码！");
                else if (!checkBox.isChecked())
                    ToastUtil.showMessages(this, "请同意服务条款");
                else
                    getPhoneLogin();
                break;

            case R.id.book_koudai:
                // The terms link opens the service-articles screen.
                Intent intent = new Intent(ActivityCodeLogin.this, ActivityServiceArticles.class);
                startActivity(intent);
                break;
        }
    }
}

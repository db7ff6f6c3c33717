/*
 * Hosts the app's main screen: it first checks the stored "user" preferences for a login, then
 * adds five tab fragments to one container and switches between them by hiding all of them and
 * showing the chosen one, resetting the bottom bar icons and highlighting the chosen tab. On start
 * it asks the server for version info along with the push registration ID. The shared handler
 * answers that reply with an update dialog, downloads the package on a worker thread, and opens
 * the installer only when the package name and signatures match the installed app. The same
 * handler, exposed through static fields, handles a logout message by clearing stored user data
 * and returning to login. A push broadcast receiver refreshes the message tab, and the back key
 * asks before ending the process.
 */
package com.app.jingyingba.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Version;
import com.app.jingyingba.fragment.Fragment_Contact;
import com.app.jingyingba.fragment.Fragment_Increment;
import com.app.jingyingba.fragment.Fragment_MBase;
import com.app.jingyingba.fragment.Fragment_Message;
import com.app.jingyingba.fragment.Fragment_My;
import com.app.jingyingba.fragment.Fragment_Work;
import com.app.jingyingba.util.ApkDownload;
import com.app.jingyingba.util.Constant;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class Activity_Main_new extends FgActivity_Base implements Fragment_MBase.OnListRefreshListener
        , View.OnClickListener {
    /**
     * 此Activity的实例
     */
    public static Activity_Main_new instance;
    /**
     * Set to handler in onCreate, so code holding only the class can post EXITLOGIN messages to
     * this activity. It stays null until onCreate runs.
     */
    public static Handler exit;
    /**
     * user信息的本地文件
     */
    public static SharedPreferences sharedPreferences;
    /**
     * 版本信息判断
     */
    public static boolean isUp = false;
    /**
     * 消息推送
     */
    public static boolean isForeground = false;
    /**
     * When true, onRestart reloads every tab through AddItemToContainer, which then sets it back
     * to false.
     */
    public static boolean isRefresh = false;
    /**
     * Message code that handler treats as a logout reply carrying a JSONObject in obj.
     */
    public static final int EXITLOGIN = 4000;
    public static final int OCP = 6;
    /**
     * The five tab buttons. Their ids share onClick cases with the matching RelativeLayouts below,
     * so tapping either the button or its row selects the same tab.
     */
    protected RadioButton radioButton_Msg;
    protected RadioButton radioButton_Increment;
    protected RadioButton radioButton_Work;
    protected RadioButton radioButton_Contact;
    protected RadioButton radioButton_My;
    //底部导航栏
    RelativeLayout msgR;
    RelativeLayout incR;
    RelativeLayout workR;
    RelativeLayout contR;
    RelativeLayout myR;
    //导航栏图片资源
    Resources res;
    /**
     * Holds the last icon loaded by setRadioButtonImg and is used only there.
     */
    Drawable drawable;
    /**
     * The private "user" preferences, read for login, logout, token, role and the stored push rid.
     */
    private SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Created anew by each downLoadApk call and dismissed either by the worker thread or by the -1
     * case in handler.
     */
    private ProgressDialog pd;
    //Fragment 对象
    FragmentTransaction transaction;
    Fragment_Message fragment_msg;
    Fragment_Increment fragment_increment;
    Fragment_Work fragment_work;
    Fragment_Contact fragment_contact;
    Fragment_My fragment_my;
    /**
     * 推送 注册ID
     */
    String rid;
    /**
     * 消息推送广播。
     */
    private MessageReceiver mMessageReceiver;
    /**
     * 标识是否处理退出登陆消息
     */
    private boolean isExitLogined = true;
    //常量
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    /**
     * Created during construction on the main thread, so its messages run there, including those
     * posted by the download thread.
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // Version reply. VERSION_EQUAL stores isnew=no. VERSION_NEW with mandatory_update
                // "1" shows a dialog with a download button only. VERSION_NEW otherwise stores
                // isnew=yes and shows a dialog that can be declined. Any other status does
                // nothing.
                case EntityHeader.app_Version:
                    //获取版本信息成功
                    editor = sp.edit();
                    // A null reply only shows a toast. The editor opened above is left without
                    // changes.
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_Main_new.this, "获取数据失败", null);
                        return;
                    }
                    final JSONObject json = (JSONObject) msg.obj;
                    Log.e("YK", "Main版本更新：json：" + json.toString());
                    if (EntityHeader.VERSION_EQUAL.equals(json.getString("status"))) {
                        //无版本更新
                        editor.putString("isnew", "no");
                        editor.commit();
                    } else if (EntityHeader.VERSION_NEW.equals(json.getString("status"))) {
                        if ("1".equals(json.getString("mandatory_update"))) {
                            //1为强制升级
                            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Main_new.this)
                                    .setTitle("提示").setMessage(json.getString("info")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The reply's "version" field is what downLoadApk
                                            // receives as the download address.
                                            downLoadApk(json.getString("version"));
                                        }
                                    });
                            // With cancelling turned off, the back key cannot close the forced
                            // update dialog, so its button is the only way out.
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            editor.putString("isnew", "yes");
                            editor.commit();
                            //0为选择是否升级
                            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Main_new.this).setTitle("提示").setMessage(json.getString("info")).
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            downLoadApk(json.getString("version"));
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    }
                    break;
                case Activity_Main_new.EXITLOGIN:
                    synchronized (msg) {
                        // Only the first logout message passes this check, because the flag is
                        // cleared inside it.
                        if (isExitLogined) {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            Log.e("YK", "MAIN_NEW_EXIT_JSON:" + jsonObject.toString());
                            isExitLogined = false;
                            // Status "1010" shows a fixed success text. Any other status shows the
                            // server's info text.
                            if (jsonObject.getString("status").equals("1010")) {
                                ToastUtil.showMessage(Activity_Main_new.this, EntityHeader.REPEAT_INFO, "退出成功");
                            } else {
                                ToastUtil.showMessage(Activity_Main_new.this, EntityHeader.REPEAT_INFO, jsonObject.getString("info"));
                            }
                            Intent intent = new Intent(Activity_Main_new.this, Activity_Login.class);
                            startActivity(intent);
                            // Clearing every key in "user" empties "login", so the check in the
                            // next onCreate sends the user straight to the login screen.
                            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();
                            finish();
                            // Sent through the application context because this activity has just
                            // called finish.
                            Activity_Main_new.this.getApplicationContext().sendBroadcast(new Intent(Constant.EXIT_APP_ACTION));
                        }
                    }//synch

                    break;
                // Posted by the download thread when any exception is thrown. pd is already set at
                // that point, since downLoadApk creates it before starting the thread.
                case -1:
                    //下载失败
                    pd.dismiss();
                    ToastUtil.showMessage(Activity_Main_new.this, "下载失败", null);
                    break;
            }
        }
    };

    /**
     * Index of the selected tab, set in onClick: message 1, increment 2, work 3, contact 4, my 5.
     */
    private int clickbut = 1;
    /**
     * Counts showProgressBar calls not yet matched by closeProgressBar.
     */
    protected int progressNum = 0;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("123456", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Publishes this activity and its handler through the static fields before the login
        // check, so both are set even when the activity finishes right away.
        instance = this;
        exit = handler;
        isExitLogined = true;
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        sp = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);

        sharedPreferences = sp;
        // With no saved login, or a logout marker present, the activity opens the login screen and
        // returns early. Fragments, views and the receiver are then never created, which is why
        // onDestroy checks the receiver for null.
        if (sp.getString("login", "").equals("") || sp.getString("logout", "").equals("以退出")) {
            Log.e("YK", getClass().getName() + "    login:" + sp.getString("login", ""));
            Intent intent = new Intent(this, Activity_Login.class);
            startActivity(intent);
            finish();
            return;
        }
        editor = sp.edit();
        Log.e("YK", "Login数据：" + sp.getString("login", ""));


        // Order matters: the fragments must exist before addFragment commits them, and initView
        // must set res before setRadioButtonImg uses it.
        initFragment();

        initView();

        addFragment();

        visibleFragment(fragment_msg);

        setRadioButtonImg(radioButton_Msg, R.mipmap.jing_message_on);

        registerMessageReceiver(); // used for receive msg

        // Starts the version request. The reply comes back to handler as an app_Version message.
        isUpdateVersion(true);
        //是否更新
        if (isUp) {
            isUpdateVersion(true);
        }


    }

    /**
     * 导航 相应 对象其初始化
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        Log.e("123456", "initView");
        //导航布局注册
        radioButton_Msg = (RadioButton) this.findViewById(R.id.RadioButton_Msg);
        radioButton_Msg.setOnClickListener(this);
        radioButton_Increment = (RadioButton) this.findViewById(R.id.RadioButton_Increment);
        radioButton_Increment.setOnClickListener(this);
        radioButton_Work = (RadioButton) this.findViewById(R.id.RadioButton_Work);
        radioButton_Work.setOnClickListener(this);
        radioButton_Contact = (RadioButton) this.findViewById(R.id.RadioButton_Contact);
        radioButton_Contact.setOnClickListener(this);
        radioButton_My = (RadioButton) this.findViewById(R.id.RadioButton_My);
        radioButton_My.setOnClickListener(this);
        //图片资源 获取
        res = getBaseContext().getResources();

        // Each tab's row layout listens as well as its button, and onClick maps both ids to the
        // same case.
        msgR = (RelativeLayout) findViewById(R.id.msg);
        incR = (RelativeLayout) findViewById(R.id.increment);
        workR = (RelativeLayout) findViewById(R.id.work);
        contR = (RelativeLayout) findViewById(R.id.contact);
        myR = (RelativeLayout) findViewById(R.id.my);
        //监听
        msgR.setOnClickListener(this);
        incR.setOnClickListener(this);
        workR.setOnClickListener(this);
        contR.setOnClickListener(this);
        myR.setOnClickListener(this);
    }

    /**
     * 五个Fragment对象的创建
     */
    private void initFragment() {
        Log.e("123456", "initFragment");
        // Opens the transaction but does not commit it; addFragment commits it after adding the
        // fragments.
        transaction = getSupportFragmentManager().beginTransaction();
        fragment_my = new Fragment_My();
        fragment_msg = new Fragment_Message();
        fragment_work = new Fragment_Work();
        fragment_contact = new Fragment_Contact();
        fragment_increment = new Fragment_Increment();

    }

    /**
     * 向FragmentTransaction中添加五个Fragment
     */
    private void addFragment() {
        Log.e("123456", "addFragmentv");
        // All five fragments go into the same R.id.fragment container and overlap until
        // visibleFragment hides the others.
        transaction.add(R.id.fragment, fragment_my);
        transaction.add(R.id.fragment, fragment_msg);
        transaction.add(R.id.fragment, fragment_work);
        transaction.add(R.id.fragment, fragment_contact);
        transaction.add(R.id.fragment, fragment_increment);
        transaction.commit();
    }

    /**
     * 隐藏所有的Fragment
     */
    private void invisibleAllFragment() {
        Log.e("123456", "invisibleAllFragment");
        // Commits its own transaction. visibleFragment then commits a second one that shows the
        // chosen fragment, so the show runs after the hides.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragment_my);
        transaction.hide(fragment_msg);
        transaction.hide(fragment_work);
        transaction.hide(fragment_contact);
        transaction.hide(fragment_increment);
        transaction.commit();
    }

    /**
     * 显示指定Fragment
     *
     * @param fragment
     */
    private void visibleFragment(Fragment fragment) {
        Log.e("123456", "visibleFragment");
        // For example, choosing fragment_work first hides all five, then shows only fragment_work.
        invisibleAllFragment();
        transaction = getSupportFragmentManager().beginTransaction();
        Log.e("123456", "visibleFragment");
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * 移除指定的Fragment
     *
     * @param fragment
     */
    public void removeFragment(Fragment fragment) {
        Log.e("123456", "removeFragment");
        transaction = getSupportFragmentManager().beginTransaction();
        // Removes the fragment only if it is currently added. The transaction is committed either
        // way, even when it is empty.
        if (fragment.isAdded()) {
            transaction.remove(fragment);
        }
        transaction.commit();
    }

    @Override
    public void reFresh() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and set again in onResume, so it is true only while this activity is in
        // front.
        isForeground = false;
        JPushInterface.onPause(this);

    }

    /**
     * Button的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            // Every case resets all icons, gives the chosen tab its own icon, shows its fragment
            // and records its index in clickbut.
            switch (v.getId())
            {
                case R.id.msg:
                case R.id.RadioButton_Msg:
                    CleanRadioButtonImg();
                    setRadioButtonImg(radioButton_Msg, R.mipmap.jing_message_on);
                    visibleFragment(fragment_msg);
                    clickbut = 1;
                    break;
                case R.id.increment:
                case R.id.RadioButton_Increment:
                    CleanRadioButtonImg();
                    setRadioButtonImg(radioButton_Increment, R.mipmap.jing_increment_on);
                    visibleFragment(fragment_increment);
                    clickbut = 2;
                    break;
                case R.id.work:
                case R.id.RadioButton_Work:
                    CleanRadioButtonImg();
                    setRadioButtonImg(radioButton_Work, R.mipmap.jing_work);
                    visibleFragment(fragment_work);
                    clickbut = 3;
                    break;
                case R.id.contact:
                case R.id.RadioButton_Contact:
                    CleanRadioButtonImg();
                    setRadioButtonImg(radioButton_Contact, R.mipmap.jing_contact_on);
                    visibleFragment(fragment_contact);
                    clickbut = 4;
                    break;
                case R.id.my:
                case R.id.RadioButton_My:
                    CleanRadioButtonImg();
                    setRadioButtonImg(radioButton_My, R.mipmap.jing_my_on);
                    visibleFragment(fragment_my);
                    clickbut = 5;
                    break;
            }
        }

    }

    /**
     * 图片资源的恢复。
     */
    public void CleanRadioButtonImg() {
        // Puts the default icon on each of the five buttons. The caller then applies the chosen
        // tab's icon afterwards.
        setRadioButtonImg(radioButton_Msg, R.mipmap.jing_message);
        setRadioButtonImg(radioButton_My, R.mipmap.jing_my);
        setRadioButtonImg(radioButton_Work, R.mipmap.jing_work_on);
        setRadioButtonImg(radioButton_Increment, R.mipmap.jing_increment);
        setRadioButtonImg(radioButton_Contact, R.mipmap.jing_contact);
    }

    /*
     * 导航栏按钮图片设置
     */
    public void setRadioButtonImg(RadioButton but, int rid) {
        // Relies on res from initView. The icon is drawn above the button text, and the button is
        // also marked checked.
        drawable = res.getDrawable(rid);

        but.setChecked(true);
        but.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    public void showProgressBar(String ms) {
        // Each call adds to the counter and shows the shared dialog with the given text.
        progressNum++;
        MyProgressDialog.getIntance(this).displayProgressDialog(ms);
    }

    /**
     * close progress bar when all loading is finished
     */
    public void closeProgressBar() {
        // The dialog closes only when the counter returns to 0. For example, two shows followed by
        // one close keep it open, and the second close dismisses it.
        progressNum--;
        if (progressNum == 0) {
            MyProgressDialog.getIntance(this).dismissProgressDialog();
        }
    }

    /**
     * Click handler that reloads the data of all tabs.
     */
    public void clickFresh(View view) {
        Log.e("123456", "clickFresh");
        AddItemToContainer();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        // Clears shown push notifications each time the activity comes to the front.
        JPushInterface.clearAllNotifications(this);
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Reloads every tab before the activity restarts, but only if isRefresh was set while it
        // was stopped.
        if (isRefresh) {
            AddItemToContainer();
        }
        super.onRestart();
    }

    public void AddItemToContainer() {
        // Asks the message and increment tabs to reload, passing the arguments 0 and true.
        fragment_msg.AddItemToContainer(0, true);
        fragment_increment.AddItemToContainer(0, true);
        // The work tab reloads only when the stored role is "T".
        if ("T".equals(sp.getString("role", ""))) {
            fragment_work.getEduRole();
        }
        fragment_contact.getContactData();
        fragment_my.getUserInfo();
        isRefresh = false;
    }

    /**
     * @param downUrl apk下载地址
     */
    private void downLoadApk(final String downUrl) {
        // Uses a horizontal progress bar, which stays on screen when touched outside, while the
        // download thread runs.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 提示信息
        pd.setMessage("正在下载最新版本口袋精英");
        // 让ProgressDialog显示
        pd.show();
        // The download runs off the main thread and receives pd along with the address.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = ApkDownload.getFileFromServer(downUrl, pd);
                    // Installs only a file that was received and passes hasMatchingSignature.
                    // Otherwise nothing is installed, but the code below still runs.
                    if (file != null && hasMatchingSignature(file)) {
                        installApk(file);
                    }
                    pd.dismiss(); // 结束掉进度条对话框
                    // Finishes this activity whether or not the installer was opened.
                    Activity_Main_new.this.finish();
                } catch (Exception e) {
                    // Any exception during download or checking posts what = -1, on which
                    // handleMessage closes the progress dialog and reports the failure.
                    Message msg = Message.obtain();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 下载的安装包须与当前应用包名相同且签名一致
     */
    private boolean hasMatchingSignature(File file) {
        // Checks that the downloaded archive has this app's package name and exactly the same set
        // of signatures as the installed app.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Rejects the file when it cannot be parsed as a package, names another package, or
            // carries no signatures.
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Set equality ignores order and duplicates. For example, {A,B} against {B,A} passes,
            // but {A} against {A,B} fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // A missing installed package also counts as a mismatch.
            return false;
        }
    }

    /**
     * 安装新的应用
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 判断版本更新
     *
     * @param isPromt 是否弹出提示判断
     */
    public void isUpdateVersion(boolean isPromt) {
        // This local variable shadows the field rid that getRid fills.
        String rid = "";
        // Without a current registration ID, the stored "rid" is used instead. If that is empty
        // too, no version check is made.
        if (!getRid()) {
            if ("".equals(sp.getString("rid", ""))) {
                return;
            } else {
                rid = sp.getString("rid", "");
            }
        } else {
            rid = this.rid;
        }

        Entity_Version ev = new Entity_Version();
        // Sends the app version, the fixed "A", the stored token and role, the rid and handler, so
        // the reply can reach handler.
        ev.checkVersion(Tool.getVersion(this), "A"
                , sp.getString("token", ""), sp.getString("role", ""), rid, handler);
    }

    private boolean getRid() {

        // Returns false and starts push initialisation when the registration ID is null or empty.
        boolean hasRegistered = true;
        rid = JPushInterface.getRegistrationID(this);
        if (rid == null || "".equals(rid)) {
            hasRegistered = false;
            JPushInterface.init(getApplication());
        }
        return hasRegistered;
    }

    /**
     * for receive customer msg from jpush server
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while Fragment_Message reports it is in front. It then switches to the
            // message tab and refreshes the list through its static instance.
            if (Fragment_Message.isForeground) {
                CleanRadioButtonImg();
                setRadioButtonImg(radioButton_Msg, R.mipmap.jing_message_on);
                visibleFragment(fragment_msg);
                Fragment_Message.instance.clickFresh(null);

            }
        }
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Registered at priority 1000 for MESSAGE_RECEIVED_ACTION, and unregistered in onDestroy.
        filter.setPriority(1000);
        filter.addAction(Activity_Main_new.MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /*
     * android 销毁此活动
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when onCreate returned early for a missing login.
        if (mMessageReceiver != null) {
            this.unregisterReceiver(mMessageReceiver);
        }
    }

    /**
     * 键盘事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back shows a confirmation dialog. "退出" ends the whole process with System.exit(0), and
        // returning true keeps the key from closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("确认退出口袋精英吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            }).show();

            return true;

        }

        return super.onKeyDown(keyCode, event);

    }
}

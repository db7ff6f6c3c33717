/*
 * Base activity that registers every instance for the app-wide exit broadcast for its whole
 * lifetime: onCreate registers exitAppReceiver for Constant.EXIT_APP_ACTION and onDestroy
 * unregisters it. Subclasses must therefore call both super methods. myExit sends that broadcast
 * to all registered activities and then finishes this one.
 */
package com.app.jingyingba.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.jingyingba.receiver.ExitAppReceiver;
import com.app.jingyingba.util.Constant;

/**
 * Activity基类
 */

public class FgActivity_Base extends  FragmentActivity{
    public ExitAppReceiver exitAppReceiver = new ExitAppReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerExitReceiver();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterExitReceiver();
    }
    // 注册接收器
    public void registerExitReceiver() {
        IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction(Constant.EXIT_APP_ACTION);
        registerReceiver(exitAppReceiver, exitFilter);
    }
    //注销接收器
    public void unRegisterExitReceiver() {
        unregisterReceiver(exitAppReceiver);
    }

    // 实现发送消息退出广播
    public void myExit() {
        Intent mIntent = new Intent();
        mIntent.setAction(Constant.EXIT_APP_ACTION);
        sendBroadcast(mIntent);

        super.finish();
    }

}

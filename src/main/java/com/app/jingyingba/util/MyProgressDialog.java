package com.app.jingyingba.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 类描述:带转动图片和提示信息的加载框,显示一段时间后自动关闭
 */
public class MyProgressDialog {

    public static final int GET_MESSAGE = 10000;//定时返回信息标志

    public static final int PLAY_PROGRESSDIALOG_TIME = 20000;//定时取消加载框的时间，默认为20秒

    public  CustomProgressDialog mProgressDialog = null;
    protected MessageHandler mMessageHandler; //消息管理处理类;

    private static Context mContext; // 上下文;

    public static MyProgressDialog instance;

    /**
     * Keeps a single instance but replaces the stored context on each call, so the dialog is
     * created for the most recent caller.
     */
    public static synchronized MyProgressDialog getIntance(Context context) {
        if (instance == null) {
            instance = new MyProgressDialog();
        }
        mContext = context;
        return instance;
    }

    public MyProgressDialog() {
        // The timeout is handled on the main looper, where the dialog is shown and dismissed.
        mMessageHandler = new MessageHandler(Looper.getMainLooper());
    }

    /**
     * 关闭ProgressDialog;
     */
    public void dismissProgressDialog() {
        // Removes the pending timeout so a dialog shown later is not closed by an earlier timer.
        if (mMessageHandler.hasMessages(GET_MESSAGE)) {
            mMessageHandler.removeMessages(GET_MESSAGE);
        }
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        mProgressDialog = null;
    }

    /**
     * 打开ProgressDialog;
     *
     */
    public void displayProgressDialog(String msg) {


        // Only one dialog shows at a time; an earlier one is closed before the new one is created.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        // 创建ProgressDialog
        mProgressDialog = CustomProgressDialog.createDialog(mContext, msg);

        // 显示ProgressDialog
        mProgressDialog.show();
        // Each show replaces any pending timeout with its own; dismissProgressDialog cancels it.
        mMessageHandler.removeMessages(GET_MESSAGE);
        mMessageHandler.sendEmptyMessageDelayed(GET_MESSAGE, PLAY_PROGRESSDIALOG_TIME); // 20秒后停止加载框

    }

    /**
     * Runs on the main looper, so the timeout dismiss is called on the thread that shows the dialog.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_MESSAGE:
                    dismissProgressDialog(); // 关闭提示框
                    break;

            }
        }

    }
}

/*
 * Runs a camera QR-code scanning screen that sends either a check-in (the code plus longitude and
 * latitude) or a login confirmation to the server. onCreate starts a one-shot location request and
 * a worker thread with its own Looper. The worker sets up the preview surface and camera manager,
 * then posts message 0 to myHandler to start the scan-line animation. Decoded text arrives in
 * handleDecode, which reads "question" and "qcode", sets isSao and routes through scan(). A
 * location fix sets isDing and sends message 110, so a check-in goes out on whichever of the two
 * events comes second. Server replies return to myHandler keyed by EntityHeader request codes.
 */
package com.app.jingyingba.activity;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Scan;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.zbar.camera.CameraManager;
import com.app.jingyingba.zbar.decode.CaptureActivityHandler;
import com.app.jingyingba.zbar.decode.InactivityTimer;

import java.io.IOException;

public class Activity_Scan extends Activity_Base implements SurfaceHolder.Callback {
    private CaptureActivityHandler handler;
    /**
     * True once surfaceCreated has run; decides whether the camera opens at once or waits for the
     * surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private boolean vibrate;
    private TextView tv_Name;
    SharedPreferences sp;

    private Handler h_Scan;
    private Thread_Scan t_Scan;
    /**
     * Set false just before the worker sends a request, and back to true on an empty reply or an
     * unrecognised failure status.
     */
    private boolean isScan = true;
    /**
     * Filled from the decoded JSON; an empty string means nothing usable has been scanned yet,
     * which the guards on both triggers test.
     */
    private String question = "";
    private String qrcode = "";
    /**
     * Last decoded text, kept so that decoding the same code again does not vibrate a second time.
     */
    private String mResult = "";

    /**
     * Worker thread whose handler is created inside run(), so messages sent to getHandler() are
     * handled on this thread; each message sends the scan only once both question and qrcode are
     * set.
     */
    public class Thread_Scan extends Thread {

        private Handler handler;

        /**
         * Returns null until run() has built the handler, which is why initThread polls it.
         */
        public Handler getHandler() {
            return handler;
        }

        @Override
        public void run() {
            // A Looper must exist on this thread before the no-argument Handler below is
            // constructed, or the construction throws.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!question.equals("") && !qrcode.equals("")) {
                        isScan = false;
                        sendScan(question);
                    }
                }
            };

            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();

            // If the surface already exists the camera opens now; otherwise this activity is
            // registered so surfaceCreated opens it later.
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(Activity_Scan.this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            CameraManager.init(getApplication());

            // Cleared after the branch above, so the next surfaceCreated sees false and calls
            // initCamera.
            hasSurface = false;
            inactivityTimer = new InactivityTimer(Activity_Scan.this);
            mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
            mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
            // myHandler was built on the main thread, so message 0 starts the scan-line animation
            // there rather than on this worker.
            Message message = new Message();
            message.what = 0;
            myHandler.sendMessage(message);
            // Blocks and dispatches this thread's messages until onDestroy quits the looper.
            Looper.loop();
        }
    }

    /**
     * 初始化线程
     */
    private void initThread() {
        // The handler is assigned asynchronously inside run(), so the caller sleeps in 100 ms
        // steps until it is non-null.
        t_Scan = new Thread_Scan();
        t_Scan.setName("子线程－扫码");
        t_Scan.start();
        h_Scan = t_Scan.getHandler();
        while (h_Scan == null) {
            SystemClock.sleep(100);
            h_Scan = t_Scan.getHandler();
        }
        // Runs on the worker thread and logs its name.
        h_Scan.post(new Runnable() {
            @Override
            public void run() {
                Log.i("YK", "我在哪里？" + Thread.currentThread().getName());

            }
        });
    }

    /**
     * The crop rectangle, in camera-resolution pixels, is computed in initCamera; all four values
     * stay 0 until the camera opens.
     */
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private RelativeLayout mContainer = null;
    private RelativeLayout mCropLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the preview is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        tv_Name = (TextView) findViewById(R.id.textView_ScanName);
        tv_Name.setText(sp.getString("name", ""));
        // Location is requested before the worker starts, so a fix and a decode race each other to
        // satisfy sendScan.
        dingwei();
        initThread();
    }

    /**
     * Bound to the main thread, so every case runs on the UI thread; closeProgressBar runs for
     * every message, including 0 and 110.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressBar();
            switch (msg.what) {
                case 0:
                    ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
                    TranslateAnimation mAnimation;
                    // X stays fixed while Y moves from 0 to 0.9 of the parent height over 1500 ms,
                    // repeating forever (-1) and reversing, so the line sweeps down and back.
                    mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                            TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                            TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
                    mAnimation.setDuration(1500);
                    mAnimation.setRepeatCount(-1);
                    mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
                    mAnimation.setInterpolator(new LinearInterpolator());
                    mQrLineView.setAnimation(mAnimation);
                    break;
                case EntityHeader.app_sweep_login:
                    // An empty login reply resets isScan and breaks before finish, so the screen
                    // stays open; any non-null reply ends the screen whatever its status.
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_Scan.this, "获取数据失败", null);
                        isScan = true;
                        break;
                    } else {
                        JSONObject json = (JSONObject) msg.obj;

                        Log.e("YK", "扫一扫登陆：" + json.toString());

                        Log.e("YK", "扫一扫登陆JSOn：" + json.toString());
                        if ("1010".equals(json.getString("status"))) {
                            ToastUtil.showMessage(Activity_Scan.this, "登录成功", json.getString("info"));
                        } else {
                            requestFail(json.getString("status"), "登录失败", json.getString("info"));
                        }
                    }
                    finish();
                    break;
                case 110:
                    // Message 110 comes from scan() for check-ins and from the location callback;
                    // it sends only when a code has been decoded.
                    if (!question.equals("") && !qrcode.equals("")) {
                        sendScan(question);
                    }
                    break;
                case EntityHeader.app_sweep:
                    // Unlike the login case, an empty check-in reply still falls through to
                    // finish. Status "1010" shows success and opens the attendance record screen.
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_Scan.this, "获取数据失败", null);
                        isScan = true;
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "扫一扫签到JSOn：" + json.toString());
                        if ("1010".equals(json.getString("status"))) {
                            ToastUtil.showMessage(Activity_Scan.this, "签到成功", json.getString("info"));
                            Intent intent = new Intent();
                            intent.setClass(Activity_Scan.this, FgActivity_AttendanceRecord.class);
                            Activity_Scan.this.startActivity(intent);
                        } else {
                            requestFail(json.getString("status"), "签到失败", json.getString("info"));
                        }
                    }
                    finish();
                    break;
            }
        }
    };
    /**
     * Remain 0 until a successful location fix.
     */
    private double lon = 0;
    private double lat = 0;
    /**
     * isSao becomes true once a decoded code parses as JSON, and isDing once a location fix
     * succeeds; sendScan needs both.
     */
    boolean isSao = false;
    boolean isDing = false;

    /**
     * Called from both triggers and does nothing until both flags are true. A check-in sends
     * "code|lon|lat", e.g. "abc|116.4|39.9"; a login sends the code alone.
     */
    public void sendScan(String question) {
        if (isSao == true && isDing == true) {
            showProgressBar("扫一扫......");
            if ("app_sweep".equals(question)) {
                Entity_Scan es = new Entity_Scan();
                Entity_Scan.Entity_Scan_Q entity_scan_q = es.new Entity_Scan_Q();
                entity_scan_q.scan(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role", ""), qrcode + "|" + lon + "|" + lat, myHandler);
            } else if ("app_sweep_login".equals(question)) {
                Entity_Scan entity_scan = new Entity_Scan();
                entity_scan.scanLogin(Tool.getImei(this), sp.getString("token", ""), qrcode, myHandler);
            }
        }
    }

    /**
     * Stops the decode handler and closes the camera; nulling handler lets initCamera build a
     * fresh one later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    /**
     * Releases the location client created in dingwei.
     */
    @Override
    protected void onStop() {
        mLocationClient.stopLocation();//停止定位
        //销毁定位客户端。
        mLocationClient.onDestroy();
        super.onStop();
    }

    /**
     * Quitting the worker's looper lets its Looper.loop return so the thread ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        inactivityTimer.shutdown();
        h_Scan.getLooper().quit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware camera key is consumed here.
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Login requests go out at once without waiting for a location fix; check-ins go through
     * message 110 so sendScan's flag check applies.
     */
    private void scan() {
        if ("app_sweep_login".equals(question)) {
            showProgressBar("扫一扫......");
            Entity_Scan entity_scan = new Entity_Scan();
            entity_scan.scanLogin(Tool.getImei(this), sp.getString("token", ""), qrcode, myHandler);
        } else if ("app_sweep".equals(question)) {
            myHandler.sendEmptyMessage(110);
        }
    }

    /**
     * An empty result shows a toast and asks the decode handler to restart the preview. A new,
     * different result vibrates once and is remembered.
     */
    public void handleDecode(String result) {
        inactivityTimer.onActivity();
        Log.e("YK", "扫码结果：" + result);
        if (result == null || "".equals(result)) {
            Toast.makeText(getApplicationContext(), "无法识别", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(R.id.restart_preview);
            return;
        } else if (!mResult.equals(result)) {
            vibrate = true;
            playBeepSoundAndVibrate();
            mResult = result;
        }

        qrcode = result;
        if (result.startsWith("http://")) {
            Uri uri = Uri.parse(result);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            // Any other text must be JSON; its "qcode" replaces the raw text in qrcode, and a
            // parse failure restarts the preview.
            try {
                JSONObject json = JSONObject.parseObject(result);
                question = json.getString("question");
                qrcode = json.getString("qcode");
                isSao = true;
                Log.e("YK", "扫码成功：" + json.toString());
                scan();
            } catch (Exception e) {
                ToastUtil.showMessage(this, "", "无法识别此码！");
                handler.sendEmptyMessage(R.id.restart_preview);
            }
        }
    }

    /**
     * Maps the crop layout from view pixels to camera pixels, taking width from point.y and height
     * from point.x. Example: point (1920,1080), container 720x1280, crop left 120, top 300, size
     * 480x480 gives x 180, y 450 and a 720x720 crop.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            int width = point.y;
            int height = point.x;

            // Multiplying before dividing keeps integer precision.
            int x = mCropLayout.getLeft() * width / mContainer.getWidth();
            int y = mCropLayout.getTop() * height / mContainer.getHeight();

            int cropWidth = mCropLayout.getWidth() * width / mContainer.getWidth();
            int cropHeight = mCropLayout.getHeight() * height / mContainer.getHeight();

            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);

        } catch (IOException ioe) {
            // Returns before the decode handler is created.
            return;
        } catch (RuntimeException e) {
            // After the dialog and finish(), execution continues past this catch and still creates
            // the handler.
            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Main_new.instance)
                    .setTitle("消息通知")
                    .setMessage("相机功能好像有问题哦～您可以去设置里检查是否开启相机权限")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
            builder.setCancelable(false);
            builder.show();
            finish();
        }
        // Created once per camera open; onPause nulls it so the next open builds a new one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Clearing the flag makes the next surfaceCreated open the camera again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * handleDecode sets vibrate before calling, so a new code always gives a 200 ms vibration.
     */
    private void playBeepSoundAndVibrate() {
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private static final long VIBRATE_DURATION = 200L;

    /**
     * REPEAT shows a toast, opens login and clears every entry in the "user" preferences. ERROR
     * only shows a toast. Any other status shows the caller's message and resets isScan.
     */
    private void requestFail(String status, String info, String infoBack) {
        if (EntityHeader.REPEAT.equals(status)) {
            // 重复登录
            ToastUtil.showMessage(Activity_Scan.this, EntityHeader.REPEAT_INFO,
                    infoBack);
            Intent intent = new Intent(Activity_Scan.this, Activity_Login.class);
            startActivity(intent);
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();

        } else if (EntityHeader.ERROR.equals(status)) {
            ToastUtil.showMessage(Activity_Scan.this, EntityHeader.ERROR_INFO,
                    infoBack);
        } else {
            ToastUtil.showMessage(Activity_Scan.this, info, infoBack);
            isScan = true;
        }
    }

    public AMapLocationClient mLocationClient = null;
    /**
     * On success it stores the coordinates, sets isDing and sends 110, so a code scanned earlier
     * is submitted now. On failure isDing stays false, so sendScan keeps skipping check-ins.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    lat = amapLocation.getLatitude();
                    lon = amapLocation.getLongitude();
                    Log.e("YK", "定位数据：lat：" + lat + "  lon:" + lon);
                    isDing = true;
                    myHandler.sendEmptyMessage(110);
                } else {
                    //定位失败,记录错误码和错误信息
                    Log.e("YK", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    ToastUtil.showMessage(Activity_Scan.this, "定位失败", null);
                }
            }
        }
    };

    /**
     * Any exception from the client constructor is rethrown unchecked, so onCreate fails. The
     * options are set before startLocation.
     */
    public void dingwei() {
        //初始化定位（此版定位SDK要求先告知它隐私政策已展示并获同意，否则构造时抛异常）
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //声明定位参数
        AMapLocationClientOption mLocationOption = null;
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        Log.e("YK", "包名：" + getApplication().getPackageName());
    }

}

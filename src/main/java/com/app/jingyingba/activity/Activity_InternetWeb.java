/*
 * Shows a web page from the "url" extra in a WebView with a praise button under it, and hands the
 * praise count back to the caller on exit. onCreate sets up the WebView, loads the page and calls
 * isParse, whose reply arrives on handler as app_news_praiseup and sets both the count and the
 * button state. Once enabled, a tap sends the praise request, answered as app_news_praise. The
 * field praise links these replies to the two exit paths, the back key and clickBack. Navigations
 * inside the page either load in place or open Activity_InternetDetail, chosen by the WebView's
 * hit-test result.
 */
package com.app.jingyingba.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.db.SPreference;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Internet;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.DrawableCenterTextView;
import com.umeng.analytics.MobclickAgent;

public class Activity_InternetWeb extends Activity_Base {

    private TextView tv_Title;
    private WebView mCurrentWebView;// 当前的Webview
    private ProgressBar pb;
    private DrawableCenterTextView tv_Support;
    /**
     * Count as a decimal string, stored from the last successful app_news_praiseup reply and
     * raised by one locally after a successful praise; while it is null or empty, both exit paths
     * return result code 10000 with no data.
     */
    private String praise;
    /**
     * Page address from the "url" extra, loaded once in onCreate.
     */
    private String urlO;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internetweb);
        tv_Title = (TextView) findViewById(R.id.textView_Title);
        mCurrentWebView = (WebView) findViewById(R.id.webView);
        pb = (ProgressBar) findViewById(R.id.myProgressBar);
        tv_Support = (DrawableCenterTextView) findViewById(R.id.textView_Support);

        // 让浏览器支持JavaScript
        WebSettings settings = mCurrentWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); //触摸放大缩小
        settings.setBuiltInZoomControls(true); //使用内置缩放控件


        settings.setUseWideViewPort(true);//支持viewport
        // SINGLE_COLUMN reflows the page content into one column as wide as the view.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true); //自适应屏幕
        urlO = getIntent().getStringExtra("url");
        Log.e("YK","得到mCurrentWebView.getHitTestResult:"+mCurrentWebView.getHitTestResult());
        // Set before loadUrl so that redirects and later navigations of the first page already
        // pass through MyWebViewClient.
        mCurrentWebView.setWebViewClient(new MyWebViewClient());
        mCurrentWebView.loadUrl(urlO);
        Log.e("YK","得到mCurrentWebView.getHitTestResult："+mCurrentWebView.getHitTestResult());

        // Shows the caller's praise count until the server reply in case app_news_praiseup replaces it.
        tv_Support.setText(getIntent().getStringExtra("praise"));
        // Drives the progress bar from load progress and copies each page title into tv_Title.
        mCurrentWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means the page is done; the bar is hidden with GONE and shown again when a
                // later load reports progress.
                if(newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    if(View.GONE == pb.getVisibility()) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
            }

            //获取网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_Title.setText(title);
                super.onReceivedTitle(view, title);
            }

        });
        // Asks the server for the current praise state; the reply comes back as message app_news_praiseup on
        // handler.
        isParse();
    }

    /**
     * Passes the stored token and role, the device id from Tool.getImei and the "id" extra to
     * Entity_Internet.parse_up together with handler, which receives the reply.
     */
    private void isParse(){
        Entity_Internet entity_internet=new Entity_Internet();
        entity_internet.parse_up(SPreference.getInstance().getString("token", ""),Tool.getImei(this),SPreference.getInstance().getString("role", ""),getIntent().getStringExtra("id"),handler);
    }

    /**
     * Runs on the main thread. Case app_news_praiseup is the praise state query, case app_news_praise the praise action; any
     * other what value only dismisses the progress dialog.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so every reply ends the progress dialog whatever its what
            // value.
            MyProgressDialog.getIntance(Activity_InternetWeb.this).dismissProgressDialog();
            switch (msg.what) {
                case EntityHeader.app_news_praiseup:
                    // A null obj means no parsed reply; the method returns after the toast and
                    // leaves the button as the layout built it.
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_InternetWeb.this,
                                "服务器返回失败", null);
                        return;
                    }

                    JSONObject json = (JSONObject) msg.obj;

                    // Status "1010" marks success in both cases; any other status goes to
                    // requestFail with a case-specific fallback text.
                    if ("1010".equals(json.getString("status"))) {
                        // 数据获取成功
                        praise=json.getString("praise");
                        tv_Support.setText(json.getString("praise"));
                        // A praise_up value of "2" greys out the button and leaves it unclickable;
                        // any other value enables it and installs the tap listener.
                        if("2".equals(json.getString("praise_up"))){
                            initSupportDisable();
                        }else{
                            initSupportEnable();

                            // Installed only in this branch. Each tap sends a praise request with
                            // the same token, role, device id and "id" extra as isParse, and its
                            // reply comes back on handler as app_news_praise.
                            tv_Support.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(Activity_InternetWeb.this, "praise");
                                    Entity_Internet entity_internet = new Entity_Internet();
                                    entity_internet.support(SPreference.getInstance().getString("token", ""),Tool.getImei(Activity_InternetWeb.this),SPreference.getInstance().getString("role", ""),
                                            getIntent().getStringExtra("id"),handler);
                                }
                            });
                            initSupportEnable();
                        }
                    } else {
                        // 失败
                        requestFail(json.getString("status"), "获取失败",
                                json.getString("info"));

                    }
                    break;
                //点赞接口
                case EntityHeader.app_news_praise:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(Activity_InternetWeb.this,
                                "服务器返回失败", null);
                        return;
                    }

                    JSONObject json1 = (JSONObject) msg.obj;

                    // On success the button is disabled, and the count grows by one locally
                    // instead of being fetched again; praise was set by the app_news_praiseup
                    // reply that installed the listener, so "12" is shown and stored as "13".
                    if ("1010".equals(json1.getString("status"))) {
                        // 数据获取成功
                        ToastUtil.showMessage(Activity_InternetWeb.this, "点赞成功",
                                json1.getString("info"));
                        initSupportDisable();
                        tv_Support.setText((Integer.parseInt(praise)+1)+"");
                        praise=(Integer.parseInt(praise)+1)+"";
                    } else {
                        // 失败
                        requestFail(json1.getString("status"), "点赞失败",
                                json1.getString("info"));

                    }
                    break;
            }
        }
    };

    /**
     * Maps a failed status to feedback. REPEAT shows the REPEAT_INFO text, opens Activity_Login
     * and clears the "user" preferences. ERROR shows ERROR_INFO. Any other status shows info. In
     * every case the server's infoBack text is passed to the toast as well.
     */
    private void requestFail(String status, String info, String infoBack) {
        if (EntityHeader.REPEAT.equals(status)) {
            ToastUtil.showMessage(Activity_InternetWeb.this,
                    EntityHeader.REPEAT_INFO, infoBack);
            Intent intent = new Intent(Activity_InternetWeb.this,
                    Activity_Login.class);
            startActivity(intent);
            // Activity_Login keeps its login fields in this same "user" file, so clearing it drops
            // what that screen saved.
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();

        } else if (EntityHeader.ERROR.equals(status)) {
            ToastUtil.showMessage(Activity_InternetWeb.this,
                    EntityHeader.ERROR_INFO, infoBack);
        } else {
            ToastUtil.showMessage(Activity_InternetWeb.this, info, infoBack);
        }
    }

    /**
     * Decides where each navigation started inside the WebView goes.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        @TargetApi(20)
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override = false;
            Log.e("YK","Api版本大于18");
            if(view==mCurrentWebView){
                Log.e("YK","是一个view");
            }else{
                Log.e("YK","不是一个view");
            }
            // The hit-test result describes the element under the last touch. UNKNOWN_TYPE keeps
            // the url in this WebView, and any other type opens it in a new
            // Activity_InternetDetail.
            WebView.HitTestResult hit = view.getHitTestResult();
            // With no hit-test result, override stays false and the WebView loads the url by
            // itself.
            if (null != hit) {
                Log.e("YK","Activity_InternetWeb:"+view);
                int hitType = hit.getType();
                if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                    // The url is loaded here, so returning true keeps the WebView from starting
                    // the same url a second time.
                    view.loadUrl(url);
                    override = true;
                } else {
                    // This branch also returns true, so the WebView never loads these urls itself.
                    Intent intent=new Intent(Activity_InternetWeb.this,Activity_InternetDetail.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                    override = true;
                }
            }
            return override;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * Back finishes with the same result as clickBack; the method returns false for every key
     * code.
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        switch (keyCoder) {
            case KeyEvent.KEYCODE_BACK:
               // The count is returned only when the praise state reply stored one; otherwise
               // result code 10000 is set with no Intent data.
               if(praise!=null && !"".equals(praise)){
                          Intent intent=new Intent();
                       intent.putExtra("praise",praise);
                      setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        setResult(10000);
                        finish();
                    }

            default:
                break;
        }
        return false;
    }

    @Override
    public void clickBack(View view) {
        Log.e("YK", "praise:" + praise);
        if (praise != null && !"".equals(praise)) {
            Intent intent = new Intent();
            intent.putExtra("praise", praise);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(10000);
            finish();
        }
    }

    /**
     * Greys out the button with the down background, the down icon and #c7c7c7 text.
     * setClickable(false) is what stops an installed tap listener from firing.
     */
    private void initSupportDisable(){
        tv_Support.setBackgroundResource(R.drawable.internet_support_down);
        tv_Support.setTextColor(Color.parseColor("#c7c7c7"));
        Drawable drawable = getResources().getDrawable(
                R.mipmap.support_down);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the icon's
        // own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv_Support.setCompoundDrawables(drawable, null, null, null);
        tv_Support.setClickable(false);
    }

    /**
     * Mirror of initSupportDisable: the up background, the up icon, #808080 text and a clickable
     * view, so the tap listener installed in handler can fire.
     */
    private void initSupportEnable(){
        tv_Support.setBackgroundResource(R.drawable.internet_support_up);
        tv_Support.setTextColor(Color.parseColor("#808080"));
        Drawable drawable = getResources().getDrawable(
                R.mipmap.support_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv_Support.setCompoundDrawables(drawable, null, null, null);
        tv_Support.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

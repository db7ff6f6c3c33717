/*
 * Loads one assessment record from the server and shows it. onCreate reads the stored session from
 * the "user" preferences, initView hides the attached image, and getData sends the request whose
 * reply comes back to the handler. The handler fills the text views and reveals the image only for
 * a negative score. It also stores the image URL so a tap can open it in a zoom screen. A
 * repeat-login reply is handed to the main screen's exit handler instead.
 */
package com.app.jingyingba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Staff_Work;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 考核详情页
 */
public class ActivityAssessmentDetails extends Activity_Base {
    /**
     * Detail page for one assessment, keyed by the "assessment_id" intent extra; results arrive
     * through the handler below with what == EntityHeader.app_points_details.
     */
    private TextView tv_name, tv_class, tv_title, tv_date, tv_note;
    private ImageView ass_img;
    private SharedPreferences sp;
    /**
     * Set only from a successful reply; before that the image click listener finds it null and
     * does nothing.
     */
    String imageUrl;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, before the switch, so the spinner started by getData closes
            // whatever the reply is.
            closeProgressBar();
            switch (msg.what) {
                case EntityHeader.app_points_details:
                    if (msg.obj == null) {
                        ToastUtil.showMessage(ActivityAssessmentDetails.this, "获取数据失败", null);
                    } else {
                        JSONObject json = (JSONObject) msg.obj;
                        Log.e("YK", "得到考评详情：" + json.toString());
                        if ("1010".equals(json.getString("status"))) {
                            // A note that is null or empty falls back to the placeholder text. The
                            // null test comes second, but a null note still fails it:
                            // "".equals(null) is false, so the first test passes and the second
                            // decides.
                            tv_note.setText(!"".equals(json.getString("note"))&&json.getString("note") != null?
                                    json.getString("note"):"暂无备注");
                            tv_class.setText(json.getString("class"));
                            tv_name.setText(json.getString("student_name"));
                            tv_title.setText(json.getString("title"));
                            tv_date.setText(json.getString("time"));
                            // The image view stays GONE unless the score is negative. "-2" reveals
                            // it, while "0" or "5" leave it hidden. The image is still loaded and
                            // the view made clickable below in either case.
                            if(Integer.parseInt(json.getString("score"))<0){
                                ass_img.setVisibility(View.VISIBLE);
                            }
                            setImageHeader(ass_img, json.getString("assessment_image"));
                            ass_img.setClickable(true);
                            // Kept for the click listener, which passes it to the zoom screen as
                            // the "path" extra.
                            imageUrl = json.getString("assessment_image");
                        } else if (EntityHeader.REPEAT.equals(json.getString("status"))) {
                            // On a repeat-login status the JSON is forwarded to the main screen's
                            // exit handler with what == Activity_Main_new.EXITLOGIN, and this page then exits.
                            Message message = new Message();
                            message.obj = json;
                            message.what = Activity_Main_new.EXITLOGIN;
                            Activity_Main_new.exit.sendMessage(message);
                            myExit();
                        } else if (EntityHeader.ERROR.equals(json.getString("status"))) {
                            ToastUtil.showMessage(ActivityAssessmentDetails.this, EntityHeader.ERROR_INFO, json.getString("info"));
                        } else {
                            ToastUtil.showMessage(ActivityAssessmentDetails.this, "请求失败", json.getString("info"));
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_details);
        // Must run before getData, which reads the token, institution and role from these
        // preferences.
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        initView();
        getData(getIntent().getStringExtra("assessment_id"));
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.assessment_name);
        tv_class = (TextView) findViewById(R.id.assessment_class);
        tv_date = (TextView) findViewById(R.id.assessment_time);
        tv_note = (TextView) findViewById(R.id.assessment_note);
        tv_title = (TextView) findViewById(R.id.assessment_title);
        ass_img = (ImageView) findViewById(R.id.assessment_img);
        // Hidden and unclickable until a reply arrives; only a negative score makes it visible.
        ass_img.setVisibility(View.GONE);

        ass_img.setClickable(false);
        ass_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap before any reply or with an empty URL; the length test
                // repeats the empty-string check.
                if(imageUrl != null && !"".equals(imageUrl) && imageUrl.length() != 0) {
                    Intent intent = new Intent(ActivityAssessmentDetails.this, Activity_ScaleImage.class);
                    intent.putExtra("path", imageUrl);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void clickBack(View view) {
        finish();
    }

    public void getData(String assessment_id) {
        showProgressBar("数据加载中...");
        Entity_Staff_Work staff_work = new Entity_Staff_Work();
        // Sends the device ID and the stored token, institutions_id and role with the id. A
        // missing preference is sent as an empty string, and the result is posted to handler.
        staff_work.minusDetails(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""), sp.getString("role",""), assessment_id, handler);
    }

    public void setImageHeader(ImageView imageView, String url) {
        // An empty URL shows the local placeholder directly. Any other URL is loaded by Universal
        // Image Loader, with the same placeholder while loading and on failure, and cached in
        // memory and on disk.
        if (url.equals("")) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.mipmap.reduced_not));
        } else {
            ImageLoader.getInstance().displayImage(url, imageView,new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.reduced_not).showImageOnFail(R.mipmap.reduced_not).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build());
            imageView.setTag(url);
        }
    }
}

/*
 * Shows one student's profile, fetching it once in onCreate and filling the screen when the reply
 * reaches handler. onCreate picks the request from the intent's "role" extra: "GX" goes through
 * Entity_Agency_Son and anything else through Entity_Staff_Work, and both post to the same
 * handler. The reply fills the fixed text views, loads the avatar through setImageHeader, and
 * builds one row for each entry of the "list" and "status_list" arrays. The avatar address kept by
 * setImageHeader later feeds the enlarged view in clickTou. The role kept in onCreate decides what
 * clickKaoQin and clickJiLv pass to Activity_EduSAttendance.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Agency_Son;
import com.app.jingyingba.entity.Entity_Staff_Work;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Activity_EduEStudentDetails extends Activity_Base{
	private SharedPreferences sp;         //用户信息
		private TextView student_name ;//姓名
		CircleImageView circleImageView;//头像
		TextView name;
		private TextView student_sex ;//性别
		private TextView student_educational_level;//		学历
		private TextView student_region ;//	地区
		private TextView student_phone;//	手机号码
		private TextView student_qq;//	QQ
		private TextView student_emergency_contact;//		紧急联系人
		private TextView student_emergency_contact_phone;//		紧急联系电话
		private TextView student_graduation_time;//毕业时间
		private TextView student_graduation_school;//		毕业学校
		private TextView student_professional;//		专业
		private TextView student_attendance_score;
		private TextView student_discipline_score;
		
	    /**
	     * Containers for rows built at run time: onSchool gets one row per "list" entry and
	     * student_dynamic one row per "status_list" entry.
	     */
	    private  LinearLayout student_dynamic;
	    private  LinearLayout onSchool;
	    /**
	     * Every reply lands here on the main thread, so the progress bar is closed first, whatever
	     * the outcome. Codes app_student_details and app_student_details_school carry the same JSON shape, so one branch handles both.
	     */
	    Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	 closeProgressBar();
	            switch (msg.what) {
	            	case EntityHeader.app_student_details: 
	        		case EntityHeader.app_student_details_school:	
	            		// A null obj is reported as a load failure, and only a non-null reply is
	            		// cast to JSONObject.
	            		if (msg.obj == null) {
	            			 ToastUtil.showMessage(Activity_EduEStudentDetails.this, "获取数据失败",null);
	            		}else{
	            			JSONObject json = (JSONObject) msg.obj;
	            			Log.e("YK", "得到我的学员信息："+json.toString());
        					// Only status "1010" fills the screen. EntityHeader.REPEAT ends the
        					// session, EntityHeader.ERROR shows the server's "info" under
        					// EntityHeader.ERROR_INFO, and any other status shows "info" as a
        					// generic failure.
        					if("1010".equals(json.getString("status"))){
	        					student_name.setText(json.getString("student_name"));//姓名
	        					// name and student_name get the same value, so the name appears in
	        					// two places of the layout.
	        					name.setText(json.getString("student_name"));//姓名
	        					student_sex.setText(json.getString("student_sex"));//性别
	        					student_educational_level.setText(json.getString("student_educational_level"));//		学历
	        					student_region.setText(json.getString("student_region"));//	地区
	        					student_phone.setText(json.getString("student_phone"));//	手机号码
	        					student_qq.setText(json.getString("student_qq"));//	QQ
	        					student_emergency_contact.setText(json.getString("student_emergency_contact"));//		紧急联系人
	        					student_emergency_contact_phone.setText(json.getString("student_emergency_contact_phone"));//		紧急联系电话
	        					student_graduation_time.setText(json.getString("student_graduation_time"));//毕业时间
	        					student_graduation_school.setText(json.getString("student_graduation_school"));//		毕业学校
	        					student_professional.setText(json.getString("student_professional"));//		专业
	        					student_attendance_score.setText(json.getString("student_attendance_score"));
	        					student_discipline_score.setText(json.getString("student_discipline_score"));
	        					// Also stores the address in url, which clickTou later reads for
	        					// the enlarged avatar.
	        					setImageHeader(circleImageView, json.getString("student_image"));
	        					
	        					// Each generated row is a horizontal LinearLayout 30 dip high,
	        					// converted to pixels by Tool.dipToPx. The same params and
	        					// params_ck objects are shared by every row of both loops.
	        					LayoutParams params =new LayoutParams(
	     	                            LayoutParams.MATCH_PARENT, Tool.dipToPx(Activity_EduEStudentDetails.this,30));
	        					params.gravity=Gravity.CENTER_VERTICAL;
	                            LayoutParams params_ck =new LayoutParams(
	         	                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                            // LayoutParams margins are in pixels, so this is a 12 px gap (not
	                            // 12 dip) between the label and the value.
	                            params_ck.leftMargin=12;
	                            LinearLayout linear ;
	                            TextView tv1;
	                            TextView tv2;
	                            // The array is looked up again for each test and access. Rows are
	                            // added after any that onSchool already holds, and nothing here
	                            // removes them. For example, list [{subjects:"A", score:"90"}]
	                            // gives one row showing "A：" and then "90".
	                            for(int i=0;i<json.getJSONArray("list").size();i++){
	                            	linear=new LinearLayout(Activity_EduEStudentDetails.this);
	                            	linear.setLayoutParams(params);
	                            	linear.setOrientation(LinearLayout.HORIZONTAL);
	                            	linear.setGravity(Gravity.CENTER_VERTICAL);
	                            	
	                            	tv1=new TextView(Activity_EduEStudentDetails.this);
	                            	tv2=new TextView(Activity_EduEStudentDetails.this);
	                            	tv1.setText(json.getJSONArray("list").getJSONObject(i).getString("subjects")+"：");  
	                            	tv2.setText(json.getJSONArray("list").getJSONObject(i).getString("score"));
	                            	tv2.setTextSize(16); 
	                            	tv1.setTextSize(16); 
	                            	tv2.setLayoutParams(params_ck);

	                            	linear.addView(tv1);
	                            	linear.addView(tv2);
	                            	onSchool.addView(linear);
	                            }
	                            // Builds the same row shape from status_list, using status_title
	                            // and status_detail. Here the row's own gravity is left at its
	                            // default.
	                            for(int i=0;i<json.getJSONArray("status_list").size();i++){
	                            	linear=new LinearLayout(Activity_EduEStudentDetails.this);
	                            	linear.setLayoutParams(params);
	                            	linear.setOrientation(LinearLayout.HORIZONTAL);
	                            	
	                            	tv1=new TextView(Activity_EduEStudentDetails.this);
	                            	tv2=new TextView(Activity_EduEStudentDetails.this);
	                            	tv1.setText(json.getJSONArray("status_list").getJSONObject(i).getString("status_title")+"：");  
	                            	tv2.setText(json.getJSONArray("status_list").getJSONObject(i).getString("status_detail"));
	                            	tv2.setTextSize(16);                               	
	                            	tv1.setTextSize(16); 
	                            	tv2.setLayoutParams(params_ck);
	                            	linear.addView(tv1);
	                            	linear.addView(tv2);
	                            	student_dynamic.addView(linear);
	                            }
     						}else if(EntityHeader.REPEAT.equals(json.getString("status"))){
     							// A new Message is built because the Looper recycles the one being
     							// handled once handleMessage returns. The JSON goes to
     							// Activity_Main_new.exit under EXITLOGIN, and then myExit closes
     							// this screen.
     							Message message=new Message();
     							message.obj = json;
     							message.what=Activity_Main_new.EXITLOGIN;
     							Activity_Main_new.exit.sendMessage(message);
     							myExit();
     						}else if (EntityHeader.ERROR.equals(json
     								.getString("status"))) {
     							ToastUtil.showMessage(Activity_EduEStudentDetails.this, EntityHeader.ERROR_INFO, json.getString("info"));
     						} else {
     							ToastUtil.showMessage(Activity_EduEStudentDetails.this, "请求失败", json.getString("info"));
     						}
	            		}
	            		
	            		
	            		break;
	            	default:
	            		break;
	            }
	        }

	    };
       
	
	/**
	 * Set to "GX" only when the screen is launched with that role. The click handlers read it to
	 * choose which extras to forward.
	 */
	String role = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__edu_estudent_details);	
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		
		initView();
	    Intent intent = getIntent();
	    if(intent != null){
	    	// A missing or non-"GX" role falls through to the staff request, and student_id is
	    	// passed on as given, even if null. When the intent is null, no request is sent and no
	    	// progress bar is shown.
	    	if(intent.getStringExtra("role") !=null && "GX".equals(intent.getStringExtra("role"))){
	    		role = "GX";
	    		getGXData(intent.getStringExtra("student_id"));
	    	}else{
	    		getData(intent.getStringExtra("student_id"));
	    	}
	    }
	}
	
	private void initView(){
		student_name =(TextView)findViewById(R.id.student_name);//姓名
		name =(TextView)findViewById(R.id.name);//姓名
		student_sex =(TextView)findViewById(R.id.student_sex);//性别
		student_educational_level =(TextView)findViewById(R.id.student_educational_level);//		学历
		student_region =(TextView)findViewById(R.id.student_region);//	地区
		student_phone =(TextView)findViewById(R.id.student_phone);//	手机号码
		student_qq =(TextView)findViewById(R.id.student_qq);//	QQ
		student_emergency_contact =(TextView)findViewById(R.id.student_emergency_contact);//		紧急联系人
		student_emergency_contact_phone =(TextView)findViewById(R.id.student_emergency_contact_phone);//		紧急联系电话
		student_graduation_time =(TextView)findViewById(R.id.student_graduation_time);//毕业时间
		student_graduation_school =(TextView)findViewById(R.id.student_graduation_school);//		毕业学校
		student_professional=(TextView)findViewById(R.id.student_professional);//		专业
		// The attendance and discipline scores go to views whose ids differ from these field
		// names.
		student_attendance_score=(TextView)findViewById(R.id.dangqian_kaoqin_num);
		student_discipline_score =(TextView)findViewById(R.id.dangqian_jilv_num);
		onSchool=(LinearLayout) findViewById(R.id.on_school_details);
		circleImageView =(CircleImageView)findViewById(R.id.imageView_Head);
		
		student_dynamic=(LinearLayout)findViewById(R.id.student_dynamic);		
	}
	
    /**
     * Staff request: the device id comes from Tool.getImei, and token, institutions_id and role
     * come from the "user" preferences, with "" for any missing key. The reply arrives in handler,
     * which closes the progress bar opened here.
     */
    private void getData(String student_id) {  	
    	showProgressBar("信息加载中...");
    	Entity_Staff_Work entity = new Entity_Staff_Work();
    	entity.studentDetails(Tool.getImei(this), 
				sp.getString("token", ""),
				sp.getString("institutions_id", ""), sp.getString("role", ""),student_id, handler);
    }
    /**
     * Unlike getData, institutions_id comes from the launching intent, and the stored
     * "school_title" is sent where getData sends role.
     */
    private void getGXData(String student_id) {
    	showProgressBar("信息加载中...");
    	Entity_Agency_Son stu = new Entity_Agency_Son();
    	stu.studentetails(Tool.getImei(this), 
				sp.getString("token", ""),
				getIntent().getStringExtra("institutions_id"),
				sp.getString("school_title", ""),student_id, handler);
    }
    
    /**
	 * @param imageView
	 *            ImageView对象
	 * @param u
	 *            头像链接地址
	 *将图片设置到指定位置
	 */
	String url;
	  /**
	   * A null or empty address shows the bundled default head. Otherwise ImageLoader loads it
	   * asynchronously with memory and disk caching, showing default_head while loading and on
	   * failure. The tag records the address the view was bound to.
	   */
	  void setImageHeader(ImageView imageView, String u) {
		    url=u;
	        if (u == null || u.equals("") ) {
	            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
	                    R.mipmap.default_head
	            ));

	        } else {
	            ImageLoader.getInstance().displayImage(u, imageView,
	                    new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
	                    .showImageOnFail(R.mipmap.default_head).cacheInMemory(true).cacheOnDisc(true)
	                    .considerExifParams(true).build());
	            imageView.setTag(u);
	        }

	    }
  /**
   * Opens the attendance list (type "K"). A "GX" screen forwards "GX" together with the
   * institutions_id it was launched with, because Activity_EduSAttendance reads that extra for its
   * GX request. Any other screen forwards "T". student_id is read again from this screen's intent.
   */
  public void clickKaoQin(View v){

	  Intent intent = new Intent();
	  intent.setClass(this, Activity_EduSAttendance.class);
	  intent.putExtra("type", "K");
	  if("GX".equals(role)){
		  intent.putExtra("role", "GX");
		  intent.putExtra("institutions_id", getIntent().getStringExtra("institutions_id"));
	  }else{
		  intent.putExtra("role", "T");
	  }
	  intent.putExtra("student_id", getIntent().getStringExtra("student_id"));
	  startActivity(intent);
 }
  /**
   * Same as clickKaoQin but with type "J", which Activity_EduSAttendance treats as discipline.
   */
  public void clickJiLv(View v){
	  Intent intent = new Intent();
	  intent.setClass(this, Activity_EduSAttendance.class);
	  intent.putExtra("type", "J");
	  if("GX".equals(role)){
		  intent.putExtra("role", "GX");
		  intent.putExtra("institutions_id", getIntent().getStringExtra("institutions_id"));
	  }else{
		  intent.putExtra("role", "T");
	  }
	  intent.putExtra("student_id", getIntent().getStringExtra("student_id"));
	  startActivity(intent);
 }
/**
 * Only written here, never read.
 */
boolean isPpwShow = false;
/**
 * Passes the last address stored by setImageHeader. Before a reply has arrived, url is still null.
 */
public void clickTou(View v){
    showPopupWindow(v,url);
}
/**
 * Inflates the popup layout, fills its image through Tool.setImageHeader, and shows the popup full
 * screen, centred over v's window.
 */
private void   showPopupWindow(View v,String avart) {
    //加载布局
    View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_lanouy, null);
    ImageView img_header = (ImageView) contentView.findViewById(R.id.image);
    Tool.setImageHeader(img_header, avart);
    final PopupWindow popupWindow = new PopupWindow(contentView,
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    popupWindow.setTouchable(true);
    // Returning false lets each touch go on to the popup's normal handling, so this listener only
    // clears the flag.
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isPpwShow = false;
            return false;
        }
    });

    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.selectmenu_bg_downward));
    // Tapping the enlarged image dismisses the popup.
    img_header.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPpwShow = false;
            popupWindow.dismiss();
        }
    });


    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    isPpwShow = true;
}	
}

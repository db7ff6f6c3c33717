/*
 * Lists attendance or discipline records for a student, chosen by the "type" extra ("K" for
 * attendance, "J" for discipline) and the "role" extra. onCreate sends one of six requests, and
 * each posts back to handler. The "T" and "GX" requests pass the student_id extra, while "S" sends
 * no id and relies on the stored login values. handler flattens the reply's days and their
 * details_list entries into lists, one entry per detail tagged with its day's date, and shows them
 * through a new ListViewAdapter_EduSAttendance. setLists instead fills lists with random sample
 * entries.
 */
package com.app.jingyingba.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.adapter.ListViewAdapter_EduSAttendance;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_Agency_Son;
import com.app.jingyingba.entity.Entity_EduSWorkAttendance;
import com.app.jingyingba.entity.Entity_Staff_Work;
import com.app.jingyingba.entity.Entity_Student_Work;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/***
 *教培员成员情况-详情-考勤、纪律
 */
public class Activity_EduSAttendance extends Activity_Base {

	private SharedPreferences sp;         //用户信息
	private ListView listView = null;
	/**
	 * Collects parsed entries. It is created in onCreate before any request is sent, and each
	 * successful reply appends to what is already there.
	 */
	public List<Entity_EduSWorkAttendance> lists;
    private ListViewAdapter_EduSAttendance lv_advpter;
    private TextView top_text;
    
    /**
     * app_discipline_details, app_discipline_details_teacher and app_discipline_details_school are discipline replies, and app_attendance_details, app_attendance_details_teacher and app_attendance_details_school are attendance replies. Both carry
     * the same shape: a list of days, each with a details_list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	 closeProgressBar();
            // closeProgressBar runs before the switch, so every reply closes the bar, including
            // codes that match no case.
            switch (msg.what) {
            	case EntityHeader.app_discipline_details: 
            	case EntityHeader.app_discipline_details_teacher:
            	case EntityHeader.app_discipline_details_school: 
            		if(msg.obj==null){
            			ToastUtil.showMessage(Activity_EduSAttendance.this, "获取数据失败", null);
            		}else{
            			JSONObject json = (JSONObject) msg.obj;
        				Log.e("YK", "得到纪律 ："+json.toString());
    					if("1010".equals(json.getString("status"))){
    						Entity_EduSWorkAttendance adv;
    						// Flattens days into rows. For example, a list of two days with 2 and
    						// 1 details gives 3 entries, and the first two carry the first day's
    						// date. A day with an empty details_list adds nothing.
    						for(int i=0;i<json.getJSONArray("list").size();i++){
    							for(int j=0;j<json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").size();j++){
        							adv = new Entity_EduSWorkAttendance();
        							adv.setContent(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(j).getString("cause"));    							
        							adv.setTitle(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(j).getString("title"));
        							adv.setCounts(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(j).getString("score"));
        							adv.setTime(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(j).getString("time"));
        							adv.setDate(json.getJSONArray("list").getJSONObject(i).getString("date"));
        							lists.add(adv);
    							}
    						}
    						// A new adapter is made over the same lists each time, instead of
    						// notifying an existing one.
    						lv_advpter = new ListViewAdapter_EduSAttendance(Activity_EduSAttendance.this, lists);						
    						listView.setAdapter(lv_advpter);
    					}else if(EntityHeader.REPEAT.equals(json.getString("status"))){
    						// A fresh Message carries the JSON to Activity_Main_new.exit under
    						// EXITLOGIN, and then myExit closes this screen.
    						Message message=new Message();
    						message.obj = json;
    						message.what=Activity_Main_new.EXITLOGIN;
    						Activity_Main_new.exit.sendMessage(message);
    						myExit();
    					}else if (EntityHeader.ERROR.equals(json
    							.getString("status"))) {
    						ToastUtil.showMessage(Activity_EduSAttendance.this, EntityHeader.ERROR_INFO, json.getString("info"));
    					} else {
    						ToastUtil.showMessage(Activity_EduSAttendance.this, "请求失败", json.getString("info"));
    					}
            		}           		
            		break;
            	// Parsed exactly like the discipline branch; only the log text differs.
            	case EntityHeader.app_attendance_details: 
            	case EntityHeader.app_attendance_details_teacher:
            	case EntityHeader.app_attendance_details_school:
            		if(msg.obj==null){
            			ToastUtil.showMessage(Activity_EduSAttendance.this, "获取数据失败", null);
            		}else{
            			JSONObject json = (JSONObject) msg.obj;
        				Log.e("YK", "得到考勤 ："+json.toString());
    					if("1010".equals(json.getString("status"))){
    						Entity_EduSWorkAttendance adv;
    						for(int i=0;i<json.getJSONArray("list").size();i++){
    							for(int j=0;j<json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").size();j++){
        							adv = new Entity_EduSWorkAttendance();
        							adv.setContent(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(j).getString("cause"));    							
        							adv.setTitle(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(j).getString("title"));
        							adv.setCounts(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(j).getString("score"));
        							adv.setTime(json.getJSONArray("list").getJSONObject(i).getJSONArray("details_list").getJSONObject(j).getString("time"));
        							adv.setDate(json.getJSONArray("list").getJSONObject(i).getString("date"));
        							lists.add(adv);
    							}
    						}
    						lv_advpter = new ListViewAdapter_EduSAttendance(Activity_EduSAttendance.this, lists);						
    						listView.setAdapter(lv_advpter);
    					}else if(EntityHeader.REPEAT.equals(json.getString("status"))){
    						Message message=new Message();
    						message.obj = json;
    						message.what=Activity_Main_new.EXITLOGIN;
    						Activity_Main_new.exit.sendMessage(message);
    						myExit();
    					}else if (EntityHeader.ERROR.equals(json
    							.getString("status"))) {
    						ToastUtil.showMessage(Activity_EduSAttendance.this, EntityHeader.ERROR_INFO, json.getString("info"));
    					} else {
    						ToastUtil.showMessage(Activity_EduSAttendance.this, "请求失败", json.getString("info"));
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
		setContentView(R.layout.activity_edu_sattendance);

		sp = getSharedPreferences("user", Context.MODE_PRIVATE);

		listView = (ListView) findViewById(R.id.listwork);
		top_text=(TextView) findViewById(R.id.top_text);
		// Must exist before any request is sent, because handler appends to it.
		lists = new ArrayList<Entity_EduSWorkAttendance>();
		
		// With any other type no request is made and the title keeps the layout's text. Within a
		// type, a role other than T, S or GX also sends nothing, so no progress bar appears and
		// the list stays empty.
		if("K".equals(getIntent().getStringExtra("type"))){
			top_text.setText("考勤详情");
			if("T".equals(getIntent().getStringExtra("role"))){
				getDataKao(getIntent().getStringExtra("student_id"));
		    }else if("S".equals(getIntent().getStringExtra("role"))){
		    	getDataKao();
		    }else if("GX".equals(getIntent().getStringExtra("role"))){
		    	getGXDataKao(getIntent().getStringExtra("student_id"));
		    }
		}else if("J".equals(getIntent().getStringExtra("type"))){
			top_text.setText("纪律详情");
			if("T".equals(getIntent().getStringExtra("role"))){
				getDataJi(getIntent().getStringExtra("student_id"));
		    }else if("S".equals(getIntent().getStringExtra("role"))){
		    	getDataJi();
		    }else if("GX".equals(getIntent().getStringExtra("role"))){
		    	getGXDataJi(getIntent().getStringExtra("student_id"));
		    }
		}		
	}
	/**
	 * Replaces lists with 50 sample entries, 10 for each of the 5 dates. It only fills lists and
	 * sets no adapter.
	 */
	public void setLists() {
		String date_list[] = { "04-05", "04-06", "04-09", "04-12", "06-12" };
		lists = new ArrayList<Entity_EduSWorkAttendance>();
		int ran = 0;
		Random ran_ = new Random();
		Entity_EduSWorkAttendance ess;
		String str = "";
		for (int i = 0; i < date_list.length; i++) {
			for (int j = 0; j < 10; j++) {
				ess = new Entity_EduSWorkAttendance();
				ess.setDate(date_list[i]);
				// nextInt(1000) returns 0 to 999, which % 1001 leaves unchanged, so ran is 0, 1 or
				// 2. For example, 500 gives 500 % 3 = 2, which selects the third title.
				ran = (ran_.nextInt(1000) % (1000 - 0 + 1) + 0)%3;
				switch (ran) {
				case 0:
					str = "旷课";
					break;
				case 1:
					str = "考勤";
					break;
				case 2:
					str = "早退";
					break;
				default:
					str = "退学";
					break;
				}
				ess.setTitle(str);
				ess.setTime("18:35");
				ess.setContent("分扣光被开除");
				// The same pattern gives 0 to 99, so counts run from "+0" to "+99".
				int ran1 = (ran_.nextInt(100) % (100 - 0 + 1) + 0);
				ess.setCounts("+"+ran1);
				lists.add(ess);
			}

		}
	}

	
	/**
	 * Back only finishes the activity, through saveContent.
	 */
	@Override
	public void clickBack(View v) {
		saveContent();
	}

	private void saveContent() {
		finish();
	}
	
	
   //获取数据
	
    private void getDataKao() {  	
    	// This is the "S" path. No student_id is sent, only the stored token, institutions_id and
    	// role, through Entity_Student_Work.
    	Log.e("YK", "学员考勤");
    	showProgressBar("数据加载中...");
    	Entity_Student_Work student_work = new Entity_Student_Work();
    	student_work.attendanceDetails(Tool.getImei(this), 
				sp.getString("token", ""),
				sp.getString("institutions_id", ""), sp.getString("role", ""),handler);
	}
    private void getDataJi() {
    	Log.e("YK", "学员纪律");
    	showProgressBar("数据加载中...");
    	Entity_Student_Work student_work = new Entity_Student_Work();
    	student_work.disciplineDetails(Tool.getImei(this), 
				sp.getString("token", ""),
				sp.getString("institutions_id", ""), sp.getString("role", ""),handler);
	}
    
    /**
     * This is the "T" path, which Activity_EduEStudentDetails uses for non-GX screens. It goes
     * through Entity_Staff_Work with the given student id.
     */
    private void getDataKao(String student_id) {  	
    	Log.e("YK", "员工考勤");
    	showProgressBar("数据加载中...");
    	Entity_Staff_Work staff_work = new Entity_Staff_Work();
    	staff_work.attendanceDetailsTeacher(Tool.getImei(this), 
				sp.getString("token", ""),
				sp.getString("institutions_id", ""), sp.getString("role", ""),student_id,handler);
	}
    
    private void getDataJi(String student_id) {
    	Log.e("YK", "员工纪律");
    	showProgressBar("数据加载中...");
    	Entity_Staff_Work staff_work = new Entity_Staff_Work();
    	staff_work.DisciplineDetailsTeacher(Tool.getImei(this), 
				sp.getString("token", ""),
				sp.getString("institutions_id", ""), sp.getString("role", ""),student_id,handler);
	}
    
    /**
     * This is the "GX" path. institutions_id comes from the launching intent, and the stored
     * school_title is sent where the other requests send role.
     */
    private void getGXDataKao(String id) {  	
    	Log.e("YK", "高校考勤");
    	showProgressBar("数据加载中...");
    	Entity_Agency_Son student_work = new Entity_Agency_Son();
    	student_work.attendanceDetails(Tool.getImei(this), 
				sp.getString("token", ""),
				getIntent().getStringExtra("institutions_id"),
				sp.getString("school_title", ""), id, handler);
	}
    /**
     * Discipline counterpart of getGXDataKao, built from the same arguments.
     */
    private void getGXDataJi(String id) {
    	Log.e("YK", "高校纪律");
    	showProgressBar("数据加载中...");
    	Entity_Agency_Son student_work = new Entity_Agency_Son();
    	student_work.disciplineDetails(Tool.getImei(this), 
				sp.getString("token", ""),
				getIntent().getStringExtra("institutions_id"),
				sp.getString("school_title", ""),id ,handler);
	}
	
	
}

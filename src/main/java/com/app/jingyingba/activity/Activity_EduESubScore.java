/*
 * Lets staff pick a class, a student and a deduction item from three drop-down lists, then submit
 * a score deduction with an optional note and photo. Unless started with a non-empty "type" extra,
 * onCreate calls getClassList, whose reply fills both the class list and the item list. Choosing a
 * class in onItemClick requests that class's students, and the handler stores them in
 * name_twoLevels under class_num. A camera photo is scaled, PNG-encoded and Base64-encoded on a
 * worker thread into pointsImg, which then posts PAIZHAO so the handler shows it. Both submit
 * buttons check the isElect flags and shiJianType, and every request is given the handler field,
 * which first closes the progress dialog on each message.
 */
package com.app.jingyingba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.R;
import com.app.jingyingba.entity.EntityHeader;
import com.app.jingyingba.entity.Entity_EduEAddThing;
import com.app.jingyingba.entity.Entity_EduEClass;
import com.app.jingyingba.entity.Entity_EduENames;
import com.app.jingyingba.entity.Entity_Staff_Work;
import com.app.jingyingba.util.MyProgressDialog;
import com.app.jingyingba.util.PhotoUtil;
import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.util.Tool;
import com.app.jingyingba.view.NoteEditText;
import com.app.jingyingba.view.spinner.AbstractClassBaseSpinerAdapter;
import com.app.jingyingba.view.spinner.AbstractClassSpinerAdapter;
import com.app.jingyingba.view.spinner.EduEAddSpinerPopWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 教务处人员：减分页面
 * 
 * */
public class Activity_EduESubScore extends Activity_Base implements AbstractClassSpinerAdapter.IOnItemSelectListener {
	
	/**
	 * Each of these shows the chosen entry's name as text and keeps its id in the view tag:
	 * class_id, student id and item id. The submit methods read the ids back from these tags.
	 */
	private TextView tv_SpiFirst,tv_name_info,tv_thing;//一级下拉框、二级下拉框、事项
	private NoteEditText editText;//备注
	private ImageView imageView;
	
	/**
	 * There is one adapter per list, and all three share the single popup window; the matching
	 * adapter is swapped in just before the popup is shown.
	 */
	private AbstractClassSpinerAdapter mAdapter_One,mAdapter_Two,mAdapter_Three;
	/**
	 * The one popup serves all three lists. The type set in showSpinWindow (1 class, 2 student, 3
	 * item) is how onItemClick knows which list the clicked position belongs to.
	 */
	private EduEAddSpinerPopWindow mSpinerPopWindow;
	
	/**
	 * Filled from the "list" array of the class-list reply by appending. A class's position in
	 * this list becomes class_num.
	 */
	private List<Entity_EduEClass> class_oneLevels = new ArrayList<Entity_EduEClass>();//班级一级班级
	/**
	 * Filled from "points_list". Each item carries a title_type, which is copied into shiJianType
	 * when the item is selected.
	 */
	private List<Entity_EduEAddThing> class_threeLevels = new ArrayList<Entity_EduEAddThing>();//事项
	/**
	 * Keyed by the class's position as a string, not by class_id. For example, students of the
	 * third class in class_oneLevels live under key "2".
	 */
	private Map<String, List<Entity_EduENames>> name_twoLevels = new HashMap<String, List<Entity_EduENames>>();//班级的学生
	
	/**
	 * "1" needs nothing extra on submit, while "2" needs a non-empty note and a photo.
	 */
	private String shiJianType;//事件类型
	
	private SharedPreferences sp;
	
	Entity_Staff_Work staff_work;//请求类
	
	/**
	 * -1 means no class has been chosen yet; clickSpiName refuses to open the student list until
	 * onItemClick sets this.
	 */
	private int class_num = -1;//选中班级的索引
	/**
	 * Touch-down and touch-up positions recorded in dispatchTouchEvent; comparing them tells a tap
	 * from a drag.
	 */
	private int downX, downY;
	private int upX, upY;
	
	/**
	 * The first three are set in onItemClick, and isElectName is reset whenever the class changes.
	 * isElectImg is set by the photo thread, and it also decides whether the image button takes a
	 * photo or opens the viewer.
	 */
	boolean isElectClass = false,isElectName = false,isElectPoints = false,isElectImg = false;//isElectImg：判断图片是否存在
	
	/**
	 * Base64 text of the compressed photo. It stays empty until the photo thread finishes.
	 */
	private String pointsImg = "";//需要上传请求的图片
	
	TextView time;//时间
	
	// 照相返回的uri
	private Uri uriImage;
	/**
	 * Used as the handler's Message.what for "photo ready". It shares the handler switch with the
	 * EntityHeader codes, so its value must differ from all of them.
	 */
	public static final int PAIZHAO = 256;
	/**
	 * The file the camera is told to write to. It is saved in onSaveInstanceState and restored in
	 * onCreate, because the activity can be recreated while the camera app is in front.
	 */
	String ImagePath;//图片的本地地址
	/**
	 * Written on the photo worker thread and read by the handler when PAIZHAO arrives.
	 */
	private Bitmap bitmap;
	boolean focusable = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_esub_score);
		// The "user" preferences supply the token, institutions_id and role that every request
		// sends.
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		if(savedInstanceState != null)//照相时页面被重建，取回照片地址
		{
			ImagePath = savedInstanceState.getString("ImagePath");
		}
		initView();//初始化控件
		
		// With a non-empty "type" extra, no list is loaded here. For "msg" the camera opens first,
		// and onActivityResult loads the list once the photo is back.
		if(getIntent() != null && getIntent().getStringExtra("type") != null && !"".equals(getIntent().getStringExtra("type")))//消息跳转进入
		{
			
		}
		else//教务进入或者别的地方进入
		{
			/*
			 * 获取班级请求
			 */
			getClassList();
			Log.e("YK","教务跳转入减分页面");
		}
		
		if("msg".equals(getIntent().getStringExtra("type")))
		{
			// Passing null is fine, because clickPointsImg never reads its view argument.
			clickPointsImg(null);
			Log.e("YK","消息跳转入减分页面");
		}
		
		
	}
	
	/**
	 * Binds the views and creates the adapters and popup. Setting this activity as the popup's
	 * item listener routes every selection to onItemClick.
	 */
	private void initView() 
	{
		tv_SpiFirst = (TextView) findViewById(R.id.textView_SpiFirst);
		tv_name_info = (TextView) findViewById(R.id.textView_name_info);
		tv_thing = (TextView) findViewById(R.id.textView_thing_info);
		editText = (NoteEditText) findViewById(R.id.work_points_remark);
		imageView = (ImageView) findViewById(R.id.points_img);
		time = (TextView) findViewById(R.id.time);
		
		mAdapter_One = new AbstractClassBaseSpinerAdapter(this);
		mAdapter_Two = new AbstractClassBaseSpinerAdapter(this);
		mAdapter_Three = new AbstractClassBaseSpinerAdapter(this);
		mSpinerPopWindow = new EduEAddSpinerPopWindow(this);
		
		mSpinerPopWindow.setItemListener(this);
		mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss() 
			{
				
			}
		});	
	}
	
	/**
	 * Runs on every resume, so the shown time is refreshed each time the user returns, for example
	 * from the camera. The pattern puts two spaces between the date and the time.
	 */
	@Override
    protected void onResume()
	{
		  //获取现在时间 
        SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");       
        String    date    =    sDateFormat.format(new    java.util.Date());  
        time.setText(date);
        super.onResume();
    }
	/**
	 * Keeps the camera output path across recreation; onCreate reads it back under the same key.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("ImagePath", ImagePath);
	}
	/**
	 * The list stays empty until the class-list reply arrives, so tapping too early only shows a
	 * toast.
	 */
	public void clickSpiClass(View view)//班级
	{
		if(class_oneLevels == null)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "暂无班级可选", null);
		}
		else if(class_oneLevels.size() == 0)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "暂无班级可选", null);
		}
		else
		{
			// The adapter is refreshed with the current list each time, because the same popup may
			// have held another list before.
			mAdapter_One.refreshData(class_oneLevels,0);
			mSpinerPopWindow.setAdatper(mAdapter_One);
			showSpinWindow(tv_SpiFirst);
		}
	}
	/**
	 * The student list exists only once the student reply for the chosen class has arrived. Before
	 * that, get returns null and size() throws, which the catch turns into the "暂无数据" toast.
	 */
	public void clickSpiName(View view)//学员
	{
		if(class_num < 0)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "请选择班级！", null);
		}
		else
		{
			try 
			{
				if(name_twoLevels.get(""+class_num).size() == 0)
				{
					ToastUtil.showMessage(Activity_EduESubScore.this, "暂无学生", null);
					return;
				}
			} 
			catch (Exception e) 
			{
				ToastUtil.showMessage(Activity_EduESubScore.this, "暂无数据", null);
				return;
			}
			mAdapter_Two.refreshData(name_twoLevels.get(""+class_num),0);
			mSpinerPopWindow.setAdatper(mAdapter_Two);
			showSpinWindow(tv_name_info);
		}
	}
	/**
	 * Items arrive with the class-list reply, so this list stays empty until that reply is
	 * handled.
	 */
	public void clickSpiThing(View view)//事项
	{
		if(class_threeLevels == null)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "暂无事项可选", null);
		}
		else if(class_threeLevels.size() == 0)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "暂无事项可选", null);
		}
		else
		{
			mAdapter_Three.refreshData(class_threeLevels,0);
			mSpinerPopWindow.setAdatper(mAdapter_Three);
			showSpinWindow(tv_thing);
		}
	}
	/**
	 * With no photo yet, this builds a unique path under external storage (JY/images/<current
	 * millis>.png) and asks the camera to write the full image there. onActivityResult handles the
	 * result. Once a photo exists, it opens Activity_ScaleImage with the path under the key
	 * "bitmap" instead.
	 */
	public void clickPointsImg(View v)//点击图片按钮
	{
		if(!isElectImg)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        //根据文件地址创建文件
	        ImagePath = Environment.getExternalStorageDirectory().toString()+File.separator+
	        		"JY"+File.separator+"images"+File.separator+System.currentTimeMillis()+".png";
	        File file = new File(ImagePath);  
	        Uri uri = Uri.fromFile(file);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	        Log.e("YK", "ImagePath :"+ImagePath);
	        startActivityForResult(intent, 900);
		}
		else
		{
			Intent intent = new Intent(this,Activity_ScaleImage.class);
			intent.putExtra("bitmap", ImagePath);
			startActivity(intent);
		}
	}
	/**
	 * Checks run in order: class, student, item, then the note for type "2". The first failure
	 * shows a toast and stops. On success, the ids come from the three views' tags.
	 */
	public void clickTiJiao(View v)//点击提交按钮
	{
		if(!isElectClass)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "请选择班级", null);
			return;
		}
		else if(!isElectName)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "请选择学员", null);
			return;
		}
		else if(!isElectPoints)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "请选择事项", null);
			return;
		}
		else if("1".equals(shiJianType))
		{
			;//不做限制
		}
		else if("2".equals(shiJianType))
		{
			Log.e("YK", "备注内容："+editText.getText().toString());
			if(editText.getText().toString() == null || "".equals(editText.getText().toString()))
			{
				ToastUtil.showMessage(Activity_EduESubScore.this, "请对减分事件加以描述", null);
				return;
			}
		}
		
		
		
		// This condition reduces to shiJianType being "2", since a value equal to "2" is never
		// equal to "1".
		if(!"1".equals(shiJianType) && "2".equals(shiJianType))
		{
			if(!isElectImg || "".equals(pointsImg) || pointsImg == null)
			{
				ToastUtil.showMessage(Activity_EduESubScore.this, "请添加图片", null);
				return;
			}
		}
		/*
		 * 减分请求
		 */
		showProgressBar("正在提交...");
		Log.e("YK", "student_id:"+tv_name_info.getTag());
		// The student tag goes through toString(), while the class and item tags are cast to
		// String.
		sendMinusRequest((String)tv_SpiFirst.getTag(),tv_name_info.getTag().toString(),(String)tv_thing.getTag(), editText.getText().toString(),pointsImg);
	}
	
	/**
	 * Repeats clickTiJiao's validation, so any change to the rules must be made in both. It then
	 * calls minusCommunicate, which, unlike sendMinusRequest, is not passed the device IMEI.
	 */
	public void clickRight(View v)//右上角的提交按钮
	{
		if(!isElectClass)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "请选择班级", null);
			return;
		}
		else if(!isElectName)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "请选择学员", null);
			return;
		}
		else if(!isElectPoints)
		{
			ToastUtil.showMessage(Activity_EduESubScore.this, "请选择事项", null);
			return;
		}
		else if("1".equals(shiJianType))
		{
			;//不做限制
		}
		else if("2".equals(shiJianType))
		{
			Log.e("YK", "备注内容："+editText.getText().toString());
			if(editText.getText().toString() == null || "".equals(editText.getText().toString()))
			{
				ToastUtil.showMessage(Activity_EduESubScore.this, "请对减分事件加以描述", null);
				return;
			}
		}
		
		
		
		if(!"1".equals(shiJianType) && "2".equals(shiJianType))
		{
			if(!isElectImg || "".equals(pointsImg) || pointsImg == null)
			{
				ToastUtil.showMessage(Activity_EduESubScore.this, "请添加图片", null);
				return;
			}
		}
		/*
		 * 减分请求
		 */
		showProgressBar("正在提交...");
		staff_work = new Entity_Staff_Work();
		staff_work.minusCommunicate(sp.getString("token", ""), sp.getString("institutions_id", ""),
				sp.getString("role", ""), (String)tv_SpiFirst.getTag(),tv_name_info.getTag().toString(), (String)tv_thing.getTag(), editText.getText().toString(),pointsImg , handler);
	}
	
	/**
	 * The popup's type is chosen from the anchor's view id, and its width is set to the anchor's
	 * so the list lines up under the field.
	 */
	private void showSpinWindow(View view) 
	{
		if(view.getId() == R.id.textView_SpiFirst)
		{
			mSpinerPopWindow.setType(1);
		}
		else if(view.getId() == R.id.textView_name_info)
		{
			mSpinerPopWindow.setType(2);
		}
		else if(view.getId() == R.id.textView_thing_info)
		{
			mSpinerPopWindow.setType(3);
		}
		mSpinerPopWindow.setWidth(view.getWidth());
		mSpinerPopWindow.showAsDropDown(view);
	}
	
	/**
	 * Builds ten sample classes with ids "0" to "9", each with ten students. The students are
	 * stored under keys "0" to "9", the same position-based keys the student reply uses.
	 */
	public void getData()
	{
		for(int i=0;i<10;i++)
		{
			Entity_EduEClass data = new Entity_EduEClass();
			data.setClass_id(i+"");
			data.setName("BJS"+(i+1)+"班");
			List<Entity_EduENames> twoLevels = new ArrayList<Entity_EduENames>(); 
			for(int j=0;j<10;j++)
			{
				Entity_EduENames e = new Entity_EduENames();
				e.setClass_id(i+"");
				e.setName("BJS"+(i+1)+"班"+"的王二狗"+j);
				twoLevels.add(e);
			}
			name_twoLevels.put(""+i, twoLevels);
			class_oneLevels.add(data);
		}
	}
	
	/**
	 * Builds ten sample deduction items with ids "0" to "9". No type is set on them.
	 */
	public void getData1()
	{
		for(int i=0;i<10;i++)
		{
			Entity_EduEAddThing data = new Entity_EduEAddThing();
			data.setId(i+"");
			data.setName("长得太帅扣"+(i+1)*10+"分");
			class_threeLevels.add(data);
		}
	}
	/**
	 * Back only finishes the page through saveContent; nothing is stored.
	 */
	@Override
	public void clickBack(View view) {
		saveContent();
	}
	
	private void saveContent() {
		finish();
	}
	
	/**
	 * count comes from the list that matches the popup's current type. For type 2, the list for
	 * class_num must already exist, which clickSpiName made sure of before opening the popup.
	 */
	@Override
	public void onItemClick(int pos) 
	{
		int count = 0;
		
		if(mSpinerPopWindow.getType() == 1)
		{
			count = class_oneLevels.size();
		}
		else if(mSpinerPopWindow.getType() == 2)
		{
			System.out.println("-------------------"+tv_SpiFirst.getTag());
			count = name_twoLevels.get(""+class_num).size();
		}
		else if(mSpinerPopWindow.getType() == 3)
		{
			count = class_threeLevels.size();
		}
		
		if (pos >= 0 && pos <= count) 
		{
			switch (mSpinerPopWindow.getType()) 
			{
			case 1:
				Entity_EduEClass oneLevel = class_oneLevels.get(pos);
				getStudentList(oneLevel.getClass_id());
				tv_SpiFirst.setText(oneLevel.getName());
				// Changing the class clears the chosen student, so a student from the previous
				// class cannot be submitted.
				isElectName = false;
				tv_name_info.setText("学员");
				// class_num is assigned right after the student request is sent. The reply is
				// handled later on the main thread, so case app_student_list stores the list under this new
				// index.
				class_num = pos;
				tv_SpiFirst.setTag(oneLevel.getClass_id());
				isElectClass = true;
				break;
			case 2:
				
				// Looking up by class_num picks the student list of the currently selected class.
				Entity_EduENames twoLevel = name_twoLevels.get(""+class_num).get(pos);				
				tv_name_info.setText(twoLevel.getName());
				tv_name_info.setTag(twoLevel.getSudent_id());
				
				Log.e("YK", "student_id1:"+twoLevel.getSudent_id());
				isElectName = true;
				break;
			case 3:
				Entity_EduEAddThing threeLevel = class_threeLevels.get(pos);
				tv_thing.setText(threeLevel.getName());
				tv_thing.setTag(threeLevel.getId());
				
				// The chosen item's type controls which extra inputs the submit methods require.
				shiJianType = threeLevel.getType();
				isElectPoints = true;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * A tap (movement of at most 10 px on both axes) outside the focused EditText hides the
	 * keyboard and clears the note's focus. For example, down at (100,200) and up at (105,208)
	 * counts as a tap. Drags skip this, and every event still goes to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) 
	{
		if(event.getAction()==MotionEvent.ACTION_DOWN)//Touch down
        {
            downX=(int) event.getX();
            downY=(int) event.getY();
        }
        else if(event.getAction()==MotionEvent.ACTION_UP)//Touch up
        {
            upX=(int) event.getX();
            upY=(int) event.getY();
            //移动超过一定距离时不处理软键盘
            if(Math.abs(upX-downX) > 10 || Math.abs(upY-downY) > 10)
            {
                return super.dispatchTouchEvent(event);
            }
            else
            {
            	View v = getCurrentFocus();
                if (isShouldHideInput(v, event))
                {
                    hideSoftInput(v.getWindowToken());
                    editText.clearFocus();
                } else 
                {
                	editText.setFocusable(true);
                }
            }
            
        }
		return super.dispatchTouchEvent(event);
	}

	
	/**
	 * Returns true only when the focused view is an EditText and the touch lies strictly outside
	 * its on-window rectangle. A null or non-EditText focus returns false, so hideSoftInput is
	 * never reached with a null view.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] leftTop = { 0, 0 };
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
	    return false;
	}
	
	/**
	 * 多种隐藏软件盘方法的其中一种
	 */
	private void hideSoftInput(IBinder token)
	{
	    if (token != null) {
	    	InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        im.hideSoftInputFromWindow(token,
	                InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	/*
	 * 
	 * 网络请求 ：减分请求
	 * 
	 * */
	private void getClassList()//班级列表接口
	{
		// One request returns both the classes and the deduction items; the reply arrives as
		// app_class_list_aboutminus.
		showProgressBar("数据加载中...");
		staff_work = new Entity_Staff_Work();
//		token,institutions_id (学校ID),role(角色)
		staff_work.minusClassList(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""),
				sp.getString("role", ""),handler);
    }
	/**
	 * Its reply arrives as app_student_list and is stored under whatever class_num holds when the
	 * reply is handled.
	 */
	private void getStudentList(String class_id)//班级学员列表接口
	{
		showProgressBar("数据加载中...");
		staff_work = new Entity_Staff_Work();
//		token,institutions_id (学校ID),role(角色) class_id(班级ID)
		staff_work.classNameLsit(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""),
				sp.getString("role", ""), class_id, handler);
	}
	
	/**
	 * Sends the device IMEI, the stored session values and the chosen ids, note and Base64 photo.
	 */
	private void sendMinusRequest(String class_id,String student_id,String title_id,String note,String photo)//减分请求
	{
		showProgressBar("正在发送请求...");
		staff_work = new Entity_Staff_Work();
		
		staff_work.minusRequest(Tool.getImei(this), sp.getString("token", ""), sp.getString("institutions_id", ""),
				sp.getString("role", ""), class_id, student_id, title_id, note, photo, handler);
		
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	Handler handler = new Handler()
	{
		
			@Override
			public void handleMessage(Message msg) 
			{
				closeProgressBar();
				switch(msg.what)
				{
				case EntityHeader.app_class_list_aboutminus://班级列表
					if(msg.obj != null)
					{//返回成功
						JSONObject json;
						json = (JSONObject) msg.obj;
						Log.e("YK", "得到加减分级列表："+json.toString());
						
						// A "1010" status counts as success. The entries are appended to the
						// existing lists, which are not cleared first.
						if("1010".equals(json.getString("status")))
						{
							for(int i=0;i<json.getJSONArray("list").size();i++)
							{
								Entity_EduEClass entity_EduEClass = new Entity_EduEClass();
								entity_EduEClass.setName(json.getJSONArray("list").getJSONObject(i).getString("class"));
								entity_EduEClass.setClass_id(json.getJSONArray("list").getJSONObject(i).getString("class_id"));
								
								class_oneLevels.add(entity_EduEClass);
							}
							
							for(int i=0;i<json.getJSONArray("points_list").size();i++)
							{
								Entity_EduEAddThing entity_EduEAddThing = new Entity_EduEAddThing();
								entity_EduEAddThing.setName(json.getJSONArray("points_list").getJSONObject(i).getString("title"));
								entity_EduEAddThing.setId(json.getJSONArray("points_list").getJSONObject(i).getString("title_id"));
								entity_EduEAddThing.setType(json.getJSONArray("points_list").getJSONObject(i).getString("title_type"));
								
								class_threeLevels.add(entity_EduEAddThing);
							}
							
						}
						else if(EntityHeader.REPEAT.equals(json.getString("status")))
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, EntityHeader.REPEAT_INFO, json.getString("info"));
							Intent intent = new Intent(Activity_EduESubScore.this,Activity_Login.class);
							startActivity(intent);
							sp.edit().clear().commit();
							myExit();
						}
						else if(EntityHeader.ERROR.equals(json.getString("status")))
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, EntityHeader.ERROR_INFO, json.getString("info"));
						}
						else
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, "请求失败", json.getString("info"));
						}
					}
					else
					{//返回失败
						ToastUtil.showMessage(Activity_EduESubScore.this, "获取数据失败", null);
					}
					break;
				case EntityHeader.app_student_list://学员列表
					if(msg.obj != null)
					{//返回成功
						JSONObject json;
						json = (JSONObject) msg.obj;
						Log.e("YK", "得到学员列表："+json.toString());
						
						if("1010".equals(json.getString("status")))
						{
							List<Entity_EduENames> twoLevels = new ArrayList<Entity_EduENames>();
							for(int i=0;i<json.getJSONArray("list").size();i++)
							{
								Entity_EduENames e = new Entity_EduENames();
								e.setSudent_id(json.getJSONArray("list").getJSONObject(i).getString("student_id"));
								e.setName(json.getJSONArray("list").getJSONObject(i).getString("student_name"));
								
								twoLevels.add(e);
							}
							// The list is stored under class_num, the position of the class
							// currently selected.
							name_twoLevels.put(""+class_num, twoLevels);
						}
						else if(EntityHeader.REPEAT.equals(json.getString("status")))
						{
							// Here the session expiry is passed to the main page as message Activity_Main_new.EXITLOGIN,
							// which leads to the login page, instead of being handled locally.
							Message message = new Message();
							message.obj = json;
							message.what = Activity_Main_new.EXITLOGIN;//跳转到登录页
							Activity_Main_new.exit.sendMessage(message);
							myExit();
						}
						else
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, "获取学员列表失败", json.getString("info"));
						}
					}
					else
					{//返回失败
						ToastUtil.showMessage(Activity_EduESubScore.this, "获取数据失败", null);
					}
					break;
				case EntityHeader.app_communication://提交结果
					if(msg.obj == null)
					{
						ToastUtil.showMessage(Activity_EduESubScore.this, "服务器返回失败", null);
					}
					else
					{
						JSONObject json;
						json = (JSONObject) msg.obj;
						Log.e("YK", "减分请求的返回结果："+json.toString());
						
						// A successful deduction closes the page.
						if("1010".equals(json.getString("status")))
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, "提交成功", json.getString("info"));
							finish();
						}
						else if(EntityHeader.REPEAT.equals(json.getString("status")))
						{
							Message message = new Message();
							message.obj = json;
							message.what = Activity_Main_new.EXITLOGIN;//跳转到登录页
							Activity_Main_new.exit.sendMessage(message);
							myExit();
							
						}
						else if(EntityHeader.ERROR.equals(json.getString("status")))
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, EntityHeader.ERROR_INFO, json.getString("info"));
						}
						else
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, "提交失败", json.getString("info"));
						}
					}
					break;
				case EntityHeader.app_points://提交结果
					if(msg.obj == null)
					{
						ToastUtil.showMessage(Activity_EduESubScore.this, "服务器返回失败", null);
					}
					else
					{
						JSONObject json;
						json = (JSONObject) msg.obj;
						Log.e("YK", "提交的返回结果："+json.toString());
						
						if("1010".equals(json.getString("status")))
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, "提交成功", json.getString("info"));
							finish();
						}
						else if(EntityHeader.REPEAT.equals(json.getString("status")))
						{
							Message message = new Message();
							message.obj = json;
							message.what = Activity_Main_new.EXITLOGIN;//跳转到登录页
							Activity_Main_new.exit.sendMessage(message);
							myExit();
							
						}
						else if(EntityHeader.ERROR.equals(json.getString("status")))
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, EntityHeader.ERROR_INFO, json.getString("info"));
						}
						else
						{
							ToastUtil.showMessage(Activity_EduESubScore.this, "提交失败", json.getString("info"));
						}
					}
					break;
					// Shows the bitmap made by the photo worker thread. This runs here because
					// views may only be changed on the main thread.
					case PAIZHAO:
					  {
						  imageView.setImageBitmap(bitmap); 
						  imageView.setScaleType(ScaleType.FIT_CENTER);
						  imageView.setBackgroundColor(Color.BLACK);
					  }
					  break;
				default:
					break;
			}
		}
	};
	/**
	 * RESULT_OK from any request code starts the worker thread. The output stream is created here
	 * and captured by the thread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == RESULT_OK )
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			showProgressBar("");
			new Thread()
			{
				@Override
				public void run() 
				{
					FileInputStream is = null;
					// Opening the stream confirms the camera file exists. A FileNotFoundException
					// closes the progress dialog and stops before anything is encoded.
					try 
					{
						is = new FileInputStream(ImagePath); 
						Log.e("YK", "图片读取压缩中。。");
						//压缩为Bitmap
						bitmap = PhotoUtil.revitionImageSize(ImagePath,500);
					} 
					catch (FileNotFoundException e) 
					{
						// No photo was saved: there is nothing to show or send.
						e.printStackTrace();
						closeProgressBar();
						return;
					}  
					//压缩为流并转为byte[]：baos
					try
					{
						Log.e("YK", "图片转换成流");
						// PNG is lossless, so Android ignores the quality value 50 here.
						bitmap.compress(CompressFormat.PNG, 50, baos);
						baos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}   
					try
					{
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					//转换成base64字符串
					byte[] buffer = baos.toByteArray();
					Log.i("YK", "图片的大小："+buffer.length);
					// Base64.DEFAULT inserts a line break every 76 output
					// characters. The resulting text is what gets sent as the photo field.
					pointsImg = Base64.encodeToString(buffer,  0, buffer.length,  Base64.DEFAULT);  
					
					// Set only after pointsImg is filled, so the image button switches to the
					// viewer only once the encoded photo exists.
					isElectImg = true;
					
					handler.sendEmptyMessage(PAIZHAO);
				}
				
			}.start();
			// The inner "msg" check is what decides here: a page started from a message loads the
			// class list only now, since onCreate skipped it.
			if(getIntent() != null || getIntent().getStringExtra("type") != null || !"".equals(getIntent().getStringExtra("type")))//消息跳转进入
			{
				
				if("msg".equals(getIntent().getStringExtra("type")))
				{
					getClassList();
					Log.e("YK","拍照完成加载数据");
				}
			}
		}
		else if(resultCode == RESULT_CANCELED )//取消
	    {
	    	// Cancelling the camera on a page started from a message closes the page, since it
	    	// opened only to take the photo.
	    	if(getIntent() != null || getIntent().getStringExtra("type") != null || !"".equals(getIntent().getStringExtra("type")))//消息跳转进入
			{
				if("msg".equals(getIntent().getStringExtra("type")))
				{
					finish();
					Log.e("YK","拍照取消");
				}
			}
	    }
		
	}
	//根据图片路径，压缩得到bitmap，防止oom
	private Bitmap compressImageFromFile(String srcPath) 
	{
	    BitmapFactory.Options newOpts = new BitmapFactory.Options();
	    newOpts.inJustDecodeBounds = true;
	    Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空
	     
	    newOpts.inJustDecodeBounds = false;
	    int w = newOpts.outWidth;
	    int h = newOpts.outHeight;
	    //现在主流手机比较多是800*480分辩率，所以高和宽我们设置为
	    float hh = 800f;
	    float ww = 480f;
	    //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
	    int be = 1;
	    // Example: 1920x1080 landscape gives be = (int)(1920/480) = 4, decoding about 480x270.
	    // 1080x1920 portrait gives (int)(1920/800) = 2, about 540x960. A square image matches
	    // neither branch, so be stays 1.
	    if (w > h && w > ww)
	    {//如果宽度大的话根据宽度固定大小缩放
	        be = (int) (newOpts.outWidth / ww);
	    } 
	    else if (w < h && h > hh) 
	    {//如果高度高的话根据高度固定大小缩放
	        be = (int) (newOpts.outHeight / hh);
	    }
	    if (be <= 0)
	        be = 1;
	    newOpts.inSampleSize = be;//设置缩放比例
	    //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
	    newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    newOpts.inPurgeable = true;// 同时设置才会有效
	    newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
	    bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
	     
	    return bitmap;
	}
	//进行循环压缩得到bitmap字节数小于100k即可
	private Bitmap compressBmpFromBmp(Bitmap image)
	{
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    int options = 100;
	    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
	     
	    // Integer division means sizes up to 101*1024-1 bytes already pass, since they give 100.
	    while (baos.toByteArray().length / 1024> 100) 
	    { 	//循环判断如果压缩后图片是否大于100kb,大于继续压缩
	        baos.reset();     //重置baos即让下一次的写入覆盖之前的内容
	        options -= 10;     //图片质量每次减少10
	        image.compress(Bitmap.CompressFormat.JPEG, options, baos); //压缩好后写入到baos中
	    }
	    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray()); //把压缩后的数据baos存放到ByteArrayInputStream中
	    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
	    return bitmap;
	}
	
	/**
	 * Both progress helpers go through the MyProgressDialog instance obtained for this activity.
	 */
	@Override
	public void showProgressBar(String msg)
	{
		MyProgressDialog.getIntance(this).displayProgressDialog(msg);
	}
	
	@Override
	public void closeProgressBar()
	{
		MyProgressDialog.getIntance(this).dismissProgressDialog();
	}
}

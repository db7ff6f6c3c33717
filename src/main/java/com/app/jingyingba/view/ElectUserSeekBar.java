/*
 * A slide-to-confirm row: a user image with name and job text that can be dragged sideways. A down
 * inside the image starts the drag, each move shifts its left margin by the finger's travel, and
 * an up past 95% of the view's width calls the listener from setOnSlideClickListener; any other
 * up, or other action, snaps it back to margin 0. onTouchEvent returns the drag flag, so after a
 * down outside the image the rest of that gesture does not come here.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.jingyingba.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ElectUserSeekBar extends RelativeLayout {

	Context context;
	ImageView image;
	FlashingTextView name;
	FlashingTextView job;
	private final int SLIEDING=4;
	private final int RETURNING=6;
	RelativeLayout.LayoutParams layoutParams;
	public ElectUserSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.elect_user_item_custom,this);
		name=(FlashingTextView) findViewById(R.id.name);
		job=(FlashingTextView) findViewById(R.id.job);
		image=(ImageView) findViewById(R.id.image);
	}
	public void setImageBitmap(Bitmap bitmap){
		image.setImageBitmap(bitmap);
	}
	public void setImageBitmap(String url){
		setImageHeader(image, url);
	}
	void setImageHeader(ImageView image,String url){
		// An empty url shows the default head image; otherwise the loader shows that image while
		// loading and on failure, caches in memory and on disk, and the url becomes the view's
		// tag.
		if(url.equals("")){
			image.setImageBitmap (BitmapFactory.decodeResource(getResources(),R.drawable.default_head));  
		}else{
			ImageLoader.getInstance().displayImage(url, image, new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head) 
			.showImageOnFail(R.drawable.default_head)
		    .cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build());
			 image.setTag(url);
		}
	}
	
	public void setUserNameText(String name){
		this.name.setText(name);
	}
	
	public void setUserJobText(String job){
		this.job.setText(job);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(isClickImage(event)){
				Log.e("YK", "选中图片");
				isClickImage=true;
				// These params, with margin 0, are the resting position reused to snap back on
				// release or cancel.
				layoutParams=new RelativeLayout.LayoutParams( image.getWidth(),  image.getHeight());
				layoutParams.leftMargin=0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(isClickImage){
				setImage(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.e("YK", "抬起");
			if(isClickImage){
				isClickImage=false;
				// Measured in this view's coordinates: on a 400 px wide view the finger must be
				// past 380 px.
				if(event.getX()>getWidth()*0.95){
					Log.e("YK", "完成");
					clickListener.onClick(this);
				}else{
					Log.e("YK", "回弹");
					initW=image.getLeft();
					image.setLayoutParams(layoutParams);
				}
			}
			initX=0;
			initW=0;
			break;
		default:
			Log.e("YK", "default：X："+event.getX()+" Y:"+event.getY()+"event.getAction():"+event.getAction());
			if(isClickImage){
				image.setLayoutParams(layoutParams);
				isClickImage=false;
			}
			break;
		}
		Log.e("YK", "SeekBar_isClickImage:"+isClickImage);
		return isClickImage;
	}
	
	boolean isClickImage=false;
	int initX,initW;
	View.OnClickListener clickListener;
	/**
	 * 判断是否点击到图标
	 * @param event
	 * @return
	 */
	public boolean isClickImage(MotionEvent event){

		// The comparisons are strict, so a touch exactly on the image edge misses; on a hit, the
		// touch x and the image's left edge become the drag origin.
		int initW=image.getLeft();
		int initH=image.getTop();
		
		int endW=image.getWidth()+image.getLeft();
		int endH=image.getHeight()+image.getTop();
		
		int X=(int) event.getX();
		int Y=(int) event.getY();
		
		Log.e("YK", "initW:"+initW+" initH:"+initH);
		Log.e("YK", "endW:"+endW+" endH:"+endH);
		Log.e("YK", "X:"+X+" Y:"+Y);
		
		if(initW<X&&X<endW&&initH<Y&&Y<endH){
			initX=X;
			this.initW=initW;
			Log.e("YK", "点中Image");
			return true;
		}
		return false;
	}

	/**
	 * 滑动采集用户信息图片
	 * @param event
	 */
	public void setImage(MotionEvent event){
		Log.e("YK", "拖动：X："+event.getX()+" Y:"+event.getY());
		// Example: with the image left at 0, a down at x 40 and a move to x 140 give a left margin
		// of 100.
		int cha=((int)event.getX()-initX);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams( image.getWidth(),  image.getHeight());
		layoutParams.leftMargin=initW+cha;
		image.setLayoutParams(layoutParams);
	}
	
	public void setOnSlideClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SLIEDING:
				break;
			case RETURNING:
				// 逐步将图片移回原位
				if (image.getLeft() >= 0) {
					layoutParams.leftMargin= initW- getWidth() / 100>0? initW- getWidth() / 100:0;
					image.setLayoutParams(layoutParams);
					handler.sendEmptyMessageDelayed(RETURNING, 1000);
				}else{
					initW=0;
				}
				break;
			}

		}
	};
}

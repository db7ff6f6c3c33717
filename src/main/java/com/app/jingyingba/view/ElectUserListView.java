/*
 * A ListView that appends a footer from a layout resource and consumes every touch itself.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.app.jingyingba.R;

public class ElectUserListView extends ListView{
	int initW;
	int initH;
	boolean direction=false;
	public ElectUserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.elect_user_item_end,null);
		addFooterView(view);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false never takes events away from children, so they receive touches first.
		return false;
	}

	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		return false;
	}
	int num;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every action, so the view keeps each gesture; actions other than these
		// four are consumed without reaching the ListView.
		switch (event.getAction()) {
		// DOWN falls through into MOVE, UP and CANCEL, so all of them reach the ListView.
		case MotionEvent.ACTION_DOWN:
			initW=(int) event.getX();
			initH=(int) event.getY();
			num=0;
			Log.e("YK", "ListViewDown initW:"+initW+"iniH"+initH);
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
				super.onTouchEvent(event);
			break;
	}

		return true;
	}

	private void setDirection(MotionEvent event){
		// Only the first call after a down counts, since num exceeds 1 on later calls; horizontal
		// wins when the x change exceeds the y change.
		num++;
		if(num>1){
			return;
		}
		if(event.getX()-initW>event.getY()-initH){
			direction=true;
		}else{
			Log.e("YK", "设置为竖向");
			direction=false;
		}
	}
}

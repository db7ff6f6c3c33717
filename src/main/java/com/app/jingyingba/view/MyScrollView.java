/*
 * A scroll view that lays out tag-like item views in wrapped rows and keeps an add button, tv_Add,
 * at the right end of the last row. Each row is a RelativeLayout whose first child is a horizontal
 * LinearLayout holding the items; tv_Add is a direct child of the RelativeLayout. addItem inflates
 * the layout chosen by setItemLayout, sizes the item from its text, and appends it to the current
 * row or starts a new one. Clicking an item's delete button or its text removes it, reports its
 * tag to MyCallBack, and rebuilds every row through reAddAllItem. The fields lastLinearLayout,
 * currLineWidth, haveNewLine and lineWidth carry the fill state of the current row between calls.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.jingyingba.R;

import java.util.ArrayList;
import java.util.List;

public class MyScrollView extends ScrollView{
	private Context mContext;
	private LayoutInflater mInflater;
	private int itemLayoutResourceId;
	private LinearLayout mainLayout;
	/**
	 * The row that receives the next item; tv_Add normally sits in this row as well.
	 */
	private RelativeLayout lastLinearLayout;
	/**
	 * These two parameter objects are built once in init and reused for every row: lpRight for
	 * tv_Add and lpLeft for each row's inner LinearLayout.
	 */
	private RelativeLayout.LayoutParams lpRight;
	private RelativeLayout.LayoutParams lpLeft;
	public TextView tv_Add;
	private MyCallBack myCallBack;
	private List<RelativeLayout> subLayoutList = new ArrayList<RelativeLayout>();
	/**
	 * Starts at -1 so the first row built gets index 0; it only ever grows, including across
	 * reInit and rebuilds.
	 */
	private int lineLayoutIndex = -1;
	/**
	 * Zero means the row width is not known yet; addItem reads it from mainLayout's width, so it
	 * stays zero until the first addItem call after layout.
	 */
	private int lineWidth = 0;
	/**
	 * Sum of itemWidth + 10 for each item on the current row; the 10 accounts for spacing between
	 * items.
	 */
	private int currLineWidth = 0;
	/**
	 * True when the last placement started a new row; the check that moves tv_Add to its own row
	 * runs only when this is false.
	 */
	private boolean haveNewLine = true;
	int currLayoutIndex = 0;
	
	public  MyScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context) ;
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context) ;
	}

	public MyScrollView(Context context) {
		super(context);
		init(context) ;
	}
	
	private void init(Context context) {
		lpRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRight.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		
		lpLeft = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mainLayout = new LinearLayout(mContext);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		addView(mainLayout);

		// The first row starts with only tv_Add in it, so the button shows before any item is
		// added.
		RelativeLayout firstLayout = newSubLinearLayout();
		subLayoutList.add(firstLayout);
		lastLinearLayout = firstLayout;
		tv_Add =  new TextView(mContext);
		tv_Add.setBackgroundResource(R.mipmap.add);
		firstLayout.addView(tv_Add,lpRight);
		mainLayout.addView(firstLayout);
	}

	/**
	 * Builds an empty row: a RelativeLayout holding a horizontal, vertically centred LinearLayout
	 * at child index 0, which every caller reaches with getChildAt(0). Each call also advances
	 * lineLayoutIndex.
	 */
	private RelativeLayout newSubLinearLayout(){
		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout rl = new RelativeLayout(mContext);

		rl.addView(layout,lpLeft);
		lineLayoutIndex++;
		return rl;
	}


    public void setHeight(int height){
    }
	
	public void setItemLayout(int resourceId) {
		this.itemLayoutResourceId = resourceId;

	}
	/**
	 * Lays out itemList again from an empty mainLayout using the same fill rule as addItem, but it
	 * takes each item's current measured width. It also re-tags each item with its new row and
	 * re-places tv_Add.
	 */
	private void reAddAllItem(List<View> itemList){

		RelativeLayout firstLayout = newSubLinearLayout();
		subLayoutList.add(firstLayout);
		lastLinearLayout = firstLayout;
		mainLayout.addView(firstLayout);
		currLineWidth = 0;
		for(View item:itemList){
			// Only items count here, because tv_Add belongs to the RelativeLayout and not to this
			// inner LinearLayout.
			LinearLayout linear = (LinearLayout)lastLinearLayout.getChildAt(0);
			int childCount = linear.getChildCount();
			int itemWidth = item.getWidth();
			if(childCount==0) {
				((LinearLayout)lastLinearLayout.getChildAt(0)).addView(item,0);
				item.setTag(lastLinearLayout);
				currLineWidth += itemWidth+10;
			}else{
				if(lineWidth - currLineWidth > itemWidth+10) {
					((LinearLayout)lastLinearLayout.getChildAt(0)).addView(item,childCount);
					item.setTag(lastLinearLayout);
					currLineWidth += itemWidth+10;
					haveNewLine = false;
				}else{
					lastLinearLayout = newSubLinearLayout();
					((LinearLayout)lastLinearLayout.getChildAt(0)).addView(item);
					item.setTag(lastLinearLayout);
					 mainLayout.addView(lastLinearLayout);

					subLayoutList.add(lastLinearLayout);
					currLineWidth = itemWidth+10;
					haveNewLine = true;
				}
			}
		}  //end for

		//tv_Add后面剩余空间不足时，则tv_Add放到下一行
		if(!haveNewLine&&lineWidth-currLineWidth<tv_Add.getWidth()){
			((RelativeLayout) tv_Add.getParent()).removeView(tv_Add);
			lastLinearLayout = newSubLinearLayout();
			lastLinearLayout.addView(tv_Add,lpRight);
			mainLayout.addView(lastLinearLayout);
			subLayoutList.add(lastLinearLayout);
			currLineWidth = 0;
		}else{
			((RelativeLayout) tv_Add.getParent()).removeView(tv_Add);
			lastLinearLayout.addView(tv_Add,lpRight);
		}
		
	}
	
	public void addItem(final String value,final String tag) {

		if(lineWidth ==0){
			lineWidth = mainLayout.getWidth();
		}
		// setItemLayout must have been called first; the inflated layout must contain delete_iv
		// and itemTv.
		final LinearLayout item = (LinearLayout) mInflater.inflate(itemLayoutResourceId, null);
		ImageButton deleteIv =  (ImageButton) item.findViewById(R.id.delete_iv);

		deleteIv.setTag(tag);
		deleteIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				//先移除item
				LinearLayout linear = (LinearLayout) ((RelativeLayout)item.getTag()).getChildAt(0);
				linear.removeView(item);
				if(myCallBack!=null){
					myCallBack.update(v.getTag().toString());
				}
				List<View> itemList = new ArrayList<View>();
				int mainLayoutChildCount = mainLayout.getChildCount();
				for(int i=0;i<mainLayoutChildCount;i++){ //逐行取出
					RelativeLayout subLayout =(RelativeLayout) mainLayout.getChildAt(i);
					 linear = (LinearLayout) subLayout.getChildAt(0);
					int count = linear.getChildCount();
					for(int j=0;j<count;j++){//一行内有多个item
						View itemLayout = linear.getChildAt(j);
						itemList.add(itemLayout);
					}
					// Items are detached from their old rows so that reAddAllItem can add them to
					// new rows.
					linear.removeAllViews();
				}
				mainLayout.removeAllViews();
				// Only the rows are cleared here; reAddAllItem builds and registers new ones.
				subLayoutList.clear();
				reAddAllItem(itemList);
			}
		});
		TextView itemTv = (TextView) item.findViewById(R.id.itemTv);
		// Width is estimated as character count times font spacing plus 65; for example, 4
		// characters with a spacing of 30 give 4 * 30 + 65 = 185.
		int itemWidth = (int)getFontWidth1(value, (int)itemTv.getTextSize()) + 65;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
				LayoutParams.WRAP_CONTENT);
		// These margins are separate from the fixed 10 that is added to currLineWidth for each
		// item.
		params.setMargins(10, 10, 10, 10);
		item.setLayoutParams(params);
		itemTv.setText(value);
		itemTv.setTag(tag);
			itemTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					//先移除item
					LinearLayout linear = (LinearLayout) ((RelativeLayout)item.getTag()).getChildAt(0);
					linear.removeView(item);
					if(myCallBack!=null){
						myCallBack.update(v.getTag().toString());
					}
					List<View> itemList = new ArrayList<View>();
					int mainLayoutChildCount = mainLayout.getChildCount();
					for(int i=0;i<mainLayoutChildCount;i++){ //逐行取出
						RelativeLayout subLayout =(RelativeLayout) mainLayout.getChildAt(i);
						linear = (LinearLayout) subLayout.getChildAt(0);
						int count = linear.getChildCount();
						for(int j=0;j<count;j++){//一行内有多个item
							View itemLayout = linear.getChildAt(j);
							itemList.add(itemLayout);
						}
						linear.removeAllViews();
					}
					mainLayout.removeAllViews();
					subLayoutList.clear();
					reAddAllItem(itemList);
				}
			});

		int childCount = ((LinearLayout)lastLinearLayout.getChildAt(0)).getChildCount();

		if(childCount==0) {
			((LinearLayout)lastLinearLayout.getChildAt(0)).addView(item,0);
			currLineWidth += itemWidth+10;
		}else{
			// The item fits only if the free space strictly exceeds itemWidth + 10. For example,
			// with lineWidth 720 and currLineWidth 600, an item of width 100 fits (120 > 110), but
			// one of width 115 does not (120 > 125 is false) and starts a new row.
			if(lineWidth - currLineWidth > itemWidth+10) {
				((LinearLayout)lastLinearLayout.getChildAt(0)).addView(item,childCount);
				currLineWidth += itemWidth+10;
				haveNewLine = false;
			}else{
	           //tv_Add在最新的layout的最后面，所以先要从lastLayoutLine中移除
				lastLinearLayout.removeView(tv_Add);

				lastLinearLayout = newSubLinearLayout();
				((LinearLayout)lastLinearLayout.getChildAt(0)).addView(item);
				//需要新的一行,并把tv_add放在最后一个item后面
				lastLinearLayout.addView(tv_Add,lpRight);
				mainLayout.addView(lastLinearLayout);

				subLayoutList.add(lastLinearLayout);
				currLineWidth = itemWidth+10;
				haveNewLine = true;
			}
		}

		// Each row is tagged with its index from newSubLinearLayout.
		lastLinearLayout.setTag(lineLayoutIndex);
		// Records the item's row for the click handlers, which remove the item from that row.
		item.setTag(lastLinearLayout);
		//tv_Add后面剩余空间不足时，则tv_Add放到下一行
		if(!haveNewLine&&lineWidth-currLineWidth<tv_Add.getWidth()){
			((RelativeLayout) tv_Add.getParent()).removeView(tv_Add);
			// tv_Add gets a row of its own and currLineWidth is reset, so the next item lands in
			// this row as its first child.
			lastLinearLayout = newSubLinearLayout();
			lastLinearLayout.addView(tv_Add,lpRight);
			mainLayout.addView(lastLinearLayout);
			subLayoutList.add(lastLinearLayout);
			currLineWidth = 0;
		}

	}
	
	/**
	 * 清空所有item，只保留tv_Add
	 */
	public void reInit(){
		// Clears every row, then rebuilds a single row that holds only tv_Add. The MyCallBack
		// listener is not called for the cleared items.
		int mainLayoutChildCount = mainLayout.getChildCount();
		for(int i=0;i<mainLayoutChildCount;i++){ //逐行清空
			RelativeLayout subLayout =(RelativeLayout) mainLayout.getChildAt(i);
			LinearLayout  linear = (LinearLayout) subLayout.getChildAt(0);
			int count = linear.getChildCount();
			linear.removeAllViews();
		}
		((RelativeLayout) tv_Add.getParent()).removeView(tv_Add);
		mainLayout.removeAllViews();
		subLayoutList.clear();
		RelativeLayout firstLayout = newSubLinearLayout();
		subLayoutList.add(firstLayout);
		lastLinearLayout = firstLayout;
		firstLayout.addView(tv_Add,lpRight);
		mainLayout.addView(firstLayout);
		currLineWidth = 0;
	}

	/**
	 * Returns str.length() multiplied by the font spacing of a Paint set to the given text size,
	 * so every character counts as the same width.
	 */
	private float getFontWidth1(String str, int size) {
		Paint pFont = new Paint();
		Rect rect = new Rect();
		pFont.getTextBounds("小", 0, 1, rect);
		new Paint(Paint.ANTI_ALIAS_FLAG);
		// mPaint 是将要绘制汉字的Paint对象
		Paint mPaint = new Paint();
		mPaint.setTextSize(size);
		float FontSpace = mPaint.getFontSpacing();
		return str.length() * FontSpace;
	}
	
	/**
	 * Sets the listener that is told the tag of each item removed by a click.
	 */
	public void initCall(MyCallBack call){
		this.myCallBack = call;
	}
	public interface MyCallBack{
		void update(String value);
	}
}

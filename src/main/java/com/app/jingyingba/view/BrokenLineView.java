/*
 * Draws a line chart of integer values inside a fixed margin, with a grid, axis labels, a
 * polyline, a half-alpha gradient fill beneath it, and a marker and value bubble on one point.
 * setDotxy stores the data reversed, and every drawing method puts index i at x slot WNum - i, so
 * the last item given sits at the right edge and earlier ones run leftward. setType picks the slot
 * and column counts for week, month or year data and recomputes the vertical scale, so it is meant
 * to follow setDotxy. On each draw with data, drawText first rebuilds both ruler lists and HNum,
 * and the points, line and fill then use that scale.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.app.jingyingba.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 折线图
 */
public class BrokenLineView extends View {

	/**
	 * Set from the view size at the start of each onDraw; getDW reads witgh, so it is zero before
	 * the first draw.
	 */
	private int witgh, height;// 宽-高
	private int unitW, unitH;// 单元宽/单元高
	private int wideZero, highZero;// 原点在手机界面的长/宽坐标
	/**
	 * Held in reverse of the order given to setDotxy; index 0 is drawn at the right edge.
	 */
	private List<DotXY> dotxy;// 点的数值
	/**
	 * Cleared and refilled by getHRuler and getWRuler on every draw with data, so lists passed to
	 * the setters are overwritten.
	 */
	public List<Ruler> wRuler, hRuler;// 横纵坐标的刻度值
	/** 外观参数设置 */
	// 背景颜色
	private int onebackground = 0xffffffff;
	private int twobackground = 0xff4db5e7;
	// 边框颜色
	private int frameColor = 0x99999999;
	// 折线颜色
	private int lineColor = 0xff4db5e7;
	// 点的颜色
	private int dotColor = 0xff4db5e7;
	// 文字颜色
	private int textColor = 0xff999999;
	// 竖向单元数
	private int HengNum = 5;
	// 横向单元数
	private int ShuNum = 7;
	// 纵轴的最大数值
	public int HNum = 100;
	// 横轴的单元数（不含边框）
	public int WNum = 7;
	// 边距
	public int border = 50;
	// 链接方式
	private int connetionModel = 0;
	// 图形类型
	private int formStyle = 0;
	public static final int WEEK= 0;
	public static final int MONTH= 1;
	public static final int YEAR= 2;
	private int type = WEEK;
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public BrokenLineView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i("YK", "进入BrokenLineView");
		dotxy = new ArrayList<DotXY>();
		wRuler = new ArrayList<Ruler>();
		hRuler = new ArrayList<Ruler>();
	}

	/**
	 * Geometry is recomputed from the current size on every draw; the frame is always drawn, and
	 * the rest needs at least one point.
	 */
	protected void onDraw(Canvas canvas) {
		Log.i("YK", "进入onDraw");
		if (canvas == null) {
			canvas = new Canvas();
		}
		super.onDraw(canvas);
		witgh = getWidth();
		height = getHeight();
		// 点与点之间的距离
		unitW = witgh / ShuNum;
		unitH = height / HengNum;
		wideZero =  border;
		highZero = height-  border;
		Log.e("YK", getClass().getName() + " highZero:" + highZero + "  border:" + border + "  height:" + height
				+ "  getDH:" + getDH());
		// 画边框
		drawFrom(canvas);
		// 画刻度值
		// 如果点的数为空或者0则以下不用进行
		if (dotxy == null || dotxy.size() == 0) {
			return;
		}
		// This must run before the points are drawn, because its getHRuler call sets HNum, which
		// getHValue scales by.
		drawText(canvas);
		// 画点
		getDian(canvas);
		// 链接线
		getLine(canvas);
		// 如果只有一个点则没有阴影
		if (dotxy.size() > 1) {
			// 画阴影
			getYinYing(canvas);
		}

		setDianNum(canvas);
	}

	/**
	 * 显示每个点值
	 * @param canvas
	 */
	private void setDianNum(Canvas canvas){
		// The bubble is for dot 0, the rightmost point: three text sizes wide, or one text size
		// per character when the value has more than three characters.
		String st=dotxy.get(0).dotY+"";
		float textSize=Tool.dipToPx(getContext(),13);
		int chaW=(int) (st.length()>3?st.length()*textSize:3*textSize);
		int stW= (int) (getWValue(WNum+0)-(chaW)/2);
		int edW= (int) (getWValue(WNum+0)+(chaW)/2);
		// If the bubble, centred on the right-edge slot, would pass the view edge, it is shifted
		// to end 20 px inside that edge at the same width.
		if(edW>getWidth()){
			edW=getWidth()-20;
			stW=edW-chaW;
		}
		int stH=(int) (getHValue(dotxy.get(0).dotY)-30-textSize);
		// It normally sits 30 px plus one text height above the point; if that would start above
		// the view, it goes the same distance below instead.
		if(stH<0){
			stH=(int) (getHValue(dotxy.get(0).dotY)+30+textSize);
		}
		int edH=(int) (stH+textSize+15);
		Log.e("YK", "stW:"+stW+" stH:"+stH);
		Log.e("YK", "edW:"+edW+" edH:"+edH);
		Paint p=new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(dotColor);
		p.setAntiAlias(true);
		RectF oval3 = new RectF(stW, stH, edW, edH);// 设置个新的长方形，扫描测量
		canvas.drawRoundRect(oval3, 20, 20, p);//第二个参数是x半径，第三个参数是y半径
		
		p.setColor(Color.WHITE);
		p.setTextSize(textSize);
		canvas.drawText(st, (edW-stW)/2+stW-(st.length()*textSize)/4, edH-textSize/3, p);
	}

	/**
	 * 一格所占长
	 *
	 * @return
	 */
	private float getDH() {
		// Pixels per data unit are the plot height between the margins over HNum; height 450 and
		// border 50 give 350 / 100 = 3.5.
		float dH = (float) (highZero - border) / HNum;
		return dH;
	}

	/**
	 * 一格所占宽
	 *
	 * @return
	 */
	private float getDW() {
		// Pixels per x slot, so slot 0 lands at border and slot WNum at width - border.
		float dW = (float) (witgh - border * 2) / WNum;
		return dW;
	}

	private float getHValue(int h) {
		return highZero - getDH() * h;
	}

	private float getWValue(int w) {
		return border + getDW() * w;
	}

	/**
	 * 设置纵坐标点的刻度值
	 *
	 * @param hRuler
	 */
	public void setHRuler(List<Ruler> hRuler) {
		this.hRuler = hRuler;
	}

	/**
	 * 设置横坐标的刻度值
	 *
	 * @param wRuler
	 *            void
	 */
	public void setRuler(List<Ruler> wRuler) {
		this.wRuler = wRuler;
	}

	/**
	 * 设置点的画笔 paint void
	 */
	public void setPoint(Paint paint) {

	}

	/**
	 * 设置相邻链接方式 void
	 */
	public void setConnetion(int type) {
		connetionModel = type;
	}

	/**
	 * 设置图形类型 void
	 */
	public void setFormStyle(int type) {
		formStyle = type;
	}

	/**
	 * 外表边框 canvas void
	 */
	private void drawFrom(Canvas canvas) {
		Log.i("YK", "进入drawFrom");
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(frameColor);
		// 画竖线
		for (int i = 0; i <= ShuNum; i++) {
			// Columns are spaced every WNum / ShuNum slots by integer division: week gives 7 / 7 =
			// 1, one per slot; month gives 30 / 4 = 7, at slots 0, 7, 14, 21 and 28.
			canvas.drawLine(wideZero + getDW() * i*(WNum/ShuNum), highZero,wideZero + getDW() * i* (WNum/ShuNum),  0, paint);
		}
		// 画横线
		for (int i = 0; i <= HengNum; i++) {
			// Rows step by HNum / HengNum data units; each hightNum entry divides exactly by the
			// default 5.
			canvas.drawLine(wideZero, highZero - getDH() *( HNum/HengNum) * i,witgh, highZero - getDH() * (HNum/HengNum)* i,  paint);
		}
		canvas.drawLine( wideZero, 0,witgh,0,paint);
		canvas.drawLine(witgh,highZero,witgh,0,paint);
	}

	/**
	 * 获取纵坐标的刻度值
	 */
	public void getHRuler() {
		hRuler.clear();
		int max =hightNum[hightNum.length - 1];
		// This picks the first entry of hightNum that is strictly greater than the largest data
		// value; setting i to the array length ends the loop. If no entry is greater, max stays
		// the largest entry.
		for (int i = 0; i <hightNum.length ; i++) {
			if(hightNum[i]>getDataMaxNum()){
				max = hightNum[i];
				i = hightNum.length;
			}
			
		}
		HNum = max;
		// There are six labels in fifths of max: a data maximum of 130 gives max 200 and labels 0,
		// 40, 80, 120, 160, 200; no data gives max 50.
		for (int i = 0; i <= 5; i++) {
			Ruler ruler = new Ruler();
			ruler.Unit = i;
			ruler.Value = (max /5* i) + "";
			hRuler.add(ruler);
		}
	}
	private int[] hightNum = { 50, 100, 200, 500,800,1000,2000,5000,10000,20000,50000};
	/**
	 * 获取横坐标刻度
	 */
	public void getWRuler() {
		wRuler.clear();
		switch (type) {
		case WEEK:
			for (int i = 0; i < dotxy.size(); i++) {
				Ruler ruler = new Ruler();
				ruler.Unit = i;
				ruler.Value = dotxy.get(i).dotX;
				wRuler.add(ruler);
			}
			break;
		case MONTH:
			Log.i("YK", "月的店的数量："+dotxy.size());
			int  j = 0;
			// Month counts back from the end and keeps every seventh point: with 30 points, these
			// are indexes 23, 16, 9 and 2.
			for (int i = dotxy.size()-1; i >=0; i--) {
				j++;
				if(j%7==0){
					Ruler ruler = new Ruler();
					ruler.Unit = i;
					ruler.Value = dotxy.get(i).dotX;
					wRuler.add(ruler);
				}
				
			}
			//数据置为原始数据
			List<Ruler> lists = new ArrayList<Ruler>();
			lists.addAll(wRuler);
			wRuler.clear();
			// Reversed, they read 2, 9, 16, 23; drawText puts label k at slot (4 - k) * 7, that is
			// 28, 21, 14, 7, the same slots WNum - index where those points are drawn.
			for (int i = lists.size()-1; i >=0 ; i--) {
				wRuler.add(lists.get(i));
			}
			break;
		case YEAR:
			for (int i = 0; i < dotxy.size(); i++) {
				Ruler ruler = new Ruler();
				ruler.Unit = i;
				ruler.Value = dotxy.get(i).dotX;
				wRuler.add(ruler);
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * 获取数据中的最大数据
	 * @return
	 */
	public int getDataMaxNum(){
		int max = -1;
		for (int i = 0; i < dotxy.size(); i++) {
			if(dotxy.get(i).getDotY()>max){
				max = dotxy.get(i).getDotY();
			}
		}
		return max;
	}

	/**
	 * 画横纵坐标的刻度值
	 *
	 * @param canvas
	 */
	private void drawText(Canvas canvas) {
		Log.i("YK", "进入drawText");
		Paint text = new Paint();
		text.setStyle(Paint.Style.STROKE);
		text.setAntiAlias(true);
		text.setColor(textColor);
		text.setTextSize(Tool.dipToPx(getContext(), 8));
		getHRuler();
		getWRuler();

		if (hRuler == null && hRuler.size() == 0) {

		} else {
			for (int i = 0; i < hRuler.size(); i++) {
				// Label i sits on the ith grid row, shifted left of the border by a quarter text
				// size per character plus half a text size, but it never starts less than 2 px
				// from the left edge.
				canvas.drawText(hRuler.get(i).Value,border/2.0F
						- hRuler.get(i).Value.length()
						* (text.getTextSize())
						/ 4 - text.getTextSize() / 2>2?(border/2.0F
						- hRuler.get(i).Value.length()
						* (text.getTextSize())
						/ 4 - text.getTextSize() / 2):2, highZero - getDH() * (HNum / HengNum)*i, text);
			}
		}
		// 设置x轴刻度
		// 每一小格的宽度（除去边框）
		if (wRuler == null && wRuler.size() == 0) {
		} else {
			for (int i = 0; i < wRuler.size(); i++) {
				// Columns are counted from the right to match point placement; the baseline
				// roughly centres the text in the bottom margin.
				canvas.drawText(wRuler.get(i).Value, wideZero + getDW() * (ShuNum-i) *(WNum/ShuNum)
						- wRuler.get(i).Value.length()
						* (text.getTextSize())
						/ 4, height -(border - text.getTextSize())/2, text);
			}
		}
	}

	/**
	 * 返回数据中的最大值加20
	 */
	public int setLedgement() {
		// Starting at 0, an empty list or all-negative data returns 20.
		int len = 0;
		for (int i = 0; i < dotxy.size(); i++) {
			if (len < dotxy.get(i).getDotY()) {
				len = dotxy.get(i).getDotY();
			}
		}
		return len + 20;
	}

	/**
	 * 画点（只画第一个点） canvas
	 *
	 */
	private void getDian(Canvas canvas) {
		Log.i("YK", "开始画点");
		Paint dian = new Paint();
		dian.setStyle(Paint.Style.FILL);
		dian.setAntiAlias(true);
		dian.setColor(dotColor);
		for (int i = 0; i < dotxy.size(); i++) {
			// The break stops after index 0, so only the rightmost point gets a 6 px circle.
			canvas.drawCircle(getWValue(WNum-i), getHValue(dotxy.get(i).dotY),6, dian);
			break;
		}
	}

	/**
	 * 获取链接线 canvas void
	 */
	private void getLine(Canvas canvas) {
		Log.i("YK", "开始连线");
		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setAntiAlias(true);
		paint2.setColor(lineColor);
		paint2.setStrokeWidth(3);
		// This draws size - 1 segments for two or more points and none for one; segment i joins
		// slot WNum - i to the slot on its left.
		for (int i = 0; i < (dotxy.size() - 2 >= 0 ? (dotxy.size() - 1) : 0); i++) {
				canvas.drawLine(getWValue(WNum-i), getHValue(dotxy.get(i).dotY),getWValue(WNum-(i+1)), getHValue(dotxy.get(i + 1).dotY), paint2);
		}
	}
	/**
	 * 阴影效果（渐变色）
	 */
	private void getYinYing(Canvas canvas) {
		Log.i("YK", "开始画阴影渐变");
		int alpha=127;
		// 获取阴影的颜色
		int red = Color.red(twobackground);
		int green = Color.green(twobackground);
		int blue = Color.blue(twobackground);
		int colorDown = Color.argb(alpha, red, green, blue);
		int colorUp = Color.argb(alpha, 255, 255, 255);
		// Equal x at both ends makes the gradient vertical, from the half-alpha shadow colour at
		// the top to half-alpha white at the bottom.
		Shader mShader = new LinearGradient(witgh / 10, 0, witgh / 10, height,
				new int[] { colorDown, colorUp}, null, Shader.TileMode.REPEAT);
		Paint paint3 = new Paint();
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setAntiAlias(true);
		paint3.setShader(mShader);
		paint3.setStyle(Paint.Style.FILL);
		Path startPath = new Path();
		startPath.moveTo(getWValue(WNum), getHValue(dotxy.get(0).dotY));
		 for (int i=1;i<dotxy.size();i++) {
		 startPath.lineTo(getWValue(WNum-i), getHValue(dotxy.get(i).dotY));
		 }

		// After tracing right to left, the path drops to the bottom margin under the leftmost
		// point, returns under the rightmost one and closes around the area below the line.
		startPath.lineTo(getWValue(WNum-dotxy.size()+1), highZero);
		startPath.lineTo(getWValue(WNum), highZero);
		startPath.close();
		canvas.drawPath(startPath, paint3);
	}

	/**
	 * 点的x,y坐标 void
	 */
	public class DotXY {
		/**
		 * Label text only; position comes from the list index. DotXY and Ruler are inner classes,
		 * so instances are made through a chart, as view.new DotXY().
		 */
		private String dotX;// x坐标
		private int dotY;// y坐标

		public String getDotX() {
			return dotX;
		}

		public void setDotX(String dotX) {
			this.dotX = dotX;
		}

		public int getDotY() {
			return dotY;
		}

		public void setDotY(int dotY) {
			this.dotY = dotY;
		}
	}

	/**
	 * 坐标值 单元格 void
	 */
	public class Ruler {
		public String Value;// 具体值
		public int Unit;// 单元格
	}

	// **************************************************************************set
	// get方法*******************************************************************

	/**
	 * 设置背景色
	 *
	 */
	public void setOnebackground(int onebackground) {
		this.onebackground = onebackground;
	}

	/**
	 * 设置阴影渐变的颜色 void
	 */
	public void setTwobackground(int twobackground) {
		this.twobackground = twobackground;
	}

	/**
	 * 
	 * 设置图表要显示的数据
	 */

	public void setDotxy(List<DotXY> dotxy) {
		// Copies the items in reverse into the view's own list; the caller's last item becomes
		// index 0, the rightmost point with the value bubble.
		this.dotxy.clear();
		for (int i = dotxy.size()-1; i >=0; i--) {
			this.dotxy.add(dotxy.get(i));
		}
	}

	/**
	 * 设置竖向单元数
	 *
	 * @param hengNum
	 */
	public void setHengNum(int hengNum) {
		HengNum = hengNum;
	}

	/**
	 * 设置横向单元数
	 *
	 * @param shuNum
	 */
	public void setShuNum(int shuNum) {
		ShuNum = shuNum;
	}

	/**
	 * 边框颜色
	 *
	 * @param frameColor
	 *            void
	 */
	public void setFrameColor(int frameColor) {
		this.frameColor = frameColor;
	}

	/**
	 * 折线颜色
	 *
	 * @param lineColor
	 */
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	/**
	 * 点的颜色
	 *
	 * @param dotColor
	 */
	public void setDotColor(int dotColor) {
		this.dotColor = dotColor;
	}

	/**
	 * 文字颜色
	 *
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		switch (type) {
		case WEEK:
			WNum = 7;
			setShuNum(WNum);
			break;
		case MONTH:
			WNum =30;
			setShuNum(4);
			break;
		case YEAR:
			// YEAR takes its slot count from the current data, so setDotxy must be called before
			// setType; with no data it keeps one slot, as onDraw divides by it.
			WNum = Math.max(dotxy.size(), 1);
			setShuNum(WNum);
			break;

		default:
			break;
		}
		// Recomputes HNum from the current data, then requests a redraw.
		getHRuler();
		invalidate();
	}
}

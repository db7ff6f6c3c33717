/*
 * UrlUtils fills a TextView in two ways. handleText clears the view, and addLinkText splits the
 * content with a combined web, email and phone regex. It appends plain pieces as text and matched
 * pieces as MyLongClickableSpan spans. handleHtmlText parses HTML and lays a ClickableSpan over
 * each URL span. Both send a tap to Activity_InternetDetail with the matched text or URL as the
 * "url" extra.
 */
package com.app.jingyingba.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.jingyingba.activity.Activity_InternetDetail;
import com.app.jingyingba.chat.widget.Link;
import com.app.jingyingba.chat.widget.LongClickableSpan;
import com.app.jingyingba.chat.widget.MyLinkMovementMethod;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that turn message text into TextView content with clickable links opening Activity_InternetDetail.
 */
public class UrlUtils {
	public static TextView handleText(TextView tv, String content){
		// The movement method lets appended spans receive taps. The text is cleared first because
		// addLinkText only appends.
		tv.setMovementMethod(new MyLinkMovementMethod());
		tv.setText("");
		
		addLinkText(content, tv);
		
		return tv;
	}
	
	/**
	 * Each URLSpan from the HTML gets a ClickableSpan over the same range, so a tap opens
	 * Activity_InternetDetail instead of the default link handling.
	 */
	public static TextView handleHtmlText(TextView tv, String content){
		SpannableStringBuilder sp = new SpannableStringBuilder(Html.fromHtml(content));
		URLSpan[] urlSpans = sp.getSpans(0, sp.length(), URLSpan.class);
		
		for (URLSpan span : urlSpans) {
			int start = sp.getSpanStart(span);
			int end = sp.getSpanEnd(span);
			//只改变字符的点击监听事件
			sp.setSpan(getClickableSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(sp);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		return tv;
	}
	
	/**
	 * updateDrawState only defers to ClickableSpan, so the usual link colour and underline are
	 * kept.
	 */
	private static ClickableSpan getClickableSpan(final String url){
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				Context context = widget.getContext();
				Intent intent = new Intent();
				intent.setClass(context, Activity_InternetDetail.class);
				intent.putExtra("url", url);
				context.startActivity(intent);

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
			}
		};
	}
	
	/**
	 * 动态给之前放到textview中的内容进行处理
	 * 
	 */
	public static void addLinkText(String content, TextView tv){
		//拼装正则表达式
		String regex = "(" + Link.web + ")|(" + Link.email + ")|(" + Link.phone + ")";
		//创建Pattern
		Pattern p = Pattern.compile(regex);
		//创建Matcher
		Matcher m = p.matcher(content);
		//存储链接文字的开始和结束位置
		Map<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
		
		//该方法尝试查找与该模式匹配的输入序列中的下一个子序列
		while(m.find()){
			//获取url在字符串中的start
			int start = m.start();
			//获取url的end
			int end = m.end();
			//将起始位置放到map中
			map.put(start, end);
			Log.e("test", "text:"+m.group());
		}
		//获取截取的index
		int index = 0;
		
		//没有链接，直接添加全部内容
		if(map.isEmpty()){
			addViewData(false, content, tv);
		}else{
			//遍历链接map，并进行分割添加
			for(Integer start : map.keySet()){
				Log.e("test", "index:start = "+index+" : "+start);
				//获取链接的end
				int end = map.get(start);
				Log.e("test", "start:end="+start+" : "+end);
				
				
				//当index小于start时 ，为非link内容，需要添加，否则只添加link 的内容
				if(index<start){

					String noLink = content.substring(index, start);
					int mStart = start;
					addViewData(false, noLink, tv);
				}
				//添加link内容
				String link = content.substring(start, end);
				index = end;
				addViewData(true, link, tv);
			}
			//和最后一个链接之后的内容
			
			if(index<=content.length()){

				String noLink = content.substring(index, content.length());
				addViewData(false, noLink, tv);
			}
		}
	}
	
	/**
	 * 为每段内容添加到TextView中
	 * isLink为true的话，添加的是link
	 * isLink为false，添加非link内容
	 */
	public static void addViewData(boolean isLink, String content, TextView tv){

		if(isLink){
			//添加link内容
			SpannableString spann = new SpannableString(content);
			// The span covers the whole piece, and that text, whether web address, email or phone
			// number, is what onClick passes as "url".
			spann.setSpan(new MyLongClickableSpan(content), 0, content.length(),
					Spannable.SPAN_MARK_MARK);
			tv.append(spann);
		}else{
			//添加非link内容
			tv.append(content);
		}
	}
	
	/**
	 * onLongClick only logs the text; onClick opens it.
	 */
	static class MyLongClickableSpan extends LongClickableSpan {  

		String content;
		  
		public MyLongClickableSpan(String content){
			this.content = content;
		}
	  
		@Override  
		public void onLongClick(View widget) {  
			System.out.println("url****************onLongClick-->长按："+content);  
		}  
	  
		@Override  
		public void onClick(View widget) {  
			// A non-null tag on the view turns this click into clearing the tag, so the next click
			// opens the link; with no tag the link opens at once.
			if(widget.getTag()!=null){
				widget.setTag(null);
			}else{

				Context context = widget.getContext();
				Intent intent = new Intent();
				intent.setClass(context, Activity_InternetDetail.class);
				intent.putExtra("url", content);
				context.startActivity(intent);
				
				System.out.println("url****************onClick-->点击："+content);
			}
		}  
		
		public void updateDrawState(TextPaint ds) { 
			super.updateDrawState(ds);
		} 
	}  
	
/**
 * Opens Activity_InternetDetail with mUrl, the same as the span from getClickableSpan.
 */
private static class MyURLSpan extends ClickableSpan {
    
    private String mUrl;
    
    MyURLSpan(String url) {
        mUrl = url;
    }
    
    @Override
    public void onClick(View widget) {

    	Context context = widget.getContext();
		Intent intent = new Intent();
		intent.setClass(context, Activity_InternetDetail.class);
		intent.putExtra("url", mUrl);
		context.startActivity(intent);

	}
}

}

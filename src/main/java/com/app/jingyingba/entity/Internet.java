/*
 * Serializable bean for one news item. type picks the row layout by how many images the item
 * carries, praise is kept as text, and newsImage is stored by reference, so the list passed to
 * setNewsImage is the same one read back.
 */
package com.app.jingyingba.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一条新闻：新闻列表的行，也是消息提醒里 message_type 为 "news" 的内容。
 * Serializable，随 MessageLA 放进 Bundle 传给详情页。
 */
public class Internet implements Serializable {

	private String title;
	private String type;// "1" 纯文字 "2" 一张图 "3" 三张图
	private String news_id;
	private String source;
	private String time;
	private String praise;// 点赞数
	private String link;// 新闻网页地址
	/**
	 * Stays null until setNewsImage is called.
	 */
	private List<String> newsImage;// 图片地址

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getPraise() {
		return praise;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setNewsImage(List<String> newsImage) {
		this.newsImage = newsImage;
	}

	public List<String> getNewsImage() {
		return newsImage;
	}

}

/*
 * Plain holder for one chat message. Every field is set in the constructor, and only state can
 * change later, through setState, so a message that is sending can afterwards be marked failed or
 * sent. ChatAdapter reads type, state, questioner, isSend, content and position to choose the
 * layout, photo or text, and the status icons.
 */
package com.app.jingyingba.chat.bean;

/**
 * 聊天中的一条消息
 */
public class Message {
	/** 图片（1 为文字） */
	public final static int MSG_TYPE_PHOTO = 2;
	/** 发送失败（1 为已发送） */
	public final static int MSG_STATE_FAIL = 2;
	/** 发送中 */
	public final static int MSG_STATE_SENDING = 3;

	/**
	 * Compared with MSG_TYPE_PHOTO; any other value is shown as text.
	 */
	private int type;
	/**
	 * Takes one of the state constants; the row's display changes only for MSG_STATE_SENDING and
	 * MSG_STATE_FAIL.
	 */
	private int state;
	private String fromUserName;
	private String fromUserAvatar;
	private String toUserName;
	private String toUserAvatar;
	/** 文字内容，图片消息为图片地址 */
	private String content;
	/** "1"：自己发的，显示在右边 */
	private String questioner;
	/** 本机刚发出的消息，显示发送状态 */
	private boolean isSend;
	private String time;
	/** 在列表中的位置 */
	private int position;

	public Message(int type, int state, String fromUserName, String fromUserAvatar, String toUserName,
			String toUserAvatar, String content, String questioner, boolean isSend, String time, int position) {
		this.type = type;
		this.state = state;
		this.fromUserName = fromUserName;
		this.fromUserAvatar = fromUserAvatar;
		this.toUserName = toUserName;
		this.toUserAvatar = toUserAvatar;
		this.content = content;
		this.questioner = questioner;
		this.isSend = isSend;
		this.time = time;
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getFromUserAvatar() {
		return fromUserAvatar;
	}

	public String getToUserAvatar() {
		return toUserAvatar;
	}

	public String getContent() {
		return content;
	}

	public String getQuestioner() {
		return questioner;
	}

	public boolean getIsSend() {
		return isSend;
	}

	public String getTime() {
		return time;
	}

	public int getPosition() {
		return position;
	}
}

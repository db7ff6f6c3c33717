/*
 * Callbacks from the chat keyboard: send carries the typed text, selectedFunction an index that
 * Activity_Chat maps to album or camera, and the rest report face, emoji and backspace picks.
 */
package com.app.jingyingba.chat;

import com.app.jingyingba.chat.bean.Emojicon;
import com.app.jingyingba.chat.bean.Faceicon;

public interface OnOperationListener {

	public void send(String content);

	public void selectedFace(Faceicon content);

	public void selectedFunction(int index);
	public void selectedEmoji(Emojicon emoji);

	public void selectedBackSpace(Emojicon back);
}

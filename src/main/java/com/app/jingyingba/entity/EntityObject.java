/*
 * Sends form parameters to EntityHeader.UrlM and reports the reply through an Android Handler.
 * Callers fill getParams, set a type and a message position, then call getResult. The reply body
 * is decoded as GBK and parsed with fastjson. It arrives as a Message whose obj is the JSON
 * object, whose what is the type and whose arg2 is the position.
 */
package com.app.jingyingba.entity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class EntityObject {

	private AsyncHttpClient httpClient;
	private RequestParams params;
	private String question;
	private int type;
	private int MessagePosition;
	private JSONObject result;

	/**
	 * Created once per instance with a 10 * 1000 ms timeout, and reused by later requests.
	 */
	protected AsyncHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			httpClient.setTimeout(10 * 1000);
		}
		return httpClient;
	}

	/**
	 * Always returns null straight away. The parsed reply arrives later through the handler, so
	 * callers must read it from the Message.
	 */
	protected JSONObject getResult(final Handler handler) {
		Log.v("YK", "请求类型( M )：" + getType());

		// A reply keeps the type and position of its own request, though the entity sends again.
		final int type = getType(), position = getMessagePosition();
		getHttpClient().post(EntityHeader.UrlM, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = "";
						try {
							str = new String(responseBody, "gbk");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						try {
							result = JSON.parseObject(str);
						} catch (Exception e) {
							e.printStackTrace();
							// A body that is not valid JSON becomes an object with only an info
							// field and no status, unlike the failure reply below.
							result = JSONObject
									.parseObject("{\"info\":\"返回数据格式错误\"}");
						}
						Message message = handler.obtainMessage();
						message.obj = result;
						Log.d("YK", String.valueOf(result));
						message.what = type;
						message.arg2 = position;
						handler.sendMessage(message);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						result = JSONObject
								.parseObject("{\"status\":\"" + EntityHeader.ERROR
										+ "\",\"info\":\"网络或服务器异常了，请检查网络状态，稍后再试\"}");
						Message message = handler.obtainMessage();
						message.obj = result;
						message.what = type;
						message.arg2 = position;
						handler.sendMessage(message);
					}
				});
		return null;

	}

	/**
	 * Made once and kept, so every getResult from the same instance sends this one set, including
	 * values put for earlier requests.
	 */
	protected RequestParams getParams() {
		if (params == null) {
			params = new RequestParams();
		}
		return params;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestion() {
		return question;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setMessagePosition(int messagePosition) {
		MessagePosition = messagePosition;
	}

	public int getMessagePosition() {
		return MessagePosition;
	}

}

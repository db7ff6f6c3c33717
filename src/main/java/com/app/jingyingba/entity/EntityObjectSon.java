/*
 * Builds a form POST to an API URL and hands the parsed JSON reply to a caller's Handler instead
 * of returning it. Subclasses put a "question" key and their arguments into the shared params,
 * call setType (and optionally setMessagePosition), then call getResult. The reply Message carries
 * the type in what and the position in arg2, so one Handler can tell replies apart. The HTTP
 * client and params are created on first use and kept for the life of the instance.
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

public class EntityObjectSon {

	/**
	 * Holds the latest reply; each callback overwrites it before sending it on.
	 */
	private JSONObject result;
	private RequestParams params;
	private String question;
	private int type;

	private AsyncHttpClient httpClient;

	/**
	 * One client per instance, created on first use with a 10000 ms timeout.
	 */
	protected AsyncHttpClient getHttpClient() {
		if (null == httpClient) {
			httpClient = new AsyncHttpClient();
			httpClient.setTimeout(10000);
		}
		return httpClient;
	}

	// 处理params参数，获取服务器请求结果，放在handler里返回给UI层
	@SuppressWarnings("deprecation")
	protected JSONObject getResult(final Handler handler) {

		// The system property jingyingba.urlS replaces the default endpoint when it is set.
		String url = System.getProperty("jingyingba.urlS", "http://saas.service.example/do/api.php/");
		Log.v("YK","请求类型( S )："+getType()+"           urls"+url);
		// A reply keeps the type and position of its own request, though the entity sends again.
		final int type = getType(), position = getMessagePosition();
		getHttpClient().post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String jsonString = "";
						try {
							// Replies are decoded as GBK, not UTF-8.
							jsonString = new String(responseBody, "gbk");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

						try {
							result = JSON.parseObject(jsonString);
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that is not valid JSON still reaches the handler, as an
							// object holding only an info message.
							result = JSONObject.parseObject("{"
									+ "\"info\"" + ":\"返回数据格式错误\"}");
						}

						Message message = handler.obtainMessage();
						message.obj = result;
						message.what = type;
						message.arg2 = position;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						result = JSONObject.parseObject("{"
								+ "\"status\"" + ":\""
								+ EntityHeader.ERROR + "\","
								+ "\"info\"" + ":\""
								+ "网络或服务器异常了，请检查网络状态，稍后再试" + "\"" + "}");

						Message message = handler.obtainMessage();
						message.obj = result;
						message.what = type;
						message.arg2 = position;
						handler.sendMessage(message);
						return;
					}
				});

		// Always null; callers get the reply from the Handler.
		return null;
	}

	/**
	 * Created once and never cleared, so keys put by earlier calls on the same instance stay in
	 * later requests unless a later call overwrites them.
	 */
	protected RequestParams getParams() {
		if (null == params) {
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

	/**
	 * Stays 0 unless a caller sets it; it is only echoed back in arg2.
	 */
	private int MessagePosition;

	public void setMessagePosition(int messagePosition) {
		MessagePosition = messagePosition;
	}

	public int getMessagePosition() {
		return MessagePosition;
	}

}

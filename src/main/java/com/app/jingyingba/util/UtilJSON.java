package com.app.jingyingba.util;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.app.jingyingba.activity.Activity_Main_new;
import com.app.jingyingba.entity.EntityHeader;

/**
 * 类描述：将JSON数据分类处理的类 此类中包括业务代码处理错误、JSON解析的错误、网络请求的错误。
 */
public class UtilJSON {

	/**
	 * 获取json对象之后根据json对象的status和info往下进行分流
	 *
	 * @param context
	 *            :上下文
	 * @param json
	 *            ：服务器返回的数据
	 * @param decomposition
	 *            ：关于数据分解的接口
	 */
	public static void setJSON(Activity context, JSONObject json,
                               JSONDecomposition decomposition) {

		// A null response only shows a toast; the status handling below is skipped.
		if (json == null) {
			ToastUtil.showMessage(context, "获取数据失败", null);
		}

		else {

			// A null context or decomposition is only logged here; execution continues and fails
			// on the next line that uses it.
			if (context == null || decomposition == null) {
				try {
					throw new NullPointerException();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			Log.e("YK",context.getClass().getName()+"  : "+json.toString());

			// "1010" is the only status passed on to the success callback.
			if ("1010".equals(json.getString("status"))) {

				decomposition.setDecomposition(json);

			} else if (EntityHeader.ERROR.equals(json.getString("status"))) { // 运程请求异常

				ToastUtil.showMessage(context, EntityHeader.ERROR_INFO,
						json.getString("info"));

			} else if (EntityHeader.REPEAT.equals(json.getString("status"))) {//在登陆状态下 用户被别的地方登陆了，强制下线
				// REPEAT means the account was signed in elsewhere. The main screen's exit handler
				// receives the whole response, and the current screen closes.
				Message message=new Message();
				message.obj=json;
				message.what=Activity_Main_new.EXITLOGIN;
				Activity_Main_new.exit.sendMessage(message);
				context.finish();

			} else {


				// For other statuses the callback's text is preferred over the generic "请求错误"
				// message.
				String err = decomposition.failedToast(
						json.getString("status"), json.getString("info"));
				ToastUtil.showMessage(context, "请求错误", err);

			}
		}
	}

}

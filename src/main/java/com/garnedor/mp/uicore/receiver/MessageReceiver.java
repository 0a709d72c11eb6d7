/*
 * Receives Xinge push callbacks. When a notification is shown, it prints the result as JSON and
 * sends a broadcast with a fixed action. On successful registration, it saves the device token to
 * default shared preferences. For a pass-through text message, it parses the custom content as
 * JSON and logs any "key" value. The unregister, tag and click callbacks return without acting
 * outside the method.
 */
package com.garnedor.mp.uicore.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类中包含了使用信鸽push SDK需要继承和实现的回调方法
 */

public class MessageReceiver extends XGPushBaseReceiver {

	public static final String LOG_TAG = "TPushReceiver";
	/**
	 * One Intent per receiver, reused for every shown-notification broadcast.
	 */
	private Intent intent = new Intent(
			"com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// A null context or result is ignored, so no broadcast is sent.
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		System.out.println("信鸽推送："+ GsonUtil.getInstance().toJson(notifiShowedRlt));
		context.sendBroadcast(intent);
	}
	

	// 反注册的回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode != XGPushBaseReceiver.SUCCESS) {
			text = "反注册失败" + errorCode;
		}
	}

	// 设置tag的回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
	}

	// 删除tag的回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
	}

	// 通知点击回调
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
			// The token is stored under the key baiduChannelId, overwriting the previous one on
			// every successful registration.
			PublicTool.getDefaultSharedPreferences(context).putStringValue("baiduChannelId", token);
		} else {
			text = message + "注册失败" + "错误码：" + errorCode;
		}
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		StringBuffer sb = new StringBuffer();
		// 获取消息内容
		sb.append("收到消息:").append(message.toString());
		String json = message.getCustomContent();

		// Null or empty custom content skips parsing; malformed JSON is printed and the method
		// still reaches the final log.
		if (json != null && json.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// isNull is true for an absent key or a JSON null, so getString runs only when a
				// value exists.
				if (!jsonObject.isNull("key")) {
					String value = jsonObject.getString("key");
					Log.d(LOG_TAG, "get custom value:" + value);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		Log.d("LC", "++++++++++++++++透传消息");
	}

	/**
	 * The public no-argument constructor lets the system create the receiver.
	 */
	public MessageReceiver(){

	}
}

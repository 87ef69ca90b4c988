/*
 * Wraps the iFlytek voice wake-up engine for subclasses. The constructor registers a local wake
 * resource from assets, starts the local engine and creates the shared wakeuper. wake keeps the
 * Handler, sets the threshold, mode and keep-alive on that shared wakeuper and starts listening.
 * On each result the listener formats the JSON fields into resultString, stops listening, calls
 * the subclass hook kqwWake, and posts the text to the handler. The constructor must run before
 * wake or stopWake, because those methods look up the shared wakeuper and only show a toast when
 * it is absent.
 */
package com.obmevo.yjh.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;
import com.obmevo.yjh.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KqwWake {

	private VoiceWakeuper mIvw;
	private Context mContext;
	private static final String TAG = "KqwWake";
	Handler handler = null;
	String resultString = "";
	/**
	 * Sent as "0:20", meaning a threshold of 20 for wake word id 0, in the
	 * "id:threshold;id:threshold" format.
	 */
	private int curThresh = 20;// 唤醒阈值

	public KqwWake(Context context) {
		mContext = context;
		StringBuffer param = new StringBuffer();
		String resPath = ResourceUtil.generateResourcePath(MyApplication.application, ResourceUtil.RESOURCE_TYPE.assets, "ivw/YOUR_APP_ID.jet");
		param.append("ivw_res_path=" + resPath);
		param.append(",");
		// 设置引擎类型
		param.append("engine_start=ivw");
		boolean ret = SpeechUtility.getUtility().setParameter("engine_start", param.toString());
		if (!ret) {
			Log.e(TAG, "启动本地引擎失败！");
		}
		Log.e(TAG, "启动本地引擎成功！");
		// 初始化唤醒对象
		mIvw = VoiceWakeuper.createWakeuper(context, null);
	}

	public void wake(Handler handler) {
		this.handler = handler;
		// Reads the engine's shared instance rather than the field, so it works only after the
		// constructor has created it.
		mIvw = VoiceWakeuper.getWakeuper();
		if (mIvw != null) {
			// A null PARAMS value clears earlier settings, so the settings below start from
			// defaults.
			mIvw.setParameter(SpeechConstant.PARAMS, null);
			// 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入
			mIvw.setParameter(SpeechConstant.IVW_THRESHOLD, "0:" + curThresh);
			// 设置唤醒模式
			mIvw.setParameter(SpeechConstant.IVW_SST, "wakeup");
			// 设置持续进行唤醒
			mIvw.setParameter(SpeechConstant.KEEP_ALIVE, "1");
			// 启动唤醒
			mIvw.startListening(mWakeuperListener);
		} else {
			Toast.makeText(mContext, "唤醒未初始化", Toast.LENGTH_SHORT).show();
		}
	}

	public void stopWake() {
		mIvw = VoiceWakeuper.getWakeuper();
		if (mIvw != null) {
			mIvw.stopListening();
		} else {
			Toast.makeText(mContext, "唤醒未初始化", Toast.LENGTH_SHORT).show();
		}
	}

	public abstract void kqwWake();

	// 唤醒结果内容
	private WakeuperListener mWakeuperListener = new WakeuperListener() {

		@Override
		public void onResult(WakeuperResult result) {

			try {
				String text = result.getResultString();
				JSONObject object = new JSONObject(text);
				StringBuffer buffer = new StringBuffer();
				buffer.append("【RAW】 " + text);
				buffer.append("\n");
				buffer.append("【操作类型】" + object.optString("sst"));
				buffer.append("\n");
				buffer.append("【唤醒词id】" + object.optString("id"));
				buffer.append("\n");
				buffer.append("【得分】" + object.optString("score"));
				buffer.append("\n");
				buffer.append("【前端点】" + object.optString("bos"));
				buffer.append("\n");
				buffer.append("【尾端点】" + object.optString("eos"));
				resultString = buffer.toString();
				// Listening is stopped before the hook runs, despite keep-alive, so the subclass
				// decides when to call wake again.
				stopWake();
				kqwWake();
			} catch (JSONException e) {
				// On malformed JSON the hook is skipped, but the error text is still posted to the
				// handler.
				resultString = "解析错误";
				e.printStackTrace();
			}
			Log.e(TAG, "resultString=" + resultString);
			if (handler != null) {
				Log.e(TAG, "handler.sendMessage(message)");
				Message message = new Message();
				message.obj = resultString;
				// Receivers identify the wake result by what == 11111 and read the formatted text
				// from obj.
				message.what = 11111;
				handler.sendMessage(message);
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Errors are only logged; this listener neither restarts nor stops listening.
			Log.e(TAG, error.getPlainDescription(true));
		}

		@Override
		public void onBeginOfSpeech() {
			Log.e(TAG, "开始说话");
		}

		@Override
		public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {

		}

		@Override
		public void onVolumeChanged(int volume) {

		}

	};

}

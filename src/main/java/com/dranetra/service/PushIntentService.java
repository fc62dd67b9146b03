/*
 * Handles an incoming push message. The body is parsed into a UMessage, and action and url_id are
 * read from its extras. Action 3 opens the question detail for that id, and action 5 opens the
 * study-bean screen. Any other action goes to ActionUtil, but only while HomeActivity has an
 * instance. Every error is caught and printed, so a bad message is dropped.
 */
package com.dranetra.service;

import android.content.Context;
import android.content.Intent;

import com.dranetra.activity.HomeActivity;
import com.dranetra.activity.MyStudyBeanActivity;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.model.MessageModel;
import com.dranetra.utils.ActionUtil;
import com.dranetra.utils.LogUtil;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 友盟推送消息：按 extra 里的 action 打开对应界面（3 问题详情，5 学豆，其余交给 ActionUtil）
 */
public class PushIntentService extends UmengBaseIntentService {

	private static final String TAG = "PushIntentService";

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(MESSAGE_BODY)));
			String action = msg.extra.get("action");
			String urlId = msg.extra.get("url_id");
			LogUtil.d(TAG, "onMessage action:" + action + " url_id:" + urlId);

			Intent i = new Intent();
			// NEW_TASK is needed because a service context has no task of its own to start
			// activities in.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if ("3".equals(action)) {
				//跳转到问题详情
				i.setClass(context, QuestionDetailActivity.class);
				// Long.parseLong throws on a missing or non-numeric url_id; control then lands in
				// the catch and nothing is launched.
				i.putExtra(QuestionDetailActivity.Intent_Qid, Long.parseLong(urlId));
				i.putExtra(QuestionDetailActivity.Intent_from, QuestionDetailActivity.FROM_PUSH);
				context.startActivity(i);
			} else if ("5".equals(action)) {
				//跳转到学豆
				i.setClass(context, MyStudyBeanActivity.class);
				i.putExtra(MyStudyBeanActivity.FROM_TYPE, MyStudyBeanActivity.FROM);
				context.startActivity(i);
			} else if (HomeActivity.getInstance() != null) {
				MessageModel mm = new MessageModel(null, null, null, null, msg.text, action,
						msg.extra.get("url_link"), urlId, null);
				ActionUtil.doAction(action, HomeActivity.getInstance(), mm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Fetches one page of the user's question history, encodes the request with Des3, and turns the
 * Des3-encoded JSON array in the reply into MyQuestionHistoryRecordModel items. The caller sets
 * the page and display mode and registers an OnPullRefreshResponseListener before the request
 * runs. getParams builds the request body, and onResponse or onError later reports back through
 * that listener. onResponse copies each row's raw fields and then derives a combined self status
 * from type, status and adopt in setMyQuestionStatus.
 */
package com.dranetra.tasks;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.dranetra.application.YGTApplication;
import com.dranetra.enuml.DisplayMode;
import com.dranetra.listener.OnPullRefreshResponseListener;
import com.dranetra.model.MyQuestionHistoryRecordModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.LogUtil;
import com.dranetra.utils.ResponseUtil;
import com.dranetra.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  我的问题历史记录
 */
public class MyQuestionHistoryRecordTask extends RequestTask {
	
	/**下拉刷新的回调接口*/
	private OnPullRefreshResponseListener listener;
	
	/**
	 * Returned unchanged beside each parsed list, so the listener knows how to apply the page; it
	 * stays loadData unless a caller changes it.
	 */
	private DisplayMode displayMode=DisplayMode.loadData;
	
	/**
	 * Written into the "page" request field by getParams, so it must be set before the request is
	 * queued.
	 */
	private int page;
	
	private int count;
	
	private String TAG = "";
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getCount() {
		return count;
	}

	public MyQuestionHistoryRecordTask(Activity activity, String url) {
		super(url);
	}
	
	public DisplayMode getdisplayMode() {
		return displayMode;
	}

	public void setdisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}
	

	public void setCount(int count) {
		this.count = count;
	}


	/**
	 * Every exception in parsing, including one thrown partway through the rows, ends in the catch
	 * block. The listener then gets onError and no partial list.
	 */
	@Override
	public void onResponse(String response) {
		try {
			LogUtil.i(TAG, "response 请求回来的数据为："  + response);
			List<MyQuestionHistoryRecordModel> datas = new ArrayList<MyQuestionHistoryRecordModel>();
			JSONObject json = new JSONObject(response);
			// getString throws when "code" is absent, which sends the reply to the generic error
			// path rather than the code-specific one.
			String code = json.getString("code");
			if ("0".equals(code)) {
				 String msg = json.getString("msg"); 
				 msg= Des3.decode(msg);
				 // If the decoded msg is empty, datas is set to null, so the listener receives
				 // null here, not an empty list.
				 if(StringUtils.notNull(msg)){
				 JSONArray jsonArray = new JSONArray(msg);
				 
					if(jsonArray != null && jsonArray.length()>0){
						for (int i = 0; i < jsonArray.length(); i++) {
							
							MyQuestionHistoryRecordModel myQuestion = new MyQuestionHistoryRecordModel();
							
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// Every row must carry a "page" object; getJSONObject throws on a
							// missing one and the whole response fails.
							JSONObject jsonObject2= jsonObject.getJSONObject("page");

							myQuestion.setQuestionId(jsonObject2.optString("qid"));
							
							String content = jsonObject2.optString("question");
							// "question" holds JSON text inside a string and is parsed a second
							// time; text that is not a JSON object throws and fails the whole
							// response.
							JSONObject contentJsonObject= new JSONObject(content);
							
							if(contentJsonObject != null){
								String questDesc = contentJsonObject.optString("content");
								if(StringUtils.notNull(questDesc)){
									myQuestion.setContent(questDesc);
								}
								String photo =contentJsonObject.optString("photo");
								if(StringUtils.notNull(photo)){
									myQuestion.setQuestionPic(photo);
								}
							}
							myQuestion.setTime(jsonObject2.optString("create_time"));
							myQuestion.setType(jsonObject2.optString("type"));
							myQuestion.setQuestionResponseStatus(jsonObject2.optString("status"));
							myQuestion.setAdopt(jsonObject2.optString("adopt"));
							myQuestion.setUpdate_time(jsonObject2.optString("update_time"));
							
							String grade= jsonObject2.optString("grade");
							String subject = jsonObject2.optString("subject");
							
							// Runs on the same row object whose type, status and adopt were just
							// copied, and sets only the derived self status.
							setMyQuestionStatus(myQuestion,jsonObject2);
							
							// A missing or non-numeric grade is stored as -1, for example "" or
							// "abc" both give -1, while "7" gives 7; subject below follows the
							// same rule.
							if(StringUtils.notNull(grade)){
								try{
								int gr = Integer.parseInt(grade);
								myQuestion.setGrade(gr);
								}catch (Exception e) {
									myQuestion.setGrade(-1);
								}
							}else{
								myQuestion.setGrade(-1);
							}
							
							if(StringUtils.notNull(subject)){
								try{
								int su =Integer.parseInt(subject);
								myQuestion.setSubject(su);
								}catch (Exception e) {
									myQuestion.setSubject(-1);
								}
							}else{
								myQuestion.setSubject(-1);
							}
							
							datas.add(myQuestion);
							// datas.get(i) refers to the row just added because each loop pass
							// adds exactly one item.
							System.out.println("拉取的我的问题的列表的数据    ==data["+ i + "]"+ datas.get(i).toString());
							}
					}
			    }
				else{
					datas=null;
				}
			} else {
				// For a non-"0" code the listener gets an Exception whose message is the code, the
				// toast is chosen by that code, and the return skips onResponse.
				if (listener != null) {
					listener.onError(new Exception(code));
				}
				ResponseUtil.responseToast_Error(code);
				return;
			}

			if(listener != null){
				listener.onResponse(datas,displayMode);
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			if(listener != null){
				listener.onError(e);
			}
			
			ResponseUtil.responseToast_Error();
		}
	}
	
	/**
	 * Only type "0" and "1" rows get a self status; other types leave it untouched. For type "0",
	 * status 2 gives 4, 3 gives 3, 5 gives 7, and 4 maps through adopt (1 to 8, 2 to 5, 3 to 6).
	 * For example, status "4" with adopt "2" yields 5.
	 */
	public void setMyQuestionStatus(MyQuestionHistoryRecordModel qModel,JSONObject srcData){
		
		if("0".equals(srcData.optString("type"))){
			try {
				int statusInt = Integer.parseInt(srcData.optString("status"));
	            // Other status values, or a non-numeric status whose parse exception is swallowed,
	            // leave self status unchanged.
	            switch (statusInt) {
	            	case 2:
	            		qModel.setSelf_status(4);
	            		break;
	            	case 3:
	            		qModel.setSelf_status(3);
	            		break;
	            	case 4:
	            		if(StringUtils.notNull(srcData.optString("adopt"))){
	            			try{
		            			int adoptInt = Integer.parseInt(srcData.optString("adopt"));
		                		switch (adoptInt) {
		                			case 1:
		                				qModel.setSelf_status(8);
		                				break;
		                			case 2:
		                				qModel.setSelf_status(5);
		                				break;
		                			case 3:
		                				qModel.setSelf_status(6);
		                				break;
		                		}
	            			}catch (Exception e) {}
	            		}
	            		break;
	            	case 5:
	            		qModel.setSelf_status(7);
	            		break;
	            }
	            
			} catch (Exception e) {}
			
		}else if("1".equals(srcData.optString("type"))){
			// For type "1", adopt "8" gives 1, any other non-empty adopt gives 2, and an empty
			// adopt leaves self status unchanged.
			if(StringUtils.notNull(srcData.optString("adopt"))){
				if("8".equals(srcData.optString("adopt"))){
					qModel.setSelf_status(1);
				}else if("9".equals(srcData.optString("adopt"))){
					qModel.setSelf_status(2);
				}else{
					qModel.setSelf_status(2);
				}
			}
			
		}
	}

	/**
	 * A transport failure goes to the listener and shows the generic error toast.
	 */
	@Override
	public void onError(VolleyError volleyError) {
		if (listener != null) {
			listener.onError(volleyError);
		}
		ResponseUtil.responseToast_Error();
	}

	/**
	 * The version, token, page and page size go into one JSON object, which is encoded whole with
	 * Des3.encode and sent as the single "parameter" form field.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> map;
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("v","1.0");
			
			paramJson.put("token",YGTApplication.getInstance().getToken());
			String to = YGTApplication.getInstance().getToken();
			Des3.decode(to);
			paramJson.put("page", page);
			paramJson.put("count",10);
			
			// 加密
			map = new HashMap<String, String>();
			map.put("parameter", Des3.encode(paramJson.toString()));
			
			LogUtil.i(TAG, " page=" + page + "  count=" + count);

		} catch (Exception e) {
			e.printStackTrace();
			
			if(listener != null){
				listener.onError(e);
			}
			
			ResponseUtil.responseToast_Error();
			// On failure the listener is told and null is returned in place of a parameter map.
			return null;
		}
		return map;
	}

	//声明自己的监听器
	public void setOnQusetionListResponseListener(OnPullRefreshResponseListener listener){
		this.listener = listener;
	}
}

/*
 * Turns a numeric action id into navigation. 1 opens the web view with a URL and title, 2 and 4
 * open the home screen, 3 opens question detail with an id parsed as long, 5 opens the study-bean
 * page, and 6 and 7 show a fixed toast. Any other number does nothing. doBannerAction takes the id
 * and data from a BannerModel; doAction takes the id as a string and data from a MessageModel. A
 * NumberFormatException from parsing ends the call without starting anything.
 */
package com.dranetra.utils;

import android.app.Activity;
import android.content.Intent;

import com.dranetra.activity.ActivityWebView;
import com.dranetra.activity.HomeActivity;
import com.dranetra.activity.MyStudyBeanActivity;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.model.BannerModel;
import com.dranetra.model.MessageModel;

/**
 * @Description:点击事件
 * */
public class ActionUtil {

	
	
	/*banneraction*/
	
	public static void doBannerAction(Activity activity,BannerModel bm){
		
		try {
			
			// For example, link "3" picks question detail and "12" falls to default. "abc" or null
			// throws NumberFormatException, which is caught below.
			int aid = Integer.parseInt(bm.link);
			
			Intent i = new Intent();
			
			switch(aid){
			
			case 1:
				i.setClass(activity, ActivityWebView.class);
				i.putExtra("url",bm.url);
				i.putExtra("PAGE_TITLE",bm.title);
				activity.startActivity(i);
				
				break;
			
			case 2:
				
				Intent i2 = new Intent();
				i2.setClass(activity, HomeActivity.class);
				activity.startActivity(i2);
				break;
			
			case 3:
				//跳转到问题详情
				Intent i3 = new Intent();
				i3.setClass(activity, QuestionDetailActivity.class);
				// parseLong runs before startActivity, so a non-numeric param aborts without
				// opening a page.
				i3.putExtra(QuestionDetailActivity.Intent_Qid,Long.parseLong(bm.param));
				activity.startActivity(i3);
				break;
				
			
			case 4:
				Intent i8 = new Intent();
				i8.setClass(activity,HomeActivity.class);
				activity.startActivity(i8);
				break;
			case 5:
				//跳转到学豆
				Intent i4= new Intent();
				i4.setClass(activity, MyStudyBeanActivity.class);
				activity.startActivity(i4);
				break;
				
			case 6:
				
				ToastUtil.show("teacher detail....", 1000);
				break;
				
			case 7:
			
				ToastUtil.show("teacher detail....", 1000);
				
				break;
			default:
				break;
				
			
			}
			
			
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	public static void doAction(String actionId,Activity activity,MessageModel mm){
		
		try {
			
			int aid = Integer.parseInt(actionId);
			
			Intent i = new Intent();
			
			switch(aid){
			
			case 1:
				i.setClass(activity, ActivityWebView.class);
				
				i.putExtra("url",mm.getUrl_link());
				// Message-driven pages always get an empty title, unlike banners, which pass
				// bm.title.
				i.putExtra("PAGE_TITLE","");
				
				
				activity.startActivity(i);
				
				break;
			
			case 2:
				
				Intent i2 = new Intent();
				i2.setClass(activity, HomeActivity.class);
				activity.startActivity(i2);
				break;
			
			case 3:
				//跳转到问题详情
				Intent i3 = new Intent();
				i3.setClass(activity, QuestionDetailActivity.class);
				// As with banners, a non-numeric url id is caught and nothing opens.
				i3.putExtra(QuestionDetailActivity.Intent_Qid,Long.parseLong(mm.getUrl_id()));
				activity.startActivity(i3);
				break;
				
			
			case 4:
				Intent i8 = new Intent();
				i8.setClass(activity,HomeActivity.class);
				activity.startActivity(i8);
				break;
			case 5:
				//跳转到学豆
				Intent i4= new Intent();
				i4.setClass(activity, MyStudyBeanActivity.class);
				activity.startActivity(i4);
				break;
				
			case 6:
				
				ToastUtil.show("teacher detail....", 1000);
				break;
				
			case 7:
			
				ToastUtil.show("teacher detail....", 1000);
				
				break;
			default:
				break;
				
			
			}
			
			
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
}

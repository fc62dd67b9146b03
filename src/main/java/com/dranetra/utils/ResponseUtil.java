/*
 * Turns server error codes and failed requests into short toast messages. The code version maps
 * each known code through an if-else chain to its text and falls back to a generic request-failed
 * message for codes StringUtils.notNull rejects or that match no branch. The two other versions
 * show a single busy-network message, and only when Util.checkNet reports a connection for the
 * application context.
 */
package com.dranetra.utils;

import com.dranetra.application.YGTApplication;

public class ResponseUtil {
	 
	 /**
	  * Codes are compared as exact strings, so "101" matches but " 101" or "0101" falls through to
	  * the default text; the first matching branch wins, and some codes share one message, such as
	  * 114 and 116.
	  */
	 public static void  responseToast_Error(String code){
		 String toast = "请求失败";
		 if(StringUtils.notNull(code)){
			 if("101".equals(code)){
				 toast = "手机号不能为空哦!";
			 }else if("103".equals(code)){
				 toast = "短信验证码为空";
			 }else if("104".equals(code)){
				 toast = "短信验证码错误或已过期";
			 }else if("105".equals(code)){
				 toast = "年级为空";
			 }else if("106".equals(code)){
				toast = "木有注册成功，重新试下吧";
			 }else if("107".equals(code)){
				 toast = "用户id为空";
			 }else if("108".equals(code)){
				 toast = "密码修改失败，重新试下吧";
			 }else if("109".equals(code)){
				 toast = "验证码发送失败";
			 }else if("110".equals(code)){
				 toast = "用户账号为空";
			 }else if("111".equals(code)){
				 toast = "密码错了哦！";
			 }else if("112".equals(code)){
				 toast = "您还没有登录";
			 }else if("113".equals(code)){
				 toast = "头像上传失败";
			 }else if("114".equals(code)){
				 toast = "用户帐号不存在";
			 }else if("116".equals(code)){
				 toast = "用户帐号不存在";
			 }else if("119".equals(code)){
				 toast = "您还没有设置密码";
			 }else if("120".equals(code)){
				 toast = "教师id为空";
			 }else if("121".equals(code)){
				 toast = "获取失败";
			 }else if("122".equals(code)){
				 toast = "抢题失败";
			 }else if("123".equals(code)){
				 toast = "弃答失败";
			 }else if("124".equals(code)){
				 toast = "回答失败";
			 }else if("125".equals(code)){
				 toast = "邀请码为空";
			 }else if("130".equals(code)){
				 toast = "问题id为空";
			 }else if("131".equals(code)){
				 toast = "答案id为空";
			 }else if("132".equals(code)){
				 toast = "举报类型为空";
			 }else if("133".equals(code)){
				 toast = "举报失败";
			 }else if("150".equals(code)){
				 toast = "问题id为空";
			 }else if("151".equals(code)){
				 toast = "发布失败";
			 }else if("152".equals(code)){
				 toast = "问题关闭失败";
			 }else if("153".equals(code)){
				 toast = "采纳状态无效";
			 }else if("154".equals(code)){
				 toast = "采纳失败";
			 }else if("154".equals(code)){
				 toast = "采纳失败";
			 }else if("155".equals(code)){
				 toast = "拒绝失败";
			 }else if("156".equals(code)){
				 toast = "追问内容为空";
			 }else if("157".equals(code)){
				 toast = "追问失败";
			 }else if("158".equals(code)){
				 toast = "悬赏失败";
			 }else if("159".equals(code)){
				 toast = "问题已关闭";
			 }else if("159".equals(code)){
				 toast = "问题已关闭";
			 }else if("160".equals(code)){
				 toast = "悬赏额为0";
			 }else if("161".equals(code)){
				 toast = "原因为空";
			 }else if("162".equals(code)){
				 toast = "回复id为空";
			 }else if("163".equals(code)){
				 toast = "查看回复失败";
			 }else if("164".equals(code)){
				 toast = "问题不能重复发布";
			 }else if("165".equals(code)){
				 toast = "账户余额不足";
			 }else if("213".equals(code)){
				 toast = "问题不属于当前用户";
			 }else if("214".equals(code)){
				 toast = "问题不是当前用户抢的";
			 }else if("302".equals(code)){
				 toast = "抢答年级科目为空";
			 }else if("303".equals(code)){
				 toast = "未找到合适的问题";
			 }
			 
		 }
		 // Reached on every path, so each call shows exactly one toast.
		 ToastUtil.showToast_Short(toast);
	 }
	 
	 /**
	  * Shows nothing when checkNet returns false; any exception from the check or the toast is
	  * printed and swallowed, so it never reaches the caller.
	  */
	 public static void  responseToast_Error(){
		 try {
			 if(Util.checkNet(YGTApplication.getInstance())){
				String toast = "网络繁忙,请稍后重试";
				ToastUtil.showToast_Short(toast);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	 }
	 
	 /**
	  * Same network check, message and exception handling as the no-argument version.
	  */
	 public static void  responseToast_Error(Error e){
		 try {
			 if(Util.checkNet(YGTApplication.getInstance())){
				String toast = "网络繁忙,请稍后重试";
				ToastUtil.showToast_Short(toast);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		 
	 }
}
